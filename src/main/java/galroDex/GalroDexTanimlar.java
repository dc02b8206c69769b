/*
 * Plain value object with a constructor that takes all eight fields and one getter and setter per
 * field. No method validates, converts or copies anything.
 */
package galroDex;

import java.math.BigDecimal;

/**
 * Plain holder for one sales shipment row. Unlike EldariaDetayTanimlar it never touches the
 * database. Every field but lokasyon is an object type and may be null. lokasyon is a primitive
 * long, so it can never be null.
 */
public class GalroDexTanimlar {
    private Integer id;
    /**
     * BigDecimal keeps the amount exact. It is immutable, so sharing the reference through the
     * getter cannot change it.
     */
    private BigDecimal genelTutar;
    private String firmaAd;
    private String faturaTuru;
    private Integer gonderildi;
    private String tarih;
    private String belgeNo;
    private long lokasyon;

    /**
     * Stores the arguments as given. Nulls are allowed for every object-typed field.
     */
    public GalroDexTanimlar(Integer id, BigDecimal genelTutar, String firmaAd, String faturaTuru, Integer gonderildi, String tarih, String belgeNo, long lokasyon) {
        this.id = id;
        this.genelTutar = genelTutar;
        this.firmaAd = firmaAd;
        this.faturaTuru = faturaTuru;
        this.gonderildi = gonderildi;
        this.tarih = tarih;
        this.belgeNo = belgeNo;
        this.lokasyon = lokasyon;
    }

    /**
     * May return null. Unboxing it to an int then throws a NullPointerException.
     */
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

    /**
     * May return null, with the same unboxing risk as getId.
     */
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

    /**
     * Takes a primitive, so a caller holding a null Long has to handle it before calling.
     */
    public void setLokasyon(long lokasyon) {
        this.lokasyon = lokasyon;
    }
}
