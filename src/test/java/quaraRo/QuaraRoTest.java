/*
 * Drives the product-placement screens through Robolectric. Each test logs in through Ortam, opens
 * the QuaraRo list from the main menu, and then walks one of two paths through the shelf-placement
 * dialog: a new document in QuaraRoDetay, or a goods receipt in DalleZoDetay. Every activity is
 * built from the intent its caller started last, so the click that starts a screen must come
 * before the screen is built. rafaYerlestir always works on the latest AlertDialog, so it has to
 * run right after the step that opened that dialog. Results are read from local SQLite through
 * SqliteData and, after the upload, from the server through AktarServisCalistir.calistir.
 */
package quaraRo;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import Utils.Genel;
import dallezo.DalleZoDetay;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product placement (QuaraRo → QuaraRoDetay) and goods receipt to shelves (QuaraRo → DalleZoDetay), up to the upload. */
@RunWith(RobolectricTestRunner.class)
public class QuaraRoTest {
    /**
     * Rebuilt by ac before every test. The helpers and tests start their child screens from this
     * activity's last started intent.
     */
    private QuaraRo liste;

    @Before
    public void ac() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // The click is fired with a null view. The intent it starts is then read from the main
        // activity's shadow and used to build and set up the list.
        ana.urunYerlestirmeClick(null);
        liste = Robolectric.buildActivity(QuaraRo.class, shadowOf(ana).getNextStartedActivity()).setup().get();
    }

    /** The placement dialog: aisle "Reyon A", shelf "Raf A1", the quantity, save. */
    static void rafaYerlestir(String miktar) {
        // Works on whatever dialog was opened most recently. Any dialog shown in between would be
        // targeted instead of the placement dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Ortam.bekle();
        // Calls each spinner's listener directly with position 0 and that position's item id, so
        // the selection handler runs at once. The order follows the array: aisle first, then
        // shelf.
        for (int s : new int[]{R.id.spReyon, R.id.spRaf}) {
            Spinner sp = d.findViewById(s);
            sp.getOnItemSelectedListener().onItemSelected(sp, null, 0, sp.getItemIdAtPosition(0));
        }
        ((EditText) d.findViewById(R.id.miktarTXT)).setText(miktar);
        // The quantity is passed as typed text. The save handler decides whether to accept it, and
        // the tests pass an oversized value to exercise the refusal.
        d.findViewById(R.id.kaydetBtn).performClick();
    }

    private String sunucudaRafaGiren() throws Exception {
        // Sums, as an integer, the entered quantities of server documents of type 14 at location
        // 75926. The result comes back as text, for example "5", so it can be compared directly
        // with the quantity placed.
        return AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR_GIRIS) AS INT) AS X FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS"
                + " WHERE F.FIS_TURU=14 AND D.LOKASYON=75926");
    }

    /**
     * Starts a new document from the list and scans the barcode. Each given quantity then goes
     * through rafaYerlestir in order, so a refused amount can be followed by an accepted one.
     */
    private QuaraRoDetay yeniBelgeyeYerlestir(String... miktarlar) {
        liste.yeniClick(null);
        QuaraRoDetay detay = Robolectric.buildActivity(QuaraRoDetay.class, shadowOf(liste).getNextStartedActivity()).setup().get();
        EditText barkod = detay.findViewById(R.id.urunBarkod);
        barkod.setText("8690000000011");
        // Enter submits the typed barcode. Ortam.bekle follows so that the lookup has finished
        // before the placement dialog is read.
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
        for (String miktar : miktarlar) rafaYerlestir(miktar);
        return detay;
    }

    @Test
    public void okutulanUrunRafaYerlestirilipGonderilir() throws Exception {
        QuaraRoDetay detay = yeniBelgeyeYerlestir("1000", "5");
        // More than the 96 on the van is refused; 5 becomes a line on shelf Raf A1.
        ListView satirlar = detay.findViewById(R.id.lstDalleZo);
        assertEquals(1, satirlar.getAdapter().getCount());
        assertEquals(5.0, ((QuaraRoTanimlar) satirlar.getAdapter().getItem(0)).getMiktar(), 0);

        detay.fisGonderClick(null);
        // Item 1 of the send dialog saves and uploads, after which the detail screen is finishing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(detay.isFinishing());
        // The header counts the line once: 5 Kola at 30 with VAT.
        assertEquals("25|150", SqliteData.getString("SELECT CAST(KDV_TOPLAM AS INTEGER) || '|' || CAST(GENELTOPLAM AS INTEGER) FROM FIS WHERE ID=" + Genel.Foregen_Key));
        // The server total is 5, which shows the refused 1000 was never uploaded.
        assertEquals("5", sunucudaRafaGiren());
    }

    @Test
    public void urunKabulRafaYerlestirilipGonderilir() throws Exception {
        // The ERP's receipt lines carry their amounts (120 x 20 Kola: 2400, 2880 with VAT).
        new data.Datalayer().saveRow("UPDATE FIS_DETAY SET TUTAR=MIKTAR_FIS*FIYAT, DAHIL_TUTAR=MIKTAR_FIS*DAHIL_FIYAT WHERE FIS=500003");
        // Loads the receipts. Exactly one is expected, and tapping it starts DalleZoDetay with
        // four lines.
        liste.urunKabulGetirClick(null);
        Ortam.bekle();
        ListView kabuller = liste.findViewById(R.id.lstUrunKabul);
        assertEquals(1, kabuller.getAdapter().getCount());
        shadowOf(kabuller).performItemClick(0);
        DalleZoDetay detay = Robolectric.buildActivity(DalleZoDetay.class, shadowOf(liste).getNextStartedActivity()).setup().get();
        ListView satirlar = detay.findViewById(R.id.lstKabulDetay);
        assertEquals(4, satirlar.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // The line is found by its stock id 100001 rather than by position, so the test does
            // not depend on the order of the rows.
            if (((dallezo.DalleZoDetayTanimlar) satirlar.getAdapter().getItem(i)).getStok() == 100001) {
                shadowOf(satirlar).performItemClick(i);
                break;
            }
        }
        // 121 is more than the 120 received; 20 is placed, at the net price of the receipt line.
        rafaYerlestir("121");
        rafaYerlestir("20");
        // The stored price stays at the receipt line's net 20, so the header totals come from 20 ×
        // 20.
        assertEquals(20.0, SqliteData.getBigDecimal("SELECT FIYAT FROM FIS_DETAY WHERE FIS=500003").doubleValue(), 0);

        detay.kaydetSevkClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(detay.isFinishing());
        assertEquals("20", sunucudaRafaGiren());
        // The amounts follow the 20 placed: 400 + 20% VAT.
        assertEquals("480", new data.Datalayer().getString("SELECT CAST(GENELTOPLAM AS INT) AS X FROM FIS WHERE FIS_TURU=14 AND ID IN (SELECT FIS FROM FIS_DETAY WHERE LOKASYON=75926)", "X"));
    }

    @Test
    public void kayitliBelgeninSatiriSilinir() throws Exception {
        QuaraRoDetay detay = yeniBelgeyeYerlestir("5");
        detay.fisGonderClick(null);
        // Item 0 chooses the other branch of the send dialog; in the first test, item 1 uploads.
        // The list is then handed result code 0 for the detail request, as when the detail screen
        // returns.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(liste).receiveResult(new Intent(liste, QuaraRoDetay.class), 0, null);

        // Reopened from the list, the document's line is deleted by a long press.
        Genel.detayList.clear();
        ListView belgeler = liste.findViewById(R.id.lstQuaraRo);
        shadowOf(belgeler).performItemClick(0);
        detay = Robolectric.buildActivity(QuaraRoDetay.class, shadowOf(liste).getNextStartedActivity()).setup().get();
        assertEquals(1, Genel.detayList.size());
        ListView satirlar = detay.findViewById(R.id.lstDalleZo);
        // The long-click listener is called directly for row 0. Item 0 of the dialog it opens
        // confirms the delete, and afterwards both the shared list and the adapter must be empty.
        satirlar.getOnItemLongClickListener().onItemLongClick(satirlar, null, 0, satirlar.getItemIdAtPosition(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, Genel.detayList.size());
        assertEquals(0, satirlar.getAdapter().getCount());
    }
}
