/*
 * Holds one row for the collection screens: a document line, a bulk item, or a customer. When yeni
 * is true, the constructor writes the row at once to one of three local tables, chosen by tip.
 * Getters and setters only change fields in memory, and nothing in the class updates a stored row
 * later. kaydet opens and closes its own connection for each insert.
 */
package talmeTix;

import android.content.Context;

import data.Sqlite;

import java.math.BigDecimal;

public class EldariaToplaTanimlar {
    Context context;
    private long fis;
    private long cari;
    private long cariAdres;
    private long satirId;
    private long stok;
    private String barkod;
    private BigDecimal miktarFis;
    private long stokBirim;
    private BigDecimal carpan;
    /**
     * When true, the constructor inserts the row. When false, the object only holds values.
     */
    private boolean yeni;
    private String kod;
    private String ad;
    private int sira;
    /**
     * Selects the target table in kaydet: 0 is ELDARIA_GONDERIM, 1 is ELDARIA_GONDERIM_TOPLU, and
     * 2 is ELDARIA_GONDERIM_CARI.
     */
    private int tip;
    /**
     * The inserts write a literal 0 for OKUTULAN, so the value passed in here is not stored.
     */
    private BigDecimal okutulan;
    private String cariAdi;
    private String cariKodu;

    public EldariaToplaTanimlar(Context context, long fis, long cari, long cariAdres, long satirId, long stok, String barkod,
                                 BigDecimal miktarFis,long stokBirim,BigDecimal carpan,String kod,String ad,int sira,boolean yeni,int tip,
                                 BigDecimal okutulan, String cariAdi, String cariKodu) {
        this.context = context;
        this.fis = fis;
        this.cari = cari;
        this.cariAdres = cariAdres;
        this.satirId = satirId;
        this.stok = stok;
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
        // kaydet runs last so that every field is set before it is read for the insert.
        kaydet();
    }

    public long getFis() {
        return fis;
    }

    public void setFis(long fis) {
        this.fis = fis;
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

    /**
     * Like every setter here, this changes only the in-memory value.
     */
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

    //region yardımcılar
    private void kaydet() {
        // With yeni false there is no database access at all.
        if(isYeni()) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // A tip other than 0, 1 or 2 opens and closes a connection without inserting anything.
            if(tip==0)
                sqlite.getDtb().execSQL("INSERT INTO ELDARIA_GONDERIM(FIS,CARI,CARI_ADRES,SATIR,STOK,BARKOD,MIKTAR_FIS,STOK_BIRIM,KOD,AD,OKUTULAN,CARI_AD,CARI_KODU,CARPAN) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,0,?,?,?)",
                        new Object[]{getFis(),getCari(),getCariAdres(),getSatirId(),getStok(),getBarkod(),sayi(getMiktarFis()),
                                getStokBirim(),getKod(),getAd(),getCariAdi(),getCariKodu(),sayi(getCarpan())});
            else if (tip==1)
                sqlite.getDtb().execSQL("INSERT INTO ELDARIA_GONDERIM_TOPLU(STOK,BARKOD,MIKTAR_FIS,KOD,AD,OKUTULAN,CARPAN) " +
                        "VALUES(?,?,?,?,?,0,?)",
                        new Object[]{getStok(),getBarkod(),sayi(getMiktarFis()),getKod(),getAd(),sayi(getCarpan())});
            else if (tip==2)//cari
                sqlite.getDtb().execSQL("INSERT INTO ELDARIA_GONDERIM_CARI(CARI,KOD,CARI_AD,GONDERILDI) " +
                        "VALUES(?,?,?,0)",
                        new Object[]{getCari(),getCariKodu(),getCariAdi()});
            sqlite.disconnect();
        }

    }

    /**
     * Converts a BigDecimal to a Double for binding. A null stays null and is stored as NULL. For
     * example, 12.50 becomes 12.5, and values with many digits can lose precision.
     */
    private static Double sayi(BigDecimal deger) {
        return deger == null ? null : deger.doubleValue();
    }



}
