/*
 * Holds one stock-check row's values: ids, quantities, in and out amounts, price with currency and
 * unit names, plus two font sizes. The constructor stores all twelve arguments as given, with no
 * checks, and each getter or setter reads or replaces one field. StokKontrolAdapter calls these
 * getters each time it draws a row.
 */
package torriLin;

import java.math.BigDecimal;

public class StokKontrolTanimlar {
	
	/**
	 * Returned by StokKontrolAdapter.getItemId as the row id.
	 */
	private long id;
	private long lokasyon;
	private BigDecimal miktar;
	/**
	 * Trimmed by the adapter, so it must be non-null before the record is displayed; the same
	 * holds for birimAd.
	 */
	private String ad;
	private long stok;
	private BigDecimal fiyat;
	/**
	 * Boxed, so null can be stored, but the adapter unboxes fontSize1 for every text size, where
	 * null would throw.
	 */
	private Integer fontSize1;
	private Integer fontSize2;
	private BigDecimal giris;
	private BigDecimal cikis;
	private String dovizAd;
	private String birimAd;
	
	public StokKontrolTanimlar(long id, long lokasyon, BigDecimal miktar,
			String ad, long stok, BigDecimal fiyat, Integer fontSize1,
			Integer fontSize2, BigDecimal giris, BigDecimal cikis, String dovizAd, String birimAd) {

		super();
		this.id = id;
		this.lokasyon = lokasyon;
		this.miktar = miktar;
		this.ad = ad;
		this.stok = stok;
		this.fiyat = fiyat;
		this.fontSize1 = fontSize1;
		this.fontSize2 = fontSize2;
		this.giris = giris;
		this.cikis = cikis;
		this.dovizAd = dovizAd;
		this.birimAd = birimAd;
		
	}

	public long getId() {
		return id;
	}

	/**
	 * Setters change the record in place; a list already on screen shows the new value only after
	 * its rows are redrawn.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public long getLokasyon() {
		return lokasyon;
	}

	public void setLokasyon(long lokasyon) {
		this.lokasyon = lokasyon;
	}

	public BigDecimal getMiktar() {
		return miktar;
	}

	public void setMiktar(BigDecimal miktar) {
		this.miktar = miktar;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public long getStok() {
		return stok;
	}

	public void setStok(long stok) {
		this.stok = stok;
	}

	public Integer getFontSize1() {
		return fontSize1;
	}

	public void setFontSize1(Integer fontSize1) {
		this.fontSize1 = fontSize1;
	}

	public Integer getFontSize2() {
		return fontSize2;
	}

	public void setFontSize2(Integer fontSize2) {
		this.fontSize2 = fontSize2;
	}

	public BigDecimal getFiyat() {
		return fiyat;
	}

	public void setFiyat(BigDecimal fiyat) {
		this.fiyat = fiyat;
	}

	public BigDecimal getGiris() {
		return giris;
	}

	public void setGiris(BigDecimal giris) {
		this.giris = giris;
	}

	public BigDecimal getCikis() {
		return cikis;
	}

	public void setCikis(BigDecimal cikis) {
		this.cikis = cikis;
	}

	public String getDovizAd() {
		return dovizAd;
	}

	public void setDovizAd(String dovizAd) {
		this.dovizAd = dovizAd;
	}

	public String getBirimAd() {
		return birimAd;
	}

	public void setBirimAd(String birimAd) {
		this.birimAd = birimAd;
	}
		
}
