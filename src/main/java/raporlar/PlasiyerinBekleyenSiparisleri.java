/*
 * Lists the pending orders for the person in Genel.cariPersonel and opens the lines of a tapped
 * order. One call to the stored procedure AS_ALINAN_SIPARIS_BEKLEYEN_PLASIYER returns one row per
 * order line. bekleyenleriGetir turns the first row of each SIPARIS value into a header in list,
 * and every row into a line in listDetay. On a tap, the listener copies that order's lines into
 * listDetaySiparisBazli, stores the order and a line adapter in Genel fields, and starts
 * CariBekleyenSiparislerDetay. The click path relies on the task having filled listDetay first.
 */
package raporlar;

import Utils.Genel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cari.CariBekleyenSiparislerDetay;
import cari.CariBekleyenler;
import cari.CariBekleyenlerAdapter;
import cari.CariBekleyenlerDetay;
import cari.CariBekleyenlerDetayAdapter;

import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.SqliteData;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlasiyerinBekleyenSiparisleri extends AppCompatActivity {

    ListView lstBekleyenler;
    /**
     * Order headers, one per distinct SIPARIS id, in the order the ids first appear.
     */
    ArrayList<CariBekleyenler> list = new ArrayList<CariBekleyenler>();
    /**
     * Every line of every order, filled alongside list and never filtered here.
     */
    ArrayList<CariBekleyenlerDetay> listDetay = new ArrayList<CariBekleyenlerDetay>();
    /**
     * Reused for each tap: it is cleared and refilled with only the tapped order's lines.
     */
    ArrayList<CariBekleyenlerDetay> listDetaySiparisBazli = new ArrayList<CariBekleyenlerDetay>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plasiyerin_bekleyen_siparisleri);

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        // Both the support and the platform action bar are hidden, whichever one the theme
        // provides.
        if (getActionBar() != null){
            getActionBar().hide();
        }

        panelRenkAyarla();
        ((TextView) findViewById(R.id.cariAdTXT)).setText(getString(R.string.bekleyenSiparisler));
        lstBekleyenler=(ListView) findViewById(R.id.lstBekleyenler);

        new bekleyenleriGetir().execute();
        lstBekleyenler.setOnItemClickListener(onItemClickListenerBekleyenSiparisler);
    }

    private void panelRenkAyarla() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    private class bekleyenleriGetir extends AsyncTask<String,Void,Boolean>{

        /**
         * Ids that already have a header; checking each row against it keeps one header per order.
         */
        ArrayList<Long> fisList = new ArrayList<Long>();
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(PlasiyerinBekleyenSiparisleri.this);
            dialog.setMessage(getString(R.string.lutfenBekleyin));
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                list.clear();
                Datalayer dtl = new Datalayer();
                ResultSet rs = null;
                Map<String,String> sp = new HashMap<String,String>();
                // The procedure takes the personnel value as text under the key Plasiyer.
                sp.put("Plasiyer",String.valueOf(Genel.cariPersonel));
                rs = dtl.getResulset("AS_ALINAN_SIPARIS_BEKLEYEN_PLASIYER",sp);
                if (rs != null) {
                    while (rs.next()) {
                        long sID = rs.getLong("SIPARIS");
                        // With rows for SIPARIS 10, 10 and 11, list gets headers 10 and 11, while
                        // listDetay gets all three lines.
                        if (!fisList.contains(sID)) {
                            // Header fields come from the first row of each order; the last three
                            // constructor values are fixed to "", 0 and 0L.
                            list.add(new CariBekleyenler(
                                    sID,
                                    rs.getString("SIPARIS_TARIHI"),
                                    rs.getString("BELGENO"),
                                    rs.getString("CARI"),
                                    rs.getString("AD"),
                                    rs.getBigDecimal("GENELTOPLAM"),
                                    rs.getInt("ONAYLI"),
                                    "",
                                    0,
                                    0L
                            ));

                            fisList.add(sID);
                        }

                        // Every row, including the first row of each order, also becomes a line
                        // tied to its order through sID.
                        listDetay.add(new CariBekleyenlerDetay(
                                rs.getLong("SIPARIS_DETAY"),
                                sID,
                                rs.getLong("STOK"),
                                rs.getString("KOD"),
                                rs.getString("AD"),
                                rs.getBigDecimal("MIKTAR"),
                                rs.getBigDecimal("TESLIM"),
                                rs.getBigDecimal("KALAN"),
                                rs.getString("BIRIM"),
                                0
                        ));
                    }
                }
            } catch (Exception ex){
                // On an error, the rows read so far stay in list and are still shown; no message
                // appears.
                ex.printStackTrace();
            }

            // The return value is not used; onPostExecute shows whatever list holds.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread after all rows are read, so the adapter is attached once
            // with the full list; no rows gives an empty view.
            lstBekleyenler.setAdapter(new CariBekleyenlerAdapter(PlasiyerinBekleyenSiparisleri.this,list));
            dialog.dismiss();
            super.onPostExecute(aBoolean);
        }
    }

    public void cikisClick(View view){
        finish();
    }

    /**
     * Initialized with the instance, before onCreate runs, so it already exists when onCreate
     * registers it.
     */
    AdapterView.OnItemClickListener onItemClickListenerBekleyenSiparisler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The header comes from the adapter, so its id matches the SIPARIS values stored with
            // each line in listDetay.
            CariBekleyenler listItem = (CariBekleyenler) adapterView.getItemAtPosition(i);

            // The tapped order and its customer are left in Genel fields for the screens that
            // follow.
            Genel.secilenSiparis = listItem;
            Genel.cariAd = listItem.getCari();
            listDetaySiparisBazli.clear();

            // Setting 76 must be a numeric string, since parseInt throws on anything else. When it
            // equals 1, a row built with id -1 is put first in the line list.
            if (Integer.parseInt(SqliteData.getMobilAyar(76))==1){
                listDetaySiparisBazli.add(new CariBekleyenlerDetay(-1L,0));
            }

            for (int j=0;j<listDetay.size();j++){
                CariBekleyenlerDetay itemDetay = listDetay.get(j);
                // Lines are matched by order id and copied into new objects, with the last value
                // set to 0.
                if (listItem.getId()==itemDetay.getSiparis()){
                    listDetaySiparisBazli.add(new CariBekleyenlerDetay(
                            itemDetay.getId(),
                            itemDetay.getSiparis(),
                            itemDetay.getStok(),
                            itemDetay.getKod(),
                            itemDetay.getAd(),
                            itemDetay.getMiktar(),
                            itemDetay.getTeslim(),
                            itemDetay.getKalan(),
                            itemDetay.getBirim(),
                            0
                    ));
                }
            }

            // The line adapter travels through a Genel field rather than the intent, so it must be
            // set before startActivity.
            Genel.cariBekleyenSiparislerDetayAdapter = new CariBekleyenlerDetayAdapter(PlasiyerinBekleyenSiparisleri.this, listDetaySiparisBazli);
            Intent intent = new Intent(PlasiyerinBekleyenSiparisleri.this, CariBekleyenSiparislerDetay.class);
            startActivity(intent);
        }
    };
}
