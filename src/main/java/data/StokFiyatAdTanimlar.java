/*
 * Holds an id and a name, both set in the constructor and read only through getters.
 */
package data;

public class StokFiyatAdTanimlar {
    private long id;
    private String ad;

    public StokFiyatAdTanimlar(long id, String ad){
        this.id = id;
        this.ad = ad;
    }
    public long getId() {
        return id;
    }

    public String getAd() {
        return ad;
    }
}
