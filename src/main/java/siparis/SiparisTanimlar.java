/*
 * Models one order line: turns its quantities, prices, exchange rate, discounts and tax rates into
 * line totals, and writes the line to the SIPARIS_DETAY table. The full constructor copies its
 * arguments and folds a free-goods-only line into a charged one. It then runs satirHesap and
 * kaydet in that order, so the stored totals are the ones just computed. satirHesap reads shared
 * settings from Genel (the document currency rate, the order-wide discount and the invoice type)
 * as well as the instance fields, so changing those settings changes later results. kaydet inserts
 * when the id is zero and otherwise updates the row with that id.
 */
package siparis;

import Utils.Genel;

import android.content.Context;

import com.sytavex.araclasatis.MY_ENUMS;

import data.SqliteData;

import java.math.BigDecimal;

public class SiparisTanimlar {
	/**
	 * These seven totals are filled by satirHesap and are not constructor arguments; on an object
	 * built without satirHesap they stay null until set.
	 */
	private BigDecimal hesaplananFiyat;
	private BigDecimal toplamFisIskontosu;
	private BigDecimal toplamKdv;
	private BigDecimal toplamKdvMatrahi;
	private BigDecimal toplamOtv;
	private BigDecimal toplamSatisIskontosu;
	private BigDecimal toplamTevkif;
	Context context;
	/**
	 * Row key in SIPARIS_DETAY; zero means the line is not stored yet, which makes kaydet insert
	 * it and then read the new key back into this field.
	 */
	private long id;
	private long siparis;
	private long lokasyon;
	private long stok;
	private long stokCinsi;
	private long stokBirim;
	private String barkod;
	private long dovizAd;
	private BigDecimal carpan;
	private BigDecimal miktarFis;
	private BigDecimal miktarBedelsiz;
	private BigDecimal anlasmaFiyat;
	private BigDecimal fiyat;
	private BigDecimal dahilFiyat;
	private BigDecimal tutar;
	private BigDecimal dahilTutar;
	/**
	 * Discount expression kept as text and handed to Genel.indirimYuzdesi; satirHesap also joins
	 * it with the order discount using "+" to build iskontoHesap.
	 */
	private String iskonto;
	private BigDecimal iskontoHesap;
	private BigDecimal otvOran;
	private BigDecimal otvTutar;
	private BigDecimal kdvToptan;
	private BigDecimal tevkif;
	private BigDecimal kur;
	private BigDecimal fiyatFarki;
	private Integer seriNoZorunlu;
	private BigDecimal yerelKarsiFiyat;
	private BigDecimal belgeTarihindekiSonAlisFiyati;
	private BigDecimal hkMiktarFis;
	private String ad;
	private String koliBarkod;

	private String kod;
	private Integer fontSize1;
	private Integer fontSize2;
	private BigDecimal kab;
	private Integer satirNo;
	/**
	 * Not written by kaydet; the INSERT fills the SIRA column with Genel.unixTime() at save time
	 * instead.
	 */
	private Long sira;
	private String aciklama;
	private Integer islemYeri;
	private String ambalajBirimiAd;
	private long ambalajBirimi;
	private BigDecimal ambalajMiktari;
	private BigDecimal ambalajCarpani;
	private long stokFiyatAd;
	/**
	 * Neither unboundKAR nor unboundMALIYET appears in kaydet's SQL, so both exist only in memory.
	 */
	private BigDecimal unboundKAR;
	private BigDecimal unboundMALIYET;


