/*
 * Holds one detail line of a shipment document for a location, computes its money totals, and
 * writes it to the LOKASYON_ELDARIA_DETAY table. The constructor stores every argument, runs
 * satirHesap to derive the discount, tax, cost and unit-price totals, and then calls kaydet, which
 * inserts the row or, when update is set, rewrites part of an existing one. satirHesap reads
 * shared values from Genel: dovizKur, fisIskonto, faturaTuru and the constants SIFIR, BIR and YUZ.
 * Calling a setter later changes only the field in memory. It neither recomputes the totals nor
 * touches the database.
 */
package tallevo;

import Utils.Genel;

import android.content.Context;
import android.database.Cursor;

import com.sytavex.araclasatis.MY_ENUMS;

import data.Sqlite;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One line of a location shipment document. Building an instance computes its line totals and
 * writes the row to LOKASYON_ELDARIA_DETAY, so constructing one always touches the database.
 */
public class TalleVoDetayTanimlar {

	Context context;
	/**
	 * Primary key of the detail row. kaydet uses it both to look up an existing row and as the ID
	 * column on insert.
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
	/**
	 * Billed quantity. It multiplies every amount, and the unit cost and computed price divide by
	 * it only when it is greater than zero.
	 */
	private BigDecimal miktarFis;
	private BigDecimal miktarBedelsiz;
	private BigDecimal miktarGiris;
	private BigDecimal miktarCikis;
	private BigDecimal anlasmaFiyat;
	private BigDecimal fiyat;
	private BigDecimal dahilFiyat;
	private BigDecimal tutar;
	private BigDecimal dahilTutar;
	/**
	 * Discount expression handed to Genel.indirimYuzdesi. It is joined with Genel.fisIskonto by a
	 * "+" to get the combined rate stored in iskontoHesap.
	 */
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
	/**
	 * Of these fields, satirHesap sets only unboundISKONTOTUTAR (to zero when null),
	 * unboundMALIYET and unboundKAR. The rest keep whatever their setters put there, and kaydet
	 * writes none of them.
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
	 * Derived totals. satirHesap fills them, and only the insert branch of kaydet writes them to
	 * the table.
	 */
	private BigDecimal toplamKdv;
	private BigDecimal toplamTevkif;
	private BigDecimal toplamSatisIskontosu;
	private BigDecimal toplamFisISkontosu;
	private BigDecimal toplamOtv;
	private BigDecimal toplamKdvMatrahi;
	/**
	 * Per-unit value adjusted for free quantity. satirHesap leaves it zero unless both
	 * miktarBedelsiz and miktarFis are positive.
	 */
	private BigDecimal hesaplananFiyat;
	private String kod;
	private BigDecimal gonderilen;
	private String raflar;
	/**
	 * Decides what kaydet does when a row with this id already exists. When true, some columns are
	 * overwritten. When false, the existing row is left as it is.
	 */
	private Boolean update;

