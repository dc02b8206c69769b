/*
 * Holds one record of on/off settings as private fields behind JavaBeans-style accessors,
 * alongside a nullable id and a nullable yetkiGrup value. The no-argument constructor assigns
 * nothing, so on a fresh instance every boolean is false and every Long is null until a setter
 * runs. Setters store their argument as given, with no validation or cross-checking. Most getters
 * return their field directly. isFiyatDegistirme is the one exception: it reports false whenever
 * fiyatDegisimiTanimliFiyatlardanSecilir is true, so those two fields interact only when read and
 * may be set in either order.
 */
package zenvilix;

/**
 * Declares no equals, hashCode or toString, so it inherits Object's identity-based versions. Two
 * instances holding identical settings compare unequal and hash differently, so detecting a change
 * means comparing values accessor by accessor.
 */
public class ZenvilixTanimlar {

    /**
     * Boxed Long, so it stays null until setId runs; a caller that unboxes it into a primitive
     * long on a fresh instance gets a NullPointerException.
     */
    private Long id;
    /**
     * Also a nullable Long, with the same unboxing rule as id.
     */
    private Long yetkiGrup;
    /**
     * Primitive booleans from here down default to false, so any flag never set reads as off.
     * There is no third, unset state that would tell "not configured" apart from "disabled".
     */
    private boolean fatura;
    private boolean irsaliye;
    private boolean siparis;
    private boolean emanet;
    private boolean sayim;
    private boolean talepFisi;
    private boolean sevkFisi;
    private boolean zaldenix;
    private boolean masraf;
    private boolean yeniCari;
    private boolean cariRapor;
    /**
     * Holds only the stored value; isFiyatDegistirme can mask it with false, so read it through
     * that getter.
     */
    private boolean fiyatDegistirme;
    private boolean satirIskontosu;
    private boolean fisIskontosu;
    private boolean bedelsiz;
    private boolean vade;
    private boolean yeniStok;
    private boolean alisFiyatiGorur;
    private boolean konumTakip;
    private boolean fis;
    private boolean peltaLix;
    private boolean galroDex;
    private boolean galroDexBelgeden;
    private boolean urunYerlestirme;
    private boolean lokasyonSevkiyati;
    private boolean stok;
    private boolean cari;
    private boolean isimdenStokArama;
    private boolean ixdevan;
    private boolean etiketBasma;
    private boolean tuccarPlasiyer;
    private boolean stokKontrol;
    private boolean stokMerkezeAktarma;
    private boolean fisDuzeltme;
    private boolean teklif;
    private boolean stokEksiBakiyeVerirMi;
    private boolean ixveLin;
    private boolean stokYeniFiyat;
    private boolean mustahsilFis;
    private boolean onaylanmisSiparislerMiktariEtkilesinmi;
    private boolean eskiBelgeleriGorebilsin;

    private boolean bekleyenSiparisler;
    private boolean onaysizSiparisSilme;
    private boolean siparisOnaylama;
    private boolean paketci;
    private boolean gecikmisHesabaSatisYapma;

    private boolean teklifListesi;

    private boolean odeme;

    private boolean kurKullan;

    private boolean onaysizFinans;

    private boolean teklifOnaylama;

    private boolean carininKonumdaDegilseSatisYapma;
    private boolean carininKonumdaDegilseAlisYapma;

    private boolean sadeceKendiKasasiniKullanir;


    private boolean carideTapdkZorunlu;
    private boolean carideTelefonZorunlu;
    private boolean carideEmailZorunlu;

    private boolean cariDuzenleme;

    private boolean lokasyonKabuldeKontrolsuzOnay;

    private boolean zaldenixDuzeltme;

    /**
     * Read at query time by isFiyatDegistirme, so setting this true overrides fiyatDegistirme
     * without changing that field.
     */
    private boolean fiyatDegisimiTanimliFiyatlardanSecilir;

    private boolean tumLokasyonlardaGirisYapabilir;

    private boolean rutTamamlanmadanRutBitirYapilamaz;
    private boolean rutTamamlanmadanRutDegistiremez;

    private boolean rutBaslaZorunlu;

    private boolean merkezFiyatiniGuncelle;
    private boolean kaydetButonunuGizle;
    private boolean gecmisTarihliIslem;

    /**
     * Tools that instantiate by reflection and then call setters need a no-argument constructor.
     * If another constructor is ever added, keep this one, or such callers stop working.
     */
    public ZenvilixTanimlar() {
        super();
    }

