/*
 * A plain holder filled through setters and read by OdenmemisCekSenetAdapter to draw one list
 * item. There is no constructor, so the fields stay null or 0 until they are set.
 */
package raporlar;

import java.math.BigDecimal;

/**
 * Ödenmemiş Çek-Senet için hazırlanan sınıf
 */
public class OdenmemisCekSenet {

    /**
     * Returned by the adapter's getItemId for this item.
     */
    private long id;

    private String belgeTuru;

    private String cari;

    /**
     * Must not be null before display, because the adapter calls trim() on it; a blank or
     * whitespace-only value hides the owner section.
     */
    private String sahibi;

    /**
     * Vade tarihi
     */
    private String vade;

    /**
     * Çek / Senetin tutarıdır.
     */
    private BigDecimal tutar;

    /**
     * Stored as given, not computed here; the adapter shows it after the due date, separated by "
     * / ".
     */
    private int kalanGun;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBelgeTuru() {
        return belgeTuru;
    }

    public void setBelgeTuru(String belgeTuru) {
        this.belgeTuru = belgeTuru;
    }

    public String getCari() {
        return cari;
    }

    public void setCari(String cari) {
        this.cari = cari;
    }

    public String getSahibi() {
        return sahibi;
    }

    public void setSahibi(String sahibi) {
        this.sahibi = sahibi;
    }

    public String getVade() {
        return vade;
    }

    public void setVade(String vade) {
        this.vade = vade;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public int getKalanGun() {
        return kalanGun;
    }

    public void setKalanGun(int kalanGun) {
        this.kalanGun = kalanGun;
    }
}
