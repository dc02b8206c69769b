/*
 * Builds one detail line of a slip, works out its money totals and writes it to SQLite as soon as
 * it is constructed. The constructor copies its arguments into fields, then satirHesap derives
 * tutar, the discounts, toplamOtv, the KDV base, toplamKdv, toplamTevlif, unit cost, fiyatFarki
 * and hesaplananFiyat. After that, kaydet inserts one row into LOKASYON_ELDARIA_DETAY_ONAYLANAN
 * unless that ID is already present. The calculation reads shared static state in Genel (dovizKur,
 * fisIskonto, faturaTuru), so that state must be set before an instance is built. Setters only
 * change fields: they neither rerun satirHesap nor update the stored row.
 */
package galroDex;

import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

import com.sytavex.araclasatis.MY_ENUMS;

import data.Sqlite;

import java.math.BigDecimal;

/**
 * One line of an approved shipment detail. Building it computes the line totals at once and
 * inserts the row into LOKASYON_ELDARIA_DETAY_ONAYLANAN, so creating an instance writes to the
 * database.
 */
public class GalroDexDetayOnanylananTanimlar {

    Context context;

    /**
     * id is used by kaydet only to test whether a row already exists; it is not one of the
     * inserted columns.
     */
    private long id, fis, fisDetay;
    private Long lokasyon, stok, stokCinsi, stokBirim;
    private String barkod;
    private Long dovizAd;
    private double carpan;
    private BigDecimal miktarFis, miktarBedelsiz, miktarGiris, miktarCikis;
    private BigDecimal anlasmaFiyat, fiyat, dahilFiyat, tutar, dahilTutar;
    private String iskonto;
    private BigDecimal iskontoHesap, otvOran, otvTutar, kdvToptan, tevkif, kur, puan;
    private BigDecimal fiyatFarki;
    private Integer seriNoZorunlu;
    private Long fkPersonel;
    private Integer satir;
    private BigDecimal yerelKarsiFiyat, belgeTarihindekiSonAlisFiyati, hkMiktarMis;
    private Integer faturalandirilmisIrsaliyeMi, uretildiMi;
    private String ad;

    /**
     * Derived figures. satirHesap only defaults unboundISKONTOTUTAR to zero when null and sets
     * unboundMALIYET and unboundKAR. satirHesap0 zeroes all of them except unboundSSATICIKODU.
     * kaydet writes none of them, so any other values come only from their setters.
     */
    private BigDecimal unboundISKONTOTUTAR;
    private BigDecimal unboundOTVTUTAR;
    private BigDecimal unboundKDVTUTAR;
    private BigDecimal unboundTEVKIFTUTAR;
    private BigDecimal unboundFISISKONTOTUTAR;
    private BigDecimal unboundKDVMATRAHTUTAR;
    private BigDecimal unboundMALIYET;
    private BigDecimal unboundKAR;
    private BigDecimal unboundSSATICIKODU;


    private String koliBarkod;
    /**
     * Filled by satirHesap and inserted by kaydet into the TOPLAM_* and HESAPLANAN_FIYAT columns.
     */
    private BigDecimal toplamSatisIskontosu;
    private BigDecimal toplamFisISkontosu;

    private BigDecimal toplamOtv;
    private BigDecimal toplamKdvMatrahi;
    private BigDecimal toplamKdv;
    private BigDecimal toplamTevlif;
    private BigDecimal hesaplananFiyat;
    private String kod;
    private double gonderilen;


