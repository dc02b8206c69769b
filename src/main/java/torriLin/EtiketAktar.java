/*
 * Carries one label record for transfer, holding every field as a string except the report
 * document. The constructor fills all fields, and the getters and setters pass values through
 * unchanged with no checks or conversion.
 */
package torriLin;

public class EtiketAktar {

	private String id;
	private String stokStokBirimFiyatId;
	private String barkod;
	private String etiketAdet;
	private String pcID;
	/**
	 * The only numeric field, a boxed Long, so it can hold null.
	 */
	private Long raporBelge;
	
    public EtiketAktar(String id, String stokStokBirimFiyatId, String barkod, String etiketAdet, String pcID, Long raporBelge) {
		this.id = id;
		this.stokStokBirimFiyatId = stokStokBirimFiyatId;
		this.barkod = barkod;
		this.etiketAdet = etiketAdet;
		this.pcID = pcID;
		this.raporBelge = raporBelge;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStokStokBirimFiyatId() {
		return stokStokBirimFiyatId;
	}
	public void setStokStokBirimFiyatId(String stokStokBirimFiyatId) {
		this.stokStokBirimFiyatId = stokStokBirimFiyatId;
	}
	public String getBarkod() {
		return barkod;
	}
	public void setBarkod(String barkod) {
		this.barkod = barkod;
	}
	public String getEtiketAdet() {
		return etiketAdet;
	}
	public void setEtiketAdet(String etiketAdet) {
		this.etiketAdet = etiketAdet;
	}
	public String getPcID() {
		return pcID;
	}
	public void setPcID(String pcID) {
		this.pcID = pcID;
	}
	public Long getRaporBelge() {
		return raporBelge;
	}
	public void setRaporBelge(Long raporBelge) {
		this.raporBelge = raporBelge;
	}
}
