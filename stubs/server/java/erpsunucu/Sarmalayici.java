// Stand-in for the JDBC objects of a jTDS session with SQL Server: wraps H2's Connection,
// Statement, PreparedStatement, CallableStatement and ResultSet so that the app's T-SQL is
// rewritten for H2 (SqlCevirici), EXEC / { call } forms go to the Java procedures
// (ProsedurDagitici), and values read through getString look as jTDS renders them.
package erpsunucu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Sarmalayici
{
    private Sarmalayici() {}

    private static Object cagir(Object hedef, Method m, Object[] a) throws Throwable
    {
        try {return m.invoke(hedef, a);}
        catch (InvocationTargetException e) {throw e.getCause();}
    }

    @SuppressWarnings("unchecked")
    private static <T> T vekil(Class<T> tur, InvocationHandler h)
    {
        return (T) Proxy.newProxyInstance(Sarmalayici.class.getClassLoader(), new Class<?>[]{tur}, h);
    }

    static Connection baglanti(Connection h2)
    {
        Connection[] self = new Connection[1];
        self[0] = vekil(Connection.class, (p, m, a) -> {
            switch (m.getName())
            {
                case "createStatement":
                    return deyim((Statement) cagir(h2, m, a), self[0]);
                case "prepareStatement":
                {
                    Object[] b = a.clone();
                    b[0] = SqlCevirici.cevir((String) a[0]);
                    return hazir((PreparedStatement) cagir(h2, m, b), self[0], (String) a[0]);
                }
                case "prepareCall":
                    return cagri(h2, self[0], (String) a[0]);
                case "nativeSQL":
                    return SqlCevirici.cevir((String) a[0]);
                case "unwrap": return ((Class<?>) a[0]).isInstance(p) ? p : h2.unwrap((Class<?>) a[0]);
                case "isWrapperFor": return ((Class<?>) a[0]).isInstance(p) || h2.isWrapperFor((Class<?>) a[0]);
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                case "toString": return "ErpSurucu:" + h2;
                default: return cagir(h2, m, a);
            }
        });
        return self[0];
    }

    /** A plain Statement: T-SQL is rewritten; EXEC text is answered by the procedures. */
    private static Statement deyim(Statement h2, Connection con)
    {
        Statement[] self = new Statement[1];
        ResultSet[] son = new ResultSet[1];
        self[0] = vekil(Statement.class, (p, m, a) -> {
            String ad = m.getName();
            if ((ad.equals("execute") || ad.equals("executeQuery") || ad.equals("executeUpdate") || ad.equals("executeLargeUpdate")) && a != null && a.length >= 1 && a[0] instanceof String)
            {
                String sql = (String) a[0];
                ProsedurCagrisi pc = SqlCevirici.exec(sql);
                if (pc == null && SqlCevirici.yalinAd(sql) && ProsedurDagitici.prosedurler().containsKey(SqlCevirici.nesneAdi(sql.trim())))
                {
                    pc = SqlCevirici.exec("EXEC " + sql);
                }
                if (pc != null)
                {
                    ResultSet rs = ProsedurDagitici.calistir(h2.getConnection(), pc);
                    son[0] = rs == null ? null : sonuc(rs, self[0]);
                    if (ad.equals("executeQuery")) {return son[0] != null ? son[0] : sonuc(Cagri.bos(), self[0]);}
                    if (ad.equals("execute")) {return son[0] != null;}
                    return 0;
                }
                String h2sql = SqlCevirici.cevir(sql);
                if (h2sql.trim().isEmpty())
                {
                    son[0] = null;
                    return ad.equals("execute") ? Boolean.FALSE : (Object) 0;
                }
                Object[] b = a.clone();
                b[0] = h2sql;
                Object r = cagir(h2, m, b);
                if (r instanceof ResultSet) {son[0] = sonuc((ResultSet) r, self[0]); return son[0];}
                if (ad.equals("execute")) {son[0] = Boolean.TRUE.equals(r) ? sonuc(h2.getResultSet(), self[0]) : null;}
                return r;
            }
            switch (ad)
            {
                case "getResultSet": return son[0];
                case "getConnection": return con;
                case "addBatch": return cagir(h2, m, new Object[]{SqlCevirici.cevir((String) a[0])});
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                default: return cagir(h2, m, a);
            }
        });
        return self[0];
    }

    private static PreparedStatement hazir(PreparedStatement h2, Connection con, String asil)
    {
        PreparedStatement[] self = new PreparedStatement[1];
        self[0] = vekil(PreparedStatement.class, (p, m, a) -> {
            switch (m.getName())
            {
                case "setString":
                case "setNString":
                {
                    // SQL Server reads '' as a datetime 1900-01-01 00:00; H2 refuses it.
                    if (a[1] instanceof String && ((String) a[1]).trim().isEmpty() && a[0] instanceof Integer)
                    {
                        int tur = h2.getParameterMetaData().getParameterType((Integer) a[0]);
                        if (tur == java.sql.Types.TIMESTAMP || tur == java.sql.Types.DATE) {return cagir(h2, m, new Object[]{a[0], "1900-01-01 00:00:00"});}
                    }
                    return cagir(h2, m, a);
                }
                case "executeQuery":
                {
                    Object r = cagir(h2, m, a);
                    return r instanceof ResultSet ? sonuc((ResultSet) r, self[0]) : r;
                }
                case "getResultSet":
                {
                    ResultSet r = h2.getResultSet();
                    return r == null ? null : sonuc(r, self[0]);
                }
                case "getConnection": return con;
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                case "toString": return asil;
                default: return cagir(h2, m, a);
            }
        });
        return self[0];
    }

    /** { call NAME(?A,?B)} with parameters bound by name (or position), run by the dispatcher. */
    private static CallableStatement cagri(Connection h2, Connection con, String sql) throws SQLException
    {
        ProsedurCagrisi sablon = SqlCevirici.call(sql);
        if (sablon == null) {throw new SQLException("ERP stand-in: unsupported call syntax: " + sql);}
        Map<String, String> adli = new LinkedHashMap<>();
        List<String> sirali = new ArrayList<>();
        for (int i = 0; i < sablon.sirali.size(); i++) {sirali.add(null);}
        CallableStatement[] self = new CallableStatement[1];
        ResultSet[] son = new ResultSet[1];
        boolean[] kapali = new boolean[1];
        self[0] = vekil(CallableStatement.class, (p, m, a) -> {
            String ad = m.getName();
            if (ad.startsWith("set") && a != null && a.length >= 2 && !ad.equals("setFetchSize") && !ad.equals("setMaxRows") && !ad.equals("setQueryTimeout"))
            {
                String deger = a[1] == null ? null : (a[1] instanceof BigDecimal ? ((BigDecimal) a[1]).toPlainString() : String.valueOf(a[1]));
                if (ad.equals("setNull")) {deger = null;}
                if (a[0] instanceof String)
                {
                    String anahtar = ((String) a[0]).replace("@", "").toUpperCase();
                    adli.put(anahtar, deger);
                    int i = sablon.sirali.indexOf(anahtar);
                    if (i >= 0) {sirali.set(i, deger);}
                }
                else
                {
                    int i = (Integer) a[0] - 1;
                    while (sirali.size() <= i) {sirali.add(null);}
                    sirali.set(i, deger);
                    if (i < sablon.sirali.size() && !sablon.sirali.get(i).isEmpty()) {adli.put(sablon.sirali.get(i), deger);}
                }
                return null;
            }
            switch (ad)
            {
                case "executeQuery":
                case "execute":
                case "executeUpdate":
                {
                    ProsedurCagrisi pc = new ProsedurCagrisi(sablon.ad, new LinkedHashMap<>(sablon.adli), new ArrayList<>(sablon.sirali));
                    pc.adli.putAll(adli);
                    pc.sirali.clear();
                    for (int i = 0; i < sirali.size(); i++)
                    {
                        String sabit = i < sablon.sirali.size() ? sablon.sabitler.get(i) : null;
                        pc.sirali.add(sirali.get(i) != null ? sirali.get(i) : sabit);
                    }
                    ResultSet rs = ProsedurDagitici.calistir(h2, pc);
                    son[0] = rs == null ? null : sonuc(rs, self[0]);
                    if (ad.equals("executeQuery")) {return son[0] != null ? son[0] : sonuc(Cagri.bos(), self[0]);}
                    if (ad.equals("execute")) {return son[0] != null;}
                    return 0;
                }
                case "getResultSet": return son[0];
                // getMoreResults always answers false and drops the held result, so at most one
                // result set is ever seen, whereas a JDBC driver moves on to each further result a
                // call produced.
                case "getMoreResults": son[0] = null; return false;
                // The update count is fixed at -1 here, even right after executeUpdate, which
                // itself always returns 0; JDBC reports the affected-row count instead.
                case "getUpdateCount": return -1;
                case "getConnection": return con;
                // Closing only sets the flag, so the held result set stays open, unlike JDBC,
                // where closing a statement also closes its current ResultSet.
                case "close": kapali[0] = true; return null;
                case "isClosed": return kapali[0];
                case "clearParameters": adli.clear(); for (int i = 0; i < sirali.size(); i++) {sirali.set(i, null);} return null;
                // These are accepted and ignored. No OUT value can be read back, since the getters
                // fall through to the default throw. No row limit or timeout applies either,
                // unlike a JDBC driver that honours registerOutParameter, setMaxRows and
                // setQueryTimeout.
                case "registerOutParameter": case "setFetchSize": case "setMaxRows": case "setQueryTimeout": case "setEscapeProcessing": return null;
                case "getWarnings": return null;
                case "clearWarnings": return null;
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                case "toString": return sql;
                // unwrap hands back this proxy for any interface asked, and isWrapperFor always
                // says false; JDBC instead throws from unwrap for an interface the object neither
                // implements nor wraps.
                case "unwrap": return p;
                case "isWrapperFor": return false;
                default: throw new SQLException("ERP stand-in: CallableStatement." + ad + " is not supported");
            }
        });
        return self[0];
    }

    /** ResultSet whose getString renders values as jTDS does and whose statement is the wrapper. */
    static ResultSet sonuc(ResultSet h2, Statement deyim)
    {
        return vekil(ResultSet.class, (p, m, a) -> {
            switch (m.getName())
            {
                case "getString":
                case "getNString":
                {
                    Object o = a[0] instanceof String ? h2.getObject((String) a[0]) : h2.getObject((Integer) a[0]);
                    return Cagri.metin(o);
                }
                case "getStatement": return deyim;
                // unwrap returns this proxy whatever class is asked for, where JDBC throws
                // SQLException when the result set is not a wrapper for that interface.
                case "unwrap": return p;
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                default: return cagir(h2, m, a);
            }
        });
    }
}
