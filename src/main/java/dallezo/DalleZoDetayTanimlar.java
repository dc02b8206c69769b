/*
 * Holds one detail line and, as a side effect of construction, stores it in the URUN_KABUL_DETAY
 * table of the local SQLite database. The constructor copies every argument into a field and then
 * calls kaydet, which opens a connection, checks for a row with the same ID and inserts one only
 * when none exists. Getters and setters work on the in-memory copy only. DalleZoDetayAdapter reads
 * miktar, gonderilenMiktar, birimAd, ad and lokasyonlar from these objects to draw its rows.
 */
package dallezo;

import android.content.Context;
import android.database.Cursor;

import data.Sqlite;

public class DalleZoDetayTanimlar {
	
	Context context;
	
	//URUN_KABUL_DETAY
	private long id;
	private long fis;
	private long stok;
	/**
	 * The adapter subtracts gonderilenMiktar from this to get the remaining amount; a result of
	 * zero or less greys out the row.
	 */
	private double miktar;
	private String birimAd;
	private long lokasyon;
	private String ad;
	private String kod;
	private double fiyat;
	private double dahilFiyat;
	private double tutar;
	private double dahilTutar;
	private long stokCinsi;
	private long stokBirim;
	private String barkod;
	private String koliBarkodu;
	private long dovizAd;
	/**
	 * May be null. kaydet writes it unquoted, so a null becomes the SQL keyword NULL in the
	 * insert.
	 */
	private Integer carpan;
	private double gonderilenMiktar;
	private double kdvToptan;
	private double hesaplananFiyat;
	private double listeFiyati;
	private double belgeTarihindekiSonAlisFiyati;
	private double yerelKarsiFiyat;
	/**
	 * Shown by the adapter, but it has no column in the kaydet insert, so it lives only in memory.
	 */
	private String lokasyonlar;
	
	public DalleZoDetayTanimlar(Context context, long id, long fis, long stok,
			double miktar, String birimAd, long lokasyon, String ad,
			String kod, double fiyat, double dahilFiyat, double tutar,
			double dahilTutar, long stokCinsi, long stokBirim, String barkod,
			String koliBarkodu, long dovizAd, Integer carpan,
			double gonderilenMiktar, double kdvToptan, double hesaplananFiyat,
			double listeFiyati, double belgeTarihindekiSonAlisFiyati,
			double yerelKarsiFiyat, String lokasyonlar) {

		this.context = context;
		this.id = id;
		this.fis = fis;
		this.stok = stok;
		this.miktar = miktar;
		this.birimAd = birimAd;
		this.lokasyon = lokasyon;
		this.ad = ad;
		this.kod = kod;
		this.fiyat = fiyat;
		this.dahilFiyat = dahilFiyat;
		this.tutar = tutar;
		this.dahilTutar = dahilTutar;
		this.stokCinsi = stokCinsi;
		this.stokBirim = stokBirim;
		this.barkod = barkod;
		this.koliBarkodu = koliBarkodu;
		this.dovizAd = dovizAd;
		this.carpan = carpan;
		this.gonderilenMiktar = gonderilenMiktar;
		this.kdvToptan = kdvToptan;
		this.hesaplananFiyat = hesaplananFiyat;
		this.listeFiyati = listeFiyati;
		this.belgeTarihindekiSonAlisFiyati = belgeTarihindekiSonAlisFiyati;
		this.yerelKarsiFiyat = yerelKarsiFiyat;
		this.lokasyonlar = lokasyonlar;

		// Runs after every field is set, because the insert reads the fields. Each construction
		// therefore does a database round trip.
		kaydet();
	}

	public long getId() {
		return id;
	}

