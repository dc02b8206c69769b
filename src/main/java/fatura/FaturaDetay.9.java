package fatura;

import Class.TeraziBarkod;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.zxing.DecoratedBarcodeView;
import com.google.zxing.integration.android.zxing.DefaultDecoderFactory;
import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;
import data.SqliteData;
import data.StokFiyatAdTanimlar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import stok.StokIslemleri;
import stok.StokIslemleriVarsayilanBirim;

import calvoTro.YazdirmaIslemleri;

public class FaturaDetay extends Activity implements View.OnLongClickListener,AdapterView.OnItemLongClickListener {

    public ArrayList<FaturaTanimlar> tempDetayList =null;
    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
    private DecoratedBarcodeView barcodeView;
    private AlertDialog alertDialogMiktarGiris = null;
    private AlertDialog alertDialogKaydetMenu = null;
    private boolean promasyonVarmi = false;
    private boolean promasyonVarmiToplam = false;
    private TextView textViewSayiGirisi;
    private String lastBarkodText;
    private boolean isOpenCamera =false;
    AlertDialog alertIslemler = null;

    /**
     * Looks up a unit price in four steps, stopping at the first that finds a row. The order is
     * the customer's price list, then the staff member's list, then the company default list, then
     * any price row for the unit. Returns Genel.SIFIR when even the last step finds nothing.
     */
    private BigDecimal stokFiyatiniGetir(Long stok,Long stokStokBirim,Sqlite sqlite) {
        BigDecimal fiyat = Genel.SIFIR;
        // The WHERE on STOK_STOK_BIRIM_FIYAT columns drops units with no price row, so a missing
        // price gives count 0 and falls through to the next step.
        String cariFiyatSorgu = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT " +
                "FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                "ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                "INNER JOIN STOK_BIRIM " +
                "ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                "LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  " +
                "WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " +
                Genel.cariStokFiyatAd + " AND (STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " +
                Genel.firmaSabitleri.getVarsayilanDoviz() + ") ";
        // ORDER BY ID DESC makes the newest matching price row the one read below.
        cariFiyatSorgu +=" AND STOK_STOK_BIRIM.ID="+stokStokBirim+" AND STOK.ID="+stok+" ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
        // Each step closes its cursor before the next query replaces it, and the final close below
        // covers whichever cursor is left.
        Cursor cursorFiyat= sqlite.getDtb().rawQuery(cariFiyatSorgu,null);
        int i = cursorFiyat.getCount();
        if (i == 0) {
            cursorFiyat.close();
            String personelSorgu = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT " +
                    "FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                    "ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BIRIM " +
                    "ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                    "LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                    "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM   " +
                    "WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " +
                    Genel.personelStokFiyatAd + " AND (STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " +
                    Genel.firmaSabitleri.getVarsayilanDoviz() + ")  ";
            personelSorgu +=" AND STOK_STOK_BIRIM.ID="+stokStokBirim+" AND STOK.ID="+stok+" ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
            cursorFiyat= sqlite.getDtb().rawQuery(personelSorgu,null);
            i = cursorFiyat.getCount();
            if (i == 0) {
                cursorFiyat.close();
                String varsayilanFiyatSorgu= "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT " +
                        "FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                        "ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                        "INNER JOIN STOK_BIRIM " +
                        "ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                        "LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                        "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM   " +
                        "WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " +
                        Genel.firmaSabitleri.getStokFiyatAd() + " AND (STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " +
                        Genel.firmaSabitleri.getVarsayilanDoviz() + ")  ";
                varsayilanFiyatSorgu +=" AND STOK_STOK_BIRIM.ID="+stokStokBirim+" AND STOK.ID="+stok+" ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
                cursorFiyat= sqlite.getDtb().rawQuery(varsayilanFiyatSorgu,null);
                i = cursorFiyat.getCount();
                if (i == 0) {
                    cursorFiyat.close();
                    // The last step has no price-list or currency filter. The LEFT JOIN keeps a
                    // unit without prices, and IFNULL then yields 0.
                    String fiyatSorgu = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT " +
                            "FROM STOK INNER JOIN STOK_STOK_BIRIM " +
                            "ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM " +
                            "ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "LEFT JOIN STOK_STOK_BIRIM_FIYAT " +
                            "ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM   " +
                            "WHERE ";
                    fiyatSorgu +=" STOK_STOK_BIRIM.ID="+stokStokBirim+" AND STOK.ID="+stok;
                    cursorFiyat= sqlite.getDtb().rawQuery(fiyatSorgu,null);
                    i = cursorFiyat.getCount();
                }
            }
        }
        if (i > 0) {
            cursorFiyat.moveToFirst();
            // The value is parsed from text. IFNULL in every query keeps this from being null.
            fiyat = new BigDecimal(cursorFiyat.getString(0));
        }
        cursorFiyat.close();
        return fiyat;
    }


