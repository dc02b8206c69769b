/*
 * Builds the text of a previously saved sales document as one printable string, using the customer
 * header in Genel.cariBelgeler and the item lines in Genel.cariBelgelerDetay. Every field becomes
 * a position command from YazdirBasePrinterCommand.preparePrintCommand, with row, column and
 * content separated by "é". The command lists come in three groups: customer header, item detail
 * and summary. The detail list is split into pages by "@STARTNEW" markers, and the header group is
 * repeated at the start of each page. Finally each command is written into fixed-width text lines,
 * which are joined with "\r". All work happens in the constructor, which stores the result in
 * sonuc.
 */
package calvoTro;

import Utils.Genel;

import android.content.Context;

import cari.CariBelgelerDetayListe;

import com.sytavex.araclasatis.R;

import data.SayiyiYaziyaCevir;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

public class YazdirOncekiBelge {

    //Komut biçimi: 1 = satır(base-1), 2 = sütun(base-1), son parça = belge içeriği
    public int belgeUzunlugu = 0;
    /**
     * Holds the finished document text. Lines are ended by "\r" and pages are separated by
     * "\n\n\n". It is set to "" when building fails.
     */
    public String sonuc;

    /**
     * Callers must fill Genel.cariBelgeler and Genel.cariBelgelerDetay before calling this. The
     * context is used only to read string resources.
     */
    public YazdirOncekiBelge(Context context) throws Exception {
        Sqlite dbManager = new Sqlite();
        dbManager.connect();
        try {
            YazdirBasePrinterCommand basePrinterCommand = new YazdirBasePrinterCommand();
            // Reads the layout properties (keys such as "ItemCode.Y" and "sayfaGenislik.Y") that
            // decide where each field is printed.
            Properties prop = basePrinterCommand.setProperties(dbManager, 1);

            // Only the first ";"-separated part of setting 27 is used. A value of "1" turns off
            // page breaking and puts the summary block at offset 0.
            String satirSonuBosluk = SqliteData.getString(dbManager, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27").split(";")[0];
            String toplamAdi = "";
            // Setting 51 equal to 1 chooses the document total label for the grand total line;
            // otherwise the general total label is used.
            if (SqliteData.isFind(dbManager, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=51 AND DEGER=1")) {
                toplamAdi = context.getString(R.string.belgeToplami).concat(":");
            } else {
                toplamAdi = context.getString(R.string.genelToplam).concat(":");
            }

            //Her sayfada tekrarlanan cari başlık bilgileri
            ArrayList<String> list = new ArrayList<String>();
            // These header commands are built once and later copied in front of every page, each
            // with row offset 0.
            list.addAll(basePrinterCommand.preparePrintCommand(prop, "CustomerCode", Genel.cariBelgeler.getCariAd(), true, false, 0));
            list.addAll(basePrinterCommand.preparePrintCommand(prop, "CustomerAddress", Genel.cariBelgeler.getAdres(), true, false, 0));
            list.addAll(basePrinterCommand.preparePrintCommand(prop, "CustomerTaxOffice", Genel.cariBelgeler.getVergiDaire(), false, false, 0));
            list.addAll(basePrinterCommand.preparePrintCommand(prop, "CustomerTaxNo", Genel.cariBelgeler.getVergiNo(), false, false, 0));
            String tarih = Genel.cariBelgeler.getTarih();
            // The stored date string is expected to look like "YYYY-MM-DD hh:mm...". Characters
            // 8–10, 5–7 and 0–4 are reordered into DD/MM/YYYY, and everything from index 11 on is
            // printed as the time. A shorter string makes substring throw, and the whole build
            // then fails.
            list.addAll(basePrinterCommand.preparePrintCommand(prop, "Date", tarih.substring(8, 10) + "/" + tarih.substring(5, 7) + "/" + tarih.substring(0, 4), false, true, 0));
            list.addAll(basePrinterCommand.preparePrintCommand(prop, "Time", tarih.substring(11), false, true, 0));

            ArrayList<String> dizeDetaySutunList = new ArrayList<String>();

            int satir = 0;
            BigDecimal toplam = Genel.SIFIR;

            // Gives the width each blank line is padded to before fields are placed into it. A
            // missing or non-numeric value aborts the build.
            int sayfaGenisligi = Integer.parseInt(prop.getProperty("sayfaGenislik.Y"));
            int fisBaslikSayisi = 0; //1 ise detay başlık satırı yazılır
            // This value and the two below are optional: if parsing fails, the error is only
            // printed and the default of 0 is kept.
            try {
                fisBaslikSayisi = Integer.parseInt(prop.getProperty("fisBaslik.Y"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int satirSonuBoslukSayisi = 0; // sayfa altına denk gelecek bos satır
            try {
                satirSonuBoslukSayisi = Integer.parseInt(prop.getProperty("satirSonuBoslukSayisi.Y"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // belgeUzunlugu is only stored for callers here; the layout below does not read
                // it.
                belgeUzunlugu = Integer.parseInt(prop.getProperty("belgeuzunlugu.Y"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            final int bosBirakilacakSatisSayisi = Integer.parseInt(prop.getProperty("bosBirakilacakSatisSayisi.Y")); //Sayfa sonunda kaç satır boş bırakılacağı bilgisi

            //dizide kaçıncı satırda alt toplam başlıyorsa
            int bosBirakilacakSatirSayisi = Integer.parseInt(prop.getProperty("ItemsTotal.Y")) - Integer.parseInt(prop.getProperty("ItemDescription.Y"));
            // When setting 22 equals 1, the space available for items is measured up to the
            // GrandTotal row instead of the ItemsTotal row. Both values count rows from the
            // ItemDescription row.
            boolean isNakliyeYapilabilir = SqliteData.isFind(dbManager, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=22 AND DEGER=1");
            if (isNakliyeYapilabilir)
                bosBirakilacakSatirSayisi = Integer.parseInt(prop.getProperty("GrandTotal.Y")) - Integer.parseInt(prop.getProperty("ItemDescription.Y"));

            int basSatir = 0;
            // With fisBaslik.Y equal to 1, a column caption line takes detail row 1. Items then
            // start at row 2, and the page line counter starts at 1.
            if (fisBaslikSayisi == 1) {
                basSatir = 1;
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemCode", "Kod", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemBarcode", "Barkod", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemDescription", "Ad", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemTaxRate", "Kdv", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "itemIskonto", "İsk", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemQuantity", "Miktar", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemUnit", "Brm", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemUnitPrice", "Fiyat", false, true, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemTotalPrice", "Tutar", false, true, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "dahilFiyat", "D.Fiyat", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "dahilTutar", "D.Tutar", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "koliBarkodu", "K.Barkod", false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "koliCarpani", "K.Çarpan", false, false, basSatir));
                satir = 1;
            }

            BigDecimal nakliyeToplami = Genel.SIFIR;
            ArrayList<MiktarFis> miktarlars = new ArrayList<MiktarFis>();
            // Set after a page break, so that the next item is preceded by a carried-forward total
            // line on the new page.
            boolean isYeniSayfa = false;
            BigDecimal miktar;
            BigDecimal tutar;
            BigDecimal dtutar;
            BigDecimal dfiyat;
            for (int i = 0; i < Genel.cariBelgelerDetay.size(); i++) {
                CariBelgelerDetayListe fs = Genel.cariBelgelerDetay.get(i);
                // nakliyeToplami is never reset, so the carried-forward line shows the sum of all
                // items printed on every earlier page.
                if (isYeniSayfa) {
                    basSatir++;
                    dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "nakliyekun", "Nakli Yekün : " + Genel.Formatla(nakliyeToplami), false, true, basSatir));
                    isYeniSayfa = false;
                }
                basSatir++;
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemCode", fs.getKod(), false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemBarcode", fs.getBarkod(), false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemDescription", fs.getAd(), false, false, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemTaxRate", "%" + fs.getKdv().stripTrailingZeros().toPlainString(), false, true, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "itemIskonto", "%" + fs.getIskonto(), false, true, basSatir));
                miktar = fs.getMiktar();
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemQuantity", Genel.Formatla(miktar), false, true, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemUnit", fs.getBirim(), false, false, basSatir));
                BigDecimal fiyat;
                fiyat = fs.getFiyat();
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemUnitPrice", Genel.Formatla(fiyat), false, true, basSatir));
                tutar = fs.getTutar();
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemTotalPrice", Genel.Formatla(tutar), false, true, basSatir));

                dfiyat = fs.getDahilFiyat();
                // The VAT-inclusive line total is recalculated as quantity × inclusive price
                // instead of being read from the record.
                dtutar = miktar.multiply(dfiyat);
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "dahilFiyat", Genel.Formatla(dfiyat), false, true, basSatir));
                dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "dahilTutar", Genel.Formatla(dtutar), false, true, basSatir));

                toplam = toplam.add(tutar);
                nakliyeToplami = nakliyeToplami.add(tutar);

                boolean isFind = false;
                String quantityReceiptAdi = fs.getBirim();

                // Quantities are summed per unit name, with exact String.equals matching. A new
                // unit gets its own MiktarFis entry in the order it first appears.
                for (int llst = 0; llst < miktarlars.size(); llst++) {
                    if (quantityReceiptAdi.equals(miktarlars.get(llst).getAd())) {
                        miktarlars.get(llst).setMiktar(miktarlars.get(llst).getMiktar().add(miktar));
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    miktarlars.add(new MiktarFis(quantityReceiptAdi, miktar));
                }

                // Example: with ItemsTotal.Y = 30, ItemDescription.Y = 10 and
                // bosBirakilacakSatisSayisi = 2, the item space is 20 rows. After the item on row
                // 18, rows 19 and 20 are filled with empty descriptions, and a page marker
                // follows. The test is for equality, so the break only fires when basSatir lands
                // exactly on that row.
                if (basSatir == bosBirakilacakSatirSayisi - bosBirakilacakSatisSayisi && !satirSonuBosluk.equals("1")) {
                    for (int i1 = 0; i1 < bosBirakilacakSatisSayisi; i1++) {
                        basSatir++;
                        dizeDetaySutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemDescription", "", false, false, basSatir));
                    }
                    dizeDetaySutunList.add("@STARTNEW");
                    isYeniSayfa = true;
                    // The row counter restarts at 0, so on the next page the carried-forward line
                    // goes to row 1 and the next item to row 2.
                    basSatir = 0;
                    satir = 0;
                } else {
                    satir++;
                }
            }

            ArrayList<String> ozetSutunList = new ArrayList<String>();

            // Example: with 20 item rows and satir = 5 lines used on the last page, the offset is
            // (20 − 5 − 2) × −1 = −13. With satirSonuBoslukSayisi = 3, it is (20 − 8 − 2) × −1 =
            // −10. The offset is passed as the row argument of every summary command, the same way
            // basSatir is for detail lines.
            if (satirSonuBoslukSayisi != 0) {
                satir = (bosBirakilacakSatirSayisi - (satir + satirSonuBoslukSayisi) - 2) * -1;
            } else {
                satir = (bosBirakilacakSatirSayisi - satir - 2) * -1;
            }
            // When page breaking is off, the summary uses offset 0 and is placed only by its own
            // configured rows.
            if (satirSonuBosluk.equals("1"))
                satir = 0;
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "aratoplamYazi", context.getString(R.string.belgeToplami).concat(":"), false, true, satir));

            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemsTotal", Genel.Formatla(Genel.cariBelgeler.getToplam()), false, true, satir));

            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "satirIskontoToplamYazi", "Satır iskonto", false, true, satir));
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "satirIskontoToplam", Genel.Formatla(Genel.SIFIR), false, true, satir));

            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "fisIskontotoplamYazi", "Belge iskonto", false, true, satir));
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "fisIskontotoplam", Genel.Formatla(Genel.SIFIR), false, true, satir));

            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "iskontotoplamYazi", context.getString(R.string.toplamIskonto).concat(":"), false, true, satir));
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "DiscountTotal", Genel.Formatla(Genel.cariBelgeler.getIskonto()), false, true, satir));

            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "kdvToplamYazi", context.getString(R.string.kdv).concat(":"), false, true, satir));
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "TaxTotal", Genel.Formatla(Genel.cariBelgeler.getKdvToplam()), false, true, satir));

            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "yuvarlamaYazisi", "Yuvarlama:", false, true, satir));
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "yuvarlama", Genel.Formatla(Genel.SIFIR), false, true, satir));

            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "genelToplamYazi", toplamAdi, false, true, satir));
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "GrandTotal", Genel.Formatla(Genel.cariBelgeler.getGenelToplam()), false, true, satir));

            SayiyiYaziyaCevir sayiyiYaziyaCevirGenel = new SayiyiYaziyaCevir();

            // Thousands separators are removed from the formatted grand total before it is
            // converted to words.
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "GrandTotalAsText", "YALNIZ : " + sayiyiYaziyaCevirGenel.sayiyiYaziyaCevir(Genel.Formatla(Genel.cariBelgeler.getGenelToplam()).replace(",", ""), 3, "TL", "KURUŞ", "#"), false, false, satir));
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "aratoplamYazi2", "Ara toplam:", false, true, satir));
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "ItemsTotal2", Genel.Formatla(Genel.cariBelgeler.getAraToplam()), false, true, satir));

            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "note", "Satış faturası", false, false, satir));

            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "sabitYazi", SqliteData.getString(dbManager, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=11"), true, false, satir));

            // Creates one "unit : quantity" line per collected unit. Quantities are written with
            // BigDecimal.toString, not Genel.Formatla.
            StringBuilder miktarFis = new StringBuilder();
            for (int llst = 0; llst < miktarlars.size(); llst++) {
                miktarFis.append(miktarlars.get(llst).getAd());
                miktarFis.append(" : ");
                miktarFis.append(miktarlars.get(llst).getMiktar());
                miktarFis.append("\n");
            }
            ozetSutunList.addAll(basePrinterCommand.preparePrintCommand(prop, "miktarFis", miktarFis.toString(), true, false, satir));

            ArrayList<String> arrayList = new ArrayList<String>();
            boolean yazdirilacakBaslikIste = true;
            // The header commands are added before the first detail command and again right after
            // each "@STARTNEW". If there are no detail commands at all (no caption row and no
            // items), no header is emitted.
            for (int llst = 0; llst < dizeDetaySutunList.size(); llst++) {
                if (yazdirilacakBaslikIste) {
                    arrayList.addAll(list);
                    yazdirilacakBaslikIste = false;
                }
                String kolon = dizeDetaySutunList.get(llst);
                arrayList.add(kolon);
                if (kolon.equals("@STARTNEW")) {
                    yazdirilacakBaslikIste = true;
                }
            }
            arrayList.addAll(ozetSutunList);

            ArrayList<String> satirList = new ArrayList<String>();
            StringBuffer belge = new StringBuffer();
            // Each page starts with no lines. A command for row r first pads the page with blank
            // lines of sayfaGenisligi spaces up to row r. It then overwrites part of that line, so
            // a later command at the same position replaces an earlier one.
            for (int llst = 0; llst < arrayList.size(); llst++) {
                String item = arrayList.get(llst);
                if (item.equals("@STARTNEW")) {
                    for (int i1 = 0; i1 < satirList.size(); i1++) {
                        belge.append(satirList.get(i1));
                        belge.append("\r");
                    }
                    belge.append("\n\n\n");
                    satirList.clear();
                } else {
                    String[] split = item.split("é");
                    // Example: "3é5éABC" targets line index 2 and column index 4. On a 10-wide
                    // blank line, characters 4–6 are replaced, giving "    ABC   ". Row and column
                    // in the command are 1-based.
                    int hedefSatir = Integer.parseInt(split[0]) - 1;
                    String detay = split[split.length - 1];
                    if (satirList.size() - 0 <= hedefSatir) {
                        for (int i1 = satirList.size(); i1 < hedefSatir + 1; i1++) {
                            satirList.add(basePrinterCommand.leftJustify("", sayfaGenisligi, ' '));
                        }
                    }
                    String message = satirList.get(hedefSatir);
                    satir = Integer.parseInt(split[1]) - 1;
                    // The content replaces exactly its own length of characters, so the line keeps
                    // its width as long as the content fits.
                    String message1 = message.substring(0, satir) + detay + message.substring(satir + detay.length());
                    satirList.set(hedefSatir, message1);
                }
            }
            // The last page has no closing marker, so its lines are flushed here.
            // bosBirakilacakSatisSayisi empty line endings are then added.
            if (satirList.size() > 0) {
                for (int llst = 0; llst < satirList.size(); llst++) {
                    belge.append(satirList.get(llst));
                    belge.append("\r");
                }

                for (int i1 = 0; i1 < bosBirakilacakSatisSayisi; i1++) {
                    belge.append("\r");
                }
                satirList.clear();
            }
            sonuc = belge.toString();

        } catch (Exception e) {
            // sonuc is cleared before rethrowing. The new exception carries only the original
            // message, not its cause or stack trace.
            sonuc = "";
            throw new Exception(e.getMessage());
        } finally {
            // The database connection opened at the start is closed whether building succeeds or
            // fails.
            dbManager.disconnect();
        }
    }
}
