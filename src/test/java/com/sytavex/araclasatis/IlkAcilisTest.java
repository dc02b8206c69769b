package com.sytavex.araclasatis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Utils.Genel;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IlkAcilisTest {
    @Test
    public void ilkAcilistaAyarlarVeTamGuncellemeSonraGiris() throws Exception {
        Ortam.ilkKurulum();
        assertTrue(SqliteData.getInt("SELECT COUNT(*) FROM CARI") > 0);
        assertTrue(SqliteData.getInt("SELECT COUNT(*) FROM STOK") > 0);
        assertEquals(0, SqliteData.getInt("SELECT COUNT(*) FROM ERROR_LOG"));

        Ortam.girisYap();
        assertEquals(Ortam.PERSONEL, Genel.cariPersonelAd);
    }
}