	public SiparisTanimlar() {
	}

	
	/**
	 * barkod, miktarFis and miktarBedelsiz must be non-null because they are trimmed or compared
	 * before any null check. satirHesap then needs fiyat, dahilFiyat, kur, otvOran, otvTutar and
	 * kdvToptan, plus anlasmaFiyat when the invoice-type check passes. A nonzero siparisID makes
	 * kaydet update that existing row instead of inserting. fontSize1, fontSize2, satirNo and
	 * islemYeri are kept on the object but are not written by kaydet.
	 */
	public SiparisTanimlar(Context context, 
										long siparisID, 
										long siparis, 
										long lokasyon, 
										long stok, 
										long stokCinsi, 
										long stokBirim, 
										String barkod, 
										long dovizAd, 
										BigDecimal carpan, 
										BigDecimal miktarFis, 
										BigDecimal miktarBedelsiz, 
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
										BigDecimal fiyatFarki, 
										Integer seriNoZorunlu, 
										BigDecimal yerelKarsiFiyat, 
										BigDecimal belgeTarihindekiSonAlisFiyati, 
										BigDecimal hkMiktarFis, 
										String ad,
										String koliBarkod,
										String kod,
										Integer fontSize1,
										Integer fontSize2,
										BigDecimal kab,
										Integer satirNo,
										Long sira,
										String aciklama,
										Integer islemYeri,
										String ambalajBirimiAd,
										long ambalajBirimi,
										BigDecimal ambalajMiktari,
										BigDecimal ambalajCarpani,
										long stokFiyatAd) 
	{
		this.context = context;
		this.id = siparisID ;
		this.siparis = siparis;
		this.lokasyon = lokasyon;
		this.stok = stok;
		this.stokCinsi = stokCinsi;
		this.stokBirim = stokBirim;
		this.barkod = barkod.trim();
		this.dovizAd = dovizAd;
		this.carpan = carpan;
		this.miktarFis = miktarFis;
		this.miktarBedelsiz = miktarBedelsiz;
		this.anlasmaFiyat = anlasmaFiyat;
		this.fiyat = fiyat;
		this.dahilFiyat = dahilFiyat;
		this.tutar = tutar;
		this.dahilTutar = dahilTutar;
		this.iskonto = iskonto;   
		this.iskontoHesap = iskontoHesap;
		this.otvOran = otvOran ;
		this.otvTutar = otvTutar ;
		this.kdvToptan = kdvToptan ;
		this.tevkif = tevkif ;
		this.kur = kur;
		this.fiyatFarki = fiyatFarki;
		this.seriNoZorunlu = seriNoZorunlu;
		this.yerelKarsiFiyat = yerelKarsiFiyat;
		this.belgeTarihindekiSonAlisFiyati = belgeTarihindekiSonAlisFiyati;
		this.hkMiktarFis = hkMiktarFis;
		this.ad = ad;
		this.koliBarkod=koliBarkod;
		
		this.kod = kod;
		this.fontSize1 = fontSize1;
		this.fontSize2 = fontSize2;
		this.kab = kab;    
		this.satirNo = satirNo;
		this.sira=sira;
		this.aciklama=aciklama;
		this.islemYeri=islemYeri;
		this.ambalajBirimiAd=ambalajBirimiAd;
		this.ambalajBirimi=ambalajBirimi;
		this.ambalajMiktari=ambalajMiktari;
		this.ambalajCarpani=ambalajCarpani;

		// a line with only free goods is stored as a normal quantity with a 100% discount
		if(miktarFis.compareTo(Genel.SIFIR)==0&&miktarBedelsiz.compareTo(Genel.SIFIR)==1){
			// compareTo returning 1 means strictly greater. Example: miktarFis 0 and
			// miktarBedelsiz 3 become miktarFis 3, miktarBedelsiz 0 and iskonto "100". Because
			// this runs before satirHesap, the totals are computed on three charged units, and
			// hesaplananFiyat comes out zero because no free units remain.
			this.miktarFis=miktarBedelsiz;
			this.miktarBedelsiz=Genel.SIFIR;
			this.iskonto="100";
		} 
		this.stokFiyatAd=stokFiyatAd;
		
		// Order matters: satirHesap fills the totals that kaydet writes, so saving first would
		// store those totals as null.
		satirHesap();		
		kaydet();
	}

