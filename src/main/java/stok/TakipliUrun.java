/*
 * Supports tracked products. One method uses a SQL join to check whether a document line's stock
 * carries the tracked-product special code. The other builds a three-line text of previous
 * balance, line quantity and new balance for a stock and account pair. That text depends on the
 * shared Genel.faturaTuru document type, which decides whether the line counts as outgoing or
 * incoming.
 */
package stok;

import Utils.Genel;

import android.content.Context;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;

public class TakipliUrun {

	/*
	 * Veritabanından, verilen FIS_DETAY.ID değerine ait
	 * satırda Takipli Ürün tanımının olup olmadığı sorgulanmaktadır
	 */
	public boolean isStokTakipliUrunMu(long fisDetayId) {

		// The join keeps only lines whose stock's first special code (KODNO '1') carries the
		// tracked-product name; any match on the given detail id yields true.
		boolean islemSonucu = SqliteData.isFind("SELECT FD.ID " +
				"FROM FIS_DETAY FD " +
				"INNER JOIN STOK S ON S.ID=FD.STOK " +
				"INNER JOIN STOK_OZEL_KOD OK ON OK.KODNO='1' AND OK.ID=S.STOK_OZEL_KOD_1 " +
				"WHERE OK.AD='Takipli \u00dcr\u00fcn' AND FD.ID=" + fisDetayId);
		return islemSonucu;
	} 
	
	/*
	 * Takipli Urunun Miktari gosterilir.
	 */
	public String stokTakipliUrunMiktarGoster(Context contex, Sqlite dtb, Long stok, Long cari, BigDecimal satirMiktar) {
		
		BigDecimal negatifSatirMiktar = satirMiktar;
		// The stored amount for this stock and account pair is taken as the balance after the
		// line. Both branches keep it as the last balance and work back to the earlier one.
		BigDecimal mevcutMiktar = SqliteData.getBigDecimal(dtb, "SELECT MIKTAR FROM STOK_MIKTAR_TAKIPLI WHERE STOK="+stok+" AND CARI="+cari);
	
		BigDecimal oncekiMiktar, simdikiMiktar;
		if (	Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
				Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value() ||
				Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FISI.value() ||
				Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
				Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value() || 
				Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value() ||
				Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() ||
				Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value()
		)
		{
			oncekiMiktar = mevcutMiktar.add(negatifSatirMiktar);
			
			negatifSatirMiktar = negatifSatirMiktar.negate();
			simdikiMiktar = mevcutMiktar;
		}
		else
		{
			simdikiMiktar = mevcutMiktar;
			oncekiMiktar = mevcutMiktar.subtract(negatifSatirMiktar);
		}
		
		String formatliOncekiMiktar = Genel.Formatla(oncekiMiktar);
		String setMiktar = Genel.Formatla(negatifSatirMiktar);
		String formatliSimdikiMiktar = Genel.Formatla(simdikiMiktar);
		
		String miktarHesap =	contex.getString(R.string.oncekiBakiye).concat(" ").concat(formatliOncekiMiktar).concat("\n") +
						contex.getString(R.string.miktar).concat(" : ").concat(setMiktar).concat("\n") +
						contex.getString(R.string.sonBakiye).concat(" ").concat(formatliSimdikiMiktar);
		return miktarHesap;
	}
}
