/*
 * Opens the reports menu and its report screens under Robolectric and checks the rows they draw.
 * gosterilen and metin turn a list into text from the views the list has laid out, so they see
 * only drawn rows. Each row becomes its TextViews' texts, taken depth first, each followed by '|',
 * with a newline after each row. Tests seed the local store through SqliteData or the server
 * database through erpsunucu.Veritabani. They then build the activity and call Ortam.bekle, so
 * loading has finished before any list is read. Some tests set static fields of Genel that the
 * screens read.
 */
package raporlar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;

import Utils.Genel;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports menu: every entry opens its report, which loads from the local data or the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RaporlarTest {

    private static ListView liste(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The texts of the rows the list shows on screen: none when it is squeezed to 0 px or a row can't be drawn. */
    public static String gosterilen(ListView l) {
        StringBuilder b = new StringBuilder();
        // getChildCount counts laid-out child views, not adapter items, so the result depends on
        // the screen's size; a list of 0 px height gives an empty string.
        for (int i = 0; i < l.getChildCount(); i++) b.append(metin(l.getChildAt(i))).append('\n');
        return b.toString();
    }

    private static String metin(View v) {
        // A TextView ends the walk with its text and a '|'. A row holding the texts ICE001 and
        // Kola 1 L gives "ICE001|Kola 1 L|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is neither a TextView nor
        // a ViewGroup adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(metin(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * The qualifier fixes a 360 by 640 dp screen, so the number of menu rows drawn is fixed as
     * well.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void herGirisRaporunuAcar() throws Exception {
        MainActivity main = Ortam.girisYap();
        // Today's delivery note of the van (local), and the route whose customers' cheques are listed.
        SqliteData.execSQL("INSERT INTO FIS(FIS_TURU,CARI,FIS_TARIHI,GENELTOPLAM) VALUES(6,200001,'" + Genel.gununTarihi() + " 10:00',60)");
        // One line of 2 at 25 net and 30 gross gives 50 and 60; the detail screen must later show
        // "2.00 X 30.00 = 60.00".
        SqliteData.execSQL("INSERT INTO FIS_DETAY(FIS,STOK,STOK_BIRIM,MIKTAR_FIS,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR) VALUES((SELECT MAX(ID) FROM FIS),100001,1,2,25,30,50,60)");
        // The route is set before the menu opens so the reports read it; the test puts 0 back at
        // its end.
        Genel.calisilanRoot = 400001L;
        main.raporlarClick(null);
        Raporlar r = Robolectric.buildActivity(Raporlar.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        ListView menu = liste(r, R.id.islemlerGrd);
        // All nine reports are drawn on a phone's screen.
        assertEquals(9, menu.getChildCount());
        // The last two drawn rows, in screen order, must be these two entries.
        assertTrue(gosterilen(menu).endsWith("Günlük irsaliye raporu|\nAraç stoğundan irsaliye oluştur|\n"));
        // Per entry code: the report's list and a text of a row it shows.
        int[] listeler = {0, 0, 0, R.id.lstSiparisler, R.id.lstPlasiyer, 0, R.id.cariBakiyeLst, R.id.lstOdenmemisler, R.id.lstGunlukIrsaliyeRaporu};
        String[] satirlar = {null, null, null, "ICE001|Kola 1 L|ADET|12.00|", "GID001|Makarna 500 g|50.00|250.00|", null, "M001|Yıldız Bakkal|0.00|", "Güneş Market|Güneş Market|", "Yıldız Bakkal|60.00|"};
        for (int i = 0; i < menu.getCount(); i++) {
            // The item id is the entry code, which then indexes both nine-slot arrays.
            int kod = (int) menu.getItemIdAtPosition(i);
            menu.performItemClick(null, i, kod);
            // Each click's intent is taken off the queue, so the next getNextStartedActivity sees
            // only the following entry's screen.
            Intent acilan = shadowOf(r).getNextStartedActivity();
            // Code 9 is skipped before any array is indexed, as the arrays hold only codes 0 to 8.
            if (kod == 9) continue;
            // The activity class is loaded by the name in the intent, so each entry's own screen
            // is built from its own intent.
            Activity a = (Activity) Robolectric.buildActivity(Class.forName(acilan.getComponent().getClassName()).asSubclass(Activity.class), acilan).setup().get();
            Ortam.bekle();
            // The class name is the failure message, so a screen that closes itself is named.
            assertFalse(acilan.getComponent().getClassName(), a.isFinishing());
            if (satirlar[kod] == null) continue;
            ListView l = liste(a, listeler[kod]);
            // The message puts the code in front of the drawn text, to show which report lacked
            // its row.
            assertTrue(kod + gosterilen(l), gosterilen(l).contains(satirlar[kod]));
            if (kod == 8) {
                // Tapping the first drawn row of the daily delivery note report starts its detail
                // screen.
                l.performItemClick(l.getChildAt(0), 0, l.getItemIdAtPosition(0));
                GunlukIrsaliyeRaporuDetay d = Robolectric.buildActivity(GunlukIrsaliyeRaporuDetay.class, shadowOf(a).getNextStartedActivity()).setup().get();
                Ortam.bekle();
                // The detail list must draw exactly one row, the seeded line.
                assertEquals("Kola 1 L|2.00 X 30.00 = 60.00|\n", gosterilen(liste(d, R.id.lstGunlukIrsaliyeRaporuDetay)));
            }
        }
        Genel.calisilanRoot = 0L;
    }

    @Test
    public void tuccarPlasiyerToplamSatiriMasrafiGosterir() throws Exception {
        MainActivity main = Ortam.girisYap();
        // try-with-resources closes the statement and the connection before the activity loads.
        try (Connection s = erpsunucu.Veritabani.ac(Ortam.VERITABANI); Statement st = s.createStatement()) {
            st.execute("INSERT INTO FINANS_DETAY(ID,FINANS,FINANS_ISLEM_TURU,KART_BORCLU,TUTAR,DOVIZ_AD,KUR,ISLEM_TARIHI,FK_PERSONEL) "
                    + "VALUES (690101,600006,3,300001,40,1,1,CURRENT_DATE," + Genel.cariPersonel + ")");
        }
        TuccarPlasiyer t = Robolectric.buildActivity(TuccarPlasiyer.class, new Intent(main, TuccarPlasiyer.class)).setup().get();
        Ortam.bekle();
        ListView l = liste(t, R.id.lstPlasiyer);
        // The last adapter item is the totals row, and its id is 1.
        TuccarPlasiyerRaporuTanimlar ozet = (TuccarPlasiyerRaporuTanimlar) l.getItemAtPosition(l.getCount() - 1);
        assertEquals(1, ozet.getId());
        // getChildAt at the last adapter position assumes every row is drawn, so the child index
        // equals the adapter position.
        TextView masraf = l.getChildAt(l.getCount() - 1).findViewById(R.id.masraftoplami);
        assertEquals(Genel.Formatla(new BigDecimal("40")), masraf.getText().toString());
    }

    @Test
    public void tuccarPlasiyerIdsiBirOlanStokSatirOlarakGosterilir() throws Exception {
        MainActivity main = Ortam.girisYap();
        try (Connection s = erpsunucu.Veritabani.ac(Ortam.VERITABANI); Statement st = s.createStatement()) {
            st.execute("INSERT INTO STOK(ID,KOD,AD) VALUES (1,'AAA001','Çay 500 g')");
            st.execute("INSERT INTO FIS_DETAY(ID,FIS,FIS_TURU,STOK,MIKTAR_FIS,TUTAR) VALUES (690201,500004,2,1,2,80)");
        }
        TuccarPlasiyer t = Robolectric.buildActivity(TuccarPlasiyer.class, new Intent(main, TuccarPlasiyer.class)).setup().get();
        Ortam.bekle();
        ListView l = liste(t, R.id.lstPlasiyer);
        assertEquals("AAA001 Çay 500 g", Ortam.yazi(l, 1, R.id.kod) + " " + Ortam.yazi(l, 1, R.id.ad));
    }

    /** Whether some item of the list's adapter fits. */
    private static boolean var(ListView l, java.util.function.Predicate<Object> p) {
        // Unlike gosterilen, this walks the adapter's items, so rows off screen count too.
        for (int i = 0; i < l.getCount(); i++) if (p.test(l.getItemAtPosition(i))) return true;
        return false;
    }

    @Test
    public void aractaYapilipGonderilenBelgelerRaporlardaGorunur() throws Exception {
        MainActivity main = Ortam.girisYap();
        // A sales invoice of 3 Kola and an order of 4 Makarna made on the van, then uploaded.
        main.faturaClick(null);
        fatura.FaturaIslemleri fl = fatura.FaturaIsTest.ac(fatura.FaturaIslemleri.class, shadowOf(main).getNextStartedActivity());
        fl.yeniFaturaClick(null);
        fatura.FaturaDetay fd = fatura.FaturaIsTest.ac(fatura.FaturaDetay.class, shadowOf(fl).getNextStartedActivityForResult().intent);
        fatura.FaturaIsTest.baslik(fd, "Yıldız Bakkal");
        fatura.FaturaIsTest.satir(fd, "3*8690000000011");
        fd.kaydetClick(fd.findViewById(R.id.lstFaturaDetay));
        // Picks entry 3 of the menu the invoice screen shows after saving.
        fatura.FaturaIsTest.menuSec(3);
        main.siparisClick(null);
        siparis.SiparisIslemleri sl = fatura.FaturaIsTest.ac(siparis.SiparisIslemleri.class, shadowOf(main).getNextStartedActivity());
        sl.yeniSiparisClick(null);
        siparis.SiparisDetay sd = fatura.FaturaIsTest.ac(siparis.SiparisDetay.class, shadowOf(sl).getNextStartedActivityForResult().intent);
        String sipId = siparis.SiparisIsTest.baslik(sd, 2, 200001);
        siparis.SiparisIsTest.satir(sd, "4", "0");
        sd.kaydetClick(null);
        // Item 1 of the dialog shown after the order is saved; Ortam.bekle waits for the upload it
        // starts.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Ortam.bekle();
        String belgeNo = fatura.FaturaIsTest.tek("SELECT BELGENO FROM SIPARIS WHERE ID=" + sipId);
        // The server holds exactly one order with this number, so the upload happened once.
        assertEquals("1", com.sytavex.araclasatis.AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM SIPARIS WHERE BELGENO='" + belgeNo + "'"));
        // The invoice and order screens are closed before the report screens are built.
        fatura.FaturaIsTest.ekranlariKapat();

        // Pending orders and received order lines show the order; the salesperson's sales count the
        // invoice's Kola with the 24 of the seed's invoice of five days ago.
        PlasiyerinBekleyenSiparisleri b = Robolectric.buildActivity(PlasiyerinBekleyenSiparisleri.class, new Intent(main, PlasiyerinBekleyenSiparisleri.class)).setup().get();
        Ortam.bekle();
        assertTrue(var(liste(b, R.id.lstBekleyenler), o -> belgeNo.equals(((cari.CariBekleyenler) o).getBelgeNo())));
        AlinanSiparisKalemleri k = Robolectric.buildActivity(AlinanSiparisKalemleri.class, new Intent(main, AlinanSiparisKalemleri.class)).setup().get();
        Ortam.bekle();
        assertTrue(var(liste(k, R.id.lstSiparisler), o -> belgeNo.equals(((AlinanSiparisKalemleriTanimlari) o).getBelgeNo())));
        TuccarPlasiyer t = Robolectric.buildActivity(TuccarPlasiyer.class, new Intent(main, TuccarPlasiyer.class)).setup().get();
        Ortam.bekle();
        // compareTo is used because BigDecimal equals would also compare scale; 3 from the new
        // invoice plus 24 from the seed gives 27.
        assertTrue(var(liste(t, R.id.lstPlasiyer), o -> "ICE001".equals(((TuccarPlasiyerRaporuTanimlar) o).getKod())
                && ((TuccarPlasiyerRaporuTanimlar) o).getMiktar().compareTo(new BigDecimal("27")) == 0));
    }

    @Test
    public void gunlukIslemlerYazdirilir() throws Exception {
        MainActivity main = Ortam.girisYap();
        // Genel.sayac and Genel.isGuncellemeMi are set before the customer screens open, because
        // those screens read them.
        Genel.sayac = 1;
        Genel.isGuncellemeMi = false;
        main.cariClick(null);
        cari.CariIslemleri c = Robolectric.buildActivity(cari.CariIslemleri.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        zaldenix.Zaldenix z = Robolectric.buildActivity(zaldenix.Zaldenix.class, cari.CariIslemleriTest.menu(c, "Yıldız", 0)).setup().visible().get();
        Ortam.bekle();
        android.widget.Spinner tur = z.findViewById(R.id.finansIslemTuru);
        for (int i = 0; i < tur.getCount(); i++)
            if (((zaldenix.FinansIslemTuru) tur.getItemAtPosition(i)).getId() == 1) tur.setSelection(i);
        Ortam.bekle();
        ((android.widget.EditText) z.findViewById(R.id.tutarTxt)).setText("150");
        z.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        main.raporlarClick(null);
        Raporlar r = Robolectric.buildActivity(Raporlar.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView menu = liste(r, R.id.islemlerGrd);
        for (int i = 0; i < menu.getCount(); i++)
            if (menu.getItemIdAtPosition(i) == 1) menu.performItemClick(null, i, 1);
        GunlukIslemler g = Robolectric.buildActivity(GunlukIslemler.class, shadowOf(r).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        String satirlar = gosterilen(liste(g, R.id.lstHareketler));
        // The drawn text must contain both the type's row and the row with the till, customer and
        // amount.
        assertTrue(satirlar, satirlar.contains("Nakit zaldenix|\n") && satirlar.contains("|Kasa|Araç Kasası|Cari adı|Yıldız Bakkal|150.00|"));
        // The report hands its rows to the print screen through static fields of Genel, which are
        // checked below.
        g.yazdir(null);
        // The print screen gets the rows and the range through Genel (its layout needs a design of group 6).
        assertEquals(calvoTro.YazdirmaIslemleri.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, (int) Genel.islemTuru);
        boolean var = false;
        // The |= keeps any match across all rows; getTutar() is compared with == as a number.
        for (GunlukIslemlerTanimlar t : Genel.gunlukIslemler)
            var |= "Yıldız Bakkal".equals(t.getKartBorclu()) && t.getTutar() == 150;
        assertTrue(var);
    }
}
