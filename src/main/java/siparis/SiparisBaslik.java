/*
 * Collects the header of a new or edited order, offer or consignment slip, lets the user pick a
 * customer, address, location, project, currency, price list and discount, then writes one SIPARIS
 * row to the local SQLite database and finishes. onCreate fills every widget from the database in
 * a fixed order, and the customer pickers (dialog list, autocomplete name, or code plus Enter)
 * refresh the price lists, addresses, discount and currency for the chosen customer. The continue
 * button checks the customer, address, overdue payments and, when settings require it, the
 * device's distance from the customer's address before devamEt inserts or updates the row. Results
 * are handed to other screens through static Genel fields such as Foregen_Key, belgeNo and
 * siparisIskontoOran.
 */
package siparis;

import Utils.Enums;
import Utils.Genel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cari.CariAdresTanimlar;
import cari.CariAdresTanimlarAdapter;
import cari.CariTanimlar;
import cari.CariTanimlarAdapter;

import com.sytavex.araclasatis.MY_ENUMS.SIPARIS_TURU;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.BooleanString;
import data.Decimal;
import data.RaporAdapter;
import data.RaporItem;
import data.SpinnerItem;
import data.SpinnerItemAdapter;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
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
 * Most widget selections are mirrored straight into static Genel fields (siparisTuru,
 * siparisLokasyon, dovizAd, dovizKur, cariStokFiyatAd), so the values written by devamEt are
 * whatever the listeners last stored there.
 */
public class SiparisBaslik extends Activity {

    private AutoCompleteTextView autoCompleteTextViewCariList;
    /**
     * Stays null until a customer is picked; devamEtClick refuses to continue while it is null.
     */
    private Long cariID;
    private Spinner spinnerSiparisTuru;
    private AlertDialog dialog;
    /**
     * Kept as a field so both konumbul's error path and the location listener can dismiss the
     * waiting dialog.
     */
    private AlertDialog alertDialogKonum = null;
    private LocationManager konumYoneticisi;
    /**
     * proje defaults to the first project row in projeGetir; cariAdresId and gonderimAdresiId are
     * filled by adresBilgileriGetir or the address dialog, and 0 means no address chosen.
     */
    private Long proje = 0L, cariAdresId = 0L, gonderimAdresiId = 0L;
    /**
     * Chooses between INSERT and UPDATE in devamEt; set only by duzenlemeKontrol.
     */
    private boolean duzenlemeMi = false;
    private TextView textViewKonumDurumBilgisi;
    /**
     * Coordinates of the selected customer address, loaded by isCariKonumBilgisiVar and read by
     * the location listener.
     */
    private Double enlem, boylam;
    /**
     * Comma separated CARI_TUR values pasted into IN clauses, so it must stay a plain list such as
     * "1" or "1,2".
     */
    private String cariTuru = "1";
    /**
     * Defaults used when MOBIL_AYARLAR rows 7 and 8 are absent; they are only passed through to
     * CariTanimlar list entries.
     */
    private Integer fontSize1 = 15, fontSize2 = 10;

    private Spinner spinnerCariAdres = null, spinnerGonderimAdresi = null;
    private Spinner spinnerNakliyeOdemeTipi = null;
    /**
     * Holds the id of the selected shipping payment type; 0 is the blank first entry added by
     * NakliyeOdemeTipiGetir.
     */
    private Long nakliyeOdemeTipi = 0L;
    /**
     * Number of days added to today by vadeDegis to get the due date; also written to the VADE
     * column and overwritten by the due date picker.
     */
    private int cariVadesi = 0;
    private ArrayList<RaporItem> lstProje = new ArrayList<>();
    /**
     * Maps a price list name to its STOK_FIYAT_AD id; the spinner shows the keys, so two lists
     * with the same name collapse into one entry holding the last id read.
     */
    private HashMap<String, Long> hashMapStokFiyatAdlar = new HashMap<>();
    private Spinner spinnerDovizTur = null;

