/*
 * Builds the printable text of a location transfer slip for the record whose FIS.ID equals
 * Genel.Foregen_Key, and leaves it in sonuc. Printer layout settings are loaded into a Properties
 * object first. Three record lists are then filled through
 * YazdirBasePrinterCommand.preparePrintCommand: header records from the slip, customer and
 * location query, detail records with page breaks, and totals records. Each record is then split
 * on "é" into a row, a column and a text, and the text is written into fixed-width lines. The
 * constructor opens the Sqlite connection, and the finally block closes every cursor and
 * disconnects, on success and on failure alike.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

/**
 * All work happens in the constructor, so a caller creates an instance and reads sonuc and
 * belgeUzunlugu afterwards.
 */
class YazdirLokasyonSevkFisi {

	/**
	 * Holds the whole printout: lines end in "\r" and pages are separated by "\n\n\n". It is set
	 * to "" before an exception is rethrown.
	 */
	public String sonuc;
    /**
     * Read from the "belgeuzunlugu.Y" setting. It stays 0 when that setting is missing or not an
     * integer.
     */
    public int   belgeUzunlugu=0;

	/**
	 * The steps run in a fixed order: settings, header records, detail records, totals records,
	 * and then layout. The header list must be complete before the layout loop copies it onto each
	 * page.
	 */
	public YazdirLokasyonSevkFisi(Context cnt) throws Exception {
		Sqlite sqlt = new Sqlite();
		sqlt.connect();
		Cursor fis=null;
		Cursor d_fis=null;
		Cursor dv=null;
		try {
            YazdirBasePrinterCommand basePrinterCommand=new YazdirBasePrinterCommand();
            // Every layout value below is read from this Properties object under a key ending in
            // ".Y". The same object is passed to every preparePrintCommand call.
            Properties kurulum = basePrinterCommand.setProperties(sqlt, 10);
            String ItemsTotalText = cnt.getString(R.string.genelToplam)+":";
            // When mobile setting 51 holds 1, the grand total label uses the belgeToplami text
            // instead of genelToplam.
            boolean       AratoplamSifirlansin = SqliteData.isFind(sqlt,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=51 AND DEGER=1");
            if (AratoplamSifirlansin){
                ItemsTotalText =  cnt.getString(R.string.belgeToplami)+":";
            }
            SQLiteDatabase dtb_d = sqlt.getDtb();
            // All five tables are inner-joined. If the customer, currency or either location row
            // is missing, the query returns no row, and the first getString on the empty cursor
            // throws into the outer catch.
            String query = "SELECT CARI.KOD,CARI.AD,CARI.VERGI_DAIRESI,CARI.VERGI_NUMARASI,FIS.FIS_TARIHI,FIS.BELGENO,FIS.SATIR_TOPLAM,"+
                    "IFNULL(FIS.FIS_ISKONTO_TOPLAM,0) AS FIS_ISKONTO_TOPLAM,IFNULL(FIS.SATIR_ISKONTO_TOPLAM,0) AS SATIR_ISKONTO_TOPLAM,FIS.KDV_TOPLAM,FIS.GENELTOPLAM,CARI.ID AS CARI_ID,"+
                    "IFNULL(FIS.GONDERIM_ADRESI,0) AS GONDERIM_ADRESI,IFNULL(FIS.CARI_ADRES,0) AS CARI_ADRES,"+
                    "IFNULL(FIS.FIS_ISKONTO_ORAN,'') AS FIS_ISKONTO_ORAN,IFNULL(FIS.YUVARLAMA,0) AS YUVARLAMA,FIS.ACIKLAMA, DOVIZ_AD.AD AS DOVIZ_AD, L1.AD AS LOKASYON, L2.AD AS KARSI_LOKASYON"+
                    " FROM FIS INNER JOIN CARI ON CARI.ID=FIS.CARI INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FIS.DOVIZ_AD INNER JOIN LOKASYON L1 ON L1.ID=FIS.LOKASYON INNER JOIN LOKASYON L2 ON L2.ID=FIS.KARSI_LOKASYON" +
                    " WHERE FIS.ID=" + Genel.Foregen_Key;
            fis = dtb_d.rawQuery(query, null);
            fis.moveToFirst();
            ArrayList<String> kayitlar = new ArrayList<>();
            // These header records are built once and repeated at the top of every page by the
            // layout loop further down.
            kayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "raporAdi", "LOKASYON SEVK FİŞİ", true, false, 0));
            kayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "firmaAdi", SqliteData.getString(sqlt,"SELECT AD FROM FIRMASABITLERI"), true, false, 0));
            kayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "cikisLokasyonuYazisi", "Çıkış Lokasyonu: ", false, false, 0));
            kayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "cikisLokasyonu", fis.getString(fis.getColumnIndex("LOKASYON")), false, false, 0));
            kayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "girisLokasyonuYazisi", "Giriş Lokasyonu: ", false, false, 0));
            kayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "girisLokasyonu", fis.getString(fis.getColumnIndex("KARSI_LOKASYON")), false, false, 0));
            String tarih=fis.getString(fis.getColumnIndex("FIS_TARIHI"));
            kayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum,"InvoiceNumber", fis.getString(fis.getColumnIndex("BELGENO")),false,false,0));
            // FIS_TARIHI is assumed to be text with the year at characters 0–3, the month at 5–6
            // and the day at 8–9. Date prints as day/month/year, and Time takes everything from
            // index 11 on. A shorter string makes substring throw.
            kayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum,"Date",new StringBuilder().append(tarih.substring(8, 10)).append("/")
                    .append(tarih.substring(5,7)).append("/").append(tarih.substring(0, 4)).toString(),false,true,0));
            kayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum,"Time",tarih.substring(11),false,true,0));
            try {
                // A bad or missing value here is only logged, because belgeUzunlugu is
                // informational. The three parses that follow have no such guard, so they abort
                // the whole print.
                belgeUzunlugu = Integer.parseInt(kurulum.getProperty("belgeuzunlugu.Y"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int sayfaGenislik = Integer.parseInt(kurulum.getProperty("sayfaGenislik.Y"));
            int bosBirakilacakSatir = Integer.parseInt(kurulum.getProperty("bosBirakilacakSatisSayisi.Y"));
            // Bir sayfaya sigan kalem satiri sayisi
            int sayfaSatirSayisi = Integer.parseInt(kurulum.getProperty("ItemsTotal.Y")) - Integer.parseInt(kurulum.getProperty("ItemDescription.Y"));
            // The trailing-space count defaults to 0 when its setting is absent. It only affects
            // the totals offset xx.
            int sayfaboslukSayisi= 0;
            try {
                sayfaboslukSayisi  =   Integer.parseInt(kurulum.getProperty("satirSonuBoslukSayisi.Y"));
            } catch (Exception e) {
                e.printStackTrace();
                sayfaboslukSayisi = 0;
            }
            // Setting 22 widens the item area so that it reaches the GrandTotal row instead of the
            // ItemsTotal row. For example, with GrandTotal.Y = 30 and ItemDescription.Y = 10, each
            // page holds 20 rows.
            boolean bbb= SqliteData.isFind(sqlt,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=22 AND DEGER=1");
            if (bbb){
                sayfaSatirSayisi = Integer.parseInt(kurulum.getProperty("GrandTotal.Y")) - Integer.parseInt(kurulum.getProperty("ItemDescription.Y"));
            }
            BigDecimal ItemsTotal   = Genel.SIFIR;
            BigDecimal SatirToplami = Genel.SIFIR;
            // Receives every detail record in slip order, plus "@STARTNEW" markers where pages
            // break.
            ArrayList<String> karType = new ArrayList<String>();
            SQLiteDatabase dtb_detay = sqlt.getDtb();
            String dquery = "SELECT FIS_DETAY.*,STOK_BIRIM.AD AS STOK_BIRIM,IFNULL(STOK_BARKOD.AD,'') AS BARKODAD FROM FIS_DETAY INNER JOIN STOK_BIRIM ON STOK_BIRIM.ID=FIS_DETAY.STOK_BIRIM"
                    +" LEFT JOIN STOK_BARKOD ON STOK_BARKOD.BARKOD=FIS_DETAY.BARKOD  "
                    + " WHERE FIS=" + Genel.Foregen_Key;
            d_fis = dtb_detay.rawQuery(dquery, null);
            // Accumulates total quantity per unit name for the "miktarFis" summary.
            ArrayList<MiktarFis> miktarlar_fis   = new ArrayList<MiktarFis>();
            // Set at each page break so that the next detail row starts with the carry-forward
            // line.
            boolean kayitvar = false;
            int itemCounter=0;
            // Son sayfadaki kalem sayisi
            int sayfaSatiri=0;
            if (d_fis.getCount() > 0) {
                while (d_fis.moveToNext()) {
                    // The first row of each new page after a break is the carry-forward line with
                    // SatirToplami, the sum of all earlier lines.
                    if (kayitvar==true){
                        // The carry-forward line takes up a row, so it advances itemCounter like
                        // an item does.
                        itemCounter++;
                        karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"nakliyekun","Nakli Yekün : "+Genel.Formatla(SatirToplami),false,true,itemCounter));
                        kayitvar=false;
                    }
                    // itemCounter is the row index within the current page and is passed as the
                    // last argument to every record of this item.
                    itemCounter++;
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"ItemCode",d_fis.getString(d_fis.getColumnIndex("KOD")),false,false,itemCounter));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"ItemBarcode",d_fis.getString(d_fis.getColumnIndex("BARKOD")),false,false,itemCounter));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"barkodAd",d_fis.getString(d_fis.getColumnIndex("BARKODAD")),false,false,itemCounter));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"ItemDescription",d_fis.getString(d_fis.getColumnIndex("AD")),false,false,itemCounter));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"ItemTaxRate","%" + d_fis.getString(d_fis.getColumnIndex("KDV_TOPTAN")),false,true,itemCounter));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"itemIskonto","%" + d_fis.getString(d_fis.getColumnIndex("ISKONTO")),false,true,itemCounter));
                    // Numeric columns are read as text and parsed into BigDecimal. A null or
                    // non-numeric value therefore throws and ends the print with an exception.
                    BigDecimal MIKTAR_FIS = new BigDecimal(d_fis.getString(d_fis.getColumnIndex("MIKTAR_FIS")));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"ItemQuantity",Genel.Formatla(MIKTAR_FIS),false,true,itemCounter));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"ItemUnit",d_fis.getString(d_fis.getColumnIndex("STOK_BIRIM")),false,false,itemCounter));
                    BigDecimal FIYAT = new BigDecimal(d_fis.getString(d_fis.getColumnIndex("FIYAT")));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"ItemUnitPrice",Genel.Formatla(FIYAT),false,true,itemCounter));
                    BigDecimal TUTAR = new BigDecimal(d_fis.getString(d_fis.getColumnIndex("TUTAR")));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"ItemTotalPrice",Genel.Formatla(TUTAR),false,true,itemCounter));
                    BigDecimal DAHIL_FIYAT = new BigDecimal(d_fis.getString(d_fis.getColumnIndex("DAHIL_FIYAT")));
                    // The inclusive line amount is computed here from quantity times inclusive
                    // price rather than read from a column. For example, 3 × 12.50 gives 37.50.
                    BigDecimal DAHIL_TUTAR = MIKTAR_FIS.multiply(DAHIL_FIYAT);
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"dahilFiyat",Genel.Formatla(DAHIL_FIYAT),false,true,itemCounter));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"dahilTutar",Genel.Formatla(DAHIL_TUTAR),false,true,itemCounter));
                    // The case quantity is quantity times CARPAN. For example, 4 units with a
                    // multiplier of 6 print 24.
                    BigDecimal KOLI_BARKOD = MIKTAR_FIS.multiply(new BigDecimal(d_fis.getString(d_fis.getColumnIndex("CARPAN"))));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"koliBarkodu",Genel.Formatla(KOLI_BARKOD),false,true,itemCounter));
                    karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"koliCarpani",d_fis.getString(d_fis.getColumnIndex("CARPAN")),false,true,itemCounter));
                    ItemsTotal   = ItemsTotal.add(TUTAR);
                    SatirToplami = SatirToplami.add(TUTAR);
                    String birim_ad = d_fis.getString(d_fis.getColumnIndex("STOK_BIRIM"));
                    boolean     bulundu = false;
                    // Units are matched by exact name. A repeated unit adds to its existing entry,
                    // and a new unit is appended, so the order follows first appearance.
                    for (int k = 0; k < miktarlar_fis.size(); k++) {
                        if (birim_ad.equals(miktarlar_fis.get(k).getAd())) {
                            miktarlar_fis.get(k).setMiktar(miktarlar_fis.get(k).getMiktar().add(MIKTAR_FIS));
                            bulundu = true;
                            break;
                        }
                    }
                    if (!bulundu) {
                        miktarlar_fis.add(new MiktarFis(birim_ad, MIKTAR_FIS));
                    }
                    // A page breaks when itemCounter reaches the page capacity minus the reserved
                    // blank rows. With sayfaSatirSayisi = 20 and bosBirakilacakSatir = 2, the
                    // break comes at row 18, and rows 19 and 20 are filled with blank
                    // descriptions. On later pages the carry-forward line takes row 1, so only 17
                    // items fit.
                    if (itemCounter == sayfaSatirSayisi - bosBirakilacakSatir) {
                        for (int xyz=0;xyz<bosBirakilacakSatir;xyz++) {
                            itemCounter++;
                            karType.addAll(basePrinterCommand.preparePrintCommand(kurulum,"ItemDescription","",false,false,itemCounter));
                        }
                        // This marker tells both layout loops to start a new page.
                        karType.add("@STARTNEW");
                        kayitvar  = true;
                        itemCounter = 0;
                        // sayfaSatiri counts only the items placed since the last break, excluding
                        // the carry-forward line. It ends up as the number of items on the last
                        // page.
                        sayfaSatiri=0;
                    } else {
                        sayfaSatiri++;
                    }
                }
            }
            Enums.closeCursor(d_fis);
            // The totals records are all passed the same offset xx so that they print together
            // after the last page's items.
            ArrayList<String> sonKayitlar = new ArrayList<>();
            String  aratoplamLabel = cnt.getString(R.string.belgeToplami)+":";
            // xx is the negative of the free rows left on the last page. For example, with 20 rows
            // per page, 5 items on the last page and 0 trailing spaces, 20 − 5 − 0 − 2 = 13, so xx
            // = −13.
            int xx= (sayfaSatirSayisi-(sayfaSatiri+sayfaboslukSayisi)-2)*-1;
            String KUR_TIPI =SqliteData.getString(sqlt,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27");
            // Setting 27 is a ";"-separated list and must have at least three parts. When its
            // third part is "1", the totals get no offset.
            String[] KUR_AYRI = KUR_TIPI.split(";");
            if (KUR_AYRI[2].equals("1")) {
                xx=0;
            }
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "aratoplamYazi", aratoplamLabel, false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "ItemsTotal",Genel.Formatla( new BigDecimal(fis.getString(fis.getColumnIndex("SATIR_TOPLAM")))), false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "aratoplamYaziIskontosuz",aratoplamLabel, false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "ItemsTotalIskotosuz",Genel.Formatla( new BigDecimal(fis.getString(fis.getColumnIndex("SATIR_TOPLAM")))), false, true, xx));
            BigDecimal     FIS_ISKONTO_TOPLAM   = new BigDecimal(fis.getString(fis.getColumnIndex("FIS_ISKONTO_TOPLAM")));
            BigDecimal     SATIR_ISKONTO_TOPLAM = new BigDecimal(fis.getString(fis.getColumnIndex("SATIR_ISKONTO_TOPLAM")));
            BigDecimal ToplamIskontoTutar   =   FIS_ISKONTO_TOPLAM.add(SATIR_ISKONTO_TOPLAM);
            String     ToplamIskontoOran="";
            // A blank discount rate shows nothing, and so does the exact text "0". Any other value
            // is wrapped in parentheses after the label, so "5+3" becomes "(5+3)".
            if (fis.getString(fis.getColumnIndex("FIS_ISKONTO_ORAN")).trim().length()>0) {
                if (!fis.getString(fis.getColumnIndex("FIS_ISKONTO_ORAN")).equals("0") ) {
                    ToplamIskontoOran = "(" + fis.getString(fis.getColumnIndex("FIS_ISKONTO_ORAN")).trim() + ")";
                }else {
                    ToplamIskontoOran = "";
                }
            }
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "satirIskontoToplamYazi", "Satır iskontosu", false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "satirIskontoToplam", Genel.Formatla(SATIR_ISKONTO_TOPLAM), false, true,xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "fisIskontotoplamYazi", "Fiş iskontosu", false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "fisIskontotoplam", Genel.Formatla(FIS_ISKONTO_TOPLAM), false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "iskontotoplamYazi", cnt.getString(R.string.toplamIskonto).concat(":")+ToplamIskontoOran, false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "DiscountTotal", Genel.Formatla(ToplamIskontoTutar), false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "kdvToplamYazi",cnt.getString(R.string.kdv).concat(":"), false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "TaxTotal", Genel.Formatla(new BigDecimal(fis.getString(fis.getColumnIndex("KDV_TOPLAM")))), false, true, xx));
            BigDecimal      YUVARLAMA = new BigDecimal(fis.getString(fis.getColumnIndex("YUVARLAMA")));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "yuvarlamaYazisi", "Yuvarlama:", false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "yuvarlama", Genel.Formatla(YUVARLAMA), false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "genelToplamYazi", ItemsTotalText, false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "GrandTotal", Genel.Formatla(new BigDecimal(fis.getString(fis.getColumnIndex("GENELTOPLAM")))), false, true, xx));
            SayiyiYaziyaCevir    basHarf = new SayiyiYaziyaCevir();
            // The grand total is also printed in words, using the slip's currency name and "KURUŞ"
            // as the sub-unit name.
            String deger = basHarf.sayiyiYaziyaCevir(fis.getString(fis.getColumnIndex("GENELTOPLAM")), 3, fis.getString(fis.getColumnIndex("DOVIZ_AD")), "KURUŞ", "#");
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "GrandTotalAsText", "YALNIZ : "+deger, false, false, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "sabitYazi", SqliteData.getString(sqlt, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=13"), true, false, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "aciklama", fis.getString(fis.getColumnIndex("ACIKLAMA")), true, false, xx));
            BigDecimal matrahToplam = Genel.SIFIR;
            SQLiteDatabase dtb_kdv = sqlt.getDtb();
            // Groups the lines by tax rate. Column 1 is the tax base, which is the line amount
            // minus both line and slip discounts, and column 2 is the summed tax.
            String sorgu1 = "SELECT KDV_TOPTAN,SUM(TUTAR-TOPLAM_FIS_ISKONTOSU-TOPLAM_SATIR_ISKONTOSU),SUM(TOPLAM_KDV) AS KDV FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key + " GROUP BY KDV_TOPTAN";
            dv = dtb_kdv.rawQuery(sorgu1, null);
            StringBuilder matrah = new StringBuilder("Matrah :");
            String satir;
            if (dv.getCount() > 0) {
                while (dv.moveToNext()) {
                    // This pads the label so that one-character and two-character rates line up,
                    // for example "8  :" and "18 :".
                    if (dv.getString(0).length()>1 ) {
                        satir = " :";
                    }else {
                        satir = "  :";
                    }
                    matrah.append("\n");
                    matrah.append(dv.getString(0))
                            .append(satir)
                            .append(Genel.Formatla(new BigDecimal(dv.getString(1))))
                            .append(",Kdv Tutarı : ")
                            .append(Genel.Formatla(new BigDecimal(dv.getString(2))));
                    // The summed bases of all rates are printed as "Ara toplam", separately from
                    // the header's SATIR_TOPLAM.
                    matrahToplam = matrahToplam.add(new BigDecimal(dv.getString(1)));
                }
            }
            Enums.closeCursor(dv);
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "aratoplamYazi2", "Ara toplam:", false, true, xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum, "ItemsTotal2", Genel.Formatla(matrahToplam), false, true, xx));
            StringBuilder miktarlar = new StringBuilder();
            // Each unit gets one line in the form "name : quantity", in the order the units first
            // appeared.
            for (int xyz=0;xyz<miktarlar_fis.size();xyz++){
                miktarlar.append(miktarlar_fis.get(xyz).getAd()).append(" : ").append(miktarlar_fis.get(xyz).getMiktar()).append("\n");
            }
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum,"miktarFis",miktarlar.toString(),true,false,xx));
            sonKayitlar.addAll(basePrinterCommand.preparePrintCommand(kurulum,"matrah",matrah.toString(),true,false,xx));
            int k=0;
            Enums.closeCursor(fis);
            String Satir1,Satir2,Satir;
            ArrayList<String> sonuc1 = new ArrayList<>();
            boolean satirbasi=true;

            // Her sayfanin basina baslik satirlari eklenir
            for(int i=0; i<karType.size(); i++){
                if (satirbasi==true){
                    sonuc1.addAll(kayitlar);
                    satirbasi=false;

                }
                Satir1=karType.get(i);
                sonuc1.add(Satir1);
                if (Satir1.equals("@STARTNEW")){
                    satirbasi=true;
                }

            }
            // The totals follow the last page's detail records without a marker, so they share
            // that final page.
            sonuc1.addAll(sonKayitlar);
            ArrayList<String> satirlar = new ArrayList<String>();
            StringBuffer sb = new StringBuffer();
            // Each record is placed into a grid of lines that are sayfaGenislik characters wide.
            // The grid is flushed to sb at each page marker and once more at the end.
            for (k = 0; k < sonuc1.size(); k++){
                Satir=sonuc1.get(k);
                if(Satir.equals("@STARTNEW")){
                    // Each line is terminated with "\r", and a page ends with three "\n".
                    for (int x=0;x<satirlar.size();x++){
                        sb.append(satirlar.get(x)).append("\r");
                    }
                    sb.append("\n\n\n");
                    satirlar.clear();
                    continue;
                }
                // Fields 0 and 1 are the 1-based row and column, and the last field is the text.
                // For example, "3é5éABC" writes ABC into row index 2 starting at character index
                // 4.
                String[] yaz=Satir.split("é");
                //Pozisyon
                int p1=Integer.parseInt(yaz[0])-1;
                //Pozisyon
                int p2=Integer.parseInt(yaz[1])-1;
                //Metin
                Satir1=yaz[yaz.length-1];
                // Blank lines of full page width are appended until the target row exists, so
                // records may arrive in any row order.
                if (satirlar.size()-0<=p1){
                    for (int x=satirlar.size();x<p1+1;x++) {
                        satirlar.add(basePrinterCommand.leftJustify("",sayfaGenislik,' '));
                    }
                }
                Satir2=satirlar.get(p1);
                // The text overwrites characters in place and keeps the line length unchanged. The
                // column plus the text length must not exceed sayfaGenislik; otherwise substring
                // throws and the whole print fails.
                satirlar.set(p1,Satir2.substring(0,p2)+Satir1+Satir2.substring(p2+Satir1.length()));
            }
            ArrayList<String> test2 = satirlar;
            // Flushes the last page, which has no closing marker and no "\n\n\n" after it.
            if (test2.size()>0) {
                for (k = 0; k < test2.size(); k++) {
                    sb.append(test2.get(k)).append("\r");
                }
                test2.clear();
            }
            // Adds one extra "\r" for each reserved blank row after the final page.
            for (k=0;k<bosBirakilacakSatir;k++){
                sb.append("\r");
            }
            sonuc = sb.toString();
		} catch (Exception e) {
			// The partial output is discarded, and only the message of the original exception is
			// passed on.
			sonuc = "";
			throw new Exception(e.getMessage());
		}finally{
			// This runs after both success and failure, so the database connection is released
			// even when a parse or query throws.
			Enums.closeCursor(fis,d_fis,dv);
			sqlt.disconnect();
		}
	}
}
