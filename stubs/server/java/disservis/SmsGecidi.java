// Stand-in for the HTTP SMS gateway that Class.Sms.PostaGuvercini calls:
// GET www.postaguvercini.com (10-digit numbers) or www.poctgoyercini.com (9-digit numbers)
// /api_http/sendsms.asp?user=&password=&gsm=&text= (ISO-8859-9), answering
// "errno=0&errtext=OK" or "errno=N&errtext=reason". Each accepted message is kept. The company's
// account (ornekgida / gizli1, the ERP stand-in's FIRMASABITLERI.SMS_KULLANICI/SMS_SIFRE) is open.
package disservis;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SmsGecidi {
    private static final Map<String, String> hesaplar = new ConcurrentHashMap<>();
    private static final List<Mesaj> mesajlar = Collections.synchronizedList(new ArrayList<>());

    static {
        hesaplar.put("ornekgida", "gizli1");
    }

    private SmsGecidi() {
    }

    /** Messages accepted so far, oldest first. */
    public static List<Mesaj> mesajlar() {
        return new ArrayList<>(mesajlar);
    }

    static WebSunucusu.Cevap yanitla(String host, String yol, String sorgu) {
        Map<String, String> p = WebSunucusu.parametreler(sorgu, Charset.forName("ISO-8859-9"));
        String gsm = p.getOrDefault("gsm", "");
        String hata = null;
        if (!yol.equals("/api_http/sendsms.asp"))
            return new WebSunucusu.Cevap(404, "text/plain", "Not Found");
        if (!p.getOrDefault("password", "").equals(hesaplar.get(p.getOrDefault("user", ""))) || p.getOrDefault("password", "").isEmpty())
            hata = "errno=1&errtext=Kullanici adi veya sifre hatali";
        else if (!gsm.matches(host.contains("goyercini") ? "\\d{9}" : "\\d{10}"))
            hata = "errno=2&errtext=Gecersiz GSM numarasi";
        else if (p.getOrDefault("text", "").isEmpty())
            hata = "errno=3&errtext=Mesaj metni bos";
        if (hata != null)
            return new WebSunucusu.Cevap(200, "text/plain", hata);
        // An accepted message is only kept in memory for mesajlar(); unlike the real gateway,
        // nothing is delivered to the phone number.
        mesajlar.add(new Mesaj(host, p.get("user"), gsm, p.get("text")));
        return new WebSunucusu.Cevap(200, "text/plain", "errno=0&errtext=OK");
    }

    public static final class Mesaj {
        public final String gecit, kullanici, gsm, metin;

        Mesaj(String gecit, String kullanici, String gsm, String metin) {
            this.gecit = gecit;
            this.kullanici = kullanici;
            this.gsm = gsm;
            this.metin = metin;
        }
    }
}
