package siparis;
import Class.TeraziBarkod;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cari.CariAdresTanimlar;
import com.sytavex.araclasatis.R;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.zxing.BarcodeCallback;
import com.google.zxing.integration.android.zxing.BarcodeResult;
import com.google.zxing.integration.android.zxing.DecoratedBarcodeView;
import data.SpinnerItem;
import data.SpinnerItemAdapter;
import data.Sqlite;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {

    Map<String, String> prmt = new HashMap<>();
    EditText editTextKodBarkod, editTextAmbalajMiktari, editTextIskonto, editTextEldekiMiktar;

    EditText editTextMiktar;
    EditText editTextFiyat;
    TextView textViewAmbalajCarpani, textViewAmbalajBirimi;
    TextView textViewFirmaAdi, textViewBirimAd;
    ListView listViewSiparis;
    ScrollView scrollViewBaslikBilgileri;

    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod;
    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod2;
    Spinner spinnerCariAdres, spinnerCariYetkilisi, spinnerSevkSekli, spinnerNakliyeOdemeTipi;
    EditText editTextCariYetkili, editTextMusteriSiparisNo = null, editTextCariVadesi = null;
    EditText editTextBelgeAciklama = null, editTextBelgeNo = null;
    TextView textViewFaturaVadeTarihi = null;
    Spinner spinnerGonderimAdresi = null;
    String barkod = "";
    String siparisAciklama = "";
    String vadeTarihi = "";
    Integer fontSize1 = 15, fontSize2 = 10, vade = 0;
    int nereden = 0, siparisTuruTemp = 0;
    /**
     * Address ids stay 0 until a spinner selection or a saved new address sets them.
     */
    Long cariAdresId = 0L, gonderimAdresiId = 0L;
    SecilenStok secilenStok = null;
    Long secilenYetkili = 0L;
    Long nakliyeOdemeTipi = 0L, sevkSekli = 0L;
    long yeniAdresIdIlceId = 0L;
    boolean isBaslikAcik = false;
    boolean isBuyukEkran = true;
    private long cariStokFiyatAdTemp;
    private DecoratedBarcodeView barcodeView;
    private String lastBarkodText;
    private boolean isViewCariBakiyeBilgisi = true;
    private BigDecimal yuvarlamaAltToplamDetay = Genel.SIFIR;
    private TextView textViewSayiGirisi;
    private final HashMap<String, Long> hashMapStokFiyatAdlar = new HashMap<>();
    private long sonOkutulanBarkodZamani;
    CheckBox checkBoxOtomatikEkle;
    private AlertDialog alertDialogMiktarGiris = null;
    private boolean isOpenCamera = false;
    private final BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null) {
                return;
            }

            // Scans within 3000 ms of the last accepted one are dropped, because continuous
            // scanning can report the same code on several frames. The time is set only when a
            // scan is accepted, and 0 means none has been accepted yet, so the first scan always
            // passes.
            if (sonOkutulanBarkodZamani != 0 && Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani <= 3000) { // 3 sn geçmeli
                return;
            }
            // The trimmed text is kept, and each accepted code is appended on a new line to the
            // status text, so that text grows for as long as the camera stays open.
            lastBarkodText = result.getText().trim();
            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
            barcodeView.setStatusText(barcodeView.getStatusText().concat("\n").concat(lastBarkodText));
            Genel.sesCalBarkodOku();
            // A quantity dialog still open from the previous scan is closed before the new code is
            // handled, so at most one is showing.
            if (alertDialogMiktarGiris != null && alertDialogMiktarGiris.isShowing()) {
                alertDialogMiktarGiris.dismiss();
            }

            // A scale barcode is always added directly, even when the auto-add box is unchecked.
            TeraziBarkod teraziBarkod = new TeraziBarkod();
            teraziBarkod.teraziBarkodKontrol(lastBarkodText);

            barkoddanAra(lastBarkodText, checkBoxOtomatikEkle.isChecked() || teraziBarkod.isTeraziMi);

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    AlertDialog alertDialogOnay = null, alertBarkoddanAra = null;

    CompoundButton.OnCheckedChangeListener otomatikEkle = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The checkbox state is copied into the shared Genel.otomatikEkle flag, so other
            // screens see the same setting.
            Genel.otomatikEkle = b;
        }
    };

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

    AdapterView.OnItemSelectedListener gonderimAdresGetir = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            CariAdresTanimlar cariAdres = (CariAdresTanimlar) parent.getItemAtPosition(position);
            gonderimAdresiId = cariAdres.getId();
            // An entry with id 0 in the shipping address list opens the new address form instead
            // of choosing an address. The id stays 0 until the form is saved.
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
                        yeniAdresDialog.dismiss();
                    }
                });

                promptView.findViewById(R.id.adreskaydet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only the title and the address text are required. Contact, phone and
                            // note may be left empty.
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

                            // The random id is multiplied by -1, so a positive value from Genel
                            // becomes a negative id for the locally created address.
                            Long yeniId = Genel.yeniRasgeleIdVer() * (-1L);

                            // Tek tırnaklar SQL metni içinde kaçırılır
                            String sql = "INSERT INTO CARI_ADRES(ID,CARI,AD,ADRES,ILILCE,YETKILI,TELEFON,ACIKLAMA,ENLEM,BOYLAM) " +
                                    "VALUES(" + yeniId + "," + Genel.cariId + ",'" + adresBaslik.getText().toString().replace("'", "''") + "'," +
                                    "'" + adres.getText().toString().replace("'", "''") + "'," + yeniAdresIdIlceId + "," +
                                    "'" + yetkili.getText().toString().replace("'", "''") + "'," +
                                    "'" + telefon.getText().toString().replace("'", "''") + "'," +
                                    "'" + adresnotu.getText().toString().replace("'", "''") + "'," +
                                    " '', '')";


                            sqlite.connect();
                            sqlite.execSQL(sql);
                            gonderimAdresiId = yeniId;

                            // The order row whose ID equals Genel.Foregen_Key is pointed at the
                            // new address in the same connection as the insert.
                            String sqlUpdate = "UPDATE SIPARIS SET GONDERIM_ADRESI=" + gonderimAdresiId + " WHERE ID=" + Genel.Foregen_Key;
                            sqlite.execSQL(sqlUpdate);
                            sqlite.disconnect();

                            // The address list is reloaded with the new id, so the new address
                            // shows as the chosen one.
                            gonderimAdresBilgileriniGetir(Genel.cariId, gonderimAdresiId);

                            yeniAdresDialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // ILILCE rows with USTID=0 are the provinces. Each district row has its province's
                // id in USTID.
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
                il.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each province pick rebuilds the district list and its listener from the
                        // database.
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
                                // The picked district is kept in a field, and the save button
                                // reads it when it builds the insert.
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
    AdapterView.OnItemSelectedListener yetkiliSec = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SpinnerItem yetkili = (SpinnerItem) parent.getItemAtPosition(position);
            secilenYetkili = yetkili.getId();
            // Contact id 0 means free entry, so the text field gets a weight of 1 and is shown.
            // Any other id shrinks it to zero size.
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

    public ArrayList<SiparisTanimlar> siparisDetayListTemp = null;

    AdapterView.OnItemSelectedListener selectedListenerStokFiyatAd = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner's display text is the key for the price list id. Every entry shown must
            // be in hashMapStokFiyatAdlar, because a missing key gives null, and unboxing it into
            // a long throws a NullPointerException.
            cariStokFiyatAdTemp = hashMapStokFiyatAdlar.get(parent.getSelectedItem().toString());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Holds the stock item currently picked for the order line, with its unit and packaging unit,
     * their multipliers, and the entered quantity, price and total.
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

}
