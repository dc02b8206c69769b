/*
 * Pushes records queued in the device's SQLite database to a central SQL Server database through
 * Datalayer. onCreate creates one static Timer and schedules mainTask. Each run calls the transfer
 * routines in a fixed order and then schedules the next run from timerDelay. Most routines select
 * pending ids by a status column, build one column map per row (header first, details after, each
 * tagged with TABLO and IS "S") and save the list in one call. They then flag or delete the local
 * rows unless the save answered "E". SQL strings added to the static Datalayer.ekSorgular list go
 * out with the next save, so routines that share it depend on when it is cleared and on call
 * order.
 */
package com.sytavex.araclasatis;

import Class.Taksitci;
import Utils.Enums;
import Utils.Genel;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import androidx.core.app.NotificationCompat;
import data.BooleanString;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;
import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import lombok.SneakyThrows;

import torriLin.EtiketAktar;

/*
 * Background sync service: a timer task periodically sends each kind of pending local record to the server.
 * The records go to the server through Datalayer in batches.
 */
@SuppressWarnings("Duplicates")
public class AktarServis extends Service {
    /**
     * Static, so it is shared by every instance of the service. onCreate creates it only while it
     * is null, so a second onCreate does not start a second chain of tasks. RefreshTimerTask
     * schedules the next run on it and skips scheduling when it is null.
     */
    public static Timer timer;
    /**
     * Delay in milliseconds for the next scheduling. It starts at 1, so the run after the first
     * also follows almost at once. RefreshTimerTask reads it and then overwrites it with
     * defaultTimerDelay, so a value set through RestartTimmer applies to the next scheduling only.
     */
    public static volatile int timerDelay = 1;
    /**
     * Regular pause between passes, 30000 ms. setDefaultTimerDelay can change it, and
     * RefreshTimerTask restores 30000 once more than five minutes have passed since that change.
     */
    private static volatile int defaultTimerDelay = 1000 * 30;
    /**
     * Epoch milliseconds of the last setDefaultTimerDelay call. It is 0 while no override is
     * active, which also keeps RefreshTimerTask from rewriting the default on every pass.
     */
    private static Long defaultTimerDelayLastChangeTime = 0L;

    /**
     * Changes the regular interval for a limited time. Example: a call with 5000 at 10:00:00
     * spaces passes 5 s apart. The first refresh after 10:05:00 sets the default back to 30000 and
     * clears the stamp, so the pass after that waits 30 s again.
     */
    public static void setDefaultTimerDelay(int delay) {
        defaultTimerDelayLastChangeTime = new Date().getTime();
        defaultTimerDelay = delay;
    }

    /**
     * Binding is not offered; the service works only as a started service and returns null to bind
     * requests.
     */
    @Override
    public IBinder onBind(Intent arg) {
        return null;
    }

    /**
     * Nothing is released here. The static timer and its pending mainTask stay scheduled after
     * this object is destroyed, and the task keeps running against AktarServis.this.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * Starts the transfer chain at most once per process. When the static timer already exists, a
     * recreated service leaves the running chain as it is.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (timer == null) {
            timer = new Timer();
            startService();
        }
    }

    /**
     * Sets the delay of the next scheduling only, because RefreshTimerTask reads timerDelay and
     * then resets it to defaultTimerDelay. Example: RestartTimmer(2000) called during a pass makes
     * the next pass start 2 s after the current one ends, and the one after that uses the default
     * again.
     */
    public static void RestartTimmer(int miliseconds) {
        timerDelay = miliseconds;
    }

    private void startService() {
        // The first pass starts after 1 ms. Each mainTask is a one-shot TimerTask that schedules
        // its successor from RefreshTimerTask, so this is the only place outside the task that
        // schedules.
        timer.schedule(new mainTask(), 1);
    }

    /**
     * A TimerTask that holds the routines moving local SQLite records to the server through
     * Datalayer, so the methods run on the Timer's background thread when scheduled. Each transfer
     * method opens its own Sqlite connection and closes it in its finally block, so runs do not
     * share a connection. Queued rows (images, route states, route endings, shipment closings) are
     * marked or deleted locally once the server accepts them.
     */
    private class mainTask extends TimerTask {

        /**
         * One transfer pass. Genel.getAktarServisTimerGetToset is a gate: when it is false the
         * pass does nothing but still reschedules. After the gate, the pass stops at once while
         * Genel.lokasyon is null, and it sends nothing without internet and database connections.
         * The inner finally calls Genel.setAktarServisTimer(true) after every pass that got past
         * the gate. The outer finally reschedules, so an exception ends the pass but not the
         * chain.
         */
        public void run() {
            try {
                if (Genel.getAktarServisTimerGetToset()) {
                    try {
                        // Returning here still runs both finally blocks, so the gate is re-armed
                        // and the next pass is scheduled as usual.
                        if (Genel.lokasyon == null) {
                            return;
                        }
                        // Gives code in Genel a context when none was set yet. The WeakReference
                        // does not keep the service object alive.
                        if (Genel.context == null)
                            Genel.context = new WeakReference<>(AktarServis.this);
                        // Both checks must pass. Without a connection the pass sends nothing and
                        // only reschedules, and pending rows stay in their states for the next
                        // pass.
                        if (Genel.internetBaglantisiVarmi(AktarServis.this) && Genel.dbBaglantiVarmi()) {
                            // Order matters. sendCari runs first so customers created on the
                            // device get server ids, and belgelerdekiCariyiGuncelle then replaces
                            // temporary negative CARI ids in documents before sendFis, sendSiparis
                            // and the finance senders read them. An exception that escapes one
                            // routine skips all later calls of this pass, and the next pass starts
                            // again from here.
                            sendCari();
                            belgelerdekiCariyiGuncelle();
                            sendFis();
                            sendParekendeFis();
                            // Runs before sendHariciFinans so unsent FINANS rows that point at a
                            // FIS row no longer present locally have FIS set to 0. finansAktar
                            // then does not stop on the missing server id of that FIS.
                            fisiSilinmisGitmeyenFinanslariDuzelt();
                            sendHariciFinans();
                            sendSiparis();
                            sendFisArsiv();
                            sendFinansArsiv();
                            sendSenet();
                            sendSayim();
                            sendLokasyonTalep();
                            sendLokasyonSevk();
                            // Request-based shipment slips in state 6. They are sent after
                            // sendLokasyonSevk and before the routines that read
                            // FIS_DETAY_BELGE_DETAY rows created on the server.
                            sendTaleptenSevkFisi();
                            sendEldaria();
                            sendKonum();
                            sendKonumAdress();
                            sendRafYerlestir();
                            sendTalleVo();
                            sendGalroDexAktar();
                            sendSiparistenIrsaliyeOlustur();
                            // Runs after sendTaleptenSevkFisi and sendSiparistenIrsaliyeOlustur,
                            // whose saves create the server FIS_DETAY rows that these links are
                            // matched against by SATIR.
                            sendFisDetayBelgeDetay();
                            // Runs after sendCari, which moves customer images from state 4 to 3
                            // once the customer has a server id.
                            sendResim();
                            sendRutDurum();
                            sendIstihbarat();
                            sendEldariaKapat();
                            sendAracKilometere();
                            sendEtiket();

                            // Runs after all transfers. It only reads the server and may show a
                            // local notification; it changes no queued rows.
                            paketciBildirim();
                            // Housekeeping at the end of a pass that had a connection. It is
                            // skipped when an earlier routine threw.
                            logTemizle();


                        }
                    } catch (Exception e) {
                        // The operation label is fixed text; the exception class and message
                        // identify the failing routine.
                        ErrorLog.write("AktarServis", "Genel.getAktarServisTimerDevamGetToset", e.getClass().getName(), e.getMessage());
                    } finally {
                        // Re-arms the gate whether the pass finished, returned early or failed, so
                        // the next pass is not blocked by this one.
                        Genel.setAktarServisTimer(true);
                    }
                }
            } catch (Exception e) {
                ErrorLog.write("AktarServis", "run", e.getClass().getName(), e.getMessage());
            } finally {
                // Scheduling in finally keeps the chain alive even when an exception reaches this
                // level.
                RefreshTimerTask();
            }
        }

        /**
         * Schedules a new mainTask, because a TimerTask instance cannot be scheduled twice. The
         * current timerDelay is used first and only then replaced by the default, so a
         * RestartTimmer value affects this call. Example: default set to 10000 at t0; the refresh
         * at t0+301 s schedules with 10000, then restores 30000. The pass after next waits 30 s.
         */
        private void RefreshTimerTask() {
            if (timer != null)
                timer.schedule(new mainTask(), timerDelay);

            // A changed default delay falls back to 30 seconds after five minutes
            long now = new Date().getTime();
            if (defaultTimerDelayLastChangeTime > 0L && now - defaultTimerDelayLastChangeTime > 300000L) {
                defaultTimerDelay = 30000;
                defaultTimerDelayLastChangeTime = 0L;
            }
            // Copying the default here is what makes a RestartTimmer value a one-time delay.
            timerDelay = defaultTimerDelay;
        }

        /**
         * Sends labels waiting in state 2, in SIRA order. For each label, etiketGonder looks up
         * the price on the server and queues INSERT statements on Datalayer.ekSorgular. An
         * otherwise empty save then carries only those statements. After a save that does not
         * return "E", the local rows are deleted, except labels whose lookup failed.
         */
        private void sendEtiket() {
            Sqlite dbHelper = new Sqlite();
            dbHelper.connect();
            Cursor cursor = null;

            try {
                // IFNULL turns a NULL RAPOR_BELGE into 0, so getLong reads a number for the label.
                cursor = dbHelper.getDtb().rawQuery("SELECT *, IFNULL(RAPOR_BELGE, 0) AS RAPOR_BELGE_ID FROM ETIKET WHERE GONDERILDI=2 ORDER BY SIRA", null);
                if (cursor.getCount() > 0) {
                    // The IN list starts with 0 so it stays valid SQL even when every label is
                    // dropped. Example: kept ids 5 and 9 give "0,5,9".
                    StringBuilder inClause = new StringBuilder().append("0");
                    ArrayList<EtiketAktar> etiketler = new ArrayList<EtiketAktar>();
                    ArrayList<String> idler = new ArrayList<String>();
                    while (cursor.moveToNext()) {
                        // idler keeps the ids in the same order as etiketler, so index i still
                        // links a label to its row id after etiketGonder has set failed entries to
                        // null.
                        idler.add(cursor.getString(cursor.getColumnIndex("ID")));
                        etiketler.add(new EtiketAktar(cursor.getString(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM_FIYAT_ID")),
                                degerKontrol(cursor, "BARKOD", "").trim(),
                                cursor.getString(cursor.getColumnIndex("ETIKET_ADET")),
                                cursor.getString(cursor.getColumnIndex("PC_ID")),
                                cursor.getLong(cursor.getColumnIndex("RAPOR_BELGE_ID"))));
                    }
                    // Closed as soon as the rows are read, before the server is contacted. The
                    // finally block passes it to Enums.closeCursor again.
                    Enums.closeCursor(cursor);
                    Datalayer dl = new Datalayer();
                    // dl.ekSorgular is the same static list as Datalayer.ekSorgular. Clearing it
                    // drops statements left by earlier routines, so only label inserts go with
                    // this save.
                    dl.ekSorgular.clear();

                    etiketGonder(etiketler, dl);
                    // Labels whose lookup failed are set to null by etiketGonder and kept for the next run.
                    for (int i = 0; i < idler.size(); i++) {
                        if (etiketler.get(i) != null) {
                            inClause.append(",").append(idler.get(i));
                        }
                    }

                    // An empty queue means no label produced a row on the server, so nothing is
                    // saved and the local labels stay in state 2.
                    if (dl.ekSorgular.size() > 0) {
                        // The list of maps is empty; the request carries only the queued INSERT
                        // statements.
                        String sonuc = dl.save(new ArrayList<>());
                        if (!sonuc.equals("E")) {
                            // The extra GONDERILDI=2 condition leaves rows alone that changed
                            // state since they were read.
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
            // Each AS_ARAC_KILOMETRE row in state 2 is sent by rutBitir, which sets it to 1 on
            // success.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                rutBitir(alListIDler.get(i));
            }
        }

        private void sendEldariaKapat() {
            // These are FIS ids, not row ids. eldariaKapat marks every ELDARIA_KAPAT row of that
            // FIS, but a FIS listed by several pending rows appears several times here and is sent
            // once per appearance in this pass.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT FIS FROM ELDARIA_KAPAT WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                eldariaKapat(alListIDler.get(i));
            }
        }

        private void sendIstihbarat() {
            // ISTIHBARAT uses 0 for pending and 1 for sent.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM ISTIHBARAT WHERE GONDERILDI=0");
            for (int i = 0; i < alListIDler.size(); i++) {
                istahbaratAktar(alListIDler.get(i));
            }
        }

        private void sendRutDurum() {
            // RUT_ISLEM rows in state 0 are pending. rutDurumAktar moves a row to 2 after sending,
            // which takes it out of this query.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM RUT_ISLEM WHERE GONDERILDI=0");
            for (int i = 0; i < alListIDler.size(); i++) {
                rutDurumAktar(alListIDler.get(i));
            }
        }

        private void sendResim() {
            // Both state 2 and state 3 images are sent. resimAktar treats state 3 differently: the
            // image keeps its document type and the old server image is not removed first. The
            // queue row is deleted after a successful upload.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM RESIM_GONDER WHERE GONDERILDI IN (2,3)");
            for (int i = 0; i < alListIDler.size(); i++) {
                resimAktar(alListIDler.get(i));
            }
        }

        private void sendFisDetayBelgeDetay() {
            // Keyed by SATIR, the line number that links the local row to a FIS_DETAY row on the
            // server, not by ID.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT SATIR FROM FIS_DETAY_BELGE_DETAY WHERE GONDERILDI=0");
            for (int i = 0; i < alListIDler.size(); i++) {
                fisDetayBelgeDetayAktar(alListIDler.get(i));
            }
        }

        private void sendSiparistenIrsaliyeOlustur() {
            // FIS rows in state 5 are handled by siparisdenIrsaliyeOlustur, which sets state 1
            // only when the server accepts the document.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE GONDERILDI=5");
            for (int i = 0; i < alListIDler.size(); i++) {
                siparisdenIrsaliyeOlustur(alListIDler.get(i));
            }
        }

        private void sendGalroDexAktar() {
            // LOKASYON_ELDARIA rows in state 6 go to galroDex, which sets them to 1 after a
            // successful save.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM LOKASYON_ELDARIA WHERE GONDERILDI=6");
            for (int i = 0; i < alListIDler.size(); i++) {
                galroDex(alListIDler.get(i));
            }
        }

        private void sendTalleVo() {
            // Rows in state -2 of the same table go to lokasyonOnay. It deletes the local row once
            // done, or sets -1 when the server already has the approval link.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM LOKASYON_ELDARIA WHERE GONDERILDI=-2");
            for (int i = 0; i < alListIDler.size(); i++) {
                lokasyonOnay(alListIDler.get(i));
            }
        }

        private void sendRafYerlestir() {
            // FIS rows in state 4 go to rafaYerlestir, which sets state 1 after its two-document
            // save.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE GONDERILDI=4");
            for (int i = 0; i < alListIDler.size(); i++) {
                rafaYerlestir(alListIDler.get(i));
            }
        }

        private void sendKonumAdress() {
            // No status column is used: every ADRES_KONUM row is pending. adresKonumuAktar deletes
            // each sent row, so the table acts as a queue.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM ADRES_KONUM");
            for (int i = 0; i < alListIDler.size(); i++) {
                adresKonumuAktar(alListIDler.get(i));
            }
        }

        private void sendKonum() {
            // KONUM rows in state 2; konumAktar deletes each row after it is sent.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM KONUM WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                konumAktar(alListIDler.get(i));
            }
        }

        private void sendEldaria() {
            // FIS_DETAY_SEVKIYATLAR rows in state 2, each sent on its own by eldariaAktar.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS_DETAY_SEVKIYATLAR WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                eldariaAktar(alListIDler.get(i));
            }
        }

        private void sendTaleptenSevkFisi() {
            // FIS rows in state 6 are request-based shipment slips built by
            // talepdenSevkFisiOlustur.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE GONDERILDI=6");
            for (int i = 0; i < alListIDler.size(); i++) {
                talepdenSevkFisiOlustur(alListIDler.get(i));
            }
            // Started once per pass after the loop when at least one slip was attempted, whether
            // or not any of them was accepted.
            if (alListIDler.size() > 0) {
                new stokMiktarYenile().execute(new String[0]);
            }
        }

        private void sendLokasyonSevk() {
            // Only FIS_TURU 13 in state 2 is picked here; sendFis uses its own type list, which
            // does not include 13.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE GONDERILDI=2 AND FIS_TURU IN (13)");
            for (int i = 0; i < alListIDler.size(); i++) {
                lokasyonSevkFisiAktar(alListIDler.get(i));
            }
            // The stock refresh is started once when the list was not empty, independent of how
            // many slips were saved.
            if (alListIDler.size() > 0) {
                new stokMiktarYenile().execute(new String[0]);
            }
        }

        private void sendLokasyonTalep() {
            // LOKASYONTALEP rows in state 2 are sent with their detail lines; success sets 1.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM LOKASYONTALEP WHERE GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                lokasyonTalepAktar(alListIDler.get(i));
            }
        }

        private void sendSayim() {
            // SAYIM uses YAZILDI instead of GONDERILDI. sayimAktar sets it to 1 only after the
            // last batch, so a large count stays in this list over several passes.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM SAYIM WHERE YAZILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                sayimAktar(alListIDler.get(i));
            }
        }

        private void sendSenet() {
            // FINANS rows in state -2 whose detail has both a debtor and a creditor card are
            // partial note payments. The INNER JOIN yields the FINANS id once per matching detail
            // row.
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
            // Every archived finance record not in state 1 or 100 is retried on each pass. State
            // 100 rows are the ones fisArsivAktar sends together with their archived FIS.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT FINANS_ARSIV.ID FROM FINANS_ARSIV WHERE FINANS_ARSIV.GONDERILDI NOT IN (1,100)");
            for (int i = 0; i < alListIDler.size(); i++) {
                finansArsivAktar(alListIDler.get(i));
            }
        }

        private void sendFisArsiv() {
            // Every FIS_ARSIV row not yet 1 is retried on each pass, including rows left in state
            // 3 by an "E" answer.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS_ARSIV WHERE GONDERILDI<>1");
            for (int i = 0; i < alListIDler.size(); i++) {
                fisArsivAktar(alListIDler.get(i));
            }
        }

