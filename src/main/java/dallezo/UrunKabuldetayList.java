/*
 * Holds one FIS_DETAY line and sets it up in the constructor: it stores the given values, computes
 * the line's totals, then inserts the row. satirHesap works out the amount, line and receipt
 * discounts, OTV, KDV base, KDV, withholding, unit cost, price difference and computed price. It
 * reads shared state from Genel (dovizKur, fisIskonto, faturaTuru), so results depend on what
 * other code has set there. kaydet must run after satirHesap, because the INSERT writes the totals
 * satirHesap fills. satirHesap0 zeroes the computed totals and can reset Genel's exchange rate and
 * currency.
 */
package dallezo;

import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

import com.sytavex.araclasatis.MY_ENUMS;

import data.Sqlite;

import java.math.BigDecimal;

public class UrunKabuldetayList {

    Context context;

    private Integer id;
    private Integer fis;
    private Long lokasyon;
    private Long stok;
    private Long stokCinsi;
    private Long stokBirim;
    private String barkod;
    private Long dovizAd;
    private Integer carpan;
    private BigDecimal miktarFis;
    private BigDecimal miktarBedelsiz;//Bedelsiz=bedava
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
    private String kod;
    /**
     * The unbound fields are not constructor arguments and are not written by kaydet; satirHesap
     * sets only unboundMALIYET and unboundKAR, and satirHesap0 zeroes most of the group.
     */
    private BigDecimal unboundISKONTOTUTAR;
    private BigDecimal unboundOTVTUTAR;
    private BigDecimal unboundKDVTUTAR;
    private BigDecimal unboundTEVKIFTUTAR;
    private BigDecimal unboundFISISKONTOTUTAR;
    private BigDecimal unboundKDVMATRAHTUTAR;
    private BigDecimal unboundMALIYET;
    private BigDecimal unboundSSATICIKODU;
    private BigDecimal unboundKAR;
    /**
     * These totals start as null and are filled only by satirHesap; kaydet then writes them to the
     * TOPLAM_* columns of FIS_DETAY.
     */
    private BigDecimal toplamSatisIskontosu;
    private BigDecimal toplamFisISkontosu;
    private BigDecimal toplamOtv;
    private BigDecimal toplamKdvMatrahi;
    private BigDecimal toplamKdv;
    private BigDecimal toplamTevlif;
    /**
     * Set by satirHesap: zero unless both miktarBedelsiz and miktarFis are positive.
     */
    private BigDecimal hesaplananFiyat;

