/*
 * Mutable settings holder for a firm's identity and contact text, currency, account and project
 * defaults, price and rounding choices, scale flags and e-document switches. Every field starts
 * with a default and is read and written through a plain getter and setter pair with no checks.
 * Any value is stored as given, including null for the String fields. Instances carry no
 * behaviour, so the defaults decide what a never-set field reports.
 */
package Class;

public class FirmaSabitleri {

     /**
      * Text fields default to the empty string, so their getters do not return null unless a
      * setter stores null.
      */
     private String firmaAdi = "";
     private String firmaAdresi = "";
     private String firmaIlIlce = "";
     private String firmaVergiDairesi = "";
     private String firmaVergiNumarasi = "";
     private String firmaTelefon = "";
     private String firmaFax = "";
     private String firmaWebAdresi = "";

     private String firmaMersisNo = "";
     private String firmaTicaretSicilNo = "";
     private String firmaTapdkNo = "";

     /**
      * varsayilanDoviz, varsayilanCari and varsayilanProje start at fixed nonzero values rather
      * than 0, so a fresh instance already carries those defaults.
      */
     private int varsayilanDoviz = 1;
     private long varsayilanCari = 437809;
     private long varsayilanProje = 75916;

     /**
      * dovizKurSecimi and STOK_FIYAT_AD are long, unlike the int settings around them, and both
      * start nonzero.
      */
     private long dovizKurSecimi = 2;
     private long STOK_FIYAT_AD = 1016;
     /**
      * The five int TERAZI_ settings default to 24, 26, 27, 28 and 29 and are held independently.
      * Nothing checks that they stay distinct, so setters can make two of them equal.
      */
     private int TERAZI_TUTAR_BAYRAGI = 24;
     private int TERAZI_ADET_BAYRAGI = 26;
     private int TERAZI_TARTIM_BAYRAGI1 = 27;
     private int TERAZI_TARTIM_BAYRAGI2 = 28;
     private int TERAZI_TARTIM_BAYRAGI3 = 29;
     /**
      * TERAZI_TARTIM_BAYRAGI4 is a String defaulting to empty, unlike the int fields 1 to 3, and
      * its accessors sit further down the class.
      */
     private String TERAZI_TARTIM_BAYRAGI4 = "";
     /**
      * TUTARDAN_GRAMAJ_HESAPLA is an int setting that starts at 0.
      */
     private int TUTARDAN_GRAMAJ_HESAPLA = 0;

     /**
      * miktarYuvarlamaHanesi and satirYuvarlamaHanesi both start at 2. Their setters store
      * negative or large values unchanged, and the miktar accessors sit at the end of the class.
      */
     private int miktarYuvarlamaHanesi = 2;
     private int satirYuvarlamaHanesi = 2;
     /**
      * ISKONTO_TANIMLARI_KULLANILIR defaults to 0 while IRSALIYE_CARI_HAREKETLERINI_ETKILER_MI
      * defaults to 1, so the two start in opposite states.
      */
     private int ISKONTO_TANIMLARI_KULLANILIR = 0;
     private int IRSALIYE_CARI_HAREKETLERINI_ETKILER_MI = 1;

     /**
      * CARIDE_VERGI_NO_ZORUNLU is an int starting at 0, not a boolean, so any nonzero value can be
      * stored.
      */
     private int CARIDE_VERGI_NO_ZORUNLU = 0;

     /**
      * The four E_ switches start at 0 and are independent ints. Nothing here ties E_ARSIV to
      * VARSAYILAN_E_ARSIV_TIPI or E_FATURA to E_FATURA_FIRMASI.
      */
     private int E_FATURA = 0;
     private int E_ARSIV = 0;
     private int E_IRSALIYE = 0;
     private int E_MUSTAHSIL = 0;
     /**
      * VARSAYILAN_E_ARSIV_TIPI starts at 5, the same default EBelge uses for its field of that
      * name.
      */
     private int VARSAYILAN_E_ARSIV_TIPI = 5;
     private int E_FATURA_FIRMASI = 0;
     private int AS_E_FATURA = 0;

     /**
      * ILERI_TARIHLI_ISLEM is the only boolean setting, and its getter uses the is- prefix form.
      */
     private boolean ILERI_TARIHLI_ISLEM = false;

