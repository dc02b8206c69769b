/*
 * Holds one request line: the ids of the line, its request, stock and unit, plus barcode, quantity
 * and the stock's display texts, all fixed at construction.
 */
package depo;

import java.math.BigDecimal;

/**
 * One LOKASYONTALEP_DETAY line of a transfer request, with the stock's name, code and variant.
 */
public class LokasyonTalepTanimlar {
    private long id;
    private long lokasyonTalep;
    private long stok;
    private String barkod;
    private long stokBirim;
    /**
     * miktar is a BigDecimal, so quantities keep exact decimal digits with no double rounding.
     */
    private BigDecimal miktar;
    private String ad;
    private String kod;
    /**
     * variant is passed in as text alongside name and code.
     */
    private String variant;

    public LokasyonTalepTanimlar(long id, long lokasyonTalep, long stok, String barkod, long stokBirim, BigDecimal miktar, String ad, String kod, String variant) {
        this.id = id;
        this.lokasyonTalep = lokasyonTalep;
        this.stok = stok;
        this.barkod = barkod;
        this.stokBirim = stokBirim;
        this.miktar = miktar;
        this.ad = ad;
        this.kod = kod;
        this.variant = variant;
    }

    public long getId() {
        return id;
    }

    public String getBarkod() {
        return barkod;
    }

    public BigDecimal getMiktar() {
        return miktar;
    }

    public String getAd() {
        return ad;
    }

    public String getVariant() {
        return variant;
    }
}
