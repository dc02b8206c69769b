package fatura;
import Class.TeraziBarkod;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import data.BirlikteSatilanUrunlerTanimlar;
import data.Sqlite;
import data.SqliteData;

import ixveLin.IxveLinIslemleri;

import java.math.BigDecimal;
import java.util.ArrayList;

import stok.StokDetay;
import stok.StokIslemleri;
import stok.StokIslemleriVarsayilanBirim;

/**
 * Invoice line screen. onActivityResult dispatches on the request code of the child screen that
 * returned, and most branches share state through static Genel fields rather than through intent
 * extras.
 */
public class FaturaDetay extends Activity
        implements AdapterView.OnItemLongClickListener, View.OnLongClickListener {
    private CheckBox checkBoxIxveLin;

    /**
     * The last scanned barcode. The new-stock branch (request code 3) queries this field again
     * when StokDetay returns, so it must not change between the scan and that result.
     */
    private String barkod = "";

    /**
     * Consumed head first by request code 5: each return removes element 0 before stokDuzenle
     * continues.
     */
    public ArrayList<FaturaTanimlar> tempDetayList = null;
    private CheckBox checkBoxOtomatikEkle;
    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String sorgu;
        Cursor c = null;
        super.onActivityResult(requestCode, resultCode, data);

        Sqlite lite = new Sqlite();
        // Runs for every request code before dispatch. A non-empty multi-selection queue gets a
        // toast, otherwise a single-item dialog.
        if (Genel.isIskontoDegisti) {
            if (Genel.cokluSecimList.size() > 0) {
                Toast.makeText(FaturaDetay.this, "Birden fazla üründe, iskonto tanımı minimum maximum miktarı aştığından iskontoları değişti",
                        Toast.LENGTH_LONG).show();
            } else {
                Genel.mesajVer("İskonto Değişti", "İskonto tanımı minimum maximum miktarı aştığından, ürünün iskontosu değişti", FaturaDetay.this);
            }
        }
        Genel.isGuncellemeMi = false;
        if (requestCode == 0) {
            if (!Genel.iptal) {
                ((TextView) findViewById(R.id.firmaAdiTXT)).setText(Genel.ad);
                String bt = Genel.belgeNo + " / " + Genel.faturaTarih;
                ((TextView) findViewById(R.id.BelgeNoTarih)).setText(bt);
                faturaDetayGetir();
                lite.connect();
                // Customer agreement lookup runs only when settings row 18 has DEGER=1.
                Cursor q = lite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=18 AND DEGER=1", null);
                if (q.getCount() > 0) {
                    // Type 1 for purchase-side documents and 2 for sales-side. Any other document
                    // type keeps 0, so only type-0 agreement rows match.
                    int anlasmaTuru = 0;
                    if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()) {
                        anlasmaTuru = 1;
                    } else {
                        if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()
                                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()) {
                            anlasmaTuru = 2;
                        }
                    }

                    // Three-step fallback, each step only when the previous one found nothing:
                    // agreement for this address, then one with no address (null counts as 0),
                    // then a group agreement via the customer's CARI_GRUP.
                    Genel.cariAnlasma.clear();
                    c = lite.getDtb().rawQuery("SELECT STOK FROM CARI_ANLASMA WHERE CARI_ANLASMA_TUR=" + anlasmaTuru + " and  CARI=" + Genel.cariId
                            + " AND IFNULL(CARI_ADRES,0)=" + Genel.cariAdresId, null);
                    if (c.getCount() > 0) {
                        while (c.moveToNext())
                            Genel.cariAnlasma.add(c.getString(0));
                    }
                    c.close();

                    if (Genel.cariAnlasma.size() == 0) {
                        c = lite.getDtb().rawQuery("SELECT STOK FROM CARI_ANLASMA WHERE CARI_ANLASMA_TUR=" + anlasmaTuru
                                + " AND  CARI=" + Genel.cariId + " AND IFNULL(CARI_ADRES, 0)=0", null);
                        if (c.getCount() > 0) {
                            while (c.moveToNext())
                                Genel.cariAnlasma.add(c.getString(0));
                        }
                        c.close();
                    }
                    if (Genel.cariAnlasma.size() == 0) {
                        c = lite.getDtb().rawQuery("SELECT STOK FROM  CARI_ANLASMA WHERE CARI_ANLASMA_TUR="
                                + anlasmaTuru + " and GRUP_ANLASMASI=1 AND CARI_GRUP=" + "(SELECT  CARI_GRUP FROM CARI WHERE ID=" + Genel.cariId + ")", null);
                        if (c.getCount() > 0) {
                            while (c.moveToNext())
                                Genel.cariAnlasma.add(c.getString(0));
                        }
                        c.close();
                    }

                    // Agreement products are offered only while the invoice has no lines yet.
                    if (Genel.detayList.size() == 0 && Genel.cariAnlasma.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle(getString(R.string.cariAnlasma))
                                .setMessage(getString(R.string.anlasmaurunlergetirilsinmi));

                        // The list is rebuilt from the same three-step fallback, this time with
                        // unit and barcode, to fill the bulk-add queue.
                        Genel.cariAnlasma.clear();

                        c = lite.getDtb().rawQuery("SELECT STOK, STOK_BIRIM, BARKOD FROM CARI_ANLASMA "
                                + " WHERE CARI=" + Genel.cariId + " AND IFNULL(CARI_ADRES,0)=" + Genel.cariAdresId
                                + " AND CARI_ANLASMA_TUR=" + anlasmaTuru, null);
                        if (c.getCount() == 0) {
                            c = lite.getDtb().rawQuery("SELECT STOK, STOK_BIRIM, BARKOD FROM CARI_ANLASMA "
                                    + " WHERE CARI=" + Genel.cariId
                                    + " AND CARI_ANLASMA_TUR=" + anlasmaTuru + " AND IFNULL(CARI_ADRES, 0)=0", null);
                        }
                        if (c.getCount() == 0) {
                            c = lite.getDtb().rawQuery("SELECT STOK, STOK_BIRIM, BARKOD FROM CARI_ANLASMA WHERE CARI_GRUP=" +
                                    "(SELECT CARI_GRUP FROM CARI WHERE ID=" + Genel.cariId + ") " +
                                    " AND GRUP_ANLASMASI=1 AND CARI_ANLASMA_TUR=" + anlasmaTuru, null);
                        }
                        if (c.getCount() > 0) {
                            while (c.moveToNext()) {
                                long StokId = c.getLong(c.getColumnIndex("STOK"));
                                Genel.cariAnlasma.add(String.valueOf(StokId));
                                Genel.cokluSecimList.add(new CokluSecimList(
                                        StokId,
                                        c.getString(c.getColumnIndex("BARKOD")),
                                        c.getString(c.getColumnIndex("STOK_BIRIM")),
                                        Genel.SIFIR, Genel.BIR, Genel.SIFIR));
                            }
                        }
                        c.close();
                        c = null;
                        q.close();
                        lite.disconnect();
                        // The bulk-add screen reports back through the request code 2 branch.
                        startActivityForResult(new Intent(this, CariAnlasmaTopluAl.class), 2);
                    } else {
                        q.close();
                        lite.disconnect();
                    }
                } else {
                    q.close();
                    // Without agreement lookup, setting 47 opens a stock picker in multi-select
                    // mode unless the document is already transferred. Setting 50 chooses the
                    // default-unit picker.
                    if (SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=47 AND DEGER=1") && !Genel.isAktarildi) {
                        Intent secim;
                        if (SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=50 AND DEGER=1")) {
                            secim = new Intent(this, StokIslemleriVarsayilanBirim.class);
                        } else
                            secim = new Intent(this, StokIslemleri.class);
                        Genel.isCokluSecimMi = true;
                        startActivityForResult(secim, 2);
                    }
                    lite.disconnect();
                }
                // Starts for every non-cancelled header result, after any dialog or child screen
                // has been launched.
                new stokGetirClass().execute();
            } else
                finish();
        } else if (requestCode == 1) {
            // resultCode 1 skips both deletion and refresh. On RESULT_OK a non-blank DETAY_LIST_ID
            // names a line that is removed before the list reloads. data must be non-null then.
            if (resultCode != 1) {
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("DETAY_LIST_ID") && data.getStringExtra("DETAY_LIST_ID").trim().length() > 0) {
                        urunuDetayListesindenSil(Long.parseLong(data.getStringExtra("DETAY_LIST_ID").trim()));
                    }
                }
                yeniUrunEkle();
            }
        } else if (requestCode == 2) {
            // resultCode 2 drops the head of the multi-selection queue without refreshing.
            // resultCode 1 neither drops nor refreshes. Any other code refreshes, after deleting
            // the given line on RESULT_OK.
            if (resultCode != 2) {
                if (resultCode != 1) {
                    if (resultCode == RESULT_OK) {
                        if (data.hasExtra("DETAY_LIST_ID") && data.getStringExtra("DETAY_LIST_ID").trim().length() > 0) {
                            long stokId = Long.parseLong(data.getStringExtra("DETAY_LIST_ID").trim());
                            lite.connect();
                            urunSil(lite, stokId, false);
                            lite.disconnect();
                        }
                    }
                    yeniUrunEkle();
                }
            } else {
                if (Genel.cokluSecimList.size() > 0)
                    Genel.cokluSecimList.remove(0);
            }
            // Checked after every request code 2 return, so remaining queued items go to
            // cokluUrunEkle one return at a time.
            if (Genel.cokluSecimList.size() > 0) {
                cokluUrunEkle(lite);
            }
        } else if (requestCode == 3) {
            {
                // After a new stock card is saved, the barcode scanned earlier is looked up again.
                // If it now resolves, the line screen opens with auto-add off, and its result
                // comes back as request code 1. If nothing matches, nothing opens.
                sorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                        "STOK_STOK_BIRIM.ID " +
                        "FROM STOK " +
                        "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                        "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                        "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                        "WHERE STOK_BARKOD.BARKOD=?";
            }
            lite.connect();
            c = lite.getDtb().rawQuery(sorgu, new String[]{String.valueOf(barkod)});
            if (c.getCount() > 0) {
                c.moveToFirst();
                long stokId = c.getLong(0);

                Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                intent.putExtra("ID", stokId);
                intent.putExtra("AD", c.getString(1));
                intent.putExtra("BARKOD", barkod);
                intent.putExtra("IC_BARKOD", c.getString(3));
                intent.putExtra("STOK_STOK_BIRIM", c.getString(4));
                intent.putExtra("ASORTIKONTROLETME", "1");
                Genel.otomatikEkle = false;
                c.close();
                lite.disconnect();
                startActivityForResult(intent, 1);
            } else {
                c.close();
                lite.disconnect();
            }
        } else if (requestCode == 4) {
            // Promotions are added only while the multi-selection queue still has entries.
            // Otherwise auto-add is switched off.
            yeniUrunEkle();
            if (Genel.cokluSecimList.size() > 0) {
                promosyonlariEkle(lite);
            } else {
                Genel.otomatikEkle = false;
            }
        } else if (requestCode == 5) {
            if (resultCode != 1) {
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("DETAY_LIST_ID") && data.getStringExtra("DETAY_LIST_ID").trim().length() > 0) {
                        urunuDetayListesindenSil(Long.parseLong(data.getStringExtra("DETAY_LIST_ID").trim()));
                    }
                }
                // tempDetayList must be non-null and non-empty here. Its head is the line just
                // handled.
                yeniUrunEkle();
                tempDetayList.remove(0);
                stokDuzenle(true, 5);
            }
        } else if (requestCode == 10) {
            // This branch always finishes. FaturaIslemleri opens first only for customer-origin or
            // retail documents with islemTuru 0, 1, 2 or 5.
            if ((Genel.caridenMi || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value()) &&
                    (Genel.islemTuru == 0 || Genel.islemTuru == 1 ||
                            Genel.islemTuru == 2 || Genel.islemTuru == 5)) {
                Intent intent = new Intent(this, FaturaIslemleri.class);
                // The iade and cari extras are added only for retail documents not opened from a
                // customer, and only when setting 86 is on.
                if (Genel.caridenMi == false && (Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value())) {
                    lite.connect();
                    Cursor q = lite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=86 AND DEGER=1", null);
                    if (q.getCount() > 0) {
                        intent.putExtra("iade", "1");
                        intent.putExtra("cari", String.valueOf(Genel.cariId));
                    }
                    q.close();
                    q = null;
                    lite.disconnect();
                }
                startActivity(intent);
            }
            finish();
        } else if (requestCode == 11) {
            // Bundle flow: same delete-and-refresh handling as request code 1, then the next
            // bundle entry gets its own line screen.
            if (resultCode != 1) {
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("DETAY_LIST_ID") && data.getStringExtra("DETAY_LIST_ID").trim().length() > 0) {
                        long stokId = Long.parseLong(data.getStringExtra("DETAY_LIST_ID").trim());
                        lite.connect();
                        urunSil(lite, stokId, false);
                        lite.disconnect();
                    }
                }
                yeniUrunEkle();
            }
            if (Genel.birlikteSatilan.size() > 0) {
                Genel.isSiparisMi = false;
                Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                intent.putExtra("ID", Genel.birlikteSatilan.get(0).getStokId());
                lite.connect();
                // If the stock row is missing, AD is left out of the intent.
                c = lite.getDtb().rawQuery("SELECT AD FROM STOK WHERE ID=" + Genel.birlikteSatilan.get(0).getStokId(), null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    intent.putExtra("AD", c.getString(0));
                }
                c.close();
                c = null;
                lite.disconnect();
                intent.putExtra("BARKOD", Genel.birlikteSatilan.get(0).getBarkod());
                intent.putExtra("IC_BARKOD", "");
                intent.putExtra("STOK_STOK_BIRIM", Genel.birlikteSatilan.get(0).getStokStokBirim().toString());
                intent.putExtra("MIKTAR", Genel.birlikteSatilan.get(0).getMiktar().toString());
                Genel.isBirlikteSatilanUrun = false;
                // The id-0 entry, the scanned main item placed first when the bundle list is
                // built, is removed as its screen opens. Entries with id > 0 stay at the head and
                // pass EKFIYAT as FIYAT.
                if (Genel.birlikteSatilan.get(0).getId() > 0) {
                    intent.putExtra("FIYAT", Genel.birlikteSatilan.get(0).getEkFiyat().toString());
                    Genel.isBirlikteSatilanUrun = true;
                } else {
                    Genel.birlikteSatilan.remove(0);
                }
                Genel.otomatikEkle = true;
                lite.disconnect();
                startActivityForResult(intent, 11);
            } else {
                Genel.isBirlikteSatilanUrun = false;
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Forces portrait once the scanner returns.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A null result or blank content returns early, which also skips clearing the input
            // field at the end of the method.
            if (scanResult == null) {
                return;
            }

            String result = scanResult.getContents();
            if (null == result || result.trim().isEmpty()) {
                return;
            }
            Genel.isBirlikteSatilanUrun = false;

            barkod = result;
            // "miktar*barkod" form carries the quantity before the barcode
            String barkodF[] = result.split("\\*");
            BigDecimal miktar = Genel.SIFIR;
            // Example: "3*8690001" gives miktar 3 and barkod "8690001". If the part before '*' is
            // not a number, miktar stays 0 and barkod keeps the whole text including '*'. Parts
            // after the second are ignored.
            if (barkodF.length > 1) {
                try {
                    miktar = new BigDecimal(barkodF[0]);
                    barkod = barkodF[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String tekBarkod = "";
            // A scan of 33 or more characters is a single-use barcode. The full scanned text,
            // including any quantity prefix, is checked against TEK_BARKOD, and an earlier use
            // stops the scan with a message.
            if (result.trim().length() >= 33) {

                // TUR 1 for sales invoice, waybill and slip, or for the listed order types. Every
                // other case is 0.
                int tekBarkodTur = (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() ||
                        Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value() ||
                        Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value() ||
                        Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) ? 1 : 0;

                tekBarkod = result.trim();
                lite.connect();
                String sql = "SELECT * FROM TEK_BARKOD WHERE BARKOD=? and TUR=" + tekBarkodTur;
                c = lite.getDtb().rawQuery(sql, new String[]{tekBarkod});
                if (c.getCount() > 0) {
                    Genel.mesajVer(getString(R.string.buBarkodIleIlsemYapildi), FaturaDetay.this);
                    c.close();
                    return;
                }
                c.close();
            }

            // If the barcode is a scale barcode, its item barcode and quantity replace any value
            // taken from a '*' prefix. A barcode of bad length is reported and the scan stops.
            final TeraziBarkod teraziBarkod = new TeraziBarkod();
            try {
                teraziBarkod.teraziBarkodKontrol(barkod);
            } catch (Exception e) {
                Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), FaturaDetay.this);
                return;
            }
            if (teraziBarkod.isTeraziMi) {
                barkod = teraziBarkod.barkod;
                miktar = teraziBarkod.miktar;
            }


            // The checkbox sets the default. A positive quantity later forces auto-add on
            // regardless.
            Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();
            {
                sorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                        "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK.SON_ALIS_FIYATI " +
                        "FROM STOK " +
                        "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                        "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                        "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                        "WHERE STOK_BARKOD.BARKOD=?";
            }
            lite.connect();
            c = lite.getDtb().rawQuery(sorgu, new String[]{String.valueOf(barkod)});
            if (c.getCount() > 0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
                }
                c.moveToFirst();
                Long stokId = c.getLong(c.getColumnIndex("ID"));
                // The bundle list is cleared on every successful scan, so a scan replaces any
                // unfinished bundle.
                Cursor c1 = lite.getDtb().rawQuery("SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE STOK=" + stokId, null);
                Genel.birlikteSatilan.clear();
                if (c1.getCount() > 0) {
                    // Bundles apply only to sales and return-to-supplier documents. Other types
                    // continue as a single line even when companion rows exist.
                    if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()
                            || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()) {
                        int i = 0;
                        Long anastokStokBirim = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                        // The main item goes first with id 0, quantity BIR and its own stock
                        // price. Companions follow with ids 1..n, e.g. two companions give ids 0,
                        // 1 and 2.
                        Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(0l, stokId, stokId, anastokStokBirim, c.getString(c.getColumnIndex("BARKOD")), Genel.BIR, 1, stokFiyatiniGetir(stokId, anastokStokBirim, lite), 1));
                        i++;
                        while (c1.moveToNext()) {
                            // MIKTAR and EKFIYAT must hold numeric text. new BigDecimal throws on
                            // null or non-numeric values.
                            Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(
                                    (long) i,
                                    stokId,
                                    c1.getLong(c1.getColumnIndex("STOK_ID")),
                                    c1.getLong(c1.getColumnIndex("STOK_STOK_BIRIM")),
                                    c1.getString(c1.getColumnIndex("BARKOD")),
                                    new BigDecimal(c1.getString(c1.getColumnIndex("MIKTAR"))),
                                    c1.getInt(c1.getColumnIndex("SECILECEKMI")),
                                    new BigDecimal(c1.getString(c1.getColumnIndex("EKFIYAT"))),
                                    c1.getInt(c1.getColumnIndex("SECILI"))
                            ));
                            i++;
                        }

                        c1.close();
                        c1 = null;
                        c.close();
                        c = null;
                        lite.disconnect();
                        // The bundle screen reports back through the request code 11 branch.
                        startActivityForResult(new Intent(this, BirlikteSatilanUrunler.class), 11);
                    } else {
                        c1.close();
                        c1 = null;

                        Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                        intent.putExtra("ID", stokId);
                        intent.putExtra("AD", c.getString(c.getColumnIndex("AD")));
                        intent.putExtra("BARKOD", barkod);
                        intent.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
                        intent.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                        intent.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
                        intent.putExtra("ASORTIKONTROLETME", "1");
                        // A quantity from the '*' prefix or a scale barcode is passed on, and
                        // auto-add is forced so the line is added without further input.
                        if (miktar.compareTo(Genel.SIFIR) > 0) {
                            intent.putExtra("MIKTAR", String.valueOf(miktar));
                            Genel.otomatikEkle = true;
                        }

                        if (tekBarkod.trim().length() >= 33) {
                            intent.putExtra("TEKBARKOD", tekBarkod);
                        }

                        // Price-check mode never opens the line screen. Setting 135 shows the
                        // price screen and unticks the box, otherwise alisFiyatiSor runs for the
                        // scanned unit.
                        if (checkBoxIxveLin.isChecked()) {
                            if (SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=135 AND DEGER=1")) {
                                Intent fgI = new Intent(this, IxveLinIslemleri.class);
                                fgI.putExtra("BARKOD", barkod);
                                startActivity(fgI);
                                checkBoxIxveLin.setChecked(false);
                            } else {
                                new alisFiyatiSor(barkod, c.getString(c.getColumnIndex("AD")), c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"))).execute("");
                            }
                        } else {
                            // The line screen's result is handled by the request code 2 branch.
                            startActivityForResult(intent, 2);
                        }

                        c.close();
                        c = null;
                        lite.disconnect();
                    }
                } else {
                    c1.close();
                    c1 = null;

                    Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
                    intent.putExtra("ID", stokId);
                    intent.putExtra("AD", c.getString(c.getColumnIndex("AD")));
                    intent.putExtra("BARKOD", barkod);
                    intent.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
                    intent.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
                    intent.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
                    intent.putExtra("ASORTIKONTROLETME", "1");
                    // Same quantity rule as the bundle-capable branch.
                    if (miktar.compareTo(Genel.SIFIR) > 0) {
                        intent.putExtra("MIKTAR", String.valueOf(miktar));
                        Genel.otomatikEkle = true;
                    }

                    if (tekBarkod.trim().length() >= 33) {
                        intent.putExtra("TEKBARKOD", tekBarkod);
                    }

                    if (checkBoxIxveLin.isChecked()) {
                        if (SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=135 AND DEGER=1")) {
                            Intent fgI = new Intent(this, IxveLinIslemleri.class);
                            fgI.putExtra("BARKOD", barkod);
                            startActivity(fgI);
                            checkBoxIxveLin.setChecked(false);
                        } else {
                            new alisFiyatiSor(barkod, c.getString(c.getColumnIndex("AD")), c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"))).execute("");
                        }
                    } else {
                        startActivityForResult(intent, 2);
                    }

                    c.close();
                    c = null;
                    lite.disconnect();
                }
            } else {
                c.close();
                c = null;
                // A barcode that exists in STOK_BARKOD but gives no row through the joins above is
                // reported as passive. Single quotes are doubled because the value is placed
                // directly in the SQL text.
                boolean pasifFind = SqliteData.isFind(lite, "SELECT ID FROM STOK_BARKOD WHERE BARKOD='" + String.valueOf(barkod).replace("'", "''") + "'");
                lite.disconnect();
                if (pasifFind) {
                    Genel.mesajVer(getString(R.string.pasifBarkod), FaturaDetay.this);
                } else if (!Genel.zenvilix.isYeniStok()) {
                    Genel.mesajVer(getString(R.string.stokkartibulunamadi), FaturaDetay.this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetay.this);
                    builder.setTitle(getString(R.string.stokbulunamadi).concat(" ").concat(getString(R.string.yeniStokAcmakIsterMisiniz)));
                    builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(FaturaDetay.this, StokDetay.class);
                            intent.putExtra("barkod", barkod);
                            // Result handled by request code 3, which queries the barkod field
                            // again.
                            startActivityForResult(intent, 3);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        // Reached by every branch except the scanner branch's early returns.
        autoCompleteTextViewUrunAdiBarkod.setText("");
    }

}
