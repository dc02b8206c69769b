/*
 * Provides a form for creating, viewing or editing a dated note that can be tied to an account and
 * shared with other staff. onCreate opens one local SQLite connection, applies the panel colour
 * and font sizes, binds the views and fills in defaults, applies an account preset chosen by the
 * ISLEM extra, and loads a stored entry when ID is non-zero. Saving runs the kaydet task in the
 * background. It expands the date range into one server row per day under a common USTID, adds one
 * sharing row per chosen person, sends them as one batch, and then writes a single summary row
 * into the local IXDEVAN table. cariID, secilenPersonel, personel, basTarih2 and bitTarih2 are
 * shared between the helpers, the click handlers and the task, and Genel.ixdevanDuzenleme decides
 * whether a stored entry can be changed.
 */
package ixdevan;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One instance backs one screen; the fields below carry state from the onCreate helpers to the
 * click handlers and the save task.
 */
public class IxdevanDetay extends Activity {

    /**
     * Bound in bilgileriDoldur; the date and time text shown here is what kaydetClick validates
     * and kaydet parses.
     */
    TextView baslangicTarihi, baslangicTarihiSaat, bitisTarihi, bitisTarihiSaat;
    AutoCompleteTextView autoCompleteTextViewCari;
    EditText baslik, aciklama;
    CheckBox tamgun;

    /**
     * islem comes from the ISLEM extra; fontSize1 keeps 15 unless MOBIL_AYARLAR row 7 exists, and
     * fontSize2 keeps 10 unless row 8 exists.
     */
    Integer tamgunS = 0, fontSize1 = 15, fontSize2 = 10, islem = 0;
    /**
     * cariID 0 means no account is linked; ID 0 means a new entry, otherwise it is the id of the
     * stored row passed in the ID extra.
     */
    long cariID = 0, ID = 0;

    /**
     * Maps a checkbox label to a person ID and is rebuilt each time the share dialog opens.
     */
    Map<String, String> personel = new HashMap<>();
    /**
     * Holds the chosen person IDs and survives repeated openings of the share dialog, so earlier
     * ticks are kept.
     */
    ArrayList<String> secilenPersonel = new ArrayList<>();
    /**
     * Set once the stored sharing list has been merged into secilenPersonel, so that merge happens
     * only once.
     */
    boolean paylasilanlarOkundu = false;

