/*
 * Lists the cari rows of ELDARIA_GONDERIM_CARI whose GONDERILDI is 0, drawn as tip 2 rows by
 * EldariaToplaAdapter. Tapping one opens EldariaToplaCarilereDagitDetay with that cari id as a
 * text extra. On return the list is reloaded for any result code, and once no unsent cari remains
 * the screen closes itself.
 */
package talmeTix;

import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.util.ArrayList;

public class EldariaToplaCarilereDagit extends Activity {

    ListView lstCari;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eldaria_topla_carilere_dagit);
        panelRenkAyarla();

        lstCari = (ListView) findViewById(R.id.lstCari);
        lstCari.setOnItemClickListener(eldariaDetay);

        listeGetir();
    }

    AdapterView.OnItemClickListener eldariaDetay = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(EldariaToplaCarilereDagit.this, EldariaToplaCarilereDagitDetay.class);
            // The cari id travels as a String under the key "cari", not as a long.
            i.putExtra("cari", String.valueOf(((EldariaToplaTanimlar) parent.getItemAtPosition(position)).getCari()));
            startActivityForResult(i, 0);
        }
    };

    private void panelRenkAyarla() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any requestCode and resultCode, so changes made in the detail screen appear
        // on return.
        listeGetir();
    }

    private void listeGetir() {
        Sqlite db = new Sqlite();
        db.connect();

        Cursor imlec = db.getDtb().rawQuery("SELECT * FROM ELDARIA_GONDERIM_CARI WHERE GONDERILDI=0" , null);
        ArrayList<EldariaToplaTanimlar> liste = new ArrayList<>();
        if (imlec.getCount() > 0) {
            int sira = 1;
            while (imlec.moveToNext()) {
                // Only the cari id, name, KOD and row number are filled; sira numbers the rows 1,
                // 2, 3 in cursor order.
                liste.add(new EldariaToplaTanimlar(this, 0, imlec.getLong(imlec.getColumnIndex("CARI")),
                        0, 0, 0, "", Genel.SIFIR, 0,
                        Genel.SIFIR, "", "", sira, false, 2, Genel.SIFIR,
                        imlec.getString(imlec.getColumnIndex("CARI_AD")),
                        imlec.getString(imlec.getColumnIndex("KOD"))
                ));
                sira++;
            }
        }
        imlec.close();
        db.disconnect();

        // An empty list finishes the activity before any adapter is set, on the first load in
        // onCreate as well as after a return.
        if (liste.size() == 0) {
            finish();
            return;
        }

        EldariaToplaAdapter adp = new EldariaToplaAdapter(this, liste);
        lstCari.setAdapter(adp);
    }

    public void iptalClick(View v) {
        finish();
    }
}
