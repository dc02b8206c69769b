/*
 * Robolectric tests of the risk-limit request dialog, which is opened from menu item 17 of a
 * customer on the customer list. In the approval test, the amount and reason are typed and saved.
 * A background thread then marks the pending type -2 request closed and approved in the server
 * database, and both the local SQLite customer row and server row 200001 must end at 65000. The
 * other tests check that saving with no amount gives the input-error toast, and that backing out
 * of the wait ends the polling task.
 */
package cari;

import android.widget.EditText;

import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Risk limit request: sent to the server, approved there, then the new limit is set locally and on the server. */
@RunWith(RobolectricTestRunner.class)
public class RiskLimitiTest {

    @Test
    public void onaylananRiskLimitiCariyeYazilir() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        CariIslemleriTest.menu(c, "Yıldız", 17);
        android.app.AlertDialog istek = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) istek.findViewById(R.id.DEGER_TXT)).setText("65000");
        ((EditText) istek.findViewById(R.id.istekNedeni)).setText("Sezon");
        // The approver answers on the server while the app polls for the answer.
        Thread yetkili = new Thread(() -> {
            // The thread opens its own server connection and retries up to 100 times, 100 ms apart
            // (about 10 s). The request row only exists once the click below has sent it, and
            // executeUpdate returning 0 means it is not there yet.
            try (Connection k = erpsunucu.Veritabani.ac(Ortam.VERITABANI); Statement st = k.createStatement()) {
                for (int i = 0; i < 100 && st.executeUpdate("UPDATE AS_FIYAT_ISTEK SET KAPANDI=1, DURUM=1 WHERE AS_FIYAT_ISTEK_TUR=-2 AND KAPANDI=0") == 0; i++)
                    Thread.sleep(100);
            } catch (Exception e) {
                // An exception here ends only this thread, and join does not rethrow it, so a
                // failure shows up as the assertions below failing.
                throw new RuntimeException(e);
            }
        });
        // The thread is started before the click, so it is already retrying when the request
        // reaches the server.
        yetkili.start();
        istek.findViewById(R.id.kaydet).performClick();
        Ortam.bekle();
        // Joined before asserting, so the approval has been written before either database is
        // read.
        yetkili.join();
        // CAST to INTEGER makes the local value read as "65000" with no decimal part.
        assertEquals("65000", SqliteData.getString("SELECT CAST(RISK AS INTEGER) FROM CARI WHERE AD LIKE 'Yıldız%'"));
        try (Connection k = erpsunucu.Veritabani.ac(Ortam.VERITABANI);
             ResultSet r = k.createStatement().executeQuery("SELECT CAST(RISK AS INT) FROM CARI WHERE ID=200001")) {
            // The result of next() is not checked, so a missing server row fails in getInt
            // instead.
            r.next();
            assertEquals(65000, r.getInt(1));
        }
    }

    @Test
    public void sayiOlmayanTutarlaKaydetUyariVerir() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        CariIslemleriTest.menu(c, "Yıldız", 17);
        android.app.AlertDialog istek = ShadowAlertDialog.getLatestAlertDialog();
        // DEGER_TXT is left empty here.
        istek.findViewById(R.id.kaydet).performClick();
        assertEquals(c.getString(R.string.hataligiris), ShadowToast.getTextOfLatestToast());
        // The dialog must stay open so the amount can be corrected.
        assertTrue(istek.isShowing());
    }

    @Test
    public void cevapGelmeyenIstegiBeklemekIptalEdilir() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        CariIslemleriTest.menu(c, "Yıldız", 17);
        android.app.AlertDialog istek = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) istek.findViewById(R.id.DEGER_TXT)).setText("65000");
        // The tasks run on their own threads, as on a device, so the wait can be left while it polls.
        List<Thread> isler = new ArrayList<>();
        // Each AsyncTask gets a new daemon thread recorded in isler, so a task that never ends
        // cannot keep the JVM alive and the test can join it by index.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            isler.add(t);
            t.start();
        });
        try {
            istek.findViewById(R.id.kaydet).performClick();
            // Waits up to 100 × 50 ms for a second task to start; the task at index 1 is the one
            // that must end after the cancel.
            for (int i = 0; i < 100 && isler.size() < 2; i++) {
                Thread.sleep(50);
                Ortam.bekle();
            }
            // Back on the latest dialog cancels the wait.
            ShadowDialog.getLatestDialog().onBackPressed();
            Ortam.bekle();
            // The thread gets up to 5 s to stop once the wait is cancelled.
            isler.get(1).join(5000);
            assertFalse(isler.get(1).isAlive());
        } finally {
            // Restores inline execution so the override does not outlast this test.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }
    }
}
