package siparis;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import com.sytavex.araclasatis.R;

import data.BirlikteSatilanUrunlerTanimlar;
import data.Sqlite;

import fatura.BirlikteSatilanUrunler;
import fatura.CokluSecimList;
import fatura.CokluSecimListAdapter;
import fatura.FaturaDetaySatirHesap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {

    EditText editTextKodBarkod;
    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod;
    CheckBox checkBoxOtomatikEkle;
    /**
     * Maps a text shown in the autocomplete list to its stock ID. The value must parse as a Long.
     */
    Map<String, String> prmt = new HashMap<>();
    CompoundButton.OnCheckedChangeListener otomatikEkle;

    /**
     * Wires the product name/barcode autocomplete and the code/barcode field. A picked or typed
     * product ends in the bundle screen, a barcode choice dialog or the line calculation screen.
     */
    private void urunAdiBarkodClickAyarlari() {
        textViewAutoCompleteUrunAdiBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                Sqlite klite=new Sqlite();
                Long sId;
                // prmt holds the stock ID for texts it already knows. Any other text is looked up
                // by exact active stock name, and sId stays null when none matches.
                if (prmt.containsKey(String.valueOf(parent.getItemAtPosition(position)))) {
                    sId = Long.valueOf(prmt.get(String.valueOf(parent.getItemAtPosition(position))));
                } else {
                    klite.connect();
                    Cursor c = klite.getDtb().rawQuery("SELECT ID FROM STOK WHERE AKTIF=1 AND AD=?", new String[]{String.valueOf(parent.getItemAtPosition(position))});
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        sId = c.getLong(0);
                    } else {
                        sId = null;
                    }
                    c.close();
                    klite.disconnect();
                }
                Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked() ? true : false;
                // These shared flags are set before either following screen is launched.
                Genel.isSiparisMi = true;
                klite.connect();
                // When MOBIL_AYARLAR row 50 has DEGER=1, only the default unit (VARSAYILAN=1) is
                // joined. Otherwise every unit and barcode of the stock comes back, and more than
                // one row leads to the selection dialog.
                Cursor c = klite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=" + 50 + " AND DEGER=1", null);
                String sorgu  = "";
                if (c.getCount() > 0) {
                    sorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK_BIRIM.AD AS STOK_BIRIM_AD, STOK_BARKOD.AD AS STOK_BARKOD_AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM AND STOK_STOK_BIRIM.VARSAYILAN=1 ";
                } else {
                    sorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK_BIRIM.AD AS STOK_BIRIM_AD, STOK_BARKOD.AD AS STOK_BARKOD_AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM";
                }
                // If sId stayed null, this compares STOK.ID with the text 'null', matches no row
                // and ends in the not-found toast.
                sorgu += " WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK.ID='" + sId + "'";
                c.close();
                c = klite.getDtb().rawQuery(sorgu, null);
                if (c.getCount() >0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(textViewAutoCompleteUrunAdiBarkod.getWindowToken(), 0);  //HideSoftKeyboard
                    }
                    // Bundle state is shared, so it is reset on every pick to keep a previous
                    // product's bundle from carrying over.
                    Genel.isBirlikteSatilanUrun = false;
                    Genel.birlikteSatilan.clear();
                    Cursor crs = klite.getDtb().rawQuery("SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE STOK=" + sId, null);
                    // The bundle screen opens only for siparisTuru 2, 3 or 5 and only when the
                    // stock has STOK_BIRLIKTE_SATILANLAR rows. Otherwise the normal single or
                    // multi-barcode path runs.
                    if (crs.getCount() > 0 && (Genel.siparisTuru == 2 || Genel.siparisTuru == 3 || Genel.siparisTuru == 5)) {
                        // Entry 0 is the picked product itself, with quantity Genel.BIR and its
                        // own price. It uses the first unit row of c. Bundled products follow with
                        // sequence numbers from 1.
                        c.moveToFirst();
                        Long stokId = c.getLong(c.getColumnIndex("ID"));
                        Long stokStokBirim = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                        Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(0L, stokId, stokId, stokStokBirim, c.getString(c.getColumnIndex("BARKOD")), Genel.BIR, 1, StokFiyatiniGetir(sId,stokStokBirim,klite),1));
                        int sra = 1;
                        while (crs.moveToNext()) {
                            // MIKTAR and EKFIYAT are read as text into BigDecimal, so they must
                            // hold numeric text. A null value throws here.
                            Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar((long)sra,stokId,crs.getLong(crs.getColumnIndex("STOK_ID")),crs.getLong(crs.getColumnIndex("STOK_STOK_BIRIM")),crs.getString(crs.getColumnIndex("BARKOD")),new BigDecimal(crs.getString(crs.getColumnIndex("MIKTAR"))),crs.getInt(crs.getColumnIndex("SECILECEKMI")),new BigDecimal(crs.getString(crs.getColumnIndex("EKFIYAT"))),crs.getInt(crs.getColumnIndex("SECILI"))));
                            sra++;
                        }
                        crs.close();
                        Intent intent = new Intent(SiparisDetay.this, BirlikteSatilanUrunler.class);
                        // The bundle screen's result comes back under request code 11. The line
                        // calculation screen uses 2.
                        startActivityForResult(intent, 11);
                    } else {
                        if (c.getCount() > 1) {
                            crs.close();
                            final ArrayList<CokluSecimList> cokluSecimList = new ArrayList <>();
                            // This branch never moved c, so the cursor still sits before the first
                            // row and moveToNext visits every unit/barcode row of the stock.
                            while (c.moveToNext()) {
                                cokluSecimList.add(new CokluSecimList(c.getLong(c.getColumnIndex("ID")),c.getString(c.getColumnIndex("BARKOD")),c.getString(c.getColumnIndex("STOK_BIRIM_AD")), Genel.SIFIR, new BigDecimal(c.getString(c.getColumnIndex("CARPAN"))), Genel.SIFIR, c.getString(c.getColumnIndex("STOK_BARKOD_AD"))));
                            }
                            ListView listView = new ListView(SiparisDetay.this);
                            listView.setAdapter(new CokluSecimListAdapter(SiparisDetay.this, cokluSecimList));
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SiparisDetay.this);
                            // Not cancelable, so the dialog closes only when a row is tapped.
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setTitle(getString(R.string.barkodSecin));
                            alertDialogBuilder.setView(listView);
                            final AlertDialog dialog = alertDialogBuilder.create();
                            dialog.show();
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick( AdapterView <?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
                                    Sqlite klite=new Sqlite();
                                    klite.connect();
                                    // The outer cursor and connection are already closed by the
                                    // time a row is tapped (they close right after dialog.show()),
                                    // so this handler opens its own connection and looks the stock
                                    // up again by the chosen barcode.
                                    Cursor c = klite.getDtb().rawQuery("SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK_BIRIM.AD AS STOK_BIRIM_AD " +
                                            "FROM STOK " +
                                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                            "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                                            "WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?", new String[]{String.valueOf(cokluSecimList.get(i).getBarkod())});
                                    if (c.getCount() > 0) {
                                        c.moveToFirst();
                                        intent.putExtra("ID",cokluSecimList.get(i).getId());
                                        intent.putExtra("AD",c.getString(c.getColumnIndex("AD")));
                                        intent.putExtra("BARKOD",cokluSecimList.get(i).getBarkod());
                                        intent.putExtra("IC_BARKOD",c.getString(c.getColumnIndex("IC_BARKOD")));
                                        intent.putExtra("STOK_STOK_BIRIM",c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                                        intent.putExtra("STOK_CINSI",c.getString(c.getColumnIndex("STOK_CINSI")));
                                        intent.putExtra("CARPAN",cokluSecimList.get(i).getCarpan());
                                        dialog.dismiss();
                                        startActivityForResult(intent, 2);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
                                    }
                                    c.close();
                                    klite.disconnect();
                                    // The dialog closes whether or not the barcode was found.
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            crs.close();
                            // Exactly one unit/barcode row, so the line screen opens directly with
                            // the stock ID from sId.
                            c.moveToFirst();
                            Intent intent = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
                            intent.putExtra("ID",sId);
                            intent.putExtra("AD",c.getString(c.getColumnIndex("AD")));
                            intent.putExtra("BARKOD",c.getString(c.getColumnIndex("BARKOD")));
                            intent.putExtra("IC_BARKOD",c.getString(c.getColumnIndex("IC_BARKOD")));
                            intent.putExtra("STOK_STOK_BIRIM",c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                            intent.putExtra("STOK_CINSI",c.getString(c.getColumnIndex("STOK_CINSI")));
                            intent.putExtra("CARPAN",c.getString(c.getColumnIndex("CARPAN")));
                            startActivityForResult(intent, 2);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
                }
                // In the dialog case this runs right after the dialog is shown, before the user
                // picks a row.
                c.close();
                klite.disconnect();
            }
        });
        textViewAutoCompleteUrunAdiBarkod.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is left unhandled so the system can process it.
                if( (keyCode == android.view.KeyEvent.KEYCODE_BACK)) {return false;}
                // Acting only on ACTION_DOWN keeps a single Enter press from searching twice (down
                // and up).
                if(event.getAction()!=KeyEvent.ACTION_DOWN){ return false;}
                switch (keyCode){
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(textViewAutoCompleteUrunAdiBarkod.getWindowToken(), 0);  //HideSoftKeyboard
                        }
                        barkoddanAra(textViewAutoCompleteUrunAdiBarkod.getText().toString().trim(), false);//Manuel olarak girilen barkod yada ad bilgisi değerlendirmeye alınıyor...
                        break;
                }
                // Returning false lets the autocomplete view still handle the key itself.
                return false;
            }
        });
        editTextKodBarkod.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == android.view.KeyEvent.KEYCODE_BACK)) { return false; }
                // Unlike the name/barcode field, non-down events are consumed here, so the
                // EditText never receives key-up events.
                if (event.getAction() != KeyEvent.ACTION_DOWN) { return true; }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // The text is passed untrimmed, while the name/barcode field trims before
                        // searching.
                        barkoddanAraBuyukEkran(editTextKodBarkod.getText().toString());
                        break;
                }
                return false;
            }
        });
    }

}
