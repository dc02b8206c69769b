/*
 * Tests the login screen's maintenance actions. kod enters a code as the password behind a fixed
 * prefix, presses OK and waits; codes that delete data then need their confirmation accepted
 * through onayla. The first test runs its codes in sequence on one database, so each step starts
 * from the state the earlier ones left. The code that deletes the database file comes last. The
 * second test covers the settings password prompt, an inactive location and the personnel refresh
 * from the server.
 */
package com.sytavex.araclasatis;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import Utils.Genel;
import cn.pedant.SweetAlert.SweetAlertDialog;
import data.Ayarlar;
import data.Datalayer;
import data.Sqlite;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login: maintenance codes typed into the password field, service password, personnel update, inactive location. */
@RunWith(RobolectricTestRunner.class)
public class LoginBakimTest {

    /**
     * Puts the fixed prefix plus the given suffix into the password field, calls the OK handler
     * directly and waits for background work to settle.
     */
    private static void kod(Login login, String kod) {
        ((EditText) login.findViewById(R.id.pass)).setText("8802032077-" + kod);
        login.tamamClick(null);
        Ortam.bekle();
    }

    private static void onayla() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
    }

    @Test
    public void bakimKodlariCalisir() throws Exception {
        Login login = LoginTest.giris("");
        String db = new Sqlite().getDtb().getPath();
        File klasor = new File(Environment.getExternalStorageDirectory(), "ERP12");
        // Backups left by earlier runs are removed, so yedek[0] below can only be the file made by
        // code 03.
        File[] eski = klasor.listFiles((d, ad) -> ad.endsWith("(yedekle).db"));
        if (eski != null) for (File f : eski) f.delete();
        // Three unsent documents are added before the backup, so that counting them in the copy is
        // meaningful.
        SqliteData.execSQL("INSERT INTO FIS(ID,GONDERILDI) VALUES (9001,0),(9002,0),(9003,0)");
        kod(login, "03");
        File[] yedek = klasor.listFiles((d, ad) -> ad.endsWith("(yedekle).db"));
        // The same byte length and three FIS rows show that the backup is a full copy of the live
        // database taken after the inserts.
        assertEquals(new File(db).length(), yedek[0].length());
        assertEquals(3, data.AraclarTest.fisSayisi(yedek[0]));
        // The started activity is a chooser that wraps the mail intent, so the mail intent is read
        // from EXTRA_INTENT.
        Intent posta = shadowOf(login).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"backup@company.example"}, posta.getStringArrayExtra(Intent.EXTRA_EMAIL));

        SqliteData.execSQL("INSERT INTO IXDEVAN(ID, BASLIK) VALUES(1, 'Ziyaret')");
        // Code 09x must empty IXDEVAN.
        kod(login, "09x");
        assertFalse(SqliteData.isFind("SELECT ID FROM IXDEVAN"));
        // Sequence update (mode 5): every table restarts from the server's first change after 2017.
        String ilk = new Datalayer().getString("SELECT TOP 1 ID FROM SEQUNCES_DEGISIKLIK ORDER BY TARIH", "ID");
        // Checked first, so the equality after code 07xx proves that the code changed STOK's
        // SON_ID.
        assertTrue(!ilk.equals(SqliteData.getString("SELECT SON_ID FROM SEQUNCES WHERE TABLO='STOK'")));
        kod(login, "07xx");
        assertEquals(ilk, SqliteData.getString("SELECT SON_ID FROM SEQUNCES WHERE TABLO='STOK'"));
        kod(login, "08");
        // After code 08, every sequence and every last-deleted marker must be exactly 1.
        assertFalse(SqliteData.isFind("SELECT TABLO FROM SEQUNCES WHERE SON_ID<>1 UNION SELECT ID FROM SON_SILINEN WHERE ID<>1"));
        // Licence refresh (mode 1) copies the server's flag, which stays 0.
        SqliteData.execSQL("UPDATE FIRMASABITLERI SET A=1");
        kod(login, "04");
        assertEquals(0, SqliteData.getInt("SELECT A FROM FIRMASABITLERI"));

        SqliteData.execSQL("INSERT INTO FIS(ID, GONDERILDI) VALUES(-98, 0)");
        // Code 06x only asks for confirmation. After the positive button the FIS table is emptied,
        // including the unsent row -98.
        kod(login, "06x");
        onayla();
        assertFalse(SqliteData.isFind("SELECT ID FROM FIS"));

        kod(login, "05x");
        onayla();
        // Code 05x deletes the database file itself, which is why it runs last. Login then
        // finishes and starts a new Login.
        assertFalse(new File(db).exists());
        assertTrue(login.isFinishing());
        assertEquals(Login.class.getName(), LoginTest.acilan(login));
    }

    @Test
    public void servisSifresiPasifLokasyonPersonelGuncelle() throws Exception {
        Login login = LoginTest.giris(Ortam.PERSONEL_SIFRE);
        // The wrong password comes first, so its error toast can be checked. Only the second
        // entry, the service password, opens settings.
        for (String sifre : new String[]{"1", "9002032077"}) {
            login.ayarlarAcClick(null);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(d).getView()).setText(sifre);
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Ortam.bekle();
        }
        assertEquals(login.getString(R.string.hataligiris), ShadowToast.getTextOfLatestToast());
        Intent ayarlar = shadowOf(login).getNextStartedActivity();
        assertEquals(Ayarlar.class.getName(), ayarlar.getComponent().getClassName());
        // Settings opens in mode U. The wrong password started nothing, so no second intent is
        // queued.
        assertEquals("U", ayarlar.getStringExtra("ISLEM_TIPI"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The personnel's own location is made inactive, so a correct login is refused with the
        // inactive-location message and no screen opens.
        SqliteData.execSQL("UPDATE LOKASYON SET AKTIF=0 WHERE ID=" + Genel.lokasyon);
        Genel.a = 1;
        login.tamamClick(null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.buPersonelinLokasyonuPasifDurumdadir), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        // "Personel güncelle": the full update brings the server's personnel and locations again.
        assertTrue(new Datalayer().saveRow("UPDATE CARI_PERSONEL SET SIFRE='4321' WHERE CARI=" + Genel.cariPersonel));
        login.personelGuncelleClick(null);
        Ortam.bekle();
        // The password was changed only on the server. Seeing 4321 locally, with the location
        // active again, proves the refresh replaced both tables with the server's data.
        assertEquals("4321", SqliteData.getString("SELECT SIFRE FROM CARI_PERSONEL WHERE CARI=" + Genel.cariPersonel));
        assertTrue(SqliteData.isFind("SELECT ID FROM LOKASYON WHERE AKTIF=1 AND ID=" + Genel.lokasyon));
    }
}
