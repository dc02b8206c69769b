/*
 * Carries one statement row: a Long fisId, two strings for islemTarihi and islemTipi, and three
 * BigDecimal amounts. The constructor sets all six at once, and each field can then be read or
 * replaced through its own getter and setter.
 */
package cari;

import java.math.BigDecimal;

public class ExtreDetay {
    /**
     * All six fields are object types, so any of them can hold null; nothing here checks the
     * values passed to the constructor or the setters.
     */
    private Long fisId;
    private String islemTarihi;
    private String islemTipi;
    private BigDecimal alacak;
    private BigDecimal borc;
    /**
     * bakiye is stored exactly as given and is never derived from alacak and borc inside this
     * class.
     */
    private BigDecimal bakiye;


    public ExtreDetay(Long fisId, String islemTarihi, String islemTipi, BigDecimal alacak, BigDecimal borc, BigDecimal bakiye) {
        this.fisId = fisId;
        this.islemTarihi = islemTarihi;
        this.islemTipi = islemTipi;
        this.alacak = alacak;
        this.borc = borc;
        this.bakiye = bakiye;
    }

    public Long getFisId() {
        return fisId;
    }

    public void setFisId(Long fisId) {
        this.fisId = fisId;
    }

    public String getIslemTarihi() {
        return islemTarihi;
    }

    public void setIslemTarihi(String islemTarihi) {
        this.islemTarihi = islemTarihi;
    }

    public String getIslemTipi() {
        return islemTipi;
    }

    public void setIslemTipi(String islemTipi) {
        this.islemTipi = islemTipi;
    }

    public BigDecimal getAlacak() {
        return alacak;
    }

    public void setAlacak(BigDecimal alacak) {
        this.alacak = alacak;
    }

    public BigDecimal getBorc() {
        return borc;
    }

    public void setBorc(BigDecimal borc) {
        this.borc = borc;
    }

    public BigDecimal getBakiye() {
        return bakiye;
    }

    public void setBakiye(BigDecimal bakiye) {
        this.bakiye = bakiye;
    }
}
