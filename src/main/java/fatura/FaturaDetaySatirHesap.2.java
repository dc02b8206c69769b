package fatura;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.BooleanString;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;
import data.StokFiyatAdTanimlar;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Screen for entering or editing one invoice or order detail line: quantity, free quantity,
 * discount, price, price list and location. Input comes from intent extras and the shared state in
 * Genel.
 */
public class FaturaDetaySatirHesap extends Activity {

    private int nereden = 0;
    private BigDecimal miktarX;
    private BigDecimal birlestirilenMiktar;
    private BigDecimal gelenUrunFiyat, birlikteSatilanUrunFiyat;

    private String gelenIcBarkod, tekliBarkod, gelenIskonto, iskontoTemp, ambalajBirimiAd;
    private StokData stokData;

    private ArrayList<String> lokasyon;
    private ArrayList<String> lokasyonId;
    private EditText editTextMiktar, editTextIskontoOran, editTextFiyat;
    private Long cariStokFiyatAd, ambalajBirimId;
    private boolean isFisteKdvSifir, asortiKontrolEtme, isPaketcidenGeldi, isSiparisteMiktarKontrolu, isAnlasmaFiyatlariniOtomatiIsle;
    private ArrayList<StokFiyatAdTanimlar> stokFiyatAdlar;
    private long secilenLokasyon;
    private BigDecimal ambalajMiktar, ambalajCarpan;

    private boolean isIadeAlinir=false, isStokFiyatAdGuncelle = false;

