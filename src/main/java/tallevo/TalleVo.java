/*
 * Shows pending incoming shipments from SQLite and keeps them in step with the central database
 * through two background tasks. listele reads headers with GONDERILDI 0 that are addressed to
 * Genel.lokasyon and rebuilds the list adapter from them. A tap opens TalleVoDetay through shared
 * Genel fields. A long tap offers a central re-check, a local delete or, when the setting allows,
 * approval without a line check. The bulk task inserts only headers not yet held locally, while
 * the single-id task inserts or refreshes one header; both fill the lines through
 * merkezdenAlDetay, and each path that changes rows ends by calling listele.
 */
package tallevo;

import Utils.Enums;
import Utils.Genel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the incoming location shipments (FIS_TURU 13) for the current location and pulls them from
 * the central database into the local SQLite tables. Local LOKASYON_ELDARIA.ID is copied from the
 * central FIS.ID, so the same id is used for local deletes and for the central lookup.
 */
public class TalleVo extends Activity {

    /**
     * Bound in onCreate only when a location is set; listele puts a fresh adapter into it each
     * time it runs.
     */
    ListView listViewTalleVo;
    /**
     * Holds the dialog built by merkezdenAlDialog so cikisClick can dismiss it later; inside the
     * two task classes a progress dialog field of the same name shadows this one.
     */
    AlertDialog dialog;
    /**
     * Points at the siparisKodu input of the view inflated in merkezdenAlDialog and is reassigned
     * each time that dialog opens.
     */
    EditText editTextEldariaId;

