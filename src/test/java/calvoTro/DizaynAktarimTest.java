/*
 * Robolectric tests that log in and import print designs from the server through the mobile
 * settings dialog. They then set setting 23 to 5 and seed the document and global state needed for
 * each print type. Each print type is opened through YazdirmaIslemleri, and the text handed to the
 * share chooser is checked for one expected, exactly spaced field. The second test covers the
 * daily report on a day with no documents.
 */
package calvoTro;

import android.content.Intent;

import com.sytavex.araclasatis.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

import Utils.Enums;
import Utils.Genel;
import cari.CariExtreDetay;
import cari.CariExtreTanimlar;
import cari.ExtreGenel;
import data.Araclar;
import data.MobilAyarlar;
import data.Sqlite;
import data.SqliteData;
import fatura.FaturaIsTest;
import raporlar.GunlukIrsaliyeRaporuDetay;
import raporlar.GunlukIslemler;
import testortam.Ortam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Designs of the documents without a standard design come from the centre (mobile settings) and print. */
@RunWith(RobolectricTestRunner.class)
public class DizaynAktarimTest {

    /**
     * Screens opened through FaturaIsTest during a test are closed here so the next test starts
     * clean.
     */
    @After
    public void kapat() {
        FaturaIsTest.ekranlariKapat();
    }

