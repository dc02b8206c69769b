/*
 * Holds the fields of one selected request line: target and source locations, stock, unit,
 * requested and scanned quantity and case counts, price and tax. When it is built with kaydet
 * true, it writes itself at once as a row of the local SQLite table CIKIS_ICIN_TALEP_SEC. That row
 * is assembled as SQL text. Text fields are wrapped in single quotes after sqlMetin doubles any
 * quotes inside them, and numbers and BigDecimals are appended in their string form. Each save
 * opens, uses and closes its own Sqlite connection, so saving many lines opens one connection per
 * line.
 */
package depo;

import android.content.Context;

import data.Sqlite;

import java.math.BigDecimal;

public class CikisIcinTalepSec
{
    /**
     * Not among the inserted columns, so it holds only what the caller passed in. The adapter
     * reports it as the item id.
     */
    private long id;
    private long belgeId;
    private long detayId;
    private long lokasyon;
    private String lokasyonAd;
    private long hangiLokasyondan;
    private String hangiLokasyondanAd;
    private String tarih;
    private String stokkod;
    private long stokId;
    private String stokAd;
    private String birim;
    private long stokStokBirim;
    private BigDecimal miktar;
    private BigDecimal kab;
    private BigDecimal fiyat;
    private BigDecimal kdvToptan;
    /**
     * Shown before miktar as "okutulan/miktar" in the list row; okutulanKab pairs with kab the
     * same way.
     */
    private BigDecimal okutulanMiktar;
    private BigDecimal okutulanKab;
    private String barkod;
    private Context context;
    private long birimId;
    private BigDecimal carpan;

    /**
     * Every field is assigned before the optional save, so KaydetSatir reads the final values.
     * With kaydet true, constructing the object itself writes to the database on the calling
     * thread.
     */
    public CikisIcinTalepSec(Context _context, long id, long belgeId, long detayId, long lokasyon, String lokasyonAd,
                      long hangiLokasyondan, String hangiLokasyondanAd, String tarih, String stokkod, long stokId, String stokAd,
                      String birim, long stokStokBirim, BigDecimal miktar, BigDecimal kab, BigDecimal fiyat, BigDecimal kdvToptan,
                      BigDecimal okutulanMiktar, BigDecimal okutulanKab, String barkod, boolean kaydet, long birimId, BigDecimal carpan)

