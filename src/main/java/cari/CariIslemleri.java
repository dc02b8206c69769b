/*
 * Lists customer accounts (cari) from the local SQLite store, filtered by route, group, special
 * codes, search text, initial letter or scanned barcode, and offers a menu of actions for each
 * account. onCreate reads the display and sort settings once through a shared connection. It then
 * calls cariDoldur, which runs cariDoldurClass in the background to rebuild the list; most actions
 * and returning child screens call cariDoldur again to refresh it. Actions pass the chosen account
 * to other screens mostly through static Genel fields such as cariId and islemTuru, set just
 * before the Intent starts. Finishing a route visit (rutBitir) can first take a location fix
 * through konumbul and konumDinleyicisi, and the islem field decides what that fix is used for.
 * Risk limit requests are written to the remote database and then polled until someone answers
 * them.
 */
package cari;

import Utils.Enums;
import Utils.Genel;

import ixdevan.IxdevanDetay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sytavex.araclasatis.GpsHelperClass;
import com.sytavex.araclasatis.Harita;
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

import data.AdresRutAdapter;
import data.AdresRutItem;
import data.CariBakiyeGuncelle;
import data.CariExtreOfflineAsync;
import data.Datalayer;
import data.Filtre;
import data.FiltreAdapter;
import data.SpinnerItem;
import data.Sqlite;
import data.SqliteData;

import fatura.FaturaDetay;
import fatura.SonSatislar;
import fatura.SonSatislarAdapter;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import siparis.SiparisDetay;

import zaldenix.CariVirmanliZaldenix;
import zaldenix.Odeme;
import zaldenix.Zaldenix;

import calvoTro.YazdirmaIslemleri;

/**
 * Most working state is kept in fields because dialogs, location callbacks and AsyncTasks finish
 * after the method that started them has returned. The filter fields and cariTuru are also read
 * from cariDoldurClass on its background thread.
 */
