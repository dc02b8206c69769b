package fatura;
import Class.TeraziBarkod;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.BirlikteSatilanUrunlerTanimlar;
import data.PromosyonUrun;
import data.PromosyonUrunAdapter;
import data.Sqlite;
import data.SqliteData;

import ixveLin.IxveLinIslemleri;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FaturaDetay extends Activity implements View.OnLongClickListener, AdapterView.OnItemLongClickListener {

    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
    private CheckBox checkBoxIxveLin;
    private CheckBox checkBoxOtomatikEkle;
    private String barkod = "";

    private boolean promasyonVarmi = false;
    private boolean promasyonVarmiToplam = false;

    /**
     * Sets promasyonVarmi and promasyonVarmiToplam. Both are reset to false first. They stay false
     * for the ALIS and ALISTAN_IADE types listed, and when no CARI row has this id.
     */
    private void cariyePromosyonUygulanirmiKontrol(Long cariId) {

        promasyonVarmi = false;
        promasyonVarmiToplam = false;

        if (Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALIS_FISI.value() &&
                Genel.faturaTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()) {
            Sqlite q = new Sqlite();

            q.connect();
            Cursor c = q.getDtb().rawQuery("SELECT AD,URUN_PROMASYONUNDAN_YARALANIR,TOPLAM_PROMASYONLARINDAN_YARALANIR FROM CARI WHERE ID=" + cariId, null);
            if (c.getCount() > 0) {
                c.moveToFirst();

                promasyonVarmi = c.getInt(c.getColumnIndex("URUN_PROMASYONUNDAN_YARALANIR")) == 1;
                promasyonVarmiToplam = c.getInt(c.getColumnIndex("TOPLAM_PROMASYONLARINDAN_YARALANIR")) == 1;
            }
            c.close();
            q.disconnect();

            // Once either customer flag is set, both flags are recomputed only from whether the
            // matching promotion table has a row active today. The customer row no longer decides
            // them. This check uses today's date, while the apply methods use Genel.faturaTarih.
            if (promasyonVarmi || promasyonVarmiToplam) {
                q.connect();
                c = q.getDtb().rawQuery("SELECT * FROM POS_PROMASYON " + " WHERE date(BASLANGIC_TARIHI)<=date('" + Genel.gununTarihi() + "') and  date(BITIS_TARIHI)>=date('" + Genel.gununTarihi() + "')",
                        null);
                promasyonVarmi = c.getCount() > 0;
                c.close();

                c = q.getDtb().rawQuery("SELECT * FROM POS_PROMASYON_TOPLAM " + " WHERE date(BASLANGIC_TARIHI)<=date('" + Genel.gununTarihi() + "') and  date(BITIS_TARIHI)>=date('" + Genel.gununTarihi() + "')",
                        null);
                promasyonVarmiToplam = c.getCount() > 0;
                c.close();
                q.disconnect();
            }
        }
    }

    /**
     * Adds at most one total-based gift line to Genel.cokluSecimList. The total is the sum of
     * TUTAR over lines of the current Genel.Foregen_Key whose FIS_DETAY_SATIR_TURU is 0 or null.
     */
    private void promosyonUygulaToplama() {
        Sqlite q = new Sqlite();

        q.connect();
        BigDecimal toplam = BigDecimal.ZERO;
        Cursor c = q.getDtb().rawQuery("SELECT SUM(TUTAR) FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key + " AND IFNULL(FIS_DETAY_SATIR_TURU,0)=0", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            toplam = new BigDecimal(c.getString(0));
        }
        c.close();

        // intValue drops the fraction of the total, so a total of 99.90 does not meet a threshold
        // of 100.
        c = q.getDtb().rawQuery("SELECT PT.ID,PT.FK_P_BARKOD,PT.FIYAT,(" + toplam.intValue() + "/PT.FIS_TOPLAMI)* P_ADET AS ADET,PT.FIS_TOPLAMI," +
                "IFNULL(PG.TR_LOKASYON,0) AS LOKASYON FROM POS_PROMASYON_TOPLAM AS PT " +
                "LEFT JOIN POS_PROMASYON_TOPLAM_LOKASYON PG ON PT.ID=PG.POS_PROMASYON_TOPLAM " +
                " WHERE (IFNULL(PT.AKTIF,1)=1) " +
                " AND DATE(PT.BASLANGIC_TARIHI)<= DATE('" + Genel.faturaTarih + "') " +
                " AND DATE(PT.BITIS_TARIHI)>= DATE('" + Genel.faturaTarih + "')" +
                " AND " + toplam.intValue() + " >= PT.FIS_TOPLAMI", null);
        // Only the first matching row is used. A LOKASYON of 0 means the promotion applies at
        // every location.
        if (c.getCount() > 0) {
            c.moveToFirst();
            try {
                if (c.getLong(c.getColumnIndex("LOKASYON")) == 0 ||
                        c.getLong(c.getColumnIndex("LOKASYON")) == Genel.lokasyon) {
                    // The computed ADET is truncated to a whole number, so 4.8 gives 4. Exceptions
                    // are caught here, so an unparsable row adds nothing.
                    Genel.cokluSecimList.add(new CokluSecimList(
                            -1L, c.getString(c.getColumnIndex("FK_P_BARKOD")), "",
                            new BigDecimal(new BigDecimal(c.getString(c.getColumnIndex("ADET"))).intValue()),
                            Genel.BIR,
                            new BigDecimal(c.getString(c.getColumnIndex("FIYAT"))), 3));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        c.close();
        q.disconnect();

    }

    /**
     * Adds line-based promotion gifts. A single candidate is added directly; several are offered
     * in a selection dialog.
     */
    private void promosyonUygulaUrune() {
        Sqlite q = new Sqlite();

        q.connect();
        try {

            ArrayList<PromosyonUrun> promosyonlarList = new ArrayList<>();
            // A promotion matches a line by stock, group or brand. Brand matches only when the
            // line's brand is positive, so brand 0 never matches. ADET is bought / threshold *
            // free, so 6 bought against a threshold of 3 with 1 free gives 2. Rows come sorted
            // ascending by that quantity.
            String sorgu = "" +
                    "SELECT P.ID, (PGD.ADET / P.ADET *P.P_ADET) ADET, P.FK_P_STOK, P.FIYAT, IFNULL(G.ID,0) AS " +
                    "LOKASYON, P.INDIRIMMI, P.HEDIYE_URUN_BARKODU, S.AD AS STOK_AD" +
                    " FROM V_URUNE_PROMOSYON PGD" +
                    " INNER JOIN POS_PROMASYON AS P " +
                    " ON PGD.ADET >= P.ADET AND " +
                    "   (PGD.STOK = P.FK_H_STOK OR PGD.STOK_GRUP = P.H_GRUP OR (PGD.STOK_MARKA>0 AND PGD.STOK_MARKA = P.H_MARKA)) " +
                    " INNER JOIN STOK S ON S.ID = P.FK_P_STOK" +
                    " LEFT JOIN POS_PROMASYON_LOKASYON G ON G.POS_PROMASYON=P.ID " +
                    " WHERE (IFNULL(P.AKTIF,1)=1) " +
                    " AND (DATE(P.BASLANGIC_TARIHI) <= DATE('" + Genel.faturaTarih + "') " +
                    " AND DATE(P.BITIS_TARIHI)>= DATE('" + Genel.faturaTarih + "'))" +
                    " ORDER BY (PGD.ADET / P.ADET * P.P_ADET)";

            Cursor c = q.getDtb().rawQuery(sorgu, null);
            // i is the row count before the location filter. A single returned row is added at
            // once without a dialog. With two or more rows, every row that passes the filter goes
            // to the selection dialog, even if only one of them passes.
            int i = c.getCount();
            if (i > 0) {
                while (c.moveToNext()) {
                    if (c.getLong(c.getColumnIndex("LOKASYON")) == 0 || c.getLong(c.getColumnIndex("LOKASYON")) == Genel.lokasyon) {

                        if (i == 1) {
                            String BARKOD = c.getString(c.getColumnIndex("HEDIYE_URUN_BARKODU"));
                            BigDecimal ADET = new BigDecimal(c.getString(c.getColumnIndex("ADET")));
                            BigDecimal FIYAT = new BigDecimal(c.getString(c.getColumnIndex("FIYAT")));

                            // INDIRIMMI rows are added at zero price, with the promotion price
                            // carried as text in the extra argument.
                            if (c.getInt(c.getColumnIndex("INDIRIMMI")) != 1) {
                                Genel.cokluSecimList.add(new CokluSecimList(
                                        -1L, BARKOD, "", new BigDecimal(ADET.intValue()),
                                        Genel.BIR, FIYAT, 3));

                            } else {
                                String aciklama = FIYAT.toString();
                                Genel.cokluSecimList.add(new CokluSecimList(
                                        -1L, BARKOD, "", new BigDecimal(ADET.intValue()),
                                        Genel.BIR, BigDecimal.ZERO, 3, aciklama));
                            }

                        } else {
                            PromosyonUrun pu = new PromosyonUrun(c.getLong(c.getColumnIndex("ID")),
                                    c.getLong(c.getColumnIndex("FK_P_STOK")), c.getString(c.getColumnIndex("STOK_AD")),
                                    c.getString(c.getColumnIndex("HEDIYE_URUN_BARKODU")),
                                    new BigDecimal(c.getString(c.getColumnIndex("ADET"))),
                                    new BigDecimal(c.getString(c.getColumnIndex("FIYAT"))),
                                    c.getInt(c.getColumnIndex("INDIRIMMI")) == 1);

                            promosyonlarList.add(pu);
                        }
                    }
                }
            }

            if (promosyonlarList.size() > 0) {
                AlertDialog.Builder builderProPosAcik = new AlertDialog.Builder(FaturaDetay.this);
                // The dialog is not cancelable, so the user must pick confirm or cancel.
                builderProPosAcik.setCancelable(false);
                ListView lv = new ListView(this);
                PromosyonUrunAdapter adapter = new PromosyonUrunAdapter(this, promosyonlarList);

                lv.setAdapter(adapter);

                builderProPosAcik.setPositiveButton(R.string.onayla, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {

                        for (PromosyonUrun pm : promosyonlarList) {
                            if (pm.isSecili()) {
                                if (!pm.isIndirimMi()) {
                                    Genel.cokluSecimList.add(new CokluSecimList(
                                            -1L, pm.getBarkod(), "", pm.getMiktar(),
                                            Genel.BIR, pm.getFiyat(), 3));
                                } else {
                                    Genel.cokluSecimList.add(new CokluSecimList(
                                            -1L, pm.getBarkod(), "", pm.getMiktar(),
                                            Genel.BIR, BigDecimal.ZERO, 3, pm.getFiyat().toString()));
                                }
                            }
                        }

                        // When nothing is in the list, automatic adding is turned off.
                        if (Genel.cokluSecimList.size() > 0) {
                            promosyonlariEkle(q);
                        } else
                            Genel.otomatikEkle = false;
                    }
                });

                builderProPosAcik.setNegativeButton(R.string.iptal, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int sumthin) {
                        promosyonlarList.clear();
                        dlg.dismiss();
                    }
                });

                builderProPosAcik.setView(lv);
                builderProPosAcik.create().show();

            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        q.disconnect();
    }

    /**
     * Empty input means 1. The sign flag lets a negative count be typed.
     */
    private void sayiSor(final int islem) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.belgeSayisiGiriniz));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int adet = input.getText().toString().length() > 0 ? Integer.valueOf(input.getText().toString()) : 1;
                new sonSatisGetir(islem, adet).execute();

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
     * Returns false only when the unique barcode was already used, the scale barcode is rejected,
     * or the price view path is taken. Every other outcome returns true, including a barcode that
     * is not found.
     */
    public boolean urunAdiBarkodEnterKey(String _barkod, boolean otomatikEkle) {

        Genel.isBirlikteSatilanUrun = false;
        String barkodDon = _barkod;
        BigDecimal miktarDon = Genel.SIFIR;
        // Input of the form "qty*barcode", such as "3*123", gives quantity 3 and barcode "123". A
        // non-numeric left side throws before barkodDon is reassigned, so the whole input stays
        // the barcode and the quantity stays zero. "2*" splits to one part and is also taken
        // whole.
        String[] strMiktar = _barkod.split("\\*");
        if (strMiktar.length > 1) {
            try {
                miktarDon = new BigDecimal(strMiktar[0]);
                barkodDon = strMiktar[1];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Sqlite sqlite = new Sqlite();
        String tekBarkod = "";
        // This length test reads the text field, not _barkod. The same 33-character threshold
        // later decides whether TEKBARKOD is sent.
        if (autoCompleteTextViewUrunAdiBarkod.getText().toString().trim().length() >= 33) {
            int TUR = 0;
            // TUR is 1 for the SATIS types and the ALINAN_SIPARIS, VERILEN_TEKLIF and
            // VERILEN_EMANET_FISI orders, and 0 otherwise. A code recorded under one TUR therefore
            // does not block the other.
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() ||
                    Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value() ||
                    Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value() ||
                    Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) {
                TUR = 1;
            }
            tekBarkod = autoCompleteTextViewUrunAdiBarkod.getText().toString().trim();

            sqlite.connect();
            final String strSorgu = "SELECT * FROM TEK_BARKOD WHERE BARKOD=? and TUR=" + TUR;
            Cursor cTekBarkod = sqlite.getDtb().rawQuery(strSorgu, new String[]{tekBarkod});
            if (cTekBarkod.getCount() > 0) {
                Genel.mesajVer(getString(R.string.buBarkodIleIlsemYapildi), this);
                cTekBarkod.close();
                sqlite.disconnect();
                autoCompleteTextViewUrunAdiBarkod.setText("");
                return false;
            } else
                cTekBarkod.close();
            sqlite.disconnect();
        }

        final TeraziBarkod teraziBarkod = new TeraziBarkod();
        try {
            teraziBarkod.teraziBarkodKontrol(barkodDon);

        } catch (Exception ex) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), this);
            autoCompleteTextViewUrunAdiBarkod.setText("");
            return false;
        }

        // A scale barcode overrides both the barcode and any quantity typed with "*".
        if (teraziBarkod.isTeraziMi) {
            barkodDon = teraziBarkod.barkod;
            miktarDon = teraziBarkod.miktar;
        }

        // A true parameter forces automatic adding; otherwise the checkbox decides.
        if (otomatikEkle)
            Genel.otomatikEkle = true;
        else
            Genel.otomatikEkle = checkBoxOtomatikEkle.isChecked();
        String strSorgu = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
                "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, STOK.SON_ALIS_FIYATI, IFNULL(STOK_BARKOD.MIKTAR, 1) AS BARKOD_MIKTAR_CARPANI " +
                "FROM STOK " +
                "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
                "WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?";

        // When koliIciBarkodKontrol returns true, the stock lookup is skipped and the method
        // returns true.
        if (!koliIciBarkodKontrol(barkodDon)) {
            sqlite.connect();
            Cursor c = sqlite.getDtb().rawQuery(strSorgu, new String[]{barkodDon});
            if (c.getCount() > 0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
                c.moveToFirst();
                Long secilenStokId = c.getLong(0);
                Cursor cBirlikSatilanGetir = sqlite.getDtb().rawQuery("SELECT * FROM STOK_BIRLIKTE_SATILANLAR WHERE STOK=" + secilenStokId, null);
                // The list is cleared on every scan, so entries from a previous product never
                // reach BirlikteSatilanUrunler.
                Genel.birlikteSatilan.clear();
                if (cBirlikSatilanGetir.getCount() > 0 && (Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value()  ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() ||
                        Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value())) { // Birlikte Satılanlar Ekrana Geldi

                    Long secilenSatilanStokId = c.getLong(c.getColumnIndex("STOK_STOK_BIRIM"));
                    // The first entry, with id 0, is the scanned product itself with quantity one.
                    // The companion rows follow with ids from 1.
                    Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(
                            0L, secilenStokId, secilenStokId, secilenSatilanStokId,
                            c.getString(c.getColumnIndex("BARKOD")), Genel.BIR, 1, stokFiyatiniGetir(secilenStokId,secilenSatilanStokId,sqlite), 1));


                    int i=1;
                    while (cBirlikSatilanGetir.moveToNext()) {
                        Genel.birlikteSatilan.add(new BirlikteSatilanUrunlerTanimlar(
                                (long) i,
                                secilenStokId,
                                cBirlikSatilanGetir.getLong(cBirlikSatilanGetir.getColumnIndex("STOK_ID")),
                                cBirlikSatilanGetir.getLong(cBirlikSatilanGetir.getColumnIndex("STOK_STOK_BIRIM")),
                                cBirlikSatilanGetir.getString(cBirlikSatilanGetir.getColumnIndex("BARKOD")),
                                new BigDecimal(cBirlikSatilanGetir.getString(cBirlikSatilanGetir.getColumnIndex("MIKTAR"))),
                                cBirlikSatilanGetir.getInt(cBirlikSatilanGetir.getColumnIndex("SECILECEKMI")),
                                new BigDecimal(cBirlikSatilanGetir.getString(cBirlikSatilanGetir.getColumnIndex("EKFIYAT"))),
                                cBirlikSatilanGetir.getInt(cBirlikSatilanGetir.getColumnIndex("SECILI"))
                        ));
                        i++;
                    }
                    cBirlikSatilanGetir.close();
                    c.close();

                    sqlite.disconnect();

                    startActivityForResult(new Intent(this, BirlikteSatilanUrunler.class), 11);

                } else {
                    cBirlikSatilanGetir.close();

                    Intent intent = new Intent(this, FaturaDetaySatirHesap.class);

                    intent.putExtra("ID", secilenStokId);
                    // AD, IC_BARKOD, STOK_STOK_BIRIM and CARPAN are read by column position (1, 3,
                    // 4, 6) in the SELECT above, so reordering its columns changes these extras.
                    intent.putExtra("AD", c.getString(1));
                    intent.putExtra("BARKOD", barkodDon);
                    intent.putExtra("IC_BARKOD", c.getString(3));
                    intent.putExtra("STOK_STOK_BIRIM", c.getString(4));
                    intent.putExtra("CARPAN", c.getString(6));
                    intent.putExtra("ASORTIKONTROLETME", "1");
                    intent.putExtra("BARKOD_MIKTAR_CARPANI", c.getString(c.getColumnIndex("BARKOD_MIKTAR_CARPANI")));

                    // A positive quantity from "*" or a scale barcode is passed on and forces
                    // automatic adding.
                    if (miktarDon.compareTo(Genel.SIFIR) > 0) {
                        intent.putExtra("MIKTAR", String.valueOf(miktarDon));
                        Genel.otomatikEkle = true;
                    }
                    if (tekBarkod.trim().length() >= 33)
                        intent.putExtra("TEKBARKOD", tekBarkod);


                    // This path never opens the line form. Only the IxveLinIslemleri branch
                    // unchecks the box.
                    if (checkBoxIxveLin.isChecked()) {
                        String strSorguFiyatGorunsunMu = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=135 AND DEGER=1";
                        if (SqliteData.isFind(sqlite, strSorguFiyatGorunsunMu)) {
                            Intent intentIxveLin = new Intent(this, IxveLinIslemleri.class);
                            intentIxveLin.putExtra("BARKOD", barkodDon);
                            startActivity(intentIxveLin);
                            checkBoxIxveLin.setChecked(false);

                        } else {
                            // c.getLong(4) is the STOK_STOK_BIRIM id.
                            new alisFiyatiSor(barkodDon, c.getString(1), c.getLong(4)).execute("");
                        }
                        c.close();
                        sqlite.disconnect();
                        return false;
                    }

                    c.close();
                    sqlite.disconnect();

                    startActivityForResult(intent, 2); // 2 requestCode stok seçiminden gelir.
                }
            } else {
                // If the barcode exists here, the joined query missed it because of an inactive
                // barcode, an inactive stock or missing unit rows. That case is reported as a
                // passive barcode.
                String s = "SELECT ID FROM STOK_BARKOD WHERE BARKOD=?";
                Cursor c1 = sqlite.getDtb().rawQuery(s, new String[]{barkodDon});
                boolean eskiVarmi = c1.getCount() > 0;
                c1.close();
                c.close();
                sqlite.disconnect();

                if (eskiVarmi) {
                    Genel.mesajVer(getString(R.string.pasifBarkod), this);
                } else {
                    if (!Genel.zenvilix.isYeniStok())
                        Genel.mesajVer(getString(R.string.stokkartibulunamadi), this);
                    else {
                        // The barcode is kept in the field for yeniStokAcmaMesajiVer.
                        barkod = barkodDon;
                        yeniStokAcmaMesajiVer();
                    }
                }

            }
        }
        return true;
    }
}
