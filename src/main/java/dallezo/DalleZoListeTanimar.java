/*
 * Holds one URUN_KABUL header row and writes it to the local SQLite database when constructed. The
 * constructor stores its arguments and calls kaydet, which inserts the row only if no row with
 * that ID exists. Setters called afterwards change only the object.
 */
package dallezo;

import android.content.Context;
import android.database.Cursor;

import data.Sqlite;

public class DalleZoListeTanimar {
	
	Context context;
	
	//URUN_KABUL
	private long id;
	private long lokasyon;
	private String ad;
	private String kod;
	private String belgeNo;
	private String fisTarihi;
	private double genelToplam;
	private Integer gizle;
	
	public DalleZoListeTanimar(Context context, long id, long lokasyon, String ad, String kod, String belgeNo, String fisTarihi, double genelToplam, Integer gizle){
		this.context = context;
		this.id = id;
		this.lokasyon = lokasyon;
		this.ad = ad;
		this.kod = kod;
		this.belgeNo = belgeNo;
		this.fisTarihi = fisTarihi;
		this.genelToplam = genelToplam;
		this.gizle = gizle;
		
		// Must stay after the assignments, since kaydet reads the fields to build the insert.
		kaydet();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getLokasyon() {
		return lokasyon;
	}

	public void setLokasyon(long lokasyon) {
		this.lokasyon = lokasyon;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getKod() {
		return kod;
	}

	public void setKod(String kod) {
		this.kod = kod;
	}

	public String getBelgeNo() {
		return belgeNo;
	}

	public void setBelgeNo(String belgeNo) {
		this.belgeNo = belgeNo;
	}

	public String getFisTarihi() {
		return fisTarihi;
	}

	public void setFisTarihi(String fisTarihi) {
		this.fisTarihi = fisTarihi;
	}

	public double getGenelToplam() {
		return genelToplam;
	}

	public void setGenelToplam(double genelToplam) {
		this.genelToplam = genelToplam;
	}

	public Integer getGizle() {
		return gizle;
	}

	public void setGizle(Integer gizle) {
		this.gizle = gizle;
	}
	
	// Escapes single quotes for use inside an SQL string literal
	private static String tirnak(String deger){
		// A null argument turns into the text null, so it is stored as 'null' rather than SQL
		// NULL.
		return String.valueOf(deger).replace("'", "''");
	}
	
	private void kaydet(){
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		
		Cursor rs = sqlite.getDtb().rawQuery("SELECT ID FROM URUN_KABUL WHERE ID=" + id, null);
		// A count of zero means the ID is new; otherwise nothing is written and the stored values
		// stay as they were.
		if(rs.getCount() == 0){
			// Text values are quoted and passed through tirnak, and the total is joined as Java
			// prints a double. GIZLE is given the literal 0 for each new row.
			String sql = "INSERT INTO URUN_KABUL(ID,LOKASYON,AD,KOD,BELGENO,FIS_TARIHI,GENELTOPLAM,GIZLE) " +
							"VALUES(" + id + "," + lokasyon + ",'" + tirnak(ad) + "','" + tirnak(kod) + "','" + tirnak(belgeNo) + "','" + tirnak(fisTarihi) + "'," + genelToplam + ",0)";
			sqlite.execSQL(sql);
		}
		sqlite.disconnect();
	}
}
