/*
 * Mutable row model for a promotion product list. It holds the stock id, name and barcode, a
 * quantity, a price and a discount flag, plus a selection flag that the list checkbox writes back
 * into.
 */
package data;

import java.math.BigDecimal;

public class PromosyonUrun {
    private Long id;
    private String stokAd;
    private Long stokId;
    private String barkod;
    private BigDecimal miktar;
    private BigDecimal fiyat;
    /**
     * When true, PromosyonUrunAdapter replaces the default price caption with a discount label.
     */
    private boolean indirimMi;
    /**
     * Not set by the constructor, so every new item starts unselected and changes only through
     * setSecili.
     */
    private boolean secili = false;

    /**
     * The argument order differs from the field order: stokId comes before the name.
     */
    public PromosyonUrun(Long id, Long stokId, String ad, String barkod, BigDecimal miktar, BigDecimal fiyat, boolean indirimMi) {
        this.id = id;
        this.stokAd = ad;
        this.stokId = stokId;
        this.barkod = barkod;
        this.miktar = miktar;
        this.fiyat = fiyat;
        this.indirimMi = indirimMi;
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStokAd() {
        return stokAd;
    }

    public void setStokAd(String stokAd) {
        this.stokAd = stokAd;
    }

    public Long getStokId() {
        return stokId;
    }

    public void setStokId(Long stokId) {
        this.stokId = stokId;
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

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public boolean isIndirimMi() {
        return indirimMi;
    }

    public void setIndirimMi(boolean indirimMi) {
        this.indirimMi = indirimMi;
    }

    public boolean isSecili() {
        return secili;
    }

    public void setSecili(boolean secili) {
        this.secili = secili;
    }
}
