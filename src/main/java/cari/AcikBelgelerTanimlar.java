/*
 * Carries one row of the open-document list. The same type serves all three row kinds, told apart
 * by satirTipi: 0 is a document, 1 a currency total and 2 a currency header. AcikBelgeListesi
 * fills each kind with a different subset of fields through the setters, and
 * AcikBelgelerTanimlarAdapter reads them back. Fields that a kind does not set keep their Java
 * defaults, zero for numbers and null for references. The long constructor sets every field except
 * satirTipi.
 */
package cari;

import java.math.BigDecimal;

public class AcikBelgelerTanimlar {
    /**
     * Holds the report ID for document rows. Header and total rows use 0, which the adapter also
     * returns as the item id.
     */
    private long id;
    private long cari;
    private String dovizAd;
    private String kod;
    private String ad;
    /**
     * Dates are kept as the report's strings, and the adapter reformats them for display.
     */
    private String tarih;
    private String belgeNo;
    private String finansIslemTuru;
    /**
     * Amounts are BigDecimal, stored as returned by getBigDecimal, so they keep exact decimal
     * values.
     */
    private BigDecimal tutar;
    private BigDecimal odenen;
    private BigDecimal kalan;
    private String vadeTarihi;
    /**
     * A whole number of days filled from VADE_GUN and shown next to vadeTarihi.
     */
    private int vadeGun;
    private String ilkVadeTarihi;
    private int ilkVadeGun;
    private String lokasyon;
    private BigDecimal toplamKalan;
    private BigDecimal sonKur;
    private BigDecimal kalanToplamKalan;
    /**
     * ortalamaGun and ortalamaVade are filled only on total rows, from ORT_GUN and ORT_VADE of the
     * group's first row.
     */
    private int ortalamaGun;
    private String ortalamaVade;
    /**
     * On total rows this holds the BAKIYE_YEREL value, not bakiyeYerel; the adapter reads this
     * field for the local total.
     */
    private BigDecimal bakiye;
    private BigDecimal bakiyeYerel;
    private String ba;
    /**
     * The adapter reads this to choose a layout, and a value other than 0, 1 or 2 gets no layout
     * of its own.
     */
    private int satirTipi;

    /**
     * Takes the values in field order but leaves satirTipi unset, so an object built here counts
     * as a document row (0) unless setSatirTipi is called.
     */
    public AcikBelgelerTanimlar(long id, long cari, String dovizAd, String kod, String ad, String tarih, String belgeNo, String finansIslemTuru, BigDecimal tutar, BigDecimal odenen, BigDecimal kalan, String vadeTarihi, int vadeGun, String ilkVadeTarihi, int ilkVadeGun, String lokasyon, BigDecimal toplamKalan, BigDecimal sonKur, BigDecimal kalanToplamKalan, int ortalamaGun, String ortalamaVade, BigDecimal bakiye, BigDecimal bakiyeYerel, String ba) {
        this.id = id;
        this.cari = cari;
        this.dovizAd = dovizAd;
        this.kod = kod;
        this.ad = ad;
        this.tarih = tarih;
        this.belgeNo = belgeNo;
        this.finansIslemTuru = finansIslemTuru;
        this.tutar = tutar;
        this.odenen = odenen;
        this.kalan = kalan;
        this.vadeTarihi = vadeTarihi;
        this.vadeGun = vadeGun;
        this.ilkVadeTarihi = ilkVadeTarihi;
        this.ilkVadeGun = ilkVadeGun;
        this.lokasyon = lokasyon;
        this.toplamKalan = toplamKalan;
        this.sonKur = sonKur;
        this.kalanToplamKalan = kalanToplamKalan;
        this.ortalamaGun = ortalamaGun;
        this.ortalamaVade = ortalamaVade;
        this.bakiye = bakiye;
        this.bakiyeYerel = bakiyeYerel;
        this.ba = ba;
    }

    /**
     * Leaves every field at its default. The list screen uses this constructor and then calls only
     * the setters that its row kind needs.
     */
    public AcikBelgelerTanimlar() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCari() {
        return cari;
    }

    public void setCari(long cari) {
        this.cari = cari;
    }

    /**
     * On header rows this is the text shown as the header; on document rows it is appended to each
     * amount.
     */
    public String getDovizAd() {
        return dovizAd;
    }

    public void setDovizAd(String dovizAd) {
        this.dovizAd = dovizAd;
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

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getBelgeNo() {
        return belgeNo;
    }

    public void setBelgeNo(String belgeNo) {
        this.belgeNo = belgeNo;
    }

    public String getFinansIslemTuru() {
        return finansIslemTuru;
    }

    public void setFinansIslemTuru(String finansIslemTuru) {
        this.finansIslemTuru = finansIslemTuru;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public BigDecimal getOdenen() {
        return odenen;
    }

    public void setOdenen(BigDecimal odenen) {
        this.odenen = odenen;
    }

    public BigDecimal getKalan() {
        return kalan;
    }

    public void setKalan(BigDecimal kalan) {
        this.kalan = kalan;
    }

    public String getVadeTarihi() {
        return vadeTarihi;
    }

    public void setVadeTarihi(String vadeTarihi) {
        this.vadeTarihi = vadeTarihi;
    }

    public int getVadeGun() {
        return vadeGun;
    }

    public void setVadeGun(int vadeGun) {
        this.vadeGun = vadeGun;
    }

    public String getIlkVadeTarihi() {
        return ilkVadeTarihi;
    }

    public void setIlkVadeTarihi(String ilkVadeTarihi) {
        this.ilkVadeTarihi = ilkVadeTarihi;
    }

    public int getIlkVadeGun() {
        return ilkVadeGun;
    }

    public void setIlkVadeGun(int ilkVadeGun) {
        this.ilkVadeGun = ilkVadeGun;
    }

    public String getLokasyon() {
        return lokasyon;
    }

    public void setLokasyon(String lokasyon) {
        this.lokasyon = lokasyon;
    }

    public BigDecimal getToplamKalan() {
        return toplamKalan;
    }

    public void setToplamKalan(BigDecimal toplamKalan) {
        this.toplamKalan = toplamKalan;
    }

    public BigDecimal getSonKur() {
        return sonKur;
    }

    public void setSonKur(BigDecimal sonKur) {
        this.sonKur = sonKur;
    }

    public BigDecimal getKalanToplamKalan() {
        return kalanToplamKalan;
    }

    public void setKalanToplamKalan(BigDecimal kalanToplamKalan) {
        this.kalanToplamKalan = kalanToplamKalan;
    }

    public int getOrtalamaGun() {
        return ortalamaGun;
    }

    public void setOrtalamaGun(int ortalamaGun) {
        this.ortalamaGun = ortalamaGun;
    }

    public String getOrtalamaVade() {
        return ortalamaVade;
    }

    public void setOrtalamaVade(String ortalamaVade) {
        this.ortalamaVade = ortalamaVade;
    }

    public BigDecimal getBakiye() {
        return bakiye;
    }

    public void setBakiye(BigDecimal bakiye) {
        this.bakiye = bakiye;
    }

    public BigDecimal getBakiyeYerel() {
        return bakiyeYerel;
    }

    public void setBakiyeYerel(BigDecimal bakiyeYerel) {
        this.bakiyeYerel = bakiyeYerel;
    }

    public String getBa() {
        return ba;
    }

    public void setBa(String ba) {
        this.ba = ba;
    }

    public int getSatirTipi() {
        return satirTipi;
    }

    public void setSatirTipi(int satirTipi) {
        this.satirTipi = satirTipi;
    }
}
