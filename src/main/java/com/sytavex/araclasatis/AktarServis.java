package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import torriLin.EtiketAktar;

/*
 * Background sync service: a timer task periodically sends each kind of pending local record to the server.
 */
public class AktarServis extends Service {
    public static Timer timer;
    public static volatile int timerDelay = 1;
    private static volatile int defaultTimerDelay = 1000 * 30;
    private static Long defaultTimerDelayLastChangeTime = 0L;

    public static void setDefaultTimerDelay(int delay) {
        // Starts the five-minute window after which RefreshTimerTask restores the 30-second
        // default.
        defaultTimerDelayLastChangeTime = new Date().getTime();
        defaultTimerDelay = delay;
    }

    @Override
    public IBinder onBind(Intent arg) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The timer is static, so a recreated service does not start a second loop. onDestroy does
        // not cancel it either.
        if (timer == null) {
            timer = new Timer();
            startService();
        }
    }

    public static void RestartTimmer(int miliseconds) {
        // Applies only to the next scheduled gap. RefreshTimerTask then replaces it with the
        // default.
        timerDelay = miliseconds;
    }

    private void startService() {
        // The first run fires after 1 ms. Later runs follow the delay chosen in RefreshTimerTask.
        timer.schedule(new mainTask(), 1);
    }

    private class mainTask extends TimerTask {

        public void run() {
            try {
                if (Genel.getAktarServisTimerGetToset()) {
                    try {
                        if (Genel.lokasyon == null) {
                            return;
                        }
                        if (Genel.context == null)
                            Genel.context = new WeakReference<>(AktarServis.this);
                        // Without network or database access the cycle sends nothing but is still
                        // rescheduled.
                        if (Genel.internetBaglantisiVarmi(AktarServis.this) && Genel.dbBaglantiVarmi()) {
                            // Order matters. Customer rows with negative local IDs go first,
                            // before the document sends that follow.
                            sendCari();
                            belgelerdekiCariyiGuncelle();
                            sendFis();
                            sendParekendeFis();
                            // This runs before sendHariciFinans so unsent finance rows pointing at
                            // a deleted FIS are reset to FIS=0 before they are sent.
                            fisiSilinmisGitmeyenFinanslariDuzelt();
                            sendHariciFinans();
                            sendSiparis();
                            sendFisArsiv();
                            sendFinansArsiv();
                            sendSenet();
                            sendSayim();
                            sendLokasyonTalep();
                            sendLokasyonSevk();
                            sendTaleptenSevkFisi();
                            sendEldaria();
                            sendKonum();
                            sendKonumAdress();
                            sendRafYerlestir();
                            sendTalleVo();
                            sendGalroDexAktar();
                            sendSiparistenIrsaliyeOlustur();
                            sendFisDetayBelgeDetay();
                            sendResim();
                            sendRutDurum();
                            sendIstihbarat();
                            sendEldariaKapat();
                            sendAracKilometere();
                            sendEtiket();

                            paketciBildirim();
                            logTemizle();


                        }
                    } catch (Exception e) {
                        // One failing send aborts every send after it in this cycle. The skipped
                        // ones are retried on the next run.
                        ErrorLog.write("AktarServis", "Genel.getAktarServisTimerDevamGetToset", e.getClass().getName(), e.getMessage());
                    } finally {
                        // This runs whenever the gate passed, including the early return below, so
                        // the gate is reopened before the next run.
                        Genel.setAktarServisTimer(true);
                    }
                }
            } catch (Exception e) {
                ErrorLog.write("AktarServis", "run", e.getClass().getName(), e.getMessage());
            } finally {
                // Rescheduling sits in the outermost finally, so the loop continues after the gate
                // check fails, after the early return for a null lokasyon, and after any
                // exception.
                RefreshTimerTask();
            }
        }

        /**
         * Each run is a one-shot task that schedules its successor here, so the loop lives only
         * while timer is non-null. Nulling timer stops it after the current run. The successor
         * uses the current timerDelay before it is reset to the default, so a RestartTimmer value
         * covers exactly one gap.
         */
        private void RefreshTimerTask() {
            if (timer != null)
                timer.schedule(new mainTask(), timerDelay);

            // A changed default delay falls back to 30 seconds after five minutes
            long now = new Date().getTime();
            // A default left at 0 change time is never expired. After more than 300000 ms (five
            // minutes) since the change, it returns to 30000 ms.
            if (defaultTimerDelayLastChangeTime > 0L && now - defaultTimerDelayLastChangeTime > 300000L) {
                defaultTimerDelay = 30000;
                defaultTimerDelayLastChangeTime = 0L;
            }
            // Resetting after scheduling means a new default from setDefaultTimerDelay first
            // shapes the gap after the following run. For example, a change made while waiting for
            // run N takes effect when run N+1 finishes.
            timerDelay = defaultTimerDelay;
        }

        private void sendEtiket() {
            Sqlite dbHelper = new Sqlite();
            dbHelper.connect();
            Cursor cursor = null;

            try {
                // IFNULL makes a missing RAPOR_BELGE read as 0 rather than null for getLong.
                cursor = dbHelper.getDtb().rawQuery("SELECT *, IFNULL(RAPOR_BELGE, 0) AS RAPOR_BELGE_ID FROM ETIKET WHERE GONDERILDI=2 ORDER BY SIRA", null);
                if (cursor.getCount() > 0) {
                    // The list is seeded with "0" so it is never empty and every real ID can be
                    // prepended with a comma. For example, IDs 5 and 9 give "0,5,9".
                    StringBuilder inClause = new StringBuilder().append("0");
                    ArrayList<EtiketAktar> etiketler = new ArrayList<EtiketAktar>();
                    while (cursor.moveToNext()) {
                        inClause.append(",");
                        inClause.append(cursor.getString(cursor.getColumnIndex("ID")));
                        etiketler.add(new EtiketAktar(cursor.getString(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM_FIYAT_ID")),
                                degerKontrol(cursor, "BARKOD", "").trim(),
                                cursor.getString(cursor.getColumnIndex("ETIKET_ADET")),
                                cursor.getString(cursor.getColumnIndex("PC_ID")),
                                cursor.getLong(cursor.getColumnIndex("RAPOR_BELGE_ID"))));
                    }
                    // Closed before sending so the cursor is not held open during the network
                    // work. The finally block covers the exception path.
                    Enums.closeCursor(cursor);
                    Datalayer dl = new Datalayer();
                    // Emptied so only the queries etiketGonder adds are saved.
                    dl.ekSorgular.clear();

                    etiketGonder(etiketler, dl);

                    // When etiketGonder adds no queries, nothing is saved and no label is deleted.
                    if (dl.ekSorgular.size() > 0) {
                        String sonuc = dl.save(new ArrayList<>());
                        if (!sonuc.equals("E")) {
                            // Only the rows read at the start and still at GONDERILDI=2 are
                            // deleted, so labels added during the send survive. Any save result
                            // other than "E" counts as success. On "E" the rows stay for the next
                            // run.
                            dbHelper.execSQL("DELETE FROM ETIKET " +
                                    " WHERE ID IN (" + inClause.toString() + ") AND GONDERILDI=2");
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLog.write("AktarServis", "sendEtiket", e.getClass().getName(), e.getMessage());
            } finally {
                Enums.closeCursor(cursor);
                dbHelper.disconnect();
            }
        }

        private void sendAracKilometere() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                rutBitir(alListIDler.get(i));
            }
        }

        private void sendEldariaKapat() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT FIS FROM ELDARIA_KAPAT WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                eldariaKapat(alListIDler.get(i));
            }
        }

        private void sendIstihbarat() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM ISTIHBARAT WHERE GONDERILDI=0");
            for (int i = 0; i < alListIDler.size(); i++) {
                istahbaratAktar(alListIDler.get(i));
            }
        }

        private void sendRutDurum() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM RUT_ISLEM WHERE GONDERILDI=0");
            for (int i = 0; i < alListIDler.size(); i++) {
                rutDurumAktar(alListIDler.get(i));
            }
        }

        private void sendResim() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM RESIM_GONDER WHERE GONDERILDI IN (2,3)");
            for (int i = 0; i < alListIDler.size(); i++) {
                resimAktar(alListIDler.get(i));
            }
        }

        private void sendFisDetayBelgeDetay() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT SATIR FROM FIS_DETAY_BELGE_DETAY WHERE GONDERILDI=0");
            for (int i = 0; i < alListIDler.size(); i++) {
                fisDetayBelgeDetayAktar(alListIDler.get(i));
            }
        }

        private void sendSiparistenIrsaliyeOlustur() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE GONDERILDI=5");
            for (int i = 0; i < alListIDler.size(); i++) {
                siparisdenIrsaliyeOlustur(alListIDler.get(i));
            }
        }

        private void sendGalroDexAktar() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM LOKASYON_ELDARIA WHERE GONDERILDI=6");
            for (int i = 0; i < alListIDler.size(); i++) {
                galroDex(alListIDler.get(i));
            }
        }

        private void sendTalleVo() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM LOKASYON_ELDARIA WHERE GONDERILDI=-2");
            for (int i = 0; i < alListIDler.size(); i++) {
                lokasyonOnay(alListIDler.get(i));
            }
        }

        private void sendRafYerlestir() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE GONDERILDI=4");
            for (int i = 0; i < alListIDler.size(); i++) {
                rafaYerlestir(alListIDler.get(i));
            }
        }

        private void sendKonumAdress() {
            // No status filter is applied, so every ADRES_KONUM row is picked up on every run.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM ADRES_KONUM");
            for (int i = 0; i < alListIDler.size(); i++) {
                adresKonumuAktar(alListIDler.get(i));
            }
        }

        private void sendKonum() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM KONUM WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                konumAktar(alListIDler.get(i));
            }
        }

        private void sendEldaria() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS_DETAY_SEVKIYATLAR WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                eldariaAktar(alListIDler.get(i));
            }
        }

        private void sendTaleptenSevkFisi() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE GONDERILDI=6");
            for (int i = 0; i < alListIDler.size(); i++) {
                talepdenSevkFisiOlustur(alListIDler.get(i));
            }
            // The stock refresh runs once per batch, and only when at least one ID was found,
            // whether or not each send succeeded.
            if (alListIDler.size() > 0) {
                new stokMiktarYenile().execute(new String[0]);
            }
        }

        private void sendLokasyonSevk() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE GONDERILDI=2 AND FIS_TURU IN (13)");
            for (int i = 0; i < alListIDler.size(); i++) {
                lokasyonSevkFisiAktar(alListIDler.get(i));
            }
            // Same as above: one stock refresh after the batch, only if any fiş was found.
            if (alListIDler.size() > 0) {
                new stokMiktarYenile().execute(new String[0]);
            }
        }

        private void sendLokasyonTalep() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM LOKASYONTALEP WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                lokasyonTalepAktar(alListIDler.get(i));
            }
        }

        private void sendSayim() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM SAYIM WHERE YAZILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                sayimAktar(alListIDler.get(i));
            }
        }

        private void sendSenet() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT FINANS.ID" +
                    " FROM FINANS" +
                    " INNER JOIN FINANS_DETAY" +
                    " ON FINANS.ID=FINANS_DETAY.FINANS" +
                    " WHERE FINANS_DETAY.KART_BORCLU>0 AND FINANS_DETAY.KART_ALACAKLI>0" +
                    " AND FINANS.GONDERILDI=-2");

            for (int i = 0; i < alListIDler.size(); i++) {
                finansKismiSenetOdemeAktar(alListIDler.get(i));
            }
        }

        private void sendFinansArsiv() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT FINANS_ARSIV.ID FROM FINANS_ARSIV WHERE FINANS_ARSIV.GONDERILDI NOT IN (1,100)");
            for (int i = 0; i < alListIDler.size(); i++) {
                finansArsivAktar(alListIDler.get(i));
            }
        }

        private void sendFisArsiv() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS_ARSIV WHERE GONDERILDI<>1");
            for (int i = 0; i < alListIDler.size(); i++) {
                fisArsivAktar(alListIDler.get(i));
            }
        }

        // Unlinks unsent finance records whose document was deleted
        private void fisiSilinmisGitmeyenFinanslariDuzelt() {
            Sqlite dbHelper = new Sqlite();
            dbHelper.connect();
            // Matches only rows whose FIS is set and non-zero but has no FIS row, and that are
            // still GONDERILDI=2. Finance rows already sent are left untouched.
            Cursor cursor = dbHelper.getDtb().rawQuery("SELECT FN.ID" +
                    " FROM FINANS AS FN" +
                    " LEFT JOIN FIS AS F" +
                    " ON F.ID=FN.FIS" +
                    " WHERE IFNULL(FN.FIS, 0)<>0 AND IFNULL(F.ID,0)=0" +
                    " AND FN.GONDERILDI=2", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    dbHelper.execSQL("UPDATE FINANS SET FIS=0 WHERE ID=" + cursor.getString(cursor.getColumnIndex("ID")));
                }
            }
            cursor.close();
            dbHelper.disconnect();
        }

        private void sendHariciFinans() {
            ArrayList<Map<String, String>> value =
                    SqliteData.getRowList("SELECT FINANS.ID,FINANS.TARIH FROM FINANS" +
                            " INNER JOIN FINANS_DETAY" +
                            " ON FINANS.ID=FINANS_DETAY.FINANS" +
                            " WHERE FINANS_DETAY.KART_BORCLU>0" +
                            " AND FINANS_DETAY.KART_ALACAKLI>0" +
                            " AND FINANS.GONDERILDI=2");

            for (int i = 0; i < value.size(); i++) {
                Map<String, String> mapCurrTablo = value.get(i);
                String deger = mapCurrTablo.get("VALUE");
                if (deger != null) {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date d1 = new Date();
                    Date d2 = new Date();

                    // If either parse fails, d1 or d2 keeps its new Date() value and the age comes
                    // out near 0. An unparseable date is then held back whenever setting 81 is
                    // above 1.
                    try {
                        d1 = dateFormat.parse(Genel.gununTarihiSaatli());
                        d2 = dateFormat.parse(deger);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int dakika = 0;
                    if (d1 != null && d2 != null) {
                        long diff = d1.getTime() - d2.getTime();
                        // Integer division truncates. A 90-second-old record counts as 1 minute. A
                        // future-dated record gives a negative value and is held back.
                        dakika = Integer.parseInt(String.valueOf(diff / 1000 / 60));
                    }

                    // Setting 81: minutes to wait before a record is sent
                    int dakikaAyar = SqliteData.getInt("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=81");
                    // Values of 0 or 1 disable the wait, and every matching row is sent
                    // immediately.
                    if (dakikaAyar > 1) {
                        if (dakika < dakikaAyar) {
                            continue;
                        }
                    }
                    deger = mapCurrTablo.get("ID");
                    if (deger != null) {
                        finansAktar(Long.parseLong(deger));
                    }
                }
            }
        }

        private void sendSiparis() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM SIPARIS WHERE CARI>0 AND GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                siparisAktar(alListIDler.get(i));
            }
        }

        private void sendFis() {
            ArrayList<Map<String, String>> value = SqliteData.getRowList("SELECT ID, FIS_TARIHI FROM FIS WHERE CARI>0 AND GONDERILDI IN (2,3) AND FIS_TURU IN (1,2,3,4,5,6,7,8,12,19,20,21,22,37)");

            for (int i = 0; i < value.size(); i++) {
                Map<String, String> mapCurrTablo = value.get(i);
                String deger = mapCurrTablo.get("VALUE");
                if (deger != null) {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date d1 = new Date();
                    Date d2 = new Date();

                    try {
                        d1 = dateFormat.parse(Genel.gununTarihiSaatli());
                        d2 = dateFormat.parse(deger);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int dakika = 0;
                    if (d1 != null && d2 != null) {
                        long diff = d1.getTime() - d2.getTime();
                        // Truncating division, as above: a record 150 seconds old is 2 minutes
                        // old.
                        dakika = (int) (diff / 1000 / 60);
                    }

                    // Setting 81: minutes to wait before a record is sent
                    int dakikaAyar = SqliteData.getInt("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=81");
                    // Same wait rule as the external finance records. 0 or 1 means no wait.
                    if (dakikaAyar > 1) {
                        if (dakika < dakikaAyar) {
                            continue;
                        }
                    }
                    deger = mapCurrTablo.get("ID");
                    if (deger != null) {
                        if (!deger.trim().isEmpty()) {
                            fisAktar(Long.valueOf(deger), false);
                        }
                    }
                }
            }
        }

        private void sendParekendeFis() {
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE CARI>0 AND GONDERILDI IN (2,3) AND FIS_TURU IN (11,35)");
            for (int i = 0; i < alListIDler.size(); i++) {
                fisAktar(alListIDler.get(i), true);
            }
        }

        private void sendCari() {
            // A negative Genel.cariId skips both customers and addresses. Contacts are still sent.
            if (Genel.cariId >= 0L) {
                ArrayList<Long> alList = SqliteData.ArrayListDoldurLong("SELECT ID FROM CARI WHERE ID<0");
                for (int i = 0; i < alList.size(); i++) {
                    // The customer whose ID equals Genel.cariId is never sent from here.
                    if (Genel.cariId != alList.get(i)) {
                        cariAktar(alList.get(i));
                    }
                }
                sendCariAdress();
            }
            sendCariYetkilisi();
        }

        private void sendCariAdress() {
            ArrayList<Long> alList = SqliteData.ArrayListDoldurLong("SELECT ID FROM CARI_ADRES WHERE ID<0");
            for (int i = 0; i < alList.size(); i++) {
                Long cariId = SqliteData.getLong("SELECT C.ID FROM CARI C LEFT JOIN CARI_ADRES CA ON C.ID=CA.CARI WHERE CA.ID=" + alList.get(i));
                // An address is skipped when its owning customer is Genel.cariId.
                if (Genel.cariId != cariId.longValue()) {
                    cariAdresAktar(alList.get(i));
                }
            }
        }

        private void sendCariYetkilisi() {
            ArrayList<Long> alList = SqliteData.ArrayListDoldurLong("SELECT ID FROM CARI_YETKILILER WHERE ID<0");
            for (int i = 0; i < alList.size(); i++) {
                cariYetkiliAktar(alList.get(i));
            }
        }
    }
}
