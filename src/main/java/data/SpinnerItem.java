/*
 * Id and text pair set once; SpinnerItemAdapter shows the text and reports the id.
 */
package data;

public class SpinnerItem {
    private long id;
    private String ad;

    public SpinnerItem(long id, String ad){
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
