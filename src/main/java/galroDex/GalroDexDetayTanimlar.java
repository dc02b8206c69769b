/*
 * Holds one detail line of a document, derives its money totals and writes it to the
 * LOKASYON_ELDARIA_DETAY table. The constructor copies each argument into a field, then runs
 * satirHesap and then kaydet. satirHesap fills the line amount, discount, OTV, KDV base, KDV,
 * tevkif, unit cost and computed-price fields from those inputs and from shared values in Genel
 * (dovizKur, fisIskonto, faturaTuru). kaydet inserts the row unless one with the same ID is
 * already present, and it reads the fields satirHesap sets, so the two calls must keep this order.
 * Getters and setters expose the fields afterwards, and a few setters map null to Genel.SIFIR or
 * derive the stored value from other fields.
 */
package galroDex;

import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

import com.sytavex.araclasatis.MY_ENUMS;

import data.Sqlite;

import java.math.BigDecimal;

/**
 * One detail line of LOKASYON_ELDARIA_DETAY. Constructing it computes the line totals and inserts
 * the row unless its ID is already stored.
 */
public class GalroDexDetayTanimlar{
    private Context context;
    /**
     * Primary key of the row. kaydet looks it up before inserting, so a second object built with
     * the same id leaves the stored row unchanged.
     */
    private long id;
    private long fis;
    private Long lokasyon;
    private Long stok;
    private Long stokCinsi;
    private Long stokBirim;
    private String barkod;
    private Long dovizAd;
    private double carpan;
    private BigDecimal miktarFis;
    private BigDecimal miktarBedelsiz;
    private BigDecimal miktarGiris;
    private BigDecimal miktarCikis;
    private BigDecimal anlasmaFiyat;
    private BigDecimal fiyat;
    private BigDecimal dahilFiyat;
    private BigDecimal tutar;
    private BigDecimal dahilTutar;
    private String iskonto;
    private BigDecimal iskontoHesap;
    private BigDecimal otvOran;
    private BigDecimal otvTutar;
    private BigDecimal kdvToptan;
    private BigDecimal tevkif;
    /**
     * Exchange rate of the line. satirHesap divides it by Genel.dovizKur, so it must be non-null
     * and Genel.dovizKur must be non-zero, or the division throws.
     */
    private BigDecimal kur;
    private BigDecimal puan;
    private BigDecimal fiyatFarki;
    private Integer seriNoZorunlu;
    private Long fkPersonel;
    private Integer satir;
    private BigDecimal yerelKarsiFiyat;
    private BigDecimal belgeTarihindekiSonAlisFiyati;
    private BigDecimal hkMiktarMis;
    private Integer faturalandirilmisIrsaliyeMi;
    private Integer uretildiMi;
    private String ad;
    private String koliBarkod;
    /**
     * Every toplam field below is filled by satirHesap rather than by a constructor argument, and
     * kaydet writes each to the matching TOPLAM column.
     */
    private BigDecimal toplamSatisIskontosu;
    private BigDecimal toplamFisISkontosu;
    private BigDecimal toplamOtv;
    private BigDecimal toplamKdvMatrahi;
    private BigDecimal toplamKdv;
    private BigDecimal toplamTevkif;
    private BigDecimal hesaplananFiyat;
    private String kod;
    private double gonderilen;
    /////////unboundlar////////////
    private BigDecimal unboundISKONTOTUTAR;
    /**
     * The unbound values never appear in the insert built by kaydet. satirHesap sets
     * unboundMALIYET and unboundKAR and gives unboundISKONTOTUTAR a Genel.SIFIR default when it is
     * null.
     */
    private BigDecimal unboundOTVTUTAR;
    private BigDecimal unboundKDVTUTAR;
    private BigDecimal unboundTEVKIFTUTAR;
    private BigDecimal unboundFISISKONTOTUTAR;
    private BigDecimal unboundKDVMATRAHTUTAR;
    
    private BigDecimal unboundMALIYET;
    private BigDecimal unboundSSATICIKODU;
    private BigDecimal unboundKAR;
    
