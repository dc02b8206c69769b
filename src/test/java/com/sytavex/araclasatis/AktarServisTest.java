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
        assertTrue(merkez.saveRow("INSERT INTO FIS(ID, FIS_TURU, BELGENO, FIS_TARIHI, LOKASYON, CARI) VALUES(990001, 2, 'MUK-1', '" + tarih + "', " + Genel.lokasyon + ", " + cari + ")"));
        assertTrue(merkez.saveRow("INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES, ISLEM, KOD_PC, TABLO) VALUES(990001, 1, " + Genel.pcId + ", 'FIS')"));
        SqliteData.execSQL("INSERT INTO FIS(ID, FIS_TURU, BELGENO, FIS_TARIHI, LOKASYON, CARI, GONDERILDI) VALUES(-95, 2, 'MUK-1', '" + tarih + "', " + Genel.lokasyon + ", " + cari + ", 2)");

        assertEquals("1", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM FIS WHERE BELGENO='MUK-1'"));
        assertEquals(990001L, (long) SqliteData.getLong("SELECT ERP_BELGE_ID FROM FIS WHERE ID=-95 AND GONDERILDI=1"));
    }

    @Test
    public void gonderilemeyenArsivFisiArsivdeHataliIsaretlenir() throws Exception {
        Ortam.girisYap();
        SqliteData.execSQL("INSERT INTO FIS_ARSIV(ID, GONDERILDI) VALUES(-96, 0)");
        AktarServisCalistir.calistir("SELECT 1 AS X");
        assertEquals(2L, (long) SqliteData.getLong("SELECT GONDERILDI FROM FIS_ARSIV WHERE ID=-96"));
    }

    @Test
    public void stokResmiSunucuyaGiderAyniSiradakiEskisininYerineGecer() throws Exception {
        Ortam.girisYap();
        long stok = SqliteData.getLong("SELECT ID FROM STOK LIMIT 1");
        File big = new File(Environment.getExternalStorageDirectory(), "ERP12/big");
        big.mkdirs();
        for (int i = 1; i <= 2; i++) {
            File resim = new File(big, "r" + i + ".jpg");
            Files.write(resim.toPath(), new byte[]{(byte) i});
            SqliteData.execSQL("INSERT INTO RESIM_GONDER(EVRAKID, RESIM_AD, GONDERILDI) VALUES(" + stok + ", '" + resim.getPath() + "', 2)");
        }
        assertEquals("1", AktarServisCalistir.calistir("SELECT COUNT(*) AS X FROM RESIM WHERE SIRA=1 AND ID=" + stok));
        assertEquals("jpg", new Datalayer().getString("SELECT UZANTI AS X FROM RESIM WHERE ID=" + stok, "X"));
        assertFalse(SqliteData.isFind("SELECT ID FROM RESIM_GONDER"));
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(new File(big, stok + ".jpg").toPath()));
    }
}
