/*
 * Plain holder for one row of the list drawn by PeltaLixListeAdapter: record id, name, document
 * number, order type code with its display text, location and slip description.
 */
package peltaLix;

public class PeltaLixListeTanimlar {
    private long id, lokasyon;
    private String ad, belgeNo;
    private Integer siparisTuru;
    /**
     * siparisTuruYazi is shown as given, and the adapter may put belgeNo in front of it without
     * changing this field; fisAciklama may be null or blank, and the adapter hides the description
     * area in both cases.
     */
    private String siparisTuruYazi, fisAciklama;

    /**
     * Stores every argument as given, with no checks, so nulls are kept.
     */
    public PeltaLixListeTanimlar(long idValue, String adValue, String belgeNoValue, Integer siparisTuruValue, long lokasyonValue, String siparisTuruYaziValue, String fisAciklamaValue){
        id = idValue;
        ad = adValue;
        belgeNo = belgeNoValue;
        siparisTuru = siparisTuruValue;
        lokasyon = lokasyonValue;
        siparisTuruYazi = siparisTuruYaziValue;
        fisAciklama = fisAciklamaValue;
    }

    public long getId() {
        return id;
    }
    public void setId(long idValue) {
        id = idValue;
    }
    public String getAd() {
        return ad;
    }
    public void setAd(String adValue) { ad = adValue; }
    public String getBelgeNo() {
        return belgeNo;
    }
    public void setBelgeNo(String belgeNoValue) { belgeNo = belgeNoValue; }
    public Integer getSiparisTuru() {
        return siparisTuru;
    }
    public void setSiparisTuru(Integer siparisTuruValue) { siparisTuru = siparisTuruValue; }
    public long getLokasyon() {
        return lokasyon;
    }
    public void setLokasyon(long lokasyonValue) { lokasyon = lokasyonValue; }
    public String getSiparisTuruYazi() {
        return siparisTuruYazi;
    }
    public void setSiparisTuruYazi(String siparisTuruYaziValue) { siparisTuruYazi = siparisTuruYaziValue; }

    public String getFisAciklama() {
        return fisAciklama;
    }

    public void setFisAciklama(String fisAciklamaValue) {
        fisAciklama = fisAciklamaValue;
    }
}
