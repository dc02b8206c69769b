// Stand-in for the time API worldtimeapi.org (GET /api/timezone/<Area>/<City>), which
// Utils.Genel.tarihiNettenAl reads: the current time of the zone asked for, as one line of JSON.
package disservis;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

final class SaatServisi {
    private static final String ONEK = "/api/timezone/";

    private SaatServisi() {
    }

    static WebSunucusu.Cevap yanitla(String yol) {
        ZoneId bolge;
        try {
            bolge = ZoneId.of(yol.startsWith(ONEK) ? yol.substring(ONEK.length()) : "");
        } catch (DateTimeException e) {
            return new WebSunucusu.Cevap(404, "application/json", "{\"error\":\"unknown location\"}");
        }
        ZonedDateTime simdi = ZonedDateTime.now(bolge);
        // Only four fields are sent, while worldtimeapi.org's answer also carries others such as
        // abbreviation, day_of_week and dst.
        return new WebSunucusu.Cevap(200, "application/json", "{\"datetime\":\""
                + simdi.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx"))
                + "\",\"timezone\":\"" + bolge.getId() + "\",\"unixtime\":" + simdi.toEpochSecond()
                + ",\"utc_offset\":\"" + simdi.getOffset().getId() + "\"}");
    }
}
