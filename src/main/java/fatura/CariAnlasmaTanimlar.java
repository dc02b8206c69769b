/*
 * Holds one product row's ids and texts, fixed at construction; miktar is the only field a setter
 * can change while the row is edited.
 */
package fatura;

import java.math.BigDecimal;

/**
 * Holder for one agreement (or return) product row: stock id, barcode, stock name, the quantity
 * the user gives and the quantity on hand.
 */
public class CariAnlasmaTanimlar {

    private long id;
    private String barkod;
    private String aciklama;
    /**
     * miktar is a double that setMiktar replaces with the user's entry; eldekiMiktar stays the
     * BigDecimal given at construction.
     */
    private double miktar;
    private int secili;
    private BigDecimal eldekiMiktar;

    public CariAnlasmaTanimlar(long id, String barkod, String aciklama, double miktar, int secili, BigDecimal eldekiMiktar){
        super();
        this.id = id;
        this.barkod = barkod;
        this.aciklama = aciklama;
        this.miktar = miktar;
        this.secili = secili;
        this.eldekiMiktar = eldekiMiktar;
    }

    public long getId() {
        return id;
    }

    public String getBarkod() {
        return barkod;
    }

    public String getAciklama() {
        return aciklama;
    }

    public double getMiktar() {
        return miktar;
    }

    public void setMiktar(double miktar) {
        this.miktar = miktar;
    }

    public BigDecimal getEldekiMiktar() {
        return eldekiMiktar;
    }

}
