/*
 * Runs the periodic service once and checks what it brings from the server. The password set on
 * the server's CARI_PERSONEL row must appear locally. The agenda entry inserted into the server's
 * HATIRLATICI must arrive in local IXDEVAN, with exactly one notification posted. The server side
 * is prepared through Datalayer and the local side through SqliteData. The test waits by polling
 * the notification count with Thread.sleep rather than stepping a looper.
 */
package com.sytavex.araclasatis;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import Utils.Genel;
import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The periodic service takes the personnel's password from the server and pulls agenda entries with a notification. */
@RunWith(RobolectricTestRunner.class)
public class ServisTest {

    @Test
    public void personelSifresiVeAjandaMerkezdenAlinir() throws Exception {
        Ortam.girisYap();
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=3");
        new Datalayer().saveRow("UPDATE CARI_PERSONEL SET SIFRE='4321' WHERE CARI=" + Genel.cariPersonel);
        // The reminder belongs to the logged-in personnel (Genel.cariPersonel), which ties it to
        // the password row updated above.
        new Datalayer().saveRow("INSERT INTO HATIRLATICI(ID, BASLANGIC_TARIHI, BITIS_TARIHI, TUMGUN, BASLIK, DURUM, PERSONEL, CARI) VALUES(880001, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1, 'Ziyaret', 0, "
                + Genel.cariPersonel + ", 0)");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(Servis.class).create();
        // Polls at most 100 times at 100 ms, about ten seconds, and stops as soon as one
        // notification has been posted.
        for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++)
            Thread.sleep(100);
        // The static timer is cancelled and cleared before asserting, so it does not keep firing
        // during later tests in the same process.
        Servis.timer.cancel();
        Servis.timer = null;
        assertEquals("4321", SqliteData.getString("SELECT SIFRE FROM CARI_PERSONEL WHERE CARI=" + Genel.cariPersonel));
        // The entry keeps its id: local IXDEVAN row 880001 carries the title of server row 880001.
        assertEquals("Ziyaret", SqliteData.getString("SELECT BASLIK FROM IXDEVAN WHERE ID=880001"));
        assertEquals(1, shadowOf(nm).size());
    }
}