    /**
     * Returns false for a null view or a document with no detail rows. Otherwise returns true,
     * including when the document is already transferred and the screen just closes.
     */
    public boolean kaydetClick(View view) {
        boolean durum = false;

        if (view == null) {return durum;}

        if (!Genel.isAktarildi) {
            if (SqliteData.getInt("SELECT COUNT(ID) FROM FIS_DETAY WHERE FIS="+Genel.Foregen_Key) == 0) {return false;}

            //Cari Promosyon Kontrolü
            cariyePromosyonUygulanirmiKontrol(Genel.cariId);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            ArrayList<RaporItem> raporItemArrayList =new ArrayList<>();

            // Promosyon Var ise Promosyonları Uygula
            if ((Genel.getBelgeTipi() == 2 && (promasyonVarmi || promasyonVarmiToplam))) {
                // The menu is keyed by these ids, not by row position, because rows 1 and 2 are
                // added only conditionally. Keep the ids in step with the switch below.
                raporItemArrayList.add(new RaporItem((long) 1,getString(R.string.promosyonUygula)));
            }

            if (!Genel.zenvilix.isKaydetButonunuGizle()) {
                raporItemArrayList.add(new RaporItem((long) 2,getString(R.string.kaydet)));
            }

            raporItemArrayList.add(new RaporItem((long) 3,getString(R.string.kaydetGonder)));
            raporItemArrayList.add(new RaporItem((long) 4,getString(R.string.vazgec)));

            ListView listView =new ListView(this);
            builder.setView(listView);
            RaporAdapter raporAdapter = new RaporAdapter(this,raporItemArrayList);
            listView.setAdapter(raporAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
                    switch ((int)l) {
                        case 1:
                            promosyonKontrol();
                            alertDialogKaydetMenu.dismiss();
                            break;
                        case 2:
                            kaydetSqlite(false);
                            alertDialogKaydetMenu.dismiss();
                            // Genel.yaziciAc is set after saving. It records whether the chosen
                            // action was save-and-send.
                            Genel.yaziciAc = false;
                            break;
                        case 3:
                            kaydetSqlite(true);
                            alertDialogKaydetMenu.dismiss();
                            Genel.yaziciAc = true;
                            break;
                        default:
                            alertDialogKaydetMenu.dismiss();
                            break;
                    }
                }
            });

            // Dismisses the previous menu before the field is overwritten, so an older dialog
            // cannot stay on screen without a reference.
            if (alertDialogKaydetMenu !=null) {
                if (alertDialogKaydetMenu.isShowing()) {alertDialogKaydetMenu.dismiss();}
            };

