/*
 * Package-private holder for one stock price row. It has public mutable fields and no behavior
 * beyond a constructor that copies each argument into the field of the same name, apart from one
 * field that starts as a copy of another.
 */
package torriLin;

import java.math.BigDecimal;

class StokFiyat {

	public long id;
	public String kod;
	public String ktStokGrup;
	public String ad;
	public String stokBirimAd;
	public String barkod;
	public BigDecimal sonAlisFiyati;
	
	public String stokFiyatAd;
	public String dovizAd;
	public BigDecimal fiyat;
	public BigDecimal karMarji;
	public BigDecimal yeniFiyat;
	public BigDecimal insertDonusFiyati;
	public int etiketAdet;

	public long stokStokBirimFiyat;
	/**
	 * carpan is a BigDecimal here, while EtiketKaydet keeps it as an Integer, so moving it across
	 * needs a conversion.
	 */
	public BigDecimal carpan;
	public long stokStokBirim;
	public long stokInsertId;
	public String stokRenk;
	public String stokBeden;
	public String stokDrop;
	
	public boolean isKdvDahil;
	public BigDecimal kdvPerakende;

	public StokFiyat(long id, String kod, String ktStokGrup, String ad, String stokBirimAd, String barkod,
			BigDecimal sonAlisFiyati, String stokFiyatAd, String dovizAd, BigDecimal fiyat, BigDecimal karMarji,
			BigDecimal insertDonusFiyati, int etiketAdet, long stokStokBirimFiyat, BigDecimal carpan, long stokStokBirim, long stokInsertId, 
			String stokRenk, String stokBeden, String stokDrop, boolean isKdvDahil, BigDecimal kdvPerakende) {
		
		this.id = id;
		this.kod = kod;
		this.ktStokGrup = ktStokGrup;
		this.ad = ad;
		this.stokBirimAd = stokBirimAd;
		this.barkod = barkod;
		this.sonAlisFiyati = sonAlisFiyati;
		
		this.stokFiyatAd = stokFiyatAd;
		this.dovizAd = dovizAd;
		this.fiyat = fiyat;
		this.karMarji = karMarji;
		// yeniFiyat has no parameter of its own and starts as the same BigDecimal as fiyat.
		// BigDecimal is immutable, so changing either means assigning a new value, which leaves
		// the other as it was.
		this.yeniFiyat = fiyat;
		this.insertDonusFiyati = insertDonusFiyati;
		this.etiketAdet = etiketAdet;

		this.stokStokBirimFiyat = stokStokBirimFiyat;
		this.carpan = carpan;
		this.stokStokBirim = stokStokBirim;
		this.stokInsertId = stokInsertId;
		this.stokRenk = stokRenk;
		this.stokBeden = stokBeden;
		this.stokDrop = stokDrop;
		
		this.isKdvDahil = isKdvDahil;
		this.kdvPerakende = kdvPerakende;
	}
}
