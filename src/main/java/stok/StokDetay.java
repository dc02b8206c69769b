/*
 * Lets the user create a new stock card or, when a stock ID arrives in the intent extras, edit
 * one, and sends the result to a remote server as one stored-procedure call. onCreate fills
 * spinners from local SQLite tables. Each spinner's listener turns the chosen position back into a
 * row ID by querying the same table with LIMIT 1 OFFSET, and keeps that ID in an activity field.
 * islemBitirClick validates the form and starts stokKaydet, which captures the form when it is
 * constructed, builds the EXEC statement from those fields and reports the outcome through a
 * status code. The barcode field can be filled from the launch extras, from an embedded continuous
 * scanner or from an external scan returned to onActivityResult.
 */
package stok;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.ResimCek;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import data.DatabaseGuncelle;
import data.Datalayer;
import data.Decimal;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Screen for adding or editing a stock card. In edit mode the spinners for group, tax, currency,
 * price names, brand and special codes are never set up, so their ID fields are still null when
 * the card is saved.
 */
public class StokDetay extends Activity {
    private DecoratedBarcodeView barcodeView;
    /**
     * Group names in the order of STOK_GRUP ORDER BY AD; the group listener maps a position back
     * to an ID using that same ordering.
     */
    private ArrayList<String> listStokGrup = new ArrayList<>();
    /**
     * Price-name IDs, index-aligned with listFiyatAd, so a spinner position picks the ID at the
     * same index.
     */
    private ArrayList<String> listFiyatId = new ArrayList<>();
    private ArrayList<String> listFiyatAd = new ArrayList<>();
    private Long secilenFiyatAd = Genel.firmaSabitleri.getStokFiyatAd();
    private Long secilenFiyatAd2 = Genel.firmaSabitleri.getStokFiyatAd();
    /**
     * Row IDs chosen in the spinners, plus the edited stock ID. Any of them still null is written
     * as the bare word null when the save query is concatenated. editStok stays null for a new
     * card, and that null is what selects create mode throughout.
     */
    private Long kdv, editStok, birim, doviz, grup = null, marka, ozelkod1, ozelkod2;
    /**
     * Multiplier, weight and volume copied from the selected STOK_BIRIM row; they are only set
     * once the unit spinner reports a selection.
     */
    private int carpan;
    private BigDecimal agirlik, hacim;
    /**
     * True while the embedded scanner is shown. The lifecycle methods touch barcodeView only when
     * this flag is set, since barcodeView is assigned only when the scanner opens.
     */
    private boolean isOpenCamera = false;
    private String lastBarkodText;
    /**
     * Time in epoch milliseconds of the last accepted camera scan. A value of 0 means no scan yet,
     * which lets the first scan pass the 3-second gap check.
     */
    private long sonOkutulanBarkodZamani;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a selected location nothing on this screen is built; the user is sent to
        // MainActivity and this activity closes.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(StokDetay.this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_stok_detay);

            if (getActionBar() != null) {
                getActionBar().hide();
            }

            // If no installed app handles image capture, the take-photo checkbox is disabled.
            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
            if (activities.size() <= 0) {
                findViewById(R.id.resim_cek).setEnabled(false);
            }

