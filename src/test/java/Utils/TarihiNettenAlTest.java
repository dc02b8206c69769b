/*
 * Checks that opening Login replaces MOBIL_AYARLAR 141 with today's date in the Europe/Istanbul
 * zone, in LocalDate's ISO text form.
 */
package Utils;

import com.sytavex.araclasatis.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;

/** The login screen clears MOBIL_AYARLAR 141 and fills it with the date from the time API (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TarihiNettenAlTest {

    @Test
    public void girisEkraniTarihiZamanServisindenAlir() throws Exception {
        Ortam.kurulmusVeritabani();
        // Writes a stale value first, so a pass proves the login overwrote it.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='2000-01-01' WHERE ID=141");
        Robolectric.buildActivity(Login.class).setup();
        String tarih = "";
        // Polls up to 100 times at 50 ms each, about 5 seconds, while the value is still empty,
        // because the value is filled after setup returns.
        for (int i = 0; i < 100 && tarih.isEmpty(); i++) {
            Thread.sleep(50);
            tarih = SqliteData.getString("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=141");
        }
        assertEquals(LocalDate.now(ZoneId.of("Europe/Istanbul")).toString(), tarih);
    }
}