    /**
     * An id of 0 marks a row not yet saved, and only then does kaydet insert it. id must be
     * non-null because kaydet unboxes it. miktarFis, fiyat, kur, dahilFiyat, otvOran, otvTutar,
     * kdvToptan and anlasmaFiyat must also be non-null, because satirHesap calls methods on them
     * before any null default applies.
     */
    public UrunKabuldetayList(Context context, Integer id, Integer fis,
                              Long lokasyon,
                              Long stok,
                              Long stokCinsi,
                              Long stokBirim,
                              String barkod,
                              Long dovizAd,
                              Integer carpan,
                              BigDecimal miktarFis,
                              BigDecimal miktarBedelsiz,//Bedelsiz=bedava
                              BigDecimal miktarGiris,
                              BigDecimal miktarCikis,
                              BigDecimal anlasmaFiyat,
                              BigDecimal fiyat,
                              BigDecimal dahilFiyat,
                              BigDecimal tutar,
                              BigDecimal dahilTutar,
                              String iskonto,
                              BigDecimal iskontoHesap,
                              BigDecimal otvOran,
                              BigDecimal otvTutar,
                              BigDecimal kdvToptan,
                              BigDecimal tevkif,
                              BigDecimal kur,
                              BigDecimal puan,
                              BigDecimal fiyatFarki,
                              Integer seriNoZorunlu,
                              Long fkPersonel,
                              Integer satir,
                              BigDecimal yerelKarsiFiyat,
                              BigDecimal belgeTarihindekiSonAlisFiyati,
                              BigDecimal hkMiktarMis,
                              Integer faturalandirilmisIrsaliyeMi,
                              Integer uretildiMi,
                              String ad,
                              String koliBarkod,
                              String kod
    ) {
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

        // satirHesap must come first so the INSERT in kaydet carries the computed tutar,
        // discounts, taxes and computed price rather than nulls.
        satirHesap();
        kaydet();

    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFis() {
        return fis;
    }

    public void setFis(Integer fis) {
        this.fis = fis;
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

    public Integer getCarpan() {
        return carpan;
    }

    public void setCarpan(Integer carpan) {
        this.carpan = carpan;
    }

    public BigDecimal getMiktarFis() {
        return miktarFis;
    }

    public void setMiktarFis(BigDecimal miktarFis) {
        // A null quantity is stored as Genel.SIFIR, so later multiplications and comparisons on
        // miktarFis have a value to work with.
        if (miktarFis != null) {
            this.miktarFis = miktarFis;
        } else {
            this.miktarFis = Genel.SIFIR;
        }
    }

    public void setmiktarBedelsiz(BigDecimal miktarBedelsiz) {
        if (!miktarBedelsiz.equals(null)) {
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
        if (!fiyat.equals(null)) {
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

    /**
     * The argument is not used; tutar is rebuilt as miktarFis × fiyat × kur, with kur applied
     * directly rather than divided by Genel.dovizKur as in satirHesap.
     */
    public void setTutar(BigDecimal deger) {
        tutar = miktarFis.multiply(fiyat).multiply(kur);
    }

    public BigDecimal getDahilTutar() {
        return dahilTutar;
    }

    /**
     * The argument is not used; dahilTutar becomes miktarFis × dahilFiyat × kur, read through
     * getDahilFiyat.
     */
    public void setDahilTutar(BigDecimal deger) {
        dahilTutar = miktarFis.multiply(getDahilFiyat()).multiply(kur);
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

    /**
     * The argument is not used; the rate is recomputed from this line's iskonto and the shared
     * Genel.fisIskonto joined with "+", the same expression satirHesap uses.
     */
    public void setIskontoHesap(BigDecimal deger) {
        iskontoHesap = Genel.indirimYuzdesi(getIskonto() + "+" + Genel.fisIskonto).deger;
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
        // The value is checked through its string form; if Genel.isNumber rejects it, kur falls
        // back to Genel.BIR. A null argument cannot reach the fallback, because toString is called
        // on it first.
        if (Genel.isNumber(kur.toString())) {
            this.kur = kur;
        } else {
            this.kur = Genel.BIR;
        }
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
        if (!fiyatFarki.equals(null)) {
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
        return unboundISKONTOTUTAR;
    }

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


    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public BigDecimal getTevkif() {
        return tevkif;
    }

    public String getKoliBarkod() {
        return koliBarkod;
    }

    public void setKoliBarkod(String koliBarkod) {
        this.koliBarkod = koliBarkod;
    }

    public BigDecimal getMiktarBedelsiz() {
        return miktarBedelsiz;
    }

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

    /**
     * Recomputes every derived total from the current fields and the shared Genel values,
     * overwriting earlier results. Genel.dovizKur must be non-zero, because BigDecimal.divide
     * throws ArithmeticException on a zero divisor.
     */
    public boolean satirHesap() {
        BigDecimal toplamOTVTutar;

        // kur is divided by Genel.dovizKur to 8 decimals, and rounding mode 4 is
        // BigDecimal.ROUND_HALF_UP. Example: miktarFis 10, fiyat 20, kur 30, dovizKur 30 gives 10
        // × 20 × 1 = 200.
        tutar = miktarFis.multiply(fiyat).multiply(kur.divide(Genel.dovizKur, 8, 4));
        // Same computation as tutar, using dahilFiyat instead of fiyat, with the same scale and
        // rounding.
        dahilTutar = miktarFis.multiply(dahilFiyat).multiply(kur.divide(Genel.dovizKur, 8, BigDecimal.ROUND_HALF_UP));

        // The line discount is tutar / YUZ × the rate that Genel.indirimYuzdesi derives from
        // iskonto. Example, if YUZ is 100: tutar 200 at rate 10 gives 2 × 10 = 20.
        toplamSatisIskontosu = tutar.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(Genel.indirimYuzdesi(iskonto).deger);
        // The receipt discount is applied to what remains after the line discount, not to the full
        // tutar. Continuing the example, with a receipt rate of 5: (200 − 20) / 100 × 5 = 9.
        toplamFisISkontosu = tutar.subtract(toplamSatisIskontosu).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(Genel.indirimYuzdesi(Genel.fisIskonto).deger);

        // Joining the two discount strings with "+" lets Genel.indirimYuzdesi produce one combined
        // rate, which the OTV step below uses.
        iskontoHesap = Genel.indirimYuzdesi(iskonto + "+" + Genel.fisIskonto).deger;

        // OTV is charged on the discounted amount: tutar / YUZ × (YUZ − iskontoHesap) / YUZ ×
        // otvOran. Example, if YUZ is 100: tutar 200, combined discount 14.5 and otvOran 10 gives
        // 2 × 85.5 / 100 × 10 = 17.1.
        toplamOTVTutar = tutar.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP);
        toplamOTVTutar = toplamOTVTutar.multiply(Genel.YUZ.subtract(iskontoHesap));
        toplamOTVTutar = toplamOTVTutar.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(otvOran);
        // The fixed otvTutar is added to the rate-based OTV, so a line can carry both kinds of
        // OTV.
        toplamOtv = toplamOTVTutar.add(otvTutar);

        // KDV base = tutar + OTV − line discount − receipt discount. Example: 200 + 17.1 − 20 − 9
        // = 188.1.
        toplamKdvMatrahi = tutar.add(toplamOtv).subtract(toplamSatisIskontosu).subtract(toplamFisISkontosu);

        // KDV is the base / YUZ × kdvToptan. Example, if YUZ is 100: 188.1 at kdvToptan 20 gives
        // 37.62.
        toplamKdv = toplamKdvMatrahi.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(kdvToptan);

        // Withholding defaults to zero and is set only when tevkif is greater than zero. compareTo
        // returning 1 means "greater" for BigDecimal.
        toplamTevlif = Genel.SIFIR;
        if (tevkif != null && tevkif.toString().trim().length() > 0) {
            if (tevkif != null && tevkif.compareTo(Genel.SIFIR) == 1) {
                // Withholding is a share of the KDV: toplamKdv × tevkif / YUZ. Example, if YUZ is
                // 100: 37.62 at tevkif 50 gives 18.81.
                toplamTevlif = toplamKdv.multiply(tevkif.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP));
            }
        } else {
            toplamTevlif = Genel.SIFIR;
        }

        if (toplamSatisIskontosu == null) {
            toplamSatisIskontosu = Genel.SIFIR;
        }
        if (toplamFisISkontosu == null) {
            toplamFisISkontosu = Genel.SIFIR;
        }

        if (miktarFis == null) {
            miktarFis = Genel.SIFIR;
        }
        // miktarBedelsiz and fiyatFarki get zero defaults here, before the unit-cost and
        // computed-price steps below read miktarBedelsiz.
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


        // Unit cost spreads the KDV base over paid plus free units, and is only computed when
        // miktarFis is positive. Example: base 180, miktarFis 10, miktarBedelsiz 2 gives 180 / 12
        // = 15.
        unboundMALIYET = Genel.SIFIR;
        if (miktarFis.compareTo(Genel.SIFIR) == 1) {
            unboundMALIYET = toplamKdvMatrahi.divide(miktarFis.add(miktarBedelsiz), 8, BigDecimal.ROUND_HALF_UP);
        }

        // satirHesap always leaves unboundKAR at zero.
        unboundKAR = Genel.SIFIR;

        //fiyat farkı
        if (Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
            // Only for the four fis types checked against the shared Genel.faturaTuru. If an
            // agreed price exists, the difference is anlasmaFiyat × kur − unit cost. Example:
            // anlasmaFiyat 10, kur 1, unit cost 8 gives 2. For any other fis type, fiyatFarki
            // keeps its current value.
            if (anlasmaFiyat.compareTo(Genel.SIFIR) == 1) {
                fiyatFarki = anlasmaFiyat.multiply(kur).subtract(unboundMALIYET);

            } else {
                // No positive agreed price means there is no price difference for these fis types.
                fiyatFarki = Genel.SIFIR;
            }
        }

        //hesaplanan fiyat
        if (miktarBedelsiz.compareTo(Genel.SIFIR) == 1 && miktarFis.compareTo(Genel.SIFIR) == 1) {
            // Example: fiyat 20, miktarFis 10, miktarBedelsiz 2 gives 20 * (1 - 0.2) + 2 = 18. It
            // is computed only when miktarFis is also positive, so the divisor is never zero.
            hesaplananFiyat = fiyat.multiply(Genel.BIR.subtract((miktarBedelsiz.divide(miktarFis, 8, BigDecimal.ROUND_HALF_UP)))).add(miktarBedelsiz);
        } else {
            // Without free units, or with a zero or negative paid quantity, the computed price is
            // zero rather than fiyat.
            hesaplananFiyat = Genel.SIFIR;
        }
        // The result is always true, so callers cannot use it to detect a failed calculation.
        return true;
    }

    /**
     * Zeroes the derived totals instead of computing them. It writes to shared Genel state when
     * the exchange rate is not a valid number, and that change affects every later satirHesap on
     * any line.
     */
    public void satirHesap0() {

        if (!Genel.isNumber(Genel.dovizKur.toString())) {// nan geldiğinde NaN olarak geliyor
            // Resetting the currency to 1 and the rate to Genel.BIR together keeps the shared
            // currency and rate pair consistent, and gives the division by dovizKur in satirHesap
            // a usable divisor.
            Genel.dovizAd = 1L;
            Genel.dovizKur = Genel.BIR;
        }

        // A non-numeric kur is replaced with Genel.BIR, the same fallback setKur uses.
        if (!Genel.isNumber(kur.toString())) {
            kur = Genel.BIR;
        }

        // tutar, dahilTutar and the unbound amounts are cleared to zero so nothing from an earlier
        // satirHesap run survives.
        tutar = Genel.SIFIR;
        dahilTutar = Genel.SIFIR;
        unboundISKONTOTUTAR = Genel.SIFIR;
        unboundFISISKONTOTUTAR = Genel.SIFIR;
        // Unlike the amounts, the combined discount rate is still recomputed from iskonto and
        // Genel.fisIskonto.
        iskontoHesap = Genel.indirimYuzdesi(iskonto + "+" + Genel.fisIskonto).deger;
        unboundOTVTUTAR = Genel.SIFIR;
        unboundKDVMATRAHTUTAR = Genel.SIFIR;
        unboundKDVTUTAR = Genel.SIFIR;
        unboundTEVKIFTUTAR = Genel.SIFIR;
        unboundISKONTOTUTAR = Genel.SIFIR;
        unboundFISISKONTOTUTAR = Genel.SIFIR;


        if (miktarFis != null) {
            miktarFis = Genel.SIFIR;
        }
        if (miktarBedelsiz != null) {
            miktarBedelsiz = Genel.SIFIR;
        }
        if (fiyatFarki != null) {
            fiyatFarki = Genel.SIFIR;
        }

        // Cost, profit and price difference all end this method at zero. fiyatFarki is then set to
        // zero once more at the end.
        unboundMALIYET = Genel.SIFIR;
        unboundKAR = Genel.SIFIR;

        //fiyat farkı
        fiyatFarki = Genel.SIFIR;

    }

    // metin değerlerdeki tek tırnakları SQL için kaçırır
    private static String sqlMetin(String deger) {
        // Doubles each single quote so the text can sit inside a quoted SQL literal; for example,
        // it's becomes it''s. String.valueOf turns a null into the text "null", which is then
        // stored as that word.
        return String.valueOf(deger).replace("'", "''");
    }

    /**
     * Runs the insert only for a row whose id is 0, then stores the new id. Any other id leaves
     * the database untouched, so calling kaydet again after a save does nothing.
     */
    private void kaydet() {
        // yeni satır ise kaydedip oluşan ID'yi al
        if (getId() == 0) {
            // The values must stay in the same order as the column list; for example, TEVKIF sits
            // between MIKTAR_CIKIS and ANLASMA_FIYAT in both. Numbers are joined through toString,
            // so a null number becomes a bare null that SQL reads as NULL. Text goes through
            // sqlMetin, while otvOran is quoted as it stands. SILINDI is always written as 0.
            String sorgu = "insert into FIS_DETAY(FIS," +
                    "LOKASYON,STOK,STOK_CINSI,STOK_BIRIM,BARKOD,DOVIZ_AD,CARPAN," +
                    "MIKTAR_FIS,MIKTAR_BEDELSIZ,MIKTAR_GIRIS,MIKTAR_CIKIS,TEVKIF," +
                    "ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,TUTAR,DAHIL_TUTAR," +
                    "ISKONTO,ISKONTO_HESAP,OTV_ORAN,OTV_TUTAR," +
                    "KDV_TOPTAN,KUR,PUAN,FIYAT_FARKI," +
                    "SERINO_ZORUNLU,FK_PERSONEL,SATIR,YEREL_KARSI_FIYAT," +
                    "BELGE_TARIHINDEKI_SON_ALIS_FIYATI,HK_MIKTAR_FIS,FATRALANDIRILMIS_IRSALIYEMI,URETILENMI," +
                    "AD,SILINDI,KOLI_BARKODU,TOPLAM_SATIR_ISKONTOSU," +
                    "TOPLAM_FIS_ISKONTOSU,TOPLAM_OTV,TOPLAM_KDV_MATRAHI,TOPLAM_KDV,TOPLAM_TEVKIF," +
                    "HESAPLANAN_FIYAT,KOD" +
                    ") values(" +
                    getFis() + "," +
                    getLokasyon() + "," +
                    getStok() + "," +
                    getStokCinsi() + "," +
                    getStokBirim() + "," +
                    "'" + sqlMetin(getBarkod()) + "'," +
                    getDovizAd() + "," +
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
                    "0" + "," +
                    "'" + sqlMetin(getKoliBarkod()) + "'," +
                    getToplamSatisIskontosu() + "," +

                    getToplamFisISkontosu() + "," +
                    getToplamOtv() + "," +
                    getToplamKdvMatrahi() + "," +
                    getToplamKdv() + "," +
                    getToplamTevlif() + "," +

                    getHesaplananFiyat() + "," +
                    "'" + sqlMetin(getKod()) + "'" +
                    ")";

            // Each insert opens its own Sqlite connection, runs the statement and the id lookup on
            // it, and disconnects when done.
            Sqlite sql = new Sqlite();
            sql.connect();
            sql.execSQL(sorgu);
            // The row's id is taken as the largest ID in FIS_DETAY right after the insert. From
            // then on getId is no longer 0, so kaydet will not insert this line again.
            Cursor crsr = sql.getDtb().rawQuery("select max(ID) FROM FIS_DETAY", null);
            crsr.moveToFirst();
            setId(crsr.getInt(0));
            crsr.close();
            sql.disconnect();
        }
    }

}
