/*
 * Pairs a numeric id with a name as a public, mutable value.
 */
package cari;

class DokumanTuru {
    public long id;
    public String ad;

    public DokumanTuru(long id, String ad) {
        this.id = id;
        this.ad = ad;
    }
}
