/*
 * Runs the GalroDex picking flow end to end. The invoice waiting for picking is fetched from the
 * centre, its Kola line is picked from a shelf in a dialog, and the document is saved. The outcome
 * is then checked on the server through AktarServisCalistir and Datalayer. The local
 * LOKASYON_ELDARIA_DETAY_ONAYLANAN table holds the approved shelf quantities between the dialog
 * and the save.
 */
package galroDex;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a sales invoice from the shelves that hold its products, then the upload. */
@RunWith(RobolectricTestRunner.class)
public class GalroDexTest {

    /**
     * Fills the newest shelf dialog. The spinner's listener is called directly with the first
     * shelf, so the dialog sees the choice before the quantity is typed and saved.
     */
    private static void raftanAl(String miktar) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Spinner raf = d.findViewById(R.id.spRaf);
        raf.getOnItemSelectedListener().onItemSelected(raf, null, 0, raf.getItemIdAtPosition(0));
        ((EditText) d.findViewById(R.id.girilenMiktar)).setText(miktar);
        d.findViewById(R.id.kaydetClick).performClick();
    }

    @Test
    public void faturaRaflardanToplanipGonderilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.galroDexClick(null);
        GalroDex liste = Robolectric.buildActivity(GalroDex.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        liste.merkezdenAl(null);
        Ortam.bekle();
        ListView faturalar = liste.findViewById(R.id.lstTalleVo);
        // Exactly one invoice is waiting after the fetch.
        assertEquals(1, faturalar.getAdapter().getCount());
        shadowOf(faturalar).performItemClick(0);
        GalroDexDetay detay = Robolectric.buildActivity(GalroDexDetay.class, shadowOf(liste).getNextStartedActivity()).setup().get();

        ListView satirlar = detay.findViewById(R.id.lstFaturaDetay);
        // Only the row of stock 100001 is clicked; the other lines are left alone.
        for (int i = 0; i < satirlar.getAdapter().getCount(); i++)
            if (((GalroDexDetayTanimlar) satirlar.getAdapter().getItem(i)).getStok() == 100001) shadowOf(satirlar).performItemClick(i);
        // Raf A1 holds 30 Kola: 31 is refused, the invoice's 24 are taken from it.
        raftanAl("31");
        // The refused 31 leaves the approval table empty.
        assertEquals(0, SqliteData.getInt("SELECT COUNT(*) FROM LOKASYON_ELDARIA_DETAY_ONAYLANAN"));
        raftanAl("24");
        // The 24 are recorded against location 75926, the shelf Raf A1 the upload is checked for
        // below.
        assertEquals(75926, SqliteData.getInt("SELECT LOKASYON FROM LOKASYON_ELDARIA_DETAY_ONAYLANAN WHERE MIKTAR_FIS=24"));

        detay.kaydetClick(null);
        // Option 1 of the save menu. Choosing it finishes the detail screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(detay.isFinishing());
        // The upload books the 24 out of shelf Raf A1 (depot exit 13, paired with its entry 14).
        assertEquals("24", AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR_FIS) AS INT) AS X FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS"
                + " WHERE F.FIS_TURU=13 AND D.LOKASYON=75926 AND F.ID IN (SELECT FIS_CIKIS FROM ONAYLANAN_LOKASYON_FISLERI)"));
        // The picked invoice is no longer waiting for shipment.
        assertEquals("0", new Datalayer().getString("SELECT COUNT(*) AS X FROM FIS WHERE ELDARIA_YAPILSIN=1 AND FIS_TURU=2", "X"));
    }
}
