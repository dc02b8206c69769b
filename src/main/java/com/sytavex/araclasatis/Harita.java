/*
 * Builds a list of named coordinates from the local database and opens an external map app at the
 * tapped entry. One of three queries is chosen. The database is opened, read fully and closed
 * inside onCreate before the list is shown.
 */
package com.sytavex.araclasatis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import Utils.Genel;
import data.Sqlite;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Konumu kayitli adresler: extra "paket"=1 ise paketcinin teslim edecegi paketlerin adresleri,
 * yoksa carilerin (rut secili ise rutun carilerinin) adresleri. Satira dokununca konuma yol tarifi
 * icin harita uygulamasi acilir.
 */
public class Harita extends Activity {
    /**
     * Display texts and their matching name/latitude/longitude triples. Both lists gain one entry
     * per kept row, in the same order, so a list position indexes both.
     */
    private final ArrayList<String> adlar = new ArrayList<>();
    private final ArrayList<String[]> konumlar = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listKonumlar = new ListView(this);
        setContentView(listKonumlar);

        String sql;
        String[] parametreler;
        // Package mode is checked first, so it wins even when a route is selected.
        if (getIntent().getIntExtra("paket", 0) == 1) {
            sql = "SELECT P.CARI_AD AS AD, CA.ENLEM, CA.BOYLAM FROM PAKETCI P INNER JOIN CARI_ADRES CA ON CA.ID=P.ADRESID";
            parametreler = null;
        } else if (Genel.calisilanRoot > 0) {
            // Route mode keeps only the address picked for each customer on the route and sorts
            // rows by the route's SIRA sequence.
            sql = "SELECT C.AD, CA.ENLEM, CA.BOYLAM FROM CARI C INNER JOIN CARI_ADRES CA ON C.ID=CA.CARI INNER JOIN CARI_ROOT_CARI CRC ON CRC.CARI=C.ID AND CRC.BK_CARI_ADRES=CA.ID WHERE CRC.CARI_ROOT=? ORDER BY CRC.SIRA";
            parametreler = new String[]{String.valueOf(Genel.calisilanRoot)};
        } else {
            sql = "SELECT C.AD, CA.ENLEM, CA.BOYLAM FROM CARI C INNER JOIN CARI_ADRES CA ON C.ID=CA.CARI ORDER BY C.AD";
            parametreler = null;
        }
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery(sql, parametreler);
        while (cursor.moveToNext()) {
            String enlem = Genel.nullToString(cursor.getString(1)), boylam = Genel.nullToString(cursor.getString(2));
            // A length above 1 rules out empty and one-character values, and the literal text null
            // is also rejected. For example, "0" and "null" are dropped while "41.01" is kept.
            if (enlem.length() > 1 && boylam.length() > 1 && !enlem.equals("null") && !boylam.equals("null")) {
                adlar.add(cursor.getString(0) + "\n" + enlem + ", " + boylam);
                konumlar.add(new String[]{cursor.getString(0), enlem, boylam});
            }
        }
        cursor.close();
        sqlite.disconnect();

        // On an empty result the notice is shown and an empty adapter is still set, so the screen
        // opens blank rather than closing.
        if (konumlar.isEmpty())
            Toast.makeText(this, getString(R.string.konumbilgisiyok), Toast.LENGTH_LONG).show();
        listKonumlar.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, adlar));
        listKonumlar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] konum = konumlar.get(position);
                try {
                    // The geo URI centres on the point and queries it with the name as the label,
                    // for example geo:41.0,29.0?q=41.0,29.0(Name). The name is URI-encoded so
                    // spaces or parentheses in it do not break the label.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "geo:%s,%s?q=%s,%s(%s)",
                            konum[1], konum[2], konum[1], konum[2], Uri.encode(konum[0])))));
                } catch (ActivityNotFoundException e) {
                    // This is thrown when no installed app handles geo links; the user sees a
                    // message instead of the screen crashing.
                    Toast.makeText(Harita.this, getString(R.string.haritaUygulamasiYukle), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
