/*
 * Builds the SQL text and small lookups used when printing a receipt (FIS), its lines, VAT bases,
 * addresses, a dispatch number and a customer balance. When Genel.belgeDizayndaOnizleme is set,
 * most methods return literal sample rows or fixed strings so a document design can be previewed
 * without stored data; otherwise they query the receipt whose ID is Genel.Foregen_Key. The header
 * query's cursor feeds getAdres, and its ILILCE and GONDERIM_ADRESI values can be passed to
 * getIlIlceString and getGonderimAdresi. Lookup methods close their cursors and return empty or
 * zero defaults when nothing is found or an exception is caught.
 */
package calvoTro;

import Utils.Enums;
import Utils.Genel;

import android.database.Cursor;

import data.Sqlite;
import data.SqliteData;
import data.StringBigDecimal;

import java.math.BigDecimal;

class YazdirBaseSorgu {
    public String getFisSorgu() {
        if (Genel.belgeDizayndaOnizleme) {
            // Every preview value is a quoted string under the same alias as the live query, so
            // code reading columns by name works unchanged in both modes.
            return "SELECT 'CR-000001' AS KOD, 'XXXXXXX XXXX LTD.ŞTİ' AS AD, 'CARI_EK_AD' AS EK_AD, 'TEST V.D.' AS VERGI_DAIRESI, '1111111111' AS VERGI_NUMARASI, '11111111111' AS KIMLIK_NO, '" + Genel.gununTarihiSaatli() + "' AS FIS_TARIHI, '" + Genel.gununTarihiSaatli() + "' AS SEVK_TARIHI, 'A-000001' AS BELGENO, 'İş' AS ADRES_ADI, 'DENEME MH. DENEME SK. NO:1/1' AS ADRES, '6' AS ILILCE, '215.78782' AS SATIR_TOPLAM, '0' AS FIS_ISKONTO_TOPLAM, '21.578782' AS SATIR_ISKONTO_TOPLAM, " +
                    "'30.79096024' AS KDV_TOPLAM, '221.999998288' AS GENELTOPLAM, '531891' AS CARI_ID, '531893' AS GONDERIM_ADRESI, '531892' AS CARI_ADRES, '0' AS FIS_ISKONTO_ORAN, '0' AS YUVARLAMA, '' AS ACIKLAMA, '1' AS ID, '1' AS GONDERILDI, '2' AS FIS_TURU, '' AS TAPDK, 'TRY' AS DOVIZ_AD, '0' AS KARGO_CARISI, 'DENEME PERSONEL' AS SEVK_PERSONEL_AD, '11111111111' AS SEVK_PERSONEL_TCKN, '06AAA01' AS SEVK_ARAC_PLAKA, '06AAA02' AS SEVK_DORSE_PLAKA, " +
                    "'00000000-0000-0000-0000-000000000000' AS E_FATURA_GIDIS_KODU_GECICI, '0' AS TEFKIFAT_TOPLAM, '0' AS BORSA_ORAN, '0' AS BORSA_TUTAR, '0' AS STOPAJ_ORAN, '0' AS STOPAJ_TUTAR, '0' AS MERA_ORAN, '0' AS MERA_TUTAR, '0' AS BAGKUR_ORAN, '0' AS BAGKUR_TUTAR, '11.2056' AS KDV_0_MATRAH, '10.2056' AS KDV_1_MATRAH, '23.6452' AS KDV_8_MATRAH, '42.56498' AS KDV_18_MATRAH, '{OrnekJson}' AS E_FATURA_QR_CODE";
        } else {
            // The INNER JOINs mean the receipt yields no row at all if its customer, customer
            // address or currency row is absent. IFNULL supplies blank or zero defaults, and a
            // missing SEVK_TARIHI falls back to the current date and time captured when the string
            // is built.
            return "SELECT CARI.KOD, CARI.AD, CARI.EK_AD, CARI.VERGI_DAIRESI, IFNULL(CARI.VERGI_NUMARASI,'') AS VERGI_NUMARASI, IFNULL(CARI.KIMLIK_NO,'') AS KIMLIK_NO, FIS.FIS_TARIHI, IFNULL(FIS.SEVK_TARIHI,'" + Genel.gununTarihiSaatli() + "') AS SEVK_TARIHI, FIS.BELGENO, IFNULL(CARI_ADRES.ADRES,'') AS ADRES, IFNULL(CARI_ADRES.ILILCE,0) AS ILILCE, FIS.SATIR_TOPLAM, IFNULL(FIS.FIS_ISKONTO_TOPLAM,0) AS FIS_ISKONTO_TOPLAM, IFNULL(FIS.SATIR_ISKONTO_TOPLAM,0) AS SATIR_ISKONTO_TOPLAM, FIS.KDV_TOPLAM, FIS.GENELTOPLAM, CARI.ID AS CARI_ID, IFNULL(FIS.GONDERIM_ADRESI,0) AS GONDERIM_ADRESI, IFNULL(FIS.CARI_ADRES,0) AS CARI_ADRES, IFNULL(FIS.FIS_ISKONTO_ORAN,'') AS FIS_ISKONTO_ORAN, IFNULL(FIS.YUVARLAMA,0) AS YUVARLAMA, FIS.ACIKLAMA, FIS.ID, FIS.GONDERILDI, FIS.FIS_TURU, IFNULL(CARI.TAPDK,'') AS TAPDK, DOVIZ_AD.AD AS DOVIZ_AD, IFNULL(KARGO_CARISI, 0) AS KARGO_CARISI, " +
                    "IFNULL(SEVK_PERSONEL_AD,'') AS SEVK_PERSONEL_AD, IFNULL(SEVK_PERSONEL_TCKN,'') AS SEVK_PERSONEL_TCKN, IFNULL(SEVK_ARAC_PLAKA,'') AS SEVK_ARAC_PLAKA, IFNULL(SEVK_DORSE_PLAKA,'') AS SEVK_DORSE_PLAKA, IFNULL(CARI_ADRES.AD, '') AS ADRES_ADI, E_FATURA_GIDIS_KODU_GECICI, FIS.TEFKIFAT_TOPLAM, IFNULL(FIS.BORSA_ORAN, '') AS BORSA_ORAN, IFNULL(FIS.BORSA_TUTAR, '') AS BORSA_TUTAR, IFNULL(FIS.STOPAJ_ORAN, '') AS STOPAJ_ORAN, IFNULL(FIS.STOPAJ_TUTAR, '') AS STOPAJ_TUTAR, IFNULL(FIS.MERA_ORAN, '') AS MERA_ORAN, IFNULL(FIS.MERA_TUTAR, '') AS MERA_TUTAR, " +
                    "IFNULL(FIS.BAGKUR_ORAN, '') AS BAGKUR_ORAN, IFNULL(FIS.BAGKUR_TUTAR, '') AS BAGKUR_TUTAR " +
                    ", IFNULL(FIS.KDV_0_MATRAH, 0) AS KDV_0_MATRAH, IFNULL(FIS.KDV_1_MATRAH, 0) AS KDV_1_MATRAH " +
                    ", IFNULL(FIS.KDV_8_MATRAH, 0) AS KDV_8_MATRAH, IFNULL(FIS.KDV_18_MATRAH, 0) AS KDV_18_MATRAH " +
                    ", IFNULL(E_FATURA_QR_CODE, '') AS E_FATURA_QR_CODE " +
                    "FROM FIS INNER JOIN CARI ON CARI.ID=FIS.CARI INNER JOIN CARI_ADRES ON CARI_ADRES.ID=FIS.CARI_ADRES INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FIS.DOVIZ_AD WHERE FIS.ID=" + Genel.Foregen_Key;
        }
    }

