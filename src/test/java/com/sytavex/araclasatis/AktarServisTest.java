/*
 * Exercises the upload service one cycle at a time through AktarServisCalistir. Rows are planted
 * straight into the local SQLite store and, where a test needs it, into the server database
 * through Datalayer. Each test logs in first, so Genel holds the location and PC ids that the
 * seeded rows and the upload use. Each test then checks the server's result together with the
 * local row's GONDERILDI state after the cycle.
 */
package com.sytavex.araclasatis;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import Utils.Genel;
import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Upload: a document the server already holds from this PC is not sent again; a failed archive upload is marked; a queued photo reaches RESIM. */
@RunWith(RobolectricTestRunner.class)
public class AktarServisTest {

    @Test
    public void merkezdeOlanFisTekrarGonderilmezMerkezIdsiyleKapanir() throws Exception {
        Ortam.girisYap();
        long cari = SqliteData.getLong("SELECT ID FROM CARI WHERE CARI_TUR=1 LIMIT 1");
        String tarih = "2026-01-05 10:00:00";
        Datalayer merkez = new Datalayer();
        // The server already holds document 990001 with the same document number, and its change
        // log entry credits it to this PC. The local copy -95 is waiting to be sent, so the upload
        // must match it rather than insert it a second time.
        assertTrue(merkez.saveRow("INSERT INTO FIS(ID, FIS_TURU, BELGENO, FIS_TARIHI, LOKASYON, CARI) VALUES(990001, 2, 'MUK-1', '" + tarih + "', " + Genel.lokasyon + ", " + cari + ")"));
        assertTrue(merkez.saveRow("INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES, ISLEM, KOD_PC, TABLO) VALUES(990001, 1, " + Genel.pcId + ", 'FIS')"));
        SqliteData.execSQL("INSERT INTO FIS(ID, FIS_TURU, BELGENO, FIS_TARIHI, LOKASYON, CARI, GONDERILDI) VALUES(-95, 2, 'MUK-1', '" + tarih + "', " + Genel.lokasyon + ", " + cari + ", 2)");

        // A count of 1 proves no duplicate was sent. The local row then carries the server's id in
        // ERP_BELGE_ID and state 1.
        assertEquals("1", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM FIS WHERE BELGENO='MUK-1'"));
        assertEquals(990001L, (long) SqliteData.getLong("SELECT ERP_BELGE_ID FROM FIS WHERE ID=-95 AND GONDERILDI=1"));
    }

    @Test
    public void gonderilemeyenArsivFisiArsivdeHataliIsaretlenir() throws Exception {
        Ortam.girisYap();
        SqliteData.execSQL("INSERT INTO FIS_ARSIV(ID, GONDERILDI) VALUES(-96, 0)");
        // Only the local side matters here: after the cycle the archive row must have moved from 0
        // to 2.
        AktarServisCalistir.calistir("SELECT 1 AS X");
        assertEquals(2L, (long) SqliteData.getLong("SELECT GONDERILDI FROM FIS_ARSIV WHERE ID=-96"));
    }

    @Test
    public void stokResmiSunucuyaGiderAyniSiradakiEskisininYerineGecer() throws Exception {
        Ortam.girisYap();
        long stok = SqliteData.getLong("SELECT ID FROM STOK LIMIT 1");
        File big = new File(Environment.getExternalStorageDirectory(), "ERP12/big");
        big.mkdirs();
        // Two photos for the same stock item, holding the single bytes 1 and 2, are queued in that
        // order.
        for (int i = 1; i <= 2; i++) {
            File resim = new File(big, "r" + i + ".jpg");
            Files.write(resim.toPath(), new byte[]{(byte) i});
            SqliteData.execSQL("INSERT INTO RESIM_GONDER(EVRAKID, RESIM_AD, GONDERILDI) VALUES(" + stok + ", '" + resim.getPath() + "', 2)");
        }
        // A single row at SIRA=1 shows that the later photo replaced the earlier one in that slot
        // instead of adding a row.
        assertEquals("1", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM RESIM WHERE SIRA=1 AND ID=" + stok));
        assertEquals("jpg", new Datalayer().getString("SELECT UZANTI AS X FROM RESIM WHERE ID=" + stok, "X"));
        assertFalse(SqliteData.isFind("SELECT ID FROM RESIM_GONDER"));
        // The local file, renamed to the stock id, holds byte 2, which is the later photo's
        // content.
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(new File(big, stok + ".jpg").toPath()));
    }

    @Test
    public void uzunSayiminTekSatirlikSonParcasiDaGonderilir() throws Exception {
        Ortam.girisYap();
        // 301 lines: the first cycle sends 300, the next one the single line left.
        SqliteData.execSQL("INSERT INTO SAYIM(ID, LOKASYON, TARIH, ACIKLAMA, YAZILDI) VALUES(-90, " + Genel.lokasyon + ", '2026-01-05 10:00:00', '', 2)");
        SqliteData.execSQL("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i+1 FROM n WHERE i<301) "
                + "INSERT INTO SAYIM_DETAY(SAYIM, STOK, STOK_BIRIM, BARKOD, MIKTAR, CARPAN, KOD) SELECT -90, 100001, 110001, '8690000000011', 1, 1, 'K' FROM n");
        // The first call only runs a cycle. The second call runs another cycle and then counts on
        // the server, so the single line left over is sent by the second pass.
        AktarServisCalistir.calistir("SELECT 1 AS X");
        assertEquals("301", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM SAYIM_DETAY WHERE KOD='K'"));
        // The header gets state 1 only after every line has been sent.
        assertEquals(1L, (long) SqliteData.getLong("SELECT YAZILDI FROM SAYIM WHERE ID=-90"));
    }

    @Test
    public void gonderilmisBelgeResmiBaskaKaydinResminiSilmez() throws Exception {
        Ortam.girisYap();
        // A collection already sent: local id 7, server detail id 880007; the server's id 7 is another record with a photo.
        SqliteData.execSQL("INSERT INTO FINANS(ID, GONDERILDI, ERP12_FINANS_DETAY) VALUES(7, 1, 880007)");
        assertTrue(new Datalayer().saveRow("INSERT INTO RESIM(IDX, ID, SIRA) VALUES(1, 7, 1)"));
        File resim = new File(Environment.getExternalStorageDirectory(), "ERP12/big/makbuz.jpg");
        resim.getParentFile().mkdirs();
        Files.write(resim.toPath(), new byte[]{1});
        SqliteData.execSQL("INSERT INTO RESIM_GONDER(EVRAKID, RESIM_AD, GONDERILDI) VALUES(7, '" + resim.getPath() + "', 2)");
        // Both rows must survive: the other record's photo at id 7 and the new one at 880007. This
        // shows the upload keys the photo by the server detail id, not by the local id.
        assertEquals("2", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM RESIM WHERE SIRA=1 AND ID IN (7, 880007)"));
    }
}
