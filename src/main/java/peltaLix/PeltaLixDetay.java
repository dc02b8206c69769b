/*
 * An Android screen for fulfilling open order lines. It loads the current customer's unsent
 * FIS_ICIN_SIPARIS_SEC rows into a list, and the user adds quantities to them by keyboard or
 * camera barcode, by tapping a row, or from a long-press menu. Each quantity change is written to
 * the in-memory row and to the local SQLite table together, so the list and the table stay in
 * step. When the device is online, entry first goes through the rafKontrol task, which asks the
 * server which shelves hold the product. Saving runs kaydetClick, then kayitHazirlik, then kaydet,
 * then altToplamHesapla: it inserts one FIS header, deletes every listed order row, and writes the
 * header totals.
 */
package peltaLix;

import Class.TeraziBarkod;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import data.Datalayer;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import fatura.BelgeNoClass;
import fatura.FaturaTanimlar;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dallezo.ReyonAdapter;
import dallezo.ReyonTanimlar;

/**
 * The screen needs Genel.lokasyon to be set. Most state is held in instance fields and Genel
 * statics rather than passed between methods, so the entry methods depend on fisIcinSiparisSec and
 * isDuzenleme being set just before they are called.
 */
public class PeltaLixDetay extends Activity {

    /**
     * The rows shown in the list view, in the order the query returned them. Long-press and tap
     * positions index straight into this list, so it must not be reordered or filtered without
     * rebuilding the adapter.
     */
    private final ArrayList<FisIcinSiparisSecTanimlar> list = new ArrayList<>();
    /**
     * Filled by kaydet with one FaturaTanimlar per line that has a quantity. In the shown code it
     * is only read back by altToplamHesapla to sum the header totals.
     */
    private final ArrayList<FaturaTanimlar> listFatura = new ArrayList<>();

    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
    private ListView listViewSiparisDetay;
    private CheckBox checkBoxOtomatikEkle;
    /**
     * Set from Genel.firmaSabitleri in the document dialog's OK handler, just before kaydet uses
     * them in the FIS insert.
     */
    private long proje, dovizAd;

    private String BelgeNo = "", gelenBelgeNo = "", Aciklama = "";
    /**
     * The currency rate is fixed at one. kaydet writes it as both DOVIZ_KUR and CARI_DOVIZ_KUR.
     */
    private final BigDecimal dovizKur = Genel.BIR;
    /**
     * Running totals that altToplamHesapla adds to. They are never reset, which is sound only
     * because kaydet finishes the activity after one save.
     */
    private BigDecimal satirToplam = Genel.SIFIR, kdvToplam = Genel.SIFIR, otvToplam = Genel.SIFIR, iskontoToplam = Genel.SIFIR, fisIskontoToplam = Genel.SIFIR, tevkifat = Genel.SIFIR;
    /**
     * Defaults that setFontSize keeps when the setting reads as zero. kaydet passes both values
     * into every FaturaTanimlar it builds.
     */
    private int fontSize1 = 15, fontSize2 = 10;
    /**
     * Zero means "not chosen" for the two special-code fields: kaydet leaves their columns out of
     * the insert entirely when they are zero.
     */
    private long cariId = 0, CariAdresId = 0, fisOzelKod1 = 0, fisOzelKod2 = 0;
    Spinner spinnerOzelKod1;
    Spinner spinnerOzelKod2;

