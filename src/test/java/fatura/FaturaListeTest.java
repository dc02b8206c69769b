/*
 * Checks the document list's long-press menus. The belge helper writes a FIS row of a given kind
 * and send state. uzunBas long-presses that row by its ID, and menuSec picks the menu item by id.
 * Each test then checks the screen started or the row's changed fields. The e-waybill and
 * e-archive flags on the shared Genel.firmaSabitleri are set per test and put back to 0
 * afterwards.
 */
package fatura;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import Utils.Genel;
import data.Sqlite;
import testortam.Ortam;

import static fatura.FaturaIsTest.ac;
import static fatura.FaturaIsTest.menuSec;
import static fatura.FaturaIsTest.tek;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The document list's menus (each document kind is saved from the main menu in calvoTro.BelgeYazdirmaTest). */
@RunWith(RobolectricTestRunner.class)
public class FaturaListeTest {

    @After
    public void kapat() {
        FaturaIsTest.ekranlariKapat();
        // These flags are static, so they are reset here to keep one test's setting from reaching
        // the next.
        Genel.firmaSabitleri.setEIrsaliye(0);
        Genel.firmaSabitleri.setEArsiv(0);
    }

    private static String belge(int tur, int gonderildi) {
        Sqlite s = new Sqlite();
        s.connect();
        // The kind and send state are bound as arguments; the other columns are the same fixed
        // values as in the other tests.
        s.getDtb().execSQL("INSERT INTO FIS(FIS_TURU,LOKASYON,CARI,CARI_ADRES,CARI_PERSONEL,BELGENO,FIS_TARIHI,DOVIZ_AD,DOVIZ_KUR,SATIR_TOPLAM,KDV_TOPLAM,GENELTOPLAM,YUVARLAMA,TEFKIFAT_TOPLAM,FIS_ISKONTO_ORAN,ACIKLAMA,GONDERILDI,TEVKIF,E_FATURA_GIDIS_KODU_GECICI)"
                + " VALUES(?,75920,200002,210002,200101,'A1','2026-01-02 10:00',1,1,50,10,60,0,0,'0','',?,0,'')", new Object[]{tur, gonderildi});
        // MOBIL_AYARLAR row 87 is set to 1 along with each document.
        s.getDtb().execSQL("UPDATE MOBIL_AYARLAR SET DEGER=1 WHERE ID=87");
        s.disconnect();
        // The row just inserted has the highest ID.
        return tek("SELECT MAX(ID) FROM FIS");
    }

    private static void uzunBas(FaturaIslemleri liste, String fis) {
        ListView l = liste.findViewById(R.id.lstFaturaList);
        // The row is found by adapter id equal to the FIS ID, and its long-click listener is
        // called directly with a null view.
        for (int i = 0; i < l.getCount(); i++)
            if (l.getAdapter().getItemId(i) == Long.parseLong(fis))
                l.getOnItemLongClickListener().onItemLongClick(l, null, i, Long.parseLong(fis));
        Ortam.bekle();
    }

    @Test
    public void gonderilmisBelgeYenidenYazdirilirImzalanirDuzenlemeyeAlinir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        // Kind 2 with GONDERILDI 2 is the sent sales invoice that these menu items act on.
        String fis = belge(2, 2);
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());

        uzunBas(liste, fis);
        menuSec(1);
        assertEquals(calvoTro.YazdirmaIslemleri.class.getName(), shadowOf(liste).getNextStartedActivity().getComponent().getClassName());
        // The print screen finds its document through Genel.Foregen_Key, which the menu set to
        // this FIS ID.
        assertEquals(fis, String.valueOf(Genel.Foregen_Key));

        uzunBas(liste, fis);
        menuSec(3);
        Intent imza = shadowOf(liste).getNextStartedActivity();
        // The signing screen gets the kind "1", the document ID and the customer's name as string
        // extras.
        assertEquals(com.sytavex.araclasatis.BelgeImzala.class.getName() + "|1|" + fis + "|Güneş Market",
                imza.getComponent().getClassName() + "|" + imza.getStringExtra("TUR") + "|" + imza.getStringExtra("BELGEID") + "|" + imza.getStringExtra("FIRMA"));

        uzunBas(liste, fis);
        menuSec(4);
        // Taking the document back for editing resets GONDERILDI to 0 and opens it in FaturaDetay.
        assertEquals("0", tek("SELECT GONDERILDI FROM FIS WHERE ID=" + fis));
        assertEquals(FaturaDetay.class.getName(), shadowOf(liste).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eArsivFaturasininBilgiFisiYazdirilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        Genel.firmaSabitleri.setEArsiv(1);
        String fis = belge(2, 2);
        ana.faturaClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        uzunBas(liste, fis);
        // E-archive on (e-invoice off), the number not yet an e-document number: the e-archive info slip.
        menuSec(2);
        Intent yazdir = shadowOf(liste).getNextStartedActivity();
        // The print screen gets the e-archive info-slip title as E_BELGE_TIPI, and Genel.islemTuru
        // is set to 8.
        assertEquals(calvoTro.YazdirmaIslemleri.class.getName() + "|" + liste.getString(R.string.eArsivBilgiFisi) + "|8",
                yazdir.getComponent().getClassName() + "|" + yazdir.getStringExtra("E_BELGE_TIPI") + "|" + Genel.islemTuru);
    }

    @Test
    public void fisKargoBilgileriyleEIrsaliyeyeDonusur() throws Exception {
        MainActivity ana = Ortam.girisYap();
        Genel.firmaSabitleri.setEIrsaliye(1);
        // Kind 20 with GONDERILDI 0 is an unsent receipt, listed from the receipt menu.
        String fis = belge(20, 0);
        ana.fisClick(null);
        FaturaIslemleri liste = ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        uzunBas(liste, fis);
        // The first long-press item starts the conversion, whose dialog holds only a spinner of
        // target kinds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog donustur = ShadowAlertDialog.getLatestAlertDialog();
        Spinner tur = (Spinner) shadowOf(donustur).getView();
        FaturaIsTest.secim(tur, "Satış İrsaliyesi");
        donustur.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();

        AlertDialog kargo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) kargo.findViewById(R.id.editTextSevkPersonelAdi)).setText("Ali Sürücü");
        ((EditText) kargo.findViewById(R.id.editTextSevkAracPlakasi)).setText("34 ABC 12");
        kargo.findViewById(R.id.kaydetBtn).performClick();
        // Saving the cargo details asks for confirmation, which is given here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        // The converted row now has FIS_TURU 6 and the driver name and plate typed above.
        assertEquals("6|Ali Sürücü|34 ABC 12", tek("SELECT FIS_TURU||'|'||SEVK_PERSONEL_AD||'|'||SEVK_ARAC_PLAKA FROM FIS WHERE ID=" + fis));
    }
}
