/*
 * Builds the printable text of one receipt, a fixed grid of character lines, from the printer
 * layout properties and the document rows in the local SQLite database. The constructor gathers
 * three lists of print commands: header fields (ustListe), item rows (satirListe) and totals,
 * balances and notes (belgeListe). The header is inserted before the item commands and again after
 * every page break. The combined commands are then drawn into space-padded lines, and pages are
 * joined with "\r" into sonuc. One connection is opened at the start and is closed, with every
 * cursor, in the final finally block.
 */
package calvoTro;

import Utils.Enums;
import Utils.Genel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.SayiyiYaziyaCevir;
import data.Sqlite;
import data.SqliteData;
import data.StringBigDecimal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Properties;

import stok.TakipliUrun;

public class YazdirFis {
    /**
     * Finished receipt text, set at the end of the constructor, or "" when building fails.
     */
    public String sonuc;
    /**
     * Read from the "belgeuzunlugu.Y" property; stays 0 when that property is missing or not a
     * number.
     */
    public int belgeUzunlugu = 0;

    /**
     * All the work happens here, so a caller builds the object and then reads sonuc; any failure
     * is rethrown as a plain Exception that carries only the original message.
     */
    public YazdirFis(Context context) throws Exception {
        // The connection stays open for the whole build because every later query and helper call
        // uses it; the outer finally disconnects it.
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Properties properties = null;
        ArrayList<MiktarFis> miktarListesi;
        Cursor dtCursorAyar = null;
        Cursor dtCursorMatrah = null;
        Cursor dtCursorSatirlar = null;
        Cursor dtCursorMaster = null;
        Cursor dtFirma = null;
        YazdirBasePrinterCommand basePrinterCommand;
        try {
            basePrinterCommand = new YazdirBasePrinterCommand();
            // Layout properties give each named field its row and column and set the page sizes
            // used below; the second argument selects which layout setProperties loads.
            properties = basePrinterCommand.setProperties(sqlite, 2);

            // Eight slots default to "" so a setting that is absent still prints as an empty
            // header line instead of failing.
            String[] baslikler = {"", "", "", "", "", "", "", ""};
            // Settings 59 to 66 fill the eight custom header lines fisbaslik1..fisbaslik8 in
            // order, each ID going to its own slot through the switch below.
            String sql = "SELECT ID,DEGER FROM MOBIL_AYARLAR WHERE ID IN(59,60,61,62,63,64,65,66)";
            try {
                dtCursorAyar = sqlite.getDtb().rawQuery(sql, null);
                if (dtCursorAyar.getCount() > 0) {
                    while (dtCursorAyar.moveToNext()) {
                        switch (dtCursorAyar.getInt(dtCursorAyar.getColumnIndex("ID"))) {
                            case 59:
                                baslikler[0] = dtCursorAyar.getString(dtCursorAyar.getColumnIndex("DEGER"));
                                break;
                            case 60:
                                baslikler[1] = dtCursorAyar.getString(dtCursorAyar.getColumnIndex("DEGER"));
                                break;
                            case 61:
                                baslikler[2] = dtCursorAyar.getString(dtCursorAyar.getColumnIndex("DEGER"));
                                break;
                            case 62:
                                baslikler[3] = dtCursorAyar.getString(dtCursorAyar.getColumnIndex("DEGER"));
                                break;
                            case 63:
                                baslikler[4] = dtCursorAyar.getString(dtCursorAyar.getColumnIndex("DEGER"));
                                break;
                            case 64:
                                baslikler[5] = dtCursorAyar.getString(dtCursorAyar.getColumnIndex("DEGER"));
                                break;
                            case 65:
                                baslikler[6] = dtCursorAyar.getString(dtCursorAyar.getColumnIndex("DEGER"));
                                break;
                            case 66:
                                baslikler[7] = dtCursorAyar.getString(dtCursorAyar.getColumnIndex("DEGER"));
                                break;
                        }
                    }
                }
            } catch (Exception ex) {
                // A failed settings query is only logged, and the receipt is still built with
                // whatever slots were filled.
                ex.printStackTrace();
            } finally {
                Enums.closeCursor(dtCursorAyar);
            }

            // The grand-total label defaults to genelToplam and switches to belgeToplami only when
            // setting 51 has the value 1.
            String sBelgeToplamıYaz = context.getString(R.string.genelToplam).concat(":");
            if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=51 AND DEGER=1")) {
                sBelgeToplamıYaz = context.getString(R.string.belgeToplami).concat(":");
            }

            // Unlike fisBaslik below, page width has no fallback, so a missing or non-numeric
            // property makes parseInt throw and the whole receipt fails.
            int sayfaGenislik = Integer.parseInt(properties.getProperty("sayfaGenislik.Y"));
            int fisBaslik;
            try {
                // A value of 1 turns on the column-title row; a missing value falls back to 0,
                // which means no titles.
                fisBaslik = Integer.parseInt(properties.getProperty("fisBaslik.Y"));
            } catch (Exception ex) {
                ex.printStackTrace();
                fisBaslik = 0;
            }
            // Number of empty "\r" lines appended after the last page; this property is required,
            // like sayfaGenislik.
            int bosBirakilacakSatisSayisi = Integer.parseInt(properties.getProperty("bosBirakilacakSatisSayisi.Y"));
            int satirSonuBoslukSayisi;
            try {
                // Extra rows reserved after the item lines; it feeds the totals shift (altSatir)
                // and defaults to 0.
                satirSonuBoslukSayisi = Integer.parseInt(properties.getProperty("satirSonuBoslukSayisi.Y"));
            } catch (Exception ex) {
                ex.printStackTrace();
                satirSonuBoslukSayisi = 0;
            }
            try {
                belgeUzunlugu = Integer.parseInt(properties.getProperty("belgeuzunlugu.Y"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Ürün satırlarının başladığı satır ile toplamların yazıldığı satır arasındaki fark
            int toplamAraligi = Integer.parseInt(properties.getProperty("ItemsTotal.Y")) - Integer.parseInt(properties.getProperty("ItemDescription.Y"));
            // With setting 22 equal to 1, the gap is measured to the grand-total row instead of
            // the items-total row.
            if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=22 AND DEGER=1")) {
                toplamAraligi = Integer.parseInt(properties.getProperty("GrandTotal.Y")) - Integer.parseInt(properties.getProperty("ItemDescription.Y"));
            }

            // These three values track one stock-tracked item for the closing note; they are
            // filled only inside the item loop and only when setting 120 is 1.
            BigDecimal toplamStok = Genel.SIFIR;
            long takipliStokId = 0L;
            boolean takipliUrunVar = SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=120 AND DEGER=1");

            ArrayList<String> ustListe = new ArrayList<>();
            // IFNULL turns null company fields into "", and only the first row is read.
            dtFirma = sqlite.getDtb().rawQuery("SELECT IFNULL(AD,'') AS AD, IFNULL(TELEFON,'') AS TELEFON FROM FIRMASABITLERI", null);
            dtFirma.moveToFirst();

            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "FirmaAdi", dtFirma.getString(dtFirma.getColumnIndex("AD")), false, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "FirmaTelefon", dtFirma.getString(dtFirma.getColumnIndex("TELEFON")), false, false, 0));
            // The company cursor is closed as soon as its two fields are copied.
            Enums.closeCursor(dtFirma);

            YazdirBaseSorgu baseSorgu = new YazdirBaseSorgu();
            SQLiteDatabase dtb = sqlite.getDtb();

            String sql1 = baseSorgu.getFisSorgu();
            dtCursorMaster = dtb.rawQuery(sql1, null);

            // Only the first row of the document query is used; the cursor stays open until every
            // master field below has been read.
            dtCursorMaster.moveToFirst();
            String vergiNo = dtCursorMaster.getString(dtCursorMaster.getColumnIndex("VERGI_NUMARASI"));
            // When the tax number is blank, the identity number is printed in its place.
            if (vergiNo.trim().length() == 0) {
                vergiNo = dtCursorMaster.getString(dtCursorMaster.getColumnIndex("KIMLIK_NO"));
                if (vergiNo.trim().length() == 0) vergiNo = "";
            }

            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "CustomerCode", dtCursorMaster.getString(dtCursorMaster.getColumnIndex("AD")), true, false, 0));
            // The address field joins the address and the province/district text with one space.
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "CustomerAddress", baseSorgu.getAdres(sqlite, dtCursorMaster) + " " + baseSorgu.getIlIlceString(sqlite, dtCursorMaster.getString(dtCursorMaster.getColumnIndex("ILILCE"))), true, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "CustomerTaxOffice", dtCursorMaster.getString(dtCursorMaster.getColumnIndex("VERGI_DAIRESI")), false, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "CustomerTaxNo", vergiNo, false, false, 0));
            String fisTarihi = dtCursorMaster.getString(dtCursorMaster.getColumnIndex("FIS_TARIHI"));
            // The date text is rebuilt from fixed positions: characters 8–10 give the day, 5–7 the
            // month, 0–4 the year, and everything from index 11 on is appended. FIS_TARIHI must
            // therefore be a year-month-day string of at least 11 characters.
            String tarihYazisi = "Tarih : " + fisTarihi.substring(8, 10) + "/" + fisTarihi.substring(5, 7) + "/" + fisTarihi.substring(0, 4) + " " + fisTarihi.substring(11);
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "Date", tarihYazisi, false, true, 0));


            String belgeno = dtCursorMaster.getString(dtCursorMaster.getColumnIndex("BELGENO"));
            // Only the first two dash-separated parts are kept: "A-12" becomes "A - 12", "A-12-7"
            // also becomes "A - 12", and "A" stays "A".
            String[] spl = belgeno.split("-");
            belgeno = spl[0] == null ? "" : spl[0];
            if (spl.length > 1) belgeno += (spl[1] != null ? " - " + spl[1] : "");

            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "InvoiceNumber", belgeno, false, true, 0));
            // The eight custom header lines use the slots filled from settings 59–66, in the same
            // order.
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisbaslik1", baslikler[0], false, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisbaslik2", baslikler[1], false, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisbaslik3", baslikler[2], false, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisbaslik4", baslikler[3], false, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisbaslik5", baslikler[4], false, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisbaslik6", baslikler[5], false, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisbaslik7", baslikler[6], false, false, 0));
            ustListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisbaslik8", baslikler[7], false, false, 0));

            // cc and satirSayaci both count the item-area rows used, including the title row and
            // extra wrapped lines. satirSayaci is the row offset for each item's commands, and cc
            // later sets the totals shift.
            int cc = 0;
            int satirSayaci = 0;
            ArrayList<String> satirListe = new ArrayList<>();
            BigDecimal toplam = Genel.SIFIR;

            // Sütun başlıkları istenmişse ilk satıra yazılır.
            if (fisBaslik == 1) {
                // The titles take row offset 1, so the first item row, offset 2, falls below it.
                cc++;
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemCode", "Kod", false, false, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemBarcode", "Barkod", false, false, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "barkodAd", "Barkod Ad", false, false, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemDescription", "Ad", false, false, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemTaxRate", "Kdv", false, false, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "itemIskonto", "İsk", false, false, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemQuantity", "Miktar", false, true, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "kab", "Kab", false, true, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemUnit", "Brm", false, false, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "bedelsizMiktar", "Bedelsiz", false, false, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemUnitPrice", "Fiyat", false, true, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemTotalPrice", "Tutar", false, true, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "dahilFiyat", "D.Fiyat", false, true, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "dovizCinsi", "Döviz Cinsi",false, true, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "dahilTutar", "D.Tutar", false, true, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "koliBarkodu", "K.Barkod", false, false, cc));
                satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "koliCarpani", "K.Çarpan", false, false, cc));
                satirSayaci++;
            }

            miktarListesi = new ArrayList<>();
            dtb = sqlite.getDtb();
            // Item rows come from the detail query, whose rows must hold the AD, KOD, BARKOD,
            // FIYAT, TUTAR, CARPAN and other columns read below.
            dtCursorSatirlar = dtb.rawQuery(baseSorgu.getFisDetaySorgu(sqlite), null);

            if (dtCursorSatirlar.getCount() > 0) {
                while (dtCursorSatirlar.moveToNext()) {
                    // urunSatirList is emptied before each item so its size after the calls below
                    // counts only the lines this item took.
                    basePrinterCommand.urunSatirList.clear();
                    // The offset moves before the item is drawn, so with no title row the first
                    // item gets offset 1.
                    satirSayaci++;
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemDescription", dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("AD")), false, false, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemCode", dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("KOD")), false, false, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemBarcode", dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("BARKOD")), false, false, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "barkodAd", dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("BARKODAD")), false, false, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemTaxRate", "%" + dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("KDV_TOPTAN")), false, true, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "itemIskonto", "%" + dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("ISKONTO")), false, true, satirSayaci));

                    BigDecimal miktar = BigDecimal.valueOf(dtCursorSatirlar.getDouble(dtCursorSatirlar.getColumnIndex("MIKTAR_FIS")));
                    // KAB and CARPAN are parsed from text with new BigDecimal, so a null or
                    // non-numeric value there aborts the build.
                    BigDecimal kab = new BigDecimal(dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("KAB")));
                    String byf = Genel.Formatla(miktar);
                    int inty = miktar.intValue();
                    // Whole quantities print without decimals: 3.0 gives "3", while 2.5 fails the
                    // compare and keeps the Genel.Formatla text.
                    if (new BigDecimal(inty).compareTo(miktar) == 0) byf = String.valueOf(inty);

                    BigDecimal miktarBedelsiz = BigDecimal.valueOf( dtCursorSatirlar.getDouble(dtCursorSatirlar.getColumnIndex("MIKTAR_BEDELSIZ")));

                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemQuantity", byf, false, true, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "kab", Genel.Formatla(kab), false, true, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemUnit", dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("STOK_BIRIM")), false, false, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "bedelsizMiktar", miktarBedelsiz.toString(), false, false, satirSayaci));

                    // Quantities are summed by unit name, keeping the order in which each unit is
                    // first seen. The flag becomes true when a matching entry is found. For
                    // example, rows KG 2, ADET 3 and KG 1.5 leave KG 3.5 and ADET 3.
                    boolean yeniUrun = false;
                    String bName = dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("STOK_BIRIM"));
                    for (int i = 0; i < miktarListesi.size(); i++) {
                        if (bName.equals(miktarListesi.get(i).getAd())) {
                            miktarListesi.get(i).setMiktar(miktarListesi.get(i).getMiktar().add(miktar));
                            yeniUrun = true;
                            break;
                        }
                    }
                    if (!yeniUrun) {
                        miktarListesi.add(new MiktarFis(bName, miktar));
                    }

                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemUnitPrice", Genel.Formatla(BigDecimal.valueOf(dtCursorSatirlar.getDouble(dtCursorSatirlar.getColumnIndex("FIYAT")))), false, true, satirSayaci));
                    BigDecimal tutar = BigDecimal.valueOf(dtCursorSatirlar.getDouble(dtCursorSatirlar.getColumnIndex("TUTAR")));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemTotalPrice", Genel.Formatla(tutar), false, true, satirSayaci));

                    BigDecimal dahilFiyat = BigDecimal.valueOf( dtCursorSatirlar.getDouble(dtCursorSatirlar.getColumnIndex("DAHIL_FIYAT")));
                    // The inclusive line total is computed here as quantity times DAHIL_FIYAT
                    // rather than read from the row; for example, 4 × 12.50 gives 50.00.
                    BigDecimal dahilTutar = miktar.multiply(dahilFiyat);

                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "dahilFiyat", Genel.Formatla(dahilFiyat), false, true, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "dovizCinsi", dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("DOVIZ_AD")), false, false, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "dahilTutar", Genel.Formatla(dahilTutar), false, true, satirSayaci));

                    BigDecimal koliBarkodu = miktar;
                    BigDecimal koliCarpani = new BigDecimal(dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("CARPAN")));
                    // The koliBarkodu field prints quantity times CARPAN (4 × 12 gives 48), and
                    // koliCarpani prints the raw CARPAN text.
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "koliBarkodu", Genel.Formatla(koliBarkodu.multiply(koliCarpani)), false, true, satirSayaci));
                    satirListe.addAll(basePrinterCommand.preparePrintCommand(properties, "koliCarpani", dtCursorSatirlar.getString(dtCursorSatirlar.getColumnIndex("CARPAN")), false, true, satirSayaci));

                    toplam = toplam.add(tutar);

                    // cc is advanced after the item is drawn, so it ends equal to satirSayaci.
                    cc++;
                    // Ürün birden çok satıra yayıldıysa sayaçlar o kadar ilerletilir.
                    if (basePrinterCommand.urunSatirList.size() > 1) {
                        // When an item took three lines, both counters move by 2, so the next item
                        // starts below the wrapped text and the totals shift grows to match.
                        satirSayaci += basePrinterCommand.urunSatirList.size() - 1;
                        cc += basePrinterCommand.urunSatirList.size() - 1;
                    }


                    // In design preview or with setting 120 off, no tracking check is made.
                    // Otherwise each tracked row overwrites the stock ID and amount, so only the
                    // last tracked row, with quantity plus free quantity, reaches the note.
                    if (!Genel.belgeDizayndaOnizleme && takipliUrunVar) {
                        long fisStokId = dtCursorSatirlar.getLong(dtCursorSatirlar.getColumnIndex("ID"));
                        if (new TakipliUrun().isStokTakipliUrunMu(fisStokId)) {
                            takipliStokId = dtCursorSatirlar.getLong(dtCursorSatirlar.getColumnIndex("STOK"));
                            toplamStok = miktar.add(miktarBedelsiz);
                        }
                    }
                }

            }
            Enums.closeCursor(dtCursorSatirlar);

            // The grand total is written out in words with the document currency name and "KURUŞ",
            // prefixed by "YALNIZ : ".
            String toplamYaziMetni = "YALNIZ : " + new SayiyiYaziyaCevir().sayiyiYaziyaCevir(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("GENELTOPLAM")) + "", 3, dtCursorMaster.getString(dtCursorMaster.getColumnIndex("DOVIZ_AD")), "KURUŞ", "#");

            ArrayList<String> belgeListe = new ArrayList<>();
            // Toplam bölümünün ürün satırlarına göre kaydırılacağı satır sayısı
            int altSatir = (toplamAraligi - (cc + satirSonuBoslukSayisi) - 2)*-1;

            String yazdirmaSabit = SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27");
            // When the second ";"-separated field of setting 27 is "1", the totals keep their
            // layout rows and ignore the item count.
            if (yazdirmaSabit.split(";")[1].equals("1")) {
                altSatir = 0;
            }

            // Every totals command from here on takes altSatir, so the whole block moves together.
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "aratoplamYazi", context.getString(R.string.belgeToplami) + ":", false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemsTotal", Genel.Formatla(BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("SATIR_TOPLAM")))), false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "aratoplamYaziIskontosuz", context.getString(R.string.belgeToplami) + ":", false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemsTotalIskotosuz", Genel.Formatla(BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("SATIR_TOPLAM")))), false, true, altSatir));

            BigDecimal iskontoToplam = BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("FIS_ISKONTO_TOPLAM")));
            BigDecimal toplamIskonto = BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("SATIR_ISKONTO_TOPLAM")));
            // The printed discount total is the document discount plus the sum of line discounts.
            BigDecimal iskToplam = iskontoToplam.add(toplamIskonto);
            String strOran = dtCursorMaster.getString(dtCursorMaster.getColumnIndex("FIS_ISKONTO_ORAN")).trim();
            // The document discount rate is added in parentheses, "5" giving "(5)", unless it is
            // blank or exactly "0".
            String orn = strOran.length() > 0 && !dtCursorMaster.getString(dtCursorMaster.getColumnIndex("FIS_ISKONTO_ORAN")).equals("0") ? "(" + dtCursorMaster.getString(dtCursorMaster.getColumnIndex("FIS_ISKONTO_ORAN")).trim() + ")" : "";

            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "satirIskontoToplamYazi", "Satır iskonto:", false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "satirIskontoToplam", Genel.Formatla(toplamIskonto), false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisIskontotoplamYazi", "Fiş iskonto:", false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "fisIskontotoplam", Genel.Formatla(iskontoToplam), false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "iskontotoplamYazi", context.getString(R.string.toplamIskonto) + ":" + orn, false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "DiscountTotal", Genel.Formatla(iskToplam), false, true, altSatir));


            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "kdvToplamYazi1", context.getString(R.string.kdv) + " 1" + "%" + ":", false, true, altSatir));
            // Each rate's tax is its base times the Genel constant paired with the printed label,
            // divided by Genel.YUZ to 8 decimals with HALF_DOWN, before Genel.Formatla formats it.
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "TaxTotal1", Genel.Formatla((BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("KDV_1_MATRAH")))).multiply(Genel.BIR).divide(Genel.YUZ, 8, RoundingMode.HALF_DOWN)), false, true, altSatir));


            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "kdvToplamYazi8", context.getString(R.string.kdv) + " 8" + "%" + ":", false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "TaxTotal8", Genel.Formatla((BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("KDV_8_MATRAH")))).multiply(Genel.SEKIZ).divide(Genel.YUZ, 8, RoundingMode.HALF_DOWN)), false, true, altSatir));

            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "kdvToplamYazi18", context.getString(R.string.kdv) + " 18" + "%" + ":", false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "TaxTotal18", Genel.Formatla((BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("KDV_18_MATRAH")))).multiply(Genel.ONSEKIZ).divide(Genel.YUZ, 8, RoundingMode.HALF_DOWN)), false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "kdvToplamYazi", context.getString(R.string.kdv) + ":", false, true, altSatir));
            // The overall tax is taken straight from KDV_TOPLAM, not summed from the three lines
            // above.
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "TaxTotal", Genel.Formatla(BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("KDV_TOPLAM")))), false, true, altSatir));

            BigDecimal yuvarlama = BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("YUVARLAMA")));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "yuvarlamaYazisi", "Yuvarlama:", false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "yuvarlama", Genel.Formatla(yuvarlama), false, true, altSatir));

            BigDecimal tefkifat = BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("TEFKIFAT_TOPLAM")));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "tevkifatToplamiYazisi", "Kesintiler:", false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "tevkifatToplami", Genel.Formatla(tefkifat), false, true, altSatir));


            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "genelToplamYazi", sBelgeToplamıYaz, false, true, altSatir));
            // This grand total feeds both the GrandTotal field and the closing-balance formula
            // below.
            BigDecimal tutar = BigDecimal.valueOf(dtCursorMaster.getDouble(dtCursorMaster.getColumnIndex("GENELTOPLAM")));

            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "GrandTotal", Genel.Formatla(tutar), false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "GrandTotalAsText", toplamYaziMetni, true, false, altSatir));
            // ACIKLAMA prints as the document's free-text note.
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "aciklama", dtCursorMaster.getString(dtCursorMaster.getColumnIndex("ACIKLAMA")), true, false, altSatir));


            BigDecimal toplamMatrah = Genel.SIFIR;
            dtb = sqlite.getDtb();
            // Each base row gives a label in column 0, a base amount in column 1 and a tax amount
            // in column 2; the bases are summed into the "Ara toplam" figure.
            dtCursorMatrah = dtb.rawQuery(baseSorgu.getMatrahSorgu(), null);
            StringBuilder matrahBuilder = new StringBuilder("Matrah :");
            if (dtCursorMatrah.getCount() > 0) {
                while (dtCursorMatrah.moveToNext()) {
                    // Single-character labels get an extra space so the colons line up: "8" gives
                    // "8  :" and "18" gives "18 :".
                    String bosluk = dtCursorMatrah.getString(0).length() > 1 ? " :" : "  :";
                    matrahBuilder.append("\n").append(dtCursorMatrah.getString(0)).append(bosluk).append(Genel.Formatla(BigDecimal.valueOf(dtCursorMatrah.getDouble(1)))).append(",Kdv Tutarı : ").append(Genel.Formatla(BigDecimal.valueOf(dtCursorMatrah.getDouble(2))));
                    toplamMatrah = toplamMatrah.add(BigDecimal.valueOf(dtCursorMatrah.getDouble(1)));
                }
            }
            Enums.closeCursor(dtCursorMatrah);

            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "aratoplamYazi2", "Ara toplam:", false, true, altSatir));
            // The subtotal comes from the base rows just summed, not from SATIR_TOTAL.
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemsTotal2", Genel.Formatla(toplamMatrah), false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "matrah", matrahBuilder.toString(), true, false, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "CashierName", Genel.cariPersonelAd, false, false, altSatir));

            long cariId = dtCursorMaster.getLong(dtCursorMaster.getColumnIndex("CARI_ID"));
            BigDecimal zaldenix;
            if (!Genel.belgeDizayndaOnizleme) {
                // The paid amount tied to this document is taken as an absolute value, so it is
                // never negative. In design preview no query runs, and the fixed literal on the
                // next branch is used.
                zaldenix = Genel.FiseBagliZaldenixBakiyesi(sqlite, cariId, dtCursorMaster.getLong(dtCursorMaster.getColumnIndex("ID"))).abs();
            } else {
                zaldenix = new BigDecimal("221.999998288");
            }

            String sZaldenix = Genel.Formatla(zaldenix);
            //Ödenen tutar
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "odenenTutarYazisi", context.getString(R.string.odenenTutar) + " :", false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "odenenTutar", sZaldenix, false, true, altSatir));

            // The previous balance is looked up for the account as of the document date string.
            StringBigDecimal bakiye = baseSorgu.getCariBakiye(sqlite, cariId, fisTarihi);
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "oncekiBakiyeYazisi", context.getString(R.string.oncekiBakiye), false, true, altSatir));
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "sonBakiyeYazisi", context.getString(R.string.sonBakiye), false, true, altSatir));

            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "oncekiBakiye", Genel.Formatla(bakiye.getDecimalDeger()), false, true, altSatir));
            int turu = dtCursorMaster.getInt(dtCursorMaster.getColumnIndex("FIS_TURU"));

            // Purchase and sales-return documents lower the balance: previous 100, total 40, paid
            // 10 gives 70. Every other type raises it: 100 + 40 - 10 gives 130.
            if (turu == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {
                belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "sonBakiye", Genel.Formatla(bakiye.getDecimalDeger().subtract(tutar).add(zaldenix)), false, true, altSatir));
            } else if (turu == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()) {
                belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "sonBakiye", Genel.Formatla(bakiye.getDecimalDeger().subtract(tutar).add(zaldenix)), false, true, altSatir));
            } else {
                belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "sonBakiye", Genel.Formatla(bakiye.getDecimalDeger().add(tutar).subtract(zaldenix)), false, true, altSatir));
            }


            String notMetni = "";
            // The note is filled only when the item loop found a tracked row; it then holds the
            // stock name, a newline and the tracked-amount text.
            if (takipliStokId != 0L) {
                notMetni = "".concat(SqliteData.getString(sqlite, "SELECT DISTINCT AD FROM STOK WHERE ID=" + takipliStokId)).concat("\n");
                notMetni = notMetni.concat(new TakipliUrun().stokTakipliUrunMiktarGoster(context, sqlite, takipliStokId, cariId, toplamStok));
            }
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "note", notMetni, true, false, altSatir));


            // Only types 19–22 get a document-type label, and any other value prints no belgeTuru
            // line.
            if (turu == 19)
                belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "belgeTuru", "(Alış fişi)", false, false, altSatir));
            else if (turu == 20)
                belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "belgeTuru", "(Satış fişi)", false, false, altSatir));
            else if (turu == 21)
                belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "belgeTuru", "(Alıştan iade fişi)", false, false, altSatir));
            else if (turu == 22)
                belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "belgeTuru", "(Satıştan iade fişi)", false, false, altSatir));

            StringBuilder miktarYaz = new StringBuilder();
            // Each unit total prints as "name : amount" on its own line, in first-seen order.
            for (int i = 0; i < miktarListesi.size(); i++) {
                miktarYaz.append(miktarListesi.get(i).getAd()).append(" : ").append(miktarListesi.get(i).getMiktar()).append("\n");
            }
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "miktarFis", miktarYaz.toString(), true, false, altSatir));
            // Setting 12 supplies the fixed closing text.
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "sabitYazi", SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=12"), true, false, altSatir));
            //irsaliyeNo
            belgeListe.addAll(basePrinterCommand.preparePrintCommand(properties, "irsaliyeNo", "İrsaliye No : " + baseSorgu.getIrsaliyeNo(sqlite), true, false, altSatir));
            // The master cursor is closed only here, because the totals above read it up to the
            // last field.
            Enums.closeCursor(dtCursorMaster);

            // Her yeni sayfanın başına üst bilgiler eklenir.
            ArrayList<String> yaziListe = new ArrayList<>();
            // The header commands are placed before the first item command and again after each
            // "@STARTNEW" marker, so every page repeats them. When satirListe is empty, the header
            // is not added at all.
            boolean ilk = true;
            for (int i = 0; i < satirListe.size(); i++) {
                if (ilk) {
                    yaziListe.addAll(ustListe);
                    ilk = false;
                }
                yaziListe.add(satirListe.get(i));
                if (satirListe.get(i).equals("@STARTNEW")) ilk = true;
            }
            // The totals block follows the last page's items, after any page break, so it prints
            // only once.
            yaziListe.addAll(belgeListe);

            for (int i = 0; i < sayfaGenislik; i++) {}

            // lst holds the line grid of the current page, indexed by row from 0, and ext collects
            // all finished pages.
            ArrayList<String> lst = new ArrayList<>();
            StringBuffer ext = new StringBuffer();
            int y;
            for (int i = 0; i < yaziListe.size(); i++) {

                String yaziBilgi = yaziListe.get(i);
                // "@STARTNEW" is a page break; any other entry is a command to draw.
                if (!yaziBilgi.equals("@STARTNEW")) {
                    // Komut biçimi: satır é sütun ... é metin
                    String[] ayir = yaziBilgi.split("é");
                    int xXx = Integer.parseInt(ayir[0]);
                    // Rows and columns in commands count from 1, so both are reduced by one before
                    // indexing.
                    xXx--;
                    String bl = ayir[ayir.length - 1];
                    // The grid grows with blank lines up to the needed row, so rows never written
                    // stay blank. For example, row 5 on an empty page adds five lines.
                    if (lst.size() - 0 <= xXx) {
                        for (int j = lst.size(); j < xXx + 1; j++) {
                            lst.add(basePrinterCommand.leftJustify("", sayfaGenislik, ' '));
                        }
                    }
                    String kdVeri = "";
                    try {
                        kdVeri = lst.get(xXx);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    int yYy = Integer.parseInt(ayir[1]);
                    yYy--;
                    // The text overwrites the same number of characters starting at the column.
                    // For example, "3é5éABC" replaces characters 4–6 of the third line. The column
                    // plus the text length must fit within that line, or substring throws and the
                    // whole build fails.
                    lst.set(xXx, kdVeri.substring(0, yYy) + bl + kdVeri.substring(yYy + bl.length()));
                } else {
                    // At a page break, every grid line is written with a "\r" ending and the grid
                    // is cleared, so the next page's rows start again from row 1.
                    for (y = 0; y < lst.size(); y++) {
                        String str = lst.get(y);
                        ext.append(str).append("\r");
                    }
                    lst.clear();
                }
            }
            // The last page has no closing marker, so whatever is left in the grid is written
            // here.
            if (lst.size() > 0) {
                for (y = 0; y < lst.size(); y++) {
                    String str = lst.get(y);
                    ext.append(str).append("\r");
                }
                lst.clear();
            }
            // The extra blank lines come after the last page only.
            for (y = 0; y < bosBirakilacakSatisSayisi; y++) {
                ext.append("\r");
            }

            // sonuc is set only after every page is finished, so a failure earlier leaves it as
            // the "" set in the catch.
            sonuc = ext.toString();
        } catch (Exception ex) {
            sonuc = "";
            // Only the message is kept, so the original exception type and stack trace are lost to
            // the caller.
            throw new Exception(ex.getMessage());
        } finally {
            // Every cursor and the connection are closed here on both success and failure,
            // including those already closed above.
            Enums.closeCursor(dtCursorAyar, dtFirma, dtCursorMaster, dtCursorSatirlar, dtCursorMatrah);
            sqlite.disconnect();
        }

    }

}
