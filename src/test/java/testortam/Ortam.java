/*
 * Shared setup for the Robolectric tests, with static state that lives for the whole JVM.
 * esZamanli makes async work run inline and fixes storage, permissions and device id. ilkKurulum
 * does the real first start: it saves the settings, lets the update run, and keeps a copy of the
 * resulting database in hazirVeritabani. kurulmusVeritabani uses that copy in every later test,
 * and girisYap logs in on top of it and returns the MainActivity. The sqliteAcildi flag decides
 * whether the database path comes from the application context or from an opened data.Sqlite, so
 * ilkKurulum must run before any copy is taken.
 */
package testortam;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytavex.araclasatis.Login;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import Utils.Genel;
import data.Ayarlar;
import data.Sqlite;
import disservis.WebSunucusu;
import erpsunucu.Veritabani;

import static org.robolectric.Shadows.shadowOf;

/**
 * Testlerin ortak başlangıcı: uygulamanın ilk açılışı (Login → Ayarlar'a bu makinenin adresi →
 * tam veritabanı güncellemesi, ERP sunucusunun yerine stubs/server) ve personel girişi.
 * İlk güncellemeden sonraki ERP12.db saklanır, sonraki testler onu kopyalayarak başlar.
 */
public final class Ortam {
    /**
     * Connection values typed into the settings screen by ilkKurulum; the loopback address reaches
     * WebSunucusu, which esZamanli starts in this same JVM.
     */
    public static final String ADRES = "127.0.0.1", VERITABANI = "ERP", KULLANICI = "sa", SIFRE = "erp123";
    /**
     * The staff entry is matched by substring in the login spinner; the password is typed into the
     * pass field.
     */
    public static final String PERSONEL = "Ahmet Yılmaz", PERSONEL_SIFRE = "1234";
    /**
     * Copy of the database after the first full update; it stays null until ilkKurulum has run
     * once in this JVM.
     */
    private static File hazirVeritabani;
    /**
     * False until the first update has run; after that veritabaniDosyasi takes the path from a
     * data.Sqlite connection instead of the default database path.
     */
    private static boolean sqliteAcildi;
    /**
     * Created once and reused by every later esZamanli call.
     */
    private static File disDepolama;

    private Ortam() {
    }

    /** AsyncTask'lar çağrıldıkları yerde çalışır; izinler verilmiş, harici depolama geçici bir klasör. */
    public static void esZamanli() throws Exception {
        // Class.forName loads and initialises erpsunucu.ErpSurucu, so any static setup it has runs
        // before a connection is made.
        Class.forName("erpsunucu.ErpSurucu");
        WebSunucusu.baslat();
        // Async tasks then run on the calling thread, so their results are there as soon as the
        // triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the first root it sees, so one external folder serves the whole JVM.
        if (disDepolama == null)
            disDepolama = Files.createTempDirectory("sdcard").toFile();
        File dis = disDepolama;
        ShadowEnvironment.setExternalStorageDirectory(dis.toPath());
        ShadowEnvironment.addExternalDir(dis.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.CALL_PHONE);
        // A fixed ANDROID_ID, so every run reads the same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
    }

