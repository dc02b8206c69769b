/*
 * Builds the plain-text print image of a dispatch note from the local SQLite database and stores
 * it in `sonuc`. All the work happens in the constructor. It reads the receipt header, its item
 * rows, tax-base rows and setting values, and turns each printable field into positioned print
 * entries through `YazdirBasePrinterCommand`. Item entries are split into pages with an
 * `@STARTNEW` marker, and a page break is forced once the row counter reaches the usable item
 * rows. The header entries are repeated before every page, and the footer entries are added once
 * after the last page. Each page's entries are then overlaid onto space-padded rows and joined
 * with `\r`, with `\n\n\n` between pages.
 */
package calvoTro;

import Utils.Enums;
import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.ErrorLog;
import data.SayiyiYaziyaCevir;
import data.Sqlite;
import data.SqliteData;
import data.StringBigDecimal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Has no methods besides the constructor; the fields below are filled while it runs and only
 * `sonuc` is meant to be read afterwards.
 */
public class YazdirIrsaliye {
    /**
     * Total rows per page read from `belgeuzunlugu.Y`; a missing or unparsable value leaves it at
     * 0, which turns off the bottom-of-page filler rows.
     */
    int belgeUzunlugu = 0;
    /**
     * Width in characters of every blank row that print values are overlaid onto; set from
     * `sayfaGenislik.Y`.
     */
    int sayfaGenislik = 0;

    /**
     * The finished print text, or an empty string when there is no receipt row or the build fails.
     */
    public String sonuc;

