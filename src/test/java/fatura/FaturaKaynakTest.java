/*
 * Checks lines that reach an invoice from other sources: a promotion triggered by quantity, the
 * customer's last sales fetched from the server, and lot numbers chosen from the server's lots.
 * yeniFatura opens a fresh sales invoice for a named customer and leaves its screen in fd for the
 * test's later steps. The screens opened through FaturaIsTest.ac are destroyed after each test.
 */
package fatura;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import data.Datalayer;
import testortam.Ortam;

import static fatura.FaturaIsTest.ac;
import static fatura.FaturaIsTest.baslik;
import static fatura.FaturaIsTest.menuSec;
import static fatura.FaturaIsTest.satir;
import static fatura.FaturaIsTest.tek;
import static fatura.FaturaSatirTest.satirHesap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Lines that come from promotions, the customer's last sales and the lots on the server. */
@RunWith(RobolectricTestRunner.class)
public class FaturaKaynakTest {

    @After
    public void kapat() {
        FaturaIsTest.ekranlariKapat();
    }

    /**
     * Set by yeniFatura; every test must call it first, or fd is null.
     */
    private FaturaDetay fd;

    /**
     * Logs in, starts a new invoice from the document list, fills its header, and returns the new
     * FIS ID.
     */
    private String yeniFatura(String cari) throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        fd = ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        baslik(fd, cari);
        return tek("SELECT MAX(ID) FROM FIS");
    }

    @Test
    public void promosyonVeSonSatislarSatirEkler() throws Exception {
        String fis = yeniFatura("Yıldız Bakkal");
        satir(fd, "10*8690000000011");
        fd.kaydetClick(fd.findViewById(R.id.lstFaturaDetay));
        // Save-menu item 1 is the choice after which the promotion line is expected to appear.
        menuSec(1);
        satirHesap(fd, null);
        // 10 Kola bring 1 Maden Suyu as a promotion line (kind 3).
        assertEquals("100002|1|3", tek("SELECT STOK||'|'||MIKTAR_FIS||'|'||FIS_DETAY_SATIR_TURU FROM FIS_DETAY WHERE STOK<>100001 AND FIS=" + fis));

        // The customer's last invoice on the server: Kola ticked, added at its price there (25; the list gave 22.50).
        fd.sonSatislarClick(null);
        menuSec(1);
        AlertDialog son = ShadowAlertDialog.getLatestAlertDialog();
        ListView l = (ListView) shadowOf(son).getView();
        Ortam.bekle();
        // Only the drawn children are searched, so the Kola row must be visible on screen; dokun
        // also asserts that its tick control has a size.
        for (int i = 0; i < l.getChildCount(); i++)
            if ("Kola 1 L".equals(((TextView) l.getChildAt(i).findViewById(R.id.urunAdi)).getText().toString()))
                FaturaIsTest.dokun(l.getChildAt(i).findViewById(R.id.urunBilgi));
        son.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        satirHesap(fd, "2");
        // The prices are sorted before GROUP_CONCAT, so the result does not depend on insert
        // order: 22.50 from the list and 25 from the last sale.
        assertEquals("22.5|25", tek("SELECT GROUP_CONCAT(FIYAT, '|') FROM (SELECT FIYAT FROM FIS_DETAY WHERE STOK=100001 AND FIS=" + fis + " ORDER BY FIYAT)"));
    }

    @Test
    public void sonSatislardanHicbiriSecilmedenEkleSatirEklemez() throws Exception {
        String fis = yeniFatura("Yıldız Bakkal");
        fd.sonSatislarClick(null);
        menuSec(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // Pressing add with nothing ticked leaves the invoice with no lines at all.
        assertEquals("0", tek("SELECT COUNT(*) FROM FIS_DETAY WHERE FIS=" + fis));
    }

    @Test
    public void partiNoSunucudakiPartilerdenSecilir() throws Exception {
        String fis = yeniFatura("Deniz Şarküteri");
        // A lot number is written on the server row 510004, so the server has exactly one lot for
        // the product scanned next.
        new Datalayer().saveRow("UPDATE FIS_DETAY SET PARTINO='P-2601' WHERE ID=510004");
        android.widget.AutoCompleteTextView barkod = fd.findViewById(R.id.urunBarkod);
        barkod.setText("8690000000066");
        barkod.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        ShadowActivity.IntentForResult istek = shadowOf(fd).getNextStartedActivityForResult();
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, istek.intent);
        ((EditText) s.findViewById(R.id.miktarTxt)).setText("3");
        s.findViewById(R.id.kaydetBtn).performClick();
        Ortam.bekle();
        // Saving the line opens the lot dialog, which must offer only the one lot set above.
        ListView partiler = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstPartiNo);
        assertEquals(1, partiler.getCount());
        partiler.performItemClick(null, 0, 0);
        Ortam.bekle();
        shadowOf(fd).receiveResult(istek.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // The line keeps the typed quantity 3 and the chosen lot.
        assertEquals("3|P-2601", tek("SELECT MIKTAR_FIS||'|'||PARTINO FROM FIS_DETAY WHERE FIS=" + fis));
    }
}
