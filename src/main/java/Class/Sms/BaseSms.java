/*
 * Chooses an SMS sender from local settings and builds message data for a document (FIS) or a
 * finance record (FINANS). GetInstance reloads the static smsFirmasi on every call, and sendSms
 * dispatches on that value; the private constructor means a caller always goes through GetInstance
 * first. getFisBilgi and getFinansBilgi are static and do not use that state. Each reads the
 * customer, picks a phone number and adds the tracked balance to the current balance. Each then
 * returns a MesajDto, or shows an error and returns null.
 */
package Class.Sms;

import Utils.Genel;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.MesajDto;
import data.MesajUrunBilgiDto;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BaseSms {
	/**
	 * Shared by every caller; it is overwritten on each GetInstance call and read by sendSms.
	 */
	private static int smsFirmasi;
	private static BaseSms baseSms = null;

	private BaseSms() {
		
	}

	/**
	 * Creates the single instance on first use but reloads smsFirmasi on every call. When sqlite
	 * is null, it opens its own connection and closes it before returning; a connection passed in
	 * is left open. smsFirmasi becomes SMS_FIRMA only when the MOBIL_AYARLAR row with ID 144 has
	 * DEGER 1, and 0 otherwise.
	 */
	public static BaseSms GetInstance(Sqlite sqlite) {
		if (baseSms == null) {
			baseSms = new BaseSms();
		}
		boolean connectedHere = false;
		if (sqlite == null) {
			sqlite = new Sqlite();
			sqlite.connect();
			connectedHere = true;
		}
		if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=144 AND DEGER=1"))
			smsFirmasi = SqliteData.getInt(sqlite, "SELECT SMS_FIRMA FROM FIRMASABITLERI");
		else smsFirmasi = 0;
		if (connectedHere)sqlite.disconnect();

		return baseSms;
	}

	/**
	 * Uses smsFirmasi as set by the most recent GetInstance call from any caller. POSTA_GUVERCINI
	 * goes through the overload that defaults the type to "tr", POCT_GOYERCINI passes "az" to the
	 * same class, and any unmatched value only shows a toast.
	 */
	public void sendSms(Activity activity,Sqlite sqlite,MesajDto dto,boolean showDialogs) {
		if (smsFirmasi == MY_ENUMS.SMS_FIRMASI.TELEFON.value()) TelefonSMS.GetInstance().sendMessage(activity,dto);
		else if (smsFirmasi == MY_ENUMS.SMS_FIRMASI.POSTA_GUVERCINI.value()) PostaGuvercini.GetInstance().sendMessage(activity,sqlite, dto,showDialogs);
		else if (smsFirmasi == MY_ENUMS.SMS_FIRMASI.POCT_GOYERCINI.value()) PostaGuvercini.GetInstance().sendMessage(activity, sqlite,"az", dto,showDialogs);
		else
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.smsFirmasiBulunamadi), Toast.LENGTH_LONG).show();
	}
	
	public static MesajDto getFisBilgi(Activity activity,Sqlite sqlite,long fisId,boolean showDialogs) {
		MesajDto mesajDto = null;
		// The INNER JOINs mean a document missing its customer, address or type yields no row and
		// ends in the cariBilgileriAlinamadi message. The LEFT JOIN plus IFNULL makes a missing
		// balance row read as 0.
		Cursor cursor=sqlite.getDtb().rawQuery("SELECT  F.CARI AS CARI_ID, C.AD AS CARI_AD, CA.TELEFON, CA.TELEFON_CEP, C.EMAIL, F.FIS_TARIHI, FT.AD AS BELGE_TURU, F.GENELTOPLAM, IFNULL(CB.TAKIP_BAKIYE,0) AS TAKIP_BAKIYE " +
				"FROM FIS F " +
				"INNER JOIN CARI C ON C.ID = F.CARI " +
				"LEFT JOIN CARI_BAKIYE_LISTE CB ON C.ID=CB.ID " +
				"INNER JOIN CARI_ADRES CA ON CA.ID = F.CARI_ADRES " +
				"INNER JOIN FIS_TURU FT ON FT.ID = F.FIS_TURU " +
				"WHERE F.ID=" +fisId, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String telefon="";
			// The mobile number wins when it is non-null and non-empty. A whitespace-only value is
			// still taken here but is then replaced through the trimmed check below, e.g.
			// TELEFON_CEP "  " falls back to TELEFON.
			if(cursor.getString(cursor.getColumnIndex("TELEFON_CEP"))!=null && !cursor.getString(cursor.getColumnIndex("TELEFON_CEP")).isEmpty())
				telefon=cursor.getString(cursor.getColumnIndex("TELEFON_CEP"));

			if((telefon==null||telefon.trim().isEmpty()) && cursor.getString(cursor.getColumnIndex("TELEFON"))!=null && !cursor.getString(cursor.getColumnIndex("TELEFON")).isEmpty())
				telefon=cursor.getString(cursor.getColumnIndex("TELEFON"));

			// With neither number usable, the cursor is closed and null returned, so callers must
			// handle a null MesajDto.
			if(telefon==null||telefon.trim().isEmpty()){
				if(showDialogs)
					Genel.mesajVer(activity.getApplicationContext().getString(R.string.hata), activity.getApplicationContext().getString(R.string.carideTanimliTelefonNumarasiBulunamadi), activity);
				else
					Toast.makeText(activity,activity.getString(R.string.carideTanimliTelefonNumarasiBulunamadi), Toast.LENGTH_LONG).show();
				cursor.close();
				return null;
			}

			// The balance is Genel.CariBakiye as of now plus TAKIP_BAKIYE, e.g. 100 and 25.5 give
			// 125.5.
			BigDecimal cariBakiye=Genel.CariBakiye(sqlite, cursor.getLong(cursor.getColumnIndex("CARI_ID")),
					Genel.gununTarihiSaatli() , false);
			cariBakiye=cariBakiye.add(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("TAKIP_BAKIYE"))));
			ArrayList <MesajUrunBilgiDto> mesajUrunBilgi=new ArrayList <>();

			// Charged and free amounts are counted together, with nulls as 0, e.g. MIKTAR_FIS 3
			// and a null MIKTAR_BEDELSIZ give 3. Lines whose stock or unit row is missing are
			// dropped by the inner joins.
			Cursor cursorDetay=sqlite.getDtb().rawQuery("SELECT S.AD, IFNULL(FD.MIKTAR_FIS,0)+IFNULL(MIKTAR_BEDELSIZ,0) AS MIKTAR, SB.AD AS BIRIM_AD " +
					"FROM FIS_DETAY FD " +
					"INNER JOIN STOK S ON S.ID=FD.STOK " +
					"INNER JOIN STOK_BIRIM SB ON SB.ID = FD.STOK_BIRIM " +
					"WHERE FD.FIS="+fisId, null);
			if(cursorDetay.getCount()>0){
				while (cursorDetay.moveToNext()){
					mesajUrunBilgi.add(new MesajUrunBilgiDto(cursorDetay.getString(cursorDetay.getColumnIndex("AD")),
							BigDecimal.valueOf(cursorDetay.getDouble(cursorDetay.getColumnIndex("MIKTAR"))),
							cursorDetay.getString(cursorDetay.getColumnIndex("BIRIM_AD"))));
				}
			}
			cursorDetay.close();
			// A document without lines still produces a MesajDto, with an empty product list and
			// type BELGE.
			mesajDto=new MesajDto(cursor.getString(cursor.getColumnIndex("CARI_AD")),
					telefon,cursor.getString(cursor.getColumnIndex("EMAIL")),
					BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("GENELTOPLAM"))),
					cursor.getString(cursor.getColumnIndex("BELGE_TURU")),
					cursor.getString(cursor.getColumnIndex("FIS_TARIHI")),
					cariBakiye, MesajDto.ISLEM_TURU.BELGE,mesajUrunBilgi);
		}
		else {
			if(showDialogs)
				Genel.mesajVer(activity.getApplicationContext().getString(R.string.hata), activity.getApplicationContext().getString(R.string.cariBilgileriAlinamadi), activity);
			else 
				Toast.makeText(activity,activity.getString(R.string.cariBilgileriAlinamadi), Toast.LENGTH_LONG).show();
		}
		
		cursor.close();
		return mesajDto;
	}
	
	public static MesajDto getFinansBilgi(Activity activity,Sqlite sqlite,long finansId,boolean showDialogs) {
		MesajDto mesajDto = null;
		// Joins every detail line, both the debtor and the creditor customer, and all of their
		// addresses, then keeps one row. ORDER BY TELEFON_CEP DESC puts rows with a mobile number
		// first, since SQLite sorts NULL lowest, and VARSAYILAN ascending breaks ties. TUTAR and
		// the customer come from that single row only.
		Cursor cursor=sqlite.getDtb().rawQuery("SELECT  C.ID AS CARI_ID, C.AD AS CARI_AD, CA.TELEFON, CA.TELEFON_CEP, C.EMAIL , F.TARIH, FT.AD AS BELGE_TURU, FD.TUTAR, IFNULL(CB.TAKIP_BAKIYE,0) AS TAKIP_BAKIYE " +
				"FROM FINANS F " +
				"INNER JOIN FINANS_DETAY FD ON FD.FINANS=F.ID " +
				"INNER JOIN CARI C ON C.ID = FD.KART_BORCLU OR C.ID=FD.KART_ALACAKLI " +
				"LEFT JOIN CARI_BAKIYE_LISTE CB ON C.ID=CB.ID " +
				"INNER JOIN CARI_ADRES CA ON CA.CARI = C.ID " +
				"INNER JOIN FINANS_ISLEM_TURU FT ON FT.ID = FD.FINANS_ISLEM_TURU " +
				"WHERE F.ID=" +finansId + " ORDER BY CA.TELEFON_CEP DESC, CA.VARSAYILAN LIMIT 1", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String telefon="";
			if(cursor.getString(cursor.getColumnIndex("TELEFON_CEP"))!=null && !cursor.getString(cursor.getColumnIndex("TELEFON_CEP")).isEmpty())
				telefon=cursor.getString(cursor.getColumnIndex("TELEFON_CEP"));
			
			if((telefon==null||telefon.trim().isEmpty()) && cursor.getString(cursor.getColumnIndex("TELEFON"))!=null && !cursor.getString(cursor.getColumnIndex("TELEFON")).isEmpty())
				telefon=cursor.getString(cursor.getColumnIndex("TELEFON"));
			
			if(telefon==null||telefon.trim().isEmpty()){
				if(showDialogs)
					Genel.mesajVer(activity.getApplicationContext().getString(R.string.hata), activity.getApplicationContext().getString(R.string.carideTanimliTelefonNumarasiBulunamadi), activity);
				else
					Toast.makeText(activity,activity.getString(R.string.carideTanimliTelefonNumarasiBulunamadi), Toast.LENGTH_LONG).show();
				cursor.close();
				return null;
			}
			
			BigDecimal cariBakiye=Genel.CariBakiye(sqlite, cursor.getLong(cursor.getColumnIndex("CARI_ID")),
					Genel.gununTarihiSaatli() , false);
			cariBakiye=cariBakiye.add(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("TAKIP_BAKIYE"))));
			
			// No product lines are read here; the DTO uses the FINANS type and the constructor
			// without a list.
			mesajDto=new MesajDto(cursor.getString(cursor.getColumnIndex("CARI_AD")),
					telefon,cursor.getString(cursor.getColumnIndex("EMAIL")),
					BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("TUTAR"))),
					cursor.getString(cursor.getColumnIndex("BELGE_TURU")),
					cursor.getString(cursor.getColumnIndex("TARIH")),
					cariBakiye, MesajDto.ISLEM_TURU.FINANS);
		}
		else {
			if(showDialogs)
				Genel.mesajVer(activity.getApplicationContext().getString(R.string.hata), activity.getApplicationContext().getString(R.string.cariBilgileriAlinamadi), activity);
			else
				Toast.makeText(activity,activity.getString(R.string.cariBilgileriAlinamadi), Toast.LENGTH_LONG).show();
		}
		
		cursor.close();
		return mesajDto;
	}
}
