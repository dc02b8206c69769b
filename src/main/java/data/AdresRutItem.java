/*
 * Holds one route address entry's id, name and durum, set once in the constructor and read only
 * through getters.
 */
package data;

/**
 * durum 1 means the address was visited on the route; AdresRutAdapter shows icon_ok for it.
 */
public class AdresRutItem {
    private long id;
    private String ad;
    private int durum;

    public AdresRutItem(long id, String ad, int durum){
        this.id = id;
        this.ad = ad;
        this.durum = durum;
    }
    public long getId() {
        return id;
    }

    public String getAd() {
        return ad;
    }

    public int getDurum() {
        return durum;
    }
}
