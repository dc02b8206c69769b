// Stand-in for the ERP server's bookkeeping of delivered order quantities: when a document line is
// linked to an order line (FIS_DETAY_BELGE_DETAY: BELGEID = the order, BELGE_DETAY = its line,
// MIKTAR_FIS in base units), the order line's TESLIM_MIKTAR becomes the sum of its links in the
// line's own unit. An H2 trigger on FIS_DETAY_BELGE_DETAY (40_sema_belge.sql).
package erpsunucu;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.h2.api.Trigger;

public class TeslimMiktari implements Trigger
{
    @Override
    public void fire(Connection con, Object[] eski, Object[] yeni) throws SQLException
    {
        try (PreparedStatement p = con.prepareStatement("UPDATE SIPARIS_DETAY D SET TESLIM_MIKTAR = (SELECT COALESCE(SUM(B.MIKTAR_FIS), 0) "
                + "FROM FIS_DETAY_BELGE_DETAY B WHERE B.BELGEID = D.SIPARIS AND B.BELGE_DETAY = D.ID) / COALESCE(NULLIF(D.CARPAN, 0), 1) WHERE D.ID IN (?, ?)"))
        {
            // columns: ID, FIS, FIS_DETAY, BELGEID, BELGE_DETAY, …
            p.setObject(1, eski == null ? null : eski[4]);
            p.setObject(2, yeni == null ? null : yeni[4]);
            p.executeUpdate();
        }
    }
}