        // Unlinks unsent finance records whose document was deleted
        private void fisiSilinmisGitmeyenFinanslariDuzelt() {
            Sqlite dbHelper = new Sqlite();
            dbHelper.connect();
            // The LEFT JOIN leaves F.ID NULL when the referenced FIS row no longer exists, and
            // IFNULL turns that into 0. Example: FINANS 12 with FIS=40 and no FIS row 40 gets
            // FIS=0. finansAktar then sends it without a document link instead of stopping at the
            // missing server id.
            Cursor cursor = dbHelper.getDtb().rawQuery("SELECT FN.ID" +
                    " FROM FINANS AS FN" +
                    " LEFT JOIN FIS AS F" +
                    " ON F.ID=FN.FIS" +
                    " WHERE IFNULL(FN.FIS, 0)<>0 AND IFNULL(F.ID,0)=0" +
                    " AND FN.GONDERILDI=2", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each update runs at once while the cursor is still open; only rows in state
                    // 2 are touched.
                    dbHelper.execSQL("UPDATE FINANS SET FIS=0 WHERE ID=" + cursor.getString(cursor.getColumnIndex("ID")));
                }
            }
            cursor.close();
            dbHelper.disconnect();
        }

        /**
         * Sends finance records in state 2 whose detail has both cards set. Each row map is read
         * for a "VALUE" entry holding a date, and only a row with that entry goes through the
         * setting-81 wait and then finansAktar for its ID.
         */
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
                    // The pattern must match both Genel.gununTarihiSaatli and the stored date.
                    // When parsing fails, the date keeps the value of new Date(), the difference
                    // is about zero, and with setting 81 above 1 such a row is skipped on every
                    // pass.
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
                        // The division truncates: a difference of 29 minutes 59 seconds counts as
                        // 29 minutes.
                        dakika = Integer.parseInt(String.valueOf(diff / 1000 / 60));
                    }

                    // Setting 81: minutes to wait before a record is sent
                    int dakikaAyar = SqliteData.getInt("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=81");
                    // Values 0 and 1 turn the wait off. Example: record at 10:00, now 10:30,
                    // setting 45 gives 30 < 45, so the row is skipped until a pass at 10:45 or
                    // later.
                    if (dakikaAyar > 1) {
                        if (dakika < dakikaAyar) {
                            continue;
                        }
                    }
                    deger = mapCurrTablo.get("ID");
                    if (deger != null) {
                        // finansAktar opens its own connection and decides by itself whether the
                        // record can be sent now.
                        finansAktar(Long.parseLong(deger));
                    }
                }
            }
        }

        private void sendSiparis() {
            // Only orders with a positive CARI are sent. Orders still on a temporary negative
            // customer id wait until sendCari and belgelerdekiCariyiGuncelle have replaced it.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM SIPARIS WHERE CARI>0 AND GONDERILDI=2");
            for (int i = 0; i < alListIDler.size(); i++) {
                siparisAktar(alListIDler.get(i));
            }
        }

        /**
         * Sends FIS rows of the listed types in state 2 or 3. Retail types 11 and 35 go through
         * sendParekendeFis instead. Only rows whose map carries "VALUE" go through the setting-81
         * wait and reach fisAktar.
         */
        private void sendFis() {
            // CARI>0 holds back documents with a temporary customer id. State 3 is included
            // because fisAktar leaves a document at 3 when a save answers "E" or the pass is cut
            // off mid-send.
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
                        // Integer division of milliseconds; for example 90000 ms gives 1 minute
                        // and 59999 ms gives 0.
                        dakika = (int) (diff / 1000 / 60);
                    }

                    // Setting 81: minutes to wait before a record is sent
                    int dakikaAyar = SqliteData.getInt("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=81");
                    // With setting 81 at 20, a document dated 09:00 is first sent by a pass at
                    // 09:20 or later.
                    if (dakikaAyar > 1) {
                        if (dakika < dakikaAyar) {
                            continue;
                        }
                    }
                    deger = mapCurrTablo.get("ID");
                    if (deger != null) {
                        // Blank ids are skipped, because Long.valueOf would throw on them.
                        if (!deger.trim().isEmpty()) {
                            fisAktar(Long.valueOf(deger), false);
                        }
                    }
                }
            }
        }

        private void sendParekendeFis() {
            // Retail slips skip the wait check and call fisAktar with ac_yok true. fisAktar then
            // leaves ACIKLAMA out of the header and reads it as a POS_GECICI id to close on the
            // server.
            ArrayList<Long> alListIDler = SqliteData.ArrayListDoldurLong("SELECT ID FROM FIS WHERE CARI>0 AND GONDERILDI IN (2,3) AND FIS_TURU IN (11,35)");
            for (int i = 0; i < alListIDler.size(); i++) {
                fisAktar(alListIDler.get(i), true);
            }
        }

        private void sendCari() {
            // Customers created on the device carry negative ids. They and their extra addresses
            // are sent only while Genel.cariId is not negative, and the one equal to Genel.cariId
            // is skipped; contacts are sent in every case.
            if (Genel.cariId >= 0L) {
                ArrayList<Long> alList = SqliteData.ArrayListDoldurLong("SELECT ID FROM CARI WHERE ID<0");
                for (int i = 0; i < alList.size(); i++) {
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
                // Finds the owning customer of the address locally, so the address of Genel.cariId
                // can be skipped.
                Long cariId = SqliteData.getLong("SELECT C.ID FROM CARI C LEFT JOIN CARI_ADRES CA ON C.ID=CA.CARI WHERE CA.ID=" + alList.get(i));
                if (Genel.cariId != cariId.longValue()) {
                    cariAdresAktar(alList.get(i));
                }
            }
        }

        private void sendCariYetkilisi() {
            // Contacts with a negative id are sent one by one; cariYetkiliAktar swaps in the
            // server id.
            ArrayList<Long> alList = SqliteData.ArrayListDoldurLong("SELECT ID FROM CARI_YETKILILER WHERE ID<0");
            for (int i = 0; i < alList.size(); i++) {
                cariYetkiliAktar(alList.get(i));
            }
        }

		/**
		 * Replaces references to temporary negative customer ids across local tables, using one
		 * shared connection. Each query lists the negative ids still in use. Each helper looks for
		 * a CARI row whose ID_TEMP holds that id and, if one exists, rewrites the reference to its
		 * ID. Ids with no such row stay as they are until a later pass.
		 */
		private void belgelerdekiCariyiGuncelle() {
			Sqlite sq = new Sqlite();
			sq.connect();
			// Every address with a negative ID yields its CARI value, so the same customer id can
			// appear several times. Repeated ids find nothing left to update on later calls.
			ArrayList<Long> liste = SqliteData.ArrayListDoldurLong(sq, "SELECT CA.CARI FROM CARI_ADRES CA LEFT JOIN CARI C ON CA.CARI=C.ID WHERE CA.ID<0");
			int i = 0;
			for(i=0; i<liste.size(); i++) {
				duzeltCariAdres(sq, liste.get(i));
			}	
			
			// Debtor cards of finance details; the LEFT JOIN only adds CARI columns and does not
			// filter the rows.
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FD.KART_BORCLU FROM FINANS_DETAY FD LEFT JOIN CARI C ON FD.KART_BORCLU=C.ID WHERE FD.KART_BORCLU<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansDetayBorcluCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FD.KART_ALACAKLI FROM FINANS_DETAY FD LEFT JOIN CARI C ON FD.KART_ALACAKLI=C.ID WHERE FD.KART_ALACAKLI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansDetayAlacakliCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FD.KART_BORCLU FROM FINANS_DETAY_ARSIV FD LEFT JOIN CARI C ON FD.KART_BORCLU=C.ID WHERE FD.KART_BORCLU<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansDetayArsivBorcluCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FD.KART_ALACAKLI FROM FINANS_DETAY_ARSIV FD LEFT JOIN CARI C ON FD.KART_ALACAKLI=C.ID WHERE FD.KART_ALACAKLI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansDetayArsivAlacakliCari(sq, liste.get(i));
			}	
			// Document headers are fixed after the finance tables; duzeltFisCari also needs an
			// address found through CARI_TEMP.
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT F.CARI FROM FIS F LEFT JOIN CARI C ON F.CARI=C.ID WHERE F.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFisCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT F.CARI FROM FIS_ARSIV F LEFT JOIN CARI C ON F.CARI=C.ID WHERE F.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFisArsivCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT S.CARI FROM SIPARIS S LEFT JOIN CARI C ON S.CARI=C.ID WHERE S.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltSiparisCari(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FC.CARI_ID FROM FINANS_CEK FC LEFT JOIN CARI C ON FC.CARI_ID=C.ID WHERE FC.CARI_ID<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansCek(sq, liste.get(i));
			}	
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT FS.CARI_ID FROM FINANS_SENET FS LEFT JOIN CARI C ON FS.CARI_ID=C.ID WHERE FS.CARI_ID<0");
			for(i=0; i<liste.size(); i++) {
				duzeltFinansSenet(sq, liste.get(i));
			}
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT CRC.CARI FROM CARI_ROOT_CARI CRC LEFT JOIN CARI C ON CRC.CARI=C.ID WHERE CRC.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltCariRootCari(sq, liste.get(i));
			}
			// Route actions are repaired last, before rutDurumAktar, which waits for a
			// non-negative CARI.
			liste = SqliteData.ArrayListDoldurLong(sq, "SELECT R.CARI FROM RUT_ISLEM R LEFT JOIN CARI C ON R.CARI=C.ID WHERE R.CARI<0");
			for(i=0; i<liste.size(); i++) {
				duzeltRootIslem(sq, liste.get(i));
			}
			
			sq.disconnect();
		}
		
		/**
		 * Points RUT_ISLEM rows from the temporary id to the id found by bulTempIDdenCariID.
		 * Nothing changes when no CARI row carries this ID_TEMP or when the found id equals the
		 * temporary one.
		 */
		private void duzeltRootIslem(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE RUT_ISLEM SET "
							+ "CARI="+ID+" WHERE CARI="+id);
				}
			}
		}

		/**
		 * Two steps. First, local CARI_ADRES rows still owned by the temporary id move to the
		 * found customer id, if that id is positive and such rows exist. Then the server's
		 * CARI_ADRES id for that customer is fetched and, if one is found, rows still under the
		 * temporary id get both CARI and that ID. When the first step has already moved the rows,
		 * the second UPDATE matches nothing.
		 */
		private void duzeltCariAdres(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id) && ID>0L && SqliteData.isFind(sq, "SELECT ID FROM CARI_ADRES WHERE CARI<0 AND CARI="+id))
					sq.execSQL("UPDATE CARI_ADRES SET "
							+ "CARI="+ID+" WHERE CARI<0 AND CARI="+id);
				long ADR = 0;
				try {
					Datalayer d =  new Datalayer();
					// Server lookup through Datalayer. Any failure, including a null ID or a
					// non-numeric answer, leaves ADR at 0 and skips the second update.
					String res = d.getString("SELECT ID FROM CARI_ADRES WHERE CARI="+ID);
					if(res!=null)
						ADR = Long.parseLong(res);
				} catch (Exception e) {}
				if(ID!=null && ADR!=0 && !ID.equals(id)) {
					sq.execSQL("UPDATE CARI_ADRES SET "
							+ "CARI="+ID+", ID="+ADR+" WHERE CARI="+id);
				}
			}
		}
		/**
		 * Also sets BK_CARI_ADRES to the address whose CARI_TEMP matches. When none is found,
		 * ADRES_ID is null and the SQL text carries null, which stores NULL.
		 */
		private void duzeltCariRootCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				Long ADRES_ID = bulTempIDdenCariAdresID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE CARI_ROOT_CARI SET "
							+ "CARI="+ID+", BK_CARI_ADRES="+ADRES_ID+" WHERE CARI="+id);
				}
			}
		}

		/**
		 * Cheque rows refer to the customer through CARI_ID, not CARI.
		 */
		private void duzeltFinansCek(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_CEK SET "
							+ "CARI_ID="+ID+" WHERE CARI_ID="+id);
				}
			}
		}

		/**
		 * Note rows, also linked through CARI_ID.
		 */
		private void duzeltFinansSenet(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_SENET SET "
							+ "CARI_ID="+ID+" WHERE CARI_ID="+id);
				}
			}
		}

		/**
		 * Debtor side of finance details, repaired separately from the creditor side because a
		 * detail can reference a temporary customer on either card.
		 */
		private void duzeltFinansDetayBorcluCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_DETAY SET "
							+ "KART_BORCLU="+ID+" WHERE KART_BORCLU="+id);
				}
			}
		}

		private void duzeltFinansDetayAlacakliCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_DETAY SET "
							+ "KART_ALACAKLI="+ID+" WHERE KART_ALACAKLI="+id);
				}
			}
		}

		/**
		 * Same repair for the archived finance details that fisArsivAktar and finansArsivAktar
		 * send.
		 */
		private void duzeltFinansDetayArsivBorcluCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_DETAY_ARSIV SET "
							+ "KART_BORCLU="+ID+" WHERE KART_BORCLU="+id);
				}
			}
		}

		private void duzeltFinansDetayArsivAlacakliCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				if(ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FINANS_DETAY_ARSIV SET "
							+ "KART_ALACAKLI="+ID+" WHERE KART_ALACAKLI="+id);
				}
			}
		}

		/**
		 * Document headers need both the customer and an address id. Without an address found
		 * through CARI_TEMP, the row keeps its temporary id and sendFis keeps skipping it because
		 * of CARI>0.
		 */
		private void duzeltFisCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				Long ADRES_ID = bulTempIDdenCariAdresID(sq, id);
				if(ID!=null && ADRES_ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FIS SET "
							+ "CARI="+ID+", CARI_ADRES="+ADRES_ID+", GONDERIM_ADRESI="+ADRES_ID+" WHERE CARI="+id);
				}
			}
		}

		/**
		 * Same rule as duzeltFisCari for archived documents.
		 */
		private void duzeltFisArsivCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				Long ADRES_ID = bulTempIDdenCariAdresID(sq, id);
				if(ID!=null && ADRES_ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE FIS_ARSIV SET "
							+ "CARI="+ID+", CARI_ADRES="+ADRES_ID+", GONDERIM_ADRESI="+ADRES_ID+" WHERE CARI="+id);
				}
			}
		}
		/**
		 * Orders get the customer and CARI_ADRES but not GONDERIM_ADRESI.
		 */
		private void duzeltSiparisCari(Sqlite sq, Long id) {
			if(id<0) {
				Long ID = bulTempIDdenCariID(sq, id);
				Long ADRES_ID = bulTempIDdenCariAdresID(sq, id);
				if(ID!=null && ADRES_ID!=null && !ID.equals(id)) {
					sq.execSQL("UPDATE SIPARIS SET "
							+ "CARI="+ID+", CARI_ADRES="+ADRES_ID+" WHERE CARI="+id);
				}
			}
		}
		
		/**
		 * Returns the ID of the first CARI row SQLite returns whose ID_TEMP equals the given
		 * value, or null when there is none or the query fails. DISTINCT does not choose among
		 * several matches.
		 */
		private Long bulTempIDdenCariID(Sqlite sq, Long id) {
			Cursor cu = null;
			try {
				Long n = null;
				cu = sq.getDtb().rawQuery("SELECT DISTINCT ID FROM CARI WHERE ID_TEMP="+id, null);
				if(cu.getCount()>0) {
					cu.moveToFirst();
					n = cu.getLong(0);
				}
				return n;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				Enums.closeCursor(cu);
			}
		}

		/**
		 * Same lookup on CARI_ADRES.CARI_TEMP; it returns null when the customer has no address
		 * with that temporary id.
		 */
		private Long bulTempIDdenCariAdresID(Sqlite sq, Long id) {
			Cursor cu = null;
			try {
				Long n = null;
				cu = sq.getDtb().rawQuery("SELECT DISTINCT ID FROM CARI_ADRES WHERE CARI_TEMP="+id, null);
				if(cu.getCount()>0) {
					cu.moveToFirst();
					n = cu.getLong(0);
				}
				return n;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				Enums.closeCursor(cu);
			}
		}

        /**
         * Doubles single quotes for an SQL string literal and turns null into an empty string.
         * Example: O'Neil becomes O''Neil. The caller adds the surrounding quotes.
         */
        private String sqlMetin(String deger) {
            return deger == null ? "" : deger.replace("'", "''");
        }

        /**
         * Sends one FIS with its lines, finance rows, serial numbers and e-document fields in a
         * single save. The row is set to state 3 first, and an exception sets it back to 2.
         * fisKontrol asks the server for the same BELGENO, date, location and device before
         * building and again before saving; a match marks the row as sent instead of saving it
         * twice. With ac_yok true, ACIKLAMA is left out of the header and read as a POS_GECICI id.
         */
        private void fisAktar(Long plid ,Boolean ac_yok){
            final Sqlite dbl = new Sqlite();dbl.connect();
            Cursor fis = null, fisDetaylar = null,gecicisiler=null;
            try {
                // State 3 marks the document as in progress. It stays 3 when the save answers "E"
                // or a line number cannot be fetched, and sendFis picks state 3 up again.
                dbl.execSQL("UPDATE FIS SET GONDERILDI=3 WHERE ID="+plid);
                // The two aliases turn NULL e-document fields into empty strings, so the trim
                // below does not meet null.
                fis = dbl.getDtb().rawQuery("SELECT *, IFNULL(E_FATURA_GIDIS_KODU_GECICI, '') AS E_FATURA_GIDIS_KODU_GECICI_AS, IFNULL(E_FATURA_BELGE_NO_GECICI, '') AS E_FATURA_BELGE_NO_GECICI_AS FROM FIS WHERE ID=" + plid, null);
                if (fis.getCount() > 0) {
                    fis.moveToFirst();
                    // Reads by position depend on the column order of FIS: 8 goes out as BELGENO,
                    // 9 as the date, 2 as LOKASYON, 4 as CARI and 1 as FIS_TURU.
                    String tarih = fis.getString(9), fisno = fis.getString(8),
                            projeKodu=ProjeId();
                    String lokasyon=fis.getString(2),cari=fis.getString(4);
                    int fistur=fis.getInt(1);
                    final Datalayer singleDLY = new Datalayer();
                    long id=plid;
                    // First server check, before any work. It throws when the server cannot
                    // answer, which lands in the catch and puts the row back to 2.
                    boolean krontol=fisKontrol(singleDLY, dbl, id, tarih, fisno,lokasyon);

                    // true means fisKontrol found the document on the server and has already set
                    // the local row to 1 with the server id.
                    if(krontol){
                        return;
                    }
                    ArrayList<Map<String, String>> ekSorgu = new ArrayList<>();
                    Map<String, String> column_values = new HashMap<>();
                    // ID 0 leaves the id to the save; lines and finance rows refer to this header
                    // through the FOREGEN_KEY marker.
                    column_values.put("ID", "0");
                    column_values.put("FIS_TURU", String.valueOf(fistur));
                    column_values.put("LOKASYON",lokasyon);
                    column_values.put("KARSI_LOKASYON",fis.getString(3));
                    column_values.put("CARI", cari);
                    // An address is sent only when column 5 holds a positive id; otherwise both
                    // address fields go out as 0.
                    if (fis.getString(5) != null && fis.getLong(5) > 0) {
                        column_values.put("CARI_ADRES", fis.getString(5));
                        column_values.put("GONDERIM_ADRESI", fis.getString(6));
                    } else {
                        column_values.put("CARI_ADRES", "0");
                        column_values.put("GONDERIM_ADRESI", "0");
                    }
                    try {
                        // PROJE falls back to the first local PROJE id from ProjeId when the
                        // column is NULL, or when reading it throws because the column is missing.
                        if (fis.getString(fis.getColumnIndex("PROJE")) != null) {
                            column_values.put("PROJE", fis.getString(fis.getColumnIndex("PROJE")));

                        }else {

                            column_values.put("PROJE", projeKodu);
                        }
                    } catch (Exception e) {
                        column_values.put("PROJE", projeKodu);
                    }

                    // Column 13 is sent as CARI_PERSONEL and column 28 as VADE. Both are kept in
                    // variables because the line finance rows reuse them.
                    String cari_per= fis.getString(13),vde=fis.getString(28);
                    column_values.put("BELGENO", fisno);
                    column_values.put("FIS_TARIHI", tarih);
                    column_values.put("ISLEM_TARIHI", tarih);
                    column_values.put("SEVK_TARIHI", fis.getString(fis.getColumnIndex("SEVK_TARIHI")));
                    column_values.put("DOVIZ_AD", fis.getString(11));
                    column_values.put("DOVIZ_KUR", fis.getString(12));
                    column_values.put("CARI_PERSONEL", cari_per);
                    // BigDecimal.valueOf uses the double's usual string form, and toPlainString
                    // removes exponent notation. Example: 1.0E7 is sent as 10000000.
                    column_values.put("SATIR_TOPLAM", BigDecimal.valueOf(fis.getDouble(14)).toPlainString());
                    column_values.put("SATIR_ISKONTO_TOPLAM", BigDecimal.valueOf(fis.getDouble(15)).toPlainString());
                    column_values.put("FIS_ISKONTO_ORAN", BigDecimal.valueOf(fis.getDouble(16)).toPlainString().replace("+", "&"));
                    column_values.put("FIS_ISKONTO_TOPLAM", BigDecimal.valueOf(fis.getDouble(17)).toPlainString());
                    column_values.put("KDV_TOPLAM", BigDecimal.valueOf(fis.getDouble(19)).toPlainString());
                    column_values.put("OTV_TOPLAM", BigDecimal.valueOf(fis.getDouble(20)).toPlainString());
                    column_values.put("TEFKIFAT_TOPLAM", BigDecimal.valueOf(fis.getDouble(21)).toPlainString());
                    column_values.put("YUVARLAMA",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("YUVARLAMA"))).toPlainString());
                    column_values.put("GENELTOPLAM",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("GENELTOPLAM"))).toPlainString());
                    column_values.put("DURUM", fis.getString(27));
                    column_values.put("VADE",vde);
                    column_values.put("VADE_SECENEKLERI", fis.getString(29));
                    column_values.put("FIS_OZEL_KOD_1",fis.getString(fis.getColumnIndex("FIS_OZEL_KOD_1")));
                    column_values.put("FIS_OZEL_KOD_2",fis.getString(fis.getColumnIndex("FIS_OZEL_KOD_2")));
                    String aciklama =fis.getString(30);
                    // With ac_yok the header has no ACIKLAMA key at all. Otherwise ACIKLAMA is
                    // added only when it is not null.
                    if (!ac_yok && aciklama != null) {

                        column_values.put("ACIKLAMA", aciklama);

                    }
                    String tevkif=fis.getString(fis.getColumnIndex("TEVKIF"));
                    // A NULL TEVKIF is sent as "0".
                    column_values.put("TEVKIF", tevkif==null ? "0":tevkif);
                    column_values.put("FIS_CARIYI_ETKILERMI", fis.getString(31));
                    column_values.put("CARI_DOVIZ_AD", fis.getString(32));
                    column_values.put("CARI_DOVIZ_KUR", BigDecimal.valueOf(fis.getDouble(33)).toPlainString());
                    column_values.put("CARI_TAKIP_SEKLI", fis.getString(34));
                    // Constant: every document sent here is marked as affecting stock movements.
                    column_values.put("FIS_STOK_HAREKETLERINI_ETKILER", "1");
                    // The currency-rate choice comes from the company constants in
                    // Genel.firmaSabitleri, not from the document.
                    column_values.put("DOVIZ_KUR_SECIMI", String.valueOf(Genel.firmaSabitleri.getDovizKurSecimi()));
                    if (fis.getString(37) != null) {
                        column_values.put("ELDARIA_YAPILSIN", fis.getString(37));
                    }
                    // Only type 37 carries the extra BAGKUR, STOPAJ, BORSA and MERA rate and
                    // amount pairs; other types leave them out.
                    if (fistur == 37) {

                        column_values.put("BAGKUR_ORAN", BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("BAGKUR_ORAN"))).toPlainString());
                        column_values.put("BAGKUR_TUTAR",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("BAGKUR_TUTAR"))).toPlainString());
                        column_values.put("STOPAJ_ORAN",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("STOPAJ_ORAN"))).toPlainString());
                        column_values.put("STOPAJ_TUTAR",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("STOPAJ_TUTAR"))).toPlainString());
                        column_values.put("BORSA_ORAN",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("BORSA_ORAN"))).toPlainString());
                        column_values.put("BORSA_TUTAR",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("BORSA_TUTAR"))).toPlainString());
                        column_values.put("MERA_ORAN",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("MERA_ORAN"))).toPlainString());
                        column_values.put("MERA_TUTAR",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("MERA_TUTAR"))).toPlainString());


                    }
                    // Temporary e-document code. When it is not empty, AS_E_BELGE_NO_VER is called
                    // after the save to get the final number.
                    String ebgtur =fis.getString(fis.getColumnIndex("E_FATURA_GIDIS_KODU_GECICI_AS")).trim();
                    // Order matters: cargo fields first, then addEBelgeBilgileri sets
                    // FIS_BASIM_TIPI, which addEBelgeNoGecici checks for before it adds a
                    // temporary number.
                    addKargoBilgileri(fis, column_values);

                    addEBelgeBilgileri(plid, dbl, cari, column_values, fistur, ebgtur);
                    addEBelgeNoGecici(plid, dbl, column_values, fistur);

                    // The device's Genel.pcId is sent as YAZAR_KASA_NO; fisKontrol matches on the
                    // same device id.
                    column_values.put("YAZAR_KASA_NO",String.valueOf(Genel.pcId));
                    column_values.put("IS", "S");
                    column_values.put("MOBIL_MI", "1");
                    column_values.put("TABLO", "FIS");
                    ekSorgu.add(column_values);
                    // Closed before finance and lines are read; the values still needed were
                    // copied into variables above.
                    fis.close();
                    // Adds the FINANS and FINANS_DETAY maps for types that carry finance and
                    // returns the finance date. A false flag means reading failed, and the whole
                    // send is abandoned through the exception below.
                    final BooleanString finans= getFinansInfo(plid, dbl, projeKodu, ekSorgu,fistur,ac_yok);
                    boolean finsinfo=finans.isBooleanDeger();
                    if (!finsinfo){ throw new Exception("Fişin Finansı Alınamadı!");}
                    // Empty when the type carries no finance or no FINANS row in state 100 exists
                    // for this FIS.
                    String seldate=finans.getStringDeger();

                        // Lines are read in SATIR order, so their maps go out in the order they
                        // were entered.
                        fisDetaylar = dbl.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=" + plid + "  ORDER BY SATIR ASC", null);
                        while (fisDetaylar.moveToNext()) {
                            String satirno = fisDetaylar.getString(fisDetaylar.getColumnIndex("SATIR_NO"));
                            // A line without SATIR_NO gets one from the server through
                            // getSatirNoNCount with the line count. It is stored locally at once,
                            // so a retry reuses it instead of asking again.
                            if (satirno == null || satirno.equals("")) {
                                satirno = singleDLY.getSatirNoNCount(fisDetaylar.getCount());
                                dbl.execSQL("UPDATE FIS_DETAY SET SATIR_NO=" + satirno + " WHERE ID=" + fisDetaylar.getString(fisDetaylar.getColumnIndex("ID")));
                                if (satirno.equals("")) {
                                    ErrorLog.write("AktarServis", "fisAktar", "dbl.getSatirNo", "Merkezden satır no alınamadı");
                                    return;

                                }
                            }

                            // Column 27 is sent as SERINO_ZORUNLU. When it is 1, the line's
                            // GECICI_SERINO rows are added as SERI_NO maps.
                            boolean hizmet_serinozorunlu = (fisDetaylar.getInt(27) == 1);

                            String stok = fisDetaylar.getString(fisDetaylar.getColumnIndex("STOK")), birim = fisDetaylar.getString(5), carpan = fisDetaylar.getString(8);
                            int stok_cins = fisDetaylar.getInt(4);
                            BigDecimal tutar_dahil = BigDecimal.valueOf(fisDetaylar.getDouble(17));
                            BigDecimal miktar = BigDecimal.valueOf(fisDetaylar.getDouble(9));
                            String iskonto = fisDetaylar.getString(19), doviz_ad = fisDetaylar.getString(7), doviz_kur =BigDecimal.valueOf(fisDetaylar.getDouble(24)).toPlainString();
                            column_values = new HashMap<>();
                            column_values.put("ID", "0");
                            // FOREGEN_KEY in FIS links the line to the header map of the same
                            // save.
                            column_values.put("FIS", "FOREGEN_KEY");
                            column_values.put("LOKASYON", fisDetaylar.getString(2));
                            column_values.put("STOK", stok);
                            column_values.put("STOK_CINSI", String.valueOf(stok_cins));
                            column_values.put("STOK_BIRIM", birim);
                            // degerKontrol returns "" for a NULL or unreadable BARKOD, so trim
                            // does not meet null.
                            column_values.put("BARKOD", degerKontrol(fisDetaylar, "BARKOD","").trim());
                            column_values.put("DOVIZ_AD", doviz_ad);
                            column_values.put("CARPAN", carpan);
                            column_values.put("MIKTAR_FIS", miktar.toPlainString());
                            column_values.put("MIKTAR_BEDELSIZ", BigDecimal.valueOf(fisDetaylar.getDouble(10)).toPlainString());
                            column_values.put("MIKTAR_GIRIS", BigDecimal.valueOf(fisDetaylar.getDouble(11)).toPlainString());
                            column_values.put("MIKTAR_CIKIS", BigDecimal.valueOf(fisDetaylar.getDouble(12)).toPlainString());
                            column_values.put("ANLASMA_FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(13)).toPlainString());
                            column_values.put("FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(14)).toPlainString());
                            column_values.put("DAHIL_FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(15)).toPlainString());
                            column_values.put("TUTAR", BigDecimal.valueOf(fisDetaylar.getDouble(16)).toPlainString());
                            column_values.put("DAHIL_TUTAR", tutar_dahil.toPlainString());
                            column_values.put("ISKONTO", fisDetaylar.getString(18));
                            column_values.put("ISKONTO_HESAP", iskonto);
                            column_values.put("OTV_ORAN", BigDecimal.valueOf(fisDetaylar.getDouble(20)).toPlainString());
                            column_values.put("OTV_TUTAR", BigDecimal.valueOf(fisDetaylar.getDouble(21)).toPlainString());
                            column_values.put("KDV_TOPTAN", fisDetaylar.getString(22));
                            column_values.put("TEVKIF", fisDetaylar.getString(23));
                            column_values.put("KUR", doviz_kur);
                            column_values.put("PUAN", fisDetaylar.getString(25));
                            column_values.put("FIYAT_FARKI", BigDecimal.valueOf(fisDetaylar.getDouble(26)).toPlainString());
                            column_values.put("SERINO_ZORUNLU", (hizmet_serinozorunlu ? "1" : "0"));
                            column_values.put("FK_PERSONEL", fisDetaylar.getString(28));
                            column_values.put("SATIR", satirno);
                            column_values.put("YEREL_KARSI_FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(30)).toPlainString());
                            column_values.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", BigDecimal.valueOf(fisDetaylar.getDouble(31)).toPlainString());
                            column_values.put("FATRALANDIRILMIS_IRSALIYEMI", fisDetaylar.getString(33));
                            column_values.put("URETILENMI", fisDetaylar.getString(34));
                            column_values.put("KOLI_BARKODU", fisDetaylar.getString(37));
                            column_values.put("TOPLAM_SATIR_ISKONTOSU", BigDecimal.valueOf(fisDetaylar.getDouble(38)).toPlainString());
                            column_values.put("TOPLAM_FIS_ISKONTOSU", BigDecimal.valueOf(fisDetaylar.getDouble(39)).toPlainString());
                            column_values.put("TOPLAM_OTV", BigDecimal.valueOf(fisDetaylar.getDouble(40)).toPlainString());
                            column_values.put("TOPLAM_KDV_MATRAHI", BigDecimal.valueOf(fisDetaylar.getDouble(41)).toPlainString());
                            column_values.put("TOPLAM_KDV", BigDecimal.valueOf(fisDetaylar.getDouble(42)).toPlainString());
                            column_values.put("TOPLAM_TEVKIF", BigDecimal.valueOf(fisDetaylar.getDouble(43)).toPlainString());
                            column_values.put("HESAPLANAN_FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(44)).toPlainString());
                            column_values.put("KOD", fisDetaylar.getString(45));
                            column_values.put("KAB", fisDetaylar.getString(46));
                            column_values.put("FK_VERGI_MUAFIYET_KODU", fisDetaylar.getString(fisDetaylar.getColumnIndex("VERGI_MUAFIYET_KODU")));
                            column_values.put("FK_STOK_TEVKIF_LESTE", fisDetaylar.getString(fisDetaylar.getColumnIndex("STOK_TEVKIF_LESTE")));
                            column_values.put("ANLASMA_DETAY_ID", fisDetaylar.getString(fisDetaylar.getColumnIndex("ANLASMA_DETAY_ID")));
                            // Default packaging unit of the stock; a NULL VARSAYILAN_AMBALAJ
                            // counts as default and a NULL CARPAN as 1. The packaging amount is
                            // the line amount divided by the packaging multiplier at 8 decimals,
                            // half up. Example: 24 with CARPAN 12 gives 2.00000000. Without such a
                            // row, the line's own unit and multiplier are used and the amount is
                            // unchanged.
                            final Cursor sbirim = dbl.getDtb().rawQuery("SELECT STOK_BIRIM, IFNULL(CARPAN,1) AS CARPAN FROM STOK_STOK_BIRIM WHERE STOK=" + stok + " AND IFNULL(VARSAYILAN_AMBALAJ,1)=1", null);
                            if (sbirim.getCount() > 0 && sbirim.moveToFirst()) {
                                column_values.put("AMBALAJ_BIRIM", sbirim.getString(sbirim.getColumnIndex("STOK_BIRIM")));
                                BigDecimal bdc = BigDecimal.valueOf(sbirim.getDouble(sbirim.getColumnIndex("CARPAN")));
                                column_values.put("AMBALAJ_CARPAN", bdc.toPlainString());
                                column_values.put("AMBALAJ_MIKTAR", miktar.divide(bdc, 8, RoundingMode.HALF_UP).toPlainString());
                            } else {
                                column_values.put("AMBALAJ_BIRIM", birim);
                                column_values.put("AMBALAJ_CARPAN", carpan);
                                column_values.put("AMBALAJ_MIKTAR", miktar.toPlainString());
                            }
                            Enums.closeCursor(sbirim);
                            String aciklamam=fisDetaylar.getString(fisDetaylar.getColumnIndex("ACIKLAMA"));

                            // A NULL description becomes an empty string, so every line map has an
                            // ACIKLAMA key.
                            if (aciklamam!=null){
                                try {
                                    aciklamam=fisDetaylar.getString(fisDetaylar.getColumnIndex("ACIKLAMA"));

                                }catch (Exception e){
                                    e.printStackTrace();
                                    aciklamam="";
                                }
                            }else {
                                aciklamam="";
                            }
                            column_values.put("ACIKLAMA",aciklamam);
                            // LISTE_FIYATI is added only when the column is not NULL.
                            if (fisDetaylar.getString(fisDetaylar.getColumnIndex("LISTE_FIYATI"))!=null){
                                column_values.put("LISTE_FIYATI",BigDecimal.valueOf(fisDetaylar.getDouble(fisDetaylar.getColumnIndex("LISTE_FIYATI"))).toPlainString());
                            }
                            column_values.put("FIS_TURU", String.valueOf(fistur));
                            String partino_zor=fisDetaylar.getString(fisDetaylar.getColumnIndex("PARTINO_ZORUNLU"));
                            String partino=fisDetaylar.getString(fisDetaylar.getColumnIndex("PARTINO"));
                            // NULL lot fields go out as "0" and "".
                            if(partino_zor ==null) partino_zor="0";
                            if(partino==null) partino="";
                            column_values.put("PARTINO_ZORUNLU",partino_zor);
                            column_values.put("PARTINO",partino);
                            column_values.put("FIS_TARIHI",tarih);
                            // FIS_DETAY_SATIR_TURU is "0" when the column is NULL or cannot be
                            // read.
                            String fis_detay_satir_turu="0";
                            try{
                                if (fisDetaylar.getString(fisDetaylar.getColumnIndex("FIS_DETAY_SATIR_TURU")) != null) {
                                    fis_detay_satir_turu=fisDetaylar.getString(fisDetaylar.getColumnIndex("FIS_DETAY_SATIR_TURU"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            column_values.put("FIS_DETAY_SATIR_TURU",fis_detay_satir_turu);
                            column_values.put("IS", "S");
                            column_values.put("TABLO", "FIS_DETAY");
                            ekSorgu.add(column_values);
                            if (hizmet_serinozorunlu){
                                // getString(0) is the local line id that GECICI_SERINO.FIS_DETAY
                                // refers to. On the server the serial points at the header through
                                // FOREGEN_KEY and at its line through the FOREGEN_KEY3 marker.
                                gecicisiler=dbl.getDtb().rawQuery("SELECT * FROM GECICI_SERINO WHERE FIS="+plid+" AND FIS_DETAY="+fisDetaylar.getString(0),null);

                                if(gecicisiler.getCount()>0){
                                    while (gecicisiler.moveToNext()){
                                        column_values = new HashMap<>();
                                        column_values.put("ID", "0");
                                        column_values.put("STOK", stok);
                                        column_values.put("FIS","FOREGEN_KEY");
                                        column_values.put("FIS_DETAY","FOREGEN_KEY3");
                                        column_values.put("SERI_NO", gecicisiler.getString(gecicisiler.getColumnIndex("SERINO")));
                                        column_values.put("GARANTI_SURESI", "0");
                                        column_values.put("SATIR", satirno);
                                        column_values.put("PASIF_YAPAN_FIS", "0");
                                        column_values.put("IS", "S");
                                        column_values.put("TABLO", "SERI_NO");
                                        ekSorgu.add(column_values);
                                    }
                                }


                                // Each serial-number line opens its own cursor. It is closed here,
                                // and the finally block closes the last one again.
                                gecicisiler.close();
                            }
                            // Lines of stock kind 4 get their own FINANS_DETAY when the company
                            // setting makes waybills affect accounts. Genel.getBelgeYonu picks the
                            // side: 1 gives operation 56 with the stock as debtor, any other value
                            // gives 57 with the stock as creditor. The document itself fills the
                            // other side, and the row belongs to the finance header through
                            // FOREGEN_KEY2.
                            if (stok_cins==4 && Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi()==1){
                                column_values= new HashMap<>();
                                column_values.put("ID","0");
                                column_values.put("FINANS","FOREGEN_KEY2");
                                column_values.put("DOVIZ_AD",doviz_ad);
                                column_values.put("KUR",doviz_kur);
                                if (Genel.getBelgeYonu(fistur,0)==1) {
                                    column_values.put("FINANS_ISLEM_TURU","56");
                                    column_values.put("KART_BORCLU",stok);
                                    column_values.put("KART_ALACAKLI","FOREGEN_KEY");
                                }else{
                                    column_values.put("FINANS_ISLEM_TURU","57");
                                    column_values.put("KART_BORCLU","FOREGEN_KEY");
                                    column_values.put("KART_ALACAKLI",stok);
                                }
                                // KDV dahil tutardan satır iskontosu düşülür
                                column_values.put("TUTAR",tutar_dahil.subtract(tutar_dahil.multiply(new BigDecimal(iskonto)).divide(Genel.YUZ, 8, RoundingMode.HALF_UP)).toPlainString());

                                column_values.put("SECIM","0");
                                column_values.put("TAHSILID","");
                                column_values.put("FIS","FOREGEN_KEY");
                                column_values.put("VADE_TARIHI",vde);
                                column_values.put("FK_PERSONEL",cari_per);
                                // Uses the finance date returned by getFinansInfo, which is empty
                                // when no finance row is sent with the document.
                                column_values.put("ISLEM_TARIHI",finans.getStringDeger());
                                column_values.put("ACIKLAMA","");
                                column_values.put("IS", "S");
                                column_values.put("TABLO", "FINANS_DETAY");
                                ekSorgu.add(column_values);
                            }
                            // Runs per line. For purchase types it queues a server update and
                            // changes the local STOK row at once, before the document itself is
                            // saved.
                            setSonAlisFiyati(dbl,tarih,cari_per, fistur, fisDetaylar, stok);
                        }
                        fisDetaylar.close();
                        // For retail slips the header's ACIKLAMA holds a POS_GECICI id. The queued
                        // UPDATE closes that record on the server with the new FIS id, the finance
                        // date and this device. Example: ACIKLAMA " 812 " is trimmed and parsed to
                        // 812.
                        if (ac_yok) {
                            Datalayer.ekSorgular.add("UPDATE POS_GECICI SET ANA_DATAYA_ISLENDI=1, KAPANDI=1, FIS=FOREGEN_KEY, MOBILDEN_KAPANDI=1, " +
                                    "POS_PAKET_DURUMU=7, KAPANIS_TARIHI='" + sqlMetin(seldate) + "', PC_ID='" + sqlMetin(String.valueOf(Genel.pcId)) + "' WHERE ID=" + Long.parseLong(aciklama.trim()));

                        }
                        // Second server check right before saving, in case the document reached
                        // the server since the first one. fisKontrolLocal then skips the save if
                        // the local row already reads 0 or 1.
                        krontol=fisKontrol(singleDLY, dbl, plid, tarih, fisno, lokasyon);
                        if (!krontol&&!fisKontrolLocal(plid)) {
                            // Returns the new server FIS id, or "E" on failure. With "E" the local
                            // row stays at 3 and is retried on a later pass.
                            String merkezId = singleDLY.save(ekSorgu);
                            if (!merkezId.equals("E")) {
                                String belgeno = "";
                                String qr = "";
                                // Only documents with a temporary e-document code ask for the
                                // final number, and then for the QR code by the new server id.
                                if (!ebgtur.isEmpty()) {
                                    belgeno = singleDLY.getString("EXEC AS_E_BELGE_NO_VER @GUID='" + sqlMetin(ebgtur) + "', @NERDEN='MOBIL_FIS_AKTAR'");
                                    if (belgeno == null) belgeno = "";
                                    belgeno = belgeno.trim();
                                    qr = singleDLY.getString("EXEC FIS_QR_CODE @ID=" + merkezId, "QRCODE");
                                }
                                if (!belgeno.isEmpty()) {

                                    // Bound parameters keep the server-supplied number and QR text
                                    // out of the SQL string.
                                    dbl.getDtb().execSQL("UPDATE FIS SET GONDERILDI=1, ERP_BELGE_ID=?, BELGENO=?, E_FATURA_QR_CODE=? WHERE ID=?",
                                            new Object[]{merkezId, belgeno, qr, plid});
                                } else {
                                    dbl.execSQL("UPDATE FIS SET GONDERILDI=1, ERP_BELGE_ID=" + merkezId + " WHERE ID=" + plid);
                                }
                                // Lines are flagged SILINDI=1 rather than deleted once the header
                                // is sent.
                                dbl.execSQL("UPDATE FIS_DETAY SET SILINDI=1 WHERE FIS=" + plid);
                                // Passes the new server id and the customer id; the closing
                                // procedures run only when the overdue setting is on.
                                finansIslemKapat(singleDLY, merkezId, cari);
                            }
                        }
                }
            }catch (Exception ex){
                // Any failure, including a failed server check, puts the document back to pending
                // state 2.
                dbl.execSQL("UPDATE FIS SET GONDERILDI=2 WHERE ID="+plid);
                ErrorLog.write("AktarServis", "fisAktar", ex.getClass().getName(), ex.getMessage());
            }finally {
                Enums.closeCursor(fis, fisDetaylar,gecicisiler);
                dbl.disconnect();
            }
        }

        /**
         * Runs the server's closing procedures only when
         * Genel.zenvilix.isGecikmisHesabaSatisYapma() is true: first for the document id, then for
         * the customer. A blank argument skips its call. Example: finansAktar passes "" for the
         * document, so only FINANS_ISLEM_KAPAT for the customer runs.
         */
        private void finansIslemKapat(Datalayer datalayer, String strFisNo, String strCari) {
            if (Genel.zenvilix.isGecikmisHesabaSatisYapma()) {
                if (strFisNo != null && !strFisNo.trim().isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("EXEC FINANS_ISLEM_KAPAT_FIS @ID=");
                    stringBuilder.append(strFisNo);
                    datalayer.saveRow(stringBuilder.toString());
                }
                if (strCari != null && !strCari.trim().isEmpty()) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("EXEC FINANS_ISLEM_KAPAT @CariId=");
                    stringBuilder2.append(strCari);
                    stringBuilder2.append(",@DovizId=0,@KapatmaSil=0,@OnceFatura=0");
                    datalayer.saveRow(stringBuilder2.toString());
                }
            }
        }

        // Only purchase document types update the last purchase price of the stock item.
        private void setSonAlisFiyati(Sqlite sqlite, String tarih, String kullanici, int belgeTuru, Cursor cursor, String stokId) {
            // Types 1, 19 and 37. Example: FIYAT 120, CARPAN 12 and KUR 1 give a last price of
            // 10.00000000 per base unit, and MALIYET 240 gives a cost of 240/12×1 = 20. The server
            // procedure is only queued and goes with the next save, while the local STOK row is
            // changed at once.
            if (belgeTuru == 1 || belgeTuru == 19 || belgeTuru == 37) {
                String dovizAd = cursor.getString(cursor.getColumnIndex("DOVIZ_AD"));
                BigDecimal fiyat = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("FIYAT")));
                BigDecimal kur = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("KUR")));
                // CARPAN is read as text; a NULL makes new BigDecimal throw, and the whole
                // document goes back to state 2.
                BigDecimal carpan = new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN")));
                BigDecimal sonDovizFiyat = fiyat.divide(carpan, 8, RoundingMode.HALF_UP);
                BigDecimal maliyet = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("unboundMALIYET")))
                        .divide(carpan, 8, RoundingMode.HALF_UP).multiply(kur);
                // Text values pass through sqlMetinN, so NULL becomes the SQL word NULL; the
                // numbers are written with BigDecimal's toString.
                Datalayer.ekSorgular.add("EXEC SON_FIYAT_GUNCELLE @ID=" + stokId + ",@SON_DOVIZ_FIYAT=" + sonDovizFiyat
                        + ",@SON_DOVIZ=" + sqlMetinN(dovizAd) + ",@SON_KUR=" + kur + ",@PC_ID=0,@KULLANICI=" + sqlMetinN(kullanici)
                        + ",@MALIYET=" + maliyet + ",@TARIH=" + sqlMetinN(tarih));
                String iskonto = cursor.getString(cursor.getColumnIndex("ISKONTO"));
                // ISKONTO_ALIS is bound as a parameter; a NULL discount is stored as the text
                // "null" through String.valueOf.
                sqlite.getDtb().execSQL("UPDATE STOK SET SON_ALIS_FIYATI=" + sonDovizFiyat + ",ISKONTO_ALIS=?"
                        + ",ALIS_FIYATI_HESAPLI=" + maliyet + " WHERE ID=" + stokId, new Object[]{String.valueOf(iskonto)});
            }
        }

        /**
         * Builds a T-SQL Unicode literal. Example: null gives NULL, and O'Neil gives N'O''Neil'.
         */
        private String sqlMetinN(String deger) {
            if (deger == null) {
                return "NULL";
            }
            return "N'" + deger.replace("'", "''") + "'";
        }

        // Adds the FINANS header and its FINANS_DETAY row of the document to arrTable.
        private BooleanString getFinansInfo(Long fisId, Sqlite sqlite, String proje, ArrayList<Map<String, String>> arrTable, int belgeTuru, boolean isMobilKullanildi) {
            // Starts as success with an empty date; only an exception turns the flag false. Types
            // without finance, and documents without a FINANS row in state 100, return success
            // with nothing added.
            BooleanString booleanString = new BooleanString(true, "");
            Cursor finansData = null;
            Cursor finansHareketi = null;
            Cursor importedFinansData = null;
            try {
                if (isFinansiOlanBelgeTuruMu(belgeTuru)) {
                    // State 100 marks the FINANS rows that are sent together with their FIS here,
                    // not on their own.
                    finansData = sqlite.getDtb().rawQuery("SELECT PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS,ID FROM FINANS WHERE GONDERILDI=100 AND FIS=" + fisId, (String[]) null);
                    if (finansData.getCount() > 0) {
                        finansData.moveToFirst();
                        long finansId = finansData.getLong(finansData.getColumnIndex("ID"));
                        importedFinansData = sqlite.getDtb().rawQuery("SELECT ROOT, ACIKLAMA FROM FIS WHERE ID=" + fisId, (String[]) null);
                        importedFinansData.moveToFirst();
                        String rootAciklama = importedFinansData.getString(importedFinansData.getColumnIndex("ACIKLAMA"));
                        // Queues the link between the new server record and the FIS's ROOT;
                        // FOREGEN_KEY is filled from this save.
                        Datalayer.ekSorgular.add("INSERT INTO AS_ISLEM_ROOT(ISLEM_ID, ROOT_ID) VALUES(FOREGEN_KEY," + importedFinansData.getString(importedFinansData.getColumnIndex("ROOT")) + ")");
                        importedFinansData.close();
                        Map<String, String> data = new HashMap<>();
                        data.put("ID", "0");
                        try {
                            if (finansData.getString(finansData.getColumnIndex("PROJE")) != null) {
                                data.put("PROJE", finansData.getString(finansData.getColumnIndex("PROJE")));
                            } else {
                                data.put("PROJE", proje);
                            }
                        } catch (Exception e) {
                            data.put("PROJE", proje);
                        }
                        data.put("LOKASYON", finansData.getString(1));
                        data.put("KASA_AD", finansData.getString(2));
                        data.put("BELGENO", finansData.getString(3));
                        // The finance date is stored in the result; fisAktar uses it as
                        // ISLEM_TARIHI of line finance rows and as the POS close time.
                        booleanString.setStringDeger(finansData.getString(4));
                        data.put("TARIH", booleanString.getStringDeger());
                        data.put("FIS", "FOREGEN_KEY");
                        data.put("MOBIL_MI", "1");
                        data.put("IS", "S");
                        data.put("TABLO", "FINANS");
                        arrTable.add(data);
                        finansData.close();
                        // Only the first row of ORDER BY ID DESC, the newest detail, is sent. When
                        // there is no detail, the first read throws and the flag becomes false.
                        finansHareketi = sqlite.getDtb().rawQuery("SELECT FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS,VADE_TARIHI,FK_PERSONEL,ACIKLAMA,CARI_ADRES FROM FINANS_DETAY WHERE FINANS=" + finansId + "  ORDER BY ID DESC", (String[]) null);
                        finansHareketi.moveToFirst();
                        Map<String, String> finansHareketiData = new HashMap<>();
                        finansHareketiData.put("ID", "0");
                        finansHareketiData.put("FINANS", "FOREGEN_KEY2");
                        finansHareketiData.put("FINANS_ISLEM_TURU", finansHareketi.getString(finansHareketi.getColumnIndex("FINANS_ISLEM_TURU")));
                        finansHareketiData.put("DOVIZ_AD", finansHareketi.getString(finansHareketi.getColumnIndex("DOVIZ_AD")));
                        finansHareketiData.put("KUR", finansHareketi.getString(finansHareketi.getColumnIndex("KUR")));
                        String str2 = "FOREGEN_KEY";
                        String kartBorclu = finansHareketi.getString(finansHareketi.getColumnIndex("KART_BORCLU"));
                        // An empty or 0 card is replaced by FOREGEN_KEY, which points at the new
                        // FIS. Example: KART_BORCLU 0 and KART_ALACAKLI 512 send FOREGEN_KEY as
                        // debtor and 512 as creditor.
                        if (kartBorclu == null || kartBorclu.trim().equals("") || kartBorclu.trim().equals("0")) {
                            kartBorclu = str2;
                        }
                        String kartAlacakli = finansHareketi.getString(finansHareketi.getColumnIndex("KART_ALACAKLI"));
                        if (kartAlacakli == null || kartAlacakli.trim().equals("") || kartAlacakli.trim().equals("0")) {
                            kartAlacakli = str2;
                        }
                        finansHareketiData.put("KART_BORCLU", kartBorclu);
                        finansHareketiData.put("KART_ALACAKLI", kartAlacakli);
                        // String.valueOf(double) switches to exponent form from 10 million upward,
                        // for example 12500000.0 becomes 1.25E7, unlike the header totals built
                        // with toPlainString.
                        finansHareketiData.put("TUTAR", String.valueOf(finansHareketi.getDouble(6)));
                        finansHareketiData.put("SECIM", "0");
                        String tahsilId = finansHareketi.getString(finansHareketi.getColumnIndex("TAHSILID"));
                        finansHareketiData.put("TAHSILID", tahsilId);
                        finansHareketiData.put("FIS", "FOREGEN_KEY");
                        finansHareketiData.put("VADE_TARIHI", finansHareketi.getString(finansHareketi.getColumnIndex("VADE_TARIHI")));
                        finansHareketiData.put("FK_PERSONEL", finansHareketi.getString(finansHareketi.getColumnIndex("FK_PERSONEL")));
                        long cariAdres = finansHareketi.getLong(finansHareketi.getColumnIndex("CARI_ADRES"));
                        // A CARI_ADRES of 0 or NULL is left out of the map.
                        if (cariAdres != 0) {
                            finansHareketiData.put("CARI_ADRES", Long.toString(cariAdres));
                        }
                        finansHareketiData.put("ISLEM_TARIHI", booleanString.getStringDeger());
                        String aciklama = "";
                        if (finansHareketi.getString(finansHareketi.getColumnIndex("ACIKLAMA")) != null) {
                            try {
                                aciklama = finansHareketi.getString(finansHareketi.getColumnIndex("ACIKLAMA"));
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        // An empty detail description takes the FIS description, except for retail
                        // slips, whose ACIKLAMA holds a POS id.
                        if (aciklama.trim().isEmpty() && !isMobilKullanildi && rootAciklama != null) {
                            aciklama = rootAciklama;
                        }
                        finansHareketiData.put("ACIKLAMA", aciklama);
                        finansHareketiData.put("IS", "S");
                        finansHareketiData.put("TABLO", "FINANS_DETAY");
                        arrTable.add(finansHareketiData);
                        finansHareketi.close();
                    } else {
                        finansData.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failure is reported through the flag; fisAktar then throws and puts the FIS back
                // to state 2.
                booleanString.setBooleanDeger(false);
            } finally {
                Enums.closeCursor(finansData, finansHareketi, importedFinansData);
            }
            return booleanString;
        }

        /**
         * Adds a temporary e-document number only after addEBelgeBilgileri has put FIS_BASIM_TIPI
         * into the map, and only when Genel.isEbelgeFirmaKontrol allows it. e-invoice types use
         * Genel.getNewEBelgeNo for the local FIS, e-waybill types Genel.getNewEIrsaliyeNo, and
         * EMustahsil types Genel.getNewEMustahsilNo. The key is the same server column that
         * fisKontrol reads.
         */
        private void addEBelgeNoGecici(Long fisId, Sqlite sqlite, Map<String, String> fisData, int belgeTuru) {
            if (fisData.containsKey("FIS_BASIM_TIPI") && Genel.isEbelgeFirmaKontrol()) {
                if (Genel.firmaSabitleri.getAsEFatura() == 1 && Genel.isEBelgeMi(belgeTuru)) {
                    fisData.put("E_FATURA_BELGE_NO_GEICICI", Genel.getNewEBelgeNo(sqlite, fisId).trim());
                } else if (Genel.firmaSabitleri.getAsEFatura() == 1 && Genel.isEIrsaliyeMi(belgeTuru)) {
                    fisData.put("E_FATURA_BELGE_NO_GEICICI", Genel.getNewEIrsaliyeNo().trim());
                } else if (Genel.firmaSabitleri.getEMustahsil() == 1 && Genel.isEMustahsilMi(belgeTuru)) {
                    fisData.put("E_FATURA_BELGE_NO_GEICICI", Genel.getNewEMustahsilNo().trim());
                }
            }
        }

        /**
         * Chooses FIS_BASIM_TIPI. e-invoice types, with e-invoice or e-archive on, get 3 when the
         * customer is in EFATURA_KULLANICI_LISTESI. Otherwise they get the company's default
         * e-archive type if the customer's EMAIL passes Genel.mailKontrol, else 4. e-waybill types
         * get 10 or 11 by EIRSALIYE_KULLANICI_LISTESI, and EMustahsil types get 13. Plain slip,
         * invoice and waybill types get 0, 1 and 7; other types get no key. The e-types also get
         * the temporary code when Genel.isEbelgeFirmaKontrol allows it.
         */
        private void addEBelgeBilgileri(Long fisId, Sqlite sqlite, String strCari, Map<String, String> fisData, int belgeTuru, String fisGidenYer) {
            if (Genel.isEBelgeMi(belgeTuru) && (Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("SELECT E.ID FROM EFATURA_KULLANICI_LISTESI E,FIS F WHERE E.ID=F.CARI AND F.ID=");
                stringBuilder.append(fisId);
                if (SqliteData.isFind(sqlite, stringBuilder.toString())) {
                    fisData.put("FIS_BASIM_TIPI", "3");
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("SELECT EMAIL FROM CARI WHERE ID=");
                    stringBuilder2.append(strCari);
                    // Example: a customer outside the e-invoice list with a valid address in EMAIL
                    // gets the company's default e-archive type, and one without it gets 4.
                    if (Genel.mailKontrol(Genel.nullToString(SqliteData.getString(sqlite, stringBuilder2.toString())))) {
                        fisData.put("FIS_BASIM_TIPI", String.valueOf(Genel.firmaSabitleri.getVarsayilanEArsivTipi()));
                    } else {
                        fisData.put("FIS_BASIM_TIPI", "4");
                    }
                }
                if (Genel.isEbelgeFirmaKontrol()) {
                    fisData.put("E_FATURA_GIDIS_KODU_GECICI", fisGidenYer);
                }
            } else if (Genel.isEIrsaliyeMi(belgeTuru) && Genel.firmaSabitleri.getEIrsaliye() == 1) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("SELECT E.ID FROM EIRSALIYE_KULLANICI_LISTESI E,FIS F WHERE E.ID=F.CARI AND F.ID=");
                stringBuilder3.append(fisId);
                if (SqliteData.isFind(sqlite, stringBuilder3.toString())) {
                    fisData.put("FIS_BASIM_TIPI", "10");
                } else {
                    fisData.put("FIS_BASIM_TIPI", "11");
                }
                if (Genel.isEbelgeFirmaKontrol()) {
                    fisData.put("E_FATURA_GIDIS_KODU_GECICI", fisGidenYer);
                }
            } else if (Genel.isEMustahsilMi(belgeTuru) && Genel.firmaSabitleri.getEMustahsil() == 1) {
                fisData.put("FIS_BASIM_TIPI", "13");
                if (Genel.isEbelgeFirmaKontrol()) {
                    fisData.put("E_FATURA_GIDIS_KODU_GECICI", fisGidenYer);
                }
            } else if (Genel.isBelgeTuruFisMi(belgeTuru)) {
                fisData.put("FIS_BASIM_TIPI", "0");
            } else if (Genel.isBelgeTuruFaturaMi(belgeTuru)) {
                fisData.put("FIS_BASIM_TIPI", "1");
            } else if (Genel.isBelgeTuruIrsaliyeMi(belgeTuru)) {
                fisData.put("FIS_BASIM_TIPI", "7");
            }
        }

        /**
         * Copies shipping fields only when they carry a value: text fields must not be blank,
         * KARGO_CARISI must also not be "0", and the two ids must not be zero.
         */
        private void addKargoBilgileri(Cursor data, Map<String, String> fisData) {
            String kargoCari = data.getString(data.getColumnIndex("KARGO_CARISI"));
            String personelAd = data.getString(data.getColumnIndex("SEVK_PERSONEL_AD"));
            String personelTCKNo = data.getString(data.getColumnIndex("SEVK_PERSONEL_TCKN"));
            String aracPlaka = data.getString(data.getColumnIndex("SEVK_ARAC_PLAKA"));
            String dorsePlaka = data.getString(data.getColumnIndex("SEVK_DORSE_PLAKA"));
            long asilSirketId = data.getLong(data.getColumnIndex("ASIL_SATICI_CARISI"));
            long sevkNedeni = data.getLong(data.getColumnIndex("SEVK_NEDENI"));
            if (!(kargoCari == null || kargoCari.trim().length() == 0 || kargoCari.trim().equals("0"))) {
                fisData.put("KARGO_CARISI", kargoCari);
            }
            if (!(personelAd == null || personelAd.trim().length() == 0)) {
                fisData.put("SEVK_PERSONEL_AD", personelAd);
            }
            if (!(personelTCKNo == null || personelTCKNo.trim().length() == 0)) {
                fisData.put("SEVK_PERSONEL_TCKN", personelTCKNo);
            }
            if (!(aracPlaka == null || aracPlaka.trim().length() == 0)) {
                fisData.put("SEVK_ARAC_PLAKA", aracPlaka);
            }
            if (!(dorsePlaka == null || dorsePlaka.trim().length() == 0)) {
                fisData.put("SEVK_DORSE_PLAKA", dorsePlaka);
            }
            if (asilSirketId != 0) {
                fisData.put("ASIL_SATICI_CARISI", Long.toString(asilSirketId));
            }
            if (sevkNedeni != 0) {
                fisData.put("SEVK_NEDENI", Long.toString(sevkNedeni));
            }
        }

        /**
         * True for the 16 listed MY_ENUMS.FIS_TURU values; the list is rebuilt on each call.
         * getFinansInfo and fisArsivAktar use it to decide whether a FINANS row travels with the
         * document.
         */
        private boolean isFinansiOlanBelgeTuruMu(int fisTuru){
            ArrayList<Integer> finansiFisTurleri = new ArrayList<>();
            //faturalar
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALIS_FATURASI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATIS_FATURASI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value());
            //irsaliyeler
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value());
            //perakende fisleri
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value());
            //alış satış fişleri
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALIS_FISI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATIS_FISI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value());
            //perakende fatura
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value());
            //müstahsil
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value());
            return finansiFisTurleri.contains(fisTuru);
        }
        /**
         * Quoted literal with doubled quotes; null becomes the text 'null' through String.valueOf.
         */
        private String sqlMetinTirnak(String deger) {
            return "'" + String.valueOf(deger).replace("'", "''") + "'";
        }

        /**
         * True when the local FIS already reads 0 or 1; it is the last guard before a save.
         */
        private boolean fisKontrolLocal(Long fisId) {
            return SqliteData.isFind("SELECT ID FROM FIS WHERE GONDERILDI IN (0,1) AND ID=" + fisId);
        }

        // Looks the receipt up on the central server; if found, marks the local one as sent.
        private boolean fisKontrol(Datalayer datalayer, Sqlite sqlite, long fisId, String fisTarihi, String belgeNo, String lokasyon) throws Exception {
            boolean result = false;
            String fisMerkezId = "";
            // Match rule: same BELGENO, same date compared as DATETIME, same LOKASYON, and a
            // SEQUNCES_DEGISIKLIK.KOD_PC equal to this device's Genel.pcId. COALESCE makes a FIS
            // without such a row count as device 0. A null answer means the server could not be
            // asked; an empty one means no match.
            final String sqlQuery = "SELECT F.ID FROM FIS AS F LEFT JOIN SEQUNCES_DEGISIKLIK AS SD ON SD.SEQUNCES = F.ID"
                    + " WHERE F.BELGENO=" + sqlMetinTirnak(belgeNo) + " "
                    + "  AND CAST(F.FIS_TARIHI AS DATETIME) = CAST(" + sqlMetinTirnak(fisTarihi) + " AS DATETIME) "
                    + "   AND F.LOKASYON=" + sqlMetinTirnak(lokasyon)
                    + "   AND COALESCE(SD.KOD_PC,0)=" + Genel.pcId
            ;
            fisMerkezId = datalayer.getString(sqlQuery);
            // Throwing stops the caller, so no document is saved while the duplicate state is
            // unknown.
            if (fisMerkezId == null)
                throw new Exception("(AktarServis-fisKontrol) Fiş merkezden kontrol edilemedi");
            // A match also updates BELGENO: the server's temporary e-document number comes first,
            // then the local one, and BELGENO stays as it is when both are empty.
            if (fisMerkezId.length() > 0) {
                boolean isBelgenoGuncelle = false;
                //mergkezten gelen eğer e-fatura-belge-no'su varsa o kullanıyorum
                String eFaturaBelgeNoGecici = datalayer.getString("SELECT ISNULL(E_FATURA_BELGE_NO_GEICICI, '') AS ID FROM FIS WHERE ID=" + fisMerkezId).trim();
                if(!eFaturaBelgeNoGecici.isEmpty())
                {
                    isBelgenoGuncelle = true;
                }
                else
                {
                    //yok ise mobilden gelen e-fatura-belge-no'su varsa o kullanıyorum
                    eFaturaBelgeNoGecici = SqliteData.getString(sqlite, "SELECT IFNULL(E_FATURA_BELGE_NO_GECICI, '') AS E_FATURA_BELGE_NO_GECICI FROM FIS WHERE ID=" + fisId).trim();
                    if(!eFaturaBelgeNoGecici.isEmpty())
                    {
                        isBelgenoGuncelle = true;
                    }
                }
                if(isBelgenoGuncelle)
                    sqlite.execSQL("update FIS SET BELGENO=" + sqlMetinTirnak(eFaturaBelgeNoGecici) + " WHERE ID=" + fisId);
                // The local row takes the server id, becomes state 1, and its lines are flagged
                // SILINDI, just as after a successful save.
                sqlite.execSQL("update FIS SET ERP_BELGE_ID=" + fisMerkezId + ", GONDERILDI=1 WHERE ID=" + fisId);
                sqlite.execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);
                result = true;
            }
            return result;
        }

        /**
         * Same check as fisKontrol with KARSI_LOKASYON added to the match; BELGENO is not
         * rewritten.
         */
        private boolean fisKontrolLokasyonSevk(Datalayer datalayer, Sqlite sqlite, long fisId, String fisTarihi, String belgeNo, String lokasyon, String karsiLokasyon) throws Exception {
            boolean result = false;
            String fisMerkezId = "";
            final String sqlQuery = "SELECT F.ID FROM FIS AS F LEFT JOIN SEQUNCES_DEGISIKLIK AS SD ON SD.SEQUNCES = F.ID"
                    + " WHERE F.BELGENO=" + sqlMetinTirnak(belgeNo) + " "
                    + "  AND CAST(F.FIS_TARIHI AS DATETIME) = CAST(" + sqlMetinTirnak(fisTarihi) + " AS DATETIME) "
                    + "   AND F.LOKASYON=" + sqlMetinTirnak(lokasyon)
                    + "   AND F.KARSI_LOKASYON=" + sqlMetinTirnak(karsiLokasyon)
                    + "   AND COALESCE(SD.KOD_PC,0)=" + Genel.pcId
            ;
            fisMerkezId = datalayer.getString(sqlQuery);
            if (fisMerkezId == null)
                throw new Exception("(AktarServis-fisKontrol) Fiş merkezden kontrol edilemedi");
            if (fisMerkezId.length() > 0) {
                sqlite.execSQL("update FIS SET ERP_BELGE_ID=" + fisMerkezId + ", GONDERILDI=1 WHERE ID=" + fisId);
                sqlite.execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);
                result = true;
            }
            return result;
        }

        /**
         * Looks for an archived FIS on the server by BELGENO, date and LOKASYON only, with no
         * device condition. A match marks the local FIS_ARSIV row as sent with that server id.
         */
        private boolean fisArsivKontrol(Datalayer datalayer, Sqlite sqlite, long fisId, String fisTarihi, String belgeNo, String lokasyon) throws Exception {
            boolean result = false;
            String arsivFisMerkezId = "";
            final String sqlQuery = "SELECT ID FROM FIS_ARSIV WHERE BELGENO=" + sqlMetinTirnak(belgeNo)
                    + " AND CAST(FIS_TARIHI AS DATETIME) = CAST(" + sqlMetinTirnak(fisTarihi) + " AS DATETIME) AND LOKASYON=" + sqlMetinTirnak(lokasyon);
            arsivFisMerkezId = datalayer.getString(sqlQuery);
            if (arsivFisMerkezId == null)
                throw new Exception("(AktarServis-fisArsivKontrol) Fiş merkezden kontrol edilemedi");
            if (arsivFisMerkezId.length() > 0) {
                sqlite.execSQL("update FIS_ARSIV SET GONDERILDI=1, ERP_BELGE_ID=" + arsivFisMerkezId + " WHERE ID=" + fisId);
                result = true;
            }
            return result;
        }

        /**
         * Doubles quotes without handling null; cariAktar checks its values for null before
         * calling it.
         */
        private String sqlMetni(String deger) {
            return deger.replace("'", "''");
        }

        /**
         * Sends a customer created on the device (negative id), with its first address and an
         * optional root link, in one save. The server's e-invoice and e-waybill user lists are
         * checked by tax or identity number so the local lists can get the new id too. On success
         * the temporary id is replaced in CARI and the tables that refer to it. The address id
         * becomes Datalayer.foregenKey2.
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
                // Both start false; rs.next() sets them when the server list holds a matching row.
                Boolean hasEfaturaKaydi = false;
                Boolean hasEirsaliyeKaydi = false;
                // "E" also stands for "not saved" when the save is skipped because Genel.cariId is
                // negative.
                String cariId = "E";

                String XSQL = "SELECT * FROM CARI WHERE ID=" + cariID;

                HashMap<String, String> map = new HashMap<>();

                CURSOR_CARI = sqlite.getDtb().rawQuery(XSQL, null);
                // The result of moveToFirst is not checked. Without a CARI row the reads below
                // throw, and the catch logs it.
                CURSOR_CARI.moveToFirst();
                String vNo = CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("VERGI_NUMARASI"));
                String kNo = CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("KIMLIK_NO"));
                map.put("ID", "0");
                map.put("AD", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("AD")));
                map.put("EK_AD", CURSOR_CARI.getString(CURSOR_CARI.getColumnIndex("EK_AD")));
                map.put("CARI_TUR", "1");
                // KOD is sent as the FOREGEN_KEY marker instead of a local value.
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
                // The following flags are constants, not read from the local row: the customer
                // goes out active, allowed to buy, sell, pay and return, with CARI_TAKIP_SEKLI 1
                // and DOVIZ_KUR_SECIMI 2, and VADE_SECENEKLERI 17 above.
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
                args.add(map);
                CURSOR_CARI.close();

                // The address is read by the customer's own id: the first address of a customer
                // created on the device shares its negative id, as the UPDATE with WHERE ID=cariID
                // below also shows.
                XSQL = "SELECT * FROM CARI_ADRES WHERE ID=" + cariID;
                CURSOR_CARI_ADRES = sqlite.getDtb().rawQuery(XSQL, null);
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


                // Only a positive CARI_ROOT adds a CARI_ROOT_CARI map. Its SIRA goes out as "0"
                // and is corrected after the save.
                XSQL = "SELECT IFNULL(CARI_ROOT,0) AS CARI_ROOT FROM CARI_ROOT_CARI WHERE CARI=" + cariID;
                CURSOR_ROOT_CARI = sqlite.getDtb().rawQuery(XSQL, null);
                if (CURSOR_ROOT_CARI.getCount() > 0) {
                    CURSOR_ROOT_CARI.moveToFirst();
                    CARI_ROOT = CURSOR_ROOT_CARI.getLong(0);
                    if (CARI_ROOT > 0) {
                        Map<String, String> rootMap = new HashMap<>();
                        rootMap.put("ID", "0");
                        rootMap.put("CARI_ROOT", String.valueOf(CARI_ROOT));
                        rootMap.put("SIRA", KARI_ROOT_SIRA);
                        rootMap.put("CARI", "FOREGEN_KEY");
                        rootMap.put("BK_CARI_ADRES", "FOREGEN_KEY2");
                        rootMap.put("TABLO", "CARI_ROOT_CARI");
                        rootMap.put("IS", "S");
                        args.add(rootMap);
                    }
                }
                CURSOR_ROOT_CARI.close();

                if (Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1) {
                    String xSQL = "";
                    // The query uses whichever of the tax and identity numbers is not blank; if
                    // both are blank xSQL stays empty and no lookup runs. Example: VERGI_NUMARASI
                    // 123 with a blank KIMLIK_NO looks for TAXID_PERSONELID='123' only.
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
                // Nothing is saved while Genel.cariId is negative, so the updates below are
                // skipped.
                if (Genel.cariId >= 0)
                    cariId = dtl.save(args);

                // Replace the local temporary id with the id returned by the server in every related table
                if (!cariId.equals("E")) {
                    // Every statement below selects rows by the old negative id. In FIS, FIS_ARSIV
                    // and SIPARIS the address columns are set first, because the CARI update that
                    // follows changes the value those rows are found by.
                    XSQL = "UPDATE CARI SET ID=" + cariId + " WHERE ID=" + cariID;
                    sqlite.execSQL(XSQL);
                    // The address kept the negative id until now; it takes the id in
                    // Datalayer.foregenKey2 and the new customer id.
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
                    // Images waiting for this customer in state 4 move to state 3 with the server
                    // id, so sendResim picks them up.
                    sqlite.execSQL("UPDATE RESIM_GONDER SET EVRAKID=" + cariId + ", GONDERILDI=3 WHERE GONDERILDI=4 AND EVRAKID=" + cariID);

                    // Local list entries copy the server answer found before the save.
                    if (hasEfaturaKaydi)
                        sqlite.execSQL("INSERT INTO EFATURA_KULLANICI_LISTESI(ID) VALUES (" + cariId + ")");

                    if (hasEirsaliyeKaydi)
                        sqlite.execSQL("INSERT INTO EIRSALIYE_KULLANICI_LISTESI(ID) VALUES (" + cariId + ")");


                    // With a root, the server's next SIRA (MAX+1) and the id of the saved
                    // CARI_ROOT_CARI row are fetched. The same UPDATE then runs on the server and
                    // locally, so both agree. Example: if the new row with SIRA 0 is the only one,
                    // MAX+1 gives 1.
                    if (CARI_ROOT > 0) {
                        String sira = dtl.getString("SELECT (MAX(SIRA)+1) AS ID FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + CARI_ROOT);
                        String rootCariKayitId = dtl.getString("SELECT ID FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + CARI_ROOT + " AND CARI=" + cariId + " AND BK_CARI_ADRES=" + Datalayer.foregenKey2);
                        if (sira != null && !sira.isEmpty() && rootCariKayitId != null && !rootCariKayitId.isEmpty()) {
                            String strSql = "UPDATE CARI_ROOT_CARI SET ID=" + rootCariKayitId + ", SIRA=" + sira + " WHERE CARI=" + cariId + " AND CARI_ROOT=" + CARI_ROOT;
                            dtl.saveRow(strSql);
                            sqlite.execSQL(strSql);
                        }
                    }
                }
            } catch (Exception ex) {
                data.ErrorLog.write("AktarServis", "cariAktar", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(CURSOR_CARI, CURSOR_CARI_ADRES, CURSOR_ROOT_CARI);
                sqlite.disconnect();
            }
        }

        /**
         * Sends one extra address created on the device (negative id) for a customer that already
         * has a server id. On success the negative id is replaced in CARI_ADRES and in the two
         * address columns of SIPARIS.
         */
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
                        // SIPARIS rows that used the negative address id follow it to the server
                        // id.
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

        /**
         * Sends one contact created on the device (negative id) with its CARI and AD. On success
         * the id is replaced locally and in SIPARIS.BELGE_YETKILISI.
         */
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

        /**
         * Replaces the server row with the same id: a DELETE and then an INSERT of ID and AD, each
         * sent with saveRow. Only a successful INSERT sets the local row to 1. The parameter is an
         * ISTIHBARAT id.
         */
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
                    // The DELETE's result is not checked, so a row missing on the server does not
                    // stop the INSERT.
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

        /**
         * For each label, runs STOK_ARAMA_HIZLI_FIPAT? No — runs the server query
         * STOK_ARAMA_HIZLI_FIYAT filtered by barcode and price list, and for each row found queues
         * ETIKET_ADET copies of an INSERT into the server ETIKET table. A null result set or an
         * exception sets the list entry to null, so sendEtiket keeps that local row. After an
         * exception, the statements this label had already queued are removed.
         */
        private void etiketGonder(ArrayList<EtiketAktar> liste, Datalayer dl) {
            for (int tt = 0; tt < liste.size(); tt++) {
                ResultSet rs = null;
                // Size before this label, so a failure removes only its own statements. Example:
                // 10 queued before and 3 added, then an exception clears positions 10 to 12.
                int baslangic = Datalayer.ekSorgular.size();
                try {
                    Map<String, String> val = new HashMap<>();
                    val.put("EK_SORGU", " WHERE dbo.STOK_BARKOD.BARKOD='" + liste.get(tt).getBarkod().trim().replace("'", "''") + "' AND dbo.STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=" + liste.get(tt).getStokStokBirimFiyatId());

                    rs = dl.getResulset("STOK_ARAMA_HIZLI_FIYAT", val);

                    if (rs != null) {
                        while (rs.next()) {
                            // FIYAT from the server becomes YENI_FIYAT; the same column also goes
                            // into FIYAT as text.
                            BigDecimal yeniFiyat = rs.getBigDecimal("FIYAT");
                            // Text from the server row: quotes in KOD, KT_STOK_GRUP and AD are
                            // replaced by spaces, and the other texts have them doubled by
                            // sqlMetinNullYazili. ETIKET_ADET is written as 1 in each copy, and
                            // the copies are counted by the loop below.
                            String ekSorgu = "INSERT INTO ETIKET(ID, KOD, KT_STOK_GRUP, AD, STOK_BIRIM, BARKOD, " +
                                    "BARKOD_AD, SON_ALIS_FIYAT,STOK_FIYAT_AD, DOVIZ_AD, FIYAT, KARMARJI, " +
                                    "YENI_FIYAT, INSERT_DONUS_FIYATI, ETIKET_ADET, STOK_STOK_BIRIM_FIYAT_ID, " +
                                    "PC_ID, CARPAN, STOK_STOK_BIRIM, STOK_INSERT_ID, STOK_RENK, STOK_BEDEN, STOK_DROP, " +
                                    "MOBIL_MI, RAPOR_BELGE) VALUES(" + rs.getString("ID") + ",N'" +
                                    rs.getString("KOD").replace("'", " ") + "',N'" + rs.getString("KT_STOK_GRUP").replace("'", " ") +
                                    "',N'" + rs.getString("AD").replace("'", " ") + "','" + sqlMetinNullYazili(rs.getString("STOK_BIRIM")) + "','" +
                                    sqlMetinNullYazili(rs.getString("BARKOD")) + "','" + sqlMetinNullYazili(rs.getString("BARKOD_AD")) + "'," +
                                    rs.getString("SON_ALIS_FIYAT") + ",'" + sqlMetinNullYazili(rs.getString("STOK_FIYAT_AD")) + "','" +
                                    sqlMetinNullYazili(rs.getString("DOVIZ_AD")) + "'," + rs.getString("FIYAT") + "," + rs.getString("KARMARJI") +
                                    "," + yeniFiyat + "," + rs.getString("INSERT_DONUS_FIYATI") + ",1," + rs.getString("STOK_STOK_BIRIM_FIYAT_ID") +
                                    "," + liste.get(tt).getPcID() + "," + rs.getString("CARPAN") + "," + rs.getString("STOK_STOK_BIRIM") +
                                    "," + rs.getString("STOK_INSERT_ID") + ",'" +
                                    sqlMetinNullYazili(rs.getString("STOK_RENK")) + "','" + sqlMetinNullYazili(rs.getString("STOK_BEDEN")) + "','" + sqlMetinNullYazili(rs.getString("STOK_DROP")) + "',1," + liste.get(tt).getRaporBelge() + ")";
                            // etiket adedi kadar sorgu eklenir
                            for (int ss = 0; ss < Integer.parseInt(liste.get(tt).getEtiketAdet()); ss++) {
                                Datalayer.ekSorgular.add(ekSorgu);
                            }
                        }
                    } else {
                        // getResulset returns null when the lookup fails.
                        liste.set(tt, null);
                    }
                } catch (Exception e) {
                    ErrorLog.write("AktarServis", "etiketGonder", e.getClass().getName(), e.getMessage());
                    Datalayer.ekSorgular.subList(baslangic, Datalayer.ekSorgular.size()).clear();
                    liste.set(tt, null);
                } finally {
                    Enums.resultsetKapat(rs);
                }
            }
        }

        /**
         * Doubles quotes. A null becomes the four letters null, which the caller wraps in quotes,
         * giving the text 'null' rather than SQL NULL.
         */
        private String sqlMetinNullYazili(String deger) {
            return String.valueOf(deger).replace("'", "''");
        }

        // Sends one order with its detail lines to the server and marks it as sent on success.
        @SneakyThrows
        private void siparisAktar(final Long siparisId) {
            Sqlite sq = new Sqlite();
            sq.connect();
            Cursor satirlar = null, kalemler = null, kurlar = null, sorumlu = null;
            try {
                String projeId = ProjeId();
                // Settings 78 and 103 give ONAYLI for order types 1–2 and 3–4; other types are
                // sent with 1.
                String onayliAyar = SqliteData.getMobilAyar(sq,78);
                String onayliDigerAyar = SqliteData.getMobilAyar(sq,103);
                satirlar = sq.getDtb().rawQuery("SELECT * FROM SIPARIS WHERE ID=" + String.valueOf(siparisId), null);
                if (satirlar.getCount() > 0) {
                    satirlar.moveToFirst();
                    Datalayer gonder = new Datalayer();
                    ArrayList<Map<String, String>> siparisListe = new ArrayList<>();
                    Map<String, String> siparisDegerleri = new HashMap<String, String>();

                    String lokasyon = satirlar.getString(satirlar.getColumnIndex("LOKASYON"));
                    // A missing or "0" LOKASYON is replaced by the location of the CARI_PERSONEL
                    // whose CARI is mobile setting 84, or by a fixed id when there is none. The
                    // kurlar cursor is reused for this lookup.
                    if (lokasyon == null || lokasyon.equals("0"))
                    {
                        kurlar = sq.getDtb().rawQuery("SELECT LOKASYON FROM CARI_PERSONEL WHERE CARI=(SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=84)", null);
                        if (kurlar.getCount() > 0) {
                            kurlar.moveToFirst();
                            lokasyon = kurlar.getString(0);
                        }
                        else
                        {
                            lokasyon = "75919";
                        }
                        kurlar.close();
                    }

                    // The order is sent only when its customer exists on the server; otherwise it
                    // stays in state 2 and is retried on each pass.
                    if (!isNotFindCariInServer(satirlar.getLong(satirlar.getColumnIndex("CARI")))) {
                        long cari = satirlar.getLong(satirlar.getColumnIndex("CARI"));
                        int belgeTuru = satirlar.getInt(satirlar.getColumnIndex("SIPARIS_TURU"));

                        siparisDegerleri.put("ID", "0");
                        siparisDegerleri.put("SIPARIS_TURU", String.valueOf(belgeTuru));
                        siparisDegerleri.put("LOKASYON", lokasyon);
                        siparisDegerleri.put("CARI", String.valueOf(cari));
                        if (satirlar.getString(satirlar.getColumnIndex("CARI_ADRES")) == null) {
                            siparisDegerleri.put("CARI_ADRES","0");
                        }
                        else
                        {
                            siparisDegerleri.put("CARI_ADRES", satirlar.getString(satirlar.getColumnIndex("CARI_ADRES")));
                        }
                        if (satirlar.getString(satirlar.getColumnIndex("GONDERIM_ADRESI")) == null) {
                            siparisDegerleri.put("GONDERIM_ADRESI","0");
                        }
                        else
                        {
                            siparisDegerleri.put("GONDERIM_ADRESI", satirlar.getString(satirlar.getColumnIndex("GONDERIM_ADRESI")));
                        }
                        String belge_yetkilisi = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("BELGE_YETKILISI")));
						String sevkSekli = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("SEVK_SEKLI")));
						String nakliyeOdemeTipi = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("NAKLIYE_ODEME_TIPI")));
						String karsiSiparisNo = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("KARSI_SIPARIS_NO")));

                        int mailGonder = 0;
                        try {
                            mailGonder = satirlar.getInt(satirlar.getColumnIndex("MAILGONDER"));
                        } catch (Exception e) {
                            ErrorLog.write("AktarServis", "siparisAktar_mailGonder", e.getClass().getName(),e.getMessage());
                        }

                        //proje varsa aktarılacak, yoksa mob.ayarlardaki proje aktarılacak
                        try {
                            if (satirlar.getString(satirlar.getColumnIndex("PROJE")) != null && !satirlar.getString(satirlar.getColumnIndex("PROJE")).equals("0")) {
                                siparisDegerleri.put("PROJE", satirlar.getString(satirlar.getColumnIndex("PROJE")));
                            } else {
                                siparisDegerleri.put("PROJE", projeId);
                            }
                        } catch (Exception e) {
                            siparisDegerleri.put("PROJE", projeId);
                        }

                        // Reads by position depend on the column order of SIPARIS, as the keys
                        // they go under show.
                        siparisDegerleri.put("BELGENO", satirlar.getString(6));
                        siparisDegerleri.put("SIPARIS_TARIHI", satirlar.getString(7));
                        siparisDegerleri.put("TERMIN_TARIHI", satirlar.getString(8));
                        siparisDegerleri.put("VADE_TARIHI", satirlar.getString(9));
                        siparisDegerleri.put("DOVIZ_AD", satirlar.getString(10));
                        siparisDegerleri.put("DOVIZ_KUR", satirlar.getString(11));
                        String cariPersonel = satirlar.getString(satirlar.getColumnIndex("CARI_PERSONEL"));
                        siparisDegerleri.put("CARI_PERSONEL", cariPersonel);
                        siparisDegerleri.put("SATIR_TOPLAM", satirlar.getString(13));
                        siparisDegerleri.put("SATIR_ISKONTO_TOPLAM", satirlar.getString(14));
                        // The discount-rate text turns & back into +. A NULL value throws, and the
                        // order is logged and retried.
                        siparisDegerleri.put("SIPARIS_ISKONTO_ORAN", satirlar.getString(15).replace("&", "+"));
                        siparisDegerleri.put("SIPARIS_ISKONTO_TOPLAM", satirlar.getString(16));
                        siparisDegerleri.put("YUVARLAMA", satirlar.getString(17));
                        siparisDegerleri.put("KDV_TOPLAM", satirlar.getString(18));
                        siparisDegerleri.put("OTV_TOPLAM", satirlar.getString(19));
                        siparisDegerleri.put("TEFKIFAT_TOPLAM", satirlar.getString(20));
                        String genelToplam =  satirlar.getString(satirlar.getColumnIndex("GENELTOPLAM"));
                        siparisDegerleri.put("GENELTOPLAM", genelToplam);
                        siparisDegerleri.put("BELGE_YETKILISI", belge_yetkilisi);
                        siparisDegerleri.put("AKTIF", "1");
                        siparisDegerleri.put("ACIKLAMA", satirlar.getString(29));
						siparisDegerleri.put("NAKLIYE_ODEME_TIPI", nakliyeOdemeTipi);
						siparisDegerleri.put("SEVK_SEKLI", sevkSekli);
						siparisDegerleri.put("KARSI_SIPARIS_NO", karsiSiparisNo);
                        siparisDegerleri.put("FIS_ALT_TIPI", "1");
                        siparisDegerleri.put("MOBIL_MI", "1");
                        siparisDegerleri.put("VADE_SECENEKLERI", "17");
                        // Types 1 and 2 take setting 78, types 3 and 4 setting 103, any other type
                        // goes out with ONAYLI 1.
                        if (belgeTuru == 1 || belgeTuru == 2) {
                            siparisDegerleri.put("ONAYLI", onayliAyar);
                        } else {
                            if (belgeTuru == 3 || belgeTuru == 4) {
                                siparisDegerleri.put("ONAYLI", onayliDigerAyar);
                            } else {
                                siparisDegerleri.put("ONAYLI", "1");
                            }
                        }
                        siparisDegerleri.put("YAZILDI", "0");

                        siparisDegerleri.put("IS", "S");
                        siparisDegerleri.put("TABLO", "SIPARIS");

                        siparisListe.add(siparisDegerleri);

                        // Order lines, read by position; their maps point at the header through
                        // FOREGEN_KEY.
                        kalemler = sq.getDtb().rawQuery("SELECT * FROM SIPARIS_DETAY WHERE SIPARIS=" + String.valueOf(siparisId), null);
                        while (kalemler.moveToNext()) {
                            Map<String, String> kalemDegerleri = new HashMap<String, String>();

                            kalemDegerleri.put("ID", "0");
                            kalemDegerleri.put("SIPARIS", "FOREGEN_KEY");
                            kalemDegerleri.put("LOKASYON", kalemler.getString(2));
                            kalemDegerleri.put("STOK", kalemler.getString(3));
                            kalemDegerleri.put("STOK_CINSI", kalemler.getString(4));
                            kalemDegerleri.put("STOK_BIRIM", kalemler.getString(5));
                            kalemDegerleri.put("BARKOD", degerKontrol(kalemler,"BARKOD","").trim());
                            kalemDegerleri.put("DOVIZ_AD", kalemler.getString(7));
                            kalemDegerleri.put("CARPAN", kalemler.getString(8));
                            kalemDegerleri.put("MIKTAR_FIS", kalemler.getString(9));
                            kalemDegerleri.put("MIKTAR_BEDELSIZ", kalemler.getString(10));
                            kalemDegerleri.put("ANLASMA_FIYAT", kalemler.getString(11));
                            kalemDegerleri.put("FIYAT", kalemler.getString(12));
                            kalemDegerleri.put("DAHIL_FIYAT", kalemler.getString(13));
                            kalemDegerleri.put("TUTAR", kalemler.getString(14));
                            kalemDegerleri.put("DAHIL_TUTAR", kalemler.getString(15));
                            kalemDegerleri.put("ISKONTO", kalemler.getString(16));
                            kalemDegerleri.put("ISKONTO_HESAP", kalemler.getString(17));
                            kalemDegerleri.put("OTV_ORAN", kalemler.getString(18));
                            kalemDegerleri.put("OTV_TUTAR", kalemler.getString(19));
                            kalemDegerleri.put("KDV_TOPTAN", kalemler.getString(20));
                            kalemDegerleri.put("TEVKIF", kalemler.getString(21));
                            kalemDegerleri.put("KUR", kalemler.getString(22));
                            kalemDegerleri.put("FIYAT_FARKI", kalemler.getString(23));
                            kalemDegerleri.put("SERINO_ZORUNLU", kalemler.getString(24));
                            kalemDegerleri.put("YEREL_KARSI_FIYAT", kalemler.getString(25));
                            kalemDegerleri.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", kalemler.getString(26));
                            kalemDegerleri.put("KOLI_BARKODU", kalemler.getString(29));
                            kalemDegerleri.put("TOPLAM_SATIR_ISKONTOSU", kalemler.getString(30));
                            kalemDegerleri.put("TOPLAM_FIS_ISKONTOSU", kalemler.getString(31));
                            kalemDegerleri.put("TOPLAM_OTV", kalemler.getString(32));
                            kalemDegerleri.put("TOPLAM_KDV_MATRAHI", kalemler.getString(33));
                            kalemDegerleri.put("TOPLAM_KDV", kalemler.getString(34));
                            kalemDegerleri.put("TOPLAM_TEVKIF", kalemler.getString(35));
                            kalemDegerleri.put("HESAPLANAN_FIYAT", kalemler.getString(36));
                            kalemDegerleri.put("KOD", kalemler.getString(37));
                            kalemDegerleri.put("KAB", kalemler.getString(38));
                            //Ambalajlı ürünlerin ayırımını yapıyoruz
							String ambalajBirim = Genel.nullToString(kalemler.getString(kalemler.getColumnIndex("AMBALAJ_BIRIMI")));
							String ambalajMiktar = Genel.nullToString(kalemler.getString(kalemler.getColumnIndex("AMBALAJ_MIKTARI")));
							String ambalajCarpan = Genel.nullToString(kalemler.getString(kalemler.getColumnIndex("AMBALAJ_CARPANI")));

							// Packaging fields are sent only when Genel.nullToString gives a
							// non-empty value.
							if(ambalajBirim.length() > 0){ kalemDegerleri.put("AMBALAJ_BIRIM",ambalajBirim); }
							if(ambalajMiktar.length() > 0){ kalemDegerleri.put("AMBALAJ_MIKTAR",ambalajMiktar); }
							if(ambalajCarpan.length() > 0){ kalemDegerleri.put("AMBALAJ_CARPAN",ambalajCarpan); }

							kalemDegerleri.put("ACIKLAMA",Genel.nullToString(kalemler.getString(kalemler.getColumnIndex("ACIKLAMA"))));
                            kalemDegerleri.put("IS", "S");
                            kalemDegerleri.put("TABLO", "SIPARIS_DETAY");
                            siparisListe.add(kalemDegerleri);
                        }
                        kalemler.close();
                        // Column 12 of SIPARIS is used as the CARI.ID filter. Each responsible
                        // staff member found queues an AS_BILDIRIM insert with the customer,
                        // CARI_PERSONEL and GENELTOPLAM.
                        sorumlu = sq.getDtb().rawQuery("SELECT CARI_PERSONEL_SORUMLUSU.FK_PERSONEL FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI INNER JOIN CARI_PERSONEL_SORUMLUSU ON CARI_PERSONEL.ID = CARI_PERSONEL_SORUMLUSU.CARI_PERSONEL INNER JOIN CARI AS CARI_1 ON CARI_PERSONEL_SORUMLUSU.FK_PERSONEL = CARI_1.ID WHERE CARI.ID = " + satirlar.getString(12), null);
                        if (sorumlu.getCount() > 0) {
                            while (sorumlu.moveToNext()) {
                                Datalayer.ekSorgular.add("INSERT INTO AS_BILDIRIM(CARI,PERSONEL,YETKILI,TUTAR) VALUES(" + cari + "," + cariPersonel + "," + sorumlu.getString(0) + "," + genelToplam + ")");
                            }
                        }
                        sorumlu.close();

                        // Queued link between the new order and the order's ROOT; FOREGEN_KEY is
                        // filled from this save.
                        Datalayer.ekSorgular.add("INSERT INTO AS_ISLEM_ROOT(ISLEM_ID,ROOT_ID) VALUES (FOREGEN_KEY,"+Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("ROOT")))+")");

                        //Sipariş mail ile gönderilecek...
                        if (mailGonder == 1)
                        {
                            // With MAILGONDER 1 and a non-empty MAILADRES, a GOREVLER row is
                            // queued. Its id is reserved from the server sequence, and its design
                            // is the first RAPOR_BELGE with form ALINAN_SIPARIS, or VERILEN_TEKLIF
                            // for types 3 and 4.
                            String dizaynQuery = "SELECT TOP 1 ID FROM RAPOR_BELGE WHERE FORM='ALINAN_SIPARIS'";
                            if (belgeTuru == 3 || belgeTuru == 4)
                            {
                                dizaynQuery = "SELECT TOP 1 ID FROM RAPOR_BELGE WHERE FORM='VERILEN_TEKLIF'";
                            }

                            String email = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("MAILADRES")));
                            if (!email.isEmpty()) {
                                // tek tırnaklar SQL metni içinde kaçırılıyor
                                Datalayer.ekSorgular.add("INSERT INTO GOREVLER(ID,GOREV_TURU,AKTIF,BASLAMA_TARIHI,LOKASYON,EMAIL,ISLEM_ID,BELGE_DIZAYN) VALUES ("+gonder.getSequences("GOREVLER")+",'MAILGONDER',1,GETDATE()," +
                                        ""+lokasyon+",'"+email.replace("'", "''")+"',FOREGEN_KEY,("+dizaynQuery+"))");
                            }
                        }

                        // The statements queued above go with this save. On success the returned
                        // id becomes ERP_BELGE_ID and the order is set to 1.
                        String sonuc = gonder.save(siparisListe);
                        if (!sonuc.equals("E")) {
                            //gönderim başarılıysa durumunu güncelleyelim
                            sq.getDtb().execSQL("UPDATE SIPARIS SET GONDERILDI=1, ERP_BELGE_ID=" + sonuc + " WHERE ID=" + String.valueOf(siparisId));
                        }
                    }
                }
                satirlar.close();
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "siparisAktar", ex.getClass().getName(),ex.getMessage());
            } finally {
                Enums.closeCursor(satirlar,kalemler,kurlar,sorumlu);
                sq.disconnect();
            }
        }

        /**
         * Sends an archived FIS in one save. For types that carry finance, its archived FINANS in
         * state 100 and that FINANS's newest detail go with it. The row is set to 3 first, and any
         * exception sets it to 2. An "E" answer returns with the row at 3, and sendFisArsiv
         * retries every state except 1. fisArsivKontrol first marks the row as sent when the
         * server already has it.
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
                    fisArsivDa = fisArsivKontrol(fisArsivAktarDL,fisAktarDB,fisId,date,belgeno,lokasyon);
                    if(!fisArsivDa){
                        ArrayList<Map<String, String>> fisArsivAktarList = new ArrayList<>();
                        Map<String, String> fisAktar = new HashMap<>();
                        fisAktar.put("ID", "0");
                        fisAktar.put("FIS_TURU", fisArsivlerCursor.getString(1));
                        fisAktar.put("LOKASYON", lokasyon);
                        fisAktar.put("KARSI_LOKASYON", fisArsivlerCursor.getString(3));
                        fisAktar.put("CARI", fisArsivlerCursor.getString(4));
                        
                        // Same address rule as fisAktar: a positive column 5 sends both address
                        // columns, otherwise both go out as 0.
                        if(fisArsivlerCursor.getString(5) !=null && fisArsivlerCursor.getInt(5)>0){
                            fisAktar.put("CARI_ADRES", fisArsivlerCursor.getString(5));
                            fisAktar.put("GONDERIM_ADRESI", fisArsivlerCursor.getString(6));
                        }else{
                            fisAktar.put("CARI_ADRES", "0");
                            fisAktar.put("GONDERIM_ADRESI", "0");
                        }
                        try {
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
                        fisAktar.put("FIS_ISKONTO_ORAN", fisArsivlerCursor.getString(16).replace("+", "&"));
                        fisAktar.put("FIS_ISKONTO_TOPLAM", fisArsivlerCursor.getString(17));
                        fisAktar.put("KDV_TOPLAM", fisArsivlerCursor.getString(19));
                        fisAktar.put("OTV_TOPLAM", fisArsivlerCursor.getString(20));

                        fisAktar.put("TEFKIFAT_TOPLAM", fisArsivlerCursor.getString(21));
                        // YUVARLAMA is parsed from text with new BigDecimal, so a NULL value
                        // throws and puts the row back to 2.
                        BigDecimal yuvarlama = new BigDecimal(fisArsivlerCursor.getString(fisArsivlerCursor.getColumnIndex("YUVARLAMA")));
                        String _genelToplam = String.valueOf(fisArsivlerCursor.getDouble(fisArsivlerCursor.getColumnIndex("GENELTOPLAM")));
                        fisAktar.put("YUVARLAMA", yuvarlama.toString());
                        fisAktar.put("GENELTOPLAM", _genelToplam);
                        fisAktar.put("DURUM", fisArsivlerCursor.getString(23));
                        fisAktar.put("VADE", fisArsivlerCursor.getString(24));
                        // SEVK_TARIHI is today's date from Genel.gununTarihi, not a stored value.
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
                        // The type is read before the cursor is closed, because the finance
                        // decision below needs it.
                        int fisTuruId = fisArsivlerCursor.getInt(1);
                        fisAktar.put("IS", "S");
                        fisAktar.put("MOBIL_MI", "1");
                        fisAktar.put("TABLO", "FIS_ARSIV");
                        fisArsivAktarList.add(fisAktar);
                        fisArsivlerCursor.close();

                        boolean finansIslem = isFinansiOlanBelgeTuruMu(fisTuruId);
                        if (finansIslem) {
                            // Only archived finance in state 100 linked to this FIS is read, the
                            // newest by ID.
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
                                finansArsivAktar.put("FIS", "FOREGEN_KEY");
                                fisAktar.put("SILME_TARIHI", finansArsivlerCursor.getString(7));
                                finansArsivAktar.put("MOBIL_MI", "1");
                                finansArsivAktar.put("IS", "S");
                                finansArsivAktar.put("TABLO", "FINANS_ARSIV");
                                fisArsivAktarList.add(finansArsivAktar);
                                finansArsivlerCursor.close();

                                // Only the first row, the newest detail by ID, is sent; its cards
                                // are copied as stored.
                                finansArsivDetallarCursor = fisAktarDB.getDtb().rawQuery("SELECT FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS,VADE_TARIHI,FK_PERSONEL,ACIKLAMA,SILME_TARIHI FROM FINANS_DETAY_ARSIV WHERE FINANS=" + finansArsivId + "  ORDER BY ID DESC", null);
                                finansArsivDetallarCursor.moveToFirst();
                                Map<String, String> finansArsivDetayAktar = new HashMap<>();
                                finansArsivDetayAktar.put("ID", "0");
                                finansArsivDetayAktar.put("FINANS", "FOREGEN_KEY2");
                                finansArsivDetayAktar.put("FINANS_ISLEM_TURU", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("FINANS_ISLEM_TURU")));
                                finansArsivDetayAktar.put("DOVIZ_AD", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("DOVIZ_AD")));
                                finansArsivDetayAktar.put("KUR", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("KUR")));
                                finansArsivDetayAktar.put("KART_BORCLU", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("KART_BORCLU")));
                                finansArsivDetayAktar.put("KART_ALACAKLI", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("KART_ALACAKLI")));
                                finansArsivDetayAktar.put("TUTAR", String.valueOf(finansArsivDetallarCursor.getDouble(finansArsivDetallarCursor.getColumnIndex("TUTAR"))));
                                finansArsivDetayAktar.put("SECIM", "0");
                                finansArsivDetayAktar.put("TAHSILID", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("TAHSILID")));
                                finansArsivDetayAktar.put("FIS", "FOREGEN_KEY");
                                finansArsivDetayAktar.put("VADE_TARIHI", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("VADE_TARIHI")));
                                finansArsivDetayAktar.put("FK_PERSONEL", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("FK_PERSONEL")));
                                finansArsivDetayAktar.put("ISLEM_TARIHI", tarih);
                                finansArsivDetayAktar.put("SILME_TARIHI", finansArsivDetallarCursor.getString(finansArsivDetallarCursor.getColumnIndex("SILME_TARIHI")));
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

                        // An "E" answer returns and leaves the row at 3; otherwise the server id
                        // is bound into ERP_BELGE_ID.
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
                fisAktarDB.execSQL("UPDATE FIS_ARSIV SET GONDERILDI=2 WHERE ID=" + fisId);
                ErrorLog.write("AktarServis", "fisArsivAktar", e.getClass().getName(), e.getMessage());
            } finally {
                Enums.closeCursor(fisArsivlerCursor,finansArsivlerCursor,finansArsivDetallarCursor);
                fisAktarDB.disconnect();
            }
        }

		/**
		 * Sends one archived finance record with its first detail row; operation type 0 is never
		 * sent. The FIS link is the server id of the archived FIS (ERP_BELGE_ID), or 0 when that
		 * row is missing or has no server id yet. Success stores the returned id and
		 * Datalayer.foregenKey2 and sets state 1. Without a server connection nothing is done, and
		 * the row stays for the next pass.
		 */
		private void finansArsivAktar(long tableId)
		{
			Sqlite local = new Sqlite();
			local.connect();
			
			Cursor plasiyerCursor = null, fisCursor = null, arsivCursor = null;
			
			String projeId = "0";
			String fisId = "0";
			long oid=0, doid=0;
			int islemTuru=0;
			
			try 
			{
				// Finans detay arşivinden işlem türü ve kartları getir
				Map<Integer, String> detayRow = SqliteData.getRow("SELECT FINANS_ISLEM_TURU,KART_BORCLU,KART_ALACAKLI FROM FINANS_DETAY_ARSIV WHERE FINANS="+tableId); 
				// The first detail row decides the type and cards. Text that is not a number makes
				// the parse throw, which the outer catch logs.
				islemTuru = Integer.parseInt(detayRow.get(0));
				doid = Long.parseLong(detayRow.get(1));
				oid = Long.parseLong(detayRow.get(2));
				
				// İşlem türü 0 ise gönderme
				if(islemTuru!=0)	
				{
					// Finans veri gönderme nesnesi
					Datalayer dl = new Datalayer();
					// The connection is checked before reading, so an unreachable server leaves
					// the row untouched.
					if(dl.isConnection())
					{
						ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
						SQLiteDatabase dtb = local.getDtb();
						// Arşivden silinen finans kaydını getir
						arsivCursor = dtb.rawQuery("SELECT PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS,SILME_TARIHI FROM FINANS_ARSIV WHERE ID="+tableId, null);
						arsivCursor.moveToFirst();
						
						try {
							// Reading the archived FIS is guarded on its own: any failure there
							// leaves fisId at "0" and the record is still sent.
							fisCursor = local.getDtb().rawQuery("SELECT ERP_BELGE_ID FROM FIS_ARSIV WHERE ID="+arsivCursor.getString(arsivCursor.getColumnIndex("FIS")), null);
							if(fisCursor.getCount()>0) {
								fisCursor.moveToFirst();
								fisId = fisCursor.getString(0);
								if(fisId==null)
									fisId = "0";
							}
							else
								fisId = "0";
							
							fisCursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Master gönder
						Map<String, String> mastarMap = new HashMap<String, String>();
						mastarMap.put ("ID","0");
						projeId = ProjeId();
						try {
							if (arsivCursor.getString(arsivCursor.getColumnIndex("PROJE"))==null) {
								mastarMap.put ("PROJE", projeId);
							}
							else {
								mastarMap.put ("PROJE", arsivCursor.getString(arsivCursor.getColumnIndex("PROJE")));
							}
						} catch (Exception e) {
							mastarMap.put ("PROJE", projeId);
						}
						String tarih = arsivCursor.getString(4);
						mastarMap.put ("LOKASYON", arsivCursor.getString(1));
						mastarMap.put ("KASA_AD", arsivCursor.getString(2));
						mastarMap.put ("BELGENO", arsivCursor.getString(3));
						mastarMap.put ("TARIH", tarih);
						mastarMap.put ("SILME_TARIHI", arsivCursor.getString(6));
						mastarMap.put ("FIS", fisId);
						mastarMap.put ("MOBIL_MI", "1");
						mastarMap.put ("IS", "S");
						mastarMap.put ("TABLO", "FINANS_ARSIV");
						mList.add(mastarMap);
						arsivCursor.close();
						
						// Detay gönder
						String query = "SELECT FINANS,FINANS_ISLEM_TURU,IFNULL(DOVIZ_AD,1) AS DOVIZ_AD,IFNULL(KUR,1) AS KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS,VADE_TARIHI,FK_PERSONEL,TAKSIT_SAYISI,ACIKLAMA,SILME_TARIHI FROM FINANS_DETAY_ARSIV WHERE FINANS="+tableId;
						plasiyerCursor = local.getDtb().rawQuery(query, null);
						if(plasiyerCursor.getCount()>0)
						{
							plasiyerCursor.moveToFirst();
							
							// Map doldur
							Map<String, String> detayMap = new HashMap<String, String>();
							detayMap.put("ID", "0");
							detayMap.put("FINANS", "FOREGEN_KEY");
							detayMap.put("FINANS_ISLEM_TURU", plasiyerCursor.getString(1));
							// Fall back to "1" and Genel.BIR when the value cannot be read.
							detayMap.put("DOVIZ_AD", degerKontrol(plasiyerCursor,"DOVIZ_AD","1"));
							detayMap.put("KUR", degerKontrolWithDecimal(plasiyerCursor,"KUR",Genel.BIR));
							// The cards come from the earlier getRow read, not from this cursor.
							detayMap.put("KART_BORCLU", String.valueOf(doid));
							detayMap.put("KART_ALACAKLI", String.valueOf(oid));
							detayMap.put("TUTAR", plasiyerCursor.getString(6));
							detayMap.put("SECIM", "0");
							detayMap.put("TAHSILID", plasiyerCursor.getString(8));
							detayMap.put("VADE_TARIHI", plasiyerCursor.getString(10));
							detayMap.put("FK_PERSONEL", plasiyerCursor.getString(11));
							detayMap.put("TAKSIT_SAYISI", plasiyerCursor.getString(12));
							detayMap.put("ISLEM_TARIHI", tarih);
							detayMap.put("ACIKLAMA", plasiyerCursor.getString(13));
							detayMap.put("SILME_TARIHI", plasiyerCursor.getString(14));
							detayMap.put("FIS", fisId);
							detayMap.put("IS", "S");
							detayMap.put("TABLO", "FINANS_DETAY_ARSIV");
							mList.add(detayMap);
							
							// Listeyi kaydet, "E" hata demek
							String sID = dl.save(mList);
							if(!sID.equals("E")) {
								// Both server ids are bound as parameters: the returned finance id
								// and the detail id kept in Datalayer.foregenKey2.
								dtb.execSQL("UPDATE FINANS_ARSIV SET ERP12_FINANS=?,ERP12_FINANS_DETAY=?, GONDERILDI=1 WHERE ID="+tableId, new Object[]{sID, Datalayer.foregenKey2});
							}
						}
						else
							ErrorLog.write("AktarServis", "finansArsivAktar", "", "Finans detay arşiv ya okunamadı yada bilgi yok");
						
						plasiyerCursor.close();
					}
				}
			} catch (Exception e) {
				ErrorLog.write("AktarServis", "finansArsivAktar", e.getClass().getName(), e.getMessage());
			} finally {
				Enums.closeCursor(fisCursor,arsivCursor,plasiyerCursor);
				local.disconnect();
			}
		}

		/**
		 * Sends one FINANS with its details in one save, plus a cheque row for type 21 or a note
		 * row for type 35. Mobile setting 96 "1" sends into the _ONAY tables. The customer must
		 * exist on the server, except for types 3 and 11. A FINANS tied to a FIS is sent only
		 * after that FIS has a server id. Local state 1 or a server duplicate ends the call;
		 * success stores the server ids, sets state 1 and runs finansIslemKapat.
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

                    // Example: setting 96 "1" makes the target tables FINANS_ONAY,
                    // FINANS_DETAY_ONAY, FINANS_CEK_ONAY and FINANS_SENET_ONAY.
                    if (SqliteData.getMobilAyar(sqlite, 96).equals("1")) {
                        ONAY = "_ONAY";
                    } else {
                        ONAY = "";
                    }


                    long cari = 0;

                    HashMap<String, String> cekFormatHs = new HashMap<String, String>();
                    HashMap<String, String> senetFormatHs = new HashMap<String, String>();

                    // Only the first detail row decides the type and cards for the whole record.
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
                        // Returning here leaves the record in state 2 until the customer reaches
                        // the server.
                        if (isNotFindCariInServer(cari))
                            return;
                    }

                    if (finansIslemTuru != 0) {

                        datalayer = new Datalayer();

                        if (datalayer.isConnection()) {

                            ArrayList<Map<String, String>> gelen = new ArrayList<Map<String, String>>();

                            // <editor-fold defaultstate="collapsed" desc="ÇEK AFTARIMI">

                            boolean varmi = false;

                            if (finansIslemTuru == 21) {
                                // For cheque payments the debtor card is the local FINANS_CEK id.
                                // CEK_TANITIM_NO is not copied but taken new from
                                // datalayer.getSatirNo.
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

                                // For note payments the debtor card is the local FINANS_SENET id;
                                // SENET_TANITIM_NO is likewise taken new from the server.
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

                            cs.moveToFirst();
                            // The FINANS row's FIS; NULL or blank becomes "0".
                            ts = cs.getString(cs.getColumnIndex("FIS"));

                            String f = "0";

                            try {
                                if (ts != null) {

                                    if (ts.trim().isEmpty()) {
                                        ts = "0";
                                    }

                                } else {
                                    ts = "0";
                                }

                                // The server knows the document by the local FIS's ERP_BELGE_ID,
                                // which replaces the local id in each detail's FIS field.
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


                            // A finance linked to a FIS with no server id, or to a FIS missing
                            // locally, is not sent and stays in state 2. Example: FIS 40 with
                            // ERP_BELGE_ID 9051 sends FIS 9051, while FIS 40 with a NULL
                            // ERP_BELGE_ID stops here.
                            if (!ts.equals("0") && f.equals("0")) {
                                ErrorLog.write("AktarServis", "finansAktar", "", "Fiş Merkeze gitmiş ve Aktarılmış Belgeler Silinmiş");
                                return;
                            } else {
                                ts = f;
                            }


                            map = new HashMap<String, String>();
                            map.put("ID", "0");
                            String projeId = ProjeId();
                            try {
                                String proje = cs.getString(cs.getColumnIndex("PROJE"));
                                map.put("PROJE", (proje != null) ? proje : projeId);
                            } catch (Exception x) {
                                map.put("PROJE", projeId);
                            }

                            String TARIH = cs.getString(4);
                            belgeNo = cs.getString(3);
                            cariId = cs.getString(1);
                            kasa_ad = cs.getString(2);

                            // The FINANS LOKASYON column is kept in cariId and sent as LOKASYON;
                            // finansKontrol later matches on the same value.
                            map.put("LOKASYON", cariId);
                            map.put("KASA_AD", kasa_ad);
                            map.put("BELGENO", belgeNo);
                            map.put("TARIH", TARIH);


                            // BAGLI_FINANS is sent only when it is not blank.
                            String bagliFinans = cs.getString(cs.getColumnIndex("BAGLI_FINANS"));
                            if (bagliFinans != null) {
                                if (!bagliFinans.trim().isEmpty()) {
                                    map.put("BAGLI_FINANS", bagliFinans);
                                }
                            }

                            map.put("MOBIL_MI", "1");
                            map.put("IS", "S");
                            map.put("TABLO", "FINANS" + ONAY);
                            gelen.add(map);

                            Enums.closeCursor(cs);

                            // At most one instrument row is added, and a cheque is checked before
                            // a note. With an instrument, each detail's debtor becomes the
                            // FOREGEN_KEY2 marker.
                            if (varmi) {
                                if (cekFormatHs.size() > 0)
                                    gelen.add(cekFormatHs);
                                else if (senetFormatHs.size() > 0)
                                    gelen.add(senetFormatHs);
                            }

                            sql = "SELECT FINANS,FINANS_ISLEM_TURU,IFNULL(DOVIZ_AD,1) AS DOVIZ_AD,IFNULL(KUR,1) AS KUR,KART_BORCLU," +
                                    "KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS," +
                                    "VADE_TARIHI,FK_PERSONEL,TAKSIT_SAYISI ,ACIKLAMA, CARI_ADRES FROM FINANS_DETAY WHERE FINANS=" + finansId;

                            cFinansDetay = sqlite.getDtb().rawQuery(sql, null);

                            if (cFinansDetay.getCount() <= 0) {

                                ErrorLog.write("AktarServis", "finansAktar", "", "Finans detay ya okunamadı yada bilgi yok");

                            } else {

                                String tutar_ = "0",
                                        taksitSayisi_ = "";

                                while (cFinansDetay.moveToNext()) {

                                    map = new HashMap<String, String>();
                                    map.put("ID", "0");
                                    map.put("FINANS", "FOREGEN_KEY");
                                    map.put("FINANS_ISLEM_TURU", cFinansDetay.getString(1));
                                    // DOVIZ_AD and KUR fall back to "1" and Genel.BIR when they
                                    // cannot be read.
                                    map.put("DOVIZ_AD", degerKontrol(cFinansDetay, "DOVIZ_AD", "1"));
                                    map.put("KUR", degerKontrolWithDecimal(cFinansDetay, "KUR", Genel.BIR));

                                    if (!varmi) {
                                        map.put("KART_BORCLU", cFinansDetay.getString(cFinansDetay.getColumnIndex("KART_BORCLU")));
                                    } else {
                                        map.put("KART_BORCLU", "FOREGEN_KEY2");
                                    }

                                    map.put("KART_ALACAKLI", cFinansDetay.getString(cFinansDetay.getColumnIndex("KART_ALACAKLI")));
                                    tutar_ = degerKontrolWithDecimal(cFinansDetay, "TUTAR", Genel.SIFIR);
                                    map.put("TUTAR", tutar_);

                                    String SECIM_DURUM = "0";

                                    // SECIM carries 21 or 35 for instrument payments, and 0
                                    // otherwise.
                                    if (finansIslemTuru == 21) {
                                        SECIM_DURUM = "21";
                                    } else if (finansIslemTuru == 35) {
                                        SECIM_DURUM = "35";
                                    }

                                    map.put("SECIM", SECIM_DURUM);
                                    map.put("TAHSILID", cFinansDetay.getString(8));

                                    map.put("VADE_TARIHI", cFinansDetay.getString(10));
                                    map.put("FK_PERSONEL", cFinansDetay.getString(11));
                                    map.put("CARI_ADRES", Long.toString(cFinansDetay.getLong(cFinansDetay.getColumnIndex("CARI_ADRES"))));

                                    taksitSayisi_ = cFinansDetay.getString(12);

                                    map.put("TAKSIT_SAYISI", taksitSayisi_);
                                    map.put("ISLEM_TARIHI", TARIH);
                                    map.put("ACIKLAMA", cFinansDetay.getString(13));
                                    map.put("FIS", ts);

                                    // Types 3 and 11, the ones that skip the customer check, are
                                    // sent with YENIDEN_TAKSIT 1.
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

                                        // Taksitci.taksitHesap gets the debtor card, the count
                                        // parsed from text, today's date and the amount. Each
                                        // returned pair becomes a TAKSIT map with VADE_TARIHI and
                                        // TUTAR. A count that is not a number throws here, and the
                                        // record is still sent without installments.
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

                                // A record that already reads 1 locally is not sent again.
                                if (finansKontrolLocal(sqlite, finansId)) {
                                    return;
                                }


                                // Server duplicate check by BELGENO, date, location, KASA_AD and
                                // device; a match stores the server id and skips the save.
                                if (!finansKontrol(datalayer, sqlite, finansId, TARIH, belgeNo, cariId, kasa_ad)) {

                                    String result = datalayer.save(gelen);
                                    if (!result.equals("E")) {

                                        // Datalayer.foregenKey2 is read right after the save as
                                        // the detail's server id.
                                        sql = "UPDATE FINANS SET ERP12_FINANS=" + result + ", ERP12_FINANS_DETAY='" + Datalayer.foregenKey2 + "', GONDERILDI=1 WHERE ID=" + finansId;
                                        sqlite.execSQL(sql);

                                        // Looks for whichever card is a local CARI row; the first
                                        // row SQLite returns goes to account closing.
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
                // The connection is closed by this outer finally, also after the early returns.
                sqlite.disconnect();
            }

		}

        /**
         * Server duplicate test for a finance record: same BELGENO, same TARIH as DATETIME,
         * LOKASYON and KASA_AD compared as numbers, and the device condition of fisKontrol. A null
         * answer throws. A non-blank id marks the local row as sent with that id and returns true.
         */
        private boolean finansKontrol(Datalayer dt, Sqlite db, long idf, String tarih, String belgeNo, String lokasyon, String fisKayit) throws Exception
        {
            // tek tirnaklar SQL icin kacirilir
            String belgeNoSql = belgeNo == null ? null : belgeNo.replace("'", "''");
            String tarihSql = tarih == null ? null : tarih.replace("'", "''");
            String erp = dt.getString("SELECT FN.ID FROM FINANS AS FN LEFT JOIN SEQUNCES_DEGISIKLIK AS SD ON SD.SEQUNCES = FN.ID WHERE FN.BELGENO='"+belgeNoSql+"' AND CAST(FN.TARIH AS DATETIME) = CAST('"+tarihSql+"' AS DATETIME)  AND FN.LOKASYON="+sayiSql(lokasyon)+" AND FN.KASA_AD="+sayiSql(fisKayit)+" AND COALESCE(SD.KOD_PC,0)="+Genel.pcId+"");
            if (erp == null)
            {
                throw new Exception("(AktarServis-finansKontrol) Finans merkezden kontrol edilemedi");
            }
            else
            {
                if(erp.trim().length()>0)
                {
                    db.execSQL("UPDATE FINANS SET GONDERILDI=1, ERP12_FINANS="+erp+" WHERE ID="+idf);
                    return true;
                }
                else
                    return false;
            }
        }
        /**
         * Normalizes a number for SQL: it trims the text and prints it without exponent. Example:
         * " 0012.50 " gives 12.50. null gives the SQL word null, and text that is not a number
         * throws NumberFormatException.
         */
        private String sayiSql(String deger)
        {
            if (deger == null)
                return "null";
            return new BigDecimal(deger.trim()).toPlainString();
        }
        /**
         * True when the finance row already reads 1 locally.
         */
        private boolean finansKontrolLocal(Sqlite db,long idf)
        {
            return SqliteData.isFind(db, "SELECT ID FROM FINANS WHERE GONDERILDI=1 AND ID="+idf);
        }
        /**
         * Reads a column as text with a default: a NULL value or a failed read, such as a missing
         * column, gives deger. Example: degerKontrol(c, "BARKOD", "") returns "" for a NULL
         * barcode.
         */
        private String degerKontrol(Cursor c, String kolon, String deger)
        {
            String result = deger;
            try
            {
                int columnIndex = c.getColumnIndex(kolon);
                String tmp = c.getString(columnIndex);
                if (tmp != null)
                    result = tmp;
            }
            catch (Exception e)
            {
            }
            return result;
        }
        /**
         * Reads a column as double and prints it through new BigDecimal(double), which shows the
         * double's exact binary value: 2.5 prints as 2.5, while 0.1 prints as a long string of
         * digits. A NULL column reads as 0 and prints 0; only a failed read returns the default.
         */
        private String degerKontrolWithDecimal(Cursor c, String kolon, BigDecimal deger)
        {
            String result = "";
            try
            {
                BigDecimal bigDecimal = new BigDecimal(c.getDouble(c.getColumnIndex(kolon)));
                result = bigDecimal.toPlainString();
                if (result == null)
                    result = deger.toPlainString();
            }
            catch (Exception e)
            {
                result = deger.toPlainString();
            }
            return result;
        }

        /**
         * Sends a partial payment of a note: the FINANS header, its first detail, and a
         * SENET_PARCALI_TAHSILATLAR row linking the detail to the note id held in the detail's FIS
         * column. Two queued UPDATEs lower the server note and the matching detail rows by the
         * paid amount. After success the record is set to 1, the note leaves the local
         * FINANS_SENET_LISTESI, and account closing runs. Example: note TUTAR 1000 and payment 250
         * leave 750 on the server.
         */
        private void finansKismiSenetOdemeAktar(long finansId)
        {
            Sqlite db = new Sqlite();
            db.connect();

            int finans_islem_turu = 0;
            long karta_borclu = 0;
            long karta_alacakli = 0;
            Cursor cr = null;
            Cursor cr2 = null;
            try
            {
                Map<Integer, String> ids = SqliteData.getRow(db, "SELECT FINANS_ISLEM_TURU, KART_BORCLU, KART_ALACAKLI FROM FINANS_DETAY WHERE FINANS="+finansId);
                finans_islem_turu = Integer.parseInt(ids.get(0));
                karta_borclu = Long.parseLong(ids.get(1));
                karta_alacakli = Long.parseLong(ids.get(2));

                if (finans_islem_turu != 0)
                {
                    Datalayer dt = new Datalayer();
                    if (dt.isConnection())
                    {
                        ArrayList<Map<String, String>> ds = new ArrayList<>();
                        //region FINANS BILGILERINI HAZIRLA
                        cr = db.getDtb().rawQuery("SELECT PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS FROM FINANS WHERE ID="+finansId, null);
                        cr.moveToFirst();
                        Map<String, String> m = new HashMap<>();
                        String finTarih = cr.getString(4);
                        m.put("ID", "0");
                        // PROJE comes from ProjeId here, not from the record.
                        m.put("PROJE", ProjeId());
                        m.put("LOKASYON", cr.getString(1));
                        m.put("KASA_AD", cr.getString(2));
                        m.put("BELGENO", cr.getString(3));
                        m.put("TARIH", finTarih);
                        m.put("MOBIL_MI", "1");
                        m.put("IS", "S");
                        m.put("TABLO", "FINANS");
                        ds.add(m);
                        cr.close();
                        //endregion

                        //region FINANS DETAY BILGILERINI HAZIRLA
                        cr2 = db.getDtb().rawQuery("SELECT " +
                                "FINANS, " +
                                "FINANS_ISLEM_TURU, " +
                                "DOVIZ_AD, " +
                                "KUR, " +
                                "KART_BORCLU, " +
                                "KART_ALACAKLI, " +
                                "TUTAR, " +
                                "SECIM, " +
                                "TAHSILID, " +
                                "FIS, " +
                                "VADE_TARIHI, " +
                                "FK_PERSONEL, " +
                                "TAKSIT_SAYISI, " +
                                "ACIKLAMA " +
                                "FROM FINANS_DETAY WHERE FINANS="+finansId, null);

                        cr2.moveToFirst();
                        String acklm = cr2.getString(cr2.getColumnIndex("ACIKLAMA"));
                        // TUTAR is parsed from text with new BigDecimal; a NULL throws and the
                        // record stays pending.
                        BigDecimal fisTutar = new BigDecimal(cr2.getString(6));
                        Map<String, String> md = new HashMap<>();
                        md.put("ID", "0");
                        md.put("FINANS", "FOREGEN_KEY");
                        md.put("FINANS_ISLEM_TURU", cr2.getString(1));
                        md.put("DOVIZ_AD", cr2.getString(2));
                        md.put("KUR", cr2.getString(3));
                        md.put("KART_BORCLU", String.valueOf(karta_borclu));
                        md.put("KART_ALACAKLI", String.valueOf(karta_alacakli));
                        md.put("TUTAR", fisTutar.toString());
                        md.put("SECIM", "0");
                        md.put("TAHSILID", cr2.getString(8));
                        md.put("VADE_TARIHI", cr2.getString(10));
                        md.put("FK_PERSONEL", cr2.getString(11));
                        md.put("TAKSIT_SAYISI", cr2.getString(12));
                        md.put("ISLEM_TARIHI", finTarih);
                        md.put("ACIKLAMA", acklm);
                        md.put("IS", "S");
                        md.put("TABLO", "FINANS_DETAY");
                        md.put("YENIDEN_TAKSIT", "0");
                        ds.add(md);

                        String fis = cr2.getString(cr2.getColumnIndex("FIS"));
                        Map<String, String> mk = new HashMap<>();
                        mk.put("ID", "0");
                        mk.put("FINANS_DETAY", "FOREGEN_KEY2");
                        mk.put("FINANS_SENET", fis);
                        mk.put("TABLO", "SENET_PARCALI_TAHSILATLAR");
                        mk.put("IS", "S");
                        ds.add(mk);
                        //endregion
                        cr2.close();
                        // tek tirnaklar SQL icin kacirilir
                        String acklmSql = acklm == null ? null : acklm.replace("'", "''");
                        String fisSql = sayiSql(fis);
                        // fisSql is the note id after sayiSql. Both statements run on the server
                        // with this save and also set the description.
                        Datalayer.ekSorgular.add("UPDATE FINANS_DETAY SET ACIKLAMA='"+acklmSql+"',TUTAR=TUTAR - "+fisTutar+" WHERE KART_BORCLU="+fisSql);
                        Datalayer.ekSorgular.add("UPDATE FINANS_SENET SET ACIKLAMA='"+acklmSql+"',TUTAR=TUTAR - "+fisTutar+" WHERE ID="+fisSql);

                        String p = dt.save(ds);
                        if (!p.equals("E"))
                        {
                            db.execSQL("UPDATE FINANS SET ERP12_FINANS="+p+", ERP12_FINANS_DETAY='"+dt.foregenKey2+"', GONDERILDI=1 WHERE ID="+finansId);
                            // The paid note is removed from the local FINANS_SENET_LISTESI by the
                            // same id.
                            db.execSQL("DELETE FROM FINANS_SENET_LISTESI WHERE ID="+fisSql);

                            finansIslemKapat(dt,"",SqliteData.getString(db,"SELECT ID FROM CARI WHERE ID="+karta_alacakli+" OR ID="+karta_borclu));
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLog.write("AktarServis","finansKismiSenetOdemeAktar",ex.getClass().getName(),ex.getMessage());
            }
            finally {
                Enums.closeCursor(cr,cr2);
                db.disconnect();
            }
        }

//region SAYIM AKTARIM
        private void sayimAktar(long idf) {
            Sqlite db = new Sqlite();
            db.connect();

            Cursor cr = null;
            Cursor cr2 = null;
            Cursor cr3 = null;
            try {
                // Clears the shared queue, so nothing left by earlier routines rides along with
                // the count.
                Datalayer.ekSorgular.clear();
                ArrayList<Map<String, String>> ds = new ArrayList<>();

                //region SAYIM BILGILERINI HAZIRLA
                cr = db.getDtb().rawQuery("SELECT LOKASYON, TARIH, ACIKLAMA FROM SAYIM WHERE ID=" + idf, null);
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    Map<String, String> m = new HashMap<>();
                    m.put("ID", "0");
                    m.put("LOKASYON", cr.getString(cr.getColumnIndex("LOKASYON")));
                    m.put("TARIH", cr.getString(cr.getColumnIndex("TARIH")));
                    m.put("ACIKLAMA", cr.getString(cr.getColumnIndex("ACIKLAMA")));
                    m.put("TABLO", "SAYIM");
                    m.put("FIS", "0");
                    m.put("IS", "S");
                    ds.add(m);
                    cr.close();

                    //region SAYIM DETAY BILGILERINI HAZIRLA
                    cr2 = db.getDtb().rawQuery("SELECT " +
                            "STOK, " +
                            "BARKOD, " +
                            "STOK_BIRIM, " +
                            "MIKTAR, " +
                            "KOLI_BARKODU, " +
                            "CARPAN, " +
                            "PARTINO_ZORUNLU, " +
                            "PARTINO, " +
                            "SERINO_ZORUNLU, " +
                            "SERINO, " +
                            "KOD, " +
                            "BIRLESTIRILEN_MIKTAR " +
                            "FROM SAYIM_DETAY WHERE SAYIM=" + idf, null);

                    int son_gonderilen_satir = -1;
                    // Batch size; a count of up to 300 rows goes out in one save with no
                    // SON_GONDERILEN row.
                    int max_row_count = 300;
                    String erp_kayit_id = "FOREGEN_KEY";

                    // buyuk sayimlar parca parca gonderilir; kalinan yer SON_GONDERILEN tablosundan okunur
                    if (cr2.getCount() > max_row_count) {
                        cr3 = db.getDtb().rawQuery("SELECT ERP_KAYIT_ID, SON_GONDERILEN FROM SON_GONDERILEN WHERE id=" + idf, null);
                        if (cr3.getCount() > 0) {
                            cr3.moveToFirst();
                            erp_kayit_id = cr3.getString(cr3.getColumnIndex("ERP_KAYIT_ID"));
                            son_gonderilen_satir = cr3.getInt(cr3.getColumnIndex("SON_GONDERILEN"));
                            // A resumed count drops the header map, because the header already
                            // exists on the server under erp_kayit_id.
                            ds.clear();
                        }
                        cr3.close();
                    }

                    boolean hasMoreData = false;
                    int cnt = 0;
                    int rowNo = -1;
                    while (cr2.moveToNext()) {
                        rowNo = cr2.getPosition();
                        // Positions up to the stored one were sent by earlier passes.
                        if(rowNo <= son_gonderilen_satir)
                            continue;
                        Map<String, String> md = new HashMap<String, String>();
                        md.put("ID", "0");
                        md.put("SAYIM", erp_kayit_id);
                        md.put("STOK", cr2.getString(cr2.getColumnIndex("STOK")));
                        md.put("BARKOD", degerKontrol(cr2, "BARKOD", "").trim().replace(";",""));
                        md.put("STOK_BIRIM", cr2.getString(cr2.getColumnIndex("STOK_BIRIM")));
                        md.put("MIKTAR", cr2.getString(cr2.getColumnIndex("MIKTAR")));
                        md.put("KOLI_BARKODU", cr2.getString(cr2.getColumnIndex("KOLI_BARKODU")));
                        md.put("CARPAN", cr2.getString(cr2.getColumnIndex("CARPAN")));
                        md.put("PARTINO_ZORUNLU", cr2.getString(cr2.getColumnIndex("PARTINO_ZORUNLU")));
                        md.put("PARTINO", cr2.getString(cr2.getColumnIndex("PARTINO")));
                        md.put("SERINO_ZORUNLU", cr2.getString(cr2.getColumnIndex("SERINO_ZORUNLU")));
                        md.put("SERI_NO", cr2.getString(cr2.getColumnIndex("SERINO")));
                        md.put("KOD", cr2.getString(cr2.getColumnIndex("KOD")));
                        md.put("KAB", cr2.getString(cr2.getColumnIndex("BIRLESTIRILEN_MIKTAR")));
                        md.put("TABLO", "SAYIM_DETAY");
                        md.put("IS", "S");
                        ds.add(md);
                        cnt++;
                        if (cnt >= max_row_count) {
                            son_gonderilen_satir = rowNo;
                            // There is no more data when the batch ended on the last row. Example:
                            // with 600 rows the second batch ends at position 599 and the count is
                            // done.
                            if (cr2.getCount() != rowNo + 1)
                                hasMoreData = true;
                            break;
                        }
                    }
                    cr2.close();
                    // A first batch needs the header and at least one detail, while a resumed
                    // batch needs just one detail. A count with no details is not sent and keeps
                    // its YAZILDI value.
                    if (ds.size() > 1 || (ds.size() > 0 && !erp_kayit_id.equals("FOREGEN_KEY"))) {
                        String p = new Datalayer().save(ds);
                        if (!p.equals("E")) {
                            if (hasMoreData) {
                                // Only the first batch's answer is the header id; later answers do
                                // not replace it.
                                if (erp_kayit_id.equals("FOREGEN_KEY"))
                                    erp_kayit_id = p;
                                // The progress row is replaced rather than updated, so there is
                                // one row per count.
                                db.execSQL("DELETE FROM SON_GONDERILEN WHERE ID=" + idf);
                                db.execSQL("INSERT INTO SON_GONDERILEN(ID,ERP_KAYIT_ID,SON_GONDERILEN) VALUES(" + idf + "," + erp_kayit_id + "," + son_gonderilen_satir + ")");
                            } else {
                                db.execSQL("UPDATE SAYIM SET YAZILDI=1 WHERE ID=" + idf);
                                db.execSQL("DELETE FROM SON_GONDERILEN WHERE ID=" + idf);
                            }
                            // Shared Genel values are reset after each accepted batch.
                            Genel.Foregen_Key = null;
                            Genel.tarih = null;
                        }
                    }
                    if (ds.size() > 0)
                        ds.clear();
                    //endregion
                }
                //endregion
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "sayimAktar", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(cr, cr2, cr3);
                db.disconnect();
            }
        }
//endregion

		private void lokasyonTalepAktar(long lokasyonTalepId) 
		{
		    // Sends a location request with its detail lines when the server is reachable; success
		    // sets GONDERILDI to 1. Header columns are read by position: 1 as LOKASYON, 2 as
		    // HANGI_LOKASYONDAN, 4 as TARIH and 5 as ACIKLAMA; detail columns likewise.
		    Sqlite sqlite = new Sqlite();
			sqlite.connect();
		    Cursor cur = null;
		    Cursor cur2 = null;
			try 
			{
				Datalayer dataLayer = new Datalayer();
				if (dataLayer.isConnection())
				{
					Map<String, String> satir;
					ArrayList<Map<String, String>> dizi = new ArrayList<Map<String, String>>();

					String sql = "SELECT * FROM LOKASYONTALEP WHERE ID=" + lokasyonTalepId;
					cur2 = sqlite.getDtb().rawQuery(sql, null);
					if (cur2.getCount() > 0) 
					{
						satir = new HashMap<String, String>();
						cur2.moveToFirst();
						satir.put("ID", "0");
						satir.put("LOKASYON", cur2.getString(1));
						satir.put("HANGI_LOKASYONDAN", cur2.getString(2));
						satir.put("TARIH", cur2.getString(4));
						satir.put("ACIKLAMA", cur2.getString(5));
						satir.put("PERSONEL",cur2.getString(cur2.getColumnIndex("PERSONEL")));
						satir.put("TABLO", "LOKASYONTALEP");
						satir.put("IS", "S");
						dizi.add(satir);
						cur2.close();

						sql = "SELECT * FROM LOKASYONTALEP_DETAY WHERE LOKASYONTALEP="+ lokasyonTalepId;
						cur = sqlite.getDtb().rawQuery(sql, null);
						while (cur.moveToNext()) 
						{
							satir = new HashMap<String, String>();

							satir.put("ID", "0");
							satir.put("LOKASYONTALEP", "FOREGEN_KEY");
							satir.put("STOK", cur.getString(2));
							// A NULL barcode is sent as "".
							satir.put("BARKOD", degerKontrol(cur, "BARKOD", "").trim());
							satir.put("STOK_BIRIM", cur.getString(4));
							satir.put("MIKTAR", cur.getString(5));
							satir.put("KOD", cur.getString(7));
							satir.put("TABLO", "LOKASYONTALEP_DETAY");
							satir.put("IS", "S");
							dizi.add(satir);
						}
						cur.close();
						String sonuc = dataLayer.save(dizi);
						if (!sonuc.equals("E")) 
						{
							sqlite.getDtb().execSQL("UPDATE LOKASYONTALEP SET GONDERILDI=1 WHERE ID="+ lokasyonTalepId);
						}
					}
				}
			
			}
			catch (Exception e) 
			{
				ErrorLog.write("AktarServis", "lokasyonTalepAktar", e.getClass().getName(),e.getMessage());
			}
			finally 
			{
				Enums.closeCursor(cur2, cur);
				sqlite.disconnect();
			}
		}
		
//FIS AKTARIMI
		private void lokasyonSevkFisiAktar(Long fisID) 
		{
			// Sends a type-13 FIS picked by sendLokasyonSevk. The server is checked for the same
			// slip, including KARSI_LOKASYON, before building and again before saving, and a local
			// state of 0 or 1 also stops it. A BELGENO already used by a type-13 FIS on the server
			// gets a conflict prefix instead of blocking the send. Exceptions are only printed, so
			// the row stays in state 2.
			Sqlite sqlite = new Sqlite();
			sqlite.connect();
			Cursor fisCursor = null;
			String locationValue = "";
			String karsiLocationValue = "";
			Cursor fisDetayCursor = null;
			try
			{
				String fisQuerySql = "SELECT * FROM FIS WHERE ID=" + fisID; 
				fisCursor = sqlite.getDtb().rawQuery(fisQuerySql, null);
				if (fisCursor.getCount() > 0)
				{
					fisCursor.moveToFirst();
					Datalayer datalayer = new Datalayer();

					String belgeNoValue = "";
					String fisTarihiValue = "";

					fisTarihiValue = fisCursor.getString(9);
					belgeNoValue = fisCursor.getString(8);
									
					locationValue = fisCursor.getString(fisCursor.getColumnIndex("LOKASYON"));
					karsiLocationValue = fisCursor.getString(fisCursor.getColumnIndex("KARSI_LOKASYON"));					
					
					//SERVERDAN KONTROLÜ
					if(fisKontrolLokasyonSevk(datalayer, sqlite,fisID, fisTarihiValue,belgeNoValue,locationValue,karsiLocationValue)) return;

					ArrayList<Map<String, String>> bulk = new ArrayList<Map<String, String>>();

					Map<String, String> dataRow = new HashMap<String, String>();
					dataRow.put("ID", "0");
					String fisTuruValue = fisCursor.getString(fisCursor.getColumnIndex("FIS_TURU"));
					dataRow.put("FIS_TURU", fisTuruValue);
					dataRow.put("LOKASYON", locationValue);
					dataRow.put("KARSI_LOKASYON", karsiLocationValue);
					dataRow.put("CARI", fisCursor.getString(fisCursor.getColumnIndex("CARI")));
					dataRow.put("CARI_ADRES", fisCursor.getString(fisCursor.getColumnIndex("CARI_ADRES")));
					dataRow.put("GONDERIM_ADRESI", fisCursor.getString(fisCursor.getColumnIndex("GONDERIM_ADRESI")));
					dataRow.put("PROJE", ProjeId());
	
					// Example: a BELGENO A-15 that the server already has is sent as "Belge
					// Numarası Çakışması - ", then the current date and time, " - A-15". A null
					// answer means the server could not be asked, and the slip waits.
					String belgenoTest = datalayer.getString("SELECT ID FROM FIS WHERE FIS_TURU=13 AND BELGENO='"+ String.valueOf(belgeNoValue).replace("'", "''") + "'");
					if (belgenoTest != null) {
					if (!belgenoTest.trim().isEmpty()) 
					{
						belgeNoValue="Belge Numarası Çakışması - " + Genel.gununTarihiSaatli() + " - " + belgeNoValue;	
					}}
					else
					{
						//BELGE NO MERKEZDEN KONTROL EDİLEMEDİ
						ErrorLog.write("AktarServis", "lokasyonSevkFisiAktar", "dbl.getString", "belgeNoKontrol merkezden kontrol edilemedi");
						return;
					}
						
					dataRow.put("BELGENO", belgeNoValue);
					dataRow.put("FIS_TARIHI", fisTarihiValue);
					dataRow.put("DOVIZ_AD",fisCursor.getString(fisCursor.getColumnIndex("DOVIZ_AD")));
					dataRow.put("DOVIZ_KUR",fisCursor.getString(fisCursor.getColumnIndex("DOVIZ_KUR")));
					dataRow.put("CARI_PERSONEL",fisCursor.getString(fisCursor.getColumnIndex("CARI_PERSONEL")));
					dataRow.put("SATIR_TOPLAM", fisCursor.getString(14));
					dataRow.put("SATIR_ISKONTO_TOPLAM", fisCursor.getString(15));
					dataRow.put("FIS_ISKONTO_ORAN", fisCursor.getString(16).replace("+", "&"));
					dataRow.put("FIS_ISKONTO_TOPLAM", fisCursor.getString(17));
					dataRow.put("YUVARLAMA", fisCursor.getString(18));
					dataRow.put("KDV_TOPLAM", fisCursor.getString(19));
					dataRow.put("OTV_TOPLAM", fisCursor.getString(20));
					dataRow.put("TEFKIFAT_TOPLAM", fisCursor.getString(21));
					dataRow.put("GENELTOPLAM", fisCursor.getString(22));
					dataRow.put("DURUM", fisCursor.getString(27));
					dataRow.put("VADE", fisCursor.getString(28));
					dataRow.put("VADE_SECENEKLERI", fisCursor.getString(29));
					dataRow.put("ACIKLAMA", fisCursor.getString(30));
					dataRow.put("FIS_CARIYI_ETKILERMI",	fisCursor.getString(31));
					dataRow.put("CARI_DOVIZ_AD",fisCursor.getString(32));
					dataRow.put("CARI_DOVIZ_KUR",fisCursor.getString(33));
					dataRow.put("CARI_TAKIP_SEKLI",	fisCursor.getString(34));
					dataRow.put("MOBIL_MI", "1");
					dataRow.put("IS", "S");
					dataRow.put("TABLO", "FIS");
					bulk.add(dataRow);

					fisCursor.close();

					String sql = "SELECT * FROM FIS_DETAY WHERE FIS=" + fisID;
					fisDetayCursor = sqlite.getDtb().rawQuery(sql, null);
					while (fisDetayCursor.moveToNext()) 
					{
						dataRow = new HashMap<String, String>();

						dataRow.put("ID", "0");
						dataRow.put("FIS", "FOREGEN_KEY");
						dataRow.put("LOKASYON", fisDetayCursor.getString(2));
						dataRow.put("STOK", fisDetayCursor.getString(3));
						dataRow.put("STOK_CINSI", fisDetayCursor.getString(4));
						dataRow.put("STOK_BIRIM", fisDetayCursor.getString(5));
						dataRow.put("BARKOD", degerKontrol(fisDetayCursor, "BARKOD", "").trim());
						dataRow.put("DOVIZ_AD", fisDetayCursor.getString(7));
						dataRow.put("CARPAN", fisDetayCursor.getString(8));
						dataRow.put("MIKTAR_FIS", fisDetayCursor.getString(9));
						dataRow.put("MIKTAR_BEDELSIZ", fisDetayCursor.getString(10));
						dataRow.put("MIKTAR_GIRIS", fisDetayCursor.getString(11));
						dataRow.put("MIKTAR_CIKIS", fisDetayCursor.getString(12));
						dataRow.put("ANLASMA_FIYAT", fisDetayCursor.getString(13));
						dataRow.put("FIYAT", fisDetayCursor.getString(14));
						dataRow.put("DAHIL_FIYAT", fisDetayCursor.getString(15));
						dataRow.put("TUTAR", fisDetayCursor.getString(16));
						dataRow.put("DAHIL_TUTAR", fisDetayCursor.getString(17));
						dataRow.put("ISKONTO", fisDetayCursor.getString(18));
						dataRow.put("ISKONTO_HESAP", fisDetayCursor.getString(19));
						dataRow.put("OTV_ORAN", fisDetayCursor.getString(20));
						dataRow.put("OTV_TUTAR", fisDetayCursor.getString(21));
						dataRow.put("KDV_TOPTAN", fisDetayCursor.getString(22));
						dataRow.put("TEVKIF", fisDetayCursor.getString(23));
						dataRow.put("KUR", fisDetayCursor.getString(24));
						dataRow.put("PUAN", fisDetayCursor.getString(25));
						dataRow.put("FIYAT_FARKI", fisDetayCursor.getString(26));
						dataRow.put("SERINO_ZORUNLU", fisDetayCursor.getString(27));
						dataRow.put("FK_PERSONEL", fisDetayCursor.getString(28));
						// SATIR and ISLENDI are sent as 0 for each line here, unlike fisAktar,
						// which sends a server line number.
						dataRow.put("SATIR", "0");
						dataRow.put("YEREL_KARSI_FIYAT", fisDetayCursor.getString(30));
						dataRow.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI",fisDetayCursor.getString(31));
						dataRow.put("FATRALANDIRILMIS_IRSALIYEMI", fisDetayCursor.getString(33));
						dataRow.put("URETILENMI", fisDetayCursor.getString(34));
						dataRow.put("KOLI_BARKODU", fisDetayCursor.getString(37));
						dataRow.put("TOPLAM_SATIR_ISKONTOSU",fisDetayCursor.getString(38));
						dataRow.put("TOPLAM_FIS_ISKONTOSU", fisDetayCursor.getString(39));
						dataRow.put("TOPLAM_OTV", fisDetayCursor.getString(40));
						dataRow.put("TOPLAM_KDV_MATRAHI", fisDetayCursor.getString(41));
						dataRow.put("TOPLAM_KDV", fisDetayCursor.getString(42));
						dataRow.put("TOPLAM_TEVKIF", fisDetayCursor.getString(43));
						dataRow.put("HESAPLANAN_FIYAT",	fisDetayCursor.getString(44));
						dataRow.put("KOD", fisDetayCursor.getString(45));
						dataRow.put("ISLENDI", "0");
						dataRow.put("PARTINO_ZORUNLU",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("PARTINO_ZORUNLU")));
						dataRow.put("PARTINO",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("PARTINO")));
						dataRow.put("FIS_TARIHI", fisTarihiValue);
						dataRow.put("FIS_TURU", fisTuruValue);

						dataRow.put("ACIKLAMA",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("ACIKLAMA")));
						dataRow.put("LOKASYON_MALIYETI",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("LOKASYON_MALIYETI")));
						dataRow.put("KAB",fisDetayCursor.getString(fisDetayCursor.getColumnIndex("KAB")));
							
						dataRow.put("FIS_DETAY_SATIR_TURU", "0");
						dataRow.put("IS", "S");
						dataRow.put("TABLO", "FIS_DETAY");

						bulk.add(dataRow);
					}
					fisDetayCursor.close();
					
					// A header without lines is not sent.
					if (bulk.size() > 1) 
					{

						//SERVERDAN TEKRAR KONTROLÜ
						if(fisKontrolLokasyonSevk(datalayer, sqlite,fisID, fisTarihiValue,belgeNoValue,locationValue,karsiLocationValue)) return;
					
						//LOKAL KONTROLÜ
						if(fisKontrolLocal(fisID)) return;

						String sonuc = datalayer.save(bulk);
						if (!sonuc.equals("E")) 
						{
							sqlite.getDtb().execSQL("update FIS SET GONDERILDI=1 WHERE ID=" + fisID);
							sqlite.getDtb().execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS="+ fisID);
						}
					} 
				}   
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally 
			{
				Enums.closeCursor(fisCursor, fisDetayCursor);
				sqlite.disconnect();
			}
		}

        /**
         * Sends a state-6 slip with ids reserved in advance from server sequences. Each line's
         * FIS_DETAY_BELGE_DETAY link can then be queued with real FIS and line ids. An approved
         * row in CIKIS_ICIN_TALEP_SEC_ONAY replaces the line quantity used for the link. The save
         * goes through KaydetTalep; success sets state 1 and flags the lines.
         */
        private void talepdenSevkFisiOlustur(Long fisId)
        {
            Sqlite dtb = new Sqlite();
            dtb.connect();

            Cursor rs = null;
            Cursor rs2 = null;
            Cursor rs3 = null;

            try
            {
                rs = dtb.getDtb().rawQuery("SELECT * FROM FIS WHERE ID=" + fisId, null);
                if (rs.getCount() > 0)
                {
                    rs.moveToFirst();
                    Datalayer dtL = new Datalayer();
                    String fisTarihi = rs.getString(9);
                    String belgeNo = rs.getString(8);
                    String lokasyon = rs.getString(2);
                    String karsiLokasyon = rs.getString(3);

                    if ( !fisKontrolLokasyonSevk(dtL,dtb,fisId,fisTarihi,belgeNo,lokasyon,karsiLokasyon) ) // Hareketi önceden oluşmuş mu?
                    {
                        ArrayList<Map<String, String>> aktarimJson = new ArrayList<Map<String, String>>();

                        Map<String, String> mapFis = new HashMap<String, String>();
                        // Reserving the header id here lets the queued link statements use it
                        // directly instead of a FOREGEN_KEY marker.
                        String fisSeq = dtL.getSequences("FIS");
                        mapFis.put("ID", fisSeq);
                        String fisTuru = rs.getString(1);
                        mapFis.put("FIS_TURU", fisTuru);
                        mapFis.put("LOKASYON", lokasyon);
                        mapFis.put("KARSI_LOKASYON", karsiLokasyon);
                        mapFis.put("CARI", rs.getString(4));
                        mapFis.put("CARI_ADRES", rs.getString(5));
                        mapFis.put("GONDERIM_ADRESI", rs.getString(6)); // ADRES_ID
                        mapFis.put("PROJE", ProjeId()); // PROJE ID
                        mapFis.put("BELGENO", belgeNo);
                        mapFis.put("FIS_TARIHI", fisTarihi);
                        mapFis.put("DOVIZ_AD", rs.getString(11)); // DÖVİZ_ADI
                        mapFis.put("DOVIZ_KUR", rs.getString(12)); // DÖVİZ_KUR
                        mapFis.put("CARI_PERSONEL", rs.getString(13)); // CARI_PERSONEL
                        mapFis.put("SATIR_TOPLAM", rs.getString(14));
                        mapFis.put("SATIR_ISKONTO_TOPLAM", rs.getString(15));
                        mapFis.put("FIS_ISKONTO_ORAN", rs.getString(16).replace("+","&"));
                        mapFis.put("FIS_ISKONTO_TOPLAM", rs.getString(17));
                        mapFis.put("YUVARLAMA", rs.getString(18));
                        mapFis.put("KDV_TOPLAM", rs.getString(19));
                        mapFis.put("OTV_TOPLAM", rs.getString(20));
                        mapFis.put("TEFKIFAT_TOPLAM", rs.getString(21));
                        mapFis.put("GENELTOPLAM", rs.getString(22));
                        mapFis.put("DURUM", rs.getString(27)); // DURUM
                        mapFis.put("VADE", rs.getString(28));
                        mapFis.put("VADE_SECENEKLERI", rs.getString(29));
                        mapFis.put("ACIKLAMA", rs.getString(30));
                        mapFis.put("FIS_CARIYI_ETKILERMI", rs.getString(31));
                        mapFis.put("CARI_DOVIZ_AD", rs.getString(32));
                        mapFis.put("CARI_DOVIZ_KUR", rs.getString(33));
                        mapFis.put("CARI_TAKIP_SEKLI", rs.getString(34));
                        mapFis.put("MOBIL_MI", "1");
                        mapFis.put("IS", "S");
                        mapFis.put("TABLO", "FIS");

                        aktarimJson.add(mapFis);

                        rs.close();
                        // Cleared after the header is built, so the link inserts start from an
                        // empty queue.
                        Datalayer.ekSorgular.clear();

                        rs2 = dtb.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=" + fisId, null);
                        while (rs2.moveToNext())
                        {
                            Map<String, String> mapFisDetay = new HashMap<String, String>();
                            // A server line number per line, asked for with the line count; it
                            // goes into both the line map and its link row.
                            String satirNo = dtL.getSatirNoNCount(rs2.getCount());
                            String detaySeq = dtL.getSequences("FIS_DETAY");

                            BigDecimal miktar_fis = BigDecimal.valueOf(rs2.getDouble(rs2.getColumnIndex("MIKTAR_FIS")));
                            BigDecimal carpan = BigDecimal.valueOf(rs2.getDouble(rs2.getColumnIndex("CARPAN")));

                            String belgeId = rs2.getString(rs2.getColumnIndex("BELGEID"));
                            String detayId = rs2.getString(rs2.getColumnIndex("DETAYID"));

                            rs3 = dtb.getDtb().rawQuery("SELECT MIKTAR,KAB FROM CIKIS_ICIN_TALEP_SEC_ONAY WHERE MOBIL_SEVK_ID=" + fisId + " AND BELGEID=" + belgeId + " AND DETAYID=" + detayId, null);
                            if ( rs3.getCount() > 0 )
                            {
                                // An approved request quantity replaces the slip quantity
                                rs3.moveToFirst();
                                miktar_fis = BigDecimal.valueOf(rs3.getDouble(rs3.getColumnIndex("MIKTAR")));
                            }
                            rs3.close();

                            // Example: approved MIKTAR 4 with CARPAN 6 writes 24 into MIKTAR_FIS
                            // and MIKTAR_FIS_KONTROL, with 0 for the free quantity and KAB
                            // columns. The line map below still sends the slip's own MIKTAR_FIS.
                            Datalayer.ekSorgular.add("INSERT INTO FIS_DETAY_BELGE_DETAY(ID,FIS,FIS_DETAY,BELGEID,BELGE_DETAY,MIKTAR_FIS,MIKTAR_BEDELSIZ,KAB,SATIR,MIKTAR_FIS_KONTROL,MIKTAR_BEDELSIZ_KONTROL,KAB_KONTROL) " +
                                                                "VALUES(" + dtL.getSequences("FIS_DETAY_BELGE_DETAY") + "," + fisSeq + "," + detaySeq + "," + rs2.getString(rs2.getColumnIndex("BELGEID")) + "," + rs2.getString(rs2.getColumnIndex("DETAYID")) + "," + miktar_fis.multiply(carpan) + ",0,0," + satirNo + "," + miktar_fis.multiply(carpan) + ",0,0)");

                            mapFisDetay.put("ID", detaySeq);
                            mapFisDetay.put("FIS", fisSeq);
                            mapFisDetay.put("LOKASYON", rs2.getString(2));
                            mapFisDetay.put("STOK", rs2.getString(3));
                            mapFisDetay.put("STOK_CINSI", rs2.getString(4));
                            mapFisDetay.put("STOK_BIRIM", rs2.getString(5));
                            mapFisDetay.put("BARKOD", degerKontrol(rs2,"BARKOD","").trim()); // BARKOD
                            mapFisDetay.put("DOVIZ_AD", rs2.getString(7)); // DÖVİZ_ADI
                            mapFisDetay.put("CARPAN", rs2.getString(8));
                            mapFisDetay.put("MIKTAR_FIS", rs2.getString(9));
                            mapFisDetay.put("MIKTAR_BEDELSIZ", rs2.getString(10));
                            mapFisDetay.put("MIKTAR_GIRIS", rs2.getString(11));
                            mapFisDetay.put("MIKTAR_CIKIS", rs2.getString(12));
                            mapFisDetay.put("ANLASMA_FIYAT", rs2.getString(13));
                            mapFisDetay.put("FIYAT", rs2.getString(14));
                            mapFisDetay.put("DAHIL_FIYAT", rs2.getString(15));
                            mapFisDetay.put("TUTAR", rs2.getString(16));
                            mapFisDetay.put("DAHIL_TUTAR", rs2.getString(17));
                            mapFisDetay.put("ISKONTO", rs2.getString(18));
                            mapFisDetay.put("ISKONTO_HESAP", rs2.getString(19));
                            mapFisDetay.put("OTV_ORAN", rs2.getString(20));
                            mapFisDetay.put("OTV_TUTAR", rs2.getString(21));
                            mapFisDetay.put("KDV_TOPTAN", rs2.getString(22));
                            mapFisDetay.put("TEVKIF", rs2.getString(23));
                            mapFisDetay.put("KUR", rs2.getString(24));
                            mapFisDetay.put("PUAN", rs2.getString(25));
                            mapFisDetay.put("FIYAT_FARKI", rs2.getString(26));
                            mapFisDetay.put("SERINO_ZORUNLU", rs2.getString(27)); // SERINO_ZORUNLU
                            mapFisDetay.put("FK_PERSONEL", rs2.getString(28));
                            mapFisDetay.put("SATIR", satirNo);
                            mapFisDetay.put("YEREL_KARSI_FIYAT", rs2.getString(30)); // YEREL_KARSI_FIYAT
                            mapFisDetay.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", rs2.getString(31)); // BELGE_TARIHINDEKI_SON_ALIS_FIYATI
                            mapFisDetay.put("FATRALANDIRILMIS_IRSALIYEMI", rs2.getString(33)); // FATRALANDIRILMIS_IRSALIYEMI
                            mapFisDetay.put("URETILENMI", rs2.getString(34)); // URETILENMI
                            mapFisDetay.put("KOLI_BARKODU", rs2.getString(37)); // KOLI_BARKODU
                            mapFisDetay.put("TOPLAM_SATIR_ISKONTOSU", rs2.getString(38)); // TOPLAM_SATIR_ISKONTOSU
                            mapFisDetay.put("TOPLAM_FIS_ISKONTOSU", rs2.getString(39)); // TOPLAM_FIS_ISKONTOSU
                            mapFisDetay.put("TOPLAM_OTV", rs2.getString(40)); // TOPLAM_OTV
                            mapFisDetay.put("TOPLAM_KDV_MATRAHI", rs2.getString(41)); // TOPLAM_KDV_MATRAHI
                            mapFisDetay.put("TOPLAM_KDV", rs2.getString(42)); // TOPLAM_KDV
                            mapFisDetay.put("TOPLAM_TEVKIF", rs2.getString(43)); // TOPLAM_TEVKIF
                            mapFisDetay.put("HESAPLANAN_FIYAT", rs2.getString(44)); // HESAPLANAN_FIYAT
                            mapFisDetay.put("KOD", rs2.getString(45)); // KOD
                            mapFisDetay.put("ISLENDI", "0"); // ISLENDI
                            mapFisDetay.put("PARTINO_ZORUNLU", rs2.getString(rs2.getColumnIndex("PARTINO_ZORUNLU"))); // PARTINO_ZORUNLU
                            mapFisDetay.put("PARTINO", rs2.getString(rs2.getColumnIndex("PARTINO"))); // PARTINO
                            mapFisDetay.put("FIS_TARIHI", fisTarihi); // FIS_TARIHI
                            mapFisDetay.put("FIS_TURU", fisTuru); // FIS_TURU
                            mapFisDetay.put("ACIKLAMA", rs2.getString(rs2.getColumnIndex("ACIKLAMA"))); // ACIKLAMA
                            mapFisDetay.put("FIS_DETAY_SATIR_TURU", "0"); // FIS_DETAY_SATIR_TURU
                            mapFisDetay.put("IS", "S");
                            mapFisDetay.put("TABLO", "FIS_DETAY");

                            aktarimJson.add(mapFisDetay);
                        }
                        rs2.close();
                        // Checked in this order: at least one line, no copy on the server, local
                        // state not 0 or 1, then KaydetTalep. The first failing condition stops
                        // the rest.
                        if ( aktarimJson.size() > 1 && !fisKontrolLokasyonSevk(dtL,dtb,fisId,fisTarihi,belgeNo,lokasyon,karsiLokasyon) && !fisKontrolLocal(fisId) && !dtL.KaydetTalep(aktarimJson).equals("E") )
                        {
                            dtb.getDtb().execSQL("update FIS SET GONDERILDI=1 WHERE ID=" + fisId);
                            dtb.getDtb().execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                Enums.closeCursor(rs,rs2,rs3);
                dtb.disconnect();
            }
        }

        /**
         * Sends one FIS_DETAY_SEVKIYATLAR row, with columns 1–3 as FIS, FIS_DETAY and MIKTAR_FIS,
         * and sets it to 1 on success.
         */
        private void eldariaAktar(long id)
        {
            Sqlite dtb = new Sqlite();
            dtb.connect();

            Cursor rs = null;
            try
            {
                rs = dtb.getDtb().rawQuery("SELECT * FROM FIS_DETAY_SEVKIYATLAR WHERE ID="+id, null);
                if ( rs.getCount() > 0 )
                {
                    rs.moveToFirst();
                    Datalayer datalayer = new Datalayer();
                    ArrayList<Map<String, String>> aktarimJson = new ArrayList<Map<String, String>>();

                    Map<String, String> mapFisDetay = new HashMap<String, String>();
                    mapFisDetay.put("ID", "0");
                    mapFisDetay.put("FIS", rs.getString(1));
                    mapFisDetay.put("FIS_DETAY", rs.getString(2));
                    mapFisDetay.put("MIKTAR_FIS", rs.getString(3));
                    mapFisDetay.put("IS", "S");
                    mapFisDetay.put("TABLO", "FIS_DETAY_SEVKIYATLAR");

                    aktarimJson.add(mapFisDetay);

                    String JSON = datalayer.save(aktarimJson);
                    if ( !JSON.equals("E") )
                    {
                        dtb.getDtb().execSQL("update FIS_DETAY_SEVKIYATLAR SET GONDERILDI=1 WHERE ID=" + id);
                    }
                }
                rs.close();
            }
            catch (Exception ex)
            {
                ErrorLog.write("AktarServis", "eldariaAktar", ex.getClass().getName(), ex.getMessage());
            }
            finally
            {
                Enums.closeCursor(rs);
                dtb.disconnect();
            }
        }

        /**
         * Updates ENLEM and BOYLAM of an existing server CARI_ADRES row: the map's ID is the
         * address id from column 1, not 0. The queue row is deleted after success. This method
         * checks the internet connection itself before reading.
         */
        private void adresKonumuAktar(Long id)
        {
            Sqlite dtb = new Sqlite();
            dtb.connect();

            Cursor rs = null;

            try
            {
                if ( Genel.internetBaglantisiVarmi(AktarServis.this) )
                {
                    rs = dtb.getDtb().rawQuery("SELECT * FROM ADRES_KONUM WHERE ID=" + id, null);
                    if (rs.getCount() > 0) {
                        rs.moveToFirst();
                        ArrayList<Map<String, String>> aktarimJson = new ArrayList<Map<String, String>>();

                        Map<String, String> mapFisDetay = new HashMap<String, String>();
                        mapFisDetay.put("ID", rs.getString(1));
                        mapFisDetay.put("ENLEM", rs.getString(2));
                        mapFisDetay.put("BOYLAM", rs.getString(3));
                        mapFisDetay.put("IS", "S");
                        mapFisDetay.put("TABLO", "CARI_ADRES");

                        aktarimJson.add(mapFisDetay);

                        String JSON = new Datalayer().save(aktarimJson);
                        if (!JSON.equals("E")) {
                            dtb.getDtb().execSQL("DELETE FROM ADRES_KONUM WHERE ID=" + id);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLog.write("AktarServis", "adresKonumuAktar", ex.getClass().getName(), ex.getMessage());
            }
            finally
            {
                Enums.closeCursor(rs);
                dtb.disconnect();
            }
        }

        /**
         * Turns a state-4 FIS into two server documents in one save: a type-13 and a type-14
         * header with the same data. Each line is sent twice, under FOREGEN_KEY and under
         * FOREGEN_KEY2 with entry and exit swapped, and a queued ONAYLANAN_LOKASYON_FISLERI row
         * links the two headers. Success sets state 1, flags the lines and deletes the FIS's
         * STOK_LOKASYON_DURUMU rows.
         */
        private void rafaYerlestir(long fisId) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Cursor cursor = null;
            Cursor cursorFisDetay = null;

            try {
                String projeId = ProjeId();
                cursor = sqlite.getDtb().rawQuery("SELECT * FROM FIS WHERE ID=" + fisId, null);

                if (cursor.getCount() > 0) {

                    double toplamSatir = 0;
                    double toplamKdv = 0;

                    cursorFisDetay = sqlite.getDtb().rawQuery("SELECT DAHIL_TUTAR,TOPLAM_KDV FROM FIS_DETAY WHERE FIS=" + fisId, null);

                    // Fiş toplamları detay satırlarından hesaplanır
                    while (cursorFisDetay.moveToNext()) {
                        // Example: lines with DAHIL_TUTAR 118 and 59 and TOPLAM_KDV 18 and 9 give
                        // GENELTOPLAM 177, KDV_TOPLAM 27 and SATIR_TOPLAM 150. The doubles are
                        // joined with "", so the text sent is 150.0.
                        toplamSatir += cursorFisDetay.getDouble(0);
                        toplamKdv += cursorFisDetay.getDouble(1);
                    }
                    Enums.closeCursor(cursorFisDetay);
                    // Reopened to read all columns for the line maps.
                    cursorFisDetay = sqlite.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=" + fisId, null);
                    cursor.moveToFirst();
                    Datalayer d = new Datalayer();
                    ArrayList<Map<String, String>> Bilgi = new ArrayList<Map<String, String>>();

                    // Aynı fişten biri 13, biri 14 türünde iki fiş oluşturulur
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("ID", "0");
                    row.put("FIS_TURU", "13");
                    int fis = cursor.getInt(0);
                    String lokasyon = cursor.getString(2);
                    row.put("LOKASYON", lokasyon);
                    row.put("KARSI_LOKASYON", cursor.getString(3));
                    row.put("CARI", cursor.getString(4));
                    row.put("CARI_ADRES", cursor.getString(5));
                    row.put("GONDERIM_ADRESI", cursor.getString(6));
                    row.put("PROJE", projeId);
                    row.put("BELGENO", cursor.getString(8));
                    row.put("FIS_TARIHI", cursor.getString(9));
                    row.put("DOVIZ_AD", cursor.getString(11));
                    row.put("DOVIZ_KUR", cursor.getString(12));
                    row.put("CARI_PERSONEL", cursor.getString(13));
                    row.put("SATIR_TOPLAM", toplamSatir - toplamKdv + "");
                    row.put("SATIR_ISKONTO_TOPLAM", cursor.getString(15));
                    row.put("FIS_ISKONTO_ORAN", cursor.getString(16).replace("+", "&"));
                    row.put("FIS_ISKONTO_TOPLAM", cursor.getString(17));

                    row.put("YUVARLAMA", cursor.getString(18));
                    row.put("KDV_TOPLAM", toplamKdv + "");
                    row.put("OTV_TOPLAM", cursor.getString(20));
                    row.put("TEFKIFAT_TOPLAM", cursor.getString(21));
                    row.put("GENELTOPLAM", toplamSatir + "");
                    row.put("DURUM", cursor.getString(27));
                    row.put("VADE", cursor.getString(28));
                    row.put("VADE_SECENEKLERI", cursor.getString(29));
                    row.put("ACIKLAMA", cursor.getString(30));

                    row.put("FIS_CARIYI_ETKILERMI", cursor.getString(31));
                    row.put("CARI_DOVIZ_AD", cursor.getString(32));
                    row.put("CARI_DOVIZ_KUR", cursor.getString(33));
                    row.put("CARI_TAKIP_SEKLI", cursor.getString(34));


                    row.put("IS", "S");
                    row.put("TABLO", "FIS");

                    Bilgi.add(row);

                        Map<String, String> row1 = new HashMap<String, String>();
                        row1.put("ID", "0");
                        row1.put("FIS_TURU", "14");
                        row1.put("LOKASYON", lokasyon);
                        row1.put("KARSI_LOKASYON", cursor.getString(3));
                        row1.put("CARI", cursor.getString(4));
                        row1.put("CARI_ADRES", cursor.getString(5));
                        row1.put("GONDERIM_ADRESI", cursor.getString(6));
                        row1.put("PROJE", projeId);
                        row1.put("BELGENO", cursor.getString(8));
                        row1.put("FIS_TARIHI", cursor.getString(9));
                        row1.put("DOVIZ_AD", cursor.getString(11));
                        row1.put("DOVIZ_KUR", cursor.getString(12));
                        row1.put("CARI_PERSONEL", cursor.getString(13));
                        row1.put("SATIR_TOPLAM", toplamSatir - toplamKdv + "");
                        row1.put("SATIR_ISKONTO_TOPLAM", cursor.getString(15));
                        row1.put("FIS_ISKONTO_ORAN", cursor.getString(16).replace("+", "&"));
                        row1.put("FIS_ISKONTO_TOPLAM", cursor.getString(17));
                        row1.put("YUVARLAMA", cursor.getString(18));
                        row1.put("KDV_TOPLAM", toplamKdv + "");
                        row1.put("OTV_TOPLAM", cursor.getString(20));
                        row1.put("TEFKIFAT_TOPLAM", cursor.getString(21));
                        row1.put("GENELTOPLAM", toplamSatir + "");
                        row1.put("DURUM", cursor.getString(27));
                        row1.put("VADE", cursor.getString(28));
                        row1.put("VADE_SECENEKLERI", cursor.getString(29));
                        row1.put("ACIKLAMA", cursor.getString(30));
                        row1.put("FIS_CARIYI_ETKILERMI", cursor.getString(31));
                        row1.put("CARI_DOVIZ_AD", cursor.getString(32));
                        row1.put("CARI_DOVIZ_KUR", cursor.getString(33));
                        row1.put("CARI_TAKIP_SEKLI", cursor.getString(34));

                        row1.put("IS", "S");
                        row1.put("TABLO", "FIS");

                        Bilgi.add(row1);

                        while (cursorFisDetay.moveToNext()) {
                            Map<String, String> row2 = new HashMap<String, String>();
                            row2.put("ID", "0");
                            row2.put("FIS", "FOREGEN_KEY");
                            // The first copy of a line uses the header's LOKASYON, and the second
                            // copy uses the line's own.
                            row2.put("LOKASYON", lokasyon);
                            row2.put("STOK", cursorFisDetay.getString(3));
                            row2.put("STOK_CINSI", cursorFisDetay.getString(4));
                            row2.put("STOK_BIRIM", cursorFisDetay.getString(5));
                            row2.put("BARKOD", degerKontrol(cursorFisDetay,"BARKOD","").trim());
                            row2.put("DOVIZ_AD", cursorFisDetay.getString(7));
                            row2.put("CARPAN", cursorFisDetay.getString(8));
                            row2.put("MIKTAR_FIS", cursorFisDetay.getString(9));
                            row2.put("MIKTAR_BEDELSIZ", cursorFisDetay.getString(10));
                            row2.put("MIKTAR_GIRIS", cursorFisDetay.getString(11));
                            row2.put("MIKTAR_CIKIS", cursorFisDetay.getString(12));
                            row2.put("ANLASMA_FIYAT", cursorFisDetay.getString(13));
                            row2.put("FIYAT", cursorFisDetay.getString(14));
                            row2.put("DAHIL_FIYAT", cursorFisDetay.getString(15));
                            row2.put("TUTAR", cursorFisDetay.getString(16));
                            row2.put("DAHIL_TUTAR", cursorFisDetay.getString(17));
                            row2.put("ISKONTO", cursorFisDetay.getString(18));
                            row2.put("ISKONTO_HESAP", cursorFisDetay.getString(19));
                            row2.put("OTV_ORAN", cursorFisDetay.getString(20));
                            row2.put("OTV_TUTAR", cursorFisDetay.getString(21));
                            row2.put("KDV_TOPTAN", cursorFisDetay.getString(22));
                            row2.put("TEVKIF", cursorFisDetay.getString(23));
                            row2.put("KUR", cursorFisDetay.getString(24));
                            row2.put("PUAN", cursorFisDetay.getString(25));
                            row2.put("FIYAT_FARKI", cursorFisDetay.getString(26));
                            row2.put("SERINO_ZORUNLU", cursorFisDetay.getString(27));
                            row2.put("FK_PERSONEL", cursorFisDetay.getString(28));
                            row2.put("SATIR", cursorFisDetay.getString(29));
                            row2.put("YEREL_KARSI_FIYAT", cursorFisDetay.getString(30));
                            row2.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", cursorFisDetay.getString(31));
                            row2.put("FATRALANDIRILMIS_IRSALIYEMI", cursorFisDetay.getString(33));
                            row2.put("URETILENMI", cursorFisDetay.getString(34));
                            row2.put("KOLI_BARKODU", cursorFisDetay.getString(37));
                            row2.put("TOPLAM_SATIR_ISKONTOSU", cursorFisDetay.getString(38));
                            row2.put("TOPLAM_FIS_ISKONTOSU", cursorFisDetay.getString(39));
                            row2.put("TOPLAM_OTV", cursorFisDetay.getString(40));
                            row2.put("TOPLAM_KDV_MATRAHI", cursorFisDetay.getString(41));
                            row2.put("TOPLAM_KDV", cursorFisDetay.getString(42));
                            row2.put("TOPLAM_TEVKIF", cursorFisDetay.getString(43));
                            row2.put("HESAPLANAN_FIYAT", cursorFisDetay.getString(44));
                            row2.put("KOD", cursorFisDetay.getString(45));
                            row2.put("PARTINO_ZORUNLU", "0");
                            row2.put("FIS_DETAY_SATIR_TURU", "0");

                            row2.put("IS", "S");
                            row2.put("TABLO", "FIS_DETAY");

                            Bilgi.add(row2);

                            // Karşı fiş satırında giriş ve çıkış miktarları yer değiştirir
                            Map<String, String> row3 = new HashMap<String, String>();
                            row3.put("ID", "0");
                            row3.put("FIS", "FOREGEN_KEY2");
                            row3.put("LOKASYON", cursorFisDetay.getString(2));
                            row3.put("STOK", cursorFisDetay.getString(3));
                            row3.put("STOK_CINSI", cursorFisDetay.getString(4));
                            row3.put("STOK_BIRIM", cursorFisDetay.getString(5));
                            row3.put("BARKOD", degerKontrol(cursorFisDetay,"BARKOD","").trim());
                            row3.put("DOVIZ_AD", cursorFisDetay.getString(7));
                            row3.put("CARPAN", cursorFisDetay.getString(8));
                            row3.put("MIKTAR_FIS", cursorFisDetay.getString(9));
                            row3.put("MIKTAR_BEDELSIZ", cursorFisDetay.getString(10));
                            row3.put("MIKTAR_GIRIS", cursorFisDetay.getString(12));
                            row3.put("MIKTAR_CIKIS", cursorFisDetay.getString(11));
                            row3.put("ANLASMA_FIYAT", cursorFisDetay.getString(13));
                            row3.put("FIYAT", cursorFisDetay.getString(14));
                            row3.put("DAHIL_FIYAT", cursorFisDetay.getString(15));
                            row3.put("TUTAR", cursorFisDetay.getString(16));
                            row3.put("DAHIL_TUTAR", cursorFisDetay.getString(17));
                            row3.put("ISKONTO", cursorFisDetay.getString(18));
                            row3.put("ISKONTO_HESAP", cursorFisDetay.getString(19));
                            row3.put("OTV_ORAN", cursorFisDetay.getString(20));
                            row3.put("OTV_TUTAR", cursorFisDetay.getString(21));
                            row3.put("KDV_TOPTAN", cursorFisDetay.getString(22));
                            row3.put("TEVKIF", cursorFisDetay.getString(23));
                            row3.put("KUR", cursorFisDetay.getString(24));
                            row3.put("PUAN", cursorFisDetay.getString(25));
                            row3.put("FIYAT_FARKI", cursorFisDetay.getString(26));
                            row3.put("SERINO_ZORUNLU", cursorFisDetay.getString(27));
                            row3.put("FK_PERSONEL", cursorFisDetay.getString(28));
                            row3.put("SATIR", cursorFisDetay.getString(29));
                            row3.put("YEREL_KARSI_FIYAT", cursorFisDetay.getString(30));
                            row3.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", cursorFisDetay.getString(31));
                            row3.put("FATRALANDIRILMIS_IRSALIYEMI", cursorFisDetay.getString(33));
                            row3.put("URETILENMI", cursorFisDetay.getString(34));
                            row3.put("KOLI_BARKODU", cursorFisDetay.getString(37));
                            row3.put("TOPLAM_SATIR_ISKONTOSU", cursorFisDetay.getString(38));
                            row3.put("TOPLAM_FIS_ISKONTOSU", cursorFisDetay.getString(39));
                            row3.put("TOPLAM_OTV", cursorFisDetay.getString(40));
                            row3.put("TOPLAM_KDV_MATRAHI", cursorFisDetay.getString(41));
                            row3.put("TOPLAM_KDV", cursorFisDetay.getString(42));
                            row3.put("TOPLAM_TEVKIF", cursorFisDetay.getString(43));
                            row3.put("HESAPLANAN_FIYAT", cursorFisDetay.getString(44));
                            row3.put("KOD", cursorFisDetay.getString(45));
                            row3.put("PARTINO_ZORUNLU", "0");

                            row3.put("IS", "S");
                            row3.put("TABLO", "FIS_DETAY");

                            Bilgi.add(row3);


                        }

                    Enums.closeCursor(cursorFisDetay);
                        // FOREGEN_KEY and FOREGEN_KEY2 here pair the two headers of this save.
                        Datalayer.ekSorgular.add("INSERT INTO ONAYLANAN_LOKASYON_FISLERI(FIS_CIKIS,FIS_GIRIS) VALUES(FOREGEN_KEY,FOREGEN_KEY2)");

                        if (!d.save(Bilgi).equals("E")) {
                            sqlite.execSQL("update FIS SET GONDERILDI=1 WHERE ID=" + fisId);
                            sqlite.execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);

                            // fis is column 0 of the FIS row, read as int.
                            sqlite.execSQL("DELETE FROM STOK_LOKASYON_DURUMU WHERE FIS=" + fis);
                        }
                }
                Enums.closeCursor(cursor);
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "rafaYerlestir", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(cursor, cursorFisDetay);
                sqlite.disconnect();
            }
        }

        /**
         * Sends the type-14 approval for a LOKASYON_ELDARIA row in state -2. If the server already
         * has an ONAYLANAN_LOKASYON_FISLERI row for this id, the row becomes -1 and nothing is
         * sent. Otherwise a header and lines dated now are built, lines on KARSI_LOKASYON with
         * entry and exit swapped. A server type-14 FIS with this BELGENO only deletes the local
         * row; otherwise the link is queued, the save sent, and the row deleted on success.
         */
        private void lokasyonOnay(Long fisId) {
            Sqlite db = new Sqlite();
            db.connect();
            Datalayer dbl;
            Cursor fis = null, satir = null;
            try {
                dbl = new Datalayer();
                ResultSet rss = null;
                try {
                    rss = dbl.getResulset("SELECT * FROM ONAYLANAN_LOKASYON_FISLERI WHERE FIS_CIKIS=" + fisId);
                    // A failed lookup is only printed, and the document is built anyway.
                    if (rss.next()) {
                        //ok ise gonderildi olarak isaretle..
                        db.getDtb().execSQL("UPDATE LOKASYON_ELDARIA SET " + "GONDERILDI=-1 " + "WHERE ID=" + fisId);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Enums.resultsetKapat(rss);
                }
                /*LOKASYON ONAYLANAN FIS GONDER*/
                String query = "SELECT * FROM LOKASYON_ELDARIA WHERE ID=" + fisId;
                fis = db.getDtb().rawQuery(query, null);

                fis.moveToFirst();
                ArrayList<Map<String, String>> fisSatir = new ArrayList<>();
                Map<String, String> item = new HashMap<>();

                item.put("ID", 0 + "");
                item.put("FIS_TURU", "14");
                String karsiLokasyon = fis.getString(fis.getColumnIndex("KARSI_LOKASYON"));
                item.put("LOKASYON", fis.getString(fis.getColumnIndex("LOKASYON")));
                item.put("KARSI_LOKASYON", karsiLokasyon);
                item.put("CARI", fis.getString(fis.getColumnIndex("CARI")));
                item.put("CARI_ADRES", fis.getString(fis.getColumnIndex("CARI_ADRES")));
                item.put("GONDERIM_ADRESI", "0");

                item.put("PROJE", fis.getString(fis.getColumnIndex("PROJE")));

                String belgeNo = fis.getString(fis.getColumnIndex("BELGENO"));
                item.put("BELGENO", belgeNo);

                item.put("FIS_TARIHI", Genel.gununTarihiSaatli());
                item.put("ISLEM_TARIHI", Genel.gununTarihiSaatli());

                item.put("DOVIZ_AD", fis.getString(fis.getColumnIndex("DOVIZ_AD")));
                item.put("DOVIZ_KUR", fis.getString(fis.getColumnIndex("DOVIZ_KUR")));
                item.put("SATIR_TOPLAM", fis.getString(fis.getColumnIndex("SATIR_TOPLAM")));
                item.put("SATIR_ISKONTO_TOPLAM", fis.getString(fis.getColumnIndex("SATIR_ISKONTO_TOPLAM")));

                item.put("FIS_ISKONTO_ORAN", fis.getString(fis.getColumnIndex("FIS_ISKONTO_ORAN")));
                item.put("FIS_ISKONTO_TOPLAM", fis.getString(fis.getColumnIndex("FIS_ISKONTO_TOPLAM")));
                item.put("YUVARLAMA", fis.getString(fis.getColumnIndex("YUVARLAMA")));
                item.put("KDV_TOPLAM", fis.getString(fis.getColumnIndex("KDV_TOPLAM")));
                item.put("OTV_TOPLAM", fis.getString(fis.getColumnIndex("OTV_TOPLAM")));
                item.put("TEFKIFAT_TOPLAM", fis.getString(fis.getColumnIndex("TEFKIFAT_TOPLAM")));
                item.put("GENELTOPLAM", fis.getString(fis.getColumnIndex("GENELTOPLAM")));

                item.put("DURUM", fis.getString(fis.getColumnIndex("DURUM")));
                item.put("VADE", fis.getString(fis.getColumnIndex("VADE")));
                item.put("VADE_SECENEKLERI", fis.getString(fis.getColumnIndex("VADE_SECENEKLERI")));
                item.put("ACIKLAMA", fis.getString(fis.getColumnIndex("ACIKLAMA")));
                item.put("FIS_CARIYI_ETKILERMI", fis.getString(fis.getColumnIndex("FIS_CARIYI_ETKILERMI")));
                item.put("CARI_TAKIP_SEKLI", fis.getString(fis.getColumnIndex("CARI_TAKIP_SEKLI")));
                item.put("AKTIF", "1");
                item.put("MOBIL_MI", "1");

                item.put("IS", "S");
                item.put("TABLO", "FIS");
                fisSatir.add(item);

                fis.close();
                /*LOKASYON ONAYLANAN FIS detay satir GONDER*/
                satir = db.getDtb().rawQuery("SELECT * FROM LOKASYON_ELDARIA_DETAY WHERE FIS=" + fisId, null);
                while (satir.moveToNext()) {
                    item = new HashMap<>();
                    item.put("ID", 0 + "");
                    item.put("FIS", "FOREGEN_KEY");
                    item.put("LOKASYON", karsiLokasyon);

                    item.put("STOK", satir.getString(satir.getColumnIndex("STOK")));
                    item.put("STOK_CINSI", satir.getString(satir.getColumnIndex("STOK_CINSI")));
                    item.put("STOK_BIRIM", satir.getString(satir.getColumnIndex("STOK_BIRIM")));
                    String barkod = degerKontrol(satir, "BARKOD", "").trim();
                    item.put("BARKOD", barkod);
                    item.put("KOLI_BARKODU", satir.getString(satir.getColumnIndex("KOLI_BARKODU")));
                    item.put("DOVIZ_AD", satir.getString(satir.getColumnIndex("DOVIZ_AD")));

                    item.put("CARPAN", satir.getString(satir.getColumnIndex("CARPAN")));
                    item.put("KAB", "");
                    item.put("MIKTAR_FIS", satir.getString(satir.getColumnIndex("MIKTAR_FIS")));
                    item.put("MIKTAR_BEDELSIZ", satir.getString(satir.getColumnIndex("MIKTAR_BEDELSIZ")));
                    // Entry and exit are swapped: the stored exit quantity becomes the approval's
                    // entry.
                    item.put("MIKTAR_GIRIS", satir.getString(satir.getColumnIndex("MIKTAR_CIKIS")));
                    item.put("MIKTAR_CIKIS", satir.getString(satir.getColumnIndex("MIKTAR_GIRIS")));
                    item.put("ANLASMA_FIYAT", satir.getString(satir.getColumnIndex("ANLASMA_FIYAT")));
                    item.put("FIYAT", satir.getString(satir.getColumnIndex("FIYAT")));
                    item.put("DAHIL_FIYAT", satir.getString(satir.getColumnIndex("DAHIL_FIYAT")));

                    item.put("TUTAR", satir.getString(satir.getColumnIndex("TUTAR")));
                    item.put("DAHIL_TUTAR", satir.getString(satir.getColumnIndex("DAHIL_TUTAR")));
                    item.put("ISKONTO", satir.getString(satir.getColumnIndex("ISKONTO")));
                    item.put("ISKONTO_HESAP", satir.getString(satir.getColumnIndex("ISKONTO_HESAP")));
                    item.put("OTV_ORAN", satir.getString(satir.getColumnIndex("OTV_ORAN")));
                    item.put("OTV_TUTAR", satir.getString(satir.getColumnIndex("OTV_TUTAR")));

                    item.put("KDV_TOPTAN", satir.getString(satir.getColumnIndex("KDV_TOPTAN")));
                    item.put("TEVKIF", satir.getString(satir.getColumnIndex("TEVKIF")));
                    item.put("KUR", satir.getString(satir.getColumnIndex("KUR")));
                    item.put("PUAN", satir.getString(satir.getColumnIndex("PUAN")));
                    item.put("FIYAT_FARKI", satir.getString(satir.getColumnIndex("FIYAT_FARKI")));
                    item.put("SERINO_ZORUNLU", satir.getString(satir.getColumnIndex("SERINO_ZORUNLU")));
                    item.put("FK_PERSONEL", satir.getString(satir.getColumnIndex("FK_PERSONEL")));
                    item.put("SATIR", satir.getString(satir.getColumnIndex("SATIR")));
                    item.put("YEREL_KARSI_FIYAT", satir.getString(satir.getColumnIndex("YEREL_KARSI_FIYAT")));
                    item.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", satir.getString(satir.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI")));
                    item.put("HK_MIKTAR_FIS", satir.getString(satir.getColumnIndex("HK_MIKTAR_FIS")));

                    item.put("FATRALANDIRILMIS_IRSALIYEMI", satir.getString(satir.getColumnIndex("FATRALANDIRILMIS_IRSALIYEMI")));
                    item.put("URETILENMI", satir.getString(satir.getColumnIndex("URETILENMI")));
                    item.put("TOPLAM_SATIR_ISKONTOSU", satir.getString(satir.getColumnIndex("TOPLAM_SATIR_ISKONTOSU")));
                    item.put("TOPLAM_FIS_ISKONTOSU", satir.getString(satir.getColumnIndex("TOPLAM_FIS_ISKONTOSU")));
                    item.put("TOPLAM_OTV", satir.getString(satir.getColumnIndex("TOPLAM_OTV")));
                    item.put("TOPLAM_KDV_MATRAHI", satir.getString(satir.getColumnIndex("TOPLAM_KDV_MATRAHI")));
                    item.put("TOPLAM_KDV", satir.getString(satir.getColumnIndex("TOPLAM_KDV")));
                    item.put("TOPLAM_TEVKIF", satir.getString(satir.getColumnIndex("TOPLAM_TEVKIF")));
                    item.put("HESAPLANAN_FIYAT", satir.getString(satir.getColumnIndex("HESAPLANAN_FIYAT")));
                    item.put("PARTINO_ZORUNLU", "0");
                    item.put("FIS_TURU", "14");
                    item.put("FIS_TARIHI", Genel.gununTarihiSaatli());
                    item.put("FIS_DETAY_SATIR_TURU", "0");

                    item.put("IS", "S");
                    item.put("TABLO", "FIS_DETAY");
                    fisSatir.add(item);
                }

                satir.close();

                //Durum kontrol e;er nulsa ,, veya bu fiş onaylanmıs ise işlem yapma!! değilse onay ver.
                String isOk = dbl.getString("SELECT ID FROM FIS WHERE FIS_TURU=14 AND BELGENO='" + sqlMetin(belgeNo) + "'");
                // null means the server could not be asked; the row stays at -2 for a retry.
                if (isOk == null) {
                    ErrorLog.write("AktarServis", "lokasyonOnay", "dbl.getString", "belgeNoKontrol merkezden kontrol edilemedi");
                    return;
                }
                if (!isOk.trim().isEmpty()) {
                    db.execSQL("DELETE FROM LOKASYON_ELDARIA WHERE ID=" + fisId);
                } else {
                    // FIS_CIKIS is the local LOKASYON_ELDARIA id here, and FOREGEN_KEY is filled
                    // from the new FIS of this save.
                    Datalayer.ekSorgular.add("INSERT INTO ONAYLANAN_LOKASYON_FISLERI(FIS_CIKIS,FIS_GIRIS) VALUES(" + fisId + ",FOREGEN_KEY)");
                    if (dbl.save(fisSatir).equals("E")) {
                        return;
                    }
                    db.execSQL("DELETE FROM LOKASYON_ELDARIA WHERE ID=" + fisId);
                }
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "lokasyonOnay", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(fis, satir);
                db.disconnect();
            }
        }

        /**
         * This builds two receipt headers and two detail lines per approved row for shipment id.
         * It sends them in one save and then flags the local shipment row as sent. If no
         * LOKASYON_ELDARIA row matches id, it does nothing.
         */
        @SneakyThrows
        private void galroDex(Long id){
            // checked exceptions are passed on unchecked
            try {
                Sqlite sqlite;
                sqlite = new Sqlite();
                sqlite.connect();
                Cursor cursor = null;
                Cursor mainCursor = null;
                try{
                    cursor = sqlite.getDtb().rawQuery("SELECT * FROM LOKASYON_ELDARIA WHERE ID=" + id, null);
                    // Only the first matching shipment row is read. The column indexes below
                    // depend on the column order of LOKASYON_ELDARIA.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        ArrayList<Map<String, String>> telMessages = new ArrayList<>();
                        ArrayList<String> gelenIdler = new ArrayList<>();
                        Map<String, String> fis = new HashMap<String, String>();
                        fis.put("ID", "0");
                        fis.put("FIS_TURU", "13");
                        String lokasyon = cursor.getString(2);
                        fis.put("LOKASYON", lokasyon);
                        // The type-13 header has the same location on both sides, and the type-14
                        // header built next copies the same values.
                        fis.put("KARSI_LOKASYON", lokasyon);
                        fis.put("CARI", cursor.getString(4));
                        fis.put("CARI_ADRES", cursor.getString(5));
                        fis.put("GONDERIM_ADRESI", cursor.getString(6));
                        fis.put("PROJE", cursor.getString(7));
                        fis.put("BELGENO", cursor.getString(8));
                        fis.put("FIS_TARIHI", cursor.getString(9));
                        fis.put("DOVIZ_AD", cursor.getString(11));
                        fis.put("DOVIZ_KUR", cursor.getString(12));
                        fis.put("CARI_PERSONEL", cursor.getString(13));
                        fis.put("SATIR_TOPLAM", cursor.getString(14));
                        fis.put("SATIR_ISKONTO_TOPLAM", cursor.getString(15));
                        fis.put("FIS_ISKONTO_ORAN", cursor.getString(16).replace("+", "&"));
                        fis.put("FIS_ISKONTO_TOPLAM", cursor.getString(17));
                        fis.put("YUVARLAMA", cursor.getString(18));
                        fis.put("KDV_TOPLAM", cursor.getString(19));
                        fis.put("OTV_TOPLAM", cursor.getString(20));
                        fis.put("TEFKIFAT_TOPLAM", cursor.getString(21));
                        fis.put("GENELTOPLAM", cursor.getString(22));
                        fis.put("MOBIL_MI", "1");
                        fis.put("IS", "S");
                        fis.put("TABLO", "FIS");
                        telMessages.add(fis);

                        Map<String, String> fis2 = new HashMap<String, String>();
                        fis2.put("ID", "0");
                        fis2.put("FIS_TURU", "14");
                        fis2.put("LOKASYON", cursor.getString(2));
                        fis2.put("KARSI_LOKASYON", cursor.getString(2));
                        fis2.put("CARI", cursor.getString(4));
                        fis2.put("CARI_ADRES", cursor.getString(5));
                        fis2.put("GONDERIM_ADRESI", cursor.getString(6));
                        fis2.put("PROJE", cursor.getString(7));
                        fis2.put("BELGENO", cursor.getString(8));
                        fis2.put("FIS_TARIHI", cursor.getString(9));
                        fis2.put("DOVIZ_AD", cursor.getString(11));
                        fis2.put("DOVIZ_KUR", cursor.getString(12));
                        fis2.put("CARI_PERSONEL", cursor.getString(13));
                        fis2.put("SATIR_TOPLAM", cursor.getString(14));
                        fis2.put("SATIR_ISKONTO_TOPLAM", cursor.getString(15));
                        fis2.put("FIS_ISKONTO_ORAN", cursor.getString(16).replace("+", "&"));
                        fis2.put("FIS_ISKONTO_TOPLAM", cursor.getString(17));
                        fis2.put("YUVARLAMA", cursor.getString(18));
                        fis2.put("KDV_TOPLAM", cursor.getString(19));
                        fis2.put("OTV_TOPLAM", cursor.getString(20));
                        fis2.put("TEFKIFAT_TOPLAM", cursor.getString(21));
                        fis2.put("GENELTOPLAM", cursor.getString(22));
                        fis2.put("MOBIL_MI", "1");
                        fis2.put("IS", "S");
                        fis2.put("TABLO", "FIS");
                        telMessages.add(fis2);
                        cursor.close();
                        mainCursor = sqlite.getDtb().rawQuery("SELECT * FROM LOKASYON_ELDARIA_DETAY_ONAYLANAN WHERE FIS=" + id, null);
                        while (mainCursor.moveToNext()) {
                            Map<String, String> fisDetay = new HashMap<String, String>();
                            fisDetay.put("ID", "0");
                            fisDetay.put("FIS", "FOREGEN_KEY");
                            // gelenIdler gets column 2 twice per approved line; only its size is
                            // used below.
                            gelenIdler.add(mainCursor.getString(2));
                            fisDetay.put("LOKASYON", mainCursor.getString(3));
                            fisDetay.put("STOK", mainCursor.getString(4));
                            fisDetay.put("STOK_CINSI", mainCursor.getString(5));
                            fisDetay.put("STOK_BIRIM", mainCursor.getString(6));
                            fisDetay.put("BARKOD", degerKontrol(mainCursor, "BARKOD", "").trim());
                            fisDetay.put("DOVIZ_AD", mainCursor.getString(8));
                            fisDetay.put("CARPAN", mainCursor.getString(9));
                            fisDetay.put("MIKTAR_FIS", mainCursor.getString(10));
                            fisDetay.put("MIKTAR_BEDELSIZ", mainCursor.getString(11));
                            fisDetay.put("MIKTAR_GIRIS", mainCursor.getString(12));
                            fisDetay.put("MIKTAR_CIKIS", mainCursor.getString(13));
                            fisDetay.put("ANLASMA_FIYAT", mainCursor.getString(14));
                            fisDetay.put("FIYAT", mainCursor.getString(15));
                            fisDetay.put("DAHIL_FIYAT", mainCursor.getString(16));
                            fisDetay.put("TUTAR", mainCursor.getString(17));
                            fisDetay.put("DAHIL_TUTAR", mainCursor.getString(18));
                            fisDetay.put("ISKONTO", mainCursor.getString(19));
                            fisDetay.put("ISKONTO_HESAP", mainCursor.getString(20));
                            fisDetay.put("OTV_ORAN", mainCursor.getString(21));
                            fisDetay.put("OTV_TUTAR", mainCursor.getString(22));
                            fisDetay.put("KDV_TOPTAN", mainCursor.getString(23));
                            fisDetay.put("TEVKIF", mainCursor.getString(24));
                            fisDetay.put("KUR", mainCursor.getString(25));
                            fisDetay.put("PUAN", mainCursor.getString(26));
                            fisDetay.put("FIYAT_FARKI", mainCursor.getString(27));
                            fisDetay.put("SERINO_ZORUNLU", mainCursor.getString(28));
                            fisDetay.put("FK_PERSONEL", mainCursor.getString(29));
                            fisDetay.put("SATIR", mainCursor.getString(30));
                            fisDetay.put("YEREL_KARSI_FIYAT", mainCursor.getString(31));
                            fisDetay.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", mainCursor.getString(32));
                            fisDetay.put("FATRALANDIRILMIS_IRSALIYEMI", mainCursor.getString(34));
                            fisDetay.put("URETILENMI", mainCursor.getString(35));
                            fisDetay.put("KOLI_BARKODU", mainCursor.getString(38));
                            fisDetay.put("TOPLAM_SATIR_ISKONTOSU", mainCursor.getString(39));
                            fisDetay.put("TOPLAM_FIS_ISKONTOSU", mainCursor.getString(40));
                            fisDetay.put("TOPLAM_OTV", mainCursor.getString(41));
                            fisDetay.put("TOPLAM_KDV_MATRAHI", mainCursor.getString(42));
                            fisDetay.put("TOPLAM_KDV", mainCursor.getString(43));
                            fisDetay.put("TOPLAM_TEVKIF", mainCursor.getString(44));
                            fisDetay.put("HESAPLANAN_FIYAT", mainCursor.getString(45));
                            fisDetay.put("KOD", mainCursor.getString(46));
                            fisDetay.put("PARTINO_ZORUNLU", "0");
                            fisDetay.put("FIS_DETAY_SATIR_TURU", "0");
                            fisDetay.put("IS", "S");
                            fisDetay.put("TABLO", "FIS_DETAY");
                            telMessages.add(fisDetay);

                            Map<String, String> fisDetay2 = new HashMap<String, String>();
                            fisDetay2.put("ID", "0");
                            fisDetay2.put("FIS", "FOREGEN_KEY2");
                            gelenIdler.add(mainCursor.getString(2));
                            fisDetay2.put("LOKASYON", lokasyon);
                            fisDetay2.put("STOK", mainCursor.getString(4));
                            fisDetay2.put("STOK_CINSI", mainCursor.getString(5));
                            fisDetay2.put("STOK_BIRIM", mainCursor.getString(6));
                            fisDetay2.put("BARKOD", degerKontrol(mainCursor, "BARKOD", "").trim());
                            fisDetay2.put("DOVIZ_AD", mainCursor.getString(8));
                            fisDetay2.put("CARPAN", mainCursor.getString(9));
                            fisDetay2.put("MIKTAR_FIS", mainCursor.getString(10));
                            fisDetay2.put("MIKTAR_BEDELSIZ", mainCursor.getString(11));
                            fisDetay2.put("MIKTAR_GIRIS", mainCursor.getString(13));
                            fisDetay2.put("MIKTAR_CIKIS", mainCursor.getString(12));
                            fisDetay2.put("ANLASMA_FIYAT", mainCursor.getString(14));
                            fisDetay2.put("FIYAT", mainCursor.getString(15));
                            fisDetay2.put("DAHIL_FIYAT", mainCursor.getString(16));
                            fisDetay2.put("TUTAR", mainCursor.getString(17));
                            fisDetay2.put("DAHIL_TUTAR", mainCursor.getString(18));
                            fisDetay2.put("ISKONTO", mainCursor.getString(19));
                            fisDetay2.put("ISKONTO_HESAP", mainCursor.getString(20));
                            fisDetay2.put("OTV_ORAN", mainCursor.getString(21));
                            fisDetay2.put("OTV_TUTAR", mainCursor.getString(22));
                            fisDetay2.put("KDV_TOPTAN", mainCursor.getString(23));
                            fisDetay2.put("TEVKIF", mainCursor.getString(24));
                            fisDetay2.put("KUR", mainCursor.getString(25));
                            fisDetay2.put("PUAN", mainCursor.getString(26));
                            fisDetay2.put("FIYAT_FARKI", mainCursor.getString(27));
                            fisDetay2.put("SERINO_ZORUNLU", mainCursor.getString(28));
                            fisDetay2.put("FK_PERSONEL", mainCursor.getString(29));
                            fisDetay2.put("SATIR", mainCursor.getString(30));
                            fisDetay2.put("YEREL_KARSI_FIYAT", mainCursor.getString(31));
                            fisDetay2.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", mainCursor.getString(32));
                            fisDetay2.put("FATRALANDIRILMIS_IRSALIYEMI", mainCursor.getString(34));
                            fisDetay2.put("URETILENMI", mainCursor.getString(35));
                            fisDetay2.put("KOLI_BARKODU", mainCursor.getString(38));
                            fisDetay2.put("TOPLAM_SATIR_ISKONTOSU", mainCursor.getString(39));
                            fisDetay2.put("TOPLAM_FIS_ISKONTOSU", mainCursor.getString(40));
                            fisDetay2.put("TOPLAM_OTV", mainCursor.getString(41));
                            fisDetay2.put("TOPLAM_KDV_MATRAHI", mainCursor.getString(42));
                            fisDetay2.put("TOPLAM_KDV", mainCursor.getString(43));
                            fisDetay2.put("TOPLAM_TEVKIF", mainCursor.getString(44));
                            fisDetay2.put("HESAPLANAN_FIYAT", mainCursor.getString(45));
                            fisDetay2.put("KOD", mainCursor.getString(46));
                            fisDetay2.put("PARTINO_ZORUNLU", "0");
                            fisDetay2.put("FIS_DETAY_SATIR_TURU", "0");
                            fisDetay2.put("IS", "S");
                            fisDetay2.put("TABLO", "FIS_DETAY");
                            telMessages.add(fisDetay2);
                        }
                        mainCursor.close();
                        //İlişkilendir
                        for (int i = 0; i < gelenIdler.size(); i++) {
                            Datalayer.ekSorgular.add("UPDATE FIS SET ELDARIA_YAPILSIN=0 WHERE ID=" + id);
                            Datalayer.ekSorgular.add("INSERT INTO ONAYLANAN_LOKASYON_FISLERI(FIS_CIKIS,FIS_GIRIS) VALUES(FOREGEN_KEY,FOREGEN_KEY2)");
                        }
                        Datalayer db = new Datalayer();
                        String sonuc = db.save(telMessages);
                        if (!sonuc.equals("E")) {
                            sqlite.execSQL("update LOKASYON_ELDARIA SET GONDERILDI=1 WHERE ID=" + id);
                        }
                    }
                }catch(Exception exc){
                    ErrorLog.write("AktarServis", "galroDex", exc.getClass().getName(), exc.getMessage());
                }finally {
                    Enums.closeCursor(cursor, mainCursor);
                    sqlite.disconnect();
                }
            } catch (Throwable undeclared) {
                throw undeclared;
            }
        }

        /**
         * Completes a FIS_DETAY_BELGE_DETAY link once its FIS_DETAY exists on the server. The
         * server line with this SATIR supplies FIS and line id; they are written into the local
         * row, which is then sent. While the server has no such line, nothing happens and the row
         * stays at 0 for a later pass.
         */
        @SneakyThrows
        private void fisDetayBelgeDetayAktar(long oldSatir){
            // checked exceptions are passed on unchecked
            try {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                Cursor cursor = null;
                ResultSet resultSet = null;

                try{
                    Datalayer db = new Datalayer();
                    resultSet = db.getResulset("SELECT ID,FIS FROM FIS_DETAY WHERE SATIR=" + oldSatir);
                    if(resultSet.next()){
                        // The local row is updated before the save, so it keeps the server ids
                        // even if the save fails.
                        sqlite.execSQL("UPDATE FIS_DETAY_BELGE_DETAY SET FIS=" + resultSet.getString("FIS") + ",FIS_DETAY=" + resultSet.getString("ID") + " WHERE SATIR=" + oldSatir);
                        cursor = sqlite.getDtb().rawQuery("SELECT * FROM FIS_DETAY_BELGE_DETAY WHERE SATIR=" + oldSatir,null);
                        if(cursor.getCount() > 0){
                            cursor.moveToFirst();
                            ArrayList<Map<String,String>> fisBelgeDetayList = new ArrayList<>();
                            Map<String,String> fisBelgeDetayMap = new HashMap<>();
                            fisBelgeDetayMap.put("ID","0");
                            fisBelgeDetayMap.put("FIS",cursor.getString(1));
                            fisBelgeDetayMap.put("FIS_DETAY",cursor.getString(2));
                            fisBelgeDetayMap.put("BELGEID",cursor.getString(3));
                            fisBelgeDetayMap.put("BELGE_DETAY",cursor.getString(4));
                            fisBelgeDetayMap.put("MIKTAR_FIS",cursor.getString(5));
                            fisBelgeDetayMap.put("MIKTAR_BEDELSIZ",cursor.getString(6));
                            fisBelgeDetayMap.put("KAB",cursor.getString(7));
                            fisBelgeDetayMap.put("SATIR",cursor.getString(8));
                            fisBelgeDetayMap.put("MIKTAR_FIS_KONTROL",cursor.getString(9));
                            fisBelgeDetayMap.put("MIKTAR_BEDELSIZ_KONTROL",cursor.getString(10));
                            fisBelgeDetayMap.put("KAB_KONTROL",cursor.getString(11));
                            fisBelgeDetayMap.put("IS", "S");
                            fisBelgeDetayMap.put("TABLO", "FIS_DETAY_BELGE_DETAY");
                            fisBelgeDetayList.add(fisBelgeDetayMap);
                            String sonuc = db.save(fisBelgeDetayList);
                            // As in galroDex, any result other than "E" marks the row as
                            // sent. The flag is set on every local row with this SATIR.
                            if (!sonuc.equals("E")) {
                                sqlite.execSQL("UPDATE FIS_DETAY_BELGE_DETAY SET GONDERILDI=1 WHERE SATIR=" + oldSatir);
                            }
                        }
                        cursor.close();
                    }
                }catch(Exception e){
                    ErrorLog.write("AktarServis","fisDetayBelgeDetayAktar",e.getClass().getName(),e.getMessage());
                }finally {
                    Enums.resultsetKapat(resultSet);
                    Enums.closeCursor(cursor);
                    sqlite.disconnect();
                }
            } catch (Throwable undeclared) {
                throw undeclared;
            }
        }

        /**
         * İşleme dayalı olarak oluşan belgeyi gönderir.
         */
        private boolean siparisdenIrsaliyeOlustur(long fisId) {
            // Returns true only when the server accepted the document. Unlike fisAktar, the ids of
            // the FIS, lines, finance rows and links are reserved with getSequences before the
            // save.
            Cursor fis = null;
            Cursor fisDetay = null;
            Sqlite db = new Sqlite();
            db.connect();
            try {
                fis = db.getDtb().rawQuery(
                        "SELECT *, IFNULL(E_FATURA_GIDIS_KODU_GECICI, '') AS E_FATURA_GIDIS_KODU_GECICI_AS, IFNULL(E_FATURA_BELGE_NO_GECICI, '') AS E_FATURA_BELGE_NO_GECICI_AS FROM FIS WHERE ID="
                                + fisId, null);
                if (fis.getCount() > 0) {
                    fis.moveToFirst();
                    Datalayer data = new Datalayer();
                    ArrayList<Map<String, String>> talep = new ArrayList<>();
                    Map<String, String> irsaliye = new HashMap<>();

                    int fisTuru = fis.getInt(1);
                    // Column 31 is sent as FIS_CARIYI_ETKILERMI; a value of 1 lets finance rows be
                    // built below.
                    int fisFinansHesaplariniEtkiliyor = fis.getInt(31);
                    String cariKod = fis.getString(4);

                    // Fiş kaydı ekleniyor.
                    String irsaliyeId = data.getSequences("FIS");
                    irsaliye.put("ID", irsaliyeId);
                    irsaliye.put("FIS_TURU", String.valueOf(fisTuru));
                    irsaliye.put("LOKASYON", fis.getString(2));
                    irsaliye.put("KARSI_LOKASYON", fis.getString(3));
                    irsaliye.put("CARI", cariKod);
                    irsaliye.put("CARI_ADRES", fis.getString(5));
                    irsaliye.put("GONDERIM_ADRESI", fis.getString(6));
                    irsaliye.put("PROJE", fis.getString(7));
                    irsaliye.put("BELGENO", fis.getString(8));
                    irsaliye.put("FIS_TARIHI", fis.getString(9));
                    irsaliye.put("DOVIZ_AD", fis.getString(11));
                    irsaliye.put("DOVIZ_KUR", fis.getString(12));
                    irsaliye.put("CARI_PERSONEL", fis.getString(13));
                    irsaliye.put("SATIR_TOPLAM", fis.getString(14));
                    irsaliye.put("SATIR_ISKONTO_TOPLAM", fis.getString(15));
                    irsaliye.put("FIS_ISKONTO_ORAN", fis.getString(16).replace("+", "&"));
                    irsaliye.put("FIS_ISKONTO_TOPLAM", fis.getString(17));
                    irsaliye.put("YUVARLAMA", fis.getString(18));
                    irsaliye.put("KDV_TOPLAM", fis.getString(19));
                    irsaliye.put("OTV_TOPLAM", fis.getString(20));
                    irsaliye.put("TEFKIFAT_TOPLAM", fis.getString(21));
                    irsaliye.put("GENELTOPLAM", fis.getString(22));
                    irsaliye.put("DURUM", fis.getString(27));
                    irsaliye.put("VADE", fis.getString(28));
                    irsaliye.put("SEVK_TARIHI", Genel.gununTarihi());
                    irsaliye.put("VADE_SECENEKLERI", fis.getString(29));
                    irsaliye.put("ACIKLAMA", fis.getString(30));
                    irsaliye.put("FIS_CARIYI_ETKILERMI", String.valueOf(fisFinansHesaplariniEtkiliyor));
                    irsaliye.put("CARI_DOVIZ_AD", fis.getString(32));
                    irsaliye.put("CARI_DOVIZ_KUR", fis.getString(33));
                    irsaliye.put("CARI_TAKIP_SEKLI", fis.getString(34));
                    String fisOzelKod1 = fis.getString(fis.getColumnIndex("FIS_OZEL_KOD_1"));
                    if (fisOzelKod1 != null && !fisOzelKod1.isEmpty()) {
                        irsaliye.put("FIS_OZEL_KOD_1", fisOzelKod1);
                    }
                    String fisOzelKod2 = fis.getString(fis.getColumnIndex("FIS_OZEL_KOD_2"));
                    if (fisOzelKod2 != null && !fisOzelKod2.isEmpty()) {
                        irsaliye.put("FIS_OZEL_KOD_2", fisOzelKod2);
                    }
                    // ELDARIA_YAPILSIN is sent only when the column is not NULL.
                    if (fis.getString(37) != null) {
                        irsaliye.put("ELDARIA_YAPILSIN", fis.getString(37));
                    }
                    String eBelgeGecici = fis.getString(fis.getColumnIndex("E_FATURA_GIDIS_KODU_GECICI_AS")).trim();

                    addKargoBilgileri(fis, irsaliye);
                    addEBelgeBilgileri(fisId, db, cariKod, irsaliye, fisTuru, eBelgeGecici);
                    addEBelgeNoGecici(fisId, db, irsaliye, fisTuru);

                    irsaliye.put("IS", "S");
                    irsaliye.put("MOBIL_MI", "1");
                    irsaliye.put("TABLO", "FIS");
                    talep.add(irsaliye);

                    Map<String, String> finans = new HashMap<>();
                    Map<String, String> finansDetay = new HashMap<>();

                    // Finans kayıtları yalnızca fatura, irsaliye ve fiş türleri için eklenir.
                    if (fisFinansHesaplariniEtkiliyor == 1
                            && (fisTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || fisTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                            || fisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || fisTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                            || fisTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() || fisTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value())) {
                        // The root link, FINANS and FINANS_DETAY ids all come from server
                        // sequences; FINANS.FIS holds the reserved document id directly.
                        Datalayer.ekSorgular.add("INSERT INTO AS_ISLEM_ROOT(ISLEM_ID,ROOT_ID) VALUES("
                                + data.getSequences("AS_ISLEM_ROOT") + ","
                                + fis.getString(fis.getColumnIndex("ROOT")) + ")");

                        finans.put("ID", data.getSequences("FINANS"));
                        finans.put("PROJE", fis.getString(fis.getColumnIndex("PROJE")));
                        finans.put("LOKASYON", fis.getString(fis.getColumnIndex("LOKASYON")));
                        finans.put("KASA_AD", Genel.kasaAd.toString());
                        finans.put("BELGENO", fis.getString(fis.getColumnIndex("BELGENO")));
                        finans.put("TARIH", fis.getString(fis.getColumnIndex("FIS_TARIHI")));
                        finans.put("FIS", irsaliyeId);
                        finans.put("MOBIL_MI", "1");
                        finans.put("IS", "S");
                        finans.put("TABLO", "FINANS");
                        talep.add(finans);

                        finansDetay.put("ID", data.getSequences("FINANS_DETAY"));
                        finansDetay.put("FINANS", "FOREGEN_KEY2");
                        // Side by type: purchase types put the new document as debtor and the
                        // customer as creditor, sales types the other way round. Operation types
                        // 109/111, 45/47 and 69/71 pair purchase and sales waybill, invoice and
                        // slip.
                        if (fisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "109");
                            finansDetay.put("KART_BORCLU", irsaliyeId);
                            finansDetay.put("KART_ALACAKLI", fis.getString(fis.getColumnIndex("CARI")));
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "111");
                            finansDetay.put("KART_BORCLU", fis.getString(fis.getColumnIndex("CARI")));
                            finansDetay.put("KART_ALACAKLI", irsaliyeId);
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "45");
                            finansDetay.put("KART_BORCLU", irsaliyeId);
                            finansDetay.put("KART_ALACAKLI", fis.getString(fis.getColumnIndex("CARI")));
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "47");
                            finansDetay.put("KART_BORCLU", fis.getString(fis.getColumnIndex("CARI")));
                            finansDetay.put("KART_ALACAKLI", irsaliyeId);
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "69");
                            finansDetay.put("KART_BORCLU", irsaliyeId);
                            finansDetay.put("KART_ALACAKLI", fis.getString(fis.getColumnIndex("CARI")));
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "71");
                            finansDetay.put("KART_BORCLU", fis.getString(fis.getColumnIndex("CARI")));
                            finansDetay.put("KART_ALACAKLI", irsaliyeId);
                        } else {
                            throw new Exception("Belge t\u00fcr\u00fc finans tablosuna i\u015flenemiyor.");
                        }

                        finansDetay.put("DOVIZ_AD", fis.getString(fis.getColumnIndex("DOVIZ_AD")));
                        finansDetay.put("KUR", fis.getString(fis.getColumnIndex("DOVIZ_KUR")));
                        // The detail amount is the document's GENELTOPLAM as stored text.
                        finansDetay.put("TUTAR", fis.getString(fis.getColumnIndex("GENELTOPLAM")));
                        finansDetay.put("SECIM", "0");
                        finansDetay.put("TAHSILID", "0");
                        finansDetay.put("FIS", irsaliyeId);
                        finansDetay.put("VADE_TARIHI", fis.getString(fis.getColumnIndex("VADE")));
                        finansDetay.put("FK_PERSONEL", fis.getString(fis.getColumnIndex("CARI_PERSONEL")));
                        finansDetay.put("ISLEM_TARIHI", fis.getString(fis.getColumnIndex("ISLEM_TARIHI")));
                        finansDetay.put("ACIKLAMA", fis.getString(fis.getColumnIndex("ACIKLAMA")));
                        finansDetay.put("IS", "S");
                        finansDetay.put("TABLO", "FINANS_DETAY");
                        talep.add(finansDetay);
                    }

                    fis.close();

                    String erpBelgeNo = "";
                    // Seçilen fişe dayalı olan fiş detayları gezerek referans belgelere göre ekSorgular güncelleniyor.
                    fisDetay = db.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=" + fisId, null);
                    while (fisDetay.moveToNext()) {
                        //Belgeden Belgeye ürün ekleme başlangıç.
                        String satirNo = data.getSatirNoNCount(fisDetay.getCount());
                        BigDecimal miktarFis = BigDecimal.valueOf(fisDetay.getDouble(fisDetay.getColumnIndex("MIKTAR_FIS")));
                        BigDecimal carpan = BigDecimal.valueOf(fisDetay.getDouble(fisDetay.getColumnIndex("CARPAN")));
                        BigDecimal miktarBedelsiz = BigDecimal.valueOf(fisDetay.getDouble(fisDetay.getColumnIndex("MIKTAR_BEDELSIZ")));
                        String kab = fisDetay.getString(fisDetay.getColumnIndex("KAB"));

                        String irsaliyeFisDetayId = data.getSequences("FIS_DETAY");

                        // Example: MIKTAR_FIS 3, CARPAN 12 and MIKTAR_BEDELSIZ 1 write 36 and 12
                        // into both the quantity and the control columns. KAB goes through
                        // sayiDegeri, so NULL is written as null.
                        Datalayer.ekSorgular.add("INSERT INTO FIS_DETAY_BELGE_DETAY " +
                                "(ID, FIS, FIS_DETAY, BELGEID,BELGE_DETAY, MIKTAR_FIS, MIKTAR_BEDELSIZ, KAB, SATIR, " +
                                "MIKTAR_FIS_KONTROL, MIKTAR_BEDELSIZ_KONTROL, KAB_KONTROL) VALUES(" +
                                data.getSequences("FIS_DETAY_BELGE_DETAY") + "," +
                                irsaliyeId + "," +
                                irsaliyeFisDetayId + "," +
                                fisDetay.getString(fisDetay.getColumnIndex("BELGEID")) + "," +
                                fisDetay.getString(fisDetay.getColumnIndex("DETAYID")) + "," +
                                miktarFis.multiply(carpan) + "," +
                                miktarBedelsiz.multiply(carpan) + "," +
                                sayiDegeri(kab) + "," +
                                satirNo + "," +
                                miktarFis.multiply(carpan) + "," +
                                miktarBedelsiz.multiply(carpan) + "," +
                                sayiDegeri(kab) + ")");

                        Map<String, String> siparisDetay2Fis = new HashMap<>();
                        siparisDetay2Fis.put("ID", irsaliyeFisDetayId);
                        siparisDetay2Fis.put("FIS", "FOREGEN_KEY");
                        siparisDetay2Fis.put("LOKASYON", fisDetay.getString(2));
                        siparisDetay2Fis.put("STOK", fisDetay.getString(3));
                        siparisDetay2Fis.put("STOK_CINSI", fisDetay.getString(4));
                        siparisDetay2Fis.put("STOK_BIRIM", fisDetay.getString(5));
                        siparisDetay2Fis.put("BARKOD", degerKontrol(fisDetay, "BARKOD", "").trim());
                        siparisDetay2Fis.put("DOVIZ_AD", fisDetay.getString(7));
                        siparisDetay2Fis.put("CARPAN", carpan.toPlainString());
                        siparisDetay2Fis.put("MIKTAR_FIS", miktarFis.toPlainString());
                        siparisDetay2Fis.put("MIKTAR_BEDELSIZ", miktarBedelsiz.toPlainString());
                        siparisDetay2Fis.put("MIKTAR_GIRIS", fisDetay.getString(11));
                        siparisDetay2Fis.put("MIKTAR_CIKIS", fisDetay.getString(12));
                        siparisDetay2Fis.put("ANLASMA_FIYAT", fisDetay.getString(13));
                        siparisDetay2Fis.put("FIYAT", fisDetay.getString(14));
                        siparisDetay2Fis.put("DAHIL_FIYAT", fisDetay.getString(15));
                        siparisDetay2Fis.put("TUTAR", fisDetay.getString(16));
                        siparisDetay2Fis.put("DAHIL_TUTAR", fisDetay.getString(17));
                        siparisDetay2Fis.put("ISKONTO", fisDetay.getString(18));
                        siparisDetay2Fis.put("ISKONTO_HESAP", fisDetay.getString(19));
                        siparisDetay2Fis.put("OTV_ORAN", fisDetay.getString(20));
                        siparisDetay2Fis.put("OTV_TUTAR", fisDetay.getString(21));
                        siparisDetay2Fis.put("KDV_TOPTAN", fisDetay.getString(22));
                        siparisDetay2Fis.put("TEVKIF", fisDetay.getString(23));
                        siparisDetay2Fis.put("KUR", fisDetay.getString(24));
                        siparisDetay2Fis.put("PUAN", fisDetay.getString(25));
                        siparisDetay2Fis.put("FIYAT_FARKI", fisDetay.getString(26));
                        siparisDetay2Fis.put("SERINO_ZORUNLU", fisDetay.getString(27));
                        siparisDetay2Fis.put("FK_PERSONEL", fisDetay.getString(28));
                        siparisDetay2Fis.put("SATIR", satirNo);
                        siparisDetay2Fis.put("YEREL_KARSI_FIYAT", fisDetay.getString(30));
                        siparisDetay2Fis.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", fisDetay.getString(31));
                        siparisDetay2Fis.put("FATRALANDIRILMIS_IRSALIYEMI", fisDetay.getString(33));
                        siparisDetay2Fis.put("URETILENMI", fisDetay.getString(34));
                        siparisDetay2Fis.put("KOLI_BARKODU", fisDetay.getString(37));
                        siparisDetay2Fis.put("TOPLAM_SATIR_ISKONTOSU", fisDetay.getString(38));
                        siparisDetay2Fis.put("TOPLAM_FIS_ISKONTOSU", fisDetay.getString(39));
                        siparisDetay2Fis.put("TOPLAM_OTV", fisDetay.getString(40));
                        siparisDetay2Fis.put("TOPLAM_KDV_MATRAHI", fisDetay.getString(41));
                        siparisDetay2Fis.put("TOPLAM_KDV", fisDetay.getString(42));
                        siparisDetay2Fis.put("TOPLAM_TEVKIF", fisDetay.getString(43));
                        siparisDetay2Fis.put("HESAPLANAN_FIYAT", fisDetay.getString(44));
                        siparisDetay2Fis.put("KOD", fisDetay.getString(45));
                        siparisDetay2Fis.put("KAB", kab);
                        siparisDetay2Fis.put("PARTINO_ZORUNLU", "0");
                        siparisDetay2Fis.put("FIS_DETAY_SATIR_TURU", "0");
                        siparisDetay2Fis.put("IS", "S");
                        siparisDetay2Fis.put("TABLO", "FIS_DETAY");
                        talep.add(siparisDetay2Fis);
                    }
                    fisDetay.close();

                    // KaydetTalep sends the list together with the queued statements. "E" returns
                    // false and leaves the FIS at 5 for the next pass.
                    String sonuc = data.KaydetTalep(talep);
                    if (sonuc.equals("E")) {
                        return false;
                    }

                    // Only documents with a temporary code ask for the final number; a null or
                    // empty answer leaves BELGENO unchanged.
                    if (!eBelgeGecici.isEmpty()) {
                        String ebelgeNo = data.getString("EXEC AS_E_BELGE_NO_VER @GUID='" +
                                eBelgeGecici.replace("'", "''") + "', @NERDEN='MOBIL_SIPARISTEN_IRSALIYE'");
                        erpBelgeNo = ebelgeNo != null ? ebelgeNo : "";
                    }

                    if (!erpBelgeNo.trim().isEmpty()) {
                        db.getDtb().execSQL("UPDATE FIS SET GONDERILDI=1, ERP_BELGE_ID=?, BELGENO=? WHERE ID=" + fisId,
                                new Object[]{sonuc, erpBelgeNo.trim()});
                    } else {
                        db.getDtb().execSQL("UPDATE FIS SET GONDERILDI=1, ERP_BELGE_ID=? WHERE ID=" + fisId,
                                new Object[]{sonuc});
                    }
                    db.execSQL("UPDATE FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);
                    finansIslemKapat(data, sonuc, cariKod);
                    return true;
                }
                return false;
            } catch (Exception e) {
                ErrorLog.write("AktarServis", "siparisdenIrsaliyeOlustur",
                        e.getClass().getName(), e.getMessage());
                return false;
            } finally {
                Enums.closeCursor(fis, fisDetay);
                db.disconnect();
            }
        }

        /**
         * Same normalization as sayiSql: null gives the SQL word null, otherwise the trimmed
         * number in plain form. Example: "1.5E2" gives 150.
         */
        private String sayiDegeri(String deger) {
            if (deger == null) {
                return "null";
            }
            return new BigDecimal(deger.trim()).toPlainString();
        }

        /**
         * Uploads one queued image. EVRAKID is matched against STOK, then CARI. For other records
         * BELGETURU picks the server id: -1 and 10 use EVRAKID itself, 0 the sent FINANS detail
         * id, 1 the sent FIS id, 2 the sent SIPARIS id. The upload runs only when the file exists
         * and the id is positive. Outside state 3, the server image at the same SIRA is deleted
         * and logged first. On success the queue row is deleted, and the local file is deleted or
         * renamed.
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

                long stokId = SqliteData.getLong(baglanti, "SELECT ID FROM STOK WHERE ID=" + evrakId);
                boolean isStok = stokId != 0;
                // cariId holds whichever server id the image belongs to, stock or not.
                long cariId = stokId;
                boolean isCari = false;

                if (!isStok) {
                    cariId = SqliteData.getLong(baglanti, "SELECT ID FROM CARI WHERE ID=" + evrakId);
                    isCari = cariId != 0;

                    if (!isCari) {
                        if (belgeturu == -1 || belgeturu == 10) {
                            cariId = Long.parseLong(evrakId);
                        } else if (belgeturu == 0) {
                            cariId = SqliteData.getLong(baglanti, "SELECT ERP12_FINANS_DETAY FROM FINANS WHERE GONDERILDI=1 AND ID=" + evrakId);
                        } else if (belgeturu == 1) {
                            cariId = SqliteData.getLong(baglanti, "SELECT ERP_BELGE_ID FROM FIS WHERE GONDERILDI=1 AND ID=" + evrakId);
                        } else if (belgeturu == 2) {
                            cariId = SqliteData.getLong(baglanti, "SELECT ERP_BELGE_ID FROM SIPARIS WHERE GONDERILDI=1 AND ID=" + evrakId);
                        }
                    }
                }

                File localImageFile = new File(resimitem);
                // Example: an image for FIS 40 with BELGETURU 1 finds no positive id until FIS 40
                // is sent, so the queue row stays and is tried again on later passes.
                if (localImageFile.exists() && cariId > 0) {
                    Datalayer m = new Datalayer();
                    Datalayer.ekSorgular.clear();
                    int ekDokumanTurId = 0;
                    if (isCari) {
                        // state 3 keeps the document type as the image order and records it as a customer document
                        if (gonderilmis == 3) ekDokumanTurId = belgeturu;
                        else belgeturu = 0;
                    } else {
                        // Every image that is not for a customer, stock or document, is stored
                        // with SIRA 1; customer images outside state 3 use SIRA 0.
                        belgeturu = 1;
                    }
                    if (gonderilmis != 3) {
                        // The IF EXISTS block records the image being replaced in
                        // SEQUNCES_DEGISIKLIK with action 3, this user and this device, before the
                        // DELETE removes it.
                        Datalayer.ekSorgular.add("IF EXISTS (SELECT S.ID FROM STOK S INNER JOIN RESIM R ON R.ID=S.ID WHERE S.ID=" + cariId + " AND R.SIRA=" + belgeturu + ")\n" +
                                "BEGIN\n" +
                                "\tDECLARE @SQID AS BIGINT = (SELECT TOP 1 R.IDX FROM STOK S INNER JOIN RESIM R ON R.ID=S.ID WHERE S.ID=" + cariId + " AND R.SIRA=" + belgeturu + ")\n" +
                                "\tINSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES,ISLEM,KULLANICI,KOD_PC)VALUES(@SQID,3," + Genel.cariPersonel.toString() + "," + Genel.pcId + ")\n" +
                                "END");
                        Datalayer.ekSorgular.add("DELETE FROM RESIM WHERE SIRA=" + belgeturu + " AND ID=" + cariId);
                    }
                    // A server sequence supplies the new image id used by saveImage and by the
                    // CARI_DOKUMANLAR row.
                    long resimId = Long.parseLong(m.getSequences("RESIM"));

                    if (m.saveImage(resimitem, resimId, cariId, belgeturu)) {
                        if (isCari && ekDokumanTurId > 0 && gonderilmis==3) {
                            // A state-3 customer image also gets a CARI_DOKUMANLAR row named after
                            // its FK_DOKUMAN_TURU.
                            String dokumanTuru = SqliteData.getString(baglanti, "SELECT AD FROM FK_DOKUMAN_TURU WHERE ID=" + ekDokumanTurId);
                            sorgu = "INSERT INTO CARI_DOKUMANLAR (ID, CARI, AD, FK_DOKUMAN_TURU, RESIM) VALUES (" + Long.parseLong(m.getSequences("CARI_DOKUMANLAR")) + "," + cariId + ",'" + String.valueOf(dokumanTuru).replace("'", "''") + "'," + ekDokumanTurId + "," + resimId + ")";
                            m.saveRow(sorgu);
                        }

                        if (!isCari && !isStok) {
                            //resim sunucuya aktarılınca ilgili resim silinir
                            localImageFile.delete();
                        } else {
                            // stock and customer images are kept locally under the record's id
                            if (localImageFile.exists()) {
                                // The extension is the last four characters without the dot.
                                // Example: photo.jpg gives jpg, and photo.jpeg gives jpeg.
                                String extension = localImageFile.getPath().substring(localImageFile.getPath().length() - 4).replace(".", "");
                                File to = new File(Environment.getExternalStorageDirectory() + "/ERP12/big/" + evrakId + "." + extension);
                                try {
                                    localImageFile.renameTo(to);
                                } catch (Exception ex) {
                                    ErrorLog.write("AktarServis", "resimAktarRename", ex.getClass().getName(), ex.getMessage());
                                }
                                // A thumbnail is found by replacing /big/ with /small/ in the path
                                // and is moved the same way.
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
                        baglanti.execSQL("DELETE FROM RESIM_GONDER WHERE ID=" + id);
                    }
                }
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "resimAktar", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(cc);
                baglanti.disconnect();
            }
        }

        /**
         * Sends one RUT_ISLEM row as AS_RUT_ISLEM once its customer has a server id; rows with a
         * negative CARI wait. CARI_ADRES is sent only when it is not blank and not "0". Success
         * sets GONDERILDI to 2.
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
                if (cariId < 0) {
                    return;
                }

                ArrayList<Map<String, String>> veriler = new ArrayList<>();
                Map<String, String> dic = new HashMap<>();

                dic.put("ID", "0");
                dic.put("CARI", String.valueOf(cariId));
                String cariAdres = cc.getString(cc.getColumnIndex("CARI_ADRES"));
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
         * Sends one AS_ARAC_KILOMETRE row with its trip fields and sets it to 1 on success; an id
         * without a row is skipped.
         */
        private void rutBitir(Long id) {
            Sqlite baglanti = new Sqlite();
            baglanti.connect();
            Cursor cc = null;
            try {
                String sorgu = "SELECT * FROM AS_ARAC_KILOMETRE WHERE ID=" + id;
                cc = baglanti.getDtb().rawQuery(sorgu, null);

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

                // Unlike the other maps, ID carries the FIS id instead of 0.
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
         * True when the server has no CARI with this id. Example: a temporary id of -7 is not
         * found, so orders and finance for it wait.
         */
        private boolean isNotFindCariInServer(Long cariId) {
            Datalayer dl = new Datalayer();
            String sorgu = "SELECT ID FROM CARI WHERE ID=" + cariId;
            return !dl.isFind(sorgu);
        }

        //Paketçi Kontrol

        private void paketciBildirim(){
            Sqlite sqlite=new Sqlite();
            sqlite.connect();
            ResultSet rs=null;
            Cursor c1=null;
            Cursor c2=null;
            try{
                long PERSONEL=0;
                // Setting 84 holds the CARI id of the device user; without it nothing is checked.
                c1=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=84",null);
                if(c1.getCount()>0){
                    c1.moveToFirst();
                    PERSONEL=c1.getLong(0);
                    c1.close();
                    c2=sqlite.getDtb().rawQuery("SELECT Y.PAKETCI,P.LOKASYON FROM CARI_PERSONEL P,AS_YETKI Y,AS_YETKI_GRUBU G " +
                            "WHERE G.ID=Y.AS_YETKI_GRUBU AND G.ID=P.AS_YETKI_GRUBU AND Y.PAKETCI=1 and P.CARI="+PERSONEL,null);
                    if(c2.getCount()>0){
                        c2.moveToFirst();
                        if(c2.getInt(0)==1){
                            rs=new Datalayer().getResulset("EXEC AS_POS_PAKETLER_KOTROL_PAKETCI @LOKASYON="+ c2.getLong(1) +",@PAKETCI="+PERSONEL);
                            c2.close();
                            boolean varmi=false;
                            if(rs!=null){
                                while(rs.next()){
                                    String PAKETID=rs.getString("ID");
                                    //Daha gösterilmedimi
                                    if(!kayitVar(sqlite,"SELECT ID FROM PAKETCI WHERE ID=?",PAKETID)){
                                        //Faturaya kayıtlı mı
                                        if(!kayitVar(sqlite,"SELECT ID FROM FIS WHERE ACIKLAMA=?",PAKETID)){
                                            varmi=true;
                                            // One unseen package is enough to notify, so the loop
                                            // stops there.
                                            break;
                                        }
                                    }
                                }
                            }
                            if(varmi){
                                NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(AktarServis.this,"ERP12");
                                NotificationManager notificationManager = (NotificationManager) AktarServis.this.getSystemService(NOTIFICATION_SERVICE);
                                if(notificationManager!=null){
                                    mBuilder.setContentTitle(getString(R.string.paketci)).setContentText(getString(R.string.yeniBirPaketinizVar))
                                            .setSmallIcon(R.drawable.erplogo).setAutoCancel(true)
                                            .setVibrate(new long[] {500, 500, 500, 500});
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // Configure the notification channel.
                                        int importance = NotificationManager.IMPORTANCE_HIGH;
                                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                                .build();
                                        //noinspection ConstantConditions
                                        if(notificationManager.getNotificationChannel("ERP12")==null){
                                            NotificationChannel notificationChrannel=new NotificationChannel("ERP12","ERP12",importance);
                                            notificationChrannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,audioAttributes);
                                            notificationChrannel.enableVibration(true);
                                            notificationChrannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                                            notificationManager.createNotificationChannel(notificationChrannel);
                                        }
                                        mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
                                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                                .setTicker(getString(R.string.paketci));
                                        Genel.sesCal();
                                        Genel.titresimVer(AktarServis.this,500);
                                    }else{
                                        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setPriority(1);
                                    }
                                    notificationManager.notify(0,mBuilder.build());
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                Enums.resultsetKapat(rs);
                Enums.closeCursor(c1,c2);
                sqlite.disconnect();
            }
        }

        /**
         * Runs a query with one bound value and reports whether it returned any row; the cursor is
         * closed even when the query throws.
         */
        private boolean kayitVar(Sqlite sqlite, String sql, String deger){
            Cursor c=null;
            try{
                c=sqlite.getDtb().rawQuery(sql,new String[]{deger});
                return c.getCount()>0;
            }finally {
                Enums.closeCursor(c);
            }
        }

        //Konum Gönder
        private void konumAktar(Long KONUM_ID) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Cursor cs = null;
            try {
                cs = sqlite.getDtb().rawQuery("SELECT * FROM KONUM WHERE ID=" + KONUM_ID, null);
                if (cs.getCount() > 0) {
                    cs.moveToFirst();
                    // Clears the shared queue so only this DELETE goes with the save.
                    Datalayer.ekSorgular.clear();
                    ArrayList<Map<String, String>> mapSonuc = new ArrayList<>();
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("ID", "0");
                    map1.put("PERSONEL", cs.getString(1));
                    map1.put("LATITUDE", cs.getString(2));
                    map1.put("LONGITUDE", cs.getString(3));
                    map1.put("TARIH", cs.getString(4));
                    map1.put("MESAFE", cs.getString(5));
                    map1.put("KALDIGI_SURE", cs.getString(6));
                    map1.put("IS", "S");
                    map1.put("TABLO", "KONUM");
                    mapSonuc.add(map1);
                    // ID<>FOREGEN_KEY spares the row created by this save.
                    Datalayer.ekSorgular.add("DELETE FROM KONUM WHERE ID<>FOREGEN_KEY AND PERSONEL=" + cs.getString(1));
                    String sonuc = new Datalayer().save(mapSonuc);
                    if (!sonuc.equals("E")) {
                        sqlite.execSQL("DELETE FROM KONUM WHERE ID=" + KONUM_ID);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                Enums.closeCursor(cs);
                sqlite.disconnect();
            }
        }


        /**
         * First local PROJE id, or a fixed fallback id when the query gives an empty result.
         */
        private String ProjeId(){
            String pr= SqliteData.getString("SELECT ID FROM PROJE LIMIT 1");
            if(pr.trim().isEmpty()) pr="75916";
            return pr;
        }
        //Logları Temizle
        private void logTemizle() {
            //Eskiye dönük 8 günlük logları otomatik temizler
            SqliteData.execSQL("DELETE FROM ERROR_LOG WHERE ERROR_DATE<DateTime('Now', 'LocalTime', '-8 Day')");
        }
    }
}
