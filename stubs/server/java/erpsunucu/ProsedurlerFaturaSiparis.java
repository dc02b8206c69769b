// Stand-in for the ERP server's procedures that the document (fatura) and order (siparis) screens
// call: return quantity, lots, earlier prices of a customer and the packer's POS packages. Each
// answer is computed from the stand-in's tables.
package erpsunucu;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProsedurlerFaturaSiparis
{
    private ProsedurlerFaturaSiparis() {}

    /** Base-unit quantity of a line: entered quantity plus free quantity times the unit multiplier. */
    private static final String MIKTAR = "(COALESCE(D.MIKTAR_FIS,0)+COALESCE(D.MIKTAR_BEDELSIZ,0))*COALESCE(D.CARPAN,1)";

    /** AS_SATISTAN_IADE_MIKTAR @CARI, @STOK → MIKTAR: what the customer bought of the item (sales types) less what it returned. */
    public static ResultSet AS_SATISTAN_IADE_MIKTAR(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT COALESCE(SUM(CASE WHEN F.FIS_TURU IN (2,6,11,20,35) THEN " + MIKTAR + " ELSE -" + MIKTAR + " END),0) AS MIKTAR "
                + "FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS WHERE F.CARI=? AND D.STOK=? AND F.FIS_TURU IN (2,6,11,20,35,4,8,12,22)",
                c.sayi("CARI", 0, 0), c.sayi("STOK", 1, 0)));
    }

    /**
     * PARTINO @STOK, @BARKOD, @MIKTAR, @CARPAN → lots of the item with stock left, per location:
     * PARTINO, TARIH_SON_KULLANMA (none kept here), MIKTAR_FIS (lot's incoming), ELDEKI_MIKTAR (on hand),
     * both in the asked unit (CARPAN), BARKOD, LOKASYON (name), LOKASYON_99 (id).
     */
    public static ResultSet PARTINO(Cagri c) throws SQLException
    {
        java.math.BigDecimal carpan = new java.math.BigDecimal(c.metin("CARPAN", 3).trim().isEmpty() ? "1" : c.metin("CARPAN", 3).trim());
        if (carpan.signum() == 0) {carpan = java.math.BigDecimal.ONE;}
        return Cagri.kopya(c.sorgu("SELECT D.PARTINO, CAST(NULL AS DATETIME) AS TARIH_SON_KULLANMA, "
                + "SUM(COALESCE(D.MIKTAR_GIRIS,0))/? AS MIKTAR_FIS, SUM(COALESCE(D.MIKTAR_GIRIS,0)-COALESCE(D.MIKTAR_CIKIS,0))/? AS ELDEKI_MIKTAR, "
                + "? AS BARKOD, L.AD AS LOKASYON, D.LOKASYON AS LOKASYON_99 FROM FIS_DETAY D LEFT JOIN LOKASYON L ON L.ID=D.LOKASYON "
                + "WHERE D.STOK=? AND COALESCE(D.PARTINO,'')<>'' GROUP BY D.PARTINO, L.AD, D.LOKASYON "
                + "HAVING SUM(COALESCE(D.MIKTAR_GIRIS,0)-COALESCE(D.MIKTAR_CIKIS,0))>0 ORDER BY D.PARTINO",
                carpan, carpan, c.metin("BARKOD", 1), c.sayi("STOK", 0, 0)));
    }

    /** AS_ISLEM_ISLEM_FIYATI @Cari, @Stok, @FisTuru (ids, e.g. "20,2") → FIS_TARIHI, FIYAT (per base unit), MIKTAR_FIS, ISKONTO, newest first. */
    public static ResultSet AS_ISLEM_ISLEM_FIYATI(Cagri c) throws SQLException
    {
        StringBuilder turler = new StringBuilder("0");
        for (String t : Cagri.csv(c.metin("FisTuru", 2))) {turler.append(",").append(Long.parseLong(t));}
        return Cagri.kopya(c.sorgu("SELECT TOP 10 F.FIS_TARIHI, D.FIYAT/COALESCE(NULLIF(D.CARPAN,0),1) AS FIYAT, D.MIKTAR_FIS, COALESCE(D.ISKONTO,'0') AS ISKONTO "
                + "FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS WHERE F.CARI=? AND D.STOK=? AND F.FIS_TURU IN (" + turler + ") ORDER BY F.FIS_TARIHI DESC, D.ID DESC",
                c.sayi("Cari", 0, 0), c.sayi("Stok", 1, 0)));
    }

    /**
     * AS_POS_PAKETLER_KOTROL_PAKETCI @LOKASYON, @PAKETCI → the undelivered, unclosed POS packages of the location given to the packer,
     * with the customer's name, address and phones.
     */
    public static ResultSet AS_POS_PAKETLER_KOTROL_PAKETCI(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT P.ID, P.CARI AS CARI_ID, C.AD AS CARI_AD, CAST(P.TARIH AS DATE) AS TARIH, FORMATDATETIME(P.TARIH,'HH:mm') AS SAAT, "
                + "FORMATDATETIME(P.CIKIS_SAATI,'HH:mm') AS CIKIS_SAATI, P.GUN_NO, P.TUTAR, A.ADRES, A.TELEFON, A.TELEFON_CEP, I.AD AS ILILCE, A.ID AS ADRESID, "
                + "COALESCE(P.ISKONTO,0) AS GECICI_ISKONTO FROM POS_GECICI P INNER JOIN CARI C ON C.ID=P.CARI LEFT JOIN CARI_ADRES A ON A.ID=P.CARI_ADRES "
                + "LEFT JOIN ILILCE I ON I.ID=A.ILILCE WHERE P.LOKASYON=? AND P.PAKETCI=? AND COALESCE(P.TESLIM_EDILDI,0)=0 AND COALESCE(P.KAPANDI,0)=0 ORDER BY P.ID",
                c.sayi("LOKASYON", 0, 0), c.sayi("PAKETCI", 1, 0)));
    }
}
