package fatura;
import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;

import siparis.SiparisTanimlar;

public class FaturaDetaySatirHesap extends Activity {
    private BigDecimal miktarFis;
    private Long ambalajBirimId;
    private String gelenIcBarkod, tekliBarkod, aciklama, ambalajBirimiAd;
    private BigDecimal listeFiyati;
    private BigDecimal anlasmaFiyatiHesapli;
    private boolean isAnlasmaVarMi;
    private Long anlasmaDetayId;
    private boolean isPaketcidenGeldi, isSiparisteMiktarKontrolu, isFisteKdvSifir;
    private BelgeSatir belgeSatir;
    private long secilenLokasyon;
    private Integer dovizAd;
    private int tempKdv;
    private BigDecimal tempFiyat;
    private EditText editTextFiyat, editTextMiktar, editTextIskontoOran;
    private Long cariStokFiyatAd;
    private BigDecimal birlestirilenMiktar, kab, ambalajMiktar, ambalajCarpan;
    private StokData stokData;

    public void satirEkle() {
        Long id = 0L;
        BigDecimal bedelsizMiktar;
        BigDecimal miktarGiris;
        BigDecimal miktarCikis;
        BigDecimal fiyat = Genel.SIFIR;
        String partiNo = "";
        BigDecimal dahilFiyat;
        BigDecimal tutar;
        BigDecimal dahilTutar;
        BigDecimal iskontoHesap;
        BigDecimal kdv;
        BigDecimal ekTutar;
        Long cariPersonel;
        String satirAciklama, urunAdi, barkod, koliBarkod;
        koliBarkod = "";

        barkod = ((TextView) findViewById(R.id.barkodTXT)).getText().toString();
        // With an inner barcode present, the scanned barcode becomes the koli barcode. All later
        // lookups and merges use the inner barcode.
        gelenIcBarkod = Genel.nullToString(gelenIcBarkod);
        if (!gelenIcBarkod.isEmpty()) {
            koliBarkod = barkod;
            barkod = gelenIcBarkod;
        }

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor c = sqlite.getDtb().rawQuery("SELECT (IFNULL(R.AD,'') || '  ' || IFNULL(BR.AD,'') || '  ' || IFNULL(D.AD,'')) AS ACIKLAMA  FROM STOK_BARKOD B " +
                "LEFT JOIN STOK_RENK R ON B.STOK_RENK=R.ID " +
                "LEFT JOIN STOK_BEDEN BR ON BR.ID=B.STOK_BEDEN " +
                "LEFT JOIN STOK_DROP D ON D.ID=B.STOK_DROP " +
                "WHERE BARKOD=?", new String[]{barkod});
        // The variant text (colour, size, drop, joined by two spaces) is taken only for new rows.
        // If the barcode is not found, the previous aciklama is kept.
        if (c.getCount() > 0 && !Genel.isGuncellemeMi) {
            c.moveToFirst();
            aciklama = c.getString(0).trim();
        }
        c.close();
        sqlite.disconnect();

        if (stokData.isPartiNoZorunlu) {
            EditText partiNoTxt = (EditText) findViewById(R.id.partino);
            partiNo = partiNoTxt.getText().toString().trim();
            // Non-sales documents must have a lot number typed in. Sales documents without one
            // start the lot lookup and leave the row unsaved until a lot is chosen.
            if (Genel.faturaTuru != MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                    && Genel.faturaTuru != MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                    && Genel.faturaTuru != MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                    && Genel.siparisTuru != MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
                    && Genel.siparisTuru != MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value()
                    && Genel.siparisTuru != MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) {
                if (partiNo.length() == 0) {
                    // Each early return turns kaydetBtn back on, so another attempt is possible.
                    Toast.makeText(this, getString(R.string.partinobosolamaz), Toast.LENGTH_LONG).show();
                    partiNoTxt.setError(getString(R.string.zorunlualan));
                    partiNoTxt.requestFocus();
                    findViewById(R.id.kaydetBtn).setEnabled(true);
                    return;
                }
            } else {
                if (editTextMiktar.getText().toString().length() == 0) {
                    editTextMiktar.setError(getString(R.string.zorunlualan));
                    editTextMiktar.requestFocus();
                    findViewById(R.id.kaydetBtn).setEnabled(true);
                    return;
                }
                // Satış belgelerinde parti no girilmemişse parti listesi getirilir
                if (partiNo.length() == 0) {
                    BigDecimal miktar = new BigDecimal(editTextMiktar.getText().toString());
                    partiNoGetirClass getPartilistesi = new partiNoGetirClass(stokData.stokId, barkod, stokData.carpan, miktar);
                    getPartilistesi.execute();
                    findViewById(R.id.kaydetBtn).setEnabled(true);
                    return;
                }
            }
        }

        TextView bedelsizMiktarTxt = (TextView) findViewById(R.id.bedelsizmiktarTxt);
        if (bedelsizMiktarTxt.getText().toString().trim().length() == 0) {
            bedelsizMiktarTxt.setText("0");
        }

        String iskonto = editTextIskontoOran.getText().toString().trim();
        if (iskonto.length() == 0) iskonto = "0";

        // The normalised discount is written back so the field shows what is saved.
        iskonto = Genel.iskontoDuzelt(iskonto);
        editTextIskontoOran.setText(iskonto);

        Decimal iskontoYuzde = Genel.indirimYuzdesi(iskonto);
        // The row discount must lie between 0 and 100 inclusive.
        if (iskontoYuzde.KUCUKMUYUM_0_DAN() || iskontoYuzde.BUYUK_MUYUM(new Decimal(100))) {
            Toast.makeText(getApplicationContext(), getString(R.string.iskontoyuzdenBuyukolamaz), Toast.LENGTH_SHORT).show();
            findViewById(R.id.kaydetBtn).setEnabled(true);
            return;
        }
        bedelsizMiktar = new BigDecimal(bedelsizMiktarTxt.getText().toString());

        if (bedelsizMiktar.toString().trim().length() == 0) {
            bedelsizMiktar = Genel.SIFIR;
        }

        if (!Genel.isSiparisMi) {
            boolean getBedelsiz = false;
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()
            ) {
                getBedelsiz = true;

            }

            if (getBedelsiz) {
                // The stock movement is in base units: (quantity + free quantity) * carpan. For
                // example, 3 + 1 packs at carpan 12 gives 48. Purchase, sales-return and müstahsil
                // documents book it as an entry, all others as an exit. Orders set both to null.
                miktarGiris = (miktarFis.add(bedelsizMiktar)).multiply(stokData.carpan);
                miktarCikis = Genel.SIFIR;
            } else {
                miktarCikis = (miktarFis.add(bedelsizMiktar)).multiply(stokData.carpan);
                miktarGiris = Genel.SIFIR;
            }
        } else {
            miktarCikis = null;
            miktarGiris = null;
        }

