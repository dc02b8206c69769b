/*
 * Edits one document in the local SQLite store. faturaDetayGetir loads its header into Genel
 * fields and its lines into Genel.detayList, and the inner FaturaDetayToplam adds the lines'
 * amounts into totals; setDatabaseFisToplamlari, the totals dialog and kaydetSqlite write those
 * totals back to FIS. Lines come from the name autocomplete, typed or scanned barcodes, box
 * barcodes, bundles, agreements, recent sales and promotions, and these paths lead to
 * FaturaDetaySatirHesap. Its result returns to yeniUrunEkle or urunuDetayListesindenSil, which
 * adjust the totals one line at a time. Batch paths queue items in Genel.cokluSecimList,
 * Genel.birlikteSatilan or tempDetayList and open only the head, so each returning result starts
 * the next item, and totals reach FIS once the first two queues are empty. MOBIL_AYARLAR rows with
 * DEGER=1 switch many of these paths on or off.
 */
package fatura;
import Class.SayiGirisiPanelRenkAyar;
import Class.Sms.BaseSms;
import Class.TeraziBarkod;
import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.sytavex.araclasatis.AktarServis;
import com.sytavex.araclasatis.MY_ENUMS.FIS_TURU;
import com.sytavex.araclasatis.MainActivity;

import data.BirlikteSatilanUrunlerTanimlar;
import data.Datalayer;
import data.Decimal;
import data.MesajDto;
import data.PromosyonUrun;
import data.PromosyonUrunAdapter;
import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;
import data.SqliteData;
import data.StokFiyatAdTanimlar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import calvoTro.YazdirmaIslemleri;
import ixveLin.IxveLinIslemleri;
import stok.StokDetay;
import stok.StokIslemleri;
import stok.StokIslemleriVarsayilanBirim;
import stok.TakipliUrun;
import zaldenix.Odeme;
import zaldenix.Zaldenix;

/**
 * Invoice detail screen. Products are added by name or barcode, the document discount is set by
 * rate or by amount, and the totals are shown.
 *
 * Invoice line screen. onActivityResult dispatches on the request code of the child screen that
 * returned, and most branches share state through static Genel fields rather than through intent
 * extras.
 *
 * Invoice detail screen. It also handles long clicks on the line list and on the total fields, and
 * it shares its state with other screens through the static fields of Genel.
 *
 * Detail screen of a document. It holds the running totals that are written to FIS and to the
 * finance tables on save.
 *
 * Shows one FIS record, its detail lines, totals, balances and promotions, all keyed by
 * Genel.Foregen_Key and kept in shared Genel state.
 */
public class FaturaDetay extends Activity implements View.OnLongClickListener, AdapterView.OnItemLongClickListener {


    /************************************************************* Tasarım Eleman Görev Tanımları */
    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
    /**
     * Inline continuous scanner; it is assigned only when kameraBarkodOku opens the camera panel,
     * so it stays null until then, and the lifecycle methods check it before pausing or resuming.
     */
    private DecoratedBarcodeView barcodeView;

    /**
     * Display of the numeric keypad dialog that miktarGirisi inflates; sayiGirisi appends to it,
     * and it is rebound each time that dialog is created.
     */
    private TextView textViewSayiGirisi;
    /**
     * These seven views belong to the totals dialog, not to the activity layout: onLongClick
     * rebinds them on every opening, and the discount watchers write to whichever dialog was bound
     * last, so they are null until the dialog first opens.
     */
    private TextView textViewSatirToplam;
    private TextView textViewTevkifat;
    private TextView textViewIskontoToplam;
    private TextView textViewKdvToplam;
    private TextView textViewOtvToplam;
    private TextView textViewGenelToplam;
    private TextView textViewFisIskontoToplam;

    /**
     * The two discount inputs of the totals dialog; only one of the two watchers is attached at a
     * time, chosen by which field has focus.
     */
    private EditText editTextfisIskontoTutar;
    private EditText editTextfisIskontoOran;

    /**
     * Shows Genel.detayList through FaturaTanimlarAdapter; updateFaturaDetayAdapter either
     * replaces or refreshes its adapter.
     */
    private ListView listViewFaturaDetay;
    /**
     * Mirrors Genel.otomatikEkle through the listener set in addListenner.
     */
    private CheckBox checkBoxOtomatikEkle;
    /**
     * When checked, barcode entries go to IxveLinIslemleri or the alisFiyatiSor price dialog
     * instead of straight to FaturaDetaySatirHesap.
     */
    private CheckBox checkBoxIxveLin;


    /**
     * Last code accepted from the inline camera; the keypad OK button in sayiGirisi combines the
     * entered quantity with it.
     */
    private String lastBarkodText;
    /**
     * Time in milliseconds of the last accepted camera read; 0 means no read has been accepted
     * yet.
     */
    private long sonOkutulanBarkodZamani;


    /************************************************************* Globals */
    private final Map<String, String> prmt = new HashMap<>();
    /**
     * Keypad dialog for a camera read; kept so the next read or the OK button can close it.
     */
    private AlertDialog alertDialogMiktarGiris = null;
    /**
     * Save menu from kaydetClick; kept so an item click can close it and a second tap replaces an
     * open one.
     */
    private AlertDialog alertDialogKaydetMenu = null;
    /**
     * Progress dialog shown while sonSatisGetir reads from the remote database.
     */
    private SweetAlertDialog pDialog = null;
    /**
     * Totals of the open document; onDestroy sets it to null.
     */
    private FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();

    /**
     * Last typed or scanned code; request 3 in onActivityResult and both new-stock dialogs read
     * this field after the method that set it has returned, so it must be filled before StokDetay
     * opens.
     */
    private String barkod = "";
    /**
     * Rounding amount subtracted from every displayed grand total.
     *
     * Subtracted from the net total when GENELTOPLAM is written back.
     *
     * Keeps the rounding between hesapla calls so a recalculation with reread disabled can reuse
     * it.
     */
    private BigDecimal yuvarlamaAltToplamDetay = Genel.SIFIR;
    /**
     * Number of boxes for a box barcode, reset to 1 by koliIciBarkodKontrol; each inner barcode
     * quantity is multiplied by it, e.g. 3 boxes with 12 inside give 36.
     */
    private BigDecimal koliMiktar=Genel.BIR;

    /**
     * Font sizes from settings 7 and 8; both are passed into every FaturaTanimlar built in
     * faturaDetayGetir.
     */
    private int fontSize1 = 15;
    private int fontSize2 = 10;

    /**
     * Promotion flags set by cariyePromosyonUygulanirmiKontrol before the save menu is built; they
     * decide whether the promotion option is offered and which promotion kinds promosyonKontrol
     * applies.
     */
    private boolean promasyonVarmi = false;
    private boolean promasyonVarmiToplam = false;
    /**
     * Cleared by bakiyeBilgisiAlani when setting 29 is off, which makes altToplamlariGuncelle skip
     * the balance queries.
     */
    private boolean isViewCariBakiyeBilgisi = true;
    /**
     * True while the inline scanner panel is open; kameraBarkodOku toggles it.
     */
    private boolean isOpenCamera = false;


    /**
     * Watcher for the totals dialog's discount-rate field; it is attached only while that field
     * has focus, and each accepted change recalculates every line.
     */
    TextWatcher iskontoOranTextWatcher = new TextWatcher() {
        // Text of the rate field before the change, restored when the new value is out of range.
        private String eskiIskonto = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            eskiIskonto = editTextfisIskontoOran.getText().toString();
        }

        // Each accepted keystroke runs setFisIskontoOran with reload, which calls satirHesap and
        // kaydet on every line and rebuilds the totals, then the dialog labels are refreshed.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int enteredCount) {
            // A lone plus sign or point is cleared before it reaches the parser.
            if (s.toString().length() == 1)
                if (s.toString().equals("+") || s.toString().equals(".")) {
                    editTextfisIskontoOran.setText("");
                    return;
                }

            Decimal oran = Genel.indirimYuzdesi(s.toString());
            // The value as read by Genel.indirimYuzdesi must lie between 0 and 100; anything else
            // restores the previous text and shows a toast.
            if (!oran.KUCUKMUYUM_0_DAN() && !oran.BUYUK_MUYUM(new Decimal(100))) {
                faturaDetayToplam.setFisIskontoOran(Genel.iskontoDuzelt(s.toString()), true);

                textViewFisIskontoToplam.setText(Genel.Formatla(faturaDetayToplam.getSatirToplam()
                        .subtract(faturaDetayToplam.getIskontoToplam())
                        .divide(Genel.YUZ, 8, RoundingMode.HALF_UP)
                        .multiply(Genel.indirimYuzdesi(s.toString()).deger)
                ));

                textViewSatirToplam.setText(Genel.Formatla(faturaDetayToplam.getSatirToplam()));
                textViewKdvToplam.setText(Genel.Formatla(faturaDetayToplam.getKdvToplam()));
                textViewOtvToplam.setText(Genel.Formatla(faturaDetayToplam.getOtvToplam()));
                textViewTevkifat.setText(Genel.Formatla(faturaDetayToplam.getTevkifat()));
                textViewIskontoToplam.setText(Genel.Formatla(faturaDetayToplam.getIskontoToplam()));
                // The grand total label is shown with the working rounding taken off.
                textViewGenelToplam.setText(Genel.Formatla(faturaDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));
            } else {
                // Restoring the old text fires this watcher again with that text.
                editTextfisIskontoOran.setText(Genel.iskontoDuzelt(eskiIskonto));
                Toast.makeText(FaturaDetay.this, getString(R.string.iskontoyuzdenBuyukolamaz), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // When the text was replaced inside onTextChanged its length differs from s, and the
            // cursor is moved to the end of the new text.
            int structLen = editTextfisIskontoOran.getText().length();
            if (structLen != s.length())
                editTextfisIskontoOran.setSelection(structLen);
        }
    };

    /**
     * Watcher for the discount-amount field; it turns the amount into a rate and drives the same
     * recalculation as the rate watcher.
     */
    TextWatcher iskontoTutarTextWatcher = new TextWatcher() {

        // Holds the rate field's text, because an out-of-range amount is undone by restoring the
        // rate field.
        private String eskiIskontoOrani = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            eskiIskontoOrani = editTextfisIskontoOran.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int enteredCount) {
            if (s.toString().length() == 1)
                if (s.toString().equals("+") || s.toString().equals(".")) {
                    editTextfisIskontoTutar.setText("");
                    return;
                }


            // An empty amount counts as 0.
            CharSequence tutar = s.toString().trim().isEmpty() ? "0" : s;

            BigDecimal satirToplamFarki = faturaDetayToplam.getSatirToplam().subtract(faturaDetayToplam.getIskontoToplam());
            // The base is line total minus line discounts; with a zero base the rate cannot be
            // derived and nothing changes.
            if (satirToplamFarki.signum() == 0)
                return;
            // Rate = 100 − (base − amount) × 100 / base at 8 decimals; e.g. base 180 and amount 18
            // give 100 − 162 × 100 / 180 = 100 − 90 = 10.
            BigDecimal yeniIskOrani = Genel.YUZ.subtract(((satirToplamFarki.subtract(new BigDecimal(tutar.toString()))).multiply(Genel.YUZ).divide(satirToplamFarki, 8, RoundingMode.HALF_UP)));

            Decimal yeniIskOranı = Genel.indirimYuzdesi(yeniIskOrani.toPlainString());

            if (!yeniIskOranı.KUCUKMUYUM_0_DAN() && !yeniIskOranı.BUYUK_MUYUM(new Decimal(100))) {

                faturaDetayToplam.setFisIskontoOran(Genel.iskontoDuzelt(yeniIskOrani.toPlainString()), true);

                // The derived rate is written into the rate field; the rate watcher is detached
                // while this field has focus, so this write does not start a second recalculation.
                editTextfisIskontoOran.setText(Genel.iskontoDuzelt(yeniIskOrani.toPlainString()));

                textViewSatirToplam.setText(Genel.Formatla(faturaDetayToplam.getSatirToplam()));
                textViewKdvToplam.setText(Genel.Formatla(faturaDetayToplam.getKdvToplam()));
                textViewOtvToplam.setText(Genel.Formatla(faturaDetayToplam.getOtvToplam()));
                textViewTevkifat.setText(Genel.Formatla(faturaDetayToplam.getTevkifat()));
                textViewIskontoToplam.setText(Genel.Formatla(faturaDetayToplam.getIskontoToplam()));
                textViewGenelToplam.setText(Genel.Formatla(faturaDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));

            } else {
                editTextfisIskontoOran.setText(Genel.iskontoDuzelt(eskiIskontoOrani));
                Toast.makeText(FaturaDetay.this, getString(R.string.iskontoyuzdenBuyukolamaz), Toast.LENGTH_LONG).show();
            }
        }