    /**
     * Arguments are stored with no null checks. satirHesap then needs miktarFis, fiyat,
     * dahilFiyat, kur, otvOran, otvTutar and kdvToptan to be non-null. It also needs anlasmaFiyat
     * to be non-null when Genel.faturaTuru is one of the four FIS_TURU values it tests.
     */
    public GalroDexDetayTanimlar(
    Context context,long id, long fis, Long lokasyon, Long stok, Long stokCinsi, Long stokBirim, String barkod, Long dovizAd,
    double carpan, BigDecimal miktarFis, BigDecimal miktarBedelsiz, BigDecimal miktarGiris, BigDecimal miktarCikis, BigDecimal anlasmaFiyat,
    BigDecimal fiyat, BigDecimal dahilFiyat, BigDecimal tutar, BigDecimal dahilTutar, 
    String iskonto, BigDecimal iskontoHesap, BigDecimal otvOran, BigDecimal otvTutar, BigDecimal kdvToptan, 
    BigDecimal tevkif, BigDecimal kur, BigDecimal puan, BigDecimal fiyatFarki, Integer seriNoZorunlu, 
    Long fkPersonel, Integer satir, BigDecimal yerelKarsiFiyat, BigDecimal belgeTarihindekiSonAlisFiyati, BigDecimal hkMiktarMis,
    Integer faturalandirilmisIrsaliyeMi, Integer uretildiMi, String ad, String koliBarkod, 
    String kod, double gonderilen){
        
        this.context = context;
        this.id = id;
        this.fis = fis;
        this.lokasyon = lokasyon;
        this.stok = stok;
        this.stokCinsi = stokCinsi;
        this.stokBirim = stokBirim;
        this.barkod = barkod;
        this.dovizAd = dovizAd;
        this.carpan = carpan;
        this.miktarFis = miktarFis;
        this.miktarBedelsiz = miktarBedelsiz;
        this.miktarGiris = miktarGiris;
        this.miktarCikis = miktarCikis;
        this.anlasmaFiyat = anlasmaFiyat;
        this.fiyat = fiyat;
        this.dahilFiyat = dahilFiyat;
        this.tutar = tutar;
        this.dahilTutar = dahilTutar;
        this.iskonto = iskonto;
        this.iskontoHesap = iskontoHesap;
        this.otvOran = otvOran;
        this.otvTutar = otvTutar;
        this.kdvToptan = kdvToptan;
        this.tevkif = tevkif;
        this.kur = kur;
        this.puan = puan;
        this.fiyatFarki = fiyatFarki;
        this.seriNoZorunlu = seriNoZorunlu;
        this.fkPersonel = fkPersonel;
        this.satir = satir;
        this.yerelKarsiFiyat = yerelKarsiFiyat;
        this.belgeTarihindekiSonAlisFiyati = belgeTarihindekiSonAlisFiyati;
        this.hkMiktarMis = hkMiktarMis;
        this.faturalandirilmisIrsaliyeMi = faturalandirilmisIrsaliyeMi;
        this.uretildiMi = uretildiMi;
        this.ad = ad;
        this.koliBarkod = koliBarkod;
        this.kod = kod;
        this.gonderilen = gonderilen;

        // Must run before kaydet, because the totals it computes are part of the inserted row.
        // Without it those fields would still be null and would be written as null.
        satirHesap();
        
        // Every construction touches the database, so building an instance is never free of side
        // effects.
        kaydet();
    }
    
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getFis() { return fis; }
    public void setFis(long fis) { this.fis = fis; }
    public Long getLokasyon() { return lokasyon; }
    public void setLokasyon(Long lokasyon) { this.lokasyon = lokasyon; }
    public Long getStok() { return stok; }
    public void setStok(Long stok) { this.stok = stok; }
    public Long getStokCinsi() { return stokCinsi; }
    public void setStokCinsi(Long stokCinsi) { this.stokCinsi = stokCinsi; }
    public Long getStokBirim() { return stokBirim; }
    public void setStokBirim(Long stokBirim) { this.stokBirim = stokBirim; }
    public String getBarkod() { return barkod; }
    public void setBarkod(String barkod) { this.barkod = barkod; }
    public Long getDovizAd() { return dovizAd; }
    public void setDovizAd(Long dovizAd) { this.dovizAd = dovizAd; }
    public double getCarpan() { return carpan; }
    public void setCarpan(double carpan) { this.carpan = carpan; }
    public BigDecimal getMiktarFis() { return miktarFis; }
    /**
     * A null argument becomes Genel.SIFIR, so the multiplications in satirHesap always have an
     * operand.
     */
    public void setMiktarFis(BigDecimal yeniMiktar) {
        if(yeniMiktar == null){
            miktarFis = Genel.SIFIR;
        }else{
            miktarFis = yeniMiktar;
        }
    }
    public BigDecimal getmiktarBedelsiz() {
        return miktarBedelsiz;
    }
    /**
     * A null argument becomes Genel.SIFIR here, while setMiktarBedelsiz further down stores null
     * as given. kaydet reads through this lowercase getter pair.
     */
    public void setmiktarBedelsiz(BigDecimal miktarBedelsiz) {
        if(miktarBedelsiz != null){
            this.miktarBedelsiz = miktarBedelsiz;
        }else{
            this.miktarBedelsiz = Genel.SIFIR;
        }
    }
    public BigDecimal getMiktarGiris() { return miktarGiris; }
    public void setMiktarGiris(BigDecimal miktarGiris) { this.miktarGiris = miktarGiris; }
    public BigDecimal getMiktarCikis() { return miktarCikis; }
    public void setMiktarCikis(BigDecimal miktarCikis) { this.miktarCikis = miktarCikis; }
    public BigDecimal getAnlasmaFiyat() { return anlasmaFiyat; }
    public void setAnlasmaFiyat(BigDecimal anlasmaFiyat) { this.anlasmaFiyat = anlasmaFiyat; }
    public BigDecimal getFiyat() { return fiyat; }
    /**
     * Same null rule as setMiktarFis: a null price is stored as Genel.SIFIR.
     */
    public void setFiyat(BigDecimal fiyat) {
        if(fiyat != null){
            this.fiyat = fiyat;
        }else{
            this.fiyat = Genel.SIFIR;
        }
    }
    public BigDecimal getDahilFiyat() { return dahilFiyat; }
    public void setDahilFiyat(BigDecimal dahilFiyat) { this.dahilFiyat = dahilFiyat; }
    public BigDecimal getTutar() { return tutar; }
    public void setTutar(BigDecimal yeniTutar) {
        tutar = miktarFis.multiply(fiyat).multiply(kur);
    }
    public BigDecimal getDahilTutar() { return dahilTutar; }
    public void setDahilTutar(BigDecimal yeniDahilTutar) {
        dahilTutar = miktarFis.multiply(getDahilFiyat()).multiply(kur);
    }
    public String getIskonto() { return iskonto; }
    public void setIskonto(String iskonto) { this.iskonto = iskonto; }
    public BigDecimal getIskontoHesap() { return iskontoHesap; }
    
