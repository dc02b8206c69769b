/*
 * Robolectric tests for the label, price and stock screens. Each test logs in through
 * Ortam.girisYap and builds the screen from the intent the main activity tried to start. A barcode
 * is scanned by setting the text and sending Enter. The tests then check local rows through
 * SqliteData and the server through Datalayer or AktarServisCalistir.calistir. Settings are
 * changed in MOBIL_AYARLAR or Utils.Genel before the screen is opened.
 */
package torriLin;

import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Labels, price update from the centre and stock control. */
@RunWith(RobolectricTestRunner.class)
public class TorriLinTest {

    /**
     * The Enter key-down starts the lookup; bekle then drains posted work so list and table
     * updates can be seen by the assertions.
     */
    private static void okut(AutoCompleteTextView t, String barkod) {
        t.setText(barkod);
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
    }

    @Test
    public void etiketlerBirikipGonderimeSiralanir() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.etiketBasmaClick(null);
        EtiketBasma ekran = Robolectric.buildActivity(EtiketBasma.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBox) ekran.findViewById(R.id.otomatik)).setChecked(true);
        okut(ekran.findViewById(R.id.stokBarkod), "8690000000011");
        okut(ekran.findViewById(R.id.stokBarkod), "8690000000011");
        assertEquals(1, ((ListView) ekran.findViewById(R.id.lstEtiketBasma)).getAdapter().getCount());
        assertEquals("2", SqliteData.getString("SELECT ETIKET_ADET FROM ETIKET WHERE BARKOD='8690000000011'"));
        ekran.kaydetClick(null);
        // Chooses item 1 of the save dialog's list; after this the one local row, with ETIKET_ADET
        // 2, is expected as two server rows with MOBIL_MI=1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2", SqliteData.getString("SELECT GONDERILDI FROM ETIKET"));
        assertEquals("2", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM ETIKET WHERE BARKOD='8690000000011' AND MOBIL_MI=1"));
    }

    /** With setting 123 the user picks the label design; the centre prints the labels with it. */
    @Test
    public void etiketlerSecilenDizaynlaBasilir() throws Exception {
        MainActivity main = Ortam.girisYap();
        // Setting 123 is turned on before the screen opens, so that saving offers a list of
        // designs.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=123");
        main.etiketBasmaClick(null);
        EtiketBasma ekran = Robolectric.buildActivity(EtiketBasma.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBox) ekran.findViewById(R.id.otomatik)).setChecked(true);
        okut(ekran.findViewById(R.id.stokBarkod), "8690000000059");
        ekran.kaydetClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // After the save choice, the design list is the newest dialog; its first entry is checked
        // by its text and then picked.
        AlertDialog dizaynlar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Raf Etiketi 58mm", dizaynlar.getListView().getItemAtPosition(0).toString());
        shadowOf(dizaynlar).clickOnItem(0);
        assertTrue(ekran.isFinishing());
        // The picked first design is expected on the server rows as RAPOR_BELGE 1.
        assertEquals("1", AktarServisCalistir.calistir("SELECT MAX(RAPOR_BELGE) AS X FROM ETIKET WHERE BARKOD='8690000000059' AND MOBIL_MI=1"));
    }

    @Test
    public void fiyatMerkezdeGuncellenirEtiketLokasyonlaraYazilir() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.fiyatGuncelleClick(null);
        FiyatGuncelleIslemler ekran = Robolectric.buildActivity(FiyatGuncelleIslemler.class, shadowOf(main).getNextStartedActivity()).setup().get();
        okut(ekran.findViewById(R.id.stokBarkod), "8690000000011");
        LinearLayout fiyatlar = ekran.findViewById(R.id.linearLayoutFiyatlar);
        // The product has two price rows, each a child view tagged with its price id, so the row
        // for 130001 can be found by tag.
        assertEquals(2, fiyatlar.getChildCount());
        ((EditText) fiyatlar.findViewWithTag("fiyatRow130001").findViewById(R.id.yeniFiyat)).setText("31.50");
        ekran.kaydetClick(null);
        // Confirms the save question with the positive button; the location dialog appears after
        // bekle.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        AlertDialog lokasyonlar = ShadowAlertDialog.getLatestAlertDialog();
        ((Button) lokasyonlar.findViewById(R.id.kaydet)).performClick();
        Ortam.bekle();
        Datalayer sunucu = new Datalayer();
        // setScale(2) makes 31.5 and 31.50 compare equal as text; without a rounding mode it
        // throws if the value has more than two non-zero decimals.
        assertEquals("31.50", new java.math.BigDecimal(sunucu.getString("SELECT FIYAT AS ID FROM STOK_STOK_BIRIM_FIYAT WHERE ID=130001")).setScale(2).toPlainString());
        // The untouched row keeps 27; stripTrailingZeros with toPlainString turns a value such as
        // 27.0000 into 27 and not 2.7E+1.
        assertEquals("27", new java.math.BigDecimal(sunucu.getString("SELECT FIYAT AS ID FROM STOK_STOK_BIRIM_FIYAT WHERE ID=130002")).stripTrailingZeros().toPlainString());
        // One label per location for the changed price, with the unit's name.
        assertEquals(SqliteData.getString("SELECT COUNT(*) FROM LOKASYON"), sunucu.getString("SELECT COUNT(*) AS ID FROM ETIKET WHERE BARKOD='8690000000011' AND STOK_BIRIM='ADET'"));
        // The local copy of the edited price row is updated as well, compared as a double within
        // 0.001.
        assertEquals(31.5, Double.parseDouble(SqliteData.getString("SELECT FIYAT FROM STOK_STOK_BIRIM_FIYAT WHERE ID=130001")), 0.001);
    }

    @Test
    public void stokKontrolLokasyonMiktarlariniGosterir() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.torrilinClick(null);
        TorriLinIslemler ekran = Robolectric.buildActivity(TorriLinIslemler.class, shadowOf(main).getNextStartedActivity()).setup().get();
        okut(ekran.findViewById(R.id.stokBarkod), "8690000000011");
        // startsWith is used so any text after the product name does not fail the check.
        assertTrue(((TextView) ekran.findViewById(R.id.urunAdiTxt)).getText().toString().startsWith("Kola 1 L"));
        ListView liste = ekran.findViewById(R.id.lst);
        assertTrue(liste.getAdapter().getCount() > 0);
        // Row 0's quantity must match the server's total for stock 100001 at Utils.Genel.lokasyon;
        // both sides are cut to whole numbers before comparing.
        StokKontrolTanimlar satir = (StokKontrolTanimlar) liste.getAdapter().getItem(0);
        assertEquals(new Datalayer().getString("SELECT CAST(MIKTAR AS INT) AS ID FROM AS_STOK_MIKTAR_GENEL WHERE STOK=100001 AND LOKASYON=" + Utils.Genel.lokasyon), String.valueOf(satir.getMiktar().intValue()));
    }

    /** Automatic labels with new-price entry are saved with the product's price. */
    @Test
    public void otomatikEtiketFiyatiylaKaydedilir() throws Exception {
        MainActivity main = Ortam.girisYap();
        // Setting 17 and setStokYeniFiyat(true) are both set before the screen opens, so it is
        // created with them in force.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=17");
        Utils.Genel.zenvilix.setStokYeniFiyat(true);
        main.torrilinClick(null);
        TorriLinIslemler ekran = Robolectric.buildActivity(TorriLinIslemler.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBox) ekran.findViewById(R.id.chkOto)).setChecked(true);
        okut(ekran.findViewById(R.id.stokBarkod), "8690000000011");
        // No row may have an empty YENI_FIYAT or one that differs from FIYAT, so the label carries
        // the product's current price as its new price.
        assertEquals("0", new Datalayer().getString("SELECT COUNT(*) AS ID FROM ETIKET WHERE BARKOD='8690000000011' AND (YENI_FIYAT IS NULL OR YENI_FIYAT<>FIYAT)"));
        // The single scan must write exactly one label row.
        assertEquals("1", new Datalayer().getString("SELECT COUNT(*) AS ID FROM ETIKET WHERE BARKOD='8690000000011'"));
    }
}
