package fatura;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import com.sytavex.araclasatis.AktarServis;
import com.sytavex.araclasatis.MY_ENUMS.FIS_TURU;
import com.sytavex.araclasatis.R;
import data.Sqlite;
import data.SqliteData;

/**
 * Detail screen of a document. It holds the running totals that are written to FIS and to the
 * finance tables on save.
 */
public class FaturaDetay extends Activity implements View.OnLongClickListener , AdapterView.OnItemLongClickListener {

	private FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();

	/**
	 * Writes the totals to FIS and rebuilds the document's finance entry when its type affects the
	 * account. When gonderilsin is true, it marks the document for sending and routes the user to
	 * collection, payment or the document list. Otherwise it just closes the screen.
	 */
	private void kaydetSqlite(final boolean gonderilsin) {
		// A negative net total stops the save. Zero is accepted.
		if (faturaDetayToplam.getGenelToplamNet().compareTo(Genel.SIFIR) < 0) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.tutarSifirdanKucukOlamaz), 1, FaturaDetay.this);
			return;
		}
		// Keeps a copy of the current document key before saving.
		Genel.Foregen_KeyTemp = Genel.Foregen_Key;

		Sqlite sqlite = new Sqlite();
	    sqlite.connect();

        final String siparisNotu = faturaDetayToplam.getAciklama();

        Cursor satirKabuncuAyari = sqlite
                .getDtb()
                .rawQuery(
                        "SELECT * FROM MOBIL_AYARLAR WHERE ID=67 AND DEGER=1",
                        null);
        // With mobile setting 67 enabled, lines whose KAB is 0 take their merged quantity. Lines
        // that already have a KAB keep it.
        if (satirKabuncuAyari.getCount() > 0) {
            sqlite
                    .execSQL("UPDATE FIS_DETAY SET KAB=BIRLESTIRILEN_MIKTAR WHERE KAB=0 AND FIS=" + Genel.Foregen_Key);
        }
        satirKabuncuAyari.close();

        // The header totals are written before the finance step reads FIS, so GENELTOPLAM and the
        // finance amount come from the same getGenelToplamNet value.
        sqlite
				.execSQL("UPDATE FIS SET SATIR_TOPLAM=" + faturaDetayToplam.getSatirToplam()
                        + ",SATIR_ISKONTO_TOPLAM=" + faturaDetayToplam.getIskontoToplam()
                        + ",FIS_ISKONTO_TOPLAM=" + faturaDetayToplam.getFisIskontoToplam()
                        + ",KDV_0_MATRAH = " + faturaDetayToplam.getKdv0Matrah()
                        + ",KDV_1_MATRAH = " + faturaDetayToplam.getKdv1Matrah()
                        + ",KDV_8_MATRAH = " + faturaDetayToplam.getKdv8Matrah()
                        + ",KDV_18_MATRAH = " + faturaDetayToplam.getKdv18Matrah()
                        + ",KDV_TOPLAM=" + faturaDetayToplam.getKdvToplam()
                        + ",OTV_TOPLAM=" + faturaDetayToplam.getOtvToplam()
                        + ",TEFKIFAT_TOPLAM=" + faturaDetayToplam.getTevkifat()
                        + ",YUVARLAMA=" + faturaDetayToplam.getYuvarlama()
                        + ",GENELTOPLAM=" + faturaDetayToplam.getGenelToplamNet()
                        + " WHERE ID=" + Genel.Foregen_Key.toString());

        // For this document type the withholding is recalculated from the total without
        // withholding. The result replaces the value held in faturaDetayToplam.
        if (Genel.faturaTuru == FIS_TURU.MUSTAHSIL_FISI.value()) {
            VergiToplamlari vergiToplamlari = new VergiToplamlari(sqlite);
            muhtahsilFisHesapla(vergiToplamlari,
                    faturaDetayToplam.getGenelToplamTevkifatsiz(), sqlite);
            faturaDetayToplam.setTevkifat(vergiToplamlari.getTevkifatToplam());
        }

        // Documents that affect the current account also get a finance record
        boolean genelInsert = false;
        // When the company constant for waybills affecting account movements is 1, every document
        // type gets a finance record, not only the listed ones.
        if (Genel.faturaTuru == FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.SATIS_FATURASI.value()
                || Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_FATURASI.value()|| Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_FATURASI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() ||
                Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.ALIS_FISI.value() || Genel.faturaTuru == FIS_TURU.SATIS_FISI.value()
                || Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_FISI.value() || Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_FISI.value() || Genel.faturaTuru == FIS_TURU.MUSTAHSIL_FISI.value() || Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi() == 1) {
            genelInsert = true;
        }

        if (genelInsert) {
            Cursor faturaCursor = sqlite.getDtb().rawQuery(
                    "SELECT BELGENO, CARI, FIS_TARIHI, DOVIZ_AD, PROJE, VADE FROM FIS WHERE ID="
                            + Genel.Foregen_Key, null);
            faturaCursor.moveToFirst();
            // Defaults of operation type 45 and no cards. The purchase invoice branch at 143 sets
            // type 45 explicitly.
            long borcluKart = 0, alacakliKart = 0;
            int finansIslemTuru = 45;
            final long cari = faturaCursor.getLong(faturaCursor.getColumnIndex("CARI"));
            Genel.faturaTarih = faturaCursor.getString(faturaCursor.getColumnIndex("FIS_TARIHI"));
            Genel.dovizAd = faturaCursor.getLong(faturaCursor.getColumnIndex("DOVIZ_AD"));
            long proje = faturaCursor.getLong(faturaCursor.getColumnIndex("PROJE"));
            // A document without a project falls back to the company's default project.
            if(proje == 0)
                proje = Genel.firmaSabitleri.getVarsayilanProje();

            // Exactly one side of the entry is the document's account and the other side stays 0.
            // Sales, purchase-return and sales-type documents set the debtor card. Purchase and
            // sales-return documents set the creditor card. Any type not matched below keeps
            // operation type 45 with both cards 0.
            if(Genel.faturaTuru != FIS_TURU.ALIS_FATURASI.value()){
                if(Genel.faturaTuru == FIS_TURU.SATIS_FATURASI.value()){
                    finansIslemTuru = 47;
                    borcluKart = cari;
                }
                else if(Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value()){
                    borcluKart = cari;
                    finansIslemTuru=53;
                }
                else if(Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value()){
                    alacakliKart = cari;
                    finansIslemTuru=72;
                }
                else if(Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value()){
                    borcluKart = cari;
                    finansIslemTuru=100;
                }
                else if(Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_FATURASI.value()){
                    borcluKart = cari;
                    finansIslemTuru = 46;
                }else if(Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_FATURASI.value()){
                    alacakliKart = cari;
                    finansIslemTuru = 48;
                }else if(Genel.faturaTuru == FIS_TURU.ALIS_FISI.value()){
                    finansIslemTuru = 69;
                    alacakliKart = cari;
                }else if(Genel.faturaTuru == FIS_TURU.SATIS_FISI.value()){
                    finansIslemTuru = 71;
                    borcluKart = cari;
                }else if(Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_FISI.value()){
                    finansIslemTuru = 70;
                    borcluKart = cari;
                }else if(Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_FISI.value()){
                    finansIslemTuru = 72;
                    alacakliKart = cari;
                }else if (Genel.faturaTuru == FIS_TURU.ALIS_IRSALIYESI.value()) {
                    finansIslemTuru = 109;
                    alacakliKart = cari;
                } else if (Genel.faturaTuru == FIS_TURU.SATIS_IRSALIYESI.value()) {
                    finansIslemTuru = 111;
                    borcluKart = cari;
                } else if (Genel.faturaTuru == FIS_TURU.ALISTAN_IADE_IRSALIYESI.value()) {
                    finansIslemTuru = 110;
                    borcluKart = cari;
                } else if (Genel.faturaTuru == FIS_TURU.SATISTAN_IADE_IRSALIYESI.value()) {
                    finansIslemTuru = 112;
                    alacakliKart = cari;
                } else if (Genel.faturaTuru == 37) {
                    finansIslemTuru = 115;
                    alacakliKart = cari;
                }
            }
            else{
                finansIslemTuru = 45;
                alacakliKart = cari;
            }
            // Saving the document again must not duplicate its finance entry. Every FINANS_DETAY
            // row for this document with the same operation type is deleted, together with its
            // FINANS header, before a new pair is inserted. Rows written under a different
            // operation type are not touched.
            Cursor finansVarmiMi = sqlite.getDtb().rawQuery("SELECT ID,FINANS FROM FINANS_DETAY WHERE FIS=" + Genel.Foregen_Key + " AND FINANS_ISLEM_TURU=" + finansIslemTuru, null);
            if(finansVarmiMi.getCount() > 0) {
                while (finansVarmiMi.moveToNext()) {
                    String finansDetayId  = finansVarmiMi.getString(0);
                    String finansId = finansVarmiMi.getString(1);
                    SqliteData.finansDetaySil(sqlite,finansDetayId,true, Genel.cariPersonelAd + " - (Mobil) Belgeyi Tekrar Kaydetti. (Otomatik silinme)");
                    SqliteData.finansSil(sqlite, finansId,true,false);
                }
            }
            finansVarmiMi.close();

            // The location is needed for the FINANS insert. It is taken from the FIS row when the
            // global is null or 0. If it is still missing, the method returns here, after the
            // earlier finance rows were deleted and before new ones are written.
            if(Genel.faturaLokasyon == null || Genel.faturaLokasyon == 0) {
                Genel.faturaLokasyon = SqliteData.getLong(sqlite,"SELECT LOKASYON FROM FIS WHERE ID=" + Genel.Foregen_Key);
                if(Genel.faturaLokasyon == null || Genel.faturaLokasyon == 0) {
                    Genel.mesajVer(
                            (String) getString(R.string.hata),
                            (String) getString(R.string.lokasyonAlinamadi), 1,
                            FaturaDetay.this, true);
                    return;
                }
            }
            // Quotes in the document number are doubled so the value fits inside the SQL string
            // literal.
            sqlite.execSQL("INSERT INTO FINANS(PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS,GONDERILDI) " +
                            "VALUES(" + proje + "," +
                            Genel.faturaLokasyon + "," +
                            Genel.kasaAd + "," +
                            "'" + faturaCursor.getString(faturaCursor.getColumnIndex("BELGENO")).replace("'","''") + "'," +
                            "'" + Genel.faturaTarih + "'," +
                            Genel.Foregen_Key + "," +
                            100 + ")");
            String vadeTarihi = faturaCursor.getString(faturaCursor.getColumnIndex("VADE"));
            faturaCursor.close();
            // The new FINANS ID is read back as the table's highest ID. This relies on the row
            // inserted just above being the newest one in FINANS.
            int finansId = SqliteData.getInt("select max(ID) FROM FINANS");
            // The net grand total is formatted and then turned back into a plain number string.
            // This single value is the finance amount in SQL and is also passed to the payment or
            // collection screen.
            final String finansTutar = Genel.stringToNumber(Genel.Formatla(faturaDetayToplam.getGenelToplamNet()));
            // Selection and collection IDs are always inserted as 0. A null address ID is stored
            // as 0.
            sqlite.execSQL("INSERT INTO FINANS_DETAY(FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS,VADE_TARIHI,ACIKLAMA,FK_PERSONEL, CARI_ADRES)" +
                                " VALUES(" + finansId + "," +
                                finansIslemTuru + "," +
                                Genel.dovizAd + "," +
                                Genel.dovizKur + "," +
                                borcluKart + "," +
                                alacakliKart + "," +
                                finansTutar + "," +
                                0 + "," +
                                0 + "," +
                                Genel.Foregen_Key + "," +
                                "'" + vadeTarihi + "'," +
                                "'" + (siparisNotu == null ? null : siparisNotu.replace("'","''")) + "'," +
                                Genel.cariPersonel + "," +
                                (Genel.cariAdresId == null ? 0 : Genel.cariAdresId) +
                                ")");

            // The header and line totals are checked only after the finance rows are written. On a
            // mismatch the connection is closed and the activity stays open, so the user can save
            // again. The next save replaces the finance rows through the delete step above.
            if(fisVeDetayToplamlariHatali(sqlite,Genel.Foregen_Key)){
                sqlite.disconnect();
                Genel.mesajVer((String) getString(R.string.hata),(String) getString(R.string.belgeToplamiHataliFisiTekrarKaydediniz), 1, FaturaDetay.this,true);
                return;
            }
            if (gonderilsin) {

                // The transfer service timer is restarted here with 3000 and again at 382 with 1.
                AktarServis.RestartTimmer(3000);
                long varsayilanCari = Genel.firmaSabitleri.getVarsayilanCari();
                // When the document's account equals the company's default account, no choice
                // dialog is shown. The payment screen opens for purchases only with payment
                // permission, and the collection screen opens for sales.
                if(varsayilanCari == cari) {
                    // Both the default-account and other-account paths mark the header with
                    // GONDERILDI=2. The non-sending path at 400 leaves GONDERILDI unchanged.
                    sqlite.getDtb().execSQL("update FIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
                    if(Genel.zenvilix.isOdeme() && (Genel.faturaTuru == FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.ALIS_FISI.value())){
                        odemeAc(cari,finansTutar);
                    }else if(Genel.faturaTuru == FIS_TURU.SATIS_FATURASI.value() ||Genel.faturaTuru == FIS_TURU.SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value() ||Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value()){
                        zaldenixAc(cari,finansTutar);
                    }

                }else {
                    sqlite.getDtb().execSQL("UPDATE FIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);

                    boolean fisKaydedildiMi = false;
                    boolean eldariaEkraniAcilsinMi = false;
                    boolean perakendeFaturaAcilsinMi = false;


                    // Mobile settings 100, 101 and 83 count as enabled only when DEGER is 1.
                    final String enrayFaturaKaydedildiktensonraAcilacakMi = "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=100";
                    if (SqliteData.isFind(sqlite,enrayFaturaKaydedildiktensonraAcilacakMi)) {
                        fisKaydedildiMi = true;
                    }
                    final String eldariaEkranıAcilsinMiSql = "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=101";
                    eldariaEkraniAcilsinMi = SqliteData.isFind(sqlite,eldariaEkranıAcilsinMiSql);
                    final String musteriFisiYapicaksinMi = "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=83";
                    if(SqliteData.isFind(sqlite,musteriFisiYapicaksinMi)){
                        // The retail shortcut applies only to retail receipts and retail invoices,
                        // and it opens the collection screen without a dialog.
                        if(Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value())
                            perakendeFaturaAcilsinMi = true;
                    }

                    // Collection permission is checked before payment permission. A user holding
                    // both always takes this branch, where purchase types also get the payment
                    // dialog.
                    if (Genel.zenvilix.isZaldenix() && fisKaydedildiMi) {
                        if(perakendeFaturaAcilsinMi){
                            zaldenixAc(cari,finansTutar);
                        } else {
                            if(Genel.faturaTuru == FIS_TURU.SATIS_FATURASI.value() ||Genel.faturaTuru == FIS_TURU.SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value() ||Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() ||
                                    (Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi() == 1 && Genel.faturaTuru == FIS_TURU.SATIS_IRSALIYESI.value())
                                ) {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FaturaDetay.this);
                                CharSequence[] orderButtons = {(String) getString(R.string.zaldenix), (String) getString(R.string.cikis)};
                                // The dialog cannot be dismissed with back, so one of the two
                                // items is always chosen and the activity is always finished from
                                // the callback.
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setItems(orderButtons,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        zaldenixAc(cari,finansTutar);
                                                        dialog.dismiss();
                                                        break;
                                                    case 1:
                                                        dialog.dismiss();
                                                        // Exit returns to FaturaIslemleri only for documents
                                                        // started from an account or for retail types, and
                                                        // only when islemTuru is 0, 1, 2 or 5. The other
                                                        // exit paths accept only 0, 1 and 2.
                                                        if((Genel.caridenMi || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value())
                                                                && (Genel.islemTuru == 0 || Genel.islemTuru == 1 || Genel.islemTuru == 2 || Genel.islemTuru == 5)){
                                                            Intent intent = new Intent(FaturaDetay.this,FaturaIslemleri.class);
                                                            if(!Genel.caridenMi && (Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FISI.value() || Genel.faturaTuru == FIS_TURU.PERAKENDE_SATIS_FATURASI.value())) {
                                                                // This callback runs when the user picks an item,
                                                                // after the outer connection may already be closed
                                                                // at 397. It therefore opens and closes its own
                                                                // connection.
                                                                sqlite.connect();
                                                                Cursor cFisAdresEkraninaGitsinParam = sqlite.getDtb().rawQuery("SELECT * FROM MOBIL_AYARLAR WHERE ID=86 AND DEGER=1",null);
                                                                if(cFisAdresEkraninaGitsinParam.getCount() > 0) {
                                                                    intent.putExtra("iade","1");
                                                                    intent.putExtra("cari",String.valueOf(Genel.cariId));
                                                                }
                                                                cFisAdresEkraninaGitsinParam.close();
                                                                sqlite.disconnect();
                                                            }
                                                            startActivity(intent);
                                                        }
                                                        finish();
                                                        break;
                                                }
                                            }
                                        });

                                AlertDialog alert11 = dialogBuilder.create();
                                alert11.show();
                            }else if(Genel.faturaTuru == FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.ALIS_FISI.value() ||
                                    (Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi() == 1 && Genel.faturaTuru == FIS_TURU.ALIS_IRSALIYESI.value())){
                                // The shipment flag is set before the dialog appears, so it is
                                // stored whichever item is chosen.
                                if (eldariaEkraniAcilsinMi) {
                                    sqlite.execSQL("UPDATE FIS SET ELDARIA_YAPILSIN=1 WHERE ID=" + Genel.Foregen_Key);
                                }
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FaturaDetay.this);
                                CharSequence[] orderButtons = {(String) getString(R.string.odeme), (String) getString(R.string.cikis)};
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setItems(orderButtons,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        odemeAc(cari,finansTutar);
                                                        dialog.dismiss();
                                                        break;
                                                    case 1:
                                                        dialog.dismiss();
                                                        if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                                                Genel.islemTuru == 1
                                                                || Genel.islemTuru == 2)) {
                                                            startActivity(new Intent(
                                                                    FaturaDetay.this,
                                                                    FaturaIslemleri.class));
                                                        }
                                                        finish();
                                                        break;
                                                }
                                            }
                                        });

                                AlertDialog alert11 = dialogBuilder.create();
                                alert11.show();
                            } else {
                                // Calling finish first does not cancel the activity started below
                                // it.
                                finish();
                                if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                        Genel.islemTuru == 1
                                        || Genel.islemTuru == 2)) {
                                    startActivity(new Intent(
                                            FaturaDetay.this,
                                            FaturaIslemleri.class));
                                }
                            }
                        }
                    } else if (Genel.zenvilix.isOdeme() && fisKaydedildiMi) {
                        if(perakendeFaturaAcilsinMi){
                            zaldenixAc(cari,finansTutar);
                        } else {
                            if(Genel.faturaTuru == FIS_TURU.ALIS_FATURASI.value() || Genel.faturaTuru == FIS_TURU.ALIS_FISI.value()) {
                                if (eldariaEkraniAcilsinMi) {
                                    sqlite.execSQL("UPDATE FIS SET ELDARIA_YAPILSIN=1 WHERE ID=" + Genel.Foregen_Key);
                                }
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FaturaDetay.this);
                                CharSequence[] orderButtons = {(String) getString(R.string.odeme), (String) getString(R.string.cikis)};
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setItems(orderButtons,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int item) {
                                                switch (item) {
                                                    case 0:
                                                        odemeAc(cari,finansTutar);
                                                        dialog.dismiss();
                                                        break;
                                                    case 1:
                                                        dialog.dismiss();
                                                        if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                                                Genel.islemTuru == 1
                                                                || Genel.islemTuru == 2)) {
                                                            startActivity(new Intent(
                                                                    FaturaDetay.this,
                                                                    FaturaIslemleri.class));
                                                        }

                                                        finish();
                                                        break;
                                                }
                                            }
                                        });

                                AlertDialog alert11 = dialogBuilder.create();
                                alert11.show();
                            }else {
                                finish();
                                if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                        Genel.islemTuru == 1
                                        || Genel.islemTuru == 2)) {
                                    startActivity(new Intent(
                                            FaturaDetay.this,
                                            FaturaIslemleri.class));
                                }
                            }
                        }
                    } else {
                        finish();
                        if (Genel.caridenMi && (Genel.islemTuru == 0 ||
                                Genel.islemTuru == 1
                                || Genel.islemTuru == 2)) {
                            startActivity(new Intent(
                                    FaturaDetay.this,
                                    FaturaIslemleri.class));
                        }
                    }
                }
                AktarServis.RestartTimmer(1);
                // SMS sending waits 1000 ms and uses its own connection, independent of the one
                // closed at 397.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            Sqlite sqlite = new Sqlite();
                            sqlite.connect();
                            smsGonder(sqlite);
                            sqlite.disconnect();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                sqlite.disconnect();
            }
            else{
                sqlite.disconnect();
                finish();
            }
        }
		else {
            // Documents without a finance record still get the totals check. They are marked for
            // sending only when gonderilsin is true.
            if(fisVeDetayToplamlariHatali(sqlite,Genel.Foregen_Key)){
                sqlite.disconnect();
                Genel.mesajVer((String) getString(R.string.hata),(String) getString(R.string.belgeToplamiHataliFisiTekrarKaydediniz), 1, FaturaDetay.this,true);
                return;
            }
            if(gonderilsin)
                sqlite.execSQL("update FIS SET GONDERILDI=2 WHERE ID=" + Genel.Foregen_Key);
            sqlite.disconnect();
            finish();
		}
	}
}
