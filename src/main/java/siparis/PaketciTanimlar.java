/*
 * Holds one delivery-list entry. It carries the customer id and name, a price-list value, date and
 * time strings, a day number, an amount, an address with its id, phone numbers, location text and
 * a discount string. Every field is set through the single constructor and can be read or replaced
 * through a matching getter and setter. There is no validation and no derived value.
 * PaketciAdapter reads the id, name, amount, address and mobile phone to draw each row.
 */
package siparis;

import java.math.BigDecimal;

public class PaketciTanimlar {
    //region Değişkenler
    private long id;
    private long cariId;
    private String cariAd;
    private long cariStokFiyatAd;
    /**
     * The date and both times are plain strings; no format is parsed or checked.
     */
    private String tarih;
    private String saat;
    private String cikisSaat;
    private int gunNo;
    /**
     * Kept as a BigDecimal so amounts keep exact decimal digits. Null is accepted here and passed
     * as-is to formatting.
     */
    private BigDecimal tutar;
    private String adres;
    private String telefon;
    private String telefonCep;
    private String ilIlce;
    private long adresId;
    /**
     * The discount is held as text, not as a number.
     */
    private String iskonto;


    //endregion

    //region Constructer
    public PaketciTanimlar(long id, long cariId, String cariAd, long cariStokFiyatAd, String tarih, String saat, String cikisSaat, int gunNo, BigDecimal tutar, String adres, String telefon, String telefonCep,  String ilIlce, long adresId, String iskonto) {
        // Arguments are stored as given, in parameter order. telefon and telefonCep are adjacent
        // Strings, so swapping them at a call site still compiles but shows the wrong number in
        // the adapter.
        this.id = id;
        this.cariId = cariId;
        this.cariAd = cariAd;
        this.cariStokFiyatAd = cariStokFiyatAd;
        this.tarih = tarih;
        this.saat = saat;
        this.cikisSaat = cikisSaat;
        this.gunNo = gunNo;
        this.tutar = tutar;
        this.adres = adres;
        this.telefon = telefon;
        this.telefonCep = telefonCep;
        this.ilIlce = ilIlce;
        this.adresId = adresId;
        this.iskonto = iskonto;

    }


    //endregion

    //region Getter Setter


    public long getId() {
        // Used by PaketciAdapter.getItemId, so this value serves as the row id in the list.
        return id;
    }

    public void setId(long id) {
        // Setters change the object in place. A list already showing it updates only after its
        // adapter is told that the data changed.
        this.id = id;
    }

    public long getCariId() {
        return cariId;
    }

    public void setCariId(long cariId) {
        this.cariId = cariId;
    }

    public String getCariAd() {
        return cariAd;
    }

    public void setCariAd(String cariAd) {
        this.cariAd = cariAd;
    }

    public long getCariStokFiyatAd() {
        return cariStokFiyatAd;
    }

    public void setCariStokFiyatAd(long cariStokFiyatAd) {
        this.cariStokFiyatAd = cariStokFiyatAd;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getSaat() {
        return saat;
    }

    public void setSaat(String saat) {
        this.saat = saat;
    }

    public String getCikisSaat() {
        return cikisSaat;
    }

    public void setCikisSaat(String cikisSaat) {
        this.cikisSaat = cikisSaat;
    }

    public int getGunNo() {
        return gunNo;
    }

    public void setGunNo(int gunNo) {
        this.gunNo = gunNo;
    }

    public BigDecimal getTutar() {
        return tutar;
    }

    public void setTutar(BigDecimal tutar) {
        this.tutar = tutar;
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }
    public String getTelefonCep() {
        return telefonCep;
    }

    public void setTelefonCep(String telefonCep) {
        this.telefonCep = telefonCep;
    }


    public String getIlIlce() {
        return ilIlce;
    }

    public void setIlIlce(String ilIlce) {
        this.ilIlce = ilIlce;
    }

    public long getAdresId() {
        return adresId;
    }

    public void setAdresId(long adresId) {
        this.adresId = adresId;
    }

    public String getIskonto() {
        return iskonto;
    }

    public void setIskonto(String iskonto) {
        this.iskonto = iskonto;
    }

    //endregion
}