            alertDialogKaydetMenu = builder.create();
            alertDialogKaydetMenu.show();
        }
        else {finish();}

        return true;
    }

    public void kameraBarkodOku(View view) {
        // Setting 124 selects the embedded continuous scanner. Without it, the external scan
        // intent is used.
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID="+124+" AND DEGER=1")) {
            if (isOpenCamera) {
                // The scanner is hidden by shrinking its container to 0x0 and pausing it. Rotation
                // is unlocked only after the camera is closed.
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                barcodeView.pause();
                lastBarkodText ="";
                isOpenCamera=false;
                Genel.lockDeviceRotation(this,false);
            }
            else {
                // Rotation stays locked while the preview is open.
                Genel.lockDeviceRotation(this,true);

                //Klavyeyi Kapat
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden so it does not cover the 800-pixel preview.
                if(imm != null){imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);}

                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
                barcodeView= (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
                // Only QR and CODE_39 codes are decoded.
                List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera=true;
            }
        }
        else {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
    }

    public void sayiGirisi(View view) {
        int id = view.getId();
        String metin = textViewSayiGirisi.getText().toString().trim();

        switch (id) {
            case  R.id.GeriAl:
                if (!metin.isEmpty()) {
                    // Backspace removes the last character and does nothing on empty input.
                    textViewSayiGirisi.setText(metin.substring(0,metin.length()-1));
                }
                break;
            case R.id.nokta:
                textViewSayiGirisi.setText(metin.concat("."));
                break;
            case R.id.bt0:textViewSayiGirisi.setText(metin.concat("0"));break;
            case R.id.bt1:textViewSayiGirisi.setText(metin.concat("1"));break;
            case R.id.bt2:textViewSayiGirisi.setText(metin.concat("2"));break;
            case R.id.bt3:textViewSayiGirisi.setText(metin.concat("3"));break;
            case R.id.bt4:textViewSayiGirisi.setText(metin.concat("4"));break;
            case R.id.bt5:textViewSayiGirisi.setText(metin.concat("5"));break;
            case R.id.bt6:textViewSayiGirisi.setText(metin.concat("6"));break;
            case R.id.bt7:textViewSayiGirisi.setText(metin.concat("7"));break;
            case R.id.bt8:textViewSayiGirisi.setText(metin.concat("8"));break;
            case R.id.bt9:textViewSayiGirisi.setText(metin.concat("9"));break;
            case R.id.OK:
                 // Empty input or input made only of dots counts as quantity 1. For example, ".."
                 // becomes "1".
                 if (metin.isEmpty() || metin.replace(".","").trim().isEmpty()) {
                     metin ="1";
                     textViewSayiGirisi.setText(metin);
                 }
                 double miktar;
                 try {
                     // Input such as "1.2.3" fails here. A toast is shown and the quantity dialog
                     // stays open.
                     miktar = Double.parseDouble(metin);
                 } catch (Exception e) {
                     e.printStackTrace();
                     Toast.makeText(this, getString(R.string.hataliGirisHesapMakinasi), Toast.LENGTH_LONG).show();
                     return;
                 }

                 // Passes "quantity*barcode" using Double formatting. For example, entering 3 with
                 // barcode B sends "3.0*B".
                 urunAdiBarkodEnterKey(Double.toString(miktar).concat("*").concat(lastBarkodText),true);

                 //Miktar giriş penceresini gizle
                 if (alertDialogMiktarGiris != null) {if (alertDialogMiktarGiris.isShowing()) {alertDialogMiktarGiris.dismiss();}}
                 break;
        }
    }

    //Stok İşlemleri
    public void cokluSecimClick(View view) {
        if (!Genel.isAktarildi) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Intent intent;
            // Setting 50 opens the default-unit stock screen instead of the general one.
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=" + 50 + " AND DEGER=1", null);
            if (cursor.getCount() > 0) {intent = new Intent(this, StokIslemleriVarsayilanBirim.class);}
            else {intent = new Intent(this, StokIslemleri.class);}
            cursor.close();
            sqlite.disconnect();

            // The multi-selection flag is set before the screen starts, with request code 2.
            Genel.isCokluSecimMi=true;
            startActivityForResult(intent,2);
        }
    }

    public void yazdirClick(View view) {
        Intent intent = new Intent(this, YazdirmaIslemleri.class);
        startActivity(intent);
    }

    public void sonSatislarClick(View view) {
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.islemler));
        ArrayList<RaporItem> raporItemArrayList =new ArrayList<>();
        // Past-document entries appear only with that permission. Ids 1–2 fetch the last invoice
        // or order directly, and ids 3–4 ask for a count first.
        if (Genel.zenvilix.isEskiBelgeleriGorebilsin()) {
            raporItemArrayList.add(new RaporItem((long) 1,getString(R.string.sonFatura)));
            raporItemArrayList.add(new RaporItem((long) 2, getString(R.string.sonsiparis)));
            raporItemArrayList.add(new RaporItem((long) 3, getString(R.string.sonnfatura)));
            raporItemArrayList.add(new RaporItem((long) 4, getString(R.string.sonnsiparis)));
        }
        // Offered only with a price-change permission. stokFiyatAdUpdate checks the same
        // permission again.
        if (Genel.zenvilix.isFiyatDegistirme() || Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            raporItemArrayList.add(new RaporItem((long) 5, getString(R.string.fiyatAdi) + " " + getString(R.string.degistir)));
        }
        raporItemArrayList.add(new RaporItem((long) 6, getString(R.string.iptal)));
        ListView listView =new ListView(this);
        RaporAdapter raporAdapter = new RaporAdapter(this,raporItemArrayList);
        listView.setAdapter(raporAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
                switch ((int)l) {
                    case 1:
                        new sonSatisGetir(0,1).execute();
                        alertIslemler.dismiss();
                        break;
                    case 2:
                        new sonSatisGetir(1,1).execute();
                        alertIslemler.dismiss();
                        break;
                    case 3:
                        sayiSor(0);
                        alertIslemler.dismiss();
                        break;
                    case 4:
                        sayiSor(1);
                        alertIslemler.dismiss();
                        break;
                    case 5:
                        stokFiyatAdUpdate();
                        alertIslemler.dismiss();
                        break;
                    case 6:
                        alertIslemler.dismiss();
                        break;
                }
            }
        });
        builder.setView(listView);
        if (alertIslemler !=null) {
            if (alertIslemler.isShowing()) {alertIslemler.dismiss();}
        };
        alertIslemler = builder.create();
        alertIslemler.show();
    }

    private void stokFiyatAdUpdate() {
        String sql ="";
        // With a price-change permission every price list is listed. Otherwise only the customer's
        // current list is shown.
        if (Genel.zenvilix.isFiyatDegistirme() || Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            sql ="SELECT * FROM STOK_FIYAT_AD";
        }
        else {
            sql = "SELECT * FROM STOK_FIYAT_AD WHERE ID=" + Genel.cariStokFiyatAd;
        }
        Sqlite sqlite =new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery(sql,null);
        ArrayList<StokFiyatAdTanimlar> stokFiyatAdlar = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                stokFiyatAdlar.add(
                        new StokFiyatAdTanimlar(
                                cursor.getLong(cursor.getColumnIndex("ID")),
                                cursor.getString(cursor.getColumnIndex("AD"))));
            }
        }
        cursor.close();
        sqlite.disconnect();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.fiyatAdi));
        builder.setCancelable(false);
        ArrayList<String> stringArrayList =new ArrayList<>();
        for (int i = 0; i < stokFiyatAdlar.size(); i++) {
            stringArrayList.add(stokFiyatAdlar.get(i).getAd());
        }
        builder.setItems(stringArrayList.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The selected list becomes the customer price list even when there are no lines
                // to reprice.
                Genel.cariStokFiyatAd = stokFiyatAdlar.get(i).getId();
                if (Genel.detayList.size() <= 0) {return;}
                // ArrayList.clone is shallow. The copy can shrink as a work queue without changing
                // Genel.detayList, but both share the same FaturaTanimlar objects.
                tempDetayList = (ArrayList<FaturaTanimlar>) Genel.detayList.clone();
                stokDuzenle(true, 5);
            }
        });
        builder.setPositiveButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the line editor for the first entry of tempDetayList only. An empty queue is set to
     * null, so callers must not reuse it afterwards.
     */
    private void stokDuzenle(boolean otomatikEkle, int keyCode) {
        if (tempDetayList.size() <= 0) { tempDetayList = null; return;}
        FaturaTanimlar faturaTanimlar = tempDetayList.get(0);
        String barkod = "";
        String icBarkod ="";

        // For a case line, BARKOD carries the case barcode and IC_BARKOD carries the unit barcode.
        // Otherwise IC_BARKOD stays empty.
        if (Genel.nullToString(faturaTanimlar.getKoliBarkod()).isEmpty()) {
            barkod =faturaTanimlar.getBarkod();
        }
        else {
            barkod =faturaTanimlar.getKoliBarkod();
            icBarkod =faturaTanimlar.getBarkod();
        }

        TeraziBarkod teraziBarkod =new TeraziBarkod();
        // The scale check runs on the unit barcode. When it matches, its extracted barcode
        // replaces whichever value was chosen above.
        teraziBarkod.teraziBarkodKontrol(faturaTanimlar.getBarkod());
        if (teraziBarkod.isTeraziMi) {barkod =teraziBarkod.barkod;}

        Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
        intent.putExtra("ID",faturaTanimlar.getStok());
        intent.putExtra("AD",faturaTanimlar.getAd());
        intent.putExtra("BARKOD",barkod);
        // FIS_SATIR_ID is sent as a string, and the getId() value must not be null.
        intent.putExtra("FIS_SATIR_ID",faturaTanimlar.getId().toString());
        intent.putExtra("IC_BARKOD",icBarkod);
        intent.putExtra("STOK_FIYAT_AD_GUNCELLE", "1");
        Sqlite sqlite =new Sqlite();
        sqlite.connect();
        // The stock-unit row is looked up from the line's unit and stock. The connection is held
        // only for this lookup.
        intent.putExtra("STOK_STOK_BIRIM", SqliteData.getString(sqlite,"SELECT ID FROM STOK_STOK_BIRIM WHERE STOK_BIRIM="+faturaTanimlar.getStokBirim()+" AND STOK="+faturaTanimlar.getStok()));
        sqlite.disconnect();
        // These global flags are set just before the editor starts. isGuncellemeMi marks the line
        // as an edit, not a new line.
        Genel.isBirlikteSatilanUrun = false;
        Genel.isGuncellemeMi = true;
        Genel.otomatikEkle = otomatikEkle;
        startActivityForResult(intent,keyCode);
    }

    public void fiyatDetayClick(View view) {
        // Reuses the long-click handler with a null view.
        onLongClick(null);
    }

    public void faturaIptalClick(View view) {
        Sqlite sqlite =new Sqlite();
        // A document already sent (GONDERILDI not 0) is not touched, and the screen just closes.
        if (SqliteData.getInt("SELECT GONDERILDI FROM FIS WHERE ID=" + Genel.Foregen_Key) == 0) {
            // A document with no detail rows is deleted together with its finance rows, without
            // asking.
            if (SqliteData.getInt("SELECT COUNT(FIS) FROM FIS_DETAY WHERE FIS="+Genel.Foregen_Key) == 0) {
                sqlite.connect();
                sqlite.execSQL("DELETE FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key.toString());
                sqlite.execSQL("DELETE FROM FIS WHERE ID=" + Genel.Foregen_Key.toString());
                sqlite.execSQL("DELETE FROM FINANS_DETAY WHERE FIS=" + Genel.Foregen_Key.toString());
                sqlite.execSQL("DELETE FROM FINANS WHERE FIS=" + Genel.Foregen_Key.toString());
                sqlite.disconnect();
                Genel.detayList.clear();
                finish();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // These choices are handled by position, so the order of this array must match the
            // switch below.
            builder.setItems(new CharSequence[]{getString(R.string.fisiIptalEt), getText(R.string.kaydet), getString(R.string.kaydetGonder), getString(R.string.vazgec)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    // The document is saved first, then the in-memory lines are
                                    // cleared before deletion.
                                    kaydetSqlite(false);
                                    Genel.detayList.clear();
                                    sqlite.connect();
                                    // The three helper deletions and the FIS_DETAY delete share
                                    // one transaction. It is committed only if all three helpers
                                    // return true. The FIS_DETAY delete result is not checked.
                                    sqlite.getDtb().beginTransaction();
                                    boolean finans = SqliteData.finansSil(sqlite, Genel.Foregen_Key.toString(),false,true);
                                    boolean finansDetay = SqliteData.finansDetaySil(sqlite, Genel.Foregen_Key.toString(),false,Genel.cariPersonelAd + " - (Mobil) Belgeyi İptal etti");
                                    boolean fis = SqliteData.fisSil(sqlite, Genel.Foregen_Key.toString(),Genel.cariPersonelAd + " - (Mobil) Belgeyi İptal etti");
                                    sqlite.execSQL("DELETE FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key.toString());
                                    if (finans && finansDetay && fis) {
                                        sqlite.getDtb().setTransactionSuccessful();
                                    }
                                    sqlite.getDtb().endTransaction();
                                    sqlite.disconnect();
                                    // The screen closes whether or not the transaction was
                                    // committed.
                                    finish();
                                    break;
                                case 1:kaydetSqlite(false);break;
                                case 2:kaydetSqlite(true);break;
                                case 3:dialogInterface.dismiss();break;
                            }
                        }
                    }
            );
            builder.create().show();
        }
        else {finish();}
    }
}
