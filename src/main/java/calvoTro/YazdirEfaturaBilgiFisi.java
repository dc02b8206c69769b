/*
 * Builds a fixed-width printable text of one document from SQLite. The constructor reads the
 * document row, its detail lines and its tax-base rows, and turns each printed field into a
 * positioned command through YazdirBasePrinterCommand and the layout Properties. It keeps three
 * command lists: header, items (with page-break markers) and footer. It merges them so the header
 * repeats on each page, then paints every command onto padded page lines. The rendered text is
 * left in sonuc. The finally block closes the cursors and disconnects.
 */
package calvoTro;

import Utils.Enums;
import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

import com.sytavex.araclasatis.R;

import data.SayiyiYaziyaCevir;
import data.Sqlite;
import data.SqliteData;
import data.StringBigDecimal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

public class YazdirEfaturaBilgiFisi {
    /**
     * Page length read from belgeuzunlugu.Y. It stays 0 when that property is missing or not a
     * number, and 0 turns off the page-break branch in the item loop.
     */
    public int belgeUzunlugu = 0;
    /**
     * Rendered output: page lines, each ended by "\r". It is set to "" when the document query
     * finds no row or when any step throws.
     */
    public String sonuc;

    /**
     * baslik is printed as the BilgiFisiBaslik field. The constructor opens its own Sqlite
     * connection and disconnects in finally, so the caller needs no open connection. Failures are
     * rethrown as a plain Exception that carries only the original message.
     */
    public YazdirEfaturaBilgiFisi(Context context, String baslik) throws Exception {

        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        Cursor fisCursor = null;
        Cursor detayCursor = null;
        Cursor matrahCursor = null;

        try {
            YazdirBaseSorgu sorgu = new YazdirBaseSorgu();

            // Only the first row is used. With no row the constructor returns early with sonuc
            // empty, and the finally block still closes and disconnects.
            fisCursor = sqlite.getDtb().rawQuery(sorgu.getFisSorgu(), null);
            if (fisCursor.getCount() == 0) {
                Enums.closeCursor(fisCursor);
                this.sonuc = "";
                return;
            }

            fisCursor.moveToFirst();
            YazdirBasePrinterCommand printer = new YazdirBasePrinterCommand();
            // p supplies the *.Y layout numbers parsed below and is passed into every
            // preparePrintCommand call.
            Properties p = printer.setProperties(sqlite, 8);
            // Only the first ";"-separated field of setting 27 is kept. When it equals "1", page
            // breaks are skipped and the footer row offset is forced to 0.
            String irsaliyeNoAktif = SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27").split(";")[0];
            // The tax number falls back to KIMLIK_NO when VERGI_NUMARASI is empty.
            String vergiNo = fisCursor.getString(fisCursor.getColumnIndex("VERGI_NUMARASI"));
            if (vergiNo.length() == 0) {
                vergiNo = fisCursor.getString(fisCursor.getColumnIndex("KIMLIK_NO"));
                if (vergiNo.length() == 0) {
                    vergiNo = "";
                }
            }
            ArrayList<String> baslikSatirlari = new ArrayList<>();
            ArrayList<String> kalemSatirlari = new ArrayList<>();
            // Header commands are collected once and later inserted before the item commands of
            // each page. Header fields pass 0 as the last argument, column titles pass 1, and item
            // fields pass satirNo.
            baslikSatirlari.addAll(printer.preparePrintCommand(p, "BilgiFisiBaslik", baslik, true, false, 0));
            baslikSatirlari.addAll(printer.preparePrintCommand(p, "FirmaAdi", Genel.firmaSabitleri.getFirmaAdi(), true, false, 0));
            baslikSatirlari.addAll(printer.preparePrintCommand(p, "CustomerCode", fisCursor.getString(fisCursor.getColumnIndex("AD")), true, false, 0));
            baslikSatirlari.addAll(printer.preparePrintCommand(p, "CustomerAddress", sorgu.getAdres(sqlite, fisCursor) + " " + sorgu.getIlIlceString(sqlite, fisCursor.getString(fisCursor.getColumnIndex("ILILCE"))), true, false, 0));
            baslikSatirlari.addAll(printer.preparePrintCommand(p, "CustomerTaxOffice", fisCursor.getString(fisCursor.getColumnIndex("VERGI_DAIRESI")), false,false, 0));
            baslikSatirlari.addAll(printer.preparePrintCommand(p, "CustomerTaxNo", vergiNo, false, false, 0));
            String fisTarihi = fisCursor.getString(fisCursor.getColumnIndex("FIS_TARIHI"));
            // FIS_TARIHI is read with the year in characters 0-3, the month in 5-6 and the day in
            // 8-9, and it is printed as day/month/year. The time is everything from index 11. A
            // shorter string makes substring throw, which ends in the outer catch.
            baslikSatirlari.addAll(printer.preparePrintCommand(p, "Date", fisTarihi.substring(8,10) + "/" + fisTarihi.substring(5,7) + "/" + fisTarihi.substring(0,4), false, true, 0));
            baslikSatirlari.addAll(printer.preparePrintCommand(p, "Time", fisTarihi.substring(11), false, true, 0));
            baslikSatirlari.addAll(printer.preparePrintCommand(p,"InvoiceNumber", fisCursor.getString(fisCursor.getColumnIndex("BELGENO")), false, true, 0));

            // This value and the counts read further down are parsed with no fallback. A missing
            // or non-numeric property throws, and the constructor fails with sonuc "".
            int sayfaGenisligi = Integer.parseInt(p.getProperty("sayfaGenislik.Y"));
            int fisBaslikAktif;
            int satirSonuBoslukSayisi;
            // The next three properties are optional. A parse failure is printed and the value
            // falls back to 0; belgeUzunlugu keeps its initial 0.
            try {
                fisBaslikAktif = Integer.parseInt(p.getProperty("fisBaslik.Y"));
            } catch (Exception e) {
                e.printStackTrace();
                fisBaslikAktif = 0;
            }
            try {
                satirSonuBoslukSayisi = Integer.parseInt(p.getProperty("satirSonuBoslukSayisi.Y"));
            } catch (Exception e2) {
                e2.printStackTrace();
                satirSonuBoslukSayisi = 0;
            }
            try {
                this.belgeUzunlugu = Integer.parseInt(p.getProperty("belgeuzunlugu.Y"));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            int bosBirakilacakSatisSayisi = Integer.parseInt(p.getProperty("bosBirakilacakSatisSayisi.Y"));
            // kalemSatirSayisi is the number of rows available for items, taken as the distance
            // between two layout rows. For example, ItemsTotal.Y 40 and ItemDescription.Y 10 give
            // 30. When setting 22 is 1, GrandTotal.Y is used in place of ItemsTotal.Y.
            int kalemSatirSayisi = Integer.parseInt(p.getProperty("ItemsTotal.Y")) - Integer.parseInt(p.getProperty("ItemDescription.Y"));
            if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=22")) {
                kalemSatirSayisi = Integer.parseInt(p.getProperty("GrandTotal.Y")) - Integer.parseInt(p.getProperty("ItemDescription.Y"));
            }

            // Discount columns are hidden when the setting is on and no line has a discount
            boolean iskontoGizli = (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=89")
                    && !Genel.belgeDizayndaOnizleme
                    && SqliteData.getBigDecimal(sqlite, "SELECT SUM(ISKONTO) AS ISKONTO FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key).compareTo(BigDecimal.ZERO) == 0);
            // iskontoYazdir controls the discount column title, each item's discount cell and the
            // document-discount footer fields. The line-discount footer fields are printed either
            // way.
            boolean iskontoYazdir = !iskontoGizli;

            int sayfaSatirSayisi;
            int satirNo;
            // With fisBaslik.Y equal to 1, the column titles take row 1, so items start at row 2
            // and sayfaSatirSayisi starts at 1. Otherwise items start at row 1.
            if (fisBaslikAktif == 1) {
                sayfaSatirSayisi = 1;
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemCode", "Kod", false, false, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemBarcode", "Barkod", false, false,1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "barkodAd", "Barkod Adı", false, false,1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemDescription", "Ad", false, false, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemTaxRate", "Kdv", false, false, 1));
                if (iskontoYazdir) {
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "itemIskonto", "İsk", false, false,1));
                }
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemQuantity", "Miktar", false, true, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "kab", "Kab", false, true, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemUnit", "Brm", false, false, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "bedelsizMiktar", "Bedelsiz", false, false,1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemUnitPrice", "Fiyat", false, true, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemTotalPrice", "Tutar", false, true, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "dahilFiyat", "D.Fiyat", false, true, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "dovizCinsi", "Döviz Cinsi", false, true,1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "dahilTutar", "D.Tutar", false, true, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "koliBarkodu", "K.Barkod", false, false, 1));
                kalemSatirlari.addAll(printer.preparePrintCommand(p, "koliCarpani", "K.Çarpan", false, false,1));
                satirNo = 1;
            } else {
                sayfaSatirSayisi = 0;
                satirNo = 0;
            }

            // Both totals add each item's TUTAR. nakliYekun feeds the carried-forward line, and
            // neither total is reset at a page break.
            BigDecimal toplamTutar = Genel.SIFIR;
            BigDecimal nakliYekun = Genel.SIFIR;
            // Holds quantity totals per STOK_BIRIM, in first-seen order, for the miktarFis footer
            // field.
            ArrayList<MiktarFis> birimMiktarlari = new ArrayList<>();
            detayCursor = sqlite.getDtb().rawQuery(sorgu.getFisDetaySorgu(sqlite), null);
            if (detayCursor.getCount() > 0) {
                boolean yeniSayfa = false;
                while (detayCursor.moveToNext()) {
                    // The first item on a new page is preceded by a carried-forward line on row 1.
                    // It holds the running total of the TUTAR values of all earlier items. The
                    // column header row from 102 is not repeated here.
                    if (yeniSayfa) {
                        satirNo++;
                        kalemSatirlari.addAll(printer.preparePrintCommand(p, "nakliyekun", "Nakli Yekün : " + Genel.Formatla(nakliYekun), false, true, satirNo));
                        yeniSayfa = false;
                    }
                    // urunSatirList is cleared per item so its size afterwards counts only this
                    // item's entries. The non-break branch below uses that size to advance the row
                    // counters.
                    printer.urunSatirList.clear();
                    // Each item advances satirNo by one, and all of its fields share that row
                    // number.
                    satirNo++;
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemDescription", detayCursor.getString(detayCursor.getColumnIndex("AD")), false, false, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemCode", detayCursor.getString(detayCursor.getColumnIndex("KOD")), false, false, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemBarcode", detayCursor.getString(detayCursor.getColumnIndex("BARKOD")), false, false, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "barkodAd", detayCursor.getString(detayCursor.getColumnIndex("BARKODAD")), false, false, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemTaxRate", "%" + detayCursor.getString(detayCursor.getColumnIndex("KDV_TOPTAN")), false, true, satirNo));
                    if (iskontoYazdir) {
                        kalemSatirlari.addAll(printer.preparePrintCommand(p, "itemIskonto", "%" + detayCursor.getString(detayCursor.getColumnIndex("ISKONTO")), false, true, satirNo));
                    }
                    // MIKTAR_FIS, KAB, FIYAT, TUTAR, DAHIL_FIYAT and CARPAN go straight into new
                    // BigDecimal. A null or non-numeric value throws, and the whole constructor
                    // fails.
                    BigDecimal miktar = new BigDecimal(detayCursor.getString(detayCursor.getColumnIndex("MIKTAR_FIS")));
                    BigDecimal kab = new BigDecimal(detayCursor.getString(detayCursor.getColumnIndex("KAB")));
                    String miktarYazisi = Genel.Formatla(miktar);
                    int intValue = miktar.intValue();
                    // Whole quantities print without decimals. For 5.000, intValue is 5 and
                    // BigDecimal 5 compares equal to 5.000 because compareTo ignores scale, so "5"
                    // is printed. For 2.5 the check fails and Genel.Formatla formats the value.
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemQuantity", new BigDecimal(intValue).compareTo(miktar) == 0 ? String.valueOf(intValue) : miktarYazisi, false, true, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "kab", Genel.Formatla(kab), false, true, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemUnit", detayCursor.getString(detayCursor.getColumnIndex("STOK_BIRIM")), false, false, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "bedelsizMiktar", detayCursor.getString(detayCursor.getColumnIndex("MIKTAR_BEDELSIZ")), false, false, satirNo));
                    BigDecimal fiyat = new BigDecimal(detayCursor.getString(detayCursor.getColumnIndex("FIYAT")));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemUnitPrice", Genel.Formatla(fiyat), false, true, satirNo));
                    BigDecimal tutar = new BigDecimal(detayCursor.getString(detayCursor.getColumnIndex("TUTAR")));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemTotalPrice", Genel.Formatla(tutar), false, true, satirNo));
                    BigDecimal dahilFiyat = new BigDecimal(detayCursor.getString(detayCursor.getColumnIndex("DAHIL_FIYAT")));
                    // dahilTutar is derived here rather than read from the row. Quantity 3 at
                    // DAHIL_FIYAT 12.50 gives 37.50.
                    BigDecimal dahilTutar = miktar.multiply(dahilFiyat);
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "dahilFiyat", Genel.Formatla(dahilFiyat), false, true, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "dovizCinsi", detayCursor.getString(detayCursor.getColumnIndex("DOVIZ_AD")), false, false, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "dahilTutar", Genel.Formatla(dahilTutar), false, true, satirNo));
                    // The koliBarkodu field prints MIKTAR_FIS multiplied by CARPAN, so quantity 4
                    // with CARPAN 6 prints 24.
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "koliBarkodu", Genel.Formatla(miktar.multiply(new BigDecimal(detayCursor.getString(detayCursor.getColumnIndex("CARPAN"))))), false, true, satirNo));
                    kalemSatirlari.addAll(printer.preparePrintCommand(p, "koliCarpani", detayCursor.getString(detayCursor.getColumnIndex("CARPAN")), false, true, satirNo));
                    toplamTutar = toplamTutar.add(tutar);
                    nakliYekun = nakliYekun.add(tutar);
                    String birim = detayCursor.getString(detayCursor.getColumnIndex("STOK_BIRIM"));
                    boolean bulundu = false;
                    // Linear search by exact unit name. A match adds this quantity; otherwise a
                    // new entry is appended. Units KG, AD, KG with quantities 2, 1, 3 give KG 5
                    // and AD 1.
                    for (int j = 0; j < birimMiktarlari.size(); j++) {
                        if (birim.equals(birimMiktarlari.get(j).getAd())) {
                            birimMiktarlari.get(j).setMiktar(birimMiktarlari.get(j).getMiktar().add(miktar));
                            bulundu = true;
                            break;
                        }
                    }
                    if (!bulundu) {
                        birimMiktarlari.add(new MiktarFis(birim, miktar));
                    }
                    // This is the last row an item may take before a break. The
                    // bosBirakilacakSatisSayisi rows below it are kept for blank filler.
                    int sayfaSonuSatiri = kalemSatirSayisi - bosBirakilacakSatisSayisi;
                    // A page break happens only when belgeUzunlugu is non-zero, the first field of
                    // setting 27 is not "1", and satirNo has reached sayfaSonuSatiri. With
                    // kalemSatirSayisi 30 and bosBirakilacakSatisSayisi 3, the break follows the
                    // item on row 27.
                    if (this.belgeUzunlugu != 0 && satirNo >= sayfaSonuSatiri && !irsaliyeNoAktif.equals("1")) {
                        // Fill the rest of the page with empty lines and start a new page
                        for (int j = 0; j < bosBirakilacakSatisSayisi; j++) {
                            satirNo++;
                            kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemDescription", "", false, false, satirNo));
                        }
                        // The local copy shadows the field. The extra filler runs only when
                        // belgeUzunlugu is beyond sayfaSonuSatiri. If eksikSatir is zero or
                        // negative, the loop adds nothing.
                        int belgeUzunlugu = this.belgeUzunlugu;
                        // Adds blank rows after the reserved ones until satirNo reaches
                        // belgeUzunlugu + bosBirakilacakSatisSayisi. With belgeUzunlugu 40 and
                        // sayfaSonuSatiri 27 that is 13, so
                        // satirNo ends at 27 + 3 + 13 = 43.
                        if (belgeUzunlugu > 0 && belgeUzunlugu > sayfaSonuSatiri) {
                            int eksikSatir = belgeUzunlugu + bosBirakilacakSatisSayisi - satirNo;
                            for (int j = 0; j < eksikSatir; j++) {
                                satirNo++;
                                kalemSatirlari.addAll(printer.preparePrintCommand(p, "ItemDescription", "", false, false, satirNo));
                            }
                        }
                        // @STARTNEW is a marker, not a print command. The merge loop below
                        // re-inserts the header commands after it, and the render loop flushes the
                        // page when it meets it.
                        kalemSatirlari.add("@STARTNEW");
                        satirNo = 0;
                        sayfaSatirSayisi = 0;
                        yeniSayfa = true;
                    } else {
                        // sayfaSatirSayisi counts rows used on the current page and feeds the
                        // footer offset after the loop.
                        sayfaSatirSayisi++;
                        // When urunSatirList holds more than one entry, both counters advance by
                        // size minus one; with 3 entries they move 2 more rows, so the next item
                        // starts below them.
                        if (printer.urunSatirList.size() > 1) {
                            satirNo += printer.urunSatirList.size() - 1;
                            sayfaSatirSayisi += printer.urunSatirList.size() - 1;
                        }
                    }
                }
            }
            Enums.closeCursor(detayCursor);
            ArrayList<String> altSatirlar = new ArrayList<>();
            // Example: kalemSatirSayisi 30, sayfaSatirSayisi 10 and satirSonuBoslukSayisi 2 give
            // (30 - 12 - 2) * -1 = -16. This offset is passed with every footer field and depends
            // on the rows used on the last page.
            int altSatirNo = (kalemSatirSayisi - (sayfaSatirSayisi + satirSonuBoslukSayisi) - 2) * -1;
            if (irsaliyeNoAktif.equals("1")) {
                altSatirNo = 0;
            }
            long gonderimAdresiId = fisCursor.getLong(fisCursor.getColumnIndex("GONDERIM_ADRESI"));
            // The shipment address is printed only outside the design preview, only when its id is
            // above 0 and differs from CARI_ADRES, and only when the looked-up text is not blank.
            if (!Genel.belgeDizayndaOnizleme && fisCursor.getLong(fisCursor.getColumnIndex("CARI_ADRES")) != gonderimAdresiId && gonderimAdresiId > 0) {
                String gonderimAdresi = sorgu.getGonderimAdresi(sqlite, gonderimAdresiId);
                if (!gonderimAdresi.trim().isEmpty()) {
                    altSatirlar.addAll(printer.preparePrintCommand(p, "sevkAdresi", gonderimAdresi, true, false, altSatirNo));
                }
            }
            altSatirlar.addAll(printer.preparePrintCommand(p, "aratoplamYazi", context.getString(R.string.belgeToplami) + ":", false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "ItemsTotal", Genel.Formatla(new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("SATIR_TOPLAM")))), false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "aratoplamYaziIskontosuz", context.getString(R.string.belgeToplami) + ":", false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "ItemsTotalIskotosuz", Genel.Formatla(new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("SATIR_TOPLAM")))), false, true, altSatirNo));
            BigDecimal fisIskontoToplam = new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("FIS_ISKONTO_TOPLAM")));
            BigDecimal satirIskontoToplam = new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("SATIR_ISKONTO_TOPLAM")));
            // Total discount adds the document and line discounts, so 10 plus 4.50 gives 14.50.
            BigDecimal toplamIskonto = fisIskontoToplam.add(satirIskontoToplam);
            String iskontoOraniYazisi = "";
            // The rate text is built only when FIS_ISKONTO_ORAN is non-blank and not exactly "0".
            // A rate of "5" becomes "(%5)" after the Belge iskonto label.
            if (fisCursor.getString(fisCursor.getColumnIndex("FIS_ISKONTO_ORAN")).trim().length() > 0 && !fisCursor.getString(fisCursor.getColumnIndex("FIS_ISKONTO_ORAN")).equals("0")) {
                iskontoOraniYazisi = "(%" + fisCursor.getString(fisCursor.getColumnIndex("FIS_ISKONTO_ORAN")).trim() + ")";
            }
            altSatirlar.addAll(printer.preparePrintCommand(p, "TAPDK", "TAPDK : " + fisCursor.getString(fisCursor.getColumnIndex("TAPDK")), false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "satirIskontoToplamYazi", "Satır iskonto:", false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "satirIskontoToplam", Genel.Formatla(satirIskontoToplam), false, true, altSatirNo));
            if (iskontoYazdir) {
                altSatirlar.addAll(printer.preparePrintCommand(p, "fisIskontotoplamYazi", "Belge iskonto:" + iskontoOraniYazisi, false, true, altSatirNo));
                altSatirlar.addAll(printer.preparePrintCommand(p, "fisIskontotoplam", Genel.Formatla(fisIskontoToplam), false, true, altSatirNo));
                altSatirlar.addAll(printer.preparePrintCommand(p, "iskontotoplamYazi", context.getString(R.string.toplamIskonto) + ":", false, true, altSatirNo));
                altSatirlar.addAll(printer.preparePrintCommand(p, "DiscountTotal", Genel.Formatla(toplamIskonto), false, true, altSatirNo));
            }
            altSatirlar.addAll(printer.preparePrintCommand(p, "kdvToplamYazi", context.getString(R.string.kdv) + ":", false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "TaxTotal", Genel.Formatla(new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("KDV_TOPLAM")))), false, true, altSatirNo));
            BigDecimal yuvarlama = new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("YUVARLAMA")));
            altSatirlar.addAll(printer.preparePrintCommand(p, "yuvarlamaYazisi", "Yuvarlama:", false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "yuvarlama", Genel.Formatla(yuvarlama), false, true, altSatirNo));
            String genelToplamYazisi = context.getString(R.string.genelToplam).concat(":");
            // Setting 51 switches the grand-total label from genelToplam to the belgeToplami
            // string.
            if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=51 AND DEGER=1")) {
                genelToplamYazisi = context.getString(R.string.belgeToplami).concat(":");
            }
            altSatirlar.addAll(printer.preparePrintCommand(p, "genelToplamYazi", genelToplamYazisi, false, true, altSatirNo));
            BigDecimal genelToplam = new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("GENELTOPLAM")));
            altSatirlar.addAll(printer.preparePrintCommand(p, "GrandTotal", Genel.Formatla(genelToplam), false, true, altSatirNo));
            // Commas are removed from the formatted total before it is turned into words. The
            // currency word comes from DOVIZ_AD, and the subunit word is fixed.
            altSatirlar.addAll(printer.preparePrintCommand(p, "GrandTotalAsText", "YALNIZ : " + new SayiyiYaziyaCevir().sayiyiYaziyaCevir(Genel.Formatla(new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("GENELTOPLAM")))).replace(",", ""), 3, fisCursor.getString(fisCursor.getColumnIndex("DOVIZ_AD")), "KURUŞ", "#"), true, false, altSatirNo));
            BigDecimal matrahToplam = Genel.SIFIR;
            StringBuilder matrahYazisi = new StringBuilder("Matrah :");
            matrahCursor = sqlite.getDtb().rawQuery(sorgu.getMatrahSorgu(), null);
            if (matrahCursor.getCount() > 0) {
                while (matrahCursor.moveToNext()) {
                    // Column 0 is the label, 1 the base and 2 the tax amount. A one-character
                    // label gets an extra space so the colons line up: "8" gives "8  :" and "18"
                    // gives "18 :".
                    String ayirac = matrahCursor.getString(0).length() > 1 ? " :" : "  :";
                    matrahYazisi.append("\n");
                    matrahYazisi.append(matrahCursor.getString(0));
                    matrahYazisi.append(ayirac);
                    matrahYazisi.append(Genel.Formatla(new BigDecimal(matrahCursor.getString(1))));
                    matrahYazisi.append(",Kdv Tutarı : ");
                    matrahYazisi.append(Genel.Formatla(new BigDecimal(matrahCursor.getString(2))));
                    // matrahToplam sums column 1 only and is printed as the Ara toplam field.
                    matrahToplam = matrahToplam.add(new BigDecimal(matrahCursor.getString(1)));
                }
            }
            Enums.closeCursor(matrahCursor);
            altSatirlar.addAll(printer.preparePrintCommand(p, "matrah", matrahYazisi.toString(), true, false, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "aratoplamYazi2", "Ara toplam:", false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "ItemsTotal2", Genel.Formatla(matrahToplam), false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "aratoplamYaziIskontosuz", context.getString(R.string.belgeToplami) + ":", false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "ItemsTotalIskotosuz", Genel.Formatla(new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("SATIR_TOPLAM")))), false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "aciklama", fisCursor.getString(fisCursor.getColumnIndex("ACIKLAMA")), true, false, altSatirNo));
            long cariId = fisCursor.getLong(fisCursor.getColumnIndex("CARI_ID"));
            // The design preview shows a sample paid amount
            BigDecimal odenenTutar = Genel.belgeDizayndaOnizleme ? new BigDecimal("221.999998288") : Genel.FiseBagliZaldenixBakiyesi(sqlite, cariId, fisCursor.getLong(fisCursor.getColumnIndex("ID"))).abs();
            // Outside the preview, abs() makes odenenTutar non-negative, so the direction of the
            // balance change below depends only on FIS_TURU.
            altSatirlar.addAll(printer.preparePrintCommand(p, "odenenTutarYazisi", context.getString(R.string.odenenTutar).concat(" :"), false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "odenenTutar", Genel.Formatla(odenenTutar), false, true, altSatirNo));
            // The previous balance comes from getCariBakiye for this current account and the
            // document date.
            StringBigDecimal cariBakiye = sorgu.getCariBakiye(sqlite, cariId, fisTarihi);
            altSatirlar.addAll(printer.preparePrintCommand(p, "oncekiBakiyeYazisi", context.getString(R.string.oncekiBakiye), false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "sonBakiyeYazisi", context.getString(R.string.sonBakiye), false, true, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "oncekiBakiye", Genel.Formatla(cariBakiye.getDecimalDeger()), false, true, altSatirNo));
            int fisTuru = fisCursor.getInt(fisCursor.getColumnIndex("FIS_TURU"));
            // For FIS_TURU 1 or 4, the total lowers the balance and the payment raises it; every
            // other type does the reverse. Previous 100, total 40 and paid 10 give 70 for types 1
            // and 4 and 130 otherwise.
            if (fisTuru == 1 || fisTuru == 4) {
                altSatirlar.addAll(printer.preparePrintCommand(p, "sonBakiye", Genel.Formatla(cariBakiye.getDecimalDeger().subtract(genelToplam).add(odenenTutar)), false, true, altSatirNo));
            } else {
                altSatirlar.addAll(printer.preparePrintCommand(p, "sonBakiye", Genel.Formatla(cariBakiye.getDecimalDeger().add(genelToplam).subtract(odenenTutar)), false, true, altSatirNo));
            }
            // The text of setting 48 is printed as the sabitYazi field.
            altSatirlar.addAll(printer.preparePrintCommand(p, "sabitYazi", SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=48"), true, false, altSatirNo));

            StringBuilder miktarYazilari = new StringBuilder();
            // Writes one "unit : quantity" line per unit. The quantity is appended in its plain
            // string form, not through Genel.Formatla.
            for (int j = 0; j < birimMiktarlari.size(); j++) {
                miktarYazilari.append(birimMiktarlari.get(j).getAd());
                miktarYazilari.append(" : ");
                miktarYazilari.append(birimMiktarlari.get(j).getMiktar());
                miktarYazilari.append("\n");
            }
            altSatirlar.addAll(printer.preparePrintCommand(p, "miktarFis", miktarYazilari.toString(), true, false, altSatirNo));
            altSatirlar.addAll(printer.preparePrintCommand(p, "irsaliyeNo", "İrsaliye No : " + sorgu.getIrsaliyeNo(sqlite), true, false, altSatirNo));
            // fisCursor stays open until here because the footer fields read from it.
            Enums.closeCursor(fisCursor);

            // The header lines are repeated at the start of every page
            ArrayList<String> tumSatirlar = new ArrayList<>();
            boolean baslikEkle = true;
            // Header commands go in before the first item command and again after each marker. The
            // marker itself stays in the list so the render loop can act on it.
            for (int j = 0; j < kalemSatirlari.size(); j++) {
                if (baslikEkle) {
                    tumSatirlar.addAll(baslikSatirlari);
                    baslikEkle = false;
                }
                String kalemSatiri = kalemSatirlari.get(j);
                tumSatirlar.add(kalemSatiri);
                if (kalemSatiri.equals("@STARTNEW")) {
                    baslikEkle = true;
                }
            }
            // Footer commands follow the items of the last page.
            tumSatirlar.addAll(altSatirlar);

            // Each command is "line é column é ... é text"; place the text on a padded page line
            ArrayList<String> sayfaSatirlari = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();
            int komutIndex = 0;
            while (komutIndex < tumSatirlar.size()) {
                // On a marker the current page lines are flushed, each followed by "\r", and then
                // three "\n" separate the pages. The line buffer starts empty for the next page.
                if (tumSatirlar.get(komutIndex).equals("@STARTNEW")) {
                    for (int j = 0; j < sayfaSatirlari.size(); j++) {
                        stringBuffer.append(sayfaSatirlari.get(j));
                        stringBuffer.append("\r");
                    }
                    stringBuffer.append("\n\n\n");
                    sayfaSatirlari.clear();
                } else {
                    String[] parcalar = tumSatirlar.get(komutIndex).split("é");
                    // Example: "3é5é...éABC" gives satirIndex 2, sutunIndex 4 and text "ABC". Only
                    // the first, second and last fields of a command are read.
                    int satirIndex = Integer.parseInt(parcalar[0]) - 1;
                    String metin = parcalar[parcalar.length - 1];
                    int mevcutSatirSayisi = sayfaSatirlari.size();
                    // The page only grows. Blank lines built by leftJustify with width
                    // sayfaGenisligi are added until the target row exists, and a command for an
                    // earlier row edits a line that is already there.
                    for (int j = 0; j < (satirIndex + 1) - mevcutSatirSayisi; j++) {
                        sayfaSatirlari.add(printer.leftJustify("", sayfaGenisligi, ' '));
                    }
                    int sutunIndex = Integer.parseInt(parcalar[1]) - 1;
                    // The text replaces as many characters as it has, starting at sutunIndex;
                    // "ABC" at index 4 fills positions 4 to 6. sutunIndex plus the text length
                    // must stay within the line length, or substring throws and the outer catch
                    // empties sonuc. A later command on the same cells overwrites earlier text.
                    sayfaSatirlari.set(satirIndex, sayfaSatirlari.get(satirIndex).substring(0, sutunIndex) + metin + sayfaSatirlari.get(satirIndex).substring(sutunIndex + metin.length()));
                }
                komutIndex++;
            }
            // The last page is flushed here, followed by bosBirakilacakSatisSayisi extra "\r" and
            // no "\n\n\n" separator.
            if (sayfaSatirlari.size() > 0) {
                for (int j = 0; j < sayfaSatirlari.size(); j++) {
                    stringBuffer.append(sayfaSatirlari.get(j));
                    stringBuffer.append("\r");
                }
                for (int j = 0; j < bosBirakilacakSatisSayisi; j++) {
                    stringBuffer.append("\r");
                }
                sayfaSatirlari.clear();
            }
            this.sonuc = stringBuffer.toString();
        } catch (Exception e5) {
            this.sonuc = "";
            throw new Exception(e5.getMessage());
        } finally {
            // Closing all three cursors here also covers exceptions thrown while a cursor is still
            // open. disconnect then follows, so the connection does not outlive the constructor.
            Enums.closeCursor(fisCursor, detayCursor, matrahCursor);
            sqlite.disconnect();
        }
    }
}
