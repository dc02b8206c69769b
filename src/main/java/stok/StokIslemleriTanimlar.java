/*
 * Mutable holder for one stock row of a list: identity, names and codes, unit and its multiplier,
 * quantities, purchase and sale prices with VAT-inclusive and computed variants, discount texts,
 * VAT value, currency name, image path and two font sizes. The constructor copies its 24 arguments
 * into fields without checks or defaults, and each field has a getter and a setter that store and
 * return exactly what is given, so nulls pass through and any normalisation is left to callers.
 * Several field names mirror columns of the query built in StokIslemleri, such as ARAC_MIKTAR,
 * CARPAN, ALIS_FIYATI_HESAPLI and DOVIZ_AD.
 */
package stok;

import java.math.BigDecimal;

public class StokIslemleriTanimlar {
    private long id;
    private String ad;
    private String stokGrupAd;
    /**
     * Money and quantity fields are BigDecimal, so sums and products on them stay exact decimals;
     * they can be null because nothing here supplies a default.
     */
    private BigDecimal alisFiyati;
    private BigDecimal satisFiyati;
    private BigDecimal aracMiktar;
    /**
     * Unlike the other quantities this one is a primitive double, so it cannot be null and carries
     * binary floating-point rounding.
     */
    private double cokluSecimMiktar;
    private String birim;
    private long birimId;
    /**
     * In the query the multiplier defaults to 1 when no unit row exists, but this field keeps
     * whatever the caller passes, including null or 0, and no division by it happens here.
     */
    private BigDecimal carpan;
    private String kod;
    private String ureticiKodu;
    /**
     * Boxed Integer, so null is allowed and stays distinct from a size of 0.
     */
    private Integer fontsize1;
    private Integer fontsize2;
    private String resimYolu;
    /**
     * A primitive int, so it cannot hold a fractional rate or null.
     */
    private int kdv;
    private BigDecimal alisFiyatiHesapli;
    /**
     * Both discounts are kept as text rather than numbers, so any parsing or validation has to
     * happen outside this class.
     */
    private String alisIskontosu;
    private BigDecimal satisFiyatiDahil;
    private String satisIskontosu;
    private BigDecimal satisFiyatiHesapli;
    private BigDecimal satisFiyatiDahilHesapli;
    private String dovizAd;
    private String uzanti;

    /**
     * Arguments are positional and many neighbours share a type, several BigDecimal and several
     * String in a row, so swapped arguments compile and are stored silently; keep every call in
     * step with this parameter order.
     */
    public StokIslemleriTanimlar(long id, String ad, String stokGrupAd, BigDecimal alisFiyati,
                                 BigDecimal satisFiyati, BigDecimal aracMiktar, double cokluSecimMiktar,
                                 String birim, long birimId, BigDecimal carpan, String kod,
                                 String ureticiKodu, Integer fontsize1, Integer fontsize2,
                                 String resimYolu, int kdv, BigDecimal alisFiyatiHesapli,
                                 String alisIskontosu, BigDecimal satisFiyatiDahil,
                                 String satisIskontosu, BigDecimal satisFiyatiHesapli,
                                 BigDecimal satisFiyatiDahilHesapli, String dovizAd, String uzanti) {
        this.id = id;
        this.ad = ad;
        this.stokGrupAd = stokGrupAd;
        this.alisFiyati = alisFiyati;
        this.satisFiyati = satisFiyati;
        this.aracMiktar = aracMiktar;
        this.cokluSecimMiktar = cokluSecimMiktar;
        this.birim = birim;
        this.birimId = birimId;
        this.carpan = carpan;
        this.kod = kod;
        this.ureticiKodu = ureticiKodu;
        this.fontsize1 = fontsize1;
        this.fontsize2 = fontsize2;
        this.resimYolu = resimYolu;
        this.kdv = kdv;
        this.alisFiyatiHesapli = alisFiyatiHesapli;
        this.alisIskontosu = alisIskontosu;
        this.satisFiyatiDahil = satisFiyatiDahil;
        this.satisIskontosu = satisIskontosu;
        this.satisFiyatiHesapli = satisFiyatiHesapli;
        this.satisFiyatiDahilHesapli = satisFiyatiDahilHesapli;
        this.dovizAd = dovizAd;
        this.uzanti = uzanti;
    }

