// Stand-in for the app's update server (data.Araclar, "download the current version"):
// www.vendor.example/panel/AraclaSatis/download.php?version=N sends the package of version N
// (404 when that version is not offered there); the fallback
// panel.vendor.example/api/ApiMobil?version=AraclaSatisN answers the package's address as a
// quoted string, and that address is served too. The package is a small zip built here, not an app.
package disservis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class GuncellemeServisi {
    private static final String URUN = "AraclaSatis";
    /** Offered versions → also on the download page (false: only through the panel's address). */
    private static final Map<String, Boolean> surumler = new ConcurrentHashMap<>();
    private static final List<String> istekler = Collections.synchronizedList(new ArrayList<>());

    private GuncellemeServisi() {
    }

    /** Offers version surum; indirmeSayfasinda false: download.php answers 404, the panel gives its address. */
    public static void yayinla(int surum, boolean indirmeSayfasinda) {
        surumler.put(String.valueOf(surum), indirmeSayfasinda);
    }

    /** Requests received so far, as host + path + "?" + query. */
    public static List<String> istekler() {
        return new ArrayList<>(istekler);
    }

    /** The package of version surum as served. */
    public static byte[] paket(String surum) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            ZipEntry e = new ZipEntry(URUN + ".txt");
            e.setTime(0);
            z.putNextEntry(e);
            z.write((URUN + " " + surum).getBytes(StandardCharsets.UTF_8));
        }
        return b.toByteArray();
    }

    static WebSunucusu.Cevap yanitla(String host, String yol, String sorgu) throws IOException {
        istekler.add(host + yol + (sorgu == null ? "" : "?" + sorgu));
        String surum = WebSunucusu.parametreler(sorgu, StandardCharsets.UTF_8).getOrDefault("version", "");
        if (host.equals("www.vendor.example") && yol.equals("/panel/" + URUN + "/download.php")) {
            if (Boolean.TRUE.equals(surumler.get(surum)))
                return new WebSunucusu.Cevap(200, "application/vnd.android.package-archive", paket(surum));
        } else if (host.equals("panel.vendor.example") && yol.equals("/api/ApiMobil")) {
            surum = surum.startsWith(URUN) ? surum.substring(URUN.length()) : "";
            if (surumler.containsKey(surum))
                return new WebSunucusu.Cevap(200, "application/json", "\"http://panel.vendor.example/dosya/" + URUN + surum + ".apk\"");
        } else if (host.equals("panel.vendor.example") && yol.matches("/dosya/" + URUN + "\\d+\\.apk")) {
            surum = yol.replaceAll("\\D", "");
            if (surumler.containsKey(surum))
                return new WebSunucusu.Cevap(200, "application/vnd.android.package-archive", paket(surum));
        }
        return new WebSunucusu.Cevap(404, "text/plain", "Not Found");
    }
}
