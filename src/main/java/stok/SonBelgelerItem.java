/*
 * Holds one row of a stock item's document history as SonBelgeler reads it, for
 * StokSonBelgelerAdapter to list. Values are kept exactly as given, nulls included, with no checks
 * or derived fields. Every field has a plain getter and setter.
 */
package stok;

import java.math.BigDecimal;

class SonBelgelerItem {
  private String fisTarihi;
  /**
   * Filled from the AD column of the result set.
   */
  private String cariAd;
  private String dovizAd;
  private BigDecimal miktar;
  private String birimAd;
  private BigDecimal fiyat;
  private BigDecimal dahilFiyat;
  /**
   * Kept as text from ISKONTO_HESAP, unlike the BigDecimal price fields.
   */
  private String iskontoHesap;
  /**
   * Filled from ISKONTOLU_FIYAT, not from a column of its own name.
   */
  private BigDecimal hesaplananFiyat;
  private BigDecimal hesaplananDahilFiyat;

  /**
   * The parameter order matches the columns in SonBelgeler: FIS_TARIHI, AD, DOVIZ_AD, MIKTAR,
   * BIRIM_AD, BIRIM_FIYAT, DAHIL_FIYAT, ISKONTO_HESAP, ISKONTOLU_FIYAT, HESAPLANAN_FIYAT_DAHIL.
   * Swapping two arguments of the same type still compiles but shows the wrong values.
   */
  SonBelgelerItem(String fis_tarihi, String cariAd, String dovizAd, BigDecimal miktar, String birimAd, BigDecimal fiyat, BigDecimal dahilFiyat, String iskontoHesap, BigDecimal hesaplananFiyat, BigDecimal hesaplananDahilFiyat) {
    this.fisTarihi = fis_tarihi;
    this.cariAd = cariAd;
    this.dovizAd = dovizAd;
    this.miktar = miktar;
    this.birimAd = birimAd;
    this.fiyat = fiyat;
    this.dahilFiyat = dahilFiyat;
    this.iskontoHesap = iskontoHesap;
    this.hesaplananFiyat = hesaplananFiyat;
    this.hesaplananDahilFiyat = hesaplananDahilFiyat;
  }

  public String getFisTarihi() {
    return fisTarihi;
  }

  public void setFisTarihi(String fisTarihi) {
    this.fisTarihi = fisTarihi;
  }

  public String getCariAd() {
    return cariAd;
  }

  public void setCariAd(String cariAd) {
    this.cariAd = cariAd;
  }

  public String getDovizAd() {
    return dovizAd;
  }

  public void setDovizAd(String dovizAd) {
    this.dovizAd = dovizAd;
  }

  public BigDecimal getMiktar() {
    return miktar;
  }

  public void setMiktar(BigDecimal miktar) {
    this.miktar = miktar;
  }

  public String getBirimAd() {
    return birimAd;
  }

  public void setBirimAd(String birimAd) {
    this.birimAd = birimAd;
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

  public String getIskontoHesap() {
    return iskontoHesap;
  }

  public void setIskontoHesap(String iskontoHesap) {
    this.iskontoHesap = iskontoHesap;
  }

  public BigDecimal getHesaplananFiyat() {
    return hesaplananFiyat;
  }

  public void setHesaplananFiyat(BigDecimal hesaplananFiyat) {
    this.hesaplananFiyat = hesaplananFiyat;
  }

  public BigDecimal getHesaplananDahilFiyat() {
    return hesaplananDahilFiyat;
  }

  public void setHesaplananDahilFiyat(BigDecimal hesaplananDahilFiyat) {
    this.hesaplananDahilFiyat = hesaplananDahilFiyat;
  }
}
