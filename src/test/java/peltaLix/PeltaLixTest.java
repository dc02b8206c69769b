/*
 * Drives the order-fulfilment screens end to end under Robolectric. The main activity from the
 * test environment starts the order list, and an order is fetched into it through a dialog. A row
 * opens the detail screen, where quantities go in through a per-line dialog; saving then asks for
 * a document type before the detail screen finishes. The tests check the local SQLite tables and,
 * through AktarServisCalistir, the server rows the upload produced. The helpers miktarGir and
 * kaydet always read the newest dialog from ShadowAlertDialog, so each relies on the click just
 * before it having opened that dialog.
 */
package peltaLix;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order fulfilment: fetch an order by number, enter the fulfilled quantity, save it as the chosen document, upload. */
@RunWith(RobolectricTestRunner.class)
public class PeltaLixTest {

    /**
     * Taps the first line of the detail list and fills the dialog that opens; only that first
     * order line is ever changed. Whether the dialog has a shelf spinner decides the field: with
     * one, the amount goes into girilenMiktar after shelf 0 is chosen, and without one it goes
     * into miktar.
     */
    private static void miktarGir(PeltaLixDetay detay, String miktar) {
        ListView satirlar = detay.findViewById(R.id.lstSiparisList);
        shadowOf(satirlar).performItemClick(0);
        Ortam.bekle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Online, the quantity is taken from a shelf (the first one offered).
        Spinner raf = d.findViewById(R.id.spRaf);
        // The listener is called directly rather than through setSelection, so the shelf handler
        // runs at once, before the amount is typed.
        if (raf != null) raf.getOnItemSelectedListener().onItemSelected(raf, null, 0, raf.getItemIdAtPosition(0));
        ((EditText) d.findViewById(raf != null ? R.id.girilenMiktar : R.id.miktar)).setText(miktar);
        // Ortam.bekle after the save click lets the dialog's work finish before callers read
        // FIS_ICIN_SIPARIS_SEC.
        d.findViewById(R.id.kaydetClick).performClick();
        Ortam.bekle();
    }

