/*
 * Builds the printable text of an e-document for one slip by reading its header row, its detail
 * rows and its tax base rows from SQLite and laying them out on a fixed-width character grid. Each
 * piece of text goes through YazdirBasePrinterCommand.preparePrintCommand with a layout key. The
 * entries it returns carry a row number, a start column and the text, and they are later overlaid
 * onto space-filled rows. The header block is repeated before each page of product rows. Product
 * rows are split into pages with an "@STARTNEW" marker when a document length is configured, and
 * the totals block is appended after the last page. The finished text is left in sonuc, and the
 * connection and cursors are released in finally on every path.
 */
package calvoTro;

import Utils.Enums;
import Utils.Genel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytavex.araclasatis.R;

import data.SayiyiYaziyaCevir;
import data.Sqlite;
import data.SqliteData;
import data.StringBigDecimal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

/**
 * All the work happens in the constructor, so a caller builds an instance and then reads sonuc and
 * belgeUzunlugu.
 */
public class YazdirEMustahsil {
    /**
     * Document length in rows, read from the "belgeuzunlugu.Y" layout property. It stays 0 when
     * that property is missing or not a number, and 0 turns off page breaking in the detail loop.
     */
    public  int belgeUzunlugu = 0;
    /**
     * Rows are joined with "\r" and pages with "\n\n\n". Set to "" when the slip has no header row
     * or when building fails.
     */
    public String sonuc;

    /**
     * Throws when a query, a required layout property or a number conversion fails. In that case
     * sonuc is left as "" and only the original message is kept.
     */
    public YazdirEMustahsil(Context context)throws Exception{

        // The connection opened here is closed in the outer finally, including after the early
        // return for an empty header query.
        Sqlite db = new Sqlite();
        db.connect();

        Cursor cursorFisGenelBilgi = null;
        Cursor cursorDetay = null;

        Cursor cursorMatrah = null;
        String saticiCariString = null;

        try {

            try {
                // Supplies the header, detail, tax base and address queries used below, so every
                // cursor in this constructor reads the same slip.
                YazdirBaseSorgu sorgu = new YazdirBaseSorgu();

                cursorFisGenelBilgi = db.getDtb().rawQuery(sorgu.getFisSorgu(), null);

                // No header row means nothing to print. The return still runs the outer finally,
                // so the cursor and connection are closed there too.
                if(cursorFisGenelBilgi.getCount() == 0) {
                    Enums.closeCursor(cursorFisGenelBilgi);
                    sonuc = "";
                    return;
                }

                cursorFisGenelBilgi.moveToFirst();

                YazdirBasePrinterCommand komut = new YazdirBasePrinterCommand();
                // The returned properties hold the layout values read later, such as
                // "sayfaGenislik.Y", "ItemsTotal.Y" and "fisBaslik.Y", and every
                // preparePrintCommand call uses them.
                Properties props = komut.setProperties(db, 14);

                // Setting 27 is split on ";" and its second field is used, so the stored value
                // must contain at least one ";". When that field is "1", page breaks are skipped
                // and the totals block is placed at row offset 0.
                String sevkAdresiBastanMi = SqliteData.getString(db, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27").split(";")[1];
                // Setting 113 is free text, printed near the end of the totals block under the
                // "sabitYazi" key.
                String ekranYazisi = SqliteData.getString(db, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=113");

                // Stored in a static field of YazdirmaIslemleri, so printing code outside this
                // class can read the slip's QR content after this constructor runs.
                YazdirmaIslemleri.ebelgeQr = cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("E_FATURA_QR_CODE"));

                // The customer's tax number is printed if present, otherwise the KIMLIK_NO column
                // is used.
                saticiCariString = cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("VERGI_NUMARASI"));

                if(saticiCariString.length() == 0)
                    saticiCariString = cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("KIMLIK_NO"));

                if(saticiCariString.length() == 0)
                    saticiCariString = "";

                ArrayList<String> urunSatirList;
                ArrayList<String> sutunluSatirsList;
                ArrayList<String> baslikList = new ArrayList<>();
                ArrayList<String> altToplamlarList = new ArrayList<>();

                // Header entries are built with row argument 0 and collected in baslikList. They
                // are copied in front of each page only during final assembly, so entries added
                // later, such as InvoiceType, still appear on every page.
                baslikList.addAll(komut.preparePrintCommand(props, "firmaAdi", Genel.firmaSabitleri.getFirmaAdi(), true, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaAdresi", (Genel.firmaSabitleri.getFirmaAdresi() + " " + Genel.firmaSabitleri.getFirmaIlIlce()), true, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaVergiDairesi", Genel.firmaSabitleri.getFirmaVergiDairesi(), false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaVergiNumarasi", Genel.firmaSabitleri.getFirmaVergiNumarasi(), false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaTelefonYazisi", "Tel:", false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaTelefon", Genel.firmaSabitleri.getFirmaTelefon(), false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaFaxYazisi", "Fax:", false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaFax", Genel.firmaSabitleri.getFirmaFax(), false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaWeb", Genel.firmaSabitleri.getFirmaWebAdresi(), false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaMersisNoYazisi", "Mersis:", false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaMersisNo", Genel.firmaSabitleri.getFirmaMersisNo(), false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaTicaretSicilNoYazisi", "Tic.Sicil:", false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "firmaTicaretSicilNo", Genel.firmaSabitleri.getFirmaTicaretSicilNo(), false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "gibLogo", "GIB_LOGO", false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "InvoiceTypeYazisi","Fatura tipi:", false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "InvoiceNumberYazisi", "Fatura No:", false, false, 0));

                // BELGENO is printed as the invoice number under the "InvoiceNumber" key.
                baslikList.addAll(komut.preparePrintCommand(props, "InvoiceNumber", cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("BELGENO")), false, false, 0));

                // FIS_TARIHI must be at least 11 characters long, with the year in characters 0-3,
                // the month in 5-6 and the day in 8-9. The date is printed as day/month/year and
                // everything from character 11 onward is printed as the time.
                String date = cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("FIS_TARIHI"));
                baslikList.addAll(komut.preparePrintCommand(props, "InvoiceDateYazisi","Fatura Tarihi:", false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "Date", date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4), false, true, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "Time", date.substring(11), false, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "UUIDYazisi", "ETTN:", true, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "UUID", cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("E_FATURA_GIDIS_KODU_GECICI")), true, false, 0));

