/*
 * Plain holder for one row of detail data shown by GunlukIrsaliyeDetayAdapter: product, unit,
 * account name, quantity, prices and totals. The amounts are BigDecimal and are stored exactly as
 * given; nothing here derives tutar from miktar and fiyat, so callers must set each one
 * consistently.
 */
package raporlar;

import java.math.BigDecimal;

public class GunlukIrsaliyeDetay {
    private long id ;
    private String stok;
    private String birim;
    private String cariAd;
    private BigDecimal miktar;
    private BigDecimal fiyat;
    private BigDecimal tutar;
    private BigDecimal dahilFiyat;
    private BigDecimal dahilTutar;
    private BigDecimal genelToplam;

    public long getId() {
        return id;
    }

    /**
     * Takes no argument and resets id to 0. Since this is the only writer, getId returns 0 for
     * every instance, and so does the adapter's getItemId.
     */
    public void setId() {
        this.id = 0;
    }

    public String getStok() {
        return stok;
    }

    public void setStok(String stok) {
        this.stok = stok;
    }

    public String getBirim() {
        return birim;
    }

    public void setBirim(String birim) {
        this.birim = birim;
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

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public BigDecimal getDahilFiyat() {
        return dahilFiyat;
    }

    public void setDahilFiyat(BigDecimal dahilFiyat) {
        this.dahilFiyat = dahilFiyat;
    }

    public BigDecimal getDahilTutar() {
        return dahilTutar;
    }

    public void setDahilTutar(BigDecimal dahilTutar) {
        this.dahilTutar = dahilTutar;
    }

    public String getCariAd() {
        return cariAd;
    }

    public void setCariAd(String cariAd) {
        this.cariAd = cariAd;
    }

    public BigDecimal getGenelToplam() {
        return genelToplam;
    }

    public void setGenelToplam(BigDecimal genelToplam) {
        this.genelToplam = genelToplam;
    }
}
