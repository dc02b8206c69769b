/*
 * A bean for one recent-sale line, filled only through setters. Until they are set, the ids are 0,
 * the references are null and secili is false.
 */
package fatura;

import java.math.BigDecimal;

public class SonSatislar {
    private String barkod;
    private String birim;
    private BigDecimal fiyat;
    private long id, stok;
    /**
     * SonSatislarAdapter calls equals("") on this value, so it should hold an empty string rather
     * than null when there is no discount.
     */
    private String iskonto;
    private BigDecimal miktar;
    private String stokAd;
    /**
     * A selection flag that SonSatislarAdapter updates through its checkbox listener.
     */
    private boolean secili;

    public long getId(){return id;}
    public void setId(long value){id=value;}

    public long getStok(){return stok;}
    public void setStok(long value){stok=value;}

    public String getStokAd(){return stokAd;}
    public void setStokAd(String value){stokAd=value;}

    public String getBarkod(){return barkod;}
    public void setBarkod(String value){barkod=value;}

    public BigDecimal getMiktar(){return miktar;}
    public void setMiktar(BigDecimal value){miktar=value;}

    public BigDecimal getFiyat(){return fiyat;}
    public void setFiyat(BigDecimal value){fiyat=value;}

    public String getIskonto(){return iskonto;}
    public void setIskonto(String value){iskonto=value;}

    public String getBirim(){return birim;}
    public void setBirim(String value){birim=value;}

    public boolean getSecili(){return secili;}
    public void setSecili(boolean value){secili=value;}
}
