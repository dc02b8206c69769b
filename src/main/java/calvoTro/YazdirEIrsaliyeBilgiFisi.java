/*
 * Builds the plain-text print image of one slip titled "e-İrsaliye Bilgi Fişi" from the local
 * SQLite database and leaves it in the public field sonuc; all of the work happens in the
 * constructor. It reads the document header row, layout properties and several MOBIL_AYARLAR rows,
 * then turns each company, customer, item and footer field into an encoded entry through
 * YazdirBasePrinterCommand.preparePrintCommand. Item entries are split into pages once a row
 * budget derived from the properties is reached; each page gets blank padding and a "@STARTNEW"
 * marker, and the next page opens with a carried-forward total. Finally the entries are laid over
 * blank fixed-width lines, with the customer header repeated before each page's items, and the
 * connection and all cursors are released in finally.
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
import java.util.ArrayList;
import java.util.Properties;

/**
 * Single-use builder: constructing an instance runs the whole query and layout pass, and callers
 * then read the result from sonuc.
 */
public class YazdirEIrsaliyeBilgiFisi {
    /**
     * Target document length in rows, read from "belgeuzunlugu.Y". It stays 0 when that property
     * is missing or not a number, and 0 turns off both page breaking and end-of-page padding in
     * the item loop.
     */
    int belgeUzunlugu = 0;
    /**
     * Line width read from "sayfaGenislik.Y". Every rendered line starts as this many spaces, so
     * an entry whose column plus text length exceeds it makes the overlay substring throw.
     */
    int sayfaGenislik = 0;
    /**
     * The finished print text, with lines ended by "\r" and pages separated by "\n\n\n". It is set
     * to "" when the header query returns no rows, and also before an exception is rethrown.
     */
    public String sonuc;

