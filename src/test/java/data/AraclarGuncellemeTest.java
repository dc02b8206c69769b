/*
 * Tests the tools screen's app update download. GuncellemeServisi.yayinla publishes version 100 on
 * the update server used in tests; its flag decides which download path the screen ends up taking.
 * indir clicks the download row, confirms the dialog and runs main-looper tasks until install.apk
 * appears under ERP12 on external storage. One test checks that a package not signed like the app
 * is deleted and reported as a failed update, with no installer started. The other test checks the
 * exact order of requests when the package is fetched through the address the panel returns.
 */
package data;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;
import disservis.GuncellemeServisi;
import testortam.Ortam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** App update from the tools screen against the update server stand-in (server VERSION 1.0.0 → version 100). */
@RunWith(RobolectricTestRunner.class)
public class AraclarGuncellemeTest {
    /** Confirms the update; runs the main looper until the package is on disk and returns it. */
    private static File indir(Araclar ekran) throws Exception {
        // This is the path the screen downloads the package to. Its folder is created beforehand
        // so the download has a directory to write into.
        File apk = new File(Environment.getExternalStorageDirectory(), "ERP12/install.apk");
        apk.getParentFile().mkdirs();
        ((View) ekran.findViewById(R.id.guncelVersiyonIndir).getParent()).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs one main-looper task per step, at most 100 steps, and stops once the package file
        // exists; the caller checks its contents.
        for (int i = 0; i < 100 && !apk.exists(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        return apk;
    }

    private static Araclar ac() throws Exception {
        Ortam.girisYap();
        return Robolectric.buildActivity(Araclar.class).setup().get();
    }

    @Test
    public void paketIndirilirImzasiUygulamaninkiDegilseKurulmaz() throws Exception {
        GuncellemeServisi.yayinla(100, true);
        Araclar ekran = ac();
        File apk = indir(ekran);
        // The downloaded bytes must equal the package published for version "100".
        assertArrayEquals(GuncellemeServisi.paket("100"), Files.readAllBytes(apk.toPath()));
        Ortam.bekle();
        // Once the signature check has run, the package file is removed.
        assertFalse(apk.exists());
        assertEquals(ekran.getString(R.string.guncellemebasarisiz), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // A rejected package starts no activity, so no installer is launched.
        assertNull(shadowOf(ekran).getNextStartedActivity());
    }

    @Test
    public void indirmeSayfasindaYoksaPanelinVerdigiAdrestenIner() throws Exception {
        GuncellemeServisi.yayinla(100, false);
        // Requests from earlier tests are counted first, so only the ones made by this download
        // are compared below.
        int once = GuncellemeServisi.istekler().size();
        File apk = indir(ac());
        assertArrayEquals(GuncellemeServisi.paket("100"), Files.readAllBytes(apk.toPath()));
        // The download asks twice: once for the status, once for the stream.
        assertEquals("[www.vendor.example/panel/AraclaSatis/download.php?version=100, panel.vendor.example/api/ApiMobil?version=AraclaSatis100, "
                + "panel.vendor.example/dosya/AraclaSatis100.apk, panel.vendor.example/dosya/AraclaSatis100.apk]",
                GuncellemeServisi.istekler().subList(once, GuncellemeServisi.istekler().size()).toString());
    }
}