    View.OnLongClickListener fiyatIste;
    View.OnKeyListener miktarKontrol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no Genel.lokasyon set, the user is sent to MainActivity and this screen closes
        // before any layout is loaded.
        if (Genel.lokasyon == null) {
            startActivity(new Intent(FaturaDetaySatirHesap.this, MainActivity.class));
            finish();
            return;
        } else {
            // For bundled products the head of Genel.birlikteSatilan is always removed, whether or
            // not it is shown. An entry with getSecili() == 0 closes this screen without showing
            // it.
            if (Genel.isBirlikteSatilanUrun) {
                if (Genel.birlikteSatilan.get(0).getSecili() == 0) {
                    Genel.birlikteSatilan.remove(0);
                    finish();
                    return;
                } else {
                    Genel.birlikteSatilan.remove(0);
                }
            }
            setContentView(R.layout.activity_fatura_detay_satir_hesap);
            editTextMiktar = findViewById(R.id.miktarTxt);
            editTextIskontoOran = findViewById(R.id.iskontoOranTxt);
            editTextFiyat = findViewById(R.id.fiyatTXT);

            stokFiyatAdlar.clear();

            cariStokFiyatAd = Genel.cariStokFiyatAd;
            Genel.urunPosition = -1;
            // Location priority: the order location (only in order mode), then the invoice
            // location, then the user's default. A value of 0 counts as unset.
            secilenLokasyon = 0;
            if (Genel.isSiparisMi && Genel.siparisLokasyon != null) {
                secilenLokasyon = Genel.siparisLokasyon;
            }
            if (secilenLokasyon == 0 && Genel.faturaLokasyon != null) {
                secilenLokasyon = Genel.faturaLokasyon;
            }
            if (secilenLokasyon == 0) {
                // The default is written back to both invoice and order location, so later lines
                // start from it.
                Genel.faturaLokasyon = secilenLokasyon = Genel.lokasyon;
                Genel.siparisLokasyon = secilenLokasyon;
            }

            // One connection is shared by the setup helpers below and closed before yetki(). The
            // edit branch reconnects the same object.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            panelRenkAyar(sqlite);
            aylikGunluklimitleriGetir(sqlite);
            dovizGetir(sqlite);

            getLokasyon(sqlite);
            getStokFiyatAd(sqlite);

            isSiparisteMiktarKontrolu = (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=46"));
            isAnlasmaFiyatlariniOtomatiIsle = (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=52"));
            // When agreement prices are applied automatically, the agreement price row is
            // collapsed to zero size.
            if (isAnlasmaFiyatlariniOtomatiIsle) {
                findViewById(R.id.anlasmaFiyatLyt).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }

            sqlite.disconnect();

            yetki();

            stokData = new StokData();
            // The barcode quantity multiplier defaults to one. Only a non-empty value other than
            // "0" replaces it, and it is parsed through a double.
            stokData.barkodMiktarCarpani = Genel.BIR;

            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                stokData.stokId = extras.getLong("ID", 0);
                if (extras.getString("BARKOD") != null) {
                    stokData.barkod = Genel.nullToString(extras.getString("BARKOD"));
                }
                if (extras.getString("BARKOD_MIKTAR_CARPANI") != null) {
                    String BARKOD_MIKTAR_CARPANI = Genel.nullToString(extras.getString("BARKOD_MIKTAR_CARPANI"));
                    if (!BARKOD_MIKTAR_CARPANI.isEmpty() && !BARKOD_MIKTAR_CARPANI.equals("0")) {
                        stokData.barkodMiktarCarpani = BigDecimal.valueOf(Double.parseDouble(BARKOD_MIKTAR_CARPANI));
                    }
                }
                // These extras arrive as strings. A non-numeric value throws NumberFormatException
                // here.
                if (extras.getString("FIS_SATIR_ID") != null) {
                    stokData.fisSatirId = Long.parseLong(extras.getString("FIS_SATIR_ID"));
                }
                if (extras.getString("STOK_STOK_BIRIM") != null) {
                    stokData.stokStokBirim = Long.parseLong(extras.getString("STOK_STOK_BIRIM"));
                }
                if (extras.getString("IC_BARKOD") != null) {
                    gelenIcBarkod = extras.getString("IC_BARKOD").trim();
                }
                if (extras.getString("MIKTAR") != null) {
                    miktarX = new BigDecimal(extras.getString("MIKTAR"));
                }
                if (extras.getString("FIYAT") != null) {
                    birlikteSatilanUrunFiyat = new BigDecimal(extras.getString("FIYAT"));
                }
                if (extras.getString("BIRIMFIYAT") != null) {
                    gelenUrunFiyat = new BigDecimal(extras.getString("BIRIMFIYAT"));
                    // A zero incoming unit price is kept as -1 rather than 0.
                    if (gelenUrunFiyat.compareTo(BigDecimal.ZERO) == 0) {
                        gelenUrunFiyat = new BigDecimal("-1");
                    }
                }
                if (extras.getString("FISDETAYSATIRTURU") != null) {
                    stokData.fisDetaySatirTuru = Integer.parseInt(extras.getString("FISDETAYSATIRTURU"));
                }
                if (extras.getString("STOK_CINSI") != null) {
                    stokData.stokCinsi = Long.parseLong(extras.getString("STOK_CINSI"));
                }
                if (extras.getString("TEKBARKOD") != null) {
                    tekliBarkod = extras.getString("TEKBARKOD");
                }
                // For ASORTIKONTROLETME and PAKETCIDEN, the presence of the extra alone sets the
                // flag. Its value is ignored.
                if (extras.getString("ASORTIKONTROLETME") != null) {
                    asortiKontrolEtme = true;
                }
                if (extras.getString("PAKETCIDEN") != null) {
                    isPaketcidenGeldi = true;
                }
                // An empty ISKONTO string is treated as absent. The value is kept in both
                // iskontoTemp and gelenIskonto.
                if (extras.getString("ISKONTO") != null && !Genel.nullToString(extras.getString("ISKONTO")).equals("")) {
                    iskontoTemp = extras.getString("ISKONTO");
                    gelenIskonto = extras.getString("ISKONTO");
                }
                if (extras.getString("AMBALAJBIRIMIAD") != null && !Genel.nullToString(extras.getString("AMBALAJBIRIMIAD")).equals("")) {
                    ambalajBirimiAd = extras.getString("AMBALAJBIRIMIAD");
                }
                if (extras.getString("AMBALAJBIRIMI") != null && !Genel.nullToString(extras.getString("AMBALAJBIRIMI")).equals("")) {
                    ambalajBirimId = Long.valueOf(extras.getString("AMBALAJBIRIMI"));
                }
                if (extras.getString("AMBALAJMIKTAR") != null && !Genel.nullToString(extras.getString("AMBALAJMIKTAR")).equals("")) {
                    ambalajMiktar = new BigDecimal(extras.getString("AMBALAJMIKTAR"));
                }
                if (extras.getString("AMBALAJCARPANI") != null && !Genel.nullToString(extras.getString("AMBALAJCARPANI")).equals("")) {
                    ambalajCarpan = new BigDecimal(extras.getString("AMBALAJCARPANI"));
                }
                if (extras.getString("STOK_FIYAT_AD_GUNCELLE") != null && !Genel.nullToString(extras.getString("STOK_FIYAT_AD_GUNCELLE")).equals("")) {
                    // Only the exact string "1" turns this flag on.
                    isStokFiyatAdGuncelle = extras.getString("STOK_FIYAT_AD_GUNCELLE").equals("1") ? true:false;
                }
                ((TextView) findViewById(R.id.urunAdiTXT)).setText(extras.getString("AD").replace("'", " "));
            }

            // On e-invoice or e-archive firms, the product's tax class is checked against the
            // existing lines first. On a conflict the message is shown and onCreate returns, so
            // the listeners and fields below are never set.
            if (Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1) {
                BooleanString booleanString = eFaturadaInvoiceTypeKontrolu();
                if (!booleanString.isBooleanDeger()) {
                    Genel.mesajVer(getString(R.string.hata), booleanString.getStringDeger(), 1, FaturaDetaySatirHesap.this, true);
                    return;
                }
            }

            // With setting 107 on a sales invoice, receipt or waybill, returns are allowed, so the
            // quantity field accepts a sign.
            if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=" + 107 + " AND DEGER=1") &&
                    (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value())) {
                isIadeAlinir = true;
                // Negatif (iade) miktar girilebilsin
                editTextMiktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editTextMiktar, InputMethodManager.SHOW_IMPLICIT);
            }

