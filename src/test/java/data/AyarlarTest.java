/*
 * Tests the connection settings screen and how Sabitler picks a server address. Save tests start
 * from Ortam.kurulmusVeritabani and open Ayarlar in update mode ("U"). A save writes AYARLAR even
 * when the connection fails. The screen closes only after a successful connection; otherwise a
 * toast says no connection could be made. The restore test copies a backup taken with value 30 and
 * checks it replaces the live value. adres writes the four address settings directly, asks
 * Sabitler for a connection string, and returns the host part joined with
 * Sabitler.lastLostConnection.
 */
package data;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Connection settings (Ayarlar) and the address fallback that Sabitler builds from them. */
@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {

    private static Cursor ayar(String sql) {
        // The cursor is moved to its first row; the caller reads it and closes it.
        Cursor c = new Sqlite().getDtb().rawQuery(sql, null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void kaydetAyarlariYazarBaglanincaKapanir() throws Exception {
        Ortam.kurulmusVeritabani();
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class, new Intent().putExtra("ISLEM_TIPI", "U")).setup().get();
        assertEquals(Ortam.ADRES, ((EditText) ayarlar.findViewById(R.id.yerelIP)).getText().toString());
        ((EditText) ayarlar.findViewById(R.id.uzakIP)).setText("localhost");
        ayarlar.findViewById(R.id.yerelRadio).performClick();
        ((CheckBox) ayarlar.findViewById(R.id.chkIkiBaglantiyidaKontrolEt)).setChecked(true);
        ayarlar.kaydetClick(null);
        Cursor c = ayar("SELECT YEREL_IP,UZAK_IP,DATABASE,USERNAME,PASSWORD,BAGLANTI_TIPI,IKI_BAGLANTIYIDA_KONTROL_ET FROM AYARLAR");
        assertEquals(1, c.getCount());
        // The fields are joined with "|" to compare them in one assertion. The local radio gives
        // BAGLANTI_TIPI 0 and the checked box gives 1.
        assertEquals("127.0.0.1|localhost|ERP|sa|erp123|0|1", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getInt(5) + "|" + c.getInt(6));
        c.close();
        assertTrue(ayarlar.isFinishing());

        // A wrong password is saved too, but the screen stays open with a message.
        ayarlar = Robolectric.buildActivity(Ayarlar.class, new Intent().putExtra("ISLEM_TIPI", "U")).setup().get();
        ((EditText) ayarlar.findViewById(R.id.server_sifre)).setText("yanlis");
        ayarlar.kaydetClick(null);
        assertFalse(ayarlar.isFinishing());
        assertEquals(ayarlar.getString(R.string.baglantiSaglanamadi), ShadowToast.getTextOfLatestToast());

        // So is a database the server doesn't hold.
        ayarlar = Robolectric.buildActivity(Ayarlar.class, new Intent().putExtra("ISLEM_TIPI", "U")).setup().get();
        ((EditText) ayarlar.findViewById(R.id.server_sifre)).setText(Ortam.SIFRE);
        ((EditText) ayarlar.findViewById(R.id.database_name)).setText("ERP2");
        // Clears the toast from the wrong-password save, so the check below sees only this save's
        // message.
        ShadowToast.reset();
        ayarlar.kaydetClick(null);
        assertFalse(ayarlar.isFinishing());
        assertEquals(ayarlar.getString(R.string.baglantiSaglanamadi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yedekDosyasiGeriYuklenir() throws Exception {
        Ortam.kurulmusVeritabani();
        Sqlite sqlite = new Sqlite();
        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='30' WHERE ID=6");
        // Checkpoints the write-ahead log into the main file, so the plain file copy below holds
        // the value '30'.
        ayar("PRAGMA wal_checkpoint(TRUNCATE)").close();
        File yedek = new File(Environment.getExternalStorageDirectory(), "ERP12/ERP12.db");
        yedek.getParentFile().mkdirs();
        Files.copy(new File(sqlite.getDtb().getPath()).toPath(), yedek.toPath());
        // The live value is changed to 21 after the copy, so reading 30 later proves the restore
        // happened.
        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='21' WHERE ID=6");
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class, new Intent().putExtra("ISLEM_TIPI", "U")).setup().get();
        ayarlar.yedekDosyaYukleClick(null);
        Ortam.bekle();
        assertEquals("30", SqliteData.getMobilAyar(6));
        // Restoring consumes the backup: ERP12/ERP12.db no longer exists.
        assertFalse(yedek.exists());
        assertTrue(ayarlar.isFinishing());
    }

    private static String adres(String yerel, String uzak, int tip, int ikisi) {
        new Sqlite().getDtb().execSQL("UPDATE AYARLAR SET YEREL_IP=?,UZAK_IP=?,BAGLANTI_TIPI=?,IKI_BAGLANTIYIDA_KONTROL_ET=?", new Object[]{yerel, uzak, tip, ikisi});
        // Cleared first, so the marker read below comes only from this call.
        Sabitler.lastLostConnection = null;
        String url = new Sabitler().getConnectionString(new Datalayer());
        // Keeps the characters from index 22 up to the first ';' and adds "/" plus the marker,
        // e.g. "localhost/2".
        return url.substring(22, url.indexOf(';')) + "/" + Sabitler.lastLostConnection;
    }

    @Test
    public void sabitlerYedekAdreseGecer() throws Exception {
        Ortam.kurulmusVeritabani();
        // The primary address does not answer: with "check both" the backup is used.
        assertEquals("localhost/2", adres("127.0.0.1:x", "localhost", 0, 1));
        // Without check-both, the primary address is kept even though it fails, and the marker
        // stays null.
        assertEquals("127.0.0.1:x/null", adres("127.0.0.1:x", "localhost", 0, 0));
        // Connection type 1 makes UZAK_IP the primary.
        assertEquals("localhost/1", adres("127.0.0.1:x", "localhost", 1, 1));
        // Type 1 without check-both uses localhost directly and sets no marker.
        assertEquals("localhost/null", adres("127.0.0.1", "localhost", 1, 0));
    }
}

