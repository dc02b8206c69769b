/*
 * Drives invoice work end to end and holds helpers that the other fatura tests import statically.
 * ac opens screens and records their controllers so that kapat can destroy them. tek reads one
 * value from the local database. baslik and satir follow the start-for-result chain. Robolectric
 * only records that chain, so each helper opens the requested screen itself and hands its result
 * back with receiveResult. Tests assert both the local FIS rows and the server copy read through
 * AktarServisCalistir.
 */
package fatura;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import Utils.Genel;
import cari.CariIslemleriTest;
import cari.CariTanimlar;
import data.Datalayer;
import data.Sqlite;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Documents: new invoice from the main menu, the document list, returns. */
@RunWith(RobolectricTestRunner.class)
public class FaturaIsTest {

    /**
     * This list is static and shared by every test class that calls ac; the newest controller is
     * kept first, so ekranlariKapat destroys screens in the reverse of their opening order.
     */
    private static final List<ActivityController<?>> acik = new ArrayList<>();

    public static <T extends Activity> T ac(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist as soon as this returns.
        ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        acik.add(0, a);
        return a.get();
    }

    /** The screens a test opened are left (onDestroy), as the user leaves them, so none outlives its test. */
    @After
    public void kapat() {
        ekranlariKapat();
    }

    public static void ekranlariKapat() {
        // Each screen is paused, stopped and destroyed in turn, and the list is then cleared so
        // that the next test starts with none recorded.
        for (ActivityController<?> a : acik) a.pause().stop().destroy();
        acik.clear();
    }

    /**
     * Opens its own connection for each call and binds p to the ? placeholders; only the first
     * column of the first row is returned.
     */
    public static String tek(String sql, String... p) {
        Sqlite s = new Sqlite();
        s.connect();
        Cursor c = s.getDtb().rawQuery(sql, p);
        // When the query returns no row the result is null, which tests use with assertNull to
        // prove that a row was deleted.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        s.disconnect();
        return v;
    }

    public static void secim(Spinner s, String metin) {
        // Every position whose text equals metin is selected, so the last match wins; when none
        // matches, the selection stays as it was.
        for (int i = 0; i < s.getCount(); i++)
            if (metin.equals(String.valueOf(s.getItemAtPosition(i)))) s.setSelection(i);
        Ortam.bekle();
    }

    /** Taps the row of a list whose item is the given one (by adapter id). */
    public static void tikla(ListView l, long id) {
        // Matching is by adapter item id, not position, so a database ID can be used directly; if
        // no row carries that id, nothing is clicked.
        for (int i = 0; i < l.getCount(); i++)
            if (l.getAdapter().getItemId(i) == id) l.performItemClick(null, i, id);
        Ortam.bekle();
    }

    /** Header: sales invoice for the customer picked in the customer dialog. */
    public static void baslik(FaturaDetay fd, String cari) {
        baslik(fd, cari, R.string.satisFaturasi);
    }

