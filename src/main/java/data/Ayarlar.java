/*
 * Settings screen that loads the connection-settings row from the local AYARLAR table into the
 * form, and on save replaces that row with the form's values. Text sizes and the top panel colour
 * are applied from other stored settings as the screen opens. Saving then checks the server
 * connection and, in mode "C", continues into a DatabaseGuncelle run; in other modes it closes. A
 * separate restore path copies ERP12.db from the ERP12 folder on external storage over the app's
 * working database. If that file is missing in mode "C", the user may first pick another .db file
 * from the folder, which is renamed into place.
 */
package data;

import Utils.Genel;
import Utils.SqliteDataType;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Ayarlar extends Activity
{
    /**
     * Taken from the ISLEM_TIPI extra and stays "C" when the intent has no extras. Mode "C" makes
     * a successful save run DatabaseGuncelle and lets a missing backup open the picker once.
     */
    String islemTipi = "C";
    /**
     * Id shared by showDialog, dismissDialog and onCreateDialog for the restore progress dialog.
     */
    static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private ProgressDialog mProgressDialog;
    /**
     * Cleared the first time the backup picker opens. A second restore attempt without ERP12.db
     * therefore shows the not-found toast instead of the picker.
     */
    boolean yedekKontrolYapilmadi = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Genel.lokasyon == null && islemTipi.equals("U"))
        {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            Ayarlar.this.finish();
            Genel.applicationPermissionControl(this);
            return;
        }

        setContentView(R.layout.activity_ayarlar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This one connection serves the panel colour, text size and settings reads below, and is
        // disconnected at the end of onCreate.
        Sqlite dtbErp = new Sqlite();
        dtbErp.connect();

        Genel.panelRenkAyar(dtbErp, findViewById(R.id.ustpanel));

        yaziBoyutAyarlar(dtbErp);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            islemTipi = extras.getString("ISLEM_TIPI");
        }

        // Only the first row is read, since kaydetClick deletes every row before inserting, which
        // normally leaves one.
        Cursor cr = dtbErp.getDtb().rawQuery("SELECT * FROM AYARLAR", null);
        if (cr.getCount() > 0)
        {
            cr.moveToFirst();
            ((EditText) (findViewById(R.id.yerelIP))).setText(cr.getString(cr.getColumnIndex("YEREL_IP")));
            ((EditText) (findViewById(R.id.uzakIP))).setText(cr.getString(cr.getColumnIndex("UZAK_IP")));
            ((EditText) (findViewById(R.id.kullanici_adi))).setText(cr.getString(cr.getColumnIndex("USERNAME")));
            ((EditText) (findViewById(R.id.server_sifre))).setText(cr.getString(cr.getColumnIndex("PASSWORD")));
            ((EditText) (findViewById(R.id.database_name))).setText(cr.getString(cr.getColumnIndex("DATABASE")));

            // 0 checks the local radio and any other value the remote one. This matches the 0 or 1
            // that kaydetClick writes from the yerelRadio state.
            if (cr.getInt(cr.getColumnIndex("BAGLANTI_TIPI")) == 0)
            {
                ((RadioButton) findViewById(R.id.yerelRadio)).setChecked(true);
            }
            else
            {
                ((RadioButton) findViewById(R.id.uzakRadio)).setChecked(true);
            }

            boolean ikiBaglantidaKontrolEt;
            try
            {
                // When the table lacks this column, getColumnIndex returns -1 and the read fails.
                // The catch then treats the flag as off and adds the column so a later save can
                // store it.
                ikiBaglantidaKontrolEt = cr.getInt(cr.getColumnIndex("IKI_BAGLANTIYIDA_KONTROL_ET")) == 1;
            }
            catch (Exception e)
            {
                ikiBaglantidaKontrolEt = false;

                Table tablo = new Table(dtbErp);
                tablo.addTableColumn("AYARLAR", new TableColumn("IKI_BAGLANTIYIDA_KONTROL_ET", SqliteDataType.INTEGER, ""));
            }

            ((CheckBox) findViewById(R.id.chkIkiBaglantiyidaKontrolEt)).setChecked(ikiBaglantidaKontrolEt);
        }

        cr.close();

        dtbErp.disconnect();

        Genel.applicationPermissionControl(this);
    }

    private void yaziBoyutAyarlar(Sqlite dtb)
    {
        // The DEGER of MOBIL_AYARLAR row 6 becomes the title's text size. With no such row, the
        // layout's size stays.
        Cursor cr = dtb.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (cr.getCount() > 0)
        {
            cr.moveToFirst();
            ((TextView) findViewById(R.id.ayarlarTXT)).setTextSize(cr.getInt(0));
        }
        cr.close();

        // Row 7 sets one shared size for every input field and both radio buttons.
        cr = dtb.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (cr.getCount() > 0)
        {
            cr.moveToFirst();
            ((TextView) findViewById(R.id.yerelIP)).setTextSize(cr.getInt(0));
            ((TextView) findViewById(R.id.uzakIP)).setTextSize(cr.getInt(0));

            ((TextView) findViewById(R.id.kullanici_adi)).setTextSize(cr.getInt(0));
            ((TextView) findViewById(R.id.server_sifre)).setTextSize(cr.getInt(0));
            ((TextView) findViewById(R.id.database_name)).setTextSize(cr.getInt(0));

            ((RadioButton) findViewById(R.id.yerelRadio)).setTextSize(cr.getInt(0));
            ((RadioButton) findViewById(R.id.uzakRadio)).setTextSize(cr.getInt(0));
        }
        cr.close();

    }

    private void yedekleriListele()
    {
        // yedek listesi
        try
        {
            final ArrayList<String> items = new ArrayList<>();
            final ArrayList<String> listeYol = new ArrayList<>();

            // listFiles returns null when the folder is missing or unreadable, and in that case no
            // dialog is shown.
            File folder = new File(Environment.getExternalStorageDirectory() + "/ERP12");
            File[] fList = folder.listFiles();

            if (fList == null)
            {
                return;
            }

            for (File f : fList)
            {
                // This is a substring test, so "old.db" and "old.db.bak" both qualify. items and
                // listeYol grow in step, so a dialog index picks the same file's path.
                if (f.getName().contains(".db"))
                {
                    items.add(f.getName());
                    listeYol.add(f.getPath());
                }
            }

            // Creating and Building the Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Database Seçiniz");

            builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int item)
                {
                    // The chosen file is renamed to ERP12.db and yedekDosyaYukleClick is called
                    // again, which now finds it and starts the copy. A failed rename only closes
                    // the dialog.
                    File baklandi = new File(listeYol.get(item));
                    File yeniDosya = new File(Environment.getExternalStorageDirectory() + "/ERP12/" + "ERP12.db");

                    boolean success = baklandi.renameTo(yeniDosya);
                    if (success)
                    {
                        try
                        {
                            yedekDosyaYukleClick(null);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.ayarlar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_settings)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void kaydetClick(View view)
    {
        Sabitler.lastLostConnection = null;

        Sqlite dtbErp = new Sqlite();
        dtbErp.connect();

        // Clearing every row first means the insert below leaves exactly one settings row, the one
        // onCreate reads.
        dtbErp.execSQL("DELETE FROM AYARLAR");

        // tek tırnaklar SQL metni içinde kaçırılır
        String yerelIP = ((EditText) findViewById(R.id.yerelIP)).getText().toString().replace("'", "''");
        String uzakIP = ((EditText) findViewById(R.id.uzakIP)).getText().toString().replace("'", "''");
        String kullaniciAdi = ((EditText) findViewById(R.id.kullanici_adi)).getText().toString().replace("'", "''");
        String sifre = ((EditText) findViewById(R.id.server_sifre)).getText().toString().replace("'", "''");
        String dbName = ((EditText) findViewById(R.id.database_name)).getText().toString().replace("'", "''");

        boolean ikiBaglantidaKontrolEt = ((CheckBox) findViewById(R.id.chkIkiBaglantiyidaKontrolEt)).isChecked();

        // The column order differs from the form: the database name comes before the user name and
        // password. BAGLANTI_TIPI is 0 when yerelRadio is checked and 1 otherwise, and the
        // two-connection flag is stored as 1 or 0.
        String sql = "INSERT INTO AYARLAR(YEREL_IP,UZAK_IP,DATABASE,USERNAME,PASSWORD,BAGLANTI_TIPI,IKI_BAGLANTIYIDA_KONTROL_ET) VALUES('"
                + yerelIP + "','" + uzakIP + "','" + dbName + "','" + kullaniciAdi + "','" + sifre + "'," + (((RadioButton) findViewById(R.id.yerelRadio)).isChecked() ? 0 : 1) + "," + (ikiBaglantidaKontrolEt ? 1 : 0) + ")";
        dtbErp.execSQL(sql);

        Table tb = new Table(dtbErp);
        DatabaseGuncelle dg = new DatabaseGuncelle(this);
        // Runs the error-log table check on the still-open connection, before it is disconnected.
        dg.errorLogTableControl(tb);

        dtbErp.disconnect();

        // The saved row stays even when this check fails. In that case the screen remains open and
        // only a toast is shown.
        if (Genel.dbBaglantiVarmi())
        {
            if (islemTipi.equals("C"))
            {
                new DatabaseGuncelle(this).execute();
            }
            else
            {
                finish();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_SHORT).show();
        }
    }

    public void cikisClick(View view)
    {
        Ayarlar.this.finish();
    }

    /**
     * Has a click-handler signature, and the picker calls it with null; the view argument is never
     * read.
     */
    public void yedekDosyaYukleClick(View view)
    {
        try
        {
            String yol = Environment.getExternalStorageDirectory() + "/ERP12/" + "ERP12.db";

            File dosya = new File(yol);

            // An existing ERP12.db starts the restore task directly. Otherwise the picker is
            // offered once in mode "C", and later attempts, or other modes, show a not-found
            // toast.
            if (dosya.exists())
            {
                new DownloadFileAsync().execute();
            }
            else
            {
                if (islemTipi.equals("C") && yedekKontrolYapilmadi)
                {
                    yedekKontrolYapilmadi = false;

                    yedekleriListele();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Dosya bulunamadı.", Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(), "Dosya bulunamadı.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading file..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable, so the user cannot leave it while the working database is being
                // replaced.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    class DownloadFileAsync extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog opens before the task runs. onPostExecute dismisses it after the copy, or
            // when the backup cannot be opened.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl)
        {
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress)
        {
            Log.d("ANDRO_ASYNC", progress[0]);

            // progress[0] must parse as an integer, which is set as the bar's value.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused)
        {
            // The restore happens here on the UI thread. It first makes sure the ERP12 folder
            // exists and stops with a toast if it cannot be created.
            File dir = new File(Environment.getExternalStorageDirectory() + "/ERP12");

            if (!dir.exists())
            {
                boolean dirSuccess = dir.mkdir();

                if (!dirSuccess)
                {
                    Toast.makeText(Ayarlar.this, getString(R.string.dosyaOlusturulamadi), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            File dosya = new File(Environment.getExternalStorageDirectory() + "/ERP12/" + "ERP12.db");
            FileInputStream in = null;

            try
            {
                in = new FileInputStream(dosya);
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            // A backup that cannot be opened ends the restore with a toast before the working
            // database is touched.
            if (in == null)
            {
                Toast.makeText(Ayarlar.this, "Dosya bulunamadı.", Toast.LENGTH_LONG).show();
                dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
                return;
            }

            // This is the working database path as reported by a new Sqlite instance. From API 16,
            // deleteDatabase removes the old file together with its journal files before the copy.
            File currentDB = new File(new Sqlite().getDtb().getPath());

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                SQLiteDatabase.deleteDatabase(currentDB);
            }

            // close db
            Sqlite dtb = new Sqlite();
            dtb.close();

            FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(currentDB);
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            if (in != null && out != null)
            {
                byte [] buff = new byte[1024];
                int read;
                boolean kopyalandi = false;

                try
                {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream. For
                    // example, a 2,500-byte file is written as 1024, 1024 and 452 bytes.
                    while ((read = in.read(buff)) > 0)
                    {
                        out.write(buff, 0, read);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    // Set only after every write and both closes succeed, so a failed copy leaves
                    // the backup file in place.
                    kopyalandi = true;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // The backup is deleted after a successful copy, so the next restore needs a new
                // ERP12.db.
                if (kopyalandi && dosya.exists())
                {
                    boolean deletedDb = dosya.delete();
                    if (!deletedDb)
                    {
                        Toast.makeText(Ayarlar.this, "Dosya silme hatası", Toast.LENGTH_LONG).show();
                    }
                }
            }

            // The screen closes whether or not the copy succeeded.
            Ayarlar.this.finish();
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        }
    }
}