    /**
     * Runs the whole build synchronously against the database. Any failure, including a missing
     * property or a non-numeric column, leaves sonuc empty and surfaces as a plain Exception that
     * carries only the original message. The context is used only to read string resources.
     */
    public YazdirEIrsaliyeBilgiFisi(Context context) throws Exception {

        // All cursors are declared before the try so that the finally block can close them,
        // whichever step fails.
        Cursor c = null, cQuery = null, cAyar = null, cList = null, CursorMatrah = null;
        Sqlite dao = new Sqlite();
        // The connection opened here is shared by every query and helper call below, and it is
        // closed only in finally.
        dao.connect();
        try {
            YazdirBaseSorgu sorgu = new YazdirBaseSorgu();
            // Header row of the document. Only its first row is read, and when there is none the
            // else branch leaves sonuc empty.
            cQuery = dao.getDtb().rawQuery(sorgu.getFisSorgu(), null);
            Properties properties;
            if (cQuery.getCount() != 0) {
                cQuery.moveToFirst();
                YazdirBasePrinterCommand basePrinterCommand = new YazdirBasePrinterCommand();
                // The properties hold the layout. Keys ending in ".Y" are parsed as integers
                // below, and those read without their own try block make the whole build fail if
                // they are missing or not numeric.
                properties = basePrinterCommand.setProperties(dao, 13);

                c = dao.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27", null);
                c.moveToFirst();
                // Takes the third ';'-separated field of settings row 27; for example, "a;b;1"
                // gives "1". The row must exist and hold at least three fields, or this throws.
                // When the value equals "1", item paging is skipped and the footer offset is
                // forced to 0.
                String damgaY = c.getString(0).split(";")[2];
                Enums.closeCursor(c);
                // Free text from settings row 48, printed at the end of the footer as the
                // sabitYazi field.
                String ACIKLAMA = SqliteData.getString(dao, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=48");
                String GenelToplam = context.getString(R.string.genelToplam) + ":";
                BigDecimal GrandTotalBD = Genel.SIFIR;
                // When settings row 51 is set to 1, the grand-total caption switches from
                // genelToplam to belgeToplami.
                if (SqliteData.isFind(dao, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=51 AND DEGER=1")) {
                    GenelToplam = context.getString(R.string.belgeToplami) + ":";
                }
                int fisTuru = cQuery.getInt(cQuery.getColumnIndex("FIS_TURU"));
                long cariAdres = cQuery.getLong(cQuery.getColumnIndex("CARI_ADRES"));
                long gonderimAdres = cQuery.getLong(cQuery.getColumnIndex("GONDERIM_ADRESI"));
                long ID = cQuery.getLong(cQuery.getColumnIndex("ID"));
                String TAPDKno = cQuery.getString(cQuery.getColumnIndex("TAPDK"));
                long cari_id = cQuery.getLong(cQuery.getColumnIndex("CARI_ID"));
                String carivkn;
                // Prefers the tax number, falls back to the identity number, and otherwise uses
                // "". The blank tests use the trimmed value, but the untrimmed column text is what
                // gets kept.
                carivkn = (cQuery.getString(cQuery.getColumnIndex("VERGI_NUMARASI")).trim().isEmpty() ? (cQuery.getString(cQuery.getColumnIndex("KIMLIK_NO")).trim().isEmpty() ? "" : cQuery.getString(cQuery.getColumnIndex("KIMLIK_NO"))) : cQuery.getString(cQuery.getColumnIndex("VERGI_NUMARASI")));

                // dates are stored as "yyyy-MM-dd HH:mm..."
                String fisTarihi = cQuery.getString(cQuery.getColumnIndex("FIS_TARIHI"));
                // Reorders the first ten characters into day/month/year, so "yyyy-MM-dd HH:mm"
                // becomes "dd/MM/yyyy" here and "HH:mm" on the next line. A value shorter than 11
                // characters makes substring throw.
                String faturaDate = fisTarihi.substring(8, 10) + "/" + fisTarihi.substring(5, 7) + "/" + fisTarihi.substring(0, 4);
                String faturaTime = fisTarihi.substring(11);

                String sevkTarihi = cQuery.getString(cQuery.getColumnIndex("SEVK_TARIHI"));
                String SevkDate = sevkTarihi.substring(8, 10) + "/" + sevkTarihi.substring(5, 7) + "/" + sevkTarihi.substring(0, 4);
                String SevkTime = sevkTarihi.substring(11);

                ArrayList<String> customerBilgis = new ArrayList<String>();
                ArrayList<String> itemBilgis = new ArrayList<String>();

                // Read without a fallback, so a missing or non-numeric width aborts the build
                // through the outer catch.
                sayfaGenislik = Integer.parseInt(properties.getProperty("sayfaGenislik.Y"));

                int startRow = 0;
                // fisBaslik.Y only decides whether column headings go on row 1. A bad value is
                // logged and leaves startRow at 0, which means no heading row.
                try {
                    startRow = Integer.parseInt(properties.getProperty("fisBaslik.Y"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                int satirSonuBosluk = 0;

                // Extra rows added to the used-row count before the footer offset is computed. It
                // defaults to 0 on a bad value.
                try {
                    satirSonuBosluk = Integer.parseInt(properties.getProperty("satirSonuBoslukSayisi.Y"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                try {
                    belgeUzunlugu = Integer.parseInt(properties.getProperty("belgeuzunlugu.Y"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // T is the number of blank rows padded at each page break, and also the number of
                // trailing "\r" characters written after the last page. It has no fallback, so a
                // bad value aborts the build.
                int T = Integer.parseInt(properties.getProperty("bosBirakilacakSatisSayisi.Y"));
                // Z is the row gap between the item description field and the totals field; for
                // example, ItemDescription.Y 10 and ItemsTotal.Y 40 give 30. When settings row 22
                // is 1, the gap is measured to GrandTotal.Y instead. Z - T is the item-row budget
                // per page.
                int Z = Integer.parseInt(properties.getProperty("ItemsTotal.Y")) - Integer.parseInt(properties.getProperty("ItemDescription.Y"));

                if (SqliteData.isFind(dao, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=22")) {
                    Z = Integer.parseInt(properties.getProperty("GrandTotal.Y")) - Integer.parseInt(properties.getProperty("ItemDescription.Y"));
                }

                // Discount cells are shown by default. They are hidden only when settings row 89
                // is 1, design preview is off, and the document's line discounts sum to zero. This
                // flag gates the discount heading, each item's discount cell and the
                // document/total discount footer lines, but not the line-discount total.
                boolean hasDiscount = true;

                if (SqliteData.isFind(dao, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=89")) {
                    if (!Genel.belgeDizayndaOnizleme) {
                        // The key is concatenated into the SQL. compareTo ignores scale, so a sum
                        // of 0.00 also counts as no discount.
                        hasDiscount = SqliteData.getBigDecimal(dao, "SELECT SUM(ISKONTO) AS ISKONTO FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key).compareTo(BigDecimal.ZERO) != 0;
                    }
                }

                int urunSatirSayac = 0;
                // Company header entries all use row counter 0. Each call's entries are appended
                // in order, and where two fields overlap on the page, the one added later
                // overwrites the earlier one during the overlay.
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "BilgiFisiBaslik", "e-İrsaliye Bilgi Fişi", true, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "FirmaAdi", Genel.firmaSabitleri.getFirmaAdi(), true, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaAdresi", Genel.firmaSabitleri.getFirmaAdresi() + " " + Genel.firmaSabitleri.getFirmaIlIlce(), true, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaVergiDairesi", Genel.firmaSabitleri.getFirmaVergiDairesi(), false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaVergiNumarasi", Genel.firmaSabitleri.getFirmaVergiNumarasi(), false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaTelefonYazisi", "Tel:", false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaTelefon", Genel.firmaSabitleri.getFirmaTelefon(), false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaFaxYazisi", "Fax:", false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaFax", Genel.firmaSabitleri.getFirmaFax(), false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaWeb", Genel.firmaSabitleri.getFirmaWebAdresi(), false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaMersisNoYazisi", "Mersis:", false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaMersisNo", Genel.firmaSabitleri.getFirmaMersisNo(), false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaTicaretSicilNoYazisi", "Tic.Sicil:", false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "firmaTicaretSicilNo", Genel.firmaSabitleri.getFirmaTicaretSicilNo(), false, false, urunSatirSayac));

                // Customer fields come from the header row. The address text joins the getAdres
                // result with the province/district string looked up from ILILCE.
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "CustomerCode", cQuery.getString(cQuery.getColumnIndex("AD")), true, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "CustomerAddress", sorgu.getAdres(dao, cQuery) + " " + sorgu.getIlIlceString(dao, cQuery.getString(cQuery.getColumnIndex("ILILCE"))), true, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "CustomerTaxOffice", cQuery.getString(cQuery.getColumnIndex("VERGI_DAIRESI")), false, false, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "CustomerTaxNo", carivkn, false, false, urunSatirSayac));


                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "InvoiceDateYazisi", "İrs.Tarihi:", false, true, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "Date", faturaDate, false, true, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "Time", faturaTime, false, true, urunSatirSayac));

                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "SevkTarihiYazisi", "Sevk Tarihi:", false, true, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "DateSevk", SevkDate, false, true, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "TimeSevk", SevkTime, false, true, urunSatirSayac));
                customerBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "InvoiceNumber", cQuery.getString(cQuery.getColumnIndex("BELGENO")), false, true, urunSatirSayac));

                // number of lines used on the current page
                int sayfaSatirSayac;
                // With startRow 1, a heading entry is written for each item field at row counter 1
                // and both counters start at 1, so the first item lands on row 2. Otherwise the
                // first item uses row 1.
                if (startRow == 1) {
                    sayfaSatirSayac = 1;
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemCode", "Kod", false, false, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemBarcode", "Barkod", false, false, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "barkodAd", "Barkod Adı", false, false, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemDescription", "Ad", false, false, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemTaxRate", "Kdv", false, false, 1));
                    if (hasDiscount) {
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "itemIskonto", "İsk", false, false, 1));
                    }
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemQuantity", "Miktar", false, true, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "kab", "Kab", false, true, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemUnit", "Brm", false, false, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "bedelsizMiktar", "Bedelsiz", false, false, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemUnitPrice", "Fiyat", false, true, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemTotalPrice", "Tutar", false, true, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "dahilFiyat", "D.Fiyat", false, true, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "dovizCinsi", "Döviz Cinsi", false, true, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "dahilTutar", "D.Tutar", false, true, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "koliBarkodu", "K.Barkod", false, false, 1));
                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "koliCarpani", "K.Çarpan", false, false, 1));
                    urunSatirSayac = 1;
                } else {
                    sayfaSatirSayac = 0;
                    urunSatirSayac = 0;
                }

                // NakliYekun carries the sum of item totals so far into the first row of each
                // following page. GrandTotalBD accumulates the same sum, but it is replaced by the
                // stored GENELTOPLAM before it is printed.
                BigDecimal NakliYekun = Genel.SIFIR;
                // Per-unit quantity totals, kept in first-seen order and printed as the miktarFis
                // footer field.
                ArrayList<MiktarFis> miktarFiss = new ArrayList<MiktarFis>();
                cList = dao.getDtb().rawQuery(sorgu.getFisDetaySorgu(dao), null);
                if (cList.getCount() > 0) {
                    boolean yeniSayfa = false;
                    // Each detail row becomes one item. moveToNext from the cursor's initial
                    // position visits the first row, so no row is skipped.
                    while (cList.moveToNext()) {
                        // After a page break, the carried-forward total of all earlier items
                        // becomes the first row of the new page.
                        if (yeniSayfa) {
                            urunSatirSayac++;
                            itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "nakliyekun", "Nakli Yekün : " + Genel.Formatla(NakliYekun), false, true, urunSatirSayac));
                            yeniSayfa = false;
                        }
                        // urunSatirList is cleared so that, after this item's calls, it reflects
                        // only this item. Its size minus one is added below as the extra rows this
                        // item occupies.
                        basePrinterCommand.urunSatirList.clear();
                        urunSatirSayac++;
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemDescription", cList.getString(cList.getColumnIndex("AD")), false, false, urunSatirSayac));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemCode", cList.getString(cList.getColumnIndex("KOD")), false, false, urunSatirSayac));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemBarcode", cList.getString(cList.getColumnIndex("BARKOD")), false, false, urunSatirSayac));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "barkodAd", cList.getString(cList.getColumnIndex("BARKODAD")), false, false, urunSatirSayac));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemTaxRate", "%" + cList.getString(cList.getColumnIndex("KDV_TOPTAN")), false, true, urunSatirSayac));
                        if (hasDiscount) {
                            itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "itemIskonto", "%" + cList.getString(cList.getColumnIndex("ISKONTO")), false, true, urunSatirSayac));
                        }
                        // MIKTAR_FIS, KAB, FIYAT, TUTAR, DAHIL_FIYAT and CARPAN must be non-null
                        // numeric strings, because new BigDecimal throws otherwise and aborts the
                        // build.
                        BigDecimal miktar = new BigDecimal(cList.getString(cList.getColumnIndex("MIKTAR_FIS")));
                        BigDecimal Koli = new BigDecimal(cList.getString(cList.getColumnIndex("KAB")));
                        String miktarFormat = Genel.Formatla(miktar);
                        int miktarSayi = miktar.intValue();

                        // Whole quantities print without decimals: 5.000 has intValue 5 and
                        // compares equal to 5, so "5" is printed. 2.5 does not compare equal, so
                        // the Formatla text is kept.
                        miktarFormat = ((new BigDecimal(miktarSayi)).compareTo(miktar)) == 0 ? String.valueOf(miktarSayi) : miktarFormat;
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemQuantity", miktarFormat, false, true, urunSatirSayac));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "kab", Genel.Formatla(Koli), false, true, urunSatirSayac));


                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemUnit", cList.getString(cList.getColumnIndex("STOK_BIRIM")), false, false, urunSatirSayac));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "bedelsizMiktar", cList.getString(cList.getColumnIndex("MIKTAR_BEDELSIZ")), false, false, urunSatirSayac));

                        BigDecimal BirimFiyat = new BigDecimal(cList.getString(cList.getColumnIndex("FIYAT")));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemUnitPrice", Genel.Formatla(BirimFiyat), false, true, urunSatirSayac));
                        BigDecimal tutar = new BigDecimal(cList.getString(cList.getColumnIndex("TUTAR")));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemTotalPrice", Genel.Formatla(tutar), false, true, urunSatirSayac));

                        BigDecimal DahilFiyat = new BigDecimal(cList.getString(cList.getColumnIndex("DAHIL_FIYAT")));
                        // The VAT-included line total is computed here as quantity times
                        // DAHIL_FIYAT rather than read from the row; for example, 3 × 11.80 =
                        // 35.40.
                        BigDecimal DahilTutar = miktar.multiply(DahilFiyat);
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "dahilFiyat", Genel.Formatla(DahilFiyat), false, true, urunSatirSayac));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "dahilTutar", Genel.Formatla(DahilTutar), false, true, urunSatirSayac));
                        // Printed under koliBarkodu, this value is quantity times CARPAN; for
                        // example, 4 × 12 = 48.
                        BigDecimal koliBarkodu = miktar.multiply(new BigDecimal(cList.getString(cList.getColumnIndex("CARPAN"))));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "koliBarkodu", Genel.Formatla(koliBarkodu), false, true, urunSatirSayac));
                        itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "koliCarpani", cList.getString(cList.getColumnIndex("CARPAN")), false, true, urunSatirSayac));


                        // Both sums include this item before the page-break check, so an item that
                        // triggers a break is already counted in the carried-forward total shown
                        // on the next page.
                        GrandTotalBD = GrandTotalBD.add(tutar);
                        NakliYekun = NakliYekun.add(tutar);

                        // quantity totals per unit
                        String para_birimi_ = cList.getString(cList.getColumnIndex("STOK_BIRIM"));
                        boolean varmi = false;
                        // Linear search by the STOK_BIRIM text. The first exact, case-sensitive
                        // match gets this quantity added; otherwise a new unit entry is appended.
                        for (int i = 0; i < miktarFiss.size(); i++) {
                            if (para_birimi_.equals(miktarFiss.get(i).getAd())) {
                                miktarFiss.get(i).setMiktar(miktarFiss.get(i).getMiktar().add(miktar));
                                varmi = true;
                                break;
                            }
                        }
                        if (!varmi) {
                            miktarFiss.add(new MiktarFis(para_birimi_, miktar));
                        }
                        // Item rows allowed per page: Z minus the T blank rows reserved at the
                        // break.
                        int miktarIntegerItem = (Z - T);
                        // Rows used so far, including this item's extra rows. For example, with a
                        // budget of 20, urunSatirSayac 19 and urunSatirList size 3 give 21, which
                        // triggers a break.
                        int doluSatir = urunSatirSayac + Math.max(basePrinterCommand.urunSatirList.size() - 1, 0);
                        // page is full: pad the remaining rows and start a new page
                        if (belgeUzunlugu != 0 && doluSatir >= miktarIntegerItem && !damgaY.equals("1")) {
                            // This item's entries are already in itemBilgis, so it stays on the
                            // finishing page; padding continues from the row after it.
                            urunSatirSayac = doluSatir;
                            for (int t = 0; t < T; t++) {
                                urunSatirSayac++;
                                itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemDescription", "", false, false, urunSatirSayac));
                            }
                            // Adds further blank rows up to belgeUzunlugu; for example,
                            // belgeUzunlugu 40 and doluSatir 21 add 19 rows after the T blanks.
                            // Nothing is added when doluSatir already reaches that length.
                            if (belgeUzunlugu > 0 && belgeUzunlugu > doluSatir) {
                                for (int j = 0; j < belgeUzunlugu - doluSatir; j++) {
                                    urunSatirSayac++;
                                    itemBilgis.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemDescription", "", false, false, urunSatirSayac));
                                }
                            }

                            // The marker splits pages in two places: where the customer header is
                            // re-inserted and where lines are flushed during rendering. yeniSayfa
                            // makes the next item first emit the carried-forward row; if this was
                            // the last item, no such row appears.
                            itemBilgis.add("@STARTNEW");
                            sayfaSatirSayac = 0;
                            urunSatirSayac = 0;
                            yeniSayfa = true;
                            // Skipping the increments below is needed, because the counters were
                            // just reset for the new page.
                            continue;
                        }
                        // Counts this item's row on the page, plus any extra rows it took, so that
                        // both counters point at the next free row.
                        sayfaSatirSayac++;
                        if (basePrinterCommand.urunSatirList.size() > 1) {
                            urunSatirSayac += basePrinterCommand.urunSatirList.size() - 1;
                            sayfaSatirSayac += basePrinterCommand.urunSatirList.size() - 1;
                        }
                    }
                }
                Enums.closeCursor(cList);
                // Rows used on the last page plus the configured trailing gap; this value feeds
                // the footer offset.
                int kullanilanSatir = sayfaSatirSayac + satirSonuBosluk;

                SayiyiYaziyaCevir cnv = new SayiyiYaziyaCevir();
                // GENELTOPLAM is formatted, stripped of commas, and converted to words with
                // DOVIZ_AD and "KURUŞ" passed along. The result is prefixed with "YALNIZ : ".
                String sayca = "YALNIZ : " + cnv.sayiyiYaziyaCevir(Genel.Formatla(new BigDecimal(cQuery.getString(cQuery.getColumnIndex("GENELTOPLAM")))).replace(",", ""), 3, cQuery.getString(cQuery.getColumnIndex("DOVIZ_AD")), "KURUŞ", "#");
                ArrayList<String> footerList = new ArrayList<String>();
                // row offset of the footer fields
                int emptyLine = (Z - kullanilanSatir - 2) * -1;
                if (damgaY.equals("1")) {
                    emptyLine = 0;
                }


                boolean DizayndaGoster = Genel.belgeDizayndaOnizleme;

                // A separate shipping address is printed only when design preview is off, its id
                // differs from the customer address id and is positive, and it resolves to
                // non-blank text.
                if (!DizayndaGoster) {
                    if (cariAdres != gonderimAdres) {
                        if (gonderimAdres > 0) {

                            String s = sorgu.getGonderimAdresi(dao, gonderimAdres);
                            if (!s.trim().isEmpty())
                                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sevkAdresi", s, true, false, emptyLine));
                        }
                    }
                }

                // These totals come from the stored header columns, not from the sums gathered in
                // the item loop.
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "aratoplamYazi", context.getString(R.string.belgeToplami) + ":", false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemsTotal", Genel.Formatla(new BigDecimal(cQuery.getString(cQuery.getColumnIndex("SATIR_TOPLAM")))), false, true, emptyLine));


                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "aratoplamYaziIskontosuz", context.getString(R.string.belgeToplami) + ":", false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemsTotalIskotosuz", Genel.Formatla(new BigDecimal(cQuery.getString(cQuery.getColumnIndex("SATIR_TOPLAM")))), false, true, emptyLine));

                // The total discount is the document discount plus the line-discount total; for
                // example, 5.00 + 2.50 = 7.50.
                BigDecimal fisIskontoPrice = new BigDecimal(cQuery.getString(cQuery.getColumnIndex("FIS_ISKONTO_TOPLAM")));
                BigDecimal satirisklontoToplam = new BigDecimal(cQuery.getString(cQuery.getColumnIndex("SATIR_ISKONTO_TOPLAM")));
                BigDecimal iskontoPrice = (fisIskontoPrice.add(satirisklontoToplam));
                String farkiskontoOran = "";
                int jsu = cQuery.getString(cQuery.getColumnIndex("FIS_ISKONTO_ORAN")).trim().length();

                // Shows the document discount rate as "(%10)" for a value of "10". A blank value
                // or exactly "0" gives an empty suffix.
                farkiskontoOran = ((jsu) > 0) ? (!cQuery.getString(cQuery.getColumnIndex("FIS_ISKONTO_ORAN")).equals("0") ? ("(%" + cQuery.getString(cQuery.getColumnIndex("FIS_ISKONTO_ORAN")).trim() + ")") : ("")) : ("");

                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "TAPDK", "TAPDK : " + TAPDKno, false, true, emptyLine));

                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "satirIskontoToplamYazi", "Satır iskonto:", false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "satirIskontoToplam", Genel.Formatla(satirisklontoToplam), false, true, emptyLine));

                if (hasDiscount) {
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "fisIskontotoplamYazi", "Belge iskonto:" + farkiskontoOran, false, true, emptyLine));
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "fisIskontotoplam", Genel.Formatla(fisIskontoPrice), false, true, emptyLine));

                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "iskontotoplamYazi", context.getString(R.string.toplamIskonto) + ":", false, true, emptyLine));
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "DiscountTotal", Genel.Formatla(iskontoPrice), false, true, emptyLine));
                }
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "kdvToplamYazi", context.getString(R.string.kdv) + ":", false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "TaxTotal", Genel.Formatla(new BigDecimal(cQuery.getString(cQuery.getColumnIndex("KDV_TOPLAM")))), false, true, emptyLine));

                BigDecimal yuvarlama = new BigDecimal(cQuery.getString(cQuery.getColumnIndex("YUVARLAMA")));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "yuvarlamaYazisi", "Yuvarlama:", false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "yuvarlama", Genel.Formatla(yuvarlama), false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "genelToplamYazi", GenelToplam, false, true, emptyLine));
                // The GrandTotal field and the balance below both use the stored GENELTOPLAM from
                // the header row.
                GrandTotalBD = new BigDecimal(cQuery.getString(cQuery.getColumnIndex("GENELTOPLAM")));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "GrandTotal", Genel.Formatla(GrandTotalBD), false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "GrandTotalAsText", sayca, true, false, emptyLine));

                BigDecimal KdvTum = Genel.SIFIR;
                SQLiteDatabase dtb1;
                dtb1 = dao.getDtb();

                // Each row supplies a label in column 0, a base amount in column 1 and a VAT
                // amount in column 2. Each row is appended as one line under "Matrah :".
                CursorMatrah = dtb1.rawQuery(sorgu.getMatrahSorgu(), null);

                StringBuilder matrah = new StringBuilder("Matrah :");
                int RowCount = CursorMatrah.getCount();
                if (RowCount > 0) {


                /* Matrah */
                    while (CursorMatrah.moveToNext()) {
                        String Sayi = "  :";
                        // Pads one-character labels with an extra space so the colons line up: "8"
                        // gives "8  :" and "18" gives "18 :".
                        if (CursorMatrah.getString(0).length() > 1) {
                            Sayi = " :";
                        }
                        matrah.append("\n").append(CursorMatrah.getString(0)).append(Sayi).append(Genel.Formatla(new BigDecimal(CursorMatrah.getString(1)))).append(",Kdv Tutarı : ").append(Genel.Formatla(new BigDecimal(CursorMatrah.getString(2))));
                        // KdvTum sums column 1, the base amounts, and is printed as the
                        // ItemsTotal2 field beside "Ara toplam:".
                        KdvTum = KdvTum.add(new BigDecimal(CursorMatrah.getString(1)));
                    }
                }


                Enums.closeCursor(CursorMatrah);


                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "matrah", matrah.toString(), true, false, emptyLine));


                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "aratoplamYazi2", "Ara toplam:", false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemsTotal2", Genel.Formatla(KdvTum), false, true, emptyLine));


                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "aratoplamYaziIskontosuz", context.getString(R.string.belgeToplami) + ":", false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "ItemsTotalIskotosuz", Genel.Formatla(new BigDecimal(cQuery.getString(cQuery.getColumnIndex("SATIR_TOPLAM")))), false, true, emptyLine));

                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "aciklama", cQuery.getString(cQuery.getColumnIndex("ACIKLAMA")), true, false, emptyLine));


                // When Genel.belgeDizayndaOnizleme is set, a fixed sample amount is used instead
                // of the lookup. Otherwise the absolute value of FiseBagliZaldenixBakiyesi is
                // taken, so the paid amount is never negative.
                BigDecimal zaldenix = Genel.SIFIR;
                if(Genel.belgeDizayndaOnizleme){
                    zaldenix = new BigDecimal("221.999998288");
                }else{
                    zaldenix = Genel.FiseBagliZaldenixBakiyesi(dao, cari_id, ID).abs();
                }
                String odenenTutar = Genel.Formatla(zaldenix);

                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "odenenTutarYazisi", context.getString(R.string.odenenTutar) + " :", false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "odenenTutar", odenenTutar, false, true, emptyLine));

                // Gets the customer's previous balance, passing the document's own timestamp
                // fisTarihi to the query.
                StringBigDecimal cari = sorgu.getCariBakiye(dao, cari_id, fisTarihi);
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "oncekiBakiyeYazisi", context.getString(R.string.oncekiBakiye), false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sonBakiyeYazisi", context.getString(R.string.sonBakiye), false, true, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "oncekiBakiye", Genel.Formatla(cari.getDecimalDeger()), false, true, emptyLine));

                // For most document types the new balance is previous + total - paid; for
                // ALIS_IRSALIYESI and SATISTAN_IADE_IRSALIYESI the signs flip. For example,
                // previous 100, total 50 and paid 20 give 130 or 30.
                if (fisTuru != MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() && fisTuru != MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()) {
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sonBakiye", Genel.Formatla(cari.getDecimalDeger().add(GrandTotalBD).subtract(zaldenix)), false, true, emptyLine));
                } else {
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sonBakiye", Genel.Formatla(cari.getDecimalDeger().subtract(GrandTotalBD).add(zaldenix)), false, true, emptyLine));
                }
                String kargoCari, kargoCariVKN;
                long kargoCariID;

                kargoCariID = cQuery.getLong(cQuery.getColumnIndex("KARGO_CARISI"));
                kargoCari = "";
                kargoCariVKN = "";
                // A cargo account id of 0 means none, and no query is run. Otherwise the CARI row
                // supplies the name and the tax number, falling back to the identity number when
                // the tax number is blank.
                if (kargoCariID != 0L) {
                    SQLiteDatabase db;
                    db = dao.getDtb();
                    cAyar = db.rawQuery("SELECT AD, VERGI_NUMARASI, KIMLIK_NO FROM CARI WHERE ID=" + kargoCariID, null);
                    if (cAyar.moveToNext()) {
                        kargoCari = cAyar.getString(cAyar.getColumnIndex("AD")).trim();

                        kargoCariVKN = cAyar.getString(cAyar.getColumnIndex("VERGI_NUMARASI")).trim();
                        if (kargoCariVKN.equals("")) {
                            kargoCariVKN = cAyar.getString(cAyar.getColumnIndex("KIMLIK_NO")).trim();
                        }
                    }
                    Enums.closeCursor(cAyar);
                }
                // Cargo lines appear only when a name was found and is non-blank after trimming.
                if (!kargoCari.equals("")) {
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "kargoCarisiYazisi", "Kargo carisi:", false, false, emptyLine));
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "kargoCarisi", kargoCari, false, false, emptyLine));
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "kargoCarisiVKNYazisi", "Kargo carisi VKN:", false, false, emptyLine));
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "kargoCarisiVKN", kargoCariVKN, false, false, emptyLine));
                }

                // The driver, driver id, vehicle plate and trailer plate lines each appear only
                // when their header column is non-blank. These columns must not be null, since
                // trim is called on them.
                String sofor = cQuery.getString(cQuery.getColumnIndex("SEVK_PERSONEL_AD"));
                if (!sofor.trim().isEmpty()) {
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sevkPersonelAdYazisi", "Şoför:", false, false, emptyLine));
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sevkPersonelAd", sofor, false, false, emptyLine));
                }
                String soforTc = cQuery.getString(cQuery.getColumnIndex("SEVK_PERSONEL_TCKN"));
                if (!soforTc.trim().isEmpty()) {
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sevkPersonelTcYazisi", "Şoför TC:", false, false, emptyLine));
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sevkPersonelTc", soforTc, false, false, emptyLine));
                }
                String sevkAracPlaka = cQuery.getString(cQuery.getColumnIndex("SEVK_ARAC_PLAKA"));
                if (!sevkAracPlaka.trim().isEmpty()) {
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sevkAracPlakaYazisi", "Araç plaka:", false, false, emptyLine));
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sevkAracPlaka", sevkAracPlaka, false, false, emptyLine));
                }
                String sevkAracDorsePlaka = cQuery.getString(cQuery.getColumnIndex("SEVK_DORSE_PLAKA"));
                if (!sevkAracDorsePlaka.trim().isEmpty()) {
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sevkAracDorsePlakaYazisi", "Dorse plaka:", false, false, emptyLine));
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sevkAracDorsePlaka", sevkAracDorsePlaka, false, false, emptyLine));
                }


                // The header cursor is not read after this point; the finally block also closes it
                // as part of its cleanup.
                Enums.closeCursor(cQuery);
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "sabitYazi", ACIKLAMA, true, false, emptyLine));

                StringBuilder footer = new StringBuilder();
                // Each unit line is "unit : quantity", with the quantity in BigDecimal.toString
                // form so its scale is kept; for example, "KG : 3.500".
                for (int i = 0; i < miktarFiss.size(); i++) {
                    footer.append(miktarFiss.get(i).getAd()).append(" : ").append(miktarFiss.get(i).getMiktar()).append("\n");
                }

                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "miktarFis", footer.toString(), true, false, emptyLine));
                footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "irsaliyeNo", "İrsaliye No : " + sorgu.getIrsaliyeNo(dao), true, false, emptyLine));

                // The return-document notice is added only when Genel.isIadeBelgesi accepts the
                // document type.
                if(Genel.isIadeBelgesi(fisTuru))
                    footerList.addAll(basePrinterCommand.preparePrintCommand(properties, "iadeBelgesiYazisi", context.getString(R.string.buBirIadeBelgesidir), false, false, emptyLine));

                boolean isFirst = true;
                ArrayList<String> subList = new ArrayList<String>();
                ArrayList<String> printList = new ArrayList<String>();


                // the customer header is repeated at the top of every page
                for (int i = 0; i < itemBilgis.size(); i++) {
                    // isFirst makes the header precede the first item entry and the entry right
                    // after each "@STARTNEW". The marker itself is copied through so that
                    // rendering knows where to break.
                    if (isFirst) {
                        printList.addAll(customerBilgis);
                        isFirst = false;
                    }
                    String desc = itemBilgis.get(i);
                    printList.add(desc);

                    if (desc.equals("@STARTNEW")) {
                        isFirst = true;
                    }
                }
                // Footer entries follow the last page's items without another header copy, so they
                // are drawn on the last page.
                printList.addAll(footerList);

                StringBuffer printWriter = new StringBuffer();
                // subList holds the current page as fixed-width lines. Entries are overlaid onto
                // it until a marker or the end of the list flushes it.
                for (int i = 0; i < printList.size(); i++) {
                    String selectedDesc = printList.get(i);

                    // Flushing writes each line followed by "\r" and ends the page with three
                    // "\n"; the loop then continues on a fresh page.
                    if (selectedDesc.equals("@STARTNEW")) {
                        for (int s = 0; s < subList.size(); s++) {

                            printWriter.append(subList.get(s));
                            printWriter.append("\r");
                        }
                        printWriter.append("\n\n\n");
                        subList.clear();
                        continue;
                    }

                    // entry format: row é column é ... é text
                    String[] values = selectedDesc.split("é");
                    // values[0] is the 1-based row and values[1] is the 1-based column. The last
                    // element is the text, so entries with extra middle fields still render.
                    String Position = values[0];
                    String tabSpace = values[values.length - 1];
                    int pos = (Integer.parseInt(Position) - 1);

                    int myIndx = 0;
                    // Rows are created on demand: writing to row 5 on a page with 2 lines appends
                    // three blank lines. A row value below 1 gives a negative index and throws.
                    if (subList.size() <= pos) {
                        myIndx = subList.size();
                        while (myIndx < pos + 1) {
                            subList.add(basePrinterCommand.leftJustify("", sayfaGenislik, ' '));
                            myIndx++;
                        }
                    }

                    String line = subList.get(pos);
                    int space = Integer.parseInt(values[1]) - 1;

                    // Replaces exactly the text's length in characters, starting at the column, so
                    // the line keeps its width; for example, column 5 and "Tel:" overwrite
                    // positions 4 to 7. Text running past sayfaGenislik throws.
                    line = line.substring(0, space) + tabSpace + line.substring(space + tabSpace.length());
                    subList.set(pos, line);
                }
                // The last page is flushed here, followed by T extra "\r" characters; no "\n\n\n"
                // is added after it.
                if (subList.size() > 0) {
                    for (int s = 0; s < subList.size(); s++) {
                        printWriter.append(subList.get(s));
                        printWriter.append("\r");
                    }
                    for (int i = 0; i < T; i++) {
                        printWriter.append("\r");
                    }
                    subList.clear();
                }

                sonuc = printWriter.toString();
            } else {
                // No header row means there is nothing to print: sonuc is empty and no exception
                // is raised.
                Enums.closeCursor(cQuery);
                sonuc = "";
            }
        } catch (Exception ex) {
            // sonuc is cleared before rethrowing so that no partial result is left; only the
            // message survives in the new exception.
            sonuc = "";
            throw new Exception(ex.getMessage());
        } finally {
            // Runs on every path, closing all cursor variables and then disconnecting the shared
            // connection.
            Enums.closeCursor(c, cQuery, cList, cAyar, CursorMatrah);
            dao.disconnect();
        }

    }
}
