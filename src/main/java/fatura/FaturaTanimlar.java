/*
 * Models one invoice or slip detail row and stores it as soon as it is built. Each constructor
 * copies its arguments, turns a free-goods-only row into a fully discounted billed row, then calls
 * satirHesap and kaydet in that order. satirHesap derives discount, OTV, KDV base, KDV,
 * withholding, unit cost, price difference and computed price. kaydet writes the row to FIS_DETAY
 * in the local SQLite database. When id is non-zero, kaydet updates the row and mirrors the new
 * totals into the first matching entry of Genel.detayList; otherwise it inserts the row, takes the
 * new id and puts the object at the front of that list. The calculations read shared Genel state
 * (dovizKur, fisIskonto, faturaTuru, cariyeTevkifatUygulanir), so that state must be set before a
 * row is built.
 */
package fatura;

import Utils.Genel;

import android.database.Cursor;

import com.sytavex.araclasatis.MY_ENUMS;

import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

public class FaturaTanimlar {

    /**
     * Zero marks a row not yet stored: kaydet then inserts it and replaces this with the largest
     * ID in FIS_DETAY. Any other value makes kaydet update that row instead.
     */
    private Long id;
    private Long fis;
    private Long lokasyon;
    private Long stok;
    private Long stokCinsi;//Stok cinsi
    private Long stokBirim;//Stok birimi
    private String barkod;
    private Long dovizAd;//Döviz tipi
    /**
     * Stored and written to CARPAN on insert; satirHesap does not use it.
     */
    private BigDecimal carpan;
    /**
     * Billed quantity: the base of tutar, part of the unit-cost divisor, and the divisor of the
     * free-goods price adjustment in satirHesap.
     */
    private BigDecimal miktarFis;
    /**
     * satirHesap keeps these two non-negative by moving a negative value to the other side as its
     * absolute value.
     */
    private BigDecimal miktarGiris;
    private BigDecimal miktarCikis;
    private BigDecimal anlasmaFiyat;
    private BigDecimal fiyat;
    /**
     * setDahilTutar multiplies this by miktarFis and the rate ratio instead of using its own
     * argument.
     */
    private BigDecimal dahilFiyat;
    private BigDecimal tutar;
    private BigDecimal dahilTutar;
    /**
     * Discount expression passed to Genel.indirimYuzdesi; satirHesap also joins it with
     * Genel.fisIskonto by a plus sign to get the combined rate kept in iskontoHesap.
     */
    private String iskonto;
    private BigDecimal iskontoHesap;
    private BigDecimal otvOran;
    private BigDecimal otvTutar;
    private BigDecimal kdvToptan;
    private BigDecimal tevkif;
    /**
     * Every amount in satirHesap is scaled by kur divided by Genel.dovizKur, rounded half-up to 8
     * places, so a kur equal to dovizKur leaves amounts unchanged.
     */
    private BigDecimal kur;
    private BigDecimal puan;
    private BigDecimal fiyatFarki;
    private Integer seriNoZorunlu;
    private Long fkPersonel;
    /**
     * Held and exposed through getSatir, but the insert in kaydet writes Genel.unixTime() into the
     * SATIR column instead of this value.
     */
    private Long satir;
    private BigDecimal yerelKarsiFiyat;
    private BigDecimal belgeTarihindekiSonAlisFiyati;
    private BigDecimal hkMiktarMis;
    private Integer faturalandirilmisIrsaliyeMi;
    private Integer uretildiMi;
    private String ad;
    private String koliBarkod;
    private BigDecimal miktarBedelsiz;
    /**
     * Derived by satirHesap on each call and written by kaydet; their setters only store the value
     * given.
     */
    private BigDecimal toplamSatisIskontosu;
    private BigDecimal toplamFisISkontosu;
    private BigDecimal toplamOtv;
    private BigDecimal toplamKdvMatrahi;
    private BigDecimal toplamKdv;
    private BigDecimal toplamTevkif;
    /**
     * Unit price after spreading free quantity, set by satirHesap and written to HESAPLANAN_FIYAT.
     */
    private BigDecimal hesaplananFiyat;
    /**
     * Of these, satirHesap sets unboundMALIYET and unboundKAR and only defaults
     * unboundISKONTOTUTAR to zero; kaydet writes only unboundMALIYET to the database.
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
    private String kod;
    /**
     * Zero means not set: kaydet then fills each from MOBIL_AYARLAR rows 7 and 8 when those rows
     * exist.
     */
    private Integer fontSize1;
    private Integer fontSize2;
    private BigDecimal kab;
    private Integer satirNo;
    private String aciklama;
    private String seriNo;
    private long belgeId;
    private long detayId;
    private BigDecimal listeFiyati;
    private int fisDetaySatirTuru;
    /**
     * Both start at zero and are overwritten by kaydet from the STOK row of this stock item when
     * that row exists.
     */
    private long vergiMuafiyetKodu = 0;
    private long stokFiyatAd;
    /**
     * Only the second constructor sets this; rows built by the first keep null, which the insert
     * writes as SQL NULL.
     */
    private BigDecimal lokasyonMaliyeti;
    private long stokTevkifListe = 0;
    private Long anlasmaDetayId;

