/*
 * Holds one customer for the customer list, with mostly string fields. CariTanimlarAdapter gives
 * some values special meaning. A bakiye of "-1" selects the compact layout without a balance. A
 * bakiye of the text "null" is shown as 0. durum chooses the row background. cariTakipSekli is
 * shown as the balance currency. fontSize1 sizes the name, and fontSize2 sizes the code and
 * balance.
 */
package cari;

public class CariTanimlar {
    private Long id;
    private String ad;
    private String telefon;
    private String cariAdres;
    private Long cariAdresId;
    private String cariTakipSekli;
    /**
     * Kept as text, not a number. The adapter calls equals on it, so a null value throws when the
     * row is drawn.
     */
    private String bakiye;
    private String kod;
    /**
     * Read by the adapter with >= and ==, which unboxes it, so a null value throws when a full row
     * is drawn. 0 and above give gray, and -2 gives a second background.
     */
    private Integer durum;
    /**
     * Passed to setTextSize, which unboxes it, so it must not be null.
     */
    private Integer fontSize1;
    private Integer fontSize2;
    private String ekAd;
    private Long adresId;
    private Long stokFiyatAd;

    /**
     * Fills all fourteen fields in this fixed order. Several neighbouring parameters share a type,
     * such as the Long ids and the String name, code and balance, so swapped arguments still
     * compile.
     */
    public CariTanimlar(Long id,
                        String ad,
                        String telefon,
                        String cariAdres,
                        Long cariAdresId,
                        String cariTakipSekli,
                        String bakiye,
                        String kod,
                        Integer durum,
                        Integer fontSize1,
                        Integer fontSize2,
                        String ekAd,
                        Long adresId,
                        Long stokFiyatAd) {
        this.id = id;
        this.ad = ad;
        this.telefon = telefon;
        this.cariAdres = cariAdres;
        this.cariAdresId = cariAdresId;
        this.cariTakipSekli = cariTakipSekli;
        this.bakiye = bakiye;
        this.kod = kod;
        this.durum = durum;
        this.fontSize1 = fontSize1;
        this.fontSize2 = fontSize2;
        this.ekAd = ekAd;
        this.adresId = adresId;
        this.stokFiyatAd = stokFiyatAd;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getCariAdres() {
        return cariAdres;
    }

    public void setCariAdres(String cariAdres) {
        this.cariAdres = cariAdres;
    }

    public Long getCariAdresId() {
        return cariAdresId;
    }

    public void setCariAdresId(Long cariAdresId) {
        this.cariAdresId = cariAdresId;
    }

    public String getCariTakipSekli() {
        return cariTakipSekli;
    }

    public void setCariTakipSekli(String cariTakipSekli) {
        this.cariTakipSekli = cariTakipSekli;
    }

    public String getBakiye() {
        return bakiye;
    }

    public void setBakiye(String bakiye) {
        this.bakiye = bakiye;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public Integer getDurum() {
        return durum;
    }

    public void setDurum(Integer durum) {
        this.durum = durum;
    }

    public Integer getFontSize1() {
        return fontSize1;
    }

    public void setFontSize1(Integer fontSize1) {
        this.fontSize1 = fontSize1;
    }

    public Integer getFontSize2() {
        return fontSize2;
    }

    public void setFontSize2(Integer fontSize2) {
        this.fontSize2 = fontSize2;
    }

    public String getEkAd() {
        return ekAd;
    }

    public void setEkAd(String ekAd) {
        this.ekAd = ekAd;
    }

    public Long getAdresId() {
        return adresId;
    }

    public void setAdresId(Long adresId) {
        this.adresId = adresId;
    }

    public Long getStokFiyatAd() {
        return stokFiyatAd;
    }

    public void setStokFiyatAd(Long stokFiyatAd) {
        this.stokFiyatAd = stokFiyatAd;
    }

}
