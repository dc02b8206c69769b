/*
 * Holds the values of one shipment-slip line and can write them into ELDARIA_GONDERIM_BELGE. The
 * constructor copies every argument, then replaces the caller's yeni flag by checking whether a
 * row with the same FIS_DETAY already exists, and finally calls kaydet. kaydet inserts when no row
 * exists and updates that row otherwise, but only for tip 0; the picking screen builds its list
 * items with tip 2. Every construction runs the existence query against the database, whatever the
 * tip.
 */
package galvavio;

import android.content.Context;

import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;

/**
 * One line of a shipment slip. Building an instance with tip 0 writes it into
 * ELDARIA_GONDERIM_BELGE; other tips only hold the values.
 */
public class EldariaToplaTanimlar {

    Context context;

    private long fis;
    private long fisDetay;
    private String belgeNo;
    private String fisTarihi;
    private BigDecimal genelToplam;
    private long cari;
    private long cariAdres;
    /**
     * Stored in the SATIR column.
     */
    private long satirId;
    private long stok;
    private long bundleDetay;
    private String barkod;
    private BigDecimal miktarFis;
    private long stokBirim;
    private BigDecimal carpan;
    private String kod;
    private String ad;
    /**
     * Set by the constructor from the database, not from its argument, so it reflects whether
     * FIS_DETAY was present at construction time.
     */
    private boolean yeni;

    /**
     * Display order number given by the caller; kaydet never writes it, so the SIRA column is left
     * as it is.
     */
    private int sira;
    /**
     * Controls writing: only 0 makes kaydet touch the table.
     */
    private int tip;

    /**
     * Read count for the line; kaydet inserts it as 0 and never updates it, so saving a line does
     * not reset progress made by scanning.
     */
    private BigDecimal okutulan;

    private String cariAdi;
    private String cariKodu;

    private boolean sevkEdildi;

    /**
     * The yeni argument is overwritten before kaydet runs, so passing true or false has no effect
     * on insert versus update.
     */
    public EldariaToplaTanimlar(Context context, long fis, long fisDetay, String belgeNo, String fisTarihi, BigDecimal genelToplam, long cari, long cariAdres, long satirId, long stok, long bundleDetay, String barkod, BigDecimal miktarFis, long stokBirim, BigDecimal carpan, String kod, String ad, int sira, boolean yeni, int tip, BigDecimal okutulan, String cariAdi, String cariKodu, boolean sevkEdildi) {
        this.context = context;
        this.fis = fis;
        this.fisDetay = fisDetay;
        this.belgeNo = belgeNo;
        this.fisTarihi = fisTarihi;
        this.genelToplam = genelToplam;
        this.cari = cari;
        this.cariAdres = cariAdres;
        this.satirId = satirId;
        this.stok = stok;
        this.bundleDetay = bundleDetay;
        this.barkod = barkod;
        this.miktarFis = miktarFis;
        this.stokBirim = stokBirim;
        this.carpan = carpan;
        this.kod = kod;
        this.ad = ad;
        this.yeni = yeni;
        this.sira = sira;
        this.tip = tip;
        this.okutulan = okutulan;
        this.cariAdi = cariAdi;
        this.cariKodu = cariKodu;
        this.sevkEdildi = sevkEdildi;

        // FIS_DETAY identifies the row; if one exists the line is treated as already stored and
        // kaydet updates it.
        setYeni(!SqliteData.isFind("SELECT FIS FROM ELDARIA_GONDERIM_BELGE WHERE FIS_DETAY=" + fisDetay));

        // Runs for every tip; kaydet itself returns early unless tip is 0.
        kaydet();
    }

    public long getFis() {
        return fis;
    }

    public void setFis(long fis) {
        this.fis = fis;
    }

    public long getFisDetay() {
        return fisDetay;
    }

    public void setFisDetay(long fisDetay) {
        this.fisDetay = fisDetay;
    }

    /**
     * A missing document number reads as an empty string, so BELGE_NO is bound as text rather than
     * null.
     */
    public String getBelgeNo() {
        return belgeNo == null ? "" : belgeNo;
    }

    public void setBelgeNo(String belgeNo) {
        this.belgeNo = belgeNo;
    }

    public String getFisTarihi() {
        return fisTarihi;
    }

    public void setFisTarihi(String fisTarihi) {
        this.fisTarihi = fisTarihi;
    }

    public BigDecimal getGenelToplam() {
        return genelToplam;
    }

    public void setGenelToplam(BigDecimal genelToplam) {
        this.genelToplam = genelToplam;
    }

    public long getCari() {
        return cari;
    }

    public void setCari(long cari) {
        this.cari = cari;
    }

    public long getCariAdres() {
        return cariAdres;
    }

    public void setCariAdres(long cariAdres) {
        this.cariAdres = cariAdres;
    }

    public long getSatirId() {
        return satirId;
    }

    public void setSatirId(long satirId) {
        this.satirId = satirId;
    }

    public long getStok() {
        return stok;
    }

    public void setStok(long stok) {
        this.stok = stok;
    }

