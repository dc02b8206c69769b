/*
 * Robolectric tests of invoice line entry on FaturaDetay. Each test opens a new invoice for a
 * customer through the invoice list, then drives the screens the detail screen starts for a
 * result: bundle, line calculation, bulk agreement and stock list. It hands each screen's result
 * back with receiveResult, then checks FIS_DETAY rows for the newest FIS id.
 * getNextStartedActivityForResult removes the intent it returns, so helpers and tests must take
 * started screens strictly in the order the app starts them. Skipping one would pair every later
 * screen with the wrong intent. satirHesap, adlaAra, uzunBas, supurge and seriNoyla are the shared
 * steps, and the header's customer decides which products and prices apply.
 */
package fatura;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import data.Sqlite;
import data.SqliteData;
import testortam.Ortam;

import static fatura.FaturaIsTest.ac;
import static fatura.FaturaIsTest.baslik;
import static fatura.FaturaIsTest.dokun;
import static fatura.FaturaIsTest.tek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoice lines: name search, bundles, edit and delete; agreement products in bulk. */
@RunWith(RobolectricTestRunner.class)
public class FaturaSatirTest {

    @After
    public void kapat() {
        // Runs after each test, whether it passed or failed.
        FaturaIsTest.ekranlariKapat();
    }

    /**
     * Main screen → invoice list → new invoice → header filled for the given customer; callers
     * read MAX(ID) from FIS right after to get this invoice's id.
     */
    private FaturaDetay yeniFatura(String cari) throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        FaturaDetay fd = ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        baslik(fd, cari);
        return fd;
    }

    /** The line screen the document asked for, with the quantity typed (null: as given) and saved. */
    public static void satirHesap(Activity belge, String miktar) {
        // Takes the next for-result intent of the document, so it must be called once for each
        // line screen the document started, in start order.
        ShadowActivity.IntentForResult istek = shadowOf(belge).getNextStartedActivityForResult();
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, istek.intent);
        // If the screen finished while being created, nothing is typed or saved and only its
        // result is passed on.
        if (!s.isFinishing()) {
            if (miktar != null) ((EditText) s.findViewById(R.id.miktarTxt)).setText(miktar);
            s.findViewById(R.id.kaydetBtn).performClick();
            Ortam.bekle();
            // A stock warning (more than the van holds) is answered yes.
            if (!s.isFinishing()) ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // receiveResult passes the screen's result code and intent to the document's
        // onActivityResult, as the platform would after the screen finishes.
        Ortam.bekle();
        shadowOf(belge).receiveResult(istek.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** Picks the name from the search box's suggestions (as the drop-down does). */
    private static void adlaAra(FaturaDetay fd, String ad) {
        Ortam.bekle();
        AutoCompleteTextView ara = fd.findViewById(R.id.urunBarkod);
        // A ListView over the box's own adapter gives position access and a parent view for the
        // item-click listener; a name matching several suggestions is clicked once per match.
        ListView oneriler = new ListView(fd);
        oneriler.setAdapter(ara.getAdapter());
        for (int i = 0; i < oneriler.getCount(); i++)
            if (ad.equals(oneriler.getItemAtPosition(i))) ara.getOnItemClickListener().onItemClick(oneriler, null, i, i);
    }

    /**
     * Long-clicks every row whose stock id matches, then picks menu item secenek; the tests use 0
     * to open the row's line screen again and 1 to delete the row.
     */
    private static void uzunBas(FaturaDetay fd, String stok, int secenek) {
        ListView l = fd.findViewById(R.id.lstFaturaDetay);
        for (int i = 0; i < l.getCount(); i++)
            if (stok.equals(String.valueOf(((FaturaTanimlar) l.getItemAtPosition(i)).getStok())))
                fd.onItemLongClick(l, null, i, ((FaturaTanimlar) l.getItemAtPosition(i)).getId());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(secenek);
        Ortam.bekle();
    }

    @Test
    public void adlaBulunanUrunBirlikteSatilanlarlaEklenirDuzenlenirSilinir() throws Exception {
        FaturaDetay fd = yeniFatura("Deniz Şarküteri");
        // Read right after the header is set, so the highest FIS id is this invoice.
        String fis = tek("SELECT MAX(ID) FROM FIS");
        adlaAra(fd, "Elektrikli Süpürge");

        // The bundle screen: 2 vacuum cleaners, the detergent sold with each.
        ShadowActivity.IntentForResult istek = shadowOf(fd).getNextStartedActivityForResult();
        BirlikteSatilanUrunler b = ac(BirlikteSatilanUrunler.class, istek.intent);
        ListView birlikte = b.findViewById(R.id.lstBirlikteSatilanlar);
        assertEquals("Bulaşık Deterjanı 750 ml", Ortam.yazi(birlikte, 0, R.id.ad));
        // Ticks the detergent, the first row, before the quantity is typed and saved.
        birlikte.getChildAt(0).findViewById(R.id.chkSecili).performClick();
        ((EditText) b.findViewById(R.id.miktarTxt)).setText("2");
        b.kaydetClick(null);
        shadowOf(fd).receiveResult(istek.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        // The vacuum cleaner needs 2 serial numbers on hand in the van before the line is written.
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        // Copies every on-hand serial row into Utils.Genel.lokasyon, so the cleaner's serials are
        // found at the current location; the table then holds each serial twice.
        sqlite.getDtb().execSQL("INSERT INTO ELDEKI_SERI_NOLAR(LOKASYON,SERI_NO,STOK) SELECT ?,SERI_NO,STOK FROM ELDEKI_SERI_NOLAR", new Object[]{Utils.Genel.lokasyon});
        sqlite.disconnect();
        // The first line screen is the vacuum cleaner's; the detergent's follows and is taken by
        // satirHesap below.
        ShadowActivity.IntentForResult supurge = shadowOf(fd).getNextStartedActivityForResult();
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, supurge.intent);
        s.findViewById(R.id.kaydetBtn).performClick();
        android.app.Dialog seri = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // One serial per unit: quantity 2 needs SN-0001 and SN-0002 before onaylaBtn.
        for (String no : new String[]{"SN-0001", "SN-0002"}) {
            ((EditText) seri.findViewById(R.id.serinoEdt)).setText(no);
            seri.findViewById(R.id.seriNoEkleBtn).performClick();
        }
        seri.findViewById(R.id.onaylaBtn).performClick();
        Ortam.bekle();
        shadowOf(fd).receiveResult(supurge.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        satirHesap(fd, null);
        // The ordered subquery makes one "stock:sum" per stock; 2 detergents (100005) and 2
        // cleaners (100006) give "100005:2|100006:2".
        assertEquals("100005:2|100006:2", tek("SELECT GROUP_CONCAT(S, '|') FROM (SELECT STOK||':'||SUM(MIKTAR_FIS) AS S FROM FIS_DETAY WHERE FIS=" + fis + " GROUP BY STOK ORDER BY STOK)"));

        // Menu item 0 reopens the detergent's line; satirHesap types 5, and the sum shows the line
        // was replaced, not added to (5, not 7).
        uzunBas(fd, "100005", 0);
        satirHesap(fd, "5");
        assertEquals("5", tek("SELECT SUM(MIKTAR_FIS) FROM FIS_DETAY WHERE STOK=100005 AND FIS=" + fis));
        // Menu item 1 deletes the cleaner's line, leaving only 100005.
        uzunBas(fd, "100006", 1);
        assertEquals("100005", tek("SELECT GROUP_CONCAT(STOK) FROM FIS_DETAY WHERE FIS=" + fis));
    }

    @Test
    public void anlasmaUrunleriTopluAlinirAnlasmaFiyatiyla() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // Setting 18 is switched on before the invoice opens; after the header, the next screen
        // started is the bulk agreement screen.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=18");
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        FaturaDetay fd = ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        baslik(fd, "Güneş Market");
        String fis = tek("SELECT MAX(ID) FROM FIS");

        ShadowActivity.IntentForResult istek = shadowOf(fd).getNextStartedActivityForResult();
        CariAnlasmaTopluAl toplu = ac(CariAnlasmaTopluAl.class, istek.intent);
        ListView l = toplu.findViewById(R.id.listView1);
        // Exactly one agreement product for this customer.
        assertEquals(1, l.getCount());
        l.performItemClick(null, 0, 0);
        AlertDialog miktar = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(miktar).getView()).setText("4");
        miktar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // The row shows the quantity as a double, so 4 reads "4.0".
        assertEquals("4.0", Ortam.yazi(l, 0, R.id.MIKTAR));
        toplu.kaydetClick(null);
        shadowOf(fd).receiveResult(istek.intent, shadowOf(toplu).getResultCode(), shadowOf(toplu).getResultIntent());
        // The bulk screen's product then gets its own line screen, saved unchanged.
        satirHesap(fd, null);
        // Kola at the agreement's 24 (the price list gives 22.50), the 4 typed on the bulk screen.
        assertEquals("100001|4|24", tek("SELECT STOK||'|'||MIKTAR_FIS||'|'||FIYAT FROM FIS_DETAY WHERE FIS=" + fis));
    }

    @Test
    public void anlasmaMiktarinaYalnizNoktaYazilinceMiktarDegismez() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // Same setup as above, but no line is saved; only the bulk screen's row is checked.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=18");
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        FaturaDetay fd = ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        baslik(fd, "Güneş Market");
        CariAnlasmaTopluAl toplu = ac(CariAnlasmaTopluAl.class, shadowOf(fd).getNextStartedActivityForResult().intent);
        ListView l = toplu.findViewById(R.id.listView1);
        l.performItemClick(null, 0, 0);
        AlertDialog miktar = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(miktar).getView()).setText(".");
        miktar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // The row keeps its starting quantity, shown as "0.0".
        assertEquals("0.0", Ortam.yazi(l, 0, R.id.MIKTAR));
    }

    @Test
    public void cokluSecimleSepettekiUrunlerEklenir() throws Exception {
        FaturaDetay fd = yeniFatura("Deniz Şarküteri");
        String fis = tek("SELECT MAX(ID) FROM FIS");
        // Setting 91 on, so the stock list shows the price field used below.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=91");
        fd.cokluSecimClick(null);
        ShadowActivity.IntentForResult istek = shadowOf(fd).getNextStartedActivityForResult();
        stok.StokIslemleri stoklar = ac(stok.StokIslemleri.class, istek.intent);
        // Picks stock 100003; the two increments give the quantity 2 checked at the end.
        FaturaIsTest.tikla(stoklar.findViewById(R.id.lstStokList), 100003);
        stoklar.arttirClick(null);
        stoklar.arttirClick(null);
        // The price menu (setting 91): the picked product's price typed and saved.
        stoklar.findViewById(R.id.fiyatTxt).performClick();
        AlertDialog fiyat = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) fiyat.findViewById(R.id.fiyatTxt)).setText("30");
        dokun(fiyat.findViewById(R.id.kaydet));
        // The field's label shows the typed price with two decimals under "Fiyat".
        assertEquals("Fiyat\n30.00", ((android.widget.TextView) stoklar.findViewById(R.id.fiyatTxt)).getText().toString());
        stoklar.stokEkleClick(null);
        shadowOf(fd).receiveResult(istek.intent, shadowOf(stoklar).getResultCode(), shadowOf(stoklar).getResultIntent());
        satirHesap(fd, null);
        // Only stock and quantity are checked here, not the typed price.
        assertEquals("100003|2", tek("SELECT STOK||'|'||MIKTAR_FIS FROM FIS_DETAY WHERE FIS=" + fis));
    }

    /** "1*" and a case barcode: the case-contents dialog, then a line of what the case holds (12 Kola 1 L). */
    @Test
    public void koliBarkoduIcindekilerleEklenir() throws Exception {
        FaturaDetay fd = yeniFatura("Deniz Şarküteri");
        String fis = tek("SELECT MAX(ID) FROM FIS");
        AutoCompleteTextView barkod = fd.findViewById(R.id.urunBarkod);
        barkod.setText("1*8690000000028");
        // Enter on the barcode box starts the lookup, as a scanner's Enter would.
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
        // The case count dialog (1 case); its button's click runs on the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        satirHesap(fd, null);
        // The line holds 12 of stock 100001 under the single-unit barcode 8690000000011, not the
        // case barcode typed.
        assertEquals("100001|12|8690000000011", tek("SELECT STOK||'|'||MIKTAR_FIS||'|'||BARKOD FROM FIS_DETAY WHERE FIS=" + fis));
    }

    @Test
    public void asortiliUrunRenkBedenSatirlarindanEklenir() throws Exception {
        FaturaDetay fd = yeniFatura("Deniz Şarküteri");
        String fis = tek("SELECT MAX(ID) FROM FIS");
        // The detergent's barcode carries colour, size and drop: the stock as an assortment (kind 5).
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        // Stock kind 5 is written straight to the local database before the name search.
        sqlite.getDtb().execSQL("UPDATE STOK SET STOK_CINSI=5 WHERE ID=100005");
        sqlite.disconnect();
        adlaAra(fd, "Bulaşık Deterjanı 750 ml");
        ShadowActivity.IntentForResult istek = shadowOf(fd).getNextStartedActivityForResult();
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, istek.intent);
        // Creating the line screen shows the assortment dialog, whose view is a ListView of
        // colour/size rows.
        AlertDialog asorti = ShadowAlertDialog.getLatestAlertDialog();
        ListView l = (ListView) shadowOf(asorti).getView();
        // The row starts at the barcode's quantity (1); one more.
        assertEquals("1", Ortam.yazi(l, 0, R.id.MIKTAR));
        dokun(l.getChildAt(0).findViewById(R.id.sepeteEkleBtn));
        assertEquals("2", Ortam.yazi(l, 0, R.id.MIKTAR));
        asorti.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        shadowOf(fd).receiveResult(istek.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        satirHesap(fd, null);
        // Two of the detergent, under barcode 8690000000073.
        assertEquals("100005|2|8690000000073", tek("SELECT STOK||'|'||MIKTAR_FIS||'|'||BARKOD FROM FIS_DETAY WHERE FIS=" + fis));
    }

    /** The vacuum cleaner (serial numbers) by its barcode: its bundle screen saved (1, the detergent ticked or not), then its line screen. */
    private static ShadowActivity.IntentForResult supurge(FaturaDetay fd, boolean deterjanla) {
        AutoCompleteTextView barkod = fd.findViewById(R.id.urunBarkod);
        barkod.setText("8690000000080");
        barkod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowActivity.IntentForResult istek = shadowOf(fd).getNextStartedActivityForResult();
        BirlikteSatilanUrunler b = ac(BirlikteSatilanUrunler.class, istek.intent);
        // The <ListView> type witness lets getChildAt be chained on the result of findViewById.
        if (deterjanla) b.<ListView>findViewById(R.id.lstBirlikteSatilanlar).getChildAt(0).findViewById(R.id.chkSecili).performClick();
        ((EditText) b.findViewById(R.id.miktarTxt)).setText("1");
        // Quantity 1, so one serial is enough on the line screen.
        b.kaydetClick(null);
        shadowOf(fd).receiveResult(istek.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        // The cleaner's line screen, which the caller must open and save.
        return shadowOf(fd).getNextStartedActivityForResult();
    }

    /** Save on a line screen of a serial-numbered item, the serial typed in and confirmed. */
    private static void seriNoyla(FaturaDetaySatirHesap s, String no) {
        // One serial only, which suits quantity 1.
        s.findViewById(R.id.kaydetBtn).performClick();
        android.app.Dialog seri = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) seri.findViewById(R.id.serinoEdt)).setText(no);
        seri.findViewById(R.id.seriNoEkleBtn).performClick();
        seri.findViewById(R.id.onaylaBtn).performClick();
        Ortam.bekle();
    }

    @Test
    public void seriNoluUrundeSifirMiktarReddedilinceKaydetYenidenBasilabilir() throws Exception {
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, supurge(yeniFatura("Deniz Şarküteri"), false).intent);
        ((EditText) s.findViewById(R.id.miktarTxt)).setText("0");
        s.findViewById(R.id.kaydetBtn).performClick();
        // The save button must still be enabled after the refusal, so the user can correct the
        // quantity and save again.
        assertTrue(s.findViewById(R.id.kaydetBtn).isEnabled());
    }

    @Test
    public void miktarBosykenKdvDegisinceKdvDahilFiyatHesaplanir() throws Exception {
        FaturaDetay fd = yeniFatura("Deniz Şarküteri");
        AutoCompleteTextView b = fd.findViewById(R.id.urunBarkod);
        b.setText("8690000000011");
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, shadowOf(fd).getNextStartedActivityForResult().intent);
        // The line screen opens with an empty quantity.
        assertEquals("", ((EditText) s.findViewById(R.id.miktarTxt)).getText().toString());
        EditText kdv = s.findViewById(R.id.kdvoranTxt);
        // The VAT field is focused before its text changes, as when a user types into it.
        kdv.requestFocus();
        kdv.setText("10");
        // Kola at 25 net: 27.50 with 10% VAT.
        assertEquals("27.50", ((EditText) s.findViewById(R.id.dahilfiyatTXT)).getText().toString());
    }

    @Test
    public void seriNoluSatirDuzenlenirkenSeriGirisiIptalEdilinceSatirKalir() throws Exception {
        FaturaDetay fd = yeniFatura("Deniz Şarküteri");
        String fis = tek("SELECT MAX(ID) FROM FIS");
        // Serials copied into the current location, as in the first test, so SN-0001 can be found.
        SqliteData.execSQL("INSERT INTO ELDEKI_SERI_NOLAR(LOKASYON,SERI_NO,STOK) SELECT " + Utils.Genel.lokasyon + ",SERI_NO,STOK FROM ELDEKI_SERI_NOLAR");
        ShadowActivity.IntentForResult istek = supurge(fd, false);
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, istek.intent);
        seriNoyla(s, "SN-0001");
        shadowOf(fd).receiveResult(istek.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // The LEFT JOIN counts serial rows per line, so "100006|1|1" means stock, quantity and one
        // serial.
        String satir = "SELECT D.STOK||'|'||D.MIKTAR_FIS||'|'||COUNT(G.ID) FROM FIS_DETAY D LEFT JOIN GECICI_SERINO G ON G.FIS_DETAY=D.ID WHERE D.FIS=" + fis;
        assertEquals("100006|1|1", tek(satir));

        // The line opened for editing and saved, then its serial entry cancelled: the line stays with its serial.
        uzunBas(fd, "100006", 0);
        FaturaDetaySatirHesap d = ac(FaturaDetaySatirHesap.class, shadowOf(fd).getNextStartedActivityForResult().intent);
        // Save on the reopened line shows the serial dialog; cikisBtn leaves it and the following
        // yes confirms leaving.
        d.findViewById(R.id.kaydetBtn).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cikisBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // Cancelling the serial entry on an edit must not drop the line or its serial.
        assertEquals("100006|1|1", tek(satir));
    }

    @Test
    public void seriNoSatirinSecilenLokasyonundaAranir() throws Exception {
        FaturaDetay fd = yeniFatura("Deniz Şarküteri");
        String fis = tek("SELECT MAX(ID) FROM FIS");
        // A shelf under the van that holds the vacuum cleaner's serial SN-0001.
        SqliteData.execSQL("INSERT INTO LOKASYON(ID,USTID,AD,AKTIF) VALUES(75930," + Utils.Genel.lokasyon + ",'Araç Rafı',1)");
        SqliteData.execSQL("INSERT INTO ELDEKI_SERI_NOLAR(LOKASYON,SERI_NO,STOK) VALUES(75930,'SN-0001',100006)");
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, supurge(fd, false).intent);
        // The shelf is chosen before saving, so the serial is looked up at 75930.
        FaturaIsTest.secim(s.findViewById(R.id.lokasyon), "Araç Rafı");
        seriNoyla(s, "SN-0001");
        // The saved line carries the chosen location and the serial in GECICI_SERINO.
        assertEquals("75930|SN-0001", tek("SELECT D.LOKASYON||'|'||G.SERINO FROM FIS_DETAY D INNER JOIN GECICI_SERINO G ON G.FIS_DETAY=D.ID WHERE D.FIS=" + fis));
    }

    @Test
    public void birlikteSatilanBarkodsuzUrununBarkoduSecilerekEklenir() throws Exception {
        FaturaDetay fd = yeniFatura("Deniz Şarküteri");
        String fis = tek("SELECT MAX(ID) FROM FIS");
        // The detergent sold with the vacuum cleaner is given by stock only, and it has a second active barcode.
        SqliteData.execSQL("UPDATE STOK_BIRLIKTE_SATILANLAR SET BARKOD=''");
        // Adds a second active barcode on unit 110007.
        SqliteData.execSQL("INSERT INTO STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD,MIKTAR,AD,AKTIF) VALUES(120010,110007,'8690000000097',1,'',1)");
        SqliteData.execSQL("INSERT INTO ELDEKI_SERI_NOLAR(LOKASYON,SERI_NO,STOK) SELECT " + Utils.Genel.lokasyon + ",SERI_NO,STOK FROM ELDEKI_SERI_NOLAR");
        ShadowActivity.IntentForResult istek = supurge(fd, true);
        FaturaDetaySatirHesap s = ac(FaturaDetaySatirHesap.class, istek.intent);
        seriNoyla(s, "SN-0001");
        shadowOf(fd).receiveResult(istek.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());

        // The detergent's line screen asks which of its barcodes; the second one is added.
        ac(FaturaDetaySatirHesap.class, shadowOf(fd).getNextStartedActivityForResult().intent);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ortam.bekle();
        // One detergent, on the barcode picked from the list.
        assertEquals("1|8690000000097", tek("SELECT MIKTAR_FIS||'|'||BARKOD FROM FIS_DETAY WHERE STOK=100005 AND FIS=" + fis));
    }
}
