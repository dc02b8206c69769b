/*
 * Holds one product line with ad, kod, barkod, birim, miktar, fiyat and iskonto, as read by
 * CokluSecimAdapter to draw a basket row.
 */
package fatura;

import java.math.BigDecimal;

public class CokluSecim {

    private long id;
    private String ad;
    private String barkod;
    private BigDecimal miktar;
    private Integer position;
    private BigDecimal fiyat;
    private String kod;
    private String birim;
    /**
     * iskonto is free text; CokluSecimAdapter hides it when it is null, empty or exactly "+".
     */
    private String iskonto;

    /**
     * miktar and fiyat must be non-null once the row reaches CokluSecimAdapter, which multiplies
     * them for any id other than -1.
     */
    public CokluSecim(long id, String ad, String barkod, BigDecimal miktar, Integer position, BigDecimal fiyat, String kod, String birim,String iskonto) {
        this.id = id;
        this.ad = ad;
        this.barkod = barkod;
        this.miktar = miktar;
        this.position = position;
        this.fiyat = fiyat;
        this.kod = kod;
        this.birim = birim;
        this.iskonto = iskonto;
    }

    /**
     * Leaves every other field null, so such a row should carry id -1; for that id
     * CokluSecimAdapter reads fiyat alone, while any other id makes it call
     * getMiktar().toString().
     */
    public CokluSecim(long id, BigDecimal fiyat)
    {
        this.id = id;
        this.fiyat = fiyat;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public BigDecimal getMiktar() {
        return miktar;
    }

    public void setMiktar(BigDecimal miktar) {
        this.miktar = miktar;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public String getBirim() {
        return birim;
    }

    public void setBirim(String birim) {
        this.birim = birim;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }
}
