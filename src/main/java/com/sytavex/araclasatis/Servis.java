/*
 * Keeps a background loop that, about once a minute, copies personnel data and IXDEVAN agenda rows
 * from the central database into the local SQLite store and posts a notification for each agenda
 * row. onCreate starts one static Timer; each mainTask run does one pass and then schedules the
 * next run itself. A pass goes ahead only when a location is set and both the internet and
 * database checks pass. It calls personelKontrol, and then ixdevanKontrol when a local setting
 * allows it; ixdevanKontrol calls bildirimGonder for each stored row. The flag
 * Genel.servisServisTimerDevam stops two passes from running at once.
 */
package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Servis extends Service {

    /**
     * Static, so it outlives a single Service instance; onCreate starts a chain only while this is
     * null, so recreating the service in the same process does not start a second loop.
     */
    public static Timer timer;

    public Servis() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (timer==null) {
            timer=new Timer();
            startService();
        }
    }




    private void startService() {

        // The first pass runs one second after creation; there is no fixed-rate schedule, because
        // every run queues its successor.
        timer.schedule(new mainTask(), 1000);

    }

    /**
     * One sync pass per instance; a fresh instance is scheduled at the end of each run, since a
     * TimerTask cannot be scheduled twice.
     */
    private class mainTask extends TimerTask {
        public void run() {


            // The shared flag is cleared on entry and restored in finally, so a pass is skipped
            // while another one still holds it.
            if (Genel.servisServisTimerDevam) {
                Genel.servisServisTimerDevam = false;
                if (Genel.context==null) {
                    Genel.context = new WeakReference<Context>(Servis.this);
                }

                Sqlite dbl = new Sqlite();
                try {

                    // All three checks must pass or the pass does nothing; the next run is still
                    // scheduled below.
                    if (Genel.lokasyon!=null) {
                        if (Genel.internetBaglantisiVarmi(Servis.this)) {
                            if (Genel.dbBaglantiVarmi()){

                                dbl.connect();
                                personelKontrol(dbl);

                                // IXDEVAN sync runs only when row 3 of MOBIL_AYARLAR holds DEGER
                                // 1; personnel sync runs on every connected pass.
                                if (SqliteData.isFind(dbl, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=3 AND DEGER=1")) {
                                    //IXDEVAN KONTROL
                                    ixdevanKontrol(dbl);
                                }

                            }
                        }

                    }


                } catch (Exception e) {
                    String hata = e.getMessage();
                    // getMessage can be null, and Log.e needs a non-null message.
                    if (hata == null) hata = "SERVIS HATASI";
                    Log.e("Servis hatasi  ", hata);
                } finally {
                    // Runs on success and on failure, so one failed pass neither blocks later
                    // passes nor leaves the local connection open.
                    Genel.servisServisTimerDevam = true;
                    dbl.disconnect();
                }

            }

            int ap=60000;
            // Reached on every run, including skipped passes, so the loop keeps going every 60000
            // ms (one minute).
            timer.schedule(new mainTask(), ap);
        }

    }

    // SQL metin sabiti icindeki tek tirnaklari kacirir
    private static String tirnakKacir(String deger) {
        // Doubles each quote so the value stays inside a single-quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; null is returned as null, and concatenation then writes the text null
        // between the quotes.
        return deger == null ? null : deger.replace("'", "''");
    }

    /**
     * Reads local IDs of CARI rows with CARI_TUR 2, fetches their AKTIF and SIFRE from the central
     * database, and writes both values back over the local rows.
     */
    private void personelKontrol(Sqlite dbl) {
        Cursor c = null;
        ResultSet rs = null;
        try {
            c = dbl.getDtb().rawQuery("SELECT ID FROM CARI WHERE CARI_TUR=2",null);
            StringBuilder cariler = new StringBuilder();

            while (c.moveToNext()) {
                // Each ID gets a leading comma, e.g. ",5,9"; substring(1) below removes the first
                // one to give "5,9". With no rows, substring(1) on an empty string throws; the
                // catch logs it and no update happens.
                cariler.append(",").append(c.getString(0));
            }
            c.close();

            cariler = new StringBuilder(cariler.substring(1));

            Datalayer dbl2 = new Datalayer();

            // ISNULL turns a missing CARI_PERSONEL row into an empty password, so the local SIFRE
            // is set to '' for such personnel.
            String sql = "SELECT C.ID, C.AKTIF, ISNULL(CP.SIFRE,'') AS SIFRE FROM CARI C LEFT JOIN CARI_PERSONEL CP ON C.ID=CP.CARI WHERE C.ID IN ("+cariler+")";

            rs=dbl2.getResulset(sql);
            if (rs!=null) {
                while (rs.next()) {

                    // AKTIF and ID go into the statement unquoted, so they must come back as plain
                    // numbers.
                    sql="UPDATE CARI SET AKTIF=" + rs.getString("AKTIF") + " WHERE ID="+rs.getString("ID");
                    dbl.execSQL(sql);

                    sql="UPDATE CARI_PERSONEL SET SIFRE='" + tirnakKacir(rs.getString("SIFRE")) + "' WHERE CARI="+rs.getString("ID");
                    dbl.execSQL(sql);
                }
            }

        } catch (Exception ex) {
            // Errors are logged and not rethrown, so a failed personnel sync does not stop the
            // IXDEVAN step in the same pass.
            ErrorLog.write("Servis", "personelKontrol", ex.getClass().getName(), ex.getMessage());
        } finally {
            Enums.resultsetKapat(rs);
            Enums.closeCursor(c);
        }
    }

    /**
     * Pulls agenda changes for the current personnel from the central AS_IXDEVAN procedure, inserts
     * or updates them locally, and posts one notification per row. It then moves the local
     * SEQUNCES marker forward.
     */
    private void ixdevanKontrol(Sqlite dbl) {
        ResultSet rs = null;
        Cursor c = null;
        try {
            if (Genel.zenvilix!=null) {
                if (Genel.zenvilix.isIxdevan()) {
                    Datalayer dbl2 = new Datalayer();
                    // The newest central change ID is read before the procedure call; after the
                    // loop, the local SON_ID marker is set to this value.
                    String sonSequenceId="SELECT TOP 1 ID FROM SEQUNCES_DEGISIKLIK ORDER BY ID DESC";
                    sonSequenceId = dbl2.getString(sonSequenceId);
                    // When no central ID can be read, nothing is fetched and the local marker is
                    // left as it was.
                    if (sonSequenceId!=null && !sonSequenceId.trim().isEmpty()) {
                        String sql;

                        rs = dbl2.getResulset("AS_IXDEVAN",new HashMap<String,String>(){{
                                put("PERSONEL",String.valueOf(Genel.cariPersonel));
                                // The procedure gets the current personnel and the last change ID
                                // applied locally, so each pass asks only for changes after that
                                // marker.
                                put("SEQUNCES_DEGISIKLIK_ID",SqliteData.getString(dbl,"SELECT SON_ID FROM SEQUNCES WHERE TABLO='IXDEVAN'") );
                            }
                        });

                        int bildirimId=0;
                        while (rs!=null && rs.next()) {

                                // An existing local row with this ID decides between the INSERT
                                // and UPDATE branches.
                                sql="SELECT ID FROM IXDEVAN WHERE ID="+rs.getString("ID");
                                c = dbl.getDtb().rawQuery(sql,null);
                                String baslik=rs.getString("BASLIK");
                                // Rows with a null BASLIK are skipped: nothing is written, no
                                // notification is posted, and the counter does not advance.
                                if (baslik!=null) {
                                    if (c.getCount()==0) { //YOK
                                        sql = "INSERT INTO IXDEVAN(ID, USTID, BASLANGIC_TARIHI, BITIS_TARIHI, TUMGUN, HATIRLATICI_ETIKET, BASLIK, ACIKLAMA, DURUM, CARI) VALUES("+
                                                rs.getLong("ID")+","+
                                                rs.getLong("USTID")+","+
                                                "'"+tirnakKacir(rs.getString("BASLANGIC_TARIHI"))+"',"+
                                                "'"+tirnakKacir(rs.getString("BITIS_TARIHI"))+"',"+
                                                rs.getLong("TUMGUN")+","+
                                                rs.getLong("HATIRLATICI_ETIKET")+","+
                                                "'"+tirnakKacir(baslik)+"',"+
                                                "'"+tirnakKacir(rs.getString("ACIKLAMA"))+"',"+
                                                rs.getString("DURUM")+","+
                                                rs.getString("CARI")+")";
                                        dbl.execSQL(sql);
                                    }  else { //VAR
                                        sql="UPDATE IXDEVAN SET "+
                                                "USTID = "+rs.getLong("USTID")+", "+
                                                "BASLANGIC_TARIHI = '"+tirnakKacir(rs.getString("BASLANGIC_TARIHI"))+"', "+
                                                "BITIS_TARIHI = '"+tirnakKacir(rs.getString("BITIS_TARIHI"))+"', "+
                                                "TUMGUN = "+rs.getLong("TUMGUN")+", "+
                                                "HATIRLATICI_ETIKET = "+rs.getLong("HATIRLATICI_ETIKET")+", "+
                                                "BASLIK = '"+tirnakKacir(baslik)+"', "+
                                                "ACIKLAMA = '"+tirnakKacir(rs.getString("ACIKLAMA"))+"', "+
                                                "DURUM = "+rs.getString("DURUM")+", "+
                                                "CARI = " +rs.getString("CARI")+ " WHERE ID = "+rs.getLong("ID");
                                        dbl.execSQL(sql);
                                    }

                                    //bildirim gonder
                                    bildirimGonder(baslik, bildirimId);
                                    // The counter restarts at 0 on each pass; notify replaces a
                                    // notification that has the same id, so a pass with 2 rows
                                    // reuses ids 0 and 1 and overwrites those from the last pass.
                                    bildirimId++;
                                }
                                c.close();


                        }

                        //sonSEQUNCES_KULLANILANU GUNCELLE
                        sql="UPDATE SEQUNCES SET SON_ID="+sonSequenceId+" WHERE TABLO='IXDEVAN'";
                        // Runs even when the procedure returned no rows, so the marker still moves
                        // to the newest central ID.
                        dbl.execSQL(sql);

                    } else {
                        ErrorLog.write("Servis","ixdevanKontrol","dbl.getString","sonSequenceId merkezden kontrol edilemedi");
                    }


                }
            }

        } catch (Exception e) {
            ErrorLog.write("Servis","ixdevanKontrol",e.getClass().getName(), e.getMessage());
        } finally {
            Enums.resultsetKapat(rs);
            Enums.closeCursor(c);
        }

    }

    private void bildirimGonder(String mesaj, int id) {
        // On Android O and later the builder needs channel "ERP12" to exist; it is created below
        // on first use.
        NotificationCompat.Builder bildirim = new NotificationCompat.Builder(Servis.this, "ERP12");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            // Without a notification manager the row is still stored; only the notification is
            // dropped.
            return;
        }
        bildirim.setContentTitle(getString(R.string.ixdevan))
                .setContentText(mesaj)
                .setSmallIcon(R.drawable.erplogo)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mesaj))

                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500, 500, 500}); //Uzun titresim

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // The channel is created only once; Android keeps a channel's sound and vibration
            // fixed after creation, so later changes here do not reach existing installs.
            if (notificationManager.getNotificationChannel("ERP12") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("ERP12", "ERP12", NotificationManager.IMPORTANCE_HIGH);
                Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                notificationChannel.setSound(soundUri, attributes);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            bildirim.setDefaults(Notification.DEFAULT_ALL)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setTicker(getString(R.string.paketci));
            Genel.sesCal();
            Genel.titresimVer(Servis.this, 500);//titresim

        } else {
            // Before O there are no channels, so sound and priority go on the notification itself.
            bildirim.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setPriority(Notification.PRIORITY_HIGH);
        }


        notificationManager.notify(id, bildirim.build());


    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; returning null rejects bind requests.
        return null;
    }


    @Override
    public void onDestroy() {
    }


}