    /**
     * Written by tarihSaatKontrol for one day at a time and read straight after by the save loop.
     */
    Date basTarih2 = new Date(), bitTarih2 = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Genel.lokasyon == null) { // Eğer lokasyon bilgileriniz null ise ilk ekrana donduruyoruz.
            // Only MainActivity is started here; none of the setup below runs, so the view fields
            // stay null.
            startActivity(new Intent(IxdevanDetay.this, MainActivity.class));
        } else {

            setContentView(R.layout.activity_ixdevan_detay);

            // Without extras, ID and islem stay 0, giving a new entry with no preset account.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.ID = extras.getLong("ID");
                this.islem = extras.getInt("ISLEM");
            }

            // This single connection is shared by the helpers below and closed after the last one.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            panelRenkAyar(sqlite);

            yaziBoyutAyarlar(sqlite);
            // bilgileriDoldur binds the view fields that islemKontrol and duzenlemeKontrol write
            // to, so it must run before them.
            bilgileriDoldur(sqlite);
            islemKontrol(sqlite);
            // Runs last so a stored entry's values replace both the defaults and the account
            // preset.
            duzenlemeKontrol(sqlite);

            sqlite.disconnect();

            // The keyboard is kept hidden only when editing is not allowed.
            if (!Genel.ixdevanDuzenleme) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    /**
     * Chooses the preset account from islem. With islem 2, the current staff member's account is
     * used and the two labels are swapped so the fields read as person and account name.
     */
    private void islemKontrol(Sqlite sqlite) {
        this.cariID = 0;
        /*
         this.islem= 1: Genel.cariId kullanılır, 2: Genel.cariPersonel kullanılır
         */
        if (this.islem == 1) {
            this.cariID = Genel.cariId;
        } else if (this.islem == 2) {
            this.cariID = Genel.cariPersonel;
        }

        // With a preset account, the name is shown, the field is locked and the title defaults to
        // the visit text.
        if (this.cariID > 0) {
            autoCompleteTextViewCari.setText(SqliteData.getString(sqlite, "SELECT AD FROM CARI WHERE ID=" + this.cariID));
            autoCompleteTextViewCari.setFocusable(false);
            autoCompleteTextViewCari.setEnabled(false);
            baslik.setText(getString(R.string.ziyaret));

            findViewById(R.id.tamgunLyt).setLayoutParams(new LinearLayout.LayoutParams(0, 0));//tüm gün kısmını gizliyoruz

            if (this.islem == 2) {
                ((TextView) findViewById(R.id.cariAdiTxt)).setText(getString(R.string.personel));// Cari adı yazan alanı kullanıcı için değiştiriyoruz
                ((TextView) findViewById(R.id.ixdevanBaslikTXT)).setText(getString(R.string.cariAd));// Başlık yazan alanı kullanıcı için değiştiriyoruz
            }
            // Focus moves to the description, since account and title are already filled.
            findViewById(R.id.aciklama).setFocusable(true);
            findViewById(R.id.aciklama).requestFocus();

        }
    }

    /**
     * Loads a stored entry. The rows sharing its USTID form one multi-day entry, so the range
     * shown runs from the group's earliest start to its latest end.
     */
    private void duzenlemeKontrol(Sqlite sqlite) {

        if (this.ID != 0) {
            Cursor cr = sqlite.getDtb().rawQuery("SELECT TUMGUN, BASLIK, ACIKLAMA, CARI,* FROM IXDEVAN WHERE ID=" + this.ID, null);
            // An id with no local row leaves the defaults from bilgileriDoldur in place.
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                baslik.setText(cr.getString(cr.getColumnIndex("BASLIK")));

                // The stored account replaces whatever islemKontrol set, including a value of 0.
                this.cariID = cr.getLong(cr.getColumnIndex("CARI"));
                if (this.cariID != 0) {
                    autoCompleteTextViewCari.setText(SqliteData.getString(sqlite, "SELECT AD FROM CARI WHERE ID=" + this.cariID));
                }

                String baslangic = SqliteData.getString(sqlite, "SELECT MIN(BASLANGIC_TARIHI) AS BASLANGIC_TARIHI FROM IXDEVAN WHERE USTID=(SELECT USTID FROM IXDEVAN WHERE ID=" + this.ID + ")");
                // The first ten characters are taken as the date and the rest as the time; a value
                // shorter than ten characters would throw here.
                baslangicTarihi.setText(baslangic.substring(0, 10).trim());
                baslangicTarihiSaat.setText(baslangic.substring(10).trim());

                String bitis = SqliteData.getString(sqlite, "SELECT MAX(BITIS_TARIHI) AS BITIS_TARIHI FROM IXDEVAN WHERE USTID=(SELECT USTID FROM IXDEVAN WHERE ID=" + this.ID + ")");
                bitisTarihi.setText(bitis.substring(0, 10).trim());
                bitisTarihiSaat.setText(bitis.substring(10).trim());

                // A stored TUMGUN of 1 ticks the all-day box; any other value leaves it clear.
                tamgun.setChecked(cr.getInt(cr.getColumnIndex("TUMGUN")) == 1);
                aciklama.setText(cr.getString(cr.getColumnIndex("ACIKLAMA")).trim());

                aciklama.requestFocus();
            }
            cr.close();
        }
    }

    private void panelRenkAyar(Sqlite sqlite) {
        Genel.panelRenkAyar(sqlite, (View) findViewById(R.id.ustpanel));
    }

    /**
     * Reads text sizes from MOBIL_AYARLAR rows 6, 7 and 8; a missing row leaves the layout size or
     * the field default unchanged.
     */
    private void yaziBoyutAyarlar(Sqlite sqlite) {
        // Başlık yazı boyutunu veritabanından alıp uygular.
        Cursor yaziCr = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (yaziCr.getCount() > 0) {
            yaziCr.moveToFirst();
            ((TextView) findViewById(R.id.baslikTxt)).setTextSize(yaziCr.getInt(0));
        }
        yaziCr.close();

        // Başlık dışında kalan tüm yazıların boyutunu veritabanından alıp uygular.
        Cursor yaziCr1 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (yaziCr1.getCount() > 0) {
            yaziCr1.moveToFirst();
            // The same row-7 size is applied to every label and input listed below.
            this.fontSize1 = yaziCr1.getInt(0);

            ((TextView) findViewById(R.id.basTarihTxt)).setTextSize(this.fontSize1);
            ((TextView) findViewById(R.id.bitTarihTxt)).setTextSize(this.fontSize1);
            ((TextView) findViewById(R.id.tamGunTxts)).setTextSize(this.fontSize1);
            ((TextView) findViewById(R.id.cariAdiTxt)).setTextSize(this.fontSize1);
            ((TextView) findViewById(R.id.ixdevanBaslikTXT)).setTextSize(this.fontSize1);
            ((TextView) findViewById(R.id.aciklamaTXt)).setTextSize(this.fontSize1);
            ((AutoCompleteTextView) findViewById(R.id.cari)).setTextSize(this.fontSize1);
            ((EditText) findViewById(R.id.baslik)).setTextSize(this.fontSize1);
            ((EditText) findViewById(R.id.aciklama)).setTextSize(this.fontSize1);
        }
        yaziCr1.close();

        Cursor yaziCr2 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
        if (yaziCr2.getCount() > 0) {
            yaziCr2.moveToFirst();
            // Only stored here; no view is resized with it in this method.
            this.fontSize2 = yaziCr2.getInt(0);
        }
        yaziCr2.close();
    }

    /**
     * Binds the form views, puts today's date and time into all four date fields, and loads
     * account suggestions when the entry can be edited.
     */
    private void bilgileriDoldur(Sqlite sqlite) {

        this.baslangicTarihi = ((TextView) findViewById(R.id.baslangicTarihi));
        this.baslangicTarihiSaat = ((TextView) findViewById(R.id.baslangicTarihiSaat));

        this.bitisTarihi = ((TextView) findViewById(R.id.bitisTarihi));
        this.bitisTarihiSaat = ((TextView) findViewById(R.id.bitisTarihiSaat));

        this.baslangicTarihi.setText(Genel.gununTarihi());
        this.baslangicTarihiSaat.setText(Genel.gununSaati());
        this.bitisTarihi.setText(Genel.gununTarihi());
        this.bitisTarihiSaat.setText(Genel.gununSaati());

        autoCompleteTextViewCari = (AutoCompleteTextView) findViewById(R.id.cari);
        autoCompleteTextViewCari.setSingleLine();
        baslik = (EditText) findViewById(R.id.baslik);
        aciklama = (EditText) findViewById(R.id.aciklama);

        ArrayList<String> liste = new ArrayList<>();

        tamgun = ((CheckBox) findViewById(R.id.tamgun));

        // A stored entry opened without edit permission becomes read-only.
        if (this.ID != 0 && !Genel.ixdevanDuzenleme) {
            this.baslangicTarihi.setEnabled(false);
            this.baslangicTarihiSaat.setEnabled(false);
            this.bitisTarihi.setEnabled(false);
            this.bitisTarihiSaat.setEnabled(false);
            this.autoCompleteTextViewCari.setEnabled(false);
            this.baslik.setEnabled(false);
            this.aciklama.setEnabled(false);
            this.tamgun.setEnabled(false);
        }

        // Suggestions are loaded only when the account field can be edited: for a new entry, or
        // for a stored one with edit permission.
        if (this.ID == 0 || (this.ID != 0 && Genel.ixdevanDuzenleme)) {
            Cursor cr = sqlite.getDtb().rawQuery("SELECT AD FROM CARI", null);

            while (cr.moveToNext()) {
                liste.add(cr.getString(0));
            }
            cr.close();
            ArrayAdapter<String> adapterCari = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, liste);
            autoCompleteTextViewCari.setAdapter(adapterCari);
            // Only picking a suggestion updates cariID; typing a name without picking one leaves
            // the previous id.
            autoCompleteTextViewCari.setOnItemClickListener(cariIdBul);
        }
    }

    /**
     * Resolves the picked name to its account id through SqliteData.
     */
    AdapterView.OnItemClickListener cariIdBul = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long rowId) {
            // Seçilen cari adından cari ID'si veritabanından bulunur.
            cariID = SqliteData.getLong("SELECT ID FROM CARI WHERE AD='" + parent.getItemAtPosition(position).toString().replace("'", "''") + "'");
            // Moves the cursor back to the start so a long name shows from its beginning.
            autoCompleteTextViewCari.setSelection(0);
        }
    };

    /**
     * Saving only happens when Genel.ixdevanDuzenleme is set; otherwise the button does nothing.
     */
    public void kaydetClick(View v) {
        if (Genel.ixdevanDuzenleme) {

            // Only the leading hour and minute are read, so text like 14:30:00 from saatGir parses
            // and the seconds are ignored.
            DateFormat dateFormatSaat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date tarihS1 = new Date(), tarihS2 = new Date();
            try {
                tarihS1 = dateFormatSaat.parse(baslangicTarihiSaat.getText().toString());
                tarihS2 = dateFormatSaat.parse(bitisTarihiSaat.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Only the times of day are compared, so a 10:00 start with a 09:00 end is rejected
            // even when the end date is later.
            if (tarihS1.after(tarihS2)) {// biti saat başlangıç saatinden önce olamaz
                Toast.makeText(getApplicationContext(), getString(R.string.baslangicSaatiBitisSaatindenBuyukOlamaz), Toast.LENGTH_LONG).show();
            } else if (aciklama.getText().toString().trim().isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(R.string.aciklamaZorunlu), Toast.LENGTH_LONG).show();
            } else {
                // The network check runs before the task starts, so no progress dialog appears
                // when offline.
                if (Genel.dbBaglantiVarmi()) {
                    new kaydet().execute();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void cikisClick(View v) {
        finish();
    }

    /**
     * Opens a date picker set to today rather than to the field's current text, and writes the
     * chosen date back into the tapped view.
     */
    public void tarihClick(final View v) {

        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // The month comes 0-based and is raised by one; one-digit parts get a leading
                // zero, so month index 2 and day 5 become 03 and 05.
                String yil = String.valueOf(dayOfMonth);
                String ay = String.valueOf(monthOfYear + 1);
                String gun = String.valueOf(year);

                if (yil.trim().length() == 1) {
                    yil = "0" + yil;
                }
                if (ay.trim().length() == 1) {
                    ay = "0" + ay;
                }
                if (gun.trim().length() == 1) {
                    gun = "0" + gun;
                }

                ((TextView) v).setText(gun + "-" + ay + "-" + yil);


            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour time picker set to the current time and writes the choice into the tapped
     * view.
     */
    public void saatGir(final View v) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                String saat = String.valueOf(selectedHour);
                String dakika = String.valueOf(selectedMinute);

                // Padding keeps the fixed HH:mm layout that tarihSaatKontrol slices by position,
                // so 9 and 5 become 09:05:00.
                if (saat.trim().length() == 1) {
                    saat = "0" + saat;
                }

                if (dakika.trim().length() == 1) {
                    dakika = "0" + dakika;
                }

                ((TextView) v).setText(saat + ":" + dakika + ":00");

            }
        }, hour, minute, true);//true ise 24 saat formatında
        mTimePicker.show();
    }

    public void paylasClick(View v) {
        /*
        Notu kimlerin gördüğü seçilir.Eğer yeni not ekleniyor veya düzenleme yapılıyorsa çalışacaktır.
         */
        if (this.ID == 0 || Genel.ixdevanDuzenleme) {
            // The label-to-id map is rebuilt on every opening, while the ticks already made stay
            // in secilenPersonel.
            personel.clear();
            // For a stored entry this first merges the people it is already shared with, so their
            // boxes open ticked.
            paylasilanlariOku();
            LayoutInflater factory = LayoutInflater.from(this);
            View view = factory.inflate(R.layout.activity_not_paylas, null);
            LinearLayout secilenlerLyt = (LinearLayout) view.findViewById(R.id.secilenler);

            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            // Lists every account linked through CARI_PERSONEL except the current staff member; an
            // account with several links appears once per link.
            Cursor cr = sqlite.getDtb().rawQuery("SELECT  CARI.* "
                    + "FROM  CARI "
                    + "INNER JOIN CARI_PERSONEL "
                    + "ON CARI.ID = CARI_PERSONEL.CARI "
                    + "WHERE  CARI.ID<>" + Genel.cariPersonel, null);

            while (cr.moveToNext()) {
                // The fourth column is the label and map key, and the first column is the id; when
                // two labels are equal, the later id replaces the earlier one.
                personel.put(cr.getString(3), cr.getString(0));

                CheckBox cbox = new CheckBox(this);
                // The box is ticked before its listener is attached, so pre-ticking does not add
                // the id a second time.
                if (secilenPersonel.contains(cr.getString(0)))
                    cbox.setChecked(true);
                cbox.setText(cr.getString(3));
                cbox.setOnCheckedChangeListener(paylasilanSec);
                secilenlerLyt.addView(cbox);
            }
            cr.close();

            sqlite.disconnect();


            AlertDialog.Builder alert = new AlertDialog.Builder(IxdevanDetay.this);
            alert.setView(view);

            alert.setCancelable(true);
            alert.setTitle(getString(R.string.paylasilanKisiler));
            // OK only closes the dialog; choices already took effect as the boxes were toggled,
            // and nothing reverts them.
            alert.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.create().show();
        }
    }

    /**
     * Keeps secilenPersonel in step with the boxes by looking up each box's id through its label.
     */
    CompoundButton.OnCheckedChangeListener paylasilanSec = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                secilenPersonel.add(personel.get(buttonView.getText().toString()));
            } else {
                // remove drops only the first matching id.
                secilenPersonel.remove(personel.get(buttonView.getText().toString()));
            }
        }
    };

    /**
     * For a stored note, adds the people it is already shared with to secilenPersonel, once, so an
     * edit keeps them unless the user unticks them.
     */
    private void paylasilanlariOku() {
        // A new entry has nothing stored, and a second call after a successful read does nothing.
        if (this.ID == 0 || paylasilanlarOkundu)
            return;
        // Queries the server through Datalayer: the sharing rows of the group whose USTID belongs
        // to the HATIRLATICI row with this ID.
        ResultSet rsPaylasilan = new Datalayer().getResulset("SELECT PERSONEL FROM HATIRLATICI_PAYLASILAN WHERE USTID=(SELECT USTID FROM HATIRLATICI WHERE ID=" + this.ID + ")");
        try {
            while (rsPaylasilan != null && rsPaylasilan.next()) {
                // Skipping ids already present keeps the list free of duplicates when ticks were
                // made before this read.
                if (!secilenPersonel.contains(rsPaylasilan.getString("PERSONEL")))
                    secilenPersonel.add(rsPaylasilan.getString("PERSONEL"));
            }
            // The flag is set only when a result set came back, so a failed lookup is tried again
            // on the next call.
            paylasilanlarOkundu = rsPaylasilan != null;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            Enums.resultsetKapat(rsPaylasilan);
        }
    }

    /**
     * Starts speech recognition with request code 1, which onActivityResult matches; without edit
     * permission it does nothing.
     */
    public void sesliNotClick(View v) {
        if (Genel.ixdevanDuzenleme) {
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "tr");
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                // Starting the recognizer fails when the device has no speech app, and the user is
                // told voice input is unsupported.
                Toast.makeText(getApplicationContext(), R.string.sesli_konusma_desteklenmiyor, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first result is the recognizer's top match, and it replaces the whole description
        // rather than being appended.
        if (requestCode == 1 && data != null) {
            ArrayList<String> metin = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            aciklama = ((EditText) findViewById(R.id.aciklama));
            aciklama.setText(metin.get(0));
        }
    }

    /**
     * Saves the form to the server off the UI thread and mirrors the result locally, while a
     * non-cancellable progress dialog blocks the screen.
     */
    public class kaydet extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog dialog = new ProgressDialog(IxdevanDetay.this);
        /**
         * onPostExecute picks its message from this field rather than from the Boolean result.
         */
        private int durum = 0;//1: işlem tamamlandı, 0:hata var

        protected void onPreExecute() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.setMessage(getString(R.string.islemKaydediliyor));
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            ResultSet rs = null;
            try {

                // tarihlerden aradaki farki bulup hata varsa sifir ekliyoruz
                DateFormat dateFormat = new SimpleDateFormat(getString(R.string.tarihFormati), Locale.getDefault());

                Date dateBas = new Date();
                Date dateBit = new Date();
                try {
                    // A midnight time is appended so the text matches the tarihFormati pattern; if
                    // parsing fails, the date stays at the current time.
                    dateBas = dateFormat.parse(baslangicTarihi.getText().toString() + " 00:00:00.000");
                    dateBit = dateFormat.parse(bitisTarihi.getText().toString() + " 00:00:00.000");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long timeDiff = (dateBas.getTime() - dateBit.getTime());
                // Gives whole days from start to end, for example a start two days before the end
                // gives 2 and a loop of three rows; an end before the start gives a negative count
                // and no day rows.
                long daysDiff = -1 * (timeDiff / (1000 * 60 * 60 * 24));

                Datalayer datalayer = new Datalayer();
                ArrayList<Map<String, String>> sqlList = new ArrayList<>();

                String baslangic = "";

                // A new entry takes the next SATIR_NO value as its group id, and an edit reuses
                // the stored row's USTID.
                if (ID == 0) {
                    rs = datalayer.getResulset("SELECT NEXT VALUE FOR SATIR_NO AS ID");
                } else {
                    rs = datalayer.getResulset("SELECT USTID AS ID FROM HATIRLATICI WHERE ID=" + ID);
                }

                while (rs.next()) {

                    // baslangic is the group id shared by every day row and every sharing row
                    // written below.
                    baslangic = rs.getString("ID");
                    if (ID != 0) {
                        // An edit replaces the whole group. Every day row and every sharing row
                        // under the USTID is deleted and written again from the form, whose
                        // share list starts from the people the note is already shared with.
                        paylasilanlariOku();
                        datalayer.saveRow("DELETE FROM HATIRLATICI WHERE USTID=" + baslangic);
                        datalayer.saveRow("DELETE FROM HATIRLATICI_PAYLASILAN WHERE USTID=" + baslangic);
                    }

                    // başlangıç ve bitiş tarihi arasındaki her gün için aynı USTID ile ayrı kayıt üretiyoruz
                    for (int i = 0; i <= daysDiff; i++) {

                        Map<String, String> sqlMap = new HashMap<>();

                        // Sets basTarih2 and bitTarih2 to day i of the range with the typed start
                        // and end times.
                        tarihSaatKontrol(dateBas, i);

                        sqlMap.put("ID", "0");
                        sqlMap.put("USTID", baslangic);
                        sqlMap.put("BASLANGIC_TARIHI", dateFormat.format(basTarih2));
                        sqlMap.put("BITIS_TARIHI", dateFormat.format(bitTarih2));
                        // The all-day flag is the same for every day row.
                        if (tamgun.isChecked()) {
                            sqlMap.put("TUMGUN", "1");
                        } else {
                            sqlMap.put("TUMGUN", "0");
                        }

                        sqlMap.put("HATIRLATICI_ETIKET", "0");
                        sqlMap.put("BASLIK", baslik.getText().toString());

                        ArrayList<String> liste = new ArrayList<>();

                        // Only the account-preset mode adds today's activity summary, and it is
                        // fetched again for each day row.
                        if (islem == 1) {
                            liste = getYapilanIslemler();
                        }

                        String islemler = "";
                        if (liste.size() > 0) {
                            // The typed description goes after the summary lines; for example two
                            // summary lines plus the description give three parts and two
                            // separators.
                            liste.add(aciklama.getText().toString());//açıklamayı en sona ekliyoruz
                            for (int k = 0; k < liste.size(); k++) {
                                islemler += liste.get(k);

                                if (k < liste.size() - 1) {
                                    // The separator splices char(13)+char(10), the carriage return
                                    // and line feed, into the value between entries; none follows
                                    // the last entry.
                                    islemler += "''+char(13)+char(10)+''";
                                }
                            }
                        }

                        // With no summary, the description alone is stored.
                        if (islemler.trim().isEmpty()) {
                            islemler = aciklama.getText().toString();
                        }

                        sqlMap.put("ACIKLAMA", islemler);
                        sqlMap.put("DURUM", "0");
                        // The current staff member is recorded as the owner of every day row.
                        sqlMap.put("PERSONEL", String.valueOf(Genel.cariPersonel));
                        if (cariID > 0) {
                            sqlMap.put("CARI", String.valueOf(cariID));
                        } else {
                            sqlMap.put("CARI", "0");
                        }
                        sqlMap.put("IS", "S");
                        sqlMap.put("TABLO", "HATIRLATICI");

                        sqlList.add(sqlMap);
                    }

                    // Adds one sharing row per chosen id, under the same group id as the day rows.
                    for (int i = 0; i < secilenPersonel.size(); i++) {
                        Map<String, String> sqlMap = new HashMap<>();
                        sqlMap.put("ID", "0");
                        sqlMap.put("USTID", baslangic);
                        sqlMap.put("HATIRLATICI", "FOREGEN_KEY");
                        sqlMap.put("PERSONEL", secilenPersonel.get(i));
                        sqlMap.put("IS", "S");
                        sqlMap.put("TABLO", "HATIRLATICI_PAYLASILAN");
                        sqlList.add(sqlMap);
                    }
                    // Day rows and sharing rows go to the server in one save call.
                    String sonuc = datalayer.save(sqlList);
                    // "E" marks a failed save. Any other result is taken as the ID of the saved
                    // record and used for the local IXDEVAN copy.
                    if (!sonuc.equals("E")) {
                        this.durum = 1;

                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();

                        // A local row already holding the returned id is removed first, so the
                        // insert below does not collide with it.
                        if (SqliteData.isFind(sqlite, "SELECT ID FROM IXDEVAN WHERE ID=" + sonuc)) {
                            sqlite.getDtb().execSQL("DELETE FROM IXDEVAN WHERE ID=" + sonuc);
                        }
                        // On an edit, the old local rows of the group are removed too.
                        if (ID != 0) {
                            sqlite.getDtb().execSQL("DELETE FROM IXDEVAN WHERE USTID=" + baslangic);
                        }

                        // One local row covers the whole range with the typed dates and times,
                        // while the server holds one row per day; the local description is the
                        // typed text only, with quotes doubled.
                        sqlite.execSQL("INSERT INTO IXDEVAN(ID, USTID, CARI, BASLANGIC_TARIHI, BITIS_TARIHI, TUMGUN, BASLIK, ACIKLAMA, DURUM) "
                                + "VALUES("
                                + sonuc + ","
                                + baslangic + ","
                                + cariID + ",'"
                                + baslangicTarihi.getText().toString() + " " + baslangicTarihiSaat.getText().toString() + "','"
                                + bitisTarihi.getText().toString() + " " + bitisTarihiSaat.getText().toString() + "',"
                                + (tamgun.isChecked() ? 1 : 0) + ",'"
                                + baslik.getText().toString().replace("'", "''") + "','"
                                + aciklama.getText().toString().replace("'", "''") + "',0"
                                + ")");

                        sqlite.disconnect();

                    } else {
                        this.durum = 0;
                    }
                }


            } catch (SQLException e) {
                // A server read failure counts as a failed save, and the user sees the connection
                // message.
                this.durum = 0;
                e.printStackTrace();
            } finally {
                Enums.resultsetKapat(rs);
            }

            // The returned value carries no outcome; durum reports it.
            return false;
        }

        /**
         * Builds day i of the range from its midnight date plus the typed hours and minutes. For
         * example, i of 1 with a start of 09:15:00 gives 09:15 on the next day.
         */
        private void tarihSaatKontrol(Date dateBas, int i) {

            Calendar cal = Calendar.getInstance();
            cal.setTime(dateBas);
            cal.add(Calendar.DATE, i);

            // The time text must start with two-digit hours and minutes at fixed positions;
            // shorter or non-numeric text throws here.
            cal.add(Calendar.HOUR, Integer.parseInt(baslangicTarihiSaat.getText().toString().trim().substring(0, 2)));
            cal.add(Calendar.MINUTE, Integer.parseInt(baslangicTarihiSaat.getText().toString().trim().substring(3, 5)));

            basTarih2 = cal.getTime();

            // A fresh calendar is used so the end time is added to the same midnight, not on top
            // of the start time.
            cal = Calendar.getInstance();
            cal.setTime(dateBas);
            cal.add(Calendar.DATE, i);

            cal.add(Calendar.HOUR, Integer.parseInt(bitisTarihiSaat.getText().toString().trim().substring(0, 2)));
            cal.add(Calendar.MINUTE, Integer.parseInt(bitisTarihiSaat.getText().toString().trim().substring(3, 5)));

            bitTarih2 = cal.getTime();
        }

        /**
         * Builds the account's activity summary for today's date, whatever dates the entry covers.
         * Each line has the form name:formatted amount.
         */
        private ArrayList<String> getYapilanIslemler() {

            Sqlite sqlite = new Sqlite();

            sqlite.connect();

            ArrayList<String> liste = new ArrayList<>();

            // Sums today's finance details for the listed operation types, grouped by type name.
            Cursor cr = sqlite.getDtb().rawQuery("SELECT FT.AD,IFNULL(SUM(FD.TUTAR),0) AS TUTAR "
                    + "FROM FINANS_DETAY FD,FINANS_ISLEM_TURU FT,FINANS F  "
                    + "WHERE F.ID=FD.FINANS AND "
                    + "FD.FINANS_ISLEM_TURU=FT.ID "
                    + "AND FT.ID IN(1,15,21,35) "
                    + "AND FD.KART_ALACAKLI=" + cariID + " "
                    + "AND DATE(F.TARIH)=DATE('" + Genel.gununTarihi() + "') "
                    + "GROUP BY FT.AD", null);

            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    // The amount is read as text and converted to BigDecimal before formatting.
                    liste.add(cr.getString(cr.getColumnIndex("AD")) + ":" + Genel.Formatla(new BigDecimal(cr.getString(cr.getColumnIndex("TUTAR")))));
                }
            }

            cr.close();

            Cursor cr2 = sqlite.getDtb().rawQuery("SELECT IFNULL(SUM(GENELTOPLAM),0) AS GENELTOPLAM FROM SIPARIS  WHERE CARI=" + cariID + " AND DATE(SIPARIS_TARIHI)=DATE('" + Genel.gununTarihi() + "') ", null);

            if (cr2.getCount() > 0) {
                while (cr2.moveToNext()) {
                    //şipariş varsa yazdırıyoruz
                    if (new BigDecimal(cr2.getString(0)).compareTo(BigDecimal.ZERO) > 0)
                        liste.add(getString(R.string.siparis) + ":" + Genel.Formatla(new BigDecimal(cr2.getString(0))));
                }
            }
            cr2.close();

            // Sums today's slips for this account, grouped by slip type name.
            Cursor cr3 = sqlite.getDtb().rawQuery("SELECT FT.AD,IFNULL(SUM(GENELTOPLAM),0) AS GENELTOPLAM "
                    + "FROM FIS F,FIS_TURU FT "
                    + "WHERE F.FIS_TURU=FT.ID AND  CARI=" + cariID + " "
                    + "AND DATE(FIS_TARIHI)=DATE('" + Genel.gununTarihi() + "') "
                    + "GROUP BY FT.AD", null);
            if (cr3.getCount() > 0) {
                while (cr3.moveToNext()) {
                    liste.add(cr3.getString(cr3.getColumnIndex("AD")) + ":" + Genel.Formatla(new BigDecimal(cr3.getString(cr3.getColumnIndex("GENELTOPLAM")))));
                }
            }
            cr3.close();

            sqlite.disconnect();

            return liste;
        }

        /**
         * Shows a success or connection-failure message from durum, closes the progress dialog,
         * and closes the screen in both cases.
         */
        protected void onPostExecute(Boolean sonuc) {

            switch (durum) {
                case 0:
                    Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                    break;
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            finish();

            super.onPostExecute(sonuc);
        }

    }

}
