/*
 * Holds one counted line of a stock count: stock and row ids, barcode and package barcode,
 * quantity, unit and multiplier, lot and serial values with their required flags, and display font
 * sizes. It has no logic beyond getters and setters, so each value is kept exactly as given, nulls
 * included, and nothing checks one field against another.
 */
package stok;

import java.math.BigDecimal;

public class StokSayimTanimlar {
    private Long stokId;
    private Long id;
    private String barkod;
    /**
     * BigDecimal keeps fractional counted quantities exact.
     */
    private BigDecimal miktar;
    private String urunAdi;
    private String koliBarkodu;
    private Integer carpan;
    private String kod;
    /**
     * Font sizes are carried per line, so each line holds its own display settings alongside its
     * data.
     */
    private Integer fontSize1;
    private Integer fontSize2;
    private Integer satir;
    private Long sonIslem;
    /**
     * Integer flags paired with partiNo and seriNo. This class does not check that a value is
     * present when a flag is set; that is left to callers.
     */
    private Integer partiNoZorunlu;
    private String partiNo;
    private Integer seriNoZorunlu;
    private String seriNo;
    private String birim;
    private Integer birlestirilenMiktar;

    /**
     * The parameters start with id and then stokId, the reverse of the field order, so callers
     * must follow this signature and not the field list.
     */
    public StokSayimTanimlar(Long id, Long stokId, String barkod, BigDecimal miktar, String urunAdi, String koliBarkodu,
                             Integer carpan, String kod, Integer fontSize1, Integer fontSize2, Integer satir, Long sonIslem,
                             Integer partiNoZorunlu, String partiNo, Integer seriNoZorunlu, String seriNo, String birim, Integer birlestirilenMiktar) {
        this.stokId = stokId;
        this.id = id;
        this.barkod = barkod;
        this.miktar = miktar;
        this.urunAdi = urunAdi;
        this.koliBarkodu = koliBarkodu;
        this.carpan = carpan;
        this.kod = kod;
        this.fontSize1 = fontSize1;
        this.fontSize2 = fontSize2;
        this.satir = satir;
        this.sonIslem = sonIslem;
        this.partiNoZorunlu = partiNoZorunlu;
        this.partiNo = partiNo;
        this.seriNoZorunlu = seriNoZorunlu;
        this.seriNo = seriNo;
        this.birim = birim;
        this.birlestirilenMiktar = birlestirilenMiktar;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getUrunAdi() {
        return urunAdi;
    }

    public void setUrunAdi(String urunAdi) {
        this.urunAdi = urunAdi;
    }

    public String getKoliBarkodu() {
        return koliBarkodu;
    }

    public void setKoliBarkodu(String koliBarkodu) {
        this.koliBarkodu = koliBarkodu;
    }

    public Integer getCarpan() {
        return carpan;
    }

    public void setCarpan(Integer carpan) {
        this.carpan = carpan;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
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

    public Integer getSatir() {
        return satir;
    }

    public void setSatir(Integer satir) {
        this.satir = satir;
    }

    public Long getSonIslem() {
        return sonIslem;
    }

    /**
     * Stores the argument named tarih into sonIslem.
     */
    public void setSonIslem(Long tarih) {
        this.sonIslem = tarih;
    }

    public Integer getPartiNoZorunlu() {
        return partiNoZorunlu;
    }

    public void setPartiNoZorunlu(Integer partinozorunlu) {
        this.partiNoZorunlu = partinozorunlu;
    }

    public String getPartiNo() {
        return partiNo;
    }

    public void setPartiNo(String partino) {
        this.partiNo = partino;
    }

    public Integer getSeriNoZorunlu() {
        return seriNoZorunlu;
    }

    public void setSeriNoZorunlu(Integer serinozorunlu) {
        this.seriNoZorunlu = serinozorunlu;
    }

    public String getSeriNo() {
        return seriNo;
    }

    public void setSeriNo(String seriNo) {
        this.seriNo = seriNo;
    }

    public String getBirim() {
        return birim;
    }

    public void setBirim(String birim) {
        this.birim = birim;
    }

    public Integer getBirlestirilenMiktar() {
        return birlestirilenMiktar;
    }

    public void setBirlestirilenMiktar(Integer birlestirilenmiktar) {
        this.birlestirilenMiktar = birlestirilenmiktar;
    }
}
