// Stand-in for the ERP server's procedures behind the warehouse and field modules (order
// fulfilment, shelf placement and goods receipt, shipment check, agenda). Each computes its answer
// from the stand-in's tables: SIPARIS/SIPARIS_DETAY (open order lines), FIS/FIS_DETAY (stock per
// location = entries minus exits, shipped documents), FIS_DETAY_SEVKIYATLAR, HATIRLATICI.
package erpsunucu;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProsedurlerModul
{
    private ProsedurlerModul() {}

    /** Open order lines (ordered minus delivered), with the names the order fulfilment screen shows. */
    private static final String SIPARIS_SATIRLARI = "SELECT S.ID AS BELGEID, D.ID AS BELGESATIRID, S.BELGENO, L.AD AS LOKASYON_99, ST.AD AS STOK_99,"
            + " DA.AD AS DOVIZ_AD_99, B.AD AS STOK_BIRIM_99, D.BARKOD, D.KOLI_BARKODU, D.MIKTAR_FIS AS SIPARIS_MIKTAR,"
            + " D.MIKTAR_FIS-COALESCE(D.TESLIM_MIKTAR,0) AS MIKTAR_FIS, COALESCE(D.MIKTAR_BEDELSIZ,0) AS MIKTAR_BEDELSIZ, COALESCE(D.KAB,0) AS KAB,"
            + " D.CARPAN, D.FIYAT, D.ISKONTO, COALESCE(D.OTV_ORAN,0) AS OTV_ORAN, COALESCE(D.OTV_TUTAR,0) AS OTV_TUTAR, D.KDV_TOPTAN,"
            + " COALESCE(D.TEVKIF,0) AS TEVKIF, D.KUR, D.STOK, D.STOK_CINSI, COALESCE(D.LOKASYON,S.LOKASYON) AS LOKASYON, D.DOVIZ_AD, D.STOK_BIRIM,"
            + " COALESCE(D.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU, D.KOD, S.CARI, S.SIPARIS_TURU, COALESCE(D.YEREL_KARSI_FIYAT,0) AS YEREL_KARSI_FIYAT,"
            + " 0 AS BELGE_TARIHINDEKI_SON_ALIS_FIYATI, D.ID AS SATIR, S.ACIKLAMA AS FIS_ACIKLAMA, D.ACIKLAMA AS SATIR_ACIKLAMA"
            + " FROM SIPARIS_DETAY D INNER JOIN SIPARIS S ON S.ID=D.SIPARIS INNER JOIN STOK ST ON ST.ID=D.STOK"
            + " LEFT JOIN LOKASYON L ON L.ID=COALESCE(D.LOKASYON,S.LOKASYON) LEFT JOIN DOVIZ_AD DA ON DA.ID=D.DOVIZ_AD LEFT JOIN STOK_BIRIM B ON B.ID=D.STOK_BIRIM"
            + " WHERE COALESCE(S.AKTIF,1)=1 AND COALESCE(S.ONAYLI,0)=1 AND D.MIKTAR_FIS-COALESCE(D.TESLIM_MIKTAR,0)>0";

    /** AS_FIS_ICIN_SIPARIS_SEC ID: open lines of the order with this id or document number. */
    public static ResultSet AS_FIS_ICIN_SIPARIS_SEC(Cagri c) throws SQLException
    {
        String id = c.metin("ID", 0).trim();
        return Cagri.kopya(c.sorgu(SIPARIS_SATIRLARI + " AND (S.BELGENO=? OR CAST(S.ID AS VARCHAR(30))=?) ORDER BY D.ID", id, id));
    }

    /** AS_FIS_ICIN_SIPARIS_SEC_CARI CARI: open order lines of the customer. */
    public static ResultSet AS_FIS_ICIN_SIPARIS_SEC_CARI(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu(SIPARIS_SATIRLARI + " AND S.CARI=? ORDER BY S.ID, D.ID", c.sayi("CARI", 0, 0)));
    }

    /** AS_FIS_ICIN_SIPARIS_SEC_TUMU: every open order line. */
    public static ResultSet AS_FIS_ICIN_SIPARIS_SEC_TUMU(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu(SIPARIS_SATIRLARI + " ORDER BY S.ID, D.ID"));
    }

    /** Stock of the locations of the list (entries minus exits of active documents). */
    private static String stokDurumu(String lokasyonlar)
    {
        return "SELECT D.LOKASYON, L.AD, D.STOK, SUM(COALESCE(D.MIKTAR_GIRIS,0)-COALESCE(D.MIKTAR_CIKIS,0)) AS MIKTAR"
                + " FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS INNER JOIN LOKASYON L ON L.ID=D.LOKASYON"
                + " WHERE COALESCE(F.AKTIF,1)=1 AND D.LOKASYON IN (" + lokasyonlar + ")";
    }

    /** AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR FIS, LOKASYON: where (the location and its shelves) the document's products sit. */
    public static ResultSet AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR(Cagri c) throws SQLException
    {
        String lok = ProsedurlerStok.liste(ProsedurlerStok.altLokasyonlar(c, c.sayi("LOKASYON", 1, 0)));
        return Cagri.kopya(c.sorgu(stokDurumu(lok) + " AND D.STOK IN (SELECT STOK FROM FIS_DETAY WHERE FIS=?)"
                + " GROUP BY D.LOKASYON, L.AD, D.STOK HAVING SUM(COALESCE(D.MIKTAR_GIRIS,0)-COALESCE(D.MIKTAR_CIKIS,0))>0 ORDER BY L.AD", c.sayi("FIS", 0, 0)));
    }

    /**
     * AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR_STOK_TEK_LOKASYON BARKOD, LOKASYON: the product of the
     * barcode with its stock on that one location, unit, multiplier, VAT and the location's price.
     */
    public static ResultSet AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR_STOK_TEK_LOKASYON(Cagri c) throws SQLException
    {
        long lok = c.sayi("LOKASYON", 1, 0);
        return Cagri.kopya(c.sorgu("SELECT S.ID AS STOK, B.IC_BARKOD, S.AD, S.KOD, SB.STOK_BIRIM, SB.CARPAN, S.STOK_VERGI, V.KDV_PAREKENDE, 1 AS KDV_DAHILMI,"
                + " COALESCE((SELECT SUM(COALESCE(D.MIKTAR_GIRIS,0)-COALESCE(D.MIKTAR_CIKIS,0)) FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS"
                + " WHERE COALESCE(F.AKTIF,1)=1 AND D.LOKASYON=? AND D.STOK=S.ID),0)/SB.CARPAN AS MIKTAR,"
                + " COALESCE((SELECT MAX(P.FIYAT) FROM STOK_STOK_BIRIM_FIYAT P WHERE P.STOK_STOK_BIRIM=SB.ID"
                + " AND P.STOK_FIYAT_AD=COALESCE((SELECT STOK_FIYAT_AD FROM LOKASYON WHERE ID=?),1)),0) AS FIYAT"
                + " FROM STOK_BARKOD B INNER JOIN STOK_STOK_BIRIM SB ON SB.ID=B.STOK_STOK_BIRIM INNER JOIN STOK S ON S.ID=SB.STOK"
                + " LEFT JOIN STOK_VERGI V ON V.ID=S.STOK_VERGI WHERE B.BARKOD=? AND COALESCE(B.AKTIF,1)=1", lok, lok, c.metin("BARKOD", 0)));
    }

    /**
     * AS_URUN_KABUL_LISTESI LOKASYON: documents that brought goods into the location (purchases,
     * depot entries), which the location then places on its shelves.
     */
    public static ResultSet AS_URUN_KABUL_LISTESI(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT F.ID, COALESCE(CA.AD,L.AD) AS AD, COALESCE(CA.KOD,'') AS KOD, F.BELGENO, CAST(F.FIS_TARIHI AS DATE) AS FIS_TARIHI,"
                + " F.GENELTOPLAM FROM FIS F LEFT JOIN CARI CA ON CA.ID=F.CARI LEFT JOIN LOKASYON L ON L.ID=F.KARSI_LOKASYON"
                + " WHERE F.FIS_TURU IN (1,5,14) AND F.LOKASYON=? AND COALESCE(F.AKTIF,1)=1 ORDER BY F.ID", c.sayi("LOKASYON", 0, 0)));
    }

    /** AS_URUN_KABUL_DETAY FIS: the lines of such a document. */
    public static ResultSet AS_URUN_KABUL_DETAY(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT D.ID, D.STOK, D.MIKTAR_FIS, B.AD AS BIRIM, D.LOKASYON, S.AD, D.KOD, D.FIYAT, D.DAHIL_FIYAT, D.TUTAR, D.DAHIL_TUTAR,"
                + " D.STOK_CINSI, D.STOK_BIRIM, D.BARKOD, D.KOLI_BARKODU, D.DOVIZ_AD, D.CARPAN, D.KDV_TOPTAN, COALESCE(D.HESAPLANAN_FIYAT,D.FIYAT) AS HESAPLANAN_FIYAT,"
                + " COALESCE(D.LISTE_FIYATI,0) AS LISTE_FIYATI, 0 AS BELGE_TARIHINDEKI_SON_ALIS_FIYATI, COALESCE(D.YEREL_KARSI_FIYAT,0) AS YEREL_KARSI_FIYAT"
                + " FROM FIS_DETAY D INNER JOIN STOK S ON S.ID=D.STOK LEFT JOIN STOK_BIRIM B ON B.ID=D.STOK_BIRIM WHERE D.FIS=? ORDER BY D.SATIR, D.ID", c.sayi("FIS", 0, 0)));
    }

    /** AS_ELDARIA_KARSILAMA_LISTESI SEVK_TARIHI: documents to be shipped on that day. */
    public static ResultSet AS_ELDARIA_KARSILAMA_LISTESI(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT F.ID, CA.AD, CAST(F.SEVK_TARIHI AS DATE) AS SEVK_TARIHI, F.BELGENO FROM FIS F INNER JOIN CARI CA ON CA.ID=F.CARI"
                + " WHERE CAST(F.SEVK_TARIHI AS DATE)=CAST(? AS DATE) AND COALESCE(F.AKTIF,1)=1 ORDER BY F.ID", c.metin("SEVK_TARIHI", 0)));
    }

    /** AS_ELDARIA_KARSILAMA_DETAY FIS: its lines with the quantity not yet shipped (FIS_DETAY_SEVKIYATLAR). */
    public static ResultSet AS_ELDARIA_KARSILAMA_DETAY(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT D.FIS AS ID, D.ID AS FIS_DETAY, S.AD, D.MIKTAR_FIS-COALESCE((SELECT SUM(X.MIKTAR_FIS) FROM FIS_DETAY_SEVKIYATLAR X"
                + " WHERE X.FIS_DETAY=D.ID),0) AS MIKTAR_FIS, D.BARKOD, D.STOK, D.CARPAN FROM FIS_DETAY D INNER JOIN STOK S ON S.ID=D.STOK WHERE D.FIS=? ORDER BY D.ID",
                c.sayi("FIS", 0, 0)));
    }

    /**
     * AS_IXDEVAN PERSONEL, SEQUNCES_DEGISIKLIK_ID: the personnel's own and shared agenda entries
     * changed after that change-log id (all of them when it is empty).
     */
    public static ResultSet AS_IXDEVAN(Cagri c) throws SQLException
    {
        long personel = c.sayi("PERSONEL", 0, 0), son = c.sayi("SEQUNCES_DEGISIKLIK_ID", 1, 0);
        return Cagri.kopya(c.sorgu("SELECT H.ID, H.USTID, H.BASLANGIC_TARIHI, H.BITIS_TARIHI, H.TUMGUN, H.HATIRLATICI_ETIKET, H.BASLIK, H.ACIKLAMA, H.DURUM, H.CARI"
                + " FROM HATIRLATICI H WHERE (H.PERSONEL=? OR H.ID IN (SELECT HATIRLATICI FROM HATIRLATICI_PAYLASILAN WHERE PERSONEL=?))"
                + " AND (?=0 OR H.ID IN (SELECT SEQUNCES FROM SEQUNCES_DEGISIKLIK WHERE TABLO='HATIRLATICI' AND ID>?)) ORDER BY H.ID", personel, personel, son, son));
    }
}
