/*
 * Builds a customer account statement as one plain-text string for a line printer and stores it in
 * sonuc. Field positions come from the Properties that setProperties returns for the open
 * connection and the argument 7. Each field becomes row/column commands, grouped into a header,
 * body rows and a footer. The commands are then merged into page-width text lines, with the header
 * repeated after each "@STARTNEW" page break.
 */
package calvoTro;

import Utils.Enums;
import Utils.Genel;

import cari.CariExtreDetay;
import cari.CariExtreTanimlar;
import cari.ExtreGenel;

import data.Sqlite;
import data.SqliteData;

import java.util.ArrayList;
import java.util.Properties;

public class YazdirCariExtre {
	/**
	 * Finished printer text; set to an empty string when building fails.
	 */
	public String sonuc;

	/**
	 * All work happens in the constructor; the caller reads sonuc afterwards or gets an exception.
	 */
	public YazdirCariExtre(ExtreGenel genel) throws Exception {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		try {
			YazdirBasePrinterCommand command = new YazdirBasePrinterCommand();
			Properties ozellikler = command.setProperties(sqlite, 7);
			int sayfaGenislik;
			int satir = 0, satir2 = 0, x = 0, y = 0;
			int satirSayisiSon = 0;
			// Each buffered output line is padded with spaces to this width before text is
			// overwritten into it.
			sayfaGenislik = Integer.parseInt(ozellikler.getProperty("sayfaGenislik.Y"));
			// Difference between the configured Y positions of the total-balance and
			// transaction-type fields; used below to place the footer relative to the last body
			// row.
			satirSayisiSon = Integer.parseInt(ozellikler.getProperty("toplamBakiye.Y")) - Integer.parseInt(ozellikler.getProperty("islemTipi.Y"));
			ArrayList<String> baslik = new ArrayList<String>();
			// Header commands use row argument 0 and are later inserted at the start of every
			// page.
			baslik.addAll(command.preparePrintCommand(ozellikler, "raporAdi", "CARİ HESAP EXTRESİ", true, false, 0));
			baslik.addAll(command.preparePrintCommand(ozellikler, "firmaAdi", SqliteData.getString(sqlite, "SELECT AD FROM FIRMASABITLERI"), true, false, 0));
			baslik.addAll(command.preparePrintCommand(ozellikler, "yazdirmaTarihi", "Tarih : " + Genel.gununTarihiDuz(), true, false, 0));
			baslik.addAll(command.preparePrintCommand(ozellikler, "tariharalik", "Tarih Aralığı : " + Genel.tarihDuzeltSetDMYNoktali(genel.getBastar()) + "-" + Genel.tarihDuzeltSetDMYNoktali(genel.getBittar()), false, false, 0));
			baslik.addAll(command.preparePrintCommand(ozellikler, "cariAdi", "Cari : " + genel.getAd(), false, false, 0));

			ArrayList<String> satirlar = new ArrayList<String>();

			// Sütun başlıkları
			satirlar.addAll(command.preparePrintCommand(ozellikler, "islemTarihi", "Tarih", false, false, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "islemTipi", "İşlem Adı", false, false, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "borc", "Borç", false, true, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "alacak", "Alacak", false, true, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "bakiye", "Bakiye", false, true, 0));

			// Hareket satırları ve detayları
			satir = 1;
			satir2 = 1;
			for (x = 0; x < genel.getExtre().size(); x++) {
				CariExtreTanimlar detay = genel.getExtre().get(x);
				// Entries whose row type is not Enums.hareket are skipped together with all their
				// detail items.
				if (detay.getSatirTuru() == Enums.hareket) {
					satirlar.addAll(command.preparePrintCommand(ozellikler, "islemTarihi", Genel.tarihDuzeltSetDMYNoktali(detay.getTarih()), false, false, satir));
					satirlar.addAll(command.preparePrintCommand(ozellikler, "islemTipi", detay.getAd(), false, false, satir));
					satirlar.addAll(command.preparePrintCommand(ozellikler, "borc", Genel.Formatla(detay.getBorc()), false, true, satir));
					satirlar.addAll(command.preparePrintCommand(ozellikler, "alacak", Genel.Formatla(detay.getAlacak()), false, true, satir));
					satirlar.addAll(command.preparePrintCommand(ozellikler, "bakiye", Genel.Formatla(detay.getBakiye()), false, true, satir));
				    satir += 1;
					satir2 += 1;
					// Detail items follow their movement row, indented by two spaces; an item
					// flagged as heading prints the column labels instead of values and still
					// takes one row.
					if (genel.getExtre().get(x).getDetay().size() > 0) {
						for (y = 0; y < genel.getExtre().get(x).getDetay().size(); y++) {
							CariExtreDetay ed = genel.getExtre().get(x).getDetay().get(y);
							if (ed.isBaslik()) {
								satirlar.addAll(command.preparePrintCommand(ozellikler, "stokKod", "  " + "Kod", false, false, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "stokAdi", "  " + "Ad", false, false, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "birim", "  " + "Birim", false, false, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "miktar", "  " + "Miktar", false, false, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "birimFiyat", "  " + "Fiyat", false, true, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "dahilFiyat", "  " + "Dahil Fiyat", false, true, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "dahilTutar", "  " + "Dahil Tutar", false, true, satir));
								satir += 1;
								satir2 += 1;
							} else {
							    satirlar.addAll(command.preparePrintCommand(ozellikler, "stokKod", "  " + ed.getKod(), false, false, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "stokAdi", "  " + ed.getAd(), false, false, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "birim", "  " + ed.getBirim(), false, false, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "miktar", "  " + Genel.Formatla(ed.getMiktar()), false, false, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "birimFiyat", "  " + Genel.Formatla(ed.getFiyat()), false, true, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "dahilFiyat", "  " + Genel.Formatla(ed.getDahilFiyat()), false, true, satir));
								satirlar.addAll(command.preparePrintCommand(ozellikler, "dahilTutar", "  " + Genel.Formatla(ed.getDahilTutar()), false, true, satir));
							    satir += 1;
								satir2 += 1;
							}
						}
					}
				}
			}

			// Altına toplam bakiye ve dip yazı gelecek
			int bosSatirSayisi2;
			// Example: with toplamBakiye.Y 30 and islemTipi.Y 10, satirSayisiSon is 20; after five
			// movement rows satir2 is 6, so 20 - 6 - 2 = 12, and the negated value -12 becomes the
			// row argument of both footer commands.
			bosSatirSayisi2 = satirSayisiSon - satir2 - 2;
			bosSatirSayisi2 = bosSatirSayisi2 * -1;
			ArrayList<String> sonSatir = new ArrayList<String>(command.preparePrintCommand(ozellikler, "toplamBakiye", "Toplam Bakiye : " + Genel.Formatla(genel.getToplamBakiye()), true,  true, bosSatirSayisi2));
			sonSatir.addAll(command.preparePrintCommand(ozellikler, "sabitYazi", SqliteData.getString(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=128"), true,  false, bosSatirSayisi2));
			// The fixed footer text is the last database read; the finally block closes the
			// connection again on every path.
			sqlite.disconnect();

			// Raporu satırlara göre design etme ve yazdırma bölümü
			boolean ilksayfa = true;
			// Body commands are copied in order, with the header inserted before the first one and
			// again after each "@STARTNEW" marker, so each page starts with the header; the footer
			// is appended after everything without a header of its own.
			ArrayList<String> yazdirilacakSatirlar = new ArrayList<String>();
			for (int i = 0; i < satirlar.size(); i++) {
				if (ilksayfa) {
					yazdirilacakSatirlar.addAll(baslik);
					ilksayfa = false;
				}
				String deger = satirlar.get(i);
				yazdirilacakSatirlar.add(deger);
				if (deger.equals("@STARTNEW")) {
					ilksayfa = true;
				}
			}
			yazdirilacakSatirlar.addAll(sonSatir);

			// Raporu satırlara göre design etme ve yazdırma bölümü
			StringBuffer sonYazi = new StringBuffer();
			ArrayList<String> yazilacaklar = new ArrayList<String>();
			for (int i = 0; i < yazdirilacakSatirlar.size(); i++) {
				String satV = yazdirilacakSatirlar.get(i);
				// A page break writes out the buffered lines, each ended with a carriage return,
				// and starts an empty buffer for the next page.
				if (satV.equals("@STARTNEW")) {
					for (int k = 0; k < yazilacaklar.size(); k++) {
						sonYazi.append(yazilacaklar.get(k));
						sonYazi.append("\r");
					}
					yazilacaklar.clear();
				} else {
					// İlk parça satır, ikinci parça sütun, son parça yazılacak metin
					String[] sats = satV.split("é");
					satir = Integer.parseInt(sats[0]) - 1;
					String yaz = sats[sats.length - 1];
					// Rows are created on demand as blank lines of sayfaGenislik spaces, so a
					// command for row 5 on an empty buffer adds five lines.
					if ((yazilacaklar.size() - 0) <= satir) {
						for (int m = yazilacaklar.size(); m < (satir + 1); m++) {
							yazilacaklar.add(command.leftJustify("", sayfaGenislik, ' '));
						}
					}
					String sat2 = yazilacaklar.get(satir);
					int siradakiSatir = Integer.parseInt(sats[1]) - 1;
					// Example: for "3é5éABC" the text replaces characters 4 to 6 of line index 2,
					// keeping the rest of the line and its width.
					String eklenen = sat2.substring(0, siradakiSatir) + yaz + sat2.substring(siradakiSatir + yaz.length());
					yazilacaklar.set(satir, eklenen);
				}
			}
			// Writes out the last page and ends the output with two line feeds followed by two
			// carriage returns.
			if ((yazilacaklar.size() - 0) > 0) {
				for (int k = 0; k < yazilacaklar.size(); k++) {
					sonYazi.append(yazilacaklar.get(k));
					sonYazi.append("\r");
				}
				sonYazi.append("\n\n" + (char) 13 + (char) 13);
				yazilacaklar.clear();
			}
			// The shared static detail list is cleared only when the text was built without error.
			Genel.cariExtreDetay.clear();
			sonuc = sonYazi.toString();
		} catch (Exception ex) {
			// Only the message survives; the original exception type and stack trace are not
			// passed on.
			sonuc = "";
			throw new Exception(ex.getMessage());
		} finally {
			sqlite.disconnect();
		}
	}
}
