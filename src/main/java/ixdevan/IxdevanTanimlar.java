package ixdevan;

/**
 * One IXDEVAN (agenda) row, in the table's column order.
 */
public class IxdevanTanimlar {
    private long id;
    private String baslangicTarihi;
    private String bitisTarihi;
    private int tumGun;
    private int hatirlaticiEtiket;
    private String baslik;
    private String aciklama;
    private int durum;

    public IxdevanTanimlar(long id, String baslangicTarihi, String bitisTarihi, int tumGun, int hatirlaticiEtiket, String baslik, String aciklama, int durum) {
        this.id = id;
        this.baslangicTarihi = baslangicTarihi;
        this.bitisTarihi = bitisTarihi;
        this.tumGun = tumGun;
        this.hatirlaticiEtiket = hatirlaticiEtiket;
        this.baslik = baslik;
        this.aciklama = aciklama;
        this.durum = durum;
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
