/*
 * Seeds extra open records straight into the server database, then opens the open-documents and
 * open-cheques screens through the customer list's long-tap menu and reads their rows. Each test
 * builds the customer list with CariIslemleriTest.cariListesi, inserts its rows over JDBC, and
 * only then starts the screen from the intent that CariIslemleriTest.menu returns. Ortam.bekle is
 * called after each start and scroll so that loading and layout have run before the ListView is
 * read.
 */
package cari;

import android.widget.ListView;

import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import Utils.Genel;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;

/** Open documents grouped by currency: each group's total carries its own currency; open cheques and notes. */
@RunWith(RobolectricTestRunner.class)
public class AcikBelgeListesiTest {

    @Test
    public void herDovizGrubununToplamiKendiDoviziyle() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        try (Connection s = erpsunucu.Veritabani.ac(Ortam.VERITABANI); Statement st = s.createStatement()) {
            // The header copies PROJE from finance record 600005, so the new record belongs to the
            // same project as the seeded data.
            st.execute("INSERT INTO FINANS(ID,TARIH,BELGENO,PROJE) SELECT 690001,CURRENT_DATE,'USD1',PROJE FROM FINANS WHERE ID=600005");
            // One debit line of 100 on customer 200002 in currency 2 at rate 30, due today, which
            // adds a second currency group next to the TL documents.
            st.execute("INSERT INTO FINANS_DETAY(ID,FINANS,FINANS_ISLEM_TURU,KART_BORCLU,TUTAR,DOVIZ_AD,KUR,ISLEM_TARIHI,VADE_TARIHI) "
                    + "VALUES (690001,690001,1,200002,100,2,30,CURRENT_DATE,CURRENT_DATE)");
        }
        // Menu code 8 opens the open-documents screen for the customer whose name contains the
        // given text.
        AcikBelgeListesi a = Robolectric.buildActivity(AcikBelgeListesi.class, CariIslemleriTest.menu(c, "Güneş", 8)).setup().get();
        Ortam.bekle();
        ListView l = a.findViewById(R.id.lstAcikBelge);
        List<String> toplamlar = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) {
            AcikBelgelerTanimlar t = (AcikBelgelerTanimlar) l.getItemAtPosition(i);
            // Rows with SatirTipi 1 are read as group total rows, so their currency names give the
            // groups in list order, expected TL first and then USD.
            if (t.getSatirTipi() == 1) toplamlar.add(t.getDovizAd());
        }
        assertEquals(Arrays.asList("TL", "USD"), toplamlar);
        // The shown document row of the first group.
        assertEquals("SFT000002 340.00 TL", Ortam.yazi(l, 1, R.id.belgeNoTXT) + " " + Ortam.yazi(l, 1, R.id.kalanTXT));
    }

    @Test
    public void dovizGrubununToplamiYerelBakiyeOlarakGosterilir() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        try (Connection s = erpsunucu.Veritabani.ac(Ortam.VERITABANI); Statement st = s.createStatement()) {
            st.execute("INSERT INTO FINANS(ID,TARIH,BELGENO,PROJE) SELECT 690001,CURRENT_DATE,'USD1',PROJE FROM FINANS WHERE ID=600005");
            st.execute("INSERT INTO FINANS_DETAY(ID,FINANS,FINANS_ISLEM_TURU,KART_BORCLU,TUTAR,DOVIZ_AD,KUR,ISLEM_TARIHI,VADE_TARIHI) "
                    + "VALUES (690001,690001,1,200002,100,2,30,CURRENT_DATE,CURRENT_DATE)");
        }
        AcikBelgeListesi a = Robolectric.buildActivity(AcikBelgeListesi.class, CariIslemleriTest.menu(c, "Güneş", 8)).setup().get();
        Ortam.bekle();
        ListView l = a.findViewById(R.id.lstAcikBelge);
        // Selecting the last position scrolls the list so the last group's total row gets a view.
        // Ortam.yazi reads a child view, and getChildCount() - 1 is the last one on screen.
        // Expected value: 100 × 30 = 3000, formatted with Genel.Formatla.
        l.setSelection(l.getCount() - 1);
        Ortam.bekle();
        // The USD group's total is its 100 USD at rate 30 in local money.
        assertEquals("Yerel bakiye toplamı : " + Genel.Formatla(new BigDecimal("3000")), Ortam.yazi(l, l.getChildCount() - 1, R.id.yerelBakiye));
    }

    @Test
    public void acikCekSenetListelenir() throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        // Menu code 15 opens the open cheques and notes screen, and the first row's owner and
        // amount are checked.
        CariAcikEvraklar a = Robolectric.buildActivity(CariAcikEvraklar.class, CariIslemleriTest.menu(c, "Güneş", 15)).setup().get();
        Ortam.bekle();
        ListView l = a.findViewById(R.id.list);
        assertEquals("Güneş Market 200.00", Ortam.yazi(l, 0, R.id.sahibi) + " " + Ortam.yazi(l, 0, R.id.tutar));
    }
}
