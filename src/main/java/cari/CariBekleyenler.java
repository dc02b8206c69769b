/*
 * Plain data holder for one row of a pending-records list. Every field is set through the
 * constructor and exposed through getters and setters. CariBekleyenlerAdapter reads it to draw one
 * list row: an id of -1 makes the row a column-header row, and tur picks between the approved and
 * unapproved layouts.
 */
package cari;

import java.math.BigDecimal;

public class CariBekleyenler {

    /**
     * Returned by the adapter as the item id; -1 is the marker for a header row rather than a data
     * row.
     */
    private long id;
    private String siparisTarihi;
    /**
     * Kept as text; the adapter passes it through Genel.tarihDuzeltSetDMYNoktali before showing
     * it.
     */
    private String belgeNo;
    /**
     * Shown in the adapter's islemTipi column, under the "cari" title, rather than islemTipi
     * itself.
     */
    private String cari;
    private String islemTipi;
    /**
     * Formatted with Genel.Formatla for display.
     */
    private BigDecimal tutar;
    /**
     * The adapter shows the checked image only when this is exactly 1; any other value shows the
     * unchecked image.
     */
    private int onayli;
    private String personel;
    private int tur; // 0 -> onaylılar 1 -> onaysizlar
    private long onay;

    public CariBekleyenler(long id, String siparisTarihi, String belgeNo, String cari, String islemTipi, BigDecimal tutar, int onayli, String personel, int tur, long onay) {
        this.id = id;
        this.siparisTarihi = siparisTarihi;
        this.belgeNo = belgeNo;
        this.cari = cari;
        this.islemTipi = islemTipi;
        this.tutar = tutar;
        this.onayli = onayli;
        this.personel = personel;
        this.tur = tur;
        this.onay = onay;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSiparisTarihi() {
        return siparisTarihi;
    }

    public void setSiparisTarihi(String siparisTarihi) {
        this.siparisTarihi = siparisTarihi;
    }

    public String getBelgeNo() {
        return belgeNo;
    }

    public void setBelgeNo(String belgeNo) {
        this.belgeNo = belgeNo;
    }

    public String getCari() {
        return cari;
    }

    public void setCari(String cari) {
        this.cari = cari;
    }

    public String getIslemTipi() {
        return islemTipi;
    }

    public void setIslemTipi(String islemTipi) {
        this.islemTipi = islemTipi;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public int getOnayli() {
        return onayli;
    }

    public void setOnayli(int onayli) {
        this.onayli = onayli;
    }

    public String getPersonel() {
        return personel;
    }

    public void setPersonel(String personel) {
        this.personel = personel;
    }

    public int getTur() {
        return tur;
    }

    public void setTur(int tur) {
        this.tur = tur;
    }

    public long getOnay() {
        return onay;
    }

    public void setOnay(long onay) {
        this.onay = onay;
    }
}