    /**
     * Builds the options dialog for a long-pressed row. The index passed to onClick is the
     * position in secenekler, so the add order fixes the mapping: 0 checks the shipment against
     * the central database, 1 deletes it locally, 2 approves it without checking.
     */
    AdapterView.OnItemLongClickListener uzunTiklamaSecenekler = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TalleVo.this);
            builder.setCancelable(false);
            List<CharSequence> secenekler = new ArrayList<>();
            secenekler.add(getString(R.string.merkezdenKontrolEt));
            secenekler.add(getString(R.string.sil));
            // The third option is added only when this setting is on; with it off the list holds
            // two entries, so which is never 2 and that branch cannot run.
            if(Genel.zenvilix.isLokasyonKabuldeKontrolsuzOnay()) {
                secenekler.add(getString(R.string.kontrolsuzOnayla));
            }
            builder.setItems(secenekler.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The code uses the adapter row id as the LOKASYON_ELDARIA ID, both here and
                    // in the central FIS query.
                    if(which == 0){
                        // Re-fetches this one shipment in the background; the task inserts it if
                        // missing or refreshes its totals and lines if present, then calls listele
                        // itself.
                        new merkezdenEldariaAl(id).execute();
                    }else if(which == 1){
                        // Deletes the lines first, then the header, then the GECICI_OLMAYAN_URUN
                        // rows tied to the same id, all on one connection. Only local tables
                        // change, so a shipment still unapproved centrally comes back on the next
                        // bulk fetch, which inserts any FIS id it does not find locally.
                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();
                        sqlite.execSQL("DELETE FROM LOKASYON_ELDARIA_DETAY WHERE FIS=" + id);
                        sqlite.execSQL("DELETE FROM LOKASYON_ELDARIA WHERE ID=" + id);
                        sqlite.execSQL("DELETE FROM GECICI_OLMAYAN_URUN WHERE FISID=" + id);
                        sqlite.disconnect();

                        // Rebuilds the list so the deleted header disappears.
                        listele();
                    }else if(which == 2){
                        // Asks for confirmation before marking the shipment as fully received
                        // without a line check.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TalleVo.this);
                        builder.setTitle(getString(R.string.onay));
                        builder.setMessage(getString(R.string.urunlerinTamamiGelmistir));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Sqlite sqlite = new Sqlite();
                                sqlite.connect();
                                // GONDERILDI -2 takes the row out of listele, which shows only 0,
                                // and out of detayGetir's IN(1,2) test; the local lines stay, and
                                // only the GECICI_OLMAYAN_URUN rows for this id are removed.
                                sqlite.execSQL("UPDATE LOKASYON_ELDARIA SET GONDERILDI=-2 WHERE ID=" + id);
                                sqlite.execSQL("DELETE FROM GECICI_OLMAYAN_URUN WHERE FISID=" + id);
                                sqlite.disconnect();

                                dialog.dismiss();
                                listele();
                            }
                        });
                        // Cancel changes nothing but still refreshes the list.
                        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listele();
                            }
                        });

                        builder.create().show();
                    }
                }
            });
            // The options dialog cannot be dismissed with back; it closes when an option is
            // picked.
            builder.create().show();

            // Returning true marks the long press as consumed, so detayGetir does not also fire
            // for the same touch.
            return true;
        }
    };

    /**
     * Opens the line screen for the tapped shipment. The header id and the sent flag travel
     * through static fields on Genel rather than Intent extras, so both must be set before
     * startActivityForResult.
     */
    AdapterView.OnItemClickListener detayGetir = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Genel.Foregen_Key = id;

            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // isGonderildi is true only when the header's GONDERILDI is 1 or 2. A row just listed
            // by listele had 0 at listing time, so the flag is false unless the value changed
            // since; a missing row also gives false.
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID FROM LOKASYON_ELDARIA WHERE GONDERILDI IN(1,2) AND ID=" + id, null);
            Genel.isGonderildi = cursor.getCount() > 0;
            cursor.close();
            sqlite.disconnect();

            Intent intent = new Intent(TalleVo.this, TalleVoDetay.class);
            // Request code 0 is not checked; onActivityResult reloads the list for any result.
            startActivityForResult(intent, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a current location the screen has nothing to filter by, so it hands over to
        // MainActivity and closes; no layout or listeners are set on that path.
        if(Genel.lokasyon == null){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            setContentView(R.layout.activity_lokasyon_eldaria);
            panelRenkAyar();
            listViewTalleVo = findViewById(R.id.lstTalleVo);

            listele();

            // Listeners are set once; listele replaces only the adapter, so they stay attached
            // across reloads.
            listViewTalleVo.setLongClickable(true);
            listViewTalleVo.setOnItemClickListener(detayGetir);
            listViewTalleVo.setOnItemLongClickListener(uzunTiklamaSecenekler);
        }
    }

    private void panelRenkAyar(){
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    /**
     * Reads pending shipments into TalleVoTanimlar rows and replaces the adapter. Only headers
     * with FIS_TURU 13, GONDERILDI 0 and KARSI_LOKASYON equal to Genel.lokasyon are shown, highest
     * id first. The inner joins drop any header whose CARI, FIS_TURU or LOKASYON id has no match,
     * and AD is the name of the header's LOKASYON; the CARI join only filters.
     */
    private void listele(){
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT LOKASYON_ELDARIA.ID, LOKASYON.AD, FIS_TURU.AD AS FIS_TURU, LOKASYON_ELDARIA.GENELTOPLAM, LOKASYON_ELDARIA.GONDERILDI," +
                                                        " LOKASYON_ELDARIA.FIS_TARIHI, LOKASYON_ELDARIA.BELGENO, LOKASYON_ELDARIA.LOKASYON" +
                                                        " FROM LOKASYON_ELDARIA" +
                                                        " INNER JOIN CARI ON LOKASYON_ELDARIA.CARI = CARI.ID" +
                                                        " INNER JOIN FIS_TURU ON LOKASYON_ELDARIA.FIS_TURU = FIS_TURU.ID" +
                                                        " INNER JOIN LOKASYON ON LOKASYON.ID = LOKASYON_ELDARIA.LOKASYON" +
                                                        " WHERE LOKASYON_ELDARIA.FIS_TURU=13 AND LOKASYON_ELDARIA.GONDERILDI=0" +
                                                        " AND LOKASYON_ELDARIA.KARSI_LOKASYON=" + Genel.lokasyon +
                                                        " ORDER BY LOKASYON_ELDARIA.ID DESC", null);
        ArrayList<TalleVoTanimlar> talleVoList = new ArrayList<TalleVoTanimlar>();
        while(cursor.moveToNext()){
            // GENELTOPLAM is read as a double and converted through its decimal string, so a
            // stored 0.1 becomes BigDecimal 0.1 rather than the long binary expansion new
            // BigDecimal(double) would give.
            talleVoList.add(new TalleVoTanimlar(
                    cursor.getInt(cursor.getColumnIndex("ID")),
                    BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("GENELTOPLAM"))),
                    cursor.getString(cursor.getColumnIndex("AD")),
                    cursor.getString(cursor.getColumnIndex("FIS_TURU")),
                    cursor.getInt(cursor.getColumnIndex("GONDERILDI")),
                    cursor.getString(cursor.getColumnIndex("FIS_TARIHI")),
                    cursor.getString(cursor.getColumnIndex("BELGENO")),
                    cursor.getLong(cursor.getColumnIndex("LOKASYON"))
            ));
        }
        // The cursor is closed before the connection is released; the list already holds the
        // copied values.
        cursor.close();
        sqlite.disconnect();

        listViewTalleVo.setAdapter(new TalleVoAdapter(this, talleVoList));
    }

    /**
     * Inflates activity_siparis_getir into a dialog that cannot be dismissed with back and keeps
     * the dialog and its input field in fields; the View parameter fits an android:onClick handler
     * and is not used.
     */
    public void merkezdenAlDialog(View v){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.activity_siparis_getir, null);

        Genel.panelRenkAyar(view.findViewById(R.id.ustpanel));

        editTextEldariaId = view.findViewById(R.id.siparisKodu);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Starts the bulk import for this location; the task handles progress, error messages and the
     * list refresh.
     */
    public void merkezdenAl(View v){
        new merkezdenEldariaAlTumu().execute();
    }
    /**
     * Copies the central FIS_DETAY lines of header id into local detail rows. Each stock name gets
     * a variant suffix, and the values go to a TalleVoDetayTanimlar constructor whose result is
     * not kept, so its effect is what that constructor does. sql is used only for the pruning
     * delete when guncelle is true; an SQLException is logged and rethrown unchecked so callers
     * can react.
     */
    private void merkezdenAlDetay(long id, Sqlite sql, boolean guncelle){
        ResultSet r = null;
        try {
            Datalayer dl = new Datalayer();
            // The inner join to STOK_BARKOD drops lines whose barcode has no STOK_BARKOD row.
            // YENIBARKOD takes KOLI_BARKODU when it is non-empty, otherwise BARKOD. ISNULL turns
            // missing colour, size and drop names into empty strings, which the trim checks below
            // rely on to avoid nulls.
            String detaySorgusu = "SELECT FIS_DETAY.ID, FIS_DETAY.FIS, FIS_DETAY.LOKASYON, FIS_DETAY.STOK, FIS_DETAY.STOK_CINSI, FIS_DETAY.STOK_BIRIM," +
                    " FIS_DETAY.DOVIZ_AD, FIS_DETAY.CARPAN, FIS_DETAY.MIKTAR_FIS, FIS_DETAY.MIKTAR_BEDELSIZ, FIS_DETAY.MIKTAR_GIRIS," +
                    " FIS_DETAY.MIKTAR_CIKIS, FIS_DETAY.ANLASMA_FIYAT, FIS_DETAY.FIYAT, FIS_DETAY.DAHIL_FIYAT, FIS_DETAY.TUTAR," +
                    " FIS_DETAY.DAHIL_TUTAR, FIS_DETAY.ISKONTO, FIS_DETAY.ISKONTO_HESAP, FIS_DETAY.OTV_ORAN, FIS_DETAY.OTV_TUTAR," +
                    " FIS_DETAY.KDV_TOPTAN, FIS_DETAY.TEVKIF, FIS_DETAY.KUR, FIS_DETAY.PUAN, FIS_DETAY.FIYAT_FARKI," +
                    " FIS_DETAY.SERINO_ZORUNLU, FIS_DETAY.FK_PERSONEL, FIS_DETAY.KOD, FIS_DETAY.KOLI_BARKODU, FIS_DETAY.URETILENMI," +
                    " FIS_DETAY.FATRALANDIRILMIS_IRSALIYEMI, FIS_DETAY.BELGE_TARIHINDEKI_SON_ALIS_FIYATI, FIS_DETAY.YEREL_KARSI_FIYAT," +
                    " STOK.AD, ISNULL(STOK_RENK.AD,'') AS RENK, ISNULL(STOK_BEDEN.AD,'') AS BEDEN, ISNULL(STOK_DROP.AD,'') AS STOKDROP," +
                    " CASE WHEN ISNULL(FIS_DETAY.KOLI_BARKODU,'')='' THEN FIS_DETAY.BARKOD ELSE FIS_DETAY.KOLI_BARKODU END YENIBARKOD" +
                    " FROM FIS_DETAY" +
                    " INNER JOIN STOK ON STOK.ID=FIS_DETAY.STOK" +
                    " INNER JOIN STOK_BARKOD ON STOK_BARKOD.BARKOD=FIS_DETAY.BARKOD" +
                    " LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID" +
                    " LEFT JOIN STOK_BEDEN ON STOK_BARKOD.STOK_BEDEN=STOK_BEDEN.ID" +
                    " LEFT JOIN STOK_DROP ON STOK_BARKOD.STOK_DROP=STOK_DROP.ID"+
                    " WHERE FIS_DETAY.FIS=" + id;
            r = dl.getResulset(detaySorgusu);
            StringBuilder siparisDetayId = new StringBuilder("0");

            while (r.next()) {
                long detayId = r.getLong("ID");
                if(guncelle) {
                    siparisDetayId.append(",");
                    siparisDetayId.append(detayId);
                }

                // Apostrophes are stripped from the stock name before it is stored.
                String stokAd = r.getString("AD").replace("'","");
                // Builds the variant suffix from the non-blank parts joined by a slash: RENK Red,
                // blank BEDEN and STOKDROP X give a newline, the varyant label and Red/X. When all
                // three are blank the name is left unchanged.
                String tanim = "\n" + getString(R.string.varyant) + ": ";
                int varyantSayisi = 0;
                if (r.getString("RENK").trim().length() > 0) {
                    tanim += r.getString("RENK");
                    varyantSayisi++;
                }

                if (r.getString("BEDEN").trim().length() > 0) {
                    if (varyantSayisi > 0) {
                        tanim += "/";
                    }
                    tanim += r.getString("BEDEN");
                    varyantSayisi++;
                }

                if (r.getString("STOKDROP").trim().length() > 0) {
                    if (varyantSayisi > 0) {
                        tanim += "/";
                    }
                    tanim += r.getString("STOKDROP");
                    varyantSayisi++;
                }

                if (varyantSayisi > 0) {
                    stokAd += tanim;
                }

                // Besides the central columns, the constructor receives the current
                // Genel.unixTime(), Genel.SIFIR in two places, an empty string and true.
                new TalleVoDetayTanimlar(this, r.getLong("ID"), r.getLong("FIS"), r.getLong("LOKASYON"), r.getLong("STOK")
                        , r.getLong("STOK_CINSI"), r.getLong("STOK_BIRIM"), r.getString("YENIBARKOD"), r.getLong("DOVIZ_AD"), r.getDouble("CARPAN")
                        , r.getBigDecimal("MIKTAR_FIS"), r.getBigDecimal("MIKTAR_BEDELSIZ"), r.getBigDecimal("MIKTAR_GIRIS"), r.getBigDecimal("MIKTAR_CIKIS")
                        , r.getBigDecimal("ANLASMA_FIYAT"), r.getBigDecimal("FIYAT"), r.getBigDecimal("DAHIL_FIYAT"), r.getBigDecimal("TUTAR")
                        , r.getBigDecimal("DAHIL_TUTAR"), r.getString("ISKONTO"), r.getBigDecimal("ISKONTO_HESAP"), r.getBigDecimal("OTV_ORAN")
                        , r.getBigDecimal("OTV_TUTAR"), r.getBigDecimal("KDV_TOPTAN"), r.getBigDecimal("TEVKIF"), r.getBigDecimal("KUR")
                        , r.getBigDecimal("PUAN"), r.getBigDecimal("FIYAT_FARKI"), r.getInt("SERINO_ZORUNLU"), r.getLong("FK_PERSONEL")
                        , Genel.unixTime(), r.getBigDecimal("YEREL_KARSI_FIYAT")
                        , r.getBigDecimal("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"), Genel.SIFIR
                        , r.getInt("FATRALANDIRILMIS_IRSALIYEMI"), r.getInt("URETILENMI"), stokAd
                        , r.getString("KOLI_BARKODU"), r.getString("KOD"), Genel.SIFIR, "", true);
            }

            if(guncelle) {
                // Only the single-shipment refresh prunes: local lines of this header whose id the
                // central query did not return are deleted, so lines removed centrally also vanish
                // locally.
                sql.execSQL("DELETE FROM LOKASYON_ELDARIA_DETAY WHERE FIS=" + id + " AND ID NOT IN(" + siparisDetayId + ")");
            }
        } catch (SQLException hata) {
            // A null message is logged as an empty string. The rethrow reaches the bulk task's
            // rollback or either task's general catch, and finally closes the result set on every
            // path.
            Log.e("Hata 496", hata.getMessage() != null ? hata.getMessage() : "");
            throw new RuntimeException(hata);
        }finally {
            Enums.resultsetKapat(r);
        }
    }

    /**
     * Imports each central shipment for the current location that is not yet local and not listed
     * in ONAYLANAN_LOKASYON_FISLERI. SuppressLint is needed because this inner task keeps a
     * reference to the activity for its dialog, getString and listele.
     */
    @SuppressLint("StaticFieldLeak")
    private class merkezdenEldariaAlTumu extends AsyncTask<String, Void, Boolean> {
        /**
         * Shadows the activity's dialog field, so dialog in this class always means this progress
         * dialog.
         */
        private ProgressDialog dialog = new ProgressDialog(TalleVo.this);
        /**
         * Outcome read by onPostExecute instead of the returned Boolean: 1 only after the whole
         * result set has been walked, 0 when there is no connection or an exception occurs.
         */
        private int durum = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage(getString(R.string.sevkiyatlarAliniyor));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // With no central connection nothing runs and durum stays 0, so the failure toast is
            // shown.
            if(Genel.dbBaglantiVarmi()) {
                ResultSet r = null;
                int kayitVarmi;
                try {
                    Datalayer dl = new Datalayer();

                    // Selects type 13 headers addressed to Genel.lokasyon, skipping any id listed
                    // as FIS_CIKIS in ONAYLANAN_LOKASYON_FISLERI. COALESCE gives ACIKLAMA an empty
                    // string when it is missing, which the replaceAll in the insert relies on.
                    r = dl.getResulset("SELECT FIS.ID, FIS.FIS_TURU, FIS.LOKASYON, FIS.KARSI_LOKASYON, FIS.CARI, FIS.CARI_ADRES, FIS.GONDERIM_ADRESI" +
                            ", FIS.PROJE, FIS.BELGENO, FIS.FIS_TARIHI, FIS.ISLEM_TARIHI, FIS.DOVIZ_AD, FIS.DOVIZ_KUR, FIS.CARI_PERSONEL" +
                            ", FIS.SATIR_TOPLAM, FIS.SATIR_ISKONTO_TOPLAM, FIS.FIS_ISKONTO_ORAN, FIS.FIS_ISKONTO_TOPLAM, FIS.YUVARLAMA, FIS.KDV_TOPLAM" +
                            ", FIS.OTV_TOPLAM, FIS.TEFKIFAT_TOPLAM, FIS.GENELTOPLAM, FIS.DURUM, FIS.VADE, FIS.VADE_SECENEKLERI, FIS.FIS_CARIYI_ETKILERMI, FIS.CARI_DOVIZ_AD" +
                            ", FIS.CARI_DOVIZ_KUR, FIS.CARI_TAKIP_SEKLI, COALESCE(FIS.ACIKLAMA,'') AS ACIKLAMA, CARI.AD FROM FIS" +
                            " INNER JOIN CARI ON FIS.CARI = CARI.ID" +
                            " INNER JOIN FIS_TURU ON FIS.FIS_TURU = FIS_TURU.ID" +
                            " WHERE FIS.FIS_TURU=13 AND FIS.ID NOT IN(select FIS_CIKIS FROM ONAYLANAN_LOKASYON_FISLERI) And FIS.KARSI_LOKASYON=" + Genel.lokasyon);

                    try {
                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();

                        // Headers already in LOKASYON_ELDARIA are skipped, so this task never
                        // refreshes an existing shipment; the long-press check does that.
                        while (r.next()) {
                            Cursor kayit = sqlite.getDtb().rawQuery("SELECT ID FROM LOKASYON_ELDARIA WHERE ID=" + r.getString("ID"),null);
                            kayitVarmi= kayit.getCount() > 0 ? 1 : 0;
                            kayit.close();
                            if (kayitVarmi == 0) {
                                // Numeric columns are spliced into the SQL text, while six values
                                // go through placeholders bound in the order BELGENO, FIS_TARIHI,
                                // ISLEM_TARIHI, FIS_ISKONTO_ORAN, VADE, ACIKLAMA; adding a column
                                // means keeping both lists aligned. GONDERILDI is written as 0 so
                                // the row shows in listele, ROOT comes from Genel.calisilanRoot,
                                // and String.valueOf stores a null date as the text null.
                                sqlite.getDtb().execSQL("INSERT INTO LOKASYON_ELDARIA(ID,FIS_TURU,LOKASYON,KARSI_LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,PROJE,BELGENO," +
                                        "FIS_TARIHI,ISLEM_TARIHI,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN," +
                                        "FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM," +
                                        "DURUM,VADE,VADE_SECENEKLERI,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI,ACIKLAMA,ROOT) " +
                                        "VALUES(" + r.getString("ID")
                                        + "," + r.getString("FIS_TURU")
                                        + "," + r.getString("LOKASYON")
                                        + "," + r.getString("KARSI_LOKASYON")
                                        + "," + r.getString("CARI")
                                        + "," + r.getString("CARI_ADRES")
                                        + "," + r.getString("GONDERIM_ADRESI")
                                        + "," + r.getString("PROJE")
                                        + ",?"
                                        + ",?"
                                        + ",?"
                                        + "," + r.getString("DOVIZ_AD")
                                        + "," + r.getString("DOVIZ_KUR")
                                        + "," + r.getString("CARI_PERSONEL")
                                        + "," + r.getString("SATIR_TOPLAM")
                                        + "," + r.getString("SATIR_ISKONTO_TOPLAM")
                                        + ",?"
                                        + "," + r.getString("FIS_ISKONTO_TOPLAM")
                                        + "," + r.getString("YUVARLAMA")
                                        + "," + r.getString("KDV_TOPLAM")
                                        + "," + r.getString("OTV_TOPLAM")
                                        + "," + r.getString("TEFKIFAT_TOPLAM")
                                        + "," + r.getString("GENELTOPLAM")
                                        + "," + r.getString("DURUM")
                                        + ",?"
                                        + "," + r.getString("VADE_SECENEKLERI")
                                        + "," + r.getString("FIS_CARIYI_ETKILERMI")
                                        + "," + r.getString("CARI_DOVIZ_AD")
                                        + "," + r.getString("CARI_DOVIZ_KUR")
                                        + "," + r.getString("CARI_TAKIP_SEKLI") + ",0"
                                        + ",?"
                                        +  "," + Genel.calisilanRoot + ")",
                                        new Object[]{
                                                r.getString("BELGENO").replaceAll("'", " "),
                                                String.valueOf(r.getString("FIS_TARIHI")),
                                                String.valueOf(r.getString("ISLEM_TARIHI")),
                                                String.valueOf(r.getString("FIS_ISKONTO_ORAN")),
                                                String.valueOf(r.getString("VADE")),
                                                r.getString("ACIKLAMA").replaceAll("'", " ")
                                        });

                                // Lines are fetched for each header right after its insert, on the
                                // same local connection.
                                long fisId = r.getLong("ID");
                                try {
                                    merkezdenAlDetay(fisId, sqlite, false);
                                } catch (RuntimeException detayHata) {
                                    // The header is removed again so a later bulk fetch picks the
                                    // shipment up anew.
                                    sqlite.execSQL("DELETE FROM LOKASYON_ELDARIA_DETAY WHERE FIS=" + fisId);
                                    sqlite.execSQL("DELETE FROM LOKASYON_ELDARIA WHERE ID=" + fisId);
                                    // The rethrow stops the loop and sets durum to 0: shipments
                                    // imported earlier in this run stay, the failed one is rolled
                                    // back, and the rest wait for the next run.
                                    throw detayHata;
                                }
                            }
                        }
                        sqlite.disconnect();
                        // Reached only when every row was handled; an empty result also counts as
                        // success.
                        durum = 1;
                    } catch (Exception exception) {
                        durum = 0;
                    }
                }catch (Exception hata){
                    durum = 0;
                } finally {
                    Enums.resultsetKapat(r);
                }
            }else {
                return false;
            }
            // The returned value is not used; onPostExecute decides from durum.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(durum == 0){
                Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            }
            // The list is reloaded even after a failure, so shipments imported before the error
            // appear.
            listele();
            dialog.dismiss();
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Fetches one shipment by id and inserts or refreshes it. Unlike the bulk task it does not
     * filter on location or on ONAYLANAN_LOKASYON_FISLERI, and both branches reload the lines
     * through merkezdenAlDetay with pruning on.
     */
    @SuppressLint("StaticFieldLeak")
    private class merkezdenEldariaAl extends AsyncTask<String,Void,Boolean>{
        private ProgressDialog dialog = new ProgressDialog(TalleVo.this);
        private Long eldariaID;
        /**
         * The same 0/1 outcome flag as in the bulk task; it stays 0 when there is no connection.
         */
        int durum = 0;

        private merkezdenEldariaAl(Long eldariaID){
            this.eldariaID = eldariaID;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage(getString(R.string.sevkiyatlarAliniyor));
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            if(Genel.dbBaglantiVarmi()) {
                // The local connection is opened before the try, so the finally can close it on
                // every path that reaches it.
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                ResultSet r = null;
                int kayitVarmi;
                try {
                    Datalayer dl = new Datalayer();
                    r = dl.getResulset("SELECT FIS.ID, FIS.FIS_TURU, FIS.LOKASYON, FIS.KARSI_LOKASYON, FIS.CARI, FIS.CARI_ADRES, FIS.GONDERIM_ADRESI" +
                            ", FIS.PROJE, FIS.BELGENO, FIS.FIS_TARIHI, FIS.ISLEM_TARIHI, FIS.DOVIZ_AD, FIS.DOVIZ_KUR, FIS.CARI_PERSONEL" +
                            ", FIS.SATIR_TOPLAM, FIS.SATIR_ISKONTO_TOPLAM, FIS.FIS_ISKONTO_ORAN, FIS.FIS_ISKONTO_TOPLAM, FIS.YUVARLAMA, FIS.KDV_TOPLAM" +
                            ", FIS.OTV_TOPLAM, FIS.TEFKIFAT_TOPLAM, FIS.GENELTOPLAM, FIS.DURUM, FIS.VADE, FIS.VADE_SECENEKLERI, FIS.FIS_CARIYI_ETKILERMI, FIS.CARI_DOVIZ_AD, FIS.CARI_DOVIZ_AD" +
                            ", FIS.CARI_DOVIZ_KUR, FIS.CARI_TAKIP_SEKLI, FIS.ACIKLAMA FROM FIS" +
                            " INNER JOIN CARI ON FIS.CARI = CARI.ID" +
                            " INNER JOIN FIS_TURU ON FIS.FIS_TURU = FIS_TURU.ID" +
                            " WHERE FIS.FIS_TURU=13 And FIS.ID=" + eldariaID);

                    // The query filters on one id, so the body runs for that header or not at all;
                    // when no such header exists centrally, durum still becomes 1 and no message
                    // is shown.
                    while (r.next()) {
                        Cursor kayit = sqlite.getDtb().rawQuery("SELECT ID FROM LOKASYON_ELDARIA WHERE ID=" + r.getString("ID"), null);
                        kayitVarmi = kayit.getCount() > 0 ? 1 : 0;
                        kayit.close();

                        if (kayitVarmi == 0) {
                            // ACIKLAMA is not wrapped in COALESCE here, so String.valueOf stores a
                            // missing value as the text null; on this path BELGENO and ACIKLAMA
                            // keep their apostrophes, as they are bound values.
                            String aciklama = r.getString("ACIKLAMA");
                            // The same column order and six bound values as the bulk insert, with
                            // GONDERILDI 0.
                            sqlite.getDtb().execSQL("INSERT INTO LOKASYON_ELDARIA(ID,FIS_TURU,LOKASYON,KARSI_LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,PROJE,BELGENO," +
                                    "FIS_TARIHI,ISLEM_TARIHI,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN," +
                                    "FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM," +
                                    "DURUM,VADE,VADE_SECENEKLERI,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI,ACIKLAMA,ROOT) " +
                                    "VALUES(" + r.getString("ID")
                                    + "," + r.getString("FIS_TURU")
                                    + "," + r.getString("LOKASYON")
                                    + "," + r.getString("KARSI_LOKASYON")
                                    + "," + r.getString("CARI")
                                    + "," + r.getString("CARI_ADRES")
                                    + "," + r.getString("GONDERIM_ADRESI")
                                    + "," + r.getString("PROJE")
                                    + ",?"
                                    + ",?"
                                    + ",?"
                                    + "," + r.getString("DOVIZ_AD")
                                    + "," + r.getString("DOVIZ_KUR")
                                    + "," + r.getString("CARI_PERSONEL")
                                    + "," + r.getString("SATIR_TOPLAM")
                                    + "," + r.getString("SATIR_ISKONTO_TOPLAM")
                                    + ",?"
                                    + "," + r.getString("FIS_ISKONTO_TOPLAM")
                                    + "," + r.getString("YUVARLAMA")
                                    + "," + r.getString("KDV_TOPLAM")
                                    + "," + r.getString("OTV_TOPLAM")
                                    + "," + r.getString("TEFKIFAT_TOPLAM")
                                    + "," + r.getString("GENELTOPLAM")
                                    + "," + r.getString("DURUM")
                                    + ",?"
                                    + "," + r.getString("VADE_SECENEKLERI")
                                    + "," + r.getString("FIS_CARIYI_ETKILERMI")
                                    + "," + r.getString("CARI_DOVIZ_AD")
                                    + "," + r.getString("CARI_DOVIZ_KUR")
                                    + "," + r.getString("CARI_TAKIP_SEKLI") + ",0"
                                    + ",?"
                                    + "," + Genel.calisilanRoot + ")",
                                    new Object[]{
                                            r.getString("BELGENO"),
                                            String.valueOf(r.getString("FIS_TARIHI")),
                                            String.valueOf(r.getString("ISLEM_TARIHI")),
                                            String.valueOf(r.getString("FIS_ISKONTO_ORAN")),
                                            String.valueOf(r.getString("VADE")),
                                            String.valueOf(aciklama)
                                    });

                            merkezdenAlDetay(r.getLong("ID"), sqlite, true);
                        } else {
                            // For an existing header only SATIR_TOPLAM, SATIR_ISKONTO_TOPLAM,
                            // FIS_ISKONTO_ORAN, FIS_ISKONTO_TOPLAM, YUVARLAMA, KDV_TOPLAM,
                            // TEFKIFAT_TOPLAM and GENELTOPLAM are refreshed; GONDERILDI is
                            // untouched, so a header set to -2 stays out of the list.
                            sqlite.getDtb().execSQL("UPDATE LOKASYON_ELDARIA SET SATIR_TOPLAM=" + r.getString("SATIR_TOPLAM") + ",SATIR_ISKONTO_TOPLAM=" + r.getString("SATIR_ISKONTO_TOPLAM") +
                                    ",FIS_ISKONTO_ORAN=?,FIS_ISKONTO_TOPLAM=" + r.getString("FIS_ISKONTO_TOPLAM") +
                                    ",YUVARLAMA=" + r.getString("YUVARLAMA") + ",KDV_TOPLAM=" + r.getString("KDV_TOPLAM") +
                                    ",TEFKIFAT_TOPLAM=" + r.getString("TEFKIFAT_TOPLAM") + ",GENELTOPLAM=" + r.getString("GENELTOPLAM") + " WHERE ID=" + r.getString("ID"),
                                    new Object[]{String.valueOf(r.getString("FIS_ISKONTO_ORAN"))});

                            // Lines are reloaded with pruning, so local lines no longer present
                            // centrally are removed.
                            merkezdenAlDetay(r.getLong("ID"), sqlite, true);
                        }
                    }
                    durum = 1;
                } catch (Exception hata){
                    durum = 0;
                } finally {
                    // Closes the central result set first, then the local connection.
                    Enums.resultsetKapat(r);
                    sqlite.disconnect();
                }
            }else {
                return false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A failure, including a missing connection, is reported with a toast; the list is
            // refreshed either way.
            if (durum == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            }
            listele();
            dialog.dismiss();
        }
    }

    /**
     * Closes the screen; the View parameter fits an onClick handler.
     */
    public void DisplayExitClick(View v) {
        finish();
    }

    /**
     * Closes the dialog built by merkezdenAlDialog, which back does not dismiss.
     */
    public void cikisClick(View v) {
        dialog.dismiss();
    }

    /**
     * Runs when TalleVoDetay returns; the list is reloaded whatever the request and result codes
     * are, so changes made there appear.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        listele();
    }
}
