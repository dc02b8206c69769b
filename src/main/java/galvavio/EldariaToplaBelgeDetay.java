/*
 * Drives the line-by-line picking screen for one shipment slip, whose id comes from the launching
 * intent. Product barcodes arrive by Enter on the text field, by a one-shot external scanner
 * returning through onActivityResult, or by an embedded continuous camera view. Each barcode goes
 * to barkoddanAra, which increments OKUTULAN on one matching line of ELDARIA_GONDERIM_BELGE and
 * rebuilds the list from the table. kaydetClick closes the slip only when the total read equals
 * the total ordered, marking the remote FIS first and the local rows after.
 */
package galvavio;

import Class.TeraziBarkod;

import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import data.Datalayer;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EldariaToplaBelgeDetay extends Activity {

    /**
     * Each adapter rebuild in sevkiyatlariGetir replaces the adapter of this list with a fresh
     * one.
     */
    private ListView lstBelgeDetay;
    private AutoCompleteTextView urunBarkod;
    /**
     * Slip id used in every query; it stays 0 when the activity is started without extras.
     */
    private Long fisId = 0l;

    private DecoratedBarcodeView barcodeView;
    /**
     * Text of the last barcode accepted by the continuous scanner; cleared when the camera panel
     * is closed.
     */
    private String lastBarkodText;

    private CheckBox otomatikCHK;

    /**
     * Time in milliseconds of the last accepted continuous read; 0 means nothing has been read
     * yet, so the first read always passes the 3000 ms gap check.
     */
    private long sonOkutulanBarkodZamani;

    /**
     * Toggle state for kameraBarkodOku: true while the embedded camera panel is expanded and
     * decoding.
     */
    private boolean isOpenCamera = false;

    /**
     * Runs a lookup when Enter is pressed in the barcode field, using the trimmed field text.
     */
    View.OnKeyListener barkoddanAra = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false lets the activity handle Back normally instead of the field
            // swallowing it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }

            // Key-up and repeat-style events are consumed here, so only the ACTION_DOWN of Enter
            // can trigger a lookup and each press is handled once.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;

            // Both the main and numeric keypad Enter keys count, which covers hardware scanners
            // that end their input with either.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                String barkod = urunBarkod.getText().toString().trim();
                return barkoddanAra(barkod);
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eldaria_topla_carilere_dagit_detay);

        Bundle b = getIntent().getExtras();
        if (b != null) {

            // When extras are present the "fis" value must be a decimal string; Long.valueOf
            // throws on anything else.
            fisId = Long.valueOf(b.getString("fis"));
        }

        lstBelgeDetay = (ListView) this.findViewById(R.id.lstCariDetay);
        urunBarkod = (AutoCompleteTextView) this.findViewById(R.id.urunBarkod);
        urunBarkod.setOnKeyListener(barkoddanAra);

        otomatikCHK = (CheckBox) this.findViewById(R.id.otomatikCHK);
        // Automatic mode is forced on and locked, so the user cannot turn it off on this screen.
        otomatikCHK.setChecked(true);
        otomatikCHK.setEnabled(false);

        // One connection serves all three setup steps and is closed right after the list is first
        // built.
        Sqlite sqLite = new Sqlite();
        sqLite.connect();

        panelRenkAyarla(sqLite);

        kameradanBarkodOkuButonu(sqLite);

        sevkiyatlariGetir(sqLite);

        sqLite.disconnect();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the scanner and drops the view reference when the activity goes away.
        if (barcodeView != null)
            barcodeView.pause();
        barcodeView = null;
    }

    private void kameradanBarkodOkuButonu(Sqlite sqLite) {

        // Setting row ID 10 with DEGER 1 decides whether camera scanning is offered on this
        // screen.
        Cursor kameradanOku = sqLite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1", null);

        if (kameradanOku.getCount() > 0) {
            View button = findViewById(R.id.camBarkode);
            button.setVisibility(View.VISIBLE);
        } else {
            View button = findViewById(R.id.camBarkode);
            // Zero-size layout params collapse the button so it takes no room, rather than
            // changing its visibility.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        kameradanOku.close();
    }

    private void panelRenkAyarla(Sqlite sqLite) {
        // panel renkleri ayarlaniyor
        View ustPanel = (View) this.findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(sqLite, ustPanel);
    }

    /**
     * Returns true in every branch, so the key listener always reports the Enter press as
     * consumed; the field is cleared after each attempt, whether it succeeded or not.
     */
    private boolean barkoddanAra(String barkod) {

        Sqlite sqLite = new Sqlite();
        sqLite.connect();

        // Only lines of the current slip that still differ from their ordered amount can match.
        String query = "SELECT * FROM ELDARIA_GONDERIM_BELGE WHERE FIS=" + fisId;
        String[] args;

        // A numeric code may also match BUNDLE_DETAY, so a bundle code finds its line as well as a
        // plain product barcode.
        if (Genel.isNumeric(barkod)) {
            query += " AND (BARKOD=? OR BUNDLE_DETAY=?)";
            args = new String[]{barkod, barkod};
        } else {
            query += " AND BARKOD=?";
            args = new String[]{barkod};
        }

        // Lines with OKUTULAN equal to MIKTAR_FIS are skipped, so with two matching lines the
        // first unfinished one is picked; a line read past its amount still matches and reaches
        // the warning branch.
        query += " AND MIKTAR_FIS!=OKUTULAN";

        Cursor fis = sqLite.getDtb().rawQuery(query, args);
        // Only the first matching row is used; if several lines share the barcode, one scan counts
        // toward one line.
        if (fis.getCount() > 0) {
            fis.moveToFirst();

            long fisDetay = fis.getLong(fis.getColumnIndex("FIS_DETAY"));
            fis.getString(fis.getColumnIndex("AD"));

            BigDecimal miktarFis = new BigDecimal(fis.getString(fis.getColumnIndex("MIKTAR_FIS")));
            BigDecimal miktarOkutulan = new BigDecimal(fis.getString(fis.getColumnIndex("OKUTULAN")));
            // Example: MIKTAR_FIS 3 and OKUTULAN 1 gives 3 > 1, so OKUTULAN becomes 2; with
            // OKUTULAN already 4 the comparison fails and the warning is shown instead.
            if ((miktarFis.compareTo(miktarOkutulan)) > 0) {
                fis.close();
                // Clearing SIRA on the whole slip and then setting it to 1 on the scanned line
                // makes that line the only one with SIRA 1, so the DESC ordering in
                // sevkiyatlariGetir puts it on top.
                sqLite.execSQL("update ELDARIA_GONDERIM_BELGE SET SIRA=0 WHERE FIS=" + fisId);
                sqLite.execSQL("update ELDARIA_GONDERIM_BELGE SET SIRA=1,OKUTULAN=OKUTULAN+1 WHERE FIS_DETAY=" + fisDetay);

                // The list is rebuilt while the connection is still open, since sevkiyatlariGetir
                // queries through the passed connection.
                sevkiyatlariGetir(sqLite);

                sqLite.disconnect();
                urunBarkod.setText("");
            } else {
                fis.close();
                sqLite.disconnect();
                Genel.mesajVer(getString(R.string.uyari), "Miktar fazla olamaz", 3, EldariaToplaBelgeDetay.this);
                urunBarkod.setText("");
            }
        } else {
            fis.close();
            sqLite.disconnect();
            Genel.mesajVer(getString(R.string.uyari), getString(R.string.stoklistedebulunamadi), 3, EldariaToplaBelgeDetay.this);
            urunBarkod.setText("");
        }

        return true;
    }

    /**
     * Builds display rows from the table for the current slip; the caller owns opening and closing
     * the passed connection.
     */
    private void sevkiyatlariGetir(Sqlite sqLite) {

        int sira = 1;
        List<EldariaToplaTanimlar> sevkiyatlar = new ArrayList<>();

        // SIRA DESC puts the most recently scanned line first, because barkoddanAra leaves exactly
        // one line with SIRA 1.
        Cursor fis = sqLite.getDtb().rawQuery("SELECT * FROM ELDARIA_GONDERIM_BELGE WHERE FIS=" + fisId + " ORDER BY SIRA DESC", null);
        if (fis.getCount() > 0) {
            while (fis.moveToNext()) {
                // Tip 2 keeps the constructor from writing the row back; text columns MIKTAR_FIS,
                // CARPAN and OKUTULAN are parsed as BigDecimal and throw on a NULL value.
                sevkiyatlar.add(new EldariaToplaTanimlar(
                        this,
                        fis.getLong(fis.getColumnIndex("FIS")),
                        fis.getLong(fis.getColumnIndex("FIS_DETAY")),
                        fis.getString(fis.getColumnIndex("BELGE_NO")),
                        fis.getString(fis.getColumnIndex("FIS_TARIHI")),
                        BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("GENEL_TOPLAM"))),
                        fis.getLong(fis.getColumnIndex("CARI")),
                        fis.getLong(fis.getColumnIndex("CARI_ADRES")),
                        fis.getLong(fis.getColumnIndex("SATIR")),
                        fis.getLong(fis.getColumnIndex("STOK")),
                        fis.getLong(fis.getColumnIndex("BUNDLE_DETAY")),
                        fis.getString(fis.getColumnIndex("BARKOD")),
                        new BigDecimal(fis.getString(fis.getColumnIndex("MIKTAR_FIS"))),
                        fis.getLong(fis.getColumnIndex("STOK_BIRIM")),
                        new BigDecimal(fis.getString(fis.getColumnIndex("CARPAN"))),
                        fis.getString(fis.getColumnIndex("KOD")),
                        fis.getString(fis.getColumnIndex("AD")),
                        sira,
                        false,
                        2,
                        new BigDecimal(fis.getString(fis.getColumnIndex("OKUTULAN"))),
                        "",
                        "",
                        fis.getInt(fis.getColumnIndex("SEVK_EDILDI")) == 1
                ));

                // Display order numbers run 1, 2, 3 in list order, not the stored SIRA values.
                sira++;
            }
        }

        fis.close();

        EldariaToplaAdapter adapter = new EldariaToplaAdapter(
                this,
                sevkiyatlar
        );

        lstBelgeDetay.setAdapter(adapter);
    }

    public void kaydetClick(View v) {

        Sqlite sqLite = new Sqlite();
        sqLite.connect();

        // The difference of totals is zero only when the slip's ordered and read amounts balance
        // overall, for example 3/3 and 2/2 gives 0, while 3/3 and 2/1 gives 1.
        Cursor sorgu = sqLite.getDtb().rawQuery("SELECT (SUM(MIKTAR_FIS)-SUM(OKUTULAN)) AS SONUC FROM ELDARIA_GONDERIM_BELGE WHERE FIS=" + fisId, null);
        sorgu.moveToFirst();

        String sonuc = sorgu.getString(sorgu.getColumnIndex("SONUC"));
        // SUM over no rows yields NULL, so a slip with no lines produces null here.
        BigDecimal kalanMiktar = sonuc == null ? null : new BigDecimal(sonuc);

        sorgu.close();

        // A null or nonzero remainder blocks saving with an error message.
        if (kalanMiktar == null || kalanMiktar.compareTo(Genel.SIFIR) != 0)
            Genel.mesajVer(getString(R.string.hata), getString(R.string.tumUrunlerTamamlanmamis), this);
        else {

            Datalayer dl = new Datalayer();
            // The remote FIS update must succeed before the local rows are marked, so a failed
            // save leaves local state unchanged and the user can retry.
            boolean kaydet = dl.saveRow("UPDATE FIS SET SEVK_EDILDI=1 WHERE ID=" + fisId);
            if (kaydet) {

                // Marks every local line of the slip as shipped after the remote update succeeds,
                // then the screen closes.
                sqLite.execSQL("UPDATE ELDARIA_GONDERIM_BELGE SET SEVK_EDILDI=1 WHERE FIS=" + fisId);

                Toast.makeText(this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Genel.mesajVer(getString(R.string.hata), getString(R.string.islem_basarisiz), this);
            }

        }

        sqLite.disconnect();
    }

    public void IptalClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent in) {
        super.onActivityResult(requestCode, resultCode, in);

        // Only results from the external zxing scanner are handled; other request codes are
        // ignored.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {

            //ekrani dikey konuma aliyoruz
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // parseActivityResult returns null when the result does not belong to the scanner; a
            // cancelled scan gives null or empty contents and is dropped below.
            IntentResult tara = IntentIntegrator.parseActivityResult(requestCode, resultCode, in);
            if (tara == null) {
                return;
            }

            String barcodeVal = tara.getContents();
            if (barcodeVal == null || barcodeVal.trim().isEmpty()) return;

            barkoddanAra(barcodeVal);
        }
    }

    /**
     * Setting ID 124 chooses between the embedded continuous camera, toggled open and closed by
     * each call, and a one-shot external scan returning through onActivityResult.
     */
    public void kameraBarkodOku(View v) {

        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {

            // Closing pauses decoding, collapses the panel and unlocks rotation, undoing the steps
            // of the opening branch.
            if (isOpenCamera) {
                View button = findViewById(R.id.cameraContinious);
                button.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                barcodeView.pause();

                lastBarkodText = "";
                isOpenCamera = false;

                //ekranın kilidini acıyoruz
                Genel.lockDeviceRotation(this, false);
            } else {

                //ekrani kilitliyoruz
                Genel.lockDeviceRotation(this, true);

                //sanal klavye kapatılıyor
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(urunBarkod.getWindowToken(), 0);

                RelativeLayout cameraContinious = findViewById(R.id.cameraContinious);
                // The camera panel is expanded to full width and a fixed height of 800 pixels.
                cameraContinious.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));

                barcodeView = findViewById(R.id.barcode_scanner);
                // Continuous mode decodes QR, CODE_39 and the EAN/UPC product formats.
                List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                // The scanner is configured before decodeContinuous and resume, so decoding starts
                // with the chosen formats.
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);

                barcodeView.resume();

                isOpenCamera = true;
            }
        } else {
            // IntentIntegrator launches the scanner activity; its result arrives in
            // onActivityResult under IntentIntegrator.REQUEST_CODE.
            IntentIntegrator barcode = new IntentIntegrator(this);
            barcode.initiateScan();
        }
    }

    // sürekli barkod okurken her okumada çalışacak olan kodlar
    private BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            // A result without text is ignored and does not reset the time gap.
            if (result.getText() == null) return;

            // Any read within 3000 ms of the last accepted one is dropped, whatever its text:
            // accepting at t, a read at t+2000 is ignored and one at t+3500 is accepted.
            if (sonOkutulanBarkodZamani == 0 || Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani > 3000) {
                lastBarkodText = result.getText().trim();
                sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
            } else return;

            //statusta okutulan barkodları sıralı saklıyoruz (en altta en son okutulan barkod görünecek)
            barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));

            //okutulan barkodu bildiriyoruz
            Genel.sesCalBarkodOku();

            //barkodun teraziden gelip gelmediğini kontrol ediyoruz
            new TeraziBarkod().teraziBarkodKontrol(lastBarkodText);

            // The accepted text then follows the same lookup path as typed input.
            barkoddanAra(lastBarkodText);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
}
