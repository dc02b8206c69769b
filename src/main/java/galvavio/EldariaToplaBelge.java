/*
 * Lists unshipped documents from the local table, one row per document. Tapping a row opens the
 * detail screen. A long press offers a photo or, when a setting allows it, completing the
 * shipment. A swipe runs an AsyncTask that marks the stored rows, downloads from the server, then
 * deletes the marked rows and reloads. listeGetir rebuilds the adapter on create, on return from
 * the detail screen, after a shipment is completed, and after a successful refresh.
 */
package galvavio;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.ResimCek;

import data.Datalayer;
import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Lists documents still waiting for shipment from the local ELDARIA_GONDERIM_BELGE table. Swiping
 * down reloads that table from the server.
 */
public class EldariaToplaBelge extends Activity {
    ListView lstBelge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the helpers below look up views by id.
        setContentView(R.layout.activity_eldaria_topla_carilere_dagit);

        bolumKaydirarakYenileme();
        panelRenkAyarla();

        lstBelge = findViewById(R.id.lstCari);
        lstBelge.setOnItemClickListener(eldariaDetay);
        lstBelge.setOnItemLongClickListener(eldariaLongClick);

        // This runs last because listeGetir needs lstBelge already assigned.
        listeGetir();
    }

    //region genel
    private void bolumKaydirarakYenileme() {
        final SwipeRefreshLayout swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new task is created on each swipe, because an AsyncTask instance can run only
                // once.
                new sevkYapilacakBelgeleriGetir().execute();
                // The swipe spinner is hidden at once. The task's ProgressDialog shows progress
                // instead.
                swipeContainer.setRefreshing(false);
            }
        });
    }

    private  void panelRenkAyarla()
    {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }
    //endregion

    //region ekran
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads whatever requestCode or resultCode comes back.
        listeGetir();
    }

    private void listeGetir()
    {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();

        // GROUP BY collapses the detail rows into one row per document. CARI_KODU is not grouped,
        // so SQLite takes it from one of the grouped rows. Only rows with SEVK_EDILDI=0 are shown.
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT FIS, BELGE_NO, FIS_TARIHI, GENEL_TOPLAM, CARI, CARI_AD, CARI_KODU " +
                "FROM ELDARIA_GONDERIM_BELGE WHERE SEVK_EDILDI=0 " +
                "GROUP BY FIS, BELGE_NO, FIS_TARIHI, GENEL_TOPLAM, CARI, CARI_AD ORDER BY FIS_TARIHI DESC" ,null);

        ArrayList<EldariaToplaTanimlar> liste=new ArrayList<>();
        if(cursor.getCount()>0)
        {
            // i starts at 1 and gives each document a running number, in FIS_TARIHI descending
            // order.
            for (int i=1;cursor.moveToNext();i++)
                liste.add(new EldariaToplaTanimlar(this,
                        cursor.getLong(cursor.getColumnIndex("FIS")),
                        0,
                        cursor.getString(cursor.getColumnIndex("BELGE_NO")),
                        Genel.tarihDuzeltSetYMDHISTireli(cursor.getString(cursor.getColumnIndex("FIS_TARIHI"))),
                        BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("GENEL_TOPLAM"))),
                        cursor.getLong(cursor.getColumnIndex("CARI")),
                        0,0,0,0,"",
                        Genel.SIFIR,
                        0,
                        Genel.SIFIR,
                        "","",
                        i,false,1,Genel.SIFIR,cursor.getString(cursor.getColumnIndex("CARI_AD")),cursor.getString(cursor.getColumnIndex("CARI_KODU")),false));
        }

        cursor.close();
        sqlite.disconnect();

        // A new adapter is set even when the list is empty, so rows from the previous load are
        // cleared.
        lstBelge.setAdapter(new EldariaToplaAdapter(this,liste));
    }

    AdapterView.OnItemClickListener eldariaDetay=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(EldariaToplaBelge.this, EldariaToplaBelgeDetay.class);
            // The document id is passed as a String extra under "fis".
            intent.putExtra("fis",String.valueOf(((EldariaToplaTanimlar)parent.getItemAtPosition(position)).getFis()));
            startActivityForResult(intent,0);
        }
    };

    AdapterView.OnItemLongClickListener eldariaLongClick=new AdapterView.OnItemLongClickListener() {
        // This dialog reference is kept on the listener across long presses, so an earlier dialog
        // can be closed before a new one replaces it.
        AlertDialog alertDialog =null;
        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long l) {
            ArrayList<RaporItem> liste=new ArrayList<>();
            liste.add(new RaporItem(0,getString(R.string.resimCek)));
            // The "complete shipment" option appears only when the MOBIL_AYARLAR row with ID 142
            // holds DEGER 1.
            if(SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=142 AND DEGER=1"))// BELGE TAMAMLAMA AKTİP İSE
                liste.add(new RaporItem(1,getString(R.string.sevkiyatiTamamla)));

            ListView listView=new ListView(EldariaToplaBelge.this);
            listView.setAdapter(new RaporAdapter(EldariaToplaBelge.this,liste));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent1, View view, int position1, long id) {
                    // The choice is read from the item id the menu adapter reports. It is compared
                    // with the 0 and 1 given to the RaporItem entries above.
                    int tip=(int)id;
                    // This uses the outer parent and position, meaning the long-pressed document,
                    // not the clicked menu entry.
                    String fis=String.valueOf(((EldariaToplaTanimlar)parent.getItemAtPosition(position)).getFis());

                    if(tip==0) {
                        Intent intent = new Intent(EldariaToplaBelge.this, ResimCek.class);
                        intent.putExtra("ID", fis);
                        intent.putExtra("NEREDEN", "ELDARIA_BELGE");
                        intent.putExtra("BELGE_TURU", "10");
                        startActivity(intent);
                    }
                    else if(tip==1)
                    {
                        Sqlite sqlite=new Sqlite();
                        sqlite.connect();
                        Datalayer datalayer=new Datalayer();
                        // The server is updated first. The local flag is set only when saveRow
                        // reports success, so a failure leaves the document listed.
                        boolean bolean=datalayer.saveRow("UPDATE FIS SET SEVK_EDILDI=1 WHERE ID="+fis);
                        if(bolean)
                        {
                            sqlite.execSQL("UPDATE ELDARIA_GONDERIM_BELGE SET SEVK_EDILDI=1 WHERE FIS="+ fis);
                            Toast.makeText(EldariaToplaBelge.this,getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                            // The reload drops this document, because listeGetir keeps only
                            // SEVK_EDILDI=0.
                            listeGetir();
                        }
                        else
                            Genel.mesajVer(getString(R.string.hata),getString(R.string.islem_basarisiz),EldariaToplaBelge.this);
                        sqlite.disconnect();
                    }

                    // The menu closes after either choice.
                    if (alertDialog!=null && alertDialog.isShowing()) alertDialog.dismiss();
                }
            });

            AlertDialog.Builder builder=new AlertDialog.Builder(EldariaToplaBelge.this);
            builder.setTitle(getString(R.string.galvaVioIslemleri));
            builder.setView(listView);

            // Any dialog still showing is closed before the reference is overwritten.
            if (alertDialog!=null && alertDialog.isShowing()) alertDialog.dismiss();
            alertDialog=builder.create();
            alertDialog.show();

            // Returning true consumes the long press, so onItemClick does not also fire.
            return true;
        }
    };//endregion dialog


    public void iptalClick(View view) {
        finish();
    }

    //region eldaria getir
    public class sevkYapilacakBelgeleriGetir extends AsyncTask<String,Void,Boolean>
    {
        /**
         * The dialog is built when the task is constructed, which happens on the UI thread inside
         * onRefresh.
         */
        private ProgressDialog dialog=new ProgressDialog(EldariaToplaBelge.this);
        /**
         * Status passed from doInBackground to onPostExecute: 0 means success, -1 means no
         * internet, -2 means no database connection, -3 means the read failed.
         */
        int sonuc=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.lutfenBekleyin));
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Both connectivity checks run on the background thread, before any local row is
            // touched.
            if(!Genel.internetBaglantisiVarmi(EldariaToplaBelge.this))
            {
                sonuc=-1;
                return false;
            }

            if(!Genel.dbBaglantiVarmi())
            {
                sonuc=-2;
                return false;
            }

            // Marks every stored document as shipped before downloading. On success, onPostExecute
            // deletes all rows still marked 1. The marking and the download share one transaction,
            // so on -3 both are rolled back and the local list is unchanged, as on -1 or -2, where
            // this line never runs.
            Sqlite sqlite=new Sqlite();
            sqlite.getDtb().beginTransaction();
            SqliteData.execSQL("UPDATE ELDARIA_GONDERIM_BELGE SET SEVK_EDILDI=1");

            Datalayer datalayer=new Datalayer();
            // Only documents flagged ELDARIA_YAPILSIN=1 are read, one row per detail line. ISNULL
            // turns a missing SEVK_EDILDI into 0.
            ResultSet resultSet = datalayer.getResulset("SELECT D.FIS, D.ID AS FIS_DETAY, " +
                    "F.BELGENO, F.FIS_TARIHI, F.GENELTOPLAM, F.CARI, F.CARI_ADRES, " +
                    "D.ID, D.STOK, D.BUNDLE_DETAY, D.BARKOD, D.MIKTAR_FIS, D.STOK_BIRIM, D.CARPAN, S.KOD, S.AD, C.AD AS CARI_AD, C.KOD AS CARI_KOD, " +
                    "ISNULL(F.SEVK_EDILDI,0) AS SEVK_EDILDI " +
                    "FROM FIS_DETAY D,FIS F,STOK S,CARI C " +
                    "WHERE D.FIS=F.ID AND S.ID=D.STOK AND F.CARI=C.ID " +
                    "AND F.ELDARIA_YAPILSIN=1");
            try{
                int i=1;
                while (resultSet.next())
                {
                    // The object is discarded. It is built only for what its constructor does with
                    // each server row.
                    new EldariaToplaTanimlar(EldariaToplaBelge.this,
                            resultSet.getLong("FIS"),
                            resultSet.getLong("FIS_DETAY"),
                            resultSet.getString("BELGENO"),
                            resultSet.getString("FIS_TARIHI"),
                            resultSet.getBigDecimal("GENELTOPLAM"),
                            resultSet.getLong("CARI"),
                            resultSet.getLong("CARI_ADRES"),
                            resultSet.getLong("ID"),
                            resultSet.getLong("STOK"),
                            resultSet.getLong("BUNDLE_DETAY"),
                            resultSet.getString("BARKOD"),
                            resultSet.getBigDecimal("MIKTAR_FIS"),
                            resultSet.getLong("STOK_BIRIM"),
                            resultSet.getBigDecimal("CARPAN"),
                            resultSet.getString("KOD"),
                            resultSet.getString("AD").replace("'",""),
                            i,true,0,Genel.SIFIR,resultSet.getString("CARI_AD").replace("'",""),resultSet.getString("CARI_KOD"),
                            resultSet.getBoolean("SEVK_EDILDI"));
                    i++;
                }
                // This is reached only after every row is read. Any exception skips it, so
                // endTransaction rolls back.
                sqlite.getDtb().setTransactionSuccessful();
            }
            catch (Exception ex){
                // Rows handled before the failure are rolled back. doInBackground still returns
                // true, so onPostExecute relies on this field instead.
                sonuc=-3;
            }
            finally {

                // This runs on success and on failure. The transaction is ended and the result set
                // closed either way.
                sqlite.getDtb().endTransaction();
                Enums.resultsetKapat(resultSet);
            }

            // The method returns true even on -3, so the Boolean passed to onPostExecute cannot
            // tell success from failure.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean sonuc) {
            super.onPostExecute(sonuc);

            if(this.sonuc==-1)//baglanti yoksa
                Toast.makeText(EldariaToplaBelge.this,getString(R.string.internetBaglantisiYok),Toast.LENGTH_LONG).show();
            else if(this.sonuc==-2)
                Toast.makeText(EldariaToplaBelge.this,getString(R.string.baglantiSaglanamadi),Toast.LENGTH_LONG).show();
            else if(this.sonuc==-3)
                Toast.makeText(EldariaToplaBelge.this,getString(R.string.islem_basarisiz),Toast.LENGTH_LONG).show();
            else if(this.sonuc==-4)
            {
                Toast.makeText(getApplicationContext(),getString(R.string.eldariaBulunamadi),Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                //depolama alanını temizleyelim
                SqliteData.execSQL("DELETE FROM ELDARIA_GONDERIM_BELGE WHERE SEVK_EDILDI=1");
                // The reload shows only rows with SEVK_EDILDI=0, which are the ones the download
                // left in place.
                listeGetir();
                Toast.makeText(EldariaToplaBelge.this,getString(R.string.islem_tamamlandi),Toast.LENGTH_LONG).show();
            }

            // The dialog is dismissed after every branch.
            dialog.dismiss();
        }
    }
    //endregion
}
