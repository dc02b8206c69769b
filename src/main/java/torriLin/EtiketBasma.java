/*
 * Builds and keeps a queue of label rows in the ETIKET table, waiting to be printed. A barcode can
 * come from the Enter key in the search box, from picking a product name, from the embedded
 * continuous camera scanner or from an external scanner intent. Every route ends in barkodKontrol.
 * That method either saves right away through barkodBulEkle with a quantity, or stores the barcode
 * in genelBarkod and opens a keypad dialog whose OK button (sayiGirisi) calls it again. After each
 * change, listele reloads the pending rows (GONDERILDI=0). kaydetClick then marks all of them
 * GONDERILDI=2, optionally with a chosen report design. isOpenCamera ties the embedded scanner to
 * the activity lifecycle.
 */
package torriLin;

import Class.SayiGirisiPanelRenkAyar;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EtiketBasma extends Activity {
    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
    private CheckBox checkBoxOtomatikEkle;
    private ListView listViewEtiketler;
    /**
     * Maps each active stock name to its ID, kept as text. The keys are the dropdown suggestions.
     * If two stocks share a name, put overwrites, so the ID read last wins.
     */
    private final Map<String, String> stokAdiIdMap = new HashMap<>();
    /**
     * Holds the barcode between the manual-quantity branch of barkodKontrol and the keypad OK in
     * sayiGirisi. It stays empty until the first manual entry.
     */
    private String genelBarkod = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // One connection serves panel colouring, the first listing, the optional name list and the
        // camera-button setting. It is closed at the end of this method.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etiket_basma);
        checkBoxOtomatikEkle = findViewById(R.id.otomatik);
        // Auto-add starts checked, so each barcode adds one label until the user unchecks it and
        // is asked for a quantity instead.
        checkBoxOtomatikEkle.setChecked(true);
        autoCompleteTextViewUrunAdiBarkod = findViewById(R.id.stokBarkod);
        autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(torriLinKeyListener);
        listViewEtiketler = findViewById(R.id.lstEtiketBasma);
        listViewEtiketler.setOnItemLongClickListener(etiketIslemleri);
        Sqlite gt = new Sqlite();
        gt.connect();
        panelRenkAyarla(gt);
        listele(gt);
        // Name suggestions and the item-click handler are set up only when this flag is on.
        // Otherwise the box takes barcodes through the key listener alone.
        if (Genel.zenvilix.isIsimdenStokArama())
            stokGetir(gt);
        // The camera button is shown only when settings row 10 holds 1. Otherwise zero-size layout
        // params collapse it so it takes no space.
        if (SqliteData.isFind(gt, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1"))
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        gt.disconnect();
    }

    private void panelRenkAyarla(Sqlite gt) {
        Genel.panelRenkAyar(gt, findViewById(R.id.ustpanel));
    }

    private void stokGetir(Sqlite gt) {
        // Only active stocks (AKTIF=1) become suggestions.
        String sqlStokList = "SELECT ID,AD FROM STOK WHERE AKTIF=1";
        Cursor cursor = gt.getDtb().rawQuery(sqlStokList, null);
        while (cursor.moveToNext()) {
            stokAdiIdMap.put(cursor.getString(1), cursor.getString(0));
        }
        cursor.close();
        // The suggestion order follows HashMap key order, not the order the rows came from the
        // database.
        autoCompleteTextViewUrunAdiBarkod.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(stokAdiIdMap.keySet())));
        autoCompleteTextViewUrunAdiBarkod.setSingleLine();
        autoCompleteTextViewUrunAdiBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click handler opens its own connection because the one from onCreate is
                // already closed.
                Sqlite gt1 = new Sqlite();
                gt1.connect();
                Long stok;
                // A name found in the map gives the ID directly. Otherwise the clicked text is
                // looked up by name among active stocks, and stok stays null when nothing matches.
                if (stokAdiIdMap.containsKey(String.valueOf(adapterView.getItemAtPosition(i)))) {
                    String stokAdi = String.valueOf(adapterView.getItemAtPosition(i));
                    stok = Long.valueOf(stokAdiIdMap.get(stokAdi));
                } else {
                    Cursor sl = gt1.getDtb().rawQuery("SELECT ID FROM STOK WHERE AKTIF=1 AND AD=?", new String[]{String.valueOf(adapterView.getItemAtPosition(i))});
                    if (sl.getCount() > 0) {
                        sl.moveToFirst();
                        stok = sl.getLong(0);
                    } else {
                        stok = null;
                    }
                    sl.close();
                }
                // Returns one row per barcode of the chosen stock, across all of its units.
                String sql = "SELECT STOK_BARKOD.BARKOD, STOK.STOK_CINSI, STOK.AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM WHERE STOK.ID='" + stok + "'";
                Cursor cursor = gt1.getDtb().rawQuery(sql, null);
                // No row shows a not-found toast. Exactly one row goes straight to barkodKontrol,
                // where quantity 0 means the default of 1. Several rows open the choice dialog.
                if (cursor.getCount() > 0) {
                    if (cursor.getCount() > 1) {
                        // The cursor has not been moved yet, so the moveToNext loop in cokluBarkod
                        // starts at the first row. That method reads every row before it returns,
                        // so closing the cursor and the connection here is fine; its confirm
                        // button reconnects gt1.
                        cokluBarkod(cursor, gt1);
                        cursor.close();
                        gt1.disconnect();
                    } else {
                        cursor.moveToFirst();
                        String barkod = cursor.getString(0);
                        String urunAdi = cursor.getString(2);
                        cursor.close();
                        gt1.disconnect();
                        barkodKontrol(barkod, checkBoxOtomatikEkle.isChecked(), urunAdi, 0);
                    }
                } else {
                    cursor.close();
                    gt1.disconnect();
                    Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
                }
                // The field is cleared whatever the outcome, ready for the next entry.
                autoCompleteTextViewUrunAdiBarkod.setText("");
            }
        });
    }

    private void listele(Sqlite gt) {
        // Rebuilds the whole list each time rather than patching it, so callers only need to call
        // this after any insert or delete.
        ArrayList<EtiketTanimlar> etiketler = new ArrayList<>();
        // Only unsent rows (GONDERILDI=0) are shown, highest SIRA first. A null FIYAT is read as
        // 0.
        Cursor cursor = gt.getDtb().rawQuery("SELECT ID, BARKOD, AD, STOK_BIRIM, ETIKET_ADET, IFNULL(FIYAT, 0) AS FIYAT, DOVIZ_AD, STOK_RENK, STOK_BEDEN, STOK_DROP FROM ETIKET WHERE GONDERILDI=0 ORDER BY SIRA DESC", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                etiketler.add(new EtiketTanimlar(cursor.getLong(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("BARKOD")),
                        cursor.getString(cursor.getColumnIndex("AD")),
                        cursor.getString(cursor.getColumnIndex("STOK_BIRIM")),
                        BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("ETIKET_ADET"))),
                        BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("FIYAT"))),
                        cursor.getString(cursor.getColumnIndex("DOVIZ_AD")),
                        cursor.getString(cursor.getColumnIndex("STOK_RENK")),
                        cursor.getString(cursor.getColumnIndex("STOK_BEDEN")),
                        cursor.getString(cursor.getColumnIndex("STOK_DROP"))
                ));
            }
        }
        cursor.close();
        EtiketAdapter adapter = new EtiketAdapter(this, etiketler);
        listViewEtiketler.setAdapter(adapter);
        // The save button appears only when at least one pending label exists. INVISIBLE keeps its
        // space in the layout.
        if (etiketler.size() > 0)
            findViewById(R.id.kaydetGonderBtn).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.kaydetGonderBtn).setVisibility(View.INVISIBLE);
    }

    public void cikisClick(View view) {
        finish();
    }

    /**
     * With otomatikEkle off, the quantity argument is ignored: the trimmed barcode is stored and
     * the keypad dialog asks for a quantity. With it on, the label is saved and the list reloaded
     * on a fresh connection.
     */
    private void barkodKontrol(String barkod, boolean otomatikEkle, String urunAdi, int yeterliMiktar) {
        String barkod1 = barkod.trim();
        // A positive yeterliMiktar overrides the default. For example, 0 saves 1 label and 5 saves
        // 5.
        int miktar = 1;
        if (yeterliMiktar > 0)
            miktar = yeterliMiktar;
        if (!otomatikEkle) {
            genelBarkod = barkod1;
            miktarGirisi(urunAdi);
        } else {
            Sqlite gt = new Sqlite();
            gt.connect();
            barkodBulEkle(gt, barkod1, miktar);
            listele(gt);
            gt.disconnect();
        }
    }

    /**
     * Looks up the barcode with all its unit, price, tax, group and variant joins, then saves the
     * first row as an ETIKET record through EtiketKaydet. A barcode with no price row or no tax or
     * group row yields nothing because those are inner joins. In that case a not-found message is
     * shown.
     */
    private void barkodBulEkle(Sqlite gt, String barkod, int miktar) {
        //Varsayılan fiyat adı varsa önce, yoksa firmadakini getir.
        String sql = "SELECT " +
                "STOK.ID, " +
                "STOK.KOD, " +
                "STOK_GRUP.AD AS STOK_GRUP, " +
                "STOK.AD, " +
                "STOK_BIRIM.AD AS STOK_BIRIM, " +
                "STOK_BARKOD.BARKOD, " +
                "STOK_STOK_BIRIM_FIYAT.FIYAT, " +
                "STOK_STOK_BIRIM.CARPAN, " +
                "STOK_VERGI.KDV_PAREKENDE, " +
                "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, " +
                "IFNULL(STOK_RENK.AD,'') AS STOK_RENK, " +
                "IFNULL(STOK_BEDEN.AD,'') AS STOK_BEDEN, " +
                "IFNULL(STOK_DROP.AD,'') AS STOK_DROP, " +
                "STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD AS STOK_FIYAT_AD_ID, " +
                "STOK_FIYAT_AD.AD AS STOK_FIYAT_AD " +
                "FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                "ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                "INNER JOIN STOK_BIRIM " +
                "ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                "INNER JOIN STOK_BARKOD " +
                "ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                "INNER JOIN STOK_STOK_BIRIM_FIYAT " +
                "ON STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM = STOK_STOK_BIRIM.ID " +
                "INNER JOIN STOK_FIYAT_AD ON STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = STOK_FIYAT_AD.ID " +
                "INNER JOIN STOK_VERGI ON STOK_VERGI.ID=STOK.STOK_VERGI " +
                "INNER JOIN STOK_GRUP ON STOK.STOK_GRUP=STOK_GRUP.ID " +
                "LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID " +
                "LEFT JOIN STOK_BEDEN ON STOK_BARKOD.STOK_BEDEN=STOK_BEDEN.ID " +
                "LEFT JOIN STOK_DROP ON STOK_BARKOD.STOK_DROP=STOK_DROP.ID " +
                "WHERE STOK_BARKOD.BARKOD=? " +
                "ORDER BY (CASE " +
                "WHEN STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=" + Genel.personelStokFiyatAd + " THEN 0 " +
                " WHEN STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=" + Genel.firmaSabitleri.getStokFiyatAd() + " THEN 1 " +
                " ELSE 2 END)";
        // The ORDER BY ranks prices: the staff price name sorts first (0), the company default
        // next (1), any other last (2). For example, a barcode priced under all three gives three
        // rows, and the staff-price row is the one saved.
        Cursor reStok = gt.getDtb().rawQuery(sql, new String[]{barkod});
        if (reStok.getCount() > 0) {
            reStok.moveToFirst();
            EtiketKaydet etk = new EtiketKaydet();
            etk.setId(reStok.getLong(reStok.getColumnIndex("ID")));
            etk.setKod(reStok.getString(reStok.getColumnIndex("KOD")));
            etk.setStokGrup(reStok.getString(reStok.getColumnIndex("STOK_GRUP")));
            etk.setAd(reStok.getString(reStok.getColumnIndex("AD")));
            etk.setStokBirim(reStok.getString(reStok.getColumnIndex("STOK_BIRIM")));
            etk.setBarkod(reStok.getString(reStok.getColumnIndex("BARKOD")));
            // The price is read as text and parsed into BigDecimal instead of going through a
            // double.
            etk.setFiyat(new BigDecimal(reStok.getString(reStok.getColumnIndex("FIYAT"))));
            etk.setStokFiyatAd(reStok.getString(reStok.getColumnIndex("STOK_FIYAT_AD")));
            // The currency is always set to TRY here, whatever price row was chosen.
            etk.setDovizAd("TRY");
            // The requested quantity becomes the label count for this single record.
            etk.setEtiketAdet(miktar);
            etk.setStokStokBirimFiyatId(reStok.getLong(reStok.getColumnIndex("STOK_FIYAT_AD_ID")));
            etk.setPcID(Genel.lokasyon);
            etk.setCarpan(reStok.getInt(reStok.getColumnIndex("CARPAN")));
            etk.setStokStokBirim(reStok.getLong(reStok.getColumnIndex("STOK_STOK_BIRIM")));
            etk.setStokRenk(reStok.getString(reStok.getColumnIndex("STOK_RENK")));
            etk.setStokBeden(reStok.getString(reStok.getColumnIndex("STOK_BEDEN")));
            etk.setStokDrop(reStok.getString(reStok.getColumnIndex("STOK_DROP")));
            etk.setKdv(reStok.getInt(reStok.getColumnIndex("KDV_PAREKENDE")));
            // The record is written on the caller's connection, and the caller reloads the list
            // afterwards.
            etk.kaydet(gt);
        } else
            Genel.mesajVer(getString(R.string.stokBulunamadi), this);
        reStok.close();
    }

    /**
     * Kept as a field so both the keypad OK and the camera callback can dismiss the open quantity
     * dialog.
     */
    AlertDialog alertDialogMiktarGiris = null;

    /**
     * Shows the numeric keypad dialog with the product text as its heading. It is not cancelable,
     * so it closes through the keypad OK or when a new camera scan dismisses it.
     */
    private void miktarGirisi(String urunAdi) {
        AlertDialog.Builder dialogMiktar;
        final View dialogViewMiktar = LayoutInflater.from(EtiketBasma.this).inflate(R.layout.activity_input, null);
        dialogMiktar = new AlertDialog.Builder(EtiketBasma.this, R.style.NewDialog);
        TextView txtUrunAdi = dialogViewMiktar.findViewById(R.id.urunAdi);
        txtUrunAdi.setText(urunAdi);
        new SayiGirisiPanelRenkAyar(dialogViewMiktar);
        // sayiGirisi writes to and reads from this view, so this dialog must have been shown
        // before any keypad button is handled.
        textViewSayiGirisi = dialogViewMiktar.findViewById(R.id.DEGER_TXT);
        dialogMiktar.setView(dialogViewMiktar);
        dialogMiktar.setCancelable(false);

        alertDialogMiktarGiris = dialogMiktar.create();
        if (alertDialogMiktarGiris != null && !alertDialogMiktarGiris.isShowing())
            alertDialogMiktarGiris.show();
    }

    private TextView textViewSayiGirisi;
    /**
     * Handles a keypad button by its view id. Digit buttons and the dot append to the display,
     * GeriAl removes the last character, and OK parses the text and saves. Unknown ids fall
     * through the switch and only re-set the trimmed text.
     */
    public void sayiGirisi(View v) {
        int id = v.getId();
        String deger = textViewSayiGirisi.getText().toString().trim();
        if (id != R.id.GeriAl) {
            if (id != R.id.OK) {
                if (id != R.id.nokta) {
                    switch (id) {
                        case R.id.bt9:
                            textViewSayiGirisi.setText(deger.concat("9"));
                            break;
                        case R.id.bt8:
                            textViewSayiGirisi.setText(deger.concat("8"));
                            break;
                        case R.id.bt7:
                            textViewSayiGirisi.setText(deger.concat("7"));
                            break;
                        case R.id.bt6:
                            textViewSayiGirisi.setText(deger.concat("6"));
                            break;
                        case R.id.bt5:
                            textViewSayiGirisi.setText(deger.concat("5"));
                            break;
                        case R.id.bt4:
                            textViewSayiGirisi.setText(deger.concat("4"));
                            break;
                        case R.id.bt3:
                            textViewSayiGirisi.setText(deger.concat("3"));
                            break;
                        case R.id.bt2:
                            textViewSayiGirisi.setText(deger.concat("2"));
                            break;
                        case R.id.bt1:
                            textViewSayiGirisi.setText(deger.concat("1"));
                            break;
                        case R.id.bt0:
                            textViewSayiGirisi.setText(deger.concat("0"));
                            break;
                    }
                } else
                    textViewSayiGirisi.setText(deger.concat("."));
            } else {
                String miktarStr;
                // An empty display, or one holding only dots, counts as 1. The display is updated
                // to show it.
                if (deger.isEmpty() || deger.replace(".", "").trim().isEmpty()) {
                    textViewSayiGirisi.setText("1");
                    miktarStr = "1";
                } else
                    miktarStr = deger;
                double miktar;
                try {
                    // Text such as "1.2.3" fails to parse. A toast appears and the dialog stays
                    // open for correction.
                    miktar = Double.parseDouble(miktarStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.hataliGirisHesapMakinasi), Toast.LENGTH_LONG).show();
                    return;
                }
                // The quantity is cut to an int and saved with auto-add forced on for the stored
                // barcode. For example, "2.5" gives 2 labels, while "0.5" gives 0, which
                // barkodKontrol turns into 1.
                barkodKontrol(genelBarkod, true, "", (int) miktar);
                // The dialog closes only after a successful parse. A parse failure returned above
                // and left it open.
                if (alertDialogMiktarGiris != null && alertDialogMiktarGiris.isShowing())
                    alertDialogMiktarGiris.dismiss();
            }
        } else if (!deger.isEmpty())
            textViewSayiGirisi.setText(deger.substring(0, deger.length() - 1));
    }

    public void kaydetClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Option 0 only closes the screen; the labels are already stored and stay pending. Option
        // 1 marks them as sent. Option 2 just closes the menu.
        builder.setItems(new CharSequence[]
                        {getString(R.string.kaydet), getString(R.string.kaydetGonder), getString(R.string.vazgec)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                dialog.dismiss();
                                finish();
                                break;
                            }
                            case 1: {
                                Sqlite gt = new Sqlite();
                                gt.connect();
                                // When settings row 123 holds 1, the user picks a label design
                                // first. Otherwise all pending rows are marked at once and the
                                // screen closes.
                                if (SqliteData.isFind(gt, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=123 AND DEGER=1")) {
                                    // Both lists use the same filter and ORDER BY ID, so index
                                    // which in the names list matches the same row in the ID list.
                                    final ArrayList<Long> etiketDizaynlarId = SqliteData.ArrayListDoldurLong(gt, "SELECT ID FROM RAPOR_BELGE WHERE FORM='KT_HIZLI_FIYAT_VE_ETIKETLEME' ORDER BY ID");
                                    final ArrayList<String> etiketDizaynlar = SqliteData.ArrayListDoldurString(gt, "SELECT DIZAYN_AD FROM RAPOR_BELGE WHERE FORM='KT_HIZLI_FIYAT_VE_ETIKETLEME' ORDER BY ID");
                                    AlertDialog.Builder dizaynSecDialog = new AlertDialog.Builder(EtiketBasma.this);
                                    dizaynSecDialog.setTitle(getString(R.string.etiketSec));
                                    dizaynSecDialog.setCancelable(false);
                                    dizaynSecDialog.setItems(etiketDizaynlar.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Sqlite gt1 = new Sqlite();
                                            gt1.connect();
                                            // Every pending row gets the chosen design and
                                            // GONDERILDI=2, so none of them appears in listele any
                                            // more.
                                            gt1.execSQL("UPDATE ETIKET SET RAPOR_BELGE=" + etiketDizaynlarId.get(which) + ", GONDERILDI=2 WHERE GONDERILDI=0");
                                            gt1.disconnect();
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    // Cancelling the design choice leaves the rows pending and
                                    // keeps the screen open.
                                    dizaynSecDialog.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dizaynSecDialog.create().show();
                                } else {
                                    gt.execSQL("UPDATE ETIKET SET GONDERILDI=2 WHERE GONDERILDI=0");
                                    finish();
                                }
                                // The outer connection is closed right after the design dialog is
                                // shown. The design click opens its own connection, gt1.
                                gt.disconnect();
                                dialog.dismiss();
                                break;
                            }
                            default: {
                                dialog.dismiss();
                                break;
                            }
                        }
                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Long-pressing a row offers delete. The ETIKET row whose ID equals the item id the adapter
     * reports for that position is removed, and then the list is reloaded.
     */
    AdapterView.OnItemLongClickListener etiketIslemleri = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, final long l) {
            AlertDialog.Builder secenek = new AlertDialog.Builder(EtiketBasma.this);
            secenek.setItems(new CharSequence[]
                            {getString(R.string.sil)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    Sqlite gt = new Sqlite();
                                    gt.connect();
                                    gt.execSQL("DELETE FROM ETIKET WHERE ID=" + l);
                                    listele(gt);
                                    gt.disconnect();
                                    dialog.dismiss();
                                    break;
                                }
                            }
                        }
                    }
            );
            secenek.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = secenek.create();
            dialog.show();
            return true;
        }
    };
    /**
     * True while the embedded scanner is open. onResume, onPause and onDestroy use it to decide
     * whether to touch the camera and the rotation lock.
     */
    private boolean isOpenCamera = false;

    /**
     * When settings row 124 holds 1, the button toggles the embedded continuous scanner. Otherwise
     * it starts an external scan whose result arrives in onActivityResult.
     */
    public void kameraBarkodOku(View view) {
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
            if (isOpenCamera) {
                // Closing collapses the scanner container to 0×0, pauses the camera, clears the
                // last text and unlocks rotation.
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                barcodeView.pause();
                lastBarkodText = "";
                isOpenCamera = false;
                Genel.lockDeviceRotation(this, false);
            } else {
                // Opening locks rotation and hides the keyboard so the 800-pixel-high scanner area
                // is not covered.
                Genel.lockDeviceRotation(this, true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
                RelativeLayout relativeLayout = findViewById(R.id.cameraContinious);
                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
                barcodeView = findViewById(R.id.barcode_scanner);
                // QR, Code 39 and the EAN/UPC product formats are decoded; other symbologies are ignored.
                List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
                barcodeView.getBarcodeView()
                        .setDecoderFactory(new DefaultDecoderFactory(formats));
                // The decoder formats are set before the view is initialised and before resume
                // starts the camera.
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera = true;
            }
        } else {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera when the activity returns, but only if the user had left the scanner
        // open.
        if (isOpenCamera)
            barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the activity is in the background. The isOpenCamera flag is
        // kept so onResume can restart it.
        if (isOpenCamera)
            barcodeView.pause();
    }

    @Override
    protected void onDestroy() {
        // Unlocks rotation if the screen is destroyed with the scanner still open.
        if (isOpenCamera)
            Genel.lockDeviceRotation(this, false);
        super.onDestroy();
    }

    private DecoratedBarcodeView barcodeView;
    /**
     * Time in milliseconds of the last accepted scan. 0 means no scan has been accepted yet, so
     * the first read is never throttled.
     */
    private long sonOkutulanBarkodZamani;
    private String lastBarkodText;
    /**
     * Continuous decoding fires repeatedly, so a read within 3000 ms of the last accepted one is
     * dropped, even if it is a different code. For example, with an accepted scan at 10000, a read
     * at 12500 (gap 2500) is ignored and one at 13001 is accepted.
     */
    private final BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null)
                return;
            if (sonOkutulanBarkodZamani != 0) {
                long currentMillis = Calendar.getInstance().getTime().getTime();
                long okumaWaitMillis = 3000;
                if ((currentMillis - sonOkutulanBarkodZamani) <= okumaWaitMillis)
                    return;
            }
            lastBarkodText = result.getText().trim();
            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
            // Each accepted code is appended on a new line of the scanner's status text, so the
            // overlay shows the history of this session.
            barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));
            Genel.sesCalBarkodOku();
            // A quantity dialog still open from an earlier scan is closed, so that earlier barcode
            // gets no label. With auto-add off, the new code opens a fresh dialog.
            if (alertDialogMiktarGiris != null && alertDialogMiktarGiris.isShowing())
                alertDialogMiktarGiris.dismiss();
            barkodKontrol(lastBarkodText, checkBoxOtomatikEkle.isChecked(), lastBarkodText.trim(), 0);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the external scanner's request code is handled, and orientation is forced back to
        // portrait afterwards.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String barkod = result.getContents();
                // A cancelled scan gives null contents. Null or blank results are ignored, but the
                // search box is still cleared.
                if (barkod != null && !barkod.trim().isEmpty())
                    barkodKontrol(barkod, checkBoxOtomatikEkle.isChecked(), barkod.trim(), 0);
            }
            autoCompleteTextViewUrunAdiBarkod.setText("");
        }
    }

    View.OnKeyListener torriLinKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back and all key-up events pass through untouched, so only one key-down press of
            // Enter triggers a lookup.
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return false;
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                // Enter on an empty or blank box is still consumed (returns true) but adds
                // nothing. The raw text is passed on, and barkodKontrol trims it.
                if (!autoCompleteTextViewUrunAdiBarkod.getText().toString().trim().isEmpty()) {
                    String barkod = autoCompleteTextViewUrunAdiBarkod.getText().toString();
                    barkodKontrol(barkod, checkBoxOtomatikEkle.isChecked(), barkod, 0);
                    autoCompleteTextViewUrunAdiBarkod.setText("");
                }
                return true;
            } else
                return false;
        }
    };

    /**
     * Turns each barcode row of the cursor into an AsortiTanimlar entry. The entry holds the
     * barcode's ID, its stored quantity (0 when null), a selection flag starting at 0 and a text
     * of its non-empty colour, size and drop names. These entries go in a quantity dialog. On
     * confirm, only entries with a quantity above 0 and a selection flag of 1 are saved, each with
     * its own quantity.
     */
    private void cokluBarkod(final Cursor cursor, final Sqlite gt) {
        final ArrayList<AsortiTanimlar> barkodlar = new ArrayList<>();
        while (cursor.moveToNext()) {
            String sql = "SELECT " +
                    "STOK_BARKOD.ID, " +
                    "STOK_BARKOD.BARKOD, " +
                    "IFNULL(STOK_BARKOD.MIKTAR,0) AS MIKTAR, " +
                    "STOK_RENK.AD AS RENK, " +
                    "STOK_BEDEN.AD AS BEDEN, " +
                    "STOK_DROP.AD AS 'DROP' " +
                    "FROM STOK_BARKOD " +
                    "LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID " +
                    "LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID=STOK_BARKOD.STOK_BEDEN " +
                    "LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP " +
                    "WHERE STOK_BARKOD.BARKOD=?";
            // Only the first STOK_BARKOD row matching each barcode is used. A barcode with no row
            // is skipped.
            Cursor cursorBarkod = gt.getDtb().rawQuery(sql, new String[]{String.valueOf(cursor.getString(0))});
            if (cursorBarkod.getCount() > 0) {
                String renkStr, bedenStr, dropStr;
                cursorBarkod.moveToFirst();
                renkStr = cursorBarkod.getString(3);
                bedenStr = cursorBarkod.getString(4);
                dropStr = cursorBarkod.getString(5);
                StringBuilder sb = new StringBuilder();
                // Blank or null variant names are left out of the description, so a barcode with
                // no variants shows empty text.
                if (renkStr != null && renkStr.trim().length() > 0) {
                    sb.append(getString(R.string.renk));
                    sb.append(":");
                    sb.append(renkStr);
                }
                if (bedenStr != null && bedenStr.trim().length() > 0) {
                    sb.append("\n");
                    sb.append(getString(R.string.beden));
                    sb.append(":");
                    sb.append(bedenStr);
                }
                if (dropStr != null && dropStr.trim().length() > 0) {
                    sb.append("\n");
                    sb.append(getString(R.string.drop));
                    sb.append(":");
                    sb.append(dropStr);
                }
                barkodlar.add(new AsortiTanimlar(
                        cursorBarkod.getLong(cursorBarkod.getColumnIndex("ID")),
                        cursorBarkod.getString(cursorBarkod.getColumnIndex("BARKOD")),
                        sb.toString(),
                        cursorBarkod.getInt(cursorBarkod.getColumnIndex("MIKTAR")),
                        0
                ));
            }
            cursorBarkod.close();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.miktar));
        ListView listViewDetay = new ListView(getApplicationContext());
        AsortiAdapter adapter = new AsortiAdapter(EtiketBasma.this, barkodlar);
        listViewDetay.setAdapter(adapter);
        builder.setView(listViewDetay);
        // The caller has already disconnected gt, so confirm reconnects it before saving and
        // closes it after the reload.
        builder.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gt.connect();
                for (int i = 0; i < barkodlar.size(); i++) {
                    if (barkodlar.get(i).getMiktar() > 0 && barkodlar.get(i).getSecili() == 1) {
                        barkodBulEkle(gt, barkodlar.get(i).getBarkod(), barkodlar.get(i).getMiktar());
                    }
                }
                // The list is emptied after confirm or cancel, so the entries are not reused.
                barkodlar.clear();
                listele(gt);
                gt.disconnect();
            }

        });
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                barkodlar.clear();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
