package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service{
    private class mainTask extends TimerTask {
        /**
         * Sends one FIS_ARSIV row as a single list to Datalayer.save: the receipt map first, then,
         * for finance-bearing types, at most one FINANS_ARSIV map and one FINANS_DETAY_ARSIV map.
         * On success the row gets GONDERILDI=1 and the returned id.
         */
        private void fisArsivAktar(Long fisId){
            Sqlite fisAktarDB = new Sqlite();
            fisAktarDB.connect();
            Cursor fisArsivlerCursor = null, finansArsivlerCursor = null, finansArsivDetallarCursor = null;
            try {
                boolean fisArsivDa;
                String tes,date,belgeno,lokasyon, projeId = "";
                // 3: gönderiliyor olarak işaretle
                fisAktarDB.execSQL("UPDATE FIS_ARSIV SET GONDERILDI=3 WHERE ID=" + fisId);
                fisArsivlerCursor = fisAktarDB.getDtb().rawQuery("SELECT * FROM FIS_ARSIV WHERE ID=" + fisId, null);
                if(fisArsivlerCursor.getCount()>0) {
                    fisArsivlerCursor.moveToFirst();
                    date = fisArsivlerCursor.getString(9); //TARIH
                    belgeno = fisArsivlerCursor.getString(8);//BELGENO
                    projeId = ProjeId();
                    lokasyon = fisArsivlerCursor.getString(2);
                    Datalayer fisArsivAktarDL = new Datalayer();
                    // When fisArsivKontrol returns true, nothing is sent and the row keeps the
                    // GONDERILDI=3 set above.
                    fisArsivDa = fisArsivKontrol(fisArsivAktarDL,fisAktarDB,fisId,date,belgeno,lokasyon);
                    if(!fisArsivDa){
                        ArrayList<Map<String, String>> fisArsivAktarList = new ArrayList<>();
                        Map<String, String> fisAktar = new HashMap<>();
                        fisAktar.put("ID", "0");
                        fisAktar.put("FIS_TURU", fisArsivlerCursor.getString(1));
                        fisAktar.put("LOKASYON", lokasyon);
                        fisAktar.put("KARSI_LOKASYON", fisArsivlerCursor.getString(3));
                        fisAktar.put("CARI", fisArsivlerCursor.getString(4));
                        
                        // Both address fields are sent only when column 5 is non-null and reads as
                        // a positive integer. Null or 0 sends "0" for CARI_ADRES and
                        // GONDERIM_ADRESI alike.
                        if(fisArsivlerCursor.getString(5) !=null && fisArsivlerCursor.getInt(5)>0){
                            fisAktar.put("CARI_ADRES", fisArsivlerCursor.getString(5));
                            fisAktar.put("GONDERIM_ADRESI", fisArsivlerCursor.getString(6));
                        }else{
                            fisAktar.put("CARI_ADRES", "0");
                            fisAktar.put("GONDERIM_ADRESI", "0");
                        }
                        try {
                            // getColumnIndex returns -1 when the table has no PROJE column, and
                            // getString(-1) throws. The catch then falls back to ProjeId(), as it
                            // does for a null value.
                            if(fisArsivlerCursor.getString(fisArsivlerCursor.getColumnIndex("PROJE"))!=null) {
                                fisAktar.put("PROJE", fisArsivlerCursor.getString(fisArsivlerCursor.getColumnIndex("PROJE")));
                            }else{
                                fisAktar.put("PROJE", projeId);
                            }
                        }catch(Exception e){
                            fisAktar.put("PROJE", projeId);
                        }

                        fisAktar.put("BELGENO", belgeno);
                        fisAktar.put("FIS_TARIHI", date);
                        fisAktar.put("ISLEM_TARIHI", date);
                        fisAktar.put("DOVIZ_AD", fisArsivlerCursor.getString(11));
                        fisAktar.put("DOVIZ_KUR", fisArsivlerCursor.getString(12));
                        fisAktar.put("CARI_PERSONEL", fisArsivlerCursor.getString(13));
                        fisAktar.put("SATIR_TOPLAM", fisArsivlerCursor.getString(14));
                        fisAktar.put("SATIR_ISKONTO_TOPLAM", fisArsivlerCursor.getString(15));
                        // Every '+' in the discount rate text becomes '&', so "10+5" is sent as
                        // "10&5".
                        fisAktar.put("FIS_ISKONTO_ORAN", fisArsivlerCursor.getString(16).replace("+", "&"));
                        fisAktar.put("FIS_ISKONTO_TOPLAM", fisArsivlerCursor.getString(17));
                        fisAktar.put("KDV_TOPLAM", fisArsivlerCursor.getString(19));
                        fisAktar.put("OTV_TOPLAM", fisArsivlerCursor.getString(20));

                        fisAktar.put("TEFKIFAT_TOPLAM", fisArsivlerCursor.getString(21));
                        // new BigDecimal throws on a null or non-numeric YUVARLAMA, which ends the
                        // whole transfer in the outer catch.
                        BigDecimal yuvarlama = new BigDecimal(fisArsivlerCursor.getString(fisArsivlerCursor.getColumnIndex("YUVARLAMA")));
                        // getDouble formats the total in Double.toString form, so a stored 1250 is
                        // sent as "1250.0".
                        String _genelToplam = String.valueOf(fisArsivlerCursor.getDouble(fisArsivlerCursor.getColumnIndex("GENELTOPLAM")));
                        fisAktar.put("YUVARLAMA", yuvarlama.toString());
                        fisAktar.put("GENELTOPLAM", _genelToplam);
                        fisAktar.put("DURUM", fisArsivlerCursor.getString(23));
                        fisAktar.put("VADE", fisArsivlerCursor.getString(24));
                        fisAktar.put("SEVK_TARIHI", Genel.gununTarihi());
                        fisAktar.put("VADE_SECENEKLERI", fisArsivlerCursor.getString(25));
                        fisAktar.put("ACIKLAMA", fisArsivlerCursor.getString(26));
                        fisAktar.put("FIS_CARIYI_ETKILERMI", fisArsivlerCursor.getString(27));
                        fisAktar.put("CARI_DOVIZ_AD", fisArsivlerCursor.getString(28));
                        fisAktar.put("CARI_DOVIZ_KUR", fisArsivlerCursor.getString(29));
                        fisAktar.put("CARI_TAKIP_SEKLI", fisArsivlerCursor.getString(30));
                        fisAktar.put("SILME_TARIHI", fisArsivlerCursor.getString(34));
                        if(fisArsivlerCursor.getString(32) != null) {
                            fisAktar.put("ELDARIA_YAPILSIN", fisArsivlerCursor.getString(32));
                        }
                        // The type id and all other receipt values must be read before the cursor
                        // is closed on the next lines.
                        int fisTuruId = fisArsivlerCursor.getInt(1);
                        fisAktar.put("IS", "S");
                        fisAktar.put("MOBIL_MI", "1");
                        fisAktar.put("TABLO", "FIS_ARSIV");
                        fisArsivAktarList.add(fisAktar);
                        fisArsivlerCursor.close();

                        boolean finansIslem = isFinansiOlanBelgeTuruMu(fisTuruId);
                        if (finansIslem) {
                            // Only finance rows with GONDERILDI=100 that point at this receipt
                            // qualify. ORDER BY ID DESC means only the newest one is sent.
                            finansArsivlerCursor = fisAktarDB.getDtb().rawQuery("SELECT PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS,ID,SILME_TARIHI FROM FINANS_ARSIV WHERE GONDERILDI=100 AND FIS=" + fisId + "  ORDER BY ID DESC", null);
                            if(finansArsivlerCursor.getCount()>0){
                                finansArsivlerCursor.moveToFirst();
                                long finansArsivId=finansArsivlerCursor.getLong(finansArsivlerCursor.getColumnIndex("ID"));
                                Map<String, String> finansArsivAktar = new HashMap<>();
                                finansArsivAktar.put("ID", "0");
                                try {
                                    if(finansArsivlerCursor.getString(finansArsivlerCursor.getColumnIndex("PROJE"))!=null) {
                                        finansArsivAktar.put("PROJE", finansArsivlerCursor.getString(finansArsivlerCursor.getColumnIndex("PROJE")));
                                    }else{
                                        finansArsivAktar.put("PROJE", projeId);
                                    }
                                }catch(Exception e){
                                    finansArsivAktar.put("PROJE", projeId);
                                }
                                finansArsivAktar.put("LOKASYON", finansArsivlerCursor.getString(1));
                                finansArsivAktar.put("KASA_AD", finansArsivlerCursor.getString(2));
                                finansArsivAktar.put("BELGENO", finansArsivlerCursor.getString(3));
                                String tarih =  finansArsivlerCursor.getString(4);
                                finansArsivAktar.put("TARIH", tarih);
                                // FIS is sent as the literal marker FOREGEN_KEY, the same marker
                                // the detail map uses, while the detail's FINANS uses
                                // FOREGEN_KEY2. The list order of receipt, finance, detail keeps
                                // these maps together.
                                finansArsivAktar.put("FIS", "FOREGEN_KEY");
                                fisAktar.put("SILME_TARIHI", finansArsivlerCursor.getString(7));
                                finansArsivAktar.put("MOBIL_MI", "1");
                                finansArsivAktar.put("IS", "S");
                                finansArsivAktar.put("TABLO", "FINANS_ARSIV");
                                fisArsivAktarList.add(finansArsivAktar);
                                finansArsivlerCursor.close();

                                finansArsivDetallarCursor = fisAktarDB.getDtb().rawQuery("SELECT FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS,VADE_TARIHI,FK_PERSONEL,ACIKLAMA,SILME_TARIHI FROM FINANS_DETAY_ARSIV WHERE FINANS=" + finansArsivId + "  ORDER BY ID DESC", null);
                                // Only the first row of this query is sent, which is the detail
                                // with the highest ID.
                                finansArsivDetallarCursor.moveToFirst();
                                Map<String, String> finansArsivDetayAktar = new HashMap<>();
                                finansArsivDetayAktar.put("ID", "0");
                                finansArsivDetayAktar.put("FINANS", "FOREGEN_KEY2");
                                finansArsivDetayAktar.put("FINANS_ISLEM_TURU", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("FINANS_ISLEM_TURU")));
                                finansArsivDetayAktar.put("DOVIZ_AD", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("DOVIZ_AD")));
                                finansArsivDetayAktar.put("KUR", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("KUR")));
                                finansArsivDetayAktar.put("KART_BORCLU", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("KART_BORCLU")));
                                finansArsivDetayAktar.put("KART_ALACAKLI", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("KART_ALACAKLI")));
                                // TUTAR goes through getDouble like GENELTOPLAM, so 40 is sent as
                                // "40.0".
                                finansArsivDetayAktar.put("TUTAR", String.valueOf(finansArsivDetallarCursor.getDouble(finansArsivDetallarCursor.getColumnIndex("TUTAR"))));
                                // SECIM is always sent as "0", whatever the stored value.
                                finansArsivDetayAktar.put("SECIM", "0");
                                finansArsivDetayAktar.put("TAHSILID", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("TAHSILID")));
                                finansArsivDetayAktar.put("FIS", "FOREGEN_KEY");
                                finansArsivDetayAktar.put("VADE_TARIHI", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("VADE_TARIHI")));
                                finansArsivDetayAktar.put("FK_PERSONEL", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("FK_PERSONEL")));
                                finansArsivDetayAktar.put("ISLEM_TARIHI", tarih);
                                finansArsivDetayAktar.put("SILME_TARIHI", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("SILME_TARIHI")));
                                // A null ACIKLAMA is sent as an empty string rather than omitted.
                                String _aciklama = "";
                                if (finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("ACIKLAMA")) != null) {
                                    try {
                                        _aciklama = finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("ACIKLAMA"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                finansArsivDetayAktar.put("ACIKLAMA", _aciklama);
                                finansArsivDetayAktar.put("IS", "S");
                                finansArsivDetayAktar.put("TABLO", "FINANS_DETAY_ARSIV");
                                fisArsivAktarList.add(finansArsivDetayAktar);
                                finansArsivDetallarCursor.close();
                            }else
                                finansArsivlerCursor.close();
                        }

                        // A result of "E" returns without any status update, so the row stays at
                        // 3. Any other result is stored as ERP_BELGE_ID and passed as a bound
                        // parameter.
                        tes = fisArsivAktarDL.save(fisArsivAktarList);
                        if(tes.equals("E")){
                            return;
                        }else{
                            String sql ="update FIS_ARSIV SET GONDERILDI=1, ERP_BELGE_ID=? WHERE ID=" + fisId;
                            fisAktarDB.getDtb().execSQL(sql, new Object[]{tes});
                        }
                    }
                }else{
                    fisArsivlerCursor.close();
                }
            } catch (Exception e) {
                fisAktarDB.execSQL("UPDATE FIS SET GONDERILDI=2 WHERE ID=" + fisId);
                ErrorLog.write("AktarServis", "fisArsivAktar", e.getClass().getName(), e.getMessage());
            } finally {
                // Any of the three cursors may still be null here, for example when no finance row
                // was queried. This block also disconnects the database on the early return.
                Enums.closeCursor(fisArsivlerCursor,finansArsivlerCursor,finansArsivDetallarCursor);
                fisAktarDB.disconnect();
            }
        }
    }
}
