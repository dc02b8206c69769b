/*
 * Checks the rules behind invoice lines: the customer's own price list, merging equal lines, the
 * document discount's effect on the VAT base and totals, and discount limits. Each test opens a
 * fresh invoice for a customer, then adds lines with the satir helper. That helper fills the line
 * screen, saves it and hands its result back to the invoice. Totals are then read from FIS and
 * FIS_DETAY.
 */
package fatura;

import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Utils.Genel;
import testortam.Ortam;

import static fatura.FaturaIsTest.ac;
import static fatura.FaturaIsTest.baslik;
import static fatura.FaturaIsTest.tek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Rules the invoice lines rest on: price choice, VAT bases and totals, merging, discount limits. */
@RunWith(RobolectricTestRunner.class)
public class FaturaKuralTest {

    @After
    public void kapat() {
        FaturaIsTest.ekranlariKapat();
    }

    private FaturaDetay fd;
    /**
     * Set by satir to the line screen's start request so that its result can be handed back to fd.
     */
    private ShadowActivity.IntentForResult istek;

    private String yeniFatura(String cari) throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        fd = ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        baslik(fd, cari);
        return tek("SELECT MAX(ID) FROM FIS");
    }

    /** Opens the line screen for a barcode, fills quantity / free quantity / discount and saves. */
    private FaturaDetaySatirHesap satir(String barkod, String miktar, String bedelsiz, String iskonto) {
        AutoCompleteTextView b = fd.findViewById(R.id.urunBarkod);
        b.setText(barkod);
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter on the barcode field starts the line screen for a result, and this reads that
        // request.
        istek = shadowOf(fd).getNextStartedActivityForResult();
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, istek.intent);
        ((EditText) s.findViewById(R.id.miktarTxt)).setText(miktar);
        ((EditText) s.findViewById(R.id.bedelsizmiktarTxt)).setText(bedelsiz);
        // A null discount leaves the field as the line screen filled it.
        if (iskonto != null) ((EditText) s.findViewById(R.id.iskontoOranTxt)).setText(iskonto);
        s.findViewById(R.id.kaydetBtn).performClick();
        Ortam.bekle();
        // The result goes back even when saving was refused, so a rejected line reaches
        // FaturaDetay as whatever result the screen set.
        shadowOf(fd).receiveResult(istek.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // The line screen is returned so that tests can check its toasts and dialogs or retry on
        // it.
        return s;
    }

    @Test
    public void fiyatCarininFiyatListesindenGelir() throws Exception {
        String fis = yeniFatura("Deniz Şarküteri");
        // Worked: price list 1 gives 30 including 20% VAT, and 30 / 1.2 = 25.
        satir("8690000000011", "1", "0", null);
        // Price list 1: 30 incl. 20% VAT (the other customers' list 2 gives 22.50).
        assertEquals("25", tek("SELECT FIYAT FROM FIS_DETAY WHERE FIS=" + fis));
    }

    @Test
    public void esitSatirlarBedelsizleriyleBirlesir() throws Exception {
        String fis = yeniFatura("Deniz Şarküteri");
        // The merge switch is a static on Genel and is set before any line is added.
        Genel.satirlariBirlestir = true;
        satir("8690000000011", "2", "1", null);
        satir("8690000000011", "3", "1", null);
        assertEquals("1", tek("SELECT COUNT(*) FROM FIS_DETAY WHERE FIS=" + fis));
        // Worked: quantities 2 + 3 = 5 and free quantities 1 + 1 = 2 on the single merged row.
        assertEquals("5|2", tek("SELECT MIKTAR_FIS||'|'||MIKTAR_BEDELSIZ FROM FIS_DETAY WHERE FIS=" + fis));
    }

    @Test
    public void belgeIskontosuKdvMatrahlariniIkiKezSaymaz() throws Exception {
        String fis = yeniFatura("Deniz Şarküteri");
        satir("8690000000059", "10", "0", null);
        // A long press on the total opens the document discount dialog.
        fd.onLongClick(fd.findViewById(R.id.faturaToplam));
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText oran = d.findViewById(R.id.fisIskontoOranTXT);
        // The field gets focus before the text is typed, as it would when a user types there.
        oran.requestFocus();
        oran.setText("10");
        // Worked: 22 / 1.01 = 21.7821782 net a unit, × 10 = 217.821782; 10% is 21.7821782; the
        // base is 196.039604; plus 1% VAT of 1.960396 gives 198.
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // Makarna: 10 x 22 incl. 1% VAT = 217.82 net, less the 10% document discount; the 1% VAT base
        // is that once (recalculation starts from zero), and the total adds its VAT.
        assertEquals("217.8217822|21.7821782|196.039604|198", tek("SELECT SATIR_TOPLAM||'|'||FIS_ISKONTO_TOPLAM||'|'||KDV_1_MATRAH||'|'||GENELTOPLAM FROM FIS WHERE ID=" + fis));
    }

    @Test
    public void satirsizBelgedeIskontoTutariYazilabilir() throws Exception {
        String fis = yeniFatura("Deniz Şarküteri");
        fd.onLongClick(fd.findViewById(R.id.faturaToplam));
        EditText tutar = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fisIskontoToplamTXT);
        tutar.requestFocus();
        // No lines yet: there is no base to turn the amount into a rate, and the rate stays as it was.
        tutar.setText("5");
        // The rate stays "0", as it was in the header.
        assertEquals("0", tek("SELECT FIS_ISKONTO_ORAN FROM FIS WHERE ID=" + fis));
    }

    @Test
    public void iskontoSinirlariKontrolEdilir() throws Exception {
        String fis = yeniFatura("Deniz Şarküteri");
        // A rate of 101 is above 100 and is refused with the hataliIskonto toast.
        FaturaDetaySatirHesap s = satir("8690000000011", "1", "0", "101");
        assertEquals(s.getString(R.string.hataliIskonto), ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.iskontoOranTxt)).setText("15");
        // 15 is a valid rate but above this user's sales limit, so a SweetAlert names the 10%
        // maximum instead of saving.
        s.findViewById(R.id.kaydetBtn).performClick();
        // Ahmet Yılmaz may give at most 10% on sales.
        assertEquals(s.getString(R.string.iskontoUstLimitiniAstiniz) + "\n" + s.getString(R.string.maximumIskonto) + ": %10",
                ((cn.pedant.SweetAlert.SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // Neither attempt saved a line.
        assertNull(tek("SELECT ID FROM FIS_DETAY WHERE FIS=" + fis));
    }
}