	/**
	 * Like every setter here, this changes only the object; the row was written once by the
	 * constructor and is not updated.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public long getFis() {
		return fis;
	}

	public void setFis(long fis) {
		this.fis = fis;
	}

	public long getStok() {
		return stok;
	}

	public void setStok(long stok) {
		this.stok = stok;
	}

	public double getMiktar() {
		return miktar;
	}

	public void setMiktar(double miktar) {
		this.miktar = miktar;
	}

	public String getBirimAd() {
		return birimAd;
	}

	public void setBirimAd(String birimAd) {
		this.birimAd = birimAd;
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

	public double getFiyat() {
		return fiyat;
	}

	public void setFiyat(double fiyat) {
		this.fiyat = fiyat;
	}

	public double getDahilFiyat() {
		return dahilFiyat;
	}

	public void setDahilFiyat(double dahilFiyat) {
		this.dahilFiyat = dahilFiyat;
	}

	public double getTutar() {
		return tutar;
	}

	public void setTutar(double tutar) {
		this.tutar = tutar;
	}

	public double getDahilTutar() {
		return dahilTutar;
	}

	public void setDahilTutar(double dahilTutar) {
		this.dahilTutar = dahilTutar;
	}

	public long getStokCinsi() {
		return stokCinsi;
	}

	public void setStokCinsi(long stokCinsi) {
		this.stokCinsi = stokCinsi;
	}

	public long getStokBirim() {
		return stokBirim;
	}

	public void setStokBirim(long stokBirim) {
		this.stokBirim = stokBirim;
	}

	public String getBarkod() {
		return barkod;
	}

	public void setBarkod(String barkod) {
		this.barkod = barkod;
	}

	public String getKoliBarkodu() {
		return koliBarkodu;
	}

	public void setKoliBarkodu(String koliBarkodu) {
		this.koliBarkodu = koliBarkodu;
	}

	public long getDovizAd() {
		return dovizAd;
	}

	public void setDovizAd(long dovizAd) {
		this.dovizAd = dovizAd;
	}

	public Integer getCarpan() {
		return carpan;
	}

	public void setCarpan(Integer carpan) {
		this.carpan = carpan;
	}

	public double getGonderilenMiktar() {
		return gonderilenMiktar;
	}

	public void setGonderilenMiktar(double gonderilenMiktar) {
		this.gonderilenMiktar = gonderilenMiktar;
	}

	public double getKdvToptan() {
		return kdvToptan;
	}

	public void setKdvToptan(double kdvToptan) {
		this.kdvToptan = kdvToptan;
	}

	public double getHesaplananFiyat() {
		return hesaplananFiyat;
	}

	public void setHesaplananFiyat(double hesaplananFiyat) {
		this.hesaplananFiyat = hesaplananFiyat;
	}

	public double getListeFiyati() {
		return listeFiyati;
	}

	public void setListeFiyati(double listeFiyati) {
		this.listeFiyati = listeFiyati;
	}

	public double getBelgeTarihindekiSonAlisFiyati() {
		return belgeTarihindekiSonAlisFiyati;
	}

	public void setBelgeTarihindekiSonAlisFiyati(
			double belgeTarihindekiSonAlisFiyati) {
		this.belgeTarihindekiSonAlisFiyati = belgeTarihindekiSonAlisFiyati;
	}

	public double getYerelKarsiFiyat() {
		return yerelKarsiFiyat;
	}

	public void setYerelKarsiFiyat(double yerelKarsiFiyat) {
		this.yerelKarsiFiyat = yerelKarsiFiyat;
	}

	public String getLokasyonlar() {
		return lokasyonlar;
	}

	public void setLokasyonlar(String lokasyonlar) {
		this.lokasyonlar = lokasyonlar;
	}
	
	// Escapes single quotes for use inside an SQL string literal
	private static String tirnak(String deger){
		// String.valueOf turns a null argument into the text null, so a null name is stored as
		// those four letters inside quotes rather than as SQL NULL. A value of 12' pipe becomes
		// 12'' pipe.
		return String.valueOf(deger).replace("'", "''");
	}
	
	private void kaydet(){
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		
		// The ID is a long joined straight into the query, so it needs no quoting.
		Cursor rs = sqlite.getDtb().rawQuery("SELECT ID FROM URUN_KABUL_DETAY WHERE ID=" + id, null);
		// An existing row with the same ID is left as it is, so building the same line twice
		// inserts it only once and never refreshes its values.
		if(rs.getCount() == 0){
			// String columns go through tirnak inside single quotes, while numeric ones are joined
			// as Java prints them. For example, a miktar of 2.5 appears as 2.5 and a stok of 7 as
			// 7.
			String sql = "INSERT INTO URUN_KABUL_DETAY(ID,FIS,STOK,MIKTAR,BIRIM,LOKASYON,STOK_AD,KOD,FIYAT," +
					"DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,STOK_CINSI,STOK_BIRIM,BARKOD,KOLI_BARKODU,DOVIZ_AD,CARPAN," +
					"GONDERILEN_MIKTAR,KDV_TOPTAN,HESAPLANAN_FIYAT,LISTE_FIYATI,BELGE_TARIHINDEKI_SON_ALIS_FIYATI," +
					"YEREL_KARSI_FIYAT) " +
							"VALUES(" + id + "," + fis + "," + stok + "," + miktar + ",'" + tirnak(birimAd) + "'," + lokasyon + ",'" + tirnak(ad) + "','" + tirnak(kod) + "'," + fiyat + "," +
							dahilFiyat + "," + tutar + "," + dahilTutar + "," + stokCinsi + "," + stokBirim + ",'" + tirnak(barkod) + "','" + tirnak(koliBarkodu) + "'," + 
							dovizAd + "," + carpan + "," + gonderilenMiktar + "," + kdvToptan + "," + hesaplananFiyat + "," + listeFiyati + "," +
							belgeTarihindekiSonAlisFiyati + "," + yerelKarsiFiyat +")";
			sqlite.execSQL(sql);
		}
		// Reached whether or not an insert ran, and closes the connection opened at the top.
		sqlite.disconnect();
	}
}
