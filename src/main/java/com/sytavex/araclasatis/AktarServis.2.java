package com.sytavex.araclasatis;

import Utils.Enums;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.Sqlite;
import data.SqliteData;
import java.util.ArrayList;
import java.util.TimerTask;

public class AktarServis extends Service {
	
	private class mainTask extends TimerTask {

		/**
		 * Rewrites every negative (temporary) cari reference to its real ID once CARI holds a row
		 * whose ID_TEMP equals it. For example, FIS rows with CARI=-5 become CARI=1203 when CARI
		 * has ID=1203 and ID_TEMP=-5. References with no match yet stay negative and are picked up
		 * on a later pass.
		 */
		private void belgelerdekiCariyiGuncelle() {
			Sqlite sq = new Sqlite();
			sq.connect();
			// The LEFT JOIN filters nothing, so a temp ID appears once per referencing row.
			// Repeats are harmless because after the first UPDATE the WHERE on the old ID matches
			// no rows.
			ArrayList<Long> liste = SqliteData.ArrayListDoldurLong(sq, "SELECT CA.CARI FROM CARI_ADRES CA LEFT JOIN CARI C ON CA.CARI=C.ID WHERE CA.ID<0");
			int i = 0;
			for(i=0; i<liste.size(); i++) {
				duzeltCariAdres(sq, liste.get(i));
			}	
			
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FD.KART_BORCLU FROM FINANS_DETAY FD LEFT JOIN CARI C ON FD.KART_BORCLU=C.ID WHERE FD.KART_BORCLU<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansDetayBorcluCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FD.KART_ALACAKLI FROM FINANS_DETAY FD LEFT JOIN CARI C ON FD.KART_ALACAKLI=C.ID WHERE FD.KART_ALACAKLI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansDetayAlacakliCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FD.KART_BORCLU FROM FINANS_DETAY_ARSIV FD LEFT JOIN CARI C ON FD.KART_BORCLU=C.ID WHERE FD.KART_BORCLU<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansDetayArsivBorcluCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FD.KART_ALACAKLI FROM FINANS_DETAY_ARSIV FD LEFT JOIN CARI C ON FD.KART_ALACAKLI=C.ID WHERE FD.KART_ALACAKLI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansDetayArsivAlacakliCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT F.CARI FROM FIS F LEFT JOIN CARI C ON F.CARI=C.ID WHERE F.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFisCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT F.CARI FROM FIS_ARSIV F LEFT JOIN CARI C ON F.CARI=C.ID WHERE F.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFisArsivCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT S.CARI FROM SIPARIS S LEFT JOIN CARI C ON S.CARI=C.ID WHERE S.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltSiparisCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FC.CARI_ID FROM FINANS_CEK FC LEFT JOIN CARI C ON FC.CARI_ID=C.ID WHERE FC.CARI_ID<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansCek(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FS.CARI_ID FROM FINANS_SENET FS LEFT JOIN CARI C ON FS.CARI_ID=C.ID WHERE FS.CARI_ID<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansSenet(sq, liste.get(i));
			}
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT CRC.CARI FROM CARI_ROOT_CARI CRC LEFT JOIN CARI C ON CRC.CARI=C.ID WHERE CRC.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltCariRootCari(sq, liste.get(i));
			}
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT R.CARI FROM RUT_ISLEM R LEFT JOIN CARI C ON R.CARI=C.ID WHERE R.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltRootIslem(sq, liste.get(i));
			}
			
