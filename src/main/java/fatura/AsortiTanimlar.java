/*
 * Holds one assortment line (an id, barcode, description, quantity and selection flag) with plain
 * getters and setters that perform no checks.
 */
package fatura;

public class AsortiTanimlar {

    private long id;
    private String barkod;
    private String aciklama;
    /**
     * This field is boxed, and AsortiAdapter unboxes it in comparisons and arithmetic, so a null
     * quantity throws NullPointerException there.
     */
    private Integer miktar;
    /**
     * AsortiAdapter writes 1 for selected and 0 for not selected, and treats only 1 as checked.
     */
    private Integer secili;

    public AsortiTanimlar(long id, String barkod, String aciklama, Integer miktar, Integer secili){
        super();
        this.id = id;
        this.barkod = barkod;
        this.aciklama = aciklama;
        this.miktar = miktar;
        this.secili = secili;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBarkod() {
        return barkod;
    }

    public void setBarkod(String barkod) {
        this.barkod = barkod;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public Integer getMiktar() {
        return miktar;
    }

    public void setMiktar(Integer miktar) {
        this.miktar = miktar;
    }

    public Integer getSecili() {
        return secili;
    }

    public void setSecili(Integer secili) {
        this.secili = secili;
    }

}
