/*
 * Models one detail line of a location document and stores it in SQLite. The constructor copies
 * its arguments, has satirHesap derive the line amounts, and only then has kaydet write the row,
 * so the stored totals are the ones just computed. Those amounts are the rate-adjusted totals, the
 * line discount and then Genel.fisIskonto applied to the rest, OTV, the KDV base, KDV and
 * withholding, unit cost, price difference and a computed price. satirHesap also reads static
 * state in Genel (dovizKur, fisIskonto, faturaTuru), so the same arguments can give different
 * totals when that state changes.
 */
package alraNia;

import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

import com.sytavex.araclasatis.MY_ENUMS;

import data.Sqlite;

import java.math.BigDecimal;

/**
 * One detail line of a location shipment document. Building an instance computes its line totals
 * and inserts the row into LOKASYON_ELDARIA_DETAY when no row with the same ID exists yet, so
 * constructing it always touches the database.
 */
public class AlraNiaDetayTanimlar {

    Context context;
    private long id;
    private long fis;
    /**
     * The boxed Long, Integer and BigDecimal fields may hold null; kaydet joins values into the
     * SQL text with string concatenation, so an unquoted null value appears there as the word
     * null.
     */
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
    /**
     * tutar and dahilTutar are constructor arguments, but satirHesap overwrites both before kaydet
     * runs, so the values passed in never reach the database.
     */
    private BigDecimal tutar;
    private BigDecimal dahilTutar;
    private String iskonto;
    /**
     * Overwritten by satirHesap from iskonto and Genel.fisIskonto, so the constructor argument is
     * replaced before the row is written.
     */
    private BigDecimal iskontoHesap;
    private BigDecimal otvOran;
    private BigDecimal otvTutar;
    private BigDecimal kdvToptan;
    /**
     * Withholding rate; it changes toplamTevlif only when it is greater than Genel.SIFIR.
     */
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
    /**
     * The unbound fields are not constructor arguments. satirHesap sets unboundMALIYET and
     * unboundKAR, and sets unboundISKONTOTUTAR only if it is null; the others stay null until a
     * setter or satirHesap0 assigns them. None of them is written by kaydet.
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
    private String ad;
    private String koliBarkod;
    /**
     * The toplam fields and hesaplananFiyat are outputs of satirHesap and are written by kaydet;
     * they have no constructor argument.
     */
    private BigDecimal toplamSatisIskontosu;
    private BigDecimal toplamFisISkontosu;
    private BigDecimal toplamOtv;
    private BigDecimal toplamKdvMatrahi;
    private BigDecimal toplamKdv;
    private BigDecimal toplamTevlif;
    private BigDecimal hesaplananFiyat;
    private String kod;
    /**
     * Stored as a primitive double, so it can never be null and is written as Java's double text.
     */
    private double gonderilen;
    private String raflar;

    /**
     * Every argument is stored before any calculation, because satirHesap reads many of them at
     * once. miktarFis, fiyat, dahilFiyat, kur, otvOran, otvTutar and kdvToptan must be non-null,
     * since satirHesap calls methods on them before any null check.
     */
    public AlraNiaDetayTanimlar(Context context, long id, long fis, Long lokasyon, Long stok, Long stokCinsi,
                                      Long stokBirim, String barkod, Long dovizAd, double carpan,
                                      BigDecimal miktarFis, BigDecimal miktarBedelsiz, BigDecimal miktarGiris, BigDecimal miktarCikis,
                                      BigDecimal anlasmaFiyat, BigDecimal fiyat, BigDecimal dahilFiyat, BigDecimal tutar, BigDecimal dahilTutar,
                                      String iskonto, BigDecimal iskontoHesap, BigDecimal otvOran, BigDecimal otvTutar, BigDecimal kdvToptan,
                                      BigDecimal tevkif, BigDecimal kur, BigDecimal puan, BigDecimal fiyatFarki, Integer seriNoZorunlu,
                                      Long fkPersonel, Integer satir, BigDecimal yerelKarsiFiyat,
                                      BigDecimal belgeTarihindekiSonAlisFiyati, BigDecimal hkMiktarMis,
                                      Integer faturalandirilmisIrsaliyeMi, Integer uretildiMi, String ad, String koliBarkod
            , String kod, double gonderilen, String raflar) {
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
        this.raflar = raflar;

        // Must run before kaydet: the insert reads the toplam fields and hesaplananFiyat, which
        // are still null until this call fills them.
        satirHesap();

        // Runs once per instance; no other shown method calls the private kaydet.
        kaydet();
    }