    /** Header: the document type (its spinner text) and the customer picked in the customer dialog. */
    public static void baslik(FaturaDetay fd, String cari, int tur) {
        // FaturaDetay has already asked for the header screen for a result; its recorded intent is
        // reused so that the header opens with the same extras.
        ShadowActivity.IntentForResult istek = shadowOf(fd).getNextStartedActivityForResult();
        FaturaBaslik b = ac(FaturaBaslik.class, istek.intent);
        secim(b.findViewById(R.id.SpFaturaTuru), b.getString(tur));
        b.cariSecClick(null);
        ListView cariler = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstCariList);
        Ortam.bekle();
        // The dialog draws its rows: the first shown row holds its customer's code.
        assertEquals(((CariTanimlar) cariler.getItemAtPosition(0)).getKod(), Ortam.yazi(cariler, 0, R.id.carikod));
        // The customer is looked up by name in CARI, and its ID is the adapter id of its row in
        // the dialog.
        tikla(cariler, Long.parseLong(tek("SELECT ID FROM CARI WHERE AD=?", cari)));
        b.devamEtClick(null);
        Ortam.bekle();
        // The header's result code and intent are handed back by hand; without this FaturaDetay
        // never learns that the header was saved.
        shadowOf(fd).receiveResult(istek.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    /** Line by barcode ("qty*barcode" + Enter); the line screen adds it on its own (auto-add) or on save. */
    public static void satir(FaturaDetay fd, String giris) {
        AutoCompleteTextView barkod = fd.findViewById(R.id.urunBarkod);
        barkod.setText(giris);
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter on the barcode field is expected to start the line screen for a result; this reads
        // that request.
        ShadowActivity.IntentForResult istek = shadowOf(fd).getNextStartedActivityForResult();
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, istek.intent);
        // If the line screen already finished on its own (auto-add), pressing save is skipped;
        // otherwise save is pressed, as a user would.
        if (!s.isFinishing()) s.findViewById(R.id.kaydetBtn).performClick();
        Ortam.bekle();
        // The line screen's result goes back to FaturaDetay here, whichever way it finished.
        shadowOf(fd).receiveResult(istek.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** Taps a control as a user can: one drawn with a size. */
    public static void dokun(View v) {
        Ortam.bekle();
        // A height of 0 would mean the view was never laid out on screen, so the tap would not be
        // one a user could make.
        assertTrue(v.getHeight() > 0);
        v.performClick();
    }

    public static void menuSec(long id) {
        // The latest alert dialog's content view is expected to be a ListView menu, whose items
        // are tapped by id.
        ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        tikla(menu, id);
    }

    @Test
    public void yeniSatisFaturasiFisVeSatirlaraKaydedilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        // The new invoice screen is opened for a result from the list, so the request's intent is
        // used to build it.
        FaturaDetay fd = ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        baslik(fd, "Yıldız Bakkal");
        // The header step creates the FIS row, so the highest ID is the document just started.
        String fis = tek("SELECT MAX(ID) FROM FIS");
        assertEquals("2", tek("SELECT FIS_TURU FROM FIS WHERE ID=" + fis));
        assertEquals("200001", tek("SELECT CARI FROM FIS WHERE ID=" + fis));

        satir(fd, "3*8690000000011");
        assertEquals("Kola 1 L", Ortam.yazi(fd.findViewById(R.id.lstFaturaDetay), 0, R.id.urunAdi));
        fd.kaydetClick(fd.findViewById(R.id.lstFaturaDetay));
        // Item id 3 of the save menu is the choice these tests use to save and send; GONDERILDI 2
        // and the server copy below follow from it.
        menuSec(3);

        // Kola: customer's price list 2 (27 incl. 20% VAT = 22.50 net), the customer's 2% document discount.
        assertEquals("3|22.5|100001", tek("SELECT SUM(MIKTAR_FIS)||'|'||FIYAT||'|'||STOK FROM FIS_DETAY WHERE FIS=" + fis));
        // Worked: 3 × 22.50 = 67.50; less 2% = 66.15; 20% VAT on that = 13.23; 66.15 + 13.23 =
        // 79.38.
        assertEquals("67.5|13.23|79.38|2", tek("SELECT SATIR_TOPLAM||'|'||KDV_TOPLAM||'|'||GENELTOPLAM||'|'||GONDERILDI FROM FIS WHERE ID=" + fis));
        assertEquals("79.38", tek("SELECT TUTAR FROM FINANS_DETAY WHERE FIS=" + fis));
        // The server copy is found by the document number, since the local ID is not used there.
        assertEquals("3", AktarServisCalistir.calistir("SELECT CAST(SUM(D.MIKTAR_FIS) AS INT) AS X FROM FIS F INNER JOIN FIS_DETAY D ON D.FIS=F.ID WHERE F.BELGENO='"
                + tek("SELECT BELGENO FROM FIS WHERE ID=" + fis) + "'"));
    }

    @Test
    public void koduYazilanCarininFiyatListesiVeSecilenVadeKaydedilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        FaturaDetay fd = ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        FaturaBaslik b = ac(FaturaBaslik.class, shadowOf(fd).getNextStartedActivityForResult().intent);
        secim(b.findViewById(R.id.SpFaturaTuru), b.getString(R.string.satisFaturasi));
        // Yıldız Bakkal by its code + Enter: its own price list 2, not the personnel's 1.
        AutoCompleteTextView cari = b.findViewById(R.id.cariList);
        cari.setText("M001");
        cari.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        secim(b.findViewById(R.id.SpVadeSecenekleri), "60 Gün");
        b.devamEtClick(null);
        Ortam.bekle();
        assertEquals("200001|2|3", tek("SELECT CARI||'|'||STOK_FIYAT_AD||'|'||VADE_SECENEKLERI FROM FIS WHERE ID=(SELECT MAX(ID) FROM FIS)"));
    }

