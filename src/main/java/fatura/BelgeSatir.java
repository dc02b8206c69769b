/*
 * Holds one line of a document in mostly public fields: stock, unit, barcode, quantities, prices,
 * totals, tax and discount values, display text, font sizes, batch number and related flags. The
 * constructor copies its arguments into the fields with one exception. A line whose main quantity
 * is zero but whose free quantity is positive becomes a full-quantity line with a discount of 100.
 * The class is package-private, so only code in the fatura package can create it.
 */
package fatura;

import Utils.Genel;

import android.content.Context;

import java.math.BigDecimal;

class BelgeSatir {

    public Context context;
    public Long id;
    public Long fis;
    public Long lokasyon;
    public Long stok;
    public Long stokCinsi;
    public Long stokBirim;
    public String barkod;
    public Long dovizAd;
    public BigDecimal carpan;
    public BigDecimal miktarGiris;
    public BigDecimal miktarCikis;
    public BigDecimal anlasmaFiyat;
    public BigDecimal fiyat;
    public BigDecimal dahilFiyat;
    public BigDecimal tutar;
    public BigDecimal dahilTutar;
    /**
     * Kept as text, and the constructor may replace the passed value with "100".
     */
    public String iskonto;
    public BigDecimal iskontoHesap;
    public BigDecimal otvOran;
    public BigDecimal otvTutar;
    public BigDecimal kdvToptan;
    public BigDecimal tevkif;
    public BigDecimal kur;
    public BigDecimal puan;
    public BigDecimal fiyatFarki;
    public Integer seriNoZorunlu;
    public Long fkPersonel;
    public Long satir;
    public BigDecimal yerelKarsiFiyat;
    public BigDecimal belgeTarihindekiSonAlisFiyati;
    public BigDecimal hkMiktarMis;
    public Integer faturalandirilmisIrsaliyeMi;
    public Integer uretildiMi;
    public String ad;
    public String koliBarkodu;
    public String kod;
    public Integer fontSize1;
    public Integer fontSize2;
    public BigDecimal kab;
    private Integer satirNo;
    /**
     * After construction this holds the quantity shown for the line, which for a free-only line is
     * the former free quantity.
     */
    public BigDecimal miktarFis;
    /**
     * This is zero after construction whenever the free quantity was moved into miktarFis.
     */
    public BigDecimal miktarBedelsiz;
    public BigDecimal unboundMALIYET;
    public String aciklama;
    private String seriNo;
    private BigDecimal listeFiyatix;
    public BigDecimal hesaplananFiyat;
    public String partino;
    int partiNoZorunlu;
    BigDecimal birlestirilmisMiktar;
    /**
     * Arguments are positional and follow this list, not the field order: miktarFis and
     * miktarBedelsiz come right after carpan, and partiNoZorunlu comes before partino.
     * unboundMALIYET and hesaplananFiyat are not parameters and start as null.
     */
    BelgeSatir(Context context,Long id,Long fis,Long lokasyon,Long stok,Long stokCinsi,Long stokBirim,String barkod,
               Long dovizAd,BigDecimal carpan,BigDecimal miktarFis,BigDecimal miktarBedelsiz,BigDecimal miktarGiris,BigDecimal miktarCikis,
               BigDecimal anlasmaFiyat,BigDecimal fiyat,BigDecimal dahilFiyat,BigDecimal tutar,BigDecimal dahilTutar,String iskonto,
               BigDecimal iskontoHesap,BigDecimal otvOran,BigDecimal otvTutar,BigDecimal kdvToptan,BigDecimal tevkif,BigDecimal kur,
               BigDecimal puan,BigDecimal fiyatFarki,Integer seriNoZorunlu,Long fkPersonel,Long satir,BigDecimal yerelKarsiFiyat,BigDecimal belgeTarihindekiSonAlisFiyati,
               BigDecimal hkMiktarMis,Integer faturalandirilmisIrsaliyeMi,Integer uretildiMi,String ad,String koliBarkodu,String kod,Integer fontSize1,
               Integer fontSize2,BigDecimal kab,Integer satirNo,int partiNoZorunlu,String partino,BigDecimal birlestirilmisMiktar,String aciklama,
               String seriNo, BigDecimal listeFiyatix)
    {
        this.context=context;
        this.id=id;
        this.fis=fis;
        this.lokasyon=lokasyon;
        this.stok=stok;
        this.stokCinsi=stokCinsi;
        this.stokBirim=stokBirim;
        this.barkod=barkod;
        this.dovizAd=dovizAd;
        this.carpan=carpan;
        this.miktarGiris=miktarGiris;
        this.miktarCikis=miktarCikis;
        this.anlasmaFiyat=anlasmaFiyat;
        this.fiyat=fiyat;
        this.dahilFiyat=dahilFiyat;
        this.tutar=tutar;
        this.dahilTutar=dahilTutar;
        this.iskontoHesap=iskontoHesap;
        this.otvOran=otvOran;
        this.otvTutar=otvTutar;
        this.kdvToptan=kdvToptan;
        this.tevkif=tevkif;
        this.kur=kur;
        this.puan=puan;
        this.fiyatFarki=fiyatFarki;
        this.seriNoZorunlu=seriNoZorunlu;
        this.fkPersonel=fkPersonel;
        this.satir=satir;
        this.yerelKarsiFiyat = yerelKarsiFiyat;
        this.belgeTarihindekiSonAlisFiyati = belgeTarihindekiSonAlisFiyati;
        this.hkMiktarMis = hkMiktarMis;
        this.faturalandirilmisIrsaliyeMi = faturalandirilmisIrsaliyeMi;
        this.uretildiMi = uretildiMi;
        this.ad=ad;
        this.koliBarkodu=koliBarkodu;
        this.kod=kod;
        this.fontSize1=fontSize1;
        this.fontSize2=fontSize2;
        this.kab=kab;
        this.satirNo=satirNo;
        this.aciklama=aciklama;
        this.seriNo=seriNo;
        this.listeFiyatix=listeFiyatix;

        //Eğer belgede geçilen ana miktar 0 ise bedelsiz miktarı ekrana assign ederiz. Ama unutmayalım ki burada artık miktar değeri yukarda assign ettiğimiz değer olmuyor.
        if (miktarFis.compareTo(Genel.SIFIR) == 0 && miktarBedelsiz.compareTo(Genel.SIFIR) > 0) {
            this.miktarFis = miktarBedelsiz;
            this.miktarBedelsiz = Genel.SIFIR;

            //Ürün bedelsiz olarak geliyor ise satırın iskontosu %100 olur
            this.iskonto="100";
        }else{
            // A non-zero main quantity, or a free quantity that is not positive, keeps both
            // amounts and the passed iskonto as given. Example: miktarFis 2 with miktarBedelsiz 1
            // stays 2 and 1.
            this.miktarFis = miktarFis;
            this.miktarBedelsiz = miktarBedelsiz;
            this.iskonto=iskonto;
        }
        this.partino=partino;
        this.partiNoZorunlu=partiNoZorunlu;
        this.birlestirilmisMiktar = birlestirilmisMiktar;
    }
}
