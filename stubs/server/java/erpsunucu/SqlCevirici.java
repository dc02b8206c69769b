// Stand-in for SQL Server's T-SQL parser: rewrites the T-SQL forms the app sends into H2 SQL
// (H2 runs in MODE=MSSQLServer, which already takes TOP, ISNULL, GETDATE, [names], + concat),
// and recognises EXEC text and { call } escapes as stored-procedure calls.
package erpsunucu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SqlCevirici
{
    private SqlCevirici() {}

    private static final Pattern SET_SATIRI = Pattern.compile("(?i)\\bSET\\s+(DATEFORMAT\\s+\\w+|NOCOUNT\\s+(ON|OFF)|ANSI_NULLS\\s+(ON|OFF)|QUOTED_IDENTIFIER\\s+(ON|OFF))\\s*;?");
    private static final Pattern PROSEDUR_DDL = Pattern.compile("(?is)^\\s*(CREATE|ALTER|DROP)\\s+(PROC|PROCEDURE|FUNCTION)\\b.*");
    private static final Pattern EXEC = Pattern.compile("(?is)^\\s*EXEC(UTE)?\\s+([\\[\\]\\w.]+)\\s*(.*?)\\s*;?\\s*$");
    private static final Pattern EGER_VARSA = Pattern.compile("(?is)^\\s*IF\\s+EXISTS\\s*\\((.*?)\\)\\s*BEGIN\\s+DECLARE\\s+(@\\w+)\\s+(?:AS\\s+)?\\w+\\s*=\\s*\\((.*?)\\)\\s*INSERT\\s+INTO\\s+(\\w+\\s*\\([^)]*\\))\\s*VALUES\\s*\\((.*)\\)\\s*END\\s*;?\\s*$");
    private static final Pattern CALL = Pattern.compile("(?is)^\\s*\\{\\s*\\??=?\\s*call\\s+([\\[\\]\\w.]+)\\s*(\\((.*)\\))?\\s*\\}\\s*$");

    /** A bare object name: T-SQL runs a batch that is just a procedure's name as a call of it. */
    static boolean yalinAd(String sql)
    {
        return sql.trim().matches("[\\[\\]\\w.]+");
    }

    static String on(String sql)
    {
        // SET DATEFORMAT, NOCOUNT, ANSI_NULLS and QUOTED_IDENTIFIER are cut out and take no
        // effect, unlike SQL Server, where they change date parsing, row-count messages and the
        // rules for NULL comparison and quoting.
        return SET_SATIRI.matcher(sql).replaceAll(" ").trim();
    }

    static String nesneAdi(String ad)
    {
        String a = ad.replace("[", "").replace("]", "");
        int n = a.lastIndexOf('.');
        return (n >= 0 ? a.substring(n + 1) : a).toUpperCase(Locale.ROOT);
    }

    /** EXEC NAME @A=v, @B='x'  or  EXEC NAME 'text',500  → a call; anything else → null. */
    static ProsedurCagrisi exec(String sql)
    {
        Matcher m = EXEC.matcher(on(sql));
        if (!m.matches()) {return null;}
        ProsedurCagrisi pc = new ProsedurCagrisi(nesneAdi(m.group(2)), new LinkedHashMap<>(), new ArrayList<>());
        String s = m.group(3);
        int i = 0;
        while (i < s.length())
        {
            char c = s.charAt(i);
            if (Character.isWhitespace(c) || c == ',') {i++; continue;}
            String ad = null;
            if (c == '@')
            {
                int e = s.indexOf('=', i);
                if (e < 0) {break;}
                ad = s.substring(i + 1, e).trim().toUpperCase(Locale.ROOT);
                i = e + 1;
                while (i < s.length() && Character.isWhitespace(s.charAt(i))) {i++;}
            }
            String deger;
            if (i < s.length() && (s.charAt(i) == '\'' || ((s.charAt(i) == 'N' || s.charAt(i) == 'n') && i + 1 < s.length() && s.charAt(i + 1) == '\'')))
            {
                if (s.charAt(i) != '\'') {i++;}
                StringBuilder sb = new StringBuilder();
                i++;
                while (i < s.length())
                {
                    if (s.charAt(i) == '\'')
                    {
                        if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {sb.append('\''); i += 2; continue;}
                        i++;
                        break;
                    }
                    sb.append(s.charAt(i++));
                }
                deger = sb.toString();
            }
            else
            {
                int e = s.indexOf(',', i);
                if (e < 0) {e = s.length();}
                deger = s.substring(i, e).trim();
                if (deger.equalsIgnoreCase("NULL")) {deger = null;}
                i = e;
            }
            if (ad != null) {pc.adli.put(ad, deger);} else {pc.sirali.add(deger);}
        }
        return pc;
    }

    /** { call NAME(?A,?B)} → template with the placeholder names in sirali. */
    static ProsedurCagrisi call(String sql)
    {
        Matcher m = CALL.matcher(sql);
        if (!m.matches()) {return null;}
        ProsedurCagrisi pc = new ProsedurCagrisi(nesneAdi(m.group(1)), new LinkedHashMap<>(), new ArrayList<>());
        String args = m.group(3);
        if (args != null && !args.trim().isEmpty())
        {
            for (String a : argumanlar(args))
            {
                a = a.trim();
                if (a.startsWith("?")) {pc.sirali.add(a.substring(1).replace("@", "").trim().toUpperCase(Locale.ROOT)); pc.sabitler.add(null);}
                else
                {
                    pc.sirali.add("");
                    String d = a.startsWith("'") && a.endsWith("'") && a.length() >= 2 ? a.substring(1, a.length() - 1).replace("''", "'") : (a.equalsIgnoreCase("NULL") ? null : a);
                    pc.sabitler.add(d);
                }
            }
        }
        return pc;
    }

    /** T-SQL statement text → H2 statement text ("" for statements that have nothing to do here). */
    public static String cevir(String sql)
    {
        if (sql == null) {return null;}
        String s = on(sql);
        // Procedure and function DDL turns into an empty statement, so nothing is created, altered
        // or dropped, unlike SQL Server, which would define or remove the object.
        if (PROSEDUR_DDL.matcher(s).matches()) {return "";}
        Matcher eger = EGER_VARSA.matcher(s);
        if (eger.matches())
        {
            // IF EXISTS (q) BEGIN DECLARE @v AS t = (d) INSERT INTO x(c) VALUES(v) END → one INSERT … SELECT
            s = "INSERT INTO " + eger.group(4) + " SELECT " + eger.group(5).replace(eger.group(2), "(" + eger.group(3) + ")") + " WHERE EXISTS (" + eger.group(1) + ")";
        }
        s = s.replaceAll("(?i)\\[dbo\\]\\s*\\.\\s*|\\bdbo\\s*\\.\\s*", "");
        s = s.replaceAll("(?i)\\bINFORMATION_SCHEMA\\s*\\.\\s*COLUMNS\\b", "SS_INFORMATION_SCHEMA_COLUMNS");
        s = fonksiyon(s, "CONVERT", a -> {
            String tur = a.get(0).trim().toUpperCase(Locale.ROOT);
            if (a.size() == 3 && tur.contains("CHAR"))
            {
                Matcher u = Pattern.compile("\\((\\d+)\\)").matcher(tur);
                // A MAX character type is given a length of 4000 here, unlike SQL Server, where
                // MAX has no such limit.
                return "CONVERT_STIL(" + a.get(1) + "," + a.get(2).trim() + "," + (u.find() ? u.group(1) : (tur.contains("MAX") ? "4000" : "30")) + ")";
            }
            if (tur.equals("DATE")) {return "CAST(CAST(" + a.get(1) + " AS TIMESTAMP) AS DATE)";}
            if (a.size() >= 2) {return "CAST(" + a.get(1) + " AS " + a.get(0) + ")";}
            return null;
        });
        s = fonksiyon(s, "IIF", a -> a.size() == 3 ? "(CASE WHEN " + a.get(0) + " THEN " + a.get(1) + " ELSE " + a.get(2) + " END)" : null);
        return s;
    }

    /** Rewrites every call NAME(args) outside string literals; the rewriter returns null to keep it. */
    static String fonksiyon(String s, String ad, Function<List<String>, String> yeni)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        boolean tirnak = false;
        while (i < s.length())
        {
            char c = s.charAt(i);
            if (c == '\'') {tirnak = !tirnak; sb.append(c); i++; continue;}
            if (!tirnak && s.regionMatches(true, i, ad, 0, ad.length()) && (i == 0 || !Character.isLetterOrDigit(s.charAt(i - 1)) && s.charAt(i - 1) != '_'))
            {
                int j = i + ad.length();
                while (j < s.length() && Character.isWhitespace(s.charAt(j))) {j++;}
                if (j < s.length() && s.charAt(j) == '(')
                {
                    int son = kapanis(s, j);
                    if (son > 0)
                    {
                        List<String> args = new ArrayList<>();
                        for (String a : argumanlar(s.substring(j + 1, son))) {args.add(fonksiyon(a, ad, yeni));}
                        String r = yeni.apply(args);
                        if (r != null) {sb.append(r); i = son + 1; continue;}
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static int kapanis(String s, int ac)
    {
        int d = 0;
        boolean tirnak = false;
        for (int i = ac; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\'') {tirnak = !tirnak;}
            else if (!tirnak && c == '(') {d++;}
            else if (!tirnak && c == ')' && --d == 0) {return i;}
        }
        return -1;
    }

    /** Splits an argument list at the commas that are outside parentheses and quotes. */
    static List<String> argumanlar(String s)
    {
        List<String> l = new ArrayList<>();
        int d = 0, bas = 0;
        boolean tirnak = false;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\'') {tirnak = !tirnak;}
            else if (!tirnak && c == '(') {d++;}
            else if (!tirnak && c == ')') {d--;}
            else if (!tirnak && d == 0 && c == ',') {l.add(s.substring(bas, i)); bas = i + 1;}
        }
        l.add(s.substring(bas));
        return l;
    }
}