public class CariIslemleri extends Activity {
    /**
     * textViewKonumDurumBilgisi shows progress inside the location wait dialog. The filter labels
     * point into the filter dialog and are only valid between filtreClick and clearFiltreItems.
     */
    private TextView textViewKonumDurumBilgisi, textViewCariGrup,
            textViewOzelkod1, textViewOzelkod2, textViewOzelkod3,
            textViewOzelkod4, textViewOzelkod5;
    private AlertDialog.Builder dialog;
    /**
     * alertDialogFiltreItems and alertDialogFiltre are dismissed from their own button and item
     * handlers, so they must be assigned before any of those handlers can run.
     */
    private AlertDialog alertDialogFiltreItems, alertDialogFiltre, dialogAcik;
    private AlertDialog alertDialogAdresList = null;
    private AlertDialog alertDialogKonum = null;
    /**
     * Coordinates of the most recent fix. They stay null until konumDinleyicisi receives a
     * location, and both cariKonumunuKaydet and the route distance check read them after that.
     */
    private Double latitude, longitude;
    /**
     * Address chosen for the current route completion. Zero means none is chosen yet, which makes
     * rutBitir query the account's addresses and either pick one or ask the user.
     */
    private long adresId = 0;
    /**
     * Row id returned by the remote save of a risk limit request. fiyatCevapBekle polls this id
     * until the request is closed.
     */
    private Long istekID;
    private DecoratedBarcodeView barcodeView;
    /**
     * Selected group and special code ids for the list filter. Zero means that filter is off,
     * because getCariSafSql wraps each one as "(value=0 OR column=value)".
     */
    private long secilenCariGrup = 0, secilenOzelKod1 = 0,
            secilenOzelKod2 = 0, secilenOzelKod3 = 0, secilenOzelKod4 = 0,
            secilenOzelKod5 = 0;
    /**
     * Kept in a field so the cancel listener of the wait dialog can cancel the running poll task.
     */
    private fiyatCevapBekle cevapBekle;
    private EditText editTextDeger, editTextIstekSebebi, editTextInputSearch;
    private LocationManager konumYoneticisi;
    /**
     * islem decides what the next location fix is used for: "konumuCariyeKaydet" stores
     * coordinates and "rutBitirKontrol" checks the distance before a route visit is finished. Any
     * other value ignores the fix.
     */
    private String islem = "", lastBarkodText;
    /**
     * Id of the route status message chosen in the spinner. It is reset to 0 when the status
     * checkbox is unchecked, and it is written to RUT_ISLEM.DURUM.
     */
    private Integer secilenDurum = 0;
    /**
     * list and listId are parallel lists of status message texts and ids. A spinner index selects
     * the same position in listId, so both lists must always be filled and cleared together.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ArrayList<String> listId = new ArrayList<>();
    private ListView listViewCariler;
    /**
     * ORDER BY fragment for the account list, set from the SIRALAMA table or the sort menu.
     * Without a route, getCariSql replaces the route order with CARI.AD, because CARI_ROOT_CARI is
     * not joined in that case.
     */
    private String siralama = "CARI_ROOT_CARI.SIRA ";
    /**
     * Comma-separated values placed inside "CARI_TUR IN(...)". Mobile setting 5 decides whether
     * type 2 is included.
     */
    private String cariTuru = "1";
    /**
     * Text sizes from mobile settings 7 and 8. They are passed into every list row and menu entry.
     */
    private Integer fontSize1 = 15, fontSize2 = 10;
    /**
     * Which filter picker is open: 0 is the account group and 1 to 5 are the special codes. Both
     * the item handler and the cancel handler of the picker read it.
     */
    private int filtrelemeIslemi = 0;
    /**
     * The initial letter index is attached only after the first list load finishes, and is then
     * switched off.
     */
    private boolean basHarfAl = true;
    private ArrayList<String> listBasHarf = new ArrayList<>();
    /**
     * Approver chosen for a risk limit request. risLimitiIste sets it to the first approver, and
     * secilenYetkili changes it when a radio button is checked.
     */
    private Long yetkili = 0L;
    private ArrayList<String> yetkililer = new ArrayList<>();
    private ArrayList<String> yetkililerID = new ArrayList<>();
    /**
     * Ids of the control list switches that are currently on. Null means no control list was
     * shown, so the save check is skipped. An empty list means the list was shown but nothing was
     * selected.
     */
    private ArrayList<Long> listCariKontrolListesi = null;
    /**
     * Document types that need a photo before a route visit can be saved. Each type's id is also
     * used as the id of its toggle button and as the request code for the camera.
     */
    private ArrayList<DokumanTuru> dokumanTuruArrayList = null;
    /**
     * Layout of the open route result dialog. onActivityResult checks for it to tell photo results
     * apart from other results, and it is set back to null when the dialog closes.
     */
    private View promptViewRutBitir = null;
    /**
     * True while the embedded continuous scanner is showing. onResume and onPause only drive the
     * camera in that state.
     */
    private boolean isOpenCamera = false;
    /**
     * Time of the last accepted scan in epoch milliseconds. Zero means nothing has been scanned
     * yet.
     */
    private long sonOkutulanBarkodZamani;
    /**
     * Callback for the embedded continuous scanner. Each accepted code is used as the search text
     * for the account list.
     */
    private final BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null)
                return;

           // Ignores new codes for three seconds after the last accepted one. For example, a code
           // read at t+2500 ms is ignored, while one read at t+3500 ms is accepted. This stops the
           // same code from being read over and over while it stays in view.
           if (sonOkutulanBarkodZamani != 0 && Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani <= 3000)
               return;//son okumadan sonra 3 sn içinde yeni barkod okunmaz

            // The trimmed text is appended to the scanner status line, so the view shows a running
            // history of the codes read.
            lastBarkodText = result.getText().trim();
            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
            barcodeView.setStatusText(barcodeView
                    .getStatusView().getText().toString()
                    .concat("\n")
                    .concat(lastBarkodText));

            Genel.sesCalBarkodOku();
            // A set Genel.iptal suppresses this one reload. It is then cleared so the next scan
            // searches normally.
            if (!Genel.iptal)
                cariDoldur(lastBarkodText, false);

            Genel.iptal = false;
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
    /**
     * A long press always opens the action menu. Returning true consumes the event, so no short
     * click follows it.
     */
    AdapterView.OnItemLongClickListener cariIslemUzunTiklama = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, final View v,
                                       final int pos, final long cariID) {
            CariTanimlar item = (CariTanimlar) arg0.getItemAtPosition(pos);
            cariIslemler(item, cariID);
            return true;
        }
    };
    /**
     * A short tap opens the same menu, but addListener registers this listener only when mobile
     * setting 92 is on.
     */
    AdapterView.OnItemClickListener cariIslemKisaTiklama = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, final View v,
                                final int pos, final long cariID) {
            CariTanimlar item = (CariTanimlar) arg0.getItemAtPosition(pos);
            cariIslemler(item, cariID);
        }
    };
    /**
     * Only the newly checked radio button updates yetkili. Its tag holds the approver id as text,
     * set in risLimitiIste.
     */
    CompoundButton.OnCheckedChangeListener secilenYetkili = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                yetkili = Long.valueOf(buttonView.getTag().toString());
            }
        }
    };
    /**
     * Receives fixes from both the network and GPS providers. The first fix that arrives removes
     * the listener, so each konumbul call produces at most one handled location.
     */
    LocationListener konumDinleyicisi = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            textViewKonumDurumBilgisi.setText(getString(R.string.gpsVerileriAliniyor));
        }

        @Override
        public void onProviderDisabled(String provider) {
            textViewKonumDurumBilgisi.setText(getString(R.string.gpsBaglantisiBekleniyor));
        }

        @Override
        public void onLocationChanged(Location location) {
            // Any failure during the database work or while building the dialogs ends in a generic
            // toast, and the wait dialog is closed.
            try {
                Sqlite ssql = new Sqlite();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Toast.makeText(
                        CariIslemleri.this,
                        "Lat: " + String.valueOf(latitude) + " - Lon: "
                                + String.valueOf(longitude), Toast.LENGTH_LONG)
                        .show();
                // Unregisters at once, so a second provider that delivers a fix a moment later
                // does not repeat the save or the check.
                konumYoneticisi.removeUpdates(konumDinleyicisi);
                if (islem.equals("konumuCariyeKaydet")) {
                    ssql.connect();
                    // When a route is active, only the route addresses that still have no
                    // coordinates are offered, which matches the rule in isKonumKaydedebilir.
                    // Without a route, every address of the account is offered.
                    String SQLSegment = Genel.calisilanRoot > 0 ? "SELECT CA.ID, CA.AD FROM CARI_ADRES AS CA" +
                            " INNER JOIN CARI_ROOT_CARI AS CRC ON CRC.BK_CARI_ADRES=CA.ID " +
                            " WHERE CRC.CARI_ROOT=" + Genel.calisilanRoot + " AND IFNULL(CA.ENLEM,'')='' AND IFNULL(CA.BOYLAM,'')='' AND CA.CARI=" + Genel.cariId : "SELECT ID, AD FROM CARI_ADRES WHERE CARI=" + Genel.cariId;
                    Cursor alDoldur = ssql.getDtb().rawQuery(SQLSegment, null);
                    if (alDoldur.getCount() > 0) {
                        // With more than one address the user picks one. The handler opens its own
                        // connection because ssql is disconnected at the end of this method,
                        // before the user can choose.
                        if (alDoldur.getCount() > 1) {
                            final ArrayList<SpinnerItem> adresler = new ArrayList<SpinnerItem>();
                            ArrayList<String> gelenler = new ArrayList<String>();
                            while (alDoldur.moveToNext()) {
                                adresler.add(new SpinnerItem(alDoldur.getLong(0), alDoldur.getString(1)));
                                gelenler.add(alDoldur.getString(1));
                            }
                            // Closes the "please wait" location dialog before the address chooser
                            // replaces it.
                            if (alertDialogKonum != null) {
                                if (alertDialogKonum.isShowing())
                                    alertDialogKonum.dismiss();
                            }
                            final CharSequence[] items = gelenler
                                    .toArray(new CharSequence[0]);
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    CariIslemleri.this);
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.adresSeciniz));
                            builder.setItems(items,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Sqlite ssqli = new Sqlite();
                                            ssqli.connect();
                                            cariKonumunuKaydet(ssqli, adresler
                                                    .get(which).getId());
                                            ssqli.disconnect();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // With exactly one address, the coordinates are saved to it straight
                            // away on the connection that is already open.
                            alDoldur.moveToFirst();
                            cariKonumunuKaydet(ssql, alDoldur.getLong(0));
                            if (alertDialogKonum != null) {
                                if (alertDialogKonum.isShowing())
                                    alertDialogKonum.dismiss();
                            }
                        }
                    } else {
                        // No address qualifies, for example when every route address already has
                        // coordinates, so the user is told and nothing is saved.
                        Toast.makeText(
                                CariIslemleri.this,
                                CariIslemleri.this
                                        .getString(R.string.cariAdresiBulunamadi),
                                Toast.LENGTH_LONG).show();
                        if (alertDialogKonum != null) {
                            if (alertDialogKonum.isShowing())
                                alertDialogKonum.dismiss();
                        }
                    }

                    alDoldur.close();
                    ssql.disconnect();
                } else if (islem.equals("rutBitirKontrol")) {
                    ssql.connect();
                    // Reads the coordinates of the address chosen earlier in rutBitir (adresId).
                    // LENGTH(ENLEM)>1 skips empty or one-character values. With a route active,
                    // the address must also be the route's address for this account.
                    String SQLSegment = Genel.calisilanRoot == 0 ? "SELECT CARI.AD, CARI_ADRES.ENLEM, CARI_ADRES.BOYLAM, CARI_ADRES.AD AS ADRESAD, CARI_ADRES.ID AS ADRES_ID FROM CARI INNER JOIN CARI_ADRES ON CARI.ID=CARI_ADRES.CARI " +
                            "WHERE LENGTH(ENLEM)>1 AND CARI.ID=" + Genel.cariId + " AND CARI_ADRES.ID=" + adresId
                            : "SELECT CARI.AD, CARI_ADRES.ENLEM, CARI_ADRES.BOYLAM, CARI_ADRES.AD AS ADRESAD, CARI_ADRES.ID AS ADRES_ID FROM CARI " +
                            "INNER JOIN CARI_ADRES ON CARI.ID=CARI_ADRES.CARI " +
                            "INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI=CARI_ADRES.CARI " +
                            "AND CARI_ROOT_CARI.BK_CARI_ADRES=CARI_ADRES.ID " +
                            "WHERE LENGTH(ENLEM)>1 AND CARI.ID=" + Genel.cariId + " AND CARI_ADRES.ID=" + adresId;
                    Cursor cariKonum = ssql.getDtb().rawQuery(SQLSegment, null);
                    if (cariKonum.getCount() > 0) {
                        // The loop stops at the first address closer than 200 m and records that
                        // distance; otherwise distance stays at 200. Examples: a fix 120 m away
                        // gives 120 and passes the 150 m limit; 180 m gives 180 and fails; 250 m
                        // leaves 200 and fails.
                        float distance = 200;
                        Location cariLocation = new Location("");
                        Location existLocation = new Location("");
                        while (cariKonum.moveToNext()) {
                            cariLocation.setLatitude(cariKonum.getDouble(cariKonum.getColumnIndex("ENLEM")));
                            cariLocation.setLongitude(cariKonum.getDouble(cariKonum.getColumnIndex("BOYLAM")));
                            existLocation.setLatitude(latitude);
                            existLocation.setLongitude(longitude);
                            if (cariLocation.distanceTo(existLocation) < distance) {
                                distance = cariLocation.distanceTo(existLocation);
                                break;
                            }
                        }

                        // Close enough, so the location step is skipped with konumAtla true and
                        // the route result dialog opens.
                        if (distance <= 150) {
                            rutBitir(Genel.cariId, true);
                        } else {
                            // Too far away, so the visit can only be finished by entering a
                            // numeric service code. Digits are forced through DigitsKeyListener.
                            final EditText editTextKonumSifre = new EditText(CariIslemleri.this);
                            editTextKonumSifre.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            editTextKonumSifre.setHint(getString(R.string.servisSifresi));
                            editTextKonumSifre.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                            AlertDialog konumdanUzakDialog = new AlertDialog.Builder(CariIslemleri.this)
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.carininKonumunaYakinDegilsiniz))
                                    .setView(editTextKonumSifre)
                                    .setPositiveButton(getString(R.string.tamam), null)
                                    .setNegativeButton(getString(R.string.iptal), null)
                                    .create();
                            // The buttons are wired in onShow so that a wrong code does not close
                            // the dialog. Buttons set through the builder would dismiss it on
                            // every press.
                            konumdanUzakDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                                @Override
                                public void onShow(final DialogInterface dialog) {

                                    AlertDialog d = (AlertDialog) dialog;
                                    Button btnOK = d.getButton(AlertDialog.BUTTON_POSITIVE);
                                    btnOK.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            // Compares the entry with a code worked out from
                                            // today's day of the month. A match finishes the visit
                                            // with durumSabit true, which forces the status
                                            // checkbox on and locks it.
                                            int gun = Integer.parseInt(DateFormat.format("dd", new Date()).toString());
                                            if (editTextKonumSifre.getText().toString().trim().equals("" + (gun * 3) + (gun + 2))) {
                                                rutBitir(Genel.cariId, true, true);
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(CariIslemleri.this, getString(R.string.hataligiris), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                                    Button btnNO = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    btnNO.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Genel.mesajVer(getString(R.string.carininKonumunaYakinDegilsiniz), CariIslemleri.this);
                                        }
                                    });
                                }
                            });
                            konumdanUzakDialog.show();
                        }
                    } else {
                        // The chosen address has no usable coordinates, so the distance cannot be
                        // checked and the visit is not finished.
                        Genel.mesajVer(getString(R.string.konumbilgisiyok), CariIslemleri.this);
                    }
                    cariKonum.close();
                    ssql.disconnect();

                    if (alertDialogKonum != null) {
                        if (alertDialogKonum.isShowing())
                            alertDialogKonum.dismiss();
                    }
                }
            } catch (Exception ex)
            {
                // Covers database errors and failures while building the dialogs. The user only
                // sees a generic message.
                Toast.makeText(
                        CariIslemleri.this,
                        CariIslemleri.this
                                .getString(R.string.bilinmeyenHataOlustu),
                        Toast.LENGTH_LONG).show();
                if (alertDialogKonum != null) {
                    if (alertDialogKonum.isShowing())
                        alertDialogKonum.dismiss();
                }
            }
            // Removes the listener again in its own try block, so updates also stop when the main
            // block failed before its own removal.
            try {
                konumYoneticisi.removeUpdates(konumDinleyicisi);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without Genel.lokasyon this screen does not start. It opens MainActivity instead and
        // closes itself.
        if (Genel.lokasyon == null) {
            Intent baslat = new Intent(CariIslemleri.this,
                    MainActivity.class);
            startActivity(baslat);
            finish();
        } else {
            setContentView(R.layout.activity_cari_islemleri);
            listViewCariler = (ListView) findViewById(R.id.lstCariList);
            editTextInputSearch = (EditText) findViewById(R.id.inputSearch);
            // One connection serves all setup helpers and is closed before the first list load.
            // cariDoldurClass opens its own connection on the worker thread.
            Sqlite ssql = new Sqlite();
            ssql.connect();
            cariSiralamaSekli(ssql);
            addListener(ssql);
            formBicimlendir(ssql);
            cariTurGetir(ssql);
            basHarleriGetir(ssql);
            kameradanBarkodOkuButonu(ssql);
            ssql.disconnect();
            // Both the pull-to-refresh handler and the first list load are set up only after the
            // settings above have filled siralama, cariTuru and the font sizes.
            bolumKaydirarakYenileme();
            cariDoldur("", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The embedded scanner holds the camera only while it is open, so it is resumed and paused
        // only in that state.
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
    public void onDestroy() {
        // Stops location updates so that a fix arriving later does not touch the views of a
        // destroyed activity.
        if (konumYoneticisi != null) {
            konumYoneticisi.removeUpdates(konumDinleyicisi);
        }
        super.onDestroy();
        barcodeView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results from the route dialog use the document type id as the request code. That
        // id is also the id of the document's toggle button. For example, returning RESULT_OK for
        // document type 7 checks the toggle with id 7, which then counts as captured.
        if (promptViewRutBitir != null) {
            if (dokumanTuruArrayList != null && dokumanTuruArrayList.size() > 0) {
                try {
                    if (resultCode == Activity.RESULT_OK)
                        ((ToggleButton) promptViewRutBitir.findViewById(requestCode)).setChecked(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        String barkod = "";
        //Barkod Okuma
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult zxing = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (zxing == null)
                return;
            String result = zxing.getContents();
            if (result != null && !result.trim().isEmpty())
                barkod = result.trim();
            else
                return;
        }
        //Ses ile yazı
        else if (requestCode == 3) {
            if (data != null) {
                ArrayList<String> text = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (text != null) {
                    barkod = text.get(0);
                }
                editTextInputSearch.setText(barkod);
            }
        }
        else if(requestCode==1 && !Genel.iptal){
            // Request code 1 comes back from the zaldenix, virman and odeme screens; printing is
            // offered unless that screen set Genel.iptal.
            yazdir();
        }

        // Every result reloads the list unless the child screen set Genel.iptal. The text is the
        // scanned code or spoken phrase, or empty, which shows the full list.
        if (!Genel.iptal)
            cariDoldur(barkod, false);

        Genel.iptal = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns false when any needed permission is missing. The missing ones are requested, but
     * this call does not wait for the answer, so the user has to repeat the action after granting
     * them.
     */
    private boolean applicationPermissionControl() {
        boolean allPermissionsGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
            //KAMERA İZİNLERİNE BAKILIYOR
            int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (cameraPermission == PackageManager.PERMISSION_DENIED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
                allPermissionsGranted = false;
            }
            
            // Below Android R, storage access needs the read and write permissions. From R on, the
            // all-files check in Genel decides, and nothing is requested here for it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writePermission == PackageManager.PERMISSION_DENIED) {
                    listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    allPermissionsGranted = false;
                }

                int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readPermission == PackageManager.PERMISSION_DENIED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    allPermissionsGranted = false;
                }
            }
            else{
                if(Genel.allFilePermissionControl(this)==PackageManager.PERMISSION_DENIED)
                    allPermissionsGranted=false;
            }

            if (!listPermissionsNeeded.isEmpty())
                requestPermissions(listPermissionsNeeded.toArray(new String[0]), 1559);
        }
        return allPermissionsGranted;
    }

    /**
     * The camera scan button is shown only when mobile setting 10 is on and Genel.isAktarildi is
     * false. Otherwise it is hidden by giving it a zero size.
     */
    private void kameradanBarkodOkuButonu(Sqlite ssql) {
        Cursor curAyar = ssql.getDtb().rawQuery(
                "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1", null);
        if (!Genel.isAktarildi && curAyar.getCount() > 0) {
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }
        curAyar.close();
    }

    /**
     * The filter always starts from "no filter" when it opens, so selections from an earlier
     * dialog do not carry over unnoticed.
     */
    public void filtreClick(View v) {
        secilenCariGrup = 0;
        secilenOzelKod1 = 0;
        secilenOzelKod2 = 0;
        secilenOzelKod3 = 0;
        secilenOzelKod4 = 0;
        secilenOzelKod5 = 0;
        dialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_cari_listesi_filtre, null);
         // The header panel and both buttons are coloured through a short-lived connection that is
         // closed before the dialog shows.
         final Button onayBtn = (Button) view.findViewById(R.id.onayBtn);
         final Button iptalBtn = (Button) view.findViewById(R.id.iptalBtn);
        Sqlite ssql=new Sqlite();
        ssql.connect();
        Genel.panelRenkAyar(ssql, view.findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(ssql, onayBtn);
        Genel.panelRenkAyar(ssql, iptalBtn);
        ssql.disconnect();
        textViewCariGrup = (TextView) view.findViewById(R.id.cariGrup);
        textViewOzelkod1 = (TextView) view.findViewById(R.id.ozelkod1);
        textViewOzelkod2 = (TextView) view.findViewById(R.id.ozelkod2);
        textViewOzelkod3 = (TextView) view.findViewById(R.id.ozelkod3);
        textViewOzelkod4 = (TextView) view.findViewById(R.id.ozelkod4);
        textViewOzelkod5 = (TextView) view.findViewById(R.id.ozelkod5);

        dialog.setView(view);

        // Reloads the list with the chosen filters before clearFiltreItems drops the dialog
        // references. The secilen fields keep their values for later reloads.
        onayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cariDoldur("", false);
                alertDialogFiltre.dismiss();
                clearFiltreItems();
            }
        });

        // Cancel clears every selection but does not reload, so the list on screen stays as it was
        // until the next cariDoldur.
        iptalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secilenCariGrup = 0;
                secilenOzelKod1=0;
                secilenOzelKod2=0;
                secilenOzelKod3=0;
                secilenOzelKod4=0;
                secilenOzelKod5=0;
                alertDialogFiltre.dismiss();
                clearFiltreItems();
            }
        });

        alertDialogFiltre = dialog.create();
        alertDialogFiltre.show();
    }

    /**
     * Drops the filter dialog and its labels once it is closed. cariFiltreClick writes to these
     * labels, so it can only run while the filter dialog is open.
     */
    private void clearFiltreItems() {
        alertDialogFiltreItems = null;
        alertDialogFiltre = null;
        textViewCariGrup = null;
        textViewOzelkod1 = null;
        textViewOzelkod2 = null;
        textViewOzelkod3 = null;
        textViewOzelkod4 = null;
        textViewOzelkod5 = null;
    }

    /**
     * Opens a picker for the filter label that was tapped. The tapped view's id decides both the
     * source query and the field that receives the choice.
     */
    public void cariFiltreClick(View view) {
        String baslik = getString(R.string.carigrup);
        ArrayList<Filtre> list;
        String tablo = "";
        switch (view.getId()) {
            case R.id.cariGrup:
                filtrelemeIslemi = 0;
                baslik = getString(R.string.carigrup);
                tablo = "SELECT ID,AD FROM CARI_GRUP";
                break;
            case R.id.ozelkod1:
                filtrelemeIslemi = 1;
                tablo = "SELECT ID,AD FROM CARI_OZEL_KOD WHERE KODNO=1";
                baslik = getString(R.string.ozelKod1);
                break;
            case R.id.ozelkod2:
                filtrelemeIslemi = 2;
                tablo = "SELECT ID,AD FROM CARI_OZEL_KOD WHERE KODNO=2";
                baslik = getString(R.string.ozelKod2);
                break;
            case R.id.ozelkod3:
                filtrelemeIslemi = 3;
                tablo = "SELECT ID,AD FROM CARI_OZEL_KOD WHERE KODNO=3";
                baslik = getString(R.string.ozelKod3);
                break;
            case R.id.ozelkod4:
                filtrelemeIslemi = 4;
                tablo = "SELECT ID,AD FROM CARI_OZEL_KOD WHERE KODNO=4";
                baslik = getString(R.string.ozelKod4);
                break;
            case R.id.ozelkod5:
                filtrelemeIslemi = 5;
                tablo = "SELECT  ID,AD FROM CARI_OZEL_KOD WHERE KODNO=5";
                baslik = getString(R.string.ozelKod5);
                break;
        }
        // Loads the picker rows together with an extra entry labelled with R.string.tumu.
        list = SqliteData.getFiltre(tablo, true, getString(R.string.tumu));

        ListView items = new ListView(this);
        items.setAdapter(new FiltreAdapter(this, list));
        // Set the ListView in the AlertDialog...
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Filtre item = (Filtre) parent.getItemAtPosition(position);
                // Stores the id of the picked row into the field chosen by filtrelemeIslemi and
                // shows its name in the matching label of the filter dialog.
                if (filtrelemeIslemi == 0) {
                    secilenCariGrup = id;
                    textViewCariGrup.setText(item.getAd());
                } else if (filtrelemeIslemi == 1) {
                    secilenOzelKod1 = id;
                    textViewOzelkod1.setText(item.getAd());
                } else if (filtrelemeIslemi == 2) {
                    secilenOzelKod2 = id;
                    textViewOzelkod2.setText(item.getAd());
                } else if (filtrelemeIslemi == 3) {
                    secilenOzelKod3 = id;
                    textViewOzelkod3.setText(item.getAd());
                } else if (filtrelemeIslemi == 4) {
                    secilenOzelKod4 = id;
                    textViewOzelkod4.setText(item.getAd());
                } else if (filtrelemeIslemi == 5) {
                    secilenOzelKod5 = id;
                    textViewOzelkod5.setText(item.getAd());
                }
                alertDialogFiltreItems.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(baslik);
        builder.setView(items);
        // Cancelling the picker resets only the filter that was being edited back to "all".
        builder.setNegativeButton(getString(R.string.iptal),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (filtrelemeIslemi == 0) {
                            secilenCariGrup = 0;
                            textViewCariGrup.setText(getString(R.string.tumu));
                        } else if (filtrelemeIslemi == 1) {
                            secilenOzelKod1 = 0;
                            textViewOzelkod1.setText(getString(R.string.tumu));
                        } else if (filtrelemeIslemi == 2) {
                            secilenOzelKod2 = 0;
                            textViewOzelkod2.setText(getString(R.string.tumu));
                        } else if (filtrelemeIslemi == 3) {
                            secilenOzelKod3 = 0;
                            textViewOzelkod3.setText(getString(R.string.tumu));
                        } else if (filtrelemeIslemi == 4) {
                            secilenOzelKod4 = 0;
                            textViewOzelkod4.setText(getString(R.string.tumu));
                        } else if (filtrelemeIslemi == 5) {
                            secilenOzelKod5 = 0;
                            textViewOzelkod5.setText(getString(R.string.tumu));
                        }
                    }
                });
        alertDialogFiltreItems = builder.create();
        alertDialogFiltreItems.show();
    }

    /**
     * Wires the search box and the account list. The shared connection is used only to read mobile
     * setting 92.
     */
    private void addListener(final Sqlite ssql) {

        editTextInputSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on ACTION_DOWN, so one Enter press starts one search and not a
                // second one on key up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            cariDoldur(editTextInputSearch.getText().toString(), false);
                            break;
                        default:
                            break;
                    }
                }
                // Returns false so the EditText still handles the key itself.
                return false;
            }
        });
        // Touching the list hides the keyboard. Returning false lets scrolling and item clicks
        // continue as usual.
        listViewCariler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editTextInputSearch.getWindowToken(), 0);
                }
                return false;
            }
        });
        listViewCariler.setOnItemLongClickListener(cariIslemUzunTiklama);
        if (SqliteData.isFind(ssql,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=92 AND DEGER=1"))
            listViewCariler.setOnItemClickListener(cariIslemKisaTiklama);
    }

    /**
     * Maps the stored SIRALAMA type to an ORDER BY column: 0 is route order, 2 is account code,
     * and 1 or any other value is account name. siralamaIslemleri writes the same codes.
     */
    private void cariSiralamaSekli(Sqlite ssql) {
        int deger = SqliteData.getInt(ssql,
                "SELECT TUR FROM SIRALAMA WHERE ID=1");
        switch (deger) {
            case 0:
                siralama = "CARI_ROOT_CARI.SIRA ";
                break;
            case 2:
                siralama = "CARI.KOD ";
                break;
            default:
                siralama = "CARI.AD ";
                break;
        }
    }
    /**
     * Builds the initial letter index. SQLite's UPPER changes only ASCII letters, so lowercase
     * Turkish letters are replaced by their uppercase forms before the first character is taken.
     * For example, "çam" becomes "çAM" and then "ÇAM", giving "Ç".
     */
    private void basHarleriGetir(Sqlite ssql) {
        // The ORDER BY turns Ç into CZ, Ş into SZ and so on, so each Turkish letter sorts right
        // after its Latin base letter. For example, "ÇAM" sorts as "CZAM", after "CEM" and before
        // "DAL". With a route active, only the route's accounts are used.
        String SQL = Genel.calisilanRoot > 0 ? "SELECT DISTINCT UPPER(substr(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(C.AD),'ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö'),1,1)) AS CARI FROM CARI C, CARI_ROOT_CARI R WHERE C.ID=R.CARI AND R.CARI_ROOT=" + Genel.calisilanRoot + " AND C.AD<>'' ORDER BY REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(C.AD),'Ç','CZ'),'İ','IZ'),'Ü','UZ'),'Ğ','GZ'),'Ş','SZ'),'Ö','OZ'),'ç','CZ'),'i','IZ'),'ü','UZ'),'ğ','GZ'),'ş','SZ'),'ö','OZ'),UPPER(C.AD)"
                : "SELECT DISTINCT UPPER(SUBSTR(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(AD),'ç','Ç'),'i','İ'),'ü','Ü'),'ğ','Ğ'),'ş','Ş'),'ö','Ö'),1,1)) FROM CARI WHERE AD<>'' ORDER BY REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(AD),'Ç','CZ'),'İ','IZ'),'Ü','UZ'),'Ğ','GZ'),'Ş','SZ'),'Ö','OZ'),'ç','CZ'),'i','IZ'),'ü','UZ'),'ğ','GZ'),'ş','SZ'),'ö','OZ'),UPPER(AD)";
        // "#" always comes first. basHarfDoldur turns it into an empty search, which shows every
        // account.
        listBasHarf.clear();
        listBasHarf.add("#");
        Cursor curBasHarf = ssql.getDtb().rawQuery(SQL,null);
        if(curBasHarf.getCount()>0) {
            while (curBasHarf.moveToNext()) {
                listBasHarf.add(curBasHarf.getString(0));
            }
        }
        curBasHarf.close();
    }

    /**
     * Fills the letter side list from listBasHarf. Tapping a letter reloads the list with basHarf
     * true, so names are matched by prefix and not by substring.
     */
    private void basHarfDoldur() {
        ListView basFarf = (ListView)findViewById(R.id.listBasHarf);
        basFarf.setAdapter(new ArrayAdapter<>(this,R.layout.list_simple_layout,listBasHarf));
        basFarf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String gelen = adapterView.getItemAtPosition(i).toString();
                if(gelen.equals("#"))
                    gelen="";
                cariDoldur(gelen,true);
            }
        });
    }

    /**
     * Keeps the screen awake while this activity is showing, then applies the panel colour and
     * text sizes.
     */
    private void formBicimlendir(Sqlite ssql) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Genel.panelRenkAyar(ssql, findViewById(R.id.ustpanel));
        yaziBoyutAyarlar(ssql);
    }

    /**
     * Mobile setting 6 sizes the title text. Settings 7 and 8 become the two list font sizes, and
     * the search box uses the first of them.
     */
    private void yaziBoyutAyarlar(Sqlite ssql) {
        int yaziBoyutu = Integer.parseInt(SqliteData.getMobilAyar(ssql, 6));
        TextView textView = (TextView) findViewById(R.id.cariIslemlerTXT);
        textView.setTextSize(yaziBoyutu);
        fontSize1 = Integer.valueOf(SqliteData.getMobilAyar(ssql, 7));
        fontSize2 = Integer.valueOf(SqliteData.getMobilAyar(ssql, 8));
        editTextInputSearch.setTextSize(fontSize1);
    }

    /**
     * A value of 1 in mobile setting 5 also lists accounts of type 2; any other value lists type 1
     * only.
     */
    private void cariTurGetir(Sqlite ssql) {
        int cariTur = Integer.parseInt(SqliteData.getMobilAyar(ssql, 5));
        if (cariTur == 1) {
            cariTuru = "1,2";
        } else {
            cariTuru = "1";
        }
    }

    /**
     * Pull-to-refresh starts the balance update, reloads the list and then hides the spinner
     * straight away.
     */
    private void bolumKaydirarakYenileme() {
        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new CariBakiyeGuncelle(CariIslemleri.this, false).execute();
                cariDoldur("", false);
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the action menu for one account from the user's permissions. It opens only when
     * Genel.sayac is 1, and it stores the account name and code in Genel for the screens it opens.
     * Each entry carries a numeric code, which the click handler below matches through the item id
     * reported by CariIslemlerAdapter.
     */
    private void cariIslemler(final CariTanimlar item, final Long id) {
        if (Genel.sayac == 1) {
            Genel.cariAd = item.getAd();
            Genel.cariKod = item.getKod();
            final ArrayList<CariIslemlerTanimlar> list = new ArrayList<CariIslemlerTanimlar>();
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            list.clear();
            if (Genel.zenvilix.isFis())
                list.add(new CariIslemlerTanimlar(1, getString(R.string.fis), fontSize1));
            if (Genel.zenvilix.isFatura())
                list.add(new CariIslemlerTanimlar(2,
                        getString(R.string.fatura), fontSize1));
            if (Genel.zenvilix.isIrsaliye())
                list.add(new CariIslemlerTanimlar(-2,
                        getString(R.string.irsaliye), fontSize1));
            if (Genel.zenvilix.isMustahsilFis())
                list.add(new CariIslemlerTanimlar(-4,
                        getString(R.string.mustahsilFis), fontSize1));
            // Both the plain and the transfer (virman) zaldenix entries depend on the same
            // permission.
            if (Genel.zenvilix.isZaldenix()) {
                list.add(new CariIslemlerTanimlar(0,
                        getString(R.string.zaldenix), fontSize1));
                list.add(new CariIslemlerTanimlar(10,
                        getString(R.string.cariVirmanliZaldenix), fontSize1));
            }
            if (Genel.zenvilix.isOdeme())
                list.add(new CariIslemlerTanimlar(-3,
                        getString(R.string.odeme), fontSize1));
            if (Genel.zenvilix.isSiparis())
                list.add(new CariIslemlerTanimlar(3, getString(R.string.siparis), fontSize1));
            if (Genel.zenvilix.isCariRapor()) {
                list.add(new CariIslemlerTanimlar(4, getString(R.string.cariBilgileri), fontSize1));
                list.add(new CariIslemlerTanimlar(
                        5, getString(R.string.cariextre), fontSize1));
                // The detailed statement entry also needs mobile setting 153.
                if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=153 AND DEGER=1"))
                    list.add(new CariIslemlerTanimlar(
                            6, getString(R.string.cariextredetay), fontSize1));
                list.add(new CariIslemlerTanimlar(7, getString(R.string.cariextreOfflineListe), fontSize1));
                list.add(new CariIslemlerTanimlar(8, getString(R.string.acikBelgeListesi), fontSize1));
                list.add(new CariIslemlerTanimlar(15, getString(R.string.AcikEvraklar), fontSize1));
                list.add(new CariIslemlerTanimlar(9, getString(R.string.bakiyeBilgileri), fontSize1));
            }
            if(Genel.zenvilix.isEskiBelgeleriGorebilsin()){
                list.add(new CariIslemlerTanimlar(18, getString(R.string.caribelgeleri), fontSize1));
                list.add(new CariIslemlerTanimlar(20, getString(R.string.sonBelgeler), fontSize1));
                if(Genel.zenvilix.isBekleyenSiparisler())
                    list.add(new CariIslemlerTanimlar(19, getString(R.string.bekleyenSiparisler), fontSize1));
            }
            // These entries do not depend on permissions. Their handlers or the screens they open
            // make their own checks.
            list.add(new CariIslemlerTanimlar(11, getString(R.string.konumBilgileriniKaydet), fontSize1));
            list.add(new CariIslemlerTanimlar(12, getString(R.string.konumaGit), fontSize1));
            list.add(new CariIslemlerTanimlar(13, getString(R.string.ziyaret), fontSize1));
            list.add(new CariIslemlerTanimlar(14, getString(R.string.rutBitir), fontSize1));
            list.add(new CariIslemlerTanimlar(17, getString(R.string.riskLimitDegisikligi), fontSize1));
            list.add(new CariIslemlerTanimlar(21, getString(R.string.resimCek), fontSize1));
            if(Genel.zenvilix.isCariDuzenleme())
                list.add(new CariIslemlerTanimlar(22, getString(R.string.cariyiDuzenle), fontSize1));

            ListView items = new ListView(this);
            items.setAdapter(new CariIslemlerAdapter(this, list));
            alert.setView(items);
            final AlertDialog alrt = alert.create();
            items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> listView, View view,
                                        int position, long itemId) {
                    // Each branch starts the action and closes the menu. Several branches set
                    // Genel.cariId first because the methods they call take no account id.
                    switch ((int) itemId) {
                        case 0:
                            zaldenixAc(id);
                            alrt.dismiss();
                            break;
                        case 1:
                            fisAc(id);
                            alrt.dismiss();
                            break;
                        case 2:
                            faturaAc(id);
                            alrt.dismiss();
                            break;
                        case 3:
                            siparisAc(id);
                            alrt.dismiss();
                            break;
                        case 4:
                            cariBilgileri(id);
                            alrt.dismiss();
                            break;
                        case 5:
                            cariExtre(id);
                            alrt.dismiss();
                            break;
                        case 6:
                            cariExtreDetay(id);
                            alrt.dismiss();
                            break;
                        case 7:
                            cariExtOffline(id);
                            alrt.dismiss();
                            break;
                        case 8:
                            acikBelgeListesi(id);
                            alrt.dismiss();
                            break;
                        case 9:
                            bakiyeBilgileri(id);
                            alrt.dismiss();
                            break;
                        case 10:
                            cariVirmanliZaldenixAc(id);
                            alrt.dismiss();
                            break;
                        case 11:
                            // Before looking for a location, the account must still have an
                            // address that accepts coordinates (see isKonumKaydedebilir).
                            // Otherwise an error is shown.
                            if(isKonumKaydedebilir(id,0L)) {
                                cariKonumBul(id);
                            } else {
                                Genel.mesajVer(getString(R.string.hata),getString(R.string.konumKaydedemezsiniz), CariIslemleri.this);
                            }
                            alrt.dismiss();
                            break;
                        case 12:
                            cariKonumunaGit(id);
                            alrt.dismiss();
                            break;
                        case 13:
                            ziyaretAc(id);
                            alrt.dismiss();
                            break;
                        case 14:
                            rutBitirKontrol(id);
                            alrt.dismiss();
                            break;
                        case 15:
                            acikEvraklar(id);
                            alrt.dismiss();
                            break;
                        case 17:
                            Genel.cariId = id;
                            risLimitiIste();
                            alrt.dismiss();
                            break;
                        case 18:
                            Genel.cariId = id;
                            cariBelgeleri();
                            alrt.dismiss();
                            break;
                        case 19:
                            Genel.cariId = id;
                            bekleyenSiparisler();
                            alrt.dismiss();
                            break;
                        case 20:
                            Genel.cariId = id;
                            sonIslemler();
                            alrt.dismiss();
                            break;
                        case 21:
                            // Taking a photo needs the camera and storage permissions. When any is
                            // missing, the menu closes and nothing else happens.
                            if(applicationPermissionControl()){
                                resimCek(id);
                                alrt.dismiss();
                            }else{
                                Toast.makeText(getApplicationContext(), getString(R.string.uygulamanizDuzgunCalismayabilir), Toast.LENGTH_LONG).show();
                                alrt.dismiss();
                                return;
                            }
                            break;
                        case 22:
                            Genel.cariId = id;
                            cariyiDuzenle(id);
                            alrt.dismiss();
                            break;
                        case -2:
                            irsaliyeAc(id);
                            alrt.dismiss();
                            break;
                        case -3:
                            odemeAc(id);
                            alrt.dismiss();
                            break;
                        case -4:
                            mustahsilFisiAc(id);
                            alrt.dismiss();
                            break;
                    }
                }
            });
            alrt.show();
        }
    }

    /**
     * With a route active, coordinates may only be saved while the account has a route address
     * that has none yet, optionally limited to one address. Without a route, saving is always
     * allowed.
     */
    private boolean isKonumKaydedebilir(Long cariId,Long adresId){
        if(Genel.calisilanRoot>0){
            return  SqliteData.isFind("SELECT CRC.CARI_ROOT, CA.ENLEM, CA.BOYLAM, * FROM CARI AS C " +
                        "INNER JOIN CARI_ADRES AS CA ON C.ID = CA.CARI " +
                        "INNER JOIN CARI_ROOT_CARI AS CRC ON CRC.CARI = C.ID AND CRC.BK_CARI_ADRES = CA.ID " +
                        "WHERE CRC.CARI_ROOT="+Genel.calisilanRoot+" AND IFNULL(CA.ENLEM,'')='' AND IFNULL(CA.BOYLAM,'')='' AND C.ID="+cariId+ (adresId!=0L ? " AND CA.ID="+adresId:""));
        }else{
            return true;
        }
    }

    /**
     * Only accounts with a positive id can be edited, and only when both the internet and the
     * database connection are available. Request code 0 makes onActivityResult reload the list
     * when the edit screen returns.
     */
    private void cariyiDuzenle(Long cariId){
        if(cariId>0){
            if(Genel.internetBaglantisiVarmi(this)){
                if(Genel.dbBaglantiVarmi()){
                    Intent cariDetay = new Intent(this,CariDetay.class);
                    cariDetay.putExtra("CARI_ID",cariId.toString());
                    startActivityForResult(cariDetay,0);
                }else{
                    Genel.mesajVer(getString(R.string.hata),getString(R.string.baglantiSaglanamadi),this);
                }
            }else{
                Genel.mesajVer(getString(R.string.hata),getString(R.string.internetBaglantisiYok),this);
            }
        }
        else{
            Genel.mesajVer(getString(R.string.hata),getString(R.string.cariMerkezdeKayitliDegil),this);
        }
    }

    /**
     * Lets the user pick the last invoice or the last order of the current account. sonSatisGetir
     * loads it from the remote database. The third entry only closes the dialog.
     */
    private void sonIslemler(){
        CharSequence modul[] = {getString(R.string.sonFatura),getString(R.string.sonsiparis),getString(R.string.iptal)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(modul, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    case 0:
                        new sonSatisGetir(CariIslemleri.this,0).execute();
                        dialog.dismiss();
                        break;
                    case 1:
                        new sonSatisGetir(CariIslemleri.this,1).execute();
                        dialog.dismiss();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Checks the permission again before opening the pending orders screen, which reads the
     * account from Genel.cariId set by the caller.
     */
    private void bekleyenSiparisler(){
        if(Genel.zenvilix.isBekleyenSiparisler()) {
            Intent bekleyenSiparisler = new Intent(this, CariBekleyenSiparisler.class);
            startActivity(bekleyenSiparisler);
        }
    }
    private void cariBelgeleri(){
        if(Genel.zenvilix.isCariRapor()) {
            Intent belgeler = new Intent(this, CariBelgeler.class);
            startActivity(belgeler);
        }
    }

    /**
     * Opens the open documents screen for the account, only with the account report permission.
     */
    private void acikEvraklar(long cariId) {
        if (Genel.zenvilix.isCariRapor()) {
            Genel.cariId = cariId;
            Intent acikEvraklar = new Intent(this, CariAcikEvraklar.class);
            startActivity(acikEvraklar);
        }
    }

    /**
     * Entry point from the menu: resets the chosen address so rutBitir asks again, and asks
     * without skipping the location check.
     */
    private void rutBitirKontrol(long cariId) {
        Genel.cariId = cariId;
        adresId = 0;
        rutBitir(cariId, false);
    }

    private void rutBitir(final long cariId, final boolean konumAtla) {
        rutBitir(cariId, konumAtla, false);
    }

    /**
     * Finishes a route visit in three stages. First an address is chosen, then a repeat visit is
     * refused, then either a location fix is requested or the result dialog opens. konumAtla skips
     * the location stage; durumSabit forces a status message to be chosen.
     */
    private void rutBitir(final long cariId, final boolean konumAtla, final boolean durumSabit) {
        if (adresId == 0) {
            Sqlite ssql = new Sqlite();
            ssql.connect();
            // Lists the account's addresses, with a route limited to that route's addresses. DURUM
            // is 1 when a RUT_ISLEM row exists for the address. Ordering by IFNULL(R.ID, 0) puts
            // addresses without a visit first.
            String SQL = Genel.calisilanRoot == 0 ? "SELECT DISTINCT CA.ID, CA.AD, (IFNULL(R.ID, 0)<>0) AS DURUM FROM CARI_ADRES AS CA LEFT JOIN RUT_ISLEM AS R ON CA.CARI = R.CARI AND CA.ID = R.CARI_ADRES WHERE CA.CARI=" + cariId + " ORDER BY IFNULL(R.ID, 0)"
                    : "SELECT DISTINCT CA.ID, CA.AD, (IFNULL(R.ID, 0)<>0) AS DURUM FROM CARI_ADRES AS CA " +
                    " INNER JOIN CARI_ROOT_CARI AS CRC ON CRC.CARI=CA.CARI AND CRC.BK_CARI_ADRES=CA.ID AND CRC.CARI_ROOT=" + Genel.calisilanRoot +
                    " LEFT JOIN RUT_ISLEM AS R ON CA.CARI = R.CARI AND CA.ID = R.CARI_ADRES AND R.RUT=" + Genel.calisilanRoot +
                    " WHERE CA.CARI=" + cariId + " ORDER BY IFNULL(R.ID, 0)";
            Cursor curAdres = ssql.getDtb().rawQuery(SQL, null);
            // With several addresses the user chooses one. The click stores adresId and calls
            // rutBitir again, and this call returns at once.
            if (curAdres.getCount() > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.adresSeciniz));
                builder.setCancelable(false);
                ListView listAdresRut = new ListView(this);
                final ArrayList<AdresRutItem> adresList = new ArrayList<AdresRutItem>();
                while (curAdres.moveToNext()) {
                    adresList.add(new AdresRutItem(curAdres.getLong(curAdres.getColumnIndex("ID")),
                            curAdres.getString(curAdres.getColumnIndex("AD")),
                            curAdres.getInt(curAdres.getColumnIndex("DURUM"))));
                }
                listAdresRut.setAdapter(new AdresRutAdapter(this, adresList));
                listAdresRut.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        if (alertDialogAdresList != null) {
                            if (alertDialogAdresList.isShowing())
                                alertDialogAdresList.dismiss();
                        }
                        adresId = adresList.get(position).getId();
                        rutBitir(cariId, false);
                    }
                });
                builder.setView(listAdresRut);
                builder.setNegativeButton(getString(R.string.iptal),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();
                            }
                        });
                if (alertDialogAdresList != null) {
                    if (alertDialogAdresList.isShowing())
                        alertDialogAdresList.dismiss();
                }
                alertDialogAdresList = builder.create();
                alertDialogAdresList.show();
                curAdres.close();
                ssql.disconnect();
                return;
            } else {
                // A single address is taken automatically. With no address at all, adresId stays
                // 0.
                if (curAdres.getCount() > 0) {
                    curAdres.moveToFirst();
                    adresId = curAdres.getLong(curAdres.getColumnIndex("ID"));
                }
            }
            curAdres.close();
            ssql.disconnect();
        }
        Sqlite ssql = new Sqlite();
        ssql.connect();
        if (!SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=131 AND DEGER=1")) {//131 Ayarı varsa bir kere ziyaret bırakma sınırlaması yok.
            if (Genel.calisilanRoot == 0) {
                // Refuses the visit when a RUT_ISLEM row already exists for this address, and with
                // a route active also for this route.
                if (!SqliteData.isFind("SELECT DISTINCT CA.ID, CA.AD, (IFNULL(R.ID, 0)<>0) AS DURUM FROM CARI_ADRES AS CA LEFT JOIN RUT_ISLEM AS R ON CA.CARI = R.CARI AND CA.ID = R.CARI_ADRES WHERE CA.CARI=" + cariId + " AND CA.ID=" + adresId + " AND IFNULL(R.ID, 0)=0  ORDER BY IFNULL(R.ID, 0)")) {
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.dahaOnceIslemYapilmis), this);
                    return;
                }
            } else {
                if (!SqliteData.isFind("SELECT DISTINCT CA.ID, CA.AD, (IFNULL(R.ID, 0)<>0) AS DURUM FROM CARI_ADRES AS CA " +
                        " INNER JOIN CARI_ROOT_CARI AS CRC ON CRC.CARI=CA.CARI AND CRC.BK_CARI_ADRES=CA.ID AND CRC.CARI_ROOT=" + Genel.calisilanRoot +
                        " LEFT JOIN RUT_ISLEM AS R ON CA.CARI = R.CARI AND CA.ID = R.CARI_ADRES AND R.RUT=" + Genel.calisilanRoot +
                        " WHERE CA.CARI=" + cariId + " AND CA.ID=" + adresId + " AND IFNULL(R.ID, 0)=0 ORDER BY IFNULL(R.ID, 0)")) {
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.dahaOnceIslemYapilmis), this);
                    return;
                }
            }
        }

        // With location tracking on, the result dialog is postponed. konumbul's fix arrives in
        // konumDinleyicisi, which checks the distance and calls rutBitir again with konumAtla
        // true.
        if (Genel.zenvilix.isKonumTakip() && !konumAtla) {
            final View avi = LayoutInflater.from(this).inflate(
                    R.layout.activity_konumbul, null);
            textViewKonumDurumBilgisi = (TextView) avi.findViewById(R.id.durumTXT);
            textViewKonumDurumBilgisi.setText(getString(R.string.lutfenBekleyin));
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(avi);
            alert.setCancelable(false);
            alert.setPositiveButton(getString(R.string.tamam),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            if (alertDialogKonum != null) {
                if (alertDialogKonum.isShowing())
                    alertDialogKonum.dismiss();
            }
            alertDialogKonum = alert.create();
            alertDialogKonum.show();
            islem = "rutBitirKontrol";
            konumbul();
        } else {
            // Builds the route result dialog. The inflated view is kept in promptViewRutBitir so
            // onActivityResult can check the photo toggles while it is open.
            promptViewRutBitir = LayoutInflater.from(CariIslemleri.this).inflate(R.layout.activity_cari_rut_sonuc, null);
            Genel.panelRenkAyar(promptViewRutBitir.findViewById(R.id.ustpanel));
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    CariIslemleri.this);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setView(promptViewRutBitir);

            final Spinner spinnerDurum = (Spinner) promptViewRutBitir.findViewById(R.id.spDurum);
            // The spinner position selects the status id at the same position in listId.
            spinnerDurum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView,
                                           View arg1, int index, long arg3) {
                    secilenDurum = Integer.valueOf(listId.get(index));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            final CheckBox chkDurum = (CheckBox) promptViewRutBitir.findViewById(R.id.chkDurum);
            // Checking the box loads all status messages into list and listId. Unchecking empties
            // both lists and resets secilenDurum to 0. The spinner adapter is rebuilt in either
            // case.
            chkDurum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        Sqlite ssql = new Sqlite();
                        ssql.connect();
                        Cursor curDurum = ssql.getDtb().rawQuery(
                                "SELECT * FROM AS_RUT_DURUM_MESAJLARI", null);
                        if (curDurum.getCount() > 0) {
                            list.clear();
                            listId.clear();
                            while (curDurum.moveToNext()) {
                                list.add(curDurum.getString(1));
                                listId.add(curDurum.getString(0));
                            }
                        }
                        curDurum.close();
                        ssql.disconnect();
                    } else {
                        list.clear();
                        listId.clear();
                        secilenDurum = 0;
                    }
                    spinnerDurum.setAdapter(new ArrayAdapter<String>(
                            CariIslemleri.this,
                            android.R.layout.simple_list_item_1, list));
                }
            });

            // In this mode a status message is required, so the box is forced on and locked.
            // Calling setChecked also fires the listener above, which loads the messages.
            if (durumSabit) {
                chkDurum.setChecked(true);
                chkDurum.setEnabled(false);
            }

            cariRutResimAlaniDoldur(promptViewRutBitir, cariId);//resimalanını doldur
            cariKontrolListesiniDoldur(promptViewRutBitir);//kontrol listesini doldur
            final AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
            TextView cari = (TextView) promptViewRutBitir.findViewById(R.id.cari);
            cari.setText(SqliteData.getString("SELECT AD FROM CARI WHERE ID="
                    + cariId));
            TextView txtTarih = (TextView) promptViewRutBitir.findViewById(R.id.basTarih);
            txtTarih.setText(Genel.gununTarihiSaatli());
            final EditText aciklama = (EditText) promptViewRutBitir.findViewById(R.id.aciklama);
            aciklama.setText("");

            // The address is copied now, so a later change to the adresId field cannot change
            // which address this dialog saves.
            final long finalAdresId = adresId;
            promptViewRutBitir.findViewById(R.id.kaydetBTN).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Photos of the required document types are needed only when no status message
                    // is chosen. Any unchecked toggle blocks the save.
                    if (!((CheckBox) promptViewRutBitir.findViewById(R.id.chkDurum)).isChecked()) {
                        if (dokumanTuruArrayList != null && dokumanTuruArrayList.size() > 0) {
                            for (DokumanTuru dt : dokumanTuruArrayList) {
                                if (!((ToggleButton) promptViewRutBitir.findViewById((int) (dt.id))).isChecked()) {//resim eklenmemiş
                                    Toast.makeText(CariIslemleri.this, getString(R.string.eksikResim), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                    }

                    // A control list that was shown with no switch turned on blocks the save.
                    if (listCariKontrolListesi != null && listCariKontrolListesi.size() == 0) {
                        Toast.makeText(CariIslemleri.this, getString(R.string.cariKontrolListesindenEnAzBirSecimYapilmali), Toast.LENGTH_LONG).show();
                        return;
                    }

                    Sqlite ssql = new Sqlite();
                    ssql.connect();
                    String kontrolListesi = "";
                    // Turns the id list into plain comma-separated text. For example, [3, 7]
                    // becomes "3, 7".
                    if (listCariKontrolListesi != null && listCariKontrolListesi.size() > 0)
                        kontrolListesi = listCariKontrolListesi.toString().replaceAll("\\[|\\]", "");

                    // tek tırnaklar SQL metni bozmasın diye çiftlenir
                    ssql.execSQL("INSERT INTO RUT_ISLEM(CARI, CARI_ADRES, RUT, TARIH, DURUM, ACIKLAMA, CARI_RUT_KONTROL_LISTESI, GONDERILDI) " +
                            "VALUES (" + cariId + "," + finalAdresId + "," + Genel.calisilanRoot + ",'" + Genel.gununTarihiSaatli() + "'," + String.valueOf(secilenDurum) + ",'" + aciklama.getText().toString().trim().replace("'", "''") + "','" + kontrolListesi + "',0)");

                    //CARI İÇİN TOPLANAN RESİMLER 3 SIFIRLANIYOR
                    ssql.execSQL("UPDATE RESIM_GONDER SET GONDERILDI=3 WHERE GONDERILDI=4 AND EVRAKID=" + cariId);
                    ssql.disconnect();
                    // Reloads the list so the account shows its new route status, then closes the
                    // dialog and forgets its view.
                    cariDoldur("", false);
                    alertDialog.dismiss();
                    promptViewRutBitir = null;
                }
            });

            // Leaving discards the dialog without saving. Clearing promptViewRutBitir stops later
            // photo results from touching its toggles.
            promptViewRutBitir.findViewById(R.id.cikisBTN).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    promptViewRutBitir = null;
                }
            });
        }
    }

    /**
     * Adds a header and one photo row for each document type marked as required for route visits
     * (AS_RUT_ZORUNLU=1). When no type is marked, nothing is added and dokumanTuruArrayList keeps
     * its previous value.
     */
    private void cariRutResimAlaniDoldur(final View ekran, final long cariId) {
        final Sqlite ssql = new Sqlite();
        ssql.connect();
        Cursor curDokumanTurleri = ssql.getDtb().rawQuery("SELECT ID, AD FROM FK_DOKUMAN_TURU WHERE IFNULL(AS_RUT_ZORUNLU, 0)=1", null);
        if (curDokumanTurleri.getCount() > 0) {
            dokumanTuruArrayList = new ArrayList<DokumanTuru>();

            LinearLayout kontrolListesiLay = (LinearLayout) ekran.findViewById(R.id.kontrolListesi);
            TextView baslik = new TextView(this);
            baslik.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90));
            baslik.setGravity(Gravity.CENTER);
            baslik.setTextSize(14);
            baslik.setText(getString(R.string.resimCek));
            baslik.setTextColor(Color.WHITE);
            Genel.panelRenkAyar(ssql, baslik);
            kontrolListesiLay.addView(baslik);

            LinearLayout rowLinearLayout = null;
            // Layout params are borrowed from views that already exist in the dialog layout, so
            // the generated rows match its sizes.
            LinearLayout.LayoutParams paramLinLayout = (LinearLayout.LayoutParams) ekran.findViewById(R.id.cariLayout).getLayoutParams();
            LinearLayout.LayoutParams paramTextview = (LinearLayout.LayoutParams) ekran.findViewById(R.id.textView1).getLayoutParams();
            LinearLayout.LayoutParams paramToggleButton = (LinearLayout.LayoutParams) ekran.findViewById(R.id.cari).getLayoutParams();

            while (curDokumanTurleri.moveToNext()) {
                DokumanTuru dokumanTuru = new DokumanTuru(curDokumanTurleri.getLong(curDokumanTurleri.getColumnIndex("ID")),
                        curDokumanTurleri.getString(curDokumanTurleri.getColumnIndex("AD")));
                dokumanTuruArrayList.add(dokumanTuru);
                long id = dokumanTuru.id;
                rowLinearLayout = createRowResimCek(cariId, dokumanTuru, id, paramLinLayout, paramTextview, paramToggleButton);
                kontrolListesiLay.addView(rowLinearLayout);
            }
        }
        Enums.closeCursor(curDokumanTurleri);
        ssql.disconnect();
    }

    /**
     * Builds one row: the document name next to a toggle that starts the camera. The toggle turns
     * checked only when onActivityResult receives RESULT_OK for this document.
     */
    private LinearLayout createRowResimCek(final long cariId,DokumanTuru dokumanTuru, long id, LinearLayout.LayoutParams paramLin, LinearLayout.LayoutParams paramTextview, LinearLayout.LayoutParams paramToggleButton) {
        LinearLayout l;
        l = new LinearLayout(this);
        l.setLayoutParams(paramLin);
        TextView tv = new TextView(this);
        tv.setLayoutParams(paramTextview);
        tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv.setText(dokumanTuru.ad);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ToggleButton toggleButton = new ToggleButton(this);
        toggleButton.setLayoutParams(paramToggleButton);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toggleButton.setBackground(getDrawable(R.drawable.my_toggle_button));
        }else{
            toggleButton.setBackgroundResource(R.drawable.my_toggle_button);
        }

        toggleButton.setTextOn(getString(R.string.islem_tamamlandi));
        toggleButton.setTextOff(getString(R.string.resimCek));
        toggleButton.setChecked(false);
        // The document type id becomes the toggle's view id, cast to int, so onActivityResult can
        // find the toggle from the request code.
        toggleButton.setId((int) id);
        // A tap unchecks the toggle before starting the camera, so a cancelled capture leaves the
        // document marked as missing.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ToggleButton) view).setChecked(false);
                resimCek(cariId,id);
            }
        });
        l.addView(tv);
        l.addView(toggleButton);
        return l;
    }

    /**
     * Mobile setting 130 turns on a control list made of special code 1 values, each shown as a
     * switch.
     */
    private void cariKontrolListesiniDoldur(View ekran) {
        Sqlite ssql = new Sqlite();
        ssql.connect();
        if (SqliteData.isFind(ssql,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=130 AND DEGER=1")) {

            LinearLayout kontrolListesiLay = (LinearLayout) ekran.findViewById(R.id.kontrolListesi);
            TextView baslik = new TextView(this);
            baslik.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90));
            baslik.setGravity(Gravity.CENTER);
            baslik.setTextSize(14);
            baslik.setText(getString(R.string.cariKontrolListesi));
            baslik.setTextColor(Color.WHITE);
            Genel.panelRenkAyar(ssql, baslik);
            kontrolListesiLay.addView(baslik);

            LinearLayout.LayoutParams paramLay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
            paramLay.setMargins(0, 0, 0, 2);

            Cursor curOzelkod1 = ssql.getDtb().rawQuery("SELECT ID, AD FROM CARI_OZEL_KOD WHERE KODNO=1", null);
            if (curOzelkod1.getCount() > 0) {
                // The list of selected ids is created only when there are codes to show, which is
                // what turns on the "at least one" check when saving.
                listCariKontrolListesi = new ArrayList<>();
                while (curOzelkod1.moveToNext()) {
                    kontrolListesiLay.addView(createSwitchButton(paramLay, curOzelkod1.getLong(curOzelkod1.getColumnIndex("ID")), curOzelkod1.getString(curOzelkod1.getColumnIndex("AD"))));
                }
            }
            Enums.closeCursor(curOzelkod1);
        }
        ssql.disconnect();
    }

    /**
     * Each switch carries its special code id as its view id, and switching it adds or removes
     * that id in listCariKontrolListesi.
     */
    private Switch createSwitchButton(LinearLayout.LayoutParams lay, long id, String title) {
        Switch anahtar = new Switch(this);
        anahtar.setLayoutParams(lay);
        anahtar.setText(title);
        anahtar.setBackgroundColor(Color.WHITE);
        anahtar.setId((int) id);
        anahtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Switch tempSwitch = ((Switch) view);
                if (tempSwitch.isChecked()) {
                    // The contains check keeps an id from being added twice when the switch is
                    // toggled quickly.
                    if (!listCariKontrolListesi.contains((long) view.getId())) {
                        listCariKontrolListesi.add((long) view.getId());
                    }
                } else {
                    listCariKontrolListesi.remove((long) view.getId());
                }
            }
        });
        return anahtar;
    }

    /**
     * Opens zaldenix for the account with a fixed list of finance operation types. Request code 1
     * makes onActivityResult offer printing when the screen returns.
     */
    private void zaldenixAc(long cariId) {
        if (Genel.zenvilix.isZaldenix()) {
            Genel.cariId = cariId;
            Intent zaldenix = new Intent(this, Zaldenix.class);
            zaldenix.putExtra("FINANS_ISLEM_TURU", "-1,1,7,15,21,35");
            startActivityForResult(zaldenix, 1);
        }
    }

    private void cariVirmanliZaldenixAc(long cariId) {
        if (Genel.zenvilix.isZaldenix()) {
            Genel.cariId = cariId;
            Intent zaldenix = new Intent(this, CariVirmanliZaldenix.class);
            zaldenix.putExtra("FINANS_ISLEM_TURU", "1,7");
            startActivityForResult(zaldenix, 1);
        }
    }

    private void odemeAc(long cariId) {
        if (Genel.zenvilix.isOdeme()) {
            Genel.cariId = cariId;
            Intent odeme = new Intent(this, Odeme.class);
            startActivityForResult(odeme, 1);
        }
    }

    /**
     * Opens the sales slip screen only when CARI.SATIS_YAPILIR is 1. Several Genel fields are
     * reset first because FaturaDetay reads its mode from them; islemTuru 2 selects the slip. An
     * account with no CARI row gets no feedback.
     */
    private void fisAc(long cariId) {
        Sqlite ssql = new Sqlite();
        if (Genel.zenvilix.isFis()) {
            ssql.connect();
            Cursor cariKart = ssql.getDtb().rawQuery(
                    "SELECT SATIS_YAPILIR FROM CARI WHERE ID=" + cariId, null);
            if (cariKart.getCount() > 0) {
                cariKart.moveToFirst();
                if (cariKart.getInt(0) == 1) {
                    Genel.Foregen_Key = 0L;
                    Genel.caridenMi = true;
                    Genel.cariId = cariId;
                    Genel.iptal = false;
                    Genel.isAktarildi = false;
                    Genel.siparisTuru = 0;
                    Genel.islemTuru = 2;
                    Genel.isCokluSecimMi = false;
                    Intent detay = new Intent(this, FaturaDetay.class);
                    startActivityForResult(detay, 4);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.cariyeSatisYapilamaz),
                            Toast.LENGTH_SHORT).show();
                }
            }

            cariKart.close();
            ssql.disconnect();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.yetkinizYok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as fisAc with islemTuru 0, used for an invoice.
     */
    private void faturaAc(long cariId) {
        if (Genel.zenvilix.isFatura()) {
            Sqlite ssql = new Sqlite();
            ssql.connect();
            Cursor cariKart = ssql.getDtb().rawQuery(
                    "SELECT SATIS_YAPILIR FROM CARI WHERE ID=" + cariId, null);
            if (cariKart.getCount() > 0) {
                cariKart.moveToFirst();
                if (cariKart.getInt(0) == 1) {
                    Genel.Foregen_Key = 0L;
                    Genel.caridenMi = true;
                    Genel.cariId = cariId;
                    Genel.iptal = false;
                    Genel.islemTuru = 0;
                    Genel.isAktarildi = false;
                    Genel.siparisTuru = 0;
                    Intent det = new Intent(this, FaturaDetay.class);
                    startActivityForResult(det, 4);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.cariyeSatisYapilamaz),
                            Toast.LENGTH_SHORT).show();
                }
            }

            cariKart.close();
            ssql.disconnect();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.yetkinizYok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow with islemTuru 1, used for a dispatch note.
     */
    private void irsaliyeAc(long cariId) {
        Sqlite ssql = new Sqlite();
        if (Genel.zenvilix.isIrsaliye()) {
            ssql.connect();
            Cursor cariKart = ssql.getDtb().rawQuery(
                    "SELECT SATIS_YAPILIR FROM CARI WHERE ID=" + cariId, null);
            if (cariKart.getCount() > 0) {
                cariKart.moveToFirst();
                if (cariKart.getInt(0) == 1) {
                    Genel.Foregen_Key = 0L;
                    Genel.caridenMi = true;
                    Genel.cariId = cariId;
                    Genel.iptal = false;
                    Genel.islemTuru = 1;
                    Genel.isAktarildi = false;
                    Genel.siparisTuru = 0;
                    Intent det = new Intent(this, FaturaDetay.class);
                    startActivityForResult(det, 4);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.cariyeSatisYapilamaz),
                            Toast.LENGTH_SHORT).show();
                }
            }

            cariKart.close();
            ssql.disconnect();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.yetkinizYok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Producer receipt: checks ALIS_YAPILIR instead of SATIS_YAPILIR and sets islemTuru 5. No
     * permission check is made here; the menu shows this entry only with that permission.
     */
    private void mustahsilFisiAc(long cariId) {
        Sqlite ssql = new Sqlite();
        ssql.connect();
        Cursor cariKart = ssql.getDtb().rawQuery(
                "SELECT ALIS_YAPILIR FROM CARI WHERE ID=" + cariId, null);
        if (cariKart.getCount() > 0) {
            cariKart.moveToFirst();
            if (cariKart.getInt(0) == 1) {
                Genel.Foregen_Key = 0L;
                Genel.caridenMi = true;
                Genel.cariId = cariId;
                Genel.iptal = false;
                Genel.isAktarildi = false;
                Genel.siparisTuru = 0;
                Genel.islemTuru = 5;
                Genel.isCokluSecimMi = false;
                Intent det = new Intent(CariIslemleri.this, FaturaDetay.class);
                startActivityForResult(det, 4);
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.caridenAlisYapilamaz),
                        Toast.LENGTH_SHORT).show();
            }
        }

        cariKart.close();
        ssql.disconnect();
    }

    /**
     * A photo that is not tied to a document type uses type 0, which is also its request code.
     */
    private void resimCek(long cariId) {
        resimCek(cariId, 0);
    }

    /**
     * The request code is the document type, truncated to int, so the result can be matched to the
     * right toggle in the route dialog. BELGE_TURU is sent only for a positive type.
     */
    private void resimCek(long cariId, long dokumanTuru) {
        Intent ResimCek = new Intent(CariIslemleri.this, ResimCek.class);
        ResimCek.putExtra("ID", String.valueOf(cariId));
        ResimCek.putExtra("NEREDEN", "CARI");
        if (dokumanTuru > 0) {
            ResimCek.putExtra("BELGE_TURU", String.valueOf(dokumanTuru));
        }
        startActivityForResult(ResimCek, (int) dokumanTuru);
    }

    /**
     * Opens the order screen for the account when it allows sales. The account id is passed both
     * through Genel and as the "CARI" extra.
     */
    private void siparisAc(long cariId) {
        Sqlite ssql = new Sqlite();
        if (Genel.zenvilix.isSiparis()) {
            ssql.connect();
            Cursor cariKart = ssql.getDtb().rawQuery(
                    "SELECT SATIS_YAPILIR FROM CARI WHERE ID=" + cariId, null);
            if (cariKart.getCount() > 0) {
                cariKart.moveToFirst();
                if (cariKart.getInt(0) == 1) {
                    Genel.Foregen_Key = 0L;
                    Genel.caridenMi = true;
                    Genel.cariId = cariId;
                    Genel.iptal = false;
                    Genel.isAktarildi = false;
                    Genel.islemTuru = 3;
                    Genel.faturaTuru = 0;
                    Intent siparisAc = new Intent(this, SiparisDetay.class);
                    siparisAc.putExtra("CARI", cariId);
                    startActivity(siparisAc);
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.cariyeSatisYapilamaz),
                            Toast.LENGTH_SHORT).show();
                }
            }

            cariKart.close();
            ssql.disconnect();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.yetkinizYok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The account details screen receives the id through Genel.Foregen_Key and not through
     * Genel.cariId.
     */
    private void cariBilgileri(long cariId) {
        if (Genel.zenvilix.isCariRapor()) {
            Genel.Foregen_Key = cariId;
            Intent cariKart = new Intent(this, CariBilgileri.class);
            startActivity(cariKart);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.yetkinizYok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The online statement needs the internet and a database connection. The two Genel flags
     * choose the summary form instead of the detailed or offline one.
     */
    private void cariExtre(long cariId) {

        if (Genel.zenvilix.isCariRapor()) {
            if (Genel.internetBaglantisiVarmi(CariIslemleri.this)) {
                if (Genel.dbBaglantiVarmi()) {
                    Genel.offlineCariExtre = false;
                    Genel.isExtreDetay = false;
                    Genel.cariId = cariId;
                    Intent acikBelge = new Intent(CariIslemleri.this, CariExtre.class);
                    startActivity(acikBelge);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internetBaglantisiYok),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.yetkinizYok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same checks as cariExtre, but sets isExtreDetay so the detailed statement is shown.
     */
    private void cariExtreDetay(long cariId) {
        if (Genel.zenvilix.isCariRapor()) {
            if (Genel.internetBaglantisiVarmi(CariIslemleri.this)) {
                if (Genel.dbBaglantiVarmi()) {
                    Genel.offlineCariExtre = false;
                    Genel.isExtreDetay = true;
                    Genel.cariId = cariId;
                    Intent acikBelge = new Intent(CariIslemleri.this, CariExtre.class);
                    startActivity(acikBelge);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internetBaglantisiYok),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.yetkinizYok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The offline statement needs no connection checks, and it always opens in detailed form.
     */
    private void cariExtOffline(long cariId) {
        if (Genel.zenvilix.isCariRapor()) {
            Genel.offlineCariExtre = true;
            Genel.isExtreDetay = true;
            Genel.cariId = cariId;
            Intent intent = new Intent(CariIslemleri.this, CariExtre.class);
            startActivity(intent);
        }
    }

    /**
     * The open documents list needs the internet and a database connection, and it reads the
     * account from Genel.cariId.
     */
    private void acikBelgeListesi(long cariId) {
        if (Genel.zenvilix.isCariRapor()) {
            if(Genel.internetBaglantisiVarmi(this)){
                if(Genel.dbBaglantiVarmi()){
                    Genel.offlineCariExtre = false;
                    Genel.cariId = cariId;
                    Intent acikBelge = new Intent(CariIslemleri.this, AcikBelgeListesi.class);
                    startActivity(acikBelge);
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi),
                            Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.internetBaglantisiYok),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.yetkinizYok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows debit, credit and balance for each currency of the account. Each row of
     * CARI_BAKIYE_LISTE is increased by four local sums taken from FINANS_DETAY.
     */
    private void bakiyeBilgileri(long cariId) {
        Sqlite ssql = new Sqlite();
        if (Genel.zenvilix.isCariRapor()) {
            ssql.connect();
            ArrayList<String> bg = new ArrayList<>();
            BigDecimal borc, alacak, bakiye;
            Cursor bilgi = ssql.getDtb()
                    .rawQuery("SELECT DOVIZ_AD_ID, DOVIZ_AD, BORC, ALACAK FROM CARI_BAKIYE_LISTE WHERE ID="
                                    + cariId + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND PROJE="+Genel.firmaSabitleri.getVarsayilanProje():""),
                            null);
            if (bilgi.getCount() > 0) {
                while (bilgi.moveToNext()) {
                    try {
                        BigDecimal takipBorc = Genel.SIFIR, takipAlacak = Genel.SIFIR;
                        // Sum of follow-up amounts where the account is the credited card, in the
                        // row's currency. It goes into takipAlacak.
                        String takipSifreSor = "SELECT IFNULL(SUM(FD.TUTAR),0) AS TAKIP_BAKIYE " +
                                " FROM FINANS_DETAY FD " +
                                " INNER JOIN FINANS F ON F.ID=FD.FINANS " +
                                " INNER JOIN CARI C ON  C.ID=FD.KART_ALACAKLI " +
                                " LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                                " LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                                " WHERE FD.DOVIZ_AD="+bilgi.getString(0)+
                                " AND FD.FINANS_ISLEM_TURU IN (1,6,7,15,21,35,2,3,5,8,10,11,17,31,55) " +
                                " AND FD.KART_ALACAKLI=" + cariId+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND F.PROJE="+Genel.firmaSabitleri.getVarsayilanProje():"");
                        Cursor c = ssql.getDtb().rawQuery(takipSifreSor, null);
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            takipAlacak = takipAlacak.add(new BigDecimal(c.getString(0)));//DECIMALA CEVRI
                        }
                        c.close();



                        takipBorc = Genel.SIFIR;
                        // The same sum where the account is the debited card. It goes into
                        // takipBorc.
                        takipSifreSor = "SELECT IFNULL(SUM(FD.TUTAR),0) AS TAKIP_BAKIYE " +
                                " FROM FINANS_DETAY FD " +
                                " INNER JOIN FINANS F ON F.ID=FD.FINANS " +
                                " INNER JOIN CARI C ON  C.ID=FD.KART_BORCLU " +
                                " LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                                " LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                                " WHERE FD.DOVIZ_AD="+bilgi.getString(0)+
                                " AND FD.FINANS_ISLEM_TURU IN (1,6,7,15,21,35,2,3,5,8,10,11,17,31,55) " +
                                " AND FD.KART_BORCLU=" + cariId+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND F.PROJE="+Genel.firmaSabitleri.getVarsayilanProje():"");
                        c = ssql.getDtb().rawQuery(takipSifreSor, null);
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            takipBorc = takipBorc.add(new BigDecimal(c.getString(0)));//DECIMALA CEVRI
                        }
                        c.close();

                        // Slip-based credit amounts, joined through FIS, for the slip operation
                        // types listed.
                        BigDecimal fisAlacak = Genel.SIFIR;
                        takipSifreSor = "SELECT IFNULL(SUM(FD.TUTAR),0) AS TAKIP_BAKIYE " +
                                "FROM FINANS_DETAY FD " +
                                "INNER JOIN FIS F ON F.ID=FD.FIS " +
                                "INNER JOIN CARI C ON  C.ID=FD.KART_ALACAKLI " +
                                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                                "WHERE FD.DOVIZ_AD="+bilgi.getString(0)+
                                " AND FD.FINANS_ISLEM_TURU IN (45,48,54,69,72,109,112,115) AND FD.KART_ALACAKLI=" + cariId+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND F.PROJE="+Genel.firmaSabitleri.getVarsayilanProje():"");
                        c = ssql.getDtb().rawQuery(takipSifreSor, null);
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            fisAlacak = fisAlacak.add(new BigDecimal(c.getString(0)));//DECIMALA CEVRI
                        }
                        c.close();

                        // Slip-based debit amounts for the matching set of slip types.
                        BigDecimal fisBorc = Genel.SIFIR;
                        takipSifreSor = "SELECT IFNULL(SUM(FD.TUTAR),0) AS TAKIP_BAKIYE " +
                                "FROM FINANS_DETAY FD " +
                                "INNER JOIN FIS F ON F.ID=FD.FIS " +
                                "INNER JOIN CARI C ON  C.ID=FD.KART_BORCLU " +
                                "LEFT JOIN DOVIZ_KUR DK ON DK.DOVIZ_AD=C.DOVIZ_AD " +
                                "LEFT JOIN DOVIZ_KUR IK ON IK.DOVIZ_AD=FD.DOVIZ_AD " +
                                "WHERE FD.DOVIZ_AD="+bilgi.getString(0)+
                                " AND FD.FINANS_ISLEM_TURU IN (46,47,53,70,71,110,111,114) AND FD.KART_BORCLU=" + cariId+(Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND F.PROJE="+Genel.firmaSabitleri.getVarsayilanProje():"");
                        c = ssql.getDtb().rawQuery(takipSifreSor, null);
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            fisBorc = fisBorc.add(new BigDecimal(c.getString(0)));//DECIMALA CEVRI
                        }
                        c.close();

                        // Worked example: BORC 100 with fisBorc 20 and takipBorc 5 gives a debit
                        // of 125. ALACAK 80 with fisAlacak 10 and takipAlacak 0 gives a credit of
                        // 90. The balance is 125 - 90 = 35.
                        borc = (new BigDecimal(bilgi.getString(2)).add(fisBorc)).add(takipBorc);//DECIMALA CEVRI
                        alacak = (new BigDecimal(bilgi.getString(3)).add(fisAlacak)).add(takipAlacak);
                        bakiye = borc.subtract(alacak);

                        bg.add(getString(R.string.doviz) + " : "
                                + bilgi.getString(1) + "\n" + getString(R.string.borc)
                                + " : " + Genel.Formatla(borc) + "\n" + getString(R.string.alacak)
                                + " : " + Genel.Formatla(alacak) + "\n" + getString(R.string.bakiye)
                                + " : " + Genel.Formatla(bakiye));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                ListView items = new ListView(this);
                items.setAdapter(new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, bg));
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.bakiyeBilgileri));
                alert.setView(items);
                alert.setCancelable(true);
                alert.setPositiveButton(getString(R.string.tamam),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
                // The dialog opens only when at least one currency was built; otherwise a "no
                // balance" toast is shown.
                if (bg.size() > 0) {
                    alert.create().show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.bakiyeBilgisiBulunamadi), Toast.LENGTH_LONG).show();
                }
            }
            bilgi.close();
            ssql.disconnect();
        } else {

            Toast.makeText(getApplicationContext(), getString(R.string.yetkinizYok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the visit screen in mode 1 for a registered account. kayitsizMusteriZiyareti uses mode
     * 2 for walk-in customers.
     */
    private void ziyaretAc(long cariId) {
        Intent detayAc = new Intent(this, IxdevanDetay.class);
        detayAc.putExtra("ISLEM", 1);
        Genel.ixdevanDuzenleme = true;
        Genel.cariId = cariId;
        startActivity(detayAc);
    }

    /**
     * Shows a wait dialog and asks for a location fix. Setting islem makes konumDinleyicisi store
     * the coordinates on the account's address.
     */
    private void cariKonumBul(long cariId) {
        Genel.cariId = cariId;
        final View avi = LayoutInflater.from(this).inflate(
                R.layout.activity_konumbul, null);
        textViewKonumDurumBilgisi = (TextView) avi.findViewById(R.id.durumTXT);
        textViewKonumDurumBilgisi.setText(getString(R.string.lutfenBekleyin));
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(avi);
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.tamam),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogKonum = alert.create();
        if (alertDialogKonum != null) {
            if (!alertDialogKonum.isShowing())
                alertDialogKonum.show();
        }
        islem = "konumuCariyeKaydet";
        konumbul();
    }

    private void cariKonumunaGit(long cariId) {
        Genel.cariId = cariId;
        konumaGit();
    }

    /**
     * Uses only addresses with coordinates. One address opens the map directly; several are
     * offered in a chooser first.
     */
    private void konumaGit() {
        Sqlite ssql = new Sqlite();
        ssql.connect();
        Cursor cariKonum = ssql.getDtb().rawQuery(
                "SELECT CARI.AD,CARI_ADRES.ENLEM,CARI_ADRES.BOYLAM,CARI_ADRES.AD AS ADRESAD FROM CARI INNER JOIN CARI_ADRES ON CARI.ID=CARI_ADRES.CARI WHERE LENGTH(ENLEM)>1 AND CARI.ID="
                        + Genel.cariId, null);
        if (cariKonum.getCount() > 0) {
            if (cariKonum.getCount()==1) {
                cariKonum.moveToFirst();
                HaritaAc(cariKonum.getString(cariKonum.getColumnIndex("AD")),
                        cariKonum.getString(cariKonum.getColumnIndex("ENLEM")),
                        cariKonum.getString(cariKonum.getColumnIndex("BOYLAM")));
            } else {
                final ArrayList<Konum> adresler = new ArrayList<Konum>();
                ArrayList<String> gelenler = new ArrayList<String>();
                while (cariKonum.moveToNext()) {
                    gelenler.add(cariKonum.getString(cariKonum
                            .getColumnIndex("ADRESAD")));
                    adresler.add(new Konum(cariKonum.getString(cariKonum
                            .getColumnIndex("AD")), cariKonum.getString(cariKonum
                            .getColumnIndex("ENLEM")), cariKonum.getString(cariKonum
                            .getColumnIndex("BOYLAM"))));
                }
                final CharSequence[] items = gelenler
                        .toArray(new CharSequence[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        CariIslemleri.this);
                builder.setTitle(getString(R.string.adresSeciniz));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HaritaAc(adresler.get(which).getAd(),
                                adresler.get(which).getEnlem(),
                                adresler.get(which).getBoylam());
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.konumbilgisiyok), Toast.LENGTH_LONG).show();
        }
        cariKonum.close();
        ssql.disconnect();
    }

    /**
     * Tries the Google Maps app first. When it is missing, any app that handles the maps URL is
     * used; if none exists, the user is asked to install a map application.
     */
    private void HaritaAc(String cariAd, String enlem, String boylam) {
        try {
            String yol = String.format(Locale.ENGLISH,
                    "http://maps.google.com/maps?&daddr=%s,%s (%s)", enlem,
                    boylam, cariAd);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(yol));
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                String yol = String.format(Locale.ENGLISH,
                        "http://maps.google.com/maps?&daddr=%s,%s (%s)", enlem,
                        boylam, cariAd);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(yol));
                startActivity(intent);
            } catch (ActivityNotFoundException innerEx) {
                Toast.makeText(this, getString(R.string.haritaUygulamasiYukle),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Registers konumDinleyicisi with the network provider and the GPS provider, each with 5000 ms
     * and 1 m limits. When neither location permission is granted, both are requested and the
     * method returns without registering the GPS provider either.
     */
    public void konumbul() {

        konumYoneticisi = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (konumYoneticisi != null) {
            try {
                if (konumYoneticisi.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {//AĞ
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), getString(R.string.uygulamanizDuzgunCalismayabilir), Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1559);
                        return;
                    }
                    konumYoneticisi.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            5000, 1, konumDinleyicisi);
                }
                if (konumYoneticisi.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                    konumYoneticisi.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 5000, 1,
                            konumDinleyicisi);
                }
            } catch (Exception ex) {
                // A provider error closes the wait dialog and reports that GPS is not working.
                ex.printStackTrace();
                if (alertDialogKonum != null)
                    if (alertDialogKonum.isShowing())
                        alertDialogKonum.dismiss();
                Toast.makeText(CariIslemleri.this, getString(R.string.gpsCalismiyor),
                        Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Writes the fix to the address row and adds a history row to ADRES_KONUM. The success toast
     * appears only when both statements report success.
     */
    private void cariKonumunuKaydet(Sqlite ssql, Long cariadresId) {
        boolean cariAdresKaydet = ssql.execSQL("UPDATE CARI_ADRES SET ENLEM="
                + latitude + ",BOYLAM=" + longitude
                + " WHERE ID=" + cariadresId);
        boolean adresKonumKaydet = ssql
                .execSQL("INSERT INTO ADRES_KONUM(CARI_ADRES,LATITUDE,LONGITUDE) VALUES("
                        + cariadresId + ",'" + latitude + "','" + longitude + "')");
        if (cariAdresKaydet && adresKonumKaydet) {
            Toast.makeText(this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Every list refresh goes through here. Each call starts a new cariDoldurClass with its own
     * progress dialog.
     */
    private void cariDoldur(String arananKelime, boolean basHarf){
        new cariDoldurClass(arananKelime,basHarf).execute();
    }

    /**
     * Loads the account list on a worker thread and puts it on the ListView in onPostExecute. It
     * reads the filter, sort and type fields of the activity when the query is built.
     */
    private class cariDoldurClass extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = null;
        CariTanimlarAdapter adap = null;
        private String arananKelime;
        private boolean basHarf;

        /**
         * For example, a search for O'Neil is stored as O''Neil, which fits inside the
         * single-quoted LIKE patterns.
         */
        public cariDoldurClass(String arananKelime,boolean basHarf) {
            // tek tırnaklar SQL metni bozmasın diye çiftlenir
            this.arananKelime = arananKelime != null ? arananKelime.replace("'", "''") : null;
            this.basHarf = basHarf;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null)
                dialog = new ProgressDialog(CariIslemleri.this);
            dialog.setMessage(getString(R.string.lutfenBekleyin));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // adresId here holds an account id found by retail card number. It only narrows
                // the query when it is positive.
                long adresId = 0;
                boolean arananKelimeCariPerakende = false;
                ArrayList<CariTanimlar> list = new ArrayList<CariTanimlar>();
                Sqlite ssql = new Sqlite();
                ssql.connect();
                // With mobile setting 57 on, non-empty search text is first looked up as a retail
                // card number (CARI_PERAKENDE.KARTNO).
                if (!arananKelime.trim().isEmpty() && SqliteData.isFind(ssql,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=57 AND DEGER=1")) {
                    adresId = SqliteData.getLong(ssql,"SELECT CARI FROM CARI_PERAKENDE WHERE KARTNO='" + arananKelime + "'");
                    arananKelimeCariPerakende = true;
                }

                String SQL = getCariSql(arananKelimeCariPerakende, adresId, secilenCariGrup);

                Cursor curCari = ssql.getDtb().rawQuery(SQL, null);
                if (curCari.getCount() > 0) {
                    while (curCari.moveToNext()) {
                        // The displayed balance is TAKIP_BAKIYE from CARI_BAKIYE_LISTE plus
                        // Genel.CariBakiye for this account at the current date and time.
                        Long enAzBirRutta = curCari.getLong(curCari.getColumnIndex("ID"));
                        list.add(new CariTanimlar(enAzBirRutta,
                                curCari.getString(curCari.getColumnIndex("AD")), null, null, null,
                                curCari.getString(curCari.getColumnIndex("CARI_TAKIP_DOVIZ_AD")),
                                Genel.Formatla(new BigDecimal(curCari.getString(curCari
                                        .getColumnIndex("TAKIP_BAKIYE"))).add(Genel.CariBakiye(ssql,enAzBirRutta,Genel.gununTarihiSaatli(),false))),
                                        curCari.getString(curCari.getColumnIndex("KOD")),
                                curCari.getInt(curCari.getColumnIndex("RUT_ISLEM")),
                                fontSize1, fontSize2,curCari.getString(curCari.getColumnIndex("EK_AD")),0L,0L));

                    }
                }
                curCari.close();
                ssql.disconnect();
                adap = new CariTanimlarAdapter(CariIslemleri.this, list);
            } catch (Exception ex) {
                // On failure the error is logged and adap stays null, so onPostExecute sets a null
                // adapter and the list shows nothing.
                Log.e("CARIDOLDUR", ex.getMessage() != null ? ex.getMessage() : "");
            }
            return true;
        }

        /**
         * Builds the shared SELECT, FROM and WHERE part. Every filter is written as "(value=0 OR
         * column=value)", so 0 turns it off. For example, with only secilenOzelKod2 set to 5, only
         * CARI_OZEL_KOD_2=5 constrains the rows. The result ends inside the WHERE clause, so
         * callers append "AND ..." and the GROUP BY.
         */
        private String getCariSafSql(long secilenCariGrup,boolean isRutta){
            // Default project: ordering by CASE puts the project linked to the current personnel
            // first, before any other project.
            long varsayilanProje = SqliteData.getLong("SELECT DISTINCT P.ID FROM PROJE P LEFT JOIN CARI_PERSONEL C ON P.ID=C.PROJE ORDER BY CASE WHEN IFNULL(C.CARI,0)=" + Genel.cariPersonel + " THEN 0 ELSE 9999 END");

            String kod1 = "";
            // The special code clause is added only when at least one code is chosen. It ends with
            // " AND " so it chains into the CARI.AKTIF condition.
            if (secilenOzelKod1 > 0 || secilenOzelKod2 > 0 || secilenOzelKod3 > 0 || secilenOzelKod4 > 0 || secilenOzelKod5 > 0) {
                kod1 = "(" + secilenOzelKod1 + "=0 OR CARI.CARI_OZEL_KOD_1=" + secilenOzelKod1 + ") AND ("
                        + secilenOzelKod2 + "=0 OR CARI.CARI_OZEL_KOD_2=" + secilenOzelKod2
                        + ")  AND (" + secilenOzelKod3 + "=0 OR CARI.CARI_OZEL_KOD_3="
                        + secilenOzelKod3 + ") AND (" + secilenOzelKod4
                        + "=0 OR CARI.CARI_OZEL_KOD_4=" + secilenOzelKod4 + ") AND ("
                        + secilenOzelKod5 + "=0 OR CARI.CARI_OZEL_KOD_5=" + secilenOzelKod5 + ") AND ";
            }

            // With a route, RUT_ISLEM is -2 when the account has several route addresses and only
            // some of them have a visit. For example, three route addresses with one visited gives
            // -2. Otherwise it is the visit's DURUM, or -1 when there is no visit. Without a route
            // it is always -1.
            return "SELECT CARI.ID, CARI.AD, IFNULL(CARI.EK_AD,'') AS EK_AD, CARI.KOD, CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD, IFNULL(CARI_BAKIYE_LISTE.TAKIP_BAKIYE,0) AS TAKIP_BAKIYE, "
                    + (isRutta ? "CASE WHEN COUNT(DISTINCT RUT_ISLEM.CARI_ADRES)<>0 AND COUNT(DISTINCT CARI_ROOT_CARI.BK_CARI_ADRES)>1 AND COUNT(DISTINCT RUT_ISLEM.CARI_ADRES)<>COUNT(DISTINCT CARI_ROOT_CARI.BK_CARI_ADRES) THEN -2 ELSE IFNULL(RUT_ISLEM.DURUM,-1) END AS RUT_ISLEM, " : "-1 AS RUT_ISLEM, ")
                    + "IFNULL(CARI.TEVKIF,0) TEVKIF FROM CARI LEFT JOIN CARI_BAKIYE_LISTE ON CARI.ID=CARI_BAKIYE_LISTE.ID "+ (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND CARI_BAKIYE_LISTE.PROJE="+ varsayilanProje +" ":" ")+
                    (isRutta
                            ? "INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI = CARI.ID " : " ")
                    + "LEFT JOIN RUT_ISLEM ON RUT_ISLEM.CARI=CARI.ID AND RUT_ISLEM.RUT="
                    + Genel.calisilanRoot + " WHERE (" + secilenCariGrup + "=0 OR CARI.CARI_GRUP="
                    + secilenCariGrup + ")   AND " + kod1
                    + " CARI.AKTIF=1   AND CARI.CARI_TUR IN(" + cariTuru + ") "
                    + (isRutta
                    ? "  AND CARI_ROOT_CARI.CARI_ROOT="
                    + Genel.calisilanRoot + " " : " ");
        }

        /**
         * Picks the query for the current search. A retail card match filters by account id.
         * Letter mode matches name prefixes. Free text matches name, code or extra name as
         * substrings, and also accounts that have an address in a matching district or province.
         * Each text is tried as typed and in Turkish upper and lower case.
         */
        private String getCariSql(boolean arananKelimeCariPerakende, long adresId, long secilenCariGrup) {
            String sql;
            if (Genel.calisilanRoot > 0) {
                sql = getCariSafSql(secilenCariGrup, true) + " GROUP BY CARI.ID,CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD  ORDER BY " + siralama
                        + " ASC ";
                if (arananKelime.trim().length() > 0) {
                    if (arananKelimeCariPerakende && adresId > 0) {
                        sql = getCariSafSql(secilenCariGrup, true) + "  AND CARI.ID =" + adresId
                                + "  GROUP BY CARI.ID, CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD  ORDER BY " + siralama
                                + " ASC";
                    } else if (basHarf) {
                        sql = getCariSafSql(secilenCariGrup, true)
                                + "  AND  ((CARI.AD LIKE '" + arananKelime + "%'        OR CARI.AD LIKE '" + Genel.turkceKarakterleriBuyut(arananKelime) + "%'         OR  CARI.AD LIKE '" + Genel.turkceKarakterleriKucult(arananKelime) + "%'))  "
                                + "GROUP BY CARI.ID,CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD  ORDER BY "+siralama
                                + " ASC";
                    } else {
                        sql = getCariSafSql(secilenCariGrup, true)
                                + "  AND  ((CARI.AD LIKE '%" + arananKelime + "%'        OR CARI.AD LIKE '%" + Genel.turkceKarakterleriBuyut(arananKelime) + "%'        OR  CARI.AD LIKE '%" + Genel.turkceKarakterleriKucult(arananKelime) +
                                "%'        OR CARI.KOD LIKE '%" + arananKelime + "%' OR CARI.EK_AD LIKE '%" + arananKelime + "%')" +
                                "        OR (CARI.ID IN(SELECT C.ID FROM CARI C,CARI_ADRES A,ILILCE I,ILILCE IL " +
                                "               WHERE C.ID=A.CARI AND A.ILILCE=I.ID AND I.USTID=IL.ID " +
                                "                   AND (IL.AD LIKE '%" + arananKelime + "%' " +
                                "                        OR IL.AD LIKE '%" + Genel.turkceKarakterleriKucult(arananKelime) + "%' " +
                                "                       OR IL.AD LIKE '%" + Genel.turkceKarakterleriBuyut(arananKelime) + "%' " +
                                "                       OR I.AD LIKE '%" + arananKelime + "%' " +
                                "                       OR I.AD LIKE '%" + Genel.turkceKarakterleriBuyut(arananKelime) + "%' " +
                                "                       OR I.AD LIKE '%" + Genel.turkceKarakterleriKucult(arananKelime) + "%'))))  " +
                                "GROUP BY CARI.ID,CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD  ORDER BY "
                                + siralama + " ASC";
                    }
                }
            } else {
                // Without a route the CARI_ROOT_CARI table is not joined, so route order becomes
                // name order. The siralama field itself is changed and keeps the new value.
                if (siralama.contains("CARI_ROOT_CARI.SIRA")) {
                    siralama = " CARI.AD ";
                }

                if (arananKelime.trim().length() > 0) {
                    if (arananKelimeCariPerakende && adresId > 0) {
                        sql = getCariSafSql(secilenCariGrup,false) + "  AND CARI.ID =" + adresId
                                + "  GROUP BY CARI.ID, CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD  ORDER BY " + siralama
                                + " ASC";
                    } else if (basHarf) {
                        sql = getCariSafSql(secilenCariGrup,false)
                                + "  AND ((CARI.EK_AD LIKE '" + arananKelime + "%'        OR CARI.AD LIKE '" + arananKelime + "%'        OR CARI.AD LIKE '" + Genel.turkceKarakterleriBuyut(arananKelime) + "%' ))  "
                                + "GROUP BY CARI.ID,CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD  ORDER BY "+ siralama + " ASC";
                    } else {
                        sql = getCariSafSql(secilenCariGrup,false)
                                + "  AND ((CARI.EK_AD LIKE '%" + arananKelime + "%' "
                                + "        OR CARI.AD LIKE '%" + arananKelime + "%' "
                                + "        OR CARI.AD LIKE '%" + Genel.turkceKarakterleriBuyut(arananKelime) + "%'"
                                + "        OR CARI.AD LIKE '%" + Genel.turkceKarakterleriKucult(arananKelime) + "%')"
                                + "        OR (CARI.ID IN(SELECT C.ID from CARI C,CARI_ADRES A,ILILCE I,ILILCE IL "
                                + "            WHERE C.ID=A.CARI AND A.ILILCE=I.ID AND I.USTID=IL.ID "
                                + "                AND (IL.AD LIKE '%" + arananKelime + "%' "
                                + "                    OR IL.AD LIKE '%" + Genel.turkceKarakterleriKucult(arananKelime) + "%' "
                                + "                    OR IL.AD LIKE '%" + Genel.turkceKarakterleriBuyut(arananKelime) + "%' "
                                + "                    OR I.AD LIKE '%" + Genel.turkceKarakterleriBuyut(arananKelime) + "%' "
                                + "                    OR I.AD LIKE '%" + Genel.turkceKarakterleriKucult(arananKelime) + "%')"
                                + "            GROUP BY C.ID)))  GROUP BY CARI.ID,CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD  ORDER BY "
                                + siralama + " ASC";
                    }
                } else {

                    sql = getCariSafSql(secilenCariGrup,false) + " GROUP BY CARI.ID,CARI_BAKIYE_LISTE.CARI_TAKIP_DOVIZ_AD ORDER BY " + siralama + " ASC";
                }
            }
            // Mobile setting 145 limits the list to 200 rows.
            if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=145 AND DEGER=1")) {
                sql += " LIMIT 200";
            }
            return sql;
        }

        /**
         * Runs on the UI thread: puts the new adapter on the list, closes the progress dialog and,
         * on the first load only, attaches the letter index.
         */
        @Override
        protected void onPostExecute(Boolean sonuc) {
            listViewCariler.setAdapter(adap);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if(basHarfAl){
                basHarfDoldur();
                basHarfAl=false;
            }
            super.onPostExecute(sonuc);
        }
    }

    /**
     * Writes a risk limit change request to the remote AS_FIYAT_ISTEK table and, after a
     * successful save, starts fiyatCevapBekle to wait for the answer.
     */
    private class fiyatIstekGonder extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(CariIslemleri.this);
        private BigDecimal fiyat;
        private Long yetkili;
        private String istekSebebi;
        private int durum = 0;

        public fiyatIstekGonder(String fiyat, String istekSebebi, Long yetkili) {
            // The BigDecimal constructor throws NumberFormatException for text that is not a
            // number, while still inside the caller, so sayiGirisi can catch it and keep its
            // dialog open.
            this.fiyat = new BigDecimal(fiyat);
            this.yetkili = yetkili;
            this.istekSebebi = istekSebebi;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.islemKaydediliyor));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Sqlite ssql = new Sqlite();
            ssql.connect();
            String varolanFiyat = "0";
            // The account's current local RISK value is sent as VAROLAN_FIYAT, so the approver can
            // see the old value next to the requested one.
            Cursor curFiyat = ssql.getDtb().rawQuery(
                    "SELECT RISK FROM CARI WHERE ID=" + Genel.cariId, null);
            if (curFiyat.getCount() > 0) {
                curFiyat.moveToFirst();
                varolanFiyat = curFiyat.getString(0);
            }
            curFiyat.close();

            ArrayList<Map<String, String>> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // Request type -2 marks a risk limit request. The row starts open (KAPANDI 0) with
            // DURUM 0, and IS "S" together with TABLO name the operation and target for
            // Datalayer.save.
            map.put("AS_FIYAT_ISTEK_TUR", "-2");
            map.put("ID", "0");
            map.put("STOK", "");
            map.put("CARI", String.valueOf(Genel.cariId));
            map.put("PERSONEL", String.valueOf(Genel.cariPersonel));
            map.put("YETKILI", String.valueOf(yetkili));
            map.put("BARKOD", "");
            map.put("FIYAT", fiyat.toString());
            map.put("KAPANDI", "0");
            map.put("DURUM", "0");
            map.put("VAROLAN_FIYAT", varolanFiyat);
            map.put("TARIH", Genel.gununTarihiSaatli());
            map.put("ISTEK_SEBEBI", istekSebebi);
            map.put("IS", "S");
            map.put("TABLO", "AS_FIYAT_ISTEK");
            list.add(map);
            String sonuc = new Datalayer().save(list);
            // Datalayer.save returns "E" on failure. Any other value is parsed as the new row id,
            // so it must be a number.
            if (!sonuc.equals("E")) {
                istekID = Long.valueOf(sonuc);
                durum = 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean sonuc) {
            dialog.dismiss();
            // Waiting starts only after a successful save. On failure the progress dialog closes
            // without any message.
            if (durum == 1) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                cevapBekle = new fiyatCevapBekle();
                cevapBekle.execute();
            }
            super.onPostExecute(sonuc);
        }
    }

    /**
     * Polls the request every 2 s until KAPANDI=1 or the user cancels the wait dialog. DURUM 1
     * means approved with the new value in FIYAT; any other value means rejected.
     */
    private class fiyatCevapBekle extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(CariIslemleri.this);
        private int durum = 0;
        private String gelenFiyat = "0";

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.cevapBekleniyor));
            dialog.setCancelable(true);
            // Cancelling the wait dialog cancels the poll task. Because a cancelled AsyncTask does
            // not run onPostExecute, the dialog is dismissed here.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cevapBekle.cancel(true);
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Datalayer dts = new Datalayer();
            // Each round reads the request row only if it is closed (KAPANDI=1), then sleeps two
            // seconds. The ResultSet is closed in every round, including after an error.
            while (!isCancelled()) {
                ResultSet rs = dts
                        .getResulset("SELECT * FROM AS_FIYAT_ISTEK WHERE ID="
                                + String.valueOf(istekID) + " AND KAPANDI=1");
                try {
                    if (rs != null && rs.next()) {
                        if (rs.getInt("DURUM") == 1) {// Fiyat verildi
                            gelenFiyat = rs.getString("FIYAT");
                            durum = 1;// ONAYLANDI
                        } else
                            durum = 2;// REDDEDİLDİ
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Enums.resultsetKapat(rs);
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean sonuc) {
            // When approved, the new limit is written to the local CARI row first and then sent to
            // the remote database by cariRiskDegistir.
            if (durum == 1) {
                Sqlite ssql = new Sqlite();
                ssql.connect();
                ssql.execSQL("UPDATE CARI SET RISK=" + gelenFiyat
                        + " WHERE ID=" + Genel.cariId);
                ssql.disconnect();
                new cariRiskDegistir(gelenFiyat, Genel.cariId).execute();
            } else if (durum == 2) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CariIslemleri.this);
                alertDialog.setTitle("RED");
                alertDialog.setCancelable(true);
                alertDialog
                        .setMessage("İŞLEM REDDEDİLMİŞTİR");
                alertDialog.create().show();
            }
            dialog.dismiss();
            super.onPostExecute(sonuc);
        }
    }

    /**
     * Sends the approved risk limit to the remote CARI table. A failure is only printed.
     */
    private class cariRiskDegistir extends AsyncTask<String, Void, Boolean> {
        private String riskLimiti;
        private long cari;

        public cariRiskDegistir(String riskLimiti, long cariId) {
            super();
            this.riskLimiti = riskLimiti;
            this.cari = cariId;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Datalayer dts = new Datalayer();
                dts.saveRow("UPDATE CARI SET RISK=" + riskLimiti + " where ID="
                        + cari);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Lists the approvers responsible for the current personnel record (Genel.cariPersonel) as
     * radio buttons and opens the request dialog. Its buttons call sayiGirisi. Without any
     * approver, the request cannot be made.
     */
    private void risLimitiIste() {
        yetkililerID.clear();
        yetkililer.clear();
        Sqlite ssql = new Sqlite();
        ssql.connect();
        Cursor yetkiliPersonelleri = ssql.getDtb()
                .rawQuery(
                        "SELECT CARI_PERSONEL_SORUMLUSU.FK_PERSONEL, CARI_1.AD FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI INNER JOIN CARI_PERSONEL_SORUMLUSU ON CARI_PERSONEL.ID = CARI_PERSONEL_SORUMLUSU.CARI_PERSONEL INNER JOIN CARI AS CARI_1 ON CARI_PERSONEL_SORUMLUSU.FK_PERSONEL = CARI_1.ID WHERE CARI.ID = "
                                + Genel.cariPersonel, null);
        if (yetkiliPersonelleri.getCount() > 0) {
            while (yetkiliPersonelleri.moveToNext()) {
                yetkililer.add(yetkiliPersonelleri.getString(1));
                yetkililerID.add(yetkiliPersonelleri.getString(0));
            }
        }
        yetkiliPersonelleri.close();
        ssql.disconnect();
        if (yetkililer.size() > 0) {
            // The first approver is the default even though no radio button starts checked.
            yetkili = Long.valueOf(yetkililerID.get(0));
            final View avi = LayoutInflater.from(CariIslemleri.this).inflate(
                    R.layout.activity_risk_limiti_istek_panel, null);
            RadioGroup rdGrup = (RadioGroup) avi.findViewById(R.id.rdGrup);
            for (int i = 0; i < yetkililer.size(); i++) {
                RadioButton btn = new RadioButton(CariIslemleri.this);
                btn.setText(yetkililer.get(i));
                btn.setTag(yetkililerID.get(i));
                btn.setOnCheckedChangeListener(secilenYetkili);
                rdGrup.addView(btn);
            }
            rdGrup.setSelected(true);
            editTextDeger = (EditText) avi.findViewById(R.id.DEGER_TXT);
            editTextIstekSebebi = (EditText) avi.findViewById(R.id.istekNedeni);
            dialog = new AlertDialog.Builder(this);
            dialog.setView(avi);
            dialogAcik = dialog.create();
            dialogAcik.setCancelable(false);
            dialogAcik.show();
        } else {
            Genel.mesajVer(getString(R.string.yetkinizYok), CariIslemleri.this);
        }
    }

    /**
     * Opens the visit screen in mode 2 and puts the personnel id into Genel.cariId, because no
     * registered account is involved.
     */
    private void kayitsizMusteriZiyareti() {
        Intent detayAc = new Intent(this, IxdevanDetay.class);
        detayAc.putExtra("ISLEM", 2);
        Genel.ixdevanDuzenleme = true;
        Genel.cariId = Genel.cariPersonel;
        startActivity(detayAc);
    }

    /**
     * Offers printing after a finance screen returns, only when mobile setting 24 is 1. Printing
     * runs with islemTuru 5.
     */
    private void yazdir(){
        Sqlite ssql=new Sqlite();
        ssql.connect();
        Cursor ayar = ssql.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=24",null);
        if(ayar.getCount()>0) {
            ayar.moveToFirst();
            if(ayar.getInt(0)==1) {
                final AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                        this);
                builderSingle.setTitle(R.string.finansIslemleri);
                ArrayList<String> list = new ArrayList<>();
                list.add(getString(R.string.yazdir));
                final CharSequence[] cs = list.toArray(new CharSequence[0]);
                builderSingle.setItems(cs,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if(which==0) {
                                    Genel.islemTuru = 5;
                                    Intent yazdir = new Intent(CariIslemleri.this, YazdirmaIslemleri.class);
                                    startActivity(yazdir);
                                    dialog.dismiss();
                                }
                            }
                        });
                builderSingle.create().show();
            }
        }
        ayar.close();
        ssql.disconnect();
    }

    /**
     * Menu with four choices: update balances, update the offline statement, update both, or
     * record a visit to an unregistered customer. The balance choices also reload the list.
     */
    public void bakiyeGuncelleClick(View view) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        CharSequence modul[] = new CharSequence[]{getString(R.string.cariBakiyeGuncelle),
                getString(R.string.cariextreOffline), getString(R.string.cariveExtreGuncelle), getString(R.string.kayitsizCariZiyareti)};
        alert.setTitle("");
        alert.setItems(modul, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        new CariBakiyeGuncelle(CariIslemleri.this, false).execute();
                        cariDoldur("", false);
                        dialog.dismiss();
                        break;
                    case 1:
                        new CariExtreOfflineAsync(CariIslemleri.this).execute();
                        dialog.dismiss();
                        break;
                    case 2:
                        new CariBakiyeGuncelle(CariIslemleri.this, true).execute();
                        cariDoldur("", false);
                        dialog.dismiss();
                        break;
                    case 3:
                        kayitsizMusteriZiyareti();
                        dialog.dismiss();
                        break;
                }
            }
        });
        AlertDialog bilgiEkle = alert.create();
        // The title feature must be requested before the dialog is shown. The window is then
        // pinned near the top-left corner.
        bilgiEkle.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (bilgiEkle.getWindow() != null) {
            WindowManager.LayoutParams wmlp = bilgiEkle.getWindow()
                    .getAttributes();
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            wmlp.x = 100; // x position
            wmlp.y = 100; // y position
        }
        bilgiEkle.show();
    }

    /**
     * Lets the user choose route, name or code order. The single SIRALAMA row is rewritten, so
     * cariSiralamaSekli restores the same order the next time the screen opens.
     */
    public void siralamaIslemleri(View view) {
        final Sqlite ssql = new Sqlite();
        ssql.connect();
        Cursor curSiralama = ssql.getDtb().rawQuery(
                "SELECT * FROM sqlite_master WHERE tbl_name='SIRALAMA'", null);
        // Creates the SIRALAMA table with route order when it does not exist yet, so the rewrites
        // below always have a table to work on.
        if (curSiralama.getCount() == 0) {
            ssql.execSQL("CREATE TABLE SIRALAMA(ID INTEGER,TUR INTEGER)");
            ssql.execSQL("INSERT INTO SIRALAMA(ID,TUR) VALUES(1,0)");
        }
        curSiralama.close();
        ssql.disconnect();
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        CharSequence modul[] = new CharSequence[]{getString(R.string.rutSirasi),
                getString(R.string.cariAd), getString(R.string.cariKod)};
        alert.setItems(modul, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ssql.connect();
                        ssql.execSQL("DELETE FROM SIRALAMA");
                        ssql.execSQL("INSERT INTO SIRALAMA(ID,TUR) VALUES(1,0)");
                        ssql.disconnect();
                        siralama = " CARI_ROOT_CARI.SIRA ";
                        cariDoldur("", false);
                        dialog.dismiss();
                        break;
                    case 1:
                        ssql.connect();
                        ssql.execSQL("DELETE FROM SIRALAMA");
                        ssql.execSQL("INSERT INTO SIRALAMA(ID,TUR) VALUES(1,1)");
                        ssql.disconnect();
                        siralama = " CARI.AD ";
                        cariDoldur("", false);
                        dialog.dismiss();
                        break;
                    case 2:
                        ssql.connect();
                        ssql.execSQL("DELETE FROM SIRALAMA");
                        ssql.execSQL("INSERT INTO SIRALAMA(ID,TUR) VALUES(1,2)");
                        ssql.disconnect();
                        siralama = " CARI.KOD ";
                        cariDoldur("", false);
                        dialog.dismiss();
                        break;
                }
            }
        });
        AlertDialog bilgiEkle = alert.create();
        bilgiEkle.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (bilgiEkle.getWindow() != null) {
            WindowManager.LayoutParams wmlp = bilgiEkle.getWindow()
                    .getAttributes();
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            wmlp.x = 100; // x position
            wmlp.y = 100; // y position
        }
        bilgiEkle.show();
    }

    /**
     * With mobile setting 124 on, this toggles an embedded continuous scanner for QR and Code 39
     * codes, 800 px high, with screen rotation locked while it is open. Otherwise it starts the
     * ZXing scan screen, whose result comes back through onActivityResult.
     */
    public void kameraBarkodOku(View view) {
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
            if (isOpenCamera) {
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                barcodeView.pause();
                lastBarkodText="";
                isOpenCamera=false;
                Genel.lockDeviceRotation(this,false);
            }
            else {
                Genel.lockDeviceRotation(this,true);
                InputMethodManager
                        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(listViewCariler.getWindowToken(), 0);
                }
                RelativeLayout cameraContinious = findViewById(R.id.cameraContinious);
                LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800);
                cameraContinious.setLayoutParams(cameraParams);
                barcodeView = findViewById(R.id.barcode_scanner);
                List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera=true;
            }
        } else {
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.initiateScan();
        }
    }

    /**
     * Opens the account location map only when the GPS helper reports that GPS is ready; otherwise
     * the user is asked to turn it on.
     */
    public void cariLokasyonlarClick(View view) {
        GpsHelperClass gpsHelper = new GpsHelperClass(this);
        Boolean isReady = gpsHelper.isGpsReadyToUse();
        if (isReady) {
            Intent i = new Intent(this, Harita.class);
            startActivity(i);
        } else {
            Genel.mesajVer(getString(R.string.gpsKapaliAciniz), "",3, this, false);
        }
    }

    /**
     * Only the kaydet button sends the request; any other button just closes the dialog. An
     * amount that is not a number keeps the dialog open.
     */
    public void sayiGirisi(View view) {
        if (view.getId() == R.id.kaydet)
            try {
                new fiyatIstekGonder(editTextDeger.getText().toString(),
                        editTextIstekSebebi.getText().toString(),
                        yetkili).execute();
            } catch (NumberFormatException e) {
                Toast.makeText(CariIslemleri.this, getString(R.string.hataligiris), Toast.LENGTH_SHORT).show();
                return;
            }

        // After a successful start of fiyatIstekGonder, or for any other button, the request
        // dialog closes.
        dialogAcik.dismiss();
    }

    /**
     * Starts speech recognition with request code 3, which onActivityResult handles. When no
     * recogniser can be started, a "not supported" toast is shown.
     */
    public void sesliArama(View view) {
        try {
            Intent intent = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "tr");
            startActivityForResult(intent, 3);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.sesli_konusma_desteklenmiyor,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the new account screen when the user may create accounts. Request code 0 reloads the
     * list on return.
     */
    public void cariDetayClick(View view) {
        if (Genel.zenvilix.isYeniCari()) {
            Intent gec = new Intent(this, CariDetay.class);
            startActivityForResult(gec, 0);
        }
    }

    public void cikis(View view) {
        finish();
    }

    /**
     * Loads the lines of the current account's latest invoice (cins 0) or latest order (cins 1)
     * from the remote database and shows them in a list dialog. The context is held through a
     * WeakReference.
     */
    private class sonSatisGetir extends AsyncTask<String, Boolean, Void> {
        private WeakReference<Context> contextReference;
        private String sql = "";
        private SweetAlertDialog pDialog = null;

        private SonSatislarAdapter adapter;


        sonSatisGetir(Context context, int cins) {
            contextReference = new WeakReference<>(context);

            switch (cins) {
                case 0:
                    // The inner query picks the newest slip of a type with TIP=2 for Genel.cariId,
                    // using TOP 1 with ID DESC. The order variant does the same for
                    // SIPARIS_TURU=2.
                    sql = "SELECT DISTINCT FD.ID,S.AD AS STOKAD,FD.STOK,FD.BARKOD,FD.MIKTAR_FIS,FD.FIYAT,FD.ISKONTO,BR.AD AS BIRIM FROM FIS_DETAY FD,STOK_BIRIM BR,STOK S " +
                            "WHERE S.ID=FD.STOK AND FD.STOK_BIRIM=BR.ID AND FIS IN (SELECT TOP 1 F.ID FROM FIS F,FIS_TURU FT WHERE F.FIS_TURU=FT.ID AND FT.TIP=2 AND F.CARI=" + Genel.cariId + " ORDER BY F.ID DESC)";
                    break;
                case 1:
                    sql = "SELECT DISTINCT SD.ID,S.AD AS STOKAD,SD.STOK,SD.BARKOD,SD.MIKTAR_FIS,SD.FIYAT,SD.ISKONTO,BR.AD AS BIRIM FROM SIPARIS_DETAY SD,STOK_BIRIM BR,STOK S " +
                            "WHERE S.ID=SD.STOK AND SD.STOK_BIRIM=BR.ID AND SIPARIS IN (SELECT TOP 1 ID FROM SIPARIS WHERE SIPARIS_TURU=2 AND CARI=" + Genel.cariId + " ORDER BY ID DESC)";
                    break;
            }
        }


        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(contextReference.get(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(contextReference.get().getString(R.string.lutfenBekleyin));
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Without the internet or a remote connection, the adapter stays null and
            // onPostExecute shows the "no recent document" message.
            if (Genel.internetBaglantisiVarmi(contextReference.get())) {
                Datalayer datalayer = new Datalayer();
                if (datalayer.isConnection()) {
                    ResultSet rs = null;
                    ArrayList<SonSatislar> list = new ArrayList<>();
                    try {
                        rs = datalayer.getResulset(sql);
                        if (rs != null) {
                            while (rs.next()) {
                                SonSatislar sonSatislar = new SonSatislar();
                                sonSatislar.setId(rs.getLong("ID"));
                                sonSatislar.setBarkod(rs.getString("BARKOD"));
                                sonSatislar.setBirim(rs.getString("BIRIM"));
                                sonSatislar.setFiyat(rs.getBigDecimal("FIYAT"));
                                sonSatislar.setIskonto(rs.getString("ISKONTO"));
                                sonSatislar.setMiktar(rs.getBigDecimal("MIKTAR_FIS"));
                                sonSatislar.setStok(rs.getLong("STOK"));
                                sonSatislar.setStokAd(rs.getString("STOKAD"));
                                sonSatislar.setSecili(false);
                                list.add(sonSatislar);
                            }
                        }
                        adapter = new SonSatislarAdapter((Activity) contextReference.get(),list, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        Enums.resultsetKapat(rs);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the progress dialog, then shows the list when at least one line was loaded,
            // and otherwise the "no recent document" message.
            pDialog.cancel();
            if (adapter != null && adapter.getCount() > 0) {
                showList();
            } else
                Genel.mesajVer(contextReference.get().getString(R.string.sonbelgeBulunamadi), contextReference.get());
            super.onPostExecute(result);
        }

        private void showList() {
            AlertDialog.Builder builder = new AlertDialog.Builder(contextReference.get());
            ListView listView = new ListView(contextReference.get());
            builder.setTitle(contextReference.get().getString(R.string.urunseciniz));
            listView.setAdapter(adapter);
            builder.setView(listView);
            builder.setCancelable(false);
            builder.setPositiveButton(contextReference.get().getString(R.string.tamam),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }


    }


}