    /**
     * The order line currently being edited. Every path that opens an entry dialog or the shelf
     * task sets it first, and the save handlers update it in place so the adapter shows the change
     * without reloading.
     */
    private FisIcinSiparisSecTanimlar fisIcinSiparisSec;
    /**
     * isDuzenleme switches the entry methods from adding to the stored quantity to replacing it.
     * Only the long-press "edit" choice sets it true, and each other entry path resets it to false
     * first.
     */
    private boolean isDuzenleme = false, isEldariaYapilsin = false;
    /**
     * Holds whichever entry dialog is currently shown. Both dalleZoSatirOlustur and rafKontrol
     * overwrite it, and the save and cancel handlers close the dialog through it.
     */
    private AlertDialog acikdialog;
    /**
     * The shelf selected in the rafKontrol dialog. It is cleared each time a new rafKontrol is
     * constructed, and the save handler reads its available amount.
     */
    private ReyonTanimlar reyon;
    /**
     * The adapter id of the selected shelf. The shelf dialog's save handler writes it into the
     * line as its location.
     */
    private long secilenRaf = 0;
    /**
     * Shelves with stock left for the scanned product, rebuilt in doInBackground and shown by
     * onPostExecute through ReyonAdapter.
     */
    private final ArrayList<ReyonTanimlar> rafList = new ArrayList<>();
    /**
     * Set once in setOnlineConfigration. When true, barcode and tap entry go through the server
     * shelf lookup, lines keep their chosen shelf as location, and the long-press "complete"
     * option is hidden.
     */
    private boolean isOnline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a location the screen cannot build its records, so it sends the user back to
        // MainActivity and closes itself.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_siparis_karsilama_detay);
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                // A blank or whitespace-only BELGENO extra is ignored, so gelenBelgeNo stays empty
                // and listele shows every document for the customer.
                if (extra.getString("BELGENO") != null) {
                    if (!extra.getString("BELGENO").trim().isEmpty()) {
                        gelenBelgeNo = extra.getString("BELGENO");
                    }
                }
            }
            checkBoxOtomatikEkle = findViewById(R.id.otomatikCHK);
            listViewSiparisDetay = findViewById(R.id.lstSiparisList);
            autoCompleteTextViewUrunAdiBarkod = findViewById(R.id.urunBarkod);

            autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(barkoddanAra);
            autoCompleteTextViewUrunAdiBarkod.setSingleLine();

            // One connection is shared by all setup steps below and closed after listele. Those
            // methods must not disconnect it themselves.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            setPanelColor(sqlite);
            // This has to run after the barcode field is looked up, because it sets that field's
            // text size.
            setFontSize(sqlite);
            setKameradanBarkodOkumaAyarlari(sqlite);
            setOnlineConfigration(sqlite);
            listele(sqlite);
            sqlite.disconnect();
        }
    }

    private void setOnlineConfigration(Sqlite sqlite) {
        // The offline branch applies only when a settings row with ID 4 and value 0 exists; a
        // missing row counts as online. In the online branch the checkbox's enabled state is left
        // as the layout defines it. The checkbox is ignored there anyway, since barcode entry goes
        // to rafKontrol.
        if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=4 AND DEGER=0")) {
            checkBoxOtomatikEkle.setChecked(false);
            // Genel.otomatikEkle mirrors the checkbox into shared state that other screens can
            // read.
            Genel.otomatikEkle = false;
            checkBoxOtomatikEkle.setEnabled(true);
            isOnline = false;
        } else {
            checkBoxOtomatikEkle.setChecked(true);
            Genel.otomatikEkle = true;
            isOnline = true;
        }
    }

    private void setKameradanBarkodOkumaAyarlari(Sqlite sqlite) {
        // The camera button stays visible only when setting 10 has value 1. Otherwise it is
        // collapsed with zero-size layout params rather than hidden through visibility.
        if (SqliteData.getBoolean(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=10")) {
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
    }

    private void setPanelColor(Sqlite sqlite) {
        View panel1 = findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(sqlite, panel1);
    }

    private void setFontSize(Sqlite sqlite) {
        // A zero result from setting 6 leaves the title at its layout size. Settings 7 and 8 fall
        // back to 15 and 10.
        int fontSizet = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6");
        if (fontSizet != 0) {
            ((TextView) findViewById(R.id.SiparisTuru)).setTextSize(fontSizet);
        }

        fontSize1 = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7");
        if (fontSize1 == 0) {
            fontSize1 = 15;
        }

        autoCompleteTextViewUrunAdiBarkod.setTextSize(fontSize1);

        fontSize2 = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8");
        if (fontSize2 == 0) {
            fontSize2 = 10;
        }
    }

    /**
     * Click handler for the camera button. The scan result comes back through onActivityResult
     * under IntentIntegrator.REQUEST_CODE.
     */
    public void kameraBarkodOku(View view) {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // The orientation is forced back to portrait after the scanner activity returns.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String contents = result.getContents();
                if (contents != null) {
                    // Unlike keyboard entry, the camera path trims the text, skips the
                    // scale-barcode parsing and the online shelf lookup, and always opens the
                    // manual entry dialog for the first row whose barcode matches exactly. An
                    // unmatched scan shows no message.
                    if (!contents.trim().isEmpty()) {
                        isDuzenleme = false;
                        for (int w = 0; w < list.size(); w++) {
                            if (list.get(w).getBarkod().equals(contents.trim())) {
                                fisIcinSiparisSec = list.get(w);
                                dalleZoSatirOlustur();
                                break;
                            }
                        }
                    }
                }
            }
            autoCompleteTextViewUrunAdiBarkod.setText("");
        }
        super.onActivityResult(requestCode, resultCode, data);
    } // get sonucu

    /**
     * Handles hardware or soft-keyboard Enter in the barcode field. Every path returns false, so
     * the key event is never consumed and still reaches the view's default handling.
     */
    View.OnKeyListener barkoddanAra = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back must pass straight through so the activity can still be closed while the field
            // has focus.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    isDuzenleme = false;

                    String barkodKodu = autoCompleteTextViewUrunAdiBarkod.getText().toString();

                    TeraziBarkod teraziPld = new TeraziBarkod();
                    BigDecimal teraziMiktar = Genel.SIFIR;

                    try {
                        // TeraziBarkod decides whether the text is a scale barcode. When it is, it
                        // splits the text into a product barcode and a weighed amount. A parse
                        // exception is reported as a length error, and the field is cleared.
                        teraziPld.teraziBarkodKontrol(barkodKodu);
                    } catch (Exception ex) {
                        Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), PeltaLixDetay.this);
                        autoCompleteTextViewUrunAdiBarkod.setText("");
                        return false;
                    }

                    if (teraziPld.isTeraziMi) {
                        teraziMiktar = teraziPld.miktar;
                        barkodKodu = teraziPld.barkod;
                    }

                    boolean bulunduMu = false;
                    // An exact, untrimmed match against each row's barcode. Only the first
                    // matching row is used, even when several rows share a barcode.
                    for (int w = 0; w < list.size(); w++) {
                        if (list.get(w).getBarkod().equals(barkodKodu)) {
                            fisIcinSiparisSec = list.get(w);
                            bulunduMu = true;
                            break;
                        }
                    }

                    if (bulunduMu) {
                        if (isOnline) {
                            // Online, the scale amount is not used: the quantity is typed in the
                            // shelf dialog instead.
                            new rafKontrol(barkodKodu).execute();
                        } else {
                            // Offline dispatch: a positive scale amount is added directly;
                            // otherwise, with the checkbox ticked, one unit is added without a
                            // dialog; otherwise the manual dialog opens. Example: a scale barcode
                            // carrying 1.250 adds 1.250 to the line without asking.
                            if (teraziMiktar.compareTo(Genel.SIFIR) > 0) {
                                dalleZoSatirOlusturOtomatikTartili(teraziMiktar);
                            } else {
                                if (checkBoxOtomatikEkle.isChecked()) {
                                    dalleZoSatirOlusturOtomatik();
                                } else {
                                    dalleZoSatirOlustur();
                                }
                            }
                        }
                    } else {
                        Genel.mesajVer(getString(R.string.urunListedeBulunamadi), PeltaLixDetay.this);
                    }

                    autoCompleteTextViewUrunAdiBarkod.setText("");
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * Rebuilds the list from the table and rewires the adapter and both click listeners. It reuses
     * the caller's open connection.
     */
    private void listele(Sqlite sqlite) {
        list.clear();
        // Only unsent rows for the current Genel.cariId and Genel.siparisTuru are loaded, narrowed
        // to one document when a number was passed in. Single quotes in that number are doubled to
        // keep the SQL literal intact. Sorting by SIRA descending puts lines touched most recently
        // first, because each entry writes the current Unix time to SIRA, but only on the next
        // load.
        String sql = "SELECT ID, BELGEID, BELGESATIRID, BELGENO, LOKASYON_99, STOK_99, DOVIZ_AD_99, STOK_BIRIM_99, BARKOD, KOLI_BARKODU, SIPARIS_MIKTAR,"
                + " MIKTAR_FIS, MIKTAR_BEDELSIZ, KAB, CARPAN, FIYAT, ISKONTO, OTV_ORAN, OTV_TUTAR, KDV_TOPTAN, TEVKIF, KUR, STOK, STOK_CINSI, LOKASYON,"
                + " DOVIZ_AD, STOK_BIRIM, SERINO_ZORUNLU, HK_MIKTAR_FIS, KOD, KARSILANAN_MIKTAR, GONDERILDI, CARI, SIPARIS_TURU,"
                + " YEREL_KARSI_FIYAT, BELGE_TARIHINDEKI_SON_ALIS_FIYATI, SATIR, MIKTAR_FIS_KONTOL, MIKTAR_BEDELSIZ_KONTROL, SIRA,"
                + " FIS_ACIKLAMA, SATIR_ACIKLAMA FROM FIS_ICIN_SIPARIS_SEC"
                + " WHERE GONDERILDI=0 AND CARI=" + Genel.cariId + " AND SIPARIS_TURU=" + Genel.siparisTuru
                + ((!gelenBelgeNo.isEmpty()) ? " AND BELGENO='" + gelenBelgeNo.replace("'", "''") + "'" : "")
                + " ORDER BY SIRA DESC";
        Cursor cursor = sqlite.getDtb().rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Column order must match the FisIcinSiparisSecTanimlar constructor exactly. The
                // literal 0 fills one position that has no column in this query.
                list.add(new FisIcinSiparisSecTanimlar(PeltaLixDetay.this,
                        cursor.getLong(cursor.getColumnIndex("ID")),
                        cursor.getLong(cursor.getColumnIndex("BELGEID")),
                        cursor.getLong(cursor.getColumnIndex("BELGESATIRID")),
                        cursor.getString(cursor.getColumnIndex("BELGENO")),
                        cursor.getString(cursor.getColumnIndex("LOKASYON_99")),
                        cursor.getString(cursor.getColumnIndex("STOK_99")),
                        cursor.getString(cursor.getColumnIndex("DOVIZ_AD_99")),
                        cursor.getString(cursor.getColumnIndex("STOK_BIRIM_99")),
                        cursor.getString(cursor.getColumnIndex("BARKOD")),
                        cursor.getString(cursor.getColumnIndex("KOLI_BARKODU")),
                        cursor.getDouble(cursor.getColumnIndex("SIPARIS_MIKTAR")),
                        cursor.getDouble(cursor.getColumnIndex("MIKTAR_FIS")),
                        cursor.getDouble(cursor.getColumnIndex("MIKTAR_BEDELSIZ")),
                        cursor.getInt(cursor.getColumnIndex("KAB")),
                        cursor.getDouble(cursor.getColumnIndex("CARPAN")),
                        cursor.getDouble(cursor.getColumnIndex("FIYAT")),
                        cursor.getString(cursor.getColumnIndex("ISKONTO")),
                        cursor.getDouble(cursor.getColumnIndex("OTV_ORAN")),
                        cursor.getDouble(cursor.getColumnIndex("OTV_TUTAR")),
                        cursor.getDouble(cursor.getColumnIndex("KDV_TOPTAN")),
                        cursor.getDouble(cursor.getColumnIndex("TEVKIF")),
                        cursor.getDouble(cursor.getColumnIndex("KUR")),
                        cursor.getLong(cursor.getColumnIndex("STOK")),
                        cursor.getLong(cursor.getColumnIndex("STOK_CINSI")),
                        cursor.getLong(cursor.getColumnIndex("LOKASYON")),
                        cursor.getLong(cursor.getColumnIndex("DOVIZ_AD")),
                        cursor.getLong(cursor.getColumnIndex("STOK_BIRIM")),
                        cursor.getInt(cursor.getColumnIndex("SERINO_ZORUNLU")),
                        cursor.getDouble(cursor.getColumnIndex("HK_MIKTAR_FIS")),
                        cursor.getString(cursor.getColumnIndex("KOD")),
                        cursor.getDouble(cursor.getColumnIndex("KARSILANAN_MIKTAR")),
                        cursor.getInt(cursor.getColumnIndex("GONDERILDI")),
                        cursor.getLong(cursor.getColumnIndex("CARI")),
                        0,
                        cursor.getInt(cursor.getColumnIndex("SIPARIS_TURU")),
                        cursor.getDouble(cursor.getColumnIndex("YEREL_KARSI_FIYAT")),
                        cursor.getDouble(cursor.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI")),
                        cursor.getLong(cursor.getColumnIndex("SATIR")),
                        cursor.getDouble(cursor.getColumnIndex("MIKTAR_FIS_KONTOL")),
                        cursor.getDouble(cursor.getColumnIndex("MIKTAR_BEDELSIZ_KONTROL")),
                        cursor.getInt(cursor.getColumnIndex("SIRA")),
                        cursor.getString(cursor.getColumnIndex("FIS_ACIKLAMA")),
                        cursor.getString(cursor.getColumnIndex("SATIR_ACIKLAMA"))));
            }
        }
        cursor.close();

        final FisIcinSiparisSecAdapter adapter = new FisIcinSiparisSecAdapter(PeltaLixDetay.this, list);
        listViewSiparisDetay.setAdapter(adapter);
        listViewSiparisDetay.setOnItemClickListener(lstClick);
        listViewSiparisDetay.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PeltaLixDetay.this);

                ArrayList<String> islemlerList = new ArrayList<>();
                // Menu indexes map to the switch below: 0 resets, 1 edits. The complete option is
                // appended last, so index 2 exists only when it is shown.
                islemlerList.add(getString(R.string.sifirla));
                islemlerList.add(getString(R.string.duzenle));
                // "Complete" appears only offline and only when setting 154 has value 1.
                if (!isOnline && (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=154 AND DEGER=1"))) {
                    islemlerList.add(getString(R.string.tamamla));
                }
                builder.setItems(islemlerList.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int islem) {
                        switch (islem) {
                            case 0: //sifirla
                                isDuzenleme = false;
                                fisIcinSiparisSec = list.get(position);
                                // The reset clears paid, free and container counts both in memory
                                // and in the table, but leaves price and SIRA as they were.
                                fisIcinSiparisSec.setMiktarFis(0);
                                fisIcinSiparisSec.setMiktarBedelsiz(0);
                                fisIcinSiparisSec.setKab(0);
                                SqliteData.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                                        + " MIKTAR_FIS = 0 , MIKTAR_BEDELSIZ = 0 , KAB = 0 "
                                        + " WHERE ID=" + fisIcinSiparisSec.getId());
                                ((BaseAdapter) listViewSiparisDetay.getAdapter()).notifyDataSetChanged();
                                break;
                            case 1: //duzenle
                                // Edit mode makes the dialog's save handler replace the line's
                                // quantities with the typed values instead of adding to them.
                                isDuzenleme = true;
                                fisIcinSiparisSec = list.get(position);
                                dalleZoSatirOlustur();
                                autoCompleteTextViewUrunAdiBarkod.setText("");
                                break;
                            case 2: //tamamla
                                isDuzenleme = false;
                                fisIcinSiparisSec = list.get(position);
                                // Complete copies the control quantity into the paid quantity and
                                // clears the free quantity and the containers. Example: a line at
                                // 3 of 8 becomes 8 of 8. The SQL does the same copy from the
                                // MIKTAR_FIS_KONTOL column so the table matches.
                                fisIcinSiparisSec.setMiktarFis(fisIcinSiparisSec.getMiktarFisKontrol());
                                fisIcinSiparisSec.setMiktarBedelsiz(0);
                                fisIcinSiparisSec.setKab(0);
                                SqliteData.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                                        + " MIKTAR_FIS = MIKTAR_FIS_KONTOL , MIKTAR_BEDELSIZ = 0 , KAB = 0 "
                                        + " WHERE ID=" + fisIcinSiparisSec.getId());
                                ((BaseAdapter) listViewSiparisDetay.getAdapter()).notifyDataSetChanged();
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return true;
            }
        });
    }

    /**
     * Tapping a row adds to it (isDuzenleme is false). Online, the shelf lookup runs first using
     * the row's barcode.
     */
    AdapterView.OnItemClickListener lstClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            isDuzenleme = false;
            fisIcinSiparisSec = (FisIcinSiparisSecTanimlar) parent.getItemAtPosition(position);
            if (isOnline) {
                new rafKontrol(fisIcinSiparisSec.getBarkod()).execute();
            } else {
                dalleZoSatirOlustur();
            }
        }
    };

    /**
     * At least one line must have a paid or free quantity before saving. Both answers to the
     * shipment question continue to kayitHazirlik; only isEldariaYapilsin differs.
     */
    public void kaydetClick(View v) {
        boolean karsilamaYapildiMi = false;
        for (FisIcinSiparisSecTanimlar item : list) {
            // The check passes as soon as any single line has a positive paid or free quantity.
            if (item.getMiktarFis() > 0 || item.getMiktarBedelsiz() > 0) {
                karsilamaYapildiMi = true;
                break;
            }
        }

        if (!karsilamaYapildiMi) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.karsilananUrunMiktariGirilmedi), PeltaLixDetay.this);
            return;
        }

        // ID=33 ayarı açıksa belgedeki tüm satırların eksiksiz karşılanması gerekir
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        if (SqliteData.getBoolean(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=33")) {
            // list.get(0) has a row here, because the previous check returned unless some row had
            // a quantity. The sums cover every table row with that document ID, not only the rows
            // loaded into this list. Only the totals are compared, so an excess on one line can
            // offset a shortfall on another. Example: lines at 5/5 and 3/4 give 8 against 9, and
            // saving is refused.
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT SUM(MIKTAR_FIS) AS MIKTAR_FIS, SUM(MIKTAR_BEDELSIZ) AS MIKTAR_BEDELSIZ, "
                    + " SUM(MIKTAR_FIS_KONTOL) AS MIKTAR_FIS_KONTOL, SUM(MIKTAR_BEDELSIZ_KONTROL) AS MIKTAR_BEDELSIZ_KONTROL "
                    + " FROM FIS_ICIN_SIPARIS_SEC WHERE BELGEID=" + list.get(0).getBelgeId(), null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BigDecimal toplamKarsilanan = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("MIKTAR_FIS")))
                        .add(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("MIKTAR_BEDELSIZ"))));

                BigDecimal toplamMiktarKontrol = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("MIKTAR_FIS_KONTOL")))
                        .add(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("MIKTAR_BEDELSIZ_KONTROL"))));

                if (toplamKarsilanan.compareTo(toplamMiktarKontrol) != 0) {
                    cursor.close();
                    sqlite.disconnect();
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.karsilamaMiktariDogruDegil), PeltaLixDetay.this);
                    return;
                }
            }
            cursor.close();
        }

        // The company flag decides whether to ask the question at all. When it is set, the user's
        // answer replaces it before kayitHazirlik runs, and kaydet stores the final value in
        // ELDARIA_YAPILSIN.
        isEldariaYapilsin = SqliteData.getBoolean(sqlite, "SELECT ELDARIA_SORUSU FROM FIRMASABITLERI");
        sqlite.disconnect();

        if (isEldariaYapilsin) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.eldariaYapilsinMi));

            builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isEldariaYapilsin = true;

                    kayitHazirlik();
                }
            });

            builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isEldariaYapilsin = false;

                    kayitHazirlik();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            kayitHazirlik();
        }
    }

    /**
     * A convenience overload that opens and closes its own connection around the two-argument
     * version.
     */
    private void getFisOzelKodlar(View view) {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        getFisOzelKodlar(view, sqlite);
        sqlite.disconnect();
    }

    /**
     * Fills listOzelKod1 and listOzelKod2 from FIS_OZEL_KOD and attaches listeners that turn a
     * spinner choice into fisOzelKod1 or fisOzelKod2. The spinner fields must already point at the
     * dialog's spinners, which kayitHazirlik sets first.
     */
    private void getFisOzelKodlar(View view, Sqlite sqlite) {
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD FROM FIS_OZEL_KOD WHERE KODNO='1'", null);
        listOzelKod1.clear();
        // A blank first entry lets the user pick no code. Its position 0 maps to a stored value of
        // 0, and kaydet then leaves the column out.
        listOzelKod1.add("");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                listOzelKod1.add(cursor.getString(cursor.getColumnIndex("AD")));
            }
        }
        cursor.close();

        spinnerOzelKod1.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listOzelKod1));
        spinnerOzelKod1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long id) {

                // For an ArrayAdapter the item id equals the position, so id 0 is the blank entry.
                // Other positions are turned into a row ID by offsetting into the same KODNO
                // filter. For example, position 3 reads the third row with OFFSET 2. This relies
                // on both queries returning rows in the same order, since neither uses ORDER BY.
                if (id != 0) {
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID FROM FIS_OZEL_KOD WHERE KODNO='1' LIMIT 1 OFFSET " + (position - 1), null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        fisOzelKod1 = Long.parseLong(cursor.getString(cursor.getColumnIndex("ID")));
                    }
                    cursor.close();
                    sqlite.disconnect();
                } else {
                    fisOzelKod1 = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        cursor = sqlite.getDtb().rawQuery("SELECT AD FROM FIS_OZEL_KOD WHERE KODNO='2'", null);
        listOzelKod2.clear();
        listOzelKod2.add("");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                listOzelKod2.add(cursor.getString(cursor.getColumnIndex("AD")));
            }
        }
        cursor.close();
        spinnerOzelKod2.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listOzelKod2));
        spinnerOzelKod2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long id) {
                // Same position-to-ID mapping as for code 1, against KODNO '2'.
                if (id != 0) {
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID FROM FIS_OZEL_KOD WHERE KODNO='2' LIMIT 1 OFFSET " + (position - 1), null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        fisOzelKod2 = Long.parseLong(cursor.getString(cursor.getColumnIndex("ID")));
                    }
                    cursor.close();
                    sqlite.disconnect();
                } else {
                    fisOzelKod2 = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds the document dialog: type spinner, number field, description and the two special-code
     * spinners. Its OK handler collects the header values and calls kaydet.
     */
    private void kayitHazirlik() {
        final String[] belgeTurleri;
        // Given orders offer the purchase document types; any other order type offers the sales
        // types. Spinner positions 0 to 2 map to dispatch note, invoice and receipt in the
        // listener below.
        if (Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value()) {
            belgeTurleri = new String[]{getString(R.string.alisirsaliyesi), getString(R.string.alisFaturasi), getString(R.string.alisfisi)};
        } else {
            belgeTurleri = new String[]{getString(R.string.satisirsaliyesi), getString(R.string.satisFaturasi), getString(R.string.satisFisi)};
        }

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        final View view = layoutInflaterAndroid.inflate(R.layout.activity_belge_turu_belge_no_aciklama, null);
        // These fields must be set before getFisOzelKodlar, which fills these spinners and
        // attaches listeners to them.
        this.spinnerOzelKod1 = view.findViewById(R.id.spinnerOzelKod1);
        this.spinnerOzelKod2 = view.findViewById(R.id.spinnerOzelKod2);

        getFisOzelKodlar(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.belgeDonustur));

        Spinner belgeTuruSpi = view.findViewById(R.id.belgeTuru);
        belgeTuruSpi.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, belgeTurleri));
        belgeTuruSpi.setSelection(0);

        final EditText belgeNoEdt = view.findViewById(R.id.belgeNo),
                editTextAciklama = view.findViewById(R.id.aciklama);

        // These locals find the same views as the fields above, so setting the adapter again here
        // leaves the selection listeners from getFisOzelKodlar in place.
        Spinner spinnerOzelKod1 = view.findViewById(R.id.spinnerOzelKod1);
        spinnerOzelKod1.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listOzelKod1));
        spinnerOzelKod1.setSelection(0);

        Spinner spinnerOzelKod2 = view.findViewById(R.id.spinnerOzelKod2);
        spinnerOzelKod2.setAdapter(new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listOzelKod2));
        spinnerOzelKod2.setSelection(0);

        // Genel.faturaTuru is set only in this listener. On each type change it asks BelgeNoClass
        // for a number for that type and overwrites the number field, discarding any number typed
        // before the change.
        belgeTuruSpi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                if (Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value()) {
                    switch (position) {
                        case 0:
                            Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value();
                            break;
                        case 1:
                            Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALIS_FATURASI.value();
                            break;
                        case 2:
                            Genel.faturaTuru = MY_ENUMS.FIS_TURU.ALIS_FISI.value();
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value();
                            break;
                        case 1:
                            Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATIS_FATURASI.value();
                            break;
                        case 2:
                            Genel.faturaTuru = MY_ENUMS.FIS_TURU.SATIS_FISI.value();
                            break;
                    }
                }

                BelgeNoClass belgeNo = new BelgeNoClass(PeltaLixDetay.this);
                BelgeNo = belgeNo.belgeNoKontrol(Genel.faturaTuru, true);

                belgeNoEdt.setText(BelgeNo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        builder.setView(view);

        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A blank number shows an error. Because this is a standard AlertDialog button,
                // the dialog still closes and the user has to press save again.
                String bn = belgeNoEdt.getText().toString().trim();
                if (bn.length() > 0) {
                    BelgeNo = bn;

                    proje = Genel.firmaSabitleri.getVarsayilanProje();
                    dovizAd = Genel.firmaSabitleri.getVarsayilanDoviz();
                    cariId = Genel.cariId;
                    // The first CARI_ADRES row found for the customer is used as both the billing
                    // and the delivery address.
                    CariAdresId = SqliteData.getLong("SELECT ID FROM CARI_ADRES WHERE CARI=" + cariId);
                    // Single quotes are removed because the description goes straight into a
                    // quoted SQL literal in kaydet.
                    Aciklama = editTextAciklama.getText().toString().trim().replace("'", "");

                    BelgeNoClass belgeNoClass = new BelgeNoClass(PeltaLixDetay.this);
                    // The number is recorded through BelgeNoClass before the header insert.
                    belgeNoClass.belgeNoKaydet(Genel.faturaTuru, BelgeNo);

                    kaydet();

                    dialog.dismiss();
                } else {
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.belgeNoBosGecilemez), PeltaLixDetay.this);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Writes the FIS header with zero totals, creates a FaturaTanimlar for each line that has a
     * quantity, deletes every listed order row, fills in the header totals, and then closes the
     * screen. It returns false on every path.
     */
    public boolean kaydet() {

        String fisTarih = Genel.gununTarihiSaatli();
        String islemTarih = Genel.gununTarihiSaatli();

        String sql = "INSERT INTO FIS(FIS_TURU, LOKASYON, KARSI_LOKASYON, CARI, CARI_ADRES, GONDERIM_ADRESI, PROJE, "
                + "BELGENO, FIS_TARIHI, ISLEM_TARIHI, DOVIZ_AD, DOVIZ_KUR, CARI_PERSONEL, SATIR_TOPLAM, "
                + "SATIR_ISKONTO_TOPLAM, FIS_ISKONTO_ORAN, FIS_ISKONTO_TOPLAM, YUVARLAMA, KDV_TOPLAM, "
                + "OTV_TOPLAM, TEFKIFAT_TOPLAM, GENELTOPLAM, KDV_0_MATRAH, KDV_1_MATRAH, KDV_8_MATRAH, "
                + "KDV_18_MATRAH, DURUM, VADE, VADE_SECENEKLERI, FIS_CARIYI_ETKILERMI, CARI_DOVIZ_AD, CARI_DOVIZ_KUR, CARI_TAKIP_SEKLI, "
                + "GONDERILDI, ACIKLAMA, ELDARIA_YAPILSIN, ROOT, ";

        // Optional special-code columns are appended only when nonzero. The value list below adds
        // them under the same conditions and in the same order, and the two must stay in step or
        // the insert will have mismatched columns.
        sql += (fisOzelKod1 != 0) ? "FIS_OZEL_KOD_1, " : "";
        sql += (fisOzelKod2 != 0) ? "FIS_OZEL_KOD_2, " : "";

        sql += "E_FATURA_GIDIS_KODU_GECICI)";

        // All totals start at 0. altToplamHesapla overwrites them once the lines are built. The
        // cari-affects flag follows the company's dispatch-note setting when the type is a
        // dispatch note, and is 1 otherwise.
        sql = sql + " VALUES (" + Genel.faturaTuru + "," + Genel.lokasyon + "," + Genel.lokasyon + ","
                + cariId + "," + CariAdresId + "," + CariAdresId + "," + proje + ",'"
                + BelgeNo.replaceAll("'", "''") + "','" + fisTarih + "','" + islemTarih + "'," + dovizAd + ","
                + dovizKur + "," + Genel.cariPersonel + ",0,0,'0',0,0,0,0,0,0,0,0,0,0,1,'" + Genel.gununTarihi() + "',17,"
                + (Genel.isBelgeTuruIrsaliyeMi(Genel.faturaTuru) ? Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi() : 1)
                + "," + dovizAd + "," + dovizKur + "," + dovizAd + ",8,'"
                + Aciklama + "'," + (isEldariaYapilsin ? 1 : 0) + "," + Genel.calisilanRoot + ",";

        sql += (fisOzelKod1 != 0) ? fisOzelKod1 + "," : "";
        sql += (fisOzelKod2 != 0) ? fisOzelKod2 + "," : "";

        sql += "'" + Genel.getEBelgeNewUUID(Genel.faturaTuru) + "')";

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        sqlite.execSQL(sql);
        // The new header's ID is taken as the highest FIS ID right after the insert, on the same
        // connection.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT MAX(ID) AS ID FROM FIS", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            long fisId = cursor.getLong(cursor.getColumnIndex("ID"));
            cursor.close();
            sqlite.disconnect();
            listFatura.clear();

            BigDecimal miktar = Genel.SIFIR;
            BigDecimal kdv = Genel.SIFIR;
            BigDecimal fiyatKdvDahil = Genel.SIFIR;
            BigDecimal alisMiktar = Genel.SIFIR;
            BigDecimal satisMiktar = Genel.SIFIR;
            BigDecimal netFiyat = Genel.SIFIR;
            BigDecimal fiyat = Genel.SIFIR;


            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).getMiktarFis() > 0 || list.get(i).getMiktarBedelsiz() > 0) {
                    // The stored quantity is paid plus free, times the unit multiplier. Example: 3
                    // paid and 1 free at a multiplier of 12 gives 48.
                    miktar = BigDecimal.valueOf((list.get(i).getMiktarFis() + list.get(i).getMiktarBedelsiz()) * list.get(i).getCarpan());
                    kdv = BigDecimal.valueOf(list.get(i).getKdvToptan());
                    fiyat = BigDecimal.valueOf(list.get(i).getFiyat());
                    Decimal iskonto = new Decimal(fiyat);
                    // The discount amount is the unit price times the percentage from
                    // Genel.indirimYuzdesi, divided by 100. Example: price 200 at 10 percent gives
                    // 20 off, so netFiyat is 180.
                    BigDecimal toplamIskonto = iskonto.CARP(Genel.indirimYuzdesi(list.get(i).getIskonto())).BOL(new Decimal("100")).deger;
                    netFiyat = fiyat.subtract(toplamIskonto);

                    // Only a purchase dispatch note puts the quantity into the purchase column.
                    // Every other type, including the purchase invoice and receipt, puts it into
                    // the sales column.
                    if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()) {
                        alisMiktar = miktar;
                        satisMiktar = Genel.SIFIR;
                    } else {
                        alisMiktar = Genel.SIFIR;
                        satisMiktar = miktar;
                    }

                    // The VAT-inclusive price is the price divided by 100 at six decimals (rounded
                    // half up), times 100 plus the VAT rate. Example: price 50 at 18 percent gives
                    // 0.500000 × 118 = 59.000000.
                    fiyatKdvDahil = fiyat.divide(Genel.YUZ, 6, BigDecimal.ROUND_HALF_UP).multiply(Genel.YUZ.add(kdv));

                    FaturaTanimlar faturaItem;


                    // Online, a line uses the shelf location chosen for it in the shelf dialog
                    // when one was set. Otherwise it falls back to Genel.faturaLokasyon.
                    faturaItem = new FaturaTanimlar(
                            0L,
                            fisId,
                            ((isOnline && (list.get(i).getLokasyon() != 0))?list.get(i).getLokasyon():Genel.faturaLokasyon),
                            list.get(i).getStok(),
                            list.get(i).getStokCinsi(),
                            list.get(i).getStokBirim(),
                            list.get(i).getBarkod(),
                            list.get(i).getDovizAd(),
                            BigDecimal.valueOf(list.get(i).getCarpan()),
                            BigDecimal.valueOf(list.get(i).getMiktarFis()),
                            BigDecimal.valueOf(list.get(i).getMiktarBedelsiz()),
                            alisMiktar,
                            satisMiktar,
                            netFiyat,
                            fiyat,
                            fiyatKdvDahil,
                            Genel.SIFIR,
                            Genel.SIFIR,
                            list.get(i).getIskonto(),
                            Genel.SIFIR,
                            BigDecimal.valueOf(list.get(i).getOtvOran()),
                            BigDecimal.valueOf(list.get(i).getOtvTutar()),
                            kdv,
                            BigDecimal.valueOf(list.get(i).getTevkif()),
                            BigDecimal.valueOf(list.get(i).getKur()),
                            Genel.SIFIR,
                            Genel.SIFIR,
                            list.get(i).getSeriNoZorunlu(),
                            Genel.cariPersonel,
                            list.get(i).getSatir(),
                            BigDecimal.valueOf(list.get(i).getYerelKarsiFiyat()),
                            BigDecimal.valueOf(list.get(i).getBelgeTarihindekiSonAlisFiyati()),
                            BigDecimal.valueOf(list.get(i).getHkMiktarFis()),
                            0,
                            0,
                            list.get(i).getStok99(),
                            list.get(i).getKoliBarkodu(),
                            list.get(i).getKod(),
                            fontSize1,
                            fontSize2,
                            BigDecimal.valueOf(list.get(i).getKab()),
                            0,
                            0,
                            "",
                            Genel.BIR,
                            "",
                            "",
                            list.get(i).getBelgeId(),
                            list.get(i).getBelgeSatirId(),
                            Genel.SIFIR,
                            0L,
                            Genel.personelStokFiyatAd.longValue());

                    listFatura.add(faturaItem);
                }

                // The delete runs for every loaded row, including rows with no quantity, so
                // unfulfilled rows also disappear from the table after a save.
                sqlite.connect();
                sqlite.execSQL("DELETE FROM FIS_ICIN_SIPARIS_SEC WHERE ID=" + list.get(i).getId());
                sqlite.disconnect();
            }
            // Totals are computed only after every line has been added to listFatura.
            altToplamHesapla(fisId);


        } else {
            cursor.close();
            sqlite.disconnect();
        }

        // The screen closes even when no header ID could be read.
        finish();
        return false;
    }

    /**
     * Adds up amount, VAT, special tax, line discount, header discount and withholding over
     * listFatura and writes them to the new header. GONDERILDI is set to 5 in the same update.
     */
    private void altToplamHesapla(long fisId) {

        for (int i = 0; i < listFatura.size(); i++) {
            satirToplam = satirToplam.add(listFatura.get(i).getTutar());
            kdvToplam = kdvToplam.add(listFatura.get(i).getToplamKdv());
            otvToplam = otvToplam.add(listFatura.get(i).getToplamOtv());
            iskontoToplam = iskontoToplam.add(listFatura.get(i).getToplamSatisIskontosu());
            fisIskontoToplam = fisIskontoToplam.add(listFatura.get(i).getToplamFisIskontosu());
            tevkifat = tevkifat.add(listFatura.get(i).getToplamTevkif());
        }

        // Grand total = line total − line discounts − header discounts + special tax + VAT −
        // withholding. Example: 1000 − 50 − 0 + 0 + 171 − 0 = 1121.
        BigDecimal genelToplam = satirToplam.subtract(iskontoToplam).subtract(fisIskontoToplam).add(otvToplam).add(kdvToplam).subtract(tevkifat);

        String sql = "UPDATE FIS SET " + " SATIR_TOPLAM=" + satirToplam + ", SATIR_ISKONTO_TOPLAM=" + iskontoToplam
                + ", FIS_ISKONTO_ORAN=" + Genel.fisIskonto + ", FIS_ISKONTO_TOPLAM=" + fisIskontoToplam + ", KDV_TOPLAM=" + kdvToplam
                + ", OTV_TOPLAM=" + otvToplam + ", TEFKIFAT_TOPLAM=" + tevkifat + ", GONDERILDI=5"
                + ", GENELTOPLAM=" + genelToplam + " WHERE ID=" + fisId;

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        sqlite.execSQL(sql);
        sqlite.disconnect();
    }

    public void cikisClick(View v) {
        finish();
    }

    /**
     * Applies a paid quantity typed in the shelf dialog. Free quantity and containers are 0, the
     * price stays the same, and online the row's chosen location is also written to the table. Any
     * exception is only printed.
     */
    private void dalleZoSatirOlusturTest(double miktar) {
        try {
            double miktarFis = miktar;
            double miktarBedelsiz = 0;
            double mfiyat = fisIcinSiparisSec.getFiyat();
            double mkab = 0;

            if (miktarFis == 0 && miktarBedelsiz == 0) {
                Genel.mesajVer(getString(R.string.uyari), getString(R.string.miktarBosGecilemez), 3, PeltaLixDetay.this);
                return;
            }

            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, MIKTAR_FIS_KONTOL "
                    + " FROM FIS_ICIN_SIPARIS_SEC WHERE ID=" + fisIcinSiparisSec.getId(), null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                BigDecimal toplamMiktarKontrol = new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR_FIS_KONTOL")));
                // In edit mode the typed amount alone is checked against the control quantity.
                // Otherwise the stored paid quantity plus the new amount is checked. Example:
                // stored 6, control 10, typing 5 gives 11, which is refused.
                BigDecimal toplamMiktar = isDuzenleme
                        ? BigDecimal.valueOf(miktarFis)
                        : new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR_FIS"))).add(BigDecimal.valueOf(miktarFis));

                if (toplamMiktar.compareTo(toplamMiktarKontrol) > 0) {
                    cursor.close();
                    sqlite.disconnect();
                    // On refusal, the shelf dialog is closed before the error is shown.
                    acikdialog.dismiss();
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.miktarFazlaOlamaz), PeltaLixDetay.this);
                    return;
                }
            }
            cursor.close();

            fisIcinSiparisSec.setFiyat(mfiyat);
            fisIcinSiparisSec.setSira(Genel.unixTime());

            if (!isDuzenleme) {
                fisIcinSiparisSec.setMiktarFis(fisIcinSiparisSec.getMiktarFis() + miktarFis);
                fisIcinSiparisSec.setMiktarBedelsiz(fisIcinSiparisSec.getMiktarBedelsiz() + miktarBedelsiz);
                fisIcinSiparisSec.setKab(fisIcinSiparisSec.getKab() + mkab);
                sqlite.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                        + " MIKTAR_FIS = MIKTAR_FIS + " + miktarFis + ", MIKTAR_BEDELSIZ = MIKTAR_BEDELSIZ + " + miktarBedelsiz + ", FIYAT = " + mfiyat + ", KAB = KAB + " + mkab + ", SIRA = " + fisIcinSiparisSec.getSira()
                        + (isOnline ? ", LOKASYON=" + fisIcinSiparisSec.getLokasyon() : "")
                        + " WHERE ID=" + fisIcinSiparisSec.getId());
            } else {
                fisIcinSiparisSec.setMiktarFis(miktarFis);
                fisIcinSiparisSec.setMiktarBedelsiz(miktarBedelsiz);
                fisIcinSiparisSec.setKab(mkab);
                sqlite.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                        + " MIKTAR_FIS = " + miktarFis + ", MIKTAR_BEDELSIZ = " + miktarBedelsiz + ", FIYAT = " + mfiyat + ", KAB = " + mkab + ", SIRA = " + fisIcinSiparisSec.getSira()
                        + (isOnline ? ", LOKASYON=" + fisIcinSiparisSec.getLokasyon() : "")
                        + " WHERE ID=" + fisIcinSiparisSec.getId());
            }

            sqlite.disconnect();

            ((BaseAdapter) listViewSiparisDetay.getAdapter()).notifyDataSetChanged();
            acikdialog.dismiss();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one paid unit without a dialog; it is used by offline barcode entry when the checkbox
     * is ticked. Example: a line at 10 of 10 refuses the extra unit; a line at 9 of 10 becomes 10.
     */
    private void dalleZoSatirOlusturOtomatik() {
        double miktarFis = 1;
        double miktarBedelsiz = 0;
        double mfiyat = fisIcinSiparisSec.getFiyat();
        double mkab = 0;

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, MIKTAR_FIS_KONTOL "
                + " FROM FIS_ICIN_SIPARIS_SEC WHERE ID=" + fisIcinSiparisSec.getId(), null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            // The columns are read by index: 0 is MIKTAR_FIS and 1 is MIKTAR_FIS_KONTOL, matching
            // the select order.
            BigDecimal toplamMiktar = new BigDecimal(cursor.getString(0)),
                    toplamMiktarKontrol = new BigDecimal(cursor.getString(1));

            if (toplamMiktar.add(Genel.BIR).compareTo(toplamMiktarKontrol) > 0) {
                cursor.close();
                sqlite.disconnect();
                Genel.mesajVer("Miktar fazla olamaz", PeltaLixDetay.this);
                return;
            }
        }
        cursor.close();

        fisIcinSiparisSec.setMiktarBedelsiz(fisIcinSiparisSec.getMiktarBedelsiz() + miktarBedelsiz);
        fisIcinSiparisSec.setMiktarFis(fisIcinSiparisSec.getMiktarFis() + miktarFis);
        fisIcinSiparisSec.setFiyat(mfiyat);
        fisIcinSiparisSec.setKab(fisIcinSiparisSec.getKab() + mkab);
        fisIcinSiparisSec.setSira(Genel.unixTime());

        // This method is reached only from barcode entry, which clears isDuzenleme, so the
        // additive UPDATE is the branch that runs there.
        if (!isDuzenleme) {
            sqlite.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                    + " MIKTAR_FIS = MIKTAR_FIS + " + miktarFis + ", MIKTAR_BEDELSIZ = MIKTAR_BEDELSIZ + " + miktarBedelsiz + ", FIYAT = " + mfiyat + ", KAB = KAB + " + mkab + ", SIRA = " + fisIcinSiparisSec.getSira() + " WHERE ID=" + fisIcinSiparisSec.getId());
        } else {
            sqlite.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                    + " MIKTAR_FIS = " + miktarFis + ", MIKTAR_BEDELSIZ = " + miktarBedelsiz + ", FIYAT = " + mfiyat + ", KAB = " + mkab + ", SIRA = " + fisIcinSiparisSec.getSira() + " WHERE ID=" + fisIcinSiparisSec.getId());
        }

        sqlite.disconnect();

        ((BaseAdapter) listViewSiparisDetay.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Like the one-unit version, but adds the weighed amount from a scale barcode. Example: stored
     * 7, weight 2.350, control 10 gives 9.350, which is accepted.
     */
    private void dalleZoSatirOlusturOtomatikTartili(BigDecimal teraziMiktar) {
        double miktarBedelsiz = 0;
        double mfiyat = fisIcinSiparisSec.getFiyat();
        double mkab = 0;

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, MIKTAR_FIS_KONTOL "
                + " FROM FIS_ICIN_SIPARIS_SEC WHERE ID=" + fisIcinSiparisSec.getId(), null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            BigDecimal toplamMiktar = new BigDecimal(cursor.getString(0)),
                    toplamMiktarKontrol = new BigDecimal(cursor.getString(1));

            if (toplamMiktar.add(teraziMiktar).compareTo(toplamMiktarKontrol) > 0) {
                cursor.close();
                sqlite.disconnect();
                Genel.mesajVer("Miktar fazla olamaz", PeltaLixDetay.this);
                return;
            }
        }
        cursor.close();

        fisIcinSiparisSec.setMiktarBedelsiz(fisIcinSiparisSec.getMiktarBedelsiz() + miktarBedelsiz);
        fisIcinSiparisSec.setMiktarFis(fisIcinSiparisSec.getMiktarFis() + teraziMiktar.doubleValue());
        fisIcinSiparisSec.setFiyat(mfiyat);
        fisIcinSiparisSec.setKab(fisIcinSiparisSec.getKab() + mkab);
        fisIcinSiparisSec.setSira(Genel.unixTime());

        if (!isDuzenleme) {
            sqlite.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                    + " MIKTAR_FIS = MIKTAR_FIS + " + teraziMiktar + ", MIKTAR_BEDELSIZ = MIKTAR_BEDELSIZ + " + miktarBedelsiz + ", FIYAT = " + mfiyat + ", KAB = KAB + " + mkab + ", SIRA = " + fisIcinSiparisSec.getSira() + " WHERE ID=" + fisIcinSiparisSec.getId());
        } else {
            sqlite.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                    + " MIKTAR_FIS = " + teraziMiktar + ", MIKTAR_BEDELSIZ = " + miktarBedelsiz + ", FIYAT = " + mfiyat + ", KAB = " + mkab + ", SIRA = " + fisIcinSiparisSec.getSira() + " WHERE ID=" + fisIcinSiparisSec.getId());
        }

        sqlite.disconnect();

        ((BaseAdapter) listViewSiparisDetay.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Finds which locations still hold the product and lets the user pick a shelf and quantity.
     * The constructor and the two callbacks run on the UI thread; doInBackground runs the server
     * query. The Boolean result is always null, so the outcome travels through hataMesaji and
     * rafSayisi.
     */
    private class rafKontrol extends AsyncTask<String, Void, Boolean> {

        private final ProgressDialog dialog = new ProgressDialog(PeltaLixDetay.this);
        double rafSayisi = 0;
        String barkod, stokAd = "";
        long stokId = 0;
        String hataMesaji = null;

        public rafKontrol(String item) {
            // The stock lookup is a local query run on the UI thread before the task starts. When
            // the barcode matches no active stock, stokId stays 0 and stokAd stays empty, and the
            // server query is still sent with STOK 0.
            reyon = null;

            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            barkod = item;
            String sql = getStokSorgu(barkod);

            // When the barcode matches several units, the first returned row supplies the stock ID
            // and name.
            Cursor cursor = sqlite.getDtb().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                stokId = cursor.getLong(cursor.getColumnIndex("ID"));
                stokAd = cursor.getString(cursor.getColumnIndex("AD"));
            }
            cursor.close();
            sqlite.disconnect();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.lutfenBekleyin));
            // The wait dialog cannot be cancelled, so the user cannot interact until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            ResultSet resultSet = null;
            try {
                Map<String, String> params = new HashMap<>();
                params.put("STOK", String.valueOf(stokId));
                params.put("LOKASYON", Genel.lokasyon.toString());
                Datalayer datalayer = new Datalayer();
                resultSet = datalayer.getResulset("AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR_STOK", params);

                rafList.clear();

                // A null result set is treated as a failed connection, and no shelves are listed.
                if (resultSet != null) {
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    while (resultSet.next()) {

                        double rafMiktar = resultSet.getDouble("MIKTAR");

                        // Subtracts the amount of this stock at that location that already sits in
                        // details of the FIS whose ID is Genel.Foregen_Key and whose GONDERILDI is
                        // not 1.
                        Cursor cursor = sqlite.getDtb().rawQuery("SELECT SUM(FIS_DETAY.MIKTAR_FIS) FROM FIS_DETAY INNER JOIN FIS ON FIS.ID=FIS_DETAY.FIS WHERE FIS_DETAY.STOK=" + stokId + " AND FIS_DETAY.LOKASYON=" + resultSet.getLong("LOKASYON") + " AND FIS.GONDERILDI<>1 AND FIS.ID=" + Genel.Foregen_Key, null);

                        double islemdekiMiktar = 0;

                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            islemdekiMiktar = cursor.getDouble(0);
                        }
                        cursor.close();

                        // Only locations with a positive remaining amount are offered. Example: 12
                        // on the shelf with 5 already in use leaves 7, labelled with the location
                        // name, a slash and 7.0.
                        double finalMiktar = rafMiktar - islemdekiMiktar;

                        if (finalMiktar > 0) {
                            rafList.add(new ReyonTanimlar(resultSet.getLong("LOKASYON"), resultSet.getString("AD") + "/" + (finalMiktar), finalMiktar));
                            rafSayisi++;
                        }
                    }
                    sqlite.disconnect();
                } else {
                    hataMesaji = getString(R.string.baglantiSaglanamadi);
                }
            } catch (Exception e) {
                e.printStackTrace();
                hataMesaji = String.valueOf(e);
            } finally {
                // The result set is closed in finally. After an exception, rafList keeps any
                // shelves added before the failure, and onPostExecute reports the error.
                Enums.resultsetKapat(resultSet);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On an error, the wait dialog is closed and the message shown; no shelf dialog opens.
            if (hataMesaji != null) {
                dialog.dismiss();
                Genel.mesajVer(getString(R.string.hata), hataMesaji, PeltaLixDetay.this);
                return;
            }
            if (rafSayisi > 0) {
                View view = LayoutInflater.from(PeltaLixDetay.this).inflate(R.layout.activity_lokasyon_eldaria_urun_gonder_v2, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(PeltaLixDetay.this);
                builder.setView(view);
                builder.setCancelable(false);

                // The title shows the line's paid and control quantities before the product name,
                // for example "(6.0/10.0) " followed by the name.
                Genel.panelRenkAyar(view.findViewById(R.id.ustpanel));

                ((TextView) view.findViewById(R.id.urunAdi)).setText(String.format("(%s/%s) %s", fisIcinSiparisSec.getMiktarFis(), fisIcinSiparisSec.getMiktarFisKontrol(), stokAd));

                Spinner spRaf = view.findViewById(R.id.spRaf);
                spRaf.setAdapter(new ReyonAdapter(PeltaLixDetay.this, rafList));
                spRaf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        reyon = (ReyonTanimlar) parent.getItemAtPosition(position);
                        secilenRaf = id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                final EditText editTextGirilenMiktar = view.findViewById(R.id.girilenMiktar);

                // When Genel.cokluSecimList has entries, the quantity field is prefilled with the
                // first entry's amount.
                if (Genel.cokluSecimList.size() > 0) {
                    BigDecimal miktarTmp = Genel.cokluSecimList.get(0).getMiktar();
                    editTextGirilenMiktar.setText(miktarTmp.toPlainString());
                }

                view.findViewById(R.id.kaydetClick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String miktarTmp = editTextGirilenMiktar.getText().toString().trim();
                        if (miktarTmp.length() > 0) {
                            double miktar = Double.parseDouble(miktarTmp);

                            // The typed amount must fit both the selected shelf's remaining stock
                            // and what is still open on the line (control minus paid). Example:
                            // control 10 with 6 paid allows 4, and a shelf with 3 left caps it at
                            // 3.
                            if (reyon.getMiktar() >= miktar) {
                                // The chosen shelf becomes the line's location before the quantity
                                // is applied, so the online UPDATE in dalleZoSatirOlusturTest
                                // writes it to the table.
                                fisIcinSiparisSec.setLokasyon(secilenRaf);

                                if (BigDecimal.valueOf(miktar).compareTo(BigDecimal.valueOf(fisIcinSiparisSec.getMiktarFisKontrol()).subtract(BigDecimal.valueOf(fisIcinSiparisSec.getMiktarFis()))) <= 0) {
                                    dalleZoSatirOlusturTest(miktar);
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                acikdialog.dismiss();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.miktarBosGecilemez), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                view.findViewById(R.id.iptalBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acikdialog.dismiss();
                        autoCompleteTextViewUrunAdiBarkod.setText("");
                    }
                });

                // acikdialog now refers to the shelf dialog, which the save and cancel handlers
                // above close.
                acikdialog = builder.create();
                acikdialog.show();
            } else {
                // When no location has stock left, the product name and a not-on-shelf message are
                // shown as a toast instead of a dialog.
                Toast.makeText(getApplicationContext(), stokAd.concat("\n").concat(getString(R.string.urunRafdayok)), Toast.LENGTH_LONG).show();
                autoCompleteTextViewUrunAdiBarkod.setText("");
            }
            // The wait dialog is closed on every non-error path, whether or not shelves were
            // found.
            dialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Manual entry dialog for the selected line, used for offline entry, camera scans and the
     * long-press edit. Save adds to the stored quantities, or replaces them when isDuzenleme is
     * set.
     */
    private void dalleZoSatirOlustur() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_siparis_karsilama_detay_satir2, null);
        Genel.panelRenkAyar(view.findViewById(R.id.ustpanel));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);

        final EditText bedelsiz = view.findViewById(R.id.bedelsiz)
                , miktar = view.findViewById(R.id.miktar)
                , fiyat = view.findViewById(R.id.fiyat)
                , kap = view.findViewById(R.id.kap);
        TextView bedelsizBaslik = view.findViewById(R.id.bedelsizBaslik)
                , miktarBaslik = view.findViewById(R.id.miktarBaslik);
        LinearLayout kabLyt = view.findViewById(R.id.kabLyt);

        view.findViewById(R.id.cikisClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acikdialog.dismiss();
            }
        });

        // The container row is collapsed when the line has no containers, so mkab is read as 0
        // from the empty field.
        if (fisIcinSiparisSec.getKab() == 0) {
            kabLyt.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        ((TextView) view.findViewById(R.id.urunAdi)).setText(fisIcinSiparisSec.getStok99());
        ((TextView) view.findViewById(R.id.kod)).setText(fisIcinSiparisSec.getKod());
        miktar.setText("");
        miktar.setFocusable(true);
        // Each heading gets the current and control amounts appended. Example: "Quantity" becomes
        // "Quantity (6.0/10.0)".
        miktarBaslik.setText(miktarBaslik.getText().toString().concat(" (").concat(String.valueOf(fisIcinSiparisSec.getMiktarFis())).concat("/").concat(String.valueOf(fisIcinSiparisSec.getMiktarFisKontrol())).concat(")"));
        bedelsiz.setText("");
        bedelsizBaslik.setText(bedelsizBaslik.getText().toString().concat(" (").concat(String.valueOf(fisIcinSiparisSec.getMiktarBedelsiz())).concat("/").concat(String.valueOf(fisIcinSiparisSec.getMiktarBedelsizKontrol())).concat(")"));
        fiyat.setText(Genel.Formatla(BigDecimal.valueOf(fisIcinSiparisSec.getFiyat())));
        kap.setText("");

        view.findViewById(R.id.kaydetClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A field counts as empty, and so as 0, when nothing but dots and spaces
                    // remain after removing dots. Any other text goes to Double.parseDouble, and a
                    // parse failure lands in the catch below, which leaves the dialog open.
                    double miktarFis = miktar.getText().toString().replace(".", "").trim().isEmpty() ? 0 : Double.parseDouble(miktar.getText().toString())
                            , miktarBedelsiz = bedelsiz.getText().toString().replace(".", "").trim().isEmpty() ? 0 : Double.parseDouble(bedelsiz.getText().toString());

                    if (miktarFis == 0 && miktarBedelsiz == 0) {
                        Genel.mesajVer(getString(R.string.uyari), getString(R.string.miktarBosGecilemez), 3, PeltaLixDetay.this);
                        return;
                    }

                    double mfiyat = fiyat.getText().toString().replace(".", "").trim().isEmpty() ? 0 : Double.parseDouble(fiyat.getText().toString());
                    double mkab = kap.getText().toString().replace(".", "").trim().isEmpty() ? 0 : Double.parseDouble(kap.getText().toString());

                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, MIKTAR_FIS_KONTOL "
                            + " FROM FIS_ICIN_SIPARIS_SEC WHERE ID=" + fisIcinSiparisSec.getId(), null);

                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        // Only the paid quantity is checked against its control value; the free
                        // quantity is not checked here.
                        BigDecimal toplamMiktarKontrol = new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR_FIS_KONTOL"))),
                            toplamMiktar = isDuzenleme
                                    ? BigDecimal.valueOf(miktarFis)
                                    : new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR_FIS"))).add(BigDecimal.valueOf(miktarFis));

                        if (toplamMiktar.compareTo(toplamMiktarKontrol) > 0) {
                            cursor.close();
                            sqlite.disconnect();
                            acikdialog.dismiss();
                            Genel.mesajVer(getString(R.string.hata), getString(R.string.miktarFazlaOlamaz), PeltaLixDetay.this);
                            return;
                        }
                    }
                    cursor.close();

                    // The price from the dialog always replaces the stored price, in both add and
                    // edit mode.
                    fisIcinSiparisSec.setFiyat(mfiyat);
                    fisIcinSiparisSec.setSira(Genel.unixTime());

                    if (!isDuzenleme) {
                        fisIcinSiparisSec.setMiktarFis(fisIcinSiparisSec.getMiktarFis() + miktarFis);
                        fisIcinSiparisSec.setMiktarBedelsiz(fisIcinSiparisSec.getMiktarBedelsiz() + miktarBedelsiz);
                        fisIcinSiparisSec.setKab(fisIcinSiparisSec.getKab() + mkab);
                        sqlite.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                                + " MIKTAR_FIS = MIKTAR_FIS + " + miktarFis
                                + ", MIKTAR_BEDELSIZ = MIKTAR_BEDELSIZ + " + miktarBedelsiz
                                + ", FIYAT = " + mfiyat
                                + ", KAB = KAB + " + mkab
                                + ", SIRA = " + fisIcinSiparisSec.getSira()
                                + " WHERE ID=" + fisIcinSiparisSec.getId());
                    } else {
                        fisIcinSiparisSec.setMiktarFis(miktarFis);
                        fisIcinSiparisSec.setMiktarBedelsiz(miktarBedelsiz);
                        fisIcinSiparisSec.setKab(mkab);
                        sqlite.execSQL("UPDATE FIS_ICIN_SIPARIS_SEC SET "
                                + " MIKTAR_FIS = " + miktarFis + ", MIKTAR_BEDELSIZ = " + miktarBedelsiz
                                + ", FIYAT = " + mfiyat
                                + ", KAB = " + mkab
                                + ", SIRA = " + fisIcinSiparisSec.getSira()
                                + " WHERE ID=" + fisIcinSiparisSec.getId());
                    }

                    sqlite.disconnect();

                    ((BaseAdapter) listViewSiparisDetay.getAdapter()).notifyDataSetChanged();

                    // The dialog closes only after a successful write. The over-limit path above
                    // closes it before showing its error.
                    acikdialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        acikdialog = builder.create();
        acikdialog.show();
    }

    /**
     * Returns a query for active stock by active barcode, with single quotes in the barcode
     * doubled. A product sold in several units can return one row per matching unit.
     */
    private String getStokSorgu(String barkod) {
        return "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK_STOK_BIRIM.STOK_BIRIM, STOK.KOD "
                + "FROM STOK "
                + "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
                + "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
                + "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM "
                + "WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD='" + barkod.replace("'", "''") + "'";
    }

    /**
     * Builds a stock query that also brings colour, size and drop names through left joins, so
     * barcodes without them yield empty strings. The query has no WHERE clause, so any caller must
     * append its own filter.
     */
    private String getStokAsortiliSorgu() {
        return "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, "
                + "IFNULL(STOK_RENK.AD,'') AS RENK, IFNULL(STOK_BEDEN.AD,'') AS BEDEN, IFNULL(STOK_DROP.AD,'') AS STOKDROP, STOK_BIRIM.AD AS STOK_BIRIM_AD, STOK_BARKOD.AD AS STOK_BARKOD_AD FROM STOK "
                + "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
                + "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
                + "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM "
                + "LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID "
                + "LEFT JOIN STOK_BEDEN ON STOK_BARKOD.STOK_BEDEN=STOK_BEDEN.ID "
                + "LEFT JOIN STOK_DROP ON STOK_BARKOD.STOK_DROP=STOK_DROP.ID ";
    }

    /**
     * Spinner entries for the two special-code sets. Index 0 is always the blank entry added by
     * getFisOzelKodlar, and kayitHazirlik reuses these lists for its adapters.
     */
    ArrayList<String> listOzelKod1 = new ArrayList<>();
    ArrayList<String> listOzelKod2 = new ArrayList<>();
}
