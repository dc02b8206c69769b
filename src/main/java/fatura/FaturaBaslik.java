/*
 * Collects the header of a new trade document and saves it as one FIS row. onCreate loads the
 * document type, location, project, payment term, currency and price list spinners from the local
 * SQLite database, and preselects an account when Genel.caridenMi is set. The user picks an
 * account by dialog, dropdown or code. That choice loads the account's addresses, discount, due
 * date, currency and price list into instance fields. devamEtClick checks the date, overdue
 * balance and optionally the device's distance to the address. devamEt then validates, may ask for
 * shipping details, inserts the row, copies its values into Genel and finishes.
 */
package fatura;

import Utils.Enums;
import Utils.Genel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cari.CariAdresTanimlar;
import cari.CariAdresTanimlarAdapter;
import cari.CariTanimlar;
import cari.CariTanimlarAdapter;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.BooleanString;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity that keeps the header being edited in instance fields until devamEt writes them into
 * FIS. The back key is swallowed. The screen therefore closes only through faturaIptalClick or a
 * successful insert, and both of those call finish.
 */
public class FaturaBaslik extends Activity {

    /**
     * Account name box. It is filled by three selection paths: the dialog, the dropdown, and a
     * code typed followed by Enter. It is disabled when the screen opens with a preselected
     * account.
     */
    private AutoCompleteTextView autoCompleteTextViewCariler;
    /**
     * Billing and shipping address row IDs. writeTextBoxAdres sets both to the same address, and
     * cariAdresSecClick can change them separately. devamEt will not insert while cariAdresId is
     * null.
     */
    private Long cariAdresId, cariGonderimAdresId;
    /**
     * Currency ID chosen in the currency spinner. It is written to both DOVIZ_AD and CARI_DOVIZ_AD
     * of the new row and copied into Genel.dovizAd.
     */
    private Integer dovizAd;
    /**
     * Payment term option ID resolved by the term spinner listener. While it is still null, the
     * insert writes 17 instead.
     */
    private Long vadeSecenekleri;
    /**
     * Project ID. projeGetir sets it from the first returned row only if it is still null. The
     * spinner listener overwrites it on every selection.
     */
    private Long  proje;
    /**
     * Location the document is recorded for. It starts as Genel.lokasyon and changes with the
     * sub-location spinner. It is written as both LOKASYON and KARSI_LOKASYON.
     */
    private Long  lokasyon;
    /**
     * Selected account ID. It stays null until an account is chosen. faturaTuruSec uses the null
     * state to clear the form, and devamEt refuses to continue while it is null.
     */
    private Long cariID = null;
    /**
     * TEVKIF value of the chosen account. Each selection path sets Genel.cariyeTevkifatUygulanir
     * to true when it is non-zero. The value is stored in the new row's TEVKIF column.
     */
    private int tevkif = 0;
    /**
     * Comma list of account types pasted into SQL IN clauses. cariTurGetir sets it to "1" or
     * "1,2".
     */
    private String cariTuru="1";
    /**
     * Font sizes handed to each CariTanimlar row in the account picker. yaziBoyutAyarlar replaces
     * these defaults with mobile settings 7 and 8.
     */
    private Integer fontSize1 = 15, fontSize2 = 10;
    /**
     * Single dialog reference shared by the account and address pickers. Each picker's item click
     * dismisses whichever dialog was created last.
     */
    private AlertDialog dialog;
    private Spinner spinnerDovizTur = null;
    /**
     * Project IDs as text, in the same order as the names in the project spinner, so a spinner
     * position indexes this list directly.
     */
    private ArrayList<String> lstProjeId = new ArrayList<>();
    /**
     * Price list name mapped to its ID. Names are the keys, so two lists with the same name
     * collapse into one entry.
     */
    private HashMap<String, Long> hashMapStokFiyatAdlar = new HashMap<>();
    private LocationManager konumYoneticisi;
    /**
     * Coordinates of the chosen billing address. isCariKonumBilgisiVar loads them before location
     * updates start, and konumDinleyicisi measures the device's distance from them.
     */
    private Double enlem, boylam;
    /**
     * Status line inside the waiting dialog. The location listener updates it when a provider is
     * enabled or disabled.
     */
    private TextView textViewKonumDurumBilgisi;
    /**
     * Makes the non-blocking overdue-balance notice stop the continue button only once. A second
     * press goes on past it.
     */
    private boolean isIlkGirisMi = true;
    /**
     * Waiting dialog shown while a location fix is awaited. It is dismissed on a fix, on an error,
     * or by its button.
     */
    AlertDialog alertDialogKonum=null;
    /**
     * Shipping-details dialog. Its buttons check that it is still showing before acting on it.
     */
    AlertDialog alertDialogKargoBilgileri=null;
    /**
     * Shipping details for e-waybills. While this is null, devamEt opens the shipping dialog
     * instead of inserting. The dialog's back path sets it to null again.
     */
    KargoBilgileri kargoBilgileri=null;
    /**
     * Set by cariyePromosyonUygulanirmiKontrol when an item-level promotion is active today for a
     * qualifying account. The next field is the same for total-based promotions.
     */
    boolean promasyonVarmi = false;
    boolean promasyonVarmiToplam = false;