    public String getFisDetaySorgu(Sqlite dtb) {
        if (Genel.belgeDizayndaOnizleme) {
            return "SELECT 'SIVRI BIBER LUX' AS AD, 'STK-000001' AS KOD, '2710001' AS BARKOD, '' AS BARKODAD, '8' AS KDV_TOPTAN, '10' AS ISKONTO, '5' AS MIKTAR_FIS, " +
                    "'0' AS KAB, 'KG' AS STOK_BIRIM, '0' AS MIKTAR_BEDELSIZ, '9.259259' AS FIYAT, '46.296295' AS TUTAR, '10' AS DAHIL_FIYAT, '1' AS CARPAN, '0' AS VERGI_MUAFIYET_KODU, " +
                    "'0' AS STOK_TEVKIF_LESTE, '0' AS STOK, '0' AS ID, 'TRY' AS DOVIZ_AD UNION ALL  SELECT '1:32 ROBOTA DONUSEN ARABA VRM-566' AS AD, 'STK-000002' AS KOD, '8690123456789' AS BARKOD, '' AS BARKODAD, '18' AS KDV_TOPTAN, " +
                    "'10' AS ISKONTO, '5' AS MIKTAR_FIS, '0' AS KAB, 'ADET' AS STOK_BIRIM, '0' AS MIKTAR_BEDELSIZ, '33.898305' AS FIYAT, '169.491525' AS TUTAR, '40' AS DAHIL_FIYAT, '1' AS CARPAN, '0' AS VERGI_MUAFIYET_KODU, " +
                    "'0' AS STOK_TEVKIF_LESTE, '0' AS STOK, '0' AS ID, 'TRY' AS DOVIZ_AD";

        } else {
            // When mobile setting 114 equals "1", lines are merged per product, VAT rate,
            // discount, container, multiplier, unit and price; for example two lines of the same
            // item with quantities 5 and 3 print as one row with MIKTAR_FIS 8 and their TUTAR
            // summed. BARKOD then repeats KOD and BARKODAD is blank, and columns outside the GROUP
            // BY, such as STOK and ID, come from one row of each group under SQLite's bare-column
            // rule.
            if (SqliteData.getMobilAyar(dtb, 114).equals("1")) {
                return "SELECT FIS_DETAY.AD, FIS_DETAY.KOD, FIS_DETAY.KOD AS BARKOD, FIS_DETAY.KDV_TOPTAN, FIS_DETAY.ISKONTO " +
                        ", SUM(FIS_DETAY.MIKTAR_FIS) AS MIKTAR_FIS, FIS_DETAY.KAB, FIS_DETAY.MIKTAR_BEDELSIZ, FIS_DETAY.FIYAT " +
                        ", SUM(FIS_DETAY.TUTAR) AS TUTAR, FIS_DETAY.DAHIL_FIYAT, FIS_DETAY.CARPAN " +
                        ", STOK_BIRIM.AD AS STOK_BIRIM, '' AS BARKODAD, IFNULL(FIS_DETAY.VERGI_MUAFIYET_KODU, '0') AS VERGI_MUAFIYET_KODU " +
                        ", IFNULL(FIS_DETAY.STOK_TEVKIF_LESTE, '0') AS STOK_TEVKIF_LESTE, FIS_DETAY.STOK, FIS_DETAY.ID, DOVIZ_AD.AD AS DOVIZ_AD FROM FIS_DETAY " +
                        "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FIS_DETAY.DOVIZ_AD INNER JOIN STOK_BIRIM ON STOK_BIRIM.ID=FIS_DETAY.STOK_BIRIM " +
                        "LEFT JOIN STOK_BARKOD ON STOK_BARKOD.BARKOD=FIS_DETAY.BARKOD WHERE FIS=" + Genel.Foregen_Key +
                        " GROUP BY FIS_DETAY.AD, FIS_DETAY.KOD, FIS_DETAY.KDV_TOPTAN, FIS_DETAY.ISKONTO, FIS_DETAY.KAB, " +
                        "FIS_DETAY.CARPAN, STOK_BIRIM.AD, FIS_DETAY.FIYAT, FIS_DETAY.DAHIL_FIYAT";
            } else {
                // One printed row per stored line; the LEFT JOIN keeps lines whose barcode has no
                // STOK_BARKOD entry, giving them an empty BARKODAD.
                return "SELECT FIS_DETAY.AD, FIS_DETAY.KOD, FIS_DETAY.BARKOD, FIS_DETAY.KDV_TOPTAN, FIS_DETAY.ISKONTO " +
                        ", FIS_DETAY.MIKTAR_FIS, FIS_DETAY.KAB, FIS_DETAY.MIKTAR_BEDELSIZ, FIS_DETAY.FIYAT, FIS_DETAY.TUTAR " +
                        ", FIS_DETAY.DAHIL_FIYAT, FIS_DETAY.CARPAN, STOK_BIRIM.AD AS STOK_BIRIM, IFNULL(STOK_BARKOD.AD,'') AS BARKODAD " +
                        ", IFNULL(FIS_DETAY.VERGI_MUAFIYET_KODU, '0') AS VERGI_MUAFIYET_KODU, IFNULL(FIS_DETAY.STOK_TEVKIF_LESTE, '0') AS STOK_TEVKIF_LESTE, FIS_DETAY.STOK, FIS_DETAY.ID, DOVIZ_AD.AD AS DOVIZ_AD FROM FIS_DETAY " +
                        "INNER JOIN DOVIZ_AD ON DOVIZ_AD.ID=FIS_DETAY.DOVIZ_AD INNER JOIN STOK_BIRIM ON STOK_BIRIM.ID=FIS_DETAY.STOK_BIRIM " +
                        "LEFT JOIN STOK_BARKOD ON STOK_BARKOD.BARKOD=FIS_DETAY.BARKOD WHERE FIS=" + Genel.Foregen_Key;
            }
        }
    }


