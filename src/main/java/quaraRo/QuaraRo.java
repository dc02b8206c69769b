/*
 * Shows two lists for the current location, fills them from local SQLite, and opens the detail
 * screen for a tapped entry. Before opening it, the code loads shared state into Genel:
 * Foregen_Key, isAktarildi and, for documents, detayList. A background task pulls the location's
 * goods receipts from the server into local tables, after which both lists are rebuilt. listele
 * also reruns whenever a detail screen returns. Genel.lokasyon must be set, or the screen hands
 * over to MainActivity.
 */
package quaraRo;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.ProgressDialog;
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
import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;

import dallezo.DalleZoDetay;
import dallezo.DalleZoDetayTanimlar;
import dallezo.DalleZoListeTanimar;

import fatura.FaturaTanimlar;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Product placement: lists this location's placement documents (local FIS 13 whose LOKASYON and
 * KARSI_LOKASYON are both this location, as QuaraRoDetay writes them) and the goods receipts
 * (URUN_KABUL) still to be placed. A document opens in QuaraRoDetay, a receipt in DalleZoDetay.
 */
public class QuaraRo extends Activity {
    /**
     * Both lists use RaporAdapter, so the id each click handler receives is the row's own ID, not
     * its position.
     */
    ListView lstQuaraRo, lstUrunKabul;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a location every query here would bind "null", so the screen sends the user to
        // MainActivity and closes before any view is set.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_quara_ro);
            Genel.panelRenkAyar(findViewById(R.id.ustpanel));
            lstQuaraRo = findViewById(R.id.lstQuaraRo);
            lstUrunKabul = findViewById(R.id.lstUrunKabul);
            lstQuaraRo.setOnItemClickListener(belgeAc);
            lstUrunKabul.setOnItemClickListener(urunKabulAc);
            listele();
        }
    }

    /**
     * Opens its own Sqlite connection and closes it before the adapters are set. Each call
     * replaces both adapters with fresh ones, so it can run any number of times.
     */
    private void listele() {
        ArrayList<RaporItem> belgeler = new ArrayList<>();
        ArrayList<RaporItem> kabuller = new ArrayList<>();
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        String lokasyon = String.valueOf(Genel.lokasyon);
        // The same location string is bound to both LOKASYON and KARSI_LOKASYON, so only documents
        // moved within this location appear, newest ID first.
        Cursor c = sqlite.getDtb().rawQuery("SELECT ID,BELGENO,FIS_TARIHI,ACIKLAMA FROM FIS WHERE FIS_TURU=13 AND LOKASYON=? AND KARSI_LOKASYON=? ORDER BY ID DESC", new String[]{lokasyon, lokasyon});
        while (c.moveToNext()) {
            // Row text: "BELGENO / FIS_TARIHI", a line break, then ACIKLAMA.
            belgeler.add(new RaporItem(c.getLong(0), c.getString(1) + " / " + c.getString(2) + "\n" + c.getString(3)));
        }
        c.close();
        // GIZLE=0 keeps hidden receipts out of the list.
        c = sqlite.getDtb().rawQuery("SELECT ID,AD,BELGENO,FIS_TARIHI FROM URUN_KABUL WHERE GIZLE=0 AND LOKASYON=? ORDER BY ID DESC", new String[]{lokasyon});
        while (c.moveToNext()) {
            // Row text puts AD first, then a line break and "BELGENO / FIS_TARIHI".
            kabuller.add(new RaporItem(c.getLong(0), c.getString(1) + "\n" + c.getString(2) + " / " + c.getString(3)));
        }
        c.close();
        sqlite.disconnect();
        lstQuaraRo.setAdapter(new RaporAdapter(this, belgeler));
        lstUrunKabul.setAdapter(new RaporAdapter(this, kabuller));
    }

    public void yeniClick(View v) {
        // QuaraRoDetay inserts the header itself when the key is 0.
        Genel.Foregen_Key = 0L;
        // A new document starts editable and with no lines left over from the last one opened.
        Genel.isAktarildi = false;
        Genel.detayList.clear();
        startActivityForResult(new Intent(this, QuaraRoDetay.class), 0);
    }

    /**
     * Loads the tapped document's state into Genel before opening QuaraRoDetay, so the detail
     * screen reads it from there.
     */
    AdapterView.OnItemClickListener belgeAc = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cleared first so lines from a previously opened document never mix into this one.
            Genel.detayList.clear();
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // If no FIS row has this ID, moveToFirst is false and the document opens editable.
            // GONDERILDI -5 also gives false, while 4 or 1 gives true.
            Cursor c = sqlite.getDtb().rawQuery("SELECT GONDERILDI FROM FIS WHERE ID=?", new String[]{String.valueOf(id)});
            // Only a document still being entered (-5) can be changed; queued (4) or sent (1) only closes.
            Genel.isAktarildi = c.moveToFirst() && c.getInt(0) != -5;
            c.close();
            // QuaraRoDetay sums and deletes lines through Genel.detayList, so it holds the document's lines.
            c = sqlite.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=?", new String[]{String.valueOf(id)});
            while (c.moveToNext()) {
                // Columns are read by name through getColumnIndex, so FIS_DETAY column order does
                // not matter. The literal zeros, empty strings and c.getPosition() fill arguments
                // that no column supplies.
                Genel.detayList.add(new FaturaTanimlar(c.getLong(c.getColumnIndex("ID")), id, c.getLong(c.getColumnIndex("LOKASYON")),
                        c.getLong(c.getColumnIndex("STOK")), c.getLong(c.getColumnIndex("STOK_CINSI")), c.getLong(c.getColumnIndex("STOK_BIRIM")),
                        c.getString(c.getColumnIndex("BARKOD")), c.getLong(c.getColumnIndex("DOVIZ_AD")), ondalik(c, "CARPAN"), ondalik(c, "MIKTAR_FIS"),
                        ondalik(c, "MIKTAR_BEDELSIZ"), ondalik(c, "MIKTAR_GIRIS"), ondalik(c, "MIKTAR_CIKIS"), ondalik(c, "ANLASMA_FIYAT"),
                        ondalik(c, "FIYAT"), ondalik(c, "DAHIL_FIYAT"), ondalik(c, "TUTAR"), ondalik(c, "DAHIL_TUTAR"), c.getString(c.getColumnIndex("ISKONTO")),
                        ondalik(c, "ISKONTO_HESAP"), ondalik(c, "OTV_ORAN"), ondalik(c, "OTV_TUTAR"), ondalik(c, "KDV_TOPTAN"), ondalik(c, "TEVKIF"),
                        ondalik(c, "KUR"), ondalik(c, "PUAN"), ondalik(c, "FIYAT_FARKI"), c.getInt(c.getColumnIndex("SERINO_ZORUNLU")),
                        c.getLong(c.getColumnIndex("FK_PERSONEL")), c.getLong(c.getColumnIndex("SATIR")), ondalik(c, "YEREL_KARSI_FIYAT"),
                        ondalik(c, "BELGE_TARIHINDEKI_SON_ALIS_FIYATI"), ondalik(c, "HK_MIKTAR_FIS"), c.getInt(c.getColumnIndex("FATRALANDIRILMIS_IRSALIYEMI")),
                        c.getInt(c.getColumnIndex("URETILENMI")), c.getString(c.getColumnIndex("AD")), c.getString(c.getColumnIndex("KOLI_BARKODU")),
                        c.getString(c.getColumnIndex("KOD")), 0, 0, ondalik(c, "KAB"), c.getPosition(), 0, "", ondalik(c, "BIRLESTIRILEN_MIKTAR"), "", "",
                        0L, 0L, ondalik(c, "LOKASYON_MALIYETI"), c.getLong(c.getColumnIndex("ANLASMA_DETAY_ID")), Genel.personelStokFiyatAd.longValue()));
            }
            c.close();
            sqlite.disconnect();
            // Set only after detayList is filled, so QuaraRoDetay sees the key and the lines
            // together.
            Genel.Foregen_Key = id;
            startActivityForResult(new Intent(QuaraRo.this, QuaraRoDetay.class), 0);
        }
    };

    /**
     * Reads the column as a double and converts it with BigDecimal.valueOf, so 0.1 becomes exactly
     * 0.1 rather than the double's long binary expansion.
     */
    private static BigDecimal ondalik(Cursor c, String kolon) {
        return BigDecimal.valueOf(c.getDouble(c.getColumnIndex(kolon)));
    }

    AdapterView.OnItemClickListener urunKabulAc = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // DalleZoDetay lists URUN_KABUL_DETAY of this receipt and books its FIS under the same id.
            Genel.Foregen_Key = id;
            startActivityForResult(new Intent(QuaraRo.this, DalleZoDetay.class), 0);
        }
    };

    public void urunKabulGetirClick(View v) {
        // Runs urunKabulGetir off the UI thread; the lists refresh when it finishes.
        new urunKabulGetir().execute();
    }

    public void cikisClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds both lists whatever the result code, so changes saved in QuaraRoDetay or
        // DalleZoDetay show at once.
        listele();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the location's goods receipts with their lines (the constructors store them) and
     * where their products already sit (STOK_LOKASYON_DURUMU).
     */
    private class urunKabulGetir extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(QuaraRo.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.lutfenBekleyin));
            // Not cancelable, so the user cannot leave the dialog until onPostExecute dismisses
            // it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Without a server connection nothing is fetched, and false shows the connection
            // message.
            if (!Genel.dbBaglantiVarmi()) {
                return false;
            }
            Datalayer dtl = new Datalayer();
            ArrayList<Long> fisler = new ArrayList<>();
            Map<String, String> par = new HashMap<>();
            par.put("LOKASYON", String.valueOf(Genel.lokasyon));
            // The location goes as the LOKASYON parameter of AS_URUN_KABUL_LISTESI. Every receipt
            // ID is kept in fisler for the detail pass.
            ResultSet rs = dtl.getResulset("AS_URUN_KABUL_LISTESI", par);
            try {
                while (rs.next()) {
                    new DalleZoListeTanimar(QuaraRo.this, rs.getLong("ID"), Genel.lokasyon, rs.getString("AD"), rs.getString("KOD"),
                            rs.getString("BELGENO"), rs.getString("FIS_TARIHI"), rs.getDouble("GENELTOPLAM"), 0);
                    fisler.add(rs.getLong("ID"));
                }
                // The list result set is closed before the per-receipt queries, which reuse rs for
                // each procedure call.
                Enums.resultsetKapat(rs);
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // For each receipt: fetch its lines, then refresh where its products already sit.
                for (Long fis : fisler) {
                    par = new HashMap<>();
                    par.put("FIS", String.valueOf(fis));
                    rs = dtl.getResulset("AS_URUN_KABUL_DETAY", par);
                    while (rs.next()) {
                        new DalleZoDetayTanimlar(QuaraRo.this, rs.getLong("ID"), fis, rs.getLong("STOK"), rs.getDouble("MIKTAR_FIS"),
                                rs.getString("BIRIM"), rs.getLong("LOKASYON"), rs.getString("AD"), rs.getString("KOD"), rs.getDouble("FIYAT"),
                                rs.getDouble("DAHIL_FIYAT"), rs.getDouble("TUTAR"), rs.getDouble("DAHIL_TUTAR"), rs.getLong("STOK_CINSI"),
                                rs.getLong("STOK_BIRIM"), rs.getString("BARKOD"), rs.getString("KOLI_BARKODU"), rs.getLong("DOVIZ_AD"),
                                rs.getInt("CARPAN"), 0, rs.getDouble("KDV_TOPTAN"), rs.getDouble("HESAPLANAN_FIYAT"), rs.getDouble("LISTE_FIYATI"),
                                rs.getDouble("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"), rs.getDouble("YEREL_KARSI_FIYAT"), "");
                    }
                    Enums.resultsetKapat(rs);
                    // Old location rows for this receipt are deleted first, so a repeated fetch
                    // replaces them instead of adding duplicates.
                    sqlite.getDtb().execSQL("DELETE FROM STOK_LOKASYON_DURUMU WHERE FIS=?", new Object[]{fis});
                    // par still holds FIS from above, so this procedure gets both the receipt and
                    // the location.
                    par.put("LOKASYON", String.valueOf(Genel.lokasyon));
                    rs = dtl.getResulset("AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR", par);
                    while (rs.next()) {
                        // TARIH records the fetch day from Genel.gununTarihi, not a server value.
                        sqlite.getDtb().execSQL("INSERT INTO STOK_LOKASYON_DURUMU(FIS,LOKASYON,MIKTAR,AD,TARIH,STOK) VALUES(?,?,?,?,?,?)",
                                new Object[]{fis, rs.getLong("LOKASYON"), rs.getDouble("MIKTAR"), rs.getString("AD"), Genel.gununTarihi(), rs.getLong("STOK")});
                    }
                    Enums.resultsetKapat(rs);
                }
                sqlite.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean sonuc) {
            if (!sonuc)
                Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            // The lists are rebuilt even after a failure, so whatever was stored before the error
            // still shows.
            listele();
            dialog.dismiss();
        }
    }
}