    public long getBundleDetay() {
        return bundleDetay;
    }

    public void setBundleDetay(long bundleDetay) {
        this.bundleDetay = bundleDetay;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public BigDecimal getMiktarFis() {
        return miktarFis;
    }

    public void setMiktarFis(BigDecimal miktarFis) {
        this.miktarFis = miktarFis;
    }

    public long getStokBirim() {
        return stokBirim;
    }

    public void setStokBirim(long stokBirim) {
        this.stokBirim = stokBirim;
    }

    public BigDecimal getCarpan() {
        return carpan;
    }

    public void setCarpan(BigDecimal carpan) {
        this.carpan = carpan;
    }

    public boolean isYeni() {
        return yeni;
    }

    public void setYeni(boolean yeni) {
        this.yeni = yeni;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public int getSira() {
        return sira;
    }

    public void setSira(int sira) {
        this.sira = sira;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public BigDecimal getOkutulan() {
        return okutulan;
    }

    public void setOkutulan(BigDecimal okutulan) {
        this.okutulan = okutulan;
    }

    public String getCariAdi() {
        return cariAdi;
    }

    public void setCariAdi(String cariAdi) {
        this.cariAdi = cariAdi;
    }

    public String getCariKodu() {
        return cariKodu;
    }

    public void setCariKodu(String cariKodu) {
        this.cariKodu = cariKodu;
    }

    public boolean isSevkEdildi() {
        return sevkEdildi;
    }

    public void setSevkEdildi(boolean sevkEdildi) {
        this.sevkEdildi = sevkEdildi;
    }

    /**
     * eldaria satirlarini sqlite'a kaydediyor
     */
    private void kaydet() {

        // Rows loaded from the table in EldariaToplaBelgeDetay use tip 2, so listing them never
        // rewrites the table.
        if (this.getTip() != 0) return;

        Sqlite sqLite = new Sqlite();
        sqLite.connect();

        String query = "";

        // Text fields go through bound arguments in this fixed order: BELGE_NO, FIS_TARIHI,
        // BARKOD, KOD, AD, CARI_AD, CARI_KODU; both queries below place their ? markers in exactly
        // this order, so adding or moving a text column means changing both queries and this array
        // together.
        Object[] args = new Object[]{
                getBelgeNo(),
                getFisTarihi(),
                getBarkod(),
                getKod(),
                getAd(),
                getCariAdi(),
                getCariKodu()
        };

        if (isYeni()) {
            // Numbers and BigDecimal values are written into the SQL text via their string form,
            // while OKUTULAN starts at 0 for a newly stored line.
            query = "INSERT INTO ELDARIA_GONDERIM_BELGE (FIS, FIS_DETAY, BELGE_NO, FIS_TARIHI, GENEL_TOPLAM, CARI, CARI_ADRES, SATIR, STOK, BUNDLE_DETAY, BARKOD, MIKTAR_FIS, STOK_BIRIM, KOD, AD, OKUTULAN, CARI_AD, CARI_KODU, CARPAN, SEVK_EDILDI) VALUES(" +
                    getFis() + ", " +
                    getFisDetay() + ", " +
                    "?, " +
                    "?, " +
                    getGenelToplam() + ", " +
                    getCari() + ", " +
                    getCariAdres() + ", " +
                    getSatirId() + ", " +
                    getStok() + ", " +
                    getBundleDetay() + ", " +
                    "?, " +
                    getMiktarFis() + "," +
                    getStokBirim() + ", " +
                    "?, " +
                    "?, " +
                    0 + ", " +
                    "?, " +
                    "?, " +
                    getCarpan() + ", " +
                    (!isSevkEdildi() ? "0" : "1") + ")";
        } else {

            // The update rewrites every column except OKUTULAN and SIRA, and matches on FIS_DETAY,
            // so existing scan counts and ordering survive.
            query = "UPDATE ELDARIA_GONDERIM_BELGE SET " +
                    "CARI=" + getCari() +
                    ", FIS=" + getFis() +
                    ", BELGE_NO=?" +
                    ", FIS_TARIHI=?" +
                    ", GENEL_TOPLAM=" + getGenelToplam() +
                    ", CARI_ADRES=" + getCariAdres() +
                    ", SATIR=" + getSatirId() +
                    ", STOK=" + getStok() +
                    ", BUNDLE_DETAY=" + getBundleDetay() +
                    ", BARKOD=?" +
                    ", MIKTAR_FIS=" + getMiktarFis() +
                    ", STOK_BIRIM=" + getStokBirim() +
                    ", KOD=?" +
                    ", AD=?" +
                    ", CARI_AD=?" +
                    ", CARI_KODU=?" +
                    ", CARPAN=" + getCarpan() +
                    ", SEVK_EDILDI=" + (!isSevkEdildi() ? "0" : "1") +
                    " WHERE FIS_DETAY=" + getFisDetay();
        }

        // Uses the execSQL overload with bind arguments; the array length must equal the number of
        // ? markers in the chosen query.
        sqLite.getDtb().execSQL(query, args);

        sqLite.disconnect();
    }

}