                // The CustomerCode key receives the AD column of the header row.
                baslikList.addAll(komut.preparePrintCommand(props, "CustomerCode", cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("AD")), true, false, 0));

                ////// adres
                baslikList.addAll(komut.preparePrintCommand(props, "CustomerAddress", (sorgu.getAdres(db, cursorFisGenelBilgi) + " " + sorgu.getIlIlceString(db, cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("ILILCE")))), true, false, 0));

                baslikList.addAll(komut.preparePrintCommand(props, "CustomerTaxOffice", cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("VERGI_DAIRESI")), false, false, 0));

                // Holds the tax number, or KIMLIK_NO when the tax number is empty, chosen above.
                baslikList.addAll(komut.preparePrintCommand(props, "CustomerTaxNo", saticiCariString, false, false, 0));

                // Required: a missing or non-numeric "sayfaGenislik.Y" throws, because
                // Integer.parseInt rejects null. Every blank grid row is this many characters
                // wide.
                int sayfaGenisligi = Integer.parseInt(props.getProperty("sayfaGenislik.Y"));
                int fisBaslikMiktari;
                try {
                    // Optional: defaults to 0, which leaves out the column-title row.
                    fisBaslikMiktari = Integer.parseInt(props.getProperty("fisBaslik.Y"));
                }catch (Exception err){
                    err.printStackTrace();
                    fisBaslikMiktari= 0;
                }

                int satirlarArasiBoslukSayisi;
                try {
                    // Optional: defaults to 0. It only feeds the row offset of the totals block.
                    satirlarArasiBoslukSayisi = Integer.parseInt(props.getProperty("satirSonuBoslukSayisi.Y"));
                }catch (Exception err){
                    err.printStackTrace();
                    satirlarArasiBoslukSayisi= 0;
                }

                try {
                    belgeUzunlugu = Integer.parseInt(props.getProperty("belgeuzunlugu.Y"));
                }catch (Exception err){
                    err.printStackTrace();
                }

                // Required. This many rows are filled with blanks before each page break and
                // appended as empty "\r" lines after the last page.
                int bosBirakilacakSayisi = Integer.parseInt(props.getProperty("bosBirakilacakSatisSayisi.Y"));
                // Usable product rows per page are the distance between two layout Y positions.
                // For example, with "ItemsTotal.Y"=40 and "ItemDescription.Y"=10 there are 30
                // rows.
                int satirSayisi = (Integer.parseInt(props.getProperty("ItemsTotal.Y")) - Integer.parseInt(props.getProperty("ItemDescription.Y")));

                // When setting 22 is 1, the bottom of the product area is measured to
                // "GrandTotal.Y" instead of "ItemsTotal.Y".
                if(SqliteData.isFind(db, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=22")){
                    satirSayisi = (Integer.parseInt(props.getProperty("GrandTotal.Y")) - Integer.parseInt(props.getProperty("ItemDescription.Y")));
                }

                // Starts true, so the discount column and discount totals are printed unless the
                // check below turns them off. In design preview they always stay on.
                boolean iskontoVar = true;

                // discount column is hidden only when the setting is on and no line has a discount
                if(SqliteData.isFind(db, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=89"))
                    if(!Genel.belgeDizayndaOnizleme && SqliteData.getBigDecimal(db, "SELECT SUM(ISKONTO) AS ISKONTO FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key).compareTo(BigDecimal.ZERO) == 0)
                        iskontoVar = false;

                urunSatirList = new ArrayList<>();
                BigDecimal toplamTutar = Genel.SIFIR;

                int satirSayisiSayac = 0;
                int fisSatirSayisi = 0;

                // With "fisBaslik.Y"=1 a column-title row is written at row 1 and both counters
                // start at 1, so the first product lands on row 2. The two branches differ only in
                // the "İsk" title.
                if (fisBaslikMiktari == 1) {
                    if (iskontoVar) {
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemCode", "Kod", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemBarcode", "Barkod", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "barkodAd", "Barkod Adı", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemDescription", "Ad", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemTaxRate", "Kdv", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "itemIskonto", "İsk", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemQuantity", "Miktar", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "kab", "Kab", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemUnit", "Brm", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "bedelsizMiktar", "Bedelsiz", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemUnitPrice", "Fiyat", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemTotalPrice", "Tutar", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "dahilFiyat", "D.Fiyat", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "dahilTutar", "D.Tutar", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "koliBarkodu", "K.Barkod", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "koliCarpani", "K.Çarpan", false, false, 1));
                    } else {
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemCode", "Kod", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemBarcode", "Barkod", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "barkodAd", "Barkod Adı", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemDescription", "Ad", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemTaxRate", "Kdv", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemQuantity", "Miktar", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "kab", "Kab", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemUnit", "Brm", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "bedelsizMiktar", "Bedelsiz", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemUnitPrice", "Fiyat", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemTotalPrice", "Tutar", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "dahilFiyat", "D.Fiyat", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "dahilTutar", "D.Tutar", false, true, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "koliBarkodu", "K.Barkod", false, false, 1));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "koliCarpani", "K.Çarpan", false, false, 1));
                    }

                    satirSayisiSayac = 1;
                    fisSatirSayisi = 1;
                }

                // Running total printed as the carried-forward line at the top of the next page.
                BigDecimal nakliyeToplam = Genel.SIFIR;

                // One entry per distinct STOK_BIRIM, holding the summed quantity. It is printed as
                // the "miktarFis" block.
                ArrayList<MiktarFis> tumMiktarList = new ArrayList<>();

                SQLiteDatabase dtb = db.getDtb();
                cursorDetay = dtb.rawQuery(sorgu.getFisDetaySorgu(db), null);

                if (cursorDetay.getCount() > 0) {
                    boolean nakliyeKontrol = false;

                    // Each detail row becomes one printed line. fisSatirSayisi is its row on the
                    // current page and satirSayisiSayac counts rows for placing the totals block.
                    while (cursorDetay.moveToNext()) {

                        // The carried-forward line is written only when another product follows a
                        // page break. A break on the last product therefore leaves no such line.
                        // nakliyeToplam is never reset, so the line shows the sum of all earlier
                        // rows.
                        if (nakliyeKontrol) {

                            fisSatirSayisi += 1;
                            urunSatirList.addAll(komut.preparePrintCommand(props, "nakliyekun", "Nakli Yekün : " + Genel.Formatla(nakliyeToplam), false, true, fisSatirSayisi));

                            nakliyeKontrol = false;
                        }

                        // Emptied per product so that its size after this product's calls can be
                        // checked in the else branch below.
                        komut.urunSatirList.clear();

                        fisSatirSayisi += 1;
                        String urunAdi = cursorDetay.getString(cursorDetay.getColumnIndex("AD"));
                        // Every column of this product uses the same row number, fisSatirSayisi,
                        // so they all share one printed line.
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemDescription", urunAdi, false, false, fisSatirSayisi));

                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemCode", cursorDetay.getString(cursorDetay.getColumnIndex("KOD")), false, false, fisSatirSayisi));

                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemBarcode", cursorDetay.getString(cursorDetay.getColumnIndex("BARKOD")), false, false, fisSatirSayisi));

                        urunSatirList.addAll(komut.preparePrintCommand(props, "barkodAd", cursorDetay.getString(cursorDetay.getColumnIndex("BARKODAD")), false, false, fisSatirSayisi));

                        // The tax rate gets a "%" prefix. For example, a KDV_TOPTAN of 18 prints
                        // as "%18".
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemTaxRate", "%" + cursorDetay.getString(cursorDetay.getColumnIndex("KDV_TOPTAN")), false, true, fisSatirSayisi));

                        if (iskontoVar)
                            urunSatirList.addAll(komut.preparePrintCommand(props, "itemIskonto", "%" + cursorDetay.getString(cursorDetay.getColumnIndex("ISKONTO")), false, true, fisSatirSayisi));

                        BigDecimal miktarFis = BigDecimal.valueOf(cursorDetay.getDouble(cursorDetay.getColumnIndex("MIKTAR_FIS")));
                        // KAB is parsed from its text, so a value that is not numeric or is empty
                        // throws and aborts the whole build.
                        BigDecimal kabMiktar = new BigDecimal(cursorDetay.getString(cursorDetay.getColumnIndex("KAB")));

                        String miktarString = Genel.Formatla(miktarFis);

                        int miktarFisIntDegeri = miktarFis.intValue();

                        // Whole quantities print without decimals. For example, 3.0 gives intValue
                        // 3, and compareTo ignores scale, so "3" is printed. For 2.5, 2 differs
                        // from 2.5, so the formatted text is kept.
                        if(new BigDecimal(miktarFisIntDegeri).compareTo(miktarFis) == 0)
                            miktarString = String.valueOf(miktarFisIntDegeri);

                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemQuantity", miktarString, false, true, fisSatirSayisi));

                        urunSatirList.addAll(komut.preparePrintCommand(props, "kab", Genel.Formatla(kabMiktar), false, true, fisSatirSayisi));

                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemUnit", cursorDetay.getString(cursorDetay.getColumnIndex("STOK_BIRIM")), false, false, fisSatirSayisi));

                        urunSatirList.addAll(komut.preparePrintCommand(props, "bedelsizMiktar", cursorDetay.getString(cursorDetay.getColumnIndex("MIKTAR_BEDELSIZ")), false, false, fisSatirSayisi));

                        BigDecimal fiyat = BigDecimal.valueOf(cursorDetay.getDouble(cursorDetay.getColumnIndex("FIYAT")));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemUnitPrice", Genel.Formatla(fiyat), false, true, fisSatirSayisi));

                        BigDecimal tutar = BigDecimal.valueOf(cursorDetay.getDouble(cursorDetay.getColumnIndex("TUTAR")));
                        String format = Genel.Formatla(tutar);
                        urunSatirList.addAll(komut.preparePrintCommand(props, "ItemTotalPrice", format, false, true, fisSatirSayisi));

                        BigDecimal dahilFiyat = BigDecimal.valueOf(cursorDetay.getDouble(cursorDetay.getColumnIndex("DAHIL_FIYAT")));
                        // Computed here rather than read from the row: quantity times inclusive
                        // price, for example 3 × 12.50 = 37.50.
                        BigDecimal dahilTutar = miktarFis.multiply(dahilFiyat);

                        urunSatirList.addAll(komut.preparePrintCommand(props, "dahilFiyat", Genel.Formatla(dahilFiyat), false, true, fisSatirSayisi));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "dahilTutar", Genel.Formatla(dahilTutar), false, true, fisSatirSayisi));

                        // The "koliBarkodu" column receives quantity multiplied by CARPAN, for
                        // example 4 × 6 = 24. The next line prints CARPAN itself.
                        urunSatirList.addAll(komut.preparePrintCommand(props, "koliBarkodu", Genel.Formatla(miktarFis.multiply(new BigDecimal(cursorDetay.getString(cursorDetay.getColumnIndex("CARPAN"))))), false, true, fisSatirSayisi));
                        urunSatirList.addAll(komut.preparePrintCommand(props, "koliCarpani", cursorDetay.getString(cursorDetay.getColumnIndex("CARPAN")), false, true, fisSatirSayisi));

                        toplamTutar = toplamTutar.add(tutar);

                        // Adds the line total TUTAR.
                        nakliyeToplam = nakliyeToplam.add(tutar);

                        String birimAdi = cursorDetay.getString(cursorDetay.getColumnIndex("STOK_BIRIM"));
                        boolean birimVarMiKontrol = false;

                        // Linear search by unit name. A second row with the same STOK_BIRIM adds
                        // to the existing entry, for example 2 + 3 = 5, instead of creating a new
                        // one.
                        for (int i = 0; i < tumMiktarList.size(); i++) {

                            if (birimAdi.equals(tumMiktarList.get(i).getAd())) {

                                tumMiktarList.get(i).setMiktar(tumMiktarList.get(i).getMiktar().add(miktarFis));
                                birimVarMiKontrol = true;

                                break;
                            }
                        }

                        if (!birimVarMiKontrol)
                            tumMiktarList.add(new MiktarFis(birimAdi, miktarFis));

                        // Page break when the row counter reaches or passes the last usable row. For
                        // example, 30 rows with 2 reserved break after row 28. Rows 29 and 30 are
                        // filled with blanks, then the @STARTNEW marker is added and both counters
                        // restart at 0.
                        if (belgeUzunlugu != 0 && fisSatirSayisi >= (satirSayisi - bosBirakilacakSayisi) && !(sevkAdresiBastanMi.equals("1"))) {

                            for (int k = 0; k < bosBirakilacakSayisi; k++) {

                                fisSatirSayisi += 1;
                                urunSatirList.addAll(komut.preparePrintCommand(props, "ItemDescription", "", false, false, fisSatirSayisi));
                            }

                            // Makes the next product first write the carried-forward line. The
                            // "@STARTNEW" marker is what later splits the pages.
                            nakliyeKontrol = true;
                            urunSatirList.add("@STARTNEW");
                            satirSayisiSayac = 0;
                            fisSatirSayisi = 0;

                        } else {

                            // When komut.urunSatirList holds more than one entry after this
                            // product, each extra entry counts as an extra row. For example, a
                            // size of 3 advances both counters by 2 more, so the next product
                            // starts below them.
                            satirSayisiSayac += 1;

                            if (komut.urunSatirList.size() > 1) {

                                fisSatirSayisi += komut.urunSatirList.size() - 1;
                                satirSayisiSayac += (komut.urunSatirList.size() - 1);
                            }
                        }
                    }

                }

                Enums.closeCursor(cursorDetay);

                // Read now but used only when the final balance is chosen. Types 1 and 4 subtract
                // the grand total, all others add it.
                int fisTuru = cursorFisGenelBilgi.getInt(cursorFisGenelBilgi.getColumnIndex("FIS_TURU"));

                // Added after the product loop, but it still reaches every page because baslikList
                // is copied in only during assembly.
                baslikList.addAll(komut.preparePrintCommand(props, "InvoiceType", "e-Arşiv Belge", false, false, 0));

                // Equals satirSayisiSayac + satirlarArasiBoslukSayisi + 2 − satirSayisi. For
                // example, with 30 rows per page, 10 counted rows and 1 spacing row, (30 − 11 − 2)
                // × −1 = −17, which is passed as the row argument for every totals entry.
                int satirNumarasiAltToplam = (satirSayisi - (satirSayisiSayac + satirlarArasiBoslukSayisi) - 2) * -1;

                if (sevkAdresiBastanMi.equals("1"))
                    satirNumarasiAltToplam = 0;

                long siparisAdresId = cursorFisGenelBilgi.getLong(cursorFisGenelBilgi.getColumnIndex("GONDERIM_ADRESI"));

                // The delivery address is printed only outside design preview, only when
                // GONDERIM_ADRESI is positive and differs from CARI_ADRES, and only when the
                // looked-up text is not blank.
                if (!Genel.belgeDizayndaOnizleme && cursorFisGenelBilgi.getLong(cursorFisGenelBilgi.getColumnIndex("CARI_ADRES")) != siparisAdresId && siparisAdresId > 0) {

                    String gonderimAdresi = sorgu.getGonderimAdresi(db, siparisAdresId);

                    if (!gonderimAdresi.trim().isEmpty())
                        altToplamlarList.addAll(komut.preparePrintCommand(props, "sevkAdresi", gonderimAdresi, true, false, satirNumarasiAltToplam));
                }

                altToplamlarList.addAll(komut.preparePrintCommand(props, "aratoplamYazi", context.getString(R.string.belgeToplami) + ":", false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "ItemsTotal", Genel.Formatla(BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("SATIR_TOPLAM")))), false, true, satirNumarasiAltToplam));

                BigDecimal belgeToplamIskonto = new BigDecimal(cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("FIS_ISKONTO_TOPLAM")));
                BigDecimal satirIskontoToplam = new BigDecimal(cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("SATIR_ISKONTO_TOPLAM")));
                // Total discount is the document discount plus the line discounts, for example
                // 5.00 + 2.50 = 7.50.
                BigDecimal iskontoToplam = belgeToplamIskonto.add(satirIskontoToplam);

                String iskontoOran = "";

                // The rate suffix is added only when FIS_ISKONTO_ORAN is non-blank and not exactly
                // the string "0". For example, "10" becomes "(%10)".
                if (cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("FIS_ISKONTO_ORAN")).trim().length() > 0)
                    if (!cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("FIS_ISKONTO_ORAN")).equals("0"))
                        iskontoOran = "(%" + cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("FIS_ISKONTO_ORAN")).trim() + ")";

                altToplamlarList.addAll(komut.preparePrintCommand(props, "satirIskontoToplamYazi", "Satır iskonto:", false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "satirIskontoToplam", Genel.Formatla(satirIskontoToplam), false, true, satirNumarasiAltToplam));

                // Document-level discount and total discount lines follow the same iskontoVar
                // switch as the discount column. The line-discount total above is printed either
                // way.
                if(iskontoVar) {
                    altToplamlarList.addAll(komut.preparePrintCommand(props, "fisIskontotoplamYazi", "Belge iskonto:" + iskontoOran, false, true, satirNumarasiAltToplam));

                    altToplamlarList.addAll(komut.preparePrintCommand(props, "fisIskontotoplam", Genel.Formatla(belgeToplamIskonto), false, true, satirNumarasiAltToplam));

                    altToplamlarList.addAll(komut.preparePrintCommand(props, "iskontotoplamYazi", context.getString(R.string.toplamIskonto) + ":", false, true, satirNumarasiAltToplam));

                    altToplamlarList.addAll(komut.preparePrintCommand(props, "DiscountTotal", Genel.Formatla(iskontoToplam), false, true, satirNumarasiAltToplam));
                }


                altToplamlarList.addAll(komut.preparePrintCommand(props, "kdvToplamYazi", context.getString(R.string.kdv) + ":", false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "TaxTotal", Genel.Formatla(new BigDecimal(cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("KDV_TOPLAM")))), false, true, satirNumarasiAltToplam));


                BigDecimal yuvarlama = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("YUVARLAMA")));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "yuvarlamaYazisi", "Yuvarlama:", false, true, satirNumarasiAltToplam));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "yuvarlama", Genel.Formatla(yuvarlama), false, true, satirNumarasiAltToplam));


                BigDecimal borsaOran = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("BORSA_ORAN")));
                BigDecimal borsaTutar = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("BORSA_TUTAR")));
                // The rate goes through BigDecimal.valueOf(double), so a rate of 2 prints as
                // "Borsa(%2.0):". The stopaj, mera and SGK labels below follow the same pattern.
                altToplamlarList.addAll(komut.preparePrintCommand(props, "borsaYazisi", "Borsa(%" + borsaOran + "):", false, true, satirNumarasiAltToplam));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "borsa", Genel.Formatla(borsaTutar), false, true, satirNumarasiAltToplam));


                BigDecimal stopajOran = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("STOPAJ_ORAN")));
                BigDecimal stopajTutar = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("STOPAJ_TUTAR")));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "stopajYazisi", "Stopaj(%" + stopajOran + "):", false, true, satirNumarasiAltToplam));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "stopaj", Genel.Formatla(stopajTutar), false, true, satirNumarasiAltToplam));


                BigDecimal meraOran = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("MERA_ORAN")));
                BigDecimal meraTutar = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("MERA_TUTAR")));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "meraYazisi", "Mera(%" + meraOran + "):", false, true, satirNumarasiAltToplam));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "mera", Genel.Formatla(meraTutar), false, true, satirNumarasiAltToplam));


                BigDecimal bagkurOran = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("BAGKUR_ORAN")));
                BigDecimal bagkurTutar = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("BAGKUR_TUTAR")));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "sgkYazisi", "SGK(%" + bagkurOran + "):", false, true, satirNumarasiAltToplam));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "sgk", Genel.Formatla(bagkurTutar), false, true, satirNumarasiAltToplam));

                String geneltoplam = context.getString(R.string.genelToplam) + ":";

                // Setting 51 only changes the label. The value printed next is still GENELTOPLAM.
                if (SqliteData.isFind(db, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=51 AND DEGER=1"))
                    geneltoplam = context.getString(R.string.belgeToplami) + ":";

                altToplamlarList.addAll(komut.preparePrintCommand(props, "genelToplamYazi", geneltoplam, false, true, satirNumarasiAltToplam));

                BigDecimal genelToplam = BigDecimal.valueOf(cursorFisGenelBilgi.getDouble(cursorFisGenelBilgi.getColumnIndex("GENELTOPLAM")));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "GrandTotal", Genel.Formatla(genelToplam), false, true, satirNumarasiAltToplam));

                SayiyiYaziyaCevir sayiyiYaziyaCevir = new SayiyiYaziyaCevir();
                // Any "," characters are removed from the formatted grand total before it is
                // spelled out, with DOVIZ_AD as the currency name and "KURUŞ" for the fraction.
                altToplamlarList.addAll(komut.preparePrintCommand(props, "GrandTotalAsText", "YALNIZ : " + sayiyiYaziyaCevir.sayiyiYaziyaCevir(Genel.Formatla(genelToplam).replace(",", ""),3, cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("DOVIZ_AD")), "KURUŞ", "#"), true, false, satirNumarasiAltToplam));

                //// matrah
                BigDecimal matrahToplam = Genel.SIFIR;

                SQLiteDatabase dtbMatrah = db.getDtb();

                String sorguMatrah = sorgu.getMatrahSorgu();

                cursorMatrah = dtbMatrah.rawQuery(sorguMatrah, null);

                StringBuilder matrahString = new StringBuilder("Matrah :");

                if (cursorMatrah.getCount() > 0) {

                    while (cursorMatrah.moveToNext()) {

                        // Single-character values in the first column get two spaces before the
                        // colon and longer ones get one, so "8  :" and "18 :" line up.
                        String noktaGirinti = "  :";

                        if (cursorMatrah.getString(0).length() > 1)
                            noktaGirinti = " :";

                        //matrah %(kdvOran) : Matrah Tutarı : kdvTutarı
                        matrahString.append("\n");
                        matrahString.append(cursorMatrah.getString(0));
                        matrahString.append(noktaGirinti);
                        matrahString.append(Genel.Formatla(BigDecimal.valueOf(cursorMatrah.getDouble(1))));
                        matrahString.append(",Kdv Tutarı : ");
                        matrahString.append(Genel.Formatla(BigDecimal.valueOf(cursorMatrah.getDouble(2))));

                        // Sums column 1 of every tax base row. This sum is printed below as both
                        // the "ItemsTotal2" and "ItemsTotalIskotosuz" subtotals.
                        matrahToplam = matrahToplam.add(BigDecimal.valueOf(cursorMatrah.getDouble(1)));
                    }
                }

                Enums.closeCursor(cursorMatrah);

                // The text contains "\n" between rates and is passed as a single entry.
                altToplamlarList.addAll(komut.preparePrintCommand(props, "matrah", matrahString.toString(), true, false, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "aratoplamYazi2", "Ara toplam:", false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "ItemsTotal2", Genel.Formatla(matrahToplam), false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "aratoplamYaziIskontosuz", "Ara toplam:", false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "ItemsTotalIskotosuz", Genel.Formatla(matrahToplam), false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "TAPDK", "TAPDK : " + cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("TAPDK")), false, false, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "aciklama", cursorFisGenelBilgi.getString(cursorFisGenelBilgi.getColumnIndex("ACIKLAMA")), true, false, satirNumarasiAltToplam));

                long cariId = cursorFisGenelBilgi.getLong(cursorFisGenelBilgi.getColumnIndex("CARI_ID"));

                BigDecimal ilkOdemeTutari;

                // The paid amount is always printed as a positive number because of abs(). In
                // design preview a fixed literal amount is used instead of querying the balance.
                if (!Genel.belgeDizayndaOnizleme)
                    ilkOdemeTutari = Genel.FiseBagliZaldenixBakiyesi(db, cariId, cursorFisGenelBilgi.getLong(cursorFisGenelBilgi.getColumnIndex("ID"))).abs();
                else
                    ilkOdemeTutari = new BigDecimal("221.999998288");

                String ilkOdemeTutariString = Genel.Formatla(ilkOdemeTutari);

                altToplamlarList.addAll(komut.preparePrintCommand(props, "odenenTutarYazisi", context.getString(R.string.odenenTutar) + " :", false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "odenenTutar", ilkOdemeTutariString, false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "oncekiBakiyeYazisi", context.getString(R.string.oncekiBakiye), false, true, satirNumarasiAltToplam));
                altToplamlarList.addAll(komut.preparePrintCommand(props, "sonBakiyeYazisi", context.getString(R.string.sonBakiye), false, true, satirNumarasiAltToplam));

                // Queried with the full FIS_TARIHI string, the same value whose parts were printed
                // in the header.
                StringBigDecimal tempOncekiBakiye = sorgu.getCariBakiye(db, cariId, date);

                altToplamlarList.addAll(komut.preparePrintCommand(props, "oncekiBakiye", Genel.Formatla(tempOncekiBakiye.getDecimalDeger()), false, true, satirNumarasiAltToplam));

                // For example, with a previous balance of 100, a total of 40 and 10 paid, types 1
                // and 4 give 100 − 40 + 10 = 70. Every other type gives 100 + 40 − 10 = 130.
                if (fisTuru == 1 || fisTuru == 4)
                    altToplamlarList.addAll(komut.preparePrintCommand(props, "sonBakiye", Genel.Formatla(tempOncekiBakiye.getDecimalDeger().subtract(genelToplam).add(ilkOdemeTutari)), false, true, satirNumarasiAltToplam));
                else
                    altToplamlarList.addAll(komut.preparePrintCommand(props, "sonBakiye", Genel.Formatla(tempOncekiBakiye.getDecimalDeger().add(genelToplam).subtract(ilkOdemeTutari)), false, true, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "sabitYazi", ekranYazisi, true, false, satirNumarasiAltToplam));

                String miktarYazisi = "";

                // Quantities are appended with BigDecimal's own toString, not Genel.Formatla, one
                // "unit : quantity" line per distinct unit.
                for (int i = 0; i < tumMiktarList.size(); i++)
                    miktarYazisi += tumMiktarList.get(i).getAd() + " : " + tumMiktarList.get(i).getMiktar() + "\n";

                altToplamlarList.addAll(komut.preparePrintCommand(props, "miktarFis", miktarYazisi, true, false, satirNumarasiAltToplam));

                altToplamlarList.addAll(komut.preparePrintCommand(props, "irsaliyeNo", "İrsaliye No : " + sorgu.getIrsaliyeNo(db), true, false, satirNumarasiAltToplam));

                // Closed here because no more header columns are read. The finally block closes it
                // again on every path.
                Enums.closeCursor(cursorFisGenelBilgi);

                ArrayList<String> tumSatirList = new ArrayList<>();

                // The header block is inserted before the first product entry and again after each
                // "@STARTNEW". When there are no product entries, no header is emitted and only
                // the totals follow.
                boolean satirAyni = false;
                for (int i = 0; i < urunSatirList.size(); i++) {

                    if (!satirAyni) {
                        tumSatirList.addAll(baslikList);
                        satirAyni = true;
                    }

                    String satir = urunSatirList.get(i);

                    tumSatirList.add(satir);

                    if(satir.equals("@STARTNEW"))
                        satirAyni = false;
                }

                // Totals come after the last page's products, so they share the last page's grid.
                tumSatirList.addAll(altToplamlarList);
                sutunluSatirsList = new ArrayList<>();

                StringBuffer sbSonuc = new StringBuffer();
                for(int i = 0; i<tumSatirList.size(); i++)
                {
                    String[] strs;
                    String sutunSatiri;
                    int sutunNo;

                    String satir = tumSatirList.get(i);

                    // A marker writes out the grid built so far, one row per "\r", then three "\n"
                    // to separate the pages, and starts an empty grid for the next page.
                    if(satir.equals("@STARTNEW"))
                    {
                        for(int p=0;p<sutunluSatirsList.size();p++)
                        {
                            sbSonuc.append(sutunluSatirsList.get(p));
                            sbSonuc.append("\r");
                        }

                        sbSonuc.append("\n");
                        sbSonuc.append("\n");
                        sbSonuc.append("\n");

                        sutunluSatirsList.clear();
                    }
                    else
                    {
                        // Each entry is "row é start column é … é text". The first part is a
                        // 1-based row, the second a 1-based start column, and the last part is the
                        // text to place.
                        strs = satir.split("é");
                        sutunNo = Integer.parseInt(strs[0]) - 1;
                        sutunSatiri = strs[strs.length - 1];

                        int hesaplanacakSutun = (sutunluSatirsList.size()-0);

                        // The grid grows until the target row exists. Each new row is a blank line
                        // of sayfaGenisligi characters from leftJustify, so row 5 on a 2-row grid
                        // adds 3 rows.
                        if(hesaplanacakSutun <= sutunNo){
                            int eklenecek = sutunNo + 1;

                            for(int j=hesaplanacakSutun;j<eklenecek;j++)
                                sutunluSatirsList.add(komut.leftJustify("", sayfaGenisligi, ' '));
                        }

                        String baslangictanOncekiSiyahKisim = sutunluSatirsList.get(sutunNo);

                        int baslangic = Integer.parseInt(strs[1]) - 1;
                        // Overlays the text onto the row starting at that column. For example,
                        // "ABC" at column 5 replaces characters 4-6. The text must fit inside the
                        // existing row, because substring fails past its end.
                        String yeniSatir = baslangictanOncekiSiyahKisim.substring(0, baslangic) + sutunSatiri + baslangictanOncekiSiyahKisim.substring(baslangic + sutunSatiri.length());

                        sutunluSatirsList.set(sutunNo,yeniSatir);
                    }
                }

                // flush the last page and leave the configured blank lines after it
                if (sutunluSatirsList.size() > 0) {
                    for(int p=0;p<sutunluSatirsList.size();p++)
                    {
                        sbSonuc.append(sutunluSatirsList.get(p));
                        sbSonuc.append("\r");
                    }

                    for(int p=0;p<bosBirakilacakSayisi;p++)
                        sbSonuc.append("\r");

                    sutunluSatirsList.clear();
                }

                sonuc = sbSonuc.toString();

            }catch (Exception err){
                // Any failure, including a missing layout property or a bad number, clears the
                // result and rethrows only the message. The cause's stack trace is not passed on.
                sonuc = "";
                throw new Exception(err.getMessage());
            }

        }finally {
            // Runs after success, after the early return and after a failure, so all three cursors
            // and the connection are released on every path.
            Enums.closeCursor(cursorFisGenelBilgi, cursorDetay, cursorMatrah);
            db.disconnect();
        }

    }


}
