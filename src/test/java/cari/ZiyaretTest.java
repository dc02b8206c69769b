/*
 * Covers the visit actions reached from the customer list menu: closing a visit, opening the
 * customers map and getting driving directions. Closing a visit is gated by the distance between a
 * simulated GPS fix and the customer's stored coordinates. Each action is reached through
 * CariIslemleriTest.menu, which takes a customer name prefix and a menu position.
 */
package cari;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;

import com.sytavex.araclasatis.Harita;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Visit close with the GPS distance check (within 150 m saved, farther a code is asked); the customers map. */
@RunWith(RobolectricTestRunner.class)
public class ZiyaretTest {

    /**
     * Pushes one GPS fix through Robolectric's shadow LocationManager. It then waits with
     * Ortam.bekle, so the app's location callback and any dialog it opens have run before the
     * caller looks at the state.
     */
    private static void konum(CariIslemleri c, double enlem, double boylam) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(enlem);
        l.setLongitude(boylam);
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        Ortam.bekle();
    }

    @Test
    public void yakindaZiyaretKapanirUzaktaKodIstenir() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        // Yıldız Bakkal's address is at 40.9850, 29.0260; 40.9900 is about 550 m away.
        CariIslemleriTest.menu(c, "Yıldız", 14);
        // The first attempt is about 550 m away and must be refused with the "not near" dialog.
        konum(c, 40.9900, 29.0260);
        assertEquals(c.getString(R.string.carininKonumunaYakinDegilsiniz), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        CariIslemleriTest.menu(c, "Yıldız", 14);
        // A separate second attempt. Moving 0.0001 degrees on each axis is roughly 11 m, well
        // inside the radius, so the result dialog opens this time.
        konum(c, 40.9851, 29.0261);
        AlertDialog sonuc = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) sonuc.findViewById(R.id.chkDurum)).setChecked(true);
        sonuc.findViewById(R.id.kaydetBTN).performClick();
        // A count of exactly one RUT_ISLEM row proves that the refused attempt wrote nothing.
        assertEquals("1", SqliteData.getString("SELECT COUNT(*) FROM RUT_ISLEM R, CARI C WHERE R.CARI=C.ID AND C.AD LIKE 'Yıldız%'"));
        // With GPS on, the customers' locations open on the map screen.
        c.cariLokasyonlarClick(null);
        assertEquals(Harita.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void konumaGitHaritaUygulamasindaYolTarifiAcar() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        // Menu position 12 returns the intent it launched. The destination keeps the stored
        // coordinates with their trailing zeros dropped (40.9850 becomes 40.985) and puts the
        // customer name in parentheses.
        android.content.Intent yol = CariIslemleriTest.menu(c, "Yıldız", 12);
        assertEquals(android.content.Intent.ACTION_VIEW, yol.getAction());
        assertEquals("com.google.android.apps.maps", yol.getComponent().getPackageName());
        assertEquals("http://maps.google.com/maps?&daddr=40.985,29.026 (Yıldız Bakkal)", yol.getData().toString());
    }
}
