/*
 * Walks the warehouse screens as a user would. Each list screen is built from the intent the menu
 * started. ac opens a child from the parent's recorded start-for-result request, and don feeds the
 * child's result back to the parent. okut types a barcode and presses Enter. Outcomes are checked
 * in the local tables and, for sent documents, on the server through AktarServisCalistir.calistir,
 * which returns a single value. The fields istek and sevkListesi carry state between helpers
 * within one test, so the helpers must be called in the same order as the screens.
 */
package depo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import Utils.Genel;
import calvoTro.YazdirmaIslemleri;
import data.MobilAyarlar;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Warehouse: transfer request, dispatch slip, and accepting a request from the centre into a slip. */
@RunWith(RobolectricTestRunner.class)
public class DepoTest {

    /**
     * Holds the request of the most recent ac call. Each later ac overwrites it, so a caller that
     * opens a nested screen first copies it out to return the outer result.
     */
    private Intent istek;
    /**
     * The dispatch-slip list built in yeniSevkFisi, kept so a later step can long-click a saved
     * slip in it to print.
     */
    private LokasyonSevkFisiIslemleri sevkListesi;

    /** Opens the screen the given one started for a result; istek keeps the request for {@link #don}. */
    private <T extends Activity> T ac(Activity ana, Class<T> sinif) {
        // Fails if the parent started nothing for a result. The class-name assert catches the case
        // where the wrong screen was opened.
        ShadowActivity.IntentForResult r = shadowOf(ana).getNextStartedActivityForResult();
        assertEquals(sinif.getName(), r.intent.getComponent().getClassName());
        istek = r.intent;
        return Robolectric.buildActivity(sinif, r.intent).setup().get();
    }

    private static void don(Activity ana, Intent istek, Activity cocuk) {
        // Hands the child's result code and intent to the parent as if the child had closed, then
        // waits so that the parent's follow-up work completes.
        shadowOf(ana).receiveResult(istek, shadowOf(cocuk).getResultCode(), shadowOf(cocuk).getResultIntent());
        Ortam.bekle();
    }

    private static void okut(Activity ekran, String barkod) {
        AutoCompleteTextView t = ekran.findViewById(R.id.urunBarkod);
        t.setText(barkod);
        // Enter on the barcode field triggers the lookup, and bekle lets its background work land
        // before the next scan.
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
    }

    private static String deger(String sql) {
        return SqliteData.getString(sql);
    }