    /**
     * Returns the stored reference, which is null until setId has been called.
     */
    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which clears a previously set id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getYetkiGrup() {
        return yetkiGrup;
    }

    /**
     * No range or null check: any Long, including null or a negative value, is stored as given.
     */
    public void setYetkiGrup(Long yetkiGrup) {
        this.yetkiGrup = yetkiGrup;
    }

    /**
     * Boolean accessors use the is prefix, which JavaBeans introspection treats as the getter for
     * the property named by the rest of the method, e.g. isFatura for fatura. Renaming a method
     * therefore renames that property for any such reader.
     */
    public boolean isFatura() {
        return fatura;
    }

    public void setFatura(boolean fatura) {
        this.fatura = fatura;
    }

    public boolean isIrsaliye() {
        return irsaliye;
    }

    public void setIrsaliye(boolean irsaliye) {
        this.irsaliye = irsaliye;
    }

    public boolean isSiparis() {
        return siparis;
    }

    public void setSiparis(boolean siparis) {
        this.siparis = siparis;
    }

    public boolean isEmanet() {
        return emanet;
    }

    public void setEmanet(boolean emanet) {
        this.emanet = emanet;
    }

    public boolean isSayim() {
        return sayim;
    }

    public void setSayim(boolean sayim) {
        this.sayim = sayim;
    }

    public boolean isTalepFisi() {
        return talepFisi;
    }

    public void setTalepFisi(boolean talepFisi) {
        this.talepFisi = talepFisi;
    }

    public boolean isSevkFisi() {
        return sevkFisi;
    }

    public void setSevkFisi(boolean sevkFisi) {
        this.sevkFisi = sevkFisi;
    }

    public boolean isZaldenix() {
        return zaldenix;
    }

    public void setZaldenix(boolean zaldenix) {
        this.zaldenix = zaldenix;
    }

    public boolean isMasraf() {
        return masraf;
    }

    public void setMasraf(boolean masraf) {
        this.masraf = masraf;
    }


    public boolean isYeniCari() {
        return yeniCari;
    }

    public void setYeniCari(boolean yeniCari) {
        this.yeniCari = yeniCari;
    }

    public boolean isCariRapor() {
        return cariRapor;
    }

    public void setCariRapor(boolean cariRapor) {
        this.cariRapor = cariRapor;
    }

    /**
     * Returns true only when fiyatDegistirme is true and fiyatDegisimiTanimliFiyatlardanSecilir is
     * false. For example, with both set true it returns false. After
     * setFiyatDegisimiTanimliFiyatlardanSecilir(false) it returns true again, because the stored
     * field was never cleared.
     */
    public boolean isFiyatDegistirme() {
        // Free price editing is off when prices may only be picked from the defined ones
        if (isFiyatDegisimiTanimliFiyatlardanSecilir())
            return false;
        // Reached only when the restriction flag is false, so the stored value passes through
        // unchanged.
        return fiyatDegistirme;
    }

    /**
     * Stores the raw value even while the restriction flag is on. A copy made with
     * setFiyatDegistirme(source.isFiyatDegistirme()) stores false in that case and loses the
     * source's stored true. That true would reappear in the source once its flag is cleared, but
     * never in the copy.
     */
    public void setFiyatDegistirme(boolean fiyatDegistirme) {
        this.fiyatDegistirme = fiyatDegistirme;
    }

    public boolean isSatirIskontosu() {
        return satirIskontosu;
    }

    public void setSatirIskontosu(boolean satirIskontosu) {
        this.satirIskontosu = satirIskontosu;
    }

    public boolean isFisIskontosu() {
        return fisIskontosu;
    }

    public void setFisIskontosu(boolean fisIskontosu) {
        this.fisIskontosu = fisIskontosu;
    }

    public boolean isBedelsiz() {
        return bedelsiz;
    }

    public void setBedelsiz(boolean bedelsiz) {
        this.bedelsiz = bedelsiz;
    }

    public boolean isVade() {
        return vade;
    }

    public void setVade(boolean vade) {
        this.vade = vade;
    }

    public boolean isYeniStok() {
        return yeniStok;
    }

    public void setYeniStok(boolean yeniStok) {
        this.yeniStok = yeniStok;
    }

    public boolean isAlisFiyatiGorur() {
        return alisFiyatiGorur;
    }