            // One connection serves every setup query below and is closed after the unit list is
            // read. Because of that, each listener opens and closes its own connection around its
            // query.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A STOK extra switches to edit mode, and its value must parse as a long or
                // parseLong throws. The stored name is shown and locked.
                if (extras.getString("STOK") != null) {
                    editStok = Long.parseLong(extras.getString("STOK"));

                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD FROM STOK WHERE ID=" + editStok, null);

                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            String stokAd = cursor.getString(cursor.getColumnIndex("AD"));
                            EditText editText_StokAdiTxt = findViewById(R.id.stokAdiTxt);
                            editText_StokAdiTxt.setText(stokAd);
                            editText_StokAdiTxt.setEnabled(false);  //stok adı düzenlenemez
                        }
                    }

                    Enums.closeCursor(cursor);
                }

                // A barcode passed by the caller prefills the barcode field in both create and
                // edit mode.
                if (extras.getString("barkod") != null) {
                    String barkod = extras.getString("barkod");
                    EditText editText_barkodTxt = findViewById(R.id.barkodTxt);
                    editText_barkodTxt.setText(barkod);
                }
            }

            // These helpers query through sqlite, so they run while the setup connection is still
            // open.
            panelRenkAyarla(sqlite);
            yaziBoyutAyarlar(sqlite);
            kameradanBarkodOkuButonu(sqlite);

            // Create mode: this branch fills the price-name, group, tax, currency, brand and
            // special-code spinners.
            if (editStok == null) {
                Cursor cursorFiyatAd = sqlite.getDtb().rawQuery("SELECT * FROM " + "STOK_FIYAT_AD", null);
                while (cursorFiyatAd.moveToNext()) {
                    listFiyatId.add(cursorFiyatAd.getString(cursorFiyatAd.getColumnIndex("ID")));
                    listFiyatAd.add(cursorFiyatAd.getString(cursorFiyatAd.getColumnIndex("AD")));
                }
                cursorFiyatAd.close();

                // Without any price name a valid card cannot be built, so setup stops after the
                // message. The unit spinner further down is then never filled.
                if (listFiyatAd.size() == 0) {
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.sistemdeTanimliFiyatAdBulunamadi), 1, StokDetay.this, true);
                    return;
                }

                Cursor cursorGrupList = sqlite.getDtb().rawQuery("SELECT * FROM STOK_GRUP ORDER BY AD", null);
                if (cursorGrupList.getCount() > 0) {
                    while (cursorGrupList.moveToNext()) {
                        // Column index 2 is read as the group name. The list keeps the ORDER BY AD
                        // order that the group listener later relies on.
                        listStokGrup.add(cursorGrupList.getString(2));
                    }
                }
                cursorGrupList.close();

                // The same early stop applies when no stock group exists.
                if (listStokGrup.size() == 0) {
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.sistemdeTanimliStokGrubuBulunamadi), 1, StokDetay.this, true);
                    return;
                }

                /* ########################################  MODEL_STOK_VERGI SPİNNER' A DOLDUR ######################################## */

                Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM STOK_VERGI", null);
                final ArrayList<String> list = new ArrayList<>();
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Column index 1 of each STOK_VERGI row is shown as the tax label, in the
                        // query's row order.
                        list.add(cursor.getString(1));
                    }
                }
                cursor.close();

                Cursor cursor_doviz = sqlite.getDtb().rawQuery("SELECT * FROM DOVIZ_AD", null);
                final ArrayList<String> list_doviz = new ArrayList<>();
                if (cursor_doviz.getCount() > 0) {
                    while (cursor_doviz.moveToNext()) {
                        list_doviz.add(cursor_doviz.getString(1));
                    }
                }
                cursor_doviz.close();

                //fiyat ad'ların listesi sql'din okunup bunlar spinner'a ekleniyor
                ArrayAdapter<String> fiyatAdDataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listFiyatAd);
                Spinner fiyatAdSpinner = findViewById(R.id.spFiyatAd);
                fiyatAdSpinner.setAdapter(fiyatAdDataAdapter);
                // Maps the position to an ID through listFiyatId, so both price-name lists must
                // keep the same length and order.
                fiyatAdSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        secilenFiyatAd = Long.valueOf(listFiyatId.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // The first price name starts on the first entry.
                fiyatAdSpinner.setSelection(0);

                Spinner fiyatAdSpinner2 = findViewById(R.id.spFiyatAd2);
                fiyatAdSpinner2.setAdapter(fiyatAdDataAdapter);
                fiyatAdSpinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        secilenFiyatAd2 = Long.valueOf(listFiyatId.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // With two or more price names, the second price defaults to a different name than
                // the first. With exactly one, both second-price rows collapse to zero size and
                // secilenFiyatAd2 points at that single entry. Example: three names put spinner 1
                // on index 0 and spinner 2 on index 1.
                if (listFiyatAd.size() > 1)
                    fiyatAdSpinner2.setSelection(1);
                else if (listFiyatAd.size() > 0) {
                    fiyatAdSpinner2.setSelection(0);
                    findViewById(R.id.fiyatAd2LinearLayout).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    findViewById(R.id.fiyat2LinearLayout).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }

                //döviz birimleri spinner'a ekle
                Spinner spinner_doviz = findViewById(R.id.doviz);

                ArrayAdapter<String> dataAdapter_doviz = new ArrayAdapter<>
                        (this, R.layout.support_simple_spinner_dropdown_item, list_doviz);

                spinner_doviz.setAdapter(dataAdapter_doviz);
                // Turns the selected position into a DOVIZ_AD ID by reading the row at that
                // offset. The displayed list and this lookup use the same query without ORDER BY,
                // so position and row must line up.
                spinner_doviz.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                        // The setup connection is closed at the end of onCreate, so each listener
                        // opens its own and closes it afterwards.
                        sqlite.connect();
                        Cursor cursor_doviz = sqlite.getDtb().rawQuery("SELECT ID FROM DOVIZ_AD LIMIT 1 OFFSET " + pos, null);
                        if (cursor_doviz.getCount() > 0) {
                            cursor_doviz.moveToFirst();
                            doviz = cursor_doviz.getLong(0);
                        }
                        cursor_doviz.close();
                        sqlite.disconnect();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                final Spinner spinnerStokGrup = findViewById(R.id.stokGrup);
                // The group adapter is attached only on the first touch, after which the touch
                // listener removes itself. Returning false lets the touch go on to open the
                // dropdown. Until then the spinner has no items and reports no selection, so grup
                // stays null, which islemBitirClick rejects.
                spinnerStokGrup.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        spinnerStokGrup.setAdapter(new ArrayAdapter<String>(StokDetay.this, R.layout.support_simple_spinner_dropdown_item, listStokGrup));
                        spinnerStokGrup.setOnTouchListener(null);
                        return false;
                    }
                });

                spinnerStokGrup.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                        sqlite.connect();
                        // Uses the same ORDER BY AD as the list, so position n maps to the n-th
                        // group by name. Example: position 2 gives OFFSET 2, the third group
                        // alphabetically.
                        Cursor cursor_grup = sqlite.getDtb().rawQuery("SELECT ID FROM STOK_GRUP ORDER BY AD LIMIT 1 OFFSET " + pos, null);
                        if (cursor_grup.getCount() > 0) {
                            cursor_grup.moveToFirst();
                            grup = cursor_grup.getLong(0);
                        }
                        cursor_grup.close();
                        sqlite.disconnect();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                /* ########################################  DB' YE GELEN KDV BILGILERI SPINNER' A ESLESTIRILIYOR ######################################## */

                Spinner spinner = findViewById(R.id.kdv);

                ArrayAdapter<String> dataAdapter_kdv = new ArrayAdapter<>
                        (this, R.layout.support_simple_spinner_dropdown_item, list);

                spinner.setAdapter(dataAdapter_kdv);
                // Maps the tax position to STOK_VERGI.ID by offset; the setSelection(0) below
                // makes the first rate the default.
                spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                        sqlite.connect();
                        Cursor cursor_kdv = sqlite.getDtb().rawQuery("SELECT ID FROM STOK_VERGI LIMIT 1 OFFSET " + pos, null);
                        if (cursor_kdv.getCount() > 0) {
                            cursor_kdv.moveToFirst();
                            kdv = cursor_kdv.getLong(0);
                        }
                        cursor_kdv.close();
                        sqlite.disconnect();
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                spinner.setSelection(0);

                final EditText editText_iskontoTxt = findViewById(R.id.iskontoTxt);
                // A discount consisting of just a plus sign is cleared as it is typed. The empty
                // text re-enters this watcher but no longer matches.
                editText_iskontoTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.toString().length() == 1 && s.toString().equals("+"))
                            editText_iskontoTxt.setText("");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                //markalar spinner'a ekle
                Cursor cursor_marka = sqlite.getDtb().rawQuery("SELECT ID, AD FROM STOK_MARKA", null);
                final ArrayList<String> list_marka = new ArrayList<>();
                // An empty first entry stands for no brand, so real brands start at position 1.
                list_marka.add("");
                if (cursor_marka.getCount() > 0) {
                    while (cursor_marka.moveToNext()) {
                        list_marka.add(cursor_marka.getString(cursor_marka.getColumnIndex("AD")));
                    }
                }
                cursor_marka.close();

                Spinner spinnerMarka = findViewById(R.id.spMarka);
                ArrayAdapter<String> dataAdapter_marka = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, list_marka);
                spinnerMarka.setAdapter(dataAdapter_marka);
                spinnerMarka.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the blank entry and clears the brand. Other positions are
                        // shifted down by one to skip it; for example, position 3 reads OFFSET 2,
                        // the third STOK_MARKA row.
                        if (position == 0) {
                            marka = null;
                            return;
                        }

                        sqlite.connect();
                        Cursor cursorMarka = sqlite.getDtb().rawQuery("SELECT ID FROM STOK_MARKA LIMIT 1 OFFSET " + (position - 1), null);
                        if (cursorMarka.getCount() > 0) {
                            cursorMarka.moveToFirst();
                            marka = cursorMarka.getLong(0);
                        }
                        cursorMarka.close();
                        sqlite.disconnect();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                //ozelkod1 spinner'a ekle
                Cursor cursor_ozelkod1 = sqlite.getDtb().rawQuery("SELECT ID, AD FROM STOK_OZEL_KOD WHERE KODNO='1'", null);
                final ArrayList<String> list_ozelkod1 = new ArrayList<>();
                // The blank first entry means no special code 1, as with the brand list.
                list_ozelkod1.add("");
                if (cursor_ozelkod1.getCount() > 0) {
                    while (cursor_ozelkod1.moveToNext()) {
                        list_ozelkod1.add(cursor_ozelkod1.getString(cursor_ozelkod1.getColumnIndex("AD")));
                    }
                }
                cursor_ozelkod1.close();

                Spinner spinnerOzelKod1 = findViewById(R.id.spinnerOzelKod1);
                ArrayAdapter<String> dataAdapter_ozelKod1 = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, list_ozelkod1);
                spinnerOzelKod1.setAdapter(dataAdapter_ozelKod1);
                spinnerOzelKod1.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 clears ozelkod1; position p reads the KODNO 1 row at OFFSET
                        // p-1, so position 1 gives the first such row.
                        if (position == 0) {
                            ozelkod1 = null;
                            return;
                        }

                        sqlite.connect();
                        Cursor cursorOzelKod1 = sqlite.getDtb().rawQuery("SELECT ID FROM STOK_OZEL_KOD WHERE KODNO='1' LIMIT 1 OFFSET " + (position - 1), null);
                        if (cursorOzelKod1.getCount() > 0) {
                            cursorOzelKod1.moveToFirst();
                            ozelkod1 = cursorOzelKod1.getLong(cursorOzelKod1.getColumnIndex("ID"));
                        }
                        cursorOzelKod1.close();
                        sqlite.disconnect();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                //ozelkod2 spinner'a ekle
                Cursor cursor_ozelkod2 = sqlite.getDtb().rawQuery("SELECT ID, AD FROM STOK_OZEL_KOD WHERE KODNO='2'", null);
                final ArrayList<String> list_ozelkod2 = new ArrayList<>();
                // The blank first entry means no special code 2.
                list_ozelkod2.add("");
                if (cursor_ozelkod2.getCount() > 0) {
                    while (cursor_ozelkod2.moveToNext()) {
                        list_ozelkod2.add(cursor_ozelkod2.getString(cursor_ozelkod2.getColumnIndex("AD")));
                    }
                }
                cursor_ozelkod2.close();

                Spinner spinnerOzelKod2 = findViewById(R.id.spinnerOzelKod2);
                ArrayAdapter<String> dataAdapter_ozelKod2 = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, list_ozelkod2);
                spinnerOzelKod2.setAdapter(dataAdapter_ozelKod2);
                spinnerOzelKod2.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Same mapping as special code 1, but restricted to KODNO 2 rows.
                        if (position == 0) {
                            ozelkod2 = null;
                            return;
                        }

                        sqlite.connect();
                        Cursor cursorOzelKod2 = sqlite.getDtb().rawQuery("SELECT ID FROM STOK_OZEL_KOD WHERE KODNO='2' LIMIT 1 OFFSET " + (position - 1), null);
                        if (cursorOzelKod2.getCount() > 0) {
                            cursorOzelKod2.moveToFirst();
                            ozelkod2 = cursorOzelKod2.getLong(cursorOzelKod2.getColumnIndex("ID"));
                        }
                        cursorOzelKod2.close();
                        sqlite.disconnect();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                //mevcut stok düzenlenirken ek alanlar gizleniyor
                LinearLayout.LayoutParams sifirBoyutParametresi = new LinearLayout.LayoutParams(0, 0);
                ((LinearLayout) findViewById(R.id.stokCinsiLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.stokGrupLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.sonAlisFiyatiLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.stokVergiLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.dovizAdLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.kdvDahilMiLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.stokFiyatAdLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.fiyatLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.fiyatAd2LinearLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.fiyat2LinearLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.iskontoLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.markaLayout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.ozelkod1Layout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.ozelkod2Layout)).setLayoutParams(sifirBoyutParametresi);
                ((LinearLayout) findViewById(R.id.resimCekLayout)).setLayoutParams(sifirBoyutParametresi);
            }

            // The unit list is built in both modes, because a unit is sent even when editing.
            Cursor cursor_birim = sqlite.getDtb().rawQuery("SELECT * FROM STOK_BIRIM", null);

            final ArrayList<String> list_birim = new ArrayList<>();
            if (cursor_birim.getCount() > 0) {
                while (cursor_birim.moveToNext()) {
                    list_birim.add(cursor_birim.getString(1));
                }
            }
            cursor_birim.close();
            // This is the last setup query, and the shared connection closes here.
            sqlite.disconnect();

            Spinner spinner_birim = findViewById(R.id.birim);
            ArrayAdapter<String> dataAdapter_birim = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, list_birim);
            spinner_birim.setAdapter(dataAdapter_birim);
            // A Spinner reports position 0 once it is laid out, so a non-empty list fills birim,
            // carpan, agirlik and hacim without user action. CARPAN must parse as an int, and
            // AGIRLIK and HACIM as decimals, or the parse throws.
            spinner_birim.setOnItemSelectedListener(new OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                    sqlite.connect();
                    Cursor c = sqlite.getDtb().rawQuery("SELECT * FROM STOK_BIRIM LIMIT 1 OFFSET " + pos, null);
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        birim = Long.parseLong(c.getString(c.getColumnIndex("ID")));
                        carpan = Integer.parseInt(c.getString(c.getColumnIndex("CARPAN")));
                        agirlik = new BigDecimal(c.getString(c.getColumnIndex("AGIRLIK")));
                        hacim = new BigDecimal(c.getString(c.getColumnIndex("HACIM")));
                    }
                    c.close();
                    sqlite.disconnect();

                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Keeps the embedded scanner's camera in step with the activity lifecycle, but only while
        // the scanner is open.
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

    @Override
    protected void onDestroy() {
        // The camera closes before the activity is torn down; barcodeView is dropped afterwards.
        if (isOpenCamera)
            closeCamera();
        super.onDestroy();
        barcodeView = null;
    }

    /**
     * Collapses the camera-scan button when Genel.isAktarildi is set or when MOBIL_AYARLAR has no
     * row with ID 10 and DEGER 1; otherwise the button is shown. It uses the caller's open
     * connection and leaves it open.
     */
    private void kameradanBarkodOkuButonu(Sqlite sqlite) {
        Cursor c = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1", null);
        if (Genel.isAktarildi || c.getCount() == 0)
            findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        else
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);

        c.close();
    }

    /**
     * Applies the panel colour to the top panel through Genel.panelRenkAyar, using the caller's
     * connection.
     */
    private void panelRenkAyarla(Sqlite sqlite) {
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
    }

    /**
     * Reads font sizes from MOBIL_AYARLAR: row 6 sizes the title, and row 7 sizes each label and
     * input listed below. setTextSize without a unit uses sp. A missing row leaves the layout's
     * sizes as they are.
     */
    private void yaziBoyutAyarlar(Sqlite sqlite) {
        Cursor cursor_entry = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);

        if (cursor_entry.getCount() > 0) {
            cursor_entry.moveToFirst();
            TextView baslikTXT = findViewById(R.id.baslikTXT);
            baslikTXT.setTextSize(cursor_entry.getInt(0));
        }
        cursor_entry.close();

        Cursor cursor_row = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);

        if (cursor_row.getCount() > 0) {
            cursor_row.moveToFirst();
            ((TextView) findViewById(R.id.stokAdi)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.stokKodu)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.stokCinsi)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.stokGrupTxt)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.dovizTxt)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.birimTxt)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.kdvTxt)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.fiyat)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.barkod)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.iskonto)).setTextSize(cursor_row.getInt(0));
            ((TextView) findViewById(R.id.alisFiyatTxt)).setTextSize(cursor_row.getInt(0));

            ((EditText) findViewById(R.id.stokAdiTxt)).setTextSize(cursor_row.getInt(0));
            ((EditText) findViewById(R.id.stokKoduTxt)).setTextSize(cursor_row.getInt(0));
            ((EditText) findViewById(R.id.fiyatTxt)).setTextSize(cursor_row.getInt(0));
            ((EditText) findViewById(R.id.barkodTxt)).setTextSize(cursor_row.getInt(0));
            ((EditText) findViewById(R.id.iskontoTxt)).setTextSize(cursor_row.getInt(0));
            ((EditText) findViewById(R.id.alisFiyati)).setTextSize(cursor_row.getInt(0));
        }
        cursor_row.close();
    }

    /**
     * Validates the form before saving. Name and barcode must be non-blank, the discount
     * percentage must be in range, and a new card also needs a group and a first price. Each
     * failed check shows a message and stops, so at most one error appears per tap.
     */
    public void islemBitirClick(View view) {
        EditText editText_StokAdiTxt = findViewById(R.id.stokAdiTxt);
        EditText editText_barkodTxt = findViewById(R.id.barkodTxt);
        EditText editText_iskontoTxt = findViewById(R.id.iskontoTxt);

        if (editText_StokAdiTxt.getText().toString().trim().length() == 0) {
            editText_StokAdiTxt.setError(getString(R.string.zorunlualan));
            Toast.makeText(getApplicationContext(), getString(R.string.stokBosGecilemez), Toast.LENGTH_LONG).show();
            return;
        }

        if (editText_barkodTxt.getText().toString().trim().length() == 0) {
            editText_barkodTxt.setError(getString(R.string.zorunlualan));
            Toast.makeText(getApplicationContext(), getString(R.string.barkodBosGecilemez), Toast.LENGTH_LONG).show();
            return;
        }

        // The form is rejected when KUCUKMUYUM_0_DAN() or BUYUK_MUYUM(new Decimal(100)) is true
        // for the percentage that Genel.indirimYuzdesi derives from the discount text.
        Decimal indirimYuzde = Genel.indirimYuzdesi(editText_iskontoTxt.getText().toString());
        if (indirimYuzde.KUCUKMUYUM_0_DAN() || indirimYuzde.BUYUK_MUYUM(new Decimal(100))) {
            Toast.makeText(getApplicationContext(), getString(R.string.iskontoyuzdenBuyukolamaz), Toast.LENGTH_LONG).show();
            return;
        }

        //yeni stok kartında grup ve fiyat zorunlu
        if (editStok == null) {
            // grup is null until the group spinner has been opened and a selection reported.
            if (grup == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.GrupBosGecilemez), Toast.LENGTH_LONG).show();
                return;
            }

            // Dots are removed before the emptiness test, so a price made only of dots, such as
            // ".", counts as empty.
            if (((EditText) findViewById(R.id.fiyatTxt)).getText().toString().replace(".", "").trim().isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(R.string.fiyatAlaniBosOlamaz), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // A new task instance is needed each time, because an AsyncTask can be executed only once.
        new stokKaydet().execute();
    }

    public void IptalClick(View view) {
        finish();
    }

    /**
     * Saves the card on a background thread. The field initializers run when islemBitirClick
     * constructs the task on the UI thread, so the form values are captured then and
     * doInBackground reads no views. durum carries the outcome: -1 no internet, -2 no server
     * connection, 1 saved, 2 server-reported error, and 0 on any other path.
     */
    private class stokKaydet extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(StokDetay.this);
        private String stokAdi = ((EditText) findViewById(R.id.stokAdiTxt)).getText().toString();
        private String stokKodu = ((EditText) findViewById(R.id.stokKoduTxt)).getText().toString();
        private String barkod = ((EditText) findViewById(R.id.barkodTxt)).getText().toString();
        private String fiyat = ((EditText) findViewById(R.id.fiyatTxt)).getText().toString();
        private String fiyat2 = ((EditText) findViewById(R.id.fiyat2Txt)).getText().toString();
        private String alisFiyati = ((EditText) findViewById(R.id.alisFiyati)).getText().toString();
        /**
         * The discount text is normalized by Genel.iskontoDuzelt and then sent as a quoted string.
         */
        private String iskonto = Genel.iskontoDuzelt(((EditText) findViewById(R.id.iskontoTxt)).getText().toString());
        private boolean isKdvDahil = ((CheckBox) findViewById(R.id.kdv_dahil)).isChecked(), isResimCek = ((CheckBox) findViewById(R.id.resim_cek)).isChecked();
        private int durum = 0;
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            // The user cannot dismiss this dialog; only onPostExecute closes it.
            super.onPreExecute();
            dialog.setMessage(getString(R.string.islemKaydediliyor));
            dialog.setCancelable(false);
            dialog.show();
        }

        //SQL metin sabitleri içindeki tek tırnakları kaçırır
        private String tirnakKacir(String deger) {
            // Doubles each single quote so the value stays inside its quoted SQL literal; for
            // example, 5'li becomes 5''li. A null value is returned as null.
            return deger == null ? null : deger.replace("'", "''");
        }

        //sayısal alanı SQL sayı sabitine çevirir, sayı değilse NumberFormatException fırlatır
        private String sayiSabiti(String deger) {
            // Trims and parses the value, then writes it without an exponent; for example, " 1.5E3
            // " gives 1500. A comma decimal such as 12,5 throws NumberFormatException.
            return new BigDecimal(deger.trim()).toPlainString();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            //ilk olarak internet erişimi var mı diye bakılıyor
            if (!Genel.internetBaglantisiVarmi(StokDetay.this)) {
                // Each early exit sets durum before returning, so onPostExecute can pick the right
                // message.
                durum = -1;
                return false;
            }

            //internet var ise önce connection bağlantısı kuruluyor
            Datalayer datalayer = new Datalayer();

            //eğer bağlantı kurulamadı ise false dönüyor
            if (!datalayer.isConnection()) {
                durum = -2;
                return false;
            }

            //kdv seçildi mi seçilmedi mi
            int KDV_DAHIL = isKdvDahil ? 1 : 0;

            // A blank purchase price is sent as 0, whereas a blank second price is sent as NULL.
            if (alisFiyati.trim().length() == 0)
                alisFiyati = "0";

            String alisFiyatiSql, fiyatSql, fiyat2Sql;
            // A field that is not a number ends the task here with durum still 0, which
            // onPostExecute shows as the generic failure message.
            try {
                alisFiyatiSql = sayiSabiti(alisFiyati);
                // A blank first price becomes Java null and appears as the word null in the query;
                // in create mode islemBitirClick has already required this field.
                fiyatSql = fiyat == null || fiyat.trim().isEmpty() ? null : sayiSabiti(fiyat);
                fiyat2Sql = fiyat2.trim().length() > 0 ? sayiSabiti(fiyat2) : "NULL";
            } catch (NumberFormatException e) {
                return true;
            }

            // @STOK is -1 for a new card and the edited ID otherwise. Text values are quoted and
            // escaped, while numeric ones come from sayiSabiti or straight from the fields, so a
            // null field becomes the bare word null. The same currency and VAT-included flag are
            // sent for both prices.
            String query = "EXEC AS_YENI_STOK_KARTI @STOK=" + (editStok == null ? "-1" : editStok) + ", @STOK_ADI = '" + tirnakKacir(stokAdi) + "', @STOK_GRUP = " + grup
                    + ", @STOK_VERGI = " + kdv + ", @ISKONTO = '" + tirnakKacir(iskonto) + "', @SON_ALIS_FIYATI = " + alisFiyatiSql + ", @STOK_BIRIM = " + birim
                    + ", @CARPAN = " + carpan + ", @AGIRLIK = " + agirlik + ", @HACIM = " + hacim + ", @BARKOD='" + tirnakKacir(barkod) + "', @DOVIZ_AD = " + doviz
                    + ", @STOK_FIYAT_AD = " + secilenFiyatAd + ", @FIYAT = " + fiyatSql
                    + ", @KDV_DAHILMI = " + KDV_DAHIL + ", @DOVIZ_AD_2 = " + doviz + ", @STOK_FIYAT_AD_2 = " + secilenFiyatAd2
                    + ", @FIYAT_2 = " + fiyat2Sql + ", @KDV_DAHILMI_2 = " + KDV_DAHIL + ", @KOD_PC = " + Genel.pcId
                    + ", @KULLANICI = " + Genel.cariPersonel + ", @STOK_MARKA = " + marka + ", @STOK_OZEL_KOD_1 = " + ozelkod1
                    + ", @STOK_OZEL_KOD_2 = " + ozelkod2;

            // @KOD is appended only for a non-blank stock code; otherwise the parameter is left
            // out of the call.
            if (stokKodu != null && !stokKodu.trim().isEmpty())
                query += ", @KOD='" + tirnakKacir(stokKodu) + "'";

            // A null result set, or one with no rows, leaves durum at 0.
            ResultSet resultSet = datalayer.getResulset(query);
            try {
                if (resultSet != null) {
                    // Only the first returned row is read. An ERROR value equal to E after
                    // trimming marks failure, with ERROR_MESSAGE or the generic failure text as
                    // the message. Any other ERROR value, including null, counts as success.
                    if (resultSet.next()) {
                        String error = resultSet.getString("ERROR");
                        if (error != null && error.trim().equals("E")) {
                            durum = 2;
                            errorMessage = resultSet.getString("ERROR_MESSAGE");
                            if (errorMessage == null || errorMessage.trim().isEmpty())
                                errorMessage = getString(R.string.islem_basarisiz);
                        } else {
                            durum = 1;

                            // On success with the photo box ticked, the photo screen opens with
                            // the ID from the STOK column and NEREDEN set to STOK.
                            if (isResimCek) {
                                Intent intent = new Intent(StokDetay.this, ResimCek.class);
                                intent.putExtra("ID", resultSet.getString("STOK"));
                                intent.putExtra("NEREDEN", "STOK");
                                StokDetay.this.startActivity(intent);
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                // SQL errors are logged, and durum keeps whatever value it had reached before the
                // exception.
                ErrorLog.write("Stok_Detay", "stokKaydet_SQLException", e.getClass().getName(), e.getMessage());
            } finally {
                // The result set is closed on every path through the try.
                Enums.resultsetKapat(resultSet);
            }
            // Any path that reaches the query returns true. The outcome travels in durum, and
            // onPostExecute does not look at this return value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Closes the progress dialog before showing the message that matches durum.
            dialog.dismiss();

            if (durum == -1)
                Toast.makeText(getApplicationContext(), getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
            else if (durum == -2)
                Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            else if (durum == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                // After a successful save, a DatabaseGuncelle task runs with this activity passed
                // twice, then 3 and true.
                new DatabaseGuncelle(StokDetay.this, StokDetay.this, 3, true).execute();
            } else if (durum == 2) {
                Genel.mesajVer(getString(R.string.islem_basarisiz), errorMessage, StokDetay.this);
            } else
                Genel.mesajVer(getString(R.string.islem_basarisiz), StokDetay.this);
        }
    }

    /////////////////////////// BARKOD İLE BAŞLIYOR /////////////////////////////////

    public void kameraBarkodOku(View view) {
        // When MOBIL_AYARLAR row 124 has DEGER 1, the button toggles the embedded continuous
        // scanner. Otherwise it starts an external scan, whose result comes back through
        // onActivityResult.
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
            if (isOpenCamera)
                closeCamera();
            else {
                Genel.lockDeviceRotation(this, true);   //ekranın yönü yerinden oynamasın diye lock'lunuyor (bkz Genel)
                // The keyboard is hidden so it does not cover the scanner. The scanner container
                // gets full width and a height of 800 pixels.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(findViewById(R.id.barkodTxt).getWindowToken(), 0);
                ((RelativeLayout) findViewById(R.id.cameraContinious)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));

                barcodeView = findViewById(R.id.barcode_scanner);
                // The embedded scanner decodes QR_CODE, CODE_39 and the EAN/UPC product formats.
                Collection<BarcodeFormat> barkodBicimleri = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(barkodBicimleri));
                // The decoder factory is set before decodeContinuous and resume, so the chosen
                // formats apply from the first frame.
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();

                // Set last, after barcodeView is assigned, because the lifecycle methods and
                // closeCamera use barcodeView whenever this flag is true.
                isOpenCamera = true;
            }
        } else {
            IntentIntegrator integrator = new IntentIntegrator(StokDetay.this);
            integrator.initiateScan();
        }
    }

    /**
     * Accepts a continuous-scan result only if more than 3000 ms have passed since the last
     * accepted one. Example: a scan accepted at 10000 ms, then the scanner reopened and a code
     * read at 12000 ms, gives a gap of 2000, so it is ignored. At 13500 ms the gap is 3500 and the
     * code is accepted.
     */
    private BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null)
                return;

            if (sonOkutulanBarkodZamani == 0 || (Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani) > 3000) {
                lastBarkodText = result.getText().trim();
                sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
                // Appends the accepted code to the status text on a new line, plays the scan sound
                // and writes the trimmed code into the barcode field. The camera then closes, so
                // each opening yields one code.
                barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));
                Genel.sesCalBarkodOku();
                ((EditText) findViewById(R.id.barkodTxt)).setText(lastBarkodText);

                if (isOpenCamera)
                    closeCamera();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Collapses the scanner area, pauses the camera, clears the last text and unlocks rotation.
     * Callers check isOpenCamera first, because barcodeView is null until the scanner has been
     * opened once.
     */
    private void closeCamera() {
        findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        barcodeView.pause();
        lastBarkodText = "";
        isOpenCamera = false;
        Genel.lockDeviceRotation(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only external scan results are handled here. The trimmed content fills the barcode field
        // unless it is null or blank, as with a cancelled scan.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //lockDeviceRotation kullanıldığı için(bkz Genel metodu) requestedOrientation burada dikey olarak setleniyor

            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                String contents = result.getContents();
                if (contents != null && !contents.trim().isEmpty())
                    ((EditText) findViewById(R.id.barkodTxt)).setText(contents.trim());
            }
        }

        // Every request code, handled or not, is still passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
