package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Background service whose timer task pushes locally stored records to the server through
 * Datalayer in batches.
 */
public class AktarServis extends Service 
{

	/**
	 * Each transfer method opens its own Sqlite connection and closes it in its finally block, so
	 * runs do not share a connection.
	 */
	private class mainTask extends TimerTask 
	{
		
		/**
		 * Sends one LOKASYONTALEP row and its LOKASYONTALEP_DETAY rows as a single batch. It does
		 * nothing when Datalayer reports no connection or the header id is not found.
		 */
		private void lokasyonTalepAktar(long lokasyonTalepId) 
		{
		    Sqlite sqlite = new Sqlite();
			sqlite.connect();
		    Cursor cur = null;
		    Cursor cur2 = null;
			try 
			{
				Datalayer dataLayer = new Datalayer();
				if (dataLayer.isConnection())
				{
					Map<String, String> satir;
					ArrayList<Map<String, String>> dizi = new ArrayList<Map<String, String>>();

					String sql = "SELECT * FROM LOKASYONTALEP WHERE ID=" + lokasyonTalepId;
					cur2 = sqlite.getDtb().rawQuery(sql, null);
					if (cur2.getCount() > 0) 
					{
						satir = new HashMap<String, String>();
						cur2.moveToFirst();
						// ID "0" leaves the server-side id to the save call.
						satir.put("ID", "0");
						// Columns are read by position, so these indexes depend on the column
						// order of the local table.
						satir.put("LOKASYON", cur2.getString(1));
						satir.put("HANGI_LOKASYONDAN", cur2.getString(2));
						satir.put("TARIH", cur2.getString(4));
						satir.put("ACIKLAMA", cur2.getString(5));
						satir.put("PERSONEL",cur2.getString(cur2.getColumnIndex("PERSONEL")));
						satir.put("TABLO", "LOKASYONTALEP");
						satir.put("IS", "S");
						dizi.add(satir);
						cur2.close();

						// Detail rows carry the placeholder FOREGEN_KEY instead of a header id.
						// The header row is always added to dizi before them.
						sql = "SELECT * FROM LOKASYONTALEP_DETAY WHERE LOKASYONTALEP="+ lokasyonTalepId;
						cur = sqlite.getDtb().rawQuery(sql, null);
						// With no detail rows, the header is still sent on its own.
						while (cur.moveToNext()) 
						{
							satir = new HashMap<String, String>();

							satir.put("ID", "0");
							satir.put("LOKASYONTALEP", "FOREGEN_KEY");
							satir.put("STOK", cur.getString(2));
							satir.put("BARKOD", degerKontrol(cur, "BARKOD", "").trim());
							satir.put("STOK_BIRIM", cur.getString(4));
							satir.put("MIKTAR", cur.getString(5));
							satir.put("KOD", cur.getString(7));
							satir.put("TABLO", "LOKASYONTALEP_DETAY");
							satir.put("IS", "S");
							dizi.add(satir);
						}
						cur.close();
						String sonuc = dataLayer.save(dizi);
						// Any result other than "E" counts as success. On "E", GONDERILDI is left
						// unchanged.
						if (!sonuc.equals("E")) 
						{
							sqlite.getDtb().execSQL("UPDATE LOKASYONTALEP SET GONDERILDI=1 WHERE ID="+ lokasyonTalepId);
						}
					}
				}
			
			}
			catch (Exception e) 
			{
				ErrorLog.write("AktarServis", "lokasyonTalepAktar", e.getClass().getName(),e.getMessage());
			}
			finally 
			{
				// Closing here also covers the exception path, where the earlier close calls were
				// skipped.
				Enums.closeCursor(cur2, cur);
				sqlite.disconnect();
			}
		}
		
//FIS AKTARIMI
		private void lokasyonSevkFisiAktar(Long fisID) 
		{
			Sqlite sqlite = new Sqlite();
			sqlite.connect();
			Cursor fisCursor = null;
			String locationValue = "";
			String karsiLocationValue = "";
			Cursor fisDetayCursor = null;
			try
			{
				String fisQuerySql = "SELECT * FROM FIS WHERE ID=" + fisID; 
				fisCursor = sqlite.getDtb().rawQuery(fisQuerySql, null);
				if (fisCursor.getCount() > 0)
				{
					fisCursor.moveToFirst();
					Datalayer datalayer = new Datalayer();

					String belgeNoValue = "";
					String fisTarihiValue = "";

					fisTarihiValue = fisCursor.getString(9);
					belgeNoValue = fisCursor.getString(8);
									
					locationValue = fisCursor.getString(fisCursor.getColumnIndex("LOKASYON"));
					karsiLocationValue = fisCursor.getString(fisCursor.getColumnIndex("KARSI_LOKASYON"));					
					
					//SERVERDAN KONTROLÜ
					if(fisKontrolLokasyonSevk(datalayer, sqlite,fisID, fisTarihiValue,belgeNoValue,locationValue,karsiLocationValue)) return;

					ArrayList<Map<String, String>> bulk = new ArrayList<Map<String, String>>();

					Map<String, String> dataRow = new HashMap<String, String>();
					dataRow.put("ID", "0");
					String fisTuruValue = fisCursor.getString(fisCursor.getColumnIndex("FIS_TURU"));
					dataRow.put("FIS_TURU", fisTuruValue);
					dataRow.put("LOKASYON", locationValue);
					dataRow.put("KARSI_LOKASYON", karsiLocationValue);
					dataRow.put("CARI", fisCursor.getString(fisCursor.getColumnIndex("CARI")));
					dataRow.put("CARI_ADRES", fisCursor.getString(fisCursor.getColumnIndex("CARI_ADRES")));
					dataRow.put("GONDERIM_ADRESI", fisCursor.getString(fisCursor.getColumnIndex("GONDERIM_ADRESI")));
					dataRow.put("PROJE", ProjeId());
	
					// Checks the server for an existing FIS_TURU=13 slip with the same BELGENO.
					// Apostrophes are doubled so the value stays inside the SQL literal.
					String belgenoTest = datalayer.getString("SELECT ID FROM FIS WHERE FIS_TURU=13 AND BELGENO='"+ String.valueOf(belgeNoValue).replace("'", "''") + "'");
					// Null means the server could not be queried, so nothing is sent. An empty or
					// blank result means there is no conflict.
					if (belgenoTest != null) {
					if (!belgenoTest.trim().isEmpty()) 
					{
						// On a conflict the number gets a prefix, e.g. "A12" becomes "Belge
						// Numarası Çakışması - <current date-time> - A12".
						belgeNoValue="Belge Numarası Çakışması - " + Genel.gununTarihiSaatli() + " - " + belgeNoValue;	
					}}
					else
					{
						//BELGE NO MERKEZDEN KONTROL EDİLEMEDİ
						ErrorLog.write("AktarServis", "lokasyonSevkFisiAktar", "dbl.getString", "belgeNoKontrol merkezden kontrol edilemedi");
						return;
					}
						
					dataRow.put("BELGENO", belgeNoValue);
					dataRow.put("FIS_TARIHI", fisTarihiValue);
					dataRow.put("DOVIZ_AD",fisCursor.getString(fisCursor.getColumnIndex("DOVIZ_AD")));
					dataRow.put("DOVIZ_KUR",fisCursor.getString(fisCursor.getColumnIndex("DOVIZ_KUR")));
					dataRow.put("CARI_PERSONEL",fisCursor.getString(fisCursor.getColumnIndex("CARI_PERSONEL")));
					dataRow.put("SATIR_TOPLAM", fisCursor.getString(14));
					dataRow.put("SATIR_ISKONTO_TOPLAM", fisCursor.getString(15));
					// Every '+' in the discount rate text is sent as '&'.
					dataRow.put("FIS_ISKONTO_ORAN", fisCursor.getString(16).replace("+", "&"));
					dataRow.put("FIS_ISKONTO_TOPLAM", fisCursor.getString(17));
					dataRow.put("YUVARLAMA", fisCursor.getString(18));
					dataRow.put("KDV_TOPLAM", fisCursor.getString(19));
					dataRow.put("OTV_TOPLAM", fisCursor.getString(20));
					dataRow.put("TEFKIFAT_TOPLAM", fisCursor.getString(21));
					dataRow.put("GENELTOPLAM", fisCursor.getString(22));
					dataRow.put("DURUM", fisCursor.getString(27));
					dataRow.put("VADE", fisCursor.getString(28));
					dataRow.put("VADE_SECENEKLERI", fisCursor.getString(29));
					dataRow.put("ACIKLAMA", fisCursor.getString(30));
					dataRow.put("FIS_CARIYI_ETKILERMI",	fisCursor.getString(31));
					dataRow.put("CARI_DOVIZ_AD",fisCursor.getString(32));
					dataRow.put("CARI_DOVIZ_KUR",fisCursor.getString(33));
					dataRow.put("CARI_TAKIP_SEKLI",	fisCursor.getString(34));
					dataRow.put("MOBIL_MI", "1");
					dataRow.put("IS", "S");
					dataRow.put("TABLO", "FIS");
					bulk.add(dataRow);

					fisCursor.close();

					String sql = "SELECT * FROM FIS_DETAY WHERE FIS=" + fisID;
					fisDetayCursor = sqlite.getDtb().rawQuery(sql, null);
					while (fisDetayCursor.moveToNext()) 
					{
						dataRow = new HashMap<String, String>();

						dataRow.put("ID", "0");
						dataRow.put("FIS", "FOREGEN_KEY");
						dataRow.put("LOKASYON", fisDetayCursor.getString(2));
						dataRow.put("STOK", fisDetayCursor.getString(3));
						dataRow.put("STOK_CINSI", fisDetayCursor.getString(4));
						dataRow.put("STOK_BIRIM", fisDetayCursor.getString(5));
						dataRow.put("BARKOD", degerKontrol(fisDetayCursor, "BARKOD", "").trim());
						dataRow.put("DOVIZ_AD", fisDetayCursor.getString(7));
						dataRow.put("CARPAN", fisDetayCursor.getString(8));
						dataRow.put("MIKTAR_FIS", fisDetayCursor.getString(9));
						dataRow.put("MIKTAR_BEDELSIZ", fisDetayCursor.getString(10));
						dataRow.put("MIKTAR_GIRIS", fisDetayCursor.getString(11));
						dataRow.put("MIKTAR_CIKIS", fisDetayCursor.getString(12));
						dataRow.put("ANLASMA_FIYAT", fisDetayCursor.getString(13));
						dataRow.put("FIYAT", fisDetayCursor.getString(14));
						dataRow.put("DAHIL_FIYAT", fisDetayCursor.getString(15));
						dataRow.put("TUTAR", fisDetayCursor.getString(16));
						dataRow.put("DAHIL_TUTAR", fisDetayCursor.getString(17));
						dataRow.put("ISKONTO", fisDetayCursor.getString(18));
						dataRow.put("ISKONTO_HESAP", fisDetayCursor.getString(19));
						dataRow.put("OTV_ORAN", fisDetayCursor.getString(20));
						dataRow.put("OTV_TUTAR", fisDetayCursor.getString(21));
						dataRow.put("KDV_TOPTAN", fisDetayCursor.getString(22));
						dataRow.put("TEVKIF", fisDetayCursor.getString(23));
						dataRow.put("KUR", fisDetayCursor.getString(24));
						dataRow.put("PUAN", fisDetayCursor.getString(25));
						dataRow.put("FIYAT_FARKI", fisDetayCursor.getString(26));
						dataRow.put("SERINO_ZORUNLU", fisDetayCursor.getString(27));
						dataRow.put("FK_PERSONEL", fisDetayCursor.getString(28));
						dataRow.put("SATIR", "0");
						dataRow.put("YEREL_KARSI_FIYAT", fisDetayCursor.getString(30));
						dataRow.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI",fisDetayCursor.getString(31));
						dataRow.put("FATRALANDIRILMIS_IRSALIYEMI", fisDetayCursor.getString(33));
						dataRow.put("URETILENMI", fisDetayCursor.getString(34));
						dataRow.put("KOLI_BARKODU", fisDetayCursor.getString(37));
						dataRow.put("TOPLAM_SATIR_ISKONTOSU",fisDetayCursor.getString(38));
						dataRow.put("TOPLAM_FIS_ISKONTOSU", fisDetayCursor.getString(39));
						dataRow.put("TOPLAM_OTV", fisDetayCursor.getString(40));
						dataRow.put("TOPLAM_KDV_MATRAHI", fisDetayCursor.getString(41));
						dataRow.put("TOPLAM_KDV", fisDetayCursor.getString(42));
						dataRow.put("TOPLAM_TEVKIF", fisDetayCursor.getString(43));
						dataRow.put("HESAPLANAN_FIYAT",	fisDetayCursor.getString(44));
						dataRow.put("KOD", fisDetayCursor.getString(45));
						dataRow.put("ISLENDI", "0");
						dataRow.put("PARTINO_ZORUNLU",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("PARTINO_ZORUNLU")));
						dataRow.put("PARTINO",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("PARTINO")));
						dataRow.put("FIS_TARIHI", fisTarihiValue);
						dataRow.put("FIS_TURU", fisTuruValue);

						dataRow.put("ACIKLAMA",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("ACIKLAMA")));
						dataRow.put("LOKASYON_MALIYETI",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("LOKASYON_MALIYETI")));
						dataRow.put("KAB",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("KAB")));
							
						dataRow.put("FIS_DETAY_SATIR_TURU", "0");
						dataRow.put("IS", "S");
						dataRow.put("TABLO", "FIS_DETAY");

						bulk.add(dataRow);
					}
					fisDetayCursor.close();
					
					// The header is always the first element, so a size above 1 means at least one
					// detail row. A slip with no details is never sent.
					if (bulk.size() > 1) 
					{

						//SERVERDAN TEKRAR KONTROLÜ
						if(fisKontrolLokasyonSevk(datalayer, sqlite,fisID, fisTarihiValue,belgeNoValue,locationValue,karsiLocationValue)) return;
					
						//LOKAL KONTROLÜ
						if(fisKontrolLocal(fisID)) return;

						String sonuc = datalayer.save(bulk);
						if (!sonuc.equals("E")) 
						{
							// Only on success is the slip marked sent and its detail rows flagged
							// SILINDI=1.
							sqlite.getDtb().execSQL("update FIS SET GONDERILDI=1 WHERE ID=" + fisID);
							sqlite.getDtb().execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS="+ fisID);
						}
					} 
				}   
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally 
			{
				Enums.closeCursor(fisCursor, fisDetayCursor);
				sqlite.disconnect();
			}
		}

	}

}