    public void setAlisFiyatiGorur(boolean alisFiyatiGorur) {
        this.alisFiyatiGorur = alisFiyatiGorur;
    }

    public boolean isKonumTakip() {
        return konumTakip;
    }

    public void setKonumTakip(boolean konumTakip) {
        this.konumTakip = konumTakip;
    }

    public boolean isFis() {
        return fis;
    }

    public void setFis(boolean fis) {
        this.fis = fis;
    }

    public boolean isPeltaLix() {
        return peltaLix;
    }

    public void setPeltaLix(boolean peltaLix) {
        this.peltaLix = peltaLix;
    }

    public boolean isGalroDex() {
        return galroDex;
    }

    public void setGalroDex(boolean galroDex) {
        this.galroDex = galroDex;
    }

    public boolean isGalroDexBelgeden() {
        return galroDexBelgeden;
    }

    public void setGalroDexBelgeden(boolean galroDexBelgeden) {
        this.galroDexBelgeden = galroDexBelgeden;
    }

    public boolean isUrunYerlestirme() {
        return urunYerlestirme;
    }

    public void setUrunYerlestirme(boolean urunYerlestirme) {
        this.urunYerlestirme = urunYerlestirme;
    }

    public boolean isLokasyonSevkiyati() {
        return lokasyonSevkiyati;
    }

    public void setLokasyonSevkiyati(boolean lokasyonSevkiyati) {
        this.lokasyonSevkiyati = lokasyonSevkiyati;
    }

    public boolean isStok() {
        return stok;
    }

    public void setStok(boolean stok) {
        this.stok = stok;
    }

    public boolean isCari() {
        return cari;
    }

    public void setCari(boolean cari) {
        this.cari = cari;
    }

    public boolean isIsimdenStokArama() {
        return isimdenStokArama;
    }

    public void setIsimdenStokArama(boolean isimdenStokArama) {
        this.isimdenStokArama = isimdenStokArama;
    }

    public boolean isIxdevan() {
        return ixdevan;
    }

    public void setIxdevan(boolean ixdevan) {
        this.ixdevan = ixdevan;
    }

    public boolean isEtiketBasma() {
        return etiketBasma;
    }

    public void setEtiketBasma(boolean etiketBasma) {
        this.etiketBasma = etiketBasma;
    }

    public boolean isTuccarPlasiyer() {
        return tuccarPlasiyer;
    }

    public void setTuccarPlasiyer(boolean tuccarPlasiyer) {
        this.tuccarPlasiyer = tuccarPlasiyer;
    }

    public boolean isStokKontrol() {
        return stokKontrol;
    }

    public void setStokKontrol(boolean stokKontrol) {
        this.stokKontrol = stokKontrol;
    }

    public boolean isStokMerkezeAktarma() {
        return stokMerkezeAktarma;
    }

    public void setStokMerkezeAktarma(boolean stokMerkezeAktarma) {
        this.stokMerkezeAktarma = stokMerkezeAktarma;
    }

    public boolean isFisDuzeltme() {
        return fisDuzeltme;
    }

    public void setFisDuzeltme(boolean fisDuzeltme) {
        this.fisDuzeltme = fisDuzeltme;
    }

    public boolean isTeklif() {
        return teklif;
    }

    public void setTeklif(boolean teklif) {
        this.teklif = teklif;
    }

    public boolean isStokEksiBakiyeVerirMi() {
        return stokEksiBakiyeVerirMi;
    }

    public void setStokEksiBakiyeVerirMi(boolean stokEksiBakiyeVerirMi) {
        this.stokEksiBakiyeVerirMi = stokEksiBakiyeVerirMi;
    }

    public boolean isIxveLin() {
        return ixveLin;
    }

    public void setIxveLin(boolean ixveLin) {
        this.ixveLin = ixveLin;
    }

    public boolean isStokYeniFiyat() {
        return stokYeniFiyat;
    }

    public void setStokYeniFiyat(boolean stokYeniFiyat) {
        this.stokYeniFiyat = stokYeniFiyat;
    }

    public boolean isMustahsilFis() {
        return mustahsilFis;
    }

    public void setMustahsilFis(boolean mustahsilFis) {
        this.mustahsilFis = mustahsilFis;
    }

    public boolean isOnaylanmisSiparislerMiktariEtkilesinmi() {
        return onaylanmisSiparislerMiktariEtkilesinmi;
    }

