/*
 * Holds one FINANS_SENET_LISTESI row as read by senetleriGetir: four long ids, the tutar amount
 * and the sahibi name.
 */
package cari;

import java.math.BigDecimal;

public class KismiSenetTahsilatiTanimlar {

    /**
     * These ids are primitive longs, so they can never be null; in KismiSenetTahsilati, id becomes
     * secilenSenetId and ends up in FINANS_DETAY.FIS.
     */
    private long id, finans, finansDetay, cari;
    /**
     * tutar is the senet's full amount, the upper limit that a typed zaldenix must stay below.
     */
    private BigDecimal tutar;
    private String sahibi;

    public KismiSenetTahsilatiTanimlar(long id, long finans, long finansDetay, long cari, BigDecimal tutar, String sahibi) {
        this.id = id;
        this.finans = finans;
        this.finansDetay = finansDetay;
        this.cari = cari;
        this.tutar = tutar;
        this.sahibi = sahibi;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFinans() {
        return finans;
    }

    public void setFinans(long finans) {
        this.finans = finans;
    }

    public long getFinansDetay() {
        return finansDetay;
    }

    public void setFinansDetay(long finansDetay) {
        this.finansDetay = finansDetay;
    }

    public long getCari() {
        return cari;
    }

    public void setCari(long cari) {
        this.cari = cari;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public String getSahibi() {
        return sahibi;
    }

    public void setSahibi(String sahibi) {
        this.sahibi = sahibi;
    }

}//KismiSenetTahsilatiTanimlar class'ı sonu
