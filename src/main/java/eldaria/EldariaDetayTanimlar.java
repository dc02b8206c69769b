/*
 * Setters change only this object. The database row is written once, from the constructor, and
 * later setter calls never update it.
 */
package eldaria;

import android.content.Context;
import android.database.Cursor;

import data.Sqlite;

/**
 * Holds one shipment line. Constructing it stores the line in ELDARIA_DETAY unless a row with the
 * same FIS_DETAY exists, so creating an instance always queries the database.
 */
public class EldariaDetayTanimlar {
	private long id;
	private long fisDetay;
	private String ad;
	private double miktarFis;
	private double karsilananMiktarFis;
	private String barkod;
	private String stok;
	private double carpan;
	private double onaylananMiktar;
	Context context;
	
	public EldariaDetayTanimlar(Context context,long id, long fisDetay,String ad, double miktarFis, double karsilananMiktar, String barkod, String stok,double carpan,double onaylananMiktar) {
		this.context = context;
		this.id = id;
		this.fisDetay = fisDetay;
		this.ad = ad;
		this.miktarFis = miktarFis;
		// The constructor parameter karsilananMiktar fills karsilananMiktarFis.
		this.karsilananMiktarFis = karsilananMiktar;
		this.barkod = barkod;
		this.stok = stok;
		this.carpan = carpan;
		this.onaylananMiktar = onaylananMiktar;
		// kaydet runs last because it reads every field assigned above.
		kaydet();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFisDetay() {
		return fisDetay;
	}

	public void setFisDetay(long fisDetay) {
		this.fisDetay = fisDetay;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public double getMiktarFis() {
		return miktarFis;
	}

	public void setMiktarFis(double miktarFis) {
		this.miktarFis = miktarFis;
	}

	public double getKarsilananMiktarFis() {
		return karsilananMiktarFis;
	}

	public void setKarsilananMiktarFis(double karsilananMiktarFis) {
		this.karsilananMiktarFis = karsilananMiktarFis;
	}

	public String getBarkod() {
		return barkod;
	}

	public void setBarkod(String barkod) {
		this.barkod = barkod;
	}

	public String getStok() {
		return stok;
	}

	public void setStok(String stok) {
		this.stok = stok;
	}

	public double getCarpan() {
		return carpan;
	}

	public void setCarpan(double carpan) {
		this.carpan = carpan;
	}

	public double getOnaylananMiktar() {
		return onaylananMiktar;
	}

	public void setOnaylananMiktar(double onaylananMiktar) {
		this.onaylananMiktar = onaylananMiktar;
	}

	/**
	 * Existence is checked by FIS_DETAY alone. An existing row keeps its stored values even if
	 * this object was built with different ones, such as a new MIKTAR_FIS. ONAYLANAN_MIKTAR is not
	 * inserted and stays NULL, which is why readers wrap it in IFNULL.
	 */
	private void kaydet(){
		Sqlite db = new Sqlite();
		db.connect();
		// FIS_DETAY is concatenated as a number.
		Cursor c = db.getDtb().rawQuery("SELECT ID FROM ELDARIA_DETAY WHERE FIS_DETAY=" + fisDetay,null);
		if(c.getCount()==0){
			// quotes in text values are doubled so they stay inside the SQL string literal
			db.execSQL("INSERT INTO ELDARIA_DETAY(ID,FIS_DETAY,AD,MIKTAR_FIS,KARSILANAN_MIKTAR_FIS,BARKOD,STOK,CARPAN) VALUES("+ id +","+ fisDetay +",'"+ String.valueOf(ad).replace("'", "''") +"',"+ miktarFis +"," + karsilananMiktarFis +",'" + String.valueOf(barkod).replace("'", "''") +"','"+ String.valueOf(stok).replace("'", "''") +"',"+ carpan +")");	
		}
		c.close();
		db.disconnect();
	}
	
}