    public void setOnaylanmisSiparislerMiktariEtkilesinmi(boolean onaylanmisSiparislerMiktariEtkilesinmi) {
        this.onaylanmisSiparislerMiktariEtkilesinmi = onaylanmisSiparislerMiktariEtkilesinmi;
    }

    public boolean isEskiBelgeleriGorebilsin() {
        return eskiBelgeleriGorebilsin;
    }

    public void setEskiBelgeleriGorebilsin(boolean eskiBelgeleriGorebilsin) {
        this.eskiBelgeleriGorebilsin = eskiBelgeleriGorebilsin;
    }

    /**
     * This and every remaining plain getter returns its field untouched; none of them consults
     * another flag.
     */
    public boolean isBekleyenSiparisler() {
        return bekleyenSiparisler;
    }

    public void setBekleyenSiparisler(boolean bekleyenSiparisler) {
        this.bekleyenSiparisler = bekleyenSiparisler;
    }

    public boolean isOnaysizSiparisSilme() {
        return onaysizSiparisSilme;
    }

    public void setOnaysizSiparisSilme(boolean onaysizSiparisSilme) {
        this.onaysizSiparisSilme = onaysizSiparisSilme;
    }

    public boolean isSiparisOnaylama() {
        return siparisOnaylama;
    }

    public void setSiparisOnaylama(boolean siparisOnaylama) {
        this.siparisOnaylama = siparisOnaylama;
    }

    public boolean isPaketci() {
        return paketci;
    }

    public void setPaketci(boolean paketci) {
        this.paketci = paketci;
    }

    public boolean isGecikmisHesabaSatisYapma() {
        return gecikmisHesabaSatisYapma;
    }

    public void setGecikmisHesabaSatisYapma(boolean gecikmisHesabaSatisYapma) {
        this.gecikmisHesabaSatisYapma = gecikmisHesabaSatisYapma;
    }

    public boolean isTeklifListesi() {
        return teklifListesi;
    }

    public void setTeklifListesi(boolean teklifListesi) {
        this.teklifListesi = teklifListesi;
    }

    public boolean isOdeme() {
        return odeme;
    }

    public void setOdeme(boolean odeme) {
        this.odeme = odeme;
    }

    public boolean isKurKullan() {
        return kurKullan;
    }

    public void setKurKullan(boolean kurKullan) {
        this.kurKullan = kurKullan;
    }

    public boolean isOnaysizFinans() {
        return onaysizFinans;
    }

    public void setOnaysizFinans(boolean onaysizFinans) {
        this.onaysizFinans = onaysizFinans;
    }

    public boolean isTeklifOnaylama() {
        return teklifOnaylama;
    }

    public void setTeklifOnaylama(boolean teklifOnaylama) {
        this.teklifOnaylama = teklifOnaylama;
    }

    public boolean isCarininKonumdaDegilseSatisYapma() {
        return carininKonumdaDegilseSatisYapma;
    }

    public void setCarininKonumdaDegilseSatisYapma(boolean carininKonumdaDegilseSatisYapma) {
        this.carininKonumdaDegilseSatisYapma = carininKonumdaDegilseSatisYapma;
    }

    public boolean isCarininKonumdaDegilseAlisYapma() {
        return carininKonumdaDegilseAlisYapma;
    }

    public void setCarininKonumdaDegilseAlisYapma(boolean carininKonumdaDegilseAlisYapma) {
        this.carininKonumdaDegilseAlisYapma = carininKonumdaDegilseAlisYapma;
    }

    public boolean isSadeceKendiKasasiniKullanir() {
        return sadeceKendiKasasiniKullanir;
    }

    public void setSadeceKendiKasasiniKullanir(boolean sadeceKendiKasasiniKullanir) {
        this.sadeceKendiKasasiniKullanir = sadeceKendiKasasiniKullanir;
    }

    public boolean isCarideTapdkZorunlu() {
        return carideTapdkZorunlu;
    }

    public void setCarideTapdkZorunlu(boolean carideTapdkZorunlu) {
        this.carideTapdkZorunlu = carideTapdkZorunlu;
    }

    public boolean isCarideTelefonZorunlu() {
        return carideTelefonZorunlu;
    }

    public void setCarideTelefonZorunlu(boolean carideTelefonZorunlu) {
        this.carideTelefonZorunlu = carideTelefonZorunlu;
    }

