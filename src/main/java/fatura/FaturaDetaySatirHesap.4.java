package fatura;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;

import stok.LokasyonBazliStokMiktarGetir;

/**
 * Activity that fills one line's price, VAT, discount and quantity fields for a stock item. Items
 * with stokCinsi 5 get a per-barcode quantity dialog instead.
 */
public class FaturaDetaySatirHesap extends Activity {

    private EditText editTextFiyat, editTextIskontoOran, editTextMiktar;
    /**
     * Set around setText calls in this class (1, 2, 5 and -1 here) so that text-change handling
     * can tell which step wrote a field.
     */
    private int nereden = 0;
    private String gelenIskonto, iskontoTemp;
    private Long cariStokFiyatAd;
    private BigDecimal gelenUrunFiyat, birlikteSatilanUrunFiyat, listeFiyati;
    private boolean isAnlasmaVarMi, asortiKontrolEtme, isPaketcidenGeldi, isIadeAlinir, isBirimNoktali;
    private StokData stokData;

    /**
     * Loads the item in stokData into the line screen. It may call itself once after filling in a
     * single barcode, may finish the activity, and may hand the choice to cokluBarkodKontrol. It
     * opens and closes its own database connection.
     */
    private void stokGetir(boolean otomatikEkle) {
        long stokFiyatAd;
        Cursor cursor = null;
        // Starts as the firm price list. Only the final unfiltered query leaves it at this value.
        stokFiyatAd = Genel.firmaSabitleri.getStokFiyatAd();
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        int count;
        // && binds tighter than ||. A barcode on an item whose stokCinsi is not 5, or
        // asortiKontrolEtme being set, goes straight to the price query. Otherwise the item's
        // active barcodes are listed first.
        if (stokData.barkod.length() > 0 && stokData.stokCinsi != 5L || asortiKontrolEtme) {
            TextView tvBarkod = findViewById(R.id.barkodTXT);
            tvBarkod.setText(stokData.barkod);
            // FIYAT is the row amount times the SATIS rate of its currency. No rate row gives a
            // factor of 1 and no amount gives 0; for example, 10 at SATIS 30 gives 300. The WHERE
            // on STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD drops items with no row in this list, and
            // that empty result is what sends control to the fallbacks. The newest price row comes
            // first, and only the first row is read later.
            String sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                    "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                    "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                    " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                    "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                    "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                    "FROM STOK " +
                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                    "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                    "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                    "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                    " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + cariStokFiyatAd + " " +
                    " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                    " AND STOK.ID=" + stokData.stokId +
                    " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";


            cursor = sqlite.getDtb().rawQuery(sql, null);
            count = cursor.getCount();

            // no price in this list: try the other price lists in turn
            if (count == 0) {
                cursor.close();
                boolean temp = false;
                // From here the price lists are tried in this order until one returns rows:
                // Genel.cariStokFiyatAd (skipped when it equals the current cariStokFiyatAd),
                // Genel.personelStokFiyatAd, cariStokFiyatAd, Genel.cariStokFiyatAd,
                // Genel.personelStokFiyatAd, the firm list from getStokFiyatAd(), and last the
                // unit with no list filter. stokFiyatAd ends as the list that answered and is
                // shown by setTextStokFiyatAd.
                if (!cariStokFiyatAd.equals(Genel.cariStokFiyatAd)) {
                    sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                            "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                            "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                            " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                            "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                            "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                            "FROM STOK " +
                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                            "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                            "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                            " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.cariStokFiyatAd + " " +
                            " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                            " AND STOK.ID=" + stokData.stokId +
                            " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                    cursor = sqlite.getDtb().rawQuery(sql, null);
                    count = cursor.getCount();
                    if (count != 0) {
                        // Both the local and the field move to the general list, so later reads of
                        // cariStokFiyatAd in this activity use it too.
                        stokFiyatAd = cariStokFiyatAd = Genel.cariStokFiyatAd;
                        temp = true;
                    } else
                        cursor.close();
                }
                if (!temp) {
                    sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                            "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                            "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                            " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                            "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                            "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                            "FROM STOK " +
                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                            "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                            "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                            " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.personelStokFiyatAd + " " +
                            " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                            " AND STOK.ID=" + stokData.stokId +
                            " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                    cursor = sqlite.getDtb().rawQuery(sql, null);
                    count = cursor.getCount();

                    if (count == 0) {
                        sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                "FROM STOK " +
                                "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + cariStokFiyatAd + " " +
                                " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                " AND STOK.ID=" + stokData.stokId +
                                " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                        cursor = sqlite.getDtb().rawQuery(sql, null);
                        count = cursor.getCount();

                        if (count == 0) {
                            sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                    "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                    "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                    " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                    "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                    "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                    "FROM STOK " +
                                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                    "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                    "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                    "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                    "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                    " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.cariStokFiyatAd + " " +
                                    " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                    " AND STOK.ID=" + stokData.stokId +
                                    " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                            cursor = sqlite.getDtb().rawQuery(sql, null);
                            count = cursor.getCount();

                            if (count == 0) {
                                sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                        "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                        "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                        " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                        "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                        "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                        "FROM STOK " +
                                        "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                        "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                        "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                        "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                        "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                        " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.personelStokFiyatAd + " " +
                                        " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                        " AND STOK.ID=" + stokData.stokId +
                                        " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                                cursor = sqlite.getDtb().rawQuery(sql, null);
                                count = cursor.getCount();

                                if (count == 0) {
                                    cursor.close();
                                    sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                            "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                            "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                            " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                            "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                            "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                            "FROM STOK " +
                                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                            "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                            "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                            "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                            " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.firmaSabitleri.getStokFiyatAd() + " " +
                                            " AND STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                            " AND STOK.ID=" + stokData.stokId +
                                            " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";

                                    cursor = sqlite.getDtb().rawQuery(sql, null);
                                    count = cursor.getCount();

                                    if (count == 0) {
                                        cursor.close();
                                        // Last resort: any price row of this unit, in no set
                                        // order. stokFiyatAd keeps the firm list read at the
                                        // start, even when the row comes from another list.
                                        sql = "SELECT  STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0)*IFNULL(DOVIZ_KUR.SATIS,1) AS FIYAT, " +
                                                "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, STOK_BIRIM.ID AS BIRIM, " +
                                                "STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_PAREKENDE, IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI," +
                                                " STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN, '' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, " +
                                                "IFNULL(STOK.ISKONTO,'') AS ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, STOK_VERGI.KDV_TOPTAN, STOK.TEDARIKCI, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, " +
                                                "STOK.ALIS_FIYATI_HESAPLI, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ " +
                                                "FROM STOK " +
                                                "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                                "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                                "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                                "LEFT JOIN DOVIZ_KUR ON DOVIZ_KUR.DOVIZ_AD=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD " +
                                                " WHERE STOK_STOK_BIRIM.ID=" + stokData.stokStokBirim + " " +
                                                "AND STOK.ID=" + stokData.stokId;

                                        cursor = sqlite.getDtb().rawQuery(sql, null);
                                        count = cursor.getCount();

                                    } else {
                                        stokFiyatAd = Genel.firmaSabitleri.getStokFiyatAd();
                                    }
                                } else {
                                    stokFiyatAd = Genel.personelStokFiyatAd;
                                }
                            } else {
                                stokFiyatAd = Genel.cariStokFiyatAd;
                            }
                        } else {
                            stokFiyatAd = cariStokFiyatAd;
                        }
                    } else {
                        stokFiyatAd = Genel.personelStokFiyatAd;
                    }
                }
            } else {
                stokFiyatAd = cariStokFiyatAd;
            }
        } else {
            String sql = "SELECT STOK.ID, STOK_BARKOD.BARKOD, STOK.STOK_CINSI, STOK_BARKOD.MIKTAR, IFNULL(STOK.INDIRIM_VERMEZ, 0) AS INDIRIM_VERMEZ FROM STOK " +
                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                    "WHERE STOK_BARKOD.AKTIF=1 " +
                    "AND STOK.ID=" + stokData.stokId;
            cursor = sqlite.getDtb().rawQuery(sql, null);
            count = cursor.getCount();
            // With exactly one active barcode on an item whose stokCinsi is not 5, that barcode is
            // filled in and the method starts over on the price-query path. The connection is
            // closed first because the new call opens its own.
            if (count > 0)
                if (cursor.getCount() == 1 && stokData.stokCinsi != 5L) {
                    cursor.moveToFirst();
                    stokData.barkod = cursor.getString(1);
                    cursor.close();
                    sqlite.disconnect();
                    // Always passes true, whatever otomatikEkle the caller gave.
                    stokGetir(true);
                    return;
                }
        }

        // Reset to one before the row is read, so a value from an earlier item never carries over.
        stokData.carpan = Genel.BIR;
        // No barcode or price row was found at all. The screen closes with a message and no field
        // is filled.
        if (count == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.stokBilgileriBulunamadi), Toast.LENGTH_LONG).show();
            cursor.close();
            sqlite.disconnect();
            finish();
            return;
        } else if (count > 0) {

            // stokCinsi 5 opens a quantity list with one row per active barcode instead of a
            // single line. The outcome goes back through Genel.cokluSecimList.
            if (stokData.stokCinsi == 5L && !asortiKontrolEtme) {
                Genel.cokluSecimList.clear();
                final ArrayList<AsortiTanimlar> asorliList = new ArrayList<>();

                while (cursor.moveToNext()) {
                    Cursor cursor2 = sqlite.getDtb().rawQuery("SELECT STOK_BARKOD.ID, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.MIKTAR,0) AS MIKTAR, " +
                            "STOK_RENK.AD AS RENK, STOK_BEDEN.AD AS BEDEN, STOK_DROP.AD AS 'DROP' " +
                            "FROM STOK_BARKOD " +
                            "LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK = STOK_RENK.ID " +
                            "LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID = STOK_BARKOD.STOK_BEDEN " +
                            "LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP " +
                            "WHERE STOK_BARKOD.BARKOD=?", new String[]{String.valueOf(cursor.getString(1))});

                    if (cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        String renk, beden, drop, ekBilgi = "";
                        renk = cursor2.getString(3);
                        beden = cursor2.getString(4);
                        drop = cursor2.getString(5);
                        // ekBilgi joins colour, size and drop on separate lines and skips blank
                        // ones. With no colour, the text starts with a newline.
                        if (renk != null && renk.trim().length() > 0)
                            ekBilgi = getString(R.string.renk) + ":" + renk;
                        if (beden != null && beden.trim().length() > 0) ekBilgi += '\n' + getString(R.string.beden) + ":" + beden;
                        if (drop != null && drop.trim().length() > 0) ekBilgi += '\n' + getString(R.string.drop) + ":" + drop;
                        AsortiTanimlar asortiTanimlar = new AsortiTanimlar(cursor2.getLong(0), cursor2.getString(1), ekBilgi, cursor2.getInt(2), 0);
                        asorliList.add(asortiTanimlar);
                    }
                    cursor2.close();
                }
                cursor.close();
                sqlite.disconnect();
                AlertDialog.Builder dialog = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
                // Not cancelable, so the dialog closes only through confirm or cancel, and both
                // finish the activity.
                dialog.setCancelable(false);
                dialog.setTitle(getString(R.string.miktar));
                ListView listView = new ListView(getApplicationContext());
                listView.setAdapter(new AsortiAdapter(FaturaDetaySatirHesap.this, asorliList));
                dialog.setView(listView);
                dialog.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        Genel.cokluSecimList.clear();
                        for (int i = 0; i < asorliList.size(); i++)
                            if (asorliList.get(i).getMiktar() > 0 && asorliList.get(i).getSecili() == 1) {
                                Genel.cokluSecimList.add(new CokluSecimList(asorliList.get(i).getId(), asorliList.get(i).getBarkod(), "", new BigDecimal(asorliList.get(i).getMiktar()), Genel.BIR, BigDecimal.ZERO));
                            }
                        asorliList.clear();
                        // Result 1 tells the caller that the selections are in
                        // Genel.cokluSecimList. Cancel finishes without setting a result, which
                        // Android reports as RESULT_CANCELED.
                        setResult(1);
                        finish();
                    }
                });

                dialog.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        Genel.cokluSecimList.clear();
                        asorliList.clear();
                        finish();
                    }
                });
                dialog.show();
                // Nothing after the dialog runs for these items. The database is already
                // disconnected and the remaining fields stay unfilled.
                return;
            } else {
                // When there are several barcode rows and no barcode is set, the choice goes to
                // cokluBarkodKontrol and the price and field setup in the else part is skipped.
                if (cursor.getCount() > 1 && stokData.barkod.length() <= 0) {
                    cokluBarkodKontrol(cursor, stokData.barkod);
                    cursor.close();
                    sqlite.disconnect();
                } else {
                    // Only the first row is used. From the price queries, that is the newest price
                    // row.
                    cursor.moveToFirst();
                    fillStokData(cursor);
                    cursor.close();
                    // Runs before the price branches, which read isAnlasmaVarMi.
                    anlasmaVarmi(sqlite, anlasmaTuruGetir());

                    int belgeTipi = Genel.getBelgeTipi();
                    // iskontoGetir fills the discount when isPaketcidenGeldi is set or the
                    // discount-definition setting is not 1; otherwise the field is cleared. Later
                    // steps can still overwrite it, in this order: iskontoTemp, SON_ALIS_ISKONTO,
                    // then gelenIskonto.
                    if (isPaketcidenGeldi || Genel.firmaSabitleri.getIskontoTanimlariKullanilir() != 1)
                        iskontoGetir(belgeTipi);
                    else
                        editTextIskontoOran.setText("");

                    kdvKontrol(sqlite);

                    TextView birimTXT = findViewById(R.id.birimTxt);
                    birimTXT.setText(stokData.birimAdi);

                    EditText stokAciklama = findViewById(R.id.satirAciklama);
                    stokAciklama.setText(SqliteData.getString(sqlite, "SELECT AD FROM STOK_BARKOD WHERE BARKOD=" + DatabaseUtils.sqlEscapeString(String.valueOf(stokData.barkod))));

                    EditText kdvoran = findViewById(R.id.kdvoranTxt);
                    kdvoran.setText(stokData.kdv.toPlainString());

                    // Document type 1 prices come from sonAlisFiyati, which is read from STOK and
                    // multiplied by carpan. Other types use the price row of the chosen
                    // STOK_STOK_BIRIM, which is not multiplied. A non-zero agreement price from
                    // getCariAnlasmaFiyatlari replaces the computed price and is used without
                    // carpan.
                    if (stokData.isKdvDahil) {
                        if (belgeTipi == 1) {
                            // Converts net to gross at scale 8. If YUZ holds 100, then 50 at kdv
                            // 18 gives 50 × 118 / 100 = 59.
                            BigDecimal fiyat = (stokData.sonAlisFiyati.multiply(Genel.YUZ.add(stokData.kdv)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP));

                            BigDecimal fiyat2 = (stokData.sonAlisFiyati.multiply(Genel.YUZ.add(stokData.kdv)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP));
                            if (isAnlasmaVarMi) {
                                fiyat = getCariAnlasmaFiyatlari(stokData.barkod, sqlite, fiyat, 1, "DAHIL_FIYAT");
                                if (fiyat.compareTo(BigDecimal.ZERO) == 0)
                                    fiyat2 = (stokData.sonAlisFiyati.multiply(Genel.YUZ.add(stokData.kdv)).multiply(stokData.carpan).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP));
                                else
                                    fiyat2 = fiyat;

                            } else
                                fiyat2 = (fiyat2.multiply(stokData.carpan));

                            // listeFiyati is kept net. With the same numbers, 59 × 100 / 118 = 50.
                            listeFiyati = fiyat2.multiply(Genel.YUZ).divide(Genel.YUZ.add(stokData.kdv), 8, BigDecimal.ROUND_HALF_UP);
                            int temp = nereden;
                            // nereden is 2 only while dahilfiyatTXT is written and is then
                            // restored. Whatever reacts to that text change sees 2, and later
                            // edits see the earlier value, so keep the set, write and restore
                            // together.
                            nereden = 2;
                            EditText editText = findViewById(R.id.dahilfiyatTXT);
                            editText.setText(fiyat2.setScale(8, BigDecimal.ROUND_HALF_UP).toString());
                            nereden = temp;

                        } else {
                            // Rounded up to 8 places here, while the divisions elsewhere round
                            // half-up.
                            BigDecimal fiyat = stokData.fiyat.setScale(8, BigDecimal.ROUND_UP);
                            BigDecimal fiyat2 = stokData.fiyat.setScale(8, BigDecimal.ROUND_UP);

                            // A zero price on a unit with carpan above one is derived from the
                            // base unit's price (CARPAN=1) times carpan. For example, base price 2
                            // with carpan 12 gives 24, and VAT is then added only if the base row
                            // excludes it.
                            if (stokData.carpan.compareTo(Genel.BIR) > 0 && fiyat.compareTo(Genel.SIFIR) == 0) {
                                // Takes the first base-unit price row from any price list, with no
                                // ordering.
                                String sql = "SELECT F.FIYAT, F.KDV_DAHILMI FROM STOK S, STOK_STOK_BIRIM B, STOK_STOK_BIRIM_FIYAT F WHERE S.ID=B.STOK AND B.ID=F.STOK_STOK_BIRIM AND B.CARPAN=1 AND S.ID=" + stokData.stokId;
                                Cursor cur2 = sqlite.getDtb().rawQuery(sql, null);
                                if (cur2.getCount() > 0) {
                                    cur2.moveToFirst();
                                    fiyat = BigDecimal.valueOf(cur2.getDouble(cur2.getColumnIndex("FIYAT")));
                                    if (cur2.getInt(cur2.getColumnIndex("KDV_DAHILMI")) == 1)
                                        fiyat = stokData.carpan.multiply(fiyat);
                                    else
                                        fiyat = stokData.carpan.multiply(fiyat).multiply(Genel.YUZ.add(stokData.kdv)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP);
                                }
                                cur2.close();
                            }
                            if (isAnlasmaVarMi) {
                                fiyat = getCariAnlasmaFiyatlari(stokData.barkod, sqlite, fiyat, 2, "DAHIL_FIYAT");
                                // With an agreement, fiyat2 is replaced only by a non-zero
                                // agreement price. Otherwise it keeps stokData.fiyat, not the
                                // value derived from the base unit above.
                                if (fiyat.compareTo(BigDecimal.ZERO) != 0)
                                    fiyat2 = fiyat;
                            } else
                                fiyat2 = fiyat;

                            int temp = nereden;
                            nereden = 2;
                            EditText myEditText = findViewById(R.id.dahilfiyatTXT);
                            myEditText.setText(fiyat2.setScale(8, BigDecimal.ROUND_HALF_UP).toString());
                            nereden = temp;

                            listeFiyati = ((fiyat2).multiply(Genel.YUZ)).divide(Genel.YUZ.add(stokData.kdv), 8, BigDecimal.ROUND_HALF_UP);

                            // Only this branch divides listeFiyati by Genel.dovizKur. With no rate
                            // it divides by one, which only fixes the scale at 8.
                            if (Genel.dovizKur != null && Genel.dovizKur != Genel.SIFIR)
                                listeFiyati = listeFiyati.divide(Genel.dovizKur, 8, BigDecimal.ROUND_HALF_UP);
                            else
                                listeFiyati = listeFiyati.divide(Genel.BIR, 8, BigDecimal.ROUND_HALF_UP);

                            // A positive Genel.gonderilenFiyat overrides the computed price.
                            // nereden is 1 while the field is written and is left at 5 afterwards,
                            // not restored to its old value.
                            if (Genel.gonderilenFiyat.compareTo(Genel.SIFIR) > 0) {
                                nereden = 1;
                                editTextFiyat.setText(Genel.gonderilenFiyat.toString());
                                nereden = 5;
                            }
                        }
                    } else {
                        if (belgeTipi == 1) {
                            BigDecimal fiyat = stokData.sonAlisFiyati.setScale(8, BigDecimal.ROUND_UP);
                            BigDecimal fiyat2 = stokData.sonAlisFiyati.setScale(8, BigDecimal.ROUND_UP);

                            if (isAnlasmaVarMi) {
                                fiyat = getCariAnlasmaFiyatlari(stokData.barkod, sqlite, fiyat, 1, "FIYAT");
                                if (fiyat.compareTo(BigDecimal.ZERO) == 0)
                                    fiyat2 = (fiyat2.multiply(stokData.carpan));
                                else
                                    fiyat2 = fiyat;
                            } else
                                fiyat2 = (fiyat.multiply(stokData.carpan));

                            listeFiyati = fiyat2;

                            int temp = nereden;
                            nereden = 2;
                            EditText myEditText = findViewById(R.id.dahilfiyatTXT);
                            myEditText.setText(fiyat2.multiply(Genel.YUZ.add(stokData.kdv)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).toString());
                            nereden = temp;

                        } else {

                            BigDecimal fiyat = stokData.fiyat.setScale(8, BigDecimal.ROUND_UP);
                            BigDecimal fiyat2 = stokData.fiyat.setScale(8, BigDecimal.ROUND_UP);

                            // Mirror of the VAT-inclusive case, but the derived base-unit price is
                            // brought to net: an inclusive base row is multiplied by YUZ and
                            // divided by (YUZ + kdv).
                            if (stokData.carpan.compareTo(Genel.BIR) > 0 && fiyat.compareTo(Genel.SIFIR) == 0) {
                                String sql = "SELECT F.FIYAT,F.KDV_DAHILMI FROM STOK S,STOK_STOK_BIRIM B,STOK_STOK_BIRIM_FIYAT F WHERE S.ID=B.STOK AND B.ID=F.STOK_STOK_BIRIM AND B.CARPAN=1 AND S.ID=" + stokData.stokId;
                                Cursor cur2 = sqlite.getDtb().rawQuery(sql, null);
                                if (cur2.getCount() > 0) {
                                    cur2.moveToFirst();
                                    // Columns are read by position, with 0 as FIYAT and 1 as
                                    // KDV_DAHILMI, so the SELECT order must stay.
                                    fiyat = BigDecimal.valueOf(cur2.getDouble(0));
                                    if (cur2.getInt(1) == 1)
                                        fiyat = stokData.carpan.multiply(fiyat).multiply(Genel.YUZ).divide(Genel.YUZ.add(stokData.kdv), 8, BigDecimal.ROUND_HALF_UP);
                                    else
                                        fiyat = stokData.carpan.multiply(fiyat);
                                }
                                cur2.close();
                            }

                            if (isAnlasmaVarMi) {
                                fiyat = getCariAnlasmaFiyatlari(stokData.barkod, sqlite, fiyat, 2, "FIYAT");
                                // Here a zero agreement price falls back to stokData.fiyat times
                                // carpan.
                                if (fiyat.compareTo(BigDecimal.ZERO) == 0)
                                    fiyat2 = (fiyat2.multiply(stokData.carpan));
                                else
                                    fiyat2 = fiyat;
                            } else
                                fiyat2 = fiyat;

                            listeFiyati = fiyat2;
                            // The field shows gross, while listeFiyati above stays net.
                            fiyat = (fiyat2.multiply(Genel.YUZ.add(stokData.kdv))).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP);
                            int temp = nereden;
                            nereden = 2;
                            EditText myEditText = findViewById(R.id.dahilfiyatTXT);
                            myEditText.setText(fiyat.toString());
                            nereden = temp;

                            if (Genel.gonderilenFiyat.compareTo(Genel.SIFIR) > 0) {
                                nereden = 1;
                                editTextFiyat.setText(Genel.gonderilenFiyat.toString());
                                nereden = 5;
                            }
                        }
                    }

                    TextView myTextView = findViewById(R.id.carpanTxt);
                    myTextView.setText(Genel.Formatla(stokData.carpan));

                    if (Genel.zenvilix.isAlisFiyatiGorur() && !Genel.isAlisFiyatlariniGizle) {
                        TextView myTextView2 = findViewById(R.id.alisFiyat);
                        myTextView2.setText(Genel.Formatla(stokData.sonAlisFiyatiHesapli));

                        myTextView2 = findViewById(R.id.alisFiyatDahil);
                        myTextView2.setText(Genel.Formatla(Genel.getHaricFiyatToDahilFiyat(stokData.sonAlisFiyatiHesapli, stokData.kdv)));
                    } else {
                        View linearLayout = findViewById(R.id.alisFiyatLayout);
                        // The area is collapsed to zero size rather than hidden, so it stays in
                        // the layout.
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, 0);
                        linearLayout.setLayoutParams(linearLayoutParams);
                    }

                    // BigDecimal.equals also compares scale, so only a carpan equal to Genel.BIR
                    // in both value and scale hides the unit-price area.
                    if (stokData.carpan.equals(Genel.BIR)) {
                        View li = findViewById(R.id.birimFiyatLayout);
                        LinearLayout.LayoutParams nullParams = new LinearLayout.LayoutParams(0, 0);
                        li.setLayoutParams(nullParams);
                    }

                    // Writing the price field back to itself under nereden 1 reruns its
                    // text-change handling with the loaded quantity.
                    if (editTextMiktar.getText().toString().trim().length() > 0) {
                        nereden = 1;
                        EditText fiyat1 = editTextFiyat;
                        fiyat1.setText(fiyat1.getText().toString());
                    } else {
                        // With no quantity, the field is written twice: first "0" under nereden 5,
                        // then "" under -1. Change handling runs for both values and the field
                        // ends empty.
                        nereden = 5;
                        editTextMiktar.setText("0");
                        nereden = -1;
                        editTextMiktar.setText("");

                    }

                    nereden = 5;
                    if (Genel.isBirlikteSatilanUrun) {
                        nereden = 1;
                        editTextFiyat.setText(String.format("%s", birlikteSatilanUrunFiyat.toString()));
                        nereden = 5;
                    }

                    // gelenUrunFiyat must be non-null here. A value equal to Genel.EKSIBIR is
                    // shown as 0, any other non-zero value is shown as itself, and iskontoTemp
                    // replaces the discount.
                    if (Genel.buyukEkran || gelenUrunFiyat.compareTo(BigDecimal.ZERO) != 0) {
                        nereden = 1;
                        if (gelenUrunFiyat.compareTo(Genel.EKSIBIR) == 0)
                            editTextFiyat.setText("0");
                        else
                            editTextFiyat.setText(gelenUrunFiyat.toString());
                        nereden = 5;

                        editTextIskontoOran.setText(iskontoTemp);
                    }

                    // Parses the field text. Empty or non-numeric text throws
                    // NumberFormatException.
                    if (new BigDecimal(editTextFiyat.getText().toString()).compareTo(Genel.SIFIR) > 0) {

                        // Without the price-change permission, a positive price is locked. Amount
                        // fields stay editable when barkodTeraziTartimBayragiIceriyorMu() is true.
                        if (!Genel.zenvilix.isFiyatDegistirme()) {
                            editTextFiyat.setKeyListener(null);
                            findViewById(R.id.dahilfiyatTXT).setEnabled(false);
                            if (!barkodTeraziTartimBayragiIceriyorMu()) {
                                EditText myEditText = findViewById(R.id.tutarTXT);
                                myEditText.setKeyListener(null);
                                findViewById(R.id.dahilTutarTxt).setEnabled(false);
                            }

                        }
                    } else
                        editTextFiyat.setText("0");

                    // By precedence this reads as (not an order and document type 1) or (an order
                    // of type VERILEN_SIPARIS). The newest SON_ALIS_ISKONTO row for this barcode
                    // and Genel.cariId then overrides the discount and the gross price set above.
                    if (!Genel.isSiparisMi && Genel.getBelgeTipi() == 1 || Genel.isSiparisMi && Genel.siparisTuru.intValue() == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value()) {
                        Cursor cursor3 = sqlite.getDtb().rawQuery("SELECT ISKONTO,FIYAT,DAHIL_FIYAT FROM SON_ALIS_ISKONTO WHERE BARKOD=? AND CARI=" + Genel.cariId + " ORDER BY ID DESC", new String[]{String.valueOf(stokData.barkod)});
                        if (cursor3.getCount() > 0) {
                            cursor3.moveToFirst();
                            editTextIskontoOran.setText(Genel.nullToString(cursor3.getString(cursor3.getColumnIndex("ISKONTO"))));
                            int temp = nereden;
                            nereden = 2;
                            EditText editText = findViewById(R.id.dahilfiyatTXT);
                            editText.setText(cursor3.getString(cursor3.getColumnIndex("DAHIL_FIYAT")));
                            nereden = temp;
                        }
                        cursor3.close();
                    }
                }
            }

        }
        cariyeYapilanSonSatisFiyatlariniAl(sqlite);
        caridenAlinanSonAlisFiyatlariniAl(sqlite);
        BigDecimal miktar = stokMiktarGetir(sqlite);
        TextView myTextView = findViewById(R.id.depoMiktar);
        myTextView.setText(Genel.Formatla(miktar));
        // A long press loads quantities per location. Returning false leaves the event unconsumed.
        myTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LokasyonBazliStokMiktarGetir lokasyonBazliStokMiktarGetir = new LokasyonBazliStokMiktarGetir(FaturaDetaySatirHesap.this, stokData.stokId);
                lokasyonBazliStokMiktarGetir.execute();
                return false;
            }
        });

        setTextStokFiyatAd(sqlite, stokFiyatAd);
        sqlite.disconnect();

        // islemTuru 3, 30 and 4 never require a lot number, whatever the item says.
        if (Genel.islemTuru.intValue() == 3 || Genel.islemTuru.intValue() == 30 || Genel.islemTuru.intValue() == 4)
            stokData.isPartiNoZorunlu = false;

        if (!stokData.isPartiNoZorunlu) {
            View linearLayout = findViewById(R.id.partinoAlani);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, 0);
            linearLayout.setLayoutParams(linearLayoutParams);
            findViewById(R.id.partino).setFocusable(false);
        }

        // Applied last, so it wins over every earlier discount. gelenIskonto must be non-null.
        if (gelenIskonto.length() > 0)
            editTextIskontoOran.setText(gelenIskonto);

        dovizKontrol();

        // Serial-numbered items always take whole quantities. Otherwise the unit's NOKTALI flag
        // decides, read on a fresh connection because the earlier one is closed.
        if (stokData.isSeriNoZorunlu)
            isBirimNoktali = false;
        else {
            sqlite.connect();
            isBirimNoktali = SqliteData.getBoolean(sqlite, "SELECT IFNULL(SB.NOKTALI,0) AS NOKTALI FROM STOK_BIRIM AS SB INNER JOIN STOK_STOK_BIRIM AS SSB ON SSB.STOK_BIRIM = SB.ID WHERE SSB.ID=" + stokData.stokStokBirim);
            sqlite.disconnect();
        }

        // Whole-number input, where the signed flag allows negative quantities when isIadeAlinir
        // is set. Decimal units keep the field's existing input type.
        if (!isBirimNoktali) {
            if (isIadeAlinir)
                editTextMiktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            else
                editTextMiktar.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // A zero price is shown as an empty field. The length check keeps the parse from running
        // on empty text.
        if (editTextFiyat.getText().toString().length() > 0 && new BigDecimal(editTextFiyat.getText().toString()).compareTo(Genel.SIFIR) == 0)
            editTextFiyat.setText("");

        // Runs last, after every field has its final value.
        stokGetirOtomatikEkleKontrol(otomatikEkle);
    }

}