    public void setIskontoHesap(BigDecimal yeniIskontoHesap) {   
        iskontoHesap = Genel.indirimYuzdesi(getIskonto() + "+" + Genel.fisIskonto).deger;
    }
    public BigDecimal getOtvOran() { return otvOran; }
    public void setOtvOran(BigDecimal otvOran) { this.otvOran = otvOran; }
    
    public BigDecimal getOtvTutar() { return otvTutar; }
    public void setOtvTutar(BigDecimal otvTutar) { this.otvTutar = otvTutar; }
    public BigDecimal getKdvToptan() { return kdvToptan; }
    public void setKdvToptan(BigDecimal kdvToptan) { this.kdvToptan = kdvToptan; }
    public BigDecimal getKur() { return kur; }
    /**
     * Keeps the argument only when Genel.isNumber accepts its text, otherwise stores Genel.BIR. A
     * null argument throws NullPointerException at toString before that test.
     */
    public void setKur(BigDecimal kur) { 
        if(Genel.isNumber(kur.toString())){
            this.kur = kur;
        }else{
            this.kur = Genel.BIR;
        }
     }
    public BigDecimal getPuan() { return puan; }
    public void setPuan(BigDecimal puan) { this.puan = puan; }
    public BigDecimal getFiyatFarki() { return fiyatFarki; }
    /**
     * A null difference is stored as Genel.SIFIR. satirHesap may overwrite it anyway, depending on
     * Genel.faturaTuru.
     */
    public void setFiyatFarki(BigDecimal fiyatFarki) { 
        if(fiyatFarki != null){
            this.fiyatFarki = fiyatFarki;
        }else{
            this.fiyatFarki = Genel.SIFIR;
        }
    }
    