			sq.disconnect();
		}
		
		private void duzeltRootIslem(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE RUT_ISLEM SET "
							+ "CARI="+ID+" WHERE CARI="+id);
				}
			}
		}

		private void duzeltCariAdres(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				// Address rows move to the real cari only when it already has a positive ID.
				if(ID!=null && !ID.equals(id) && ID>0L && SqliteData.isFind(sq, "SELECT ID FROM CARI_ADRES WHERE CARI<0 AND CARI="+id))
					sq.execSQL("UPDATE CARI_ADRES SET "
							+ "CARI="+ID+" WHERE CARI<0 AND CARI="+id);
				// ADR stays 0 when the lookup returns null or the parse throws, and the second
				// update is then skipped.
				long ADR = 0;
				try {
					Datalayer d =  new Datalayer();
					String res = d.getString("SELECT ID FROM CARI_ADRES WHERE CARI="+ID);
					if(res!=null)
						ADR = Long.parseLong(res);
				} catch (Exception e) {}
				// Remaining rows still holding the temp ID also take the address ID found under
				// the real cari.
				if(ID!=null && ADR!=0 && !ID.equals(id)) {
					sq.execSQL("UPDATE CARI_ADRES SET "
							+ "CARI="+ID+", ID="+ADR+" WHERE CARI="+id);
				}
			}
		}
		private void duzeltCariRootCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				Long ADRES_ID = bulTempIDdenCariAdresID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					// If no address matches, ADRES_ID concatenates as null and BK_CARI_ADRES is
					// set to NULL.
					sq.execSQL("UPDATE CARI_ROOT_CARI SET "
							+ "CARI="+ID+", BK_CARI_ADRES="+ADRES_ID+" WHERE CARI="+id);
				}
			}
		}

		private void duzeltFinansCek(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_CEK SET "
							+ "CARI_ID="+ID+" WHERE CARI_ID="+id);
				}
			}
		}

		private void duzeltFinansSenet(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_SENET SET "
							+ "CARI_ID="+ID+" WHERE CARI_ID="+id);
				}
			}
		}

		private void duzeltFinansDetayBorcluCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_DETAY SET "
							+ "KART_BORCLU="+ID+" WHERE KART_BORCLU="+id);
				}
			}
		}

		private void duzeltFinansDetayAlacakliCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_DETAY SET "
							+ "KART_ALACAKLI="+ID+" WHERE KART_ALACAKLI="+id);
				}
			}
		}

		private void duzeltFinansDetayArsivBorcluCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_DETAY_ARSIV SET "
							+ "KART_BORCLU="+ID+" WHERE KART_BORCLU="+id);
				}
			}
		}

		private void duzeltFinansDetayArsivAlacakliCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_DETAY_ARSIV SET "
							+ "KART_ALACAKLI="+ID+" WHERE KART_ALACAKLI="+id);
				}
			}
		}

		private void duzeltFisCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				Long ADRES_ID = bulTempIDdenCariAdresID(sq, id);
				// Documents are left untouched until both the cari and its address have been
				// assigned real IDs, so CARI and CARI_ADRES are changed together.
				if(ID!=null && ADRES_ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FIS SET "
							+ "CARI="+ID+", CARI_ADRES="+ADRES_ID+", GONDERIM_ADRESI="+ADRES_ID+" WHERE CARI="+id);
				}
			}
		}

		private void duzeltFisArsivCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				Long ADRES_ID = bulTempIDdenCariAdresID(sq, id);
				if(ID!=null && ADRES_ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FIS_ARSIV SET "
							+ "CARI="+ID+", CARI_ADRES="+ADRES_ID+", GONDERIM_ADRESI="+ADRES_ID+" WHERE CARI="+id);
				}
			}
		}
		private void duzeltSiparisCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				Long ADRES_ID = bulTempIDdenCariAdresID(sq, id);
				if(ID!=null && ADRES_ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE SIPARIS SET "
							+ "CARI="+ID+", CARI_ADRES="+ADRES_ID+" WHERE CARI="+id);
				}
			}
		}
		
		/**
		 * Returns the real CARI ID for a temporary one, or null when there is no match or the
		 * query fails. Callers treat null as "not yet synced".
		 */
		private Long bulTempIDdenCariID(Sqlite sq, Long id) {
			Cursor cu = null;
			try {
				Long n = null;
				cu = sq.getDtb().rawQuery("SELECT DISTINCT ID FROM CARI WHERE ID_TEMP="+id, null);
				// With several matches only the first row is used, and no ORDER BY is given.
				if(cu.getCount()>0) {
					cu.moveToFirst();
					n = cu.getLong(0);
				}
				return n;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				Enums.closeCursor(cu);
			}
		}

		/**
		 * Finds the address created under the temporary cari through CARI_TEMP. It has the same
		 * null contract as the cari lookup.
		 */
		private Long bulTempIDdenCariAdresID(Sqlite sq, Long id) {
			Cursor cu = null;
			try {
				Long n = null;
				cu = sq.getDtb().rawQuery("SELECT DISTINCT ID FROM CARI_ADRES WHERE CARI_TEMP="+id, null);
				if(cu.getCount()>0) {
					cu.moveToFirst();
					n = cu.getLong(0);
				}
				return n;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				Enums.closeCursor(cu);
			}
		}
	}
	
}
