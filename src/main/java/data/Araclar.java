/*
 * Gives a maintenance screen for a field-sales client whose buttons, wired by onClick names in the
 * layout, open settings screens behind a password, pick a working route, back up the local SQLite
 * database to external storage and share it, purge records already sent to the server, move the
 * stock left at the current location to another location, and download and install a newer APK.
 * Slow work runs in AsyncTask inner classes, and each onPostExecute continues the chain on the UI
 * thread. stokMiktarYenile refreshes stock before stoklariMerkezeAktar may run. versionGuncelle
 * stores the server version and starts DownloadFileFromURLErpden, which can fall back once to
 * DosyaLinkiGetir for another URL. Shared state lives in static Genel fields such as location,
 * route and selection lists, and in the activity fields pDialog and isIkinciLink that the download
 * chain reads and writes.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import depo.LokasyonSevkFisiDetay;

import fatura.CokluSecimList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import calvoTro.YaziciGrupIslemleri;

/**
 * Activity that runs every tools action; it needs Genel.lokasyon to be set and sends the user to
 * MainActivity otherwise.
 */
public class Araclar extends Activity {
    /**
     * Horizontal progress dialog built by onCreateDialog(0) when DownloadFileFromURLErpden calls
     * showDialog(0); onProgressUpdate writes to it, so showDialog(0) has to run first.
     */
    private ProgressDialog pDialog;
    /**
     * Records whether the download chain has already switched to the URL returned by the API;
     * versionGuncelle resets it, and the first failed download sets it, which limits the fallback
     * to one try per update.
     */
    private boolean isIkinciLink=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a selected location the screen cannot work, so it redirects and finishes before
        // any layout is inflated.
        if(Genel.lokasyon==null){
            anaEkranGit(); //Lokasyon seçili değilse ana sayfaya gider.
        } else {
            setContentView(R.layout.activity_araclar);
            // A failure in any setup step below is only printed; the layout stays as inflated and
            // the steps after the failing one do not run.
            try {
                //Yazı boyutlarını ayarlar
                yaziBoyutAyarlar();
                panelRenkAyar();
                alanGizle();
                uykuModunaGecmesiniEngelle();
                getLastUpdated(); //Son güncelleme tarihini getirir.
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void anaEkranGit() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    private void uykuModunaGecmesiniEngelle() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows mobile setting 95, reformatted by Genel.tarihDuzeltSetDMYHISNoktali, after the
     * localized "last update" prefix; veriTabaniGuncelleClick passes this same label to
     * DatabaseGuncelle.
     */
    private void getLastUpdated(){
        String son = SqliteData.getMobilAyar(95);
        TextView txtSon = (TextView)findViewById(R.id.sonGuncelleme);
        txtSon.setText(getString(R.string.songuncelleme).concat(Genel.tarihDuzeltSetDMYHISNoktali(son)));
    }

    private void panelRenkAyar(){
        View ustPanel = findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(ustPanel);
    }

    /**
     * Reads mobile setting 6 as an integer and applies it as the text size of every label on the
     * screen; when that row is missing, the sizes from the layout stay.
     */
    private void yaziBoyutAyarlar(){
        Sqlite sql = new Sqlite();
        sql.connect();
        Cursor cursor = sql.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6",null);
        // Each setTextSize call reads cursor.getInt(0) again from the first row, so all labels get
        // the same value.
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            ((TextView)findViewById(R.id.araclarBaslik)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.baglantiAyarlari)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.rutSec)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.belgeDizayn)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.yedekAl)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.dbguncelle)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.dataSifirla)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.mobilAyarlar)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.genelAyarlar)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.merkezeAktar)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.guncelVersiyonIndir)).setTextSize(cursor.getInt(0));
            ((TextView)findViewById(R.id.logDosyasi)).setTextSize(cursor.getInt(0));
        }
        // The cursor is closed before the connection because both come from the same Sqlite
        // object.
        cursor.close();
        sql.disconnect();
    }
    /**
     * Hides the stock-transfer row when Genel.zenvilix says the feature is off, by giving the row
     * a 0 by 0 size instead of changing its visibility.
     */
    private void alanGizle(){
        if(!Genel.zenvilix.isStokMerkezeAktarma()){
            findViewById(R.id.merkezeAktarLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }

    }
    /**
     * Asks for a numeric password in a masked field; only an exact match with the fixed string
     * opens Ayarlar with ISLEM_TIPI "U", and any other entry shows a toast.
     */
    public void ayarlarClick(View v){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final EditText sifre = new EditText(this);
        sifre.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        adb.setTitle(getString(R.string.servisSifresi));
        adb.setView(sifre);
        adb.setPositiveButton(getString(R.string.onay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(sifre.getText().toString().equals("SERVICE_PASSWORD")){
                    Intent ayarlar = new Intent(Araclar.this,Ayarlar.class);
                    ayarlar.putExtra("ISLEM_TIPI","U");
                    startActivity(ayarlar);
                } else {
                    Toast.makeText(Araclar.this,getString(R.string.hataligiris), Toast.LENGTH_LONG).show();
                }
                // The dialog is dismissed whether the password matched or not.
                dialog.dismiss();
            }
        });
        adb.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.create().show();
    }

    public void faturaDizaynClick(View v){
        startActivity(new Intent(getApplicationContext(),YaziciGrupIslemleri.class));
    }

    /**
     * Blocks a route change when a route is already active (calisilanRoot above 0) and the setting
     * forbids switching before the route is finished; otherwise it lists the routes the user may
     * choose.
     */
    public void rootClick(View v){
        if(Genel.calisilanRoot>0 && Genel.zenvilix.isRutTamamlanmadanRutDegistiremez()){
            Genel.mesajVer(getString(R.string.uyari),getString(R.string.rutDegistirmekIcinOnceRutTamamlanmalidir),3,this);
        } else {
            ArrayList<String> root=new ArrayList<>();
            // rootId runs parallel to root, so the index passed to the item listener maps a shown
            // name back to its ID.
            final ArrayList<String> rootId=new ArrayList<>();
            final Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // A route is offered when its CARI is null or 0, meaning unassigned, or when it equals
            // Genel.cariPersonel; an empty result shows a dialog with no items.
            Cursor cursorRoot = sqlite.getDtb().rawQuery("SELECT ID,AD FROM CARI_ROOT WHERE IFNULL(CARI,0)=0 OR IFNULL(CARI,0) = "+ Genel.cariPersonel,null);
            if(cursorRoot.getCount()>0){
                while (cursorRoot.moveToNext()){
                    rootId.add(cursorRoot.getString(0));
                    root.add(cursorRoot.getString(1));
                }
            }
            cursorRoot.close();
            // The connection is closed before the dialog appears, so the item listener below
            // reconnects the same Sqlite object before writing.
            sqlite.disconnect();
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(R.string.calismakIsteginizRutSec));
            adb.setItems(root.toArray(new CharSequence[root.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sqlite.connect();
                    // The choice updates the in-memory route first and then persists it to
                    // AYARLAR.SECILEN_ROOT, so the two stay equal.
                    Genel.calisilanRoot=Long.parseLong(rootId.get(which));
                    sqlite.execSQL("UPDATE AYARLAR SET SECILEN_ROOT=" + Genel.calisilanRoot);
                    sqlite.disconnect();
                }
            });
            adb.create().show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 reapplies the text sizes; ayarlariAc starts MobilAyarlar with code
        // 0, so returning from it does not take this branch.
        if(requestCode==1){
            try {
                yaziBoyutAyarlar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the open database file into the ERP12 folder on external storage, then offers the
     * copy through a share chooser; when the folder cannot be created it shows an error and stops.
     */
    public void yedekAl(View v){
       try{
           File sdCard = new File(Environment.getExternalStorageDirectory()+"/ERP12");
           if (!sdCard.exists())
           {
               if(!sdCard.mkdir()){
                   Genel.mesajVer(getString(R.string.hata),getString(R.string.dosyaOlusturulamadi),this);
                   return;
               }
           }
           InputStream myInput;
           OutputStream myOutput;
           File sdDir = Environment.getExternalStorageDirectory();
           // The write-ahead log is written into the database file before the file is copied.
           SqliteData.isFind("PRAGMA wal_checkpoint(FULL)");
           // The file path comes from the SQLiteDatabase behind a new Sqlite instance, so the copy
           // is taken from the live database file itself.
           File dbDir = new File(new Sqlite().getDtb().getPath());
           myInput = new FileInputStream(dbDir);
           // Spaces and colons in the timestamp become hyphens so the name is a valid file name,
           // and the "(yedekle)" suffix tells manual backups from the automatic one that sifirla
           // writes.
           String fileName = sdDir+"/ERP12/ERP12-"+Genel.gununTarihiSaatli().replace(" ","-").replace(":","-") +"(yedekle).db";
           myOutput = new FileOutputStream(fileName);
           byte[] buffer = new byte[1024];
           int length;
           // Copies in 1 KB chunks until read reports no more bytes.
           while ((length = myInput.read(buffer)) > 0) {
               myOutput.write(buffer, 0, length);
           }
           myOutput.flush();
           myOutput.close();
           myInput.close();
           Sqlite sqlite = new Sqlite();
           sqlite.connect();
           String gonderId = "";
           // The AD value from the first FIRMASABITLERI row labels the mail subject and body; it
           // stays empty when the table has no rows.
           Cursor cursorFirma = sqlite.getDtb().rawQuery("SELECT AD FROM FIRMASABITLERI",null);
           if(cursorFirma.getCount()>0){
               cursorFirma.moveToFirst();
               gonderId = cursorFirma.getString(0);
           }
           cursorFirma.close();
           sqlite.disconnect();
           Toast.makeText(getApplicationContext(),getString(R.string.yedeklemetamamlandi)+ "\n" + fileName, Toast.LENGTH_LONG).show();
           File attachment = new File(fileName);
           Uri path = Uri.fromFile(attachment);
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               path = FileProvider.getUriForFile(Araclar.this, "com.sytavex.araclasatis.provider", attachment);
           }
           Intent intent = new Intent(Intent.ACTION_SEND);
           // Prefills a mail with the backup attached; the user can still pick any app in the
           // chooser.
           intent.setType("text/html");
           intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"destek@mail.example"});
           intent.putExtra(Intent.EXTRA_SUBJECT,gonderId+" "+getString(R.string.yedek)+"("+ Genel.gununTarihi()+")");
           intent.putExtra(Intent.EXTRA_TEXT, "Firma : "+gonderId);
           intent.putExtra(Intent.EXTRA_STREAM,path);
           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           startActivity(Intent.createChooser(intent,getString(R.string.yedek)));
       } catch (Exception e){
           // Any failure, including a copy error, is logged through ErrorLog with the class and
           // method names and then reported with a generic backup-failed message.
           ErrorLog.write("Araclar","yedekAl",e.getClass().getName(),e.getMessage());
           Genel.mesajVer(getString(R.string.hata),getString(R.string.yedekAlinirkenHataOlustu),this);
       }

    }
    public void veriTabaniGuncelleClick(View v){
        // Hands the last-update label to DatabaseGuncelle together with this activity.
        TextView sonGuncelleme = findViewById(R.id.sonGuncelleme);
        new DatabaseGuncelle(Araclar.this,sonGuncelleme).execute();
    }
    public void cikisClick(View v){
        finish();
    }
    /**
     * Asks for confirmation first, because sifirla deletes sent documents from the local database.
     */
    public void sifirlaClick(View v) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(getString(R.string.aktarilmisBelgeleriSilmekIstediginizeEminMisiniz));
        adb.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new sifirla().execute();
                dialog.dismiss();
            }
        });
        adb.create().show();
    }
    public void genelAyarlarClick(View v){
        // Mobile setting 116 decides whether general settings need the service password: "1" asks
        // for it, and any other value opens the screen directly.
        String genel = SqliteData.getMobilAyar(116);
        if(genel.equals("1")) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            final EditText sifre = new EditText(this);
            adb.setTitle(getString(R.string.servisSifresi));
            sifre.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            adb.setView(sifre);
            adb.setPositiveButton(getString(R.string.onay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(sifre.getText().toString().equals("SERVICE_PASSWORD")){
                        ayarlariAc(0);
                    } else {
                        Toast.makeText(Araclar.this,getString(R.string.hataligiris), Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            adb.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.create().show();
        } else{
            ayarlariAc(0);
        }

    }
    /**
     * AYAR_TURU picks which group MobilAyarlar shows: general settings pass 0 and mobile settings
     * pass 1. The result comes back under request code 0.
     */
    private void ayarlariAc(int ayar){
        Intent i = new Intent(this, MobilAyarlar.class);
        i.putExtra("AYAR_TURU", ayar);
        startActivityForResult(i, 0);
    }

    /**
     * Same password gate as ayarlarClick, but a correct entry opens MobilAyarlar for settings
     * group 1.
     */
    public void mobilAyarlarClick(View v){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        final EditText sifre = new EditText(this);
        adb.setTitle(getString(R.string.servisSifresi));
        sifre.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        adb.setView(sifre);
        adb.setPositiveButton(getString(R.string.onay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(sifre.getText().toString().equals("SERVICE_PASSWORD")){
                    ayarlariAc(1);
                } else {
                    Toast.makeText(Araclar.this,getString(R.string.hataligiris), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        adb.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.create().show();
    }

    public void merkezeAktarClick(View v){
        // Stock cannot be transferred when the current location is the central one. Otherwise a
        // server stock refresh runs first, and only its success leads to stoklariMerkezeAktar.
        if(Genel.lokasyon.compareTo(Genel.merkezLokasyon)==0){
            Toast.makeText(this,getString(R.string.lokasyonAyniOlamaz), Toast.LENGTH_LONG).show();
        } else {
            new stokMiktarYenile().execute();
        }
    }
    /**
     * After confirmation, fills Genel.cokluSecimList with every product that has a positive
     * quantity at the current location, lets the user pick a target location and opens a new
     * transfer document for it.
     */
    private void stoklariMerkezeAktar(){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.stoklariGondermekIstediginizeeminmisniz));
        adb.setMessage(getString(R.string.sadeceGirisYapilanLokasyonunMiktarlariMerkezeAktarilacak));
        adb.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Sqlite sql = new Sqlite();
                sql.connect();
                // Without positive stock at this location the flow stops with a "nothing to send"
                // toast.
                Cursor stokMiktar = sql.getDtb().rawQuery("SELECT * FROM STOK_MIKTAR WHERE MIKTAR>0 AND LOKASYON=" + Genel.lokasyon,null);
                if(stokMiktar.getCount()>0) {
                    // Every location except the current one is a possible target.
                    final Cursor lokasyon = sql.getDtb().rawQuery("SELECT ID,AD FROM LOKASYON WHERE ID<>" + Genel.lokasyon, null);
                    if (lokasyon.getCount() > 0) {
                        // Both shared lists are cleared before filling, so items from an earlier
                        // selection do not carry over into this transfer.
                        Genel.detayList.clear();
                        Genel.cokluSecimList.clear();
                        while (stokMiktar.moveToNext()) {
                            try {
                                // Takes the second column of the STOK_MIKTAR row as the stock ID,
                                // so this depends on that table's column order.
                                final long stok = stokMiktar.getLong(1);
                                // Looks up the barcode, multiplier and unit name of the product's
                                // default unit. The inner joins drop products that lack a barcode
                                // or a price row, and only the first matching row is used.
                                Cursor stokBilgi = sql.getDtb().rawQuery("SELECT STOK_BARKOD.BARKOD, STOK_STOK_BIRIM.CARPAN, STOK_BIRIM.AD AS STOK_BIRIM FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM INNER JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM INNER JOIN STOK_BIRIM ON STOK_BIRIM.ID=STOK_STOK_BIRIM.STOK_BIRIM WHERE STOK_STOK_BIRIM.VARSAYILAN = 1 AND STOK.ID = " + stok, null);

                                if (stokBilgi.getCount() > 0) {
                                    stokBilgi.moveToFirst();
                                    BigDecimal carpan = new BigDecimal(stokBilgi.getString(stokBilgi.getColumnIndex("CARPAN")));
                                    BigDecimal miktar = new BigDecimal(stokMiktar.getString(stokMiktar.getColumnIndex("MIKTAR")));
                                    // Converts the base quantity into the default unit with 8
                                    // decimals, rounding half up, so MIKTAR 24 with CARPAN 12
                                    // gives 2.00000000. A zero multiplier throws, and the catch
                                    // below skips that product.
                                    miktar = miktar.divide(carpan, 8, BigDecimal.ROUND_HALF_UP);

                                    Genel.cokluSecimList.add(new CokluSecimList(
                                            stok, //STOK_ID
                                            stokBilgi.getString(stokBilgi.getColumnIndex("BARKOD")), //STOK_BARKODU
                                            stokBilgi.getString(stokBilgi.getColumnIndex("STOK_BIRIM")), //STOK_BIRIMI
                                            miktar, //MIKTAR
                                            carpan, //CARPAN
                                            BigDecimal.ZERO
                                    )
                                    );
                                }
                                stokBilgi.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Names and IDs are copied into parallel lists so the click handler needs
                        // no cursor, since the location cursor is closed once the dialog is built.
                        ArrayList<String> lokasyonAd = new ArrayList<String>();
                        final ArrayList<String> lokasyonId = new ArrayList<String>();
                        while (lokasyon.moveToNext()) {
                            lokasyonAd.add(lokasyon.getString(1));
                            lokasyonId.add(lokasyon.getString(0));
                        }
                        ListView lokasyonList = new ListView(Araclar.this);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Araclar.this, android.R.layout.simple_list_item_1, lokasyonAd);
                        lokasyonList.setAdapter(adapter);
                        AlertDialog.Builder builder = new AlertDialog.Builder(Araclar.this);
                        // The dialog cannot be cancelled, so choosing a location is the only way
                        // to close it.
                        builder.setCancelable(false);
                        builder.setTitle(getString(R.string.stoklarinAktarilacagiLokasyonuSeciniz));
                        builder.setView(lokasyonList);
                        final AlertDialog a = builder.create();
                        lokasyonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                //Yeni belge girilecek ve Belge detayına yönlendirilecek.
                                Genel.Foregen_Key = lokasyonSevkBaslikKaydet(Long.parseLong(lokasyonId.get(i)));
                                // OTOMATIK "1" starts the detail screen with the new header in
                                // Genel.Foregen_Key. Genel.detayList is emptied again here while
                                // Genel.cokluSecimList keeps the collected items.
                                Intent sevk = new Intent(Araclar.this, LokasyonSevkFisiDetay.class);
                                sevk.putExtra("OTOMATIK", "1");
                                Genel.detayList.clear();
                                startActivity(sevk);
                                if (a != null && a.isShowing()) {
                                    a.dismiss();
                                }
                            }
                        });
                        a.show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.lokasyonAlinamadi), Toast.LENGTH_LONG).show();
                    }
                    lokasyon.close();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.gonderilecekUrunBulunamadi), Toast.LENGTH_LONG).show();
                }
                // Cursors and the connection are released only after the selection dialog has been
                // built from them.
                dialog.dismiss();
                stokMiktar.close();
                sql.disconnect();
            }
        });
        adb.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.create().show();
    }
    /**
     * Inserts a FIS_TURU 13 header with zero totals that moves goods from the current location to
     * the location passed as cari, written to KARSI_LOKASYON, and returns the new row's ID, or 0
     * when FIS is empty.
     */
    private Long lokasyonSevkBaslikKaydet(long cari){
        String sql;
        long fis_id = 0;
        // BELGENO is the date and the time with their separators removed, joined by a hyphen, so
        // two headers saved in the same second get the same number.
        sql = "INSERT INTO FIS(FIS_TURU,LOKASYON,KARSI_LOKASYON,PROJE,CARI,CARI_ADRES,GONDERIM_ADRESI,BELGENO,FIS_TARIHI,ISLEM_TARIHI,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM,KDV_0_MATRAH,KDV_1_MATRAH,KDV_8_MATRAH,KDV_18_MATRAH,DURUM,VADE,VADE_SECENEKLERI,ACIKLAMA,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI)" +
                "VALUES(" +
                "13," + //FIS_TURU
                Genel.lokasyon + "," + //LOKASYON
                cari + "," + //KARSI_LOKASYON
                Genel.firmaSabitleri.getVarsayilanProje() + "," + //PROJE
                Genel.firmaSabitleri.getVarsayilanCari() +  "," + //CARI
                "0," + //CARI_ADRES
                "0," + //GONDERIM_ADRESI
                "'"+ Genel.gununTarihi().replace("-","")+"-"+Genel.gununSaati().replace(":","")+"',"+ //BELGENO
                "'"+Genel.gununTarihiSaatli()+"',"+ //FIS_TARIHI
                "'"+Genel.gununTarihiSaatli()+"'," + //ISLEM_TARIHI
                "1," + //DOVIZ_AD
                "1," +  //DOVIZ_KUR
                Genel.cariPersonel + "," + //CARI_PERSONEL
                "0," + //SATIR_TOPLAM
                "0," + //SATIR_ISKONTO_TOPLAM
                "'0',"+ //FIS_ISKONTO_ORAN
                "0," + //FIS_ISKONTO_TOPLAM
                "0," + //YUVARLAMA
                "0," + //KDV_TOPLAM
                "0," + //OTV_TOPLAM
                "0,"+  //TEFKIFAT_TOPLAM
                "0," + //GENELTOPLAM
                "0," + //KDV_0_MATRAH
                "0," + //KDV_1_MATRAH
                "0," + //KDV_8_MATRAH
                "0," + //KDV_18_MATRAH
                "1," + //DURUM
                "'"+Genel.gununTarihi()+"'," + //VADE
                "17," + //VADE_SECENEKLERI
                "'Aracta kalan urunleri ana depoya aktarma.',"+ //ACIKLAMA
                "1," +//FIS_CARIYI_ETKILERMI
                "1," + //CARI_DOVIZ_AD
                "1," + //CARI_DOVIZ_KUR
                "1," + //CARI_TAKIP_SEKLI
                "0" + //GONDERILDI
                ")";
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();
        sqlite.execSQL(sql);
        // The new header's ID is taken as the highest ID in FIS right after the insert.
        Cursor kayitId = sqlite.getDtb().rawQuery("SELECT MAX(ID) FROM FIS",null);
        if(kayitId.getCount()>0){
            kayitId.moveToFirst();
            fis_id = kayitId.getLong(0);
        }
        kayitId.close();
        sqlite.disconnect();
        return fis_id;
    }
    /**
     * Checks connectivity and refreshes stock quantities from the server. durum carries the
     * outcome to onPostExecute: -1 means no internet, -2 means no database connection, 1 means
     * success and 0 means the refresh returned false.
     */
    public class stokMiktarYenile extends AsyncTask<String,Void,Boolean> {

        private ProgressDialog dialogAna = new ProgressDialog(Araclar.this);
        private int durum = 0;

        @Override
        protected void onPreExecute() {
            dialogAna.setMessage(getString(R.string.stokMiktarGuncelleniyor));
            dialogAna.setCancelable(false);
            dialogAna.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            if (!Genel.internetBaglantisiVarmi(Araclar.this)) {
                durum = -1;
            } else if (!Genel.dbBaglantiVarmi()) {
                durum = -2;
            } else {
                // StokMiktarYenile, a separate class, does the refresh; only a true result sets
                // durum to 1.
                result = new StokMiktarYenile().guncelle();
                if(result)
                    durum=1;
                }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialogAna.dismiss();
            if(durum==-1){
                Toast.makeText(Araclar.this,getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
            } else if(durum==-2){
                Toast.makeText(Araclar.this,getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            } else if (durum != 1){
                Toast.makeText(Araclar.this,getString(R.string.bilinmeyenHataOlustu), Toast.LENGTH_LONG).show();
            } else {
                // Only after a successful refresh does the transfer dialog open, so quantities are
                // current when they are read.
                stoklariMerkezeAktar();
                super.onPostExecute(result);
            }
        }
    }
    /**
     * Backs up the database, then deletes every locally stored record already sent to the server,
     * along with the detail rows left orphaned. Its own pDialog hides the activity's field of the
     * same name.
     */
    public class sifirla extends AsyncTask<String,Void,Boolean> {
        private SweetAlertDialog pDialog = new SweetAlertDialog(Araclar.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             // The instance created at field initialization is replaced here with a progress-type
             // dialog.
             pDialog = new SweetAlertDialog(Araclar.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.islemYapiliyor));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                File sdCard = new File(Environment.getExternalStorageDirectory() + "/ERP12");
                if (!sdCard.exists()) {
                    sdCard.mkdir();
                }
                InputStream myInput;
                OutputStream myOutput;

                File sdDir = Environment.getExternalStorageDirectory();
                // The write-ahead log is written into the database file before the file is copied.
                SqliteData.isFind("PRAGMA wal_checkpoint(FULL)");
                // Same file copy as yedekAl, with the "(sifirla)" suffix; I/O errors are only
                // printed, and the deletion below runs either way.
                File dbDir = new File(new Sqlite().getDtb().getPath());
                myInput = new FileInputStream(dbDir);

                String fileName = sdDir + "/ERP12/ERP12-" + Genel.gununTarihiSaatli().replace(" ", "-").replace(":", "-") +"(sifirla).db";
                myOutput = new FileOutputStream(fileName);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Sqlite sql = new Sqlite();
            sql.connect();
            // Picks sent FIS rows that either have no linked FINANS row outside status 100 or have
            // such a row with status 1. A FIS may appear once for each matching FINANS row, and
            // deleting the same ID twice does nothing.
            String fisCursorSql ="SELECT F.ID FROM FIS AS F " +
                    "LEFT JOIN FINANS AS FN ON F.ID=FN.FIS AND FN.GONDERILDI<>100 " +
                    "WHERE F.GONDERILDI=1 " +
                    "AND IFNULL(FN.GONDERILDI,1)=1 ";
            Cursor fisCursor = sql.getDtb().rawQuery(fisCursorSql, null);
            while (fisCursor.moveToNext()) {
                String id = fisCursor.getString(0);
                // Deletes the header, its lines and the temporary serial numbers keyed to it.
                sql.execSQL("DELETE FROM FIS WHERE ID=" + id);
                sql.execSQL("DELETE FROM FIS_DETAY WHERE FIS=" + id);
                sql.execSQL("DELETE FROM GECICI_SERINO WHERE FIS="+id);
            }
            fisCursor.close();

            // Removes FIS_DETAY rows whose FIS no longer exists, with one lookup per line.
            Cursor fisDetayCursor = sql.getDtb().rawQuery("SELECT ID, FIS FROM FIS_DETAY", null);
            while (fisDetayCursor.moveToNext()) {
                Cursor control = sql.getDtb().rawQuery("SELECT ID FROM FIS WHERE ID=" + fisDetayCursor.getString(1), null);
                if (control.getCount() == 0) {
                    sql.getDtb().execSQL("DELETE FROM FIS_DETAY WHERE ID=" + fisDetayCursor.getLong(0));
                }
                control.close();
            }
            fisDetayCursor.close();

            // Runs after the FIS deletes so that the finance records of deleted documents are now
            // orphans; only those with status 1 or 100 and a nonzero FIS are removed, along with
            // their details.
            Cursor finansCursor = sql.getDtb().rawQuery("SELECT FINANS.ID FROM FINANS " +
                    "LEFT JOIN FIS ON FINANS.FIS=FIS.ID " +
                    "WHERE IFNULL(FIS.ID,-1)=-1 AND FINANS.GONDERILDI IN (1, 100) " +
                    "AND FINANS.FIS<>0", null);
            while (finansCursor.moveToNext()) {
                sql.execSQL("DELETE FROM FINANS WHERE ID=" + finansCursor.getString(0));
                sql.execSQL("DELETE FROM FINANS_DETAY WHERE FINANS=" + finansCursor.getString(0));
            }
            finansCursor.close();

            // Archived documents are purged the same way: sent FIS_ARSIV rows, plus their
            // status-100 FINANS_ARSIV rows.
            Cursor fisArsivCursor = sql.getDtb().rawQuery("SELECT ID FROM FIS_ARSIV WHERE GONDERILDI=1", null);
            while (fisArsivCursor.moveToNext()) {
                sql.execSQL("DELETE FROM FIS_ARSIV WHERE ID=" + fisArsivCursor.getString(0));
                sql.execSQL("DELETE FROM FINANS_ARSIV WHERE GONDERILDI=100 AND FIS=" + fisArsivCursor.getString(0));
            }
            fisArsivCursor.close();

            // Archived finance rows whose archived FIS is gone are removed when their status is 1
            // or 100, together with their detail rows.
            Cursor finansArsivCursor = sql.getDtb().rawQuery("SELECT FN.ID " +
                    "FROM FINANS_ARSIV FN " +
                    "LEFT JOIN FIS_ARSIV F ON FN.FIS=F.ID " +
                    "WHERE FN.GONDERILDI IN (1,100) " +
                    "AND IFNULL(F.ID,-1)=-1", null);
            while (finansArsivCursor.moveToNext()) {
                sql.execSQL("DELETE FROM FINANS_ARSIV WHERE ID=" + finansArsivCursor.getString(0));
                sql.execSQL("DELETE FROM FINANS_DETAY_ARSIV WHERE FINANS=" + finansArsivCursor.getString(0));
            }
            finansArsivCursor.close();

            Cursor siparisCursor = sql.getDtb().rawQuery("SELECT ID FROM SIPARIS WHERE GONDERILDI=1", null);
            while (siparisCursor.moveToNext()) {
                sql.execSQL("DELETE FROM SIPARIS WHERE ID=" + siparisCursor.getString(0));
                sql.execSQL("DELETE FROM SIPARIS_DETAY WHERE SIPARIS=" + siparisCursor.getString(0));
            }
            siparisCursor.close();

            // Counts are purged when YAZILDI is 1; GECICI_SERINO rows are matched on FIS equal to
            // the count's ID.
            Cursor sayimCursor = sql.getDtb().rawQuery("SELECT ID FROM SAYIM WHERE YAZILDI=1", null);
            if(sayimCursor.getCount() > 0) {
                while (sayimCursor.moveToNext()) {
                    String id = sayimCursor.getString(0);
                    sql.execSQL("DELETE FROM SAYIM WHERE ID=" + id);
                    sql.execSQL("DELETE FROM SAYIM_DETAY WHERE SAYIM=" + id);
                    sql.execSQL("DELETE FROM GECICI_SERINO WHERE FIS="+id);
                }
            }
            sayimCursor.close();

            Cursor lokasyonSevkCursor = sql.getDtb().rawQuery("SELECT ID FROM LOKASYONTALEP WHERE GONDERILDI=1", null);
            if(lokasyonSevkCursor.getCount()>0){
                while (lokasyonSevkCursor.moveToNext()){
                    sql.execSQL("DELETE FROM LOKASYONTALEP WHERE ID="+lokasyonSevkCursor.getString(0));
                    sql.execSQL("DELETE FROM LOKASYONTALEP_DETAY  WHERE LOKASYONTALEP="+lokasyonSevkCursor.getString(0));
                }
            }
            lokasyonSevkCursor.close();

            // Any remaining FINANS row with status 1 is removed regardless of document link, with
            // its details.
            Cursor tedarikFaturaCursor = sql.getDtb().rawQuery("SELECT ID FROM FINANS WHERE GONDERILDI=1", null);
            if (tedarikFaturaCursor.getCount() > 0) {
                while (tedarikFaturaCursor.moveToNext()) {
                    sql.execSQL("DELETE FROM FINANS WHERE ID=" + tedarikFaturaCursor.getString(0));
                    sql.execSQL("DELETE FROM FINANS_DETAY  WHERE FINANS=" + tedarikFaturaCursor.getString(0));
                }
            }
            tedarikFaturaCursor.close();
            // Cheques no longer referenced through FINANS_DETAY.KART_BORCLU are deleted. This runs
            // after the finance details are gone, so cheques freed by the deletes above are
            // removed too.
            Cursor cursorCek = sql.getDtb().rawQuery("SELECT FINANS_CEK.ID FROM FINANS_CEK LEFT JOIN FINANS_DETAY ON FINANS_CEK.ID=FINANS_DETAY.KART_BORCLU WHERE FINANS_DETAY.ID IS NULL", null);
            if (cursorCek.getCount() > 0) {
                while (cursorCek.moveToNext()) {
                    sql.execSQL("DELETE FROM FINANS_CEK WHERE ID=" + cursorCek.getString(0));
                }
            }
            cursorCek.close();

            // Same orphan cleanup for promissory notes.
            Cursor cursorSenet = sql.getDtb().rawQuery("SELECT FINANS_SENET.ID FROM FINANS_SENET LEFT JOIN FINANS_DETAY ON FINANS_SENET.ID=FINANS_DETAY.KART_BORCLU WHERE FINANS_DETAY.ID IS NULL", null);
            if (cursorSenet.getCount() > 0) {
                while (cursorSenet.moveToNext()) {
                    sql.execSQL("DELETE FROM FINANS_SENET WHERE ID=" + cursorSenet.getString(0));
                }
            }
            cursorSenet.close();

            // Only route operations with GONDERILDI 2 on the current route are removed.
            sql.execSQL("DELETE FROM RUT_ISLEM WHERE GONDERILDI=2 AND RUT="+Genel.calisilanRoot);

            sql.disconnect();
            // The result is null; onPostExecute does not read it.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // When the server is reachable the customer balances are refreshed through
            // CariBakiyeGuncelle; otherwise the user is told the database must be updated.
            if(Genel.internetBaglantisiVarmi(Araclar.this) && Genel.dbBaglantiVarmi()){
                pDialog.cancel();
                new CariBakiyeGuncelle(Araclar.this,false).execute();
                Genel.mesajVer(getString(R.string.gonderilmisIslemlerSilindi), Araclar.this, 2);
            } else {
                pDialog.cancel();
                Genel.mesajVer(getString(R.string.gonderilmisIslemlerSilindi), getString(R.string.veritabaniGuncellenmeli), Araclar.this);
            }
            super.onPostExecute(result);
        }
    }
    /**
     * First step of the update chain: it copies the server's VERSION value into the local VERSION
     * table, then checks that value against the app version before any download starts.
     */
    private class versionGuncelle extends AsyncTask<String,Void,Boolean>{
        ProgressDialog dialog = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Araclar.this);
            dialog.setMessage(getString(R.string.versiyonGuncelleniyor));
            dialog.setCancelable(false);
            dialog.show();
            isIkinciLink=false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            ResultSet rs = null;
            try{
                Datalayer dl = new Datalayer();
                // Commas and dots are stripped on the server side, so a version written as "4.17"
                // is stored as 417.
                String sql = "SELECT REPLACE(REPLACE(VERSION,',',''),'.','') AS VERSION FROM VERSION";
                rs = dl.getResulset(sql);
                if(rs.next()){
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    // The table is emptied first so it only ever holds the latest server value;
                    // the value is inserted unquoted, as a number.
                    sqlite.execSQL("DELETE FROM VERSION");
                    sqlite.execSQL("INSERT INTO VERSION(VERSION) VALUES(" + rs.getString("VERSION") + ")");
                    sqlite.disconnect();
                }
            } catch (Exception ex){
                ex.printStackTrace();
            } finally {
                // Errors are only printed, and the result set is closed in every case.
                Enums.resultsetKapat(rs);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            // A stored value of 0 stops the flow and asks for a database update first.
            int version = SqliteData.getInt("SELECT VERSION FROM VERSION");
            if(version==0){
                Genel.mesajVer(getString(R.string.onceVeritabaniniGuncelleyiniz), Araclar.this);
                return;
            }
            // Joins the second and third dot-separated parts of the app version, so parts "4" and
            // "17" give 417. An app newer than the server version asks the user to update the
            // server side first.
            String[] tempVersion = getString(R.string.appVersionLong).split("\\.");
            int uygulamaVersion = Integer.parseInt(tempVersion[1].concat(tempVersion[2]));
            if(uygulamaVersion > version){
                Genel.mesajVer(getString(R.string.onceErpGuncelleyiniz), Araclar.this);
                return;
            }
            // Any previous install.apk is deleted so an earlier download is never installed.
            File apk = new File(Environment.getExternalStorageDirectory() + "/ERP12/install.apk");
            if(apk.exists()){
                apk.delete();
            }
            // isIkinciLink was reset in onPreExecute, so the direct download URL is tried before
            // the API lookup.
            if(!isIkinciLink){
                new DownloadFileFromURLErpden(String.valueOf(version)).execute("http://www.vendor.example/panel/AraclaSatis/download.php?version=" + version);
            } else {
                new DosyaLinkiGetir(String.valueOf(version)).execute();
            }
            super.onPostExecute(aBoolean);
        }
    }
    /**
     * Downloads install.apk from the given URL with progress. indirmeBasarili ends as 1 when bytes
     * arrived, -1 without internet, -2 when the API link should be tried next, and 0 otherwise.
     */
    private class DownloadFileFromURLErpden extends AsyncTask<String, String, String> {
        private String version;
        private int indirmeBasarili=0;

        public DownloadFileFromURLErpden(String version) {
            this.version = version;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates and shows the activity's progress dialog through onCreateDialog(0), so
            // pDialog exists before the first progress update.
            showDialog(0);
        }
        @Override
        protected String doInBackground(String... f_url) {
            if(!Genel.internetBaglantisiVarmi(Araclar.this)){
                indirmeBasarili=-1; //internet baglantisi yok
                return null;
            }
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int responseCode = ((HttpURLConnection) conection).getResponseCode();

                // A 301 or 404 on the first try switches to the API link; on the second try
                // indirmeBasarili stays 0, and onPostExecute then reports failure.
                if(responseCode==301 || responseCode==404){
                    if(!isIkinciLink){
                        indirmeBasarili=-2;//baska link apidan alinmali
                        isIkinciLink=true;
                    }

                } else {
                    int lenghtOfFile = conection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/ERP12/install.apk");

                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;// publishing the progress....
                        // Progress is the percentage of the content length: 512000 of 2048000
                        // bytes gives 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    // Success needs at least one byte written; an empty body stays at 0 and goes
                    // to the fallback or failure branch.
                    if (total > 0) {
                        indirmeBasarili = 1;
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage()!=null?e.getMessage():"");
                // Any exception triggers the same one-time switch to the API link as a 301 or 404.
                if(!isIkinciLink){
                    indirmeBasarili=-2;
                    isIkinciLink=true;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Writes to the activity's pDialog, not a dialog of this task.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            dismissDialog(0);
            // Even a complete download is installed only when its signature matches the installed
            // app; otherwise the file is deleted and failure is shown.
            if(indirmeBasarili==1) {
                try {
                    String s = Environment.getExternalStorageDirectory() + "/ERP12/install.apk";
                    File apkDosya = new File(s);
                    if (!apkImzasiUygun(apkDosya)) {
                        apkDosya.delete();
                        Genel.mesajVer(getString(R.string.guncellemebasarisiz), Araclar.this);
                        return;
                    }
                    Intent intent;
                    // From Android N a content URI with ACTION_INSTALL_PACKAGE and a read grant is
                    // used; older versions open a file URI with the package-archive MIME type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = FileProvider.getUriForFile(Araclar.this, "com.sytavex.araclasatis.provider", new File(s));
                        intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        intent.setData(apkUri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        Uri apkUri = Uri.fromFile(new File(s));
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("VERSION_GUNCELLEME_HATA",e.getMessage()==null?"":e.getMessage());
                }
            } else if(indirmeBasarili==-1){
                Genel.mesajVer(getString(R.string.internetBaglantisiYok), Araclar.this);
            } else if(indirmeBasarili==-2){
                // Asks the API for another download URL for the same version.
                new DosyaLinkiGetir(version).execute();
            }
            else {
                // State 0 falls back once when no fallback has happened yet; after that it ends
                // with the failure message.
                if(!isIkinciLink){
                    isIkinciLink=true;
                    new DosyaLinkiGetir(version).execute();

                } else {
                    Genel.mesajVer(getString(R.string.guncellemebasarisiz), Araclar.this);
                }
            }
        }
    }

    /**
     * Accepts the archive only when it can be parsed, has this app's package name, carries at
     * least one signature, and its signature array equals the installed package's in order. Any
     * exception counts as a mismatch.
     */
    private boolean apkImzasiUygun(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo indirilen = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (indirilen == null || !getPackageName().equals(indirilen.packageName)) {
                return false;
            }
            PackageInfo kurulu = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return indirilen.signatures != null && indirilen.signatures.length > 0
                    && Arrays.equals(indirilen.signatures, kurulu.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Id 0 builds the horizontal 0 to 100 download dialog and stores it in pDialog; the Activity
     * keeps the dialog per id, so a later showDialog(0) reuses the same instance.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage(getString(R.string.guncelVersiyonIndiriliyor));
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }
   /**
    * Asks the API for a download URL for this version, then starts a new download from it. By this
    * point isIkinciLink is true, so a second failed download ends the chain.
    */
   private class DosyaLinkiGetir extends AsyncTask<String,Void,Boolean>{
       private ProgressDialog dialog = null;
       private String dosyaAdi="";
       private String downloadUrl="";
       public DosyaLinkiGetir(String dosyaAdi){
           this.dosyaAdi=dosyaAdi;
       }
       @Override
       protected void onPreExecute() {
           super.onPreExecute();
           if(dialog!=null&&dialog.isShowing()){
               dialog.dismiss();
           }
           dialog = new ProgressDialog(Araclar.this);
           dialog.setMessage(getString(R.string.versiyonGuncelleniyor));
           dialog.setCancelable(false);
           dialog.show();
       }

       @Override
       protected Boolean doInBackground(String... params) {
           try
           {
               DefaultHttpClient httpClient = new DefaultHttpClient();
               // The version number is appended to the app key in the query, using the value that
               // DownloadFileFromURLErpden carried.
               HttpGet get = new HttpGet("http://panel.vendor.example/api/ApiMobil?version=AraclaSatis"+dosyaAdi);
               get.addHeader("Content-type", "application/json");
               ResponseHandler<String> response = new BasicResponseHandler();
               downloadUrl=httpClient.execute(get, response);
               // The body is a JSON string, so removing the double quotes leaves the bare URL.
               downloadUrl=downloadUrl.replace("\"","");
           }
           catch (ClientProtocolException e)
           {
               e.printStackTrace();
               return false;
           }
           catch (IOException e)
           {
               e.printStackTrace();
               return false;
           }
           catch (Exception e)
           {
               e.printStackTrace();
               return false;
           }
           return true;
       }

       @Override
       protected void onPostExecute(Boolean aBoolean) {
           super.onPostExecute(aBoolean);
           dialog.dismiss();
           if(aBoolean){
               new DownloadFileFromURLErpden(dosyaAdi).execute(downloadUrl);
           } else {
               Genel.mesajVer(Araclar.this.getString(R.string.hata),Araclar.this.getString(R.string.versiyonBulunamadi),Araclar.this);
           }
       }
   }
    /**
     * Asks for confirmation before starting the version check, download and install chain.
     */
    public void guncelVersiyonIndirClick(View v){
       AlertDialog.Builder adb = new AlertDialog.Builder(Araclar.this);
       adb.setMessage(getString(R.string.guncelVersiyonuIndirmekIstediginizeEminMisiniz));
        adb.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new versionGuncelle().execute();
                dialog.dismiss();
            }
        });
        adb.create().show();
   }
   /**
    * Delegates to Genel.SendLogcatMail, which receives this activity.
    */
   public void logDosyasiGonder(View v){
       Genel.SendLogcatMail(this);
   }

}