	/**
	 * Holds only satirNo and islemYeri; it runs no calculation and no save, and satirHesap on it
	 * would throw on the null miktarFis until the quantities and prices are set.
	 */
	public SiparisTanimlar(Integer satirNo, Integer islemYeri) {
		this.satirNo=satirNo;
		this.islemYeri=islemYeri;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSiparis() {
		return siparis;
	}

	public void setSiparis(long siparis) {
		this.siparis = siparis;
	}

	public long getLokasyon() {
		return lokasyon;
	}

	public void setLokasyon(long lokasyon) {
		this.lokasyon = lokasyon;
	}

	public long getStok() {
		return stok;
	}

	public void setStok(long stok) {
		this.stok = stok;
	}

	public long getStokCinsi() {
		return stokCinsi;
	}

	public void setStokCinsi(long stokCinsi) {
		this.stokCinsi = stokCinsi;
	}

	public long getStokBirim() {
		return stokBirim;
	}

	public void setStokBirim(long stokBirim) {
		this.stokBirim = stokBirim;
	}

	public String getBarkod() {
		return barkod;
	}

	public void setBarkod(String barkod) {
		this.barkod = barkod;
	}

	public long getDovizAd() {
		return dovizAd;
	}

	public void setDovizAd(long dovizAd) {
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

	/**
	 * Setting a quantity or price here does not refresh tutar or the tax totals; call satirHesap
	 * and then kaydet so the stored row matches.
	 */
	public void setMiktarFis(BigDecimal miktarFis) {
		this.miktarFis = miktarFis;
	}

	public BigDecimal getMiktarBedelsiz() {
		return miktarBedelsiz;
	}

	public void setMiktarBedelsiz(BigDecimal miktarBedelsiz) {
		this.miktarBedelsiz = miktarBedelsiz;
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
		this.kur = kur;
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

	public BigDecimal getHkMiktarFis() {
		return hkMiktarFis;
	}

	public void setHkMiktarFis(BigDecimal hkMiktarFis) {
		this.hkMiktarFis = hkMiktarFis;
	}

	/**
	 * The KDV base divided by all units, paid plus free, at eight decimals; it is zero when that
	 * unit count is zero, because the division error is caught.
	 */
	public BigDecimal getUnboundMALIYET() {
		return unboundMALIYET;
	}

	public BigDecimal getUnboundKAR() {
		return unboundKAR;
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

	public BigDecimal getToplamFisIskontosu() {
		return toplamFisIskontosu;
	}

	public void setToplamFisIskontosu(BigDecimal toplamFisIskontosu) {
		this.toplamFisIskontosu = toplamFisIskontosu;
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

	public String getKod() {
		return kod;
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

	public Integer getSatirNo() {
		return satirNo;
	}

	public void setSatirNo(Integer satirNo) {
		this.satirNo = satirNo;
	}


	public Long getSira() {
		return sira;
	}

	public void setSira(Long sira) {
		this.sira = sira;
	}

	public Integer getIslemYeri() {
		return islemYeri;
	}

	public void setIslemYeri(Integer islemYeri) {
		this.islemYeri = islemYeri;
	}

	public String getAciklama() {
		return aciklama;
	}

	public void setAciklama(String aciklama) {
		this.aciklama = aciklama;
	}

	public String getAmbalajBirimiAd() {
		return ambalajBirimiAd;
	}

	public void setAmbalajBirimiAd(String ambalajBirimiAd) {
		this.ambalajBirimiAd = ambalajBirimiAd;
	}

	public long getAmbalajBirimi() {
		return ambalajBirimi;
	}

	public void setAmbalajBirimi(long ambalajBirimi) {
		this.ambalajBirimi = ambalajBirimi;
	}

	public BigDecimal getAmbalajMiktari() {
		return ambalajMiktari;
	}

	public void setAmbalajMiktari(BigDecimal ambalajMiktari) {
		this.ambalajMiktari = ambalajMiktari;
	}

	public BigDecimal getAmbalajCarpani() {
		return ambalajCarpani;
	}

	public void setAmbalajCarpani(BigDecimal ambalajCarpani) {
		this.ambalajCarpani = ambalajCarpani;
	}


	public long getStokFiyatAd() {
		return stokFiyatAd;
	}

	public void setStokFiyatAd(long stokFiyatAd) {
		this.stokFiyatAd = stokFiyatAd;
	}




	/**
	 * Every amount is converted by kur divided by Genel.dovizKur, at eight decimals with rounding
	 * mode 4 (half-up); with kur 30 and dovizKur 1 each amount is 30 times the price sum.
	 * Genel.dovizKur must be nonzero. The method always returns true; failures surface as
	 * exceptions except in the two caught divisions.
	 */
	public boolean satirHesap() {
		// Line discount: the gross amount divided by 100 and multiplied by the percentage
		// indirimYuzdesi gives for iskonto. With miktarFis 10, fiyat 5 and a rate ratio of 1 the
		// gross is 50, and a 10 percent discount gives 5.
		toplamSatisIskontosu = miktarFis.multiply(fiyat).multiply(kur.divide(Genel.dovizKur,8,4));
		toplamSatisIskontosu = toplamSatisIskontosu.divide(Genel.YUZ,8,4).multiply(Genel.indirimYuzdesi(iskonto).deger);

		// tutar is the gross line amount before any discount, the same product as the first step.
		tutar = miktarFis.multiply(fiyat).multiply(kur.divide(Genel.dovizKur,8,4));

		// dahilTutar uses dahilFiyat the same way; no later step in this method reads it.
		dahilTutar = miktarFis.multiply(dahilFiyat).multiply(kur.divide(Genel.dovizKur,8,4));


		// The order discount applies to what remains after the line discount. Continuing the
		// example with 5 percent: (50 - 5) / 100 * 5 = 2.25, so the two discounts compound rather
		// than add.
		toplamFisIskontosu = tutar;
		toplamFisIskontosu = toplamFisIskontosu.subtract(toplamSatisIskontosu);

		toplamFisIskontosu = toplamFisIskontosu.divide(Genel.YUZ,8,4).multiply(Genel.indirimYuzdesi(Genel.siparisIskontoOran).deger);

		// The joined text "iskonto+siparisIskontoOran" yields one combined percentage; within this
		// method it feeds only the OTV base, and kaydet saves it as ISKONTO_HESAP.
		iskontoHesap = Genel.indirimYuzdesi(iskonto+"+"+ Genel.siparisIskontoOran).deger;


		// tutar is reduced by the combined percentage and also divided by 100, so otvOran below
		// acts as a percentage. With tutar 50 and a combined 14.5 the result is 0.4275.
		toplamOtv = tutar.divide(Genel.YUZ,8,4).multiply(Genel.YUZ.subtract(iskontoHesap)).divide(Genel.YUZ,8,4);

		// With otvOran 20 the example gives 8.55, and the fixed otvTutar is then added on top.
		toplamOtv = toplamOtv.multiply(otvOran).add(otvTutar);
		// KDV base is the gross plus OTV minus both discounts: 50 + 8.55 - 5 - 2.25 = 51.30 in the
		// example, with otvTutar 0.
		toplamKdvMatrahi = tutar.add(toplamOtv).subtract(toplamSatisIskontosu).subtract(toplamFisIskontosu);
		// With kdvToptan 18 the example KDV is 51.30 / 100 * 18 = 9.234.
		toplamKdv = toplamKdvMatrahi.divide(Genel.YUZ,8,4).multiply(kdvToptan);

		// Withholding is tevkif percent of the KDV: tevkif 50 turns 9.234 into 4.617. A null, zero
		// or negative tevkif gives zero.
		if (this.tevkif != null && this.tevkif.toString().trim().length()>0) {
			if (this.tevkif != null) {
				if (this.tevkif.compareTo(Genel.SIFIR)>0) toplamTevkif = toplamKdv.multiply(tevkif.divide(Genel.YUZ, 8, 4));
				else toplamTevkif=Genel.SIFIR;
			}
		} else toplamTevkif=Genel.SIFIR;

		if (toplamSatisIskontosu == null) toplamSatisIskontosu = Genel.SIFIR;
		if (toplamFisIskontosu == null) toplamFisIskontosu = Genel.SIFIR;


		if (miktarFis == null) miktarFis = Genel.SIFIR;
		if (miktarBedelsiz == null) miktarBedelsiz = Genel.SIFIR;

		if (fiyatFarki == null) fiyatFarki = Genel.SIFIR;
		unboundMALIYET = Genel.SIFIR;

		if (toplamFisIskontosu == null) toplamFisIskontosu = Genel.SIFIR;
		if (miktarFis == null) miktarFis = Genel.SIFIR;
		if (miktarBedelsiz == null) miktarBedelsiz = Genel.SIFIR;

		if (fiyatFarki == null) fiyatFarki = Genel.SIFIR;
		unboundMALIYET = Genel.SIFIR;

		try {
			// Per-unit base across paid and free units: 51.30 over 10 + 2 units gives 4.275. A
			// zero unit count throws ArithmeticException, which is swallowed and leaves zero.
			unboundMALIYET = toplamKdvMatrahi.divide(miktarFis.add(miktarBedelsiz),8,4);

		} catch (Exception e) {

		}

		unboundKAR=Genel.SIFIR;

		// fiyatFarki is recalculated only for these four invoice types read from Genel.faturaTuru;
		// for any other type it keeps its earlier value, or zero if it was null.
		if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
				Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
				Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() ||
				Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
				)
		{
			// The agreed price converted by kur minus the per-unit base: anlasmaFiyat 5 with kur 1
			// against 4.275 gives 0.725. A zero or negative agreed price gives zero.
			if (anlasmaFiyat.compareTo(Genel.SIFIR) > 0) {
				fiyatFarki = anlasmaFiyat.multiply(kur).subtract(unboundMALIYET);
			}
			else fiyatFarki = Genel.SIFIR;
		}


		// Computed only for lines with free units and a nonzero paid quantity. Example: fiyat 50,
		// miktarFis 10 and miktarBedelsiz 2 give 50 * (1 - 0.2) + 2 = 42, the free quantity itself
		// being added. Every other case leaves zero.
		if (miktarBedelsiz.compareTo(Genel.SIFIR)>0) {
			if (miktarFis.compareTo(Genel.SIFIR)==0) hesaplananFiyat = Genel.SIFIR;
			else {
				hesaplananFiyat = Genel.SIFIR;
				try {
					hesaplananFiyat = fiyat.multiply((Genel.BIR.subtract(miktarBedelsiz.divide(miktarFis, 8, 4))));
					hesaplananFiyat = hesaplananFiyat.add(miktarBedelsiz);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else hesaplananFiyat = Genel.SIFIR;


		return true;
	}


	/**
	 * When Genel.isNumber returns true for the text of the shared rate, it sets Genel.dovizAd to 1
	 * and Genel.dovizKur to one, which changes the conversion for every later satirHesap call on
	 * any line.
	 */
	public void satirHesap0() {
		if (Genel.isNumber(Genel.dovizKur.toString())) {
			Genel.dovizAd=1L;
			Genel.dovizKur = Genel.BIR;
		}
		// The line's own kur is reset to one under the same test.
		if (Genel.isNumber(kur.toString())) kur = Genel.BIR;

		tutar = Genel.SIFIR;
		dahilTutar = Genel.SIFIR;

		// The combined percentage is rebuilt exactly as in satirHesap.
		iskontoHesap = Genel.indirimYuzdesi(iskonto+"+"+Genel.siparisIskontoOran).deger;

		// Only non-null values are zeroed, so a null quantity stays null; no totals are recomputed
		// and nothing is saved here.
		if (miktarFis != null) miktarFis = Genel.SIFIR;
		if (miktarBedelsiz != null) miktarBedelsiz = Genel.SIFIR;
		if (fiyatFarki != null) fiyatFarki = Genel.SIFIR;
		unboundMALIYET = Genel.SIFIR;
		unboundKAR=Genel.SIFIR;
		fiyatFarki=Genel.SIFIR;

	}



	/**
	 * SQL is built by concatenation. Text values have single quotes doubled and are wrapped in
	 * quotes, and a null text becomes the word null inside quotes through String.valueOf. A null
	 * number becomes an unquoted null, which SQLite reads as NULL.
	 */
	public void kaydet() {
		if (getId()==0){
			SqliteData.execSQL("INSERT INTO SIPARIS_DETAY (" +
							"SIPARIS," +
							" LOKASYON," +
							" STOK," +
							" STOK_CINSI," +
							" STOK_BIRIM," +
							" BARKOD," +
							" DOVIZ_AD," +
							" CARPAN," +
							" MIKTAR_FIS," +
							" MIKTAR_BEDELSIZ," +
							" ANLASMA_FIYAT," +
							" FIYAT," +
							" DAHIL_FIYAT," +
							" TUTAR," +
							" DAHIL_TUTAR," +
							" ISKONTO," +
							" ISKONTO_HESAP," +
							" OTV_ORAN," +
							" OTV_TUTAR," +
							" KDV_TOPTAN," +
							" TEVKIF," +
							" KUR," +
							" FIYAT_FARKI," +
							" SERINO_ZORUNLU," +
							" YEREL_KARSI_FIYAT," +
							" BELGE_TARIHINDEKI_SON_ALIS_FIYATI," +
							" HK_MIKTAR_FIS," +
							" AD," +
							" KOLI_BARKODU," +

							" TOPLAM_SATIR_ISKONTOSU," +
							" TOPLAM_FIS_ISKONTOSU," +
							" TOPLAM_OTV," +
							" TOPLAM_KDV_MATRAHI," +
							" TOPLAM_KDV," +
							" TOPLAM_TEVKIF," +
							" HESAPLANAN_FIYAT," +
							" KOD," +
							" KAB," +
							" SIRA," +
							" ACIKLAMA," +
							" AMBALAJ_BIRIMI," +
							" AMBALAJ_BIRIMI_AD," +
							" AMBALAJ_MIKTARI," +
							" AMBALAJ_CARPANI," +
							" STOK_FIYAT_AD" +


							") VALUES (" +
							getSiparis() 									+"," + 
							getLokasyon() 							+"," + 
							getStok() 									+"," + 
							getStokCinsi() 							+"," + 
							getStokBirim() 							+",'" + 
							String.valueOf(getBarkod()).replace("'", "''") 								+"'," + 
							getDovizAd() 								+"," + 
							getCarpan() 								+"," + 
							getMiktarFis() 							+"," + 
							getMiktarBedelsiz() 				+"," + 
							getAnlasmaFiyat() 					+"," +
							getFiyat() 									+"," + 
							getDahilFiyat() 						+"," + 
							getTutar() 									+"," +
							getDahilTutar() 						+",'" +
							String.valueOf(getIskonto()).replace("'", "''")								+"'," +   
							getIskontoHesap() 					+"," +
							getOtvOran() 								+"," +
							getOtvTutar() 							+"," +
							getKdvToptan() 							+"," +
							getTevkif()									+"," +
							getKur() 										+"," +
							getFiyatFarki() 						+"," +
							getSeriNoZorunlu() 					+"," +
							getYerelKarsiFiyat() 				+"," +
							getBelgeTarihindekiSonAlisFiyati() + "," +
							getHkMiktarFis() 						+",'" +
							String.valueOf(getAd()).replace("'", "''") 										+"','" +
							String.valueOf(getKoliBarkod()).replace("'", "''")  							+"'," +
							getToplamSatisIskontosu() 	+"," +
							getToplamFisIskontosu() 		+"," +
							getToplamOtv() 							+"," +
							getToplamKdvMatrahi() 			+"," +
							getToplamKdv() 							+"," +
							getToplamTevkif()						+"," +
							getHesaplananFiyat()
							+",'"												+
							String.valueOf(getKod()).replace("'", "''")												+"',"		+
							getKab()												+","		+
							Genel.unixTime()								+",'"		+
							String.valueOf(getAciklama()).replace("'", "''")										+"',"		+
							getAmbalajBirimi()							+",'"		+
							String.valueOf(getAmbalajBirimiAd()).replace("'", "''")						+"',"		+
							getAmbalajMiktari()							+","		+
							getAmbalajCarpani()							+","		+
							getStokFiyatAd()										+ ")");
			// The new key is read as the table's largest ID, so it is this row's key as long as no
			// other insert runs between the two statements.
			setId(SqliteData.getInt("select max(ID) FROM SIPARIS_DETAY"));
		}else { //UPDATE SIPARIS_DETAY

			// Rewrites only quantities, amounts, iskontoHesap, fiyatFarki, the totals,
			// hesaplananFiyat, the price-list field and three packaging fields. barkod, fiyat,
			// kur, iskonto, ambalajBirimiAd and the other inputs keep their stored values even if
			// changed on the object, and an ID with no matching row changes nothing.
			SqliteData.execSQL("" +				"UPDATE SIPARIS_DETAY SET " +
							"  MIKTAR_FIS = " + getMiktarFis() +
							", MIKTAR_BEDELSIZ = " + getMiktarBedelsiz() +
							", TUTAR = " + getTutar() +
							", DAHIL_TUTAR = " + getDahilTutar()	+


							", ISKONTO_HESAP = " + getIskontoHesap() +
							", FIYAT_FARKI = " + getFiyatFarki()+

							", TOPLAM_SATIR_ISKONTOSU = " + getToplamSatisIskontosu() +
							", TOPLAM_FIS_ISKONTOSU = " + getToplamFisIskontosu() +
							", TOPLAM_OTV = " + getToplamOtv() +
							", TOPLAM_KDV_MATRAHI = " + getToplamKdvMatrahi() +
							", TOPLAM_KDV = " + getToplamKdv() +
							", TOPLAM_TEVKIF = " + getToplamTevkif() +

							", HESAPLANAN_FIYAT = " + getHesaplananFiyat()	+

							", STOK_FIYAT_AD = " + getStokFiyatAd()+
							", AMBALAJ_BIRIMI = " + getAmbalajBirimi()+
							", AMBALAJ_MIKTARI = " + getAmbalajMiktari()+
							", AMBALAJ_CARPANI = " + getAmbalajCarpani()+
								" WHERE ID = " + getId());
		}
	}

}
