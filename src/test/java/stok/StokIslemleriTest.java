package stok;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock list: search, stock details from the server, and a new stock card saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class StokIslemleriTest {

    /** These jobs change the server stand-in; later tests start from its seed again. */
    @After
    public void sunucuyuSifirla() throws Exception {
        erpsunucu.Veritabani.sifirla();
    }

    private StokIslemleri stokListesi() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.stokClick(null);
        return Robolectric.buildActivity(StokIslemleri.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aramaVeLokasyonBazliMiktar() throws Exception {
        StokIslemleri ekran = stokListesi();
        ListView liste = ekran.findViewById(R.id.lstStokList);
        assertTrue(liste.getAdapter().getCount() > 1);
        EditText ara = ekran.findViewById(R.id.inputSearch);
        ara.setText("kola");
        ara.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
        assertTrue(liste.getAdapter().getCount() > 0);
        for (int i = 0; i < liste.getAdapter().getCount(); i++) assertEquals(100001L, liste.getAdapter().getItemId(i));
        liste.getOnItemLongClickListener().onItemLongClick(liste, null, 0, 100001L);
        ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        menu.performItemClick(null, 0, menu.getAdapter().getItemId(0));
        Ortam.bekle();
        String mesaj = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(mesaj, mesaj.contains("Merkez Depo / " + new Datalayer().getString("SELECT MIKTAR AS ID FROM AS_STOK_MIKTAR_GENEL WHERE STOK=100001 AND LOKASYON=75919")));
    }

    @Test
    public void yeniStokKartiSunucuyaKaydedilir() throws Exception {
        StokIslemleri ekran = stokListesi();
        ekran.findViewById(R.id.devamEt).performClick();
        StokDetay kart = Robolectric.buildActivity(StokDetay.class, shadowOf(ekran).getNextStartedActivity()).setup().get();
        // The group list is filled on the first touch; the spinners report their selection after layout.
        Spinner grup = kart.findViewById(R.id.stokGrup);
        grup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        grup.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) kart.findViewById(R.id.stokAdiTxt)).setText("Deneme Çay 500 g");
        ((EditText) kart.findViewById(R.id.barkodTxt)).setText("8690000009990");
        ((EditText) kart.findViewById(R.id.fiyatTxt)).setText("42.5");
        kart.islemBitirClick(null);
        Ortam.bekle();
        Datalayer sunucu = new Datalayer();
        assertEquals("Deneme Çay 500 g", sunucu.getString("SELECT S.AD AS ID FROM STOK S INNER JOIN STOK_STOK_BIRIM B ON B.STOK=S.ID INNER JOIN STOK_BARKOD K ON K.STOK_STOK_BIRIM=B.ID WHERE K.BARKOD='8690000009990'"));
        // The update after saving brings the new card to the device.
        assertEquals("Deneme Çay 500 g", SqliteData.getString("SELECT S.AD FROM STOK S INNER JOIN STOK_STOK_BIRIM B ON B.STOK=S.ID INNER JOIN STOK_BARKOD K ON K.STOK_STOK_BIRIM=B.ID WHERE K.BARKOD='8690000009990'"));
        // The same barcode a second time is refused by the server and nothing is added.
        kart.islemBitirClick(null);
        Ortam.bekle();
        assertEquals("1", sunucu.getString("SELECT COUNT(*) AS ID FROM STOK_BARKOD WHERE BARKOD='8690000009990'"));
    }
}
