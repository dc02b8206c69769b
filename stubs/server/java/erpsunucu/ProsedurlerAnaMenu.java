// Stand-in for the ERP server's stored procedure behind the order and offer approval screens of
// the main menu (SiparisOnaylama, TeklifOnaylama). Computed from the stand-in's tables.
package erpsunucu;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ProsedurlerAnaMenu
{
    private ProsedurlerAnaMenu() {}

    /**
     * AS_ONAYSIZ_SIPARISLER @SIPARIS_TURU, @PERSONEL: the not yet approved orders/offers of the type,
     * one row per line. The stand-in keeps no approval chain, so ONAY (the approval step) is 0 and
     * every unapproved document is offered to the asking personnel.
     */
    public static ResultSet AS_ONAYSIZ_SIPARISLER(Cagri c) throws SQLException
    {
        return Cagri.kopya(c.sorgu("SELECT S.ID AS SIPARIS, S.SIPARIS_TARIHI, S.BELGENO, C.AD AS CARIAD, K.AD, S.GENELTOPLAM, COALESCE(S.ONAYLI, 0) AS ONAYLI, "
                + "P.AD AS PERSONEL, CAST(0 AS BIGINT) AS ONAY, D.ID AS SIPARIS_DETAY, D.STOK, K.KOD, D.MIKTAR_FIS AS MIKTAR, COALESCE(D.TESLIM_MIKTAR, 0) AS TESLIM, "
                + "D.MIKTAR_FIS - COALESCE(D.TESLIM_MIKTAR, 0) AS KALAN, B.AD AS BIRIM, D.ISKONTO_HESAP, D.FIYAT, D.DAHIL_FIYAT, D.TUTAR, AB.AD AS AMBALAJ_BIRIM, "
                + "D.AMBALAJ_CARPAN, D.AMBALAJ_MIKTAR, D.CARPAN FROM SIPARIS S INNER JOIN SIPARIS_DETAY D ON D.SIPARIS = S.ID INNER JOIN STOK K ON K.ID = D.STOK "
                + "LEFT JOIN STOK_BIRIM B ON B.ID = D.STOK_BIRIM LEFT JOIN STOK_BIRIM AB ON AB.ID = D.AMBALAJ_BIRIM LEFT JOIN CARI C ON C.ID = S.CARI "
                + "LEFT JOIN CARI P ON P.ID = S.CARI_PERSONEL "
                + "WHERE S.SIPARIS_TURU = ? AND COALESCE(S.ONAYLI, 0) = 0 ORDER BY S.ID, D.ID", c.sayi("SIPARIS_TURU", 0, 0)));
    }
}
