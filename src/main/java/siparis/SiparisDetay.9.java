package siparis;
import Class.TeraziBarkod;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.sytavex.araclasatis.R;

import data.BirlikteSatilanUrunlerTanimlar;
import data.Sqlite;

import fatura.BirlikteSatilanUrunler;
import fatura.CokluSecimList;
import fatura.CokluSecimListAdapter;
import fatura.FaturaDetaySatirHesap;

import java.math.BigDecimal;
import java.util.ArrayList;

import stok.StokDetay;

/**
 * Order detail screen. Request codes started here are 2 for line calculation, 3 for a new stock
 * card and 11 for bundled products. Both searches set shared flags in Genel that the next screens
 * read.
 */
public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {

    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod, textViewAutoCompleteUrunAdiBarkod2;

    AlertDialog alertBarkoddanAra;

    SecilenStok secilenStok;

    EditText editTextKodBarkod, editTextMiktar, editTextFiyat, editTextIskonto, editTextAmbalajMiktari, editTextEldekiMiktar;
    TextView textViewBirimAd, textViewCarpan, textViewAmbalajBirimi, textViewAmbalajCarpani;

    CheckBox checkBoxOtomatikEkle;

    CompoundButton.OnCheckedChangeListener otomatikEkle;

    String barkod = "";

    /**
     * Looks up an active stock by barcode or exact stock code. One match opens either the bundle
     * screen (request 11) or line calculation (request 2). Several matches open a picker, and no
     * match offers a new stock card (request 3).
     */
    private void barkoddanAra(String _barkod, boolean _otomatikEkle) {
        Genel.isBirlikteSatilanUrun = false;
        barkod = _barkod;
        // "miktar*barkod" biçimindeki girişi ayır
        String[] parts = barkod.split("\\*");
        BigDecimal miktar = Genel.SIFIR;
        if (parts.length > 1) {
            // When the text before '*' is not a number, the exception is swallowed. miktar stays
            // zero and barkod keeps the whole input, '*' included. For example, "3*X1" gives
            // miktar 3 and barkod "X1", while "a*X1" searches for "a*X1". Parts after the second
            // '*' are ignored.
            try {
                miktar = new BigDecimal(parts[0]);
                barkod = parts[1];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A true argument forces auto-add. Otherwise the checkbox state at search time is stored
        // in the shared Genel flag.
        if (_otomatikEkle)
            Genel.otomatikEkle = true;
        else
            Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();

        TeraziBarkod teraziBarkod = new TeraziBarkod();

        // Any exception from the scale check is reported as a length error. The input is cleared
        // and the method returns before the database is opened.
        try {
            teraziBarkod.teraziBarkodKontrol(barkod);
        } catch (Exception exx) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), SiparisDetay.this);
            textViewAutoCompleteUrunAdiBarkod.setText("");
            return;
        }
        // A scale barcode overrides both the barcode and any quantity typed before '*'.
        if (teraziBarkod.isTeraziMi) {
            barkod = teraziBarkod.barkod;
            miktar = teraziBarkod.miktar;
        }

        // When koliIciBarkodKontrol returns true, the stock lookup is skipped entirely. Only the
        // input clearing at the end still runs.
        if (koliIciBarkodKontrol(barkod) == false) {

            Sqlite db = new Sqlite();
            db.connect();

            // One row is returned per active barcode of each unit. A stock with several barcodes
            // or units, or a code shared with another barcode, therefore opens the picker instead
            // of going direct.
            Cursor c = db.getDtb().rawQuery(
                    "SELECT STOK.ID, " +
                            "STOK.AD, STOK_BARKOD.BARKOD, " +
                            "IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                            "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, " +
                            "STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, " +
                            "STOK_BIRIM.AD AS STOK_BIRIM_AD FROM STOK " +
                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                            "WHERE STOK.AKTIF=1 AND " +
                            "STOK_BARKOD.AKTIF=1 AND " +
                            "(STOK_BARKOD.BARKOD=? OR STOK.KOD=?)", new String[]{barkod, barkod});

            int sayi = c.getCount();
            if (c.getCount() > 0) {
                if (sayi > 1) {
                    ArrayList<CokluSecimList> list = new ArrayList<>();
                    while (c.moveToNext()) {
                        list.add(new CokluSecimList(
                                c.getLong(c.getColumnIndex("ID")),
                                c.getString(c.getColumnIndex("BARKOD")),
                                c.getString(c.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.SIFIR,
                                new BigDecimal(c.getString(c.getColumnIndex("CARPAN"))),
                                BigDecimal.ZERO));
                    }
                    // The cursor and connection are released before the picker is shown, because a
                    // selection starts a fresh lookup.
                    c.close();
                    db.disconnect();

                    CokluSecimListAdapter adapter = new CokluSecimListAdapter(SiparisDetay.this, list);

                    ListView listView = new ListView(SiparisDetay.this);
                    listView.setAdapter(adapter);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiparisDetay.this);
                    alertDialog.setView(listView);
                    // The dialog is kept in a field so the item listener, attached after create(),
                    // can dismiss it.
                    alertBarkoddanAra = alertDialog.create();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CokluSecimList clickItem = (CokluSecimList) parent.getItemAtPosition(position);
                            // A picked row reruns the search with only its barcode. Any quantity
                            // typed before '*' is not carried over, and false lets the checkbox
                            // decide auto-add.
                            barkoddanAra(clickItem.getBarkod(), false);
                            alertBarkoddanAra.dismiss();
                        }
                    });
                    alertBarkoddanAra.show();
                } else {
                    Genel.isSiparisMi = true;

                    // The shared bundle list is cleared on every single match, so entries from an
                    // earlier search never reach the next screen.
                    Genel.birlikteSatilan.clear();
                    c.moveToFirst();
                    // Columns are read by position here: 0 is STOK.ID and 4 is STOK_STOK_BIRIM.
                    // Reordering the SELECT list changes what is read.
                    Long stokID = c.getLong(0);
                    Cursor cBirlikteSatilan = db.getDtb().rawQuery(
                            "SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE " +
                                    "STOK=" + stokID, null);
                    // The bundle screen is opened only when bundled rows exist and siparisTuru is
                    // 2, 3 or 5. Every other case goes straight to line calculation.
                    if (cBirlikteSatilan.getCount() > 0 &&
                            (Genel.siparisTuru == 2 || Genel.siparisTuru == 3 || Genel.siparisTuru == 5)) {

                        Long stokStokBirim = c.getLong(4);
                        // Entry 0 is always the scanned product itself, with quantity Genel.BIR
                        // and its own price. Bundled rows follow, numbered from 1.
                        // StokFiyatiniGetir uses the open db, so it must run before disconnect.
                        Genel.birlikteSatilan.add(
                                new BirlikteSatilanUrunlerTanimlar(
                                        Long.valueOf(0L),
                                        stokID,
                                        stokID,
                                        stokStokBirim,
                                        c.getString(c.getColumnIndex("BARKOD")),
                                        Genel.BIR,
                                        1,
                                        StokFiyatiniGetir(stokID, stokStokBirim, db),
                                        1
                                )
                        );

                        int i = 1;
                        while (cBirlikteSatilan.moveToNext()) {
                            Genel.birlikteSatilan.add(
                                    new BirlikteSatilanUrunlerTanimlar(
                                            Long.valueOf(i),
                                            stokID,
                                            cBirlikteSatilan.getLong(cBirlikteSatilan.getColumnIndex("STOK_ID")),
                                            cBirlikteSatilan.getLong(cBirlikteSatilan.getColumnIndex("STOK_STOK_BIRIM")),
                                            cBirlikteSatilan.getString(cBirlikteSatilan.getColumnIndex("BARKOD")),
                                            BigDecimal.valueOf(cBirlikteSatilan.getDouble(cBirlikteSatilan.getColumnIndex("MIKTAR"))),
                                            cBirlikteSatilan.getInt(cBirlikteSatilan.getColumnIndex("SECILECEKMI")),
                                            BigDecimal.valueOf(cBirlikteSatilan.getDouble(cBirlikteSatilan.getColumnIndex("EKFIYAT"))),
                                            cBirlikteSatilan.getInt(cBirlikteSatilan.getColumnIndex("SECILI"))
                                    )
                            );
                            i++;
                        }
                        cBirlikteSatilan.close();
                        c.close();
                        db.disconnect();

                        Intent intent = new Intent(SiparisDetay.this, BirlikteSatilanUrunler.class);
                        startActivityForResult(intent, 11);
                    } else {
                        // Only the bundle cursor is closed here. c is still needed for the extras
                        // and is closed after them.
                        cBirlikteSatilan.close();

                        Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                        intent.putExtra("ID", stokID);
                        intent.putExtra("AD", c.getString(c.getColumnIndex("AD")));
                        intent.putExtra("BARKOD", c.getString(c.getColumnIndex("BARKOD")));
                        intent.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
                        intent.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                        intent.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
                        intent.putExtra("ASORTIKONTROLETME", "1");
                        // Only a positive quantity, from a "miktar*barkod" prefix or from a scale
                        // barcode, is passed on, and it forces auto-add whatever the checkbox
                        // says. For example, "5*8690" sends MIKTAR "5" and sets otomatikEkle to
                        // true.
                        if(miktar.compareTo(Genel.SIFIR) > 0){
                            intent.putExtra("MIKTAR", String.valueOf(miktar));
                            Genel.otomatikEkle = true;
                        }

                        c.close();
                        db.disconnect();

                        startActivityForResult(intent, 2);
                    }
                }
            } else {
                c.close();
                db.disconnect();

                // Without the new-stock permission only a message is shown. The confirm handler
                // reads the barkod field when tapped, so it sends whatever the last search left
                // there.
                if (Genel.zenvilix.isYeniStok() == false) {
                    Genel.mesajVer(getString(R.string.stokkartibulunamadi), SiparisDetay.this);
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.uyari))
                            .setContentText(getString(R.string.stokbulunamadi)
                                    .concat(" ")
                                    .concat(getString(R.string.yeniStokAcmakIsterMisiniz)))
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

                                    Intent intent = new Intent(SiparisDetay.this, StokDetay.class);
                                    intent.putExtra("barkod", barkod);
                                    startActivityForResult(intent, 3);
                                }
                            })
                            .show();
                }
            }
        }

        // The dialogs above do not block, so the input is cleared right after they are shown.
        textViewAutoCompleteUrunAdiBarkod.setText("");
    }

    /**
     * Large-screen variant. It fills the form on this screen instead of opening line calculation.
     * The quantity before '*' and the scale weight are dropped, and only rows of the default unit
     * (VARSAYILAN=1) are matched.
     */
    private void barkoddanAraBuyukEkran(String _barkod) {
        Genel.isBirlikteSatilanUrun = false;
        barkod = _barkod;
        String[] parts = barkod.split("\\*");
        if (parts.length > 1) {
            try {
                barkod = parts[1];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();

        TeraziBarkod teraziBarkod = new TeraziBarkod();

        try {
            teraziBarkod.teraziBarkodKontrol(barkod);
        } catch (Exception exx) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), SiparisDetay.this);
            editTextKodBarkod.setText("");
            return;
        }
        // Only the product barcode is taken from a scale barcode. The weight is not used in this
        // variant.
        if (teraziBarkod.isTeraziMi) {
            barkod = teraziBarkod.barkod;
        }

        if (koliIciBarkodKontrol(barkod) == false) {

            Sqlite db = new Sqlite();
            db.connect();

            // The stock code is matched as a prefix through LIKE. For example, "AB" matches "AB1"
            // and "AB20". '%' or '_' in the input act as wildcards.
            Cursor c = db.getDtb().rawQuery(
                    "SELECT STOK.KOD, " +
                            "STOK.ID AS STOKID, " +
                            "STOK.AD, " +
                            "STOK_BARKOD.BARKOD, " +
                            "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, " +
                            "STOK.STOK_CINSI, " +
                            "STOK_STOK_BIRIM.CARPAN, " +
                            "STOK_BIRIM.AD AS STOK_BIRIM_AD, " +
                            "STOK.ISKONTO, " +
                            "STOK_STOK_BIRIM.VARSAYILAN, " +
                            "IFNULL(STOK_STOK_BIRIM.VARSAYILAN_AMBALAJ,0) AS VARSAYILAN_AMBALAJ " +
                            "FROM STOK " +
                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                            "WHERE STOK.AKTIF=1 AND " +
                            "STOK_BARKOD.AKTIF=1 AND " +
                            "STOK_STOK_BIRIM.VARSAYILAN=1 AND " +
                            "(STOK_BARKOD.BARKOD=? OR STOK.KOD LIKE ?)", new String[]{barkod, barkod + "%"});

            int sayi = c.getCount();
            if (c.getCount() > 0) {
                if (sayi > 1) {
                    ArrayList<CokluSecimList> list = new ArrayList<>();
                    while (c.moveToNext()) {
                        // Picker rows carry no stock id here. The click only needs the barcode to
                        // rerun the search.
                        list.add(new CokluSecimList(
                                0L,
                                c.getString(c.getColumnIndex("BARKOD")),
                                c.getString(c.getColumnIndex("STOK_BIRIM_AD")),
                                Genel.SIFIR,
                                new BigDecimal(c.getString(c.getColumnIndex("CARPAN"))),
                                BigDecimal.ZERO,
                                c.getString(c.getColumnIndex("KOD")),
                                c.getInt(c.getColumnIndex("VARSAYILAN")),
                                c.getInt(c.getColumnIndex("VARSAYILAN_AMBALAJ")),
                                c.getString(c.getColumnIndex("AD"))
                        ));
                    }
                    c.close();
                    db.disconnect();

                    CokluSecimListAdapter adapter = new CokluSecimListAdapter(SiparisDetay.this, list);

                    ListView listView = new ListView(SiparisDetay.this);
                    listView.setAdapter(adapter);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiparisDetay.this);
                    alertDialog.setView(listView);
                    alertBarkoddanAra = alertDialog.create();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CokluSecimList clickItem = (CokluSecimList) parent.getItemAtPosition(position);
                            // After the rerun fills the form, focus moves to the quantity field.
                            barkoddanAraBuyukEkran(clickItem.getBarkod());
                            Toast.makeText(SiparisDetay.this, getString(R.string.miktar), Toast.LENGTH_SHORT).show();
                            editTextMiktar.requestFocus();
                            alertBarkoddanAra.dismiss();
                        }
                    });
                    alertBarkoddanAra.show();
                } else {

                    Genel.isSiparisMi = true;

                    c.moveToFirst();
                    // STOK.ID is aliased as STOKID in this query, so it is read by name.
                    Long stokID = c.getLong(c.getColumnIndex("STOKID"));
                    Cursor cBirlikteSatilan = db.getDtb().rawQuery(
                            "SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE " +
                                    "STOK=" + stokID, null);
                    Genel.birlikteSatilan.clear();
                    if (cBirlikteSatilan.getCount() > 0 &&
                            (Genel.siparisTuru == 2 || Genel.siparisTuru == 3 || Genel.siparisTuru == 5)) {

                        Long stokStokBirim = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                        Genel.birlikteSatilan.add(
                                new BirlikteSatilanUrunlerTanimlar(
                                        Long.valueOf(0L),
                                        stokID,
                                        stokID,
                                        stokStokBirim,
                                        c.getString(c.getColumnIndex("AD")),
                                        Genel.BIR,
                                        1,
                                        StokFiyatiniGetir(stokID, stokStokBirim, db),
                                        1
                                )
                        );

                        int i = 1;
                        while (cBirlikteSatilan.moveToNext()) {
                            Genel.birlikteSatilan.add(
                                    new BirlikteSatilanUrunlerTanimlar(
                                            Long.valueOf(i),
                                            stokID,
                                            cBirlikteSatilan.getLong(cBirlikteSatilan.getColumnIndex("STOK_ID")),
                                            cBirlikteSatilan.getLong(cBirlikteSatilan.getColumnIndex("STOK_STOK_BIRIM")),
                                            cBirlikteSatilan.getString(cBirlikteSatilan.getColumnIndex("BARKOD")),
                                            new BigDecimal(cBirlikteSatilan.getString(cBirlikteSatilan.getColumnIndex("MIKTAR"))),
                                            cBirlikteSatilan.getInt(cBirlikteSatilan.getColumnIndex("SECILECEKMI")),
                                            new BigDecimal(cBirlikteSatilan.getString(cBirlikteSatilan.getColumnIndex("EKFIYAT"))),
                                            cBirlikteSatilan.getInt(cBirlikteSatilan.getColumnIndex("SECILI"))
                                    )
                            );
                            i++;
                        }
                        cBirlikteSatilan.close();
                        c.close();
                        db.disconnect();

                        Intent intent = new Intent(SiparisDetay.this, BirlikteSatilanUrunler.class);
                        startActivityForResult(intent, 11);
                    } else {
                        cBirlikteSatilan.close();

                        textViewAutoCompleteUrunAdiBarkod2.setText(c.getString(c.getColumnIndex("AD")));
                        editTextKodBarkod.setText(c.getString(c.getColumnIndex("KOD")));
                        textViewBirimAd.setText(c.getString(c.getColumnIndex("STOK_BIRIM_AD")));

                        // A new object replaces any earlier selection. kod, miktar and tutar are
                        // not filled here.
                        secilenStok = new SecilenStok();

                        secilenStok.id = stokID;
                        secilenStok.ad = c.getString(c.getColumnIndex("AD"));
                        secilenStok.birim = c.getString(c.getColumnIndex("STOK_BIRIM_AD"));
                        secilenStok.stokStokBirim = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                        secilenStok.carpan = new BigDecimal(c.getString(c.getColumnIndex("CARPAN")));
                        secilenStok.barkod = c.getString(c.getColumnIndex("BARKOD"));
                        secilenStok.icBarkod = "";
                        secilenStok.asortiKontrolEtme = "1";
                        // When the price lookup gives zero, price falls back to unit multiplier
                        // times small-unit price. For example, carpan 12 and 2.50 give 30.00.
                        // compareTo treats 0.00 as zero, which equals would not.
                        secilenStok.fiyat = stokFiyatGetir();
                        if (secilenStok.fiyat.compareTo(BigDecimal.ZERO) == 0) {
                            secilenStok.fiyat = secilenStok.carpan.multiply(stokKucukBirimFiyatGetir());
                        }
                        secilenStok.iskonto = c.getString(c.getColumnIndex("ISKONTO"));
                        editTextIskonto.setText(secilenStok.iskonto);
                        editTextFiyat.setText(Genel.Formatla(secilenStok.fiyat));
                        textViewCarpan.setText(Genel.Formatla(secilenStok.carpan));
                        editTextEldekiMiktar.setText(Genel.Formatla(stokMiktarGetir(secilenStok.id)));

                        // The packaging unit is a non-default unit flagged VARSAYILAN_AMBALAJ, and
                        // only its first row is used. When none exists, the packaging fields of
                        // secilenStok stay null and the packaging views are not touched.
                        Cursor cAmbalaj = db.getDtb().rawQuery("SELECT " +
                                "BR.ID, " +
                                "BR.AD, " +
                                "B.CARPAN " +
                                "FROM STOK_STOK_BIRIM AS B " +
                                "INNER JOIN STOK_BIRIM AS BR ON B.STOK_BIRIM=BR.ID " +
                                "WHERE B.VARSAYILAN=0 AND IFNULL(B.VARSAYILAN_AMBALAJ,0)=1 " +
                                "AND B.STOK=" + secilenStok.id, null);
                        if (cAmbalaj.getCount() > 0) {
                            cAmbalaj.moveToFirst();
                            secilenStok.ambalajBirimiAd = cAmbalaj.getString(cAmbalaj.getColumnIndex("AD"));
                            secilenStok.ambalajBirimId = cAmbalaj.getLong(cAmbalaj.getColumnIndex("ID"));
                            secilenStok.ambalajCarpan = new BigDecimal(cAmbalaj.getString(cAmbalaj.getColumnIndex("CARPAN")));
                            // Packaging quantity always starts at zero for a new selection.
                            secilenStok.ambalajMiktar = Genel.SIFIR;

                            textViewAmbalajBirimi.setText(secilenStok.ambalajBirimiAd);
                            textViewAmbalajCarpani.setText(Genel.Formatla(secilenStok.ambalajCarpan));
                            editTextAmbalajMiktari.setText(Genel.Formatla(secilenStok.ambalajMiktar));
                        }
                        cAmbalaj.close();
                        c.close();
                        db.disconnect();

                        Toast.makeText(SiparisDetay.this, getString(R.string.miktar), Toast.LENGTH_SHORT).show();
                        editTextMiktar.requestFocus();
                    }
                }
            } else {
                c.close();
                db.disconnect();

                if (Genel.zenvilix.isYeniStok() == false) {
                    Genel.mesajVer(getString(R.string.stokkartibulunamadi), SiparisDetay.this);
                } else {
                    // Same new-stock offer as the other search, built with a plain AlertDialog and
                    // request code 3.
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle(getString(R.string.stokbulunamadi)
                            .concat(" ")
                            .concat(getString(R.string.yeniStokAcmakIsterMisiniz)));

                    adb.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            Intent intent = new Intent(SiparisDetay.this, StokDetay.class);
                            intent.putExtra("barkod", barkod);
                            startActivityForResult(intent, 3);
                        }
                    });
                    adb.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog ad = adb.create();
                    ad.show();
                }
            }
        }

        // This clears the autocomplete field, not editTextKodBarkod, which now shows the found
        // stock code.
        textViewAutoCompleteUrunAdiBarkod.setText("");
    }

    /**
     * The single stock chosen in the large-screen flow, as shown in the form fields. Packaging
     * values are set only when the stock has a packaging unit.
     */
    public class SecilenStok {
        public long id;
        public String kod;
        public String barkod;
        public String ad;
        public String icBarkod;
        public String birim;
        public BigDecimal carpan;
        public BigDecimal fiyat;
        public BigDecimal miktar;
        public BigDecimal tutar;
        public String iskonto;
        public Long stokStokBirim;
        public String asortiKontrolEtme;
        public BigDecimal ambalajCarpan;
        public BigDecimal ambalajMiktar;
        public String ambalajBirimiAd;
        public Long ambalajBirimId;
    }


}
