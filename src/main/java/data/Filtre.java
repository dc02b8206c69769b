/*
 * Id and text pair set once; FiltreAdapter shows the text and reports the id.
 */
package data;

public class Filtre {
    private long id;
    private String ad;

    public Filtre(long id, String ad){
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
