/*
 * Checks the local SQLite schema built by DatabaseGuncelle.tabloKontrol in two ways. The first
 * test runs the whole first-install flow from Ortam and then inspects the filled tables. The
 * second test calls tabloKontrol directly, twice, on a database where one table has been replaced
 * by a narrower one. The sayi helper runs a single-value query through the raw SQLiteDatabase from
 * Sqlite.getDtb. The second test also checks how Sqlite.execSQL reports a failing statement.
 */
package data;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

import Utils.Genel;

import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Local schema on a fresh install: the first start (Login → Ayarlar → full sync against the
 * server stand-in) creates every table through tabloKontrol and fills them without SQL errors;
 * the login that follows works on them.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseGuncelleTabloTest {

    /**
     * Reads column 0 of the first row. Every caller passes a COUNT query, which always returns
     * exactly one row, so moveToFirst always finds data.
     */
    private static long sayi(Sqlite sqlite, String sql) {
        Cursor c = sqlite.getDtb().rawQuery(sql, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    @Test
    public void ilkKurulumTablolariOlusturupDoldurur() throws Exception {
        // First start and sync, then the personnel login that reads these tables opens the menu.
        Ortam.ilkKurulum();
        assertNotNull(Ortam.girisYap());
        assertEquals(Ortam.PERSONEL, Genel.cariPersonelAd);
        Sqlite sqlite = new Sqlite();
        Table tablo = new Table(sqlite);
        for (String tanim : new String[]{"ERROR_LOG", "FIS", "FIS_DETAY", "SIPARIS", "FINANS", "SAYIM", "LOKASYON_ELDARIA_DETAY", "STOK_MIKTAR", "IXDEVAN"}) {
            // isTableNotCreated is negated, so every listed table must exist after install; the
            // table name is the assert message.
            assertFalse(tanim, tablo.isTableNotCreated(tanim));
        }
        assertEquals(0, sayi(sqlite, "SELECT COUNT(*) FROM ERROR_LOG WHERE MESSAGE LIKE '%SQL:%'"));
        assertTrue(sayi(sqlite, "SELECT COUNT(*) FROM STOK") > 0);
        assertTrue(sayi(sqlite, "SELECT COUNT(*) FROM CARI") > 0);
        assertTrue(sayi(sqlite, "SELECT COUNT(*) FROM CARI_PERSONEL") > 0);
        // The sync marks every tracked table with the last change id instead of leaving it 0.
        assertEquals(0, sayi(sqlite, "SELECT COUNT(*) FROM SEQUNCES WHERE TABLO='STOK' AND SON_ID=0"));
        assertEquals(3, sayi(sqlite, "SELECT COUNT(*) FROM SMS_SABLON"));
        // FIS columns are read by position in AktarServis: 8 BELGENO, 37 ELDARIA_YAPILSIN.
        Cursor fis = sqlite.getDtb().rawQuery("SELECT * FROM FIS", null);
        // Column positions are checked by index, so adding a column before these two would move
        // them and fail here.
        assertEquals("BELGENO", fis.getColumnName(8));
        assertEquals("ELDARIA_YAPILSIN", fis.getColumnName(37));
        fis.close();
    }

    @Test
    public void eskiVeritabaninaEksikSutunEklenirHataliSqlLoglanir() throws Exception {
        // The context is set by hand because this test does not go through Ortam's install or
        // login flow.
        Genel.context = new WeakReference<>(RuntimeEnvironment.getApplication());
        Sqlite sqlite = new Sqlite();
        DatabaseGuncelle.tabloKontrol(sqlite);
        sqlite.execSQL("DROP TABLE SON_ALIS_ISKONTO");
        // A one-column table mimics an older database. The second tabloKontrol call must add CARI,
        // BARKOD and DAHIL_FIYAT, or the SELECT below would throw.
        sqlite.execSQL("CREATE TABLE SON_ALIS_ISKONTO(ID INTEGER)");
        DatabaseGuncelle.tabloKontrol(sqlite);
        Cursor c = sqlite.getDtb().rawQuery("SELECT CARI, BARKOD, DAHIL_FIYAT FROM SON_ALIS_ISKONTO", null);
        c.close();
        // Running tabloKontrol twice must not duplicate seeded rows: there must be exactly one
        // SEQUNCES row for CARI and one SON_SILINEN row.
        assertEquals(1, sayi(sqlite, "SELECT COUNT(*) FROM SEQUNCES WHERE TABLO='CARI'"));
        assertEquals(1, sayi(sqlite, "SELECT COUNT(*) FROM SON_SILINEN"));

        // A failing local statement is written to ERROR_LOG once and returns false.
        assertFalse(sqlite.execSQL("UPDATE YOK_BOYLE_TABLO SET A=1"));
        assertEquals(1, sayi(sqlite, "SELECT COUNT(*) FROM ERROR_LOG WHERE MESSAGE LIKE '%YOK_BOYLE_TABLO%'"));
    }
}
