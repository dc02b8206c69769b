/*
 * Tests the customer statement screen in two modes chosen by the menu entry. Entry 6 loads the
 * statement with per-document detail lines after a start date is picked. Entry 7 reads the
 * OFFLINE_CARI_EXTRE table plus a local FIS that has not been sent. The helper satir picks rows by
 * row type from the list adapter. Amounts are compared with compareTo so that BigDecimal scale
 * plays no part.
 */
package cari;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.LocalDate;

import Utils.Enums;
import Utils.Genel;
import calvoTro.YazdirmaIslemleri;
import data.SqliteData;
import testortam.Ortam;

import com.sytavex.araclasatis.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Statement: online from AS_CARI_HESAP_EKSTRESI, offline with unsent local documents on top. */
@RunWith(RobolectricTestRunner.class)
public class CariExtreTest {

    /**
     * Returns the zero-based kacinci-th row of type tur, or null when there is none. The
     * post-decrement counts down only on matching rows: with kacinci 1, the first match tests 1
     * and leaves 0, and the second match tests 0 and is returned.
     */
    private static CariExtreTanimlar satir(CariExtre e, int tur, int kacinci) {
        ListView l = e.findViewById(R.id.lstExtre);
        for (int i = 0; i < l.getCount(); i++) {
            CariExtreTanimlar t = (CariExtreTanimlar) l.getItemAtPosition(i);
            if (t.getSatirTuru() == tur && kacinci-- == 0) return t;
        }
        return null;
    }

    @Test
    public void onlineEkstreYuruyenBakiyeyleGelir() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        // The detailed statement (setting 153, menu entry 6): a document's row also shows its lines.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=153");
        CariExtre e = Robolectric.buildActivity(CariExtre.class, CariIslemleriTest.menu(c, "Yıldız", 6)).setup().get();
        Ortam.bekle();
        // Tapping the start date opens a DatePickerDialog; it is set 60 days back and confirmed,
        // and the statement reloads for that range.
        e.findViewById(R.id.tarih1Txt).performClick();
        DatePickerDialog gun = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate bas = LocalDate.now().minusDays(60);
        // DatePicker months are zero-based, so a LocalDate month of 3 is passed as 2.
        gun.updateDate(bas.getYear(), bas.getMonthValue() - 1, bas.getDayOfMonth());
        gun.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // compareTo is used instead of equals, because equals also compares scale, so 1017 and
        // 1017.00 would differ.
        assertEquals(0, new BigDecimal("1017").compareTo(satir(e, Enums.hareket, 0).getBakiye()));
        assertEquals(0, new BigDecimal("300").compareTo(satir(e, Enums.hareket, 1).getAlacak()));
        // The balance runs down the rows: 1017 on the first movement, minus the second movement's
        // credit of 300, gives 717.
        assertEquals(0, new BigDecimal("717").compareTo(satir(e, Enums.hareket, 1).getBakiye()));
        // The shown rows: the currency header, then the first movement.
        ListView l = e.findViewById(R.id.lstExtre);
        assertEquals(e.getString(R.string.bakiye) + " : " + Genel.Formatla(new BigDecimal("1017")), Ortam.yazi(l, 1, R.id.bakiyeTXT));
        // getChildAt(1) is the second view on screen, which is position 1 only while the list is
        // scrolled to its top.
        LinearLayout detay = l.getChildAt(1).findViewById(R.id.detaysatir);
        assertEquals("Makarna 500 g", ((TextView) detay.getChildAt(detay.getChildCount() - 1).findViewById(R.id.AD)).getText().toString());
        // Share menu, print: the print screen gets the statement through Genel.
        e.paylasClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(YazdirmaIslemleri.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        // The field is read after the print screen was started, so it must already have been set
        // before startActivity.
        assertEquals(7, (int) Genel.islemTuru);
    }

    @Test
    public void offlineEkstredeGonderilmemisSatisBorcaYazilirBakiyeyiArtirir() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        // One offline statement row: a debt of 500 in TL with a balance of 500.
        SqliteData.execSQL("INSERT INTO OFFLINE_CARI_EXTRE(CARI,HID,TARIH,FINANS_ISLEM_TURU_ID,FINANS_ISLEM_TURU,BELGENO,VADE_TARIHI,BORC,ALACAK,RP_BAKIYE,RP_YEREL_BAKIYE,DOVIZ_AD,DOVIZ_KURU,ACIKLAMA) "
                + "VALUES (" + cari + ",1,'2026-01-01',1,'Satış Faturası','S1','2026-01-01',500,0,500,500,'TL',1,'')");
        // A local FIS with a negative id, a total of 120 and GONDERILDI 2; the screen must add it
        // to the statement as a movement.
        SqliteData.execSQL("INSERT INTO FIS(ID,FIS_TURU,CARI,BELGENO,FIS_TARIHI,GENELTOPLAM,ACIKLAMA,GONDERILDI) VALUES (-7,2,"
                + cari + ",'S2','2026-01-02',120,'',2)");
        CariExtre e = Robolectric.buildActivity(CariExtre.class, CariIslemleriTest.menu(c, "Yıldız", 7)).setup().get();
        Ortam.bekle();
        CariExtreTanimlar fis = satir(e, Enums.hareket, 1);
        assertEquals(0, new BigDecimal("120").compareTo(fis.getBorc()));
        // Its balance carries on from the offline row: 500 + 120 = 620.
        assertEquals(0, new BigDecimal("620").compareTo(fis.getBakiye()));
        // Shown position 2 is that FIS row, with the header at 0 and the offline row at 1.
        assertEquals(e.getString(R.string.borc) + " : " + Genel.Formatla(new BigDecimal("120")), Ortam.yazi(e.findViewById(R.id.lstExtre), 2, R.id.borcTXT));
    }
}
