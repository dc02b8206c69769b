/*
 * Drives MainActivity after Ortam.girisYap has logged in. anaMenu drains the startup intents, so
 * each check sees only what its own tap started. The checks cover: the menu entries, looked up by
 * view id name; the route picker; the start and end kilometre dialog, whose result shows in
 * rutBasla's tag flipping between 0 and 1; the redirect on version mismatch and the exit; the
 * daily incremental sync; and how tumunuGonder queues pending records. Several tests rebuild
 * MainActivity to see what its setup does with the state already in SQLite and Genel.
 */
package com.sytavex.araclasatis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import Utils.Genel;
import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main menu: handlers open their screens, route choose/start/end, version check and exit, send all. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity anaMenu() throws Exception {
        MainActivity m = Ortam.girisYap();
        while (shadowOf(m).getNextStartedActivity() != null) ;
        return m;
    }

    @Test
    public void menuSecenekleriEkranlariniAcar() throws Exception {
        MainActivity m = anaMenu();
        // Each row holds a view id name, the expected activity class name prefix, and the
        // Genel.islemTuru value the tap must leave, or empty when that value is not checked.
        String[][] menu = {{"cariIslemler", "cari.CariIslemleri", ""}, {"stokIslemleri", "stok.StokIslemleri", ""},
                {"faturaTxtAlani", "fatura.FaturaIslemleri", "0"}, {"irsaliyeIslemleri", "fatura.FaturaIslemleri", "1"},
                {"fisTxtAlani", "fatura.FaturaIslemleri", "2"}, {"mustahsilFisTxtAlani", "fatura.FaturaIslemleri", "5"},
                {"siparisIslemleri", "siparis.SiparisIslemleri", "3"}, {"teklifIslemleri", "siparis.SiparisIslemleri", "30"},
                {"emanetIslemleri", "siparis.SiparisIslemleri", "4"}, {"siparisOnaylamaIslemleri", "com.sytavex.araclasatis.SiparisOnaylama", ""},
                {"teklifOnaylamaIslemleri", "com.sytavex.araclasatis.TeklifOnaylama", ""}, {"zaldenixIslemleri", "zaldenix.ZaldenixIslemleri", ""},
                {"stokSayimIslemleri", "stok.StokSayimIslemleri", ""}, {"talepFisiTxt", "depo.LokasyonTalepFisiIslemler", ""},
                {"lokasyonTalepKabulTxt", "depo.LokasyonTalepKabul", ""}, {"depoCikisTxt", "depo.LokasyonSevkFisiIslemleri", ""},
                {"peltaLixIslemleri", "peltaLix.PeltaLix", ""}, {"urunYerlestirmeIslemleri", "quaraRo.QuaraRo", ""},
                {"talleVoIslemleri", "tallevo.TalleVo", ""}, {"stokKontrolIslemleri", "torriLin.TorriLinIslemler", ""},
                {"eldariaIslemleri", "talmeTix.EldariaToplaIslemleri", ""}, {"galroDexIslemleri", "galroDex.GalroDex", ""},
                {"galvaVio", "galvavio.EldariaToplaBelge", ""}, {"paketciIslemleri", "siparis.Paketci", ""},
                {"etiketBasmaIslemleri", "torriLin.EtiketBasma", ""}, {"ixveLinIslemleri", "ixveLin.IxveLinIslemleri", ""},
                {"ixdevanIslemleri", "ixdevan.Ixdevan", ""}, {"raporIslemleri", "raporlar.Raporlar", ""},
                {"araclarIslemleri", "data.Araclar", ""}};
        for (String[] secenek : menu) {
            // The id is resolved by name through getIdentifier. A missing name resolves to 0, so
            // findViewById finds nothing and the click throws.
            m.findViewById(m.getResources().getIdentifier(secenek[0], "id", m.getPackageName())).performClick();
            Intent acilan = shadowOf(m).getNextStartedActivity();
            // The id name is the assertion message, so a failure names the menu entry. A prefix
            // match is enough for the class name.
            assertTrue(secenek[0], acilan.getComponent().getClassName().startsWith(secenek[1]));
            if (!secenek[2].isEmpty()) assertEquals(secenek[0], secenek[2], String.valueOf(Genel.islemTuru));
        }
        ((ViewGroup) m.findViewById(R.id.fiyatGuncelle)).getChildAt(0).performClick();
        assertEquals("torriLin.FiyatGuncelleIslemler", shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // A width of zero is how this layout is expected to be hidden for this login.
        assertEquals(0, m.findViewById(R.id.satisSevkiyatiLyt).getLayoutParams().width);
    }

    /**
     * Types a kilometre value into the start-km field of the latest dialog and saves. The same
     * layout serves both starting and ending a route, and the caller must make sure the dialog is
     * already open.
     */
    static void rutKaydet(MainActivity m, String km) {
        View v = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) v.findViewById(R.id.baslangicKm)).setText(km);
        v.findViewById(R.id.kaydetBtn).performClick();
    }

    @Test
    public void rutSecilirBaslarKmKontroluylaBiterSecimKalir() throws Exception {
        MainActivity m = anaMenu();
        AlertDialog rutlar = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the first route stores it in Genel.calisilanRoot and in AYARLAR.
        shadowOf(rutlar).clickOnItem(0);
        assertTrue(Genel.calisilanRoot > 0);
        assertEquals(Genel.calisilanRoot, (long) SqliteData.getLong("SELECT SECILEN_ROOT FROM AYARLAR"));
        TextView rutBasla = m.findViewById(R.id.rutBasla);
        // If choosing the route did not open the kilometre dialog by itself, tapping rutBasla
        // opens it.
        if (ShadowAlertDialog.getLatestAlertDialog() == rutlar)
            rutBasla.performClick();
        // A value of 0 is refused and the route stays unstarted with tag 0. A value of 1000 starts
        // it and opens an unsent AS_ARAC_KILOMETRE row with CIKIS_KM 1000.
        rutKaydet(m, "0");
        assertEquals("0", rutBasla.getTag());
        rutKaydet(m, "1000");
        assertEquals("1", rutBasla.getTag());
        String acik = "SELECT CIKIS_KM FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=0 AND ROOT=" + Genel.calisilanRoot;
        assertEquals(1000L, (long) SqliteData.getLong(acik));

        rutBasla.performClick();
        // Ending at 900, below the start of 1000, is refused.
        rutKaydet(m, "900");
        assertEquals("1", rutBasla.getTag());
        SqliteData.execSQL("INSERT INTO RUT_ISLEM(CARI, RUT, GONDERILDI) VALUES(1, " + Genel.calisilanRoot + ", 0)");
        // A reading of 1100 is refused while a RUT_ISLEM row is still in state 0. It is accepted
        // only once that row is in state 2.
        rutKaydet(m, "1100");
        assertEquals("1", rutBasla.getTag());
        SqliteData.execSQL("UPDATE RUT_ISLEM SET GONDERILDI=2");
        rutKaydet(m, "1100");
        assertEquals("0", rutBasla.getTag());
        // Ending stores GIRIS_KM on the row, sets its state to 2 and empties RUT_ISLEM.
        assertEquals(1100L, (long) SqliteData.getLong("SELECT GIRIS_KM FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=2 AND ROOT=" + Genel.calisilanRoot));
        assertEquals(0L, (long) SqliteData.getLong("SELECT COUNT(*) FROM RUT_ISLEM"));

        long rut = Genel.calisilanRoot;
        // A fresh MainActivity must keep the chosen route instead of asking for one again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(rut, Genel.calisilanRoot);
    }

    @Test
    public void surumUyusmazsaAraclarAcilirCikisBeniHatirlayiSiler() throws Exception {
        anaMenu();
        // Row 31 gets a version that cannot match and row 44 a remembered personnel. A rebuilt
        // MainActivity must then start data.Araclar for a result with request code 3.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='0.0' WHERE ID=31");
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=" + Genel.cariPersonel + " WHERE ID=44");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult araclar = shadowOf(m).getNextStartedActivityForResult();
        assertEquals("data.Araclar", araclar.intent.getComponent().getClassName());
        assertEquals(3, araclar.requestCode);
        m.cikisClick(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // Confirming the exit sets the remembered personnel in row 44 to 0 and finishes the
        // activity.
        assertEquals(0L, (long) SqliteData.getLong("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=44"));
        assertTrue(m.isFinishing());
    }

    @Test
    public void gunlukGuncellemeDegisenCariyiAlir() throws Exception {
        anaMenu();
        // The new customer and its change log entry are written only on the server, so they can
        // reach the device only through the sync.
        new Datalayer().saveRow("INSERT INTO CARI(ID, CARI_TUR, KOD, AD) VALUES(890001, 1, 'YENI', 'Yeni Cari')");
        new Datalayer().saveRow("INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES, ISLEM, KOD_PC, TABLO) VALUES(890001, 1, 0, 'CARI')");
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='1' WHERE ID=98");
        // Row 95 gets a past date whose day is 02 when today is the 1st and 01 otherwise, so its
        // day never equals today's. Together with row 98 set to 1, this makes the rebuilt activity
        // run the daily update.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='2000-01-" + (Genel.gununTarihi().startsWith("01", 8) ? "02" : "01") + " 00:00:00' WHERE ID=95");
        Robolectric.buildActivity(MainActivity.class).setup();
        Ortam.bekle();
        // The customers were synced before, so only the changes after the last change id arrive.
        assertEquals("Yeni Cari", SqliteData.getString("SELECT AD FROM CARI WHERE ID=890001"));
        // Tables reloaded whole are cleared first, so the second sync leaves no doubles.
        assertEquals(1, SqliteData.getInt("SELECT COUNT(*) FROM POS_PROMASYON_TOPLAM_LOKASYON"));
    }

    @Test
    public void tumunuGonderDetayliBekleyenleriSirayaAlir() throws Exception {
        MainActivity m = anaMenu();
        SqliteData.execSQL("INSERT INTO SIPARIS(ID, CARI, GONDERILDI) VALUES(-91, 1, 0)");
        SqliteData.execSQL("INSERT INTO SIPARIS_DETAY(ID, SIPARIS) VALUES(-91, -91)");
        SqliteData.execSQL("INSERT INTO SIPARIS(ID, CARI, GONDERILDI) VALUES(-92, 1, 0)");
        SqliteData.execSQL("INSERT INTO FINANS(ID, GONDERILDI) VALUES(-93, 0)");
        SqliteData.execSQL("INSERT INTO FIS(ID, GONDERILDI) VALUES(-94, -4)");
        // Order -91 has a detail line and moves to 2, while order -92 has none and stays at 0.
        // Finance row -93 moves to 2, and document -94 goes from -4 to 4.
        m.tumunuGonder(null);
        assertEquals(2L, (long) SqliteData.getLong("SELECT GONDERILDI FROM SIPARIS WHERE ID=-91"));
        assertEquals(0L, (long) SqliteData.getLong("SELECT GONDERILDI FROM SIPARIS WHERE ID=-92"));
        assertEquals(2L, (long) SqliteData.getLong("SELECT GONDERILDI FROM FINANS WHERE ID=-93"));
        assertEquals(4L, (long) SqliteData.getLong("SELECT GONDERILDI FROM FIS WHERE ID=-94"));
    }
}