    public Integer getSeriNoZorunlu() { return seriNoZorunlu; }
    public void setSeriNoZorunlu(Integer seriNoZorunlu) { this.seriNoZorunlu = seriNoZorunlu; }
    public Long getFkPersonel() { return fkPersonel; }
    public void setFkPersonel(Long fkPersonel) { this.fkPersonel = fkPersonel; }
    public Integer getSatir() { return satir; }
    public void setSatir(Integer satir) { this.satir = satir; }
    public BigDecimal getYerelKarsiFiyat() { return yerelKarsiFiyat; }
    public void setYerelKarsiFiyat(BigDecimal yerelKarsiFiyat) { this.yerelKarsiFiyat = yerelKarsiFiyat; }
    public BigDecimal getBelgeTarihindekiSonAlisFiyati() { return belgeTarihindekiSonAlisFiyati; }
    public void setBelgeTarihindekiSonAlisFiyati(BigDecimal belgeTarihindekiSonAlisFiyati) { this.belgeTarihindekiSonAlisFiyati = belgeTarihindekiSonAlisFiyati; }
    public BigDecimal getHkMiktarMis() { return hkMiktarMis; }
    public void setHkMiktarMis(BigDecimal hkMiktarMis) { this.hkMiktarMis = hkMiktarMis; }
    public Integer getFaturalandirilmisIrsaliyeMi() { return faturalandirilmisIrsaliyeMi; }
    public void setFaturalandirilmisIrsaliyeMi(Integer faturalandirilmisIrsaliyeMi) { this.faturalandirilmisIrsaliyeMi = faturalandirilmisIrsaliyeMi; }
    public Integer getUretildiMi() { return uretildiMi; }
    public void setUretildiMi(Integer uretildiMi) { this.uretildiMi = uretildiMi; }
    public BigDecimal getUnboundISKONTOTUTAR() { return unboundISKONTOTUTAR; }

    public BigDecimal getUnboundOTVTUTAR() {
        return unboundOTVTUTAR;
    }

    public BigDecimal getUnboundKDVTUTAR() {
        return unboundKDVTUTAR;
    }

    public BigDecimal getUnboundTEVKIFTUTAR() {
        return unboundTEVKIFTUTAR;
    }

    public BigDecimal getUnboundFISISKONTOTUTAR() {
        return unboundFISISKONTOTUTAR;
    }

    public BigDecimal getUnboundKDVMATRAHTUTAR() {
        return unboundKDVMATRAHTUTAR;
    }

    public BigDecimal getUnboundMALIYET() {
        return unboundMALIYET;
    }

    public BigDecimal getUnboundSSATICIKODU() {
        return unboundSSATICIKODU;
    }

    public BigDecimal getUnboundKAR() {
        return unboundKAR;
    }

    public String getAd() { return ad; }
    public void setAd(String ad) { this.ad = ad; }
    public BigDecimal getTevkif() { return tevkif; }

    public String getKoliBarkod() { return koliBarkod; }
    public void setKoliBarkod(String koliBarkod) { this.koliBarkod = koliBarkod; }
    public BigDecimal getMiktarBedelsiz() { return miktarBedelsiz; }

    public void setMiktarBedelsiz(BigDecimal miktarBedelsiz) { this.miktarBedelsiz = miktarBedelsiz; }

    public void setTevkif(BigDecimal tevkif) { this.tevkif = tevkif; }
    public BigDecimal getToplamSatisIskontosu() { return toplamSatisIskontosu; }

    public void setToplamSatisIskontosu(BigDecimal toplamSatisIskontosu) { this.toplamSatisIskontosu = toplamSatisIskontosu; }
    public BigDecimal getToplamFisISkontosu() { return toplamFisISkontosu; }

    public void setToplamFisISkontosu(BigDecimal toplamFisISkontosu) { this.toplamFisISkontosu = toplamFisISkontosu; }
    public BigDecimal getToplamOtv() { return toplamOtv; }

