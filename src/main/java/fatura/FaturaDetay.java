package fatura;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import com.google.zxing.integration.android.zxing.DecoratedBarcodeView;

import data.BirlikteSatilanUrunlerTanimlar;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Invoice detail screen. Products are added by name or barcode, the document discount is set by
 * rate or by amount, and the totals are shown.
 */
public class FaturaDetay extends Activity implements View.OnLongClickListener, AdapterView.OnItemLongClickListener {


    /************************************************************* Tasarım Eleman Görev Tanımları */
    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
    private DecoratedBarcodeView barcodeView;

    private TextView textViewSayiGirisi;
    private TextView textViewSatirToplam;
    private TextView textViewTevkifat;
    private TextView textViewIskontoToplam;
    private TextView textViewKdvToplam;
    private TextView textViewOtvToplam;
    private TextView textViewGenelToplam;
    private TextView textViewFisIskontoToplam;

    private EditText editTextfisIskontoTutar;
    private EditText editTextfisIskontoOran;

    private ListView listViewFaturaDetay;
    private CheckBox checkBoxOtomatikEkle;
    private CheckBox checkBoxIxveLin;


    private String lastBarkodText;
    private long sonOkutulanBarkodZamani;


    /************************************************************* Globals */
    private final Map<String, String> prmt = new HashMap<>();
    private AlertDialog alertDialogMiktarGiris = null;
    private AlertDialog alertDialogKaydetMenu = null;
    private SweetAlertDialog pDialog = null;
    private FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();

    private String barkod = "";
    /**
     * Rounding amount subtracted from every displayed grand total.
     */
    private BigDecimal yuvarlamaAltToplamDetay = Genel.SIFIR;
    private BigDecimal koliMiktar=Genel.BIR;

    private int fontSize1 = 15;
    private int fontSize2 = 10;

    private boolean promasyonVarmi = false;
    private boolean promasyonVarmiToplam = false;
    private boolean isViewCariBakiyeBilgisi = true;
    private boolean isOpenCamera = false;


