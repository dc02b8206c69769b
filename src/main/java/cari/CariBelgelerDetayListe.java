/*
 * Immutable holder for one document line, filled once through the constructor and read through
 * getters. Quantities and amounts are BigDecimal, so they keep exact decimals. The discount is
 * kept as the text it was given.
 */
package cari;

import java.math.BigDecimal;

/**
 * One item line of a customer document (AS_CARI_BELGELER); fisId links it to its CariBelgelerListe.
 */
public class CariBelgelerDetayListe {
	private long id;
	private long fisId;
	private String kod;
	private String ad;
	private String barkod;
	private BigDecimal miktar;
	private String birim;
	private BigDecimal fiyat;
	private BigDecimal tutar;
	private BigDecimal dahilFiyat;
	private BigDecimal dahilTutar;
	private BigDecimal kdv;
	private String iskonto;

	/**
	 * The thirteen arguments must come in exactly this order. Several neighbours share a type
	 * (kod, ad and barkod are all String; fiyat through kdv are all BigDecimal), so a swapped pair
	 * still compiles but stores values in the wrong fields.
	 */
	public CariBelgelerDetayListe(long id, long fisId, String kod, String ad, String barkod, BigDecimal miktar, String birim, BigDecimal fiyat, BigDecimal tutar, BigDecimal dahilFiyat, BigDecimal dahilTutar, BigDecimal kdv, String iskonto) {
		this.id = id;
		this.fisId = fisId;
		this.kod = kod;
		this.ad = ad;
		this.barkod = barkod;
		this.miktar = miktar;
		this.birim = birim;
		this.fiyat = fiyat;
		this.tutar = tutar;
		this.dahilFiyat = dahilFiyat;
		this.dahilTutar = dahilTutar;
		this.kdv = kdv;
		this.iskonto = iskonto;
	}

	public long getId() {
		return id;
	}

	public long getFisId() {
		return fisId;
	}

	public String getKod() {
		return kod;
	}

	public String getAd() {
		return ad;
	}

	public String getBarkod() {
		return barkod;
	}

	public BigDecimal getMiktar() {
		return miktar;
	}

	public String getBirim() {
		return birim;
	}

	public BigDecimal getFiyat() {
		return fiyat;
	}

	public BigDecimal getTutar() {
		return tutar;
	}

	public BigDecimal getDahilFiyat() {
		return dahilFiyat;
	}

	public BigDecimal getDahilTutar() {
		return dahilTutar;
	}

	public BigDecimal getKdv() {
		return kdv;
	}

	public String getIskonto() {
		return iskonto;
	}
}
