/*
 * Computes the money totals of one document line and stores the line once in the local SQLite
 * database. The constructor copies its arguments into fields, then satirHesap derives tutar, both
 * discount totals, OTV, the KDV base, KDV, toplamTevlif, unit cost, fiyatFarki and
 * hesaplananFiyat, and kaydet writes those fields into LOKASYON_ELDARIA_DETAY_ONAYLANAN. The
 * calculation reads shared static values from Genel (dovizKur, fisIskonto, faturaTuru), so these
 * must be set before an instance is built. Setters called afterwards change only the object:
 * satirHesap is not rerun and the inserted row is not updated.
 */
package tallevo;

import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

import com.sytavex.araclasatis.MY_ENUMS;

import data.Sqlite;

import java.math.BigDecimal;

/**
 * Each instance is one line written to LOKASYON_ELDARIA_DETAY_ONAYLANAN. The constructor computes
 * the tax and discount totals and inserts the row.
 */
public class TalleVoDetayOnanylananTanimlar {
	Context context;
	private long id;
    private long fis;
    private long fisDetay;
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
     * Both are overwritten in satirHesap, so the tutar and dahilTutar passed to the constructor
     * never reach the database.
     */
    private BigDecimal tutar;
    private BigDecimal dahilTutar;
    /**
     * Discount text handed to Genel.indirimYuzdesi, either alone or joined to Genel.fisIskonto
     * with a '+'.
     */
    private String iskonto;
    /**
     * Replaced by satirHesap with the combined rate of iskonto and Genel.fisIskonto, so the
     * constructor argument is not what kaydet stores.
     */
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
    
    /**
     * Of these, satirHesap fills only unboundISKONTOTUTAR, unboundMALIYET and unboundKAR. The rest
     * stay null until a setter or satirHesap0 assigns them, and kaydet writes none of them.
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
     * Filled by satirHesap from the input fields and written by kaydet into the TOPLAM_* and
     * HESAPLANAN_FIYAT columns. The constructor never takes them as arguments.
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
     * kod is the last inserted column. gonderilen lives only on the object and is not part of the
     * insert.
     */
    private double gonderilen;
    
    
    
