/*
 * Robolectric tests of the loading check, in which documents are sent to the server. belgeleriAl
 * logs in, opens EldariaToplaBelge, and fires its pull-to-refresh so the list fills from the
 * server. It stores that screen in belgeler, which later tests use to find the screens it starts,
 * so it must be called first. Documents are completed by scanning pieces on EldariaToplaBelgeDetay
 * or from the long-click menu. Server document 500004's SEVK_EDILDI, read through Datalayer, must
 * then be 1.
 */
package galvavio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.ResimCek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Loading check per document: pull the documents to ship, scan every piece, the server marks it shipped. */
@RunWith(RobolectricTestRunner.class)
public class EldariaToplaBelgeTest {

    /**
     * Each Enter counts as one scan, so kez is the number of pieces scanned.
     */
    private static void okut(EditText alan, String barkod, int kez) {
        for (int i = 0; i < kez; i++) {
            alan.setText(barkod);
            alan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
    }

    /**
     * Set by belgeleriAl; null until it has run.
     */
    private EldariaToplaBelge belgeler;

    private ListView belgeleriAl() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.galvaVioClick(null);
        belgeler = Robolectric.buildActivity(EldariaToplaBelge.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        // The user pulls the list down to refresh it from the server.
        SwipeRefreshLayout.OnRefreshListener yenile = ReflectionHelpers.getField(belgeler.findViewById(R.id.swipeContainer), "mListener");
        yenile.onRefresh();
        Ortam.bekle();
        ListView liste = belgeler.findViewById(R.id.lstCari);
        // The server must offer exactly one document to ship.
        assertEquals(1, liste.getAdapter().getCount());
        return liste;
    }

    private static String sunucudaSevkEdildi() {
        // CAST to INT makes the server flag read as "1" once the document is shipped.
        return new Datalayer().getString("SELECT CAST(SEVK_EDILDI AS INT) AS X FROM FIS WHERE ID=500004", "X");
    }

    @Test
    public void belgeTamOkutulunucaSevkEdilir() throws Exception {
        // Tapping the document opens the detail screen started from belgeler.
        shadowOf(belgeleriAl()).performItemClick(0);
        EldariaToplaBelgeDetay detay = Robolectric.buildActivity(EldariaToplaBelgeDetay.class, shadowOf(belgeler).getNextStartedActivity()).setup().get();

        EditText barkod = detay.findViewById(R.id.urunBarkod);
        okut(barkod, "8690000000011", 24);
        // Half the document is not enough to complete it.
        detay.kaydetClick(null);
        assertFalse(detay.isFinishing());
        // 24 of the first barcode plus 50 of the second make the document complete; with only the
        // first 24 the save above left the screen open.
        okut(barkod, "8690000000059", 50);
        detay.kaydetClick(null);
        assertTrue(detay.isFinishing());
        // Completing the scan marks the document shipped on the server.
        assertEquals("1", sunucudaSevkEdildi());
    }

    @Test
    public void belgeKontrolsuzTamamlanir() throws Exception {
        ListView liste = belgeleriAl();
        // Setting 142 is switched on after the list loads and before the long-click.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=142");
        liste.getOnItemLongClickListener().onItemLongClick(liste, null, 0, liste.getItemIdAtPosition(0));
        // The document's menu: photo (0), complete without checking (1).
        ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
        // The completed document leaves the list and is marked shipped without any scan.
        assertEquals(0, liste.getAdapter().getCount());
        assertEquals("1", sunucudaSevkEdildi());
    }

    /** A refresh that fails part-way (a customer without a name) keeps the documents listed before. */
    @Test
    public void yenilemeBasarisizsaBelgelerKalir() throws Exception {
        belgeleriAl();
        // A nameless customer on the server makes the next refresh fail part-way.
        new Datalayer().saveRow("UPDATE CARI SET AD=NULL WHERE ID=(SELECT CARI FROM FIS WHERE ID=500004)");
        SwipeRefreshLayout.OnRefreshListener yenile = ReflectionHelpers.getField(belgeler.findViewById(R.id.swipeContainer), "mListener");
        yenile.onRefresh();
        Ortam.bekle();
        // A new list screen, built without refreshing, must still list the one document.
        EldariaToplaBelge yeniden = Robolectric.buildActivity(EldariaToplaBelge.class).setup().get();
        assertEquals(1, ((ListView) yeniden.findViewById(R.id.lstCari)).getAdapter().getCount());
    }

    /** The document's photo (menu item 0) is queued for the document and reaches the centre. */
    @Test
    public void belgeninResmiMerkezeGider() throws Exception {
        ListView liste = belgeleriAl();
        liste.getOnItemLongClickListener().onItemLongClick(liste, null, 0, liste.getItemIdAtPosition(0));
        ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        menu.performItemClick(null, 0, menu.getItemIdAtPosition(0));
        ResimCek resim = Robolectric.buildActivity(ResimCek.class, shadowOf(belgeler).getNextStartedActivity()).setup().get();
        Intent kamera = shadowOf(resim).getNextStartedActivity();
        // The camera's output URI gets a one-byte stream, so the photo screen has data to read
        // when the result arrives.
        shadowOf(resim.getContentResolver()).registerInputStream((Uri) kamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new java.io.ByteArrayInputStream(new byte[]{1}));
        shadowOf(resim).receiveResult(kamera, Activity.RESULT_OK, null);
        // One queued photo row for document 500004 with BELGETURU 10.
        assertEquals(1, SqliteData.getInt("SELECT COUNT(*) FROM RESIM_GONDER WHERE EVRAKID=500004 AND BELGETURU=10"));
        // calistir returns the server's count of RESIM rows with ID 500004, which must be 1.
        assertEquals("1", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM RESIM WHERE ID=500004"));
    }
}
