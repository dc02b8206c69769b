// Stand-in for the ERP server's scalar function dbo.LOKASYON_STOK(lokasyon, stok): the stock's
// base-unit quantity on hand at a location and every location under it, from the movements.
package erpsunucu;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class FonksiyonlarStok
{
    private FonksiyonlarStok() {}

    public static BigDecimal lokasyon_stok(Connection con, Long lokasyon, Long stok) throws SQLException
    {
        if (lokasyon == null || stok == null) {return null;}
        List<Long> l = new ArrayList<>();
        l.add(lokasyon);
        try (PreparedStatement ps = con.prepareStatement("SELECT ID FROM LOKASYON WHERE USTID=? AND ID<>?"))
        {
            for (int i = 0; i < l.size(); i++)
            {
                ps.setLong(1, l.get(i));
                ps.setLong(2, l.get(i));
                try (ResultSet rs = ps.executeQuery()) {while (rs.next()) {if (!l.contains(rs.getLong(1))) {l.add(rs.getLong(1));}}}
            }
        }
        try (PreparedStatement ps = con.prepareStatement("SELECT COALESCE(SUM(MIKTAR),0) FROM AS_STOK_MIKTAR_GENEL WHERE STOK=? AND LOKASYON = ANY(?)"))
        {
            ps.setLong(1, stok);
            ps.setObject(2, l.toArray(new Long[0]));
            try (ResultSet rs = ps.executeQuery()) {return rs.next() ? rs.getBigDecimal(1) : BigDecimal.ZERO;}
        }
    }
}
