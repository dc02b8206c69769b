/*
 * Records a stock count for one location and saves it to the local SQLite database, one SAYIM
 * header row plus SAYIM_DETAY lines. Every way of entering an item leads to barkodKontrol: typed
 * barcodes, names picked from the autocomplete list, the embedded continuous camera scanner and
 * the external scan intent. barkodKontrol resolves scale and inner (koli) barcodes, looks up the
 * stock, and then either opens a number pad whose OK goes to sayiGirisi or adds the item directly
 * through satirEkle and satirEkleKabul. The header is inserted only when the first line is saved,
 * and its id lives in Genel.Foregen_Key, which every detail, serial-staging (GECICI_SERINO) and
 * TEK_BARKOD query uses. The fields barkod, kolibarkodu, partiNo, seriNo and the required flags
 * carry the current item from the lookup to the dialogs that complete it. listele reloads the
 * visible list from the database after each change.
 */
package stok;

import Class.SayiGirisiPanelRenkAyar;
import Class.TeraziBarkod;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own long-click listener for the count list, registered in onCreate, so list
 * rows offer edit and delete actions.
 */
public class StokSayim extends Activity implements AdapterView.OnItemLongClickListener {

    private ListView listViewSayim;
    private CheckBox checkBoxOtomatikEkle;
    /**
     * Rows shown in listViewSayim; listele clears and rebuilds this list from SAYIM_DETAY each
     * time, so changes made only to this list are lost on the next reload.
     */
    private ArrayList<StokSayimTanimlar> lstSayim = new ArrayList<>();
    /**
     * Location id written into a new header. It is set by the spinner listener, by an opened
     * header in onCreate, or from Genel.lokasyon in lokasyonGetir; satirEkleKabul refuses to
     * create a header while it is null.
     */
    private Long secilenLokasyon;
    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;

    private TextView textViewSayiGirisi;
    /**
     * Maps a stock name to its stock id as text, filled in the background by stokGetirClass. Its
     * keys feed the autocomplete list; when a name appears more than once, the last id read wins.
     */
    private Map<String, String> prmt = new HashMap<>();
    /**
     * The number-pad dialog currently shown, if any; sayiGirisi and the camera callback dismiss it
     * before moving on.
     */
    private AlertDialog alertDialogSayiGirisi = null;
    
    /**
     * Current item state. barkod is the lookup barcode, replaced by the inner barcode when the
     * stock has one, and kolibarkodu then holds the scanned outer code, otherwise it is empty.
     * tekliBarkod is set only for inputs of 33 or more characters. barkodKontrol resets or
     * overwrites these on every read.
     */
    private String barkod = "";
    private String kolibarkodu = "";
    private String tekliBarkod = "";
    private String sayimAciklama = "";
    private String seriNo = "";
    private String partiNo = "";
    /**
     * Null until the first location selection has been applied; after that, every spinner change
     * asks for confirmation before changeLokasyon runs.
     */
    private Long oncekiLokasyon = null;
    /**
     * Lot and serial requirements of the current stock, read in barkodKontrol and reset to false
     * before each lookup; satirEkle branches on them and satirEkleKabul writes them into the line.
     */
    private boolean isSeriNoZorunlu = false;
    private boolean isPartiNoZorunlu = false;
    /**
     * When true, the number pad's OK overwrites the quantity of the matching line instead of
     * adding one; the edit action sets it and sayiGirisi clears it once it is used.
     */
    private boolean isMiktarDuzelt = false;
    /**
     * True once a SAYIM header exists, either because the screen was opened with an id or after
     * the first insert. It decides whether satirEkleKabul inserts the header, how lokasyonGetir
     * picks the spinner row, and whether a description is written straight to the database.
     */
    private boolean isKayitGirildi = false;
    /**
     * Row font sizes used when settings 7 and 8 are missing; listele passes both into every
     * StokSayimTanimlar row.
     */
    private int fontSize1 = 15;
    private int fontSize2 = 10;
    /**
     * Header status read from the sixth SAYIM column. Any non-zero value makes the count
     * read-only: no long-click actions, no description edits and a collapsed camera button.
     */
    private int durum = 0;
    /**
     * Quantity forced by the assortment dialog in cokluBarkod. While it is positive, barkodKontrol
     * uses it instead of the scale quantity and adds the item without asking; it is reset to 0
     * after the loop.
     */
    private int geciciMiktar = 0;
    private DecoratedBarcodeView barcodeView;
    /**
     * The last accepted camera text and the time it was read in epoch milliseconds; the
     * continuous-scan callback uses this time to drop reads that come too quickly.
     */
    private String lastBarkodText;
    private long sonOkutulanBarkodZamani;
    /**
     * Whether the embedded scanner panel is expanded. onResume and onPause only touch barcodeView
     * when this is true, because barcodeView is assigned only when the panel is opened.
     */
    private boolean isOpenCamera = false;
    /**
     * Serial-number entry dialog built by seriNoIslemleri; its confirm and exit handlers dismiss
     * it through this field.
     */
    AlertDialog seriNoDialog;
    TextView textViewGirilenSeriNo;

    /**
     * Handles a name chosen from the autocomplete list by resolving it to a stock id, then listing
     * that stock's barcodes. A single barcode goes straight to barkodKontrol; several go to
     * cokluBarkod, which lets the user pick one or split quantities across variants.
     */
    AdapterView.OnItemClickListener autoCompleteTextViewUrunAdiBarkodItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
            // Auto-add is unchecked, so a name pick ends on the number pad unless barkodKontrol
            // re-checks it for a scale barcode, a serial-required stock or a forced assortment
            // quantity.
            checkBoxOtomatikEkle.setChecked(false);
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            Long id;

