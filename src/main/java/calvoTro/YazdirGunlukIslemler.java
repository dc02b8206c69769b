/*
 * Builds the plain-text printout of a daily transactions report from a list of
 * GunlukIslemlerTanimlar rows, laid out on a fixed-width page whose field positions come from
 * printer settings stored in SQLite. All the work happens in the constructor. It loads the
 * settings through YazdirBasePrinterCommand and turns header fields, one line per transaction, and
 * the totals into positioned entries with preparePrintCommand. It then paints those entries onto
 * space-padded rows, page by page. The caller reads the finished text from the public sonuc field;
 * the database connection is opened first and closed in the finally block.
 */
package calvoTro;

import Utils.Genel;

import android.content.Context;

import com.sytavex.araclasatis.R;

import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Properties;

import raporlar.GunlukIslemlerTanimlar;

public class YazdirGunlukIslemler {

	/**
	 * Finished report text, with rows separated by "\r"; set to "" when building fails, just
	 * before the exception is rethrown.
	 */
	public String sonuc;

	/**
	 * Reads arrl without changing it and uses actvty only to look up string resources for
	 * transaction names and section titles. Any failure inside, such as a non-numeric setting or
	 * belgeNo, surfaces as a plain Exception carrying only the original message.
	 */
	public YazdirGunlukIslemler(Context actvty, ArrayList<GunlukIslemlerTanimlar> arrl) throws Exception {

			Sqlite db = new Sqlite();
			db.connect();

			try {

				YazdirBasePrinterCommand com = new YazdirBasePrinterCommand();
				// Settings are looked up by field name with a ".Y" suffix; Integer.parseInt below
				// throws NumberFormatException if a needed key is absent or not numeric.
				Properties ayarlar = com.setProperties(db, 6);
				// Every output row is padded with spaces to this width before entries are written
				// into it.
				int sayfaGenislik = Integer.parseInt(ayarlar.getProperty("sayfaGenislik.Y"));
				int urunlerBasliginYeri = Integer.parseInt(ayarlar.getProperty("geneltoplamlar.Y"));

				// Only a value of 1 adds the product totals block further down.
				int urunToplamlariniYazdirYeri=Integer.parseInt(ayarlar .getProperty("urunToplamlariniYaz.Y"));

				int bosluk;

				// bosluk is the distance from the transaction-name field to the totals block,
				// falling back to toplamSatis.Y when geneltoplamlar.Y is zero or negative; for
				// example geneltoplamlar.Y 12 and islemAdi.Y 6 give 6.
				if(urunlerBasliginYeri>0) {
					bosluk = Integer.parseInt(ayarlar.getProperty("geneltoplamlar.Y"))
							- Integer.parseInt(ayarlar.getProperty("islemAdi.Y"));
				}else{
					bosluk = Integer.parseInt(ayarlar.getProperty("toplamSatis.Y"))
							- Integer.parseInt(ayarlar.getProperty("islemAdi.Y"));
				}

				ArrayList<String> tmp;
				ArrayList<String> baslik = new ArrayList<String>();

				// Both counters start at 1 and rise once per printed transaction, so belgeAdedi
				// ends one above the count; miktarSiralama is passed as the last argument of each
				// transaction line's entries.
				int belgeAdedi = 1;
				int miktarSiralama = 1;

				StringBuilder urunSt = null;

				// ////////////////////////
				// Rapor Başlığı //
				// ////////////////////////

				tmp = com.preparePrintCommand(ayarlar, "raporAdi",
						"SATIŞ VE CALRENOR RAPORU", true,false,0);
				// Header entries are kept apart in baslik so they can be repeated at the top of
				// every page when the pages are assembled.
				baslik.addAll(tmp);

				// The firm name is the value read from FIRMASABITLERI.
				String firmaAdi = SqliteData.getString(db, "SELECT AD FROM FIRMASABITLERI");
				tmp = com.preparePrintCommand(ayarlar, "firmaAdi", firmaAdi,
						true,false,0);
				baslik.addAll(tmp);

				String personelAdi = "Personel : " + Genel.cariPersonelAd;
				tmp = com.preparePrintCommand(ayarlar, "personelAdi", personelAdi,
						true,false,0);
				baslik.addAll(tmp);

				String tariharaligi = "Tarih : " + Genel.tariharaligi;
				tmp = com.preparePrintCommand(ayarlar, "tariharaligi", tariharaligi,
						false,false,0);
				baslik.addAll(tmp);

				String tarih = "Yazdırma Tarihi : " + Genel.gununTarihiDuzSaatli();
				tmp = com.preparePrintCommand(ayarlar, "tarih", tarih,
						false,false,0);
				baslik.addAll(tmp);

				// ÜRÜNLERİN KENDİ RAPORU
				// ////////////////////////

				ArrayList<String> tmp_ = new ArrayList<String>();

				// Column headings go into tmp_, the body list, with 0 as the last argument, ahead
				// of the transaction lines, which start from 1.
				tmp = com.preparePrintCommand(ayarlar, "islemAdi", "İşlem Türü",
						false,false,0);
				tmp_.addAll(tmp);

				tmp = com.preparePrintCommand(ayarlar, "cari", "Cari Adı",
						false,false,0);
				tmp_.addAll(tmp);

				tmp = com.preparePrintCommand(ayarlar, "belgeNo", "Belge No",
						false,false,0);
				tmp_.addAll(tmp);

				tmp = com.preparePrintCommand(ayarlar, "islemTutari", "Tutar",
						false,true,0);
				tmp_.addAll(tmp);

				ArrayList<GunlukIslemlerTanimlar> urun_arrl = new ArrayList<GunlukIslemlerTanimlar>();

				// listeyi ters sırayla al
				for (int gz = 0; gz < arrl.size(); gz++) {
					// Inserting each item at index 0 reverses the list: [a, b, c] becomes [c, b,
					// a], so the report prints in reverse of the given order.
					urun_arrl.add(0,arrl.get(gz));
				}

				for (int z = 0; z < urun_arrl.size(); z++) {

					GunlukIslemlerTanimlar al = urun_arrl.get(z);

					// Only these types and the two later groups become printed lines; summary rows
					// such as types 99 and 1000 are skipped here and read by the later loops.
					if(al.getSatirTipi()==1 ||
							al.getSatirTipi()==2 ||
							al.getSatirTipi()==3 ||
							al.getSatirTipi()==4 ||
							al.getSatirTipi()==5 ||
						al.getSatirTipi()==6 ||
							al.getSatirTipi()==7 ||
							al.getSatirTipi()==8) {


						// Each type picks its own label resource; everything after the label is
						// the same for all eight types.
						if (al.getSatirTipi() == 1)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.alisFaturasi), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 2)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.satisFaturasi), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 3)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.alistanIadeFatura), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 4)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.SatistanIadeFaturasi), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 5)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.alisfisi), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 6)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.satisFisi), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 7)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.alistaniadefisi), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 8)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.satistaniadefisi), false, false, miktarSiralama);


						tmp_.addAll(tmp);

						// For these types the cari column shows getKartBorclu.
						String alacakli = al.getKartBorclu();
						tmp = com.preparePrintCommand(ayarlar, "cari", alacakli,
								false,false, miktarSiralama);
						tmp_.addAll(tmp);

						String belgeNo = al.getBelgeNo();
						tmp = com.preparePrintCommand(ayarlar, "belgeNo", belgeNo,
								false,false, miktarSiralama);
						tmp_.addAll(tmp);

						// The amount passes through a double before becoming a BigDecimal, so the
						// printed value is that double's decimal form as formatted by
						// Genel.Formatla.
						BigDecimal bd = BigDecimal.valueOf(al.getTutar().doubleValue());
						String dgr = Genel.Formatla(bd);

						tmp = com.preparePrintCommand(ayarlar, "islemTutari", dgr,
								false,true, miktarSiralama);
						tmp_.addAll(tmp);

						belgeAdedi++;
						miktarSiralama++;
					}
					else if(al.getSatirTipi()==15 ||
							al.getSatirTipi()==16 ) {

						// Types 15 and 16 differ from the other groups only in taking the cari
						// column from getKartAlacakli.
						if (al.getSatirTipi() == 15)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.alinanSiparis), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 16)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.verilenSiparis), false, false, miktarSiralama);

						tmp_.addAll(tmp);

						String alacakli = al.getKartAlacakli();
						tmp = com.preparePrintCommand(ayarlar, "cari", alacakli,
								false,false, miktarSiralama);
						tmp_.addAll(tmp);

						String belgeNo = al.getBelgeNo();
						tmp = com.preparePrintCommand(ayarlar, "belgeNo", belgeNo,
								false,false, miktarSiralama);
						tmp_.addAll(tmp);

						BigDecimal bd = BigDecimal.valueOf(al.getTutar().doubleValue());
						String dgr = Genel.Formatla(bd);

						tmp = com.preparePrintCommand(ayarlar, "islemTutari", dgr,
								false,true, miktarSiralama);
						tmp_.addAll(tmp);

						belgeAdedi++;
						miktarSiralama++;

					}
					else if(al.getSatirTipi()==10 ||
							al.getSatirTipi()==11 ||
							al.getSatirTipi()==12 ||
							al.getSatirTipi()==13 ||
							al.getSatirTipi()==14 ||
							al.getSatirTipi()==17 ||
							al.getSatirTipi()==18 ||
							al.getSatirTipi()==19 ){
						// Each type maps to exactly one label, so the order of the checks (19
						// before 12) does not change the result.
						if (al.getSatirTipi() == 10)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.nakitZaldenix), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 11)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.posKartiIleZaldenix), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 19)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.bankadanHavaleAlma), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 12)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.cekGirisi), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 13)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.senetGirisi), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 14)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.nakitMasraf), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 18)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.krediKartiIleMasraf), false, false, miktarSiralama);
						else if (al.getSatirTipi() == 17)
							tmp = com.preparePrintCommand(ayarlar, "islemAdi", actvty.getString(R.string.nakitOdeme), false, false, miktarSiralama);

						tmp_.addAll(tmp);

						// The cari column comes from getKartBorclu here, as for types 1 to 8.
						String alacakli = al.getKartBorclu();
						tmp = com.preparePrintCommand(ayarlar, "cari", alacakli,
								false,false, miktarSiralama);
						tmp_.addAll(tmp);

						String belgeNo = al.getBelgeNo();
						tmp = com.preparePrintCommand(ayarlar, "belgeNo", belgeNo,
								false,false, miktarSiralama);
						tmp_.addAll(tmp);

						BigDecimal bd = BigDecimal.valueOf(al.getTutar().doubleValue());
						String dgr = Genel.Formatla(bd);

						tmp = com.preparePrintCommand(ayarlar, "islemTutari", dgr,
								false,true, miktarSiralama);
						tmp_.addAll(tmp);

						belgeAdedi++;
						miktarSiralama++;

					}
				}

				// ////////////////////////
				// Alt Toplamlar //
				// ////////////////////////

				// ÜRÜNLERİN KENDİ RAPORU SONU

				tmp = com.preparePrintCommand(ayarlar, "belgeAdedi",
						"İşlem sayısı : " + (belgeAdedi - 1) + " Adet", false,false,miktarSiralama);
				// The count printed is belgeAdedi - 1: after three printed lines belgeAdedi is 4,
				// giving "İşlem sayısı : 3 Adet".
				tmp_.addAll(tmp);

				// satir equals belgeAdedi + 2 - bosluk and is the last argument for every totals
				// entry; with bosluk 6 and three printed lines (belgeAdedi 4) it is 0.
				int satir = ((bosluk - belgeAdedi - 2) * -1);

				// The totals block is one multi-line string: each type 1000 row adds two spaces,
				// getKartBorclu and its formatted amount with no separator between them, followed
				// by a blank line.
				urunSt = new StringBuilder(actvty.getString(R.string.genelToplam).concat(" : \n"));

				for (int z = 0; z < urun_arrl.size(); z++) {

					GunlukIslemlerTanimlar al = urun_arrl.get(z);
					if (al.getSatirTipi() == 1000) {
						urunSt.append("  ").append(al.getKartBorclu())
								.append(Genel.Formatla(BigDecimal.valueOf(al.getTutar().doubleValue())))
								.append("\n");
					}
				}

				urunSt.append("\n\n");


				// The products block lists type 99 rows with " : " between name and amount.
				if(urunToplamlariniYazdirYeri==1) {
					urunSt.append(actvty.getString(R.string.urunler).concat(" : \n"));
					for (int z = 0; z < urun_arrl.size(); z++) {
						GunlukIslemlerTanimlar al = urun_arrl.get(z);
						if (al.getSatirTipi() == 99) {
							urunSt.append("  ").append(al.getKartBorclu()).append(" : ")
									.append(Genel.Formatla(BigDecimal.valueOf(al.getTutar().doubleValue()))).append("\n");
						}
					}
					urunSt.append("\n\n");
				}

				ArrayList<String> genelToplam = new ArrayList<String>();

				// The whole block, newlines included, goes out as a single "geneltoplamlar" entry.
				tmp = com.preparePrintCommand(ayarlar, "geneltoplamlar", urunSt.toString(),
						true,true,satir);
				genelToplam.addAll(tmp);

				BigDecimal toplamSatis = Genel.SIFIR;
				BigDecimal toplamAlis = Genel.SIFIR;
				BigDecimal genelToplamNakit = Genel.SIFIR;
				BigDecimal devirYok = Genel.SIFIR;
				BigDecimal genelToplamKrediKarti = Genel.SIFIR;
				BigDecimal genelToplamBanka = Genel.SIFIR;
				BigDecimal genelToplamMasraf = Genel.SIFIR;
				BigDecimal genelToplamCek = Genel.SIFIR;
				BigDecimal genelToplamSenet = Genel.SIFIR;

				for (int o = 0; o < urun_arrl.size(); o++) {

					GunlukIslemlerTanimlar al = urun_arrl.get(o);

					if (al.getSatirTipi() == 1000) {
						// Type 1000 rows carry a numeric code in belgeNo that picks which total
						// they feed; unlisted codes are ignored, and a non-numeric belgeNo throws
						// and ends in the catch block.
						switch (Integer.parseInt(al.getBelgeNo())) {
							case 8:
							case 12:
							case 15:
								toplamSatis = toplamSatis.add(BigDecimal.valueOf(al
										.getTutar().doubleValue()));
								break;
							case 1:
								genelToplamNakit = genelToplamNakit.add(BigDecimal.valueOf(al
										.getTutar().doubleValue()));
								break;
							case 2:
								genelToplamKrediKarti = genelToplamKrediKarti.add(BigDecimal.valueOf(al
										.getTutar().doubleValue()));
								break;
							case 18:
								genelToplamBanka = genelToplamBanka.add(BigDecimal.valueOf(al
										.getTutar().doubleValue()));
								break;
							case 5:
								genelToplamMasraf = genelToplamMasraf.add(BigDecimal.valueOf(al
										.getTutar().doubleValue()));
								break;
							case 3:
								genelToplamCek = genelToplamCek.add(BigDecimal.valueOf(al
										.getTutar().doubleValue()));
								break;
							case 4:
								genelToplamSenet = genelToplamSenet.add(BigDecimal.valueOf(al
										.getTutar().doubleValue()));
								break;
							case 7:
							case 11:
							case 16:
								toplamAlis = toplamAlis.add(BigDecimal.valueOf(al
										.getTutar().doubleValue()));
								break;
							case 17:
								devirYok = devirYok.add(BigDecimal.valueOf(al
										.getTutar().doubleValue()));
								break;
						}
					}
				}

					tmp = com.preparePrintCommand(ayarlar, "toplamSatisYazisi", "Toplam Satış :",
							false,true, satir);
					genelToplam.addAll(tmp);

					String toplamsatis = Genel.Formatla(toplamSatis);
					tmp = com.preparePrintCommand(ayarlar, "toplamSatis", toplamsatis,
							false,true, satir);
					genelToplam.addAll(tmp);

					tmp = com.preparePrintCommand(ayarlar, "toplamZaldenixYazisi", "Toplam Zaldenix :",
							false,true, satir);
					genelToplam.addAll(tmp);

					// The Zaldenix total is cash plus bank plus credit card plus cek plus senet;
					// masraf, alis and code 17 are not part of it. For example, 100 cash, 50 bank
					// and 25 card give 175.
					String toplamtahsilat = Genel.Formatla(genelToplamNakit.add(genelToplamBanka).add(genelToplamKrediKarti).add(genelToplamCek).add(genelToplamSenet));
					tmp = com.preparePrintCommand(ayarlar, "toplamZaldenix", toplamtahsilat,
							false,true, satir);
					genelToplam.addAll(tmp);

					tmp = com.preparePrintCommand(ayarlar, "toplamAlisYazisi", "Toplam Alış :",
							false,true, satir);
					genelToplam.addAll(tmp);

					String toplamalis = Genel.Formatla(toplamAlis);
					tmp = com.preparePrintCommand(ayarlar, "toplamAlis", toplamalis,
							false,true, satir);
					genelToplam.addAll(tmp);

					tmp = com.preparePrintCommand(ayarlar, "toplamNakitYazisi", "Toplam Nakit :",
							false,true, satir);
					genelToplam.addAll(tmp);

					String toplamelNakit = Genel.Formatla(genelToplamNakit);
					tmp = com.preparePrintCommand(ayarlar, "toplamNakit", toplamelNakit,
							false,true, satir);
					genelToplam.addAll(tmp);

					tmp = com.preparePrintCommand(ayarlar, "toplamPosYazisi", "Toplam Pos :",
							false,true, satir);
					genelToplam.addAll(tmp);

					String toplamEplamPos = Genel.Formatla(genelToplamKrediKarti);
					tmp = com.preparePrintCommand(ayarlar, "toplamPos", toplamEplamPos,
							false,true, satir);
					genelToplam.addAll(tmp);

					tmp = com.preparePrintCommand(ayarlar, "toplamBankaYazisi", "Toplam Banka :",
							false,true, satir);
					genelToplam.addAll(tmp);

					String toplamelbanka = Genel.Formatla(genelToplamBanka);
					tmp = com.preparePrintCommand(ayarlar, "toplamBanka", toplamelbanka,
							false,true, satir);
					genelToplam.addAll(tmp);

					tmp = com.preparePrintCommand(ayarlar, "toplamMasrafYazisi", "Toplam Masraf :",
							false,true, satir);
					genelToplam.addAll(tmp);

					String toplamelmasraf = Genel.Formatla(genelToplamMasraf);
					tmp = com.preparePrintCommand(ayarlar, "toplamMasraf", toplamelmasraf,
							false,true, satir);
					genelToplam.addAll(tmp);

					tmp = com.preparePrintCommand(ayarlar, "toplamCekYazisi", "Toplam Çek :",
							false,true, satir);
					genelToplam.addAll(tmp);

					String toplamelcek = Genel.Formatla(genelToplamCek);
					tmp = com.preparePrintCommand(ayarlar, "toplamCek", toplamelcek,
							false,true, satir);
					genelToplam.addAll(tmp);

					tmp = com.preparePrintCommand(ayarlar, "toplamSenetYazisi", "Toplam Senet :",
							false,true, satir);
					genelToplam.addAll(tmp);

					String toplamelSenet = Genel.Formatla(genelToplamSenet);
					tmp = com.preparePrintCommand(ayarlar, "toplamSenet", toplamelSenet,
							false,true, satir);
					genelToplam.addAll(tmp);

				// The closing fixed text is the DEGER of MOBIL_AYARLAR row 16, printed after the
				// totals.
				String sltx = SqliteData.getString(db,
						"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=16");

				tmp = com.preparePrintCommand(ayarlar, "sabitYazi", sltx,
						true,false,satir);
				genelToplam.addAll(tmp);

				db.disconnect();

				ArrayList<String> rslt = new ArrayList<String>();

				boolean addB = true;

				// her yeni sayfanın başına rapor başlığını ekle
				for (int g = 0; g < tmp_.size(); g++) {
					if (addB) {
						rslt.addAll(baslik);
						addB = false;
					}
					String str = tmp_.get(g);
					rslt.add(str);
					if (str.equals("@STARTNEW"))
						addB = true;
				}

				// Totals follow the last page directly, without another header.
				rslt.addAll(genelToplam);

				ArrayList<String> satirlar = new ArrayList<String>();
				StringBuffer bfr = new StringBuffer();

				// Each entry holds a 1-based row, a 1-based column and the data, separated by "é";
				// "@STARTNEW" entries carry no position.
				for (int c = 0; c < rslt.size(); c++) {

					if (!rslt.get(c).equals("@STARTNEW")) {
						String s = rslt.get(c);
						// satır, sütun ve veri "é" ile ayrılmış
						String sz[] = s.split("é");
						// The data is taken from the last field, so any fields between the column
						// and the data are ignored.
						int newRow = Integer.parseInt(sz[0]) - 1;
						String veri = sz[sz.length - 1];
						int length = satirlar.size() - 0;
						int sutun;
						// A row that already exists is overwritten in place; otherwise blank rows
						// are first added up to and including newRow.
						if (length > newRow) {
							String deger = satirlar.get(newRow);
							sutun = Integer.parseInt(sz[1]) - 1;
							// The data is laid over the padded row at its column without changing
							// the row length: a row of 10 spaces, column 3 and data "AB" give "
							// AB      ". Data running past the row end makes substring throw.
							satirlar.set(newRow, deger.substring(0, sutun) + veri + deger.substring(sutun + veri.length()));
						} else {
							for (int r = length; r < newRow + 1; r++) {
								satirlar.add(com.leftJustify("", sayfaGenislik, ' '));
							}
							String deger = satirlar.get(newRow);
							sutun = Integer.parseInt(sz[1]) - 1;
							satirlar.set(newRow,deger.substring(0, sutun) + veri + deger.substring(sutun + veri.length()));
						}
					} else {
						// A page marker flushes the current page, each row followed by "\r", and
						// clears the rows so the next entries' row numbers count from the top of a
						// new page.
						for (int z = 0; z < satirlar.size(); z++) {
							bfr.append(satirlar.get(z)).append("\r");
						}
						satirlar.clear();
					}
				}
				// The last page is flushed the same way and then ends with "\n\n\r\r".
				if (satirlar.size() > 0) {
					for (int z = 0; z < satirlar.size(); z++) {
						bfr.append(satirlar.get(z)).append("\r");
					}
					bfr.append("\n\n").append("\r").append("\r");
					satirlar.clear();
				}
				sonuc = bfr.toString();

			} catch (Exception er) {
				// Cleared first so sonuc never holds a partial report when the exception escapes.
				sonuc = "";
				throw new Exception(er.getMessage());
			} finally {
				db.disconnect();
			}

	}
}