    /**
     * ********************** GET - SET *************************
     */

    public long getId() {
        return id;
    }

    /**
     * Setters only assign the field. They neither rerun satirHesap nor rewrite the stored row, so
     * totals and the database keep the earlier values until satirHesap is called again. Changing
     * the ID also does not move the row kaydet inserted.
     */
    public void setId(long id) {
        this.id = id;
    }


    public long getFis() {
        return fis;
    }

    public void setFis(long fis) {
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


    public double getCarpan() {
        return carpan;
    }

    public void setCarpan(double carpan) {
        this.carpan = carpan;
    }


    public BigDecimal getMiktarFis() {
        return miktarFis;
    }

    public void setMiktarFis(BigDecimal miktarFis) {
        // A new quantity changes tutar, the tax totals and unboundMALIYET only after satirHesap is
        // called again.
        this.miktarFis = miktarFis;
    }


    public BigDecimal getMiktarBedelsiz() {
        return miktarBedelsiz;
    }

    public void setMiktarBedelsiz(BigDecimal miktarBedelsiz) {
        this.miktarBedelsiz = miktarBedelsiz;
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
        // A price change affects tutar and hesaplananFiyat only after satirHesap is called again.
        this.fiyat = fiyat;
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
        this.tutar = tutar;
    }


    public BigDecimal getDahilTutar() {
        return dahilTutar;
    }

    public void setDahilTutar(BigDecimal dahilTutar) {
        this.dahilTutar = dahilTutar;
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
        this.iskontoHesap = iskontoHesap;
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


    public BigDecimal getTevkif() {
        return tevkif;
    }

    public void setTevkif(BigDecimal tevkif) {
        this.tevkif = tevkif;
    }


    public BigDecimal getKur() {
        return kur;
    }

    public void setKur(BigDecimal kur) {
        // kur is divided by Genel.dovizKur in satirHesap, so its effect depends on that shared
        // rate as well.
        this.kur = kur;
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
        this.fiyatFarki = fiyatFarki;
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

    public void setUnboundISKONTOTUTAR(BigDecimal unboundISKONTOTUTAR) {
        this.unboundISKONTOTUTAR = unboundISKONTOTUTAR;
    }


    public BigDecimal getUnboundOTVTUTAR() {
        return unboundOTVTUTAR;
    }

    public void setUnboundOTVTUTAR(BigDecimal unboundOTVTUTAR) {
        this.unboundOTVTUTAR = unboundOTVTUTAR;
    }


    public BigDecimal getUnboundKDVTUTAR() {
        return unboundKDVTUTAR;
    }

    public void setUnboundKDVTUTAR(BigDecimal unboundKDVTUTAR) {
        this.unboundKDVTUTAR = unboundKDVTUTAR;
    }


    public BigDecimal getUnboundTEVKIFTUTAR() {
        return unboundTEVKIFTUTAR;
    }

    public void setUnboundTEVKIFTUTAR(BigDecimal unboundTEVKIFTUTAR) {
        this.unboundTEVKIFTUTAR = unboundTEVKIFTUTAR;
    }


    public BigDecimal getUnboundFISISKONTOTUTAR() {
        return unboundFISISKONTOTUTAR;
    }

    public void setUnboundFISISKONTOTUTAR(BigDecimal unboundFISISKONTOTUTAR) {
        this.unboundFISISKONTOTUTAR = unboundFISISKONTOTUTAR;
    }


    public BigDecimal getUnboundKDVMATRAHTUTAR() {
        return unboundKDVMATRAHTUTAR;
    }

    public void setUnboundKDVMATRAHTUTAR(BigDecimal unboundKDVMATRAHTUTAR) {
        this.unboundKDVMATRAHTUTAR = unboundKDVMATRAHTUTAR;
    }


    public BigDecimal getUnboundMALIYET() {
        return unboundMALIYET;
    }

    public void setUnboundMALIYET(BigDecimal unboundMALIYET) {
        this.unboundMALIYET = unboundMALIYET;
    }


    public BigDecimal getUnboundSSATICIKODU() {
        return unboundSSATICIKODU;
    }

    public void setUnboundSSATICIKODU(BigDecimal unboundSSATICIKODU) {
        this.unboundSSATICIKODU = unboundSSATICIKODU;
    }


    public BigDecimal getUnboundKAR() {
        return unboundKAR;
    }

    public void setUnboundKAR(BigDecimal unboundKAR) {
        this.unboundKAR = unboundKAR;
    }


    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }


    public String getKoliBarkod() {
        return koliBarkod;
    }

    public void setKoliBarkod(String koliBarkod) {
        this.koliBarkod = koliBarkod;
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


    public String getRaflar() {
        return raflar;
    }

    public void setRaflar(String raflar) {
        this.raflar = raflar;
    }


    /**
     * Derives the line amounts from the stored fields and the static Genel values, in an order
     * where each step uses the one before it: totals, line discount, the discount from
     * Genel.fisIskonto, OTV, KDV base, KDV, withholding, cost, price difference and computed
     * price. The only return statement returns true. Genel.dovizKur must be non-zero, or the
     * division throws ArithmeticException.
     */
    public boolean satirHesap() {
        /***************************************************************/
        /** TutarEtkileyen **/
        /****************************************************************/
        tutar = miktarFis.multiply(fiyat).multiply(kur.divide(Genel.dovizKur, 8, BigDecimal.ROUND_HALF_UP));
        // kur is set against the shared rate at 8 decimals before scaling. With kur 15 and
        // Genel.dovizKur 30 the factor is 0.50000000, so miktarFis 4 and fiyat 10 give 20. When
        // the two rates are equal, the factor is exactly 1.
        dahilTutar = miktarFis.multiply(dahilFiyat).multiply(kur.divide(Genel.dovizKur, 8, BigDecimal.ROUND_HALF_UP));

        // The line discount is tutar divided by Genel.YUZ times the value that
        // Genel.indirimYuzdesi gives for iskonto. A value equal to half of Genel.YUZ therefore
        // removes half of tutar.
        toplamSatisIskontosu = tutar.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(Genel.indirimYuzdesi(iskonto).deger);
        // The Genel.fisIskonto discount is taken from what remains after the line discount, not
        // from the full tutar, so the two discounts compound instead of adding up.
        toplamFisISkontosu = tutar
                .subtract(toplamSatisIskontosu)
                .divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP)
                .multiply(Genel.indirimYuzdesi(Genel.fisIskonto).deger);
        // The combined rate is parsed from the two discount texts joined with a plus sign. It is
        // used only to shrink tutar for OTV, not for the two discount amounts above.
        iskontoHesap = Genel.indirimYuzdesi(iskonto + "+" + Genel.fisIskonto).deger;

        // OTV combines a rate part and a fixed part. Tutar is reduced by the combined discount
        // share, (Genel.YUZ minus iskontoHesap) over Genel.YUZ, then multiplied by otvOran, and
        // otvTutar is added unchanged.
        toplamOtv = tutar.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP)
                .multiply(Genel.YUZ.subtract(iskontoHesap)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP)
                .multiply(otvOran).add(otvTutar);

        // The KDV base adds OTV to the gross total and subtracts both discount amounts. For
        // example, tutar 100 with OTV 10 and discounts 5 and 5 gives 100.
        toplamKdvMatrahi = tutar.add(toplamOtv).subtract(toplamSatisIskontosu).subtract(toplamFisISkontosu);
        // KDV is the base divided by Genel.YUZ times kdvToptan.
        toplamKdv = toplamKdvMatrahi.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(kdvToptan);
        // Withholding defaults to Genel.SIFIR. It is replaced only when tevkif is non-null and
        // greater than Genel.SIFIR; then it is KDV times tevkif over Genel.YUZ at 8 decimals.
        toplamTevlif = Genel.SIFIR;
        if (tevkif != null && tevkif.toString().trim().length() > 0) {
            if (tevkif != null && tevkif.compareTo(Genel.SIFIR) == 1)
                toplamTevlif = toplamKdv.multiply(tevkif.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP));
        } else toplamTevlif = Genel.SIFIR;

        if (toplamSatisIskontosu == null) toplamSatisIskontosu = Genel.SIFIR;
        if (toplamFisISkontosu == null) toplamFisISkontosu = Genel.SIFIR;

        if (miktarFis == null) miktarFis = Genel.SIFIR;
        if (miktarBedelsiz == null) miktarBedelsiz = Genel.SIFIR;
        if (fiyatFarki == null) fiyatFarki = Genel.SIFIR;
        if (unboundISKONTOTUTAR == null) unboundISKONTOTUTAR = Genel.SIFIR;
        if (miktarFis == null) miktarFis = Genel.SIFIR;
        if (miktarBedelsiz == null) miktarBedelsiz = Genel.SIFIR;
        if (fiyatFarki == null) fiyatFarki = Genel.SIFIR;

        unboundMALIYET = Genel.SIFIR;
        // Cost per unit counts free units too: the KDV base is spread over miktarFis plus
        // miktarBedelsiz. A base of 90 with 8 charged and 2 free units gives 9.00000000. The guard
        // on miktarFis keeps the divisor above Genel.SIFIR whenever miktarBedelsiz is not
        // negative.
        if (miktarFis.compareTo(Genel.SIFIR) == 1)
            unboundMALIYET = toplamKdvMatrahi.divide(miktarFis.add(miktarBedelsiz), 8, BigDecimal.ROUND_HALF_UP);

        // unboundKAR is always reset here and is not computed by the shown code.
        unboundKAR = Genel.SIFIR;
        // The price difference is recomputed only for the four document types checked against the
        // shared Genel.faturaTuru. For any other type, fiyatFarki keeps its stored or defaulted
        // value. anlasmaFiyat must be non-null in these four cases.
        if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
            if (anlasmaFiyat.compareTo(Genel.SIFIR) == 1)
                fiyatFarki = anlasmaFiyat.multiply(kur)
                        .subtract(unboundMALIYET);

            else fiyatFarki = Genel.SIFIR;
        }