    public boolean isCarideEmailZorunlu() {
        return carideEmailZorunlu;
    }

    public void setCarideEmailZorunlu(boolean carideEmailZorunlu) {
        this.carideEmailZorunlu = carideEmailZorunlu;
    }

    public boolean isCariDuzenleme() {
        return cariDuzenleme;
    }

    public void setCariDuzenleme(boolean cariDuzenleme) {
        this.cariDuzenleme = cariDuzenleme;
    }

    public boolean isLokasyonKabuldeKontrolsuzOnay() {
        return lokasyonKabuldeKontrolsuzOnay;
    }

    public void setLokasyonKabuldeKontrolsuzOnay(boolean lokasyonKabuldeKontrolsuzOnay) {
        this.lokasyonKabuldeKontrolsuzOnay = lokasyonKabuldeKontrolsuzOnay;
    }

    public boolean isZaldenixDuzeltme() {
        return zaldenixDuzeltme;
    }

    public void setZaldenixDuzeltme(boolean zaldenixDuzeltme) {
        this.zaldenixDuzeltme = zaldenixDuzeltme;
    }

    /**
     * Plain read with no dependency, unlike isFiyatDegistirme, so it always reflects the last
     * value passed to its setter, or false if never set.
     */
    public boolean isFiyatDegisimiTanimliFiyatlardanSecilir() {
        return fiyatDegisimiTanimliFiyatlardanSecilir;
    }

    /**
     * Changing this flips what isFiyatDegistirme reports without touching fiyatDegistirme. Because
     * the check happens on read, calling this before or after setFiyatDegistirme gives the same
     * result.
     */
    public void setFiyatDegisimiTanimliFiyatlardanSecilir(boolean fiyatDegisimiTanimliFiyatlardanSecilir) {
        this.fiyatDegisimiTanimliFiyatlardanSecilir = fiyatDegisimiTanimliFiyatlardanSecilir;
    }

    public boolean isTumLokasyonlardaGirisYapabilir() {
        return tumLokasyonlardaGirisYapabilir;
    }

    public void setTumLokasyonlardaGirisYapabilir(boolean tumLokasyonlardaGirisYapabilir) {
        this.tumLokasyonlardaGirisYapabilir = tumLokasyonlardaGirisYapabilir;
    }

    public boolean isRutTamamlanmadanRutBitirYapilamaz() {
        return rutTamamlanmadanRutBitirYapilamaz;
    }

    public void setRutTamamlanmadanRutBitirYapilamaz(boolean rutTamamlanmadanRutBitirYapilamaz) {
        this.rutTamamlanmadanRutBitirYapilamaz = rutTamamlanmadanRutBitirYapilamaz;
    }

    public boolean isRutTamamlanmadanRutDegistiremez() {
        return rutTamamlanmadanRutDegistiremez;
    }

    public void setRutTamamlanmadanRutDegistiremez(boolean rutTamamlanmadanRutDegistiremez) {
        this.rutTamamlanmadanRutDegistiremez = rutTamamlanmadanRutDegistiremez;
    }

    public boolean isRutBaslaZorunlu() {
        return rutBaslaZorunlu;
    }

    public void setRutBaslaZorunlu(boolean rutBaslaZorunlu) {
        this.rutBaslaZorunlu = rutBaslaZorunlu;
    }

    public boolean isMerkezFiyatiniGuncelle() {
        return merkezFiyatiniGuncelle;
    }

    public void setMerkezFiyatiniGuncelle(boolean merkezFiyatiniGuncelle) {
        this.merkezFiyatiniGuncelle = merkezFiyatiniGuncelle;
    }

    public boolean isKaydetButonunuGizle() {
        return kaydetButonunuGizle;
    }

    public void setKaydetButonunuGizle(boolean kaydetButonunuGizle) {
        this.kaydetButonunuGizle = kaydetButonunuGizle;
    }

    /**
     * The last plain flag; like the others it defaults to false and does not interact with
     * isFiyatDegistirme or any other accessor.
     */
    public boolean isGecmisTarihliIslem() {
        return gecmisTarihliIslem;
    }

    /**
     * Stores the value with no check. A new flag follows the same pattern: a field defaulting to
     * false, an is-getter and a setter.
     */
    public void setGecmisTarihliIslem(boolean gecmisTarihliIslem) {
        this.gecmisTarihliIslem = gecmisTarihliIslem;
    }
}
