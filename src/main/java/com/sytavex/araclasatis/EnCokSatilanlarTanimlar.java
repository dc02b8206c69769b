/*
 * Immutable pair of id and name; the list rows show the name and use the id as the row id.
 */
package com.sytavex.araclasatis;

/**
 * One product (STOK id and name) of the top-selling or return product lists.
 */
public class EnCokSatilanlarTanimlar {
    private long id;
    private String ad;

    public EnCokSatilanlarTanimlar(long id, String ad) {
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