    {
        this.id = id;
        this.belgeId = belgeId;
        this.detayId = detayId;
        this.lokasyon = lokasyon;
        this.lokasyonAd = lokasyonAd;
        this.hangiLokasyondan = hangiLokasyondan;
        this.hangiLokasyondanAd = hangiLokasyondanAd;
        this.tarih = tarih;
        this.stokkod = stokkod;
        this.stokId = stokId;
        this.stokAd = stokAd;
        this.birim = birim;
        this.stokStokBirim = stokStokBirim;
        this.miktar = miktar;
        this.kab = kab;
        this.fiyat = fiyat;
        this.kdvToptan = kdvToptan;
        this.okutulanMiktar = okutulanMiktar;
        this.okutulanKab = okutulanKab;
        this.barkod = barkod;
        this.context = _context;
        this.birimId = birimId;
        this.carpan = carpan;

        if(kaydet)
            KaydetSatir();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBelgeId() {
        return belgeId;
    }

    public void setBelgeId(long belgeId) {
        this.belgeId = belgeId;
    }

    public long getDetayId() {
        return detayId;
    }

    public void setDetayId(long detayId) {
        this.detayId = detayId;
    }

    public long getLokasyon() {
        return lokasyon;
    }

    public void setLokasyon(long lokasyon) {
        this.lokasyon = lokasyon;
    }

    public String getLokasyonAd() {
        return lokasyonAd;
    }

    public void setLokasyonAd(String lokasyonAd) {
        this.lokasyonAd = lokasyonAd;
    }

    public long getHangiLokasyondan() {
        return hangiLokasyondan;
    }

    public void setHangiLokasyondan(long hangiLokasyondan) {
        this.hangiLokasyondan = hangiLokasyondan;
    }

    public String getHangiLokasyondanAd() {
        return hangiLokasyondanAd;
    }

    public void setHangiLokasyondanAd(String hangiLokasyondanAd) {
        this.hangiLokasyondanAd = hangiLokasyondanAd;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getStokkod() {
        return stokkod;
    }

    public void setStokkod(String stokkod) {
        this.stokkod = stokkod;
    }

    public long getStokId() {
        return stokId;
    }

    public void setStokId(long stokId) {
        this.stokId = stokId;
    }

    public String getStokAd() {
        return stokAd;
    }

    public void setStokAd(String stokAd) {
        this.stokAd = stokAd;
    }

    public String getBirim() {
        return birim;
    }

    public void setBirim(String birim) {
        this.birim = birim;
    }

    public long getStokStokBirim() {
        return stokStokBirim;
    }

    public void setStokStokBirim(long stokStokBirim) {
        this.stokStokBirim = stokStokBirim;
    }

    public BigDecimal getMiktar() {
        return miktar;
    }

    public void setMiktar(BigDecimal miktar) {
        this.miktar = miktar;
    }

    public BigDecimal getKab() {
        return kab;
    }

    public void setKab(BigDecimal kab) {
        this.kab = kab;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public BigDecimal getKdvToptan() {
        return kdvToptan;
    }

    public void setKdvToptan(BigDecimal kdvToptan) {
        this.kdvToptan = kdvToptan;
    }

    public BigDecimal getOkutulanMiktar() {
        return okutulanMiktar;
    }

    public void setOkutulanMiktar(BigDecimal okutulanMiktar) {
        this.okutulanMiktar = okutulanMiktar;
    }

    public BigDecimal getOkutulanKab() {
        return okutulanKab;
    }

    public void setOkutulanKab(BigDecimal okutulanKab) {
        this.okutulanKab = okutulanKab;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public long getBirimId() {
        return birimId;
    }

    public void setBirimId(long birimId) {
        this.birimId = birimId;
    }

    public BigDecimal getCarpan() {
        return carpan;
    }

    public void setCarpan(BigDecimal carpan) {
        this.carpan = carpan;
    }

    // SQL metin sabiti içindeki tek tırnakları kaçırır
    private static String sqlMetin(String deger){
        // For example, a'b becomes a''b. Null stays null, and the caller then writes it between
        // quotes, so a null text field is stored as the four-letter string 'null'.
        return deger == null ? null : deger.replace("'", "''");
    }

    /**
     * Satırların Sqlite Veri tabanına Kaydedilmesini sağlar
     */
    private void KaydetSatir(){
        // The 21 column names and the 21 values must stay in the same order, so any new column
        // needs an entry in both lists. A null BigDecimal is appended as the bare word null and is
        // stored as SQL NULL. BigDecimal text such as 12.50 is written exactly as toString gives
        // it.
        String sql = "INSERT INTO CIKIS_ICIN_TALEP_SEC(" +
                "BELGEID,DETAYID,LOKASYON,LOKASYONAD,HANGILOKASYONDAN,HANGILOKASYONDANAD,TARIH,STOKKOD,STOKID,STOKAD," +
                "BIRIM,STOK_STOK_BIRIM,MIKTAR,KAB,FIYAT,KDV_TOPTAN,OKUTULAN_MIKTAR,OKUTULAN_KAB,BARKOD,BIRIMID,CARPAN)" +
                " VALUES(" +
                this.getBelgeId() + "," +
                this.getDetayId() + "," +
                this.getLokasyon() + "," +
                "'" + sqlMetin(this.getLokasyonAd()) + "'," +
                this.getHangiLokasyondan() + "," +
                "'" + sqlMetin(this.getHangiLokasyondanAd()) + "'," +
                "'" + sqlMetin(this.getTarih()) + "'," +
                "'" + sqlMetin(this.getStokkod()) + "'," +
                this.getStokId() + "," +
                "'" + sqlMetin(this.getStokAd()) + "'," +
                "'" + sqlMetin(this.getBirim()) + "'," +
                this.getStokStokBirim() + "," +
                this.getMiktar() + "," +
                this.getKab() + "," +
                this.getFiyat() + "," +
                this.getKdvToptan() + "," +
                this.getOkutulanMiktar() + "," +
                this.getOkutulanKab() + "," +
                "'" + sqlMetin(this.getBarkod()) + "'," +
                this.getBirimId() + "," +
                this.getCarpan() + ")";

        // A fresh connection is used per row, so this does not depend on any connection held
        // elsewhere.
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        sqlite.execSQL(sql);
        sqlite.disconnect();
    }
}
