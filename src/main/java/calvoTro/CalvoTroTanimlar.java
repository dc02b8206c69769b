/*
 * A plain mutable holder with one getter and setter per field and no logic. CalvoTroIslemleri
 * builds these from query rows, reads the name and design group on a long press, and updates row,
 * column and length after a saved edit.
 */
package calvoTro;

/**
 * One FATURA_ALAN field of a print design: its name, alias, row, column, length, type and design
 * group. Rows loaded by CalvoTroIslemleri always get type 0.
 */
public class CalvoTroTanimlar {
    private int id;
    private String ad;
    private String alias;
    private int satir;
    private int sutun;
    private int uzunluk;
    private int tur;
    private int dizaynGrup;

    /**
     * After the two strings, all arguments are positional ints, so swapping satir, sutun or
     * uzunluk compiles without error. Their order is row, column, length, type, then group.
     */
    public CalvoTroTanimlar(int id, String ad, String alias, int satir, int sutun, int uzunluk, int tur,int dizaynGrup) {
        this.id = id;
        this.ad = ad;
        this.alias = alias;
        this.satir = satir;
        this.sutun = sutun;
        this.uzunluk = uzunluk;
        this.tur = tur;
        this.dizaynGrup= dizaynGrup;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getSatir() {
        return satir;
    }

    /**
     * These three setters change only this object. The matching table write happens separately in
     * CalvoTroIslemleri.onaylaClick, just before they are called.
     */
    public void setSatir(int satir) {
        this.satir = satir;
    }

    public int getSutun() {
        return sutun;
    }

    public void setSutun(int sutun) {
        this.sutun = sutun;
    }

    public int getUzunluk() {
        return uzunluk;
    }

    public void setUzunluk(int uzunluk) {
        this.uzunluk = uzunluk;
    }

    public int getTur() {
        return tur;
    }

    public void setTur(int tur) {
        this.tur = tur;
    }

    /**
     * The long-press handler switches on this value to choose the MOBIL_AYARLAR row that holds the
     * fixed text.
     */
    public int getDizaynGrup() {
        return dizaynGrup;
    }

    public void setDizaynGrup(int dizaynGrup) {
        this.dizaynGrup = dizaynGrup;
    }
}
