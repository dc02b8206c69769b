package calvoTro;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.device.PrinterManager;
import android.os.Looper;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import com.example.tscdll.TSCActivity;
import com.rt.printerlibrary.connect.PrinterInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import Utils.Genel;
import calvoTro.afandaAp02.AfandaAp02Printer;
import calvoTro.afandaQ2.AfandaQ2Printer;
import calvoTro.urovo.UrovoPrinterService;
import data.MobilAyarlar;
import data.SqliteData;
import testortam.Ortam;
import testortam.PdfBelgesiGolgesi;
import woyou.aidlservice.jiuiv5.IWoyouService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Printing: a saved e-invoice on a Bluetooth ESC/POS printer, the design editor with preview/PDF, and the layout rules. */
@RunWith(RobolectricTestRunner.class)
public class YazdirmaIslemleriTest {

    /** The user loads a standard design from the mobile settings screen (position in its list). */
    static void standartDizayn(int sira) {
        MobilAyarlar ayarlar = Robolectric.buildActivity(MobilAyarlar.class).setup().get();
        ayarlar.standartDizaynlarClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sira);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ortam.bekle();
    }

    /** A sales invoice as the invoice screens save it: header, one line, base per VAT rate. */
    private static long kayitliFatura() {
        SqliteData.execSQL("INSERT INTO FIS(FIS_TURU,CARI,CARI_ADRES,DOVIZ_AD,BELGENO,FIS_TARIHI,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,GENELTOPLAM,TEFKIFAT_TOPLAM,GONDERILDI,ACIKLAMA,E_FATURA_GIDIS_KODU_GECICI,E_FATURA_QR_CODE,KARGO_CARISI) "
                + "VALUES(2,200001,210001,1,'EFT2026000000001','2026-12-15 10:30:00',100,0,'0',0,0,20,120,0,1,'İş günü teslim','6f1c2a90-1b2c-4d5e-8f90-123456789abc','{\"vkntckn\":\"1111111111\"}',0)");
        long id = Long.parseLong(SqliteData.getString("SELECT MAX(ID) FROM FIS"));
        SqliteData.execSQL("INSERT INTO FIS_DETAY(FIS,STOK,STOK_BIRIM,BARKOD,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,FIYAT,DAHIL_FIYAT,TUTAR,ISKONTO,KDV_TOPTAN,AD,KOD,KAB,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_KDV) "
                + "VALUES(" + id + ",0,1,'8690000000011',1,1,4,0,25,30,100,0,20,'Çay Şekeri','S001',0,0,0,20)");
        return id;
    }

    /** Reads what the app writes to the Bluetooth socket, as the printer would. */
    static class Yazici extends Thread {
        final ByteArrayOutputStream alinan = new ByteArrayOutputStream();
        volatile boolean bitti;

        public void run() {
            try {
                while (Genel.mmSocket == null) Thread.sleep(2);
                InputStream giris = shadowOf(Genel.mmSocket).getOutputStreamSink();
                byte[] tampon = new byte[4096];
                while (!bitti || giris.available() > 0) {
                    if (giris.available() > 0) alinan.write(tampon, 0, giris.read(tampon));
                    else Thread.sleep(2);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** Logged in, e-invoice 58mm design, printer kind set in the settings, a saved invoice to print. */
    private static Intent eFaturaYazdirma(int yaziciTuru) throws Exception {
        Ortam.girisYap();
        standartDizayn(3); // e-Fatura 58mm
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + yaziciTuru + "' WHERE ID=23");
        Genel.Foregen_Key = kayitliFatura();
        Genel.islemTuru = 13;
        return new Intent(RuntimeEnvironment.getApplication(), YazdirmaIslemleri.class).putExtra("E_BELGE_TIPI", "e-Fatura Yazdır");
    }

    private static void bluetoothYazici() {
        BluetoothDevice yazici = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(yazici).setName("MP80H");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(yazici));
        Genel.mmSocket = null;
    }

    @Test
    public void kayitliEFaturaBluetoothYaziciyaBasilir() throws Exception {
        Intent istek = eFaturaYazdirma(11); // POSSIFY_MP80H: Bluetooth ESC/POS
        SqliteData.execSQL("UPDATE FATURA_ALAN SET SATIR=150 WHERE AD='belgeuzunlugu' AND DIZAYN_GRUP=11");
        bluetoothYazici();
        YazdirmaIslemleri ekran = Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup().get();
        String gorunen = ((TextView) ekran.findViewById(R.id.yazdirmaAlani)).getText().toString();
        assertTrue(gorunen, gorunen.contains("Yıldız Bakkal"));

        Yazici okuyucu = new Yazici();
        okuyucu.start();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        okuyucu.bitti = true;
        okuyucu.join(5000);
        byte[] bayt = okuyucu.alinan.toByteArray();
        String basilan = new String(bayt, StandardCharsets.ISO_8859_1);

        // QR of the e-invoice (GS ( k store), GIB logo as raster image (GS v 0) with the document title.
        assertTrue(basilan.contains("\u001D(k") && basilan.contains("{\"vkntckn\":\"1111111111\"}"));
        assertTrue(basilan.contains("\u001Dv0") && basilan.contains("e-Fatura\n"));
        // Turkish letters are folded for the printer; amount in words after YALNIZ.
        assertTrue(basilan, basilan.contains("Yildiz Bakkal") && basilan.contains("Cay Sekeri") && !basilan.contains("Çay"));
        assertTrue(basilan, basilan.contains("YALNIZ : #YUZ YIRMI TL#"));
        assertTrue(basilan.contains("EFT2026000000001") && basilan.contains("6f1c2a90-1b2c-4d5e-8f90-"));
        // Padded with blank lines to the document length (150).
        assertTrue(basilan.endsWith(new String(new char[60]).replace('\0', '\n')));
        assertEquals("1", SqliteData.getString("SELECT COUNT(*) FROM AS_BELGE_YAZDIRMA WHERE BELGE_ID=" + Genel.Foregen_Key));
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void cokSayfaliEFaturadaNakliYekunSatirTutarlariniTasir() throws Exception {
        Intent istek = eFaturaYazdirma(5); // WIFI_YAZICI
        String kolonlar = "FIS,STOK,STOK_BIRIM,BARKOD,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,FIYAT,DAHIL_FIYAT,TUTAR,ISKONTO,KDV_TOPTAN,AD,KOD,KAB,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_KDV";
        for (int i = 0; i < 4; i++) // five lines of 4 x 25.00 = 100.00
            SqliteData.execSQL("INSERT INTO FIS_DETAY(" + kolonlar + ") SELECT " + kolonlar + " FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key + " LIMIT 1");
        // Pages of 10 rows, item rows 20-23 of two-row items, carried total shown.
        SqliteData.execSQL("UPDATE FATURA_ALAN SET SATIR=10 WHERE AD='belgeuzunlugu' AND DIZAYN_GRUP=11");
        SqliteData.execSQL("UPDATE FATURA_ALAN SET SATIR=24 WHERE AD='ItemsTotal' AND DIZAYN_GRUP=11");
        SqliteData.execSQL("UPDATE FATURA_ALAN SET SUTUN=1, UZUNLUK=32 WHERE AD='nakliyekun' AND DIZAYN_GRUP=11");
        YazdirmaIslemleri ekran = Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup().get();
        String metin = ((TextView) ekran.findViewById(R.id.yazdirmaAlani)).getText().toString();
        assertTrue(metin, metin.contains("Nakli Yekün : 200.00") && metin.contains("Nakli Yekün : 300.00") && metin.contains("Nakli Yekün : 400.00"));
    }

    @Test
    public void eFaturaBilgiFisindeIskontosuzAraToplamSatirToplaminiBasar() throws Exception {
        Ortam.girisYap();
        standartDizayn(2); // e-Fatura bilgi fişi 58mm, group 8
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='5' WHERE ID=23"); // WIFI_YAZICI
        Genel.Foregen_Key = kayitliFatura();
        SqliteData.execSQL("UPDATE FIS_DETAY SET TOPLAM_SATIR_ISKONTOSU=10 WHERE FIS=" + Genel.Foregen_Key); // 100.00 less 10.00 discount
        SqliteData.execSQL("UPDATE FIS SET SATIR_ISKONTO_TOPLAM=10 WHERE ID=" + Genel.Foregen_Key);
        SqliteData.execSQL("UPDATE FATURA_ALAN SET SATIR=50, SUTUN=1, UZUNLUK=14 WHERE AD='aratoplamYaziIskontosuz' AND DIZAYN_GRUP=8");
        SqliteData.execSQL("UPDATE FATURA_ALAN SET SATIR=50, SUTUN=15, UZUNLUK=10 WHERE AD='ItemsTotalIskotosuz' AND DIZAYN_GRUP=8");
        Genel.islemTuru = 8;
        YazdirmaIslemleri ekran = Robolectric.buildActivity(YazdirmaIslemleri.class, new Intent(RuntimeEnvironment.getApplication(), YazdirmaIslemleri.class)
                .putExtra("E_BELGE_TIPI", "e-Fatura Bilgi Fişi")).setup().get();
        String metin = ((TextView) ekran.findViewById(R.id.yazdirmaAlani)).getText().toString();
        assertTrue(metin, metin.contains("\nBelge toplamı:    100.00"));
    }

    @Test
    public void yazdirmaDizaynDosyasiniSilmez() throws Exception {
        Intent istek = eFaturaYazdirma(5); // WIFI_YAZICI
        File dizayn = new File(Environment.getExternalStorageDirectory(), "ERP12/design.properties");
        dizayn.getParentFile().mkdirs();
        java.nio.file.Files.write(dizayn.toPath(), "ItemAciklama.Y=1\n".getBytes(StandardCharsets.ISO_8859_1));
        Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup();
        assertEquals("ItemAciklama.Y=1\n", new String(java.nio.file.Files.readAllBytes(dizayn.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void bluetoothuOlmayanCihazdaYazdirmaEkraniCokmez() throws Exception {
        Intent istek = eFaturaYazdirma(11); // POSSIFY_MP80H: Bluetooth ESC/POS
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        YazdirmaIslemleri ekran = Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup().get();
        assertTrue(((TextView) ekran.findViewById(R.id.yazdirmaAlani)).getText().toString().contains("Yıldız Bakkal"));
    }

    @Test
    @Config(shadows = PdfBelgesiGolgesi.class)
    public void dizaynDegisikligiOnizlemedeGorunurPdfYazilir() throws Exception {
        Ortam.girisYap();
        standartDizayn(1); // Fatura 58mm, group 1
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);

        YaziciGrupIslemleri gruplar = Robolectric.buildActivity(YaziciGrupIslemleri.class).setup().get();
        ListView grupListe = gruplar.findViewById(R.id.lstGrup);
        shadowOf(grupListe).performItemClick(0);
        CalvoTroIslemleri alanlar = Robolectric.buildActivity(CalvoTroIslemleri.class, shadowOf(gruplar).getNextStartedActivity()).setup().get();
        ListView alanListe = alanlar.findViewById(R.id.lstAlan);
        int sira = 0;
        while (!((CalvoTroTanimlar) alanListe.getItemAtPosition(sira)).getAd().equals("CustomerCode")) sira++;
        shadowOf(alanListe).performItemClick(sira);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.sutun)).setText("6");
        ((EditText) dialog.findViewById(R.id.uzunluk)).setText("20");
        alanlar.onaylaClick(null);

        alanlar.findViewById(R.id.onizleButton).performClick();
        YazdirmaIslemleri onizleme = Robolectric.buildActivity(YazdirmaIslemleri.class, shadowOf(alanlar).getNextStartedActivity()).setup().get();
        String metin = ((TextView) onizleme.findViewById(R.id.yazdirmaAlani)).getText().toString();
        assertTrue(metin, metin.contains("\r\n     XXXXXXX XXXX LTD.ŞTİ"));
        File pdf = new File(Environment.getExternalStorageDirectory(), "ERP12/ERP12/sample.pdf");
        String pdfMetni = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdfMetni.startsWith("%PDF") && pdfMetni.contains("(     XXXXXXX XXXX LTD."));
        assertFalse(Genel.belgeDizayndaOnizleme);
    }

    @Test
    public void tscEtiketYazicisinaTsplKomutlariGider() throws Exception {
        Intent istek = eFaturaYazdirma(7); // TSC_ALPHA_3RB
        bluetoothYazici();
        TSCActivity.GONDERILEN.setLength(0);
        YazdirmaIslemleri ekran = Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String komutlar = TSCActivity.GONDERILEN.toString();
        assertTrue(komutlar, komutlar.startsWith("OPEN 00:11:22:33:44:55\r\nSIZE 80 mm,") && komutlar.contains("QRCODE 10,40,H,3,A,0,M2,S7,\"{\\[\"]vkntckn"));
        assertTrue(komutlar.contains(",\"2\",0,1,1,\"Yildiz Bakkal") && komutlar.contains("PRINT 1,1\r\nCLOSE"));
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void sunmiDahiliYaziciServisindenBasilir() throws Exception {
        Intent istek = eFaturaYazdirma(1); // DAHILI
        Intent servis = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(servis,
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), new IWoyouService.Cihaz());
        IWoyouService.Cihaz.KAGIT.setLength(0);
        Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int i = 0; i < 100 && IWoyouService.Cihaz.KAGIT.length() == 0; i++) Thread.sleep(20);
        assertTrue(IWoyouService.Cihaz.KAGIT.toString().contains("Yıldız Bakkal"));
    }

    @Test
    public void afandaQ2VeMaxPayP8CihazYazicisindanBasar() throws Exception {
        Intent istek = eFaturaYazdirma(9); // AFANDA_Q2
        Intent servis = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(servis,
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), new IWoyouService.Cihaz());
        IWoyouService.Cihaz.KAGIT.setLength(0);
        YazdirmaIslemleri ekran = Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup().get();
        AfandaQ2Printer q2 = Robolectric.buildActivity(AfandaQ2Printer.class, shadowOf(ekran).getNextStartedActivity()).setup().get();
        Ortam.bekle();
        assertTrue(IWoyouService.Cihaz.KAGIT.toString().contains("Yildiz Bakkal") && IWoyouService.Cihaz.KAGIT.toString().contains("e-Fatura\n"));
        assertTrue(q2.isFinishing());

        IWoyouService.Cihaz.KAGIT.setLength(0);
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='14' WHERE ID=23"); // MAXPAY_P8
        Genel.islemTuru = 13;
        YazdirmaIslemleri p8 = Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup().get();
        Ortam.bekle();
        assertTrue(IWoyouService.Cihaz.KAGIT.toString().contains("Cay Sekeri") && p8.isFinishing());
    }

    @Test
    public void urovoServisiBasarVeSonucuBildirir() throws Exception {
        Intent istek = eFaturaYazdirma(10); // UROVO
        PrinterManager.KAGIT.setLength(0);
        YazdirmaIslemleri ekran = Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup().get();
        Intent servis;
        do servis = shadowOf(ekran).getNextStartedService();
        while (!servis.getComponent().getClassName().equals(UrovoPrinterService.class.getName()));
        Robolectric.buildIntentService(UrovoPrinterService.class, servis).create().get().onStartCommand(servis, 0, 1);
        for (int i = 0; i < 100 && !ekran.isFinishing(); i++) {
            Thread.sleep(20);
            Ortam.bekle();
        }
        assertTrue(PrinterManager.KAGIT.toString().contains("Yildiz Bakkal"));
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void afandaAp02SeriPorttanBasar() throws Exception {
        Intent istek = eFaturaYazdirma(8); // AFANDA_AP02
        PrinterInterface.YAZILAN.reset();
        YazdirmaIslemleri ekran = Robolectric.buildActivity(YazdirmaIslemleri.class, istek).setup().get();
        AfandaAp02Printer yazici = Robolectric.buildActivity(AfandaAp02Printer.class, shadowOf(ekran).getNextStartedActivity()).setup().get();
        String basilan = new String(PrinterInterface.YAZILAN.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(basilan, basilan.startsWith("\u001B@\u001BM\u0001") && basilan.contains("Yildiz Bakkal"));
        assertTrue(yazici.isFinishing() && ekran.isFinishing());
    }

    @Test
    public void alanSatirlaraBolunurDoldurulurVeyaKesilir() {
        YazdirBasePrinterCommand komut = new YazdirBasePrinterCommand();
        // Wrapped: cut into pieces of the field length, last one padded; rows follow the offset.
        assertEquals(java.util.Arrays.asList("7é3éABCD", "8é3éEFG "), komut.preparePrintCommand("ABCDEFG", 5, 3, 4, true, false, 2));
        // Not wrapped: a right-justified field keeps the tail, a left one the head; short text is padded.
        assertEquals("1é1éDEFG", komut.preparePrintCommand("ABCDEFG", 1, 1, 4, false, true, 0).get(0));
        assertEquals("1é1éABCD", komut.preparePrintCommand("ABCDEFG", 1, 1, 4, false, false, 0).get(0));
        assertEquals("1é1é  AB", komut.preparePrintCommand("AB", 1, 1, 4, false, true, 0).get(0));
        // A field at column 0 is not placed.
        assertTrue(komut.preparePrintCommand("AB", 1, 0, 4, false, false, 0).isEmpty());
    }
}
