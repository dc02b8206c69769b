/*
 * Immutable holder for one count in the list, set once in the constructor.
 */
package stok;

/**
 * One stock count (SAYIM) in the count list: ID, date, state (YAZILDI), description and the
 * LOKASYON name.
 */
public class StokSayimListesiTanimlar {
    /**
     * The id is an int, unlike the long ids of the other row classes.
     */
    private int id;
    /**
     * The date is kept as the text it was given; nothing here parses it.
     */
    private String tarih;
    private int durum;
    private String aciklama;
    private String lokasyon;

    public StokSayimListesiTanimlar(int id, String tarih, int durum, String aciklama, String lokasyon) {
        this.id = id;
        this.tarih = tarih;
        this.durum = durum;
        this.aciklama = aciklama;
        this.lokasyon = lokasyon;
    }

    public int getId() {
        return id;
    }

    public String getTarih() {
        return tarih;
    }

    public int getDurum() {
        return durum;
    }

    public String getAciklama() {
        return aciklama;
    }

    public String getLokasyon() {
        return lokasyon;
    }
}
