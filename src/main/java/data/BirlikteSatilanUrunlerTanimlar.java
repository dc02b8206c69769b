/*
 * Holds one item sold together with another product: its ids, stock-unit link, barcode, quantity,
 * extra price and two int flags. BirliteSatilanUrunlerAdapter displays these items and writes the
 * selection flag back as the user checks rows.
 */
package data;

import java.math.BigDecimal;

public class BirlikteSatilanUrunlerTanimlar {
    private Long id;
    private Long stok;
    /**
     * stokId and stokStokBirim are the keys the adapter uses with the barcode to look up names and
     * units.
     */
    private Long stokId;
    private Long stokStokBirim;
    private String barkod;
    private BigDecimal miktar;
    /**
     * Int flag, held apart from secili; the shown code only stores and returns it.
     */
    private int secilecekmi;
    /**
     * Shown as the row's price in the adapter, formatted by Genel.Formatla.
     */
    private BigDecimal ekFiyat;
    /**
     * Selection flag: the adapter shows 1 as checked and writes 1 or 0 when the checkbox changes.
     */
    private int secili;

    public BirlikteSatilanUrunlerTanimlar(Long id, Long stok, Long stokId, Long stokStokBirim, String barkod, BigDecimal miktar,
                                          int secilecekmi, BigDecimal ekFiyat, int secili) {
        this.id = id;
        this.stok = stok;
        this.stokId = stokId;
        this.stokStokBirim = stokStokBirim;
        this.barkod = barkod;
        this.miktar = miktar;
        this.secilecekmi = secilecekmi;
        this.ekFiyat = ekFiyat;
        this.secili = secili;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStok() {
        return stok;
    }

    public void setStok(Long stok) {
        this.stok = stok;
    }

    public Long getStokId() {
        return stokId;
    }

    public void setStokId(Long stokId) {
        this.stokId = stokId;
    }

    public Long getStokStokBirim() {
        return stokStokBirim;
    }

    public void setStokStokBirim(Long stokStokBirim) {
        this.stokStokBirim = stokStokBirim;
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

    public int getSecilecekmi() {
        return secilecekmi;
    }

    public void setSecilecekmi(int secilecekmi) {
        this.secilecekmi = secilecekmi;
    }

    public BigDecimal getEkFiyat() {
        return ekFiyat;
    }

    public void setEkFiyat(BigDecimal ekFiyat) {
        this.ekFiyat = ekFiyat;
    }

    public int getSecili() {
        return secili;
    }

    public void setSecili(int secili) {
        this.secili = secili;
    }
}