    public void setToplamOtv(BigDecimal toplamOtv) { this.toplamOtv = toplamOtv; }
    public BigDecimal getToplamKdvMatrahi() { return toplamKdvMatrahi; }

    public void setToplamKdvMatrahi(BigDecimal toplamKdvMatrahi) { this.toplamKdvMatrahi = toplamKdvMatrahi; }
    public BigDecimal getToplamKdv() { return toplamKdv; }

    public void setToplamKdv(BigDecimal toplamKdv) { this.toplamKdv = toplamKdv; }
    public BigDecimal getToplamTevkif() { return toplamTevkif; }

    public void setToplamTevkif(BigDecimal toplamTevkif) { this.toplamTevkif = toplamTevkif; }
    public BigDecimal getHesaplananFiyat() { return hesaplananFiyat; }

    public void setHesaplananFiyat(BigDecimal hesaplananFiyat) { this.hesaplananFiyat = hesaplananFiyat; }

    public void setUnboundISKONTOTUTAR(BigDecimal unboundISKONTOTUTAR) { this.unboundISKONTOTUTAR = unboundISKONTOTUTAR; }

    public void setUnboundOTVTUTAR(BigDecimal unboundOTVTUTAR) { this.unboundOTVTUTAR = unboundOTVTUTAR; }

    public void setUnboundKDVTUTAR(BigDecimal unboundKDVTUTAR) { this.unboundKDVTUTAR = unboundKDVTUTAR; }

    public void setUnboundTEVKIFTUTAR(BigDecimal unboundTEVKIFTUTAR) { this.unboundTEVKIFTUTAR = unboundTEVKIFTUTAR; }

    public void setUnboundFISISKONTOTUTAR(BigDecimal unboundFISISKONTOTUTAR) { this.unboundFISISKONTOTUTAR = unboundFISISKONTOTUTAR; }

    public void setUnboundKDVMATRAHTUTAR(BigDecimal unboundKDVMATRAHTUTAR) { this.unboundKDVMATRAHTUTAR = unboundKDVMATRAHTUTAR; }

    public void setUnboundMALIYET(BigDecimal unboundMALIYET) { this.unboundMALIYET = unboundMALIYET; }

    public void setUnboundSSATICIKODU(BigDecimal unboundSSATICIKODU) { this.unboundSSATICIKODU = unboundSSATICIKODU; }

    public void setUnboundKAR(BigDecimal unboundKAR) { this.unboundKAR = unboundKAR; }

    public String getKod() { return kod; }
    public void setKod(String kod) { this.kod = kod; }
    public double getGonderilen() { return gonderilen; }
    public void setGonderilen(double gonderilen) { this.gonderilen = gonderilen; }

