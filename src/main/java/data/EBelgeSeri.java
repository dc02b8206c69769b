/*
 * Reads every PC_AD row, keeps this PC's existing prefixes, fills the missing ones from an
 * AAA-upward sequence that skips any prefix already taken, and appends the year. The result is
 * saved on the server first. Only if that save succeeds is it upserted locally and copied into
 * Genel, so a failed save leaves both unchanged.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.content.Context;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Gives this PC (Genel.pcId) its e-document series: a 3-letter prefix plus the current year,
 * e.g. ABC2025, for e-Fatura, e-Arşiv, e-İrsaliye and e-Müstahsil. A prefix the PC already has
 * on the server is kept with the new year; a missing one gets the first prefix (AAA, AAB, …) no
 * other PC uses. Written to server PC_AD, local E_FATURA_SERILERI and the Genel prefixes.
 */
class EBelgeSeri
{
	private Datalayer dbl;
	private Sqlite sqlite;

	public EBelgeSeri(Context context, Datalayer dbl, Sqlite sqlite, String androidId)
	{
		this.dbl = dbl;
		this.sqlite = sqlite;
	}

	public void addPcAdEBelgeSeriNo() throws Exception
	{
		String[] alanlar = { "POS_E_FATURA_SERI", "POS_E_ARSIV_SERI", "POS_E_IRSALIYE_SERI", "POS_E_MUSTAHSIL_SERI" };
		String[] seriler = { "", "", "", "" };
		HashSet<String> kullanilan = new HashSet<String>();

		ResultSet dt = dbl.getResulset("SELECT ID, POS_E_FATURA_SERI, POS_E_ARSIV_SERI, POS_E_IRSALIYE_SERI, POS_E_MUSTAHSIL_SERI FROM PC_AD");
		if(dt == null)
			throw new Exception("PC_AD okunamadı");
		try
		{
			while(dt.next())
			{
				for(int i = 0; i < alanlar.length; i++)
				{
					// Values shorter than 3 characters count as empty. Every prefix, this PC's
					// included, goes into kullanilan, so one set keeps new prefixes distinct from
					// all existing ones across the four fields.
					String seri = Genel.nullToString(dt.getString(alanlar[i])).trim();
					if(seri.length() < 3)
						continue;
					if(dt.getLong("ID") == Genel.pcId)
						seriler[i] = seri.substring(0, 3);
					kullanilan.add(seri.substring(0, 3));
				}
			}
		}
		finally
		{
			Enums.resultsetKapat(dt);
		}

		String yil = Genel.gununTarihiYil();
		int sira = 0;
		for(int i = 0; i < seriler.length; i++)
		{
			while(seriler[i].isEmpty())
			{
				// sira is read as three base-26 digits: 0 gives AAA, 1 gives AAB and 27 gives ABB.
				// All four fields share sira, so two missing fields get successive free prefixes.
				String onEk = "" + (char) ('A' + sira / 676) + (char) ('A' + sira / 26 % 26) + (char) ('A' + sira % 26);
				sira++;
				if(kullanilan.add(onEk))
					seriler[i] = onEk;
			}
			seriler[i] += yil;
		}

		ArrayList<Map<String, String>> liste = new ArrayList<Map<String, String>>();
		Map<String, String> row = new HashMap<String, String>();
		row.put("ID", String.valueOf(Genel.pcId));
		for(int i = 0; i < alanlar.length; i++)
			row.put(alanlar[i], seriler[i]);
		row.put("IS", "S");
		row.put("TABLO", "PC_AD");
		liste.add(row);

		// A save result of "E" counts as failure, and the exception stops the method before the
		// local table or Genel changes.
		if(dbl.save(liste).equals("E"))
			throw new Exception("E-Belge seri numaraları kaydedilemedi");

		String sorgu;
		if(SqliteData.isFind(sqlite, "SELECT KOD FROM E_FATURA_SERILERI WHERE KOD='" + Genel.pcId + "'"))
			sorgu = "UPDATE E_FATURA_SERILERI SET E_FATURA = ?, E_ARSIV = ?, E_IRSALIYE = ?, E_MUSTAHSIL = ? WHERE KOD=?";
		else
			sorgu = "INSERT INTO E_FATURA_SERILERI (E_FATURA, E_ARSIV, E_IRSALIYE, E_MUSTAHSIL, KOD) VALUES (?,?,?,?,?)";
		sqlite.getDtb().execSQL(sorgu, new Object[] { seriler[0], seriler[1], seriler[2], seriler[3], String.valueOf(Genel.pcId) });

		Genel.eFaturaBaslangici = seriler[0];
		Genel.eArsivBaslangici = seriler[1];
		Genel.eIrsaliyeBaslangici = seriler[2];
		Genel.eMustahsilBaslangici = seriler[3];
	}
}
