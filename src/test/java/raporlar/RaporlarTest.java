package raporlar;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;

import Utils.Genel;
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

    @Test
    public void herGirisRaporunuAcar() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.raporlarClick(null);
        Raporlar r = Robolectric.buildActivity(Raporlar.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView menu = liste(r, R.id.islemlerGrd);
        assertTrue(menu.getCount() >= 6);
        for (int i = 0; i < menu.getCount(); i++) {
            long kod = menu.getItemIdAtPosition(i);
            menu.performItemClick(null, i, kod);
            Intent acilan = shadowOf(r).getNextStartedActivity();
            if (kod == 9) continue;
            Activity a = (Activity) Robolectric.buildActivity(Class.forName(acilan.getComponent().getClassName()).asSubclass(Activity.class), acilan).setup().get();
            Ortam.bekle();
            assertFalse(acilan.getComponent().getClassName(), a.isFinishing());
        }
    }

    @Test
    public void tuccarPlasiyerToplamSatiriMasrafiGosterir() throws Exception {
        MainActivity main = Ortam.girisYap();
        try (Connection s = erpsunucu.Veritabani.ac(Ortam.VERITABANI); Statement st = s.createStatement()) {
            st.execute("INSERT INTO FINANS_DETAY(ID,FINANS,FINANS_ISLEM_TURU,KART_BORCLU,TUTAR,DOVIZ_AD,KUR,ISLEM_TARIHI,FK_PERSONEL) "
                    + "VALUES (690101,600006,3,300001,40,1,1,CURRENT_DATE," + Genel.cariPersonel + ")");
        }
        TuccarPlasiyer t = Robolectric.buildActivity(TuccarPlasiyer.class, new Intent(main, TuccarPlasiyer.class)).setup().get();
        Ortam.bekle();
        ListView l = liste(t, R.id.lstPlasiyer);
        TuccarPlasiyerRaporuTanimlar ozet = (TuccarPlasiyerRaporuTanimlar) l.getItemAtPosition(l.getCount() - 1);
        assertEquals(1, ozet.getId());
        TextView masraf = l.getAdapter().getView(l.getCount() - 1, null, l).findViewById(R.id.masraftoplami);
        assertEquals(Genel.Formatla(new BigDecimal("40")), masraf.getText().toString());
    }

    @Test
    public void gunlukIslemlerYazdirilir() throws Exception {
        MainActivity main = Ortam.girisYap();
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
        g.yazdir(null);
        // The print screen gets the rows and the range through Genel (its layout needs a design of group 6).
        assertEquals(calvoTro.YazdirmaIslemleri.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, (int) Genel.islemTuru);
        boolean var = false;
        for (GunlukIslemlerTanimlar t : Genel.gunlukIslemler)
            var |= "Yıldız Bakkal".equals(t.getKartBorclu()) && t.getTutar() == 150;
        assertTrue(var);
    }
}
