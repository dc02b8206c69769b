/*
 * Records an error both as a row in the ERROR_LOG table, timestamped by SQLite DATETIME(), and in
 * logcat. The five-argument overload appends the method name and delegates.
 */
package data;

import android.database.DatabaseUtils;
import android.util.Log;

public class ErrorLog
{
    public static void write(String Tag,String logType,String TableName,String Mesaj)
    {
        if(Mesaj==null)
            Mesaj="Bilinmeyen Hata Mesajı";

        if(TableName==null)
            TableName="Bilinmeyen Class";

        TableName=TableName.replace("'", "");

        Mesaj=Mesaj.replace("'", "");

        String Error=logType+" - "+TableName+" - "+Mesaj;
        try {
            SqliteData.execSQL("INSERT INTO ERROR_LOG (ERROR_DATE, TAG, MESSAGE) VALUES (DATETIME(), " + DatabaseUtils.sqlEscapeString(Tag) + ", " + DatabaseUtils.sqlEscapeString(Error) + ")");


            // Logcat is written only if the insert succeeded. The tag is cut to 23 characters, the
            // limit older Android versions enforce on log tags.
            if(Tag.length()>23)
                Tag=Tag.substring(0,23);
            Log.e(Tag, Error);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void write(String Tag,String logType,String TableName,String Mesaj,String MethodName)
    {
        if(Mesaj==null)
            Mesaj="Bilinmeyen Hata Mesajı";

        // For example, the message "timeout" from method sync becomes "timeout - sync".
        Mesaj=Mesaj.concat(" - ").concat(MethodName);
        write(Tag,logType,TableName,Mesaj);
    }
}
