/*
 * Robolectric tests for stock counting. yeniSayim opens the count list, presses its fab to start a
 * new StokSayim with otomatik checked, and keeps the screen in the sayim field. okut and satir
 * depend on that field, so yeniSayim must run first in every test. okut types a barcode and sends
 * Enter, and satir reads rows of the count whose id is Genel.Foregen_Key. After saving with item 1
 * of the save dialog, rows are checked on the device and through AktarServisCalistir.calistir.
 */
package stok;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import Utils.Genel;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Stock count: scanning into a new count, merging repeated scans, scale barcodes, save and queue. */
@RunWith(RobolectricTestRunner.class)
public class StokSayimTest {

    /**
     * Set by yeniSayim; okut reads its barcode field, so calling okut first throws a
     * NullPointerException.
     */
    private StokSayim sayim;

    private StokSayim yeniSayim() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.stokSayimClick(null);
        StokSayimIslemleri liste = Robolectric.buildActivity(StokSayimIslemleri.class, shadowOf(main).getNextStartedActivity()).setup().get();
        liste.findViewById(R.id.fab).performClick();
        Intent i = shadowOf(liste).getNextStartedActivity();
        // otomatik is checked before the first scan, so each scan below is added without a
        // quantity prompt.
        sayim = Robolectric.buildActivity(StokSayim.class, i).setup().get();
        ((CheckBox) sayim.findViewById(R.id.otomatik)).setChecked(true);
        return sayim;
    }

    private void okut(String barkod) {
        AutoCompleteTextView t = sayim.findViewById(R.id.barkodOku);
        t.setText(barkod);
        // Only ACTION_DOWN Enter is sent; Ortam.bekle then waits for the scan to be handled.
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
    }

    /** A value from the lines of the count on screen. */
    private static String satir(String alan, String kosul) {
        // kosul is appended as it stands, so it must be empty or start with " AND", and alan may
        // be any SQL expression such as COUNT(*).
        return SqliteData.getString("SELECT " + alan + " FROM SAYIM_DETAY WHERE SAYIM=" + Genel.Foregen_Key + kosul);
    }

    @Test
    public void barkodlaSayilirKaydedilipGonderimeSiralanir() throws Exception {
        yeniSayim();
        okut("8690000000011");
        okut("8690000000011");
        okut("8690000000059");
        // Three scans give two lines: the repeated barcode merges into one line of 2.
        assertEquals("2", satir("COUNT(*)", ""));
        assertEquals("2", satir("CAST(MIKTAR AS INTEGER)", " AND BARKOD='8690000000011'"));
        assertEquals("Kola 1 L", Ortam.yazi(sayim.findViewById(R.id.listSayim), 0, R.id.urunadi));
        sayim.kaydetClick(null);
        // Item 1 of the save dialog saves and queues; the count then has YAZILDI 2 and the
        // location Genel.lokasyon.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ortam.bekle();
        assertEquals("2", SqliteData.getString("SELECT YAZILDI FROM SAYIM WHERE ID=" + Genel.Foregen_Key));
        assertEquals(String.valueOf(Genel.lokasyon), SqliteData.getString("SELECT LOKASYON FROM SAYIM WHERE ID=" + Genel.Foregen_Key));
        // Sums all SAYIM_DETAY rows with that barcode, cast to an integer so the result reads "2"
        // and not "2.0".
        assertEquals("2", AktarServisCalistir.calistir("SELECT CAST(SUM(MIKTAR) AS INT) AS X FROM SAYIM_DETAY WHERE BARKOD='8690000000011'"));
    }

    @Test
    public void sifirlaBaslayanVeTeraziBarkodlariAyniSatiraEklenir() throws Exception {
        yeniSayim();
        // A barcode starting with 0 and a scale item code (flag 27) on the local stock cards.
        SqliteData.execSQL("INSERT INTO STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD,IC_BARKOD,AKTIF) VALUES (990001,110003,'0869000000035','',1)");
        SqliteData.execSQL("INSERT INTO STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD,IC_BARKOD,AKTIF) VALUES (990002,110005,'2700066','',1)");
        okut("0869000000035");
        okut("0869000000035");
        // A line for a barcode beginning with 0 is stored with ";" before it, so the condition
        // below matches that form, and both scans share one line.
        assertEquals("1", satir("COUNT(*)", ""));
        assertEquals("2", satir("CAST(MIKTAR AS INTEGER)", " AND BARKOD=';0869000000035'"));
        okut("2700066012505");
        okut("2700066002505");
        // Two scale scans under the same 7-digit code merge into one line: MIKTAR holds the summed
        // amount, 1.5 here, and BIRLESTIRILEN_MIKTAR counts the 2 scans merged.
        assertEquals("1.5", satir("MIKTAR", " AND BARKOD='2700066'"));
        assertEquals("2", satir("BIRLESTIRILEN_MIKTAR", " AND BARKOD='2700066'"));
    }

    /** A product with serials: each serial becomes a line of 1 (a serial entered twice is refused), uploaded with its serial. */
    @Test
    public void seriNoluUrunSeriBasinaSayilir() throws Exception {
        yeniSayim();
        okut("8690000000080");
        // A product with serials opens a dialog instead of adding a line; each serial is typed
        // into serinoEdt and added with seriNoEkleBtn.
        AlertDialog seriler = ShadowAlertDialog.getLatestAlertDialog();
        EditText seri = seriler.findViewById(R.id.serinoEdt);
        for (String s : new String[]{"SN-1", "SN-2", "SN-1"}) {
            seri.setText(s);
            seriler.findViewById(R.id.seriNoEkleBtn).performClick();
        }
        seriler.findViewById(R.id.onaylaBtn).performClick();
        Ortam.bekle();
        assertEquals("SN-1,SN-2", satir("GROUP_CONCAT(SERINO)", " AND MIKTAR=1 AND STOK=100006 ORDER BY SERINO"));
        // Two lines in all, so the repeated SN-1 added no line.
        assertEquals("2", satir("COUNT(*)", ""));
        sayim.kaydetClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ortam.bekle();
        // Each serial is uploaded as its own row, with MIKTAR 1 and its SERI_NO.
        assertEquals("2", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM SAYIM_DETAY WHERE STOK=100006 AND MIKTAR=1 AND SERI_NO IN ('SN-1','SN-2')"));
    }

    /** Serials of a product whose barcode starts with 0: each serial gets its own line. */
    @Test
    public void sifirlaBaslayanBarkodunHerSeriNosuSayilir() throws Exception {
        yeniSayim();
        SqliteData.execSQL("INSERT INTO STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD,IC_BARKOD,AKTIF) VALUES (990003,110008,'0869000000080','',1)");
        okut("0869000000080");
        AlertDialog seriler = ShadowAlertDialog.getLatestAlertDialog();
        EditText seri = seriler.findViewById(R.id.serinoEdt);
        for (String s : new String[]{"SN-1", "SN-2"}) {
            seri.setText(s);
            seriler.findViewById(R.id.seriNoEkleBtn).performClick();
        }
        seriler.findViewById(R.id.onaylaBtn).performClick();
        // No wait precedes this check, so the lines must be written when onaylaBtn is clicked;
        // both serials are stored under the ";"-prefixed barcode.
        assertEquals("2", satir("COUNT(*)", " AND BARKOD=';0869000000080'"));
    }
}
