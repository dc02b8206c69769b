package zaldenix;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import Utils.Genel;
import cari.CariIslemleri;
import cari.CariIslemleriTest;
import cari.CariTanimlar;
import cari.KismiSenetTahsilati;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collection from the customer menu: cash saved to FINANS and uploaded; part of a note; POS shows the instalment field. */
@RunWith(RobolectricTestRunner.class)
public class ZaldenixTest {

    private CariIslemleri c;

    private Zaldenix tahsilat() throws Exception {
        c = CariIslemleriTest.cariListesi();
        Zaldenix z = Robolectric.buildActivity(Zaldenix.class, CariIslemleriTest.menu(c, "Yıldız", 0)).setup().visible().get();
        Ortam.bekle();
        return z;
    }

    private static void turSec(Zaldenix z, long tur) {
        Spinner s = z.findViewById(R.id.finansIslemTuru);
        for (int i = 0; i < s.getCount(); i++)
            if (((FinansIslemTuru) s.getItemAtPosition(i)).getId() == tur) s.setSelection(i);
        Ortam.bekle();
    }

    @Test
    public void nakitTahsilatFinansaGonderilecekOlarakYazilir() throws Exception {
        Zaldenix z = tahsilat();
        turSec(z, 1);
        ((EditText) z.findViewById(R.id.tutarTxt)).setText("150");
        z.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        assertEquals("2", SqliteData.getString("SELECT F.GONDERILDI FROM FINANS F, FINANS_DETAY D WHERE D.FINANS=F.ID AND D.FINANS_ISLEM_TURU=1 AND D.KART_ALACAKLI=" + cari + " AND D.TUTAR=150"));
        // The unsent collection lowers the balance the customer list shows (no balance downloaded yet).
        Thread.sleep(1100); // the list counts local entries dated before the current second
        EditText ara = c.findViewById(R.id.inputSearch);
        ara.setText("Yıldız");
        ara.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
        ListView l = c.findViewById(R.id.lstCariList);
        assertEquals(Genel.Formatla(new BigDecimal("-150")), ((CariTanimlar) l.getItemAtPosition(0)).getBakiye());
        // The upload takes it to the server (setting 96: into the approval tables FINANS_ONAY/FINANS_DETAY_ONAY).
        assertEquals("150", AktarServisCalistir.calistir("SELECT CAST(SUM(TUTAR) AS INT) AS X FROM FINANS_DETAY_ONAY WHERE FINANS_ISLEM_TURU=1 AND KART_ALACAKLI=" + cari));
    }

    @Test
    public void odemeKaydedilir() throws Exception {
        c = CariIslemleriTest.cariListesi();
        Odeme o = Robolectric.buildActivity(Odeme.class, CariIslemleriTest.menu(c, "Yıldız", -3)).setup().visible().get();
        Ortam.bekle();
        ((EditText) o.findViewById(R.id.tutarTxt)).setText("80");
        o.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        assertEquals("2", SqliteData.getString("SELECT F.GONDERILDI FROM FINANS F, FINANS_DETAY D WHERE D.FINANS=F.ID AND D.KART_BORCLU=" + cari + " AND D.TUTAR=80"));
        // The finance list shows it.
        ZaldenixIslemleri liste = Robolectric.buildActivity(ZaldenixIslemleri.class).setup().get();
        assertEquals(1, ((ListView) liste.findViewById(R.id.lstZaldenix)).getCount());
    }

    @Test
    public void senedinBirKismiTahsilEdilir() throws Exception {
        c = CariIslemleriTest.cariListesi();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE AD LIKE 'Yıldız%'");
        SqliteData.execSQL("INSERT INTO FINANS_SENET_LISTESI(ID,FINANS,FINANS_DETAY,CARI,TUTAR,SAHIBI) VALUES (990001,1,1," + cari + ",500,'Ali Veli')");
        Zaldenix z = Robolectric.buildActivity(Zaldenix.class, CariIslemleriTest.menu(c, "Yıldız", 0)).setup().visible().get();
        Ortam.bekle();
        turSec(z, -1);
        KismiSenetTahsilati k = Robolectric.buildActivity(KismiSenetTahsilati.class, shadowOf(z).getNextStartedActivity()).setup().visible().get();
        Ortam.bekle();
        ((EditText) k.findViewById(R.id.zaldenix)).setText("200");
        k.kaydetClick(null);
        assertEquals("-2", SqliteData.getString("SELECT F.GONDERILDI FROM FINANS F, FINANS_DETAY D WHERE D.FINANS=F.ID AND D.FIS=990001 AND D.KART_ALACAKLI=" + cari + " AND D.TUTAR=200"));
    }

    @Test
    public void posSecilinceTaksitAlaniGorunurDigerlerindeGizlenir() throws Exception {
        Zaldenix z = tahsilat();
        turSec(z, 1);
        assertEquals(0, z.findViewById(R.id.LyttaksitSayisi).getLayoutParams().height);
        turSec(z, 15);
        assertTrue(z.findViewById(R.id.LyttaksitSayisi).getLayoutParams().height != 0);
    }
}
