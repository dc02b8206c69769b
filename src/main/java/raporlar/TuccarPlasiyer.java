/*
 * Shows a salesperson's item-level sales report with totals for a date range. The two date buttons
 * hold the range as their own text: onCreate fills them with the last seven days, and each picker
 * choice overwrites one of them and reloads. The hareketGetir task reads the button texts on the
 * UI thread and checks internet and database access. It then runs the
 * RAP_TUCCAR_PLASIYER_HESAP_DETAYI query for Genel.cariPersonel and builds a list holding a
 * header, item rows, a totals row and an income/expense row. The outcome code sonuc decides
 * whether the adapter is set or which message is shown.
 */
package raporlar;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TuccarPlasiyer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuccar_plasiyer);
        panelRenkAyar();
        DateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar ct = Calendar.getInstance();
        Calendar ct2 = Calendar.getInstance();
        String bittar, bastar;
        // The start date is seven days before the end date, which is today. Both are formatted
        // yyyy-MM-dd in the default locale.
        ct2.add(Calendar.DAY_OF_MONTH, -7);
        bittar = dt.format(ct.getTime());
        bastar = dt.format(ct2.getTime());
        ((Button) findViewById(R.id.tarih1Txt)).setText(bastar);
        ((Button) findViewById(R.id.tarih2Txt)).setText(bittar);
        new hareketGetir().execute();
    }

    private void panelRenkAyar() {
        // The helper is opened just for the color lookup and closed right after it.
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
        sqlite.disconnect();
    }

    public void tarihClick(final View v) {
        // Şu anki tarihi alalım
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // Date Picker'ı gösterelim
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same yyyy-MM-dd format as onCreate. monthOfYear is zero-based, hence the
                        // +1, and single digits get a leading zero, so day 7 of month index 0
                        // gives "07" and "01".
                        String gun = String.valueOf(dayOfMonth);
                        String ay = String.valueOf(monthOfYear+1);
                        String yil = String.valueOf(year);
                        if(gun.trim().length() == 1)
                            gun= "0" + gun;
                        if(ay.trim().length() == 1)
                            ay= "0" + ay;
                        if(yil.trim().length() == 1)
                            yil= "0" + yil;
                        String  tarih = yil + "-" + ay + "-" + gun;
                        // v is the clicked button, so the text lands on whichever date button
                        // opened the picker; the new task then reads both buttons again.
                        Button btn = (Button) v;
                        btn.setText(tarih);
                        new hareketGetir().execute();
                    }
                }
                , mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public void cikisClick(final View view) {
        finish();
    }

    public class hareketGetir extends AsyncTask<String, Void, Boolean> {
        /**
         * Rows in display order: header, items, totals, then income/expense. The list is new for
         * each task, so a reload never appends to an earlier list.
         */
        ArrayList<TuccarPlasiyerRaporuTanimlar> list = new ArrayList<TuccarPlasiyerRaporuTanimlar>();
        private SweetAlertDialog pDialog = null;
        /**
         * Outcome code: 0 for success, 1 for no internet, 2 for no database connection, 3 for a
         * query or read failure.
         */
        private int sonuc = 0;
        private String basTarih, bitTarih;

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(TuccarPlasiyer.this, 5);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(TuccarPlasiyer.this.getString(R.string.islemYapiliyor));
            pDialog.setCancelable(false);
            pDialog.show();
            // The button texts are read here on the UI thread, because doInBackground must not
            // touch views.
            basTarih = ((Button) findViewById(R.id.tarih1Txt)).getText().toString();
            bitTarih = ((Button) findViewById(R.id.tarih2Txt)).getText().toString();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The checks run in order, so a missing internet connection is reported before the
            // database is tried.
            boolean baglantiVarMi = Genel.internetBaglantisiVarmi(TuccarPlasiyer.this);
            if (!baglantiVarMi) {
                sonuc = 1;
                return false;
            }
            boolean dbBaglantiVarmi = Genel.dbBaglantiVarmi();
            if (!dbBaglantiVarmi) {
                sonuc = 2;
                return false;
            }

            BigDecimal toplam = BigDecimal.ZERO, maliyet = BigDecimal.ZERO, karTutar = BigDecimal.ZERO, masrafToplam= BigDecimal.ZERO;
            ResultSet rs = null;
            try {
                Datalayer dl = new Datalayer();
                Map<String, String> parametreler = new HashMap<String, String>();
                parametreler.put("BASTARIH", basTarih);
                // The time suffix stretches the end bound to the last moment of that day, turning
                // "yyyy-MM-dd" into "yyyy-MM-dd 23:59:59.997", so sales on the end day are
                // included.
                parametreler.put("BITTARIH", bitTarih + " 23:59:59.997");
                parametreler.put("Plasiyer", String.valueOf(Genel.cariPersonel));
                rs = dl.getResulset("RAP_TUCCAR_PLASIYER_HESAP_DETAYI", parametreler);
                // Header marker row with id -1 and no values; the adapter draws the column titles
                // for it.
                list.add(new TuccarPlasiyerRaporuTanimlar(-1));
                while (rs.next()) {
                    BigDecimal tutar = rs.getBigDecimal("TUTAR");
                    BigDecimal altToplam = rs.getBigDecimal("MALIYET");
                    BigDecimal altKarTutar = rs.getBigDecimal("KAR_TUTAR");
                    BigDecimal masraf = rs.getBigDecimal("MASRAF");
                    list.add(new TuccarPlasiyerRaporuTanimlar(rs.getLong("ID"), rs.getString("KOD"), rs.getString("AD"), rs.getString("STOK_GRUP"), rs.getString("SATIS_TIPI"), rs.getBigDecimal("MIKTAR"), tutar, altToplam, altKarTutar, rs.getBigDecimal("KAR_ORAN"), masraf, rs.getBigDecimal("HAKEDIS")));
                    // Running sums for the totals rows. A null amount makes BigDecimal.add throw,
                    // which ends the task with sonuc 3.
                    toplam = toplam.add(tutar);
                    maliyet = maliyet.add(altToplam);
                    karTutar = karTutar.add(altKarTutar);
                    masrafToplam = masrafToplam.add(masraf);
                }
                BigDecimal karYuzde = BigDecimal.ZERO;
                try {
                    // Profit as a ratio of cost, at 8 decimals with half-down rounding, then
                    // scaled by Genel.YUZ; profit 25 on cost 200 gives 0.12500000 before scaling.
                    // Zero cost throws ArithmeticException, which is swallowed, so karYuzde stays
                    // zero.
                    karYuzde = karTutar.divide(maliyet, 8, BigDecimal.ROUND_HALF_DOWN).multiply(Genel.YUZ);
                } catch (Exception ex) {
                }
                list.add(new TuccarPlasiyerRaporuTanimlar(0, toplam, maliyet, karTutar, karYuzde));
                // The summary row reuses the amount slots: income is the profit total, expense is
                // the summed MASRAF, and the third slot is their difference, so profit 300 and
                // expense 120 give 180.
                list.add(new TuccarPlasiyerRaporuTanimlar(1, karTutar, masrafToplam, karTutar.subtract(masrafToplam)));
            } catch (Exception ex) {
                sonuc = 3;
                Log.e("TuccarPlasiyer", ex.getMessage());
            } finally {
                Enums.resultsetKapat(rs);
            }
            // Returns true on every path after the checks; the outcome lives in sonuc, which
            // onPostExecute checks instead of result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (sonuc == 0)
                ((ListView) findViewById(R.id.lstPlasiyer)).setAdapter(new TuccarPlasiyerRaporuAdapter(TuccarPlasiyer.this, list));
            else if (sonuc == 1)
                Genel.mesajVer(getString(R.string.internetBaglantisiYok), TuccarPlasiyer.this);
            else if (sonuc == 2)
                Genel.mesajVer(getString(R.string.baglantiSaglanamadi), TuccarPlasiyer.this);
            else
                Genel.mesajVer(getString(R.string.bilinmeyenHataOlustu), TuccarPlasiyer.this);
            // Closed on every outcome.
            pDialog.cancel();
        }
    }
}
