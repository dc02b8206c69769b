/*
 * Splits a scale barcode into an item code and a quantity or price, and records in isTeraziMi
 * whether a scale format was recognised.
 */
package Class;

import Utils.Genel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TeraziBarkod {
	public String barkod;
	public BigDecimal fiyat;
	public BigDecimal miktar;
	public boolean isTeraziMi=false;
	/**
	 * Barkodun ilk iki hanesi tartım, tutar veya adet bayrağı ise ilk 7 hane barkod,
	 * sonraki 5 hane miktar ya da fiyat olarak alınır.
	 */
	public void teraziBarkodKontrol(String gelenBarkod){
		// Matching uses containsValue, so only the values matter. TeraziTartimBayragi4 may hold a
		// comma list, e.g. "27,28" adds two flags; the parts are not trimmed.
		Map<String, String> teraziBayraklar = new HashMap<String,String>();
		
		teraziBayraklar.put("TERAZITARTIMBAYRAGI1",String.valueOf(Genel.firmaSabitleri.getTeraziTartimBayragi1()));
		teraziBayraklar.put("TERAZITARTIMBAYRAGI2",String.valueOf(Genel.firmaSabitleri.getTeraziTartimBayragi2()));
		teraziBayraklar.put("TERAZITARTIMBAYRAGI3",String.valueOf(Genel.firmaSabitleri.getTeraziTartimBayragi3()));
		
		if(!Genel.firmaSabitleri.getTeraziTartimBayragi4().equals("")){
			String teraziTartimBayragi4=Genel.firmaSabitleri.getTeraziTartimBayragi4();
			String[] teraziBayraklarTemp = teraziTartimBayragi4.split(",");
			for (int i = 0; i < teraziBayraklarTemp.length; i++) {
				teraziBayraklar.put("TERAZITARTIMBAYRAGI"+(i+4),teraziBayraklarTemp[i]);
			}
		}
		
		String standardPrefix;
		// Barcodes of 7 characters or fewer are compared whole. Every scale branch also needs more
		// than 11 characters, so these barcodes always fall to the plain case.
		if(gelenBarkod.length()>7){
			standardPrefix=gelenBarkod.substring(0, 2);
		}
		else{
			standardPrefix=gelenBarkod;
		}
		// Weight flags are checked before the amount and count flags, so a prefix listed in both
		// is read as weight. isTeraziMi is cleared first, so it stays false if new BigDecimal
		// throws on non-digit characters 7 to 11. Characters after index 11 are ignored.
		if(teraziBayraklar.containsValue(standardPrefix) && gelenBarkod.length()>11){
			isTeraziMi=false;
			barkod=gelenBarkod.substring(0, 7);
			// Divided by Genel.BIN at scale 8 with rounding mode 4, HALF_UP.
			miktar=(new BigDecimal(gelenBarkod.substring(7, 12)).divide(Genel.BIN,8,4));
			fiyat=Genel.SIFIR;
			isTeraziMi=true;
		}
		else if(standardPrefix.equals(String.valueOf(Genel.firmaSabitleri.getTeraziTutarBayragi()))&& gelenBarkod.length() > 11){
			isTeraziMi=false;
			barkod=gelenBarkod.substring(0, 7);
			miktar=Genel.BIR;
			// Taken as the raw 5-digit value, not scaled.
			fiyat=new BigDecimal(gelenBarkod.substring(7, 12));
			isTeraziMi=true;
		}
		else if(standardPrefix.equals(String.valueOf(Genel.firmaSabitleri.getTeraziAdetBayragi())) && gelenBarkod.length() > 11){
			isTeraziMi=false;
			barkod=gelenBarkod.substring(0, 7);
			miktar=new BigDecimal(gelenBarkod.substring(7, 12));
			fiyat=Genel.BIR;
			isTeraziMi=true;
		}
		else{
			barkod=gelenBarkod;
			miktar=Genel.BIR;
			fiyat=Genel.BIR;
			isTeraziMi=false;
		}
	}
	
}
