package fatura;
import Class.TeraziBarkod;
import Utils.Genel;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;
import com.sytavex.araclasatis.R;
import data.Sqlite;

import java.math.BigDecimal;

    public class FaturaDetaySatirHesap extends Activity {

	private EditText editTextIskontoOran, editTextMiktar;
	private BigDecimal anlasmaFiyatiTemp, anlasmaFiyatiHesapli;
	private String anlasmaIskontoTemp;
	private boolean isFisteKdvSifir, isAnlasmaFiyatlariniOtomatiIsle;
	private StokData stokData;

	private void stokGetirOtomatikEkleKontrol(boolean satirEkle) {
	    /* Barkod kontrolu */
		TeraziBarkod barkod = new TeraziBarkod();
	    try {
			barkod.teraziBarkodKontrol(stokData.barkod);
		} catch (Exception e) {
			Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), 1, FaturaDetaySatirHesap.this, true);
			return ;
		}
		
		if(barkod.isTeraziMi) {
			((TextView)findViewById(R.id.barkodTXT)).setText(barkod.barkod);
			editTextMiktar.setText(barkod.miktar.toString());
			// Drops the head of the multi-selection list only when it is this same barcode.
			if(Genel.cokluSecimList.size() > 0 && Genel.cokluSecimList.get(0).getBarkod().equals(stokData.barkod)) {
		    	Genel.cokluSecimList.remove(0);
		    }
			if(satirEkle) satirEkleKontrol();
		}else if(Genel.otomatikEkle) {
			// A true result ends here without adding a row.
			if(otomatikEkleKontrol()) return;
			if(satirEkle) satirEkleKontrol();
		}
	}

	private void fillStokData(Cursor c) {
		stokData.stokId = c.getLong(c.getColumnIndex("ID"));
		stokData.kod = (c.getString(c.getColumnIndex("KOD")));
		stokData.birimAdi = (c.getString(c.getColumnIndex("BIRIMAD")));
		stokData.stokBirim = (c.getLong(c.getColumnIndex("BIRIM")));
		stokData.stokCinsi = (c.getLong(c.getColumnIndex("STOK_CINSI")));
		try{
			// If the multiplier can't be read, it falls back to 1 so prices stay unscaled.
			stokData.carpan = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("CARPAN")));			
		}catch(Exception e){
			stokData.carpan = BigDecimal.ONE;
		}

		stokData.fiyat = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("FIYAT")));
		// Starts at zero; getCariAnlasmaFiyatlari sets it from the agreement in auto-apply mode.
		stokData.kdv = Genel.SIFIR; 
		stokData.kdvToptan = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("KDV_TOPTAN")));
		stokData.kdvPerakende = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("KDV_PAREKENDE")));
		stokData.sonAlisFiyati = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("SON_ALIS_FIYATI")));
		stokData.sonAlisFiyatiHesapli = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("ALIS_FIYATI_HESAPLI")));

		stokData.iskontoAlis = Genel.nullToString(c.getString(c.getColumnIndex("ISKONTO_ALIS"))); 
		stokData.iskonto = Genel.nullToString(c.getString(c.getColumnIndex("ISKONTO")));
		stokData.otvOran = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("OTV_ORAN")));
		stokData.otvTutar = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("OTV_TUTAR")));
		try{
			stokData.tevkif = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("TEVKIF")));			
		}catch(Exception e){
			stokData.tevkif = Genel.SIFIR;
		}
		try{
			stokData.puan = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("PUAN")));
		}catch(Exception e){
			stokData.puan = Genel.SIFIR;
		}
		stokData.isKdvDahil = c.getInt(c.getColumnIndex("KDV_DAHILMI")) == 1;
		stokData.isSeriNoZorunlu = c.getInt(c.getColumnIndex("SERINO_ZORUNLU")) == 1;
		stokData.isPartiNoZorunlu = c.getInt(c.getColumnIndex("PARTINO_ZORUNLU")) == 1;
		stokData.isIndirimVermez = c.getInt(c.getColumnIndex("INDIRIM_VERMEZ")) == 1;
	}

	private BigDecimal getCariAnlasmaFiyatlari(String barkod, Sqlite veritabani,BigDecimal fiyat, int anlasmaTuru, String tur) {
		Cursor cursor = getCursorAnlasma(veritabani, anlasmaTuru);

		// With no agreement row, the incoming fiyat is returned unchanged.
		if(cursor.getCount() > 0){
			cursor.moveToFirst();

			try{
				anlasmaFiyatiHesapli = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("ANLASMA_FIYAT"))); 
			}catch(Exception e){
				anlasmaFiyatiHesapli = Genel.SIFIR;
			}

			if(isAnlasmaFiyatlariniOtomatiIsle){
				BigDecimal NEWcarpan = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("CARPAN")));
				
				// With zero VAT on the slip, the price is always read from the FIYAT column,
				// whatever tur was passed in.
				if(isFisteKdvSifir){
					stokData.kdv = Genel.SIFIR;
					tur = "FIYAT";
				}else{
					stokData.kdv = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("KDV_TOPTAN"))).stripTrailingZeros();
				}

				BigDecimal cursorFiyat =  new BigDecimal( cursor.getDouble(cursor.getColumnIndex(tur)) );
				if(carpanKullanKontrol(barkod, cursor.getString(cursor.getColumnIndex("BARKOD")))){
                    // Rescales the price from the agreement's unit multiplier to the stock's
                    // multiplier, to 8 decimals with half-down rounding. For example, price 5 with
                    // stock carpan 12 and agreement CARPAN 1 gives 60.
                    cursorFiyat = new BigDecimal( cursor.getDouble(cursor.getColumnIndex(tur)) ).multiply(stokData.carpan).divide(NEWcarpan, 8, BigDecimal.ROUND_HALF_DOWN);
					anlasmaFiyatiHesapli = anlasmaFiyatiHesapli.multiply(stokData.carpan).divide(NEWcarpan, 8, BigDecimal.ROUND_HALF_DOWN);
				}

				// Must come after the two rescaling lines, which still need the stock's previous
				// multiplier.
				stokData.carpan = NEWcarpan;
				fiyat = cursorFiyat;
				((EditText)findViewById(R.id.kdvoranTxt)).setText(stokData.kdv.toPlainString());
				if(!stokData.isIndirimVermez){ editTextIskontoOran .setText(Genel.nullToString(cursor.getString(cursor.getColumnIndex("ISKONTO")))); }
			}else{
				// Outside auto-apply mode, the agreement price and discount are only kept for
				// later use, and the stored ANLASMA_FIYAT is shown as read.
				anlasmaFiyatiTemp = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("FIYAT"))).multiply(stokData.carpan);
				anlasmaIskontoTemp = Genel.nullToString(cursor.getString(cursor.getColumnIndex("ISKONTO"))); 

				((EditText)findViewById(R.id.anlasmaFiyatTXT)).setText(cursor.getString(cursor.getColumnIndex("ANLASMA_FIYAT")));
			}
		}
		cursor.close();
		return fiyat;
	}

	/**
	 * Returns the first non-empty match in this order: the agreement for this customer and
	 * address, then the customer's agreement with no address, then the group agreement for the
	 * customer's group. The cursor may still be empty, and the caller must close it.
	 */
	private Cursor getCursorAnlasma(Sqlite veritabani, int anlasmaTuru){
		Cursor cursor = veritabani.getDtb().rawQuery("SELECT * FROM CARI_ANLASMA " +
							"WHERE CARI_ANLASMA_TUR=" + anlasmaTuru +
								" AND STOK=" + stokData.stokId + 
								" AND STOK_BIRIM=" + stokData.stokBirim + 
								" AND CARI=" + Genel.cariId + 
								" AND IFNULL(CARI_ADRES,0)=" + Genel.cariAdresId, 
				null);
		
        if(cursor.getCount() == 0){
        	cursor = veritabani.getDtb().rawQuery("SELECT * FROM CARI_ANLASMA " +
    					"WHERE CARI_ANLASMA_TUR=" + anlasmaTuru +
    						" AND STOK=" + stokData.stokId + 
    						" AND STOK_BIRIM=" + stokData.stokBirim + 
    						" AND CARI=" + Genel.cariId + 
    						" AND IFNULL(CARI_ADRES, 0)=0", 
    				null);
        }

		if(cursor.getCount() == 0){
			cursor = veritabani.getDtb().rawQuery("SELECT * FROM CARI_ANLASMA " +
					"WHERE CARI_ANLASMA_TUR=" + anlasmaTuru +
						" AND STOK=" + stokData.stokId + 
						" AND STOK_BIRIM=" + stokData.stokBirim +
						" AND GRUP_ANLASMASI=1" +
						" AND CARI_GRUP=(SELECT CARI_GRUP FROM CARI WHERE ID=" + Genel.cariId + ")" ,
					null);
		}		
		return cursor;
	}
    }
