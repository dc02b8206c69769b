// Stand-in for the ERP server's scalar functions (dbo.Bol, dbo.fn_ISKONTO_HESAP,
// dbo.HTML_TO_TEXT, dbo.CheckDigitBarkod) and for the T-SQL built-ins H2 lacks (FORMAT,
// CONVERT with a style). Every public static method of a Fonksiyonlar* class is created in H2
// as a function of the same name (upper case); the rewriter drops the dbo. prefix.
package erpsunucu;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FonksiyonlarGenel
{
    private FonksiyonlarGenel() {}

    /** dbo.Bol(a,b): a/b, 0 when b is 0, NULL when either is NULL. */
    public static BigDecimal bol(BigDecimal a, BigDecimal b)
    {
        if (a == null || b == null) {return null;}
        if (b.signum() == 0) {return BigDecimal.ZERO;}
        return a.divide(b, MathContext.DECIMAL64);
    }

    /** dbo.fn_ISKONTO_HESAP('10+5'): the single percentage equal to the chained discounts. */
    public static BigDecimal fn_iskonto_hesap(String iskonto)
    {
        if (iskonto == null || iskonto.trim().isEmpty()) {return BigDecimal.ZERO;}
        BigDecimal kalan = BigDecimal.ONE;
        for (String p : iskonto.replace(',', '.').split("[+;]"))
        {
            if (p.trim().isEmpty()) {continue;}
            try {kalan = kalan.multiply(BigDecimal.ONE.subtract(new BigDecimal(p.trim()).divide(BigDecimal.valueOf(100))));}
            catch (NumberFormatException e) {return BigDecimal.ZERO;}
        }
        return BigDecimal.ONE.subtract(kalan).multiply(BigDecimal.valueOf(100)).stripTrailingZeros();
    }

    /** dbo.HTML_TO_TEXT: tags removed, common entities decoded. */
    public static String html_to_text(String html)
    {
        if (html == null) {return null;}
        String s = html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "");
        return s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").trim();
    }

    /** dbo.CheckDigitBarkod(12 or 7 digits): the EAN-13 / EAN-8 code with its check digit added. */
    public static String checkdigitbarkod(String govde)
    {
        if (govde == null) {return null;}
        String g = govde.trim();
        if (!g.matches("\\d+")) {return g;}
        int toplam = 0;
        for (int i = 0; i < g.length(); i++)
        {
            int rakam = g.charAt(g.length() - 1 - i) - '0';
            toplam += (i % 2 == 0) ? rakam * 3 : rakam;
        }
        return g + ((10 - toplam % 10) % 10);
    }

    /** A date/time value that H2 handed over as text, or null when the text is not one. */
    private static java.util.Date tarihMi(String s)
    {
        if (s == null || !s.matches("\\d{4}-\\d{2}-\\d{2}([ T]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?)?")) {return null;}
        String t = s.replace('T', ' ');
        int nokta = t.indexOf('.');
        if (nokta > 0) {t = (t + "000").substring(0, nokta + 4);}
        return ProsedurlerSenkron.tarih(t);
    }

    /** T-SQL FORMAT(value, '.NET pattern'[, culture]) for dates and numbers. */
    public static String format(String deger, String kalip, String kultur)
    {
        if (deger == null) {return null;}
        // Without a culture this uses tr-TR, where T-SQL FORMAT uses the session language; the
        // pattern goes to SimpleDateFormat with only tt changed, so a .NET ddd, which is a weekday
        // name there, is a padded day number here.
        Locale yer = Locale.forLanguageTag(kultur == null ? "tr-TR" : kultur);
        java.util.Date d = tarihMi(deger);
        if (d != null) {return new SimpleDateFormat(kalip.replace("tt", "a"), yer).format(d);}
        try
        {
            BigDecimal sayi = new BigDecimal(deger.trim());
            String k = kalip.toUpperCase(Locale.ROOT);
            if (k.matches("[NF]\\d*"))
            {
                int hane = k.length() > 1 ? Integer.parseInt(k.substring(1)) : 2;
                return String.format(yer, k.startsWith("N") ? "%,." + hane + "f" : "%." + hane + "f", sayi);
            }
            return new java.text.DecimalFormat(kalip, java.text.DecimalFormatSymbols.getInstance(yer)).format(sayi);
        }
        catch (NumberFormatException e) {return deger;}
    }

    public static String format(String deger, String kalip) {return format(deger, kalip, null);}

    /** CONVERT(VARCHAR(n), value, style) for the styles T-SQL code commonly uses. */
    public static String convert_stil(String deger, int stil, int uzunluk)
    {
        if (deger == null) {return null;}
        String s = deger;
        java.util.Date d = tarihMi(deger);
        if (d != null)
        {
            String kalip;
            switch (stil)
            {
                case 101: kalip = "MM/dd/yyyy"; break;
                case 103: kalip = "dd/MM/yyyy"; break;
                case 104: kalip = "dd.MM.yyyy"; break;
                case 105: kalip = "dd-MM-yyyy"; break;
                case 108: kalip = "HH:mm:ss"; break;
                case 110: kalip = "MM-dd-yyyy"; break;
                case 111: kalip = "yyyy/MM/dd"; break;
                case 112: kalip = "yyyyMMdd"; break;
                case 23: kalip = "yyyy-MM-dd"; break;
                case 120: kalip = "yyyy-MM-dd HH:mm:ss"; break;
                // Any other style gives yyyy-MM-dd HH:mm:ss.SSS here, whereas CONVERT has its own
                // layout for each style, such as mon dd yyyy hh:miAM for 100, and refuses styles
                // it does not know.
                default: kalip = "yyyy-MM-dd HH:mm:ss.SSS"; break;
            }
            s = new SimpleDateFormat(kalip, Locale.ROOT).format(d);
        }
        return s.length() > uzunluk ? s.substring(0, uzunluk) : s;
    }

    /** T-SQL REPLICATE(text, n). */
    public static String replicate(String s, int n)
    {
        if (s == null) {return null;}
        StringBuilder sb = new StringBuilder();
        // A negative count gives an empty string here, whereas T-SQL REPLICATE returns NULL.
        for (int i = 0; i < n; i++) {sb.append(s);}
        return sb.toString();
    }

    /** T-SQL ISNUMERIC(text): 1 when the text is a number. */
    public static int isnumeric(String s)
    {
        if (s == null) {return 0;}
        try {new BigDecimal(s.trim()); return 1;} catch (NumberFormatException e) {return 0;}
    }
}
