package calvoTro;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.sytavex.araclasatis.AktarServisCalistir;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import Utils.Genel;
import cari.CariBelgeler;
import data.SqliteData;
import fatura.FaturaDetay;
import fatura.FaturaIsTest;
import fatura.FaturaIslemleri;
import testortam.Ortam;
import testortam.PdfBelgesiGolgesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Documents saved through the document screens, printed with their own designs (Bluetooth, Wi-Fi share, preview). */
@RunWith(RobolectricTestRunner.class)
public class BelgeYazdirmaTest {

    @After
    public void kapat() {
        FaturaIsTest.ekranlariKapat();
        Genel.firmaSabitleri.setEMustahsil(0); // the company's constants as the stand-in has them
        Genel.firmaSabitleri.setAsEFatura(0);
        Genel.firmaSabitleri.setEFaturaFirmasi(0);
    }

    /** From the main menu (its button already pressed): new document of the given type for Yıldız Bakkal, one line, "save and send". */
    private static FaturaIslemleri belgeKaydet(MainActivity ana, int tur) {
        FaturaIslemleri liste = FaturaIsTest.ac(FaturaIslemleri.class, shadowOf(ana).getNextStartedActivity());
        liste.yeniFaturaClick(null);
        ShadowActivity.IntentForResult yeni = shadowOf(liste).getNextStartedActivityForResult();
        FaturaDetay fd = FaturaIsTest.ac(FaturaDetay.class, yeni.intent);
        FaturaIsTest.baslik(fd, "Yıldız Bakkal", tur);
        FaturaIsTest.satir(fd, "3*8690000000011");
        fd.kaydetClick(fd.findViewById(R.id.lstFaturaDetay));
        FaturaIsTest.menuSec(3);
        shadowOf(liste).receiveResult(yeni.intent, shadowOf(fd).getResultCode(), shadowOf(fd).getResultIntent());
        return liste;
    }

