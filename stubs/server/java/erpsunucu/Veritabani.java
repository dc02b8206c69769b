// Stand-in for the ERP server's database: an H2 in-memory database per name (the driver opens
// only ERP), kept for the life of the JVM, built on first use from the schema and seed SQL files listed in
// erpsunucu/sql/sira.txt (in that order), plus the Java functions of the Fonksiyonlar* classes.
package erpsunucu;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Veritabani
{
    private static final Set<String> hazir = new HashSet<>();
    private static int nesil = 0;

    static
    {
        try {Class.forName("org.h2.Driver");} catch (ClassNotFoundException e) {throw new ExceptionInInitializerError(e);}
    }

    private static String h2Url(String ad)
    {
        String temiz = ad.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9_]", "_");
        // The database lives only in memory, kept by DB_CLOSE_DELAY=-1 until the JVM ends, unlike
        // SQL Server, where the data outlasts the process.
        return "jdbc:h2:mem:erpsunucu_" + temiz + "_" + nesil + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
    }

    /** Opens a connection to the named database, creating and filling it on first use. */
    public static synchronized Connection ac(String ad) throws SQLException
    {
        String anahtar = ad.toUpperCase(Locale.ROOT);
        Connection con = DriverManager.getConnection(h2Url(ad), "sa", "");
        if (!hazir.contains(anahtar))
        {
            try {kur(con);}
            catch (Exception e)
            {
                con.close();
                throw new SQLException("ERP stand-in: database " + ad + " could not be built: " + e.getMessage(), e);
            }
            hazir.add(anahtar);
        }
        return con;
    }

    /** Throws every database away; the next connection builds them again from the SQL files. */
    public static synchronized void sifirla() throws SQLException
    {
        for (String ad : hazir)
        {
            try (Connection c = DriverManager.getConnection(h2Url(ad), "sa", ""); Statement s = c.createStatement()) {s.execute("SHUTDOWN");}
        }
        hazir.clear();
        nesil++;
    }

    private static void kur(Connection con) throws Exception
    {
        // bit is a TINYINT domain here, so a stored 2 stays 2, unlike SQL Server, where any
        // nonzero value stored in a bit becomes 1.
        try (Statement s = con.createStatement())
        {
            // SQL Server type names that H2 lacks: bit stays numeric (1/0) as in T-SQL.
            s.execute("CREATE DOMAIN IF NOT EXISTS BIT AS TINYINT");
            s.execute("CREATE DOMAIN IF NOT EXISTS MONEY AS DECIMAL(19,4)");
            s.execute("CREATE DOMAIN IF NOT EXISTS SMALLMONEY AS DECIMAL(10,4)");
            for (Class<?> c : siniflar("Fonksiyonlar"))
            {
                for (Method m : c.getMethods())
                {
                    if (Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() == c)
                    {
                        s.execute("CREATE ALIAS IF NOT EXISTS " + m.getName().toUpperCase(Locale.ROOT) + " FOR \"" + c.getName() + "." + m.getName() + "\"");
                    }
                }
            }
            // INFORMATION_SCHEMA.COLUMNS as SQL Server reports it (DATA_TYPE in its type names).
            s.execute("CREATE VIEW IF NOT EXISTS SS_INFORMATION_SCHEMA_COLUMNS AS SELECT TABLE_CATALOG, 'dbo' AS TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION, "
                    + "IS_NULLABLE, COLUMN_DEFAULT, CASE WHEN DOMAIN_NAME IS NOT NULL THEN LOWER(DOMAIN_NAME) "
                    + "WHEN DATA_TYPE='INTEGER' THEN 'int' WHEN DATA_TYPE='BIGINT' THEN 'bigint' WHEN DATA_TYPE='SMALLINT' THEN 'smallint' "
                    + "WHEN DATA_TYPE='TINYINT' THEN 'tinyint' WHEN DATA_TYPE='BOOLEAN' THEN 'bit' WHEN DATA_TYPE IN ('NUMERIC','DECIMAL') THEN 'decimal' "
                    + "WHEN DATA_TYPE IN ('DOUBLE PRECISION','REAL','FLOAT') THEN 'float' WHEN DATA_TYPE='TIMESTAMP' THEN 'datetime' WHEN DATA_TYPE='DATE' THEN 'date' "
                    + "WHEN DATA_TYPE='TIME' THEN 'time' WHEN DATA_TYPE='CHARACTER' THEN 'nchar' WHEN DATA_TYPE IN ('CHARACTER VARYING','CHARACTER LARGE OBJECT') THEN 'nvarchar' "
                    + "WHEN DATA_TYPE IN ('BINARY VARYING','BINARY LARGE OBJECT','BINARY') THEN 'varbinary' ELSE LOWER(DATA_TYPE) END AS DATA_TYPE, "
                    + "CASE WHEN DATA_TYPE IN ('CHARACTER VARYING','CHARACTER') AND CHARACTER_MAXIMUM_LENGTH < 1000000 THEN CAST(CHARACTER_MAXIMUM_LENGTH AS INT) "
                    + "WHEN DATA_TYPE IN ('CHARACTER VARYING','CHARACTER LARGE OBJECT','BINARY VARYING','BINARY LARGE OBJECT') THEN -1 END AS CHARACTER_MAXIMUM_LENGTH, "
                    + "NUMERIC_PRECISION, NUMERIC_SCALE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA='PUBLIC'");
        }
        for (String dosya : metin("erpsunucu/sql/sira.txt").split("\n"))
        {
            dosya = dosya.trim();
            if (dosya.isEmpty() || dosya.startsWith("#")) {continue;}
            try {org.h2.tools.RunScript.execute(con, new java.io.StringReader(metin("erpsunucu/sql/" + dosya)));}
            catch (SQLException e) {throw new SQLException(dosya + ": " + e.getMessage(), e);}
        }
    }

    static String metin(String kaynak) throws Exception
    {
        InputStream in = Veritabani.class.getClassLoader().getResourceAsStream(kaynak);
        if (in == null) {throw new IllegalStateException("missing resource " + kaynak);}
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
        {
            String satir;
            while ((satir = r.readLine()) != null) {sb.append(satir).append('\n');}
        }
        return sb.toString();
    }

    /** Classes of package erpsunucu whose simple name starts with the prefix, by name. */
    static List<Class<?>> siniflar(String onEk)
    {
        Set<String> adlar = new TreeSet<>();
        try
        {
            Enumeration<URL> yerler = Veritabani.class.getClassLoader().getResources("erpsunucu/");
            for (URL u : Collections.list(yerler))
            {
                if (u.getProtocol().equals("file"))
                {
                    String[] dosyalar = new File(URLDecoder.decode(u.getPath(), "UTF-8")).list();
                    if (dosyalar != null) {for (String f : dosyalar) {adlar.add(f);}}
                }
                else if (u.getProtocol().equals("jar"))
                {
                    try (JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile())
                    {
                        for (JarEntry e : Collections.list(jar.entries()))
                        {
                            if (e.getName().startsWith("erpsunucu/") && e.getName().indexOf('/', 10) < 0) {adlar.add(e.getName().substring(10));}
                        }
                    }
                }
            }
        }
        catch (Exception e) {throw new IllegalStateException(e);}
        List<Class<?>> sonuc = new ArrayList<>();
        for (String f : adlar)
        {
            if (f.startsWith(onEk) && f.endsWith(".class") && !f.contains("$"))
            {
                try {sonuc.add(Class.forName("erpsunucu." + f.substring(0, f.length() - 6), true, Veritabani.class.getClassLoader()));}
                catch (ClassNotFoundException e) {throw new IllegalStateException(e);}
            }
        }
        return sonuc;
    }
}
