/*
 * Immutable holder for one login choice, filled once by the constructor. toString returns the
 * name, so a plain ArrayAdapter or a debug print shows the person by name.
 */
package com.sytavex.araclasatis;

/**
 * One personnel row (CARI joined with CARI_PERSONEL) offered in the login spinner.
 */
public class LoginPersonelTanimlar {
    private long id;
    private String ad;
    /**
     * Stored as given and returned unchanged by getPass; this class neither hashes nor compares
     * it.
     */
    private String pass;
    private long proje;
    private long lokasyon;
    private long dovizAd;
    private long kasaAd;
    private long asYetkiGrubu;
    private long personelStokFiyatAd;
    private String personelKod;
    private boolean finansIslemlerindeKendiKasasiniKullanir;
    /**
     * Kept as the String it was passed; any numeric use needs parsing by the caller.
     */
    private String iskontoUstLimit;
    private boolean tumLokasyonlardaGirisYapabilir;

    /**
     * Argument order matters: many neighbouring parameters are long or boolean, so a swapped pair
     * still compiles but fills the wrong fields.
     */
    public LoginPersonelTanimlar(long id, String ad, String pass, long yetkiGrup, long proje, long lokasyon, long dovizAd, long kasaAd, boolean aktif, long personelId, long asYetkiGrubu, long personelStokFiyatAd, String personelKod, boolean finansIslemlerindeKendiKasasiniKullanir, String iskontoUstLimit, boolean tumLokasyonlardaGirisYapabilir) {
        this.id = id;
        this.ad = ad;
        this.pass = pass;
        this.proje = proje;
        this.lokasyon = lokasyon;
        this.dovizAd = dovizAd;
        this.kasaAd = kasaAd;
        this.asYetkiGrubu = asYetkiGrubu;
        this.personelStokFiyatAd = personelStokFiyatAd;
        this.personelKod = personelKod;
        this.finansIslemlerindeKendiKasasiniKullanir = finansIslemlerindeKendiKasasiniKullanir;
        this.iskontoUstLimit = iskontoUstLimit;
        this.tumLokasyonlardaGirisYapabilir = tumLokasyonlardaGirisYapabilir;
    }

    public long getId() {
        return id;
    }

    public String getAd() {
        return ad;
    }

    public String getPass() {
        return pass;
    }

    public long getProje() {
        return proje;
    }

    public long getLokasyon() {
        return lokasyon;
    }

    public long getDovizAd() {
        return dovizAd;
    }

    public long getKasaAd() {
        return kasaAd;
    }

    public long getAsYetkiGrubu() {
        return asYetkiGrubu;
    }

    public long getPersonelStokFiyatAd() {
        return personelStokFiyatAd;
    }

    public String getPersonelKod() {
        return personelKod;
    }

    public boolean isFinansIslemlerindeKendiKasasiniKullanir() {
        return finansIslemlerindeKendiKasasiniKullanir;
    }

    public String getIskontoUstLimit() {
        return iskontoUstLimit;
    }

    public boolean isTumLokasyonlardaGirisYapabilir() {
        return tumLokasyonlardaGirisYapabilir;
    }

    @Override
    public String toString() {
        return ad;
    }
}
