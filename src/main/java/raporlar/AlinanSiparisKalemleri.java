/*
 * Shows a report of order lines grouped by order, for a date range the user can change. onCreate
 * puts the first day of the current year and today on the two date buttons and starts the
 * merkezdenAl task. That task runs a stored procedure in the background and builds one flat list
 * of rows for each new order: a heading row, then a column-caption row, then one row per line. On
 * the UI thread it gives the list to AlinanSiparisKalemleriAdapter. tarihClick writes the picked
 * date onto the tapped button and runs a fresh task with both buttons' current text.
 */
package raporlar;

import Utils.Enums;
import Utils.Genel;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytavex.araclasatis.R;

import data.Datalayer;

import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AlinanSiparisKalemleri extends AppCompatActivity

{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alinan_siparis_kalemleri);
        // getSupportActionBar can return null when the theme has no action bar, so it is checked
        // before hide().
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        panelRenkAyarla();

        // The dd-MM-yyyy pattern matches the text tarihClick writes, so
        // Genel.tarihDuzeltSetYMDTireli always gets button text in the same shape, whether it came
        // from here or from the picker.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String baslangicTar = "01-01-" + Genel.gununTarihiYil();
        String bitisTar = df.format(Calendar.getInstance().getTime());

        ((Button)findViewById(R.id.tarih1Txt)).setText(baslangicTar);
        ((Button)findViewById(R.id.tarih2Txt)).setText(bitisTar);

        // An AsyncTask instance can run only once, so every load builds a new merkezdenAl.
        new merkezdenAl(Genel.tarihDuzeltSetYMDTireli(baslangicTar),
                Genel.tarihDuzeltSetYMDTireli(bitisTar)).execute();
    }


    private void panelRenkAyarla() {
        View ly = findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(ly);
    }

    public void cikisClick(View v) {
        finish();
    }

    /**
     * items is the flat row list handed to the adapter. siparis keeps the order ids that already
     * have a heading. Line rows are added in result-set order, so a line appears under its own
     * order's heading only when the procedure returns that order's rows one after another.
     */
    private class merkezdenAl extends AsyncTask<String, Void, Boolean> {

        private ArrayList<AlinanSiparisKalemleriTanimlari> items;
        private ArrayList<Long> siparis;
        /**
         * The dialog is created in onPreExecute and dismissed in onPostExecute. Both run on the UI
         * thread.
         */
        private ProgressDialog dialog = null;
        private String bastar, bittar;

        merkezdenAl(String BasTar, String BitTar) {
            items = new ArrayList<>();
            siparis = new ArrayList<>();
            this.bastar = BasTar;
            this.bittar = BitTar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AlinanSiparisKalemleri.this);
            dialog.setMessage(getString(R.string.lutfenBekleyin));
            // The dialog is not cancelable, so the user cannot dismiss it while the query runs.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            ResultSet rs = null;

            try {
                Datalayer db = new Datalayer();
                // " 23:59" is added to the end date so that rows from any time on the last day
                // fall inside the range. FisTuru is fixed at 2, and Personel comes from
                // Genel.cariPersonel.
                rs = db.getResulset("EXEC RAP_SIPARIS_KALEM_LISTESI @BASTARIH='" + bastar + "',@BITTARIH='" +
                        bittar + " 23:59',@FisTuru=2,@Personel='" + Genel.cariPersonel + "'");

                if (rs != null) {
                    while (rs.next()) {

                        boolean varmi = false;

                        // This is a linear search over the ids already seen. The stored Long is
                        // unboxed, so values are compared as numbers, not as object references.
                        for (int i = 0; i < siparis.size(); i++) {
                            if (siparis.get(i) == rs.getLong("SIPARIS")) {
                                varmi = true;
                                break;
                            }
                        }
                        // The first row of an unseen order adds two rows: a heading with date,
                        // document number, account name, approval flag and grand total, then a
                        // caption row that sets only id and type.
                        if (!varmi) {
                            items.add(new AlinanSiparisKalemleriTanimlari(0, Enums.siparisRaporuBaslik,
                                    rs.getString("SIPARIS_TARIHI"), rs.getString("BELGENO"), rs.getString("CARI_AD"),
                                    rs.getInt("ONAYLI"), rs.getBigDecimal("GENELTOPLAM")));

                            items.add(new AlinanSiparisKalemleriTanimlari(0, Enums.siparisRaporuSatirBaslik));

                            siparis.add(rs.getLong("SIPARIS"));
                        }

                        // Every result row adds a line row, including the row that just produced a
                        // heading.
                        items.add(new AlinanSiparisKalemleriTanimlari(0, Enums.siparisRaporuSatir, rs.getString("STOK_KOD"), rs.getString("STOK_AD"), rs.getBigDecimal("MIKTAR_FIS"), rs.getBigDecimal("TESLIM"),
                                rs.getBigDecimal("KALAN"), rs.getString("STOK_BIRIM"), rs.getBigDecimal("FIYAT"), rs.getString("ISKONTO"), rs.getBigDecimal("DAHIL_NET_TUTAR")));
                    }
                }

            } catch (Exception ex) {
                // After an exception, items keeps the rows added before the failure, and that
                // partial list is still shown.
                ex.printStackTrace();
            } finally {
                // This runs on success and on failure, so the result set is passed to
                // Enums.resultsetKapat either way, even when it is null.
                Enums.resultsetKapat(rs);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Each run sets a new adapter on the list, which replaces the rows from the previous
            // range.
            ListView lst = (ListView) findViewById(R.id.lstSiparisler);
            final AlinanSiparisKalemleriAdapter adp = new AlinanSiparisKalemleriAdapter(AlinanSiparisKalemleri.this, items);
            lst.setAdapter(adp);
            dialog.dismiss();
        }
    }

    /**
     * v is the date button that was tapped. The picker always opens on today's date, not on the
     * date shown on the button.
     */
    public void tarihClick(final View v) {

        int day, month, year;
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                String tamTarih = "";
                String gun = String.valueOf(dayOfMonth);
                String ay = String.valueOf((monthOfYear + 1));
                String yil = String.valueOf(year);

                // Single digits get a leading zero to keep the dd-MM-yyyy shape. For example, day
                // 5 becomes "05".
                if (gun.trim().length() == 1) gun = "0" + gun;
                if (ay.trim().length() == 1) ay = "0" + ay;
                if (yil.trim().length() == 1) yil = "0" + yil;

                tamTarih = gun + "-" + ay + "-" + yil;

                ((Button) v).setText(tamTarih);

                // Both buttons are read after the tapped one is updated, so the new task gets the
                // new date plus the other button's unchanged date.
                String bastar = ((TextView)findViewById(R.id.tarih1Txt)).getText().toString();
                String bittar = ((TextView)findViewById(R.id.tarih2Txt)).getText().toString();

                ((Button)findViewById(R.id.tarih1Txt)).setText(bastar);
                ((Button)findViewById(R.id.tarih2Txt)).setText(bittar);

                (new merkezdenAl(Genel.tarihDuzeltSetYMDTireli(bastar),
                        Genel.tarihDuzeltSetYMDTireli(bittar))).execute();
            }
        }, year, month, day);
        dpd.show();
    }
}
