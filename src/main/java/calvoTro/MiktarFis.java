/*
 * A mutable pair of a unit name and a running quantity, updated in place as items with the same
 * unit are added.
 */
package calvoTro;

import java.math.BigDecimal;

/**
 * Fisteki toplam miktar, birim adina gore (miktarFis alani).
 */
public class MiktarFis {
    private String ad;
    private BigDecimal miktar;

    public MiktarFis(String ad, BigDecimal miktar) {
        this.ad = ad;
        this.miktar = miktar;
    }

    public String getAd() {
        return ad;
    }

    public BigDecimal getMiktar() {
        return miktar;
    }

    public void setMiktar(BigDecimal miktar) {
        this.miktar = miktar;
    }
}
