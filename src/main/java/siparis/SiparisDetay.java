/*
 * Runs the line screen for one order, the SIPARIS header row whose id is in Genel.Foregen_Key. It
 * loads that order's SIPARIS_DETAY rows into Genel.siparisDetayList, rebuilds the header totals
 * from them, writes them back and lists the lines. Products come in by typed or scanned barcode,
 * by name search, from a multi-select stock screen, from the customer's recent documents read over
 * a remote connection, or as bundles, and each path starts another screen and waits for its
 * result. onActivityResult branches on the request code: it reloads the lines, feeds the next
 * queued entry from Genel.cokluSecimList, Genel.birlikteSatilan or siparisDetayListTemp, or
 * repeats a barcode search. Static Genel flags such as otomatikEkle, isSiparisMi and buyukEkran
 * pass state to those screens, so each must be set before its startActivityForResult.
 */
package siparis;
import Class.SayiGirisiPanelRenkAyar;
import Class.TeraziBarkod;
import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cari.CariAdresTanimlar;
import cari.CariAdresTanimlarAdapter;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.zxing.BarcodeFormat;
import com.sytavex.araclasatis.R;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.MainActivity;
import data.BirlikteSatilanUrunlerTanimlar;
import data.BooleanString;
import data.Datalayer;
import data.Decimal;
import data.SpinnerItem;
import data.SpinnerItemAdapter;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fatura.BirlikteSatilanUrunler;
import fatura.CokluSecimList;
import fatura.CokluSecimListAdapter;
import fatura.FaturaDetaySatirHesap;
import fatura.SonSatislar;
import fatura.SonSatislarAdapter;
import stok.StokDetay;
import stok.StokIslemleri;
import stok.StokIslemleriVarsayilanBirim;

/**
 * Order detail screen. The confirmation dialog built in onayEkrani edits the order header, and
 * cokluUrunEkle opens the line calculation screen for a product picked by barcode.
 *
 * Order detail screen: shows the lines of the order whose id is in Genel.Foregen_Key, keeps the
 * header totals in step with those lines, and lets a line be edited or deleted, or the whole order
 * deleted.
 *
 * Order detail screen. Request codes started here are 2 for line calculation, 3 for a new stock
 * card and 11 for bundled products. Both searches set shared flags in Genel that the next screens
 * read.
 *
 * Order detail screen. Most state is shared through static fields on Genel, and the open order
 * header row is SIPARIS with ID Genel.Foregen_Key.
 */
