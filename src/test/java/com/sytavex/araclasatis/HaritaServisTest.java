/*
 * Checks the location tracking service. The service is created with the GPS provider enabled and
 * fed two simulated fixes. It must store both as KONUM rows in state 2 for the current personnel,
 * with a stay time and a distance on the later row. One upload cycle then moves them to the
 * server. konum builds the fixes at a fixed longitude.
 */
package com.sytavex.araclasatis;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Utils.Genel;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location tracking writes the personnel's positions into KONUM; the upload sends them. */
@RunWith(RobolectricTestRunner.class)
public class HaritaServisTest {

    /**
     * Wall time and elapsed realtime come from the same millisecond value, the latter converted to
     * nanoseconds. Either clock the service reads therefore shows the same gap between fixes.
     */
    static Location konum(double enlem, long zaman) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(enlem);
        l.setLongitude(29.0);
        l.setTime(zaman);
        l.setElapsedRealtimeNanos(zaman * 1000000L);
        return l;
    }

    @Test
    public void konumlarKonumTablosunaGonderilmekUzereYazilir() throws Exception {
        Ortam.girisYap();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(HaritaServis.class).create();
        shadowOf(lm).simulateLocation(konum(41.0, 1000000));
        // This fix is 120000 ms later and 0.01 degrees further north, about 1.1 km. That gives the
        // stay of 120 (120000 ms divided by 1000) and the distance over 1000 asserted below.
        shadowOf(lm).simulateLocation(konum(41.01, 1120000));
        Ortam.bekle();
        assertEquals(2L, (long) SqliteData.getLong("SELECT COUNT(*) FROM KONUM WHERE GONDERILDI=2 AND PERSONEL=" + Genel.cariPersonel));
        assertEquals(120L, (long) SqliteData.getLong("SELECT KALDIGI_SURE FROM KONUM ORDER BY ID DESC LIMIT 1"));
        assertTrue(SqliteData.getLong("SELECT MESAFE FROM KONUM ORDER BY ID DESC LIMIT 1") > 1000);
        // The upload keeps only the personnel's latest position on the server.
        assertEquals("1", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM KONUM WHERE PERSONEL=" + Genel.cariPersonel));
        // Rows that were sent are deleted locally, which leaves KONUM empty.
        assertEquals(0L, (long) SqliteData.getLong("SELECT COUNT(*) FROM KONUM"));
    }
}