            editTextMiktar.setOnKeyListener(miktarKontrol);
            editTextFiyat.setOnLongClickListener(fiyatIste);
            fiyatHesaplamaAyarlari();

            // The zero-VAT flag is read only for the receipt (fiş) types. Every other type keeps
            // it false.
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()) {
                isFisteKdvSifir = SqliteData.isFind("SELECT FISTE_KDV_0 FROM FIRMASABITLERI WHERE IFNULL(FISTE_KDV_0, 0)=1");
            }

            // nereden is 5 on this path and becomes 10 below only for scale barcodes.
            nereden = 5;
            if (Genel.isGuncellemeMi) {
                // In edit mode the row is reloaded from SIPARIS_DETAY for orders and from
                // FIS_DETAY otherwise. Only FIS_DETAY has BIRLESTIRILEN_MIKTAR, so that column is
                // selected only there and orders use one.
                String TABLO_ISMI = Genel.isSiparisMi ? "SIPARIS_DETAY" : "FIS_DETAY";
                sqlite.connect();
                // IFNULL falls back to the customer's price list when the row has none.
                String sql = "SELECT MIKTAR_FIS, ISKONTO, MIKTAR_BEDELSIZ, FIYAT, DAHIL_FIYAT, TUTAR, DAHIL_TUTAR, KOLI_BARKODU, STOK_BIRIM, ACIKLAMA, KAB, KDV_TOPTAN, IFNULL(STOK_FIYAT_AD, " + Genel.cariStokFiyatAd + ") AS STOK_FIYAT_AD "
                        +(TABLO_ISMI.equals("FIS_DETAY") ? ", BIRLESTIRILEN_MIKTAR ":"")
                        +"FROM " + TABLO_ISMI + " WHERE ID=" + stokData.fisSatirId;
                Cursor crs = sqlite.getDtb().rawQuery(sql, null);
                if (crs.getCount() > 0) {
                    crs.moveToFirst();
                    String KOLI_BARKODU = crs.getString(crs.getColumnIndex("KOLI_BARKODU")).trim();
                    if (KOLI_BARKODU.length() > 0) {
                        ((TextView) findViewById(R.id.barkodTXT)).setText(KOLI_BARKODU);
                        stokData.barkod = KOLI_BARKODU;
                    }
                    if (TABLO_ISMI.equals("FIS_DETAY")) {
                        birlestirilenMiktar = BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("BIRLESTIRILEN_MIKTAR")));
                    }else{
                        birlestirilenMiktar = Genel.BIR;
                    }
                    // When STOK_FIYAT_AD_GUNCELLE is "1", the row's saved price list and prices
                    // are not restored.
                    if (!isStokFiyatAdGuncelle) {
                        cariStokFiyatAd = crs.getLong(crs.getColumnIndex("STOK_FIYAT_AD"));
                    }
                    // The container count is filled in only when it is greater than 1.
                    if (crs.getLong(crs.getColumnIndex("KAB")) > 1) {
                        ((EditText) findViewById(R.id.kapTepsiTxt)).setText(crs.getString(crs.getColumnIndex("KAB")));
                    }
                    // The saved discount, prices and quantity are written into the fields after
                    // stokGetir(false) runs.
                    stokGetir(false);
                    editTextIskontoOran.setText(Genel.nullToString(crs.getString(crs.getColumnIndex("ISKONTO"))));
                    setTextStokFiyatAd(sqlite, cariStokFiyatAd);
                    if (!isStokFiyatAdGuncelle) {
                        editTextFiyat.setText(BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("FIYAT"))).toPlainString());
                        ((EditText) findViewById(R.id.dahilfiyatTXT)).setText(BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("DAHIL_FIYAT"))).toPlainString());
                        ((EditText) findViewById(R.id.tutarTXT)).setText(BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("TUTAR"))).toPlainString());
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText(BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("DAHIL_TUTAR"))).toPlainString());
                    }
                    ((EditText) findViewById(R.id.satirAciklama)).setText(crs.getString(crs.getColumnIndex("ACIKLAMA")));

                    BigDecimal MIKTAR_BEDELSIZ = BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("MIKTAR_BEDELSIZ")));
                    BigDecimal MIKTAR_FIS = BigDecimal.valueOf(crs.getDouble(crs.getColumnIndex("MIKTAR_FIS")));

                    // %100 iskontolu satır bedelsiz miktar olarak gösterilir
                    if (Genel.indirimYuzdesi(editTextIskontoOran.getText().toString().trim()).BUYUK_ESIT_MIYIM(new Decimal("100"))) {
                        // Example: MIKTAR_FIS 5 with discount 100 shows free quantity 5, quantity
                        // 0 and an empty discount.
                        MIKTAR_BEDELSIZ = MIKTAR_FIS;
                        MIKTAR_FIS = Genel.SIFIR;
                        editTextIskontoOran.setText("");
                    }
                    ((EditText) findViewById(R.id.bedelsizmiktarTxt)).setText(MIKTAR_BEDELSIZ.toPlainString());
                    editTextMiktar.setText(MIKTAR_FIS.toPlainString());
                    stokGetirOtomatikEkleKontrol(true);
                }
                crs.close();
                sqlite.disconnect();
            } else {
                stokGetir(true);
            }
        }

        // Dots are stripped so that a lone "." counts as empty and is never parsed. Only a
        // positive quantity moves focus to the price.
        if (editTextMiktar.getText().toString().trim().replace(".", "").length() > 0) {
            if (new BigDecimal(editTextMiktar.getText().toString().trim()).compareTo(Genel.SIFIR) > 0) {
                editTextFiyat.requestFocus();
            }
        } else if (!Genel.otomatikEkle && Genel.cokluSecimList.size() == 0 && Genel.firmaSabitleri.getTutardanGramajHesapla() == 1 && barkodTeraziTartimBayragiIceriyorMu()) {  //Terazi barkodu ise
            nereden = 10;
        }
    }


    /**
     * If the price list id is not found, the label is left unchanged.
     */
    private void setTextStokFiyatAd(Sqlite sqlite, long STOK_FIYAT_AD) {
        Cursor crs = sqlite.getDtb().rawQuery("SELECT AD FROM STOK_FIYAT_AD WHERE ID=" + STOK_FIYAT_AD, null);
        if (crs.getCount() > 0) {
            crs.moveToFirst();
            ((TextView) findViewById(R.id.stokfiyatad)).setText(crs.getString(0));
        }
        Enums.closeCursor(crs);
    }

    private void getStokFiyatAd(Sqlite sqlite) {
        String sql;
        // Users who may change prices or pick from defined prices get every price list. All others
        // get only the customer's own.
        if (Genel.zenvilix.isFiyatDegistirme() || Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            sql = "SELECT * FROM STOK_FIYAT_AD";
        } else {
            sql = "SELECT * FROM STOK_FIYAT_AD WHERE ID=" + Genel.cariStokFiyatAd;
        }

        Cursor crs1 = sqlite.getDtb().rawQuery(sql, null);
        if (crs1.getCount() > 0) {
            while (crs1.moveToNext()) {
                stokFiyatAdlar.add(new StokFiyatAdTanimlar(
                        crs1.getLong(crs1.getColumnIndex("ID")),
                        crs1.getString(crs1.getColumnIndex("AD"))));
            }
        }
        crs1.close();
    }


    private void getLokasyon(Sqlite sqlite) {
        // Loads the selected location, its children and their children, which is two levels down.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM LOKASYON WHERE ID=" + secilenLokasyon + " OR USTID = " + secilenLokasyon + " OR USTID IN (SELECT ID FROM LOKASYON WHERE USTID=" + secilenLokasyon + ")", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                lokasyon.add(cursor.getString(cursor.getColumnIndex("AD")));
                lokasyonId.add(cursor.getString(cursor.getColumnIndex("ID")));
            }

            // The spinner is set up only when at least one location row was found. The
            // preselection matches the selected id against lokasyonId.
            Spinner comboDepo = findViewById(R.id.lokasyon);
            comboDepo.setAdapter(new ArrayAdapter(FaturaDetaySatirHesap.this, android.R.layout.simple_spinner_dropdown_item, lokasyon));
            comboDepo.setSelection(lokasyonId.lastIndexOf(String.valueOf(secilenLokasyon)));
            comboDepo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                    secilenLokasyon = Long.parseLong(lokasyonId.get(arg2));
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
        cursor.close();
    }


    /**
     * Returns false with a message, and sets result 1, when the product being added and the lines
     * in Genel.detayList would mix istisna, özel matrah and tevkifat on one document. The flags
     * accumulate across lines.
     */
    private BooleanString eFaturadaInvoiceTypeKontrolu() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT VERGI_MUAFIYET_KODU, STOK_TEVKIF_LESTE FROM STOK WHERE ID=" + stokData.stokId, null);
        long VERGI_MUAFIYET_KODU = 0, STOK_TEVKIF_LESTE = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Codes are looked up by the ids stored on STOK. If the product row is missing, both
            // stay 0 and no flag is set.
            VERGI_MUAFIYET_KODU = SqliteData.getLong(sqlite, "SELECT KOD FROM FK_VERGI_MUAFIYET_KODU WHERE ID=" + cursor.getString(cursor.getColumnIndex("VERGI_MUAFIYET_KODU")));
            STOK_TEVKIF_LESTE = SqliteData.getLong(sqlite, "SELECT KOD FROM FK_STOK_TEVKIF_LESTE WHERE ID=" + cursor.getString(cursor.getColumnIndex("STOK_TEVKIF_LESTE")));
        }
        cursor.close();
        int OZELMATRAH = 0, ISTISNA = 0, TEVKIFAT = 0;

        // Each product sets at most one flag, in this order. Exemption code 801–812 gives özel
        // matrah, otherwise withholding code 601–650 gives tevkifat, otherwise any other nonzero
        // exemption code except 351 gives istisna.
        if (VERGI_MUAFIYET_KODU >= 801 && VERGI_MUAFIYET_KODU <= 812) {
            OZELMATRAH = 1;
        } else if (STOK_TEVKIF_LESTE >= 601 && STOK_TEVKIF_LESTE <= 650) {
            TEVKIFAT = 1;
        } else {
            if (VERGI_MUAFIYET_KODU > 0 && VERGI_MUAFIYET_KODU != 351) {
                ISTISNA = 1;
            }
        }

        for (FaturaTanimlar tanimlar : Genel.detayList) {
            VERGI_MUAFIYET_KODU = SqliteData.getLong(sqlite, "SELECT KOD FROM FK_VERGI_MUAFIYET_KODU WHERE ID=" + tanimlar.getVergiMuafiyetKodu());
            STOK_TEVKIF_LESTE = SqliteData.getLong(sqlite, "SELECT KOD FROM FK_STOK_TEVKIF_LESTE WHERE ID=" + tanimlar.getStokTevkifListe());

            if (VERGI_MUAFIYET_KODU >= 801 && VERGI_MUAFIYET_KODU <= 812) {
                OZELMATRAH = 1;
            } else if (STOK_TEVKIF_LESTE >= 601 && STOK_TEVKIF_LESTE <= 650) {
                // For existing lines, tevkifat counts only when the line's total withholding is
                // positive. The new product counts without this check.
                if (tanimlar.getToplamTevkif().compareTo(Genel.SIFIR) > 0) {
                    TEVKIFAT = 1;
                }
            } else if (VERGI_MUAFIYET_KODU > 0 && VERGI_MUAFIYET_KODU != 351) {
                ISTISNA = 1;
            }

            // The checks run after every line, so a conflict with the first existing line returns
            // immediately.
            if (ISTISNA != 0 && OZELMATRAH != 0) {
                setResult(1);
                return new BooleanString(false, "İstisna ve özel matrah içeren ürünler aynı fişte bulunamaz");
            }

            if (ISTISNA != 0 && TEVKIFAT != 0) {
                setResult(1);
                return new BooleanString(false, "İstisna ve Tevkifat içeren ürünler aynı fişte bulunamaz");
            }

            if (OZELMATRAH != 0 && TEVKIFAT != 0) {
                setResult(1);
                return new BooleanString(false, "Özel matrah ve Tevkifat içeren ürünler aynı fişte bulunamaz");
            }
        }
        sqlite.disconnect();
        return new BooleanString(true, "");
    }


}
