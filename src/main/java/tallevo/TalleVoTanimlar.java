/*
 * Holds one list entry shown by TalleVoAdapter. The entry has an id, total amount, company name,
 * type, sent flag, date text, document number and a location number. Every field is set through
 * the single constructor and can be changed through setters. id and gonderildi are boxed Integer
 * values, so they can be null, and the adapter unboxes both.
 */
package tallevo;

import java.math.BigDecimal;

public class TalleVoTanimlar
{
    /**
     * id is a boxed Integer. TalleVoAdapter.getItemId unboxes it, so it must not be null.
     */
    private Integer id;
    /**
     * genelTutar is stored here, but TalleVoAdapter does not display it.
     */
    private BigDecimal genelTutar;
    private String firmaAd;
    private String faturaTuru;
    /**
     * TalleVoAdapter treats only the value 1 as sent. A null value fails when the adapter unboxes
     * it.
     */
    private Integer gonderildi;
    private String tarih;
    private String belgeNo;
    /**
     * lokasyon is a primitive long, so unlike id it cannot be null.
     */
    private long lokasyon;

    public TalleVoTanimlar(Integer Id, BigDecimal GenelTutar, String FirmaAd, String FaturaTuru,  Integer Gonderildi,
                                    String Tarih, String BelgeNo, long Lokasyon){
        this.id=Id;
        this.genelTutar=GenelTutar;
        this.firmaAd=FirmaAd;
        this.faturaTuru=FaturaTuru;
        this.gonderildi=Gonderildi;
        this.tarih=Tarih;
        this.belgeNo=BelgeNo;
        this.lokasyon=Lokasyon;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public BigDecimal getGenelTutar() {
        return genelTutar;
    }

    public void setGenelTutar(BigDecimal genelTutar) {
        this.genelTutar = genelTutar;
    }

    public String getFirmaAd() {
        return firmaAd;
    }

    public void setFirmaAd(String firmaAd) {
        this.firmaAd = firmaAd;
    }

    public String getFaturaTuru() {
        return faturaTuru;
    }

    public void setFaturaTuru(String faturaTuru) {
        this.faturaTuru = faturaTuru;
    }

    public Integer getGonderildi() {
        return gonderildi;
    }

    public void setGonderildi(Integer gonderildi) {
        this.gonderildi = gonderildi;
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

    public long getLokasyon() {
        return lokasyon;
    }

    public void setLokasyon(long lokasyon) {
        this.lokasyon = lokasyon;
    }
}
