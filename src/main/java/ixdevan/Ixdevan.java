/*
 * Lists IXDEVAN rows from the local Sqlite database and opens IxdevanDetay to view, edit or add
 * one. Without Genel.lokasyon it goes to MainActivity and closes itself instead. The selection
 * reaches the detail screen both through the static Genel.ixdevanDuzenleme and Genel.Foregen_Key
 * and through the "ID" and "ISLEM" extras. Viewing uses startActivity, while editing and adding
 * use startActivityForResult, so only those two paths make onActivityResult reload the list.
 */
package ixdevan;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.util.ArrayList;
import java.util.List;

public class Ixdevan extends Activity {
    ListView lstIxdevan;

    AdapterView.OnItemClickListener ixdevanIslemleriClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // id comes from the adapter's getItemId, which is the IXDEVAN record ID.
            notGoruntule(id);
        }
    };

    /**
     * Offers a two-item menu. Index 0 views the record just like a short click, and index 1 opens
     * it for editing.
     */
    android.widget.AdapterView.OnItemLongClickListener ixdevanIslemleriLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Ixdevan.this);
            builder.setItems(new CharSequence[]{getString(R.string.goruntule), getString(R.string.duzenle)}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {
                            notGoruntule(id);
                            dialog.dismiss();
                            break;
                        }
                        case 1: {
                            // The edit path sets the flag true, and notGoruntule sets it false, so
                            // the flag must be set before IxdevanDetay starts.
                            Genel.ixdevanDuzenleme = true;
                            Genel.Foregen_Key = id;
                            Intent detay = new Intent(Ixdevan.this, IxdevanDetay.class);
                            detay.putExtra("ID", Genel.Foregen_Key);
                            detay.putExtra("ISLEM", 0);
                            startActivityForResult(detay, 0);
                            dialog.dismiss();
                            break;
                        }
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Returning true consumes the long press, so the short-click listener does not also
            // fire.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Genel.lokasyon == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_ixdevan);

            lstIxdevan = (ListView) findViewById(R.id.lstIxdevan);
            // One connection serves both the panel color and the list query, and it is closed only
            // after both have run.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            panelRenkAyar(sqlite);
            ixdevanListele(sqlite);
            sqlite.disconnect();
            lstIxdevan.setOnItemClickListener(ixdevanIslemleriClickListener);
            lstIxdevan.setOnItemLongClickListener(ixdevanIslemleriLongClickListener);
        }
    }

    private void panelRenkAyar(Sqlite sqlite) {
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
    }

    private void notGoruntule(long id) {
        // The static key and flag are overwritten on each view, and the ID extra carries the same
        // value.
        Genel.ixdevanDuzenleme = false;
        Genel.Foregen_Key = id;
        Intent detay = new Intent(this, IxdevanDetay.class);
        detay.putExtra("ID", Genel.Foregen_Key);
        detay.putExtra("ISLEM", 0);
        startActivity(detay);
    }

    private void ixdevanListele(Sqlite sqlite) {
        List<IxdevanTanimlar> ixdevan = new ArrayList<IxdevanTanimlar>();

        // Rows with an empty or NULL ACIKLAMA are left out, since NULL <> '' is not true. Newest
        // ID comes first. The column order must match the IxdevanTanimlar constructor arguments.
        Cursor crs = sqlite.getDtb().rawQuery("SELECT ID, BASLANGIC_TARIHI, BITIS_TARIHI, TUMGUN, HATIRLATICI_ETIKET, BASLIK, ACIKLAMA, DURUM FROM IXDEVAN WHERE ACIKLAMA <> '' Order by ID DESC", null);
        // An empty result leaves the list empty and still gets a fresh adapter below.
        if (crs.getCount() > 0) {
            while (crs.moveToNext()) {
                ixdevan.add(new IxdevanTanimlar(crs.getLong(0), crs.getString(1), crs.getString(2), crs.getInt(3), crs.getInt(4), crs.getString(5), crs.getString(6), crs.getInt(7)));
            }
        }
        crs.close();

        lstIxdevan.setAdapter(new IxdevanTanimlarAdapter(this, ixdevan));
    }

    /**
     * Opens its own connection, because reloads happen after onCreate's connection has been
     * closed.
     */
    private void ixdevanListele() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        ixdevanListele(sqlite);
        sqlite.disconnect();
    }

    public void cikisClick(View v) {
        finish();
    }

    public void yeniEkle(View v) {
        Intent detay = new Intent(this, IxdevanDetay.class);
        Genel.ixdevanDuzenleme = true;
        // ID 0 marks a new record. Genel.Foregen_Key is not changed here and keeps whatever value
        // it had last.
        detay.putExtra("ID", 0);
        detay.putExtra("ISLEM", 0);
        startActivityForResult(detay, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is re-queried for every returning request whatever the result code, so a
        // cancelled edit reloads it too.
        ixdevanListele();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
