/*
 * Records one finance transaction for the current customer on a single screen: a cash collection,
 * a cash or credit-card expense, a bank transfer, a POS card payment, or an incoming cheque or
 * promissory note. onCreate reads the intent extras and prepares the screen. Each change of
 * transaction type reaches finansIslem, which fills the debit and credit spinners and sets the
 * fields kartBorclu and kartAlacakli. Cheques and notes are typed into a modal dialog, and a
 * maturity beyond the customer's term can be sent to an approver and polled until it is answered.
 * kaydetFinans inserts new FINANS and FINANS_DETAY rows and guncelleFinans rewrites existing ones;
 * after saving, the screen may ask for a document photo or offer to collect the remainder of the
 * source slip.
 */
package zaldenix;

import Class.Sms.BaseSms;

import Utils.Enums;
import Utils.Genel;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cari.KismiSenetTahsilati;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.ResimCek;

import data.Datalayer;
import data.MesajDto;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

//Nakit zaldenix;
//finansIslemTuru
//borclu =kasa id  (1)
//alacakli =cari id
//nakit masraf
// finansIslemTuru
//borclu =Masraf id  (3)
//alacakli =kasa

//bankadan havale alma
// finansIslemTuru
//borclu =banka hesap id  (7)
//alacakli =cari

//Kredi Kartı Masraf

// finansIslemTuru
//borclu =masraf Id  (11)
//alacakli =banka kart

//cek / senet girişi
//finansIslemTuru
//borclu =  otomatik oluşturma (21/35)
//alacakli = cari


//Pos Cihazı İle Zaldenix

//finansIslemTuru
//borclu =  pos (15)
//alacakli = cari


public class Zaldenix extends FinansIslemBase {

    /**
     * One dialog reference shared by the cheque and the promissory-note entry dialogs; the save
     * and cancel handlers of both dismiss it through this field, so only the most recently created
     * dialog can be closed that way.
     */
    private AlertDialog alertDialogCekSenetGirisi = null;
    private AlertDialog alertDialogFiyatIstek = null;

    /**
     * Views of the cheque or note dialog, re-bound each time cekGirisi or senetGirisi inflates a
     * new layout. editTextSahibi doubles as a marker: finansIslem treats a non-empty holder field
     * as an entered document, and setting it to null is how the code forgets that document.
     */
    EditText editTextSube, editTextHesapNo, editTextSahibi, editTextCiro, editTextCekNo, editTextKesideYeri;
    TextView textViewTarih;
    EditText editTextTutar;
    EditText editTextAdres, editTextTc;
    CheckBox checkBoxMusteriCekiMi, checkBoxMusteriSenetiMi;
    EditText editTextVergiNoTC;

    /**
     * Snapshots of the dialog entries taken on its save button; kaydetFinans and guncelleFinans
     * read these strings rather than the views, and tutarCekSenet is concatenated straight into
     * the INSERT text as the amount.
     */
    String subeCekSenet;
    String hesapnoCekSenet;
    String sahibiCekSenet;
    String tutarCekSenet;
    String adresCekSenet;

    String tcCekSenet;
    String ciroCekSenet;
    String tarihCekSenet;
    String evrakNoCekSenet;

    String kesideyeriCekSenet;
    /**
     * 1 when the customer-cheque checkbox was ticked at save time, 0 otherwise; written to
     * FINANS_CEK.MUSTERI_EVRAGI.
     */
    Integer musteriCekimiS;

    String vergiNoCekSenet;
    String bankaAd;

    /**
     * The date row is shown only for expense types 3 and 11; finansIslem hides it by swapping in
     * 0x0 params and shows it again by restoring the params captured in onCreate.
     */
    LinearLayout finansTarihLayout;
    ViewGroup.LayoutParams finansTarihLayoutParams;



    /**
     * Customer payment term in days, loaded from CARI.VADE by vadeDegis; the cheque and note save
     * handlers compare the chosen date's day distance against it.
     */
    Integer vade;
    Long cekId;

    /**
     * Till ID written to FINANS.KASA_AD; it starts as Genel.kasaAd and follows whichever till the
     * user picks in the cash collection or cash expense spinner.
     */
    long kasaAdTemp;
    Long finansId;
    /**
     * Debit and credit card IDs of the detail row, following the header comments: for a cash
     * collection the debit is the till and the credit the customer, for expenses the debit is the
     * expense item, and for cheques and notes the debit is replaced by the newly inserted document
     * ID at save time.
     */
    Long kartBorclu = 0L;
    Long kartAlacakli = 0L;

    /**
     * Bank chosen in the cheque dialog, set by bankaSec from the row at the spinner's position;
     * null until a bank is selected.
     */
    Long banka = null;
    Long SenetId = 0L;

    /**
     * ID lists kept index-aligned with the names in the debit spinner, so the selection listeners
     * can turn a spinner position straight into an ID without another query.
     */
    ArrayList<String> secilenIdMasraf = new ArrayList<>();
    ArrayList<String> secilenIdPos = new ArrayList<>();

    /**
     * senetGirildi and cekGirildi record that a document dialog was saved; evrakIslemi gates the
     * "registered document exists" prompt in finansIslem, so after the user answers it once the
     * next type change does not ask again.
     */
    boolean senetGirildi = false;
    boolean cekGirildi = false;
    boolean evrakIslemi = true;

    /**
     * Approvers offered in the maturity request panel: display names and their IDs as strings in
     * matching order, with yetkili holding the ID of the checked radio button (initially the first
     * approver).
     */
    Long yetkili = 0L;
    ArrayList<String> yetkililer = new ArrayList<>();
    ArrayList<String> yetkililerID = new ArrayList<>();

    TextView textViewVadeTarihi;
    TextView textViewVadeTarihiIstek;
    TextView textViewEvrakTutari;
    EditText editTextIstekSebebi;
    /**
     * Request kind sent as AS_FIYAT_ISTEK_TUR: finansIslem sets 1 for the plain types, 2 for a
     * cheque and 3 for a note.
     */
    Integer istekTuru = 0;
    /**
     * Server-side ID of the pending maturity request, returned by Datalayer.save in
     * fiyatIstekGonder and polled by fiyatCevapBekle.
     */
    Long istekID;
    /**
     * Customer name, tax or identity number and formatted address loaded when a document dialog
     * opens; the customer-document checkbox restores these into the dialog when it is unticked.
     */
    String cariAd = "";
    String vergiNo = "";
    String adresSt = "";
    /**
     * Slip ID from the FIS extra, 0 when absent; written into both FINANS.FIS and
     * FINANS_DETAY.FIS.
     */
    Integer fisId = 0;

    /**
     * True when the FATURADAN extra equals "TRUE"; the only effect here is that the initial
     * currency position comes from Genel.dovizAd minus one instead of the first currency.
     */
    boolean faturadan = false;

