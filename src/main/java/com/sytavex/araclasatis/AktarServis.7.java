package com.sytavex.araclasatis;

import Utils.Enums;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import torriLin.EtiketAktar;

public class AktarServis extends Service {

    private class mainTask extends TimerTask {

        private void cariAdresAktar(Long adresId) {
            Sqlite tbl = new Sqlite();
            tbl.connect();
            Cursor cur = null;
            try {
                cur = tbl.getDtb().rawQuery("SELECT * FROM CARI_ADRES WHERE ID=" + adresId, null);
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    Datalayer dl = new Datalayer();
                    ArrayList<Map<String, String>> VERI_GONDER = new ArrayList<Map<String, String>>();
                    Map<String, String> kolonDegerleri = new HashMap<String, String>();
                    String dokumanId = "0";
                    kolonDegerleri.put("ID", dokumanId);
                    kolonDegerleri.put("CARI", cur.getString(cur.getColumnIndex("CARI")));
                    kolonDegerleri.put("AD", cur.getString(cur.getColumnIndex("AD")));
                    kolonDegerleri.put("ADRES", cur.getString(cur.getColumnIndex("ADRES")));
                    kolonDegerleri.put("ILILCE", cur.getString(cur.getColumnIndex("ILILCE")));
                    kolonDegerleri.put("ULKE", cur.getString(cur.getColumnIndex("ULKE")));
                    kolonDegerleri.put("POSTA_KODU", cur.getString(cur.getColumnIndex("POSTA_KODU")));
                    kolonDegerleri.put("ENLEM", cur.getString(cur.getColumnIndex("ENLEM")));
                    kolonDegerleri.put("BOYLAM", cur.getString(cur.getColumnIndex("BOYLAM")));
                    kolonDegerleri.put("YETKILI", cur.getString(cur.getColumnIndex("YETKILI")));
                    kolonDegerleri.put("TELEFON", cur.getString(cur.getColumnIndex("TELEFON")));
                    kolonDegerleri.put("ACIKLAMA", cur.getString(cur.getColumnIndex("ACIKLAMA")));
                    kolonDegerleri.put("IS", "S");
                    kolonDegerleri.put("TABLO", "CARI_ADRES");
                    VERI_GONDER.add(kolonDegerleri);
                    dokumanId = dl.save(VERI_GONDER);
                    if (!dokumanId.equals("E")) {
                        tbl.execSQL("update CARI_ADRES SET ID=" + dokumanId + " WHERE ID=" + adresId);
                        tbl.execSQL("update SIPARIS SET GONDERIM_ADRESI=" + dokumanId + "  WHERE GONDERIM_ADRESI=" + adresId);
                        tbl.execSQL("update SIPARIS SET CARI_ADRES=" + dokumanId + "  WHERE CARI_ADRES=" + adresId);
                    }
                }
                cur.close();
            } catch (Exception e) {
                ErrorLog.write("AktarServis", "cariAdresAktar", e.getClass().getName(), e.getMessage());
            } finally {
                Enums.closeCursor(cur);
                tbl.disconnect();
            }
        }

