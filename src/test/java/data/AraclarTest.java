/*
 * Exercises the tools screen (Araclar) against three things: the local SQLite database, the server
 * database reached through Datalayer, and files under ERP12 on external storage. ac logs in and
 * builds the screen. tikla clicks a row and waits. Each test then checks the database contents,
 * the files written and the intents started. Mail is checked through the chooser: secici unwraps
 * EXTRA_INTENT from the next started activity. fisSayisi opens a copied database read-only to
 * count the test documents with ID above 9000. liste searches a dialog's view tree for its list.
 */
package data;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sytavex.araclasatis.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import Utils.Genel;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testortam.Ortam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tools screen: backup with mail, its restore, log mail, route choice, reset of sent documents, stock quantity refresh, a failed update. */
@RunWith(RobolectricTestRunner.class)
public class AraclarTest {

    private static Araclar ac() throws Exception {
        Ortam.girisYap();
        return Robolectric.buildActivity(Araclar.class).setup().get();
    }

    /**
     * Clicks the parent of the given view, the row that receives the click, then waits with
     * Ortam.bekle for the work it starts.
     */
    private static void tikla(Araclar ekran, int id) {
        ((View) ekran.findViewById(id).getParent()).performClick();
        Ortam.bekle();
    }

    @Test
    public void yedekAlVeritabaniniKopyalayipPostaylaGonderir() throws Exception {
        Araclar ekran = ac();
        File klasor = new File(Environment.getExternalStorageDirectory(), "ERP12");
        // Earlier "(yedekle).db" files are deleted, so exactly one backup is counted after the
        // click.
        File[] eski = klasor.listFiles((d, ad) -> ad.endsWith("(yedekle).db"));
        if (eski != null) for (File f : eski) f.delete();
        // Documents made just before the backup are in the copy (the database runs with write-ahead logging).
        SqliteData.execSQL("INSERT INTO FIS(ID,GONDERILDI) VALUES (9001,0),(9002,0),(9003,0)");
        tikla(ekran, R.id.yedekAl);
        File[] yedekler = klasor.listFiles((d, ad) -> ad.endsWith("(yedekle).db"));
        assertEquals(1, yedekler.length);
        // The copy must have the same byte length as the live database file.
        assertEquals(new File(new Sqlite().getDtb().getPath()).length(), yedekler[0].length());
        // fisSayisi counts ID > 9000, so all three rows 9001 to 9003 must be in the copy.
        assertEquals(3, fisSayisi(yedekler[0]));
        Intent secici = shadowOf(ekran).getNextStartedActivity();
        // The mail intent is wrapped inside the chooser the screen starts.
        Intent posta = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, posta.getAction());
        assertArrayEquals(new String[]{"destek@mail.example"}, posta.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void rutSecimiKaydedilir() throws Exception {
        Araclar ekran = ac();
        // Cleared first, so the assertion below shows that the dialog choice set the value.
        Genel.calisilanRoot = 0L;
        tikla(ekran, R.id.rutSec);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(0);
        // The first route that has no customer or belongs to the logged-in personnel; position 0
        // in the dialog must be this route.
        long ilk = SqliteData.getLong("SELECT ID FROM CARI_ROOT WHERE IFNULL(CARI,0)=0 OR IFNULL(CARI,0) = " + Genel.cariPersonel + " LIMIT 1");
        assertEquals(ilk, (long) Genel.calisilanRoot);
        // The choice is held both in the static Genel.calisilanRoot and in AYARLAR.SECILEN_ROOT.
        assertEquals(ilk, (long) SqliteData.getLong("SELECT SECILEN_ROOT FROM AYARLAR"));
    }

    @Test
    public void sifirlaGonderilmisBelgeleriSiler() throws Exception {
        Araclar ekran = ac();
        // Document 9001 is marked sent (GONDERILDI 1) and 9002 is not. The reset must remove only
        // 9001 and its detail line.
        SqliteData.execSQL("INSERT INTO FIS(ID,GONDERILDI) VALUES (9001,1),(9002,0)");
        SqliteData.execSQL("INSERT INTO FIS_DETAY(FIS,STOK) VALUES (9001,1),(9002,1)");
        // Emptied, so finding rows afterwards proves the balances were fetched again.
        SqliteData.execSQL("DELETE FROM CARI_BAKIYE_LISTE");
        File klasor = new File(Environment.getExternalStorageDirectory(), "ERP12");
        // Old "(sifirla).db" copies are deleted, so index 0 below is the copy this reset makes.
        File[] eski = klasor.listFiles((d, ad) -> ad.endsWith("(sifirla).db"));
        if (eski != null) for (File f : eski) f.delete();
        tikla(ekran, R.id.dataSifirla);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // The safety copy taken first still holds both.
        assertEquals(2, fisSayisi(klasor.listFiles((d, ad) -> ad.endsWith("(sifirla).db"))[0]));
        assertEquals("9002", SqliteData.getString("SELECT GROUP_CONCAT(ID) FROM FIS WHERE ID>9000"));
        assertEquals("9002", SqliteData.getString("SELECT GROUP_CONCAT(FIS) FROM FIS_DETAY WHERE FIS>9000"));
        // Online, the customer balances are refreshed afterwards.
        assertTrue(SqliteData.isFind("SELECT ID FROM CARI_BAKIYE_LISTE"));
    }

    @Test
    public void merkezeAktarStokMiktarlariniYenileyipSevkFisiAcar() throws Exception {
        Araclar ekran = ac();
        // Local quantities are emptied, so every row counted afterwards comes from the refresh.
        SqliteData.execSQL("DELETE FROM AS_STOK_MIKTAR_GENEL");
        tikla(ekran, R.id.merkezeAktar);
        // The server count covers only non-zero quantities. The local total must equal it, so zero
        // quantities are not copied.
        long sunucu = Long.parseLong(new Datalayer().getString("SELECT COUNT(*) AS ID FROM AS_STOK_MIKTAR_GENEL WHERE MIKTAR<>0"));
        assertTrue(sunucu > 0);
        assertEquals(sunucu, (long) SqliteData.getLong("SELECT COUNT(*) FROM AS_STOK_MIKTAR_GENEL"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // The location list is located by searching the dialog's decor view.
        ListView lokasyonlar = liste(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        lokasyonlar.performItemClick(null, 0, 0);
        Intent sevk = shadowOf(ekran).getNextStartedActivity();
        assertEquals("depo.LokasyonSevkFisiDetay", sevk.getComponent().getClassName());
        assertEquals("1", sevk.getStringExtra("OTOMATIK"));
        // A transfer document of type 13 is created, and its id is left in Genel.Foregen_Key.
        assertEquals(13, SqliteData.getInt("SELECT FIS_TURU FROM FIS WHERE ID=" + Genel.Foregen_Key));
        // One multi-select entry per positive stock quantity at the current location
        // (Genel.lokasyon).
        assertEquals(SqliteData.getInt("SELECT COUNT(*) FROM STOK_MIKTAR WHERE MIKTAR>0 AND LOKASYON=" + Genel.lokasyon), Genel.cokluSecimList.size());
    }

    @Test
    public void guncellemeAdimiHataVerinceGeriAlinirLogGonderilebilir() throws Exception {
        Araclar ekran = ac();
        // A marker row that exists only locally. Finding it after the failed update shows the
        // route step's changes were rolled back.
        SqliteData.execSQL("INSERT INTO CARI_ROOT(ID, AD, CARI) VALUES(-1, 'Yerel', 0)");
        // Dropping this server table makes the update step fail.
        assertTrue(new Datalayer().saveRow("DROP TABLE AS_RUT_DURUM_MESAJLARI"));
        ekran.veriTabaniGuncelleClick(null);
        Ortam.bekle();
        SweetAlertDialog hata = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ekran.getString(R.string.guncellemebasarisiz), hata.getTitleText());
        // The error dialog's cancel button offers to send the log.
        assertEquals(ekran.getString(R.string.logGonder), hata.getCancelText());
        // The route step runs in one transaction: its tables are back as they were.
        assertTrue(SqliteData.isFind("SELECT ID FROM CARI_ROOT WHERE ID=-1"));
    }

    @Test
    public void yedekIlkKurulumdaListedenGeriYuklenir() throws Exception {
        Araclar ekran = ac();
        File klasor = new File(Environment.getExternalStorageDirectory(), "ERP12");
        new File(klasor, "ERP12.db").delete();
        tikla(ekran, R.id.yedekAl);
        // Only the file name is kept: the last path segment of the attached stream URI.
        String yedek = secici(ekran).getParcelableExtra(Intent.EXTRA_STREAM).toString();
        yedek = yedek.substring(yedek.lastIndexOf('/') + 1);
        long cari = SqliteData.getLong("SELECT COUNT(*) FROM CARI");
        // All customers are deleted, so a matching count after the restore can only come from the
        // backup.
        SqliteData.execSQL("DELETE FROM CARI");
        // After a reinstall the first-start settings screen offers the backups found.
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class, new Intent().putExtra("ISLEM_TIPI", "C")).setup().get();
        ayarlar.yedekDosyaYukleClick(null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the dialog item whose text equals the backup file name found above.
        shadowOf(d).clickOnItem(java.util.Arrays.asList(shadowOf(d).getItems()).indexOf(yedek));
        Ortam.bekle();
        assertEquals(cari, (long) SqliteData.getLong("SELECT COUNT(*) FROM CARI"));
        // The count check alone would also pass with zero customers. Requiring cari > 0 rules that
        // out; the settings screen must also close.
        assertTrue(cari > 0 && ayarlar.isFinishing());
    }

    @Test
    public void logDosyasiPostaylaGonderilir() throws Exception {
        Araclar ekran = ac();
        File kok = Environment.getExternalStorageDirectory();
        new File(kok, "ERP12").mkdirs();
        // This machine has no logcat: the test leaves what "logcat -f logcat.txt" writes on a device.
        Files.write(new File(kok, "logcat.txt").toPath(), "W/Test: uyari".getBytes());
        // The click moves logcat.txt into ERP12/Log and attaches that file to a mail.
        tikla(ekran, R.id.logDosyasi);
        Intent posta = secici(ekran);
        assertArrayEquals(new String[]{"geribildirim@destek.example"}, posta.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String ek = posta.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        // The attachment's last path segment is the file name inside ERP12/Log.
        File log = new File(kok, "ERP12/Log/" + ek.substring(ek.lastIndexOf('/') + 1));
        assertEquals("W/Test: uyari", new String(Files.readAllBytes(log.toPath())));
        assertFalse(new File(kok, "logcat.txt").exists());
    }

    @Test
    public void logKlasoruYokkenDeLogDosyasiGonderilir() throws Exception {
        Araclar ekran = ac();
        File kok = Environment.getExternalStorageDirectory();
        // First use on a device: not even the outer ERP12 folder exists yet.
        FileUtils.deleteDirectory(new File(kok, "ERP12"));
        Files.write(new File(kok, "logcat.txt").toPath(), "W/Test: uyari".getBytes());
        // The folders are missing at this point, yet the click must still end in a send intent.
        tikla(ekran, R.id.logDosyasi);
        assertEquals(Intent.ACTION_SEND, secici(ekran).getAction());
    }

    @Test
    public void guncellemeCarininVergiMuafiyetiniAlir() throws Exception {
        Araclar ekran = ac();
        // A customer without the exemption is chosen, so value 1 can only come from the update.
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE IFNULL(VERGI_MUAFIYETI,0)=0 LIMIT 1");
        Datalayer merkez = new Datalayer();
        assertTrue(merkez.saveRow("UPDATE CARI SET VERGI_MUAFIYETI=1 WHERE ID=" + cari));
        // The server change is paired with a SEQUNCES_DEGISIKLIK row naming table CARI and this
        // id. The update then copies exemption 1 to the local row.
        assertTrue(merkez.saveRow("INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES, ISLEM, KOD_PC, TABLO) VALUES(" + cari + ", 2, 0, 'CARI')"));
        ekran.veriTabaniGuncelleClick(null);
        Ortam.bekle();
        assertEquals(1, SqliteData.getInt("SELECT VERGI_MUAFIYETI FROM CARI WHERE ID=" + cari));
    }

    /** Documents with ID above 9000 in a copied database file. */
    public static int fisSayisi(File db) {
        // Opened read-only and closed after the single count, so the copied file is left
        // unchanged.
        SQLiteDatabase kopya = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        int n = (int) DatabaseUtils.longForQuery(kopya, "SELECT COUNT(*) FROM FIS WHERE ID>9000", null);
        kopya.close();
        return n;
    }

    private static Intent secici(Araclar ekran) {
        // Returns the intent wrapped in the chooser started by the screen, not the chooser itself.
        return shadowOf(ekran).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static ListView liste(View v) {
        // Depth-first search: returns the first ListView found, or null when the tree has none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = liste(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
