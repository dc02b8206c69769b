/*
 * Builds the text page for one order, the SIPARIS row whose ID is Genel.Foregen_Key, and stores it
 * in sonuc. It reads the order header, its detail lines and its VAT-grouped base amounts from
 * SQLite. Each value goes through YazdirBasePrinterCommand.preparePrintCommand, with the layout
 * Properties, to become positioned command strings, which are grouped into header, detail and
 * footer lists. The header is repeated before each detail page, the footer is appended once, and
 * every command is then written at its row and column on fixed-width lines joined by "\r". The
 * connection and all cursors are released in finally.
 */
package calvoTro;

import Utils.Enums;
import Utils.Genel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.sytavex.araclasatis.R;

import data.SayiyiYaziyaCevir;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

public class YazdirSiparis {
    /**
     * Holds the finished page text, with rows separated by "\r" and pages by three "\n"; it is
     * reset to "" when building fails.
     */
    public String sonuc="";

    /**
     * All the work happens in the constructor, so a caller gets the text only if no exception was
     * thrown. If no order row matches the key, reading from cursorEvrak throws, and that ends in
     * the rethrown Exception below.
     */
    public YazdirSiparis(Context context) throws Exception{

        Sqlite mDatabaseHelper = new Sqlite();
        // The connection must be open before setProperties and the queries use it; disconnect in
        // finally releases it on every path.
        mDatabaseHelper.connect();
        // Declared outside try and initialised to null so finally can close whichever cursors were
        // opened before a failure.
        Cursor cursorEvrak = null; Cursor cursorDetaylar = null; Cursor cursorMatrah = null;
        try {
            YazdirBasePrinterCommand printerCommand = new YazdirBasePrinterCommand();
            // Every layout number parsed below comes from these Properties; a missing key makes
            // Integer.parseInt throw NumberFormatException.
            Properties prop = printerCommand.setProperties(mDatabaseHelper, 4);

            SQLiteDatabase db = mDatabaseHelper.getDtb();
            // The INNER JOINs mean an order without a matching CARI, CARI_ADRES or DOVIZ_AD row
            // returns no row at all. IFNULL turns null discount fields into 0 and a null address
            // name into ''.
            String sql = "SELECT CARI.KOD, CARI.AD, CARI.VERGI_DAIRESI, CARI.VERGI_NUMARASI, " +
                    "SIPARIS.SIPARIS_TARIHI, SIPARIS.BELGENO, IFNULL(CARI_ADRES.AD, '') AS ADRES_ADI, " +
                    "CARI_ADRES.ADRES, CARI_ADRES.ILILCE, SIPARIS.SATIR_TOPLAM, " +
                    "SIPARIS.SIPARIS_ISKONTO_TOPLAM, SIPARIS.KDV_TOPLAM, SIPARIS.GENELTOPLAM, " +
                    "SIPARIS.SIPARIS_TURU, IFNULL(SIPARIS.SIPARIS_ISKONTO_TOPLAM,0) AS FIS_ISKONTO_TOPLAM, " +
                    "IFNULL(SIPARIS.SATIR_ISKONTO_TOPLAM,0) AS SATIR_ISKONTO_TOPLAM, " +
                    "IFNULL(SIPARIS.SIPARIS_ISKONTO_ORAN,0) AS FIS_ISKONTO_ORAN, " +
                    "SIPARIS.ACIKLAMA, DOVIZ_AD.AD AS DOVIZ_AD " +
                    "FROM SIPARIS " +
                    "INNER JOIN CARI ON CARI.ID=SIPARIS.CARI " +
                    "INNER JOIN CARI_ADRES ON CARI_ADRES.ID=SIPARIS.CARI_ADRES " +
                    "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=SIPARIS.DOVIZ_AD " +
                    "WHERE SIPARIS.ID=" + Genel.Foregen_Key;
            cursorEvrak = db.rawQuery(sql, null);

            cursorEvrak.moveToFirst();

            // sayfaGenislik is the width of every blank row created in the layout step.
            // bosBirakilacakSatisSayisi is used twice: for empty padding rows in the detail and
            // for trailing "\r" lines at the end.
            int sayfaGenislik = Integer.parseInt(prop.getProperty("sayfaGenislik.Y"));
            int bosBirakilacakSatisSayisi = Integer.parseInt(prop.getProperty("bosBirakilacakSatisSayisi.Y"));
            int satirSonuBoslukSayisi = Integer.parseInt(prop.getProperty("satirSonuBoslukSayisi.Y"));
            // The number of detail rows that fit is the ItemsTotal row minus the ItemDescription
            // row; for example 40 - 15 = 25. When mobile setting 22 is "1", the GrandTotal row is
            // used as the lower bound instead.
            int ItemsTotal = Integer.parseInt(prop.getProperty("ItemsTotal.Y")) - Integer.parseInt(prop.getProperty("ItemDescription.Y"));
            if (SqliteData.getMobilAyar(mDatabaseHelper, 22).equals("1")) {
                ItemsTotal = Integer.parseInt(prop.getProperty("GrandTotal.Y")) - Integer.parseInt(prop.getProperty("ItemDescription.Y"));
            }


            // İlk Kısımda Başlık bilgilerini Hazırla
            ArrayList<String> fullcommand = new ArrayList<>();

            // Header commands are collected once in fullcommand and copied in again for every
            // detail page during assembly.
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "FirmaAdi", Genel.firmaSabitleri.getFirmaAdi(), true, false, 0));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "SabitYaziBaslik", SqliteData.getString(mDatabaseHelper,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=117"), false, false, 0));
            // The only unaliased AD column in the header query is CARI.AD, because the address and
            // currency names are aliased.
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "CustomerCode", cursorEvrak.getString(cursorEvrak.getColumnIndex("AD")), false, false,0));

            YazdirBaseSorgu sorgu = new YazdirBaseSorgu();

            // The address text and the il/ilce text are joined with a newline into one
            // CustomerAddress field.
            String Adres = sorgu.getAdres(mDatabaseHelper, cursorEvrak) + "\n" + sorgu.getIlIlceString(mDatabaseHelper, cursorEvrak.getString(cursorEvrak.getColumnIndex("ILILCE")));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "CustomerAddress", Adres, true, false, 0));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "CustomerTaxOffice", cursorEvrak.getString(cursorEvrak.getColumnIndex("VERGI_DAIRESI")), false, false, 0));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "CustomerTaxNo", cursorEvrak.getString(cursorEvrak.getColumnIndex("VERGI_NUMARASI")), false, false, 0));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "Date", cursorEvrak.getString(cursorEvrak.getColumnIndex("SIPARIS_TARIHI")), false, true, 0));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "InvoiceNumber", cursorEvrak.getString(cursorEvrak.getColumnIndex("BELGENO")), false, true, 0));

            // Detayda yer alacak Başlıkları yaz
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "ItemCode", Html.fromHtml("<b>Kod</b>").toString(), false, false, 1));
            // Column headings use row argument 1; detail lines start from 2 because satiradet is
            // incremented before its first use.
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "ItemBarcode", Html.fromHtml("<b>Barkod</b>").toString(), false, false, 1));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "ItemDescription", Html.fromHtml("<b>\u00dcr\u00fcn Ad\u0131</b>").toString(), false, false, 1));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "ItemTaxRate", "Kdv", false, true, 1));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "itemIskonto", "Iskonto", false, true, 1));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "ItemQuantity", "Mkt", false, true, 1));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "ItemUnit", "Brm", false, false, 1));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "ItemUnitPrice", "Fiyat", false, true, 1));
            // dahilFiyat and dahilTutar get the same heading text as ItemUnitPrice and
            // ItemTotalPrice.
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "dahilFiyat", "Fiyat", false, true, 1));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "ItemTotalPrice", "Tutar", false, true, 1));
            fullcommand.addAll(printerCommand.preparePrintCommand(prop, "dahilTutar", "Tutar", false, true, 1));

            ArrayList<String> detay = new ArrayList<>();
            ArrayList<MiktarFis> miktarFisArrayList= new ArrayList<>();
            SQLiteDatabase db2 = mDatabaseHelper.getDtb();
            String sql2 = "SELECT SIPARIS_DETAY.*, STOK_BIRIM.AD AS STOK_BIRIM FROM SIPARIS_DETAY " +
                    "INNER JOIN STOK_BIRIM ON STOK_BIRIM.ID=SIPARIS_DETAY.STOK_BIRIM " +
                    "WHERE SIPARIS=" + Genel.Foregen_Key;
            cursorDetaylar = db2.rawQuery(sql2, null);
            // The count is read first so an order without lines skips the loop; yazilanSatir then
            // stays 0.
            int satirSayisi = cursorDetaylar.getCount();
            int yazilanSatir = 0;
            //Detay Satırlarını Yaz
            if (satirSayisi > 0) {
                // Starts at 1 and is incremented at the top of each pass, so the first line goes
                // to row 2 and row 1 is left to the headings.
                int satiradet = 1;
                while (cursorDetaylar.moveToNext()) {
                    satiradet++;
                    // Stok Kodu
                    detay.addAll(printerCommand.preparePrintCommand(prop, "ItemCode", cursorDetaylar.getString(cursorDetaylar.getColumnIndex("KOD")), false, false, satiradet));

                    // Stok Barkodu
                    detay.addAll(printerCommand.preparePrintCommand(prop, "ItemBarcode", cursorDetaylar.getString(cursorDetaylar.getColumnIndex("BARKOD")), false, false, satiradet));

                    // Stok Ad
                    detay.addAll(printerCommand.preparePrintCommand(prop, "ItemDescription", cursorDetaylar.getString(cursorDetaylar.getColumnIndex("AD")), false, false, satiradet));

                    //KDV ORAN
                    detay.addAll(printerCommand.preparePrintCommand(prop, "ItemTaxRate",  "%" + cursorDetaylar.getString(cursorDetaylar.getColumnIndex("KDV_TOPTAN")), false, true, satiradet));

                    //Iskontolar
                    detay.addAll(printerCommand.preparePrintCommand(prop, "itemIskonto",
                            "%" + cursorDetaylar.getString(cursorDetaylar.getColumnIndex("ISKONTO")),
                            false, true, satiradet));

                    // Stok Miktar
                    BigDecimal miktarFis = new BigDecimal(cursorDetaylar.getString(cursorDetaylar.getColumnIndex("MIKTAR_FIS")));
                    // miktarFis is parsed from text as an exact BigDecimal and reused below:
                    // koliBarkodu prints it times CARPAN, e.g. 3 x 12 = 36, and the per-unit
                    // totals add it up.
                    detay.addAll(printerCommand.preparePrintCommand(prop, "ItemQuantity", String.valueOf(miktarFis), false, true, satiradet));


                    // Stok Birim Adı
                    detay.addAll(printerCommand.preparePrintCommand(prop, "ItemUnit", cursorDetaylar.getString(cursorDetaylar.getColumnIndex("STOK_BIRIM")), false, false, satiradet));
                    // Bedelsiz miktar
                    detay.addAll(printerCommand.preparePrintCommand(
                            prop, "bedelsizMiktar",
                            cursorDetaylar.getString(cursorDetaylar.getColumnIndex("MIKTAR_BEDELSIZ")),
                            false, false, satiradet));

                    // Birim Fiyat
                    detay.addAll(printerCommand.preparePrintCommand(
                            prop, "ItemUnitPrice",
                            Genel.Formatla(BigDecimal.valueOf(cursorDetaylar.getDouble(cursorDetaylar.getColumnIndex("FIYAT")))),
                            false, true, satiradet));

                    // Stok Toplam
                    detay.addAll(printerCommand.preparePrintCommand(
                            prop, "ItemTotalPrice",
                            Genel.Formatla(BigDecimal.valueOf(cursorDetaylar.getDouble(cursorDetaylar.getColumnIndex("TUTAR")))),
                            false, true, satiradet));


                    //dahil Fiyat
                    detay.addAll(printerCommand.preparePrintCommand(
                            prop, "dahilFiyat",
                            Genel.Formatla(BigDecimal.valueOf(cursorDetaylar.getDouble(cursorDetaylar.getColumnIndex("DAHIL_FIYAT")))),
                            false, true, satiradet));

                    //dahil Satir Tutar
                    detay.addAll(printerCommand.preparePrintCommand(
                            prop, "dahilTutar",
                            Genel.Formatla(BigDecimal.valueOf(cursorDetaylar.getDouble(cursorDetaylar.getColumnIndex("DAHIL_TUTAR")))),
                            false, true, satiradet));

                    //Çarpımlı Barkod
                    detay.addAll(printerCommand.preparePrintCommand(
                            prop, "koliBarkodu",
                            Genel.Formatla(
                                    miktarFis.multiply(new BigDecimal(cursorDetaylar.getString(cursorDetaylar.getColumnIndex("CARPAN"))))
                            ),
                            false, true, satiradet));

                    //Çarpanı Yaz
                    detay.addAll(printerCommand.preparePrintCommand(
                            prop, "koliCarpani",
                            cursorDetaylar.getString(cursorDetaylar.getColumnIndex("CARPAN")),
                            false, true, satiradet));

                    // Counts only real order lines, not padding rows; the footer offset below is
                    // computed from this count.
                    yazilanSatir++;

                    // Quantities are summed per unit name, matched by exact string equality
                    // through a linear search. Two lines in the same unit, 2 and 5, give one entry
                    // of 7. Entries keep first-seen order, which is the order of the miktarFis
                    // footer text.
                    String stokBirim = cursorDetaylar.getString(cursorDetaylar.getColumnIndex("STOK_BIRIM"));
                    boolean found =false;
                    for (int i = 0; i < miktarFisArrayList.size() ; i++) {
                        if (stokBirim.equals(miktarFisArrayList.get(i).getAd())){
                            miktarFisArrayList.get(i).setMiktar(miktarFisArrayList.get(i).getMiktar().add(miktarFis));
                            found = true;
                            break;
                        }
                    }

                    if (!found){
                        miktarFisArrayList.add(new MiktarFis(stokBirim,miktarFis));
                    }

                    //Boş Satır Doldur
                    if (satiradet == (ItemsTotal - bosBirakilacakSatisSayisi)) {
                        // The padding runs when a line lands exactly on row ItemsTotal -
                        // bosBirakilacakSatisSayisi, e.g. 25 - 3 = 22. It then adds empty
                        // ItemDescription rows 23 to 25, and satiradet advances so the next line
                        // starts at 26.
                        for (int i = 0; i < bosBirakilacakSatisSayisi; i++) {
                            satiradet++;
                            // Stok adı boş olacak
                            detay.addAll(printerCommand.preparePrintCommand(prop, "ItemDescription", "", false, false, satiradet));
                        }
                    }

                }
            }
            // The detail cursor is closed as soon as its lines are read; finally calls closeCursor
            // on it again.
            Enums.closeCursor(cursorDetaylar);

            double genelToplam=cursorEvrak.getDouble(cursorEvrak.getColumnIndex("GENELTOPLAM"));
            // Spells out the grand total in words with the order's currency name and KURUŞ as the
            // subunit name. The text is prefixed with "YALNIZ : ".
            String yaziTutar="YALNIZ : " + new SayiyiYaziyaCevir().sayiyiYaziyaCevir(Double.toString(genelToplam), 3, cursorEvrak.getString(cursorEvrak.getColumnIndex("DOVIZ_AD")), "KURU\u015e", "#");

            // Footer kısmı hazırla
            ArrayList<String> footer = new ArrayList<>();

            // Reuses the variable as the footer row offset, passed in the slot that detail rows
            // use for their row number. With ItemsTotal 25, 5 lines and a configured value of 2:
            // (25 - (5 + 2) - 2) x -1 = -16.
            satirSonuBoslukSayisi = (ItemsTotal - (yazilanSatir + satirSonuBoslukSayisi)-2) * -1;

            // Mobile setting 27 is split on ";". When its fourth field is "1" the offset becomes
            // 0. A non-empty value with fewer than four fields throws
            // ArrayIndexOutOfBoundsException.
            String yazi = SqliteData.getString(mDatabaseHelper,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27");
            if (!yazi.isEmpty() && (yazi.split(";")[3].equals("1")))
                satirSonuBoslukSayisi = 0;

            // All footer commands share the same offset, so the whole footer shifts together with
            // the number of written lines.
            footer.addAll(printerCommand.preparePrintCommand(prop, "aratoplamYazi", "Ara toplam:", false, true, satirSonuBoslukSayisi));
            footer.addAll(printerCommand.preparePrintCommand(prop, "ItemsTotal",
                    Genel.Formatla(BigDecimal.valueOf(cursorEvrak.getDouble(cursorEvrak.getColumnIndex("SATIR_TOPLAM")))), false, true, satirSonuBoslukSayisi));

            // The key iskontotoplamYazi is also used again further down with the localized label,
            // so both commands end up in the footer.
            footer.addAll(printerCommand.preparePrintCommand(prop, "iskontotoplamYazi", "\u0130skonto:", false, true, satirSonuBoslukSayisi));

            BigDecimal iskonto = BigDecimal.valueOf(cursorEvrak.getDouble(cursorEvrak.getColumnIndex("FIS_ISKONTO_TOPLAM")));
            BigDecimal iskontoStatir = BigDecimal.valueOf(cursorEvrak.getDouble(cursorEvrak.getColumnIndex("SATIR_ISKONTO_TOPLAM")));
            // FIS_ISKONTO_ORAN is already IFNULL'd to 0, and nullToString guards the read as well.
            // Only a non-empty value other than "0" is shown, e.g. "5" becomes "(5)" after the
            // total-discount label.
            String iskontoOranVar = Genel.nullToString(cursorEvrak.getString(cursorEvrak.getColumnIndex("FIS_ISKONTO_ORAN")));
            String iskOran="";
            if(iskontoOranVar.length()>0){
                if(!iskontoOranVar.equals("0")){
                     iskOran="(" +  iskontoOranVar + ")";
                }
            }

            footer.addAll(printerCommand.preparePrintCommand(prop, "satirIskontoToplamYazi", "Sat\u0131r iskontosu", false, true, satirSonuBoslukSayisi));
            footer.addAll(printerCommand.preparePrintCommand(prop, "satirIskontoToplam", Genel.Formatla(iskontoStatir), false, true, satirSonuBoslukSayisi));

            footer.addAll(printerCommand.preparePrintCommand(prop, "fisIskontotoplamYazi", "Fi\u015f iskontosu", false, true, satirSonuBoslukSayisi));
            footer.addAll(printerCommand.preparePrintCommand(prop, "fisIskontotoplam", Genel.Formatla(iskonto), false, true, satirSonuBoslukSayisi));


            footer.addAll(printerCommand.preparePrintCommand(prop, "iskontotoplamYazi", context.getString(R.string.toplamIskonto).concat(":") + iskOran, false, true, satirSonuBoslukSayisi));
            footer.addAll(printerCommand.preparePrintCommand(prop, "DiscountTotal",Genel.Formatla(BigDecimal.valueOf(cursorEvrak.getDouble(cursorEvrak.getColumnIndex("SIPARIS_ISKONTO_TOPLAM")))),
                    false, true, satirSonuBoslukSayisi));

            footer.addAll(printerCommand.preparePrintCommand(prop, "kdvToplamYazi", context.getString(R.string.kdv).concat(":"), false, true, satirSonuBoslukSayisi));
            footer.addAll(printerCommand.preparePrintCommand(prop, "TaxTotal", Genel.Formatla(BigDecimal.valueOf(cursorEvrak.getDouble(cursorEvrak.getColumnIndex("KDV_TOPLAM")))),
                    false, true, satirSonuBoslukSayisi));

            footer.addAll(printerCommand.preparePrintCommand(prop, "genelToplamYazi", context.getString(R.string.genelToplam).concat(":"), false, true, satirSonuBoslukSayisi));
            // new BigDecimal(double) takes the exact binary value of genelToplam, while the other
            // amounts use BigDecimal.valueOf.
            footer.addAll(printerCommand.preparePrintCommand(prop, "GrandTotal", Genel.Formatla(new BigDecimal(genelToplam)), false, true, satirSonuBoslukSayisi));
            footer.addAll(printerCommand.preparePrintCommand(prop, "GrandTotalAsText", yaziTutar, false, false, satirSonuBoslukSayisi));
            // Setting 14 supplies fixed footer text; nullToString keeps a missing value from
            // reaching preparePrintCommand as null.
            footer.addAll(printerCommand.preparePrintCommand(prop, "sabitYazi",Genel.nullToString(SqliteData.getString(mDatabaseHelper,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=14")), true, false, satirSonuBoslukSayisi));
            footer.addAll(printerCommand.preparePrintCommand(prop, "aciklama",cursorEvrak.getString(cursorEvrak.getColumnIndex("ACIKLAMA")), true, false, satirSonuBoslukSayisi));


            BigDecimal toplamCesit = Genel.SIFIR;
            StringBuilder matrahstr = new StringBuilder("Matrah :");

            SQLiteDatabase db3 = mDatabaseHelper.getDtb();
            // Groups the order lines by VAT rate. Each group's base is TUTAR minus both discount
            // columns, summed next to its VAT amount.
            String sql3 = "SELECT KDV_TOPTAN, SUM(TUTAR-TOPLAM_FIS_ISKONTOSU-TOPLAM_SATIR_ISKONTOSU) AS TOPLAM, SUM(TOPLAM_KDV) AS TOPLAM_KDV FROM SIPARIS_DETAY " +
                    "WHERE SIPARIS=" + Genel.Foregen_Key + " GROUP BY KDV_TOPTAN";
            cursorMatrah = db3.rawQuery(sql3, null);

            int matrahsatir = cursorMatrah.getCount();
            if (matrahsatir > 0) {
                while (cursorMatrah.moveToNext()) {
                    // Pads the rate so the colons line up: "8" becomes "8  :" and "18" becomes "18
                    // :".
                    String birler = "  :";
                    if (cursorMatrah.getString(0).length() > 1)
                        birler = " :";
                    double toplamMatrah = cursorMatrah.getDouble(1);
                    matrahstr.append("\n");
                    // Each rate adds a line such as "18 :<base>,Kdv Tutarı : <vat>" under the
                    // "Matrah :" title.
                    matrahstr.append(cursorMatrah.getString(0)).append(birler).append(Genel.Formatla(BigDecimal.valueOf(toplamMatrah))).append(",Kdv Tutar\u0131 : ").append(Genel.Formatla(BigDecimal.valueOf(cursorMatrah.getDouble(2))));
                    toplamCesit = toplamCesit.add(new BigDecimal(toplamMatrah));
                }
            }
            Enums.closeCursor(cursorMatrah);
            footer.addAll(printerCommand.preparePrintCommand(prop, "matrah", matrahstr.toString(), true, false, satirSonuBoslukSayisi));

            // Type 1 and type 2 each add a label; any other value adds no belgeTuru command.
            int belgeTuru = cursorEvrak.getInt(cursorEvrak.getColumnIndex("SIPARIS_TURU"));
            if(belgeTuru==1){
                footer.addAll(printerCommand.preparePrintCommand(prop, "belgeTuru", "(Verilen Sipari\u015f)", false, false, satirSonuBoslukSayisi));
            }
            else if(belgeTuru==2){//Alınan Sipariş
                footer.addAll(printerCommand.preparePrintCommand(prop, "belgeTuru", "(Al\u0131nan sipari\u015f)", false, false, satirSonuBoslukSayisi));
            }

            // Builds one "unit : total" line per unit collected in the detail loop, in first-seen
            // order.
            StringBuilder miktarString= new StringBuilder();
            for (int i = 0; i < miktarFisArrayList.size(); i++) {
                miktarString.append(miktarFisArrayList.get(i).getAd()).append(" : ").append(miktarFisArrayList.get(i).getMiktar()).append("\n");
            }

            footer.addAll(printerCommand.preparePrintCommand(prop, "miktarFis", miktarString.toString(), true, false, satirSonuBoslukSayisi));

            //Header, detay ve footer kısımlarını ekle.
            Enums.closeCursor(cursorEvrak);
            // The header is emitted before the first detail command and again after each
            // "@STARTNEW" marker in detail. The footer is appended once at the end. With no detail
            // commands the header is never added.
            ArrayList<String> fullCommands = new ArrayList<>();

            boolean newPage = true;
            for (int i = 0; i < detay.size(); i++) {
                if (newPage) {
                    fullCommands.addAll(fullcommand);
                    newPage = false;
                }
                String detay2 = detay.get(i);
                fullCommands.add(detay2);
                if (detay2.equals("@STARTNEW")) {
                    newPage = true;
                }
            }
            fullCommands.addAll(footer);

            // Komutları satır/sütun konumlarına göre sayfa metnine yerleştir
            StringBuffer commands = new StringBuffer();
            // Fills blank rows so text can be overlaid at any column.
            char BOS_KARAKTER = ' ';
            ArrayList<String> tempList = new ArrayList<>();
            int pageColums = 0;
            for (int i = 0; i < fullCommands.size(); i++) {
                String currentLine = fullCommands.get(i);
                // "@STARTNEW" flushes the rows collected so far, each ending with "\r", then adds
                // three "\n" and starts the next page with an empty row list.
                if (currentLine.equals("@STARTNEW")) {
                    for (int a = 0; a < tempList.size(); a++) {
                        commands.append(tempList.get(a)).append("\r");
                    }
                    commands.append("\n").append("\n").append("\n");
                    tempList.clear();
                    pageColums = 0;
                } else {
                    String[] splitLine = currentLine.split("\u00e9");
                    // Row and column become 0-based indexes; pageColums is reset to 0 at page
                    // breaks and is subtracted from the row.
                    int row = Integer.parseInt(splitLine[0]) - pageColums - 1;
                    int column = Integer.parseInt(splitLine[1]) - 1;
                    String df = splitLine[splitLine.length - 1];

                    // Adds sayfaGenislik-wide blank rows until the target index exists, so rows
                    // may arrive in any order.
                    if (tempList.size() <= row) {
                        for (int t = tempList.size(); t < (row + 1); t++) {
                            tempList.add(printerCommand.leftJustify("", sayfaGenislik, BOS_KARAKTER));
                        }
                    }

                    String buu3 = tempList.get(row);
                    // Overwrites exactly df.length() characters at the column. On a 10-space row,
                    // "AB" at column index 2 gives "  AB      ". Text that runs past the row width
                    // makes substring throw.
                    tempList.set(row, buu3.substring(0, column) + df + buu3.substring(column + df.length()));
                }
            }

            // Flushes the last page, then appends bosBirakilacakSatisSayisi extra "\r" lines.
            if (tempList.size() > 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    commands.append(tempList.get(i)).append("\r");
                }
                for (int i = 0; i < bosBirakilacakSatisSayisi; i++) {
                    commands.append("\r");
                }
                tempList.clear();
            }

            sonuc=commands.toString();

        } catch (Exception ex) {
            sonuc="";
            // Only the message is carried into the new Exception; the original type and stack
            // trace are not kept.
            throw new Exception(ex.getMessage());
        } finally {
            // Closes all three cursors whatever point was reached, including those already closed
            // above, and then disconnects.
            Enums.closeCursor(cursorEvrak, cursorDetaylar, cursorMatrah);
            mDatabaseHelper.disconnect();
        }
    }
}