      public String getFirmaAdi() {
          return firmaAdi;
      }

      public void setFirmaAdi(String firmaAdi) {
          this.firmaAdi = firmaAdi;
      }

      public String getFirmaAdresi() {
          return firmaAdresi;
      }

      public void setFirmaAdresi(String firmaAdresi) {
          this.firmaAdresi = firmaAdresi;
      }

      public String getFirmaIlIlce() {
          return firmaIlIlce;
      }

      public void setFirmaIlIlce(String firmaIlIlce) {
          this.firmaIlIlce = firmaIlIlce;
      }

      public String getFirmaVergiDairesi() {
          return firmaVergiDairesi;
      }

      public void setFirmaVergiDairesi(String firmaVergiDairesi) {
          this.firmaVergiDairesi = firmaVergiDairesi;
      }

      public String getFirmaVergiNumarasi() {
          return firmaVergiNumarasi;
      }

      public void setFirmaVergiNumarasi(String firmaVergiNumarasi) {
          this.firmaVergiNumarasi = firmaVergiNumarasi;
      }

      public String getFirmaTelefon() {
          return firmaTelefon;
      }

      public void setFirmaTelefon(String firmaTelefon) {
          this.firmaTelefon = firmaTelefon;
      }

      public String getFirmaFax() {
          return firmaFax;
      }

      public void setFirmaFax(String firmaFax) {
          this.firmaFax = firmaFax;
      }

      public String getFirmaWebAdresi() {
          return firmaWebAdresi;
      }

      public void setFirmaWebAdresi(String firmaWebAdresi) {
          this.firmaWebAdresi = firmaWebAdresi;
      }

      public String getFirmaMersisNo() {
          return firmaMersisNo;
      }

      public void setFirmaMersisNo(String firmaMersisNo) {
          this.firmaMersisNo = firmaMersisNo;
      }

      public String getFirmaTicaretSicilNo() {
          return firmaTicaretSicilNo;
      }

      public void setFirmaTicaretSicilNo(String firmaTicaretSicilNo) {
          this.firmaTicaretSicilNo = firmaTicaretSicilNo;
      }

      public String getFirmaTapdkNo() {
          return firmaTapdkNo;
      }

      public void setFirmaTapdkNo(String firmaTapdkNo) {
          this.firmaTapdkNo = firmaTapdkNo;
      }

      public int getVarsayilanDoviz() {
          return varsayilanDoviz;
      }

      public void setVarsayilanDoviz(int varsayilanDoviz) {
          this.varsayilanDoviz = varsayilanDoviz;
      }

      public long getVarsayilanCari() {
          return varsayilanCari;
      }

      public void setVarsayilanCari(long varsayilanCari) {
          this.varsayilanCari = varsayilanCari;
      }

      public long getVarsayilanProje() {
          return varsayilanProje;
      }

      public void setVarsayilanProje(long varsayilanProje) {
          this.varsayilanProje = varsayilanProje;
      }

      public long getDovizKurSecimi() {
          return dovizKurSecimi;
      }

      public void setDovizKurSecimi(long dovizKurSecimi) {
          this.dovizKurSecimi = dovizKurSecimi;
      }

      /**
       * Accessors for the upper-case fields use camel-case names, so getStokFiyatAd reads
       * STOK_FIYAT_AD; search by accessor name, not field name.
       */
      public long getStokFiyatAd() {
          return STOK_FIYAT_AD;
      }

      public void setStokFiyatAd(long value) {
          this.STOK_FIYAT_AD = value;
      }

      public int getTeraziTutarBayragi() {
          return TERAZI_TUTAR_BAYRAGI;
      }

      public void setTeraziTutarBayragi(int value) {
          this.TERAZI_TUTAR_BAYRAGI = value;
      }

      public int getTeraziAdetBayragi() {
          return TERAZI_ADET_BAYRAGI;
      }

      public void setTeraziAdetBayragi(int value) {
          this.TERAZI_ADET_BAYRAGI = value;
      }

      public int getTeraziTartimBayragi1() {
          return TERAZI_TARTIM_BAYRAGI1;
      }

      public void setTeraziTartimBayragi1(int value) {
          this.TERAZI_TARTIM_BAYRAGI1 = value;
      }