    /**
     * Runs satirHesap before kaydet so the computed totals exist when the insert text is built.
     * Building an instance therefore touches the database. miktarFis, fiyat, dahilFiyat, kur,
     * otvOran, otvTutar and kdvToptan must be non-null, and Genel.dovizKur must be non-zero,
     * because satirHesap calls methods on them before any null check. anlasmaFiyat must also be
     * non-null for the four document types satirHesap tests.
     */
    public TalleVoDetayOnanylananTanimlar(Context context, long id, long fis, long fisDetay, Long lokasyon, Long stok,
			Long stokCinsi, Long stokBirim, String barkod, Long dovizAd, double carpan, BigDecimal miktarFis, BigDecimal miktarBedelsiz,
			BigDecimal miktarGiris, BigDecimal miktarCikis, BigDecimal anlasmaFiyat, BigDecimal fiyat,
			BigDecimal dahilFiyat, BigDecimal tutar, BigDecimal dahilTutar, String iskonto,
			BigDecimal iskontoHesap, BigDecimal otvOran, BigDecimal otvTutar, BigDecimal kdvToptan, BigDecimal tevkif,
			BigDecimal kur, BigDecimal puan, BigDecimal fiyatFarki, Integer seriNoZorunlu, Long fkPersonel, Integer satir,
			BigDecimal yerelKarsiFiyat, BigDecimal belgeTarihindekiSonAlisFiyati, BigDecimal hkMiktarMis,
			Integer faturalandirilmisIrsaliyeMi, Integer uretildiMi, String ad, String koliBarkod, String kod,
			double gonderilen) {
		this.context = context;

		this.id= id;
		this.fis= fis;
		this.fisDetay= fisDetay;
		this.lokasyon= lokasyon;
		this.stok= stok;
		this.stokCinsi= stokCinsi;
		this.stokBirim= stokBirim;
		this.barkod= barkod;
		this.dovizAd= dovizAd;
		this.carpan= carpan;
		this.miktarFis= miktarFis ;
		this.miktarBedelsiz= miktarBedelsiz;
		this.miktarGiris= miktarGiris;
		this.miktarCikis= miktarCikis;
		this.anlasmaFiyat= anlasmaFiyat;
		this.fiyat= fiyat;
		this.dahilFiyat= dahilFiyat;
		this.tutar= tutar;
		this.dahilTutar= dahilTutar;
		this.iskonto= iskonto;
		this.iskontoHesap= iskontoHesap;
		this.otvOran= otvOran;
		this.otvTutar= otvTutar;
		this.kdvToptan= kdvToptan;
		this.tevkif= tevkif; 
		this.kur= kur;
		this.puan= puan;
		this.fiyatFarki= fiyatFarki;
		this.seriNoZorunlu= seriNoZorunlu;
		this.fkPersonel= fkPersonel;
		this.satir= satir;
		this.yerelKarsiFiyat= yerelKarsiFiyat;
		this.belgeTarihindekiSonAlisFiyati= belgeTarihindekiSonAlisFiyati;
		this.hkMiktarMis= hkMiktarMis;
		this.faturalandirilmisIrsaliyeMi= faturalandirilmisIrsaliyeMi;
		this.uretildiMi= uretildiMi;
		this.ad= ad;
		this.koliBarkod= koliBarkod;
		this.kod= kod;
		this.gonderilen= gonderilen;
		
		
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
	 * The constructor stores miktarFis as given, but this setter turns null into Genel.SIFIR.
	 */
	public void setMiktarFis(BigDecimal miktarFis) {
		if(miktarFis != null)
		this.miktarFis = miktarFis;
		else
			this.miktarFis=Genel.SIFIR;
	}
	
	/**
	 * Lower-case variant that maps null to Genel.SIFIR. setMiktarBedelsiz further down writes the
	 * same field and stores null as is.
	 */
	public void setmiktarBedelsiz(BigDecimal last_miktarBedelsiz) {
		if (last_miktarBedelsiz != null)
		this.miktarBedelsiz = last_miktarBedelsiz;
		else
			this.miktarBedelsiz=Genel.SIFIR;
	}
	
	/**
	 * Reads the same field as getMiktarBedelsiz. kaydet reads through this one.
	 */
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
	/**
	 * A null price is stored as Genel.SIFIR so the multiplications in satirHesap and setTutar have
	 * an operand.
	 */
	public void setFiyat(BigDecimal fiyat) {
		if (fiyat != null)
		this.fiyat = fiyat;
		else
			this.fiyat=Genel.SIFIR;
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
	 * The argument is ignored and tutar is recomputed as miktarFis × fiyat × kur, e.g. 10 × 5 × 2
	 * = 100. satirHesap instead multiplies by kur divided by Genel.dovizKur, so the two give
	 * different results whenever dovizKur is not one.
	 */
	public void setTutar(BigDecimal value){
		tutar = miktarFis.multiply(fiyat).multiply(kur);
	}
	
	public BigDecimal getDahilTutar() {
		return dahilTutar;
	}
	/**
	 * Ignores its argument and recomputes dahilTutar from miktarFis, dahilFiyat and kur the same
	 * way setTutar does, without dividing by Genel.dovizKur.
	 */
	public void setDahilTutar(BigDecimal value) {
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
	 * Ignores its argument. The rate comes from Genel.indirimYuzdesi applied to the line's iskonto
	 * joined by '+' to the shared Genel.fisIskonto, the same expression satirHesap uses.
	 */
	public void setIskontoHesap(BigDecimal value) {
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
	/**
	 * Keeps kur only when its text form passes Genel.isNumber, otherwise falls back to Genel.BIR.
	 * A null argument throws NullPointerException at toString.
	 */
	public void setKur(BigDecimal kur) {
			if (Genel.isNumber(kur.toString()))
				this.kur = kur;
				else
				  this.kur=Genel.BIR;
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
	
	/**
	 * A null value is stored as Genel.SIFIR. satirHesap overwrites this field for the four
	 * document types it checks.
	 */
	public void setFiyatFarki(BigDecimal fiyatFarki) {
			if (fiyatFarki != null)
				this.fiyatFarki = fiyatFarki;
				else
					this.fiyatFarki=Genel.SIFIR;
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


	public void setFaturalandirilmisIrsaliyeMi(Integer value) {
		this.faturalandirilmisIrsaliyeMi = value;
	}

	public Integer getUretildiMi() {
			return uretildiMi;
	}
		
	public void setUretildiMi(Integer value) {
		this.uretildiMi = value;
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
	public double getGonderilen() {
		return gonderilen;
	}
	public void setGonderilen(double gonderilen) {
		this.gonderilen = gonderilen;
	}
	/**
	 * Derives all computed fields from the inputs and always returns true. tutar and dahilTutar
	 * are miktarFis times the price times kur / Genel.dovizKur (8 places, half up), so kur 30 with
	 * dovizKur 30 leaves the price unscaled. toplamSatisIskontosu is tutar / 100 times the rate
	 * from the line's iskonto. toplamFisISkontosu applies the Genel.fisIskonto rate to what
	 * remains. If indirimYuzdesi gives 10 and 5 on tutar 200, these come out as 20 and (200 − 20)
	 * / 100 × 5 = 9.
	 */
	public boolean satirHesap(){
		boolean f=true;

		//  	Satıra ait unboundMALIYET, unboundKAR hesaplamaları yapılıyor!
		//  	Satıra ait miktarFis, fiyatFarki, hesaplanan fiyat hesapları yapılıyor!
		
		tutar			= miktarFis.multiply(fiyat)	.multiply(kur.divide(Genel.dovizKur,8, BigDecimal.ROUND_HALF_UP));
		dahilTutar		= miktarFis.multiply(dahilFiyat).multiply(kur.divide(Genel.dovizKur,8, BigDecimal.ROUND_HALF_UP));
		
		
		// Sadece her satır kendi içindeki indirme işlemi gerçekleşiyor.
		toplamSatisIskontosu	= tutar.divide(Genel.YUZ,8, BigDecimal.ROUND_HALF_UP).multiply(Genel.indirimYuzdesi(iskonto).deger);

		// fiş iskontosu satırdaki tutarın indirim oranı
		toplamFisISkontosu		= tutar.subtract(toplamSatisIskontosu).divide(Genel.YUZ,8, BigDecimal.ROUND_HALF_UP).multiply(Genel.indirimYuzdesi(Genel.fisIskonto ).deger);

		// Toplam İndirim % Satır iskonto ve fiş iskontosu toplamının yüzdesi
		iskontoHesap 	= Genel.indirimYuzdesi(iskonto+"+"+Genel.fisIskonto).deger;
		// OTV is otvOran percent of tutar after the combined discount iskontoHesap, plus the fixed
		// otvTutar. For example, tutar 200, iskontoHesap 0, otvOran 10 and otvTutar 3 give 2 × 100
		// / 100 × 10 + 3 = 23.
		toplamOtv				= tutar.divide(Genel.YUZ,8, BigDecimal.ROUND_HALF_UP).multiply(Genel.YUZ.subtract(iskontoHesap)).divide(Genel.YUZ,8, BigDecimal.ROUND_HALF_UP).multiply(otvOran).add(otvTutar);
		// The KDV base adds the OTV and removes both discounts. Continuing the example with
		// discounts 20 and 9, it is 200 + 23 − 20 − 9 = 194.
		toplamKdvMatrahi		= tutar.add(toplamOtv).subtract(toplamSatisIskontosu).subtract(toplamFisISkontosu);
		// kdvToptan is taken as a percentage, so 194 / 100 × 18 = 34.92.
		toplamKdv				= toplamKdvMatrahi.divide(Genel.YUZ,8, BigDecimal.ROUND_HALF_UP).multiply(kdvToptan);
		toplamTevlif			= Genel.SIFIR;
		// toplamTevlif stays zero unless tevkif is non-null and greater than zero;
		// BigDecimal.compareTo returns 1 for greater. tevkif is a percentage of the KDV, so tevkif
		// 50 on 34.92 gives 17.46.
		if (this.tevkif!=null && this.tevkif.toString().trim().length()>0){
			if (this.tevkif!=null){
				if (this.tevkif.compareTo(Genel.SIFIR)==1){
					toplamTevlif		= toplamKdv.multiply(tevkif.divide(Genel.YUZ,8, BigDecimal.ROUND_HALF_UP));
				}
			}
		}else{
			toplamTevlif			= Genel.SIFIR;
		}
		
		// miktarBedelsiz, fiyatFarki and unboundISKONTOTUTAR can arrive as null from the
		// constructor or from setters that keep null. Zeroing them gives the compareTo and divide
		// calls below, and the insert in kaydet, numbers to work with.
		if(toplamSatisIskontosu == null)
			toplamSatisIskontosu = Genel.SIFIR;
		if(toplamFisISkontosu == null)
			toplamFisISkontosu = Genel.SIFIR;
		if(miktarFis == null)
			miktarFis = Genel.SIFIR;
		
		if(miktarBedelsiz == null)
			miktarBedelsiz = Genel.SIFIR;
	
		if(fiyatFarki == null)
			fiyatFarki = Genel.SIFIR;
		if(unboundISKONTOTUTAR == null)
			unboundISKONTOTUTAR = Genel.SIFIR;
		if(miktarFis == null)
			miktarFis = Genel.SIFIR;
		if(miktarBedelsiz == null)
			miktarBedelsiz = Genel.SIFIR;
		if(fiyatFarki == null)
			fiyatFarki = Genel.SIFIR;
		unboundMALIYET = Genel.SIFIR;
		// Unit cost spreads the KDV base over paid plus free quantity, e.g. 194 / (10 + 2) =
		// 16.16666667. It stays zero when miktarFis is zero or negative.
		if(miktarFis.compareTo(Genel.SIFIR) == 1)
			unboundMALIYET = toplamKdvMatrahi.divide(miktarFis.add(miktarBedelsiz),8,BigDecimal.ROUND_HALF_UP);

		// satirHesap always leaves unboundKAR at zero; only setUnboundKAR gives it another value.
		unboundKAR = Genel.SIFIR;
		// fiyatFarki is recalculated only for the four document types compared against the shared
		// Genel.faturaTuru. For any other type it keeps the value passed in, or zero if that was
		// null.
		if(	Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
			Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
			Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.ALIS_FISI.value()||
			Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
			){
			// anlasmaFiyat is converted with kur and the unit cost is subtracted: 20 × 1 −
			// 16.16666667 = 3.83333333. A zero or negative anlasmaFiyat gives zero.
			if(anlasmaFiyat.compareTo(Genel.SIFIR)==1){
				fiyatFarki = anlasmaFiyat.multiply(kur).subtract(unboundMALIYET);
			}else{
				fiyatFarki = Genel.SIFIR;
			}
		
		}
			
				
		// Free quantity raises the effective price. For example, fiyat 5, miktarFis 10 and
		// bedelsiz 2 give 5 × (1 − 0.2) + 2 = 6. It is computed only when miktarFis is positive
		// too, so the divisor is never zero.
		if (miktarBedelsiz.compareTo(Genel.SIFIR)==1 && miktarFis.compareTo(Genel.SIFIR)==1){
			hesaplananFiyat = fiyat.multiply(Genel.BIR.subtract(miktarBedelsiz.divide(miktarFis,8, BigDecimal.ROUND_HALF_UP))).add(miktarBedelsiz);
		}else{
			hesaplananFiyat = Genel.SIFIR;
		}
		
		return f;
	}
	
	
	/**
	 * Resets the line to zero totals. When Genel.dovizKur reads as a number, it also rewrites the
	 * shared Genel.dovizAd to 1 and Genel.dovizKur to Genel.BIR. That changes the divisor every
	 * later satirHesap uses, on any line. kur is set to Genel.BIR under the same numeric test. The
	 * cleared fields stay zero until satirHesap runs again.
	 */
	public void satirHesap0(){

		if (Genel.isNumber(Genel.dovizKur.toString())){
			Genel.dovizAd = 1l;
			Genel.dovizKur = Genel.BIR;
		}
		if (Genel.isNumber(kur.toString()))
			kur	= Genel.BIR;
		tutar=Genel.SIFIR;
		dahilTutar=Genel.SIFIR;
		unboundISKONTOTUTAR=Genel.SIFIR;
		unboundFISISKONTOTUTAR=Genel.SIFIR;
		// Recomputed rather than zeroed, so iskontoHesap still reflects iskonto and the current
		// Genel.fisIskonto.
		iskontoHesap	= Genel.indirimYuzdesi(iskonto+"+"+Genel.fisIskonto).deger;
		unboundOTVTUTAR=Genel.SIFIR;
		unboundKDVMATRAHTUTAR=Genel.SIFIR;
		unboundKDVTUTAR=Genel.SIFIR;
		unboundTEVKIFTUTAR=Genel.SIFIR;
		unboundISKONTOTUTAR=Genel.SIFIR;
		unboundFISISKONTOTUTAR=Genel.SIFIR;
		// Only non-null values are zeroed, so a null miktarFis or miktarBedelsiz stays null.
		// fiyatFarki ends as zero either way because of the last assignment.
		if (miktarFis!=null)
			miktarFis = Genel.SIFIR;
		if (miktarBedelsiz!=null)
			miktarBedelsiz = Genel.SIFIR;
		if (fiyatFarki!=null)
			fiyatFarki = Genel.SIFIR;
		unboundMALIYET = Genel.SIFIR;
		unboundKAR = Genel.SIFIR;
		fiyatFarki = Genel.SIFIR;
	}
	
	/**
	 * Opens its own Sqlite connection, checks for an existing id, inserts at most one row and then
	 * disconnects. It runs once, from the constructor, after satirHesap has filled the totals.
	 */
	private void kaydet(){
		Sqlite sqlite = new Sqlite();
		boolean	varmi=true;
		sqlite.connect();
		
		// The row is inserted only when LOKASYON_ELDARIA_DETAY has no row with this id. The id
		// itself is not written into the new row.
		Cursor cu  	= sqlite.getDtb().rawQuery("select ID FROM LOKASYON_ELDARIA_DETAY WHERE ID="+this.id, null);
		// Only the row count matters, so the cursor is closed before the insert runs on the same
		// connection.
		varmi = (cu.getCount()>0)? true: false;
		cu.close();
		
		// Values are appended in the same order as the column list, 46 pairs in all, so a new
		// column needs its value at the same position. Numeric fields are concatenated through
		// toString, so a null one becomes the SQL keyword null. Text fields pass through
		// String.valueOf, so a null one is stored as the quoted text 'null'. OTV_ORAN is written
		// quoted and SILINDI is always 0.
		if(!varmi){
			// metin değerlerindeki tek tırnaklar SQL için çiftleniyor
			sqlite.execSQL("insert into LOKASYON_ELDARIA_DETAY_ONAYLANAN(FIS,FIS_DETAY,LOKASYON,STOK,STOK_CINSI,STOK_BIRIM,BARKOD,DOVIZ_AD,CARPAN,MIKTAR_FIS,MIKTAR_BEDELSIZ,MIKTAR_GIRIS,MIKTAR_CIKIS,TEVKIF,ANLASMA_FIYAT,FIYAT," +
					"DAHIL_FIYAT,TUTAR,DAHIL_TUTAR,ISKONTO,ISKONTO_HESAP,OTV_ORAN,OTV_TUTAR,KDV_TOPTAN,KUR,PUAN,FIYAT_FARKI,SERINO_ZORUNLU" +
					",FK_PERSONEL,SATIR,YEREL_KARSI_FIYAT,BELGE_TARIHINDEKI_SON_ALIS_FIYATI,HK_MIKTAR_FIS,FATRALANDIRILMIS_IRSALIYEMI" +
					",URETILENMI,AD,SILINDI,KOLI_BARKODU,TOPLAM_SATIR_ISKONTOSU,TOPLAM_FIS_ISKONTOSU,TOPLAM_OTV,TOPLAM_KDV_MATRAHI,TOPLAM_KDV,TOPLAM_TEVKIF,HESAPLANAN_FIYAT,KOD)" +
					" values(" +
					getFis()+""+
					","+getFisDetay()+""+
					","+getLokasyon()+""+
					","+getStok()+""+
					","+getStokCinsi()+""+
					","+getStokBirim()+""+
					",'"+String.valueOf(getBarkod()).replace("'", "''")+"'"+
					","+getDovizAd()+""+ 	
					","+getCarpan()+""+	
					","+getMiktarFis()+""+	
					","+getmiktarBedelsiz()+""+	
					","+getMiktarGiris()+""+	
					","+getMiktarCikis()+""+	
					","+getTevkif()+""+ 
					","+getAnlasmaFiyat()+""+	
					","+getFiyat()+""+	
					","+getDahilFiyat()+""+	
					","+getTutar()+""+	
					","+getDahilTutar()+""+	
					",'"+String.valueOf(getIskonto()).replace("'", "''")+"'"+	
					","+getIskontoHesap()+""+	
					",'"+getOtvOran()+"'"+	
					","+getOtvTutar()+""+	
					","+getKdvToptan()+""+	
					","+getKur()+""+	
					","+getPuan()+""+
					","+getFiyatFarki()+""+	
					","+getSeriNoZorunlu()+""+	 
					","+getFkPersonel()+""+	
					","+getSatir()+""+	
					","+getYerelKarsiFiyat()+""+	
					","+getBelgeTarihindekiSonAlisFiyati()+""+	
					","+getHkMiktarMis()+""+
					","+getFaturalandirilmisIrsaliyeMi()+""+	
					","+getUretildiMi()+""+
					",'"+String.valueOf(getAd()).replace("'", "''")+"'"+
					","+"0"+
					",'"+String.valueOf(getKoliBarkod()).replace("'", "''")+"'"+
					","+getToplamSatisIskontosu()+""+
					","+getToplamFisISkontosu()+""+
					","+getToplamOtv()+""+
					","+getToplamKdvMatrahi()+""+
					","+getToplamKdv()+""+
					","+getToplamTevlif()+""+
					","+getHesaplananFiyat()+""+
					",'"+String.valueOf(getKod()).replace("'", "''")+"'"+
					")");
		}
		sqlite.disconnect();	
	}
	
}
