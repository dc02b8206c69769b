/*
 * Refreshes the local OFFLINE_CARI_EXTRE table with about 90 days of account statement rows from
 * the server. get collects the CARI ids linked to Genel.calisilanRoot and passes them with a date
 * range, plus an optional project, to AS_CARI_HESAP_EKSTRESI. It then replaces the matching local
 * rows in one transaction. It returns 1 when the result was copied, and 0 on a null result or any
 * exception.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.database.Cursor;

import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OfflineCariExtre
{
	public int get()
	{
		Sqlite sqlite = new Sqlite();
		sqlite.connect();

		int drm = 0;
		ResultSet dt = null;
		
		try
		{
			Cursor cr = sqlite.getDtb().rawQuery("SELECT CARI FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + Genel.calisilanRoot , null);
			
			StringBuilder sb = new StringBuilder();
			// Starting with "0" keeps the list valid inside an IN clause. With cursor rows 12 and
			// 15 the text becomes "0,12,15".
			sb.append("0");
			
			if(cr.getCount() > 0)
			{
				while(cr.moveToNext())
				{
					sb.append(",");
					sb.append(cr.getString(0));
				}
			}
			cr.close();
			
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			
			Calendar bas = Calendar.getInstance();
			Calendar bit = Calendar.getInstance();
			
			// The range starts 90 days before today and ends today.
			bas.add(Calendar.DAY_OF_MONTH, -90);
			
			String basTarih = df.format(bas.getTime());
			String bitTarih = df.format(bit.getTime());
			
			Map<String, String> map = new HashMap<>();
			// True only when at least one CARI was appended, because the bare "0" has length 1.
			// Without it, no Cariler filter is sent and the whole local table is cleared.
			boolean filtre = sb.toString().trim().length() > 1;

			if(filtre)
				map.put("Cariler", sb.toString());
			
			map.put("BASTARIH", basTarih);
			// Appending 23:59 includes rows stamped later on the end day.
			map.put("BITTARIH", bitTarih + " 23:59");
			
			if(Genel.isCariBakiyeyiProjeyeGoreFiltrele)
			{
				map.put("PROJE", String.valueOf(Genel.firmaSabitleri.getVarsayilanProje()));
			}
				
			Datalayer datalayer = new Datalayer();
			dt = datalayer.getResulset("AS_CARI_HESAP_EKSTRESI", map);
			
			if(dt != null)
			{
				// The delete and all inserts share one transaction. If any row throws,
				// endTransaction runs without setTransactionSuccessful and rolls back, so the old
				// local rows stay and drm remains 0.
				sqlite.getDtb().beginTransaction();
				try
				{
				if(filtre)
					sqlite.execSQL("DELETE FROM OFFLINE_CARI_EXTRE WHERE CARI IN (" +  sb.toString() + ")");
				else
					sqlite.execSQL("DELETE FROM OFFLINE_CARI_EXTRE");
				
				while(dt.next())
				{
					// Server ID fills local CARI, and KUR fills DOVIZ_KURU. Each value is bound as
					// a string, so the numeric columns go through CAST AS NUMERIC. Apostrophes are
					// removed from ACIKLAMA.
					sqlite.getDtb().execSQL(
									"INSERT INTO OFFLINE_CARI_EXTRE" +
										"(CARI,HID,TARIH,FINANS_ISLEM_TURU_ID,FINANS_ISLEM_TURU,BELGENO,VADE_TARIHI,BORC,ALACAK,RP_BAKIYE,RP_YEREL_BAKIYE,DOVIZ_AD,DOVIZ_KURU, ACIKLAMA) " +
									"VALUES" +
									"(" +
										"CAST(? AS NUMERIC)," +
										"CAST(? AS NUMERIC)," +
										"?," +
										"CAST(? AS NUMERIC)," +
										"?," +
										"?," +
										"?," +
										"CAST(? AS NUMERIC)," +
										"CAST(? AS NUMERIC)," +
										"CAST(? AS NUMERIC)," +
										"CAST(? AS NUMERIC)," +
										"?," +
										"CAST(? AS NUMERIC)," +
										"?" +
									")",
									new Object[]
									{
										dt.getString("ID"),
										dt.getString("HID"),
										dt.getString("TARIH"),
										dt.getString("FINANS_ISLEM_TURU_ID"),
										dt.getString("FINANS_ISLEM_TURU"),
										dt.getString("BELGENO"),
										dt.getString("VADE_TARIHI"),
										dt.getString("BORC"),
										dt.getString("ALACAK"),
										dt.getString("RP_BAKIYE"),
										dt.getString("RP_YEREL_BAKIYE"),
										dt.getString("DOVIZ_AD"),
										dt.getString("KUR"),
										dt.getString("ACIKLAMA").replace("'", "")
									}
									);
				}
				
				sqlite.getDtb().setTransactionSuccessful();
				}
				finally
				{
					sqlite.getDtb().endTransaction();
				}
				
				drm = 1;
			}		
			
		}
		catch(Exception ex)
		{
			ex.getStackTrace();
		}
		finally
		{
			sqlite.disconnect();
			Enums.resultsetKapat(dt);
		}
		return drm;
	}
}
