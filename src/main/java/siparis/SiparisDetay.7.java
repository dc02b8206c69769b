package siparis;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.sytavex.araclasatis.R;
import data.Sqlite;
import data.SqliteData;
import fatura.FaturaDetaySatirHesap;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Order detail screen: shows the lines of the order whose id is in Genel.Foregen_Key, keeps the
 * header totals in step with those lines, and lets a line be edited or deleted, or the whole order
 * deleted.
 */
public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {

    ListView listViewSiparis;
    EditText editTextMiktar, editTextFiyat, editTextIskonto;
    String siparisAciklama = "", vadeTarihi = "";
    Integer fontSize1 = 15, fontSize2 = 10;
    boolean isBuyukEkran;
    private BigDecimal yuvarlamaAltToplamDetay;


    /**
     * Loads the header into Genel fields, rebuilds Genel.siparisDetayList, recomputes the totals
     * and writes them back to SIPARIS, then binds the list and its long-press menu.
     * listViewSiparis must already be set.
     */
    private void siparisDetayGetir(Sqlite sqlite) {
        // These are inner joins, so an order whose customer has no CARI_ADRES row, or whose type
        // is not in SIPARIS_TURU, yields no row and nothing below runs. With several addresses
        // only the first row is read.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT CARI.AD, SIPARIS.BELGENO, SIPARIS.SIPARIS_TARIHI, SIPARIS.SIPARIS_ISKONTO_ORAN , CARI_ADRES.ADRES, SIPARIS.SIPARIS_TURU, SIPARIS.GENELTOPLAM, SIPARIS_TURU.AD AS SIPARIS_TURU_AD, SIPARIS.LOKASYON , CARI.ID, SIPARIS.ACIKLAMA, SIPARIS.TERMIN_TARIHI, SIPARIS.VADE_TARIHI, SIPARIS.DOVIZ_AD, SIPARIS.DOVIZ_KUR , SIPARIS.YUVARLAMA, IFNULL(SIPARIS.STOK_FIYAT_AD, CARI.STOK_FIYAT_AD) AS STOK_FIYAT_AD FROM SIPARIS INNER JOIN CARI ON SIPARIS.CARI = CARI.ID INNER JOIN CARI_ADRES ON CARI.ID = CARI_ADRES.CARI INNER JOIN SIPARIS_TURU ON SIPARIS.SIPARIS_TURU = SIPARIS_TURU.ID WHERE SIPARIS.ID=" + Genel.Foregen_Key, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Genel.ad = cursor.getString(cursor.getColumnIndex("AD"));
            Genel.belgeNo = cursor.getString(cursor.getColumnIndex("BELGENO"));
            Genel.faturaTarih = cursor.getString(cursor.getColumnIndex("SIPARIS_TARIHI"));
            Genel.siparisIskontoOran = cursor.getString(cursor.getColumnIndex("SIPARIS_ISKONTO_ORAN"));
            Genel.siparisTuru = cursor.getInt(cursor.getColumnIndex("SIPARIS_TURU"));
            Genel.siparisLokasyon = cursor.getLong(cursor.getColumnIndex("LOKASYON"));
            Genel.cariId = cursor.getLong(cursor.getColumnIndex("ID"));
            Genel.cariStokFiyatAd = cursor.getLong(cursor.getColumnIndex("STOK_FIYAT_AD"));
            Genel.dovizAd = cursor.getInt(cursor.getColumnIndex("DOVIZ_AD"));
            // new BigDecimal(double) keeps the exact binary value of the double, so a rate stored
            // as 0.1 carries a long tail of digits.
            Genel.dovizKur = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("DOVIZ_KUR")));
            yuvarlamaAltToplamDetay = new BigDecimal(cursor.getString(cursor.getColumnIndex("YUVARLAMA")));
            siparisAciklama = cursor.getString(cursor.getColumnIndex("ACIKLAMA"));
            vadeTarihi = cursor.getString(cursor.getColumnIndex("VADE_TARIHI"));
            TextView tvTur = (TextView) findViewById(R.id.BelgeNoTarih);
            tvTur.setText(Genel.belgeNo.concat(" / ").concat(Genel.faturaTarih));

            TextView cariToplam = (TextView) findViewById(R.id.faturaToplam);
            String faturaToplamS = cursor.getString(cursor.getColumnIndex("GENELTOPLAM"));
            // A null GENELTOPLAM shows "0" for now; the recomputed net total overwrites this text
            // once the lines are summed.
            if (faturaToplamS != null) {
                cariToplam.setText(Genel.Formatla(new BigDecimal(faturaToplamS)));
            } else
                cariToplam.setText("0");
            // The list is cleared only when the header row exists. Callers that reload after a
            // delete also clear it first.
            Genel.siparisDetayList.clear();
            // siparis toplam nesnesi
            SiparisDetayToplam stadet = new SiparisDetayToplam();

            // Lines with a negative SIRA get the huge sort key and so come first. The rest follow
            // by ID descending, newest line on top.
            Cursor cursorSiparisDet = sqlite.getDtb().rawQuery("SELECT * FROM SIPARIS_DETAY WHERE SIPARIS=" + Genel.Foregen_Key + " ORDER BY CASE WHEN SIRA<0 THEN 99999999999999 ELSE ID END DESC", null);
            // Index of the entry just added. It matches only because the list was emptied before
            // the loop.
            int SiparisDetayPosition = 0;
            while (cursorSiparisDet.moveToNext()) {

                // 1 only on the large-screen layout.
                int isOtomatikEkleyebilir = (isBuyukEkran) ? 1 : 0;

                BigDecimal miktarStokBirimFisOtv = BigDecimal.ZERO;
                BigDecimal carpanStokBirimFisOtv = BigDecimal.ZERO;
                long stokBirimFisOtv = 0;
                String ambalajBirimAdFisOtv = "";

                // Each packaging field is read in its own try. A missing column or a null value
                // leaves that field at its 0, "" or ZERO default, and a zero sends the row to the
                // fallback below.
                try { stokBirimFisOtv = cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("AMBALAJ_BIRIMI")); } catch (Exception ex) { ex.printStackTrace(); }
                try { ambalajBirimAdFisOtv = cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("AMBALAJ_BIRIMI_AD")); } catch (Exception ex) { ex.printStackTrace(); }
                try { miktarStokBirimFisOtv = new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("AMBALAJ_MIKTARI"))); } catch (Exception ex) { ex.printStackTrace(); }
                try { carpanStokBirimFisOtv = new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("AMBALAJ_CARPANI"))); } catch (Exception ex) { ex.printStackTrace(); }
                long stokId = cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("STOK"));
                long stokBirim = cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("STOK_BIRIM"));
                BigDecimal carpan = new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("CARPAN")));
                BigDecimal miktarFis = new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("MIKTAR_FIS")));
                // Eksik ambalaj bilgileri varsayılan ambalajdan, o yoksa satırın kendi biriminden tamamlanır.
                if (stokBirimFisOtv == 0 || miktarStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0 || carpanStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) {
                    // A STOK_STOK_BIRIM row whose VARSAYILAN_AMBALAJ is null counts as the default
                    // packaging, and a null CARPAN counts as 1.
                    Cursor cursorStokStokBirim = sqlite.getDtb().rawQuery("SELECT STOK_BIRIM, IFNULL(CARPAN,1) AS CARPAN FROM STOK_STOK_BIRIM WHERE STOK=" + stokId + " AND IFNULL(VARSAYILAN_AMBALAJ,1)=1", null);
                    if (cursorStokStokBirim.getCount() > 0 && cursorStokStokBirim.moveToFirst()) {
                        if (stokBirimFisOtv == 0) { // Ambalaj birimi eksikse varsayılan ambalajın birimini ata.
                            stokBirimFisOtv = cursorStokStokBirim.getLong(cursorStokStokBirim.getColumnIndex("STOK_BIRIM"));
                        }
                        // This runs before the quantity step, so the division below uses the
                        // filled-in multiplier.
                        if (carpanStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) { // Ambalaj çarpanı eksikse varsayılan ambalajın çarpanını ata.
                            carpanStokBirimFisOtv = BigDecimal.valueOf(cursorStokStokBirim.getDouble(cursorStokStokBirim.getColumnIndex("CARPAN")));
                        }
                        if (miktarStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) { // Eğer ambalaj miktarı eksikse, miktarın bölünmesyle elde edilen değeri ata.
                            // Quantity in packages is the line quantity divided by the multiplier,
                            // kept to 8 places. For example, 25 / 12 = 2.08333333.
                            miktarStokBirimFisOtv = miktarFis.divide(carpanStokBirimFisOtv, 8, RoundingMode.HALF_UP);
                        }
                    } else {
                        // With no default packaging row, the line's own unit, multiplier and
                        // quantity stand in for the missing packaging values.
                        stokBirimFisOtv = (stokBirimFisOtv == 0) ? stokBirim : stokBirimFisOtv;
                        carpanStokBirimFisOtv = (carpanStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) ? carpan : carpanStokBirimFisOtv;
                        miktarStokBirimFisOtv = (miktarStokBirimFisOtv.compareTo(Genel.SIFIR) <= 0) ? miktarFis : miktarStokBirimFisOtv;
                    }
                    Enums.closeCursor(cursorStokStokBirim);
                }

                Genel.siparisDetayList.add(new SiparisTanimlar(SiparisDetay.this,
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("ID")),
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("SIPARIS")),
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("LOKASYON")),
                        stokId,
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("STOK_CINSI")),
                        stokBirim,
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("BARKOD")),
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("DOVIZ_AD")),
                        carpan,
                        miktarFis,
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("MIKTAR_BEDELSIZ"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("ANLASMA_FIYAT"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("FIYAT"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("DAHIL_FIYAT"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("TUTAR"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("DAHIL_TUTAR"))),
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("ISKONTO")),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("ISKONTO_HESAP"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("OTV_ORAN"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("OTV_TUTAR"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KDV_TOPTAN"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("TEVKIF"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KUR"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("FIYAT_FARKI"))),
                        cursorSiparisDet.getInt(cursorSiparisDet.getColumnIndex("SERINO_ZORUNLU")),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("YEREL_KARSI_FIYAT"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"))),
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("HK_MIKTAR_FIS"))),
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("AD")),
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KOLI_BARKODU")),
                        cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KOD")),
                        fontSize1,
                        fontSize2,
                        new BigDecimal(cursorSiparisDet.getString(cursorSiparisDet.getColumnIndex("KAB"))),
                        cursorSiparisDet.getPosition(),
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("SIRA")),
                        "",
                        isOtomatikEkleyebilir,
                        ambalajBirimAdFisOtv,
                        stokBirimFisOtv,
                        miktarStokBirimFisOtv,
                        carpanStokBirimFisOtv,
                        cursorSiparisDet.getLong(cursorSiparisDet.getColumnIndex("STOK_FIYAT_AD"))
                ));

                // Running sums over every line. Each getter reads the entry just added.
                stadet.setSatirToplam(stadet.getSatirToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getTutar()));
                stadet.setKdvToplam(stadet.getKdvToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamKdv()));
                stadet.setOtvToplam(stadet.getOtvToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamOtv()));
                stadet.setIskontoToplam(stadet.getIskontoToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamSatisIskontosu()));
                stadet.setSiparisIskontoToplam(stadet.getSiparisIskontoToplam().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamFisIskontosu()));
                stadet.setTevkifat(stadet.getTevkifat().add(Genel.siparisDetayList.get(SiparisDetayPosition).getToplamTevkif()));
                SiparisDetayPosition = SiparisDetayPosition + 1;
            }
            cursorSiparisDet.close();

            // The order discount rate is set after all lines are summed and before the net total
            // is taken.
            stadet.setSiparisIskontoOran(Genel.siparisIskontoOran);

            BigDecimal genelToplamNet = stadet.getGenelToplamNet();

            cariToplam.setText(Genel.Formatla(genelToplamNet));

            // The stored header totals are rewritten on every load, so they always reflect the
            // current lines. Only GENELTOPLAM goes through Genel.stringToNumber; the other sums
            // are concatenated as BigDecimal text.
            sqlite.execSQL("UPDATE SIPARIS SET SATIR_TOPLAM=" + stadet.getSatirToplam()
                    + ", SATIR_ISKONTO_TOPLAM=" + stadet.getIskontoToplam()
                    + ", SIPARIS_ISKONTO_TOPLAM=" + stadet.getSiparisIskontoToplam()
                    + ", KDV_TOPLAM=" + stadet.getKdvToplam()
                    + ", TEFKIFAT_TOPLAM=" + stadet.getTevkifat()
                    + ", OTV_TOPLAM=" + stadet.getOtvToplam()
                    + ", GENELTOPLAM=" + Genel.stringToNumber(genelToplamNet)
                    + " WHERE ID=" + Genel.Foregen_Key);
        }
        cursor.close();

        SiparisTanimlarAdapter siparisTanimlarAdapter = new SiparisTanimlarAdapter(
                SiparisDetay.this, Genel.siparisDetayList);
        listViewSiparis.setAdapter(siparisTanimlarAdapter);

        // This is registered again on every reload and replaces the previous listener.
        listViewSiparis.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                // Lines of an order already marked as transferred get no menu.
                if (!Genel.isAktarildi) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SiparisDetay.this);
                    dialog.setItems(new CharSequence[]{getString(R.string.duzenle),
                            getString(R.string.sil), getString(R.string.tumunuSil)},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A fresh Sqlite is made per choice. Each branch connects it
                                    // itself, or leaves that to stokDuzenle.
                                    final Sqlite sqlText = new Sqlite();
                                    switch (which) {
                                        case 0:
                                            SiparisTanimlar itemTanimlar = (SiparisTanimlar) parent.getItemAtPosition(position);
                                            stokDuzenle(sqlText, itemTanimlar, false);
                                            dialog.dismiss();
                                            break;
                                        case 1:
                                            sqlText.connect();
                                            // This deletes by the adapter's item id. The reload
                                            // then recomputes and rewrites the header totals.
                                            sqlText.execSQL("DELETE FROM SIPARIS_DETAY WHERE ID=" + id);
                                            Genel.siparisDetayList.clear();
                                            siparisDetayGetir(sqlText);
                                            sqlText.disconnect();
                                            dialog.dismiss();
                                            break;
                                        case 2:
                                            sqlText.connect();
                                            // This removes the header and all its lines, then
                                            // closes the screen, since nothing is left to show.
                                            sqlText.execSQL("DELETE FROM SIPARIS WHERE ID=" + Genel.Foregen_Key);
                                            sqlText.execSQL("DELETE FROM SIPARIS_DETAY WHERE SIPARIS=" + Genel.Foregen_Key);
                                            sqlText.disconnect();
                                            Genel.siparisDetayList.clear();
                                            dialog.dismiss();
                                            finish();
                                            break;
                                    }
                                }
                            });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }

                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }


    /**
     * Edits a line. On the large screen the line is deleted and re-entered through the input
     * fields. Otherwise FaturaDetaySatirHesap is opened for the existing line.
     */
    private void stokDuzenle(Sqlite sqlText, SiparisTanimlar itemTanimlar, boolean otomatikEkle) {
        if (isBuyukEkran) {
            sqlText.connect();
            // The old line is removed before the fields are refilled, so re-adding creates a new
            // line rather than a duplicate.
            sqlText.execSQL("DELETE FROM SIPARIS_DETAY WHERE ID=" + itemTanimlar.getId());
            Genel.siparisDetayList.clear();
            siparisDetayGetir(sqlText);
            sqlText.disconnect();

            barkoddanAraBuyukEkran(itemTanimlar.getBarkod());
            editTextMiktar.setText(itemTanimlar.getMiktarFis().toPlainString());
            editTextIskonto.setText(itemTanimlar.getIskonto());
            if (otomatikEkle) {
                satirEkleClick(null, true);
            } else {
                // The old price is copied back only when not re-adding automatically.
                editTextFiyat.setText(itemTanimlar.getFiyat().toPlainString());
            }

        } else {
            Genel.isBirlikteSatilanUrun = false;

            // Düzenlenecek ürünün fişe eklendiği şekliyle, barkoda göre FaturaDetaySatirHesap'ı açar.
            Intent event = new Intent(SiparisDetay.this, FaturaDetaySatirHesap.class);
            event.putExtra("ID", itemTanimlar.getStok());
            event.putExtra("AD", itemTanimlar.getAd());
            event.putExtra("BARKOD", itemTanimlar.getBarkod());
            event.putExtra("FIS_SATIR_ID", String.valueOf(itemTanimlar.getId()));
            event.putExtra("IC_BARKOD", String.valueOf(itemTanimlar.getKoliBarkod()));
            sqlText.connect();
            // This finds the STOK_STOK_BIRIM row matching the line's unit, so the editor opens on
            // the same unit.
            String SAS_ID = SqliteData.getString(sqlText, "SELECT ID FROM STOK_STOK_BIRIM WHERE STOK_BIRIM=" + itemTanimlar.getStokBirim() + " AND STOK=" + itemTanimlar.getStok());
            sqlText.disconnect();
            event.putExtra("STOK_STOK_BIRIM", SAS_ID);

            // These flags travel through Genel and must be set before the editor starts.
            Genel.isGuncellemeMi = true;
            Genel.isSiparisMi = true;
            Genel.otomatikEkle = otomatikEkle;
            if (otomatikEkle) {
                // This extra is added only in automatic mode.
                event.putExtra("STOK_FIYAT_AD_GUNCELLE", "1");
            }
            startActivityForResult(event, 1);
        }
    }

    /**
     * Opens the order header screen (request code 0), or closes this screen if Genel.iptal is set.
     */
    private void yeniSiparis()
    {
        if(!Genel.iptal)
            startActivityForResult(new Intent(SiparisDetay.this,
                    SiparisBaslik.class), 0);
        else
            finish();

    }

}
