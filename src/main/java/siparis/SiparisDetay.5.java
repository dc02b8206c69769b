package siparis;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.R;
import data.SpinnerItem;
import data.SpinnerItemAdapter;
import data.Sqlite;
import fatura.FaturaDetaySatirHesap;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Order detail screen. The confirmation dialog built in onayEkrani edits the order header, and
 * cokluUrunEkle opens the line calculation screen for a product picked by barcode.
 */
public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {

    Spinner spinnerGonderimAdresi;
    Spinner spinnerCariAdres;
    EditText editTextCariYetkili;
    EditText editTextMusteriSiparisNo;
    EditText editTextCariVadesi;
    EditText editTextBelgeAciklama;
    EditText editTextBelgeNo;
    TextView textViewFaturaVadeTarihi;
    Spinner spinnerCariYetkilisi;
    Spinner spinnerNakliyeOdemeTipi;
    Spinner spinnerSevkSekli;
    Long nakliyeOdemeTipi;
    Long sevkSekli;
    EditText editTextKodBarkod;
    AlertDialog alertDialogOnay;
    AdapterView.OnItemSelectedListener yetkiliSec;

    /**
     * Builds the confirmation dialog. It hides the keyboard, loads the SIPARIS row for
     * Genel.Foregen_Key, fills the spinners and offers the save choices. When no row matches, both
     * address numbers stay 0 and the text fields stay empty.
     */
    private void onayEkrani() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextKodBarkod.getWindowToken(), 0);
        }

        LayoutInflater factory = LayoutInflater.from(this);
        final View onayView = factory.inflate(R.layout.activity_siparis_islem_bitir, null);

        editTextCariYetkili = (EditText) onayView.findViewById(R.id.cariYetkiliEdt);
        editTextCariYetkili.setEnabled(false);
        // The field is disabled and sized 0x0, so it stays in the layout but takes no room.
        // Contact selection goes through spinnerCariYetkilisi instead.
        editTextCariYetkili.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        spinnerCariAdres = (Spinner) onayView.findViewById(R.id.SpcariAdres);
        spinnerGonderimAdresi = (Spinner) onayView.findViewById(R.id.spGonderimAdresi);
        editTextCariVadesi= (EditText) onayView.findViewById(R.id.cariVadesi);
        editTextBelgeAciklama = (EditText) onayView.findViewById(R.id.siparisAciklama);
        editTextBelgeNo = (EditText) onayView.findViewById(R.id.belgeNo);
        editTextMusteriSiparisNo = (EditText) onayView.findViewById(R.id.musteriSiparisNo);

        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        Genel.panelRenkAyar(sqlite,(View)onayView.findViewById(R.id.ustpanel));

        Cursor cursor;
        String selectQueryPlasiyerler = "SELECT CARI_ADRES, GONDERIM_ADRESI, BELGE_YETKILISI, NAKLIYE_ODEME_TIPI, KARSI_SIPARIS_NO, IFNULL(VADE,0) AS VADE, ACIKLAMA, BELGENO FROM SIPARIS WHERE ID=" + Genel.Foregen_Key;
        cursor = sqlite.getDtb().rawQuery(selectQueryPlasiyerler, null);
        long cariAdresno = 0, cariGonderimNo = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            cariAdresno = cursor.getLong(cursor.getColumnIndex("CARI_ADRES"));
            cariGonderimNo = cursor.getLong(cursor.getColumnIndex("GONDERIM_ADRESI"));
            // secilenYetkili is set only when the SIPARIS row exists. The contact query below puts
            // this ID first.
            secilenYetkili = cursor.getLong(cursor.getColumnIndex("BELGE_YETKILISI"));
            nakliyeOdemeTipi = cursor.getLong(cursor.getColumnIndex("NAKLIYE_ODEME_TIPI"));
            editTextMusteriSiparisNo.setText(cursor.getString(cursor.getColumnIndex("KARSI_SIPARIS_NO")));
            editTextCariVadesi.setText(cursor.getString(cursor.getColumnIndex("VADE")));
            vade = cursor.getInt(cursor.getColumnIndex("VADE"));
            editTextBelgeAciklama.setText(cursor.getString(cursor.getColumnIndex("ACIKLAMA")));
            // After the address lookups, this text and the ACIKLAMA text are overwritten with
            // Genel.belgeNo and the siparisAciklama field.
            editTextBelgeNo.setText(cursor.getString(cursor.getColumnIndex("BELGENO")));
        }
        cursor.close();

        editTextCariVadesi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This local shadows the vade field. Empty or non-numeric text gives 0, and
                // vadeDegis runs on every keystroke. For example, clearing "30" calls vadeDegis(3)
                // and then vadeDegis(0).
                Integer vade = 0;
                try {
                    vade = Integer.parseInt(s.toString());
                } catch (Exception ee) {
                }

                vadeDegis(vade);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adresBilgileriGetir(Genel.cariId, cariAdresno);
        gonderimAdresBilgileriniGetir(Genel.cariId, cariGonderimNo);

        ((EditText) onayView.findViewById(R.id.belgeNo)).setText(Genel.belgeNo);
        ((EditText) onayView.findViewById(R.id.siparisAciklama)).setText(siparisAciklama);
        ((TextView) onayView.findViewById(R.id.faturaTarih)).setText(Genel.faturaTarih);
        spinnerCariYetkilisi = (Spinner) onayView.findViewById(R.id.spCariYetkilisi);

        textViewFaturaVadeTarihi = (TextView) onayView.findViewById(R.id.faturaVadeTarih);
        textViewFaturaVadeTarihi.setText(Genel.tarihDuzeltSetDMYNoktali(vadeTarihi));

        ArrayList<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        sqlite.connect();
        // The CASE sorts the stored contact first (999999999 against 1, descending), so spinner
        // position 0 shows it. The order of the other contacts is not fixed.
        cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM CARI_YETKILILER WHERE CARI=" + Genel.cariId + " " +
                "ORDER BY CASE WHEN ID=" + secilenYetkili + " THEN 999999999 ELSE 1 END DESC", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                spinnerItems.add(new SpinnerItem(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("AD"))));
            }
        }
        cursor.close();
        // "Yeni" with ID 0 is always the last entry, even when the customer has no contacts.
        spinnerItems.add(new SpinnerItem((long) 0, "Yeni"));
        SpinnerItemAdapter siAdapter = new SpinnerItemAdapter(this, spinnerItems);
        spinnerCariYetkilisi.setAdapter(siAdapter);
        spinnerCariYetkilisi.setOnItemSelectedListener(yetkiliSec);

        ArrayList<SpinnerItem> odemeTipleri = new ArrayList<SpinnerItem>();
        Cursor c;
        String sonSatirSQL2 = "SELECT ID,AD FROM NAKLIYE_ODEME_TIPI ORDER BY CASE WHEN ID=" + nakliyeOdemeTipi + " THEN 9999999 ELSE 0 END DESC";
        c = sqlite.getDtb().rawQuery(sonSatirSQL2, null);
        // With no stored payment type, a blank entry with ID 0 comes first and is selected. The
        // confirm button rejects ID 0, so a real choice is forced. Otherwise the CASE puts the
        // stored type first.
        if (nakliyeOdemeTipi == 0) {
            odemeTipleri.add(new SpinnerItem((long) 0, ""));
        }
        while (c.moveToNext()) {
            odemeTipleri.add(new SpinnerItem(c.getLong(0), c.getString(1)));
        }
        c.close();

        spinnerNakliyeOdemeTipi = (Spinner) onayView.findViewById(R.id.spNakliyeOdemeTipi);
        siAdapter = new SpinnerItemAdapter(this, odemeTipleri);
        spinnerNakliyeOdemeTipi.setAdapter(siAdapter);
        spinnerNakliyeOdemeTipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                nakliyeOdemeTipi = ((SpinnerItem) adapterView.getItemAtPosition(i)).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<SpinnerItem> sevkSekilleri = new ArrayList<SpinnerItem>();
        // Same pattern as the payment type: blank ID 0 first, or the stored shipping method first.
        // Unlike the payment type, confirming does not check this value.
        if (sevkSekli == 0) {
            sevkSekilleri.add(new SpinnerItem((long) 0, ""));
        }
        String sonSatirSQL3 = "SELECT ID,AD FROM SEVK_SEKLI ORDER BY CASE WHEN ID=" + sevkSekli + " THEN 9999999 ELSE 0 END DESC";
        c = sqlite.getDtb().rawQuery(sonSatirSQL3, null);
        while (c.moveToNext()) {
            sevkSekilleri.add(new SpinnerItem(c.getLong(0), c.getString(1)));
        }
        c.close();

        spinnerSevkSekli = (Spinner) onayView.findViewById(R.id.spSevkSekli);
        siAdapter = new SpinnerItemAdapter(this, sevkSekilleri);
        spinnerSevkSekli.setAdapter(siAdapter);
        spinnerSevkSekli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sevkSekli = ((SpinnerItem) adapterView.getItemAtPosition(i)).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sqlite.disconnect();

        // Each islemTuru allows only some order type IDs, with a second ID when the user has
        // isAlisFiyatiGorur. Any other islemTuru leaves the list empty.
        String siparisTurleriIN = "";
        switch (Genel.islemTuru) {
            case 3:
                siparisTurleriIN = Genel.zenvilix.isAlisFiyatiGorur() ? "1,2" : "2";
                break;
            case 4:
                siparisTurleriIN = Genel.zenvilix.isAlisFiyatiGorur() ? "5,6" : "6";
                break;
            case 30:
                siparisTurleriIN = Genel.zenvilix.isAlisFiyatiGorur() ? "3,4" : "3";
                break;
        }
        sqlite.connect();
        ArrayList<SpinnerItem> siparisTurleri = new ArrayList<SpinnerItem>();
        // The current Genel.siparisTuru sorts first (0 before 1) and the rest follow by ID, so
        // position 0 is the current type.
        String sonSatirSQL5 = "SELECT ID,AD FROM SIPARIS_TURU WHERE ID IN(" + siparisTurleriIN + ") ORDER BY CASE WHEN ID=" + Genel.siparisTuru + " THEN 0 ELSE 1 END,ID ";
        c = sqlite.getDtb().rawQuery(sonSatirSQL5, null);
        while (c.moveToNext()) {
            siparisTurleri.add(new SpinnerItem(c.getInt(c.getColumnIndex("ID")), c.getString(c.getColumnIndex("AD"))));
        }
        c.close();
        sqlite.disconnect();
        final Spinner spinerSiparisTuru = (Spinner) onayView.findViewById(R.id.SpSiparisTuru);
        SpinnerItemAdapter siparisTuruAdapter = new SpinnerItemAdapter(this, siparisTurleri);
        spinerSiparisTuru.setAdapter(siparisTuruAdapter);
        spinerSiparisTuru.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       final int secilen, long arg3) {
                Sqlite s = new Sqlite();
                s.connect();
                // Spinner fires this once after the adapter is set, so opening the dialog already
                // writes Genel.siparisTuru and SON_KALAN for position 0.
                Genel.siparisTuru = (int) ((SpinnerItem) arg0.getItemAtPosition(secilen)).getId();
                if (Genel.islemTuru == 3) {
                    // SON_KALAN stores the spinner position, not the type ID. Rows 3, 5 and 6
                    // belong to islemTuru 3, 4 and 30.
                    s.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + secilen + " WHERE ID=3");
                } else if (Genel.islemTuru == 4) {
                    s.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + secilen + " WHERE ID=5");
                } else if (Genel.islemTuru == 30) {
                    s.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + secilen + " WHERE ID=6");
                }
                s.disconnect();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Once the order has lines, its type is locked.
        if (Genel.siparisDetayList.size() > 0) {
            spinerSiparisTuru.setEnabled(false);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(onayView);

        (onayView.findViewById(R.id.onaylaBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nakliyeOdemeTipi == 0) {
                    Genel.mesajVer(getString(R.string.nakiyeOdemesiSecilmedi), SiparisDetay.this);
                    return;
                }
                // The header is saved with siparisBaslikGuncelle(true) before the save choice is
                // shown. Choosing Vazgeç closes the menu but does not undo that update.
                alertDialogOnay.dismiss();
                siparisBaslikGuncelle(true);

                AlertDialog.Builder builder = new AlertDialog.Builder(SiparisDetay.this);

                // Not cancelable, so the menu closes only through one of its three items.
                builder.setCancelable(false);

                builder.setItems(new CharSequence[]
                        {getString(R.string.kaydet), getString(R.string.kaydetGonder), getString(R.string.vazgec)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 0 calls kaydetSqlite(false), 1 calls kaydetSqlite(true) for
                                // "save and send", and 2 only closes the menu.
                                switch (which) {
                                    case 0:
                                        kaydetSqlite(false);
                                        dialog.dismiss();
                                        break;
                                    case 1:
                                        kaydetSqlite(true);
                                        dialog.dismiss();
                                        break;
                                    case 2:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                builder.create().show();
            }
        });
        (onayView.findViewById(R.id.iptalBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the detail list before closing, so cancelling still refreshes the
                // screen.
                siparisDetayGetir();
                alertDialogOnay.dismiss();
            }

        });
        alertDialogOnay = builder.create();
        // The dialog can close only through the onayla and iptal buttons.
        alertDialogOnay.setCancelable(false);
        alertDialogOnay.show();
    }

    String siparisAciklama = "";

    String vadeTarihi = "";
    Integer vade = 0;
    Long secilenYetkili;

    /**
     * Passes a null view, so onLongClick must not use its argument.
     */
    public void fiyatDetayClick(View v) {
        onLongClick(null);
    }

    public void sonSatislarClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.islemler));
        builder.setItems(new CharSequence[]
                        {getString(R.string.sonFatura), getString(R.string.sonsiparis),
                                getString(R.string.sonnfatura), getString(R.string.sonnsiparis),getString(R.string.iptal)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first sonSatisGetir argument pairs 0 with the invoice items and 1
                        // with the order items. Items 0 and 1 fetch one document. Items 2 and 3
                        // ask for the count first.
                        switch (which) {
                            case 0:
                                new sonSatisGetir(0, 1).execute();
                                dialog.dismiss();
                                break;
                            case 1:
                                new sonSatisGetir(1, 1).execute();
                                dialog.dismiss();
                                break;
                            case 2:
                                sayiSor(0);
                                dialog.dismiss();
                                break;
                            case 3:
                                sayiSor(1);
                                dialog.dismiss();
                                break;
                            case 4:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    private void sayiSor(final int islem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.belgeSayisiGiriniz));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int sayi;
                // Empty input counts as 1, the same count the single-document items use.
                if (input.getText().toString().length() > 0) {
                    sayi = Integer.parseInt(input.getText().toString());
                } else {
                    sayi = 1;
                }
                new sonSatisGetir(islem, sayi).execute();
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
     * Takes the first entry of Genel.cokluSecimList, so the list must not be empty.
     * Genel.otomatikEkle is set to true before the lookup and stays true even when no product is
     * found.
     */
    private void cokluUrunEkle(Sqlite s){

        Genel.otomatikEkle=true;
        String barkod = Genel.cokluSecimList.get(0).getBarkod();
        Cursor c;
        s.connect();
        String sonSatirSQL = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, STOK_BARKOD.IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM_ID, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN" +
                " FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK" +
                " INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID" +
                " INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM" +
                " WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?";
        // The barcode is bound as a parameter. Only active products with active barcodes match,
        // and when several rows match, the first is used.
        c = s.getDtb().rawQuery(sonSatirSQL, new String[]{String.valueOf(barkod)});
        if(c.getCount()>0) {

            c.moveToFirst();
            Intent stokEkle = new Intent(this, FaturaDetaySatirHesap.class);
            stokEkle.putExtra("ID", c.getLong(c.getColumnIndex("ID")));
            stokEkle.putExtra("AD", c.getString(c.getColumnIndex("AD")));
            stokEkle.putExtra("BARKOD", barkod);
            stokEkle.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
            // Unit ID and multiplier are read with getString, so they travel as text extras.
            stokEkle.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM_ID")));
            stokEkle.putExtra("STOK_CINSI", c.getString(c.getColumnIndex("STOK_CINSI")));
            stokEkle.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
            stokEkle.putExtra("ASORTIKONTROLETME", "1");
            // A zero price is not passed, so BIRIMFIYAT is present only for a non-zero price.
            if (Genel.cokluSecimList.get(0).getFiyat().compareTo(BigDecimal.ZERO) != 0)
                stokEkle.putExtra("BIRIMFIYAT", Genel.cokluSecimList.get(0).getFiyat().toString());
            // The discount is passed only when it is not null, empty or a lone "+".
            if (Genel.cokluSecimList.get(0).getIskonto() != null &&
                    !Genel.cokluSecimList.get(0).getIskonto().equals("") &&
                    !Genel.cokluSecimList.get(0).getIskonto().equals("+"))
                stokEkle.putExtra("ISKONTO", Genel.cokluSecimList.get(0).getIskonto());

            // The cursor and connection are closed on both branches before any other screen opens.
            c.close();
            s.disconnect();

            // Request code 2 marks this result when it comes back to onActivityResult.
            startActivityForResult(stokEkle, 2);
        }else{
            c.close();
            s.disconnect();
            Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
        }

    }

}
