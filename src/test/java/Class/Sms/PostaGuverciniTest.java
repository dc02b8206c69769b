/*
 * Drives a cash collection through the Zaldenix screen and checks the SMS recorded by SmsGecidi.
 * tahsilat sets the gateway password and settings, opens the screen for the customer, picks type
 * id 1 and saves 150. One test counts the recorded messages. The other sends from the finance
 * list's long-press menu and reads the error dialog that follows.
 */
package Class.Sms;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cari.CariIslemleri;
import cari.CariIslemleriTest;
import cn.pedant.SweetAlert.SweetAlertDialog;
import data.Sqlite;
import data.SqliteData;
import disservis.SmsGecidi;
import testortam.Ortam;
import zaldenix.FinansIslemTuru;
import zaldenix.Zaldenix;
import zaldenix.ZaldenixIslemleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS through the Posta Güvercini gateway (stand-in): after a cash collection, and from the finance list's menu. */
@RunWith(RobolectricTestRunner.class)
public class PostaGuverciniTest {

    /** The company's gateway (Posta Güvercini, account from the ERP), SMS after collections on (150); saves 150 cash from Yıldız Bakkal. */
    private static void tahsilat(String sifre, String smsSonrasi) throws Exception {
        CariIslemleri c = CariIslemleriTest.cariListesi();
        // A null sifre keeps the stored SMS_SIFRE. Any other value overwrites it, as the error
        // test does with a wrong password.
        if (sifre != null) new Sqlite().getDtb().execSQL("UPDATE FIRMASABITLERI SET SMS_SIFRE=?", new Object[]{sifre});
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='1' WHERE ID=144");
        // smsSonrasi is spliced into the SQL. "1" sends right after saving, and "0" leaves sending
        // to the list menu.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + smsSonrasi + "' WHERE ID=150");
        Zaldenix z = Robolectric.buildActivity(Zaldenix.class, CariIslemleriTest.menu(c, "Yıldız", 0)).setup().visible().get();
        Ortam.bekle();
        Spinner s = z.findViewById(R.id.finansIslemTuru);
        // Every entry whose type id is 1 gets selected. If no entry has that id, the spinner keeps
        // its initial selection.
        for (int i = 0; i < s.getCount(); i++)
            if (((FinansIslemTuru) s.getItemAtPosition(i)).getId() == 1) s.setSelection(i);
        Ortam.bekle();
        ((EditText) z.findViewById(R.id.tutarTxt)).setText("150");
        z.findViewById(R.id.finansKaydet).performClick();
        Ortam.bekle();
    }

    @Test
    public void tahsilattanSonraCariyeSmsGider() throws Exception {
        // Counting first keeps the test independent of messages recorded earlier. The new message
        // is then read at index once.
        int once = SmsGecidi.mesajlar().size();
        tahsilat(null, "1");
        assertEquals(once + 1, SmsGecidi.mesajlar().size());
        SmsGecidi.Mesaj m = SmsGecidi.mesajlar().get(once);
        assertEquals("www.postaguvercini.com", m.gecit);
        assertEquals("5321112233", m.gsm);
        assertTrue(m.metin, m.metin.contains("Yıldız Bakkal") && m.metin.contains("150"));
    }

    @Test
    public void gecidinHataCevabiKullaniciyaGosterilir() throws Exception {
        // Uses a wrong password with SMS after saving turned off, so the send under test is the
        // one started from the menu.
        tahsilat("yanlis", "0");
        ZaldenixIslemleri z = Robolectric.buildActivity(ZaldenixIslemleri.class).setup().get();
        ListView l = z.findViewById(R.id.lstZaldenix);
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, l.getItemIdAtPosition(0));
        ListView m = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The menu entry is found by its item id 3, not by its position.
        for (int j = 0; j < m.getCount(); j++)
            if (m.getItemIdAtPosition(j) == 3) m.performItemClick(null, j, 3);
        Ortam.bekle();
        // The gateway's error code and text must reach the user unchanged as the SweetAlertDialog
        // content.
        assertEquals("Hata Kodu: 1 - Kullanici adi veya sifre hatali", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }
}
