// Stand-in for a SQL Server stored-procedure invocation: the procedure name with its arguments,
// by @name and by position, as parsed from EXEC text or a JDBC { call } escape.
package erpsunucu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ProsedurCagrisi
{
    final String ad;
    final Map<String, String> adli;
    /** Argument values by position (for a { call } template: the placeholder names, "" for a bare ?). */
    final List<String> sirali;
    /** For a { call } template: literal argument values by position (null where a ? stands). */
    final List<String> sabitler = new ArrayList<>();

    ProsedurCagrisi(String ad, Map<String, String> adli, List<String> sirali)
    {
        this.ad = ad;
        this.adli = adli;
        this.sirali = sirali;
    }
}
