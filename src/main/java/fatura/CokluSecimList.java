/*
 * Carries one selected stock line between screens: id and barkod plus birim, miktar, carpan and
 * fiyat, with optional groups such as kdv and dahilFiyat, iskonto, the barkodAd/renk/beden/drop
 * texts, belgeId/detayId, or kod/varsayilan/ambalaj/ad. Each constructor fills the common six
 * values and one group. Every field it skips keeps Java's default: null for strings and
 * BigDecimal, and 0 for numbers. CokluSecimListAdapter picks a row layout from id, and
 * getDetayliOzellikler joins the variant texts into display text.
 */
package fatura;

import java.math.BigDecimal;

public class CokluSecimList {

    /**
     * CokluSecimListAdapter chooses the layout from this value: -1 and -2 get the detail layout, 0
     * the kod and ad layout, and any other value the barcode layout.
     */
    private long id;
    private String barkod;
    private String birim;
    /**
     * CariAnlasmaTopluAl builds this from a double with new BigDecimal, so it holds that double's
     * exact binary value.
     */
    private BigDecimal miktar;
    /**
     * Shown by CokluSecimListAdapter after birim, as birim x carpan; CariAnlasmaTopluAl stores
     * Genel.BIR here.
     */
    private BigDecimal carpan;
    private BigDecimal fiyat;
    /**
     * Set only by the constructors whose seventh argument is an int followed by nothing or by a
     * String iskonto; otherwise it stays 0.
     */
    private int fisDetayBelgeTuru;
    private String iskonto;
    private int kdv;
    private BigDecimal dahilFiyat;
    /**
     * barkodAd, renk, beden and drop are read only by getDetayliOzellikler, which skips any that
     * are null or blank.
     */
    private String barkodAd;
    private String renk;
    private String beden;
    private String drop;
    /**
     * belgeId and detayId are filled only by the constructor taking two longs; both stay 0
     * otherwise.
     */
    private long belgeId;
    private long detayId;

    private String kod;
    private int varsayilan;
    private int ambalaj;
    private String ad;
    /**
     * icBarkod is set only by the twelve-argument kod constructor or by setIcBarkod.
     */
    private String icBarkod;

