/*
 * Shows locally stored shipment slips (FIS_TURU=2 in LOKASYON_ELDARIA) and lets the user pull new
 * ones from the server database, open a slip's detail screen, or refresh the stock-location rows
 * of an unsent slip. onCreate fills the list with every slip. A tap writes static Genel state and
 * starts GalroDexDetay, and the list is reloaded in full when that screen returns. The pull button
 * runs merkezdenEldariaAl in the background, which inserts missing slips and calls the two
 * merkezdenAl helpers on one shared local connection, then shows only unsent slips. A long press
 * on an unsent slip runs cMerkezdenAlHangiLokasyonda, which deletes and rebuilds that slip's
 * STOK_LOKASYON_DURUMU rows.
 */
package galroDex;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tallevo.TalleVoDetayTanimlar;

/**
 * Screen for incoming shipment slips; it needs Genel.lokasyon to be set before it will build its
 * UI.
 */
public class GalroDex extends Activity {

    /**
     * Stays null when onCreate redirects to MainActivity; otherwise listele gives it a new adapter
     * on each call.
     */
    ListView lstTalleVo;

    /**
     * Only offers the update action for slips whose GONDERILDI is not 1; for sent slips it returns
     * false, so the long press is reported as not handled.
     */
    AdapterView.OnItemLongClickListener fisGuncelle = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final  GalroDexTanimlar eldaria = (GalroDexTanimlar) parent.getItemAtPosition(position);
            //FIŞ GÖNDERİLMEMİŞSE GÜNCELLENEBİLİR
            if(eldaria.getGonderildi()!=1){
                AlertDialog.Builder builder = new AlertDialog.Builder(GalroDex.this);
                // The dialog has a single entry, so index 0 is the only choice that starts the
                // refresh.
                builder.setItems(new CharSequence[]{getString(R.string.fisiGuncelle)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0){
                            // The slip id and its own LOKASYON are sent to the stored procedure;
                            // the id is widened from int to long.
                            new cMerkezdenAlHangiLokasyonda((long) eldaria.getId(),eldaria.getLokasyon()).execute();
                            // The task keeps running after the dialog closes; its own progress
                            // dialog takes over.
                            dialog.dismiss();
                        }
                    }
                });
                builder.create().show();
                return true;
            }

            return false;
        }
    };

    /**
     * Both Genel fields are static and are set before the detail screen starts, so they must be
     * written first.
     */
    AdapterView.OnItemClickListener detayGetir = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the row id the adapter reports, not the list position.
            Genel.Foregen_Key = id;

            //FİŞ GÖNDERİLMEMİŞSE
            Sqlite cls = new Sqlite();
            cls.connect();
            // A row comes back only when this id exists and is marked sent; for example, id 57
            // with GONDERILDI=0 gives no rows, so isGonderildi becomes false.
            Cursor c = cls.getDtb().rawQuery("SELECT ID FROM LOKASYON_ELDARIA WHERE GONDERILDI=1 AND ID=" + id, null);
            if (c.getCount() > 0) {
                Genel.isGonderildi = true;
            } else {
                Genel.isGonderildi = false;
            }
            // The cursor is closed before its connection is released.
            c.close();
            cls.disconnect();

            Intent intent = new Intent(GalroDex.this, GalroDexDetay.class);
            // Request code 0; onActivityResult reloads the full list whatever the code or result.
            startActivityForResult(intent, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a chosen location the activity hands over to MainActivity and finishes without
        // inflating a layout or attaching listeners.
        if(Genel.lokasyon==null){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        else{
            setContentView(R.layout.activity_satis_servkiyat_islemleri);

            lstTalleVo = (ListView) findViewById(R.id.lstTalleVo);

            // The first load shows every shipment slip, sent or not.
            listele(true);

            lstTalleVo.setOnItemClickListener(detayGetir);
            lstTalleVo.setOnItemLongClickListener(fisGuncelle);

            panelRenkAyar();
        }


    }

    /**
     * Opens a local connection only to color the top panel, then closes it.
     */
    private void panelRenkAyar() {
        Sqlite cls = new Sqlite();
        cls.connect();
        Genel.panelRenkAyar(cls, findViewById(R.id.ustpanel));
        cls.disconnect();
    }

    /**
     * hepsi=true lists all FIS_TURU=2 slips; false adds GONDERILDI=0 so only unsent ones show.
     * Both order by ID descending, newest first, and the inner joins drop any slip whose CARI or
     * FIS_TURU row is missing locally.
     */
    private void listele(boolean hepsi) {

        //GELEN SEVKİYATLAR
//        FIS_TURU -> 2
        String SQL="SELECT " +
                "LOKASYON_ELDARIA.ID," +
                "CARI.AD," +
                "FIS_TURU.AD AS FIS_TURU," +
                "LOKASYON_ELDARIA.GENELTOPLAM," +
                "LOKASYON_ELDARIA.GONDERILDI," +
                "LOKASYON_ELDARIA.FIS_TARIHI," +
                "LOKASYON_ELDARIA.BELGENO," +
                "LOKASYON_ELDARIA.LOKASYON " +
                "FROM LOKASYON_ELDARIA INNER JOIN CARI ON LOKASYON_ELDARIA.CARI = CARI.ID " +
                "INNER JOIN FIS_TURU ON LOKASYON_ELDARIA.FIS_TURU = FIS_TURU.ID " +
                "WHERE LOKASYON_ELDARIA.FIS_TURU=2  ORDER BY LOKASYON_ELDARIA.ID DESC";

        // The same query as above with the extra unsent filter.
        if(!hepsi){
            SQL = "SELECT " +
                    "LOKASYON_ELDARIA.ID," +
                    "CARI.AD," +
                    "FIS_TURU.AD AS FIS_TURU," +
                    "LOKASYON_ELDARIA.GENELTOPLAM," +
                    "LOKASYON_ELDARIA.GONDERILDI," +
                    "LOKASYON_ELDARIA.FIS_TARIHI," +
                    "LOKASYON_ELDARIA.BELGENO," +
                    "LOKASYON_ELDARIA.LOKASYON " +
                    "FROM LOKASYON_ELDARIA INNER JOIN CARI ON LOKASYON_ELDARIA.CARI = CARI.ID " +
                    "INNER JOIN FIS_TURU ON LOKASYON_ELDARIA.FIS_TURU = FIS_TURU.ID " +
                    "WHERE LOKASYON_ELDARIA.FIS_TURU=2  AND LOKASYON_ELDARIA.GONDERILDI=0  ORDER BY LOKASYON_ELDARIA.ID DESC";

        }

        Sqlite cls = new Sqlite();
        cls.connect();
        Cursor c = cls.getDtb().rawQuery(SQL, null);

        ArrayList<GalroDexTanimlar> list = new ArrayList<GalroDexTanimlar>();

        while (c.moveToNext()) {
            // Select columns are read by index (0 ID, 1 customer name, 2 slip-type name, 3 total,
            // 4 sent flag, 5 date, 6 document number, 7 location), but the constructor wants the
            // total second. The total goes through a double, so BigDecimal.valueOf gives its
            // shortest decimal form, e.g. 0.1 rather than a long binary expansion.
            list.add(new GalroDexTanimlar(c.getInt(0),
                    BigDecimal.valueOf(c.getDouble(3)),
                    c.getString(1),
                    c.getString(2),
                    c.getInt(4),
                    c.getString(5),
                    c.getString(6),
                    c.getLong(7)));


        }
        c.close();
        cls.disconnect();

        // A new adapter replaces the old one, so the view always shows the latest query.
        GalroDexAdapter adp = new GalroDexAdapter(GalroDex.this, list);
        lstTalleVo.setAdapter(adp);

    }

    /**
     * The public View-taking signature lets a layout bind this as a click handler.
     */
    public void merkezdenAl(View v){
        new merkezdenEldariaAl().execute();
    }

    /**
     * Copies server sales slips marked ELDARIA_YAPILSIN=1 into LOKASYON_ELDARIA, then loads
     * their details and stock locations.
     */
    private class merkezdenEldariaAl extends AsyncTask<String, Void, Boolean> {

        /**
         * Created when the task is constructed on the UI thread.
         */
        private ProgressDialog dialog = new ProgressDialog(GalroDex.this);
        /**
         * Read by onPostExecute: 0 means no DB connection or an exception, and 1 is set only after
         * the whole pull completes.
         */
        int durum = 0;

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.sevkiyatlarAliniyor));
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // Without a DB connection durum stays 0, so the user gets the connection toast and the
            // list still reloads.
            if (!Genel.dbBaglantiVarmi()) {
                return false;
            }

            //SERVERDA SATIŞ FİŞLERİNDE VALNERA YAPILSIN İŞARETİ 1 SA :)

            ResultSet rs = null;
            try {
                // Picks server sales slips of type 2 flagged ELDARIA_YAPILSIN=1, newest first.
                String SQL = "SELECT FIS.*,CARI.AD FROM FIS INNER JOIN CARI ON FIS.CARI = CARI.ID INNER JOIN FIS_TURU ON FIS.FIS_TURU = FIS_TURU.ID WHERE FIS.FIS_TURU=2 AND ELDARIA_YAPILSIN=1 ORDER BY FIS.ID DESC";

                Datalayer data = new Datalayer();
                rs = data.getResulset(SQL);

                // One local connection serves the whole loop and is passed to both helper methods.
                Sqlite cls = new Sqlite();
                cls.connect();

                while (rs.next()) {

                    //EĞER BU DB'DE VARSA GEÇİLECEK.
                    //İLK ÖNCE KONTROL EDECEZ SONRA GİDECEZ :)
                    Cursor c = cls.getDtb().rawQuery("SELECT ID FROM LOKASYON_ELDARIA WHERE ID=" + rs.getLong("ID"), null);

                    boolean isSatirvar = c.getCount() > 0;
                    c.close();

                    // Only unseen slips are inserted; a slip already held locally keeps its local
                    // row, including its GONDERILDI value.
                    if (!isSatirvar) {
                        // 33 columns: 30 placeholders, GONDERILDI fixed at 0, one placeholder for
                        // ACIKLAMA, and ROOT joined in from Genel.calisilanRoot.
                        String SQL2 =
                                "INSERT INTO LOKASYON_ELDARIA(ID,FIS_TURU,LOKASYON,KARSI_LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,PROJE,BELGENO,FIS_TARIHI,ISLEM_TARIHI,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM,DURUM,VADE,VADE_SECENEKLERI,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI,ACIKLAMA,ROOT) VALUES(" +
                                        "?,?,?,?,?,?,?,?,?,?," +
                                        "?,?,?,?,?,?,?,?,?,?," +
                                        "?,?,?,?,?,?,?,?,?,?," +
                                        "0," + //GÖNDERİLMEDİ OLARAK BELİRTELİM
                                        "?," +
                                        Genel.calisilanRoot +
                                        ")";
                        // The 31 values must stay in placeholder order. String.valueOf turns a SQL
                        // NULL in FIS_TARIHI, ISLEM_TARIHI, FIS_ISKONTO_ORAN, VADE or ACIKLAMA
                        // into the text "null", while other NULL columns bind as null.
                        Object[] degerler = new Object[]{
                                rs.getString("ID"),
                                rs.getString("FIS_TURU"),
                                rs.getString("LOKASYON"),
                                rs.getString("KARSI_LOKASYON"),
                                rs.getString("CARI"),
                                rs.getString("CARI_ADRES"),
                                rs.getString("GONDERIM_ADRESI"),
                                rs.getString("PROJE"),
                                rs.getString("BELGENO"),
                                String.valueOf(rs.getString("FIS_TARIHI")),
                                String.valueOf(rs.getString("ISLEM_TARIHI")),
                                rs.getString("DOVIZ_AD"),
                                rs.getString("DOVIZ_KUR"),
                                rs.getString("CARI_PERSONEL"),
                                rs.getString("SATIR_TOPLAM"),
                                rs.getString("SATIR_ISKONTO_TOPLAM"),
                                String.valueOf(rs.getString("FIS_ISKONTO_ORAN")),
                                rs.getString("FIS_ISKONTO_TOPLAM"),
                                rs.getString("YUVARLAMA"),
                                rs.getString("KDV_TOPLAM"),
                                rs.getString("OTV_TOPLAM"),
                                rs.getString("TEFKIFAT_TOPLAM"),
                                rs.getString("GENELTOPLAM"),
                                rs.getString("DURUM"),
                                String.valueOf(rs.getString("VADE")),
                                rs.getString("VADE_SECENEKLERI"),
                                rs.getString("FIS_CARIYI_ETKILERMI"),
                                rs.getString("CARI_DOVIZ_AD"),
                                rs.getString("CARI_DOVIZ_KUR"),
                                rs.getString("CARI_TAKIP_SEKLI"),
                                String.valueOf(rs.getString("ACIKLAMA"))
                        };
                        cls.getDtb().execSQL(SQL2, degerler);
                    }
                    // Details and stock locations are fetched for every server row, whether it was
                    // just inserted or already held.
                    merkezdenAlDetay(rs.getLong("ID"), cls);
                    merkezdenAlHangiLokasyonda(rs.getLong("ID"), rs.getLong("LOKASYON"), cls);
                }
                cls.disconnect();
            } catch (Exception ex) {

                // Any exception, including one from the helpers' BigDecimal parsing, ends the loop
                // with durum 0.
                durum = 0;
                return null;
            } finally {
                try {
                    if (rs != null) {
                        // The statement is closed before the result set, and only when the result
                        // set reports one; errors here are ignored.
                        Statement s = rs.getStatement();
                        if (s != null) {
                            s.close();
                            rs.close();
                        }
                    }
                } catch (Exception ex) {
                }
            }
            durum = 1;
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // On failure a toast is shown, but whatever rows were inserted before it are still
            // listed.
            if(durum==0){
                Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            }
            // Unlike onCreate, this shows only unsent slips after a pull.
            listele(false);

            dialog.dismiss();

            super.onPostExecute(aBoolean);

        }
    }

    /**
     * Runs on merkezdenEldariaAl's background thread and reads the slip's FIS_DETAY lines joined
     * with STOK names into TalleVoDetayTanimlar objects. KDV_ORAN and MIKTAR_SIPARIS are passed as
     * Genel.SIFIR and SIPARIS_SECILDI as an empty string.
     */
    private void merkezdenAlDetay(long FIS,Sqlite cls){
        ResultSet rs = null;
        String SQL = "SELECT FIS_DETAY.*,STOK.AD FROM FIS_DETAY INNER JOIN STOK ON STOK.ID=FIS_DETAY.STOK WHERE FIS_DETAY.FIS="+ FIS;


        try {
            Datalayer data = new Datalayer();
            rs = data.getResulset(SQL);

            ArrayList<TalleVoDetayTanimlar> array = new ArrayList<TalleVoDetayTanimlar>();
            while (rs.next()) {
                // new BigDecimal throws on a null or non-numeric column; that is not a
                // SQLException, so it reaches the caller's catch and sets durum 0.
                TalleVoDetayTanimlar tanim = new TalleVoDetayTanimlar(GalroDex.this,
                        rs.getLong("ID"), //ID
                        rs.getLong("FIS"), //FIS
                        rs.getLong("LOKASYON"), //LOKASYON
                        rs.getLong("STOK"), //STOK
                        rs.getLong("STOK_CINSI"), //STOK_CINSI
                        rs.getLong("STOK_BIRIM"), //STOK_BIRIM
                        rs.getString("BARKOD"), //BARKOD
                        rs.getLong("DOVIZ_AD"), //DOVIZ_AD
                        rs.getDouble("CARPAN"), //CARPAN
                        new BigDecimal(rs.getString("MIKTAR_FIS")), //MIKTAR_FIS
                        new BigDecimal(rs.getString("MIKTAR_BEDELSIZ")), //MIKTAR_BEDELSIZ
                        new BigDecimal(rs.getString("MIKTAR_GIRIS")), //MIKTAR_GIRIS
                        new BigDecimal(rs.getString("MIKTAR_CIKIS")), //MIKTAR_CIKIS
                        new BigDecimal(rs.getString("ANLASMA_FIYAT")), //ANLASMA_FIYAT
                        new BigDecimal(rs.getString("FIYAT")), //FIYAT
                        new BigDecimal(rs.getString("DAHIL_FIYAT")), //DAHIL_FIYAT
                        new BigDecimal(rs.getString("TUTAR")), //TUTAR
                        new BigDecimal(rs.getString("DAHIL_TUTAR")), //DAHIL_TUTAR
                        rs.getString("ISKONTO"), //ISKONTO
                        new BigDecimal(rs.getString("ISKONTO_HESAP")), //ISKONTO_HESAP
                        new BigDecimal(rs.getString("OTV_ORAN")), //OTV_ORAN
                        new BigDecimal(rs.getString("OTV_TUTAR")), //OTV_TUTAR
                        new BigDecimal(rs.getString("KDV_TOPTAN")), //KDV_TOPTAN
                        new BigDecimal(rs.getString("TEVKIF")), //TEVKIF
                        new BigDecimal(rs.getString("KUR")), //KUR
                        new BigDecimal(rs.getString("PUAN")), //PUAN
                        new BigDecimal(rs.getString("FIYAT_FARKI")), //FIYAT_FARKI
                        rs.getInt("SERINO_ZORUNLU"), //SERINO_ZORUNLU
                        rs.getLong("FK_PERSONEL"), //FK_PERSONEL
                        rs.getInt("SATIR"), //SATIR
                        new BigDecimal(rs.getString("YEREL_KARSI_FIYAT")), //YEREL_KARSI_FIYAT
                        new BigDecimal(rs.getString("BELGE_TARIHINDEKI_SON_ALIS_FIYATI")), //BELGE_TARIHINDEKI_SON_ALIS_FIYATI
                        Genel.SIFIR, //KDV_ORAN
                        rs.getInt("FATRALANDIRILMIS_IRSALIYEMI"), //FATURALANDIRILMIS_IRSALIYEMI
                        rs.getInt("URETILENMI"), //URETILENMI
                        rs.getString("AD"), //STOK ADI
                        rs.getString("KOLI_BARKODU"), //KOLI BARKODU
                        rs.getString("KOD"), //STOK KODU
                        Genel.SIFIR, //MIKTAR_SIPARIS
                        "", //SIPARIS_SECILDI
                        true);//SON DEĞER GÜNCELLEME VARMI YOKMU
                array.add(tanim);
            }
        } catch (SQLException ex) {
            // SQL errors are only printed, so the caller's loop goes on and can still end with
            // durum 1.
            ex.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    Statement s = rs.getStatement();
                    if (s != null) {
                        s.close();
                        rs.close();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Asks the stored procedure for the locations holding this slip's stock and inserts one
     * STOK_LOKASYON_DURUMU row per result. Both parameters go into the map as strings.
     */
    private void merkezdenAlHangiLokasyonda(long FIS,long lokasyonMain,Sqlite cls){
        ResultSet rs = null;
        Map<String, String> par = new HashMap<String, String>();
        Datalayer data = new Datalayer();
        //STOKLARIN HANGİ LOKASYONDA OLDUĞUNU DÖNDÜREN SP
        String sp = "AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR";
        par.put("FIS",String.valueOf(FIS));
        par.put("LOKASYON",String.valueOf(lokasyonMain));


        try {
            rs = data.getResulset(sp, par);
            while (rs.next()) {

                //FIS -> MÜŞTERİNİN FIŞ ID'Sİ
                String SQL = "INSERT INTO STOK_LOKASYON_DURUMU(FIS,LOKASYON,MIKTAR,AD,TARIH,STOK) VALUES(" + FIS + "," +
                        rs.getLong("LOKASYON") + "," +
                        rs.getDouble("MIKTAR") + "," +
                        "'" + String.valueOf(rs.getString("AD")).replace("'", "''") + "'" + "," +
                        Genel.gununTarihi() + "," +
                        rs.getLong("STOK") + ")";
                // Uses the Sqlite wrapper's execSQL on the shared connection; no rows are deleted
                // first here.
                cls.execSQL(SQL);
            }
        } catch (SQLException ex) {
            // Failures are printed and swallowed, so the pull goes on to the next slip.
            ex.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    Statement s = rs.getStatement();
                    if (s != null) {
                        s.close();
                        rs.close();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Exit button handler bound from the layout.
     */
    public void cikisClick(View v){
       finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The full list is reloaded whatever resultCode the detail screen sets, so changes made
        // there show up.
        listele(true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds one slip's stock-location rows. sonuc reports the outcome: 0 failure, 1 done, 2 no
     * internet, 3 no DB connection.
     */
    private class cMerkezdenAlHangiLokasyonda extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog dialog = new ProgressDialog(GalroDex.this);

        private long fisId,lokasyon;
        Integer sonuc=0;

        /**
         * Stores the slip id and location that doInBackground passes to the stored procedure.
         */
        public cMerkezdenAlHangiLokasyonda(long fisId,long lokasyon){
            this.fisId=fisId;
            this.lokasyon=lokasyon;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.sevkiyatlarAliniyor));
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // With no internet, sonuc becomes 2 and the method returns. Only reaching the end of
            // the load below sets it to 1.
            if (Genel.internetBaglantisiVarmi(GalroDex.this)) {
                // The DB check runs only when internet is available; failing it gives sonuc 3.
                if (!Genel.dbBaglantiVarmi()) {
                    sonuc = 3;
                    return false;
                }
            } else {
                sonuc = 2;
                return false;
            }

            ArrayList<String> list = new ArrayList<String>();

            Sqlite cls = new Sqlite();
            cls.connect();
            ResultSet rs = null;
            // The old rows for this slip are deleted before the procedure is called, so a failed
            // fetch leaves the slip with no location rows.
            cls.execSQL("DELETE FROM STOK_LOKASYON_DURUMU WHERE FIS="+fisId);

            try {
                String SQL = "";
                Datalayer data = new Datalayer();
                Map<String, String> par = new HashMap<String, String>();

                //STOKLARIN HANGİ LOKASYONDA OLDUĞUNU DÖNDÜREN SP
                String sp = "AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR";
                par.put("FIS",String.valueOf(fisId));
                par.put("LOKASYON",String.valueOf(lokasyon));
                rs = data.getResulset(sp, par);


                while (rs.next()) {

                    //FIS -> MÜŞTERİNİN FIŞ ID'Sİ
                        SQL = "INSERT INTO STOK_LOKASYON_DURUMU(FIS,LOKASYON,MIKTAR,AD,TARIH,STOK) VALUES(" + fisId + "," +
                                rs.getLong("LOKASYON") + "," +
                                rs.getDouble("MIKTAR") + "," +
                                "'" + String.valueOf(rs.getString("AD")).replace("'", "''") + "'" + "," +
                                Genel.gununTarihi() + "," +
                                rs.getLong("STOK") + ")";
                        cls.execSQL(SQL);
                }
                // Reached only when every row was inserted; a SQLException leaves sonuc at 0.
                sonuc=1;

            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                // The local connection is released in finally, on success or failure, before the
                // result set is closed.
                cls.disconnect();
                try {
                    if (rs != null) {
                        Statement s = rs.getStatement();
                        if (s != null) {
                            s.close();
                            rs.close();
                        }
                    }
                } catch (Exception ex) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Each code from 0 to 3 maps to a message, so the toast text is never empty.
            String mesaj = "";

            if (sonuc == 1) {
                mesaj = getString(R.string.islem_tamamlandi);
            } else if (sonuc == 0) {
                mesaj = getString(R.string.islem_basarisiz);
            } else if (sonuc == 2) {
                //İNTERNET BAĞLANTISI YOK
                mesaj = getString(R.string.internetBaglantisiYok);
            } else if (sonuc == 3) {
                // LAN/WİFİ BAĞLANTISINDA ŞAŞIRMIŞ
                mesaj = getString(R.string.baglantiSaglanamadi);
            }

            Toast.makeText(getApplicationContext(), mesaj, Toast.LENGTH_LONG).show();
            // The progress dialog is dismissed after the outcome toast is shown.
            dialog.dismiss();
            super.onPostExecute(aBoolean);
        }
    }

}
