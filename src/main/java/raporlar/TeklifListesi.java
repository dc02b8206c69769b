/*
 * Lists the offers received in a chosen date range and opens the detail lines of a tapped one. The
 * teklifleriGetir task runs the AS_ALINAN_TEKLIFLER query, passing BASTAR and BITTAR from the
 * bastar and bittar fields. The query returns one row per detail line, and the task builds one
 * header per distinct SIPARIS value plus the full detail list. Each date pick updates the matching
 * field and button and starts a fresh load. A tap filters the detail list down to the tapped order
 * and passes it, with the order and its customer name, to the detail screen through static fields
 * of Genel.
 */
package raporlar;

import Utils.Enums;
import Utils.Genel;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cari.CariBekleyenSiparislerDetay;
import cari.CariBekleyenler;
import cari.CariBekleyenlerAdapter;
import cari.CariBekleyenlerDetay;
import cari.CariBekleyenlerDetayAdapter;

import com.sytavex.araclasatis.R;

import data.Datalayer;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TeklifListesi extends AppCompatActivity {
    ListView listViewBekleyenler;
    /**
     * Headers shown in the list view, one per distinct order id from the last successful load.
     */
    ArrayList<CariBekleyenler> list = new ArrayList<>();
    /**
     * Every detail row of the last load, for all orders; a tap filters it by order id.
     */
    ArrayList<CariBekleyenlerDetay> listDetay = new ArrayList<CariBekleyenlerDetay>();
    /**
     * Detail rows of the tapped order only; it is cleared and refilled on each tap, and the detail
     * adapter is built over this same list object.
     */
    ArrayList<CariBekleyenlerDetay> listDetaySiparisBazli = new ArrayList<CariBekleyenlerDetay>();
    /**
     * Range bounds passed to the query. They hold the value from Genel.gununTarihi or the picker's
     * yyyy-MM-dd text, while the buttons show a separate display form.
     */
    String bastar = "";
    String bittar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teklif_listesi);

        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();

        panelRenkAyarla();
        listViewBekleyenler =  findViewById(R.id.lstBekleyenler);
        listViewBekleyenler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition returns the header from the adapter's list, so this is the
                // order the user tapped.
                CariBekleyenler siparis = (CariBekleyenler)adapterView.getItemAtPosition(i);
                Genel.secilenSiparis = siparis;
                Genel.cariAd = siparis.getCari();
                // Cleared first so lines from a previously tapped order do not stay in the list.
                listDetaySiparisBazli.clear();
                // Linear scan over all loaded detail rows; only rows whose order id equals the
                // tapped header's id are copied, so an order with no matching rows opens an empty
                // detail screen.
                for (int a = 0; a < listDetay.size(); a++) {
                    CariBekleyenlerDetay detg = listDetay.get(a);
                    if(siparis.getId() == detg.getSiparis()) {
                        listDetaySiparisBazli.add(new CariBekleyenlerDetay(detg.getId(), detg.getSiparis(), detg.getStok(), detg.getKod(), detg.getAd(), detg.getMiktar(), detg.getTeslim(), detg.getKalan(), detg.getBirim(),0));
                    }
                }

                // The detail screen reads its adapter from this static field, so the field has to
                // be set before startActivity.
                Genel.cariBekleyenSiparislerDetayAdapter = new CariBekleyenlerDetayAdapter(TeklifListesi.this, listDetaySiparisBazli);
                Intent intent = new Intent(TeklifListesi.this, CariBekleyenSiparislerDetay.class);
                startActivity(intent);
            }
        });
        ((Button)findViewById(R.id.tarih1Txt)).setText(Genel.gununTarihiDuz());
        ((Button)findViewById(R.id.tarih2Txt)).setText(Genel.gununTarihiDuz());
        // Both bounds start at today, so the first load covers a single day.
        bastar = Genel.gununTarihi();
        bittar = Genel.gununTarihi();
        // The load starts right away with today's range.
        new teklifleriGetir().execute();
    }

    private void panelRenkAyarla(){
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }
    public void basTarClick(final View view) {
        tarihSec(0);
    }
    public void bitTarClick(final View view) {
        tarihSec(1);
    }
    public void cikisClick(final View view) {
        finish();
    }
    /**
     * islem 0 sets the start date and its button; any other value sets the end date and its
     * button.
     */
    private void tarihSec(int islem){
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
                        // Builds yyyy-MM-dd text. monthOfYear is zero-based, so it gets +1, and
                        // one-digit parts get a leading zero; day 5 of month index 2 gives day
                        // "05" and month "03".
                        String gun = String.valueOf(dayOfMonth);
                        String ay = String.valueOf(monthOfYear+1);
                        String yil = String.valueOf(year);
                        if(gun.trim().length() == 1) gun= "0" + gun;
                        if(ay.trim().length() == 1) ay= "0" + ay;
                        if(yil.trim().length() == 1) yil= "0" + yil;
                        String  tarih = yil + "-" + ay + "-" + gun;
                        if(islem==0){
                            ((Button)TeklifListesi.this.findViewById(R.id.tarih1Txt)).setText(Genel.tarihDuzeltSetDMYNoktali(tarih));
                            bastar = tarih;
                        }else {
                            ((Button)TeklifListesi.this.findViewById(R.id.tarih2Txt)).setText(Genel.tarihDuzeltSetDMYNoktali(tarih));
                            bittar = tarih;
                        }
                        // Each pick reloads at once with the new bound and the other bound
                        // unchanged.
                        new teklifleriGetir().execute();
                    }
                }
                , mYear, mMonth, mDay);
        datePickerDialog.show();

    }
    /**
     * Each execute uses a new instance, so the progress dialog and fisList start empty for every
     * load.
     */
    private class teklifleriGetir extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = null;
        /**
         * Order ids that already have a header in this load, so each order gets only one header
         * even when its rows are not adjacent.
         */
        ArrayList<Long> fisList = new ArrayList<Long>();
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(TeklifListesi.this);
            dialog.setMessage(TeklifListesi.this.getString(R.string.lutfenBekleyin));
            // The dialog cannot be cancelled, so the user cannot touch the list while it is being
            // replaced.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... strings) {
            ResultSet rs = null;
            try {
                // Replaced with fresh lists inside the task, so a failed load does not leave the
                // previous orders in these lists and the shown adapter keeps its own list.
                list = new ArrayList<>();
                listDetay = new ArrayList<>();
                Datalayer dl = new Datalayer();
                // A missing connection returns false before any row is read, leaving both lists
                // empty.
                if (dl.isConnection()) {
                    Map<String, String> parametreler = new HashMap<String, String>();
                    parametreler.put("BASTAR", bastar);
                    parametreler.put("BITTAR", bittar);
                    rs = dl.getResulset("AS_ALINAN_TEKLIFLER", parametreler);
                    if (rs != null) {
                        while (rs.next()) {
                            // The header columns repeat on every line of the same order, so only
                            // the first occurrence creates a header, while every row adds a
                            // detail.
                            long fis = rs.getLong("SIPARIS");
                            if(!fisList.contains(fis)) {
                                list.add(new CariBekleyenler(fis,
                                        rs.getString("SIPARIS_TARIHI"),
                                        rs.getString("BELGENO"),
                                        rs.getString("CARI"),
                                        rs.getString("AD"),
                                        rs.getBigDecimal("GENELTOPLAM"),
                                        rs.getInt("ONAYLI"),"",0,0));
                                fisList.add(fis);
                            }
                            listDetay.add(new CariBekleyenlerDetay(rs.getLong("SIPARIS_DETAY"),
                                    fis,rs.getLong("STOK"),
                                    rs.getString("KOD"),
                                    rs.getString("AD"),
                                    rs.getBigDecimal("MIKTAR"),
                                    rs.getBigDecimal("TESLIM"),
                                    rs.getBigDecimal("KALAN"),
                                    rs.getString("BIRIM"),0));
                        }
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while reading ends the load as a failure; the finally block still
                // closes the result set.
                return false;
            } finally {
                Enums.resultsetKapat(rs);
            }
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // On success a new adapter is set over the freshly built list. On failure the old
                // adapter stays and only a toast is shown.
                listViewBekleyenler.setAdapter(new CariBekleyenlerAdapter(TeklifListesi.this, list));
                super.onPostExecute(result);
            } else {
                Toast.makeText(TeklifListesi.this, TeklifListesi.this.getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            }
            // Dismissed on both paths so the blocking dialog does not stay up.
            dialog.dismiss();
        }
    }
}
