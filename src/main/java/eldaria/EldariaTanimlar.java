/*
 * Holds one ELDARIA record (id, ad, sevk tarihi, belge no) and inserts it into the local SQLite
 * table ELDARIA when built, but skips the insert if a row with that id already exists.
 */
package eldaria;

import android.content.Context;
import android.database.Cursor;

import data.Sqlite;

/**
 * Constructing one stores it in ELDARIA at once. The setters change only this object and are
 * never written back.
 */
public class EldariaTanimlar {
    private long id;
    private String ad;

    private String sevkTarihi;
    private String belgeNo;
    Context context;

    public EldariaTanimlar(Context context, long id, String ad, String sevkTarihi, String belgeNo) {
        this.context = context;
        this.id = id;
        this.ad = ad;
        this.sevkTarihi = sevkTarihi;
        this.belgeNo = belgeNo;

        kaydet();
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

    public String getSevkTarihi() {
        return sevkTarihi;
    }

    public void setSevkTarihi(String sevkTarihi) {
        this.sevkTarihi = sevkTarihi;
    }

    public String getBelgeNo() {
        return belgeNo;
    }

    public void setBelgeNo(String belgeNo) {
        this.belgeNo = belgeNo;
    }

    /**
     * Checks for the id before inserting, so building a second object with an existing id leaves
     * the stored row as it was, even if ad, sevkTarihi or belgeNo differ.
     */
    private void kaydet() {
        Sqlite db = new Sqlite();
        db.connect();
        Cursor imlec = db.getDtb().rawQuery("SELECT ID FROM ELDARIA WHERE ID=" + id, null);
        // A count of 0 means no row with this id exists yet; the cursor is closed on both paths.
        if (imlec.getCount() == 0) {
            db.getDtb().execSQL("INSERT INTO ELDARIA(ID,AD,SEVK_TARIHI,BELGENO) VALUES(?,?,?,?)", new Object[]{id, ad, sevkTarihi, belgeNo});
        }
        imlec.close();
        db.disconnect();
    }

}
