/*
 * Turns one document's database rows into a single fixed-width text layout, which it stores in
 * sonuc. The header row, the detail rows, the tax-base rows and several MOBIL_AYARLAR settings are
 * read first. Each value goes through preparePrintCommand as a positioned command string,
 * collected in three lists: header (bashTags), item lines (ItemsTags) and footer (altToplamTags).
 * The lists are then merged so the header opens every page and the footer follows only the last
 * one. Finally each command is written into a grid of padded text lines, and "@STARTNEW" markers
 * split the output into pages.
 */
package calvoTro;

import Utils.Enums;
import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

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
 * All work happens in the constructor, so a caller builds the object and then reads sonuc; no
 * other method exists to call again.
 */
public class YazdirEIrsaliye {

	/**
	 * Page length from the "belgeuzunlugu.Y" property; it stays 0 when that property is missing or
	 * not a number, and 0 turns off page breaks in the item loop.
	 */
	int belgeUzunlugu = 0;
	/**
	 * Width used for every blank line added to the page grid, so commands must fit inside it.
	 */
	int sayfaGenislik = 0;
	/**
	 * Finished printable text; it is "" when the header query returns no row or when any step
	 * fails.
	 */
	public String sonuc;

	/**
	 * Opens its own database connection; on any exception it sets sonuc to "" and rethrows with
	 * only the message, and the finally block closes every cursor and disconnects, also after the
	 * early return for an empty header.
	 */
	public YazdirEIrsaliye(Context context) throws Exception {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();

		Cursor Cursor_fis = null;
		Cursor Cursor_detay = null;
		Cursor Cursor_matrah = null;
		Cursor Cursor_altToplam = null;
		Cursor cursorAyar = null;
		try {

			YazdirBaseSorgu yazdirBas = new YazdirBaseSorgu();


			Cursor_fis = sqlite.getDtb().rawQuery(yazdirBas.getFisSorgu(), null);

			// With no header row there is nothing to print; returning here still runs the finally
			// block, so the connection is released.
			if (Cursor_fis.getCount() == 0) {

				Enums.closeCursor(Cursor_fis);
				sonuc = "";
				return;
			}

			cursorAyar = sqlite
					.getDtb()
					.rawQuery(
							"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27", null);
			cursorAyar.moveToFirst();
			// Only the first ";"-separated field of setting 27 matters; the value "1" disables
			// both page breaks and the footer row shift below. If the setting row is absent,
			// getString fails, and the catch turns that into an exception with sonuc "".
			String sevkDurumu = cursorAyar.getString(0).split(";")[0];
			Enums.closeCursor(cursorAyar);

			Cursor_fis.moveToFirst();


			YazdirBasePrinterCommand yazici = new YazdirBasePrinterCommand();

			// Layout properties for this printout; keys named "<tag>.Y" are read below as row
			// positions and sizes.
			Properties o = yazici.setProperties(sqlite, 12);
			// Stored in a static field, so the value outlives this object and is overwritten by
			// every run.
			YazdirmaIslemleri.ebelgeQr = Cursor_fis.getString(Cursor_fis.getColumnIndex("E_FATURA_QR_CODE"));
			String sabitYazi = SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=113");


			String genelToplamStr = context.getString(R.string.genelToplam) + ":";

			// Setting 51 set to 1 swaps the grand-total label for the document-total label.
			if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=51 AND DEGER=1")) {
				genelToplamStr = context.getString(R.string.belgeToplami)
						+ ":";
			}
			// Both ids are kept for the paid-amount and balance lookups in the footer.
			long irsaliyeID = Cursor_fis.getLong(Cursor_fis.getColumnIndex("ID")), cari = Cursor_fis
					.getLong(Cursor_fis.getColumnIndex("CARI_ID"));
			String vergiNo = Cursor_fis.getString(Cursor_fis
					.getColumnIndex("VERGI_NUMARASI"));
			// An empty tax number falls back to the identity number, so the customer tax line
			// shows whichever one is filled.
			if (vergiNo.length() == 0) {
				vergiNo = Cursor_fis.getString(Cursor_fis
						.getColumnIndex("KIMLIK_NO"));
				if (vergiNo.length() == 0)
					vergiNo = "";

			}
			// Header commands use row offset 0, so they sit at their configured rows; the merge
			// step near the end copies this list to the top of each page, which is why the
			// "InvoiceType" entry added after the item loop still appears on every page.
			ArrayList<String> bashTags = new ArrayList<String>();
			bashTags.addAll(yazici.preparePrintCommand(o, "firmaAdi",
					Genel.firmaSabitleri.getFirmaAdi(), true, false, 0));
			bashTags.addAll(yazici.preparePrintCommand(o, "firmaAdresi",
					(Genel.firmaSabitleri.getFirmaAdresi() + ' '
							+ Genel.firmaSabitleri.getFirmaIlIlce()), true,
					false, 0));
			bashTags.addAll(yazici.preparePrintCommand(o, "firmaVergiDairesi",
					Genel.firmaSabitleri.getFirmaVergiDairesi(), false, false,
					0));
			bashTags.addAll(yazici.preparePrintCommand(o,
					"firmaVergiNumarasi",
					Genel.firmaSabitleri.getFirmaVergiNumarasi(), false, false,
					0));

			bashTags.addAll(yazici.preparePrintCommand(o,
					"firmaTelefonYazisi",
					"Tel:",
					false, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o,
					"firmaTelefon",
					Genel.firmaSabitleri.getFirmaTelefon(),
					false, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o,
					"firmaFaxYazisi",
					"Fax:",
					false, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o,
					"firmaFax",
					Genel.firmaSabitleri.getFirmaFax(),
					false, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o,
					"firmaWeb",
					Genel.firmaSabitleri.getFirmaWebAdresi(),
					false, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o,
					"firmaMersisNoYazisi",
					"Mersis:",
					false, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o, "firmaMersisNo",
					Genel.firmaSabitleri.getFirmaMersisNo(), false, false,
					0));
			bashTags.addAll(yazici.preparePrintCommand(o,
					"firmaTicaretSicilNoYazisi",
					"Tic.Sicil:",
					false, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o,
					"firmaTicaretSicilNo",
					Genel.firmaSabitleri.getFirmaTicaretSicilNo(),
					false, false, 0));
			bashTags.addAll(yazici.preparePrintCommand(o, "gibLogo",
					"GIB_LOGO", false, false, 0));


			bashTags.addAll(yazici.preparePrintCommand(o,
					"InvoiceTypeYazisi",
					"İrsaliye tipi:",
					false, false, 0));
			bashTags.addAll(yazici.preparePrintCommand(o,
					"InvoiceNumberYazisi",
					"İrsaliye No:",
					false, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o, "InvoiceNumber",
					Cursor_fis.getString(Cursor_fis
							.getColumnIndex("BELGENO")), false, false, 0));

			String tarih = Cursor_fis.getString(Cursor_fis
					.getColumnIndex("FIS_TARIHI"));

			bashTags.addAll(yazici.preparePrintCommand(o,
					"InvoiceDateYazisi",
					"İrsaliye Tarihi:",
					false, false, 0));
			// Expects a timestamp whose characters 0-3, 5-6 and 8-9 hold year, month and day, and
			// prints them as day/month/year; the time is everything from index 11 on, so a shorter
			// string throws.
			bashTags.addAll(yazici.preparePrintCommand(
					o,
					"Date",
					(new StringBuilder(String.valueOf(tarih.substring(8, 10))))
							.append("/").append(tarih.substring(5, 7))
							.append("/").append(tarih.substring(0, 4))
							.toString(), false, true, 0));
			bashTags.addAll(yazici.preparePrintCommand(o, "Time",
					tarih.substring(11), false, false, 0));


			String DateSevk = Cursor_fis.getString(Cursor_fis
					.getColumnIndex("SEVK_TARIHI"));
			bashTags.addAll(yazici.preparePrintCommand(o,
					"SevkTarihiYazisi",
					"Sevk Tarihi:",
					false, false, 0));
			// Same slicing as the document date, applied to the shipping timestamp.
			bashTags.addAll(yazici.preparePrintCommand(
					o,
					"DateSevk",
					(new StringBuilder(String.valueOf(DateSevk.substring(8, 10))))
							.append("/").append(DateSevk.substring(5, 7))
							.append("/").append(DateSevk.substring(0, 4))
							.toString(), false, true, 0));
			bashTags.addAll(yazici.preparePrintCommand(o, "TimeSevk",
					DateSevk.substring(11), false, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o, "UUIDYazisi", "ETTN:", true, false, 0));
			bashTags.addAll(yazici.preparePrintCommand(o, "UUID", Cursor_fis
					.getString(Cursor_fis
							.getColumnIndex("E_FATURA_GIDIS_KODU_GECICI")), true, false, 0));

			bashTags.addAll(yazici.preparePrintCommand(o, "CustomerCode",
					Cursor_fis.getString(Cursor_fis
							.getColumnIndex("AD")), true, false, 0));


			// Customer address is the address text followed by the province and district text
			// looked up from the ILILCE value.
			bashTags.addAll(yazici.preparePrintCommand(o,
					"CustomerAddress", (yazdirBas.getAdres(sqlite, Cursor_fis) +
							" " + yazdirBas.getIlIlceString(sqlite, Cursor_fis.getString(Cursor_fis.getColumnIndex("ILILCE")))), true, false, 0));
			bashTags.addAll(yazici.preparePrintCommand(o,
					"CustomerTaxOffice",
					Cursor_fis.getString(Cursor_fis
							.getColumnIndex("VERGI_DAIRESI")), false, false,
					0));
			bashTags.addAll(yazici.preparePrintCommand(o, "CustomerTaxNo",
					vergiNo, false, false, 0));

			ArrayList<String> ItemsTags = new ArrayList<String>();

			BigDecimal ItemsTotal = Genel.SIFIR, tutar = Genel.SIFIR;
			// Parsed without a guard, so a missing or non-numeric "sayfaGenislik.Y" aborts the
			// whole printout.
			sayfaGenislik = Integer.parseInt(o.getProperty("sayfaGenislik.Y"));

			int fisBaslik = 0, satirSonuBoslukSayisi = 0, ItemsTotalYPozisyonu = 0, tmp = 0, itemSayisi = 0, itemcount = 0;

			// These three settings are optional: a parse failure only prints a stack trace and
			// leaves the value at 0.
			try {
				fisBaslik = Integer.parseInt(o.getProperty("fisBaslik.Y"));

			} catch (Exception ex) {
				ex.printStackTrace();

			}
			try {
				satirSonuBoslukSayisi = Integer.parseInt(o.getProperty("satirSonuBoslukSayisi.Y"));

			} catch (Exception ex) {
				ex.printStackTrace();

			}

			try {
				belgeUzunlugu = Integer.parseInt(o.getProperty("belgeuzunlugu.Y"));

			} catch (Exception ex) {
				ex.printStackTrace();

			}

			// Also parsed without a guard; it gives the blank rows added before each page break
			// and the trailing "\r" lines after the last page.
			int bosBirakilacakSatisSayisi = Integer.parseInt(o.getProperty("bosBirakilacakSatisSayisi.Y"));


			// Rows available for item lines between the first item row and the total row; for
			// example ItemsTotal.Y 40 and ItemDescription.Y 15 give 25, and setting 22 set to 1
			// measures up to GrandTotal.Y instead.
			ItemsTotalYPozisyonu = Integer.parseInt(o.getProperty("ItemsTotal.Y")) -
					Integer.parseInt(o.getProperty("ItemDescription.Y"));
			if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=22 AND DEGER=1"))
				ItemsTotalYPozisyonu = Integer.parseInt(o.getProperty("GrandTotal.Y")) -
						Integer.parseInt(o.getProperty("ItemDescription.Y"));

			boolean iskontomuGoster = SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=89 AND DEGER=1");
			boolean yapilanIskontolariTopla = true;
			// Discount column and discount totals are hidden only when setting 89 is 1, the run is
			// not a design preview, and the summed ISKONTO of the detail rows is exactly zero; in
			// every other case they are shown.
			if ((iskontomuGoster) &&
					(!Genel.belgeDizayndaOnizleme))
				if (SqliteData.getBigDecimal(sqlite, "SELECT SUM(ISKONTO) AS ISKONTO FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key).compareTo(BigDecimal.ZERO) == 0) {
					yapilanIskontolariTopla = false;
				}

			// With a title row the column headings go at row offset 1, and both counters start at
			// 1 so the first item lands on row offset 2.
			if (fisBaslik == 1) {
				ItemsTags.addAll(yazici.preparePrintCommand(o, "ItemCode",
						"Kod", false, false, 1));
				ItemsTags.addAll(yazici.preparePrintCommand(o, "ItemBarcode",
						"Barkod", false, false, 1));
				ItemsTags.addAll(yazici.preparePrintCommand(o, "barkodAd",
						"Barkod Adı", false, false, 1));
				ItemsTags.addAll(yazici.preparePrintCommand(o, "ItemDescription",
						"Ad", false, false, 1));
				ItemsTags.addAll(yazici.preparePrintCommand(o, "ItemTaxRate",
						"Kdv", false, false, 1));

				if (yapilanIskontolariTopla) {
					ItemsTags.addAll(yazici.preparePrintCommand(o, "itemIskonto",
							"İsk", false, false, 1));
				}

				ItemsTags.addAll(yazici.preparePrintCommand(o, "ItemQuantity",
						"Miktar", false, true, 1));
				ItemsTags.addAll(yazici.preparePrintCommand(o, "kab",
						"Kab", false, true, 1));
				ItemsTags.addAll(yazici.preparePrintCommand(o, "ItemUnit",
						"Brm", false, false, 1));

				ItemsTags.addAll(yazici.preparePrintCommand(o, "bedelsizMiktar",
						"Bedelsiz", false, false, 1));

				ItemsTags.addAll(yazici.preparePrintCommand(o, "ItemUnitPrice",
						"Fiyat", false, true, 1));
				ItemsTags.addAll(yazici.preparePrintCommand(o, "ItemTotalPrice",
						"Tutar", false, true, 1));

				ItemsTags.addAll(yazici.preparePrintCommand(o, "dahilFiyat",
						"D.Fiyat", false, true, 1));

				ItemsTags.addAll(yazici.preparePrintCommand(o, "dovizCinsi",
						"Döviz Cinsi", false, true, 1));

				ItemsTags.addAll(yazici.preparePrintCommand(o, "dahilTutar",
						"D.Tutar", false, true, 1));


				ItemsTags.addAll(yazici.preparePrintCommand(o, "koliBarkodu",
						"K.Barkod", false, false, 1));
				ItemsTags.addAll(yazici.preparePrintCommand(o, "koliCarpani",
						"K.Çarpan", false, false, 1));


				itemSayisi = 1;
				itemcount = 1;
			}

			BigDecimal nakliye = Genel.SIFIR;

			// Quantity totals grouped by stock unit name, printed in the footer as "unit :
			// quantity" lines.
			ArrayList<MiktarFis> miktarlarFiste = new ArrayList<MiktarFis>();


			Cursor_detay = sqlite.getDtb().rawQuery(
					yazdirBas.getFisDetaySorgu(sqlite), null);

			// itemcount is the row offset of the current item on its page; itemSayisi counts rows
			// used on the page and later sets the footer shift.
			if (Cursor_detay.getCount() > 0)
				while (Cursor_detay.moveToNext()) {
					// tmp is 1 right after a page break, so the first item on the new page is
					// preceded by a carried-forward line holding the sum of all earlier line
					// amounts.
					if (tmp == 1) {
						itemcount += 1;
						ItemsTags
								.addAll(yazici.preparePrintCommand(o, "nakliyekun",
										("Nakli Yekün : " + Genel.Formatla(nakliye)), false, true, itemcount));

						tmp = 0;
					}
					// Cleared before each item so that, after its commands are prepared, the list
					// size can be read as the number of rows the item took.
					yazici.urunSatirList.clear();
					itemcount += 1;

					ItemsTags
							.addAll(yazici.preparePrintCommand(o,
									"ItemDescription"
									, Cursor_detay.getString(Cursor_detay
											.getColumnIndex("AD")), false, false,
									itemcount));
					ItemsTags.addAll(yazici.preparePrintCommand(o, "ItemCode",
							Cursor_detay.getString(Cursor_detay
									.getColumnIndex("KOD")), false, false,
							itemcount));
					ItemsTags.addAll(yazici.preparePrintCommand(o,
							"ItemBarcode",
							Cursor_detay.getString(Cursor_detay
									.getColumnIndex("BARKOD"))
							, false, false, itemcount));

					ItemsTags.addAll(yazici.preparePrintCommand(o, "barkodAd",
							Cursor_detay.getString(Cursor_detay
									.getColumnIndex("BARKODAD")), false, false,
							itemcount));

					ItemsTags.addAll(yazici.preparePrintCommand(o,
							"ItemTaxRate", ("%" + Cursor_detay
									.getString(Cursor_detay
											.getColumnIndex("KDV_TOPTAN"))), false, true, itemcount));

					if (yapilanIskontolariTopla) {
						ItemsTags.addAll(yazici.preparePrintCommand(o,
								"itemIskonto", ("%" + Cursor_detay
										.getString(Cursor_detay
												.getColumnIndex("ISKONTO"))), false, true, itemcount));

					}

					// Quantities, prices and amounts are parsed from column text; a null or
					// non-numeric value throws and ends the printout with an exception.
					BigDecimal miktar = new BigDecimal(Cursor_detay.getString(Cursor_detay
							.getColumnIndex("MIKTAR_FIS")));

					BigDecimal miktarKab = new BigDecimal(Cursor_detay.getString(Cursor_detay
							.getColumnIndex("KAB")));


					String miktarStr = Genel.Formatla(miktar);

					int miktarIntDeger = miktar.intValue();

					// Whole quantities print without decimals: 5.000 compares equal to 5 and
					// prints "5", while 2.5 keeps its formatted text because intValue truncates it
					// to 2.
					miktarStr =
							new BigDecimal(miktarIntDeger).compareTo(miktar) == 0 ?
									String.valueOf(miktarIntDeger) : miktarStr;


					ItemsTags
							.addAll(yazici.preparePrintCommand(o, "ItemQuantity",
									miktarStr, false, true, itemcount));

					ItemsTags
							.addAll(yazici.preparePrintCommand(o, "kab",
									Genel.Formatla(miktarKab), false, true, itemcount));


					ItemsTags
							.addAll(yazici.preparePrintCommand(o, "ItemUnit",
									Cursor_detay.getString(Cursor_detay
											.getColumnIndex("STOK_BIRIM")),
									false, false, itemcount));

					ItemsTags
							.addAll(yazici.preparePrintCommand(o, "bedelsizMiktar",
									Cursor_detay.getString(Cursor_detay
											.getColumnIndex("MIKTAR_BEDELSIZ")),
									false, false, itemcount));

					BigDecimal birimFiyat = new BigDecimal((Cursor_detay.getString(Cursor_detay
							.getColumnIndex("FIYAT"))));
					ItemsTags
							.addAll(yazici.preparePrintCommand(o, "ItemUnitPrice",
									Genel.Formatla(birimFiyat),
									false, true, itemcount));

					tutar = new BigDecimal((Cursor_detay.getString(Cursor_detay
							.getColumnIndex("TUTAR"))));

					ItemsTags
							.addAll(yazici.preparePrintCommand(o, "ItemTotalPrice",
									Genel.Formatla(tutar), false, true,
									itemcount));


					BigDecimal dahilFiyat = new BigDecimal((Cursor_detay.getString(Cursor_detay
							.getColumnIndex("DAHIL_FIYAT"))));

					// Computed from quantity times the DAHIL_FIYAT column, for example 3 × 12.50 =
					// 37.50, instead of being read from the row.
					BigDecimal dahilTutar = miktar.multiply(dahilFiyat);

					ItemsTags
							.addAll(yazici.preparePrintCommand(o, "dahilFiyat",
									Genel.Formatla(dahilFiyat), false, true,
									itemcount));

					ItemsTags.addAll(yazici.preparePrintCommand(o, "dovizCinsi",
							Cursor_detay.getString(Cursor_detay
									.getColumnIndex("DOVIZ_AD")), false, false, itemcount));

					ItemsTags.addAll(yazici.preparePrintCommand(o, "dahilTutar",
							Genel.Formatla(dahilTutar),
							false, true, itemcount));

					BigDecimal carpan = new BigDecimal((Cursor_detay.getString(Cursor_detay.getColumnIndex("CARPAN"))));
					// This column prints quantity times CARPAN, for example 4 × 6 = 24, and the
					// next column prints CARPAN itself.
					ItemsTags
							.addAll(yazici.preparePrintCommand(o, "koliBarkodu",
									Genel.Formatla(miktar.multiply(carpan)), false, true,
									itemcount));

					ItemsTags
							.addAll(yazici.preparePrintCommand(o, "koliCarpani",
									Cursor_detay.getString(Cursor_detay
											.getColumnIndex("CARPAN")),
									false, true, itemcount));

					ItemsTotal = ItemsTotal.add(tutar);

					// nakliye sums the line amounts of all earlier items; it is printed only when
					// another item follows the break.
					nakliye = nakliye.add(tutar);

					String stokBirimi = Cursor_detay.getString(Cursor_detay
							.getColumnIndex("STOK_BIRIM"));
					boolean buluncaAlindi = false;

					// Finds the first entry with the same unit name and adds to it; for example
					// two rows in unit KG with 2 and 3 leave one entry KG 5, and a new unit name
					// appends a new entry.
					for (int j = 0; j < miktarlarFiste.size(); j++) {
						MiktarFis o1 = miktarlarFiste.get(j);
						if (stokBirimi.equals(o1.getAd())) {
							miktarlarFiste.get(j).setMiktar(miktarlarFiste.get(j).getMiktar().add(miktar));
							buluncaAlindi = true;
							break;
						}
					}

					if (!buluncaAlindi) {
						MiktarFis o1 = new MiktarFis(stokBirimi,
								miktar);
						miktarlarFiste.add(o1);
					}

					// Page break when paging is on and the item row has reached the last usable
					// row less the reserved blank rows; with 25 usable rows and 3 reserved, an
					// item on row 22 or later triggers it.
					if (belgeUzunlugu != 0 &&
							itemcount >= ItemsTotalYPozisyonu - bosBirakilacakSatisSayisi &&
							!sevkDurumu.equals("1")) {
						// Reserved blank rows are filled with empty item descriptions, then the
						// marker ends the page and both counters restart for the next page.
						for (int i = 0; i < bosBirakilacakSatisSayisi; i++) {
							itemcount += 1;
							ItemsTags.addAll(yazici.preparePrintCommand(o,
									"ItemDescription", "", false, false,
									itemcount));
						}
						ItemsTags.add("@STARTNEW");

						itemcount = 0;
						itemSayisi = 0;
						tmp = 1;

					} else {
						// Without a break the item takes one row plus any extra rows reported in
						// urunSatirList, so a three-row item moves both counters by 3; after a
						// break these extra rows are not counted.
						itemSayisi += 1;
						if (yazici.urunSatirList.size() > 1) {
							itemcount += yazici.urunSatirList.size() - 1;
							itemSayisi += yazici.urunSatirList.size() - 1;
						}

					}

				}

			Enums.closeCursor(Cursor_detay);

			// Extra blank rows after the last item are counted before the footer shift is worked
			// out.
			itemSayisi += satirSonuBoslukSayisi;

			String item = "SEVK";

			bashTags.addAll(yazici.preparePrintCommand(o, "InvoiceType",
					item, false, false, 0));


			SayiyiYaziyaCevir sayiyiYaziyaCevir = new SayiyiYaziyaCevir();
			// Commas are stripped from the formatted grand total before it is turned into words,
			// and the result is prefixed with "YALNIZ : ".
			String altToplam = "YALNIZ : " + (sayiyiYaziyaCevir.sayiyiYaziyaCevir(Genel.Formatla(
					new BigDecimal(Cursor_fis.getString(Cursor_fis.getColumnIndex("GENELTOPLAM"))))
					.replace(",", ""), 3, Cursor_fis.getString(Cursor_fis.getColumnIndex("DOVIZ_AD")), "KURUŞ", "#"));

			ArrayList<String> altToplamTags = new ArrayList<String>();
			// Footer row shift equals rows used minus usable rows plus 2; for example 10 rows used
			// and 25 usable give -13, pulling every footer command 13 rows up toward the items,
			// and more rows than fit give a positive shift.
			itemSayisi = (((ItemsTotalYPozisyonu -
					itemSayisi) - 2) * -1);

			// With setting 27 set to "1" the footer stays at its configured rows.
			if (sevkDurumu.equals("1"))
				itemSayisi = 0;


			String sevkAdresi = "";


			long gonderimAdresiId = Cursor_fis.getLong(Cursor_fis.getColumnIndex("GONDERIM_ADRESI"));
			sevkAdresi = "";

			if (!Genel.belgeDizayndaOnizleme) {
				// A shipping address is printed only outside design preview, only when a delivery
				// address id is set and differs from the customer address, and only if its text is
				// not blank.
				if ((Cursor_fis.getLong(Cursor_fis.getColumnIndex("CARI_ADRES")) != gonderimAdresiId) &&
						(gonderimAdresiId > 0)) {

					sevkAdresi = yazdirBas.getGonderimAdresi(sqlite, gonderimAdresiId);

					if (!sevkAdresi.trim().isEmpty())
						altToplamTags.addAll(yazici.preparePrintCommand(o, "sevkAdresi", sevkAdresi, true, false, itemSayisi));
				}
			}


			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"aratoplamYazi", (context.getString(R.string.belgeToplami)+":"), false, true, itemSayisi));

