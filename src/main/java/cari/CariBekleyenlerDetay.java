/*
 * Holds one line of a pending order's detail for CariBekleyenlerDetayAdapter. It stores the line's
 * ids, item code and name, the ordered, delivered and remaining quantities, the unit, the discount
 * text, the prices, the amount, the packaging values and a multiplier. The three constructors fill
 * different subsets of these fields, and every field they skip stays null, or 0 for the long ids.
 * The adapter uses id -1 to spot a header line and tur to pick a layout. Its compact layout hides
 * the price line when fiyat is null and the cost line when iskonto is null, so the constructor
 * used decides which lines appear.
 */
package cari;

import java.math.BigDecimal;

public class CariBekleyenlerDetay {
    /**
     * -1 marks a header line; the adapter then ignores every other field except tur.
     */
    private long id;
    private long siparis;
    private long stok;
    private String kod;
    private String ad;
    private BigDecimal miktar;
    private BigDecimal teslim;
    private BigDecimal kalan;
    private String birim;
    /**
     * Kept as text, but the compact adapter layout parses it with new BigDecimal. When it is
     * non-null it must therefore be a plain number such as "10", or a NumberFormatException is
     * thrown.
     */
    private String iskonto;
    /**
     * A null here makes the compact layout hide the unit-price line.
     */
    private BigDecimal fiyat;
    /**
     * Shown after fiyat on the price line and used to work out the discounted cost. It must be
     * non-null whenever fiyat or iskonto is set.
     */
    private BigDecimal dahilFiyat;
    // 0 -> onaylılar 1 -> onaysizlar
    private int tur;
    private BigDecimal tutar;

    /**
     * Shown with Genel.Formatla in the wide, unapproved layout only.
     */
    private BigDecimal ambalajCarpani;
    private BigDecimal ambalajMiktari;
    private String ambalajBirimi;
    /**
     * Shown with Genel.Formatla in the wide, unapproved layout only.
     */
    private BigDecimal carpan;

    /**
     * Leaves iskonto, fiyat, dahilFiyat, tutar, carpan and all packaging fields null. In the
     * compact layout such a line shows no price or cost line.
     */
    public CariBekleyenlerDetay(long id, long siparis, long stok, String kod, String ad, BigDecimal miktar, BigDecimal teslim, BigDecimal kalan, String birim, int tur) {
        this.id = id;
        this.siparis = siparis;
        this.stok = stok;
        this.kod = kod;
        this.ad = ad;
        this.miktar = miktar;
        this.teslim = teslim;
        this.kalan = kalan;
        this.birim = birim;
        this.tur = tur;
    }

    /**
     * The parameter order for packaging is ambalajBirimi, ambalajCarpani, ambalajMiktari, which
     * differs from the field declaration order. Arguments must follow the parameter list.
     */
    public CariBekleyenlerDetay(long id, long siparis, long stok, String kod, String ad, BigDecimal miktar, BigDecimal teslim, BigDecimal kalan, String birim, String iskonto, BigDecimal fiyat, BigDecimal dahilFiyat, int tur, BigDecimal tutar, String ambalajBirimi, BigDecimal ambalajCarpani, BigDecimal ambalajMiktari, BigDecimal carpan) {
        this.id = id;
        this.siparis = siparis;
        this.stok = stok;
        this.kod = kod;
        this.ad = ad;
        this.miktar = miktar;
        this.teslim = teslim;
        this.kalan = kalan;
        this.birim = birim;
        this.iskonto = iskonto;
        this.fiyat = fiyat;
        this.dahilFiyat = dahilFiyat;
        this.tur = tur;
        this.tutar = tutar;
        this.ambalajCarpani = ambalajCarpani;
        this.ambalajMiktari = ambalajMiktari;
        this.ambalajBirimi = ambalajBirimi;
        this.carpan = carpan;
    }

    /**
     * Header-line constructor, normally given id -1. All text and number fields stay null, which
     * is fine because the adapter reads only id and tur for header lines.
     */
    public CariBekleyenlerDetay(long id, int tur) {
        this.id = id;
        this.tur = tur;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSiparis() {
        return siparis;
    }

    public void setSiparis(long siparis) {
        this.siparis = siparis;
    }

    public long getStok() {
        return stok;
    }

    public void setStok(long stok) {
        this.stok = stok;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public BigDecimal getMiktar() {
        return miktar;
    }

    public void setMiktar(BigDecimal miktar) {
        this.miktar = miktar;
    }

    public BigDecimal getTeslim() {
        return teslim;
    }

    public void setTeslim(BigDecimal teslim) {
        this.teslim = teslim;
    }

    public BigDecimal getKalan() {
        return kalan;
    }

    public void setKalan(BigDecimal kalan) {
        this.kalan = kalan;
    }

    public String getBirim() {
        return birim;
    }

    public void setBirim(String birim) {
        this.birim = birim;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public BigDecimal getDahilFiyat() {
        return dahilFiyat;
    }

    public void setDahilFiyat(BigDecimal dahilFiyat) {
        this.dahilFiyat = dahilFiyat;
    }

    public int getTur() {
        return tur;
    }

    public void setTur(int tur) {
        this.tur = tur;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public String getAmbalajBirimi() {
        return ambalajBirimi;
    }

    public void setAmbalajBirimi(String ambalajBirimi) {
        this.ambalajBirimi = ambalajBirimi;
    }

    public BigDecimal getAmbalajCarpani() {
        return ambalajCarpani;
    }

    public void setAmbalajCarpani(BigDecimal ambalajCarpani) {
        this.ambalajCarpani = ambalajCarpani;
    }

    public BigDecimal getAmbalajMiktari() {
        return ambalajMiktari;
    }

    public void setAmbalajMiktari(BigDecimal ambalajMiktari) {
        this.ambalajMiktari = ambalajMiktari;
    }

    public BigDecimal getCarpan() {
        return carpan;
    }

    public void setCarpan(BigDecimal carpan) {
        this.carpan = carpan;
    }
}
