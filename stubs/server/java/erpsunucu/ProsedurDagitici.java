// Stand-in for SQL Server's stored-procedure catalogue: finds a procedure by name among the
// public static methods NAME(Cagri) of every class erpsunucu.Prosedurler* (one class per area,
// so each area's procedures live in their own file) and runs it.
package erpsunucu;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ProsedurDagitici
{
    private static Map<String, Method> prosedurler;

    private ProsedurDagitici() {}

    static synchronized Map<String, Method> prosedurler()
    {
        if (prosedurler == null)
        {
            Map<String, Method> m = new HashMap<>();
            for (Class<?> c : Veritabani.siniflar("Prosedurler"))
            {
                for (Method y : c.getDeclaredMethods())
                {
                    if (Modifier.isPublic(y.getModifiers()) && Modifier.isStatic(y.getModifiers())
                            && y.getParameterCount() == 1 && y.getParameterTypes()[0] == Cagri.class)
                    {
                        Method eski = m.put(y.getName().toUpperCase(Locale.ROOT), y);
                        if (eski != null) {throw new IllegalStateException("procedure " + y.getName() + " is defined twice: " + eski + " / " + y);}
                    }
                }
            }
            prosedurler = m;
        }
        return prosedurler;
    }

    /** Runs the named procedure; its result set (a ResultSet it returns), or null when it returns none. */
    static ResultSet calistir(Connection con, ProsedurCagrisi pc) throws SQLException
    {
        Method m = prosedurler().get(pc.ad);
        if (m == null) {throw new SQLException("Could not find stored procedure '" + pc.ad + "'.", "S0002", 2812);}
        try {return (ResultSet) m.invoke(null, new Cagri(con, pc));}
        catch (InvocationTargetException e)
        {
            Throwable t = e.getCause();
            if (t instanceof SQLException) {throw (SQLException) t;}
            throw new SQLException(pc.ad + ": " + t, t);
        }
        catch (IllegalAccessException e) {throw new SQLException(e);}
    }
}