    public static void bekle() {
        // Runs every queued main-looper task; tests call it after actions whose effects are posted
        // rather than done at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of view id in the list's shown row i, the list drawn as the screen shows it (a squeezed list draws none). */
    public static String yazi(ListView l, int i, int id) {
        bekle();
        // getChildAt returns null for a row that is not laid out, so asking for such a row fails
        // with a NullPointerException.
        return ((TextView) l.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Kullanıcının ilk açılışta yaptığı: Login ayarlar ekranını açar, adres girilir, kaydedilir, güncelleme çalışır. */
    public static Ayarlar ilkKurulum() throws Exception {
        esZamanli();
        Veritabani.sifirla();
        // Passing null deletes the local database file, so Login starts as on a fresh install.
        veritabaniniKoy(null);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With no database, Login starts the settings screen; the test builds that screen from the
        // captured intent.
        Intent ayarIstegi = shadowOf(login).getNextStartedActivity();
        Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class, ayarIstegi).setup().get();
        ((EditText) ayarlar.findViewById(R.id.yerelIP)).setText(ADRES);
        ((EditText) ayarlar.findViewById(R.id.database_name)).setText(VERITABANI);
        ((EditText) ayarlar.findViewById(R.id.kullanici_adi)).setText(KULLANICI);
        ((EditText) ayarlar.findViewById(R.id.server_sifre)).setText(SIFRE);
        // Saving starts the full update; with inline executors and the looper drained by bekle,
        // the update has finished by the next line.
        ayarlar.kaydetClick(null);
        bekle();
        // This must be set before veritabaniDosyasi is called below, so the copy is taken from the
        // file that data.Sqlite really opened.
        sqliteAcildi = true;
        hazirVeritabani = File.createTempFile("ERP12", ".db");
        Files.copy(veritabaniDosyasi().toPath(), hazirVeritabani.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return ayarlar;
    }

    /** İlk kurulum yapılmış veritabanı (ilk seferde gerçekten kurulur, sonra kopyası kullanılır). */
    public static void kurulmusVeritabani() throws Exception {
        esZamanli();
        Veritabani.sifirla();
        // Only the first call in the JVM does the slow real setup; later calls copy the snapshot,
        // so each test starts from the same data.
        if (hazirVeritabani == null) {
            ilkKurulum();
        } else {
            veritabaniniKoy(hazirVeritabani);
        }
    }

    /** data.Sqlite'ın açtığı dosya (ilk açılışın bağlamında kalır); bağlantı kapatılır. */
    private static File veritabaniDosyasi() {
        // Before the first open, the application's default path for ERP12.db is used.
        if (!sqliteAcildi)
            return RuntimeEnvironment.getApplication().getDatabasePath("ERP12.db");
        Sqlite sqlite = new Sqlite();
        File dosya = new File(sqlite.getDtb().getPath());
        // The helper's own connection is closed, so it does not stay open while the file is
        // deleted or copied.
        sqlite.close();
        return dosya;
    }

    /** Veritabanı dosyasını verilenle değiştirir (null: siler, ilk kurulum gibi). */
    private static void veritabaniniKoy(File kaynak) throws Exception {
        File db = veritabaniDosyasi();
        // The SQLite side files are deleted too; leftover -wal or -journal data would otherwise
        // stay beside the replaced file.
        for (String ek : new String[]{"-wal", "-shm", "-journal"})
            new File(db.getPath() + ek).delete();
        db.delete();
        if (kaynak != null) {
            // The parent directory may not exist yet on a fresh context, and Files.copy does not
            // create it.
            db.getParentFile().mkdirs();
            Files.copy(kaynak.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Personel seçilir, şifre girilir; lisans bayrağını testin kendisi koyar. Açılan MainActivity döner. */
    public static MainActivity girisYap() throws Exception {
        kurulmusVeritabani();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Spinner personel = login.findViewById(R.id.spUsername);
        // Every matching entry is selected in turn, so the last match in the spinner wins.
        for (int i = 0; i < personel.getCount(); i++)
            if (personel.getItemAtPosition(i).toString().contains(PERSONEL))
                personel.setSelection(i);
        // Lets the selection listener's posted work run before the password is typed.
        bekle();
        ((EditText) login.findViewById(R.id.pass)).setText(PERSONEL_SIFRE);
        // The licence values (FIRMASABITLERI.A, 0 on the stand-in) are set by the test's own call.
        Genel.a = 1;
        Genel.sayac = 1;
        // A fresh start holds no earlier document's discount (the JVM keeps the statics).
        Genel.fisIskonto = "0";
        // The login result is posted, so bekle must run before the started intent is read.
        login.tamamClick(null);
        bekle();
        Intent ana = shadowOf(login).getNextStartedActivity();
        // Fails at once, with the intent in the message, when login started nothing or started a
        // different screen.
        if (ana == null || !MainActivity.class.getName().equals(ana.getComponent().getClassName()))
            throw new AssertionError("Giriş ana menüyü açmadı: " + ana);
        return Robolectric.buildActivity(MainActivity.class, ana).setup().get();
    }
}
