package fatura;
import Class.TeraziBarkod;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.zxing.BarcodeCallback;
import com.google.zxing.integration.android.zxing.BarcodeResult;
import com.google.zxing.integration.android.zxing.DecoratedBarcodeView;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import stok.TakipliUrun;

public class FaturaDetay extends Activity implements View.OnLongClickListener, AdapterView.OnItemLongClickListener {

    private final Map<String, String> prmt = new HashMap<String, String>();
    private DecoratedBarcodeView barcodeView;
    private long sonOkutulanBarkodZamani;
    private String lastBarkodText;
    private CheckBox checkBoxOtomatikEkle;
    private EditText editTextfisIskontoOran, editTextfisIskontoTutar;
    private TextView textViewFisIskontoToplam, textViewSatirToplam, textViewKdvToplam, textViewOtvToplam, textViewTevkifat, textViewIskontoToplam, textViewGenelToplam;
    private AlertDialog alertDialogMiktarGiris = null;
    private FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();
    private String barkod = "";
    private BigDecimal yuvarlamaAltToplamDetay = Genel.SIFIR;
    /**
     * Continuous scan handler. A code is accepted at most once per 3 seconds and then either added
     * directly or sent to the quantity prompt.
     */
    private BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A scan with no text is dropped before the timestamp is touched, so it does not
            // restart the 3 second window.
            if (result.getText() == null) {
                return;
            }

            // Zero means nothing has been scanned yet, so the first scan is never throttled.
            if (sonOkutulanBarkodZamani != 0) {
                Date date = Calendar.getInstance().getTime();

                if (date.getTime() - sonOkutulanBarkodZamani <= 3 * 1000) //en az 3 saniyede bir barkod okutsun
                    return;
            }

            lastBarkodText = result.getText().trim();

            // The timestamp is stored only for accepted scans. Scans rejected inside the window do
            // not extend it.
            sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();

            barcodeView.setStatusText(barcodeView.getStatusText() + "\n" + lastBarkodText);

            Genel.sesCalBarkodOku();

            // Closes a quantity prompt left open by the previous scan so prompts do not stack up.
            if (alertDialogMiktarGiris != null && alertDialogMiktarGiris.isShowing())
                alertDialogMiktarGiris.dismiss();

            TeraziBarkod teraziBarkod = new TeraziBarkod();
            teraziBarkod.teraziBarkodKontrol(lastBarkodText);

            // Codes marked isTeraziMi skip the quantity prompt even when the auto-add box is
            // unchecked.
            if (checkBoxOtomatikEkle.isChecked() || teraziBarkod.isTeraziMi) {
                urunAdiBarkodEnterKey(lastBarkodText, true);
            } else
                miktarGirisi(lastBarkodText);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a location the screen redirects to the main menu and returns before the layout
        // exists. onDestroy still runs and clears the shared state.
        if (Genel.lokasyon == null) {
            anaMenuyeGit();
            return;
        }

        setContentView(R.layout.activity_fatura_detay);

        init();

        sonSatisButonuGizle();

