package com.sytavex.araclasatis;

import Class.Taksitci;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service {

	private class mainTask extends TimerTask {

		/**
		 * Sends one local FINANS record to the server through Datalayer as a list of row maps: the
		 * header, then an optional check or note row, then every FINANS_DETAY row, then
		 * installments for type 15. Exceptions are logged, never thrown. The record is marked
		 * GONDERILDI only after a save that does not return "E".
		 */
		private void finansAktar(long finansId) {

			Cursor cekCursor = null;
			Cursor senetCursor = null;
			Cursor cs = null;
			Cursor cursor = null;
			Cursor cFinansDetay = null;
			String belgeNo = "", cariId = "", kasa_ad = "", ts = "";
			long kartBorclu,kartAlacaklı;
			Sqlite sqlite = new Sqlite();

			sqlite.connect();

            try {

                int finansIslemTuru = 0;

                String sql = "";


                Map<Integer, String> satir;

                Datalayer datalayer;

                Map<String, String> map = null;

                try {

                    String ONAY;

                    // When mobile setting 96 is "1", every FINANS, FINANS_CEK, FINANS_SENET and
                    // FINANS_DETAY row targets the table name with "_ONAY" appended. The TAKSIT
                    // rows keep their plain name.
                    if (SqliteData.getMobilAyar(sqlite, 96).equals("1")) {
                        ONAY = "_ONAY";
                    } else {
                        ONAY = "";
                    }


                    long cari = 0;

                    HashMap<String, String> cekFormatHs = new HashMap<String, String>();
                    HashMap<String, String> senetFormatHs = new HashMap<String, String>();

                    // The row is keyed by column position. A null or non-numeric value makes the
                    // parses below throw, and the outer catch logs it without sending anything.
                    satir = SqliteData.getRow(sqlite, "SELECT " +
                            "FINANS_ISLEM_TURU,KART_BORCLU,KART_ALACAKLI " +
                            "FROM FINANS_DETAY WHERE FINANS=" + finansId);

                    finansIslemTuru = Integer.parseInt(satir.get(0));
                    kartBorclu = Long.parseLong(satir.get(1));
                    kartAlacaklı = Long.parseLong(satir.get(2));

                    // types 2 and 10 take the account from the debtor card, all others from the creditor card
                    cari = (finansIslemTuru == 2 || finansIslemTuru == 10) ? kartBorclu : kartAlacaklı;

                    // types 3 and 11 skip the server-side account check
                    if (finansIslemTuru != 3 && finansIslemTuru != 11) {
                        // Returning here still runs both finally blocks, so cursors are closed and
                        // sqlite is disconnected.
                        if (isNotFindCariInServer(cari))
                            return;
                    }

                    // Type 0 sends nothing and leaves the record unmarked.
                    if (finansIslemTuru != 0) {

                        datalayer = new Datalayer();

                        // Without a connection nothing is sent or logged, and GONDERILDI stays
                        // unset.
                        if (datalayer.isConnection()) {

                            ArrayList<Map<String, String>> gelen = new ArrayList<Map<String, String>>();

                            // <editor-fold defaultstate="collapsed" desc="ÇEK AFTARIMI">

                            boolean varmi = false;

                            // For type 21, KART_BORCLU holds the FINANS_CEK row id. Only types 21
                            // and 35 can set varmi, so at most one of the check and note maps is
                            // filled.
                            if (finansIslemTuru == 21) {
                                cekCursor = sqlite.getDtb().rawQuery("SELECT BANKA, SUBE, HESAPNO, SAHIBI, CIRO, CEK_NO, KESIDE_YERI, TARIH, DOVIZ_AD, TUTAR, FINANS_CEK_TURU, KASA_AD, CARI_ID, CEK_TANITIM_NO, MUSTERI_EVRAGI, VERGI_NUMARASI FROM FINANS_CEK WHERE ID=" + kartBorclu, null);
                                if (cekCursor.getCount() > 0) {
                                    cekCursor.moveToFirst();

                                    cekFormatHs.put("ID", "0");
                                    cekFormatHs.put("BANKA", cekCursor.getString(0));
                                    cekFormatHs.put("SUBE", cekCursor.getString(1));
                                    cekFormatHs.put("HESAPNO", cekCursor.getString(2));
                                    cekFormatHs.put("SAHIBI", cekCursor.getString(3));
                                    cekFormatHs.put("CIRO", cekCursor.getString(4));
                                    cekFormatHs.put("CEK_NO", cekCursor.getString(5));
                                    cekFormatHs.put("KESIDE_YERI", cekCursor.getString(6));
                                    cekFormatHs.put("TARIH", cekCursor.getString(7));
                                    cekFormatHs.put("DOVIZ_AD", cekCursor.getString(8));
                                    cekFormatHs.put("TUTAR", cekCursor.getString(9));
                                    cekFormatHs.put("FINANS_CEK_TURU", cekCursor.getString(10));
                                    cekFormatHs.put("KASA_AD", cekCursor.getString(11));
                                    cekFormatHs.put("CARI_ID", cekCursor.getString(12));

                                    // This value comes from datalayer.getSatirNo(), not from the
                                    // selected column 13.
                                    cekFormatHs.put("CEK_TANITIM_NO", datalayer.getSatirNo());
                                    cekFormatHs.put("MUSTERI_EVRAGI", cekCursor.getString(14));
                                    cekFormatHs.put("VERGI_NUMARASI", cekCursor.getString(15));

                                    cekFormatHs.put("MOBIL_MI", "1");
                                    cekFormatHs.put("IS", "S");
                                    cekFormatHs.put("TABLO", "FINANS_CEK" + ONAY);

                                    varmi = true;

                                }

                                Enums.closeCursor(cekCursor);

                            }

                            // </editor-fold>

                            // <editor-fold defaultstate="collapsed" desc="SENET AKTARIMI">
                            String senetSQl;
                            senetSQl = "";

                            if (finansIslemTuru == 35) {

                                senetSQl = "SELECT " +
                                        "SAHIBI,ADRES,CIRO,TC,TARIH,DOVIZ_AD,TUTAR," +
                                        "FINANS_SENET_TURU,KASA_AD,CARI_ID,SENET_TANITIM_NO,MUSTERI_EVRAGI " +
                                        "FROM FINANS_SENET WHERE ID=" + kartBorclu;

                                senetCursor = sqlite.getDtb().rawQuery(senetSQl, null);
                                if (senetCursor.getCount() > 0) {
                                    senetCursor.moveToFirst();


                                    senetFormatHs.put("ID", "0");
                                    senetFormatHs.put("SAHIBI", senetCursor.getString(0));
                                    senetFormatHs.put("ADRES", senetCursor.getString(1));
                                    senetFormatHs.put("CIRO", senetCursor.getString(2));
                                    senetFormatHs.put("TC", senetCursor.getString(3));
                                    senetFormatHs.put("TARIH", senetCursor.getString(4));
                                    senetFormatHs.put("DOVIZ_AD", senetCursor.getString(5));
                                    senetFormatHs.put("TUTAR", senetCursor.getString(6));
                                    senetFormatHs.put("FINANS_SENET_TURU", senetCursor.getString(7));
                                    senetFormatHs.put("KASA_AD", senetCursor.getString(8));
                                    senetFormatHs.put("CARI_ID", senetCursor.getString(9));

                                    // As with checks, the selected column 10 is replaced by
                                    // datalayer.getSatirNo().
                                    senetFormatHs.put("SENET_TANITIM_NO", datalayer.getSatirNo());
                                    senetFormatHs.put("MUSTERI_EVRAGI", senetCursor.getString(11));

                                    senetFormatHs.put("MOBIL_MI", "1");
                                    senetFormatHs.put("IS", "S");
                                    senetFormatHs.put("TABLO", "FINANS_SENET" + ONAY);

                                    varmi = true;
                                }

                                Enums.closeCursor(senetCursor);
                            }

                            // </editor-fold>

                            cs = sqlite.getDtb().rawQuery("SELECT PROJE, LOKASYON, KASA_AD, BELGENO, TARIH, FIS, BAGLI_FINANS FROM FINANS WHERE ID=" + finansId, null);

                            // If no FINANS row matches, the reads below throw a cursor index
                            // exception. The outer catch logs it.
                            cs.moveToFirst();
                            ts = cs.getString(cs.getColumnIndex("FIS"));

                            String f = "0";

                            // A null or blank FIS becomes "0" so the lookup below stays valid SQL.
                            try {
                                if (ts != null) {

                                    if (ts.trim().isEmpty()) {
                                        ts = "0";
                                    }

                                } else {
                                    ts = "0";
                                }

                                // f is the server-side id of the linked FIS. It stays "0" when
                                // there is no row, the value is null, or the query fails.
                                cursor = sqlite.getDtb().rawQuery("SELECT ERP_BELGE_ID FROM FIS WHERE ID=" + ts, null);

                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    f = cursor.getString(0);
                                    f = (f == null) ? "0" : f;
                                } else {
                                    f = "0";
                                }

                                Enums.closeCursor(cursor);

                            } catch (Exception x) {
                                x.printStackTrace();
                                Enums.closeCursor(cursor);
                                f = "0";
                            }


                            // A record linked to a local FIS (ts not "0") whose FIS has no server
                            // id is not sent at all. Otherwise FIS is sent as the server id. For
                            // example, FIS "17" with ERP_BELGE_ID "4521" is sent as "4521", and an
                            // empty FIS is sent as "0".
                            if (!ts.equals("0") && f.equals("0")) {
                                ErrorLog.write("AktarServis", "finansAktar", "", "Fiş Merkeze gitmiş ve Aktarılmış Belgeler Silinmiş");
                                return;
                            } else {
                                ts = f;
                            }


                            map = new HashMap<String, String>();
                            map.put("ID", "0");
                            // ProjeId() is the fallback when PROJE is null or cannot be read.
                            String projeId = ProjeId();
                            try {
                                String proje = cs.getString(cs.getColumnIndex("PROJE"));
                                map.put("PROJE", (proje != null) ? proje : projeId);
                            } catch (Exception x) {
                                map.put("PROJE", projeId);
                            }

                            String TARIH = cs.getString(4);
                            belgeNo = cs.getString(3);
                            // cariId holds the LOKASYON column (index 1), and that value is what
                            // finansKontrol receives.
                            cariId = cs.getString(1);
                            kasa_ad = cs.getString(2);

                            map.put("LOKASYON", cariId);
                            map.put("KASA_AD", kasa_ad);
                            map.put("BELGENO", belgeNo);
                            map.put("TARIH", TARIH);


                            // The BAGLI_FINANS key is left out entirely when the value is null or
                            // blank.
                            String bagliFinans = cs.getString(cs.getColumnIndex("BAGLI_FINANS"));
                            if (bagliFinans != null) {
                                if (!bagliFinans.trim().isEmpty()) {
                                    map.put("BAGLI_FINANS", bagliFinans);
                                }
                            }

                            map.put("MOBIL_MI", "1");
                            map.put("IS", "S");
                            map.put("TABLO", "FINANS" + ONAY);
                            // Later rows carry the FOREGEN_KEY and FOREGEN_KEY2 placeholders
                            // instead of ids. The list is therefore built in a fixed order:
                            // header, check or note, details, installments.
                            gelen.add(map);

                            Enums.closeCursor(cs);

                            if (varmi) {
                                if (cekFormatHs.size() > 0)
                                    gelen.add(cekFormatHs);
                                else if (senetFormatHs.size() > 0)
                                    gelen.add(senetFormatHs);
                            }

                            // IFNULL defaults a missing DOVIZ_AD or KUR to 1.
                            sql = "SELECT FINANS,FINANS_ISLEM_TURU,IFNULL(DOVIZ_AD,1) AS DOVIZ_AD,IFNULL(KUR,1) AS KUR,KART_BORCLU," +
                                    "KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS," +
                                    "VADE_TARIHI,FK_PERSONEL,TAKSIT_SAYISI ,ACIKLAMA, CARI_ADRES FROM FINANS_DETAY WHERE FINANS=" + finansId;

                            cFinansDetay = sqlite.getDtb().rawQuery(sql, null);

                            // With no detail rows, the header is built but never saved.
                            if (cFinansDetay.getCount() <= 0) {

                                ErrorLog.write("AktarServis", "finansAktar", "", "Finans detay ya okunamadı yada bilgi yok");

                            } else {

                                String tutar_ = "0",
                                        taksitSayisi_ = "";

                                // The cursor starts before the first row, so moveToNext visits
                                // every detail row. Each row becomes one map.
                                while (cFinansDetay.moveToNext()) {

                                    map = new HashMap<String, String>();
                                    map.put("ID", "0");
                                    map.put("FINANS", "FOREGEN_KEY");
                                    map.put("FINANS_ISLEM_TURU", cFinansDetay.getString(1));
                                    map.put("DOVIZ_AD", degerKontrol(cFinansDetay, "DOVIZ_AD", "1"));
                                    map.put("KUR", degerKontrolWithDecimal(cFinansDetay, "KUR", Genel.BIR));

                                    // When a check or note row is sent, KART_BORCLU is replaced by
                                    // the FOREGEN_KEY2 placeholder.
                                    if (!varmi) {
                                        map.put("KART_BORCLU", cFinansDetay.getString(cFinansDetay.getColumnIndex("KART_BORCLU")));
                                    } else {
                                        map.put("KART_BORCLU", "FOREGEN_KEY2");
                                    }

                                    map.put("KART_ALACAKLI", cFinansDetay.getString(cFinansDetay.getColumnIndex("KART_ALACAKLI")));
                                    tutar_ = degerKontrolWithDecimal(cFinansDetay, "TUTAR", Genel.SIFIR);
                                    map.put("TUTAR", tutar_);

                                    String SECIM_DURUM = "0";

                                    // SECIM is derived from the operation type. The selected SECIM
                                    // column is not used.
                                    if (finansIslemTuru == 21) {
                                        SECIM_DURUM = "21";
                                    } else if (finansIslemTuru == 35) {
                                        SECIM_DURUM = "35";
                                    }

                                    map.put("SECIM", SECIM_DURUM);
                                    map.put("TAHSILID", cFinansDetay.getString(8));

                                    map.put("VADE_TARIHI", cFinansDetay.getString(10));
                                    map.put("FK_PERSONEL", cFinansDetay.getString(11));
                                    // A NULL CARI_ADRES reads as 0 through getLong and is sent as
                                    // "0".
                                    map.put("CARI_ADRES", Long.toString(cFinansDetay.getLong(cFinansDetay.getColumnIndex("CARI_ADRES"))));

                                    taksitSayisi_ = cFinansDetay.getString(12);

                                    map.put("TAKSIT_SAYISI", taksitSayisi_);
                                    map.put("ISLEM_TARIHI", TARIH);
                                    map.put("ACIKLAMA", cFinansDetay.getString(13));
                                    map.put("FIS", ts);

                                    // These are the same two types that skip the server account
                                    // check.
                                    if (finansIslemTuru == 3 || finansIslemTuru == 11) {
                                        map.put("YENIDEN_TAKSIT", "1");
                                    } else {
                                        map.put("YENIDEN_TAKSIT", "0");
                                    }


                                    map.put("IS", "S");
                                    map.put("TABLO", "FINANS_DETAY" + ONAY);

                                    gelen.add(map);

                                }

                                Enums.closeCursor(cFinansDetay);

                                // installments are built from the last detail row's count and amount
                                if (finansIslemTuru == 15) {

                                    Taksitci taksitci = new Taksitci();
                                    try {

                                        // A null or non-numeric TAKSIT_SAYISI or TUTAR throws
                                        // here. The catch below drops only the installment rows,
                                        // and the save still goes ahead.
                                        for (String[] taksit : taksitci.taksitHesap(kartBorclu, Integer.parseInt(taksitSayisi_), Genel.gununTarihi(), Double.parseDouble(tutar_))) {
                                            Map<String, String> tMap = new HashMap<String, String>();
                                            tMap.put("ID", "0");
                                            tMap.put("FINANS", "FOREGEN_KEY");
                                            tMap.put("FINANS_DETAY", "FOREGEN_KEY2");
                                            tMap.put("VADE_TARIHI", taksit[0]);
                                            tMap.put("TUTAR", taksit[1]);
                                            tMap.put("TABLO", "TAKSIT");
                                            tMap.put("IS", "S");
                                            gelen.add(tMap);

                                        }

                                    } catch (Exception x) {
                                        x.printStackTrace();
                                    }


                                }

                                // This check runs only after the payload is built. When it reports
                                // true, the payload is discarded and nothing is saved or marked.
                                if (finansKontrolLocal(sqlite, finansId)) {
                                    return;
                                }


                                // The save happens only when finansKontrol reports false.
                                if (!finansKontrol(datalayer, sqlite, finansId, TARIH, belgeNo, cariId, kasa_ad)) {

                                    String result = datalayer.save(gelen);
                                    // "E" means the save failed, and the record stays unmarked.
                                    // Any other result is placed unquoted into the UPDATE, so it
                                    // must be a bare value.
                                    if (!result.equals("E")) {

                                        // Datalayer.foregenKey2 is read right after the save,
                                        // which is the only point where it is taken.
                                        sql = "UPDATE FINANS SET ERP12_FINANS=" + result + ", ERP12_FINANS_DETAY='" + Datalayer.foregenKey2 + "', GONDERILDI=1 WHERE ID=" + finansId;
                                        sqlite.execSQL(sql);

                                        // Either card may be the CARI row, so both ids are
                                        // matched.
                                        String cari_id = SqliteData.getString(sqlite, "SELECT ID FROM CARI WHERE ID=" + kartBorclu + " OR ID=" + kartAlacaklı);


                                        finansIslemKapat(datalayer, "", cari_id);
                                    }
                                }

                            }

                        }


                    }


                } catch (Exception e) {

                    ErrorLog.write("AktarServis", "finansAktar", e.getClass().getName(), e.getMessage());

                } finally {
                    // every cursor is closed on every exit path
                    Enums.closeCursor(cekCursor, cs, cFinansDetay, cursor, senetCursor);
                }

            } finally {
                // This runs after the inner finally, so cursors are closed before the connection
                // is dropped.
                sqlite.disconnect();
            }

		}

        
	}

}
