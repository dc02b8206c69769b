/*
 * Drives the collective loading flow end to end through Robolectric. After login, the main menu
 * opens the operations screen. Its first list entry starts the counting screen, which writes
 * scanned quantities to ELDARIA_GONDERIM_TOPLU. Its second entry starts the per-customer
 * distribution, which must cover every counted line before it closes and empties ELDARIA_GONDERIM.
 * A query run through AktarServisCalistir.calistir then reads ELDARIA_YAPILSIN of document 500004.
 */
package talmeTix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collective loading: fetch the lines to ship, count them, hand them out to the customer, upload. */
@RunWith(RobolectricTestRunner.class)
public class EldariaToplaTest {

    /**
     * Fills the quantity field of the most recent alert dialog and presses its OK button, so it
     * relies on a scan having just opened that dialog.
     */
    private static void miktarGir(String miktar) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.girilenMiktar)).setText(miktar);
        d.findViewById(R.id.OK).performClick();
    }

    private static void okut(Activity ekran, String barkod, String miktar) {
        EditText alan = ekran.findViewById(R.id.urunBarkod);
        alan.setText(barkod);
        // The test relies on the Enter key-down, not the text alone, to run the barcode lookup
        // that opens the quantity dialog.
        alan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        miktarGir(miktar);
    }

    @Test
    public void topluSayilanSevkiyatCariyeDagitilipKapatilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.eldariaToplaClick(null);
        // The screen is built from the intent the main activity tried to start, so it gets the
        // same extras the real navigation passes.
        EldariaToplaIslemleri islemler = Robolectric.buildActivity(EldariaToplaIslemleri.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        ListView menu = islemler.findViewById(R.id.lstIslemler);
        shadowOf(menu).performItemClick(0);
        Intent yeni = shadowOf(islemler).getNextStartedActivity();
        EldariaTopla topla = Robolectric.buildActivity(EldariaTopla.class, yeni).setup().get();
        // Drains posted main-looper work so the list adapter is filled before its count is
        // checked.
        Ortam.bekle();
        // The van's invoice to ship has Kola 24 and GID001 50: counted together by barcode.
        assertEquals(2, ((ListView) topla.findViewById(R.id.lstEldaria)).getAdapter().getCount());
        okut(topla, "8690000000011", "24");
        // One scan with quantity 24 is expected to leave exactly 24 in OKUTULAN for that barcode's
        // row.
        assertEquals(24, SqliteData.getInt("SELECT OKUTULAN FROM ELDARIA_GONDERIM_TOPLU WHERE BARKOD='8690000000011'"));
        topla.kaydetClick(null);
        // Hands RESULT_OK for the counting intent back to the operations screen, as a real return
        // would, before its second entry is used.
        shadowOf(islemler).receiveResult(yeni, Activity.RESULT_OK, null);

        shadowOf(menu).performItemClick(1);
        EldariaToplaCarilereDagit cariler = Robolectric.buildActivity(EldariaToplaCarilereDagit.class, shadowOf(islemler).getNextStartedActivity()).setup().get();
        shadowOf((ListView) cariler.findViewById(R.id.lstCari)).performItemClick(0);
        EldariaToplaCarilereDagitDetay dagit = Robolectric.buildActivity(EldariaToplaCarilereDagitDetay.class, shadowOf(cariler).getNextStartedActivity()).setup().get();
        okut(dagit, "8690000000011", "24");
        // Saving is refused while a line is not fully counted against its slip quantity.
        dagit.kaydetClick(null);
        // Only the 24 of the first line is counted; the 50 of the second is still open, so the
        // screen must stay open.
        assertFalse(dagit.isFinishing());
        okut(dagit, "8690000000059", "50");
        dagit.kaydetClick(null);
        assertTrue(dagit.isFinishing());
        // Once both lines are distributed, no row is left in ELDARIA_GONDERIM.
        assertEquals(0, SqliteData.getInt("SELECT COUNT(*) FROM ELDARIA_GONDERIM"));

        assertEquals("0", AktarServisCalistir.calistir("SELECT CAST(ELDARIA_YAPILSIN AS INT) AS X FROM FIS WHERE ID=500004"));
    }
}