    /**
     * Keeps the document discount rate field and all displayed totals in step as the user types a
     * rate.
     */
    TextWatcher iskontoOranTextWatcher = new TextWatcher() {
        private String eskiIskonto = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            eskiIskonto = editTextfisIskontoOran.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int enteredCount) {
            // A lone "+" or "." cannot be parsed as a number, so the field is cleared and the
            // method returns before any parsing.
            if (s.toString().length() == 1)
                if (s.toString().equals("+") || s.toString().equals(".")) {
                    editTextfisIskontoOran.setText("");
                    return;
                }

            Decimal oran = Genel.indirimYuzdesi(s.toString());
            // Accepts only rates from 0 to 100 inclusive. Anything else puts back the text saved
            // in beforeTextChanged and warns the user.
            if (!oran.KUCUKMUYUM_0_DAN() && !oran.BUYUK_MUYUM(new Decimal(100))) {
                faturaDetayToplam.setFisIskontoOran(Genel.iskontoDuzelt(s.toString()), true);

                // The document discount amount is the base after line discounts times the rate
                // over 100. Example: base 800 at 10 percent gives 800 / 100 * 10 = 80. Dividing at
                // scale 8 first keeps the fraction before the multiply.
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
                // The displayed grand total leaves out the rounding amount held in
                // yuvarlamaAltToplamDetay.
                textViewGenelToplam.setText(Genel.Formatla(faturaDetayToplam.getGenelToplam().subtract(yuvarlamaAltToplamDetay)));
            } else {
                // Calling setText here runs this watcher again with the restored text.
                editTextfisIskontoOran.setText(Genel.iskontoDuzelt(eskiIskonto));
                Toast.makeText(FaturaDetay.this, getString(R.string.iskontoyuzdenBuyukolamaz), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // When setText in onTextChanged has replaced the text, the cursor is moved to the end
            // of the new text.
            int structLen = editTextfisIskontoOran.getText().length();
            if (structLen != s.length())
                editTextfisIskontoOran.setSelection(structLen);
        }
    };

    /**
     * Lets the user enter the document discount as an amount and turns it into a rate.
     */
    TextWatcher iskontoTutarTextWatcher = new TextWatcher() {

        private String eskiIskontoOrani = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the rate field's text, not the amount field's, because the else branch
            // restores the rate field.
            eskiIskontoOrani = editTextfisIskontoOran.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int enteredCount) {
            if (s.toString().length() == 1)
                if (s.toString().equals("+") || s.toString().equals(".")) {
                    editTextfisIskontoTutar.setText("");
                    return;
                }


            // An empty or blank amount counts as 0, so the rate works out to 0 percent.
            CharSequence tutar = s.toString().trim().isEmpty() ? "0" : s;

            BigDecimal satirToplamFarki = faturaDetayToplam.getSatirToplam().subtract(faturaDetayToplam.getIskontoToplam());
            // Derives the rate from the typed amount over the base after line discounts. Example:
            // line total 1000, line discounts 200, base 800; typing 80 gives (800 - 80) * 100 /
            // 800 = 90, and 100 - 90 = 10 percent.
            BigDecimal yeniIskOrani = Genel.YUZ.subtract(((satirToplamFarki.subtract(new BigDecimal(tutar.toString()))).multiply(Genel.YUZ).divide(satirToplamFarki, 8, RoundingMode.HALF_UP)));

            Decimal yeniIskOranı = Genel.indirimYuzdesi(yeniIskOrani.toPlainString());

            if (!yeniIskOranı.KUCUKMUYUM_0_DAN() && !yeniIskOranı.BUYUK_MUYUM(new Decimal(100))) {

                faturaDetayToplam.setFisIskontoOran(Genel.iskontoDuzelt(yeniIskOrani.toPlainString()), true);

                // Writes the derived rate back so the rate field matches the amount just typed.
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

            int structLen = editTextfisIskontoTutar.getText().length();
            if (structLen != s.length())
                editTextfisIskontoTutar.setSelection(structLen);
        }


    };

    AlertDialog alertIslemler = null;

    public ArrayList<FaturaTanimlar> tempDetayList = null;


    /************************************************************* Tanımlamalar */
    AdapterView.OnItemClickListener urunAdiBarkodItemClickListenner = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {

            final Long id;
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            // Entries found in prmt resolve directly. Otherwise the first active stock with an
            // active barcode and exactly this name is used. If there is none, id stays null and
            // the detail query returns no rows, which ends in the not-found message.
            if (prmt.containsKey(String.valueOf(av.getItemAtPosition(arg2)))) {
                String gelen = String.valueOf(av.getItemAtPosition(arg2));
                id = Long.valueOf(prmt.get(gelen));
            } else {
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
                    id = null;
                }
                tumStoklar.close();
            }

            final Cursor detay;

            // Copies the auto-add choice into shared state before any follow-up screen opens.
            Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();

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

            // Returns one row per active barcode of each unit of the stock, or only the default
            // unit when setting 50 is on.
            detay = sqlite.getDtb().rawQuery(detaySorgu, null);

            if (detay.getCount() > 0) {
                // Hides the keyboard so it does not cover the dialog or screen that opens next.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
                }

                final Cursor birlikteSatilanUrunler = sqlite.getDtb().rawQuery("SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE STOK=" + id, null);

                // Shared state is reset before each product so entries from an earlier product do
                // not carry over.
                Genel.isBirlikteSatilanUrun = false;
                Genel.birlikteSatilan.clear();

                // Products sold together are offered only for sales and for returns of purchases,
                // as invoice, dispatch note or receipt.
                if (birlikteSatilanUrunler.getCount() > 0 && //birlikte satılan ürün var mı?
                        (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                        )) {

                    detay.moveToFirst();

                    long stokId = detay.getLong(detay.getColumnIndex("ID"));
                    long stokStokBirimID = detay.getLong(detay.getColumnIndex("STOK_STOK_BIRIM"));

                    // The first entry is the chosen product itself, with row 0, quantity 1, its
                    // own price and both flags set. It uses the first detail row's unit and
                    // barcode.
                    Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(
                            0L,
                            stokId,
                            stokId,
                            stokStokBirimID,
                            detay.getString(detay.getColumnIndex("BARKOD")),
                            Genel.BIR, 1, stokFiyatiniGetir(id, stokStokBirimID, sqlite), 1

                    ));

                    int sira = 1;

                    // Linked products follow as rows 1, 2, and so on, in query order.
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
                    Intent intent = new Intent(FaturaDetay.this, BirlikteSatilanUrunler.class);
                    // Request code 11 marks the result from the products-sold-together screen.
                    // Code 2 marks the result from the line calculation screen.
                    startActivityForResult(intent, 11);

                } else {
                    detay.moveToFirst();
                    birlikteSatilanUrunler.close();

                    // A stock with several unit or barcode rows gets a choice dialog, unless its
                    // kind is 5. In every other case the first row is used directly.
                    if (detay.getCount() > 1 && detay.getInt(detay.getColumnIndex("STOK_CINSI")) != 5) {

                        String stokAdi = detay.getString(detay.getColumnIndex("AD"));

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
                        // The dialog cannot be cancelled, so the user must pick a row.
                        builder.setCancelable(false);
                        builder.setTitle(stokAdi);
                        builder.setView(liste);
                        final AlertDialog dialog = builder.create();
                        dialog.show();

                        liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Opens its own connection because the outer one has already been
                                // closed by the time the user picks a row.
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
                                // Looks the chosen barcode up again. ID, barcode and multiplier
                                // come from the list item, while name, inner barcode, unit and
                                // kind come from the first matching row.
                                detay = sqlite.getDtb().rawQuery(detaySorgu,
                                        new String[]{String.valueOf(cokluSecimList.get(position).getBarkod())});

                                if (detay.getCount() > 0) {
                                    detay.moveToFirst();
                                    Intent intent = new Intent(FaturaDetay.this, FaturaDetaySatirHesap.class);
                                    intent.putExtra("ID", cokluSecimList.get(position).getId());
                                    // These positional indexes follow the column order of the
                                    // SELECT above.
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

                        Intent intent = new Intent(FaturaDetay.this, FaturaDetaySatirHesap.class);
                        intent.putExtra("ID", id);
                        intent.putExtra("AD", detay.getString(detay.getColumnIndex("AD")));
                        intent.putExtra("BARKOD", detay.getString(detay.getColumnIndex("BARKOD")));
                        intent.putExtra("IC_BARKOD", detay.getString(detay.getColumnIndex("IC_BARKOD")));
                        intent.putExtra("STOK_STOK_BIRIM", detay.getString(detay.getColumnIndex("STOK_STOK_BIRIM")));
                        intent.putExtra("STOK_CINSI", detay.getString(detay.getColumnIndex("STOK_CINSI")));
                        intent.putExtra("CARPAN", detay.getString(detay.getColumnIndex("CARPAN")));
                        // Only this path passes BARKOD_MIKTAR_CARPANI; the dialog path's query
                        // does not select it. A missing barcode quantity counts as 1 in the query.
                        intent.putExtra("BARKOD_MIKTAR_CARPANI", detay.getString(detay.getColumnIndex("BARKOD_MIKTAR_CARPANI")));
                        startActivityForResult(intent, 2);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
            }
            detay.close();
            sqlite.disconnect();
            // The input is cleared after every pick so the next scan or search starts empty.
            autoCompleteTextViewUrunAdiBarkod.setText("");
        }
    };

    View.OnKeyListener urunAdiBarkodKeyListenner = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Returning false for the back key leaves it to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }

            // Only key-down is handled, so one Enter press triggers one lookup.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        // The trimmed text is kept in the barkod field as well as passed on.
                        barkod = autoCompleteTextViewUrunAdiBarkod.getText().toString().trim();
                        return urunAdiBarkodEnterKey(barkod, false);
                }
            }
            return false;
        }
    };

}
