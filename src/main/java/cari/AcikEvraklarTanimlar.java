/*
 * A plain data holder with eleven fields: two long, two int, one double and six String. Its only
 * constructor sets them all together, and matching getters and setters read or replace them one at
 * a time. No method checks or derives anything.
 */
package cari;

public class AcikEvraklarTanimlar {
    private long id;
    private int tur;
    private String banka;
    private String sube;
    private String sahibi;
    /**
     * tutar is a binary double, unlike the BigDecimal amounts of AcikBelgelerTanimlar. Decimal
     * amounts may therefore not be held exactly, and sums can drift by small fractions.
     */
    private double tutar;
    private String tarih;
    /**
     * Stored as an int code, and this type puts no limit on its values.
     */
    private int musteriEvragi;
    private String belgeNo;
    private long cari;
    private String sonIslem;

    /**
     * There is no no-argument constructor, so every field must be known when an object is made.
     */
    public AcikEvraklarTanimlar(long id, int tur, String banka, String sube, String sahibi, double tutar, String tarih, int musteriEvragi, String belgeNo, long cari, String sonIslem) {
        this.id = id;
        this.tur = tur;
        this.banka = banka;
        this.sube = sube;
        this.sahibi = sahibi;
        this.tutar = tutar;
        this.tarih = tarih;
        this.musteriEvragi = musteriEvragi;
        this.belgeNo = belgeNo;
        this.cari = cari;
        this.sonIslem = sonIslem;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTur() {
        return tur;
    }

    public void setTur(int tur) {
        this.tur = tur;
    }

    public String getBanka() {
        return banka;
    }

    public void setBanka(String banka) {
        this.banka = banka;
    }

    public String getSube() {
        return sube;
    }

    public void setSube(String sube) {
        this.sube = sube;
    }

    public String getSahibi() {
        return sahibi;
    }

    public void setSahibi(String sahibi) {
        this.sahibi = sahibi;
    }

    public double getTutar() {
        return tutar;
    }

    public void setTutar(double tutar) {
        this.tutar = tutar;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public int getMusteriEvragi() {
        return musteriEvragi;
    }

    public void setMusteriEvragi(int musteriEvragi) {
        this.musteriEvragi = musteriEvragi;
    }

    public String getBelgeNo() {
        return belgeNo;
    }

    public void setBelgeNo(String belgeNo) {
        this.belgeNo = belgeNo;
    }

    public long getCari() {
        return cari;
    }

    public void setCari(long cari) {
        this.cari = cari;
    }

    public String getSonIslem() {
        return sonIslem;
    }

    public void setSonIslem(String sonIslem) {
        this.sonIslem = sonIslem;
    }
}
