/*
 * Holds one row of the daily-transactions report, and satirTipi decides how GunlukIslemlerAdapter
 * draws it. The constructor runs the two date strings through Utils.Genel formatters and keeps the
 * raw text when formatting fails; the setters store values as given.
 */
package raporlar;

public class GunlukIslemlerTanimlar {
    private long id;
    private Integer satirTipi;
    private String kartBorclu;
    private String kartAlacakli;
    /**
     * tutar is boxed and may be null; the adapter unboxes it for BigDecimal.valueOf when it shows
     * a row that has an amount.
     */
    private Double tutar;
    private String tarih;
    private String vadeTarihi;
    private String belgeNo;

    /**
     * Arguments go in the order id, satirTipi, debit card, credit card, amount, date, due date,
     * document number.
     */
    GunlukIslemlerTanimlar(long id, Integer satirTipi, String kartborclu, String kartalacakli, Double tutar, String tarih, String vadeTarihi, String belgeNo)
    {
        this.id=id;
        this.satirTipi=satirTipi;
        this.kartBorclu=kartborclu;
        this.kartAlacakli=kartalacakli;
        this.tutar=tutar;
        // Any exception from the date-and-time formatter leaves tarih as the raw input, so tarih
        // may be either formatted or unformatted.
        try{
            this.tarih=Utils.Genel.tarihDuzeltSetDMYHISNoktali(tarih);
        }
        catch (Exception e){
            this.tarih=tarih;
        }
        // vadeTarihi goes through a different formatter from tarih, with the same rule of keeping
        // the raw string on any exception.
        try{
            this.vadeTarihi=Utils.Genel.tarihDuzeltSetDMYNoktali(vadeTarihi);
        }
        catch (Exception e){
            this.vadeTarihi=vadeTarihi;
        }
        this.belgeNo=belgeNo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getSatirTipi() {
        return satirTipi;
    }

    public void setSatirTipi(Integer satirTipi) {
        this.satirTipi = satirTipi;
    }

    public String getKartBorclu() {
        return kartBorclu;
    }

    public void setKartBorclu(String kartBorclu) {
        this.kartBorclu = kartBorclu;
    }

    public String getKartAlacakli() {
        return kartAlacakli;
    }

    public void setKartAlacakli(String kartAlacakli) {
        this.kartAlacakli = kartAlacakli;
    }

    public Double getTutar() {
        return tutar;
    }

    public void setTutar(Double tutar) {
        this.tutar = tutar;
    }

    public String getTarih() {
        return tarih;
    }

    /**
     * Unlike the constructor, this setter does no date formatting.
     */
    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getVadeTarihi() {
        return vadeTarihi;
    }

    public void setVadeTarihi(String vadeTarihi) {
        this.vadeTarihi = vadeTarihi;
    }

    public String getBelgeNo() {
        return belgeNo;
    }

    public void setBelgeNo(String belgeNo) {
        this.belgeNo = belgeNo;
    }
}