	/**
	 * Creating an instance has a side effect: it opens its own Sqlite connection and may insert or
	 * update a row. satirHesap dereferences miktarFis, fiyat, dahilFiyat, kur, anlasmaFiyat,
	 * otvOran, otvTutar and kdvToptan, and it reads miktarBedelsiz and tevkif only after testing
	 * them for null, so callers pass numeric values for that first group.
	 */
	public TalleVoDetayTanimlar(Context context, long id, long fis, Long lokasyon, Long stok, Long stokCinsi,
			Long stokBirim, String barkod, Long dovizAd, double carpan, BigDecimal miktarFis, BigDecimal miktarBedelsiz,
			BigDecimal miktarGiris, BigDecimal miktarCikis, BigDecimal anlasmaFiyat, BigDecimal fiyat,
			BigDecimal dahilFiyat, BigDecimal tutar, BigDecimal dahilTutar, String iskonto, BigDecimal iskontoHesap,
			BigDecimal otvOran, BigDecimal otvTutar, BigDecimal kdvToptan, BigDecimal tevkif, BigDecimal kur,
			BigDecimal puan, BigDecimal fiyatFarki, Integer seriNoZorunlu, Long fkPersonel, Integer satir,
			BigDecimal yerelKarsiFiyat, BigDecimal belgeTarihindekiSonAlisFiyati, BigDecimal hkMiktarMis,
			Integer faturalandirilmisIrsaliyeMi, Integer uretildiMi, String ad,String koliBarkod,String kod,BigDecimal gonderilen,String raflar,Boolean update) {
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
		this.koliBarkod=koliBarkod;
		this.kod=kod;
		this.gonderilen=gonderilen;
		this.raflar=raflar;
		this.update=update;
		// satirHesap must run before kaydet because the insert statement reads the toplam fields
		// and hesaplananFiyat, which are null until satirHesap has filled them.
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
	 * A null quantity is replaced by Genel.SIFIR, so later multiplications in satirHesap never see
	 * null through this setter.
	 */
	public void setMiktarFis(BigDecimal miktarFis) {
		if (miktarFis != null)
			this.miktarFis = miktarFis;
		else
			this.miktarFis = Genel.SIFIR;
	}

	/**
	 * Lower-case variant that turns null into Genel.SIFIR. setMiktarBedelsiz further down assigns
	 * the value unchanged, null included.
	 */
	public void setmiktarBedelsiz(BigDecimal miktarBedelsiz) {
		if (miktarBedelsiz != null)
			this.miktarBedelsiz = miktarBedelsiz;
		else
			this.miktarBedelsiz = Genel.SIFIR;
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
		if (fiyat != null)
			this.fiyat = fiyat;
		else
			this.fiyat = Genel.SIFIR;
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
	 * The argument is ignored. The amount is rebuilt as miktarFis * fiyat * kur, so those three
	 * fields must be set and non-null first. Example: 3 * 4.50 * 1 gives 13.50.
	 */
	public void setTutar(BigDecimal tutar) {
		this.tutar = miktarFis.multiply(fiyat).multiply(kur);
	}

	public BigDecimal getDahilTutar() {
		return dahilTutar;
	}

	/**
	 * The argument is ignored. The amount is rebuilt from miktarFis, getDahilFiyat() and kur, in
	 * the same way as setTutar.
	 */
	public void setDahilTutar(BigDecimal dahilTutar) {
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

		// The argument is ignored. The combined rate comes from the current iskonto joined with
		// the shared Genel.fisIskonto, the same expression satirHesap uses.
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

	/**
	 * The value is kept only when its text passes Genel.isNumber. Otherwise the rate falls back to
	 * Genel.BIR.
	 */
	public void setKur(BigDecimal kur) {
		if (Genel.isNumber(kur.toString()))
			this.kur = kur;
		else
			this.kur = Genel.BIR;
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
	 * Null becomes Genel.SIFIR. satirHesap may overwrite this field anyway for the four document
	 * types it checks.
	 */
	public void setFiyatFarki(BigDecimal fiyatFarki) {
		if (fiyatFarki != null)
			this.fiyatFarki = fiyatFarki;
		else
			this.fiyatFarki = Genel.SIFIR;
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

	public  String getAd() {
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

	/**
	 * Assigns directly with no null check, unlike setmiktarBedelsiz.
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

	public BigDecimal getGonderilen() {
		return gonderilen;
	}

	public void setGonderilen(BigDecimal gonderilen) {
		this.gonderilen = gonderilen;
	}

	public String getRaflar() {
		return raflar;
	}

	public void setRaflar(String raflar) {
		this.raflar = raflar;
	}

	public Boolean getUpdate() {
		return update;
	}

	public void setUpdate(Boolean update) {
		this.update = update;
	}

	/**
	 * Computes the totals strictly top to bottom, because each step feeds the next: tutar, the
	 * line discount, the document discount, the combined rate, OTV, the VAT base, VAT, then
	 * withholding. kur is first divided by Genel.dovizKur at 8 decimal places. Example with kur
	 * equal to dovizKur, miktarFis 2 and fiyat 10: tutar is 20. If the line rate is 10, the
	 * discount is 2. A document rate of 5 gives (20 - 2) / 100 * 5 = 0.9. With OTV zero the VAT
	 * base is 20 - 2 - 0.9 = 17.1, and a kdvToptan of 20 gives VAT 3.42.
	 */
	public boolean satirHesap() {

		//item unit price * amount * exchange rate
		tutar = miktarFis.multiply(fiyat).multiply(kur.divide(Genel.dovizKur, 8, RoundingMode.HALF_UP));
		//tax included item unit price * amount * exchange rate
		dahilTutar = miktarFis.multiply(dahilFiyat).multiply(kur.divide(Genel.dovizKur, 8, RoundingMode.HALF_UP));
		//line discount amount = total amount / 100 * calculated discount percentage
		toplamSatisIskontosu = tutar.divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.indirimYuzdesi(iskonto).deger);
		//total discount amount = (total amount - line discount amount) / 100 * calculated discount percentage
		toplamFisISkontosu = tutar.subtract(toplamSatisIskontosu).divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.indirimYuzdesi(Genel.fisIskonto).deger);
		//Total Percentage Discount Rate combining line discount and total discount
		iskontoHesap = Genel.indirimYuzdesi(iskonto + "+" + Genel.fisIskonto).deger;

//	-- TOTAL ITEM SPECIAL CONSUMPTION TAX AMOUNT(TURKEY SPECIFIC) = (item total amount / 100) * ((100 - total discount rate) / 100) * item special consumption tax rate + special consumption tax amount
		toplamOtv = tutar.divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(Genel.YUZ.subtract(iskontoHesap)).divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(otvOran).add(otvTutar);
//	-VAT MATRAH AMOUNT = item total amount + special consumption tax - total line discount amount - total total discount amount
		toplamKdvMatrahi = (tutar.add(toplamOtv)).subtract(toplamSatisIskontosu).subtract(toplamFisISkontosu);

//	-TOTAL LINE VAT AMOUNT = VAT MATRAH AMOUNT / 100 * VAT RATE
		toplamKdv = toplamKdvMatrahi.divide(Genel.YUZ, 8, RoundingMode.HALF_UP).multiply(kdvToptan);
//	-TOTAL WITHHOLDING TAX AMOUNT = Total invoice item VAT amount * STOCK WITHHOLDING TAX RATE / 100

		toplamTevkif = Genel.SIFIR;

		// Withholding applies only to a non-null, positive tevkif. It is a percentage of the line
		// VAT: with VAT 3.42 and tevkif 50 it is 3.42 * 0.5 = 1.71. Zero, negative or null leaves
		// it at SIFIR.
		if (tevkif != null && tevkif.toString().trim().length() > 0 && (tevkif.compareTo(Genel.SIFIR) > 0)) {
			toplamTevkif = toplamKdv.multiply(tevkif.divide(Genel.YUZ, 8, RoundingMode.HALF_UP));
		} else {
			toplamTevkif = Genel.SIFIR;
		}
//	-- IF FOR THE OUTPUT VERSION : CHECK WHETHER LINE DISCOUNT AND TOTAL DISCOUNT AMOUNTS ARE NULL
		if (toplamSatisIskontosu == null) {
			// Defaulting here covers the case where satirHesap is entered without the amounts
			// above having been filled in.
			toplamSatisIskontosu = Genel.SIFIR;
		}
		if (toplamFisISkontosu == null) {
			toplamFisISkontosu = Genel.SIFIR;
		}
//	-- IF FOR THE OUTPUT VERSION : CHECK WHETHER QUANTITY IS NULL
		if (miktarFis == null) {
			// This default affects only what follows, the unit cost check and kaydet.
			miktarFis = Genel.SIFIR;
		}
		//  -- IF FOR THE OUTPUT VERSION: CHECK WHETHER FREE QUANTITY IS NULL
		if (miktarBedelsiz == null) {
			// miktarBedelsiz is defaulted before the unit cost below adds it to miktarFis.
			miktarBedelsiz = Genel.SIFIR;
		}
//	-- IF FOR THE OUTPUT VERSION: CHECK WHETHER PRICE DIFFERENCE OF THE ITEM IS NULL
		if (fiyatFarki == null) {
			fiyatFarki = Genel.SIFIR;
		}
//	-- IF FOR THE OUTPUT VERSION: CHECK WHETHER LINE DISCOUNT AMOUNT IS NULL
		if (unboundISKONTOTUTAR == null) {
			// Only this unbound field gets a zero default. The other unbound fields can stay null.
			unboundISKONTOTUTAR = Genel.SIFIR;
		}
//	-- UNIT COST = (TOTAL VAT MATRAH AMOUNT) / (QUANTITY + FREE QUANTITY)
		unboundMALIYET = Genel.SIFIR;

		// The unit cost spreads the VAT base over paid plus free quantity, and it is computed only
		// when miktarFis is positive. Example: a base of 17.1 with miktarFis 2 and miktarBedelsiz
		// 1 gives 17.1 / 3 = 5.7. When miktarFis is zero or negative, the cost stays zero.
		if (miktarFis.compareTo(Genel.SIFIR) > 0) {
			unboundMALIYET = toplamKdvMatrahi.divide(miktarFis.add(miktarBedelsiz), 8, RoundingMode.HALF_UP);
		}

//	-- IF FOR THE OUTPUT VERSION: CALCULATE PRICE DIFFERENCE FOR INVOICES AND RECEIPTS
		unboundKAR = Genel.SIFIR;

		// The price difference is recalculated only when the shared Genel.faturaTuru is one of the
		// four purchase or sales invoice or receipt types. For any other type, fiyatFarki keeps
		// the value passed in or defaulted above.
		if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
				|| Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
				|| Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
				|| Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
			if (anlasmaFiyat.compareTo(Genel.SIFIR) > 0) {
				// This is the agreed price converted by kur, minus the unit cost. Example:
				// anlasmaFiyat 6, kur 1 and a unit cost of 5.7 give 0.3. Here kur is used without
				// the dovizKur division applied to tutar.
				fiyatFarki = (anlasmaFiyat.multiply(kur)).subtract(unboundMALIYET);
			} else {
				// An agreed price of zero or less means there is no agreed price to compare, so
				// the difference is cleared.
				fiyatFarki = Genel.SIFIR;
			}
		}
		
//	-- IF FOR THE OUTPUT VERSION: CALCULATE UNIT NET VALUE OF THE ITEM
		if (miktarBedelsiz.compareTo(Genel.SIFIR) > 0 && miktarFis.compareTo(Genel.SIFIR) > 0) {
			// This divides by miktarFis, so it runs only when miktarFis is positive too.
			// Example: fiyat 5, miktarFis 10, miktarBedelsiz 5 gives 5 * 0.5 + 5 = 7.5.
			hesaplananFiyat = fiyat.multiply(Genel.BIR.subtract(miktarBedelsiz.divide(miktarFis, 8, RoundingMode.HALF_UP))).add(miktarBedelsiz);
		} else {
			// With no free quantity, or a non-positive miktarFis, there is no adjustment to
			// compute, and zero is stored.
			hesaplananFiyat = Genel.SIFIR;
		}
		// The method has no failing path of its own. The result is always true, and errors surface
		// only as exceptions.
		return true;
	}
	
	/**
	 * Uses its own Sqlite instance rather than context. It connects, checks for the id, then
	 * inserts or updates, and disconnects at the end.
	 */
	private void kaydet() {
		Sqlite dtb=new Sqlite();
		dtb.connect();
		// id is a long, so it is concatenated as a plain number into the lookup.
		String sql="select ID FROM LOKASYON_ELDARIA_DETAY WHERE ID=" + id;

		Cursor cursor=dtb.getDtb().rawQuery(sql, null);
		// Only whether any row matched matters. The cursor is closed before the write so that it
		// is not left open across execSQL.
		boolean sayac=(cursor.getCount()>0);
		cursor.close();
		if(!sayac) {
			// The new row always gets SILINDI 0 and GONDERILEN 0, whatever the gonderilen field
			// holds. Quotes in barkod, iskonto and koliBarkod are doubled, while quotes in ad and
			// kod are replaced by spaces, and getAd() and getKod() are dereferenced directly, so
			// ad and kod must be non-null here.
			sql="insert into LOKASYON_ELDARIA_DETAY(ID, FIS, LOKASYON, STOK, STOK_CINSI, STOK_BIRIM, BARKOD, DOVIZ_AD, CARPAN, MIKTAR_FIS," +
					" MIKTAR_BEDELSIZ, MIKTAR_GIRIS, MIKTAR_CIKIS, TEVKIF, ANLASMA_FIYAT, FIYAT, DAHIL_FIYAT, TUTAR, DAHIL_TUTAR," +
					" ISKONTO, ISKONTO_HESAP, OTV_ORAN, OTV_TUTAR, KDV_TOPTAN, KUR, PUAN, FIYAT_FARKI, SERINO_ZORUNLU," +
					" FK_PERSONEL, SATIR, YEREL_KARSI_FIYAT, BELGE_TARIHINDEKI_SON_ALIS_FIYATI, HK_MIKTAR_FIS, FATRALANDIRILMIS_IRSALIYEMI," +
					" URETILENMI, AD, SILINDI, KOLI_BARKODU," +
					" TOPLAM_SATIR_ISKONTOSU, TOPLAM_FIS_ISKONTOSU, TOPLAM_OTV, TOPLAM_KDV_MATRAHI, TOPLAM_KDV, TOPLAM_TEVKIF, HESAPLANAN_FIYAT, KOD, GONDERILEN"
					+ ") values(" + getId() + "," + getFis() + "," + getLokasyon() + "," + getStok() + "," + getStokCinsi() + "," + getStokBirim() + ",'" +
					String.valueOf(getBarkod()).replace("'", "''") + "'," + getDovizAd() + "," + getCarpan() + "," + getMiktarFis() + "," + getmiktarBedelsiz() + "," + getMiktarGiris() + "," + getMiktarCikis() + "," + getTevkif() + "," +
					getAnlasmaFiyat() + "," + getFiyat() + "," + getDahilFiyat() + "," + getTutar() + "," + getDahilTutar() + ",'" + String.valueOf(getIskonto()).replace("'", "''") + "'," + getIskontoHesap() + ",'" + getOtvOran() + "'," +
					getOtvTutar() + "," + getKdvToptan() + "," + getKur() + "," + getPuan() + "," + getFiyatFarki() + ","  + getSeriNoZorunlu() + "," +
					getFkPersonel() + "," +	getSatir() + "," + getYerelKarsiFiyat() + "," + getBelgeTarihindekiSonAlisFiyati() + "," + getHkMiktarMis() + "," +	getFaturalandirilmisIrsaliyeMi() + "," +
					getUretildiMi() + ",'" + getAd().replace("'", " ") + "',0,'"+String.valueOf(getKoliBarkod()).replace("'", "''")+"'," + getToplamSatisIskontosu() + "," + getToplamFisISkontosu() + "," +
					getToplamOtv() + "," + getToplamKdvMatrahi() + "," + getToplamKdv() + "," + getToplamTevkif() + "," + getHesaplananFiyat() + "," +
					"'"+getKod().replace("'", " ")+"',0)";

			dtb.execSQL(sql);
		}else if(update){
			// Rewrites only the input columns, from quantities to puan. The TOPLAM_* columns,
			// HESAPLANAN_FIYAT, FIYAT_FARKI and the identifying columns keep the values from the
			// original insert, even though satirHesap has just recomputed them.
			sql="UPDATE LOKASYON_ELDARIA_DETAY SET MIKTAR_FIS="+miktarFis+",MIKTAR_BEDELSIZ="+miktarBedelsiz+",MIKTAR_GIRIS="+miktarGiris+
					",MIKTAR_CIKIS="+miktarCikis+",TEVKIF="+tevkif+",ANLASMA_FIYAT="+anlasmaFiyat+",FIYAT="+fiyat+",DAHIL_FIYAT="+dahilFiyat+",TUTAR="+tutar+
					",DAHIL_TUTAR="+dahilTutar+",ISKONTO='"+String.valueOf(iskonto).replace("'", "''")+"',ISKONTO_HESAP="+iskontoHesap+",OTV_ORAN="+otvOran+",OTV_TUTAR="+otvTutar+
					",KDV_TOPTAN="+kdvToptan+",KUR="+kur+",PUAN="+puan+" WHERE ID="+id;
			dtb.execSQL(sql);
		}
		// Runs on both branches and also when no write happens, so every constructor call closes
		// the connection it opened.
		dtb.disconnect();
	}
}