    @Test
    public void kaydedilenFaturaOtomatikYazdirmaylaBluetoothYaziciyaBasilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        YazdirmaIslemleriTest.standartDizayn(1); // Fatura 58mm
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='1' WHERE ID=24"); // print after saving
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='0' WHERE ID=23"); // DIGER: Bluetooth ESC/POS
        BluetoothDevice cihaz = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(cihaz).setName("Yazici");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(cihaz));
        Genel.mmSocket = null;

        ana.faturaClick(null);
        FaturaIslemleri liste = belgeKaydet(ana, R.string.satisFaturasi);
        FaturaIsTest.menuSec(1); // Yazdır
        FaturaIsTest.ac(YazdirmaIslemleri.class, shadowOf(liste).getNextStartedActivity());
        YazdirmaIslemleriTest.Yazici okuyucu = new YazdirmaIslemleriTest.Yazici();
        okuyucu.start();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        okuyucu.bitti = true;
        okuyucu.join(5000);
        String basilan = new String(okuyucu.alinan.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(basilan, basilan.startsWith("\u001Ba\u0000") && basilan.contains("Yildiz Bakkal") && basilan.contains("Kola 1 L\n%20      3ADET   22.50    67.50") && basilan.contains("Genel toplam:      79.38"));
    }

    /** Prints a saved document as the callers set it up; the Wi-Fi printer kind shares the built text. */
    private static String wifiPaylasim(int islemTuru, long fis, int faturaTuru, String eBelgeTipi) {
        Genel.islemTuru = islemTuru;
        Genel.Foregen_Key = fis;
        Genel.faturaTuru = faturaTuru;
        Genel.eBelgeTipi = eBelgeTipi;
        return paylasilan(new Intent(RuntimeEnvironment.getApplication(), YazdirmaIslemleri.class).putExtra("E_BELGE_TIPI", eBelgeTipi));
    }

    /** The text the print screen hands to the share chooser. */
    private static String paylasilan(Intent istek) {
        YazdirmaIslemleri ekran = FaturaIsTest.ac(YazdirmaIslemleri.class, istek);
        Intent paylas = shadowOf(ekran).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return paylas.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static long sonFis() {
        return Long.parseLong(FaturaIsTest.tek("SELECT MAX(ID) FROM FIS"));
    }

    @Test
    @Config(shadows = PdfBelgesiGolgesi.class)
    public void kaydedilenBelgelerKendiDizaynlariylaWifiPaylasimaVeOnizlemeyeGider() throws Exception {
        MainActivity ana = Ortam.girisYap();
        for (int sira = 0; sira <= 5; sira++) YazdirmaIslemleriTest.standartDizayn(sira); // 58mm: fiş, fatura, e-fatura bilgi fişi, e-fatura, e-irsaliye bilgi fişi, e-irsaliye
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='5' WHERE ID=23"); // WIFI_YAZICI
        ana.faturaClick(null);
        belgeKaydet(ana, R.string.satisFaturasi);
        long fatura = sonFis();
        ana.irsaliyeClick(null);
        belgeKaydet(ana, R.string.satisirsaliyesi);
        long irsaliye = sonFis();
        ana.fisClick(null);
        belgeKaydet(ana, R.string.satisFisi);
        long fis = sonFis();
        ana.mustahsilFisClick(null);
        belgeKaydet(ana, R.string.mustahsilFis);
        long mustahsil = sonFis();
        // Each kind saved with its type, its line, queued for the upload (GONDERILDI 2).
        assertEquals("2:2:3,6:2:3,20:2:3,37:2:3", FaturaIsTest.tek("SELECT GROUP_CONCAT(FIS_TURU||':'||GONDERILDI||':'||(SELECT SUM(MIKTAR_FIS) FROM FIS_DETAY WHERE FIS=FIS.ID)) FROM FIS WHERE ID IN (?,?,?,?)",
                String.valueOf(fatura), String.valueOf(irsaliye), String.valueOf(fis), String.valueOf(mustahsil)));
        Object[][] turler = { // islemTuru, document, its type, e-document title, a field only that design prints
                {0, fatura, 2, "", "Genel toplam:      79.38"},
                {2, fis, 20, "", "(Satış fişi)"},
                {5, mustahsil, 37, "", "YALNIZ : #ALTMIŞ TL#"},
                {8, fatura, 2, "e-Fatura Bilgi Fişi", "e-Fatura Bilgi Fişi"},
                {13, fatura, 2, "e-Fatura Yazdır", "Fatura tipi:   SATIS"},
                {14, irsaliye, 6, "", "e-İrsaliye Bilgi Fişi"},
                {15, irsaliye, 6, "", "İrsaliye tip   SEVK"}};
        for (Object[] t : turler) {
            String metin = wifiPaylasim((int) t[0], (long) t[1], (int) t[2], (String) t[3]);
            assertTrue(metin, metin.contains((String) t[4]) && metin.contains("Yıldız Bakkal") && metin.contains("Kola"));
        }

        // Previous document: the invoice as the server keeps it, from the customer's documents, printed and previewed.
        AktarServisCalistir.calistir("SELECT 1 AS X");
        Genel.cariId = 200001L;
        CariBelgeler belgeler = FaturaIsTest.ac(CariBelgeler.class, null);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
        ListView liste = belgeler.findViewById(R.id.lstCariBelgeler);
        liste.getOnItemLongClickListener().onItemLongClick(liste, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Yazdır
        String metin = paylasilan(shadowOf(belgeler).getNextStartedActivityForResult().intent);
        assertTrue(metin, metin.contains("Yıldız Bakkal") && metin.contains("%20 ") && metin.contains("Genel toplam:      79.38"));
        File pdf = new File(Environment.getExternalStorageDirectory(), "ERP12/ERP12/sample.pdf");
        pdf.delete();
        liste.getOnItemLongClickListener().onItemLongClick(liste, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Önizleme
        FaturaIsTest.ac(YazdirmaIslemleri.class, shadowOf(belgeler).getNextStartedActivityForResult().intent);
        String pdfMetni = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdfMetni.startsWith("%PDF") && pdfMetni.contains("(Kola 1 L") && pdfMetni.contains("Genel toplam:      79.38"));
    }

    @Test
    public void eMustahsilMakbuzuKendiDizayniylaBasilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        YazdirmaIslemleriTest.standartDizayn(13); // e-Müstahsil 58mm
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='5' WHERE ID=23"); // WIFI_YAZICI
        // The company uses e-producer receipts (FIRMASABITLERI AS_E_FATURA, E_FATURA_FIRMA, E_MUSTAHSIL).
        Genel.firmaSabitleri.setAsEFatura(1);
        Genel.firmaSabitleri.setEFaturaFirmasi(MY_ENUMS.E_FATURA_FIRMASI.UYUMSOFT.value());
        Genel.firmaSabitleri.setEMustahsil(1);
        ana.mustahsilFisClick(null);
        FaturaIslemleri liste = belgeKaydet(ana, R.string.mustahsilFis);
        long fis = sonFis();
        AktarServisCalistir.calistir("SELECT 1 AS X"); // uploaded: the server gives the e-document number
        String no = FaturaIsTest.tek("SELECT BELGENO FROM FIS WHERE ID=" + fis);
        ListView l = liste.findViewById(R.id.lstFaturaList);
        l.getOnItemLongClickListener().onItemLongClick(l, null, 0, fis);
        FaturaIsTest.menuSec(1); // E-Müstahsil Yazdır
        String metin = paylasilan(shadowOf(liste).getNextStartedActivity());
        assertTrue(metin, no.length() == 16 && metin.contains(no) && metin.contains("Stopaj(%") && metin.contains("Yıldız Bakkal"));
    }
}