    /**
     * Opens its own database connection and always releases it, along with the three cursors, in
     * the finally block, whether it returns early, completes or throws.
     */
    public YazdirIrsaliye(Context context) throws Exception {
        Sqlite data = new Sqlite();
        data.connect();
        Cursor cursor = null, dbCursor = null, fisCursor = null;
        try {
            YazdirBaseSorgu sorgu = new YazdirBaseSorgu();
            fisCursor = data.getDtb().rawQuery(sorgu.getFisSorgu(), null);
            // With no receipt row there is nothing to print, so `sonuc` is set to empty and the
            // constructor returns; the finally block still closes the connection.
            if (fisCursor.getCount() == 0) {
                sonuc = "";
                return;
            }
            fisCursor.moveToFirst();
            YazdirBasePrinterCommand baseData = new YazdirBasePrinterCommand();
            // The returned Properties hold the layout, read below through keys such as
            // `sayfaGenislik.Y` or `ItemsTotal.Y`.
            Properties printJStyle = baseData.setProperties(data, 3);

            // Setting 13 supplies the fixed text later printed in the `sabitYazi` field of the
            // footer.
            String toplam = SqliteData.getString(data, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=13");
            String genelToplamText = context.getString(R.string.genelToplam).concat(":");
            String kopyaText = "";

            // When setting 51 equals 1, the grand-total label switches from the general-total
            // string to the document-total string.
            if (SqliteData.isFind(data, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=51 AND DEGER=1")) {
                genelToplamText = context.getString(R.string.belgeToplami).concat(":");
            }
            ArrayList<String> ustList = new ArrayList<String>();
            // Header entries are built once here, with row offset 0, and copied in front of each
            // page when the pages are merged below.
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "FirmaAdi", Genel.firmaSabitleri.getFirmaAdi(), false, false, 0)); //firma adi
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "CustomerCode", fisCursor.getString(fisCursor.getColumnIndex("AD")), false, false, 0)); //cari ad
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "CustomerAddress", sorgu.getAdres(data, fisCursor) + "\n" + sorgu.getIlIlceString(data, fisCursor.getString(fisCursor.getColumnIndex("ILILCE"))), true, false, 0)); //adres
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "CustomerTaxOffice", fisCursor.getString(fisCursor.getColumnIndex("VERGI_DAIRESI")), false, false, 0));
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "CustomerTaxNo", fisCursor.getString(fisCursor.getColumnIndex("VERGI_NUMARASI")), false, false, 0));
            String fisTarihi = fisCursor.getString(fisCursor.getColumnIndex("FIS_TARIHI"));
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "InvoiceNumber", fisCursor.getString(fisCursor.getColumnIndex("BELGENO")), false, true, 0)); //belge no
            // `FIS_TARIHI` is expected as `YYYY-MM-DD hh:mm...`; characters 8–10, 5–7 and 0–4 give
            // `DD/MM/YYYY`, and everything from index 11 becomes the time, so a shorter string
            // throws and ends the whole build.
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "Date", fisTarihi.substring(8, 10) + "/" + fisTarihi.substring(5, 7) + "/" + fisTarihi.substring(0, 4), false, true, 0)); //tarih
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "Time", fisTarihi.substring(11), false, true, 0)); //saat
            String sevkTarihi = fisCursor.getString(fisCursor.getColumnIndex("SEVK_TARIHI"));
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "SevkTarihiYazisi", "Sevk Tarihi:", false, false, 0)); //sevk tarihi yazisi
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "DateSevk", sevkTarihi.substring(8, 10) + "/" + sevkTarihi.substring(5, 7) + "/" + sevkTarihi.substring(0, 4), false, true, 0)); //sevk tarihi
            ustList.addAll(baseData.preparePrintCommand(printJStyle, "TimeSevk", sevkTarihi.substring(11), false, true, 0)); //sevk saati
            ArrayList<String> mainList = new ArrayList<String>();
            BigDecimal satirToplamlari = Genel.SIFIR;
            try {
                // Only this read and `satirSonuBoslukSayisi` fall back on failure; the unguarded
                // parses below throw into the outer catch if their keys are missing.
                this.belgeUzunlugu = Integer.parseInt(printJStyle.getProperty("belgeuzunlugu.Y"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int satirsayisi = 0;
            int bosBirakilacakSatisSayisi = 0;
            int satirsonuBosSatir = 0;
            sayfaGenislik = Integer.parseInt(printJStyle.getProperty("sayfaGenislik.Y"));
            bosBirakilacakSatisSayisi = Integer.parseInt(printJStyle.getProperty("bosBirakilacakSatisSayisi.Y"));
            // The usable item rows per page are the row distance between the item-description row
            // and the items-total row, for example 40 − 20 = 20.
            satirsayisi = Integer.parseInt(printJStyle.getProperty("ItemsTotal.Y")) - Integer.parseInt(printJStyle.getProperty("ItemDescription.Y"));
            try {
                satirsonuBosSatir = Integer.parseInt(printJStyle.getProperty("satirSonuBoslukSayisi.Y"));
            } catch (Exception e) {
                e.printStackTrace();
                satirsonuBosSatir = 0;
            }

            // When setting 22 equals 1, items may run down to the grand-total row instead of the
            // items-total row, which gives a page more item rows.
            if (SqliteData.isFind(data, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=22 AND DEGER=1")) {
                satirsayisi = Integer.parseInt(printJStyle.getProperty("GrandTotal.Y")) - Integer.parseInt(printJStyle.getProperty("ItemDescription.Y"));
            }

            BigDecimal nakliyeKunu = Genel.SIFIR;
            cursor = data.getDtb().rawQuery(sorgu.getFisDetaySorgu(data), null);
            ArrayList<MiktarFis> list = new ArrayList<MiktarFis>();
            int sayfadakiKalemSayisi = 0;
            int kalemSayisi = cursor.getCount();
            if (kalemSayisi > 0) {
                int satirNo = 0;
                boolean sayfaDegisti = false;
                while (cursor.moveToNext()) {
                    // The carried total line opens a page only when another item follows the
                    // break, so a break after the last item adds no such line. nakliyeKunu holds
                    // the sum of TUTAR of all earlier items.
                    if (sayfaDegisti) {
                        satirNo++;
                        // `urunSatirList` at this point still holds the entries of the item that
                        // caused the break, because it is cleared only below, so its extra rows
                        // push the carried-total line down on the new page.
                        if (baseData.urunSatirList.size() > 1) {
                            satirNo += baseData.urunSatirList.size() - 1;
                            sayfadakiKalemSayisi += baseData.urunSatirList.size() - 1;
                        }
                        mainList.addAll(baseData.preparePrintCommand(printJStyle, "nakliyekun", "Nakli Yekün : " + Genel.Formatla(nakliyeKunu), false, true, satirNo));
                        sayfaDegisti = false;
                    }
                    // Cleared before each item, so that after this item's commands its size tells
                    // how many rows the item took; a size above 1 means extra rows to skip.
                    baseData.urunSatirList.clear();
                    satirNo++;
                    // The last argument is the running row number, which places every field of
                    // this item on the same row of the page.
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemCode", cursor.getString(cursor.getColumnIndex("KOD")), false, false, satirNo)); //kod
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemBarcode", cursor.getString(cursor.getColumnIndex("BARKOD")), false, false, satirNo)); //barkod
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "barkodAd", cursor.getString(cursor.getColumnIndex("BARKODAD")), false, false, satirNo)); //barkodAd
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemDescription", cursor.getString(cursor.getColumnIndex("AD")), false, false, satirNo)); //ad
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemTaxRate", "%" + cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")), false, true, satirNo)); //KDV
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "itemIskonto", "%" + cursor.getString(cursor.getColumnIndex("ISKONTO")), false, true, satirNo)); //iskonto
                    BigDecimal miktar = new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR_FIS")));
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemQuantity", Genel.Formatla(miktar), false, true, satirNo));//mikatar
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemUnit", cursor.getString(cursor.getColumnIndex("STOK_BIRIM")), false, false, satirNo));//birim
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "bedelsizMiktar", cursor.getString(cursor.getColumnIndex("MIKTAR_BEDELSIZ")), false, false, satirNo));//bedelsizmiktar
                    BigDecimal fiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemUnitPrice", Genel.Formatla(fiyat), false, true, satirNo));//fiyat
                    BigDecimal toplamTutar = new BigDecimal(cursor.getString(cursor.getColumnIndex("TUTAR")));
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemTotalPrice", Genel.Formatla(toplamTutar), false, true, satirNo));//toplam
                    BigDecimal dahilFiyat = new BigDecimal(cursor.getString(cursor.getColumnIndex("DAHIL_FIYAT")));
                    // The tax-inclusive line total is computed here as quantity times inclusive
                    // price, for example 3 × 11.80 = 35.40, rather than read from the query.
                    BigDecimal dahilTutar = miktar.multiply(dahilFiyat);
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "dahilFiyat", Genel.Formatla(dahilFiyat), false, true, satirNo)); //KDV dahil fiyat
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "dovizCinsi", cursor.getString(cursor.getColumnIndex("DOVIZ_AD")), false, false, satirNo)); //doviz cinsi
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "dahilTutar", Genel.Formatla(dahilTutar), false, true, satirNo)); //KDV dahil toplam

                    // The case quantity is the quantity times `CARPAN`, for example 4 × 12 = 48.
                    BigDecimal bigdec = miktar.multiply(new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN"))));
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "koliBarkodu", Genel.Formatla(bigdec), false, true, satirNo));//koli Barkodu Miktar
                    mainList.addAll(baseData.preparePrintCommand(printJStyle, "koliCarpani", cursor.getString(cursor.getColumnIndex("CARPAN")), false, true, satirNo));//koli carpani
                    satirToplamlari = satirToplamlari.add(toplamTutar);
                    nakliyeKunu = nakliyeKunu.add(toplamTutar);

                    String birimad = cursor.getString(cursor.getColumnIndex("STOK_BIRIM"));
                    boolean added = false;
                    // Per-unit quantity totals are grouped by exact, case-sensitive unit name; two
                    // KG rows of 2 and 3 become one KG entry of 5, keeping the order in which each
                    // unit first appears.
                    for (int i = 0; i < list.size(); i++) {
                        if (birimad.equals(list.get(i).getAd())) {
                            list.get(i).setMiktar(list.get(i).getMiktar().add(miktar));
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        list.add(new MiktarFis(birimad, miktar));
                    }
                    // Blank rows reserved at the page foot are taken from the usable rows; for
                    // example 20 − 2 = 18, and when the item took several rows an even limit is
                    // lowered by one to 17.
                    int userRealSatir = satirsayisi - bosBirakilacakSatisSayisi;
                    if (baseData.urunSatirList.size() > 1 && userRealSatir % 2 == 0) {
                        userRealSatir -= 1;
                    }
                    // A page break fires once satirNo reaches or passes userRealSatir.
                    if (satirNo >= userRealSatir) {
                        sayfadakiKalemSayisi = 0;
                        sayfaDegisti = true;
                        if (baseData.urunSatirList.size() > 1) {
                            satirNo += baseData.urunSatirList.size() - 1;
                        }
                        // Writes `bosBirakilacakSatisSayisi` empty description rows after the last
                        // item, so the next entries start lower on the page.
                        for (int j = 0; j < bosBirakilacakSatisSayisi; j++) {
                            satirNo++;
                            mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemDescription", "", false, false, satirNo));
                        }
                        //belge altini doldur
                        if (this.belgeUzunlugu > 0 && this.belgeUzunlugu > userRealSatir) {
                            int i3 = this.belgeUzunlugu - userRealSatir;
                            for (int j = 0; j < i3; j++) {
                                satirNo++;
                                mainList.addAll(baseData.preparePrintCommand(printJStyle, "ItemDescription", "", false, false, satirNo));
                            }
                        }
                        // The marker splits pages: it triggers a header copy in the merge loop and
                        // a page flush in the render loop; `satirNo` restarts at 0 for the new
                        // page.
                        mainList.add("@STARTNEW");
                        satirNo = 0;

                    } else {
                        // `sayfadakiKalemSayisi` counts the rows used on the current page,
                        // including extra rows of multi-row items, and feeds the footer offset
                        // below.
                        sayfadakiKalemSayisi++;
                        if (baseData.urunSatirList.size() > 1) {
                            satirNo += baseData.urunSatirList.size() - 1;
                            sayfadakiKalemSayisi += baseData.urunSatirList.size() - 1;
                        }
                    }
                }
            }
            Enums.closeCursor(cursor);
            SayiyiYaziyaCevir sayi = new SayiyiYaziyaCevir();
            // Spells out the grand total with the receipt's currency name and the subunit word,
            // then prefixes it with `YALNIZ : `.
            String toplamYazi = sayi.sayiyiYaziyaCevir(fisCursor.getString(fisCursor.getColumnIndex("GENELTOPLAM")),
                    3, fisCursor.getString(fisCursor.getColumnIndex("DOVIZ_AD")), "KURUŞ", "#");
            toplamYazi = "YALNIZ : " + toplamYazi;
            ArrayList<String> baseList = new ArrayList<String>();

            // The footer row offset equals rows used + end blank rows + 2 − usable rows; with 20
            // usable rows, 5 used and 1 end blank row, that gives −(20 − 6 − 2) = −12, which moves
            // footer fields up toward a partly filled page.
            int ekBosSatirSayisi = (satirsayisi - (sayfadakiKalemSayisi + satirsonuBosSatir) - 2) * -1;

            dbCursor = data.getDtb().rawQuery("select DEGER FROM MOBIL_AYARLAR WHERE ID=27", null);
            dbCursor.moveToFirst();
            // Setting 27 is a `;`-separated value; when its third part is `1`, the footer stays at
            // its configured rows with offset 0. Fewer than three parts makes this line throw.
            if (dbCursor.getString(0).split(";")[2].equals("1")) {
                ekBosSatirSayisi = 0;
            }
            Enums.closeCursor(dbCursor);

            // Every footer entry uses the same `ekBosSatirSayisi` offset, so the whole footer
            // shifts as a block.
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "aratoplamYazi", context.getString(R.string.belgeToplami).concat(":"), false, true, ekBosSatirSayisi)); //aratoplam
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "ItemsTotal", Genel.Formatla(new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("SATIR_TOPLAM")))), false, true, ekBosSatirSayisi)); //aratoplam

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "aratoplamYaziIskontosuz", context.getString(R.string.belgeToplami).concat(":"), false, true, ekBosSatirSayisi)); //aratoplam
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "ItemsTotalIskotosuz", Genel.Formatla(new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("SATIR_TOPLAM")))), false, true, ekBosSatirSayisi)); //aratoplam

            BigDecimal fis_iskonto = new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("FIS_ISKONTO_TOPLAM")));
            BigDecimal satir_iskonto = new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("SATIR_ISKONTO_TOPLAM")));
            // Total discount is receipt discount plus line discount, for example 5 + 12.50 =
            // 17.50.
            BigDecimal toplamIskonto = fis_iskonto.add(satir_iskonto);

            // `kopyaText` is added to the total-discount label: empty for a blank rate or exactly
            // `"0"`, otherwise the trimmed rate in parentheses, such as `(10)`.
            if (fisCursor.getString(fisCursor.getColumnIndex("FIS_ISKONTO_ORAN")).trim().length() > 0) {
                if (fisCursor.getString(fisCursor.getColumnIndex("FIS_ISKONTO_ORAN")).equals("0")) {
                    kopyaText = "";
                } else {
                    kopyaText = "(" + fisCursor.getString(fisCursor.getColumnIndex("FIS_ISKONTO_ORAN")).trim() + ")";
                }
            }

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "satirIskontoToplamYazi", "Satır iskontosu", false, true, ekBosSatirSayisi));
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "satirIskontoToplam", Genel.Formatla(satir_iskonto), false, true, ekBosSatirSayisi)); //satir_iskonto toplam

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "fisIskontotoplamYazi", "Fiş iskontosu", false, true, ekBosSatirSayisi));
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "fisIskontotoplam", Genel.Formatla(fis_iskonto), false, true, ekBosSatirSayisi)); //fis_iskonto toplam

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "iskontotoplamYazi", context.getString(R.string.toplamIskonto).concat(":" + kopyaText), false, true, ekBosSatirSayisi));
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "DiscountTotal", Genel.Formatla(toplamIskonto), false, true, ekBosSatirSayisi)); //toplam iskonto

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "kdvToplamYazi1", context.getString(R.string.kdv).concat(" 1%:"), false, true, ekBosSatirSayisi)); //kdv1

            // Each per-rate tax amount is the stored tax base times the constant, divided by
            // `Genel.YUZ` at 8 decimal places with HALF_DOWN rounding, and is then formatted for
            // print.
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "TaxTotal1", Genel.Formatla(BigDecimal.valueOf(fisCursor.getDouble(fisCursor.getColumnIndex("KDV_1_MATRAH"))).multiply(Genel.BIR).divide(Genel.YUZ, 8, RoundingMode.HALF_DOWN)), false, true, ekBosSatirSayisi)); //kdv1 toplam
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "kdvToplamYazi8", context.getString(R.string.kdv).concat(" 8%:"), false, true, ekBosSatirSayisi)); //kdv8
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "TaxTotal8", Genel.Formatla(BigDecimal.valueOf(fisCursor.getDouble(fisCursor.getColumnIndex("KDV_8_MATRAH"))).multiply(Genel.SEKIZ).divide(Genel.YUZ, 8, RoundingMode.HALF_DOWN)), false, true, ekBosSatirSayisi)); //kdv8 toplam

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "kdvToplamYazi18", context.getString(R.string.kdv).concat(" 18%:"), false, true, ekBosSatirSayisi)); //kdv18
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "TaxTotal18", Genel.Formatla(BigDecimal.valueOf(fisCursor.getDouble(fisCursor.getColumnIndex("KDV_18_MATRAH"))).multiply(Genel.ONSEKIZ).divide(Genel.YUZ, 8, RoundingMode.HALF_DOWN)), false, true, ekBosSatirSayisi)); //kdv18 toplam

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "kdvToplamYazi", context.getString(R.string.kdv).concat(":"), false, true, ekBosSatirSayisi)); //toplam kdv
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "TaxTotal", Genel.Formatla(new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("KDV_TOPLAM")))), false, true, ekBosSatirSayisi)); //toplam kdv

            // The rounding amount is printed as stored and does not take part in any sum here.
            BigDecimal yuvarlama = new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("YUVARLAMA")));
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "yuvarlamaYazisi", "Yuvarlama:", false, true, ekBosSatirSayisi)); //yuvarlama
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "yuvarlama", Genel.Formatla(yuvarlama), false, true, ekBosSatirSayisi)); //yuvarlama

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "genelToplamYazi", genelToplamText, false, true, ekBosSatirSayisi)); //genel Toplam yazi

            BigDecimal genelToplam = new BigDecimal(fisCursor.getString(fisCursor.getColumnIndex("GENELTOPLAM")));
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "GrandTotal", Genel.Formatla(genelToplam), false, true, ekBosSatirSayisi)); //genel Toplam
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "GrandTotalAsText", toplamYazi, false, false, ekBosSatirSayisi)); //toplam yazi
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "sabitYazi", toplam, true, false, ekBosSatirSayisi)); //sabit yazi
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "aciklama", fisCursor.getString(fisCursor.getColumnIndex("ACIKLAMA")), true, false, ekBosSatirSayisi)); //aciklama

            BigDecimal matrahToplami = Genel.SIFIR;
            // Each tax-base row adds a line of rate, base and tax amount to the `matrah` text, and
            // its base to `matrahToplami`, which is printed as `Ara toplam`.
            dbCursor = data.getDtb().rawQuery(sorgu.getMatrahSorgu(), null);
            StringBuilder matrahbuilder = new StringBuilder("Matrah :");
            if (dbCursor.getCount() > 0) {
                while (dbCursor.moveToNext()) {
                    String s = "  :";
                    // A one-character rate gets two spaces before the colon and a longer one gets
                    // a single space, so `8  :` and `18 :` end in the same column.
                    if (dbCursor.getString(0).length() > 1) {
                        s = " :";
                    }
                    matrahbuilder.append("\n").append(dbCursor.getString(0)).append(s).append(Genel.Formatla(new BigDecimal(dbCursor.getString(1)))).append(",Kdv Tutarı : ").append(Genel.Formatla(new BigDecimal(dbCursor.getString(2))));
                    matrahToplami = matrahToplami.add(new BigDecimal(dbCursor.getString(1)));
                }
            }
            Enums.closeCursor(dbCursor);
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "matrah", matrahbuilder.toString(), true, false, ekBosSatirSayisi)); //matrah

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "aratoplamYazi2", "Ara toplam:", false, true, ekBosSatirSayisi)); //aratoplam
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "ItemsTotal2", Genel.Formatla(matrahToplami), false, true, ekBosSatirSayisi)); //aratoplam

            StringBuilder builder = new StringBuilder();
            // Builds one `unit : quantity` line per grouped unit, with the raw BigDecimal text
            // rather than `Genel.Formatla`.
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i).getAd()).append(" : ").append(list.get(i).getMiktar()).append("\n");
            }
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "miktarFis", builder.toString(), true, false, ekBosSatirSayisi)); //birim bazinda miktarlar

            BigDecimal odenenTutar;
            long cari_id = fisCursor.getLong(fisCursor.getColumnIndex("CARI_ID"));
            // Outside design preview, the paid amount is the absolute value of the balance tied to
            // this receipt and customer; in preview a fixed sample amount is used.
            if (!Genel.belgeDizayndaOnizleme) {
                odenenTutar = Genel.FiseBagliZaldenixBakiyesi(data, cari_id, fisCursor.getLong(fisCursor.getColumnIndex("ID"))).abs();
            } else {
                odenenTutar = new BigDecimal("221.999998288");
            }

            String odenen = Genel.Formatla(odenenTutar);
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "odenenTutarYazisi", context.getString(R.string.odenenTutar).concat(" :"), false, true, ekBosSatirSayisi)); //odenen Tutar Yazisi
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "odenenTutar", odenen, false, true, ekBosSatirSayisi)); //odenen Tutar

            // The customer's balance before the receipt date is the base for the closing balance
            // below.
            StringBigDecimal onceki_bakiye = sorgu.getCariBakiye(data, cari_id, fisTarihi);
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "oncekiBakiyeYazisi", context.getString(R.string.oncekiBakiye), false, true, ekBosSatirSayisi)); //onceki bakiye
            baseList.addAll(baseData.preparePrintCommand(printJStyle, "sonBakiyeYazisi", context.getString(R.string.sonBakiye), false, true, ekBosSatirSayisi)); //son bakiye

            baseList.addAll(baseData.preparePrintCommand(printJStyle, "oncekiBakiye", Genel.Formatla(onceki_bakiye.getDecimalDeger()), false, true, ekBosSatirSayisi)); //onceki bakiye

            int belge_tur = fisCursor.getInt(fisCursor.getColumnIndex("FIS_TURU"));
            // For purchase dispatches and sales-return dispatches, the closing balance is previous
            // − total + paid, otherwise previous + total − paid; with 100, 40 and 10 that gives 70
            // or 130.
            if (belge_tur == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || belge_tur == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()) {
                baseList.addAll(baseData.preparePrintCommand(printJStyle, "sonBakiye", Genel.Formatla(onceki_bakiye.getDecimalDeger().subtract(genelToplam).add(odenenTutar)), false, true, ekBosSatirSayisi)); //son bakiye
            } else {
                baseList.addAll(baseData.preparePrintCommand(printJStyle, "sonBakiye", Genel.Formatla(onceki_bakiye.getDecimalDeger().add(genelToplam).subtract(odenenTutar)), false, true, ekBosSatirSayisi)); //son bakiye
            }

            // The return notice is printed only for the document types that `Genel.isIadeBelgesi`
            // accepts.
            if (Genel.isIadeBelgesi(belge_tur))
                baseList.addAll(baseData.preparePrintCommand(printJStyle, "iadeBelgesiYazisi", context.getString(R.string.buBirIadeBelgesidir), false, false, ekBosSatirSayisi)); //iade belgesi

            // `fisCursor` is closed here, after its last read; the finally block closes it again
            // together with the others.
            Enums.closeCursor(fisCursor);

            boolean currentpage = true;
            ArrayList<String> newList = new ArrayList<String>();

            // Copies the header before the first item entry and again after each `@STARTNEW`; with
            // no items `mainList` is empty, so the output holds only the footer and no header.
            for (int i = 0; i < mainList.size(); i++) {
                if (currentpage)//sayfa degistirilmis ise yeni sayfaya ust bilgiyi ekle
                {
                    newList.addAll(ustList);
                    currentpage = false;
                }
                String elm = mainList.get(i);
                newList.add(elm);
                if (elm.equals("@STARTNEW"))
                    currentpage = true;
            }
            newList.addAll(baseList);

            // `currentList` holds the rows of the page being built, and each entry is written into
            // the row and column it names.
            ArrayList<String> currentList = new ArrayList<String>();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < newList.size(); i++) {
                String key = newList.get(i);
                // At a page marker, every row of the page is written followed by `\r`, then
                // `\n\n\n` separates the pages, and row state restarts for the next page.
                if (key.equals("@STARTNEW")) {
                    for (int k = 0; k < currentList.size(); k++) {
                        buffer.append(currentList.get(k)).append("\r");
                    }
                    buffer.append("\n\n\n");
                    currentList.clear();
                    continue;
                }
                // The entry is `é`-separated: the first part is the 1-based row, the second the
                // 1-based column, and the last part the text; for example `3é5é…éABC` targets row
                // index 2, starting at index 4.
                String[] split = key.split("é");
                int line = Integer.parseInt(split[0]) - 1;
                String val = split[split.length - 1];

                // Blank rows of `sayfaGenislik` spaces are added until the target row exists, so
                // entries may arrive in any row order.
                if ((currentList.size() - 0) <= line) {
                    for (int p = currentList.size(); p < line + 1; p++) {
                        currentList.add(baseData.leftJustify("", sayfaGenislik, ' '));
                    }
                }
                String lineNew = currentList.get(line);
                int startindex = Integer.parseInt(split[1]) - 1;
                // The text replaces exactly as many characters as it is long, so with a width of
                // 10, `ABC` at index 4 turns `          ` into `    ABC   ` and keeps the row
                // length unchanged.
                lineNew = lineNew.substring(0, startindex) + val + lineNew.substring(startindex + val.length());
                currentList.set(line, lineNew);
            }

            // The last page, which carries the footer, has no closing marker, so its rows are
            // written here.
            if (currentList.size() > 0) {
                for (int k = 0; k < currentList.size(); k++) {
                    buffer.append(currentList.get(k)).append("\r");
                }
                currentList.clear();
            }
            // Adds one `\r` per reserved blank row after the last page.
            for (int i = 0; i < bosBirakilacakSatisSayisi; i++) {
                buffer.append("\r");
            }
            sonuc = buffer.toString();
        } catch (Exception e) {
            sonuc = "";
            ErrorLog.write("YazdirIrsaliye", "YazdirIrsaliye", e.getClass().getName(), e.getMessage());
            throw new Exception(e.getMessage());
        } finally {
            Enums.closeCursor(fisCursor, cursor, dbCursor);
            data.disconnect();
        }
    }
}
