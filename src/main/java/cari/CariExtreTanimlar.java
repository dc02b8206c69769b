/*
 * Holds one row of a customer account statement. The adapter reads satirTuru to decide how to draw
 * the row, and each constructor fills only the fields that kind of row needs. The four-argument
 * constructor with a rate builds a currency header row. The long constructor builds a movement
 * line that carries its item details. The constructor with a local balance builds a total row.
 * Other fields are set later through setters. olustur, when hTip is 1, copies the card id, date,
 * name, credit, debit and balance into the shared static list Genel.cariExtreDetay.
 */
package cari;

import Utils.Genel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CariExtreTanimlar {
    private Long belgeId;
    private String cariDdoviz;
    private BigDecimal faturaBakiye;
    /**
     * Primitive long, so it reads 0 until setFis is called; it is never null.
     */
    private long fis;
    private BigDecimal fisBakiye;
    /**
     * Boxed and unset by every constructor, so it stays null until sethTip is called.
     */
    private Integer hTip;
    private Long kartId;
    private String kasaAd;
    private String proje;
    private long id;
    private String tarih;
    private Integer finansIslemTuru;
    private String ad;
    private String belgeNo;
    private String vadeTarihi;
    private BigDecimal borc;
    private BigDecimal alacak;
    private BigDecimal bakiye;
    private String aciklama;
    /**
     * Item lines drawn under a movement row. Only the long constructor and setDetay assign it, so
     * on other rows it stays null.
     */
    private ArrayList<CariExtreDetay> detay;
    /**
     * Row kind read by the adapter's switch: 0 currency header, 1 movement line, 2 currency total,
     * 3 local-currency grand total. Any other value gives no drawn content.
     */
    private int satirTuru;
    private String doviz;
    private BigDecimal kur;
    /**
     * Total amount shown by kinds 2 and 3. It is filled only by the constructor that takes
     * yerelBakiye, or by setYerelBakiye.
     */
    private BigDecimal yerelBakiye;
    /**
     * Builds a currency header row (kind 0) from a currency code and its current rate. The Integer
     * satirTuru is unboxed into the int field, so passing null throws NullPointerException.
     */
    public CariExtreTanimlar(long id, String doviz, BigDecimal kur, Integer satirTuru) {
        this.id = id;
        this.doviz = doviz;
        this.kur = kur;
        this.satirTuru = satirTuru;
    }

    /**
     * Builds a movement line (kind 1). The adapter calls getAciklama().trim() and iterates detay,
     * so for rendering these must not be null. An empty description collapses the description
     * area.
     */
    public CariExtreTanimlar(long id, String tarih, Integer finansIslemTuru, String ad, String belgeNo, String vadeTarihi, BigDecimal borc, BigDecimal alacak, BigDecimal bakiye, String aciklama, ArrayList<CariExtreDetay> detay, Integer satirTuru) {
        this.id = id;
        this.tarih = tarih;
        this.finansIslemTuru = finansIslemTuru;
        this.ad = ad;
        this.belgeNo = belgeNo;
        this.vadeTarihi = vadeTarihi;
        this.borc = borc;
        this.alacak = alacak;
        this.bakiye = bakiye;
        this.aciklama = aciklama;
        this.detay = detay;
        this.satirTuru = satirTuru;
    }

    /**
     * Builds a total row (kind 2 or 3) from a currency code and a total. kur is left null, because
     * only the header row formats a rate.
     */
    public CariExtreTanimlar(long id, BigDecimal yerelBakiye, String doviz, Integer satirTuru) {
        this.id = id;
        this.yerelBakiye = yerelBakiye;
        this.satirTuru = satirTuru;
        this.doviz = doviz;
    }

    public Long getKartId() {
        return kartId;
    }

    public void setKartId(Long kartId) {
        this.kartId = kartId;
    }

    public Long getBelgeId() {
        return belgeId;
    }

    public void setBelgeId(Long belgeId) {
        this.belgeId = belgeId;
    }

    public String getKasaAd() {
        return kasaAd;
    }

    public void setKasaAd(String kasaAd) {
        this.kasaAd = kasaAd;
    }

    public String getProje() {
        return proje;
    }

    public void setProje(String proje) {
        this.proje = proje;
    }

    public String getBelgeNo() {
        return belgeNo;
    }

    public void setBelgeNo(String belgeNo) {
        this.belgeNo = belgeNo;
    }

    public Integer getFinansIslemTuru() {
        return finansIslemTuru;
    }

    public void setFinansIslemTuru(Integer finansIslemTuru) {
        this.finansIslemTuru = finansIslemTuru;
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

    public String getVadeTarihi() {
        return vadeTarihi;
    }

    public void setVadeTarihi(String vadeTarihi) {
        this.vadeTarihi = vadeTarihi;
    }

    public String getDoviz() {
        return doviz;
    }

    public void setDoviz(String doviz) {
        this.doviz = doviz;
    }

    public BigDecimal getKur() {
        return kur;
    }

    public void setKur(BigDecimal kur) {
        this.kur = kur;
    }

    public BigDecimal getBorc() {
        return borc;
    }

    public void setBorc(BigDecimal borc) {
        this.borc = borc;
    }

    public BigDecimal getAlacak() {
        return alacak;
    }

    public void setAlacak(BigDecimal alacak) {
        this.alacak = alacak;
    }

    public BigDecimal getBakiye() {
        return bakiye;
    }

    public void setBakiye(BigDecimal bakiye) {
        this.bakiye = bakiye;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The lowercase h follows the field name hTip, so any code looking this accessor up by name
     * must use gethTip.
     */
    public Integer gethTip() {
        return hTip;
    }

    public void sethTip(Integer hTip) {
        this.hTip = hTip;
    }

    public BigDecimal getYerelBakiye() {
        return yerelBakiye;
    }

    public void setYerelBakiye(BigDecimal yerelBakiye) {
        this.yerelBakiye = yerelBakiye;
    }

    public String getCariDdoviz() {
        return cariDdoviz;
    }

    public void setCariDdoviz(String cariDdoviz) {
        this.cariDdoviz = cariDdoviz;
    }

    public long getFis() {
        return fis;
    }

    public void setFis(long fis) {
        this.fis = fis;
    }

    public BigDecimal getFisBakiye() {
        return fisBakiye;
    }

    public void setFisBakiye(BigDecimal fisBakiye) {
        this.fisBakiye = fisBakiye;
    }

    public BigDecimal getFaturaBakiye() {
        return faturaBakiye;
    }

    public void setFaturaBakiye(BigDecimal faturaBakiye) {
        this.faturaBakiye = faturaBakiye;
    }

    public int getSatirTuru() {
        return satirTuru;
    }

    public void setSatirTuru(int satirTuru) {
        this.satirTuru = satirTuru;
    }
    public ArrayList<CariExtreDetay> getDetay() {
        return detay;
    }

    public void setDetay(ArrayList<CariExtreDetay> detay) {
        this.detay = detay;
    }


    /**
     * Adds one entry to the shared static list, so calling it twice on the same row adds a
     * duplicate. Note the argument order: alacak is passed before borc.
     */
    private void olustur(){
        // Compares an Integer with the int 1 by unboxing it, so a null hTip throws
        // NullPointerException here rather than skipping the add.
        if (gethTip() == 1)
            Genel.cariExtreDetay.add(new ExtreDetay(
                    getKartId(),
                    getTarih(),
                    getAd(),
                    getAlacak(),
                    getBorc(),
                    getBakiye()));
    }
}