        // This applies only when there is free quantity and miktarFis is positive, so the
        // divisor is never zero.
        if (miktarBedelsiz.compareTo(Genel.SIFIR) == 1 && miktarFis.compareTo(Genel.SIFIR) == 1)
            hesaplananFiyat = fiyat.multiply(Genel.BIR.subtract(miktarBedelsiz.divide(miktarFis, 8, BigDecimal.ROUND_HALF_UP))).add(miktarBedelsiz);
        else hesaplananFiyat = Genel.SIFIR;

        // The return value carries no information, since every path reaches this same statement.
        return true;
    }

    /**
     * Zeroes the computed amounts and quantities, but may also change shared state. When
     * Genel.isNumber accepts the text of Genel.dovizKur, it sets Genel.dovizAd to 1 and
     * Genel.dovizKur to Genel.BIR, which every later satirHesap call divides by.
     */
    public void satirHesap0() {
        if (Genel.isNumber(Genel.dovizKur.toString())) {
            Genel.dovizAd = 1L;
            Genel.dovizKur = Genel.BIR;
        }

        // kur is replaced by Genel.BIR under the same Genel.isNumber test, applied to its own
        // text.
        if (Genel.isNumber(kur.toString())) kur = Genel.BIR;
        tutar = Genel.SIFIR;
        dahilTutar = Genel.SIFIR;
        unboundISKONTOTUTAR = Genel.SIFIR;
        unboundFISISKONTOTUTAR = Genel.SIFIR;
        // The only value here that is recomputed from inputs rather than zeroed; it uses the same
        // combined discount text as satirHesap.
        iskontoHesap = Genel.indirimYuzdesi(iskonto + "+" + Genel.fisIskonto).deger;
        unboundOTVTUTAR = Genel.SIFIR;
        unboundKDVMATRAHTUTAR = Genel.SIFIR;
        unboundKDVTUTAR = Genel.SIFIR;
        unboundTEVKIFTUTAR = Genel.SIFIR;
        unboundISKONTOTUTAR = Genel.SIFIR;
        unboundFISISKONTOTUTAR = Genel.SIFIR;
        // These three are zeroed only when already non-null, so a null quantity or price
        // difference stays null. fiyatFarki is then set to Genel.SIFIR again unconditionally.
        if (miktarFis != null) miktarFis = Genel.SIFIR;
        if (miktarBedelsiz != null) miktarBedelsiz = Genel.SIFIR;
        if (fiyatFarki != null) fiyatFarki = Genel.SIFIR;
        unboundMALIYET = Genel.SIFIR;

        unboundKAR = Genel.SIFIR;
        fiyatFarki = Genel.SIFIR;
    }


    // Doubles single quotes so text values cannot break out of the SQL literal
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Opens its own connection, checks for an existing row by ID, and inserts only when none is
     * found, so building a second instance with the same ID leaves the first stored row unchanged.
     * The connection is closed at the end on the normal path.
     */
    private void kaydet() {

        Sqlite sql = new Sqlite();
        sql.connect();

        boolean kayitVar = false;

        // id is a primitive long, so concatenating it always yields a plain number in the WHERE
        // clause.
        String query = "select ID FROM LOKASYON_ELDARIA_DETAY WHERE ID=" + id;

        Cursor c = sql.getDtb().rawQuery(query, null);

        if (c.getCount() > 0) {
            kayitVar = true;

        }
        // The cursor is closed as soon as its row count has been read, before the insert runs on
        // the same connection.
        c.close();

        // Only new rows are written; an existing row is left untouched
        if (!kayitVar) {
            // Columns and values are matched by position only, with TEVKIF sitting after
            // MIKTAR_CIKIS in both lists. A column added or moved in one list must be added or
            // moved at the same place in the other. Text values go through sqlText and are quoted,
            // SILINDI is always written as 0, and numbers use their toString form.
            query = "insert into LOKASYON_ELDARIA_DETAY(ID,FIS,LOKASYON,STOK,STOK_CINSI,STOK_BIRIM,BARKOD,DOVIZ_AD," +
                    "CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,MIKTAR_GIRIS,MIKTAR_CIKIS,TEVKIF,ANLASMA_FIYAT,FIYAT," +
                    "DAHIL_FIYAT,TUTAR,DAHIL_TUTAR," +
                    "ISKONTO,ISKONTO_HESAP,OTV_ORAN,OTV_TUTAR,KDV_TOPTAN,KUR,PUAN,FIYAT_FARKI,SERINO_ZORUNLU,FK_PERSONEL" +
                    ",SATIR,YEREL_KARSI_FIYAT,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,HK_MIKTAR_FIS" +
                    ",FATRALANDIRILMIS_IRSALIYEMI,URETILENMI,AD,SILINDI" +
                    ",KOLI_BARKODU" +
                    ",TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_OTV,TOPLAM_KDV_MATRAHI,TOPLAM_KDV,TOPLAM_TEVKIF" +
                    ",HESAPLANAN_FIYAT,KOD" +
                    ",GONDERILEN" +
                    ") values(" +
                    getId() + "," + getFis() + "," + getLokasyon() + "," + getStok() + "," + getStokCinsi() + "," + getStokBirim() +
                    ",'" + sqlText(getBarkod()) + "'," + getDovizAd() + "," + getCarpan() + "," + getMiktarFis() + "," +
                    getMiktarBedelsiz() + "," + getMiktarGiris() + "," + getMiktarCikis() + "," + getTevkif() + "," + getAnlasmaFiyat() + "," +
                    getFiyat() + "," + getDahilFiyat() + "," + getTutar() + "," + getDahilTutar() + "," +
                    "'" + sqlText(getIskonto()) + "'," + getIskontoHesap() + ",'" + getOtvOran() + "'," + getOtvTutar() + "," + getKdvToptan() + "," + getKur() + "," +
                    "" + getPuan() + "," + getFiyatFarki() + "," + getSeriNoZorunlu() + "," + getFkPersonel() + "," + getSatir() + ","
                    + getYerelKarsiFiyat() + "," + getBelgeTarihindekiSonAlisFiyati()
                    + "," + getHkMiktarMis() + "," + getFaturalandirilmisIrsaliyeMi()
                    + "," + getUretildiMi() + ",'" + sqlText(getAd()) + "',0"
                    + ",'" + sqlText(getKoliBarkod()) + "'"
                    + "," + getToplamSatisIskontosu()
                    + "," + getToplamFisISkontosu() + "," + getToplamOtv() + "," + getToplamKdvMatrahi() + "," + getToplamKdv()
                    + "," + getToplamTevlif() + "," + getHesaplananFiyat() + ",'" + sqlText(getKod()) + "'" +
                    "," + getGonderilen() +
                    ")";

            // Reached only when the lookup found no row with this ID.
            sql.execSQL(query);
        }
        // Runs on both the insert and the skip path, so each constructor call opens and releases
        // one connection when no exception interrupts it.
        sql.disconnect();
    }


}
