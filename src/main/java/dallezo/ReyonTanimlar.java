/*
 * Holds one spinner entry's location id, shown text and free quantity, all set in the constructor
 * and only read afterwards.
 */
package dallezo;

/**
 * One shelf/aisle (LOKASYON) offered in a spinner: its location id, the text shown and the
 * quantity free on it (0 where the caller has no quantity).
 */
public class ReyonTanimlar {

	private long id;
	private String ad;
	private double miktar;

	public ReyonTanimlar(long id, String ad, double miktar) {
		this.id = id;
		this.ad = ad;
		this.miktar = miktar;
	}

	public long getId() {
		return id;
	}

	public String getAd() {
		return ad;
	}

	public double getMiktar() {
		return miktar;
	}
}
