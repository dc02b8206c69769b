/*
 * Mutable holder for one entity's name, contact person, tax and registry identifiers and
 * e-document settings. Its getter and setter pairs store and return values unchanged, with no
 * validation and no rules linking one field to another.
 */
package Class;

public class EBelge {

    private String AD;
    /**
     * ID has no initializer, so it reads 0 until setID is called.
     */
    private long ID;
    /**
     * LOKASYON starts at a fixed nonzero default, so an instance whose setter is never called
     * still reports that value rather than 0.
     */
    private long LOKASYON = 75919L;
    /**
     * The String fields have no initializer and read null until set, unlike the empty-string
     * defaults in FirmaSabitleri.
     */
    private String KISI_AD;
    private String KISI_SOYAD;
    private String VERGI_DAIRESI;
    private String VERGI_NO;
    private String MERSIS_NO;
    private String TICARI_SICIL_NO;
    private String WEB;
    private String TAPDK;
    /**
     * The three int settings start at 0, 0 and 5. Their setters accept any int, so range rules
     * must be kept by callers.
     */
    private int E_FATURA_FIRMA = 0;
    private int AS_E_FATURA = 0;
    private int VARSAYILAN_E_ARSIV_TIPI = 5;

    public long getID() {
        return ID;
    }

    public void setID(long value) {
        this.ID = value;
    }

    public long getLOKASYON() {
        return LOKASYON;
    }

    public void setLOKASYON(long value) {
        this.LOKASYON = value;
    }

    public int getE_FATURA_FIRMA() {
        return E_FATURA_FIRMA;
    }

    public void setE_FATURA_FIRMA(int value) {
        this.E_FATURA_FIRMA = value;
    }

    public int getAS_E_FATURA() {
        return AS_E_FATURA;
    }

    public void setAS_E_FATURA(int value) {
        this.AS_E_FATURA = value;
    }

    public int getVARSAYILAN_E_ARSIV_TIPI() {
        return VARSAYILAN_E_ARSIV_TIPI;
    }

    public void setVARSAYILAN_E_ARSIV_TIPI(int value) {
        this.VARSAYILAN_E_ARSIV_TIPI = value;
    }

    public String getAD() {
        return AD;
    }

    public void setAD(String value) {
        this.AD = value;
    }

    public String getKISI_AD() {
        return KISI_AD;
    }

    public void setKISI_AD(String value) {
        this.KISI_AD = value;
    }

    public String getKISI_SOYAD() {
        return KISI_SOYAD;
    }

    public void setKISI_SOYAD(String value) {
        this.KISI_SOYAD = value;
    }

    public String getVERGI_DAIRESI() {
        return VERGI_DAIRESI;
    }

    public void setVERGI_DAIRESI(String value) {
        this.VERGI_DAIRESI = value;
    }

    public String getVERGI_NO() {
        return VERGI_NO;
    }

    public void setVERGI_NO(String value) {
        this.VERGI_NO = value;
    }

    public String getMERSIS_NO() {
        return MERSIS_NO;
    }

    public void setMERSIS_NO(String value) {
        this.MERSIS_NO = value;
    }

    public String getTICARI_SICIL_NO() {
        return TICARI_SICIL_NO;
    }

    public void setTICARI_SICIL_NO(String value) {
        this.TICARI_SICIL_NO = value;
    }

    public String getWEB() {
        return WEB;
    }

    public void setWEB(String value) {
        this.WEB = value;
    }

    public String getTAPDK() {
        return TAPDK;
    }

    public void setTAPDK(String value) {
        this.TAPDK = value;
    }

}