    /**
     * Recomputes every derived field from the current field values and Genel's shared state, so
     * calling it again after setters replaces the earlier totals. It always returns true.
     */
    public boolean satirHesap(){   
        // Each amount is quantity times price, scaled by kur over Genel.dovizKur. For example,
        // miktarFis 3 and fiyat 20, with kur equal to Genel.dovizKur, give 60. divide(x, 8, 4)
        // keeps 8 decimals and rounds with mode 4, which is BigDecimal.ROUND_HALF_UP.
        tutar = miktarFis.multiply(fiyat).multiply(kur.divide(Genel.dovizKur, 8, 4));
        dahilTutar = miktarFis.multiply(dahilFiyat).multiply(kur.divide(Genel.dovizKur, 8, 4));
        
        // Line discount: tutar over Genel.YUZ, times the deger returned by Genel.indirimYuzdesi
        // for iskonto. The chained assignment puts the same value into iskontoTutari and
        // toplamSatisIskontosu.
        BigDecimal iskontoTutari = toplamSatisIskontosu = tutar.divide(Genel.YUZ, 8, 4).multiply(Genel.indirimYuzdesi(iskonto).deger);
        // The document discount is taken from tutar minus the line discount, not from tutar
        // itself, so the two discounts stack rather than add.
        toplamFisISkontosu = (tutar.subtract(iskontoTutari)).divide(Genel.YUZ, 8, 4).multiply(Genel.indirimYuzdesi(Genel.fisIskonto).deger);
        // Combined rate from both discount texts joined with a plus sign. It is used next to
        // shrink the OTV base.
        iskontoHesap = Genel.indirimYuzdesi(iskonto + "+" + Genel.fisIskonto).deger;
        
        // OTV is otvOran applied to tutar after the combined rate iskontoHesap is taken off, plus
        // the fixed otvTutar. otvToplam and toplamOtv receive the same value.
        BigDecimal otvToplam = toplamOtv = tutar.divide(Genel.YUZ, 8, 4).multiply(Genel.YUZ.subtract(iskontoHesap)).divide(Genel.YUZ, 8, 4).multiply(otvOran).add(otvTutar);
        
        // The KDV base is tutar plus OTV minus both discounts, for example 100 + 5 - 10 - 4.5 =
        // 90.5. The inner assignment stores it in toplamKdvMatrahi before it is divided by
        // Genel.YUZ and multiplied by kdvToptan to give toplamKdv.
        toplamKdv = (toplamKdvMatrahi = tutar.add(otvToplam).subtract(toplamSatisIskontosu).subtract(toplamFisISkontosu)).divide(Genel.YUZ, 8, 4).multiply(kdvToptan);
        
        // toplamTevkif stays Genel.SIFIR unless tevkif is non-null and greater than Genel.SIFIR.
        // BigDecimal.compareTo returns -1, 0 or 1, so a result of 1 means greater.
        toplamTevkif = Genel.SIFIR;
        if(tevkif != null && tevkif.toString().trim().length()>0){
            if(tevkif != null && tevkif.compareTo(Genel.SIFIR)==1){
                // Share of toplamKdv given by tevkif over Genel.YUZ.
                toplamTevkif = toplamKdv.multiply(tevkif.divide(Genel.YUZ, 8, 4));
            }
        }
        
        // The null defaults from here on guard the steps below and the values kaydet writes.
        // miktarFis is already used in the first lines, so it must arrive non-null for the method
        // to reach this point.
        if(toplamSatisIskontosu == null){
            toplamSatisIskontosu = Genel.SIFIR ;
        }
        
        if(toplamFisISkontosu == null){
            toplamFisISkontosu = Genel.SIFIR ;
        }
        
        if(miktarFis == null){
            miktarFis = Genel.SIFIR ;
        }
        
        if(miktarBedelsiz == null){
            miktarBedelsiz = Genel.SIFIR ;
        }
        
        if(fiyatFarki == null){
            fiyatFarki = Genel.SIFIR ;
        }
        
        if(unboundISKONTOTUTAR == null){
            unboundISKONTOTUTAR = Genel.SIFIR ;
        }
        
        // Cost per unit, counting paid and free units together. For example, toplamKdvMatrahi 90
        // with miktarFis 4 and miktarBedelsiz 1 gives 18. It stays Genel.SIFIR unless miktarFis is
        // greater than Genel.SIFIR, which also keeps the divisor from being zero.
        unboundMALIYET = Genel.SIFIR;
        if(miktarFis.compareTo(Genel.SIFIR)==1){
            unboundMALIYET = toplamKdvMatrahi.divide(miktarFis.add(miktarBedelsiz), 8, 4);
        }

        // unboundKAR is reset here and not computed further in this method.
        unboundKAR = Genel.SIFIR;
        // fiyatFarki is overwritten only for the four FIS_TURU values listed. For any other
        // Genel.faturaTuru it keeps the value from the constructor or setter, which was defaulted
        // to Genel.SIFIR above when null.
        if(Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || 
            Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || 
            Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FISI.value() || 
            Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FISI.value()){
                // The agreed price at kur minus the unit cost. For example, anlasmaFiyat 25, kur 2
                // and unboundMALIYET 40 give 10. A zero or negative anlasmaFiyat sets the
                // difference to Genel.SIFIR instead.
                if(anlasmaFiyat.compareTo(Genel.SIFIR)==1){
                    fiyatFarki = (anlasmaFiyat.multiply(kur)).subtract(unboundMALIYET);
                }else{
                    fiyatFarki = Genel.SIFIR;
                }
        }
        // Computed only when miktarBedelsiz and miktarFis are both positive, so the divisor is
        // never zero. For example, fiyat 10, miktarFis 4 and bedelsiz 1 give 10 * 0.75 + 1 = 8.5.
        if(miktarBedelsiz.compareTo(Genel.SIFIR)==1 && miktarFis.compareTo(Genel.SIFIR)==1){
            hesaplananFiyat=fiyat.multiply(Genel.BIR.subtract(miktarBedelsiz.divide(miktarFis, 8, 4))).add(miktarBedelsiz);
        }else{
            hesaplananFiyat=Genel.SIFIR;
        }
        return true;
    }