    /**
     * Without a location in Genel.lokasyon the screen cannot work, so it returns to MainActivity
     * and closes. Otherwise it reads the extras (type, amount, description, slip, address), shows
     * an error if no type arrived, and on one connection loads colors, balance area, type spinner,
     * projects and currency. In update mode (Genel.isGuncellemeMi) the date, currency and document
     * number are read from the stored record identified by Genel.Foregen_Key; for a new record
     * belgeNoKontrol proposes a number.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Genel.lokasyon == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_zaldenix);

            EditText tutarTxtC = (EditText) findViewById(R.id.tutarTxt);
            kasaAdTemp = Genel.kasaAd;
            Bundle objetoRecibido = getIntent().getExtras();
            String finansIslemTuru;
            if (objetoRecibido != null) {

                if (objetoRecibido.getString("FINANS_ISLEM_TURU") != null) {

                    finansIslemTuru = objetoRecibido.getString("FINANS_ISLEM_TURU");
                } else {
                    finansIslemTuru = "";
                }

                if (objetoRecibido.getString("FATURADAN") != null) {
                    if (objetoRecibido.getString("FATURADAN").equals("TRUE")) {
                        faturadan = true;
                    }
                }
                if (objetoRecibido.getString("TUTAR") != null) {
                    // The TUTAR extra sets both the visible amount, with commas stripped from the
                    // formatted text so it stays a plain number, and belgeToplami, the slip total
                    // that parcaliZaldenixSor later compares with what has been collected.
                    tutarTxtC.setText(Genel.Formatla(new BigDecimal(objetoRecibido.getString("TUTAR"))).replace(",", ""));
                    belgeToplami = new BigDecimal(objetoRecibido.getString("TUTAR"));
                }
                if (objetoRecibido.getString("ACIKLAMA") != null) {
                    ((EditText)findViewById(R.id.aciklamaTxt)).setText(objetoRecibido.getString("ACIKLAMA"));
                }

                if (objetoRecibido.getString("FIS") != null) {
                    fisId = Integer.valueOf(objetoRecibido.getString("FIS"));
                }
                if (objetoRecibido.getString("CARI_ADRES_ID") != null) {
                    cariAdresId = Long.valueOf(objetoRecibido.getString("CARI_ADRES_ID"));
                }
            } else {
                finansIslemTuru = "";
            }
            if (finansIslemTuru == null || finansIslemTuru.equals(""))
                Genel.mesajVer(getString(R.string.hata), getString(R.string.finansIslemTuruAlinamadi), 1, Zaldenix.this, true);
            else {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                panelRenkAyar(sqlite);

                finansTarihLayout = (LinearLayout) findViewById(R.id.tarihLayout);
                // Captured before any type change so finansIslem can restore the date row's
                // original size after collapsing it to 0x0.
                finansTarihLayoutParams = finansTarihLayout.getLayoutParams();

                ((TextView)findViewById(R.id.finansTarih)).setText(Genel.isGuncellemeMi ? android.database.DatabaseUtils.stringForQuery(sqlite.getDtb(), "SELECT TARIH FROM FINANS WHERE ID=?", new String[]{String.valueOf(Genel.Foregen_Key)}) : Genel.gununTarihiSaatli());

                bakiyeBilgisiAlani(sqlite, finansIslemTuru);
                finanIslemTuruDoldur(sqlite, finansIslemTuru);
                projeGetir(sqlite);

                textViewVadeTarihi = (TextView) findViewById(R.id.vadeTarihiTxt);
                // kurHesapla reacts to every amount edit; alanlariSifirla relies on this listener
                // by writing the amount back into the field.
                tutarTxtC.addTextChangedListener(kurHesapla);
                // The stored DOVIZ_AD of the main detail row (the one with both card IDs above
                // zero) is shifted down by one to give the spinner position that doviz expects; a
                // new record starts at position 0, or at Genel.dovizAd minus one when opened from
                // an invoice.
                if (Genel.isGuncellemeMi)
                    doviz(sqlite, SqliteData.getInt(sqlite, "SELECT DOVIZ_AD FROM FINANS_DETAY WHERE KART_BORCLU>0 AND KART_ALACAKLI>0 AND FINANS=" + Genel.Foregen_Key) - 1);

                else
                    doviz(sqlite, faturadan ? (int) Genel.dovizAd - 1 : 0);


                // The customer balance preview takes the current amount, 0 when the field is
                // empty; a value that cannot be parsed is only printed and the preview is skipped.
                try {
                    BigDecimal bakiye = BigDecimal.ZERO;
                    if (!tutarTxtC.getText().toString().replace(",", "").equals(""))
                        bakiye = BigDecimal.valueOf(Double.parseDouble(tutarTxtC.getText().toString()));
                    if (isCariBakiyeGoster)
                        cariBakiyeGetir(sqlite, Genel.cariId, bakiye);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (Genel.isGuncellemeMi)
                    ((EditText) findViewById(R.id.BelgeNo)).setText(SqliteData.getString(sqlite, "SELECT BELGENO FROM FINANS WHERE ID=" + Genel.Foregen_Key));
                else
                    belgeNoKontrol(sqlite);

                sqlite.disconnect();
            }
        }
    }

    /**
     * Central switch run whenever a transaction type is chosen. Expense types 3 and 11 keep the
     * date row; all others collapse it. If a cheque or note is already entered (holder text
     * non-empty) and evrakIslemi is still set, the user must first confirm discarding it.
     * Otherwise each type resets the shared fields, fills the debit and credit spinners, sets the
     * maturity shown and istekTuru. Type -1 either forwards to partial note collection or falls
     * back to cash.
     */
    @Override
    void finansIslem(long finansIslemTuru) {
        if (finansIslemTuru == 3 || finansIslemTuru == 11) {
            finansTarihLayout.setLayoutParams(finansTarihLayoutParams);
        } else {
            finansTarihLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        this.finansIslemTuru = finansIslemTuru;

        if (editTextSahibi != null && editTextSahibi.getText().toString().trim().length() > 0 && evrakIslemi) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.uyari));
            builder.setMessage("Kayıtlı evrak var. Yinede devam etmek ister misiniz?");
            // Yes: clearing editTextSahibi makes the recursive call skip this prompt and run the
            // normal branch for the chosen type, which drops the entered document.
            builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    editTextSahibi = null;
                    finansIslem(Zaldenix.this.finansIslemTuru);
                    dialog.dismiss();
                    evrakIslemi = false;
                }
            });
            builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                // No: the type spinner is moved back to position 3 after a note or 2 otherwise,
                // and evrakIslemi is cleared so the selection that follows does not raise this
                // prompt again.
                public void onClick(DialogInterface dialog, int which) {
                    if (senetGirildi) {
                        spinnerFinansIslemTuru.setSelection(3);
                    } else {
                        spinnerFinansIslemTuru.setSelection(2);
                    }
                    evrakIslemi = false;
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            cariAdresDoldur();
            if (Zaldenix.this.finansIslemTuru == 1) {
                alanlariSifirla();
                editTextSahibi = null;
                nakitZaldenix();
                setVisibleTaksitSayisiLayout(false);
                textViewVadeTarihi.setText(Genel.gununTarihi());
                evrakIslemi = false;
                istekTuru = 1;
                // Cash collection starts with the user's own till as debit; nakitZaldenix also
                // sets this when the till query returns rows and the spinner listener overrides it
                // on selection.
                kartBorclu=Genel.kasaAd;
            }


            if (Zaldenix.this.finansIslemTuru == 3) {
                alanlariSifirla();
                editTextSahibi = null;
                nakitMasraf();
                setVisibleTaksitSayisiLayout(false);
                textViewVadeTarihi.setText(Genel.gununTarihi());
                evrakIslemi = false;
                istekTuru = 1;
                ((TextView) findViewById(R.id.bocluKartTxt)).setText(getString(R.string.masrafKarti));
                ((TextView) findViewById(R.id.alacakliKartTxt)).setText(getString(R.string.kasa));
            }

            if (Zaldenix.this.finansIslemTuru == 7) {
                alanlariSifirla();
                editTextSahibi = null;
                bankadanHavaleAlma();
                setVisibleTaksitSayisiLayout(false);
                textViewVadeTarihi.setText(Genel.gununTarihi());
                evrakIslemi = false;
                istekTuru = 1;
            }
            if (Zaldenix.this.finansIslemTuru == 11) {
                alanlariSifirla();
                editTextSahibi = null;
                krediKartiMasraf();
                setVisibleTaksitSayisiLayout(false);
                textViewVadeTarihi.setText(Genel.gununTarihi());

                evrakIslemi = false;
                istekTuru = 1;
                ((TextView) findViewById(R.id.bocluKartTxt)).setText(getString(R.string.masrafKarti));
                ((TextView) findViewById(R.id.alacakliKartTxt)).setText(getString(R.string.kart));
            }
            if (Zaldenix.this.finansIslemTuru == 15) {
                alanlariSifirla();
                editTextSahibi = null;
                posKartiIleZaldenix();
                setVisibleTaksitSayisiLayout(true);
                textViewVadeTarihi.setText(Genel.gununTarihi());
                evrakIslemi = false;
                istekTuru = 1;
            }

            // When the holder field is still filled (the user kept the document) the dialog is not
            // reopened, so the entered cheque survives; evrakIslemi is re-armed either way so
            // leaving this type asks for confirmation again. Type 35 below works the same way for
            // notes.
            if (Zaldenix.this.finansIslemTuru == 21) {

                if (editTextSahibi == null || editTextSahibi.getText().toString().trim().length() == 0) {
                    alanlariSifirla();
                    // vadeDegis runs after the dialog is shown because showing does not block; the
                    // dialog's save handler needs vade, which vadeDegis loads.
                    cekGirisi();
                    setVisibleTaksitSayisiLayout(false);
                    vadeDegis();
                    istekTuru = 2;
                }
                evrakIslemi = true;
            }
            if (Zaldenix.this.finansIslemTuru == 35) {

                if (editTextSahibi == null || editTextSahibi.getText().toString().trim().length() == 0) {
                    alanlariSifirla();
                    senetGirisi();
                    setVisibleTaksitSayisiLayout(false);
                    vadeDegis();
                    istekTuru = 3;
                }
                evrakIslemi = true;
            }

            // Type -1: when FINANS_SENET_LISTESI has rows for this customer the work moves to
            // KismiSenetTahsilati with the customer ID, and this screen closes; otherwise the type
            // becomes 1, the spinner returns to the first entry and a warning says no note exists.
            if (Zaldenix.this.finansIslemTuru == -1) {


                if (SqliteData.isFind("SELECT ID FROM FINANS_SENET_LISTESI WHERE CARI=" + Genel.cariId)) {
                    Intent intent = new Intent(Zaldenix.this, KismiSenetTahsilati.class);
                    intent.putExtra("CARI_ID", String.valueOf(Genel.cariId));
                    finish();
                    startActivity(intent);
                } else {

                    Zaldenix.this.finansIslemTuru = 1L;

                    spinnerFinansIslemTuru.setSelection(0);
                    nakitZaldenix();
                    Genel.mesajVer(getString(R.string.uyari), getString(R.string.buCariyeAitSenetBulunamadi), Zaldenix.this);
                }
            }
        }

    }

    /**
     * Clears per-type inputs between type changes. In update mode the description is reloaded from
     * the stored main detail row instead of emptied. Writing the amount back into its own field
     * fires the amount TextWatcher (kurHesapla) again, so values derived from the amount are
     * recomputed after kurTxtCarpim was cleared; the check ignores dots, so a field holding only
     * "." is left alone.
     */
    private void alanlariSifirla() {
        if (Genel.isGuncellemeMi) {
            ((EditText)findViewById(R.id.aciklamaTxt)).setText(SqliteData.getString("SELECT ACIKLAMA FROM FINANS_DETAY WHERE KART_BORCLU>0 AND KART_ALACAKLI>0 AND FINANS=" + Genel.Foregen_Key));
        } else {
            ((EditText)findViewById(R.id.aciklamaTxt)).setText("");
        }
        ((EditText)findViewById(R.id.kurTxtCarpim)).setText("");
        EditText tutarTxt = (EditText) findViewById(R.id.tutarTxt);
        if (tutarTxt.getText().toString().replace(".", "").trim().length() > 0) {
            tutarTxt.setText(tutarTxt.getText().toString());
        }
    }

    /**
     * Date picker for the document dialog's date field. Month and day are zero-padded, so month
     * index 2 and day 5 give "-03-05" after the year. The choice is compared with today's date at
     * midnight: an earlier date shows a toast and leaves the field unchanged, while today itself
     * (difference 0) is accepted.
     */
    public void tarihGirClick(View v) {
        Calendar newCalendar = Calendar.getInstance();
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
                String month = String.valueOf(monthOfYear + 1);
                if (month.length() == 1) {
                    month = "0" + month;
                }
                String day = String.valueOf(dayOfMonth);
                if (day.length() == 1) {
                    day = "0" + day;
                }

                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date tarih =new Date(), tarih2 = new Date();
                try {
                    tarih =  format.parse(Genel.gununTarihi());
                    tarih2 =  format.parse(year + "-" + month + "-" + day);


                } catch (ParseException e) {
                    e.printStackTrace();
                }



                if ( (tarih2.getTime() - tarih.getTime()) < 0)
                    Toast.makeText(getApplicationContext(), getString(R.string.tarihBugundenKucukOlamaz), 1).show();
                else {
                    String seciliTarih = year + "-" + month + "-" + day;

                    textViewTarih.setText(seciliTarih);
                }
            }
        }, mYear, mMonth, mDay).show();
    }


    //Nakit Zaldenix işlemi için kasalar ve cariler dolduruluyor
    private void nakitZaldenix() {
        // Cash collection setup: debit spinner lists tills and credit spinner holds the single
        // current customer. When the user may use only their own till, one row is queried;
        // otherwise all tills of the current location and its sub-locations are listed with the
        // own till sorted first so it is the default.
        tutarSetEnabled(true);
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();
        String sqlKasa;
        if (Genel.zenvilix.isSadeceKendiKasasiniKullanir())
            sqlKasa = "SELECT AD FROM KASA_AD  WHERE ID=" + Genel.kasaAd;
        else {
            // getSubLocation fills the shared static lists in Genel; they are cleared right after
            // use so the next caller starts empty. The trailing comma is cut off, so IDs 4 and 7
            // become "4,7" inside the IN clause.
            Genel.getSubLocation(sqlite, Genel.lokasyon);
            StringBuilder lokasyonlar = new StringBuilder();
            for (String lokasyon : Genel.listAltLokasyonlarId) {
                lokasyonlar.append(lokasyon).append(",");
            }
            Genel.listAltLokasyonlarAd.clear();
            Genel.listAltLokasyonlarId.clear();

            // Kendi kasası default gelsin diye.
            sqlKasa = "SELECT AD FROM KASA_AD  WHERE LOKASYON IN (" + lokasyonlar.toString().substring(0, lokasyonlar.length() - 1) + ")  ORDER BY CASE WHEN ID=" + Genel.kasaAd + " THEN 0 ELSE 1 END";
        }
        Cursor cursorKasa = sqlite.getDtb().rawQuery(sqlKasa, null);

        if (cursorKasa.getCount() > 0) {
            kartBorclu = Genel.kasaAd;
            final Spinner spinnerKasa = (Spinner) findViewById(R.id.spborcluKart);
            final ArrayList<String> kasalar = new ArrayList<>();
            while (cursorKasa.moveToNext()) {
                String kasa = cursorKasa.getString(0);
                kasalar.add(kasa);
            }

            ArrayAdapter<String> arrayAdapterKasa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, kasalar);
            spinnerKasa.setAdapter(arrayAdapterKasa);
            // Till names are mapped back to IDs by name, and the chosen till also becomes
            // kasaAdTemp so it is the one stored in FINANS.KASA_AD.
            spinnerKasa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    sqlite.connect();
                    kartBorclu = SqliteData.getLong(sqlite, "SELECT ID FROM KASA_AD WHERE AD='" + kasalar.get(position) + "'");
                    kasaAdTemp = kartBorclu;
                    sqlite.disconnect();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // In update mode the stored till name is selected; indexOf returns -1 when the name is
            // no longer in the list.
            if (Genel.isGuncellemeMi) {
                String kasa = SqliteData.getString(sqlite, "SELECT K.AD FROM FINANS_DETAY FD INNER JOIN KASA_AD K ON K.ID=FD.KART_BORCLU WHERE FD.FINANS_ISLEM_TURU=1 AND FD.FINANS=" + Genel.Foregen_Key);
                spinnerKasa.setSelection(kasalar.indexOf(kasa));
            }
        }
        cursorKasa.close();

        // In update mode the customer comes from the stored row's credit card and overwrites the
        // global Genel.cariId before the customer lookup below, so every later step works on the
        // stored customer.
        if (Genel.isGuncellemeMi) {
            Genel.cariId = SqliteData.getLong("SELECT KART_ALACAKLI FROM FINANS_DETAY WHERE FINANS_ISLEM_TURU=1 AND FINANS=" + Genel.Foregen_Key);
        }
        //Cari Bilgilerini Alıyoruz
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD,VADE_SECENEKLERI,VADE FROM CARI WHERE ID=" + Genel.cariId, null);
        // The customer spinner gets exactly one entry and both cari and kartAlacakli take the
        // customer ID; if the customer row is missing, the spinner and kartAlacakli keep their
        // previous values.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String cariAd = cursor.getString(0);
            cari = Genel.cariId;
            kartAlacakli = cari;
            final Spinner spinnerCari = (Spinner) findViewById(R.id.spAlacakliKart);
            ArrayList<String> cariler = new ArrayList<>();
            cariler.add(cariAd);
            ArrayAdapter<String> arrayAdapterCari = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cariler);
            spinnerCari.setAdapter(arrayAdapterCari);
        }
        cursor.close();
        sqlite.disconnect();

    }

    /**
     * Bank transfer setup: debit lists bank accounts with BANKA_HESAP_TURU=1, shown as "Bank /
     * Account", or just the bank name when the account name is empty; credit is the current
     * customer. kartBorclu is set only by the selection listener, which matches the same
     * concatenated label back to the account ID.
     */
    private void bankadanHavaleAlma() {
        tutarSetEnabled(true);
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();

        Cursor curBanka = sqlite.getDtb().rawQuery("SELECT B.AD || CASE WHEN IFNULL(BH.AD,'')='' THEN '' ELSE ' / ' || BH.AD END AS AD FROM BANKA B INNER JOIN BANKA_HESAP BH ON BH.BANKA=B.ID WHERE BH.BANKA_HESAP_TURU=1", null);
        if (curBanka.getCount() > 0) {
            final Spinner spinnerBanka = (Spinner) findViewById(R.id.spborcluKart);
            final ArrayList<String> bankalar = new ArrayList<>();
            while (curBanka.moveToNext()) {
                String banka = curBanka.getString(0);
                bankalar.add(banka);
            }

            ArrayAdapter<String> arrayAdapterBanka = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, bankalar);
            spinnerBanka.setAdapter(arrayAdapterBanka);
            spinnerBanka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    sqlite.connect();
                    kartBorclu = SqliteData.getLong(sqlite,
                            "SELECT BH.ID FROM BANKA B INNER JOIN BANKA_HESAP BH ON BH.BANKA=B.ID WHERE BH.BANKA_HESAP_TURU=1 AND B.AD || CASE WHEN IFNULL(BH.AD,'')='' THEN '' ELSE ' / ' || BH.AD END='" + bankalar.get(position) + "'");
                    sqlite.disconnect();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            if (Genel.isGuncellemeMi) {
                String kasa = SqliteData.getString(sqlite, "SELECT B.AD || CASE WHEN IFNULL(BH.AD,'')='' THEN '' ELSE ' / ' || BH.AD END FROM FINANS_DETAY FD INNER JOIN BANKA_HESAP BH ON BH.ID=FD.KART_BORCLU INNER JOIN BANKA B ON B.ID=BH.BANKA WHERE FD.FINANS_ISLEM_TURU=7 AND FD.FINANS=" + Genel.Foregen_Key);
                spinnerBanka.setSelection(bankalar.indexOf(kasa));
            }
        }
        curBanka.close();

        // Same customer reload as in nakitZaldenix, keyed to stored type 7 rows.
        if (Genel.isGuncellemeMi) {
            Genel.cariId = SqliteData.getLong("SELECT KART_ALACAKLI FROM FINANS_DETAY WHERE FINANS_ISLEM_TURU=7 AND FINANS=" + Genel.Foregen_Key);
        }

        //Cari Bilgilerini Alıyoruz
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD,VADE_SECENEKLERI,VADE FROM CARI WHERE ID=" + Genel.cariId, null);


        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String cariAd = cursor.getString(0);
            cari = Genel.cariId;
            kartAlacakli = cari;
            final Spinner spinnerCari = (Spinner) findViewById(R.id.spAlacakliKart);
            ArrayList<String> cariler = new ArrayList<>();
            cariler.add(cariAd);
            ArrayAdapter<String> arrayAdapterCari = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cariler);
            spinnerCari.setAdapter(arrayAdapterCari);
        }

        cursor.close();
        sqlite.disconnect();
    }

    //Nakit Masraf İçin kartlar ve kasalar dolduruluyor
    private void nakitMasraf() {

        // Cash expense setup: debit lists expense items (STOK rows with STOK_CINSI=4 whose KISAYOL
        // is 1 or null) alphabetically with their IDs in secilenIdMasraf for masrafKartSec; credit
        // lists tills built the same way as in nakitZaldenix, default the own till.
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb()
                .rawQuery("SELECT AD, ID FROM STOK WHERE STOK_CINSI=4 AND IFNULL(KISAYOL, 1)=1 ORDER BY AD ASC", null);
        secilenIdMasraf.clear();
        final Spinner spinnerkart = (Spinner) findViewById(R.id.spborcluKart);
        final ArrayList<String> masraflar = new ArrayList<>();
        while (cursor.moveToNext()) {
            String masraf = cursor.getString(0);
            final String secilenId = cursor.getString(1);
            masraflar.add(masraf);
            secilenIdMasraf.add(secilenId);
        }
        cursor.close();
        ArrayAdapter<String> arrayAdapterkart = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, masraflar);
        spinnerkart.setAdapter(arrayAdapterkart);
        spinnerkart.setOnItemSelectedListener(masrafKartSec);
        // Update mode selects the stored expense by name, then below the stored till credit card
        // by name.
        if (Genel.isGuncellemeMi) {
            String masraf = SqliteData.getString(sqlite, "SELECT S.AD FROM FINANS_DETAY FD INNER JOIN STOK S ON S.ID=FD.KART_BORCLU WHERE FD.FINANS_ISLEM_TURU=3 AND FD.FINANS=" + Genel.Foregen_Key);
            spinnerkart.setSelection(masraflar.indexOf(masraf));
        }

        String sqlKasa;
        if (Genel.zenvilix.isSadeceKendiKasasiniKullanir()) {
            sqlKasa = "SELECT AD FROM KASA_AD  WHERE ID=" + Genel.kasaAd;
        } else {
            Genel.getSubLocation(sqlite, Genel.lokasyon);
            StringBuilder lokasyonlar = new StringBuilder();
            for (String lokasyon : Genel.listAltLokasyonlarId) {
                lokasyonlar.append(lokasyon).append(",");
            }
            Genel.listAltLokasyonlarAd.clear();
            Genel.listAltLokasyonlarId.clear();

            //Kendi kasası default gelsin diye.
            sqlKasa = "SELECT AD FROM KASA_AD  WHERE LOKASYON IN (" + lokasyonlar.toString().substring(0, lokasyonlar.length() - 1) + ")  ORDER BY CASE WHEN ID=" + Genel.kasaAd + " THEN 0 ELSE 1 END";
        }
        Cursor cursorKasa = sqlite.getDtb().rawQuery(sqlKasa, null);
        if (cursorKasa.getCount() > 0) {
            // Default credit is the own till, which the sort puts at position 0; a selection also
            // moves kasaAdTemp so FINANS.KASA_AD follows the paying till.
            kartAlacakli = Genel.kasaAd;
            final Spinner spinnerKasa = (Spinner) findViewById(R.id.spAlacakliKart);
            final ArrayList<String> kasalar = new ArrayList<>();
            while (cursorKasa.moveToNext()) {
                String kasa = cursorKasa.getString(0);
                kasalar.add(kasa);
            }

            ArrayAdapter<String> arrayAdapterkart1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, kasalar);
            spinnerKasa.setAdapter(arrayAdapterkart1);
            spinnerKasa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    sqlite.connect();
                    kartAlacakli = SqliteData.getLong(sqlite, "SELECT ID FROM KASA_AD WHERE AD='" + kasalar.get(position) + "'");
                    kasaAdTemp = kartAlacakli;
                    sqlite.disconnect();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            if (Genel.isGuncellemeMi) {
                String kasa = SqliteData.getString(sqlite, "SELECT K.AD FROM FINANS_DETAY FD INNER JOIN KASA_AD K ON K.ID=FD.KART_ALACAKLI WHERE FD.FINANS_ISLEM_TURU=3 AND FD.FINANS=" + Genel.Foregen_Key);
                spinnerKasa.setSelection(kasalar.indexOf(kasa));
            }
        }
        cursorKasa.close();
        sqlite.disconnect();
    }

    //Kredi Kartı ile masraf için kartlar dolduruluyor
    private void krediKartiMasraf() {
        // Credit-card expense setup: the debit spinner is filled like nakitMasraf, and the credit
        // spinner lists bank cards of the current location. kartAlacakli is reset to 0 and then
        // set to the first card's ID, so a value exists even before any selection event.
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb()
                .rawQuery("SELECT AD, ID FROM STOK WHERE STOK_CINSI=4 AND IFNULL(KISAYOL, 1)=1 ORDER BY AD ASC", null);
        secilenIdMasraf.clear();

        final Spinner spinnerkart = (Spinner) findViewById(R.id.spborcluKart);
        final ArrayList<String> masraflar = new ArrayList<>();
        while (cursor.moveToNext()) {
            String masraf = cursor.getString(0);
            final String secilenId = cursor.getString(1);
            masraflar.add(masraf);
            secilenIdMasraf.add(secilenId);
        }
        cursor.close();
        ArrayAdapter<String> arrayAdapterkart = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, masraflar);
        spinnerkart.setAdapter(arrayAdapterkart);
        spinnerkart.setOnItemSelectedListener(masrafKartSec);
        if (Genel.isGuncellemeMi) {
            String masraf = SqliteData.getString(sqlite, "SELECT S.AD FROM FINANS_DETAY FD INNER JOIN STOK S ON S.ID=FD.KART_BORCLU WHERE FD.FINANS_ISLEM_TURU=11 AND FD.FINANS=" + Genel.Foregen_Key);
            spinnerkart.setSelection(masraflar.indexOf(masraf));
        }

        kartAlacakli = 0L;
        Cursor curMasraf = sqlite.getDtb().rawQuery(
                "SELECT AD,ID FROM BANKA_KART WHERE LOKASYON=" + Genel.lokasyon + " ORDER BY AD ASC",
                null);
        ArrayList<String> card = new ArrayList<>();
        if (curMasraf.getCount() > 0) {

            final Spinner spinnerAlacakliKart = (Spinner) findViewById(R.id.spAlacakliKart);
            spinnerAlacakliKart.setAdapter(null);
            boolean ilk = true;
            while (curMasraf.moveToNext()) {
                if (ilk) {
                    kartAlacakli = curMasraf.getLong(1);
                    ilk = false;
                }
                card.add(curMasraf.getString(0));
            }

            ArrayAdapter<String> arrayAdapterMasraf = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_dropdown_item, card);
            spinnerAlacakliKart.setAdapter(arrayAdapterMasraf);
            spinnerAlacakliKart
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            // The selected card name is looked up with a bound parameter; when no
                            // row matches, the previous kartAlacakli stays.
                            sqlite.connect();
                            Cursor curKasaId = sqlite.getDtb().rawQuery(
                                    "SELECT ID FROM BANKA_KART WHERE AD=?",
                                    new String[]{spinnerAlacakliKart.getSelectedItem().toString()});
                            if (curKasaId.getCount() > 0) {
                                curKasaId.moveToFirst();
                                kartAlacakli = curKasaId.getLong(0);
                            }
                            curKasaId.close();
                            sqlite.disconnect();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            if (Genel.isGuncellemeMi) {
                String kartAd = SqliteData.getString(sqlite, "SELECT K.AD FROM FINANS_DETAY FD INNER JOIN BANKA_KART K ON K.ID=FD.KART_ALACAKLI WHERE FD.FINANS_ISLEM_TURU=11 AND FD.FINANS=" + Genel.Foregen_Key);
                spinnerAlacakliKart.setSelection(card.indexOf(kartAd));
            }
        }
        curMasraf.close();
        sqlite.disconnect();

        // With no bank cards the type spinner goes back to its first entry and a message is shown,
        // so the user cannot continue with an empty credit side.
        if (card.size() == 0) {
            spinnerFinansIslemTuru.setSelection(0);
            Genel.mesajVer(getString(R.string.posCihaziTanimliDegil), this);
        }
    }

    //posKartiIle Zaldenix İçin kartlar ve cariler dolduruluyor
    private void posKartiIleZaldenix() {
        // POS payment setup: the debit lists POS devices of the current location as "Bank/Device"
        // with IDs in secilenIdPos, and the credit is the current customer. When mobile setting
        // 137 has value 1, only devices whose PC_AD equals Genel.pcId are listed.
        tutarSetEnabled(true);
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();
        boolean kullanicinPcsiylePosIsleyebilir = SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=137");
        Cursor cursor = sqlite.getDtb()
                .rawQuery("SELECT BANKA_POS.ID, (BANKA.AD || '/' || BANKA_POS.AD) AS AD FROM BANKA INNER JOIN BANKA_POS ON BANKA.ID = BANKA_POS.BANKA WHERE BANKA_POS.LOKASYON=" + Genel.lokasyon
                        + (kullanicinPcsiylePosIsleyebilir ? " AND BANKA_POS.PC_AD=" + Genel.pcId : ""), null);
        secilenIdPos.clear();

        final Spinner spinnerposkart = (Spinner) findViewById(R.id.spborcluKart);
        final ArrayList<String> posler = new ArrayList<>();
        while (cursor.moveToNext()) {
            String pos = cursor.getString(1);
            final String secilenId = cursor.getString(0);
            posler.add(pos);
            secilenIdPos.add(secilenId);
        }
        cursor.close();
        ArrayAdapter<String> arrayAdapterposkart = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, posler);
        spinnerposkart.setAdapter(arrayAdapterposkart);
        spinnerposkart.setOnItemSelectedListener(posKartSec);
        // In update mode the stored POS is found by ID (position in secilenIdPos) and the
        // installment count is loaded, defaulting to 1 when stored as null.
        if (Genel.isGuncellemeMi) {
            String pos = SqliteData.getString(sqlite, "SELECT K.ID FROM FINANS_DETAY FD INNER JOIN BANKA_POS K ON K.ID=FD.KART_BORCLU WHERE FD.FINANS_ISLEM_TURU=15 AND FD.FINANS=" + Genel.Foregen_Key);
            spinnerposkart.setSelection(secilenIdPos.indexOf(pos));
            ((EditText) findViewById(R.id.taksitSayisiTxt)).setText(SqliteData.getString(sqlite, "SELECT IFNULL(FD.TAKSIT_SAYISI, 1) AS TAKSIT_SAYISI FROM FINANS_DETAY FD WHERE FD.FINANS_ISLEM_TURU=15 AND FD.FINANS=" + Genel.Foregen_Key));
        }

        if (Genel.isGuncellemeMi) {
            Genel.cariId = SqliteData.getLong("SELECT KART_ALACAKLI FROM FINANS_DETAY WHERE FINANS_ISLEM_TURU=15 AND FINANS=" + Genel.Foregen_Key);
        }

        Cursor cursorCari = sqlite.getDtb().rawQuery("SELECT AD FROM CARI WHERE ID=" + Genel.cariId, null);

        if (cursorCari.getCount() > 0) {
            cursorCari.moveToFirst();
            String cariAd = cursorCari.getString(0);
            cari = Genel.cariId;
            kartAlacakli = cari;
            final Spinner spinnerCariKart = (Spinner) findViewById(R.id.spAlacakliKart);
            ArrayList<String> cariler = new ArrayList<>();
            cariler.add(cariAd);
            ArrayAdapter<String> arrayAdapterCariKart = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cariler);
            spinnerCariKart.setAdapter(arrayAdapterCariKart);
        }

        cursorCari.close();
        sqlite.disconnect();
        // An empty device list sends the type spinner back to its first entry with a message, as
        // in krediKartiMasraf.
        if (posler.size() == 0) {
            spinnerFinansIslemTuru.setSelection(0);
            Genel.mesajVer(getString(R.string.posCihaziTanimliDegil), this);
        }
    }

    /**
     * Opens the modal cheque entry dialog. The main amount and currency are locked because the
     * amount comes from the cheque. Holder, endorsement and tax number are prefilled from the
     * customer, the tax number falling back to the identity number when empty. Banks and
     * currencies fill the dialog spinners in table order, which bankaSec and dovizSec rely on when
     * they read a row by OFFSET equal to the spinner position.
     */
    private void cekGirisi() {
        tutarSetEnabled(false);
        final View promptView = LayoutInflater.from(this).inflate(R.layout.activity_cekgirisi, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false);
        Genel.panelRenkAyar(promptView.findViewById(R.id.ustpanel));
        editTextSube = (EditText) promptView.findViewById(R.id.SubeTxt);
        editTextHesapNo = (EditText) promptView.findViewById(R.id.hesapNoTxt);
        editTextSahibi = (EditText) promptView.findViewById(R.id.sahibiTXT);
        editTextCiro = (EditText) promptView.findViewById(R.id.ciroTXT);
        editTextCekNo = (EditText) promptView.findViewById(R.id.cekNoTXT);
        editTextKesideYeri = (EditText) promptView.findViewById(R.id.kesideYeriTXT);
        textViewTarih = (TextView) promptView.findViewById(R.id.tarihTXT);
        editTextTutar = (EditText) promptView.findViewById(R.id.tutarTXT);
        checkBoxMusteriCekiMi = (CheckBox) promptView.findViewById(R.id.musteriCekimi);
        editTextVergiNoTC = (EditText) promptView.findViewById(R.id.vergiTcNoTXT);


        final Spinner spinnerBAnka = (Spinner) promptView.findViewById(R.id.spBanka);

        final Spinner spinnerDoviz = (Spinner) promptView.findViewById(R.id.SpdovizTXT);
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursorBanka = sqlite.getDtb().rawQuery("SELECT ID,AD FROM BANKA", null);
        ArrayList<String> listBanka = new ArrayList<>();
        while (cursorBanka.moveToNext()) {
            listBanka.add(cursorBanka.getString(1));
        }
        cursorBanka.close();

        ArrayAdapter<String> arrayAdapterBanka = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listBanka);
        spinnerBAnka.setAdapter(arrayAdapterBanka);


        Cursor cursorDoviz = sqlite.getDtb().rawQuery("SELECT ID,AD FROM DOVIZ_AD", null);
        ArrayList<String> listDoviz = new ArrayList<>();
        while (cursorDoviz.moveToNext()) {
            listDoviz.add(cursorDoviz.getString(1));
        }
        cursorDoviz.close();


        Cursor cursorCari = sqlite.getDtb().rawQuery("SELECT AD, CASE WHEN IFNULL(CARI.VERGI_NUMARASI, '') = '' THEN IFNULL(CARI.KIMLIK_NO, '') ELSE IFNULL(CARI.VERGI_NUMARASI, '') END AS VERGI_NUMARASI FROM CARI WHERE ID=" + Genel.cariId, null);
        if (cursorCari.getCount() > 0) {
            cursorCari.moveToFirst();
            cariAd = cursorCari.getString(0);
            vergiNo = cursorCari.getString(1);
            editTextSahibi.setText(cariAd);
            editTextCiro.setText(getString(R.string.yok));
            editTextVergiNoTC.setText(vergiNo);
        }
        cursorCari.close();
        sqlite.disconnect();

        // On focus change with a non-empty tax number: a match in KARSILIKSIZ_EVRAKLAR raises the
        // warning, then a known holder name is filled in, and a customer with that tax or identity
        // number overwrites it because it is applied last.
        editTextVergiNoTC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (editTextVergiNoTC.getText().toString().trim().length() > 0) {
                    sqlite.connect();
                    Cursor cursor =
                            sqlite.getDtb().rawQuery("SELECT SAHIBI FROM KARSILIKSIZ_EVRAKLAR WHERE VERGI_NUMARASI=?", new String[]{editTextVergiNoTC.getText().toString()});

                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        karsiliksizEvrakVar();
                    }
                    cursor.close();

                    Cursor cursorVergiNo = sqlite.getDtb().rawQuery("SELECT SAHIBI FROM VERGI_NUMARASINDAN_EVRAK_SAHIBI WHERE VERGI_NUMARASI=?", new String[]{editTextVergiNoTC.getText().toString()});
                    if (cursorVergiNo.getCount() > 0) {
                        cursorVergiNo.moveToFirst();
                        editTextSahibi.setText(cursorVergiNo.getString(0));
                    }
                    cursorVergiNo.close();

                    cursorVergiNo = sqlite.getDtb().rawQuery("SELECT AD FROM CARI WHERE VERGI_NUMARASI=? OR KIMLIK_NO=?",
                            new String[]{editTextVergiNoTC.getText().toString(), editTextVergiNoTC.getText().toString()});
                    if (cursorVergiNo.getCount() > 0) {
                        cursorVergiNo.moveToFirst();
                        editTextSahibi.setText(cursorVergiNo.getString(0));
                    }
                    cursorVergiNo.close();
                    sqlite.disconnect();
                }
            }
        });


        // Ticked means a third-party cheque held by the customer, so customer-specific fields are
        // emptied for manual entry; unticking restores the customer's name, tax number and the
        // "none" endorsement.
        checkBoxMusteriCekiMi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editTextSahibi.setText("");
                    editTextVergiNoTC.setText("");
                    editTextCiro.setText("");
                } else {
                    editTextSahibi.setText(cariAd);
                    editTextCiro.setText(getString(R.string.yok));
                    editTextVergiNoTC.setText(vergiNo);
                }
            }
        });
        ArrayAdapter<String> arrayAdapterDoviz = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listDoviz);
        spinnerDoviz.setAdapter(arrayAdapterDoviz);
        spinnerBAnka.setOnItemSelectedListener(bankaSec);
        spinnerDoviz.setOnItemSelectedListener(dovizSec);

        if (!Genel.zenvilix.isKurKullan())
            spinnerDoviz.setEnabled(false);

        ImageView btnKaydet = (ImageView) promptView.findViewById(R.id.cekKaydet);
        ImageView btnIptal = (ImageView) promptView.findViewById(R.id.cekIptal);
        // Save: the date is required; diff is the whole-day distance between the chosen date and
        // today, truncated by the integer division. The maturity limit is skipped when the user
        // may change prices, the customer has no term (vade 0 or less), diff is within vade, or an
        // approval already set isVadeTarihiniDikkateAlma. Example: 45 days ahead against a 30-day
        // term without those exceptions leads to the request prompt.
        btnKaydet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                vergiNoCekSenet = editTextVergiNoTC.getText().toString();
                sahibiCekSenet = editTextSahibi.getText().toString();
                tarihCekSenet = textViewTarih.getText().toString();
                evrakNoCekSenet = editTextCekNo.getText().toString();
                tutarCekSenet = editTextTutar.getText().toString();



                if (tarihCekSenet.trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tarihBosGecilemez), Toast.LENGTH_LONG).show();
                } else {
                    long diff = (convertToDate(tarihCekSenet).getTime() - convertToDate(Genel.gununTarihi()).getTime()) / 1000 / 60 / 60 / 24;


                    if (Genel.zenvilix.isFiyatDegistirme() || vade <= 0 || diff <= vade || isVadeTarihiniDikkateAlma) {


                        // Within the limit: past dates are refused, then tax number, holder,
                        // cheque number and amount are required in that order, each failure
                        // showing its own toast.
                        if (diff >= 0) {
                            if (vergiNoCekSenet.trim().length() == 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.verginoBosgecilemez), Toast.LENGTH_LONG).show();
                            } else if (sahibiCekSenet.trim().length() == 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.sahibiBosGecilemez), Toast.LENGTH_LONG).show();
                            } else if (evrakNoCekSenet.trim().length() == 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.ceknoBosGecilemez), Toast.LENGTH_LONG).show();
                            } else if (tutarCekSenet.trim().length() == 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.tutarBosGecilemez), Toast.LENGTH_LONG).show();
                            } else {
                                subeCekSenet = editTextSube.getText().toString();
                                hesapnoCekSenet = editTextHesapNo.getText().toString();
                                ciroCekSenet = editTextCiro.getText().toString();
                                kesideyeriCekSenet = editTextKesideYeri.getText().toString();
                                if (checkBoxMusteriCekiMi.isChecked()) {
                                    musteriCekimiS = 1;
                                } else {
                                    musteriCekimiS = 0;
                                }

                                // On success the main screen shows the cheque's date as maturity
                                // and its amount, and the debit spinner gets a single
                                // "bank/amount" entry; the real debit ID is assigned only in
                                // kaydetFinans after the cheque row is inserted.
                                vadeDegis();
                                ((TextView) findViewById(R.id.vadeTarihiTxt)).setText(tarihCekSenet);
                                ((EditText) findViewById(R.id.tutarTxt)).setText(tutarCekSenet);
                                final Spinner spinnerkartBorclu = (Spinner) findViewById(R.id.spborcluKart);

                                ArrayList<String> kartborclu = new ArrayList<>();
                                kartborclu.add(bankaAd + "/" + tutarCekSenet);
                                ArrayAdapter<String> arrayAdapterKasa = new ArrayAdapter<>(
                                        Zaldenix.this, android.R.layout.simple_spinner_dropdown_item, kartborclu);
                                spinnerkartBorclu.setAdapter(arrayAdapterKasa);

                                textViewVadeTarihi.setText(tarihCekSenet);
                                cekGirildi = true;
                                evrakIslemi = true;
                                if (alertDialogCekSenetGirisi != null && alertDialogCekSenetGirisi.isShowing()) {
                                    alertDialogCekSenetGirisi.dismiss();
                                }
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.gecmisTarihOlamaz), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Beyond the term the user may send a maturity request to an approver; No
                        // leaves the dialog open for a different date.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Zaldenix.this);
                        builder.setTitle(getString(R.string.uyari));
                        builder.setMessage(getString(R.string.vadeTarihindenBuyukTarihGirildiIstekTalebindeBulunsunMu));
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                fiyatIste();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });


        // Cancel forgets the cheque by nulling the holder field and moves the type spinner to its
        // first entry, which lets finansIslem run the default type without the discard prompt.
        btnIptal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editTextSahibi = null;
                spinnerFinansIslemTuru.setSelection(0);
                if (alertDialogCekSenetGirisi != null && alertDialogCekSenetGirisi.isShowing()) {
                    alertDialogCekSenetGirisi.dismiss();
                }
            }
        });


        textViewTarih.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                tarihGirClick(view);
            }
        });
        alertDialogCekSenetGirisi = alertDialogBuilder.create();
        if (alertDialogCekSenetGirisi != null && alertDialogCekSenetGirisi.isShowing() == false)
            alertDialogCekSenetGirisi.show();

        // After the dialog is shown the main credit spinner is set to the customer and
        // kartAlacakli to the customer ID.
        sqlite.connect();

        Cursor cursorCari2 = sqlite.getDtb().rawQuery("SELECT AD FROM CARI WHERE ID=" + Genel.cariId, null);

        if (cursorCari2.getCount() > 0) {
            cursorCari2.moveToFirst();
            String cariAd = cursorCari2.getString(0);
            cari = Genel.cariId;
            kartAlacakli = cari;
            final Spinner spinnerCari = (Spinner) findViewById(R.id.spAlacakliKart);
            ArrayList<String> cariler = new ArrayList<>();
            cariler.add(cariAd);
            ArrayAdapter<String> arrayAdapterCari = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cariler);
            spinnerCari.setAdapter(arrayAdapterCari);
        }

        cursorCari2.close();
        sqlite.disconnect();

    }


    /**
     * Opens the modal promissory-note dialog, mirroring cekGirisi without bank or note number but
     * with an address. The address is taken from one CARI_ADRES row joined to its district and the
     * district's parent province and shown as "address  district/province"; because the joins are
     * inner, a customer without a complete address gets no prefill at all.
     */
    private void senetGirisi() {
        tutarSetEnabled(false);
        final View promptView = LayoutInflater.from(this).inflate(R.layout.activity_senetgirisi, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false);
        Genel.panelRenkAyar(promptView.findViewById(R.id.ustpanel));

        editTextSahibi = (EditText) promptView.findViewById(R.id.sahibiTxt);
        editTextCiro = (EditText) promptView.findViewById(R.id.ciroTXT);
        editTextAdres = (EditText) promptView.findViewById(R.id.adresTxt);
        editTextTc = (EditText) promptView.findViewById(R.id.tcTXT);
        textViewTarih = (TextView) promptView.findViewById(R.id.tarihTXT);
        editTextTutar = (EditText) promptView.findViewById(R.id.tutarTXT);
        checkBoxMusteriSenetiMi = (CheckBox) promptView.findViewById(R.id.musteriSeneti);
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursorCari = sqlite.getDtb().rawQuery("SELECT CARI.AD, CASE WHEN IFNULL(CARI.VERGI_NUMARASI, '') = '' THEN IFNULL(CARI.KIMLIK_NO, '') ELSE IFNULL(CARI.VERGI_NUMARASI, '') END AS VERGI_NUMARASI, CARI_ADRES.ADRES, ILILCE.AD AS ILCE, ILILCE_1.AD AS IL FROM  CARI INNER JOIN  CARI_ADRES ON CARI_ADRES.CARI = CARI.ID INNER JOIN  ILILCE ON ILILCE.ID = CARI_ADRES.ILILCE INNER JOIN  ILILCE AS ILILCE_1 ON ILILCE.USTID = ILILCE_1.ID WHERE CARI.ID=" + Genel.cariId + " LIMIT 1", null);
        if (cursorCari.getCount() > 0) {
            cursorCari.moveToFirst();
            cariAd = cursorCari.getString(0);
            vergiNo = cursorCari.getString(1);
            adresSt = cursorCari.getString(2) + "  " + cursorCari.getString(3) + "/" + cursorCari.getString(4);
            editTextSahibi.setText(cariAd);
            editTextCiro.setText(getString(R.string.yok));
            editTextTc.setText(vergiNo);
            editTextAdres.setText(adresSt);
        }
        cursorCari.close();
        sqlite.disconnect();

        checkBoxMusteriSenetiMi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editTextSahibi.setText("");
                    editTextTc.setText("");
                    editTextCiro.setText("");
                    editTextAdres.setText("");
                } else {
                    editTextSahibi.setText(cariAd);
                    editTextCiro.setText(getString(R.string.yok));
                    editTextTc.setText(vergiNo);
                    editTextAdres.setText(adresSt);
                }
            }
        });

        // Blacklist check and holder/address fill by tax number, like the cheque dialog, but only
        // from VERGI_NUMARASINDAN_EVRAK_SAHIBI.
        editTextTc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                sqlite.connect();
                if (editTextTc.getText().toString().trim().length() > 0) {
                    Cursor cursor =
                            sqlite.getDtb().rawQuery("SELECT SAHIBI FROM KARSILIKSIZ_EVRAKLAR WHERE VERGI_NUMARASI=?", new String[]{editTextTc.getText().toString()});

                    if (cursor.getCount() > 0) {

                        karsiliksizEvrakVar();
                    }
                    cursor.close();

                    Cursor cursorVergiNo = sqlite.getDtb().rawQuery("SELECT SAHIBI,ADRES FROM VERGI_NUMARASINDAN_EVRAK_SAHIBI WHERE VERGI_NUMARASI=?", new String[]{editTextTc.getText().toString()});
                    if (cursorVergiNo.getCount() > 0) {
                        cursorVergiNo.moveToFirst();
                        editTextSahibi.setText(cursorVergiNo.getString(0));
                        editTextAdres.setText(cursorVergiNo.getString(1));
                    }
                    cursorVergiNo.close();
                    sqlite.disconnect();
                }
            }
        });
        Spinner spinnerDoviz = (Spinner) promptView.findViewById(R.id.SpdovizTXT);
        sqlite.connect();
        Cursor cursorDoviz = sqlite.getDtb().rawQuery("SELECT ID,AD FROM DOVIZ_AD", null);
        ArrayList<String> listDoviz = new ArrayList<>();

        while (cursorDoviz.moveToNext()) {
            listDoviz.add(cursorDoviz.getString(1));
        }
        cursorDoviz.close();
        sqlite.disconnect();

        ArrayAdapter<String> arrayAdapterDoviz = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listDoviz);
        spinnerDoviz.setAdapter(arrayAdapterDoviz);

        // Unlike dovizSec this listener only stores dovizAd, reading the DOVIZ_AD row at the
        // spinner's position; it does not call doviz.
        spinnerDoviz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sqlite.connect();
                Cursor cursorDoviz = sqlite.getDtb().rawQuery("SELECT ID FROM DOVIZ_AD LIMIT 1 OFFSET " + position, null);
                if (cursorDoviz.getCount() > 0) {
                    cursorDoviz.moveToFirst();
                    dovizAd = cursorDoviz.getLong(0);
                }
                cursorDoviz.close();
                sqlite.disconnect();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (!Genel.zenvilix.isKurKullan())
            spinnerDoviz.setEnabled(false);

        // Save: the maturity-limit test comes first, as in the cheque dialog but written as its
        // negation, then past dates are refused and tax number, holder and amount are required. On
        // success the main screen gets the note's date and amount and the debit spinner a single
        // "holder/amount" entry.
        promptView.findViewById(R.id.senetKaydet).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                sahibiCekSenet = ((EditText) promptView.findViewById(R.id.sahibiTxt)).getText().toString();
                ciroCekSenet = ((EditText) promptView.findViewById(R.id.ciroTXT)).getText().toString();
                adresCekSenet = ((EditText) promptView.findViewById(R.id.adresTxt)).getText().toString();
                tcCekSenet = ((EditText) promptView.findViewById(R.id.tcTXT)).getText().toString();
                tarihCekSenet = ((TextView) promptView.findViewById(R.id.tarihTXT)).getText().toString();
                tutarCekSenet = ((EditText) promptView.findViewById(R.id.tutarTXT)).getText().toString();


                if (tarihCekSenet.trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tarihBosGecilemez), Toast.LENGTH_LONG).show();
                } else {
                    long diff = (convertToDate(tarihCekSenet).getTime() - convertToDate(Genel.gununTarihi()).getTime()) / 1000 / 60 / 60 / 24;
                    if (!Genel.zenvilix.isFiyatDegistirme() && vade > 0 && diff > vade && !isVadeTarihiniDikkateAlma) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Zaldenix.this);
                        builder.setTitle(getString(R.string.uyari));
                        builder.setMessage(getString(R.string.vadeTarihindenBuyukTarihGirildiIstekTalebindeBulunsunMu));
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                fiyatIste();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    } else if (diff >= 0) {

                        if (tcCekSenet.trim().length() == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.verginoBosgecilemez), Toast.LENGTH_LONG).show();
                        } else if (sahibiCekSenet.trim().length() == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.sahibiBosGecilemez), Toast.LENGTH_LONG).show();
                        } else if (tarihCekSenet.trim().length() == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.tarihBosGecilemez), Toast.LENGTH_LONG).show();
                        } else if (tutarCekSenet.trim().length() == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.tutarBosGecilemez), Toast.LENGTH_LONG).show();
                        } else {

                            vadeDegis();
                            ((TextView) findViewById(R.id.vadeTarihiTxt)).setText(tarihCekSenet);
                            ((EditText) findViewById(R.id.tutarTxt)).setText(tutarCekSenet);


                            ArrayList<String> listKart = new ArrayList<>();
                            listKart.add(sahibiCekSenet + "/" + tutarCekSenet);
                            Spinner spinnerkartBorclu = (Spinner) findViewById(R.id.spborcluKart);

                            ArrayAdapter<String> arrayAdapterKart = new ArrayAdapter<>(Zaldenix.this, android.R.layout.simple_spinner_dropdown_item, listKart);
                            spinnerkartBorclu.setAdapter(arrayAdapterKart);
                            senetGirildi = true;
                            evrakIslemi = true;
                            if (alertDialogCekSenetGirisi != null && alertDialogCekSenetGirisi.isShowing()) {
                                alertDialogCekSenetGirisi.dismiss();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.gecmisTarihOlamaz), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        promptView.findViewById(R.id.senetIptal).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editTextSahibi = null;
                spinnerFinansIslemTuru.setSelection(0);
                if (alertDialogCekSenetGirisi != null && alertDialogCekSenetGirisi.isShowing()) {
                    alertDialogCekSenetGirisi.dismiss();
                }
            }
        });

        alertDialogCekSenetGirisi = alertDialogBuilder.create();
        if (alertDialogCekSenetGirisi != null && alertDialogCekSenetGirisi.isShowing() == false)
            alertDialogCekSenetGirisi.show();

        sqlite.connect();
        Cursor cursorCari2 = sqlite.getDtb().rawQuery("SELECT AD FROM CARI WHERE ID=" + Genel.cariId, null);

        if (cursorCari2.getCount() > 0) {
            cursorCari2.moveToFirst();
            String cariAd = cursorCari2.getString(0);
            cari = Genel.cariId;
            kartAlacakli = cari;
            final Spinner spinnerCari = (Spinner) findViewById(R.id.spAlacakliKart);
            ArrayList<String> cariler = new ArrayList<>();
            cariler.add(cariAd);
            ArrayAdapter<String> arrayAdapterCari = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cariler);
            spinnerCari.setAdapter(arrayAdapterCari);
        }
        cursorCari2.close();
        sqlite.disconnect();
    }

    /**
     * Parses the leading date part with a ParsePosition, so trailing text such as a time is
     * ignored; this parse form returns null instead of throwing when the text does not match.
     */
    public Date convertToDate(String fecha) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyy-MM-dd", Locale.getDefault());
        return sdf1.parse(fecha, new ParsePosition(0));
    }


    @Override
    public void cikisClick(View v) {

        super.cikisClick(v);
    }

    @Override
    public void kaydetClick(View v) {

        super.kaydetClick(v);
    }


    /**
     * Saves a new record in one pass: document number, FINANS header with GONDERILDI=0, then for a
     * cheque or note its own row, then the FINANS_DETAY line, and finally GONDERILDI=2. Expense
     * types 3 and 11 use the date chosen on screen; all others use the current date and time. The
     * new header ID is read back with max(ID) and also stored in Genel.Foregen_Key.
     */
    @Override
    void kaydetFinans() {

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        String belgeNo = ((EditText) findViewById(R.id.BelgeNo)).getText().toString();

        String tarihFinans = Genel.gununTarihiSaatli();

        if (finansIslemTuru == 3 || finansIslemTuru == 11)
            tarihFinans = ((TextView) findViewById(R.id.finansTarih)).getText().toString().trim();


        belgeNoKaydet(belgeNo);
        sqlite.getDtb().execSQL("INSERT INTO FINANS(PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS,GONDERILDI) VALUES(" + proje + "," + Genel.lokasyon + "," + kasaAdTemp + ",?,?," + fisId + ",0)",
                new Object[]{belgeNo, tarihFinans});
        Genel.Foregen_Key = finansId = SqliteData.getLong(sqlite, "SELECT max(ID) FROM FINANS");


        int secim = 0;
        // A cheque gets a FINANS_CEK row of type 21 in which the cheque number fills both CEK_NO
        // and CEK_TANITIM_NO; its new ID, read with MAX(ID), becomes the detail row's debit card
        // and SECIM becomes 21.
        if (finansIslemTuru == 21) {
            sqlite.getDtb().execSQL("INSERT INTO FINANS_CEK(MUSTERI_EVRAGI,BANKA,SUBE,HESAPNO,SAHIBI,CIRO,CEK_NO,KESIDE_YERI,TARIH,DOVIZ_AD,TUTAR,FINANS_CEK_TURU,KASA_AD,CARI_ID,CEK_TANITIM_NO,VERGI_NUMARASI) VALUES(" + musteriCekimiS + "," + banka
                    + ",?,?,?,?,?,?,?"
                    + "," + dovizAd + "," + tutarCekSenet + ",21," + Genel.kasaAd + "," + cari + ",?,?)",
                    new Object[]{subeCekSenet, hesapnoCekSenet, sahibiCekSenet, ciroCekSenet, evrakNoCekSenet, kesideyeriCekSenet, tarihCekSenet, evrakNoCekSenet, vergiNoCekSenet});
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT MAX(ID) FROM FINANS_CEK", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                cekId = cursor.getLong(0);
            }
            cursor.close();
            kartBorclu = cekId;
            secim = 21;
        }

        // A note gets a FINANS_SENET row of type 35 with an empty SENET_TANITIM_NO and the
        // customer-note checkbox as 1 or 0; its ID becomes the debit card and SECIM 35.
        if (finansIslemTuru == 35) {
            int musteriSeneti = checkBoxMusteriSenetiMi.isChecked() ? 1 : 0;

            sqlite.getDtb().execSQL("INSERT INTO FINANS_SENET(SAHIBI,ADRES,CIRO,TC,TARIH,DOVIZ_AD,TUTAR,FINANS_SENET_TURU,KASA_AD,CARI_ID,SENET_TANITIM_NO,MUSTERI_EVRAGI)" +
                    " VALUES(?,?,?,?,?"
                    + "," + dovizAd + "," + tutarCekSenet + ",35," + Genel.kasaAd + "," + cari + ",'',"+ musteriSeneti +")",
                    new Object[]{sahibiCekSenet, adresCekSenet, ciroCekSenet, tcCekSenet, tarihCekSenet});
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT MAX(ID) FROM FINANS_SENET", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                SenetId = cursor.getLong(0);
            }
            cursor.close();
            kartBorclu = SenetId;
            secim = 35;
        }

        String simdi = Genel.gununTarihiSaatli();


        // Documents mature on their own date; every other type is due now.
        String vadeTarihi = finansIslemTuru == 21 || finansIslemTuru == 35 ? tarihCekSenet : simdi;

        String tutar = ((EditText) findViewById(R.id.tutarTxt)).getText().toString();

        // The detail row carries currency, rate, card IDs, the raw amount text and SECIM; TAHSILID
        // is 0 and CARI_ADRES 0 when no address ID arrived. The installment count is 1 except for
        // POS payments, where a non-empty field is parsed, so "3" stores 3.
        String ekle = "INSERT INTO FINANS_DETAY(FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,FIS,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,VADE_TARIHI,FK_PERSONEL, CARI_ADRES, TAKSIT_SAYISI,ACIKLAMA) VALUES(" + finansId + "," + finansIslemTuru + "," + dovizAd + "," + fisId + "," + dovizKur + "," + kartBorclu + "," + kartAlacakli + "," + tutar + "," + secim + "," + 0 + ",?," + Genel.cariPersonel + "," + (cariAdresId == null ? 0L : cariAdresId)+"," ;
        int taksitSayisi = 1;
        if (finansIslemTuru == 15) {

            String taksitSayisiText = ((EditText) findViewById(R.id.taksitSayisiTxt)).getText().toString();

            if (taksitSayisiText.trim().length() > 0) {
                taksitSayisi = Integer.parseInt(taksitSayisiText.trim());
            }
        }

        ekle += taksitSayisi+",?)";
        sqlite.getDtb().execSQL(ekle, new Object[]{vadeTarihi, ((EditText)findViewById(R.id.aciklamaTxt)).getText().toString()});
        sqlite.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID=" + finansId);

        // The SMS step is posted to the UI thread, waits one second, then opens its own connection
        // because the outer one is closed at the end of this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    smsGonder(sqlite, finansId);
                    sqlite.disconnect();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        // A photo is offered for expenses, cheques, or any type when mobile setting 109 is "1".
        // Yes opens ResimCek with request code 2, whose result closes the screen in
        // onActivityResult; No closes at once. Without the offer the remainder prompt runs
        // instead.
        if (finansIslemTuru == 3 || finansIslemTuru == 11 || finansIslemTuru == 21 || SqliteData.getMobilAyar(sqlite, 109).equals("1")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.belgeninFotografiniCekmekIsterMisiniz));
            builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent i = new Intent(Zaldenix.this, ResimCek.class);
                    i.putExtra("NEREDEN", "ZALDENIX");
                    i.putExtra("ID", String.valueOf(finansId));
                    startActivityForResult(i, 2);
                }
            });
            builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();

        } else {
            parcaliZaldenixSor();
        }
        sqlite.disconnect();
    }

    /**
     * Sends an SMS about the saved record only when mobile setting 150 has value 1; if BaseSms
     * builds no message, nothing is sent.
     */
    private void smsGonder(Sqlite sqlite, long finansId) {
        if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=150 AND DEGER=1")) {
            MesajDto mesajDto = BaseSms.getFinansBilgi(Zaldenix.this, sqlite, finansId, false);
            if (mesajDto != null)
                BaseSms.GetInstance(sqlite).sendSms(Zaldenix.this, sqlite, mesajDto, false);
        }
    }


    /**
     * Update path: rewrites the header identified by Genel.Foregen_Key and the main detail row
     * (both card IDs above zero) with the current screen values, then marks the header
     * GONDERILDI=2. FINANS_CEK and FINANS_SENET rows are not touched here. The photo offer follows
     * the same rule as kaydetFinans, but without it the screen simply closes, with no remainder
     * prompt.
     */
    @Override
    void guncelleFinans() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        String belgeNo = ((EditText) findViewById(R.id.BelgeNo)).getText().toString();
        belgeNoKaydet(belgeNo);
        sqlite.getDtb().execSQL("UPDATE FINANS SET PROJE = " + proje + ",LOKASYON = " + Genel.lokasyon + ",KASA_AD=" + kasaAdTemp + ",BELGENO=?,TARIH=?,FIS=" + fisId + " WHERE ID=" + Genel.Foregen_Key,
                new Object[]{belgeNo, finansIslemTuru == 3 || finansIslemTuru == 11 ? ((TextView) findViewById(R.id.finansTarih)).getText().toString().trim() : Genel.gununTarihiSaatli()});


        String vadeTarihi = Genel.gununTarihiSaatli();

        if (finansIslemTuru == 21 || finansIslemTuru == 35)
            vadeTarihi = tarihCekSenet;


        int taksitSayisi = 1;
        if (finansIslemTuru == 15) {

            String taksitSayisiText = ((EditText) findViewById(R.id.taksitSayisiTxt)).getText().toString();

            if (taksitSayisiText.trim().length() > 0) {
                taksitSayisi = Integer.parseInt(taksitSayisiText.trim());
            }
        }

        String aciklama = ((EditText)findViewById(R.id.aciklamaTxt)).getText().toString().trim();
        String tutar = ((EditText) findViewById(R.id.tutarTxt)).getText().toString();
        sqlite.getDtb().execSQL("UPDATE FINANS_DETAY SET FINANS_ISLEM_TURU=?,DOVIZ_AD=" + dovizAd + ",KUR=" + dovizKur + ",TUTAR=" + tutar + ",KART_BORCLU=" + kartBorclu + ",KART_ALACAKLI=" + kartAlacakli + ",VADE_TARIHI=?,TAKSIT_SAYISI="+taksitSayisi+",CARI_ADRES="+(cariAdresId == null ? 0L : cariAdresId)+",ACIKLAMA=? WHERE KART_BORCLU>0 AND KART_ALACAKLI>0 AND FINANS=" + Genel.Foregen_Key,
                new Object[]{finansIslemTuru, vadeTarihi, aciklama});
        sqlite.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);

        if (finansIslemTuru == 3 || finansIslemTuru == 11 || finansIslemTuru == 21 || SqliteData.getMobilAyar(sqlite, 109).equals("1")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.belgeninFotografiniCekmekIsterMisiniz));
            builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent i = new Intent(Zaldenix.this, ResimCek.class);
                    i.putExtra("NEREDEN", "ZALDENIX");
                    i.putExtra("ID", String.valueOf(Genel.Foregen_Key));
                    startActivityForResult(i, 2);
                }
            });
            builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();

        } else {
            finish();
        }

        sqlite.disconnect();

    }

    /**
     * Offers to collect the rest of the source slip. Expenses never qualify. Mobile setting 54
     * disables the offer only when its row has value 0; a missing row leaves it on. The slip total
     * must be positive, differ from zaldenixToplami after formatting, and exceed it.
     */
    private void parcaliZaldenixSor() {
        if (finansIslemTuru == 3 || finansIslemTuru == 11) {
            return;
        }

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM MOBIL_AYARLAR WHERE ID=54 AND DEGER=0", null);
        boolean parcalitahsilat = cursor.getCount() <= 0;
        cursor.close();
        sqlite.disconnect();
        if (belgeToplami.compareTo(Genel.SIFIR) > 0 && !Genel.Formatla(zaldenixToplami).equals(Genel.Formatla(belgeToplami)) && (zaldenixToplami.compareTo(belgeToplami) < 0) && parcalitahsilat) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage("Fişin kalan tutarı tahsil edilsin mi?");

            builder.setPositiveButton(getString(R.string.evet),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Example: slip 100.00 with 60.00 collected leaves 40.00, which
                            // becomes the new belgeToplami and the amount field. The screen
                            // switches to cash collection with the first currency, clears the
                            // document number for a fresh one, and re-enables the save button for
                            // the next part.
                            BigDecimal kalanTutar = belgeToplami.subtract(zaldenixToplami);
                            belgeToplami = new BigDecimal(Genel.Formatla(kalanTutar).replace(",",""));

                            findViewById(R.id.finansKaydet).setEnabled(true);
                            doviz(0);
                            finansIslem(1L);
                            ((EditText) findViewById(R.id.BelgeNo)).setText("");
                            belgeNoKontrol();
                            ((EditText) findViewById(R.id.tutarTxt)).setText(Genel.Formatla(kalanTutar).replace(",",""));
                            dialog.dismiss();

                        }
                    });

            builder.setNegativeButton(getString(R.string.hayir),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.create().show();
        } else {
            finish();
        }
    }

    /**
     * Warning level 3 passed to Genel.mesajVer, shown when the entered tax number appears among
     * KARSILIKSIZ_EVRAKLAR.
     */
    private void karsiliksizEvrakVar() {

        Genel.mesajVer(getString(R.string.uyari), getString(R.string.karsiliksizEvrak), 3, this);
    }


    /**
     * Loads the customer's term into vade. Only when VADE_SECENEKLERI is 17 is the main maturity
     * field set to today plus vade days, so a 30-day term shows the date 30 days ahead. Without a
     * customer row vade keeps its previous value.
     */
    private void vadeDegis() {
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD,VADE_SECENEKLERI,VADE FROM CARI WHERE ID=" + Genel.cariId, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            vade = cursor.getInt(cursor.getColumnIndex("VADE"));
            if (cursor.getInt(cursor.getColumnIndex("VADE_SECENEKLERI")) == 17) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date tarih =new Date();

                try {
                    tarih =  format.parse(Genel.gununTarihi());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar c = Calendar.getInstance();
                c.setTime(tarih);
                c.add(Calendar.DATE, vade);
                tarih = c.getTime();
                textViewVadeTarihi.setText(format.format(tarih));
            }
        }
        cursor.close();
        sqlite.disconnect();
    }

    /**
     * Request code 1 marks the current record GONDERILDI=2 and continues with the remainder
     * prompt; code 2, the photo screen started by the save paths, closes this screen whatever the
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            sqlite.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
            sqlite.disconnect();
            parcaliZaldenixSor();
        } else if (requestCode == 2) {
            finish();
        }
    }


    /**
     * Builds the maturity request panel, but only for users without the price-change permission,
     * because those users pass the limit anyway. Approvers come from CARI_PERSONEL_SORUMLUSU for
     * Genel.cariPersonel. The panel shows the dialog's amount, current maturity and requested
     * date, with one radio button per approver whose tag holds the ID. With no approver a toast is
     * shown and nothing is sent.
     */
    private void fiyatIste() {


        if (!Genel.zenvilix.isFiyatDegistirme()) {
            yetkililerID.clear();
            yetkililer.clear();
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT CARI_PERSONEL_SORUMLUSU.FK_PERSONEL, CARI_1.AD FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI INNER JOIN CARI_PERSONEL_SORUMLUSU ON CARI_PERSONEL.ID = CARI_PERSONEL_SORUMLUSU.CARI_PERSONEL INNER JOIN CARI AS CARI_1 ON CARI_PERSONEL_SORUMLUSU.FK_PERSONEL = CARI_1.ID WHERE CARI.ID = " + Genel.cariPersonel, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    yetkililer.add(cursor.getString(1));
                    yetkililerID.add(cursor.getString(0));
                }
            }
            cursor.close();
            sqlite.disconnect();
            if (yetkililer.size() > 0) {

                yetkili = Long.valueOf(yetkililerID.get(0));
                final View promptView = LayoutInflater.from(this).inflate(R.layout.activity_cek_senet_vade_istek_panel, null);
                textViewVadeTarihiIstek = (TextView) promptView.findViewById(R.id.vadeTarihi_istek);
                textViewEvrakTutari = (TextView) promptView.findViewById(R.id.evrakTutari);
                editTextIstekSebebi = (EditText) promptView.findViewById(R.id.istekNedeni);
                textViewEvrakTutari.setText(editTextTutar.getText().toString());
                ((TextView) promptView.findViewById(R.id.vadeTarihi)).setText(textViewVadeTarihi.getText().toString());
                textViewVadeTarihiIstek.setText(tarihCekSenet);

                RadioGroup radioGroup = (RadioGroup) promptView.findViewById(R.id.rdGrup);
                for (int i = 0; i < yetkililer.size(); i++) {

                    RadioButton rb = new RadioButton(this);
                    rb.setText(yetkililer.get(i));
                    rb.setTag(yetkililerID.get(i));
                    rb.setOnCheckedChangeListener(secilenYetkili);
                    radioGroup.addView(rb);

                }
                radioGroup.setSelected(true);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptView);
                alertDialogBuilder.setCancelable(false);
                alertDialogFiyatIstek = alertDialogBuilder.create();
                alertDialogFiyatIstek.show();
            } else {
                Toast.makeText(getApplicationContext(), "Yetkiliniz yok.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles the panel's iptal and kaydet views: cancel only closes it; save requires an amount,
     * starts the request upload with the amount and selected approver, and closes the panel
     * without waiting for the result.
     */
    public void sayiGirisi(View v) {
        switch (v.getId()) {
            case R.id.iptal:

                alertDialogFiyatIstek.dismiss();

                break;
            case R.id.kaydet:
                if (textViewEvrakTutari.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tutarBosGecilemez), Toast.LENGTH_LONG).show();
                    break;
                }
                new fiyatIstekGonder(textViewEvrakTutari.getText().toString(), yetkili).execute();

                alertDialogFiyatIstek.dismiss();

                break;
        }
    }


    /**
     * Reads the bank at the same unordered row position used to build the dialog list and stores
     * its ID and name; the name labels the debit spinner after the cheque is saved.
     */
    AdapterView.OnItemSelectedListener bankaSec = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            final Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Cursor cursorBanka = sqlite.getDtb().rawQuery("SELECT ID,AD FROM BANKA LIMIT 1 OFFSET " + position, null);
            if (cursorBanka.getCount() > 0) {
                cursorBanka.moveToFirst();
                banka = cursorBanka.getLong(0);
                bankaAd = cursorBanka.getString(1);
            }
            cursorBanka.close();
            sqlite.disconnect();


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Stores the currency ID at the chosen position and passes the zero-based position to doviz,
     * the same position form onCreate uses.
     */
    AdapterView.OnItemSelectedListener dovizSec = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            final Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Cursor cursorDoviz = sqlite.getDtb().rawQuery("SELECT ID FROM DOVIZ_AD LIMIT 1 OFFSET " + position, null);
            if (cursorDoviz.getCount() > 0) {
                cursorDoviz.moveToFirst();
                dovizAd = cursorDoviz.getLong(0);
                doviz(sqlite, position);
            }
            cursorDoviz.close();
            sqlite.disconnect();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Turns the expense spinner position into the item ID through the index-aligned
     * secilenIdMasraf list filled by nakitMasraf or krediKartiMasraf.
     */
    AdapterView.OnItemSelectedListener masrafKartSec = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            kartBorclu = Long.valueOf(secilenIdMasraf.get(position));

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * The POS list sits in the same debit spinner as other types, so the ID is taken from
     * secilenIdPos only while the type is 15.
     */
    AdapterView.OnItemSelectedListener posKartSec = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (finansIslemTuru == 15L) {

                kartBorclu = Long.valueOf(secilenIdPos.get(position));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Only the newly checked button updates yetkili, using the ID stored in its tag.
     */
    CompoundButton.OnCheckedChangeListener secilenYetkili = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                yetkili = Long.valueOf(compoundButton.getTag().toString());
            }
        }
    };

    /**
     * Polls the remote AS_FIYAT_ISTEK row for istekID every two seconds until it is closed
     * (KAPANDI=1) or the waiting dialog is cancelled. DURUM 1 counts as approval and any other
     * value as rejection. A cancel stops the loop; AsyncTask then skips onPostExecute.
     */
    private class fiyatCevapBekle extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(Zaldenix.this);
        Integer durum = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.cevapBekleniyor));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    fiyatCevapBekle.this.cancel(true);
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Datalayer dl = new Datalayer();
            while (!isCancelled()) {
                ResultSet rs = dl.getResulset("SELECT DURUM FROM AS_FIYAT_ISTEK WHERE ID=" + istekID + " AND KAPANDI=1");

                try {
                    if (rs != null && rs.next()) {
                        if (rs.getInt("DURUM") == 1) {
                            durum = 1;
                        } else {
                            durum = 2;
                        }
                        break;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // Closed on every pass, also after a match or an SQL error, so each poll
                    // releases its result set.
                    Enums.resultsetKapat(rs);
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Approval copies the requested date into the document dialog's date field and sets
            // isVadeTarihiniDikkateAlma, so the next save click passes the term check. Rejection
            // shows a dialog and puts the current maturity back into the date field.
            if (durum == 1) {
                textViewTarih.setText(textViewVadeTarihiIstek.getText().toString());
                isVadeTarihiniDikkateAlma = true;
            } else if (durum == 2) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Zaldenix.this);
                builder.setTitle("RED");
                builder.setCancelable(true);
                builder.setMessage("İŞLEM REDDEDİLMİŞTİR");

                textViewTarih.setText(textViewVadeTarihi.getText().toString());
                builder.create().show();
            }
            dialog.dismiss();
        }
    }

    /**
     * Uploads a maturity request through Datalayer.save as one AS_FIYAT_ISTEK row and, when the
     * returned ID is not "E", keeps it in istekID and starts fiyatCevapBekle. On failure the
     * progress dialog just closes without a message.
     */
    private class fiyatIstekGonder extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(Zaldenix.this);
        private int durum = 0;
        private BigDecimal fiyat;
        private Long yetkili;
        private String evrakTutari;
        private String istekSebebi;
        private String vadeTarihi;
        private String vadeTarihiIstek;


        fiyatIstekGonder(String fiyat, Long yetkili) {
            this.fiyat = new BigDecimal(fiyat);
            this.yetkili = yetkili;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.islemKaydediliyor));
            dialog.setCancelable(false);
            dialog.show();

            // View texts are read here on the UI thread and kept in fields, because doInBackground
            // runs on a worker thread and must not touch views.
            evrakTutari = textViewEvrakTutari.getText().toString();

            istekSebebi = editTextIstekSebebi.getText().toString();

            vadeTarihi = textViewVadeTarihi.getText().toString();
            vadeTarihiIstek = textViewVadeTarihiIstek.getText().toString();


        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Datalayer dl = new Datalayer();
            ArrayList<Map<String, String>> idList = new ArrayList<>();
            Map<String, String> customer = new HashMap<>();
            customer.put("ID", "0");
            customer.put("AS_FIYAT_ISTEK_TUR", String.valueOf(istekTuru));
            customer.put("STOK", "0");
            customer.put("CARI", String.valueOf(Genel.cariId));
            customer.put("PERSONEL", String.valueOf(Genel.cariPersonel));
            customer.put("YETKILI", String.valueOf(yetkili));
            customer.put("BARKOD", "");
            customer.put("FIYAT", fiyat.toString());
            customer.put("KAPANDI", "0");
            customer.put("DURUM", "0");
            customer.put("VAROLAN_FIYAT", evrakTutari);
            customer.put("TARIH", Genel.gununTarihiSaatli());
            customer.put("ISTEK_SEBEBI", istekSebebi);
            customer.put("VADE_TARIHI", vadeTarihi);
            customer.put("ISTENEN_VADE_TARIHI", vadeTarihiIstek);
            // IS and TABLO tell Datalayer.save the operation code and target table; ID "0",
            // KAPANDI "0" and DURUM "0" describe a new, open, unanswered request whose approver
            // later closes it.
            customer.put("IS", "S");
            customer.put("TABLO", "AS_FIYAT_ISTEK");

            idList.add(customer);
            String id = dl.save(idList);
            if (!id.equals("E")) {
                istekID = Long.valueOf(id);
                durum = 1;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();

            if (durum == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                new fiyatCevapBekle().execute();
            }


            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Locks or unlocks the main amount field and the currency spinner together; the text color is
     * forced to black so a locked amount stays readable.
     */
    private void tutarSetEnabled(boolean bool) {
        EditText editText = (EditText) findViewById(R.id.tutarTxt);
        editText.setEnabled(bool);
        editText.setTextColor(Color.BLACK);
        ((Spinner) findViewById(R.id.spDoviz)).setEnabled(bool);
    }

    /**
     * Date-then-time picker for the view that was clicked, writing "year-MM-dd HH:mm:00" with zero
     * padding, so 2:05 becomes "02:05". For the finansTarih view a moment later than now, compared
     * to the minute, is refused unless the firm settings allow forward-dated transactions.
     */
    public void finansTarihGirClick(View v) {
        Calendar newCalendar = Calendar.getInstance();
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        int mHour = newCalendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = newCalendar.get(Calendar.MINUTE);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker arg0, int year, int monthOfYear, final int dayOfMonth) {
                new TimePickerDialog(Zaldenix.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                        String month = String.valueOf(monthOfYear + 1);
                        if (month.length() == 1)
                            month = "0" + month;

                        String day = String.valueOf(dayOfMonth);
                        if (day.length() == 1)
                            day = "0" + day;

                        String sHours = String.valueOf(hours);
                        if (sHours.length() == 1)
                            sHours = "0" + sHours;

                        String sMinutes = String.valueOf(minutes);
                        if (sMinutes.length() == 1)
                            sMinutes = "0" + sMinutes;

                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        Date tarih = new Date();
                        Date tarih2 = new Date();
                        try {
                            tarih = format.parse(Genel.gununTarihiSaatli());
                            tarih2 = format.parse(year + "-" + month + "-" + day + " " + sHours + ":" + sMinutes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (tarih2 != null && tarih != null) {
                            if (!Genel.firmaSabitleri.isIleriTarihliIslem() && v.getId() == findViewById(R.id.finansTarih).getId() && (tarih2.getTime() - tarih.getTime()) > 0)
                                Toast.makeText(getApplicationContext(), getString(R.string.tarihBugundenBuyukOlamaz), Toast.LENGTH_LONG).show();
                            else {
                                TextView textView = (TextView) v;

                                String t = String.format(Locale.getDefault(),"%d-%s-%s %s:%s:00", year, month, day, sHours, sMinutes);
                                textView.setText(t);
                            }
                        } else
                            Toast.makeText(getApplicationContext(), getString(R.string.tarihBosGecilemez), Toast.LENGTH_LONG).show();
                    }
                }, mHour, mMinute, true).show();
            }
        }, mYear, mMonth, mDay).show();
    }
}