    private int partiNoZorunlu;
    private String partino;
    /**
     * Written to BIRLESTIRILEN_MIKTAR on both insert and update, and copied to the matching list
     * entry on update.
     */
    private BigDecimal birlestirilmisMiktar;

    /**
     * Builds a row that carries a list price and a line type, then computes and stores it at once.
     * satirHesap runs before kaydet because kaydet writes the totals satirHesap derives, so each
     * call inserts or updates a FIS_DETAY row. barkod, and for kaydet fontSize1, fontSize2, ad and
     * aciklama, must be non-null because they are dereferenced. tutar and dahilTutar must be
     * non-null too; passing zero lets satirHesap compute them.
     */
    public FaturaTanimlar(Long id, Long fis, Long lokasyon, Long stok, Long stokCinsi, Long stokBirim
            , String barkod, Long dovizAd, BigDecimal carpan, BigDecimal miktarFis, BigDecimal miktarBedelsiz, BigDecimal miktarGiris
            , BigDecimal miktarCikis, BigDecimal anlasmaFiyat, BigDecimal fiyat, BigDecimal dahilFiyat,
                          BigDecimal tutar, BigDecimal dahilTutar, String iskonto, BigDecimal iskontoHesap
            , BigDecimal otvOran, BigDecimal otvTutar, BigDecimal kdvToptan, BigDecimal tevkif
            , BigDecimal kur, BigDecimal puan, BigDecimal fiyatFarki, Integer seriNoZorunlu
            , Long fkPersonel, Long satir, BigDecimal yerelKarsiFiyat, BigDecimal belgeTarihindekiSonAlisFiyati
            , BigDecimal hkMiktarMis, Integer faturalandirilmisIrsaliyeMi, Integer uretildiMi, String ad
            , String koliBarkod, String kod, Integer fontSize1, Integer fontSize2, BigDecimal kab, Integer satirNo
            , int partiNoZorunlu, String partino, BigDecimal birlestirilmisMiktar, String aciklama
            , String seriNo, long belgeId, long detayId, BigDecimal listeFiyati, int fisDetaySatirTuru
            , Long anlasmaDetayId, long stokFiyatAd) {
        this.id = id;
        this.fis = fis;
        this.lokasyon = lokasyon;
        this.stok = stok;
        this.stokCinsi = stokCinsi;
        this.stokBirim = stokBirim;
        this.barkod = barkod.trim();
        this.dovizAd = dovizAd;
        this.carpan = carpan;
        this.miktarGiris = miktarGiris;
        this.miktarCikis = miktarCikis;
        this.anlasmaFiyat = anlasmaFiyat;
        this.fiyat = fiyat;
        this.dahilFiyat = dahilFiyat;
        this.tutar = tutar;
        this.dahilTutar = dahilTutar;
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
        this.fontSize1 = fontSize1;
        this.fontSize2 = fontSize2;
        this.kab = kab;
        this.satirNo = satirNo;
        this.aciklama = aciklama;
        this.seriNo = seriNo;
        this.belgeId = belgeId;
        this.detayId = detayId;
        this.listeFiyati = listeFiyati;
        this.fisDetaySatirTuru = fisDetaySatirTuru;
        //Bedelsiz kontrolü
        if (miktarFis.compareTo(Genel.SIFIR) == 0 && miktarBedelsiz.compareTo(Genel.SIFIR) > 0) {
            // A row with no billed quantity but a positive free quantity becomes a billed row with
            // full discount: for fis 0 and free 5, miktarFis becomes 5, miktarBedelsiz 0 and
            // iskonto the string 100. Otherwise all three are kept as passed.
            this.miktarFis = miktarBedelsiz;
            this.miktarBedelsiz = Genel.SIFIR;
            this.iskonto = "100";
        } else {
            this.miktarFis = miktarFis;
            this.miktarBedelsiz = miktarBedelsiz;
            this.iskonto = iskonto;
        }
        this.partino = partino;
        this.partiNoZorunlu = partiNoZorunlu;
        this.birlestirilmisMiktar = birlestirilmisMiktar;
        this.anlasmaDetayId = anlasmaDetayId;

        this.stokFiyatAd = stokFiyatAd;

        // Order matters: kaydet stores the toplam fields, hesaplananFiyat and unboundMALIYET,
        // which are only set by this call.
        satirHesap();
        kaydet();
    }