    // Escapes single quotes for use inside an SQL string literal; null stays as the text null
    private static String sqlMetin(String deger){
        return deger == null ? "null" : deger.replace("'", "''");
    }

    // Inserts the row only when no row with this ID exists yet
    private void kaydet(){
        // Opens a fresh Sqlite connection on each call and closes it at the end of the method.
        Sqlite db = new Sqlite();
        db.connect();
        // id is a primitive long, so concatenating it into the query yields only digits.
        Cursor c = db.getDtb().rawQuery("select ID FROM LOKASYON_ELDARIA_DETAY WHERE ID=" + id, null);
        // ekleme is true when a row with this ID already exists. The insert below runs only when
        // it is false.
        boolean ekleme = (c.getCount()>0);
        c.close();
        if(ekleme==false){
            // Column names and values must stay in the same order, 47 of each. Text fields are
            // wrapped in quotes and passed through sqlMetin. Null Long, Integer and BigDecimal
            // fields become the SQL keyword null through string concatenation. SILINDI and
            // GONDERILEN are always written as 0, whatever the gonderilen field holds.
            db.execSQL("insert into LOKASYON_ELDARIA_DETAY(ID,FIS,LOKASYON,STOK,STOK_CINSI,STOK_BIRIM,BARKOD,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,MIKTAR_GIRIS,"
            +"MIKTAR_CIKIS,TEVKIF,ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,ISKONTO,ISKONTO_HESAP,"
            +"OTV_ORAN,OTV_TUTAR,KDV_TOPTAN,KUR,PUAN,FIYAT_FARKI,SERINO_ZORUNLU,FK_PERSONEL,"
            +"SATIR,YEREL_KARSI_FIYAT,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,HK_MIKTAR_FIS,FATRALANDIRILMIS_IRSALIYEMI,URETILENMI,"
            +"AD,SILINDI,KOLI_BARKODU,"
            +"TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_OTV,TOPLAM_KDV_MATRAHI,TOPLAM_KDV,TOPLAM_TEVKIF,"
            +"HESAPLANAN_FIYAT,KOD,GONDERILEN) " + "values" +
            "(" + getId() + "," + getFis() + "," + getLokasyon() + "," + getStok() + "," + getStokCinsi() + "," + getStokBirim() + ",'" + sqlMetin(getBarkod()) + "'," + getDovizAd() + "," +
            getCarpan() + "," + getMiktarFis() + "," + getmiktarBedelsiz() + "," + getMiktarGiris() + "," + getMiktarCikis() + "," + getTevkif() + "," + getAnlasmaFiyat() + "," +
            getFiyat() + "," + getDahilFiyat() + "," + getTutar() + "," + getDahilTutar() + ",'" + sqlMetin(getIskonto()) + "'," + getIskontoHesap() + ",'" + getOtvOran() + "'," +
            getOtvTutar() + "," + getKdvToptan() + "," + getKur() + "," + getPuan() + "," + getFiyatFarki() + "," + getSeriNoZorunlu() + "," +
            getFkPersonel() + "," + getSatir() + "," + getYerelKarsiFiyat() + "," + getBelgeTarihindekiSonAlisFiyati() + "," + getHkMiktarMis() + "," + 
            getFaturalandirilmisIrsaliyeMi() + "," + getUretildiMi() + ",'"+ sqlMetin(getAd()) +"',0,'"+ sqlMetin(getKoliBarkod()) +"'," +
            getToplamSatisIskontosu() + "," + getToplamFisISkontosu() + "," + getToplamOtv() + "," +
            getToplamKdvMatrahi() + "," + getToplamKdv() + "," + getToplamTevkif() + "," + getHesaplananFiyat() + ",'" + sqlMetin(getKod()) + "',0)");
        }
        // Runs on both paths, after the insert when one is made.
        db.disconnect();
    }
}
