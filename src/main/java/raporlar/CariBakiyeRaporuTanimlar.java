/*
 * Immutable holder for one customer row, set once in the constructor. The balance stays a
 * BigDecimal and is turned into text only when CariBakiyeRaporuAdapter formats it.
 */
package raporlar;

import java.math.BigDecimal;

/**
 * One customer row of the balance report.
 */
public class CariBakiyeRaporuTanimlar {
    private long id;
    private String ad;
    private String kod;
    private BigDecimal bakiye;

    public CariBakiyeRaporuTanimlar(long id, String ad, String kod, BigDecimal bakiye) {
        this.id = id;
        this.ad = ad;
        this.kod = kod;
        this.bakiye = bakiye;
    }

    public long getId() {
        return id;
    }

    public String getAd() {
        return ad;
    }

    public String getKod() {
        return kod;
    }

    public BigDecimal getBakiye() {
        return bakiye;
    }
}
