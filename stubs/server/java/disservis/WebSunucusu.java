// Stand-in for the outside web services the app calls over HTTP (time API, app update
// server, SMS gateway): one HTTP server on port 80 of this machine. The JVM resolves their
// host names to 127.0.0.1 through the hosts file stubs/server/resources/disservis-hosts
// (-Djdk.net.hosts.file). Requests go to the service named by the Host header.
package disservis;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WebSunucusu {
    private static HttpServer sunucu;

    private WebSunucusu() {
    }

    /**
     * Starts the server once per class loader, only in a JVM that resolves through the hosts file
     * (elsewhere nothing would reach it). A port 80 already taken is reported and left as it is.
     */
    public static synchronized void baslat() throws IOException {
        if (sunucu != null || System.getProperty("jdk.net.hosts.file") == null)
            return;
        try {
            sunucu = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            System.err.println("disservis: port 80 kullanımda, web servisleri başka bir sunucuda: " + e.getMessage());
            return;
        }
        sunucu.createContext("/", WebSunucusu::yanitla);
        sunucu.start();
    }

    private static void yanitla(HttpExchange istek) throws IOException {
        String host = String.valueOf(istek.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        String yol = istek.getRequestURI().getPath();
        Cevap cevap;
        if (host.equals("worldtimeapi.org"))
            cevap = SaatServisi.yanitla(yol);
        else if (host.endsWith("vendor.example"))
            cevap = GuncellemeServisi.yanitla(host, yol, istek.getRequestURI().getRawQuery());
        else if (host.endsWith("guvercini.com") || host.endsWith("goyercini.com"))
            cevap = SmsGecidi.yanitla(host, yol, istek.getRequestURI().getRawQuery());
        else
            cevap = new Cevap(404, "text/plain", "Not Found");
        istek.getResponseHeaders().set("Content-Type", cevap.tur);
        istek.sendResponseHeaders(cevap.kod, cevap.icerik.length == 0 ? -1 : cevap.icerik.length);
        try (OutputStream o = istek.getResponseBody()) {
            o.write(cevap.icerik);
        }
    }

    /** Query string parameters decoded with the given charset. */
    static Map<String, String> parametreler(String sorgu, Charset karakterSeti) {
        Map<String, String> p = new LinkedHashMap<>();
        if (sorgu != null)
            for (String parca : sorgu.split("&")) {
                int i = parca.indexOf('=');
                if (i > 0)
                    p.put(parca.substring(0, i), URLDecoder.decode(parca.substring(i + 1), karakterSeti));
            }
        return p;
    }

    static final class Cevap {
        final int kod;
        final String tur;
        final byte[] icerik;

        Cevap(int kod, String tur, byte[] icerik) {
            this.kod = kod;
            this.tur = tur;
            this.icerik = icerik;
        }

        Cevap(int kod, String tur, String icerik) {
            this(kod, tur, icerik.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}