    /**
     * Getters return the stored reference; BigDecimal and String are immutable, so a caller cannot
     * alter this object through a returned value.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getStokGrupAd() {
        return stokGrupAd;
    }

    public void setStokGrupAd(String stokGrupAd) {
        this.stokGrupAd = stokGrupAd;
    }

    public BigDecimal getAlisFiyati() {
        return alisFiyati;
    }

    public void setAlisFiyati(BigDecimal alisFiyati) {
        this.alisFiyati = alisFiyati;
    }

    public BigDecimal getSatisFiyati() {
        return satisFiyati;
    }

    public void setSatisFiyati(BigDecimal satisFiyati) {
        this.satisFiyati = satisFiyati;
    }

    public BigDecimal getAracMiktar() {
        return aracMiktar;
    }

    public void setAracMiktar(BigDecimal aracMiktar) {
        this.aracMiktar = aracMiktar;
    }

    public double getCokluSecimMiktar() {
        return cokluSecimMiktar;
    }

    /**
     * Setters accept any value, and no field is tied to another, so changing a price does not
     * recompute the VAT-inclusive or computed variants.
     */
    public void setCokluSecimMiktar(double cokluSecimMiktar) {
        this.cokluSecimMiktar = cokluSecimMiktar;
    }

    public String getBirim() {
        return birim;
    }

    public void setBirim(String birim) {
        this.birim = birim;
    }

    public long getBirimId() {
        return birimId;
    }

    public void setBirimId(long birimId) {
        this.birimId = birimId;
    }

    public BigDecimal getCarpan() {
        return carpan;
    }

    public void setCarpan(BigDecimal carpan) {
        this.carpan = carpan;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public String getUreticiKodu() {
        return ureticiKodu;
    }

    public void setUreticiKodu(String ureticiKodu) {
        this.ureticiKodu = ureticiKodu;
    }

    public Integer getFontsize1() {
        return fontsize1;
    }

    public void setFontsize1(Integer fontsize1) {
        this.fontsize1 = fontsize1;
    }

    public Integer getFontsize2() {
        return fontsize2;
    }

    public void setFontsize2(Integer fontsize2) {
        this.fontsize2 = fontsize2;
    }

    public String getResimYolu() {
        return resimYolu;
    }

    public void setResimYolu(String resimYolu) {
        this.resimYolu = resimYolu;
    }

    public int getKdv() {
        return kdv;
    }

    public void setKdv(int kdv) {
        this.kdv = kdv;
    }

    public BigDecimal getAlisFiyatiHesapli() {
        return alisFiyatiHesapli;
    }

    public void setAlisFiyatiHesapli(BigDecimal alisFiyatiHesapli) {
        this.alisFiyatiHesapli = alisFiyatiHesapli;
    }

    public BigDecimal getSatisFiyatiDahil() {
        return satisFiyatiDahil;
    }

    public void setSatisFiyatiDahil(BigDecimal satisFiyatiDahil) {
        this.satisFiyatiDahil = satisFiyatiDahil;
    }

    public String getAlisIskontosu() {
        return alisIskontosu;
    }

    public void setAlisIskontosu(String alisIskontosu) {
        this.alisIskontosu = alisIskontosu;
    }

    public String getSatisIskontosu() {
        return satisIskontosu;
    }

    public void setSatisIskontosu(String satisIskontosu) {
        this.satisIskontosu = satisIskontosu;
    }

    public BigDecimal getSatisFiyatiHesapli() {
        return satisFiyatiHesapli;
    }

    public void setSatisFiyatiHesapli(BigDecimal satisFiyatiHesapli) {
        this.satisFiyatiHesapli = satisFiyatiHesapli;
    }

    public BigDecimal getSatisFiyatiDahilHesapli() {
        return satisFiyatiDahilHesapli;
    }

    public void setSatisFiyatiDahilHesapli(BigDecimal satisFiyatiDahilHesapli) {
        this.satisFiyatiDahilHesapli = satisFiyatiDahilHesapli;
    }

    public String getDovizAd() {
        return dovizAd;
    }

    /**
     * The query falls back to 'TRY' for a missing currency, but this setter applies no fallback
     * and stores null as given.
     */
    public void setDovizAd(String dovizAd) {
        this.dovizAd = dovizAd;
    }

    public String getUzanti() {
        return uzanti;
    }

    public void setUzanti(String uzanti) {
        this.uzanti = uzanti;
    }
}