public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {

    /**
     * Maps a stock name to its stock id, kept as text. stokGetirClass fills it in the background
     * and the name-search item click reads it. A name that appears twice keeps only the id written
     * last, because put replaces the earlier value.
     */
    Map<String, String> prmt = new HashMap<>();
    /**
     * Fields of the large-screen entry form. editTextEldekiMiktar shows the on-hand quantity from
     * stokMiktarGetir, and editTextAmbalajMiktari is tied to editTextMiktar through the packaging
     * multiplier by two text watchers set up in onCreate.
     */
    EditText editTextKodBarkod, editTextAmbalajMiktari, editTextIskonto, editTextEldekiMiktar;

    EditText editTextMiktar;
    EditText editTextFiyat;
    TextView textViewAmbalajCarpani, textViewAmbalajBirimi;
    TextView textViewCarpan;
    TextView textViewFirmaAdi, textViewBirimAd;
    ListView listViewSiparis;
    ScrollView scrollViewBaslikBilgileri;

    /**
     * Search box of the compact layout. Enter here and item clicks on it go through barkoddanAra
     * and the name lookup in urunAdiBarkodClickAyarlari.
     */
    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod;
    /**
     * Name box of the large-screen form. Picking a name here looks up the stock code and runs
     * barkoddanAraBuyukEkran. stokGetirClass gives the name list to this box or to the compact
     * one, depending on isBuyukEkran.
     */
    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod2;
    /**
     * Opening the header panel and building the confirmation dialog in onayEkrani both assign
     * these spinners. Whichever of the two ran last decides which views siparisBaslikGuncelle and
     * the address loaders work on.
     */
    Spinner spinnerCariAdres, spinnerCariYetkilisi, spinnerSevkSekli, spinnerNakliyeOdemeTipi;
    /**
     * Like the spinners above, onayEkrani repoints these fields to views in its dialog. The header
     * panel's tap handler points them back at the activity layout.
     */
    EditText editTextCariYetkili, editTextMusteriSiparisNo = null, editTextCariVadesi = null;
    EditText editTextBelgeAciklama = null, editTextBelgeNo = null;
    TextView textViewFaturaVadeTarihi = null;
    Spinner spinnerGonderimAdresi = null;
    /**
     * Barcode of the latest search, after any quantity prefix and scale decoding have been
     * removed. The request-code-3 branch of onActivityResult reads it again once a new stock card
     * has been created for it.
     */
    String barkod = "";
    /**
     * Order description loaded by siparisDetayGetir. It is copied into the header panel and the
     * confirmation dialog each time either one opens.
     */
    String siparisAciklama = "";
    /**
     * Due date as yyyy-MM-dd text. vadeDegis and the date picker set it, and siparisBaslikGuncelle
     * writes it to VADE_TARIHI unchanged.
     */
    String vadeTarihi = "";
    /**
     * vade: Term in days counted from today. It is kept in step with vadeTarihi.
     */
    Integer fontSize1 = 15, fontSize2 = 10, vade = 0;
    /**
     * nereden: Records which input last fired its focus listener: 1 quantity, 2 package quantity, 3 price,
     * 4 discount or the second name box, 6 code/barcode. The quantity and package-quantity
     * watchers only recalculate when this matches their own field.
     */
    int nereden = 0, siparisTuruTemp = 0;
    /**
     * Ids chosen in the two address spinners. A gonderimAdresiId of 0 stands for the "Yeni" entry,
     * and siparisBaslikGuncelle writes GONDERIM_ADRESI only when the id is above 0.
     */
    Long cariAdresId = 0L, gonderimAdresiId = 0L;
    /**
     * Null until barkoddanAraBuyukEkran finds exactly one match. satirEkleClick reads it without a
     * null check, and its outer catch turns a null into the "no product selected" message.
     */
    SecilenStok secilenStok = null;
    /**
     * Contact chosen in the contact spinner. A value of 0 means the "Yeni" entry, and
     * siparisBaslikGuncelle then inserts the typed name as a new CARI_YETKILILER row and replaces
     * this with that row's id.
     */
    Long secilenYetkili = 0L;
    /**
     * Transport payment type and shipping method. A value of 0 means nothing is chosen: the
     * spinners then get a blank first entry, and the confirmation button refuses a
     * nakliyeOdemeTipi of 0.
     */
    Long nakliyeOdemeTipi = 0L, sevkSekli = 0L;
    /**
     * District picked in the new-address dialog and written to the ILILCE column of the new
     * CARI_ADRES row. As a field it keeps the last pick, also from an earlier dialog.
     */
    long yeniAdresIdIlceId = 0L;
    /**
     * True while the header panel is expanded. kaydetClick then saves only the header instead of
     * closing the order.
     */
    boolean isBaslikAcik = false;
    /**
     * Replaced in onCreate by the value of setting row 76. It picks the large-screen form over the
     * compact flow and is also passed to each line as its auto-add flag.
     */
    boolean isBuyukEkran = true;
    /**
     * This is the customer's price-list value captured when an existing order is loaded.
     *
     * Price list picked in the header form. It is copied to Genel.cariStokFiyatAd only when the
     * header is saved.
     */
    private long cariStokFiyatAdTemp;
    /**
     * Continuous scanner view from the layout. It is null until the camera is opened in-screen for
     * the first time, and onDestroy sets it back to null. onResume and onPause touch it only while
     * isOpenCamera is true.
     */
    private DecoratedBarcodeView barcodeView;
    /**
     * Text of the last barcode accepted by the continuous scanner. sayiGirisi builds a
     * "quantity*barcode" search from it when the keypad's OK is pressed.
     */
    private String lastBarkodText;
    /**
     * Cleared by bakiyeBilgisiAlani when the balance setting is off. cariBakiyeGetir then skips
     * its queries altogether.
     */
    private boolean isViewCariBakiyeBilgisi = true;
    /**
     * Amount taken off the grand total. siparisDetayGetir and hesapla(false) load it from
     * SIPARIS.YUVARLAMA, the totals dialog edits it, and its OK button writes it back.
     */
    private BigDecimal yuvarlamaAltToplamDetay = Genel.SIFIR;
    /**
     * Display of the keypad dialog built by miktarGirisi. sayiGirisi appends digits to it and
     * reads it back when OK is pressed.
     */
    private TextView textViewSayiGirisi;
    /**
     * Price-list name to id, filled by stokFiyatAdlariniGetir. The spinner shows only the names,
     * so selectedListenerStokFiyatAd maps the chosen text back to its id through this map.
     */
    private final HashMap<String, Long> hashMapStokFiyatAdlar = new HashMap<>();
    /**
     * Time in milliseconds of the last accepted scan, or 0 before the first. The scan callback
     * uses it to enforce a gap between reads.
     */
    private long sonOkutulanBarkodZamani;
    /**
     * Its state is copied into Genel.otomatikEkle by the otomatikEkle listener and read again at
     * the start of each search.
     */
    CheckBox checkBoxOtomatikEkle;
    /**
     * Keypad dialog for a scanned quantity. A new scan or the keypad's OK closes it.
     */
    private AlertDialog alertDialogMiktarGiris = null;
    /**
     * True while the in-screen scanner panel is expanded. kameraBarkodOku toggles it, and the
     * lifecycle methods pause and resume the camera only when it is set.
     */
    private boolean isOpenCamera = false;
    /**
     * Receives every decode from the in-screen scanner. It drops repeats that come within the time
     * window, beeps, appends the code to the status line, and passes the code to barkoddanAra.
     */
    private final BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Decodes that have no text are ignored and do not reset the timer.
            if (result.getText() == null) {
                return;
            }

            // Example: after an accepted read at 8000 ms, a read at 10000 ms is dropped because
            // the gap of 2000 is within 3000, while one at 11500 is accepted. The time is stored
            // only for accepted reads.
            if (sonOkutulanBarkodZamani != 0 && Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani <= 3000) { // 3 sn geçmeli
                return;
            }
            lastBarkodText = result.getText().trim();
            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
            // The status line keeps every accepted code, each on its own line after the earlier
            // text.
            barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));
            Genel.sesCalBarkodOku();
            // A new scan closes any keypad dialog still open, so an unfinished quantity entry is
            // discarded.
            if (alertDialogMiktarGiris != null && alertDialogMiktarGiris.isShowing()) {
                alertDialogMiktarGiris.dismiss();
            }

            // The scale check here only decides whether to auto-add. barkoddanAra checks the same
            // text again and takes the weight from it.
            TeraziBarkod teraziBarkod = new TeraziBarkod();
            teraziBarkod.teraziBarkodKontrol(lastBarkodText);

            // Scale barcodes are always added at once, because they already carry their quantity.
            // Other barcodes are added at once only when the auto-add box is checked.
            barkoddanAra(lastBarkodText, checkBoxOtomatikEkle.isChecked() || teraziBarkod.isTeraziMi);

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    AlertDialog alertDialogOnay = null, alertBarkoddanAra = null;

    /**
     * Keeps Genel.otomatikEkle in step with the checkbox so the line screen can read it.
     */
    CompoundButton.OnCheckedChangeListener otomatikEkle = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            Genel.otomatikEkle = b;
        }
    };

    /**
     * Stores the id and address text of the customer address picked in the spinner.
     * siparisBaslikGuncelle writes that id to CARI_ADRES.
     */
    AdapterView.OnItemSelectedListener adresGetir = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            CariAdresTanimlar cariAdres = (CariAdresTanimlar) adapterView.getItemAtPosition(i);
            cariAdresId = cariAdres.getId();
            Genel.cariAdres = cariAdres.getAdres();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    AlertDialog yeniAdresDialog = null;

    /**
     * Stores the picked delivery address. The extra "Yeni" entry, whose id is 0, opens a dialog
     * that creates a new CARI_ADRES row for the current customer instead.
     */
    AdapterView.OnItemSelectedListener gonderimAdresGetir = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            CariAdresTanimlar cariAdres = (CariAdresTanimlar) parent.getItemAtPosition(position);
            gonderimAdresiId = cariAdres.getId();
            if (gonderimAdresiId == 0) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SiparisDetay.this);
                LayoutInflater li = LayoutInflater.from(SiparisDetay.this);
                final View promptView = li.inflate(R.layout.activity_yeni_cari_adres, null);
                final EditText adresBaslik = promptView.findViewById(R.id.adresBaslik);
                final EditText adres = promptView.findViewById(R.id.adres);
                final EditText yetkili = promptView.findViewById(R.id.yetkili);
                final EditText telefon = promptView.findViewById(R.id.telefon);
                final EditText adresnotu = promptView.findViewById(R.id.adresnotu);
                final Sqlite sqlite = new Sqlite();
                promptView.findViewById(R.id.cikisBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the dialog leaves gonderimAdresiId at 0. A later header save
                        // then leaves SIPARIS.GONDERIM_ADRESI as it was.
                        yeniAdresDialog.dismiss();
                    }
                });

                promptView.findViewById(R.id.adreskaydet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Title and address text are required. A blank one gets an error mark
                            // and focus, and the dialog stays open.
                            if (adresBaslik.getText().toString().trim().length() == 0) {
                                adresBaslik.setError(getString(R.string.zorunlualan));
                                adresBaslik.requestFocus();
                                return;
                            }

                            if (adres.getText().toString().trim().length() == 0) {
                                adres.setError(getString(R.string.zorunlualan));
                                adres.requestFocus();
                                return;
                            }

                            // The new address row gets the negation of a random id from
                            // Genel.yeniRasgeleIdVer, the same scheme siparisBaslikGuncelle uses
                            // for new contacts.
                            Long yeniId = Genel.yeniRasgeleIdVer() * (-1L);

                            // Tek tırnaklar SQL metni içinde kaçırılır
                            String sql = "INSERT INTO CARI_ADRES(ID,CARI,AD,ADRES,ILILCE,YETKILI,TELEFON,ACIKLAMA,ENLEM,BOYLAM) " +
                                    "VALUES(" + yeniId + "," + Genel.cariId + ",'" + adresBaslik.getText().toString().replace("'", "''") + "'," +
                                    "'" + adres.getText().toString().replace("'", "''") + "'," + yeniAdresIdIlceId + "," +
                                    "'" + yetkili.getText().toString().replace("'", "''") + "'," +
                                    "'" + telefon.getText().toString().replace("'", "''") + "'," +
                                    "'" + adresnotu.getText().toString().replace("'", "''") + "'," +
                                    " '', '')";


                            // Two statements run on one connection: the address insert, then the
                            // order update.
                            sqlite.connect();
                            sqlite.execSQL(sql);
                            gonderimAdresiId = yeniId;

                            // The new address is written to the order header here at once, without
                            // waiting for a header save.
                            String sqlUpdate = "UPDATE SIPARIS SET GONDERIM_ADRESI=" + gonderimAdresiId + " WHERE ID=" + Genel.Foregen_Key;
                            sqlite.execSQL(sqlUpdate);
                            sqlite.disconnect();

                            // The spinner is rebuilt from the database. Because the new row is
                            // sorted first, the loader sets gonderimAdresiId to it again.
                            gonderimAdresBilgileriniGetir(Genel.cariId, gonderimAdresiId);

                            yeniAdresDialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // ILILCE rows with USTID 0 fill the province spinner. A district row carries its
                // province id in USTID.
                ArrayList<SpinnerItem> list = new ArrayList<>();

                sqlite.connect();
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM ILILCE WHERE USTID=0", null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        list.add(new SpinnerItem(cursor.getLong(0), cursor.getString(1)));
                    }
                }
                cursor.close();
                sqlite.disconnect();

                Spinner il = promptView.findViewById(R.id.il);
                il.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, list));
                // Each province pick reloads the district spinner with rows whose USTID is that
                // province's id, and attaches the listener that records the district.
                il.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Spinner ilce = promptView.findViewById(R.id.ilce);

                        ArrayList<SpinnerItem> list = new ArrayList<>();

                        sqlite.connect();
                        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID,AD FROM ILILCE WHERE USTID=" + ((SpinnerItem) parent.getItemAtPosition(position)).getId(), null);
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                list.add(new SpinnerItem(cursor.getLong(0), cursor.getString(1)));
                            }
                        }
                        cursor.close();
                        sqlite.disconnect();
                        ilce.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, list));

                        ilce.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                yeniAdresIdIlceId = ((SpinnerItem) adapterView.getItemAtPosition(i)).getId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                alertBuilder.setView(promptView);

                yeniAdresDialog = alertBuilder.create();
                yeniAdresDialog.show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Stores the chosen contact id and sets the width of the free-text name box to match the
     * choice.
     */
    AdapterView.OnItemSelectedListener yetkiliSec = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SpinnerItem yetkili = (SpinnerItem) parent.getItemAtPosition(position);
            secilenYetkili = yetkili.getId();
            // The "Yeni" entry, added last with id 0, gives the text box a weight of 1 so a new
            // contact name can be typed. A real contact shrinks it to zero size.
            if (yetkili.getId() == 0) {
                editTextCariYetkili.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                editTextCariYetkili.setEnabled(true);
            } else {
                editTextCariYetkili.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                editTextCariYetkili.setEnabled(false);
            }
            editTextCariYetkili.setEnabled(true);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Queue of lines still to be re-priced after the price list changes. Its head is handled by
     * stokDuzenle on each code-1 result, and it is set back to null once it runs empty.
     */
    public ArrayList<SiparisTanimlar> siparisDetayListTemp = null;

    /**
     * The spinner holds names, so the pick is turned back into an id through
     * hashMapStokFiyatAdlar. The id is kept in the temporary field until the header is saved.
     */
    AdapterView.OnItemSelectedListener selectedListenerStokFiyatAd = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            cariStokFiyatAdTemp = hashMapStokFiyatAdlar.get(parent.getSelectedItem().toString());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Holds the stock item currently picked for the order line, with its unit and packaging unit,
     * their multipliers, and the entered quantity, price and total.
     *
     * The single stock chosen in the large-screen flow, as shown in the form fields. Packaging
     * values are set only when the stock has a packaging unit.
     *
     * The stock line being edited. The price lookups read id and barkod from it.
     */
    public class SecilenStok {
        public long id;
        public String barkod, ad;
        public String icBarkod;
        public String kod;
        public String birim; // Stok Birimi
        public BigDecimal carpan; // Stok Birimi Çarpanı
        public String iskonto;
        public BigDecimal miktar;
        public BigDecimal fiyat;
        public BigDecimal tutar;
        public String asortiKontrolEtme;
        public Long ambalajBirimId;
        public BigDecimal ambalajMiktar;
        public Long stokStokBirim;
        public BigDecimal ambalajCarpan;
        public String ambalajBirimiAd;
    }

    /**
     * Builds the screen, reads layout settings from MOBIL_AYARLAR on one connection, and wires
     * either the large-screen form or the compact flow. It then loads the existing order or starts
     * a new one with SiparisBaslik. The header panel is built only when the company name is
     * tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a location the screen cannot work, so it returns to MainActivity and skips all
        // setup.
        if (Genel.lokasyon==null) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
        else {

            setContentView(R.layout.activity_siparis_detay);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            init();
            textViewFirmaAdi.setText(Genel.ad);
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            panelRenkAyar(sqlite);
            yaziBoyutAyarlar(sqlite);
            kdvHaricDahil(sqlite);
            setKameradanBarkodOkuKontrol(sqlite);
            bakiyeBilgisiAlani(sqlite);
            // Settings row 76 with value 1 turns on the large-screen form. Every branch below
            // depends on it.
            isBuyukEkran = SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=76 AND DEGER=1");
            sqlite.disconnect();

            LinearLayout lytBuyukEkranFirma=(LinearLayout)findViewById(R.id.buyukEkranBaslik2);

            // Large-screen form: the compact search box is switched off and entry starts in the
            // code/barcode box.
            if (isBuyukEkran) {

                textViewAutoCompleteUrunAdiBarkod.setFocusable(false);
                textViewAutoCompleteUrunAdiBarkod.setEnabled(false);
                editTextKodBarkod.requestFocus();

                // Transferred orders cannot take new codes, so the box loses focusability.
                editTextKodBarkod.setFocusable(!Genel.isAktarildi);



                // Layout rows that are not used are collapsed to zero size rather than hidden, so
                // they take no space.
                findViewById(R.id.kucukEkranGiris).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                findViewById(R.id.belgeNoLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                // A transferred order is read-only. Every entry field is hidden or disabled, and
                // the company row is collapsed.
                if (Genel.isAktarildi)
                {
                    editTextKodBarkod.setVisibility(View.INVISIBLE);
                    textViewAutoCompleteUrunAdiBarkod2.setVisibility(View.INVISIBLE);
                    editTextMiktar.setVisibility(View.INVISIBLE);
                    editTextFiyat.setVisibility(View.INVISIBLE);
                    editTextEldekiMiktar.setVisibility(View.INVISIBLE);

                    editTextKodBarkod.setEnabled(false);
                    textViewAutoCompleteUrunAdiBarkod2.setEnabled(false);
                    editTextMiktar.setEnabled(false);
                    editTextFiyat.setEnabled(false);
                    editTextIskonto.setEnabled(false);
                    editTextCariYetkili.setEnabled(false);
                    editTextCariYetkili.setLayoutParams(new LinearLayout.LayoutParams(0,0));

                    lytBuyukEkranFirma.setLayoutParams(new LinearLayout.LayoutParams(0,0));


                    editTextKodBarkod.setFocusable(false);
                    textViewAutoCompleteUrunAdiBarkod.setFocusable(false);

                }






                // The six focus listeners below each set nereden and paint their own field yellow
                // with blue text while the other five go cream with black. The listener does not
                // read the focus flag, so a field that loses focus also runs it.
                editTextMiktar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 1;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.parseColor("#1794c9"));
                        editTextMiktar.setBackgroundResource(R.color.sysYellow);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                editTextAmbalajMiktari.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 2;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.parseColor("#1794c9"));
                        editTextAmbalajMiktari.setBackgroundResource(R.color.sysYellow);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                editTextKodBarkod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 6;
                        editTextKodBarkod.setTextColor(Color.parseColor("#1794c9"));
                        editTextKodBarkod.setBackgroundResource(R.color.sysYellow);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                editTextFiyat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 3;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.parseColor("#1794c9"));
                        editTextFiyat.setBackgroundResource(R.color.sysYellow);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                editTextIskonto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 4;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.parseColor("#1794c9"));
                        editTextIskonto.setBackgroundResource(R.color.sysYellow);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                // The second name box uses the same nereden value as the discount box, so neither
                // quantity watcher recalculates while it has focus.
                textViewAutoCompleteUrunAdiBarkod2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 4;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.parseColor("#1794c9"));
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.sysYellow);

                    }
                });
                // Enter in the quantity box moves focus to the price box and shows a hint.
                // Returning true for key events other than ACTION_DOWN consumes the key-up, while
                // Back passes through.
                editTextMiktar.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return false;

                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                            return true;

                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ) {

                            try {
                                // Puts the cursor at the end of the price so typing extends it. A
                                // failure is only printed.
                                editTextFiyat.setSelection(editTextFiyat.getText().length());
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            Toast.makeText(SiparisDetay.this, getString(R.string.fiyat), Toast.LENGTH_SHORT).show();
                            editTextFiyat.requestFocus();

                        }
                        return false;
                    }
                });

                // Enter in the price box moves focus on to the discount box.
                editTextFiyat.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return false;

                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                            return true;

                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                            Toast.makeText(SiparisDetay.this, getString(R.string.iskonto), Toast.LENGTH_SHORT).show();
                            editTextIskonto.requestFocus();
                        }
                        return false;
                    }
                });
                // Enter in the discount box finishes the line through satirEkleClick. This is the
                // end of the keyboard path from code to quantity to price to discount.
                editTextIskonto.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return false;
                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                            return true;

                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                            satirEkleClick(null, false);

                        }
                        return false;
                    }
                });
                // Keeps the package quantity in step while the quantity box has focus: package =
                // quantity / ambalajCarpan, to 8 decimals with HALF_DOWN. Example: quantity 24
                // with multiplier 12 gives 2.
                editTextMiktar.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        // The nereden check stops a loop. When the package watcher writes this
                        // box, nereden is 2, so no update goes back.
                        if (nereden == 1) {
                            BigDecimal miktar = Genel.SIFIR;
                            try {
                                // Text that does not parse counts as zero, which sets the package
                                // box to a formatted zero.
                                miktar = new BigDecimal(charSequence.toString());
                            } catch (Exception ex) {
                            }
                            if (miktar.compareTo(BigDecimal.ZERO) == 0)
                                editTextAmbalajMiktari.setText(Genel.Formatla(BigDecimal.ZERO));
                            else {
                                try {
                                    // With no packaging unit, or no stock selected yet, the
                                    // division throws and is caught. The package box then keeps
                                    // its old text.
                                    editTextAmbalajMiktari.setText(Genel.Formatla(miktar.divide(secilenStok.ambalajCarpan, 8, RoundingMode.HALF_DOWN)));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // Reverse direction, active only while the package box has focus: quantity =
                // packages × ambalajCarpan. Example: 3 packages with multiplier 12 gives 36.
                editTextAmbalajMiktari.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        if (nereden == 2) {
                            if (secilenStok != null && secilenStok.ambalajCarpan != null) {
                                BigDecimal miktar = BigDecimal.ZERO;
                                try {
                                    miktar = new BigDecimal(charSequence.toString());
                                } catch (Exception ex) {
                                }
                                if (miktar.compareTo(BigDecimal.ZERO) == 0)
                                    editTextMiktar.setText(Genel.Formatla(BigDecimal.ZERO));
                                else
                                    editTextMiktar.setText(Genel.Formatla(miktar.multiply(secilenStok.ambalajCarpan)));
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                // A name picked in the second box is turned into its stock code by an exact name
                // match, shown in the code box, and searched as in the large-screen flow. An
                // unknown name gives an empty code.
                textViewAutoCompleteUrunAdiBarkod2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();
                        Cursor cursor = sqlite.getDtb().rawQuery("SELECT KOD FROM STOK WHERE AKTIF=1 AND AD=?", new String[]{String.valueOf(adapterView.getItemAtPosition(i))});

                        String kod = "";

                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            kod = cursor.getString(0);
                        }
                        cursor.close();
                        sqlite.disconnect();
                        editTextKodBarkod.setText(kod);
                        editTextKodBarkod.requestFocus();

                        barkoddanAraBuyukEkran(kod);
                    }
                });
            }
            else
            {

                // Compact flow: the code box is unused, and search and auto-add are enabled only
                // for orders not yet transferred.
                editTextKodBarkod.setEnabled(false);
                editTextKodBarkod.setFocusable(false);
                checkBoxOtomatikEkle.setEnabled(!Genel.isAktarildi);
                textViewAutoCompleteUrunAdiBarkod.setEnabled(!Genel.isAktarildi);
                textViewAutoCompleteUrunAdiBarkod.requestFocus();
                textViewAutoCompleteUrunAdiBarkod.setFocusable(!Genel.isAktarildi);
                findViewById(R.id.buyukEkranBaslik1).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                lytBuyukEkranFirma.setLayoutParams(new LinearLayout.LayoutParams(0,0));
            }

            // A non-zero key means an existing order. Its lines, balance and price-list spinner
            // load on one connection.
            if (Genel.Foregen_Key != 0) {
                sqlite.connect();
                siparisDetayGetir(sqlite);




                // The price list is captured before the header can change it.
                // siparisBaslikGuncelle compares the two to decide whether lines need re-pricing.
                cariStokFiyatAdTemp=Genel.cariStokFiyatAd;
                cariBakiyeGetir(sqlite, Genel.cariId);
                stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                sqlite.disconnect();

            }
            else {
                // No order yet: yeniSiparis opens the header screen with request code 0, unless
                // Genel.iptal is set.
                yeniSiparis();

            }


            textViewFirmaAdi.setText(Genel.ad);
            // The document label is written only when the number or the date is known.
            if(Genel.belgeNo!= null || Genel.faturaTarih != null){
                String belgeBasligi = Genel.belgeNo+" / "+Genel.faturaTarih;
                TextView txtBelgeNo = (TextView)findViewById(R.id.BelgeNoTarih);
                txtBelgeNo.setText(belgeBasligi);
            }


            // The list first shows the shared line list as it is now. siparisDetayGetir replaces
            // this adapter each time it reloads.
            listViewSiparis.setAdapter(new SiparisTanimlarAdapter(this, Genel.siparisDetayList));
            // A long press on the total or its title opens the totals dialog in onLongClick.
            findViewById(R.id.faturaToplam).setOnLongClickListener(this);
            findViewById(R.id.faturaToplamBaslik).setOnLongClickListener(this);

            urunAdiBarkodClickAyarlari();

            // The name list is loaded in the background only when name search is on and the order
            // is open. With name search off, the multi-select button is collapsed.
            if (!Genel.isAktarildi  && Genel.zenvilix.isIsimdenStokArama())
                new stokGetirClass().execute();
            else if (!Genel.zenvilix.isIsimdenStokArama())
            {
                findViewById(R.id.coklusecimImg).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }



            // The header panel starts collapsed and is built only when the company name is tapped.
            scrollViewBaslikBilgileri.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            isBaslikAcik=false;

            // Tapping the company name opens or closes the order header panel
            textViewFirmaAdi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Taps do nothing on transferred orders, whose header cannot change.
                    if(!Genel.isAktarildi) {
                        if (!isBaslikAcik) {
                            scrollViewBaslikBilgileri.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


                            // The header fields are looked up again each time the panel opens.
                            // This points them back at the panel after onayEkrani may have
                            // repointed them to its dialog.
                            spinnerCariAdres = (Spinner) findViewById(R.id.SpcariAdres);
                            spinnerGonderimAdresi = (Spinner) findViewById(R.id.spGonderimAdresi);
                            editTextBelgeAciklama = (EditText) findViewById(R.id.siparisAciklama);
                            editTextBelgeNo = (EditText) findViewById(R.id.belgeNo);
                            editTextMusteriSiparisNo = (EditText) findViewById(R.id.musteriSiparisNo);
                            editTextCariVadesi = (EditText) findViewById(R.id.cariVadesi);

                            // siparisTuruTemp records the type when the panel opens. The type
                            // spinner compares its picks with it to detect a real change.
                            siparisTuruTemp = Genel.siparisTuru;


                            Long gonderimAdresiTemp = 0L;
                            Long cariAdresiTemp = 0L;

                            Sqlite sqlite = new Sqlite();

                            sqlite.connect();
                            // The header row gives the saved addresses, contact, transport,
                            // shipping, customer order number, term, description, number and
                            // discount rate. IFNULL turns a missing term into 0.
                            Cursor cursor = sqlite.getDtb().rawQuery("SELECT CARI_ADRES, GONDERIM_ADRESI, BELGE_YETKILISI, NAKLIYE_ODEME_TIPI, KARSI_SIPARIS_NO, IFNULL(VADE,0) AS VADE, ACIKLAMA, BELGENO, SEVK_SEKLI, SIPARIS_ISKONTO_ORAN FROM SIPARIS WHERE ID=" + Genel.Foregen_Key, null);
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                cariAdresiTemp = cursor.getLong(cursor.getColumnIndex("CARI_ADRES"));
                                gonderimAdresiTemp = cursor.getLong(cursor.getColumnIndex("GONDERIM_ADRESI"));
                                secilenYetkili = cursor.getLong(cursor.getColumnIndex("BELGE_YETKILISI"));
                                nakliyeOdemeTipi = cursor.getLong(cursor.getColumnIndex("NAKLIYE_ODEME_TIPI"));
                                sevkSekli = cursor.getLong(cursor.getColumnIndex("SEVK_SEKLI"));

                                editTextMusteriSiparisNo.setText(cursor.getString(cursor.getColumnIndex("KARSI_SIPARIS_NO")));
                                editTextCariVadesi.setText(cursor.getString(cursor.getColumnIndex("VADE")));
                                editTextBelgeAciklama.setText(cursor.getString(cursor.getColumnIndex("ACIKLAMA")));
                                editTextBelgeNo.setText(cursor.getString(cursor.getColumnIndex("BELGENO")));
                                EditText fisIskontoOran = (EditText)findViewById(R.id.fisIskonto);
                                fisIskontoOran.setText(cursor.getString(cursor.getColumnIndex("SIPARIS_ISKONTO_ORAN")));
                            }
                            cursor.close();

                            sqlite.disconnect();
                            // Each change to the term box moves the due date. Text that is empty
                            // or only dots is skipped, and text that does not parse counts as 0,
                            // which gives today.
                            editTextCariVadesi.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Example: typing 30 sets vadeTarihi and its label to today
                                    // plus 30 days.
                                    if (s.toString().trim().replace(".", "").length() > 0) {
                                        int vadeGun = 0;
                                        try {
                                            vadeGun = Integer.parseInt(s.toString());
                                        } catch (Exception ex) {

                                        }

                                        vadeDegis(vadeGun);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });

                            // Both address spinners are rebuilt with the saved address sorted
                            // first, so the first row and the default selection are the saved one.
                            adresBilgileriGetir(Genel.cariId, cariAdresiTemp);
                            gonderimAdresBilgileriniGetir(Genel.cariId, gonderimAdresiTemp);
                            // Number and description come from the values siparisDetayGetir
                            // loaded, overwriting what was just read from the same row.
                            editTextBelgeNo.setText(Genel.belgeNo);
                            editTextBelgeAciklama.setText(siparisAciklama);
                            ((TextView) findViewById(R.id.faturaTarih)).setText(Genel.faturaTarih);
                            textViewFaturaVadeTarihi = (TextView) findViewById(R.id.faturaVadeTarih);
                            textViewFaturaVadeTarihi.setText(Genel.tarihDuzeltSetDMYNoktali(vadeTarihi));


                            spinnerCariYetkilisi = (Spinner) findViewById(R.id.spCariYetkilisi);
                            ArrayList<SpinnerItem> spinnerItemArrayList = new ArrayList<>();
                            sqlite.connect();

                            // The CASE gives the saved contact the highest sort key, so it comes
                            // first and is the default selection. "Yeni" is always added as the
                            // last entry.
                            Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT ID,AD FROM CARI_YETKILILER WHERE CARI=" + Genel.cariId + " ORDER BY CASE WHEN ID=" + secilenYetkili + " THEN 999999999 ELSE 1 END DESC", null);
                            if (cursor1.getCount() > 0) {
                                while (cursor1.moveToNext()) {
                                    spinnerItemArrayList.add(new SpinnerItem(cursor1.getLong(cursor1.getColumnIndex("ID")), cursor1.getString(cursor1.getColumnIndex("AD"))));
                                }

                            }

                            cursor1.close();
                            spinnerItemArrayList.add(new SpinnerItem(0L, "Yeni"));
                            spinnerCariYetkilisi.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, spinnerItemArrayList));
                            spinnerCariYetkilisi.setOnItemSelectedListener(yetkiliSec);

                            spinnerItemArrayList = new ArrayList<>();

                            // The blank entry is added only when nothing is saved yet, so a saved
                            // transport type stays first and selected.
                            if (nakliyeOdemeTipi == 0) {
                                spinnerItemArrayList.add(new SpinnerItem(0L, ""));
                            }
                            cursor1 = sqlite.getDtb().rawQuery("SELECT ID,AD FROM NAKLIYE_ODEME_TIPI ORDER BY CASE WHEN ID=" + nakliyeOdemeTipi + " THEN 9999999 ELSE 0 END DESC", null);
                            while (cursor1.moveToNext()) {
                                spinnerItemArrayList.add(new SpinnerItem(cursor1.getLong(0), cursor1.getString(1)));

                            }
                            cursor1.close();

                            spinnerNakliyeOdemeTipi = (Spinner) findViewById(R.id.spNakliyeOdemeTipi);
                            spinnerNakliyeOdemeTipi.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, spinnerItemArrayList));
                            spinnerNakliyeOdemeTipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    SpinnerItem spinnerItem = (SpinnerItem) adapterView.getItemAtPosition(i);
                                    nakliyeOdemeTipi = spinnerItem.getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });


                            spinnerItemArrayList = new ArrayList<>();
                            if (sevkSekli == 0) {
                                spinnerItemArrayList.add(new SpinnerItem(0L, ""));
                            }
                            cursor1 = sqlite.getDtb().rawQuery("SELECT ID,AD FROM SEVK_SEKLI ORDER BY CASE WHEN ID=" + sevkSekli + " THEN 9999999 ELSE 0 END DESC", null);
                            while (cursor1.moveToNext()) {
                                spinnerItemArrayList.add(new SpinnerItem(cursor1.getLong(0), cursor1.getString(1)));

                            }
                            cursor1.close();

                            sqlite.disconnect();

                            spinnerSevkSekli = (Spinner) findViewById(R.id.spSevkSekli);
                            spinnerSevkSekli.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, spinnerItemArrayList));
                            spinnerSevkSekli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    SpinnerItem spinnerItem = (SpinnerItem) adapterView.getItemAtPosition(i);
                                    sevkSekli = spinnerItem.getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                            // The order types offered depend on Genel.islemTuru. Users who may see
                            // purchase prices get a second type added to the IN list.
                            String turler = "";
                            if (Genel.islemTuru == 3) {
                                if (Genel.zenvilix.isAlisFiyatiGorur())
                                    turler = "1,2";
                                else
                                    turler = "2";
                            } else if (Genel.islemTuru == 4) {
                                if (Genel.zenvilix.isAlisFiyatiGorur())
                                    turler = "5,6";
                                else
                                    turler = "6";
                            } else if (Genel.islemTuru == 30) {
                                if (Genel.zenvilix.isAlisFiyatiGorur())
                                    turler = "3,4";
                                else
                                    turler = "3";
                            }

                            spinnerItemArrayList = new ArrayList<>();
                            sqlite.connect();

                            // The current type sorts first, so the spinner opens on it. The others
                            // follow by id.
                            Cursor cursor2 = sqlite.getDtb().rawQuery("SELECT ID,AD FROM SIPARIS_TURU WHERE ID IN(" + turler + ") ORDER BY CASE WHEN ID=" + Genel.siparisTuru + " THEN 0 ELSE 1 END,ID ", null);
                            while (cursor2.moveToNext()) {
                                spinnerItemArrayList.add(new SpinnerItem(cursor2.getInt(cursor2.getColumnIndex("ID")), cursor2.getString(cursor2.getColumnIndex("AD"))));
                            }
                            cursor2.close();
                            sqlite.disconnect();

                            Spinner sp = (Spinner) findViewById(R.id.SpSiparisTuru);
                            sp.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, spinnerItemArrayList));

                            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    SpinnerItem spinnerItem = (SpinnerItem) adapterView.getItemAtPosition(i);

                                    // Picking ALINAN_SIPARIS checks the customer for overdue
                                    // payments. Genel.siparisTuru holds the candidate type only
                                    // during the CariGecikenOdemeVarMi call and then gets
                                    // siparisTuruTemp back.
                                    if ((int) spinnerItem.getId() == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()) {
                                        Genel.siparisTuru = (int) spinnerItem.getId();
                                        BooleanString booleanString = Genel.CariGecikenOdemeVarMi(SiparisDetay.this, Genel.cariId, true);
                                        Genel.siparisTuru = siparisTuruTemp;
                                        // A true result blocks the pick with a warning and
                                        // returns, so neither the discount reload nor the position
                                        // save below runs. A non-empty text without the flag is
                                        // only shown as a warning.
                                        if (booleanString.isBooleanDeger()) {
                                            Genel.mesajVer(getString(R.string.uyari), booleanString.getStringDeger(), 3, SiparisDetay.this, true);
                                            return;
                                        } else if (!booleanString.getStringDeger().equals(""))
                                            Genel.mesajVer(getString(R.string.uyari), booleanString.getStringDeger(), 3, SiparisDetay.this);



                                    }

                                    Sqlite sqlite = new Sqlite();
                                    sqlite.connect();

                                    // The customer's discount is reloaded only when the type
                                    // really changes. The first callback, fired when the adapter
                                    // is set, matches siparisTuruTemp and reloads nothing.
                                    if (siparisTuruTemp!=(int)spinnerItem.getId()) {

                                        cariyeTanimliIskontolariGetir(sqlite, (int) spinnerItem.getId());
                                        siparisTuruTemp=(int) spinnerItem.getId();
                                    }




                                    // SABIT_TUR.SON_KALAN receives the spinner position i, not the
                                    // type id. The row it goes to depends on Genel.islemTuru.
                                    if (Genel.islemTuru == 3)
                                        sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + i + " WHERE ID=3");
                                    else if (Genel.islemTuru == 4)
                                        sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + i + " WHERE ID=5");
                                    else if (Genel.islemTuru == 30)
                                        sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + i + " WHERE ID=6");
                                    sqlite.disconnect();

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            // Once lines exist, the type and the document discount are locked,
                            // because both were used to price those lines.
                            if (Genel.siparisDetayList.size() > 0) {
                                sp.setEnabled(false);
                                findViewById(R.id.fisIskonto).setEnabled(false);
                            }

                            // The price-list spinner is refreshed so it shows the order's current
                            // list.
                            sqlite.connect();
                            stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                            sqlite.disconnect();

                            isBaslikAcik = true;
                        } else {
                            // A second tap collapses the panel. Values already typed stay in their
                            // fields until the next open reloads them.
                            scrollViewBaslikBilgileri.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                            isBaslikAcik = false;
                        }
                    }
                }

        });

        }
    }

    /**
     * The in-screen camera follows the activity lifecycle, but only while its panel is open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOpenCamera && barcodeView != null) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isOpenCamera && barcodeView != null) {
            barcodeView.pause();
        }
    }

    /**
     * Shared Genel state for this order is cleared, so the next screen does not inherit this
     * order's price list, location or order flag.
     */
    @Override
    protected void onDestroy() {
        Genel.cariStokFiyatAd = null;
        Genel.siparisLokasyon = null;
        Genel.isSiparisMi=false;
        barcodeView = null;
        super.onDestroy();
    }

    /**
     * Settings row 29 with value 1 shows the balance area. Otherwise the area is collapsed and
     * balance loading is turned off for this screen.
     */
    private void bakiyeBilgisiAlani(Sqlite sqlite) {
        // bakiye gösterme ayarı kapalıysa bakiye alanı gizlenir
        if (!SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=29 AND DEGER=1")) {
            findViewById(R.id.bakiyeAlani).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            this.isViewCariBakiyeBilgisi = false;
        }
    }

    /**
     * Shows the customer's earlier balance: TAKIP_BAKIYE from CARI_BAKIYE_LISTE, filtered by the
     * default project when Genel says so, plus Genel.CariBakiye up to the document date. Example:
     * 500 + 120 shows 620.
     */
    private void cariBakiyeGetir(Sqlite sqlite, Long cariId) {
        if (this.isViewCariBakiyeBilgisi) {
            try {
                BigDecimal bakiye = Genel.SIFIR;
                Cursor cariBakiyeCursor = sqlite.getDtb().rawQuery("SELECT IFNULL(TAKIP_BAKIYE,0) FROM CARI_BAKIYE_LISTE WHERE ID=" + cariId + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND PROJE=" + Genel.firmaSabitleri.getVarsayilanProje() : ""), null);
                if (cariBakiyeCursor.getCount() > 0) {
                    cariBakiyeCursor.moveToFirst();
                    bakiye = new BigDecimal(cariBakiyeCursor.getString(0));
                }
                cariBakiyeCursor.close();

                bakiye = bakiye.add(Genel.CariBakiye(sqlite, cariId, Genel.faturaTarih, false));

                TextView textViewOncekiBakiye = findViewById(R.id.oncekiBakiye);
                textViewOncekiBakiye.setText(Genel.Formatla(bakiye));
            } catch (Exception ex) {
                // Errors are only logged, and the balance text keeps whatever it showed before.
                Log.e("OncekiBakiyeHata", ex.getMessage() != null ? ex.getMessage() : "");
            }
        }
    }

    /**
     * The camera button shows only for open orders when settings row 10 is 1. Otherwise it is
     * collapsed.
     */
    private void setKameradanBarkodOkuKontrol(Sqlite sqlite) {
        if (!Genel.isAktarildi && SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1"))
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        else findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    /**
     * Binds the views used throughout. Genel.otomatikEkle is reset to false before the checkbox
     * listener is attached, so a value left by an earlier screen does not carry over.
     */
    private void init() {
        textViewFirmaAdi = findViewById(R.id.firmaAdiTXT);

        textViewAutoCompleteUrunAdiBarkod = findViewById(R.id.urunBarkod);
        textViewAutoCompleteUrunAdiBarkod.setSingleLine();

        textViewAutoCompleteUrunAdiBarkod2 = findViewById(R.id.urunBarkod2);
        textViewAutoCompleteUrunAdiBarkod2.setSingleLine();

        editTextKodBarkod = findViewById(R.id.kodBarkod);
        editTextEldekiMiktar = findViewById(R.id.eldekiMiktar);

        listViewSiparis = findViewById(R.id.lstFaturaDetay);

        checkBoxOtomatikEkle = findViewById(R.id.otomatikCHK);
        Genel.otomatikEkle = false;
        checkBoxOtomatikEkle.setOnCheckedChangeListener(otomatikEkle);

        textViewBirimAd = findViewById(R.id.birimAd);
        editTextMiktar = findViewById(R.id.miktar);
        editTextFiyat = findViewById(R.id.fiyat);
        editTextCariYetkili = findViewById(R.id.cariYetkiliEdt);
        editTextIskonto = findViewById(R.id.iskonto);
        textViewCarpan = findViewById(R.id.carpan);
        editTextAmbalajMiktari = findViewById(R.id.ambalajMiktari);
        textViewAmbalajCarpani = findViewById(R.id.ambalajCarpani);
        textViewAmbalajBirimi = findViewById(R.id.ambalajBirimi);
        scrollViewBaslikBilgileri = findViewById(R.id.scrollViewBaslikBilgileri);
    }

    /**
     * One-argument form for layout onClick attributes. It never asks for re-pricing.
     */
    public void satirEkleClick(View view) {
        satirEkleClick(view, false);
    }

    /**
     * Sends the large-screen form and secilenStok to FaturaDetaySatirHesap. Commas are removed
     * from the numeric texts first. With stokFiyatAdGuncelle the result comes back as code 1,
     * which continues the re-pricing queue; otherwise it comes back as code 2.
     */
    public void satirEkleClick(View view, boolean stokFiyatAdGuncelle) {
        try {
            // Focus returns to the code box, so the next entry starts there after the line screen
            // closes.
            this.editTextKodBarkod.requestFocus();
            Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
            intent.putExtra("ID", secilenStok.id);
            intent.putExtra("AD", secilenStok.ad);
            intent.putExtra("BARKOD", secilenStok.barkod);
            intent.putExtra("IC_BARKOD", secilenStok.icBarkod);
            intent.putExtra("STOK_STOK_BIRIM", String.valueOf(secilenStok.stokStokBirim));
            intent.putExtra("CARPAN", secilenStok.carpan.toString());
            intent.putExtra("ASORTIKONTROLETME", secilenStok.asortiKontrolEtme);
            intent.putExtra("BIRIMFIYAT", this.editTextFiyat.getText().toString().replace(",", ""));
            try {
                intent.putExtra("AMBALAJBIRIMIAD", secilenStok.ambalajBirimiAd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                intent.putExtra("AMBALAJBIRIMI", String.valueOf(secilenStok.ambalajBirimId));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                intent.putExtra("AMBALAJMIKTAR", this.editTextAmbalajMiktari.getText().toString().replace(",", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                intent.putExtra("AMBALAJCARPANI", String.valueOf(secilenStok.ambalajCarpan));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Genel.buyukEkran is set for the line screen. The code-2 branch of onActivityResult
            // sets it back to false.
            Genel.buyukEkran = true;

            // Miktar
            if (this.editTextMiktar.getText().toString().trim().length() > 0) {
                intent.putExtra("MIKTAR", this.editTextMiktar.getText().toString().replace(",", ""));
                // A typed quantity turns on auto-add, so the line screen can save without further
                // input.
                Genel.otomatikEkle = true;
            }

            // Iskonto
            if (this.editTextIskonto.getText().toString().trim().length() > 0)
                intent.putExtra("ISKONTO", this.editTextIskonto.getText().toString());

            if (stokFiyatAdGuncelle) {
                intent.putExtra("STOK_FIYAT_AD_GUNCELLE", "1");
                startActivityForResult(intent, 1);
            } else
                startActivityForResult(intent, 2);
            // The form is cleared as soon as the line screen starts, not when its result arrives.
            alanlariTemizle();
        } catch (Exception e) {
            Genel.mesajVer(getString(R.string.urunsecilmedi), this);
        }
    }

    /**
     * Quantity is cleared before the package box. When nereden is 1, clearing the quantity makes
     * its watcher write a formatted zero into the package box, and the last line clears that
     * again.
     */
    private void alanlariTemizle() {
        this.editTextKodBarkod.setText("");
        this.editTextMiktar.setText("");
        this.textViewAutoCompleteUrunAdiBarkod2.setText("");
        this.textViewBirimAd.setText("");
        this.editTextFiyat.setText("");
        this.editTextIskonto.setText("");
        this.editTextEldekiMiktar.setText("");
        this.textViewCarpan.setText("");
        this.textViewAmbalajBirimi.setText("");
        this.textViewAmbalajCarpani.setText("");
        this.editTextAmbalajMiktari.setText("");
    }

    /**
     * Applies the configured panel colours to the top and bottom bars.
     */
    private void panelRenkAyar(Sqlite sqlite) {
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(sqlite, findViewById(R.id.altpanel));
    }

    /**
     * Opens the keypad dialog for a scanned barcode and shows the product name found for it
     * through STOK_STOK_BIRIM and STOK_BARKOD. The dialog cannot be cancelled; only OK or a new
     * scan closes it.
     */
    private void miktarGirisi(String barkod) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        ((TextView) view.findViewById(R.id.urunAdi)).setText(SqliteData.getString(sqlite, "SELECT S.AD FROM STOK AS S INNER JOIN STOK_STOK_BIRIM AS SSB ON SSB.STOK=S.ID INNER JOIN STOK_BARKOD AS SB ON SB.STOK_STOK_BIRIM=SSB.ID WHERE SB.BARKOD='" + String.valueOf(barkod).replace("'", "''") + "'"));
        new SayiGirisiPanelRenkAyar(sqlite, view);
        sqlite.disconnect();
        this.textViewSayiGirisi = view.findViewById(R.id.DEGER_TXT);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        alertDialogMiktarGiris = alertDialogBuilder.create();
        alertDialogMiktarGiris.show();
    }

    /**
     * Handles every keypad button. Digits and the dot are appended, GeriAl removes the last
     * character, and OK parses the value and searches "value*barcode" with auto-add.
     */
    public void sayiGirisi(View view) {
        int id = view.getId();
        String deger = this.textViewSayiGirisi.getText().toString().trim();
        switch (id) {
            case R.id.bt1:
                this.textViewSayiGirisi.setText(deger.concat("1"));
                break;
            case R.id.bt2:
                this.textViewSayiGirisi.setText(deger.concat("2"));
                break;
            case R.id.bt3:
                this.textViewSayiGirisi.setText(deger.concat("3"));
                break;
            case R.id.bt4:
                this.textViewSayiGirisi.setText(deger.concat("4"));
                break;
            case R.id.bt5:
                this.textViewSayiGirisi.setText(deger.concat("5"));
                break;
            case R.id.bt6:
                this.textViewSayiGirisi.setText(deger.concat("6"));
                break;
            case R.id.bt7:
                this.textViewSayiGirisi.setText(deger.concat("7"));
                break;
            case R.id.bt8:
                this.textViewSayiGirisi.setText(deger.concat("8"));
                break;
            case R.id.bt9:
                this.textViewSayiGirisi.setText(deger.concat("9"));
                break;
            case R.id.bt0:
                this.textViewSayiGirisi.setText(deger.concat("0"));
                break;
            case R.id.nokta:
                this.textViewSayiGirisi.setText(deger.concat("."));
                break;
            case R.id.GeriAl:
                if (!deger.isEmpty())
                    this.textViewSayiGirisi.setText(deger.substring(0, deger.length() - 1));
                break;
            case R.id.OK:
                // An empty entry or one that is only dots counts as 1, so OK with nothing typed
                // adds one unit.
                if (deger.isEmpty() || deger.replace(".", "").trim().isEmpty()) {
                    this.textViewSayiGirisi.setText("1");
                    deger = "1";
                }
                double value;
                try {
                    value = Double.parseDouble(deger);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.hataliGirisHesapMakinasi), Toast.LENGTH_LONG).show();
                    return;
                }
                // Double.toString turns 3 into "3.0", which barkoddanAra still parses as a
                // BigDecimal quantity. Example: "2.5" searches "2.5*" followed by the last scanned
                // code.
                barkoddanAra(Double.toString(value).concat("*").concat(lastBarkodText), true);
                if (this.alertDialogMiktarGiris != null)
                    if (this.alertDialogMiktarGiris.isShowing())
                        this.alertDialogMiktarGiris.dismiss();
                break;
        }
    }

    /**
     * When settings row 124 is 1, toggles the in-screen continuous scanner panel. Otherwise it
     * starts the ZXing scan activity, whose result comes back under IntentIntegrator.REQUEST_CODE.
     */
    public void kameraBarkodOku(View view) {
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
            if (isOpenCamera) {
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                barcodeView.pause();
                lastBarkodText = "";
                isOpenCamera = false;
                // Rotation is locked while the camera panel is open and released when it closes.
                Genel.lockDeviceRotation(this, false);
            } else {
                Genel.lockDeviceRotation(this, true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(textViewAutoCompleteUrunAdiBarkod.getWindowToken(), 0);
                }
                ((RelativeLayout) findViewById(R.id.cameraContinious)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
                barcodeView = findViewById(R.id.barcode_scanner);
                // QR, Code 39 and the EAN/UPC product formats are decoded; other formats are ignored.
                List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                // The scanner is set up from the activity's own intent and then decodes
                // continuously into the callback above.
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera = true;
            }
        } else {
            IntentIntegrator barcodeKamerayiAcma = new IntentIntegrator(this);
            barcodeKamerayiAcma.initiateScan();
        }
    }

    /**
     * Settings rows 6, 7 and 8 set the text sizes of the company name, the search box and totals,
     * and the list rows. A missing row keeps the defaults of 15 and 10.
     */
    private void yaziBoyutAyarlar(Sqlite sqlite) {
        Cursor ayarlarCursorFB6 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (ayarlarCursorFB6.getCount() > 0) {
            ayarlarCursorFB6.moveToFirst();
            textViewFirmaAdi.setTextSize(ayarlarCursorFB6.getInt(0));
        }
        ayarlarCursorFB6.close();

        Cursor ayarlarCursorFB7 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (ayarlarCursorFB7.getCount() > 0) {
            ayarlarCursorFB7.moveToFirst();
            fontSize1 = ayarlarCursorFB7.getInt(0);
            textViewAutoCompleteUrunAdiBarkod.setTextSize(fontSize1);
            ((TextView) findViewById(R.id.faturaToplamBaslik)).setTextSize(fontSize1);
            ((TextView) findViewById(R.id.faturaToplam)).setTextSize(fontSize1);
            // fontSize1 and fontSize2 are later passed to every SiparisTanimlar built in
            // siparisDetayGetir, so they set the row text size.
            fontSize1 = ayarlarCursorFB7.getInt(0);
        }
        ayarlarCursorFB7.close();

        Cursor ayarlarCursorFB8 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
        if (ayarlarCursorFB8.getCount() > 0) {
            ayarlarCursorFB8.moveToFirst();
            fontSize2 = ayarlarCursorFB8.getInt(0);
        }
        ayarlarCursorFB8.close();
    }

    /**
     * Looks up CARI rows whose name equals the clicked item and shows each id in a toast.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID FROM CARI WHERE AD=?", new String[]{String.valueOf(parent.getItemAtPosition(position))});
        while (cursor.moveToNext()) Toast.makeText(getApplicationContext(), String.valueOf(cursor.getString(0)), Toast.LENGTH_LONG).show();
        cursor.close();
        sqlite.disconnect();
    }

    /**
     * Dispatches on the request code: 0 header screen, 1 re-pricing and edits, 2 line entry and
     * multi-select, 3 new stock card, the ZXing code for external scans, 11 bundles, and 99
     * speech. Several branches start the next screen with the same or another code, forming loops.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            // Genel.iptal means the header screen was cancelled, so this screen closes too.
            if (!Genel.iptal) {
                textViewFirmaAdi.setText(Genel.ad);
                String belgeBilgisi = Genel.belgeNo + " / " + Genel.faturaTarih;
                ((TextView) findViewById(R.id.BelgeNoTarih)).setText(belgeBilgisi);

                Sqlite sqlite = new Sqlite();
                sqlite.connect();

                siparisDetayGetir(sqlite);
                stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                // Settings row 47 opens stock selection straight after a new header, and row 50
                // picks the default-unit variant. Both return under code 2.
                if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=47 AND DEGER=1")) {
                    if (!Genel.isAktarildi) {
                        Intent gecis;
                        if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=50 AND DEGER=1")) {
                            gecis = new Intent(SiparisDetay.this, StokIslemleriVarsayilanBirim.class);
                        } else {
                            gecis = new Intent(SiparisDetay.this, StokIslemleri.class);
                        }
                        Genel.isCokluSecimMi = true;
                        Genel.isSiparisMi = true;
                        startActivityForResult(gecis, 2);
                    }
                }
                sqlite.disconnect();
            } else {
                finish();
            }

        } else if (requestCode == 1) {
            // Re-pricing loop: each return takes the next queued line, edits it with auto-add and
            // drops it from the queue. Once the queue is empty, the lines are reloaded from the
            // database.
            if (siparisDetayListTemp != null && siparisDetayListTemp.size() > 0) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();

                stokDuzenle(sqlite, siparisDetayListTemp.get(0), true);

                siparisDetayListTemp.remove(0);
                sqlite.disconnect();

            } else {
                siparisDetayListTemp = null;
                Genel.siparisDetayList.clear();
                siparisDetayGetir();
            }

        } else if (requestCode == 2) {

                // These flags are set on every return, so the next line screen this code starts
                // auto-adds in order mode.
                Genel.isSiparisMi = true;
                Genel.otomatikEkle = true;
                Genel.buyukEkran = false;

            // Result code 2 drops the head of Genel.cokluSecimList. With any other result the head
            // stays, so cokluUrunEkle offers that same product again.
            if (resultCode == 2 && Genel.cokluSecimList.size() > 0) {
                Genel.cokluSecimList.remove(0);
            }
            // Multi-select loop: while entries remain, cokluUrunEkle opens the next one under code
            // 2. When none remain, the lines reload.
            if (Genel.cokluSecimList.size() > 0) {
                Sqlite sqlite = new Sqlite();
                cokluUrunEkle(sqlite);

            } else {
                siparisDetayGetir();
                textViewAutoCompleteUrunAdiBarkod.setText("");
            }

        } else if (requestCode == 3) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            // Looks up the barcode kept in the barkod field, now that a stock card may exist for
            // it.
            Cursor cursor = sqlite.getDtb()
                    .rawQuery("SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD," +
                            " STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN" +
                            " FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK" +
                            " INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID" +
                            " INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM" +
                            " WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?", new String[]{barkod});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Genel.isSiparisMi = true;
                Genel.otomatikEkle = false;
                Long stokId = cursor.getLong(cursor.getColumnIndex("ID"));
                Intent gecis = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
                gecis.putExtra("ID", stokId);
                gecis.putExtra("AD", cursor.getString(cursor.getColumnIndex("AD")));
                gecis.putExtra("BARKOD", barkod);
                gecis.putExtra("IC_BARKOD", cursor.getString(cursor.getColumnIndex("IC_BARKOD")));
                gecis.putExtra("STOK_STOK_BIRIM", cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM")));
                gecis.putExtra("STOK_CINSI", cursor.getString(cursor.getColumnIndex("STOK_CINSI")));
                gecis.putExtra("CARPAN", cursor.getString(cursor.getColumnIndex("CARPAN")));
                gecis.putExtra("ASORTIKONTROLETME", "1");
                cursor.close();
                sqlite.disconnect();

                // Code 1 brings the result into the re-pricing branch. With no queue, that branch
                // clears and reloads the lines.
                startActivityForResult(gecis, 1);
            } else {
                cursor.close();
                sqlite.disconnect();
            }

        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // The external scanner may rotate the screen, so portrait is forced back before the
            // result is read.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                String addedNo = scanResult.getContents();
                // Blank or missing scan contents are ignored. Otherwise the code goes through the
                // normal search without forced auto-add.
                if (addedNo != null && !addedNo.trim().isEmpty()) {
                    barkoddanAra(addedNo.trim(), false);
                }
            }

        } else if (requestCode == 11) {
            // Bundle loop: each return opens the head of Genel.birlikteSatilan under code 11
            // again. Once the list is empty, the lines are reloaded.
            if (Genel.birlikteSatilan.size() > 0) {
                Genel.isSiparisMi = true;
                Intent gecis = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
                gecis.putExtra("ID", Genel.birlikteSatilan.get(0).getStokId());
                // The name is read from STOK. When it is empty the AD extra is left out.
                String stokAd = SqliteData.getString("SELECT AD FROM STOK WHERE ID=" + Genel.birlikteSatilan.get(0).getStokId());
                if (!stokAd.isEmpty()) {
                    gecis.putExtra("AD", stokAd);
                }
                gecis.putExtra("BARKOD", Genel.birlikteSatilan.get(0).getBarkod());
                gecis.putExtra("IC_BARKOD", "");
                gecis.putExtra("STOK_STOK_BIRIM", Genel.birlikteSatilan.get(0).getStokStokBirim().toString());
                gecis.putExtra("MIKTAR", Genel.birlikteSatilan.get(0).getMiktar().toString());
                Genel.isBirlikteSatilanUrun = false;
                // A positive id marks a bundled item. It carries its extra price and keeps
                // isBirlikteSatilanUrun set, and is not removed here. The id-0 main product is
                // removed before its screen starts.
                if (Genel.birlikteSatilan.get(0).getId() > 0) {
                    gecis.putExtra("FIYAT", Genel.birlikteSatilan.get(0).getEkFiyat().toString());
                    Genel.isBirlikteSatilanUrun = true;
                } else {
                    Genel.birlikteSatilan.remove(0);
                }
                Genel.otomatikEkle = true;
                startActivityForResult(gecis, 11);

            } else {
                textViewAutoCompleteUrunAdiBarkod.setText("");
                Genel.isBirlikteSatilanUrun = false;
                Genel.siparisDetayList.clear();
                siparisDetayGetir();
            }

        } else if (requestCode == 99) {
            // The first speech candidate replaces the description text. A missing result intent is
            // ignored.
            if (data != null) {
                ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                EditText aciklama = (EditText) findViewById(R.id.siparisAciklama);
                aciklama.setText(text.get(0));
            }
        }
    }

    /**
     * Transferred orders just close. An open header panel saves the header only. Large screen goes
     * to onayEkrani, and the compact flow offers save, save and send, or cancel, doing nothing for
     * an empty order.
     */
    public void kaydetClick(View view) {
        if (!Genel.isAktarildi) {
            if (isBaslikAcik) {
                siparisBaslikGuncelle(false);

            } else {
                if (isBuyukEkran) {
                    onayEkrani();
                } else {
                    if (Genel.siparisDetayList.size() == 0) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    CharSequence[] items = {getString(R.string.kaydet), getString(R.string.kaydetGonder), getString(R.string.vazgec)};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    kaydetSqlite(false);
                                    dialog.dismiss();
                                    break;
                                case 1:
                                    if (isBuyukEkran) {
                                        onayEkrani();
                                    } else {
                                        kaydetSqlite(true);
                                    }
                                    dialog.dismiss();
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    break;
                            }

                        }
                    });
                    builder.create().show();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Rebuilds the totals from the loaded lines and the stored rounding, writes them to the
     * header, and clears the shared line list. Sending sets GONDERILDI to 2, and for type 3 with
     * settings row 80 it first offers to queue a mail.
     */
    private void kaydetSqlite(boolean hemenGonder) {
        SiparisDetayToplam siparisDetayToplam = new SiparisDetayToplam();
        siparisDetayToplam.hesapla(false);
        String sorgu = "UPDATE SIPARIS SET " +
                "  SATIR_TOPLAM=" + siparisDetayToplam.getSatirToplam() +
                ", SATIR_ISKONTO_TOPLAM=" + siparisDetayToplam.getIskontoToplam() +
                ", SIPARIS_ISKONTO_TOPLAM=" + siparisDetayToplam.getSiparisIskontoToplam() +
                ", KDV_TOPLAM=" + siparisDetayToplam.getKdvToplam() +
                ", OTV_TOPLAM=" + siparisDetayToplam.getOtvToplam() +
                ", TEFKIFAT_TOPLAM=" + siparisDetayToplam.getTevkifat() +
                ", GENELTOPLAM=" + siparisDetayToplam.getGenelToplamNet() +
                " WHERE ID=" + Genel.Foregen_Key.toString();

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        sqlite.execSQL(sorgu);
        sqlite.disconnect();

        // The shared list is emptied before closing, so the next order screen starts without these
        // lines.
        Genel.siparisDetayList.clear();

        if (hemenGonder) {
            sqlite.connect();
            if (Genel.siparisTuru == 3 && SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=80 AND DEGER=1")) {
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT EMAIL FROM CARI WHERE ID=" + Genel.cariId, null);
                String email = "";
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    email = cursor.getString(0);
                }
                cursor.close();

                // The mail box is filled with the customer's EMAIL. Yes stores MAILGONDER=1 and
                // the typed address as a bound argument; No only marks the order as sent. Both
                // buttons close the screen.
                final EditText edtMail = new EditText(this);
                edtMail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                edtMail.setText(email);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Mail");
                builder.setMessage(getString(R.string.mailGonderilsinMi));
                builder.setView(edtMail);
                builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mail = edtMail.getText().toString().trim();
                        sqlite.connect();
                        sqlite.getDtb().execSQL("update SIPARIS SET GONDERILDI=2, MAILGONDER=1, MAILADRES=? WHERE ID=" + Genel.Foregen_Key,
                                new Object[]{mail});
                        sqlite.disconnect();
                        dialog.dismiss();

                        finish();
                    }
                });

                builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sqlite.connect();
                        sqlite.execSQL("update SIPARIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
                        sqlite.disconnect();
                        dialog.dismiss();

                        finish();
                    }
                });

                builder.create().show();
            } else {
                // With no mail step the order is marked as sent and the screen closes at once.
                sqlite.execSQL("update SIPARIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
                finish();
            }
            sqlite.disconnect();
        } else {
            finish();
        }
    }

    /**
     * Builds the confirmation dialog with the header fields and points the shared field references
     * at its views. Confirm requires a transport payment type, saves the header with uygunFiyatla
     * true, then offers save, save and send, or cancel.
     */
    private void onayEkrani() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextKodBarkod.getWindowToken(), 0);
        }

        LayoutInflater factory = LayoutInflater.from(this);
        final View onayView = factory.inflate(R.layout.activity_siparis_islem_bitir, null);

        // The contact name box starts hidden and disabled. yetkiliSec opens it when "Yeni" is
        // picked.
        editTextCariYetkili = (EditText) onayView.findViewById(R.id.cariYetkiliEdt);
        editTextCariYetkili.setEnabled(false);
        editTextCariYetkili.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        spinnerCariAdres = (Spinner) onayView.findViewById(R.id.SpcariAdres);
        spinnerGonderimAdresi = (Spinner) onayView.findViewById(R.id.spGonderimAdresi);
        editTextCariVadesi= (EditText) onayView.findViewById(R.id.cariVadesi);
        editTextBelgeAciklama = (EditText) onayView.findViewById(R.id.siparisAciklama);
        editTextBelgeNo = (EditText) onayView.findViewById(R.id.belgeNo);
        editTextMusteriSiparisNo = (EditText) onayView.findViewById(R.id.musteriSiparisNo);

        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        Genel.panelRenkAyar(sqlite,(View)onayView.findViewById(R.id.ustpanel));

        Cursor cursor;
        String selectQueryPlasiyerler = "SELECT CARI_ADRES, GONDERIM_ADRESI, BELGE_YETKILISI, NAKLIYE_ODEME_TIPI, KARSI_SIPARIS_NO, IFNULL(VADE,0) AS VADE, ACIKLAMA, BELGENO FROM SIPARIS WHERE ID=" + Genel.Foregen_Key;
        cursor = sqlite.getDtb().rawQuery(selectQueryPlasiyerler, null);
        long cariAdresno = 0, cariGonderimNo = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            cariAdresno = cursor.getLong(cursor.getColumnIndex("CARI_ADRES"));
            cariGonderimNo = cursor.getLong(cursor.getColumnIndex("GONDERIM_ADRESI"));
            secilenYetkili = cursor.getLong(cursor.getColumnIndex("BELGE_YETKILISI"));
            nakliyeOdemeTipi = cursor.getLong(cursor.getColumnIndex("NAKLIYE_ODEME_TIPI"));
            editTextMusteriSiparisNo.setText(cursor.getString(cursor.getColumnIndex("KARSI_SIPARIS_NO")));
            editTextCariVadesi.setText(cursor.getString(cursor.getColumnIndex("VADE")));
            // The term is read twice from the same column: once as text for the box and once as an
            // integer for vade.
            vade = cursor.getInt(cursor.getColumnIndex("VADE"));
            editTextBelgeAciklama.setText(cursor.getString(cursor.getColumnIndex("ACIKLAMA")));
            editTextBelgeNo.setText(cursor.getString(cursor.getColumnIndex("BELGENO")));
        }
        cursor.close();

        // Every change to the term box moves the due date. Text that does not parse, including
        // empty text, counts as 0, which gives today.
        editTextCariVadesi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Integer vade = 0;
                try {
                    vade = Integer.parseInt(s.toString());
                } catch (Exception ee) {
                }

                vadeDegis(vade);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adresBilgileriGetir(Genel.cariId, cariAdresno);
        gonderimAdresBilgileriniGetir(Genel.cariId, cariGonderimNo);

        ((EditText) onayView.findViewById(R.id.belgeNo)).setText(Genel.belgeNo);
        ((EditText) onayView.findViewById(R.id.siparisAciklama)).setText(siparisAciklama);
        ((TextView) onayView.findViewById(R.id.faturaTarih)).setText(Genel.faturaTarih);
        spinnerCariYetkilisi = (Spinner) onayView.findViewById(R.id.spCariYetkilisi);

        // The due date label reads from vadeTarihi as loaded by siparisDetayGetir.
        textViewFaturaVadeTarihi = (TextView) onayView.findViewById(R.id.faturaVadeTarih);
        textViewFaturaVadeTarihi.setText(Genel.tarihDuzeltSetDMYNoktali(vadeTarihi));

        ArrayList<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        sqlite.connect();
        // Same ordering as in the header panel: the saved contact first, "Yeni" appended last.
        cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM CARI_YETKILILER WHERE CARI=" + Genel.cariId + " " +
                "ORDER BY CASE WHEN ID=" + secilenYetkili + " THEN 999999999 ELSE 1 END DESC", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                spinnerItems.add(new SpinnerItem(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("AD"))));
            }
        }
        cursor.close();
        spinnerItems.add(new SpinnerItem((long) 0, "Yeni"));
        SpinnerItemAdapter siAdapter = new SpinnerItemAdapter(this, spinnerItems);
        spinnerCariYetkilisi.setAdapter(siAdapter);
        spinnerCariYetkilisi.setOnItemSelectedListener(yetkiliSec);

        ArrayList<SpinnerItem> odemeTipleri = new ArrayList<SpinnerItem>();
        Cursor c;
        String sonSatirSQL2 = "SELECT ID,AD FROM NAKLIYE_ODEME_TIPI ORDER BY CASE WHEN ID=" + nakliyeOdemeTipi + " THEN 9999999 ELSE 0 END DESC";
        c = sqlite.getDtb().rawQuery(sonSatirSQL2, null);
        // The blank entry goes first only when no transport type is saved. The query rows follow
        // with the saved one at the top.
        if (nakliyeOdemeTipi == 0) {
            odemeTipleri.add(new SpinnerItem((long) 0, ""));
        }
        while (c.moveToNext()) {
            odemeTipleri.add(new SpinnerItem(c.getLong(0), c.getString(1)));
        }
        c.close();

        spinnerNakliyeOdemeTipi = (Spinner) onayView.findViewById(R.id.spNakliyeOdemeTipi);
        siAdapter = new SpinnerItemAdapter(this, odemeTipleri);
        spinnerNakliyeOdemeTipi.setAdapter(siAdapter);
        spinnerNakliyeOdemeTipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                nakliyeOdemeTipi = ((SpinnerItem) adapterView.getItemAtPosition(i)).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<SpinnerItem> sevkSekilleri = new ArrayList<SpinnerItem>();
        if (sevkSekli == 0) {
            sevkSekilleri.add(new SpinnerItem((long) 0, ""));
        }
        String sonSatirSQL3 = "SELECT ID,AD FROM SEVK_SEKLI ORDER BY CASE WHEN ID=" + sevkSekli + " THEN 9999999 ELSE 0 END DESC";
        c = sqlite.getDtb().rawQuery(sonSatirSQL3, null);
        while (c.moveToNext()) {
            sevkSekilleri.add(new SpinnerItem(c.getLong(0), c.getString(1)));
        }
        c.close();

        spinnerSevkSekli = (Spinner) onayView.findViewById(R.id.spSevkSekli);
        siAdapter = new SpinnerItemAdapter(this, sevkSekilleri);
        spinnerSevkSekli.setAdapter(siAdapter);
        spinnerSevkSekli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sevkSekli = ((SpinnerItem) adapterView.getItemAtPosition(i)).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sqlite.disconnect();

        // Same type filter as the header panel, keyed by Genel.islemTuru and purchase-price
        // visibility.
        String siparisTurleriIN = "";
        switch (Genel.islemTuru) {
            case 3:
                siparisTurleriIN = Genel.zenvilix.isAlisFiyatiGorur() ? "1,2" : "2";
                break;
            case 4:
                siparisTurleriIN = Genel.zenvilix.isAlisFiyatiGorur() ? "5,6" : "6";
                break;
            case 30:
                siparisTurleriIN = Genel.zenvilix.isAlisFiyatiGorur() ? "3,4" : "3";
                break;
        }
        sqlite.connect();
        ArrayList<SpinnerItem> siparisTurleri = new ArrayList<SpinnerItem>();
        String sonSatirSQL5 = "SELECT ID,AD FROM SIPARIS_TURU WHERE ID IN(" + siparisTurleriIN + ") ORDER BY CASE WHEN ID=" + Genel.siparisTuru + " THEN 0 ELSE 1 END,ID ";
        c = sqlite.getDtb().rawQuery(sonSatirSQL5, null);
        while (c.moveToNext()) {
            siparisTurleri.add(new SpinnerItem(c.getInt(c.getColumnIndex("ID")), c.getString(c.getColumnIndex("AD"))));
        }
        c.close();
        sqlite.disconnect();
        final Spinner spinerSiparisTuru = (Spinner) onayView.findViewById(R.id.SpSiparisTuru);
        SpinnerItemAdapter siparisTuruAdapter = new SpinnerItemAdapter(this, siparisTurleri);
        spinerSiparisTuru.setAdapter(siparisTuruAdapter);
        // In this dialog the type pick sets Genel.siparisTuru directly, with no overdue-payment
        // check and no discount reload, and stores the position in SABIT_TUR.
        spinerSiparisTuru.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       final int secilen, long arg3) {
                Sqlite s = new Sqlite();
                s.connect();
                Genel.siparisTuru = (int) ((SpinnerItem) arg0.getItemAtPosition(secilen)).getId();
                if (Genel.islemTuru == 3) {
                    s.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + secilen + " WHERE ID=3");
                } else if (Genel.islemTuru == 4) {
                    s.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + secilen + " WHERE ID=5");
                } else if (Genel.islemTuru == 30) {
                    s.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + secilen + " WHERE ID=6");
                }
                s.disconnect();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        if (Genel.siparisDetayList.size() > 0) {
            spinerSiparisTuru.setEnabled(false);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(onayView);

        (onayView.findViewById(R.id.onaylaBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A transport payment type is required. Without one the dialog stays open and a
                // message is shown.
                if (nakliyeOdemeTipi == 0) {
                    Genel.mesajVer(getString(R.string.nakiyeOdemesiSecilmedi), SiparisDetay.this);
                    return;
                }
                // The dialog closes before the header is saved, then the save menu opens.
                alertDialogOnay.dismiss();
                // With uygunFiyatla true the discount rate and the panel's type spinner are not
                // read, so the type stays as this dialog set it in Genel.siparisTuru.
                siparisBaslikGuncelle(true);

                AlertDialog.Builder builder = new AlertDialog.Builder(SiparisDetay.this);

                builder.setCancelable(false);

                builder.setItems(new CharSequence[]
                        {getString(R.string.kaydet), getString(R.string.kaydetGonder), getString(R.string.vazgec)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        kaydetSqlite(false);
                                        dialog.dismiss();
                                        break;
                                    case 1:
                                        kaydetSqlite(true);
                                        dialog.dismiss();
                                        break;
                                    case 2:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                builder.create().show();
            }
        });
        (onayView.findViewById(R.id.iptalBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reloads the lines, which also rewrites the header totals, then closes the
                // dialog.
                siparisDetayGetir();
                alertDialogOnay.dismiss();
            }

        });
        alertDialogOnay = builder.create();
        alertDialogOnay.setCancelable(false);
        alertDialogOnay.show();
    }

    /**
     * Button entry to the same totals dialog as the long press.
     */
    public void fiyatDetayClick(View v) {
        onLongClick(null);
    }

    /**
     * Offers the last invoice or order of this customer (one document), the last N of either, or
     * cancel. The first two start sonSatisGetir directly, the next two ask for N.
     */
    public void sonSatislarClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.islemler));
        builder.setItems(new CharSequence[]
                        {getString(R.string.sonFatura), getString(R.string.sonsiparis),
                                getString(R.string.sonnfatura), getString(R.string.sonnsiparis),getString(R.string.iptal)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                new sonSatisGetir(0, 1).execute();
                                dialog.dismiss();
                                break;
                            case 1:
                                new sonSatisGetir(1, 1).execute();
                                dialog.dismiss();
                                break;
                            case 2:
                                sayiSor(0);
                                dialog.dismiss();
                                break;
                            case 3:
                                sayiSor(1);
                                dialog.dismiss();
                                break;
                            case 4:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Asks how many recent documents to read. An empty answer counts as 1.
     */
    private void sayiSor(final int islem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.belgeSayisiGiriniz));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int sayi;
                if (input.getText().toString().length() > 0) {
                    sayi = Integer.parseInt(input.getText().toString());
                } else {
                    sayi = 1;
                }
                new sonSatisGetir(islem, sayi).execute();
            }
        });
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Opens the line screen for the head of Genel.cokluSecimList, found by exact active barcode,
     * with auto-add on. A zero price is not sent, nor is a discount that is empty or just "+". If
     * nothing is found it shows a toast and starts nothing.
     */
    private void cokluUrunEkle(Sqlite s){

        Genel.otomatikEkle=true;
        String barkod = Genel.cokluSecimList.get(0).getBarkod();
        Cursor c;
        s.connect();
        String sonSatirSQL = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, STOK_BARKOD.IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM_ID, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN" +
                " FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK" +
                " INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID" +
                " INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM" +
                " WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?";
        c = s.getDtb().rawQuery(sonSatirSQL, new String[]{String.valueOf(barkod)});
        if(c.getCount()>0) {

            c.moveToFirst();
            Intent stokEkle = new Intent(this, FaturaDetaySatirHesap.class);
            stokEkle.putExtra("ID", c.getLong(c.getColumnIndex("ID")));
            stokEkle.putExtra("AD", c.getString(c.getColumnIndex("AD")));
            stokEkle.putExtra("BARKOD", barkod);
            stokEkle.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
            stokEkle.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM_ID")));
            stokEkle.putExtra("STOK_CINSI", c.getString(c.getColumnIndex("STOK_CINSI")));
            stokEkle.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
            stokEkle.putExtra("ASORTIKONTROLETME", "1");
            if (Genel.cokluSecimList.get(0).getFiyat().compareTo(BigDecimal.ZERO) != 0)
                stokEkle.putExtra("BIRIMFIYAT", Genel.cokluSecimList.get(0).getFiyat().toString());
            if (Genel.cokluSecimList.get(0).getIskonto() != null &&
                    !Genel.cokluSecimList.get(0).getIskonto().equals("") &&
                    !Genel.cokluSecimList.get(0).getIskonto().equals("+"))
                stokEkle.putExtra("ISKONTO", Genel.cokluSecimList.get(0).getIskonto());

            c.close();
            s.disconnect();

            startActivityForResult(stokEkle, 2);
        }else{
            c.close();
            s.disconnect();
            Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
        }

    }

	/**
	 * Opens the totals dialog. The document discount rate can be edited there, and so can the
	 * rounding when prices may be changed. OK writes the totals to the header unless the order is
	 * transferred. Returning false leaves the long click unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		final SiparisDetayToplam siparisDetayToplam = new SiparisDetayToplam();
		siparisDetayToplam.hesapla(false);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View promptView = inflater.inflate(R.layout.activity_faturatoplam, null);

		// Shows lines and quantity as "lines/total". Example: three lines of 2, 5 and 1 with no
		// free quantity show "3/8".
		String txt = Genel.siparisDetayList.size() + "/" + Genel.Formatla(siparisDetayToplam.getUrunlerinToplamAdedi());
		((TextView) promptView.findViewById(R.id.urunAdedi)).setText(txt);
		((TextView) promptView.findViewById(R.id.satirToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getSatirToplam()));
		((TextView) promptView.findViewById(R.id.kdvToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getKdvToplam()));
		((TextView) promptView.findViewById(R.id.otvToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getOtvToplam()));
		((TextView) promptView.findViewById(R.id.tevkifatTXT)).setText(Genel.Formatla(siparisDetayToplam.getTevkifat()));
		((TextView) promptView.findViewById(R.id.iskontoToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getIskontoToplam()));

		((TextView) promptView.findViewById(R.id.fisIskontoToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getSiparisIskontoToplam()));
		((TextView) promptView.findViewById(R.id.genelToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getGenelToplam()));

		final EditText editTextfisIskontoOran = ((EditText) promptView.findViewById(R.id.fisIskontoOranTXT));
		editTextfisIskontoOran.setText(siparisDetayToplam.getSiparisIskontoOran());
		editTextfisIskontoOran.setEnabled(!Genel.isAktarildi);
		editTextfisIskontoOran.setSelection(editTextfisIskontoOran.getText().toString().length());
		editTextfisIskontoOran.addTextChangedListener(new TextWatcher() {
			private String eskiIskonto = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A lone "+" or "." is cleared at once instead of being parsed.
				if (s.toString().length() == 1 && (s.toString().equals("+") || s.toString().equals("."))) {
					editTextfisIskontoOran.setText("");
					return;
				}

				// Discount rate must stay between 0 and 100; otherwise the previous value is restored
				Decimal d = Genel.indirimYuzdesi(s.toString());
				if (d.KUCUKMUYUM_0_DAN() || d.BUYUK_MUYUM(new Decimal(100))) {
					editTextfisIskontoOran.setText(Genel.iskontoDuzelt(eskiIskonto));
					Toast.makeText(SiparisDetay.this, getString(R.string.iskontoyuzdenBuyukolamaz), Toast.LENGTH_LONG).show();
					return;
				}

				// Setting the rate re-runs satirHesap and kaydet on every line and rebuilds the
				// sums, so lines change while typing, before OK is pressed.
				siparisDetayToplam.setSiparisIskontoOran(Genel.iskontoDuzelt(s.toString()));
				// The displayed document discount is (line total − line discounts) / 100 × rate.
				// Example: 1000 − 100 = 900, and at 10% this shows 90.
				String str = Genel.Formatla(siparisDetayToplam.getSatirToplam().subtract(siparisDetayToplam.getIskontoToplam())
						.divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.indirimYuzdesi(s.toString()).deger));
				((TextView) promptView.findViewById(R.id.fisIskontoToplamTXT)).setText(str);

				((TextView) promptView.findViewById(R.id.satirToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getSatirToplam()));
				((TextView) promptView.findViewById(R.id.kdvToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getKdvToplam()));
				((TextView) promptView.findViewById(R.id.otvToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getOtvToplam()));
				((TextView) promptView.findViewById(R.id.tevkifatTXT)).setText(Genel.Formatla(siparisDetayToplam.getTevkifat()));
				((TextView) promptView.findViewById(R.id.iskontoToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getIskontoToplam()));
				((TextView) promptView.findViewById(R.id.genelToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The text before each change is kept, so an out-of-range rate can be put back.
				eskiIskonto = editTextfisIskontoOran.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// After text is replaced the cursor is moved to the end.
				int select = editTextfisIskontoOran.getText().length();
				if (select != s.length())
					editTextfisIskontoOran.setSelection(select);
			}
		});

		final TextView textViewYuvarlama = ((TextView) promptView.findViewById(R.id.yuvarlamaTXT));
		// The rounding box can be edited only when the user may change prices, and never on
		// transferred orders.
		if (!Genel.zenvilix.isFiyatDegistirme()) {
			textViewYuvarlama.setEnabled(false);
		} else {
			textViewYuvarlama.setText(Genel.Formatla(yuvarlamaAltToplamDetay));
			textViewYuvarlama.setEnabled(!Genel.isAktarildi);
			textViewYuvarlama.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					BigDecimal yuvarlama;
					try {
						if (s.toString().replace(".", "").trim().length() > 0) {
							yuvarlama = new BigDecimal(s.toString());

							// Rounding amount may not exceed the grand total
							if (yuvarlama.compareTo(siparisDetayToplam.getGenelToplam()) > 0) {
								textViewYuvarlama.setText(yuvarlamaAltToplamDetay.toPlainString());
								Toast.makeText(SiparisDetay.this, getString(R.string.yuvarlamaTutardanFazlaOlamaz), Toast.LENGTH_LONG).show();
								return;
							}
							// The accepted rounding goes straight into the field, so OK and later
							// total calculations use it.
							yuvarlamaAltToplamDetay = yuvarlama;
						} else
							yuvarlamaAltToplamDetay = Genel.SIFIR;

						((TextView) promptView.findViewById(R.id.genelToplamTXT))
								.setText(Genel.Formatla(siparisDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));
					} catch (Exception e) {
						// Text that does not parse sets the rounding to zero without refreshing
						// the total on screen.
						yuvarlamaAltToplamDetay = Genel.SIFIR;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
		((TextView) promptView.findViewById(R.id.genelToplamTXT)).setText(Genel.Formatla(siparisDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		alertDialogBuilder.setTitle(R.string.faturaAltToplam);
		alertDialogBuilder.setCancelable(false);
		// For open orders OK writes the rate, discount, tax, withholding, rounding and net total
		// to the header and refreshes the total on screen. Transferred orders only close.
		alertDialogBuilder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (!Genel.isAktarildi) {
					// Net total = grand total − rounding. Example: 1180.40 − 0.40 stores 1180.00.
					BigDecimal genelToplam = siparisDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay);
					Sqlite sqlite = new Sqlite();
					sqlite.connect();
					sqlite.execSQL("UPDATE SIPARIS SET SIPARIS_ISKONTO_ORAN = '" + sqlMetni(siparisDetayToplam.getSiparisIskontoOran()) + "',SIPARIS_ISKONTO_TOPLAM = "
							+ siparisDetayToplam.getSiparisIskontoToplam() + ",KDV_TOPLAM = " + siparisDetayToplam.getKdvToplam() + ",OTV_TOPLAM = "
							+ siparisDetayToplam.getOtvToplam() + ",TEFKIFAT_TOPLAM = " + siparisDetayToplam.getTevkifat() + ",YUVARLAMA=" + yuvarlamaAltToplamDetay + ",GENELTOPLAM="
							+ genelToplam + " WHERE ID=" + Genel.Foregen_Key);
					sqlite.disconnect();

					((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(genelToplam));
				}
				dialog.dismiss();
			}
		});
		alertDialogBuilder.create().show();
		return false;
	}

	/**
	 * An order with no lines has its header deleted before the screen closes. An order with lines
	 * stays as it is.
	 */
	public void SiparisIptalClick(View v) {
		if (Genel.siparisDetayList.size() == 0) {
			Sqlite sqlite = new Sqlite();
			sqlite.connect();
			sqlite.execSQL("DELETE FROM SIPARIS WHERE ID=" + Genel.Foregen_Key);
			sqlite.disconnect();
		}
		finish();
	}

	/**
	 * Doubles single quotes so the value fits in a quoted SQL text. A null becomes the text
	 * "null".
	 */
	private static String sqlMetni(Object deger) {
		return String.valueOf(deger).replace("'", "''");
	}

	/**
	 * Opens its own connection for callers that have none.
	 */
	private void siparisDetayGetir() {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		siparisDetayGetir(sqlite);
		sqlite.disconnect();
	}

    /**
     * Reloads the header into Genel and the fields, rebuilds the line list from SIPARIS_DETAY,
     * fills in missing packaging data, writes the recomputed totals back to SIPARIS, and resets
     * the list adapter and its long-press menu.
     */
    private void siparisDetayGetir(Sqlite sqlite) {
        // CARI_ADRES is joined on the customer, not on the order's address, so a customer with
        // several addresses gives several rows, of which only the first is read. A customer with
        // no address gives none, and nothing reloads.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT CARI.AD, SIPARIS.BELGENO, SIPARIS.SIPARIS_TARIHI, SIPARIS.SIPARIS_ISKONTO_ORAN , CARI_ADRES.ADRES, SIPARIS.SIPARIS_TURU, SIPARIS.GENELTOPLAM, SIPARIS_TURU.AD AS SIPARIS_TURU_AD, SIPARIS.LOKASYON , CARI.ID, SIPARIS.ACIKLAMA, SIPARIS.TERMIN_TARIHI, SIPARIS.VADE_TARIHI, SIPARIS.DOVIZ_AD, SIPARIS.DOVIZ_KUR , SIPARIS.YUVARLAMA, IFNULL(SIPARIS.STOK_FIYAT_AD, CARI.STOK_FIYAT_AD) AS STOK_FIYAT_AD FROM SIPARIS INNER JOIN CARI ON SIPARIS.CARI = CARI.ID INNER JOIN CARI_ADRES ON CARI.ID = CARI_ADRES.CARI INNER JOIN SIPARIS_TURU ON SIPARIS.SIPARIS_TURU = SIPARIS_TURU.ID WHERE SIPARIS.ID=" + Genel.Foregen_Key, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Genel.ad = cursor.getString(cursor.getColumnIndex("AD"));
            Genel.belgeNo = cursor.getString(cursor.getColumnIndex("BELGENO"));
            Genel.faturaTarih = cursor.getString(cursor.getColumnIndex("SIPARIS_TARIHI"));
            Genel.siparisIskontoOran = cursor.getString(cursor.getColumnIndex("SIPARIS_ISKONTO_ORAN"));
            Genel.siparisTuru = cursor.getInt(cursor.getColumnIndex("SIPARIS_TURU"));
            Genel.siparisLokasyon = cursor.getLong(cursor.getColumnIndex("LOKASYON"));
            Genel.cariId = cursor.getLong(cursor.getColumnIndex("ID"));
            // The order's own price list wins. When it is null, the customer's list is used.
            Genel.cariStokFiyatAd = cursor.getLong(cursor.getColumnIndex("STOK_FIYAT_AD"));
            Genel.dovizAd = cursor.getInt(cursor.getColumnIndex("DOVIZ_AD"));
            // new BigDecimal(double) takes the double's exact binary value, so the rate can carry
            // many more digits than were stored.
            Genel.dovizKur = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("DOVIZ_KUR")));
            yuvarlamaAltToplamDetay = new BigDecimal(cursor.getString(cursor.getColumnIndex("YUVARLAMA")));
            siparisAciklama = cursor.getString(cursor.getColumnIndex("ACIKLAMA"));
            vadeTarihi = cursor.getString(cursor.getColumnIndex("VADE_TARIHI"));
            TextView tvTur = (TextView) findViewById(R.id.BelgeNoTarih);
            tvTur.setText(Genel.belgeNo.concat(" / ").concat(Genel.faturaTarih));

            TextView cariToplam = (TextView) findViewById(R.id.faturaToplam);
            String faturaToplamS = cursor.getString(cursor.getColumnIndex("GENELTOPLAM"));
            if (faturaToplamS != null) {
                cariToplam.setText(Genel.Formatla(new BigDecimal(faturaToplamS)));
            } else
                cariToplam.setText("0");
            Genel.siparisDetayList.clear();
            // siparis toplam nesnesi
            SiparisDetayToplam stadet = new SiparisDetayToplam();

            // Rows with a negative SIRA get the highest sort key and come first. All other rows
            // follow by ID descending, so the newest lines are at the top.
            Cursor cursorSiparisDet = sqlite.getDtb().rawQuery("SELECT * FROM SIPARIS_DETAY WHERE SIPARIS=" + Genel.Foregen_Key + " ORDER BY CASE WHEN SIRA<0 THEN 99999999999999 ELSE ID END DESC", null);
            int SiparisDetayPosition = 0;
            while (cursorSiparisDet.moveToNext()) {

                // In large-screen mode every line is created with its auto-add flag set to 1.
                int isOtomatikEkleyebilir = (isBuyukEkran) ? 1 : 0;

                BigDecimal miktarStokBirimFisOtv = BigDecimal.ZERO;
                BigDecimal carpanStokBirimFisOtv = BigDecimal.ZERO;
                long stokBirimFisOtv = 0;
                String ambalajBirimAdFisOtv = "";

                // Each packaging column is read in its own try. A null or unparsable value keeps
                // its 0 or empty default, which the completion step below then treats as missing.
                try { stokBirimFisOtv = cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("AMBALAJ_BIRIMI")); } catch (Exception ex) { ex.printStackTrace(); }
                try { ambalajBirimAdFisOtv = cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("AMBALAJ_BIRIMI_AD")); } catch (Exception ex) { ex.printStackTrace(); }
                try { miktarStokBirimFisOtv = new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("AMBALAJ_MIKTARI"))); } catch (Exception ex) { ex.printStackTrace(); }
                try { carpanStokBirimFisOtv = new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("AMBALAJ_CARPANI"))); } catch (Exception ex) { ex.printStackTrace(); }
                long stokId = cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("STOK"));
                long stokBirim = cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("STOK_BIRIM"));
                BigDecimal carpan = new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("CARPAN")));
                BigDecimal miktarFis = new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("MIKTAR_FIS")));
                // Eksik ambalaj bilgileri varsayılan ambalajdan, o yoksa satırın kendi biriminden tamamlanır.
                if (stokBirimFisOtv == 0 || miktarStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0 || carpanStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) {
                    // IFNULL makes a null VARSAYILAN_AMBALAJ count as default packaging. Example:
                    // MIKTAR_FIS 24 with no packaging data and a default row with CARPAN 12 gives
                    // that row's unit, multiplier 12 and package quantity 24 / 12 = 2.
                    Cursor cursorStokStokBirim = sqlite.getDtb().rawQuery("SELECT STOK_BIRIM, IFNULL(CARPAN,1) AS CARPAN FROM STOK_STOK_BIRIM WHERE STOK=" + stokId + " AND IFNULL(VARSAYILAN_AMBALAJ,1)=1", null);
                    if (cursorStokStokBirim.getCount() > 0 && cursorStokStokBirim.moveToFirst()) {
                        if (stokBirimFisOtv == 0) { // Ambalaj birimi eksikse varsayılan ambalajın birimini ata.
                            stokBirimFisOtv = cursorStokStokBirim.getLong(cursorStokStokBirim.getColumnIndex("STOK_BIRIM"));
                        }
                        if (carpanStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) { // Ambalaj çarpanı eksikse varsayılan ambalajın çarpanını ata.
                            carpanStokBirimFisOtv = BigDecimal.valueOf(cursorStokStokBirim.getDouble(cursorStokStokBirim.getColumnIndex("CARPAN")));
                        }
                        if (miktarStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) { // Eğer ambalaj miktarı eksikse, miktarın bölünmesyle elde edilen değeri ata.
                            miktarStokBirimFisOtv = miktarFis.divide(carpanStokBirimFisOtv, 8, RoundingMode.HALF_UP);
                        }
                    } else {
                        // With no default packaging row, the line's own unit, multiplier and
                        // quantity fill the gaps, so every loaded line has packaging values.
                        stokBirimFisOtv = (stokBirimFisOtv == 0) ? stokBirim : stokBirimFisOtv;
                        carpanStokBirimFisOtv = (carpanStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) ? carpan : carpanStokBirimFisOtv;
                        miktarStokBirimFisOtv = (miktarStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) ? miktarFis : miktarStokBirimFisOtv;
                    }
                    Enums.closeCursor(cursorStokStokBirim);
                }

                // The line is built from the row and the packaging values. Its position is the
                // cursor position, which matches its index in the list.
                Genel.siparisDetayList.add(new SiparisTanimlar(SiparisDetay.this,
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("ID")),
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("SIPARIS")),
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("LOKASYON")),
                        stokId,
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("STOK_CINSI")),
                        stokBirim,
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("BARKOD")),
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("DOVIZ_AD")),
                        carpan,
                        miktarFis,
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("MIKTAR_BEDELSIZ"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("ANLASMA_FIYAT"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("FIYAT"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("DAHIL_FIYAT"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("TUTAR"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("DAHIL_TUTAR"))),
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("ISKONTO")),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("ISKONTO_HESAP"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("OTV_ORAN"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("OTV_TUTAR"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KDV_TOPTAN"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("TEVKIF"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KUR"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("FIYAT_FARKI"))),
                        cursorSiparisDet.getInt(cursorSiparisDet.getColumnIndex("SERINO_ZORUNLU")),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("YEREL_KARSI_FIYAT"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("HK_MIKTAR_FIS"))),
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("AD")),
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KOLI_BARKODU")),
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KOD")),
                        fontSize1,
                        fontSize2,
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KAB"))),
                        cursorSiparisDet.getPosition(),
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("SIRA")),
                        "",
                        isOtomatikEkleyebilir,
                        ambalajBirimAdFisOtv,
                        stokBirimFisOtv,
                        miktarStokBirimFisOtv,
                        carpanStokBirimFisOtv,
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("STOK_FIYAT_AD"))
                ));

                // The list was cleared before this loop, so SiparisDetayPosition always points at
                // the line just added.
                stadet.setSatirToplam(stadet.getSatirToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getTutar()));
                stadet.setKdvToplam(stadet.getKdvToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamKdv()));
                stadet.setOtvToplam(stadet.getOtvToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamOtv()));
                stadet.setIskontoToplam(stadet.getIskontoToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamSatisIskontosu()));
                stadet.setSiparisIskontoToplam(stadet.getSiparisIskontoToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamFisIskontosu()));
                stadet.setTevkifat(stadet.getTevkifat().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamTevkif()));
                SiparisDetayPosition = SiparisDetayPosition + 1;
            }
            cursorSiparisDet.close();

            // setSiparisIskontoOran re-runs satirHesap and kaydet on every loaded line, clears
            // stadet and rebuilds all its sums with hesapla(true). The totals written below come
            // from that pass, including the rounding in yuvarlamaAltToplamDetay.
            stadet.setSiparisIskontoOran(Genel.siparisIskontoOran);

            // The net total also subtracts the rounding, so the header and the screen show the
            // amount after rounding.
            BigDecimal genelToplamNet = stadet.getGenelToplamNet();

            cariToplam.setText(Genel.Formatla(genelToplamNet));

            // The header totals are written back on every reload, keeping SIPARIS in step with its
            // lines after each add, edit or delete.
            sqlite.execSQL("UPDATE SIPARIS SET SATIR_TOPLAM=" + stadet.getSatirToplam()
                    + ", SATIR_ISKONTO_TOPLAM=" + stadet.getIskontoToplam()
                    + ", SIPARIS_ISKONTO_TOPLAM=" + stadet.getSiparisIskontoToplam()
                    + ", KDV_TOPLAM=" + stadet.getKdvToplam()
                    + ", TEFKIFAT_TOPLAM=" + stadet.getTevkifat()
                    + ", OTV_TOPLAM=" + stadet.getOtvToplam()
                    + ", GENELTOPLAM=" + Genel.stringToNumber(genelToplamNet)
                    + " WHERE ID=" + Genel.Foregen_Key);
        }
        cursor.close();

        SiparisTanimlarAdapter siparisTanimlarAdapter = new SiparisTanimlarAdapter(
                SiparisDetay.this, Genel.siparisDetayList);
        listViewSiparis.setAdapter(siparisTanimlarAdapter);

        // A long press on an open order offers edit, delete line, or delete the whole order.
        // Transferred orders ignore it.
        listViewSiparis.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                if (!Genel.isAktarildi) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SiparisDetay.this);
                    dialog.setItems(new CharSequence[]{getString(R.string.duzenle),
                            getString(R.string.sil), getString(R.string.tumunuSil)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final Sqlite sqlText = new Sqlite();
                                    switch (which) {
                                        case 0:
                                            // Edit goes through stokDuzenle without auto-add, so
                                            // the user can change the line.
                                            SiparisTanimlar itemTanimlar = (SiparisTanimlar) parent.getItemAtPosition(position);
                                            stokDuzenle(sqlText, itemTanimlar, false);
                                            dialog.dismiss();
                                            break;
                                        case 1:
                                            sqlText.connect();
                                            // Deletes by the id the adapter reports for the row,
                                            // then reloads the lines on the same connection, which
                                            // also rewrites the header totals.
                                            sqlText.execSQL("DELETE FROM SIPARIS_DETAY WHERE ID=" + id);
                                            Genel.siparisDetayList.clear();
                                            siparisDetayGetir(sqlText);
                                            sqlText.disconnect();
                                            dialog.dismiss();
                                            break;
                                        case 2:
                                            sqlText.connect();
                                            // Deletes the header and all its lines, empties the
                                            // shared list and closes the screen.
                                            sqlText.execSQL("DELETE FROM SIPARIS WHERE ID=" + Genel.Foregen_Key);
                                            sqlText.execSQL("DELETE FROM SIPARIS_DETAY WHERE SIPARIS=" + Genel.Foregen_Key);
                                            sqlText.disconnect();
                                            Genel.siparisDetayList.clear();
                                            dialog.dismiss();
                                            finish();
                                            break;
                                    }
                                }
                            });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }

                return false;
            }
        });
    }

    /**
     * Large screen: the line is deleted at once and its values go back into the form, to be added
     * again through satirEkleClick. Compact: FaturaDetaySatirHesap opens for that line under code
     * 1 with Genel.isGuncellemeMi set. otomatikEkle marks a re-pricing pass.
     */
    private void stokDuzenle(Sqlite sqlText, SiparisTanimlar itemTanimlar, boolean otomatikEkle) {
        if (isBuyukEkran) {
            sqlText.connect();
            sqlText.execSQL("DELETE FROM SIPARIS_DETAY WHERE ID=" + itemTanimlar.getId());
            Genel.siparisDetayList.clear();
            siparisDetayGetir(sqlText);
            sqlText.disconnect();

            // The form is filled by a fresh search, so price and packaging come from the current
            // price list before the line's own values are restored on top.
            barkoddanAraBuyukEkran(itemTanimlar.getBarkod());
            editTextMiktar.setText(itemTanimlar.getMiktarFis().toPlainString());
            editTextIskonto.setText(itemTanimlar.getIskonto());
            // When re-pricing, the fresh price from the search is kept and the line is added at
            // once. When editing, the line's old price is restored for the user to change.
            if (otomatikEkle) {
                satirEkleClick(null, true);
            } else {
                editTextFiyat.setText(itemTanimlar.getFiyat().toPlainString());
            }

        } else {
            Genel.isBirlikteSatilanUrun = false;

            // Düzenlenecek ürünün fişe eklendiği şekliyle, barkoda göre FaturaDetaySatirHesap'ı açar.
            Intent event = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
            event.putExtra("ID", itemTanimlar.getStok());
            event.putExtra("AD", itemTanimlar.getAd());
            // As in FaturaDetay: a case line sends the case barcode as BARKOD and its unit barcode as IC_BARKOD.
            boolean koliMi = !Genel.nullToString(itemTanimlar.getKoliBarkod()).isEmpty();
            event.putExtra("BARKOD", koliMi ? itemTanimlar.getKoliBarkod() : itemTanimlar.getBarkod());
            event.putExtra("FIS_SATIR_ID", String.valueOf(itemTanimlar.getId()));
            event.putExtra("IC_BARKOD", koliMi ? itemTanimlar.getBarkod() : "");
            sqlText.connect();
            // The STOK_STOK_BIRIM id is found from the line's unit and stock, since the line
            // stores only those two.
            String SAS_ID = SqliteData.getString(sqlText, "SELECT ID FROM STOK_STOK_BIRIM WHERE STOK_BIRIM=" + itemTanimlar.getStokBirim() + " AND STOK=" + itemTanimlar.getStok());
            sqlText.disconnect();
            event.putExtra("STOK_STOK_BIRIM", SAS_ID);

            // These flags tell the line screen it is updating an order line. A re-pricing pass
            // also sends STOK_FIYAT_AD_GUNCELLE.
            Genel.isGuncellemeMi = true;
            Genel.isSiparisMi = true;
            Genel.otomatikEkle = otomatikEkle;
            if (otomatikEkle) {
                event.putExtra("STOK_FIYAT_AD_GUNCELLE", "1");
            }
            startActivityForResult(event, 1);
        }
    }

    /**
     * A new order first needs a header from SiparisBaslik, which returns under code 0. If
     * Genel.iptal is already set, the screen closes instead.
     */
    private void yeniSiparis()
    {
        if(!Genel.iptal)
            startActivityForResult(new Intent(SiparisDetay.this,
                    SiparisBaslik.class), 0);
        else
            finish();

    }

    /**
     * Attaches the three search listeners: the name pick in the compact box, Enter in the compact
     * box, and Enter in the code box.
     */
    private void urunAdiBarkodClickAyarlari() {
        textViewAutoCompleteUrunAdiBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                Sqlite klite=new Sqlite();
                Long sId;
                // The id comes from the preloaded name map when it has the name, or otherwise from
                // an exact active name match. A name found in neither gives a null id, which
                // matches no row, and a toast follows.
                if (prmt.containsKey(String.valueOf(parent.getItemAtPosition(position)))) {
                    sId = Long.valueOf(prmt.get(String.valueOf(parent.getItemAtPosition(position))));
                } else {
                    klite.connect();
                    Cursor c = klite.getDtb().rawQuery("SELECT ID FROM STOK WHERE AKTIF=1 AND AD=?", new String[]{String.valueOf(parent.getItemAtPosition(position))});
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        sId = c.getLong(0);
                    } else {
                        sId = null;
                    }
                    c.close();
                    klite.disconnect();
                }
                Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked() ? true : false;
                Genel.isSiparisMi = true;
                klite.connect();
                // Settings row 50 restricts the result to the default unit, by adding VARSAYILAN=1
                // to the barcode join.
                Cursor c = klite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=" + 50 + " AND DEGER=1", null);
                String sorgu  = "";
                if (c.getCount() > 0) {
                    sorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK_BIRIM.AD AS STOK_BIRIM_AD, STOK_BARKOD.AD AS STOK_BARKOD_AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM AND STOK_STOK_BIRIM.VARSAYILAN=1 ";
                } else {
                    sorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK_BIRIM.AD AS STOK_BIRIM_AD, STOK_BARKOD.AD AS STOK_BARKOD_AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM";
                }
                // The id is compared as quoted text, so a null id becomes 'null' and matches
                // nothing.
                sorgu += " WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK.ID='" + sId + "'";
                c.close();
                c = klite.getDtb().rawQuery(sorgu, null);
                if (c.getCount() >0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(textViewAutoCompleteUrunAdiBarkod.getWindowToken(), 0);  //HideSoftKeyboard
                    }
                    Genel.isBirlikteSatilanUrun = false;
                    Genel.birlikteSatilan.clear();
                    Cursor crs = klite.getDtb().rawQuery("SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE STOK=" + sId, null);
                    // Bundles apply only to order types 2, 3 and 5. The first entry is the main
                    // product with id 0, quantity 1 and its list price, and each bundled row
                    // follows numbered from 1. The list then goes to BirlikteSatilanUrunler under
                    // code 11.
                    if (crs.getCount() > 0 && (Genel.siparisTuru == 2 || Genel.siparisTuru == 3 || Genel.siparisTuru == 5)) {
                        c.moveToFirst();
                        Long stokId = c.getLong(c.getColumnIndex("ID"));
                        Long stokStokBirim = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                        Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(0L, stokId, stokId, stokStokBirim, c.getString(c.getColumnIndex("BARKOD")), Genel.BIR, 1, StokFiyatiniGetir(sId,stokStokBirim,klite),1));
                        int sra = 1;
                        while (crs.moveToNext()) {
                            Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar((long)sra,stokId,crs.getLong(crs.getColumnIndex("STOK_ID")),crs.getLong(crs.getColumnIndex("STOK_STOK_BIRIM")),crs.getString(crs.getColumnIndex("BARKOD")),new BigDecimal(crs.getString(crs.getColumnIndex("MIKTAR"))),crs.getInt(crs.getColumnIndex("SECILECEKMI")),new BigDecimal(crs.getString(crs.getColumnIndex("EKFIYAT"))),crs.getInt(crs.getColumnIndex("SECILI"))));
                            sra++;
                        }
                        crs.close();
                        Intent intent = new Intent(SiparisDetay.this, BirlikteSatilanUrunler.class);
                        startActivityForResult(intent, 11);
                    } else {
                        // Several barcodes for the stock open a picker. The cursor has not moved
                        // yet, so moveToNext reads every row from the first.
                        if (c.getCount() > 1) {
                            crs.close();
                            final ArrayList<CokluSecimList> cokluSecimList = new ArrayList <>();
                            while (c.moveToNext()) {
                                cokluSecimList.add(new CokluSecimList(c.getLong(c.getColumnIndex("ID")),c.getString(c.getColumnIndex("BARKOD")),c.getString(c.getColumnIndex("STOK_BIRIM_AD")), Genel.SIFIR, new BigDecimal(c.getString(c.getColumnIndex("CARPAN"))), Genel.SIFIR, c.getString(c.getColumnIndex("STOK_BARKOD_AD"))));
                            }
                            ListView listView = new ListView(SiparisDetay.this);
                            listView.setAdapter(new CokluSecimListAdapter(SiparisDetay.this, cokluSecimList));
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SiparisDetay.this);
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setTitle(getString(R.string.barkodSecin));
                            alertDialogBuilder.setView(listView);
                            final AlertDialog dialog = alertDialogBuilder.create();
                            dialog.show();
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick( AdapterView <?> adapterView, View view, int i, long l) {
                                    // The picked barcode is looked up again for name, inner
                                    // barcode, unit and kind. The multiplier comes from the picked
                                    // list item.
                                    Intent intent = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
                                    Sqlite klite=new Sqlite();
                                    klite.connect();
                                    Cursor c = klite.getDtb().rawQuery("SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK_BIRIM.AD AS STOK_BIRIM_AD " +
                                            "FROM STOK " +
                                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                            "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                                            "WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?", new String[]{String.valueOf(cokluSecimList.get(i).getBarkod())});
                                    if (c.getCount() > 0) {
                                        c.moveToFirst();
                                        intent.putExtra("ID",cokluSecimList.get(i).getId());
                                        intent.putExtra("AD",c.getString(c.getColumnIndex("AD")));
                                        intent.putExtra("BARKOD",cokluSecimList.get(i).getBarkod());
                                        intent.putExtra("IC_BARKOD",c.getString(c.getColumnIndex("IC_BARKOD")));
                                        intent.putExtra("STOK_STOK_BIRIM",c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                                        intent.putExtra("STOK_CINSI",c.getString(c.getColumnIndex("STOK_CINSI")));
                                        intent.putExtra("CARPAN",cokluSecimList.get(i).getCarpan());
                                        dialog.dismiss();
                                        startActivityForResult(intent, 2);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
                                    }
                                    c.close();
                                    klite.disconnect();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // A single barcode goes straight to the line screen under code 2.
                            crs.close();
                            c.moveToFirst();
                            Intent intent = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
                            intent.putExtra("ID",sId);
                            intent.putExtra("AD",c.getString(c.getColumnIndex("AD")));
                            intent.putExtra("BARKOD",c.getString(c.getColumnIndex("BARKOD")));
                            intent.putExtra("IC_BARKOD",c.getString(c.getColumnIndex("IC_BARKOD")));
                            intent.putExtra("STOK_STOK_BIRIM",c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                            intent.putExtra("STOK_CINSI",c.getString(c.getColumnIndex("STOK_CINSI")));
                            intent.putExtra("CARPAN",c.getString(c.getColumnIndex("CARPAN")));
                            startActivityForResult(intent, 2);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
                }
                c.close();
                klite.disconnect();
            }
        });
        // Enter searches the trimmed text of the compact box as a barcode or a code, without
        // forced auto-add.
        textViewAutoCompleteUrunAdiBarkod.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( (keyCode == android.view.KeyEvent.KEYCODE_BACK)) {return false;}
                if(event.getAction()!=KeyEvent.ACTION_DOWN){ return false;}
                switch (keyCode){
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(textViewAutoCompleteUrunAdiBarkod.getWindowToken(), 0);  //HideSoftKeyboard
                        }
                        barkoddanAra(textViewAutoCompleteUrunAdiBarkod.getText().toString().trim(), false);//Manuel olarak girilen barkod yada ad bilgisi değerlendirmeye alınıyor...
                        break;
                }
                return false;
            }
        });
        // Enter in the code box runs the large-screen search. Non-down events are consumed.
        editTextKodBarkod.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == android.view.KeyEvent.KEYCODE_BACK)) { return false; }
                if (event.getAction() != KeyEvent.ACTION_DOWN) { return true; }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        barkoddanAraBuyukEkran(editTextKodBarkod.getText().toString());
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Compact search. It splits off a quantity prefix, decodes scale barcodes, and handles box
     * barcodes through koliIciBarkodKontrol. Otherwise it matches the barcode or exact code:
     * several hits open a picker, one hit opens bundles or the line screen, and no hit offers a
     * new stock card.
     */
    private void barkoddanAra(String _barkod, boolean _otomatikEkle) {
        Genel.isBirlikteSatilanUrun = false;
        barkod = _barkod;
        // "miktar*barkod" biçimindeki girişi ayır
        String[] parts = barkod.split("\\*");
        BigDecimal miktar = Genel.SIFIR;
        if (parts.length > 1) {
            try {
                // Example: "3*AB12" gives quantity 3 and barcode "AB12". If the part before the
                // star does not parse, the exception is printed and the whole input stays as the
                // barcode.
                miktar = new BigDecimal(parts[0]);
                barkod = parts[1];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A forced auto-add wins. Otherwise the checkbox decides.
        if (_otomatikEkle)
            Genel.otomatikEkle = true;
        else
            Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();

        TeraziBarkod teraziBarkod = new TeraziBarkod();

        // A barcode the scale decoder rejects shows the length error, clears the box and stops the
        // search.
        try {
            teraziBarkod.teraziBarkodKontrol(barkod);
        } catch (Exception exx) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), SiparisDetay.this);
            textViewAutoCompleteUrunAdiBarkod.setText("");
            return;
        }
        // For a scale barcode the product code and weight from the decoder replace both the
        // barcode and any typed quantity.
        if (teraziBarkod.isTeraziMi) {
            barkod = teraziBarkod.barkod;
            miktar = teraziBarkod.miktar;
        }

        // A box barcode has already been handled, including starting the line screen, so the rest
        // of the search is skipped.
        if (koliIciBarkodKontrol(barkod) == false) {

            Sqlite db = new Sqlite();
            db.connect();

            // Matches an active barcode or an exact stock code. One code can match several units
            // or barcodes of the same stock, and that many rows are returned.
            Cursor c = db.getDtb().rawQuery(
                    "SELECT STOK.ID, " +
                            "STOK.AD, STOK_BARKOD.BARKOD, " +
                            "IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                            "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, " +
                            "STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, " +
                            "STOK_BIRIM.AD AS STOK_BIRIM_AD FROM STOK " +
                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                            "WHERE STOK.AKTIF=1 AND " +
                            "STOK_BARKOD.AKTIF=1 AND " +
                            "(STOK_BARKOD.BARKOD=? OR STOK.KOD=?)", new String[]{barkod, barkod});

            int sayi = c.getCount();
            if (c.getCount() > 0) {
                if (sayi > 1) {
                    ArrayList<CokluSecimList> list = new ArrayList<>();
                    while (c.moveToNext()) {
                        list.add(new CokluSecimList(
                                c.getLong(c.getColumnIndex("ID")),
                                c.getString(c.getColumnIndex("BARKOD")),
                                c.getString(c.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.SIFIR,
                                new BigDecimal(c.getString(c.getColumnIndex("CARPAN"))),
                                BigDecimal.ZERO));
                    }
                    c.close();
                    db.disconnect();

                    CokluSecimListAdapter adapter = new CokluSecimListAdapter(SiparisDetay.this, list);

                    ListView listView = new ListView(SiparisDetay.this);
                    listView.setAdapter(adapter);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiparisDetay.this);
                    alertDialog.setView(listView);
                    alertBarkoddanAra = alertDialog.create();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CokluSecimList clickItem = (CokluSecimList) parent.getItemAtPosition(position);
                            // Picking a row searches again by its barcode without forced auto-add.
                            // Any quantity prefix from the first search is not carried over.
                            barkoddanAra(clickItem.getBarkod(), false);
                            alertBarkoddanAra.dismiss();
                        }
                    });
                    alertBarkoddanAra.show();
                } else {
                    Genel.isSiparisMi = true;

                    Genel.birlikteSatilan.clear();
                    c.moveToFirst();
                    Long stokID = c.getLong(0);
                    Cursor cBirlikteSatilan = db.getDtb().rawQuery(
                            "SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE " +
                                    "STOK=" + stokID, null);
                    if (cBirlikteSatilan.getCount() > 0 &&
                            (Genel.siparisTuru == 2 || Genel.siparisTuru == 3 || Genel.siparisTuru == 5)) {

                        // Column 4 of this query is the STOK_STOK_BIRIM id, from the select list
                        // order ID, AD, BARKOD, IC_BARKOD, STOK_STOK_BIRIM.
                        Long stokStokBirim = c.getLong(4);
                        Genel.birlikteSatilan.add(
                                new BirlikteSatilanUrunlerTanimlar(
                                        Long.valueOf(0L),
                                        stokID,
                                        stokID,
                                        stokStokBirim,
                                        c.getString(c.getColumnIndex("BARKOD")),
                                        Genel.BIR,
                                        1,
                                        StokFiyatiniGetir(stokID, stokStokBirim, db),
                                        1
                                )
                        );

                        int i = 1;
                        while (cBirlikteSatilan.moveToNext()) {
                            Genel.birlikteSatilan.add(
                                    new BirlikteSatilanUrunlerTanimlar(
                                            Long.valueOf(i),
                                            stokID,
                                            cBirlikteSatilan.getLong(cBirlikteSatilan.getColumnIndex("STOK_ID")),
                                            cBirlikteSatilan.getLong(cBirlikteSatilan.getColumnIndex("STOK_STOK_BIRIM")),
                                            cBirlikteSatilan.getString(cBirlikteSatilan.getColumnIndex("BARKOD")),
                                            BigDecimal.valueOf(cBirlikteSatilan.getDouble(cBirlikteSatilan.getColumnIndex("MIKTAR"))),
                                            cBirlikteSatilan.getInt(cBirlikteSatilan.getColumnIndex("SECILECEKMI")),
                                            BigDecimal.valueOf(cBirlikteSatilan.getDouble(cBirlikteSatilan.getColumnIndex("EKFIYAT"))),
                                            cBirlikteSatilan.getInt(cBirlikteSatilan.getColumnIndex("SECILI"))
                                    )
                            );
                            i++;
                        }
                        cBirlikteSatilan.close();
                        c.close();
                        db.disconnect();

                        Intent intent = new Intent(SiparisDetay.this, BirlikteSatilanUrunler.class);
                        startActivityForResult(intent, 11);
                    } else {
                        cBirlikteSatilan.close();

                        Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                        intent.putExtra("ID", stokID);
                        intent.putExtra("AD", c.getString(c.getColumnIndex("AD")));
                        intent.putExtra("BARKOD", c.getString(c.getColumnIndex("BARKOD")));
                        intent.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
                        intent.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                        intent.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
                        intent.putExtra("ASORTIKONTROLETME", "1");
                        // A positive quantity from the prefix or the scale is sent and forces
                        // auto-add. Example: "2*AB12" sends MIKTAR "2".
                        if(miktar.compareTo(Genel.SIFIR) > 0){
                            intent.putExtra("MIKTAR", String.valueOf(miktar));
                            Genel.otomatikEkle = true;
                        }

                        c.close();
                        db.disconnect();

                        startActivityForResult(intent, 2);
                    }
                }
            } else {
                c.close();
                db.disconnect();

                // No match: a message, or, when new stock cards are allowed, an offer to open
                // StokDetay for this barcode. That result returns under code 3.
                if (Genel.zenvilix.isYeniStok() == false) {
                    Genel.mesajVer(getString(R.string.stokkartibulunamadi), SiparisDetay.this);
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.uyari))
                            .setContentText(getString(R.string.stokbulunamadi)
                                    .concat(" ")
                                    .concat(getString(R.string.yeniStokAcmakIsterMisiniz)))
                            .showCancelButton(true)
                            .setCancelText(getString(R.string.hayir))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .setConfirmText(getString(R.string.evet))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();

                                    Intent intent = new Intent(SiparisDetay.this, StokDetay.class);
                                    intent.putExtra("barkod", barkod);
                                    startActivityForResult(intent, 3);
                                }
                            })
                            .show();
                }
            }
        }

        // The compact box is cleared on every path that does not return early.
        textViewAutoCompleteUrunAdiBarkod.setText("");
    }

    /**
     * Large-screen search. Only the part after a star is kept, and scale weights are dropped. It
     * matches a barcode exactly or a stock code by prefix, on default units only. A single hit
     * fills the form and secilenStok instead of opening the line screen.
     */
    private void barkoddanAraBuyukEkran(String _barkod) {
        Genel.isBirlikteSatilanUrun = false;
        barkod = _barkod;
        String[] parts = barkod.split("\\*");
        if (parts.length > 1) {
            try {
                barkod = parts[1];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Auto-add here follows only the checkbox.
        Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();

        TeraziBarkod teraziBarkod = new TeraziBarkod();

        try {
            teraziBarkod.teraziBarkodKontrol(barkod);
        } catch (Exception exx) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), SiparisDetay.this);
            editTextKodBarkod.setText("");
            return;
        }
        if (teraziBarkod.isTeraziMi) {
            barkod = teraziBarkod.barkod;
        }

        if (koliIciBarkodKontrol(barkod) == false) {

            Sqlite db = new Sqlite();
            db.connect();

            // The code is matched as a prefix. Example: "12" matches codes 12, 123 and 1200, so a
            // short code often opens the picker.
            Cursor c = db.getDtb().rawQuery(
                    "SELECT STOK.KOD, " +
                            "STOK.ID AS STOKID, " +
                            "STOK.AD, " +
                            "STOK_BARKOD.BARKOD, " +
                            "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, " +
                            "STOK.STOK_CINSI, " +
                            "STOK_STOK_BIRIM.CARPAN, " +
                            "STOK_BIRIM.AD AS STOK_BIRIM_AD, " +
                            "STOK.ISKONTO, " +
                            "STOK_STOK_BIRIM.VARSAYILAN, " +
                            "IFNULL(STOK_STOK_BIRIM.VARSAYILAN_AMBALAJ,0) AS VARSAYILAN_AMBALAJ " +
                            "FROM STOK " +
                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                            "WHERE STOK.AKTIF=1 AND " +
                            "STOK_BARKOD.AKTIF=1 AND " +
                            "STOK_STOK_BIRIM.VARSAYILAN=1 AND " +
                            "(STOK_BARKOD.BARKOD=? OR STOK.KOD LIKE ?)", new String[]{barkod, barkod + "%"});

            int sayi = c.getCount();
            if (c.getCount() > 0) {
                if (sayi > 1) {
                    ArrayList<CokluSecimList> list = new ArrayList<>();
                    while (c.moveToNext()) {
                        // Picker rows carry id 0 and the code, default flags and name, for display
                        // and for the search that follows.
                        list.add(new CokluSecimList(
                                0L,
                                c.getString(c.getColumnIndex("BARKOD")),
                                c.getString(c.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.SIFIR,
                                new BigDecimal(c.getString(c.getColumnIndex("CARPAN"))),
                                BigDecimal.ZERO,
                                c.getString(c.getColumnIndex("KOD")),
                                c.getInt(c.getColumnIndex("VARSAYILAN")),
                                c.getInt(c.getColumnIndex("VARSAYILAN_AMBALAJ")),
                                c.getString(c.getColumnIndex("AD"))
                        ));
                    }
                    c.close();
                    db.disconnect();

                    CokluSecimListAdapter adapter = new CokluSecimListAdapter(SiparisDetay.this, list);

                    ListView listView = new ListView(SiparisDetay.this);
                    listView.setAdapter(adapter);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiparisDetay.this);
                    alertDialog.setView(listView);
                    alertBarkoddanAra = alertDialog.create();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CokluSecimList clickItem = (CokluSecimList) parent.getItemAtPosition(position);
                            // A pick searches again by its barcode, which then matches one row,
                            // and moves focus to the quantity box.
                            barkoddanAraBuyukEkran(clickItem.getBarkod());
                            Toast.makeText(SiparisDetay.this, getString(R.string.miktar), Toast.LENGTH_SHORT).show();
                            editTextMiktar.requestFocus();
                            alertBarkoddanAra.dismiss();
                        }
                    });
                    alertBarkoddanAra.show();
                } else {

                    Genel.isSiparisMi = true;

                    c.moveToFirst();
                    Long stokID = c.getLong(c.getColumnIndex("STOKID"));
                    Cursor cBirlikteSatilan = db.getDtb().rawQuery(
                            "SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE " +
                                    "STOK=" + stokID, null);
                    Genel.birlikteSatilan.clear();
                    if (cBirlikteSatilan.getCount() > 0 &&
                            (Genel.siparisTuru == 2 || Genel.siparisTuru == 3 || Genel.siparisTuru == 5)) {

                        Long stokStokBirim = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                        Genel.birlikteSatilan.add(
                                new BirlikteSatilanUrunlerTanimlar(
                                        Long.valueOf(0L),
                                        stokID,
                                        stokID,
                                        stokStokBirim,
                                        c.getString(c.getColumnIndex("BARKOD")),
                                        Genel.BIR,
                                        1,
                                        StokFiyatiniGetir(stokID, stokStokBirim, db),
                                        1
                                )
                        );

                        int i = 1;
                        while (cBirlikteSatilan.moveToNext()) {
                            Genel.birlikteSatilan.add(
                                    new BirlikteSatilanUrunlerTanimlar(
                                            Long.valueOf(i),
                                            stokID,
                                            cBirlikteSatilan.getLong(cBirlikteSatilan.getColumnIndex("STOK_ID")),
                                            cBirlikteSatilan.getLong(cBirlikteSatilan.getColumnIndex("STOK_STOK_BIRIM")),
                                            cBirlikteSatilan.getString(cBirlikteSatilan.getColumnIndex("BARKOD")),
                                            new BigDecimal(cBirlikteSatilan.getString(cBirlikteSatilan.getColumnIndex("MIKTAR"))),
                                            cBirlikteSatilan.getInt(cBirlikteSatilan.getColumnIndex("SECILECEKMI")),
                                            new BigDecimal(cBirlikteSatilan.getString(cBirlikteSatilan.getColumnIndex("EKFIYAT"))),
                                            cBirlikteSatilan.getInt(cBirlikteSatilan.getColumnIndex("SECILI"))
                                    )
                            );
                            i++;
                        }
                        cBirlikteSatilan.close();
                        c.close();
                        db.disconnect();

                        Intent intent = new Intent(SiparisDetay.this, BirlikteSatilanUrunler.class);
                        startActivityForResult(intent, 11);
                    } else {
                        cBirlikteSatilan.close();

                        textViewAutoCompleteUrunAdiBarkod2.setText(c.getString(c.getColumnIndex("AD")));
                        editTextKodBarkod.setText(c.getString(c.getColumnIndex("KOD")));
                        textViewBirimAd.setText(c.getString(c.getColumnIndex("STOK_BIRIM_AD")));

                        // A single hit fills secilenStok and the form. The price comes from
                        // stokFiyatGetir by barcode; if that is zero, it is the multiplier times
                        // the price of the unit with multiplier 1. Example: 12 × 2.50 = 30.
                        secilenStok = new SecilenStok();

                        secilenStok.id = stokID;
                        secilenStok.ad = c.getString(c.getColumnIndex("AD"));
                        secilenStok.birim = c.getString(c.getColumnIndex("STOK_BIRIM_AD"));
                        secilenStok.stokStokBirim = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                        secilenStok.carpan = new BigDecimal(c.getString(c.getColumnIndex("CARPAN")));
                        secilenStok.barkod = c.getString(c.getColumnIndex("BARKOD"));
                        secilenStok.icBarkod = "";
                        secilenStok.asortiKontrolEtme = "1";
                        secilenStok.fiyat = stokFiyatGetir();
                        if (secilenStok.fiyat.compareTo(BigDecimal.ZERO) == 0) {
                            secilenStok.fiyat = secilenStok.carpan.multiply(stokKucukBirimFiyatGetir());
                        }
                        // The stock card's default discount fills the discount box and can be
                        // overwritten.
                        secilenStok.iskonto = c.getString(c.getColumnIndex("ISKONTO"));
                        editTextIskonto.setText(secilenStok.iskonto);
                        editTextFiyat.setText(Genel.Formatla(secilenStok.fiyat));
                        textViewCarpan.setText(Genel.Formatla(secilenStok.carpan));
                        // On-hand quantity at the current location, looked up by stock id.
                        editTextEldekiMiktar.setText(Genel.Formatla(stokMiktarGetir(secilenStok.id)));

                        // The default packaging is a non-default unit flagged VARSAYILAN_AMBALAJ,
                        // and it supplies the name, id and multiplier for the package box.
                        Cursor cAmbalaj = db.getDtb().rawQuery("SELECT " +
                                "BR.ID, " +
                                "BR.AD, " +
                                "B.CARPAN " +
                                "FROM STOK_STOK_BIRIM AS B " +
                                "INNER JOIN STOK_BIRIM AS BR ON B.STOK_BIRIM=BR.ID " +
                                "WHERE B.VARSAYILAN=0 AND IFNULL(B.VARSAYILAN_AMBALAJ,0)=1 " +
                                "AND B.STOK=" + secilenStok.id, null);
                        // Without such a row, ambalajCarpan stays null. The package watcher then
                        // does nothing, and the quantity watcher's division falls into its catch.
                        if (cAmbalaj.getCount() > 0) {
                            cAmbalaj.moveToFirst();
                            secilenStok.ambalajBirimiAd = cAmbalaj.getString(cAmbalaj.getColumnIndex("AD"));
                            secilenStok.ambalajBirimId = cAmbalaj.getLong(cAmbalaj.getColumnIndex("ID"));
                            secilenStok.ambalajCarpan = new BigDecimal(cAmbalaj.getString(cAmbalaj.getColumnIndex("CARPAN")));
                            secilenStok.ambalajMiktar = Genel.SIFIR;

                            textViewAmbalajBirimi.setText(secilenStok.ambalajBirimiAd);
                            textViewAmbalajCarpani.setText(Genel.Formatla(secilenStok.ambalajCarpan));
                            editTextAmbalajMiktari.setText(Genel.Formatla(secilenStok.ambalajMiktar));
                        }
                        cAmbalaj.close();
                        c.close();
                        db.disconnect();

                        // Focus goes to quantity, the next step of the keyboard path.
                        Toast.makeText(SiparisDetay.this, getString(R.string.miktar), Toast.LENGTH_SHORT).show();
                        editTextMiktar.requestFocus();
                    }
                }
            } else {
                c.close();
                db.disconnect();

                if (Genel.zenvilix.isYeniStok() == false) {
                    Genel.mesajVer(getString(R.string.stokkartibulunamadi), SiparisDetay.this);
                } else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle(getString(R.string.stokbulunamadi)
                            .concat(" ")
                            .concat(getString(R.string.yeniStokAcmakIsterMisiniz)));

                    adb.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            Intent intent = new Intent(SiparisDetay.this, StokDetay.class);
                            intent.putExtra("barkod", barkod);
                            startActivityForResult(intent, 3);
                        }
                    });
                    adb.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog ad = adb.create();
                    ad.show();
                }
            }
        }

        // The compact box is cleared on every path that does not return early, even in the
        // large-screen flow.
        textViewAutoCompleteUrunAdiBarkod.setText("");
    }

	// STOK MİKTAR GETİR
	private BigDecimal stokMiktarGetir(Long mStokStokBirimId) {
		// Quantity on hand for the stock at Genel.lokasyon. It is zero when no STOK_MIKTAR row
		// exists.
		BigDecimal mMiktar = Genel.SIFIR;
		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();
		Cursor mCursor = mSqLite.getDtb().rawQuery(
				"SELECT MIKTAR FROM STOK_MIKTAR WHERE STOK=" + mStokStokBirimId
						+ "  AND LOKASYON=" + Genel.lokasyon, null);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			mMiktar = new BigDecimal(mCursor.getString(0));
			if (String.valueOf(mMiktar).trim().length() == 0)
				mMiktar = Genel.SIFIR;
		}
		mCursor.close();
		mSqLite.disconnect();
		return mMiktar;
	}

	/**
	 * Treats a barcode with STOK_BARKOD_KOLI_ICI rows as a box. Its inner barcodes and quantities
	 * go into Genel.cokluSecimList, and the first opens in the line screen under code 2 with
	 * auto-add; the code-2 branch then works through the rest. Returns whether the barcode was a
	 * box.
	 */
	private boolean koliIciBarkodKontrol(String eveDonukBarkod) {
		boolean mDeger = false;
		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();
		Cursor mCursor;
		// The shared selection list is emptied on every call, even when the barcode turns out not
		// to be a box.
		Genel.cokluSecimList.clear();
		mCursor = mSqLite
				.getDtb()
				.rawQuery(
						"SELECT K.BARKOD, K.MIKTAR FROM STOK_BARKOD B "
								+ "INNER JOIN STOK_BARKOD_KOLI_ICI K ON B.ID=K.STOK_BARKOD "
								+ "WHERE B.BARKOD='" + String.valueOf(eveDonukBarkod).replace("'", "''") + "'",
						null);
		if (mCursor.getCount() > 0) {
			mDeger = true;
			while (mCursor.moveToNext()) {
				// Inner entries get id -1, multiplier 1 and price 0, so cokluUrunEkle sends no
				// price for them.
				Genel.cokluSecimList.add(new CokluSecimList(-1L, mCursor
						.getString(mCursor.getColumnIndex("BARKOD")), "",
						BigDecimal.valueOf(mCursor.getDouble(mCursor.getColumnIndex("MIKTAR"))),
						Genel.BIR, BigDecimal.ZERO));
			}
		}
		mCursor.close();
		mSqLite.disconnect();

		if (mDeger) {
			String barkodStr;
			barkodStr = Genel.cokluSecimList.get(0).getBarkod();
			mSqLite.connect();
			mCursor = mSqLite
					.getDtb()
					.rawQuery(
							"SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, STOK_BARKOD.IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, "
									+ "STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN "
									+ "FROM STOK "
									+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
									+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
									+ "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM "
									+ "WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD='"
									+ String.valueOf(barkodStr).replace("'", "''") + "'", null);
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				Intent mIntent = new Intent(SiparisDetay.this,
						FaturaDetaySatirHesap.class);
				mIntent.putExtra("ID",
						mCursor.getLong(mCursor.getColumnIndex("ID")));
				mIntent.putExtra("AD",
						mCursor.getString(mCursor.getColumnIndex("AD")));
				mIntent.putExtra("BARKOD", barkodStr);
				mIntent.putExtra("IC_BARKOD",
						mCursor.getString(mCursor.getColumnIndex("IC_BARKOD")));
				mIntent.putExtra("STOK_STOK_BIRIM",
						mCursor.getString(mCursor
								.getColumnIndex("STOK_STOK_BIRIM")));
				mIntent.putExtra("STOK_CINSI",
						mCursor.getString(mCursor.getColumnIndex("STOK_CINSI")));
				mIntent.putExtra("ASORTIKONTROLETME", "1");
				// Box contents are always added without asking, using their stored quantities.
				Genel.otomatikEkle = true;

				startActivityForResult(mIntent, 2);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.stokkartibulunamadi),
						Toast.LENGTH_LONG).show();
			}
			mCursor.close();
			mSqLite.disconnect();
		}
		return mDeger;
	}

	/**
	 * With text in the compact box it searches that text. With an empty box it opens multi-select
	 * stock selection under code 2, choosing the default-unit variant when settings row 50 is 1.
	 * Transferred orders do nothing.
	 */
	public void cokluSecimClick(View view) {
		if (!Genel.isAktarildi) {
			if (textViewAutoCompleteUrunAdiBarkod.getText().toString().trim()
					.length() > 0) {
				// Barkoddan Ara
				barkoddanAra(textViewAutoCompleteUrunAdiBarkod.getText()
						.toString(), false);
			} else {
				Genel.isCokluSecimMi = true;
				Genel.isSiparisMi = true;
				if (SqliteData
						.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=50 AND DEGER=1")) {
					Intent mIntent = new Intent(this,
							StokIslemleriVarsayilanBirim.class);
					startActivityForResult(mIntent, 2);
				} else {
					Intent mIntent = new Intent(this, StokIslemleri.class);
					startActivityForResult(mIntent, 2);
				}
			}
		}
	}

	/**
	 * As with the cancel button, leaving an order that has no lines deletes its empty header.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (Genel.siparisDetayList.size() == 0) {
			Sqlite mSqLite = new Sqlite();
			mSqLite.connect();
			mSqLite.execSQL("DELETE FROM SIPARIS WHERE ID=" + Genel.Foregen_Key);
			mSqLite.disconnect();
		}
		finish();
	}

	// KDV HARIC DAHIL MI
	private void kdvHaricDahil(Sqlite sqLite) {
		// Settings row 20 with value 1 sets Genel.isKdvHaric.
		Genel.isKdvHaric = SqliteData
				.isFind(sqLite,
						"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=20 AND DEGER=1");
	}

	/**
	 * Price of one stock unit, tried in four steps: the customer's price list, the staff list, the
	 * company default list, then any row for the unit. The first three use the default currency
	 * and the newest price row. Returns 0 when nothing matches.
	 */
	private BigDecimal StokFiyatiniGetir(Long stokId, Long stokStokBirimId,
			Sqlite sqLite) {
		String sSql = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT FROM STOK "
				+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
				+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
				+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = "
				+ Genel.cariStokFiyatAd
				+ " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = "
				+ Genel.firmaSabitleri.getVarsayilanDoviz()
				+ " AND STOK_STOK_BIRIM.ID="
				+ stokStokBirimId
				+ " AND STOK.ID="
				+ stokId
				+ " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
		Cursor mCursorStokFiyati = sqLite.getDtb().rawQuery(sSql, null);
		int mKapiNo = mCursorStokFiyati.getCount();

		// ÖZEL LİSTE FİYATI YOKSA KARTTAKİ FİYAT GÖSTERİLSİN.
		if (mKapiNo == 0) {
			mCursorStokFiyati.close();
			sSql = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT FROM STOK "
					+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
					+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
					+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = "
					+ Genel.personelStokFiyatAd
					+ " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = "
					+ Genel.firmaSabitleri.getVarsayilanDoviz()
					+ " AND STOK_STOK_BIRIM.ID="
					+ stokStokBirimId
					+ " AND STOK.ID="
					+ stokId
					+ " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
			mCursorStokFiyati = sqLite.getDtb().rawQuery(sSql, null);
			mKapiNo = mCursorStokFiyati.getCount();
			// ÖZEL LİSTE FİYATI YOKSA KARTTAKİ FİYAT GÖSTERİLSİN.
			if (mKapiNo == 0) {
				mCursorStokFiyati.close();
				sSql = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT FROM STOK "
						+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
						+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
						+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = "
						+ Genel.firmaSabitleri.getStokFiyatAd()
						+ " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = "
						+ Genel.firmaSabitleri.getVarsayilanDoviz()
						+ " AND STOK_STOK_BIRIM.ID="
						+ stokStokBirimId
						+ " AND STOK.ID="
						+ stokId
						+ " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
				mCursorStokFiyati = sqLite.getDtb().rawQuery(sSql, null);
				mKapiNo = mCursorStokFiyati.getCount();
				// The last step drops the list and currency filters. Because of the LEFT JOIN and
				// IFNULL, a unit with no price rows still returns one row with price 0.
				if (mKapiNo == 0) {
					mCursorStokFiyati.close();
					sSql = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT FROM STOK "
							+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
							+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
							+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  WHERE "
							+ " STOK_STOK_BIRIM.ID="
							+ stokStokBirimId
							+ " AND STOK.ID="
							+ stokId;
					mCursorStokFiyati = sqLite.getDtb().rawQuery(sSql, null);
					mKapiNo = mCursorStokFiyati.getCount();
				}
			}
		}

		// Only the first row is used, which for the first three steps is the newest price.
		if (mKapiNo > 0) {
			mCursorStokFiyati.moveToFirst();
			BigDecimal sarfiyat = new BigDecimal(
					mCursorStokFiyati.getString(0));
			mCursorStokFiyati.close();
			return sarfiyat;
		} else {
			mCursorStokFiyati.close();
			return Genel.SIFIR;
		}
	}

	/**
	 * Fills the customer-address spinner with the given address sorted first, and sets cariAdresId
	 * to that first row. With a working route, only addresses linked in CARI_ROOT_CARI are shown.
	 * With no rows the spinner is left as it was.
	 */
	private void adresBilgileriGetir(Long cariId, Long cariAdresIdParam) {
		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();
		String mSql = ""
				+ "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, "
				+ "IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID WHERE CARI_ADRES.CARI="
				+ cariId
				+ " ORDER BY CASE WHEN CARI_ADRES.ID="
				+ cariAdresIdParam
				+ " THEN 0 ELSE 9999999999 END ASC";

		if (Genel.calisilanRoot != 0) {

			mSql = ""
					+ "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, "
					+ "IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID "
					+ "INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI=CARI_ADRES.CARI "
					+ "AND CARI_ROOT_CARI.BK_CARI_ADRES=CARI_ADRES.ID "
					+ "WHERE CARI_ADRES.CARI=" + cariId
					+ " AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot
					+ " ORDER BY CASE WHEN CARI_ADRES.ID=" + cariAdresIdParam
					+ " THEN 0 ELSE 9999999999 END ASC";
		}
		Cursor mCursor = mSqLite.getDtb().rawQuery(mSql, null);
		if (mCursor.getCount() > 0) {
			ArrayList<CariAdresTanimlar> gruplar = new ArrayList<CariAdresTanimlar>();
			boolean ilkKayit = true;
			while (mCursor.moveToNext()) {
				gruplar.add(new CariAdresTanimlar(mCursor.getLong(0),
						mCursor.getString(1) + "/" + mCursor.getString(2),
						mCursor.getString(mCursor.getColumnIndex("AD"))));
				if (ilkKayit) {
					cariAdresId = mCursor.getLong(0);
					ilkKayit = false;
				}
			}
			mCursor.close();

			spinnerCariAdres.setAdapter(new CariAdresTanimlarAdapter(this,
					gruplar));
			spinnerCariAdres.setOnItemSelectedListener(adresGetir);
		}
		mCursor.close();
		mSqLite.disconnect();
	}

	/**
	 * Same as adresBilgileriGetir for the delivery address, with a "Yeni" entry of id 0 appended
	 * last, which opens the new-address dialog.
	 */
	private void gonderimAdresBilgileriniGetir(Long cariId,
			Long cariAdresIdParam) {
		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();
		String mSql = ""
				+ "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, "
				+ "IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID WHERE CARI_ADRES.CARI="
				+ cariId
				+ " ORDER BY CASE WHEN CARI_ADRES.ID="
				+ cariAdresIdParam
				+ " THEN 0 ELSE 9999999999 END ASC";

		if (Genel.calisilanRoot != 0) {

			mSql = ""
					+ "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, "
					+ "IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID "
					+ "INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI=CARI_ADRES.CARI "
					+ "AND CARI_ROOT_CARI.BK_CARI_ADRES=CARI_ADRES.ID "
					+ "WHERE CARI_ADRES.CARI=" + cariId
					+ " AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot
					+ " ORDER BY CASE WHEN CARI_ADRES.ID=" + cariAdresIdParam
					+ " THEN 0 ELSE 9999999999 END ASC";
		}

		Cursor mCursor = mSqLite.getDtb().rawQuery(mSql, null);
		if (mCursor.getCount() > 0) {
			ArrayList<CariAdresTanimlar> gruplar = new ArrayList<CariAdresTanimlar>();
			boolean ilkKayit = true;
			while (mCursor.moveToNext()) {
				gruplar.add(new CariAdresTanimlar(mCursor.getLong(0),
						mCursor.getString(1) + "/" + mCursor.getString(2),
						mCursor.getString(mCursor.getColumnIndex("AD"))));
				if (ilkKayit) {
					gonderimAdresiId = mCursor.getLong(0);
					ilkKayit = false;
				}
			}
			gruplar.add(new CariAdresTanimlar(0L, "", "Yeni"));
			spinnerGonderimAdresi.setAdapter(new CariAdresTanimlarAdapter(this,
					gruplar));
			spinnerGonderimAdresi.setOnItemSelectedListener(gonderimAdresGetir);
		}
		mCursor.close();
		mSqLite.disconnect();
	}

	/**
	 * Starts speech recognition with the "tr" value set as the language model extra. The result
	 * returns under code 99, and a device without a recognizer gets a toast.
	 */
	public void sesliNotClick(View view) {
		try {
			Intent mIntent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "tr");
			startActivityForResult(mIntent, 99);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					R.string.sesli_konusma_desteklenmiyor, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Writes the header from the open form. Without uygunFiyatla it also validates the document
	 * discount against 0 to 100 and the staff limit, and takes the type from the panel spinner. A
	 * changed price list starts re-pricing of every line; otherwise the lines are just reloaded.
	 */
	private void siparisBaslikGuncelle(boolean uygunFiyatla) {

		String iskontoOran = "";

		if (!uygunFiyatla) {
			// The rate is read from the panel's own discount box.
			EditText editTextIskonto = (EditText) findViewById(R.id.fisIskonto);
			iskontoOran = Genel.iskontoDuzelt(editTextIskonto.getText()
					.toString().trim());
			// An empty rate counts as 0.
			if (iskontoOran.length() == 0)
				iskontoOran = "0";

			Decimal mYuzde = Genel.indirimYuzdesi(iskontoOran);

			if (mYuzde
					.KUCUKMUYUM_0_DAN()
					|| mYuzde.BUYUK_MUYUM(new Decimal(100))) {
				Toast.makeText(this, getString(R.string.hataliIskonto),
						Toast.LENGTH_LONG).show();
				findViewById(R.id.fisIskonto).requestFocus();
				return;
			}

			// The staff limit applies only when it is above zero. Example: a limit of 15 rejects a
			// rate of 20 and shows 15 as the maximum.
			Decimal personelIskontold = new Decimal(
					Genel.personelIskontoUstLimiti);
			if (personelIskontold.BUYUKMUYUM_0_DAN()
					&& mYuzde.BUYUK_MUYUM(personelIskontold)) {
				Genel.mesajVer(
						getString(R.string.hata),
						getString(R.string.iskontoUstLimitiniAstiniz)
								.concat("\n")
								.concat(getString(R.string.maximumIskonto))
								.concat(": %")
								.concat(personelIskontold.deger
										.stripTrailingZeros().toPlainString()),
						this);
				findViewById(R.id.fisIskonto).requestFocus();
				return;
			}
			// The rate column joins the UPDATE only in this mode.
			iskontoOran = "SIPARIS_ISKONTO_ORAN='" + iskontoOran + "', ";
		}
		
		String mBelgeNo = editTextBelgeNo.getText().toString();
		String mBelgeAciklama = editTextBelgeAciklama.getText().toString();

		// A blank document number becomes the digits of today's date, a dash, and the digits of
		// the current time.
		if (mBelgeNo.trim().length() == 0) {
			mBelgeNo = Genel.gununTarihi().replace("-", "") + "-"
					+ Genel.gununSaati().replace(":", "");
		}

		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();

		String mAdres = "";

		// "Yeni" with a typed name inserts a contact and points the order at it.
		if (secilenYetkili == 0
				&& editTextCariYetkili.getText().toString().trim().length() > 0) {
			String yetkiliAdi = editTextCariYetkili.getText().toString().trim();
			// A typed-in contact is stored with a new random id, negated, as its ID.
			secilenYetkili = Genel.yeniRasgeleIdVer() * -1L;
			mSqLite.execSQL("INSERT INTO CARI_YETKILILER(ID,CARI,AD) VALUES("
					+ secilenYetkili + "," + Genel.cariId + ",'" + yetkiliAdi.replace("'", "''")
					+ "')");
		}

		if (gonderimAdresiId > 0) {
			mAdres = "GONDERIM_ADRESI=" + gonderimAdresiId + ",";
		}

		// The term is reset first, so an empty box saves 0.
		vade = 0;
		if (editTextCariVadesi.getText().toString().trim().length() > 0) {
			vade = Integer.valueOf(editTextCariVadesi.getText().toString());
		}

		if (!uygunFiyatla) {
			Genel.siparisTuru = (int) ((Spinner) findViewById(R.id.SpSiparisTuru))
					.getSelectedItemId();
		}

		// One UPDATE writes every header field, with text values quoted and their quotes doubled.
		mSqLite.execSQL("UPDATE SIPARIS SET SIPARIS_TURU=" + Genel.siparisTuru
				+ ",CARI_ADRES=" + cariAdresId + "," + mAdres + "BELGENO='"
				+ mBelgeNo.replace("'", "''") + "',ACIKLAMA='" + mBelgeAciklama.replace("'", "''")
				+ "',VADE_TARIHI='" + vadeTarihi + "'," + iskontoOran
				+ "VADE=" + vade + ",NAKLIYE_ODEME_TIPI=" + nakliyeOdemeTipi
				+ ",SEVK_SEKLI=" + sevkSekli + ",KARSI_SIPARIS_NO='"
				+ editTextMusteriSiparisNo.getText().toString().replace("'", "''")
				+ "',CARI_PERSONEL=" + Genel.cariPersonel + ",BELGE_YETKILISI="
				+ secilenYetkili
				+ ",STOK_FIYAT_AD=" + cariStokFiyatAdTemp
				+ " WHERE ID=" + Genel.Foregen_Key);

		// The save marks the order as not transferred and stamps the document date with the
		// current date and time.
		Genel.isAktarildi = false;
		Genel.belgeNo = mBelgeNo;
		Genel.faturaTarih = Genel.gununTarihiSaatli();

		scrollViewBaslikBilgileri.setLayoutParams(new LinearLayout.LayoutParams(
				0, 0));
		isBaslikAcik = false;

		// When the price list changes, the new one goes to Genel and a copy of the lines becomes
		// the re-pricing queue. The first line starts at once, and each code-1 result takes the
		// next.
		if (cariStokFiyatAdTemp != Genel.cariStokFiyatAd) {
			Genel.cariStokFiyatAd = cariStokFiyatAdTemp;
			if (Genel.siparisDetayList.size() > 0) {
				siparisDetayListTemp = (ArrayList<SiparisTanimlar>) Genel.siparisDetayList.clone();
				stokDuzenle(mSqLite, siparisDetayListTemp.get(0), true);
				siparisDetayListTemp.remove(0);
			}
		} else {
			// With the price list unchanged, the lines are simply reloaded, which also rewrites
			// the header totals.
			siparisDetayGetir(mSqLite);
		}

		mSqLite.disconnect();
	}

	/**
	 * Fills the price-list spinner. A zero id falls back to the staff list. When prices may not be
	 * changed and are not picked from defined lists, only the current list is offered.
	 */
	private void stokFiyatAdlariniGetir(Sqlite db, long stokFiyatAd) {
		if (stokFiyatAd == 0) {
			stokFiyatAd = Genel.personelStokFiyatAd;
		}
		// sadece musteri fiyat listeleri arasından seçim yapılacaksa
		String sqlComment = "SELECT * FROM STOK_FIYAT_AD ";
		if (!Genel.zenvilix.isFiyatDegistirme() && !Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
			sqlComment = sqlComment + "WHERE ID=" + stokFiyatAd + " ";
		}
		sqlComment = sqlComment + "ORDER BY AD";

		hashMapStokFiyatAdlar.clear();
		Cursor cursor1;
		int index = 0;

		cursor1 = db.getDtb().rawQuery(sqlComment, null);
		if (cursor1.getCount() > 0) {
			while (cursor1.moveToNext()) {
				long id = cursor1.getLong(cursor1.getColumnIndex("ID"));

				hashMapStokFiyatAdlar.put(cursor1.getString(cursor1.getColumnIndex("AD")), id);
				if (id == stokFiyatAd) {
					index = hashMapStokFiyatAdlar.size() - 1;
				}
			}
		}
		cursor1.close();
		// Names are shown in alphabetical order.
		ArrayList<String> listeStokFiyatAdlar = new ArrayList<String>(hashMapStokFiyatAdlar.keySet());
		Collections.sort(listeStokFiyatAdlar);
		Spinner spinnerStokFiyatAd = (Spinner) findViewById(R.id.spinnerStokFiyatAd);

		spinnerStokFiyatAd.setAdapter(
				new ArrayAdapter<String>(SiparisDetay.this, android.R.layout.simple_list_item_1, listeStokFiyatAdlar));
		spinnerStokFiyatAd.setOnItemSelectedListener(selectedListenerStokFiyatAd);
		spinnerStokFiyatAd.setSelection(index);
	}

	/**
	 * Puts the customer's discount into the document discount box for the given type: ISKONTO_ALIS
	 * for VERILEN_SIPARIS, ALINAN_TEKLIF and ALINAN_EMANET_FISI, ISKONTO for ALINAN_SIPARIS,
	 * VERILEN_TEKLIF and VERILEN_EMANET_FISI, and 0 for any other type.
	 */
	private void cariyeTanimliIskontolariGetir(Sqlite db, int siparisTuru) {

		Cursor cursor = db.getDtb().rawQuery(
				"SELECT AD,IFNULL(ISKONTO,0) AS ISKONTO,IFNULL(ISKONTO_ALIS,0) AS ISKONTO_ALIS FROM CARI WHERE ID="
						+ Genel.cariId,
				null);
		cursor.moveToFirst();

		// iskonto alis atama

		if (siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value()
				|| siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_TEKLIF.value()
				|| siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_EMANET_FISI.value()) {
			((EditText) findViewById(R.id.fisIskonto))
					.setText(cursor.getString(cursor.getColumnIndex("ISKONTO_ALIS")));

		}
		// iskonto satis atama
		else if (siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
				|| siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value()
				|| siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) {
			((EditText) findViewById(R.id.fisIskonto)).setText(cursor.getString(cursor.getColumnIndex("ISKONTO")));

		} else {
			((EditText) findViewById(R.id.fisIskonto)).setText("0");
		}
		cursor.close();
	}

	/**
	 * Price for secilenStok.barkod from the customer list, then the staff list, then the company
	 * default list, in the default currency, newest row first. A VAT-included price has the VAT
	 * taken out before it is returned.
	 */
	private BigDecimal stokFiyatGetir() {
		BigDecimal fiyat = BigDecimal.ZERO;
		BigDecimal kdv = BigDecimal.ZERO;
		int iskontoKdv = 0;

		Sqlite db = new Sqlite();
		db.connect();
		Cursor cursor;
		String sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
				+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
				+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
				+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
				+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
				+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
				+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
				+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
				"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.cariStokFiyatAd + " AND "
				+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "+
				"STOK_BARKOD.BARKOD=? "+
				"ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
		cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(secilenStok.barkod) });
		// cari fiyat listesinde fiyat yoksa personel fiyat listesini dene
		if (cursor.getCount() == 0) {
			cursor.close();
			sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
					+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
					+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
					+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
					+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
					+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
					+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
					+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
					"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.personelStokFiyatAd + " AND "
					+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "+
					"STOK_BARKOD.BARKOD=? "+
					"ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
			cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(secilenStok.barkod) });
			if (cursor.getCount() == 0) {
				cursor.close();
				sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
						+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
						+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
						+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
						+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
						+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
						+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
						+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
						"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.firmaSabitleri.getStokFiyatAd() + " AND "
						+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "+
						"STOK_BARKOD.BARKOD=? "+
						"ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
				cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(secilenStok.barkod) });
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
					kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
					fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
				} else {
					// With no price in any list the price stays 0, so dividing out VAT still gives
					// 0.
					iskontoKdv = 1;
				}
			} else {
				cursor.moveToFirst();
				iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
				kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
				fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
			}
		} else {
			cursor.moveToFirst();
			iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
			kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
			fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));

		}
		cursor.close();
		db.disconnect();
		// fiyata kdv dahil ise kdv ayikla
		if (iskontoKdv == 1) {
			fiyat = fiyat.divide(BigDecimal.ONE.add(kdv.divide(Genel.YUZ, 8, RoundingMode.HALF_UP)), 8,
					RoundingMode.HALF_UP);
		}

		return fiyat;
	}

	/**
	 * Price of the unit with multiplier 1 for secilenStok, found through that unit's barcode, with
	 * the same list order and VAT handling as stokFiyatGetir. Returns 0 when the stock has no such
	 * unit.
	 */
	private BigDecimal stokKucukBirimFiyatGetir() {
		BigDecimal fiyat = BigDecimal.ZERO;
		BigDecimal kdv = BigDecimal.ZERO;
		int iskontoKdv = 0;

		Sqlite db = new Sqlite();
		db.connect();
		Cursor cursor;
		cursor = db.getDtb().rawQuery(
				"SELECT S.ID,B.BARKOD FROM STOK_STOK_BIRIM S,STOK_BARKOD B WHERE B.STOK_STOK_BIRIM=S.ID AND S.CARPAN=1 AND S.STOK="
						+ secilenStok.id,
				null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String barkod = cursor.getString(cursor.getColumnIndex("BARKOD"));
			long stokStokBirimId = cursor.getLong(cursor.getColumnIndex("ID"));
			cursor.close();
			String sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
					+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
					+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
					+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
					+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
					+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
					+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
					+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
					"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.cariStokFiyatAd + " AND "
					+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "
					+ "STOK_STOK_BIRIM.ID=" + stokStokBirimId + " AND " + "STOK.ID=" + secilenStok.id + " AND "
					+ "STOK_BARKOD.BARKOD=? "
					+ "ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
			cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(barkod) });
			// cari fiyat listesinde fiyat yoksa personel fiyat listesini dene
			if (cursor.getCount() == 0) {
				cursor.close();
				sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
						+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
						+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
						+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
						+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
						+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
						+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
						+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
						"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.personelStokFiyatAd + " AND "
						+ "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND "
						+ "STOK_STOK_BIRIM.ID=" + stokStokBirimId + " AND " + "STOK.ID=" + secilenStok.id + " AND "
						+ "STOK_BARKOD.BARKOD=? "
						+ "ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
				cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(barkod) });
				if (cursor.getCount() == 0) {
					cursor.close();
					sqlComment = "" + "SELECT  STOK_STOK_BIRIM.CARPAN, "
							+ "IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, " + "STOK_VERGI.KDV_TOPTAN, "
							+ "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI " + "FROM STOK "
							+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
							+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
							+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM "
							+ "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
							+ "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
							"WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.firmaSabitleri.getStokFiyatAd()
							+ " AND " + "STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz()
							+ " AND " + "STOK_STOK_BIRIM.ID=" + stokStokBirimId + " AND " + "STOK.ID="
							+ secilenStok.id + " AND " + "STOK_BARKOD.BARKOD=? "
							+ "ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
					cursor = db.getDtb().rawQuery(sqlComment, new String[] { String.valueOf(barkod) });
					if (cursor.getCount() != 0) {
						cursor.moveToFirst();
						iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
						kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
						fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
					} else {
						iskontoKdv = 1;
					}
				} else {
					cursor.moveToFirst();
					iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
					kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
					fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
				}
			} else {
				cursor.moveToFirst();
				iskontoKdv = cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
				kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
				fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
			}
			cursor.close();
			// fiyata kdv dahil ise kdv ayikla
			if (iskontoKdv == 1) {
				fiyat = fiyat.divide(BigDecimal.ONE.add(kdv.divide(Genel.YUZ, 8, RoundingMode.HALF_UP)), 8,
						RoundingMode.HALF_UP);
			}

		}
		cursor.close();
		db.disconnect();
		return fiyat;
	}

	/**
	 * Date picker for the due date, starting at today. A past date is rejected with a toast.
	 * Otherwise it sets vadeTarihi, the day count in vade, the label, and the term box.
	 */
	public void tarihGirClick(View view) {
		Calendar c = Calendar.getInstance();
		int tYil = c.get(Calendar.YEAR);
		int tAy = c.get(Calendar.MONTH);
		int tGun = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePicker = new DatePickerDialog(SiparisDetay.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// ay ve gun iki haneli yazilsin diye
				String s_tarihAy, s_tarihGun;
				int i_tarihAy;

				// The month from the picker starts at 0, so 1 is added, and single digits are
				// padded. Example: a month index of 2 becomes "03".
				i_tarihAy = (monthOfYear + 1);
				s_tarihAy = String.valueOf(i_tarihAy);
				if (s_tarihAy.length() == 1) {
					s_tarihAy = "0" + s_tarihAy;
				}
				s_tarihGun = String.valueOf(dayOfMonth);
				if (s_tarihGun.length() == 1) {
					s_tarihGun = "0" + s_tarihGun;
				}

				DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				Date date1 = new Date();
				Date date2 = new Date();
				try {
					date1 = df.parse(Genel.gununTarihi());
					date2 = df.parse(year + "-" + s_tarihAy + "-" + s_tarihGun);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long difference = (date2.getTime() - date1.getTime());
				// The day count is the millisecond gap divided down to whole days. Example: 30
				// days ahead gives 30.
				long days = difference / 24 / 60 / 60 / 1000;

				// Donen tarih bugunden kucuk olamaz
				if (days < 0) {
					Toast.makeText(SiparisDetay.this.getApplicationContext(),
							getString(R.string.tarihBugundenKucukOlamaz), Toast.LENGTH_LONG)
							.show();
				} else {

					textViewFaturaVadeTarihi
							.setText(Genel.tarihDuzeltSetDMYNoktali(
									year + "-" + s_tarihAy + "-" + s_tarihGun));
					vadeTarihi = year + "-" + s_tarihAy + "-" + s_tarihGun;
					vade = (int) days;
					// Setting the term box fires its watcher, which runs vadeDegis with the same
					// day count.
					editTextCariVadesi.setText(String.valueOf(vade));
				}
			}
		}, tYil, tAy, tGun);
		datePicker.show();
	}

	/**
	 * Due date = today + vade days, formatted yyyy-MM-dd under Locale.US. The result goes into
	 * vadeTarihi and the label, so the label from the open panel or dialog must exist. Example: 45
	 * gives the date 45 days ahead.
	 */
	private void vadeDegis(Integer vade) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date tDate = new Date();

		try {
			tDate = dateFormat.parse(Genel.gununTarihi());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar calCurrent = Calendar.getInstance();
		calCurrent.setTime(tDate);

		// bugune vade gununu ekle
		calCurrent.add(Calendar.DATE, vade);

		Date tVadeTarihi = calCurrent.getTime();
		vadeTarihi = dateFormat.format(tVadeTarihi);

		// vade tarihini yaz
		textViewFaturaVadeTarihi.setText(Genel.tarihDuzeltSetDMYNoktali(dateFormat.format(tVadeTarihi)));
	}

	public void baslikDuzeleClick(View view) {
	}

    /**
     * Holds the order totals. Callers create a new instance and call hesapla, or set the rate,
     * which recalculates every line and rebuilds the sums.
     */
    class SiparisDetayToplam {
        private BigDecimal urunlerinToplamAdedi = Genel.SIFIR;
        private BigDecimal satirToplam = Genel.SIFIR;
        private BigDecimal kdvToplam = Genel.SIFIR;
        private BigDecimal otvToplam = Genel.SIFIR;
        private BigDecimal iskontoToplam = Genel.SIFIR;
        private String siparisIskontoOran = "0";
        private BigDecimal siparisIskontoToplam = Genel.SIFIR;
        private BigDecimal yuvarlama = Genel.SIFIR;
        private BigDecimal tevkifat = Genel.SIFIR;
        private String aciklama = "";

        public BigDecimal getUrunlerinToplamAdedi() {
            return urunlerinToplamAdedi;
        }

        public void setUrunlerinToplamAdedi(BigDecimal urunlerinToplamAdedi) {
            this.urunlerinToplamAdedi = urunlerinToplamAdedi;
        }

        public BigDecimal getSatirToplam() {
            return satirToplam;
        }

        public void setSatirToplam(BigDecimal satirToplam) {
            this.satirToplam = satirToplam;
        }

        BigDecimal getKdvToplam() {
            return kdvToplam;
        }

        void setKdvToplam(BigDecimal kdvToplam) {
            this.kdvToplam = kdvToplam;
        }

        public BigDecimal getOtvToplam() {
            return otvToplam;
        }

        public void setOtvToplam(BigDecimal otvToplam) {
            this.otvToplam = otvToplam;
        }

        public BigDecimal getIskontoToplam() {
            return iskontoToplam;
        }

        public void setIskontoToplam(BigDecimal iskontoToplam) {
            this.iskontoToplam = iskontoToplam;
        }

        public String getSiparisIskontoOran() {
            return siparisIskontoOran;
        }

        /**
         * Changing the rate also updates Genel.siparisIskontoOran, then recalculates every line
         * and rebuilds every sum.
         */
        public void setSiparisIskontoOran(String siparisIskontoOran) {
            Genel.siparisIskontoOran = siparisIskontoOran;
            this.siparisIskontoOran = siparisIskontoOran;
            indirimiYenidenHesapla();
        }

        /**
         * Lines are recalculated and saved first, because the sums below read their updated
         * values.
         */
        private void indirimiYenidenHesapla() {
            for (int i = 0; i < Genel.siparisDetayList.size(); i++) {
                Genel.siparisDetayList.get(i).satirHesap();
                Genel.siparisDetayList.get(i).kaydet();
            }
            clear();
            hesapla(true);
        }

        public BigDecimal getSiparisIskontoToplam() {
            return siparisIskontoToplam;
        }

        public void setSiparisIskontoToplam(BigDecimal siparisIskontoToplam) {
            this.siparisIskontoToplam = siparisIskontoToplam;
        }

        public BigDecimal getYuvarlama() {
            return yuvarlama;
        }

        public void setYuvarlama(BigDecimal yuvarlama) {
            this.yuvarlama = yuvarlama;
        }

        public BigDecimal getTevkifat() {
            return tevkifat;
        }

        public void setTevkifat(BigDecimal tevkifat) {
            this.tevkifat = tevkifat;
        }

        public String getAciklama() {
            return aciklama;
        }

        public void setAciklama(String aciklama) {
            this.aciklama = aciklama;
        }

        /**
         * Each sum is rounded to the company's line digits with HALF_UP. Total = lines − line
         * discounts − document discount + OTV + KDV − withholding. Example: 1000 − 100 − 90 + 0 +
         * 162 − 0 = 972.
         */
        public BigDecimal getGenelToplam() {
            return getSatirToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP)
                    .subtract(getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(siparisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .add(getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(getTevkifat().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP));
        }

        /**
         * Same as getGenelToplam with the rounding also subtracted.
         */
        public BigDecimal getGenelToplamNet() {
            return getSatirToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP)
                    .subtract(getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(siparisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .add(getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(getTevkifat().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP))
                    .subtract(getYuvarlama().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(), RoundingMode.HALF_UP));
        }

        /**
         * Adds each line onto the current sums without clearing them, so it expects a fresh or
         * cleared instance. yeniden false reloads the rounding from the header, and true keeps the
         * one in memory. Free quantity counts toward the item total.
         */
        void hesapla(boolean yeniden) {
            Sqlite sqlite=new Sqlite();
            sqlite.connect();
            Cursor cursor = sqlite.getDtb()
                    .rawQuery("SELECT YUVARLAMA, TEFKIFAT_TOPLAM, ACIKLAMA FROM SIPARIS WHERE ID=" + Genel.Foregen_Key, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!yeniden)
                    yuvarlamaAltToplamDetay = new BigDecimal(cursor.getString(cursor.getColumnIndex("YUVARLAMA")));

                setYuvarlama(yuvarlamaAltToplamDetay);
                setAciklama(cursor.getString(cursor.getColumnIndex("ACIKLAMA")));

                siparisIskontoOran = Genel.siparisIskontoOran;

                // Withholding first comes from the header and is replaced by the line sum when
                // lines exist, because the first line resets it to zero.
                if (Genel.cariyeTevkifatUygulanir)
                    setTevkifat(new BigDecimal(cursor.getString(cursor.getColumnIndex("TEFKIFAT_TOPLAM"))));
            }
            cursor.close();
            sqlite.disconnect();
            for (int i = 0; i < Genel.siparisDetayList.size(); i++) {
                setSatirToplam(getSatirToplam().add(Genel.siparisDetayList.get(i).getTutar()));
                setKdvToplam(getKdvToplam().add(Genel.siparisDetayList.get(i).getToplamKdv()));
                setOtvToplam(getOtvToplam().add(Genel.siparisDetayList.get(i).getToplamOtv()));
                setIskontoToplam(getIskontoToplam().add(Genel.siparisDetayList.get(i).getToplamSatisIskontosu()));
                setSiparisIskontoToplam(getSiparisIskontoToplam().add(Genel.siparisDetayList.get(i).getToplamFisIskontosu()));
                if (Genel.cariyeTevkifatUygulanir) {
                    if (i == 0)
                        setTevkifat(Genel.SIFIR);
                    setTevkifat(getTevkifat().add(Genel.siparisDetayList.get(i).getToplamTevkif()));
                }
                setUrunlerinToplamAdedi(getUrunlerinToplamAdedi().add(Genel.siparisDetayList.get(i).getMiktarFis().add(Genel.siparisDetayList.get(i).getMiktarBedelsiz())));
            }
        }

        /**
         * Resets every sum and the rate so hesapla can start from zero.
         */
        void clear() {
            urunlerinToplamAdedi = Genel.SIFIR;
            satirToplam = Genel.SIFIR;
            kdvToplam = Genel.SIFIR;
            otvToplam = Genel.SIFIR;
            iskontoToplam = Genel.SIFIR;
            siparisIskontoOran = "0";
            siparisIskontoToplam = Genel.SIFIR;
            yuvarlama = Genel.SIFIR;
            tevkifat = Genel.SIFIR;
            aciklama = "";
        }
    }

    /**
     * Reads this customer's recent invoice or order lines from the remote database in the
     * background, lets the user tick some, and adds them through cokluUrunEkle.
     */
    private class sonSatisGetir extends AsyncTask<String, Boolean, Void> {
        private SonSatislarAdapter adapter;
        private String sql = "";
        private SweetAlertDialog pDialog = null;

        public sonSatisGetir(int index, int adet) {
            super();
            // 0 reads invoice lines and 1 reads order lines, each from the last adet
            // documents of this customer. Any other value leaves sql empty.
            if (index == 0) {
                // The TOP syntax is written for the remote database read through Datalayer, not
                // the local SQLite.
                sql = "SELECT DISTINCT FD.ID, S.AD AS STOK_AD, FD.STOK, FD.BARKOD, FD.MIKTAR_FIS, FD.FIYAT, " +
                        "FD.ISKONTO, BR.AD AS BIRIM_AD FROM FIS_DETAY FD INNER JOIN STOK_BIRIM BR ON " +
                        "FD.STOK_BIRIM=BR.ID INNER JOIN STOK S ON S.ID=FD.STOK WHERE FIS IN (SELECT TOP " + adet
                        + " F.ID FROM FIS F,FIS_TURU FT WHERE F.FIS_TURU=FT.ID AND FT.TIP=" + fisTuruVer() +
                        " AND F.CARI=" + Genel.cariId + " ORDER BY F.ID DESC)";
            } else if (index == 1) {
                sql = "SELECT DISTINCT SD.ID, S.AD AS STOK_AD, SD.STOK, SD.BARKOD, SD.MIKTAR_FIS, SD.FIYAT, " +
                        "SD.ISKONTO, BR.AD AS BIRIM_AD FROM SIPARIS_DETAY SD INNER JOIN STOK_BIRIM BR ON " +
                        "SD.STOK_BIRIM=BR.ID INNER JOIN STOK S ON S.ID=SD.STOK WHERE SIPARIS IN (SELECT TOP " + adet
                        + " ID FROM SIPARIS WHERE SIPARIS_TURU=" + fisTuruVer() +
                        " AND CARI=" + Genel.cariId + " ORDER BY ID DESC)";
            }
        }

        // Purchase-side document and order types (Genel.faturaTuru is 0 for orders) map to 1, all others to 2
        private int fisTuruVer() {
            int fisTuru;
            if (Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                    || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()
                    || Genel.getBelgeTipi() == 1)
                fisTuru = 1;
            else
                fisTuru = 2;

            return fisTuru;
        }

        /**
         * A progress dialog that cannot be cancelled stays up until the query finishes.
         */
        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(SiparisDetay.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.lutfenBekleyin));
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            // With no internet or no database connection nothing is read. The adapter then stays
            // null and the "no documents" message follows.
            if (!Genel.internetBaglantisiVarmi(SiparisDetay.this))
                return null;

            if (!Genel.dbBaglantiVarmi())
                return null;

            ArrayList<SonSatislar> sonSatislarList = new ArrayList<>();
            ResultSet resultSet = null;
            try {
                resultSet = new Datalayer().getResulset(sql);
                if (resultSet != null) {
                    while (resultSet.next()) {
                        SonSatislar sonSatislar = new SonSatislar();
                        sonSatislar.setId(resultSet.getLong("ID"));
                        sonSatislar.setBarkod(resultSet.getString("BARKOD"));
                        sonSatislar.setBirim(resultSet.getString("BIRIM_AD"));
                        sonSatislar.setFiyat(resultSet.getBigDecimal("FIYAT"));
                        sonSatislar.setIskonto(resultSet.getString("ISKONTO"));
                        sonSatislar.setMiktar(resultSet.getBigDecimal("MIKTAR_FIS"));
                        sonSatislar.setStok(resultSet.getLong("STOK"));
                        sonSatislar.setStokAd(resultSet.getString("STOK_AD"));
                        sonSatislar.setSecili(false);

                        sonSatislarList.add(sonSatislar);
                    }
                }
                // The adapter is built even from an empty result, and the count check afterwards
                // decides between the list and the message.
                adapter = new SonSatislarAdapter(SiparisDetay.this, sonSatislarList);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                Enums.resultsetKapat(resultSet);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.cancel();
            if (adapter != null && adapter.getCount() > 0)
                showList();
            else
                Genel.mesajVer(getString(R.string.sonbelgeBulunamadi), SiparisDetay.this);

        }

        /**
         * Shows the fetched lines with tick boxes. Add copies the ticked ones, with their quantity
         * and price, into Genel.cokluSecimList and starts the multi-select loop.
         */
        private void showList() {

            final AlertDialog.Builder builder = new AlertDialog.Builder(SiparisDetay.this);
            ListView listView = new ListView(SiparisDetay.this);

            builder.setTitle(getString(R.string.urunseciniz));

            listView.setAdapter(adapter);

            builder.setView(listView);
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(getString(R.string.ekle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Genel.cokluSecimList.clear();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        SonSatislar sonSatislar = (SonSatislar) adapter.getItem(i);
                        if (sonSatislar.getSecili())
                            Genel.cokluSecimList.add(new CokluSecimList(sonSatislar.getId(), sonSatislar.getBarkod(), sonSatislar.getBirim(), sonSatislar.getMiktar(), BigDecimal.ONE, sonSatislar.getFiyat()));
                    }
                    if (Genel.cokluSecimList.size() > 0)
                        cokluUrunEkle(new Sqlite());
                    dialog.dismiss();
                }
            });

            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Builds the stock name list in the background. It uses the stock groups and stock list of the
     * working route when they exist, and all active stock otherwise. Names are shown sorted in the
     * search box for the current layout.
     */
    class stokGetirClass extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if (Genel.zenvilix.isIsimdenStokArama()) {
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    // The group list starts as "0", so a length of 1 means the route has no
                    // groups. Example: groups 5 and 7 give "0,5,7".
                    String stokGrupId = "0";
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT TR_STOK_GRUP " +
                            "FROM CARI_ROOT_STOK_GRUP WHERE CARI_ROOT=" + Genel.calisilanRoot, null);
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            stokGrupId = stokGrupId.concat(",").concat(cursor.getString(0));
                        }
                    }
                    cursor.close();
                    String secim1 = "SELECT ID,AD FROM STOK WHERE AKTIF=1 AND STOK_GRUP IN(" + stokGrupId + ")";
                    Cursor cursor1;
                    // Without groups, the route's own stock list is used if it has one, otherwise
                    // every active stock.
                    if (stokGrupId.length() == 1) {
                        if (SqliteData.isFind(sqlite, "SELECT ID FROM CARI_ROOT_STOK WHERE CARI_ROOT=" + Genel.calisilanRoot))
                            secim1 = "SELECT STOK.ID,STOK.AD FROM CARI_ROOT_STOK " +
                                    "INNER JOIN STOK ON CARI_ROOT_STOK.STOK=STOK.ID " +
                                    "WHERE STOK.AKTIF=1 AND CARI_ROOT_STOK.CARI_ROOT=" + Genel.calisilanRoot;
                        else
                            secim1 = "SELECT ID,AD FROM STOK WHERE AKTIF=1";
                    } else {
                        String secim2 = "";
                        if (SqliteData.isFind(sqlite, "SELECT ID FROM CARI_ROOT_STOK WHERE CARI_ROOT=" + Genel.calisilanRoot))
                            secim2 = "SELECT STOK.ID,STOK.AD FROM CARI_ROOT_STOK " +
                                    "INNER JOIN STOK ON CARI_ROOT_STOK.STOK=STOK.ID " +
                                    "WHERE STOK.AKTIF=1 AND CARI_ROOT_STOK.CARI_ROOT=" + Genel.calisilanRoot;
                        // With groups, the route's own stock list is added to the group stock by
                        // UNION ALL.
                        if (!secim2.equals("")) {
                            secim1 = secim1 + " UNION ALL " + secim2;
                        }
                    }
                    cursor1 = sqlite.getDtb().rawQuery(secim1, null);
                    while (cursor1.moveToNext()) {
                        // Name to id. A name that repeats keeps the last id read.
                        prmt.put(cursor1.getString(1), cursor1.getString(0));
                    }
                    cursor1.close();
                    sqlite.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The sorted names go to the name box of the active layout. An empty map leaves both
            // boxes without suggestions.
            if (prmt.size() > 0) {
                final ArrayList<String> stokArray = new ArrayList<>(prmt.keySet());
                Collections.sort(stokArray);
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(SiparisDetay.this, android.R.layout.simple_dropdown_item_1line, stokArray);
                if (isBuyukEkran)
                    textViewAutoCompleteUrunAdiBarkod2.setAdapter(adapter);
                else
                    textViewAutoCompleteUrunAdiBarkod.setAdapter(adapter);
            }
        }
    }

}
