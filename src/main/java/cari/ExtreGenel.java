/*
 * Groups the header values of a statement (ad, the bastar and bittar strings, devreden,
 * toplamBakiye) with a list of CariExtreTanimlar rows. Every field is filled only through its
 * setter.
 */
package cari;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * There is no constructor, so every field stays null until its setter is called.
 */
public class ExtreGenel {
    private String ad;
    private String bastar;
    private String bittar;
    private BigDecimal devreden;
    private ArrayList<CariExtreTanimlar> extre;
    private BigDecimal toplamBakiye;

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getBastar() {
        return bastar;
    }

    public void setBastar(String bastar) {
        this.bastar = bastar;
    }

    public String getBittar() {
        return bittar;
    }

    public void setBittar(String bittar) {
        this.bittar = bittar;
    }

    public BigDecimal getDevreden() {
        return devreden;
    }

    public void setDevreden(BigDecimal devreden) {
        this.devreden = devreden;
    }

    public ArrayList<CariExtreTanimlar> getExtre() {
        return extre;
    }

    /**
     * Only the list reference is kept, so later changes to the caller's list also show through
     * getExtre.
     */
    public void setExtre(ArrayList<CariExtreTanimlar> extre) {
        this.extre = extre;
    }

    public BigDecimal getToplamBakiye() {
        return toplamBakiye;
    }

    public void setToplamBakiye(BigDecimal toplamBakiye) {
        this.toplamBakiye = toplamBakiye;
    }
}
