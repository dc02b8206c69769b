/*
 * Order tests, plus the shared order helpers baslik and satir that other suites call. An order is
 * built in a fixed sequence: SiparisIslemleri, then SiparisDetay, then SiparisBaslik for the
 * header, then FaturaDetaySatirHesap for each line. Each child runs from its parent's last
 * started-for-result intent, and its result code and intent are handed back with receiveResult so
 * the parent goes on as after a real return. Local rows are read with tek and server rows with
 * AktarServisCalistir. The @After hook closes the open screens so the next test starts without
 * them.
 */
package siparis;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cari.CariTanimlar;
import fatura.FaturaDetay;
import fatura.FaturaDetaySatirHesap;
import fatura.FaturaIsTest;
import testortam.Ortam;

import static fatura.FaturaIsTest.ac;
import static fatura.FaturaIsTest.secim;
import static fatura.FaturaIsTest.tek;
import static fatura.FaturaIsTest.tikla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders: new order from the main menu saved and queued; the packer's packages. */
@RunWith(RobolectricTestRunner.class)
public class SiparisIsTest {

    @After
    public void kapat() {
        FaturaIsTest.ekranlariKapat();
    }

    /** Order header: order type (SIPARIS_TURU id) and customer picked, continued. */
    public static String baslik(SiparisDetay sd, int tur, long cari) throws Exception {
        // SiparisDetay starts the header screen by itself when it opens, so that pending request
        // must be taken before anything else.
        ShadowActivity.IntentForResult istek = shadowOf(sd).getNextStartedActivityForResult();
        SiparisBaslik b = ac(SiparisBaslik.class, istek.intent);
        // The type is selected by the name read from SIPARIS_TURU for the given id, because the
        // spinner holds names.
        secim(b.findViewById(R.id.SpSiparisTuru), tek("SELECT AD FROM SIPARIS_TURU WHERE ID=" + tur));
        b.cariSecClick(null);
        ListView cariler = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstCariList);
        Ortam.bekle();
        // The dialog draws its rows: the first shown row holds its customer's code.
        assertEquals(((CariTanimlar) cariler.getItemAtPosition(0)).getKod(), Ortam.yazi(cariler, 0, R.id.carikod));
        tikla(cariler, cari);
        b.devamEtClick(null);
        Ortam.bekle();
        // Hands the header's result back so SiparisDetay continues. The new order is then taken as
        // MAX(ID), which holds only if no other order is inserted in between.
        shadowOf(sd).receiveResult(istek.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        return tek("SELECT MAX(ID) FROM SIPARIS");
    }

    /** Makarna by barcode, quantity and free quantity typed on the line screen, saved (a stock warning answered yes). */
    public static void satir(SiparisDetay sd, String miktar, String bedelsiz) {
        AutoCompleteTextView barkod = sd.findViewById(R.id.urunBarkod);
        barkod.setText("8690000000059");
        // Enter on the barcode opens the line screen for the product, and that request is taken
        // next.
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowActivity.IntentForResult istek = shadowOf(sd).getNextStartedActivityForResult();
        FaturaDetaySatirHesap satir = ac(FaturaDetaySatirHesap.class, istek.intent);
        ((EditText) satir.findViewById(R.id.miktarTxt)).setText(miktar);
        ((EditText) satir.findViewById(R.id.bedelsizmiktarTxt)).setText(bedelsiz);
        satir.findViewById(R.id.kaydetBtn).performClick();
        Ortam.bekle();
        // If the line screen is still open after saving, a warning dialog is showing. Its positive
        // button confirms the line.
        if (!satir.isFinishing()) ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // Returns the line's result so that SiparisDetay adds the line to its list.
        shadowOf(sd).receiveResult(istek.intent, shadowOf(satir).getResultCode(), shadowOf(satir).getResultIntent());
    }

