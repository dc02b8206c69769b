/*
 * Looks up a barcode on the remote database, shows one editable price row for each unit price it
 * returns, then saves changed prices and queues label inserts for chosen locations. A barcode can
 * arrive four ways: Enter in the barcode field, a pick from the name dropdown, the inline
 * continuous camera, or an external scan result. Each one starts torriLinClass, which fills
 * arrayListStokFiyat in the background and then draws the rows. kaydetClick reads those rows back
 * by their tags, builds price maps and label statements, and asks for confirmation and locations
 * before etiketBas writes. etiketSorgu, prmtLokasyon and the static Datalayer.ekSorgular are
 * shared by these steps and are cleared at the start and end of each save.
 */
package torriLin;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.Login;
import com.sytavex.araclasatis.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FiyatGuncelleIslemler extends Activity {

    /**
     * Defaults stay in effect unless settings rows 7 and 8 exist; fontSize1 sizes every header,
     * field and price box in each drawn row.
     */
    private Integer fontSize1 = 15, fontSize2 = 10;
    private AutoCompleteTextView stokBarkod;
    private TextView textViewUrunAdi;

    /**
     * Keyed by stock name with the ID as value, so two active stocks with the same name keep only
     * the ID read last.
     */
    private final Map<String, String> prmtStok = new HashMap<>();
    /**
     * Holds the price rows of the last looked-up barcode in query order. It is cleared at the
     * start of each background lookup, and kaydetClick matches each entry to its on-screen row
     * through the "fiyatRow" tag.
     */
    private final ArrayList<StokFiyat> arrayListStokFiyat = new ArrayList<>();
    private final Map<String, String> prmtLokasyon = new HashMap<>();
    private final ArrayList<String> etiketSorgu = new ArrayList<>();
    /**
     * Kept in a field so the dialog's own Cancel and Save buttons can dismiss it.
     */
    private AlertDialog alertDialogEtiketLokasyonList = null;

    private String lastBarkodText;
    /**
     * Epoch milliseconds of the last camera scan that was accepted; 0 means none yet, which lets
     * the first scan through.
     */
    private long sonOkutulanBarkodZamani;
    /**
     * True while the inline scanner is shown; onResume and onPause act on the camera only then.
     */
    private boolean isOpenCamera = false;
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a location the activity sends the user to Login and returns before
        // setContentView, so no views or listeners exist afterwards.
        if (Genel.lokasyon == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.uzunSureIslemYapilmadi), Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, Login.class));
            return;
        }
        setContentView(R.layout.activity_fiyat_guncelle_islemler);
        textViewUrunAdi = findViewById(R.id.urunAdiTxt);
        stokBarkod = findViewById(R.id.stokBarkod);
        // Enter in the barcode field starts a lookup through torriLinOnKeyListener.
        stokBarkod.setOnKeyListener(torriLinOnKeyListener);

        // One local connection serves all setup steps and is closed at the end. The views are
        // looked up first because yaziBoyutAyarlar sets their text sizes.
        Sqlite dbHelper = new Sqlite();
        dbHelper.connect();

        panelRenkAyar(dbHelper);
        yaziBoyutAyarlar(dbHelper);

        kameradanBardokOkumaYetkiKontrol(dbHelper);

        // The name dropdown is built only when searching by stock name is switched on.
        if (Genel.zenvilix.isIsimdenStokArama())
            stokGetir(dbHelper);

        dbHelper.disconnect();
    }

    private void kameradanBardokOkumaYetkiKontrol(Sqlite dbHelper) {
        // The camera button shows only when Genel.isAktarildi is false and settings row 10 has
        // DEGER 1. Otherwise it is collapsed to zero size rather than set invisible.
        if (!Genel.isAktarildi && SqliteData.isFind(dbHelper, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1"))
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // barcodeView stays null until the scanner is first opened, so both checks are needed.
        if (isOpenCamera && barcodeView != null)
            barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isOpenCamera && barcodeView != null)
            barcodeView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the collections shared by lookup and save.
        arrayListStokFiyat.clear();
        prmtStok.clear();
        prmtLokasyon.clear();
        etiketSorgu.clear();
    }

    /**
     * Loads the names of active stocks into prmtStok and shows them sorted alphabetically in the
     * barcode field's dropdown.
     */
    private void stokGetir(Sqlite dbHelper) {
        Cursor cursor = dbHelper.getDtb().rawQuery("SELECT ID, AD FROM STOK WHERE AKTIF=1", null);
        while (cursor.moveToNext()) {
            prmtStok.put(cursor.getString(1), cursor.getString(0));
        }
        cursor.close();
        List<String> Liste = new ArrayList<>(prmtStok.keySet());
        Collections.sort(Liste);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, Liste);
        stokBarkod.setAdapter(adapter);
        stokBarkod.setSingleLine();
        stokBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Long key;
                // The picked text is a name. The map gives its ID, and the query is a fallback for
                // a name that is not in the map.
                if (prmtStok.containsKey(String.valueOf(parent.getItemAtPosition(position)))) {
                    String adi = String.valueOf(parent.getItemAtPosition(position));
                    key = Long.valueOf(prmtStok.get(adi));
                } else
                    key = SqliteData.getLong("SELECT ID FROM STOK WHERE AKTIF=1 AND AD='" + parent.getItemAtPosition(position) + "'");

                // Finds a barcode linked through STOK_STOK_BIRIM and STOK_BARKOD and looks it up
                // the same way as a scanned code; a blank result shows the stock-not-found message
                // instead.
                String barkod = SqliteData.getString("SELECT STOK_BARKOD.BARKOD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM WHERE STOK.ID='" + key + "'");
                if (!barkod.trim().isEmpty())
                    new torriLinClass(barkod).execute();
                else
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.stokkartibulunamadi), FiyatGuncelleIslemler.this);
            }
        });
    }

    private void panelRenkAyar(Sqlite dbHelper) {
        View panel = findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(dbHelper, panel);
    }

    private void yaziBoyutAyarlar(Sqlite dbHelper) {
        // Settings rows 6, 7 and 8 are each optional. Row 6 sizes the title and product name, row
        // 7 sets fontSize1 and the barcode field, and row 8 sets fontSize2. A missing row leaves
        // the defaults.
        Cursor cursor = dbHelper.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TextView baslik = findViewById(R.id.stokKontrolBaslik);
            baslik.setTextSize(cursor.getInt(0));
            textViewUrunAdi.setTextSize(cursor.getInt(0));
        }
        // Each cursor is closed before the variable is reused for the next query.
        cursor.close();

        cursor = dbHelper.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fontSize1 = cursor.getInt(0);
            stokBarkod.setTextSize(cursor.getInt(0));
        }
        cursor.close();

        cursor = dbHelper.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fontSize2 = cursor.getInt(0);
        }
        cursor.close();
    }

    public void kameraBarkodOku(View v) {
        // With settings row 124 at 1 the inline scanner is toggled on or off. Otherwise the
        // external zxing scan is launched and its result comes back in onActivityResult.
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
            if (isOpenCamera) {
                // Closing collapses the container to zero size, pauses decoding, forgets the last
                // text and unlocks rotation.
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                barcodeView.pause();
                lastBarkodText = "";
                isOpenCamera = false;
                Genel.lockDeviceRotation(this, false);
            } else {
                // Opening keeps the screen on, locks rotation and hides the keyboard so the camera
                // view is not covered.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Genel.lockDeviceRotation(this, true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(stokBarkod.getWindowToken(), 0);
                }

                RelativeLayout cameraContainer = findViewById(R.id.cameraContinious);
                // The container takes the full width and a fixed height of 800 pixels.
                LinearLayout.LayoutParams yeniLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800);
                cameraContainer.setLayoutParams(yeniLayoutParams);

                barcodeView = findViewById(R.id.barcode_scanner);
                // The decoder looks only for these six formats.
                List<BarcodeFormat> desteklenenBarkodTipleri = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(desteklenenBarkodTipleri));
                barcodeView.initializeFromIntent(getIntent());
                // decodeContinuous calls the callback for every decode until the view is paused,
                // so one open scanner can read many codes.
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera = true;
            }
        } else {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
    }

    private BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null) {
                return;
            }
            // Aynı barkodun art arda okunmasını önlemek için 3 saniye bekle
            if (sonOkutulanBarkodZamani != 0 && Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani <= 3000) {
                return;
            }

            lastBarkodText = result.getText().trim();

            // The current time in epoch milliseconds becomes the start of the next 3-second
            // window.
            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
            // Each accepted code is appended on a new line, so the status text grows for as long
            // as the scanner stays open.
            barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));

            Genel.sesCalBarkodOku();
            // The field shows the code, and the lookup's onPostExecute clears it again.
            stokBarkod.setText(lastBarkodText);
            textViewUrunAdi.setText("");
            new torriLinClass(lastBarkodText).execute();
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * One task runs per lookup. sonuc tells onPostExecute which message to show: 0 after an
     * exception, 1 with no internet, 2 with no database connection, 3 on success. The Boolean
     * result plays no part in that choice.
     */
    private class torriLinClass extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = null;
        private final String gelenBarkod;
        private int sonuc = 0;

        public torriLinClass(String barkod) {
            // Single quotes are dropped before the code is put into the query condition, so "12'34
            // " becomes "1234".
            this.gelenBarkod = barkod.replace("'", "").trim();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(FiyatGuncelleIslemler.this);
            dialog.setMessage(getString(R.string.lutfenBekleyin));
            dialog.setCancelable(false);
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
                dialog.show();
            }

            // Old rows are removed before the new results are drawn.
            LinearLayout layout = findViewById(R.id.linearLayoutFiyatlar);
            layout.removeAllViews();

        }

        @SuppressWarnings("deprecation")
        @Override
        protected Boolean doInBackground(String... donen) {
            // The shared list is refilled off the main thread; onPostExecute reads it after this
            // returns.
            arrayListStokFiyat.clear();
            ResultSet rs = null;
            try {
                Map<String, String> prmtStokEki = new HashMap<String, String>();
                // The condition is passed as EK_SORGU to STOK_ARAMA_HIZLI_FIYAT and matches the
                // code against either BARKOD or IC_BARKOD.
                prmtStokEki.put("EK_SORGU", " WHERE dbo.STOK_BARKOD.BARKOD='" + gelenBarkod + "' OR dbo.STOK_BARKOD.IC_BARKOD='" + gelenBarkod + "'");

                Datalayer dtb = new Datalayer();

                // Checks internet first, then the database; each failure returns early with its
                // own sonuc code.
                if (!Genel.internetBaglantisiVarmi(FiyatGuncelleIslemler.this)) {
                    sonuc = 1;
                    return false;
                }

                if (!Genel.dbBaglantiVarmi(dtb)) {
                    sonuc = 2;
                    return false;
                }

                rs = dtb.getResulset("STOK_ARAMA_HIZLI_FIYAT", prmtStokEki);
                while (rs.next()) {
                    // Single quotes in code, group and name become spaces because these values are
                    // later written into label INSERT text.
                    arrayListStokFiyat.add(new StokFiyat(rs.getLong("ID"), rs.getString("KOD").replace("'", " "),
                            rs.getString("KT_STOK_GRUP").replace("'", " "), rs.getString("AD").replace("'", " "), rs.getString("STOK_BIRIM"),
                            rs.getString("BARKOD"), rs.getBigDecimal("SON_ALIS_FIYAT_HARIC"), rs.getString("STOK_FIYAT_AD"),
                            rs.getString("DOVIZ_AD"), rs.getBigDecimal("FIYAT"), rs.getBigDecimal("KARMARJI"), rs.getBigDecimal("INSERT_DONUS_FIYATI"),
                            1, rs.getLong("STOK_STOK_BIRIM_FIYAT_ID"), rs.getBigDecimal("CARPAN"),
                            rs.getLong("STOK_STOK_BIRIM"), rs.getLong("STOK_INSERT_ID"), rs.getString("STOK_RENK"), rs.getString("STOK_BEDEN"), rs.getString("STOK_DROP"), rs.getBoolean("KDV_DAHILMI"), rs.getBigDecimal("KDV_PAREKENDE")));
                }

                sonuc = 3;
                return true;
            } catch (Exception e) {
                // sonuc stays 0, so an error message is shown. Rows added before the failure stay
                // in the list.
                ErrorLog.write("TorriLinIslemler", "torriLinClass.doInBackground", e.getClass().getName(), e.getMessage());
                return true;
            } finally {
                // Runs on every path, including the early returns.
                Enums.resultsetKapat(rs);
            }
        }

        protected void onPostExecute(Boolean result) {
            if (sonuc == 1)
                Genel.mesajVer(getString(R.string.hata), getString(R.string.internetBaglantisiYok), FiyatGuncelleIslemler.this);
            else if (sonuc == 2)
                Genel.mesajVer(getString(R.string.hata), getString(R.string.baglantiSaglanamadi), FiyatGuncelleIslemler.this);
            else if (sonuc == 0)
                Genel.mesajVer(getString(R.string.hata), getString(R.string.bilinmeyenHataOlustu), FiyatGuncelleIslemler.this);
            else {
                // With sonuc 3 and an empty list, nothing is drawn and the product name stays
                // blank.
                if (arrayListStokFiyat.size() > 0) {
                    int sira = 0;
                    for (StokFiyat stokFiyat : arrayListStokFiyat) {
                        // Ürün adı ve varyant bilgisi yalnızca ilk satırdan yazılır
                        if (sira == 0) {
                            // Built from the first row only. Non-empty colour, size and drop
                            // values are joined by "/". Example: colour "Red", size empty, drop
                            // "A" gives the name, a newline, the variant label and ": Red/A". If
                            // all three are empty, only the name is shown.
                            String urunAciklama = "\n" + getString(R.string.varyant) + ": ";
                            int topla = 0;
                            if(!TextUtils.isEmpty(stokFiyat.stokRenk)){
                                topla++;
                                urunAciklama = urunAciklama + stokFiyat.stokRenk;
                            }
                            if(!TextUtils.isEmpty(stokFiyat.stokBeden)){
                                if(topla > 0)
                                    urunAciklama = urunAciklama + "/";

                                urunAciklama = urunAciklama + stokFiyat.stokBeden;
                                topla++;
                            }
                            if(!TextUtils.isEmpty(stokFiyat.stokDrop)){
                                if(topla > 0)
                                    urunAciklama = urunAciklama + "/";

                                urunAciklama = urunAciklama + stokFiyat.stokDrop;
                                topla++;
                            }
                            if(topla > 0)
                                urunAciklama = String.format("%s%s", stokFiyat.ad, urunAciklama);
                            else
                                urunAciklama = stokFiyat.ad;
                            textViewUrunAdi.setText(urunAciklama);
                        }
                        View rowView = LayoutInflater.from(FiyatGuncelleIslemler.this).inflate(R.layout.activity_fiyat_guncelle_fiyat_satir, null);
                        // kaydetClick finds the row by this tag. Entries sharing a price ID would
                        // share a tag, and findViewWithTag returns the first.
                        rowView.setTag("fiyatRow" + stokFiyat.stokStokBirimFiyat);
                        ((TextView) rowView.findViewById(R.id.textViewFiyatAdiBaslik)).setTextSize(fontSize1);
                        ((TextView) rowView.findViewById(R.id.textViewStokBirimBaslik)).setTextSize(fontSize1);
                        ((TextView) rowView.findViewById(R.id.textViewSonAlisFiyatiBaslik)).setTextSize(fontSize1);
                        ((TextView) rowView.findViewById(R.id.textViewEtiketAdediBaslik)).setTextSize(fontSize1);
                        ((TextView) rowView.findViewById(R.id.textViewFiyatBaslik)).setTextSize(fontSize1);

                        TextView tv = rowView.findViewById(R.id.stokBirim);
                        tv.setText(stokFiyat.stokBirimAd);
                        tv.setTextSize(fontSize1);
                        tv = rowView.findViewById(R.id.sonAlisFiyati);
                        // Shows the last purchase price without VAT, then with VAT added at the
                        // entry's kdvPerakende rate.
                        tv.setText(String.format("%s / %s", Genel.Formatla(stokFiyat.sonAlisFiyati), Genel.Formatla(Genel.getHaricFiyatToDahilFiyat(stokFiyat.sonAlisFiyati, stokFiyat.kdvPerakende))));
                        tv.setTextSize(fontSize1);
                        tv = rowView.findViewById(R.id.fiyatAd);
                        tv.setText(stokFiyat.stokFiyatAd);
                        tv.setTextSize(fontSize1);
                        // The price row ID on this tag becomes the "ID" parameter when a changed
                        // price is saved.
                        tv.setTag(stokFiyat.stokStokBirimFiyat);
                        tv = rowView.findViewById(R.id.dovizAd);
                        tv.setText(stokFiyat.dovizAd);
                        tv.setTextSize(fontSize1);
                        EditText et = rowView.findViewById(R.id.etiketAdet);
                        et.setTextSize(fontSize1);
                        // The clear button's tag is ETIKET_TEMIZLE plus the same ID, so swapping
                        // the prefix gives this box's tag. The search stays inside rowView.
                        et.setTag("ETIKET" + stokFiyat.stokStokBirimFiyat);
                        ImageButton btn = rowView.findViewById(R.id.etiketTemizle);
                        btn.setTag("ETIKET_TEMIZLE" + stokFiyat.stokStokBirimFiyat);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EditText editTextEtiketAdet = rowView.findViewWithTag(v.getTag().toString().replace("ETIKET_TEMIZLE", "ETIKET"));
                                editTextEtiketAdet.setText("");
                            }
                        });

                        // Only ever checks the box; a freshly inflated row starts in its layout
                        // state.
                        if(stokFiyat.isKdvDahil)
                            ((CheckBox) rowView.findViewById(R.id.checkboxKdvDahil)).setChecked(true);
                        LinearLayout layout = findViewById(R.id.linearLayoutFiyatlar);
                        layout.addView(rowView);

                        final EditText editTextYeniFiyat = rowView.findViewById(R.id.yeniFiyat);
                        // The starting text uses Genel.Formatla, the same formatting kaydetClick
                        // applies to the stored price before comparing.
                        editTextYeniFiyat.setText(Genel.Formatla(stokFiyat.fiyat));
                        editTextYeniFiyat.setTextSize(fontSize1);
                        editTextYeniFiyat.addTextChangedListener(new TextWatcher() {
                            // Pozitif ondalık sayı regex
                            private final Pattern sPattern = Pattern.compile("^[0-9]+([.][0-9]{0,8})?$");
                            private String oldText = "";

                            private boolean isValid(CharSequence charSequence) {
                                return sPattern.matcher(charSequence).matches();
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                // Remembers the text before each edit only if it was valid, so
                                // oldText always holds the last valid value.
                                oldText = isValid(s) ? s.toString().trim() : oldText;
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Nothing to do
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String temp = s.toString().trim();
                                // An empty box is allowed so the user can clear it and type again.
                                if (temp.isEmpty())
                                    return;
                                // Invalid text is rolled back. Text made only of dots is cleared;
                                // anything else returns to oldText with the cursor at the end.
                                // Example: "12.5" then typing "a" gives "12.5a", which goes back
                                // to "12.5". The restored text is valid, so the setText call does
                                // not roll back again.
                                if (!isValid(s.toString())) {
                                    if (temp.replace(".", "").isEmpty())
                                        editTextYeniFiyat.setText("");
                                    else {
                                        editTextYeniFiyat.setText(oldText);
                                        editTextYeniFiyat.setSelection(oldText.length());
                                    }
                                }
                            }

                        });
                        // Counts drawn rows so that only the first one writes the product name.
                        sira++;
                    }
                }
            }
            // The barcode field is cleared and the progress dialog dismissed whatever the outcome.
            stokBarkod.setText("");
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Back is passed through. Enter or numpad Enter on key down starts a lookup with the trimmed
     * text, clears the field and consumes the key. Every other key is left to the default
     * handling.
     */
    View.OnKeyListener torriLinOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return false;

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    textViewUrunAdi.setText("");
                    new torriLinClass(stokBarkod.getText().toString().trim()).execute();
                    stokBarkod.setText("");
                    return true;
                }
            }

            return false;
        }
    };

    public void cikisClick(View v) {
        finish();
    }

    /**
     * Sets the label count to 1 on every row where it is blank or "0" and leaves other counts as
     * they are.
     */
    public void selectAllClick(View v) {
        LinearLayout layout = findViewById(R.id.linearLayoutFiyatlar);
        int diziUzunlugu = layout.getChildCount();
        View childLayout;
        if (diziUzunlugu > 0) {
            int i;
            for (i = 0; i < diziUzunlugu; i++) {
                childLayout = layout.getChildAt(i);
                EditText et = childLayout.findViewById(R.id.etiketAdet);
                if(et != null) {
                    if (et.getText().toString().trim().isEmpty() || et.getText().toString().trim().equals("0"))
                        et.setText("1");
                }
            }
        }
    }

    /**
     * Blanks every label count, which kaydetClick reads as 0.
     */
    public void deselectAllClick(View v) {
        LinearLayout layout = findViewById(R.id.linearLayoutFiyatlar);
        int diziUzunlugu = layout.getChildCount();
        View childLayout;
        if (diziUzunlugu > 0) {
            int i;
            for (i = 0; i < diziUzunlugu; i++) {
                childLayout = layout.getChildAt(i);
                EditText et = childLayout.findViewById(R.id.etiketAdet);
                if(et != null)
                    et.setText("");
            }
        }
    }

    public void kaydetClick(View v) {
        // Both statement lists start empty so only this save's statements are queued.
        etiketSorgu.clear();
        Datalayer.ekSorgular.clear();
        View childLayout, fiyatAdiTxt, yeniFiyatTxt, etiketAdetEt;
        final LinearLayout layout = findViewById(R.id.linearLayoutFiyatlar);
        StokFiyat stokFiyat;

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setTitle(getString(R.string.dikkat));
        int kayitSayisi = 0;
        ArrayList<Map<String, String>> arr_kayit = new ArrayList<>();
        int diziUzunlugu = arrayListStokFiyat.size();
        BigDecimal yazilacakFiyat;
        String etiketAdedi;
        // Walks the entries in load order and stops at the first one whose row is not on screen.
        for (int i = 0; i < diziUzunlugu; i++) {
            stokFiyat = arrayListStokFiyat.get(i);
            View subview = layout.findViewWithTag("fiyatRow" + stokFiyat.stokStokBirimFiyat);
            if (subview == null)
                break;
            fiyatAdiTxt = subview.findViewById(R.id.fiyatAd);
            yeniFiyatTxt = subview.findViewById(R.id.yeniFiyat);
            yazilacakFiyat = BigDecimal.valueOf(Double.parseDouble(Genel.stringToNumber(((EditText) yeniFiyatTxt).getText().toString())));
            etiketAdetEt = subview.findViewById(R.id.etiketAdet);
            etiketAdedi = ((EditText) etiketAdetEt).getText().toString().trim();

            // A blank count counts as zero labels.
            etiketAdedi = etiketAdedi.isEmpty() ? "0" : etiketAdedi;

            // Both sides go through the same format-and-parse path, so a price left as shown
            // compares equal. compareTo ignores scale, so 12.5 and 12.50 count as the same price.
            if (yazilacakFiyat.compareTo(BigDecimal.valueOf(Double.parseDouble(Genel.stringToNumber(Genel.Formatla(stokFiyat.fiyat))))) != 0) {
                kayitSayisi++;
                stokFiyat.yeniFiyat = yazilacakFiyat;

                // A changed price always gets at least one label.
                etiketAdedi = etiketAdedi.equals("0") ? "1" : etiketAdedi;

                Map<String, String> prmt = new HashMap<>();
                // The ID comes from the tag that onPostExecute put on the price-name view.
                prmt.put("ID", fiyatAdiTxt.getTag().toString());
                prmt.put("FIYAT", Genel.stringToNumber(Genel.Formatla(yazilacakFiyat)));
                prmt.put("IS", "S");
                prmt.put("TABLO", "STOK_STOK_BIRIM_FIYAT");
                arr_kayit.add(prmt);
            }

            // A count of n adds n identical statements; "3" adds three.
            if (!etiketAdedi.equals("0")) {
                int index = Integer.parseInt(etiketAdedi);
                for (int j = 0; j < index; j++) {
                    // The new price fills both FIYAT and YENI_FIYAT. @LOKASYON@ stands in for
                    // PC_ID until expansion. Text columns go through sqlMetin, while code, group
                    // and name had their quotes replaced at load time.
                    etiketSorgu.add("INSERT INTO ETIKET(ID, KOD, KT_STOK_GRUP, AD, STOK_BIRIM, BARKOD, SON_ALIS_FIYAT, STOK_FIYAT_AD, DOVIZ_AD, FIYAT, KARMARJI, YENI_FIYAT, INSERT_DONUS_FIYATI, ETIKET_ADET, STOK_STOK_BIRIM_FIYAT_ID, PC_ID, CARPAN, STOK_STOK_BIRIM, STOK_INSERT_ID, STOK_RENK, STOK_BEDEN, STOK_DROP, MOBIL_MI, RAPOR_BELGE) VALUES (" + stokFiyat.id + ",N'" + stokFiyat.kod + "',N'" + stokFiyat.ktStokGrup + "',N'" +
                            stokFiyat.ad + "','" + sqlMetin(stokFiyat.stokBirimAd) + "','" + sqlMetin(stokFiyat.barkod) + "'," + stokFiyat.sonAlisFiyati + ",'" + sqlMetin(stokFiyat.stokFiyatAd) + "','" + sqlMetin(stokFiyat.dovizAd) + "'," + yazilacakFiyat + "," + stokFiyat.karMarji + "," + yazilacakFiyat + "," + stokFiyat.insertDonusFiyati + ",1," + stokFiyat.stokStokBirimFiyat + ",@LOKASYON@," +
                            stokFiyat.carpan + "," + stokFiyat.stokStokBirim + "," + stokFiyat.stokInsertId + ",'" + sqlMetin(stokFiyat.stokRenk) + "','" + sqlMetin(stokFiyat.stokBeden) + "','" + sqlMetin(stokFiyat.stokDrop) + "',1, 0)");
                }
            }
        }

        String dialogTitle, dialogMesage;

        // Price changes lead to a confirmation that shows their count. Labels alone lead to an
        // offer to print them. With neither, a no-action message is shown and the method returns.
        if (kayitSayisi > 0) {
            dialogTitle = getString(R.string.fiyatlariGuncellemekIstediginizeEminMisiniz);
            dialogMesage = getString(R.string.toplam) + " " + kayitSayisi + getString(R.string.adetFiyatDegisecek) + ".";
        } else {
            if (etiketSorgu.size() == 0) {
                Genel.mesajVer(getString(R.string.islemYapilmadi), this, 3);
                return;
            }
            dialogTitle = getString(R.string.guncellenecekFiyatBulunamadi) + ".";
            dialogMesage = getString(R.string.etiketBasmakIsterMisiniz);
        }
        // A final copy is needed for capture in the Save listener below.
        final ArrayList<Map<String, String>> arr_kayit1 = arr_kayit;
        ad.setMessage(dialogTitle + "\n" + dialogMesage);
        // Yes opens the location dialog. Every row of the local LOKASYON table becomes a checkbox
        // that starts checked and already sits in prmtLokasyon, so all locations are selected by
        // default.
        ad.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                View alertView = LayoutInflater.from(FiyatGuncelleIslemler.this).inflate(R.layout.fiyat_guncelle_etiket_lokasyon_islemleri, null);

                AlertDialog.Builder ad = new AlertDialog.Builder(FiyatGuncelleIslemler.this);
                ad.setCancelable(false);

                ad.setView(alertView);
                final LinearLayout linearLayout = alertView.findViewById(R.id.checkboxList);
                ((ImageButton) alertView.findViewById(R.id.deselectall)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unchecking each box fires its listener, which removes that location from
                        // prmtLokasyon.
                        int diziUzunlugu = linearLayout.getChildCount();
                        if (diziUzunlugu > 0) {
                            int i;
                            for (i = 0; i < diziUzunlugu; i++)
                                ((CheckBox) linearLayout.getChildAt(i)).setChecked(false);
                        }
                    }
                });

                ((ImageButton) alertView.findViewById(R.id.selectall)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checking each box fires its listener, which adds any missing location
                        // back to prmtLokasyon.
                        int diziUzunlugu = linearLayout.getChildCount();
                        if (diziUzunlugu > 0) {
                            int i;
                            for (i = 0; i < diziUzunlugu; i++)
                                ((CheckBox) linearLayout.getChildAt(i)).setChecked(true);
                        }

                    }
                });

                ((Button) alertView.findViewById(R.id.vazgec)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogEtiketLokasyonList.dismiss();
                    }
                });

                ((Button) alertView.findViewById(R.id.kaydet)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every label statement is copied once per checked location with the
                        // placeholder replaced; 2 statements and 3 locations give 6 queued
                        // statements.
                        for (String etiketSorgusu : etiketSorgu) {
                            for (String lokasyon : prmtLokasyon.values())
                                Datalayer.ekSorgular.add(etiketSorgusu.replace("@LOKASYON@", lokasyon));
                        }
                        etiketBas(arr_kayit1);
                        alertDialogEtiketLokasyonList.dismiss();
                    }
                });

                // Cleared before refilling so choices from an earlier dialog do not carry over.
                prmtLokasyon.clear();
                Sqlite dbHelper = new Sqlite();
                dbHelper.connect();
                Cursor cursor = dbHelper.getDtb().rawQuery("SELECT ID, AD FROM LOKASYON", null);
                if (cursor.getCount() > 0) {
                    String adi, id;
                    while (cursor.moveToNext()) {
                        adi = cursor.getString(cursor.getColumnIndex("AD"));
                        id = cursor.getString(cursor.getColumnIndex("ID"));
                        // Keyed by name, so locations with the same name collapse into one entry.
                        prmtLokasyon.put(adi, id);

                        CheckBox lokasyon = new CheckBox(FiyatGuncelleIslemler.this);
                        lokasyon.setChecked(true);
                        lokasyon.setText(adi);
                        lokasyon.setTag(id);
                        // Keeps prmtLokasyon equal to the set of checked boxes, keyed by each
                        // box's text.
                        lokasyon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    if (!prmtLokasyon.containsKey(buttonView.getText().toString()))
                                        prmtLokasyon.put(buttonView.getText().toString(), buttonView.getTag().toString());
                                } else
                                    prmtLokasyon.remove(buttonView.getText().toString());
                            }
                        });

                        linearLayout.addView(lokasyon);
                    }
                }
                Enums.closeCursor(cursor);

                // Stored in the field before showing, because the Cancel and Save buttons dismiss
                // it through that field.
                alertDialogEtiketLokasyonList = ad.create();
                if (alertDialogEtiketLokasyonList != null) {
                    if (alertDialogEtiketLokasyonList.isShowing())
                        alertDialogEtiketLokasyonList.dismiss();
                    alertDialogEtiketLokasyonList.show();
                }

                // Closes the first confirmation once the location dialog is up.
                dialog.dismiss();
            }
        });
        ad.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel drops every queued statement.
                etiketSorgu.clear();
                Datalayer.ekSorgular.clear();
                dialog.dismiss();
            }
        });

        Dialog dialog = ad.create();
        dialog.show();
    }

    private static String sqlMetin(Object deger) {
        // String.valueOf turns null into "null". Single quotes are doubled, so "O'Neil" becomes
        // "O''Neil", and the placeholder is removed so no data value is replaced per location.
        return String.valueOf(deger).replace("'", "''").replace("@LOKASYON@", "");
    }

    /**
     * Değişen fiyatları kaydeder; kaydedilecek fiyat yoksa etiket sorgularını çalıştırır.
     *
     * @param arr_kayit Yazılacak fiyatlar
     */
    private void etiketBas(ArrayList<Map<String, String>> arr_kayit) {
        // With price changes, only dtb.save runs here, and a result of "E" means failure. The
        // label branch runs only when no price changed: each queued statement goes through saveRow
        // on its own.
        if (arr_kayit.size() > 0) {
            Datalayer dtb = new Datalayer();
            String result = dtb.save(arr_kayit);
            if (result.equals("E"))
                Genel.mesajVer(getString(R.string.islem_basarisiz), this);
            else {
                Genel.mesajVer(getString(R.string.islembasariylaTamamlandi), this, 2);
                Sqlite dbHelper = new Sqlite();
                dbHelper.connect();
                // After a successful save, every entry in the list takes yeniFiyat as its price,
                // and the local STOK_STOK_BIRIM_FIYAT row is updated to match.
                for (StokFiyat stokFiyat : arrayListStokFiyat) {
                    stokFiyat.fiyat = stokFiyat.yeniFiyat;
                    dbHelper.execSQL("UPDATE STOK_STOK_BIRIM_FIYAT SET FIYAT=" + stokFiyat.yeniFiyat + " WHERE ID=" + stokFiyat.stokStokBirimFiyat);
                }

                dbHelper.disconnect();
            }
        } else {
            if (Datalayer.ekSorgular.size() > 0) {
                Datalayer dtb = new Datalayer();
                boolean islemsonuc = true;
                // Every statement is tried even after a failure; one failure marks the whole run
                // as failed.
                for (int i = 0; i < Datalayer.ekSorgular.size(); i++) {
                    if (!dtb.saveRow(Datalayer.ekSorgular.get(i)))
                        islemsonuc = false;
                }
                if (islemsonuc)
                    Genel.mesajVer(getString(R.string.islembasariylaTamamlandi), this, 2);
                else
                    Genel.mesajVer(getString(R.string.islem_basarisiz), this);
            } else
                Genel.mesajVer(getString(R.string.islemYapilmadi), this, 3);

        }

        // Both lists are emptied after either branch, so a later save starts fresh.
        etiketSorgu.clear();
        Datalayer.ekSorgular.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both start empty, so a missing scan result fails the check below.
        String br = "", tip = "";
        // IntentIntegrator tarama isteği kodu
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Orientation is set back to portrait after the scanner activity returns.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                br = scanResult.getContents();
                tip = scanResult.getFormatName();
            }
            // A cancelled scan has no format or content, so a lookup starts only when both are
            // present and non-blank.
            if (tip != null && !tip.trim().isEmpty() && br != null && !br.trim().isEmpty()) {
                stokBarkod.setText(br);
                textViewUrunAdi.setText("");
                new torriLinClass(br).execute();
            }
        }
    }

}
