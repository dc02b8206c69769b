/*
 * Looks up a barcode in the local SQLite stock tables and shows the product's name, unit and VAT,
 * barcode, discount, purchase price and one or more sale-price rows. A lookup can start from the
 * Enter key in the text field, from a continuous camera scan, from an external scanner launched
 * through IntentIntegrator, or from a BARKOD extra passed when the activity starts. Flags read
 * once in onCreate from MOBIL_AYARLAR choose which price query getStokBilgi runs and which panels
 * are shown or shrunk to zero size. getStokBilgi, addLinearLayoutSatisFiyat and getIskonto each
 * open and close their own Sqlite connection, so no connection is held between calls.
 */
package ixveLin;

import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavex.araclasatis.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * The boolean flags below are filled in onCreate and only read afterwards, so a settings change in
 * the database takes effect only when the activity is created again.
 */
public class IxveLinIslemleri extends Activity {
    /**
     * Manual input field; its key listener starts a lookup, and getStokBilgi clears it after every
     * lookup.
     */
    AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;

    /**
     * Set only when isTumFiyatlariGetir is false. When true, the query adds the converted
     * DOVIZ_2/DOVIZ_3 columns and the currency rate panel is shown.
     */
    boolean isDovizliFiyatlariGetir = false;
    /**
     * When true, the label-divisor panel and the per-divisor unit price are shown.
     */
    boolean isEtiketBoleniniGoster = false;
    /**
     * When true, getStokBilgi lists every price row for the barcode, with no price-list filter and
     * no LIMIT.
     */
    boolean isTumFiyatlariGetir    = false;
    /**
     * When true, each sale-price row also shows the price converted to the company's default
     * currency.
     */
    boolean isFiyatlariYerelFiyataCevir    = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiyat_gor_islemleri);

        autoCompleteTextViewUrunAdiBarkod = findViewById(R.id.stokBarkod);
        autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(barkoddanAra);

        // The settings are read on one connection and it is closed before any lookup, because
        // getStokBilgi opens its own.
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        panelRenkAyarla(sqlite);
        mobilZenvilixKontrol(sqlite);
        kameradanBarkodOkumaYetkiKontrol(sqlite);
        alisFiyatiniGorurYetkiKontrol(sqlite);

        sqlite.disconnect();

        // The extras are handled after the flags are loaded, because getStokBilgi relies on them
        // to pick its query.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The value must be non-null and non-empty; otherwise the screen opens with the empty
            // fields from the layout.
            if(extras.getString("BARKOD")!=null && !Genel.nullToString(extras.getString("BARKOD")).isEmpty()){
                String barkod = Genel.nullToString(extras.getString("BARKOD"));
                getStokBilgi(barkod);
            }
        }
    }

    /**
     * Each flag is true only when a MOBIL_AYARLAR row with the given ID has DEGER=1. A missing row
     * leaves the flag false.
     */
    private void mobilZenvilixKontrol(Sqlite sqlite) {
        isTumFiyatlariGetir = SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=138 AND DEGER=1");
        isFiyatlariYerelFiyataCevir = SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=148 AND DEGER=1");
        // isDovizliFiyatlariGetir is never read from the database while isTumFiyatlariGetir is
        // true, so the two query modes never run together and the all-prices mode wins.
        if (!isTumFiyatlariGetir)
            isDovizliFiyatlariGetir = SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=102 AND DEGER=1");
        isEtiketBoleniniGoster = SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=134 AND DEGER=1");
    }

    /**
     * Hides the purchase-price panel by giving it 0×0 layout params rather than removing it. The
     * panel stays in the tree, so getStokBilgi can still set its text.
     */
    private void alisFiyatiniGorurYetkiKontrol(Sqlite sqlite) {
        // Any one of the three conditions hides the panel: mobile setting 45 equal to "0",
        // Genel.zenvilix.isAlisFiyatiGorur() returning false, or Genel.isAlisFiyatlariniGizle
        // being set.
        if(SqliteData.getMobilAyar(sqlite,45).equals("0") ||
                !Genel.zenvilix.isAlisFiyatiGorur() ||
                Genel.isAlisFiyatlariniGizle)
            findViewById(R.id.alisFiyatLyt).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    /**
     * The camera button is shown only when mobile setting 10 is "1". Otherwise it is shrunk to
     * 0×0, so kameraBarkodOku cannot be reached from it.
     */
    private void kameradanBarkodOkumaYetkiKontrol(Sqlite sqlite) {
        if (SqliteData.getMobilAyar(sqlite,10).equals("1")) {
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        } else
            findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    /**
     * Applies Genel.panelRenkAyar to the top panel, using the connection opened in onCreate.
     */
    private void panelRenkAyarla(Sqlite sqlite) {
        View view = findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(sqlite, view);
    }

    /**
     * Created on the first camera opening, so onPause and onResume touch it only while
     * isOpenCamera is true.
     */
    private DecoratedBarcodeView barcodeView;
    /**
     * Trimmed text of the last accepted camera read; it is reset to empty when the camera is
     * closed.
     */
    private String lastBarkodText;
    /**
     * True while the inline camera view is open; the button toggles it and the lifecycle methods
     * check it.
     */
    private boolean isOpenCamera = false;
    /**
     * Time in milliseconds of the last accepted camera read. It stays 0 until the first read,
     * which is what lets that first read through the 3-second gate.
     */
    private long sonOkutulanBarkodZamani;
    /**
     * Button handler with two modes. With setting 124 on, each press toggles an inline continuous
     * scanner. With it off, each press launches the external scan screen, whose result arrives in
     * onActivityResult.
     */
    public void kameraBarkodOku(View view){
        // This isFind overload takes no Sqlite argument, unlike the calls in onCreate that reuse
        // an open connection.
        if(SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")){
            // Closing collapses the camera container to 0×0, pauses decoding and releases the
            // rotation lock taken when it was opened.
            if (isOpenCamera){
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                barcodeView.pause();
                lastBarkodText = "";
                isOpenCamera = false;
                Genel.lockDeviceRotation(this, false);
            }else{
                // Rotation is locked while the camera runs, and the keyboard is hidden so the
                // 800-pixel-high preview is not covered.
                Genel.lockDeviceRotation(this, true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null) imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
                RelativeLayout l =  findViewById(R.id.cameraContinious);
                l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
                barcodeView = findViewById(R.id.barcode_scanner);
                // QR_CODE, CODE_39 and the EAN/UPC product formats are decoded inline; other
                // symbologies are not recognised by this view.
                Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
                // The decoder factory must be set before decodeContinuous and resume start
                // decoding; otherwise the default format set would be used.
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                // initializeFromIntent reads scanner options from this activity's own start
                // intent.
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera = true;
            }
        }else{
            // Fallback path when setting 124 is off: the external scan activity returns its result
            // with IntentIntegrator.REQUEST_CODE.
            IntentIntegrator tamamlaBarkod = new IntentIntegrator(this);
            tamamlaBarkod.initiateScan();
        }
    }

    /**
     * Callback for continuous decoding. Each accepted read is appended to the status text, plays a
     * sound and runs a full lookup on the main screen.
     */
    private final BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A result with no text is dropped and does not update the last-read time.
            if (result.getText() == null)
                return;

            // ignore reads within 3 seconds of the previous one
            if (sonOkutulanBarkodZamani!=0) {
                // The gate applies to any code, repeated or new. Example: with the last read at t,
                // a read at t+2500 or exactly t+3000 is ignored, and one at t+3001 is accepted.
                long sure = Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani;
                if (sure<=3000)
                    return;
            }

            // The time is stored only after the gate passes, so ignored reads do not extend the
            // quiet window.
            lastBarkodText = result.getText().trim();
            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
            // The status line grows by one line for each accepted code for as long as the scanner
            // stays open.
            barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));

            Genel.sesCalBarkodOku();

            // The trimmed text is looked up directly, with no stripping of quotes, unlike the
            // Enter-key path.
            getStokBilgi(lastBarkodText);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {}
    };

    /**
     * Handles only the external scanner's result; any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // request code used by IntentIntegrator
        if (requestCode == IntentIntegrator.REQUEST_CODE){
            // Portrait orientation is requested again after returning from the scan screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result == null)
                return;

            String barkod = result.getContents();
            // A cancelled scan (null contents) or a blank one does not start a lookup, so the
            // previous result stays on screen.
            if(barkod!=null && !barkod.trim().isEmpty())
                getStokBilgi(barkod.trim());
        }
    }

    /**
     * Key listener on the input field that starts a lookup from the typed or wedge-scanned text.
     */
    View.OnKeyListener barkoddanAra = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key code 222 and Back are passed through unhandled before the action check, so the
            // view processes them as usual.
            if (keyCode == 222) return false;
            if (keyCode == KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            // Only the down event of Enter or numpad Enter starts a lookup, so one key press
            // searches once. Returning true consumes it; every other key returns false and reaches
            // the view as usual.
            if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) return false;

            // Single quotes are removed from the trimmed text before the lookup.
            String barkod = autoCompleteTextViewUrunAdiBarkod.getText().toString().trim().replace("'", "");
            getStokBilgi(barkod);

            // Consuming Enter stops the field from also handling it itself.
            return true;
        }
    };

    /**
     * Builds one sale-price row of weights 0.40/0.50/0.10, which add up to the full width. The row
     * holds a label with the price-list name, the price text with its currency, and a disabled
     * checkbox showing whether the price includes VAT.
     */
    private LinearLayout addLinearLayoutSatisFiyat(String stokFiyatAd, String stokFiyat, String doviz, boolean kdvDahil){
        // The row and both text views take their look from the styles applied through
        // ContextThemeWrapper, not from attributes set here.
        LinearLayout satisFiyatiLinearLayout = new LinearLayout(new ContextThemeWrapper(this,R.style.hesapBaslik));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,6);
        satisFiyatiLinearLayout.setLayoutParams(layoutParams);

        // The label is the VAT-included caption followed, on a new line, by the price-list name in
        // parentheses.
        String hesapBaslikSifirKdv = getString(R.string.fiyatKdvDahil).concat("\n(").concat(stokFiyatAd).concat(")");
        TextView hesapBaslik = new TextView(new ContextThemeWrapper(this,R.style.hesapSol));
        hesapBaslik.setFocusable(false);
        hesapBaslik.setText(hesapBaslikSifirKdv);
        LinearLayout.LayoutParams tvSetting = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        tvSetting.weight = 0.40f;
        tvSetting.setMargins(0, 0, 3, 0);
        hesapBaslik.setLayoutParams(tvSetting);
        hesapBaslik.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);

        // price converted to the company's default currency
        String yerelDovizStr = "";
        // Each row opens its own connection when conversion is on. In all-prices mode that means
        // one connection per listed price row.
        if (isFiyatlariYerelFiyataCevir){
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            String varsayilanDovizAd = SqliteData.getString(sqlite,"SELECT AD FROM DOVIZ_AD WHERE ID=" + Genel.firmaSabitleri.getVarsayilanDoviz());
            // No converted line is added when the price is already in the default currency.
            if (!varsayilanDovizAd.equals(doviz)) {
                Decimal varsayilanDovizKur = SqliteData.getKur(sqlite, 0, Genel.firmaSabitleri.getVarsayilanDoviz());
                Decimal dovizKur = SqliteData.getKur(sqlite, 0, SqliteData.getLong(sqlite, "SELECT ID FROM DOVIZ_AD WHERE AD='" + doviz + "'"));
                // Converted value = price × rate of the price's currency ÷ rate of the default
                // currency. Example: 10 at rate 30 with a default-currency rate of 1 gives 300,
                // shown on a second line after the default currency's name.
                yerelDovizStr = "\n" + Genel.Formatla(new Decimal(stokFiyat).CARP(dovizKur).BOL(varsayilanDovizKur).deger) + " " + varsayilanDovizAd;
            }

            sqlite.disconnect();
        }

        TextView fiyat = new TextView(new ContextThemeWrapper(this,R.style.hesapSag));
        fiyat.setFocusable(false);
        fiyat.setText(String.format("%s %s%s", stokFiyat, doviz,yerelDovizStr));
        LinearLayout.LayoutParams tvSettingFiyat = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        tvSettingFiyat.weight = 0.50f;
        tvSettingFiyat.setMargins(3, 0, 0, 0);
        tvSettingFiyat.gravity = Gravity.LEFT;
        fiyat.setLayoutParams(tvSettingFiyat);
        fiyat.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        fiyat.setTextSize(30);

        // The checkbox is disabled, so it only displays KDV_DAHILMI and cannot be toggled.
        CheckBox checkBox = new CheckBox(this);
        checkBox.setEnabled(false);
        checkBox.setChecked(kdvDahil);
        LinearLayout.LayoutParams tvSettingDovizAd = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        tvSettingDovizAd.weight = 0.10f;
        tvSettingDovizAd.setMargins(3, 0, 0, 0);
        checkBox.setLayoutParams(tvSettingDovizAd);

        satisFiyatiLinearLayout.addView(hesapBaslik);
        satisFiyatiLinearLayout.addView(fiyat);
        satisFiyatiLinearLayout.addView(checkBox);

        return satisFiyatiLinearLayout;
    }

    /**
     * Runs the whole lookup for one barcode and rebuilds the screen. It picks a query by mode,
     * falls back to the company price list, then to the base-unit barcode, and finally fills the
     * labels and sale-price rows from the resulting cursor.
     */
    private void getStokBilgi(String barkod){
        // Stays zero unless the base-unit fallback runs. A nonzero value means the shown prices
        // are the base unit's prices multiplied by this unit's multiplier.
        BigDecimal carpan = BigDecimal.ZERO;

        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        Cursor c;
        // Three query shapes are used. All-prices returns every price row for the barcode. The
        // plain mode keeps only the staff price list (Genel.personelStokFiyatAd). The currency
        // mode adds DOVIZ_2/DOVIZ_3, the price converted with the sale rates of DOVIZ_AD IDs 2 and
        // 3 (or ID 1 when the price is already in one of them), and a missing rate counts as 1.
        // Single-row modes keep the lowest currency ID and then the highest F.ID.
        if (isTumFiyatlariGetir)
            c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, S.ID, FA.AD AS STOK_FIYAT_AD " +
                    "   , BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, F.KDV_DAHILMI FROM STOK S " +
                    "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                    "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                    "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                    "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                    "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                    "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                    "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                    "WHERE B.BARKOD=? ORDER BY D.ID, F.ID DESC", new String[]{barkod});
        else if (!isDovizliFiyatlariGetir)
            c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, S.ID, FA.AD AS STOK_FIYAT_AD " +
                    "   , BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, F.KDV_DAHILMI FROM STOK S " +
                    "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                    "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                    "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                    "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                    "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                    "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                    "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                    "WHERE B.BARKOD=? AND F.STOK_FIYAT_AD=" + Genel.personelStokFiyatAd +" ORDER BY D.ID, F.ID DESC LIMIT 1", new String[]{barkod});
        else
            c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, BR.CARPAN, FA.AD AS STOK_FIYAT_AD " +
                    "   , CASE WHEN D2.AD=D.AD THEN (F.FIYAT* IFNULL(DK2.SATIS, 1) / IFNULL(DK1.SATIS, 1)) WHEN D1.AD=D.AD THEN (F.FIYAT* IFNULL(DK1.SATIS, 1) / IFNULL(DKTL.SATIS, 1)) ELSE (F.FIYAT/IFNULL(DK1.SATIS, 1)) END AS DOVIZ_2 " +
                    "   , CASE WHEN D1.AD=D.AD THEN DTL.AD ELSE D1.AD END AS DOVIZ_AD_2 " +
                    "   , CASE WHEN D1.AD=D.AD THEN (F.FIYAT* IFNULL(DK1.SATIS, 1) / IFNULL(DK2.SATIS, 1)) WHEN D2.AD=D.AD THEN (F.FIYAT* IFNULL(DK2.SATIS, 1) / IFNULL(DKTL.SATIS, 1)) ELSE (F.FIYAT/IFNULL(DK2.SATIS, 1)) END AS DOVIZ_3 " +
                    "   , CASE WHEN D2.AD=D.AD THEN DTL.AD ELSE D2.AD END AS DOVIZ_AD_3 " +
                    "   , F.KDV_DAHILMI, S.ID, BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, DK1.SATIS AS DOVIZ_KUR_2, DK2.SATIS AS DOVIZ_KUR_3 FROM STOK S " +
                    "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                    "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                    "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                    "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                    "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                    "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                    "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                    "LEFT JOIN DOVIZ_AD AS D1 ON D1.ID=2 " +
                    "LEFT JOIN DOVIZ_KUR AS DK1 ON DK1.DOVIZ_AD=2 " +
                    "LEFT JOIN DOVIZ_AD AS D2 ON D2.ID=3 " +
                    "LEFT JOIN DOVIZ_KUR AS DK2 ON DK2.DOVIZ_AD=3 " +
                    "LEFT JOIN DOVIZ_AD AS DTL ON DTL.ID=1 " +
                    "LEFT JOIN DOVIZ_KUR AS DKTL ON DKTL.DOVIZ_AD=1 " +
                    "WHERE B.BARKOD=? AND F.STOK_FIYAT_AD=" + Genel.personelStokFiyatAd +" ORDER BY D.ID, F.ID DESC LIMIT 1", new String[]{barkod});

        // no price for the staff price list: fall back to the company's default price list
        boolean isSifir = false;
        // All-prices mode has no price-list filter, so there is no other list to fall back to. The
        // other modes retry with the company's price list from
        // Genel.firmaSabitleri.getStokFiyatAd() when the staff list returned no row.
        if (!isTumFiyatlariGetir && c.getCount() == 0) {
            // The retry keeps the same column shape as the first query, so the display code below
            // reads the same columns either way.
            if (!isDovizliFiyatlariGetir)
                c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, S.ID, FA.AD AS STOK_FIYAT_AD " +
                        "   , BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, F.KDV_DAHILMI FROM STOK S " +
                        "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                        "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                        "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                        "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                        "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                        "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                        "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                        "WHERE B.BARKOD=? AND F.STOK_FIYAT_AD=" + Genel.firmaSabitleri.getStokFiyatAd() +" ORDER BY D.ID, F.ID DESC LIMIT 1", new String[]{barkod});
            else
                c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, BR.CARPAN, FA.AD AS STOK_FIYAT_AD " +
                        "   , CASE WHEN D2.AD=D.AD THEN (F.FIYAT* IFNULL(DK2.SATIS, 1) / IFNULL(DK1.SATIS, 1)) WHEN D1.AD=D.AD THEN (F.FIYAT* IFNULL(DK1.SATIS, 1) / IFNULL(DKTL.SATIS, 1)) ELSE (F.FIYAT/IFNULL(DK1.SATIS, 1)) END AS DOVIZ_2 " +
                        "   , CASE WHEN D1.AD=D.AD THEN DTL.AD ELSE D1.AD END AS DOVIZ_AD_2 " +
                        "   , CASE WHEN D1.AD=D.AD THEN (F.FIYAT* IFNULL(DK1.SATIS, 1) / IFNULL(DK2.SATIS, 1)) WHEN D2.AD=D.AD THEN (F.FIYAT* IFNULL(DK2.SATIS, 1) / IFNULL(DKTL.SATIS, 1)) ELSE (F.FIYAT/IFNULL(DK2.SATIS, 1)) END AS DOVIZ_3 " +
                        "   , CASE WHEN D2.AD=D.AD THEN DTL.AD ELSE D2.AD END AS DOVIZ_AD_3 " +
                        "   , F.KDV_DAHILMI, S.ID, BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, DK1.SATIS AS DOVIZ_KUR_2, DK2.SATIS AS DOVIZ_KUR_3 FROM STOK S " +
                        "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                        "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                        "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                        "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                        "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                        "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                        "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                        "LEFT JOIN DOVIZ_AD AS D1 ON D1.ID=2 " +
                        "LEFT JOIN DOVIZ_KUR AS DK1 ON DK1.DOVIZ_AD=2 " +
                        "LEFT JOIN DOVIZ_AD AS D2 ON D2.ID=3 " +
                        "LEFT JOIN DOVIZ_KUR AS DK2 ON DK2.DOVIZ_AD=3 " +
                        "LEFT JOIN DOVIZ_AD AS DTL ON DTL.ID=1 " +
                        "LEFT JOIN DOVIZ_KUR AS DKTL ON DKTL.DOVIZ_AD=1 " +
                        "WHERE B.BARKOD=? AND F.STOK_FIYAT_AD=" + Genel.firmaSabitleri.getStokFiyatAd() +" ORDER BY D.ID, F.ID DESC LIMIT 1", new String[]{barkod});
        }

        // Only the first row is checked for a zero price. In all-prices mode a zero on a later row
        // does not trigger the fallback.
        if(c.getCount()>0){
            c.moveToFirst();
            // FIYAT is parsed from its text form, and compareTo ignores scale, so values such as 0
            // and 0.00 compare equal.
            BigDecimal stokFiyat = new BigDecimal(c.getString(c.getColumnIndex("FIYAT")));
            if (stokFiyat.compareTo(Genel.SIFIR)==0)
                isSifir = true;
        }

        // no price (or zero price) for this barcode: use the price of the base unit (CARPAN=1) times the unit multiplier
        if (c.getCount()==0 || isSifir){
            // Reads the scanned barcode's unit multiplier and stock ID. If the barcode is unknown
            // here, carpan stays zero and the empty or zero-price cursor is displayed as it is.
            Cursor c2 = sqlite.getDtb().rawQuery("SELECT B.BARKOD, BR.CARPAN, BR.STOK FROM STOK_BARKOD B,STOK_STOK_BIRIM BR WHERE B.STOK_STOK_BIRIM=BR.ID AND  BARKOD=?", new String[]{barkod});
            if(c2.getCount()>0){
                c2.moveToFirst();
                // carpan is set before the base barcode is known. If the stock has no CARPAN=1
                // barcode, tempKodu stays empty and the queries below return no rows.
                carpan = new BigDecimal(c2.getString(c2.getColumnIndex("CARPAN")));
                String stok = c2.getString(c2.getColumnIndex("STOK"));

                String tempKodu = "";
                // Only the first barcode of the base unit is used when several exist.
                Cursor temp = sqlite.getDtb().rawQuery("SELECT BKD.BARKOD FROM STOK S,STOK_STOK_BIRIM B,STOK_BARKOD BKD WHERE B.ID=BKD.STOK_STOK_BIRIM AND S.ID=B.STOK AND S.ID=" + stok + " AND B.CARPAN=1", null);
                if(temp.getCount()>0) {
                    temp.moveToFirst();
                    tempKodu = temp.getString(0);
                }
                temp.close();

                // The same mode choice and the same company-list retry as above are repeated, now
                // keyed on the base unit's barcode. The row therefore describes the base unit:
                // name, unit, barcode and unit price come from it, and only the price is scaled by
                // carpan.
                if (isTumFiyatlariGetir)
                    c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, S.ID, FA.AD AS STOK_FIYAT_AD " +
                            "   , BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, F.KDV_DAHILMI FROM STOK S " +
                            "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                            "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                            "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                            "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                            "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                            "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                            "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                            "WHERE B.BARKOD=? ORDER BY D.ID, F.ID DESC", new String[]{tempKodu});
                else if (!isDovizliFiyatlariGetir)
                    c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, S.ID, FA.AD AS STOK_FIYAT_AD " +
                            "   , BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, F.KDV_DAHILMI FROM STOK S " +
                            "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                            "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                            "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                            "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                            "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                            "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                            "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                            "WHERE B.BARKOD=? AND F.STOK_FIYAT_AD=" + Genel.personelStokFiyatAd +" ORDER BY D.ID, F.ID DESC LIMIT 1", new String[]{tempKodu});
                else
                    c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, BR.CARPAN, FA.AD AS STOK_FIYAT_AD " +
                            "   , CASE WHEN D2.AD=D.AD THEN (F.FIYAT* IFNULL(DK2.SATIS, 1) / IFNULL(DK1.SATIS, 1)) WHEN D1.AD=D.AD THEN (F.FIYAT* IFNULL(DK1.SATIS, 1) / IFNULL(DKTL.SATIS, 1)) ELSE (F.FIYAT/IFNULL(DK1.SATIS, 1)) END AS DOVIZ_2 " +
                            "   , CASE WHEN D1.AD=D.AD THEN DTL.AD ELSE D1.AD END AS DOVIZ_AD_2 " +
                            "   , CASE WHEN D1.AD=D.AD THEN (F.FIYAT* IFNULL(DK1.SATIS, 1) / IFNULL(DK2.SATIS, 1)) WHEN D2.AD=D.AD THEN (F.FIYAT* IFNULL(DK2.SATIS, 1) / IFNULL(DKTL.SATIS, 1)) ELSE (F.FIYAT/IFNULL(DK2.SATIS, 1)) END AS DOVIZ_3 " +
                            "   , CASE WHEN D2.AD=D.AD THEN DTL.AD ELSE D2.AD END AS DOVIZ_AD_3 " +
                            "   , F.KDV_DAHILMI, S.ID, BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, DK1.SATIS AS DOVIZ_KUR_2, DK2.SATIS AS DOVIZ_KUR_3 FROM STOK S " +
                            "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                            "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                            "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                            "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                            "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                            "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                            "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                            "LEFT JOIN DOVIZ_AD AS D1 ON D1.ID=2 " +
                            "LEFT JOIN DOVIZ_KUR AS DK1 ON DK1.DOVIZ_AD=2 " +
                            "LEFT JOIN DOVIZ_AD AS D2 ON D2.ID=3 " +
                            "LEFT JOIN DOVIZ_KUR AS DK2 ON DK2.DOVIZ_AD=3 " +
                            "LEFT JOIN DOVIZ_AD AS DTL ON DTL.ID=1 " +
                            "LEFT JOIN DOVIZ_KUR AS DKTL ON DKTL.DOVIZ_AD=1 " +
                            "WHERE B.BARKOD=? AND F.STOK_FIYAT_AD=" + Genel.personelStokFiyatAd +" ORDER BY D.ID, F.ID DESC LIMIT 1", new String[]{tempKodu});

                // As in the first pass, the retry with the company price list is skipped in
                // all-prices mode.
                if (!isTumFiyatlariGetir && c.getCount() == 0) {
                    if (!isDovizliFiyatlariGetir)
                        c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, S.ID, FA.AD AS STOK_FIYAT_AD " +
                                "   , BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, F.KDV_DAHILMI FROM STOK S " +
                                "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                                "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                                "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                                "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                                "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                                "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                                "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                                "WHERE B.BARKOD=? AND F.STOK_FIYAT_AD=" + Genel.firmaSabitleri.getStokFiyatAd() +" ORDER BY D.ID, F.ID DESC LIMIT 1", new String[]{tempKodu});
                    else
                        c = sqlite.getDtb().rawQuery("SELECT S.AD, F.FIYAT, D.AD AS DOVIZ, B.BARKOD, BRM.AD AS BIRIM, V.KDV_PAREKENDE, S.ISKONTO, S.SON_ALIS_FIYATI, BR.CARPAN, FA.AD AS STOK_FIYAT_AD " +
                                "   , CASE WHEN D2.AD=D.AD THEN (F.FIYAT* IFNULL(DK2.SATIS, 1) / IFNULL(DK1.SATIS, 1)) WHEN D1.AD=D.AD THEN (F.FIYAT* IFNULL(DK1.SATIS, 1) / IFNULL(DKTL.SATIS, 1)) ELSE (F.FIYAT/IFNULL(DK1.SATIS, 1)) END AS DOVIZ_2 " +
                                "   , CASE WHEN D1.AD=D.AD THEN DTL.AD ELSE D1.AD END AS DOVIZ_AD_2 " +
                                "   , CASE WHEN D1.AD=D.AD THEN (F.FIYAT* IFNULL(DK1.SATIS, 1) / IFNULL(DK2.SATIS, 1)) WHEN D2.AD=D.AD THEN (F.FIYAT* IFNULL(DK2.SATIS, 1) / IFNULL(DKTL.SATIS, 1)) ELSE (F.FIYAT/IFNULL(DK2.SATIS, 1)) END AS DOVIZ_3 " +
                                "   , CASE WHEN D2.AD=D.AD THEN DTL.AD ELSE D2.AD END AS DOVIZ_AD_3 " +
                                "   , F.KDV_DAHILMI, S.ID, BR.FK_ETIKET_BIRIM_ADI, BR.FK_ETIKET_BOLENI, DK1.SATIS AS DOVIZ_KUR_2, DK2.SATIS AS DOVIZ_KUR_3 FROM STOK S " +
                                "INNER JOIN STOK_STOK_BIRIM BR ON S.ID = BR.STOK " +
                                "INNER JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID " +
                                "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID " +
                                "INNER JOIN STOK_BIRIM BRM ON BRM.ID=BR.STOK_BIRIM " +
                                "INNER JOIN STOK_VERGI V ON S.STOK_VERGI=V.ID " +
                                "INNER JOIN DOVIZ_AD D ON F.DOVIZ_AD=D.ID " +
                                "INNER JOIN STOK_FIYAT_AD FA ON FA.ID=F.STOK_FIYAT_AD " +
                                "LEFT JOIN DOVIZ_AD AS D1 ON D1.ID=2 " +
                                "LEFT JOIN DOVIZ_KUR AS DK1 ON DK1.DOVIZ_AD=2 " +
                                "LEFT JOIN DOVIZ_AD AS D2 ON D2.ID=3 " +
                                "LEFT JOIN DOVIZ_KUR AS DK2 ON DK2.DOVIZ_AD=3 " +
                                "LEFT JOIN DOVIZ_AD AS DTL ON DTL.ID=1 " +
                                "LEFT JOIN DOVIZ_KUR AS DKTL ON DKTL.DOVIZ_AD=1 " +
                                "WHERE B.BARKOD=? AND F.STOK_FIYAT_AD=" + Genel.firmaSabitleri.getStokFiyatAd() +" ORDER BY D.ID, F.ID DESC LIMIT 1", new String[]{tempKodu});

                }
            }
            // c2 is closed only inside the fallback branch, which is the only place it is opened.
            c2.close();
        }

        // Rows from the previous lookup are removed first, so a failed lookup leaves no stale
        // prices.
        LinearLayout satisFiyatiLinearLayout = findViewById(R.id.satisFiyatiLayout);
        if(satisFiyatiLinearLayout.getChildCount()>0)
            satisFiyatiLinearLayout.removeAllViews();

        // With no row at all, the else branch blanks every detail text. The sale-price container
        // is already empty at that point.
        if(c.getCount()>0){
            // In all-prices mode, each row adds its own sale-price row, while the shared labels
            // (name, unit, barcode, discount, purchase price) are overwritten per row, so the last
            // row's values remain.
            for(boolean isFirst = c.moveToFirst(); isFirst; isFirst = c.moveToNext()){
                String stokAd = c.getString(c.getColumnIndex("AD"));
                ((TextView) findViewById(R.id.stokAdiTxt)).setText(stokAd);

                // VAT is stripped of trailing zeros, so a unit X with VAT 18.0 shows as "X / 18".
                BigDecimal stokKdv = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("KDV_PAREKENDE")));
                String birim = c.getString(c.getColumnIndex("BIRIM"));
                String stokKdvBrm = birim.concat(" / ").concat(stokKdv.stripTrailingZeros().toPlainString());
                ((TextView) findViewById(R.id.birimkdvTxt)).setText(stokKdvBrm);

                // After the base-unit fallback, this is the base unit's barcode, not the one
                // scanned.
                String barkodStr = c.getString(c.getColumnIndex("BARKOD"));
                ((TextView) findViewById(R.id.barkodTxt)).setText(barkodStr);

                String etiketBolen1 = c.getString(c.getColumnIndex("FK_ETIKET_BIRIM_ADI"));
                BigDecimal etiketBolen2 = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("FK_ETIKET_BOLENI")));
                String etiketBolenStr;
                LinearLayout.LayoutParams linearSetting = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearSetting.setMargins(0, 6, 0, 0);
                // The label divisor is only shown in this mode. The same linearSetting object is
                // then reused to expand the rate and unit-price panels below.
                if (isEtiketBoleniniGoster){
                    findViewById(R.id.etiketBolenLayout).setLayoutParams(linearSetting);
                    // When the unit's label name is blank or its divisor is zero, the stock unit
                    // name and Genel.BIR are used instead. This also keeps the divisions below
                    // from dividing by zero.
                    if (etiketBolen1==null || etiketBolen1.trim().isEmpty() || etiketBolen2==null || etiketBolen2.compareTo(Genel.SIFIR)==0){
                        etiketBolen1 = birim;
                        etiketBolen2 = Genel.BIR;
                    }
                    etiketBolenStr = etiketBolen1.concat(" / ").concat(Genel.Formatla(etiketBolen2));
                    ((TextView) findViewById(R.id.etiketBoleniTxt)).setText(etiketBolenStr);
                }else
                    findViewById(R.id.etiketBolenLayout).setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                // In currency mode, the rate panel and the three-currency per-divisor price are
                // shown, using the DOVIZ_2/DOVIZ_3 columns that only this query returns.
                if (isDovizliFiyatlariGetir){
                    findViewById(R.id.kurLayout).setLayoutParams(linearSetting);

                    // These names label the original price and the two converted prices, in that
                    // order.
                    String dovizAd1 = c.getString(c.getColumnIndex("DOVIZ"));
                    String dovizAd2 = c.getString(c.getColumnIndex("DOVIZ_AD_2"));
                    String dovizAd3 = c.getString(c.getColumnIndex("DOVIZ_AD_3"));

                    if (isEtiketBoleniniGoster){
                        findViewById(R.id.etiketBirimFiyatLayout).setLayoutParams(linearSetting);
                        // The quotient is held to 8 places, rounded half-up. For example, 10.0 / 3
                        // gives 3.33333333 before formatting.
                        String n1 = String.format("%s %s", Genel.Formatla(BigDecimal.valueOf(c.getDouble(c.getColumnIndex("FIYAT"))).divide(etiketBolen2, 8, RoundingMode.HALF_UP)), dovizAd1);
                        String n2 = String.format("%s %s", Genel.Formatla(BigDecimal.valueOf(c.getDouble(c.getColumnIndex("DOVIZ_2"))).divide(etiketBolen2, 8, RoundingMode.HALF_UP)), dovizAd2);
                        String n3 = String.format("%s %s", Genel.Formatla(BigDecimal.valueOf(c.getDouble(c.getColumnIndex("DOVIZ_3"))).divide(etiketBolen2, 8, RoundingMode.HALF_UP)), dovizAd3);
                        ((TextView) findViewById(R.id.etiketBirimFiyatTxt)).setText(String.format("%s - %s - %s", n1, n2, n3));
                    }else
                        findViewById(R.id.etiketBirimFiyatLayout).setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                    // For the rate header only, a converted currency named "TRY" is replaced by
                    // the price's own currency name.
                    if (dovizAd2.equals("TRY"))
                        dovizAd2 = dovizAd1;
                    if (dovizAd3.equals("TRY"))
                        dovizAd3 = dovizAd1;
                    ((TextView) findViewById(R.id.kurBaslik)).setText(getString(R.string.kur).concat(" ").concat(dovizAd2).concat(" / ").concat(dovizAd3));

                    // Shows the raw sale rates of DOVIZ_AD 2 and 3. Genel.nullToString turns a
                    // missing rate from the LEFT JOIN into text instead of null.
                    String kur = Genel.nullToString(c.getString(c.getColumnIndex("DOVIZ_KUR_2"))).concat(" / ").concat(Genel.nullToString(c.getString(c.getColumnIndex("DOVIZ_KUR_3"))));
                    ((TextView) findViewById(R.id.kurTxt)).setText(kur);
                }else{
                    // Only the original-currency price divided by the divisor is shown here. The
                    // rate panel is collapsed in every non-currency case.
                    if (isEtiketBoleniniGoster){
                        findViewById(R.id.etiketBirimFiyatLayout).setLayoutParams(linearSetting);
                        // The dividend is set to 8 places and the quotient keeps that scale.
                        // Example: 10 ÷ 4 gives 2.50000000 before formatting.
                        String n = Genel.Formatla(BigDecimal.valueOf(c.getDouble(c.getColumnIndex("FIYAT"))).setScale(8, RoundingMode.HALF_UP).divide(etiketBolen2.setScale(8,RoundingMode.HALF_UP), RoundingMode.HALF_UP));
                        ((TextView) findViewById(R.id.etiketBirimFiyatTxt)).setText(String.format("%s %s", n, c.getString(c.getColumnIndex("DOVIZ"))));
                    }
                    findViewById(R.id.kurLayout).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }

                String iskontoStr;
                // With discount definitions in use, the discount text comes from getIskonto for
                // this stock. Otherwise it is the stock's own ISKONTO column.
                if(Genel.firmaSabitleri.getIskontoTanimlariKullanilir()==1) {
                    long stokId = c.getLong(c.getColumnIndex("ID"));
                    iskontoStr = getIskonto(stokId);
                } else
                    iskontoStr = c.getString(c.getColumnIndex("ISKONTO"));

                // The purchase price is shown as "excluding / including VAT", each rounded half-up
                // to 2 places; Genel.getHaricFiyatToDahilFiyat supplies the second figure from the
                // row's VAT.
                BigDecimal alisFiyat = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("SON_ALIS_FIYATI")));
                String alisFiyatStr = alisFiyat.setScale(2,RoundingMode.HALF_UP) + " / " + Genel.getHaricFiyatToDahilFiyat(alisFiyat, stokKdv).setScale(2,RoundingMode.HALF_UP);

                ((TextView) findViewById(R.id.alisFiyatTxt)).setText(alisFiyatStr);

                BigDecimal stokFiyat = new BigDecimal(c.getString(c.getColumnIndex("FIYAT")));
                // The discount text is turned into a percentage by Genel.indirimYuzdesi. A null or
                // non-positive result leaves the price unchanged.
                BigDecimal iskonto = Genel.indirimYuzdesi(iskontoStr).deger;

                BigDecimal stokFiyat2 = stokFiyat;
                // Discounted price = price × (YUZ − discount) ÷ YUZ, with the ratio held to 8
                // places. If Genel.YUZ holds 100, a 10 discount on 50 gives 50 × 0.9 = 45.
                if(iskonto!=null && iskonto.compareTo(Genel.SIFIR) > 0)
                    stokFiyat2 = stokFiyat.multiply(Genel.YUZ.subtract(iskonto).divide(Genel.YUZ,8, RoundingMode.HALF_UP));

                String dovizAd = c.getString(c.getColumnIndex("DOVIZ"));
                String iskontoStrAd;
                // When the discount changed the price, the original price and its currency are
                // appended in parentheses after the discount text.
                if (stokFiyat2.compareTo(stokFiyat)==0)
                    iskontoStrAd = iskontoStr;
                else
                    iskontoStrAd = String.format("%s (%s %s)", iskontoStr, Genel.Formatla(stokFiyat), dovizAd);

                ((TextView) findViewById(R.id.iskontoTxt)).setText(iskontoStrAd);

                // carpan of zero means the row's own price is used. Otherwise the base-unit price
                // is scaled to the scanned unit.
                if(carpan.compareTo(BigDecimal.ZERO)==0)
                    satisFiyatiLinearLayout.addView(addLinearLayoutSatisFiyat(c.getString(c.getColumnIndex("STOK_FIYAT_AD")), Genel.Formatla(stokFiyat2), dovizAd, c.getInt(c.getColumnIndex("KDV_DAHILMI")) == 1));
                else
                    satisFiyatiLinearLayout.addView(addLinearLayoutSatisFiyat(c.getString(c.getColumnIndex("STOK_FIYAT_AD")), Genel.Formatla(stokFiyat2.multiply(carpan)), dovizAd, c.getInt(c.getColumnIndex("KDV_DAHILMI")) == 1));

                // In currency mode, up to two more rows show the discounted price in the two
                // converted currencies, each with the same carpan scaling.
                if (isDovizliFiyatlariGetir){

                    // The extra rows are added only when neither converted currency name equals
                    // the price's own currency, so a currency is never listed twice.
                    if (!c.getString(c.getColumnIndex("DOVIZ_AD_2")).equals(dovizAd)&&!c.getString(c.getColumnIndex("DOVIZ_AD_3")).equals(dovizAd)){

                        // The converted prices get the same discount factor as the main price
                        // before carpan is applied.
                        BigDecimal stokFiyat2DovizAd = new BigDecimal(c.getString(c.getColumnIndex("DOVIZ_2")));
                        if(iskonto!=null && iskonto.compareTo(Genel.SIFIR) > 0)
                            stokFiyat2DovizAd = stokFiyat2DovizAd.multiply(Genel.YUZ.subtract(iskonto).divide(Genel.YUZ,8, RoundingMode.HALF_UP));

                        BigDecimal stokFiyat3DovizAd = new BigDecimal(c.getString(c.getColumnIndex("DOVIZ_3")));
                        if(iskonto!=null && iskonto.compareTo(Genel.SIFIR) > 0)
                            stokFiyat3DovizAd = stokFiyat3DovizAd.multiply(Genel.YUZ.subtract(iskonto).divide(Genel.YUZ,8, RoundingMode.HALF_UP));

                        // Both rows reuse the price list name and VAT-included flag of the main
                        // row.
                        if(carpan.compareTo(BigDecimal.ZERO)==0) {
                            satisFiyatiLinearLayout.addView(addLinearLayoutSatisFiyat(c.getString(c.getColumnIndex("STOK_FIYAT_AD")), Genel.Formatla(stokFiyat2DovizAd), c.getString(c.getColumnIndex("DOVIZ_AD_2")), c.getInt(c.getColumnIndex("KDV_DAHILMI")) == 1));
                            satisFiyatiLinearLayout.addView(addLinearLayoutSatisFiyat(c.getString(c.getColumnIndex("STOK_FIYAT_AD")), Genel.Formatla(stokFiyat3DovizAd), c.getString(c.getColumnIndex("DOVIZ_AD_3")), c.getInt(c.getColumnIndex("KDV_DAHILMI")) == 1));
                        }else{
                            satisFiyatiLinearLayout.addView(addLinearLayoutSatisFiyat(c.getString(c.getColumnIndex("STOK_FIYAT_AD")), Genel.Formatla(stokFiyat2DovizAd.multiply(carpan)), c.getString(c.getColumnIndex("DOVIZ_AD_2")), c.getInt(c.getColumnIndex("KDV_DAHILMI")) == 1));
                            satisFiyatiLinearLayout.addView(addLinearLayoutSatisFiyat(c.getString(c.getColumnIndex("STOK_FIYAT_AD")), Genel.Formatla(stokFiyat3DovizAd.multiply(carpan)), c.getString(c.getColumnIndex("DOVIZ_AD_3")), c.getInt(c.getColumnIndex("KDV_DAHILMI")) == 1));
                        }
                    }
                }
            }
        }else{
            ((TextView) findViewById(R.id.stokAdiTxt)).setText("");
            ((TextView) findViewById(R.id.birimkdvTxt)).setText("");
            ((TextView) findViewById(R.id.barkodTxt)).setText("");
            ((TextView) findViewById(R.id.etiketBoleniTxt)).setText("");
            ((TextView) findViewById(R.id.etiketBirimFiyatTxt)).setText("");
            ((TextView) findViewById(R.id.kurTxt)).setText("");
            ((TextView) findViewById(R.id.iskontoTxt)).setText("");
            ((TextView) findViewById(R.id.alisFiyatTxt)).setText("");
        }

        // The cursor is closed before the connection it came from.
        c.close();
        sqlite.disconnect();

        // The input is cleared after every lookup, found or not, so the next scan or typed code
        // starts from an empty field.
        autoCompleteTextViewUrunAdiBarkod.setText("");
    }

    /**
     * Fetches the discount text for one stock through Genel.iskontoGetir on a short-lived
     * connection. It passes the current date-time, the staff price list and Genel.lokasyon.
     */
    private String getIskonto(long stokId){
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        // The numeric arguments 2, 0 and Genel.SIFIR are passed as they are; their meaning lies
        // inside Genel.iskontoGetir.
        String iskonto = Genel.iskontoGetir(sqlite, 2,Genel.gununTarihiSaatli(),0, stokId, Genel.personelStokFiyatAd, Genel.lokasyon,Genel.SIFIR);
        sqlite.disconnect();

        return iskonto;
    }

    /**
     * The scanner is paused with the activity only while it is open. The check also avoids
     * touching barcodeView before it has been assigned.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isOpenCamera)
            barcodeView.pause();
    }

    @Override
    protected void onResume() {
        // The scanner resumes only if it was open when the activity was paused, matching onPause.
        super.onResume();
        if (isOpenCamera)
            barcodeView.resume();
    }

    /**
     * Button handler that closes the screen.
     */
    public void cikisClick(View view){
        finish();
    }
}
