/*
 * Holds one row of the salesperson report, used both for item lines and for the marker rows the
 * adapter draws differently. Each constructor fills only the fields its row kind needs and leaves
 * the rest null. A null kod is what the adapter uses to tell totals and summary rows from items.
 */
package raporlar;

import java.math.BigDecimal;

public class TuccarPlasiyerRaporuTanimlar {
    /**
     * Database ID for item rows; -1, 0 or 1 for the header, totals and summary rows.
     */
    private long id;
    private String kod, ad, stokGrup, satisTipi;
    private BigDecimal tutar, maliyet, karTutar, karOran, miktar, masraf, hakedis;

    /**
     * Header row: only the id is set, and every text and amount stays null.
     */
    public TuccarPlasiyerRaporuTanimlar(long id) {
        this.id = id;
    }

    /**
     * Item row, with every field set from one result row.
     */
    public TuccarPlasiyerRaporuTanimlar(long id, String kod, String ad, String stokGrup, String satisTipi, BigDecimal miktar, BigDecimal tutar, BigDecimal maliyet, BigDecimal karTutar, BigDecimal karOran, BigDecimal masraf, BigDecimal hakedis) {
        this.id = id;
        this.kod = kod;
        this.ad = ad;
        this.stokGrup = stokGrup;
        this.satisTipi = satisTipi;
        this.miktar = miktar;
        this.tutar = tutar;
        this.maliyet = maliyet;
        this.karTutar = karTutar;
        this.karOran = karOran;
        this.masraf = masraf;
        this.hakedis = hakedis;
    }

    /**
     * Totals row: the sums of amount, cost and profit plus the overall profit ratio. It has no
     * code, so kod stays null.
     */
    public TuccarPlasiyerRaporuTanimlar(long id, BigDecimal tutar, BigDecimal maliyet, BigDecimal karTutar, BigDecimal karOran) {
        this.id = id;
        this.tutar = tutar;
        this.maliyet = maliyet;
        this.karTutar = karTutar;
        this.karOran = karOran;
    }

    /**
     * Income/expense row: TuccarPlasiyer passes the profit total, the expense total and their
     * difference in these three slots.
     */
    public TuccarPlasiyerRaporuTanimlar(long id, BigDecimal tutar, BigDecimal maliyet, BigDecimal karTutar) {
        this.id = id;
        this.tutar = tutar;
        this.maliyet = maliyet;
        this.karTutar = karTutar;
    }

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

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getStokGrup() {
        return stokGrup;
    }

    public void setStokGrup(String stokGrup) {
        this.stokGrup = stokGrup;
    }

    public String getSatisTipi() {
        return satisTipi;
    }

    public void setSatisTipi(String satisTipi) {
        this.satisTipi = satisTipi;
    }

    public BigDecimal getMiktar() {
        return miktar;
    }

    public void setMiktar(BigDecimal miktar) {
        this.miktar = miktar;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public BigDecimal getMaliyet() {
        return maliyet;
    }

    public void setMaliyet(BigDecimal maliyet) {
        this.maliyet = maliyet;
    }

    public BigDecimal getKarTutar() {
        return karTutar;
    }

    public void setKarTutar(BigDecimal karTutar) {
        this.karTutar = karTutar;
    }

    public BigDecimal getKarOran() {
        return karOran;
    }

    public void setKarOran(BigDecimal karOran) {
        this.karOran = karOran;
    }

    public BigDecimal getMasraf() {
        return masraf;
    }

    public void setMasraf(BigDecimal masraf) {
        this.masraf = masraf;
    }

    public BigDecimal getHakedis() {
        return hakedis;
    }

    public void setHakedis(BigDecimal hakedis) {
        this.hakedis = hakedis;
    }
}
