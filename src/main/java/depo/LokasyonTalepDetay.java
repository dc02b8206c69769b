/*
 * Builds and edits one location request: a master row in LOKASYONTALEP for the current
 * Genel.lokasyon and the location picked in the spinner, plus detail rows in LOKASYONTALEP_DETAY.
 * Items arrive by typed barcode and Enter, by autocomplete name selection, by camera (embedded
 * continuous scanner or IntentIntegrator), or by multi-selection in StokIslemleri. Each path sets
 * BARKOD (and often variant and duzenle) and calls miktarGir, which resolves the stock row into
 * the shared fields and then either calls satirEkle directly or opens a numeric pad whose OK
 * button reaches satirEkle through sayiGirisi. satirEkle creates the master row on the first line
 * and stores its id in Genel.Foregen_Key, merges or inserts the line, and detayGetir reloads the
 * list and totals. A nonzero gonderildi loaded from the master row switches the screen to
 * read-only behaviour.
 */
package depo;

import Class.SayiGirisiPanelRenkAyar;
import Class.TeraziBarkod;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import data.Sqlite;
import data.SqliteData;

import fatura.AsortiAdapter;
import fatura.AsortiTanimlar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stok.StokIslemleri;

public class LokasyonTalepDetay extends Activity {
    /**
     * Filled by miktarGir from the single resolved stock row and read by satirEkle when inserting,
     * so satirEkle must only run after such a lookup succeeded.
     */
    private Long stok,stokBirim;
    /**
     * Stock ID picked through the autocomplete; miktarGir uses it only when BARKOD is blank.
     */
    long stokKod;
    private String ad,kod,variant;
    /**
     * Barcode of the item being added; every entry path sets it before calling miktarGir, and
     * satirEkle uses it to merge lines of the same barcode.
     */
    String BARKOD="";
    /**
     * Display of the currently open numeric pad, reassigned each time miktarGir builds the dialog;
     * sayiGirisi reads it, so the pad buttons only work after a dialog has been created.
     */
    private TextView textViewSayiGirisi;
    private AlertDialog alertDialogSayiGirisi = null;
    /**
     * Lines of the current request as last loaded by detayGetir; an empty list makes satirEkle
     * insert a new master row, and kaydetClick only offers saving when it has entries.
     */
    private ArrayList<LokasyonTalepTanimlar> lokasyonTalepList= new ArrayList<>();
    /**
     * GONDERILDI of the loaded master row; while it is nonzero, long-click editing, spinner
     * changes and the save dialog are all skipped.
     */
    Integer gonderildi=0;
    /**
     * When true, satirEkle deletes the row duzenlemeId before adding, and miktarGir always opens
     * the quantity pad even with auto-add checked.
     */
    boolean duzenle=false;
    long duzenlemeId=0;
    /**
     * Other location of the request: null until chosen or loaded, which makes miktarGir refuse; 0
     * when it matched the current location, which miktarGir and kaydetClick reject.
     */
    Long hangiLokasyon;
    /**
     * Active stock name to ID string, filled by stokgetir in the background; a repeated name keeps
     * the ID of the last row read.
     */
    Map<String, String> prmt = new HashMap<>();
    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
    private CheckBox checkBoxOtomatikEkle;
    private DecoratedBarcodeView barcodeView;
    private boolean isOpenCamera=false;
    private String lastBarkodText;
    /**
     * Time in milliseconds of the last accepted camera scan; 0 means nothing has been accepted
     * yet.
     */
    private long sonOkutulanBarkodZamani;
    private BarcodeCallback callbackContinuousBarcodeScan=new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Results without text are ignored and do not reset the debounce timer.
            if (result.getText()==null)
                return;
            // The first scan has no previous time and skips the delay check.
            if (sonOkutulanBarkodZamani !=0) {
                //aynı barkodun art arda okunmasını engellemek için 3 saniyelik gecikme ekliyoruz.
                Date now = Calendar.getInstance().getTime();
                // The check compares only time, so any code within 3000 ms of the last accepted
                // one is dropped; accepted at 10000 ms, a result at 12500 is ignored and one at
                // 13001 goes through.
                if (now.getTime() - sonOkutulanBarkodZamani <=3000) {
                    return;
                }
            }
            lastBarkodText=result.getText().trim();
            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
            // Appends each accepted barcode to the status text, so the overlay keeps a running
            // list of scans.
            barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));
            Genel.sesCalBarkodOku();
            // Closes a quantity pad still open from an earlier scan before the new lookup opens
            // its own.
            if (alertDialogSayiGirisi != null && alertDialogSayiGirisi.isShowing()) {
                alertDialogSayiGirisi.dismiss();
            }
            TeraziBarkod teraziBarkod = new TeraziBarkod();
            // Only the isTeraziMi flag is used afterwards; BARKOD still receives the full scanned
            // text.
            teraziBarkod.teraziBarkodKontrol(lastBarkodText);
            BARKOD = lastBarkodText;
            // Clears the variant text and edit mode left over from multi-barcode selection or a
            // long-click edit.
            variant = "";
            duzenle = false;
            // Every scan looks the item up first. Manual mode asks for a quantity and auto-add
            // mode inserts 1 directly.
            if (!checkBoxOtomatikEkle.isChecked()) {
                if (!teraziBarkod.isTeraziMi) {
                    miktarGir(Genel.BIR);
                } else {
                    miktarGir(Genel.EKSIBIR);
                }
            } else {
                miktarGir(Genel.EKSIBIR);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) { }
    };
    /**
     * Order matters: the location guard runs before any query, views are looked up before the
     * settings that resize and colour them, and stokgetir fills the autocomplete asynchronously
     * while the header and an existing record load on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current location the header and spinner queries have nothing to filter on, so
        // the screen returns to MainActivity.
        if (Genel.lokasyon==null)
        {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_lokasyon_talep_detay);
        checkBoxOtomatikEkle=findViewById(R.id.otomatikCHK);
        autoCompleteTextViewUrunAdiBarkod=findViewById(R.id.urunBarkod);

        // One connection serves the settings and header queries and is closed after the existing
        // record is read.
        Sqlite db=new Sqlite();
        db.connect();

        panelRenkAyar(db);
        yaziBoyutAyarlar(db);
        kameradanBarkodOkuYetkiKontrol(db);

        new stokgetir().execute();
        autoCompleteTextViewUrunAdiBarkod.setFocusable(true);
        autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(barkoddanAra);
        autoCompleteTextViewUrunAdiBarkod.setOnItemClickListener(autoCompleteTextViewUrunAdiBarkodItemClick);
        // Header first shows the current location name; an existing record overwrites it below.
        Cursor cursor=db.getDtb().rawQuery("SELECT AD FROM LOKASYON WHERE ID="+Genel.lokasyon,null);
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            ((TextView)findViewById(R.id.lokasyonTXT)).setText(cursor.getString(0));
        }
        cursor.close();
        ((TextView)findViewById(R.id.tarihTXT)).setText(Genel.gununTarihiSaatli());

        // A nonzero Genel.Foregen_Key means an existing request is being reopened rather than a
        // new one started.
        if (Genel.Foregen_Key!=0)
        {
            Genel.isAktarildi=false;
            // Column 3 (HANGI_LOKASYONDAN_AD) comes from LOKASYON_1, which is joined on
            // LOKASYONTALEP.LOKASYON; this is the name written into lokasyonTXT.
            String SQL="SELECT LOKASYONTALEP.ID, LOKASYONTALEP.TARIH, LOKASYON.AD AS LOKASYON_AD, LOKASYON_1.AD AS HANGI_LOKASYONDAN_AD, LOKASYONTALEP.ACIKLAMA, LOKASYONTALEP.LOKASYON, LOKASYONTALEP.HANGI_LOKASYONDAN, LOKASYONTALEP.GONDERILDI FROM LOKASYONTALEP INNER JOIN LOKASYON AS LOKASYON_1 ON LOKASYONTALEP.LOKASYON = LOKASYON_1.ID INNER JOIN LOKASYON ON LOKASYONTALEP.HANGI_LOKASYONDAN = LOKASYON.ID WHERE LOKASYONTALEP.ID ="+Genel.Foregen_Key;
            cursor=db.getDtb().rawQuery(SQL,null);
            if (cursor.getCount()>0)
            {
                cursor.moveToFirst();
                gonderildi=cursor.getInt(cursor.getColumnIndex("GONDERILDI"));
                String aciklamaSql=cursor.getString(cursor.getColumnIndex("ACIKLAMA"));
                if (aciklamaSql!=null && !aciklamaSql.trim().isEmpty()) {
                    ((EditText)findViewById(R.id.aciklamaTXT)).setText(aciklamaSql);
                }
                // For a request whose GONDERILDI is nonzero, note, barcode input, multi-select and
                // camera buttons are disabled.
                if (gonderildi!=0){
                    findViewById(R.id.aciklamaTXT).setFocusable(false);
                    autoCompleteTextViewUrunAdiBarkod.setFocusable(false);
                    findViewById(R.id.coklusecimImg).setEnabled(false);
                    findViewById(R.id.camBarkode).setEnabled(false);
                }

                // Restoring the stored location here lets miktarGir pass its null check without
                // touching the spinner.
                hangiLokasyon=cursor.getLong(cursor.getColumnIndex("HANGI_LOKASYONDAN"));
                ((TextView)findViewById(R.id.tarihTXT)).setText(cursor.getString(1));
                ((TextView)findViewById(R.id.lokasyonTXT)).setText(cursor.getString(3));
            }
            cursor.close();
        }
        db.disconnect();
        Spinner spHangiLokasyon=findViewById(R.id.SpHangiLokasyon);
        // A new request fills the spinner lazily on first touch; an existing one shows only its
        // stored location and cannot change it.
        if (Genel.Foregen_Key==0) {
            spHangiLokasyon.setOnTouchListener(lokasyonGetir);
        }
        else{
            spHangiLokasyon.setEnabled(false);
            karsiLokasyonGetir(hangiLokasyon);
            autoCompleteTextViewUrunAdiBarkod.setEnabled(true);
        }
        // Attached in both cases; the listener itself returns early when gonderildi is nonzero.
        spHangiLokasyon.setOnItemSelectedListener(hangiLokasyonIDgetir);
        detayGetir();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // barcodeView is only assigned once the embedded scanner has been opened, so both
        // lifecycle calls depend on isOpenCamera.
        if (isOpenCamera)
            barcodeView.resume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (isOpenCamera)
            barcodeView.pause();
    }
    /**
     * The camera button shows only when Genel.isAktarildi is false and setting 10 equals 1;
     * otherwise zero-size layout params hide it while leaving it in the layout.
     */
    private void kameradanBarkodOkuYetkiKontrol(Sqlite db){
        if(!Genel.isAktarildi && (SqliteData.isFind(db,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1")))
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));//görünmüyor

    }
    // Camera barcode reader
    public void kameraBarkodOku(View view) {
        // Setting 124 equal to 1 selects the embedded continuous scanner; otherwise
        // IntentIntegrator starts a one-shot scan whose result comes back in onActivityResult.
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
            // The button toggles: an open scanner is collapsed to zero size and paused, and
            // rotation is unlocked again.
            if(isOpenCamera) {
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));//görünmüyor
                barcodeView.pause();
                lastBarkodText="";
                isOpenCamera = false;
                Genel.lockDeviceRotation(this,false);
            }
            else {
                // Rotation stays locked while the embedded preview is open.
                Genel.lockDeviceRotation(this,true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);

                RelativeLayout relativeLayout=findViewById(R.id.cameraContinious);
                // The preview container gets full width and a fixed height of 800 px.
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
                barcodeView = findViewById(R.id.barcode_scanner);
                // Continuous mode decodes QR, CODE_39 and the EAN/UPC product formats.
                Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);

                // The decoder factory must be set before decodeContinuous and resume so only the
                // listed formats are decoded.
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera = true;
            }
        }
        else
            new IntentIntegrator(this).initiateScan(); // `this` is the current Activity
    }
    private void panelRenkAyar(Sqlite db){
        Genel.panelRenkAyar(db,findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(db,findViewById(R.id.altpanel));
    }
    private void yaziBoyutAyarlar(Sqlite db){
        // Setting 7 supplies the text size for the search box and both total labels; with no row
        // the layout sizes stay.
        Cursor cursor = db.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            int yaziBoyutu=cursor.getInt(0);
            autoCompleteTextViewUrunAdiBarkod.setTextSize(yaziBoyutu);
            ((TextView)findViewById(R.id.toplamBaslik)).setTextSize(yaziBoyutu);
            ((TextView)findViewById(R.id.toplamMiktar)).setTextSize(yaziBoyutu);
        }
        cursor.close();
    }
    /**
     * Rebuilds lokasyonTalepList and the totals from LOKASYONTALEP_DETAY of the current
     * Genel.Foregen_Key on its own connection; any exception is only printed, leaving the previous
     * list on screen.
     */
    private void detayGetir(){
        try {
            lokasyonTalepList.clear();
            Sqlite DB = new Sqlite();
            DB.connect();
            // Total quantity is summed as BigDecimal from MIKTAR text, so lines of 2 and 1.5 give
            // 3.5 with no floating rounding before Genel.Formatla.
            BigDecimal miktar=Genel.SIFIR;
            Cursor cursor = DB.getDtb().rawQuery("SELECT * FROM LOKASYONTALEP_DETAY WHERE LOKASYONTALEP="+Genel.Foregen_Key,null);

            while(cursor.moveToNext())
            {
                // Columns 0 to 4, 6 and 7 are read by position, so the constructor depends on the
                // table's column order; MIKTAR and VARIANT are read by name.
                lokasyonTalepList.add(new LokasyonTalepTanimlar(cursor.getLong(0),cursor.getLong(1),cursor.getLong(2),cursor.getString(3),cursor.getLong(4),new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR"))),cursor.getString(6),cursor.getString(7),cursor.getString(cursor.getColumnIndex("VARIANT"))));
                miktar=miktar.add(new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR"))));
            }
            cursor.close();
            DB.disconnect();
            // Label shows the line count followed by the summed quantity, e.g. 2 lines totalling
            // 3.5.
            String toplam=" "+lokasyonTalepList.size()+ " "+getString(R.string.cesit)+" " +
                    Genel.Formatla(miktar)+ " "+getString(R.string.adet)+" "+getString(R.string.urun);
            ((TextView)findViewById(R.id.toplamMiktar)).setText(toplam);
            ListView lst=findViewById(R.id.lstTalepDetay);
            lst.setAdapter(new LokasyonTalepTanimlarAdapter(LokasyonTalepDetay.this,lokasyonTalepList));
            // Listener is reattached with each new adapter.
            lst.setOnItemLongClickListener(islemler);
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }
    }
    /**
     * Offers edit and delete for a line only while gonderildi is 0; the adapter's row id is used
     * directly as the LOKASYONTALEP_DETAY ID.
     */
    AdapterView.OnItemLongClickListener islemler=new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, final long id) {
            if (gonderildi==0) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(LokasyonTalepDetay.this);
                builder.setItems(new CharSequence[]{getString(R.string.duzenle), getString(R.string.sil)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 1 deletes the row and reloads; item 0 enters edit mode.
                        if (which==1){
                            SqliteData.execSQL("DELETE FROM LOKASYONTALEP_DETAY WHERE ID="+id);
                            detayGetir();
                        }
                        else {
                            // Edit keeps the row id and re-runs the lookup with the line's
                            // barcode; satirEkle later deletes the old row and adds the newly
                            // entered quantity.
                            duzenle=true;
                            duzenlemeId=id;
                            LokasyonTalepTanimlar lokasyonTalepTanimlar=(LokasyonTalepTanimlar) adapterView.getItemAtPosition(position);
                            BARKOD=lokasyonTalepTanimlar.getBarkod();
                            miktarGir(Genel.EKSIBIR);
                        }
                        dialog.dismiss();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
                // Returning false lets the list continue its own handling after the menu opens;
                // true consumes the long click for read-only requests.
                return false;
            }
            else 
                return true;
        }
    };

    /**
     * Loads the name map only when name search is enabled; onPostExecute always sets the adapter,
     * which stays empty when the option is off or the query failed.
     */
    private class stokgetir extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if (Genel.zenvilix.isIsimdenStokArama()) {
                    Sqlite DB = new Sqlite();
                    DB.connect();
                    Cursor cursor = DB.getDtb().rawQuery("SELECT ID,AD,KOD FROM STOK WHERE AKTIF=1", null);

                    while (cursor.moveToNext()) {
                        prmt.put(cursor.getString(1), cursor.getString(0));
                    }
                    cursor.close();
                    DB.disconnect();
                }
            }
            catch (Exception ex)
            {
                if (ex.getMessage()==null)
                    Log.e("HATA 185","");
                else
                    Log.e("HATA 185",ex.getMessage());
            }
            // Result is unused; onPostExecute ignores it.
            return null;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            autoCompleteTextViewUrunAdiBarkod.setAdapter(new ArrayAdapter<>(LokasyonTalepDetay.this, android.R.layout.simple_dropdown_item_1line,new ArrayList<>(prmt.keySet())));
        }
    }
    /**
     * Resolves the picked name to a stock ID, then counts its active barcodes: none shows a toast,
     * one sets BARKOD and calls miktarGir, several open the variant chooser in cokluBarkod.
     */
    private AdapterView.OnItemClickListener autoCompleteTextViewUrunAdiBarkodItemClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            duzenle=false;
            Sqlite DB = new Sqlite();
            DB.connect();
            // A name missing from prmt, such as one picked before the map finished loading, is
            // looked up in STOK directly; if that also fails stokKod keeps its previous value.
            if (prmt.containsKey(String.valueOf(parent.getItemAtPosition(position)))){
                stokKod=Long.parseLong(prmt.get(String.valueOf(parent.getItemAtPosition(position))));
            }
            else {
                Cursor cursor = DB.getDtb().rawQuery("SELECT ID FROM STOK WHERE AKTIF=1 AND AD=?", new String[]{String.valueOf(parent.getItemAtPosition(position))});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    stokKod = cursor.getLong(0);
                }
                cursor.close();
            }
            String SQL="SELECT STOK_BARKOD.BARKOD " +
                    "FROM STOK " +
                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                    "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                    "WHERE  STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK.ID='"+stokKod+"'";
            Cursor cursor = DB.getDtb().rawQuery(SQL, null);
            if(cursor.getCount()>0){
                // variant is cleared here; cokluBarkod sets it per chosen barcode.
                variant="";
                if (cursor.getCount()>1){
                    // The cursor is still before its first row, which cokluBarkod's moveToNext
                    // loop relies on; it also queries DB before this listener disconnects it.
                    cokluBarkod(cursor,DB);
                }
                else {
                    cursor.moveToFirst();
                    BARKOD = cursor.getString(0);
                    miktarGir(Genel.EKSIBIR);
                }
            }
            else Toast.makeText(getApplicationContext(),getString(R.string.stokkartibulunamadi),Toast.LENGTH_LONG).show();
            cursor.close();
            DB.disconnect();
        }
    };
    /**
     * Maps a spinner position to a LOKASYON row by offset; for a new request it uses the same
     * AKTIF filter as karsiLokasyonGetir so positions line up, e.g. position 2 reads the third
     * active location other than the current one.
     */
    AdapterView.OnItemSelectedListener hangiLokasyonIDgetir=new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (gonderildi!=0)
                return;
            Sqlite DB=new Sqlite();
            DB.connect();
            Cursor cursor;
            if (Genel.Foregen_Key==0L)
                cursor = DB.getDtb().rawQuery("SELECT ID FROM LOKASYON WHERE AKTIF=1 AND ID<>"+Genel.lokasyon+" LIMIT 1 OFFSET "+position,null);
            else
                cursor = DB.getDtb().rawQuery("SELECT ID FROM LOKASYON WHERE ID<>"+Genel.lokasyon+" LIMIT 1 OFFSET "+position,null);


            if(cursor.getCount()>0)
            {
                cursor.moveToFirst();
                // A row equal to the current location stores 0, which later blocks adding and
                // saving.
                if (cursor.getLong(0)!=Genel.lokasyon)
                    hangiLokasyon=cursor.getLong(0);
                else
                    hangiLokasyon=0L;
            }
            cursor.close();
            DB.disconnect();
        }

        public void onNothingSelected(AdapterView<?> parent) { }
    };
    /**
     * Looks up the stock row for BARKOD (bound as a parameter) or, when BARKOD is blank, for
     * stokKod, then adds a line or asks for a quantity. Returns false when no location is chosen
     * or a barcode chooser was shown, true otherwise, including when nothing was found.
     */
    private boolean miktarGir(BigDecimal miktar){
        if (hangiLokasyon==null){
            Toast.makeText(getApplicationContext(),R.string.hangiLokasyon,Toast.LENGTH_LONG).show();
            autoCompleteTextViewUrunAdiBarkod.setText("");
            return false;
        }
        Sqlite DB=new Sqlite();
        DB.connect();

        // A location equal to the current one (0) skips the lookup and shows a toast instead.
        if (hangiLokasyon!=0L) {
            String SQL = (BARKOD.trim().length() > 0) ?
                    "SELECT STOK.ID AS STOK, STOK.AD, STOK_BARKOD.BARKOD, STOK_BIRIM.ID AS STOK_BIRIM, STOK.KOD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN  STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?" :
                    "SELECT STOK.ID AS STOK, STOK.AD, STOK_BARKOD.BARKOD, STOK_BIRIM.ID AS STOK_BIRIM, STOK.KOD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN  STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK.ID=" + stokKod;
            String[] SQLArgs = (BARKOD.trim().length() > 0) ? new String[]{BARKOD} : null;
            Cursor cursor = DB.getDtb().rawQuery(SQL, SQLArgs);
            if (cursor.getCount() > 0) {
                // Several rows appear when a stock has several barcodes or a barcode matches
                // several rows; the chooser sets BARKOD and calls miktarGir again with
                // Genel.EKSIBIR, so the incoming quantity is not carried over.
                if (cursor.getCount() > 1) {
                    ArrayList<CharSequence> barkodlist = new ArrayList<>();
                    // The cursor is still before its first row, so this loop reads every row.
                    while (cursor.moveToNext()) {
                        barkodlist.add(cursor.getString(cursor.getColumnIndex("BARKOD")));
                    }
                    cursor.close();
                    final CharSequence[] items = barkodlist.toArray(new CharSequence[barkodlist.size()]);
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setCancelable(false);
                    alert.setTitle(getString(R.string.barkodSecin)).setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            BARKOD = items[item].toString();
                            miktarGir(Genel.EKSIBIR);
                        }
                    });
                    alert.show();
                    return false;
                } else {
                    cursor.moveToFirst();
                    stok = cursor.getLong(cursor.getColumnIndex("STOK"));
                    stokBirim = cursor.getLong(cursor.getColumnIndex("STOK_BIRIM"));
                    // Apostrophes are stripped because satirEkle splices the name into a quoted
                    // SQL literal.
                    ad = cursor.getString(cursor.getColumnIndex("AD")).replace("'", "");
                    kod = cursor.getString(cursor.getColumnIndex("KOD"));
                    // Auto-add skips the pad, but never in edit mode, where a new quantity must be
                    // typed.
                    if (checkBoxOtomatikEkle.isChecked() && !duzenle) {
                        cursor.close();
                        // Genel.EKSIBIR turns into a quantity of "1"; any other value is written
                        // as given, e.g. 5 from multi-select becomes "5".
                        if (miktar.compareTo(Genel.EKSIBIR) == 0)
                            satirEkle("1");
                        else
                            satirEkle(miktar.toString());//Miktarlı barkodlar için

                    } else {
                        // The soft keyboard is toggled before building the dialog and hidden from
                        // the search box once the dialog is shown.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        final View mHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_input, null);
                        // Applies the panel colours to the pad view before it is placed in the
                        // dialog.
                        new SayiGirisiPanelRenkAyar(DB, mHeaderView);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
                        builder.setView(mHeaderView);
                        textViewSayiGirisi = mHeaderView.findViewById(R.id.DEGER_TXT);
                        ((TextView) mHeaderView.findViewById(R.id.urunAdi)).setText(ad);
                        cursor.close();
                        alertDialogSayiGirisi = builder.create();
                        if (alertDialogSayiGirisi != null && !alertDialogSayiGirisi.isShowing()) {
                            alertDialogSayiGirisi.show();
                            InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm2 != null)
                                imm2.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
                        }
                    }
                }
            } else {
                cursor.close();
                // No active stock row matched; the message is shown and nothing is added.
                Genel.mesajVer(getString(R.string.stokbulunamadi).concat(" ").concat(getString(R.string.yeniStokAcmakIsterMisiniz)),LokasyonTalepDetay.this);
            }
        }
        else
            Toast.makeText(getApplicationContext(),R.string.cikisLokasyonuGirisLokasyonuAyniOlamaz,Toast.LENGTH_LONG).show();

        DB.disconnect();
        return true;
    }
    /**
     * Click handler for the pad buttons: digits and the dot append to the text, GeriAl removes the
     * last character, and OK validates with isNumeric before closing the dialog and calling
     * satirEkle.
     */
    public void sayiGirisi(View view){
        int id = view.getId();
        String DEGER=textViewSayiGirisi.getText().toString().trim();
        if (id==R.id.GeriAl) {
            // Backspace on an empty value does nothing.
            if (!DEGER.isEmpty())
                textViewSayiGirisi.setText(DEGER.substring(0, DEGER.length() - 1));
        }
        else if (id==R.id.OK) {
            // Example: "12.5" passes and is added; "12." or "." fails and shows a toast while the
            // pad stays open.
            if (DEGER.isEmpty()==false && isNumeric(DEGER)) {
                if (alertDialogSayiGirisi !=null && alertDialogSayiGirisi.isShowing())
                    alertDialogSayiGirisi.dismiss();
                satirEkle(DEGER);
            }
            else Toast.makeText(this, getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
        }
        else if (id==R.id.bt1)
            textViewSayiGirisi.setText(DEGER.concat("1"));
        else if (id==R.id.bt2)
            textViewSayiGirisi.setText(DEGER.concat("2"));
        else if (id==R.id.bt3)
            textViewSayiGirisi.setText(DEGER.concat("3"));
        else if (id==R.id.bt4)
            textViewSayiGirisi.setText(DEGER.concat("4"));
        else if (id==R.id.bt5)
            textViewSayiGirisi.setText(DEGER.concat("5"));
        else if (id==R.id.bt6)
            textViewSayiGirisi.setText(DEGER.concat("6"));
        else if (id==R.id.bt7)
            textViewSayiGirisi.setText(DEGER.concat("7"));
        else if (id==R.id.bt8)
            textViewSayiGirisi.setText(DEGER.concat("8"));
        else if (id==R.id.bt9)
            textViewSayiGirisi.setText(DEGER.concat("9"));
        else if (id==R.id.bt0)
            textViewSayiGirisi.setText(DEGER.concat("0"));
        else if (id==R.id.nokta)
            textViewSayiGirisi.setText(DEGER.concat("."));
    }
    /**
     * Writes one line: creates the master row when no lines are loaded yet, deletes the edited row
     * in edit mode, then adds deger to an existing line of the same barcode in this request or
     * inserts a new one. deger is spliced into SQL as a numeric literal and comes from the
     * validated pad, "1", or a BigDecimal string.
     */
    private void satirEkle(String deger){
        Sqlite db = new Sqlite();
        db.connect();
        long id=0;boolean varmi=false;
        // An empty list means the request has no master row yet; the note has quotes doubled and
        // the date comes from the header text.
        if (lokasyonTalepList.size()==0) {
            //Master kaydı
            String MASTERKAYITSQL="insert into LOKASYONTALEP(LOKASYON,HANGI_LOKASYONDAN,HANGI_LOKASYONDAN_POS,TARIH,ACIKLAMA,GONDERILDI,PERSONEL) " +
                    "values("+ Genel.lokasyon + "," +hangiLokasyon + "," +
                    "0"+"," +
                    "'" + ((TextView)findViewById(R.id.tarihTXT)).getText().toString() + "'," +
                    "'" + ((EditText)findViewById(R.id.aciklamaTXT)).getText().toString().replace("'", "''") + "'," +
                    "0," +
                    Genel.cariPersonel + ")";
            db.execSQL(MASTERKAYITSQL);
            // The highest ID, read right after the insert, becomes Genel.Foregen_Key so the
            // following detail rows attach to this master.
            Cursor cursor_max=db.getDtb().rawQuery("select max(id) from LOKASYONTALEP",null);
            cursor_max.moveToFirst();
            // Once a master row exists the other location can no longer be changed.
            findViewById(R.id.SpHangiLokasyon).setEnabled(false);
            Genel.Foregen_Key=cursor_max.getLong(0);
            cursor_max.close();
        }

        // Deleting first lets the edited quantity replace the old line instead of being added to
        // it.
        if (duzenle){
            db.execSQL("DELETE FROM LOKASYONTALEP_DETAY WHERE ID="+duzenlemeId);
        }
        // Merge check: example, barcode already on a line with MIKTAR 3 and deger "2" gives MIKTAR
        // 5 via the UPDATE branch.
        Cursor cursor=db.getDtb().rawQuery("SELECT ID FROM LOKASYONTALEP_DETAY WHERE BARKOD=? and LOKASYONTALEP="+Genel.Foregen_Key,new String[]{BARKOD});
        if (cursor.getCount()>0){
            varmi=true;
            cursor.moveToFirst();
            id=cursor.getLong(cursor.getColumnIndex("ID"));
        }
        cursor.close();
        db.execSQL(varmi ?
                "UPDATE LOKASYONTALEP_DETAY SET MIKTAR=MIKTAR+"+deger+" WHERE ID="+id :
                "insert into LOKASYONTALEP_DETAY(LOKASYONTALEP,STOK,BARKOD,STOK_BIRIM,MIKTAR,AD,KOD,VARIANT) " +
                        "values("+ Genel.Foregen_Key +","+stok+",'"+String.valueOf(BARKOD).replace("'", "''")+"',"+stokBirim+","+deger+",'"+ad+"','"+String.valueOf(kod).replace("'", "''")+"','"+String.valueOf(variant).replace("'", "''")+"')");
        db.disconnect();
        // Clears the search box and reloads so totals and lokasyonTalepList match the database.
        autoCompleteTextViewUrunAdiBarkod.setText("");
        detayGetir();
    }
    /**
     * Accepts an optional minus, digits, and an optional dot followed by digits: "-3" and "4.25"
     * pass, ".5", "4." and "1.2.3" fail.
     */
    private boolean isNumeric(String str)
    {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }
    /**
     * Lines are already stored by satirEkle, so saving only updates the note, and option 1 also
     * sets GONDERILDI to 2; a sent request or one without lines just closes.
     */
    public void kaydetClick(View view) {
        if (gonderildi==0 && lokasyonTalepList.size()>0){
            // A location equal to the current one (0) cannot be saved and shows a toast.
            if  (hangiLokasyon!=0L) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(LokasyonTalepDetay.this);
                builder.setTitle("");
                builder.setItems(new CharSequence[]
                                {getString(R.string.kaydet), getString(R.string.kaydetGonder)},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String aciklama=((EditText)findViewById(R.id.aciklamaTXT)).getText().toString().replace("'", "''");
                                if (which==0) {
                                    SqliteData.execSQL("UPDATE LOKASYONTALEP SET ACIKLAMA='"+aciklama+"' WHERE ID="+Genel.Foregen_Key);
                                    dialog.dismiss();
                                    finish();
                                }
                                else {
                                    SqliteData.execSQL("UPDATE LOKASYONTALEP SET ACIKLAMA='"+aciklama+"', GONDERILDI=2 WHERE ID="+Genel.Foregen_Key);
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                        });
                builder.create().show();
            }
            else
                Toast.makeText(getApplicationContext(),R.string.cikisLokasyonuGirisLokasyonuAyniOlamaz,Toast.LENGTH_LONG).show();
        }
        else finish();
    }
    /**
     * Opens StokIslemleri with request code 2; its picks come back through Genel.cokluSecimList in
     * onActivityResult.
     */
    public void cokluSecimClick(View view){
        if(!Genel.isAktarildi) {
            Intent intent = new Intent(LokasyonTalepDetay.this, StokIslemleri.class);
            intent.putExtra("TALEP", "1");
            Genel.isCokluSecimMi=true;
            startActivityForResult(intent, 2);
        }
    }
    public void iptalClick(View view){
        finish();
    }
    /**
     * Enter or numpad Enter on key down takes the typed text as BARKOD, clears the box and runs
     * the lookup; back is passed through untouched.
     */
    View.OnKeyListener barkoddanAra=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode==KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction()==KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        variant = "";
                        duzenle = false;
                        AutoCompleteTextView barkodText=(AutoCompleteTextView)v;
                        BARKOD=barkodText.getText().toString();
                        barkodText.setText("");
                        miktarGir(Genel.EKSIBIR);
                }
            }
            // Returning false lets the view process the key normally as well.
            return false;
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each picked item is added with its own quantity; the checkbox is forced on so miktarGir
        // writes straight through satirEkle, and it stays checked afterwards.
        if (requestCode==2){ //çoklu seçim ekranından dönüş
            duzenle=false;
            if(Genel.cokluSecimList.size()>0) {
                for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                    checkBoxOtomatikEkle.setChecked(true);
                    BigDecimal mik = Genel.cokluSecimList.get(i).getMiktar();
                    BARKOD=Genel.cokluSecimList.get(i).getBarkod();
                    miktarGir(mik);
                }
            }
            // The shared list is cleared even when empty so the next multi-select starts fresh.
            Genel.cokluSecimList.clear();
            detayGetir();
        }
        else {
            // Any other request code is treated as a possible IntentIntegrator scan; a cancelled
            // scan has no contents and is ignored.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null && scanResult.getContents() != null) {
                variant = "";
                duzenle = false;
                BARKOD = scanResult.getContents().trim();
                miktarGir(Genel.EKSIBIR);
            }
        }
    }
    /**
     * Fills the spinner: for a new request with all active locations except the current one, for
     * an existing request with only the stored location; the argument is used only in the second
     * case.
     */
    private void karsiLokasyonGetir(long karsiLokasyon){
        autoCompleteTextViewUrunAdiBarkod.setEnabled(true);
        Sqlite DB = new Sqlite();
        DB.connect();
        Cursor cursor;
        if (Genel.Foregen_Key==0L)
            cursor=DB.getDtb().rawQuery("SELECT AD FROM LOKASYON WHERE AKTIF=1 AND ID<>"+Genel.lokasyon,null);
        else
            cursor=DB.getDtb().rawQuery("SELECT AD FROM LOKASYON WHERE ID="+karsiLokasyon,null);

        ArrayList<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        DB.disconnect();
        Spinner spinner = findViewById(R.id.SpHangiLokasyon);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(LokasyonTalepDetay.this,android.R.layout.simple_list_item_1, list);
        spinner.setAdapter(dataAdapter);
    }
    /**
     * Refills the spinner on each press down; returning false lets the spinner still open its
     * dropdown.
     */
    View.OnTouchListener lokasyonGetir=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if  (event.getAction() == MotionEvent.ACTION_DOWN)
                karsiLokasyonGetir(0L);
            return false;
        }
    };
    /**
     * For each barcode of the chosen stock, builds a text of its colour, size and drop names and
     * lists them with AsortiAdapter; on confirm every selected entry with quantity above 0 is
     * added as its own line with that text as variant.
     */
    private void cokluBarkod(Cursor barkodcursor, Sqlite DB){
        Genel.cokluSecimList.clear();
        final ArrayList<AsortiTanimlar> asortiList=new ArrayList<>();
        while (barkodcursor.moveToNext()) {
            Cursor cursor1=DB.getDtb().rawQuery("SELECT STOK_BARKOD.ID, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.MIKTAR,0) AS MIKTAR, STOK_RENK.AD AS RENK, STOK_BEDEN.AD AS BEDEN, STOK_DROP.AD AS 'DROP' FROM STOK_BARKOD LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID=STOK_BARKOD.STOK_BEDEN LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP WHERE STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD='"+barkodcursor.getString(0)+"'",null);
            if (cursor1.getCount()>0){
                cursor1.moveToFirst();
                // Example: colour and size present, drop empty gives the renk label, ":" and the
                // colour, a newline, then the beden label, ":" and the size; with no colour the
                // text starts with a newline.
                String doldurulacakdeger="",renk=cursor1.getString(cursor1.getColumnIndex("RENK")),beden=cursor1.getString(cursor1.getColumnIndex("BEDEN")),drop=cursor1.getString(cursor1.getColumnIndex("DROP"));
                if (renk!=null && renk.trim().length()>0)
                    doldurulacakdeger=getString(R.string.renk)+":"+renk;
                if (beden!=null && beden.trim().length()>0)
                    doldurulacakdeger=doldurulacakdeger+"\n"+getString(R.string.beden)+":"+beden;
                if (drop!=null && drop.trim().length()>0)
                    doldurulacakdeger=doldurulacakdeger+"\n"+getString(R.string.drop)+":"+drop;
                // Initial quantity is STOK_BARKOD.MIKTAR, or 0 when null.
                asortiList.add(new AsortiTanimlar(cursor1.getLong(cursor1.getColumnIndex("ID")),cursor1.getString(cursor1.getColumnIndex("BARKOD")),doldurulacakdeger,cursor1.getInt(cursor1.getColumnIndex("MIKTAR")),0));
            }
            cursor1.close();
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.miktar));
        ListView lv = new ListView(getApplicationContext());
        lv.setAdapter(new AsortiAdapter(LokasyonTalepDetay.this, asortiList));
        alert.setView(lv);
        alert.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Genel.cokluSecimList.clear();
                for (int i = 0; i < asortiList.size(); i++) {
                    // Auto-add is forced so each selected barcode goes straight to satirEkle with
                    // its quantity, e.g. 3 gives MIKTAR "3".
                    if (asortiList.get(i).getMiktar() > 0 && asortiList.get(i).getSecili() == 1) {
                        variant=asortiList.get(i).getAciklama();
                        checkBoxOtomatikEkle.setChecked(true);
                        BARKOD = asortiList.get(i).getBarkod();
                        // intValue drops any fraction from the entry's quantity before the lookup.
                        miktarGir(new BigDecimal(asortiList.get(i).getMiktar().intValue()));
                    }
                }
                asortiList.clear();
            }
        });
        // Cancelling adds nothing and clears the search box.
        alert.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Genel.cokluSecimList.clear();
                asortiList.clear();
                autoCompleteTextViewUrunAdiBarkod.setText("");
            }
        });
        alert.show();
    }
}