    /**
     * Turns the selected price list name back into its id through hashMapStokFiyatAdlar; the value
     * ends up in the STOK_FIYAT_AD column of the insert.
     */
    AdapterView.OnItemSelectedListener selectedListenerStokFiyatAd = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, android.view.View view, int i, long l) {
            Genel.cariStokFiyatAd = hashMapStokFiyatAdlar.get(adapterView.getSelectedItem().toString());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    /**
     * True until the first non-blocking overdue payment warning has been shown; after that
     * isGecikenOdemeVar lets the user through.
     */
    private boolean isIlkGirisMi = true;

    /**
     * Runs on each currency selection: finds the DOVIZ_AD id by name, then sets the rate to 1 for
     * the firm's default currency or to the SATIS value from DOVIZ_KUR otherwise.
     */
    AdapterView.OnItemSelectedListener dovizGetir = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            String dovizAd = spinnerDovizTur.getSelectedItem().toString();
            // Names come from the same DOVIZ_AD table that filled the spinner, so a match is
            // expected; if none is found Genel.dovizAd and the rate keep their previous values.
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID FROM DOVIZ_AD WHERE AD='" + dovizAd + "'", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Genel.dovizAd = cursor.getInt(0);
                // Example: if the default currency id is 1 and the user picks id 1, the rate box
                // shows "1" and Genel.dovizKur becomes Genel.BIR without reading DOVIZ_KUR.
                if (Genel.firmaSabitleri.getVarsayilanDoviz() == Genel.dovizAd) {
                    ((EditText) findViewById(R.id.kurTxt)).setText("1");
                    Genel.dovizKur = Genel.BIR;
                } else {
                    Cursor cursorKur = sqlite.getDtb().rawQuery("SELECT SATIS FROM DOVIZ_KUR WHERE DOVIZ_AD=" + Genel.dovizAd, null);
                    // With no rate row for the currency, the text box and Genel.dovizKur keep
                    // their previous values.
                    if (cursorKur.getCount() > 0) {
                        cursorKur.moveToFirst();
                        ((EditText) findViewById(R.id.kurTxt)).setText(cursorKur.getString(0));
                        // The rate is parsed from the stored text, so the DOVIZ_KUR value must be
                        // a plain decimal string or BigDecimal throws here.
                        Genel.dovizKur = new BigDecimal(cursorKur.getString(0));
                    }
                    cursorKur.close();
                }
            }
            cursor.close();
            sqlite.disconnect();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without a login location the screen cannot build an order, so it returns to
            // MainActivity instead.
            if (Genel.lokasyon == null) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                setContentView(R.layout.activity_siparis_baslik);
                // cariTurGetir must run before cariDoldur because the autocomplete query uses
                // cariTuru.
                cariTurGetir();
                duzenlemeKontrol();
                // formAyarlari loads font sizes before any customer list entries are built, and
                // init must run before the spinner fields are used below.
                formAyarlari();
                init();
                yetki();
                cariDoldur();

                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // belgeTurunuGetir also sets the title text, and its id list is used both to fill
                // and to resolve the order type spinner.
                siparisTuruGetir(sqlite, belgeTurunuGetir());
                NakliyeOdemeTipiGetir(sqlite);
                lokasyonGetir(sqlite);
                projeGetir(sqlite);
                setTarih();
                // dovizGetir assigns spinnerDovizTur, which cariDovizGetir later reuses when a
                // customer is picked.
                dovizGetir(sqlite);
                // Starts with the staff member's price list; choosing a customer later rebuilds
                // the spinner around the customer's own list.
                stokFiyatAdlariniGetir(sqlite, Genel.personelStokFiyatAd);
                iskontoIslemleri();
                sqlite.disconnect();

                // Called after disconnect because cariSeciliKontrol opens the connection again
                // itself.
                cariSeciliKontrol(sqlite);
            }
        } catch (Exception e) {
            // Any failure during setup is only printed, leaving the screen with whatever widgets
            // were filled so far.
            e.printStackTrace();

        }
    }

    /**
     * The order location starts as the login location and is replaced by the MOBIL_AYARLAR row 152
     * value when that value is above zero.
     */
    private void lokasyonGetir(Sqlite sqlite) {
        Genel.siparisLokasyon = Genel.lokasyon;
        Long lokasyon = SqliteData.getLong(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=152");
        if (lokasyon.compareTo(0L) > 0) Genel.siparisLokasyon = lokasyon;

        ArrayList<Long> listLokasyonId = new ArrayList<>();
        ArrayList<String> listLokasyon = new ArrayList<>();
        // The CASE puts the chosen location first, so spinner position 0 matches
        // Genel.siparisLokasyon and the rest follow.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM LOKASYON ORDER BY CASE WHEN ID="+Genel.siparisLokasyon+" THEN 0 ELSE 1 END", null);
        while (cursor.moveToNext()) {
            listLokasyonId.add(cursor.getLong(0));
            listLokasyon.add(cursor.getString(1));
        }
        cursor.close();

        Spinner spinner = (Spinner) findViewById(R.id.SpLokasyon);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listLokasyon));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // listLokasyonId is filled in the same order as the names, so the spinner position
                // maps directly to the location id.
                Genel.siparisLokasyon = listLokasyonId.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Any extras on the starting intent switch the screen into edit mode, which makes devamEt
     * update the row identified by Genel.Foregen_Key.
     */
    private void duzenlemeKontrol() {
        //gelen veri kontrol
        if (getIntent().getExtras() != null) {
            duzenlemeMi = true;
        }
    }

    /**
     * When opened from a customer screen, preloads that customer, its discount, due date and
     * addresses, locks the customer fields and immediately tries to continue.
     */
    private void cariSeciliKontrol(Sqlite sqlite) {
        if (Genel.caridenMi) {
            if (Genel.zenvilix.isAlisFiyatiGorur()) {
                spinnerSiparisTuru.setSelection(1);
            } else {
                spinnerSiparisTuru.setSelection(0);
            }
            // The order type is forced to a received sales order here regardless of the spinner
            // position set above.
            Genel.siparisTuru = SIPARIS_TURU.ALINAN_SIPARIS.value();
            cariID = Genel.cariId;
            findViewById(R.id.belgeNo).requestFocus();
            sqlite.connect();
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD, IFNULL(VADE,0) AS VADE FROM CARI WHERE ID=" + cariID, null);
            // Assumes Genel.cariId exists in CARI; an empty cursor would make the reads below
            // throw.
            cursor.moveToFirst();
            autoCompleteTextViewCariList.setText(cursor.getString(cursor.getColumnIndex("AD")));
            cariyeTanimliIskontolariGetir(sqlite);
            cariVadesi = cursor.getInt(cursor.getColumnIndex("VADE"));
            cursor.close();
            // vadeDegis must follow the cariVadesi assignment so the due date uses this customer's
            // term.
            vadeDegis();
            adresBilgileriGetir(sqlite, cariID);
            try {
                spinnerCariAdres.setSelection(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                spinnerGonderimAdresi.setSelection(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            autoCompleteTextViewCariList.setEnabled(false);
            findViewById(R.id.cariListButton).setEnabled(false);
            sqlite.disconnect();
            // Continuing with a null view runs the same checks as the button, so any failing check
            // leaves the user on this screen.
            devamEtClick(null);
        }
    }

    /**
     * A lone "+" typed into the discount box is cleared at once; other input is left for
     * Genel.iskontoDuzelt to normalise when continuing.
     */
    private void iskontoIslemleri() {
        final EditText editTextIskonto = (EditText) findViewById(R.id.fisIskonto);
        editTextIskonto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() == 1 && charSequence.toString().trim().equals("+")) {
                    editTextIskonto.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Fills the currency spinner with every DOVIZ_AD name in table order and attaches dovizGetir,
     * which sets the rate for the selection.
     */
    private void dovizGetir(Sqlite sqlite) {
        List<String> listDovizAd = new ArrayList<String>();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD FROM DOVIZ_AD",null);
        while (cursor.moveToNext()) {
            listDovizAd.add(cursor.getString(0));
        }
        cursor.close();
        spinnerDovizTur = (Spinner) findViewById(R.id.SpDovizTuru);
        spinnerDovizTur.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listDovizAd));
        spinnerDovizTur.setOnItemSelectedListener(dovizGetir);
    }

    /**
     * A price list id of 0 falls back to the staff member's list, so a customer without its own
     * list still gets a selection.
     */
    private void stokFiyatAdlariniGetir(Sqlite sqlite, long stokFiyatAd) {
        if (stokFiyatAd == 0L) stokFiyatAd = Genel.personelStokFiyatAd;

        String strQuery = "SELECT * FROM STOK_FIYAT_AD";
        // When the user may neither change prices nor choose among defined prices, only the single
        // list with this id is offered.
        if (!Genel.zenvilix.isFiyatDegistirme() && !Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            strQuery += " WHERE ID="+stokFiyatAd;
        }
        strQuery += " ORDER BY AD";

        hashMapStokFiyatAdlar.clear();

        Cursor cursor = sqlite.getDtb().rawQuery(strQuery, null);
        int index = 0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                long ID = cursor.getLong(cursor.getColumnIndex("ID"));
                hashMapStokFiyatAdlar.put(cursor.getString(cursor.getColumnIndex("AD")), ID);
                // The index is taken from the map size at insertion time, before the keys are
                // sorted below.
                if (ID == stokFiyatAd) index = hashMapStokFiyatAdlar.size()-1;
            }
        }
        cursor.close();

        // Sorting the names gives an alphabetical spinner independent of HashMap ordering.
        List<String> keys = new ArrayList<>(hashMapStokFiyatAdlar.keySet());
        Collections.sort(keys);

        Spinner spinner = (Spinner) findViewById(R.id.spinnerStokFiyatAd);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, keys));
        spinner.setOnItemSelectedListener(selectedListenerStokFiyatAd);
        spinner.setSelection(index);
    }

    /**
     * Order and due date show today with time, the delivery date shows today without time;
     * vadeDegis and the pickers replace these later.
     */
    private void setTarih() {
        ((TextView) findViewById(R.id.faturaTarih)).setText(Genel.gununTarihiSaatli());
        ((TextView) findViewById(R.id.terminTarihi)).setText(Genel.gununTarihi());
        ((TextView) findViewById(R.id.faturaVadeTarih)).setText(Genel.gununTarihiSaatli());
    }

    /**
     * Builds the project spinner and preselects the first row read into proje, so a project is set
     * even if the user never touches the spinner.
     */
    private void projeGetir(Sqlite sqlite) {
        lstProje.clear();
        Cursor cursor = null;
        // With balance filtering by project enabled, only the firm's default project is offered.
        if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
            cursor = sqlite.getDtb().rawQuery("SELECT P.AD, P.ID FROM PROJE P WHERE P.ID=" + Genel.firmaSabitleri.getVarsayilanProje(), null);
        } else {
            // Projects linked through CARI_PERSONEL rows whose CARI equals Genel.cariPersonel sort
            // first, with 0 used when no link exists.
            cursor = sqlite.getDtb().rawQuery("SELECT DISTINCT P.AD,P.ID FROM PROJE P LEFT JOIN CARI_PERSONEL C ON P.ID=C.PROJE ORDER BY CASE WHEN IFNULL(C.CARI,0)=" + Genel.cariPersonel + "  then 0 else 9999 end", null);
        }

        int i = 0; //cari_personele ait ilk proje
        while (cursor.moveToNext()) {
            lstProje.add(new RaporItem(cursor.getLong(1), cursor.getString(0)));
            // The counter stops after one step, so only the first row's id is stored as the
            // default.
            if (i == 0) {
                proje = cursor.getLong(1);
                i++;
            }
        }
        cursor.close();
        Spinner spinner = (Spinner) findViewById(R.id.SpProje);
        spinner.setAdapter(new RaporAdapter(this, lstProje));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                proje = ((RaporItem) adapterView.getItemAtPosition(i)).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Reads the last spinner position remembered for the current process type: islemTuru 3 uses
     * SABIT_TUR row 3, 4 uses row 5 and 30 uses row 6; any other type returns 0.
     */
    private int getSonIslem(Sqlite sqlite) {
        int sonIslem = 0;
        Cursor cursor = null;
        if (Genel.islemTuru == 3) {
            cursor = sqlite.getDtb().rawQuery("SELECT SON_KALAN FROM SABIT_TUR WHERE ID=3", null);
        } else if (Genel.islemTuru == 4) {
            cursor = sqlite.getDtb().rawQuery("SELECT SON_KALAN FROM SABIT_TUR WHERE ID=5", null);
        } else if (Genel.islemTuru == 30) {
            cursor = sqlite.getDtb().rawQuery("SELECT SON_KALAN FROM SABIT_TUR WHERE ID=6", null);
        }

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sonIslem = cursor.getInt(0);
            }
            cursor.close();
        }
        return sonIslem;
    }

    /**
     * A blank entry with id 0 is added first so the shipping payment type can be left unset.
     */
    private void NakliyeOdemeTipiGetir(Sqlite sqlite) {
        List<SpinnerItem> nakliyeOdemeTipi = new ArrayList<SpinnerItem>();

        nakliyeOdemeTipi.add(new SpinnerItem(0L, ""));
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT N.ID, N.AD FROM NAKLIYE_ODEME_TIPI N LEFT JOIN CARI C ON C.NAKLIYE_ODEME_TIPI=C.ID ORDER BY CASE WHEN C.NAKLIYE_ODEME_TIPI IS NULL THEN 0 ELSE C.NAKLIYE_ODEME_TIPI END DESC", null);

        while (cursor.moveToNext()) {
            nakliyeOdemeTipi.add(new SpinnerItem(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        spinnerNakliyeOdemeTipi.setAdapter(new SpinnerItemAdapter(this, nakliyeOdemeTipi));
        spinnerNakliyeOdemeTipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SiparisBaslik.this.nakliyeOdemeTipi = ((SpinnerItem) adapterView.getItemAtPosition(i)).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * sqlEk is a comma separated list of SIPARIS_TURU ids pasted into the IN clause, as built by
     * belgeTurunuGetir.
     */
    private void siparisTuruGetir(Sqlite sqlite, String sqlEk) {
        int sonIslem = getSonIslem(sqlite);
        List<String> list = new ArrayList<String>();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD FROM SIPARIS_TURU WHERE ID IN(" + sqlEk + ")", null);

        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        spinnerSiparisTuru.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
        // A remembered position beyond the current list is reset to 0; for example a stored 1 with
        // a single item list selects position 0.
        sonIslem = (list.size() - 1 < sonIslem) ? 0 : sonIslem;
        spinnerSiparisTuru.setSelection(sonIslem);
        spinnerSiparisTuru.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();

                    // OFFSET by the spinner position relies on this query returning rows in the
                    // same order as the one that filled the spinner, since neither has an ORDER
                    // BY.
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID FROM SIPARIS_TURU WHERE ID IN(" + sqlEk + ") LIMIT 1 OFFSET " + position, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        Genel.siparisTuru = cursor.getInt(0);
                        // The chosen position is saved to the same SABIT_TUR row getSonIslem
                        // reads, so the next opening of this screen starts on it.
                        if (Genel.islemTuru == 3) {
                            sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + position + " WHERE ID=3");
                        } else if (Genel.islemTuru == 4) {
                            sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + position + " WHERE ID=5");
                        } else if (Genel.islemTuru == 30) {
                            sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + position + " WHERE ID=6");
                        }
                    }
                    cursor.close();

                    // Purchase and sale types use different customer discounts, so the discount is
                    // reloaded when a customer is already entered.
                    if (autoCompleteTextViewCariList.getText().toString().length() > 0) {
                        cariyeTanimliIskontolariGetir(sqlite);
                    }
                    sqlite.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Needs cariID set; it overwrites the discount box with the customer's purchase or sales
     * discount based on Genel.siparisTuru.
     */
    private void cariyeTanimliIskontolariGetir(Sqlite sqlite) {
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT IFNULL(ISKONTO,0) AS ISKONTO, IFNULL(ISKONTO_ALIS,0) AS ISKONTO_ALIS, IFNULL(VADE,0) AS VADE FROM CARI WHERE ID=" + cariID, null);
        cursor.moveToFirst();

        if (Genel.siparisTuru == SIPARIS_TURU.VERILEN_SIPARIS.value() || Genel.siparisTuru == SIPARIS_TURU.ALINAN_TEKLIF.value() || Genel.siparisTuru == SIPARIS_TURU.ALINAN_EMANET_FISI.value()) { //siparis,teklif,emanetten alis yapiliyorsa, cariye tanimli alis iskontosu getirilir
            ((EditText) findViewById(R.id.fisIskonto)).setText(cursor.getString(cursor.getColumnIndex("ISKONTO_ALIS")));

        } else if (Genel.siparisTuru == SIPARIS_TURU.ALINAN_SIPARIS.value() || Genel.siparisTuru == SIPARIS_TURU.VERILEN_TEKLIF.value() || Genel.siparisTuru == SIPARIS_TURU.VERILEN_EMANET_FISI.value()) {// siparis, teklif,emanet satis yapiliyorsa, cariye tanimli satis iskontosu getirilir
            ((EditText) findViewById(R.id.fisIskonto)).setText(cursor.getString(cursor.getColumnIndex("ISKONTO")));

        } else {
            ((EditText) findViewById(R.id.fisIskonto)).setText("0");
        }
        cursor.close();
    }

    /**
     * Returns the SIPARIS_TURU ids to offer for the current process type and sets the matching
     * title; users allowed to see purchase prices get two ids, others one.
     */
    private String belgeTurunuGetir() {
        String sqlEk = "";
        // Example: islemTuru 3 with purchase prices visible gives "1,2", otherwise "2"; an
        // islemTuru other than 3, 4 or 30 returns an empty string and leaves the title unchanged.
        if (Genel.islemTuru == 3) {
            sqlEk = (Genel.zenvilix.isAlisFiyatiGorur()) ? "1,2" : "2";
            ((TextView) findViewById(R.id.ustBaslik)).setText(getString(R.string.yeniSiparis));

        } else if (Genel.islemTuru == 4) {
            sqlEk = (Genel.zenvilix.isAlisFiyatiGorur()) ? "5,6" : "6";
            ((TextView) findViewById(R.id.ustBaslik)).setText(getString(R.string.yeniEmanet));

        } else if (Genel.islemTuru == 30) {
            sqlEk = (Genel.zenvilix.isAlisFiyatiGorur()) ? "3,4" : "3";
            ((TextView) findViewById(R.id.ustBaslik)).setText(getString(R.string.teklif));
        }
        return sqlEk;
    }

    private void formAyarlari() {
        yaziBoyutAyarlar();
        panelRenkAyar();
    }

    private void init() {
        autoCompleteTextViewCariList = (AutoCompleteTextView) findViewById(R.id.cariList);
        autoCompleteTextViewCariList.setSingleLine();
        spinnerSiparisTuru = (Spinner) findViewById(R.id.SpSiparisTuru);
        spinnerCariAdres = (Spinner) findViewById(R.id.SpcariAdres);
        spinnerGonderimAdresi = (Spinner) findViewById(R.id.spGonderimAdresi);
        spinnerNakliyeOdemeTipi = (Spinner) findViewById(R.id.spNakliyeOdemeTipi);
    }

    private void panelRenkAyar() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    /**
     * Loads the two list font sizes from MOBIL_AYARLAR rows 7 and 8, keeping the field defaults
     * when a row is absent.
     */
    private void yaziBoyutAyarlar() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7",null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fontSize1 = cursor.getInt(0);
        }
        cursor.close();

        cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8",null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fontSize2 = cursor.getInt(0);
        }
        cursor.close();
        sqlite.disconnect();
    }

    /**
     * MOBIL_AYARLAR row 5 set to 1 widens the customer lists to CARI_TUR 1 and 2; otherwise only
     * type 1 is shown.
     */
    private void cariTurGetir() {
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=5 AND DEGER=1")) {
            cariTuru = "1,2";
        } else {
            cariTuru = "1";
        }
    }

    /**
     * Opens a searchable dialog of active customers; picking one loads its price list, addresses,
     * discount and currency.
     */
    public void cariSecClick(View v) {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        ArrayList<CariTanimlar> list = new ArrayList<CariTanimlar>();

        String strQuery = "SELECT CARI.ID, CARI.AD, CARI.KOD, IFNULL(CARI.EK_AD,'') AS EK_AD, CARI.STOK_FIYAT_AD FROM CARI WHERE AKTIF=1 AND CARI_TUR IN(" + cariTuru + ")";
        // With a working root set, only customers linked through CARI_ROOT_CARI are listed, in
        // that table's SIRA order.
        if (Genel.calisilanRoot != 0L) {
            strQuery = "SELECT DISTINCT CARI.ID, CARI.AD, CARI.KOD, IFNULL(CARI.EK_AD,'') AS EK_AD, CARI.STOK_FIYAT_AD FROM CARI INNER JOIN CARI_ROOT_CARI ON CARI.ID=CARI_ROOT_CARI.CARI WHERE CARI.AKTIF=1 AND CARI.CARI_TUR IN (" + cariTuru + ") AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot +" ORDER BY CARI_ROOT_CARI.SIRA ASC";
        }

        Cursor cursor = sqlite.getDtb().rawQuery(strQuery, null);

        String veri = "";
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                veri = cursor.getString(cursor.getColumnIndex("AD"));
                // A non-empty extra name is shown before the name, for example EK_AD "Depo" and AD
                // "Market" display as "Depo-Market".
                if (cursor.getString(cursor.getColumnIndex("EK_AD")).length() > 0) {
                    veri = cursor.getString(cursor.getColumnIndex("EK_AD")).concat("-").concat(veri);
                }
                list.add(new CariTanimlar(cursor.getLong(cursor.getColumnIndex("ID")), veri, "", "",
                        0L, "-1", "-1", cursor.getString(cursor.getColumnIndex("KOD")), 0, fontSize1, fontSize2, "", 0L, cursor.getLong(cursor.getColumnIndex("STOK_FIYAT_AD"))));
            }
        }
        Enums.closeCursor(cursor);
        sqlite.disconnect();

        final LayoutInflater factory = LayoutInflater.from(this);
        final View alanlar = factory.inflate(R.layout.activity_cari_sec, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final ListView listViewCariList = (ListView) alanlar.findViewById(R.id.lstCariList);
        listViewCariList.setAdapter(new CariTanimlarAdapter(this, list));
        alert.setTitle(getString(R.string.cariSec));
        alert.setView(alanlar);
        // dialog is a shared field, so the item click below dismisses whichever dialog was created
        // last.
        dialog = alert.create();
        dialog.show();

        listViewCariList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                CariTanimlar guncelListe = (CariTanimlar) parent.getItemAtPosition(position);
                autoCompleteTextViewCariList.setText(guncelListe.getAd());
                cariID = guncelListe.getId();

                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // The price list must be stored before stokFiyatAdlariniGetir rebuilds the
                // spinner, which is also why addresses and discount are loaded in the same
                // connection afterwards.
                Genel.cariStokFiyatAd = guncelListe.getStokFiyatAd();
                stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                adresBilgileriGetir(sqlite, cariID);
                cariyeTanimliIskontolariGetir(sqlite);
                // Reorders the currency spinner so the customer's own currency comes first.
                cariDovizGetir(sqlite, cariID);
                sqlite.disconnect();
                dialog.dismiss();
                findViewById(R.id.belgeNo).requestFocus();
            }
        });

        EditText cariAra = (EditText) alanlar.findViewById(R.id.cariAra);
        cariAra.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                ArrayList<CariTanimlar> liste = new ArrayList<CariTanimlar>();

                Sqlite sqlite = new Sqlite();
                sqlite.connect();

                // tirnak isareti sorguyu bozmasin diye kacirilir
                String aranan = query.toString().replace("'", "''");

                String strQuery = "SELECT CARI.ID, CARI.AD, CARI.KOD, IFNULL(CARI.EK_AD,'') AS EK_AD, CARI.STOK_FIYAT_AD FROM CARI WHERE AKTIF=1 AND CARI_TUR IN(" + cariTuru + ") ";
                // SQLite's built-in UPPER only folds ASCII letters, so the Turkish lowercase
                // letters are first replaced by their uppercase forms on both sides, making the
                // name search case-insensitive for them too.
                strQuery += " AND (UPPER(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(AD,'ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö')) LIKE (UPPER(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE('%" + aranan + "%','ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö')))   ";
                // The same text is also matched against the customer code, without case folding.
                strQuery += " OR CARI.KOD LIKE '%" + aranan + "%')";

                if (Genel.calisilanRoot != 0L) {
                    strQuery = "SELECT CARI.ID, CARI.AD, CARI.KOD, IFNULL(CARI.EK_AD,'') AS EK_AD, CARI.STOK_FIYAT_AD FROM CARI INNER JOIN CARI_ROOT_CARI ON CARI.ID=CARI_ROOT_CARI.CARI WHERE CARI.AKTIF=1 AND CARI.CARI_TUR IN(" + cariTuru + ") AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot;
                    strQuery += " AND (UPPER(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(AD,'ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö')) LIKE (UPPER(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE('%" + aranan + "%','ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö')))   ";
                    strQuery += " OR CARI.KOD LIKE '%" + aranan + "%') ORDER BY CARI_ROOT_CARI.SIRA ASC ";
                }
                Cursor imlec = sqlite.getDtb().rawQuery(strQuery, null);

                String veri = "";
                if (imlec.getCount() > 0) {
                    while (imlec.moveToNext()) {
                        veri = imlec.getString(imlec.getColumnIndex("AD"));
                        if (imlec.getString(imlec.getColumnIndex("EK_AD")).length() > 0) {
                            veri = imlec.getString(imlec.getColumnIndex("EK_AD")).concat("-").concat(veri);
                        }
                        liste.add(new CariTanimlar(imlec.getLong(imlec.getColumnIndex("ID")), veri, "", "",
                                0L, "-1", "-1", imlec.getString(imlec.getColumnIndex("KOD")), 0, fontSize1, fontSize2, "", 0L, imlec.getLong(imlec.getColumnIndex("STOK_FIYAT_AD"))));
                    }
                }
                imlec.close();
                sqlite.disconnect();

                listViewCariList.setAdapter(new CariTanimlarAdapter(SiparisBaslik.this, liste));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Addresses of the current customer, filled by adresBilgileriGetir and read by the address
     * dialog and its filter; empty until a customer is chosen.
     */
    ArrayList<CariAdresTanimlar> listAdresler = new ArrayList<>();

    /**
     * Shared by the billing and shipping address buttons; the clicked view's id decides which
     * addresses the selection updates.
     */
    public void cariAdresSecClick(final View v) {
        final int viewId = v.getId();
        final LayoutInflater factory = LayoutInflater.from(this);
        final View alanlar = factory.inflate(R.layout.activity_cari_adres_sec, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final ListView listViewCariList = (ListView) alanlar.findViewById(R.id.lstCariAdresList);
        listViewCariList.setAdapter(new CariAdresTanimlarAdapter(this, listAdresler));
        alert.setTitle(getString(R.string.cariAdres));
        alert.setView(alanlar);
        dialog = alert.create();
        dialog.show();

        listViewCariList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                CariAdresTanimlar guncelListe = (CariAdresTanimlar) parent.getItemAtPosition(position);
                // Only the billing button changes the billing address, while either button sets
                // the shipping address, so choosing a billing address also resets shipping to the
                // same one.
                if(viewId==R.id.cariAdresSecBtn) {
                    ((TextView) findViewById(R.id.cariAdresTextView)).setText((guncelListe.getAd()).concat("/").concat(guncelListe.getAdres()));
                    cariAdresId = guncelListe.getId();
                }
                ((TextView) findViewById(R.id.gonderimAdresTextView)).setText((guncelListe.getAd()).concat("/").concat(guncelListe.getAdres()));
                gonderimAdresiId = guncelListe.getId();
                dialog.dismiss();
            }
        });

        EditText cariAdresAra = (EditText) alanlar.findViewById(R.id.cariAdresAra);
        cariAdresAra.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                ArrayList<CariAdresTanimlar> liste = new ArrayList<CariAdresTanimlar>();
                for (CariAdresTanimlar c : listAdresler) {
                    if(c.getAd().toUpperCase().contains((query.toString()).toUpperCase()) || c.getAdres().toUpperCase().contains((query.toString()).toUpperCase()) ) {
                        liste.add(c);
                    }
                }
                CariAdresTanimlarAdapter adapter = new CariAdresTanimlarAdapter(SiparisBaslik.this, liste);
                listViewCariList.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Validates the header and, when the customer location rule applies, waits for a location fix
     * before saving; otherwise saves at once through devamEt.
     */
    public void devamEtClick(View v) {
        Sqlite sqlite = new Sqlite();
        String cariAd = autoCompleteTextViewCariList.getText().toString();
        // A name typed without picking a customer leaves cariID null and is rejected here.
        if (cariID == null || cariAd.trim().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.cariBosGecilemez, Toast.LENGTH_LONG).show();
            autoCompleteTextViewCariList.setFocusable(true);
            return ;
        } else {
            final TextView cariAdresTextView = (TextView) findViewById(R.id.cariAdresTextView);
            String cariAdres = cariAdresTextView.getText().toString();
            // The billing address must have both an id and visible text.
            if(cariAdresId == null || cariAdresId == 0L || cariAdres.trim().isEmpty() ) {
                cariAdresTextView.setError(getString(R.string.zorunlualan));
                return ;
            }
        }

        // The sales checks apply only to received sales orders: customers marked SATIS_YAPILIR=0
        // are refused, then overdue payments may stop the flow.
        if (Genel.siparisTuru == SIPARIS_TURU.ALINAN_SIPARIS.value()) {
            sqlite.connect();
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT SATIS_YAPILIR FROM CARI WHERE SATIS_YAPILIR=0 AND ID=" + cariID, null);
            if (cursor.getCount() > 0) {
                cursor.close();
                sqlite.disconnect();
                Genel.iptal = true;
                Genel.mesajVer(getString(R.string.hata_mesaji), getString(R.string.cariyeSatisYapilamaz), 1, SiparisBaslik.this, true);
                return;
            }
            cursor.close();
            sqlite.disconnect();

            if (isGecikenOdemeVar()) return; // gecikmiş ödeme varsa işlemleri durdur.
        }

        // Settings can require the user to be at the customer's address, for sales when the
        // document type is 2 and for purchases when it is 1.
        if ((Genel.zenvilix.isCarininKonumdaDegilseSatisYapma() && Genel.getBelgeTipi() == 2) || (Genel.zenvilix.isCarininKonumdaDegilseAlisYapma() && Genel.getBelgeTipi() == 1)) {
            if (!isCariKonumBilgisiVar()) return; // cari' de konum bilgisi yok ise işlemleri durdur.

            LayoutInflater factory = LayoutInflater.from(this);
            final View alanlar = factory.inflate(R.layout.activity_konumbul, null);

            textViewKonumDurumBilgisi = (TextView) alanlar.findViewById(R.id.durumTXT);
            textViewKonumDurumBilgisi.setText(getString(R.string.lutfenBekleyin));
            AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);
            alert_builder.setView(alanlar);
            alert_builder.setCancelable(false);

            alert_builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog cannot be cancelled by the user; its OK button or the location listener
            // closes it.
            alertDialogKonum = alert_builder.create();
            if (alertDialogKonum != null) {
                if (!alertDialogKonum.isShowing()) {
                    alertDialogKonum.show();
                }
            }
            // Saving continues only from the location listener once a fix arrives and is close
            // enough.
            konumbul();

        } else {
            devamEt();
        }
    }

    /**
     * Loads the coordinates of the selected customer address, needing an ENLEM value longer than
     * one character, and shows an error and returns false when there is none.
     */
    private boolean isCariKonumBilgisiVar() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT CARI.AD,CARI_ADRES.ENLEM,CARI_ADRES.BOYLAM,CARI_ADRES.AD AS ADRESAD FROM CARI INNER JOIN CARI_ADRES ON CARI.ID=CARI_ADRES.CARI  WHERE LENGTH(ENLEM)>1 AND CARI.ID=" + cariID+" AND CARI_ADRES.ID="+cariAdresId, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            enlem = cursor.getDouble(cursor.getColumnIndex("ENLEM"));
            boylam = cursor.getDouble(cursor.getColumnIndex("BOYLAM"));
            cursor.close();
            sqlite.disconnect();
            return true;

        } else {
            cursor.close();
            sqlite.disconnect();
            Genel.mesajVer(getString(R.string.hata), getString(R.string.konumbilgisiyok), SiparisBaslik.this);
            return false;
        }
    }

    /**
     * Registers the listener with the network and GPS providers when present, using zero time and
     * distance so every fix is delivered.
     */
    public void konumbul() {
        konumYoneticisi = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (konumYoneticisi != null) {
            try {
                //network ve gps saglayicilarindan konum bilgisi istenir
                //GPS izni
                if (konumYoneticisi.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    // Without either location permission, the request is made with code 1559 and
                    // the method returns before any provider is registered.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), getString(R.string.uygulamanizDuzgunCalismayabilir), Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1559);
                        return;
                    }
                    konumYoneticisi.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, konumDinleyicisi);
                }

                if (konumYoneticisi.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    konumYoneticisi.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, konumDinleyicisi);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure shows a toast and closes the waiting dialog so the screen is usable
                // again.
                Toast.makeText(this, getString(R.string.gpsCalismiyor), Toast.LENGTH_LONG).show();
                if (alertDialogKonum != null) {
                    if (alertDialogKonum.isShowing()) {
                        alertDialogKonum.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Handles the first fix: measures the distance to the customer's address, stops further
     * updates, closes the waiting dialog and saves only when the distance is at most 150 metres.
     */
    LocationListener konumDinleyicisi = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                float uzaklik = 200.0f;

                Location locationCari = new Location("");
                Location locationKonum = new Location("");

                locationCari.setLatitude(enlem);
                locationCari.setLongitude(boylam);

                locationKonum.setLatitude(location.getLatitude());
                locationKonum.setLongitude(location.getLongitude());

                // Distances of 200 metres or more keep the starting value 200, which fails the 150
                // check below; for example 180 m fails, 120 m passes and 260 m is kept as 200 and
                // fails.
                if (locationCari.distanceTo(locationKonum) < 200.0f) { //200.0 metre ve altinda uzaklik olacak kosul
                    uzaklik = locationCari.distanceTo(locationKonum);
                }
                try {
                    // Updates are removed first so a second fix cannot run devamEt again.
                    konumYoneticisi.removeUpdates(konumDinleyicisi);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (alertDialogKonum != null) {
                    if (alertDialogKonum.isShowing()) {
                        alertDialogKonum.dismiss();
                    }
                }
                if (uzaklik <= 150.0f) {
                    devamEt();
                } else {
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.carininKonumunaYakinDegilsiniz), SiparisBaslik.this);
                }
            } catch (Exception e) {

                if (alertDialogKonum != null) {
                    if (alertDialogKonum.isShowing()) {
                        alertDialogKonum.dismiss();
                    }
                }
                Genel.mesajVer(getString(R.string.hata), getString(R.string.bilinmeyenHataOlustu), SiparisBaslik.this);
            }

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {
            textViewKonumDurumBilgisi.setText(getString(R.string.gpsVerileriAliniyor));
        }

        @Override
        public void onProviderDisabled(String s) {
            textViewKonumDurumBilgisi.setText(getString(R.string.gpsBaglantisiBekleniyor));
        }
    };

    /**
     * Final validation and save: normalises the discount, checks it, fills in a document number if
     * blank, writes the SIPARIS row and publishes the header values through Genel before
     * finishing.
     */
    private void devamEt() {
        final EditText editTextFisIskonto = (EditText) findViewById(R.id.fisIskonto);
        String fisIskonto = Genel.iskontoDuzelt(editTextFisIskonto.getText().toString());

        editTextFisIskonto.setText(fisIskonto);

        // An empty discount is treated as 0 so the percentage check below always has a value.
        if (fisIskonto.trim().length() == 0) {
            fisIskonto = "0";
        }
        Decimal indirimYuzdesi = Genel.indirimYuzdesi(fisIskonto);
        // The total discount percentage must lie from 0 to 100 inclusive.
        if (indirimYuzdesi.KUCUKMUYUM_0_DAN() || indirimYuzdesi.BUYUK_MUYUM(new Decimal(100))) {
            Toast.makeText(SiparisBaslik.this, getString(R.string.hataliIskonto), Toast.LENGTH_LONG).show();
            return;
        }

        Decimal personelIskontoUstLimiti = new Decimal(Genel.personelIskontoUstLimiti);
        // The staff limit applies only when it is above zero; for example a limit of 10 with a 15
        // percent discount shows the limit message and stops.
        if (personelIskontoUstLimiti.BUYUKMUYUM_0_DAN() && indirimYuzdesi.BUYUK_MUYUM(personelIskontoUstLimiti)) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.iskontoUstLimitiniAstiniz) + "\n" + getString(R.string.maximumIskonto) + ": " + "%" + personelIskontoUstLimiti.deger.stripTrailingZeros().toPlainString(), SiparisBaslik.this);
            return;
        }

        // Missing location or billing address ends this screen and returns to MainActivity instead
        // of saving.
        if (Genel.siparisLokasyon == null || Genel.siparisLokasyon == 0L) {
            Toast.makeText(this, getString(R.string.lokasyonAlinamadi), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        if (cariAdresId == null || cariAdresId == 0L) {
            Toast.makeText(this, getString(R.string.cariAdresiBulunamadi), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        EditText editTextBelgeNo = (EditText) findViewById(R.id.belgeNo);
        String belgeNo = editTextBelgeNo.getText().toString();
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        if (belgeNo.trim().length() == 0) {
            // MOBIL_AYARLAR row 77 set to 1 turns on automatic numbering from the SERI_NO row
            // 'SPR'.
            Cursor autoBelgeVarMi = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=77 AND DEGER=1", null);
            if (autoBelgeVarMi.getCount() > 0) {
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT SIRA FROM SERI_NO WHERE SERI='SPR'", null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    belgeNo = String.valueOf(cursor.getInt(0) + 1);
                    // Example: SIRA 41 gives "42", padded to "00042" and prefixed with the staff
                    // code as "<kod>-00042".
                    belgeNo = Genel.personelKod + "-" + yaziduzenle(belgeNo, 5);
                } else {
                    belgeNo = "";
                }
                cursor.close();
                // The counter is incremented after the number is built, so the next order gets the
                // following number.
                sqlite.execSQL("UPDATE SERI_NO SET SIRA=SIRA+1 WHERE SERI='SPR'");
            } else {
                belgeNo = "";
            }
            autoBelgeVarMi.close();

            // Without automatic numbering or a counter row, the number becomes today's date
            // without dashes, a hyphen and the current time without colons.
            if (belgeNo.length() == 0) {
                belgeNo = Genel.gununTarihi().replace("-", "");
                belgeNo = belgeNo + "-" + Genel.gununSaati().replace(":", "");
            }
        }

        String iskonto;
        iskonto = fisIskonto;

        if (!duzenlemeMi) {

            // A new header starts with every total at 0, sent flag 0 and active flag 1; the
            // discount is stored as the text entered.
            String strQuery = "INSERT INTO SIPARIS (SIPARIS_TURU, LOKASYON, CARI, CARI_ADRES, GONDERIM_ADRESI, PROJE, BELGENO, SIPARIS_TARIHI, TERMIN_TARIHI, VADE_TARIHI, DOVIZ_AD, DOVIZ_KUR, " +
                    "CARI_PERSONEL, SATIR_TOPLAM, SATIR_ISKONTO_TOPLAM, SIPARIS_ISKONTO_ORAN, SIPARIS_ISKONTO_TOPLAM, YUVARLAMA, KDV_TOPLAM, OTV_TOPLAM, TEFKIFAT_TOPLAM, GENELTOPLAM, KDV_0_MATRAH, KDV_1_MATRAH, " +
                    "KDV_8_MATRAH, KDV_18_MATRAH, ACIKLAMA, GONDERILDI, AKTIF, NAKLIYE_ODEME_TIPI, VADE, ROOT, MAILGONDER, MAILADRES, STOK_FIYAT_AD) VALUES ("
                    + Genel.siparisTuru + "," + Genel.siparisLokasyon + "," + cariID + "," + cariAdresId + "," + gonderimAdresiId + "," + proje + ", '" + belgeNo.replaceAll("'", "''") + "', '" + Genel.gununTarihiSaatli() + "','" + ((TextView) findViewById(R.id.terminTarihi)).getText().toString() + "','" + ((TextView) findViewById(R.id.faturaVadeTarih)).getText().toString() + "'," + Genel.dovizAd
                    + "," + Genel.dovizKur + "," + Genel.cariPersonel + ",0, 0, '" + iskonto + "', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,'" + ((EditText) findViewById(R.id.siparisAciklama)).getText().toString().replace("'", "''") + "',0, 1, "+nakliyeOdemeTipi+","+cariVadesi+"," + Genel.calisilanRoot + ", 0, '', "+Genel.cariStokFiyatAd+")";

            sqlite.execSQL(strQuery);
            // The new row's id is read back as MAX(ID) and kept in Genel.Foregen_Key for the
            // screens that add lines.
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT MAX(ID) FROM SIPARIS", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Genel.Foregen_Key = cursor.getLong(0);
            }
            cursor.close();
        } else {
            // In edit mode only type, location, customer, billing address, project, document
            // number, currency and rate are rewritten on the row Genel.Foregen_Key points to.
            sqlite.execSQL("UPDATE SIPARIS SET SIPARIS_TURU=" + Genel.siparisTuru + ",LOKASYON=" + Genel.siparisLokasyon + ",CARI=" + cariID + ",CARI_ADRES=" + cariAdresId + ",PROJE=" + proje + ",BELGENO='" + belgeNo.replaceAll("'", "''") + "',DOVIZ_AD=" + Genel.dovizAd + ",DOVIZ_KUR=" + Genel.dovizKur + " WHERE ID=" + Genel.Foregen_Key);
        }
        sqlite.disconnect();
        // These Genel values are set after the row is written so the next screen sees the saved
        // header.
        Genel.isAktarildi = false;
        Genel.ad = autoCompleteTextViewCariList.getText().toString();
        Genel.belgeNo = belgeNo;
        Genel.faturaTarih = Genel.gununTarihiSaatli();
        Genel.siparisIskontoOran = iskonto;
        finish();
    }

    /**
     * Returns true to stop the flow: a blocking result always stops and sets Genel.iptal, while a
     * plain warning stops only the first time, so pressing continue again proceeds.
     */
    private boolean isGecikenOdemeVar() {
        BooleanString bs = Genel.CariGecikenOdemeVarMi(this, cariID, true);
        if (bs.isBooleanDeger()) {
            Genel.mesajVer(getString(R.string.uyari), bs.getStringDeger(), 3, SiparisBaslik.this, true);
            Genel.iptal = true;
            return true;
        } else if (!bs.getStringDeger().equals("") && isIlkGirisMi) {
            Genel.mesajVer(getString(R.string.uyari), bs.getStringDeger(), 3, SiparisBaslik.this);
            isIlkGirisMi = false;
            return true;
        }
        return false;
    }

    /**
     * Same currency list as dovizGetir but with the customer's currency first, so position 0
     * selects it; the existing selection listener stays attached to the spinner.
     */
    private void cariDovizGetir(Sqlite sqlite, long cariID) {
        List<String> listDovizAd = new ArrayList<String>();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD FROM DOVIZ_AD ORDER BY CASE WHEN ID=(SELECT DOVIZ_AD FROM CARI WHERE ID="+cariID+") THEN 0 ELSE ID END ASC", null);
        while (cursor.moveToNext()) {
            listDovizAd.add(cursor.getString(0));
        }
        cursor.close();
        spinnerDovizTur.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listDovizAd));
    }

    /**
     * Fills the autocomplete with active customer names, limited to the working root's customers
     * when that root has any.
     */
    public void cariDoldur() {
        StringBuilder cariIdListesi = new StringBuilder("0");
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor c = sqlite.getDtb().rawQuery("SELECT CARI FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + Genel.calisilanRoot, null);
        // The id list starts with "0"; with no root rows its length stays 1 and no ID filter is
        // added, while rows 5 and 7 give "0,5,7".
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                cariIdListesi.append(",").append(c.getString(0));
            }
        }
        c.close();

        String strQuery = "SELECT AD FROM CARI WHERE CARI_TUR IN (" + cariTuru + ") AND AKTIF=1";
        if (cariIdListesi.toString().trim().length() > 1) {
            strQuery += " AND ID IN (" + cariIdListesi + ")";
        }

        Cursor cursor = sqlite.getDtb().rawQuery(strQuery, null);
        List<String> listCariAd = new ArrayList<String>();
        while (cursor.moveToNext()) {
            listCariAd.add(cursor.getString(0));
        }
        cursor.close();
        sqlite.disconnect();
        autoCompleteTextViewCariList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, listCariAd));

        autoCompleteTextViewCariList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // The picked entry is matched by name, so with several customers sharing a name
                // the first row returned is used.
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID, AD, STOK_FIYAT_AD, IFNULL(VADE,0) AS VADE FROM CARI WHERE AD='" + String.valueOf(adapterView.getItemAtPosition(i)).replace("'", "''") + "'", null);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    cariID = cursor.getLong(cursor.getColumnIndex("ID"));
                    cariVadesi = cursor.getInt(cursor.getColumnIndex("VADE"));
                    vadeDegis();

                    Genel.cariStokFiyatAd = cursor.getLong(cursor.getColumnIndex("STOK_FIYAT_AD"));
                    stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                    adresBilgileriGetir(sqlite, cariID);
                    cariyeTanimliIskontolariGetir(sqlite);
                }
                cursor.close();
                // The currency list is reordered even if the name was not found, using the
                // previous cariID.
                cariDovizGetir(sqlite,cariID);
                sqlite.disconnect();
            }
        });
        autoCompleteTextViewCariList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is passed on untouched so the key still reaches the activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter treats the typed text as a customer code, replaces it with the
                    // matching name and loads that customer; unlike the other pickers it also
                    // stores Genel.cariId.
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();
                        String strQuery = "SELECT ID, AD, STOK_FIYAT_AD, IFNULL(VADE,0) AS VADE FROM CARI WHERE KOD='" + autoCompleteTextViewCariList.getText().toString().replace("'", "''") + "'";
                        Cursor cursor = sqlite.getDtb().rawQuery(strQuery, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            autoCompleteTextViewCariList.setText(cursor.getString(cursor.getColumnIndex("AD")));
                            cariID = cursor.getLong(cursor.getColumnIndex("ID"));
                            Genel.cariId = cariID;
                            cariVadesi = cursor.getInt(cursor.getColumnIndex("VADE"));
                            vadeDegis();

                            Genel.cariStokFiyatAd = cursor.getLong(cursor.getColumnIndex("STOK_FIYAT_AD"));
                            stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                            adresBilgileriGetir(sqlite, cariID);
                            cariyeTanimliIskontolariGetir(sqlite);
                        }
                        cursor.close();
                        sqlite.disconnect();
                    }
                }
                // Returning false lets the widget handle the key normally as well.
                return false;
            }
        });
    }

    /**
     * Resets the billing address, loads the customer's addresses into listAdresler, preselects a
     * default one and then shows any ISTIHBARAT note stored for the customer.
     */
    private void adresBilgileriGetir(Sqlite sqlite, Long cariID) {
        TextView cariAdressTextView = (TextView) findViewById(R.id.cariAdresTextView);
        TextView gonderimAdresiTextView = (TextView) findViewById(R.id.gonderimAdresTextView);

        cariAdressTextView.setText("");
        gonderimAdresiTextView.setText("");
        cariAdresId = 0L;

        listAdresler.clear();

        String strQuery = "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID WHERE CARI_ADRES.CARI=" + cariID;
        // With a working root, only addresses linked to that root through BK_CARI_ADRES are taken.
        if (Genel.calisilanRoot != 0) {
            strQuery = "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID " +
                        "INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI=CARI_ADRES.CARI AND CARI_ROOT_CARI.BK_CARI_ADRES=CARI_ADRES.ID " +
                        "WHERE CARI_ADRES.CARI=" + cariID + " AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot;
        }

        Cursor cursor = sqlite.getDtb().rawQuery(strQuery,null);
        if (cursor.getCount() == 0) { //root'a bagli adres yoksa carinin tum adresleri getirilir
            cursor.close();
            cursor = sqlite.getDtb().rawQuery("SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID WHERE CARI_ADRES.CARI=" + cariID,null);
        }

        if (cursor.getCount() > 0) {
            String cariAdres = "";
            Long firstID = 0L;
            boolean varsayilanAdresBulundu = false;
            while (cursor.moveToNext()) {
                String ad = cursor.getString(cursor.getColumnIndex("AD"));
                String adres = cursor.getString(cursor.getColumnIndex("ADRES"));
                String ililce = cursor.getString(cursor.getColumnIndex("ILILCE"));
                cariAdres = ad.concat("/").concat(adres).concat("/").concat(ililce);
                Long ID = cursor.getLong(cursor.getColumnIndex("ID"));
                firstID = ID;

                listAdresler.add(new CariAdresTanimlar(ID, adres.concat("/").concat(ililce),ad));
                // A null VARSAYILAN counts as 1, and when several rows qualify the last one read
                // wins because each overwrites the previous.
                if(cursor.getShort(cursor.getColumnIndex("VARSAYILAN"))==1) { //varsayilan adres mi ?
                    cariAdressTextView.setText(cariAdres);
                    gonderimAdresiTextView.setText(cariAdres);
                    cariAdresId = ID;
                    gonderimAdresiId = ID;
                    varsayilanAdresBulundu=true;
                }
            }
            // firstID ends up holding the last row's id, matching the fallback described in the
            // comment.
            if(varsayilanAdresBulundu==false && firstID!=0L) { //varsayilan bulunamazsa son okunan adresi getir.
                cariAdressTextView.setText(cariAdres);
                gonderimAdresiTextView.setText(cariAdres);
                cariAdresId = firstID;
                gonderimAdresiId = firstID;
            }
        }
        cursor.close();

        try{
            Cursor cursorIstihbarat = sqlite.getDtb().rawQuery("SELECT AD FROM ISTIHBARAT WHERE ID=" + cariID, null);
            if (cursorIstihbarat.getCount() > 0) {
                cursorIstihbarat.moveToFirst();
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.istihbarat));

                // The note is stored as HTML; after stripping tags, the text following the first
                // "normal;}" marker is kept, 8 being that marker's length.
                String istihbarat = Html.fromHtml(cursorIstihbarat.getString(0)).toString();
                istihbarat = istihbarat.substring(istihbarat.indexOf("normal;}") + 8).trim();

                alert.setMessage(istihbarat);
                // The note can only be closed with its OK button.
                alert.setCancelable(false);
                alert.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.create().show();
            }
            cursorIstihbarat.close();
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    /**
     * Cancelling marks the operation as aborted for the caller and clears the order location
     * before closing.
     */
    public void IptalClick(View v) {
        Genel.iptal = true;
        Genel.isSiparisMi = false;
        Genel.siparisLokasyon = null;
        finish();
    }

    /**
     * Starts speech recognition with request code 0; devices without a handler throw, which shows
     * the unsupported message instead.
     */
    public void sesliNotClick(View v) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "tr");
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.sesli_konusma_desteklenmiyor, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, and the first recognised phrase replaces the order
        // description.
        if ((requestCode == 0) && (data != null)) {
            ArrayList<String> konusma = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            EditText siparisSesliAciklama = (EditText) findViewById(R.id.siparisAciklama);
            siparisSesliAciklama.setText(konusma.get(0));
        }
    }

    /**
     * Back does nothing, so the screen is left only through cancel or a completed save.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the listener cannot run devamEt after the screen is destroyed.
        if (konumYoneticisi != null) {
            konumYoneticisi.removeUpdates(konumDinleyicisi);
        }
        super.onDestroy();
    }

    /**
     * Without the document discount permission the discount box is disabled, leaving the
     * customer's discount as filled in.
     */
    private void yetki() {
        if (!Genel.zenvilix.isFisIskontosu()) {
            findViewById(R.id.fisIskonto).setEnabled(false);
        }
    }

    /**
     * Sets the due date to today plus cariVadesi days in yyyy-MM-dd form; for example a term of 30
     * shows the date 30 days after today.
     */
    private void vadeDegis() {
        Date ƏvvƏl = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // If today's date text cannot be parsed, the current moment from new Date() is used
            // instead.
            ƏvvƏl = sdf.parse(Genel.gununTarihi());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        if (ƏvvƏl != null) {
            calendar.setTime(ƏvvƏl);
        }
        calendar.add(Calendar.DATE, cariVadesi);

        TextView t = (TextView)findViewById(R.id.faturaVadeTarih);
        t.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Picks a due date no earlier than today and turns the chosen date into the customer term in
     * days.
     */
    public void tarihGirClick(View v) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        DatePickerDialog dpd;
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Month from the picker is zero based, so one is added and single digits are zero
                // padded to match yyyy-MM-dd.
                String donusecek = String.valueOf((month + 1));
                if (donusecek.length() == 1) {
                    donusecek = "0" + donusecek;
                }
                String donusecekGun = String.valueOf(day);
                if (donusecekGun.length() == 1) {
                    donusecekGun = "0" + donusecekGun;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date ƏvvƏl = new Date();
                Date sonra = new Date();
                String tarih = year + "-" + donusecek + "-" + donusecekGun;
                try {
                    ƏvvƏl = sdf.parse(Genel.gununTarihi());
                    sonra = sdf.parse(tarih);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Both dates are parsed at midnight, so the millisecond difference divided down
                // gives whole days; for example a date ten days ahead gives 10.
                long sonuc = (sonra.getTime() - ƏvvƏl.getTime()) / 24 / 60 / 60 / 1000;
                if (sonuc < 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tarihBugundenKucukOlamaz), Toast.LENGTH_LONG).show();
                } else {
                    TextView t = (TextView) findViewById(R.id.faturaVadeTarih);
                    t.setText(tarih);
                    // Storing the day count keeps the VADE column consistent with the chosen due
                    // date.
                    cariVadesi = (int)sonuc;
                }
            }
        };
        dpd = new DatePickerDialog(this, dateListener, year, month, date);
        dpd.show();
    }

    /**
     * Picks the delivery date; any date from today on is accepted and shown, nothing else changes.
     */
    public void tarihGirTerminClick(View v) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        DatePickerDialog dpd;
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String donusecek = String.valueOf((month + 1));
                if (donusecek.length() == 1) {
                    donusecek = "0" + donusecek;
                }
                String donusecekGun = String.valueOf(day);
                if (donusecekGun.length() == 1) {
                    donusecekGun = "0" + donusecekGun;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date ƏvvƏl = new Date();
                Date sonra = new Date();
                String tarih = year + "-" + donusecek + "-" + donusecekGun;
                try {
                    ƏvvƏl = sdf.parse(Genel.gununTarihi());
                    sonra = sdf.parse(tarih);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Only the sign matters here, so the raw millisecond difference is compared
                // without converting to days.
                long sonuc = sonra.getTime() - ƏvvƏl.getTime();
                if (sonuc < 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tarihBugundenKucukOlamaz), Toast.LENGTH_LONG).show();
                } else {
                    TextView t = (TextView) findViewById(R.id.terminTarihi);
                    t.setText(tarih);
                }
            }
        };
        dpd = new DatePickerDialog(this, dateListener, year, month, date);
        dpd.show();
    }

    /**
     * Left pads the text with zeros up to sayi characters, for example "42" with 5 becomes
     * "00042"; longer text is returned unchanged.
     */
    private String yaziduzenle(String yazi, int sayi) {
        if (yazi.length() < sayi) {
            int fazla = sayi - yazi.length();
            for (int i = 0; i < fazla; i++) {
                yazi = "0" + yazi;
            }
        }
        return yazi;
    }

}
