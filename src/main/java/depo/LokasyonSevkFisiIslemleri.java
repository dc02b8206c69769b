/*
 * Shows the current staff member's location transfer slips, newest first, and opens them for
 * editing, deletion or printing. These are FIS rows with FIS_TURU 13, filtered on
 * Genel.cariPersonel. onCreate checks that a location is selected, then uses one connection to
 * apply colours and font sizes from MOBIL_AYARLAR before the list is built, because each row
 * object takes fontSize1 and fontSize2. The chosen slip reaches LokasyonSevkFisiDetay and
 * YazdirmaIslemleri only through static fields on Genel (Foregen_Key, isAktarildi, detayList,
 * faturaTuru, islemTuru). When the detail screen returns, onActivityResult tidies up empty slips
 * and reloads the list.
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
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import data.Sqlite;

import fatura.FaturaIslemleriTanimlar;
import fatura.FaturaIslemleriTanimlarAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import calvoTro.YazdirmaIslemleri;

public class LokasyonSevkFisiIslemleri extends Activity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    ListView lstLokasyonSevk;
    /**
     * Defaults for the two row text sizes; yaziBoyutAyarlar replaces them with MOBIL_AYARLAR rows
     * 7 and 8 when those rows exist.
     */
    Integer fontSize1 = 15;
    Integer fontSize2 = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no location chosen, the user is sent to MainActivity and this screen finishes
        // without setting a layout, so none of the list setup runs.
        if (Genel.lokasyon == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            setContentView(R.layout.activity_lokasyon_sevk_fisi_islemleri);
            Sqlite sqlite= new Sqlite();
            sqlite.connect();
            panelRenkAyar(sqlite);
            // Must run before listeGetir, otherwise the rows would be built with the default sizes
            // 15 and 10 instead of the configured ones.
            yaziBoyutAyarlar(sqlite);
            lstLokasyonSevk=(ListView)findViewById(R.id.lstFaturaList);
            listeGetir(sqlite);
            sqlite.disconnect();
            lstLokasyonSevk.setLongClickable(false);
            lstLokasyonSevk.setOnItemLongClickListener(this);
            lstLokasyonSevk.setOnItemClickListener(this);
            bolumKaydirarakYenileme();
        }
    }

    /**
     * Pull-to-refresh reloads through the no-argument listeGetir, which opens its own connection,
     * and then stops the spinner.
     */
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

    /**
     * Applies the colour setting read through the shared connection to both the header panel and
     * the floating add button.
     */
    private  void panelRenkAyar( Sqlite sqlite){
        View panel= (View)this.findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(sqlite,panel);
        FloatingActionButton fab= (FloatingActionButton)this.findViewById(R.id.fab);
        Genel.panelRenkAyar(sqlite,fab);
    }
    /**
     * Reads settings 6, 7 and 8: setting 6 is applied straight to the header text, while 7 and 8
     * are kept for the list rows. A missing row leaves the current value unchanged.
     */
    private  void yaziBoyutAyarlar(Sqlite sqlite){
        TextView vpanelFis=(TextView)findViewById(R.id.islemTuruTxt);
        Cursor c=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID="+6,null);
        if(c.getCount()>0){
            c.moveToFirst();
            vpanelFis.setTextSize(c.getInt(0));
        }
        c.close();
        c=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID="+7,null);
        if(c.getCount()>0){
            c.moveToFirst();
            fontSize1=c.getInt(0);
        }
        c.close();
        c=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID="+8,null);
        if(c.getCount()>0){
            c.moveToFirst();
            fontSize2=c.getInt(0);
        }
        c.close();
    }

    /**
     * A new slip is signalled by Foregen_Key 0, with the sent flag false and an empty detail list.
     * Request code 0 makes onActivityResult delete the slip again if no detail line was saved.
     */
    public void yeniFaturaClick(View view){

        Intent intent=new Intent(this,LokasyonSevkFisiDetay.class);
        Genel.Foregen_Key=0L;
        Genel.isAktarildi=false;
        Genel.detayList.clear();
        startActivityForResult(intent,0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        // Declared final because both dialog listeners capture it. They call connect again because
        // this method disconnects as soon as the dialog is shown, before the user chooses.
        final Sqlite sqlite= new Sqlite();
        sqlite.connect();
        Cursor c=sqlite.getDtb().rawQuery("SELECT * FROM FIS WHERE GONDERILDI=0 AND ID="+id,null);
        if(c.getCount()>0){
            AlertDialog.Builder builder= new AlertDialog.Builder(LokasyonSevkFisiIslemleri.this);
            builder.setTitle(R.string.eldariaIslemleri);
            DialogInterface.OnClickListener dialogClickListener
                    = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if(which==0){
                                sqlite.connect();
                                // Removes the slip header and all its detail lines by the same id,
                                // then rebuilds the list on the reopened connection.
                                sqlite.execSQL("DELETE FROM FIS WHERE ID="+id);
                                sqlite.execSQL("DELETE FROM FIS_DETAY WHERE FIS="+id);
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
        }else if(Genel.zenvilix.isAlisFiyatiGorur()){
            AlertDialog.Builder builder= new AlertDialog.Builder(LokasyonSevkFisiIslemleri.this);
            builder.setTitle(R.string.eldariaIslemleri);
            DialogInterface.OnClickListener dialogClickListener
                    = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if (which == 0) {
                                dialog.dismiss();
                                sqlite.connect();
                                // The print screen takes its input from Genel: the slip's type in
                                // faturaTuru, its id in Foregen_Key and operation code 12 in
                                // islemTuru.
                                Cursor c=sqlite.getDtb().rawQuery("SELECT FIS_TURU FROM FIS WHERE ID="+id,null);
                                c.moveToFirst();
                                Genel.faturaTuru=c.getInt(0);
                                c.close();
                                sqlite.disconnect();
                                Genel.Foregen_Key=id;
                                Genel.islemTuru=12;
                                Intent intent =new Intent(LokasyonSevkFisiIslemleri.this,YazdirmaIslemleri.class);
                                startActivity(intent);

                            }
                    }
                }
            };
            CharSequence[] cs=new CharSequence[]{getString(R.string.yazdir)};
            builder.setItems(cs, dialogClickListener);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        // Reached right after the dialog is shown; the dialog does not block, so the cursor and
        // connection close while it is still open.
        c.close();
        sqlite.disconnect();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Sqlite sqlite= new Sqlite();
        sqlite.connect();
        Cursor c=sqlite.getDtb().rawQuery("SELECT ID,GENELTOPLAM,GONDERILDI FROM FIS WHERE ID="+id,null);
        if(c.getCount()>0){
            c.moveToFirst();

            Genel.isAktarildi=c.getInt(2)==0?false:true;
            Intent intent=new Intent(this,LokasyonSevkFisiDetay.class);
            Genel.detayList.clear();
            Genel.Foregen_Key=c.getLong(0);
            startActivityForResult(intent,0);
        }
        c.close();
        sqlite.disconnect();
    }

    /**
     * Wrapper for callers that have no open connection, such as the swipe refresh.
     */
    private  void listeGetir(){
        Sqlite sqlite= new Sqlite();
        sqlite.connect();
        listeGetir(sqlite);
        sqlite.disconnect();

    }
    /**
     * The inner joins with CARI, FIS_TURU and LOKASYON (on KARSI_LOKASYON) leave out any slip
     * whose referenced row is missing. Column indexes map as: 0 id, 1 location name, 2 type name,
     * 3 grand total, 4 sent flag, 5 date, 6 document number.
     */
    private  void listeGetir( Sqlite sqlite){
        FaturaIslemleriTanimlar fLG;
        List< FaturaIslemleriTanimlar> faturaListesi;
        faturaListesi=new ArrayList< FaturaIslemleriTanimlar>();
        Cursor c=sqlite.getDtb().rawQuery("SELECT " +
                "FIS.ID, " +
                "LOKASYON.AD, " +
                "FIS_TURU.AD AS FIS_TURU, " +
                "FIS.GENELTOPLAM, " +
                "FIS.GONDERILDI, " +
                "FIS.FIS_TARIHI, " +
                "FIS.BELGENO, " +
                "FIS.ACIKLAMA FROM FIS INNER JOIN CARI ON FIS.CARI = CARI.ID " +
                "INNER JOIN FIS_TURU ON FIS.FIS_TURU = FIS_TURU.ID " +
                "INNER JOIN LOKASYON ON LOKASYON.ID=FIS.KARSI_LOKASYON " +
                "WHERE FIS.FIS_TURU = 13 AND FIS.CARI_PERSONEL="+Genel.cariPersonel+" ORDER BY FIS.ID DESC",null);
        // moveToNext starts from before the first row, so the loop visits every row. An empty
        // result still reaches setAdapter below with an empty list.
        if(c.getCount()>0)
            while (c.moveToNext()){
                // The grand total is read as a double and wrapped with BigDecimal.valueOf.
                // ACIKLAMA is read by column name rather than by index.
                fLG = new  FaturaIslemleriTanimlar(c.getInt(0), BigDecimal.valueOf(c.getDouble(3)), c.getString(1), c.getString(2), c.getInt(4), c.getString(5), c.getString(6), fontSize1, fontSize2,c.getString(c.getColumnIndex("ACIKLAMA")),"","");

                faturaListesi.add(fLG);
            }
        c.close();
        // A new adapter is set on every reload, replacing whatever the list showed before.
        lstLokasyonSevk.setAdapter(new  FaturaIslemleriTanimlarAdapter(this, faturaListesi));
    }
    public void  cikis(View view){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both new and existing slips use request code 0. The cleanup deletes whichever id
        // Genel.Foregen_Key holds when the detail screen returns, whatever the result code.
        Sqlite sqlite= new Sqlite();
        sqlite.connect();
        if(requestCode==0){
            // A slip left without any detail lines is removed
            Cursor c=sqlite.getDtb().rawQuery("SELECT ID FROM FIS_DETAY WHERE FIS="+Genel.Foregen_Key,null);
            if(c.getCount()==0){
                sqlite.execSQL("DELETE FROM FIS WHERE ID="+Genel.Foregen_Key);
            }
            c.close();
        }
        // The list is reloaded for every request code, so changes made in the detail screen show
        // at once.
        listeGetir(sqlite);
        sqlite.disconnect();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