        private void cariYetkiliAktar(Long yetkiliId) {
            Sqlite tbl = new Sqlite();
            tbl.connect();
            Cursor cur = null;
            try {
                cur = tbl.getDtb().rawQuery("SELECT * FROM CARI_YETKILILER WHERE ID=" + yetkiliId, null);
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    Datalayer dl = new Datalayer();
                    ArrayList<Map<String, String>> VERI_GONDER = new ArrayList<Map<String, String>>();
                    Map<String, String> kolonDegerleri = new HashMap<String, String>();
                    String dokumanId = "0";
                    kolonDegerleri.put("ID", dokumanId);
                    kolonDegerleri.put("CARI", cur.getString(cur.getColumnIndex("CARI")));
                    kolonDegerleri.put("AD", cur.getString(cur.getColumnIndex("AD")));
                    kolonDegerleri.put("IS", "S");
                    kolonDegerleri.put("TABLO", "CARI_YETKILILER");
                    VERI_GONDER.add(kolonDegerleri);
                    dokumanId = dl.save(VERI_GONDER);
                    if (!dokumanId.equals("E")) {
                        tbl.execSQL("update CARI_YETKILILER SET ID=" + dokumanId + " WHERE ID=" + yetkiliId);
                        tbl.execSQL("update SIPARIS SET BELGE_YETKILISI=" + dokumanId + "  WHERE BELGE_YETKILISI=" + yetkiliId);
                    }
                }
                cur.close();
            } catch (Exception e) {
                ErrorLog.write("AktarServis", "cariYetkiliAktar", e.getClass().getName(), e.getMessage());
            } finally {
                Enums.closeCursor(cur);
                tbl.disconnect();
            }
        }

        private void istahbaratAktar(Long siparisId) {
            Sqlite tbl = new Sqlite();
            tbl.connect();
            Cursor cur = null;
            try {
                cur = tbl.getDtb().rawQuery("SELECT * FROM ISTIHBARAT WHERE GONDERILDI=0 AND ID="+siparisId, null);
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    String idStr = cur.getString(cur.getColumnIndex("ID"));
                    String adStr = cur.getString(1);
                    // tek tırnaklar SQL metni içinde kaçırılır
                    if (adStr != null) {
                        adStr = adStr.replace("'", "''");
                    }
                    Datalayer dl = new Datalayer();
                    dl.saveRow("DELETE FROM ISTIHBARAT WHERE ID="+idStr);
                    if (dl.saveRow("INSERT INTO ISTIHBARAT(ID,AD) VALUES("+idStr+",'"+adStr+"')")) {
                        tbl.execSQL("UPDATE ISTIHBARAT SET GONDERILDI=1 WHERE ID="+siparisId);
                    }
                }
            } catch (Exception e) {
                ErrorLog.write("AktarServis", "istihbaratAktar", e.getClass().getName(), e.getMessage());
            } finally {
                Enums.closeCursor(cur);
                tbl.disconnect();
            }
        }

        private void etiketGonder(ArrayList<EtiketAktar> liste, Datalayer dl) {
            for (int tt = 0; tt < liste.size(); tt++) {
                ResultSet rs = null;
                try {
                    Map<String, String> val = new HashMap<>();
                    val.put("EK_SORGU", " WHERE dbo.STOK_BARKOD.BARKOD='" + liste.get(tt).getBarkod().trim().replace("'", "''") + "' AND dbo.STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=" + liste.get(tt).getStokStokBirimFiyatId());

                    rs = dl.getResulset("STOK_ARAMA_HIZLI_FIYAT", val);

                    if (rs != null) {
                        while (rs.next()) {
                            BigDecimal yeniFiyat = rs.getBigDecimal("FIYAT");
                            String ekSorgu = "INSERT INTO ETIKET(ID, KOD, KT_STOK_GRUP, AD, STOK_BIRIM, BARKOD, " +
                                    "BARKOD_AD, SON_ALIS_FIYAT,STOK_FIYAT_AD, DOVIZ_AD, FIYAT, KARMARJI, " +
                                    "YENI_FIYAT, INSERT_DONUS_FIYATI, ETIKET_ADET, STOK_STOK_BIRIM_FIYAT_ID, " +
                                    "PC_ID, CARPAN, STOK_STOK_BIRIM, STOK_INSERT_ID, STOK_RENK, STOK_BEDEN, STOK_DROP, " +
                                    "MOBIL_MI, RAPOR_BELGE) VALUES(" + rs.getString("ID") + ",N'" +
                                    rs.getString("KOD").replace("'", " ") + "',N'" + rs.getString("KT_STOK_GRUP").replace("'", " ") +
                                    "',N'" + rs.getString("AD").replace("'", " ") + "','" + sqlMetin(rs.getString("STOK_BIRIM")) + "','" +
                                    sqlMetin(rs.getString("BARKOD")) + "','" + sqlMetin(rs.getString("BARKOD_AD")) + "'," +
                                    rs.getString("SON_ALIS_FIYAT") + ",'" + sqlMetin(rs.getString("STOK_FIYAT_AD")) + "','" +
                                    sqlMetin(rs.getString("DOVIZ_AD")) + "'," + rs.getString("FIYAT") + "," + rs.getString("KARMARJI") +
                                    "," + yeniFiyat + "," + rs.getString("INSERT_DONUS_FIYATI") + ",1," + rs.getString("STOK_STOK_BIRIM_FIYAT_ID") +
                                    "," + liste.get(tt).getPcID() + "," + rs.getString("CARPAN") + "," + rs.getString("STOK_STOK_BIRIM") +
                                    "," + rs.getString("STOK_INSERT_ID") + ",'" +
                                    sqlMetin(rs.getString("STOK_RENK")) + "','" + sqlMetin(rs.getString("STOK_BEDEN")) + "','" + sqlMetin(rs.getString("STOK_DROP")) + "',1," + liste.get(tt).getRaporBelge() + ")";
                            // etiket adedi kadar sorgu eklenir
                            for (int ss = 0; ss < Integer.parseInt(liste.get(tt).getEtiketAdet()); ss++) {
                                Datalayer.ekSorgular.add(ekSorgu);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLog.write("AktarServis", "etiketGonder", e.getClass().getName(), e.getMessage());
                } finally {
                    Enums.resultsetKapat(rs);
                }
            }
        }

        private String sqlMetin(String deger) {
            return String.valueOf(deger).replace("'", "''");
        }

    }

}