    @Test
    public void siparisKarsilanipFaturaOlarakGonderilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // Setting 4 is switched on before the list screen is opened, so the screen is set up with
        // it in effect.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=4");
        ana.peltaLixClick(null);
        // The list activity is built from the intent peltaLixClick just started, so it gets that
        // intent's extras.
        PeltaLix liste = Robolectric.buildActivity(PeltaLix.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        liste.merkezdenAlDialog(null);
        // Choice 0 of the fetch dialog is the route that opens the dialog with the siparisKodu
        // field filled below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.siparisKodu)).setText("SIP000001");
        liste.merkezdenAl(null);
        Ortam.bekle();
        // Exactly one order should come back for the code, and its first row must show the
        // customer's name.
        ListView siparisler = liste.findViewById(R.id.lstSiparisList);
        assertEquals(1, siparisler.getAdapter().getCount());
        assertEquals("Yıldız Bakkal", Ortam.yazi(siparisler, 0, R.id.AD));
        shadowOf(siparisler).performItemClick(0);
        // Tapping the order starts the detail screen, which is built from that started intent.
        PeltaLixDetay detay = Robolectric.buildActivity(PeltaLixDetay.class, shadowOf(liste).getNextStartedActivity()).setup().get();
        assertEquals("Kola 1 L", Ortam.yazi(detay.findViewById(R.id.lstSiparisList), 0, R.id.urunAdi));

        // The order line is for 12: 13 is refused, 5 is taken.
        miktarGir(detay, "13");
        // After 13 the selection row still holds 0, so the refused amount was not stored at all.
        assertEquals(0, SqliteData.getInt("SELECT MIKTAR_FIS FROM FIS_ICIN_SIPARIS_SEC"));
        miktarGir(detay, "5");
        // The second entry on the same line leaves exactly 5, not 5 added to an earlier value.
        assertEquals(5, SqliteData.getInt("SELECT MIKTAR_FIS FROM FIS_ICIN_SIPARIS_SEC"));

        detay.kaydetClick(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Saving may first show a dialog without the type spinner; its positive button is pressed
        // to reach the type dialog. When the first dialog already holds belgeTuru, this step is
        // skipped.
        if (d.getButton(DialogInterface.BUTTON_POSITIVE) != null && d.findViewById(R.id.belgeTuru) == null) {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ortam.bekle();
            d = ShadowAlertDialog.getLatestAlertDialog();
        }
        // A received order offers the sales types; the second is the sales invoice.
        Spinner belgeTuru = d.findViewById(R.id.belgeTuru);
        assertEquals(3, belgeTuru.getCount());
        // Position 1 with id 1 is chosen by calling the listener directly, as in miktarGir.
        belgeTuru.getOnItemSelectedListener().onItemSelected(belgeTuru, null, 1, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        assertTrue(detay.isFinishing());
        // The invoice's document number is read once and links the local detail check, the server
        // sum and the total below.
        String belgeNo = SqliteData.getString("SELECT BELGENO FROM FIS WHERE GONDERILDI=5 AND FIS_TURU=2");
        assertEquals(5, SqliteData.getInt("SELECT MIKTAR_FIS FROM FIS_DETAY WHERE FIS=(SELECT ID FROM FIS WHERE BELGENO='" + belgeNo + "')"));

        // The server's sum over that invoice's lines is 5, which shows the upload carried the
        // entered quantity rather than the ordered 12.
        assertEquals("5", AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR_FIS) AS INT) AS X FROM FIS F INNER JOIN FIS_DETAY D ON D.FIS=F.ID"
                + " WHERE F.FIS_TURU=2 AND F.BELGENO='" + belgeNo + "'"));
        // At the order line's price: 5 x 25 + 20% VAT.
        assertEquals("150", new data.Datalayer().getString("SELECT CAST(GENELTOPLAM AS INT) AS X FROM FIS WHERE FIS_TURU=2 AND BELGENO='" + belgeNo + "'", "X"));
        // Fetched again, the order offers only the 7 left.
        liste.merkezdenAlDialog(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.siparisKodu)).setText("SIP000001");
        liste.merkezdenAl(null);
        Ortam.bekle();
        // MIKTAR_FIS_KONTOL holds the remainder on the refetched row: the 12 ordered less the 5
        // invoiced gives 7.
        assertEquals(7, SqliteData.getInt("SELECT MIKTAR_FIS_KONTOL FROM FIS_ICIN_SIPARIS_SEC WHERE BELGENO='SIP000001'"));
    }

    /** Saves the fetched order as the document type at position tur; returns its local id. */
    private static String kaydet(PeltaLix liste, int tur) {
        // Exactly one fetched order is required, so the row tapped at position 0 is the one the
        // caller fetched.
        ListView siparisler = liste.findViewById(R.id.lstSiparisList);
        assertEquals(1, siparisler.getAdapter().getCount());
        shadowOf(siparisler).performItemClick(0);
        PeltaLixDetay detay = Robolectric.buildActivity(PeltaLixDetay.class, shadowOf(liste).getNextStartedActivity()).setup().get();
        // Every call enters 4 on the first line; the last test adds two such calls up to 8.
        miktarGir(detay, "4");
        detay.kaydetClick(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d.findViewById(R.id.belgeTuru) == null) {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            d = ShadowAlertDialog.getLatestAlertDialog();
        }
        Spinner belgeTuru = d.findViewById(R.id.belgeTuru);
        // tur is passed as both the spinner position and the row id.
        belgeTuru.getOnItemSelectedListener().onItemSelected(belgeTuru, null, tur, tur);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        assertTrue(detay.isFinishing());
        // The returned id is the highest FIS id, which relies on the document just saved being the
        // newest FIS row.
        return SqliteData.getString("SELECT MAX(ID) FROM FIS");
    }

    /** A number typed over the offered one is the number the document is saved under. */
    @Test
    public void yazilanBelgeNoIleKaydedilir() throws Exception {
        // Fetches the order, enters 4 and saves as position 1, but types its own document number
        // over the offered one.
        MainActivity ana = Ortam.girisYap();
        ana.peltaLixClick(null);
        PeltaLix liste = Robolectric.buildActivity(PeltaLix.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        liste.merkezdenAlDialog(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.siparisKodu)).setText("SIP000001");
        liste.merkezdenAl(null);
        Ortam.bekle();
        shadowOf((ListView) liste.findViewById(R.id.lstSiparisList)).performItemClick(0);
        PeltaLixDetay detay = Robolectric.buildActivity(PeltaLixDetay.class, shadowOf(liste).getNextStartedActivity()).setup().get();
        miktarGir(detay, "4");
        detay.kaydetClick(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d.findViewById(R.id.belgeTuru) == null) {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            d = ShadowAlertDialog.getLatestAlertDialog();
        }
        Spinner belgeTuru = d.findViewById(R.id.belgeTuru);
        belgeTuru.getOnItemSelectedListener().onItemSelected(belgeTuru, null, 1, 1);
        ((EditText) d.findViewById(R.id.belgeNo)).setText("ELLE000007");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // Exactly one FIS row carries the typed number.
        assertEquals(1, SqliteData.getInt("SELECT COUNT(*) FROM FIS WHERE BELGENO='ELLE000007'"));
    }

    @Test
    public void cariyeVeTumuneGoreAlinipFisVeIrsaliyeOlarakGonderilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // Setting 110 is switched on before the list opens, so the fetch dialog is set up with it
        // in effect.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=110");
        ana.peltaLixClick(null);
        PeltaLix liste = Robolectric.buildActivity(PeltaLix.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        // By customer: the order's customer is picked from the list.
        liste.merkezdenAlDialog(null);
        // Choice 1 of the fetch dialog opens the customer list dialog read below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ListView cariler = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstCariList);
        // The first row's carikod text must equal its item's getKod, so the list shows the
        // customer's own code.
        assertEquals(((cari.CariTanimlar) cariler.getItemAtPosition(0)).getKod(), Ortam.yazi(cariler, 0, R.id.carikod));
        for (int i = 0; i < cariler.getCount(); i++)
            if (cariler.getItemIdAtPosition(i) == 200001) shadowOf(cariler).performItemClick(i);
        Ortam.bekle();
        String fis = kaydet(liste, 2);
        // All open orders (setting 110 offers the third choice).
        liste.merkezdenAlDialog(null);
        // Choice 2 fetches without a further dialog, so only Ortam.bekle follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Ortam.bekle();
        String irsaliye = kaydet(liste, 0);
        // Saving at position 2 gives FIS_TURU 20, and position 0 gives FIS_TURU 6.
        assertEquals("20", SqliteData.getString("SELECT FIS_TURU FROM FIS WHERE ID=" + fis));
        assertEquals("6", SqliteData.getString("SELECT FIS_TURU FROM FIS WHERE ID=" + irsaliye));
        // The query builds a quoted, comma-separated list of both document numbers for the
        // server's IN clause.
        String belgeler = SqliteData.getString("SELECT GROUP_CONCAT('''' || BELGENO || '''') FROM FIS WHERE ID IN (" + fis + "," + irsaliye + ")");
        // Each kaydet call entered 4, so the server sums 4 + 4 = 8 over the two documents.
        assertEquals("8", AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR_FIS) AS INT) AS X FROM FIS F INNER JOIN FIS_DETAY D ON D.FIS=F.ID"
                + " WHERE F.FIS_TURU IN (6,20) AND F.BELGENO IN (" + belgeler + ")"));
    }
}
