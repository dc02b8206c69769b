package ixdevan;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.Servis;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Utils.Genel;
import cari.CariIslemleri;
import cari.CariIslemleriTest;
import data.Datalayer;
import data.SqliteData;
import testortam.Ortam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Agenda: a new all-day note is saved on the server and kept locally with its all-day flag. */
@RunWith(RobolectricTestRunner.class)
public class IxdevanTest {

    @Test
    public void tumGunNotuKaydedilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.ixdevanClick(null);
        Ixdevan ajanda = Robolectric.buildActivity(Ixdevan.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        ajanda.yeniEkle(null);
        IxdevanDetay not = Robolectric.buildActivity(IxdevanDetay.class, shadowOf(ajanda).getNextStartedActivity()).setup().get();
        ((EditText) not.findViewById(R.id.baslik)).setText("Toplanti");
        ((EditText) not.findViewById(R.id.aciklama)).setText("Depo sayimi");
        ((CheckBox) not.findViewById(R.id.tamgun)).setChecked(true);
        not.kaydetClick(null);
        Ortam.bekle();

        assertEquals(1, SqliteData.getInt("SELECT TUMGUN FROM IXDEVAN WHERE BASLIK='Toplanti'"));
        assertEquals("1", new Datalayer().getString("SELECT CAST(TUMGUN AS INT) AS X FROM HATIRLATICI WHERE BASLIK='Toplanti'", "X"));
        ajanda = Robolectric.buildActivity(Ixdevan.class).setup().get();
        assertEquals(1, ((ListView) ajanda.findViewById(R.id.lstIxdevan)).getAdapter().getCount());
    }

    @Test
    public void cariZiyaretiAjandayaKaydedilir() throws Exception {
        CariIslemleri cariler = CariIslemleriTest.cariListesi();
        // The customer's action menu: visit (13).
        IxdevanDetay not = Robolectric.buildActivity(IxdevanDetay.class, CariIslemleriTest.menu(cariler, "Yıldız", 13)).setup().get();
        ((EditText) not.findViewById(R.id.baslik)).setText("Ziyaret");
        ((EditText) not.findViewById(R.id.aciklama)).append("Raf düzenlendi");
        not.kaydetClick(null);
        Ortam.bekle();
        assertEquals("200001", new Datalayer().getString("SELECT CARI AS X FROM HATIRLATICI WHERE BASLIK='Ziyaret'", "X"));
    }

    @Test
    public void ajandaServisiYeniNotuCeker() throws Exception {
        Ortam.girisYap();
        // The agenda service setting is on: the periodic service pulls the salesperson's notes.
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=3");
        // Meanwhile the office enters a visit for him on the ERP.
        Datalayer erp = new Datalayer();
        erp.saveRow("INSERT INTO HATIRLATICI(ID,USTID,BASLANGIC_TARIHI,BITIS_TARIHI,TUMGUN,HATIRLATICI_ETIKET,BASLIK,ACIKLAMA,DURUM,PERSONEL,CARI)"
                + " VALUES (530101,530101,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP,0,'0','Ziyaret','Güneş Market',0,200101,200002)");
        erp.saveRow("INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES,ISLEM,KULLANICI,KOD_PC,TABLO) VALUES (530101,1,0,0,'HATIRLATICI')");
        Servis.timer = null;
        Robolectric.buildService(Servis.class).create();
        for (int i = 0; i < 100 && SqliteData.getInt("SELECT COUNT(*) FROM IXDEVAN WHERE ID=530101") == 0; i++) Thread.sleep(100);
        for (int i = 0; i < 100 && !Genel.servisServisTimerDevam; i++) Thread.sleep(50);
        Servis.timer.cancel();
        Servis.timer = null;
        assertEquals("Ziyaret", SqliteData.getString("SELECT BASLIK FROM IXDEVAN WHERE ID=530101"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }
}
