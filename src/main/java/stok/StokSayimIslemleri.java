/*
 * Shows the stock counts recorded by the current personnel and lets the user open, create, delete
 * or mark them for sending. Each handler opens its own Sqlite connection, runs its queries and
 * disconnects, while onCreate shares one connection across colour, font and list loading. Opening
 * a count passes its id through both the intent and Genel.Foregen_Key. Every return from that
 * screen reloads the list through onActivityResult. Without a selected location the screen hands
 * over to the main activity instead.
 */
package stok;

import Utils.Genel;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import data.Sqlite;

import java.util.ArrayList;

public class StokSayimIslemleri extends Activity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    ListView lst_sayimList;
    /**
     * Row font sizes; these defaults stay in place when MOBIL_AYARLAR has no matching setting.
     */
    Integer fontSize1 = 15;
    Integer fontSize2 = 10;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no location the app returns to the main screen, and this activity closes before any
        // view is set up.
        if (Genel.lokasyon == null) {
            this.startActivity(new Intent(StokSayimIslemleri.this, MainActivity.class));
            finish();
        } else {
            this.setContentView(R.layout.activity_stok_sayim_islemleri);
            ActionBar ab = getActionBar();
            if (ab != null)
                ab.hide();
            lst_sayimList = (ListView) findViewById(R.id.sayimliste);
            lst_sayimList.setOnItemLongClickListener(this);
            lst_sayimList.setOnItemClickListener(this);
            lst_sayimList.setLongClickable(true);
            bolumKaydirarakYenileme();
            // One connection serves the colour, font and list setup and is closed right after.
            Sqlite sql = new Sqlite();
            sql.connect();
            panelRenkAyarla(sql);
            yaziBoyutAyarlar(sql);
            sayimGetir(sql, true);
            sql.disconnect();
        }
    }

    private void panelRenkAyarla(Sqlite sql) {
        Genel.panelRenkAyar(sql, (View) this.findViewById(R.id.ustpanel));
        FloatingActionButton fab = findViewById(R.id.fab);
        Genel.panelRenkAyar(sql, fab);
    }

    private void yaziBoyutAyarlar(Sqlite sql) {
        // Settings rows 6, 7 and 8 give the title size and the two row font sizes; a missing row
        // leaves the current value unchanged.
        Cursor c = sql.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            TextView text = (TextView) findViewById(R.id.stokSayimBaslik);
            text.setTextSize(c.getInt(0));
        }
        c.close();
        c = sql.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            fontSize1 = c.getInt(0);
        }
        c.close();
        c = sql.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            fontSize2 = c.getInt(0);
        }
        c.close();
    }

    public void yeniSayimClick(View v) {
        // Unlike onItemClick, no id extra is sent and Foregen_Key is cleared before StokSayim
        // starts.
        Genel.Foregen_Key = null;
        Intent intent = new Intent(StokSayimIslemleri.this, StokSayim.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent(getApplicationContext(), StokSayim.class);
        // arg3 is the adapter's item id, which is the SAYIM row ID. It is sent both as a string
        // extra and in Genel.Foregen_Key.
        intent.putExtra("id", String.valueOf(arg3));
        Genel.Foregen_Key = arg3;
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final Sqlite sql = new Sqlite();
        sql.connect();
        // Only counts with YAZILDI=0 offer deletion; for any other count the long press shows
        // nothing.
        Cursor cr = sql.getDtb().rawQuery("SELECT * FROM SAYIM WHERE ID=" + id + " AND YAZILDI=0", null);
        if (cr.getCount() > 0) {
            cr.close();
            // The connection is closed before the dialog shows and reopened in the click handler,
            // which runs later.
            sql.disconnect();
            adb.setTitle(getString(R.string.stokSayimislemleri));
            CharSequence[] items = new CharSequence[1];
            items[0] = getString(R.string.sil);
            adb.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        sql.connect();

                        // Removes the count, its detail lines and its type-3 TEK_BARKOD rows, then
                        // reloads the list on the still-open connection.
                        sql.execSQL("DELETE FROM SAYIM WHERE ID=" + id);
                        sql.execSQL("DELETE FROM SAYIM_DETAY WHERE SAYIM=" + id);
                        sql.execSQL("DELETE FROM TEK_BARKOD WHERE FIS=" + id + " AND TUR=3");

                        sayimGetir(sql, true);

                        sql.disconnect();

                        dialog.dismiss();
                    }
                }
            });
            adb.create().show();
        } else {
            cr.close();
            sql.disconnect();
        }

        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    private void bolumKaydirarakYenileme() {
        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets Genel.cariId to 0 before reloading, then stops the
                // spinner.
                Genel.cariId = 0L;
                sayimGetir(true);
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Overload that opens and closes its own connection around the list load.
     */
    private void sayimGetir(boolean basaDon) {
        Sqlite sql = new Sqlite();
        sql.connect();
        sayimGetir(sql, basaDon);
        sql.disconnect();
    }

    private void sayimGetir(Sqlite sql, boolean basaDon) {
        ArrayList<StokSayimListesiTanimlar> sayimListesi = new ArrayList<StokSayimListesiTanimlar>();
        // Lists only the counts of Genel.cariPersonel, newest ID first. Column 1 is looked up in
        // LOKASYON for a display name, which stays null when no row matches. Columns 0, 2, 5 and 3
        // go to the list item.
        String sqlSorgu = "SELECT * FROM SAYIM WHERE PERSONEL=" + Genel.cariPersonel + " order by ID DESC";
        Cursor cr = sql.getDtb().rawQuery(sqlSorgu, null);
        Cursor crDepo;
        while (cr.moveToNext()) {
            String lokasyon = null;
            crDepo = sql.getDtb().rawQuery("SELECT AD FROM LOKASYON WHERE ID=" + cr.getInt(1), null);
            if (crDepo.getCount() > 0) {
                crDepo.moveToFirst();
                lokasyon = crDepo.getString(0);
            }
            crDepo.close();
            sayimListesi.add(new StokSayimListesiTanimlar(cr.getInt(0), cr.getString(2), cr.getInt(5), cr.getString(3), lokasyon));
        }
        cr.close();

        StokSayimListesiTanimlarAdapter adapter = new StokSayimListesiTanimlarAdapter(StokSayimIslemleri.this, sayimListesi);
        lst_sayimList.setAdapter(adapter);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any result code, so the list refreshes whether StokSayim saved or was
        // cancelled.
        sayimGetir(true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void seceneklerClick(View v) {
        CharSequence[] items = new CharSequence[2];
        items[0] = getString(R.string.tumunuGonder);
        items[1] = getString(R.string.gonderilmeyenler);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Sqlite sql = new Sqlite();
                sql.connect();
                if (which == 0) {
                    // Marks every count with YAZILDI=0 as 2, regardless of personnel, without
                    // reloading the list.
                    sql.execSQL("UPDATE SAYIM SET YAZILDI=2 WHERE YAZILDI=0");
                } else if (which == 1) {
                    // The second option only reloads the list.
                    sayimGetir(sql, false);
                }
                sql.disconnect();
            }
        });
        AlertDialog alert = adb.create();
        // The untitled dialog is placed near the top-left corner, offset 100 pixels on each axis.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = alert.getWindow().getAttributes();

        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = 100;   //x position
        wmlp.y = 100;   //y position
        alert.show();
    }

    public void cikis(View v) {
        finish();
    }
}
