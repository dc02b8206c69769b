package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service {

    private class mainTask extends TimerTask {

        /**
         * Doubles every single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
         * becomes O''Neil. A null argument throws, so callers pass only non-blank numbers.
         */
        private String sqlMetni(String deger) {
            return deger.replace("'", "''");
        }

        /**
         * Sends the local customer with temporary id cariID through dtl.save, then moves every
         * local reference from cariID to the returned id. Any exception is logged and swallowed.
         * Cursors and the connection are always released in finally.
         */
        private void cariAktar(long cariID) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Cursor CURSOR_CARI = null, CURSOR_CARI_ADRES = null, CURSOR_ROOT_CARI = null;
            try {
                Datalayer dtl = new Datalayer();
                ArrayList<Map<String, String>> args = new ArrayList<>();

                long CARI_ROOT = 0;
                String KARI_ROOT_SIRA = "0";
                Boolean hasEfaturaKaydi = false;
                Boolean hasEirsaliyeKaydi = false;
                // "E" means not saved. The id remapping below runs only when save returns
                // something else.
                String cariId = "E";

                String XSQL = "SELECT * FROM CARI WHERE ID=" + cariID;

                HashMap<String, String> map = new HashMap<>();

                CURSOR_CARI = sqlite.getDtb().rawQuery(XSQL, null);
                // The moveToFirst result is not checked. If no CARI row exists, the first
                // getString throws, the outer catch logs it, and nothing is sent.
                CURSOR_CARI.moveToFirst();
                String vNo = CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("VERGI_NUMARASI"));
                String kNo = CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("KIMLIK_NO"));
                // The ID "0" and the FOREGEN_KEY / FOREGEN_KEY2 markers are sent as literal text.
                // Locally, the new customer id comes from save and the new address id from
                // Datalayer.foregenKey2.
                map.put("ID", "0");
                map.put("AD", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("AD")));
                map.put("EK_AD", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("EK_AD")));
                map.put("CARI_TUR", "1");
                map.put("KOD", "FOREGEN_KEY");
                map.put("CARI_GRUP", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("CARI_GRUP")));
                map.put("ISKONTO", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("ISKONTO")));
                map.put("VADE", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("VADE")));
                map.put("VADE_SECENEKLERI", "17");
                map.put("VADE_FARKI", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("VADE_FARKI")));
                map.put("RISK", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("RISK")));
                map.put("RISK_DAVRANISI", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("RISK_DAVRANISI")));
                map.put("STOK_FIYAT_AD", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("STOK_FIYAT_AD")));
                map.put("VERGI_NUMARASI", vNo);
                map.put("KIMLIK_NO", kNo);
                map.put("VERGI_DAIRESI", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("VERGI_DAIRESI")));
                map.put("WEB", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("WEB")));
                map.put("EMAIL", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("EMAIL")));
                map.put("ALIS_YAPILIR", "1");
                map.put("SATIS_YAPILIR", "1");
                map.put("ODEME_YAPILIR", "1");
                map.put("IADE_ALINIR", "1");
                map.put("TEMSILCI", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("TEMSILCI")));
                map.put("DOVIZ_AD", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("DOVIZ_AD")));
                map.put("CARI_TAKIP_SEKLI", "1");
                map.put("DOVIZ_KUR_SECIMI", "2");
                map.put("CARI_OZEL_KOD_1", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("CARI_OZEL_KOD_1")));
                map.put("CARI_OZEL_KOD_2", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("CARI_OZEL_KOD_2")));
                map.put("CARI_OZEL_KOD_3", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("CARI_OZEL_KOD_3")));
                map.put("CARI_OZEL_KOD_4", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("CARI_OZEL_KOD_4")));
                map.put("CARI_OZEL_KOD_5", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("CARI_OZEL_KOD_5")));
                map.put("TAPDK", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("TAPDK")));
                map.put("AKTIF", "1");
                map.put("TABLO", "CARI");
                map.put("IS", "S");
                // Rows go into args in this order: customer, then address, then route link.
                args.add(map);
                CURSOR_CARI.close();

                XSQL = "SELECT * FROM CARI_ADRES WHERE ID=" + cariID;
                CURSOR_CARI_ADRES = sqlite.getDtb().rawQuery(XSQL, null);
                // Only the first matching address row is sent. Its key is the customer id itself,
                // the same ID=cariID used in the query.
                if (CURSOR_CARI_ADRES.getCount() > 0) {
                    CURSOR_CARI_ADRES.moveToFirst();
                    HashMap<String, String> adresMap = new HashMap<>();
                    adresMap.put("ID", "0");
                    adresMap.put("CARI", "FOREGEN_KEY");
                    adresMap.put("AD", "ADRES1");
                    adresMap.put("ADRES", CURSOR_CARI_ADRES.getString(CURSOR_CARI_ADRES.getColumnIndex("ADRES")));
                    adresMap.put("ILILCE", CURSOR_CARI_ADRES.getString(CURSOR_CARI_ADRES.getColumnIndex("ILILCE")));
                    adresMap.put("ULKE", CURSOR_CARI_ADRES.getString(CURSOR_CARI_ADRES.getColumnIndex("ULKE")));
                    adresMap.put("POSTA_KODU", CURSOR_CARI_ADRES.getString(CURSOR_CARI_ADRES.getColumnIndex("POSTA_KODU")));
                    adresMap.put("GUN", "1");
                    adresMap.put("ENLEM", CURSOR_CARI_ADRES.getString(CURSOR_CARI_ADRES.getColumnIndex("ENLEM")));
                    adresMap.put("BOYLAM", CURSOR_CARI_ADRES.getString(CURSOR_CARI_ADRES.getColumnIndex("BOYLAM")));
                    adresMap.put("TELEFON", CURSOR_CARI_ADRES.getString(CURSOR_CARI_ADRES.getColumnIndex("TELEFON")));
                    adresMap.put("TELEFON_CEP", CURSOR_CARI_ADRES.getString(CURSOR_CARI_ADRES.getColumnIndex("TELEFON_CEP")));
                    adresMap.put("VARSAYILAN", "1");
                    adresMap.put("TABLO", "CARI_ADRES");
                    adresMap.put("IS", "S");
                    args.add(adresMap);
                }
                CURSOR_CARI_ADRES.close();


                // IFNULL turns a null route into 0, so getLong reads 0 and no route-link row is
                // added.
                XSQL = "SELECT IFNULL(CARI_ROOT,0) AS CARI_ROOT FROM CARI_ROOT_CARI WHERE CARI=" + cariID;
                CURSOR_ROOT_CARI = sqlite.getDtb().rawQuery(XSQL, null);
                if (CURSOR_ROOT_CARI.getCount() > 0) {
                    CURSOR_ROOT_CARI.moveToFirst();
                    CARI_ROOT = CURSOR_ROOT_CARI.getLong(0);
                    if (CARI_ROOT > 0) {
                        Map<String, String> rootMap = new HashMap<>();
                        rootMap.put("ID", "0");
                        rootMap.put("CARI_ROOT", String.valueOf(CARI_ROOT));
                        // SIRA is sent as "0". The real position is set after the save, from
                        // MAX(SIRA)+1.
                        rootMap.put("SIRA", KARI_ROOT_SIRA);
                        rootMap.put("CARI", "FOREGEN_KEY");
                        rootMap.put("BK_CARI_ADRES", "FOREGEN_KEY2");
                        rootMap.put("TABLO", "CARI_ROOT_CARI");
                        rootMap.put("IS", "S");
                        args.add(rootMap);
                    }
                }
                CURSOR_ROOT_CARI.close();

                // The lookups go through dtl, not the local sqlite. A failure here is logged and
                // leaves the flag false, and the customer transfer still continues.
                if (Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1) {
                    String xSQL = "";
                    // These three conditions exclude one another. When both numbers are null or
                    // blank, xSQL stays empty and no query runs.
                    if (vNo != null && !vNo.trim().isEmpty() && kNo != null && !kNo.trim().isEmpty())
                    {
                        xSQL = "SELECT DISTINCT ID FROM EFATURA_KULLANICI_LISTESI WHERE TAXID_PERSONELID='" + sqlMetni(vNo) + "' OR TAXID_PERSONELID='" + sqlMetni(kNo) + "'";
                    }
                    if (vNo != null && !vNo.trim().isEmpty() && (kNo == null || kNo.trim().isEmpty())) {
                        xSQL = "SELECT DISTINCT ID FROM EFATURA_KULLANICI_LISTESI WHERE TAXID_PERSONELID='" + sqlMetni(vNo) + "'";
                    }
                    if (kNo != null && !kNo.trim().isEmpty() && (vNo == null || vNo.trim().isEmpty())) {
                        xSQL = "SELECT DISTINCT ID FROM EFATURA_KULLANICI_LISTESI WHERE TAXID_PERSONELID='" + sqlMetni(kNo) + "'";
                    }
                    if (!xSQL.isEmpty()) {
                        ResultSet rs = null;
                        try {
                            rs = dtl.getResulset(xSQL);
                            // True when at least one row matches either number.
                            hasEfaturaKaydi = rs.next();
                        } catch (Exception ex) {
                            data.ErrorLog.write("AktarServis", "cariaktar_eFaturaMukellefleri", ex.getClass().getName(), ex.getMessage());
                        } finally {
                            Enums.resultsetKapat(rs);
                        }
                    }
                }

                if (Genel.firmaSabitleri.getEIrsaliye() == 1) {
                    String xSQL = "";
                    if (vNo != null && !vNo.trim().isEmpty() && kNo != null && !kNo.trim().isEmpty())
                    {
                        xSQL = "SELECT DISTINCT ID FROM EIRSALIYE_KULLANICI_LISTESI WHERE TAXID_PERSONELID='" + sqlMetni(vNo) + "' OR TAXID_PERSONELID='" + sqlMetni(kNo) + "'";
                    }
                    if (vNo != null && !vNo.trim().isEmpty() && (kNo == null || kNo.trim().isEmpty())) {
                        xSQL = "SELECT DISTINCT ID FROM EIRSALIYE_KULLANICI_LISTESI WHERE TAXID_PERSONELID='" + sqlMetni(vNo) + "'";
                    }
                    if (kNo != null && !kNo.trim().isEmpty() && (vNo == null || vNo.trim().isEmpty())) {
                        xSQL = "SELECT DISTINCT ID FROM EIRSALIYE_KULLANICI_LISTESI WHERE TAXID_PERSONELID='" + sqlMetni(kNo) + "'";
                    }
                    if (!xSQL.isEmpty()) {
                        ResultSet rs = null;
                        try {
                            rs = dtl.getResulset(xSQL);
                            hasEirsaliyeKaydi = rs.next();
                        } catch (Exception ex) {
                            data.ErrorLog.write("AktarServis", "cariaktar_eIrsaliyeMukellefleri", ex.getClass().getName(), ex.getMessage());
                        } finally {
                            Enums.resultsetKapat(rs);
                        }
                    }
                }
                // When Genel.cariId is negative, nothing is sent and cariId stays "E".
                if (Genel.cariId >= 0)
                    cariId = dtl.save(args);

                // Replace the local temporary id with the id returned by the server in every related table
                if (!cariId.equals("E")) {
                    XSQL = "UPDATE CARI SET ID=" + cariId + " WHERE ID=" + cariID;
                    sqlite.execSQL(XSQL);
                    // The address row is keyed by the old customer id, so both its ID and its CARI
                    // column change here.
                    sqlite.execSQL("UPDATE CARI_ADRES SET ID=" + Datalayer.foregenKey2 + ",CARI=" + cariId + "  WHERE ID=" + cariID);

                    sqlite.execSQL("UPDATE CARI_ROOT_CARI SET CARI=" + cariId + ", BK_CARI_ADRES=" + Datalayer.foregenKey2 + " WHERE CARI=" + cariID);
                    sqlite.execSQL("UPDATE FIS SET CARI_ADRES=" + Datalayer.foregenKey2 + " WHERE CARI=" + cariID);
                    sqlite.execSQL("UPDATE FIS SET GONDERIM_ADRESI=" + Datalayer.foregenKey2 + " WHERE CARI=" + cariID);
                    sqlite.execSQL("UPDATE FIS SET CARI=" + cariId + " WHERE CARI=" + cariID);
                    sqlite.execSQL("UPDATE FIS_ARSIV SET CARI_ADRES=" + Datalayer.foregenKey2 + " WHERE CARI=" + cariID);
                    sqlite.execSQL("UPDATE FIS_ARSIV SET GONDERIM_ADRESI=" + Datalayer.foregenKey2 + " WHERE CARI=" + cariID);
                    sqlite.execSQL("UPDATE FIS_ARSIV SET CARI=" + cariId + " WHERE CARI=" + cariID);
                    sqlite.execSQL("UPDATE SIPARIS SET CARI_ADRES=" + Datalayer.foregenKey2 + " WHERE CARI=" + cariID);
                    sqlite.execSQL("UPDATE SIPARIS SET CARI=" + cariId + " WHERE CARI=" + cariID);
                    sqlite.execSQL("UPDATE FINANS_DETAY SET KART_BORCLU=" + cariId + " WHERE KART_BORCLU=" + cariID);
                    sqlite.execSQL("UPDATE FINANS_DETAY SET KART_ALACAKLI=" + cariId + " WHERE KART_ALACAKLI=" + cariID);
                    sqlite.execSQL("UPDATE FINANS_DETAY_ARSIV SET KART_BORCLU=" + cariId + " WHERE KART_BORCLU=" + cariID);
                    sqlite.execSQL("UPDATE FINANS_DETAY_ARSIV SET KART_ALACAKLI=" + cariId + " WHERE KART_ALACAKLI=" + cariID);
                    sqlite.execSQL("UPDATE FINANS_CEK SET CARI_ID=" + cariId + " WHERE CARI_ID=" + cariID);
                    sqlite.execSQL("UPDATE FINANS_SENET SET CARI_ID=" + cariId + " WHERE CARI_ID=" + cariID);
                    sqlite.execSQL("UPDATE RUT_ISLEM SET CARI=" + cariId + " WHERE CARI=" + cariID);
                    // Only pending image rows with GONDERILDI=4 are moved to the new id, and their
                    // flag is set to 3.
                    sqlite.execSQL("UPDATE RESIM_GONDER SET EVRAKID=" + cariId + ", GONDERILDI=3 WHERE GONDERILDI=4 AND EVRAKID=" + cariID);

                    // This records the new id in the local list, so later local checks see the
                    // customer's e-invoice status without a new lookup.
                    if (hasEfaturaKaydi)
                        sqlite.execSQL("INSERT INTO EFATURA_KULLANICI_LISTESI(ID) VALUES (" + cariId + ")");

                    if (hasEirsaliyeKaydi)
                        sqlite.execSQL("INSERT INTO EIRSALIYE_KULLANICI_LISTESI(ID) VALUES (" + cariId + ")");


                    if (CARI_ROOT > 0) {
                        // The next position on the route is calculated through dtl. For example,
                        // if the route's largest SIRA is 5, the new value is 6. rootCariKayitId is
                        // the ID of the link row that was just saved.
                        String sira = dtl.getString("SELECT (MAX(SIRA)+1) AS ID FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + CARI_ROOT);
                        String rootCariKayitId = dtl.getString("SELECT ID FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + CARI_ROOT + " AND CARI=" + cariId + " AND BK_CARI_ADRES=" + Datalayer.foregenKey2);
                        // If either value is null or empty, the link keeps SIRA 0 both locally and
                        // remotely.
                        if (sira != null && !sira.isEmpty() && rootCariKayitId != null && !rootCariKayitId.isEmpty()) {
                            String strSql = "UPDATE CARI_ROOT_CARI SET ID=" + rootCariKayitId + ", SIRA=" + sira + " WHERE CARI=" + cariId + " AND CARI_ROOT=" + CARI_ROOT;
                            // The same statement runs through dtl and on the local sqlite, so both
                            // copies end up with the same ID and SIRA.
                            dtl.saveRow(strSql);
                            sqlite.execSQL(strSql);
                        }
                    }
                }
            } catch (Exception ex) {
                data.ErrorLog.write("AktarServis", "cariAktar", ex.getClass().getName(), ex.getMessage());
            } finally {
                // This also closes any cursor left open when an exception interrupted the steps
                // above.
                Enums.closeCursor(CURSOR_CARI, CURSOR_CARI_ADRES, CURSOR_ROOT_CARI);
                sqlite.disconnect();
            }
        }

    }

}
