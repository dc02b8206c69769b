/*
 * Lists stock items from the local SQLite copy and lets the user either work with a single stock
 * (location and unit quantities, barcodes, recent documents, photos, new barcode or stock) or,
 * when Genel.isCokluSecimMi is set, build a basket in the shared Genel.cokluSecimList by stepping,
 * typing and repricing quantities per barcode. onCreate reads the intent and settings, wires the
 * listeners, loads sort order and font sizes, and then calls listele. listele assembles SQL from
 * getSafSqlString plus root, search, group, brand and ordering fragments, and fills the ListView.
 * Tapping a row sets itemSecilenStok, which the quantity and price methods need and which listele
 * resets to null. Basket edits are followed by miktarYaz, so the bottom panel mirrors the basket.
 */
package stok;

import Utils.Enums;
import Utils.Genel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.ResimCek;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import data.DatabaseGuncelle;
import data.Datalayer;
import data.Filtre;
import data.FiltreAdapter;
import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;
import data.SqliteData;
import data.StokMiktarYenile;

import fatura.CokluSecim;
import fatura.CokluSecimAdapter;
import fatura.CokluSecimList;
import fatura.CokluSecimListAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener only so the quantity text (miktarTXT) can open elIleGiris in
 * multi-select mode; onClick does not check which view fired, so registering this listener on any
 * other view would also open manual quantity entry.
 */
public class StokIslemleriBase extends Activity implements View.OnClickListener {

    //kategori filtresi için dialog
    private AlertDialog dialogKategori = null;
    //barkod okuyucudan gelen sonucu yazmak için
    private EditText editTextYeniEklenecekBarkod = null;
    //alert dialogların fontlarını ayarlamak için
    private int fontSize1 = 15;
    /**
     * fontSize1 and fontSize2 start at 15 and 10 and are replaced by settings rows 7 and 8 in
     * yaziBoyutAyarlar. Both values are copied into every StokIslemleriTanimlar row, so they must
     * be loaded before the first listele or the rows keep the defaults.
     */
    private int fontSize2 = 10;
    //listeleme öncesi mevcut qty ya göre filtreleme yapmak için (0,1,-1)
    // 0->tüm ürünler 1->qty değeri varlar -1->qty değeri 0 dan küçük olanlar
    private int listelemeTuru = 0;
    /**
     * The flag is only read in listele, where it is handed to getSafSqlString together with the
     * two negative-balance settings, so it only affects which rows the base query returns.
     */
    private boolean talep = false; //TALEP parametresi "1" ile açıldıysa true
    /**
     * Set once in onCreate from settings row 107 and the document type. elIleGiris adds
     * TYPE_NUMBER_FLAG_SIGNED to the quantity field when it is true, which is what lets a minus
     * sign be typed.
     */
    private boolean isIadeAlinir = false;// true ise miktar girişinde eksi değere izin verilir
    /**
     * Group and brand ids picked in the filter dialog. 0 is the id of the leading "all" entry and
     * means no restriction: listele appends STOK.STOK_GRUP and STOK.STOK_MARKA conditions only for
     * nonzero values.
     */
    private long secilenKategori = 0;
    private long secilenMarka = 0;
    /**
     * Spinner indices that match the ids above, with index 0 as the "all" entry. kategoriClick
     * recomputes them from the stored ids each time it opens, and its OK button turns the index
     * back into an id through the lists built in that same call.
     */
    private int secilenKategoriPosition = 0;
    private int secilenMarkaPosition = 0;
    /**
     * The row last tapped in multi-select mode. getBarkodSorguString, fiyatGir, elIleGiris and the
     * +/- buttons all dereference it, and listele sets it back to null after every reload, so
     * these actions need a fresh tap after the list changes.
     */
    private StokIslemleriTanimlar itemSecilenStok;
    /**
     * Kept in a field so the Save and Cancel buttons inside the custom price view, which have no
     * reference to their dialog, can dismiss it.
     */
    private AlertDialog alertDialogFiyatGirisi;
    /**
     * Holds a ready ORDER BY fragment such as STOK.KOD ASC, which listele appends after the
     * best-seller ordering. getSiralamaSekli replaces this initial value in onCreate before the
     * first listing.
     */
    private String siralamaSekli = "STOK.KOD ASC";

    /**
     * Without a Genel.lokasyon, the activity hands over to MainActivity and finishes without
     * inflating its layout. In that case none of the listeners or list set up in the else branch
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Genel.lokasyon == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_stok_islemleri);

            // The optional TALEP extra turns the talep flag on only for the exact value "1". Any
            // other value, or a missing extra or bundle, leaves it false.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                String talep = b.getString("TALEP");
                if (talep != null)
                    this.talep = talep.equals("1");
            }

            // The basket is a static list in Genel. Clearing it here means every opening of this
            // screen starts with an empty selection, whatever an earlier visit left behind.
            Genel.cokluSecimList.clear();
            ListView lv = (ListView) findViewById(R.id.lstStokList);
            //uzun tıklandığında stok işlemleri menüsü açılır
            lv.setOnItemLongClickListener(stokIslem);
            // The result code is set before anything else, so the caller receives 1 however the
            // activity closes: by finish from stokEkleClick or cikis, or by the back button.
            setResult(1);
            // In multi-select mode the two toolbar images become the basket and accept icons. This
            // matches seceneklerClick (shows the basket) and stokEkleClick (finishes), which
            // branch on the same flag.
            if (Genel.isCokluSecimMi) {
                ((ImageView) findViewById(R.id.sepet)).setImageResource(R.drawable.ic_sepet);
                ((ImageView) findViewById(R.id.devamEt)).setImageResource(R.drawable.ic_action_accept);
                // The quantity text opens elIleGiris through this class's onClick, for typing an
                // exact amount instead of stepping with the +/- buttons.
                findViewById(R.id.miktarTXT).setOnClickListener(this);
                //Seçme işleminden ziyade miktar, fiyat gibi değerleri belirlemek için tıklandıktan sonra bu metod çalışır
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Basket entries carry their own prices. Copying the prices of an entry
                        // with the same stock id and unit name onto the tapped row makes the label
                        // show the basket price rather than the list price. With several matching
                        // entries the last one wins, because the loop does not break.
                        itemSecilenStok = (StokIslemleriTanimlar) parent.getItemAtPosition(position);
                        for (CokluSecimList csl : Genel.cokluSecimList) {
                            if (csl.getId() == itemSecilenStok.getId() && csl.getBirim().equals(itemSecilenStok.getBirim())) {
                                itemSecilenStok.setSatisFiyati(csl.getFiyat());
                                itemSecilenStok.setSatisFiyatiDahil(csl.getDahilFiyat());
                            }
                        }
                        ((TextView) findViewById(R.id.fiyatTxt)).setText(getString(R.string.fiyat).concat("\n").concat(Genel.Formatla(itemSecilenStok.getSatisFiyatiDahil())));
                        // miktarYaz then shows the tapped stock's summed basket quantity and its
                        // code-name in the bottom panel.
                        miktarYaz();
                    }
                });

                // This listener replaces stokIslem, which was set just above. In multi-select mode
                // a long press therefore starts SonFiyatlarClass for the row id instead of opening
                // the stock menu.
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, final long id) {
                        new SonFiyatlarClass(StokIslemleriBase.this, id).execute();
                        return false;
                    }
                });
            } else {
                ((ImageView) findViewById(R.id.sepet)).setImageResource(R.drawable.ic_action_select_all);
                ((ImageView) findViewById(R.id.devamEt)).setImageResource(R.drawable.ic_action_new_w);
                // Outside multi-select mode the quantity/price panel is collapsed to zero size
                // rather than made invisible, so it takes no space in the LinearLayout.
                View minLayPanel = findViewById(R.id.urunMiktarPanel);
                minLayPanel.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
            //listeyi scorllarken klavyeyi gizler
            lv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im != null)
                        im.hideSoftInputFromWindow(findViewById(R.id.inputSearch).getWindowToken(), 0);
                    return false;
                }
            });
            // Negative (return) quantities are allowed only when settings row 107 holds 1 and
            // Genel.faturaTuru is SATIS_FATURASI, SATIS_FISI or SATIS_IRSALIYESI.
            if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=107 AND DEGER=1")
                    && (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value())
            ) {
                isIadeAlinir = true;
            }

            // Order matters here. getSiralamaSekli must run before listele, because listele
            // appends siralamaSekli to its ORDER BY. sayfaBicimlendirme must also run first,
            // because it loads the font sizes that listele copies into every row.
            bolumKaydirarakYenileme();
            getSiralamaSekli();
            sayfaBicimlendirme();
            cokluSecimdeFiyatGirisiAyarlari();
            // The first load asks for 200 rows, but the LIMIT is only applied when settings row 49
            // is on. stokAra then makes Enter reload the list from the search box.
            listele(200);
            stokAra();
        }
    }

    /**
     * Reads the default sort key from settings row 56 and treats "0" as KOD. setSiralamaSekli then
     * turns the key into SQL; for example, "AD" becomes "STOK.AD ASC".
     */
    private void getSiralamaSekli() {
        siralamaSekli = SqliteData.getMobilAyar(56);
        if (siralamaSekli.equals("0")) siralamaSekli = "KOD";
        setSiralamaSekli();
    }

    /**
     * Translates a bare key into an ORDER BY fragment. String.matches needs a full match, so only
     * exactly MIKTAR, GRUP or MARKA get the special clauses; any other key is used as a STOK
     * column, so KOD gives STOK.KOD ASC. Call it only on bare keys: an already translated fragment
     * would be wrapped again as STOK.<fragment> ASC.
     */
    private void setSiralamaSekli() {
        if (siralamaSekli.matches("MIKTAR")) siralamaSekli = "IFNULL(STOK_MIKTAR.MIKTAR,0) DESC";
        else if (siralamaSekli.matches("GRUP")) siralamaSekli = "STOK_GRUP.AD, STOK.AD";
        else if (siralamaSekli.matches("MARKA")) siralamaSekli = "IFNULL(STOK_MARKA.AD, ''), STOK.AD";
        else siralamaSekli = "STOK." + siralamaSekli + " ASC";
    }

