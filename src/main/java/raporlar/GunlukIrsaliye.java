/*
 * Mutable bean filled through setters. Until they run, id is 0 and the name and total are null.
 * GunlukIrsaliyeAdapter uses the id as the row id and shows the name and the formatted total.
 */
package raporlar;

import java.math.BigDecimal;

/**
 * One customer of the daily irsaliye report: cari id, name and the day's total.
 */
public class GunlukIrsaliye {
    private long id;
    private String ad;
    private BigDecimal genelToplam;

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

    public BigDecimal getGenelToplam() {
        return genelToplam;
    }

    public void setGenelToplam(BigDecimal genelToplam) {
        this.genelToplam = genelToplam;
    }
}
