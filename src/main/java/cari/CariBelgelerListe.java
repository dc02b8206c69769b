/*
 * Holds the header of one document as read from the first query row seen for it: account name,
 * code and contact details, the date string, the document number, the type name with its numeric
 * type id, and five totals. All fields are mutable and are filled by the constructor. The
 * constructor's parameters mostly follow field order, except that cariKod and fisTuruId come last,
 * so callers must pass them in that position. Amounts are BigDecimal and can be null when the
 * query column is SQL NULL, because ResultSet.getBigDecimal returns null in that case.
 */
package cari;

import java.math.BigDecimal;

public class CariBelgelerListe
{
	/**
	 * Value of the FIS column; detail lines are linked to this header by comparing their fis id
	 * with it.
	 */
	private long id;
	private String cariAd;
	private String adres;
	private String vergiDaire;
	private String vergiNo;
	private String tel;
	/**
	 * Date text exactly as the database returned it; the adapter shows it without reformatting.
	 */
	private String tarih;
	private String belgeNo;
	/**
	 * Display name of the document type; the numeric fisTuruId is what decides the print mode.
	 */
	private String fisTuru;
	/**
	 * Filled from TOPLAM, separate from araToplam (ARA_TOPLAM) and genelToplam (GENELTOPLAM).
	 */
	private BigDecimal toplam;
	private BigDecimal araToplam;
	private BigDecimal iskonto;
	private BigDecimal kdvToplam;
	/**
	 * The only amount the list row shows, via Genel.Formatla.
	 */
	private BigDecimal genelToplam;
	private String cariKod;
	/**
	 * Selects islemTuru when printing: 20 and 21 map to 10, 2 and 3 map to 9, and other values
	 * open nothing.
	 */
	private int fisTuruId;
	public CariBelgelerListe(long id, String cariAd, String adres, String vergiDaire, String vergiNo, String tel, String tarih,
							 String belgeNo, String fisTuru, BigDecimal toplam, BigDecimal araToplam,
							 BigDecimal iskonto, BigDecimal kdvToplam, BigDecimal genelToplam,String cariKod,int fisTuruId) {
		this.id = id;
		this.cariAd = cariAd;
		this.adres = adres;
		this.vergiDaire = vergiDaire;
		this.vergiNo = vergiNo;
		this.tel = tel;
		this.tarih = tarih;
		this.belgeNo = belgeNo;
		this.fisTuru = fisTuru;
		this.toplam = toplam;
		this.araToplam = araToplam;
		this.iskonto = iskonto;
		this.kdvToplam = kdvToplam;
		this.genelToplam = genelToplam;
		this.cariKod=cariKod;
		this.fisTuruId=fisTuruId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCariAd() {
		return cariAd;
	}

	public void setCariAd(String cariAd) {
		this.cariAd = cariAd;
	}

	public String getAdres() {
		return adres;
	}

	public void setAdres(String adres) {
		this.adres = adres;
	}

	public String getVergiDaire() {
		return vergiDaire;
	}

	public void setVergiDaire(String vergiDaire) {
		this.vergiDaire = vergiDaire;
	}

	public String getVergiNo() {
		return vergiNo;
	}

	public void setVergiNo(String vergiNo) {
		this.vergiNo = vergiNo;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTarih() {
		return tarih;
	}

	public void setTarih(String tarih) {
		this.tarih = tarih;
	}

	public String getBelgeNo() {
		return belgeNo;
	}

	public void setBelgeNo(String belgeNo) {
		this.belgeNo = belgeNo;
	}

	public String getFisTuru() {
		return fisTuru;
	}

	public void setFisTuru(String fisTuru) {
		this.fisTuru = fisTuru;
	}

	public BigDecimal getToplam() {
		return toplam;
	}

	public void setToplam(BigDecimal toplam) {
		this.toplam = toplam;
	}

	public BigDecimal getAraToplam() {
		return araToplam;
	}

	public void setAraToplam(BigDecimal araToplam) {
		this.araToplam = araToplam;
	}

	public BigDecimal getIskonto() {
		return iskonto;
	}

	public void setIskonto(BigDecimal iskonto) {
		this.iskonto = iskonto;
	}

	public BigDecimal getKdvToplam() {
		return kdvToplam;
	}

	public void setKdvToplam(BigDecimal kdvToplam) {
		this.kdvToplam = kdvToplam;
	}

	public BigDecimal getGenelToplam() {
		return genelToplam;
	}

	public void setGenelToplam(BigDecimal genelToplam) {
		this.genelToplam = genelToplam;
	}

	public String getCariKod() {
		return cariKod;
	}

	public void setCariKod(String cariKod) {
		this.cariKod = cariKod;
	}

	public int getFisTuruId() {
		return fisTuruId;
	}

	public void setFisTuruId(int fisTuruId) {
		this.fisTuruId = fisTuruId;
	}
}