        // One connection serves all setup steps below and is closed before yeniBelgeKontrol.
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
     * Resets the static state in Genel so the next document does not start with this document's
     * lines, selection or price list.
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

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, final long l) {
        // The menu is offered only for documents not yet sent (GONDERILDI = 0). Otherwise false is
        // returned and the long press is not consumed.
        if (SqliteData.getInt("SELECT GONDERILDI FROM FIS WHERE ID=" + Genel.Foregen_Key) == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FaturaDetay.this);

            alertDialogBuilder.setTitle("");
            CharSequence[] charSequence;

            // The fifth option appears only when setting 120 is 1 and the item is tracked. Case 4
            // below is reachable only then.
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
                            Genel.isBirlikteSatilanUrun = false;

                            String barkod, koliIcBarkod;

                            // For a box line the box barcode is passed as BARKOD and the line's
                            // own barcode as IC_BARKOD. Otherwise IC_BARKOD is empty.
                            if (Genel.nullToString(faturaTanimlar.getKoliBarkod()).isEmpty()) {
                                barkod = faturaTanimlar.getBarkod();
                                koliIcBarkod = "";
                            } else {
                                barkod = faturaTanimlar.getKoliBarkod();
                                koliIcBarkod = faturaTanimlar.getBarkod();
                            }

                            TeraziBarkod teraziBarkod = new TeraziBarkod();
                            teraziBarkod.teraziBarkodKontrol(faturaTanimlar.getBarkod());

                            // For a scale code the barcode extracted by TeraziBarkod replaces the
                            // one chosen above.
                            if (teraziBarkod.isTeraziMi)
                                barkod = teraziBarkod.barkod;

                            Intent intent = new Intent(FaturaDetay.this, FaturaDetaySatirHesap.class);
                            intent.putExtra("ID", faturaTanimlar.getStok());
                            intent.putExtra("AD", faturaTanimlar.getAd());
                            intent.putExtra("BARKOD", barkod);
                            intent.putExtra("FIS_SATIR_ID", faturaTanimlar.getId().toString());
                            intent.putExtra("IC_BARKOD", koliIcBarkod);
                            db.connect();
                            intent.putExtra("STOK_STOK_BIRIM", SqliteData.getString(db, "SELECT ID FROM STOK_STOK_BIRIM WHERE STOK_BIRIM=" + faturaTanimlar.getStokBirim() + " AND STOK=" + faturaTanimlar.getStok()));
                            db.disconnect();
                            // Marks the next screen as editing an existing line, and keeps
                            // auto-add from adding it again.
                            Genel.isGuncellemeMi = true;
                            Genel.otomatikEkle = false;
                            startActivityForResult(intent, 1);
                            dialog.dismiss();
                            break;
                        case 1:
                            db.connect();
                            urunSil(db, l, true);
                            db.disconnect();
                            dialog.dismiss();
                            break;
                        case 2:
                            // Saves the document before its rows are removed.
                            kaydetSqlite(false);
                            db.connect();
                            // All deletes share one transaction. It commits only if the three
                            // helper calls all return true, and the raw DELETEs roll back with
                            // them otherwise.
                            db.getDtb().beginTransaction();
                            boolean varMi2 = SqliteData.finansDetaySil(db, Genel.Foregen_Key.toString(), false, Genel.cariPersonelAd + " - (Mobil) Belge Detayından Tüm Ürünleri sildi");

                            boolean varMi3 = SqliteData.finansSil(db, Genel.Foregen_Key.toString(), false, true);

                            db.execSQL("DELETE FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key);

                            boolean varMi1 = SqliteData.fisSil(db, Genel.Foregen_Key.toString(), Genel.cariPersonelAd + " - (Mobil) Belge Detayından Tüm Ürünleri sildi");

                            db.execSQL("DELETE FROM GECICI_SERINO WHERE FIS=" + Genel.Foregen_Key);

                            if (varMi1 && varMi2 && varMi3) {
                                db.getDtb().setTransactionSuccessful();
                            }

                            db.getDtb().endTransaction();
                            db.disconnect();
                            // The list is cleared and the screen closed whether or not the
                            // transaction committed.
                            Genel.detayList.clear();
                            finish();
                            dialog.dismiss();
                            break;
                        case 3:
                            new iadeKontrol(faturaTanimlar).execute();
                            break;
                        case 4:
                            db.connect();

                            // The quantity checked is the invoiced amount plus the free amount,
                            // e.g. 10 + 2 = 12.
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

    @Override
    public boolean onLongClick(View view) {
        // Works on a copy of the stored rounding. faturaDetayToplam keeps the old value until the
        // OK button's update succeeds.
        yuvarlamaAltToplamDetay = faturaDetayToplam.getYuvarlama();

        // For this document type the withholding total is recomputed from the grand total before
        // withholding, then stored before the dialog reads it.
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

        // Distinct lines / total quantity, e.g. 3 lines holding 12.5 units give "3/" followed by
        // 12.5 formatted.
        String urunTiplerininAdetToplami = Genel.detayList.size() + "/" + Genel.Formatla(faturaDetayToplam.getUrunlerinToplamAdedi());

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
        // Editable only with the document-discount permission and only while the document is not
        // transferred.
        editTextfisIskontoOran.setEnabled(Genel.zenvilix.isFisIskontosu() && !Genel.isAktarildi);
        editTextfisIskontoOran.setSelection(editTextfisIskontoOran.getText().toString().length());
        // Focus decides which watcher is attached. Only the focused field's watcher runs, so edits
        // in one field cannot set off the other's.
        editTextfisIskontoOran.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editTextfisIskontoTutar.removeTextChangedListener(iskontoTutarTextWatcher);
                    editTextfisIskontoOran.addTextChangedListener(iskontoOranTextWatcher);
                }
            }
        });

        // Uses the same view id as textViewFisIskontoToplam, so both fields refer to one widget.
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

        // Without price-change permission the field stays blank and disabled, but the stored
        // rounding is still subtracted and saved.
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
                        // Empty text or text made only of dots means no rounding, e.g. "." gives
                        // 0.
                        if (s.toString().replace(".", "").trim().length() > 0) {

                            BigDecimal tutar = new BigDecimal(s.toString());

                            // Rounding may not exceed the grand total. With a total of 100, typing
                            // 150 restores the last accepted value. That setText re-enters this
                            // watcher with a value that passes the check.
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
                        // Unparsable text zeroes the rounding, but the total label keeps its
                        // previous figure.
                        yuvarlamaAltToplamDetay = Genel.SIFIR;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        ((TextView) promptsView.findViewById(R.id.genelToplamTXT)).setText(Genel.Formatla(faturaDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FaturaDetay.this);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setTitle(R.string.faturaAltToplam);

        // Not cancelable, so the dialog closes only through OK, which is where saving happens.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(R.string.tamam,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Transferred documents are never written. OK just closes the dialog.
                        if (!Genel.isAktarildi) {
                            // Net total, e.g. 100.40 - 0.40 rounding = 100.00.
                            BigDecimal genelToplam_ = faturaDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay);

                            Sqlite db = new Sqlite();
                            db.connect();
                            // All totals are written in one UPDATE. The discount rate is stored
                            // quoted, the other values unquoted.
                            boolean varMi = db.execSQL("UPDATE FIS SET FIS_ISKONTO_ORAN = '" + faturaDetayToplam.getFisIskontoOran() + "',FIS_ISKONTO_TOPLAM = " + faturaDetayToplam.getFisIskontoToplam() + ",KDV_0_MATRAH = " + faturaDetayToplam.getKdv0Matrah() +
                                    ",KDV_1_MATRAH = " + faturaDetayToplam.getKdv1Matrah() + ",KDV_8_MATRAH = " + faturaDetayToplam.getKdv8Matrah() + ",KDV_18_MATRAH = " + faturaDetayToplam.getKdv18Matrah() + ",KDV_TOPLAM = " + faturaDetayToplam.getKdvToplam() + ",OTV_TOPLAM = " + faturaDetayToplam.getOtvToplam() +
                                    ",TEFKIFAT_TOPLAM = " + faturaDetayToplam.getTevkifat() + ",YUVARLAMA=" + String.valueOf(yuvarlamaAltToplamDetay)
                                    + ",GENELTOPLAM=" + genelToplam_ + " WHERE ID=" + Genel.Foregen_Key);
                            db.disconnect();

                            // The new rounding is kept in memory only after a successful update.
                            // Otherwise the next long press starts again from the old value.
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

        // The long press is reported as not consumed.
        return false;
    }
}
