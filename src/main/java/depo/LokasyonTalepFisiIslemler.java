/*
 * Shows the current staff member's location stock requests (LOKASYONTALEP rows for
 * Genel.cariPersonel), newest first. A tap or the add button opens LokasyonTalepDetay, which gets
 * the request id through Genel.Foregen_Key, set to 0 for a new request. A long press on an unsent
 * request offers deletion of the request and its detail lines. When the detail screen returns with
 * request code 0, a request with no detail lines is deleted and the list reloaded. As with the
 * transfer slips, a missing Genel.lokasyon sends the user back to MainActivity.
 */
package depo;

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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import data.Sqlite;
import data.SqliteData;

import java.util.ArrayList;
import java.util.List;

public class LokasyonTalepFisiIslemler extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Stays null when onCreate leaves early; listeGetir checks for null before setting an adapter.
     */
    ListView lstTalep = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Genel.lokasyon == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            setContentView(R.layout.activity_lokasyon_talep_fisi_islemler);
            lstTalep = (ListView) findViewById(R.id.lstTalepList);

            lstTalep.setOnItemClickListener(this);
            lstTalep.setOnItemLongClickListener(this);
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            panelRenkAyar(sqlite);
            listeGetir(sqlite);
            sqlite.disconnect();
            bolumKaydirarakYenileme();
        }
    }

    private void bolumKaydirarakYenileme() {
        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout)this.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listeGetir();
                swipeContainer.setRefreshing(false);
            }
        });
    }

    private  void panelRenkAyar( Sqlite sqlite){
        View panel= (View)this.findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(sqlite,panel);
        FloatingActionButton fab= (FloatingActionButton)this.findViewById(R.id.fab);
        Genel.panelRenkAyar(sqlite,fab);
    }
    /**
     * Only Foregen_Key is reset here; the detail screen receives 0 as the mark of a new request.
     */
    public void yeniTalepClick(View view){
        Intent intent=new Intent(this,LokasyonTalepDetay.class);
        Genel.Foregen_Key=0L;
        startActivityForResult(intent,0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,LokasyonTalepDetay.class);
        Genel.Foregen_Key=id;
        startActivityForResult(intent,0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        // SqliteData.getInt runs the query without this method's own connection. Only a value of 0
        // opens the menu; for a sent request the long press is still consumed and nothing appears.
        int gonderildiMi= SqliteData.getInt("SELECT GONDERILDI FROM LOKASYONTALEP WHERE ID="+id);
        if(gonderildiMi==0){
            AlertDialog.Builder builder = new AlertDialog.Builder(LokasyonTalepFisiIslemler.this);
            builder.setTitle(R.string.talepfisi);
            DialogInterface.OnClickListener dialogClickListener
                    = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if(which==0) {
                                // A new connection is opened in the listener because the
                                // long-press method holds none while the dialog is open.
                                Sqlite sqlite=new Sqlite();
                                sqlite.connect();
                                sqlite.execSQL("DELETE FROM LOKASYONTALEP WHERE ID="+id);
                                sqlite.execSQL("DELETE FROM LOKASYONTALEP_DETAY WHERE LOKASYONTALEP="+id);
                                listeGetir(sqlite);
                                sqlite.disconnect();
                                dialog.dismiss();
                            }
                    }
                }
            };
            CharSequence[] cs=new CharSequence[]{getString(R.string.sil)};
            builder.setItems(cs, dialogClickListener);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        return true;
    }
    private  void listeGetir( Sqlite sqlite){
        LokasyonTalepFisTanimlar stk;
        List<LokasyonTalepFisTanimlar> talepListesi;
        talepListesi=new ArrayList<LokasyonTalepFisTanimlar>();
        // Column 2 (alias LOKASYON) is the name of the HANGI_LOKASYONDAN location, and column 3
        // (alias HANGI_LOKASYONDAN) is the name of LOKASYONTALEP.LOKASYON. A request whose
        // location id has no LOKASYON row is left out by the inner joins.
        Cursor c=sqlite.getDtb().rawQuery("SELECT  LOKASYONTALEP.ID, " +
                "LOKASYONTALEP.TARIH, " +
                "LOKASYON.AD AS LOKASYON, " +
                "LOKASYON_1.AD AS HANGI_LOKASYONDAN, " +
                "LOKASYONTALEP.ACIKLAMA, " +
                "LOKASYONTALEP.GONDERILDI " +
                "FROM LOKASYONTALEP INNER JOIN LOKASYON AS LOKASYON_1 ON LOKASYONTALEP.LOKASYON = LOKASYON_1.ID "+
                "INNER JOIN LOKASYON ON LOKASYONTALEP.HANGI_LOKASYONDAN = LOKASYON.ID " +
                " WHERE LOKASYONTALEP.PERSONEL="+Genel.cariPersonel+" ORDER BY LOKASYONTALEP.ID DESC",null);
        // No count check is needed; an empty result gives an empty list, and the adapter is still
        // set so the list clears.
        while (c.moveToNext()){
            // Arguments in order: id, column 3 name, column 2 name, date, description, sent flag.
            // The adapter shows the first name before ">" and the second after it.
            stk= new LokasyonTalepFisTanimlar(c.getInt(0),c.getString(3),c.getString(2),  c.getString(1), c.getString(4), c.getInt(5));
            talepListesi.add(stk);
        }
        c.close();
        if(lstTalep!=null)
            lstTalep.setAdapter(new LokasyonTalepFisTanimlarAdapter(this, talepListesi));
    }
    private  void listeGetir(){
        Sqlite sqlite= new Sqlite();
        sqlite.connect();
        listeGetir(sqlite);
        sqlite.disconnect();
    }
    public void  cikis(View view){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A single connection serves both the cleanup and the reload.
        Sqlite sqlite= new Sqlite();
        sqlite.connect();
        // SqliteData.isFind on this connection decides whether any detail line exists for the id
        // held in Genel.Foregen_Key.
        if(requestCode==0){
            // A request left without any detail lines is removed
            if(!SqliteData.isFind(sqlite,"SELECT ID FROM LOKASYONTALEP_DETAY WHERE LOKASYONTALEP="+Genel.Foregen_Key))
                sqlite.execSQL("DELETE FROM LOKASYONTALEP WHERE ID="+Genel.Foregen_Key);
        }
        listeGetir(sqlite);
        sqlite.disconnect();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
