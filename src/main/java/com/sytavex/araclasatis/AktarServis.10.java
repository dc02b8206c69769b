package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service 
{
	private class mainTask extends TimerTask 
	{
		private void finansArsivAktar(long tableId)
		{
			Sqlite local = new Sqlite();
			local.connect();
			
			Cursor plasiyerCursor = null, fisCursor = null, arsivCursor = null;
			
			String projeId = "0";
			String fisId = "0";
			long oid=0, doid=0;
			int islemTuru=0;
			
			try 
			{
				// Finans detay arşivinden işlem türü ve kartları getir
				Map<Integer, String> detayRow = SqliteData.getRow("SELECT FINANS_ISLEM_TURU,KART_BORCLU,KART_ALACAKLI FROM FINANS_DETAY_ARSIV WHERE FINANS="+tableId); 
				// Columns follow the SELECT order: 0 is the operation type, 1 the debtor card, 2
				// the creditor card. A missing or non-numeric value throws here, so the outer
				// catch logs it and nothing is sent.
				islemTuru = Integer.parseInt(detayRow.get(0));
				doid = Long.parseLong(detayRow.get(1));
				oid = Long.parseLong(detayRow.get(2));
				
				// İşlem türü 0 ise gönderme
				if(islemTuru!=0)	
				{
					// Finans veri gönderme nesnesi
					Datalayer dl = new Datalayer();
					// Without a connection nothing is sent and the archive row stays unmarked.
					if(dl.isConnection())
					{
						ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
						SQLiteDatabase dtb = local.getDtb();
						// Arşivden silinen finans kaydını getir
						arsivCursor = dtb.rawQuery("SELECT PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS,SILME_TARIHI FROM FINANS_ARSIV WHERE ID="+tableId, null);
						arsivCursor.moveToFirst();
						
						// This has its own try so a failure reading FIS_ARSIV still sends the
						// record, with FIS left as "0".
						try {
							fisCursor = local.getDtb().rawQuery("SELECT ERP_BELGE_ID FROM FIS_ARSIV WHERE ID="+arsivCursor.getString(arsivCursor.getColumnIndex("FIS")), null);
							if(fisCursor.getCount()>0) {
								fisCursor.moveToFirst();
								fisId = fisCursor.getString(0);
								if(fisId==null)
									fisId = "0";
							}
							else
								fisId = "0";
							
							fisCursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Master gönder
						Map<String, String> mastarMap = new HashMap<String, String>();
						mastarMap.put ("ID","0");
						projeId = ProjeId();
						// A null or unreadable PROJE falls back to the value from ProjeId().
						try {
							if (arsivCursor.getString(arsivCursor.getColumnIndex("PROJE"))==null) {
								mastarMap.put ("PROJE", projeId);
							}
							else {
								mastarMap.put ("PROJE", arsivCursor.getString(arsivCursor.getColumnIndex("PROJE")));
							}
						} catch (Exception e) {
							mastarMap.put ("PROJE", projeId);
						}
						// The date is read before the cursor closes because the detail row reuses
						// it as ISLEM_TARIHI.
						String tarih = arsivCursor.getString(4);
						mastarMap.put ("LOKASYON", arsivCursor.getString(1));
						mastarMap.put ("KASA_AD", arsivCursor.getString(2));
						mastarMap.put ("BELGENO", arsivCursor.getString(3));
						mastarMap.put ("TARIH", tarih);
						mastarMap.put ("SILME_TARIHI", arsivCursor.getString(6));
						mastarMap.put ("FIS", fisId);
						mastarMap.put ("MOBIL_MI", "1");
						mastarMap.put ("IS", "S");
						mastarMap.put ("TABLO", "FINANS_ARSIV");
						mList.add(mastarMap);
						arsivCursor.close();
						
						// Detay gönder
						String query = "SELECT FINANS,FINANS_ISLEM_TURU,IFNULL(DOVIZ_AD,1) AS DOVIZ_AD,IFNULL(KUR,1) AS KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS,VADE_TARIHI,FK_PERSONEL,TAKSIT_SAYISI,ACIKLAMA,SILME_TARIHI FROM FINANS_DETAY_ARSIV WHERE FINANS="+tableId;
						plasiyerCursor = local.getDtb().rawQuery(query, null);
						// The master map is saved only together with a detail row. Without one
						// nothing is sent and an error is logged.
						if(plasiyerCursor.getCount()>0)
						{
							plasiyerCursor.moveToFirst();
							
							// Map doldur
							Map<String, String> detayMap = new HashMap<String, String>();
							detayMap.put("ID", "0");
							detayMap.put("FINANS", "FOREGEN_KEY");
							detayMap.put("FINANS_ISLEM_TURU", plasiyerCursor.getString(1));
							detayMap.put("DOVIZ_AD", degerKontrol(plasiyerCursor,"DOVIZ_AD","1"));
							detayMap.put("KUR", degerKontrolWithDecimal(plasiyerCursor,"KUR",Genel.BIR));
							// The card ids come from detayRow, not from columns 4 and 5 of this
							// cursor.
							detayMap.put("KART_BORCLU", String.valueOf(doid));
							detayMap.put("KART_ALACAKLI", String.valueOf(oid));
							detayMap.put("TUTAR", plasiyerCursor.getString(6));
							detayMap.put("SECIM", "0");
							detayMap.put("TAHSILID", plasiyerCursor.getString(8));
							detayMap.put("VADE_TARIHI", plasiyerCursor.getString(10));
							detayMap.put("FK_PERSONEL", plasiyerCursor.getString(11));
							detayMap.put("TAKSIT_SAYISI", plasiyerCursor.getString(12));
							detayMap.put("ISLEM_TARIHI", tarih);
							detayMap.put("ACIKLAMA", plasiyerCursor.getString(13));
							detayMap.put("SILME_TARIHI", plasiyerCursor.getString(14));
							detayMap.put("FIS", fisId);
							detayMap.put("IS", "S");
							detayMap.put("TABLO", "FINANS_DETAY_ARSIV");
							mList.add(detayMap);
							
							// Listeyi kaydet, "E" hata demek
							String sID = dl.save(mList);
							// The row is marked GONDERILDI=1 only when save does not return "E".
							if(!sID.equals("E")) {
								dtb.execSQL("UPDATE FINANS_ARSIV SET ERP12_FINANS=?,ERP12_FINANS_DETAY=?, GONDERILDI=1 WHERE ID="+tableId, new Object[]{sID, Datalayer.foregenKey2});
							}
						}
						else
							ErrorLog.write("AktarServis", "finansArsivAktar", "", "Finans detay arşiv ya okunamadı yada bilgi yok");
						
						plasiyerCursor.close();
					}
				}
			} catch (Exception e) {
				ErrorLog.write("AktarServis", "finansArsivAktar", e.getClass().getName(), e.getMessage());
			} finally {
				// Runs even after an exception, so cursors left open before their own close calls
				// are closed here.
				Enums.closeCursor(fisCursor,arsivCursor,plasiyerCursor);
				local.disconnect();
			}
		}
	}
}
