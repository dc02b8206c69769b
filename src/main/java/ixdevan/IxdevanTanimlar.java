/*
 * Holds an agenda entry's id, start and end date texts, title and description, set once in the
 * constructor.
 */
package ixdevan;

/**
 * One IXDEVAN (agenda) row, in the table's column order.
 */
public class IxdevanTanimlar {
    private long id;
    private String baslangicTarihi;
    private String bitisTarihi;
    private String baslik;
    private String aciklama;

    /**
     * Dates arrive and stay as text; the getters return them unchanged, with no parsing or
     * formatting.
     */
    public IxdevanTanimlar(long id, String baslangicTarihi, String bitisTarihi, int tumGun, int hatirlaticiEtiket, String baslik, String aciklama, int durum) {
        this.id = id;
        this.baslangicTarihi = baslangicTarihi;
        this.bitisTarihi = bitisTarihi;
        this.baslik = baslik;
        this.aciklama = aciklama;
    }

    public long getId() {
        return id;
    }

    public String getBaslangicTarihi() {
        return baslangicTarihi;
    }

    public String getBitisTarihi() {
        return bitisTarihi;
    }

    public String getBaslik() {
        return baslik;
    }

    public String getAciklama() {
        return aciklama;
    }
}
