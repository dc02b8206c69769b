/*
 * Immutable menu entry. fontSize is a boxed Integer, so it can be null and callers must check
 * before unboxing it.
 */
package cari;

/**
 * One entry of the customer action menu; the id is the action code the menu switch reads.
 */
public class CariIslemlerTanimlar {
	private int id;
	private String ad;
	private Integer fontSize;

	public CariIslemlerTanimlar(int id, String ad, Integer fontSize) {
		this.id = id;
		this.ad = ad;
		this.fontSize = fontSize;
	}

	public int getId() {
		return id;
	}

	public String getAd() {
		return ad;
	}

	public Integer getFontSize() {
		return fontSize;
	}
}
