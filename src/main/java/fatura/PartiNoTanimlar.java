/*
 * A mutable record for one batch (lot) line. It holds the batch number, expiry date, quantity on
 * the document, quantity on hand, barcode, and the location as both a name and an id. Its
 * constructor sets all fields and its setters change them one at a time. It has no logic of its
 * own.
 */
package fatura;

import java.math.BigDecimal;

public class PartiNoTanimlar {
    private int id;
    private String partiNo;
    /**
     * The expiry date is kept as text and never parsed, so its format is whatever the caller
     * supplies.
     */
    private String sonKullanmaTarihi;
    /**
     * BigDecimal keeps decimal quantities exact. The document quantity and the on-hand quantity
     * are kept apart, so they can be compared or each shown on its own.
     */
    private BigDecimal miktarFis;
    private BigDecimal eldekiMiktar;
    private String barkod;
    private String lokasyon;
    /**
     * A boxed Long, unlike the int id, so a line can have no location id (null), while the
     * location name is kept separately as text.
     */
    private Long lokasyonId;

    /**
     * The constructor stores every argument as given, with no validation and no null checks.
     */
    public PartiNoTanimlar(int id, String partiNo, String sonKullanmaTarihi, BigDecimal miktarFis, BigDecimal eldekiMiktar, String barkod, String lokasyon, Long lokasyonId) {
        this.id = id;
        this.partiNo = partiNo;
        this.sonKullanmaTarihi = sonKullanmaTarihi;
        this.miktarFis = miktarFis;
        this.eldekiMiktar = eldekiMiktar;
        this.barkod = barkod;
        this.lokasyon = lokasyon;
        this.lokasyonId = lokasyonId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPartiNo() {
        return partiNo;
    }

    public void setPartiNo(String partiNo) {
        this.partiNo = partiNo;
    }

    public String getSonKullanmaTarihi() {
        return sonKullanmaTarihi;
    }

    public void setSonKullanmaTarihi(String sonKullanmaTarihi) {
        this.sonKullanmaTarihi = sonKullanmaTarihi;
    }

    public BigDecimal getMiktarFis() {
        return miktarFis;
    }

    public void setMiktarFis(BigDecimal miktarFis) {
        this.miktarFis = miktarFis;
    }

    public BigDecimal getEldekiMiktar() {
        return eldekiMiktar;
    }

    public void setEldekiMiktar(BigDecimal eldekiMiktar) {
        this.eldekiMiktar = eldekiMiktar;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public String getLokasyon() {
        return lokasyon;
    }

    public void setLokasyon(String lokasyon) {
        this.lokasyon = lokasyon;
    }

    public Long getLokasyonId() {
        return lokasyonId;
    }

    public void setLokasyonId(Long lokasyonId) {
        this.lokasyonId = lokasyonId;
    }
}
