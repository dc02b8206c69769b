/*
 * Immutable pair of a type id and its display name, set once in the constructor and read by
 * FinansIslemTuruAdapter.
 */
package zaldenix;

/**
 * One finance operation type (FINANS_ISLEM_TURU.ID, AD) offered in the type spinner.
 */
public class FinansIslemTuru {
	private long id;
	private String ad;

	public FinansIslemTuru(long id, String ad) {
		this.id = id;
		this.ad = ad;
	}

	public long getId() {
		return id;
	}

	public String getAd() {
		return ad;
	}
}
