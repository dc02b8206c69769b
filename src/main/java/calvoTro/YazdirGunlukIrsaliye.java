/*
 * Builds a bulk delivery-note printout for the current day's items as plain printer text stored in
 * sonuc. The items come from the static Genel.gunlukIrsaliyeList, whose first entry also supplies
 * the customer name and grand total. Layout comes from setProperties with the argument 9, and
 * Android string resources from the given Context supply the staff and grand-total labels.
 * Commands are merged into page-width lines with the header repeated per page, and the item list
 * is cleared after success.
 */
package calvoTro;

import Utils.Genel;

import android.content.Context;

import com.sytavex.araclasatis.R;

import data.Sqlite;
import data.SqliteData;

import java.util.ArrayList;
import java.util.Properties;

import raporlar.GunlukIrsaliyeDetay;

public class YazdirGunlukIrsaliye {

	public String sonuc;

	/**
	 * Genel.gunlukIrsaliyeList must hold at least one entry; on an empty list get(0) throws and
	 * the failure is rethrown with its message only.
	 */
	public YazdirGunlukIrsaliye(Context context) throws Exception {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		try {
			YazdirBasePrinterCommand command = new YazdirBasePrinterCommand();
			Properties ozellikler = command.setProperties(sqlite, 9);
			int sayfaGenislik, satirSayisiSon = 0;
			int yazilanSatirlar = 1, satir = 0;
			sayfaGenislik = Integer.parseInt(ozellikler.getProperty("sayfaGenislik.Y"));
			// Difference between the configured Y positions of the grand-total and stock fields,
			// used to offset the footer from the last item row.
			satirSayisiSon = Integer.parseInt(ozellikler.getProperty("genelToplam.Y")) - Integer.parseInt(ozellikler.getProperty("stok.Y"));

			ArrayList<String> baslik = new ArrayList<String>();
			baslik.addAll(command.preparePrintCommand(ozellikler, "raporBaslik", "TOPLU İRSALİYE FİŞİ", true , false, 0));
			baslik.addAll(command.preparePrintCommand(ozellikler, "firma", SqliteData.getString(sqlite, "SELECT AD FROM FIRMASABITLERI"), true , false, 0));
			baslik.addAll(command.preparePrintCommand(ozellikler, "personel" , context.getString(R.string.personel)+" : " + Genel.cariPersonelAd, true , false, 0));
			baslik.addAll(command.preparePrintCommand(ozellikler, "cari", "Cari Adı : " + Genel.gunlukIrsaliyeList.get(0).getCariAd(), false , false, 0));
			baslik.addAll(command.preparePrintCommand(ozellikler, "tarih", "Tarih : " + Genel.gununTarihiDuz(), false , false, 0));
			ArrayList<String> satirlar = new ArrayList<String>();

			// Sütun başlıkları
			satirlar.addAll(command.preparePrintCommand(ozellikler, "stok", "Stok", false , false, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "birim", "Birim", false , false, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "miktar", "Miktar", false , true, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "fiyat", "Fiyat", false , true, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "dahilFiyat", "D.Fiyat", false , true, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "tutar", "Tutar", false , true, 0));
			satirlar.addAll(command.preparePrintCommand(ozellikler, "dahilTutar", "D.Tutar", false , true, 0));

			// Stok satırları
			satir = 1;
			// satir is the row argument of each item command and siranoSatir counts the same rows
			// for the footer; both start at 1, just below the column labels in row 0.
			int siranoSatir = 1;
			for (int i = 0; i < Genel.gunlukIrsaliyeList.size(); i++) {
				GunlukIrsaliyeDetay detay = Genel.gunlukIrsaliyeList.get(i);
				satirlar.addAll(command.preparePrintCommand(ozellikler, "stok", detay.getStok(), false , false, satir));
				satirlar.addAll(command.preparePrintCommand(ozellikler, "birim", detay.getBirim(), false , false, satir));
				satirlar.addAll(command.preparePrintCommand(ozellikler, "miktar", Genel.Formatla(detay.getMiktar()), false , true, satir));
				satirlar.addAll(command.preparePrintCommand(ozellikler, "fiyat", Genel.Formatla(detay.getFiyat()), false , true, satir));
				satirlar.addAll(command.preparePrintCommand(ozellikler, "dahilFiyat", Genel.Formatla(detay.getDahilFiyat()), false , true, satir));
				satirlar.addAll(command.preparePrintCommand(ozellikler, "tutar", Genel.Formatla(detay.getTutar()), false , true, satir));
				satirlar.addAll(command.preparePrintCommand(ozellikler, "dahilTutar", Genel.Formatla(detay.getDahilTutar()), false , true, satir));
				satir += 1;
				siranoSatir += 1;
			}
			// Genel Toplam
			ArrayList<String> sonSatir = command.preparePrintCommand(ozellikler, "genelToplam", context.getString(R.string.genelToplam).concat(" : ") + Genel.Formatla(Genel.gunlukIrsaliyeList.get(0).getGenelToplam()), true, true,(satirSayisiSon - siranoSatir - 2) * -1);
			ArrayList<String> ykn = new ArrayList<String>();
			ykn.addAll(sonSatir);
			// No database reads follow; the finally block closes the connection again on every
			// path.
			sqlite.disconnect();//genel toplam sonrasında disconnect yapıldı

			// Raporu satırlara göre design etme ve yazdırma bölümü
			boolean ilksayfa = true;
			ArrayList<String> yazdirilacakSatirlar = new ArrayList<String>();
			// The header is inserted before the first body command and after each "@STARTNEW"
			// marker; the grand-total footer is appended last without a header.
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
			yazdirilacakSatirlar.addAll(ykn);

			// Raporu satırlara göre design etme ve yazdırma bölümü
			StringBuffer sonYazi = new StringBuffer();
			ArrayList<String> yazilacaklar = new ArrayList<String>();
			// Each command is split on "é"; its text overwrites a padded buffered line at the
			// 0-based row and column, and "@STARTNEW" writes the buffer out with carriage returns
			// and empties it.
			for (yazilanSatirlar = 0; yazilanSatirlar < yazdirilacakSatirlar.size(); yazilanSatirlar++) {
				String satV = yazdirilacakSatirlar.get(yazilanSatirlar);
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
					if ((yazilacaklar.size() - 0) <= satir) {
						for (int m = yazilacaklar.size(); m < (satir+1); m++) {
							yazilacaklar.add(command.leftJustify("", sayfaGenislik, ' '));
						}
					}
					String sat2 = yazilacaklar.get(satir);
					int siradakiSatir = Integer.parseInt(sats[1]) - 1;
					String eklenen = sat2.substring(0, siradakiSatir) + yaz + sat2.substring(siradakiSatir+yaz.length());
					yazilacaklar.set(satir, eklenen);
				}
			}
			// Writes out the final page, then adds two line feeds and two carriage returns.
			if ((yazilacaklar.size()-0) > 0) {
				for (int k = 0; k < yazilacaklar.size(); k++) {
					sonYazi.append(yazilacaklar.get(k));
					sonYazi.append("\r");
				}
				sonYazi.append("\n\n" + (char) 13 + (char) 13);
				yazilacaklar.clear();
			}
			// Clearing the shared list means a second build needs the list refilled first,
			// otherwise get(0) fails.
			Genel.gunlukIrsaliyeList.clear();
			sonuc = sonYazi.toString();
			}catch (Exception ex) {
			// sonuc is emptied before rethrowing so a caller never reads partial text.
			sonuc = "";
			throw new Exception(ex.getMessage());
		} finally {
			sqlite.disconnect();
		}
	}
}
