/*
 * Holds one transaction row for display in a list: its id, name, creditor and debtor names,
 * amount, date, sent flag and currency name. Each of these is read and replaced through its own
 * getter and setter pair.
 */
package zaldenix;

public class ZaldenixIslemleriTanimlar {

    private long id;
    private String ad, kartAlacakli, kartBorclu, tarih, dovizAd;
    /**
     * Boxed, so it may be null; ZaldenixIslemleriTanimlarAdapter converts it to BigDecimal for
     * display.
     */
    private Float tutar;
    /**
     * ZaldenixIslemleriTanimlarAdapter shows a checked icon only for 1, while 0, any other value
     * or null show it unchecked.
     */
    private Integer gonderildi;

    /**
     * The argument order differs from the field order: tutar comes before tarih, and gonderildi
     * before dovizAd.
     */
    public ZaldenixIslemleriTanimlar(long id, String ad, String kartAlacakli, String kartBorclu, Float tutar, String tarih, Integer gonderildi,String dovizAd) {
        this.id = id;
        this.ad = ad;
        this.kartAlacakli = kartAlacakli;
        this.kartBorclu = kartBorclu;
        this.tutar = tutar;
        this.tarih = tarih;
        this.gonderildi=gonderildi;
        this.dovizAd=dovizAd;

    }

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

    public String getKartAlacakli() {
        return kartAlacakli;
    }

    public void setKartAlacakli(String kartAlacakli) {
        this.kartAlacakli = kartAlacakli;
    }

    public String getKartBorclu() {
        return kartBorclu;
    }

    public void setKartBorclu(String kartBorclu) {
        this.kartBorclu = kartBorclu;
    }

    public Float getTutar() {
        return tutar;
    }

    public void setTutar(Float tutar) {
        this.tutar = tutar;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public Integer getGonderildi() {
        return gonderildi;
    }

    public void setGonderildi(Integer gonderildi) {
        this.gonderildi = gonderildi;
    }

    public String getDovizAd() {
        return dovizAd;
    }

    public void setDovizAd(String dovizAd) {
        this.dovizAd = dovizAd;
    }
}
