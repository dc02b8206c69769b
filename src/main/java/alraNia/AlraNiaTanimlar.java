/*
 * A mutable holder that the constructor fills in full, with setters for each field. AlraNiaAdapter
 * reads the id, company name, invoice type, sent flag, date and document number. The total and
 * location fields are carried along with them.
 */
package alraNia;

import java.math.BigDecimal;

/**
 * One row of the location-acceptance list rendered by AlraNiaAdapter.
 */
public class AlraNiaTanimlar  {
    /**
     * This is an Integer, not an int, so it can be null. AlraNiaAdapter.getItemId unboxes it, and
     * a null id fails there.
     */
    private Integer id;
    private BigDecimal genelTutar;
    private String firmaAd;
    private String faturaTuru;
    /**
     * AlraNiaAdapter treats only the value 1 as sent. A null here makes that comparison throw when
     * the row is drawn.
     */
    private Integer gonderildi;
    /**
     * The date is kept as plain text and printed as it is, between slashes, in the adapter's
     * summary line.
     */
    private String tarih;
    private String belgeNo;
    private long lokasyon;

    /**
     * The arguments are stored without any checks, so nulls and any date format pass through
     * unchanged.
     */
    public AlraNiaTanimlar(Integer id, BigDecimal genelTutar, String firmaAd, String faturaTuru, Integer gonderildi, String tarih, String belgeNo, long lokasyon) {
        this.id = id;
        this.genelTutar = genelTutar;
        this.firmaAd = firmaAd;
        this.faturaTuru = faturaTuru;
        this.gonderildi = gonderildi;
        this.tarih = tarih;
        this.belgeNo = belgeNo;
        this.lokasyon=lokasyon;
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

    public void setFaturaTuru(String faturaTuru) {this.faturaTuru = faturaTuru;}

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
