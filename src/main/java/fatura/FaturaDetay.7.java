package fatura;
import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * Shows one FIS record, its detail lines, totals, balances and promotions, all keyed by
 * Genel.Foregen_Key and kept in shared Genel state.
 */
public class FaturaDetay extends Activity implements View.OnLongClickListener, AdapterView.OnItemLongClickListener {
    private FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();

    /**
     * Subtracted from the net total when GENELTOPLAM is written back.
     */
    private BigDecimal yuvarlamaAltToplamDetay = Genel.SIFIR;

    private int fontSize1 = 15;
    private int fontSize2 = 10;

    /**
     * These two flags decide whether per-product and whole-invoice promotions are applied.
     */
    private boolean promasyonVarmi = false;
    private boolean promasyonVarmiToplam = false;

    /**
     * Loads the header, then the lines, accumulating totals line by line; the header must load
     * first because the line loop can overwrite the header's tevkifat.
     */
    private void faturaDetayGetir() {
        Genel.isSiparisMi = false;

        Sqlite sql = new Sqlite();
        sql.connect();

        String filtre = "SELECT CARI.AD, FIS.BELGENO, FIS.FIS_TARIHI, FIS.FIS_ISKONTO_ORAN, CARI_ADRES.ADRES, FIS.FIS_TURU, FIS.GENELTOPLAM, "
                + "CARI.ID, FIS.LOKASYON, FIS.GONDERILDI, FIS.YUVARLAMA, FIS.DOVIZ_AD, FIS.DOVIZ_KUR, "
                + "FIS.TEFKIFAT_TOPLAM, CARI_ADRES.ID AS CARI_ADRES_ID, IFNULL(FIS.STOK_FIYAT_AD, CARI.STOK_FIYAT_AD) AS STOK_FIYAT_AD "
                + "FROM FIS INNER JOIN CARI ON FIS.CARI = CARI.ID "
                + "INNER JOIN CARI_ADRES ON CARI_ADRES.ID = FIS.CARI_ADRES "
                + "WHERE FIS.ID=" + Genel.Foregen_Key.toString();

        Cursor c = sql.getDtb().rawQuery(filtre, null);
        // If the FIS row is missing, the Genel header fields keep whatever values they held
        // before.
        if (c.getCount() > 0) {
            c.moveToFirst();
            Genel.belgeNo = c.getString(c.getColumnIndex("BELGENO"));
            Genel.faturaTarih = c.getString(c.getColumnIndex("FIS_TARIHI"));
            Genel.faturaTuru = c.getInt(c.getColumnIndex("FIS_TURU"));
            Genel.fisIskonto = c.getString(c.getColumnIndex("FIS_ISKONTO_ORAN"));
            faturaDetayToplam.setFisIskontoOran(Genel.fisIskonto, false);
            Genel.cariAdresId = c.getLong(c.getColumnIndex("CARI_ADRES_ID"));
            Genel.cariId = c.getLong(c.getColumnIndex("ID"));
            Genel.faturaLokasyon = c.getLong(c.getColumnIndex("LOKASYON"));
            Genel.ad = c.getString(c.getColumnIndex("AD"));
            Genel.cariStokFiyatAd = c.getLong(c.getColumnIndex("STOK_FIYAT_AD"));
            Genel.dovizAd = c.getInt(c.getColumnIndex("DOVIZ_AD"));
            // Columns read through new BigDecimal(String) must hold numeric text; a NULL column
            // throws here.
            Genel.dovizKur = new BigDecimal(c.getString(c.getColumnIndex("DOVIZ_KUR")));
            String sbelgeno = Genel.belgeNo + " / " + Genel.faturaTarih;
            ((TextView) findViewById(R.id.BelgeNoTarih)).setText(sbelgeno);
            faturaDetayToplam.setYuvarlama(new BigDecimal(c.getString(c.getColumnIndex("YUVARLAMA"))));

            if (Genel.cariyeTevkifatUygulanir) {
                faturaDetayToplam.setTevkifat(new BigDecimal(c.getString(c.getColumnIndex("TEFKIFAT_TOPLAM"))));
            }
        }
        c.close();

        // Cleared so that index i in the loop below points at the row just added.
        Genel.detayList.clear();


        // Rows with negative SATIR sort first (mapped to a huge key), and the rest follow in
        // descending SATIR order.
        filtre = "SELECT * FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key.toString()
                + " ORDER BY CASE WHEN SATIR<0 THEN 99999999999999 ELSE SATIR END DESC";
        c = sql.getDtb().rawQuery(filtre, null);
        if (c.getCount() > 0) {
            int i = 0;
            while (c.moveToNext()) {
                // c.getPosition() is passed as the row's position, which equals its list index
                // because the list was emptied first.
                Genel.detayList.add(new FaturaTanimlar(
                        c.getLong(c.getColumnIndex("ID")),// 00
                        c.getLong(c.getColumnIndex("FIS")),// 01
                        c.getLong(c.getColumnIndex("LOKASYON")),// 02
                        c.getLong(c.getColumnIndex("STOK")),// 03
                        c.getLong(c.getColumnIndex("STOK_CINSI")),// 04
                        c.getLong(c.getColumnIndex("STOK_BIRIM")),// 05
                        c.getString(c.getColumnIndex("BARKOD")),// 06
                        c.getLong(c.getColumnIndex("DOVIZ_AD")),// 07
                        new BigDecimal(c.getString(c.getColumnIndex("CARPAN"))),// 08
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("MIKTAR_FIS"))),// 09
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("MIKTAR_BEDELSIZ"))),// 10
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("MIKTAR_GIRIS"))),// 11
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("MIKTAR_CIKIS"))),// 12
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("ANLASMA_FIYAT"))),// 13
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("FIYAT"))),// 14
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("DAHIL_FIYAT"))),// 15
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("TUTAR"))),// 16
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("DAHIL_TUTAR"))),// 17
                        c.getString(c.getColumnIndex("ISKONTO")),// 18
                        new BigDecimal(c.getString(c.getColumnIndex("ISKONTO_HESAP"))),// 19
                        new BigDecimal(c.getString(c.getColumnIndex("OTV_ORAN"))),// 20
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("OTV_TUTAR"))),// 21
                        new BigDecimal(c.getString(c.getColumnIndex("KDV_TOPTAN"))),// 22
                        new BigDecimal(c.getString(c.getColumnIndex("TEVKIF"))),// 23
                        new BigDecimal(c.getString(c.getColumnIndex("KUR"))),// 24
                        new BigDecimal(c.getString(c.getColumnIndex("PUAN"))),// 25
                        new BigDecimal(c.getString(c.getColumnIndex("FIYAT_FARKI"))),// 26
                        c.getInt(c.getColumnIndex("SERINO_ZORUNLU")),// 27
                        c.getLong(c.getColumnIndex("FK_PERSONEL")),// 28
                        c.getLong(c.getColumnIndex("SATIR")),// 29
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("YEREL_KARSI_FIYAT"))),// 30
                        BigDecimal.valueOf(c.getDouble(c.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"))),// 31
                        new BigDecimal(c.getString(c.getColumnIndex("HK_MIKTAR_FIS"))),// 32
                        c.getInt(c.getColumnIndex("FATRALANDIRILMIS_IRSALIYEMI")),// 33
                        c.getInt(c.getColumnIndex("URETILENMI")),// 34
                        c.getString(c.getColumnIndex("AD")),// 35
                        c.getString(c.getColumnIndex("KOLI_BARKODU")),// 36
                        c.getString(c.getColumnIndex("KOD")),// 37
                        fontSize1,// 38
                        fontSize2,// 39
                        new BigDecimal(c.getString(c.getColumnIndex("KAB"))),// 40
                        c.getPosition(),// 41
                        c.getInt(c.getColumnIndex("PARTINO_ZORUNLU")),// 42
                        c.getString(c.getColumnIndex("PARTINO")),// 43
                        new BigDecimal(c.getString(c.getColumnIndex("BIRLESTIRILEN_MIKTAR"))),// 44
                        c.getString(c.getColumnIndex("ACIKLAMA")),// 45
                        c.getString(c.getColumnIndex("SERINO")),// 46
                        0L, 0L, Genel.SIFIR,// 47-48-49
                        c.getInt(c.getColumnIndex("FIS_DETAY_SATIR_TURU")),
                        c.getLong(c.getColumnIndex("ANLASMA_DETAY_ID")),
                        c.getLong(c.getColumnIndex("STOK_FIYAT_AD"))));
                FaturaTanimlar ft = Genel.detayList.get(i);

                faturaDetayToplam.setSatirToplam(faturaDetayToplam.getSatirToplam().add(ft.getTutar()));
                faturaDetayToplam.setKdvToplam(faturaDetayToplam.getKdvToplam().add(ft.getToplamKdv()));
                faturaDetayToplam.setOtvToplam(faturaDetayToplam.getOtvToplam().add(ft.getToplamOtv()));
                faturaDetayToplam.setIskontoToplam(faturaDetayToplam.getIskontoToplam().add(ft.getToplamSatisIskontosu()));
                faturaDetayToplam.setFisIskontoToplam(faturaDetayToplam.getFisIskontoToplam().add(ft.getToplamFisIskontosu()));
                // The item count includes both charged and free (bedelsiz) quantities.
                faturaDetayToplam.setUrunlerinToplamAdedi(faturaDetayToplam.getUrunlerinToplamAdedi().add(ft.getMiktarFis().add(ft.getMiktarBedelsiz())));

                // Only rates 0, 1, 8 and 18 have a base (matrah) bucket; a line at any other rate
                // adds to none.
                if (ft.getKdvToptan().compareTo(Genel.SIFIR) == 0) {
                    faturaDetayToplam.setKdv0Matrah(faturaDetayToplam.getKdv0Matrah().add(ft.getToplamKdvMatrahi()));
                }

                if (ft.getKdvToptan().compareTo(Genel.BIR) == 0) {
                    faturaDetayToplam.setKdv1Matrah(faturaDetayToplam.getKdv1Matrah().add(ft.getToplamKdvMatrahi()));
                }

                if (ft.getKdvToptan().compareTo(Genel.SEKIZ) == 0) {
                    faturaDetayToplam.setKdv8Matrah(faturaDetayToplam.getKdv8Matrah().add(ft.getToplamKdvMatrahi()));
                }

                if (ft.getKdvToptan().compareTo(Genel.ONSEKIZ) == 0) {
                    faturaDetayToplam.setKdv18Matrah(faturaDetayToplam.getKdv18Matrah().add(ft.getToplamKdvMatrahi()));
                }

                if (Genel.cariyeTevkifatUygulanir) {
                    // The first line resets the tevkifat read from the header, so with lines
                    // present the total is the sum of the lines' tevkif; with no lines the header
                    // value stays.
                    if (i == 0) {
                        faturaDetayToplam.setTevkifat(Genel.SIFIR);
                    }
                    faturaDetayToplam.setTevkifat(faturaDetayToplam.getTevkifat().add(ft.getToplamTevkif()));
                }
                i++;
            }
        }
        c.close();

        // Subtotals are only recomputed when no multi-selection is pending.
        if (Genel.cokluSecimList.size() == 0) {
            altToplamlariGuncelle(sql);
        }
        updateFaturaDetayAdapter(true);
        sql.disconnect();
    }

    private void altToplamYazisiniGuncelle(BigDecimal fisgeneltoplam) {
        ((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(fisgeneltoplam));
    }

    /**
     * Example with fisgenel 1000 and rates bagkur 2, stopaj 2, mera 1, borsa 0.2. Bagkur base is
     * 20, or 16 at 80% when exempt. Stopaj is 20 and mera is 10. The borsa base is 1000 - 46 =
     * 954, so borsa is 1.908. The total deduction is 47.908.
     */
    private void muhtahsilFisHesapla(VergiToplamlari toplam, BigDecimal fisgenel, Sqlite sql) {
        // Bagkur Kesinti
        toplam.setBagkurMatrah(fisgenel.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_DOWN).multiply(toplam.getBagkurOran()));
        // Under an exemption only 80% of the bagkur base is withheld.
        if (toplam.isVergiMuafiyetiVar()) {
            toplam.setBagkurTutar(toplam.getBagkurMatrah().multiply(new BigDecimal("0.8")));
        } else {
            toplam.setBagkurTutar(toplam.getBagkurMatrah());
        }

        // Stopaj Kesintisi
        toplam.setStopajTutar(fisgenel.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(toplam.getStopajOran()));

        // Mera Kesintisi
        toplam.setMeraTutar(fisgenel.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(toplam.getMeraOran()));

        // Borsa Kesintisi
        BigDecimal bagkurStopajMeraToplam = toplam.getBagkurTutar().add(toplam.getStopajTutar()).add(toplam.getMeraTutar());
        // Borsa is charged on what remains after the other three deductions, so it must be
        // computed last.
        toplam.setBorsaMatrah(fisgenel.subtract(bagkurStopajMeraToplam));
        toplam.setBorsaTutar(toplam.getBorsaMatrah().divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP).multiply(toplam.getBorsaOran()));

        toplam.setTevkifatToplam(bagkurStopajMeraToplam.add(toplam.getBorsaTutar()));
        // GENELTOPLAM is stored net of all deductions and of yuvarlamaAltToplamDetay. The division
        // uses 8 decimals; bagkur rounds half-down, the others half-up.
        String filtre = "UPDATE FIS SET GENELTOPLAM=" + fisgenel.subtract(toplam.getTevkifatToplam()).subtract(yuvarlamaAltToplamDetay)
                + ",TEFKIFAT_TOPLAM=" + toplam.getTevkifatToplam()
                + ",BAGKUR_TUTAR=" + toplam.getBagkurTutar()
                + ",STOPAJ_TUTAR=" + toplam.getStopajTutar()
                + ",BORSA_TUTAR=" + toplam.getBorsaTutar()
                + ",MERA_TUTAR=" + toplam.getMeraTutar()
                + " WHERE ID=" + Genel.Foregen_Key;
        sql.execSQL(filtre);
    }

    /**
     * The previous balance is the tracked balance (0 when no row exists) plus movements up to the
     * invoice date. Purchase and sales-return types lower it by the invoice total, every other
     * type raises it, and collections linked to this FIS are subtracted in both cases.
     */
    private void cariBakiyeGetir(Sqlite sql, Long cariid, BigDecimal fisgenel) {
        try {
            BigDecimal oncekibakiye = Genel.SIFIR;
            String filtre = "SELECT IFNULL(TAKIP_BAKIYE,0) FROM CARI_BAKIYE_LISTE WHERE ID=" + cariid;
            if (Genel.isCariBakiyeyiProjeyeGoreFiltrele) {
                filtre += " AND PROJE=" + Genel.firmaSabitleri.getVarsayilanProje();
            }
            Cursor cr = sql.getDtb().rawQuery(filtre, null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                oncekibakiye = new BigDecimal(cr.getString(0));
            }
            cr.close();

            oncekibakiye = oncekibakiye.add(Genel.CariBakiye(sql, cariid, Genel.faturaTarih, false));

            if (Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                    && Genel.faturaTuru.intValue() != MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()) {
                ((TextView) findViewById(R.id.sonrakiBakiye)).setText(Genel.Formatla(
                        oncekibakiye.add(fisgenel).subtract(Genel.FiseBagliZaldenixBakiyesi(sql, cariid, Genel.Foregen_Key))));
            } else {
                ((TextView) findViewById(R.id.sonrakiBakiye)).setText(Genel.Formatla(
                        oncekibakiye.subtract(fisgenel).subtract(Genel.FiseBagliZaldenixBakiyesi(sql, cariid, Genel.Foregen_Key))));
            }
            ((TextView) findViewById(R.id.oncekiBakiye)).setText(Genel.Formatla(oncekibakiye));
        } catch (Exception ex) {
            // On failure the balance fields keep their earlier text; the error is only logged.
            Log.e("OncekiBakiyeHata", ex.getMessage() != null ? ex.getMessage() : "");
        }
    }

    private void kdvHaricDahil(Sqlite sql) {
        // The flag is true only when setting 20 exists with value 1.
        String filtre = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=20 AND DEGER=1";
        Genel.isKdvHaric = SqliteData.isFind(sql, filtre);
    }

    /**
     * Rebuilds the promotions. Earlier auto-added promotion rows (type 3) are removed from both
     * the database and the in-memory list so a rerun does not duplicate them.
     */
    private void promosyonKontrol() {
        Genel.cokluSecimList.clear();
        Sqlite sql = new Sqlite();
        sql.connect();

        String filtre = "DELETE FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key + " AND FIS_DETAY_SATIR_TURU=3";
        sql.execSQL(filtre);

        promosyonlariDetayListesindenSil();

        // The view embeds the current FIS id, so it is recreated each time.
        filtre = "DROP VIEW V_URUNE_PROMOSYON";
        sql.execSQL(filtre);

        // Only lines with a positive price count toward promotion quantities, so free lines never
        // trigger further promotions.
        filtre = "CREATE VIEW V_URUNE_PROMOSYON AS SELECT FD.BARKOD, FD.STOK, SUM(FD.MIKTAR_FIS) AS ADET, "
                + "S.STOK_GRUP, S.STOK_MARKA FROM FIS_DETAY AS FD "
                + "INNER JOIN STOK AS S ON FD.STOK = S.ID WHERE FD.FIS = " + Genel.Foregen_Key
                + " AND FD.FIYAT>0 GROUP BY FD.FIS, FD.STOK, FD.BARKOD, S.STOK_GRUP, S.STOK_MARKA";
        sql.execSQL(filtre);
        // The same Sqlite object is reconnected later in promosyonlariEkle.
        sql.disconnect();

        if (promasyonVarmi) {
            promosyonUygulaUrune();
        }

        if (promasyonVarmiToplam) {
            promosyonUygulaToplama();
        }
        // Automatic adding stays on only while promotion entries remain to be added.
        if (Genel.cokluSecimList.size() > 0) {
            promosyonlariEkle(sql);
        } else {
            Genel.otomatikEkle = false;
        }
    }

    private void promosyonlariDetayListesindenSil() {
        // Removal goes through the iterator to avoid a ConcurrentModificationException.
        for (Iterator<FaturaTanimlar> it = Genel.detayList.iterator(); it.hasNext(); ) {
            if (it.next().getFisDetaySatirTuru() == 3)
                it.remove();
        }
    }

    /**
     * Handles only the first entry of cokluSecimList, opening the line entry screen pre-filled
     * with it.
     */
    private void promosyonlariEkle(Sqlite sql) {
        Genel.otomatikEkle = true;

        sql.connect();
        String filtre = "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, STOK_BARKOD.IC_BARKOD, "
                + "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN "
                + "FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
                + "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
                + "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM "
                + "WHERE STOK_BARKOD.BARKOD=?";

        // The barcode is bound as a parameter, not concatenated.
        Cursor c = sql.getDtb().rawQuery(filtre,
                new String[]{String.valueOf(Genel.cokluSecimList.get(0).getBarkod())});
        if (c.getCount() > 0) {
            c.moveToFirst();

            Intent I = new Intent(this, FaturaDetaySatirHesap.class);
            // 1//-------------------
            I.putExtra("ID", c.getLong(c.getColumnIndex("ID")));
            // 2//-------------------
            I.putExtra("AD", c.getString(c.getColumnIndex("AD")));
            // 3//-------------------
            I.putExtra("BARKOD", c.getString(c.getColumnIndex("BARKOD")));
            // 4//-------------------
            I.putExtra("IC_BARKOD", c.getString(c.getColumnIndex("IC_BARKOD")));
            // 5//-------------------
            I.putExtra("STOK_STOK_BIRIM", c.getString(c.getColumnIndex("STOK_STOK_BIRIM")));
            // 6//-------------------
            I.putExtra("STOK_CINSI", c.getString(c.getColumnIndex("STOK_CINSI")));
            // 7//-------------------
            I.putExtra("CARPAN", c.getString(c.getColumnIndex("CARPAN")));
            // 8//-------------------
            if (Genel.cokluSecimList.get(0).getIskonto() == null) {
                // The unit price is sent only when the entry has no discount string.
                I.putExtra("BIRIMFIYAT", Genel.cokluSecimList.get(0).getFiyat().toString());
            }
            // 9//-------------------
            I.putExtra("ISKONTO", Genel.cokluSecimList.get(0).getIskonto());
            // 10//-------------------
            I.putExtra("MIKTAR", Genel.cokluSecimList.get(0).getMiktar().toString());
            // 11//-------------------
            I.putExtra("FISDETAYSATIRTURU", String.valueOf(Genel.cokluSecimList.get(0).getFisDetayBelgeTuru()));
            // 12//-------------------
            I.putExtra("ASORTIKONTROLETME", "1");

            // Request code 4 identifies this launch when its result returns.
            startActivityForResult(I, 4);
        } else {
            // When no stock card matches, the list is left unchanged and Genel.otomatikEkle stays
            // true.
            Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
        }
        c.close();
        sql.disconnect();

    }
}
