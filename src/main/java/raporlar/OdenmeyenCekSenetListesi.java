/*
 * Shows unpaid cheques and notes due up to a cutoff date, read from the stored procedure
 * AS_CEK_LISTESI. The cutoff lives in the tarih view: its text is the shown form and its tag is
 * the form sent to the query, so init must set both before onCreate starts the first load. Each
 * load runs odenmemisCekSenetleriGetir, which maps result rows to OdenmemisCekSenet items off the
 * main thread and swaps the list adapter when done. Picking a new date in tarihClick starts a
 * fresh load.
 */
package raporlar;

import Class.IRapor;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytavex.araclasatis.R;

import data.Datalayer;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;

public class OdenmeyenCekSenetListesi extends AppCompatActivity implements IRapor{

    TextView tarih;
    ListView lstOdenmemisler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_odenmeyen_cek_senet_listesi);

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        panelRenkAyarla();

        init();

        new odenmemisCekSenetleriGetir().execute();
    }

    private void panelRenkAyarla() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    private void init() {
        tarih = (TextView) findViewById(R.id.tarih);
        lstOdenmemisler = (ListView) findViewById(R.id.lstOdenmemisler);
        // Text and tag come from two different Genel helpers, and doInBackground reads only the
        // tag; a null tag would make toString throw inside the task, and the load would end as a
        // failure with the error toast.
        tarih.setText(Genel.birAySonrasiDuz());
        tarih.setTag(Genel.birAySonrasi());
    }

    @Override
    public void cikisClick(View view) {
        finish();
    }

    @Override
    public void tarihClick(final View v) {
        // The picker opens on today's date, not on the current cutoff.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String day = String.valueOf(dayOfMonth);
                        // DatePicker months are zero-based, so monthOfYear 2 becomes "3" and,
                        // after padding, "03"; dayOfMonth 5 becomes "05".
                        String month = String.valueOf(monthOfYear + 1);
                        String yil = String.valueOf(year);

                        if (day.trim().length() == 1)
                            day = "0" + day;
                        if (month.trim().length() == 1)
                            month = "0" + month;

                        if (yil.trim().length() == 1)
                            yil = "0" + yil;

                        ((Button) v).setText(day + "-" + month + "-" + yil);
                        // The tag gets year-month-day order because the query appends a time to it
                        // as the @VADE bound, while the button text shows day-month-year.
                        v.setTag(yil + "-" + month + "-" + day);
                        // An AsyncTask can run only once, so every reload needs a new instance.
                        new odenmemisCekSenetleriGetir().execute();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private class odenmemisCekSenetleriGetir extends AsyncTask<String,Void,Boolean> {

        /**
         * Each task creates its own dialog. It cannot be cancelled, so it blocks input until
         * onPostExecute dismisses it.
         */
        private ProgressDialog dialog = new ProgressDialog(OdenmeyenCekSenetListesi.this);
        ArrayList<OdenmemisCekSenet> cekSenetler;
        OdenmemisCekSenetAdapter adapter=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage(getString(R.string.lutfenBekleyin));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            cekSenetler = new ArrayList<OdenmemisCekSenet>();
            OdenmemisCekSenet odenmemisDesinlerItem;

            Datalayer dtl = new Datalayer();
            ResultSet rs = null;
            try {
                // The cutoff is extended to 23:59:59 so items due on the chosen day itself are
                // included.
                rs = dtl.getResulset("EXEC AS_CEK_LISTESI @ROOT=" + Genel.calisilanRoot + ",@VADE='" + tarih.getTag().toString() + " 23:59:59'");
                if (rs != null) {
                    while (rs.next()) {
                        odenmemisDesinlerItem = new OdenmemisCekSenet();
                        odenmemisDesinlerItem.setBelgeTuru(rs.getString("BELGE"));
                        odenmemisDesinlerItem.setCari(rs.getString("CARI"));
                        // No id column is read, so every item gets 0.
                        odenmemisDesinlerItem.setId(0L);
                        odenmemisDesinlerItem.setSahibi(rs.getString("SAHIBI"));
                        odenmemisDesinlerItem.setTutar(rs.getBigDecimal("TUTAR"));
                        odenmemisDesinlerItem.setVade(rs.getString("VADE"));
                        odenmemisDesinlerItem.setKalanGun(rs.getInt("GUN"));
                        cekSenetler.add(odenmemisDesinlerItem);
                    }
                } else {
                    // getResulset returns null when the query fails or the connection is lost.
                    return false;
                }

            } catch (Exception ex){
                ex.printStackTrace();
                return false;
            } finally {
                // Runs on success and on both failure paths. Rows are already copied into
                // cekSenetler by then, so closing the result set does not affect the adapter built
                // below.
                Enums.resultsetKapat(rs);
            }

            // Reached only on success, so after a failure adapter stays null.
            adapter = new OdenmemisCekSenetAdapter(OdenmeyenCekSenetListesi.this,cekSenetler);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            // Set even on failure, when adapter is null, which empties the list rather than
            // leaving earlier rows beside the error toast.
            lstOdenmemisler.setAdapter(adapter);
            if (!aBoolean) {
                Toast.makeText(OdenmeyenCekSenetListesi.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(aBoolean);
        }
    }
}
