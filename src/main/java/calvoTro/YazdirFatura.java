/*
 * Builds the text of a sales invoice for a fixed-column printer, entirely inside the constructor,
 * and leaves it in sonuc. It reads the header row, the detail rows and the tax-base rows through
 * YazdirBaseSorgu, and a Properties layout through YazdirBasePrinterCommand.setProperties. Each
 * printable field goes through preparePrintCommand, whose entries are later split on "é" into row,
 * column and text. Header, item and footer entries are gathered in three lists, merged so the
 * header block repeats on every page, then painted onto space-filled rows of the configured page
 * width. The finally block closes the cursors and disconnects the database.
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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The constructor is the only member with code. A caller creates the object with a Context, then
 * reads sonuc and, if needed, belgeUzunlugu, which the constructor fills from the layout.
 */
public class YazdirFatura {

    /**
     * Finished printer text: each row ends with a carriage return and pages are separated by three
     * newlines. It is empty when the header query finds no row. On any failure the constructor
     * throws, so no instance is returned.
     */
    public String sonuc;
    /**
     * Page length in rows, read from the layout key belgeuzunlugu.Y. It stays 0 when that key is
     * missing or not a number, and then no extra padding is added at a page break.
     */
    public int belgeUzunlugu = 0;

    /**
     * The header, detail and tax-base queries take no document id here, so the YazdirBaseSorgu
     * methods decide which document is read. Any exception, including a missing required layout
     * key, ends in the catch block below.
     */
    public YazdirFatura(Context context) throws Exception {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        Cursor cFis = null;
        Cursor cDetay = null;
        Cursor cMatrah = null;
        try {
            YazdirBaseSorgu yazdirBaseSorgu = new YazdirBaseSorgu();
            cFis = sqlite.getDtb().rawQuery(yazdirBaseSorgu.getFisSorgu(), null);
            // When there is no header row, nothing is built and sonuc is set to an empty string.
            if (cFis.getCount() != 0) {
                cFis.moveToFirst();
                YazdirBasePrinterCommand yazdirBasePrinterCommand = new YazdirBasePrinterCommand();
                Properties properties = yazdirBasePrinterCommand.setProperties(sqlite, 1);

                // Setting 27 holds a semicolon-separated value, and only its first part is
                // compared with "1". When it matches, no page break is ever inserted and the
                // footer row offset is forced to 0.
                boolean donemciMi = SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27").split(";")[0].equals("1");

                // This label is printed beside the grand total. Setting 51 equal to 1 replaces the
                // general-total text with the document-total text.
                String tutarAdi = context.getString(R.string.genelToplam).concat(":");
                if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=51 AND DEGER=1")) {
                    tutarAdi = context.getString(R.string.belgeToplami).concat(":");
                }

                // VERGI_NUMARASI is preferred, and KIMLIK_NO is used when it is blank. A blank
                // fallback is replaced with an empty string, so padding spaces are not printed.
                String TCKN_VERGINO = cFis.getString(cFis.getColumnIndex("VERGI_NUMARASI"));
                if (TCKN_VERGINO.trim().length() == 0) {
                    TCKN_VERGINO = cFis.getString(cFis.getColumnIndex("KIMLIK_NO"));
                    if (TCKN_VERGINO.trim().length() == 0) {
                        TCKN_VERGINO = "";
                    }
                }

                // These layout values are read below. BASLIK_Y and SATIR_SONU_BOSLUK_SAYISI_Y are
                // optional and keep 0 when their keys fail to parse.
                int BASLIK_Y = 0;
                int SAYFA_GENISLIK_Y = 0;
                int SATIR_SONU_BOSLUK_SAYISI_Y = 0;
                int ITEM_TOTAL_Y = 0;
                int ITEM_DESCRIPTION_Y = 0;
                // Entries of the header block. During final assembly they are copied to the start
                // of each page.
                ArrayList<String> listeSatir = new ArrayList<>();

                listeSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "FirmaAdi", Genel.firmaSabitleri.getFirmaAdi(), false, false, 0));
                listeSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "CustomerCode", cFis.getString(cFis.getColumnIndex("AD")), true, false, 0));
                listeSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "CustomerAddCode", cFis.getString(cFis.getColumnIndex("EK_AD")), true, false, 0));
                listeSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "CustomerAddress", yazdirBaseSorgu.getAdres(sqlite, cFis) + " " + yazdirBaseSorgu.getIlIlceString(sqlite, cFis.getString(cFis.getColumnIndex("ILILCE"))), true, false, 0));
                listeSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "CustomerTaxOffice", cFis.getString(cFis.getColumnIndex("VERGI_DAIRESI")), false, false, 0));
                listeSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "CustomerTaxNo", TCKN_VERGINO, false, false, 0));
                String fisTarihi = cFis.getString(cFis.getColumnIndex("FIS_TARIHI"));
                // FIS_TARIHI is read as year at positions 0-3, month at 5-6, day at 8-9 and time
                // from position 11 onward, and the date is printed day/month/year. A value shorter
                // than 11 characters throws StringIndexOutOfBoundsException, which aborts the
                // whole print.
                listeSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "Date", fisTarihi.substring(8, 10) + "/" + fisTarihi.substring(5, 7) + "/" + fisTarihi.substring(0, 4), false, true, 0));
                listeSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "Time", fisTarihi.substring(11), false, true, 0));
                listeSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "InvoiceNumber", cFis.getString(cFis.getColumnIndex("BELGENO")), false, true, 0));
                // sayfaGenislik.Y is required, because Integer.parseInt throws
                // NumberFormatException when the key is missing. It sets the width of every
                // painted row.
                SAYFA_GENISLIK_Y = Integer.parseInt(properties.getProperty("sayfaGenislik.Y"));
                try {
                    BASLIK_Y = Integer.parseInt(properties.getProperty("fisBaslik.Y"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    SATIR_SONU_BOSLUK_SAYISI_Y = Integer.parseInt(properties.getProperty("satirSonuBoslukSayisi.Y"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    belgeUzunlugu = Integer.parseInt(properties.getProperty("belgeuzunlugu.Y"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These three keys are required in the same way as the page width.
                // bosBirakilacakSatisSayisi is the number of blank rows added at each page break
                // and carriage returns added after the last page.
                int bosBirakilacakSatisSayisi = Integer.parseInt(properties.getProperty("bosBirakilacakSatisSayisi.Y"));
                ITEM_TOTAL_Y = Integer.parseInt(properties.getProperty("ItemsTotal.Y"));
                ITEM_DESCRIPTION_Y = Integer.parseInt(properties.getProperty("ItemDescription.Y"));
                // ITEM_TOTAL_Y becomes the distance in rows from the item description row to the
                // totals row. For example, ItemDescription.Y 10 and ItemsTotal.Y 40 give 30. When
                // setting 22 equals 1, the distance is measured to GrandTotal.Y instead.
                ITEM_TOTAL_Y = ITEM_TOTAL_Y - ITEM_DESCRIPTION_Y;
                if (SqliteData.getMobilAyar(sqlite, 22).equals("1")) {
                    ITEM_TOTAL_Y = Integer.parseInt(properties.getProperty("GrandTotal.Y")) - ITEM_DESCRIPTION_Y;
                }
                // the discount column is hidden only when setting 89 is on and the document has no line discount
                boolean iskontoKontrol = true;
                // In design preview this check is skipped, so the discount column and the document
                // discount lines always print. The SUM covers FIS_DETAY rows whose FIS equals
                // Genel.Foregen_Key.
                if (SqliteData.getMobilAyar(sqlite, 89).equals("1") && !Genel.belgeDizayndaOnizleme) {
                    if (SqliteData.getBigDecimal(sqlite, "SELECT SUM(ISKONTO) AS ISKONTO FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key).compareTo(BigDecimal.ZERO) == 0) {
                        iskontoKontrol = false;
                    }
                }

                {


                    // row is the page row for the next entry. rows counts the item rows on the
                    // current page and feeds the footer offset. isNewPage records that the
                    // previous item closed a page.
                    int isNewPage = 0;
                    int row = 0;
                    int rows = 0;
                    ArrayList<String> listeUrunSatir = new ArrayList<>();
                    // Column titles are added once, on row 1 before the loop, so later pages get
                    // no column titles. row and rows then start at 1, so the first item lands on
                    // row 2; without titles it lands on row 1.
                    if (BASLIK_Y == 1) {// ÜrunSatır Başlık gelsin mi
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemCode", "Kod", false, false, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemBarcode", "Barkod", false, false, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "barkodAd", "Barkod Adı", false, false, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemDescription", "Ad", false, false, 1));

                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemTaxRate", "Kdv", false, false, 1));

                        if (iskontoKontrol)
                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "itemIskonto", "İsk", false, false, 1));

                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemQuantity", "Miktar", false, true, 1));

                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "kab", "Kab", false, true, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemUnit", "Brm", false, false, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "bedelsizMiktar", "Bedelsiz", false, false, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemUnitPrice", "Fiyat", false, true, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemTotalPrice", "Tutar", false, true, 1));

                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "dovizCinsi", "Döviz Cinsi", false, true, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "dahilFiyat", "D.Fiyat", false, true, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "dahilTutar", "D.Tutar", false, true, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "koliBarkodu", "K.Barkod", false, false, 1));
                        listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "koliCarpani", "K.Çarpan", false, false, 1));
                        rows = 1;
                        row = 1;

                    }
                    ArrayList<MiktarFis> miktarFisList = new ArrayList<>();
                    // toplam and nakli both add each item's TUTAR. nakli is never reset at a page
                    // break, so the carried-forward figure covers all pages so far.
                    BigDecimal toplam = Genel.SIFIR;
                    BigDecimal nakli = Genel.SIFIR;
                    cDetay = sqlite.getDtb().rawQuery(yazdirBaseSorgu.getFisDetaySorgu(sqlite), null);
                    int detayCount = cDetay.getCount();

                    if (detayCount > 0) {
                        while (cDetay.moveToNext()) {
                            // This is the first item after a page break. urunSatirList still holds
                            // the last item of the previous page here, so this block must run
                            // before the clear below. The "Nakli Yekün" line prints the nakli sum
                            // of all earlier items.
                            if (isNewPage != 0) {
                                // The carried-forward line takes the first row of the new page. If
                                // the previous item spanned several lines, it moves down by that
                                // many extra rows, and rows rises by the same amount so the footer
                                // offset counts them.
                                row++;
                                if (yazdirBasePrinterCommand.urunSatirList.size() > 1) {
                                    row = row + yazdirBasePrinterCommand.urunSatirList.size() - 1;
                                    rows = rows + yazdirBasePrinterCommand.urunSatirList.size() - 1;
                                }
                                listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "nakliyekun", "Nakli Yekün : " + Genel.Formatla(nakli), false, true, row));
                                isNewPage = 0;
                            }
                            // The list is cleared before this item's fields are prepared, so the
                            // size read later in this pass comes only from this item. Any size
                            // above one is counted below as extra rows the item occupies.
                            yazdirBasePrinterCommand.urunSatirList.clear();
                            row++;
                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemDescription", cDetay.getString(cDetay.getColumnIndex("AD")), false, false, row));
                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemCode", cDetay.getString(cDetay.getColumnIndex("KOD")), false, false, row));
                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemBarcode", cDetay.getString(cDetay.getColumnIndex("BARKOD")), false, false, row));

                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "barkodAd", cDetay.getString(cDetay.getColumnIndex("BARKODAD")), false, false, row));

                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemTaxRate", "%" + cDetay.getString(cDetay.getColumnIndex("KDV_TOPTAN")), false, true, row));

                            if (iskontoKontrol)
                                listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "itemIskonto", "%" + cDetay.getString(cDetay.getColumnIndex("ISKONTO")), false, true, row));

                            // MIKTAR_FIS must be a decimal string. A quantity with no fractional
                            // part prints as a plain integer: 5.000 gives 5, while 2.5 goes
                            // through Genel.Formatla.
                            BigDecimal miktar = new BigDecimal(cDetay.getString(cDetay.getColumnIndex("MIKTAR_FIS")));
                            String miktarStr = Genel.Formatla(miktar);
                            int miktarInt = miktar.intValue();
                            String values;
                            if (new BigDecimal(miktarInt).compareTo(miktar) == 0) {
                                values = String.valueOf(miktarInt);
                            } else {
                                values = miktarStr;
                            }
                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemQuantity", values, false, true, row));


                            // KAB, FIYAT, TUTAR, DAHIL_FIYAT and CARPAN are parsed with new
                            // BigDecimal. A null or non-numeric value in any of them aborts the
                            // print.
                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "kab", Genel.Formatla(new BigDecimal(cDetay.getString(cDetay.getColumnIndex("KAB")))), false, true, row));

                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemUnit", cDetay.getString(cDetay.getColumnIndex("STOK_BIRIM")), false, false, row));

                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "bedelsizMiktar", cDetay.getString(cDetay.getColumnIndex("MIKTAR_BEDELSIZ")), false, false, row));

                            BigDecimal fiyat = new BigDecimal(cDetay.getString(cDetay.getColumnIndex("FIYAT")));
                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemUnitPrice", Genel.Formatla(fiyat), false, true, row));

                            BigDecimal tutar = new BigDecimal(cDetay.getString(cDetay.getColumnIndex("TUTAR")));
                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemTotalPrice", Genel.Formatla(tutar), false, true, row));

                            BigDecimal dahilFiyatDegisken = new BigDecimal(cDetay.getString(cDetay.getColumnIndex("DAHIL_FIYAT")));
                            // The inclusive line total is computed here, not read from the row.
                            // Quantity 3 at DAHIL_FIYAT 12.50 gives 37.50 before formatting.
                            BigDecimal dahilTutarDegisken = miktar.multiply(dahilFiyatDegisken);

                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "dahilFiyat", Genel.Formatla(dahilFiyatDegisken), false, true, row));

                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "dovizCinsi", cDetay.getString(cDetay.getColumnIndex("DOVIZ_AD")), false, false, row));

                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "dahilTutar", Genel.Formatla(dahilTutarDegisken), false, true, row));

                            BigDecimal carpan = new BigDecimal(cDetay.getString(cDetay.getColumnIndex("CARPAN")));
                            // koliBarkodu prints quantity times CARPAN, for example 4 × 6 = 24.
                            // The raw CARPAN text is printed separately as koliCarpani.
                            BigDecimal bdBarkod = miktar.multiply(carpan);
                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "koliBarkodu", Genel.Formatla(bdBarkod), false, true, row));

                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "koliCarpani", cDetay.getString(cDetay.getColumnIndex("CARPAN")), false, true, row));
                            toplam = toplam.add(tutar);
                            nakli = nakli.add(tutar);


                            // Quantities are summed per STOK_BIRIM text, using a linear search for
                            // an exact match. For example, 2 KG, 3 ADET, then 1.5 KG leave KG 3.5
                            // and ADET 3, kept in first-seen order.
                            String stokBirimi = cDetay.getString(cDetay.getColumnIndex("STOK_BIRIM"));
                            boolean isAdded = false;
                            for (int i = 0; i < miktarFisList.size(); i++) {
                                if (stokBirimi.equals(miktarFisList.get(i).getAd())) {
                                    miktarFisList.get(i).setMiktar(miktarFisList.get(i).getMiktar().add(miktar));
                                    isAdded = true;
                                    break;
                                }
                            }
                            if (!isAdded) {
                                miktarFisList.add(new MiktarFis(stokBirimi, miktar));
                            }
                            // bossRow is the row at which the page is closed,
                            // bosBirakilacakSatisSayisi rows short of ITEM_TOTAL_Y. For an item
                            // with several lines, an even value is lowered by one: ITEM_TOTAL_Y 20
                            // with 2 blank rows gives 18, which becomes 17.
                            int bossRow = ITEM_TOTAL_Y - bosBirakilacakSatisSayisi;
                            if (yazdirBasePrinterCommand.urunSatirList.size() > 1) {
                                if (bossRow % 2 == 0) {
                                    bossRow = bossRow - 1;
                                }
                            }
                            // The check is on the item's first row reaching or passing bossRow,
                            // made before its extra lines are added. donemciMi turns page breaks
                            // off entirely.
                            if (row >= bossRow && !donemciMi) {
                                // On a break, the item's extra lines are counted first. Then
                                // bosBirakilacakSatisSayisi empty ItemDescription entries fill the
                                // following rows.
                                if (yazdirBasePrinterCommand.urunSatirList.size() > 1) {
                                    row = row + yazdirBasePrinterCommand.urunSatirList.size() - 1;
                                }
                                for (int k = 0; k < bosBirakilacakSatisSayisi; k++) {
                                    row++;
                                    listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemDescription", "", false, false, row));
                                }
                                // When a page length is set and exceeds bossRow, belgeUzunlugu
                                // minus bossRow more empty entries are added. For example, length
                                // 40 with bossRow 17 adds 23.
                                if (belgeUzunlugu > 0) {
                                    if (belgeUzunlugu > bossRow) {
                                        int rowTemp = belgeUzunlugu - bossRow;
                                        for (int i = 0; i < rowTemp; i++) {
                                            row++;
                                            listeUrunSatir.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemDescription", "", false, false, row));
                                        }
                                    }
                                }

                                // @STARTNEW is a marker, not a print entry. The assembly loop
                                // repeats the header block after it, and the painter flushes the
                                // page on it. row and rows restart at 0, so the carried-forward
                                // line of the next page gets row 1.
                                listeUrunSatir.add("@STARTNEW");
                                isNewPage = 1;
                                rows = 0;
                                row = 0;
                            } else {
                                // Without a break, rows grows by one plus the item's extra lines.
                                // row also skips past those extra lines, so the next item starts
                                // below them.
                                rows++;
                                if (yazdirBasePrinterCommand.urunSatirList.size() > 1) {
                                    row = row + yazdirBasePrinterCommand.urunSatirList.size() - 1;
                                    rows = rows + yazdirBasePrinterCommand.urunSatirList.size() - 1;
                                }
                            }

                        }
                    }


                    Enums.closeCursor(cDetay);
                    SayiyiYaziyaCevir sayiyiYaziyaCevir = new SayiyiYaziyaCevir();

                    // GENELTOPLAM is formatted, its commas are removed, and it is passed to
                    // SayiyiYaziyaCevir with the DOVIZ_AD currency text and the text KURUŞ. The
                    // resulting words are prefixed with YALNIZ.
                    String genelToplamYaziSonda = "YALNIZ : " + sayiyiYaziyaCevir.sayiyiYaziyaCevir(Genel.Formatla(new BigDecimal(cFis.getString(cFis.getColumnIndex("GENELTOPLAM")))).replace(",", ""), 3, cFis.getString(cFis.getColumnIndex("DOVIZ_AD")), "KURUŞ", "#");

                    ArrayList<String> altSatirList = new ArrayList<>();
                    // This row offset is given to every footer entry: rows plus
                    // SATIR_SONU_BOSLUK_SAYISI_Y plus 2, minus ITEM_TOTAL_Y. With ITEM_TOTAL_Y 30,
                    // 8 item rows and 1 trailing blank, it is -(30-9-2) = -19. It becomes positive
                    // only when the last page's rows run past that limit. With setting 27 on, it
                    // is 0.
                    int satirdenGecilmeyecekSatir = (ITEM_TOTAL_Y - (rows + SATIR_SONU_BOSLUK_SAYISI_Y) - 2) * -1;
                    if (donemciMi)
                        satirdenGecilmeyecekSatir = 0;

                    // A shipping address line is printed only outside preview. GONDERIM_ADRESI
                    // must be positive and differ from CARI_ADRES, and its resolved text must not
                    // be blank.
                    long cariAdres = cFis.getLong(cFis.getColumnIndex("GONDERIM_ADRESI"));
                    if (!Genel.belgeDizayndaOnizleme) {

                        long cariAdresId = cFis.getLong(cFis.getColumnIndex("CARI_ADRES"));
                        if (cariAdresId != cariAdres) {
                            if (cariAdres > 0) {
                                String sevkAdresiText = yazdirBaseSorgu.getGonderimAdresi(sqlite, cariAdres);
                                if (!sevkAdresiText.trim().isEmpty()) {
                                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "sevkAdresi", sevkAdresiText, true, false, satirdenGecilmeyecekSatir));
                                }
                            }
                        }
                    }

                    // ItemsTotal and ItemsTotalIskotosuz both print SATIR_TOPLAM from the header
                    // row, under the document-total label.
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "aratoplamYazi", context.getString(R.string.belgeToplami).concat(":"), false, true, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemsTotal", Genel.Formatla(new BigDecimal(cFis.getString(cFis.getColumnIndex("SATIR_TOPLAM")))), false, true, satirdenGecilmeyecekSatir));

                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "aratoplamYaziIskontosuz", context.getString(R.string.belgeToplami).concat(":"), false, true, satirdenGecilmeyecekSatir));

                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemsTotalIskotosuz", Genel.Formatla(new BigDecimal(cFis.getString(cFis.getColumnIndex("SATIR_TOPLAM")))), false, true, satirdenGecilmeyecekSatir));

                    BigDecimal fisIskontoToplam = new BigDecimal(cFis.getString(cFis.getColumnIndex("FIS_ISKONTO_TOPLAM")));
                    BigDecimal satirIsksontoToplam = new BigDecimal(cFis.getString(cFis.getColumnIndex("SATIR_ISKONTO_TOPLAM")));
                    // Total discount is the document discount plus the line discount. The rate
                    // suffix appears only when FIS_ISKONTO_ORAN is non-blank and is not exactly
                    // "0": 5 gives (%5), while 0.00 still prints (%0.00).
                    BigDecimal iskontoToplam = fisIskontoToplam.add(satirIsksontoToplam);
                    String fisIskontoOran = "";
                    if (cFis.getString(cFis.getColumnIndex("FIS_ISKONTO_ORAN")).trim().length() > 0) {
                        if (!cFis.getString(cFis.getColumnIndex("FIS_ISKONTO_ORAN")).equals("0")) {
                            fisIskontoOran = "(%" + cFis.getString(cFis.getColumnIndex("FIS_ISKONTO_ORAN")).trim() + ")";
                        }
                    }

                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "TAPDK", "TAPDK : " + cFis.getString(cFis.getColumnIndex("TAPDK")), false, true, satirdenGecilmeyecekSatir));

                    // The line-discount lines print whatever iskontoKontrol is. Only the document
                    // discount and total discount lines are hidden along with the discount column.
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "satirIskontoToplamYazi", "Satır iskonto:", false, true, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "satirIskontoToplam", Genel.Formatla(satirIsksontoToplam), false, true, satirdenGecilmeyecekSatir));
                    if (iskontoKontrol) {
                        altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "fisIskontotoplamYazi", "Belge iskonto:" + fisIskontoOran, false, true, satirdenGecilmeyecekSatir));
                        altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "fisIskontotoplam", Genel.Formatla(fisIskontoToplam), false, true, satirdenGecilmeyecekSatir));

                        altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "iskontotoplamYazi", context.getString(R.string.toplamIskonto).concat(":"), false, true, satirdenGecilmeyecekSatir));
                        altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "DiscountTotal", Genel.Formatla(iskontoToplam), false, true, satirdenGecilmeyecekSatir));

                    }


                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "kdvToplamYazi1", context.getString(R.string.kdv).concat(" 1%:"), false, true, satirdenGecilmeyecekSatir));
                    // Each VAT amount is the stored base, read as a double and converted through
                    // its decimal string by BigDecimal.valueOf. It is multiplied by the Genel
                    // constant matching the label, divided by Genel.YUZ to 8 decimals with
                    // HALF_DOWN rounding, and then formatted.
                    BigDecimal KDV_1_MATRAH = BigDecimal.valueOf(cFis.getDouble(cFis.getColumnIndex("KDV_1_MATRAH"))).multiply(Genel.BIR).divide(Genel.YUZ, 8, RoundingMode.HALF_DOWN);
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "TaxTotal1", Genel.Formatla(KDV_1_MATRAH), false, true, satirdenGecilmeyecekSatir));

                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "kdvToplamYazi8", context.getString(R.string.kdv).concat(" 8%:"), false, true, satirdenGecilmeyecekSatir));

                    BigDecimal KDV_8_MATRAH = BigDecimal.valueOf(cFis.getDouble(cFis.getColumnIndex("KDV_8_MATRAH"))).multiply(Genel.SEKIZ).divide(Genel.YUZ, 8, RoundingMode.HALF_DOWN);
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "TaxTotal8", Genel.Formatla(KDV_8_MATRAH), false, true, satirdenGecilmeyecekSatir));

                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "kdvToplamYazi18", context.getString(R.string.kdv).concat(" 18%:"), false, true, satirdenGecilmeyecekSatir));
                    BigDecimal KDV_18_MATRAH = BigDecimal.valueOf(cFis.getDouble(cFis.getColumnIndex("KDV_18_MATRAH"))).multiply(Genel.ONSEKIZ).divide(Genel.YUZ, 8, RoundingMode.HALF_DOWN);
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "TaxTotal18", Genel.Formatla(KDV_18_MATRAH), false, true, satirdenGecilmeyecekSatir));

                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "kdvToplamYazi", context.getString(R.string.kdv).concat(":"), false, true, satirdenGecilmeyecekSatir));
                    // TaxTotal prints KDV_TOPLAM as stored in the header row; it is not the sum of
                    // the three amounts above.
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "TaxTotal", Genel.Formatla(new BigDecimal(cFis.getString(cFis.getColumnIndex("KDV_TOPLAM")))), false, true, satirdenGecilmeyecekSatir));
                    BigDecimal yuvarlama = new BigDecimal(cFis.getString(cFis.getColumnIndex("YUVARLAMA")));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "yuvarlamaYazisi", "Yuvarlama:", false, true, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "yuvarlama", Genel.Formatla(yuvarlama), false, true, satirdenGecilmeyecekSatir));

                    // GENELTOPLAM is printed as stored and is parsed again below for the closing
                    // balance. It must be a valid decimal string.
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "genelToplamYazi", tutarAdi, false, true, satirdenGecilmeyecekSatir));
                    BigDecimal genelToplamBD = new BigDecimal(cFis.getString(cFis.getColumnIndex("GENELTOPLAM")));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "GrandTotal", Genel.Formatla(genelToplamBD), false, true, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "GrandTotalAsText", genelToplamYaziSonda, true, false, satirdenGecilmeyecekSatir));

                    BigDecimal matrahToplami = Genel.SIFIR;

                    // Each tax-base row uses column 0 as a label, column 1 as the base and column
                    // 2 as the VAT amount, and both amounts must parse as BigDecimal. A
                    // one-character label gets two spaces before the colon and longer labels get
                    // one, so one- and two-character labels line up.
                    cMatrah = sqlite.getDtb().rawQuery(yazdirBaseSorgu.getMatrahSorgu(), null);
                    StringBuilder stringBuilder = new StringBuilder("Matrah :");
                    // With no rows, the block is just "Matrah :" and the Ara toplam line below
                    // prints zero.
                    if (cMatrah.getCount() > 0) {
                        while (cMatrah.moveToNext()) {
                            String eks = "  :";
                            if (cMatrah.getString(0).length() > 1) {
                                eks = " :";
                            }
                            stringBuilder.append("\n").append(cMatrah.getString(0))
                                    .append(eks).append(Genel.Formatla(new BigDecimal(cMatrah.getString(1))))
                                    .append(",Kdv Tutarı : ").append(Genel.Formatla(new BigDecimal(cMatrah.getString(2))));
                            // The "Ara toplam" line prints this sum of the base column, not
                            // SATIR_TOPLAM.
                            matrahToplami = matrahToplami.add(new BigDecimal(cMatrah.getString(1)));
                        }
                    }
                    Enums.closeCursor(cMatrah);
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "matrah", stringBuilder.toString(), true, false, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "aratoplamYazi2", "Ara toplam:", false, true, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemsTotal2", Genel.Formatla(matrahToplami), false, true, satirdenGecilmeyecekSatir));

                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "aratoplamYaziIskontosuz", context.getString(R.string.belgeToplami).concat(":"), false, true, satirdenGecilmeyecekSatir));

                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "ItemsTotalIskotosuz", Genel.Formatla(new BigDecimal(cFis.getString(cFis.getColumnIndex("SATIR_TOPLAM")))), false, true, satirdenGecilmeyecekSatir));


                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "aciklama", cFis.getString(cFis.getColumnIndex("ACIKLAMA")), true, false, satirdenGecilmeyecekSatir));

                    // borclanan is the absolute value returned by Genel.FiseBagliZaldenixBakiyesi
                    // for this customer and document id, printed as the paid amount. In design
                    // preview a fixed literal is used instead.
                    long cari = cFis.getLong(cFis.getColumnIndex("CARI_ID"));
                    BigDecimal borclanan;
                    if (!Genel.belgeDizayndaOnizleme) {
                        borclanan = Genel.FiseBagliZaldenixBakiyesi(sqlite, cari, cFis.getLong(cFis.getColumnIndex("ID"))).abs();
                    } else {
                        borclanan = new BigDecimal("221.999998288");
                    }
                    String odenenTutarStr = Genel.Formatla(borclanan);
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "odenenTutarYazisi", context.getString(R.string.odenenTutar).concat(" :"), false, true, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "odenenTutar", odenenTutarStr, false, true, satirdenGecilmeyecekSatir));

                    // The previous balance comes from getCariBakiye for the customer and the raw
                    // FIS_TARIHI text. It is also the starting point of the closing balance.
                    StringBigDecimal araBakiye = yazdirBaseSorgu.getCariBakiye(sqlite, cari, fisTarihi);
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "oncekiBakiyeYazisi", context.getString(R.string.oncekiBakiye), false, true, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "oncekiBakiye", Genel.Formatla(araBakiye.getDecimalDeger()), false, true, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "sonBakiyeYazisi", context.getString(R.string.sonBakiye), false, true, satirdenGecilmeyecekSatir));
                    // The closing balance depends on FIS_TURU. For 1 or 4 it is previous minus
                    // grand total plus paid; otherwise it is previous plus grand total minus paid.
                    // With previous 500, total 200 and paid 50, that is 350 for types 1 and 4 and
                    // 650 for others.
                    int fisTuru = cFis.getInt(cFis.getColumnIndex("FIS_TURU"));
                    if (fisTuru == 1 || fisTuru == 4)
                        altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "sonBakiye", Genel.Formatla(araBakiye.getDecimalDeger().subtract(genelToplamBD).add(borclanan)), false, true, satirdenGecilmeyecekSatir));
                    else
                        altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "sonBakiye", Genel.Formatla(araBakiye.getDecimalDeger().add(genelToplamBD).subtract(borclanan)), false, true, satirdenGecilmeyecekSatir));

                    // cFis is closed here and nothing after this point reads it, so any new header
                    // field must be read above this line.
                    Enums.closeCursor(cFis);

                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "note", "Satış faturası", false, false, satirdenGecilmeyecekSatir));
                    // The cashier fields come from the static Genel.personelKod and
                    // Genel.cariPersonelAd, not from the document.
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "CashierCode", Genel.personelKod, false, false, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "CashierName", Genel.cariPersonelAd, false, false, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "sabitYazi", SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=11"), true, false, satirdenGecilmeyecekSatir));
                    // Each per-unit total is appended on its own line with BigDecimal's own string
                    // form, not with Genel.Formatla.
                    StringBuilder miktarFisStr = new StringBuilder();
                    for (int i = 0; i < miktarFisList.size(); i++) {
                        miktarFisStr.append(miktarFisList.get(i).getAd()).append(" : ").append(miktarFisList.get(i).getMiktar()).append("\n");
                    }
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "miktarFis", miktarFisStr.toString(), true, false, satirdenGecilmeyecekSatir));
                    altSatirList.addAll(yazdirBasePrinterCommand.preparePrintCommand(properties, "irsaliyeNo", "İrsaliye No : " + yazdirBaseSorgu.getIrsaliyeNo(sqlite), true, false, satirdenGecilmeyecekSatir));

                    // every page starts with the header lines
                    ArrayList<String> newlistUrun = new ArrayList<>();
                    boolean isStart = true;
                    // If listeUrunSatir is empty, the header block is never added. After a
                    // trailing @STARTNEW, the footer follows without a new header block.
                    for (int i = 0; i < listeUrunSatir.size(); i++) {
                        if (isStart) {
                            newlistUrun.addAll(listeSatir);
                            isStart = false;
                        }
                        String s = listeUrunSatir.get(i);
                        newlistUrun.add(s);
                        if (s.equals("@STARTNEW")) {
                            isStart = true;
                        }
                    }
                    newlistUrun.addAll(altSatirList);

                    // spaceList holds the current page as space-filled rows of SAYFA_GENISLIK_Y
                    // characters. It grows on demand up to the highest row seen.
                    ArrayList<String> spaceList = new ArrayList<>();
                    StringBuffer stringBufferFinal = new StringBuffer();
                    for (int i = 0; i < newlistUrun.size(); i++) {
                        String s = newlistUrun.get(i);
                        // On a page marker, every painted row is emitted with a carriage return
                        // and the page ends with three newlines. The grid then restarts empty for
                        // the next page.
                        if (s.equals("@STARTNEW")) {
                            for (int j = 0; j < spaceList.size(); j++) {
                                stringBufferFinal.append(spaceList.get(j)).append("\r");
                            }
                            stringBufferFinal.append("\n\n\n");
                            spaceList.clear();
                            continue;
                        }
                        // entry format: row é column é text
                        String[] spl = s.split("é");
                        // Row and column are 1-based. A row below 1 or a non-numeric part throws
                        // and aborts the print. The text is taken from the last piece after
                        // splitting.
                        int row_index = Integer.parseInt(spl[0]) - 1;
                        String value = spl[spl.length - 1];
                        int row_listSize = spaceList.size();
                        int row_listSize_extended = row_listSize - 0;
                        // Missing rows up to row_index are added as blank lines, so entries can
                        // arrive in any row order.
                        if (row_listSize_extended <= row_index) {
                            for (int j = row_listSize; j < row_index + 1; j++) {
                                spaceList.add(yazdirBasePrinterCommand.leftJustify("", SAYFA_GENISLIK_Y, ' '));
                            }
                        }
                        String rowStr = spaceList.get(row_index);
                        int col_index = Integer.parseInt(spl[1]) - 1;
                        String pre = rowStr.substring(0, col_index);
                        String suf = rowStr.substring(col_index);
                        // The text is written over the row in place and the width is kept: width
                        // 10, column 3 and text AB give two spaces, AB, then six spaces. Text
                        // running past the row end, or a column beyond the width, throws
                        // StringIndexOutOfBoundsException.
                        rowStr = pre + value + suf.substring(value.length());
                        spaceList.set(row_index, rowStr);
                    }
                    // The last page is flushed the same way but without the three newlines.
                    // bosBirakilacakSatisSayisi extra carriage returns follow it.
                    if (spaceList.size() > 0) {
                        for (int j = 0; j < spaceList.size(); j++) {
                            stringBufferFinal.append(spaceList.get(j)).append("\r");
                        }
                        for (int j = 0; j < bosBirakilacakSatisSayisi; j++) {
                            stringBufferFinal.append("\r");
                        }
                        spaceList.clear();
                    }

                    sonuc = stringBufferFinal.toString();
                }
            } else {
                Enums.closeCursor(cFis);
                sonuc = "";
            }
        } catch (Exception e) {
            sonuc = "";
            throw new Exception(e.getMessage());
        } finally {
            // The three cursors are closed here, even though some may still be null or were closed
            // earlier. The database is disconnected on success and on failure alike.
            Enums.closeCursor(cFis, cDetay, cMatrah);
            sqlite.disconnect();
        }
    }
}