    /**
     * Minimal form used by CariAnlasmaTopluAl; every optional field stays null or 0.
     */
    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat) {
        this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
    }

    /**
     * Overloads differ only in the types after fiyat, so argument types decide which fields get
     * set: a String picks barkodAd, a lone int picks fisDetayBelgeTuru, an int then a BigDecimal
     * picks kdv and dahilFiyat, and two longs pick belgeId and detayId.
     */
    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat, String barkodAd) {
        this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
        this.barkodAd = barkodAd;
    }

    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat, int kdv, BigDecimal dahilFiyat) {
        this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
        this.kdv = kdv;
        this.dahilFiyat = dahilFiyat;
    }
    
    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat, int kdv, BigDecimal dahilFiyat, String iskonto) {
        this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
        this.kdv = kdv;
        this.dahilFiyat = dahilFiyat;
        this.iskonto = iskonto;
    }

    /**
     * Fills the variant texts that getDetayliOzellikler formats; iskonto stays null.
     */
    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat, int kdv, BigDecimal dahilFiyat, String barkodAd, String renk, String beden, String drop) {
        this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
        this.kdv = kdv;
        this.dahilFiyat = dahilFiyat;
        this.barkodAd = barkodAd;
        this.renk = renk;
        this.beden = beden;
        this.drop = drop;
    }

    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat, int fisDetayBelgeTuru) {
        this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
        this.fisDetayBelgeTuru = fisDetayBelgeTuru;
    }
    
    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat, int fisDetayBelgeTuru,String iskonto) {
        this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
        this.fisDetayBelgeTuru = fisDetayBelgeTuru;
        this.iskonto = iskonto;
    }

    /**
     * CokluSecimListAdapter joins kod and ad for a row with id 0, so both must be non-null there.
     */
    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat, String kod, int varsayilan, int ambalaj, String ad) {
        this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
        this.kod = kod;
        this.varsayilan = varsayilan;
        this.ambalaj = ambalaj;
        this.ad = ad;
    }

    /**
     * Same as the previous constructor, plus iskonto and icBarkod.
     */
    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat, String kod, int varsayilan, int ambalaj, String ad, String iskonto, String icBarkod) {
        this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
        this.kod = kod;
        this.varsayilan = varsayilan;
        this.ambalaj = ambalaj;
        this.ad = ad;
        this.iskonto = iskonto;
        this.icBarkod = icBarkod;
    }
    
    public CokluSecimList(long id, String barkod, String birim, BigDecimal miktar, BigDecimal carpan, BigDecimal fiyat, long belgeId, long detayId)
    {
    	this.id = id;
        this.barkod = barkod;
        this.birim = birim;
        this.miktar = miktar;
        this.carpan = carpan;
        this.fiyat = fiyat;
        this.belgeId = belgeId;
        this.detayId = detayId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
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

    public BigDecimal getCarpan() {
        return carpan;
    }

    public void setCarpan(BigDecimal carpan) {
        this.carpan = carpan;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public int getKdv() {
		return kdv;
	}

	public void setKdv(int kdv) {
		this.kdv = kdv;
	}

	public BigDecimal getDahilFiyat() {
		return dahilFiyat;
	}

	public void setDahilFiyat(BigDecimal dahilFiyat) {
		this.dahilFiyat = dahilFiyat;
	}

	public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public int getVarsayilan() {
        return varsayilan;
    }

    public void setVarsayilan(int varsayilan) {
        this.varsayilan = varsayilan;
    }

    public int getAmbalaj() {
        return ambalaj;
    }

    public void setAmbalaj(int ambalaj) {
        this.ambalaj = ambalaj;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }
    
    public long getBelgeId() {
		return belgeId;
	}

	public void setBelgeId(long belgeId) {
		this.belgeId = belgeId;
	}
	
	public long getDetayId() {
		return detayId;
	}

	public void setDetayId(long detayId) {
		this.detayId = detayId;
	}

    public int getFisDetayBelgeTuru() {
        return fisDetayBelgeTuru;
    }

    public void setFisDetayBelgeTuru(int fisDetayBelgeTuru) {
        this.fisDetayBelgeTuru = fisDetayBelgeTuru;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public String getIcBarkod() {
        return icBarkod;
    }

    public void setIcBarkod(String icBarkod) {
        this.icBarkod = icBarkod;
    }

    public String getBarkodAd() {
        return barkodAd;
    }

    public void setBarkodAd(String barkodAd) {
        this.barkodAd = barkodAd;
    }

    public String getRenk() {
        return renk;
    }

    public void setRenk(String renk) {
        this.renk = renk;
    }

    public String getBeden() {
        return beden;
    }

    public void setBeden(String beden) {
        this.beden = beden;
    }

    public String getDrop() {
        return drop;
    }

    public void setDrop(String drop) {
        this.drop = drop;
    }

    /**
     * Builds up to four lines: the trimmed barkodAd, then each non-blank renk, beden and drop
     * field, prefixed by the matching parameter, which is a label and not the field. For barkodAd
     * " A1 ", renk "Red", beden null, drop "" and labels "Colour", "Size", "Drop", the result is
     * A1, a newline, then "Colour: Red". With all four blank it is empty.
     */
    public String getDetayliOzellikler(String renk, String beden, String drop) {
        StringBuilder ozellikler = new StringBuilder();

        if (this.barkodAd != null && !this.barkodAd.trim().isEmpty()) {
            ozellikler.append(this.barkodAd.trim());
        }

        if (this.renk != null && !this.renk.trim().isEmpty()) {
            // Testing the builder's current text keeps a newline off the first line even when
            // barkodAd was blank.
            if (!ozellikler.toString().isEmpty()) {
                ozellikler.append("\n");
            }
            ozellikler.append(renk).append(": ").append(this.renk.trim());
        }

        if (this.beden != null && !this.beden.trim().isEmpty()) {
            if (!ozellikler.toString().isEmpty()) {
                ozellikler.append("\n");
            }
            ozellikler.append(beden).append(": ").append(this.beden.trim());
        }

        if (this.drop != null && !this.drop.trim().isEmpty()) {
            if (!ozellikler.toString().isEmpty()) {
                ozellikler.append("\n");
            }
            ozellikler.append(drop).append(": ").append(this.drop.trim());
        }

        return ozellikler.toString();
    }
}
