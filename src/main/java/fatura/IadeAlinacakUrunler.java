/*
 * Maintains the IADE_ALICAK_URUNLER list of stock items. A product is added by picking its name
 * from the autocomplete field, or by typing a barcode and pressing Enter. A long press on a listed
 * item asks for confirmation and deletes it. After every change listele rebuilds the ListView from
 * IADE_ALICAK_URUNLER joined with STOK. On start a background task loads active stock names and
 * ids when isIsimdenStokArama() is on, then binds them to the autocomplete field.
 */
package fatura;

import Utils.Genel;

import android.app.AlertDialog;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;

import com.sytavex.araclasatis.EnCokSatilanlarAdapter;
import com.sytavex.araclasatis.EnCokSatilanlarTanimlar;
import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IadeAlinacakUrunler extends AppCompatActivity {

    AutoCompleteTextView urunBarkod;
    ListView listEnCok;

    /**
     * Names offered in the autocomplete dropdown, filled by stokGetirClass.
     */
    ArrayList<String> listStok = new ArrayList<>();
    /**
     * Stock name to id as text; when names repeat, the last row read wins.
     */
    Map<String, String> prmt = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iade_alinacak_urunler);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        urunBarkod = findViewById(R.id.urunBarkod);
        listEnCok = findViewById(R.id.list);

        urunBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The selected name is resolved through prmt first; otherwise an active STOK row
                // with that exact name is queried.
                Long stok = null;
                if (prmt.containsKey(String.valueOf(adapterView.getItemAtPosition(position)))) {
                    String selectedItem = String.valueOf(adapterView.getItemAtPosition(position));
                    stok = Long.valueOf(prmt.get(selectedItem));
                } else {
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    SQLiteDatabase db = sqlite.getDtb();
                    Cursor cursor = db.rawQuery("SELECT ID FROM STOK WHERE AKTIF=1 AND AD=?", new String[]{String.valueOf(adapterView.getItemAtPosition(position))});
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        stok = cursor.getLong(0);
                    }
                    cursor.close();
                    sqlite.disconnect();
                }
                kaydet(stok);
            }
        });

        urunBarkod.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is left to the system. For other keys, events that are not ACTION_DOWN are
                // consumed, so Enter acts once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return false;
                if ((event.getAction() != KeyEvent.ACTION_DOWN))
                    return true;
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    String barkod = urunBarkod.getText().toString().trim();
                    long stok = 0L;
                    // Resolves a barcode to its stock id through STOK_STOK_BIRIM and STOK_BARKOD;
                    // only the first row is used.
                    String sqlStokByBarkod = "SELECT STOK.ID,STOK_BARKOD.BARKOD FROM " +
                            "STOK " +
                            "INNER JOIN " +
                            "STOK_STOK_BIRIM " +
                            "ON " +
                            "STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN " +
                            "STOK_BIRIM " +
                            "ON " +
                            "STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            " INNER JOIN " +
                            "STOK_BARKOD " +
                            "ON " +
                            "STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                            " WHERE   STOK_BARKOD.BARKOD=?";

                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    Cursor cursor = sqlite.getDtb().rawQuery(sqlStokByBarkod, new String[]{barkod});
                    // The keyboard is hidden only on a match; with no match stok stays 0 and
                    // kaydet is still called with 0.
                    if (cursor.getCount() > 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(urunBarkod.getWindowToken(), 0);
                        cursor.moveToFirst();
                        stok = cursor.getLong(0);
                    }
                    cursor.close();
                    sqlite.disconnect();
                    kaydet(stok);
                    return true;
                }
                return false;
            }
        });

        listEnCok.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EnCokSatilanlarTanimlar urun = (EnCokSatilanlarTanimlar) parent.getItemAtPosition(position);

                AlertDialog.Builder builder1 = new AlertDialog.Builder(IadeAlinacakUrunler.this);
                builder1.setTitle(getString(R.string.onay));
                builder1.setMessage(getString(R.string.urunlistedenCikarilsinMi));
                // Yes deletes every IADE_ALICAK_URUNLER row for the pressed item's stock id, then
                // listele rebuilds the adapter.
                builder1.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();
                        sqlite.execSQL("DELETE FROM IADE_ALICAK_URUNLER WHERE STOK=" + urun.getId());
                        sqlite.disconnect();
                        listele();
                    }
                });
                builder1.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
                return false;
            }
        });

        listele();

        new stokGetirClass().execute();
    }

    private void listele() {
        Sqlite sqlite = new Sqlite();
        ArrayList<EnCokSatilanlarTanimlar> liste = new ArrayList<>();

        sqlite.connect();
        // The implicit join keeps only entries whose STOK row exists; each becomes an id-and-name
        // EnCokSatilanlarTanimlar shown through EnCokSatilanlarAdapter.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT E.SIRA,S.ID,S.AD FROM IADE_ALICAK_URUNLER E,STOK S WHERE E.STOK=S.ID", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                liste.add(new EnCokSatilanlarTanimlar(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("AD"))));
            }
        }
        cursor.close();
        sqlite.disconnect();

        EnCokSatilanlarAdapter adapter = new EnCokSatilanlarAdapter(this, liste);
        listEnCok.setAdapter(adapter);
    }

    /**
     * Inserts the stock only if it is not listed yet, storing Genel.unixTime() in SIRA; a
     * duplicate is ignored. The input is cleared and the list reloaded either way.
     */
    private void kaydet(long stok) {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM IADE_ALICAK_URUNLER WHERE STOK=" + stok, null);
        if (cursor.getCount() == 0) {
            sqlite.execSQL("INSERT INTO IADE_ALICAK_URUNLER(STOK,SIRA) VALUES(" + stok + "," + Genel.unixTime() + ")");
        }
        cursor.close();
        sqlite.disconnect();
        urunBarkod.setText("");
        listele();
    }

    public void cikisClick(View view) {
        finish();
    }

    /**
     * Loads the name list in doInBackground, which always returns true; exceptions are only
     * printed. When name search is off, it hides coklusecimImg instead.
     */
    class stokGetirClass extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                if (Genel.zenvilix.isIsimdenStokArama()) {
                    String sql = "SELECT ID,AD FROM STOK WHERE AKTIF=1";
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    Cursor cursor = sqlite.getDtb().rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        listStok.add(cursor.getString(1));
                        prmt.put(cursor.getString(1), cursor.getString(0));
                    }
                    cursor.close();
                    sqlite.disconnect();
                } else {
                    ImageView coklusecimImg = findViewById(R.id.coklusecimImg);
                    coklusecimImg.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Binding happens in onPostExecute after the load. When name search is off, listStok
            // stays empty and the dropdown offers nothing.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(IadeAlinacakUrunler.this, android.R.layout.simple_dropdown_item_1line, listStok);
            urunBarkod.setAdapter(adapter);
            super.onPostExecute(aBoolean);
        }
    }
}
