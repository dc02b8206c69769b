/*
 * Holds one label entry as EtiketAdapter shows it: id, barcode, name, unit, quantity, price,
 * currency, and the color, size and drop variant texts. The constructor sets every field, and the
 * setters replace values without checks.
 */
package torriLin;

import java.math.BigDecimal;

public class EtiketTanimlar {

	private Long id;
	private String barkod;
	private String ad;
	private String birimAd;
	/**
	 * EtiketAdapter shows the quantity with trailing zeros stripped in plain notation, so 2.500
	 * appears as 2.5; it must not be null there.
	 */
	private BigDecimal miktar;
	private BigDecimal fiyat;
	private String dovizAd;
	
	/**
	 * EtiketAdapter trims each variant text, so these must be non-null there; an empty or blank
	 * value leaves that part out of the variant line.
	 */
	private String stokRenk;
	private String stokBeden;
	private String stokDrop;
		
    public EtiketTanimlar(Long id, String barkod, String ad, String birimAd, BigDecimal miktar, 
    				BigDecimal fiyat, String dovizAd, String stokRenk, String stokBeden, String stokDrop) {
    	
		this.id = id;
		this.barkod = barkod;
		this.ad = ad;
		this.birimAd = birimAd;
		this.miktar = miktar;
		this.fiyat = fiyat;
		this.dovizAd = dovizAd;
		
		this.stokRenk = stokRenk;
		this.stokBeden = stokBeden;
		this.stokDrop = stokDrop;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getBarkod() {
		return barkod;
	}
	public void setBarkod(String barkod) {
		this.barkod = barkod;
	}
	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
	public String getBirimAd() {
		return birimAd;
	}
	public void setBirimAd(String birimAd) {
		this.birimAd = birimAd;
	}
	public BigDecimal getMiktar() {
		return miktar;
	}
	public void setMiktar(BigDecimal miktar) {
		this.miktar = miktar;
	}
	public BigDecimal getFiyat() {
		return fiyat;
	}
	public void setFiyat(BigDecimal fiyat) {
		this.fiyat = fiyat;
	}
	public String getDovizAd() {
		return dovizAd;
	}
	public void setDovizAd(String dovizAd) {
		this.dovizAd = dovizAd;
	}
	public String getStokRenk() {
		return stokRenk;
	}
	public void setStokRenk(String stokRenk) {
		this.stokRenk = stokRenk;
	}
	public String getStokBeden() {
		return stokBeden;
	}
	public void setStokBeden(String stokBeden) {
		this.stokBeden = stokBeden;
	}
	public String getStokDrop() {
		return stokDrop;
	}
	public void setStokDrop(String stokDrop) {
		this.stokDrop = stokDrop;
	}
}
