/*
 * Holds one row of the order-line report. Which fields are filled depends on the constructor used,
 * and tip records which kind of row it is. The seven-argument constructor fills heading fields,
 * the two-argument one builds a caption row, and the eleven-argument one fills line fields. Any
 * field the chosen constructor does not set stays null, or 0 for int fields, so a reader must
 * check tip before trusting a getter.
 */
package raporlar;

import java.math.BigDecimal;

public class AlinanSiparisKalemleriTanimlari
{
    /**
     * The adapter compares tip with Enums.siparisRaporuBaslik and Enums.siparisRaporuSatirBaslik.
     * Any other value is drawn as a line row.
     */
    private int id,tip;
    private String tarih,belgeNo,ad;
    /**
     * onayli comes from the ONAYLI column. The adapters shown never read it.
     */
    private int onayli;
    private BigDecimal genelToplam;

    private String stokKod,stokAd;
    private BigDecimal miktarFis,teslim,kalan;
    private String birim;
    private BigDecimal fiyat;
    /**
     * iskonto is kept as text rather than a number. The adapter displays it without formatting.
     */
    private String iskonto;
    private BigDecimal dahilTutar;

    /**
     * Builds a heading row: date text, document number, account name, approval flag and grand
     * total. The line fields stay null.
     */
    public AlinanSiparisKalemleriTanimlari(int Id, int Tip, String Tarih, String BelgeNo, String Ad, int Onayli, BigDecimal GenelToplam){
        this.id=Id;
        this.tip=Tip;
        this.tarih=Tarih;
        this.belgeNo=BelgeNo;
        this.ad=Ad;
        this.onayli=Onayli;
        this.genelToplam=GenelToplam;
    }

    /**
     * Builds a caption row that carries only id and tip. Every other field stays at its default.
     */
    public AlinanSiparisKalemleriTanimlari(int Id, int Tip){
        this.id=Id;
        this.tip=Tip;
    }

    /**
     * Builds a line row from the stock code and name, ordered, delivered and remaining quantities,
     * unit, price, discount text and the net amount including tax.
     */
    public AlinanSiparisKalemleriTanimlari(int Id, int Tip, String StokKod, String StokAd,
                                           BigDecimal MiktarFis, BigDecimal Teslim, BigDecimal Kalan,
                                           String Birim, BigDecimal Fiyat,
                                           String Iskonto, BigDecimal DahilTutar){
        this.id=Id;
        this.tip=Tip;
        this.stokKod=StokKod;
        this.stokAd=StokAd;
        this.miktarFis=MiktarFis;
        this.teslim=Teslim;
        this.kalan=Kalan;
        this.birim=Birim;
        this.fiyat=Fiyat;
        this.iskonto=Iskonto;
        this.dahilTutar=DahilTutar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * tarih holds the date text as it came from the result set. The adapter converts it only when
     * the row is drawn.
     */
    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getBelgeNo() {
        return belgeNo;
    }

    public void setBelgeNo(String belgeNo) {
        this.belgeNo = belgeNo;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public int getOnayli() {
        return onayli;
    }

    public void setOnayli(int onayli) {
        this.onayli = onayli;
    }

    /**
     * The adapter chooses the layout from this value on every getView call, so changing it through
     * setTip changes how the row is drawn.
     */
    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    /**
     * genelToplam is null on caption and line rows, so only heading rows should format it.
     */
    public BigDecimal getGenelToplam() {
        return genelToplam;
    }

    public void setGenelToplam(BigDecimal genelToplam) {
        this.genelToplam = genelToplam;
    }

    public String getStokKod() {
        return stokKod;
    }

    public void setStokKod(String stokKod) {
        this.stokKod = stokKod;
    }

    public String getStokAd() {
        return stokAd;
    }

    public void setStokAd(String stokAd) {
        this.stokAd = stokAd;
    }

    /**
     * miktarFis, teslim and kalan are filled from the MIKTAR_FIS, TESLIM and KALAN columns.
     */
    public BigDecimal getMiktarFis() {
        return miktarFis;
    }

    public void setMiktarFis(BigDecimal miktarFis) {
        this.miktarFis = miktarFis;
    }

    public BigDecimal getTeslim() {
        return teslim;
    }

    public void setTeslim(BigDecimal teslim) {
        this.teslim = teslim;
    }

    public BigDecimal getKalan() {
        return kalan;
    }

    public void setKalan(BigDecimal kalan) {
        this.kalan = kalan;
    }

    public String getBirim() {
        return birim;
    }

    public void setBirim(String birim) {
        this.birim = birim;
    }

    public BigDecimal getFiyat() {
        return fiyat;
    }

    public void setFiyat(BigDecimal fiyat) {
        this.fiyat = fiyat;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    public BigDecimal getDahilTutar() {
        return dahilTutar;
    }

    public void setDahilTutar(BigDecimal dahilTutar) {
        this.dahilTutar = dahilTutar;
    }
}
