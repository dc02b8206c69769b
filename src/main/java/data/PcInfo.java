/*
 * Registers this device with the server by its Android ID and mirrors the result locally. The
 * constructor runs check at once. For a known device it stores the server id in Genel.pcId and
 * MOBIL_AYARLAR row 9, renames it to Build.MODEL when the names differ, and copies its e-document
 * series prefixes into E_FATURA_SERILERI and Genel. An unknown device is registered through save.
 * EBelgeSeri takes over the series when a prefix fails verification or after a new registration.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class PcInfo 
{
	/**
	 * Set in check and used as the KOD sent by save and passed to EBelgeSeri.
	 */
	String androidId;
	private Context context;
	private Datalayer dbl;
	private Sqlite sqlite;
	
	public PcInfo(Context context, Datalayer dbl, Sqlite sqlite) throws Exception
	{
		this.context = context;
		this.dbl = dbl;
		this.sqlite = sqlite;
		
		try
		{
			check();
		}
		catch(Exception ex)
		{
			// Rethrows with the message only, so the original exception type and stack trace are
			// lost.
			throw new Exception(ex.getMessage());
		}
		
	}
	
	private void check() throws Exception
	{
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// An empty id makes the constructor fail before any server call.
		if (androidId.trim().isEmpty())
		{
			throw new Exception("Android Id alınamadı");
		}
		else
		{
			ResultSet dt = null;
			
			try
			{
				dt = dbl.getResulset("EXEC GET_POS_PC @KOD='" + androidId + "'");
				
				// A returned row means the server already knows this device. A null result or no
				// row sends the code to save instead.
				if(dt != null && dt.next() )
				{
					Genel.pcId = dt.getLong("ID");
					
					sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + Genel.pcId + "' WHERE ID=9");
					
					String pcAdi = Genel.nullToString(dt.getString("AD"));
					
					// Saves a rename only when the stored name differs from the current model.
					if(!pcAdi.equals(Build.MODEL))
						updatePcName();
					
					EBelgeSeriNolar eBelgeSeriNo = new EBelgeSeriNolar();
					
					eBelgeSeriNo.eFatura = Genel.nullToString(dt.getString("POS_E_FATURA_SERI"));
					eBelgeSeriNo.eArsiv = Genel.nullToString(dt.getString("POS_E_ARSIV_SERI"));
					eBelgeSeriNo.eIrsaliye = Genel.nullToString(dt.getString("POS_E_IRSALIYE_SERI"));
					eBelgeSeriNo.eMustahsil = Genel.nullToString(dt.getString("POS_E_MUSTAHSIL_SERI"));
					
					// All four prefixes must pass. If any one fails, none of them is stored here,
					// and EBelgeSeri handles the series instead.
					if(eBelgeSeriNo.verifyEFaturaPrefix() && eBelgeSeriNo.verifyEArsivPrefix() && eBelgeSeriNo.verifyEIrsaliyePrefix() && eBelgeSeriNo.verifyEMustahsilPrefix())
					{
						
						String where = "SELECT KOD FROM E_FATURA_SERILERI WHERE KOD='" + Genel.pcId + "'";
						String sorgu = "";
						Object[] degerler;
						
						// Keyed by the pc id as KOD: updates the row when one exists, otherwise
						// inserts a new one.
						if(SqliteData.isFind(sqlite, where))
						{
							sorgu = "UPDATE E_FATURA_SERILERI SET " 
										+ "E_FATURA = ?, "
										+ "E_ARSIV = ?, "
										+ "E_IRSALIYE = ?, "
										+ "E_MUSTAHSIL = ? "
									+ "WHERE KOD=?";
							degerler = new Object[] { eBelgeSeriNo.eFatura, eBelgeSeriNo.eArsiv, eBelgeSeriNo.eIrsaliye, eBelgeSeriNo.eMustahsil, String.valueOf(Genel.pcId) };
						}
						else
						{
							sorgu = "INSERT INTO E_FATURA_SERILERI (KOD, E_FATURA, E_ARSIV, E_IRSALIYE, E_MUSTAHSIL) VALUES "
									+ "(?,?,?,?,?)";
							degerler = new Object[] { String.valueOf(Genel.pcId), eBelgeSeriNo.eFatura, eBelgeSeriNo.eArsiv, eBelgeSeriNo.eIrsaliye, eBelgeSeriNo.eMustahsil };
						}
						
						sqlite.getDtb().execSQL(sorgu, degerler);
						
						Genel.eFaturaBaslangici = eBelgeSeriNo.eFatura;
						Genel.eArsivBaslangici = eBelgeSeriNo.eArsiv;
						Genel.eIrsaliyeBaslangici = eBelgeSeriNo.eIrsaliye;
						Genel.eMustahsilBaslangici = eBelgeSeriNo.eMustahsil;
						
					}
					else
					{
						new EBelgeSeri(context, dbl, sqlite, androidId).addPcAdEBelgeSeriNo();
					}
				}
				else
				{
					save();
				}
			}
			catch(Exception ex)
			{
				throw new Exception(ex.getMessage());
			}
			finally
			{
				Enums.resultsetKapat(dt);
			}
		}
	}
	
	private void updatePcName()
	{
		ArrayList<Map<String, String>> liste = new ArrayList<Map<String, String>>();

		Map<String, String> row = new HashMap<String, String>();
		row.put("ID", String.valueOf(Genel.pcId));
		row.put("AD", Build.MODEL);
		row.put("IS", "S");
		row.put("TABLO", "PC_AD");
		liste.add(row);

		// The returned status is not checked, so a failed rename leaves the old server name, and
		// the next check tries again.
		dbl.save(liste);
	}
	
	private void save() throws Exception
	{
		ArrayList<Map<String, String>> liste = new ArrayList<Map<String, String>>();
		
		Map<String, String> row = new HashMap<String, String>();
		// Sends ID 0 with KOD set to the Android ID. updatePcName instead sends the existing pc
		// id.
		row.put("ID", "0");
		row.put("KOD", androidId);
		row.put("AD", Build.MODEL);
		row.put("IS", "S");
		row.put("TABLO", "PC_AD");
		liste.add(row);
		
		String drm = dbl.save(liste);
		// Any result other than "E" must be numeric. Otherwise Long.parseLong throws
		// NumberFormatException, which escapes through the constructor.
		if(! drm.equals("E"))
		{
			// "E" is the error result, so only a real id is parsed
			Genel.pcId = Long.parseLong(drm);
			// Row 9 is the PCID setting seeded by MobilZenvilix.
			sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + drm + "' WHERE ID=9");
			
			try
			{
				new EBelgeSeri(context, dbl, sqlite, androidId).addPcAdEBelgeSeriNo();
			}
			catch(Exception ex)
			{
				throw new Exception(ex.getMessage());
			}
			
		}
	}
}
