/*
 * Builds the report menu, showing only the entries that local settings and the Genel.zenvilix
 * flags allow, and opens the matching screen on a tap. onCreate opens the local SQLite database
 * once to read setting 88, the panel colour and the text sizes, then closes it and checks the
 * remaining flags. Each entry gets a fixed number from 1 to 9, and the click listener switches on
 * that number, so an entry's position in the list does not matter.
 */
package raporlar;

import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;
import data.SqliteData;

import java.util.ArrayList;

import calvoTro.YazdirmaIslemleri;

public class Raporlar extends Activity {

    /**
     * Defaults that stay in place when setting 7 or 8 has no row.
     */
    Integer fontSize1 = 15, fontSize2 = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_raporlar);

        // The connection serves the next two calls and the setting 88 check, and is closed right
        // after them.
        Sqlite sqlite = new Sqlite(); sqlite.connect();
        panelRenkAyar(sqlite);
        yaziBoyutAyarlar(sqlite);
        ListView lstIslemler = (ListView) findViewById(R.id.islemlerGrd);
        ArrayList<RaporItem> list = new ArrayList<RaporItem>();
        RaporItem itemIslem;

        //gunlık işlemler ekle
        if (SqliteData.isFind(sqlite,"SELECT ID FROM MOBIL_AYARLAR WHERE ID=88 AND DEGER=1")) {
            itemIslem = new RaporItem(1L, getString(R.string.gunlukHareketler));
            list.add(itemIslem);
        }

        // The remaining checks read only Genel.zenvilix, so the database is no longer needed.
        sqlite.disconnect();
        // Entry 3 needs only the order flag; entry 2 needs that flag and isBekleyenSiparisler as
        // well.
        if (Genel.zenvilix.isSiparis()) {

            if (Genel.zenvilix.isBekleyenSiparisler()) {
                itemIslem = new RaporItem(2L, getString(R.string.bekleyenSiparisler));
                list.add(itemIslem);
            }

            itemIslem = new RaporItem(3L, getString(R.string.alinanSiparisKalamleri));
            list.add(itemIslem);
        }

        if (Genel.zenvilix.isTuccarPlasiyer()){
            itemIslem = new RaporItem(4L,getString(R.string.tuccarplasiyer));
            list.add(itemIslem);
        }

        if (Genel.zenvilix.isTeklifListesi()){
            itemIslem = new RaporItem(5L,getString(R.string.teklifListesi));
            list.add(itemIslem);
        }

        // Entry 6 appears only when both flags are set.
        if (Genel.zenvilix.isCari() && Genel.zenvilix.isCariRapor()) {
            itemIslem = new RaporItem(6L, getString(R.string.cariBakiyeRaporu));
            list.add(itemIslem);
        }

        if(Genel.zenvilix.isZaldenix()){
            itemIslem = new RaporItem(7L,getString(R.string.odenemeyenCekSenetListesi));
            list.add(itemIslem);
        }

        // Entries 8 and 9 test the same flag, so they appear together.
        if (Genel.zenvilix.isIrsaliye()){
            itemIslem = new RaporItem(8L,getString(R.string.gunlukIrsaliyeRaporu));
            list.add(itemIslem);
        }

        if (Genel.zenvilix.isIrsaliye()){
            itemIslem = new RaporItem(9L,getString(R.string.aracStogundanIrsaliyeOlustur));
            list.add(itemIslem);
        }

        // The adapter must report each item's fixed number as the row id, because the listener
        // switches on that id.
        RaporAdapter adapter = new RaporAdapter(this, list);
        lstIslemler.setAdapter(adapter);
        lstIslemler.setOnItemClickListener(onItemClickListenerIslemler);
    }

    private void panelRenkAyar(Sqlite sqlite) {
        Genel.panelRenkAyar(sqlite,(View) findViewById(R.id.ustpanel));
    }

    private void yaziBoyutAyarlar(Sqlite sqlite) {
        // Setting 6, when present, becomes the text size of SiparisTuru directly; settings 7 and 8
        // are only stored in fields.
        Cursor dc = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (dc.getCount() > 0){
            dc.moveToFirst();
            TextView txt = (TextView) findViewById(R.id.SiparisTuru);
            txt.setTextSize(dc.getInt(0));
        }

        // Each cursor is closed before the variable is reused for the next query.
        dc.close();

        dc = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (dc.getCount() > 0){
            dc.moveToFirst();
            fontSize1 = dc.getInt(0);
        }
        dc.close();

        dc = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
        if (dc.getCount() > 0){
            dc.moveToFirst();
            fontSize2 = dc.getInt(0);
        }
        dc.close();

    }

    public void cikisClick(View view) {
        finish();
    }

    AdapterView.OnItemClickListener onItemClickListenerIslemler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent;

            // Ids are the fixed numbers given in onCreate; any other value matches no case, and
            // nothing opens.
            switch ((int) l){
                case 1:
                    intent = new Intent(Raporlar.this,GunlukIslemler.class);
                    startActivity(intent);
                    break;

                case 2:
                    intent = new Intent(Raporlar.this,PlasiyerinBekleyenSiparisleri.class);
                    startActivity(intent);
                    break;

                case 3:
                    intent = new Intent(Raporlar.this,AlinanSiparisKalemleri.class);
                    startActivity(intent);
                    break;

                case 4:
                    intent = new Intent(Raporlar.this,TuccarPlasiyer.class);
                    startActivity(intent);
                    break;

                case 5:
                    intent = new Intent(Raporlar.this,TeklifListesi.class);
                    startActivity(intent);
                    break;

                case 6:
                    intent = new Intent(Raporlar.this,CariBakiyeRaporu.class);
                    startActivity(intent);
                    break;

                case 7:
                    intent = new Intent(Raporlar.this,OdenmeyenCekSenetListesi.class);
                    startActivity(intent);
                    break;

                case 8:
                    intent = new Intent(Raporlar.this,GunlukIrsaliyeRaporu.class);
                    startActivity(intent);
                    break;

                case 9:
                    // Entry 9 is the only one that sets shared state before starting its screen:
                    // it puts 16 into Genel.islemTuru.
                    Genel.islemTuru=16;
                    intent = new Intent(Raporlar.this,YazdirmaIslemleri.class);
                    startActivity(intent);
                    break;
            }


        }
    };
}
