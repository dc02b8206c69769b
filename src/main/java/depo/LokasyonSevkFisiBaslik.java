/*
 * Collects the header of a transfer slip between a sending and a receiving location and saves it
 * as a new FIS row. onCreate builds the list of location names, preselects the sending location
 * from Genel.lokasyon, and wires two searchable pickers that set the fields lokasyon and
 * hangiLokasyon. Either field can also be set by scanning a location ID, with an inline continuous
 * scanner or an external scan activity whose result comes back through onActivityResult.
 * devamEtClick checks the pair, inserts the slip, and passes its ID, number, date and type to
 * later screens through static Genel fields before finishing.
 */
package depo;

import Class.SimpleFilterableAdapter;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class LokasyonSevkFisiBaslik extends Activity{
    /**
     * lokasyon is the sending location ID and hangiLokasyon the receiving one. A value of 0 means
     * nothing is chosen, which devamEtClick rejects for the receiving side.
     */
    long lokasyon=0, hangiLokasyon=0;
    /**
     * Both pickers share this field, and each touch replaces it with a new dialog, so the dismiss
     * calls act on the most recently created one.
     */
    Dialog dialog;
    /**
     * Names shown in both pickers. A picked name is turned back into an ID by a name lookup, so a
     * name shared by two rows resolves to only one of them.
     */
    ArrayList<String> listLokasyonlar=new ArrayList<>();

    private DecoratedBarcodeView barcodeView;
    private String lastBarkodText;
    /**
     * True while the inline scanner is visible. It decides whether lifecycle callbacks pause or
     * resume the scanner and whether a scan button opens or closes it.
     */
    private boolean isOpenCamera=false;
    /**
     * Time in milliseconds of the last accepted inline scan; it stays 0 until the first one.
     */
    private long sonOkutulanBarkodZamani;
    /**
     * Id of the button that started an external scan. onActivityResult reads it back because the
     * returned scan result does not say which field it was meant for.
     */
    private int disTaramaViewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a current location there is nothing to preselect as the sender, so the activity
        // returns to the main screen and stops before inflating its layout.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_lokasyon_sevk_fisi_baslik);

        Sqlite db0 = new Sqlite();
        db0.connect();

        panelRenkAyar(db0);

        // The name of the current location is used both as the first picker entry and as the
        // initial sending location text.
        final String gonderimLokasyonu= SqliteData.getString(db0,"SELECT AD FROM LOKASYON WHERE ID="+Genel.lokasyon);

        // When the staff member has assigned locations, only those locations and their
        // sub-locations are offered, with the current location always listed first.
        Cursor cursor1 = db0.getDtb().rawQuery("SELECT LOKASYON FROM CARI_PERSONEL_LOKASYON WHERE CARI="+ Genel.cariPersonel,null);
        if (cursor1.getCount() > 0) {
            listLokasyonlar.add(gonderimLokasyonu);

            while (cursor1.moveToNext()) {
                // The loop reads Genel.listAltLokasyonlarAd after each call, so that list is
                // expected to hold the names for the location just passed. The contains check
                // keeps a shared name from being listed twice.
                Genel.getSubLocation(db0, cursor1.getLong(cursor1.getColumnIndex("LOKASYON")));
                for (String ad : Genel.listAltLokasyonlarAd) {
                    if (!listLokasyonlar.contains(ad))
                        listLokasyonlar.add(ad);
                }
            }
        }else {
            // With no assignments, every active location is offered.
            Cursor cursor2 = db0.getDtb().rawQuery("SELECT AD FROM LOKASYON WHERE AKTIF=1", null);
            while (cursor2.moveToNext()) {
                listLokasyonlar.add(cursor2.getString(0));
            }
            Enums.closeCursor(cursor2);
        }
        Enums.closeCursor(cursor1);
        db0.disconnect();

        final TextView textViewLokasyon= (TextView)findViewById(R.id.SpLokasyon);
        textViewLokasyon.setText(gonderimLokasyonu);
        // Starts as the current location, so devamEtClick uses Genel.lokasyon if the user never
        // picks another sender.
        lokasyon=Genel.lokasyon;

        // Opens a searchable picker over listLokasyonlar. Picking an entry shows the name and
        // stores its ID in lokasyon.
        textViewLokasyon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog=new Dialog(LokasyonSevkFisiBaslik.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);

                EditText editText=dialog.findViewById(R.id.edit_text);
                ListView listView=dialog.findViewById(R.id.list_view);
                TextView textView= dialog.findViewById(R.id.title_text);
                textView.setText(getString(R.string.cikislokasyonu));
                ImageView ivKapat=dialog.findViewById(R.id.iptal);

                ivKapat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Typing in the edit text filters this adapter through its filter, so item
                // positions refer to the filtered list, not to listLokasyonlar.
                final SimpleFilterableAdapter adapter = new SimpleFilterableAdapter(LokasyonSevkFisiBaslik.this, android.R.layout.simple_list_item_1, listLokasyonlar);
                listView.setAdapter(adapter);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    textViewLokasyon.setText((CharSequence) adapter.getItem(position));
                    // Single quotes are doubled to keep the SQL literal valid, so a name like
                    // O'Neil becomes 'O''Neil'.
                    lokasyon=SqliteData.getLong("SELECT ID FROM LOKASYON WHERE AD='"+ ((String) adapter.getItem(position)).replace("'", "''")+"' LIMIT 1");
                    dialog.dismiss();
                }
            });

                dialog.show();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                if (dialog != null && dialog.getWindow() != null) {
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    }
                // The dialog is sized to 90% of the screen after show(). For example, a 1080x1920
                // display gives a 972x1728 dialog.
                lp.width = (int) (metrics.widthPixels * 0.9f);
                lp.height = (int) (metrics.heightPixels * 0.9f);
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.getWindow().setAttributes(lp);
                }
                // Returning false does not consume the touch, so the view's default handling still
                // runs.
                return false;
            }
        });

        final TextView textViewHangiLokasyon= (TextView)findViewById(R.id.SpHangiLokasyon);
        // Same picker as for the sender, but titled for the receiving location and writing
        // hangiLokasyon.
        textViewHangiLokasyon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog=new Dialog(LokasyonSevkFisiBaslik.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);

                EditText editText=dialog.findViewById(R.id.edit_text);
                ListView listView=dialog.findViewById(R.id.list_view);
                TextView textView= dialog.findViewById(R.id.title_text);
                textView.setText(getString(R.string.girislokasyonu));
                ImageView ivKapat=dialog.findViewById(R.id.iptal);

                ivKapat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                final SimpleFilterableAdapter adapter = new SimpleFilterableAdapter(LokasyonSevkFisiBaslik.this, android.R.layout.simple_list_item_1, listLokasyonlar);
                listView.setAdapter(adapter);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        textViewHangiLokasyon.setText((CharSequence) adapter.getItem(position));
                        hangiLokasyon=SqliteData.getLong("SELECT ID FROM LOKASYON WHERE AD='"+ ((String) adapter.getItem(position)).replace("'", "''")+"' LIMIT 1");
                        dialog.dismiss();
                    }
                });

                dialog.show();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                if (dialog != null && dialog.getWindow() != null) {
                    lp.copyFrom(dialog.getWindow().getAttributes());
                }
                lp.width = (int) (metrics.widthPixels * 0.9f);
                lp.height = (int) (metrics.heightPixels * 0.9f);
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.getWindow().setAttributes(lp);
                }
                return false;
            }
        });

        TextView textViewTarih= (TextView)findViewById(R.id.Tarih);
        // The slip date defaults to the current date and time, and devamEtClick reads it back from
        // this view.
        textViewTarih.setText(Genel.gununTarihiSaatli());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner is resumed only while the inline camera is open, so it stays idle when the
        // screen returns with the camera closed.
        if (isOpenCamera && barcodeView != null) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isOpenCamera && barcodeView != null) {
            barcodeView.pause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means the activity result did not come from the scanner, so it is passed
        // to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // Null contents means the scan was cancelled, and both fields stay unchanged.
            if (scanResult.getContents() != null) {
                String kod = scanResult.getContents().trim();
                Sqlite db1 = new Sqlite();
                db1.connect();
                // Only an all-digit code that matches an existing LOKASYON ID is accepted. For
                // example, "12A" or an unknown ID shows lokasyonAlinamadi. The digit check also
                // keeps Long.parseLong from throwing.
                if (kod.matches("\\d+") && SqliteData.isFind(db1,"SELECT ID FROM LOKASYON WHERE ID="+kod)) {
                    // The stored button id decides which field receives the scanned location.
                    if (disTaramaViewId == R.id.camBarkodeLokasyon) {
                        lokasyon=Long.parseLong(kod);
                        ((TextView)findViewById(R.id.SpLokasyon)).setText(SqliteData.getString(db1,"SELECT AD FROM LOKASYON WHERE ID="+lokasyon+" LIMIT 1"));
                    } else if (disTaramaViewId == R.id.camBarkodeHangiLokasyon) {
                        hangiLokasyon=Long.parseLong(kod);
                        ((TextView)findViewById(R.id.SpHangiLokasyon)).setText(SqliteData.getString(db1,"SELECT AD FROM LOKASYON WHERE ID="+hangiLokasyon+" LIMIT 1"));
                    } else {
                        Toast.makeText(this,getString(R.string.islem_basarisiz),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this,getString(R.string.lokasyonAlinamadi),Toast.LENGTH_LONG).show();
                }
                db1.disconnect();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeView=null;
    }

    /**
     * Click handler shared by both scan buttons. A MOBIL_AYARLAR row chooses between the inline
     * scanner and an external scan. With the inline scanner, pressing a button again while it is
     * open closes it.
     */
    public void kameraBarkodOku(final View v) {
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")){

            if (isOpenCamera) {
                closeCamera();
            }else {
                // Rotation is locked while the scanner runs; closeCamera unlocks it.
                Genel.lockDeviceRotation(this,true);

                //ekran klavyesini kapatıyoruz
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (inputManager!=null){
                    // Hides the keyboard, using the document number field's window token, so it
                    // does not cover the scanner area.
                    inputManager.hideSoftInputFromWindow(findViewById(R.id.BelgeNo).getWindowToken(), 0);
                }

                RelativeLayout layout = findViewById(R.id.cameraContinious);
                // Expands the scanner container to full width and 600 px height; closeCamera
                // shrinks it back to 0x0.
                layout.setLayoutParams(new LinearLayout.LayoutParams(-1, 600));

                barcodeView = findViewById(R.id.barcode_scanner);

                // Only QR and Code 39 symbols are decoded.
                List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult result) {
                        if (result.getText() == null) {
                            return;
                        }

                        // Reads within 3000 ms of the last accepted one are ignored, because
                        // continuous decoding reports the same code many times. For example, if
                        // the last read was at 10000 ms, a read at 12500 is dropped and one at
                        // 13001 is accepted.
                        if (sonOkutulanBarkodZamani != 0 && (Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani) <= 3000)
                            return;

                        lastBarkodText = result.getText().trim();
                        sonOkutulanBarkodZamani=Calendar.getInstance().getTime().getTime();

                        // Each accepted code is added as a new line under the scanner's status
                        // text, and a sound is played.
                        barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));
                        Genel.sesCalBarkodOku();

                        if (lastBarkodText!=null) {
                            Sqlite db1 = new Sqlite();
                            db1.connect();

                            if (v != null){
                                // okunan barkod sayısal bir lokasyon ID'si olmalı
                                if (lastBarkodText.matches("\\d+") && SqliteData.isFind(db1,"SELECT ID FROM LOKASYON WHERE ID="+lastBarkodText)){
                                    // The pressed button's id picks the target field. The camera
                                    // closes only after a successful assignment; after a rejected
                                    // code it stays open for another try.
                                    if (v.getId() == findViewById(R.id.camBarkodeLokasyon).getId()){
                                        lokasyon=Long.parseLong(lastBarkodText);
                                        ((TextView)findViewById(R.id.SpLokasyon)).setText(SqliteData.getString(db1,"SELECT AD FROM LOKASYON WHERE ID="+lokasyon+" LIMIT 1"));
                                        closeCamera();
                                    }else if (v.getId() == findViewById(R.id.camBarkodeHangiLokasyon).getId()){
                                        hangiLokasyon=Long.parseLong(lastBarkodText);
                                        ((TextView)findViewById(R.id.SpHangiLokasyon)).setText(SqliteData.getString(db1,"SELECT AD FROM LOKASYON WHERE ID="+hangiLokasyon+" LIMIT 1"));
                                        closeCamera();
                                    }else{
                                        Toast.makeText(LokasyonSevkFisiBaslik.this,getString(R.string.islem_basarisiz),Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(LokasyonSevkFisiBaslik.this,getString(R.string.lokasyonAlinamadi),Toast.LENGTH_LONG).show();
                                }
                            }
                            db1.disconnect();
                        }else{
                            Toast.makeText(LokasyonSevkFisiBaslik.this,getString(R.string.islem_basarisiz),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void possibleResultPoints(List<ResultPoint> resultPoints) {
                    }
                });

                barcodeView.resume();
                isOpenCamera=true;
            }
        }else {
            // The view id is saved for onActivityResult; it is 0 when no view was passed.
            disTaramaViewId = v != null ? v.getId() : 0;
            IntentIntegrator scanIntegrator =new IntentIntegrator(this);
            scanIntegrator.initiateScan();
        }
    }

    /**
     * Hides and pauses the inline scanner, clears the last code and unlocks rotation. It needs
     * barcodeView to be set, which only happens once the inline scanner has been opened.
     */
    private void closeCamera() {
        findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        barcodeView.pause();
        lastBarkodText="";
        isOpenCamera=false;

        Genel.lockDeviceRotation(this,false);
    }

    private void panelRenkAyar(Sqlite db0) {
        Genel.panelRenkAyar(db0, (View) findViewById(R.id.ustpanel));
    }

    /**
     * Checks that the receiving location is set first, and then that it differs from the sending
     * one.
     */
    public void devamEtClick(View v) {

        if (hangiLokasyon==0) {
            Toast.makeText(getApplicationContext(), getString(R.string.girislokasyonuBosOlamaz), Toast.LENGTH_LONG).show();
            return ;
        }
        if (lokasyon==hangiLokasyon) {
            Toast.makeText(getApplicationContext(), R.string.cikisLokasyonuGirisLokasyonuAyniOlamaz, Toast.LENGTH_LONG).show();
            return ;
        }

        String androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        String BelgeNo=((EditText)findViewById(R.id.BelgeNo)).getText().toString();
        if (BelgeNo.trim().length()==0){
            // An empty document number becomes the date without dashes and the time without
            // colons, joined by a dash.
            BelgeNo=Genel.gununTarihi().replace("-","")+"-"+ Genel.gununSaati().replace(":","");
        }

        // The device's Android ID is always appended. A result longer than 50 characters is cut to
        // its first 49.
        BelgeNo+="-"+androidId;
        if(BelgeNo.length()>50){
            BelgeNo=BelgeNo.substring(0,49);
        }
        ((EditText)findViewById(R.id.BelgeNo)).setText(BelgeNo);

        String FisTarihi=((TextView)findViewById(R.id.Tarih)).getText().toString();
        String IslemTarihi =Genel.gununTarihiSaatli();
        int dovizAd= Genel.firmaSabitleri.getVarsayilanDoviz();
        BigDecimal dovizKur=Genel.BIR;
        String aciklama =((EditText)findViewById(R.id.aciklama)).getText().toString();

        // Builds the slip row with fixed type 13, both locations, the company defaults for project
        // and account, default currency at rate Genel.BIR, and all totals set to zero.
        String Ekle="INSERT INTO FIS (FIS_TURU, LOKASYON, KARSI_LOKASYON, PROJE, CARI, CARI_ADRES, GONDERIM_ADRESI, BELGENO," +
                "FIS_TARIHI, ISLEM_TARIHI, DOVIZ_AD, DOVIZ_KUR, CARI_PERSONEL, SATIR_TOPLAM, SATIR_ISKONTO_TOPLAM," +
                "FIS_ISKONTO_ORAN, FIS_ISKONTO_TOPLAM, YUVARLAMA, KDV_TOPLAM, OTV_TOPLAM, TEFKIFAT_TOPLAM, GENELTOPLAM," +
                "KDV_0_MATRAH, KDV_1_MATRAH, KDV_8_MATRAH, KDV_18_MATRAH, DURUM, VADE, VADE_SECENEKLERI, ACIKLAMA," +
                "FIS_CARIYI_ETKILERMI, CARI_DOVIZ_AD, CARI_DOVIZ_KUR, CARI_TAKIP_SEKLI, GONDERILDI) " +
                "VALUES (13, "+lokasyon+","+ hangiLokasyon +","+ Genel.firmaSabitleri.getVarsayilanProje()+","+
                Genel.firmaSabitleri.getVarsayilanCari()+",0,0,'"+BelgeNo.replace("'", "''")+"', '"+FisTarihi+"', '"+IslemTarihi+"',"+dovizAd+","+
                dovizKur+","+Genel.cariPersonel+",0, 0, '0', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, '"+Genel.gununTarihi()+"',17, '"+
                aciklama.replace("'", "''")+"', 1, "+dovizAd+","+dovizKur+", 1 , 0)";

        Sqlite db1 = new Sqlite();
        db1.connect();
        db1.execSQL(Ekle);

        // MAX(ID), read on the same connection right after the insert, is taken as the new slip's
        // ID and stored in Genel.Foregen_Key.
        Cursor cursor = db1.getDtb().rawQuery("SELECT MAX(ID) FROM FIS",null);
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            Genel.Foregen_Key=cursor.getLong(0);
        }
        cursor.close();
        db1.disconnect();

        // These static fields carry the new slip's number, date and type to the screens that
        // follow. isAktarildi is reset to false.
        Genel.belgeNo=BelgeNo;
        Genel.faturaTarih=FisTarihi;
        Genel.faturaTuru= MY_ENUMS.FIS_TURU.DEPO_CIKIS_FISI.value();
        Genel.isAktarildi=false;

        finish();
    }

    public void iptalClick(View v) {
        // Marks the header as cancelled before closing. The back button does the same, while
        // devamEtClick leaves this flag unchanged.
        Genel.iptal=true;
        finish();
    }

    @Override
    public void onBackPressed() {
        Genel.iptal=true;
        super.onBackPressed();
    }
}
