/*
 * Holds the fields of one label and writes them to the ETIKET table through kaydet. Callers fill
 * the fields with the setters first. kaydet then either adds the label count to an unsent row with
 * the same barcode or inserts a new unsent row, and in both cases stamps SIRA with the current
 * Unix time. Text values are quoted through sqlMetin, while numeric values go into the SQL as
 * their string form.
 */
package torriLin;

import Utils.Genel;

import android.database.Cursor;
import android.database.DatabaseUtils;

import data.Sqlite;

import java.math.BigDecimal;

public class EtiketKaydet {

	private long id;
	private String kod;
	private String stokGrup;
	private String ad;
	private String stokBirim;
	private String barkod;
	private BigDecimal fiyat;
	private String stokFiyatAd;
	private String dovizAd;
	
	private long stokStokBirimFiyatId;
	private long pcID;
	private Integer carpan;
	private Integer etiketAdet;
	
	private long stokStokBirim;
	private String stokRenk;
	private String stokBeden;
	private String stokDrop;
	private Integer kdv;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getKod() {
		return kod;
	}
	public void setKod(String kod) {
		this.kod = kod;
	}
	public String getStokGrup() {
		return stokGrup;
	}
	public void setStokGrup(String ktStokGrup) {
		this.stokGrup = ktStokGrup;
	}
	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
	public String getStokBirim() {
		return stokBirim;
	}
	public void setStokBirim(String stokBirimAd) {
		this.stokBirim = stokBirimAd;
	}
	public String getBarkod() {
		return barkod;
	}
	public void setBarkod(String barkod) {
		this.barkod = barkod;
	}
	public BigDecimal getFiyat() {
		return fiyat;
	}
	public void setFiyat(BigDecimal fiyat) {
		this.fiyat = fiyat;
	}
	public String getStokFiyatAd() {
		return stokFiyatAd;
	}
	public void setStokFiyatAd(String stokFiyatAd) {
		this.stokFiyatAd = stokFiyatAd;
	}
	public String getDovizAd() {
		return dovizAd;
	}
	public void setDovizAd(String dovizAd) {
		this.dovizAd = dovizAd;
	}
	public Integer getEtiketAdet() {
		return etiketAdet;
	}
	public void setEtiketAdet(Integer etiketAdet) {
		this.etiketAdet = etiketAdet;
	}
	public long getStokStokBirimFiyatId() {
		return stokStokBirimFiyatId;
	}
	public void setStokStokBirimFiyatId(long stokStokBirimFiyatId) {
		this.stokStokBirimFiyatId = stokStokBirimFiyatId;
	}
	public long getPcID() {
		return pcID;
	}
	public void setPcID(long pcID) {
		this.pcID = pcID;
	}
	public Integer getCarpan() {
		return carpan;
	}
	public void setCarpan(Integer carpan) {
		this.carpan = carpan;
	}
	public long getStokStokBirim() {
		return stokStokBirim;
	}
	public void setStokStokBirim(long stokStokBirim) {
		this.stokStokBirim = stokStokBirim;
	}
	public String getStokRenk() {
		return stokRenk;
	}
	public void setStokRenk(String stokRenk) {
		this.stokRenk = stokRenk;
	}
	public String getStokBeden() {
		return stokBeden;
	}
	public void setStokBeden(String stokBeden) {
		this.stokBeden = stokBeden;
	}
	public String getStokDrop() {
		return stokDrop;
	}
	public void setStokDrop(String stokDrop) {
		this.stokDrop = stokDrop;
	}
	public Integer getKdv() {
		return kdv;
	}
	public void setKdv(Integer kdv) {
		this.kdv = kdv;
	}

	//save...
	public void kaydet(Sqlite dtb) {
		
		// Only rows not yet sent (GONDERILDI=0) match, so a barcode whose row was already sent
		// starts a new row. The cursor stays open until the write below finishes.
		final Cursor barkodSor = dtb.getDtb().rawQuery("SELECT ID FROM ETIKET WHERE GONDERILDI=0 AND BARKOD=?", new String[] { String.valueOf(getBarkod()) });
		if (barkodSor.getCount() > 0 ) {
			
			// For an existing unsent row the count is added, not replaced, and SIRA is refreshed:
			// 5 stored plus 3 gives 8. Every unsent row with that barcode is updated.
			final String sql = "UPDATE ETIKET SET ETIKET_ADET=ETIKET_ADET+" + getEtiketAdet() + ",SIRA=" + Genel.unixTime() +
							"  WHERE GONDERILDI=0 AND BARKOD=" + sqlMetin(getBarkod());
			dtb.execSQL(sql);				 
		}
		else
		{
			// New rows start with GONDERILDI 0. Apostrophes in the code and name are turned into
			// spaces before quoting. A null boxed number such as carpan or kdv is written as the
			// word null, which SQL reads as NULL.
			final String SQL = "INSERT INTO ETIKET(KOD, KT_STOK_GRUP, AD, STOK_BIRIM, BARKOD, FIYAT, " +
				"STOK_FIYAT_AD, DOVIZ_AD, ETIKET_ADET, STOK_STOK_BIRIM_FIYAT_ID, PC_ID, CARPAN, STOK_STOK_BIRIM, " +
				"STOK_RENK, STOK_BEDEN, STOK_DROP, KDV_PAREKENDE, GONDERILDI, SIRA) VALUES " +
						"( " +
							sqlMetin(getKod().replace("'", " ")) + ", " +
							sqlMetin(getStokGrup()) + ", " +
							sqlMetin(getAd().replace("'", " ")) + ", " +
							sqlMetin(getStokBirim()) + ", " +
							sqlMetin(getBarkod()) + ", " +
							getFiyat() + ", " +
							sqlMetin(getStokFiyatAd()) + ", " +
							sqlMetin(getDovizAd()) + ", " +
							getEtiketAdet() + ", " +
							getStokStokBirimFiyatId() + ", " +
							getPcID() + ", " +
							getCarpan() + ", " +
							getStokStokBirim() + ", " +
							sqlMetin(getStokRenk()) + ", " +
							sqlMetin(getStokBeden()) + ", " +
							sqlMetin(getStokDrop()) + ", " +
							getKdv() + "," +
							"0," +	
							Genel.unixTime() + 
						")";
	
			dtb.execSQL(SQL);
		}

		// Closed only after the update or insert, on both branches.
		barkodSor.close();
	}

	/**
	 * String.valueOf turns null into the text 'null', which then becomes a quoted string rather
	 * than SQL NULL. sqlEscapeString wraps the value in single quotes and doubles any inside it.
	 */
	private static String sqlMetin(String deger) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(deger));
	}
}