			// Line total is formatted once and reused by both discount-free total labels.
			String SATIR_TOPLAM = Cursor_fis.getString(Cursor_fis.getColumnIndex("SATIR_TOPLAM"));
			SATIR_TOPLAM = Genel.Formatla(new BigDecimal(SATIR_TOPLAM));
			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"ItemsTotal", SATIR_TOPLAM, false, true, itemSayisi));

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"aratoplamYaziIskontosuz", (context.getString(R.string.belgeToplami)+":"), false, true, itemSayisi));

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"ItemsTotalIskotosuz", SATIR_TOPLAM, false, true, itemSayisi));

			BigDecimal belgeIskontoToplam = new BigDecimal(Cursor_fis.getString(Cursor_fis.getColumnIndex("FIS_ISKONTO_TOPLAM")));
			String yuzdeHesabi = "";


			String temp;

			String fisIskontoOran = Cursor_fis.getString(Cursor_fis.getColumnIndex("FIS_ISKONTO_ORAN"));

			// Document discount rate is appended as "(%rate)" only when it is non-blank and not
			// exactly "0"; a value such as "0.00" still prints.
			if ((fisIskontoOran.trim().length() > 0) &&
					(!Cursor_fis.getString(Cursor_fis.getColumnIndex("FIS_ISKONTO_ORAN")).equals("0")))
				yuzdeHesabi = "(%" + Cursor_fis.getString(Cursor_fis.getColumnIndex("FIS_ISKONTO_ORAN")).trim() + ")";

			String TAPDK = Cursor_fis.getString(Cursor_fis
					.getColumnIndex("TAPDK"));

			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "TAPDK", ("TAPDK : " + TAPDK),
							false, false, itemSayisi));


			BigDecimal SATIR_ISKONTO_TOPLAM = new BigDecimal(Cursor_fis.getString(Cursor_fis.getColumnIndex("SATIR_ISKONTO_TOPLAM")));


			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"satirIskontoToplamYazi", "Satır iskonto:", false, true,
					itemSayisi));


			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"satirIskontoToplam", Genel.Formatla(SATIR_ISKONTO_TOPLAM), false, true,
					itemSayisi));

			BigDecimal iskontoToplam = BigDecimal.ZERO;


			if (yapilanIskontolariTopla) {

				altToplamTags.addAll(yazici.preparePrintCommand(o,
						"fisIskontotoplamYazi", "Belge iskonto:" + yuzdeHesabi, false, true,
						itemSayisi));

				altToplamTags
						.addAll(yazici.preparePrintCommand(o,
								"fisIskontotoplam", Genel.Formatla(belgeIskontoToplam), false, true,
								itemSayisi));


				// Total discount is the document discount plus the line discounts, for example 10
				// + 5 = 15; it is built and printed only when discounts are shown.
				iskontoToplam = belgeIskontoToplam.add(SATIR_ISKONTO_TOPLAM);

				altToplamTags
						.addAll(yazici.preparePrintCommand(o,
								"iskontotoplamYazi", (context.getString(R.string.toplamIskonto)+":"), false, true,
								itemSayisi));
				altToplamTags
						.addAll(yazici.preparePrintCommand(o,
								"DiscountTotal", Genel.Formatla(iskontoToplam), false, true,
								itemSayisi));
			}


			BigDecimal KDV_TOPLAM = new BigDecimal((Cursor_fis.getString(Cursor_fis.getColumnIndex("KDV_TOPLAM"))));
			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "kdvToplamYazi", (context.getString(R.string.kdv)+":"), false, true,
							itemSayisi));
			altToplamTags.addAll(yazici
					.preparePrintCommand(o, "TaxTotal", Genel.Formatla(KDV_TOPLAM), false, true,
							itemSayisi));

			BigDecimal yuvarlama = new BigDecimal(Cursor_fis.getString(Cursor_fis.getColumnIndex("YUVARLAMA")));

			altToplamTags.addAll(yazici.preparePrintCommand(o, "yuvarlamaYazisi", "Yuvarlama:", false, true, itemSayisi));
			altToplamTags.addAll(yazici.preparePrintCommand(o, "yuvarlama", Genel.Formatla(yuvarlama), false, true, itemSayisi));

			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "genelToplamYazi", genelToplamStr,
							false, true, itemSayisi));
			BigDecimal GenelToplam = new BigDecimal((Cursor_fis.getString(Cursor_fis.getColumnIndex("GENELTOPLAM"))));

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"GrandTotal", Genel.Formatla(GenelToplam), false, true,
					itemSayisi));

			altToplamTags.addAll(yazici
					.preparePrintCommand(o, "GrandTotalAsText", altToplam,
							true, false, itemSayisi));


			BigDecimal aratoplam = Genel.SIFIR;

			Cursor_matrah = sqlite.getDtb().rawQuery(
					yazdirBas.getMatrahSorgu(), null);

			String text = "Matrah :";
			// Each tax-base row adds a line "rate : base,Kdv Tutarı : tax" to the text, and the
			// subtotal sums the bases, for example 100 and 50 give 150.
			if (Cursor_matrah.getCount() > 0) {
				while (Cursor_matrah.moveToNext()) {
					// A one-character rate label gets an extra space before the colon, so labels
					// of one and two characters line up.
					String ayrac = (Cursor_matrah.getString(0).length() > 1) ? " :" : "  :";
					text += "\n" + Cursor_matrah.getString(0) + ayrac
							+ Genel.Formatla(new BigDecimal(Cursor_matrah.getString(1)))
							+ ",Kdv Tutarı : "
							+ Genel.Formatla(new BigDecimal(Cursor_matrah.getString(2)));
					aratoplam = aratoplam.add(new BigDecimal(Cursor_matrah.getString(1)));

				}
			}
			Enums.closeCursor(Cursor_matrah);

			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "matrah", text, true,
							false, itemSayisi));

			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "aratoplamYazi2",
							"Ara toplam:",
							false, true, itemSayisi));
			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"ItemsTotal2",
					Genel.Formatla(aratoplam), false, true,
					itemSayisi));

			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "aratoplamYaziIskontosuz",
							(context.getString(R.string.belgeToplami)+":"),
							false, true, itemSayisi));
			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"ItemsTotalIskotosuz",
					SATIR_TOPLAM, false, true,
					itemSayisi));


			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "aciklama",
							(Cursor_fis.getString(Cursor_fis
									.getColumnIndex("ACIKLAMA"))), true,
							false, itemSayisi));

			// Fişe bağlı zaldenix (ödenen tutar)
			BigDecimal avansMiktari = Genel.SIFIR;
			// Absolute value, so the paid amount prints positive whatever the sign of the linked
			// balance; design preview skips the query and uses a fixed constant.
			if (!Genel.belgeDizayndaOnizleme) {
				avansMiktari = Genel.FiseBagliZaldenixBakiyesi(sqlite, cari, irsaliyeID).abs();
			} else {
				avansMiktari = new BigDecimal("221.999998288");
			}
			String avansMiktariStr = Genel.Formatla(avansMiktari);

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"odenenTutarYazisi",
					(context.getString(R.string.odenenTutar)+" :"),
					false, true, itemSayisi));

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"odenenTutar",
					avansMiktariStr,
					false, true, itemSayisi));

			// Customer balance as of the document timestamp; it prints as the previous balance and
			// is the base for the final balance.
			StringBigDecimal kartBakiye = yazdirBas.getCariBakiye(sqlite,
					cari, tarih);

			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "oncekiBakiyeYazisi",
							context.getString(R.string.oncekiBakiye),
							false, true, itemSayisi));

			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "sonBakiyeYazisi",
							context.getString(R.string.sonBakiye),
							false, true, itemSayisi));


			altToplamTags
					.addAll(yazici.preparePrintCommand(o, "oncekiBakiye",
							Genel.Formatla(kartBakiye.getDecimalDeger()),
							false, true, itemSayisi));

			int fisTuru = Cursor_fis.getInt(Cursor_fis.getColumnIndex("FIS_TURU"));
			// Purchase and sales-return documents lower the balance: previous 1000, total 200,
			// paid 50 give 850; every other type raises it, giving 1150.
			if ((fisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()) ||
					(fisTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()))
				altToplamTags
						.addAll(yazici.preparePrintCommand(o, "sonBakiye",
								Genel.Formatla(kartBakiye.getDecimalDeger()
										.subtract(GenelToplam).add(avansMiktari)),
								false, true, itemSayisi));
			else {
				altToplamTags
						.addAll(yazici.preparePrintCommand(o, "sonBakiye",
								Genel.Formatla(kartBakiye.getDecimalDeger()
										.add(GenelToplam).subtract(avansMiktari)),
								false, true, itemSayisi));
			}


			String kargoCarisiAdi = "";
			String kargoCarisiId = "";

			long KargoCari = Cursor_fis
					.getLong(Cursor_fis
							.getColumnIndex("KARGO_CARISI"));

			Cursor_altToplam = null;

			// A carrier account is looked up only when its id is non-zero; its tax number falls
			// back to the identity number when blank.
			if (KargoCari != 0) {
				Cursor_altToplam = sqlite.getDtb().rawQuery(
						"SELECT AD, VERGI_NUMARASI, KIMLIK_NO FROM CARI WHERE ID=" + KargoCari, null);

				kargoCarisiAdi = "";

				if (Cursor_altToplam.moveToNext()) {
					kargoCarisiAdi = Cursor_altToplam.getString(Cursor_altToplam.getColumnIndex("AD")).trim();
					kargoCarisiId = Cursor_altToplam.getString(Cursor_altToplam.getColumnIndex("VERGI_NUMARASI")).trim();
					if (kargoCarisiId.equals("")) {
						kargoCarisiId = Cursor_altToplam.getString(Cursor_altToplam.getColumnIndex("KIMLIK_NO")).trim();
					}
				}
				Enums.closeCursor(Cursor_altToplam);
			}

			// Carrier lines are printed only when a carrier name was found.
			if (!kargoCarisiAdi.equals("")) {
				altToplamTags.addAll(yazici.preparePrintCommand(o,
						"kargoCarisiYazisi", "Kargo carisi:",
						false, false, itemSayisi));

				altToplamTags.addAll(yazici.preparePrintCommand(o,
						"kargoCarisi", kargoCarisiAdi,
						false, false, itemSayisi));
				altToplamTags.addAll(yazici.preparePrintCommand(o,
						"kargoCarisiVKNYazisi", "Kargo carisi VKN:",
						false, false, itemSayisi));

				altToplamTags.addAll(yazici.preparePrintCommand(o,
						"kargoCarisiVKN", kargoCarisiId,
						false, false, itemSayisi));

			}

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"sevkPersonelAdYazisi", "Şoför:",
					false, false, itemSayisi));
			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"sevkPersonelAd", Cursor_fis.getString(Cursor_fis.getColumnIndex("SEVK_PERSONEL_AD")),
					false, false, itemSayisi));
			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"sevkPersonelTcYazisi", "Şoför TC:",
					false, false, itemSayisi));
			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"sevkPersonelTc", Cursor_fis.getString(Cursor_fis.getColumnIndex("SEVK_PERSONEL_TCKN")),
					false, false, itemSayisi));

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"sevkAracPlakaYazisi", "Araç plaka:",
					false, false, itemSayisi));
			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"sevkAracPlaka", Cursor_fis.getString(Cursor_fis.getColumnIndex("SEVK_ARAC_PLAKA")),
					false, false, itemSayisi));

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"sevkAracDorsePlakaYazisi", "Dorse plaka:",
					false, false, itemSayisi));
			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"sevkAracDorsePlaka", Cursor_fis.getString(Cursor_fis.getColumnIndex("SEVK_DORSE_PLAKA")),
					false, false, itemSayisi));


			// Header cursor is closed here, so every read from it must come before this line.
			Enums.closeCursor(Cursor_fis);

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"sabitYazi", sabitYazi,
					true, false, itemSayisi));

			StringBuilder textler = new StringBuilder();
			// Builds one "unit : quantity" line per stock unit in first-seen order, for example
			// "KG : 5".
			for (int i = 0; i < miktarlarFiste.size(); i++) {
				textler.append(((MiktarFis) miktarlarFiste.get(i)).getAd()
						+ " : " + ((MiktarFis) miktarlarFiste.get(i)).getMiktar() + "\n");
			}

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"miktarFis", textler.toString(),
					true, false, itemSayisi));

			altToplamTags.addAll(yazici.preparePrintCommand(o,
					"irsaliyeNo", "İrsaliye No : " + yazdirBas.getIrsaliyeNo(sqlite),
					true, false, itemSayisi));

			if (Genel.isIadeBelgesi(fisTuru))
				altToplamTags.addAll(yazici.preparePrintCommand(o,
						"iadeBelgesiYazisi", context.getString(R.string.buBirIadeBelgesidir),
						false, false, itemSayisi));

			ArrayList<String> ItemsTagsPrivate = new ArrayList<String>();

			// Header commands are copied in before the first item command and again after each
			// "@STARTNEW", so each page starts with the company and customer block.
			boolean fisBasiMi = true;
			int fisSonuSatirNo = 0;
			for (int i = 0; i < ItemsTags.size(); i++) {
				if (fisBasiMi) {
					ItemsTagsPrivate.addAll(bashTags);
					fisBasiMi = false;
				}
				temp = ItemsTags.get(i);
				ItemsTagsPrivate.add(temp);
				if (temp.equals("@STARTNEW")) {
					fisBasiMi = true;
				}
			}

			// Footer is appended once, after the last item, so it only appears on the last page.
			ItemsTagsPrivate.addAll(altToplamTags);


			ArrayList<String> tumSayfalar = new ArrayList<String>();
			StringBuffer buff = new StringBuffer();

			String sayfaSatiri = "", replaceKarakter = "";

			// Each command is placed into tumSayfalar, which holds the lines of the current page
			// only.
			for (int i = 0; i < ItemsTagsPrivate.size(); i++) {

				String satir = ItemsTagsPrivate.get(i);

				// Page end: every line so far is written followed by "\r", then three "\n"
				// separate pages and the grid starts empty again.
				if (satir.equals("@STARTNEW")) {
					for (int j = 0; j < tumSayfalar.size(); j++) {
						buff.append(tumSayfalar.get(j));
						buff.append("\r");
					}
					buff.append("\n\n\n");

					tumSayfalar.clear();
				} else {
					// Komut: ilk alan satır no, ikinci alan sütun no, son alan yazılacak metin
					String[] b2 = satir.split("é");

					// First "é"-separated field is a 1-based row, so row 1 maps to list index 0.
					int indis = (Integer.parseInt(b2[0]) - 1);


					replaceKarakter = b2[b2.length - 1];


					// Missing rows up to the target are added as blank lines of page width, so
					// commands may arrive in any row order.
					if ((tumSayfalar.size() - fisSonuSatirNo) <= indis)
						for (int k = tumSayfalar.size(); k < (indis + 1); k++)
							tumSayfalar.add(yazici.leftJustify("", sayfaGenislik, ' '));

					sayfaSatiri = tumSayfalar.get(indis);

					int pozisyon = Integer.parseInt(b2[1]) - 1;


					// Overwrites the line at the column with the text, keeping the line length;
					// for example text "AB" at column 3 of ten spaces gives two spaces, AB, six
					// spaces, and text running past the line end makes substring throw.
					sayfaSatiri = sayfaSatiri.substring(0, pozisyon) + replaceKarakter
							+ sayfaSatiri.substring(pozisyon + replaceKarakter.length());
					tumSayfalar.set(indis, sayfaSatiri);
				}
			}
			// Remaining page lines are flushed the same way, followed by the reserved number of
			// extra "\r" lines.
			if (tumSayfalar.size() > 0) {
				for (int p = 0; p < tumSayfalar.size(); p++) {
					buff.append(tumSayfalar.get(p));
					buff.append("\r");
				}
				for (int i = 0; i < bosBirakilacakSatisSayisi; i++)
					buff.append("\r");
				tumSayfalar.clear();
			}


			sqlite.disconnect();

			// Result is set only after every step succeeded; the catch below resets it to "".
			sonuc = (buff.toString());
		} catch (Exception ex) {
			sonuc = "";
			// Only the message is kept, so the caller sees a plain Exception without the original
			// type or stack.
			throw new Exception(ex.getMessage());
		} finally {
			// Closes every cursor whether or not it was opened or already closed above, then
			// releases the connection on every path.
			Enums.closeCursor(cursorAyar, Cursor_fis, Cursor_detay, Cursor_matrah, Cursor_altToplam);

			sqlite.disconnect();
		}
	}


}
