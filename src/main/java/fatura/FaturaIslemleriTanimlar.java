/*
 * Plain holder for one invoice list entry: id, genelTutar, firmaAd, faturaTuru, gonderildi, tarih,
 * belgeNo, two font sizes, aciklama, adresAdi and adres. The constructor sets all of them once,
 * and setters can change each one.
 */
package fatura;

import java.math.BigDecimal;

public class FaturaIslemleriTanimlar {

    /**
     * A boxed Integer, unlike the long ids of the other holders, so it may be null, and unboxing a
     * null id throws.
     */
    private Integer id;
    private BigDecimal genelTutar;
    private String firmaAd;
    private String faturaTuru;
    /**
     * gonderildi is a boxed Integer too, so compare it with equals or after a null check, since ==
     * on Integer compares references outside the small cached range.
     */
    private Integer gonderildi;
    /**
     * tarih is kept as text; nothing here parses it or checks its format.
     */
    private String tarih;
    private String belgeNo;
    /**
     * The field, getter and setter all use the spelling fonstSize1, while the second size is
     * fontSize2.
     */
    private Integer fonstSize1;
    private Integer fontSize2;
    private String aciklama;
    private String adresAdi;
    private String adres;

    /**
     * Arguments map one to one onto the fields in declaration order; no value is checked, and each
     * reference is stored as given.
     */
    public FaturaIslemleriTanimlar(Integer id, BigDecimal genelTutar, String firmaAd, String faturaTuru, Integer gonderildi, String tarih, String belgeNo, Integer fonstSize1, Integer fontSize2, String aciklama, String adresAdi, String adres) {
        this.id = id;
        this.genelTutar = genelTutar;
        this.firmaAd = firmaAd;
        this.faturaTuru = faturaTuru;
        this.gonderildi = gonderildi;
        this.tarih = tarih;
        this.belgeNo = belgeNo;
        this.fonstSize1 = fonstSize1;
        this.fontSize2 = fontSize2;
        this.aciklama = aciklama;
        this.adresAdi = adresAdi;
        this.adres = adres;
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

    public Integer getFonstSize1() {
        return fonstSize1;
    }

    public void setFonstSize1(Integer fonstSize1) {
        this.fonstSize1 = fonstSize1;
    }

    public Integer getFontSize2() {
        return fontSize2;
    }

    public void setFontSize2(Integer fontSize2) {
        this.fontSize2 = fontSize2;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getAdresAdi() {
        return adresAdi;
    }

    public void setAdresAdi(String adresAdi) {
        this.adresAdi = adresAdi;
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }
}
