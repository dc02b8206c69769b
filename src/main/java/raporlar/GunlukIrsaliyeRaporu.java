/*
 * Lists each account's summed totals, for the current day, of FIS records whose FIS_TURU is 6, and
 * opens GunlukIrsaliyeRaporuDetay for an account when its row is tapped. The query runs
 * synchronously on the UI thread during onCreate, and its results go straight into a
 * GunlukIrsaliyeAdapter. A tap passes the row id, account name and summed total to the detail
 * screen as string extras.
 */
package raporlar;

import Utils.Genel;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GunlukIrsaliyeRaporu extends AppCompatActivity {
    ListView lstGunlukIrsaliyeRaporu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gunluk_irsaliye_raporu);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        panelRenkAyarla();
        lstGunlukIrsaliyeRaporu=findViewById(R.id.lstGunlukIrsaliyeRaporu);
        listele();
        // The listener is attached after the synchronous load, once the adapter is already set.
        lstGunlukIrsaliyeRaporu.setOnItemClickListener(itemClick);
    }
    private  void panelRenkAyarla(){
        View ustpanel = findViewById(R.id.ustpanel);
        // Only the top panel is styled here, through the single-argument overload that takes no
        // database connection.
        Genel.panelRenkAyar(ustpanel);
    }

    private void listele(){
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        ArrayList<GunlukIrsaliye> gunlukIrsaliyeArrayList=new ArrayList<>();
        // DATE() on both sides compares only the calendar day, so any time of day in FIS_TARIHI
        // matches; the date from Genel.gununTarihi is inserted into the SQL as a quoted literal.
        // Grouping by account gives one row per account with its GENELTOPLAM summed. Accounts with
        // no matching record today do not appear.
        String sorgu="SELECT C.ID,C.AD,SUM(F.GENELTOPLAM) AS GENELTOPLAM "+
                "  FROM FIS F "+
                "  INNER JOIN CARI C ON C.ID=F.CARI " +
                "WHERE FIS_TURU=6 "+
                "AND DATE(FIS_TARIHI)=DATE('"+Genel.gununTarihi()+"') "+
                " GROUP BY C.ID,C.AD ";
        Cursor cursor=sqlite.getDtb().rawQuery(sorgu,null);
        if (cursor.getCount()>0){
            while (cursor.moveToNext()){
                GunlukIrsaliye gunlukIrsaliye=new GunlukIrsaliye();
                gunlukIrsaliye.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                gunlukIrsaliye.setAd(cursor.getString(cursor.getColumnIndex("AD")));
                // The sum is read as text into BigDecimal to keep its decimal digits exactly.
                gunlukIrsaliye.setGenelToplam(new BigDecimal(cursor.getString(cursor.getColumnIndex("GENELTOPLAM"))));
                gunlukIrsaliyeArrayList.add(gunlukIrsaliye);
            }
        }
        cursor.close();
        sqlite.disconnect();
        lstGunlukIrsaliyeRaporu.setAdapter(new GunlukIrsaliyeAdapter(this,gunlukIrsaliyeArrayList));
    }
    public void cikisClick(View v){
        finish();
    }
    AdapterView.OnItemClickListener itemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            GunlukIrsaliye gunlukIrsaliye= (GunlukIrsaliye) adapterView.getItemAtPosition(i);
            Intent intent=new Intent(GunlukIrsaliyeRaporu.this, GunlukIrsaliyeRaporuDetay.class);
            // CARI carries the click callback's row id as reported by the adapter, not a field
            // read from the item. All three extras are sent as strings, and GENELTOPLAM uses
            // BigDecimal's string form.
            intent.putExtra("CARI",String.valueOf(l));
            intent.putExtra("CARIAD",gunlukIrsaliye.getAd());
            intent.putExtra("GENELTOPLAM",String.valueOf(gunlukIrsaliye.getGenelToplam()));
            startActivity(intent);
        }};
}