            if (prmt.containsKey(String.valueOf(parent.getItemAtPosition(position)))) {
                String key = String.valueOf(parent.getItemAtPosition(position));
                id = Long.valueOf(prmt.get(key));
            } else {
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID FROM STOK WHERE AKTIF=1 AND AD='" + String.valueOf(parent.getItemAtPosition(position)).replace("'", "''") + "'", null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = cursor.getLong(0);
                } else {
                    id = null;
                }
                cursor.close();
            }

            // Lists every barcode of the stock together with its unit name. The BIRIM alias is
            // read later by cokluBarkod to label its choices.
            String sorgu = "SELECT STOK_BARKOD.BARKOD, STOK_BIRIM.AD AS BIRIM FROM STOK " +
                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                    "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                    "WHERE STOK.ID='" + id + "'";
            Cursor cursor = sqlite.getDtb().rawQuery(sorgu, null);
            if (cursor.getCount() > 0) {
                // More than one barcode row means several units or variant barcodes. The cursor is
                // handed to cokluBarkod still positioned before its first row, so that method's
                // moveToNext loop starts at the first barcode.
                if (cursor.getCount() > 1)//asorti ürün
                {
                    cokluBarkod(cursor, sqlite);
                    cursor.close();
                    sqlite.disconnect();
                } else {
                    cursor.moveToFirst();
                    String stokBarkod = cursor.getString(0);
                    cursor.close();
                    sqlite.disconnect();
                    // The connection is closed before barkodKontrol runs, because that method
                    // opens its own.
                    barkodKontrol(stokBarkod);
                }

            } else {
                cursor.close();
                sqlite.disconnect();
                Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
            }
        }
    };

    private final BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Reads without decoded text are ignored.
            if (result.getText() == null) return;

            // Any read within 3000 ms of the previous accepted one is dropped, whatever its
            // content. For example, if a code was accepted at time 10000, a read at 12500 (2500 ms
            // later) is ignored, while one at 13001 is processed.
            long timeBetweenScans = 3000;
            if (sonOkutulanBarkodZamani != 0 && Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani <= timeBetweenScans) {
                return;
            }
            lastBarkodText = result.getText().trim();
            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();

            // Each accepted code is appended as a new line under the scanner's status text, so the
            // panel shows a running list of scans.
            barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));

            Genel.sesCalBarkodOku();

            // A number pad still open from the previous scan is closed, so the new item can open
            // its own.
            if (alertDialogSayiGirisi != null && alertDialogSayiGirisi.isShowing()) alertDialogSayiGirisi.dismiss();
            barkodKontrol(lastBarkodText);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * In the barcode field, Enter sends the trimmed text to barkodKontrol and clears the field. It
     * returns true only in that case, so other keys keep their normal typing behaviour.
     */
    View.OnKeyListener barkoddanAra = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isReturn = false;

            // Back and key-up events are not consumed, so Back still leaves the screen and each
            // Enter press is handled once, on key down.
            if (keyCode == KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

            if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                String cokluBarkodStr = autoCompleteTextViewUrunAdiBarkod.getText().toString().trim();
                if (!cokluBarkodStr.isEmpty()) {
                    barkodKontrol(cokluBarkodStr);
                    autoCompleteTextViewUrunAdiBarkod.setText("");
                    isReturn = true;
                }
            }
            return isReturn;
        }
    };

    /**
     * Applies a location chosen in the spinner. The first selection, which comes from setSelection
     * in lokasyonGetir, is applied at once because oncekiLokasyon is still null; later selections
     * show a dialog whose only button applies the change.
     */
    AdapterView.OnItemSelectedListener lokasyonSec = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
            if (oncekiLokasyon != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StokSayim.this);
                builder.setTitle(getString(R.string.lokasyonDegistirildi));
                builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeLokasyon(position);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                changeLokasyon(position);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        // Maps the spinner position back to a location id by reading row number position, counting
        // from 0, under the same ORDER BY USTID used in lokasyonGetir. Both queries must keep this
        // ordering or the ids will not match the names shown; position 2, for example, reads the
        // third row.
        private void changeLokasyon(int position) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            Cursor imlec = sqlite.getDtb().rawQuery("select ID,AD from LOKASYON ORDER BY USTID LIMIT 1 OFFSET " + position, null);
            if (imlec.getCount() > 0) {
                imlec.moveToFirst();
                secilenLokasyon = imlec.getLong(0);
                oncekiLokasyon = secilenLokasyon;
            }
            imlec.close();
            sqlite.disconnect();
        }

    };

    /**
     * Barcodes offered in the plain barcode-choice dialog of cokluBarkod; index i matches the
     * label at index i of that dialog.
     */
    ArrayList<String> stokliste = new ArrayList<>();


    /**
     * With no global location the screen hands back to MainActivity and closes. With a non-empty
     * "id" extra it opens the existing count whose id is already in Genel.Foregen_Key (the extra
     * only signals this mode) and lists its lines; otherwise it prepares a new, unsaved count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Genel.lokasyon == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_stok_sayim);

            listViewSayim = (ListView) findViewById(R.id.listSayim);
            checkBoxOtomatikEkle = (CheckBox) findViewById(R.id.otomatik);
            autoCompleteTextViewUrunAdiBarkod = (AutoCompleteTextView) findViewById(R.id.barkodOku);
            autoCompleteTextViewUrunAdiBarkod.setSingleLine();
            autoCompleteTextViewUrunAdiBarkod.setOnItemClickListener(autoCompleteTextViewUrunAdiBarkodItemClick);

            // One connection is shared by all setup helpers and closed at the end of this branch.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            yaziBoyutAyarlar(sqlite);
            panelRenkAyar(sqlite);

            Bundle extra = getIntent().getExtras();
            String id = "";
            if (extra != null) id = extra.getString("id");

            if (id != null && !id.isEmpty()) {
                findViewById(R.id.lokasonAdi).setEnabled(false); //id atanmış ise zaten kayıt olmuş demektir, lokasyonu değiştiremez.
                isKayitGirildi = true;

                // Columns are read by position: 1 is the location, 2 the date and 5 the status, so
                // this depends on the column order of SAYIM.
                Cursor fisOku = sqlite.getDtb().rawQuery("SELECT * FROM SAYIM WHERE ID=" + Genel.Foregen_Key, null);
                if (fisOku.getCount() > 0) {
                    fisOku.moveToFirst();
                    durum = fisOku.getInt(5);
                    secilenLokasyon = fisOku.getLong(1);

                    // Status 0 keeps the count editable. Statuses 1 and 2 (2 is what "save and
                    // send" writes) hide the save button and make the barcode field unfocusable.
                    if (!(durum == 1 || durum == 2)) {
                        findViewById(R.id.kaydetSayim).setVisibility(View.VISIBLE);
                        autoCompleteTextViewUrunAdiBarkod.setFocusable(true);
                    } else {
                        findViewById(R.id.kaydetSayim).setVisibility(View.INVISIBLE);
                        autoCompleteTextViewUrunAdiBarkod.setFocusable(false);
                    }

                    // Runs after secilenLokasyon and isKayitGirildi are set, so that the spinner
                    // selects the header's own location.
                    lokasyonGetir(sqlite);

                    ((TextView) findViewById(R.id.tarih)).setText(fisOku.getString(2));
                }
                fisOku.close();

                // listele queries lines by Genel.Foregen_Key, the id of the opened header.
                listele(sqlite);

            } else {
                // 0 stands in as the header id until the first line is saved. Serial numbers
                // staged before then are stored with FIS=0, and satirEkleKabul moves them to the
                // real id once the header is inserted.
                Genel.Foregen_Key = 0L; //Sayım ID kaydı
                lokasyonGetir(sqlite);
                Genel.tarih = Genel.gununTarihiSaatli();
                ((TextView) findViewById(R.id.tarih)).setText(Genel.tarih);
                findViewById(R.id.lokasonAdi).setEnabled(true);
                autoCompleteTextViewUrunAdiBarkod.setFocusable(true);
                isKayitGirildi = false;
            }

            // The camera button is collapsed to zero size when the count is not editable, or when
            // setting 10 has the value 0.
            if (durum != 0) findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            else if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=0"))
                findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));

            // Listeners are attached after the initial list load and spinner selection.
            autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(barkoddanAra);
            listViewSayim.setOnItemLongClickListener(this);

            // The name list is loaded in the background only when name search is enabled; until
            // that task finishes, the autocomplete field has no adapter.
            if (Genel.zenvilix.isIsimdenStokArama()) new stokGetirClass().execute();

            sqlite.disconnect();
        }

    }

    /**
     * Applies the configured panel colours to the top and bottom bars.
     */
    private void panelRenkAyar(Sqlite sqlite) {

        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(sqlite, findViewById(R.id.altPanel));
    }

    /**
     * Applies font-size settings 6 to 8: 6 sizes the title, 7 becomes fontSize1 for the input row
     * and the list rows, and 8 becomes fontSize2, which only the list rows use. It must run after
     * the barcode field and checkbox are found, since it sizes them.
     */
    private void yaziBoyutAyarlar(Sqlite sqlite) {
        Cursor imlec3 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (imlec3.getCount() > 0) {
            imlec3.moveToFirst();
            ((TextView) findViewById(R.id.sayimBaslik)).setTextSize(imlec3.getInt(0));
        }
        imlec3.close();

        Cursor imlec = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (imlec.getCount() > 0) {
            imlec.moveToFirst();
            fontSize1 = imlec.getInt(0);
            autoCompleteTextViewUrunAdiBarkod.setTextSize(fontSize1);
            ((TextView) findViewById(R.id.lokasyonTXT)).setTextSize(fontSize1);
            ((TextView) findViewById(R.id.tarihBaslikTxt)).setTextSize(fontSize1);
            ((TextView) findViewById(R.id.tarih)).setTextSize(fontSize1);
            checkBoxOtomatikEkle.setTextSize(fontSize1);
        }
        imlec.close();

        Cursor imlec2 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
        if (imlec2.getCount() > 0) {
            imlec2.moveToFirst();
            fontSize2 = imlec2.getInt(0);
        }
        imlec2.close();
    }

    /**
     * When setting 124 is 1, the embedded continuous scanner panel is toggled open or closed;
     * otherwise an external scan is started through IntentIntegrator and its result arrives in
     * onActivityResult.
     */
    public void kameraBarkodOku(View v) {
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
            // Closing collapses the panel, pauses decoding, clears the last text so the same code
            // is accepted again later, and unlocks rotation.
            if (isOpenCamera) {
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                barcodeView.pause();
                lastBarkodText = "";
                isOpenCamera = false;
                Genel.lockDeviceRotation(this, false);
            } else {
                // While the camera is open, rotation is locked and the keyboard is hidden; the
                // panel is given a fixed height of 800 px.
                Genel.lockDeviceRotation(this, true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);

                ((RelativeLayout) findViewById(R.id.cameraContinious)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
                barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
                // Only these formats are decoded; codes in any other symbology are not reported.
                Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                barcodeView.initializeFromIntent(getIntent());
                // Continuous decoding delivers every read to callbackContinuousBarcodeScan, which
                // applies the 3000 ms throttle.
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera = true;
            }
        } else {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
    }

    /**
     * Does nothing when the list is empty. The lines are already stored when they are added, so
     * "save" only closes the screen.
     */
    public void kaydetClick(View v) {
        if (lstSayim.size() == 0) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setItems(new CharSequence[]
                        {getString(R.string.kaydet), getString(R.string.kaydetGonder), getString(R.string.vazgec)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();

                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                finish();
                                break;
                            case 1:
                                // "Save and send" sets YAZILDI=2 on the header and removes this
                                // count's serial staging rows, both unconfirmed (-1) and confirmed
                                // (-2), before closing.
                                sqlite.execSQL("UPDATE SAYIM SET YAZILDI=2 WHERE ID=" + Genel.Foregen_Key);
                                sqlite.execSQL("DELETE FROM GECICI_SERINO WHERE FIS_DETAY IN (-1,-2) AND FIS=" + Genel.Foregen_Key);
                                dialog.dismiss();
                                finish();
                                break;

                            case 2:
                                dialog.dismiss();
                                break;
                        }
                        sqlite.disconnect();
                    }
                });
        builder.create().show();
    }

    public void IptalClick(View v) {
        finish();
    }

    /**
     * Handles every button of the number-pad layout by building the input text digit by digit. A
     * long press on the dot button appends "x" as a multiply sign, and OK parses the text and
     * applies it as the quantity.
     */
    public void sayiGirisi(View v) {
        int i = v.getId();
        String islem = textViewSayiGirisi.getText().toString().trim();
        if (i == R.id.bt0) textViewSayiGirisi.setText(islem.concat("0"));
        else if (i == R.id.bt1) textViewSayiGirisi.setText(islem.concat("1"));
        else if (i == R.id.bt2) textViewSayiGirisi.setText(islem.concat("2"));
        else if (i == R.id.bt3) textViewSayiGirisi.setText(islem.concat("3"));
        else if (i == R.id.bt4) textViewSayiGirisi.setText(islem.concat("4"));
        else if (i == R.id.bt5) textViewSayiGirisi.setText(islem.concat("5"));
        else if (i == R.id.bt6) textViewSayiGirisi.setText(islem.concat("6"));
        else if (i == R.id.bt7) textViewSayiGirisi.setText(islem.concat("7"));
        else if (i == R.id.bt8) textViewSayiGirisi.setText(islem.concat("8"));
        else if (i == R.id.bt9) textViewSayiGirisi.setText(islem.concat("9"));
        else if (i == R.id.nokta) textViewSayiGirisi.setText(islem.concat("."));
        else if (i == R.id.GeriAl) {
            // Backspace removes the last character and does nothing on empty input.
            if (!islem.isEmpty()) textViewSayiGirisi.setText(islem.substring(0, islem.length() - 1));
        } else if (i == R.id.OK) {
            try {
                // Input made only of dots is rejected; for example, "." leaves nothing after the
                // dots are removed and shows the invalid-input toast.
                String gecici = islem.replace(".", "").trim();
                if (gecici.isEmpty()) {
                    Toast.makeText(this, getString(R.string.hataliGirisHesapMakinasi), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!islem.isEmpty())
                {
                    BigDecimal sayi;
                    // Factors are multiplied starting from one: "3x4" gives 1 × 3 × 4 = 12, "2.5"
                    // gives 2.5, and "3x" splits into just "3" and gives 3.
                    if (islem.contains("x")) {
                        sayi = Genel.BIR;
                        String[] sayilar = islem.split("x");
                        for (String durum1 : sayilar) {
                            sayi = sayi.multiply(new BigDecimal(durum1));
                        }
                    } else sayi = new BigDecimal(islem);

                    // In adding mode, serial-required stock always goes to satirEkle with tip 0,
                    // which opens the serial dialog. Other stock checks for an existing line with
                    // the same stored barcode and koli barcode, and chooses tip 1 to increase it
                    // or tip 0 to insert a new one.
                    if (!isMiktarDuzelt) {

                        if (isSeriNoZorunlu)
                            satirEkle(sayi.toString(), 0); //yeni ekle
                        else {
                            //miktar düzeltme yap sayı varsa arttır.
                            Sqlite sqlite = new Sqlite();
                            sqlite.connect();
                            // kayitBarkodu is applied so that barcodes beginning with "0" match
                            // their ';'-prefixed stored form.
                            Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM SAYIM_DETAY WHERE SAYIM=" + Genel.Foregen_Key + " AND BARKOD='" + kayitBarkodu(barkod) + "' AND KOLI_BARKODU='" + kolibarkodu + "'", null);

                            if (cursor.getCount() > 0) {
                                cursor.close();
                                sqlite.disconnect();
                                satirEkle(sayi.toString(), 1); // aynı stok varsa miktar arttır.
                            } else {
                                cursor.close();
                                sqlite.disconnect();
                                satirEkle(sayi.toString(), 0);
                            }

                        }

                        if (alertDialogSayiGirisi != null && alertDialogSayiGirisi.isShowing())
                            alertDialogSayiGirisi.dismiss();

                    } else {
                        // In edit mode, the quantity of every line in this count with the same
                        // koli barcode and barkod is overwritten. barkod is used as the edit
                        // action set it, without kayitBarkodu.
                        isMiktarDuzelt = false;
                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();

                        sqlite.execSQL("UPDATE SAYIM_DETAY SET MIKTAR=" + sayi.toString() + " WHERE SAYIM=" + Genel.Foregen_Key + " AND KOLI_BARKODU='" + kolibarkodu + "' AND BARKOD='" + barkod + "'");
                        listele(sqlite);

                        sqlite.disconnect();

                    }
                    // This also closes the dialog in the edit branch, which has no dismiss of its
                    // own.
                    if (alertDialogSayiGirisi != null && alertDialogSayiGirisi.isShowing())
                        alertDialogSayiGirisi.dismiss();
                } else {
                    Toast.makeText(this, getString(R.string.miktarBosGecilemez), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ignored) {
                // Any parse failure ends here with a toast and the dialog stays open; for example,
                // "3xx4" splits into a piece with no digits, which BigDecimal cannot read.
                Toast.makeText(this, getString(R.string.hataliGirisHesapMakinasi), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Ignored for read-only counts. For a count whose header already exists, the description is
     * reloaded from SAYIM first; for a new count, it stays in sayimAciklama until satirEkleKabul
     * writes it with the header insert.
     */
    public void aciklamaEkleClick(View v) {
        if (durum != 0) return;

        if (isKayitGirildi) {
            sayimAciklama = SqliteData.getString("SELECT ACIKLAMA FROM SAYIM WHERE ID=" + Genel.Foregen_Key);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.aciklama));
        final EditText input = new EditText(this);
        input.setText(sayimAciklama);
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.ekle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sayimAciklama = input.getText().toString().trim();
                // Only an existing header is updated here, with apostrophes doubled to keep the
                // SQL literal closed.
                if (isKayitGirildi) {
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    sqlite.execSQL("UPDATE SAYIM SET ACIKLAMA='" + sayimAciklama.replace("'", "''") + "' WHERE ID=" + Genel.Foregen_Key);
                    sqlite.disconnect();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * The embedded scanner follows the activity lifecycle, but only when it has been opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
     * Clears the in-memory lines, the name map and the global count id as the screen is left with
     * Back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        lstSayim.clear();
        prmt.clear();
        Genel.Foregen_Key = null;
        finish();
    }

    /**
     * Read-only counts get no menu. The row id reported by the adapter is used as the SAYIM_DETAY
     * ID for both actions.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        if (durum != 0) return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(StokSayim.this);
        builder.setTitle(getString(R.string.Sayim));
        builder.setItems(new CharSequence[]
                        {getString(R.string.duzenle), getString(R.string.sil)},
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        final Sqlite sqlite = new Sqlite();

                        switch (which) {
                            case 0: //düzenle
                                dialog.dismiss();
                                sqlite.connect();
                                // The edit action loads the row. Column 7 is shown as the name and
                                // column 4 becomes barkod, so this depends on the column order of
                                // SAYIM_DETAY.
                                Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM SAYIM_DETAY WHERE ID=" + id, null);
                                cursor.moveToFirst();
                                final String stokAd = cursor.getString(7);
                                barkod = cursor.getString(4);
                                kolibarkodu = cursor.getString(cursor.getColumnIndex("KOLI_BARKODU"));
                                boolean isSeriNoZorunluDuzelt = cursor.getInt(cursor.getColumnIndex("SERINO_ZORUNLU")) == 1;
                                String seriNo = cursor.getString(cursor.getColumnIndex("SERINO"));
                                cursor.close();

                                // A serial-required line cannot have its quantity edited. Every
                                // line of this count with that serial is deleted along with its
                                // staging row, and the serial dialog reopens so the serial can be
                                // entered again as a new line.
                                if (isSeriNoZorunluDuzelt) {//seri no zorunlu
                                    sqlite.execSQL("DELETE FROM SAYIM_DETAY WHERE SAYIM=" + Genel.Foregen_Key + " AND SERINO='" + String.valueOf(seriNo).replace("'", "''") + "'");
                                    sqlite.execSQL("DELETE FROM GECICI_SERINO WHERE FIS=" + Genel.Foregen_Key + " AND SERINO='" + String.valueOf(seriNo).replace("'", "''") + "'");
                                    seriNoIslemleri();
                                } else {
                                    // Other lines reopen the number pad in edit mode, with the
                                    // stored koli barcode and barkod kept in the fields that
                                    // sayiGirisi's update uses.
                                    View view = LayoutInflater.from(StokSayim.this).inflate(R.layout.activity_input_sayim, null, false);
                                    new SayiGirisiPanelRenkAyar(sqlite, view);
                                    sqlite.disconnect();
                                    AlertDialog.Builder builder2 = new AlertDialog.Builder(StokSayim.this, R.style.NewDialog);
                                    ((TextView) view.findViewById(R.id.urunAdi)).setText(Html.fromHtml("<b>" + stokAd + "</b>"));
                                    textViewSayiGirisi = (TextView) view.findViewById(R.id.DEGER_TXT);
                                    Button buttonNokta = (Button) view.findViewById(R.id.nokta);

                                    buttonNokta.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            String str = textViewSayiGirisi.getText().toString().trim();
                                            if (!str.isEmpty())
                                                textViewSayiGirisi.setText(String.format("%sx", str));
                                            return true;
                                        }
                                    });

                                    builder2.setView(view);
                                    // Setting this flag makes the next OK overwrite the quantity
                                    // instead of adding to it.
                                    isMiktarDuzelt = true;

                                    alertDialogSayiGirisi = builder2.create();
                                    if (alertDialogSayiGirisi != null && !alertDialogSayiGirisi.isShowing())
                                        alertDialogSayiGirisi.show();
                                }
                                break;
                            case 1:
                                sqlite.connect();
                                // The line's serial is read and removed from staging before the
                                // line itself is deleted, because the lookup needs the row to
                                // still exist.
                                sqlite.execSQL("DELETE FROM GECICI_SERINO WHERE FIS=" + Genel.Foregen_Key + " AND SERINO='" + String.valueOf(SqliteData.getString(sqlite, "SELECT SERINO FROM SAYIM_DETAY WHERE ID=" + id)).replace("'", "''") + "'");
                                sqlite.execSQL("DELETE FROM SAYIM_DETAY WHERE ID=" + id);
                                listele(sqlite);
                                sqlite.disconnect();
                                dialog.dismiss();
                                break;
                        }
                        sqlite.disconnect();
                    }
                });
        builder.create().show();
        return true;
    }

    /**
     * Gathers a lot or serial number before saving. A required lot is asked for in a
     * non-cancellable dialog and saved with the given quantity. A required serial opens
     * seriNoIslemleri, which saves one line of quantity 1 per serial and ignores miktar. Otherwise
     * the line is saved directly.
     */
    private void satirEkle(String miktar, int tip) {
        if (isPartiNoZorunlu) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StokSayim.this);
            builder.setTitle("Parti no giriniz:");
            final EditText edtPartiNo = new EditText(StokSayim.this);
            builder.setView(edtPartiNo);

            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty lot number shows a message and nothing is saved.
                    if (edtPartiNo.getText().toString().trim().length() == 0) {
                        Genel.mesajVer(getString(R.string.partinobosolamaz), StokSayim.this);
                    } else {
                        partiNo = edtPartiNo.getText().toString().trim();
                        satirEkleKabul(miktar, tip);
                        dialog.dismiss();
                    }
                }
            });
            builder.create().show();
        } else {
            if (isSeriNoZorunlu) {
                seriNoIslemleri();
            } else
                satirEkleKabul(miktar, tip);
        }
    }

    /**
     * Writes one entered item. On the first line of a new count it first inserts the header, then
     * either inserts a new SAYIM_DETAY line (tip 0) or adds to a matching one (tip 1), records
     * long single-use barcodes, and refreshes the list.
     */
    private void satirEkleKabul(String miktar, int tip) {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        // Without a location, an error dialog is shown whose button closes the screen, and nothing
        // is written.
        if (!isKayitGirildi) {
            if (secilenLokasyon == null) {
                new SweetAlertDialog(StokSayim.this, SweetAlertDialog.ERROR_TYPE)
                        .setConfirmText(getString(R.string.tamam))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                finish();
                            }
                        })
                        .setTitleText(getString(R.string.lokasyonAlinamadi))
                        .show();
                return;
            }
            sqlite.execSQL("INSERT INTO SAYIM (LOKASYON, TARIH, ACIKLAMA, YAZILDI, PERSONEL) VALUES (" + secilenLokasyon + ",'" + ((TextView) findViewById(R.id.tarih)).getText().toString() + "','" + sayimAciklama.replace("'", "''") + "',0," + Genel.cariPersonel + ")");
            isKayitGirildi = true;

            // The new header id is taken as the largest id in SAYIM, and staged serials are moved
            // from the old id to it. For example, with Foregen_Key 0 and a new header id of 15,
            // GECICI_SERINO rows with FIS=0 become FIS=15.
            Cursor imlec = sqlite.getDtb().rawQuery("SELECT MAX(ID) FROM SAYIM", null);
            if (imlec.getCount() > 0) {
                imlec.moveToFirst();
                long enGecici = Genel.Foregen_Key;
                Genel.Foregen_Key = imlec.getLong(0);
                sqlite.execSQL("UPDATE GECICI_SERINO SET FIS=" + Genel.Foregen_Key + " WHERE FIS=" + enGecici);

            }
            imlec.close();

            // Once a header exists, its location can no longer be changed.
            findViewById(R.id.lokasonAdi).setEnabled(false); //İlk işlem yapıldi ise lokasyonu değiştiremez.
        }

        // For lot-required stock, an increase only applies to a line with the same lot; otherwise
        // it becomes an insert. For example, if a line exists with lot A and the same item is
        // entered with lot B, tip drops to 0 and a second line is created.
        if (tip == 1 && isPartiNoZorunlu) {
            String kayitBarkod = kayitBarkodu(barkod);
            String sorgu = "SELECT ID FROM SAYIM_DETAY WHERE SAYIM=" + Genel.Foregen_Key + " AND BARKOD='" + kayitBarkod + "' AND PARTINO='" + partiNo.replace("'", "''") + "'";
            if (!SqliteData.isFind(sqlite, sorgu)) {
                tip = 0;
            }
        }

        if (tip == 0) {
            // kolibarkodu holds the code that matched STOK_BARKOD in barkodKontrol, while barkod
            // may have been replaced by the inner code, so the outer code is searched when it is
            // present.
            String arama = kolibarkodu;
            if (kolibarkodu.trim().isEmpty()) arama = barkod;

            Cursor cursor = sqlite.getDtb().rawQuery(
                    "SELECT S.ID AS STOK_ID, " +
                            "S.AD STOK_AD, " +
                            "S.KOD, " +
                            "BR.ID AS BIRIM_ID, " +
                            "BR.AD AS BIRIM_AD, " +
                            "SSB.CARPAN " +
                            "FROM STOK S " +
                            "INNER JOIN STOK_STOK_BIRIM SSB ON SSB.STOK = S.ID " +
                            "INNER JOIN STOK_BARKOD SB ON SB.STOK_STOK_BIRIM = SSB.ID " +
                            "INNER JOIN STOK_BIRIM BR ON BR.ID = SSB.STOK_BIRIM " +
                            "WHERE SB.BARKOD='" + arama + "'", null);
            // When no stock matches, nothing is inserted and no message is shown.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String stok = cursor.getString(cursor.getColumnIndex("STOK_ID"));
                String stokAd = cursor.getString(cursor.getColumnIndex("STOK_AD"));
                String kod = cursor.getString(cursor.getColumnIndex("KOD"));
                String stokBirim = cursor.getString(cursor.getColumnIndex("BIRIM_ID"));
                String birim = cursor.getString(cursor.getColumnIndex("BIRIM_AD"));
                String carpan = cursor.getString(cursor.getColumnIndex("CARPAN"));
                String kayitBarkod = kayitBarkodu(barkod);
                // The entered quantity goes into both HK_MIKTAR_FIS and MIKTAR, and SON_ISLEM is
                // set to the current unix time. BIRLESTIRILEN_MIKTAR starts at 1, the barcode is
                // stored through kayitBarkodu, and apostrophes are stripped from the stock name.
                sqlite.execSQL("INSERT INTO SAYIM_DETAY (SAYIM, STOK, BARKOD, STOK_BIRIM, HK_MIKTAR_FIS, MIKTAR, AD, KOLI_BARKODU, CARPAN, KOD, SON_ISLEM, PARTINO_ZORUNLU, PARTINO, SERINO_ZORUNLU, SERINO, BIRIM, BIRLESTIRILEN_MIKTAR) VALUES (" + Genel.Foregen_Key + "," + stok + ",'" + kayitBarkod.trim() + "'," + stokBirim + "," + miktar + "," + miktar + ",'" + stokAd.replace("'", "") + "','" + kolibarkodu.trim() + "'," + carpan + ",'" + kod + "'," + Genel.unixTime() + "," + (isPartiNoZorunlu ? "1" : "0") + ",'" + partiNo.replace("'", "''") + "'," + (isSeriNoZorunlu ? "1" : "0") + ",'" + String.valueOf(seriNo).replace("'", "''") + "','" + birim + "', 1)");
            }

            cursor.close();

        } else {
            // An increase adds the quantity, moves SON_ISLEM to now so the line rises to the top
            // in listele, and counts the merge. For example, MIKTAR 5 plus 3 gives 8, and
            // BIRLESTIRILEN_MIKTAR goes from 1 to 2.
            if (isPartiNoZorunlu)
                sqlite.execSQL("UPDATE SAYIM_DETAY SET SON_ISLEM=" + Genel.unixTime() + ", MIKTAR=MIKTAR + " + miktar + ", BIRLESTIRILEN_MIKTAR=BIRLESTIRILEN_MIKTAR+1 WHERE SAYIM=" + Genel.Foregen_Key + " AND BARKOD='" + kayitBarkodu(barkod.trim()) + "' AND KOLI_BARKODU='" + kolibarkodu + "'  AND PARTINO='" + partiNo.replace("'", "''") + "'");
            else
                sqlite.execSQL("UPDATE SAYIM_DETAY SET SON_ISLEM=" + Genel.unixTime() + ", MIKTAR=MIKTAR + " + miktar + ", BIRLESTIRILEN_MIKTAR=BIRLESTIRILEN_MIKTAR+1 WHERE SAYIM=" + Genel.Foregen_Key + " AND BARKOD='" + kayitBarkodu(barkod.trim()) + "'  AND KOLI_BARKODU='" + kolibarkodu + "'");
        }

        // Long single-use barcodes are stored so that barkodKontrol rejects them if they are
        // scanned again.
        tekliBarkodKaydet(tekliBarkod, sqlite);
        listele(sqlite);

        sqlite.disconnect();
    }


    // Barcodes starting with "0" are stored with a ';' prefix; lookups of stored lines use that form.
    private String kayitBarkodu(String b) {
        // For example, "0123" is stored as ";0123" while "123" is unchanged; listele strips the
        // ';' again for display.
        return b.startsWith("0") ? ";" + b : b;
    }

    /**
     * Rebuilds lstSayim and the total from this count's lines. Lines are ordered by SON_ISLEM from
     * newest to oldest, with negative values treated as very large so they come first: values 100,
     * -1 and 200 list as -1, 200, 100. Errors are only printed, so the list may end up partly
     * filled.
     */
    private void listele(Sqlite sqlite) {
        try {
            lstSayim.clear();

            BigDecimal toplamMiktar = Genel.SIFIR;
            String sorgu = "SELECT ID, AD, STOK, MIKTAR, SERINO, SERINO_ZORUNLU, PARTINO, PARTINO_ZORUNLU, SON_ISLEM, BARKOD, KOD, CARPAN, KOLI_BARKODU, IFNULL(BIRIM,'') AS BIRIM, IFNULL(BIRLESTIRILEN_MIKTAR, 0) AS BIRLESTIRILEN_MIKTAR FROM SAYIM_DETAY WHERE SAYIM=" + Genel.Foregen_Key + " ORDER BY CASE WHEN SON_ISLEM<0 THEN 99999999999999 ELSE SON_ISLEM END DESC";
            Cursor imlec = sqlite.getDtb().rawQuery(sorgu, null);
            if (imlec.getCount() > 0) {
                while (imlec.moveToNext()) {
                    String barcode = imlec.getString(imlec.getColumnIndex("BARKOD"));
                    // The ';' prefix added by kayitBarkodu is removed so the original barcode is
                    // shown.
                    if (imlec.getString(imlec.getColumnIndex("BARKOD")).startsWith(";"))
                        barcode = imlec.getString(imlec.getColumnIndex("BARKOD")).substring(1);
                    lstSayim.add(new StokSayimTanimlar(
                            imlec.getLong(imlec.getColumnIndex("ID")),
                            imlec.getLong(imlec.getColumnIndex("STOK")),
                            barcode,
                            new BigDecimal(imlec.getString(imlec.getColumnIndex("MIKTAR"))),
                            imlec.getString(imlec.getColumnIndex("AD")),
                            imlec.getString(imlec.getColumnIndex("KOLI_BARKODU")),
                            imlec.getInt(imlec.getColumnIndex("CARPAN")),
                            imlec.getString(imlec.getColumnIndex("KOD")),
                            fontSize1,
                            fontSize2,
                            imlec.getPosition(),
                            imlec.getLong(imlec.getColumnIndex("SON_ISLEM")),
                            imlec.getInt(imlec.getColumnIndex("PARTINO_ZORUNLU")),
                            imlec.getString(imlec.getColumnIndex("PARTINO")),
                            imlec.getInt(imlec.getColumnIndex("SERINO_ZORUNLU")),
                            imlec.getString(imlec.getColumnIndex("SERINO")), imlec.getString(imlec.getColumnIndex("BIRIM")),
                            imlec.getInt(imlec.getColumnIndex("BIRLESTIRILEN_MIKTAR"))));
                    // The total is the plain sum of MIKTAR over all lines, whatever their unit or
                    // multiplier.
                    toplamMiktar = toplamMiktar.add(new BigDecimal(imlec.getString(imlec.getColumnIndex("MIKTAR"))));
                }
            }
            imlec.close();
            ((TextView) findViewById(R.id.toplamMiktar)).setText(Genel.Formatla(toplamMiktar));

            // A new adapter is set on every reload, so the list view always reflects lstSayim as
            // just rebuilt.
            listViewSayim.setAdapter(new StokSayimTanimlarAdapter(StokSayim.this, lstSayim));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The length check reads the field tekliBarkod while the insert uses the parameter; the only
     * caller passes that same field. Type 3 marks count entries, and this matches the TUR=3 check
     * in barkodKontrol.
     */
    private void tekliBarkodKaydet(String barkod, Sqlite sqlite) {
        if (tekliBarkod.length() >= 33) {
            String sorgu = "INSERT INTO TEK_BARKOD(BARKOD,TUR,FIS) VALUES('" + barkod.replace("'", "''") + "',3," + Genel.Foregen_Key + ")";
            sqlite.execSQL(sorgu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 re-runs the lookup for the current barkod.
        if (requestCode == 0) {
            barkodKontrol(barkod);
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) { // Barkod Okuyucudan Gelen Cevap Dönüşü
            // External scan results force portrait orientation. Non-empty content goes to
            // barkodKontrol, while a cancelled or empty scan shows a not-found message.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanResult == null) return;

            String scanContent = scanResult.getContents();

            if (scanContent != null && !scanContent.trim().isEmpty()) {
                barkod = scanContent;
                barkodKontrol(scanContent);
            } else {
                Genel.mesajVer(getString(R.string.hata), getString(R.string.barkodBulunamadi), this);
            }
        }
    }

    /**
     * Central path for every entered code. It rejects long codes already used, resets lot and
     * serial state, lets TeraziBarkod split out a barcode and quantity, and looks the barcode up
     * with its variant names. It then either opens the number pad or adds the item at once, and
     * offers to create a new stock when nothing is found.
     */
    private void barkodKontrol(String scanContent) {
        String gelenBarkod = scanContent.trim();
        tekliBarkod = "";
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        // Codes of 33 or more characters count as single-use: if one is already in TEK_BARKOD with
        // type 3, the entry is refused with an error.
        if (gelenBarkod.trim().length() >= 33) {
            tekliBarkod = gelenBarkod;
            sqlite.connect();
            String sorgu = "SELECT * FROM TEK_BARKOD WHERE BARKOD='" + tekliBarkod.replace("'", "''") + "' and TUR=3";
            Cursor imlec = sqlite.getDtb().rawQuery(sorgu, null);
            if (imlec.getCount() > 0) {
                Genel.mesajVer(getString(R.string.hata), "Bu barkod ile daha önce işlem yapılmıştır.", this);
                imlec.close();
                return;
            }
            imlec.close();
        }
        sqlite.disconnect();

        // Lot and serial state from the previous item is cleared before the new lookup sets it
        // again.
        isPartiNoZorunlu = false;
        partiNo = "";
        isSeriNoZorunlu = false;
        seriNo = "";

        barkod = gelenBarkod;

        BigDecimal teraziMiktar;
        // A parse failure shows a scale-barcode length error, clears the input and stops.
        TeraziBarkod teraziBarkod = new TeraziBarkod();
        try {
            teraziBarkod.teraziBarkodKontrol(barkod);
        } catch (Exception ex) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), this);
            autoCompleteTextViewUrunAdiBarkod.setText("");
            return;
        }

        // The parsed barcode and quantity replace the raw input; a scale barcode switches on
        // auto-add so its quantity is used without asking.
        barkod = teraziBarkod.barkod;
        teraziMiktar = teraziBarkod.miktar;
        if (teraziBarkod.isTeraziMi) checkBoxOtomatikEkle.setChecked(true);
        // A forced quantity from the assortment dialog takes precedence; for example, geciciMiktar
        // 4 adds 4 automatically.
        if (geciciMiktar > 0) {
            teraziMiktar = new BigDecimal(geciciMiktar);
            checkBoxOtomatikEkle.setChecked(true);
        }

        // The barcode lookup also returns the inner barcode, the multiplier, the variant names and
        // the lot and serial flags, with IFNULL turning missing values into empty strings or 0.
        String sorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, STOK_STOK_BIRIM.STOK_BIRIM, " +
                "IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, STOK_STOK_BIRIM.CARPAN, " +
                "IFNULL(STOK.KOD,'') AS KOD, IFNULL(STOK_RENK.AD,'') AS RENK, " +
                "IFNULL(STOK_BEDEN.AD,'') AS BEDEN, IFNULL(STOK_DROP.AD,'') AS STOKDROP, " +
                "IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, IFNULL(STOK.SERINO_ZORUNLU,0) AS SERINO_ZORUNLU " +
                "FROM STOK " +
                "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                "LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID " +
                "LEFT JOIN STOK_BEDEN ON STOK_BARKOD.STOK_BEDEN=STOK_BEDEN.ID " +
                "LEFT JOIN STOK_DROP ON STOK_BARKOD.STOK_DROP=STOK_DROP.ID " +
                "WHERE (STOK_BARKOD.BARKOD = '" + barkod.replace("'", "''") + "')";
        sqlite.connect();
        Cursor imlec = sqlite.getDtb().rawQuery(sorgu, null);

        // Only the first matching row is used.
        if (imlec.moveToNext()) {
            String stokAdi = imlec.getString(imlec.getColumnIndex("AD"));
            barkod = imlec.getString(imlec.getColumnIndex("BARKOD"));
            String icBarkod = Genel.nullToString(imlec.getString(imlec.getColumnIndex("IC_BARKOD")));
            isPartiNoZorunlu = imlec.getInt(imlec.getColumnIndex("PARTINO_ZORUNLU")) == 1;
            isSeriNoZorunlu = imlec.getInt(imlec.getColumnIndex("SERINO_ZORUNLU")) == 1;
            // The variant label lists colour, size and drop, joined with '/'. For example, a
            // colour and a size give the label followed by colour/size, and this is appended to
            // the name on a new line only when at least one part exists.
            String masaj = "\n" + getString(R.string.varyant) + ": ";
            int miktarInt = 0;
            if (imlec.getString(imlec.getColumnIndex("RENK")).length() > 0) {
                masaj = masaj + imlec.getString(imlec.getColumnIndex("RENK"));
                miktarInt = 1;
            }
            if (imlec.getString(imlec.getColumnIndex("BEDEN")).length() > 0) {
                if (miktarInt > 0) masaj = masaj + "/";
                masaj = masaj + imlec.getString(imlec.getColumnIndex("BEDEN"));
                miktarInt++;
            }
            if (imlec.getString(imlec.getColumnIndex("STOKDROP")).length() > 0) {
                if (miktarInt > 0) masaj = masaj + "/";
                masaj = masaj + imlec.getString(imlec.getColumnIndex("STOKDROP"));
                miktarInt++;
            }

            if (miktarInt > 0) stokAdi = stokAdi + masaj;

            // When the barcode has an inner code, the scanned code moves to kolibarkodu and the
            // inner code becomes barkod; lines are matched on both.
            kolibarkodu = "";
            if (!icBarkod.isEmpty()) {
                kolibarkodu = barkod;
                barkod = icBarkod;
            }

            imlec.close();
            sqlite.disconnect();

            // Serial-required stock always skips the number pad.
            if (isSeriNoZorunlu) checkBoxOtomatikEkle.setChecked(true);

            // Without auto-add, the number pad opens and cannot be cancelled by tapping outside;
            // sayiGirisi completes it.
            if (!checkBoxOtomatikEkle.isChecked()) {
                View view = LayoutInflater.from(StokSayim.this).inflate(R.layout.activity_input_sayim, null, false);
                new SayiGirisiPanelRenkAyar(view);

                AlertDialog.Builder builder = new AlertDialog.Builder(StokSayim.this, R.style.NewDialog);
                ((TextView) view.findViewById(R.id.urunAdi)).setText(stokAdi);
                textViewSayiGirisi = (TextView) view.findViewById(R.id.DEGER_TXT);
                Button buttonNokta = (Button) view.findViewById(R.id.nokta);

                buttonNokta.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String str = textViewSayiGirisi.getText().toString().trim();
                        if (!str.isEmpty()) textViewSayiGirisi.setText(String.format("%sx", str));
                        return true;
                    }
                });

                builder.setView(view);
                builder.setCancelable(false);
                alertDialogSayiGirisi = builder.create();
                if (alertDialogSayiGirisi != null && !alertDialogSayiGirisi.isShowing())
                    alertDialogSayiGirisi.show();
            } else {

                // Serial items go to the serial dialog with tip 0. Other items increase an
                // existing line with the same stored barcode and koli barcode, or insert a new
                // one, using the scale or forced quantity.
                if (isSeriNoZorunlu)
                    satirEkle(teraziMiktar.toString(), 0);
                else {
                    sqlite.connect();
                    String rr = "SELECT ID FROM SAYIM_DETAY WHERE SAYIM=" + Genel.Foregen_Key + " AND BARKOD='" + kayitBarkodu(barkod) + "' AND KOLI_BARKODU='" + kolibarkodu + "'";
                    if (SqliteData.isFind(sqlite, rr)) {
                        sqlite.disconnect();
                        satirEkle(teraziMiktar.toString(), 1);
                    } else {
                        sqlite.disconnect();
                        satirEkle(teraziMiktar.toString(), 0);
                    }

                }

            }
        } else {
            // When nothing is found and new-stock creation is allowed, the user may open StokDetay
            // with the barcode, under request code 3.
            if (Genel.zenvilix.isYeniStok() && barkod.length() > 0) {
                new SweetAlertDialog(StokSayim.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.uyari))
                        .setContentText(getString(R.string.stokbulunamadi).concat(" ").concat(getString(R.string.yeniStokAcmakIsterMisiniz)))
                        .showCancelButton(true)
                        .setCancelText(getString(R.string.hayir))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmText(getString(R.string.evet))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                Intent intent = new Intent(StokSayim.this, StokDetay.class);
                                intent.putExtra("barkod", barkod);
                                startActivityForResult(intent, 3);
                            }
                        })
                        .show();
            } else {
                Genel.mesajVer(getString(R.string.stokbulunamadi), StokSayim.this);
            }
        }
        imlec.close();
        sqlite.disconnect();
        autoCompleteTextViewUrunAdiBarkod.setText("");
        autoCompleteTextViewUrunAdiBarkod.setFocusable(true);
    }

    /**
     * Fills the location spinner with every location ordered by USTID, or shows an error when
     * there are none. The row to select is the global location for a new count, or the header's
     * location for an existing one, and defaults to the first row when there is no match.
     */
    private void lokasyonGetir(Sqlite sqlite) {
        int pos = 0;
        ArrayList<String> lok = new ArrayList<>();
        ArrayList<String> lokId = new ArrayList<>();

        Cursor imlec = sqlite.getDtb().rawQuery("SELECT ID,AD from LOKASYON ORDER BY USTID ASC", null);
        while (imlec.moveToNext()) {
            lokId.add(imlec.getString(0));
            lok.add(imlec.getString(1));
        }
        imlec.close();

        if (lok.size() <= 0 || lokId.size() <= 0) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.lokasyonAlinamadi), 1, this, true);
        } else {
            // A missing selection falls back to the global location.
            if (secilenLokasyon == null) {
                secilenLokasyon = Genel.lokasyon;
            }

            if (!isKayitGirildi) {
                for (int i = 0; i < lokId.size(); i++) {
                    if (Genel.lokasyon.equals(Long.valueOf(lokId.get(i)))) {
                        pos = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < lokId.size(); i++) {
                    if (secilenLokasyon.equals(Long.valueOf(lokId.get(i)))) {
                        pos = i;
                        break;
                    }
                }
            }

            Spinner lokasyon = (Spinner) findViewById(R.id.lokasonAdi);
            lokasyon.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lok));

            // The listener is attached before setSelection, so the initial selection runs
            // lokasyonSec and sets secilenLokasyon and oncekiLokasyon.
            lokasyon.setOnItemSelectedListener(lokasyonSec);
            lokasyon.setSelection(pos);
        }
    }

    /**
     * Reads variant details for each barcode in the caller's cursor. If none of the barcodes has a
     * colour, size or drop, the user picks one from a list labelled with unit and barcode;
     * otherwise an assortment dialog collects a quantity for each variant.
     */
    private void cokluBarkod(Cursor cursor, Sqlite sqlite) {
        Cursor cursor1;

        final ArrayList<AsortiTanimlar> lstSipDetay = new ArrayList<>();
        stokliste.clear();
        ArrayList<String> etiketler = new ArrayList<>();
        AsortiTanimlar asortiTanimlar;
        // Each barcode is looked up again to get its id, default quantity and variant names.
        while (cursor.moveToNext()) {
            cursor1 = sqlite.getDtb().rawQuery("SELECT STOK_BARKOD.ID, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.MIKTAR,0) AS MIKTAR, STOK_RENK.AD AS RENK, STOK_BEDEN.AD AS BEDEN, STOK_DROP.AD AS 'DROP' FROM STOK_BARKOD LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID=STOK_BARKOD.STOK_BEDEN LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP WHERE STOK_BARKOD.BARKOD='" + cursor.getString(0) + "'", null);
            if (cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                String barkodKod = cursor1.getString(1);
                String renk = cursor1.getString(3);
                String boy = cursor1.getString(4);
                String drop = cursor1.getString(5);

                String varyant = "";
                if (renk != null && renk.trim().length() > 0) varyant = getString(R.string.renk) + ":" + renk;

                if (boy != null && boy.trim().length() > 0)
                    varyant = varyant + "\n" + getString(R.string.beden) + ":" + boy;

                if (drop != null && drop.trim().length() > 0)
                    varyant = varyant + "\n" + getString(R.string.drop) + ":" + drop;

                asortiTanimlar = new AsortiTanimlar(cursor1.getLong(cursor1.getColumnIndex("ID")),
                        barkodKod,
                        varyant,
                        cursor1.getInt(cursor1.getColumnIndex("MIKTAR")),
                        0);

                lstSipDetay.add(asortiTanimlar);

                // Only barcodes without any variant text go to the plain choice list, labelled as
                // unit name, newline, barcode.
                if (varyant.length() == 0) {
                    stokliste.add(barkodKod);
                    etiketler.add(cursor.getString(cursor.getColumnIndex("BIRIM")) + "\n" + barkodKod);
                }
            }
            cursor1.close();
        }

        // The plain choice is used only when every barcode had no variant; choosing one runs
        // barkodKontrol on it.
        if (stokliste.size() == lstSipDetay.size()) { //Eğer liste boyutları eşit çıkarsa aynı ürünün birden fazla barkoda sahip olduğu stoktur.
            AlertDialog.Builder builder = new AlertDialog.Builder(StokSayim.this);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.barkodSecin));
            builder.setItems(etiketler.toArray(new CharSequence[0]),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            barkodKontrol(stokliste.get(which));
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else { //Asorti ürün ise sepet için gerekilen adet bilgisi alınıyor.
            // In the assortment dialog, quantities and selections are made through AsortiAdapter
            // on lstSipDetay.
            AlertDialog.Builder builder = new AlertDialog.Builder(StokSayim.this);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.miktar));
            ListView modeList = new ListView(getApplicationContext());
            AsortiAdapter modeAdapter = new AsortiAdapter(StokSayim.this, lstSipDetay);
            modeList.setAdapter(modeAdapter);

            builder.setView(modeList);
            builder.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sqlite.connect();
                    for (int i = 0; i < lstSipDetay.size(); i++) {
                        // Only rows that are selected and have a positive quantity are entered.
                        // Each is passed with its quantity forced through geciciMiktar, so it is
                        // added without the number pad.
                        if (lstSipDetay.get(i).getMiktar() > 0 && lstSipDetay.get(i).getSecili() == 1) {
                            geciciMiktar = lstSipDetay.get(i).getMiktar();
                            barkodKontrol(lstSipDetay.get(i).getBarkod());
                        }
                    }
                    sqlite.disconnect();
                    // Reset after the loop so later scans ask for a quantity again.
                    geciciMiktar = 0;
                    lstSipDetay.clear();
                }
            });
            builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the assortment dialog closes the whole screen.
                    lstSipDetay.clear();
                    finish();
                }
            });

            builder.create().show();
        }

    }

    /**
     * Builds the serial entry dialog. Each entered serial is staged in GECICI_SERINO with
     * FIS_DETAY -1. Confirm turns every staged serial into its own line of quantity 1 and marks it
     * -2; exit deletes the unconfirmed ones.
     */
    private void seriNoIslemleri() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_serino_girisi, null, false);
        Genel.panelRenkAyar(view.findViewById(R.id.ustpanel));
        EditText editTextSeriNo = (EditText) view.findViewById(R.id.serinoEdt);
        final ListView listViewSeriNo = (ListView) view.findViewById(R.id.serinoLst);
        ImageButton imageButtonSeriNoEkle = (ImageButton) view.findViewById(R.id.seriNoEkleBtn);
        ImageView imageViewOnayla = (ImageView) view.findViewById(R.id.onaylaBtn);
        ImageView imageViewCikis = (ImageView) view.findViewById(R.id.cikisBtn);

        // The counter starts at zero and seriNoKaydetListele updates it after each accepted
        // serial.
        textViewGirilenSeriNo = (TextView) view.findViewById(R.id.girilenSeriNo);
        textViewGirilenSeriNo.setText(Genel.Formatla(Genel.SIFIR));

        imageButtonSeriNoEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String seriNo = editTextSeriNo.getText().toString();
                seriNoKaydetListele(seriNo, listViewSeriNo);
                editTextSeriNo.setText("");
            }
        });

        imageViewOnayla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // The staged serials of the current count are read through the current
                // Genel.Foregen_Key, which is 0 if no header exists yet.
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT SERINO, ID FROM GECICI_SERINO WHERE FIS_DETAY=-1 AND FIS=" + Genel.Foregen_Key, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        seriNo = cursor.getString(0);
                        // seriNo must be set before each call, since satirEkleKabul writes it into
                        // the line. The first call may insert the header and move the staged rows
                        // to the new id.
                        satirEkleKabul("1", 0);
                        // The update goes by row ID, so it still reaches rows whose FIS was moved
                        // to the new header id by the first satirEkleKabul call.
                        sqlite.execSQL("UPDATE GECICI_SERINO SET FIS_DETAY=-2 WHERE ID=" + cursor.getString(cursor.getColumnIndex("ID")));
                    }
                    seriNoDialog.dismiss();
                } else {
                    // Confirming with no staged serials shows a message and leaves the dialog
                    // open.
                    Toast.makeText(StokSayim.this, "Seri no girilmedi", Toast.LENGTH_LONG).show();
                }
                cursor.close();
                sqlite.disconnect();
            }
        });

        editTextSeriNo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) return false;
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    String seriNo = editTextSeriNo.getText().toString();
                    seriNoKaydetListele(seriNo, listViewSeriNo);
                    editTextSeriNo.setText("");
                    return true;
                }
                return false;
            }
        });

        imageViewCikis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StokSayim.this);
                builder.setTitle("İşlem iptal edilsin mi?");
                builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();
                        // After confirmation, only unconfirmed (-1) rows are removed; confirmed
                        // (-2) rows stay until "save and send" deletes them.
                        sqlite.execSQL("DELETE FROM GECICI_SERINO WHERE FIS_DETAY=-1 AND FIS=" + Genel.Foregen_Key);
                        listele(sqlite);
                        sqlite.disconnect();
                        seriNoDialog.dismiss();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        // The soft keyboard is hidden while the dialog opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editTextSeriNo.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        seriNoDialog = builder.create();
        seriNoDialog.show();
    }

    /**
     * Stages one serial. Empty input shows a message. A serial already present anywhere in this
     * count's staging is refused. Otherwise the counter shows the number staged so far plus one
     * (two staged show 3), the row is inserted with FIS_DETAY -1 and SAYIM_MI 1, and the list is
     * refreshed.
     */
    private void seriNoKaydetListele(String str, ListView lv) {
        if (str.trim().isEmpty()) {
            Genel.mesajVer(getString(R.string.serinobosolamaz), this);
        } else {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            BigDecimal miktar = Genel.SIFIR;
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT IFNULL(COUNT(SERINO),0) FROM GECICI_SERINO WHERE FIS=" + Genel.Foregen_Key + " AND FIS_DETAY=-1", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                miktar = new BigDecimal(cursor.getString(0));
            }
            cursor.close();

            // The duplicate check covers every FIS_DETAY value, so serials that were already
            // confirmed are refused too.
            cursor = sqlite.getDtb().rawQuery("SELECT * FROM GECICI_SERINO WHERE SERINO='" + str.replace("'", "''") + "' AND FIS=" + Genel.Foregen_Key, null);
            if (cursor.getCount() > 0) {
                Genel.mesajVer(getString(R.string.hata), getString(R.string.seriNoZatenKullanildi), this);
                return;
            }
            cursor.close();


            textViewGirilenSeriNo.setText(Genel.Formatla(miktar.add(Genel.BIR)));
            sqlite.execSQL("INSERT INTO GECICI_SERINO(SERINO, FIS, FIS_DETAY, SAYIM_MI) VALUES('" + str.replace("'", "''") + "', " + Genel.Foregen_Key + ", -1, 1)");
            seriNoListele(sqlite, lv);
        }
    }

    /**
     * Lists the unconfirmed serials of this count and then closes the connection it was given, so
     * callers must not use that connection afterwards.
     */
    private void seriNoListele(Sqlite sqlite, ListView lv) {
        ArrayList<String> lst = new ArrayList<>();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT SERINO FROM GECICI_SERINO WHERE FIS=" + Genel.Foregen_Key + " AND FIS_DETAY=-1", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String serino = cursor.getString(0);
                lst.add(serino);
            }
        }
        cursor.close();
        sqlite.disconnect();
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lst));
    }

    /**
     * Loads active stock names that have an active barcode into prmt in the background. A stock
     * with several barcodes returns several rows, which collapse into one key.
     */
    private class stokGetirClass extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Sqlite sqlite = new Sqlite();
            Cursor c = null;
            try {
                sqlite.connect();
                String sorgu = "SELECT STOK.ID, STOK.AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK = STOK.ID INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM = STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 ORDER BY STOK.AD";
                c = sqlite.getDtb().rawQuery(sorgu, null);
                while (c.moveToNext()) {
                    // Each name maps to its stock id as text, and the autocomplete click handler
                    // reads it back with Long.valueOf.
                    prmt.put(c.getString(1), c.getString(0));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Enums.closeCursor(c);
                sqlite.disconnect();
            }
            // Errors are only printed and true is always returned, so onPostExecute always fills
            // the adapter from whatever was loaded.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // The sorted names become the autocomplete suggestions.
            List<String> liste = new ArrayList<>(prmt.keySet());
            Collections.sort(liste); //Ürünleri alfabetik sıraya göre siralar...
            autoCompleteTextViewUrunAdiBarkod.setAdapter(new ArrayAdapter<>(StokSayim.this, android.R.layout.simple_dropdown_item_1line, liste));
        }
    }

}
