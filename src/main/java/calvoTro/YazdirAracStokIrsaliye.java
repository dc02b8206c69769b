/*
 * Builds the printable text of a vehicle stock waybill inside the constructor and leaves it in
 * sonuc. The company header, the current date and time, and the active stock items with a positive
 * quantity at Genel.lokasyon are turned into "rowécolétext" commands by YazdirBasePrinterCommand,
 * using field positions from design group 3. Item rows are cut into pages by an @STARTNEW marker.
 * Each page repeats the header, and a fixed-text and quantity summary block follows the last page.
 * The commands are then written onto space-padded lines of the page width; lines are joined with
 * "\r" and pages with "\n\n\n".
 */
package calvoTro;

import Utils.Enums;
import Utils.Genel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Arac stok irsaliyesini yazici metnine hazirlar.
 */
public class YazdirAracStokIrsaliye {
	/** Son hazirlanan yazici metni. */
	public String sonuc;
	/** Dizayndan okunan belge uzunlugu. */
	int belgeUzunlugu = 0;

	/**
	 * Irsaliye baslik ve urun satirlarini yazicinin anladigi metne cevirir.
	 *
	 * @throws Exception yazici ayarlari veya veri okunamazsa belge hatasi.
	 */
	public YazdirAracStokIrsaliye() throws Exception {
		Sqlite dtb = new Sqlite();
		dtb.connect();
		Cursor cursor = null;
		Cursor yaziciCursor = null;
		Cursor yaziciAyarCursor = null;

		try {

			// Firma bilgileri
			cursor = dtb.getDtb().rawQuery("SELECT AD, 'MERKEZ' AS ADRES_ADI,  ADRES, ILILCE, VERGI_DAIRESI, VERGI_NUMARASI FROM FIRMASABITLERI", null);

			// With no company row the document is empty and nothing else is queried.
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				YazdirBasePrinterCommand basePrinterCommand = new YazdirBasePrinterCommand();
				String sabitYazi = "";
				// setProperties loads design.properties from external storage and then overlays
				// the FATURA_ALAN rows of group 3, giving keys such as "ItemCode.Y", ".X" and
				// ".W".
				Properties props = basePrinterCommand.setProperties(dtb, 3);
				sabitYazi = SqliteData.getString(dtb, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=13");
				sabitYazi = sabitYazi.trim();

				YazdirBaseSorgu baseSorgu = new YazdirBaseSorgu();
				ArrayList<String> firmaDegerleriTemp = new ArrayList<String>();
				// Header fields use row offset 0, so they land on their configured rows on every
				// page.
				firmaDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "CustomerCode", cursor.getString(cursor.getColumnIndex("AD")), false, false, 0));
				firmaDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "CustomerAddress",
						baseSorgu.getAdres(dtb, cursor)
								+ "\n"
								+ baseSorgu.getIlIlceString(dtb, cursor.getString(cursor.getColumnIndex("ILILCE"))),
						true, false, 0));
				firmaDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "CustomerTaxOffice", cursor.getString(cursor.getColumnIndex("VERGI_DAIRESI")), false, false, 0));
				firmaDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "CustomerTaxNo", cursor.getString(cursor.getColumnIndex("VERGI_NUMARASI")), false, false, 0));
				Enums.closeCursor(cursor);

				// The substrings assume a year-month-day timestamp with one-character separators;
				// they reorder it as day/month/year, and substring(11) keeps everything after the
				// date as the time.
				String timeStamp = Genel.gununTarihiSaatli();

				firmaDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "Date", new StringBuilder()
						.append(timeStamp.substring(8, 10))
						.append("/")
						.append(timeStamp.substring(5, 7))
						.append("/")
						.append(timeStamp.substring(0, 4))
						.toString(), false, true, 0));
				firmaDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "Time", timeStamp.substring(11), false, true, 0));

				ArrayList<String> urunDegerleriTemp = new ArrayList<String>();
				int sayfaGenisligi;
				int ilkSatirYazdirilacakSatisSayisi = 0;
				int bosBirakilacakSatisSayisi;
				int satirSonuBosluk = 0;
				// A bad or missing belgeuzunlugu is only logged, but the size keys below throw,
				// and that ends in the outer catch.
				try { belgeUzunlugu = Integer.parseInt(props.getProperty("belgeuzunlugu" + ".Y")); } catch (Exception e) { e.printStackTrace(); }
				sayfaGenisligi = Integer.parseInt(props.getProperty("sayfaGenislik" + ".Y"));
				bosBirakilacakSatisSayisi = Integer.parseInt(props.getProperty("bosBirakilacakSatisSayisi" + ".Y"));
				// Items per page is the number of rows between the ItemDescription row and the
				// ItemsTotal row; for example, 30 minus 10 gives 20.
				ilkSatirYazdirilacakSatisSayisi = Integer.parseInt(props.getProperty("ItemsTotal" + ".Y"));
				ilkSatirYazdirilacakSatisSayisi -= Integer.parseInt(props.getProperty("ItemDescription" + ".Y"));

				try {
					satirSonuBosluk = Integer.parseInt(props.getProperty("satirSonuBoslukSayisi" + ".Y"));
				} catch (Exception e) {
					e.printStackTrace();
					satirSonuBosluk = 0;
				}

				// When setting 22 equals 1, the GrandTotal row bounds the item area instead of
				// ItemsTotal.
				if (SqliteData.isFind(dtb, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=22 AND DEGER=1")) {
					ilkSatirYazdirilacakSatisSayisi = Integer.parseInt(props.getProperty("GrandTotal" + ".Y"));
					ilkSatirYazdirilacakSatisSayisi -= Integer.parseInt(props.getProperty("ItemDescription" + ".Y"));
				}
				// MIKTAR_FIS divides the stored quantity by the default unit's multiplier, and
				// IFNULL turns a missing result into 0.
				yaziciCursor = dtb.getDtb().rawQuery("SELECT DISTINCT STOK.ID, STOK.KOD, STOK.AD, STOK_VERGI.KDV_TOPTAN, IFNULL(STOK_MIKTAR.MIKTAR/STOK_STOK_BIRIM.CARPAN,0) AS MIKTAR_FIS, STOK_BIRIM.AD AS STOK_BIRIM, STOK_STOK_BIRIM.CARPAN FROM STOK "+
							" INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "+
							" INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "+
							" LEFT JOIN STOK_MIKTAR ON STOK.ID = STOK_MIKTAR.STOK AND STOK_MIKTAR.LOKASYON = "+Genel.lokasyon+ " LEFT JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.VARSAYILAN = 1 AND STOK.ID = STOK_STOK_BIRIM.STOK WHERE STOK.STOK_CINSI NOT IN(4) AND STOK.AKTIF=1 "+
							" AND IFNULL(STOK_MIKTAR.MIKTAR,0)>0 ORDER BY STOK.AD", null);

				ArrayList<MiktarFis> miktarList = new ArrayList<>();
				int totalSatis = yaziciCursor.getCount();

				int counter = 0;
				int m = 0;
				if (totalSatis > 0) {
					// counter is passed as the row offset, so the n-th item on a page prints n
					// rows below each field's configured row.
					while (yaziciCursor.moveToNext()) {
						counter++;
						urunDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "ItemCode", yaziciCursor.getString(yaziciCursor.getColumnIndex("KOD")), false, false, counter));
						urunDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "ItemDescription", yaziciCursor.getString(yaziciCursor.getColumnIndex("AD")), false, false, counter));
						urunDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "ItemTaxRate", "%" + yaziciCursor.getString(yaziciCursor.getColumnIndex("KDV_TOPTAN")), false, true, counter));
						// A null or non-numeric MIKTAR_FIS makes BigDecimal throw, and the outer
						// catch rethrows it.
						BigDecimal miktar = new BigDecimal(yaziciCursor.getString(yaziciCursor.getColumnIndex("MIKTAR_FIS")));
						urunDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "ItemQuantity", Genel.Formatla(miktar), false, true, counter));
						urunDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "ItemUnit", yaziciCursor.getString(yaziciCursor.getColumnIndex("STOK_BIRIM")), false, false, counter));
						// Quantity times multiplier converts the figure back to the stored base
						// quantity.
						urunDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "koliBarkodu", Genel.Formatla(miktar.multiply(new BigDecimal(yaziciCursor.getString(yaziciCursor.getColumnIndex("CARPAN"))))), false, true, counter));
						urunDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "koliCarpani", yaziciCursor.getString(yaziciCursor.getColumnIndex("CARPAN")), false, true, counter));

						String birim = yaziciCursor.getString(yaziciCursor.getColumnIndex("STOK_BIRIM"));
						// Units and quantities are kept for the summary block printed after the
						// last page.
						miktarList.add(new MiktarFis(birim, miktar));

						// A page is full at items-per-page minus reserved rows; with 20 and 2,
						// after 18 items two empty descriptions fill rows 19 and 20, and then the
						// counters reset.
						if (counter == ilkSatirYazdirilacakSatisSayisi - bosBirakilacakSatisSayisi) {

							for (int k = 0; k < bosBirakilacakSatisSayisi; k++) {
								counter++;

								urunDegerleriTemp.addAll(basePrinterCommand.preparePrintCommand(props, "ItemDescription", "", false, false, counter));

							}
							counter = 0;
							m = 0;
							urunDegerleriTemp.add("@STARTNEW");
						} else {
							// m counts the items on the current, unfinished page and sets where
							// the summary goes.
							m++;
						}
					}
				}

				Enums.closeCursor(yaziciCursor);

				ArrayList<String> sabitYaziTemp = new ArrayList<String>();

				// This gives a negative offset that pulls the summary up under the last item; with
				// 20 per page, m=5 and satirSonuBosluk=1, it is -(20-6-2) = -12.
				int sabitYaziPosY = (ilkSatirYazdirilacakSatisSayisi - (m + satirSonuBosluk) - 2) * -1;

				SQLiteDatabase dtb2 = dtb.getDtb();

				yaziciAyarCursor = dtb2.rawQuery("select DEGER FROM MOBIL_AYARLAR WHERE ID=27", null);
				yaziciAyarCursor.moveToFirst();

				// Setting 27 must have at least three semicolon-separated fields; a third field of
				// "1" keeps the summary at its configured row.
				String[] ayarlar = yaziciAyarCursor.getString(0).split(";");

				if (ayarlar[2].equals("1"))
					sabitYaziPosY = 0;

				Enums.closeCursor(yaziciAyarCursor);

				// Wrapping is enabled, so the fixed text and the summary can span several rows.
				sabitYaziTemp.addAll(basePrinterCommand.preparePrintCommand(props, "sabitYazi", sabitYazi, true, false, sabitYaziPosY));
				StringBuilder formatFis = new StringBuilder();
				for (int i = 0; i < miktarList.size(); i++) {
					formatFis.append(miktarList.get(i).getAd());
					formatFis.append(" : ");
					formatFis.append(miktarList.get(i).getMiktar());
					formatFis.append("\n");
				}
				sabitYaziTemp.addAll(basePrinterCommand.preparePrintCommand(props, "miktarFis", formatFis.toString(), true, false, sabitYaziPosY));

				ArrayList<String> dummyValues = new ArrayList<String>();  // headerYazisi tekrarı icin gereken liste
				boolean startNew = true;
				// The header is inserted before the first item and after each @STARTNEW; the
				// marker stays in the list so the layout loop below knows where to flush a page.
				for (int i = 0; i < urunDegerleriTemp.size(); i++) {
					if(startNew) {
						dummyValues.addAll(firmaDegerleriTemp);
						startNew = false;
					}
					String temp = urunDegerleriTemp.get(i);
					dummyValues.add(temp);
					if(temp.equals("@STARTNEW"))
						startNew = true;

				}

				// With no items the loop above adds nothing, so only the summary block is laid
				// out, without a header.
				dummyValues.addAll(sabitYaziTemp);

				ArrayList<String> orderedList = new ArrayList<String>();
				StringBuffer fisVeriTemp = new StringBuffer();
				for (int i = 0; i < dummyValues.size(); i++) {
					String value = dummyValues.get(i);
					// A marker flushes the page built so far and clears it, so rows of the next
					// page start again from the top.
					if (value.equals("@STARTNEW")) {
						for (int a = 0; a < orderedList.size(); a++) {
							fisVeriTemp.append(orderedList.get(a));
							fisVeriTemp.append("\r");
						}
						fisVeriTemp.append("\n\n\n");
						orderedList.clear();
					} else {
						// Commands are "rowécolétext"; the 1-based row and column become 0-based,
						// and the text is taken as the last piece.
						String[] values = value.split("é");
						int x = Integer.parseInt(values[0]) - 1;
						int y = Integer.parseInt(values[1]) - 1;
						String veri = values[values.length - 1];

						// Hedef satira kadar bos satir ekle
						for (int a = orderedList.size(); a < x + 1; a++) {
							// Blank lines of sayfaGenisligi width are added up to row x, so every
							// row can be indexed and overwritten.
							orderedList.add(basePrinterCommand.leftJustify("", sayfaGenisligi, ' '));
						}
						String tempList = orderedList.get(x);

						// Text overwrites the line in place; the column plus the text length must
						// not exceed the line length, or substring throws.
						orderedList.set(x, tempList.substring(0, y) + veri + tempList.substring(y + veri.length()));
					}
				}

				// The last page is flushed without the page gap.
				if (orderedList.size() > 0) {
					for (int a = 0; a < orderedList.size(); a++) {
						fisVeriTemp.append(orderedList.get(a));
						fisVeriTemp.append("\r");
					}
					orderedList.clear();
				}

				// One extra "\r" is added for each reserved blank row.
				for (int k = 0; k < bosBirakilacakSatisSayisi; k++) {
					fisVeriTemp.append("\r");
				}
				sonuc = fisVeriTemp.toString();

			} else {
				Enums.closeCursor(cursor);
				sonuc = "";
			}
		}catch (Exception ex){
			// Any failure leaves sonuc empty and is rethrown as a plain Exception carrying only
			// the message.
			sonuc = "";
			throw new Exception(ex.getMessage());
		}finally {
			// All three cursors are closed here whichever path was taken, then the connection
			// opened at the start is released.
			Enums.closeCursor(cursor,yaziciCursor,yaziciAyarCursor);
			if (dtb!=null)
			dtb.disconnect();
		}
	}
}
