/*
 * Proposes and stores document numbers for sales and purchase documents. belgeNoKontrol picks a
 * SERI_NO row by document type and returns that row's series text followed by the next sequence
 * number. When that gives an empty string, it can fall back to a date, time and device id string.
 * belgeNoKaydet splits a number back into series and sequence and writes them to the same row, so
 * the next belgeNoKontrol call continues from it. Purchase types take part only when the
 * MOBIL_AYARLAR row with ID 121 has DEGER 1.
 */
package fatura;

import Utils.Genel;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.sytavex.araclasatis.MY_ENUMS;

import data.Sqlite;
import data.SqliteData;

import java.util.Locale;

public class BelgeNoClass {

    Context context;
    public BelgeNoClass(Context context){
        this.context=context;
    }

    public String belgeNoKontrol(int fisTuru, boolean belgeNoBosIseYedek){
        String fisKAY="",sql="";
        Sqlite conn = new Sqlite();
        conn.connect();
        // Because of the order of the || operands, isAlisBelgesi and its settings query run only
        // when the type is none of the three sales types.
        if(fisTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                fisTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                fisTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value() ||
                isAlisBelgesi(conn,fisTuru))
        {
            sql="SELECT SERI, SIRA FROM SERI_NO WHERE ID=";
            if(fisTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || fisTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value()){
                sql += "1";
            }else if(fisTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()){
                sql += "2";
            }else if(fisTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()){
                sql += "5";
            }else if(fisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()){
                sql += "6";
            }
            try{
                String seri="";
                long sira=0;
                Cursor rs = conn.getDtb().rawQuery(sql, null);
                if(rs.getCount()>0){
                    rs.moveToFirst();
                    seri = rs.getString(0);
                    // SIRA holds the last number used, so one is added to it. If no row is found,
                    // seri stays empty and sira stays 0.
                    sira  = rs.getLong(1) + 1;
                }
                rs.close();
                if(fisTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || fisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()){
                    // Purchase sequences are zero-padded to six digits: seri "A" with SIRA 41
                    // gives "A000042", while a sales type gives "A42".
                    fisKAY = seri + String.format(Locale.getDefault(), "%06d", sira);
                }else
                {
                    fisKAY = seri + sira;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        conn.disconnect();
        // Only an empty result triggers the fallback, as happens for types not handled above or
        // after an exception. With belgeNoBosIseYedek false, the empty string is returned as is.
        if (belgeNoBosIseYedek && fisKAY.trim().isEmpty()) {

            //Saniyede bir kez belge no üretilmesi için 1 saniye bekliyoruz. Aynı saniyede 2 farklı belge no gelmesin diye
            //Alt tarafta hem tarih saat kullandık hem de cihazda ki ancak telefon formatlanınca değişecek olan android id yi kullandık
            try{ Thread.sleep(1000); }catch(Exception ex){ex.printStackTrace();}

            // The result is date digits, a dash, time digits, a dash and ANDROID_ID, built from
            // the Genel helpers with their separators removed. The sleep above blocks the calling
            // thread for one second.
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            fisKAY = Genel.gununTarihi().replace("-","") + "-" + Genel.gununSaati().replace(":","") + "-" + android_id;
        }
        return fisKAY;
    }
    private boolean isAlisBelgesi(Sqlite conn, int fisTuru){
        // The settings query runs before the type test, on the caller's open connection.
        return SqliteData.isFind(conn, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=121 AND DEGER=1") &&
                (fisTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
                        fisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value());
    }
    public void belgeNoKaydet(int fisTuru, String belgeNo)
    {
        String seri="";
        String sira;

        // The loop stops one short of the end, so the last character always stays in the sequence
        // part. Example: "AB0042" gives seri "AB" and sira "0042". "-" and "." also count as
        // non-numeric and join the series.
        for(int i=0; i<belgeNo.length()-1; i++){
            if(isNotNumeric(String.valueOf(belgeNo.charAt(i))))
                seri += belgeNo.charAt(i);
            else
                break;
        }
        if(seri.length()>0){
            //Seri kısmından sonrası sıra numarasıdır
            belgeNo=belgeNo.substring(seri.length());
        }
        // With no leading non-digits, the whole string becomes the sequence and seri is empty.
        sira=belgeNo;
        Sqlite conn = new Sqlite();
        conn.connect();
        if(fisTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || fisTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value()){
            seriNoGuncelle(conn, seri, sira, 1);
        }else if(fisTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()){
            seriNoGuncelle(conn, seri, sira, 2);
        }else if(isAlisBelgesi(conn, fisTuru) && fisTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()){
            seriNoGuncelle(conn, seri, sira, 5);
        }else if(isAlisBelgesi(conn, fisTuru) && fisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()){
            seriNoGuncelle(conn, seri, sira, 6);
        }
        conn.disconnect();
    }
    private void seriNoGuncelle(Sqlite conn, String seri, String sira, int id){
        try{
            // CAST to NUMERIC stores "0042" as 42, so the next belgeNoKontrol call yields 43.
            // Errors are printed and dropped, and the row keeps its old values.
            conn.getDtb().execSQL("UPDATE SERI_NO SET SERI=?,SIRA=CAST(? AS NUMERIC) WHERE ID=" + id,
                    new Object[]{seri, sira});
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private boolean isNotNumeric(String str)
    {
        // Here it is called on one character at a time, so it returns true for anything other than
        // a single digit.
        return !str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }
}