    @Test
    public void belgeListedenAcilirVeSilinir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // The document is written straight into FIS with GONDERILDI 0, so only this test's row
        // reaches the list.
        SqliteData.execSQL("INSERT INTO FIS(FIS_TURU,LOKASYON,CARI,CARI_ADRES,CARI_PERSONEL,BELGENO,FIS_TARIHI,DOVIZ_AD,DOVIZ_KUR,SATIR_TOPLAM,KDV_TOPLAM,GENELTOPLAM,YUVARLAMA,TEFKIFAT_TOPLAM,FIS_ISKONTO_ORAN,ACIKLAMA,GONDERILDI,TEVKIF) VALUES(2,75920,200002,210002,200101,'A1','2026-01-02 10:00',1,1,50,10,60,0,0,'0','',0,0)");
        String fis = tek("SELECT MAX(ID) FROM FIS");
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        ListView l = liste.findViewById(R.id.lstFaturaList);
        // Tapping the row whose adapter id is the FIS ID opens it for a result, and the header
        // texts prove that the right row was loaded.
        tikla(l, Long.parseLong(fis));
        FaturaDetay fd = ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        assertEquals("Güneş Market", ((android.widget.TextView) fd.findViewById(R.id.firmaAdiTXT)).getText().toString());
        assertEquals("A1 / 2026-01-02 10:00", ((android.widget.TextView) fd.findViewById(R.id.BelgeNoTarih)).getText().toString());

        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, Long.parseLong(fis));
        // Item 1 of the long-press menu deletes: the row is gone from FIS, and the list is
        // refreshed to empty.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNull(tek("SELECT ID FROM FIS WHERE ID=" + fis));
        assertEquals(0, l.getCount());
    }

    @Test
    public void iadeAlinacakUrunlerIadeFisineEklenir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // Tools → general settings → the products taken back.
        ana.araclarClick(null);
        data.Araclar araclar = ac(data.Araclar.class, shadowOf(ana).getNextStartedActivity());
        araclar.genelAyarlarClick(null);
        data.MobilAyarlar ayarlar = ac(data.MobilAyarlar.class, shadowOf(araclar).getNextStartedActivityForResult().intent);
        ArrayList<android.view.View> giris = new ArrayList<>();
        // The settings row is found by its visible text, and its parent is clicked because that
        // row, not the label, takes the tap.
        ayarlar.getWindow().getDecorView().findViewsWithText(giris, "İade alınacak ürünler", android.view.View.FIND_VIEWS_WITH_TEXT);
        ((android.view.View) giris.get(0).getParent()).performClick();
        IadeAlinacakUrunler urunler = ac(IadeAlinacakUrunler.class, shadowOf(ayarlar).getNextStartedActivity());
        AutoCompleteTextView barkod = urunler.findViewById(R.id.urunBarkod);
        barkod.setText("8690000000059");
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Makarna 500 g", Ortam.yazi(urunler.findViewById(R.id.list), 0, android.R.id.text1));
        ana.fisClick(null);
        // The customer is passed as the "cari" extra, as a customer-started receipt would carry
        // it.
        Intent i = shadowOf(ana).getNextStartedActivity().putExtra("cari", "200001");
        FaturaIslemleri liste = ac(FaturaIslemleri.class, i);
        // Confirming the first dialog leads to the returns dialog, which lists the products set up
        // above.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        AlertDialog iadeler = ShadowAlertDialog.getLatestAlertDialog();
        ListView l = iadeler.findViewById(R.id.listView1);
        // The product row is tapped with its stock id 100003 as the item id.
        l.performItemClick(null, 0, 100003);
        AlertDialog miktar = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(miktar).getView()).setText("2");
        miktar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        iadeler.findViewById(R.id.kaydetBtn).performClick();
        Ortam.bekle();

        ShadowActivity.IntentForResult istek = shadowOf(liste).getNextStartedActivityForResult();
        FaturaDetaySatirHesap satir = ac(FaturaDetaySatirHesap.class, istek.intent);
        if (!satir.isFinishing()) satir.findViewById(R.id.kaydetBtn).performClick();
        Ortam.bekle();
        shadowOf(liste).receiveResult(istek.intent, shadowOf(satir).getResultCode(), shadowOf(satir).getResultIntent());

        String fis = tek("SELECT MAX(ID) FROM FIS");
        // FIS_TURU 12 is the document kind the returns flow is expected to create for customer
        // 200001.
        assertEquals("12|200001", tek("SELECT FIS_TURU||'|'||CARI FROM FIS WHERE ID=" + fis));
        assertEquals("2|100003", tek("SELECT SUM(MIKTAR_FIS)||'|'||STOK FROM FIS_DETAY WHERE FIS=" + fis));
        Intent belge = shadowOf(liste).getNextStartedActivity();
        assertEquals(FaturaDetay.class.getName(), belge.getComponent().getClassName());

        // Saved and sent: the goods taken back come into the van on the ERP.
        String vanStok = "SELECT CAST(MIKTAR AS INT) AS X FROM AS_STOK_MIKTAR_GENEL WHERE STOK=100003 AND LOKASYON=" + Genel.lokasyon;
        // Before sending, the server holds 50 of this stock at the van's location.
        assertEquals("50", new Datalayer().getString(vanStok, "X"));
        FaturaDetay fd = ac(FaturaDetay.class, belge);
        fd.kaydetClick(fd.findViewById(R.id.lstFaturaDetay));
        menuSec(3);
        // After sending, the server holds 52: the 50 already there plus the 2 returned.
        assertEquals("52", AktarServisCalistir.calistir(vanStok));
    }
}
