package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import data.Datalayer;
import data.Sqlite;
import data.SqliteData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service {

    private class mainTask extends TimerTask {
        //Paketçi Kontrol

        private void paketciBildirim(){
            Sqlite sqlite=new Sqlite();
            sqlite.connect();
            ResultSet rs=null;
            Cursor c1=null;
            Cursor c2=null;
            try{
                long PERSONEL=0;
                c1=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=84",null);
                // Nothing happens when setting 84 is missing; its value is used as the staff CARI
                // id.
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
                                            // Stops at the first package that has neither been
                                            // shown before nor been written to a receipt, so one
                                            // notification goes out however many such packages
                                            // there are.
                                            varmi=true;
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
                                        // Only on Android O and later, the app also plays its own
                                        // sound and a 500 ms vibration on top of the channel's.
                                        Genel.sesCal();
                                        Genel.titresimVer(AktarServis.this,500);
                                    }else{
                                        // Below Android O there is no channel, so the builder's
                                        // priority 1 (high) and sound take its place.
                                        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setPriority(1);
                                    }
                                    // The fixed id 0 makes each new alert replace the previous one
                                    // instead of stacking.
                                    notificationManager.notify(0,mBuilder.build());
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Errors are only printed, so this method never throws to its caller.
                e.printStackTrace();
            }finally {
                // Runs on every path; the result set and cursors are closed before the database is
                // disconnected.
                Enums.resultsetKapat(rs);
                Enums.closeCursor(c1,c2);
                sqlite.disconnect();
            }
        }

        private boolean kayitVar(Sqlite sqlite, String sql, String deger){
            Cursor c=null;
            try{
                c=sqlite.getDtb().rawQuery(sql,new String[]{deger});
                // Any matching row counts; the cursor is still closed after the result is taken.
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
                    // The shared extra-query list is emptied so only this call's DELETE goes along
                    // with the save.
                    Datalayer.ekSorgular.clear();
                    ArrayList<Map<String, String>> mapSonuc = new ArrayList<>();
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("ID", "0");
                    // Values are read by position from SELECT *, so this relies on the KONUM
                    // column order.
                    map1.put("PERSONEL", cs.getString(1));
                    map1.put("LATITUDE", cs.getString(2));
                    map1.put("LONGITUDE", cs.getString(3));
                    map1.put("TARIH", cs.getString(4));
                    map1.put("MESAFE", cs.getString(5));
                    map1.put("KALDIGI_SURE", cs.getString(6));
                    map1.put("IS", "S");
                    map1.put("TABLO", "KONUM");
                    mapSonuc.add(map1);
                    Datalayer.ekSorgular.add("DELETE FROM KONUM WHERE ID<>FOREGEN_KEY AND PERSONEL=" + cs.getString(1));
                    String sonuc = new Datalayer().save(mapSonuc);
                    // The local row is removed only when the save does not return "E"; otherwise
                    // it stays and can be sent again.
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


        private String ProjeId(){
            String pr= SqliteData.getString("SELECT ID FROM PROJE LIMIT 1");
            // An empty or blank result falls back to the fixed id.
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