    /**
     * Same as the first constructor, except that it takes lokasyonMaliyeti instead of listeFiyati
     * and fisDetaySatirTuru. listeFiyati is set to zero and fisDetaySatirTuru keeps its default of
     * 0, and the insert writes them so.
     */
    public FaturaTanimlar(Long id, Long fis, Long lokasyon, Long stok, Long stokCinsi, Long stokBirim
            , String barkod, Long dovizAd, BigDecimal carpan, BigDecimal miktarFis, BigDecimal miktarBedelsiz, BigDecimal miktarGiris
            , BigDecimal miktarCikis, BigDecimal anlasmaFiyat, BigDecimal fiyat, BigDecimal dahilFiyat,
                          BigDecimal tutar, BigDecimal dahilTutar, String iskonto, BigDecimal iskontoHesap
            , BigDecimal otvOran, BigDecimal otvTutar, BigDecimal kdvToptan, BigDecimal tevkif, BigDecimal kur, BigDecimal puan
            , BigDecimal fiyatFarki, Integer seriNoZorunlu, Long fkPersonel, Long satir, BigDecimal yerelKarsiFiyat
            , BigDecimal belgeTarihindekiSonAlisFiyati, BigDecimal hkMiktarMis, Integer faturalandirilmisIrsaliyeMi
            , Integer uretildiMi, String ad, String koliBarkod, String kod, Integer fontSize1, Integer fontSize2
            , BigDecimal kab, Integer satirNo, int partiNoZorunlu, String partino, BigDecimal birlestirilmisMiktar
            , String aciklama, String seriNo, long belgeId, long detayId, BigDecimal lokasyonMaliyeti
            , Long anlasmaDetayId, long stokFiyatAd) {
        this.id = id;
        this.fis = fis;
        this.lokasyon = lokasyon;
        this.stok = stok;
        this.stokCinsi = stokCinsi;
        this.stokBirim = stokBirim;
        this.barkod = barkod.trim();
        this.dovizAd = dovizAd;
        this.carpan = carpan;
        this.listeFiyati = BigDecimal.ZERO;
        this.miktarGiris = miktarGiris;
        this.miktarCikis = miktarCikis;
        this.anlasmaFiyat = anlasmaFiyat;
        this.fiyat = fiyat;
        this.dahilFiyat = dahilFiyat;
        this.tutar = tutar;
        this.dahilTutar = dahilTutar;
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
        this.fontSize1 = fontSize1;
        this.fontSize2 = fontSize2;
        this.kab = kab;
        this.satirNo = satirNo;
        this.aciklama = aciklama;
        this.seriNo = seriNo;
        this.belgeId = belgeId;
        this.detayId = detayId;
        //Bedelsiz kontrolü
        if (miktarFis.compareTo(Genel.SIFIR) == 0 && miktarBedelsiz.compareTo(Genel.SIFIR) > 0) {
            // Same free-goods rule as the first constructor, applied before satirHesap sees the
            // quantities.
            this.miktarFis = miktarBedelsiz;
            this.miktarBedelsiz = Genel.SIFIR;
            this.iskonto = "100";
        } else {
            this.miktarFis = miktarFis;
            this.miktarBedelsiz = miktarBedelsiz;
            this.iskonto = iskonto;
        }
        this.partino = partino;
        this.partiNoZorunlu = partiNoZorunlu;
        this.birlestirilmisMiktar = birlestirilmisMiktar;
        this.lokasyonMaliyeti = lokasyonMaliyeti;
        this.anlasmaDetayId = anlasmaDetayId;

        this.stokFiyatAd = stokFiyatAd;

        satirHesap();
        kaydet();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFis() {
        return fis;
    }

    public void setFis(Long fis) {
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

    public BigDecimal getCarpan() {
        return carpan;
    }

    public void setCarpan(BigDecimal carpan) {
        this.carpan = carpan;
    }

    public BigDecimal getMiktarFis() {
        return miktarFis;
    }

    public void setMiktarFis(BigDecimal miktarFis) {
        // A null argument is stored as Genel.SIFIR; kaydet uses this setter when copying
        // quantities into list entries.
        if (miktarFis != null) {
            this.miktarFis = miktarFis;
        } else {
            this.miktarFis = Genel.SIFIR;
        }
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
    public Long getAnlasmaDetayId() {
        return anlasmaDetayId;
    }

    public void setAnlasmaDetayId(Long anlasmaDetayId) {
        this.anlasmaDetayId = anlasmaDetayId;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        // A null price becomes Genel.SIFIR, so satirHesap can still multiply by it.
        if(fiyat != null){
            this.fiyat = fiyat;
        }else{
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
     * The argument is not used. The value is rebuilt from this row's miktarFis, fiyat and kur /
     * dovizKur, with the rate divided to 8 places. Example: 2 * 10 * (30 / 30) = 20. kaydet assigns
     * the field directly when syncing list entries.
     */
    public void setTutar(BigDecimal tutar) {
        this.tutar = miktarFis.multiply(fiyat).multiply(kur.divide(Genel.dovizKur, 8, RoundingMode.HALF_UP));
    }

    public BigDecimal getDahilTutar() {
        return dahilTutar;
    }

    public void setDahilTutar(BigDecimal dahilTutar) {
        // Like setTutar, this ignores its argument and computes miktarFis times dahilFiyat times
        // kur / dovizKur (8 places). Example: 2 * 12 * (30 / 30) = 24. kaydet assigns dahilTutar
        // directly when syncing list entries, so this recomputation does not run there.
        this.dahilTutar = miktarFis.multiply(getDahilFiyat()).multiply(kur.divide(Genel.dovizKur, 8, RoundingMode.HALF_UP));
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
        // Ignores its argument and recomputes the combined rate from this row's iskonto and
        // Genel.fisIskonto joined by a plus sign, the same value satirHesap stores.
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
        // kur is kept only if its string form passes Genel.isNumber; otherwise it becomes
        // Genel.BIR. A null argument throws on toString.
        if (Genel.isNumber(kur.toString()) == true) {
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
        // A null argument is stored as zero; kaydet copies fiyatFarki into list entries through
        // this setter.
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

    public Long getSatir() {
        return satir;
    }

    public void setSatir(Long satir) {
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

    public void setTevkif(BigDecimal tevkif) {
        this.tevkif = tevkif;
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
        // A null free quantity becomes zero, keeping the unit-cost divisor in satirHesap defined.
        if (miktarBedelsiz != null) {
            this.miktarBedelsiz = miktarBedelsiz;
        } else {
            this.miktarBedelsiz = Genel.SIFIR;
        }
    }

    public BigDecimal getToplamSatisIskontosu() {
        return toplamSatisIskontosu;
    }

    public void setToplamSatisIskontosu(BigDecimal toplamSatisIskontosu) {
        this.toplamSatisIskontosu = toplamSatisIskontosu;
    }

    public BigDecimal getToplamFisIskontosu() {
        return toplamFisISkontosu;
    }

    public void setToplamFisIskontosu(BigDecimal toplamFisIskontosu) {
        this.toplamFisISkontosu = toplamFisIskontosu;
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

    public BigDecimal getToplamTevkif() {
        return toplamTevkif;
    }

    public void setToplamTevkif(BigDecimal toplamTevkif) {
        this.toplamTevkif = toplamTevkif;
    }

    public BigDecimal getHesaplananFiyat() {
        return hesaplananFiyat;
    }

    public void setHesaplananFiyat(BigDecimal hesaplananFiyat) {
        this.hesaplananFiyat = hesaplananFiyat;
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
        // Single quotes are removed, so kaydet can place the code inside a quoted SQL literal; a
        // null kod throws here.
        return kod.replace("'", "");
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public Integer getFontSize1() {
        return fontSize1;
    }

    public void setFontSize1(Integer fontSize1) {
        this.fontSize1 = fontSize1;
    }

    public Integer getFontSize2() {
        return fontSize2;
    }

    public void setFontSize2(Integer fontSize2) {
        this.fontSize2 = fontSize2;
    }

    public BigDecimal getKab() {
        return kab;
    }

    public void setKab(BigDecimal kab) {
        this.kab = kab;
    }

    public int getSatirNo() {
        // Unboxes satirNo, so a null value throws NullPointerException.
        return satirNo;
    }

    public void setSatirNo(Integer satirNo) {
        this.satirNo = satirNo;
    }

    public int getPartiNoZorunlu() {
        return partiNoZorunlu;
    }

    public void setPartiNoZorunlu(int partiNoZorunlu) {
        this.partiNoZorunlu = partiNoZorunlu;
    }

    public String getPartino() {
        return partino;
    }

    public void setPartino(String partino) {
        this.partino = partino;
    }

    public BigDecimal getBirlestirilmisMiktar() {
        return birlestirilmisMiktar;
    }

    public void setBirlestirilmisMiktar(BigDecimal birlestirilmisMiktar) {
        this.birlestirilmisMiktar = birlestirilmisMiktar;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getSeriNo() {
        return seriNo;
    }

    public void setSeriNo(String seriNo) {
        this.seriNo = seriNo;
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

    public BigDecimal getLokasyonMaliyeti() {
        return lokasyonMaliyeti;
    }

    public void setLokasyonMaliyeti(BigDecimal lokasyonMaliyeti) {
        this.lokasyonMaliyeti = lokasyonMaliyeti;
    }

    /**
     * Derives every line total from the stored quantities, prices and rates plus Genel settings.
     * Each step uses earlier results: amount, row discount, slip discount, combined rate, OTV, KDV
     * base, gross amount, KDV, withholding, unit cost, price difference, quantity sign and
     * computed price. tutar and dahilTutar are computed only when zero, so a non-zero amount given
     * by the caller is kept. Returns true whenever it finishes.
     */
    public boolean satirHesap() {
        if (this.tutar.compareTo(Genel.SIFIR) == 0) {
            // Example used below: miktarFis 4, fiyat 50, kur 30 and dovizKur 30 give 4 * 50 * 1 =
            // 200.
            this.tutar = miktarFis.multiply(fiyat).multiply(kur.divide(Genel.dovizKur, 8, RoundingMode.HALF_UP));
        }

        // Row discount is one hundredth of tutar times the rate value returned for iskonto: with
        // tutar 200 and a rate value of 10, it is 2 * 10 = 20.
        this.toplamSatisIskontosu = this.tutar.divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.indirimYuzdesi(this.iskonto).deger);
        // Slip discount applies to what remains after the row discount: with tutar 200, row
        // discount 20 and a Genel.fisIskonto rate value of 5, it is 180 / 100 * 5 = 9.
        this.toplamFisISkontosu = this.tutar
                .subtract(this.toplamSatisIskontosu)
                .divide(Genel.YUZ, 8, RoundingMode.HALF_UP)
                .multiply(Genel.indirimYuzdesi(Genel.fisIskonto).deger);

        // Combined rate of row and slip discounts; it reduces the OTV base in the next step.
        this.iskontoHesap = Genel.indirimYuzdesi(this.iskonto + "+" + Genel.fisIskonto).deger;

        // OTV is the rate on the discounted amount plus any fixed otvTutar: with tutar 200, a
        // combined rate value of 14.5, otvOran 10 and otvTutar 0, it is 2 * 85.5 / 100 * 10 =
        // 17.1.
        this.toplamOtv = this.tutar.divide(Genel.YUZ
                , 8, RoundingMode.HALF_UP)
                .multiply(Genel.YUZ.subtract(this.iskontoHesap))
                .divide(Genel.YUZ, 8, RoundingMode.HALF_UP)
                .multiply(this.otvOran)
                .add(this.otvTutar);

        // KDV base is the amount less both discounts plus OTV: 200 - 20 - 9 + 17.1 = 188.1.
        this.toplamKdvMatrahi = this.tutar.subtract(this.toplamSatisIskontosu).subtract(this.toplamFisISkontosu).add(this.toplamOtv);

        if (this.dahilTutar.compareTo(Genel.SIFIR) == 0) {
            // Gross amount is derived only when none was supplied: base 188.1 with kdvToptan 20
            // gives 1.881 * 120 = 225.72.
            this.dahilTutar = this.toplamKdvMatrahi.divide(Genel.YUZ, 8, RoundingMode.HALF_UP)
                    .multiply(Genel.YUZ.add(this.kdvToptan));
        }

        // KDV on the base: 1.881 * 20 = 37.62.
        this.toplamKdv = this.toplamKdvMatrahi.divide(Genel.YUZ, 8, RoundingMode.HALF_UP)
                .multiply(this.kdvToptan);

        // Withholding is non-zero only when Genel.cariyeTevkifatUygulanir is true and tevkif is
        // positive.
        this.toplamTevkif = Genel.SIFIR;
        if (Genel.cariyeTevkifatUygulanir == true
                && this.tevkif != null && this.tevkif.toString().trim().length() > 0
                && this.tevkif.compareTo(Genel.SIFIR) > 0) {
            // The withheld share of KDV: a tevkif of 50 gives 37.62 * 50 / 100 = 18.81.
            this.toplamTevkif = this.toplamKdv.multiply(this.tevkif.divide(Genel.YUZ, 8, RoundingMode.HALF_UP));
        } else {
            this.toplamTevkif = Genel.SIFIR;
        }

        // Nulls here become zero before the cost step and before kaydet puts these fields into SQL
        // text, where a null would appear as the word null.
        if (this.toplamSatisIskontosu == null) {
            this.toplamSatisIskontosu = Genel.SIFIR;
        }

        if (this.toplamFisISkontosu == null) {
            this.toplamFisISkontosu = Genel.SIFIR;
        }

        if (this.unboundISKONTOTUTAR == null) {
            this.unboundISKONTOTUTAR = Genel.SIFIR;
        }

        if (this.miktarFis == null) {
            this.miktarFis = Genel.SIFIR;
        }

        if (this.miktarBedelsiz == null) {
            this.miktarBedelsiz = Genel.SIFIR;
        }

        if (this.fiyatFarki == null) {
            this.fiyatFarki = Genel.SIFIR;
        }

        //Birim maliyet hesaplama
        this.unboundMALIYET = Genel.SIFIR;
        // Unit cost spreads the KDV base over billed plus free quantity, and stays zero when
        // nothing is billed, which also keeps the divisor positive. Example: 188.1 / (4 + 0) =
        // 47.025.
        if (miktarFis.compareTo(Genel.SIFIR) > 0) {
            this.unboundMALIYET = this.toplamKdvMatrahi.divide(miktarFis.add(miktarBedelsiz), 8, RoundingMode.HALF_UP);
        }

        // Profit is not computed here; it is reset to zero on each call.
        this.unboundKAR = Genel.SIFIR;

        //Fiyat farkı hesaplama
        if (Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                || Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
            // For the four slip types listed, a positive agreed price gives its value scaled by
            // kur / dovizKur minus the unit cost: 50 * 1 - 47.025 = 2.975. Without an agreed price
            // the difference is zero. For other slip types fiyatFarki keeps its earlier value.
            // anlasmaFiyat must be non-null.
            if (anlasmaFiyat.compareTo(Genel.SIFIR) > 0) {
                this.fiyatFarki = this.anlasmaFiyat
                        .multiply(
                                kur.divide(Genel.dovizKur, 8, RoundingMode.HALF_UP)
                        )
                        .subtract(this.unboundMALIYET);

            } else {
                this.fiyatFarki = Genel.SIFIR;
            }
        }

        // Quantities are moved so neither side is negative: giris -3 becomes cikis 3 with giris 0.
        // Only one branch runs, and it replaces whatever the other side held.
        if (miktarGiris.compareTo(Genel.SIFIR) < 0) {
            miktarCikis = miktarGiris.abs();
            miktarGiris = Genel.SIFIR;
        } else if (miktarCikis.compareTo(Genel.SIFIR) < 0) {
            miktarGiris = miktarCikis.abs();
            miktarCikis = Genel.SIFIR;
        }

        /*
        Bedelsiz miktar varsa fiyat, bedelsiz miktarın fiş miktarına oranı kadar düşürülüp
        üzerine bedelsiz miktar eklenerek hesaplanan fiyata atanıyor.
         */
        if (miktarBedelsiz.compareTo(Genel.SIFIR) > 0) {
            if (miktarFis.compareTo(Genel.SIFIR) == 0) {
                hesaplananFiyat = Genel.SIFIR;
            } else {
                // Example: fiyat 10, free 1 and billed 4 give 10 * (1 - 0.25) + 1 = 8.5. With no
                // billed quantity the price is set to zero, so this division never sees a zero
                // divisor.
                hesaplananFiyat = fiyat.multiply(Genel.BIR.subtract(miktarBedelsiz.divide(miktarFis, 8, RoundingMode.HALF_UP))).add(miktarBedelsiz);
            }
        } else {
            // Without free goods the computed price equals fiyat.
            hesaplananFiyat = fiyat;
        }

        return true;
    }

    public BigDecimal getListeFiyati() {
        return listeFiyati;
    }

    public void setListeFiyati(BigDecimal listeFiyati) {
        this.listeFiyati = listeFiyati;
    }

    public int getFisDetaySatirTuru() {
        return fisDetaySatirTuru;
    }

    public void setFisDetaySatirTuru(int fisDetaySatirTuru) {
        this.fisDetaySatirTuru = fisDetaySatirTuru;
    }

    public long getVergiMuafiyetKodu() {
        return vergiMuafiyetKodu;
    }

    public void setVergiMuafiyetKodu(long vergiMuafiyetKodu) {
        this.vergiMuafiyetKodu = vergiMuafiyetKodu;
    }

    public long getStokTevkifListe() {
        return stokTevkifListe;
    }

    public void setStokTevkifListe(long stokTevkifListe) {
        this.stokTevkifListe = stokTevkifListe;
    }

    public long getStokFiyatAd() {
        return stokFiyatAd;
    }

    public void setStokFiyatAd(long stokFiyatAd) {
        this.stokFiyatAd = stokFiyatAd;
    }

    // SQL metin sabiti içindeki tek tırnakları kaçırır; null değer aynen kalır
    private static String sqlMetni(String deger) {
        return deger == null ? null : deger.replace("'", "''");
    }

    /**
     * Writes this row to FIS_DETAY through its own Sqlite connection, opened here and closed at
     * the end. It first fills missing display sizes and the stock tax codes, then updates when id
     * is non-zero or inserts otherwise. Values are concatenated into the SQL text; text columns go
     * through sqlMetni or have their quotes removed. The constructors call it right after
     * satirHesap, so stored totals match the current fields.
     */
    public void kaydet() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        /*
         * Detay genel ayarlar eğerki private değişkende değer setlenmediyse
         */
        if (this.getFontSize1().intValue() == 0) {
            // Row 7 of MOBIL_AYARLAR supplies the first size; if the row is absent the size stays
            // zero. Each cursor is closed before the next query.
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.setFontSize1(cursor.getInt(0));
            }
            cursor.close();
        }

        if (this.getFontSize2().intValue() == 0) {
            // Same lookup for the second size, from row 8.
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.setFontSize2(cursor.getInt(0));
            }
            cursor.close();
        }

        // The stock exemption code and withholding list are read on every save, so both insert and
        // update carry the current STOK values. If no STOK row matches, the earlier values remain.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT VERGI_MUAFIYET_KODU, STOK_TEVKIF_LESTE FROM STOK WHERE ID=" + this.getStok(), null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            this.setVergiMuafiyetKodu(cursor.getLong(cursor.getColumnIndex("VERGI_MUAFIYET_KODU")));
            this.setStokTevkifListe(cursor.getLong(cursor.getColumnIndex("STOK_TEVKIF_LESTE")));
        }
        cursor.close();

        // getId() is unboxed for this comparison, so id must be non-null.
        if (this.getId() != 0) {
            // Only quantity and derived columns are rewritten; columns such as FIS, STOK, FIYAT,
            // KUR and ISKONTO keep their inserted values.
            sqlite.execSQL("UPDATE FIS_DETAY SET " +
                    "  MIKTAR_FIS = " + this.getMiktarFis()
                    + ", MIKTAR_BEDELSIZ = " + this.getMiktarBedelsiz()
                    + ", TUTAR = " + this.getTutar()
                    + ", DAHIL_TUTAR = " + this.getDahilTutar()
                    + ", ISKONTO_HESAP = " + this.getIskontoHesap()
                    + ", BIRLESTIRILEN_MIKTAR = " + this.getBirlestirilmisMiktar()
                    + ", FIYAT_FARKI = " + this.getFiyatFarki()
                    + ", TOPLAM_SATIR_ISKONTOSU = " + this.getToplamSatisIskontosu()
                    + ", TOPLAM_FIS_ISKONTOSU = " + this.getToplamFisIskontosu()
                    + ", TOPLAM_OTV = " + this.getToplamOtv()
                    + ", TOPLAM_KDV_MATRAHI = " + this.getToplamKdvMatrahi()
                    + ", TOPLAM_KDV = " + this.getToplamKdv()
                    + ", TOPLAM_TEVKIF = " + this.getToplamTevkif()
                    + ", HESAPLANAN_FIYAT = " + this.getHesaplananFiyat()
                    + ", unboundMALIYET = " + this.getUnboundMALIYET()
                    + ", VERGI_MUAFIYET_KODU = " + this.getVergiMuafiyetKodu()
                    + ", STOK_TEVKIF_LESTE = " + this.getStokTevkifListe()
                    + ", STOK_FIYAT_AD = " + this.getStokFiyatAd()
                    + " WHERE ID = " + this.getId());

            //Listede aynı id'li ilk satır güncelleniyor
            for (final FaturaTanimlar ft : Genel.detayList) {
                // ft.getId() must be non-null for the equals call. The entry found may be this
                // object itself, in which case the copies change nothing.
                if (ft.getId().equals(this.getId())) {
                    ft.setMiktarFis(this.getMiktarFis());
                    ft.setMiktarBedelsiz(this.getMiktarBedelsiz());
                    // These three are assigned directly because setTutar, setDahilTutar and
                    // setIskontoHesap ignore their argument and would recompute from the entry's
                    // own fields.
                    ft.tutar = this.getTutar();
                    ft.dahilTutar = this.getDahilTutar();
                    ft.iskontoHesap = this.getIskontoHesap();
                    ft.setFiyatFarki(this.getFiyatFarki());
                    ft.setToplamSatisIskontosu(this.getToplamSatisIskontosu());
                    ft.setToplamFisIskontosu(this.getToplamFisIskontosu());
                    ft.setToplamOtv(this.getToplamOtv());
                    ft.setToplamKdvMatrahi(this.getToplamKdvMatrahi());
                    ft.setToplamKdv(this.getToplamKdv());
                    ft.setToplamTevkif(this.getToplamTevkif());
                    ft.setHesaplananFiyat(this.getHesaplananFiyat());
                    ft.setUnboundMALIYET(this.getUnboundMALIYET());
                    ft.setBirlestirilmisMiktar(this.getBirlestirilmisMiktar());
                    break;
                }
            }

        } else {

            // Column and value lists must stay aligned one to one. SATIR receives the current Unix
            // time, SILINDI is fixed at 0 and OTV_ORAN is written as a quoted literal, while ad
            // and kod have single quotes stripped rather than doubled.
            sqlite.execSQL("insert into FIS_DETAY(FIS" +
                    ", LOKASYON, STOK, STOK_CINSI, STOK_BIRIM, BARKOD, DOVIZ_AD, CARPAN, MIKTAR_FIS, MIKTAR_BEDELSIZ, MIKTAR_GIRIS, MIKTAR_CIKIS" +
                    ", TEVKIF, ANLASMA_FIYAT, FIYAT, DAHIL_FIYAT, TUTAR, DAHIL_TUTAR, ISKONTO, ISKONTO_HESAP, OTV_ORAN, OTV_TUTAR" +
                    ", KDV_TOPTAN, KUR, PUAN, FIYAT_FARKI, SERINO_ZORUNLU, FK_PERSONEL, SATIR, YEREL_KARSI_FIYAT" +
                    ", BELGE_TARIHINDEKI_SON_ALIS_FIYATI, HK_MIKTAR_FIS, FATRALANDIRILMIS_IRSALIYEMI, URETILENMI, AD, SILINDI" +
                    ", KOLI_BARKODU, TOPLAM_SATIR_ISKONTOSU, TOPLAM_FIS_ISKONTOSU, TOPLAM_OTV, TOPLAM_KDV_MATRAHI" +
                    ", TOPLAM_KDV, TOPLAM_TEVKIF, HESAPLANAN_FIYAT, KOD, KAB" +
                    ", PARTINO, PARTINO_ZORUNLU, BIRLESTIRILEN_MIKTAR, ACIKLAMA, SERINO" +
                    ", BELGEID, DETAYID, LISTE_FIYATI, FIS_DETAY_SATIR_TURU, unboundMALIYET, LOKASYON_MALIYETI, VERGI_MUAFIYET_KODU, STOK_TEVKIF_LESTE, ANLASMA_DETAY_ID, STOK_FIYAT_AD)" +
                    " VALUES (" + this.getFis()
                    + "," + this.getLokasyon()
                    + "," + this.getStok()
                    + "," + this.getStokCinsi()
                    + "," + this.getStokBirim()
                    + ",'" + sqlMetni(this.getBarkod()) + "'"
                    + "," + this.getDovizAd()
                    + "," + this.getCarpan()
                    + "," + this.getMiktarFis()
                    + "," + this.getMiktarBedelsiz()
                    + "," + this.getMiktarGiris()
                    + "," + this.getMiktarCikis()
                    + "," + this.getTevkif()
                    + "," + this.getAnlasmaFiyat()
                    + "," + this.getFiyat()
                    + "," + this.getDahilFiyat()
                    + "," + this.getTutar()
                    + "," + this.getDahilTutar()
                    + ",'" + sqlMetni(this.getIskonto()) + "'"
                    + "," + this.getIskontoHesap()
                    + ",'" + this.getOtvOran() + "'"
                    + "," + this.getOtvTutar()
                    + "," + this.getKdvToptan()
                    + "," + this.getKur()
                    + "," + this.getPuan()
                    + "," + this.getFiyatFarki()
                    + "," + this.getSeriNoZorunlu()
                    + "," + this.getFkPersonel()
                    + "," + Genel.unixTime()
                    + "," + this.getYerelKarsiFiyat()
                    + "," + this.getBelgeTarihindekiSonAlisFiyati()
                    + "," + this.getHkMiktarMis()
                    + "," + this.getFaturalandirilmisIrsaliyeMi()
                    + "," + this.getUretildiMi()
                    + ",'" + this.getAd().replace("'", "") + "'"
                    + ",0"
                    + ",'" + sqlMetni(this.getKoliBarkod()) + "'"
                    + "," + this.getToplamSatisIskontosu()
                    + "," + this.getToplamFisIskontosu()
                    + "," + this.getToplamOtv()
                    + "," + this.getToplamKdvMatrahi()
                    + "," + this.getToplamKdv()
                    + "," + this.getToplamTevkif()
                    + "," + this.getHesaplananFiyat()
                    + ",'" + this.getKod() + "'"
                    + "," + this.getKab()
                    + ",'" + sqlMetni(this.getPartino()) + "'"
                    + "," + this.getPartiNoZorunlu()
                    + "," + this.getBirlestirilmisMiktar()
                    + ",'" + sqlMetni(this.getAciklama().trim()) + "'"
                    + ",'" + sqlMetni(this.getSeriNo()) + "'"
                    + "," + this.getBelgeId()
                    + "," + this.getDetayId()
                    + "," + this.getListeFiyati()
                    + "," + this.getFisDetaySatirTuru()
                    + "," + this.getUnboundMALIYET()
                    + "," + this.getLokasyonMaliyeti()
                    + "," + this.getVergiMuafiyetKodu()
                    + "," + this.getStokTevkifListe()
                    + "," + this.getAnlasmaDetayId()
                    + "," + this.getStokFiyatAd()
                    + ")");
            // This yields the new row's id only when the insert above produced the largest ID in
            // the table.
            this.setId(SqliteData.getLong(sqlite, "SELECT MAX(ID) FROM FIS_DETAY"));

            // Fişe bağlı, henüz detaya bağlanmamış geçici seri numaraları yeni detay satırına bağlanıyor
            if (this.seriNoZorunlu == 1) {
                // Runs only when seriNoZorunlu is 1, and must follow the id lookup because it
                // stores that id; a null seriNoZorunlu throws on unboxing.
                sqlite.execSQL("UPDATE GECICI_SERINO SET FIS_DETAY=" + this.getId() + " WHERE FIS=" + this.getFis() + " AND FIS_DETAY=0");
            }

            // Each newly inserted row becomes the first entry of Genel.detayList; the update
            // branch adds nothing to the list.
            Genel.detayList.add(0, this);
        }
        sqlite.disconnect();
    }
}
