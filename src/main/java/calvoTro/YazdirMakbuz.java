/*
 * Builds the text of a printed receipt for the finance record whose ID is in Genel.Foregen_Key,
 * and leaves it in sonuc. The constructor does all the work. It reads heading texts and a fixed
 * footer from MOBIL_AYARLAR, and reads the detail rows joined with their currency and finance
 * header. It then asks YazdirBasePrinterCommand for one positioned command per field, and finally
 * lays those commands onto fixed-width text lines. The Sqlite connection is opened at the start
 * and is disconnected in the finally block on every path.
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

public class YazdirMakbuz {

    /**
     * Holds the rendered receipt: every layout line followed by "\r". It is set to "" before a
     * failure is rethrown. It stays null when the finance record has no detail rows, because
     * nothing is assigned in that case.
     */
    public String sonuc;

    public YazdirMakbuz(Context context) throws Exception{

        YazdirBasePrinterCommand prtCommand = new YazdirBasePrinterCommand();
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor mobilAyarCursor = null;
        Cursor cursorFinans = null;
        Cursor cursorCari = null;
        int sayfaGenislik;

        try {
            // memoField is passed to every preparePrintCommand call together with a field key, and
            // the page width is also read from it further down.
            Properties memoField = prtCommand.setProperties(sqlite, 5);
            String sabitYazi = SqliteData.getString(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR " +
                                                                "WHERE ID=15");
            /* makbuz basliklari 1-8 */
            String makbuzBaslik1 = "";
            String makbuzBaslik2 = "";
            String makbuzBaslik3 = "";
            String makbuzBaslik4 = "";
            String makbuzBaslik5 = "";
            String makbuzBaslik6 = "";
            String makbuzBaslik7 = "";
            String makbuzBaslik8 = "";
            // Each ID from 68 to 75 fills the heading variable of the same order, so 68 goes to
            // makbuzBaslik1 and 75 to makbuzBaslik8. An ID with no row leaves its heading as "".
            String query = "SELECT ID,DEGER FROM MOBIL_AYARLAR WHERE ID IN(68,69,70,71,72,73,74,75)";
            try {
                mobilAyarCursor = sqlite.getDtb().rawQuery(query,null);

                if (mobilAyarCursor.getCount() > 0){
                    while (mobilAyarCursor.moveToNext()){
                        switch (mobilAyarCursor.getInt(mobilAyarCursor.getColumnIndex("ID"))){
                            case 68:
                                makbuzBaslik1 = mobilAyarCursor.getString(mobilAyarCursor.getColumnIndex("DEGER"));
                                break;
                            case 69:
                                makbuzBaslik2 = mobilAyarCursor.getString(mobilAyarCursor.getColumnIndex("DEGER"));
                                break;
                            case 70:
                                makbuzBaslik3 = mobilAyarCursor.getString(mobilAyarCursor.getColumnIndex("DEGER"));
                                break;
                            case 71:
                                makbuzBaslik4 = mobilAyarCursor.getString(mobilAyarCursor.getColumnIndex("DEGER"));
                                break;
                            case 72:
                                makbuzBaslik5 = mobilAyarCursor.getString(mobilAyarCursor.getColumnIndex("DEGER"));
                                break;
                            case 73:
                                makbuzBaslik6 = mobilAyarCursor.getString(mobilAyarCursor.getColumnIndex("DEGER"));
                                break;
                            case 74:
                                makbuzBaslik7 = mobilAyarCursor.getString(mobilAyarCursor.getColumnIndex("DEGER"));
                                break;
                            case 75:
                                makbuzBaslik8 = mobilAyarCursor.getString(mobilAyarCursor.getColumnIndex("DEGER"));
                                break;
                        }
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            finally {
                Enums.closeCursor(mobilAyarCursor);
            }
            // This value is subtracted from the list size in the padding test below; at 0 that
            // test compares the real line count.
            int baslik1KarMiktari = 0;


            // If the sayfaGenislik.Y property is missing or not numeric, parseInt throws. The
            // outer catch then turns this into a plain Exception and no receipt is made.
            sayfaGenislik = Integer.parseInt(memoField.getProperty("sayfaGenislik.Y"));

            // FINANS DETAY TABLOSUDAN VERILER ALINIYOR
            query = "SELECT FD.*, F.TARIH, DOVIZ_AD.AD AS DOVIZ_AD_AD, F.BELGENO, F.BAGLI_FINANS " +
                            "FROM FINANS_DETAY FD " +
                            "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FD.DOVIZ_AD " +
                            "LEFT JOIN FINANS F ON F.ID=FD.FINANS " +
                            "WHERE FD.FINANS="+Genel.Foregen_Key;
            cursorFinans = sqlite.getDtb().rawQuery(query,null);
            // Only the first detail row is read for the header fields. The remaining rows are
            // consumed later, and only in the transfer branch.
            if (cursorFinans.getCount() > 0){
                cursorFinans.moveToFirst();
                long cariID = 0;
                String cariKodu="";
                String finansTuru;
                // The first CARI row returned for either the creditor or the debtor ID becomes the
                // customer. The query has no ORDER BY, so which of the two comes first is not
                // fixed.
                query =  "SELECT AD, ID FROM CARI WHERE ID IN ("+ cursorFinans.getString(cursorFinans.getColumnIndex("KART_ALACAKLI"))+", " +
                                                                cursorFinans.getString(cursorFinans.getColumnIndex("KART_BORCLU"))+")";
                cursorCari = sqlite.getDtb().rawQuery(query,null);
                if (cursorCari.getCount()>0){
                    cursorCari.moveToFirst();
                    cariKodu = cursorCari.getString(0);
                    cariID = cursorCari.getLong(1);
                    finansTuru = cursorFinans.getString(cursorFinans.getColumnIndex("BAGLI_FINANS"));
                }else{
                    // With no matching customer, cariKodu stays "" and cariID stays 0, and the
                    // empty finansTuru keeps the transfer branch from running.
                    finansTuru = "";
                }
                Enums.closeCursor(cursorCari);
                int tahsilTuru = cursorFinans.getInt(cursorFinans.getColumnIndex("FINANS_ISLEM_TURU"));
                String dovizCinsi = cursorFinans.getString(cursorFinans.getColumnIndex("DOVIZ_AD_AD"));


                // MEMO ATAMALARI YAPILIYOR

                SayiyiYaziyaCevir syCevir = new SayiyiYaziyaCevir();
                // The amount is passed to the number-to-words converter as the text form of the
                // double. The result is prefixed with "YALNIZ : ".
                String yaziIleTl = "YALNIZ : " + syCevir.sayiyiYaziyaCevir(String.valueOf(cursorFinans.getDouble(cursorFinans.getColumnIndex("TUTAR"))), 3, dovizCinsi, "KURUŞ", "#");

                ArrayList<String> comment = new ArrayList<>();
                comment.addAll(prtCommand.preparePrintCommand(memoField, "makbuzbaslik1", makbuzBaslik1, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "makbuzbaslik2", makbuzBaslik2, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "makbuzbaslik3", makbuzBaslik3, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "makbuzbaslik4", makbuzBaslik4, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "makbuzbaslik5", makbuzBaslik5, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "makbuzbaslik6", makbuzBaslik6, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "makbuzbaslik7", makbuzBaslik7, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "makbuzbaslik8", makbuzBaslik8, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "firmaAdi", SqliteData.getString(sqlite,"SELECT AD FROM FIRMASABITLERI"), false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "customerCode", cariKodu, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "belgeNo", cursorFinans.getString(cursorFinans.getColumnIndex("BELGENO")), false, false, 0));

                String firmaTarih = cursorFinans.getString(cursorFinans.getColumnIndex("TARIH"));
                // TARIH is read as a fixed-position text with the year at 0-3, the month at 5-6,
                // the day at 8-9 and the time from 11 on. For example, "yyyy-MM-dd hh:mm:ss"
                // becomes "dd/MM/yyyy hh:mm:ss". A value shorter than 11 characters makes
                // substring throw.
                comment.addAll(prtCommand.preparePrintCommand(memoField, "date", firmaTarih.substring(8, 10) + "/" + firmaTarih.substring(5, 7) + "/" + firmaTarih.substring(0, 4) + " " + firmaTarih.substring(11), false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "zaldenixMakbuzuYazisi", "Zaldenix makbuzu", false, false, 0));

                comment.addAll(prtCommand.preparePrintCommand(memoField, "yaziIle", yaziIleTl, false, false, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "TahsilEden", "Tahsil eden : " + Genel.cariPersonelAd, false, false, 0));

                comment.addAll(prtCommand.preparePrintCommand(memoField, "odemeTuruYazisi", "Ödeme türü :", false, true, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "tutarYazisi", "Ödenen Tutar :", false, true, 0));

                String vadeTarihi =  cursorFinans.getString(cursorFinans.getColumnIndex("VADE_TARIHI"));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "vadeTarihiYazisi", "Vade Tarihi :", false, false, 0));
                // VADE_TARIHI is cut the same way but without the time part, so it needs at least
                // 10 characters. A null value throws and aborts the whole receipt.
                comment.addAll(prtCommand.preparePrintCommand(memoField, "vadeTarihi", vadeTarihi.substring(8, 10) + "/" + vadeTarihi.substring(5, 7) + "/" + vadeTarihi.substring(0, 4), false, false, 0));


                // The operation code picks the payment-type label. A code outside 1, 3, 7, 11, 15,
                // 21 and 35 adds no odemeTuru command, while the "Ödeme türü :" caption is still
                // printed.
                if (tahsilTuru == 1) // NAKIT ZALDENIX BELGESI MI NAKIT MASRAF BELGESI MI
                    comment.addAll(prtCommand.preparePrintCommand(memoField, "odemeTuru", "Nakit", false, false, 0));
                else if(tahsilTuru == 3) // NAKIT ZALDENIX BELGESI MI NAKIT MASRAF BELGESI MI
                    comment.addAll(prtCommand.preparePrintCommand(memoField, "odemeTuru", "Nakit masraf", false, false, 0));
                else if(tahsilTuru == 7)
                    comment.addAll(prtCommand.preparePrintCommand(memoField, "odemeTuru", "Havale alma", false, false, 0));
                else if(tahsilTuru == 11) // NAKIT ZALDENIX BELGESI MI K.KARTI MASRAF BELGESI MI
                    comment.addAll(prtCommand.preparePrintCommand(memoField, "odemeTuru", "K.Kartı masraf", false, false, 0));
                else if(tahsilTuru == 15) // K.KARTTAN ZALDENIX BELGESI MI
                    comment.addAll(prtCommand.preparePrintCommand(memoField, "odemeTuru", "K.Kartı", false, false, 0));
                else if(tahsilTuru == 21) // ÇEKTEN ZALDENIX BELGESI MI ÇEK NAKDE IKAS BELGESI MI
                    comment.addAll(prtCommand.preparePrintCommand(memoField, "odemeTuru", "Çek", false, false, 0));
                else if (tahsilTuru == 35) // SENETTEN ZALDENIX BELGESI MI SENEDIN NAKDE CEVRILMESI BELGESI MI
                    comment.addAll(prtCommand.preparePrintCommand(memoField, "odemeTuru", "Senet", false, false, 0));

                // BigDecimal.valueOf(double) goes through Double.toString, so a stored 12.5
                // becomes 12.5 and not a long binary expansion.
                BigDecimal odenenTutar = BigDecimal.valueOf(cursorFinans.getDouble(cursorFinans.getColumnIndex("TUTAR")));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "tutar", Genel.Formatla(odenenTutar), false, true, 0));

                BigDecimal kur = BigDecimal.valueOf(cursorFinans.getDouble(cursorFinans.getColumnIndex("KUR")));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "dovizCinsiYazisi", "Döviz Cinsi:", false, true, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "dovizCinsi", dovizCinsi, false, true, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "dovizKuruYazisi", "Döviz Kuru:", false, true, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "dovizKuru", kur.toPlainString(), false, true, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "yerelTutarYazisi", "Karşı Tutar:", false, true, 0));
                // The local amount is the amount times the rate; for example, 100 × 1.5 prints as
                // the formatted value of 150.0.
                comment.addAll(prtCommand.preparePrintCommand(memoField, "yerelTutar", Genel.Formatla(odenenTutar.multiply(kur)), false, true, 0));

                YazdirBaseSorgu bazSql = new YazdirBaseSorgu();
                // The string part of the result is treated as the balance currency name and the
                // decimal part as the balance amount, both as of firmaTarih.
                StringBigDecimal oncekiBakiye = bazSql.getCariBakiye(sqlite, cariID, firmaTarih);

                // When the balance is kept in another currency, the paid amount is converted with
                // this row's rate so that the balance arithmetic below adds like with like. For
                // example, 100 at a rate of 1.5 counts as 150.
                if (!oncekiBakiye.getStringDeger().equals(dovizCinsi))
                    odenenTutar = odenenTutar.multiply(kur);

                // A BAGLI_FINANS value of "92" marks a transfer. Every further detail row is then
                // read, continuing from the first row.
                if (finansTuru != null && finansTuru.equals("92")){ // Virman işlemi var mı?

                    /* virmanda detay tablodaki tüm dövizler işleniyor */

                    while (cursorFinans.moveToNext()){
                        String harDovizCinsi = cursorFinans.getString(cursorFinans.getColumnIndex("DOVIZ_AD_AD"));
                        BigDecimal harKur = BigDecimal.valueOf(cursorFinans.getDouble(cursorFinans.getColumnIndex("KUR")));
                        BigDecimal harTutar = BigDecimal.valueOf(cursorFinans.getDouble(cursorFinans.getColumnIndex("TUTAR")));
                        // A transfer row in the balance currency replaces the converted figure
                        // with its own amount. If several rows match, the last one wins.
                        if (oncekiBakiye.getStringDeger().equals(harDovizCinsi))
                            odenenTutar = harTutar;
                        // Rows in the receipt's own currency are skipped here. Each row in another
                        // currency re-emits the same transfer field keys, so they share one set of
                        // layout positions.
                        if (!harDovizCinsi.equals(dovizCinsi)) {
                            comment.addAll(prtCommand.preparePrintCommand(memoField, "virmanDovizCinsiYazisi", "Virman Dövizi:", false, true, 0));
                            comment.addAll(prtCommand.preparePrintCommand(memoField, "virmanDovizCinsi", harDovizCinsi, false, true, 0));
                            comment.addAll(prtCommand.preparePrintCommand(memoField, "virmanDovizKuruYazisi", "Virman Kuru:", false, true, 0));
                            comment.addAll(prtCommand.preparePrintCommand(memoField, "virmanDovizKuru", harKur.toPlainString(), false, true, 0));
                            comment.addAll(prtCommand.preparePrintCommand(memoField, "virmanTutarYazisi", "Virman Tutarı:", false, true, 0));
                            comment.addAll(prtCommand.preparePrintCommand(memoField, "virmanTutar", Genel.Formatla(harTutar), false, true, 0));
                        }
                    }
                }

                comment.addAll(prtCommand.preparePrintCommand(memoField, "oncekiBakiyeYazisi", context.getString(R.string.oncekiBakiye), false, true, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "sonBakiyeYazisi", context.getString(R.string.sonBakiye), false, true, 0));
                comment.addAll(prtCommand.preparePrintCommand(memoField, "oncekiBakiye", Genel.Formatla(oncekiBakiye.getDecimalDeger()) + " " + oncekiBakiye.getStringDeger(), false, true, 0));

                // For these codes the paid amount is added to the previous balance, and for every
                // other code it is subtracted. For example, a previous balance of 100 with 30 paid
                // prints 130 for code 3 but 70 for code 1.
                if (tahsilTuru == 2 || tahsilTuru == 3 || tahsilTuru == 5 || tahsilTuru == 10 || tahsilTuru == 11 || tahsilTuru == 17 || tahsilTuru == 31)
                    comment.addAll(prtCommand.preparePrintCommand(memoField, "sonBakiye", Genel.Formatla(oncekiBakiye.getDecimalDeger().add(odenenTutar)) + " " + oncekiBakiye.getStringDeger(), false, true, 0));
                else
                    comment.addAll(prtCommand.preparePrintCommand(memoField, "sonBakiye", Genel.Formatla(oncekiBakiye.getDecimalDeger().subtract(odenenTutar)) + " " + oncekiBakiye.getStringDeger(), false, true, 0));

                comment.addAll(prtCommand.preparePrintCommand(memoField, "sabitYazi", sabitYazi, true, false, 0));

                Enums.closeCursor(cursorFinans);

                ArrayList<String> tmpArrayList = new ArrayList<>(comment);

                // her komut "satirNo é karakterNo é metin" biciminde; metin ilgili satira yerlestiriliyor
                ArrayList<String> lineList = new ArrayList<>();
                StringBuffer sbFaturaMemo = new StringBuffer();
                for (int k = 0; k < tmpArrayList.size(); k++) {
                    String[] arrayCmd = tmpArrayList.get(k).split("é");
                    // Line and character numbers in the command are 1-based, so both are turned
                    // into 0-based indexes. The printed text is the last "é"-separated part.
                    int kayikSatirNo = Integer.parseInt(arrayCmd[0])-1;
                    String yazdirilacak = arrayCmd[arrayCmd.length - 1];
                    // Lines are created lazily. If the target index is beyond the current list,
                    // blank lines of sayfaGenislik spaces are added up to and including that
                    // index. For example, with 2 lines and a line number of 5, indexes 2, 3 and 4
                    // are added.
                    if ((lineList.size() - baslik1KarMiktari) <= kayikSatirNo)
                    {

                        for (int j = lineList.size() ; j < kayikSatirNo + 1; j++)
                        {
                            lineList.add(prtCommand.leftJustify("",sayfaGenislik,' '));
                        }
                    }

                    String olusturulanSatir = lineList.get(kayikSatirNo);
                    int kayikKarakterNo = Integer.parseInt(arrayCmd[1])-1;
                    // The text overwrites the line in place instead of shifting it, so the line
                    // keeps its width. For example, "ABC" at character number 3 replaces indexes 2
                    // to 4. Text that would run past the line end makes substring throw, and that
                    // aborts the receipt.
                    olusturulanSatir = olusturulanSatir.substring(0, kayikKarakterNo) + yazdirilacak + olusturulanSatir.substring(kayikKarakterNo+yazdirilacak.length());
                    lineList.set(kayikSatirNo,olusturulanSatir);
                }

                // Every line, the last one included, ends with a carriage return only. Lines that
                // no command touched stay as rows of spaces.
                if(lineList.size()>0)
                {
                    for (int d= 0;d < lineList.size();d++)
                    {
                        sbFaturaMemo.append(lineList.get(d));
                        sbFaturaMemo.append("\r");
                    }
                    lineList.clear();
                }

                sqlite.disconnect();
                sonuc = sbFaturaMemo.toString();

            }

        }
        catch (Exception ex){
            // sonuc is cleared before rethrowing, so a caller that keeps the object never sees a
            // half-built receipt. The caller receives a plain Exception that carries only the
            // message.
            sonuc = "";
            throw new Exception(ex.getMessage());
        }
        finally {
            // The cursors are closed here as well, so they are released even when an exception
            // skipped the inline closes above.
            Enums.closeCursor(mobilAyarCursor,cursorFinans,cursorCari);
            sqlite.disconnect();
        }
    }

    /**
     * Returns true when the operation code is in the fixed list of nine codes, which includes 3
     * and 11. The list is rebuilt on every call.
     */
    private boolean isMasrafBelgesiMi(int finansIslemTuru){
        ArrayList<Integer> masrafKontrolListesi = new ArrayList<>();
        masrafKontrolListesi.add(3);  // nakit masraf belgesi
        masrafKontrolListesi.add(11); // K.Kartı masraf belgesi
        masrafKontrolListesi.add(56);
        masrafKontrolListesi.add(57);
        masrafKontrolListesi.add(78);
        masrafKontrolListesi.add(94);
        masrafKontrolListesi.add(116);
        masrafKontrolListesi.add(117);
        masrafKontrolListesi.add(118);

        return masrafKontrolListesi.contains(finansIslemTuru);
    }
}