        String dahilTutarStr = ((EditText) findViewById(R.id.dahilTutarTxt)).getText().toString().trim();
        // Removing dots makes a lone "." count as empty instead of reaching new BigDecimal.
        if (dahilTutarStr.replace(".", "").length() > 0) {
            dahilTutar = new BigDecimal(dahilTutarStr);
        } else {
            dahilTutar = Genel.SIFIR;
        }

        // Risk is checked on the VAT-inclusive total after the row discount: dahilTutar * (100 -
        // iskonto) / 100, at scale 8. For example, 200 with 10% gives 180. Result 2 shows the
        // limit message and stops; result 3 stops without a message.
        int riskSonuc = riskLimitiKontrol(sqlite, dahilTutar.multiply(Genel.YUZ.subtract(iskontoYuzde.deger).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP)));
        if (riskSonuc == 2) {
            Genel.mesajVer(getString(R.string.kayitYapilamadi),
                    getString(R.string.riskLimitiAsildi),
                    this
            );
            return;
        } else if (riskSonuc == 3) {
            return;
        }

        String fiyat2 = editTextFiyat.getText().toString().trim();
        if (!fiyat2.replace(".", "").trim().isEmpty()) {
            fiyat = new BigDecimal(fiyat2);
        }

        String dahilFiyatStr = ((EditText) findViewById(R.id.dahilfiyatTXT)).getText().toString().trim();
        if (!dahilFiyatStr.replace(".", "").trim().isEmpty()) {
            dahilFiyat = new BigDecimal(dahilFiyatStr);
        } else {
            dahilFiyat = Genel.SIFIR;
        }

        String tutar2 = ((EditText) findViewById(R.id.tutarTXT)).getText().toString().trim();
        if ( tutar2.replace(".", "").length() > 0) {
            tutar = new BigDecimal(tutar2);
        } else {
            tutar = Genel.SIFIR;
        }

        // The stored discount chains the row discount with the document discount Genel.fisIskonto.
        // Merging compares this combined value.
        iskontoHesap = Genel.indirimYuzdesi(iskonto+"+"+Genel.fisIskonto).deger;
        kdv = new BigDecimal(((EditText) findViewById(R.id.kdvoranTxt)).getText().toString());
        // A document marked VAT-free saves every row with zero VAT.
        if (isFisteKdvSifir)
            kdv = Genel.SIFIR;
        BigDecimal kur = Genel.BIR;

        // An empty rate field means rate 1.
        if (((EditText) findViewById(R.id.kurTxt)).getText().toString().trim().length() > 0) {
            kur = new BigDecimal(((EditText) findViewById(R.id.kurTxt)).getText().toString());
        }
        ekTutar = Genel.SIFIR;

        cariPersonel = Genel.cariPersonel;


        // Eksi bakiyeye izin verilmiyorsa çıkış yönlü belgelerde (siparişte kontrol seçilmişse siparişte de) stok miktarı kontrol edilir.
        if (!Genel.zenvilix.isStokEksiBakiyeVerirMi()
                && Genel.getBelgeYonu() == -1) {
            if (Genel.islemTuru != 3 || isSiparisteMiktarKontrolu) {
                sqlite.connect();
                BigDecimal miktar = stokMiktarGetir(sqlite);
                sqlite.disconnect();

                if (miktarFis.add(bedelsizMiktar).compareTo(miktar) > 0) {
                    Toast.makeText(this, getString(R.string.miktarFazlaOlamaz), Toast.LENGTH_LONG).show();
                    Genel.mesajVer(getString(R.string.hata),
                            getString(R.string.miktarFazlaOlamaz),
                            this
                    );
                    findViewById(R.id.kaydetBtn).setEnabled(true);
                    return;
                }
            }
        }
        BigDecimal karsiFiyat;
        if (!Genel.isSiparisMi) {
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() ||
                    Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()
            ) {
                alisBelgeleriIcinKarsiFiyat();

                if (tempKdv == 1) {
                    // With tempKdv 1 the price includes VAT, so VAT is taken out: price * kur *
                    // 100 / (100 + kdv). For example, 118 at kur 1 and kdv 18 gives 100.
                    karsiFiyat = ((tempFiyat.multiply(kur)).multiply(Genel.YUZ)).
                            divide(Genel.YUZ.add(kdv),
                                    8,
                                    BigDecimal.ROUND_HALF_DOWN);
                } else {
                    karsiFiyat = tempFiyat.multiply(kur);
                }

            } else {
                BigDecimal tempIsk = Genel.indirimYuzdesi(Genel.iskontoDuzelt(stokData.iskontoAlis)).deger;
                if (stokData.sonAlisFiyati == null) {
                    karsiFiyat = Genel.SIFIR;
                } else {
                    BigDecimal tempDivider = Genel.dovizKur == null || Genel.dovizKur == Genel.SIFIR ? Genel.BIR : Genel.dovizKur;
                    // The cost price for sales is the last purchase price less the purchase
                    // discount, times carpan and the exchange rate. The rate falls back to 1 when
                    // dovizKur is null or SIFIR. For example, (100 - 10) / 100 * 50 * 2 * 1 = 90.
                    karsiFiyat = (((Genel.YUZ.subtract(tempIsk)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_DOWN).multiply(stokData.sonAlisFiyati)).multiply(stokData.carpan)).multiply(tempDivider);
                }
            }
        } else {
            if (Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()) {
                BigDecimal tempIsk = Genel.indirimYuzdesi(Genel.iskontoDuzelt(stokData.iskontoAlis)).deger;
                if (stokData.sonAlisFiyati == null) {
                    karsiFiyat = Genel.SIFIR;
                } else {
                    // Orders use the kur from the screen here, not Genel.dovizKur.
                    karsiFiyat = (((((Genel.YUZ.subtract(tempIsk)).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_DOWN)).multiply(stokData.sonAlisFiyati)).multiply(kur)).multiply(stokData.carpan));
                }
            } else {
                alisBelgeleriIcinKarsiFiyat();

                if (tempKdv == 1) {
                    karsiFiyat = ((tempFiyat.multiply(kur)).multiply(Genel.YUZ)).
                            divide(Genel.YUZ.add(kdv),
                                    8,
                                    BigDecimal.ROUND_HALF_DOWN);
                } else {
                    karsiFiyat = tempFiyat.multiply(kur);
                }
            }
        }

        BigDecimal karsiFiyatHesapli;
        try {
            // Any failure, such as a missing calculated purchase price, leaves this at zero.
            karsiFiyatHesapli = stokData.sonAlisFiyatiHesapli.multiply(stokData.carpan);
        } catch (Exception ex) {
            karsiFiyatHesapli = Genel.SIFIR;
        }
        BigDecimal anaDovizFiyati = BigDecimal.ZERO;

        // Sales-direction documents over the monthly or daily limit close the screen without
        // saving the row.
        if ((Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value()
                || Genel.siparisTuru == MY_ENUMS.SIPARIS_TURU.VERILEN_EMANET_FISI.value()) && aylikGunlukLimitKontrol(dahilTutar)) {
            Toast.makeText(getApplicationContext(), getString(R.string.limitAsildigiIcinDevamEdilemiyor), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        urunAdi = ((TextView) findViewById(R.id.urunAdiTXT)).getText().toString();

        satirAciklama = ((TextView) findViewById(R.id.satirAciklama)).getText().toString();
        aciklama += satirAciklama;

        if (Genel.isSiparisMi) {
            boolean isMukerrerSatir = false;
            int index = 0;

            // When updating an order row, the old row is deleted and the in-memory list is emptied
            // first. The merge search below then finds nothing, so an updated row is always added
            // as a new row.
            if (Genel.isGuncellemeMi) {
                Genel.siparisDetayList.clear();
                sqlite.connect();
                sqlite.execSQL("DELETE FROM SIPARIS_DETAY WHERE ID=" + stokData.fisSatirId);
                sqlite.disconnect();
            }

            if (!isPaketcidenGeldi) {
                // Only non-negative quantities merge. A candidate must have the same barcode, koli
                // barcode and carpan, a price within 0.001 and the same combined discount.
                if (Genel.satirlariBirlestir && miktarFis.compareTo(Genel.SIFIR) >= 0) {
                    for (int i = 0; i < Genel.siparisDetayList.size(); i++) {
                        if (Genel.siparisDetayList.get(i).getMiktarFis().compareTo(Genel.SIFIR) >= 0) {
                            if (Genel.siparisDetayList.get(i).getBarkod().equals(barkod)
                                    && Genel.siparisDetayList.get(i).getKoliBarkod().equals(koliBarkod)
                                    && Genel.siparisDetayList.get(i).getCarpan().compareTo(stokData.carpan) == 0
                                    && Genel.siparisDetayList.get(i).getFiyat().subtract(fiyat).abs().compareTo(new BigDecimal("0.001")) < 0
                                    && Genel.siparisDetayList.get(i).getIskontoHesap().compareTo(iskontoHesap) == 0) {
                                isMukerrerSatir = true;
                                index = i;
                                break;
                            }
                        }
                    }
                }
            }

            if (isPaketcidenGeldi || !Genel.satirlariBirlestir || !isMukerrerSatir) {
                sqlite.connect();
                Genel.siparisDetayList.add(new SiparisTanimlar(FaturaDetaySatirHesap.this, id, Genel.Foregen_Key, secilenLokasyon, stokData.stokId, stokData.stokCinsi, stokData.stokBirim, barkod, dovizAd.intValue(), stokData.carpan, miktarFis, bedelsizMiktar, anlasmaFiyatiHesapli,
                        fiyat, dahilFiyat, tutar, dahilTutar, iskonto, iskontoHesap, stokData.otvOran, stokData.otvTutar, kdv, stokData.tevkif, kur, ekTutar, (stokData.isSeriNoZorunlu ? 1 : 0), karsiFiyat, karsiFiyatHesapli, anaDovizFiyati, urunAdi, koliBarkod, stokData.kod, 0, 0, kab, 1, 1L, aciklama, 0,
                        ambalajBirimiAd, ambalajBirimId, ambalajMiktar, ambalajCarpan,cariStokFiyatAd
                ));
                tekliBarkodKaydet(tekliBarkod, sqlite);
                sqlite.disconnect();
            } else {
                sqlite.connect();
                // Merging into an existing order row adds quantity and totals in the database, not
                // in the list.
                sqlite.execSQL("UPDATE SIPARIS_DETAY SET  MIKTAR_FIS=MIKTAR_FIS +" + miktarFis + ", TUTAR=TUTAR+" + tutar + ", DAHIL_TUTAR=DAHIL_TUTAR+" + dahilTutar + " WHERE ID=" + Genel.siparisDetayList.get(index).getId());

                String tempIskonto = "";
                // With discount definitions in use and no agreement, the discount is re-derived
                // from the merged quantity. If it differs from the stored value, the list screen
                // is told via isIskontoDegisti and urunPosition.
                if (!isPaketcidenGeldi && Genel.firmaSabitleri.getIskontoTanimlariKullanilir() == 1 && !isAnlasmaVarMi) {
                    int belgeTipi = Genel.getBelgeTipi();
                    if (belgeTipi != 0) {
                        Cursor c2 = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, ISKONTO FROM SIPARIS_DETAY WHERE ID=" + Genel.siparisDetayList.get(index).getId(), null);
                        String tempB = "", tempIskontoDb = "";
                        if (c2.getCount() > 0) {
                            c2.moveToFirst();
                            tempB = c2.getString(0);
                            tempIskontoDb = c2.getString(1);
                        }
                        c2.close();

                        // The discount is recalculated only for a non-empty, non-zero stored
                        // quantity.
                        if (!tempB.equals("") && !tempB.equals("0")) {
                            tempIskonto = getIskonto(tempB, belgeTipi);
                        }

                        if (!tempIskonto.equals(tempIskontoDb)) {
                            // Rewriting the discount recomputes TUTAR and DAHIL_TUTAR as unit
                            // price times the merged quantity.
                            sqlite.execSQL("UPDATE SIPARIS_DETAY SET  ISKONTO='" + tempIskonto + "',  ISKONTO_HESAP='" + Genel.indirimYuzdesi(tempIskonto) + "', TUTAR=(FIYAT*MIKTAR_FIS), DAHIL_TUTAR=(DAHIL_FIYAT*MIKTAR_FIS)  WHERE ID=" + Genel.siparisDetayList.get(index).getId());
                            Genel.isIskontoDegisti = true;
                            Genel.urunPosition = index;
                        }
                    }
                }
                // The order list is emptied after a database merge, so it has to be reloaded from
                // SIPARIS_DETAY.
                Genel.siparisDetayList.clear();

                sqlite.disconnect();
            }
        } else {
            if (Genel.isGuncellemeMi) {
                sqlite.connect();
                sqlite.execSQL("DELETE FROM FIS_DETAY WHERE ID=" + stokData.fisSatirId);
                sqlite.disconnect();

                Intent returnIntent = new Intent();
                // After an update, the caller gets back the old row id to replace.
                returnIntent.putExtra("DETAY_LIST_ID", String.valueOf(stokData.fisSatirId));
                setResult(Activity.RESULT_OK, returnIntent);
            }
            boolean isMukerrerSatir = false;
            int index = 0;
            boolean isKatsayidaSatirOlustur;
            // When MOBIL_AYARLAR row 136 has DEGER=1 and the barcode multiplier is not 1, rows are
            // never merged. The quantities and totals are multiplied before saving (see 462).
            isKatsayidaSatirOlustur = SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=136 AND DEGER=1") && stokData.barkodMiktarCarpani.compareTo(Genel.BIR) != 0;
            if (!isKatsayidaSatirOlustur && !Genel.isGuncellemeMi && !isPaketcidenGeldi) {
                // Same matching rules as for orders. The merge count of the matched row is also
                // raised by one.
                if (Genel.satirlariBirlestir && miktarFis.compareTo(Genel.SIFIR) >= 0) {
                    for (int i = 0; i < Genel.detayList.size(); i++) {
                        if (Genel.detayList.get(i).getMiktarFis().compareTo(Genel.SIFIR) >= 0) {
                            if (Genel.detayList.get(i).getBarkod().equals(barkod)
                                    && Genel.detayList.get(i).getKoliBarkod().equals(koliBarkod)
                                    && Genel.detayList.get(i).getCarpan().compareTo(stokData.carpan) == 0
                                    && Genel.detayList.get(i).getFiyat().subtract(fiyat).abs().compareTo(new BigDecimal("0.001")) < 0
                                    && Genel.detayList.get(i).getIskontoHesap().compareTo(iskontoHesap) == 0) {
                                birlestirilenMiktar = Genel.detayList.get(i).getBirlestirilmisMiktar().add(Genel.BIR);
                                isMukerrerSatir = true;
                                index = i;
                                break;
                            }
                        }
                    }
                }
            }

            // Merging builds one row whose quantities and totals are the old values plus the new
            // ones, at the newly entered price. An indirimyuzde of -1 means no discount was
            // recalculated, so iskontoHesap is kept.
            if (isMukerrerSatir && !isKatsayidaSatirOlustur && !isPaketcidenGeldi && Genel.satirlariBirlestir && !stokData.isSeriNoZorunlu) {
                Decimal indirimyuzde;
                int belgeTipi = 0;
                String tempIskonto = "";
                indirimyuzde = new Decimal("-1");
                if (!isPaketcidenGeldi && Genel.firmaSabitleri.getIskontoTanimlariKullanilir() == 1 && !isAnlasmaVarMi) {
                    belgeTipi = Genel.getBelgeTipi();
                    if (belgeTipi != 0) {
                        sqlite.connect();
                        Cursor c3 = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS, ISKONTO FROM FIS_DETAY WHERE ID=" + Genel.detayList.get(index).getId(), null);
                        String tempB = "", tempIskontoDB = "";
                        if (c3.getCount() > 0) {
                            c3.moveToFirst();
                            tempB = c3.getString(0);
                            tempIskontoDB = c3.getString(1);
                        }
                        c3.close();
                        sqlite.disconnect();

                        if (!tempB.equals("") && !tempB.equals("0")) {
                            tempIskonto = getIskonto(tempB, belgeTipi);
                        }

                        // Only a non-empty discount that differs from the stored one replaces the
                        // row discount.
                        if (!tempIskonto.equals(tempIskontoDB) && !tempIskonto.equals("")) {
                            indirimyuzde = Genel.indirimYuzdesi(tempIskonto);
                            Genel.isIskontoDegisti = true;
                            Genel.urunPosition = index;
                        }
                    }
                }

                // The caller gets the id of the row that absorbed this entry.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("DETAY_LIST_ID", String.valueOf(Genel.detayList.get(index).getId()));
                setResult(Activity.RESULT_OK, returnIntent);

                // anaDovizFiyati is zero on every path of this method.
                new FaturaTanimlar(id, Genel.Foregen_Key, Long.valueOf(secilenLokasyon), Long.valueOf(stokData.stokId), Long.valueOf(stokData.stokCinsi), Long.valueOf(stokData.stokBirim), barkod, dovizAd.longValue(),
                        stokData.carpan, Genel.detayList.get(index).getMiktarFis().add(miktarFis), bedelsizMiktar, Genel.detayList.get(index).getMiktarGiris().add(miktarGiris), Genel.detayList.get(index).getMiktarCikis().add(miktarCikis), anlasmaFiyatiHesapli,
                        fiyat, dahilFiyat, Genel.detayList.get(index).getTutar().add(tutar), Genel.detayList.get(index).getDahilTutar().add(dahilTutar), !tempIskonto.equals("") ? tempIskonto : iskonto,
                        (indirimyuzde.deger.compareTo(Genel.EKSIBIR) == 0) ? iskontoHesap : indirimyuzde.deger,
                        stokData.otvOran, stokData.otvTutar, kdv, stokData.tevkif, kur, stokData.puan, ekTutar, (stokData.isSeriNoZorunlu ? 1 : 0),
                        cariPersonel, id, karsiFiyat, karsiFiyatHesapli, anaDovizFiyati, 0, 0, urunAdi, koliBarkod, stokData.kod, 0, 0, kab, 1,
                        stokData.isPartiNoZorunlu ? 1 : 0, partiNo, birlestirilenMiktar, aciklama,"",0L,0L,listeFiyati,stokData.fisDetaySatirTuru,anlasmaDetayId,cariStokFiyatAd);
            } else {
                // Serial-number items hand a BelgeSatir to seriNoIslemleri and return before
                // finish(). The activity stays open and isGuncellemeMi is not reset here.
                if (stokData.isSeriNoZorunlu) {
                    belgeSatir = new BelgeSatir(FaturaDetaySatirHesap.this, id, Genel.Foregen_Key, secilenLokasyon, stokData.stokId, stokData.stokCinsi, stokData.stokBirim, barkod, dovizAd.longValue(),
                            stokData.carpan, miktarFis, bedelsizMiktar, miktarGiris, miktarCikis, anlasmaFiyatiHesapli,
                            fiyat, dahilFiyat, tutar, dahilTutar, iskonto, iskontoHesap, stokData.otvOran, stokData.otvTutar, kdv, stokData.tevkif, kur, stokData.puan, ekTutar,
                            1, cariPersonel, id, karsiFiyat, karsiFiyatHesapli, anaDovizFiyati, 0, 0, urunAdi, koliBarkod, stokData.kod, 0, 0, kab, 1,
                            stokData.isPartiNoZorunlu ? 1 : 0, partiNo, birlestirilenMiktar, aciklama, "", listeFiyati);
                    seriNoIslemleri();
                    return;
                } else {
                    sqlite.connect();
                    // Scales the row by the barcode multiplier. For example, a multiplier of 6
                    // with quantity 2 and total 20 is saved as quantity 12 and total 120. Null
                    // in/out quantities stay null.
                    if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=136 AND DEGER=1") && stokData.barkodMiktarCarpani.compareTo(Genel.BIR) != 0) {
                        miktarFis = miktarFis.multiply(stokData.barkodMiktarCarpani);
                        bedelsizMiktar = bedelsizMiktar.multiply(stokData.barkodMiktarCarpani);
                        miktarGiris = (miktarGiris != null ? miktarGiris.multiply(stokData.barkodMiktarCarpani) : miktarGiris);
                        miktarCikis = (miktarCikis != null ? miktarCikis.multiply(stokData.barkodMiktarCarpani) : miktarCikis);
                        tutar = tutar.multiply(stokData.barkodMiktarCarpani);
                        dahilTutar = dahilTutar.multiply(stokData.barkodMiktarCarpani);
                    }
                    new FaturaTanimlar(id, Genel.Foregen_Key, Long.valueOf(secilenLokasyon), Long.valueOf(stokData.stokId), Long.valueOf(stokData.stokCinsi), Long.valueOf(stokData.stokBirim), barkod, dovizAd.longValue(),
                            stokData.carpan, miktarFis, bedelsizMiktar, miktarGiris, miktarCikis, anlasmaFiyatiHesapli,
                            fiyat, dahilFiyat, tutar, dahilTutar, iskonto, iskontoHesap, stokData.otvOran, stokData.otvTutar, kdv, stokData.tevkif, kur, stokData.puan, ekTutar, 0,
                            cariPersonel, id, karsiFiyat, karsiFiyatHesapli, anaDovizFiyati, 0, 0, urunAdi, koliBarkod, stokData.kod, 0, 0, kab, 1,
                            stokData.isPartiNoZorunlu ? 1 : 0, partiNo, birlestirilenMiktar, aciklama,"",0L,0L,listeFiyati, stokData.fisDetaySatirTuru,anlasmaDetayId,cariStokFiyatAd);
                    tekliBarkodKaydet(tekliBarkod, sqlite);
                    sqlite.disconnect();
                }
            }
        }
        // Clearing the update flag makes the next entry count as a new row.
        Genel.isGuncellemeMi = false;
        finish();
    }

}
