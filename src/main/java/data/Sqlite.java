/*
 * Keeps one writable database, ERP12.db, open for the whole app and runs single statements on it.
 * The connection and its helper are static, so every Sqlite instance shares them: getDtb opens the
 * database lazily and reopens it after close, and close shuts both for all users.
 */
package data;

import Utils.Genel;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class Sqlite {
    private static SQLiteDatabase dtb=null;
    private static final int DATABASE_VERSION=1;
    /**
     * Built when the class loads, so Genel.context must already hold a context before Sqlite is
     * first touched.
     */
    private static final OpenHelper openHelper=new OpenHelper();

    private static class OpenHelper extends SQLiteOpenHelper {

        private OpenHelper(){
            super(Genel.context.get().getApplicationContext(),"ERP12.db",null,DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.setLockingEnabled(false);
            db.setLocale(Locale.UK);
            if (Build.VERSION.SDK_INT >= 16) {
                setWriteAheadLoggingEnabled(true);
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }
    public SQLiteDatabase getDtb(){
        // If opening fails, the error is only logged and the previous value, possibly null or
        // closed, is returned.
        if(dtb==null||!dtb.isOpen()){
            try {
                dtb = openHelper.getWritableDatabase();
            }catch (Exception e){
                Log.e("Sqlite_getDtb",e.getMessage()!=null?e.getMessage():"getWritableDatabase not called");
            }
        }
        return dtb;
    }
    public SQLiteDatabase connect(){
        return getDtb();
    }
    public boolean execSQL(String sql){
        try {
            getDtb().execSQL(sql);
        } catch (Exception e) {
            String errMSG=e.getMessage()!=null?e.getMessage():"";
            // A failure becomes a false return with the SQL text logged, not an exception reaching
            // the caller.
            ErrorLog.write(Sqlite.class.getSimpleName(), "execSQL", e.getClass().getName(), errMSG+" - SQL: "+sql);
            return false;
        }
        return true;
    }
    public void disconnect(){}
    public void close(){
        if(dtb!=null){
            dtb.close();
        }
        openHelper.close();
    }
}
