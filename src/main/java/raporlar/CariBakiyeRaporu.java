/*
 * Shows a report of active customer account balances. A background task reads the accounts from
 * the local SQLite database and adds a computed balance to each stored tracking balance. It keeps
 * the rows that pass the chosen filter, sorts them, and fills a list plus a total line. A modal
 * dialog lets the user pick the filter and sort order; its choices are staged in temporary fields
 * and are only committed, followed by a fresh reload, when OK is pressed. The task reads the
 * committed filtrelemeTuru and cariSiralamaTuru fields while it filters and sorts, so each reload
 * uses the settings in force when it runs.
 */
package raporlar;

import Utils.Genel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CariBakiyeRaporu extends AppCompatActivity {
    /**
     * Committed filter and sort choices, stored as the int codes of the enums below and read by
     * listele; the Temp twins hold the choices being edited in the open dialog, so cancelling
     * leaves these untouched.
     */
    private int filtrelemeTuru = FILTRELEME_TURU.TUM_CARILER.value();
    private int filtrelemeTuruTemp = FILTRELEME_TURU.TUM_CARILER.value();
    private int cariSiralamaTuru = SIRALAMA_TURU.BAKIYEYE_GORE.value();
    private int cariSiralamaTuruTemp = SIRALAMA_TURU.BAKIYEYE_GORE.value();
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_bakiye_raporu);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Panel colours come from settings read through their own short-lived database connection,
        // separate from the one the loading task opens.
        panelRenkAyarla();
        // The first load uses the defaults: all accounts, sorted by balance.
        new listele().execute();
    }
    /**
     * Opens a connection, lets Genel.panelRenkAyar style the top and bottom panels with it, then
     * closes it; the connection must stay open across both calls.
     */
    private void panelRenkAyarla() {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(sqlite, findViewById(R.id.altpanel));
        sqlite.disconnect();
    }
    public void cikisClick(View v){
        finish();
    }
    /**
     * Builds and shows the filter and sort dialog. The radio buttons are pre-checked from the
     * committed settings before any listener is attached, so that first check does not write to
     * the Temp fields. Afterwards each listener writes its code into a Temp field only when its
     * button becomes checked, and ignores the unchecking of the previous one.
     */
    public void filtreleClick(View v) {
            try {
                // Disabled so a second tap cannot open another dialog; both dialog buttons
                // re-enable it, and setCancelable(false) below means only those buttons can close
                // the dialog.
                findViewById(R.id.cariFiltreButon).setEnabled(false);
                final View view = LayoutInflater.from(this).inflate(R.layout.activity_cari_filtre, null);
                RadioButton siralamaBakiye, siralamaAd, siralamaKod, tumKart, borcluKart, alacakliKart, bakiyeVerenKart;
                siralamaBakiye = view.findViewById(R.id.radioButonCariSiralaBakiye);
                siralamaAd = view.findViewById(R.id.radioButonCariSiralaAd);
                siralamaKod = view.findViewById(R.id.radioButonCariSiralaKod);
                tumKart = view.findViewById(R.id.radioButonCariListelemeTumKart);
                borcluKart = view.findViewById(R.id.radioButonCariListelemeBorcluKart);
                alacakliKart = view.findViewById(R.id.radioButonCariListelemeAlacakliKart);
                bakiyeVerenKart = view.findViewById(R.id.radioButonCariListelemeBakiyeVerenKart);
                siralamaBakiye.setTextSize(15);
                siralamaAd.setTextSize(15);
                siralamaKod.setTextSize(15);
                tumKart.setTextSize(15);
                borcluKart.setTextSize(15);
                alacakliKart.setTextSize(15);
                bakiyeVerenKart.setTextSize(15);
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getString(R.string.cariListelemeturu));

                alertDialogBuilder.setView(view);
                alertDialogBuilder.setCancelable(false);
                // The Temp copies restart from the committed values each time, so a choice made in
                // an earlier cancelled dialog is not carried over. Example: with ADA_GORE
                // committed, the user taps the code option and then cancels; the next dialog again
                // opens with the name option checked.
                cariSiralamaTuruTemp = cariSiralamaTuru;
                filtrelemeTuruTemp = filtrelemeTuru;
                // Any sort code other than name or code falls back to checking the balance option;
                // likewise any filter code not matched below checks the all-accounts option.
                if (cariSiralamaTuru == SIRALAMA_TURU.ADA_GORE.value())
                    siralamaAd.setChecked(true);
                else if (cariSiralamaTuru == SIRALAMA_TURU.KODA_GORE.value())
                    siralamaKod.setChecked(true);
                else
                    siralamaBakiye.setChecked(true);

                if (filtrelemeTuru == FILTRELEME_TURU.BORCLU_CARILER.value())
                    borcluKart.setChecked(true);
                else if (filtrelemeTuru == FILTRELEME_TURU.ALACAKLI_CARILER.value())
                    alacakliKart.setChecked(true);
                else if (filtrelemeTuru == FILTRELEME_TURU.BAKIYE_VEREN_CARILER.value())
                    bakiyeVerenKart.setChecked(true);
                else
                    tumKart.setChecked(true);

                // OK commits both Temp values and starts a new listele task, which rereads the
                // database rather than re-sorting the list already shown.
                alertDialogBuilder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        findViewById(R.id.cariFiltreButon).setEnabled(true);
                        cariSiralamaTuru = cariSiralamaTuruTemp;
                        filtrelemeTuru = filtrelemeTuruTemp;
                        new listele().execute();
                        dialogInterface.dismiss();
                    }
                });

                // Cancel discards the staged choices simply by not copying them back.
                alertDialogBuilder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        findViewById(R.id.cariFiltreButon).setEnabled(true);
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (alertDialog.getWindow() != null) {
                    WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.x = 100;
                    params.y = 100;
                }
                alertDialog.show();
                siralamaBakiye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b)
                            cariSiralamaTuruTemp = SIRALAMA_TURU.BAKIYEYE_GORE.value();
                    }
                });
                siralamaAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b)
                            cariSiralamaTuruTemp = SIRALAMA_TURU.ADA_GORE.value();
                    }
                });
                siralamaKod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b)
                            cariSiralamaTuruTemp = SIRALAMA_TURU.KODA_GORE.value();
                    }
                });
                tumKart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b)
                            filtrelemeTuruTemp = FILTRELEME_TURU.TUM_CARILER.value();
                    }
                });
                borcluKart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b)
                            filtrelemeTuruTemp = FILTRELEME_TURU.BORCLU_CARILER.value();
                    }
                });
                alacakliKart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b)
                            filtrelemeTuruTemp = FILTRELEME_TURU.ALACAKLI_CARILER.value();
                    }
                });
                bakiyeVerenKart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b)
                            filtrelemeTuruTemp = FILTRELEME_TURU.BAKIYE_VEREN_CARILER.value();
                    }
                });
            } catch (Exception ex) {
                // Failures while building the dialog are only logged; an exception with no message
                // logs an empty string instead of null.
                Log.e("Hata CariBakiyeRaporu", (ex.getMessage() == null ? "" : ex.getMessage()));
            }
        }
    /**
     * Sort orders; value() gives the int code stored in cariSiralamaTuru and compared in the
     * comparator.
     */
    public enum SIRALAMA_TURU {
        BAKIYEYE_GORE(0),
        ADA_GORE(1),
        KODA_GORE(2);
        private int cariSiralamaTuru;

        SIRALAMA_TURU(int i) {
            this.cariSiralamaTuru = i;
        }

        public int value() {
            return cariSiralamaTuru;
        }

    }
    /**
     * Filter choices; value() gives the int code stored in filtrelemeTuru. BORCLU keeps balances
     * above Genel.SIFIR, ALACAKLI keeps those below it, and BAKIYE_VEREN keeps any not equal to
     * it.
     */
    public enum FILTRELEME_TURU {
        TUM_CARILER(0),
        BORCLU_CARILER(1),
        ALACAKLI_CARILER(2),
        BAKIYE_VEREN_CARILER(3);
        private int filtrelemeTuru;

        FILTRELEME_TURU(int i) {
            this.filtrelemeTuru = i;
        }

        public int value() {
            return filtrelemeTuru;
        }

    }
    /**
     * Background loader; each run uses a fresh instance, so list and bakiyeToplam start empty and
     * zero. doInBackground builds and sorts the rows off the UI thread, and onPostExecute hands
     * them to the list view and total label on the UI thread.
     */
    private class listele extends AsyncTask<String, Void,  Boolean> {
        ArrayList<CariBakiyeRaporuTanimlar> list=new ArrayList<>();
        /**
         * Sum of the balances of only the rows that passed the filter, not of every account read.
         */
        BigDecimal bakiyeToplam = BigDecimal.ZERO;
        private SweetAlertDialog pDialog=null;
        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(CariBakiyeRaporu.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.cariBakiyeleriAliniyor));
            // Not cancellable, so the screen stays blocked until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... strings) {
            list.clear();
            Sqlite sqlite=new Sqlite();sqlite.connect();
            String sorgu="";
            // A positive Genel.calisilanRoot restricts the accounts to those linked to that root
            // through CARI_ROOT_CARI; otherwise all active accounts are read. The root id is
            // concatenated into the SQL as a number.
            if (Genel.calisilanRoot > 0)
                sorgu = "SELECT CARI.ID,CARI.KOD,CARI.AD,IFNULL(CARI_BAKIYE_LISTE.TAKIP_BAKIYE,0) AS TAKIP_BAKIYE "
                        + "FROM CARI "
                        + "LEFT JOIN CARI_BAKIYE_LISTE ON CARI.ID=CARI_BAKIYE_LISTE.ID "
                        + "INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI = CARI.ID "
                        + "LEFT JOIN RUT_ISLEM ON RUT_ISLEM.CARI=CARI.ID "
                        + "WHERE CARI.AKTIF=1 AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot + " "
                        + "GROUP BY CARI.ID, CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD";
            else
                sorgu = "SELECT CARI.ID,CARI.KOD,CARI.AD,IFNULL(CARI_BAKIYE_LISTE.TAKIP_BAKIYE,0) AS TAKIP_BAKIYE "
                        + "FROM CARI "
                        + "LEFT OUTER JOIN CARI_BAKIYE_LISTE ON CARI.ID=CARI_BAKIYE_LISTE.ID "
                        + "LEFT JOIN RUT_ISLEM ON RUT_ISLEM.CARI=CARI.ID "
                        + "WHERE CARI.AKTIF=1  "
                        + "GROUP BY CARI.ID, CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD";
            // Grouping is by account and CARI_TAKIP_DOVIZ_AD, so an account with balance rows
            // under several values of that column yields one result row per value, and each
            // becomes its own list entry. IFNULL gives 0 when an account has no balance row at
            // all. The RUT_ISLEM join adds no columns, and the grouping collapses the duplicate
            // rows it would create.
            Cursor cr = sqlite.getDtb().rawQuery(sorgu, null);
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    long id = cr.getLong(cr.getColumnIndex("ID"));
                    // The stored tracking balance is read as text so BigDecimal keeps its exact
                    // decimal digits. The balance Genel.CariBakiye computes for the account up to
                    // the current date and time is then added to it.
                    BigDecimal takipBakiye=new BigDecimal(cr.getString(cr.getColumnIndex("TAKIP_BAKIYE")));
                    BigDecimal hesaplananBakiye=Genel.CariBakiye(sqlite,id,Genel.gununTarihiSaatli(),false);
                    takipBakiye=takipBakiye.add(hesaplananBakiye);
                    // Filtering happens here, per row, using the committed filtrelemeTuru. Example
                    // with combined balances 100, -40 and 0: TUM keeps all three, totalling 60;
                    // BORCLU keeps 100; ALACAKLI keeps -40; BAKIYE_VEREN keeps 100 and -40,
                    // totalling 60.
                    if(filtrelemeTuru==FILTRELEME_TURU.TUM_CARILER.value()) {
                        list.add(new CariBakiyeRaporuTanimlar(id, cr.getString(cr.getColumnIndex("AD")), cr.getString(cr.getColumnIndex("KOD")), takipBakiye));
                        bakiyeToplam = bakiyeToplam.add(takipBakiye);
                    }else if (filtrelemeTuru==FILTRELEME_TURU.BORCLU_CARILER.value()){
                        if (takipBakiye.compareTo(Genel.SIFIR)>0){
                            list.add(new CariBakiyeRaporuTanimlar(id, cr.getString(cr.getColumnIndex("AD")), cr.getString(cr.getColumnIndex("KOD")), takipBakiye));
                            bakiyeToplam = bakiyeToplam.add(takipBakiye);
                        }
                    }else if (filtrelemeTuru==FILTRELEME_TURU.ALACAKLI_CARILER.value()){
                        if (takipBakiye.compareTo(Genel.SIFIR)<0){
                            list.add(new CariBakiyeRaporuTanimlar(id, cr.getString(cr.getColumnIndex("AD")), cr.getString(cr.getColumnIndex("KOD")), takipBakiye));
                            bakiyeToplam = bakiyeToplam.add(takipBakiye);
                        }
                    }else if (filtrelemeTuru==FILTRELEME_TURU.BAKIYE_VEREN_CARILER.value()){
                        if (takipBakiye.compareTo(Genel.SIFIR)!=0){
                            list.add(new CariBakiyeRaporuTanimlar(id, cr.getString(cr.getColumnIndex("AD")), cr.getString(cr.getColumnIndex("KOD")), takipBakiye));
                            bakiyeToplam = bakiyeToplam.add(takipBakiye);
                        }
                    }

                }
            }
            // The cursor and connection are closed before sorting because the sort needs only the
            // in-memory list.
            cr.close();
            sqlite.disconnect();
            // Sorts ascending by the committed key: balance by BigDecimal.compareTo, which ignores
            // scale so 1.0 and 1.00 tie, and name or code by String.compareTo, which is
            // case-sensitive and orders by character code. Equal keys return 0, and
            // Collections.sort is stable, so ties keep the query's row order. Example by balance:
            // -40, 0, 100.
            Collections.sort(list, new Comparator<CariBakiyeRaporuTanimlar>() {
                @Override
                public int compare(CariBakiyeRaporuTanimlar cariBakiyeRaporuTanimlar, CariBakiyeRaporuTanimlar t1) {
                    if (cariSiralamaTuru == SIRALAMA_TURU.BAKIYEYE_GORE.value()){
                        if (cariBakiyeRaporuTanimlar.getBakiye().compareTo(t1.getBakiye()) > 0)
                            return 1;
                        else if (cariBakiyeRaporuTanimlar.getBakiye().compareTo(t1.getBakiye()) < 0)
                            return -1;
                    }else if(cariSiralamaTuru==SIRALAMA_TURU.ADA_GORE.value()){
                        if (cariBakiyeRaporuTanimlar.getAd().compareTo(t1.getAd()) > 0)
                            return 1;
                        else if (cariBakiyeRaporuTanimlar.getAd().compareTo(t1.getAd()) < 0)
                            return -1;
                    }else if(cariSiralamaTuru==SIRALAMA_TURU.KODA_GORE.value()){
                        if (cariBakiyeRaporuTanimlar.getKod().compareTo(t1.getKod()) > 0)
                            return 1;
                        else if (cariBakiyeRaporuTanimlar.getKod().compareTo(t1.getKod()) < 0)
                            return -1;
                    }
                    return 0;
                }
            });

            return  null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the UI thread. It replaces the list adapter with a new one over the sorted
            // rows and writes the label as the total-balance text, " : " and the formatted sum. It
            // then closes the progress dialog.
            super.onPostExecute(aBoolean);
            ((ListView)findViewById(R.id.cariBakiyeLst)).setAdapter(new CariBakiyeRaporuAdapter(CariBakiyeRaporu.this,list));
            ((TextView)findViewById(R.id.bakiyeToplam)).setText(getString(R.string.toplamBakiye).concat(" : ").concat(Genel.Formatla(bakiyeToplam)));
            pDialog.cancel();
        }

    }
}
