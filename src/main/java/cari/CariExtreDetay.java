/*
 * Immutable holder for one row of a receipt's item table. The same type carries both the title row
 * and the item rows, and baslik tells them apart.
 */
package cari;

import java.math.BigDecimal;

/**
 * One item line of a receipt shown under a statement row; baslik marks the column title line.
 */
public class CariExtreDetay {
	private String kod;
	private String ad;
	private String birim;
	private BigDecimal miktar;
	private BigDecimal fiyat;
	private BigDecimal dahilFiyat;
	private BigDecimal dahilTutar;
	private String iskonto;
	/**
	 * Code that draws these rows checks isBaslik to choose between the title layout and an item
	 * layout before it uses the amounts.
	 */
	private boolean baslik;

	public CariExtreDetay(String kod, String ad, String birim, BigDecimal miktar, BigDecimal fiyat, BigDecimal dahilFiyat, BigDecimal dahilTutar, String iskonto, boolean baslik) {
		this.kod = kod;
		this.ad = ad;
		this.birim = birim;
		this.miktar = miktar;
		this.fiyat = fiyat;
		this.dahilFiyat = dahilFiyat;
		this.dahilTutar = dahilTutar;
		this.iskonto = iskonto;
		this.baslik = baslik;
	}

	public String getKod() {
		return kod;
	}

	public String getAd() {
		return ad;
	}

	public String getBirim() {
		return birim;
	}

	public BigDecimal getMiktar() {
		return miktar;
	}

	public BigDecimal getFiyat() {
		return fiyat;
	}

	public BigDecimal getDahilFiyat() {
		return dahilFiyat;
	}

	public BigDecimal getDahilTutar() {
		return dahilTutar;
	}

	public String getIskonto() {
		return iskonto;
	}

	public boolean isBaslik() {
		return baslik;
	}
}