      public int getTeraziTartimBayragi2() {
          return TERAZI_TARTIM_BAYRAGI2;
      }

      public void setTeraziTartimBayragi2(int value) {
          this.TERAZI_TARTIM_BAYRAGI2 = value;
      }

      public int getTeraziTartimBayragi3() {
          return TERAZI_TARTIM_BAYRAGI3;
      }

      public void setTeraziTartimBayragi3(int value) {
          this.TERAZI_TARTIM_BAYRAGI3 = value;
      }

      public int getTutardanGramajHesapla() {
          return TUTARDAN_GRAMAJ_HESAPLA;
      }

      public void setTutardanGramajHesapla(int value) {
          this.TUTARDAN_GRAMAJ_HESAPLA = value;
      }

      public int getSatirYuvarlamaHanesi() {
          return satirYuvarlamaHanesi;
      }

      public void setSatirYuvarlamaHanesi(int satirYuvarlamaHanesi) {
          this.satirYuvarlamaHanesi = satirYuvarlamaHanesi;
      }

      public int getIskontoTanimlariKullanilir() {
          return ISKONTO_TANIMLARI_KULLANILIR;
      }

      public void setIskontoTanimlariKullanilir(int value) {
          this.ISKONTO_TANIMLARI_KULLANILIR = value;
      }

      public int getIrsaliyeCariHareketleriniEtkilerMi() {
          return IRSALIYE_CARI_HAREKETLERINI_ETKILER_MI;
      }

      public void setIrsaliyeCariHareketleriniEtkilerMi(int value) {
          this.IRSALIYE_CARI_HAREKETLERINI_ETKILER_MI = value;
      }

      public int getCarideVergiNoZorunlu() {
          return CARIDE_VERGI_NO_ZORUNLU;
      }

      public void setCarideVergiNoZorunlu(int value) {
          this.CARIDE_VERGI_NO_ZORUNLU = value;
      }

      /**
       * Returns a String, not an int like the other TERAZI_TARTIM accessors, so callers cannot
       * treat all four the same way.
       */
      public String getTeraziTartimBayragi4() {
          return TERAZI_TARTIM_BAYRAGI4;
      }

      public void setTeraziTartimBayragi4(String value) {
          this.TERAZI_TARTIM_BAYRAGI4 = value;
      }

      /**
       * getEFatura reads E_FATURA, which is separate from E_FATURA_FIRMASI behind
       * getEFaturaFirmasi; the two are set independently.
       */
      public int getEFatura() {
          return E_FATURA;
      }

      public void setEFatura(int value) {
          this.E_FATURA = value;
      }

      public int getEArsiv() {
          return E_ARSIV;
      }

      public void setEArsiv(int value) {
          this.E_ARSIV = value;
      }

      public int getEIrsaliye() {
          return E_IRSALIYE;
      }

      public void setEIrsaliye(int value) {
          this.E_IRSALIYE = value;
      }

      public int getEMustahsil() {
          return E_MUSTAHSIL;
      }

      public void setEMustahsil(int value) {
          this.E_MUSTAHSIL = value;
      }

      public int getVarsayilanEArsivTipi() {
          return VARSAYILAN_E_ARSIV_TIPI;
      }

      public void setVarsayilanEArsivTipi(int value) {
          this.VARSAYILAN_E_ARSIV_TIPI = value;
      }

      public int getEFaturaFirmasi() {
          return E_FATURA_FIRMASI;
      }

      public void setEFaturaFirmasi(int value) {
          this.E_FATURA_FIRMASI = value;
      }

      public int getAsEFatura() {
          return AS_E_FATURA;
      }

      public void setAsEFatura(int value) {
          this.AS_E_FATURA = value;
      }

      public boolean isIleriTarihliIslem() {
          return ILERI_TARIHLI_ISLEM;
      }

      public void setIleriTarihliIslem(boolean value) {
          this.ILERI_TARIHLI_ISLEM = value;
      }

    public int getMiktarYuvarlamaHanesi() {
        return miktarYuvarlamaHanesi;
    }

    public void setMiktarYuvarlamaHanesi(int miktarYuvarlamaHanesi) {
        this.miktarYuvarlamaHanesi = miktarYuvarlamaHanesi;
    }

}
