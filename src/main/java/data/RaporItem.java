/*
 * Id and text pair set once; RaporAdapter shows the text and reports the id.
 */
package data;

public class RaporItem {
    private long id;
    private String ad;

    public RaporItem(long id, String ad){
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