    /** The print screen for islemTuru hands the Wi-Fi printer's share chooser a text with the expected field. */
    private static void basilir(int islemTuru, String alan) {
        // The print screen reads this global and the other Genel fields when it opens, so callers
        // must set them before calling.
        Genel.islemTuru = islemTuru;
        YazdirmaIslemleri ekran = FaturaIsTest.ac(YazdirmaIslemleri.class, new Intent(RuntimeEnvironment.getApplication(), YazdirmaIslemleri.class));
        // The next started activity is a chooser, and the printable text sits in the EXTRA_TEXT of
        // its wrapped EXTRA_INTENT.
        Intent paylas = shadowOf(ekran).getNextStartedActivity();
        String metin = ((Intent) paylas.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The failure message carries the print type and the full text, so a mismatch shows what
        // was actually printed.
        assertTrue(islemTuru + ":" + metin, metin.contains(alan));
    }

    /**
     * Opens its own connection to pass bound arguments, which is used where the current timestamp
     * is inserted.
     */
    private static void sql(String sql, Object... degerler) {
        Sqlite s = new Sqlite();
        s.connect();
        s.getDtb().execSQL(sql, degerler);
        s.disconnect();
    }

    /**
     * Each print type depends on the state left by the previous inserts and on the Genel fields
     * set just before its check.
     */
    @Test
    public void sunucudanAlinanDizaynlarlaBelgelerBasilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.araclarClick(null);
        Araclar araclar = FaturaIsTest.ac(Araclar.class, shadowOf(ana).getNextStartedActivity());
        araclar.genelAyarlarClick(null);
        MobilAyarlar ayarlar = FaturaIsTest.ac(MobilAyarlar.class, shadowOf(araclar).getNextStartedActivityForResult().intent);
        ayarlar.dizaynAktarAl(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the server
        Ortam.bekle();
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='5' WHERE ID=23"); // WIFI_YAZICI

        String bugun = Genel.gununTarihiSaatli();
        String stok = SqliteData.getString("SELECT ID FROM STOK WHERE AD='Kola 1 L'");
        sql("INSERT INTO FIS(FIS_TURU,CARI,CARI_ADRES,DOVIZ_AD,BELGENO,FIS_TARIHI,SEVK_TARIHI,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,GENELTOPLAM,GONDERILDI,ACIKLAMA) "
                + "VALUES(6,200001,210001,1,'IRS0001',?,'2026-12-16 08:00:00',100,0,'0',0,0,20,120,1,'')", bugun);
        // The detail insert and the print both refer to the newest FIS row through
        // Genel.Foregen_Key.
        Genel.Foregen_Key = Long.parseLong(SqliteData.getString("SELECT MAX(ID) FROM FIS"));
        SqliteData.execSQL("INSERT INTO FIS_DETAY(FIS,STOK,STOK_BIRIM,BARKOD,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,ISKONTO,KDV_TOPTAN,AD,KOD,KAB,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_KDV) "
                + "VALUES(" + Genel.Foregen_Key + "," + stok + ",1,'8690000000011',1,1,4,0,25,30,100,120,0,20,'Kola 1 L','S001',0,0,0,20)");
        Genel.faturaTuru = 6;
        basilir(1, "Sevk Tarihi:                16/12/2026  08:00:00"); // dispatch note
        // A van-stock quantity of 12 at the current location is expected back as "ADET : 12".
        SqliteData.execSQL("INSERT INTO AS_STOK_MIKTAR_GENEL(STOK,LOKASYON,MIKTAR) VALUES(" + stok + "," + Genel.lokasyon + ",12)");
        basilir(16, "ADET : 12"); // van stock dispatch note

        SqliteData.execSQL("INSERT INTO SIPARIS(SIPARIS_TURU,CARI,CARI_ADRES,DOVIZ_AD,BELGENO,SIPARIS_TARIHI,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,SIPARIS_ISKONTO_TOPLAM,KDV_TOPLAM,GENELTOPLAM,ACIKLAMA) "
                + "VALUES(2,200001,210001,1,'SIP0001','2026-12-15 10:30:00',100,0,0,20,120,'')");
        Genel.Foregen_Key = Long.parseLong(SqliteData.getString("SELECT MAX(ID) FROM SIPARIS"));
        SqliteData.execSQL("INSERT INTO SIPARIS_DETAY(SIPARIS,STOK,STOK_BIRIM,BARKOD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,ISKONTO,KDV_TOPTAN,AD,KOD,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_KDV) "
                + "VALUES(" + Genel.Foregen_Key + "," + stok + ",1,'8690000000011',1,4,0,25,30,100,120,0,20,'Kola 1 L','S001',0,0,20)");
        Genel.siparisTuru = 2;
        basilir(3, "(Alınan sipariş)");

        sql("INSERT INTO FINANS(BELGENO,TARIH,BAGLI_FINANS,GONDERILDI) VALUES('MKB0001',?,0,1)", bugun);
        Genel.Foregen_Key = Long.parseLong(SqliteData.getString("SELECT MAX(ID) FROM FINANS"));
        SqliteData.execSQL("INSERT INTO FINANS_DETAY(FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,VADE_TARIHI) VALUES(" + Genel.Foregen_Key + ",1,1,1,0,200001,150,'2026-12-15')");
        Genel.faturaTuru = 0;
        basilir(5, "Ödeme türü : Nakit");

        // The daily report screen is opened and its print action runs before the print screen for
        // type 6 is checked.
        FaturaIsTest.ac(GunlukIslemler.class, null).yazdir(null);
        basilir(6, "Toplam Satış :                      120.00");

        ArrayList<CariExtreTanimlar> extre = new ArrayList<>();
        // A single statement entry with a balance of 120 matches the total balance set on the
        // extract and the expected "Toplam Bakiye : 120.00".
        extre.add(new CariExtreTanimlar(1, "2026-12-15", 1, "Satış Faturası", "EFT1", "2026-12-15", new BigDecimal("120"), BigDecimal.ZERO, new BigDecimal("120"), "", new ArrayList<CariExtreDetay>(), Enums.hareket));
        Genel.cariExtreGenel = new ExtreGenel();
        Genel.cariExtreGenel.setAd("Yıldız Bakkal");
        Genel.cariExtreGenel.setBastar("2026-12-01");
        Genel.cariExtreGenel.setBittar("2026-12-15");
        Genel.cariExtreGenel.setToplamBakiye(new BigDecimal("120"));
        Genel.cariExtreGenel.setExtre(extre);
        basilir(7, "Toplam Bakiye : 120.00");

        GunlukIrsaliyeRaporuDetay detay = FaturaIsTest.ac(GunlukIrsaliyeRaporuDetay.class, new Intent()
                .putExtra("CARI", "200001").putExtra("CARIAD", "Yıldız Bakkal").putExtra("GENELTOPLAM", "120"));
        detay.yazdirClick(null);
        basilir(11, "Cari Adı : Yıldız Bakkal"); // the total under the lines, not over the header
    }

    /**
     * Same login and design import as above, but nothing is inserted, so the sales total must
     * print as 0.00.
     */
    @Test
    public void islemsizGununRaporundaToplamlarBasilir() throws Exception {
        MainActivity ana = Ortam.girisYap();
        ana.araclarClick(null);
        Araclar araclar = FaturaIsTest.ac(Araclar.class, shadowOf(ana).getNextStartedActivity());
        araclar.genelAyarlarClick(null);
        MobilAyarlar ayarlar = FaturaIsTest.ac(MobilAyarlar.class, shadowOf(araclar).getNextStartedActivityForResult().intent);
        ayarlar.dizaynAktarAl(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the server
        Ortam.bekle();
        SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='5' WHERE ID=23"); // WIFI_YAZICI
        FaturaIsTest.ac(GunlukIslemler.class, null).yazdir(null); // no document today
        basilir(6, "Toplam Satış :                        0.00");
    }
}
