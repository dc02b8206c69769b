/*
 * Robolectric tests drive the stock screens from a logged-in main screen. Most open the stock list
 * through stokClick, type a search and send Enter, then act on rows through the long-press menu.
 * They check the latest dialogs, the server database through Datalayer and the device database
 * through SqliteData. Ortam.bekle follows every step that starts work, so results are in place
 * before the assertions read them.
 */
package stok;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.ResimCek;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.time.Duration;

import data.Datalayer;
import data.SqliteData;
import fatura.FaturaDetay;
import fatura.FaturaIsTest;
import fatura.FaturaIslemleri;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock list: search, stock details from the server, and a new stock card saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class StokIslemleriTest {

    /**
     * JUnit runs this after every test, including a failed one, so FaturaIsTest.ekranlariKapat is
     * always called before the next test starts.
     */
    @After
    public void kapat() {
        FaturaIsTest.ekranlariKapat();
    }

    /**
     * Logs in, calls stokClick with a null view and builds StokIslemleri from the intent
     * MainActivity started, so the screen gets the same extras as in the app; setup() takes it
     * through create, start and resume.
     */
    private StokIslemleri stokListesi() throws Exception {
        MainActivity main = Ortam.girisYap();
        main.stokClick(null);
        return Robolectric.buildActivity(StokIslemleri.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aramaVeLokasyonBazliMiktar() throws Exception {
        StokIslemleri ekran = stokListesi();
        ListView liste = ekran.findViewById(R.id.lstStokList);
        // Before any search the list already holds more than one row, so the search below has to
        // narrow it.
        assertTrue(liste.getAdapter().getCount() > 1);
        EditText ara = ekran.findViewById(R.id.inputSearch);
        ara.setText("kola");
        // Only an ACTION_DOWN Enter is sent, with no ACTION_UP; the search must start on that one
        // event, and its rows are read after Ortam.bekle.
        ara.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
        assertTrue(liste.getAdapter().getCount() > 0);
        // Every remaining row has item id 100001, so the kola search matches only that stock,
        // though possibly in several rows.
        for (int i = 0; i < liste.getAdapter().getCount(); i++) assertEquals(100001L, liste.getAdapter().getItemId(i));
        // The listener is called directly with position 0, id 100001 and a null view, so the
        // listener must not need the row view.
        liste.getOnItemLongClickListener().onItemLongClick(liste, null, 0, 100001L);
        // The long-press menu is the latest AlertDialog, and its content view is cast to ListView;
        // entry 0 is clicked with that entry's own id.
        ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        menu.performItemClick(null, 0, menu.getAdapter().getItemId(0));
        Ortam.bekle();
        String mesaj = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The expected quantity is read from the server for stock 100001 at location 75919 rather
        // than written in, so the check holds whatever the balance is; the message only has to
        // contain it after "Merkez Depo / ".
        assertTrue(mesaj, mesaj.contains("Merkez Depo / " + new Datalayer().getString("SELECT MIKTAR AS ID FROM AS_STOK_MIKTAR_GENEL WHERE STOK=100001 AND LOKASYON=75919")));
    }

    /** With the company and personnel price lists the same, each unit of Kola is listed once. */
    @Test
    public void herBirimBirKezListelenir() throws Exception {
        StokIslemleri ekran = stokListesi();
        EditText ara = ekran.findViewById(R.id.inputSearch);
        ara.setText("kola");
        ara.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
        // Unlike the first test's greater-than check, this is an exact count, so one extra row per
        // price list fails it.
        assertEquals(2, ((ListView) ekran.findViewById(R.id.lstStokList)).getAdapter().getCount());
    }

    @Test
    public void yeniStokKartiSunucuyaKaydedilir() throws Exception {
        StokIslemleri ekran = stokListesi();
        // devamEt on the list starts the stock card; the intent it started is used to build
        // StokDetay.
        ekran.findViewById(R.id.devamEt).performClick();
        StokDetay kart = Robolectric.buildActivity(StokDetay.class, shadowOf(ekran).getNextStartedActivity()).setup().get();
        // The group list is filled on the first touch; the spinners report their selection after layout.
        Spinner grup = kart.findViewById(R.id.stokGrup);
        grup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        grup.setSelection(1);
        // idleFor moves the main looper's clock on by one second and runs the tasks due in that
        // time, so the group selection is handled before the card is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) kart.findViewById(R.id.stokAdiTxt)).setText("Deneme Çay 500 g");
        ((EditText) kart.findViewById(R.id.barkodTxt)).setText("8690000009990");
        ((EditText) kart.findViewById(R.id.fiyatTxt)).setText("42.5");
        // Saving is called directly with a null view; Ortam.bekle then waits for the save and the
        // update that follows it.
        kart.islemBitirClick(null);
        Ortam.bekle();
        Datalayer sunucu = new Datalayer();
        // The query joins the stock, its unit and the barcode, so it matches only if the card was
        // saved with a unit and the barcode under that unit.
        assertEquals("Deneme Çay 500 g", sunucu.getString("SELECT S.AD AS ID FROM STOK S INNER JOIN STOK_STOK_BIRIM B ON B.STOK=S.ID INNER JOIN STOK_BARKOD K ON K.STOK_STOK_BIRIM=B.ID WHERE K.BARKOD='8690000009990'"));
        // The update after saving brings the new card to the device.
        assertEquals("Deneme Çay 500 g", SqliteData.getString("SELECT S.AD FROM STOK S INNER JOIN STOK_STOK_BIRIM B ON B.STOK=S.ID INNER JOIN STOK_BARKOD K ON K.STOK_STOK_BIRIM=B.ID WHERE K.BARKOD='8690000009990'"));
        // The same barcode a second time is refused by the server and nothing is added.
        kart.islemBitirClick(null);
        // The wait comes before the count, so a late insert from the second save would still be
        // counted.
        Ortam.bekle();
        // A count of "1" means the second save added no barcode row; getString returns the count
        // as text.
        assertEquals("1", sunucu.getString("SELECT COUNT(*) AS ID FROM STOK_BARKOD WHERE BARKOD='8690000009990'"));
    }

    /** Picks the entry with the given id from the stock's long-press menu. */
    private static void menu(ListView liste, long id) {
        // Always long-presses position 0 as stock 100001, whatever the list holds, so callers must
        // have searched for kola first.
        liste.getOnItemLongClickListener().onItemLongClick(liste, null, 0, 100001L);
        ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Entries are matched by item id, not position; an id that is absent clicks nothing, and
        // the latest dialog is still the menu.
        for (int i = 0; i < menu.getCount(); i++)
            if (menu.getAdapter().getItemId(i) == id) menu.performItemClick(null, i, id);
        // Waits after the click so the work the entry starts is done before the caller reads the
        // latest dialog.
        Ortam.bekle();
    }

    /** Stock details from the server: quantities per unit, last sales documents; the photo entry opens the camera screen. */
    @Test
    public void birimMiktarlariSonBelgelerVeResim() throws Exception {
        StokIslemleri ekran = stokListesi();
        EditText ara = ekran.findViewById(R.id.inputSearch);
        ara.setText("kola");
        ara.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Ortam.bekle();
        ListView liste = ekran.findViewById(R.id.lstStokList);
        Datalayer sunucu = new Datalayer();
        menu(liste, 3);
        // Each unit line is the quantity over the unit's size, to two decimals, and ends in a
        // newline: 126 pieces / 12 = 10.50 boxes.
        String mesaj = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The van's stock with its shelves (96 + 30 on Raf A1) in each unit: pieces and boxes of 12.
        assertEquals("ADET : 126.00\nKOLİ : 10.50\n", mesaj);

        menu(liste, 4);
        // Entry 4 opens a dialog whose devamEt button loads the last documents into
        // listSonBelgeler.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.devamEt).performClick();
        Ortam.bekle();
        ListView belgeler = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listSonBelgeler);
        // The row count must equal the server's detail lines for stock 100001 whose document type
        // has TIP=2; both sides are compared as strings.
        assertEquals(sunucu.getString("SELECT COUNT(*) AS ID FROM FIS_DETAY D INNER JOIN FIS F ON F.ID=D.FIS INNER JOIN FIS_TURU T ON T.ID=F.FIS_TURU"
                + " WHERE D.STOK=100001 AND T.TIP=2"), String.valueOf(belgeler.getAdapter().getCount()));

        // The photo entry is offered when a camera app is there.
        ResolveInfo kamera = new ResolveInfo();
        kamera.activityInfo = new ActivityInfo();
        kamera.activityInfo.packageName = "kamera";
        kamera.activityInfo.name = "Kamera";
        // The shadow package manager now resolves ACTION_IMAGE_CAPTURE to this made-up activity;
        // it must be registered before menu(liste, 5) opens the menu.
        shadowOf(ekran.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), kamera);
        menu(liste, 5);
        Intent resim = shadowOf(ekran).getNextStartedActivity();
        assertEquals(ResimCek.class.getName(), resim.getComponent().getClassName());
        // ResimCek gets the stock id and the source STOK as string extras, joined here so one
        // assertion checks both.
        assertEquals("100001|STOK", resim.getStringExtra("ID") + "|" + resim.getStringExtra("NEREDEN"));
    }

    /** A tracked product's line on an invoice shows what the customer holds (24 left on consignment). */
    @Test
    public void takipliUrunCaridekiMiktariGosterir() throws Exception {
        // Logs in directly instead of using stokListesi, because the device settings and stock
        // data are changed before the stock screen opens.
        MainActivity ana = Ortam.girisYap();
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=120");
        // Special code 49 is added and set as stock 100002's first special code.
        SqliteData.execSQL("INSERT INTO STOK_OZEL_KOD(ID,KOD,AD,KODNO) VALUES (49,'TKP','Takipli Ürün','1')");
        SqliteData.execSQL("UPDATE STOK SET STOK_OZEL_KOD_1=49 WHERE ID=100002");
        // Pulling the stock list down refreshes the quantities, with setting 120 the tracked ones too.
        ana.stokClick(null);
        StokIslemleri stoklar = Robolectric.buildActivity(StokIslemleri.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(stoklar.findViewById(R.id.swipeContainer), "mListener")).onRefresh();
        Ortam.bekle();
        ana.faturaClick(null);
        FaturaIslemleri liste = FaturaIsTest.ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        // yeniFaturaClick starts FaturaDetay for a result, so its intent comes from
        // getNextStartedActivityForResult.
        FaturaDetay fd = FaturaIsTest.ac(FaturaDetay.class, shadowOf(liste).getNextStartedActivityForResult().intent);
        FaturaIsTest.baslik(fd, "Yıldız Bakkal");
        // The 5* before the barcode gives quantity 5, which the final message shows as -5.00.
        FaturaIsTest.satir(fd, "5*8690000000035");
        ListView satirlar = fd.findViewById(R.id.lstFaturaDetay);
        satirlar.getOnItemLongClickListener().onItemLongClick(satirlar, null, 0, satirlar.getItemIdAtPosition(0));
        // Item 4 of the line's menu shows the holding in a SweetAlertDialog, not a platform
        // AlertDialog, so the text is read through ShadowDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        String mesaj = ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
        // 29.00 before, minus this line's 5, leaves 24.00.
        assertEquals("Önceki bakiye 29.00\nMiktar : -5.00\nSon bakiye 24.00", mesaj);
    }
}
