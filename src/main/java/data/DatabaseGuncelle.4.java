package data;

import Utils.Enums;
import android.os.AsyncTask;
import java.sql.ResultSet;

public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {

    private int errorCount = 0;

    /**
     * Copies the server's lookup tables into SQLite in one transaction. Any exception outside the
     * inner try blocks rolls back every table and raises errorCount by one.
     */
    private void genelTanimlar(Datalayer myMSSQL, Sqlite myLite) {
        String sql = null;
        ResultSet rsVadeSecenek = null;
        ResultSet rsFisTuru = null;
        ResultSet rsSiparisTuru = null;
        ResultSet rsFinansIslemTuru = null;
        ResultSet rsSevk = null;
        ResultSet rsNakliyeOdeme  = null;
        ResultSet rsOzelKod  = null;
        try {
            myLite.getDtb().beginTransaction();

            myLite.execSQL("DELETE FROM VADE_SECENEKLERI");
            sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM VADE_SECENEKLERI',500";
            rsVadeSecenek = myMSSQL.getResulset(sql);
            if(rsVadeSecenek.next()){
                // Only the first row's Deger is used, with its last character cut off before it
                // follows VALUES. If no row comes back, the table is left empty after the DELETE.
                myLite.execSQL("insert into VADE_SECENEKLERI(ID,AD) VALUES" + rsVadeSecenek.getString("Deger").substring(0, rsVadeSecenek.getString("Deger").length() - 1));
            }

            myLite.execSQL("DELETE FROM FIS_TURU");
            sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM FIS_TURU',500";
            rsFisTuru = myMSSQL.getResulset(sql);
            if(rsFisTuru.next()){
                myLite.execSQL("insert into FIS_TURU(ID,AD) VALUES" + rsFisTuru.getString("Deger").substring(0, rsFisTuru.getString("Deger").length() - 1));
            }

            myLite.execSQL("DELETE FROM SIPARIS_TURU");
            sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM SIPARIS_TURU',500";
            rsSiparisTuru = myMSSQL.getResulset(sql);
            if(rsSiparisTuru.next()){
                myLite.execSQL("insert into SIPARIS_TURU(ID,AD) VALUES" + rsSiparisTuru.getString("Deger").substring(0, rsSiparisTuru.getString("Deger").length() - 1));
            }

            myLite.execSQL("DELETE FROM FINANS_ISLEM_TURU");
            sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM FINANS_ISLEM_TURU',500";
            rsFinansIslemTuru = myMSSQL.getResulset(sql);
            if(rsFinansIslemTuru.next()){
                myLite.execSQL("insert into FINANS_ISLEM_TURU(ID,AD) VALUES" + rsFinansIslemTuru.getString("Deger").substring(0, rsFinansIslemTuru.getString("Deger").length() - 1));
            }

            try{
                // The server is queried before the DELETE, so a failing query keeps this table's
                // local rows. The catch only prints the trace: errorCount is not raised and the
                // transaction still commits.
                sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT * FROM NAKLIYE_ODEME_TIPI',500";
                rsNakliyeOdeme = myMSSQL.getResulset(sql);
                myLite.execSQL("DELETE FROM NAKLIYE_ODEME_TIPI");
                if(rsNakliyeOdeme.next()){
                    myLite.execSQL("insert into NAKLIYE_ODEME_TIPI(ID,AD) VALUES" + rsNakliyeOdeme.getString("Deger").substring(0, rsNakliyeOdeme.getString("Deger").length() - 1));
                }
            }catch(Exception xx){xx.printStackTrace();}

            try{
                sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM SEVK_SEKLI',500";
                rsSevk = myMSSQL.getResulset(sql);
                myLite.execSQL("DELETE FROM SEVK_SEKLI");
                if(rsSevk.next()){
                    myLite.execSQL("insert into SEVK_SEKLI(ID,AD) VALUES" + rsSevk.getString("Deger").substring(0, rsSevk.getString("Deger").length() - 1));
                }
            }catch(Exception xx){xx.printStackTrace();}

            try{
                sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD FROM SEVK_NEDENI',500";
                rsSevk = myMSSQL.getResulset(sql);
                myLite.execSQL("DELETE FROM SEVK_NEDENI");
                if(rsSevk.next()){
                    myLite.execSQL("insert into SEVK_NEDENI(ID,KOD,AD) VALUES" + rsSevk.getString("Deger").substring(0, rsSevk.getString("Deger").length() - 1));
                }
            }catch(Exception xx){xx.printStackTrace();}

            try{
                sql = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD,''1'' AS KODNO FROM FIS_OZEL_KOD_1 UNION ALL " +
                        "SELECT ID,KOD,AD,''2'' AS KODNO FROM FIS_OZEL_KOD_2 UNION ALL " +
                        "SELECT ID,KOD,AD,''3'' AS KODNO FROM FIS_OZEL_KOD_3 UNION ALL " +
                        "SELECT ID,KOD,AD,''4'' AS KODNO FROM FIS_OZEL_KOD_4 UNION ALL " +
                        "SELECT ID,KOD,AD,''5'' AS KODNO FROM FIS_OZEL_KOD_5" +
                        "',500";
                rsOzelKod = myMSSQL.getResulset(sql);
                myLite.execSQL("DELETE FROM FIS_OZEL_KOD");
                // Unlike the tables above, every returned row is inserted, each as its own
                // statement.
                while(rsOzelKod.next()){
                    myLite.execSQL("insert into FIS_OZEL_KOD(ID,KOD,AD,KODNO) VALUES" + rsOzelKod.getString("Deger").substring(0, rsOzelKod.getString("Deger").length() - 1));
                }
            }catch(Exception xx){xx.printStackTrace();}

            // Reached only when nothing escaped to the outer catch. Without it, endTransaction
            // rolls back all deletes and inserts.
            myLite.getDtb().setTransactionSuccessful();
        } catch (Exception ex) {
            ErrorLog.write("DatabaseGuncelle", "genelTanimlar", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        }
        finally
        {
            // Runs on both paths and commits only if setTransactionSuccessful was reached.
            myLite.getDtb().endTransaction();
            Enums.resultsetKapat(rsVadeSecenek, rsFisTuru, rsSiparisTuru, rsFinansIslemTuru, rsNakliyeOdeme, rsSevk, rsOzelKod);
        }
    }

}
