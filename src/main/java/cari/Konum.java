/*
 * Immutable holder. Coordinates stay text exactly as read; nothing here parses them or checks
 * their range.
 */
package cari;

/**
 * A named place with the latitude and longitude texts of a customer address.
 */
public class Konum {
	private String ad;
	private String enlem;
	private String boylam;

	public Konum(String ad, String enlem, String boylam) {
		this.ad = ad;
		this.enlem = enlem;
		this.boylam = boylam;
	}

	public String getAd() {
		return ad;
	}

	public String getEnlem() {
		return enlem;
	}

	public String getBoylam() {
		return boylam;
	}
}
