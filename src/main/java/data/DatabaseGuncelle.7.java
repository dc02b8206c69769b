package data;

import Utils.Enums;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import com.sytavex.araclasatis.R;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {

    private String sonSequenceId = "0";
    private int errorCount = 0;
    private final WeakReference<Context> contextReference;

    private int getTableCountLastMod(Sqlite sqlite, String tableName)
    {
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='" + tableName +"'", null);
        int count = 0;
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // Number of pages of size recordLimit; retried until the server gives a usable answer
    private int getTableRowCount(Datalayer datalayer, double recordLimit, String tableName) throws SQLException {
        int loopCount = 0;
        while (loopCount == 0 || loopCount > 10000000) {
            ResultSet rs = datalayer.getResulset("EXEC AS_TABLE_ROW_COUNT @TABLE_NAME='" + tableName +"'");
            try {
                if (rs != null) {
                    if (rs.next()) {
                        loopCount = (int) Math.ceil(rs.getDouble("SATIR_SAYISI") / recordLimit);
                        if (loopCount == 0)
                            break;
                    }
                }
            }
            finally {
                Enums.resultsetKapat(rs);
            }
        }
        return loopCount;
    }

    private void stokBarkodUpdate(Datalayer datalayer, Sqlite sqlite, double recordLimit)
    {
        ResultSet rs0 = null;
        try {
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='STOK_BARKOD'", null);
            long lastId = 0;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastId = cursor.getLong(0);
            }
            cursor.close();

            if(String.valueOf(lastId).equals(""))
                lastId = 1L;

            int rowCountLastMod;
            boolean bHataVar = false;

            if (lastId == 0L) {
                // Full download page by page, resuming from the last page that was stored
                rowCountLastMod = getTableRowCount(datalayer, recordLimit, "STOK_BARKOD");
                if(rowCountLastMod != 0)
                {
                    int rowCountMod = getTableCountLastMod(sqlite, "MOD_STOK_BARKOD");
                    for(int i = rowCountMod; i < rowCountLastMod; i++)
                    {
                        try
                        {
                            progresGuncelle(contextReference.get().getString(R.string.barkodlarAliniyor), i + 1, rowCountLastMod);
                            rs0 = datalayer.getResulset(  "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,STOK_STOK_BIRIM,BARKOD,STOK_RENK,STOK_BEDEN,STOK_DROP,IC_BARKOD,MIKTAR,ISNULL(AD,'''') AS AD,ISNULL(AKTIF,1) AS AKTIF FROM STOK_BARKOD ORDER BY 1 Offset CAST("+(i*recordLimit)+" AS INT) Rows Fetch Next CAST("+recordLimit+" AS INT) Rows Only',500");

                            while (rs0.next())
                            {
                                sqlite.execSQL("insert into STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD,STOK_RENK,STOK_BEDEN,STOK_DROP,IC_BARKOD,MIKTAR,AD,AKTIF) VALUES"
                                        + rs0.getString("Deger").substring(0, rs0.getString("Deger").length() - 1));
                            }
                        }
                        catch (Exception e)
                        {
                            // Remember the failed page so the next run continues from it
                            Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='MOD_STOK_BARKOD'", null);
                            if(cursor1.getCount() == 0)
                                sqlite.execSQL("INSERT INTO SEQUNCES(TABLO,SON_ID) VALUES('MOD_STOK_BARKOD'," + i + ")");
                            else
                                sqlite.execSQL("UPDATE SEQUNCES SET SON_ID=" + i + " WHERE TABLO='MOD_STOK_BARKOD'");
                            cursor1.close();
                            errorCount++;
                            ErrorLog.write("DatabaseGuncelle","stokBarkodUpdate_for_kaldigiMod_rowCountMod", e.getClass().getName(), e.getMessage());
                            bHataVar = true;
                            break;
                        }
                        finally {
                            Enums.resultsetKapat(rs0);
                        }
                    }
                }
                else
                    bHataVar = true;
            }
            else {
                // Incremental update of the rows changed since the last sequence id
                rs0 = datalayer.getResulset(  "SELECT DISTINCT B.ID,B.STOK_STOK_BIRIM,B.BARKOD,B.STOK_RENK,B.STOK_BEDEN,B.STOK_DROP,B.IC_BARKOD,B.MIKTAR,ISNULL(B.AD,'') AS AD,ISNULL(B.AKTIF,1) AS AKTIF FROM STOK_BARKOD B,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=B.ID AND D.ID>" + lastId
                );

                while (rs0.next()) {

                    Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT ID FROM STOK_BARKOD WHERE ID=" + rs0.getString("ID"), null);

                    if (cursor1.getCount() == 0) {
                        sqlite.execSQL("insert into STOK_BARKOD(ID,STOK_STOK_BIRIM,BARKOD,STOK_RENK,STOK_BEDEN,STOK_DROP,IC_BARKOD,AD,AKTIF,MIKTAR) VALUES(" + rs0.getString("ID") + ","
                                + rs0.getString("STOK_STOK_BIRIM") + ","
                                + "'" + String.valueOf(rs0.getString("BARKOD")).replace("'", "''") + "',"
                                + rs0.getString("STOK_RENK") + ","
                                + rs0.getString("STOK_BEDEN") + ","
                                + rs0.getString("STOK_DROP") + ","
                                + "'" + String.valueOf(rs0.getString("IC_BARKOD")).replace("'", "''") + "'"
                                + ",'" + String.valueOf(rs0.getString("AD")).replace("'", "''") + "'"
                                + "," + rs0.getString("AKTIF") + ","
                                + rs0.getString("MIKTAR")
                                + ")");
                    } else {
                        sqlite.execSQL("update STOK_BARKOD SET STOK_STOK_BIRIM=" + rs0.getString("STOK_STOK_BIRIM") + ","
                                + "BARKOD='" + String.valueOf(rs0.getString("BARKOD")).replace("'", "''") + "',"
                                + "STOK_RENK=" + rs0.getString("STOK_RENK") + ","
                                + "STOK_BEDEN=" + rs0.getString("STOK_BEDEN") + ","
                                + "STOK_DROP=" + rs0.getString("STOK_DROP") + ","
                                + "IC_BARKOD='" + String.valueOf(rs0.getString("IC_BARKOD")).replace("'", "''") + "',"
                                + "AD='" + String.valueOf(rs0.getString("AD")).replace("'", "''") + "',"
                                + "AKTIF=" + rs0.getString("AKTIF") + ","
                                + "MIKTAR=" + rs0.getString("MIKTAR")
                                + " WHERE ID=" + rs0.getString("ID")
                        );
                    }
                    cursor1.close();
                }
            }

            if(!bHataVar) {
                sqlite.execSQL("UPDATE STOK_BARKOD SET AD='' WHERE AD IS NULL");
                sqlite.execSQL("UPDATE STOK_BARKOD SET AKTIF=1 WHERE AKTIF IS NULL");
                sqlite.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='STOK_BARKOD'");
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle","stokBarkodUpdate",e.getClass().getName(),e.getMessage());
            errorCount++;
        }finally {
            Enums.resultsetKapat(rs0);
        }
    }

    private void stokBirimUpdate(Datalayer datalayer, Sqlite sqlite, double recordLimit)
    {
        ResultSet rs1 = null;
        try {

            Cursor cursor = sqlite.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='STOK_STOK_BIRIM'", null);
            long lastId = 0;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastId = cursor.getLong(0);
            }
            cursor.close();

            if(String.valueOf(lastId).equals(""))
                lastId = 1L;

            boolean bHataVar = false;
            int rowCountLastMod;
            if (lastId == 0L) {
                // Full download page by page, resuming from the last page that was stored
                rowCountLastMod = getTableRowCount(datalayer, recordLimit, "STOK_STOK_BIRIM");
                if(rowCountLastMod != 0)
                {
                    int rowCountMod = getTableCountLastMod(sqlite, "MOD_STOK_STOK_BIRIM");
                    for(int i = rowCountMod; i < rowCountLastMod; i++) {
                        try {
                            progresGuncelle(contextReference.get().getString(R.string.stokBirimleriAliniyor), i + 1, rowCountLastMod);
                            rs1 = datalayer.getResulset( "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT SB.ID,SB.STOK,SB.STOK_BIRIM,SB.CARPAN,SB.AGIRLIK,SB.HACIM,SB.VARSAYILAN,SB.VARSAYILAN_AMBALAJ,BA.AD AS FK_ETIKET_BIRIM_ADI, SB.FK_ETIKET_BOLENI FROM STOK_STOK_BIRIM AS SB LEFT JOIN FK_ETIKET_BIRIM_ADI AS BA ON BA.ID = SB.FK_ETIKET_BIRIM_ADI ORDER BY 1 Offset CAST(" + (i * recordLimit) + " AS INT) Rows Fetch Next CAST(" + recordLimit + " AS INT) Rows Only',500");

                            while (rs1.next()) {
                                sqlite.execSQL("insert into STOK_STOK_BIRIM(ID,STOK,STOK_BIRIM,CARPAN,AGIRLIK,HACIM,VARSAYILAN,VARSAYILAN_AMBALAJ,FK_ETIKET_BIRIM_ADI,FK_ETIKET_BOLENI) VALUES"
                                        + rs1.getString("Deger").substring(0, rs1.getString("Deger").length() - 1));
                            }
                        }
                        catch (Exception e) {
                            // Remember the failed page so the next run continues from it
                            Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='MOD_STOK_STOK_BIRIM'", null);
                            if(cursor1.getCount() == 0)
                                sqlite.execSQL("INSERT INTO SEQUNCES(TABLO,SON_ID) VALUES('MOD_STOK_STOK_BIRIM'," + i + ")");
                            else
                                sqlite.execSQL("UPDATE SEQUNCES SET SON_ID=" + i + " WHERE TABLO='MOD_STOK_STOK_BIRIM'");
                            cursor1.close();
                            errorCount++;
                            Log.e("HATA BIRIM 0", (e.getMessage() == null ? "" : e.getMessage()));
                            ErrorLog.write("DatabaseGuncelle","stokBirimUpdate_for_kaldigiMod_rowCountMod",e.getClass().getName(),e.getMessage());
                            bHataVar = true;
                            break;
                        }
                        finally {
                            Enums.resultsetKapat(rs1);
                        }
                    }
                }
                else
                    bHataVar = true;
            }
            else{
                // Incremental update of the rows changed since the last sequence id
                rs1 = datalayer.getResulset ("SELECT DISTINCT B.ID,B.STOK,B.STOK_BIRIM,B.CARPAN,B.AGIRLIK,B.HACIM,B.VARSAYILAN,B.VARSAYILAN_AMBALAJ,BA.AD AS FK_ETIKET_BIRIM_ADI,B.FK_ETIKET_BOLENI FROM STOK_STOK_BIRIM B INNER JOIN SEQUNCES_DEGISIKLIK D ON D.SEQUNCES=B.ID LEFT JOIN FK_ETIKET_BIRIM_ADI BA ON BA.ID = B.FK_ETIKET_BIRIM_ADI WHERE D.ID>"+lastId);

                while (rs1.next()) {

                    String fkEtiketBirimAdi = rs1.getString("FK_ETIKET_BIRIM_ADI");
                    String fkEtiketBoleni = rs1.getString("FK_ETIKET_BOLENI");

                    if(fkEtiketBirimAdi == null || fkEtiketBirimAdi.trim().isEmpty())
                        fkEtiketBirimAdi = "";
                    if(fkEtiketBoleni == null || fkEtiketBoleni.trim().isEmpty() || fkEtiketBoleni.trim().equals("0"))
                        fkEtiketBoleni = "1";
                    fkEtiketBirimAdi = fkEtiketBirimAdi.replace("'", "''");

                    Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT ID FROM STOK_STOK_BIRIM WHERE ID=" + rs1.getString("ID"), null);

                    if(cursor1.getCount()==0) {
                        sqlite.execSQL("insert into STOK_STOK_BIRIM(ID,STOK,STOK_BIRIM,CARPAN,AGIRLIK,HACIM,VARSAYILAN,VARSAYILAN_AMBALAJ,FK_ETIKET_BIRIM_ADI,FK_ETIKET_BOLENI) VALUES("
                                +rs1.getString("ID")
                                +","+rs1.getString("STOK")
                                +","+rs1.getString("STOK_BIRIM")
                                +","+rs1.getString("CARPAN")
                                +","+rs1.getString("AGIRLIK")
                                +","+rs1.getString("HACIM")
                                +","+rs1.getString("VARSAYILAN")
                                +","+rs1.getString("VARSAYILAN_AMBALAJ")
                                +",'"+fkEtiketBirimAdi+"'"
                                +","+fkEtiketBoleni +")"
                        );
                    }
                    else{
                        sqlite.execSQL( "update STOK_STOK_BIRIM SET STOK="+rs1.getString("STOK")+","
                                + "STOK_BIRIM="+rs1.getString("STOK_BIRIM")+","
                                + "CARPAN="+rs1.getString("CARPAN")+","
                                + "AGIRLIK="+rs1.getString("AGIRLIK")+","
                                + "HACIM="+rs1.getString("HACIM")+","
                                + "VARSAYILAN_AMBALAJ="+rs1.getString("VARSAYILAN_AMBALAJ")+","
                                + "VARSAYILAN="+rs1.getString("VARSAYILAN")+","
                                + "FK_ETIKET_BIRIM_ADI='"+fkEtiketBirimAdi+"',"
                                + "FK_ETIKET_BOLENI="+fkEtiketBoleni
                                + " WHERE ID=" +rs1.getString("ID")
                        );
                    }
                    cursor1.close();
                }
            }

            if(!bHataVar)
            {
                sqlite.execSQL( "UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='STOK_STOK_BIRIM'");
            }

        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle","stokBirimUpdate",e.getClass().getName(),e.getMessage());
            errorCount++;
        }finally {
            Enums.resultsetKapat(rs1);
        }
    }
}