    /**
     * No null is replaced here, unlike in the null-mapping setters. miktarFis, fiyat, dahilFiyat,
     * kur, otvOran, otvTutar and kdvToptan are all multiplied or dereferenced in satirHesap, so
     * they must be non-null. anlasmaFiyat must also be non-null when Genel.faturaTuru is one of
     * the four types checked there.
     */
    public GalroDexDetayOnanylananTanimlar(final Context context,
                                                long id,
                                                long fis,
                                                long fisDetay,
                                                Long lokasyon,
                                                Long stok,
                                                Long stokCinsi,
                                                Long stokBirim,
                                                String barkod,
                                                Long dovizAd,
                                                double carpan,
                                                BigDecimal miktarFis, BigDecimal miktarBedelsiz,
                                                BigDecimal miktarGiris, BigDecimal miktarCikis,
                                                BigDecimal anlasmaFiyat, BigDecimal fiyat,
                                                BigDecimal dahilFiyat, BigDecimal tutar,
                                                BigDecimal dahilTutar, String iskonto,
                                                BigDecimal iskontoHesap, BigDecimal otvOran,
                                                BigDecimal otvTutar, BigDecimal kdvToptan,
                                                BigDecimal tevkif, BigDecimal kur,
                                                BigDecimal puan, BigDecimal fiyatFarki,
                                                Integer seriNoZorunlu, Long fkPersonel,
                                                Integer satir,
                                                BigDecimal yerelKarsiFiyat,
                                                BigDecimal belgeTarihindekiSonAlisFiyati,
                                                BigDecimal hkMiktarMis,
                                                Integer faturalandirilmisIrsaliyeMi,
                                                Integer uretildiMi,
                                                String ad,
                                                String koliBarkod,
                                                String kod,
                                                double gonderilen) {
        this.context = context;


        this.id = id;
        this.fis = fis;
        this.fisDetay = fisDetay;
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
        // Order matters: satirHesap needs every field assigned first, and kaydet must follow it
        // because the insert includes the toplam fields and hesaplananFiyat that satirHesap sets.
        satirHesap();
        kaydet();

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Long getLokasyon() {
        return lokasyon;
    }

    public void setLokasyon(Long lokasyon) {
        this.lokasyon = lokasyon;
    }

    public Long getStok() {
        return stok;
    }

    public void setStok(Long stok) {
        this.stok = stok;
    }

    public Long getStokCinsi() {
        return stokCinsi;
    }

    public void setStokCinsi(Long stokCinsi) {
        this.stokCinsi = stokCinsi;
    }

    public Long getStokBirim() {
        return stokBirim;
    }

    public void setStokBirim(Long stokBirim) {
        this.stokBirim = stokBirim;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public Long getDovizAd() {
        return dovizAd;
    }

    public void setDovizAd(Long dovizAd) {
        this.dovizAd = dovizAd;
    }

    public double getCarpan() {
        return carpan;
    }

    public void setCarpan(double carpan) {
        this.carpan = carpan;
    }

    public BigDecimal getMiktarFis() {
        return miktarFis;
    }

    /**
     * Null becomes Genel.SIFIR. This setter does not rerun satirHesap, so tutar and the toplam
     * fields keep their old values until satirHesap is called again.
     */
    public void setMiktarFis(BigDecimal miktarFis) {
        if (miktarFis != null) {
            this.miktarFis = miktarFis;
        } else this.miktarFis = Genel.SIFIR;
    }

    /**
     * Null-mapping variant; setMiktarBedelsiz further down stores its argument as given, null
     * included.
     */
    public void setmiktarBedelsiz(BigDecimal miktarBedelsiz) {
        if (miktarBedelsiz != null) {
            this.miktarBedelsiz = miktarBedelsiz;
        } else {
            this.miktarBedelsiz = Genel.SIFIR;
        }
    }

    public BigDecimal getmiktarBedelsiz() {
        return miktarBedelsiz;
    }

    public BigDecimal getMiktarGiris() {
        return miktarGiris;
    }

    public void setMiktarGiris(BigDecimal miktarGiris) {
        this.miktarGiris = miktarGiris;
    }

    public BigDecimal getMiktarCikis() {
        return miktarCikis;
    }

    public void setMiktarCikis(BigDecimal miktarCikis) {
        this.miktarCikis = miktarCikis;
    }

    public BigDecimal getAnlasmaFiyat() {
        return anlasmaFiyat;
    }

    public void setAnlasmaFiyat(BigDecimal anlasmaFiyat) {
        this.anlasmaFiyat = anlasmaFiyat;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        if (fiyat != null) {
            this.fiyat = fiyat;
        } else {
            this.fiyat = Genel.SIFIR;
        }

    }

    public BigDecimal getDahilFiyat() {
        return dahilFiyat;
    }

    public void setDahilFiyat(BigDecimal dahilFiyat) {
        this.dahilFiyat = dahilFiyat;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        // The stored value is computed as miktarFis × fiyat × kur, e.g. 10 × 5 × 2 = 100. Unlike
        // satirHesap, kur is not divided by Genel.dovizKur here.
        this.tutar = miktarFis.multiply(fiyat).multiply(kur);
    }

    public BigDecimal getDahilTutar() {
        return dahilTutar;
    }

    public void setDahilTutar(BigDecimal dahilTutar) {
        // Same computation as setTutar but with getDahilFiyat(), again using kur without dividing
        // by Genel.dovizKur.
        this.dahilTutar = miktarFis.multiply(getDahilFiyat()).multiply(kur);
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public BigDecimal getIskontoHesap() {
        return iskontoHesap;
    }

    public void setIskontoHesap(BigDecimal iskontoHesap) {
        // The stored value is the combined rate that Genel.indirimYuzdesi returns for the line
        // discount text and Genel.fisIskonto joined with "+", the same expression satirHesap uses.
        this.iskontoHesap = Genel.indirimYuzdesi(getIskonto() + "+" + Genel.fisIskonto).deger;
    }

    public BigDecimal getOtvOran() {
        return otvOran;
    }

    public void setOtvOran(BigDecimal otvOran) {
        this.otvOran = otvOran;
    }

    public BigDecimal getOtvTutar() {
        return otvTutar;
    }

    public void setOtvTutar(BigDecimal otvTutar) {
        this.otvTutar = otvTutar;
    }

    public BigDecimal getKdvToptan() {
        return kdvToptan;
    }

    public void setKdvToptan(BigDecimal kdvToptan) {
        this.kdvToptan = kdvToptan;
    }

    public BigDecimal getKur() {
        return kur;
    }

    public void setKur(BigDecimal kur) {
        // kur's text is checked with Genel.isNumber; a value that fails falls back to Genel.BIR.
        // kur must be non-null because toString is called on it.
        if (Genel.isNumber(kur.toString())) {
            this.kur = kur;
        } else this.kur = Genel.BIR;
    }

    public BigDecimal getPuan() {
        return puan;
    }

    public void setPuan(BigDecimal puan) {
        this.puan = puan;
    }

    public BigDecimal getFiyatFarki() {
        return fiyatFarki;
    }

    public void setFiyatFarki(BigDecimal fiyatFarki) {
        // Null becomes Genel.SIFIR, matching the default satirHesap applies.
        if (fiyatFarki != null) {
            this.fiyatFarki = fiyatFarki;
        } else {
            this.fiyatFarki = Genel.SIFIR;
        }

    }

    public Integer getSeriNoZorunlu() {
        return seriNoZorunlu;
    }

    public void setSeriNoZorunlu(Integer seriNoZorunlu) {
        this.seriNoZorunlu = seriNoZorunlu;
    }

    public Long getFkPersonel() {
        return fkPersonel;
    }

    public void setFkPersonel(Long fkPersonel) {
        this.fkPersonel = fkPersonel;
    }

    public Integer getSatir() {
        return satir;
    }

    public void setSatir(Integer satir) {
        this.satir = satir;
    }

    public BigDecimal getYerelKarsiFiyat() {
        return yerelKarsiFiyat;
    }

    public void setYerelKarsiFiyat(BigDecimal yerelKarsiFiyat) {
        this.yerelKarsiFiyat = yerelKarsiFiyat;
    }

    public BigDecimal getBelgeTarihindekiSonAlisFiyati() {
        return belgeTarihindekiSonAlisFiyati;
    }

    public void setBelgeTarihindekiSonAlisFiyati(BigDecimal belgeTarihindekiSonAlisFiyati) {
        this.belgeTarihindekiSonAlisFiyati = belgeTarihindekiSonAlisFiyati;
    }

    public BigDecimal getHkMiktarMis() {
        return hkMiktarMis;
    }

    public void setHkMiktarMis(BigDecimal hkMiktarMis) {
        this.hkMiktarMis = hkMiktarMis;
    }

    public Integer getFaturalandirilmisIrsaliyeMi() {
        return faturalandirilmisIrsaliyeMi;
    }

    public void setFaturalandirilmisIrsaliyeMi(Integer faturalandirilmisIrsaliyeMi) {
        this.faturalandirilmisIrsaliyeMi = faturalandirilmisIrsaliyeMi;
    }

    public Integer getUretildiMi() {
        return uretildiMi;
    }

    public void setUretildiMi(Integer uretildiMi) {
        this.uretildiMi = uretildiMi;
    }

    public BigDecimal getUnboundISKONTOTUTAR() {
        return this.unboundISKONTOTUTAR;
    }

    public BigDecimal getUnboundOTVTUTAR() {
        return this.unboundOTVTUTAR;
    }

    public BigDecimal getUnboundKDVTUTAR() {
        return this.unboundKDVTUTAR;
    }

    public BigDecimal getUnboundTEVKIFTUTAR() {
        return this.unboundTEVKIFTUTAR;
    }

    public BigDecimal getUnboundFISISKONTOTUTAR() {
        return this.unboundFISISKONTOTUTAR;
    }

    public BigDecimal getUnboundKDVMATRAHTUTAR() {
        return this.unboundKDVMATRAHTUTAR;
    }

    public BigDecimal getUnboundMALIYET() {
        return this.unboundMALIYET;
    }

    public BigDecimal getUnboundSSATICIKODU() {
        return this.unboundSSATICIKODU;
    }

    public BigDecimal getUnboundKAR() {
        return this.unboundKAR;
    }

    public String getAd() {
        return this.ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public BigDecimal getTevkif() {
        return this.tevkif;
    }

    public String getKoliBarkod() {
        return this.koliBarkod;
    }

    public void setKoliBarkod(String koliBarkod) {
        this.koliBarkod = koliBarkod;
    }

    public BigDecimal getMiktarBedelsiz() {
        return miktarBedelsiz;
    }

    /**
     * Stores the argument as given, null included; setmiktarBedelsiz maps null to zero.
     */
    public void setMiktarBedelsiz(BigDecimal miktarBedelsiz) {
        this.miktarBedelsiz = miktarBedelsiz;
    }

    public BigDecimal getToplamSatisIskontosu() {
        return toplamSatisIskontosu;
    }

    public void setToplamSatisIskontosu(BigDecimal toplamSatisIskontosu) {
        this.toplamSatisIskontosu = toplamSatisIskontosu;
    }

    public BigDecimal getToplamFisISkontosu() {
        return toplamFisISkontosu;
    }

    public void setToplamFisISkontosu(BigDecimal toplamFisISkontosu) {
        this.toplamFisISkontosu = toplamFisISkontosu;
    }

    public BigDecimal getToplamOtv() {
        return toplamOtv;
    }

    public void setToplamOtv(BigDecimal toplamOtv) {
        this.toplamOtv = toplamOtv;
    }

    public BigDecimal getToplamKdvMatrahi() {
        return toplamKdvMatrahi;
    }

    public void setToplamKdvMatrahi(BigDecimal toplamKdvMatrahi) {
        this.toplamKdvMatrahi = toplamKdvMatrahi;
    }

    public BigDecimal getToplamKdv() {
        return toplamKdv;
    }

    public void setToplamKdv(BigDecimal toplamKdv) {
        this.toplamKdv = toplamKdv;
    }

    public BigDecimal getToplamTevlif() {
        return toplamTevlif;
    }

    public void setToplamTevlif(BigDecimal toplamTevlif) {
        this.toplamTevlif = toplamTevlif;
    }

    public BigDecimal getHesaplananFiyat() {
        return hesaplananFiyat;
    }

    public void setHesaplananFiyat(BigDecimal hesaplananFiyat) {
        this.hesaplananFiyat = hesaplananFiyat;
    }

    public void setTevkif(BigDecimal tevkif) {
        this.tevkif = tevkif;
    }

    public void setUnboundISKONTOTUTAR(BigDecimal unboundISKONTOTUTAR) {
        this.unboundISKONTOTUTAR = unboundISKONTOTUTAR;
    }

    public void setUnboundOTVTUTAR(BigDecimal unboundOTVTUTAR) {
        this.unboundOTVTUTAR = unboundOTVTUTAR;
    }

    public void setUnboundKDVTUTAR(BigDecimal unboundKDVTUTAR) {
        this.unboundKDVTUTAR = unboundKDVTUTAR;
    }

    public void setUnboundTEVKIFTUTAR(BigDecimal unboundTEVKIFTUTAR) {
        this.unboundTEVKIFTUTAR = unboundTEVKIFTUTAR;
    }

    public void setUnboundFISISKONTOTUTAR(BigDecimal unboundFISISKONTOTUTAR) {
        this.unboundFISISKONTOTUTAR = unboundFISISKONTOTUTAR;
    }

    public void setUnboundKDVMATRAHTUTAR(BigDecimal unboundKDVMATRAHTUTAR) {
        this.unboundKDVMATRAHTUTAR = unboundKDVMATRAHTUTAR;
    }

    public void setUnboundMALIYET(BigDecimal unboundMALIYET) {
        this.unboundMALIYET = unboundMALIYET;
    }

    public void setUnboundSSATICIKODU(BigDecimal unboundSSATICIKODU) {
        this.unboundSSATICIKODU = unboundSSATICIKODU;
    }

    public void setUnboundKAR(BigDecimal unboundKAR) {
        this.unboundKAR = unboundKAR;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public double getGonderilen() {
        return gonderilen;
    }

    public void setGonderilen(double gonderilen) {
        this.gonderilen = gonderilen;
    }


    /**
     * Rounding happens only at the divisions, to 8 decimal places with ROUND_HALF_UP.
     * Multiplications keep full precision, so result scales can grow. Returns true whenever it
     * completes.
     */
    public boolean satirHesap() {
        //satir tutar hesaplamasi, iskontolar ve diger durumlar bu fonksiyon ile yapiliyor.


        tutar = miktarFis.multiply(fiyat).multiply(kur.divide(Genel.dovizKur, 8, BigDecimal.ROUND_HALF_UP));
        // Both tutar, computed just before, and dahilTutar convert through kur / Genel.dovizKur,
        // so Genel.dovizKur must be non-zero. For example, miktarFis 10, fiyat 5, kur 2 and
        // Genel.dovizKur 2 give 10 × 5 × 1 = 50.
        dahilTutar = miktarFis.multiply(dahilFiyat).multiply(kur.divide(Genel.dovizKur, 8, BigDecimal.ROUND_HALF_UP));
        // Line discount as a percentage of tutar: if Genel.indirimYuzdesi(iskonto).deger is 10,
        // tutar 50 gives 50 / 100 × 10 = 5.
        toplamSatisIskontosu = tutar.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(Genel.indirimYuzdesi(iskonto).deger);
        // The slip discount applies to what remains after the line discount. With a slip rate of
        // 10, the example gives (50 − 5) / 100 × 10 = 4.5, not 5.
        toplamFisISkontosu = (tutar.subtract(toplamSatisIskontosu)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(Genel.indirimYuzdesi(Genel.fisIskonto).deger);
        // Combined rate of line and slip discount; it is used below only to reduce the base for
        // toplamOtv.
        iskontoHesap = Genel.indirimYuzdesi(iskonto + "+" + Genel.fisIskonto).deger;
        // toplamOtv is otvOran percent of tutar reduced by iskontoHesap, plus the fixed otvTutar.
        // With tutar 50, iskontoHesap 19 and otvOran 8: 0.5 × 81 = 40.5, / 100 = 0.405, × 8 =
        // 3.24, then otvTutar is added.
        toplamOtv = ((tutar.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP)).multiply((Genel.YUZ.subtract(iskontoHesap))).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(otvOran)).add(otvTutar);
        // Continuing with otvTutar 0, the KDV base is 50 + 3.24 − 5 − 4.5 = 43.74.
        toplamKdvMatrahi = (tutar.add(toplamOtv).subtract(toplamSatisIskontosu)).subtract(toplamFisISkontosu);
        // kdvToptan is a percentage: with 20, 43.74 / 100 × 20 = 8.748.
        toplamKdv = toplamKdvMatrahi.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(kdvToptan);
        toplamTevlif = Genel.SIFIR;
        // toplamTevlif stays zero unless tevkif is non-null and greater than zero. It is then that
        // percentage of toplamKdv, e.g. tevkif 50 gives 8.748 × 0.5 = 4.374.
        if (tevkif != null && tevkif.toString().trim().length() > 0) {
            if (tevkif != null) {
                if (tevkif.compareTo(Genel.SIFIR) == 1) {
                    toplamTevlif = toplamKdv.multiply(tevkif.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP));
                }
            }
        } else {
            toplamTevlif = Genel.SIFIR;
        }


        // These guards give the later cost, price-difference and hesaplananFiyat steps zero
        // instead of null.
        if (toplamSatisIskontosu == null) {
            toplamSatisIskontosu = Genel.SIFIR;
        }
        if (toplamFisISkontosu == null) {
            toplamFisISkontosu = Genel.SIFIR;
        }
        if (miktarFis == null) {
            miktarFis = Genel.SIFIR;
        }
        if (miktarBedelsiz == null) {
            miktarBedelsiz = Genel.SIFIR;
        }
        if (fiyatFarki == null) {
            fiyatFarki = Genel.SIFIR;
        }

        if (unboundISKONTOTUTAR == null) {
            unboundISKONTOTUTAR = Genel.SIFIR;
        }
        if (miktarFis == null) {
            miktarFis = Genel.SIFIR;
        }
        if (miktarBedelsiz == null) {
            miktarBedelsiz = Genel.SIFIR;
        }
        if (fiyatFarki == null) {
            fiyatFarki = Genel.SIFIR;
        }

        // Unit cost spreads the KDV base over paid plus free quantity and is computed only when
        // miktarFis is positive. For example, 43.74 over 10 + 2 gives 3.645.
        unboundMALIYET = Genel.SIFIR;
        if (miktarFis.compareTo(Genel.SIFIR) == 1) {
            unboundMALIYET = toplamKdvMatrahi.divide(miktarFis.add(miktarBedelsiz), 8, BigDecimal.ROUND_HALF_UP);
        }
        // unboundKAR is not computed further in this method.
        unboundKAR = Genel.SIFIR;

        // fiyatFarki is recomputed only for the four types listed, read from Genel.faturaTuru. For
        // any other type it keeps the constructor value, or zero if that was null.
        if (Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
                Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FISI.value() ||
                Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {

            // A positive anlasmaFiyat gives anlasmaFiyat × kur minus unit cost, e.g. 4 × 1 − 3.645
            // = 0.355; kur here is not divided by Genel.dovizKur. Zero or negative gives zero.
            if (anlasmaFiyat.compareTo(Genel.SIFIR) == 1) {
                fiyatFarki = anlasmaFiyat.multiply(kur).subtract(unboundMALIYET);
            } else fiyatFarki = Genel.SIFIR;

        }


        // This is set only when there is free quantity and miktarFis is positive, so the division
        // never sees zero. Example: fiyat 5, free 2, miktarFis 10 gives 5 * 0.8 + 2 = 6.
        if (miktarBedelsiz.compareTo(Genel.SIFIR) == 1 && miktarFis.compareTo(Genel.SIFIR) == 1) {
            hesaplananFiyat = fiyat.multiply((Genel.BIR.subtract(miktarBedelsiz.divide(miktarFis, 8, BigDecimal.ROUND_HALF_UP)))).add(miktarBedelsiz);
        } else {
            hesaplananFiyat = Genel.SIFIR;

        }

        return true;
    }

    /**
     * Resets the line to neutral values without computing totals or touching the database. It also
     * changes shared state: when Genel.dovizKur's text passes Genel.isNumber, Genel.dovizAd
     * becomes 1 and Genel.dovizKur becomes Genel.BIR. Every later calculation that reads Genel
     * then sees those values.
     */
    public void satirHesap0() {
        //satir degerlerini sabit degerlere ceker.


        if (Genel.isNumber(Genel.dovizKur.toString())) {
            Genel.dovizAd = 1L;
            Genel.dovizKur = Genel.BIR;
        }
        // kur is likewise set to Genel.BIR only when its text passes Genel.isNumber.
        if (Genel.isNumber(kur.toString())) {
            kur = Genel.BIR;
        }

        tutar = Genel.SIFIR;
        dahilTutar = Genel.SIFIR;

        unboundISKONTOTUTAR = Genel.SIFIR;
        unboundFISISKONTOTUTAR = Genel.SIFIR;

        // iskontoHesap is the one figure recomputed rather than zeroed, using the same combined
        // discount expression as satirHesap.
        iskontoHesap = Genel.indirimYuzdesi(iskonto + "+" + Genel.fisIskonto).deger;
        unboundOTVTUTAR = Genel.SIFIR;
        unboundKDVMATRAHTUTAR = Genel.SIFIR;
        unboundKDVTUTAR = Genel.SIFIR;
        unboundTEVKIFTUTAR = Genel.SIFIR;

        unboundISKONTOTUTAR = Genel.SIFIR;
        unboundFISISKONTOTUTAR = Genel.SIFIR;
        // Quantities are zeroed only when non-null, so a null stays null. fiyatFarki is set to
        // zero unconditionally at the end anyway.
        if (miktarFis != null) {
            miktarFis = Genel.SIFIR;
        }
        if (miktarBedelsiz != null) {
            miktarBedelsiz = Genel.SIFIR;
        }
        if (fiyatFarki != null) {
            fiyatFarki = Genel.SIFIR;
        }

        unboundMALIYET = Genel.SIFIR;

        unboundKAR = Genel.SIFIR;
        fiyatFarki = Genel.SIFIR;

    }

    // metindeki tek tirnaklari SQL icin ikiler; null "null" olarak kalir
    private static String sqlMetin(String metin) {
        return String.valueOf(metin).replace("'", "''");
    }

    /**
     * Each call opens its own Sqlite connection and disconnects at the end; the constructor is its
     * caller.
     */
    private void kaydet() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        String SQL;

        // id is inserted straight into the query text. If a row with that ID already exists in
        // LOKASYON_ELDARIA_DETAY_ONAYLANAN, nothing is inserted.
        Cursor cursor = sqlite.getDtb().rawQuery("select ID FROM LOKASYON_ELDARIA_DETAY_ONAYLANAN WHERE ID=" + id, null);
        boolean donus = cursor.getCount() > 0;
        cursor.close();

        if (!donus) {
            // Values are appended in exactly the order of the column list, so adding or moving a
            // column means editing both together. Null Long and Integer values concatenate as the
            // word null, which SQLite reads as NULL. Text columns go through sqlMetin inside
            // quotes.
            SQL = "insert into LOKASYON_ELDARIA_DETAY_ONAYLANAN(FIS,FIS_DETAY,LOKASYON,STOK,STOK_CINSI,STOK_BIRIM,BARKOD,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,MIKTAR_GIRIS,MIKTAR_CIKIS,TEVKIF,ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,ISKONTO,ISKONTO_HESAP,OTV_ORAN,OTV_TUTAR,KDV_TOPTAN,KUR,PUAN,FIYAT_FARKI,SERINO_ZORUNLU,FK_PERSONEL,SATIR,YEREL_KARSI_FIYAT,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,HK_MIKTAR_FIS,FATRALANDIRILMIS_IRSALIYEMI,URETILENMI,AD,SILINDI,KOLI_BARKODU,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_OTV,TOPLAM_KDV_MATRAHI,TOPLAM_KDV,TOPLAM_TEVKIF,HESAPLANAN_FIYAT,KOD) values(" +
                    getFis() + "," +
                    getFisDetay() + "," +
                    getLokasyon() + "," +
                    getStok() + "," +
                    getStokCinsi() + "," +
                    getStokBirim() + "," +
                    "'" + sqlMetin(getBarkod()) + "',";


            // TEVKIF sits between MIKTAR_CIKIS and ANLASMA_FIYAT in the column list, which is why
            // getTevkif comes here. BigDecimal and double values are written as their toString
            // text. OTV_ORAN is quoted, while the other numbers are not. SILINDI is always written
            // as 0.
            SQL += getDovizAd() + "," +
                    getCarpan() + "," +
                    getMiktarFis() + "," +
                    getmiktarBedelsiz() + "," +
                    getMiktarGiris() + "," +
                    getMiktarCikis() + "," +
                    getTevkif() + "," +
                    getAnlasmaFiyat() + "," +
                    getFiyat() + "," +
                    getDahilFiyat() + "," +
                    getTutar() + "," +
                    getDahilTutar() + "," +
                    "'" + sqlMetin(getIskonto()) + "'," +
                    getIskontoHesap() + "," +
                    "'" + getOtvOran() + "'," +
                    getOtvTutar() + "," +
                    getKdvToptan() + "," +
                    getKur() + "," +
                    getPuan() + "," +
                    getFiyatFarki() + "," +
                    getSeriNoZorunlu() + "," +
                    getFkPersonel() + "," +
                    getSatir() + "," +
                    getYerelKarsiFiyat() + "," +
                    getBelgeTarihindekiSonAlisFiyati() + "," +
                    getHkMiktarMis() + "," +
                    getFaturalandirilmisIrsaliyeMi() + "," +
                    getUretildiMi() + "," +
                    "'" + sqlMetin(getAd()) + "'," +
                    0 + "," +
                    "'" + sqlMetin(getKoliBarkod()) + "'," +
                    getToplamSatisIskontosu() + "," +
                    getToplamFisISkontosu() + "," +
                    getToplamOtv() + "," +
                    getToplamKdvMatrahi() + "," +
                    getToplamKdv() + "," +
                    getToplamTevlif() + "," +
                    getHesaplananFiyat() + "," +
                    "'" + sqlMetin(getKod()) + "'" + ")";

            sqlite.execSQL(SQL);

        }

        // Runs whether or not a row was inserted.
        sqlite.disconnect();
    }


}
