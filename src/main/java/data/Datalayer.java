/*
 * Wraps JDBC access over the jTDS driver, opening a new connection for each call with the
 * connection string from Sabitler. Simple helpers run a query and return an open ResultSet, a
 * single string, a BigDecimal, a boolean or a row number. save and KaydetTalep write a list of row
 * maps in one manual-commit transaction. They build INSERT, UPDATE or DELETE text with @COLUMN@
 * markers, fill values from INFORMATION_SCHEMA.COLUMNS metadata, bind them through
 * parametreliHazirla, then run the queued change-log statements in ekSorgular and commit. The
 * static fields are shared by every instance. Connection failures set the AktarServis timer delay
 * to 45 seconds, and failures return "E", null, false, "" or zero instead of throwing.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.os.StrictMode;

import com.sytavex.araclasatis.AktarServis;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Datalayer
{
    /**
     * Queue of extra SQL that runs inside the same transaction after the main rows. save and
     * KaydetTalep add one change-log insert per row and clear the queue in their finally blocks.
     * saveImage runs whatever is queued when it is called and clears it only when one of those
     * statements fails.
     */
    public static ArrayList<String> ekSorgular = new ArrayList<>();
    /**
     * FIFO cache of row numbers fetched in batches by getSatirNoNCount and handed out from index 0
     * by hazirSatirNoVer. Because it is static, every Datalayer instance draws from the same
     * cache.
     */
    public static ArrayList<String> hazirSatirNolar = new ArrayList<>();
    /**
     * Set after a successful commit in save or KaydetTalep to the ID of the second table's new
     * row. Callers get the first key as the return value and read the second key here. A failed
     * save leaves the previous value in place.
     */
    public static Long foregenKey2 = 0L;

    static {
        // Runs once when the class is initialised, so DriverManager can find a driver for the
        // connection string. The 5-second login timeout applies to every later getConnection call.
        // Failures are only logged, and with no driver registered, later getConnection calls throw
        // SQLException.
        try
         {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            DriverManager.setLoginTimeout(5);
         }
         catch (ClassNotFoundException e) {ErrorLog.write("Datalayer_isConnection", "ClassNotFoundException",e.getClass().getName(),e.getMessage());}
         catch (InstantiationException e){ErrorLog.write("Datalayer_isConnection", "InstantiationException ",e.getClass().getName(),e.getMessage());}
         catch (IllegalAccessException e){ErrorLog.write("Datalayer_isConnection", "IllegalAccessException",e.getClass().getName(),e.getMessage());}
    }

    /**
     * Sets a permit-all StrictMode policy on the calling thread so network I/O is not rejected on
     * that thread. Every method calls it just before DriverManager.getConnection.
     */
    private void setStrictMode()
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    public boolean isConnection()
    {
        return isConnection(new Sabitler().getConnectionString(this));
    }


    /**
     * Returns true only when a connection opens and a statement can be created on it. The finally
     * block closes the connection on every path, including the early return false when
     * createStatement fails.
     */
    public boolean isConnection(String connectString)
    {
        Connection con=null;
        try
        {
            setStrictMode();
            con = DriverManager.getConnection(connectString);
            Statement statement=null;
            try{statement = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);}catch (Exception ex){ErrorLog.write("Datalayer_isConnection", "DriverManager_con.createStatement",ex.getClass().getName(),ex.getMessage());return false;}
            // The statement is closed here before finally closes its connection.
            if (statement != null && statement.isClosed()==false){statement.close();}
            return true;
        }
        catch(SQLException e)
        {
            // Delays the next AktarServis timer run by 45 seconds when the server cannot be
            // reached.
            AktarServis.setDefaultTimerDelay(45000);//45 sn
            ErrorLog.write("Datalayer_isConnection", "SQLException_DriverManager.getConnection",e.getClass().getName(),e.getMessage());
            return false;
        }
        finally
        {
            try{closeConnection(con);}catch (SQLException ex){ErrorLog.write("Datalayer_isConnection", "SQLException_con.close",ex.getClass().getName(),ex.getMessage());}
        }
    }

    /**
     * Does nothing for null or an already-closed connection, so it can be called from finally
     * blocks whether or not the connection opened.
     */
    public void closeConnection(Connection con) throws SQLException
    {
        if(con!=null && con.isClosed()==false){con.close();}
    }

    /**
     * Statements from connect are the only handle to their connection, so closing the statement
     * must also close the connection it came from. A null statement leads to
     * closeConnection(null), which does nothing.
     */
    public void closeConnection(Statement statement) throws SQLException
    {
        Connection con=null;
        if(statement!=null && statement.isClosed()==false)
        {
            con=statement.getConnection();
            statement.close();
        }
        closeConnection(con);
    }

    /**
     * Opens a new connection and returns a scroll-insensitive statement, read-only for "O" and
     * updatable for any other value. The caller owns both the statement and its connection and
     * releases them through closeConnection(Statement). A SQLException yields null and the
     * 45-second delay. yaz must be non-null.
     */
    private Statement connect(String yaz)
    {
        try
        {
            setStrictMode();

            Connection con = DriverManager.getConnection(new Sabitler().getConnectionString(this));
            if(yaz.equals("O"))
            {
                return con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            }
            else
            {
                return  con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
            }
        }
        catch(SQLException e)
        {
            AktarServis.setDefaultTimerDelay(45000);//45 sn

            ErrorLog.write("Datalayer", "connect",e.getClass().getName(),e.getMessage());
            return null;
        }
    }

    /**
     * Accepts an optional minus sign, digits, and an optional fraction with at least one digit.
     * For example, "-12.5" and "7" pass, while "1e5", "+3", ".5" and "12,5" fail. str must be
     * non-null.
     */
    private boolean isNumeric(String str)
    {
        return str.matches("-?\\d+(\\.\\d+)?");

    }


    /**
     * Calls the stored procedure SEQUENS_VER with TABLO and KOD_PC "0" through the named-parameter
     * getResulset and returns the ID it yields. The result is "" when there is no result set, no
     * row, or an error; save treats "" as a failure.
     */
    public String getSequences(String tablo)
    {
        ResultSet resultSet=null;
        String str="";
        try
        {
            Map<String,String> map = new HashMap<>();
            map.put("TABLO",tablo);
            map.put("KOD_PC","0");
            resultSet = getResulset("SEQUENS_VER",map);

            if(resultSet!=null)
            {
                str="";
                // When the procedure returns several rows, the last row's ID wins.
                while(resultSet.next())
                {
                    str=resultSet.getString("ID");
                }
            }
        }
        catch (Exception ex){ErrorLog.write("Datalayer","getSequences",ex.getClass().getName(),ex.getMessage(),tablo);str="";}
        finally {Enums.resultsetKapat(resultSet);}
        return str;
    }

    /**
     * Tells save and KaydetTalep which DATA_TYPE values take numeric cleanup. Matching is exact
     * and case-sensitive, so a type counts as numeric only when it equals one of these spellings.
     * bit is listed so its normalised "0" or "1" passes the numeric check.
     */
    private boolean isFieldNumber(String str) {

        switch (str)
        {
            case "tinyint" :
            case "smallInt":
            case "int" :
            case "bigint" :

            case "money" :
            case "decimal" :
            case "BigDecimal" :
            case "real" :
            case "bit":
                return true;
            default:return false;
        }
    }

    /**
     * Returns an open, read-only ResultSet whose statement and connection stay open so the caller
     * can read it. If connect fails, the result is null. On an exception, the statement and its
     * connection are closed, the delay is set and null is returned.
     */
    public ResultSet getResulset(String SQL)
    {
        ResultSet resultSet=null;
        Statement statement=null;
        try
        {
             statement = connect("O");
             if(statement != null)
             {
                 resultSet = statement.executeQuery(SQL);
             }

        }
        catch (Exception ex)
        {
            try{closeConnection(statement);} catch (SQLException e) {e.printStackTrace();}
            AktarServis.setDefaultTimerDelay(45000);
            ErrorLog.write("Datalayer", "getResulset",ex.getClass().getName(),ex.getMessage(),SQL);
        }
        return resultSet;
    }

    /**
     * Executes one statement on its own connection in JDBC's default auto-commit mode, so it
     * commits on its own, apart from any transaction another method holds. The finally block
     * closes the statement and connection whether the result is true or false.
     */
    public Boolean saveRow(String SQL)
    {
        Statement statement=null;
        try
        {
            statement = connect("Y");
             if(statement != null)
             {
                 statement.execute(SQL);
                 return true;
             }
             else {return  false;}

        }
        catch (Exception ex)
        {
            ErrorLog.write("Datalayer", "saveRow",ex.getClass().getName(),ex.getMessage(),SQL);
            return false;
        }
        finally {try{closeConnection(statement);} catch (SQLException e) {e.printStackTrace();}}
    }

    /**
     * Opens a manual-commit connection, runs any queued ekSorgular, inserts the file bytes into
     * RESIM with idx, satirNo as ID, sira, the current timestamp and the extension, then commits.
     * The result is true on commit. Any exception rolls back and gives false.
     */
    public Boolean saveImage(String resimAdress, long idx, long satirNo, int sira)
    {
        Boolean deger = null;
        Connection con=null;
        PreparedStatement imageStatement=null;
        FileInputStream stream = null;
        try
        {
            setStrictMode();
            con = DriverManager.getConnection(new Sabitler().getConnectionString(this));
            con.setAutoCommit(false);

            File file = new File(resimAdress);
            stream = new FileInputStream(file);
            // Takes the last four characters of the path and removes dots to get the extension.
            // For example, "/x/foto.jpg" gives ".jpg", then "jpg", and "/x/a.jpeg" gives "jpeg". A
            // path shorter than four characters throws, which the outer catch turns into false.
            String uzanti = file.getPath().substring(file.getPath().length() -4).replace(".","");

            // The file length is cast to int and passed as the stream length for the RESIM column.
            int size = (int) file.length();

            // A failing queued statement is logged, the queue is cleared and the transaction is
            // rolled back.
            if(ekSorgular.size()>0)
            {
                Statement statement_ekSorgular=null;
                for (String ilk : ekSorgular)
                {
                    try
                    {
                        statement_ekSorgular = con.createStatement();
                        if(ilk.trim().length() >0) {statement_ekSorgular.execute(ilk);}
                    }
                    catch (Exception ex)
                    {
                        ErrorLog.write("Datalayer", "saveImage_ekSorgular",ex.getClass().getName(),ex.getMessage(),ilk);
                        ekSorgular.clear();
                        try{con.rollback();}catch (SQLException e) {e.printStackTrace();}
                    }
                    finally {if(statement_ekSorgular!=null && statement_ekSorgular.isClosed()==true){statement_ekSorgular.close();}}
                }
            }

            imageStatement = con.prepareStatement("insert into RESIM(IDX,ID,RESIM,SIRA,TARIH,UZANTI) VALUES(?,?,?,?,?,?)");
            imageStatement.setLong(1,idx);
            imageStatement.setLong(2,satirNo);
            imageStatement.setBinaryStream(3,stream,size);
            imageStatement.setInt(4,sira);
            imageStatement.setString(5, Genel.gununTarihiSaatli());
            imageStatement.setString(6, uzanti);
            imageStatement.executeUpdate();
            imageStatement.close();

            // saveRow uses a separate auto-commit connection, so this change-log row is written
            // before con.commit below and is not part of con's rollback.
            saveRow("INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES,ISLEM,KULLANICI,KOD_PC)VALUES("+idx+",1,"+ Genel.cariPersonel.toString()+","+Genel.pcId+")");

            con.commit();
            deger = true;
        }
        catch (Exception ex)
        {
            ErrorLog.write("Datalayer", "saveImage",ex.getClass().getName(),ex.getMessage(),resimAdress + "-" + idx +"-"+satirNo+"-"+sira);
            deger = false;
            if(con!=null){try {con.rollback();} catch (SQLException e) {e.printStackTrace();}}
        }
        finally
        {
            // imageStatement is already closed after a successful insert, so its branch is skipped
            // and the second call closes con.
            try {closeConnection(imageStatement);closeConnection(con);} catch (SQLException e) {e.printStackTrace();}
            try {if(stream!=null){stream.close();}} catch (Exception e) {e.printStackTrace();}
        }
        return deger;
    }

    public String getString(String SQL) {return getString(SQL,"ID");}

    /**
     * Returns column alan from the first row only. The result is "" when the query returns no
     * rows, null when connect fails or an exception occurs, and null when the column value is SQL
     * NULL. The finally block runs on the early returns too and closes the result set, statement
     * and connection.
     */
    public String getString(String SQL,String alan)
    {
        ResultSet resultSet=null;
        String str="";
        Statement statement = null;

        try
        {
            statement = connect("O");
            if(statement != null)
            {
                resultSet = statement.executeQuery(SQL);
                if(resultSet!=null)
                {
                    str="";
                    if(resultSet.next())
                    {
                        str=resultSet.getString(alan);
                    }
                }
                else{return null;}
            }
            else{return null;}
        }
        catch (Exception ex){ErrorLog.write("Datalayer", "getString",ex.getClass().getName(),ex.getMessage(),SQL);str= null;}
        finally
        {
            Enums.resultsetKapat(resultSet);
            try{closeConnection(statement);}catch (Exception ex){ex.printStackTrace();}
        }
        return str;
    }
    /**
     * Reads column DEGER from the first row. The result is ZERO for no row, no connection or an
     * error, and null when DEGER is SQL NULL, since JDBC getBigDecimal returns null for NULL.
     */
    public BigDecimal getBigDecimal(String SQL)
    {
        ResultSet resultSet=null;
        BigDecimal deger=BigDecimal.ZERO;
        Statement statement=null;
        try
        {
            statement = connect("O");
             if(statement != null)
             {
                 deger=BigDecimal.ZERO;
                 resultSet = statement.executeQuery(SQL);
                 if(resultSet!=null && resultSet.next())
                 {
                     deger=resultSet.getBigDecimal("DEGER");
                 }
             }
             else
             {
                 deger=BigDecimal.ZERO;
             }
        }
        catch (Exception ex){ErrorLog.write("Datalayer", "getBigDecimal",ex.getClass().getName(),ex.getMessage(),SQL);deger=BigDecimal.ZERO;}
        finally
        {
            Enums.resultsetKapat(resultSet);
            try{closeConnection(statement);}catch (Exception ex){ex.printStackTrace();}
        }
        return deger;

    }



    /**
     * Returns true when the query yields at least one row; errors and a null result set give
     * false.
     */
    public boolean isFind(String SQL)
    {
         ResultSet resultSet =null;
         boolean deger = false;
        try
        {
            resultSet = getResulset(SQL);
            if(resultSet!=null && resultSet.next())
            {
                deger = true;
            }

        }
        catch (Exception ex){ErrorLog.write("Datalayer", "isFind",ex.getClass().getName(),ex.getMessage(),SQL);}
        finally {Enums.resultsetKapat(resultSet);}
        return deger;
    }

    /**
     * Returns the next value of the SATIR_NO sequence as text, or "" when the connection or query
     * fails.
     */
    public String getSatirNo()
    {
        ResultSet resultSet=null;
        String str="";
        try
        {
            Statement statement = connect("O");
            if (statement != null)
            {
                resultSet = statement.executeQuery("SELECT NEXT VALUE FOR SATIR_NO AS ID");
                if (resultSet != null && resultSet.next())
                {
                    str = resultSet.getString("ID");
                }
            }
            else
            {
                str = "";
            }
        }
        catch (Exception ex){ErrorLog.write("Datalayer", "getSatirNo",ex.getClass().getName(),ex.getMessage());str ="";}
        finally {Enums.resultsetKapat(resultSet);}
        return str;
    }

    /**
     * Goes to the database only when the cache is empty. It expects SATIR_NO_VER_N_ADET to return
     * one comma-separated ID string. For example, "101,102,103" fills the cache, the call returns
     * "101", and the next two calls return "102" and "103" without a query. Empty pieces are
     * skipped, so "5,,6" caches 5 and 6. enAz matters only at refill time.
     */
    public String getSatirNoNCount(int enAz)
    {
        if(hazirSatirNolar.size() <= 0)
        {
            String satirNolar = getString("EXEC SATIR_NO_VER_N_ADET @ADET="+enAz);
            if(satirNolar==null || satirNolar.equals("")){return  "";}
            for (String str : satirNolar.split(",")){if(!str.equals("")){hazirSatirNolar.add(str);}}
        }
        return hazirSatirNoVer();

    }

    /**
     * Removes and returns the head of the cache, or "" when it is empty.
     */
    private String hazirSatirNoVer()
    {
        if(hazirSatirNolar.size() > 0)
        {
            String str = hazirSatirNolar.get(0);
            hazirSatirNolar.remove(0);
            return str;
        }
        else{return "";}
    }


    /**
     * SQL is a procedure name, and each map key becomes a named parameter. For example,
     * SEQUENS_VER with {TABLO, KOD_PC} becomes "{ call SEQUENS_VER(?TABLO,?KOD_PC)}" in the map's
     * iteration order, and each value is set as a string under its key. An empty map gives
     * "NAME()". The ResultSet comes back with its statement and connection open. On error, all
     * three are closed and null is returned.
     */
    public ResultSet getResulset(String SQL,Map<String, String> params)
    {
        CallableStatement statement = null;
        ResultSet resultSet=null;
        Connection con=null;
        String str = SQL;

        try
        {
            setStrictMode();

            con = DriverManager.getConnection(new Sabitler().getConnectionString(this));
            statement = con.prepareCall("{ call " + SQL + "}");
            if(statement != null)
            {
                // The first prepared call exists only to make preparation throw early for a bad
                // procedure name. It is closed before the parameterised call is built.
                statement.close();
                int a = 0;
                str = SQL+"(";
                StringBuilder sb = new StringBuilder(str);
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    if(a==0){sb.append("?");sb.append(entry.getKey());}else{sb.append(",?");sb.append(entry.getKey());}
                    a++;
                }
                str = sb.toString();
                str += ")";

                statement = con.prepareCall("{ call " + str + "}");

                for (Map.Entry<String, String> entry : params.entrySet()){statement.setString(entry.getKey(), entry.getValue());}
                resultSet = statement.executeQuery();
            }
            else{return null;}
        }
        catch (Exception ex)
        {
            ErrorLog.write("Datalayer", "getResulset_procedureAdi",ex.getClass().getName(),ex.getMessage(),str);
            try
            {
                Enums.resultsetKapat(resultSet);
                closeConnection(statement);
                closeConnection(con);
            }
            catch(Exception ex2) {ex2.printStackTrace();}
            return null;
        }
        return resultSet;
    }

    /**
     * Writes a list of row maps with keys IS, TABLO and ID plus column values. A row with IS "S"
     * and a zero or empty ID gets a new ID from getSequences and an INSERT. A row with IS "S" and
     * any other ID gets an UPDATE by ID. All rows and the queued change-log rows commit together.
     * The result is the first row's ID as text, or "E". The finally block clears both degerler and
     * ekSorgular, so the caller's list is emptied.
     */
    public String save(ArrayList<Map<String, String>> degerler)
    {
        Connection con = null;
        ResultSet resultSet=null;
        Statement statement=null,statement_ekSorgular=null;
        StringBuilder sb= new StringBuilder();
        String str;
        // foregenKey: ilk kaydin ID'si, foregenKey2: ikinci tablonun ID'si, foregenKey3: FIS_DETAY kaydinin ID'si
        long foregenKey = 0l, foregenKey2 = 0l, foregenKey3 = 0l;

        boolean commit=true;
        try
        {
            setStrictMode();
            con = DriverManager.getConnection(new Sabitler().getConnectionString(this));
            Map<String,String> tabloAdlari = new HashMap<>();
            if(con==null)
            {
                ErrorLog.write("Datalayer", "save","","Connection alinamadi");
                ekSorgular.clear();
                degerler.clear();
                Enums.resultsetKapat(resultSet);
                closeConnection(con);
                return "E";
            }

            con.setAutoCommit(false);

            int t = 0, o=0;
            for (Map<String, String> veri : degerler)
            {
                Map<String, String> parametreler = new HashMap<>();
                // IS must be present; a missing key throws a NullPointerException, which the outer
                // catch turns into "E".
                if (veri.get("IS").equals("S"))
                {
                    if (isZero(veri.get("ID")))
                    {
                        veri.remove("ID");
                        // getSequences opens its own connection. An empty answer stops the loop,
                        // and the commit check below then rolls back and returns "E".
                        String ID = getSequences(veri.get("TABLO"));
                        if (ID.equals(""))
                        {
                            commit = false;
                            break;
                        }
                        veri.put("ID", ID);
                        ID = veri.get("ID");
                        // Only the first two new rows set keys. The first sets foregenKey only if
                        // it is row 0, and the next one sets foregenKey2. For example, new rows
                        // FIS 500, FIS_DETAY 900 and X 901 give foregenKey 500, foregenKey2 900
                        // and foregenKey3 900, and 901 is skipped because t has reached 2.
                        if (t < 2)
                        {
                            if (tabloAdlari.size() == 0) {if (o == 0) {foregenKey = Long.parseLong(veri.get("ID"));tabloAdlari.put(veri.get("TABLO"), veri.get("TABLO"));}}
                            else {foregenKey2 = Long.parseLong(veri.get("ID")); tabloAdlari.put(veri.get("TABLO"), veri.get("TABLO"));}
                            t++;
                        }
                        if(veri.get("TABLO").equals("FIS_DETAY")){foregenKey3 = Long.parseLong(veri.get("ID"));}

                        // For {IS=S, TABLO=T, ID=7, AD=x}, this builds "INSERT INTO T(ID,AD)VALUES
                        // (@ID@,@AD@)" in HashMap order. The substrings drop the trailing commas
                        // and the leading space of the VALUES part.
                        str = "INSERT INTO " + veri.get("TABLO") + "(";
                        sb = new StringBuilder(str);
                        StringBuilder str2 = new StringBuilder(" VALUES (");
                        for (Map.Entry<String, String> entry : veri.entrySet())
                        {
                            if(entry.getKey().equals("IS")||entry.getKey().equals("TABLO")){continue;}
                            sb.append(entry.getKey());
                            sb.append(",");
                            str2.append("@");
                            str2.append(entry.getKey());
                            str2.append("@,");
                        }
                        str = sb.substring(0, sb.length() - 1) + ")" + str2.substring(1, str2.length() - 1) + ")";
                        sb = new StringBuilder(str);
                        // Queued with ISLEM 1 for an insert. The user comes from
                        // Genel.cariPersonel and the PC from Genel.pcId, and the row runs only
                        // after every data row succeeds.
                        String ilk = "INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES,ISLEM,KULLANICI,KOD_PC,TABLO)VALUES("+ID+",1,"+ Genel.cariPersonel.toString()+","+Genel.pcId+",'"+veri.get("TABLO")+"')";
                        ekSorgular.add(ilk);
                    }
                    else//tabloda varolan kayıtlar güncellenecek
                    {
                        if(o==0){foregenKey =Long.parseLong(veri.get("ID"));}
                        // Builds, for example, "UPDATE T SET ID=@ID@,AD=@AD@ WHERE ID=@ID@". ID
                        // stays in the SET list and is also used as the key, and the change-log
                        // row uses ISLEM 2.
                        str = "UPDATE " + veri.get("TABLO") + " SET ";
                        sb = new StringBuilder(str);
                        for (Map.Entry<String, String> entry : veri.entrySet())
                        {
                            if(entry.getKey().equals("IS")||entry.getKey().equals("TABLO")){continue;}
                            sb.append(entry.getKey());
                            sb.append("=@");
                            sb.append(entry.getKey());
                            sb.append("@,");
                        }
                        str = sb.substring(0, sb.length() - 1) + " WHERE ID=@ID@";
                        sb = new StringBuilder(str);
                        String ilk = "INSERT INTO SEQUNCES_DEGISIKLIK (SEQUNCES,ISLEM,KULLANICI,KOD_PC,TABLO)VALUES("+veri.get("ID")+",2,"+ Genel.cariPersonel.toString()+","+Genel.pcId+",'"+veri.get("TABLO")+"')";
                        ekSorgular.add(ilk);
                    }
                }
                try
                {
                    Enums.resultsetKapat(resultSet);
                    // Column metadata comes from a separate connection through getResulset. The
                    // previous row's result set is closed first.
                    resultSet = getResulset("SELECT COLUMN_NAME, ISNULL(CHARACTER_MAXIMUM_LENGTH,0) AS COLUM_SIZE, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME='" + veri.get("TABLO") + "'");
                }
                catch (Exception ex){ex.printStackTrace();}
                if (resultSet != null)
                {
                    // @KOLON@ yer tutuculari kolonun veri tipine gore doldurulur
                    resultSet.beforeFirst();
                    while (resultSet.next())
                    {
                        String a = "";
                        int b = 0;
                        String c = "", d = "";
                        String isD = "0";
                        try
                        {
                            a = resultSet.getString("COLUMN_NAME");
                            b = resultSet.getInt("COLUM_SIZE");
                            c = resultSet.getString("DATA_TYPE");
                            // Only columns that the table defines and the row supplies get a
                            // value. The parameters come from this metadata, not from the row
                            // keys.
                            if (!veri.containsKey(a)){continue;}

                            // & becomes +, and "0E-8" becomes "0", which is how BigDecimal prints
                            // zero at scale 8.
                            d = (veri.get(a)!=null) ? veri.get(a).replace("&","+").replace("0E-8","0") :"";
                            // The exact marker values let a child row refer to IDs created earlier
                            // in the same call. For example, FIS_ID=FOREGEN_KEY becomes "500".
                            if(d.equals("FOREGEN_KEY")){d = Long.toString(foregenKey);}
                            if(d.equals("FOREGEN_KEY2")){d = Long.toString(foregenKey2);}
                            if(d.equals("FOREGEN_KEY3")){d = Long.toString(foregenKey3);}
                            // Only "True" or "1" become "1"; anything else, including "true",
                            // becomes "0".
                            if(c.equals("bit"))
                            {
                                if (d.equals("True") || d.equals("1")){d="1";}else{d="0";}
                            }

                            if (isFieldNumber(c))
                            {
                                // A numeric column with an empty or non-numeric value is sent as
                                // "0". For example, "12,5" and "abc" both become "0".
                                if(d.equals("") || d==null){d=isD;}else if(!isNumeric(d)){d=isD;}
                                parametreler.put(a, d);
                            }
                            else if (c.equals("date") || c.equals("datetime")|| !isNumeric(String.valueOf(b)))
                            {
                                parametreler.put(a, d);
                            }
                            else
                            {
                                // Text is cut to COLUM_SIZE when that size is positive. For
                                // example, a 5-character column given "Istanbul" stores "Istan". A
                                // size of 0 from ISNULL (non-character types) or a negative size
                                // leaves the value whole.
                                if (d.length() > b && b > 0){d = d.substring(0, b);}
                                parametreler.put(a, d);
                            }
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                }
                else//become (resultSet == null)
                {
                    // Without metadata no parameters can be built, so the transaction is rolled
                    // back and "E" returned.
                    ErrorLog.write("Datalayer", "save","","SQL_SEO Tablo bilgisi alınamadı");
                    ekSorgular.clear();
                    degerler.clear();
                    Enums.resultsetKapat(resultSet);
                    try {con.rollback();} catch (Exception e) {e.printStackTrace();}
                    closeConnection(con);
                    return "E";
                }
                statement = null;
                try
                {
                    statement = con.createStatement();
                    // Runs on the same connection before the row statement, so date strings bound
                    // as text are read as year-month-day.
                    statement.execute("SET DATEFORMAT ymd;");
                    statement.close();
                    // Swaps each known @COLUMN@ for ? and binds every value as a string.
                    statement = parametreliHazirla(con, sb.toString(), parametreler);
                    ((PreparedStatement) statement).execute();
                }
                catch (Exception ex)
                {
                    ErrorLog.write("Datalayer", "save_seo",ex.getClass().getName(),ex.getMessage(),sb.toString());
                    ekSorgular.clear();
                    try {con.rollback();} catch (Exception e) {e.printStackTrace();}
                    degerler.clear();
                    Enums.resultsetKapat(resultSet);
                    try {closeConnection(con);} catch (Exception e){e.printStackTrace();}
                    return "E";
                }
                finally {if (statement != null && !statement.isClosed()){statement.close();}}
                // o counts processed rows; only row 0 may set foregenKey.
                o++;
            }

            statement_ekSorgular = null;
            // Each queued statement gets its marker values replaced. FOREGEN_KEY3 and FOREGEN_KEY2
            // are replaced before FOREGEN_KEY, because the shorter name is a prefix. Replacing it
            // first would turn "FOREGEN_KEY2" into "5002" instead of "900".
            if (ekSorgular.size() > 0 && commit == true)
            {
                for (String ilk : ekSorgular)
                {
                    try
                    {
                        statement_ekSorgular = con.createStatement();
                        if(ilk.trim().length() >0)
                        {
                            statement_ekSorgular.execute(ilk.replace("FOREGEN_KEY3", Long.toString(foregenKey3)).replace("FOREGEN_KEY2", Long.toString(foregenKey2)).replace("FOREGEN_KEY", Long.toString(foregenKey)));
                        }
                    }
                    catch (Exception ex)
                    {
                        ErrorLog.write("Datalayer", "save_ekSorgular",ex.getClass().getName(),ex.getMessage(),ilk);
                        ekSorgular.clear();
                        try{con.rollback();}catch (SQLException e) {e.printStackTrace();}
                        degerler.clear();
                        Enums.resultsetKapat(resultSet);
                        try {closeConnection(con);} catch (Exception e){e.printStackTrace();}
                        return "E";
                    }
                    finally {if(statement_ekSorgular!=null && statement_ekSorgular.isClosed()==true){statement_ekSorgular.close();}}

                }
            }
            else
            {
                // Reached when getSequences failed or nothing was queued, for example an empty
                // degerler. The transaction rolls back and "E" is returned.
                ekSorgular.clear();
                try{con.rollback();}catch (Exception e) {e.printStackTrace();}
                return "E";
            }

            // foregenKey2 is published only after the commit succeeds.
            con.commit();
            Datalayer.foregenKey2 = foregenKey2;
            return Long.toString(foregenKey);

        }
        catch (Exception ex)
        {

            ErrorLog.write("Datalayer", "save",ex.getClass().getName(),ex.getMessage(),sb.toString());
            ekSorgular.clear();
            if(con!=null){try{con.rollback();}catch (SQLException e) {e.printStackTrace();}}
            degerler.clear();
            Enums.resultsetKapat(resultSet);
            try {closeConnection(con);} catch (Exception e){e.printStackTrace();}
            return "E";
        }
        finally
        {
            // Runs after every return above, so the lists are cleared and the connection closed
            // even on the "E" paths.
            degerler.clear();
            ekSorgular.clear();
            Enums.resultsetKapat(resultSet);
            try {closeConnection(con);} catch (Exception e){e.printStackTrace();}

        }
    }

    /**
     * s must be non-null. "0" and "" return true before parsing. Other text is parsed as a long,
     * so "00" is zero and "abc" throws NumberFormatException.
     */
    private boolean isZero(String s)
    {
        if (s.equals("0") || s.equals("") || Long.parseLong(s)==0) {return true;}
        else{return false;}
    }

    private PreparedStatement parametreliHazirla(Connection con, String sql, Map<String, String> parametreler) throws SQLException
    {
        StringBuilder metin = new StringBuilder();
        ArrayList<String> sirali = new ArrayList<>();
        int i = 0;
        while (i < sql.length())
        {
            int bas = sql.indexOf('@', i);
            int son = bas < 0 ? -1 : sql.indexOf('@', bas + 1);
            // With no closing marker left, the rest of the text is copied unchanged.
            if (son < 0) {metin.append(sql.substring(i)); break;}
            String alan = sql.substring(bas + 1, son);
            if (parametreler.containsKey(alan))
            {
                metin.append(sql, i, bas).append('?');
                sirali.add(parametreler.get(alan));
                i = son + 1;
            }
            else
            {
                // For a name not in the map, only the text up to and including the first @ is
                // copied. Scanning resumes right after it, so that @'s partner can open the next
                // pair.
                metin.append(sql, i, bas + 1);
                i = bas + 1;
            }
        }
        PreparedStatement ps = con.prepareStatement(metin.toString());
        for (int k = 0; k < sirali.size(); k++) {ps.setString(k + 1, sirali.get(k));}
        return ps;
    }


    /**
     * Like save, but the caller supplies the IDs. A row with IS "S" always becomes an INSERT with
     * its given ID and ISLEM 1. Any other IS value becomes a DELETE by column ALAN with ISLEM 3.
     * Only FOREGEN_KEY and FOREGEN_KEY2 are substituted, and the log rows have no TABLO column. An
     * empty list commits nothing and returns "0".
     */
    public String KaydetTalep(ArrayList<Map<String, String>> degerler)
    {
        Connection con = null;
        ResultSet resultSet=null;
        StringBuilder sb= new StringBuilder();
        Statement statement=null,statement_ekSorgular=null;
        // foregenKey: ilk kaydin ID'si, foregenKey2: ikinci tablonun ID'si
        long foregenKey = 0l, foregenKey2=0l;
        String str = "";
        try
        {
            setStrictMode();

            con = DriverManager.getConnection(new Sabitler().getConnectionString(this));
            Map<String,String> tabloAdlari = new HashMap<>();
            if(con!=null)
            {
                con.setAutoCommit(false);
            }
            else
            {
                ErrorLog.write("Datalayer", "KaydetTalep","","Connection alinamadi");
                ekSorgular.clear();
                degerler.clear();
                Enums.resultsetKapat(resultSet);
                try {closeConnection(con);} catch (SQLException e) {e.printStackTrace();}
                return "E";
            }

            int t = 0, o=0;
            for (Map<String, String> veri : degerler)
            {
                Map<String, String> parametreler = new HashMap<>();
                if (veri.get("IS").equals("S"))
                {
                    // A missing or non-numeric ID on one of the first two rows throws in the key
                    // parsing below, and the outer catch returns "E".
                    String ID = veri.get("ID");
                    if (t < 2)
                    {
                        if (tabloAdlari.size() == 0) {
                            if (o == 0) {
                                foregenKey = Long.parseLong(veri.get("ID"));
                                tabloAdlari.put(veri.get("TABLO"), veri.get("TABLO"));
                            }
                        } else {
                            foregenKey2 = Long.valueOf(veri.get("ID"));
                            tabloAdlari.put(veri.get("TABLO"), veri.get("TABLO"));
                        }
                        t++;
                    }

                    str = "INSERT INTO " + veri.get("TABLO") + "(";
                    sb = new StringBuilder(str);
                    StringBuilder str2 = new StringBuilder(" VALUES (");
                    for (Map.Entry<String, String> entry : veri.entrySet())
                    {
                        if (entry.getKey().equals("IS") || entry.getKey().equals("TABLO")) {
                            continue;
                        }
                        sb.append(entry.getKey());
                        sb.append(",");
                        str2.append("@");
                        str2.append(entry.getKey());
                        str2.append("@,");
                    }
                    str = sb.substring(0, sb.length() - 1) + ")" + str2.substring(1, str2.length() - 1) + ")";
                    sb = new StringBuilder(str);
                    String ilk = "INSERT INTO SEQUNCES_DEGISIKLIK(SEQUNCES,ISLEM,KULLANICI,KOD_PC)VALUES(" + ID + ",1," + Genel.cariPersonel.toString() + "," + Genel.pcId + ")";
                    ekSorgular.add(ilk);
                }
                else//tablodaki kayıtlar silinecek
                {
                    // For {TABLO=T, ALAN=FIS_ID, ID=5}, this builds "DELETE FROM T WHERE
                    // FIS_ID=@ID@". @ID@ is bound only when T has a column named ID, because the
                    // values come from T's metadata.
                    str = "DELETE FROM "+veri.get("TABLO") + " WHERE "+veri.get("ALAN")+"=@ID@";
                    sb = new StringBuilder(str);
                    String ilk = "INSERT INTO SEQUNCES_DEGISIKLIK (SEQUNCES,ISLEM,KULLANICI,KOD_PC)VALUES(" + veri.get("ID") + ",3," + Genel.cariPersonel.toString() + "," + Genel.pcId + ")";
                    ekSorgular.add(ilk);
                }
                try
                {
                    Enums.resultsetKapat(resultSet);
                    resultSet = getResulset("SELECT COLUMN_NAME, ISNULL(CHARACTER_MAXIMUM_LENGTH,0) AS COLUM_SIZE, DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME ='" + veri.get("TABLO") + "'");
                }
                catch (Exception ex){ex.printStackTrace();}
                if (resultSet != null)
                {
                    // @KOLON@ yer tutuculari kolonun veri tipine gore doldurulur
                    resultSet.beforeFirst();
                    while (resultSet.next())
                    {
                        String a = "";
                        int b = 0;
                        String c = "", d = "";
                        String isD = "0";
                        try
                        {
                            a = resultSet.getString("COLUMN_NAME");
                            b = resultSet.getInt("COLUM_SIZE");
                            c = resultSet.getString("DATA_TYPE");
                            if (!veri.containsKey(a)){continue;}

                            // Unlike save, "0E-8" is left unchanged, and FOREGEN_KEY3 is not
                            // recognised.
                            d = (veri.get(a)!=null) ? veri.get(a).replace("&", "+") :"";
                            if(d.equals("FOREGEN_KEY")){d = Long.toString(foregenKey);}
                            if(d.equals("FOREGEN_KEY2")){d = Long.toString(foregenKey2);}
                            if(c.equals("bit"))
                            {
                                if (d.equals("True") || d.equals("1")){d="1";}else{d="0";}
                            }

                            if (isFieldNumber(c))
                            {
                                if(d.equals("") || d==null){d=isD;}else if(!isNumeric(d)){d=isD;}
                                parametreler.put(a, d);
                            }
                            else
                            {
                                if (c.equals("date") || c.equals("datetime")|| !isNumeric(String.valueOf(b)))
                                {
                                    parametreler.put(a, d);
                                }
                                else
                                {
                                    if (d.length() > b && b > 0){d = d.substring(0, b);}
                                    parametreler.put(a, d);
                                }
                            }
                        }
                        catch (Exception e){e.printStackTrace();}
                    }
                }
                else
                {
                    ErrorLog.write("Datalayer", "KaydetTalep","","SQL_SEO Tablo bilgisi alınamadı");
                    ekSorgular.clear();
                    degerler.clear();
                    Enums.resultsetKapat(resultSet);
                    try{con.rollback();} catch (SQLException e) {e.printStackTrace();}
                    try {closeConnection(con);} catch (SQLException e) {e.printStackTrace();}
                    return "E";
                }
                statement = null;
                try {
                    statement = con.createStatement();
                    statement.execute("SET DATEFORMAT ymd;");
                    statement.close();
                    statement = parametreliHazirla(con, sb.toString(), parametreler);
                    ((PreparedStatement) statement).execute();
                } catch (Exception ex) {
                    ErrorLog.write("Datalayer", "KaydetTalep_seo",ex.getClass().getName(),ex.getMessage(),sb.toString());
                    ekSorgular.clear();
                    degerler.clear();
                    try{con.rollback();} catch (SQLException e) {e.printStackTrace();}
                    Enums.resultsetKapat(resultSet);
                    try{closeConnection(con);} catch (SQLException e) {e.printStackTrace();}
                    return "E";
                }
                finally {if (statement != null && !statement.isClosed()){statement.close();}}
                o++;
            }
            statement_ekSorgular = null;
            if (ekSorgular.size() > 0)
            {
                for (String ilk : ekSorgular)
                {
                    try
                    {
                        statement_ekSorgular = con.createStatement();
                        if(ilk.trim().length() >0)
                        {
                            // FOREGEN_KEY2 is replaced first, because FOREGEN_KEY is its prefix.
                            statement_ekSorgular.execute(ilk.replace("FOREGEN_KEY2", Long.toString(foregenKey2)).replace("FOREGEN_KEY", Long.toString(foregenKey)));
                        }
                    }
                    catch (Exception ex)
                    {
                        ErrorLog.write("Datalayer", "KaydetTalep_ekSorgular",ex.getClass().getName(),ex.getMessage(),ilk);
                        ekSorgular.clear();
                        try{con.rollback();}catch (SQLException e) {e.printStackTrace();}
                        degerler.clear();
                        Enums.resultsetKapat(resultSet);
                        try{closeConnection(con);} catch (SQLException e) {e.printStackTrace();}
                        return "E";
                    }
                    finally {if(statement_ekSorgular!=null && statement_ekSorgular.isClosed()==false){statement_ekSorgular.close();}}

                }
            }

            // After the commit, str carries the first key to the return at the end. The catch
            // below overwrites it with "E", and finally clears the lists and closes the
            // connection.
            con.commit();
            Datalayer.foregenKey2 = foregenKey2;
            str = Long.toString(foregenKey);
            ekSorgular.clear();
        }
        catch (Exception ex)
        {
            ErrorLog.write("Datalayer", "KaydetTalep",ex.getClass().getName(),ex.getMessage(),sb.toString());
            ekSorgular.clear();
            if(con!=null){try{con.rollback();}catch (SQLException e) {e.printStackTrace();}}
            str ="E";
        }
        finally
        {
            degerler.clear();
            ekSorgular.clear();
            Enums.resultsetKapat(resultSet);
            try{closeConnection(con);} catch (SQLException e) {e.printStackTrace();}
        }
        return str;
    }





}
