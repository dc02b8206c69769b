/*
 * Rebuilds the local SQLite table CARI_BAKIYE_LISTE from a JDBC result set read through Datalayer,
 * then lowers the rebuilt rows by sums taken from local FINANS_DETAY records. get() picks the
 * source list name from two Genel settings, deletes and reinserts the rows of every ID it
 * receives, and records those IDs in yenilenIdler. mobildekiGonderilenBelgeleriDus then runs four
 * grouped queries and adjusts only rows whose ID is in that set, so it must run after the reinsert
 * loop of the same get() call. With the Context constructor get() opens and disconnects its own
 * Sqlite; with the other constructor the caller's Sqlite is used and not disconnected.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class GetCariBakiyeGuncelle {
    private Datalayer dbl;
    private Sqlite sqlite;
    /**
     * When true, get() skips the RUT filter even if Genel.calisilanRoot is positive; the Context
     * constructor always sets it to false.
     */
    private boolean isTumCarileriGuncelle;

    /**
     * True only through the Context constructor; it makes get() create its own Datalayer and
     * Sqlite and disconnect that Sqlite in finally.
     */
    private boolean isNewDatalayerInstance = false;
    private Context context;
    // Cards whose rows were rebuilt by the current get(); only these receive the adjustments.
    private Set<Long> yenilenIdler = new HashSet<>();

    /**
     * Uses connections supplied by the caller; get() neither connects nor disconnects them.
     */
    GetCariBakiyeGuncelle(Datalayer dbl, Sqlite sqlite, boolean isTumCarileriGuncelle) {
        this.dbl = dbl;
        this.sqlite = sqlite;
        this.isTumCarileriGuncelle = isTumCarileriGuncelle;
    }

    /**
     * dbl and sqlite stay null here; get() creates them because isNewDatalayerInstance is true.
     */
    GetCariBakiyeGuncelle(Context context) {
        this.isTumCarileriGuncelle=false;
        this.context = context;
        this.isNewDatalayerInstance = true;
    }

    /**
     * Returns 1 once the reinsert loop and the adjustments both finish, and 0 when no connection
     * is available or any exception is caught; exceptions are logged through ErrorLog.write and
     * not rethrown. get() opens no transaction itself, so rows deleted or inserted before a
     * failure stay as they were written.
     */
    public int get() {
        int result = 0;
        if (isNewDatalayerInstance) {
            dbl = new Datalayer();
            // This return happens before the try block, so the finally step is skipped; no Sqlite
            // has been created at this point.
            if (!dbl.isConnection())
                return 0;
            else {
                sqlite = new Sqlite();
                sqlite.connect();
            }
        }
        ResultSet src = null;
        try {
            Map<String, String> map = new HashMap<>();
            // The list name depends on two inputs. Example: with project filtering on,
            // isTumCarileriGuncelle false and Genel.calisilanRoot 5, the name becomes
            // AS_CARI_BAKIYE_LISTE_RUT_PROJE and the map holds RUT=5; with calisilanRoot 0 it
            // stays AS_CARI_BAKIYE_LISTE_PROJE and the map stays empty.
            String listeTablo = "AS_CARI_BAKIYE_LISTE";
            if (Genel.isCariBakiyeyiProjeyeGoreFiltrele)
                listeTablo = "AS_CARI_BAKIYE_LISTE_PROJE";
            if(!this.isTumCarileriGuncelle && Genel.calisilanRoot>0) {
                listeTablo= Genel.isCariBakiyeyiProjeyeGoreFiltrele ? "AS_CARI_BAKIYE_LISTE_RUT_PROJE":"AS_CARI_BAKIYE_LISTE_RUT";
                map.put("RUT",String.valueOf(Genel.calisilanRoot));
            }
            src = dbl.getResulset(listeTablo, map);
            // Holds the last ID seen, so the DELETE runs once per run of equal IDs. Rows for one
            // ID must arrive together: IDs 7,7,9 delete 7 once and insert both of its rows, while
            // 7,9,7 would delete the first 7 row again when the third row arrives.
            long temp = 0;
            // Cleared before reading so that IDs refreshed by an earlier call are not adjusted
            // again in this one.
            yenilenIdler.clear();
            while (src.next()) {
                long id = src.getLong("ID");
                // Only the first row of each ID clears its old local rows; later rows of the same
                // ID are simply added beside it.
                if (temp != id) {
                    sqlite.getDtb().execSQL("DELETE FROM CARI_BAKIYE_LISTE WHERE ID=" + id);
                    yenilenIdler.add(id);
                    temp = id;
                }
                // The column list and the placeholder list both grow by PROJE under project
                // filtering, giving 10 or 11 placeholders to match the length of args.
                String sql = "insert into CARI_BAKIYE_LISTE(ID,DOVIZ_AD,DOVIZ_AD_ID,BORC,ALACAK,BAKIYE,CARI_TAKIP_DOVIZ_AD,TAKIP_BAKIYE,RISK_BAKIYE,TOPLAM_RISK"
                        + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ",PROJE" : "") + ") "
                        + "VALUES(?,?,?,?,?,?,?,?,?,?"
                        + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ",?" : "")
                        + ")";
                // Each value is read with getString and bound as text; column order here must
                // match the insert statement above.
                Object[] args = Genel.isCariBakiyeyiProjeyeGoreFiltrele ? new Object[11] : new Object[10];
                args[0] = src.getString("ID");
                args[1] = src.getString("DOVIZ_AD");
                args[2] = src.getString("DOVIZ_AD_ID");
                args[3] = src.getString("BORC");
                args[4] = src.getString("ALACAK");
                args[5] = src.getString("BAKIYE");
                args[6] = src.getString("CARI_TAKIP_DOVIZ_AD");
                args[7] = src.getString("TAKIP_BAKIYE");
                args[8] = src.getString("RISK_BAKIYE");
                args[9] = src.getString("TOPLAM_RISK");
                if (Genel.isCariBakiyeyiProjeyeGoreFiltrele)
                    args[10] = src.getString("PROJE");
                sqlite.getDtb().execSQL(sql, args);
            }
            // Runs after every row is inserted, since its updates only reach rows that already
            // exist and only for IDs gathered into yenilenIdler above.
            mobildekiGonderilenBelgeleriDus(sqlite);
            result = 1;
        } catch (Exception e) {
            ErrorLog.write("CariBakiyeGuncelle", "GetCariBakiyeGuncelle_get", e.getClass().getName(), e.getMessage());
        } finally {
            // Only a Sqlite created by this call is disconnected; the Datalayer is not closed here
            // in either mode.
            if (isNewDatalayerInstance)
                sqlite.disconnect();
            // src is still null here if getResulset threw before returning.
            Enums.resultsetKapat(src);
        }
        return result;
    }

    /**
     * Runs four grouped queries over FINANS_DETAY: credit and debit sides joined to FINANS with
     * ERP12_FINANS set, then the same two sides joined to FIS with ERP_BELGE_ID set. For a credit
     * group, ALACAK drops by TUTAR and BAKIYE rises by it; for a debit group, BORC and BAKIYE both
     * drop by it. Example: a credit sum of 100 for ID 7 turns ALACAK 500 into 400 and BAKIYE -300
     * into -200. TAKIP_BAKIYE moves by the converted sum in the same direction as BAKIYE.
     */
    private void mobildekiGonderilenBelgeleriDus(Sqlite sqlite) {
        // TAKIP_BAKIYE converts each TUTAR by line-currency rate over card-currency rate:
        // DOVIZ_KUR_SECIMI 1 uses ALIS, 0, 2 or NULL use SATIS, 3 uses EFEKTIF_ALIS and 4
        // EFEKTIF_SATIS, with a missing rate taken as 1. Example: TUTAR 100 with rates 30.0 and
        // 32.0 adds 93.75. Any other selection value makes the CASE NULL, and SUM leaves that line
        // out.
        Cursor c = sqlite.getDtb().rawQuery("SELECT FD.KART_ALACAKLI, " +
                "SUM(FD.TUTAR) TUTAR, " +
                "FD.DOVIZ_AD, " +
                "SUM(FD.TUTAR " +
                "  *CASE " +
                "        WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1) " +
                "       WHEN IFNULL(CASE " +
                "                  WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 " +
                "                  ELSE C.DOVIZ_KUR_SECIMI " +
                "              END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1) " +
                "       WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1) " +
                "       WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) " +
                "   END) AS TAKIP_BAKIYE " + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ", IFNULL(F.PROJE, 75916) AS PROJE " : "") + "  " +
                "FROM FINANS_DETAY FD " +
                "    INNER JOIN FINANS F ON F.ID=FD.FINANS " +
                "    INNER JOIN CARI C ON  C.ID=FD.KART_ALACAKLI " +
                "    LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "    LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (1,6,7,15,21,35) " +
                "   AND F.ERP12_FINANS IS NOT NULL  " +
                "GROUP BY FD.KART_ALACAKLI, FD.DOVIZ_AD" + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ", F.PROJE" : ""), null);
        // Each group is keyed by card, currency and, under project filtering, project; a NULL
        // project is reported as 75916 so it can match the stored PROJE column.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                // Cards not reinserted by this get() are skipped, because their stored rows
                // already carry the adjustments from the call that last rebuilt them.
                if (!yenilenIdler.contains(c.getLong(c.getColumnIndex("KART_ALACAKLI"))))
                    continue;
                if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
                    // The first update matches a single currency row through DOVIZ_AD_ID; the
                    // second has no currency condition, so the converted sum is added to every
                    // currency row of that ID and project.
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET ALACAK=ALACAK-" + c.getDouble(c.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE+" + c.getDouble(c.getColumnIndex("TUTAR")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_ALACAKLI")) + " AND DOVIZ_AD_ID=" + c.getString(c.getColumnIndex("DOVIZ_AD")) + " AND PROJE=" + c.getString(c.getColumnIndex("PROJE")));
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE+" + c.getDouble(c.getColumnIndex("TAKIP_BAKIYE")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_ALACAKLI")) + " AND PROJE=" + c.getString(c.getColumnIndex("PROJE")));
                } else {
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET ALACAK=ALACAK-" + c.getDouble(c.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE+" + c.getDouble(c.getColumnIndex("TUTAR")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_ALACAKLI")) + " AND DOVIZ_AD_ID=" + c.getString(c.getColumnIndex("DOVIZ_AD")));
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE+" + c.getDouble(c.getColumnIndex("TAKIP_BAKIYE")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_ALACAKLI")));
                }
            }
        }
        // Closed before c is reassigned to the next query, so each cursor is released in turn.
        c.close();
        // Debit-side counterpart of the first query over FINANS, using its own set of
        // FINANS_ISLEM_TURU codes.
        c = sqlite.getDtb().rawQuery("SELECT FD.KART_BORCLU, " +
                "SUM(FD.TUTAR) TUTAR, " +
                "FD.DOVIZ_AD, " +
                "SUM(FD.TUTAR " +
                "  *CASE " +
                "        WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1) " +
                "       WHEN IFNULL(CASE " +
                "                  WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 " +
                "                  ELSE C.DOVIZ_KUR_SECIMI " +
                "              END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1) " +
                "       WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1) " +
                "       WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) " +
                "   END) AS TAKIP_BAKIYE " + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ", IFNULL(F.PROJE, 75916) AS PROJE " : "") + "  " +
                "FROM FINANS_DETAY FD " +
                "    INNER JOIN FINANS F ON F.ID=FD.FINANS " +
                "    INNER JOIN CARI C ON  C.ID=FD.KART_BORCLU " +
                "    LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "    LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (2,3,5,8,10,11,17,31,55) " +
                "   AND F.ERP12_FINANS IS NOT NULL " +
                "GROUP BY FD.KART_BORCLU, FD.DOVIZ_AD" + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ", F.PROJE" : ""), null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                // Same guard as the credit loop, checked against the debit card column.
                if (!yenilenIdler.contains(c.getLong(c.getColumnIndex("KART_BORCLU"))))
                    continue;
                if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
                    // Amounts are subtracted here, so BAKIYE moves opposite to the credit loops;
                    // e.g. a debit sum 40 turns BORC 200 into 160 and BAKIYE 50 into 10.
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET BORC=BORC-" + c.getDouble(c.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE-" + c.getDouble(c.getColumnIndex("TUTAR")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_BORCLU")) + " AND DOVIZ_AD_ID=" + c.getString(c.getColumnIndex("DOVIZ_AD")) + " AND PROJE=" + c.getString(c.getColumnIndex("PROJE")));
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE-" + c.getDouble(c.getColumnIndex("TAKIP_BAKIYE")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_BORCLU")) + " AND PROJE=" + c.getString(c.getColumnIndex("PROJE")));
                } else {
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET BORC=BORC-" + c.getDouble(c.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE-" + c.getDouble(c.getColumnIndex("TUTAR")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_BORCLU")) + " AND DOVIZ_AD_ID=" + c.getString(c.getColumnIndex("DOVIZ_AD")));
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE-" + c.getDouble(c.getColumnIndex("TAKIP_BAKIYE")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_BORCLU")));
                }
            }
        }
        c.close();
        // Credit side again, now joined to FIS through FD.FIS and limited to rows whose
        // ERP_BELGE_ID is set.
        c = sqlite.getDtb().rawQuery("SELECT FD.KART_ALACAKLI, " +
                "SUM(FD.TUTAR) TUTAR, " +
                "FD.DOVIZ_AD, " +
                "SUM(FD.TUTAR " +
                "  *CASE " +
                "        WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1) " +
                "       WHEN IFNULL(CASE " +
                "                  WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 " +
                "                  ELSE C.DOVIZ_KUR_SECIMI " +
                "              END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1) " +
                "       WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1) " +
                "       WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) " +
                "   END) AS TAKIP_BAKIYE " + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ", IFNULL(F.PROJE, 75916) AS PROJE " : "") + "  " +
                "FROM FINANS_DETAY FD " +
                "    INNER JOIN FIS F ON F.ID=FD.FIS " +
                "    INNER JOIN CARI C ON C.ID=FD.KART_ALACAKLI " +
                "    LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "    LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (45,48,54,69,72,109,112,115) " +
                "   AND F.ERP_BELGE_ID IS NOT NULL " +
                "GROUP BY FD.KART_ALACAKLI, FD.DOVIZ_AD" + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ", F.PROJE" : ""), null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                if (!yenilenIdler.contains(c.getLong(c.getColumnIndex("KART_ALACAKLI"))))
                    continue;
                if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
                    // Same credit arithmetic as the FINANS credit loop; when one card appears in
                    // both queries, both sums apply one after the other.
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET ALACAK=ALACAK-" + c.getDouble(c.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE+" + c.getDouble(c.getColumnIndex("TUTAR")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_ALACAKLI")) + " AND DOVIZ_AD_ID=" + c.getString(c.getColumnIndex("DOVIZ_AD")) + " AND PROJE=" + c.getString(c.getColumnIndex("PROJE")));
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE+" + c.getDouble(c.getColumnIndex("TAKIP_BAKIYE")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_ALACAKLI")) + " AND PROJE=" + c.getString(c.getColumnIndex("PROJE")));
                } else {
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET ALACAK=ALACAK-" + c.getDouble(c.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE+" + c.getDouble(c.getColumnIndex("TUTAR")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_ALACAKLI")) + " AND DOVIZ_AD_ID=" + c.getString(c.getColumnIndex("DOVIZ_AD")));
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE+" + c.getDouble(c.getColumnIndex("TAKIP_BAKIYE")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_ALACAKLI")));
                }
            }
        }
        c.close();
        // Debit side joined to FIS, the last of the four adjustments.
        c = sqlite.getDtb().rawQuery("SELECT FD.KART_BORCLU, " +
                "SUM(FD.TUTAR) TUTAR, " +
                "FD.DOVIZ_AD, " +
                "SUM(FD.TUTAR " +
                "  *CASE " +
                "        WHEN C.DOVIZ_KUR_SECIMI=1 THEN COALESCE(IK.ALIS,1)/COALESCE(DK.ALIS,1) " +
                "       WHEN IFNULL(CASE " +
                "                  WHEN C.DOVIZ_KUR_SECIMI=0 THEN 2 " +
                "                  ELSE C.DOVIZ_KUR_SECIMI " +
                "              END,2)=2 THEN COALESCE(IK.SATIS,1)/COALESCE(DK.SATIS,1) " +
                "       WHEN C.DOVIZ_KUR_SECIMI=3 THEN COALESCE(IK.EFEKTIF_ALIS,1)/COALESCE(DK.EFEKTIF_ALIS,1) " +
                "       WHEN C.DOVIZ_KUR_SECIMI=4 THEN COALESCE(IK.EFEKTIF_SATIS,1)/COALESCE(DK.EFEKTIF_SATIS,1) " +
                "   END) AS TAKIP_BAKIYE " + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ", IFNULL(F.PROJE, 75916) AS PROJE " : "") + "  " +
                "FROM FINANS_DETAY FD " +
                "    INNER JOIN FIS F ON F.ID=FD.FIS " +
                "    INNER JOIN CARI C ON C.ID=FD.KART_BORCLU " +
                "    LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                "    LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                "WHERE FD.FINANS_ISLEM_TURU IN (46,47,53,70,71,110,111,114) " +
                "   AND F.ERP_BELGE_ID IS NOT NULL " +
                "GROUP BY FD.KART_BORCLU, FD.DOVIZ_AD" + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? ", F.PROJE" : ""), null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                if (!yenilenIdler.contains(c.getLong(c.getColumnIndex("KART_BORCLU"))))
                    continue;
                if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
                    // Same debit arithmetic as the FINANS debit loop, applied once per card,
                    // currency and project group.
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET BORC=BORC-" + c.getDouble(c.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE-" + c.getDouble(c.getColumnIndex("TUTAR")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_BORCLU")) + " AND DOVIZ_AD_ID=" + c.getString(c.getColumnIndex("DOVIZ_AD")) + " AND PROJE=" + c.getString(c.getColumnIndex("PROJE")));
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE-" + c.getDouble(c.getColumnIndex("TAKIP_BAKIYE")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_BORCLU")) + " AND PROJE=" + c.getString(c.getColumnIndex("PROJE")));
                } else {
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET BORC=BORC-" + c.getDouble(c.getColumnIndex("TUTAR")) + ", BAKIYE=BAKIYE-" + c.getDouble(c.getColumnIndex("TUTAR")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_BORCLU")) + " AND DOVIZ_AD_ID=" + c.getString(c.getColumnIndex("DOVIZ_AD")));
                    sqlite.execSQL("UPDATE CARI_BAKIYE_LISTE SET TAKIP_BAKIYE=TAKIP_BAKIYE-" + c.getDouble(c.getColumnIndex("TAKIP_BAKIYE")) + " WHERE ID=" + c.getString(c.getColumnIndex("KART_BORCLU")));
                }
            }
        }
        c.close();
    }
}
