/*
 * Records a currency-to-currency transfer against one current account (cari). The user picks a
 * cash box or bank account as the debit side, a currency and rate for the amount, and a second
 * currency into which the amount is converted. onCreate reads the launch extras and opens one
 * Sqlite connection to fill the operation-type, project and currency spinners. It then either
 * loads values for an existing FINANS record or proposes a new document number. Picking an
 * operation type runs finansIslem, which fills the debit and credit spinners, while listeners keep
 * fields such as kartBorclu, kartAlacakli, dovizAd and proje current. kaydetClick validates the
 * input, kaydetFinans writes one FINANS header and three FINANS_DETAY rows, and onDestroy resets
 * the shared state held in Genel's static fields.
 */
package zaldenix;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.ResimCek;

import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Activity whose fields hold the current selections; the spinner listeners write them and
 * kaydetFinans reads them when building its SQL, so they must be set before saving.
 */
@SuppressWarnings({"ConstantConditions", "CanBeFinal", "MismatchedQueryAndUpdateOfCollection"})
public class CariVirmanliZaldenix extends Activity {
    // Exchange rates as text for the main and the target currency; they go into SQL unquoted, so
    // they must hold the plain number that dovizGetir writes.
    String dovizKur, dovizKurVirman;
    // Debit and credit card ids of the main detail row, the header id read back after insert, and
    // the chosen project id; proje starts null so projeGetir can default it to the first project
    // listed.
    Long kartBorclu = 0L, kartAlacakli = 0L, finansId, proje;
    // Written into FIS of the header and of every detail row; no code here assigns it, so it stays
    // 0.
    Integer fisId = 0;
    // True when launched with FATURADAN=TRUE; the main currency spinner then starts at the
    // currency held in Genel.dovizAd.
    boolean faturadan = false;
    // Project ids as text, index-aligned with the entries of the project spinner.
    ArrayList<String> lstProjeId = new ArrayList<>();
    TextView textViewTarih;
    // Operation type chosen in the type spinner; it becomes FINANS_ISLEM_TURU of the first detail
    // row.
    Long finansIslemTuru = 0L;
    // Cash box written into FINANS.KASA_AD; starts as Genel.kasaAd and follows the box chosen in
    // the cash-box spinner.
    long kasaAdTemp;
    // cariAdresId stays null until an extra or the address spinner sets it; string concatenation
    // turns a null into the SQL literal null in kaydetFinans.
    Long cari = null, cariAdresId = null;
    Spinner spinnerFinansIslemTuru;
    // Ids of the main and target currency from DOVIZ_AD; kaydetClick refuses to save while they
    // are equal.
    Long dovizAd = null, dovizAdVirman = null;
    BigDecimal belgeToplami = Genel.SIFIR;

    // Sets up the screen in a fixed order: location check, extras, operation types, then the
    // database-driven spinners and the document number.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a location nothing here can be saved, so the user is sent to MainActivity and
        // this screen closes before any layout is set.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_cari_virmanli_zaldenix);
        EditText textView = (EditText) findViewById(R.id.tutarTxt);
        // Starts from the session cash box; the cash-box spinner in nakitZaldenix may change it.
        kasaAdTemp = Genel.kasaAd;
        Bundle extras = getIntent().getExtras();
        String sonuc = "";

        if (extras != null) {
            // FINANS_ISLEM_TURU carries a comma-separated list of operation type ids for the type
            // spinner; it is filtered through sayiListesi before use.
            if (extras.getString("FINANS_ISLEM_TURU") != null) {
                sonuc = extras.getString("FINANS_ISLEM_TURU");
            }
            if (extras.getString("FATURADAN") != null) {
                if (extras.getString("FATURADAN").equals("TRUE")) {
                    faturadan = true;
                }
            }
            if (extras.getString("TUTAR") != null) {
                // The formatted amount has its commas removed so the field holds a plain number
                // that kurHesapla and BigDecimal can parse; a formatted 1,250.00 becomes 1250.00.
                textView.setText(Genel.Formatla(new BigDecimal(extras.getString("TUTAR"))).replace(",", ""));
                belgeToplami = new BigDecimal(extras.getString("TUTAR"));
            }
            if (extras.getString("ACIKLAMA") != null)
                ((EditText) findViewById(R.id.aciklamaTxt)).setText(extras.getString("ACIKLAMA"));
            // CARI_ADRES_ID lets cariAdresDoldur preselect that address.
            if (extras.getString("CARI_ADRES_ID") != null)
                cariAdresId = Long.valueOf(extras.getString("CARI_ADRES_ID"));
        }

