/*
 * Maintains the product list kept in the ENCOK_SATILAN_URUNLER table, showing each entry joined to
 * its STOK name. A product is added either by typing a barcode and pressing Enter or by picking a
 * suggestion in the autocomplete box, and removed by long-pressing a row and confirming. Every add
 * or delete goes through the database and then calls listele, which rebuilds the list adapter from
 * the table. The stokGetirClass task fills the suggestion list and the name-to-id map prmt in the
 * background when the name search flag is on, and hides an image otherwise.
 */
package com.sytavex.araclasatis;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import data.Sqlite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnCokSatilanUrunler extends Activity {

    AutoCompleteTextView urunBarkod;
    ListView listEnCok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_cok_satilan_urunler);
        if(getActionBar()!=null)
            getActionBar().hide();

        panelRenkAyarla();
        urunBarkod = (AutoCompleteTextView) findViewById(R.id.urunBarkod);
        listEnCok = (ListView) findViewById(R.id.list);

        // This one instance is shared by the suggestion click and the delete dialog, each opening
        // and closing the connection around its own query.
        final Sqlite sqlite=new Sqlite();
        urunBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Long    id=null;
                // prmt holds the "AD - KOD" suggestion text mapped to the stock id as a string;
                // when the picked text is not in the map the code falls back to an exact AD match
                // among active stocks, and nothing is added if that finds no row either.
                if(prmt.containsKey(String.valueOf(adapterView.getItemAtPosition(i))))
                {
                    String itemStr=String.valueOf(adapterView.getItemAtPosition(i));
                    id =Long.valueOf(prmt.get(itemStr));
                }
                else
                {
                    sqlite.connect();
                    Cursor  cursor=sqlite.getDtb().rawQuery("SELECT ID FROM STOK WHERE AKTIF=1 AND AD=?",new String[]{String.valueOf(adapterView.getItemAtPosition(i))});
                    if(cursor.getCount()>0)
                    {
                        cursor.moveToFirst();
                        id=cursor.getLong(0);
                    }
                    cursor.close();
                    sqlite.disconnect();
                }
                if(id!=null) {
                    kaydet(id);
                }
            }
        });
        urunBarkod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {

                // Returning false for Back lets the activity handle it as usual.
                if(i==KeyEvent.KEYCODE_BACK)
                {
                    return  false;
                }
                // Every non-down event is consumed, so an Enter press runs the lookup once, on key
                // down, not again on key up.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;

                // Key code 160 triggers the same barcode lookup as KEYCODE_ENTER.
                if ((i == KeyEvent.KEYCODE_ENTER) || (i == 160)) {
                    String barkod=urunBarkod.getText().toString().trim();
                    Sqlite sqlite=new Sqlite();
                    // The barcode is linked to a stock through its unit row; only the first
                    // matching row's STOK.ID is used, and the AKTIF flag is not checked on this
                    // path.
                    String query="SELECT STOK.ID,STOK_BARKOD.BARKOD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "+
                            " INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                            " WHERE  "+
                            " STOK_BARKOD.BARKOD=?";
                    SQLiteDatabase dtb;
                    sqlite.connect();
                    dtb=sqlite.getDtb();
                    Cursor c=dtb.rawQuery(query,new String[]{barkod});
                    Long id=null;
                    // The keyboard is hidden only when the barcode matched; with no match the
                    // typed text stays in the box.
                    if(c.getCount()>0)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(urunBarkod.getWindowToken(), 0);
                        }
                        c.moveToFirst();
                        id=c.getLong(0);
                    }
                    c.close();
                    sqlite.disconnect();
                    if(id!=null)
                    {
                        kaydet(id);
                    }
                    // Enter is consumed whether or not a product was found.
                    return true;
                }
                return false;
            }
        });
        listEnCok.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView,
                                           int pos, long id) {
                final EnCokSatilanlarTanimlar urun = (EnCokSatilanlarTanimlar) listEnCok.getItemAtPosition(pos);

                AlertDialog.Builder builder = new AlertDialog.Builder(EnCokSatilanUrunler.this);
                builder.setTitle(getString(R.string.onay));
                builder.setMessage(getString(R.string.urunlistedenCikarilsinMi));
                builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sqlite.connect();
                        // Deleting by stock id removes every row for that stock, after which
                        // listele reloads the list.
                        sqlite.execSQL("DELETE FROM ENCOK_SATILAN_URUNLER WHERE STOK=" + urun.getId());
                        sqlite.disconnect();
                        listele();
                    }
                });
                builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return false;
            }
        });
        // The list is shown straight from the database, while the suggestions load later in the
        // background task.
        listele();
        new stokGetirClass().execute();


    }
    private void panelRenkAyarla() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }
    private void listele() {
        Sqlite sqlite=new Sqlite();
        ArrayList<EnCokSatilanlarTanimlar> items=new ArrayList<>();
        sqlite.connect();
        // The implicit join drops entries whose stock row no longer exists; SIRA is selected but
        // there is no ORDER BY, so the row order is whatever SQLite returns.
        String query="SELECT E.SIRA,S.ID,S.AD FROM ENCOK_SATILAN_URUNLER E,STOK S WHERE E.STOK=S.ID";
        Cursor c=sqlite.getDtb().rawQuery(query,null);
        if(c.getCount()>0)
        {
            while(c.moveToNext())
            {
                EnCokSatilanlarTanimlar item = new EnCokSatilanlarTanimlar(c.getLong(c.getColumnIndex("ID")),c.getString(c.getColumnIndex("AD")));
                items.add(item);
            }
        }
        c.close();
        sqlite.disconnect();
        EnCokSatilanlarAdapter adapter=new EnCokSatilanlarAdapter(this, items);
        listEnCok.setAdapter(adapter);
    }
    private void kaydet(long id)
    {
        Sqlite sqlite=new Sqlite();
        String query;
        sqlite.connect();

        // The existence check keeps a stock from being listed twice; only a new entry is inserted,
        // with SIRA set to the current Genel.unixTime() value.
        query="SELECT * FROM ENCOK_SATILAN_URUNLER WHERE STOK="+id;
        Cursor c=sqlite.getDtb().rawQuery(query,null);
        if(c.getCount()==0)
        {
            query="INSERT INTO ENCOK_SATILAN_URUNLER(STOK,SIRA) VALUES("+id+","+Genel.unixTime() +")";
            sqlite.execSQL(query);
        }
        c.close();
        sqlite.disconnect();
        // The input is cleared and the list reloaded even when the stock was already in the table.
        urunBarkod.setText("");
        listele();
    }
    public void cikisClick(View v)
    {
        finish();
    }
    /**
     * Both collections are filled on the background thread in doInBackground and read on the UI
     * thread afterwards, in onPostExecute and in the suggestion click.
     */
    ArrayList<String> listStok = new ArrayList<>();
    Map<String, String> prmt = new HashMap<>();
    class stokGetirClass extends AsyncTask<String, Void, Boolean> {


        public stokGetirClass() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                // Suggestions are loaded only when this flag is on; otherwise the image is hidden
                // through runOnUiThread, because views may only be changed on the UI thread.
                if(Genel.zenvilix.isIsimdenStokArama())
                {
                    Sqlite sqlite=new Sqlite();
                    String query="SELECT ID,  (AD || ' - ' || KOD) AD  FROM STOK WHERE AKTIF=1";
                    sqlite.connect();

                    Cursor c = sqlite.getDtb().rawQuery(query, null);
                    while (c.moveToNext()) {
                        listStok.add(c.getString(1));
                        // If two stocks share the same display text, the list keeps both entries
                        // but the map keeps only the id read last.
                        prmt.put(c.getString(1), c.getString(0));
                    }
                    c.close();
                    sqlite.disconnect();
                }
                else
                {
                    final ImageView iv=(ImageView)findViewById(R.id.coklusecimImg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task reports true even after an exception, and onPostExecute does not check the
            // result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // When the flag is off listStok stays empty, so the box shows no suggestions and picks
            // go only through barcodes.
            ArrayAdapter<String> adt = new ArrayAdapter<>(EnCokSatilanUrunler.this,
                    android.R.layout.simple_dropdown_item_1line, listStok);
            urunBarkod.setAdapter(adt);
            super.onPostExecute(aBoolean);
        }
    }

}