        public void afterTextChanged(Editable s) {

            // Moves the cursor to the end when the text was replaced during the change.
            int structLen = editTextfisIskontoTutar.getText().length();
            if (structLen != s.length())
                editTextfisIskontoTutar.setSelection(structLen);
        }


    };

    /**
     * Operations menu from sonSatislarClick; its item handlers close it through this reference.
     */
    AlertDialog alertIslemler = null;

    /**
     * Copy of Genel.detayList walked by stokDuzenle during a price-name change; request 5 drops
     * its head after each line, and it becomes null when empty.
     */
    public ArrayList<FaturaTanimlar> tempDetayList = null;


    /************************************************************* Tanımlamalar */
    AdapterView.OnItemClickListener urunAdiBarkodItemClickListenner = new AdapterView.OnItemClickListener() {

        // Turns an autocomplete pick into a line: the text is resolved to a stock ID, the stock's
        // active barcodes are read, and then the bundle screen, a barcode chooser or
        // FaturaDetaySatirHesap opens. The connection opened here is closed at the end, after the
        // cursors have been read.
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {

            final Long id;
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            // prmt is filled by stokGetirClass with name to ID pairs, so a dropdown pick normally
            // resolves here without a query; text that is not a key falls back to the name query.
            if (prmt.containsKey(String.valueOf(av.getItemAtPosition(arg2)))) {
                String gelen = String.valueOf(av.getItemAtPosition(arg2));
                id = Long.valueOf(prmt.get(gelen));
            } else {
                // Fallback lookup by exact stock name among active stocks with an active barcode;
                // when several rows match, the first row returned is used.
                Cursor tumStoklar = sqlite.getDtb().rawQuery("SELECT " +
                        "STOK.ID " +
                        "FROM " +
                        "STOK " +
                        "INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID " +
                        "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID " +
                        "WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK.AD=?",
                        new String[]{String.valueOf(av.getItemAtPosition(arg2))});

                if (tumStoklar.getCount() > 0) {
                    tumStoklar.moveToFirst();
                    id = tumStoklar.getLong(0);
                } else {
                    // With no match id stays null, the detail query compares STOK.ID with the text
                    // null, finds nothing, and the not-found toast is shown.
                    id = null;
                }
                tumStoklar.close();
            }

            final Cursor detay;

            // Copies the checkbox into Genel.otomatikEkle before any child screen starts for this
            // addition.
            Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();

            // One row per active barcode of the stock, joined through its unit records;
            // BARKOD_MIKTAR_CARPANI is 1 when the barcode has no quantity of its own.
            String detaySorgu = "SELECT " +
                    "STOK.ID, " +
                    "STOK.AD, " +
                    "STOK_BARKOD.BARKOD, " +
                    "IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                    "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, " +
                    "STOK.STOK_CINSI, " +
                    "STOK_STOK_BIRIM.CARPAN, " +
                    "STOK_BIRIM.AD AS STOK_BIRIM_AD, " +
                    "STOK_BARKOD.AD AS STOK_BARKOD_AD, " +
                    "IFNULL(STOK_BARKOD.MIKTAR, 1) AS BARKOD_MIKTAR_CARPANI " +
                    "FROM " +
                    "STOK " +
                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                    "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                    "WHERE STOK_BARKOD.AKTIF=1 AND STOK.ID='" + id + "'";

            // Mobil ayar 50 açıksa yalnızca varsayılan birim listelenir
            if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=50 AND DEGER=1"))
                detaySorgu += " AND STOK_STOK_BIRIM.VARSAYILAN=1 ";

            detay = sqlite.getDtb().rawQuery(detaySorgu, null);

            if (detay.getCount() > 0) {
                // The soft keyboard is hidden before a dialog or child screen covers the input.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
                }

                // Bundle rows defined for this stock; they take effect only for the six document
                // types listed below.
                final Cursor birlikteSatilanUrunler = sqlite.getDtb().rawQuery("SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE STOK=" + id, null);

                // The shared bundle state is reset before refilling, so an earlier product's
                // bundle cannot carry over.
                Genel.isBirlikteSatilanUrun = false;
                Genel.birlikteSatilan.clear();

                if (birlikteSatilanUrunler.getCount() > 0 && //birlikte satılan ürün var mı?
                        (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                        )) {

                    detay.moveToFirst();

                    // The product itself goes first with ID 0, quantity 1 and the price from
                    // stokFiyatiniGetir; request 11 in onActivityResult recognises ID 0 and opens
                    // it without a FIYAT extra.
                    long stokId = detay.getLong(detay.getColumnIndex("ID"));
                    long stokStokBirimID = detay.getLong(detay.getColumnIndex("STOK_STOK_BIRIM"));

                    Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(
                            0L,
                            stokId,
                            stokId,
                            stokStokBirimID,
                            detay.getString(detay.getColumnIndex("BARKOD")),
                            Genel.BIR, 1, stokFiyatiniGetir(id, stokStokBirimID, sqlite), 1

                    ));

                    // Bundle rows are numbered from 1 in query order, so their IDs are above 0.
                    int sira = 1;

                    while (birlikteSatilanUrunler.moveToNext()) {

                        Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(
                                (long) sira,
                                stokId,
                                birlikteSatilanUrunler.getLong(birlikteSatilanUrunler.getColumnIndex("STOK_ID")),
                                birlikteSatilanUrunler.getLong(birlikteSatilanUrunler.getColumnIndex("STOK_STOK_BIRIM")),
                                birlikteSatilanUrunler.getString(birlikteSatilanUrunler.getColumnIndex("BARKOD")),
                                new BigDecimal(birlikteSatilanUrunler.getString(birlikteSatilanUrunler.getColumnIndex("MIKTAR"))),
                                birlikteSatilanUrunler.getInt(birlikteSatilanUrunler.getColumnIndex("SECILECEKMI")),
                                new BigDecimal(birlikteSatilanUrunler.getString(birlikteSatilanUrunler.getColumnIndex("EKFIYAT"))),
                                birlikteSatilanUrunler.getInt(birlikteSatilanUrunler.getColumnIndex("SECILI"))
                        ));
                        sira++;
                    }

                    birlikteSatilanUrunler.close();
                    // Request 11 hands control to onActivityResult, which opens
                    // Genel.birlikteSatilan from its head after this screen returns.
                    Intent intent = new Intent(FaturaDetay.this, BirlikteSatilanUrunler.class);
                    startActivityForResult(intent, 11);

                } else {
                    detay.moveToFirst();
                    birlikteSatilanUrunler.close();

                    // A chooser is shown when the stock has more than one active barcode and
                    // STOK_CINSI is not 5; otherwise the first row goes straight to
                    // FaturaDetaySatirHesap.
                    if (detay.getCount() > 1 && detay.getInt(detay.getColumnIndex("STOK_CINSI")) != 5) {

                        String stokAdi = detay.getString(detay.getColumnIndex("AD"));

                        // Chooser entries carry the barcode, unit name, multiplier and barcode
                        // name, with the quantity and price slots at zero.
                        ArrayList<CokluSecimList> cokluSecimList = new ArrayList<>();

                        cokluSecimList.add(new CokluSecimList(detay.getLong(detay.getColumnIndex("ID")),
                                detay.getString(detay.getColumnIndex("BARKOD")),
                                detay.getString(detay.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.SIFIR,
                                new BigDecimal(detay.getString(detay.getColumnIndex("CARPAN"))),
                                Genel.SIFIR,
                                detay.getString(detay.getColumnIndex("STOK_BARKOD_AD"))
                        ));


                        while (detay.moveToNext()) {

                            cokluSecimList.add(new CokluSecimList(detay.getLong(detay.getColumnIndex("ID")),
                                    detay.getString(detay.getColumnIndex("BARKOD")),
                                    detay.getString(detay.getColumnIndex("STOK_BIRIM_AD")),
                                    Genel.SIFIR,
                                    new BigDecimal(detay.getString(detay.getColumnIndex("CARPAN"))),
                                    Genel.SIFIR,
                                    detay.getString(detay.getColumnIndex("STOK_BARKOD_AD"))
                            ));

                        }

                        ListView liste = new ListView(FaturaDetay.this);
                        liste.setAdapter(new CokluSecimListAdapter(FaturaDetay.this, cokluSecimList));

                        AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetay.this);
                        // Not cancelable, so the chooser closes only through a selection.
                        builder.setCancelable(false);
                        builder.setTitle(stokAdi);
                        builder.setView(liste);
                        final AlertDialog dialog = builder.create();
                        dialog.show();

                        // By the time a row is tapped the outer cursor is closed and its
                        // connection released, so the chosen barcode is read again on a new
                        // connection.
                        liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Sqlite sqlite = new Sqlite();
                                sqlite.connect();

                                Cursor detay;
                                String detaySorgu = "SELECT " +
                                        "STOK.ID, " +
                                        "STOK.AD, " +
                                        "STOK_BARKOD.BARKOD, " +
                                        "IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                                        "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, " +
                                        "STOK.STOK_CINSI, " +
                                        "STOK_STOK_BIRIM.CARPAN, " +
                                        "STOK_BIRIM.AD " +
                                        "FROM " +
                                        "STOK " +
                                        "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                        "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                        "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                                        "WHERE STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?";
                                detay = sqlite.getDtb().rawQuery(detaySorgu,
                                        new String[]{String.valueOf(cokluSecimList.get(position).getBarkod())});

                                if (detay.getCount() > 0) {
                                    detay.moveToFirst();
                                    // Stock ID and multiplier come from the chooser entry, the
                                    // other extras from the re-read row; request 2 returns to the
                                    // handler shared with barcode and multi-select additions.
                                    Intent intent = new Intent(FaturaDetay.this, FaturaDetaySatirHesap.class);
                                    intent.putExtra("ID", cokluSecimList.get(position).getId());
                                    intent.putExtra("AD", detay.getString(1));
                                    intent.putExtra("BARKOD", cokluSecimList.get(position).getBarkod());
                                    intent.putExtra("IC_BARKOD", detay.getString(3));
                                    intent.putExtra("STOK_STOK_BIRIM", detay.getString(4));
                                    intent.putExtra("STOK_CINSI", detay.getString(5));
                                    intent.putExtra("CARPAN", cokluSecimList.get(position).getCarpan());

                                    dialog.dismiss();
                                    startActivityForResult(intent, 2);

                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
                                }
                                detay.close();
                                sqlite.disconnect();
                                dialog.dismiss();
                            }
                        });

                    } else {

                        // Single-barcode path: the first row's values are passed, including
                        // BARKOD_MIKTAR_CARPANI, which the chooser path does not send.
                        Intent intent = new Intent(FaturaDetay.this, FaturaDetaySatirHesap.class);
                        intent.putExtra("ID", id);
                        intent.putExtra("AD", detay.getString(detay.getColumnIndex("AD")));
                        intent.putExtra("BARKOD", detay.getString(detay.getColumnIndex("BARKOD")));
                        intent.putExtra("IC_BARKOD", detay.getString(detay.getColumnIndex("IC_BARKOD")));
                        intent.putExtra("STOK_STOK_BIRIM", detay.getString(detay.getColumnIndex("STOK_STOK_BIRIM")));
                        intent.putExtra("STOK_CINSI", detay.getString(detay.getColumnIndex("STOK_CINSI")));
                        intent.putExtra("CARPAN", detay.getString(detay.getColumnIndex("CARPAN")));
                        intent.putExtra("BARKOD_MIKTAR_CARPANI", detay.getString(detay.getColumnIndex("BARKOD_MIKTAR_CARPANI")));
                        startActivityForResult(intent, 2);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
            }
            detay.close();
            sqlite.disconnect();
            // The input is cleared after whichever branch ran.
            autoCompleteTextViewUrunAdiBarkod.setText("");
        }
    };

    View.OnKeyListener urunAdiBarkodKeyListenner = new View.OnKeyListener() {

        // Handles Enter on the name/barcode field; other keys return false so the field treats
        // them normally.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Back is left to the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }

            // Only ACTION_DOWN is handled, so one press of Enter runs one lookup and the key-up is
            // ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        // The trimmed text is kept in the barkod field because request 3 and the
                        // new-stock dialogs read it after this call has returned.
                        barkod = autoCompleteTextViewUrunAdiBarkod.getText().toString().trim();
                        return urunAdiBarkodEnterKey(barkod, false);
                }
            }
            return false;
        }
    };

    /**
     * Receives every decode from the inline scanner opened in kameraBarkodOku; since it fires
     * repeatedly while a code stays in view, reads are filtered by time.
     */
    private BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null) {
                return;
            }

            // The first read after opening has time 0 and passes straight through; later reads are
            // compared with the last accepted one.
            if (sonOkutulanBarkodZamani != 0) {
                Date date = Calendar.getInstance().getTime();

                if (date.getTime() - sonOkutulanBarkodZamani <= 3 * 1000) //en az 3 saniyede bir barkod okutsun
                    return;
            }

            // The time is recorded only for reads that pass the filter, so a code held in view is
            // taken again at most once every three seconds.
            lastBarkodText = result.getText().trim();

            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();

            // Each accepted code is appended under the current status text, so the scanner view
            // shows the codes read so far.
            barcodeView.setStatusText(barcodeView.getStatusView().getText().toString() + "\n" + lastBarkodText);

            Genel.sesCalBarkodOku();

            // A keypad left open from the previous read is closed so the new code replaces it.
            if (alertDialogMiktarGiris != null && alertDialogMiktarGiris.isShowing())
                alertDialogMiktarGiris.dismiss();

            // Scale barcodes carry their own quantity and skip the keypad; other codes open the
            // keypad unless the auto-add box is checked.
            TeraziBarkod teraziBarkod = new TeraziBarkod();
            teraziBarkod.teraziBarkodKontrol(lastBarkodText);

            if (checkBoxOtomatikEkle.isChecked() || teraziBarkod.isTeraziMi) {
                urunAdiBarkodEnterKey(lastBarkodText, true);
            } else
                miktarGirisi(lastBarkodText);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Builds the screen, then either starts the header screen for a new document or loads an
     * existing one; yeniBelgeKontrol runs last because it fills views that init and the settings
     * calls have prepared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a selected location the document cannot be edited, so the user goes back to
        // MainActivity and this activity finishes.
        if (Genel.lokasyon == null) {
            anaMenuyeGit();
            return;
        }

        setContentView(R.layout.activity_fatura_detay);

        init();

        sonSatisButonuGizle();

        // One connection serves the settings reads and is closed before yeniBelgeKontrol, which
        // opens its own.
        Sqlite db = new Sqlite();
        db.connect();

        kdvHaricDahil(db);
        addListenner(db);
        panelRenkAyar(db);
        yaziBoyutAyarlar(db);

        kameradanBarkodOkuButonu(db);

        bakiyeBilgisiAlani(db);

        db.disconnect();

        yeniBelgeKontrol();

        ((TextView) findViewById(R.id.firmaAdiTXT)).setText(Genel.ad);
    }

    /**
     * The inline scanner holds the camera only while the activity is in front; barcodeView stays
     * null until the panel is first opened, hence both checks.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isOpenCamera && barcodeView != null) {
            barcodeView.pause();
        }
    }

    /**
     * Scanning restarts on return only if the panel was open when the activity paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOpenCamera && barcodeView != null) {
            barcodeView.resume();
        }
    }

    /**
     * Clears the shared line list, position and price names so the next document screen does not
     * inherit this document's lines or pricing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Genel.detayList.clear();
        Genel.urunPosition = -1;
        Genel.cariStokFiyatAd = null;
        Genel.faturaLokasyon = null;
        faturaDetayToplam = null;
        barcodeView = null;
        prmt.clear();
    }

    /**
     * Offers edit, delete, delete-all, return check and, when enabled, the tracked-stock check for
     * a long-pressed line; a document whose GONDERILDI is not 0 gets no menu and the long click is
     * not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, final long l) {
        if (SqliteData.getInt("SELECT GONDERILDI FROM FIS WHERE ID=" + Genel.Foregen_Key) == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FaturaDetay.this);

            alertDialogBuilder.setTitle("");
            CharSequence[] charSequence;

            // The fifth entry appears only when setting 120 is on and the item is tracked; the
            // switch below depends on these positions, so inserting an entry shifts the cases.
            if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=120 AND DEGER=1") && new TakipliUrun().isStokTakipliUrunMu(l))
                charSequence = new CharSequence[]{getString(R.string.duzenle), getString(R.string.sil), getString(R.string.tumunuSil), getString(R.string.iadeKontrol), getString(R.string.takipliUrunKontrol)};
            else
                charSequence = new CharSequence[]{getString(R.string.duzenle), getString(R.string.sil), getString(R.string.tumunuSil), getString(R.string.iadeKontrol)};

            final FaturaTanimlar faturaTanimlar = (FaturaTanimlar) adapterView.getItemAtPosition(i);

            alertDialogBuilder.setItems(charSequence, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Sqlite db = new Sqlite();
                    switch (which) {
                        case 0:
                            // Edit reopens the line in FaturaDetaySatirHesap with FIS_SATIR_ID
                            // set; its result under request 1 subtracts the old line before the
                            // edited one is added.
                            Genel.isBirlikteSatilanUrun = false;

                            String barkod, koliIcBarkod;

                            // For a line entered through a box barcode, the box code is sent as
                            // BARKOD and the line's own code as IC_BARKOD, as when it was first
                            // added.
                            if (Genel.nullToString(faturaTanimlar.getKoliBarkod()).isEmpty()) {
                                barkod = faturaTanimlar.getBarkod();
                                koliIcBarkod = "";
                            } else {
                                barkod = faturaTanimlar.getKoliBarkod();
                                koliIcBarkod = faturaTanimlar.getBarkod();
                            }

                            // A scale barcode is sent as the product code TeraziBarkod extracts
                            // from it, not as the full stored code.
                            TeraziBarkod teraziBarkod = new TeraziBarkod();
                            teraziBarkod.teraziBarkodKontrol(faturaTanimlar.getBarkod());

                            if (teraziBarkod.isTeraziMi)
                                barkod = teraziBarkod.barkod;

                            Intent intent = new Intent(FaturaDetay.this, FaturaDetaySatirHesap.class);
                            intent.putExtra("ID", faturaTanimlar.getStok());
                            intent.putExtra("AD", faturaTanimlar.getAd());
                            intent.putExtra("BARKOD", barkod);
                            intent.putExtra("FIS_SATIR_ID", faturaTanimlar.getId().toString());
                            intent.putExtra("IC_BARKOD", koliIcBarkod);
                            db.connect();
                            // The line stores the unit, not the stock-unit row, so the
                            // STOK_STOK_BIRIM ID is looked up from unit and stock.
                            intent.putExtra("STOK_STOK_BIRIM", SqliteData.getString(db, "SELECT ID FROM STOK_STOK_BIRIM WHERE STOK_BIRIM=" + faturaTanimlar.getStokBirim() + " AND STOK=" + faturaTanimlar.getStok()));
                            db.disconnect();
                            // onActivityResult resets isGuncellemeMi on every result, so it is
                            // true only while this edit is open; auto-add is turned off for the
                            // edit.
                            Genel.isGuncellemeMi = true;
                            Genel.otomatikEkle = false;
                            startActivityForResult(intent, 1);
                            dialog.dismiss();
                            break;
                        // Delete: l, the adapter's item ID, is used as the FIS_DETAY row ID, and
                        // urunSil also refreshes the totals in FIS.
                        case 1:
                            db.connect();
                            urunSil(db, l, true);
                            db.disconnect();
                            dialog.dismiss();
                            break;
                        // Delete all: the document is saved first, then finance rows, lines, the
                        // FIS row and temporary serial numbers are deleted inside one transaction
                        // that commits only if the three helper calls report success.
                        case 2:
                            kaydetSqlite(false);
                            db.connect();
                            db.getDtb().beginTransaction();
                            boolean varMi2 = SqliteData.finansDetaySil(db, Genel.Foregen_Key.toString(), false, Genel.cariPersonelAd + " - (Mobil) Belge Detayından Tüm Ürünleri sildi");

                            boolean varMi3 = SqliteData.finansSil(db, Genel.Foregen_Key.toString(), false, true);

                            db.execSQL("DELETE FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key);

                            boolean varMi1 = SqliteData.fisSil(db, Genel.Foregen_Key.toString(), Genel.cariPersonelAd + " - (Mobil) Belge Detayından Tüm Ürünleri sildi");

                            db.execSQL("DELETE FROM GECICI_SERINO WHERE FIS=" + Genel.Foregen_Key);

                            // Otherwise endTransaction rolls back every statement since
                            // beginTransaction, including the plain DELETE statements.
                            if (varMi1 && varMi2 && varMi3) {
                                db.getDtb().setTransactionSuccessful();
                            }

                            db.getDtb().endTransaction();
                            db.disconnect();
                            // The screen closes whether or not the transaction committed.
                            Genel.detayList.clear();
                            finish();
                            dialog.dismiss();
                            break;
                        case 3:
                            // The return check runs remotely in iadeKontrol, off the UI thread.
                            new iadeKontrol(faturaTanimlar).execute();
                            break;
                        case 4:
                            db.connect();

                            // The tracked quantity check counts both invoiced and free quantity of
                            // the line.
                            String msg = new TakipliUrun().stokTakipliUrunMiktarGoster(FaturaDetay.this, db, faturaTanimlar.getStok(), Genel.cariId, faturaTanimlar.getMiktarFis().add(faturaTanimlar.getMiktarBedelsiz()));
                            Genel.mesajVer(FaturaDetay.this.getString(R.string.takipliUrunKontrol), msg, 0, FaturaDetay.this);

                            db.disconnect();
                            break;

                        default:
                            break;
                    }
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();

            return true;
        }

        return false;
    }

    /**
     * Opens the totals dialog; fiyatDetayClick calls it with a null view, which is never read. The
     * rate, amount and rounding fields edit the totals live, and OK writes them to FIS.
     */
    @Override
    public boolean onLongClick(View view) {
        // The stored rounding becomes the editable working value for this dialog.
        yuvarlamaAltToplamDetay = faturaDetayToplam.getYuvarlama();

        // For MUSTAHSIL_FISI the deductions are recomputed from the total before withholding so
        // the dialog shows current figures; muhtahsilFisHesapla also writes them to FIS.
        if (Genel.faturaTuru.intValue() == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) {
            Sqlite db = new Sqlite();
            db.connect();

            VergiToplamlari vergiToplamlari = new VergiToplamlari(db);

            muhtahsilFisHesapla(vergiToplamlari, faturaDetayToplam.getGenelToplamTevkifatsiz(), db);

            db.disconnect();

            faturaDetayToplam.setTevkifat(vergiToplamlari.getTevkifatToplam());
        }

        LayoutInflater li = LayoutInflater.from(FaturaDetay.this);
        final View promptsView = li.inflate(R.layout.activity_faturatoplam, null);

        // Shown as line count / total quantity, e.g. three lines with 5, 2 and 4 units give 3/11.
        String urunTiplerininAdetToplami = Genel.detayList.size() + "/" + Genel.Formatla(faturaDetayToplam.getUrunlerinToplamAdedi());

        // The views are rebound to this new dialog on every opening so the discount watchers
        // update the dialog now on screen.
        textViewFisIskontoToplam = (TextView) promptsView.findViewById(R.id.fisIskontoToplamTXT);
        textViewSatirToplam = (TextView) promptsView.findViewById(R.id.satirToplamTXT);
        textViewKdvToplam = (TextView) promptsView.findViewById(R.id.kdvToplamTXT);
        textViewOtvToplam = (TextView) promptsView.findViewById(R.id.otvToplamTXT);
        textViewTevkifat = (TextView) promptsView.findViewById(R.id.tevkifatTXT);
        textViewIskontoToplam = (TextView) promptsView.findViewById(R.id.iskontoToplamTXT);
        textViewGenelToplam = (TextView) promptsView.findViewById(R.id.genelToplamTXT);

        ((TextView) promptsView.findViewById(R.id.urunAdedi)).setText(urunTiplerininAdetToplami);
        textViewIskontoToplam.setText(Genel.Formatla(faturaDetayToplam.getIskontoToplam()));
        textViewSatirToplam.setText(Genel.Formatla(faturaDetayToplam.getSatirToplam()));
        textViewKdvToplam.setText(Genel.Formatla(faturaDetayToplam.getKdvToplam()));
        textViewOtvToplam.setText(Genel.Formatla(faturaDetayToplam.getOtvToplam()));
        textViewTevkifat.setText(Genel.Formatla(faturaDetayToplam.getTevkifat()));
        textViewGenelToplam.setText(Genel.Formatla(faturaDetayToplam.getIskontoToplam()));

        editTextfisIskontoOran = (EditText) promptsView.findViewById(R.id.fisIskontoOranTXT);
        editTextfisIskontoOran.setText(faturaDetayToplam.getFisIskontoOran());
        // The discount fields are editable only when Genel.zenvilix.isFisIskontosu() is true and
        // the document is not transferred.
        editTextfisIskontoOran.setEnabled(Genel.zenvilix.isFisIskontosu() && !Genel.isAktarildi);
        editTextfisIskontoOran.setSelection(editTextfisIskontoOran.getText().toString().length());
        // Focus decides which watcher is attached: the focused field gets its watcher and the
        // other field's is removed, so writing the derived value into the other field does not
        // start a second recalculation.
        editTextfisIskontoOran.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editTextfisIskontoTutar.removeTextChangedListener(iskontoTutarTextWatcher);
                    editTextfisIskontoOran.addTextChangedListener(iskontoOranTextWatcher);
                }
            }
        });

        editTextfisIskontoTutar = (EditText) promptsView.findViewById(R.id.fisIskontoToplamTXT);
        editTextfisIskontoTutar.setText(Genel.Formatla(faturaDetayToplam.getFisIskontoToplam()));
        editTextfisIskontoTutar.setEnabled(Genel.zenvilix.isFisIskontosu() && !Genel.isAktarildi);
        editTextfisIskontoTutar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editTextfisIskontoOran.removeTextChangedListener(iskontoOranTextWatcher);
                    editTextfisIskontoTutar.addTextChangedListener(iskontoTutarTextWatcher);
                }
            }
        });

        final TextView yuvarlamaTxt = (TextView) promptsView.findViewById(R.id.yuvarlamaTXT);

        // Without price-change permission the rounding field is disabled and keeps its layout
        // text; with it, the field shows the current rounding and edits update
        // yuvarlamaAltToplamDetay.
        if (!Genel.zenvilix.isFiyatDegistirme()) {
            yuvarlamaTxt.setEnabled(false);
        } else {
            yuvarlamaTxt.setText(Genel.Formatla(yuvarlamaAltToplamDetay));
            yuvarlamaTxt.setEnabled(!Genel.isAktarildi);
            yuvarlamaTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Empty text or text made only of points counts as no rounding.
                        if (s.toString().replace(".", "").trim().length() > 0) {

                            BigDecimal tutar = new BigDecimal(s.toString());

                            // Rounding above the grand total is refused: the field returns to the
                            // last accepted value with a toast, e.g. a total of 120.40 rejects
                            // 125.
                            if (tutar.compareTo(faturaDetayToplam.getGenelToplam()) > 0) {
                                yuvarlamaTxt.setText(yuvarlamaAltToplamDetay.toString());
                                Toast.makeText(FaturaDetay.this, getString(R.string.yuvarlamaTutardanFazlaOlamaz), 1).show();
                                return;
                            } else
                                yuvarlamaAltToplamDetay = tutar;

                        } else
                            yuvarlamaAltToplamDetay = Genel.SIFIR;

                        ((TextView) promptsView.findViewById(R.id.genelToplamTXT)).setText(Genel.Formatla(faturaDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));
                    } catch (Exception ex) {
                        // Text that does not parse, such as a lone minus sign, sets the rounding
                        // to zero.
                        yuvarlamaAltToplamDetay = Genel.SIFIR;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        ((TextView) promptsView.findViewById(R.id.genelToplamTXT)).setText(Genel.Formatla(faturaDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));

        // The grand total label shows the total minus the working rounding, e.g. 120.40 − 0.40 =
        // 120.00.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FaturaDetay.this);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setTitle(R.string.faturaAltToplam);

        alertDialogBuilder.setCancelable(false);

        // OK writes discount, VAT bases, taxes, rounding and the rounded grand total to FIS in one
        // UPDATE; a transferred document writes nothing.
        alertDialogBuilder.setPositiveButton(R.string.tamam,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (!Genel.isAktarildi) {
                            BigDecimal genelToplam_ = faturaDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay);

                            Sqlite db = new Sqlite();
                            db.connect();
                            boolean varMi = db.execSQL("UPDATE FIS SET FIS_ISKONTO_ORAN = '" + faturaDetayToplam.getFisIskontoOran() + "',FIS_ISKONTO_TOPLAM = " + faturaDetayToplam.getFisIskontoToplam() + ",KDV_0_MATRAH = " + faturaDetayToplam.getKdv0Matrah() +
                                    ",KDV_1_MATRAH = " + faturaDetayToplam.getKdv1Matrah() + ",KDV_8_MATRAH = " + faturaDetayToplam.getKdv8Matrah() + ",KDV_18_MATRAH = " + faturaDetayToplam.getKdv18Matrah() + ",KDV_TOPLAM = " + faturaDetayToplam.getKdvToplam() + ",OTV_TOPLAM = " + faturaDetayToplam.getOtvToplam() +
                                    ",TEFKIFAT_TOPLAM = " + faturaDetayToplam.getTevkifat() + ",YUVARLAMA=" + String.valueOf(yuvarlamaAltToplamDetay)
                                    + ",GENELTOPLAM=" + genelToplam_ + " WHERE ID=" + Genel.Foregen_Key);
                            db.disconnect();

                            // The rounding reaches the totals object only after the UPDATE
                            // succeeded, so getGenelToplamNet and later saves use the stored
                            // value.
                            if (varMi) {
                                faturaDetayToplam.setYuvarlama(yuvarlamaAltToplamDetay);

                                ((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(genelToplam_));
                            } else
                                Toast.makeText(FaturaDetay.this, getString(R.string.islem_basarisiz), 1).show();
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog_ = alertDialogBuilder.create();
        alertDialog_.show();

        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Routes each child result by request code: 0 header, 1 line edit, 2 new line or queued
     * multi-select item, 3 new stock card, 4 promotion line, 5 price-name re-pricing, 10 payment
     * screens, 11 bundle items, and the scanner's own code. In the line branches result code 1
     * means nothing to apply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String sorgu;
        Cursor c = null;
        super.onActivityResult(requestCode, resultCode, data);

        Sqlite lite = new Sqlite();
        // The message tells the user that min/max quantity rules changed a discount; it is worded
        // for several products when a batch is still queued.
        if (Genel.isIskontoDegisti) {
            if (Genel.cokluSecimList.size() > 0) {
                Toast.makeText(FaturaDetay.this, "Birden fazla üründe, iskonto tanımı minimum maximum miktarı aştığından iskontoları değişti",
                        Toast.LENGTH_LONG).show();
            } else {
                Genel.mesajVer("İskonto Değişti", "İskonto tanımı minimum maximum miktarı aştığından, ürünün iskontosu değişti", FaturaDetay.this);
            }
        }
        // Any result ends the edit mode set by the long-click menu or stokDuzenle.
        Genel.isGuncellemeMi = false;
        // Request 0: the header screen returned; with Genel.iptal set it was cancelled and this
        // screen closes.
        if (requestCode == 0) {
            if (!Genel.iptal) {
                ((TextView) findViewById(R.id.firmaAdiTXT)).setText(Genel.ad);
                String bt = Genel.belgeNo + " / " + Genel.faturaTarih;
                ((TextView) findViewById(R.id.BelgeNoTarih)).setText(bt);
                faturaDetayGetir();
                lite.connect();
                // With setting 18 on, the customer's agreement stocks are read; the agreement type
                // is 1 for the ALIS and ALISTAN_IADE types, 2 for the SATIS and SATISTAN_IADE
                // types and 0 otherwise.
                Cursor q = lite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=18 AND DEGER=1", null);
                if (q.getCount() > 0) {
                    int anlasmaTuru = 0;
                    if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()) {
                        anlasmaTuru = 1;
                    } else {
                        if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()) {
                            anlasmaTuru = 2;
                        }
                    }

                    // Agreements fall back in three steps: the document's customer address, then
                    // the customer with no address, then the customer group's group agreement;
                    // Genel.cariAnlasma holds the stocks of the first level with rows.
                    Genel.cariAnlasma.clear();
                    c = lite.getDtb().rawQuery("SELECT STOK FROM CARI_ANLASMA WHERE CARI_ANLASMA_TUR=" + anlasmaTuru + " and  CARI=" + Genel.cariId
                            + " AND IFNULL(CARI_ADRES,0)=" + Genel.cariAdresId, null);
                    if (c.getCount() > 0) {
                        while (c.moveToNext())
                            Genel.cariAnlasma.add(c.getString(0));
                    }
                    c.close();

                    if (Genel.cariAnlasma.size() == 0) {
                        c = lite.getDtb().rawQuery("SELECT STOK FROM CARI_ANLASMA WHERE CARI_ANLASMA_TUR=" + anlasmaTuru
                                + " AND  CARI=" + Genel.cariId + " AND IFNULL(CARI_ADRES, 0)=0", null);
                        if (c.getCount() > 0) {
                            while (c.moveToNext())
                                Genel.cariAnlasma.add(c.getString(0));
                        }
                        c.close();
                    }
                    if (Genel.cariAnlasma.size() == 0) {
                        c = lite.getDtb().rawQuery("SELECT STOK FROM  CARI_ANLASMA WHERE CARI_ANLASMA_TUR="
                                + anlasmaTuru + " and GRUP_ANLASMASI=1 AND CARI_GRUP=" + "(SELECT  CARI_GRUP FROM CARI WHERE ID=" + Genel.cariId + ")", null);
                        if (c.getCount() > 0) {
                            while (c.moveToNext())
                                Genel.cariAnlasma.add(c.getString(0));
                        }
                        c.close();
                    }

                    // An empty document with agreements is filled in bulk: the agreement rows,
                    // with the same three-step fallback, go into Genel.cokluSecimList and
                    // CariAnlasmaTopluAl opens under request 2.
                    if (Genel.detayList.size() == 0 && Genel.cariAnlasma.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle(getString(R.string.cariAnlasma))
                                .setMessage(getString(R.string.anlasmaurunlergetirilsinmi));

                        Genel.cariAnlasma.clear();

                        c = lite.getDtb().rawQuery("SELECT STOK, STOK_BIRIM, BARKOD FROM CARI_ANLASMA "
                                + " WHERE CARI=" + Genel.cariId + " AND IFNULL(CARI_ADRES,0)=" + Genel.cariAdresId
                                + " AND CARI_ANLASMA_TUR=" + anlasmaTuru, null);
                        if (c.getCount() == 0) {
                            c = lite.getDtb().rawQuery("SELECT STOK, STOK_BIRIM, BARKOD FROM CARI_ANLASMA "
                                    + " WHERE CARI=" + Genel.cariId
                                    + " AND CARI_ANLASMA_TUR=" + anlasmaTuru + " AND IFNULL(CARI_ADRES, 0)=0", null);
                        }
                        if (c.getCount() == 0) {
                            c = lite.getDtb().rawQuery("SELECT STOK, STOK_BIRIM, BARKOD FROM CARI_ANLASMA WHERE CARI_GRUP=" +
                                    "(SELECT CARI_GRUP FROM CARI WHERE ID=" + Genel.cariId + ") " +
                                    " AND GRUP_ANLASMASI=1 AND CARI_ANLASMA_TUR=" + anlasmaTuru, null);
                        }
                        if (c.getCount() > 0) {
                            while (c.moveToNext()) {
                                long StokId = c.getLong(c.getColumnIndex("STOK"));
                                Genel.cariAnlasma.add(String.valueOf(StokId));
                                // Each agreement stock is queued with quantity and price at zero
                                // and multiplier 1.
                                Genel.cokluSecimList.add(new CokluSecimList(
                                        StokId,
                                        c.getString(c.getColumnIndex("BARKOD")),
                                        c.getString(c.getColumnIndex("STOK_BIRIM")),
                                        Genel.SIFIR, Genel.BIR, Genel.SIFIR));
                            }
                        }
                        c.close();
                        c = null;
                        q.close();
                        lite.disconnect();
                        startActivityForResult(new Intent(this, CariAnlasmaTopluAl.class), 2);
                    } else {
                        q.close();
                        lite.disconnect();
                    }
                } else {
                    q.close();
                    // With setting 18 off, setting 47 opens the stock picker in multi-select mode
                    // for a document that is not transferred; setting 50 chooses the default-unit
                    // picker.
                    if (SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=47 AND DEGER=1") && !Genel.isAktarildi) {
                        Intent secim;
                        if (SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=50 AND DEGER=1")) {
                            secim = new Intent(this, StokIslemleriVarsayilanBirim.class);
                        } else
                            secim = new Intent(this, StokIslemleri.class);
                        Genel.isCokluSecimMi = true;
                        startActivityForResult(secim, 2);
                    }
                    lite.disconnect();
                }
                // The name list for the autocomplete is loaded in the background once the header
                // exists.
                new stokGetirClass().execute();
            } else
                finish();
        } else if (requestCode == 1) {
            // Request 1, an edited line: unless the result code is 1, RESULT_OK with DETAY_LIST_ID
            // first subtracts the old line, then yeniUrunEkle adds the first element of
            // Genel.detayList to the totals.
            if (resultCode != 1) {
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("DETAY_LIST_ID") && data.getStringExtra("DETAY_LIST_ID").trim().length() > 0) {
                        urunuDetayListesindenSil(Long.parseLong(data.getStringExtra("DETAY_LIST_ID").trim()));
                    }
                }
                yeniUrunEkle();
            }
        } else if (requestCode == 2) {
            // Request 2: result code 2 skips the current queued item by removing the head of
            // Genel.cokluSecimList, result code 1 applies nothing, and other results apply the
            // line; an old line named by DETAY_LIST_ID is deleted from list and database through
            // urunSil without a total refresh.
            if (resultCode != 2) {
                if (resultCode != 1) {
                    if (resultCode == RESULT_OK) {
                        if (data.hasExtra("DETAY_LIST_ID") && data.getStringExtra("DETAY_LIST_ID").trim().length() > 0) {
                            long stokId = Long.parseLong(data.getStringExtra("DETAY_LIST_ID").trim());
                            lite.connect();
                            urunSil(lite, stokId, false);
                            lite.disconnect();
                        }
                    }
                    yeniUrunEkle();
                }
            } else {
                if (Genel.cokluSecimList.size() > 0)
                    Genel.cokluSecimList.remove(0);
            }
            // Remaining queued items are opened one at a time; cokluUrunEkle starts the head,
            // whose result comes back here.
            if (Genel.cokluSecimList.size() > 0) {
                cokluUrunEkle(lite);
            }
        } else if (requestCode == 3) {
            {
                // Request 3: StokDetay returned; the code still in the barkod field is looked up
                // again and, if a stock now has it, opened in FaturaDetaySatirHesap under request
                // 1.
                sorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                        "STOK_STOK_BIRIM.ID " +
                        "FROM STOK " +
                        "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                        "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                        "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                        "WHERE STOK_BARKOD.BARKOD=?";
            }
            lite.connect();
            c = lite.getDtb().rawQuery(sorgu, new String[]{String.valueOf(barkod)});
            if (c.getCount() > 0) {
                c.moveToFirst();
                long stokId = c.getLong(0);

                Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                intent.putExtra("ID", stokId);
                intent.putExtra("AD", c.getString(1));
                intent.putExtra("BARKOD", barkod);
                intent.putExtra("IC_BARKOD", c.getString(3));
                intent.putExtra("STOK_STOK_BIRIM", c.getString(4));
                intent.putExtra("ASORTIKONTROLETME", "1");
                Genel.otomatikEkle = false;
                c.close();
                lite.disconnect();
                startActivityForResult(intent, 1);
            } else {
                c.close();
                lite.disconnect();
            }
        } else if (requestCode == 4) {
            // Request 4, a promotion line: the line is added, then the next queued promotion
            // opens; with the queue empty auto-add is turned off.
            yeniUrunEkle();
            if (Genel.cokluSecimList.size() > 0) {
                promosyonlariEkle(lite);
            } else {
                Genel.otomatikEkle = false;
            }
        } else if (requestCode == 5) {
            // Request 5, re-pricing: the processed line is dropped from tempDetayList and
            // stokDuzenle opens the next; result code 1 ends the chain with tempDetayList left as
            // it is.
            if (resultCode != 1) {
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("DETAY_LIST_ID") && data.getStringExtra("DETAY_LIST_ID").trim().length() > 0) {
                        urunuDetayListesindenSil(Long.parseLong(data.getStringExtra("DETAY_LIST_ID").trim()));
                    }
                }
                yeniUrunEkle();
                tempDetayList.remove(0);
                stokDuzenle(true, 5);
            }
        } else if (requestCode == 10) {
            // Request 10, back from a payment screen: customer-started or retail documents with
            // islemTuru 0, 1, 2 or 5 go on to FaturaIslemleri, and this screen finishes in any
            // case.
            if ((Genel.caridenMi || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value()) &&
                    (Genel.islemTuru == 0 || Genel.islemTuru == 1 ||
                            Genel.islemTuru == 2 || Genel.islemTuru == 5)) {
                Intent intent = new Intent(this, FaturaIslemleri.class);
                if (Genel.caridenMi == false && (Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value())) {
                    lite.connect();
                    // Setting 86 on a retail document not started from a customer passes iade and
                    // the customer ID to FaturaIslemleri.
                    Cursor q = lite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=86 AND DEGER=1", null);
                    if (q.getCount() > 0) {
                        intent.putExtra("iade", "1");
                        intent.putExtra("cari", String.valueOf(Genel.cariId));
                    }
                    q.close();
                    q = null;
                    lite.disconnect();
                }
                startActivity(intent);
            }
            finish();
        } else if (requestCode == 11) {
            // Request 11, the bundle chain: after applying the returned line, the head of
            // Genel.birlikteSatilan opens with its quantity and auto-add on.
            if (resultCode != 1) {
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("DETAY_LIST_ID") && data.getStringExtra("DETAY_LIST_ID").trim().length() > 0) {
                        long stokId = Long.parseLong(data.getStringExtra("DETAY_LIST_ID").trim());
                        lite.connect();
                        urunSil(lite, stokId, false);
                        lite.disconnect();
                    }
                }
                yeniUrunEkle();
            }
            if (Genel.birlikteSatilan.size() > 0) {
                Genel.isSiparisMi = false;
                Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                intent.putExtra("ID", Genel.birlikteSatilan.get(0).getStokId());
                lite.connect();
                c = lite.getDtb().rawQuery("SELECT AD FROM STOK WHERE ID=" + Genel.birlikteSatilan.get(0).getStokId(), null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    intent.putExtra("AD", c.getString(0));
                }
                c.close();
                c = null;
                lite.disconnect();
                intent.putExtra("BARKOD", Genel.birlikteSatilan.get(0).getBarkod());
                intent.putExtra("IC_BARKOD", "");
                intent.putExtra("STOK_STOK_BIRIM", Genel.birlikteSatilan.get(0).getStokStokBirim().toString());
                intent.putExtra("MIKTAR", Genel.birlikteSatilan.get(0).getMiktar().toString());
                Genel.isBirlikteSatilanUrun = false;
                // A bundle row with ID above 0 sends its EKFIYAT as FIYAT and sets
                // isBirlikteSatilanUrun; the product itself, ID 0, is taken off the list before
                // its form opens and gets no price override.
                if (Genel.birlikteSatilan.get(0).getId() > 0) {
                    intent.putExtra("FIYAT", Genel.birlikteSatilan.get(0).getEkFiyat().toString());
                    Genel.isBirlikteSatilanUrun = true;
                } else {
                    Genel.birlikteSatilan.remove(0);
                }
                Genel.otomatikEkle = true;
                lite.disconnect();
                startActivityForResult(intent, 11);
            } else {
                Genel.isBirlikteSatilanUrun = false;
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // External scanner result: orientation returns to portrait, and a missing or blank
            // result ends handling without changes.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult == null) {
                return;
            }

            String result = scanResult.getContents();
            if (null == result || result.trim().isEmpty()) {
                return;
            }
            Genel.isBirlikteSatilanUrun = false;

            barkod = result;
            // "miktar*barkod" form carries the quantity before the barcode
            String barkodF[] = result.split("\\*");
            // Quantity 0 means none was given; if the left part is not a number the whole text
            // stays the barcode.
            BigDecimal miktar = Genel.SIFIR;
            if (barkodF.length > 1) {
                try {
                    miktar = new BigDecimal(barkodF[0]);
                    barkod = barkodF[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String tekBarkod = "";
            // Codes of 33 characters or more are single-use: a TEK_BARKOD row with the same code
            // and type (1 for the listed SATIS types and order types, 0 otherwise) stops the
            // addition with a message.
            if (result.trim().length() >= 33) {

                int tekBarkodTur = (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() ||
                        Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value() ||
                        Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value() ||
                        Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) ? 1 : 0;

                tekBarkod = result.trim();
                lite.connect();
                String sql = "SELECT * FROM TEK_BARKOD WHERE BARKOD=? and TUR=" + tekBarkodTur;
                c = lite.getDtb().rawQuery(sql, new String[]{tekBarkod});
                if (c.getCount() > 0) {
                    Genel.mesajVer(getString(R.string.buBarkodIleIlsemYapildi), FaturaDetay.this);
                    c.close();
                    return;
                }
                c.close();
            }

            // A scale code is split into product code and quantity; a code TeraziBarkod rejects
            // stops processing with a length error.
            final TeraziBarkod teraziBarkod = new TeraziBarkod();
            try {
                teraziBarkod.teraziBarkodKontrol(barkod);
            } catch (Exception e) {
                Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), FaturaDetay.this);
                return;
            }
            if (teraziBarkod.isTeraziMi) {
                barkod = teraziBarkod.barkod;
                miktar = teraziBarkod.miktar;
            }


            // Auto-add follows the checkbox; a quantity taken from the code below turns it on.
            Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();
            {
                sorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                        "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK.SON_ALIS_FIYATI " +
                        "FROM STOK " +
                        "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                        "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                        "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                        "WHERE STOK_BARKOD.BARKOD=?";
            }
            lite.connect();
            c = lite.getDtb().rawQuery(sorgu, new String[]{String.valueOf(barkod)});
            if (c.getCount() > 0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
                }
                c.moveToFirst();
                Long stokId = c.getLong(c.getColumnIndex("ID"));
                // As in the other entry paths, for the six listed types the product and its bundle
                // rows are queued and BirlikteSatilanUrunler opens under request 11.
                Cursor c1 = lite.getDtb().rawQuery("SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE STOK=" + stokId, null);
                Genel.birlikteSatilan.clear();
                if (c1.getCount() > 0) {
                    if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()) {
                        int i = 0;
                        Long anastokStokBirim = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                        Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(0l, stokId, stokId, anastokStokBirim, c.getString(c.getColumnIndex("BARKOD")), Genel.BIR, 1, stokFiyatiniGetir(stokId, anastokStokBirim, lite), 1));
                        i++;
                        while (c1.moveToNext()) {
                            Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(
                                    (long) i,
                                    stokId,
                                    c1.getLong(c1.getColumnIndex("STOK_ID")),
                                    c1.getLong(c1.getColumnIndex("STOK_STOK_BIRIM")),
                                    c1.getString(c1.getColumnIndex("BARKOD")),
                                    new BigDecimal(c1.getString(c1.getColumnIndex("MIKTAR"))),
                                    c1.getInt(c1.getColumnIndex("SECILECEKMI")),
                                    new BigDecimal(c1.getString(c1.getColumnIndex("EKFIYAT"))),
                                    c1.getInt(c1.getColumnIndex("SECILI"))
                            ));
                            i++;
                        }

                        c1.close();
                        c1 = null;
                        c.close();
                        c = null;
                        lite.disconnect();
                        startActivityForResult(new Intent(this, BirlikteSatilanUrunler.class), 11);
                    } else {
                        c1.close();
                        c1 = null;

                        Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                        intent.putExtra("ID", stokId);
                        intent.putExtra("AD", c.getString(c.getColumnIndex("AD")));
                        intent.putExtra("BARKOD", barkod);
                        intent.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
                        intent.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                        intent.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
                        intent.putExtra("ASORTIKONTROLETME", "1");
                        // A positive quantity from the miktar*barkod form or a scale code is
                        // passed as MIKTAR and turns auto-add on, e.g. 3*ABC123 sends MIKTAR 3.
                        if (miktar.compareTo(Genel.SIFIR) > 0) {
                            intent.putExtra("MIKTAR", String.valueOf(miktar));
                            Genel.otomatikEkle = true;
                        }

                        if (tekBarkod.trim().length() >= 33) {
                            intent.putExtra("TEKBARKOD", tekBarkod);
                        }

                        // With the IxveLin box checked the line form does not open: setting 135
                        // opens IxveLinIslemleri for the code, otherwise alisFiyatiSor shows the
                        // price dialog.
                        if (checkBoxIxveLin.isChecked()) {
                            if (SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=135 AND DEGER=1")) {
                                Intent fgI = new Intent(this, IxveLinIslemleri.class);
                                fgI.putExtra("BARKOD", barkod);
                                startActivity(fgI);
                                checkBoxIxveLin.setChecked(false);
                            } else {
                                new alisFiyatiSor(barkod, c.getString(c.getColumnIndex("AD")), c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"))).execute("");
                            }
                        } else {
                            startActivityForResult(intent, 2);
                        }

                        c.close();
                        c = null;
                        lite.disconnect();
                    }
                } else {
                    c1.close();
                    c1 = null;

                    Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                    intent.putExtra("ID", stokId);
                    intent.putExtra("AD", c.getString(c.getColumnIndex("AD")));
                    intent.putExtra("BARKOD", barkod);
                    intent.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
                    intent.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                    intent.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
                    intent.putExtra("ASORTIKONTROLETME", "1");
                    if (miktar.compareTo(Genel.SIFIR) > 0) {
                        intent.putExtra("MIKTAR", String.valueOf(miktar));
                        Genel.otomatikEkle = true;
                    }

                    if (tekBarkod.trim().length() >= 33) {
                        intent.putExtra("TEKBARKOD", tekBarkod);
                    }

                    if (checkBoxIxveLin.isChecked()) {
                        if (SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=135 AND DEGER=1")) {
                            Intent fgI = new Intent(this, IxveLinIslemleri.class);
                            fgI.putExtra("BARKOD", barkod);
                            startActivity(fgI);
                            checkBoxIxveLin.setChecked(false);
                        } else {
                            new alisFiyatiSor(barkod, c.getString(c.getColumnIndex("AD")), c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"))).execute("");
                        }
                    } else {
                        startActivityForResult(intent, 2);
                    }

                    c.close();
                    c = null;
                    lite.disconnect();
                }
            } else {
                c.close();
                c = null;
                // Code not found: a STOK_BARKOD row for it means a passive barcode; otherwise a
                // new stock card is offered only when Genel.zenvilix.isYeniStok() is true.
                boolean pasifFind = SqliteData.isFind(lite, "SELECT ID FROM STOK_BARKOD WHERE BARKOD='" + String.valueOf(barkod).replace("'", "''") + "'");
                lite.disconnect();
                if (pasifFind) {
                    Genel.mesajVer(getString(R.string.pasifBarkod), FaturaDetay.this);
                } else if (!Genel.zenvilix.isYeniStok()) {
                    Genel.mesajVer(getString(R.string.stokkartibulunamadi), FaturaDetay.this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetay.this);
                    builder.setTitle(getString(R.string.stokbulunamadi).concat(" ").concat(getString(R.string.yeniStokAcmakIsterMisiniz)));
                    // Yes opens StokDetay with the code, and its result returns under request 3.
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(FaturaDetay.this, StokDetay.class);
                            intent.putExtra("barkod", barkod);
                            startActivityForResult(intent, 3);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        // The input is cleared when handling reaches the end; the early returns in the scanner
        // branch leave it as it is.
        autoCompleteTextViewUrunAdiBarkod.setText("");
    }

    /**
     * Returns to MainActivity and closes this screen.
     */
    private void anaMenuyeGit(){
        Intent cMenu=new Intent(this, MainActivity.class);
        startActivity(cMenu);
        finish();
    }

    /**
     * Wires the input, list and totals views; the checkbox listener keeps Genel.otomatikEkle in
     * step with the box.
     */
    private void addListenner(final Sqlite sqlite) {
        checkBoxOtomatikEkle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean otomatikEkle) {
                Genel.otomatikEkle =otomatikEkle;
            }
        });

        // Setting 25 enables the IxveLin box; with it off the box is hidden and given zero size so
        // it takes no room.
        if (SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=25 AND DEGER=1")) {
            checkBoxIxveLin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean fiyatVer) {
                    // Toggling the box clears a price left from an earlier IxveLin sale.
                    Genel.gonderilenFiyat=BigDecimal.ZERO;
                }
            });
        }else{
            checkBoxIxveLin.setVisibility(View.INVISIBLE);
            checkBoxIxveLin.setLayoutParams(new LinearLayout.LayoutParams(0,0,0f));
        }

        autoCompleteTextViewUrunAdiBarkod.setSingleLine();
        autoCompleteTextViewUrunAdiBarkod.setOnItemClickListener(urunAdiBarkodItemClickListenner);
        autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(urunAdiBarkodKeyListenner);
        // Long presses on the list go to onItemLongClick, and those on either total view open the
        // totals dialog through onLongClick.
        listViewFaturaDetay.setOnItemLongClickListener(this);
        findViewById(R.id.faturaToplam).setOnLongClickListener(this);
        findViewById(R.id.faturaToplamBaslik).setOnLongClickListener(this);
    }

    /**
     * Binds the main views and resets shared flags an earlier screen may have left set;
     * Genel.detayList is emptied before any lines load.
     */
    private void init(){
        checkBoxOtomatikEkle=findViewById(R.id.otomatikCHK);
        checkBoxIxveLin=findViewById(R.id.ixveLinChk);
        listViewFaturaDetay=findViewById(R.id.lstFaturaDetay);
        autoCompleteTextViewUrunAdiBarkod=findViewById(R.id.urunBarkod);
        // A transferred document's input cannot take focus, so no lines can be typed in.
        autoCompleteTextViewUrunAdiBarkod.setFocusable(!Genel.isAktarildi);

        Genel.otomatikEkle =false;
        Genel.isSiparisMi=false;
        Genel.yaziciAc=false;
        Genel.isIskontoDegisti=false;
        Genel.detayList.clear();
    }

    /**
     * Foregen_Key 0 means a new document: FaturaBaslik opens under request 0 unless the flow was
     * already cancelled. An existing document loads directly, and the name list loads only if it
     * is still editable.
     */
    private void yeniBelgeKontrol() {
        if (Genel.Foregen_Key.longValue() == 0) {
            if (Genel.iptal) {
                finish();
            }else{
                Genel.isAktarildi =false;
                startActivityForResult(new Intent(this, FaturaBaslik.class), 0);
            }
        } else {
            faturaDetayGetir();
            if (!Genel.isAktarildi){
                new stokGetirClass().execute(new String[0]);
            }
        }
    }

    /**
     * Shows the camera button when setting 10 is on and the document is not transferred; otherwise
     * the button gets zero size.
     */
    private void kameradanBarkodOkuButonu(Sqlite sqlite) {
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1",null);
        if (!Genel.isAktarildi && cursor.getCount()>0) {
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }
        cursor.close();
    }

    /**
     * Collapses the recent-sales button on a transferred document.
     */
    private void sonSatisButonuGizle() {
        if (Genel.isAktarildi) {
            findViewById(R.id.sonSatislarId).setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }
    }

    /**
     * Asks whether to open a new stock card for the code in the barkod field; yes opens StokDetay
     * under request 3, so that field must already hold the code.
     */
    private void yeniStokAcmaMesajiVer(){
        SweetAlertDialog sd = new SweetAlertDialog(FaturaDetay.this , SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText(getString(R.string.uyari)).setContentText(getString(R.string.stokbulunamadi).concat(" ").concat(getString(R.string.yeniStokAcmakIsterMisiniz))).showCancelButton(true).
                setCancelText(getString(R.string.hayir)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.cancel();
                    } }).setConfirmText(getString(R.string.evet)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                                                                          {
                                                                                              @Override
                                                                                              public void onClick(SweetAlertDialog sweetAlertDialog)
                                                                                              {
                                                                                                  sweetAlertDialog.cancel();
                                                                                                  Intent intent=new Intent(FaturaDetay.this, StokDetay.class);
                                                                                                  intent.putExtra("barkod",barkod);
                                                                                                  startActivityForResult(intent,3);
                                                                                              }
                                                                                          }
        ).show() ;
    }

    /**
     * Returns true for a box barcode with STOK_BARKOD_KOLI_ICI rows; the caller then skips its own
     * lookup and the box contents are queued instead. The queue is cleared and koliMiktar reset to
     * 1 first, so a cancelled quantity dialog leaves nothing queued.
     */
    private boolean koliIciBarkodKontrol(String barkodGelen){
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Genel.cokluSecimList.clear();
        koliMiktar=Genel.BIR;
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT K.BARKOD,K.MIKTAR  FROM STOK_BARKOD B,STOK_BARKOD_KOLI_ICI K WHERE B.ID=K.STOK_BARKOD AND B.BARKOD='" + String.valueOf(barkodGelen).replace("'", "''") + "'" ,null);
        boolean isBarkod=cursor.getCount()>0;
        cursor.close();
        // The connection is closed before the dialog; addKoliIciBarkodlar reconnects the same
        // Sqlite object when it runs.
        sqlite.disconnect();

        if (isBarkod) {
            // With auto-add on one box is assumed; otherwise the user enters the number of boxes.
            if (Genel.otomatikEkle) {
                addKoliIciBarkodlar(sqlite, barkodGelen);
            }else {
                AlertDialog.Builder p = new AlertDialog.Builder(this);
                final EditText miktarTxt = new EditText(this);
                miktarTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
                p.setTitle("Koli Miktarı Giriniz : ");
                p.setView(miktarTxt);
                miktarTxt.setText("1");
                miktarTxt.selectAll();

                p.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // Input that is not a number keeps koliMiktar at 1.
                            koliMiktar = new BigDecimal(miktarTxt.getText().toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        addKoliIciBarkodlar(sqlite, barkodGelen);
                        dialog.dismiss();
                    }
                });

                p.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                p.create().show();
            }
        }
        return isBarkod;
    }

    /**
     * Queues each inner barcode with quantity koliMiktar × its quantity per box, then opens the
     * first in FaturaDetaySatirHesap under request 2; onActivityResult and cokluUrunEkle handle
     * the rest. E.g. 2 boxes holding 6 of A and 12 of B queue A with 12 and B with 24.
     */
    private void addKoliIciBarkodlar(Sqlite sqlite,String barkodGelen) {
        sqlite.connect();
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT K.BARKOD,K.MIKTAR  FROM STOK_BARKOD B,STOK_BARKOD_KOLI_ICI K WHERE B.ID=K.STOK_BARKOD AND B.BARKOD='" + String.valueOf(barkodGelen).replace("'", "''") + "'" ,null);
        while (cursor.moveToNext()) {
            Genel.cokluSecimList.add(new CokluSecimList(-1L, cursor.getString(cursor.getColumnIndex("BARKOD")), "", koliMiktar.multiply(new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR")))), Genel.BIR,BigDecimal.ZERO));
        }
        cursor.close();
        String barkod=Genel.cokluSecimList.get(0).getBarkod();
        Cursor cursor1=sqlite.getDtb().rawQuery(getSorguBarkoddanStok(barkod),null);
        if (cursor1.getCount()>0){
            cursor1.moveToFirst();
            Intent intent=new Intent(this, FaturaDetaySatirHesap.class);
            intent.putExtra("ID",cursor1.getLong(0));
            intent.putExtra("AD",cursor1.getString(1));
            intent.putExtra("BARKOD",barkod);
            intent.putExtra("IC_BARKOD",cursor1.getString(3));
            intent.putExtra("STOK_STOK_BIRIM",cursor1.getString(4));
            intent.putExtra("STOK_CINSI",cursor1.getString(5));
            intent.putExtra("ASORTIKONTROLETME", "1");
            cursor1.close();
            // Auto-add is turned on for the whole box batch.
            Genel.otomatikEkle=true;
            sqlite.disconnect();
            startActivityForResult(intent,2);

        }else{
            cursor1.close();
            sqlite.disconnect();
            // If the first inner code has no stock card, a toast is shown and the queue stays as
            // built.
            Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stock lookup by barcode, written as a literal with single quotes doubled; the unit row ID
     * comes back as STOK_STOK_BIRIM_ID, the column cokluUrunEkle reads.
     */
    private String getSorguBarkoddanStok(String barkod){
        String sorgu="SELECT STOK.ID, " + "STOK.AD, " + "STOK_BARKOD.BARKOD, " + "STOK_BARKOD.IC_BARKOD, " +
                "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM_ID, " + "STOK.STOK_CINSI, " + "STOK_STOK_BIRIM.CARPAN, " + "IFNULL(STOK_BARKOD.MIKTAR, 1) AS BARKOD_MIKTAR_CARPANI " +
                "FROM STOK " + "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " + "WHERE STOK_BARKOD.BARKOD='" + String.valueOf(barkod).replace("'", "''") +"'";
        return sorgu;
    }

    private void bakiyeBilgisiAlani(Sqlite sqlite) {
        // With setting 29 off the balance area is collapsed and the flag that makes
        // altToplamlariGuncelle show balances is cleared.
        if (!SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=29 AND DEGER=1")){
            findViewById(R.id.bakiyeAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
            isViewCariBakiyeBilgisi=false;
        }
    }

    /**
     * Opens the keypad dialog for a camera read, titled with the product name found by the code;
     * the number entered is handled by sayiGirisi together with lastBarkodText.
     */
    private void miktarGirisi(String barkod){
        View sayiGirisView=LayoutInflater.from(this).inflate(R.layout.activity_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        TextView  textViewUrunAdi=(TextView) sayiGirisView.findViewById(R.id.urunAdi);
        textViewUrunAdi.setText(SqliteData.getString(sqlite,"SELECT S.AD FROM STOK AS S INNER JOIN STOK_STOK_BIRIM AS SSB ON SSB.STOK=S.ID INNER JOIN STOK_BARKOD AS SB ON SB.STOK_STOK_BIRIM=SSB.ID WHERE SB.BARKOD='" + String.valueOf(barkod).replace("'", "''") +"'"));
        new SayiGirisiPanelRenkAyar(sqlite, sayiGirisView);
        sqlite.disconnect();
        textViewSayiGirisi=sayiGirisView.findViewById(R.id.DEGER_TXT);
        alertDialogBuilder.setView(sayiGirisView);
        // Not cancelable: it closes through OK in sayiGirisi or when the next camera read
        // dismisses it.
        alertDialogBuilder.setCancelable(false);
        alertDialogMiktarGiris = alertDialogBuilder.create();
        alertDialogMiktarGiris.show();
    }

    private void panelRenkAyar(Sqlite sqlite){
        // Colours the top and bottom panels through Genel.panelRenkAyar.
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(sqlite, findViewById(R.id.altpanel));
    }

    /**
     * Reads font sizes from settings 6, 7 and 8; missing rows keep the defaults 15 and 10, errors
     * are only logged, and the finally block closes the last cursor.
     */
    private void yaziBoyutAyarlar(Sqlite sqlite1) {
        Cursor cursor=null;
        try{
            cursor = sqlite1.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
            if (cursor.getCount()>0){
                cursor.moveToFirst();
                ((TextView) findViewById(R.id.firmaAdiTXT)).setTextSize(cursor.getInt(0));
            }
            Enums.closeCursor(cursor);
            cursor = sqlite1.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
            if (cursor.getCount()>0){
                cursor.moveToFirst();
                // Must be read before faturaDetayGetir, which passes both sizes into each line it
                // builds.
                fontSize1 =cursor.getInt(0);
                autoCompleteTextViewUrunAdiBarkod.setTextSize(fontSize1);
                ((TextView) findViewById(R.id.faturaToplamBaslik)).setTextSize(fontSize1);
                ((TextView) findViewById(R.id.faturaToplam)).setTextSize(fontSize1);
                ((TextView) findViewById(R.id.oncekiBakiye)).setTextSize(fontSize1);
                ((TextView) findViewById(R.id.sonrakiBakiye)).setTextSize(fontSize1);
            }
            Enums.closeCursor(cursor);
            cursor = sqlite1.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
            if (cursor.getCount()>0){
                cursor.moveToFirst();
                fontSize2=cursor.getInt(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            Enums.closeCursor(cursor);
        }
    }

    /**
     * Opens the head of Genel.cokluSecimList in FaturaDetaySatirHesap under request 2 with
     * auto-add on. A head whose barcode has no stock card is removed with a toast and the method
     * calls itself for the next one.
     */
    private void cokluUrunEkle(Sqlite sqlite) {
        Genel.otomatikEkle = true;
        String barkod = Genel.cokluSecimList.get(0).getBarkod();
        boolean isBarkod = false;
        Cursor cursor = null;
        sqlite.connect();
        cursor = sqlite.getDtb().rawQuery(getSorguBarkoddanStok(barkod), null);
        if (cursor.getCount() > 0) {
            isBarkod = true;
        }

        if (isBarkod) {
            cursor.moveToFirst();
            Intent intent = new Intent(FaturaDetay.this, FaturaDetaySatirHesap.class);
            intent.putExtra("ID", cursor.getLong(cursor.getColumnIndex("ID")));
            intent.putExtra("AD", cursor.getString(cursor.getColumnIndex("AD")));
            intent.putExtra("BARKOD", barkod);
            intent.putExtra("IC_BARKOD", cursor.getString(cursor.getColumnIndex("IC_BARKOD")));
            intent.putExtra("STOK_STOK_BIRIM", cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM_ID")));
            intent.putExtra("STOK_CINSI", cursor.getString(cursor.getColumnIndex("STOK_CINSI")));
            intent.putExtra("CARPAN", cursor.getString(cursor.getColumnIndex("CARPAN")));
            intent.putExtra("BARKOD_MIKTAR_CARPANI", cursor.getString(cursor.getColumnIndex("BARKOD_MIKTAR_CARPANI")));
            intent.putExtra("ASORTIKONTROLETME", "1");

            // A queued price of zero means none, so BIRIMFIYAT is sent only when non-zero; a
            // discount that is null, empty or a lone plus sign is not sent.
            if (Genel.cokluSecimList.get(0).getFiyat().compareTo(BigDecimal.ZERO) != 0) {
                intent.putExtra("BIRIMFIYAT", Genel.cokluSecimList.get(0).getFiyat().toString());
            }

            if (!(Genel.cokluSecimList.get(0).getIskonto() == null || "".equals(Genel.cokluSecimList.get(0).getIskonto()) || "+".equals(Genel.cokluSecimList.get(0).getIskonto()))) {
                intent.putExtra("ISKONTO", Genel.cokluSecimList.get(0).getIskonto());
            }
            startActivityForResult(intent, 2);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
            Genel.cokluSecimList.remove(0);
            if (Genel.cokluSecimList.size() > 0) {
                cokluUrunEkle(sqlite);
            }
        }
        cursor.close();
        sqlite.disconnect();
    }

	/**
	 * Saves the document: totals go to FIS, and for types that affect the customer account the
	 * document's finance rows are replaced. With gonderilsin true the document is marked for
	 * sending and, by settings and customer, a payment screen or menu follows; otherwise the
	 * screen finishes.
	 */
	private void kaydetSqlite(final boolean gonderilsin) {
		// A negative net total cannot be saved; a message is shown and nothing is written.
		if (faturaDetayToplam.getGenelToplamNet().compareTo(Genel.SIFIR) < 0) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.tutarSifirdanKucukOlamaz), 1, FaturaDetay.this);
			return;
		}
		Genel.Foregen_KeyTemp = Genel.Foregen_Key;

		Sqlite sqlite = new Sqlite();
	    sqlite.connect();

        final String siparisNotu = faturaDetayToplam.getAciklama();

        Cursor satirKabuncuAyari = sqlite
                .getDtb()
                .rawQuery(
                        "SELECT * FROM MOBIL_AYARLAR WHERE ID=67 AND DEGER=1",
                        null);
        // Setting 67 fills the document's lines whose KAB is 0 from BIRLESTIRILEN_MIKTAR.
        if (satirKabuncuAyari.getCount() > 0) {
            sqlite
                    .execSQL("UPDATE FIS_DETAY SET KAB=BIRLESTIRILEN_MIKTAR WHERE KAB=0 AND FIS=" + Genel.Foregen_Key);
        }
        satirKabuncuAyari.close();

        // Header totals come from the in-memory totals; GENELTOPLAM is the net total after
        // withholding and rounding.
        sqlite
				.execSQL("UPDATE FIS SET SATIR_TOPLAM=" + faturaDetayToplam.getSatirToplam()
                        + ",SATIR_ISKONTO_TOPLAM=" + faturaDetayToplam.getIskontoToplam()
                        + ",FIS_ISKONTO_TOPLAM=" + faturaDetayToplam.getFisIskontoToplam()
                        + ",KDV_0_MATRAH = " + faturaDetayToplam.getKdv0Matrah()
                        + ",KDV_1_MATRAH = " + faturaDetayToplam.getKdv1Matrah()
                        + ",KDV_8_MATRAH = " + faturaDetayToplam.getKdv8Matrah()
                        + ",KDV_18_MATRAH = " + faturaDetayToplam.getKdv18Matrah()
                        + ",KDV_TOPLAM=" + faturaDetayToplam.getKdvToplam()
                        + ",OTV_TOPLAM=" + faturaDetayToplam.getOtvToplam()
                        + ",TEFKIFAT_TOPLAM=" + faturaDetayToplam.getTevkifat()
                        + ",YUVARLAMA=" + faturaDetayToplam.getYuvarlama()
                        + ",GENELTOPLAM=" + faturaDetayToplam.getGenelToplamNet()
                        + " WHERE ID=" + Genel.Foregen_Key.toString());

        // For MUSTAHSIL_FISI the deductions are recomputed after that UPDATE, and
        // muhtahsilFisHesapla overwrites GENELTOPLAM and TEFKIFAT_TOPLAM with the deducted values.
        if (Genel.faturaTuru == FIS_TURU.MUSTAHSIL_FISI.value()) {
            VergiToplamlari vergiToplamlari = new VergiToplamlari(sqlite);
            muhtahsilFisHesapla(vergiToplamlari,
                    faturaDetayToplam.getGenelToplamTevkifatsiz(), sqlite);
            faturaDetayToplam.setTevkifat(vergiToplamlari.getTevkifatToplam());
        }

        // Documents that affect the current account also get a finance record
        boolean genelInsert = false;
        // The listed fatura, fis, perakende and MUSTAHSIL_FISI types get a finance record; any
        // other type gets one only when getIrsaliyeCariHareketleriniEtkilerMi() returns 1.
        if (Genel.faturaTuru == FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.SATIS_FATURASI.value()
                || Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_FATURASI.value()|| Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_FATURASI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() ||
                Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.ALIS_FISI.value() || Genel.faturaTuru == FIS_TURU.SATIS_FISI.value()
                || Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_FISI.value() || Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_FISI.value() || Genel.faturaTuru == FIS_TURU.MUSTAHSIL_FISI.value() || Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi() == 1) {
            genelInsert = true;
        }

        if (genelInsert) {
            Cursor faturaCursor = sqlite.getDtb().rawQuery(
                    "SELECT BELGENO, CARI, FIS_TARIHI, DOVIZ_AD, PROJE, VADE FROM FIS WHERE ID="
                            + Genel.Foregen_Key, null);
            // Customer, date, currency, project and due date come from the FIS row just updated; a
            // project of 0 falls back to the firm's default project.
            faturaCursor.moveToFirst();
            long borcluKart = 0, alacakliKart = 0;
            int finansIslemTuru = 45;
            final long cari = faturaCursor.getLong(faturaCursor.getColumnIndex("CARI"));
            Genel.faturaTarih = faturaCursor.getString(faturaCursor.getColumnIndex("FIS_TARIHI"));
            Genel.dovizAd = faturaCursor.getLong(faturaCursor.getColumnIndex("DOVIZ_AD"));
            long proje = faturaCursor.getLong(faturaCursor.getColumnIndex("PROJE"));
            if(proje == 0)
                proje = Genel.firmaSabitleri.getVarsayilanProje();

            // Each document type maps to one operation number and puts the customer in either
            // borcluKart or alacakliKart; ALIS_FATURASI uses 45 with alacakliKart, and a type
            // matched by no branch keeps 45 with both cards at 0.
            if(Genel.faturaTuru != FIS_TURU.ALIS_FATURASI.value()){
                if(Genel.faturaTuru == FIS_TURU.SATIS_FATURASI.value()){
                    finansIslemTuru = 47;
                    borcluKart = cari;
                }
                else if(Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value()){
                    borcluKart = cari;
                    finansIslemTuru=53;
                }
                else if(Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value()){
                    alacakliKart = cari;
                    finansIslemTuru=72;
                }
                else if(Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value()){
                    borcluKart = cari;
                    finansIslemTuru=100;
                }
                else if(Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_FATURASI.value()){
                    borcluKart = cari;
                    finansIslemTuru = 46;
                }else if(Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_FATURASI.value()){
                    alacakliKart = cari;
                    finansIslemTuru = 48;
                }else if(Genel.faturaTuru == FIS_TURU.ALIS_FISI.value()){
                    finansIslemTuru = 69;
                    alacakliKart = cari;
                }else if(Genel.faturaTuru == FIS_TURU.SATIS_FISI.value()){
                    finansIslemTuru = 71;
                    borcluKart = cari;
                }else if(Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_FISI.value()){
                    finansIslemTuru = 70;
                    borcluKart = cari;
                }else if(Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_FISI.value()){
                    finansIslemTuru = 72;
                    alacakliKart = cari;
                }else if (Genel.faturaTuru == FIS_TURU.ALIS_IRSALIYESI.value()) {
                    finansIslemTuru = 109;
                    alacakliKart = cari;
                } else if (Genel.faturaTuru == FIS_TURU.SATIS_IRSALIYESI.value()) {
                    finansIslemTuru = 111;
                    borcluKart = cari;
                } else if (Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()) {
                    finansIslemTuru = 110;
                    borcluKart = cari;
                } else if (Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()) {
                    finansIslemTuru = 112;
                    alacakliKart = cari;
                } else if (Genel.faturaTuru == 37) {
                    finansIslemTuru = 115;
                    alacakliKart = cari;
                }
            }
            else{
                finansIslemTuru = 45;
                alacakliKart = cari;
            }
            // Earlier finance rows of this document and operation number are deleted first, so
            // saving again leaves one record.
            Cursor finansVarmiMi = sqlite.getDtb().rawQuery("SELECT ID,FINANS FROM FINANS_DETAY WHERE FIS=" + Genel.Foregen_Key + " AND FINANS_ISLEM_TURU=" + finansIslemTuru, null);
            if(finansVarmiMi.getCount() > 0) {
                while (finansVarmiMi.moveToNext()) {
                    String finansDetayId  = finansVarmiMi.getString(0);
                    String finansId = finansVarmiMi.getString(1);
                    SqliteData.finansDetaySil(sqlite,finansDetayId,true, Genel.cariPersonelAd + " - (Mobil) Belgeyi Tekrar Kaydetti. (Otomatik silinme)");
                    SqliteData.finansSil(sqlite, finansId,true,false);
                }
            }
            finansVarmiMi.close();

            // The location comes from the shared value or else from the FIS row; with neither, an
            // error is shown and the save stops.
            if(Genel.faturaLokasyon == null || Genel.faturaLokasyon == 0) {
                Genel.faturaLokasyon = SqliteData.getLong(sqlite,"SELECT LOKASYON FROM FIS WHERE ID=" + Genel.Foregen_Key);
                if(Genel.faturaLokasyon == null || Genel.faturaLokasyon == 0) {
                    Genel.mesajVer(
                            getString(R.string.hata),
                            getString(R.string.lokasyonAlinamadi), 1,
                            FaturaDetay.this, true);
                    return;
                }
            }
            // The FINANS row is inserted with GONDERILDI 100, and its ID is read back as the
            // highest ID in the table, so that read has to follow this insert directly.
            sqlite.execSQL("INSERT INTO FINANS(PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS,GONDERILDI) " +
                            "VALUES(" + proje + "," +
                            Genel.faturaLokasyon + "," +
                            Genel.kasaAd + "," +
                            "'" + faturaCursor.getString(faturaCursor.getColumnIndex("BELGENO")).replace("'","''") + "'," +
                            "'" + Genel.faturaTarih + "'," +
                            Genel.Foregen_Key + "," +
                            100 + ")");
            String vadeTarihi = faturaCursor.getString(faturaCursor.getColumnIndex("VADE"));
            faturaCursor.close();
            int finansId = SqliteData.getInt("select max(ID) FROM FINANS");
            // The net total goes through Formatla and stringToNumber; the resulting text is stored
            // as TUTAR and passed to the payment screens.
            final String finansTutar = Genel.stringToNumber(Genel.Formatla(faturaDetayToplam.getGenelToplamNet()));
            sqlite.execSQL("INSERT INTO FINANS_DETAY(FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS,VADE_TARIHI,ACIKLAMA,FK_PERSONEL, CARI_ADRES)" +
                                " VALUES(" + finansId + "," +
                                finansIslemTuru + "," +
                                Genel.dovizAd + "," +
                                Genel.dovizKur + "," +
                                borcluKart + "," +
                                alacakliKart + "," +
                                finansTutar + "," +
                                0 + "," +
                                0 + "," +
                                Genel.Foregen_Key + "," +
                                "'" + vadeTarihi + "'," +
                                "'" + (siparisNotu == null ? null : siparisNotu.replace("'","''")) + "'," +
                                Genel.cariPersonel + "," +
                                (Genel.cariAdresId == null ? 0 : Genel.cariAdresId) +
                                ")");

            // The header-against-lines check runs after the finance rows are written; if it fails
            // the user is told to save again and the screen stays open.
            if(fisVeDetayToplamlariHatali(sqlite,Genel.Foregen_Key)){
                sqlite.disconnect();
                Genel.mesajVer(getString(R.string.hata),getString(R.string.belgeToplamiHataliFisiTekrarKaydediniz), 1, FaturaDetay.this,true);
                return;
            }
            if (gonderilsin) {

                // AktarServis.RestartTimmer is called with 3000 here and again with 1 once the
                // follow-up screens are set up.
                AktarServis.RestartTimmer(3000);
                long varsayilanCari = Genel.firmaSabitleri.getVarsayilanCari();
                // For the firm's default customer the document is marked GONDERILDI=2 and a
                // payment screen opens at once: Odeme for ALIS_FATURASI and ALIS_FISI when
                // Genel.zenvilix.isOdeme(), Zaldenix for the SATIS and PERAKENDE_SATIS invoice and
                // receipt types.
                if(varsayilanCari == cari) {
                    sqlite.getDtb().execSQL("update FIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
                    if(Genel.zenvilix.isOdeme() && (Genel.faturaTuru == FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.ALIS_FISI.value())){
                        odemeAc(cari,finansTutar);
                    }else if(Genel.faturaTuru == FIS_TURU.SATIS_FATURASI.value() ||Genel.faturaTuru == FIS_TURU.SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value() ||Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value()){
                        zaldenixAc(cari,finansTutar);
                    }

                }else {
                    // For other customers settings 100, 101 and 83 decide whether a follow-up
                    // screen is offered after saving.
                    sqlite.getDtb().execSQL("UPDATE FIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);

                    boolean fisKaydedildiMi = false;
                    boolean eldariaEkraniAcilsinMi = false;
                    boolean perakendeFaturaAcilsinMi = false;


                    final String enrayFaturaKaydedildiktensonraAcilacakMi = "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=100";
                    if (SqliteData.isFind(sqlite,enrayFaturaKaydedildiktensonraAcilacakMi)) {
                        fisKaydedildiMi = true;
                    }
                    final String eldariaEkranıAcilsinMiSql = "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=101";
                    eldariaEkraniAcilsinMi = SqliteData.isFind(sqlite,eldariaEkranıAcilsinMiSql);
                    final String musteriFisiYapicaksinMi = "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=83";
                    if(SqliteData.isFind(sqlite,musteriFisiYapicaksinMi)){
                        if(Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value())
                            perakendeFaturaAcilsinMi = true;
                    }

                    // With Genel.zenvilix.isZaldenix() and setting 100: PERAKENDE types with
                    // setting 83 go straight to Zaldenix, SATIS and PERAKENDE types get a
                    // Zaldenix/exit menu, ALIS types an Odeme/exit menu, and others finish.
                    if (Genel.zenvilix.isZaldenix() && fisKaydedildiMi) {
                        if(perakendeFaturaAcilsinMi){
                            zaldenixAc(cari,finansTutar);
                        } else {
                            if(Genel.faturaTuru == FIS_TURU.SATIS_FATURASI.value() ||Genel.faturaTuru == FIS_TURU.SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value() ||Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() ||
                                    (Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi() == 1 && Genel.faturaTuru == FIS_TURU.SATIS_IRSALIYESI.value())
                                ) {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FaturaDetay.this);
                                CharSequence[] orderButtons = {getString(R.string.zaldenix), getString(R.string.cikis)};
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setItems(orderButtons,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        zaldenixAc(cari,finansTutar);
                                                        dialog.dismiss();
                                                        break;
                                                    case 1:
                                                        dialog.dismiss();
                                                        // Exit goes back to FaturaIslemleri for
                                                        // customer-started or retail documents with
                                                        // islemTuru 0, 1, 2 or 5, passing iade and the
                                                        // customer when setting 86 is on.
                                                        if((Genel.caridenMi || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value())
                                                                && (Genel.islemTuru == 0 || Genel.islemTuru == 1 || Genel.islemTuru == 2 || Genel.islemTuru == 5)){
                                                            Intent intent = new Intent(FaturaDetay.this,FaturaIslemleri.class);
                                                            if(!Genel.caridenMi && (Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value())) {
                                                                // The outer connection is closed by the time the
                                                                // menu is tapped, so the same Sqlite object is
                                                                // reconnected here.
                                                                sqlite.connect();
                                                                Cursor cFisAdresEkraninaGitsinParam = sqlite.getDtb().rawQuery("SELECT * FROM MOBIL_AYARLAR WHERE ID=86 AND DEGER=1",null);
                                                                if(cFisAdresEkraninaGitsinParam.getCount() > 0) {
                                                                    intent.putExtra("iade","1");
                                                                    intent.putExtra("cari",String.valueOf(Genel.cariId));
                                                                }
                                                                cFisAdresEkraninaGitsinParam.close();
                                                                sqlite.disconnect();
                                                            }
                                                            startActivity(intent);
                                                        }
                                                        finish();
                                                        break;
                                                }
                                            }
                                        });

                                AlertDialog alert11 = dialogBuilder.create();
                                alert11.show();
                            }else if(Genel.faturaTuru == FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.ALIS_FISI.value() ||
                                    (Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi() == 1 && Genel.faturaTuru == FIS_TURU.ALIS_IRSALIYESI.value())){
                                // Setting 101 sets ELDARIA_YAPILSIN=1 on the FIS before the
                                // payment menu is offered.
                                if (eldariaEkraniAcilsinMi) {
                                    sqlite.execSQL("UPDATE FIS SET ELDARIA_YAPILSIN=1 WHERE ID=" + Genel.Foregen_Key);
                                }
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FaturaDetay.this);
                                CharSequence[] orderButtons = {getString(R.string.odeme), getString(R.string.cikis)};
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setItems(orderButtons,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        odemeAc(cari,finansTutar);
                                                        dialog.dismiss();
                                                        break;
                                                    case 1:
                                                        dialog.dismiss();
                                                        if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                                                Genel.islemTuru == 1
                                                                || Genel.islemTuru == 2)) {
                                                            startActivity(new Intent(
                                                                    FaturaDetay.this,
                                                                    FaturaIslemleri.class));
                                                        }
                                                        finish();
                                                        break;
                                                }
                                            }
                                        });

                                AlertDialog alert11 = dialogBuilder.create();
                                alert11.show();
                            } else {
                                finish();
                                if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                        Genel.islemTuru == 1
                                        || Genel.islemTuru == 2)) {
                                    startActivity(new Intent(
                                            FaturaDetay.this,
                                            FaturaIslemleri.class));
                                }
                            }
                        }
                    } else if (Genel.zenvilix.isOdeme() && fisKaydedildiMi) {
                        // With Genel.zenvilix.isOdeme() and setting 100 but no Zaldenix
                        // permission, ALIS_FATURASI and ALIS_FISI get the payment menu and other
                        // types finish.
                        if(perakendeFaturaAcilsinMi){
                            zaldenixAc(cari,finansTutar);
                        } else {
                            if(Genel.faturaTuru == FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.ALIS_FISI.value()) {
                                if (eldariaEkraniAcilsinMi) {
                                    sqlite.execSQL("UPDATE FIS SET ELDARIA_YAPILSIN=1 WHERE ID=" + Genel.Foregen_Key);
                                }
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FaturaDetay.this);
                                CharSequence[] orderButtons = {getString(R.string.odeme), getString(R.string.cikis)};
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setItems(orderButtons,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        odemeAc(cari,finansTutar);
                                                        dialog.dismiss();
                                                        break;
                                                    case 1:
                                                        dialog.dismiss();
                                                        if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                                                Genel.islemTuru == 1
                                                                || Genel.islemTuru == 2)) {
                                                            startActivity(new Intent(
                                                                    FaturaDetay.this,
                                                                    FaturaIslemleri.class));
                                                        }

                                                        finish();
                                                        break;
                                                }
                                            }
                                        });

                                AlertDialog alert11 = dialogBuilder.create();
                                alert11.show();
                            }else {
                                finish();
                                if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                        Genel.islemTuru == 1
                                        || Genel.islemTuru == 2)) {
                                    startActivity(new Intent(
                                            FaturaDetay.this,
                                            FaturaIslemleri.class));
                                }
                            }
                        }
                    } else {
                        // No follow-up screen: the activity finishes, and customer-started flows
                        // with islemTuru 0 to 2 return to FaturaIslemleri.
                        finish();
                        if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                Genel.islemTuru == 1
                                || Genel.islemTuru == 2)) {
                            startActivity(new Intent(
                                    FaturaDetay.this,
                                    FaturaIslemleri.class));
                        }
                    }
                }
                AktarServis.RestartTimmer(1);
                // SMS sending runs on the UI thread after a one-second wait, on its own
                // connection, since the one above is closed straight after.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            Sqlite sqlite = new Sqlite();
                            sqlite.connect();
                            smsGonder(sqlite);
                            sqlite.disconnect();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                sqlite.disconnect();
            }
            else{
                // Save without sending closes the screen once the finance rows are written.
                sqlite.disconnect();
                finish();
            }
        }
		else {
            // Types without a finance record get only the header-against-lines check, the optional
            // send mark and finish.
            if(fisVeDetayToplamlariHatali(sqlite,Genel.Foregen_Key)){
                sqlite.disconnect();
                Genel.mesajVer(getString(R.string.hata),getString(R.string.belgeToplamiHataliFisiTekrarKaydediniz), 1, FaturaDetay.this,true);
                return;
            }
            if(gonderilsin)
                sqlite.execSQL("update FIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
            sqlite.disconnect();
            finish();
		}
	}

	/**
	 * Sends the document summary by SMS when setting 150 is on and BaseSms.getFisBilgi returns a
	 * message.
	 */
	private void smsGonder(final Sqlite sqlite) {
		if (SqliteData.isFind(
				sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=150 AND DEGER=1")) {

			final MesajDto mesaj = BaseSms.getFisBilgi(FaturaDetay.this, sqlite,
					Genel.Foregen_Key, false);
			if (mesaj != null) {
				final BaseSms baseSms = BaseSms.GetInstance(sqlite);
				baseSms.sendSms(this, sqlite, mesaj, false);
			}
		}
	}

	/**
	 * Returns true when the header's SATIR_TOPLAM times its DOVIZ_KUR differs by 0.01 or more from
	 * the sum of MIKTAR_FIS × FIYAT × KUR over the lines, a missing rate counting as 1. E.g.
	 * header 250.00 against one line of 100 × 2.50 differs by 0, so false.
	 */
	private boolean fisVeDetayToplamlariHatali(Sqlite sqlite, long foregenKey) {

		String sql = "SELECT X.SATIR_TOPLAM "
				+ "FROM "
				+ " ( "
				+ "  SELECT (F.SATIR_TOPLAM*IFNULL(F.DOVIZ_KUR,1)) AS SATIR_TOPLAM, "
				+ "SUM(FD.MIKTAR_FIS*FD.FIYAT*IFNULL(FD.KUR,1)) AS DETAY_TOPLAM "
				+ "  FROM FIS AS F "
				+ "  INNER JOIN FIS_DETAY AS FD ON F.ID = FD.FIS "
				+ "  WHERE F.ID = " + foregenKey + " ) AS X "
				+ "WHERE ABS(X.SATIR_TOPLAM-X.DETAY_TOPLAM)<0.01";
		// With no lines the aggregate row holds NULLs, the ABS test is not true, no row is found
		// and the document counts as wrong.
		return !SqliteData.isFind(sqlite, sql);

	}

	/**
	 * Opens Zaldenix under request 10 with the document, amount and customer address when set,
	 * after storing the customer ID in Genel; without the permission the screen finishes.
	 */
	private void zaldenixAc(long cariId, String tutar) {
		if (Genel.zenvilix.isZaldenix()) {
			Intent intent1 = new Intent(FaturaDetay.this, Zaldenix.class);
			intent1.putExtra("FINANS_ISLEM_TURU", "1,7,15,21,35");
			intent1.putExtra("FIS", String.valueOf(Genel.Foregen_Key));
			intent1.putExtra("TUTAR",
					String.valueOf(new BigDecimal(tutar)));
			intent1.putExtra("FATURADAN", "TRUE");
			if (Genel.cariAdresId != null && Genel.cariAdresId != 0) {
				intent1.putExtra("CARI_ADRES_ID",
						String.valueOf(Genel.cariAdresId));
			}
			Genel.cariId = cariId;
			startActivityForResult(intent1, 10);
		} else {
			finish();
		}
	}

	/**
	 * Opens Odeme under request 10 with the document and amount after storing the customer ID;
	 * without the permission the screen finishes.
	 */
	private void odemeAc(long cariId, String tutar) {
		if (Genel.zenvilix.isOdeme()) {
			Intent intent2 = new Intent(FaturaDetay.this, Odeme.class);
			intent2.putExtra("FIS", String.valueOf(Genel.Foregen_Key));
			intent2.putExtra("TUTAR",
					String.valueOf(new BigDecimal(tutar)));
			intent2.putExtra("FATURADAN", "TRUE");
			Genel.cariId = cariId;
			startActivityForResult(intent2, 10);
		} else {
			finish();
		}
	}

	/**
	 * Adds the first element of Genel.detayList to each running total; an empty list leaves the
	 * totals unchanged.
	 */
	private void yeniUrunEkle() {
		if (Genel.detayList.size() == 0) {
			return;
		}

		Sqlite sqlite = new Sqlite();
		sqlite.connect();

		FaturaTanimlar ft = Genel.detayList.get(0);
		faturaDetayToplam.setSatirToplam(faturaDetayToplam.getSatirToplam()
				.add(ft.getTutar()));
		faturaDetayToplam.setKdvToplam(faturaDetayToplam.getKdvToplam().add(
				ft.getToplamKdv()));

		faturaDetayToplam.setOtvToplam(faturaDetayToplam.getOtvToplam().add(
				ft.getToplamOtv()));

		faturaDetayToplam.setIskontoToplam(faturaDetayToplam.getIskontoToplam()
				.add(ft.getToplamSatisIskontosu()));

		faturaDetayToplam.setFisIskontoToplam(faturaDetayToplam
				.getFisIskontoToplam().add(ft.getToplamFisIskontosu()));

		faturaDetayToplam.setUrunlerinToplamAdedi(faturaDetayToplam
				.getUrunlerinToplamAdedi().add(
						ft.getMiktarFis().add(ft.getMiktarBedelsiz())));

		// Only VAT rates of exactly 0, 1, 8 and 18 have a base bucket; a line at another rate adds
		// to KDV but to no base.
		if (ft.getKdvToptan().compareTo(Genel.SIFIR) == 0)
			faturaDetayToplam.setKdv0Matrah(faturaDetayToplam.getKdv0Matrah()
					.add(ft.getToplamKdvMatrahi()));
		if (ft.getKdvToptan().compareTo(Genel.BIR) == 0)
			faturaDetayToplam.setKdv1Matrah(faturaDetayToplam.getKdv1Matrah()
					.add(ft.getToplamKdvMatrahi()));
		if (ft.getKdvToptan().compareTo(Genel.SEKIZ) == 0)
			faturaDetayToplam.setKdv8Matrah(faturaDetayToplam.getKdv8Matrah()
					.add(ft.getToplamKdvMatrahi()));
		if (ft.getKdvToptan().compareTo(Genel.ONSEKIZ) == 0)
			faturaDetayToplam.setKdv18Matrah(faturaDetayToplam.getKdv18Matrah()
					.add(ft.getToplamKdvMatrahi()));

		// Withholding is added only when the customer is subject to it.
		if (Genel.cariyeTevkifatUygulanir)
			faturaDetayToplam.setTevkifat(faturaDetayToplam.getTevkifat().add(
					ft.getToplamTevkif()));

		// FIS totals and the balance are refreshed only after the last queued multi-select or
		// bundle item, so a batch writes FIS once at its end.
		if (Genel.cokluSecimList.size() == 0
				&& Genel.birlikteSatilan.size() == 0) {
			this.altToplamlariGuncelle(sqlite);
		}

		// The adapter already wraps Genel.detayList, so a refresh is enough.
		updateFaturaDetayAdapter(false);
		sqlite.disconnect();
		autoCompleteTextViewUrunAdiBarkod.setText("");
	}

	/**
	 * true builds a new adapter over Genel.detayList after a full load; false refreshes the
	 * existing adapter on the UI thread, which requires that a FaturaTanimlarAdapter was set
	 * before.
	 */
	private void updateFaturaDetayAdapter(boolean isNewAdapter) {
		if (isNewAdapter) {
			FaturaTanimlarAdapter adapter = new FaturaTanimlarAdapter(
					FaturaDetay.this, Genel.detayList);
			listViewFaturaDetay.setAdapter(adapter);

		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((FaturaTanimlarAdapter) listViewFaturaDetay.getAdapter())
							.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Removes a line from list and totals, deletes its temporary serial numbers, optionally
	 * refreshes FIS totals, refreshes the list and deletes the FIS_DETAY row last.
	 */
	private void urunSil(final Sqlite sqlite, long id, boolean isToplamlarHesaplansin) {
		this.urunuDetayListesindenSil(id);

		sqlite.execSQL("DELETE FROM GECICI_SERINO WHERE FIS="
				+ Genel.Foregen_Key + " AND FIS_DETAY=" + id);

		// The request 2 and 11 handlers pass false because yeniUrunEkle refreshes the totals right
		// after.
		if (isToplamlarHesaplansin) {
			if (Genel.cokluSecimList.size() == 0
					&& Genel.birlikteSatilan.size() == 0) {
				this.altToplamlariGuncelle(sqlite);
			}
		}

		updateFaturaDetayAdapter(false);
		sqlite.execSQL("DELETE FROM FIS_DETAY WHERE ID=" + id);
	}

	/**
	 * Writes totals to FIS, shows the net total on the main label, clears the discount-changed
	 * flag and recomputes the balance from the grand total before rounding.
	 */
	private void altToplamlariGuncelle(Sqlite sqlite) {
		this.setDatabaseFisToplamlari(sqlite);
		// fis toplamlari açıklamayı güncelle
		this.altToplamYazisiniGuncelle(faturaDetayToplam.getGenelToplamNet());
		Genel.isIskontoDegisti = false;

		if (this.isViewCariBakiyeBilgisi)
			this.cariBakiyeGetir(sqlite, Genel.cariId,
					faturaDetayToplam.getGenelToplam());

		autoCompleteTextViewUrunAdiBarkod.setText("");
	}

	/**
	 * Subtracts the line with this ID from each total and removes it from Genel.detayList; an
	 * unknown ID changes nothing. Breaking right after the remove keeps the for-each iterator from
	 * throwing ConcurrentModificationException.
	 */
	private void urunuDetayListesindenSil(long id) {
		for (FaturaTanimlar ft : Genel.detayList) {
			if (ft.getId() == id) {
				faturaDetayToplam.setSatirToplam(faturaDetayToplam
						.getSatirToplam().subtract(ft.getTutar()));
				faturaDetayToplam.setKdvToplam(faturaDetayToplam.getKdvToplam()
						.subtract(ft.getToplamKdv()));

				faturaDetayToplam.setOtvToplam(faturaDetayToplam
						.getOtvToplam().subtract(ft.getToplamOtv()));

				faturaDetayToplam.setIskontoToplam(faturaDetayToplam
						.getIskontoToplam()
						.subtract(ft.getToplamSatisIskontosu()));
				faturaDetayToplam.setFisIskontoToplam(faturaDetayToplam
						.getFisIskontoToplam().subtract(
								ft.getToplamFisIskontosu()));
				faturaDetayToplam.setUrunlerinToplamAdedi(faturaDetayToplam
						.getUrunlerinToplamAdedi().subtract(
								ft.getMiktarFis().add(ft.getMiktarBedelsiz())));

				if (ft.getKdvToptan().compareTo(Genel.SIFIR) == 0)
					faturaDetayToplam.setKdv0Matrah(faturaDetayToplam
							.getKdv0Matrah().subtract(
									ft.getToplamKdvMatrahi()));
				if (ft.getKdvToptan().compareTo(Genel.BIR) == 0)
					faturaDetayToplam.setKdv1Matrah(faturaDetayToplam
							.getKdv1Matrah().subtract(
									ft.getToplamKdvMatrahi()));
				if (ft.getKdvToptan().compareTo(Genel.SEKIZ) == 0)
					faturaDetayToplam.setKdv8Matrah(faturaDetayToplam
							.getKdv8Matrah().subtract(
									ft.getToplamKdvMatrahi()));
				if (ft.getKdvToptan().compareTo(Genel.ONSEKIZ) == 0)
					faturaDetayToplam.setKdv18Matrah(faturaDetayToplam
							.getKdv18Matrah().subtract(
									ft.getToplamKdvMatrahi()));

				if (Genel.cariyeTevkifatUygulanir)
					faturaDetayToplam.setTevkifat(faturaDetayToplam
							.getTevkifat()
							.subtract(ft.getToplamTevkif()));

				Genel.detayList.remove(ft);

				// With the last line gone, withholding is set to zero whatever the subtractions
				// left.
				if (Genel.detayList.size() == 0)
					faturaDetayToplam.setTevkifat(Genel.SIFIR);

				break;
			}
		}
	}

	/**
	 * Writes the in-memory totals to FIS, with GENELTOPLAM passed through Formatla and
	 * stringToNumber like the finance amount; for MUSTAHSIL_FISI the deductions are then
	 * recomputed and overwrite GENELTOPLAM. Errors are only logged.
	 */
	private void setDatabaseFisToplamlari(Sqlite sqlite) {
		try {
			String genelToplam = Genel.Formatla(faturaDetayToplam.getGenelToplamNet());

			genelToplam = Genel.stringToNumber(genelToplam);

			sqlite.execSQL("UPDATE FIS SET SATIR_TOPLAM="
					+ faturaDetayToplam.getSatirToplam()
					+ ",SATIR_ISKONTO_TOPLAM="
					+ faturaDetayToplam.getIskontoToplam()
					+ ",FIS_ISKONTO_TOPLAM="
					+ faturaDetayToplam.getFisIskontoToplam()
					+ ",KDV_0_MATRAH = " + faturaDetayToplam.getKdv0Matrah()
					+ ",KDV_1_MATRAH = " + faturaDetayToplam.getKdv1Matrah()
					+ ",KDV_8_MATRAH = " + faturaDetayToplam.getKdv8Matrah()
					+ ",KDV_18_MATRAH = " + faturaDetayToplam.getKdv18Matrah()
					+ ",KDV_TOPLAM=" + faturaDetayToplam.getKdvToplam()
					+ ",TEFKIFAT_TOPLAM=" + faturaDetayToplam.getTevkifat()
					+ ",OTV_TOPLAM=" + faturaDetayToplam.getOtvToplam()
					+ ",YUVARLAMA=" + faturaDetayToplam.getYuvarlama()
					+ ",GENELTOPLAM=" + genelToplam + " WHERE ID="
					+ Genel.Foregen_Key.toString());

			if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) {
				VergiToplamlari vergiToplamlari = new VergiToplamlari(sqlite);
				muhtahsilFisHesapla(vergiToplamlari,
						faturaDetayToplam.getGenelToplamTevkifatsiz(), sqlite);
				faturaDetayToplam.setTevkifat(vergiToplamlari
						.getTevkifatToplam());
			}

		} catch (Exception e) {
			Log.e("HATA 102", e.getMessage() == null ? "" : e.getMessage());
		}
	}

    /**
     * Loads the header into Genel fields and the totals object, then the lines into
     * Genel.detayList, adding each line's amounts to the totals as it is read.
     */
    private void faturaDetayGetir() {
        Genel.isSiparisMi = false;

        Sqlite sql = new Sqlite();
        sql.connect();

        // Inner joins to CARI and CARI_ADRES mean a FIS without a matching customer address yields
        // no header row, and the Genel header fields keep their earlier values.
        String filtre = "SELECT CARI.AD, FIS.BELGENO, FIS.FIS_TARIHI, FIS.FIS_ISKONTO_ORAN, CARI_ADRES.ADRES, FIS.FIS_TURU, FIS.GENELTOPLAM, "
                + "CARI.ID, FIS.LOKASYON, FIS.GONDERILDI, FIS.YUVARLAMA, FIS.DOVIZ_AD, FIS.DOVIZ_KUR, "
                + "FIS.TEFKIFAT_TOPLAM, CARI_ADRES.ID AS CARI_ADRES_ID, IFNULL(FIS.STOK_FIYAT_AD, CARI.STOK_FIYAT_AD) AS STOK_FIYAT_AD "
                + "FROM FIS INNER JOIN CARI ON FIS.CARI = CARI.ID "
                + "INNER JOIN CARI_ADRES ON CARI_ADRES.ID = FIS.CARI_ADRES "
                + "WHERE FIS.ID=" + Genel.Foregen_Key.toString();

        Cursor c = sql.getDtb().rawQuery(filtre, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            Genel.belgeNo = c.getString(c.getColumnIndex("BELGENO"));
            Genel.faturaTarih = c.getString(c.getColumnIndex("FIS_TARIHI"));
            Genel.faturaTuru = c.getInt(c.getColumnIndex("FIS_TURU"));
            Genel.fisIskonto = c.getString(c.getColumnIndex("FIS_ISKONTO_ORAN"));
            // reload false stores the rate without recalculating lines, which are not loaded yet.
            faturaDetayToplam.setFisIskontoOran(Genel.fisIskonto, false);
            Genel.cariAdresId = c.getLong(c.getColumnIndex("CARI_ADRES_ID"));
            Genel.cariId = c.getLong(c.getColumnIndex("ID"));
            Genel.faturaLokasyon = c.getLong(c.getColumnIndex("LOKASYON"));
            Genel.ad = c.getString(c.getColumnIndex("AD"));
            Genel.cariStokFiyatAd = c.getLong(c.getColumnIndex("STOK_FIYAT_AD"));
            Genel.dovizAd = c.getInt(c.getColumnIndex("DOVIZ_AD"));
            Genel.dovizKur = new BigDecimal(c.getString(c.getColumnIndex("DOVIZ_KUR")));
            String sbelgeno = Genel.belgeNo + " / " + Genel.faturaTarih;
            ((TextView) findViewById(R.id.BelgeNoTarih)).setText(sbelgeno);
            faturaDetayToplam.setYuvarlama(new BigDecimal(c.getString(c.getColumnIndex("YUVARLAMA"))));

            // The stored withholding is read here, but when it applies the line loop below
            // restarts it from zero at the first line.
            if (Genel.cariyeTevkifatUygulanir) {
                faturaDetayToplam.setTevkifat(new BigDecimal(c.getString(c.getColumnIndex("TEFKIFAT_TOPLAM"))));
            }
        }
        c.close();

        Genel.detayList.clear();


        // Lines with a negative SATIR sort first, the rest by SATIR descending; e.g. SATIR 2, -1
        // and 5 load as -1, 5, 2.
        filtre = "SELECT * FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key.toString()
                + " ORDER BY CASE WHEN SATIR<0 THEN 99999999999999 ELSE SATIR END DESC";
        c = sql.getDtb().rawQuery(filtre, null);
        if (c.getCount() > 0) {
            int i = 0;
            while (c.moveToNext()) {
                Genel.detayList.add(new FaturaTanimlar(
                        c.getLong(c.getColumnIndex("ID")),// 00
                        c.getLong(c.getColumnIndex("FIS")),// 01
                        c.getLong(c.getColumnIndex("LOKASYON")),// 02
                        c.getLong(c.getColumnIndex("STOK")),// 03
                        c.getLong(c.getColumnIndex("STOK_CINSI")),// 04
                        c.getLong(c.getColumnIndex("STOK_BIRIM")),// 05
                        c.getString(c.getColumnIndex("BARKOD")),// 06
                        c.getLong(c.getColumnIndex("DOVIZ_AD")),// 07
                        new BigDecimal(c.getString(c.getColumnIndex("CARPAN"))),// 08
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("MIKTAR_FIS"))),// 09
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("MIKTAR_BEDELSIZ"))),// 10
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("MIKTAR_GIRIS"))),// 11
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("MIKTAR_CIKIS"))),// 12
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("ANLASMA_FIYAT"))),// 13
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("FIYAT"))),// 14
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("DAHIL_FIYAT"))),// 15
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("TUTAR"))),// 16
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("DAHIL_TUTAR"))),// 17
                        c.getString(c.getColumnIndex("ISKONTO")),// 18
                        new BigDecimal(c.getString(c.getColumnIndex("ISKONTO_HESAP"))),// 19
                        new BigDecimal(c.getString(c.getColumnIndex("OTV_ORAN"))),// 20
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("OTV_TUTAR"))),// 21
                        new BigDecimal(c.getString(c.getColumnIndex("KDV_TOPTAN"))),// 22
                        new BigDecimal(c.getString(c.getColumnIndex("TEVKIF"))),// 23
                        new BigDecimal(c.getString(c.getColumnIndex("KUR"))),// 24
                        new BigDecimal(c.getString(c.getColumnIndex("PUAN"))),// 25
                        new BigDecimal(c.getString(c.getColumnIndex("FIYAT_FARKI"))),// 26
                        c.getInt(c.getColumnIndex("SERINO_ZORUNLU")),// 27
                        c.getLong(c.getColumnIndex("FK_PERSONEL")),// 28
                        c.getLong(c.getColumnIndex("SATIR")),// 29
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("YEREL_KARSI_FIYAT"))),// 30
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"))),// 31
                        new BigDecimal(c.getString(c.getColumnIndex("HK_MIKTAR_FIS"))),// 32
                        c.getInt(c.getColumnIndex("FATRALANDIRILMIS_IRSALIYEMI")),// 33
                        c.getInt(c.getColumnIndex("URETILENMI")),// 34
                        c.getString(c.getColumnIndex("AD")),// 35
                        c.getString(c.getColumnIndex("KOLI_BARKODU")),// 36
                        c.getString(c.getColumnIndex("KOD")),// 37
                        fontSize1,// 38
                        fontSize2,// 39
                        new BigDecimal(c.getString(c.getColumnIndex("KAB"))),// 40
                        c.getPosition(),// 41
                        c.getInt(c.getColumnIndex("PARTINO_ZORUNLU")),// 42
                        c.getString(c.getColumnIndex("PARTINO")),// 43
                        new BigDecimal(c.getString(c.getColumnIndex("BIRLESTIRILEN_MIKTAR"))),// 44
                        c.getString(c.getColumnIndex("ACIKLAMA")),// 45
                        c.getString(c.getColumnIndex("SERINO")),// 46
                        0L, 0L, Genel.SIFIR,// 47-48-49
                        c.getInt(c.getColumnIndex("FIS_DETAY_SATIR_TURU")),
                        c.getLong(c.getColumnIndex("ANLASMA_DETAY_ID")),
                        c.getLong(c.getColumnIndex("STOK_FIYAT_AD"))));
                // The line just built is at index i because the list was cleared before the loop.
                FaturaTanimlar ft = Genel.detayList.get(i);

                faturaDetayToplam.setSatirToplam(faturaDetayToplam.getSatirToplam().add(ft.getTutar()));
                faturaDetayToplam.setKdvToplam(faturaDetayToplam.getKdvToplam().add(ft.getToplamKdv()));
                faturaDetayToplam.setOtvToplam(faturaDetayToplam.getOtvToplam().add(ft.getToplamOtv()));
                faturaDetayToplam.setIskontoToplam(faturaDetayToplam.getIskontoToplam().add(ft.getToplamSatisIskontosu()));
                faturaDetayToplam.setFisIskontoToplam(faturaDetayToplam.getFisIskontoToplam().add(ft.getToplamFisIskontosu()));
                faturaDetayToplam.setUrunlerinToplamAdedi(faturaDetayToplam.getUrunlerinToplamAdedi().add(ft.getMiktarFis().add(ft.getMiktarBedelsiz())));

                if (ft.getKdvToptan().compareTo(Genel.SIFIR) == 0) {
                    faturaDetayToplam.setKdv0Matrah(faturaDetayToplam.getKdv0Matrah().add(ft.getToplamKdvMatrahi()));
                }

                if (ft.getKdvToptan().compareTo(Genel.BIR) == 0) {
                    faturaDetayToplam.setKdv1Matrah(faturaDetayToplam.getKdv1Matrah().add(ft.getToplamKdvMatrahi()));
                }

                if (ft.getKdvToptan().compareTo(Genel.SEKIZ) == 0) {
                    faturaDetayToplam.setKdv8Matrah(faturaDetayToplam.getKdv8Matrah().add(ft.getToplamKdvMatrahi()));
                }

                if (ft.getKdvToptan().compareTo(Genel.ONSEKIZ) == 0) {
                    faturaDetayToplam.setKdv18Matrah(faturaDetayToplam.getKdv18Matrah().add(ft.getToplamKdvMatrahi()));
                }

                if (Genel.cariyeTevkifatUygulanir) {
                    if (i == 0) {
                        faturaDetayToplam.setTevkifat(Genel.SIFIR);
                    }
                    faturaDetayToplam.setTevkifat(faturaDetayToplam.getTevkifat().add(ft.getToplamTevkif()));
                }
                i++;
            }
        }
        c.close();

        // FIS totals are written only when no multi-select batch is pending.
        if (Genel.cokluSecimList.size() == 0) {
            altToplamlariGuncelle(sql);
        }
        updateFaturaDetayAdapter(true);
        sql.disconnect();
    }

    private void altToplamYazisiniGuncelle(BigDecimal fisgeneltoplam) {
        ((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(fisgeneltoplam));
    }

    /**
     * Computes the MUSTAHSIL_FISI deductions: Bagkur, stopaj and mera on the total, borsa on what
     * is left after those three. Their sum is the withholding, and FIS gets GENELTOPLAM = total −
     * withholding − rounding plus each deduction.
     */
    private void muhtahsilFisHesapla(VergiToplamlari toplam, BigDecimal fisgenel, Sqlite sql) {
        // Bagkur Kesinti
        toplam.setBagkurMatrah(fisgenel.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_DOWN).multiply(toplam.getBagkurOran()));
        // With a tax exemption Bagkur is 0.8 × its base, e.g. a base of 20 gives 16.
        if (toplam.isVergiMuafiyetiVar()) {
            toplam.setBagkurTutar(toplam.getBagkurMatrah().multiply(new BigDecimal("0.8")));
        } else {
            toplam.setBagkurTutar(toplam.getBagkurMatrah());
        }

        // Stopaj Kesintisi
        toplam.setStopajTutar(fisgenel.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(toplam.getStopajOran()));

        // Mera Kesintisi
        toplam.setMeraTutar(fisgenel.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(toplam.getMeraOran()));

        // Borsa Kesintisi
        BigDecimal bagkurStopajMeraToplam = toplam.getBagkurTutar().add(toplam.getStopajTutar()).add(toplam.getMeraTutar());
        // E.g. total 1000 with rates 2, 2, 1 and 0.2: Bagkur 20, stopaj 20, mera 10, borsa base
        // 950 and borsa 1.9, withholding 51.9, GENELTOPLAM 948.1 before rounding.
        toplam.setBorsaMatrah(fisgenel.subtract(bagkurStopajMeraToplam));
        toplam.setBorsaTutar(toplam.getBorsaMatrah().divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(toplam.getBorsaOran()));

        toplam.setTevkifatToplam(bagkurStopajMeraToplam.add(toplam.getBorsaTutar()));
        String filtre = "UPDATE FIS SET GENELTOPLAM=" + fisgenel.subtract(toplam.getTevkifatToplam()).subtract(yuvarlamaAltToplamDetay)
                + ",TEFKIFAT_TOPLAM=" + toplam.getTevkifatToplam()
                + ",BAGKUR_TUTAR=" + toplam.getBagkurTutar()
                + ",STOPAJ_TUTAR=" + toplam.getStopajTutar()
                + ",BORSA_TUTAR=" + toplam.getBorsaTutar()
                + ",MERA_TUTAR=" + toplam.getMeraTutar()
                + " WHERE ID=" + Genel.Foregen_Key;
        sql.execSQL(filtre);
    }

    /**
     * Shows the customer's balance before and after this document. The earlier balance is
     * TAKIP_BAKIYE, filtered by the default project when Genel.isCariBakiyeyiProjeyeGoreFiltrele
     * is set, plus Genel.CariBakiye up to the document date; errors are only logged.
     */
    private void cariBakiyeGetir(Sqlite sql, Long cariid, BigDecimal fisgenel) {
        try {
            BigDecimal oncekibakiye = Genel.SIFIR;
            String filtre = "SELECT IFNULL(TAKIP_BAKIYE,0) FROM CARI_BAKIYE_LISTE WHERE ID=" + cariid;
            if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
                filtre += " AND PROJE=" + Genel.firmaSabitleri.getVarsayilanProje();
            }
            Cursor cr = sql.getDtb().rawQuery(filtre, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                oncekibakiye = new BigDecimal(cr.getString(0));
            }
            cr.close();

            oncekibakiye = oncekibakiye.add(Genel.CariBakiye(sql, cariid, Genel.faturaTarih, false));

            // The ALIS and SATISTAN_IADE fatura, fis and irsaliye types subtract the document
            // total and other types add it; the document's Zaldenix balance comes off either way,
            // e.g. 500 before, a sale of 200 and 50 linked give 650.
            if (Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()) {
                ((TextView) findViewById(R.id.sonrakiBakiye)).setText(Genel.Formatla(
                        oncekibakiye.add(fisgenel).subtract(Genel.FiseBagliZaldenixBakiyesi(sql, cariid, Genel.Foregen_Key))));
            } else {
                ((TextView) findViewById(R.id.sonrakiBakiye)).setText(Genel.Formatla(
                        oncekibakiye.subtract(fisgenel).subtract(Genel.FiseBagliZaldenixBakiyesi(sql, cariid, Genel.Foregen_Key))));
            }
            ((TextView) findViewById(R.id.oncekiBakiye)).setText(Genel.Formatla(oncekibakiye));
        } catch (Exception ex) {
            Log.e("OncekiBakiyeHata", ex.getMessage() != null ? ex.getMessage() : "");
        }
    }

    private void kdvHaricDahil(Sqlite sql) {
        String filtre = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=20 AND DEGER=1";
        // Genel.isKdvHaric is set from setting 20 during onCreate, before any line loads.
        Genel.isKdvHaric = SqliteData.isFind(sql, filtre);
    }

    /**
     * Rebuilds promotions: earlier promotion lines (FIS_DETAY_SATIR_TURU 3) leave the database and
     * the list, V_URUNE_PROMOSYON is recreated for this document, and the product and total
     * promotions queue their gifts in Genel.cokluSecimList.
     */
    private void promosyonKontrol() {
        Genel.cokluSecimList.clear();
        Sqlite sql = new Sqlite();
        sql.connect();

        String filtre = "DELETE FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key + " AND FIS_DETAY_SATIR_TURU=3";
        sql.execSQL(filtre);

        promosyonlariDetayListesindenSil();

        filtre = "DROP VIEW V_URUNE_PROMOSYON";
        sql.execSQL(filtre);

        // FIYAT>0 keeps free lines out of the quantities that trigger product promotions.
        filtre = "CREATE VIEW V_URUNE_PROMOSYON AS SELECT FD.BARKOD, FD.STOK, SUM(FD.MIKTAR_FIS) AS ADET, "
                + "S.STOK_GRUP, S.STOK_MARKA FROM FIS_DETAY AS FD "
                + "INNER JOIN STOK AS S ON FD.STOK = S.ID WHERE FD.FIS = " + Genel.Foregen_Key
                + " AND FD.FIYAT>0 GROUP BY FD.FIS, FD.STOK, FD.BARKOD, S.STOK_GRUP, S.STOK_MARKA";
        sql.execSQL(filtre);
        sql.disconnect();

        if (promasyonVarmi) {
            promosyonUygulaUrune();
        }

        if (promasyonVarmiToplam) {
            promosyonUygulaToplama();
        }
        // Gifts queued right away start the chain here; gifts chosen in promosyonUygulaUrune's
        // dialog start it from that dialog's confirm button.
        if (Genel.cokluSecimList.size() > 0) {
            promosyonlariEkle(sql);
        } else {
            Genel.otomatikEkle = false;
        }
    }

    private void promosyonlariDetayListesindenSil() {
        // The iterator's remove lets lines drop out while the loop runs.
        for (Iterator<FaturaTanimlar> it = Genel.detayList.iterator(); it.hasNext(); ) {
            if (it.next().getFisDetaySatirTuru() == 3)
                it.remove();
        }
    }

    /**
     * Opens the head of the promotion queue in FaturaDetaySatirHesap under request 4 with auto-add
     * on, passing quantity, line type and discount; BIRIMFIYAT is sent only when the discount is
     * null.
     */
    private void promosyonlariEkle(Sqlite sql) {
        Genel.otomatikEkle = true;

        sql.connect();
        String filtre = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, STOK_BARKOD.IC_BARKOD, "
                + "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN "
                + "FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
                + "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
                + "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM "
                + "WHERE STOK_BARKOD.BARKOD=?";

        Cursor c = sql.getDtb().rawQuery(filtre,
                new String[]{String.valueOf(Genel.cokluSecimList.get(0).getBarkod())});
        if (c.getCount() > 0) {
            c.moveToFirst();

            Intent I = new Intent(this, FaturaDetaySatirHesap.class);
            // 1//-------------------
            I.putExtra("ID", c.getLong(c.getColumnIndex("ID")));
            // 2//-------------------
            I.putExtra("AD", c.getString(c.getColumnIndex("AD")));
            // 3//-------------------
            I.putExtra("BARKOD", c.getString(c.getColumnIndex("BARKOD")));
            // 4//-------------------
            I.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
            // 5//-------------------
            I.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
            // 6//-------------------
            I.putExtra("STOK_CINSI", c.getString(c.getColumnIndex("STOK_CINSI")));
            // 7//-------------------
            I.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
            // 8//-------------------
            if (Genel.cokluSecimList.get(0).getIskonto() == null) {
                I.putExtra("BIRIMFIYAT", Genel.cokluSecimList.get(0).getFiyat().toString());
            }
            // 9//-------------------
            I.putExtra("ISKONTO", Genel.cokluSecimList.get(0).getIskonto());
            // 10//-------------------
            I.putExtra("MIKTAR", Genel.cokluSecimList.get(0).getMiktar().toString());
            // 11//-------------------
            I.putExtra("FISDETAYSATIRTURU", String.valueOf(Genel.cokluSecimList.get(0).getFisDetayBelgeTuru()));
            // 12//-------------------
            I.putExtra("ASORTIKONTROLETME", "1");

            startActivityForResult(I, 4);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
        }
        c.close();
        sql.disconnect();

    }

    private void cariyePromosyonUygulanirmiKontrol(Long cariId) {

        // Both flags start false and stay so for the ALIS and ALISTAN_IADE types; for others they
        // take the customer's two CARI columns, and each stays true only if its promotion table
        // has a row whose dates include today.
        promasyonVarmi = false;
        promasyonVarmiToplam = false;

        if (Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALIS_FISI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()) {
            Sqlite q = new Sqlite();

            q.connect();
            Cursor c = q.getDtb().rawQuery("SELECT AD,URUN_PROMASYONUNDAN_YARALANIR,TOPLAM_PROMASYONLARINDAN_YARALANIR FROM CARI WHERE ID=" + cariId, null);
            if (c.getCount() > 0) {
                c.moveToFirst();

                promasyonVarmi = c.getInt(c.getColumnIndex("URUN_PROMASYONUNDAN_YARALANIR")) == 1;
                promasyonVarmiToplam = c.getInt(c.getColumnIndex("TOPLAM_PROMASYONLARINDAN_YARALANIR")) == 1;
            }
            c.close();
            q.disconnect();

            if (promasyonVarmi || promasyonVarmiToplam) {
                q.connect();
                c = q.getDtb().rawQuery("SELECT * FROM POS_PROMASYON " + " WHERE date(BASLANGIC_TARIHI)<=date('" + Genel.gununTarihi() + "') and  date(BITIS_TARIHI)>=date('" + Genel.gununTarihi() + "')",
                        null);
                promasyonVarmi = c.getCount() > 0;
                c.close();

                c = q.getDtb().rawQuery("SELECT * FROM POS_PROMASYON_TOPLAM " + " WHERE date(BASLANGIC_TARIHI)<=date('" + Genel.gununTarihi() + "') and  date(BITIS_TARIHI)>=date('" + Genel.gununTarihi() + "')",
                        null);
                promasyonVarmiToplam = c.getCount() > 0;
                c.close();
                q.disconnect();
            }
        }
    }

    /**
     * Total promotion: the sum of the document's normal lines is cut to an integer and checked
     * against each active promotion's FIS_TOPLAMI within the document's dates.
     */
    private void promosyonUygulaToplama() {
        Sqlite q = new Sqlite();

        q.connect();
        BigDecimal toplam = BigDecimal.ZERO;
        Cursor c = q.getDtb().rawQuery("SELECT SUM(TUTAR) FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key + " AND IFNULL(FIS_DETAY_SATIR_TURU,0)=0", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            toplam = new BigDecimal(c.getString(0));
        }
        c.close();

        // ADET = (total / FIS_TOPLAMI) × P_ADET; with integer values SQLite divides as integers,
        // e.g. total 250 and threshold 100 give 2, times P_ADET 1 is 2.
        c = q.getDtb().rawQuery("SELECT PT.ID,PT.FK_P_BARKOD,PT.FIYAT,(" + toplam.intValue() + "/PT.FIS_TOPLAMI)* P_ADET AS ADET,PT.FIS_TOPLAMI," +
                "IFNULL(PG.TR_LOKASYON,0) AS LOKASYON FROM POS_PROMASYON_TOPLAM AS PT " +
                "LEFT JOIN POS_PROMASYON_TOPLAM_LOKASYON PG ON PT.ID=PG.POS_PROMASYON_TOPLAM " +
                " WHERE (IFNULL(PT.AKTIF,1)=1) " +
                " AND DATE(PT.BASLANGIC_TARIHI)<= DATE('" + Genel.faturaTarih + "') " +
                " AND DATE(PT.BITIS_TARIHI)>= DATE('" + Genel.faturaTarih + "')" +
                " AND " + toplam.intValue() + " >= PT.FIS_TOPLAMI", null);
        // Only the first qualifying row is used, and only when it has no location or the current
        // one; its quantity is cut to an integer.
        if (c.getCount() > 0) {
            c.moveToFirst();
            try {
                if (c.getLong(c.getColumnIndex("LOKASYON")) == 0 ||
                        c.getLong(c.getColumnIndex("LOKASYON")) == Genel.lokasyon) {
                    Genel.cokluSecimList.add(new CokluSecimList(
                            -1L, c.getString(c.getColumnIndex("FK_P_BARKOD")), "",
                            new BigDecimal(new BigDecimal(c.getString(c.getColumnIndex("ADET"))).intValue()),
                            Genel.BIR,
                            new BigDecimal(c.getString(c.getColumnIndex("FIYAT"))), 3));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        c.close();
        q.disconnect();

    }

    /**
     * Product promotions match the view's quantities against each promotion's threshold by stock,
     * group or brand within the document's dates. A single result row is queued directly; several
     * are shown in a dialog where the user picks.
     */
    private void promosyonUygulaUrune() {
        Sqlite q = new Sqlite();

        q.connect();
        try {

            ArrayList<PromosyonUrun> promosyonlarList = new ArrayList<>();
            // ADET = bought / threshold × gift count; with integer values 7 bought, threshold 3
            // and gift 1 give 2. Rows are sorted by that amount.
            String sorgu = "" +
                    "SELECT P.ID, (PGD.ADET / P.ADET *P.P_ADET) ADET, P.FK_P_STOK, P.FIYAT, IFNULL(G.ID,0) AS " +
                    "LOKASYON, P.INDIRIMMI, P.HEDIYE_URUN_BARKODU, S.AD AS STOK_AD" +
                    " FROM V_URUNE_PROMOSYON PGD" +
                    " INNER JOIN POS_PROMASYON AS P " +
                    " ON PGD.ADET >= P.ADET AND " +
                    "   (PGD.STOK = P.FK_H_STOK OR PGD.STOK_GRUP = P.H_GRUP OR (PGD.STOK_MARKA>0 AND PGD.STOK_MARKA = P.H_MARKA)) " +
                    " INNER JOIN STOK S ON S.ID = P.FK_P_STOK" +
                    " LEFT JOIN POS_PROMASYON_LOKASYON G ON G.POS_PROMASYON=P.ID " +
                    " WHERE (IFNULL(P.AKTIF,1)=1) " +
                    " AND (DATE(P.BASLANGIC_TARIHI) <= DATE('" + Genel.faturaTarih + "') " +
                    " AND DATE(P.BITIS_TARIHI)>= DATE('" + Genel.faturaTarih + "'))" +
                    " ORDER BY (PGD.ADET / P.ADET * P.P_ADET)";

            Cursor c = q.getDtb().rawQuery(sorgu, null);
            int i = c.getCount();
            if (i > 0) {
                while (c.moveToNext()) {
                    if (c.getLong(c.getColumnIndex("LOKASYON")) == 0 || c.getLong(c.getColumnIndex("LOKASYON")) == Genel.lokasyon) {

                        // i is the full row count, including rows later skipped for location, so
                        // the direct path needs exactly one row.
                        if (i == 1) {
                            String BARKOD = c.getString(c.getColumnIndex("HEDIYE_URUN_BARKODU"));
                            BigDecimal ADET = new BigDecimal(c.getString(c.getColumnIndex("ADET")));
                            BigDecimal FIYAT = new BigDecimal(c.getString(c.getColumnIndex("FIYAT")));

                            // A discount promotion queues the gift at price 0 with the promotion's
                            // FIYAT as the last argument; a priced one queues it at FIYAT.
                            if (c.getInt(c.getColumnIndex("INDIRIMMI")) != 1) {
                                Genel.cokluSecimList.add(new CokluSecimList(
                                        -1L, BARKOD, "", new BigDecimal(ADET.intValue()),
                                        Genel.BIR, FIYAT, 3));

                            } else {
                                String aciklama = FIYAT.toString();
                                Genel.cokluSecimList.add(new CokluSecimList(
                                        -1L, BARKOD, "", new BigDecimal(ADET.intValue()),
                                        Genel.BIR, BigDecimal.ZERO, 3, aciklama));
                            }

                        } else {
                            PromosyonUrun pu = new PromosyonUrun(c.getLong(c.getColumnIndex("ID")),
                                    c.getLong(c.getColumnIndex("FK_P_STOK")), c.getString(c.getColumnIndex("STOK_AD")),
                                    c.getString(c.getColumnIndex("HEDIYE_URUN_BARKODU")),
                                    new BigDecimal(c.getString(c.getColumnIndex("ADET"))),
                                    new BigDecimal(c.getString(c.getColumnIndex("FIYAT"))),
                                    c.getInt(c.getColumnIndex("INDIRIMMI")) == 1);

                            promosyonlarList.add(pu);
                        }
                    }
                }
            }

            if (promosyonlarList.size() > 0) {
                AlertDialog.Builder builderProPosAcik = new AlertDialog.Builder(FaturaDetay.this);
                builderProPosAcik.setCancelable(false);
                ListView lv = new ListView(this);
                PromosyonUrunAdapter adapter = new PromosyonUrunAdapter(this, promosyonlarList);

                lv.setAdapter(adapter);

                // Confirm queues the ticked promotions the same way and starts promosyonlariEkle,
                // or turns auto-add off when none was ticked.
                builderProPosAcik.setPositiveButton(R.string.onayla, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {

                        for (PromosyonUrun pm : promosyonlarList) {
                            if (pm.isSecili()) {
                                if (!pm.isIndirimMi()) {
                                    Genel.cokluSecimList.add(new CokluSecimList(
                                            -1L, pm.getBarkod(), "", pm.getMiktar(),
                                            Genel.BIR, pm.getFiyat(), 3));
                                } else {
                                    Genel.cokluSecimList.add(new CokluSecimList(
                                            -1L, pm.getBarkod(), "", pm.getMiktar(),
                                            Genel.BIR, BigDecimal.ZERO, 3, pm.getFiyat().toString()));
                                }
                            }
                        }

                        if (Genel.cokluSecimList.size() > 0) {
                            promosyonlariEkle(q);
                        } else
                            Genel.otomatikEkle = false;
                    }
                });

                builderProPosAcik.setNegativeButton(R.string.iptal, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                        promosyonlarList.clear();
                        dlg.dismiss();
                    }
                });

                builderProPosAcik.setView(lv);
                builderProPosAcik.create().show();

            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The connection closes here; the confirm button later passes the same Sqlite object to
        // promosyonlariEkle, which reconnects it.
        q.disconnect();
    }

    /**
     * Asks how many recent documents to read; an empty entry means 1, and the count goes to
     * sonSatisGetir with islem 0 for invoices or 1 for orders.
     */
    private void sayiSor(final int islem) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.belgeSayisiGiriniz));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int adet = input.getText().toString().length() > 0 ? Integer.valueOf(input.getText().toString()) : 1;
                new sonSatisGetir(islem, adet).execute();

            }
        });
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Looks up a typed, scanned or keypad code and starts the matching addition. Returns false
     * when a used single-use code, a rejected scale code or the IxveLin path stops it, and true
     * otherwise, including when the code is unknown.
     */
    public boolean urunAdiBarkodEnterKey(String _barkod, boolean otomatikEkle) {

        Genel.isBirlikteSatilanUrun = false;
        String barkodDon = _barkod;
        BigDecimal miktarDon = Genel.SIFIR;
        // miktar*barkod splits into quantity and code, e.g. 4*ABC gives 4 and ABC; if the left
        // part is not a number the whole text stays the code and the quantity stays 0.
        String[] strMiktar = _barkod.split("\\*");
        if (strMiktar.length > 1) {
            try {
                miktarDon = new BigDecimal(strMiktar[0]);
                barkodDon = strMiktar[1];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Sqlite sqlite = new Sqlite();
        String tekBarkod = "";
        // This length test reads _barkod as passed in. The same 33-character threshold
        // later decides whether TEKBARKOD is sent.
        if (_barkod.trim().length() >= 33) {
            int TUR = 0;
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() ||
                    Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value() ||
                    Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value() ||
                    Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) {
                TUR = 1;
            }
            tekBarkod = _barkod.trim();

            sqlite.connect();
            final String strSorgu = "SELECT * FROM TEK_BARKOD WHERE BARKOD=? and TUR=" + TUR;
            Cursor cTekBarkod = sqlite.getDtb().rawQuery(strSorgu, new String[]{tekBarkod});
            if (cTekBarkod.getCount() > 0) {
                Genel.mesajVer(getString(R.string.buBarkodIleIlsemYapildi), this);
                cTekBarkod.close();
                sqlite.disconnect();
                autoCompleteTextViewUrunAdiBarkod.setText("");
                return false;
            } else
                cTekBarkod.close();
            sqlite.disconnect();
        }

        // A scale code replaces both code and quantity with the values TeraziBarkod extracts.
        final TeraziBarkod teraziBarkod = new TeraziBarkod();
        try {
            teraziBarkod.teraziBarkodKontrol(barkodDon);

        } catch (Exception ex) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), this);
            autoCompleteTextViewUrunAdiBarkod.setText("");
            return false;
        }

        if (teraziBarkod.isTeraziMi) {
            barkodDon = teraziBarkod.barkod;
            miktarDon = teraziBarkod.miktar;
        }

        // A caller passing true forces auto-add; otherwise the checkbox decides.
        if (otomatikEkle)
            Genel.otomatikEkle = true;
        else
            Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();
        // Only active stocks with an active barcode are found here.
        String strSorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK.SON_ALIS_FIYATI, IFNULL(STOK_BARKOD.MIKTAR, 1) AS BARKOD_MIKTAR_CARPANI " +
                "FROM STOK " +
                "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                "WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?";

        // A box barcode is handled by koliIciBarkodKontrol and skips this lookup.
        if (!koliIciBarkodKontrol(barkodDon)) {
            sqlite.connect();
            Cursor c = sqlite.getDtb().rawQuery(strSorgu, new String[]{barkodDon});
            if (c.getCount() > 0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
                c.moveToFirst();
                Long secilenStokId = c.getLong(0);
                Cursor cBirlikSatilanGetir = sqlite.getDtb().rawQuery("SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE STOK=" + secilenStokId, null);
                Genel.birlikteSatilan.clear();
                // As in the other entry paths, for the six listed types the product and its bundle
                // rows are queued and BirlikteSatilanUrunler opens under request 11.
                if (cBirlikSatilanGetir.getCount() > 0 && (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()  ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value())) { // Birlikte Satılanlar Ekrana Geldi

                    Long secilenSatilanStokId = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                    Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(
                            0L, secilenStokId, secilenStokId, secilenSatilanStokId,
                            c.getString(c.getColumnIndex("BARKOD")), Genel.BIR, 1, stokFiyatiniGetir(secilenStokId,secilenSatilanStokId,sqlite), 1));


                    int i=1;
                    while (cBirlikSatilanGetir.moveToNext()) {
                        Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(
                                (long) i,
                                secilenStokId,
                                cBirlikSatilanGetir.getLong(cBirlikSatilanGetir.getColumnIndex("STOK_ID")),
                                cBirlikSatilanGetir.getLong(cBirlikSatilanGetir.getColumnIndex("STOK_STOK_BIRIM")),
                                cBirlikSatilanGetir.getString(cBirlikSatilanGetir.getColumnIndex("BARKOD")),
                                new BigDecimal(cBirlikSatilanGetir.getString(cBirlikSatilanGetir.getColumnIndex("MIKTAR"))),
                                cBirlikSatilanGetir.getInt(cBirlikSatilanGetir.getColumnIndex("SECILECEKMI")),
                                new BigDecimal(cBirlikSatilanGetir.getString(cBirlikSatilanGetir.getColumnIndex("EKFIYAT"))),
                                cBirlikSatilanGetir.getInt(cBirlikSatilanGetir.getColumnIndex("SECILI"))
                        ));
                        i++;
                    }
                    cBirlikSatilanGetir.close();
                    c.close();

                    sqlite.disconnect();

                    startActivityForResult(new Intent(this, BirlikteSatilanUrunler.class), 11);

                } else {
                    cBirlikSatilanGetir.close();

                    Intent intent = new Intent(this, FaturaDetaySatirHesap.class);

                    intent.putExtra("ID", secilenStokId);
                    intent.putExtra("AD", c.getString(1));
                    intent.putExtra("BARKOD", barkodDon);
                    intent.putExtra("IC_BARKOD", c.getString(3));
                    intent.putExtra("STOK_STOK_BIRIM", c.getString(4));
                    intent.putExtra("CARPAN", c.getString(6));
                    intent.putExtra("ASORTIKONTROLETME", "1");
                    intent.putExtra("BARKOD_MIKTAR_CARPANI", c.getString(c.getColumnIndex("BARKOD_MIKTAR_CARPANI")));

                    // A positive quantity is sent as MIKTAR and forces auto-add.
                    if (miktarDon.compareTo(Genel.SIFIR) > 0) {
                        intent.putExtra("MIKTAR", String.valueOf(miktarDon));
                        Genel.otomatikEkle = true;
                    }
                    if (tekBarkod.trim().length() >= 33)
                        intent.putExtra("TEKBARKOD", tekBarkod);


                    // This path never opens the line form. Only the IxveLinIslemleri branch
                    // unchecks the box.
                    if (checkBoxIxveLin.isChecked()) {
                        String strSorguFiyatGorunsunMu = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=135 AND DEGER=1";
                        if (SqliteData.isFind(sqlite, strSorguFiyatGorunsunMu)) {
                            Intent intentIxveLin = new Intent(this, IxveLinIslemleri.class);
                            intentIxveLin.putExtra("BARKOD", barkodDon);
                            startActivity(intentIxveLin);
                            checkBoxIxveLin.setChecked(false);

                        } else {
                            new alisFiyatiSor(barkodDon, c.getString(1), c.getLong(4)).execute("");
                        }
                        c.close();
                        sqlite.disconnect();
                        return false;
                    }

                    c.close();
                    sqlite.disconnect();

                    startActivityForResult(intent, 2); // 2 requestCode stok seçiminden gelir.
                }
            } else {
                // Unknown code: a STOK_BARKOD row means the barcode exists but is inactive.
                String s = "SELECT ID FROM STOK_BARKOD WHERE BARKOD=?";
                Cursor c1 = sqlite.getDtb().rawQuery(s, new String[]{barkodDon});
                boolean eskiVarmi = c1.getCount() > 0;
                c1.close();
                c.close();
                sqlite.disconnect();

                if (eskiVarmi) {
                    Genel.mesajVer(getString(R.string.pasifBarkod), this);
                } else {
                    if (!Genel.zenvilix.isYeniStok())
                        Genel.mesajVer(getString(R.string.stokkartibulunamadi), this);
                    else {
                        // barkod is set before the dialog because its yes button reads that field.
                        barkod = barkodDon;
                        yeniStokAcmaMesajiVer();
                    }
                }

            }
        }
        return true;
    }

    /**
     * Finds a unit price in four steps, newest price row first: the customer's price name, then
     * the staff member's, then the firm's default price name, each in the firm's default currency,
     * and finally any price row of the unit. Returns 0 when nothing is found.
     */
    private BigDecimal stokFiyatiniGetir(Long stok,Long stokStokBirim,Sqlite sqlite) {
        BigDecimal fiyat = Genel.SIFIR;
        String cariFiyatSorgu = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT " +
                "FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                "ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                "INNER JOIN STOK_BIRIM " +
                "ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                "LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  " +
                "WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " +
                Genel.cariStokFiyatAd + " AND (STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " +
                Genel.firmaSabitleri.getVarsayilanDoviz() + ") ";
        cariFiyatSorgu +=" AND STOK_STOK_BIRIM.ID="+stokStokBirim+" AND STOK.ID="+stok+" ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
        Cursor cursorFiyat= sqlite.getDtb().rawQuery(cariFiyatSorgu,null);
        int i = cursorFiyat.getCount();
        if (i == 0) {
            cursorFiyat.close();
            String personelSorgu = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT " +
                    "FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                    "ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BIRIM " +
                    "ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                    "LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                    "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM   " +
                    "WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " +
                    Genel.personelStokFiyatAd + " AND (STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " +
                    Genel.firmaSabitleri.getVarsayilanDoviz() + ")  ";
            personelSorgu +=" AND STOK_STOK_BIRIM.ID="+stokStokBirim+" AND STOK.ID="+stok+" ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
            cursorFiyat= sqlite.getDtb().rawQuery(personelSorgu,null);
            i = cursorFiyat.getCount();
            if (i == 0) {
                cursorFiyat.close();
                String varsayilanFiyatSorgu= "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT " +
                        "FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                        "ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                        "INNER JOIN STOK_BIRIM " +
                        "ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                        "LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                        "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM   " +
                        "WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " +
                        Genel.firmaSabitleri.getStokFiyatAd() + " AND (STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " +
                        Genel.firmaSabitleri.getVarsayilanDoviz() + ")  ";
                varsayilanFiyatSorgu +=" AND STOK_STOK_BIRIM.ID="+stokStokBirim+" AND STOK.ID="+stok+" ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
                cursorFiyat= sqlite.getDtb().rawQuery(varsayilanFiyatSorgu,null);
                i = cursorFiyat.getCount();
                if (i == 0) {
                    cursorFiyat.close();
                    // The last step has no price-name or currency filter and no ordering, so the
                    // first row SQLite returns is used; a unit without price rows yields FIYAT 0
                    // through IFNULL.
                    String fiyatSorgu = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT " +
                            "FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                            "ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM " +
                            "ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                            "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM   " +
                            "WHERE ";
                    fiyatSorgu +=" STOK_STOK_BIRIM.ID="+stokStokBirim+" AND STOK.ID="+stok;
                    cursorFiyat= sqlite.getDtb().rawQuery(fiyatSorgu,null);
                    i = cursorFiyat.getCount();
                }
            }
        }
        if (i > 0) {
            cursorFiyat.moveToFirst();
            fiyat = new BigDecimal(cursorFiyat.getString(0));
        }
        cursorFiyat.close();
        return fiyat;
    }

    /**
     * Shows the save menu: promotions when belge tipi is 2 and a flag is set, save unless hidden,
     * save-and-send, and cancel; RaporItem IDs, not positions, pick the action. A document without
     * lines gets no menu, and a transferred one just closes.
     */
    public boolean kaydetClick(View view) {
        boolean durum = false;

        if (view == null) {return durum;}

        if (!Genel.isAktarildi) {
            if (SqliteData.getInt("SELECT COUNT(ID) FROM FIS_DETAY WHERE FIS="+Genel.Foregen_Key) == 0) {return false;}

            //Cari Promosyon Kontrolü
            cariyePromosyonUygulanirmiKontrol(Genel.cariId);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            ArrayList<RaporItem> raporItemArrayList =new ArrayList<>();

            // Promosyon Var ise Promosyonları Uygula
            if ((Genel.getBelgeTipi() == 2 && (promasyonVarmi || promasyonVarmiToplam))) {
                raporItemArrayList.add(new RaporItem((long) 1,getString(R.string.promosyonUygula)));
            }

            if (!Genel.zenvilix.isKaydetButonunuGizle()) {
                raporItemArrayList.add(new RaporItem((long) 2,getString(R.string.kaydet)));
            }

            raporItemArrayList.add(new RaporItem((long) 3,getString(R.string.kaydetGonder)));
            raporItemArrayList.add(new RaporItem((long) 4,getString(R.string.vazgec)));

            ListView listView =new ListView(this);
            builder.setView(listView);
            RaporAdapter raporAdapter = new RaporAdapter(this,raporItemArrayList);
            listView.setAdapter(raporAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
                    // Save sets Genel.yaziciAc false and save-and-send sets it true, each after
                    // kaydetSqlite has run.
                    switch ((int)l) {
                        case 1:
                            promosyonKontrol();
                            alertDialogKaydetMenu.dismiss();
                            break;
                        case 2:
                            kaydetSqlite(false);
                            alertDialogKaydetMenu.dismiss();
                            Genel.yaziciAc = false;
                            break;
                        case 3:
                            kaydetSqlite(true);
                            alertDialogKaydetMenu.dismiss();
                            Genel.yaziciAc = true;
                            break;
                        default:
                            alertDialogKaydetMenu.dismiss();
                            break;
                    }
                }
            });

            // A menu still open from an earlier tap is closed before the reference is replaced.
            if (alertDialogKaydetMenu !=null) {
                if (alertDialogKaydetMenu.isShowing()) {alertDialogKaydetMenu.dismiss();}
            };

            alertDialogKaydetMenu = builder.create();
            alertDialogKaydetMenu.show();
        }
        else {finish();}

        return true;
    }

    /**
     * With setting 124 the button toggles the inline scanner panel, locking rotation while it is
     * open; otherwise the external IntentIntegrator scan starts and its result arrives in
     * onActivityResult.
     */
    public void kameraBarkodOku(View view) {
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID="+124+" AND DEGER=1")) {
            if (isOpenCamera) {
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                barcodeView.pause();
                lastBarkodText ="";
                isOpenCamera=false;
                Genel.lockDeviceRotation(this,false);
            }
            else {
                Genel.lockDeviceRotation(this,true);

                //Klavyeyi Kapat
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null){imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);}

                // The panel opens at 800 pixels high and closes by getting zero size.
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
                barcodeView= (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
                // QR, CODE_39 and the EAN/UPC product codes are decoded.
                List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera=true;
            }
        }
        else {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
    }

    /**
     * Handles the keypad buttons: digits and a point are appended, GeriAl drops the last
     * character, and OK adds the last camera code with the entered quantity.
     */
    public void sayiGirisi(View view) {
        int id = view.getId();
        String metin = textViewSayiGirisi.getText().toString().trim();

        switch (id) {
            case  R.id.GeriAl:
                if (!metin.isEmpty()) {
                    textViewSayiGirisi.setText(metin.substring(0,metin.length()-1));
                }
                break;
            case R.id.nokta:
                textViewSayiGirisi.setText(metin.concat("."));
                break;
            case R.id.bt0:textViewSayiGirisi.setText(metin.concat("0"));break;
            case R.id.bt1:textViewSayiGirisi.setText(metin.concat("1"));break;
            case R.id.bt2:textViewSayiGirisi.setText(metin.concat("2"));break;
            case R.id.bt3:textViewSayiGirisi.setText(metin.concat("3"));break;
            case R.id.bt4:textViewSayiGirisi.setText(metin.concat("4"));break;
            case R.id.bt5:textViewSayiGirisi.setText(metin.concat("5"));break;
            case R.id.bt6:textViewSayiGirisi.setText(metin.concat("6"));break;
            case R.id.bt7:textViewSayiGirisi.setText(metin.concat("7"));break;
            case R.id.bt8:textViewSayiGirisi.setText(metin.concat("8"));break;
            case R.id.bt9:textViewSayiGirisi.setText(metin.concat("9"));break;
            case R.id.OK:
                 // An empty entry or one made only of points counts as 1.
                 if (metin.isEmpty() || metin.replace(".","").trim().isEmpty()) {
                     metin ="1";
                     textViewSayiGirisi.setText(metin);
                 }
                 double miktar;
                 try {
                     miktar = Double.parseDouble(metin);
                 } catch (Exception e) {
                     e.printStackTrace();
                     Toast.makeText(this, getString(R.string.hataliGirisHesapMakinasi), Toast.LENGTH_LONG).show();
                     return;
                 }

                 // The quantity goes in miktar*barkod form with auto-add; Double.toString turns 3
                 // into 3.0, so the text becomes 3.0*code.
                 urunAdiBarkodEnterKey(Double.toString(miktar).concat("*").concat(lastBarkodText),true);

                 //Miktar giriş penceresini gizle
                 if (alertDialogMiktarGiris != null) {if (alertDialogMiktarGiris.isShowing()) {alertDialogMiktarGiris.dismiss();}}
                 break;
        }
    }

    //Stok İşlemleri
    public void cokluSecimClick(View view) {
        // Opens the stock picker in multi-select mode under request 2 unless the document is
        // transferred; setting 50 picks the default-unit variant, and the request 2 handler then
        // works through Genel.cokluSecimList.
        if (!Genel.isAktarildi) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Intent intent;
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=" + 50 + " AND DEGER=1", null);
            if (cursor.getCount() > 0) {intent = new Intent(this, StokIslemleriVarsayilanBirim.class);}
            else {intent = new Intent(this, StokIslemleri.class);}
            cursor.close();
            sqlite.disconnect();

            Genel.isCokluSecimMi=true;
            startActivityForResult(intent,2);
        }
    }

    public void yazdirClick(View view) {
        // Opens YazdirmaIslemleri without waiting for a result.
        Intent intent = new Intent(this, YazdirmaIslemleri.class);
        startActivity(intent);
    }

    public void sonSatislarClick(View view) {
        // Shows the operations menu: last invoice or order lines, for one document or a chosen
        // count, when old documents may be viewed, and the price-name change when prices may be
        // changed or chosen.
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.islemler));
        ArrayList<RaporItem> raporItemArrayList =new ArrayList<>();
        if (Genel.zenvilix.isEskiBelgeleriGorebilsin()) {
            raporItemArrayList.add(new RaporItem((long) 1,getString(R.string.sonFatura)));
            raporItemArrayList.add(new RaporItem((long) 2, getString(R.string.sonsiparis)));
            raporItemArrayList.add(new RaporItem((long) 3, getString(R.string.sonnfatura)));
            raporItemArrayList.add(new RaporItem((long) 4, getString(R.string.sonnsiparis)));
        }
        if (Genel.zenvilix.isFiyatDegistirme() || Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            raporItemArrayList.add(new RaporItem((long) 5, getString(R.string.fiyatAdi) + " " + getString(R.string.degistir)));
        }
        raporItemArrayList.add(new RaporItem((long) 6, getString(R.string.iptal)));
        ListView listView =new ListView(this);
        RaporAdapter raporAdapter = new RaporAdapter(this,raporItemArrayList);
        listView.setAdapter(raporAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
                switch ((int)l) {
                    case 1:
                        new sonSatisGetir(0,1).execute();
                        alertIslemler.dismiss();
                        break;
                    case 2:
                        new sonSatisGetir(1,1).execute();
                        alertIslemler.dismiss();
                        break;
                    case 3:
                        sayiSor(0);
                        alertIslemler.dismiss();
                        break;
                    case 4:
                        sayiSor(1);
                        alertIslemler.dismiss();
                        break;
                    case 5:
                        stokFiyatAdUpdate();
                        alertIslemler.dismiss();
                        break;
                    case 6:
                        alertIslemler.dismiss();
                        break;
                }
            }
        });
        builder.setView(listView);
        if (alertIslemler !=null) {
            if (alertIslemler.isShowing()) {alertIslemler.dismiss();}
        };
        alertIslemler = builder.create();
        alertIslemler.show();
    }

    /**
     * Lets the user pick a price name and re-prices the document: each line is reopened in
     * FaturaDetaySatirHesap in turn through tempDetayList and request 5.
     */
    private void stokFiyatAdUpdate() {
        String sql ="";
        // Without price-change rights the list holds only the current price name.
        if (Genel.zenvilix.isFiyatDegistirme() || Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            sql ="SELECT * FROM STOK_FIYAT_AD";
        }
        else {
            sql = "SELECT * FROM STOK_FIYAT_AD WHERE ID=" + Genel.cariStokFiyatAd;
        }
        Sqlite sqlite =new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery(sql,null);
        ArrayList<StokFiyatAdTanimlar> stokFiyatAdlar = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                stokFiyatAdlar.add(
                        new StokFiyatAdTanimlar(
                                cursor.getLong(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("AD"))));
            }
        }
        cursor.close();
        sqlite.disconnect();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.fiyatAdi));
        builder.setCancelable(false);
        ArrayList<String> stringArrayList =new ArrayList<>();
        for (int i = 0; i < stokFiyatAdlar.size(); i++) {
            stringArrayList.add(stokFiyatAdlar.get(i).getAd());
        }
        builder.setItems(stringArrayList.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Genel.cariStokFiyatAd = stokFiyatAdlar.get(i).getId();
                if (Genel.detayList.size() <= 0) {return;}
                // The chain walks a copy, since request 5 removes the old lines from
                // Genel.detayList while it runs; the copy shares the line objects.
                tempDetayList = (ArrayList<FaturaTanimlar>) Genel.detayList.clone();
                stokDuzenle(true, 5);
            }
        });
        builder.setPositiveButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the head of tempDetayList as an edit with STOK_FIYAT_AD_GUNCELLE set; box and scale
     * codes are sent as in the long-click edit, and an empty list ends the chain and sets
     * tempDetayList to null.
     */
    private void stokDuzenle(boolean otomatikEkle, int keyCode) {
        if (tempDetayList.size() <= 0) { tempDetayList = null; return;}
        FaturaTanimlar faturaTanimlar = tempDetayList.get(0);
        String barkod = "";
        String icBarkod ="";

        if (Genel.nullToString(faturaTanimlar.getKoliBarkod()).isEmpty()) {
            barkod =faturaTanimlar.getBarkod();
        }
        else {
            barkod =faturaTanimlar.getKoliBarkod();
            icBarkod =faturaTanimlar.getBarkod();
        }

        TeraziBarkod teraziBarkod =new TeraziBarkod();
        teraziBarkod.teraziBarkodKontrol(faturaTanimlar.getBarkod());
        if (teraziBarkod.isTeraziMi) {barkod =teraziBarkod.barkod;}

        Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
        intent.putExtra("ID",faturaTanimlar.getStok());
        intent.putExtra("AD",faturaTanimlar.getAd());
        intent.putExtra("BARKOD",barkod);
        intent.putExtra("FIS_SATIR_ID",faturaTanimlar.getId().toString());
        intent.putExtra("IC_BARKOD",icBarkod);
        intent.putExtra("STOK_FIYAT_AD_GUNCELLE", "1");
        Sqlite sqlite =new Sqlite();
        sqlite.connect();
        intent.putExtra("STOK_STOK_BIRIM", SqliteData.getString(sqlite,"SELECT ID FROM STOK_STOK_BIRIM WHERE STOK_BIRIM="+faturaTanimlar.getStokBirim()+" AND STOK="+faturaTanimlar.getStok()));
        sqlite.disconnect();
        Genel.isBirlikteSatilanUrun = false;
        Genel.isGuncellemeMi = true;
        Genel.otomatikEkle = otomatikEkle;
        startActivityForResult(intent,keyCode);
    }

    public void fiyatDetayClick(View view) {
        // Button for the totals dialog; onLongClick does not read its argument, so null is passed.
        onLongClick(null);
    }

    /**
     * For an unsent document: without lines, the FIS, its lines and finance rows are deleted
     * directly and the screen closes; otherwise a menu offers cancelling, save, save-and-send or
     * nothing. A sent document just closes.
     */
    public void faturaIptalClick(View view) {
        Sqlite sqlite =new Sqlite();
        if (SqliteData.getInt("SELECT GONDERILDI FROM FIS WHERE ID=" + Genel.Foregen_Key) == 0) {
            if (SqliteData.getInt("SELECT COUNT(FIS) FROM FIS_DETAY WHERE FIS="+Genel.Foregen_Key) == 0) {
                sqlite.connect();
                sqlite.execSQL("DELETE FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key.toString());
                sqlite.execSQL("DELETE FROM FIS WHERE ID=" + Genel.Foregen_Key.toString());
                sqlite.execSQL("DELETE FROM FINANS_DETAY WHERE FIS=" + Genel.Foregen_Key.toString());
                sqlite.execSQL("DELETE FROM FINANS WHERE FIS=" + Genel.Foregen_Key.toString());
                sqlite.disconnect();
                Genel.detayList.clear();
                finish();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(new CharSequence[]{getString(R.string.fisiIptalEt), getText(R.string.kaydet), getString(R.string.kaydetGonder), getString(R.string.vazgec)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    // Cancelling saves first, then deletes finance rows, the FIS
                                    // and its lines in one transaction that commits only when the
                                    // three helpers succeed.
                                    kaydetSqlite(false);
                                    Genel.detayList.clear();
                                    sqlite.connect();
                                    sqlite.getDtb().beginTransaction();
                                    boolean finans = SqliteData.finansSil(sqlite, Genel.Foregen_Key.toString(),false,true);
                                    boolean finansDetay = SqliteData.finansDetaySil(sqlite, Genel.Foregen_Key.toString(),false,Genel.cariPersonelAd + " - (Mobil) Belgeyi İptal etti");
                                    boolean fis = SqliteData.fisSil(sqlite, Genel.Foregen_Key.toString(),Genel.cariPersonelAd + " - (Mobil) Belgeyi İptal etti");
                                    sqlite.execSQL("DELETE FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key.toString());
                                    if (finans && finansDetay && fis) {
                                        sqlite.getDtb().setTransactionSuccessful();
                                    }
                                    sqlite.getDtb().endTransaction();
                                    sqlite.disconnect();
                                    finish();
                                    break;
                                case 1:kaydetSqlite(false);break;
                                case 2:kaydetSqlite(true);break;
                                case 3:dialogInterface.dismiss();break;
                            }
                        }
                    }
            );
            builder.create().show();
        }
        else {finish();}
    }

	// Geri tuşu devre dışı
	@Override
	public void onBackPressed() {}

	/**
	 * Running totals of the open document. The activity adds or subtracts one line at a time, or
	 * clear and hesapla rebuild everything from Genel.detayList; the three grand totals differ
	 * only in which deductions they take off.
	 */
	private class FaturaDetayToplam {
		/**
		 * Sum of invoiced plus free quantities over the lines.
		 */
		private BigDecimal urunlerinToplamAdedi = Genel.SIFIR;
		private BigDecimal satirToplam = Genel.SIFIR;
		private BigDecimal kdvToplam = Genel.SIFIR;
		private BigDecimal otvToplam = Genel.SIFIR;
		private BigDecimal iskontoToplam = Genel.SIFIR;
		/**
		 * Document discount rate as text; setFisIskontoOran also copies it to Genel.fisIskonto.
		 */
		private String fisIskontoOran = "0";
		private BigDecimal fisIskontoToplam = Genel.SIFIR;
		/**
		 * Rounding taken off the net total; hesapla copies it from yuvarlamaAltToplamDetay.
		 */
		private BigDecimal yuvarlama = Genel.SIFIR;
		private BigDecimal tevkifat = Genel.SIFIR;
		/**
		 * Note read from FIS.ACIKLAMA; kaydetSqlite writes it into the finance detail.
		 */
		private String aciklama = "";

		// KDV oranlarına göre matrahlar
		private BigDecimal kdv0Matrah = Genel.SIFIR;
		/**
		 * Bases by VAT rate; a line at any other rate adds to none of the four.
		 */
		private BigDecimal kdv1Matrah = Genel.SIFIR;
		private BigDecimal kdv8Matrah = Genel.SIFIR;
		private BigDecimal kdv18Matrah = Genel.SIFIR;

		BigDecimal getUrunlerinToplamAdedi() {
			return urunlerinToplamAdedi;
		}

		void setUrunlerinToplamAdedi(BigDecimal urunlerinToplamAdedi) {
			this.urunlerinToplamAdedi = urunlerinToplamAdedi;
		}

		public BigDecimal getSatirToplam() {

			return satirToplam;
		}

		public void setSatirToplam(BigDecimal satirToplam) {
			this.satirToplam = satirToplam;
		}

		BigDecimal getKdvToplam() {
			return kdvToplam;
		}

		void setKdvToplam(BigDecimal kdvToplam) {
			this.kdvToplam = kdvToplam;
		}

		public BigDecimal getOtvToplam() {
			return otvToplam;
		}

		public void setOtvToplam(BigDecimal otvToplam) {
			this.otvToplam = otvToplam;
		}

		public BigDecimal getIskontoToplam() {
			return iskontoToplam;
		}

		public void setIskontoToplam(BigDecimal iskontoToplam) {
			this.iskontoToplam = iskontoToplam;
		}

		public String getFisIskontoOran() {
			return fisIskontoOran;
		}

		/**
		 * The rate is written to Genel.fisIskonto first because hesapla reads it back from there
		 * after clear has reset it to 0; reload true recalculates every line.
		 */
		public void setFisIskontoOran(String fisIskontoOran, boolean reload) {
			Genel.fisIskonto = fisIskontoOran;
			this.fisIskontoOran = fisIskontoOran;
			if (reload) {
				this.indirimiYenidenHesapla();
			}
		}

		/**
		 * Each line recalculates its discounts with the new rate and saves itself, then the totals
		 * are rebuilt from scratch, keeping the working rounding instead of rereading it.
		 */
		private void indirimiYenidenHesapla() {
			for (int i = 0; i < Genel.detayList.size(); i++) {
				// İndirim Yeniden Hesapla

				Genel.detayList.get(i).satirHesap();

				// Kaydet
				Genel.detayList.get(i).kaydet();
			}
			clear();
			hesapla(true);

		}

		public BigDecimal getFisIskontoToplam() {
			return fisIskontoToplam;
		}

		public void setFisIskontoToplam(BigDecimal fisIskontoToplam) {
			this.fisIskontoToplam = fisIskontoToplam;
		}

		public BigDecimal getYuvarlama() {
			return yuvarlama;
		}

		public void setYuvarlama(BigDecimal yuvarlama) {
			this.yuvarlama = yuvarlama;
		}

		public BigDecimal getTevkifat() {
			return tevkifat;
		}

		public void setTevkifat(BigDecimal tevkifat) {
			this.tevkifat = tevkifat;
		}

		public String getAciklama() {
			return aciklama;
		}

		public void setAciklama(String aciklama) {
			this.aciklama = aciklama;
		}

		public BigDecimal getKdv0Matrah() {
			return kdv0Matrah;
		}

		public void setKdv0Matrah(BigDecimal kdv0Matrah) {
			this.kdv0Matrah = kdv0Matrah;
		}

		public BigDecimal getKdv1Matrah() {
			return kdv1Matrah;
		}

		public void setKdv1Matrah(BigDecimal kdv1Matrah) {
			this.kdv1Matrah = kdv1Matrah;
		}

		public BigDecimal getKdv8Matrah() {
			return kdv8Matrah;
		}

		public void setKdv8Matrah(BigDecimal kdv8Matrah) {
			this.kdv8Matrah = kdv8Matrah;
		}

		public BigDecimal getKdv18Matrah() {
			return kdv18Matrah;
		}

		public void setKdv18Matrah(BigDecimal kdv18Matrah) {
			this.kdv18Matrah = kdv18Matrah;
		}

		/**
		 * Line total minus line and document discounts plus OTV and KDV, each first set to the
		 * firm's line decimals with mode 4, BigDecimal.ROUND_HALF_UP; withholding is not taken
		 * off. The MUSTAHSIL_FISI deductions are computed from this value.
		 */
		BigDecimal getGenelToplamTevkifatsiz() {

			return getSatirToplam()
					.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)
					.subtract(
							getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.subtract(
							fisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.add(getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4));

		}

		/**
		 * The same minus withholding; the rounding is left on, and callers take it off themselves.
		 */
		public BigDecimal getGenelToplam() {
			return getSatirToplam()
					.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)
					.subtract(
							getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.subtract(
							fisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)).add(
							getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)).subtract(
							getTevkifat().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4));
		}

		/**
		 * The same minus withholding and rounding; kaydetSqlite stores this as GENELTOPLAM and the
		 * finance amount. E.g. with 2 decimals: 100 − 10 − 9 + 0 + 16.20 − 0 − 0.20 = 97.00.
		 */
		BigDecimal getGenelToplamNet() {
			return getSatirToplam()
					.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)
					.subtract(getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.subtract(fisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)).add(
							getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)).subtract(
							getTevkifat().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.subtract(getYuvarlama().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4));

		}

		/**
		 * Rebuilds totals from Genel.detayList and expects clear to have run first, since it adds
		 * to the current values. With yuvarlamaYenidenOku false the rounding is read from FIS into
		 * yuvarlamaAltToplamDetay; with true the working value is kept.
		 */
		void hesapla(boolean yuvarlamaYenidenOku) {
			Sqlite dts = new Sqlite();
			dts.connect();
				Cursor c = dts.getDtb().rawQuery(
						"SELECT YUVARLAMA, TEFKIFAT_TOPLAM, ACIKLAMA FROM FIS WHERE ID="
								+ Genel.Foregen_Key, null);

				if (c.getCount() > 0) {
					c.moveToFirst();

					if (!yuvarlamaYenidenOku) {
						yuvarlamaAltToplamDetay = new BigDecimal(c.getString(c.getColumnIndex("YUVARLAMA")));

					}
					setYuvarlama(yuvarlamaAltToplamDetay);
					setAciklama(c.getString(c.getColumnIndex("ACIKLAMA")));

					fisIskontoOran = Genel.fisIskonto;

					if (Genel.cariyeTevkifatUygulanir) {
						setTevkifat(new BigDecimal(c.getString(c.getColumnIndex("TEFKIFAT_TOPLAM"))));
					}

				}

				c.close();
			dts.disconnect();

			for (int i = 0; i < Genel.detayList.size(); i++) {
				FaturaTanimlar tanimi = Genel.detayList.get(i);

				this.setSatirToplam(this.getSatirToplam().add(
						tanimi.getTutar()));
				this.setKdvToplam(this.getKdvToplam().add(
						tanimi.getToplamKdv()));
				this.setOtvToplam(this.getOtvToplam().add(
						tanimi.getToplamOtv()));
				this.setIskontoToplam(this.getIskontoToplam().add(
						tanimi.getToplamSatisIskontosu()));
				this.setFisIskontoToplam(this.getFisIskontoToplam()
						.add(tanimi.getToplamFisIskontosu()));

				// Stok KDV Turune Gore kdv Matrahları
				if (tanimi.getKdvToptan().compareTo(Genel.SIFIR) == 0) {

					this.setKdv0Matrah(this.getKdv0Matrah().add(
							tanimi.getToplamKdvMatrahi()));

				}
				if (tanimi.getKdvToptan().compareTo(Genel.BIR) == 0) {

					this.setKdv1Matrah(this.getKdv1Matrah().add(
							tanimi.getToplamKdvMatrahi()));

				}
				if(tanimi.getKdvToptan().compareTo(Genel.SEKIZ) == 0){

					this.setKdv8Matrah(this.getKdv8Matrah().add(tanimi.getToplamKdvMatrahi()));

				}
				if (tanimi.getKdvToptan().compareTo(Genel.ONSEKIZ) == 0){

					this.setKdv18Matrah(this.getKdv18Matrah().add(tanimi.getToplamKdvMatrahi()));

				}
				// When withholding applies, the value read from FIS is replaced by the line sum,
				// restarted from zero at the first line.
				if (Genel.cariyeTevkifatUygulanir) {
					if (i == 0) {
						this.setTevkifat(Genel.SIFIR);
					}
					this.setTevkifat(this.getTevkifat().add(
							tanimi.getToplamTevkif()));
				}
				this.setUrunlerinToplamAdedi(this.getUrunlerinToplamAdedi().add(tanimi.getMiktarFis().add(tanimi.getMiktarBedelsiz())));
			}

			// Müstahsil Fişi Kesintileri

			if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) {

				// For MUSTAHSIL_FISI the withholding becomes the computed deductions, which
				// muhtahsilFisHesapla also writes to FIS.
				dts.connect();
				VergiToplamlari toplamlari = new VergiToplamlari(dts);
				
				muhtahsilFisHesapla(toplamlari,
						this.getGenelToplamTevkifatsiz(), dts);

				dts.disconnect();
				this.setTevkifat(toplamlari.getTevkifatToplam());
			}
		}

		/**
		 * Resets every amount to zero, the rate to 0 and the note to empty; hesapla restores rate,
		 * rounding and note afterwards.
		 */
		void clear() {
			urunlerinToplamAdedi = Genel.SIFIR;
			satirToplam = Genel.SIFIR;
			kdvToplam = Genel.SIFIR;
			otvToplam = Genel.SIFIR;
			iskontoToplam = Genel.SIFIR;
			fisIskontoOran = "0";
			fisIskontoToplam = Genel.SIFIR;
			yuvarlama = Genel.SIFIR;
			tevkifat = Genel.SIFIR;
			kdv0Matrah = Genel.SIFIR;
			kdv1Matrah = Genel.SIFIR;
			kdv8Matrah = Genel.SIFIR;
			kdv18Matrah = Genel.SIFIR;
			aciklama = "";

		}


	}

	/**
	 * Deduction rates and results for a MUSTAHSIL_FISI: the constructor reads the four rates from
	 * the FIS row, missing ones as 0, and the customer's tax exemption, and muhtahsilFisHesapla
	 * fills the amounts.
	 */
	private class VergiToplamlari {

		private boolean isVergiMuafiyetiVar = false;
		private BigDecimal bagkurOran = Genel.SIFIR;
		private BigDecimal stopajOran = Genel.SIFIR;
		private BigDecimal borsaOran = Genel.SIFIR;
		private BigDecimal meraOran = Genel.SIFIR;
		private BigDecimal bagkurTutar = Genel.SIFIR;
		private BigDecimal stopajTutar = Genel.SIFIR;
		private BigDecimal meraTutar = Genel.SIFIR;
		private BigDecimal borsaTutar = Genel.SIFIR;
		private BigDecimal borsaMatrah = Genel.SIFIR;
		private BigDecimal tevkifatToplam = Genel.SIFIR;
		private BigDecimal bagkurMatrah = Genel.SIFIR;

		/**
		 * Uses a connection the caller has opened and neither opens nor closes it.
		 */
		VergiToplamlari(Sqlite dataSource) {
			Cursor c = dataSource.getDtb().rawQuery(
					"SELECT IFNULL(BAGKUR_ORAN,0) AS BAGKUR_ORAN, "
							+ "IFNULL(STOPAJ_ORAN,0) AS STOPAJ_ORAN, "
							+ "IFNULL(BORSA_ORAN,0) AS BORSA_ORAN, "
							+ "IFNULL(MERA_ORAN,0) AS MERA_ORAN "
							+ "FROM FIS WHERE ID=" + Genel.Foregen_Key, null);

			if (c.getCount() > 0) {
				c.moveToFirst();

				this.bagkurOran = new BigDecimal(c.getString(c
						.getColumnIndex("BAGKUR_ORAN")));
				this.stopajOran = new BigDecimal(c.getString(c
						.getColumnIndex("STOPAJ_ORAN")));
				this.borsaOran = new BigDecimal(c.getString(c
						.getColumnIndex("BORSA_ORAN")));
				this.meraOran = new BigDecimal(c.getString(c
						.getColumnIndex("MERA_ORAN")));

			}
			c.close();

			// The exemption comes from the customer linked to the FIS having VERGI_MUAFIYETI = 1.
			c = dataSource
					.getDtb()
					.rawQuery(
							"SELECT DISTINCT C.ID FROM FIS F,CARI C WHERE F.CARI=C.ID AND C.VERGI_MUAFIYETI=1 AND F.ID="
									+ Genel.Foregen_Key, null);

			if (c.getCount() > 0) {
				c.moveToFirst();

				isVergiMuafiyetiVar = true;
			}
			c.close();
		}

		boolean isVergiMuafiyetiVar() {
			return isVergiMuafiyetiVar;
		}

		BigDecimal getBagkurOran() {
			return bagkurOran;
		}

		BigDecimal getStopajOran() {
			return stopajOran;
		}

		BigDecimal getBorsaOran() {
			return borsaOran;
		}

		BigDecimal getMeraOran() {
			return meraOran;
		}

		BigDecimal getBagkurTutar() {
			return bagkurTutar;
		}

		void setBagkurTutar(BigDecimal bagkurTutar) {
			this.bagkurTutar = bagkurTutar;
		}

		BigDecimal getStopajTutar() {
			return stopajTutar;
		}

		void setStopajTutar(BigDecimal stopajTutar) {
			this.stopajTutar = stopajTutar;
		}

		BigDecimal getMeraTutar() {
			return meraTutar;
		}

		void setMeraTutar(BigDecimal meraTutar) {
			this.meraTutar = meraTutar;
		}

		BigDecimal getBorsaTutar() {
			return borsaTutar;
		}

		void setBorsaTutar(BigDecimal borsaTutar) {
			this.borsaTutar = borsaTutar;
		}

		BigDecimal getBorsaMatrah() {
			return borsaMatrah;
		}

		void setBorsaMatrah(BigDecimal borsaMatrah) {
			this.borsaMatrah = borsaMatrah;
		}

		BigDecimal getTevkifatToplam() {
			return tevkifatToplam;
		}

		void setTevkifatToplam(BigDecimal tevkifatToplam) {
			this.tevkifatToplam = tevkifatToplam;
		}

		BigDecimal getBagkurMatrah() {
			return bagkurMatrah;
		}

		void setBagkurMatrah(BigDecimal bagkurMatrah) {
			this.bagkurMatrah = bagkurMatrah;
		}

	}

	/**
	 * Fills prmt with name to ID pairs in the background, then sets the sorted names as the
	 * autocomplete adapter on the UI thread; when name search is off it only hides the
	 * multi-select button.
	 */
	private class stokGetirClass extends AsyncTask<String, Void, Boolean> {
		private boolean isCokluSecimButonunuKapat = false;

		@Override
		protected Boolean doInBackground(String... params) {

			Sqlite sqlite = new Sqlite();
			Cursor c = null;
			Cursor  cu = null;
			String arama = "";
			try {

				if(Genel.zenvilix.isIsimdenStokArama()){

					//İsimden Stok Arama Bölümü

					StringBuilder grup = new StringBuilder("0");

					// Group IDs of the working root are appended after a leading 0, so the IN list
					// below has at least one value.
					sqlite.connect();
					c = sqlite.getDtb().rawQuery(
							"SELECT TR_STOK_GRUP FROM CARI_ROOT_STOK_GRUP WHERE CARI_ROOT=" + Genel.calisilanRoot, null);
					if (c.getCount() > 0) {
						while (c.moveToNext()) {
							grup.append(",").append(c.getString(0));
						}
					}
					Enums.closeCursor(c);

					if(grup.length()==1) { // YANİ 0 VE VİRGÜL HARİCİNDE BİR ŞEY YOKSA

						if(SqliteData.isFind(sqlite,"SELECT ID FROM CARI_ROOT_STOK WHERE CARI_ROOT=" + Genel.calisilanRoot)){

							// İsimden stok aramada cariye özel stok varsa dön liste olarak

							arama = "SELECT DISTINCT STOK.ID, STOK.AD FROM CARI_ROOT_STOK INNER JOIN STOK ON CARI_ROOT_STOK.STOK=STOK.ID INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND CARI_ROOT_STOK.CARI_ROOT="
									+ Genel.calisilanRoot + " ORDER BY STOK.AD";

						}else {


							// STOK_GRUP_TR ve CARİ_ROOT_STOK yoksa tüm aktif stoklar
							arama = "SELECT DISTINCT STOK.ID, STOK.AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 ORDER BY STOK.AD";

						}

					}else {
						// ÜST QUERY PARAMETRELERİ STOK_GRUP_TR
						// ALT QUERY PARAMETRELERİ CARİ_ROOT_STOK

						arama = "SELECT DISTINCT STOK.ID, STOK.AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID=STOK_STOK_BIRIM.STOK INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK.STOK_GRUP IN("+grup.toString()+")";

						// STOK_GRUP_TR NIn iSTENMİŞ OLMASINA KARŞIN CARİ HESAPTA KENDİSİNE ÖZEL STOKLAR DA VAR MI. EĞER VAR İSE ÜSTTEKİ SORGUYA UNION OLARAK EKLENSİN DEDİK.
						if(SqliteData.isFind(sqlite,"SELECT ID FROM CARI_ROOT_STOK WHERE CARI_ROOT=" + Genel.calisilanRoot)){
							// UNION also merges rows that appear in both parts.
							arama += " UNION SELECT DISTINCT STOK.ID, STOK.AD FROM CARI_ROOT_STOK INNER JOIN STOK ON CARI_ROOT_STOK.STOK=STOK.ID INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND CARI_ROOT_STOK.CARI_ROOT="	+ Genel.calisilanRoot;

						}
						arama+= " ORDER BY STOK.AD";
					}

					cu = sqlite.getDtb().rawQuery(arama, null);
					while (cu.moveToNext()) {
						// A name shared by two stocks keeps the ID put last.
						prmt.put(cu.getString(1), cu.getString(0));
					}
					Enums.closeCursor(cu);

				}else {

					isCokluSecimButonunuKapat = true;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// Both cursors and the connection are closed whether or not the query failed.
				Enums.closeCursor(c,cu);
				sqlite.disconnect();
			}


			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (isCokluSecimButonunuKapat) {
				findViewById(R.id.coklusecimImg).setVisibility(View.INVISIBLE);
			}

			// Names are sorted for the dropdown because the map keeps no order.
			ArrayList<String> dizi = new ArrayList<>(prmt.keySet());

			Collections.sort(dizi);
			autoCompleteTextViewUrunAdiBarkod.setAdapter(new ArrayAdapter<>(
					FaturaDetay.this,
					android.R.layout.simple_dropdown_item_1line, dizi));

		}
	}

	/**
	 * Asks the remote database, through AS_SATISTAN_IADE_MIKTAR for this customer and stock, how
	 * much may be returned, and shows the answer in a message titled with the product name.
	 */
	private class iadeKontrol extends AsyncTask<String, Void, Boolean> {
		
		/**
		 * Shown when the query fails or returns no row.
		 */
		private String iadeYazisi="Bilinmeyen hata oluştu. Bağlantı ayarlarınızı kontrol ediniz.";
		private ProgressDialog dialog = null;
		private final FaturaTanimlar faturaTanimlar;
		
		iadeKontrol(FaturaTanimlar faturaTanimlar){
			this.faturaTanimlar=faturaTanimlar;
		}

		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ProgressDialog(FaturaDetay.this);
			dialog.setMessage(FaturaDetay.this.getString(R.string.lutfenBekleyin));
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... aParams) {
			ResultSet rs=null;
			try {
				Datalayer yonetici = new Datalayer();
				rs=yonetici.getResulset("EXEC AS_SATISTAN_IADE_MIKTAR @CARI = "+Genel.cariId+",@STOK = "+faturaTanimlar.getStok());
				if(rs!=null) {
					if (rs.next()) {
						iadeYazisi = FaturaDetay.this.getString(R.string.iadeMiktari) + " : " + Genel.Formatla(rs.getBigDecimal("MIKTAR"));
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				Enums.resultsetKapat(rs);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean sonuc) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Genel.mesajVer(faturaTanimlar.getAd(), iadeYazisi, 3, FaturaDetay.this, false);
			super.onPostExecute(sonuc);
		}
	}

	/**
	 * Reads lines of this customer's latest documents or orders from the remote database in the
	 * background and lets the user tick which to queue for adding.
	 */
	private class sonSatisGetir extends AsyncTask<String , Boolean, Void> {
		
		private String sql="";
		private SonSatislarAdapter adapter;
		
		/**
		 * 1 for the ALIS, ALISTAN_IADE and MUSTAHSIL_FISI types, 2 otherwise.
		 */
		private int fisTuruVer(){
			int tip=2;
			if(Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) {
				tip = 1;
			}
			return tip;
		}

		/**
		 * index 0 reads invoice lines, 1 order lines, from the adet newest records by ID; other
		 * values leave the query empty.
		 */
		sonSatisGetir(final int index, int adet){
			if (index == 0 ){
				sql = "SELECT DISTINCT FD.ID,S.AD AS STOKAD,FD.STOK,FD.BARKOD,FD.MIKTAR_FIS,FD.FIYAT,FD.ISKONTO,BR.AD AS BIRIM " +
						"FROM FIS_DETAY FD,STOK_BIRIM BR,STOK S " +
						"WHERE S.ID=FD.STOK AND FD.STOK_BIRIM=BR.ID AND FIS IN " +
						"(SELECT TOP " + adet + " F.ID FROM FIS F,FIS_TURU FT WHERE F.FIS_TURU=FT.ID AND FT.TIP="+fisTuruVer()+" AND F.CARI="+Genel.cariId+" ORDER BY F.ID DESC)";
			}
			else if (index == 1 ){
				sql = "SELECT DISTINCT SD.ID,S.AD AS STOKAD,SD.STOK,SD.BARKOD,SD.MIKTAR_FIS,SD.FIYAT,SD.ISKONTO,BR.AD AS BIRIM " +
						"FROM SIPARIS_DETAY SD,STOK_BIRIM BR,STOK S " +
						"WHERE S.ID=SD.STOK AND SD.STOK_BIRIM=BR.ID AND SIPARIS IN " +
						"(SELECT TOP " + adet + " ID FROM SIPARIS WHERE SIPARIS_TURU="+fisTuruVer()+" AND CARI="+Genel.cariId+" ORDER BY ID DESC)";
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(pDialog!=null&&pDialog.isShowing())
				pDialog.cancel();
			pDialog=new SweetAlertDialog(FaturaDetay.this,SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			pDialog.setTitleText(getString(R.string.lutfenBekleyin));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Without internet or a database connection the adapter stays null and onPostExecute
			// reports that no document was found.
			if (!Genel.internetBaglantisiVarmi(FaturaDetay.this))
				return null;
			Datalayer db = new Datalayer();
			if (!db.isConnection())
				return null;
			final ArrayList<SonSatislar> liste=new ArrayList<>();
			ResultSet rs = null;
			try {
				rs = db.getResulset(sql);
				if(rs!=null) {
					while (rs.next()) {
						SonSatislar satis=new SonSatislar();
						satis.setId(rs.getLong("ID"));
						satis.setBarkod(rs.getString("BARKOD"));
						satis.setBirim(rs.getString("BIRIM"));
						satis.setFiyat(rs.getBigDecimal("FIYAT"));
						satis.setIskonto(rs.getString("ISKONTO"));
						satis.setMiktar(rs.getBigDecimal("MIKTAR_FIS"));
						satis.setStok(rs.getLong("STOK"));
						satis.setStokAd(rs.getString("STOKAD"));
						satis.setSecili(false);
						liste.add(satis);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				Enums.resultsetKapat(rs);
			}

			adapter=new SonSatislarAdapter(FaturaDetay.this,liste);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void sonuc) {
			if(pDialog!=null&&pDialog.isShowing())
				pDialog.cancel();
            if (adapter != null && adapter.getCount()>0) {
				showList();
			}
			else {
                Genel.mesajVer(FaturaDetay.this.getString(R.string.sonbelgeBulunamadi), FaturaDetay.this);
            }
			super.onPostExecute(sonuc);
		}
		
		private void showList() {
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(FaturaDetay.this);
			final ListView lv = new ListView(FaturaDetay.this);
			builderSingle.setTitle(FaturaDetay.this.getString(R.string.urunseciniz));
			lv.setAdapter(adapter);
			builderSingle.setView(lv);
			builderSingle.setCancelable(false);
			builderSingle.setNegativeButton(FaturaDetay.this.getString(R.string.iptal),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builderSingle.setPositiveButton(FaturaDetay.this.getString(R.string.ekle),	new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface arg0, int arg1) {	
					// Ticked rows are queued with their quantity and price and cokluUrunEkle
					// starts the chain on a new Sqlite object, which it connects itself.
					Genel.cokluSecimList.clear();
					for (int i=0;i<adapter.getCount();i++) {
						SonSatislar r=(SonSatislar) adapter.getItem(i);
						if (r.getSecili()) {
							Genel.cokluSecimList.add(new CokluSecimList(r.getId(),r.getBarkod(),r.getBirim(),r.getMiktar(),BigDecimal.ONE,r.getFiyat()));
						}
					}
					if (Genel.cokluSecimList.size() > 0) {
						cokluUrunEkle(new Sqlite());
					}
					arg0.dismiss();
				}
			});
			builderSingle.create().show();
		}
	}

	/**
	 * IxveLin price dialog for a barcode: the purchase price is read in the background, the sale
	 * price comes from the staff or firm price name, and Sat opens FaturaDetaySatirHesap with that
	 * price made VAT-exclusive.
	 */
	private class alisFiyatiSor extends AsyncTask<String , Void, Boolean> {
		
		private ProgressDialog genelDialog = null;
		private BigDecimal alisfiyat=Genel.SIFIR;
		private BigDecimal maliyet=Genel.SIFIR;
		/**
		 * Set by the progress dialog's cancel button; when true the price dialog is not shown.
		 */
		private boolean islemdurdur;
		private String barkod;
		private String ad;
		private Long stok_stok_birim;
		
        alisFiyatiSor(final String barkod, final String ad, final Long stok_stok_birim){
			this.barkod=barkod;
			this.ad=ad;
			this.stok_stok_birim=stok_stok_birim;
			islemdurdur=false;
		}
		
		@Override
		protected void onPreExecute() {
			if (genelDialog != null && genelDialog.isShowing()) {
				genelDialog.dismiss();
			}
			genelDialog = new ProgressDialog(FaturaDetay.this);
			genelDialog.setMessage(FaturaDetay.this.getString(R.string.lutfenBekleyin));
			genelDialog.setCancelable(false);
			genelDialog.setButton(FaturaDetay.this.getString(R.string.iptal), new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface arg0, int arg1) {
					islemdurdur=true;
					arg0.dismiss();
				}
			});
			genelDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... aParams) {
			Sqlite sqlite=new Sqlite();
			sqlite.connect();
			// Purchase price with VAT for the unit: ALIS_FIYATI_HESAPLI × CARPAN × (100 +
			// KDV_TOPTAN) / 100, e.g. 10 × 6 × 1.18 = 70.8.
			Cursor cursor=sqlite.getDtb().rawQuery("SELECT " +
							"(S.ALIS_FIYATI_HESAPLI * SSB.CARPAN) * " +
							"((100.0 + SV.KDV_TOPTAN) / 100.0) " +
							"AS SON_ALIS_FIYATI " +
							"FROM STOK S " +
							"INNER JOIN STOK_STOK_BIRIM SSB ON S.ID=SSB.STOK " +
							"INNER JOIN STOK_BARKOD SB ON SSB.ID=SB.STOK_STOK_BIRIM " +
							"INNER JOIN STOK_VERGI SV ON SV.ID=S.STOK_VERGI " +
							"WHERE SB.BARKOD=?", new String[]{String.valueOf(barkod)});
			cursor.moveToFirst();
			alisfiyat = new BigDecimal(cursor.getString(0));
			// Cost shows the same value as the purchase price.
			maliyet = alisfiyat;
			cursor.close();
			sqlite.disconnect();
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean sonuc) {
			if(!islemdurdur){
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(FaturaDetay.this);
				View promptsView=LayoutInflater.from(FaturaDetay.this).inflate(R.layout.activity_fiyat_gor, null);
				builderSingle.setView(promptsView);
				builderSingle.setCancelable(false);
				builderSingle.setTitle(FaturaDetay.this.getString(R.string.ixveLin));
				final Sqlite sqlite=new Sqlite();
				final TextView textViewSatisFiyati=(TextView)promptsView.findViewById(R.id.satisFiyati);
				builderSingle.setPositiveButton("Kapat", new DialogInterface.OnClickListener() {			
					public void onClick(DialogInterface arg0, int arg1) {	
						arg0.dismiss();
					}
				});
				builderSingle.setNegativeButton("Sat",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The sale field's price becomes Genel.gonderilenFiyat; the code is taken
						// from the input when it has text, else the one this task was created
						// with.
						Genel.gonderilenFiyat=new BigDecimal(textViewSatisFiyati.getText().toString());
						barkod=autoCompleteTextViewUrunAdiBarkod.getText().toString().trim().isEmpty() ? barkod : autoCompleteTextViewUrunAdiBarkod.getText().toString();
						BigDecimal miktar=Genel.SIFIR;
						String[] miktarArray=barkod.split("\\*");
						if(miktarArray.length>1){
							try {
								miktar=new BigDecimal(miktarArray[0]);
								barkod=miktarArray[1];
							} catch (Exception e) {
								e.printStackTrace();
							}		
						}			
						TeraziBarkod teraziBarkod=new TeraziBarkod();
						teraziBarkod.teraziBarkodKontrol(barkod);
						if(teraziBarkod.isTeraziMi){
							barkod=teraziBarkod.barkod;
							miktar=teraziBarkod.miktar;
						}
						sqlite.connect();
						String arama="SELECT " +
								"STOK.ID, " +
								"STOK.AD, " +
								"STOK_BARKOD.BARKOD, " +
								"IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
								"STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, " +
								"STOK.STOK_CINSI, " +
								"STOK_STOK_BIRIM.CARPAN, " +
								"STOK.SON_ALIS_FIYATI, " +
								"STOK_VERGI.KDV_TOPTAN " +
								"FROM STOK " +
								"INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
								"INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID  " +
								"INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
								"INNER JOIN STOK_VERGI ON STOK.STOK_VERGI=STOK_VERGI.ID " +
								"WHERE STOK_BARKOD.BARKOD=?";
						final Cursor cursor = sqlite.getDtb().rawQuery(arama, new String[]{String.valueOf(barkod)});
						if(cursor.getCount()>0){
							InputMethodManager inputManager = (InputMethodManager)  FaturaDetay.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							if(inputManager!=null) {
								inputManager.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
							}
							cursor.moveToFirst();
							Intent i = new Intent(FaturaDetay.this,	FaturaDetaySatirHesap.class);
							i.putExtra("ID", cursor.getLong(cursor.getColumnIndex("ID")));
							i.putExtra("AD", cursor.getString(cursor.getColumnIndex("AD")));
							i.putExtra("BARKOD", barkod);
							i.putExtra("IC_BARKOD", cursor.getString(cursor.getColumnIndex("IC_BARKOD")));
							i.putExtra("STOK_STOK_BIRIM", cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM")));
							i.putExtra("STOK_CINSI", cursor.getString(cursor.getColumnIndex("STOK_CINSI")));
							i.putExtra("CARPAN", cursor.getString(cursor.getColumnIndex("CARPAN")));
							//Fiyatı KDV'siz olarak alınıyor.
							BigDecimal kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
							// The price is treated as VAT-inclusive and divided by (100 + KDV) /
							// 100, rounded to 2 decimals, e.g. 118 at KDV 18 gives 100.00.
							Genel.gonderilenFiyat = Genel.gonderilenFiyat.divide(Genel.YUZ.add(kdv).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP),2,BigDecimal.ROUND_HALF_UP);

							if (miktar.compareTo(Genel.SIFIR)>0){
							    i.putExtra("MIKTAR", String.valueOf(miktar));
							    Genel.otomatikEkle=true;
                            }
							cursor.close();
							sqlite.disconnect();
							startActivityForResult(i, 2);	
						}
						else{
							cursor.close();
							sqlite.disconnect();
						}
						arg0.dismiss();
					}
				});
				((TextView)promptsView.findViewById(R.id.urunAdi)).setText(ad);
				((TextView)promptsView.findViewById(R.id.alisFiyati)).setText(Genel.Formatla(alisfiyat));
				((TextView)promptsView.findViewById(R.id.maliyet)).setText(Genel.Formatla(maliyet));
				final EditText editTextOran = (EditText) promptsView.findViewById(R.id.oran);
				final RadioButton checkBoxIskonto=(RadioButton)promptsView.findViewById(R.id.indirim);
				// Applies the rate field's percentage to Genel.gonderilenFiyat: the indirim button
				// subtracts it, otherwise it is added, e.g. 50 at 10 gives 45 or 55.
				promptsView.findViewById(R.id.iskontoButonu).setOnClickListener(new View.OnClickListener() {			
					public void onClick(View v) {
						final String ind_oran=editTextOran.getText().toString();
						if(ind_oran.trim().length()>0){
							BigDecimal oranDeger=Genel.gonderilenFiyat.multiply(new BigDecimal(ind_oran).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_DOWN));
							if(checkBoxIskonto.isChecked())
								textViewSatisFiyati.setText(Genel.Formatla(Genel.gonderilenFiyat.subtract(oranDeger)));
							else
								textViewSatisFiyati.setText(Genel.Formatla(Genel.gonderilenFiyat.add(oranDeger)));
						}					
					}
				});
				sqlite.connect();
				// Sale price from the staff price name, then the firm's default price name; with
				// neither a toast says no price was found.
				Cursor satisFiyat=sqlite.getDtb().rawQuery("SELECT FIYAT FROM STOK_STOK_BIRIM_FIYAT WHERE STOK_STOK_BIRIM="+stok_stok_birim+" AND STOK_FIYAT_AD ="+Genel.personelStokFiyatAd, null);
				if(satisFiyat.getCount()>0){
					satisFiyat.moveToFirst();
					textViewSatisFiyati.setText(satisFiyat.getString(0));
				}
				else{
					satisFiyat.close();
					satisFiyat=sqlite.getDtb().rawQuery("SELECT FIYAT FROM STOK_STOK_BIRIM_FIYAT WHERE STOK_STOK_BIRIM="+stok_stok_birim+" AND STOK_FIYAT_AD ="+Genel.firmaSabitleri.getStokFiyatAd(), null);
					if(satisFiyat.getCount()>0){
						satisFiyat.moveToFirst();
						textViewSatisFiyati.setText(satisFiyat.getString(0));
					}
					else
						Toast.makeText(FaturaDetay.this, FaturaDetay.this.getString(R.string.uruneAitFiyatBulunamadi), Toast.LENGTH_LONG).show();
				}
				satisFiyat.close();
				sqlite.disconnect();
				// Genel.gonderilenFiyat starts from the shown sale price, which the discount
				// button then works from.
				Genel.gonderilenFiyat=new BigDecimal(textViewSatisFiyati.getText().toString());
				builderSingle.create().show();
				if (genelDialog != null && genelDialog.isShowing()) {
					genelDialog.dismiss();
				}
			}
			super.onPostExecute(sonuc);
		}
	}

}
