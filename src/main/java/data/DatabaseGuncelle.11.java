package data;

import Class.EBelge;

import Utils.Enums;
import Utils.Genel;
import android.os.AsyncTask;
import java.sql.ResultSet;

/**
 * Aktarılan verinin veri tabanını güncellemekte kullanılan sınıf.
 */
public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {

    private int errorCount = 0;

    private void firmaSabitleri(Datalayer datalayer, Sqlite sqlite) {
        ResultSet result = null, versiyon = null;

        try {
            String sql,
                    isim, adres, IlIlce, vergiDairesi,
                    vergiNo, telefon, fax, web, mersisNo, ticaretSicilNo, satirYuvarlama, hanesi,
                    irsaliyeCariHareketleriniEtkilerMi,
                    bagkurOrani, stopajOrani, borsaOrani, meraOrani, cekSenetRiskBakisSekli, dovizKuru, posTerazisindenTutar, iskontoTanimlari, carideVergiNoZorunlu,
                    dot1, dot3, dot7, dot8, dot9, dot10, dot11;
            boolean isLogoTable;

            isLogoTable = SqliteData.isFind(sqlite, "SELECT ID FROM AS_YETKI WHERE IFNULL(FIRMA_ADI_YERINE_TABELA_ADINI_KULLAN, 0)=1");

            result = datalayer.getResulset(
                    "SELECT TOP (1) " +
                            "CASE WHEN ISNULL(E_FATURADA_TABELA_ADINI_YOLLA,0)=1 OR 1=" + (isLogoTable ? 1 : 0) + " THEN (CASE WHEN ISNULL(TABELE_ADI,'')='' THEN AD ELSE TABELE_ADI END) ELSE AD END AD, BAGKUR_ORAN, STOPAJ_ORAN, BORSA_ORAN, MERA_ORAN, " +
                            "TERAZITARTIMBAYRAGI1, TERAZITARTIMBAYRAGI2, TERAZITARTIMBAYRAGI3, TERAZITUTARBAYRAGI, TERAZIADETBAYRAGI, " +
                            "CEK_SENET_RISK_BAKISESINI_DUSURUR, DOVIZ_KUR_SECIMI, POS_TERAZI_YOKSA_TUTAR, ISKONTO_TANIMLARI_KULLANILIR, IRSALIYE_CARI_HAREKET_ETKILER_MI, CARIDE_VERGI_ZORUNLU, " +
                            "SATIR_YUVARLAMA_HANESI, MIKTAR_YUVARLAMA_HANESI, " +
                            "ADRES, ILILCE, DOVIZ_AD, STOK_FIYAT_AD_VARSAYILAN, VARSAYILANCARI, FISTE_KDV_0, A, MR, ELDARIA_SORUSU, ELDARIA_SORUSU_LOKASYON, " +
                            "VERGI_DAIRESI, VERGI_NUMARASI, TELEFON, FAX, EMAIL, " +
                            // E-FATURA
                            "COALESCE(EF, 0) AS E_FATURA," +
                            "COALESCE(EA, 0) AS E_ARSIV, " +
                            "COALESCE(E_IRSALIYE, 0) AS E_IRSALIYE, " +
                            "COALESCE(VARSAYILAN_E_ARSIV_TIPI, 5) AS VARSAYILAN_E_ARSIV_TIPI, " +
                            "WEB, MERSIS_NO, TICARI_SICILNO, " +
                            "COALESCE(E_FATURA_FIRMA, 0) AS E_FATURA_FIRMA, COALESCE(AS_E_FATURA, 0) AS AS_E_FATURA, ISNULL(E_MUSTAHSIL, 0) AS E_MUSTAHSIL, " +
                            "COALESCE(ILERI_TARIHLI_ISLEM, 0) AS ILERI_TARIHLI_ISLEM, " +
                            // SMS
                            "ISNULL(SMS_FIRMA,0) AS SMS_FIRMA, ISNULL(SMS_BASLIK,'') AS SMS_BASLIK, ISNULL(SMS_KULLANICI,'') AS SMS_KULLANICI, ISNULL(SMS_SIFRE,'') AS SMS_SIFRE " +
                            "FROM FIRMASABITLERI"
            );

            if (result.next()) {
                isim = result.getString("AD").replace("'", " ");
                adres = result.getString("ADRES").replace("'", " ");
                IlIlce = result.getString("ILILCE");

                vergiDairesi = result.getString("VERGI_DAIRESI").replace("'", " ");
                vergiNo = result.getString("VERGI_NUMARASI");

                telefon = result.getString("TELEFON");
                fax = result.getString("FAX");
                web = result.getString("WEB");

                mersisNo = result.getString("MERSIS_NO");
                ticaretSicilNo = result.getString("TICARI_SICILNO");

                bagkurOrani = getFirmaSabiti(result, "BAGKUR_ORAN");
                stopajOrani = getFirmaSabiti(result, "STOPAJ_ORAN");
                borsaOrani = getFirmaSabiti(result, "BORSA_ORAN");
                meraOrani = getFirmaSabiti(result, "MERA_ORAN");
                dot1 = getFirmaSabiti(result, "TERAZITARTIMBAYRAGI1");
                dot7 = getFirmaSabiti(result, "TERAZITARTIMBAYRAGI2");

                // İlk değer üçüncü bayrak, geri kalan boş olmayan değerler dördüncü bayrak olarak saklanır
                String ayirici = "TERAZITARTIMBAYRAGI3";
                String[] parcalar = getFirmaSabiti(result, ayirici).split(",");
                dot9 = parcalar[0];

                dot10 = "";
                if(parcalar.length > 1){
                    for(int i = 1; i < parcalar.length; i++) {
                        if(!parcalar[i].equals("")){
                            if(!dot10.equals("")){
                                dot10 += ",";
                            }
                            dot10 += parcalar[i];
                        }
                    }
                }

                dot8 = getFirmaSabiti(result, "TERAZITUTARBAYRAGI");
                dot3 = getFirmaSabiti(result, "TERAZIADETBAYRAGI");

                cekSenetRiskBakisSekli = getFirmaSabiti(result, "CEK_SENET_RISK_BAKISESINI_DUSURUR");
                dovizKuru = getFirmaSabiti(result, "DOVIZ_KUR_SECIMI");
                posTerazisindenTutar = getFirmaSabiti(result, "POS_TERAZI_YOKSA_TUTAR");
                iskontoTanimlari = getFirmaSabiti(result, "ISKONTO_TANIMLARI_KULLANILIR");
                irsaliyeCariHareketleriniEtkilerMi = getFirmaSabiti(result, "IRSALIYE_CARI_HAREKET_ETKILER_MI");
                carideVergiNoZorunlu = getFirmaSabiti(result, "CARIDE_VERGI_ZORUNLU");

                satirYuvarlama = result.getString("SATIR_YUVARLAMA_HANESI");
                hanesi = result.getString("MIKTAR_YUVARLAMA_HANESI");

                dot11 = getFirmaSabiti(result, "A");

                String EFATURATIPI = getFirmaSabiti(result, "E_FATURA");
                String EARSIVTIPI = getFirmaSabiti(result, "E_ARSIV");
                String EIRSALIYETIPI = getFirmaSabiti(result, "E_IRSALIYE");
                String EMUSTAHSILTIPI = getFirmaSabiti(result, "E_MUSTAHSIL");
                String VARSAYILANEARSIVTIPI = getFirmaSabiti(result, "VARSAYILAN_E_ARSIV_TIPI");
                String EFATURAFIRMASI = getFirmaSabiti(result, "E_FATURA_FIRMA");
                String ASEFATURA = getFirmaSabiti(result, "AS_E_FATURA");
                String ILERITARIHLIISLEM = getFirmaSabiti(result, "ILERI_TARIHLI_ISLEM");

                String SMSFIRMA = result.getString("SMS_FIRMA");
                String SMSBASLIK = result.getString("SMS_BASLIK");
                String SMSKULLANICI = result.getString("SMS_KULLANICI");
                String SMSSIFRE = result.getString("SMS_SIFRE");

                sql = "insert into FIRMASABITLERI(AD ,ADRES ,ILILCE ,TERAZITARTIMBAYRAGI1 ,TERAZITARTIMBAYRAGI2 ," +
                        "TERAZITARTIMBAYRAGI3, TERAZITUTARBAYRAGI, TERAZIADETBAYRAGI, DOVIZ_AD ,STOK_FIYAT_AD_VARSAYILAN ,VARSAYILANCARI," +
                        "A,FISTE_KDV_0,MR,ELDARIA_SORUSU,ELDARIA_SORUSU_LOKASYON," +
                        "VERGI_DAIRESI,VERGI_NUMARASI,TELEFON,FAX,EMAIL,SATIR_YUVARLAMA_HANESI,MIKTAR_YUVARLAMA_HANESI,IRSALIYE_CARI_HAREKET_ETKILER_MI," +
                        "BAGKUR_ORAN,STOPAJ_ORAN,BORSA_ORAN,MERA_ORAN," +
                        "CEK_SENET_RISK_BAKISESINI_DUSURUR,DOVIZ_KUR_SECIMI, POS_TERAZI_YOKSA_TUTAR, " +
                        "ISKONTO_TANIMLARI_KULLANILIR, CARIDE_VERGI_NO_ZORUNLU, TERAZITARTIMBAYRAGI4, E_FATURA, E_ARSIV, E_IRSALIYE, E_MUSTAHSIL, VARSAYILAN_E_ARSIV_TIPI, " +
                        "WEB, MERSIS_NO, TICARI_SICILNO, E_FATURA_FIRMA, AS_E_FATURA, ILERI_TARIHLI_ISLEM," +
                        "SMS_FIRMA,SMS_BASLIK,SMS_KULLANICI,SMS_SIFRE) VALUES(" +
                        "'" + isim + "','" + adres + "'," + IlIlce + "," + dot1 + "," + dot7 + "," + dot9 + "," + dot8 + "," + dot3 + "," + result.getString("DOVIZ_AD") + "," + result.getString("STOK_FIYAT_AD_VARSAYILAN") + "," + result.getString("VARSAYILANCARI") + "," + dot11 + "," + result.getString("FISTE_KDV_0") + ","
                        + result.getString("MR") + "," + result.getString("ELDARIA_SORUSU") + "," + result.getString("ELDARIA_SORUSU_LOKASYON") + ",'" + vergiDairesi + "','" + sqlMetin(vergiNo) + "','" + sqlMetin(telefon) + "','" + sqlMetin(fax) + "','" + result.getString("EMAIL").replace("'", " ") + "'," + satirYuvarlama + "," + hanesi + "," + irsaliyeCariHareketleriniEtkilerMi + ","
                        + bagkurOrani + "," + stopajOrani + "," + borsaOrani + "," + meraOrani + "," + cekSenetRiskBakisSekli + "," + dovizKuru + "," + posTerazisindenTutar + "," + iskontoTanimlari + "," + carideVergiNoZorunlu + ",'" + sqlMetin(dot10) + "',"
                        + EFATURATIPI + "," + EARSIVTIPI + "," + EIRSALIYETIPI + "," + EMUSTAHSILTIPI + "," + VARSAYILANEARSIVTIPI + ","
                        + "'" + sqlMetin(web) + "','" + sqlMetin(mersisNo) + "','" + sqlMetin(ticaretSicilNo) + "'," + EFATURAFIRMASI + "," + ASEFATURA + "," + ILERITARIHLIISLEM + ","
                        + SMSFIRMA + ",'" + sqlMetin(SMSBASLIK) + "','" + sqlMetin(SMSKULLANICI) + "','" + sqlMetin(SMSSIFRE) + "'" +
                        ")";

                sqlite.execSQL("DELETE FROM FIRMASABITLERI");
                sqlite.execSQL(sql);

                IlIlce = SqliteData.getString(sqlite, "SELECT (L.AD || '/' || L2.AD) AS ILILCE " +
                        "FROM ILILCE AS L " +
                        "LEFT JOIN ILILCE AS L2 ON L2.ID = L.USTID WHERE L.ID = " + IlIlce);

                Genel.sayac = Integer.parseInt(dot11);
                Genel.firmaSabitleri.setFirmaAdi(isim);
                Genel.firmaSabitleri.setFirmaAdresi(adres);
                Genel.firmaSabitleri.setFirmaIlIlce(IlIlce);
                Genel.firmaSabitleri.setFirmaVergiDairesi(vergiDairesi);
                Genel.firmaSabitleri.setFirmaVergiNumarasi(vergiNo);
                Genel.firmaSabitleri.setFirmaTelefon(telefon);
                Genel.firmaSabitleri.setFirmaFax(fax);
                Genel.firmaSabitleri.setFirmaWebAdresi(web);
                Genel.firmaSabitleri.setFirmaMersisNo(mersisNo);
                Genel.firmaSabitleri.setFirmaTicaretSicilNo(ticaretSicilNo);
                Genel.firmaSabitleri.setDovizKurSecimi(Integer.parseInt(dovizKuru));
                Genel.firmaSabitleri.setIskontoTanimlariKullanilir(Integer.parseInt(iskontoTanimlari));
                Genel.firmaSabitleri.setIrsaliyeCariHareketleriniEtkilerMi(Integer.parseInt(irsaliyeCariHareketleriniEtkilerMi));
                Genel.firmaSabitleri.setCarideVergiNoZorunlu(Integer.parseInt(carideVergiNoZorunlu));
                Genel.firmaSabitleri.setTutardanGramajHesapla(Integer.parseInt(posTerazisindenTutar));
                Genel.firmaSabitleri.setTeraziAdetBayragi(Integer.parseInt(dot3));
                Genel.firmaSabitleri.setTeraziTutarBayragi(Integer.parseInt(dot8));
                Genel.firmaSabitleri.setTeraziTartimBayragi1(Integer.parseInt(dot1));
                Genel.firmaSabitleri.setTeraziTartimBayragi2(Integer.parseInt(dot7));
                Genel.firmaSabitleri.setTeraziTartimBayragi3(Integer.parseInt(dot9));
                Genel.firmaSabitleri.setTeraziTartimBayragi4(dot10);
                Genel.firmaSabitleri.setEFatura(Integer.parseInt(EFATURATIPI));
                Genel.firmaSabitleri.setEArsiv(Integer.parseInt(EARSIVTIPI));
                Genel.firmaSabitleri.setEIrsaliye(Integer.parseInt(EIRSALIYETIPI));
                Genel.firmaSabitleri.setEMustahsil(Integer.parseInt(EMUSTAHSILTIPI));
                Genel.firmaSabitleri.setVarsayilanEArsivTipi(Integer.parseInt(VARSAYILANEARSIVTIPI));
                Genel.firmaSabitleri.setEFaturaFirmasi(Integer.parseInt(EFATURAFIRMASI));
                Genel.firmaSabitleri.setAsEFatura(Integer.parseInt(ASEFATURA));
                Genel.firmaSabitleri.setIleriTarihliIslem(Integer.parseInt(ILERITARIHLIISLEM) == 1);
            }

            versiyon = datalayer.getResulset("SELECT REPLACE(REPLACE(VERSION,',',''),'.','') AS VERSION FROM VERSION");
            if (versiyon.next()) {
                sqlite.execSQL("DELETE FROM VERSION");
                sqlite.execSQL("INSERT INTO VERSION(VERSION) VALUES(" + versiyon.getString("VERSION") + ")");
            }

        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "firmaSabitleri", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(result, versiyon);
        }
        eBelgeSabitleri(datalayer, sqlite);
    }

    private void eBelgeSabitleri(Datalayer datalayer, Sqlite sqlite) {
        ResultSet result = null;
        EBelge newEBelge;

        try {
            result = datalayer.getResulset("SELECT ID, LOKASYON, E_FATURA_FIRMA, AS_E_FATURA, VARSAYILAN_E_ARSIV_TIPI, AD, KISI_ADI AS KISI_AD, KISI_SOYADI AS KISI_SOYAD, " +
                    "VERGI_DAIRESI, VERGI_NUMARASI AS VERGI_NO, MERSIS_NO, TICARI_SICILNO AS TICARI_SICIL_NO, ISNULL(WEB,'') AS WEB, ISNULL(TAPDK,'') AS TAPDK FROM E_BELGE WHERE E_FATURA_FIRMA IS NOT NULL");

            if (result != null) {
                sqlite.execSQL("DELETE FROM E_BELGE");

                while (result.next()) {
                    newEBelge = new EBelge();
                    newEBelge.setID(result.getLong("ID"));
                    newEBelge.setLOKASYON(result.getLong("LOKASYON"));
                    newEBelge.setE_FATURA_FIRMA(result.getInt("E_FATURA_FIRMA"));
                    newEBelge.setAS_E_FATURA(result.getInt("AS_E_FATURA"));
                    newEBelge.setVARSAYILAN_E_ARSIV_TIPI(result.getInt("VARSAYILAN_E_ARSIV_TIPI"));
                    newEBelge.setAD(result.getString("AD").replace("'", " "));
                    newEBelge.setKISI_AD(result.getString("KISI_AD").replace("'", " "));
                    newEBelge.setKISI_SOYAD(result.getString("KISI_SOYAD").replace("'", " "));
                    newEBelge.setVERGI_DAIRESI(result.getString("VERGI_DAIRESI").replace("'", " "));
                    newEBelge.setVERGI_NO(result.getString("VERGI_NO").replace("'", " "));
                    newEBelge.setMERSIS_NO(result.getString("MERSIS_NO").replace("'", " "));
                    newEBelge.setTICARI_SICIL_NO(result.getString("TICARI_SICIL_NO").replace("'", " "));
                    newEBelge.setWEB(result.getString("WEB").replace("'", " "));
                    newEBelge.setTAPDK(result.getString("TAPDK").replace("'", " "));

                    sqlite.execSQL("insert into E_BELGE(" +
                            "ID, LOKASYON, E_FATURA_FIRMA, AS_E_FATURA, VARSAYILAN_E_ARSIV_TIPI, " +
                            "AD, KISI_AD, KISI_SOYAD, VERGI_DAIRESI, VERGI_NO, MERSIS_NO, TICARI_SICIL_NO, WEB, TAPDK" +
                            ") VALUES(" + newEBelge.getID() + "," + newEBelge.getLOKASYON() + "," + newEBelge.getE_FATURA_FIRMA() + "," + newEBelge.getAS_E_FATURA() + "," + newEBelge.getVARSAYILAN_E_ARSIV_TIPI() + "," +
                            "'" + newEBelge.getAD() + "','" + newEBelge.getKISI_AD() + "','" + newEBelge.getKISI_SOYAD() + "','" + newEBelge.getVERGI_DAIRESI() + "','" + newEBelge.getVERGI_NO() + "','" + newEBelge.getMERSIS_NO() + "','" + newEBelge.getTICARI_SICIL_NO() + "','" + newEBelge.getWEB() + "','" + newEBelge.getTAPDK() + "')"
                    );
                }

                Genel.setEFaturaBilgileri(sqlite);
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "eBelgeSabitleri", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(result);
        }
    }

    private static String sqlMetin(String deger) {
        return deger == null ? null : deger.replace("'", "''");
    }

    private String getFirmaSabiti(ResultSet result, String kolon) {
        String kayit = "0";

        try {
            kayit = result.getString(kolon).trim().length() > 0 ? result.getString(kolon) : "0";
        } catch (Exception e) {
            kayit = "0";
        }

        return kayit.length() == 0 ? "0" : kayit;
    }

}
