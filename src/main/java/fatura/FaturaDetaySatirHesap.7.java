package fatura;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Sqlite;
import data.SqliteData;
import data.StokFiyatAdTanimlar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FaturaDetaySatirHesap extends Activity {

    private EditText editTextFiyat;
    private EditText editTextIskontoOran;
    private EditText editTextMiktar;
    /**
     * Hangi Eventten çağırıldığını belli etmek için.
     */
    private int nereden = 0;
    private long secilenLokasyon;
    private Long cariStokFiyatAd;
    private BigDecimal miktarX;
    private BigDecimal gelenUrunFiyat;
    private BigDecimal birlikteSatilanUrunFiyat;
    private boolean isAnlasmaVarMi;
    private Long anlasmaDetayId;
    private StokData stokData;
    /**
     * true ise satırın KDV'si sıfırlanır.
     */
    private boolean isFisteKdvSifir;
    private ArrayList<StokFiyatAdTanimlar> stokFiyatAdlar;

    private void kdvKontrol(Sqlite sqlite) {
        if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_EMANET_FISI.value()) {
            stokData.kdv = stokData.kdvToptan.stripTrailingZeros();
        } else {
            // For sales-side documents, setting 118 with DEGER=1 switches to the wholesale rate as
            // well.
            if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=118 AND DEGER=1"))
                stokData.kdv = stokData.kdvToptan.stripTrailingZeros();
            else
                stokData.kdv = stokData.kdvPerakende.stripTrailingZeros();
        }
        // These zero-VAT overrides run last, so they beat whichever rate was chosen above.
        if (isFisteKdvSifir)
            stokData.kdv = Genel.SIFIR;
        if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value())
            stokData.kdv = Genel.SIFIR;
    }

    private void iskontoGetir(int type) {
        // When editing, the stored discount is kept and not overwritten.
        if (Genel.isGuncellemeMi)
            return;

        if (stokData.isIndirimVermez) {
            editTextIskontoOran.setText("0");
            return;
        }
        // Type 1 takes the purchase discount and type 2 the sales discount. Any other type gives
        // 0.
        if (type == 1)//ALIŞ FİYATI
            editTextIskontoOran.setText(stokData.iskontoAlis);
        else if (type == 2)//SATIŞ FİYATI
            editTextIskontoOran.setText(stokData.iskonto);
        else
            editTextIskontoOran.setText("0");
    }

    private void cokluBarkodKontrol(Cursor c_multiBarcode, String innerBarkod) {
        //dışarıdan barkod ile gelmişse dialog acma.
        if (innerBarkod.trim().length() > 0)
            return;

        ArrayList<String> lst = new ArrayList<>();
        while (c_multiBarcode.moveToNext()) {
            lst.add(c_multiBarcode.getString(1));
        }
        final CharSequence[] items = lst.toArray(new CharSequence[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Barkod Se\u00e7iniz").setItems(items, (dialog, item) -> {
            stokData.barkod = items[item].toString();

            // The chosen barcode is loaded again through stokGetir(true).
            stokGetir(true);
        });
        builder.show();
    }

    private BigDecimal stokMiktarGetir(Sqlite sqlite) {
        BigDecimal miktar = BigDecimal.ZERO;
        if (Genel.isGuncellemeMi) {
            Cursor c = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, IFNULL(MIKTAR_BEDELSIZ,0) AS MIKTAR_BEDELSIZ FROM FIS_DETAY WHERE ID=" + stokData.fisSatirId, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                miktar = BigDecimal.valueOf(c.getDouble(0)).add(BigDecimal.valueOf(c.getDouble(1)));
            }
            c.close();
        }

        Cursor c = sqlite.getDtb().rawQuery("SELECT IFNULL(MIKTAR, 0) AS MIKTAR FROM STOK_MIKTAR WHERE STOK=" + stokData.stokId + " AND LOKASYON=" + secilenLokasyon, null);
        BigDecimal stokMiktari = Genel.SIFIR;
        if (c.getCount() > 0) {
            c.moveToFirst();
            stokMiktari = BigDecimal.valueOf(c.getDouble(0));
            if (String.valueOf(stokMiktari).trim().length() == 0)
                stokMiktari = Genel.SIFIR;
        }
        c.close();
        // Stock is held in base units, so it is divided by the unit multiplier at scale 8,
        // HALF_DOWN. When editing, the row's own paid and free quantity is added back first so it
        // is not counted as already used. Example: stock 10, row 4 + 1 free, carpan 12 gives 15 /
        // 12 = 1.25000000. A zero carpan makes divide throw ArithmeticException.
        return stokMiktari.add(miktar).divide(stokData.carpan, 8, RoundingMode.HALF_DOWN);
    }

    private String getIskonto(String iskontoStr, int type) {
        // A lone "-" is read as 0, because new BigDecimal("-") would throw.
        if (iskontoStr.trim().equals("-")) iskontoStr = "0";

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        String iskonto = Genel.iskontoGetir(sqlite, type, Genel.gununTarihiSaatli(), Genel.cariId, stokData.stokId, cariStokFiyatAd, secilenLokasyon, new BigDecimal(iskontoStr));

        sqlite.disconnect();
        return iskonto;
    }

    private void anlasmaVarmi(Sqlite sqlite, int anlasmaTuru) {
        // Reset first, so a failed lookup leaves false and 0, not a previous item's agreement.
        isAnlasmaVarMi = false;
        anlasmaDetayId = 0L;

        // Lookup order is the customer address, then the customer with no address (CARI_ADRES null
        // or 0), then the customer's group. The first level that has a row wins, and only its
        // first row's ID is kept.
        Cursor c = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_ANLASMA WHERE CARI_ANLASMA_TUR=" + anlasmaTuru + " AND  CARI=" + Genel.cariId + " AND IFNULL(CARI_ADRES,0)=" + Genel.cariAdresId + " AND STOK=" + stokData.stokId + " AND STOK_BIRIM=" + stokData.stokBirim, null);
        if (c.getCount() > 0) {/*ADRES BAZINDA ANLAŞMA*/
            isAnlasmaVarMi = true;
            c.moveToFirst();
            anlasmaDetayId = c.getLong(c.getColumnIndex("ID"));
        } else {/*TÜM ADRESLER İÇİN ANLAŞMA*/
            c.close();
            c = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_ANLASMA WHERE CARI_ANLASMA_TUR=" + anlasmaTuru + " AND  CARI=" + Genel.cariId + " AND IFNULL(CARI_ADRES,0)=0 AND STOK=" + stokData.stokId + " AND STOK_BIRIM=" + stokData.stokBirim, null);
            if (c.getCount() > 0) {/*FİRMA BAZINDA ANLAŞMA*/
                isAnlasmaVarMi = true;
                c.moveToFirst();
                anlasmaDetayId = c.getLong(c.getColumnIndex("ID"));
            } else {/*GRUP ANLAŞMASI*/
                c.close();
                //CariId'nin hangi gruba ait olduğunu buluyoruz ve aktif anlaşma var mı diye arıyoruz.
                c = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_ANLASMA WHERE GRUP_ANLASMASI=1 AND CARI_ANLASMA_TUR=" + anlasmaTuru + " AND STOK=" + stokData.stokId + " AND STOK_BIRIM=" + stokData.stokBirim + " AND  CARI_GRUP=(SELECT CARI_GRUP FROM CARI WHERE ID=" + Genel.cariId + ")", null);
                if (c.getCount() > 0) {/*GRUP BAZINDA ANLAŞMA*/
                    isAnlasmaVarMi = true;
                    c.moveToFirst();
                    anlasmaDetayId = c.getLong(c.getColumnIndex("ID"));
                }
            }
        }
        c.close();
    }

    /**
     * Returns 1 for purchase-side, 2 for sales-side, and 0 for neither. islemTuru 3 and 30 are
     * checked before the document type.
     */
    private int anlasmaTuruGetir() {
        if (Genel.islemTuru == 3) {
            //Sipariş
            if (Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value())
                return 1;
            else
                return 2;
        } else if (Genel.islemTuru == 30) {
            if (Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_TEKLIF.value())
                return 1;
            else
                return 2;
        } else if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value())
            return 1;
        else if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value())
            return 2;
        else
            return 0;
    }

    /**
     * Güncelleme değilse miktarı, birlikte satılan üründe fiyatı da doldurur.
     *
     * @return fiyat sıfırsa, ürün birlikte satılan ürün değilse ve gelen ürün fiyatı -1 değilse true.
     */
    private boolean otomatikEkleKontrol() {
        if (Genel.isGuncellemeMi) return false;

        BigDecimal miktar = Genel.BIR;
        //Çoklu seçimin ilk kalemi bu barkodsa miktar oradan alınır ve kalem listeden çıkarılır.
        if (Genel.cokluSecimList.size() > 0 && Genel.cokluSecimList.get(0).getBarkod().equals(stokData.barkod)) {
            miktar = Genel.cokluSecimList.get(0).getMiktar();
            // The matched entry is removed from the shared list, so the next call sees the next
            // selected item.
            Genel.cokluSecimList.remove(0);
        } else if (miktarX.compareTo(Genel.SIFIR) > 0) {
            miktar = miktarX;
        }

        editTextMiktar.setText(String.valueOf(miktar));
        if (Genel.isBirlikteSatilanUrun)
            editTextFiyat.setText(String.format("%s", birlikteSatilanUrunFiyat.toString()));

        // Throws NumberFormatException if the price field is empty or not numeric.
        BigDecimal fiyat = new BigDecimal((editTextFiyat.getText().toString()));
        // A gelenUrunFiyat of -1 blocks automatic adding even when the price is zero.
        return fiyat.compareTo(Genel.SIFIR) == 0 && !Genel.isBirlikteSatilanUrun && gelenUrunFiyat.compareTo(new BigDecimal("-1")) != 0;
    }

    //Belge dövizi firmanın varsayılan dövizinden farklıysa fiyat kura bölünür.
    private void dovizKontrol() {
        if (Genel.dovizAd != Genel.firmaSabitleri.getVarsayilanDoviz()) {
            // nereden is 1 while the price field is rewritten and 5 afterwards, so handlers can
            // tell where the change came from.
            nereden = 1;
            String fiyat = editTextFiyat.getText().toString().trim();
            if (fiyat.length() > 0)
                editTextFiyat.setText(String.format("%s", new BigDecimal(fiyat).divide(Genel.dovizKur, 8, RoundingMode.HALF_DOWN).toString()));
            else
                editTextFiyat.setText("0");

            nereden = 5;
        }
    }

    private boolean carpanKullanKontrol(String barkod, String farklilarkod) {
        // Returns true only when the alternate code differs from the barcode.
        return !farklilarkod.equals(barkod);
    }

    private boolean barkodTeraziTartimBayragiIceriyorMu() {
        Map<String, String> teraziTartimBayragi = new HashMap<>();
        teraziTartimBayragi.put("TERAZITARTIMBAYRAGI1", String.valueOf(Genel.firmaSabitleri.getTeraziTartimBayragi1()));
        teraziTartimBayragi.put("TERAZITARTIMBAYRAGI2", String.valueOf(Genel.firmaSabitleri.getTeraziTartimBayragi2()));
        teraziTartimBayragi.put("TERAZITARTIMBAYRAGI3", String.valueOf(Genel.firmaSabitleri.getTeraziTartimBayragi3()));
        if (!Genel.firmaSabitleri.getTeraziTartimBayragi4().equals("")) {
            String[] kayitlar = Genel.firmaSabitleri.getTeraziTartimBayragi4().split(",");
            for (int i = 0; i < kayitlar.length; i++) {
                // Flag 4 may list several values separated by commas. For example "27,28" is
                // stored under keys 4 and 5.
                teraziTartimBayragi.put("TERAZITARTIMBAYRAGI" + (i + 4), kayitlar[i]);
            }
        }
        // Only the first two characters of the barcode are compared, and only with the flag
        // values, not the keys. Barcodes shorter than two characters never match.
        if (stokData.barkod.length() >= 2)
            return teraziTartimBayragi.containsValue(stokData.barkod.substring(0, 2));
        else
            return false;
    }

    public void fiyatKoduDegisClick(View v) {
        // Without either permission, the click does nothing.
        if (Genel.zenvilix.isFiyatDegistirme() || Genel.zenvilix.isFiyatDegisimiTanimliFiyatlardanSecilir()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.fiyatAdi));
            builder.setCancelable(false);
            ArrayList<String> lst = new ArrayList<>();
            for (int i = 0; i < stokFiyatAdlar.size(); i++) {
                lst.add(stokFiyatAdlar.get(i).getAd());
            }
            final CharSequence[] items = lst.toArray(new CharSequence[]{});
            builder.setItems(items, (dialog, item) -> {
                cariStokFiyatAd = stokFiyatAdlar.get(item).getId();

                // stokGetir may change nereden, so its earlier value is saved here and restored
                // after the call.
                int temp_nereden = nereden;//stokGetir sonrasında 'nereden' eski değerine döndürülür.
                stokGetir(true);
                nereden = temp_nereden;
            });

            // This button only closes the dialog and leaves cariStokFiyatAd unchanged.
            builder.setPositiveButton(getString(R.string.iptal), (dialog, which) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
