/*
 * Holds one request's id, the two location names, the date and description texts, and gonderildi,
 * all set once in the constructor and read through getters.
 */
package depo;

/**
 * One transfer request (LOKASYONTALEP) in the request list: the two location names, date,
 * description and send state (GONDERILDI).
 */
public class LokasyonTalepFisTanimlar {
    /**
     * id is an int, while LokasyonTalepTanimlar ids are long.
     */
    private int id;
    private String lokasyon;
    private String hangiLokasyon;
    /**
     * tarih is kept as the text passed in; no date parsing happens here.
     */
    private String tarih;
    private String aciklama;
    private int gonderildi;

    public LokasyonTalepFisTanimlar(int id, String lokasyon, String hangiLokasyon, String tarih, String aciklama, int gonderildi) {
        this.id = id;
        this.lokasyon = lokasyon;
        this.hangiLokasyon = hangiLokasyon;
        this.tarih = tarih;
        this.aciklama = aciklama;
        this.gonderildi = gonderildi;
    }

    public int getId() {
        return id;
    }

    public String getLokasyon() {
        return lokasyon;
    }

    public String getHangiLokasyon() {
        return hangiLokasyon;
    }

    public String getTarih() {
        return tarih;
    }

    public String getAciklama() {
        return aciklama;
    }

    public int getGonderildi() {
        return gonderildi;
    }
}