    /**
     * Maps the chosen price list name back to its ID through hashMapStokFiyatAdlar and stores it
     * in Genel.cariStokFiyatAd. The insert later writes that ID as STOK_FIYAT_AD.
     */
    AdapterView.OnItemSelectedListener selectedListenerStokFiyatAd = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
            Genel.cariStokFiyatAd = hashMapStokFiyatAdlar.get(parent.getSelectedItem().toString());
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    /**
     * Builds the screen with one database connection shared by all loaders. dovizTurleriniGetir
     * must run before caridenMiGeldi, because cariDovizGetir sets an adapter on spinnerDovizTur.
     * stokFiyatAdlariniGetir also runs first, so a preselected account's own price list can
     * replace the staff default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current location the header cannot be recorded. The screen opens MainActivity
        // and closes itself.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(FaturaBaslik.this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_fatura_baslik);
            init();
            yetki();

            // cariTurGetir runs before faturaTuru attaches the document type listener, and that
            // listener's cariDoldur call reads cariTuru.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            formAyarlari(sqlite);
            cariTurGetir(sqlite);
            faturaTuru(sqlite);
            lokasyonGetir(sqlite);
            projeGetir(sqlite);
            vadeSecenekleriGetir(sqlite);
            dovizTurleriniGetir(sqlite);
            stokFiyatAdlariniGetir(sqlite, Genel.personelStokFiyatAd);
            caridenMiGeldi(sqlite);
            sqlite.disconnect();

            ((TextView) findViewById(R.id.faturaTarih)).setText(Genel.gununTarihiSaatli());
            ((TextView) findViewById(R.id.sevkTarihi)).setText(Genel.gununTarihiSaatli());

            // Attaches the discount watcher after caridenMiGeldi has already written the account's
            // discount, so that initial write does not pass through the watcher.
            iskontoAyarlari();
        }
    }

    /**
     * Fills the price list spinner and selects the list whose ID equals stokFiyatAd.
     */
    private void stokFiyatAdlariniGetir(Sqlite sqlite, long stokFiyatAd) {
        // Zero means the account has no price list of its own, so the staff default is used.
        if (stokFiyatAd == 0) {
            stokFiyatAd = Genel.personelStokFiyatAd;
        }
        String sql = "SELECT * FROM STOK_FIYAT_AD";
        // The spinner offers every price list only when one of the two Genel.zenvilix price
        // permissions is on. Otherwise it holds only the single selected list.
        if (!Genel.zenvilix.isFiyatDegistirme() && !Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            sql += " WHERE ID=" + stokFiyatAd;
        }
        sql += " ORDER BY AD";
        hashMapStokFiyatAdlar.clear();
        // Position of the wanted row, taken as the map size right after that row is added. Rows
        // arrive ordered by AD. For example, with rows A(3), B(5), C(7) and stokFiyatAd 5, the map
        // has 2 entries after B, so the index is 1.
        int selectedIndex = 0;
        Cursor cur = sqlite.getDtb().rawQuery(sql, null);
        // Each row adds its name and ID to the map. When no row matches, selectedIndex stays 0,
        // the first name.
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                long id = cur.getLong(cur.getColumnIndex("ID"));
                hashMapStokFiyatAdlar.put(cur.getString(cur.getColumnIndex("AD")), id);
                if (id == stokFiyatAd) {
                    selectedIndex = hashMapStokFiyatAdlar.size() - 1;
                }
            }
        }
        cur.close();

        // Spinner entries are the map keys sorted in Java, so the list order does not depend on
        // HashMap order.
        List<String> spinnerKeyArray = new ArrayList<>(hashMapStokFiyatAdlar.keySet());
        Collections.sort(spinnerKeyArray);
        Spinner spinnerStokFiyatAd = (Spinner) findViewById(R.id.spinnerStokFiyatAd);
        ArrayAdapter<String> spinnerDynamicAdapter = new ArrayAdapter<>(FaturaBaslik.this, android.R.layout.simple_list_item_1, spinnerKeyArray);
        spinnerStokFiyatAd.setAdapter(spinnerDynamicAdapter);
        spinnerStokFiyatAd.setOnItemSelectedListener(selectedListenerStokFiyatAd);
        // Selecting the item fires selectedListenerStokFiyatAd, which writes the ID into
        // Genel.cariStokFiyatAd.
        spinnerStokFiyatAd.setSelection(selectedIndex);
    }

    /**
     * Runs only when the screen is opened for an already chosen account, Genel.cariId. It fills
     * the name, discount, withholding flag, price list, addresses, due date and currency, then
     * locks the account selection.
     */
    private void caridenMiGeldi(Sqlite sqlite) {
        if (Genel.caridenMi) {
            cariID = Genel.cariId;
            findViewById(R.id.belgeNo).requestFocus();
            // Reads the account row. cur.getString(0) is AD. The discount columns are wrapped in
            // IFNULL, so an empty discount reads as 0.
            Cursor cur = sqlite.getDtb().rawQuery("SELECT AD, IFNULL(ISKONTO,0) AS ISKONTO, IFNULL(ISKONTO_ALIS,0) AS ISKONTO_ALIS, ALIS_YAPILIR, SATIS_YAPILIR, ISKONTO_ALIS, TEVKIF, IFNULL(STOK_FIYAT_AD, 0) AS STOK_FIYAT_AD FROM CARI WHERE ID=" + cariID, null);
            cur.moveToFirst();
            autoCompleteTextViewCariler.setText(cur.getString(0));
            // Purchase invoice, waybill, receipt and producer receipt take the purchase discount.
            // Sales invoice, waybill and receipt take the sales discount. Any other type, such as
            // a return, starts at 0.
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) {
                ((EditText)findViewById(R.id.fisIskonto)).setText(cur.getString(cur.getColumnIndex("ISKONTO_ALIS")));
            } else if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
                ((EditText)findViewById(R.id.fisIskonto)).setText(cur.getString(cur.getColumnIndex("ISKONTO")));
            } else {
                ((EditText)findViewById(R.id.fisIskonto)).setText("0");
            }
            tevkif = cur.getInt(cur.getColumnIndex("TEVKIF"));
            long cariStokFiyatAd = cur.getLong(cur.getColumnIndex("STOK_FIYAT_AD"));
            // The price list spinner is rebuilt only when the account names its own list that
            // differs from the staff list already shown.
            if (cariStokFiyatAd != 0 && cariStokFiyatAd != Genel.personelStokFiyatAd) {
                Genel.cariStokFiyatAd = cariStokFiyatAd;
                stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
            }
            cur.close();

            // Any non-zero TEVKIF marks the account for withholding in shared state for later
            // screens.
            if (tevkif == 0) {
                Genel.cariyeTevkifatUygulanir = false;
            } else {
                Genel.cariyeTevkifatUygulanir = true;
            }
            // With the account fixed by the caller, its name box and list button are disabled so
            // it cannot be changed here.
            autoCompleteTextViewCariler.setEnabled(false);
            findViewById(R.id.cariListButton).setEnabled(false);
            // Loads the default address, then the due date from today, then the currency order.
            // vadeDegis reads cariID, which was set above.
            adresBilgileriGetir(sqlite, cariID);
            vadeDegis(sqlite, Genel.gununTarihi());
            cariDovizGetir(sqlite, cariID);
        }
    }

    /** FATURA TÜRÜ GETİR*/
    private void faturaTuru(Sqlite sqlite) {
        String[] arraySpinner = null;
        Spinner s = findViewById(R.id.SpFaturaTuru);
        if(Genel.islemTuru==0||Genel.islemTuru==8||Genel.islemTuru==13) {
            if (Genel.zenvilix.isAlisFiyatiGorur()){
                arraySpinner = new String[]{getString(R.string.alisFaturasi),
                        getString(R.string.satisFaturasi),
                        getString(R.string.alistanIadeFatura),
                        getString(R.string.SatistanIadeFaturasi)
                };
            }else {
                arraySpinner = new String[]{getString(R.string.satisFaturasi),
                        getString(R.string.SatistanIadeFaturasi)};
            }
            ((TextView)findViewById(R.id.ustBaslik)).setText(getString(R.string.yeniFatura));
        }else if(Genel.islemTuru==1||Genel.islemTuru==14||Genel.islemTuru==15) {
            if (Genel.zenvilix.isAlisFiyatiGorur()){
                arraySpinner = new String[]{getString(R.string.alisirsaliyesi),
                        getString(R.string.satisirsaliyesi),
                        getString(R.string.alistanIadeirsaliyesi),
                        getString(R.string.SatistanIadeirsaliyesi)
                };
            } else {
                arraySpinner = new String[]{getString(R.string.satisirsaliyesi),
                        getString(R.string.SatistanIadeirsaliyesi)};
            }
            ((TextView)findViewById(R.id.ustBaslik)).setText(getString(R.string.yeniIrsaliye));
        }else if(Genel.islemTuru==2) {
            if (Genel.zenvilix.isAlisFiyatiGorur()){
                arraySpinner = new String[]{getString(R.string.alisfisi),
                        getString(R.string.satisFisi),
                        getString(R.string.alistaniadefisi),
                        getString(R.string.satistaniadefisi)
                };
            }else {
                arraySpinner  =new String[]{
                        getString(R.string.satisFisi),
                        getString(R.string.satistaniadefisi)
                };
            }
            ((TextView)findViewById(R.id.ustBaslik)).setText(getString(R.string.yeniFis));
        } else if(Genel.islemTuru==5) {
            // The producer receipt is the only type for islemTuru 5, and this case also loads the
            // four deduction rates into their fields.
            arraySpinner = new String[]{
                    getString(R.string.mustahsilFis)
            };
            mustahsilAyarlariniYap(sqlite);
        }
        // Any other islemTuru gets an empty spinner instead of a null array.
        if (arraySpinner==null){
            arraySpinner = new String[]{};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, arraySpinner);
        s.setAdapter(adapter);

        // Mobile setting 143 chooses the initial entry. Zero restores the position last saved in
        // SABIT_TUR.SON_KALAN, using row 1 for invoices, 2 for waybills and 4 for receipts. Any
        // other value is a 1-based position, so 2 selects index 1.
        int varsayilan = SqliteData.getInt(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=143");
        int secimindeksi = 0;
        if (varsayilan==0){
            if(Genel.islemTuru==0||Genel.islemTuru==8||Genel.islemTuru==13) {
                // Only the first row's SON_KALAN is used. The value stays 0 if the row is missing.
                Cursor cur= sqlite.getDtb().rawQuery("SELECT SON_KALAN FROM SABIT_TUR WHERE ID=1",null);
                if (cur !=null&&cur.getCount()>0) {cur.moveToFirst(); secimindeksi = cur.getInt(0);}
                Enums.closeCursor(cur);
            }else if(Genel.islemTuru==1||Genel.islemTuru==14||Genel.islemTuru==15) {
                Cursor cur= sqlite.getDtb().rawQuery("SELECT SON_KALAN FROM SABIT_TUR WHERE ID=2",null);
                if (cur !=null&&cur.getCount()>0) {cur.moveToFirst(); secimindeksi = cur.getInt(0);}
                Enums.closeCursor(cur);
            }else if(Genel.islemTuru==2) {
                Cursor cur= sqlite.getDtb().rawQuery("SELECT SON_KALAN FROM SABIT_TUR WHERE ID=4",null);
                if (cur !=null&&cur.getCount()>0) {cur.moveToFirst(); secimindeksi = cur.getInt(0);}
                Enums.closeCursor(cur);
            }
        }else {
            secimindeksi=varsayilan-1;
        }
        // Out-of-range positions fall back to the first entry. For example, a saved 3 with a
        // two-entry list becomes 0, and setting 143 at 0 is handled above and never gives -1 here.
        if (secimindeksi > arraySpinner.length-1 || secimindeksi < 0) secimindeksi = 0;

        try{
            s.setSelection(secimindeksi);
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
        // The listener is attached after setSelection. Spinners report their current selection
        // once they are laid out, so faturaTuruSec still receives the initial choice.
        s.setOnItemSelectedListener(faturaTuruSec);
    }

    /**
     * Loads the stopaj, bagkur, mera and borsa rates from the first FIRMASABITLERI row into their
     * fields. Null rates show as 0. Each field gets a watcher that keeps its text parseable as a
     * double.
     */
    private void mustahsilAyarlariniYap(Sqlite sqlite) {
        final Cursor cur = sqlite.getDtb().rawQuery("SELECT IFNULL(BAGKUR_ORAN,0) AS BAGKUR_ORAN, IFNULL(STOPAJ_ORAN,0) AS STOPAJ_ORAN, IFNULL(BORSA_ORAN,0) AS BORSA_ORAN, IFNULL(MERA_ORAN,0) AS MERA_ORAN FROM FIRMASABITLERI", null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            final EditText editTextStopajOran = findViewById(R.id.stopajOran);
            editTextStopajOran.setText(cur.getString(cur.getColumnIndex("STOPAJ_ORAN")));
            editTextStopajOran.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When the text does not parse as a double, its last character is dropped.
                    // That setText fires the watcher again with the shorter text. For example,
                    // "1.5a" becomes "1.5", and a lone "." becomes empty. Blank text is skipped.
                    if (s.toString().trim().length() > 0) {
                        try{
                            Double.parseDouble(s.toString());
                        }catch (Exception e){
                            editTextStopajOran.setText(s.toString().substring(0, s.toString().length() - 1));
                        }
                    }
                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            final EditText editTextBagkurOran = findViewById(R.id.bagkurOran);
            editTextBagkurOran.setText(cur.getString(cur.getColumnIndex("BAGKUR_ORAN")));
            editTextBagkurOran.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() > 0) {
                        try{
                            Double.parseDouble(s.toString());
                        }catch (Exception e){
                            editTextBagkurOran.setText(s.toString().substring(0, s.toString().length() - 1));
                        }
                    }
                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            final EditText editTextMeraOran = findViewById(R.id.meraOran);
            editTextMeraOran.setText(cur.getString(cur.getColumnIndex("MERA_ORAN")));
            editTextMeraOran.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() > 0) {
                        try{
                            Double.parseDouble(s.toString());
                        }catch (Exception e){
                            editTextMeraOran.setText(s.toString().substring(0, s.toString().length() - 1));
                        }
                    }
                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            final EditText editTextBorsaOran = findViewById(R.id.borsaOran);
            editTextBorsaOran.setText(cur.getString(cur.getColumnIndex("BORSA_ORAN")));
            editTextBorsaOran.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().trim().length() > 0) {
                        try{
                            Double.parseDouble(s.toString());
                        }catch (Exception e){
                            editTextBorsaOran.setText(s.toString().substring(0, s.toString().length() - 1));
                        }
                    }
                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
        }cur.close();
    }

    /**
     * Clears the discount field when its whole content is a single "+", so the value cannot start
     * with that sign.
     */
    private void iskontoAyarlari() {
        final EditText editTextFisIskonto = findViewById(R.id.fisIskonto);

        editTextFisIskonto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length()==1) {
                    if (s.toString().equals("+")) {
                        editTextFisIskonto.setText("");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /** Döviz türlerini getir*/
    private void dovizTurleriniGetir(Sqlite sqlite ){
        Cursor cur = sqlite.getDtb().rawQuery("SELECT AD FROM DOVIZ_AD",null);
        ArrayList<String> lstDovizTur = new ArrayList<>();
        while(cur.moveToNext()){
            lstDovizTur.add(cur.getString(0));
        }
        cur.close();
        spinnerDovizTur = findViewById(R.id.SpDovizTuru);
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, android.R.layout.simple_list_item_1, lstDovizTur);
        spinnerDovizTur.setAdapter(adapter);
        spinnerDovizTur.setOnItemSelectedListener(selectedListenerDovizGetir);
    }

    /** Vade türlerini getir*/
    private void vadeSecenekleriGetir(Sqlite sqlite){
        // Term ID 17 is placed first and the rest follow by ID. The term listener repeats this
        // exact ORDER BY with OFFSET position to find the ID, so both clauses must stay identical.
        // For example, IDs 1, 7 and 17 appear as 17, 1, 7, and position 2 maps to ID 7.
        Cursor cur = sqlite.getDtb().rawQuery("SELECT AD FROM VADE_SECENEKLERI ORDER BY CASE WHEN ID=17 THEN 0 ELSE ID END ASC",null);
        ArrayList<String> lstVadeSecenekleri = new ArrayList<>();
        while(cur.moveToNext()){
            lstVadeSecenekleri.add(cur.getString(0));
        }
        cur.close();
        Spinner spinner = findViewById(R.id.SpVadeSecenekleri);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,  lstVadeSecenekleri);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(vadeSecenekleriGetir);
    }

    /**PROJE GETİR*/
    private void projeGetir(Sqlite sqlite){
        Cursor cur;
        // When balances are filtered by project, only the company's default project is offered.
        if(Genel.isCariBakiyeyiProjeyeGoreFiltrele){
            cur = sqlite.getDtb().rawQuery("SELECT P.AD, P.ID FROM PROJE P WHERE P.ID=" + Genel.firmaSabitleri.getVarsayilanProje(), null);
        }else{
            // Otherwise every project is listed, with projects linked to the current staff account
            // (Genel.cariPersonel) first. DISTINCT removes duplicates created by the join.
            cur = sqlite.getDtb().rawQuery("SELECT DISTINCT P.AD,P.ID FROM PROJE P LEFT JOIN CARI_PERSONEL C ON P.ID=C.PROJE ORDER BY CASE WHEN IFNULL(C.CARI,0)=" + Genel.cariPersonel + " THEN 0 ELSE 9999 END", null);
        }
        ArrayList<String> lstProjeAd = new ArrayList<>();
        lstProjeId.clear();
        while(cur.moveToNext()){
            lstProjeAd.add(cur.getString(0));
            lstProjeId.add(cur.getString(1));
            // The first row becomes the default project unless one is already set, matching the
            // spinner's initial position 0.
            if(proje==null){
                proje=cur.getLong(1);
            }
        }
        cur.close();
        Spinner spinner = findViewById(R.id.SpProjeler);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,  lstProjeAd);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The spinner position indexes lstProjeId, which holds IDs as text.
                proje=Long.parseLong(lstProjeId.get(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }});
    }

    /**lokasyon getir*/
    private void lokasyonGetir(Sqlite sqlite){
        Genel.listAltLokasyonlarAd.clear();
        Genel.listAltLokasyonlarId.clear();
        // Both the local value and Genel.faturaLokasyon start at the current location until the
        // user picks a sub-location.
        lokasyon = Genel.faturaLokasyon = Genel.lokasyon;
        Genel.getSubLocation(sqlite, Genel.lokasyon);
        Spinner spnLokasyon = findViewById(R.id.SpLokasyon);
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Genel.listAltLokasyonlarAd);
        spnLokasyon.setAdapter(adp);
        spnLokasyon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                lokasyon=Long.valueOf(Genel.listAltLokasyonlarId.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // IDs are kept as text, so the current location is looked up as a string to preselect it.
        spnLokasyon.setSelection(Genel.listAltLokasyonlarId.indexOf(lokasyon + ""));
    }

    /**
     * Wires the account name box. A key press can look up an account by code, and a dropdown pick
     * resolves an account by name.
     */
    private void init() {
        autoCompleteTextViewCariler = findViewById(R.id.cariList);
        autoCompleteTextViewCariler.setSingleLine();
        autoCompleteTextViewCariler.setOnKeyListener(cariAraOnKey);
        autoCompleteTextViewCariler.setOnItemClickListener(cariSec);
    }

    /**
     * Display settings are applied inside a catch that only prints the error, so a failure here
     * does not stop the screen from opening.
     */
    private void formAyarlari(Sqlite sqlite) {
        try {
            yaziBoyutAyarlar(sqlite);
            panelRenkAyar(sqlite);
            mustahsilPanelGizle();
        } catch (Exception ignored){
            ignored.printStackTrace();
        }
    }
    /**MUSTAHSİL FİŞİ DIŞINDAKİ TÜRLERDE ALTTAKİ PANELLER GÖRÜNMEYECEK**/
    private void mustahsilPanelGizle() {
        // Any type other than the producer receipt (islemTuru 5) hides the four deduction rows by
        // giving them zero-size layout parameters.
        if (Genel.islemTuru != 5) {
            findViewById(R.id.linearLayoutStopaj).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            findViewById(R.id.linearLayoutBagkur).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            findViewById(R.id.linearLayoutMera).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            findViewById(R.id.linearLayoutBorsa).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
    }

    private void panelRenkAyar(Sqlite sqlite) {
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
    }

    private void yaziBoyutAyarlar(Sqlite sqlite) {
        // Mobile settings 7 and 8 are stored as text and must parse as integers.
        fontSize1 = Integer.valueOf(SqliteData.getMobilAyar(sqlite,7));
        fontSize2 = Integer.valueOf(SqliteData.getMobilAyar(sqlite,8));
    }

    private void cariTurGetir(Sqlite sqlite) {
        // Mobile setting 5 equal to 1 includes account type 2 in every account query. Any other
        // value limits queries to type 1.
        boolean tedarikciCarileriDahilMi = Integer.parseInt( SqliteData.getMobilAyar(sqlite, 5)) == 1;
        if (tedarikciCarileriDahilMi) {
            cariTuru="1,2";
        } else{
            cariTuru="1";
        }
    }

    /**
     * Opens a dialog listing active accounts of the allowed types. When a root is active
     * (Genel.calisilanRoot not 0), only that root's accounts are shown, in CARI_ROOT_CARI.SIRA
     * order. The final connection is closed after loading and reopened by the nested listeners.
     */
    public void cariSecClick(View view) {
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_cari_sec,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(FaturaBaslik.this);
        builder.setTitle(getString(R.string.cariSec));
        ArrayList<CariTanimlar> list = new ArrayList<>();
        String sql = "";
        if (Genel.calisilanRoot == 0) {
            sql = "SELECT CARI.ID, CARI.AD, CARI.KOD, CARI.STOK_FIYAT_AD FROM CARI WHERE AKTIF=1 AND CARI_TUR IN(" + cariTuru + ")";
        } else {
            sql = "SELECT DISTINCT CARI.ID, CARI.AD, CARI.KOD, CARI.STOK_FIYAT_AD FROM CARI INNER JOIN CARI_ROOT_CARI ON CARI.ID=CARI_ROOT_CARI.CARI" +
                    " WHERE CARI.AKTIF=1 AND CARI.CARI_TUR IN (" + cariTuru + ") AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot + " ORDER BY CARI_ROOT_CARI.SIRA ASC";
        }
        Cursor cur = sqlite.getDtb().rawQuery(sql, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                // From each row only the ID, name, code and price list are taken. The other
                // constructor arguments are fixed values plus the configured font sizes.
                list.add(new CariTanimlar(cur.getLong(cur.getColumnIndex("ID")),
                        cur.getString(cur.getColumnIndex("AD")), "", "", 0L, "-1", "-1",
                        cur.getString(cur.getColumnIndex("KOD")), 0, fontSize1, fontSize2, "", 0L,
                        cur.getLong(cur.getColumnIndex("STOK_FIYAT_AD"))));
            }
        }
        cur.close();
        sqlite.disconnect();
        final ListView listView1 = (ListView) mView.findViewById(R.id.lstCariList);
        CariTanimlarAdapter cariAdapter = new CariTanimlarAdapter(this, list);
        listView1.setAdapter(cariAdapter);
        builder.setView(mView);
        dialog = builder.create();
        dialog.show();
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Choosing an account sets its name and ID, then loads its price list, addresses, due
            // date, discount, withholding flag and currency. It then closes the dialog, moves
            // focus to the document number and checks promotions. cariID is set first because
            // vadeDegis and the queries read it.
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                CariTanimlar cariler = (CariTanimlar)parent.getItemAtPosition(position);
                autoCompleteTextViewCariler.setText(cariler.getAd());
                cariID = cariler.getId();
                sqlite.connect();
                Genel.cariStokFiyatAd = cariler.getStokFiyatAd();
                stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                adresBilgileriGetir(sqlite, cariID);
                vadeDegis(sqlite, Genel.gununTarihi());
                Cursor cur = sqlite.getDtb().rawQuery("SELECT AD,IFNULL(ISKONTO,0)AS ISKONTO,IFNULL(ISKONTO_ALIS,0) AS ISKONTO_ALIS, IFNULL(TEVKIF, 0) AS TEVKIF FROM CARI WHERE ID=" + String.valueOf(cariID), null);
                cur.moveToFirst();
                tevkif = cur.getInt(cur.getColumnIndex("TEVKIF"));
                if (tevkif == 0) {
                    Genel.cariyeTevkifatUygulanir = false;
                } else {
                    Genel.cariyeTevkifatUygulanir = true;
                }
                // Purchase invoice, waybill and receipt take the purchase discount, and sales
                // types take the sales discount. All others, including returns and the producer
                // receipt on this path, start at 0.
                if (Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
                        Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() ||
                        Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {
                    ((EditText) findViewById(R.id.fisIskonto)).setText(cur.getString(cur.getColumnIndex("ISKONTO_ALIS")));
                } else if (Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                        Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                        Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
                    ((EditText) findViewById(R.id.fisIskonto)).setText(cur.getString(cur.getColumnIndex("ISKONTO")));
                } else {
                    ((EditText) findViewById(R.id.fisIskonto)).setText("0");
                }
                cur.close();
                cariDovizGetir(sqlite, cariID);
                sqlite.disconnect();
                dialog.dismiss();
                findViewById(R.id.belgeNo).requestFocus();
                // Called after the connection is closed, because the promotion check opens its own
                // connection.
                cariyePromosyonUygulanirmiKontrol(cariID);
            }
        });
        final EditText editText = (EditText) mView.findViewById(R.id.cariAra);
        // Re-queries the accounts on every keystroke and replaces the list adapter. The search
        // text matches name, code or retail card number, and the same text is bound to all three
        // placeholders.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                sqlite.connect();
                ArrayList<CariTanimlar> list = new ArrayList<>();
                String sql = "";
                if (Genel.calisilanRoot == 0) {
                    // SQLite's built-in UPPER folds only ASCII letters, so the Turkish lowercase
                    // letters are replaced with their uppercase forms first, on both sides. For
                    // example, "çelik" becomes "ÇELİK" and then matches a stored "Çelik".
                    sql = "SELECT C.ID, C.AD, C.KOD, C.STOK_FIYAT_AD " +
                            "FROM CARI AS C LEFT JOIN CARI_PERAKENDE AS CP ON C.ID=CP.CARI " +
                            "WHERE AKTIF=1 AND CARI_TUR IN("+cariTuru+") " +
                            " AND (UPPER(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(AD,'ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö')) LIKE " +
                            "(UPPER(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE('%' || ? || '%','ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö')))" +
                            "    OR C.KOD LIKE '%' || ? || '%'" +
                            "    OR CP.KARTNO LIKE '%' || ? || '%' )";
                } else {
                    sql = "SELECT C.ID, C.AD, C.KOD, C.STOK_FIYAT_AD " +
                            "FROM CARI AS C INNER JOIN CARI_ROOT_CARI AS CRC ON C.ID=CRC.CARI " +
                            "LEFT JOIN CARI_PERAKENDE AS CP ON C.ID=CP.CARI " +
                            "WHERE C.AKTIF=1 AND C.CARI_TUR IN(" + cariTuru + ") AND CRC.CARI_ROOT=" + Genel.calisilanRoot + " " +
                            "AND (UPPER(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(AD,'ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö')) LIKE " +
                            "(UPPER(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE('%' || ? || '%','ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö')))" +
                            "    OR C.KOD LIKE '%' || ? || '%'" +
                            "   OR CP.KARTNO LIKE '%' || ? || '%') ORDER BY CRC.SIRA ASC ";
                }
                // Arama metni parametre olarak verilir
                String arama = s.toString();
                Cursor cur = sqlite.getDtb().rawQuery(sql, new String[]{arama, arama, arama});
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        list.add(new CariTanimlar(cur.getLong(cur.getColumnIndex("ID")),
                                cur.getString(cur.getColumnIndex("AD")), "", "", 0L, "-1", "-1",
                                cur.getString(cur.getColumnIndex("KOD")), 0,
                                fontSize1, fontSize2, "", 0L,
                                cur.getLong(cur.getColumnIndex("STOK_FIYAT_AD"))));
                    }
                }
                cur.close();
                sqlite.disconnect();
                listView1.setAdapter(new CariTanimlarAdapter(FaturaBaslik.this, list));
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows the current account's addresses from listAdresler, which is empty until an account has
     * been chosen. The billing button sets both billing and shipping addresses, and any other
     * button sets only the shipping address.
     */
    public void cariAdresSecClick(View view) {
        final int viewId = view.getId();
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_cari_adres_sec,null);
        AlertDialog.Builder cariBuilder = new AlertDialog.Builder(FaturaBaslik.this);
        cariBuilder.setTitle(getString(R.string.cariAdres));
        cariBuilder.setView(mView);
        final ListView listViewCari = (ListView) mView.findViewById(R.id.lstCariAdresList);
        CariAdresTanimlarAdapter cariAdapter = new CariAdresTanimlarAdapter(this, listAdresler);
        listViewCari.setAdapter(cariAdapter);

        listViewCari.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                CariAdresTanimlar cariAdreser = (CariAdresTanimlar)parent.getItemAtPosition(position);
                if(viewId==R.id.cariAdresSecBtn) {
                    ((TextView) findViewById(R.id.cariAdresTextView)).setText(cariAdreser.getAd().concat("/").concat(cariAdreser.getAdres()));
                    cariAdresId = cariAdreser.getId();
                }
                ((TextView) findViewById(R.id.gonderimAdresTextView)).setText(cariAdreser.getAd().concat("/").concat(cariAdreser.getAdres()));
                cariGonderimAdresId = cariAdreser.getId();
                dialog.dismiss();
            }
        });

        final EditText editText = (EditText) mView.findViewById(R.id.cariAdresAra);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters the loaded addresses in memory, case-insensitively on name or address
                // text, without querying the database again.
                ArrayList<CariAdresTanimlar> list = new ArrayList<>();
                for(CariAdresTanimlar cariler:listAdresler) {
                    if(cariler.getAd().toUpperCase().contains(s.toString().toUpperCase()) ||
                            cariler.getAdres().toUpperCase().contains(s.toString().toUpperCase())){
                        list.add(cariler);
                    }
                }
                listViewCari.setAdapter(new CariAdresTanimlarAdapter(FaturaBaslik.this, list));
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog = cariBuilder.create();
        dialog.show();
    }

    /**
     * Runs the checks in order: date validity, then overdue balance, then the location rule. The
     * location rule applies when the setting forbidding sales away from the account is on and
     * Genel.getBelgeTipi() is 2, or the purchase version is on and it is 1. In that case the
     * document is saved only after konumDinleyicisi confirms the device is near the address.
     */
    public void devamEtClick(View view) {
        BooleanString booleanString = Genel.isTarihKontroluHatali(this, ((TextView)findViewById(R.id.faturaTarih)).getText().toString());
        if (booleanString.isBooleanDeger()) {Genel.mesajVer(getString(R.string.hata), booleanString.getStringDeger(), FaturaBaslik.this); return;}
        if (isGecikenBakiyeVar()) { return; }
        if(!((Genel.zenvilix.isCarininKonumdaDegilseSatisYapma() && Genel.getBelgeTipi()==2)||(Genel.zenvilix.isCarininKonumdaDegilseAlisYapma() && Genel.getBelgeTipi()==1))){
            devamEt();
        }else {
            // Without stored coordinates for the chosen billing address, the message is shown
            // inside isCariKonumBilgisiVar and nothing continues.
            if(!isCariKonumBilgisiVar()){
                return;
            }
            View promptView = LayoutInflater.from(this).inflate(R.layout.activity_konumbul,null);
            textViewKonumDurumBilgisi = promptView.findViewById(R.id.durumTXT);
            textViewKonumDurumBilgisi.setText(getString(R.string.lutfenBekleyin));
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptView);
            alertDialogBuilder.setCancelable(false);

            // The button on the waiting dialog only stops location updates, which abandons the
            // save.
            alertDialogBuilder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    konumGuncellemeleriniDurdur();
                }
            });
            // A previous waiting dialog is dismissed before a new one replaces the reference.
            if(alertDialogKonum!=null) { if(alertDialogKonum.isShowing()) { alertDialogKonum.dismiss();}}
            alertDialogKonum = alertDialogBuilder.create();
            alertDialogKonum.show();
            konumbul();
        }
    }

    /**
     * Returns true and loads enlem and boylam when the chosen account's billing address has an
     * ENLEM longer than one character. Otherwise it shows a missing-location message and returns
     * false.
     */
    private boolean isCariKonumBilgisiVar() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cur = sqlite.getDtb().rawQuery("SELECT CARI.AD,CARI_ADRES.ENLEM,CARI_ADRES.BOYLAM,CARI_ADRES.AD AS ADRESAD FROM CARI INNER JOIN CARI_ADRES ON CARI.ID=CARI_ADRES.CARI  WHERE LENGTH(ENLEM)>1 AND CARI.ID="+cariID + " AND CARI_ADRES.ID="+cariAdresId,null);
        if(cur.getCount()>0){
            cur.moveToFirst();
            enlem = cur.getDouble(cur.getColumnIndex("ENLEM"));
            boylam = cur.getDouble(cur.getColumnIndex("BOYLAM"));
            cur.close();
            sqlite.disconnect();
            return true;
        }
        cur.close();
        sqlite.disconnect();
        Genel.mesajVer(getString(R.string.hata),getString(R.string.konumbilgisiyok),FaturaBaslik.this);
        return false;
    }

    /**GECİKEN BAKİYE KONTROLÜ**/
    private boolean isGecikenBakiyeVar() {
        BooleanString booleanString=Genel.CariGecikenOdemeVarMi(this, cariID,false);
        if(booleanString.isBooleanDeger()){
            Genel.mesajVer(getString(R.string.uyari),booleanString.getStringDeger(),3,this,true);
            Genel.iptal=true;
            return true;
        }
        else if (!booleanString.getStringDeger().equals("") && isIlkGirisMi) {
            Genel.mesajVer(getString(R.string.uyari),booleanString.getStringDeger(),3,this);
            isIlkGirisMi = false;
            return true;
        }
        return false;
    }

    /**
     * Validates the header and inserts it. The checks run in order: account permission, discount
     * between 0 and 100, staff discount limit, account, billing address, and document number. For
     * e-waybills the shipping dialog is then shown first, and it calls this method again after
     * saving. Each failed check shows an error and stops.
     */
    public void devamEt() {
        if(Genel.cariYetkiKontrol(this, Genel.faturaTuru, cariID)) {
            EditText fisIskontoET = ((EditText) findViewById(R.id.fisIskonto));
            // The discount text is normalized and turned into a percentage. The normalized text is
            // later written back to the field and stored.
            String fisIskonto = Genel.iskontoDuzelt(fisIskontoET.getText().toString());
            Decimal iskontoDecimal = Genel.indirimYuzdesi(fisIskonto);
            // Values below 0 or above 100 skip everything and show the invalid-discount warning at
            // the end.
            if(!iskontoDecimal.KUCUKMUYUM_0_DAN() && !iskontoDecimal.BUYUK_MUYUM(new Decimal(100))){
                Decimal personelIskontoUstLimiti=new Decimal(Genel.personelIskontoUstLimiti);
                // A staff limit of 0 or less means no limit. For example, with a limit of 10 a
                // discount of 15 is refused and the message shows "%10".
                if(personelIskontoUstLimiti.BUYUKMUYUM_0_DAN() && iskontoDecimal.BUYUK_MUYUM(personelIskontoUstLimiti)){
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.iskontoUstLimitiniAstiniz).concat("\n").concat(getString(R.string.maximumIskonto)).concat(": %").concat(personelIskontoUstLimiti.deger.stripTrailingZeros().toPlainString()), FaturaBaslik.this);
                    return;
                }
                String cariAd = autoCompleteTextViewCariler.getText().toString();
                if (cariID == null || cariAd.trim().isEmpty()) {
                    autoCompleteTextViewCariler.setError(getString(R.string.zorunlualan));
                } else {
                    TextView textViewCariAdres = ((TextView) findViewById(R.id.cariAdresTextView));
                    String cariAdres = textViewCariAdres.getText().toString();
                    if (cariAdresId == null || cariAdres.trim().isEmpty()) {
                        textViewCariAdres.setError(getString(R.string.zorunlualan));
                    } else {
                        EditText textViewBelgeNo = ((EditText) findViewById(R.id.belgeNo));
                        String belgeNo = textViewBelgeNo.getText().toString();
                        // Receipts (islemTuru 2) and producer receipts (5) with an empty number
                        // get one built from today's date without dashes, the time without colons
                        // and the device's ANDROID_ID, joined with hyphens.
                        if ((Genel.islemTuru == 2 || Genel.islemTuru == 5) &&  belgeNo.trim().length() == 0) { //EĞER FİŞ YAPILIYORSA
                            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            belgeNo = Genel.gununTarihi().replace("-", "") + "-" + Genel.gununSaati().replace(":", "") + "-" + androidId;
                        }
                        if (belgeNo.trim().length() == 0) {
                            textViewBelgeNo.setError(getString(R.string.zorunlualan));
                        } else {
                            // For e-waybill types with e-waybill enabled, shipping details are
                            // collected first. kargoBilgileri stays non-null after the dialog's
                            // save, so the repeated call skips this branch and reaches the insert.
                            if(Genel.firmaSabitleri.getEIrsaliye()==1 && Genel.isEIrsaliyeMi(Genel.faturaTuru) && kargoBilgileri==null){
                                getViewKargoBilgileri();
                            }else {
                                fisIskontoET.setText(fisIskonto);
                                String faturaTarih = ((TextView) findViewById(R.id.faturaTarih)).getText().toString();
                                String sevkTarihi = ((TextView) findViewById(R.id.sevkTarihi)).getText().toString();
                                String kayitTarih = Genel.gununTarihiSaatli();
                                // The rate field's text is parsed as it stands. The currency
                                // listener normally writes "1" or the stored selling rate into it.
                                BigDecimal dovizKur = new BigDecimal(((EditText) findViewById(R.id.kurTxt)).getText().toString());
                                String stopajOran = ((EditText) findViewById(R.id.stopajOran)).getText().toString().trim();
                                String bagkurOran = ((EditText) findViewById(R.id.bagkurOran)).getText().toString().trim();
                                String meraOran = ((EditText) findViewById(R.id.meraOran)).getText().toString().trim();
                                String borsaOran = ((EditText) findViewById(R.id.borsaOran)).getText().toString().trim();

                                // Rates are pasted into the SQL as bare numbers, so text that is
                                // empty or only dots becomes "0". For example, "." gives an empty
                                // string after the dots are removed, and so becomes "0".
                                if (stopajOran.replace(".", "").length() == 0) { stopajOran = "0"; }
                                if (bagkurOran.replace(".", "").length() == 0) { bagkurOran = "0"; }
                                if (meraOran.replace(".", "").length() == 0) { meraOran = "0"; }
                                if (borsaOran.replace(".", "").length() == 0) { borsaOran = "0"; }
                                if (fisIskonto.trim().length() == 0) { fisIskonto = "0"; }
                                // The insert reads shipping fields even for non-e-waybill
                                // documents, so an empty KargoBilgileri is created when none
                                // exists.
                                if(kargoBilgileri==null) kargoBilgileri= new KargoBilgileri();
                                Sqlite sqlite = new Sqlite();
                                sqlite.connect();
                                // The UUID column gets the current Unix time as text.
                                String uuid = String.valueOf(Genel.unixTime());
                                // Builds one INSERT from instance fields and form views.
                                // ASIL_SATICI_CARISI and SEVK_NEDENI are added to the column list
                                // and the value list under the same conditions, which keeps the
                                // two lists aligned. Totals and matrah columns start at 0, DURUM
                                // at 1 and GONDERILDI at 0. FIS_CARIYI_ETKILERMI comes from the
                                // company waybill setting for waybills and is 1 otherwise. Text
                                // values have single quotes doubled.
                                sqlite.execSQL("INSERT INTO FIS (FIS_TURU, LOKASYON, KARSI_LOKASYON, CARI, CARI_ADRES, GONDERIM_ADRESI, PROJE, BELGENO," +
                                        " FIS_TARIHI, ISLEM_TARIHI, SEVK_TARIHI, DOVIZ_AD, DOVIZ_KUR, CARI_PERSONEL, SATIR_TOPLAM, SATIR_ISKONTO_TOPLAM," +
                                        " FIS_ISKONTO_ORAN, FIS_ISKONTO_TOPLAM," +
                                        " YUVARLAMA," +
                                        " KDV_TOPLAM, OTV_TOPLAM, TEFKIFAT_TOPLAM, GENELTOPLAM, KDV_0_MATRAH, KDV_1_MATRAH, KDV_8_MATRAH, KDV_18_MATRAH," +
                                        " DURUM, VADE, VADE_SECENEKLERI, FIS_CARIYI_ETKILERMI, CARI_DOVIZ_AD, CARI_DOVIZ_KUR, CARI_TAKIP_SEKLI, GONDERILDI, ACIKLAMA, UUID, ROOT, TEVKIF, " +
                                        "E_FATURA_GIDIS_KODU_GECICI, KARGO_CARISI, SEVK_PERSONEL_AD, SEVK_PERSONEL_TCKN, " +
                                        "SEVK_ARAC_PLAKA, SEVK_DORSE_PLAKA, STOPAJ_ORAN, BAGKUR_ORAN, MERA_ORAN, BORSA_ORAN, " +
                                        ((kargoBilgileri.asilSaticiCarisi!=null)? "ASIL_SATICI_CARISI," : "")+
                                        ((kargoBilgileri.sevkNedeni!=null)? "SEVK_NEDENI," : "")+
                                        "STOK_FIYAT_AD)" +
                                        " VALUES (" + Genel.faturaTuru + ", " + lokasyon + ", " + lokasyon + ", " +
                                        cariID + ", " + cariAdresId + ", " + cariGonderimAdresId + ", " + proje + ", '" +
                                        belgeNo.replaceAll("'", "''") + "'," +
                                        "'" + faturaTarih + "', '" + kayitTarih + "', '" + sevkTarihi + "'," + dovizAd + ", " + dovizKur + "," + Genel.cariPersonel + "," +
                                        " 0, 0, '" + sqlMetin(fisIskonto) + "'," +
                                        "0, " +
                                        "0," +
                                        "0, 0, 0, 0," +
                                        "0, 0, 0, 0, 1, '" +
                                        ((TextView) findViewById(R.id.vadeTarihi)).getText() + "'," + (vadeSecenekleri != null ? vadeSecenekleri : 17) + ", "+
                                        (Genel.isBelgeTuruIrsaliyeMi(Genel.faturaTuru)? Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi() : "1") +", "+
                                        dovizAd + ", " + dovizKur + ", 1, 0, '" +
                                        ((EditText) findViewById(R.id.faturaAciklama)).getText().toString().replaceAll("'", "''") + "','" + uuid + "'," + Genel.calisilanRoot +
                                        "," + tevkif + ",'" + Genel.getEBelgeNewUUID(Genel.faturaTuru) + "'," + kargoBilgileri.kargoCarisi + ","
                                        +"'"+sqlMetin(kargoBilgileri.sevkPersonelAd)+"','"+sqlMetin(kargoBilgileri.sevkPersonelTckn)+"','"+sqlMetin(kargoBilgileri.sevkAracPlaka)+"','"+sqlMetin(kargoBilgileri.sevkAracDorsePlaka)+"'," +
                                        stopajOran+","+bagkurOran+","+meraOran+","+borsaOran+","+
                                        ((kargoBilgileri.asilSaticiCarisi!=null)? kargoBilgileri.asilSaticiCarisi+"," : "")+
                                        ((kargoBilgileri.sevkNedeni!=null)? kargoBilgileri.sevkNedeni +"," : "")+
                                        Genel.cariStokFiyatAd+")");
                                sqlite.disconnect();

                                // Records the document number used for this type, then reads the
                                // new row's ID back as the largest FIS.ID.
                                new BelgeNoClass(this).belgeNoKaydet(Genel.faturaTuru, belgeNo);
                                Genel.Foregen_Key = SqliteData.getLong("SELECT MAX(ID) FROM FIS");
                                // Publishes the saved header through Genel for the screen that
                                // follows, clears the cancel flag, and falls back to the current
                                // location if none was chosen.
                                Genel.ad = cariAd;
                                Genel.cariId = cariID;
                                Genel.cariAdresId = cariAdresId;
                                Genel.belgeNo = belgeNo;
                                Genel.faturaTarih = faturaTarih;
                                Genel.fisIskonto = fisIskonto;
                                Genel.iptal = false;
                                Genel.faturaLokasyon = lokasyon != null ? lokasyon : Genel.lokasyon;
                                // The shared sub-location lists are emptied so a later header
                                // screen reloads them.
                                Genel.listAltLokasyonlarAd.clear();
                                Genel.listAltLokasyonlarId.clear();
                                finish();
                            }
                        }
                    }
                }
            }else{
                Genel.mesajVer(getString(R.string.uyari), getString(R.string.hataliIskonto), 3, FaturaBaslik.this);
            }
        }
    }

    /**
     * Doubles single quotes for SQL text literals. For example, "A'B" becomes "A''B".
     * String.valueOf turns a null argument into the text "null".
     */
    private static String sqlMetin(String deger) {
        return String.valueOf(deger).replace("'", "''");
    }

    /**
     * Builds the shipping dialog with a fresh KargoBilgileri. It fills three choice lists, each
     * starting with a "select" entry whose ID is 0, plus staff and vehicle defaults, all read over
     * one connection. Its save button fills the text fields and calls devamEt again.
     */
    private void getViewKargoBilgileri() {
        View promptView = LayoutInflater.from(this).inflate(R.layout.activity_kargo_bilgileri,null);
        kargoBilgileri = new KargoBilgileri();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        ArrayList<String> lstKargoCari = new ArrayList<>();
        ArrayList<Long> lstKargoCariIdler = new ArrayList<>();
        lstKargoCari.add(getString(R.string.seciniz).concat(":"));
        lstKargoCariIdler.add(0L);

        ArrayList<String> lstCariler = new ArrayList<>();
        ArrayList<Long> lstCariIdler = new ArrayList<>();
        lstCariler.add(getString(R.string.seciniz).concat(":"));
        lstCariIdler.add(0L);

        ArrayList<String> lstSevkNedeni = new ArrayList<>();
        ArrayList<Long> lstSevkNedeniIdler = new ArrayList<>();
        lstSevkNedeni.add(getString(R.string.seciniz).concat(":"));
        lstSevkNedeniIdler.add(0L);

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Genel.panelRenkAyar(sqlite, (View) promptView.findViewById(R.id.ustpanel));

        // Cargo carriers are type 1 accounts whose tax number is exactly 10 characters. The
        // original seller list accepts any type 1 account.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM CARI WHERE CARI_TUR=1 AND LENGTH(VERGI_NUMARASI)=10 ORDER BY AD", null);
        while (cursor.moveToNext()) {
            lstKargoCari.add(cursor.getString(cursor.getColumnIndex("AD")));
            lstKargoCariIdler.add(cursor.getLong(cursor.getColumnIndex("ID")));
        }
        cursor.close();

        cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM CARI WHERE CARI_TUR=1 ORDER BY AD", null);
        while (cursor.moveToNext()) {
            lstCariler.add(cursor.getString(cursor.getColumnIndex("AD")));
            lstCariIdler.add(cursor.getLong(cursor.getColumnIndex("ID")));
        }
        cursor.close();

        cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM SEVK_NEDENI ORDER BY AD",null);
        while (cursor.moveToNext()) {
            lstSevkNedeni.add(cursor.getString(cursor.getColumnIndex("AD")));
            lstSevkNedeniIdler.add(cursor.getLong(cursor.getColumnIndex("ID")));
        }
        cursor.close();

        // The staff account's identity number, or its tax number when that is empty, is kept for
        // the fill button.
        cursor = sqlite.getDtb().rawQuery("SELECT KIMLIK_NO, VERGI_NUMARASI FROM CARI WHERE ID=" + Genel.cariPersonel, null);
        String tc = "";
        if (cursor.moveToNext()) {
            tc = cursor.getString(cursor.getColumnIndex("KIMLIK_NO"));
            if (tc == null || tc.trim().equals("")) {tc = cursor.getString(cursor.getColumnIndex("VERGI_NUMARASI")); }
        }
        cursor.close();

        String lokasyonadi = "";
        String plaka = "";
        // The current location's name and plate are read. The plate button uses the plate, or the
        // location name when there is no plate.
        cursor = sqlite.getDtb().rawQuery("SELECT AD, PLAKA FROM LOKASYON WHERE ID=" + Genel.lokasyon, null);
        if (cursor.moveToNext()) {
            lokasyonadi = cursor.getString(cursor.getColumnIndex("AD"));
            plaka = cursor.getString(cursor.getColumnIndex("PLAKA"));
        }
        cursor.close();
        sqlite.disconnect();

        Spinner spinnerKargoCari =  promptView.findViewById(R.id.spKargoCarisi);
        ArrayAdapter<String> adpCariler = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lstKargoCari);
        spinnerKargoCari.setAdapter(adpCariler);
        spinnerKargoCari.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Every position is stored, so position 0 stores carrier ID 0.
                kargoBilgileri.kargoCarisi = lstKargoCariIdler.get(position);
            }
            @Override public void onNothingSelected(AdapterView<?> arg0) { }
        });

        Spinner spinnerAsilSaticiCarisi =  promptView.findViewById(R.id.spAsilSaticiCarisi);
        ArrayAdapter<String> adpAsilSatici = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lstCariler);
        spinnerAsilSaticiCarisi.setAdapter(adpAsilSatici);
        spinnerAsilSaticiCarisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // ArrayAdapter item IDs equal positions, so the "select" entry (id 0) leaves the
                // field unchanged.
                if(id!=0) {
                    kargoBilgileri.asilSaticiCarisi = lstCariIdler.get(position);
                }
            }
            @Override public void onNothingSelected(AdapterView<?> arg0) { }
        });

        Spinner spinnerSevkNedeni =  promptView.findViewById(R.id.spSevkNedeni);
        ArrayAdapter<String> adpSevkNedeni = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lstSevkNedeni);
        spinnerSevkNedeni.setAdapter(adpSevkNedeni);
        spinnerSevkNedeni.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if(id!=0) {
                    kargoBilgileri.sevkNedeni = lstSevkNedeniIdler.get(position);
                }
            }
            @Override public void onNothingSelected(AdapterView<?> arg0) { }
        });

        // Back asks for confirmation. On yes it closes the shipping dialog and resets
        // kargoBilgileri to null, so the next continue opens the dialog again.
        ImageView imageViewBack=promptView.findViewById(R.id.geriBtn);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(FaturaBaslik.this);
                alertDialogBuilder2.setTitle(getString(R.string.islemIptalEdilsinMi));
                alertDialogBuilder2.setMessage(getString(R.string.yaptiginizDegisikliklerKaybolacaktir));
                alertDialogBuilder2.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if(alertDialogKargoBilgileri!=null) {
                            if (alertDialogKargoBilgileri.isShowing()) {
                                alertDialogKargoBilgileri.dismiss();
                                kargoBilgileri = null;
                            }
                        }
                    }
                });

                alertDialogBuilder2.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog2 = alertDialogBuilder2.create();
                alertDialog2.show();
            }
        });

        // Save asks for confirmation. On yes it copies the four trimmed text fields, closes the
        // dialog and retries devamEt. The retry happens only while the dialog is still showing.
        ImageView kaydetBtn=promptView.findViewById(R.id.kaydetBtn);
        kaydetBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(FaturaBaslik.this);
                alertDialogBuilder2.setTitle(getString(R.string.devamEdilsinMi));
                alertDialogBuilder2.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        kargoBilgileri.sevkPersonelAd=((EditText)promptView.findViewById(R.id.editTextSevkPersonelAdi)).getText().toString().trim();
                        kargoBilgileri.sevkPersonelTckn=((EditText)promptView.findViewById(R.id.editTextSevkPersonelTckn)).getText().toString().trim();
                        kargoBilgileri.sevkAracPlaka=((EditText)promptView.findViewById(R.id.editTextSevkAracPlakasi)).getText().toString().trim();
                        kargoBilgileri.sevkAracDorsePlaka=((EditText)promptView.findViewById(R.id.editTextsevkAracDorsePlakasi)).getText().toString().trim();
                        if(alertDialogKargoBilgileri!=null) {
                            if (alertDialogKargoBilgileri.isShowing()) {
                                alertDialogKargoBilgileri.dismiss();
                                devamEt();
                            }
                        }
                    }
                });

                alertDialogBuilder2.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog2 = alertDialogBuilder2.create();
                alertDialog2.show();
            }
        });

        // Copies the staff name and the identity number found above into the driver fields.
        final String finalTc = tc;
        ImageView imageViewSevkPersonelAd=promptView.findViewById(R.id.buttonSevkPersonelAd);
        imageViewSevkPersonelAd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((EditText)promptView.findViewById(R.id.editTextSevkPersonelAdi)).setText(Genel.cariPersonelAd);
                ((EditText)promptView.findViewById(R.id.editTextSevkPersonelTckn)).setText(finalTc);
            }
        });

        // The plate fill button uses the location's plate, or its name when the plate is null or
        // blank.
        final String finalPlaka = plaka!=null&&!plaka.trim().isEmpty() ? plaka : lokasyonadi;
        ImageView imageViewSevkAracPlaka=promptView.findViewById(R.id.buttonSevkAracPlaka);
        imageViewSevkAracPlaka.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((EditText)promptView.findViewById(R.id.editTextSevkAracPlakasi)).setText(finalPlaka);
            }
        });

        // The dialog can be left only through its own back and save buttons.
        alertDialogBuilder.setCancelable(false);
        if(alertDialogKargoBilgileri!=null) {if(alertDialogKargoBilgileri.isShowing()) {alertDialogKargoBilgileri.dismiss(); }}
        alertDialogKargoBilgileri = alertDialogBuilder.create();
        alertDialogKargoBilgileri.show();
    }

    /**KONUM BULMA**/
    public void konumbul() {
        konumYoneticisi = (LocationManager) getSystemService(LOCATION_SERVICE);
        if(konumYoneticisi!=null) {
            try {
                    if (konumYoneticisi.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getApplicationContext(), getString(R.string.uygulamanizDuzgunCalismayabilir),Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1559);
                            return;
                        }
                        konumYoneticisi.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1,konumDinleyicisi);
                    }
                    if (konumYoneticisi.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                        konumYoneticisi.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1,konumDinleyicisi);
                    }
            } catch (Exception e) {
                e.printStackTrace();
                if(alertDialogKonum!=null) {if(alertDialogKonum.isShowing()) {alertDialogKonum.dismiss(); }}
                Toast.makeText(this,getString(R.string.gpsCalismiyor), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the account name dropdown with active accounts of the allowed types that satisfy the
     * SQL condition deger, for example "ALIS_YAPILIR=1". The list starts as "0" and gains the IDs
     * linked to the current root. Only when at least one link exists (length above 1) is the
     * result limited to them. For example, links 4 and 9 give ID IN (0,4,9).
     */
    public void cariDoldur(Sqlite sqlite, String deger) {
        //EĞER ROOT DEĞİŞKENİNE ÇALIŞAN SUNUCU İLE İLGİLİ ROOT ID DEĞERİ ATANMIŞSA İLGİLİ CARİLERİ GETİRİYORUZ
        StringBuilder bkCariler = new StringBuilder("0");
        Cursor curBkCariler = sqlite.getDtb().rawQuery("SELECT CARI FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + Genel.calisilanRoot, null);
        if (curBkCariler.getCount() > 0) {
            while (curBkCariler.moveToNext()) {
                bkCariler.append(",").append(curBkCariler.getString(0));
            }
        }
        curBkCariler.close();
        String sql = "";
        sql = "SELECT AD FROM CARI WHERE CARI_TUR IN (" + cariTuru + ") AND AKTIF=1 AND " + deger;
        if (bkCariler.toString().trim().length() > 1) {
            sql += " AND ID IN (" + bkCariler + ")";
        }
        Cursor cursor = sqlite.getDtb().rawQuery(sql, null);
        ArrayList<String> simpleStrings = new ArrayList<>();
        while (cursor.moveToNext()) { simpleStrings.add(cursor.getString(0)); }
        cursor.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, simpleStrings);
        autoCompleteTextViewCariler.setAdapter(adapter);
    }

    /**
     * Reloads listAdresler for the account and fills the address boxes. Under a root, only
     * addresses linked to that root through BK_CARI_ADRES are used. If that finds nothing, all the
     * account's addresses are used. Afterwards any intelligence note stored for the account is
     * shown.
     */
    private void adresBilgileriGetir(Sqlite sqlite,Long cariID) {
        listAdresler.clear();
        String sql = "";
        if (Genel.calisilanRoot == 0) {
            sql = "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES " +
                    "INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID WHERE CARI_ADRES.CARI=" + cariID;
        } else {
            sql = "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES " +
                    "INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID " +
                    "INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI=CARI_ADRES.CARI AND CARI_ROOT_CARI.BK_CARI_ADRES=CARI_ADRES.ID " +
                    "WHERE CARI_ADRES.CARI=" + cariID + " AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot;
        }
        Cursor cur = sqlite.getDtb().rawQuery(sql, null);
        if (cur.getCount() == 0) {
            cur.close();
            cur = sqlite.getDtb().rawQuery("SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES " +
                    "INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID WHERE CARI_ADRES.CARI=" + cariID, null);
        }

        // Until a default address is seen, each row overwrites the boxes. The first row with
        // VARSAYILAN 1 (null counts as 1) is then kept. For example, rows A(0), B(1), C(0) leave B
        // shown, and rows that are all 0 leave the last one. Every row is added to the list as
        // "address/district".
        if (cur.getCount() > 0) {
            boolean bulunduMu = false;
            while (cur.moveToNext()) {
                if (!bulunduMu) {
                    writeTextBoxAdres(cur);
                }
                if (bulunduMu == false && cur.getShort(cur.getColumnIndex("VARSAYILAN")) == 1) {
                    bulunduMu = true;
                    writeTextBoxAdres(cur);
                }
                listAdresler.add(new CariAdresTanimlar(cur.getLong(0), cur.getString(1) + "/" + cur.getString(2), cur.getString(cur.getColumnIndex("AD"))));
            }
        }
        cur.close();
        try {
            // The note is looked up by the account ID and its HTML is converted to text. Only the
            // text after the first "normal;}" is shown, and only when it is not blank. Errors here
            // are only printed.
            Cursor cur2 = sqlite.getDtb().rawQuery("SELECT AD FROM ISTIHBARAT WHERE  ID=" + cariID, null);
            if (cur2.getCount() > 0) {
                cur2.moveToFirst();
                String istihbarat = Html.fromHtml(cur2.getString(0)).toString();
                istihbarat = istihbarat.substring(istihbarat.indexOf("normal;}") + 8);
                if (istihbarat.trim().length() > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FaturaBaslik.this);
                    alertDialogBuilder.setTitle(getString(R.string.istihbarat));
                    alertDialogBuilder.setMessage(istihbarat.trim());
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) { }
                    });
                    alertDialogBuilder.create().show();
                }
            }
            cur2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows "name/address/district" in both address boxes and makes this row both the billing and
     * shipping address.
     */
    private void writeTextBoxAdres(Cursor cur) {
        final String adresText = cur.getString(cur.getColumnIndex("AD")).concat("/").concat(cur.getString(1)).concat("/").concat(cur.getString(2));
        ((TextView) findViewById(R.id.cariAdresTextView)).setText(adresText);
        ((TextView) findViewById(R.id.gonderimAdresTextView)).setText(adresText);
        cariGonderimAdresId = cariAdresId = cur.getLong(0);
    }

    /**
     * Rebuilds the currency spinner with the account's own currency first and the rest by ID. The
     * new adapter starts at position 0, so the currency selection listener resolves that
     * currency's ID and rate.
     */
    private void cariDovizGetir(Sqlite sqlite,long cariID) {
        ArrayList<String> lstDoviz = new ArrayList<>();
        Cursor planlanancursor = sqlite.getDtb().rawQuery("SELECT AD FROM DOVIZ_AD ORDER BY CASE WHEN ID=(SELECT DOVIZ_AD FROM CARI WHERE ID=" + cariID + ") THEN 0 ELSE ID END ASC", null);
        while (planlanancursor.moveToNext()) {
            lstDoviz.add(planlanancursor.getString(0));
        }
        planlanancursor.close();
        ArrayAdapter<String> adapter =new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lstDoviz);
        spinnerDovizTur.setAdapter(adapter);
    }

    /**
     * Cancels the header: flags the cancel in Genel, clears the document location, stops any
     * location updates and closes.
     */
    public void faturaIptalClick(View view) {
        Genel.iptal = true;
        Genel.faturaLokasyon = null;
        konumGuncellemeleriniDurdur();
        finish();
    }

    private void konumGuncellemeleriniDurdur() {
        if (konumYoneticisi != null) {
            konumYoneticisi.removeUpdates(konumDinleyicisi);
        }
    }

    /**
     * Starts speech recognition with request code 0, which onActivityResult matches. If no
     * recognizer can be started, it shows a not-supported notice.
     */
    public void sesliNotClick(View view) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,"tr");
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.sesli_konusma_desteklenmiyor,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first recognized phrase replaces the description text.
        if(requestCode == 0 && data!=null){
            ArrayList<String> lstsonuc = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            ((EditText)findViewById(R.id.faturaAciklama)).setText(lstsonuc.get(0));
        }
    }

    /**
     * Clears both promotion flags, then skips purchase and purchase-return types. For other types,
     * an account entitled to item or total promotions has today's date checked against the start
     * and end dates in POS_PROMASYON and POS_PROMASYON_TOTAL. If either has a match, a notice
     * names the account.
     */
    private void cariyePromosyonUygulanirmiKontrol(Long cariId) {
        promasyonVarmi = false;
        promasyonVarmiToplam = false;
        if(Genel.faturaTuru==MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()||
                Genel.faturaTuru==MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()||
                Genel.faturaTuru==MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()||
                Genel.faturaTuru==MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()||
                Genel.faturaTuru==MY_ENUMS.FIS_TURU.ALIS_FISI.value()||
                Genel.faturaTuru==MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()){
            return;
        }
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT AD,IFNULL(URUN_PROMASYONUNDAN_YARALANIR,0) AS URUN_PROMASYONUNDAN_YARALANIR,IFNULL(TOPLAM_PROMASYONLARINDAN_YARALANIR,0) AS TOPLAM_PROMASYONLARINDAN_YARALANIR FROM CARI WHERE ID="+cariId,null);
        String cariAd="";
        boolean urunPromosyonYaralanir = false;
        boolean toplamPromosyonYaralanir = false;
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            cariAd=cursor.getString(cursor.getColumnIndex("AD"));
            urunPromosyonYaralanir = cursor.getInt(cursor.getColumnIndex("URUN_PROMASYONUNDAN_YARALANIR")) == 1;
            toplamPromosyonYaralanir = cursor.getInt(cursor.getColumnIndex("TOPLAM_PROMASYONLARINDAN_YARALANIR")) ==1;
        }
        cursor.close();
        if(urunPromosyonYaralanir || toplamPromosyonYaralanir){//carinin ürünlerinden veya toplamından promosyonlardan yararlanabilecekse
            cursor=sqlite.getDtb().rawQuery("SELECT * FROM POS_PROMASYON  WHERE date(BASLANGIC_TARIHI)<=date('"+Genel.gununTarihi()+"') and  date(BITIS_TARIHI)>=date('"+Genel.gununTarihi()+"')",null);
            promasyonVarmi =cursor.getCount() > 0;
            cursor.close();

            cursor=sqlite.getDtb().rawQuery("SELECT * FROM POS_PROMASYON_TOPLAM  WHERE date(BASLANGIC_TARIHI)<=date('"+Genel.gununTarihi()+"') and  date(BITIS_TARIHI)>=date('"+Genel.gununTarihi()+"')",null);
            promasyonVarmiToplam = cursor.getCount() > 0;
            cursor.close();
        }
        sqlite.disconnect();
        if (promasyonVarmi || promasyonVarmiToplam){
            Genel.mesajVer(getString(R.string.dikkat), cariAd+" "+getString(R.string.promasyonVar),3,this,false);
        }
    }

    //<editor-fold desc="DINLEYICICLER">

    /**KONUM DİNLEYİCİSİ*/
    LocationListener konumDinleyicisi = new LocationListener() {
        // Status text shown while waiting for a fix, updated as providers are switched on or off.
        @Override
        public void onProviderEnabled(String provider) {
            textViewKonumDurumBilgisi.setText(getString(R.string.gpsVerileriAliniyor));
        }

        @Override
        public void onProviderDisabled(String provider) {
            textViewKonumDurumBilgisi.setText(getString(R.string.gpsBaglantisiBekleniyor));
        }

        // Compares the first fix with the stored address coordinates. Location.distanceTo returns
        // metres. The value is capped at 200 and the document continues only at 150 or less. For
        // example, 120 m continues, 180 m fails, and 500 m is held at 200 and fails. Updates are
        // removed first so a single fix decides.
        @Override
        public void onLocationChanged(Location location) {
            try {
                Location cariKonumu = new Location("");
                Location hiriyatKonumu = new Location("");

                cariKonumu.setLatitude(enlem);
                cariKonumu.setLongitude(boylam);

                hiriyatKonumu.setLatitude(location.getLatitude());
                hiriyatKonumu.setLongitude(location.getLongitude());

                Float kacKmAssi = 200.0f;
                float mesafe = cariKonumu.distanceTo(hiriyatKonumu);
                if (mesafe < kacKmAssi) {
                    kacKmAssi = cariKonumu.distanceTo(hiriyatKonumu);
                }

                try{
                    konumYoneticisi.removeUpdates(konumDinleyicisi);
                }catch(Exception e){
                    e.printStackTrace();
                }

                if(alertDialogKonum!=null) {if(alertDialogKonum.isShowing()) {alertDialogKonum.dismiss(); }}
                if(kacKmAssi<=150){
                    devamEt();
                }else{
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.carininKonumunaYakinDegilsiniz), FaturaBaslik.this);
                }
            }catch (Exception e){
                if(alertDialogKonum!=null) {if(alertDialogKonum.isShowing()) {alertDialogKonum.dismiss(); }}
                Genel.mesajVer(getString(R.string.hata), getString(R.string.bilinmeyenHataOlustu), FaturaBaslik.this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int statusCode, Bundle arg2) {
        }
    };

    /**CARİ SEÇME DİNLEYİCİSİ*/
    AdapterView.OnItemClickListener cariSec = new AdapterView.OnItemClickListener() {
        // A dropdown pick gives only a name, so the account is resolved by exact active name, and
        // under a root also by the root link. The first matching row is used. It sets the account,
        // withholding, price list, due date, addresses and discount, enables the address buttons,
        // then updates the currency and promotion notice.
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            String sql = "";
            if (Genel.calisilanRoot == 0) {
                sql = "SELECT ID, AD,IFNULL(ISKONTO,0) AS ISKONTO,IFNULL(ISKONTO_ALIS,0) AS ISKONTO_ALIS, IFNULL(TEVKIF, 0) AS TEVKIF, STOK_FIYAT_AD FROM CARI " +
                        "WHERE CARI.AKTIF=1 AND AD=?";
            } else {
                sql = "SELECT DISTINCT CARI.ID, CARI.AD,IFNULL(CARI.ISKONTO,0) AS ISKONTO, CARI.KOD,IFNULL(CARI.ISKONTO_ALIS,0) AS ISKONTO_ALIS, IFNULL(CARI.TEVKIF, 0) AS TEVKIF, CARI.STOK_FIYAT_AD FROM CARI " +
                        "INNER JOIN CARI_ROOT_CARI ON CARI.ID=CARI_ROOT_CARI.CARI " +
                        "WHERE CARI.AKTIF=1 AND CARI.AD=? AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot;
            }
            Cursor cur = sqlite.getDtb().rawQuery(sql, new String[]{String.valueOf(parent.getItemAtPosition(position))});
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                autoCompleteTextViewCariler.setSelection(0);
                cariID = cur.getLong(0);
                tevkif = cur.getInt(cur.getColumnIndex("TEVKIF"));
                if (tevkif == 0) {
                    Genel.cariyeTevkifatUygulanir = false;
                } else {
                    Genel.cariyeTevkifatUygulanir = true;
                }
                long cariStokFiyatAd = cur.getLong(cur.getColumnIndex("STOK_FIYAT_AD"));
                Genel.cariStokFiyatAd = cariStokFiyatAd;
                stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                vadeDegis(sqlite, Genel.gununTarihi());
                adresBilgileriGetir(sqlite, cariID);
                findViewById(R.id.cariAdresSecBtn).setClickable(true);
                findViewById(R.id.cariGonderimAdresSecBtn).setClickable(true);
                if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {
                    ((EditText)findViewById(R.id.fisIskonto)).setText(cur.getString(cur.getColumnIndex("ISKONTO_ALIS")));
                } else if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
                    ((EditText)findViewById(R.id.fisIskonto)).setText(cur.getString(cur.getColumnIndex("ISKONTO")));
                } else {
                    ((EditText)findViewById(R.id.fisIskonto)).setText("0");
                }
            }
            cur.close();
            cariDovizGetir(sqlite, cariID);
            sqlite.disconnect();
            cariyePromosyonUygulanirmiKontrol(cariID);
        }
    };

    /**CARİ ARAMA YAPILDIĞINDA DİNLEYİCİ*/
    View.OnKeyListener cariAraOnKey = new View.OnKeyListener() {
        // Lets a user type an account code and press Enter or the numeric keypad Enter key (160)
        // to select that account. A match replaces the text with the name and loads the same data
        // as the other paths. It also sets Genel.cariId. The method always returns false, so the
        // view still handles the key.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }

            // Only key-down events are handled, so one press runs the lookup once.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode== KeyEvent.KEYCODE_ENTER || keyCode == 160) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                String sql = "SELECT ID, AD, IFNULL(ISKONTO,0) AS ISKONTO, IFNULL(ISKONTO_ALIS,0) AS ISKONTO_ALIS, IFNULL(TEVKIF, 0) AS TEVKIF, STOK_FIYAT_AD FROM CARI WHERE KOD=?";
                Cursor cur = sqlite.getDtb().rawQuery(sql, new String[]{autoCompleteTextViewCariler.getText().toString()});
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    autoCompleteTextViewCariler.setText(cur.getString(1));
                    cariID = cur.getLong(0);
                    tevkif = cur.getInt(cur.getColumnIndex("TEVKIF"));
                    if (tevkif == 0) {
                        Genel.cariyeTevkifatUygulanir = false;
                    } else {
                        Genel.cariyeTevkifatUygulanir = true;
                    }
                    Genel.cariId = cariID;
                    Genel.cariStokFiyatAd = cur.getLong(cur.getColumnIndex("STOK_FIYAT_AD"));
                    stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                    adresBilgileriGetir(sqlite, cariID);
                    vadeDegis(sqlite, Genel.gununTarihi());

                    if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {
                        ((EditText) findViewById(R.id.fisIskonto)).setText(cur.getString(cur.getColumnIndex("ISKONTO_ALIS")));
                    } else if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
                        ((EditText) findViewById(R.id.fisIskonto)).setText(cur.getString(cur.getColumnIndex("ISKONTO")));
                    } else {
                        ((EditText) findViewById(R.id.fisIskonto)).setText("0");
                    }
                }
                cur.close();
                sqlite.disconnect();
            }
            return false;
        }
    };

    /**CARİ ADRESLERİ*/
    final ArrayList<CariAdresTanimlar> listAdresler = new ArrayList<>();

    /**DÖVİZ TÜRLERİ SEÇİMİ*/
    AdapterView.OnItemSelectedListener selectedListenerDovizGetir = new AdapterView.OnItemSelectedListener() {

        // Resolves the chosen currency name to its ID and stores it locally and in Genel. The
        // company's default currency gets rate 1. Any other currency gets its SATIS rate from
        // DOVIZ_KUR. When no rate row exists, the rate field and Genel.dovizKur keep their
        // previous values.
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            String dovizTuru = spinnerDovizTur.getSelectedItem().toString();
            Cursor dovizTuruCursor = sqlite.getDtb().rawQuery("SELECT ID FROM DOVIZ_AD WHERE AD='" + dovizTuru + "'", null);
            if (dovizTuruCursor.getCount() > 0) {
                dovizTuruCursor.moveToFirst();
                dovizAd = dovizTuruCursor.getInt(0);
                Genel.dovizAd = dovizAd;
                if (Genel.firmaSabitleri.getVarsayilanDoviz() == dovizAd) {
                    ((EditText) findViewById(R.id.kurTxt)).setText("1");
                    Genel.dovizKur = new BigDecimal("1");
                } else {
                    Cursor cur = sqlite.getDtb().rawQuery("SELECT SATIS FROM DOVIZ_KUR WHERE DOVIZ_AD=" + String.valueOf(dovizAd), null);
                    if (cur.getCount() > 0) {
                        cur.moveToFirst();
                        ((EditText) findViewById(R.id.kurTxt)).setText(cur.getString(0));
                        Genel.dovizKur = new BigDecimal(cur.getString(0));
                    }
                    cur.close();
                }
            }
            dovizTuruCursor.close();
            sqlite.disconnect();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**VADE SEÇİMİ*/
    AdapterView.OnItemSelectedListener vadeSecenekleriGetir = new AdapterView.OnItemSelectedListener() {

        // Finds the term ID at the spinner position, using the same order as vadeSecenekleriGetir
        // with LIMIT 1 OFFSET position.
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Cursor cur = sqlite.getDtb().rawQuery("SELECT ID FROM VADE_SECENEKLERI  ORDER BY CASE WHEN ID=17 THEN 0 ELSE ID END  ASC LIMIT 1 OFFSET " + position, null);
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                vadeSecenekleri = cur.getLong(0);
            }
            cur.close();
            sqlite.disconnect();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Handles a document type choice. With no account yet and no preselected account, it clears
     * the name, addresses, document number and discount. It then saves the position as the group's
     * last choice and maps the position to Genel.faturaTuru. It refills the account dropdown for
     * that direction, reloads the discount and suggests the next document number.
     */
    AdapterView.OnItemSelectedListener faturaTuruSec = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
            final Sqlite sqlite = new Sqlite();
            sqlite.connect();
            if (!Genel.caridenMi && cariID == null) {
                autoCompleteTextViewCariler.setText("");
                adresBilgileriGetir(sqlite, 0L);
                ((EditText) findViewById(R.id.belgeNo)).setText("");
                ((EditText) findViewById(R.id.fisIskonto)).setText("");
            }

            //HANGİ TÜR Bİ BELGE OLDUĞU SON SEÇİMDE HANGİSİ YAPILMIŞSA ONUN Değerini İLGİLİ TABLOYA YAZIYORUZ.
            if (Genel.islemTuru == 0 || Genel.islemTuru == 8||Genel.islemTuru==13) { sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN =" + position + " WHERE ID=1");
            } else if (Genel.islemTuru == 1||Genel.islemTuru==14||Genel.islemTuru==15) { sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN =" + position + " WHERE ID=2");
            } else if (Genel.islemTuru == 2) { sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN =" + position + " WHERE ID=4");
            }

            // Position 0 is purchase with the purchase price permission and sale without it.
            // islemTuru 5 always maps to the producer receipt. The dropdown then shows accounts
            // flagged for purchases or sales to match.
            if (position == 0) {
                if (Genel.zenvilix.isAlisFiyatiGorur()) {
                    if (Genel.islemTuru == 0 || Genel.islemTuru == 8||Genel.islemTuru==13) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALIS_FATURASI.value();
                    } else if (Genel.islemTuru == 1||Genel.islemTuru==14||Genel.islemTuru==15) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value();
                    } else if (Genel.islemTuru == 2) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALIS_FISI.value();
                    } else if (Genel.islemTuru == 5) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value(); }
                    cariDoldur(sqlite, "ALIS_YAPILIR=1");
                } else {//ALIŞ FİYATI GÖRME YETKİSİ VERİLMEMİŞ İSE
                    if (Genel.islemTuru == 0 || Genel.islemTuru == 8||Genel.islemTuru==13) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATIS_FATURASI.value();
                    } else if (Genel.islemTuru == 1||Genel.islemTuru==14||Genel.islemTuru==15) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value();
                    } else if (Genel.islemTuru == 2) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATIS_FISI.value();
                    } else if (Genel.islemTuru == 5) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value(); }
                    cariDoldur(sqlite, "SATIS_YAPILIR=1");
                }
            } else if (position == 1) {//SATIŞ FATURASI İRSALİYE VS.
                if (Genel.zenvilix.isAlisFiyatiGorur()) {
                    if (Genel.islemTuru == 0 || Genel.islemTuru == 8||Genel.islemTuru==13) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATIS_FATURASI.value();
                    } else if (Genel.islemTuru == 1||Genel.islemTuru==14||Genel.islemTuru==15) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value();
                    } else if (Genel.islemTuru == 2) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATIS_FISI.value(); }
                } else {
                    if (Genel.islemTuru == 0 || Genel.islemTuru == 8||Genel.islemTuru==13) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value();
                    } else if (Genel.islemTuru == 1||Genel.islemTuru==14||Genel.islemTuru==15) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value();
                    } else if (Genel.islemTuru == 2) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value(); }
                }
                cariDoldur(sqlite, "SATIS_YAPILIR=1");
            } else if (position == 2) {//ALIŞTAN İADE FATURASI İRSALİYE SATIRARASINDA
                if (Genel.zenvilix.isAlisFiyatiGorur()) {
                    if (Genel.islemTuru == 0 || Genel.islemTuru == 8||Genel.islemTuru==13) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value();
                    } else if (Genel.islemTuru == 1||Genel.islemTuru==14||Genel.islemTuru==15) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value(); }
                    else if (Genel.islemTuru == 2) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value(); } cariDoldur(sqlite, "IADE_VERILIR=1");
                }
            } else if (position == 3) {// SATIŞTAN İADE FATURASI İRSALİYE SATIRARASINDA
                if (Genel.zenvilix.isAlisFiyatiGorur()) {
                    if (Genel.islemTuru == 0 || Genel.islemTuru == 8||Genel.islemTuru==13) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value();
                    } else if (Genel.islemTuru == 1||Genel.islemTuru==14||Genel.islemTuru==15) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value(); }
                    else if (Genel.islemTuru == 2) { Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value(); } cariDoldur(sqlite, "IADE_ALINIR=1");
                }
            }
            // When an account name is present, its discount is reloaded for the new type. Purchase
            // types take the purchase discount, sales types the sales discount, and others 0.
            if (autoCompleteTextViewCariler.getText().toString().length() > 0) {
                final EditText editTextFisIskonto = (EditText) findViewById(R.id.fisIskonto);
                Cursor cur = sqlite.getDtb().rawQuery("select IFNULL(ISKONTO,0) AS ISKONTO,IFNULL(ISKONTO_ALIS,0) AS ISKONTO_ALIS FROM CARI WHERE ID=" + String.valueOf(cariID), null);
                cur.moveToFirst();
                if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {
                    editTextFisIskonto.setText(cur.getString(cur.getColumnIndex("ISKONTO_ALIS")));
                } else if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
                    editTextFisIskonto.setText(cur.getString(cur.getColumnIndex("ISKONTO")));
                } else {
                    editTextFisIskonto.setText("0");
                }
                cur.close();
            }
            sqlite.disconnect();

            //BELGENO MU KONTROL EDİYORUZ
            BelgeNoClass belgeNoClass = new BelgeNoClass(FaturaBaslik.this);
            // Asks BelgeNoClass for the number to suggest for the new type and shows it in the
            // document number field.
            String belgeNo = belgeNoClass.belgeNoKontrol(Genel.faturaTuru, false);
            ((EditText) findViewById(R.id.belgeNo)).setText(belgeNo);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**DİKKAT! GERİ TUŞU KAPATILDI.*/
    @Override
    public void onBackPressed() {

    }
    //</editor-fold>

    //<editor-fold desc="TARİH SEÇ">

    public void tarihGirClick(final View v) {
        Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        final int minute = c.get(Calendar.MINUTE);

        final DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker datePicker, int y, final int m, final int d) {
                new TimePickerDialog(FaturaBaslik.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int h, int min) {
                        String dg = m + 1 + "";
                        String sn = d + "";
                        String sa = h + "";
                        String dk = min + "";
                        if (dg.length() == 1) {
                            dg = "0" + dg;
                        }
                        if (sn.length() == 1) {
                            sn = "0" + sn;
                        }
                        if (sa.length() == 1) {
                            sa = "0" + sa;
                        }
                        if (dk.length() == 1) {
                            dk = "0" + dk;
                        }
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        Date sisTarih = new Date();
                        Date belirlenenTarih = new Date();
                        try {
                            sisTarih = sdf.parse(Genel.gununTarihiSaatli());
                            belirlenenTarih = sdf.parse(y + "-" + dg + "-" + sn + " " + sa + ":" + dk);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (belirlenenTarih != null && sisTarih != null) {
                            // A future date is refused only for the document date field, and only
                            // when the company does not allow forward-dated documents. Other date
                            // fields, such as the shipment date, accept any date.
                            if (Genel.firmaSabitleri.isIleriTarihliIslem() || (v.getId() != findViewById(R.id.faturaTarih).getId()) || !(belirlenenTarih.getTime() - sisTarih.getTime() > 0)) {
                                String tarih = String.format(Locale.getDefault(), "%d-%s-%s %s:%s:00", y, dg, sn, sa, dk);
                                ((TextView) v).setText(tarih);
                                Sqlite sqlite = new Sqlite();
                                sqlite.connect();
                                vadeDegis(sqlite, tarih);
                                sqlite.disconnect();
                            } else {
                                // Duration 1 is Toast.LENGTH_LONG.
                                Toast.makeText(getApplicationContext(), getString(R.string.tarihBugundenBuyukOlamaz), 1).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.tarihBosGecilemez), 1).show();
                        }
                    }
                }, hour, minute, true).show();
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Sets the due date directly from a date picker, zero-padding month and day and adding the
     * current time of day.
     */
    public void tarihGirVadeClick(final View v) {
        Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                String dg = m + 1 + "";
                String sn = d + "";
                if (dg.length() == 1) {
                    dg = "0" + dg;
                }
                if (sn.length() == 1) {
                    sn = "0" + sn;
                }
                ((TextView) findViewById(R.id.vadeTarihi)).setText(String.format(Locale.getDefault(), "%d-%s-%s %s", y, dg, sn, Genel.gununSaati()));
            }
        }, year, month, day);
        dialog.show();
    }

    //</editor-fold>

    /** VERİLEN TARİHLE VADE DEĞİŞİMİ */
    private void vadeDegis(Sqlite sqlite, String tarih) {
        Cursor cur = sqlite.getDtb().rawQuery("SELECT AD,VADE_SECENEKLERI,VADE FROM CARI WHERE ID=" + cariID, null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            int vadesecenekleri = cur.getInt(1);
            int vade = cur.getInt(2);
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date();
            try {
                date = formatter.parse(tarih);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            if (vadesecenekleri == 17) {
                // For example, with VADE 45 the date moves 45 days forward, and Calendar carries
                // the result across month and year ends.
                cal.add(Calendar.DATE, vade);
                ((TextView) findViewById(R.id.vadeTarihi)).setText(formatter.format(cal.getTime()));
            } else if (vadesecenekleri == 7) {
                cal.add(Calendar.DATE, (30));
                String vadeTarihi = formatter.format(cal.getTime());
                ((TextView) findViewById(R.id.vadeTarihi)).setText(vadeTarihi);
            } else {
                ((TextView) findViewById(R.id.vadeTarihi)).setText(tarih);
            }
        }
        cur.close();
    }

    /**
     * Disables the document discount field and the term spinner when Genel.zenvilix withholds the
     * matching permission. The values already loaded into them stay as they are.
     */
    private void yetki() {
        if (!Genel.zenvilix.isFisIskontosu()) {
            findViewById(R.id.fisIskonto).setEnabled(false);
        }

        if (!Genel.zenvilix.isVade()) {
            findViewById(R.id.SpVadeSecenekleri).setEnabled(false);
        }
    }

}
