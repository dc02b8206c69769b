/*
 * Drives a shipment check from login through to the server. The list screen is loaded directly and
 * must show exactly one shipment. The detail screen is then built from the intent the list's click
 * recorded. Two scans and a typed quantity give 12 units, and saving is confirmed. Send-all then
 * marks the lines, and the same sum is read back on both the device and the server.
 */
package eldaria;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shipment check by date. No menu entry opens EldariaIslemleri, so the test starts it itself; the
 * main menu's "send all" then queues what was checked, and the upload sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class EldariaIslemleriTest {

    @Test
    public void gununSevkiyatiKarsilanipGonderilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        EldariaIslemleri liste = Robolectric.buildActivity(EldariaIslemleri.class).setup().get();
        // sevkiyatlariGetir is called directly with a null view; the count check below needs
        // exactly one shipment for the logged-in session.
        liste.sevkiyatlariGetir(null);
        Ortam.bekle();
        ListView sevkiyatlar = liste.findViewById(R.id.lstEldaria);
        assertEquals(1, sevkiyatlar.getAdapter().getCount());
        shadowOf(sevkiyatlar).performItemClick(0);
        // Robolectric records the list's start request but does not open the screen, so the detail
        // activity is built here from that recorded intent and carries whatever extras the list
        // put in it.
        EldariaDetayIslemleri detay = Robolectric.buildActivity(EldariaDetayIslemleri.class, shadowOf(liste).getNextStartedActivity()).setup().get();

        // Two scans of Kola, then 10 more typed on the GID001 line (long press).
        EditText barkod = detay.findViewById(R.id.barkodOku);
        // Each setText plus Enter counts as one scan, so this loop adds 2 units of the same
        // barcode.
        for (int i = 0; i < 2; i++) {
            barkod.setText("8690000000011");
            barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        ListView satirlar = detay.findViewById(R.id.lstEldariaDetay);
        // The row is found by stock code, not position, so the long press lands on the right line
        // whatever order the adapter holds; the listener is called directly with a null view.
        for (int i = 0; i < satirlar.getAdapter().getCount(); i++)
            if ("100003".equals(((EldariaDetayTanimlar) satirlar.getAdapter().getItem(i)).getStok())) satirlar.getOnItemLongClickListener().onItemLongClick(satirlar, null, i, satirlar.getItemIdAtPosition(i));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("10");
        // The 10 typed here plus the 2 scans make the 12 asserted below.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        detay.kaydetClick(null);
        // Saving asks through a dialog, and its first item is chosen to go on.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        ana.tumunuGonder(null);
        // GONDERILDI=2 is the value send-all is expected to leave on the lines of document 500004,
        // and the sum proves that both the scans and the typed 10 were kept.
        assertEquals(12, SqliteData.getInt("SELECT SUM(MIKTAR_FIS) FROM FIS_DETAY_SEVKIYATLAR WHERE GONDERILDI=2 AND FIS=500004"));
        // The server query returns text, which is why the sum is cast to INT and compared with the
        // string "12".
        assertEquals("12", AktarServisCalistir.calistir("SELECT CAST(SUM(MIKTAR_FIS) AS INT) AS X FROM FIS_DETAY_SEVKIYATLAR WHERE FIS=500004"));
    }
}