    public String getMatrahSorgu() {
        if (Genel.belgeDizayndaOnizleme) {
            // Preview aliases differ from the live query, so callers should read these three
            // columns by position: rate, base, VAT. For example 41.6666655 at rate 8 gives about
            // 3.333 VAT.
            return "SELECT 8 AS KDV1, 41.6666655 AS KDV2, 3.33333328 AS KDV3 UNION ALL SELECT 18 AS KDV1, 152.5423725 AS KDV2, 27.45762714 AS KDV3";
        } else {
            // The base per VAT rate is line total minus its share of the receipt discount and its
            // line discount; the second column has no alias, so it can only be read by index.
            return "SELECT KDV_TOPTAN,SUM(TUTAR-TOPLAM_FIS_ISKONTOSU-TOPLAM_SATIR_ISKONTOSU),SUM(TOPLAM_KDV) AS KDV FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key + " GROUP BY KDV_TOPTAN";
        }
    }

    /**
     * Expects a cursor already positioned on a row holding ADRES and ADRES_ADI, as produced by
     * getFisSorgu.
     */
    public String getAdres(Sqlite dtb, Cursor cursor) {
        String adres = cursor.getString(cursor.getColumnIndex("ADRES"));
        // Only when setting 119 is stored as 1 is a non-blank address name prefixed, giving for
        // example "İş: DENEME MH. DENEME SK. NO:1/1".
        if (SqliteData.isFind(dtb, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=119 AND DEGER=1")) {
            String adresAdi = cursor.getString(cursor.getColumnIndex("ADRES_ADI"));
            if (adresAdi != null && !adresAdi.trim().isEmpty())
                adres = adresAdi + ": " + adres;
        }
        return adres;
    }

    /**
     * Returns an empty string when the id matches no CARI_ADRES row or the query throws, so the
     * label is printed only for an address that exists.
     */
    public String getGonderimAdresi(Sqlite dtb, long gonderimAdresi) {
        String gonderimAdresiStr = "";
        Cursor cr = null;

        try {
            cr = dtb.getDtb().rawQuery("SELECT ADRES, ILILCE FROM CARI_ADRES WHERE ID=" + gonderimAdresi, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                // The text is the heading, a line break, the street address, then the
                // "district/province" form from getIlIlceString.
                gonderimAdresiStr = "Gönderim Adresi : \n" + cr.getString(0) + " " + getIlIlceString(dtb, cr.getString(cr.getColumnIndex("ILILCE")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Enums.closeCursor(cr);
        }
        return gonderimAdresiStr;
    }

    /**
     * ililce is inserted into the query as is; an empty or non-numeric value makes the query fail,
     * which is caught and leaves the result empty.
     */
    public String getIlIlceString(Sqlite dtb, String ililce) {
        String ilIlceStr = "";
        if (Genel.belgeDizayndaOnizleme) {
            ilIlceStr = "Etimesgut/ANKARA";
        } else {
            Cursor cursor = null;
            try {
                // ILILCE is joined to itself: the row with the given id is the district and its
                // USTID points to the province row.
                String qw = "SELECT ILILCE.AD, ILILCE_1.AD FROM ILILCE " +
                        "INNER JOIN ILILCE AS ILILCE_1 ON ILILCE.ID = ILILCE_1.USTID " +
                        "WHERE ILILCE_1.ID=" + ililce;
                cursor = dtb.getDtb().rawQuery(qw, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column 1 is the district and column 0 the province, giving the same shape as
                    // the preview text "Etimesgut/ANKARA".
                    ilIlceStr = cursor.getString(1) + "/" + cursor.getString(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Enums.closeCursor(cursor);
            }
        }

        return ilIlceStr;
    }

    public String getIrsaliyeNo(Sqlite dtb) {
        String irsaliyeNo = "";
        if (Genel.belgeDizayndaOnizleme) {
            irsaliyeNo = "IRS-000001";
        } else {
            Cursor cursor = null;
            try {
                // No filter is applied, so the first row SQLite returns from SEVK_FIS_NO is used;
                // an empty table yields an empty number.
                String qw = "SELECT BELGENO FROM SEVK_FIS_NO";
                cursor = dtb.getDtb().rawQuery(qw, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    irsaliyeNo = cursor.getString(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Enums.closeCursor(cursor);
            }
        }
        return irsaliyeNo;
    }

    /**
     * Starts from zero in TRY, which is also the result in preview mode.
     */
    public StringBigDecimal getCariBakiye(Sqlite dtb, long cariId, String where) {
        StringBigDecimal bakiye = new StringBigDecimal(Genel.SIFIR, "TRY");
        if (!Genel.belgeDizayndaOnizleme) {
            Cursor cursor = null;
            try {
                String qs = "SELECT IFNULL(TAKIP_BAKIYE,0) AS TAKIP_BAKIYE, IFNULL(CARI_TAKIP_DOVIZ_AD, 'TRY') AS CARI_TAKIP_DOVIZ_AD " +
                    "FROM CARI_BAKIYE_LISTE WHERE ID=" + cariId;
                String projeFiltre = "";
                // With project filtering on, only the balance row for the company's default
                // project is matched; no match leaves the stored part at zero.
                if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
                    projeFiltre = " AND PROJE=" + Genel.firmaSabitleri.getVarsayilanProje();
                }
                qs += projeFiltre;
                cursor = dtb.getDtb().rawQuery(qs, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The double is converted through BigDecimal.valueOf and the tracked currency
                    // replaces TRY.
                    bakiye.setDecimalDeger(BigDecimal.valueOf(cursor.getDouble(0)));
                    bakiye.setStringDeger(cursor.getString(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Enums.closeCursor(cursor);
            }

            // The amount from Genel.CariBakiye for the same customer and where clause is added
            // even when the stored lookup failed; for example a stored 100 plus 25 returns 125 in
            // the stored currency.
            BigDecimal btb = Genel.CariBakiye(dtb, cariId, where, false);
            bakiye.setDecimalDeger(bakiye.getDecimalDeger().add(btb));
        }
        return bakiye;
    }
}
