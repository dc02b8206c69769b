package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;
import android.os.Environment;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service {

    /**
     * Timer task that pushes locally queued rows (images, route states, route endings, shipment
     * closings) to the server and marks or deletes them locally once the server accepts them.
     */
    private class mainTask extends TimerTask {

        /**
         * Uploads one queued image from RESIM_GONDER. The queue row is removed only after the
         * upload succeeds, so a failed upload is tried again on a later run.
         */
        private void resimAktar(long id) {
            Sqlite baglanti = new Sqlite();
            baglanti.connect();
            Cursor cc = null;
            try {
                String sorgu = "SELECT EVRAKID,RESIM_AD,GONDERILDI,IFNULL(BELGETURU,0) AS BELGETURU FROM RESIM_GONDER WHERE ID=" + id;
                cc = baglanti.getDtb().rawQuery(sorgu, null);
                cc.moveToFirst();

                String resimitem = cc.getString(cc.getColumnIndex("RESIM_AD"));
                String evrakId = cc.getString(cc.getColumnIndex("EVRAKID"));
                int belgeturu = cc.getInt(cc.getColumnIndex("BELGETURU"));
                int gonderilmis = cc.getInt(cc.getColumnIndex("GONDERILDI"));

                cc.close();

                // The target id is looked up in order: stock record, then customer, then a
                // document chosen by BELGETURU.
                long stokId = SqliteData.getLong(baglanti, "SELECT ID FROM STOK WHERE ID=" + evrakId);
                boolean isStok = stokId != 0;
                // For a stock image the stock id itself is the target.
                long cariId = stokId;
                boolean isCari = false;

                if (!isStok) {
                    cariId = SqliteData.getLong(baglanti, "SELECT ID FROM CARI WHERE ID=" + evrakId);
                    isCari = cariId != 0;

                    if (!isCari) {
                        // Types -1 and 10 use EVRAKID directly as the target id.
                        if (belgeturu == -1 || belgeturu == 10) {
                            cariId = Long.parseLong(evrakId);
                        } else if (belgeturu == 0) {
                            // Types 0, 1 and 2 resolve only for documents already sent
                            // (GONDERILDI=1), using their server-side id. Until then the
                            // positive-id check below holds the upload back.
                            cariId = SqliteData.getLong(baglanti, "SELECT ERP12_FINANS_DETAY FROM FINANS WHERE GONDERILDI=1 AND ID=" + evrakId);
                        } else if (belgeturu == 1) {
                            cariId = SqliteData.getLong(baglanti, "SELECT ERP_BELGE_ID FROM FIS WHERE GONDERILDI=1 AND ID=" + evrakId);
                        } else if (belgeturu == 2) {
                            cariId = SqliteData.getLong(baglanti, "SELECT ERP_BELGE_ID FROM SIPARIS WHERE GONDERILDI=1 AND ID=" + evrakId);
                        }
                    }
                }

                File localImageFile = new File(resimitem);
                // Nothing happens unless the file is still on disk and a positive target id was
                // found. The queue row then stays in place.
                if (localImageFile.exists() && cariId > 0) {
                    Datalayer m = new Datalayer();
                    // ekSorgular is static and shared, so it is cleared first to drop queries
                    // queued by an earlier call.
                    Datalayer.ekSorgular.clear();
                    int ekDokumanTurId = 0;
                    if (isCari) {
                        // state 3 keeps the document type as the image order and records it as a customer document
                        if (gonderilmis == 3) ekDokumanTurId = belgeturu;
                        else belgeturu = 0;
                    } else {
                        // Non-customer images always go to SIRA 1.
                        belgeturu = 1;
                    }
                    // Outside state 3 the image replaces the one at the same SIRA. The old image's
                    // sequence is logged with ISLEM 3 before its RESIM row is deleted.
                    if (gonderilmis != 3) {
                        Datalayer.ekSorgular.add("IF EXISTS (SELECT S.ID FROM STOK S INNER JOIN RESIM R ON R.ID=S.ID WHERE S.ID=" + cariId + " AND R.SIRA=" + belgeturu + ")\n" +
                                "BEGIN\n" +
                                "\tDECLARE @SQID AS BIGINT = (SELECT TOP 1 R.IDX FROM STOK S INNER JOIN RESIM R ON R.ID=S.ID WHERE S.ID=" + cariId + " AND R.SIRA=" + belgeturu + ")\n" +
                                "\tINSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES,ISLEM,KULLANICI,KOD_PC)VALUES(@SQID,3," + Genel.cariPersonel.toString() + "," + Genel.pcId + ")\n" +
                                "END");
                        Datalayer.ekSorgular.add("DELETE FROM RESIM WHERE SIRA=" + belgeturu + " AND ID=" + Long.parseLong(evrakId.trim()));
                    }
                    // The new RESIM id is taken before saving because the customer document row
                    // below refers to it.
                    long resimId = Long.parseLong(m.getSequences("RESIM"));

                    if (m.saveImage(resimitem, resimId, cariId, belgeturu)) {
                        // A customer document row is written only for state 3 with a positive
                        // document type.
                        if (isCari && ekDokumanTurId > 0 && gonderilmis==3) {
                            String dokumanTuru = SqliteData.getString(baglanti, "SELECT AD FROM FK_DOKUMAN_TURU WHERE ID=" + ekDokumanTurId);
                            // Single quotes in the type name are doubled so the SQL string literal
                            // stays intact.
                            sorgu = "INSERT INTO CARI_DOKUMANLAR (ID, CARI, AD, FK_DOKUMAN_TURU, RESIM) VALUES (" + Long.parseLong(m.getSequences("CARI_DOKUMANLAR")) + "," + cariId + ",'" + String.valueOf(dokumanTuru).replace("'", "''") + "'," + ekDokumanTurId + "," + resimId + ")";
                            m.saveRow(sorgu);
                        }

                        if (!isCari && !isStok) {
                            //resim sunucuya aktarılınca ilgili resim silinir
                            localImageFile.delete();
                        } else {
                            // stock and customer images are kept locally under the record's id
                            if (localImageFile.exists()) {
                                // The extension is the last four characters with the dot removed,
                                // e.g. "a.jpg" gives "jpg" and "b.jpeg" gives "jpeg".
                                String extension = localImageFile.getPath().substring(localImageFile.getPath().length() - 4).replace(".", "");
                                File to = new File(Environment.getExternalStorageDirectory() + "/ERP12/big/" + evrakId + "." + extension);
                                try {
                                    localImageFile.renameTo(to);
                                } catch (Exception ex) {
                                    ErrorLog.write("AktarServis", "resimAktarRename", ex.getClass().getName(), ex.getMessage());
                                }
                                // The thumbnail path is the original path with /big/ replaced by
                                // /small/.
                                File small = new File(localImageFile.getPath().replace("/big/", "/small/"));
                                if (small.exists()) {
                                    File to2 = new File(Environment.getExternalStorageDirectory() + "/ERP12/small/" + evrakId + "." + extension);
                                    try {
                                        small.renameTo(to2);
                                    } catch (Exception ex) {
                                        ErrorLog.write("AktarServis", "resimAktarRename", ex.getClass().getName(), ex.getMessage());
                                    }
                                }
                            }
                        }
                        // The queue row is deleted only after saveImage succeeds.
                        baglanti.execSQL("DELETE FROM RESIM_GONDER WHERE ID=" + id);
                    }
                }
            } catch (Exception ex) {
                // Any failure is logged and swallowed, and the queue row is left for a retry.
                ErrorLog.write("AktarServis", "resimAktar", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(cc);
                baglanti.disconnect();
            }
        }

        /**
         * Sends one route state row. It is marked GONDERILDI=2 only when the server does not
         * answer "E".
         */
        private void rutDurumAktar(long id) {
            Sqlite baglanti = new Sqlite();
            baglanti.connect();
            Cursor cc = null;
            try {
                String sorgu = "SELECT * FROM RUT_ISLEM WHERE ID=" + id;
                cc = baglanti.getDtb().rawQuery(sorgu, null);
                cc.moveToFirst();

                long cariId = cc.getLong(cc.getColumnIndex("CARI"));
                // Rows with a negative customer id are skipped and stay unsent.
                if (cariId < 0) {
                    return;
                }

                ArrayList<Map<String, String>> veriler = new ArrayList<>();
                Map<String, String> dic = new HashMap<>();

                dic.put("ID", "0");
                dic.put("CARI", String.valueOf(cariId));
                String cariAdres = cc.getString(cc.getColumnIndex("CARI_ADRES"));
                // Blank addresses and "0" are left out of the payload.
                if (cariAdres != null && !cariAdres.trim().isEmpty() && !cariAdres.trim().equals("0")) {
                    dic.put("CARI_ADRES", cariAdres);
                }
                dic.put("RUT", cc.getString(cc.getColumnIndex("RUT")));
                dic.put("TARIH", cc.getString(cc.getColumnIndex("TARIH")));
                dic.put("DURUM", cc.getString(cc.getColumnIndex("DURUM")));
                dic.put("ACIKLAMA", cc.getString(cc.getColumnIndex("ACIKLAMA")));
                dic.put("CARI_RUT_KONTROL_LISTESI", cc.getString(cc.getColumnIndex("CARI_RUT_KONTROL_LISTESI")));
                dic.put("IS", "S");
                dic.put("TABLO", "AS_RUT_ISLEM");

                veriler.add(dic);

                cc.close();

                Datalayer dl = new Datalayer();
                String sonuc = dl.save(veriler);

                // On "E" the local row stays unmarked, so it is sent again later.
                if (sonuc.equals("E")) {
                    return;
                }

                sorgu = "UPDATE RUT_ISLEM SET GONDERILDI=2 WHERE ID=" + id;
                baglanti.execSQL(sorgu);
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "rutDurumAktar", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(cc);
                baglanti.disconnect();
            }
        }

        /**
         * Sends one vehicle kilometre record. It is marked GONDERILDI=1 only when the server does
         * not answer "E".
         */
        private void rutBitir(Long id) {
            Sqlite baglanti = new Sqlite();
            baglanti.connect();
            Cursor cc = null;
            try {
                String sorgu = "SELECT * FROM AS_ARAC_KILOMETRE WHERE ID=" + id;
                cc = baglanti.getDtb().rawQuery(sorgu, null);

                // A missing row is not an error; there is nothing to send.
                if (cc.getCount() <= 0) {
                    return;
                }

                cc.moveToFirst();

                ArrayList<Map<String, String>> veriler = new ArrayList<>();
                Map<String, String> dic = new HashMap<>();

                dic.put("ID", "0");
                dic.put("ROOT", cc.getString(cc.getColumnIndex("ROOT")));
                dic.put("PERSONEL", cc.getString(cc.getColumnIndex("PERSONEL")));
                dic.put("TARIH", cc.getString(cc.getColumnIndex("TARIH")));
                dic.put("BITIS_TARIHI", cc.getString(cc.getColumnIndex("BITIS_TARIHI")));
                dic.put("LOKASYON", cc.getString(cc.getColumnIndex("LOKASYON")));
                dic.put("PLAKA", cc.getString(cc.getColumnIndex("PLAKA")));
                dic.put("CIKIS_KM", cc.getString(cc.getColumnIndex("CIKIS_KM")));
                dic.put("GIRIS_KM", cc.getString(cc.getColumnIndex("GIRIS_KM")));
                dic.put("CIKIS_KANTAR_KG", cc.getString(cc.getColumnIndex("CIKIS_KANTAR_KG")));
                dic.put("GIRIS_KANTAR_KG", cc.getString(cc.getColumnIndex("GIRIS_KANTAR_KG")));
                dic.put("YARDIMCI_PERSONEL", cc.getString(cc.getColumnIndex("YARDIMCI_PERSONEL")));
                dic.put("ACIKLAMA", cc.getString(cc.getColumnIndex("ACIKLAMA")));
                dic.put("IS", "S");
                dic.put("TABLO", "AS_ARAC_KILOMETRE");

                veriler.add(dic);

                String sonuc = new Datalayer().save(veriler);

                if (sonuc.equals("E")) {
                    return;
                }

                sorgu = "update AS_ARAC_KILOMETRE SET GONDERILDI=1 WHERE ID=" + id;
                baglanti.execSQL(sorgu);
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "rutBitir", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(cc);
                baglanti.disconnect();
            }
        }

        /**
         * Clears ELDARIA_YAPILSIN on the server-side FIS, then marks every local ELDARIA_KAPAT
         * row of that FIS as sent.
         */
        private void eldariaKapat(Long id) {
            Sqlite baglanti = new Sqlite();
            baglanti.connect();
            try {
                ArrayList<Map<String, String>> veriler = new ArrayList<>();
                Map<String, String> dic = new HashMap<>();

                dic.put("ID", String.valueOf(id));
                dic.put("ELDARIA_YAPILSIN", "0");
                dic.put("IS", "S");
                dic.put("TABLO", "FIS");

                veriler.add(dic);

                String sonuc = new Datalayer().save(veriler);

                if (sonuc.equals("E")) {
                    return;
                }

                String sorgu = "update ELDARIA_KAPAT SET GONDERILDI=1 WHERE FIS=" + id;
                baglanti.execSQL(sorgu);
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "eldariaKapat", ex.getClass().getName(), ex.getMessage());
            } finally {
                baglanti.disconnect();
            }
        }

        /**
         * Returns true when the server query finds no CARI row with this id.
         */
        private boolean isNotFindCariInServer(Long cariId) {
            Datalayer dl = new Datalayer();
            String sorgu = "SELECT ID FROM CARI WHERE ID=" + cariId;
            return !dl.isFind(sorgu);
        }
    }
}