    @Test
    public void lokasyonTalebiKaydedilipGonderimeSiralanir() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.talepFisiClick(null);
        LokasyonTalepFisiIslemler liste = Robolectric.buildActivity(LokasyonTalepFisiIslemler.class, shadowOf(main).getNextStartedActivity()).setup().get();
        liste.findViewById(R.id.fab).performClick();
        LokasyonTalepDetay talep = ac(liste, LokasyonTalepDetay.class);
        Spinner kaynak = talep.findViewById(R.id.SpHangiLokasyon);
        // The spinner is touched before selecting, as on a device; the loop then selects the entry
        // labelled Merkez Depo.
        kaynak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < kaynak.getCount(); i++)
            if ("Merkez Depo".equals(kaynak.getItemAtPosition(i))) kaynak.setSelection(i);
        Ortam.bekle();
        ((CheckBox) talep.findViewById(R.id.otomatikCHK)).setChecked(true);
        okut(talep, "8690000000011");
        // Two scans of the same barcode with auto-add on must merge into one line of quantity 2,
        // not two lines of 1.
        okut(talep, "8690000000011");
        talep.kaydetClick(null);
        // Item 1 of the save chooser is picked; Genel.Foregen_Key then holds the new request's id
        // for the checks below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String talepId = String.valueOf(Genel.Foregen_Key);
        assertEquals("75919", deger("SELECT HANGI_LOKASYONDAN FROM LOKASYONTALEP WHERE ID=" + talepId));
        assertEquals(String.valueOf(Genel.lokasyon), deger("SELECT LOKASYON FROM LOKASYONTALEP WHERE ID=" + talepId));
        assertEquals("2", deger("SELECT GONDERILDI FROM LOKASYONTALEP WHERE ID=" + talepId));
        assertEquals("2", deger("SELECT CAST(MIKTAR AS INTEGER) FROM LOKASYONTALEP_DETAY WHERE BARKOD='8690000000011' AND LOKASYONTALEP=" + talepId));
        // The server-side sum covers every request from that source, so 2 holds only if the server
        // has no earlier rows for it.
        assertEquals("2", AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR) AS INT) AS X FROM LOKASYONTALEP T INNER JOIN LOKASYONTALEP_DETAY D ON D.LOKASYONTALEP=T.ID WHERE T.HANGI_LOKASYONDAN=75919"));
    }

    /** Without the in-page scanner (setting 124), the code read by the scan screen is added to the request. */
    @Test
    public void taramaEkranindanOkutulanTalebeEklenir() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.talepFisiClick(null);
        LokasyonTalepFisiIslemler liste = Robolectric.buildActivity(LokasyonTalepFisiIslemler.class, shadowOf(main).getNextStartedActivity()).setup().get();
        liste.findViewById(R.id.fab).performClick();
        LokasyonTalepDetay talep = ac(liste, LokasyonTalepDetay.class);
        Spinner kaynak = talep.findViewById(R.id.SpHangiLokasyon);
        kaynak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < kaynak.getCount(); i++)
            if ("Merkez Depo".equals(kaynak.getItemAtPosition(i))) kaynak.setSelection(i);
        Ortam.bekle();
        ((CheckBox) talep.findViewById(R.id.otomatikCHK)).setChecked(true);
        // kameraBarkodOku starts the scan screen for a result. Returning RESULT_OK with
        // SCAN_RESULT must add the code as a line of quantity 1.
        talep.kameraBarkodOku(null);
        Intent tarama = shadowOf(talep).getNextStartedActivityForResult().intent;
        shadowOf(talep).receiveResult(tarama, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8690000000011"));
        assertEquals("1", deger("SELECT CAST(MIKTAR AS INTEGER) FROM LOKASYONTALEP_DETAY WHERE BARKOD='8690000000011' AND LOKASYONTALEP=" + Genel.Foregen_Key));
    }

    /** A new dispatch slip from the main menu, its header sending to the central warehouse. */
    private LokasyonSevkFisiDetay yeniSevkFisi(MainActivity main) {
        main.depoCikisFisi(null);
        sevkListesi = Robolectric.buildActivity(LokasyonSevkFisiIslemleri.class, shadowOf(main).getNextStartedActivity()).setup().get();
        sevkListesi.findViewById(R.id.fab).performClick();
        LokasyonSevkFisiDetay fis = ac(sevkListesi, LokasyonSevkFisiDetay.class);
        LokasyonSevkFisiBaslik baslik = ac(fis, LokasyonSevkFisiBaslik.class);
        // The header's own request is saved so that its result goes back paired with it.
        Intent baslikIstegi = istek;
        baslik.findViewById(R.id.SpHangiLokasyon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog secim = ShadowDialog.getLatestDialog();
        // The location picker is a dialog with a list_view; clicking the row labelled Merkez Depo
        // chooses it.
        ListView lokasyonlar = secim.findViewById(R.id.list_view);
        for (int i = 0; i < lokasyonlar.getCount(); i++)
            if ("Merkez Depo".equals(lokasyonlar.getItemAtPosition(i).toString())) lokasyonlar.performItemClick(null, i, i);
        baslik.devamEtClick(null);
        // Returning the header result is what gives the slip its target location before any line
        // is scanned.
        don(fis, baslikIstegi, baslik);
        return fis;
    }

    @Test
    public void sevkFisiBaslikVeSatirlaKaydedilir() throws Exception {
        LokasyonSevkFisiDetay fis = yeniSevkFisi(Ortam.girisYap());
        ((CheckBox) fis.findViewById(R.id.otomatikCHK)).setChecked(true);
        okut(fis, "8690000000011");
        // Even with auto-add on, the scan opens the line screen; returning it unchanged adds the
        // line with quantity 1.
        TalleVoDetaySatirHesap satir = ac(fis, TalleVoDetaySatirHesap.class);
        don(fis, istek, satir);
        fis.kaydetClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ortam.bekle();
        String fisId = String.valueOf(Genel.Foregen_Key);
        assertEquals("13", deger("SELECT FIS_TURU FROM FIS WHERE ID=" + fisId));
        assertEquals(String.valueOf(Genel.lokasyon), deger("SELECT LOKASYON FROM FIS WHERE ID=" + fisId));
        assertEquals("75919", deger("SELECT KARSI_LOKASYON FROM FIS WHERE ID=" + fisId));
        assertEquals("2", deger("SELECT GONDERILDI FROM FIS WHERE ID=" + fisId));
        assertEquals("1", deger("SELECT CAST(MIKTAR_FIS AS INTEGER) FROM FIS_DETAY WHERE BARKOD='8690000000011' AND FIS=" + fisId));
        // The slip is found on the server by its BELGENO, and the sum of its outgoing quantities
        // must match the single scanned unit.
        assertEquals("1", AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR_CIKIS) AS INT) AS X FROM FIS F INNER JOIN FIS_DETAY D ON D.FIS=F.ID WHERE F.FIS_TURU=13 AND F.BELGENO='" + deger("SELECT BELGENO FROM FIS WHERE ID=" + fisId) + "'"));
        // A sent slip is printed from the list with the centre's design (printer kind 5 shares the text).
        MobilAyarlar ayarlar = Robolectric.buildActivity(MobilAyarlar.class).setup().get();
        // Designs are imported from the server first (chooser item 1), then setting 23 is set to 5
        // so that printing ends in a share intent whose text can be checked.
        ayarlar.dizaynAktarAl(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ortam.bekle();
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='5' WHERE ID=23");
        ListView fisler = sevkListesi.findViewById(R.id.lstFaturaList);
        // The long-click listener is called directly with position 0 and the slip's id; item 0 of
        // the menu that opens asks to print.
        fisler.getOnItemLongClickListener().onItemLongClick(fisler, null, 0, Long.parseLong(fisId));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent yazdir;
        while (!YazdirmaIslemleri.class.getName().equals((yazdir = shadowOf(sevkListesi).getNextStartedActivity()).getComponent().getClassName())) ;
        YazdirmaIslemleri yazdirma = Robolectric.buildActivity(YazdirmaIslemleri.class, yazdir).setup().get();
        Intent paylas;
        while (!Intent.ACTION_CHOOSER.equals((paylas = shadowOf(yazdirma).getNextStartedActivity()).getAction())) ;
        String metin = ((Intent) paylas.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The padded line checks column layout: the item name, the quantity with two decimals, the
        // unit, then a carriage return.
        assertTrue(metin, metin.contains("Giriş Lokasyonu: Merkez Depo ") && metin.contains("Kola 1 L              1.00 ADET \r"));
    }

    /** Online, the shelf is picked first; without auto-add the line screen opens with Kola's last purchase price (20) and takes a typed quantity. */
    @Test
    public void rafSecilenSatirFiyatlaAcilirMiktarYazilir() throws Exception {
        MainActivity main = Ortam.girisYap();
        // Setting 4 is turned on, so a scan opens the shelf dialog before the line screen.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='1' WHERE ID=4");
        LokasyonSevkFisiDetay fis = yeniSevkFisi(main);
        ((CheckBox) fis.findViewById(R.id.otomatikCHK)).setChecked(false);
        okut(fis, "8690000000011");
        Dialog raf = ShadowDialog.getLatestDialog();
        ((EditText) raf.findViewById(R.id.girilenMiktar)).setText("1");
        // One unit is entered in the shelf dialog and confirmed; only after this does the line
        // screen start.
        raf.findViewById(R.id.kaydetClick).performClick();
        TalleVoDetaySatirHesap satir = ac(fis, TalleVoDetaySatirHesap.class);
        assertEquals("20", ((EditText) satir.findViewById(R.id.fiyatTXT)).getText().toString());
        ((EditText) satir.findViewById(R.id.miktarTxt)).setText("2");
        // The amount follows price times quantity: 20 × 2 = 40.00, shown with two decimals.
        assertEquals("40.00", ((EditText) satir.findViewById(R.id.tutarTXT)).getText().toString());
        // satirEkleClick sets the result that don hands back, so the slip gets the typed 2 instead
        // of the shelf dialog's 1.
        satir.satirEkleClick(null);
        don(fis, istek, satir);
        fis.kaydetClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2", deger("SELECT CAST(MIKTAR_FIS AS INTEGER) FROM FIS_DETAY WHERE BARKOD='8690000000011' AND FIS=" + Genel.Foregen_Key));
    }

    /** A cleared price counts as 0 when the quantity is typed; the line screen stays open. */
    @Test
    public void silinenFiyatlaMiktarYazilinca0Sayilir() throws Exception {
        MainActivity main = Ortam.girisYap();
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='1' WHERE ID=4");
        LokasyonSevkFisiDetay fis = yeniSevkFisi(main);
        ((CheckBox) fis.findViewById(R.id.otomatikCHK)).setChecked(false);
        okut(fis, "8690000000011");
        Dialog raf = ShadowDialog.getLatestDialog();
        ((EditText) raf.findViewById(R.id.girilenMiktar)).setText("1");
        raf.findViewById(R.id.kaydetClick).performClick();
        TalleVoDetaySatirHesap satir = ac(fis, TalleVoDetaySatirHesap.class);
        ((EditText) satir.findViewById(R.id.fiyatTXT)).setText("");
        ((EditText) satir.findViewById(R.id.miktarTxt)).setText("2");
        // Typing the quantity recomputes the line, and the empty price is written back as 0
        // instead of failing to parse.
        assertEquals("0", ((EditText) satir.findViewById(R.id.fiyatTXT)).getText().toString());
    }

    /** Accepting: scanned counts become a type-13 slip linked to the request lines; over-scanned lines are recorded for approval. */
    @Test
    public void talepKabuluSevkFisineDonusur() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.lokasyonTalepKabulClick(null);
        LokasyonTalepKabul kabul = Robolectric.buildActivity(LokasyonTalepKabul.class, shadowOf(main).getNextStartedActivity()).setup().get();
        kabul.merkezdenAlClick(null);
        Ortam.bekle();
        // Taking from the centre loads request 600001 into CIKIS_ICIN_TALEP_SEC with two lines;
        // the list then shows them as one request row.
        assertEquals("2", deger("SELECT COUNT(*) FROM CIKIS_ICIN_TALEP_SEC WHERE BELGEID=600001"));
        ListView talepler = kabul.findViewById(R.id.listTablepler);
        assertEquals(1, talepler.getAdapter().getCount());
        talepler.performItemClick(null, 0, talepler.getAdapter().getItemId(0));
        LokasyonTalepKabulDetay detay = ac(kabul, LokasyonTalepKabulDetay.class);
        Intent detayIstegi = istek;
        ((CheckBox) detay.findViewById(R.id.otomatikCHK)).setChecked(true);
        for (int i = 0; i < 3; i++) okut(detay, "8690000000011");
        // Three scans of the first barcode and six of the second, which leaves the second line
        // over its requested amount.
        for (int i = 0; i < 6; i++) okut(detay, "8690000000059");
        detay.kaydetClick(null);
        // Saving opens a dispatch slip prefilled from the scanned lines.
        LokasyonSevkFisiDetay fis = ac(detay, LokasyonSevkFisiDetay.class);
        for (int i = 0; i < 2; i++) {
            // Each of the two lines opens a line screen in turn, and each is returned unchanged.
            TalleVoDetaySatirHesap satir = ac(fis, TalleVoDetaySatirHesap.class);
            don(fis, istek, satir);
        }
        // detayIstegi is used here because the ac calls in the loop overwrote istek.
        don(detay, detayIstegi, fis);
        String fisId = String.valueOf(Genel.Foregen_Key);
        assertEquals("13", deger("SELECT FIS_TURU FROM FIS WHERE ID=" + fisId));
        // The counter location comes from the accepted request rather than from a header screen.
        assertEquals("75921", deger("SELECT KARSI_LOKASYON FROM FIS WHERE ID=" + fisId));
        assertEquals("6", deger("SELECT GONDERILDI FROM FIS WHERE ID=" + fisId));
        assertEquals("3", deger("SELECT CAST(MIKTAR_FIS AS INTEGER) FROM FIS_DETAY WHERE DETAYID=600011 AND BELGEID=600001"));
        assertEquals("6", deger("SELECT CAST(MIKTAR_FIS AS INTEGER) FROM FIS_DETAY WHERE DETAYID=600012 AND BELGEID=600001"));
        // Only the over-scanned line is recorded for approval, and the selection table is emptied
        // once the slip is saved.
        assertEquals("600012", deger("SELECT GROUP_CONCAT(DETAYID) FROM CIKIS_ICIN_TALEP_SEC_ONAY"));
        assertEquals("0", deger("SELECT COUNT(*) FROM CIKIS_ICIN_TALEP_SEC"));
        // Uploaded against the request lines: 3 of the first, and the over-scanned second only up to its 5 requested.
        assertEquals("8", AktarServisCalistir.calistir("SELECT CAST(SUM(MIKTAR_FIS) AS INT) AS X FROM FIS_DETAY_BELGE_DETAY WHERE BELGEID=600001"));
    }
}