        // With no operation types there is nothing to pick, so an error is shown and setup stops
        // before any database work.
        if (sonuc == null || sonuc.equals("")) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.finansIslemTuruAlinamadi), 1, this, true);
            return;
        }

        // One connection serves every setup helper below and is closed at the end; code that runs
        // later from listeners opens its own.
        Sqlite NDal = new Sqlite();
        NDal.connect();
        panelRenkAyar(NDal);
        ((TextView) findViewById(R.id.finansTarih)).setText(Genel.gununTarihiSaatli());
        // Setting the adapter makes the spinner report its first item once laid out, which runs
        // finansTuruSecClick and so fills the debit and credit spinners.
        finanIslemTuruDoldur(NDal, sonuc);
        projeGetir(NDal);
        // The watcher is added after the extras are applied, so the incoming amount does not
        // trigger a conversion before the rate fields exist.
        textView.addTextChangedListener(kurHesapla);

        if (Genel.isGuncellemeMi) {
            // The query picks the main detail row, the only one with both cards above zero; its
            // DOVIZ_AD minus one is used as a zero-based spinner position, e.g. a stored 3 selects
            // position 2, so ids are expected to follow the row order.
            doviz(NDal, SqliteData.getInt(NDal, "SELECT DOVIZ_AD FROM FINANS_DETAY WHERE KART_BORCLU>0 AND KART_ALACAKLI>0 AND FINANS=" + Genel.Foregen_Key) - 1);
            ((EditText) findViewById(R.id.BelgeNo)).setText(SqliteData.getString(NDal, "SELECT BELGENO FROM FINANS WHERE ID=" + Genel.Foregen_Key));
        } else {
            // A new record starts at the first currency unless it came from an invoice, where the
            // invoice currency id minus one picks the position.
            doviz(NDal, faturadan ? ((int) (long) Genel.dovizAd) - 1 : 0);
            // Only new records get a proposed document number.
            belgeNoKontrol(NDal);
        }

        NDal.disconnect();
    }

    // Converts the typed amount into the target currency as amount × main rate ÷ target rate,
    // rounded half-up to 8 decimals; 100 at rate 30 into a currency at rate 35 gives 3000 ÷ 35 =
    // 85.71428571. An empty rate field counts as 1.
    TextWatcher kurHesapla = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A lone dot is not a number, so both amount fields are cleared instead of parsing it.
            if (s.toString().length() == 1 && s.toString().replace(".", "").length() == 0) {
                ((EditText) findViewById(R.id.tutarTxt)).setText("");
                ((EditText) findViewById(R.id.tutarVirmanTxt)).setText("");
                return;
            }
            try {
                if (s.toString().trim().length() > 0) {
                    String sonuc = ((EditText) findViewById(R.id.kurTxt)).getText().toString();
                    if (sonuc.trim().isEmpty()) sonuc = "1";
                    String sonuc2 = ((EditText) findViewById(R.id.kurVirmanTxt)).getText().toString();
                    if (sonuc2.trim().isEmpty()) sonuc2 = "1";

                    BigDecimal kur = BigDecimal.valueOf(Double.parseDouble(sonuc));
                    BigDecimal kurVirman = BigDecimal.valueOf(Double.parseDouble(sonuc2));

                    // Text that does not parse as a double ends in the catch and leaves the target
                    // amount as it was.
                    BigDecimal sonDeger = BigDecimal.valueOf(Double.parseDouble(s.toString())).multiply(kur).divide(kurVirman, 8, RoundingMode.HALF_UP);
                    ((EditText) findViewById(R.id.tutarVirmanTxt)).setText(Genel.Formatla(sonDeger));
                } else
                    ((EditText) findViewById(R.id.tutarVirmanTxt)).setText("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // Runs for every pick in the type spinner: stores the type, reloads the address list, and for
    // types 1 and 7 refills the fields and the debit and credit spinners; any other type only
    // changes finansIslemTuru.
    void finansIslem(long islemTuruId) {
        finansIslemTuru = islemTuruId;
        cariAdresDoldur();

        if (finansIslemTuru == 1) {//Nakit Zaldenix
            alanlariSifirla();
            nakitZaldenix();
            // Both branches end with the session cash box as debit card; the debit spinner
            // listener replaces it whenever it reports a selection.
            kartBorclu = Genel.kasaAd;
        } else if (finansIslemTuru == 7) {//Bankadan Havale Alma
            alanlariSifirla();
            bankadanHavaleAlma();
            kartBorclu = Genel.kasaAd;
        }
    }

    // Restores the description, the stored one when updating and empty otherwise, then writes the
    // amount back into its own field so kurHesapla fires and recomputes the converted amount.
    private void alanlariSifirla() {
        if (Genel.isGuncellemeMi)
            ((EditText) findViewById(R.id.aciklamaTxt)).setText(SqliteData.getString("SELECT ACIKLAMA FROM FINANS_DETAY WHERE KART_BORCLU>0 AND KART_ALACAKLI>0 AND FINANS=" + Genel.Foregen_Key));
        else (((EditText) findViewById(R.id.aciklamaTxt))).setText("");
        EditText textView = (EditText) findViewById(R.id.tutarTxt);
        // Text made only of dots or blanks is left alone so the watcher never gets an unparsable
        // value.
        if (textView.getText().toString().replace(".", "").trim().length() > 0)
            textView.setText(textView.getText().toString());
    }

    // Opens a date picker for the tapped text view and writes the date as yyyy-MM-dd, refusing
    // dates before today.
    public void tarihGirClick(View v) {
        textViewTarih = (TextView) v;
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    @SuppressWarnings("unused")
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Display Selected date in text box
                        String ay = String.valueOf((monthOfYear + 1));
                        // The picker month is zero-based, hence the +1; month and day are padded
                        // to two digits, e.g. month index 2 and day 5 become 03 and 05, so the
                        // text fits yyyy-MM-dd.
                        if (ay.length() == 1) ay = "0" + ay;
                        String gun = String.valueOf(dayOfMonth);
                        if (gun.length() == 1) gun = "0" + gun;
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date vadeTarih = new Date();
                        Date bugun = new Date();

                        // Both values are parsed from date-only text so the comparison ignores the
                        // time of day; if parsing fails both stay at the current instant and the
                        // date is accepted.
                        try {
                            bugun = dateFormat.parse(Genel.gununTarihi());
                            vadeTarih = dateFormat.parse(year + "-" + ay + "-" + gun);
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                        //girilen tarih bugünden küçük olamaz
                        long fark = vadeTarih.getTime() - bugun.getTime();
                        // An earlier date only shows a toast and keeps the old text.
                        if (fark < 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.tarihBugundenKucukOlamaz), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            String vade = year + "-" + ay + "-" + gun;
                            textViewTarih.setText(vade);
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    // Fills the debit spinner with cash boxes and the credit spinner with the current account. A
    // user limited to their own box sees only Genel.kasaAd; otherwise every box of the location
    // and its sub-locations is listed with the session box first.
    private void nakitZaldenix() {
        tutarSetEnabled(true);
        Sqlite NDal = new Sqlite();
        NDal.connect();
        String kasalar = "SELECT AD FROM KASA_AD  WHERE ID=" + Genel.kasaAd;
        if (!Genel.zenvilix.isSadeceKendiKasasiniKullanir()) {
            // getSubLocation fills shared lists in Genel; they are cleared right after use so the
            // next call does not see old ids.
            Genel.getSubLocation(NDal, Genel.lokasyon);
            StringBuilder lokasyonKasalari = new StringBuilder();
            for (String s : Genel.listAltLokasyonlarId) {
                lokasyonKasalari.append(s).append(",");

            }
            Genel.listAltLokasyonlarAd.clear();
            Genel.listAltLokasyonlarId.clear();
            // The trailing comma is cut off, so ids 4 and 9 give IN (4,9); the ORDER BY puts the
            // session box at position 0, the spinner's default.
            kasalar = "SELECT AD FROM KASA_AD  WHERE LOKASYON IN (" + lokasyonKasalari.toString().substring(0, lokasyonKasalari.length() - 1) + ")  ORDER BY CASE WHEN ID=" + Genel.kasaAd + " THEN 0 ELSE 1 END";
        }
        Cursor cursor = NDal.getDtb().rawQuery(kasalar, null);

        if (cursor.getCount() > 0) {
            // Until the user picks, the session box is the debit card.
            kartBorclu = Genel.kasaAd;
            Spinner spinnerBorclu = (Spinner) findViewById(R.id.spborcluKart);
            final ArrayList<String> spinnerBorcluList = new ArrayList<>();
            while (cursor.moveToNext()) {
                spinnerBorcluList.add(cursor.getString(0));
            }
            spinnerBorclu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerBorcluList));
            spinnerBorclu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int secilen, long arg3) {
                    // The method's own connection is closed when it returns, so the listener
                    // reconnects for every lookup; the box id is found by its name.
                    NDal.connect();
                    kartBorclu = SqliteData.getLong(NDal, "SELECT ID FROM KASA_AD WHERE AD='" + spinnerBorcluList.get(secilen) + "'");
                    // Keeping kasaAdTemp in step makes FINANS.KASA_AD follow the chosen box.
                    kasaAdTemp = kartBorclu;
                    NDal.disconnect();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {


                }
            });
            // When updating, the stored debit box of the type-1 detail row is selected by its
            // name.
            if (Genel.isGuncellemeMi)
                spinnerBorclu.setSelection(spinnerBorcluList.indexOf(SqliteData.getString(NDal, "SELECT K.AD FROM FINANS_DETAY FD INNER JOIN KASA_AD K ON K.ID=FD.KART_BORCLU WHERE FD.FINANS_ISLEM_TURU=1 AND FD.FINANS=" + Genel.Foregen_Key)));
        }
        cursor.close();

        // When updating, the current account is read from the stored credit card of the type-1 row
        // and overwrites Genel.cariId.
        if (Genel.isGuncellemeMi)
            Genel.cariId = SqliteData.getLong("SELECT KART_ALACAKLI FROM FINANS_DETAY WHERE FINANS_ISLEM_TURU=1 AND FINANS=" + Genel.Foregen_Key);

        // The credit spinner holds just this one account name; if the id has no CARI row, cari and
        // kartAlacakli keep their earlier values.
        Cursor cursorCariGetir = NDal.getDtb().rawQuery("SELECT AD,VADE_SECENEKLERI,VADE FROM CARI WHERE ID=" + Genel.cariId, null);

        if (cursorCariGetir.getCount() > 0) {
            cursorCariGetir.moveToFirst();
            cari = Genel.cariId;
            kartAlacakli = cari;
            Spinner spinnerAlacakli = (Spinner) findViewById(R.id.spAlacakliKart);
            final ArrayList<String> spinnerAlacakliList = new ArrayList<>();
            spinnerAlacakliList.add(cursorCariGetir.getString(0));

            spinnerAlacakli.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerAlacakliList));
        }
        cursorCariGetir.close();
        NDal.disconnect();

    }

    // Same shape as nakitZaldenix, with the bank accounts of BANKA_HESAP_TURU 1 as debit side;
    // each label is the bank name, followed by ' / ' and the account name when the account has
    // one.
    private void bankadanHavaleAlma() {
        tutarSetEnabled(true);
        Sqlite NDal = new Sqlite();
        NDal.connect();
        String bankaHesaplar = "SELECT BH.ID, B.AD || CASE WHEN IFNULL(BH.AD,'')='' THEN '' ELSE ' / ' || BH.AD END AS AD FROM BANKA B INNER JOIN BANKA_HESAP BH ON BH.BANKA=B.ID WHERE BH.BANKA_HESAP_TURU=1";
        Cursor cursor = NDal.getDtb().rawQuery(bankaHesaplar, null);

        if (cursor.getCount() > 0) {
            Spinner spinnerBorclu = (Spinner) findViewById(R.id.spborcluKart);
            boolean ilk = true;
            final ArrayList<String> spinnerBorcluList = new ArrayList<>();
            while (cursor.moveToNext()) {
                if (ilk) {
                    kartBorclu = cursor.getLong(1);
                    ilk = false;
                }
                spinnerBorcluList.add(cursor.getString(1));
            }

            spinnerBorclu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerBorcluList));
            spinnerBorclu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int secilen, long arg3) {
                    NDal.connect();
                    // The chosen label is turned back into an account id by comparing it with the
                    // same label expression that built the list.
                    kartBorclu = SqliteData.getLong(NDal, "SELECT BH.ID FROM BANKA B INNER JOIN BANKA_HESAP BH ON BH.BANKA=B.ID WHERE BH.BANKA_HESAP_TURU=1 AND B.AD || CASE WHEN IFNULL(BH.AD,'')='' THEN '' ELSE ' / ' || BH.AD END='" + spinnerBorcluList.get(secilen) + "'");
                    NDal.disconnect();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {


                }
            });

            if (Genel.isGuncellemeMi)
                spinnerBorclu.setSelection(spinnerBorcluList.indexOf(SqliteData.getString(NDal, "SELECT K.AD FROM FINANS_DETAY FD INNER JOIN KASA_AD K ON K.ID=FD.KART_BORCLU WHERE FD.FINANS_ISLEM_TURU=1 AND FD.FINANS=" + Genel.Foregen_Key)));
        }
        cursor.close();

        // As in nakitZaldenix, update mode reads the current account from the type-1 detail row.
        if (Genel.isGuncellemeMi)
            Genel.cariId = SqliteData.getLong("SELECT KART_ALACAKLI FROM FINANS_DETAY WHERE FINANS_ISLEM_TURU=1 AND FINANS=" + Genel.Foregen_Key);

        Cursor cursorCariGetir = NDal.getDtb().rawQuery("SELECT AD,VADE_SECENEKLERI,VADE FROM CARI WHERE ID=" + Genel.cariId, null);

        if (cursorCariGetir.getCount() > 0) {
            cursorCariGetir.moveToFirst();
            cari = Genel.cariId;
            kartAlacakli = cari;
            Spinner spinnerAlacakli = (Spinner) findViewById(R.id.spAlacakliKart);
            final ArrayList<String> spinnerAlacakliList = new ArrayList<>();
            spinnerAlacakliList.add(cursorCariGetir.getString(0));

            spinnerAlacakli.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerAlacakliList));
        }
        cursorCariGetir.close();
        NDal.disconnect();

    }

    // Saves a new transfer: the document number goes back to the series, the FINANS header is
    // inserted with GONDERILDI 0, its id is read back, three FINANS_DETAY rows are inserted, and
    // only then is the header set to GONDERILDI 2 and the screen closed.
    void kaydetFinans() {
        Sqlite NDal = new Sqlite();
        NDal.connect();
        String belgeNox = ((EditText) findViewById(R.id.BelgeNo)).getText().toString();
        String tarih = ((TextView) findViewById(R.id.finansTarih)).getText().toString().trim();
        // The series counter is updated before the header insert.
        belgeNoKaydet(belgeNox);
        // BAGLI_FINANS is always the fixed value 92 on this screen; text values have single quotes
        // doubled so they stay inside their SQL literals.
        NDal.execSQL("INSERT INTO FINANS(PROJE,LOKASYON,KASA_AD,BELGENO,TARIH, BAGLI_FINANS,FIS,GONDERILDI) VALUES(" + proje + "," + Genel.lokasyon + "," + kasaAdTemp + ",'" + belgeNox.replace("'", "''") + "','" + tarih + "',92," + fisId + ",0)");

        // The new header id is taken as the highest ID, so no other FINANS insert may run between
        // these two statements.
        finansId = SqliteData.getLong(NDal, "SELECT max(ID) FROM FINANS");
        // Genel.Foregen_Key now points at the new record for onActivityResult and other screens.
        Genel.Foregen_Key = finansId;
        String islemTarihi = Genel.gununTarihiSaatli();
        String tutar = ((EditText) findViewById(R.id.tutarTxt)).getText().toString();
        String tutarVirman = ((EditText) findViewById(R.id.tutarVirmanTxt)).getText().toString();

        // Row one moves the amount from the debit card to the account under the chosen type; row
        // two, type 77, puts the account on the debit side in the main currency and amount; row
        // three, type 77, puts it on the credit side in the target currency with the amount shown
        // in tutarVirmanTxt, e.g. 85.71428571 for 100 at rates 30 and 35.
        NDal.execSQL("INSERT INTO FINANS_DETAY(FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,FIS,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,VADE_TARIHI,FK_PERSONEL, CARI_ADRES, TAKSIT_SAYISI,ACIKLAMA)" +
                " VALUES (" + finansId + "," + finansIslemTuru + "," + dovizAd + "," + fisId + "," + dovizKur + "," + kartBorclu + "," + kartAlacakli + "," + Genel.stringToNumber(tutar) + ",0,0" + ",'" + islemTarihi + "'," + Genel.cariPersonel + "," + cariAdresId + ",1,'" + ((EditText) findViewById(R.id.aciklamaTxt)).getText().toString().replace("'", "''") + "')," +
                "(" + finansId + ",77," + dovizAd + "," + fisId + "," + dovizKur + "," + kartAlacakli + ",0," + Genel.stringToNumber(tutar) + ",0,0" + ",'" + islemTarihi + "'," + Genel.cariPersonel + "," + cariAdresId + ",1,'" + ((EditText) findViewById(R.id.aciklamaTxt)).getText().toString().replace("'", "''") + "')," +
                "(" + finansId + ",77," + dovizAdVirman + "," + fisId + "," + dovizKurVirman + ",0," + kartAlacakli + "," + Genel.stringToNumber(tutarVirman) + ",0,0" + ",'" + islemTarihi + "'," + Genel.cariPersonel + "," + cariAdresId + ",1,'" + ((EditText) findViewById(R.id.aciklamaTxt)).getText().toString().replace("'", "''") + "')");

        NDal.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID=" + finansId);
        NDal.disconnect();
        finish();
    }

    // Rewrites an existing record: the header gets the current selections and the current time as
    // TARIH, and every FINANS_DETAY row of the record gets the same currency, rate, amount, cards,
    // due date, instalment count, address and description.
    void guncelleFinans() {
        Sqlite NDal = new Sqlite();
        NDal.connect();
        String belgeNox = ((EditText) findViewById(R.id.BelgeNo)).getText().toString();
        belgeNoKaydet(belgeNox);
        NDal.execSQL("UPDATE FINANS SET PROJE = " + proje + ",LOKASYON = " + Genel.lokasyon + ",KASA_AD=" + kasaAdTemp + ",BELGENO='" + belgeNox.replace("'", "''") + "',TARIH='" + Genel.gununTarihiSaatli() + "',FIS=" + fisId + " WHERE ID=" + Genel.Foregen_Key);

        String vadeTarihi = Genel.gununTarihiSaatli();
        int taksitSayisi = 1;
        // Only type 15 reads an instalment count from taksitSayisiTxt; every other type stores 1.
        if (finansIslemTuru == 15) {
            String taksitSayisiText = ((EditText) findViewById(R.id.taksitSayisiTxt)).getText().toString();
            if (taksitSayisiText.trim().length() > 0)
                taksitSayisi = Integer.parseInt(taksitSayisiText.trim());
        }

        String aciklama = ((EditText) findViewById(R.id.aciklamaTxt)).getText().toString().trim();
        String tutar = ((EditText) findViewById(R.id.tutarTxt)).getText().toString();

        // An unset address is written as 0 here, whereas kaydetFinans writes null.
        NDal.execSQL("UPDATE FINANS_DETAY SET DOVIZ_AD=" + dovizAd + ",KUR=" + dovizKur + ",TUTAR=" + tutar +
                ",KART_BORCLU=" + kartBorclu + ",KART_ALACAKLI=" + kartAlacakli + ",VADE_TARIHI='" + vadeTarihi + "',TAKSIT_SAYISI=" + taksitSayisi + ",CARI_ADRES=" + (cariAdresId == null ? 0 : cariAdresId) + ",ACIKLAMA='" + aciklama.replace("'", "''") + "'" + " WHERE FINANS=" + Genel.Foregen_Key);
        NDal.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
        // Types 3, 11 and 21, or mobile setting 109 equal to 1, ask whether to photograph the
        // document; otherwise the screen closes at once.
        if (finansIslemTuru == 3 || finansIslemTuru == 11 || finansIslemTuru == 21 ||
                SqliteData.getMobilAyar(NDal, 109).equals("1")) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Not cancelable, so the user must answer yes or no.
            alertDialog.setCancelable(false);
            alertDialog.setMessage(getString(R.string.belgeninFotografiniCekmekIsterMisiniz));

            alertDialog.setPositiveButton(getString(R.string.evet),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(CariVirmanliZaldenix.this, ResimCek.class);
                    intent.putExtra("NEREDEN", "ZALDENIX");
                    intent.putExtra("ID", String.valueOf(Genel.Foregen_Key));
                    // Request code 2 makes onActivityResult close this screen when the photo
                    // screen returns.
                    startActivityForResult(intent, 2);
                }
            });

            alertDialog.setNegativeButton(getString(R.string.hayir),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.create().show();

        } else {
            finish();
        }
        // The connection closes right after the dialog is shown; the dialog buttons do not use it.
        NDal.disconnect();
    }

    // Request code 1 sets GONDERILDI 2 on the current record over a fresh connection; request code
    // 2 comes from the photo screen and closes this one. Result codes are not checked.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            Sqlite NDal = new Sqlite();
            NDal.connect();
            NDal.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
            NDal.disconnect();
        } else if (requestCode == 2)
            finish();
    }

    // Enables or disables the amount field and both currency spinners together; the amount text is
    // set black in both states.
    private void tutarSetEnabled(boolean tf) {
        EditText textVie = (EditText) findViewById(R.id.tutarTxt);
        textVie.setEnabled(tf);
        textVie.setTextColor(Color.BLACK);
        ((Spinner) findViewById(R.id.spDoviz)).setEnabled(tf);
        ((Spinner) findViewById(R.id.spDovizVirman)).setEnabled(tf);
    }

    // Asks for a date, then a time, and writes yyyy-MM-dd HH:mm:00 into the tapped view. For the
    // transaction-date view a moment after now is refused unless the company allows forward-dated
    // operations; any other view accepts any moment.
    public void finansTarihGirClick(final View v) {
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int hours = c.get(Calendar.HOUR);
        int minutes = c.get(Calendar.MINUTE);
        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    @SuppressWarnings("unused")
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear,
                                          final int dayOfMonth) {
                        TimePickerDialog dialog = new TimePickerDialog(CariVirmanliZaldenix.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view1, int hourOfDay, int minute) {
                                        // Display Selected date in text box
                                        String ay = String.valueOf((monthOfYear + 1));
                                        // Every part is padded to two digits, e.g. hour 9 and
                                        // minute 5 become 09 and 05, so the parsed text and the
                                        // stored text share one format.
                                        if (ay.length() == 1) ay = "0" + ay;
                                        String gun = String.valueOf(dayOfMonth);
                                        if (gun.length() == 1) gun = "0" + gun;
                                        String saat = String.valueOf(hourOfDay);
                                        if (saat.length() == 1) saat = "0" + saat;
                                        String dakika = String.valueOf(minute);
                                        if (dakika.length() == 1) dakika = "0" + dakika;

                                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                                        Date vadeTarih = new Date();
                                        Date bugun = new Date();

                                        try {
                                            // Now is parsed through the same minute-precision
                                            // format, so a time in the current minute gives fark 0
                                            // and is accepted.
                                            bugun = dateFormat.parse(Genel.gununTarihiSaatli());
                                            vadeTarih = dateFormat.parse(year + "-" + ay + "-" + gun + " " + saat + ":" + dakika);
                                        } catch (ParseException e1) {
                                            e1.printStackTrace();
                                        }
                                        if (vadeTarih != null && bugun != null) {
                                            //girilen tarih bugünden büyük olamaz
                                            long fark = vadeTarih.getTime() - bugun.getTime();
                                            if (Genel.firmaSabitleri.isIleriTarihliIslem() || v.getId() != findViewById(R.id.finansTarih).getId() || fark <= 0){ //Saha ayarlarında ileri tarihli işle izinli ise finans tarihine bakma
                                                ((TextView) v).setText(String.format(Locale.getDefault(),"%d-%s-%s %s:%s:00",year,ay,gun,saat,dakika));
                                            } else
                                                Toast.makeText(getApplicationContext(), getString(R.string.tarihBugundenBuyukOlamaz), Toast.LENGTH_LONG).show();

                                        } else {
                                            // Reached only when a parse result is null.
                                            Toast.makeText(getApplicationContext(), getString(R.string.tarihBosGecilemez), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, hours, minutes, true);
                        dialog.show();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    // Each pick in the type spinner passes the FinansIslemTuru id to finansIslem; the synthetic
    // entry with id -1 reaches it too but matches neither of its branches.
    AdapterView.OnItemSelectedListener finansTuruSecClick = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, final View v, int i, long l) {
            FinansIslemTuru online = (FinansIslemTuru) adapterView.getItemAtPosition(i);
            finansIslem(online.getId());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    // Shared by both currency spinners and told apart by view id. The position becomes a DOVIZ_AD
    // id through LIMIT 1 OFFSET, so it relies on the same row order as the query that filled the
    // spinner; the rate is looked up for the current account, or for 0 when none is loaded.
    AdapterView.OnItemSelectedListener dovizGetir = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pozisyon, long min) {
            if (findViewById(R.id.spDoviz).getId() == arg0.getId()) {
                dovizAd = SqliteData.getLong("SELECT ID FROM DOVIZ_AD LIMIT 1 OFFSET " + pozisyon);
                dovizKur = SqliteData.getKur(cari != null ? cari : 0, dovizAd).toString();
                ((TextView) findViewById(R.id.kurTxt)).setText(dovizKur);
                EditText tutar = ((EditText) findViewById(R.id.tutarTxt));
                // Writing the amount back fires kurHesapla so the converted amount uses the new
                // rate.
                tutar.setText(tutar.getText());
            } else if (findViewById(R.id.spDovizVirman).getId() == arg0.getId()) {
                dovizAdVirman = SqliteData.getLong("SELECT ID FROM DOVIZ_AD LIMIT 1 OFFSET " + pozisyon);
                dovizKurVirman = SqliteData.getKur(cari != null ? cari : 0, dovizAdVirman).toString();
                ((TextView) findViewById(R.id.kurVirmanTxt)).setText(dovizKurVirman);
                EditText tutar = ((EditText) findViewById(R.id.tutarTxt));
                tutar.setText(tutar.getText());
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    // Leaving an update sets the record to GONDERILDI 2 and ends update mode; the current account
    // and address in Genel are reset every time so the next screen does not inherit them.
    @Override
    protected void onDestroy() {
        if (Genel.isGuncellemeMi) {
            SqliteData.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
            Genel.isGuncellemeMi = false;
        }
        Genel.cariAdresId = null;
        Genel.cariId = 0L;
        super.onDestroy();
    }

    // Back sets Genel.iptal only when the current account differs from the company's default
    // account.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Genel.cariId != Genel.firmaSabitleri.getVarsayilanCari())
            Genel.iptal = true;
    }

    // The exit button sets Genel.iptal and closes only when the current account differs from the
    // default account; with the default account it does nothing.
    public void cikisClick(View v) {
        if (Genel.cariId != Genel.firmaSabitleri.getVarsayilanCari()) {
            Genel.iptal = true;
            finish();
        }
    }

    // The save button stays disabled during validation and saving so a second tap cannot start a
    // second save; every early return and the catch enable it again. Checks run in order: empty
    // amount, zero amount, amount of dots only, equal currencies.
    public void kaydetClick(View v) {
        final ImageView btnKaydetFinans = (ImageView) findViewById(R.id.finansKaydet);
        btnKaydetFinans.setEnabled(false);
        try {
            if (((EditText) findViewById(R.id.tutarTxt)).getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.tutarBosGecilemez), Toast.LENGTH_LONG).show();
                btnKaydetFinans.setEnabled(true);
                return;
            } else if (new BigDecimal(((EditText) findViewById(R.id.tutarTxt)).getText().toString()).compareTo(BigDecimal.ZERO) == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.tutarSifirOlamaz), Toast.LENGTH_LONG).show();
                btnKaydetFinans.setEnabled(true);
                return;
            } else if (((EditText) findViewById(R.id.tutarTxt)).getText().toString().trim().replace(".", "").isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(R.string.tutarBosGecilemez), Toast.LENGTH_LONG).show();
                btnKaydetFinans.setEnabled(true);
                return;
            } else if (dovizAd.equals(dovizAdVirman)) {
                Genel.mesajVer(getString(R.string.hata), getString(R.string.dovizTurleriAyniOlamaz), this);
                btnKaydetFinans.setEnabled(true);
                return;
            }
            
            // An empty document number becomes the date digits, a dash and the time digits, built
            // from Genel.gununTarihi and gununSaati with their separators removed.
            if (((EditText) findViewById(R.id.BelgeNo)).getText().toString().trim().isEmpty())
                ((EditText) findViewById(R.id.BelgeNo)).setText(Genel.gununTarihi().replace("-", "").concat("-").concat(Genel.gununSaati().replace(":", "")));

            // Saving is refused in update mode, so only new records are written from here.
            if (Genel.isGuncellemeMi)
                Genel.mesajVer("Hata", "Bu işlemde güncelleme yapılamaz", this);
            else {
                kaydetFinans();
            }
        } catch (Exception ex) {
            // Any failure, including an amount BigDecimal cannot parse, is shown to the user as
            // the exception text.
            ex.printStackTrace();
            Genel.mesajVer(getString(R.string.hata), ex.toString(), this);
            btnKaydetFinans.setEnabled(true);
        }
    }

    // Colours the top panel through Genel using the open connection.
    void panelRenkAyar(Sqlite NDal) {
        Genel.panelRenkAyar(NDal, findViewById(R.id.ustpanel));
    }

    // Lists the addresses of Genel.cariId as name - address - district/province behind a
    // placeholder at index 0 whose id is 0; the two lists stay index-aligned so the listener maps
    // a position straight to an address id.
    void cariAdresDoldur() {
        final ArrayList<String> spinnerData = new ArrayList<>();
        final ArrayList<Long> listCariIdler = new ArrayList<>();
        spinnerData.add(getString(R.string.seciniz));
        listCariIdler.add(0L);

        Sqlite NDal = new Sqlite();
        NDal.connect();
        // The ORDER BY puts the preset address first, so it lands at position 1; with no preset, 0
        // is compared and the order is by name and address.
        Cursor cursor = NDal.getDtb().rawQuery("SELECT CA.ID, CA.AD || ' - ' || CA.ADRES || ' - ' || ILCE.AD || '/' || IL.AD AS ADRES FROM CARI_ADRES AS CA INNER JOIN ILILCE AS ILCE ON ILCE.ID=CA.ILILCE INNER JOIN ILILCE AS IL ON IL.ID=ILCE.USTID WHERE CA.CARI=" + Genel.cariId + " ORDER BY CASE WHEN CA.ID=" + (cariAdresId == null ? 0 : cariAdresId) + " THEN 0 ELSE 1 END, CA.AD, CA.ADRES", null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                spinnerData.add(cursor.getString(cursor.getColumnIndex("ADRES")));
                listCariIdler.add(cursor.getLong(cursor.getColumnIndex("ID")));
            }
        }
        cursor.close();
        NDal.disconnect();

        Spinner spinnerCariAdres = (Spinner) findViewById(R.id.spCariAdres);
        spinnerCariAdres.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerData));
        spinnerCariAdres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Picking the placeholder sets cariAdresId to 0.
                cariAdresId = listCariIdler.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Position 1 is selected only when at least one address exists and a nonzero preset was
        // given.
        if (listCariIdler.size() > 1 && cariAdresId != null && cariAdresId != 0)
            spinnerCariAdres.setSelection(1);

    }

    // Overload that opens and closes its own connection around doviz(Sqlite, int).
    void doviz(int pozisyon) {
        Sqlite NDal = new Sqlite();
        NDal.connect();
        doviz(NDal, pozisyon);
        NDal.disconnect();
    }

    // Fills both currency spinners with the same DOVIZ_AD names and selects the same position in
    // each, so a new record starts with equal currencies until one is changed; when rates are off
    // both spinners are locked.
    void doviz(Sqlite NDal, int pozisyon) {
        final ArrayList<String> spinnerData = new ArrayList<>();
        Cursor cursor = NDal.getDtb().rawQuery("SELECT AD FROM DOVIZ_AD", null);
        while (cursor.moveToNext()) {
            spinnerData.add(cursor.getString(0));
        }
        cursor.close();
        Spinner spinnerDoviz = (Spinner) findViewById(R.id.spDoviz);
        spinnerDoviz.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, spinnerData));
        spinnerDoviz.setOnItemSelectedListener(dovizGetir);
        // The selection makes dovizGetir set dovizAd, its rate and the rate field for this
        // spinner.
        spinnerDoviz.setSelection(pozisyon);
        if (!Genel.zenvilix.isKurKullan()) {
            spinnerDoviz.setEnabled(false);
            spinnerDoviz.setClickable(false);
        }

        Spinner spinnerDovizVirman = (Spinner) findViewById(R.id.spDovizVirman);
        spinnerDovizVirman.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, spinnerData));
        spinnerDovizVirman.setOnItemSelectedListener(dovizGetir);
        spinnerDovizVirman.setSelection(pozisyon);
        if (!Genel.zenvilix.isKurKullan()) {
            spinnerDovizVirman.setEnabled(false);
            spinnerDovizVirman.setClickable(false);
        }

    }

    // Fills the project spinner; with project filtering on only the company's default project is
    // listed, otherwise every project.
    @SuppressWarnings("unchecked")
    void projeGetir(Sqlite NDal) {
        Cursor cursor;
        if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
            cursor = NDal.getDtb().rawQuery("SELECT P.AD, P.ID FROM PROJE P WHERE P.ID=" + Genel.firmaSabitleri.getVarsayilanProje(), null);
        }else{
            // Projects linked to Genel.cariPersonel in CARI_PERSONEL get sort key 0 and all others
            // 9999, so the linked ones come first.
            cursor = NDal.getDtb().rawQuery("SELECT DISTINCT P.AD,P.ID FROM PROJE P LEFT JOIN CARI_PERSONEL C ON P.ID=C.PROJE ORDER BY CASE WHEN IFNULL(C.CARI,0)=" + Genel.cariPersonel + " THEN 0 ELSE 9999 END", null);
        }

        final ArrayList<String> spinnerData = new ArrayList<>();
        lstProjeId.clear();
        while (cursor.moveToNext()) {
            spinnerData.add(cursor.getString(0));
            lstProjeId.add(cursor.getString(1));
            // Only the first row sets proje when none is chosen yet, matching the spinner's
            // default position 0.
            if (proje == null)
                proje = cursor.getLong(1);
        }
        cursor.close();
        Spinner SpProjeler = (Spinner) findViewById(R.id.SpProjeler);
        SpProjeler.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerData));
        SpProjeler.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // lstProjeId keeps the ids as text, so they are parsed back to long here.
                proje = Long.parseLong(lstProjeId.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        if (Genel.isGuncellemeMi) {
            // When updating, the stored project is found by its id text in lstProjeId and
            // selected.
            int pozisyon = lstProjeId.indexOf(String.valueOf(SqliteData.getInt(NDal, "SELECT PROJE FROM FINANS WHERE ID=" + Genel.Foregen_Key)));
            SpProjeler.setSelection(pozisyon);
        }
    }

    // Loads the operation types whose ids appear in the given list and appends a synthetic entry
    // with id -1 when the list text contains -1.
    @SuppressWarnings("unchecked")
    void finanIslemTuruDoldur(Sqlite NDal, String finansIslemTuruIdler) {
        // sayiListesi rebuilds the list so only numeric ids reach the IN clause.
        Cursor cursor = NDal.getDtb().rawQuery("SELECT ID,AD FROM FINANS_ISLEM_TURU WHERE ID IN(" + sayiListesi(finansIslemTuruIdler) + ")", null);
        ArrayList<FinansIslemTuru> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new FinansIslemTuru(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        if (finansIslemTuruIdler.contains("-1")) {
            list.add(new FinansIslemTuru(-1L, getString(R.string.kismiSenetTahsilati)));
        }

        spinnerFinansIslemTuru = (Spinner) findViewById(R.id.finansIslemTuru);
        spinnerFinansIslemTuru.setAdapter(new FinansIslemTuruAdapter(this, list));
        spinnerFinansIslemTuru.setOnItemSelectedListener(finansTuruSecClick);
    }

    // Keeps only the parts that parse as a long, in order, joined by commas: ' 1, x,7,,3' gives
    // '1,7,3'. Blank or non-numeric parts are dropped silently, and a list with no numbers gives
    // an empty result.
    private static String sayiListesi(String idler) {
        StringBuilder sonuc = new StringBuilder();
        for (String parca : idler.split(",")) {
            String deger = parca.trim();
            if (deger.isEmpty()) continue;
            try {
                long id = Long.parseLong(deger);
                // The comma goes before every id but the first, so no trailing comma is left.
                if (sonuc.length() > 0) sonuc.append(",");
                sonuc.append(id);
            } catch (NumberFormatException ignored) {
            }
        }
        return sonuc.toString();
    }

    // Overload that opens and closes its own connection.
    void belgeNoKontrol() {
        Sqlite NDal = new Sqlite();
        NDal.connect();
        belgeNoKontrol(NDal);
        NDal.disconnect();
    }

    // When mobile setting 108 has DEGER 1, proposes the next document number from SERI_NO row 4:
    // its series text followed by SIRA + 1 padded to six digits, so series A with SIRA 41 gives
    // A000042. The counter itself is not changed here; belgeNoKaydet stores it on save.
    void belgeNoKontrol(Sqlite NDal) {
        if (SqliteData.isFind(NDal, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=108 AND DEGER=1")) {
            try {
                Cursor cursor = NDal.getDtb().rawQuery("SELECT SERI,SIRA FROM SERI_NO WHERE ID=4", null);
                String rapNo = "";
                long sra = 0;
                // With no SERI_NO row, sra stays 0 and six zeros follow the series.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    rapNo = cursor.getString(0);
                    sra = cursor.getLong(1) + 1;
                }
                cursor.close();
                String belgeNo = rapNo + String.format(Locale.getDefault(), "%06d", sra);
                ((EditText) findViewById(R.id.BelgeNo)).setText(belgeNo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Splits a document number into its leading non-digit series and the rest, and stores both in
    // SERI_NO row 4 when the rest is all digits; A000042 gives series A and SIRA 42, so the next
    // proposal is A000043.
    void belgeNoKaydet(String belgeNo) {
        String rapNo = "";
        // The loop stops before the last character, so the rest always keeps at least one
        // character; an all-letter number such as AB leaves B, which is not numeric, so nothing is
        // stored.
        for (int i = 0; i < belgeNo.length() - 1; i++) {
            if (!StringUtils.isNumeric(String.valueOf(belgeNo.charAt(i))))
                rapNo += belgeNo.charAt(i);
            else
                break;
        }
        String sira = belgeNo.substring(rapNo.length());
        // A rest containing anything but digits, such as the date-based default from kaydetClick
        // with its dash, leaves the series untouched.
        if (!StringUtils.isNumeric(sira)) return;
        // SIRA is written from the digit text as a number, so leading zeros such as in 000042 are
        // dropped by SQL.
        SqliteData.execSQL("UPDATE SERI_NO SET SERI='" + rapNo.replace("'", "''") + "',SIRA=" + sira + " WHERE ID=4");
    }
}
