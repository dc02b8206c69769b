// Stand-in for the ERP's Microsoft SQL Server as reached through jTDS: a java.sql.Driver that
// takes jdbc:jtds:sqlserver:// URLs for this machine (127.0.0.1 / localhost) and answers them
// from an in-process H2 database (MODE=MSSQLServer) holding the seeded database ERP; any other
// databaseName is refused as SQL Server refuses it. Other hosts are left to the real jTDS driver.
package erpsunucu;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class ErpSurucu implements Driver
{
    public static final String KULLANICI = "sa";
    public static final String SIFRE = "erp123";
    /** The one database the seed builds; also the login's default database (an empty databaseName). */
    public static final String VERITABANI = "ERP";

    private static final ErpSurucu ORNEK = new ErpSurucu();

    static
    {
        try
        {
            // jTDS may already be registered (Datalayer loads it by name). DriverManager asks the
            // drivers in registration order, so this driver goes first and jTDS is put back after it.
            try {Class.forName("net.sourceforge.jtds.jdbc.Driver");} catch (Throwable t) {}
            List<Driver> digerleri = new ArrayList<>();
            for (Driver d : Collections.list(DriverManager.getDrivers()))
            {
                if (!(d instanceof ErpSurucu) && d.getClass().getName().startsWith("net.sourceforge.jtds")) {digerleri.add(d);}
            }
            for (Driver d : digerleri) {DriverManager.deregisterDriver(d);}
            DriverManager.registerDriver(ORNEK);
            for (Driver d : digerleri) {DriverManager.registerDriver(d);}
        }
        catch (SQLException e) {throw new ExceptionInInitializerError(e);}
    }

    /** Parsed URL: host, database name and the properties after ';'. */
    static Map<String, String> cozumle(String url)
    {
        if (url == null || !url.regionMatches(true, 0, "jdbc:jtds:sqlserver://", 0, 22)) {return null;}
        String govde = url.substring(22);
        String[] parcalar = govde.split(";");
        Map<String, String> m = new HashMap<>();
        String sunucu = parcalar[0];
        int bolu = sunucu.indexOf('/');
        if (bolu >= 0) {m.put("DATABASENAME", sunucu.substring(bolu + 1)); sunucu = sunucu.substring(0, bolu);}
        int iki = sunucu.indexOf(':');
        String host = iki >= 0 ? sunucu.substring(0, iki) : sunucu;
        if (iki >= 0 && !sunucu.substring(iki + 1).matches("\\d+")) {return null;}
        m.put("HOST", host.trim().toLowerCase(Locale.ROOT));
        for (int i = 1; i < parcalar.length; i++)
        {
            int e = parcalar[i].indexOf('=');
            if (e > 0) {m.put(parcalar[i].substring(0, e).trim().toUpperCase(Locale.ROOT), parcalar[i].substring(e + 1));}
        }
        return m;
    }

    @Override
    public boolean acceptsURL(String url)
    {
        Map<String, String> m = cozumle(url);
        return m != null && (m.get("HOST").equals("127.0.0.1") || m.get("HOST").equals("localhost"));
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url)) {return null;}
        // The port in the URL is only checked for being digits and is otherwise ignored, as is
        // every property except USER, PASSWORD and DATABASENAME, whereas jTDS connects to that
        // port and applies its other properties such as loginTimeout.
        Map<String, String> m = cozumle(url);
        String kullanici = m.containsKey("USER") ? m.get("USER") : (info != null ? info.getProperty("user") : null);
        String sifre = m.containsKey("PASSWORD") ? m.get("PASSWORD") : (info != null ? info.getProperty("password") : null);
        String veritabani = m.get("DATABASENAME");
        if (veritabani == null || veritabani.trim().isEmpty()) {veritabani = VERITABANI;}
        if (!KULLANICI.equalsIgnoreCase(kullanici == null ? "" : kullanici) || !SIFRE.equals(sifre))
        {
            throw new SQLException("Login failed for user '" + kullanici + "'.", "28000", 18456);
        }
        if (!VERITABANI.equalsIgnoreCase(veritabani.trim()))
        {
            throw new SQLException("Cannot open database \"" + veritabani + "\" requested by the login. The login failed.", "S1000", 4060);
        }
        return Sarmalayici.baglanti(Veritabani.ac(VERITABANI));
    }

    /**
     * Describes no properties, whereas jTDS lists the connection properties it understands.
     */
    @Override public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {return new DriverPropertyInfo[0];}
    @Override public int getMajorVersion() {return 1;}
    @Override public int getMinorVersion() {return 0;}
    @Override public boolean jdbcCompliant() {return false;}
    @Override public Logger getParentLogger() throws SQLFeatureNotSupportedException {throw new SQLFeatureNotSupportedException();}
}
