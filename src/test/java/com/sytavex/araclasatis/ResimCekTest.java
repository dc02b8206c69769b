/*
 * Checks that the photo screen, opened for the first stock card, starts the camera at once. A
 * successful camera result must end with RESULT_OK, a RESIM_GONDER row for that stock id, and two
 * image files. The test plays the camera's part: it reads the output URI the screen put into the
 * capture intent, supplies content for it, then delivers RESULT_OK back to the screen.
 */
package com.sytavex.araclasatis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo taken for a stock card is stored in two sizes and queued in RESIM_GONDER for AktarServis. */
@RunWith(RobolectricTestRunner.class)
public class ResimCekTest {

    @Test
    public void cekilenResimGonderimSirasinaGirer() throws Exception {
        Ortam.girisYap();
        long stok = SqliteData.getLong("SELECT ID FROM STOK LIMIT 1");
        Intent i = new Intent().putExtra("ID", String.valueOf(stok)).putExtra("NEREDEN", "STOK");
        ResimCek r = Robolectric.buildActivity(ResimCek.class, i).setup().get();
        Intent kamera = shadowOf(r).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, kamera.getAction());
        // No camera writes to the output URI here, so a one-byte stream is registered for it. The
        // screen then finds content when it reads the photo back.
        shadowOf(r.getContentResolver()).registerInputStream((Uri) kamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new ByteArrayInputStream(new byte[]{1}));
        shadowOf(r).receiveResult(kamera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        String ad = SqliteData.getString("SELECT RESIM_AD FROM RESIM_GONDER WHERE GONDERILDI=2 AND EVRAKID=" + stok);
        // The small copy's path is the stored big path with "/big/" replaced by "/small/"; both
        // files must exist.
        assertTrue(new File(ad).exists() && new File(ad.replace("/big/", "/small/")).exists());
    }
}
