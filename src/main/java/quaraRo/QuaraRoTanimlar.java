/*
 * Holds one row for the placement screens in one of two shapes. The three-argument constructor
 * fills only id, quantity and name. The long one delegates to it and then sets stock, price,
 * barcodes, unit, multiplier, code and VAT values. All fields are set once at construction and
 * read only through getters.
 */
package quaraRo;

/**
 * A product found for placement (stock on the location, with unit, price and VAT), or a FIS_DETAY
 * line of the placement document (id, quantity and name only).
 */
public class QuaraRoTanimlar {
    private long id;
    private double miktar;
    private String ad;
    private long stok;
    private double fiyat;
    private String barkod;
    private String icBarkod;
    private long stokBirim;
    private double carpan;
    private String kod;
    private long kdvToptan;
    private int kdvDahilmi;

    /**
     * Fields not set here keep their Java defaults. For objects made by this constructor, getStok,
     * getFiyat and the other numeric extras return 0, and getBarkod, getKod and getIc_barkod
     * return null.
     */
    public QuaraRoTanimlar(long id, double miktar, String ad) {
        this.id = id;
        this.miktar = miktar;
        this.ad = ad;
    }

    public QuaraRoTanimlar(long id, Long lokasyon, double miktar, String ad, long stok, double fiyat, String barkod, String icBarkod,
                           long stokBirim, double carpan, String kod, long stokVergi, long kdvToptan, int kdvDahilmi) {
        this(id, miktar, ad);
        this.stok = stok;
        this.fiyat = fiyat;
        this.barkod = barkod;
        this.icBarkod = icBarkod;
        this.stokBirim = stokBirim;
        this.carpan = carpan;
        this.kod = kod;
        this.kdvToptan = kdvToptan;
        this.kdvDahilmi = kdvDahilmi;
    }

    public long getId() {
        return id;
    }

    public double getMiktar() {
        return miktar;
    }

    public String getAd() {
        return ad;
    }

    public long getStok() {
        return stok;
    }

    public double getFiyat() {
        return fiyat;
    }

    public String getBarkod() {
        return barkod;
    }

    /**
     * Returns the icBarkod field, even though the getter name has an underscore.
     */
    public String getIc_barkod() {
        return icBarkod;
    }

    public long getStokBirim() {
        return stokBirim;
    }

    public double getCarpan() {
        return carpan;
    }

    public String getKod() {
        return kod;
    }

    public long getKdvToptan() {
        return kdvToptan;
    }

    public int getKdvDahilmi() {
        return kdvDahilmi;
    }
}