    private static SiparisDetay yeniSiparis() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.siparisClick(null);
        SiparisIslemleri liste = ac(SiparisIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniSiparisClick(null);
        return ac(SiparisDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
    }

    @Test
    public void yeniSiparisKaydedilipGonderimeSiralanir() throws Exception {
        SiparisDetay sd = yeniSiparis();
        String siparis = baslik(sd, 2, 200001);
        assertEquals("2|200001", tek("SELECT SIPARIS_TURU||'|'||CARI FROM SIPARIS WHERE ID=" + siparis));

        satir(sd, "4", "0");
        assertEquals("Makarna 500 g", Ortam.yazi(sd.findViewById(R.id.lstFaturaDetay), 0, R.id.urunAdi));
        sd.kaydetClick(null);
        // Item 1 of the save dialog stores and sends the order. Locally GONDERILDI becomes 2, and
        // the server order with the same BELGENO holds 4 units.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ortam.bekle();
        // Stock 100003 is the product scanned by its barcode in satir.
        assertEquals("4|100003", tek("SELECT MIKTAR_FIS||'|'||STOK FROM SIPARIS_DETAY WHERE SIPARIS=" + siparis));
        assertEquals("2", tek("SELECT GONDERILDI FROM SIPARIS WHERE ID=" + siparis));
        assertEquals("4", AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR_FIS) AS INT) AS X FROM SIPARIS S INNER JOIN SIPARIS_DETAY D ON D.SIPARIS=S.ID WHERE S.BELGENO='"
                + tek("SELECT BELGENO FROM SIPARIS WHERE ID=" + siparis) + "'"));
    }

    @Test
    public void paketciMerkezdenAlirTeslimdeFisAcar() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.paketciClick(null);
        Paketci p = ac(Paketci.class, shadowOf(ana).getNextStartedActivity());
        // Fetches the packages. Two are expected, and the first row shows the seeded customer's
        // name.
        p.merkezdenAlClick(null);
        Ortam.bekle();
        ListView l = p.findViewById(R.id.lstPaketler);
        assertEquals(2, l.getCount());
        assertEquals("Yıldız Bakkal", Ortam.yazi(l, 0, R.id.ad));
        tikla(l, 800001);
        // Item 0 of the package dialog does four things: it creates a FIS of type 11 for the
        // package's customer with the package id as ACIKLAMA, removes the local package row, and
        // starts the line screen with the first line's barcode.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ortam.bekle();
        ShadowActivity.IntentForResult istek = shadowOf(p).getNextStartedActivityForResult();
        String fis = tek("SELECT MAX(ID) FROM FIS");
        assertEquals("11|200001|800001", tek("SELECT FIS_TURU||'|'||CARI||'|'||ACIKLAMA FROM FIS WHERE ID=" + fis));
        assertEquals(null, tek("SELECT ID FROM PAKETCI WHERE ID=800001"));
        assertEquals("8690000000011", istek.intent.getStringExtra("BARKOD"));
        // Each package line passes the line screen at the package's price; the invoice is saved and uploaded.
        while (istek.intent.getComponent().getClassName().equals(FaturaDetaySatirHesap.class.getName())) {
            FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, istek.intent);
            // A line screen can already be finishing after setup, so the save button is pressed
            // only when it is still open.
            if (!s.isFinishing()) s.findViewById(R.id.kaydetBtn).performClick();
            Ortam.bekle();
            assertTrue(s.isFinishing());
            shadowOf(p).receiveResult(istek.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
            istek = shadowOf(p).getNextStartedActivityForResult();
        }
        FaturaDetay fd = ac(FaturaDetay.class, istek.intent);
        fd.kaydetClick(fd.findViewById(R.id.lstFaturaDetay));
        // Menu entry 3 saves and uploads the invoice, which the server query below depends on.
        FaturaIsTest.menuSec(3);
        // On the server: the invoice with both lines, the package closed with it.
        assertEquals("2", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM POS_GECICI P INNER JOIN FIS F ON F.ID=P.FIS INNER JOIN FIS_DETAY D ON D.FIS=F.ID WHERE P.ID=800001 AND F.BELGENO='"
                + tek("SELECT BELGENO FROM FIS WHERE ID=" + fis) + "'"));
    }

    @Test
    public void sadeceBedelsizSatirYuzdeYuzIskontoluMiktarOlur() throws Exception {
        SiparisDetay sd = yeniSiparis();
        String siparis = baslik(sd, 2, 200001);
        // 0 paid and 3 free are stored as MIKTAR_FIS 3, MIKTAR_BEDELSIZ 0 and ISKONTO 100, so the
        // free units become a fully discounted quantity.
        satir(sd, "0", "3");
        assertEquals("3|0|100", tek("SELECT MIKTAR_FIS||'|'||MIKTAR_BEDELSIZ||'|'||ISKONTO FROM SIPARIS_DETAY WHERE SIPARIS=" + siparis));
    }

    @Test
    public void verilenSipariseSonAlisBelgesiGelir() throws Exception {
        SiparisDetay sd = yeniSiparis();
        // Order type 1 for customer 200201.
        baslik(sd, 1, 200201);
        sd.sonSatislarClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ortam.bekle();
        // The lines of the supplier's last purchase invoice on the server (the 6-line opening purchase),
        // not its (no) sales documents.
        ListView l = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(6, l.getCount());
    }
}
