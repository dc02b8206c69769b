package data;

import Utils.Enums;
import Utils.SqliteDataType;
import android.os.AsyncTask;
import java.sql.ResultSet;
import java.util.ArrayList;

public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean>
{

	private int errorCount = 0;


	void errorLogTableControl(Table tablo)
	{
		// Creates ERROR_LOG only when it is missing. An existing table is left as it is.
		if (tablo.isTableNotCreated("ERROR_LOG"))
		{
			ArrayList<TableColumn> sutunlar = new ArrayList<>();

			sutunlar.add(new TableColumn("ID", SqliteDataType.INTEGER, SqliteDataType.PRIMARY));
			sutunlar.add(new TableColumn("ERROR_DATE", SqliteDataType.TEXT, ""));
			sutunlar.add(new TableColumn("TAG", SqliteDataType.TEXT, ""));
			sutunlar.add(new TableColumn("MESSAGE", SqliteDataType.TEXT, ""));

			tablo.createTable("ERROR_LOG", sutunlar, false);
		}
	}

	/*
	 * Reloads the root, root customer, root stock group, root stock and rut status message
	 * tables from the remote data layer into the local SQLite copy in one transaction.
	 * A failure on the root stock table is only logged; any other failure rolls back.
	 */
	private void rutGuncelle(Datalayer datalayer, Sqlite sqlite)
	{
		try
		{
			ResultSet rsCariRoot = null;
			ResultSet rsCariRootCari = null;
			ResultSet rsCariRootStokGrup = null;
			ResultSet rsCariRootStok = null;
			ResultSet rsAsRutDurumMesajlari = null;

			try
			{
				// Everything up to endTransaction is one SQLite transaction, so the DELETEs are
				// undone unless every step except the root stock step succeeds.
				sqlite.getDtb().beginTransaction();

				String sql = "EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,AD,CARI FROM CARI_ROOT',500";
				rsCariRoot = datalayer.getResulset(sql);
				// The local table is cleared only after the remote query has returned a result
				// set.
				sqlite.execSQL("DELETE FROM CARI_ROOT");
				while (rsCariRoot.next())
					sqlite.execSQL("INSERT INTO CARI_ROOT(ID,AD,CARI) VALUES" + rsCariRoot.getString("Deger").substring(0, rsCariRoot.getString("Deger").length() - 1));

				sql = "EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,CARI_ROOT,CARI,BK_CARI_ADRES,SIRA FROM CARI_ROOT_CARI',500";
				rsCariRootCari = datalayer.getResulset(sql);
				sqlite.execSQL("DELETE FROM CARI_ROOT_CARI");
				while (rsCariRootCari.next())
					sqlite.execSQL("INSERT INTO CARI_ROOT_CARI(ID,CARI_ROOT,CARI,BK_CARI_ADRES,SIRA) VALUES" + rsCariRootCari.getString("Deger").substring(0, rsCariRootCari.getString("Deger").length() - 1));

				sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,CARI_ROOT,TR_STOK_GRUP FROM CARI_ROOT_STOK_GRUP',500";
				rsCariRootStokGrup = datalayer.getResulset(sql);
				sqlite.execSQL("DELETE FROM CARI_ROOT_STOK_GRUP");
				while (rsCariRootStokGrup.next())
					sqlite.execSQL("INSERT INTO CARI_ROOT_STOK_GRUP(ID,CARI_ROOT,TR_STOK_GRUP) VALUES" + rsCariRootStokGrup.getString("Deger").substring(0, rsCariRootStokGrup.getString("Deger").length() - 1));

				// If this step fails after its DELETE, the commit still goes ahead with whatever
				// rows CARI_ROOT_STOK holds at that point, and errorCount is not raised.
				try
				{
					sql = "EXEC INSERT_SCRIPT_HAZIRLA  'SELECT ID,CARI_ROOT,STOK FROM CARI_ROOT_STOK',500";
					rsCariRootStok = datalayer.getResulset(sql);
					sqlite.execSQL("DELETE FROM CARI_ROOT_STOK");
					while (rsCariRootStok.next())
						sqlite.execSQL("INSERT INTO CARI_ROOT_STOK(ID,CARI_ROOT,STOK) VALUES" + rsCariRootStok.getString("Deger").substring(0, rsCariRootStok.getString("Deger").length() - 1));
				}
				catch (Exception ex)
				{
					ErrorLog.write("DatabaseGuncelle", "rutGuncelle_rsCariRootStok", ex.getClass().getName(), ex.getMessage());
					ex.printStackTrace();
				}

				sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM AS_RUT_DURUM_MESAJLARI',500";
				rsAsRutDurumMesajlari = datalayer.getResulset(sql);
				sqlite.execSQL("DELETE FROM AS_RUT_DURUM_MESAJLARI");
				while (rsAsRutDurumMesajlari.next())
					sqlite.execSQL("INSERT INTO AS_RUT_DURUM_MESAJLARI(ID,AD) VALUES" + rsAsRutDurumMesajlari.getString("Deger").substring(0, rsAsRutDurumMesajlari.getString("Deger").length() - 1));

				sqlite.getDtb().setTransactionSuccessful();
			}
			catch (Exception ex)
			{
				ErrorLog.write("DatabaseGuncelle", "rutGuncelle", ex.getClass().getName(), ex.getMessage());
				ex.printStackTrace();
				// Counts reloads that were rolled back.
				errorCount += 1;
			}
			finally
			{
				// Runs on every path. Without setTransactionSuccessful, this rolls the transaction
				// back.
				sqlite.getDtb().endTransaction();
				Enums.resultsetKapat(rsCariRoot, rsCariRootCari, rsCariRootStokGrup, rsCariRootStok, rsAsRutDurumMesajlari);
			}
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

}
