// Stand-in for a stored procedure's execution context on the ERP server: the arguments of one
// call, the database it runs against, and helpers to query it and to build the result set that
// the procedure returns. Every Prosedurler* method receives one.
package erpsunucu;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.h2.tools.SimpleResultSet;

public final class Cagri
{
    /** The H2 connection of the caller's session (same transaction). */
    public final Connection con;
    public final String ad;
    private final Map<String, String> adli;
    private final List<String> sirali;

    Cagri(Connection con, ProsedurCagrisi pc)
    {
        this.con = con;
        this.ad = pc.ad;
        this.adli = pc.adli;
        this.sirali = pc.sirali;
    }

    /** Argument @ad (case-insensitive, without @), else the sira-th positional one (0-based, -1 none), else null. */
    public String p(String ad, int sira)
    {
        String k = ad.replace("@", "").toUpperCase(Locale.ROOT);
        if (adli.containsKey(k)) {return adli.get(k);}
        return sira >= 0 && sira < sirali.size() ? sirali.get(sira) : null;
    }

    public String p(String ad) {return p(ad, -1);}

    /** Argument as text, "" when missing. */
    public String metin(String ad, int sira)
    {
        String v = p(ad, sira);
        return v == null ? "" : v;
    }

    public long sayi(String ad, int sira, long varsayilan)
    {
        String v = p(ad, sira);
        try {return v == null || v.trim().isEmpty() ? varsayilan : new BigDecimal(v.trim()).longValue();}
        catch (NumberFormatException e) {return varsayilan;}
    }

    public boolean var(String ad) {return adli.containsKey(ad.toUpperCase(Locale.ROOT));}

    /** Runs T-SQL (rewritten for H2) with ? parameters; scrollable result. */
    public ResultSet sorgu(String sql, Object... args) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement(SqlCevirici.cevir(sql), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < args.length; i++) {ps.setObject(i + 1, args[i]);}
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    public int guncelle(String sql, Object... args) throws SQLException
    {
        try (PreparedStatement ps = con.prepareStatement(SqlCevirici.cevir(sql)))
        {
            for (int i = 0; i < args.length; i++) {ps.setObject(i + 1, args[i]);}
            return ps.executeUpdate();
        }
    }

    /** First column of the first row, or null. */
    public Object tek(String sql, Object... args) throws SQLException
    {
        try (ResultSet rs = sorgu(sql, args)) {return rs.next() ? rs.getObject(1) : null;}
    }

    /** All rows of a query as a new result set (the statement is closed). */
    public static ResultSet kopya(ResultSet rs) throws SQLException
    {
        try
        {
            ResultSetMetaData md = rs.getMetaData();
            String[] adlar = new String[md.getColumnCount()];
            for (int i = 0; i < adlar.length; i++) {adlar[i] = md.getColumnLabel(i + 1);}
            Tablo t = new Tablo(adlar);
            while (rs.next())
            {
                Object[] satir = new Object[adlar.length];
                for (int i = 0; i < adlar.length; i++) {satir[i] = rs.getObject(i + 1);}
                t.ekle(satir);
            }
            return t.sonuc();
        }
        finally {rs.close();}
    }

    /** A result set built row by row. */
    public static final class Tablo
    {
        private final SimpleResultSet rs = new SimpleResultSet();

        public Tablo(String... kolonlar)
        {
            rs.setAutoClose(false);
            for (String k : kolonlar) {rs.addColumn(k, Types.OTHER, 0, 0);}
        }

        public Tablo ekle(Object... satir)
        {
            rs.addRow(satir);
            return this;
        }

        public ResultSet sonuc() {return rs;}
    }

    static ResultSet bos() {return new Tablo().sonuc();}

    /** A value as jTDS's getString gives it: plain numbers, bit as 1/0, datetime as yyyy-MM-dd HH:mm:ss.f. */
    public static String metin(Object o)
    {
        if (o == null) {return null;}
        if (o instanceof BigDecimal) {return ((BigDecimal) o).toPlainString();}
        if (o instanceof Double || o instanceof Float) {return new BigDecimal(o.toString()).toPlainString();}
        if (o instanceof Boolean) {return ((Boolean) o) ? "1" : "0";}
        if (o instanceof Timestamp) {return o.toString();}
        if (o instanceof java.time.LocalDateTime) {return Timestamp.valueOf((java.time.LocalDateTime) o).toString();}
        if (o instanceof java.sql.Clob)
        {
            try {java.sql.Clob c = (java.sql.Clob) o; return c.getSubString(1, (int) c.length());}
            catch (SQLException e) {throw new IllegalStateException(e);}
        }
        return o.toString();
    }

    /** A value as a SQLite literal for the VALUES scripts of INSERT_SCRIPT_HAZIRLA. */
    public static String sqliteLiteral(Object o)
    {
        if (o == null) {return "NULL";}
        if (o instanceof Number || o instanceof Boolean) {return metin(o);}
        if (o instanceof java.util.Date && !(o instanceof java.sql.Date) && !(o instanceof java.sql.Time))
        {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format((java.util.Date) o) + "'";
        }
        if (o instanceof java.time.LocalDateTime) {return sqliteLiteral(Timestamp.valueOf((java.time.LocalDateTime) o));}
        if (o instanceof byte[])
        {
            StringBuilder sb = new StringBuilder("X'");
            for (byte b : (byte[]) o) {sb.append(String.format("%02X", b));}
            return sb.append("'").toString();
        }
        return "'" + metin(o).replace("'", "''") + "'";
    }

    static List<String> csv(String s)
    {
        List<String> l = new ArrayList<>();
        if (s == null) {return l;}
        for (String x : s.split(",")) {if (!x.trim().isEmpty()) {l.add(x.trim());}}
        return l;
    }
}
