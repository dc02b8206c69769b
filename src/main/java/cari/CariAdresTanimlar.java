/*
 * Immutable value holder: the three values are set once in the constructor and only read
 * afterwards through the getters.
 */
package cari;

/**
 * One address of a customer: id (CARI_ADRES.ID), the address text ("ADRES/ILILCE") and the address name.
 */
public class CariAdresTanimlar {
	private long id;
	private String adres;
	private String ad;

	public CariAdresTanimlar(long id, String adres, String ad) {
		this.id = id;
		this.adres = adres;
		this.ad = ad;
	}

	public long getId() {
		return id;
	}

	public String getAdres() {
		return adres;
	}

	public String getAd() {
		return ad;
	}
}