    /**
     * Enables price editing for basket lines only when settings row 91 is on,
     * Genel.zenvilix.isFiyatDegistirme() is true, and either a non-order document is one of the
     * three sale types or an order is ALINAN_SIPARIS. Otherwise the whole price row is disabled,
     * hidden and shrunk to zero size.
     */
    private void cokluSecimdeFiyatGirisiAyarlari() {
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=91 AND DEGER=1")
                && Genel.zenvilix.isFiyatDegistirme()
                && (
                (!Genel.isSiparisMi && (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                        || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                        || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()))
                        || (Genel.isSiparisMi && Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()))
        ) {
            // A long press on the + price button edits the step amount kept in settings row 90,
            // which fiyatGirClick later adds or subtracts.
            findViewById(R.id.fiyatArttir).setOnLongClickListener(arttirimFiyatLongClick);
            findViewById(R.id.fiyatTxt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens until a row has been tapped, because the dialog is filled
                    // from itemSecilenStok's prices and discount.
                    if (itemSecilenStok == null) return;
                    final View fiyatMenuView = LayoutInflater.from(StokIslemleriBase.this).inflate(R.layout.activity_stokislemleri_fiyatmenu, null);
                    // panelRenkAyar reads its colours through an open connection, so one is opened
                    // just for that call and closed right after it.
                    Sqlite dbBaglanti = new Sqlite();
                    dbBaglanti.connect();
                    panelRenkAyar(dbBaglanti, fiyatMenuView.findViewById(R.id.ustpanel));
                    dbBaglanti.disconnect();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(StokIslemleriBase.this);
                    builder.setView(fiyatMenuView);
                    final EditText editTextFiyatGir = (EditText) fiyatMenuView.findViewById(R.id.fiyatTxt);
                    editTextFiyatGir.setText(Genel.Formatla(itemSecilenStok.getSatisFiyatiDahil()));
                    editTextFiyatGir.setSingleLine();
                    // Selecting the whole prefilled text lets the first keystroke replace the old
                    // price instead of appending to it.
                    editTextFiyatGir.setSelection(0, editTextFiyatGir.getText().toString().length());
                    editTextFiyatGir.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    final EditText editTextIskontoHesap = (EditText) fiyatMenuView.findViewById(R.id.iskontoTxt);
                    final LinearLayout netFiyatLayout = (LinearLayout) fiyatMenuView.findViewById(R.id.netFiyatLayout);
                    final TextView textViewNetFiyat = (TextView) fiyatMenuView.findViewById(R.id.netFiyat);

                    // The discount field starts with the row's sales discount. Discount text is
                    // always passed through Genel.iskontoDuzelt before Genel.indirimYuzdesi
                    // reduces it to a percentage deger.
                    editTextIskontoHesap.setText(itemSecilenStok.getSatisIskontosu());
                    BigDecimal yuzdeninDegeri;
                    yuzdeninDegeri = Genel.indirimYuzdesi(Genel.iskontoDuzelt(itemSecilenStok.getSatisIskontosu())).deger;
                    // Preview of the net price, for example a VAT-inclusive price of 200 and a
                    // discount deger of 10 give 200 − 200×10/100 = 180. The division keeps 8
                    // decimals with HALF_UP.
                    BigDecimal netFiyat = itemSecilenStok.getSatisFiyatiDahil().subtract(itemSecilenStok.getSatisFiyatiDahil().multiply(yuzdeninDegeri).divide(Genel.YUZ, 8, RoundingMode.HALF_UP));
                    // With no positive discount the net-price row is collapsed. Its original
                    // layout params are saved once in netFiyatLayoutParams so that a later
                    // positive discount can restore them. The field outlives this dialog, so
                    // params saved in an earlier dialog are reused here.
                    if (yuzdeninDegeri.compareTo(Genel.SIFIR) <= 0) {
                        if (netFiyatLayoutParams == null) {
                            netFiyatLayoutParams = netFiyatLayout.getLayoutParams();
                        }
                        netFiyatLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    } else {
                        if (netFiyatLayoutParams != null) {
                            netFiyatLayout.setLayoutParams(netFiyatLayoutParams);
                        }
                        textViewNetFiyat.setText(Genel.Formatla(netFiyat));
                    }

                    // Cancel only closes the dialog; neither the basket nor itemSecilenStok
                    // changes.
                    fiyatMenuView.findViewById(R.id.iptal).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (alertDialogFiyatGirisi != null
                                    && alertDialogFiyatGirisi.isShowing())
                                alertDialogFiyatGirisi.dismiss();
                        }
                    });
                    fiyatMenuView.findViewById(R.id.kaydet).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unparsable price text leaves fiyat at zero. durum 0 tells fiyatGir
                            // to take this value as the absolute inclusive price instead of as a
                            // step.
                            BigDecimal fiyat = BigDecimal.ZERO;
                            try {
                                fiyat = new BigDecimal(editTextFiyatGir.getText().toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            String iskonto = editTextIskontoHesap.getText().toString();
                            fiyatGir(fiyat, Genel.iskontoDuzelt(iskonto), 0);
                            if (alertDialogFiyatGirisi != null
                                    && alertDialogFiyatGirisi.isShowing())
                                alertDialogFiyatGirisi.dismiss();
                        }

                    });
                    editTextFiyatGir.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // An empty price field counts as 0, so the preview can still be
                            // computed while the user is clearing the field.
                            String fiyat;
                            if (s.length() > 0) {
                                fiyat = s.toString();
                            } else {
                                fiyat = "0";
                            }
                            String iskonto = editTextIskontoHesap.getText().toString();
                            // A discount field holding only "+" is cleared and this preview is
                            // skipped. Clearing the field fires the discount watcher, which then
                            // runs with an empty value.
                            if (iskonto.length() == 1 && iskonto.replace("+", "").length() == 0) {
                                editTextIskontoHesap.setText("");
                                return;
                            }
                            BigDecimal yuzdeninDegeri;
                            yuzdeninDegeri = Genel.indirimYuzdesi(Genel.iskontoDuzelt(iskonto)).deger;
                            // Same calculation as on opening, repeated on every price keystroke
                            // with the current discount text.
                            BigDecimal fiyatBigDecimal = new BigDecimal(fiyat);
                            BigDecimal netFiyat = fiyatBigDecimal.subtract(fiyatBigDecimal.multiply(yuzdeninDegeri).divide(Genel.YUZ, 8, RoundingMode.HALF_UP));
                            if (yuzdeninDegeri.compareTo(Genel.SIFIR) <= 0) {
                                if (netFiyatLayoutParams == null) {
                                    netFiyatLayoutParams = netFiyatLayout.getLayoutParams();
                                }
                                netFiyatLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                            } else {
                                if (netFiyatLayoutParams != null) {
                                    netFiyatLayout.setLayoutParams(netFiyatLayoutParams);
                                }
                                textViewNetFiyat.setText(Genel.Formatla(netFiyat));
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // Mirrors the price watcher, but is driven by the discount text and reads the
                    // price field (empty counts as "0") as the base.
                    editTextIskontoHesap.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String iskonto = s.toString();
                            if (iskonto.length() == 1 && iskonto.replace("+", "").length() == 0) {
                                editTextIskontoHesap.setText("");
                                return;
                            }
                            BigDecimal yuzdeninDegeri;
                            yuzdeninDegeri = Genel.indirimYuzdesi(Genel.iskontoDuzelt(iskonto)).deger;
                            BigDecimal fiyat = new BigDecimal(editTextFiyatGir.getText().length() > 0 ? editTextFiyatGir.getText().toString() : "0");
                            BigDecimal netFiyat = fiyat.subtract(fiyat.multiply(yuzdeninDegeri).divide(Genel.YUZ, 8, RoundingMode.HALF_UP));
                            if (yuzdeninDegeri.compareTo(Genel.SIFIR) <= 0) {
                                if (netFiyatLayoutParams == null) {
                                    netFiyatLayoutParams = netFiyatLayout.getLayoutParams();
                                }
                                netFiyatLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                            } else {
                                if (netFiyatLayoutParams != null) {
                                    netFiyatLayout.setLayoutParams(netFiyatLayoutParams);
                                }
                                textViewNetFiyat.setText(Genel.Formatla(netFiyat));
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // The dialog is stored in alertDialogFiyatGirisi before it is shown, so the
                    // Save and Cancel handlers registered above can close it.
                    alertDialogFiyatGirisi = builder.create();
                    if (alertDialogFiyatGirisi != null && !alertDialogFiyatGirisi.isShowing())
                        alertDialogFiyatGirisi.show();
                    // Focus goes to the discount field. The keyboard is both requested for that
                    // field and forced on with toggleSoftInput.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editTextIskontoHesap, InputMethodManager.SHOW_IMPLICIT);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                    editTextIskontoHesap.requestFocus();

                }
            });
        } else {
            // The layout is disabled, made invisible and given zero size, so none of its price
            // buttons can be used or take space.
            LinearLayout ll = (LinearLayout) findViewById(R.id.fiyatDegistirmeLyt);
            ll.setEnabled(false);
            ll.setVisibility(View.INVISIBLE);
            ll.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
    }

    /**
     * Stores the typed amount directly as DEGER of settings row 90; text that does not parse
     * stores 0. Returning true consumes the long press, so the button's normal click does not also
     * step the price.
     */
    View.OnLongClickListener arttirimFiyatLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(StokIslemleriBase.this);
            builder.setTitle(getString(R.string.yeniFiyatGiriniz));
            final EditText editTextFiyat = new EditText(StokIslemleriBase.this);
            editTextFiyat.setSingleLine();
            editTextFiyat.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            builder.setView(editTextFiyat);
            //iptal buttonu
            builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            //kaydet buttonu
            builder.setPositiveButton(getString(R.string.kaydet), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BigDecimal fiyat = BigDecimal.ZERO;
                    try {
                        fiyat = new BigDecimal(editTextFiyat.getText().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=" + fiyat + " WHERE ID=90");
                    dialog.dismiss();
                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return true;
        }
    };
    //Uzun basıldığında
    AdapterView.OnItemLongClickListener stokIslem = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
            // The stock menu opens only outside multi-select mode. Entries get fixed ids 0 to 6,
            // which the switch below dispatches on. Entry 4 needs
            // Genel.zenvilix.isEskiBelgeleriGorebilsin(), entry 5 needs an activity that resolves
            // MediaStore.ACTION_IMAGE_CAPTURE, and entry 6 needs Genel.zenvilix.isYeniStok().
            if (!Genel.isCokluSecimMi) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(StokIslemleriBase.this);
                final ArrayList<RaporItem> raporItems = new ArrayList<>();
                raporItems.add(new RaporItem(0L, getString(R.string.lokasyonbazliStok)));
                raporItems.add(new RaporItem(1L, getString(R.string.barkodlar)));
                raporItems.add(new RaporItem(2L, getString(R.string.birimlereGoreDagilim)));
                raporItems.add(new RaporItem(3L, getString(R.string.birimMiktarlari)));
                if (Genel.zenvilix.isEskiBelgeleriGorebilsin())
                {
                    raporItems.add(new RaporItem(4L, getString(R.string.sonBelgeler)));
                }

                // If queryIntentActivities finds no activity for ACTION_IMAGE_CAPTURE, the photo
                // entry is simply not offered.
                if (getPackageManager().queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0).size() > 0) {
                    raporItems.add(new RaporItem(5L, getString(R.string.resimCek)));
                }
                if (Genel.zenvilix.isYeniStok())
                    raporItems.add(new RaporItem(6L, getString(R.string.yeniBarkodEkle)));
                // A plain ListView with RaporAdapter serves as the menu body. The dialog is
                // created before the listener so the cases can dismiss it.
                final ListView lv = new ListView(StokIslemleriBase.this);
                builder.setView(lv);
                final AlertDialog alertDialog = builder.create();
                lv.setAdapter(new RaporAdapter(StokIslemleriBase.this, raporItems));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                        //seçilen menü öğesine göre uzun basılan stok için işlem yapılır
                        switch ((int) itemId) {
                            // id is the long-pressed stock, and itemId is the chosen menu entry.
                            // Every case dismisses the menu except 4, which leaves it open
                            // underneath the document dialog.
                            case 0: {
                                // Cases 0 and 3 start background tasks for the stock id; cases 1
                                // and 2 query the local database directly and show the results in
                                // dialogs.
                                new LokasyonBazliStokMiktarGetir(StokIslemleriBase.this, id).execute();
                                alertDialog.dismiss();
                            }
                            break;
                            case 1:
                                barkodlar(id);
                                alertDialog.dismiss();
                                break;
                            case 2:
                                birimlereGoreDagilim(id);
                                alertDialog.dismiss();
                                break;
                            case 3:
                                new BirimMiktarlari(StokIslemleriBase.this, id).execute();
                                alertDialog.dismiss();
                                break;
                            case 4:
                                getSonBelgeler(id);
                                break;

                            case 5:
                                // If camera or storage permission is missing,
                                // applicationPermissionControl requests it and this tap only shows
                                // a warning. The user has to choose the entry again after granting
                                // the permission.
                                if (applicationPermissionControl())
                                    resimCek(id);
                                else
                                    Toast.makeText(getApplicationContext(), getString(R.string.uygulamanizDuzgunCalismayabilir), Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                                break;
                            case 6: {
                                // StokDetay is opened with the STOK extra set to this stock's id,
                                // unlike stokEkleClick, which opens it with no extra.
                                Intent intent = new Intent(StokIslemleriBase.this, StokDetay.class);
                                intent.putExtra("STOK", String.valueOf(id));
                                startActivity(intent);
                                alertDialog.dismiss();

                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
                alertDialog.show();
            }
            return false;
        }
    };
    /**
     * Original layout params of the net-price row in the price dialog. They are captured the first
     * time the row is collapsed, and shared by every price dialog this activity opens.
     */
    private ViewGroup.LayoutParams netFiyatLayoutParams = null;

    /**
     * Public wrapper around Genel.panelRenkAyar. The caller passes an open Sqlite and remains
     * responsible for disconnecting it.
     */
    public void panelRenkAyar(Sqlite dbBaglanti, View panel) {
        Genel.panelRenkAyar(dbBaglanti, panel);
    }

    /**
     * Reads settings rows 6, 7 and 8: row 6 sizes the title, row 7 sizes the search box and also
     * becomes fontSize1, and row 8 becomes fontSize2. A missing row leaves that size unchanged, so
     * the defaults of 15 and 10 remain.
     */
    private void yaziBoyutAyarlar(Sqlite dbBaglanti) {
        Cursor cursor = dbBaglanti.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TextView textView = (TextView) findViewById(R.id.stokIslemleriTXT);
            textView.setTextSize(cursor.getInt(0));
        }
        cursor.close();
        cursor = dbBaglanti.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            EditText editText = (EditText) findViewById(R.id.inputSearch);
            editText.setTextSize(cursor.getInt(0));
            fontSize1 = cursor.getInt(0);
        }
        cursor.close();
        cursor = dbBaglanti.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fontSize2 = cursor.getInt(0);
        }
        cursor.close();
    }

    /**
     * Pull-to-refresh starts stokMiktarYenile and stops the spinner at once, because the task
     * shows its own ProgressDialog and reloads the list itself on success.
     */
    private void bolumKaydirarakYenileme() {

        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Stoklar Güncelleniyor
                new stokMiktarYenile().execute();
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Kept in a field so the back button inside the custom view can dismiss the dialog created at
     * the end of getSonBelgeler.
     */
    AlertDialog alertDialogSonBelgeler = null;

    /**
     * Asks how many documents to fetch and whether to show sales or purchases, then starts
     * SonBelgeler for the stock. The dialog is not cancelable, so geriBtn is the way out. Continue
     * does not close it, so it stays open while SonBelgeler runs and can be used again.
     */
    private void getSonBelgeler(final long id) {
        final View convertView = LayoutInflater.from(StokIslemleriBase.this).inflate(R.layout.activity_stok_son_belgeler_secim, null);
        final AlertDialog.Builder creatDialog = new AlertDialog.Builder(this);
        creatDialog.setCancelable(false);
        creatDialog.setView(convertView);
        Sqlite dbBaglanti = new Sqlite();
        dbBaglanti.connect();
        panelRenkAyar(dbBaglanti, convertView.findViewById(R.id.ustpanel));
        dbBaglanti.disconnect();


        convertView.findViewById(R.id.devamEt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty count field means 10 documents. Any other text goes through
                // Integer.parseInt.
                String satirSayisi = ((EditText) convertView.findViewById(R.id.belgeSayisi)).getText().toString().trim();
                int iOlcak = 10;
                // aFisMi is true unless the purchases radio is checked, and it reaches SonBelgeler
                // as 1 or 0.
                boolean aFisMi = !((RadioButton) convertView.findViewById(R.id.rdAlislar)).isChecked();
                if (satirSayisi.length() > 0) {
                    iOlcak = Integer.parseInt(satirSayisi);
                }
                new SonBelgeler(StokIslemleriBase.this, id, aFisMi ? 1 : 0, iOlcak).execute();
            }
        });
        convertView.findViewById(R.id.geriBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialogSonBelgeler != null
                        && alertDialogSonBelgeler.isShowing())
                    alertDialogSonBelgeler.dismiss();
            }
        });

        // Without Genel.zenvilix.isAlisFiyatiGorur(), the purchases radio is made invisible.
        // INVISIBLE keeps the radio's space in the layout.
        if (!Genel.zenvilix.isAlisFiyatiGorur()){
            convertView.findViewById(R.id.rdAlislar).setVisibility(View.INVISIBLE);
        }
        // creat dialog nesnesi oluşturuldu.
        alertDialogSonBelgeler = creatDialog.create();
        alertDialogSonBelgeler.show();
    }

    /**
     * Stoğun birimlere göre barkodlarını gösterir, barkod yoksa yeni barkod eklemeyi önerir
     */
    private void barkodlar(final Long id) {
        // Joins each barcode through its stock unit to the unit name. Every row adds the unit name
        // on one line and the indented barcode on the next.
        String query = "SELECT SB.AD, B.BARKOD FROM STOK_BARKOD AS B INNER JOIN STOK_STOK_BIRIM AS BR ON B.STOK_STOK_BIRIM = BR.ID INNER JOIN STOK AS S ON BR.STOK = S.ID INNER JOIN STOK_BIRIM AS SB ON BR.STOK_BIRIM = SB.ID WHERE S.ID = " + id;
        Sqlite dbBaglanti = new Sqlite();
        dbBaglanti.connect();
        Cursor cursor = dbBaglanti.getDtb().rawQuery(query, null);
        if (cursor.getCount() > 0) {
            StringBuilder sonuc = new StringBuilder();
            while (cursor.moveToNext()) {
                sonuc.append(cursor.getString(0)).append("\n   " + cursor.getString(1) + "\n");
            }
            AlertDialog.Builder adb = new AlertDialog.Builder(StokIslemleriBase.this);
            adb.setTitle(getString(R.string.barkodlar));
            adb.setMessage(sonuc.toString());
            adb.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.create().show();
        } else {
            // With no barcode at all, the user can open barkodOkumaEkraniAc to add one. The cursor
            // and connection are closed once the dialog has been shown, since neither answer needs
            // them.
            new SweetAlertDialog(StokIslemleriBase.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.uyari))
                    .setContentText(getString(R.string.barkodBulunamadi).concat(" ").concat(getString(R.string.yeniBarkodAcmakIsterMisiniz)))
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
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            barkodOkumaEkraniAc(id);
                        }
                    })
                    .show();
        }
        cursor.close();
        dbBaglanti.disconnect();
    }

    /**
     * Keeps the input in editTextYeniEklenecekBarkod so onActivityResult can write a camera scan
     * into it. Cancel and a successful save both set the field back to null.
     */
    private void barkodOkumaEkraniAc(Long id) {
        View convertView = LayoutInflater.from(StokIslemleriBase.this).inflate(R.layout.activity_yeni_barkod_ekle, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(convertView);

        editTextYeniEklenecekBarkod = (EditText) convertView.findViewById(R.id.editTextYeniEklenecekBarkod);
        final AlertDialog alertDialog = builder.create();

        convertView.findViewById(R.id.buttonCameraBarcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IntentIntegrator starts the ZXing scanner. The result arrives in
                // onActivityResult under IntentIntegrator.REQUEST_CODE.
                IntentIntegrator integrator = new IntentIntegrator(StokIslemleriBase.this);
                integrator.initiateScan();
            }
        });
        convertView.findViewById(R.id.buttonTamam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works against the server through Datalayer rather than the local SQLite. It
                // first rejects a barcode that already exists in STOK_BARKOD, then picks the stock
                // unit to attach it to, and only then saves.
                String barkod = editTextYeniEklenecekBarkod.getText().toString().trim();
                if (barkod.length() > 0) {
                    Datalayer datalayer = new Datalayer();
                    long barkodBul;
                    // Single quotes are doubled because the barcode is embedded inside a SQL
                    // string literal. The ResultSet is closed in finally even when the duplicate
                    // check returns early.
                    String sqlStr = "SELECT ID FROM STOK_BARKOD WHERE BARKOD='" + barkod.replace("'", "''") + "'";
                    ResultSet veriAl = datalayer.getResulset(sqlStr);
                    if (veriAl != null) {
                        try {
                            if (veriAl.next()) {
                                Genel.mesajVer(getString(R.string.hata), getString(R.string.aynibarkodVar), StokIslemleriBase.this);
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            Enums.resultsetKapat(veriAl);
                        }
                    } else {
                        Enums.resultsetKapat(veriAl);
                    }
                    // The unit with VARSAYILAN set sorts first, then the one with the smallest
                    // CARPAN. TOP(1) and the immediate break take only that row.
                    sqlStr = "SELECT TOP(1) ID FROM STOK_STOK_BIRIM WHERE STOK=" + String.valueOf(id)
                            + " ORDER BY VARSAYILAN DESC, CARPAN";
                    veriAl = datalayer.getResulset(sqlStr);
                    barkodBul = 0;

                    if (veriAl != null) {
                        try {
                            while (veriAl.next()) {
                                barkodBul = veriAl.getLong("ID");
                                break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            Enums.resultsetKapat(veriAl);
                        }

                    }
                    // barkodBul stays 0 when the stock has no unit on the server, and the save
                    // stops with a warning.
                    if (barkodBul == 0) {
                        Toast.makeText(StokIslemleriBase.this, getString(R.string.stokBirimiTanimliDegil), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // barkodEkle returns "E" on failure. Any other result clears the field, closes
                    // the dialog and starts DatabaseGuncelle with the arguments shown.
                    String barkodEkle = barkodEkle(datalayer, barkodBul, barkod);
                    if (barkodEkle.equals("E")) {
                        Toast.makeText(StokIslemleriBase.this, getString(R.string.bilinmeyenHataOlustu), Toast.LENGTH_LONG).show();
                    } else {
                        editTextYeniEklenecekBarkod = null;
                        alertDialog.dismiss();
                        Toast.makeText(StokIslemleriBase.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                        new DatabaseGuncelle(StokIslemleriBase.this, StokIslemleriBase.this, 3, false).execute();
                    }
                } else {
                    Toast.makeText(StokIslemleriBase.this, getString(R.string.barkodBosGecilemez), Toast.LENGTH_LONG).show();
                }
            }
        });
        convertView.findViewById(R.id.buttonIptal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextYeniEklenecekBarkod = null;
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Packs one STOK_BARKOD row as a column-to-value map, with ID "0", AKTIF "1" and the TABLO and
     * IS keys alongside. It passes the map to Datalayer.save in a one-element list and returns
     * save's status string unchanged.
     */
    private String barkodEkle(Datalayer dtb, long idskbirim, String barkod) {
        ArrayList<Map<String, String>> parameters = new ArrayList<>();
        Map<String, String> query1 = new HashMap<>();
        query1.put("ID", "0");
        query1.put("STOK_STOK_BIRIM", Long.toString(idskbirim));
        query1.put("BARKOD", barkod);
        query1.put("AKTIF", "1");
        query1.put("TABLO", "STOK_BARKOD");
        query1.put("IS", "S");
        parameters.add(query1);
        return dtb.save(parameters);
    }

    /**
     * In multi-select mode this toolbar button shows the accept icon and just finishes with result
     * 1, leaving the basket filled. Otherwise it opens an empty StokDetay, but only if
     * Genel.zenvilix.isYeniStok() is true and an internet connection is present.
     */
    public void stokEkleClick(View view) {
        if (Genel.isCokluSecimMi) {
            finish();
        } else if (Genel.zenvilix.isYeniStok()) {
            if (Genel.internetBaglantisiVarmi(this)) {
                Intent i = new Intent(this, StokDetay.class);
                startActivity(i);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The same toolbar button shows the basket in multi-select mode and the listing/sort options
     * otherwise, matching the icons chosen in onCreate.
     */
    public void seceneklerClick(View view) {
        if (Genel.isCokluSecimMi)
            sepetIcerik();
        else
            secenekler();
    }

    /**
     * Enter, on the main keyboard or the numpad, reloads the list with limit 100. Only ACTION_DOWN
     * triggers it, so one press lists once. Returning false lets the EditText still handle the
     * key.
     */
    public void stokAra() {
        EditText e = (EditText) findViewById(R.id.inputSearch);

        e.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        listele(100);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clearing the basket here means that leaving through this button discards the selection,
     * whereas stokEkleClick keeps it.
     */
    public void cikis(View view) {
        if (Genel.isCokluSecimMi)
            Genel.cokluSecimList.clear();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Forces portrait after the scanner returns. A null or blank scan leaves the field
        // untouched. Otherwise the trimmed code goes into the new-barcode dialog's input, which
        // must be open at that point.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                String barkod = scanResult.getContents();
                if (barkod != null) {
                    barkod = barkod.trim();
                    if (!barkod.isEmpty())
                        editTextYeniEklenecekBarkod.setText(barkod);
                }
            }
        }
    }

    /**
     * Çoklu seçimde seçilen ürünleri getirir
     */
    private void sepetIcerik() {
        // Rebuilds each basket line from the local database by barcode. Price and discount are
        // overridden with the basket's own values when those are set, and a total row is appended
        // at the end.
        ArrayList<CokluSecim> cokluSecim = new ArrayList<>();
        BigDecimal toplamTutar = BigDecimal.ZERO;

        Sqlite dbBaglanti = new Sqlite();
        dbBaglanti.connect();
        if (Genel.cokluSecimList.size() > 0) {
            for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                CokluSecimList csl = Genel.cokluSecimList.get(i);
                final StringBuilder sb = new StringBuilder("SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, STOK.KOD, STOK_BIRIM.AD AS STOK_BIRIM, STOK.ISKONTO, STOK.ISKONTO_ALIS");

                // With a customer price list (Genel.cariStokFiyatAd) the price comes from that
                // list, else from Genel.personelStokFiyatAd, else from the firm list. KDV_DAHILMI
                // decides which of FIYAT and DAHIL_FIYAT is derived. CAST AS REAL keeps
                // (18+100)/100 at 1.18 rather than SQLite's integer 1, so a net 100 becomes 118.
                if (Genel.cariStokFiyatAd != null) {
                    sb.append(
                            ", "
                                    + "CASE WHEN IFNULL(IFNULL(FCARI.KDV_DAHILMI, FPERS.KDV_DAHILMI), STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=0 "
                                    + "   THEN IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) "
                                    + "   ELSE IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) / ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) "
                                    + "END FIYAT, "
                                    + "CASE WHEN IFNULL(IFNULL(FCARI.KDV_DAHILMI, FPERS.KDV_DAHILMI), STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI)=1 "
                                    + "   THEN IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) "
                                    + "   ELSE IFNULL(IFNULL(FCARI.FIYAT, FPERS.FIYAT), STOK_STOK_BIRIM_FIYAT.FIYAT) * ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) "
                                    + "END DAHIL_FIYAT "
                    );
                } else {
                    // Without a customer list only the default price row is used, joined on the
                    // stock unit alone. When several price rows match, the first row returned is
                    // the one read.
                    sb.append(", "
                            + "CASE WHEN STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI=0 "
                            + "   THEN STOK_STOK_BIRIM_FIYAT.FIYAT "
                            + "   ELSE STOK_STOK_BIRIM_FIYAT.FIYAT/ ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) "
                            + "END FIYAT, "
                            + "CASE WHEN STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI=1 "
                            + "   THEN STOK_STOK_BIRIM_FIYAT.FIYAT "
                            + "   ELSE STOK_STOK_BIRIM_FIYAT.FIYAT* ((CAST(STOK_VERGI.KDV_TOPTAN AS REAL)+100)/100) "
                            + "END DAHIL_FIYAT "

                    );
                }
                sb.append("FROM STOK "
                        + "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID "
                        + "INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID "
                        + "INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID "
                        + "INNER JOIN STOK_BIRIM ON STOK_BIRIM.ID=STOK_STOK_BIRIM.STOK_BIRIM "
                        + "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID ");
                // These appends continue the ON clause of the preceding LEFT JOIN, limiting the
                // default price row to the firm's list, and then add the staff and customer price
                // joins.
                if (Genel.cariStokFiyatAd != null) {
                    sb.append(" AND STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=").append(Genel.firmaSabitleri.getStokFiyatAd())
                            .append(" LEFT JOIN STOK_STOK_BIRIM_FIYAT FPERS ON STOK_STOK_BIRIM.ID = FPERS.STOK_STOK_BIRIM AND FPERS.STOK_FIYAT_AD=").append(Genel.personelStokFiyatAd)
                            .append(" LEFT JOIN STOK_STOK_BIRIM_FIYAT FCARI ON STOK_STOK_BIRIM.ID = FCARI.STOK_STOK_BIRIM AND FCARI.STOK_FIYAT_AD=").append(Genel.cariStokFiyatAd);
                }

                // The barcode is bound as a parameter, and only the first matching row is read.
                sb.append(" WHERE STOK_BARKOD.BARKOD=?");
                Cursor cursor = dbBaglanti.getDtb().rawQuery(sb.toString(), new String[]{String.valueOf(csl.getBarkod())});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    BigDecimal dahilFiyat = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("DAHIL_FIYAT")));
                    // A positive basket price, and a discount other than null, empty or "+",
                    // override the database values, so prices set through fiyatGir appear here.
                    if (csl.getDahilFiyat() != null
                            && csl.getDahilFiyat().compareTo(BigDecimal.ZERO) > 0) {
                        dahilFiyat = csl.getDahilFiyat();
                    }
                    String iskonto = cursor.getString(cursor.getColumnIndex("ISKONTO"));
                    if (csl.getIskonto() != null
                            && csl.getIskonto() != null && !csl.getIskonto().equals("") && !csl.getIskonto().equals("+")) {
                        iskonto = csl.getIskonto();
                    }
                    // The basket index i is stored with each line, keeping its position in
                    // Genel.cokluSecimList next to the displayed data.
                    cokluSecim.add(new CokluSecim(
                            cursor.getLong(cursor.getColumnIndex("ID")),
                            cursor.getString(cursor.getColumnIndex("AD")),
                            cursor.getString(cursor.getColumnIndex("BARKOD")),
                            csl.getMiktar(),
                            i,
                            dahilFiyat,
                            cursor.getString(cursor.getColumnIndex("KOD")),
                            cursor.getString(cursor.getColumnIndex("STOK_BIRIM")),
                            iskonto
                    ));

                    // The line total is quantity × discounted inclusive price. For example, 3 ×
                    // (118 − 118×10/100) = 318.6 when the discount deger is 10.
                    BigDecimal bigDecimalIskonto = Genel.indirimYuzdesi(iskonto).deger;
                    BigDecimal bigDecimalKalanFiyat = dahilFiyat.subtract(dahilFiyat.multiply(bigDecimalIskonto).divide(Genel.YUZ, 8, RoundingMode.HALF_UP));
                    toplamTutar = toplamTutar.add(csl.getMiktar().multiply(bigDecimalKalanFiyat));
                }
                cursor.close();
            }
        }
        dbBaglanti.disconnect();
        // The total goes in as an extra CokluSecim with id −1, added after all basket lines, so
        // CokluSecimAdapter receives it as the last element.
        cokluSecim.add(new CokluSecim(-1L, toplamTutar));
        View listViewCokluSecim = LayoutInflater.from(StokIslemleriBase.this).inflate(R.layout.activity_sepet_icerik, null);
        ListView lv = (ListView) listViewCokluSecim.findViewById(R.id.lstBakiye);
        lv.setAdapter(new CokluSecimAdapter(this, cokluSecim));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(listViewCokluSecim);
        builder.setTitle(this.getString(R.string.sepet));
        builder.setCancelable(false);
        // The dialog is not cancelable, so OK is its only exit, and OK refreshes the bottom panel.
        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                miktarYaz();
            }
        });
        builder.create().show();

    }

    /**
     * Shows only the listing-type and sort radios, with the current state checked. OK stores both
     * and reloads with limit 250; Cancel changes nothing. Any exception is only printed.
     */
    private void secenekler() {
        try {
            final View listelemeSekli = LayoutInflater.from(StokIslemleriBase.this).inflate(R.layout.activity_stok_listeleme_sekli, null);
            RadioButton tumu = (RadioButton) listelemeSekli.findViewById(R.id.rdTumu);
            RadioButton miktariArtidaOlanlar = (RadioButton) listelemeSekli.findViewById(R.id.rdMiktariArtidaOlanlar);
            RadioButton stokMiktariEskiyeDusenler = (RadioButton) listelemeSekli.findViewById(R.id.rdStokMiktariEskiyeDusuneler);
            tumu.setTextSize(fontSize1);
            miktariArtidaOlanlar.setTextSize(fontSize1);
            stokMiktariEskiyeDusenler.setTextSize(fontSize1);

            RadioButton adaGore = (RadioButton) listelemeSekli.findViewById(R.id.rdAdaGore);
            RadioButton kodaGore = (RadioButton) listelemeSekli.findViewById(R.id.rdKodaGore);
            RadioButton miktaraGore = (RadioButton) listelemeSekli.findViewById(R.id.rdMiktaraGore);
            RadioButton grubaGore = (RadioButton) listelemeSekli.findViewById(R.id.rdGrubaGore);
            RadioButton markayaGore = (RadioButton) listelemeSekli.findViewById(R.id.rdMarkayaGore);
            adaGore.setTextSize(fontSize1);
            kodaGore.setTextSize(fontSize1);
            miktaraGore.setTextSize(fontSize1);
            grubaGore.setTextSize(fontSize1);
            markayaGore.setTextSize(fontSize1);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(listelemeSekli);

            setCheckedListelemeTuru(tumu, miktariArtidaOlanlar, stokMiktariEskiyeDusenler);
            setCheckedSiralamaSekli(adaGore, kodaGore, miktaraGore, grubaGore, markayaGore);
            builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both choices are read from the radio groups before the reload, because
                    // listele uses listelemeTuru and siralamaSekli.
                    setSiralamaSekliGetView(listelemeSekli, miktaraGore, grubaGore, markayaGore, adaGore);
                    setListelemeTuruGetView(listelemeSekli, miktariArtidaOlanlar, stokMiktariEskiyeDusenler);
                    dialog.dismiss();
                    listele(250);
                }
            });

            builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog dialog = builder.create();
            // requestWindowFeature has to run before the dialog is shown, since the window content
            // is installed when the dialog is first shown.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the checked sort radio to a bare key, falling back to KOD when nothing matches, and
     * then translates the key into SQL.
     */
    private void setSiralamaSekliGetView(View listelemeSekli, RadioButton miktaraGore, RadioButton grubaGore, RadioButton markayaGore, RadioButton adaGore) {
        RadioGroup rg = listelemeSekli.findViewById(R.id.radioGroup2);
        int selectedId = rg.getCheckedRadioButtonId();
        if (selectedId == miktaraGore.getId()) siralamaSekli = "MIKTAR";
        else if (selectedId == grubaGore.getId()) siralamaSekli = "GRUP";
        else if (selectedId == markayaGore.getId()) siralamaSekli = "MARKA";
        else if (selectedId == adaGore.getId()) siralamaSekli = "AD";
        else siralamaSekli = "KOD";
        setSiralamaSekli();
    }

    /**
     * Works back from the translated fragment, so the order of the tests matters. The group and
     * brand fragments also contain AD, and "STOK.AD ASC" must reach the AD test. "STOK.KOD ASC"
     * contains none of the markers, so it checks the code radio.
     */
    private void setCheckedSiralamaSekli(RadioButton adaGore, RadioButton kodaGore, RadioButton miktaraGore, RadioButton grubaGore, RadioButton markayaGore) {
        if (siralamaSekli.contains("MIKTAR")) miktaraGore.setChecked(true);
        else if (siralamaSekli.contains("STOK_GRUP.AD")) grubaGore.setChecked(true);
        else if (siralamaSekli.contains("STOK_MARKA.AD")) markayaGore.setChecked(true);
        else if (siralamaSekli.contains("AD")) adaGore.setChecked(true);
        else kodaGore.setChecked(true);
    }

    /**
     * Builds the group and brand spinners from local data on every call, limited to the current
     * customer root when Genel.calisilanRoot is positive. It also embeds the listing/sort radios.
     * On OK it stores all four choices and reloads with limit 1000.
     */
    public void kategoriClick(View view) {
        // Positions are kept only for an active filter; with id 0 they return to the "all" entry.
        // The loops below overwrite them with the index of the stored id when that id is still
        // listed.
        if (secilenKategori == 0) {
            secilenKategoriPosition = 0;
        }
        if (secilenMarka == 0) {
            secilenMarkaPosition = 0;
        }
        Sqlite dbBaglanti = new Sqlite();
        dbBaglanti.connect();
        final ArrayList<String> trStokGruplar = new ArrayList<>();
        if (Genel.calisilanRoot > 0) {
            // Groups assigned to the root in CARI_ROOT_STOK_GRUP narrow the group list. An empty
            // result leaves trStokGruplar empty, which leads to the unrestricted list.
            Cursor cursor = dbBaglanti.getDtb().rawQuery("SELECT TR_STOK_GRUP FROM CARI_ROOT_STOK_GRUP WHERE CARI_ROOT=" + Genel.calisilanRoot, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    trStokGruplar.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        final ArrayList<data.Filtre> kategori = new ArrayList<>();
        kategori.add(new Filtre(0L, getString(R.string.tumu)));
        boolean stokGrupYok = true;
        Cursor cursor;
        if (trStokGruplar.size() > 0) {
            cursor = dbBaglanti.getDtb().rawQuery(getStokGrupSqlSorgu("WHERE STOK_GRUP.ID IN (" + TextUtils.join(",", trStokGruplar) + ")"), null);
            if (cursor.getCount() > 0) {
                stokGrupYok = false;
                // counter is incremented before each add, so for the n-th group row it equals n.
                // That is the group's index in kategori, because index 0 holds the "all" entry.
                int counter = 0;
                while (cursor.moveToNext()) {
                    counter++;
                    long id = cursor.getLong(0);
                    kategori.add(new data.Filtre(
                            id,
                            cursor.getString(1)
                    ));
                    if (secilenKategori == id) {
                        secilenKategoriPosition = counter;
                    }
                }
            }
            cursor.close();
        }
        // If the root has no groups, or none of them has stock, every group with at least one
        // stock is offered instead. The INNER JOIN with STOK drops empty groups, and GROUP BY
        // removes duplicates.
        if (stokGrupYok) {
            cursor = dbBaglanti.getDtb().rawQuery(getStokGrupSqlSorgu(""), null);
            if (cursor.getCount() > 0) {
                int counter = 0;
                while (cursor.moveToNext()) {
                    counter++;
                    long id = cursor.getLong(0);
                    kategori.add(new data.Filtre(
                            id,
                            cursor.getString(1)
                    ));
                    if (secilenKategori == id) {
                        secilenKategoriPosition = counter;
                    }
                }
            }
            cursor.close();
        }

        String sorgu;
        // With a root, the offered brands are those of stocks linked to the root directly or
        // through its groups. The OR with the LIMIT 1 subquery being NULL falls back to all brands
        // when the root yields none.
        if (Genel.calisilanRoot > 0)
            sorgu = "SELECT ID, AD FROM STOK_MARKA WHERE ID IN (SELECT STOK_MARKA.ID FROM CARI_ROOT_STOK LEFT JOIN CARI_ROOT_STOK_GRUP ON CARI_ROOT_STOK_GRUP.CARI_ROOT=CARI_ROOT_STOK.CARI_ROOT INNER JOIN STOK ON STOK.ID=CARI_ROOT_STOK.STOK OR STOK.STOK_GRUP=CARI_ROOT_STOK_GRUP.TR_STOK_GRUP INNER JOIN STOK_MARKA ON STOK_MARKA.ID=STOK.STOK_MARKA WHERE CARI_ROOT_STOK.CARI_ROOT=" + Genel.calisilanRoot + ") OR ((SELECT STOK_MARKA.ID FROM CARI_ROOT_STOK LEFT JOIN CARI_ROOT_STOK_GRUP ON CARI_ROOT_STOK_GRUP.CARI_ROOT=CARI_ROOT_STOK.CARI_ROOT INNER JOIN STOK ON STOK.ID=CARI_ROOT_STOK.STOK OR STOK.STOK_GRUP=CARI_ROOT_STOK_GRUP.TR_STOK_GRUP INNER JOIN STOK_MARKA ON STOK_MARKA.ID=STOK.STOK_MARKA WHERE CARI_ROOT_STOK.CARI_ROOT=" + Genel.calisilanRoot + " LIMIT 1 ) IS NULL ) ORDER BY AD";
        else sorgu = "SELECT ID, AD FROM STOK_MARKA ORDER BY STOK_MARKA.AD";
        final ArrayList<data.Filtre> marka = new ArrayList<>();
        marka.add(new data.Filtre(0L, getString(R.string.tumu)));
        cursor = dbBaglanti.getDtb().rawQuery(sorgu, null);
        if (cursor.getCount() > 0) {
            int counter = 0;
            while (cursor.moveToNext()) {
                counter++;
                long id = cursor.getLong(0);
                marka.add(new data.Filtre(
                        id,
                        cursor.getString(1)
                ));
                // Same index rule as for groups: position n of marka is the n-th brand row, after
                // the "all" entry.
                if (secilenMarka == id) {
                    secilenMarkaPosition = counter;
                }
            }
        }
        cursor.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View popupView = LayoutInflater.from(this).inflate(R.layout.activity_stok_filtre, null);
        // The listing/sort layout used by secenekler is embedded in the filter popup, so one OK
        // applies the filter, listing type and sort together.
        final View listelemeSekli = LayoutInflater.from(StokIslemleriBase.this).inflate(R.layout.activity_stok_listeleme_sekli, null);
        LinearLayout layout = popupView.findViewById(R.id.stokFiltreLayout);
        layout.addView(listelemeSekli);

        Button onayBtn = (Button) popupView.findViewById(R.id.onayBtn);
        Button iptalBtn = (Button) popupView.findViewById(R.id.iptalBtn);
        panelRenkAyar(dbBaglanti, popupView.findViewById(R.id.ustpanel));
        panelRenkAyar(dbBaglanti, onayBtn);
        panelRenkAyar(dbBaglanti, iptalBtn);
        dbBaglanti.disconnect();

        final Spinner spinnerGrup = (Spinner) popupView.findViewById(R.id.spGrup);
        spinnerGrup.setAdapter(new FiltreAdapter(this, kategori));
        // Selections are set before the listeners are attached. The listeners then keep the
        // positions in step with whatever the user picks.
        spinnerGrup.setSelection(secilenKategoriPosition);

        final Spinner spinnerMarka = (Spinner) popupView.findViewById(R.id.spMarka);
        spinnerMarka.setAdapter(new FiltreAdapter(this, marka));
        spinnerMarka.setSelection(secilenMarkaPosition);

        spinnerGrup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                secilenKategoriPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerMarka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                secilenMarkaPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RadioButton tumu = (RadioButton) listelemeSekli.findViewById(R.id.rdTumu);
        RadioButton miktariArtidaOlanlar = (RadioButton) listelemeSekli.findViewById(R.id.rdMiktariArtidaOlanlar);
        RadioButton stokMiktariEskiyeDusenler = (RadioButton) listelemeSekli.findViewById(R.id.rdStokMiktariEskiyeDusuneler);
        tumu.setTextSize(fontSize1);
        miktariArtidaOlanlar.setTextSize(fontSize1);
        stokMiktariEskiyeDusenler.setTextSize(fontSize1);

        RadioButton adaGore = (RadioButton) listelemeSekli.findViewById(R.id.rdAdaGore);
        RadioButton kodaGore = (RadioButton) listelemeSekli.findViewById(R.id.rdKodaGore);
        RadioButton miktaraGore = (RadioButton) listelemeSekli.findViewById(R.id.rdMiktaraGore);
        RadioButton grubaGore = (RadioButton) listelemeSekli.findViewById(R.id.rdGrubaGore);
        RadioButton markayaGore = (RadioButton) listelemeSekli.findViewById(R.id.rdMarkayaGore);
        adaGore.setTextSize(fontSize1);
        kodaGore.setTextSize(fontSize1);
        miktaraGore.setTextSize(fontSize1);
        grubaGore.setTextSize(fontSize1);
        markayaGore.setTextSize(fontSize1);

        setCheckedListelemeTuru(tumu, miktariArtidaOlanlar, stokMiktariEskiyeDusenler);
        setCheckedSiralamaSekli(adaGore, kodaGore, miktaraGore, grubaGore, markayaGore);
        onayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are taken from the lists built in this call, using the positions
                // recorded by the spinner listeners.
                secilenKategori = kategori.get(secilenKategoriPosition).getId();
                secilenMarka = marka.get(secilenMarkaPosition).getId();
                setSiralamaSekliGetView(listelemeSekli, miktaraGore, grubaGore, markayaGore, adaGore);
                setListelemeTuruGetView(listelemeSekli, miktariArtidaOlanlar, stokMiktariEskiyeDusenler);
                // dialogKategori is assigned further down, before show, so it is set by the time
                // either button can be pressed.
                dialogKategori.dismiss();
                listele(1000);
            }
        });
        iptalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogKategori.dismiss();
            }
        });
        builder.setView(popupView);

        //Telefonun ekran boyutunu alır
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        //Dialog genişliği ekran genişliğinin 50 piksel eksiği olarak ayarlanır
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
        View rl = popupView.findViewById(R.id.anaLyt);
        // The dialog body gets an explicit pixel width, the screen width minus 50, instead of the
        // dialog's default width.
        rl.setLayoutParams(param);

        dialogKategori = builder.create();
        dialogKategori.show();
    }

    /**
     * Arama kutusunu temizler
     */
    public void barkodTemizleClick(View view) {
        ((EditText) findViewById(R.id.inputSearch)).setText("");
    }

    /**
     * Reads the listing-type radio group. The positive-quantity radio gives 1, the below-zero
     * radio gives −1, and anything else gives 0. listele applies the value to each row after
     * running the query.
     */
    private void setListelemeTuruGetView(View listelemeSekli, RadioButton miktariArtidaOlanlar, RadioButton stokMiktariEskiyeDusenler) {
        RadioGroup rg = listelemeSekli.findViewById(R.id.radioGroup1);
        int selectedId = rg.getCheckedRadioButtonId();
        if (selectedId == miktariArtidaOlanlar.getId()) listelemeTuru = 1;
        else if (selectedId == stokMiktariEskiyeDusenler.getId()) listelemeTuru = -1;
        else listelemeTuru = 0;
    }

    /**
     * Any value other than 0 or 1 checks the below-zero radio.
     */
    private void setCheckedListelemeTuru(RadioButton tumu, RadioButton miktariArtidaOlanlar, RadioButton stokMiktariEskiyeDusenler) {
        //Radiobuttonları mevcut listeleme türüne göre işaretler
        if (listelemeTuru == 0) tumu.setChecked(true);
        else if (listelemeTuru == 1) miktariArtidaOlanlar.setChecked(true);
        else stokMiktariEskiyeDusenler.setChecked(true);
    }

    /**
     * whereCombo is placed between the join and GROUP BY, so it must be empty or a full WHERE
     * clause. The INNER JOIN with STOK keeps only groups that have stock.
     */
    private String getStokGrupSqlSorgu(String whereCombo) {
        return "SELECT STOK_GRUP.ID, STOK_GRUP.AD FROM STOK_GRUP INNER JOIN STOK ON STOK_GRUP.ID=STOK.STOK_GRUP " + whereCombo + " GROUP BY STOK_GRUP.ID, STOK_GRUP.AD ORDER BY STOK_GRUP.AD";
    }

    /**
     * Veritabanından veri çeken ve görselleştiren metod
     *
     * @param limit 0'dan büyükse ve ilgili ayar açıksa en fazla limit kadar kayıt getirir
     */
    private void listele(Integer limit) {    //Verileri Listeleyen
        ArrayList<StokIslemleriTanimlar> list = new ArrayList<>();
        Sqlite dbBaglanti = new Sqlite();
        dbBaglanti.connect();
        // Settings row 122 selects both the big-image adapter and the big image folder. The
        // connection opened here serves every query in the method and is closed only after the
        // adapter has been set.
        boolean bigImage = SqliteData.isFind(dbBaglanti, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=122 AND DEGER=1");
        try {
            // Both id lists start with 0, so IN(...) is never empty; for example, groups 5 and 7
            // with no stocks give STOK_GRUP IN(0,5,7) OR STOK.ID IN(0). rootListesi counts only
            // real entries, so the clause is added only when the root assigns something.
            StringBuilder stokIdleri = new StringBuilder("0");
            StringBuilder stokGruplari = new StringBuilder("0");
            int rootListesi = 0;
            Cursor cursor;
            if (Genel.calisilanRoot > 0) {
                cursor = dbBaglanti.getDtb().rawQuery("SELECT TR_STOK_GRUP FROM CARI_ROOT_STOK_GRUP WHERE CARI_ROOT=" + Genel.calisilanRoot, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        stokGruplari.append(",").append(cursor.getString(0));
                        rootListesi++;
                    }
                }
                cursor.close();
                cursor = dbBaglanti.getDtb().rawQuery("SELECT STOK FROM CARI_ROOT_STOK WHERE CARI_ROOT=" + Genel.calisilanRoot, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        stokIdleri.append(",").append(cursor.getString(0));
                        rootListesi++;
                    }
                }
                cursor.close();
            }
            // negativeStockControl is on when settings row 19 holds 1. stokNegatifBakiyeVerirMi
            // comes from Genel.zenvilix unless Genel.islemTuru is 3 and settings row 46 is off, in
            // which case it stays true.
            cursor = dbBaglanti.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=19 AND DEGER=1", null);
            boolean negativeStockControl = cursor.getCount() > 0;
            cursor.close();
            boolean eksiBakiyeAyari = true;
            if (Genel.islemTuru == 3) {
                eksiBakiyeAyari = SqliteData.isFind(dbBaglanti, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=46 AND DEGER=1");
            }
            boolean stokNegatifBakiyeVerirMi = true;
            if (eksiBakiyeAyari) {
                stokNegatifBakiyeVerirMi = Genel.zenvilix.isStokEksiBakiyeVerirMi();
            }
            // Every fragment added after this starts with AND, so the string from getSafSqlString
            // must end in a WHERE condition they can extend. It must also select every column read
            // in the loop and in stokListesineEkle.
            StringBuilder stringBuilderSorgu = new StringBuilder(getSafSqlString(stokNegatifBakiyeVerirMi, talep, negativeStockControl));
            if (rootListesi > 0) {
                stringBuilderSorgu.append(" AND ((STOK.STOK_GRUP IN(").append(stokGruplari.toString()).append(")) OR (STOK.ID IN(").append(stokIdleri.toString()).append(")))");
            }

            EditText e = findViewById(R.id.inputSearch);
            // Single quotes are doubled because the search text is placed inside LIKE string
            // literals.
            String filter = e.getText().toString().trim().replace("'", "''");            //Arama kriterimiz
            StringBuilder str_lokasyon = new StringBuilder();
            CheckBox checkBox = (CheckBox) findViewById(R.id.chkBarkod);
            // With the barcode box checked, the text is matched exactly against STOK_BARKOD and
            // only that stock is listed. The text is bound as a parameter, so the trimmed text
            // without doubled quotes is used.
            if (checkBox.isChecked()) {
                if (filter.length() > 0) {
                    cursor = dbBaglanti.getDtb().rawQuery("SELECT S.ID FROM STOK S,STOK_STOK_BIRIM SB,STOK_BARKOD B WHERE S.ID=SB.STOK AND B.STOK_STOK_BIRIM=SB.ID AND B.BARKOD=?", new String[]{e.getText().toString().trim()});
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        str_lokasyon.append(" AND STOK.ID=").append(cursor.getLong(0));
                    }
                    cursor.close();
                }
            } else {
                if (filter.length() > 0) {
                    // The name is also tried in Turkish-aware upper and lower case, since SQLite's
                    // built-in UPPER and LOWER fold only ASCII letters. The code and manufacturer
                    // code are matched as typed.
                    String filterTur = Genel.turkceKarakterleriBuyut(filter);
                    String filterKck = Genel.turkceKarakterleriKucult(filter);
                    str_lokasyon.append(" AND (STOK.AD LIKE '%")
                            .append(filter)
                            .append("%' ")
                            .append("OR STOK.AD LIKE '%")
                            .append(filterTur)
                            .append("%' ")
                            .append("OR STOK.AD LIKE '%")
                            .append(filterKck)
                            .append("%' ")
                            .append("OR STOK.AD LIKE UPPER('%")
                            .append(filter)
                            .append("%') ")
                            .append("OR STOK.AD LIKE LOWER('%")
                            .append(filter)
                            .append("%')")
                            .append("OR STOK.KOD LIKE '%")
                            .append(filter)
                            .append("%' ")
                            .append("OR STOK.URETICI_KODU LIKE '%")
                            .append(filter)
                            .append("%' ")
                            .append(") ");
                }
            }
            if (secilenKategori != 0) {
                str_lokasyon.append(" AND STOK.STOK_GRUP=").append(secilenKategori);
            }
            if (secilenMarka != 0) {
                str_lokasyon.append(" AND STOK.STOK_MARKA=").append(secilenMarka);
            }
            stringBuilderSorgu.append(str_lokasyon);
            // Rows with a nonzero ENCOK_SATILAN_URUNLER.SIRA come first, in ascending SIRA. A zero
            // or missing SIRA is replaced by a very large value, so those rows follow, ordered by
            // siralamaSekli. For example: SIRA 2, then SIRA 5, then all unranked rows by code.
            stringBuilderSorgu.append(" ORDER BY CASE WHEN IFNULL(ENCOK_SATILAN_URUNLER.SIRA,0)=0 THEN 99999999999999 ELSE ENCOK_SATILAN_URUNLER.SIRA END, ").append(siralamaSekli);
            // LIMIT applies to the query, before the listing-type filter in the loop, so with
            // listelemeTuru 1 or −1 fewer rows than the limit can appear.
            if (SqliteData.isFind(dbBaglanti, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=49 AND DEGER=1") && limit > 0) {
                stringBuilderSorgu.append(" LIMIT ").append(limit);
            }
            cursor = dbBaglanti.getDtb().rawQuery(stringBuilderSorgu.toString(), null);
            int carpan = 1;
            int cokluAdet = 0;
            String imagePathExt = "";
            while (cursor.moveToNext()) {
                //ayar açıksa miktar stoğun 1'den büyük birim çarpanına bölünür
                carpan = 1;
                // When settings row 38 is on, the quantity is shown in the stock's first unit with
                // CARPAN above 1; for example, ARAC_MIKTAR 24 with CARPAN 12 becomes 2. carpan is
                // reset to 1 for every row, so one stock's multiplier never carries over to the
                // next.
                if (SqliteData.isFind(dbBaglanti, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=38 AND DEGER=1")) {
                    Cursor cursor1 = dbBaglanti.getDtb().rawQuery("SELECT CARPAN FROM STOK_STOK_BIRIM WHERE CARPAN>1" + " AND STOK=" + cursor.getLong(0), null);
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        carpan = cursor1.getInt(0);
                    }
                    cursor1.close();
                }
                final BigDecimal miktar = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("ARAC_MIKTAR"))).divide(new BigDecimal(carpan), 8, RoundingMode.HALF_UP);
                // cokluAdet counts how often this row's BIRIM value appears in Genel.cokluSecim.
                // Outside multi-select mode it stays 0.
                if (Genel.isCokluSecimMi) {
                    if (Genel.cokluSecim.contains(cursor.getString(cursor.getColumnIndex("BIRIM")))) {
                        cokluAdet = 0;
                        for (int i = 0; i < Genel.cokluSecim.size(); i++) {
                            if (Genel.cokluSecim.get(i).equals(cursor.getString(cursor.getColumnIndex("BIRIM")))) {
                                cokluAdet++;
                            }
                        }
                    } else
                        cokluAdet = 0;
                }
                // Looks for <id>.<ext> and then Erp12--<id>.<ext> in the big or small folder under
                // external storage, using png when UZANTI is empty. An empty path means no image
                // was found.
                String uzanti = cursor.getString(cursor.getColumnIndex("UZANTI"));
                if (uzanti == null || uzanti.trim().isEmpty()) uzanti = "png";
                imagePathExt = Environment.getExternalStorageDirectory() + "/ERP12/" + (bigImage ? "big" : "small") + "/" + cursor.getLong(0) + "." + uzanti;
                if (!new File(imagePathExt).exists()) {
                    imagePathExt = Environment.getExternalStorageDirectory() + "/ERP12/" + (bigImage ? "big" : "small") + "/" + "Erp12--" + cursor.getLong(0) + "." + uzanti;
                    if (!new File(imagePathExt).exists()) {
                        imagePathExt = "";
                    }
                }
                if (listelemeTuru == 0) {//Tümü
                    stokListesineEkle(list, cursor, miktar, cokluAdet, imagePathExt);
                } else if (listelemeTuru == 1) {//Hesap miktarı artı olanlar
                    if (miktar.compareTo(BigDecimal.ZERO) > 0) {
                        stokListesineEkle(list, cursor, miktar, cokluAdet, imagePathExt);
                    }
                } else if (listelemeTuru == -1) {//Miktarı eksiye düşenler
                    if (miktar.compareTo(BigDecimal.ZERO) < 0) {
                        stokListesineEkle(list, cursor, miktar, cokluAdet, imagePathExt);
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ListView lv = (ListView) findViewById(R.id.lstStokList);
        // Settings rows 132 and 149 are passed to the adapters as display flags. Row 149 reaches
        // only the small-image adapter.
        boolean imgColorBox = SqliteData.isFind(dbBaglanti, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=132 AND DEGER=1");
        boolean imgBoxRenk0InvisibleControl = SqliteData.isFind(dbBaglanti, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=149 AND DEGER=1");
        if (bigImage)
            lv.setAdapter(new StokIslemleriTanimlarBigImageAdapter(this, list, imgColorBox));
        else lv.setAdapter(new StokIslemleriTanimlarAdapter(this, list, imgColorBox, imgBoxRenk0InvisibleControl));

        dbBaglanti.disconnect();
        // A reload clears the selection and the price label and refreshes the panel, so the
        // quantity and price buttons act on nothing until a row is tapped again.
        itemSecilenStok = null;
        ((TextView) findViewById(R.id.fiyatTxt)).setText(getString(R.string.fiyat).concat("\n").concat(Genel.Formatla(Genel.SIFIR)));
        miktarYaz();

    }

    /**
     * A discount string that is null or holds only zeros and spaces, such as "00", counts as none;
     * "0+0" still counts because the plus sign remains. Net prices are price × (100 − deger) /
     * 100, so 50 with a deger of 20 gives 40.00000000.
     */
    private void stokListesineEkle(ArrayList<StokIslemleriTanimlar> list, Cursor cursor, BigDecimal miktar, int cokluAdet, String imagePathExt) {
        BigDecimal netFiyat, netDahilFiyat;
        String iskonto = cursor.getString(cursor.getColumnIndex("ISKONTO"));
        if (iskonto == null || iskonto.replace("0", "").trim().length() == 0) {
            iskonto = "";
        }
        if (iskonto.equals("")) {
            netFiyat = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("FIYAT")));
            netDahilFiyat = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("DAHIL_FIYAT")));
        } else {
            netFiyat = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("FIYAT")))
                    .multiply(
                            Genel.YUZ
                                    .subtract(
                                            Genel.indirimYuzdesi(iskonto).deger
                                    )
                    ).divide(Genel.YUZ, 8, RoundingMode.HALF_UP);
            netDahilFiyat = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("DAHIL_FIYAT")))
                    .multiply(
                            Genel.YUZ
                                    .subtract(
                                            Genel.indirimYuzdesi(iskonto).deger
                                    )
                    ).divide(Genel.YUZ, 8, RoundingMode.HALF_UP);

        }
        // Argument order must match the StokIslemleriTanimlar constructor. ALIS_FIYATI_HESAPLI is
        // parsed from its text, while the other prices are read as doubles.
        list.add(new StokIslemleriTanimlar(
                cursor.getLong(cursor.getColumnIndex("ID")),
                cursor.getString(cursor.getColumnIndex("AD")),
                cursor.getString(cursor.getColumnIndex("STOK_GRUP_AD")),
                BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("SON_ALIS_FIYATI"))),
                BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("FIYAT"))),
                miktar,
                cokluAdet,
                cursor.getString(cursor.getColumnIndex("BIRIM")),
                cursor.getLong(cursor.getColumnIndex("BIRIMID")),
                BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("CARPAN"))),
                cursor.getString(cursor.getColumnIndex("KOD")),
                cursor.getString(cursor.getColumnIndex("URETICI_KODU")),
                fontSize1,
                fontSize2,
                imagePathExt,
                cursor.getInt(cursor.getColumnIndex("KDV_TOPTAN")),
                new BigDecimal(cursor.getString(cursor.getColumnIndex("ALIS_FIYATI_HESAPLI"))),
                cursor.getString(cursor.getColumnIndex("ISKONTO_ALIS")),
                BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("DAHIL_FIYAT"))),
                iskonto, netFiyat,
                netDahilFiyat,
                cursor.getString(cursor.getColumnIndex("DOVIZ_AD")),
                cursor.getString(cursor.getColumnIndex("UZANTI"))
        ));
    }


    /**
     * Seçilen stoğun, seçilen birimindeki barkodlarını getiren sorguyu döndürür
     */
    public String getBarkodSorguString() {
        // Requires itemSecilenStok and narrows the base query to the tapped row's unit by its
        // STOK_BIRIM id.
        return getBarkodSorguStringBase() + " AND STOK_STOK_BIRIM.STOK_BIRIM='" + itemSecilenStok.getBirimId() + "'";
    }

    public String getBarkodSorguStringBase() {
        // Lists every active barcode of the selected stock across all its units, with unit name,
        // multiplier, wholesale VAT and variant names. A NULL AKTIF counts as active, and missing
        // colour, size and drop names become empty strings.
        return "SELECT STOK.ID, STOK_BARKOD.BARKOD, STOK_BIRIM.AD AS STOK_BIRIM_AD, STOK_STOK_BIRIM.CARPAN, STOK_VERGI.KDV_TOPTAN AS KDV, STOK_BARKOD.AD AS STOK_BARKOD_AD, IFNULL(STOK_RENK.AD, '') AS STOK_RENK, IFNULL(STOK_BEDEN.AD, '') AS STOK_BEDEN, IFNULL(STOK_DROP.AD, '') AS STOK_DROP"
                + " FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID"
                + " INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID"
                + " INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM=STOK_BIRIM.ID"
                + " INNER JOIN STOK_VERGI ON STOK_VERGI.ID=STOK.STOK_VERGI"
                + " LEFT JOIN STOK_RENK ON STOK_RENK.ID=STOK_BARKOD.STOK_RENK"
                + " LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID=STOK_BARKOD.STOK_BEDEN"
                + " LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP"
                + " WHERE IFNULL(STOK_BARKOD.AKTIF,1)=1 AND IFNULL(STOK.AKTIF, 1)=1"
                + " AND STOK.ID=" + itemSecilenStok.getId();

    }

    /**
     * Çoklu stok seçme işleminde seçilen ürünün toplam miktarını, adını ve sepetteki kayıt sayısını ekrana yazar
     */
    private void miktarYaz() {
        // Sums the basket entries for the selected stock whose unit name matches; entries of 2 and
        // 3 in the same unit show "5 <unit>", and zero shows nothing. urunAdedi shows the number
        // of basket entries, not the summed quantity.
        if (Genel.isCokluSecimMi) {
            BigDecimal miktar = Genel.SIFIR;
            String birim = "";
            String mikVeBirim = "";
            String ad = "";
            if (itemSecilenStok != null) {
                for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                    if (itemSecilenStok.getId() == Genel.cokluSecimList.get(i).getId()
                            && Genel.cokluSecimList.get(i).getBirim().equals(itemSecilenStok.getBirim())) {
                        miktar = miktar.add(Genel.cokluSecimList.get(i).getMiktar());
                        birim = Genel.cokluSecimList.get(i).getBirim();
                    }
                }
                if (miktar.compareTo(Genel.SIFIR) > 0) {
                    mikVeBirim = miktar + " " + birim;
                }
                ad = itemSecilenStok.getKod() + "-" + itemSecilenStok.getAd();
            }
            ((TextView) findViewById(R.id.miktarTXT)).setText(mikVeBirim);
            ((TextView) findViewById(R.id.urunAdi)).setText(ad);
            ((TextView) findViewById(R.id.urunAdedi)).setText(String.valueOf(Genel.cokluSecimList.size()));
        }
    }

    /**
     * Seçilen stoğun miktarını 1 artırır
     * Birden fazla barkod varsa seçim listesi gösterilir
     *
     * @param view metodun çalıştırıldığı butona ait view
     */
    public void arttirClick(View view) {//Çoklu Seçim Seçtiğimiz Kaydın miktarını artırır
        try {
            ArrayList<CokluSecimList> list = new ArrayList<>();
            Sqlite dbBaglanti = new Sqlite();
            dbBaglanti.connect();
            // Needs a tapped row; without one, building the query throws and the catch only logs.
            // With one barcode for the unit, the matching basket entry gains 1, or a new entry
            // starts at 1 with zero prices. With several barcodes, a picker does the same for the
            // chosen barcode.
            Cursor cursor = dbBaglanti.getDtb().rawQuery(getBarkodSorguString(), null);
            boolean isExists = false;
            if (cursor.getCount() > 0) {
                if (cursor.getCount() <= 1) {
                    cursor.moveToFirst();
                    for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                        CokluSecimList csl = Genel.cokluSecimList.get(i);
                        // Basket entries are matched by barcode string, not by stock id, so
                        // different barcodes of one stock stay separate lines.
                        if (cursor.getString(1).equals(csl.getBarkod())) {
                            csl.setMiktar(csl.getMiktar().add(Genel.BIR));
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        Genel.cokluSecimList.add(new CokluSecimList(
                                cursor.getLong(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("BARKOD")),
                                cursor.getString(cursor.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.BIR,
                                new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN"))),
                                Genel.SIFIR,
                                cursor.getInt(cursor.getColumnIndex("KDV")),
                                Genel.SIFIR
                        ));
                    }
                } else {
                    while (cursor.moveToNext()) {
                        list.add(new CokluSecimList(
                                cursor.getLong(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("BARKOD")),
                                cursor.getString(cursor.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.SIFIR,
                                new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN"))),
                                Genel.SIFIR,
                                cursor.getInt(cursor.getColumnIndex("KDV")),
                                Genel.SIFIR,
                                cursor.getString(cursor.getColumnIndex("STOK_BARKOD_AD")),
                                cursor.getString(cursor.getColumnIndex("STOK_RENK")),
                                cursor.getString(cursor.getColumnIndex("STOK_BEDEN")),
                                cursor.getString(cursor.getColumnIndex("STOK_DROP"))
                        ));
                    }
                    // Picker rows are built with zero quantity and price. Only the chosen row's
                    // id, barcode, unit, multiplier and VAT go into the basket.
                    ListView lv = new ListView(StokIslemleriBase.this);
                    lv.setAdapter(new CokluSecimListAdapter(this, list));
                    AlertDialog.Builder builder = new AlertDialog.Builder(StokIslemleriBase.this);
                    builder.setCancelable(false);
                    builder.setTitle(itemSecilenStok.getAd());
                    builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setView(lv);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            boolean isExists = false;
                            for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                                CokluSecimList csl = Genel.cokluSecimList.get(i);
                                if (list.get(position).getBarkod().equals(csl.getBarkod())) {
                                    csl.setMiktar(csl.getMiktar().add(Genel.BIR));
                                    isExists = true;
                                    break;
                                }
                            }
                            if (!isExists) {
                                Genel.cokluSecimList.add(new CokluSecimList(
                                        list.get(position).getId(),
                                        list.get(position).getBarkod(),
                                        list.get(position).getBirim(),
                                        Genel.BIR,
                                        list.get(position).getCarpan(),
                                        Genel.SIFIR,
                                        list.get(position).getKdv(),
                                        Genel.SIFIR
                                ));
                            }
                            miktarYaz();
                            dialog.dismiss();
                        }
                    });
                }
            }
            cursor.close();
            dbBaglanti.disconnect();
            // miktarYaz runs here straight away, and again in the picker handler after a choice
            // has been made.
            miktarYaz();
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("STOK ARTTIR", ex.getMessage());
            else ex.printStackTrace();
        }
    }

    /**
     * Seçilen stoğun miktarını 1 azaltır
     *
     * @param view metodun çalıştırıldığı butona ait view
     */
    public void azaltClick(View view) {//Çoklu Seçim Seçtiğimiz Kaydın miktarını azaltır
        // Decreases by 1 while the quantity is above 1; at 1 or below (for example 0.5) the entry
        // is removed. A barcode that is not in the basket is left alone. Like arttirClick, it
        // needs a tapped row.
        try {
            Sqlite dbBaglanti = new Sqlite();
            dbBaglanti.connect();
            Cursor cursor = dbBaglanti.getDtb().rawQuery(getBarkodSorguString(), null);
            ArrayList<CokluSecimList> list = new ArrayList<>();
            if (cursor.getCount() > 0) {
                if (cursor.getCount() <= 1) {
                    cursor.moveToFirst();
                    for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                        if (cursor.getString(1).equals(Genel.cokluSecimList.get(i).getBarkod())) {
                            if (Genel.cokluSecimList.get(i).getMiktar().compareTo(Genel.BIR) > 0)
                                Genel.cokluSecimList.get(i).setMiktar(Genel.cokluSecimList.get(i).getMiktar().subtract(Genel.BIR));
                            else
                                Genel.cokluSecimList.remove(i);
                            break;
                        }
                    }
                } else {
                    while (cursor.moveToNext()) {
                        list.add(new CokluSecimList(
                                cursor.getLong(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("BARKOD")),
                                cursor.getString(cursor.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.SIFIR,
                                new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN"))),
                                Genel.SIFIR,
                                cursor.getInt(cursor.getColumnIndex("KDV")),
                                Genel.SIFIR,
                                cursor.getString(cursor.getColumnIndex("STOK_BARKOD_AD")),
                                cursor.getString(cursor.getColumnIndex("STOK_RENK")),
                                cursor.getString(cursor.getColumnIndex("STOK_BEDEN")),
                                cursor.getString(cursor.getColumnIndex("STOK_DROP"))
                        ));
                    }
                    ListView lv = new ListView(StokIslemleriBase.this);
                    lv.setAdapter(new CokluSecimListAdapter(this, list));
                    AlertDialog.Builder builder = new AlertDialog.Builder(StokIslemleriBase.this);
                    builder.setCancelable(false);
                    builder.setTitle(itemSecilenStok.getAd());
                    builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setView(lv);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Same rule as the single-barcode branch, applied to the barcode
                            // chosen in the picker.
                            for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                                if (list.get(position).getBarkod().equals(Genel.cokluSecimList.get(i).getBarkod())) {
                                    if (Genel.cokluSecimList.get(i).getMiktar().compareTo(Genel.BIR) > 0)
                                        Genel.cokluSecimList.get(i).setMiktar(Genel.cokluSecimList.get(i).getMiktar().subtract(Genel.BIR));
                                    else
                                        Genel.cokluSecimList.remove(i);
                                    break;
                                }
                            }
                            miktarYaz();
                            dialog.dismiss();
                        }
                    });
                }

            }
            cursor.close();
            dbBaglanti.disconnect();
            miktarYaz();
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("STOK AZALT", ex.getMessage());
            else ex.printStackTrace();
        }
    }

    /**
     * Lets the user type an exact quantity that replaces the basket entry for one barcode. Unlike
     * the +/- buttons, it offers barcodes of every unit of the stock, not only the tapped unit.
     */
    private void elIleGiris() {
        try {
            Sqlite dbBaglanti = new Sqlite();
            dbBaglanti.connect();
            final Cursor c_stok = dbBaglanti.getDtb().rawQuery(getBarkodSorguStringBase(), null);
            ArrayList<CokluSecimList> list = new ArrayList<>();
            if (c_stok.getCount() > 0) {
                if (c_stok.getCount() > 1) {
                    while (c_stok.moveToNext()) {
                        list.add(new CokluSecimList(
                                c_stok.getLong(c_stok.getColumnIndex("ID")),
                                c_stok.getString(c_stok.getColumnIndex("BARKOD")),
                                c_stok.getString(c_stok.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.SIFIR,
                                new BigDecimal(c_stok.getString(c_stok.getColumnIndex("CARPAN"))),
                                Genel.SIFIR,
                                c_stok.getInt(c_stok.getColumnIndex("KDV")),
                                Genel.SIFIR,
                                c_stok.getString(c_stok.getColumnIndex("STOK_BARKOD_AD")),
                                c_stok.getString(c_stok.getColumnIndex("STOK_RENK")),
                                c_stok.getString(c_stok.getColumnIndex("STOK_BEDEN")),
                                c_stok.getString(c_stok.getColumnIndex("STOK_DROP"))
                        ));
                    }
                    c_stok.close();
                    ListView lv = new ListView(StokIslemleriBase.this);
                    lv.setAdapter(new CokluSecimListAdapter(this, list));
                    AlertDialog.Builder builder = new AlertDialog.Builder(StokIslemleriBase.this);
                    builder.setCancelable(false);
                    builder.setTitle(itemSecilenStok.getAd());
                    builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setView(lv);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CokluSecimList cslLocal = list.get(position);
                            AlertDialog.Builder miktarBilgiEkle = new AlertDialog.Builder(StokIslemleriBase.this);
                            miktarBilgiEkle.setTitle(getString(R.string.miktar));
                            miktarBilgiEkle.setCancelable(true);
                            final EditText editText = new EditText(StokIslemleriBase.this);
                            // The field is prefilled with the row's cokluSecimMiktar when that is
                            // positive. The unit's NOKTALI flag decides whether decimals may be
                            // typed, and isIadeAlinir whether a sign may. This branch looks the
                            // unit up by name.
                            if (itemSecilenStok.getCokluSecimMiktar() > 0)
                                editText.setText(String.valueOf(itemSecilenStok.getCokluSecimMiktar()));
                            if (!SqliteData.getBoolean(dbBaglanti, "SELECT IFNULL(NOKTALI,0) AS NOKTALI FROM STOK_BIRIM WHERE AD='" + cslLocal.getBirim() + "'"))
                                if (isIadeAlinir)
                                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                else
                                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else if (isIadeAlinir)
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                            else
                                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            // The connection is closed once the unit flag has been read, since the
                            // handlers below make no more queries.
                            dbBaglanti.disconnect();
                            miktarBilgiEkle.setView(editText);
                            miktarBilgiEkle.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    if (editText.getText().toString().trim().length() == 0) {
                                        Toast.makeText(StokIslemleriBase.this, getString(R.string.miktarBosGecilemez), Toast.LENGTH_LONG).show();
                                    } else {
                                        // A lone "." becomes "0" so that BigDecimal can parse it.
                                        if (editText.getText().toString().length() == 1 && editText.getText().toString().replace(".", "").length() == 0)
                                            editText.setText("0");
                                        // The existing entry for the barcode is removed and a new
                                        // one is added with the typed quantity and zero prices, so
                                        // the line moves to the end of the basket.
                                        for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                                            CokluSecimList csl = Genel.cokluSecimList.get(i);
                                            if (cslLocal.getBarkod().equals(csl.getBarkod())) {
                                                Genel.cokluSecimList.remove(i);
                                                break;
                                            }
                                        }
                                        Genel.cokluSecimList.add(new CokluSecimList(
                                                cslLocal.getId(),
                                                cslLocal.getBarkod(),
                                                cslLocal.getBirim(),
                                                new BigDecimal(editText.getText().toString()),
                                                cslLocal.getCarpan(),
                                                Genel.SIFIR,
                                                cslLocal.getKdv(),
                                                Genel.SIFIR
                                        ));
                                        dialog.dismiss();
                                        miktarYaz();
                                    }
                                }
                            });
                            miktarBilgiEkle.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    miktarYaz();
                                }
                            });
                            miktarBilgiEkle.show();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                            editText.requestFocus();
                            // The barcode picker closes once the quantity dialog is up.
                            dialog.dismiss();

                        }
                    });
                } else {
                    // The cursor and connection stay open while the quantity dialog is shown,
                    // because the OK handler reads barcode, unit, multiplier and VAT from c_stok.
                    // The OK and Cancel handlers close them.
                    c_stok.moveToFirst();
                    AlertDialog.Builder miktarBilgiEkle = new AlertDialog.Builder(StokIslemleriBase.this);
                    miktarBilgiEkle.setTitle(getString(R.string.miktar));
                    miktarBilgiEkle.setCancelable(false);
                    final EditText editText = new EditText(StokIslemleriBase.this);
                    if (itemSecilenStok.getCokluSecimMiktar() > 0)
                        editText.setText(String.valueOf(itemSecilenStok.getCokluSecimMiktar()));
                    // Here the unit is looked up by the tapped row's unit id, because there is
                    // only one barcode and it belongs to that unit.
                    if (!SqliteData.getBoolean(dbBaglanti, "SELECT IFNULL(NOKTALI,0) AS NOKTALI FROM STOK_BIRIM WHERE ID=" + itemSecilenStok.getBirimId()))
                        if (isIadeAlinir)
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        else
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    else if (isIadeAlinir)
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    else
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    miktarBilgiEkle.setView(editText);
                    miktarBilgiEkle.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Empty input only shows a toast. The positive button still closes the
                            // AlertDialog, and the basket stays unchanged.
                            if (editText.getText().toString().trim().length() == 0) {
                                Toast.makeText(StokIslemleriBase.this, getString(R.string.miktarBosGecilemez), Toast.LENGTH_LONG).show();
                            } else {
                                if (editText.getText().toString().length() == 1 && editText.getText().toString().replace(".", "").length() == 0)
                                    editText.setText("0");
                                for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                                    CokluSecimList csl = Genel.cokluSecimList.get(i);
                                    if (c_stok.getString(1).equals(csl.getBarkod())) {
                                        Genel.cokluSecimList.remove(i);
                                        break;
                                    }
                                }
                                Genel.cokluSecimList.add(new CokluSecimList(
                                        c_stok.getLong(c_stok.getColumnIndex("ID")),
                                        c_stok.getString(c_stok.getColumnIndex("BARKOD")),
                                        c_stok.getString(c_stok.getColumnIndex("STOK_BIRIM_AD")),
                                        new BigDecimal(editText.getText().toString()),
                                        new BigDecimal(c_stok.getString(c_stok.getColumnIndex("CARPAN"))),
                                        Genel.SIFIR,
                                        c_stok.getInt(c_stok.getColumnIndex("KDV")),
                                        Genel.SIFIR
                                ));
                                dialog.dismiss();
                                c_stok.close();
                                dbBaglanti.disconnect();
                                miktarYaz();
                            }
                        }
                    });
                    miktarBilgiEkle.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            c_stok.close();
                            dbBaglanti.disconnect();
                        }
                    });
                    miktarBilgiEkle.show();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                    editText.requestFocus();
                }
            }
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("STOK ELLE GIRIS", ex.getMessage());
            else ex.printStackTrace();
        }
    }

    /**
     * The + and − price buttons shift the selected line's inclusive price by the step stored in
     * settings row 90, with durum 1 adding and −1 subtracting. The discount passed is null.
     */
    public void fiyatGirClick(View view) {
        int id = view.getId();
        if (id == R.id.fiyatArttir) {
            fiyatGir(
                    SqliteData.getBigDecimal("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=90"),
                    null,
                    1
            );
        } else if (id == R.id.fiyatAzalt) {
            fiyatGir(
                    SqliteData.getBigDecimal("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=90"),
                    null,
                    -1
            );
        }

    }

    /**
     * Sets the VAT-inclusive price of the tapped row's basket line: durum 0 uses the given value,
     * while 1 and −1 add it to or subtract it from the current inclusive price. The exclusive
     * price is derived with getDahilFiyatToHaricFiyat; for example, current 118, step 5, durum 1
     * and KDV 18 give 123 inclusive and 104.23728800 exclusive.
     */
    public void fiyatGir(BigDecimal fiyatGirilenDahil, String iskonto, int durum) {//Çoklu Seçim Seçtiğimiz Kaydın fiyatını günceller
        try {
            Sqlite dbBaglanti = new Sqlite();
            dbBaglanti.connect();
            Cursor cursor = dbBaglanti.getDtb().rawQuery(getBarkodSorguString(), null);
            ArrayList<CokluSecimList> list = new ArrayList<>();
            if (cursor.getCount() > 0) {
                BigDecimal fiyatGirilenDahilHesaplanan, fiyatGirilenDahil1 = BigDecimal.ZERO;
                // bigDecimal is the exclusive form of the given value, using the row's VAT. It
                // only fills the picker rows built further down.
                final BigDecimal bigDecimal = getDahilFiyatToHaricFiyat(fiyatGirilenDahil, itemSecilenStok.getKdv());
                boolean isExists = false;
                if (cursor.getCount() <= 1) {
                    cursor.moveToFirst();
                    for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                        CokluSecimList csl = Genel.cokluSecimList.get(i);
                        if (cursor.getString(1).equals(csl.getBarkod())) {
                            fiyatGirilenDahilHesaplanan = fiyatGirilenDahil;
                            if (durum == 1)
                                fiyatGirilenDahilHesaplanan = csl.getDahilFiyat().add(fiyatGirilenDahil);
                            else if (durum == -1)
                                fiyatGirilenDahilHesaplanan = csl.getDahilFiyat().subtract(fiyatGirilenDahil);
                            // The basket line's own VAT is used for the exclusive price, and the
                            // new prices and discount are mirrored onto itemSecilenStok so the
                            // label and later taps see them.
                            csl.setFiyat(getDahilFiyatToHaricFiyat(fiyatGirilenDahilHesaplanan, csl.getKdv()));
                            csl.setDahilFiyat(fiyatGirilenDahilHesaplanan);
                            csl.setIskonto(iskonto);
                            itemSecilenStok.setSatisFiyati(csl.getFiyat());
                            itemSecilenStok.setSatisFiyatiDahil(csl.getDahilFiyat());
                            itemSecilenStok.setSatisIskontosu(csl.getIskonto());
                            ((TextView) findViewById(R.id.fiyatTxt)).setText(getString(R.string.fiyat).concat("\n").concat(Genel.Formatla(csl.getDahilFiyat())));
                            isExists = true;
                            break;
                        }
                    }
                    // When the barcode has no basket entry yet, changing its price adds the line
                    // with quantity 1. For durum ±1 the change starts from the row's own inclusive
                    // price.
                    if (!isExists) {
                        fiyatGirilenDahil1 = fiyatGirilenDahil;
                        if (durum == 1)
                            fiyatGirilenDahil1 = itemSecilenStok.getSatisFiyatiDahil().add(fiyatGirilenDahil);
                        else if (durum == -1)
                            fiyatGirilenDahil1 = itemSecilenStok.getSatisFiyatiDahil().subtract(fiyatGirilenDahil);

                        BigDecimal fiyatGirilenHaric = getDahilFiyatToHaricFiyat(fiyatGirilenDahil1, itemSecilenStok.getKdv());
                        itemSecilenStok.setSatisFiyati(fiyatGirilenHaric);
                        itemSecilenStok.setSatisFiyatiDahil(fiyatGirilenDahil1);
                        itemSecilenStok.setSatisIskontosu(iskonto);

                        Genel.cokluSecimList.add(new CokluSecimList(
                                cursor.getLong(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("BARKOD")),
                                cursor.getString(cursor.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.BIR,
                                new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN"))),
                                fiyatGirilenHaric,
                                cursor.getInt(cursor.getColumnIndex("KDV")),
                                fiyatGirilenDahil1,
                                iskonto
                        ));
                        ((TextView) findViewById(R.id.fiyatTxt)).setText(getString(R.string.fiyat).concat("\n").concat(Genel.Formatla(fiyatGirilenDahil1)));
                    }
                } else {
                    // With several barcodes, the picker applies the change to the chosen barcode.
                    // Relative changes start from itemSecilenStok's inclusive price rather than
                    // from the basket entry's.
                    while (cursor.moveToNext()) {
                        list.add(new CokluSecimList(
                                cursor.getLong(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("BARKOD")),
                                cursor.getString(cursor.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.SIFIR,
                                new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN"))),
                                bigDecimal,
                                cursor.getInt(cursor.getColumnIndex("KDV")),
                                fiyatGirilenDahil,
                                cursor.getString(cursor.getColumnIndex("STOK_BARKOD_AD")),
                                cursor.getString(cursor.getColumnIndex("STOK_RENK")),
                                cursor.getString(cursor.getColumnIndex("STOK_BEDEN")),
                                cursor.getString(cursor.getColumnIndex("STOK_DROP"))
                        ));
                    }
                    ListView lv = new ListView(StokIslemleriBase.this);
                    lv.setAdapter(new CokluSecimListAdapter(this, list));
                    AlertDialog.Builder builder = new AlertDialog.Builder(StokIslemleriBase.this);
                    // The picker has no cancel button and cannot be cancelled, so a barcode must
                    // be chosen to close it.
                    builder.setCancelable(false);
                    builder.setTitle(itemSecilenStok.getAd());
                    builder.setView(lv);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            BigDecimal fiyatGirilenDahilHesaplanan = fiyatGirilenDahil;
                            if (durum == 1)
                                fiyatGirilenDahilHesaplanan = itemSecilenStok.getSatisFiyatiDahil().add(fiyatGirilenDahil);
                            else if (durum == -1)
                                fiyatGirilenDahilHesaplanan = itemSecilenStok.getSatisFiyatiDahil().subtract(fiyatGirilenDahil);

                            boolean isExists = false;
                            for (int i = 0; i < Genel.cokluSecimList.size(); i++) {
                                CokluSecimList csl = Genel.cokluSecimList.get(i);
                                if (list.get(position).getBarkod().equals(csl.getBarkod())) {
                                    csl.setFiyat(getDahilFiyatToHaricFiyat(fiyatGirilenDahilHesaplanan, csl.getKdv()));
                                    csl.setDahilFiyat(fiyatGirilenDahilHesaplanan);
                                    itemSecilenStok.setSatisFiyati(csl.getFiyat());
                                    itemSecilenStok.setSatisFiyatiDahil(csl.getDahilFiyat());
                                    isExists = true;
                                    break;
                                }
                            }
                            if (!isExists) {
                                CokluSecimList csl = list.get(position);
                                csl.setFiyat(getDahilFiyatToHaricFiyat(fiyatGirilenDahilHesaplanan, csl.getKdv()));
                                csl.setDahilFiyat(fiyatGirilenDahilHesaplanan);
                                Genel.cokluSecimList.add(new CokluSecimList(
                                        csl.getId(),
                                        csl.getBarkod(),
                                        csl.getBirim(),
                                        Genel.BIR,
                                        csl.getCarpan(),
                                        csl.getFiyat(),
                                        csl.getKdv(),
                                        csl.getDahilFiyat()
                                ));
                                itemSecilenStok.setSatisFiyati(csl.getFiyat());
                                itemSecilenStok.setSatisFiyatiDahil(csl.getDahilFiyat());

                            }
                            ((TextView) findViewById(R.id.fiyatTxt)).setText(getString(R.string.fiyat).concat("\n").concat(Genel.Formatla(itemSecilenStok.getSatisFiyatiDahil())));
                            miktarYaz();
                            dialog.dismiss();
                        }
                    });
                }

            }
            cursor.close();
            dbBaglanti.disconnect();
            miktarYaz();
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e("STOK ARTTIR", ex.getMessage());
            else ex.printStackTrace();
        }
    }

    /**
     * Removes VAT as dahil / (100 + KDV) × 100, rounding the quotient to 8 places first. So 118
     * with KDV 18 gives 100.00000000, and KDV 0 returns the price with 8 decimals.
     */
    private BigDecimal getDahilFiyatToHaricFiyat(BigDecimal dahilFiyat, int KDV) {
        BigDecimal kdv = new BigDecimal(KDV);
        return dahilFiyat.divide(Genel.YUZ.add(kdv), 8, RoundingMode.HALF_UP).multiply(Genel.YUZ);
    }

    /**
     * Colours the top and quantity panels and applies the font sizes, all over one connection.
     * Failures are printed and leave the default sizes in place.
     */
    private void sayfaBicimlendirme() {    //Arayüzü biçimlendiren
        try {
            Sqlite dbBaglanti = new Sqlite();
            dbBaglanti.connect();

            panelRenkAyar(dbBaglanti, findViewById(R.id.ustpanel));
            panelRenkAyar(dbBaglanti, findViewById(R.id.urunMiktarPanel));
            yaziBoyutAyarlar(dbBaglanti);
            dbBaglanti.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Returns false when camera or storage access is missing; below Android 6.0 it returns true.
     * Missing camera permission and, before Android 11, missing read/write storage permissions are
     * requested together with code 1559. From Android 11, storage is checked through
     * Genel.allFilePermissionControl and is not requested here. -1 is
     * PackageManager.PERMISSION_DENIED.
     */
    private boolean applicationPermissionControl() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> izinVerilmeyen = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == -1) {
                izinVerilmeyen.add(Manifest.permission.CAMERA);
                result = false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Genel.allFilePermissionControl(this) == -1) {
                    result = false;
                }
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
                    izinVerilmeyen.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    result = false;
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
                    izinVerilmeyen.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    result = false;
                }
            }

            if (izinVerilmeyen.size() > 0) {
                this.requestPermissions(izinVerilmeyen.toArray(new String[0]), 1559);
            }
        }

        return result;
    }

    /**
     * Only calls super, so granting a permission does not resume the photo action. resimCek starts
     * only when the menu entry is chosen again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * Hands the stock id to ResimCek as a string, with NEREDEN set to "STOK" as the source marker.
     */
    private void resimCek(long id) {

        Intent i = new Intent(StokIslemleriBase.this, ResimCek.class);
        i.putExtra("ID", String.valueOf(id));
        i.putExtra("NEREDEN", "STOK");
        startActivity(i);

    }

    /**
     * Shows one line per unit in the form name X multiplier = total quantity / multiplier; for
     * example, MIKTAR 24 with CARPAN 12 shows 2 after "X 12 =". Without a STOK_MIKTAR row the
     * quantity is 0, and a stock with no units shows no dialog.
     */
    private void birimlereGoreDagilim(Long id) {
        Sqlite dbBaglanti = new Sqlite();
        dbBaglanti.connect();
        Cursor cursor = dbBaglanti.getDtb().rawQuery("SELECT B.AD || ' X ' || CAST(BR.CARPAN AS TEXT) || ' = ' || CAST(IFNULL(M.MIKTAR/BR.CARPAN,0) AS TEXT) AS STOK_MIKTAR FROM STOK S LEFT JOIN STOK_MIKTAR M ON S.ID=M.STOK  INNER JOIN STOK_STOK_BIRIM BR ON  S.ID=BR.STOK INNER JOIN STOK_BIRIM B ON BR.STOK_BIRIM=B.ID WHERE S.ID=" + id, null);
        if (cursor.getCount() > 0) {
            StringBuilder sonuc = new StringBuilder();
            while (cursor.moveToNext()) {
                sonuc.append(cursor.getString(0)).append("\n");
            }
            AlertDialog.Builder adb = new AlertDialog.Builder(StokIslemleriBase.this);
            adb.setTitle(getString(R.string.birimMiktarlari));
            adb.setMessage(sonuc.toString());
            adb.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.create().show();
        }
        cursor.close();
        dbBaglanti.disconnect();
    }


    /**
     * Like cikis, going back in multi-select mode discards the basket before the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (Genel.isCokluSecimMi)
            Genel.cokluSecimList.clear();
        super.onBackPressed();
    }


    /**
     * Reached only from miktarTXT, registered in onCreate in multi-select mode.
     */
    @Override
    public void onClick(View v) {
        elIleGiris();
    }

    /**
     * durum records why doInBackground stopped: −1 for no internet, −2 for no server connection, 0
     * when StokMiktarYenile.guncelle fails, and 1 on success. onPostExecute turns it into a toast,
     * and only success reloads the list with limit 250.
     */
    private class stokMiktarYenile extends AsyncTask<String, Void, Boolean> {

        /**
         * The ProgressDialog is created together with the task, and every refresh creates a new
         * task, since an AsyncTask can be executed only once.
         */
        private ProgressDialog dialog = new ProgressDialog(StokIslemleriBase.this);
        private int durum = 0;

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.stokMiktarGuncelleniyor));
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The connection checks run in the background because they may block. Each failure
            // sets durum before returning false.
            if (!Genel.internetBaglantisiVarmi(StokIslemleriBase.this)) {
                durum = -1;                            //Internet bağlantısı yok
                return false;
            } else if (!Genel.dbBaglantiVarmi()) {
                durum = -2;                            //Sunucuya bağlanılamadı
                return false;
            }
            StokMiktarYenile stm = new StokMiktarYenile();
            if (stm.guncelle()) {
                durum = 1;
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (durum == -1) {//İNTERNET BAĞLANTISI YOK
                Toast.makeText(StokIslemleriBase.this, getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
            } else if (durum == -2) {//SUNUCUYA BAĞLANILAMADI
                Toast.makeText(StokIslemleriBase.this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            } else if (durum == 0) {//İŞLEM BAŞARISIZ OLDU
                Toast.makeText(StokIslemleriBase.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
            } else if (durum == 1) {    // İŞLEM TAMAMLANDI
                Toast.makeText(StokIslemleriBase.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                listele(250);
            }
            dialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Returns the empty string here. listele appends AND fragments, ORDER BY and LIMIT to the
     * value and reads columns such as ID, AD, ARAC_MIKTAR, BIRIM, FIYAT, DAHIL_FIYAT, ISKONTO and
     * UZANTI from the result. A method that replaces this one therefore has to return a SELECT
     * with those columns, joins on ENCOK_SATILAN_URUNLER, and a WHERE clause.
     */
    public String getSafSqlString(boolean stokNegatifBakiyeVerirMi, boolean talep, boolean negativeStockControl) {
        return "";
    }
}
