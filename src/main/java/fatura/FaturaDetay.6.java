package fatura;

import Class.Sms.BaseSms;
import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import com.sytavex.araclasatis.MY_ENUMS;
import data.MesajDto;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;

import zaldenix.Odeme;
import zaldenix.Zaldenix;

public class FaturaDetay extends Activity implements View.OnLongClickListener,
		AdapterView.OnItemLongClickListener {
	private FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();
	private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
	private ListView listViewFaturaDetay;
	private boolean isViewCariBakiyeBilgisi = true;

	private void smsGonder(final Sqlite sqlite) {
		// SMS is sent only when setting 150 is 1 and a message could be built.
		if (SqliteData.isFind(
				sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=150 AND DEGER=1")) {

			final MesajDto mesaj = BaseSms.getFisBilgi(FaturaDetay.this, sqlite,
					Genel.Foregen_Key, false);
			if (mesaj != null) {
				final BaseSms baseSms = BaseSms.GetInstance(sqlite);
				baseSms.sendSms(this, sqlite, mesaj, false);
			}
		}
	}

	/**
	 * Returns true when the header total, times its rate (null rate counts as 1), differs from the
	 * sum of detail lines by 0.01 or more. With no detail rows the comparison is null, so the row
	 * is filtered out and the result is true.
	 */
	private boolean fisVeDetayToplamlariHatali(Sqlite sqlite, long foregenKey) {

		String sql = "SELECT X.SATIR_TOPLAM "
				+ "FROM "
				+ " ( "
				+ "  SELECT (F.SATIR_TOPLAM*IFNULL(F.DOVIZ_KUR,1)) AS SATIR_TOPLAM, "
				+ "SUM(FD.MIKTAR_FIS*FD.FIYAT*IFNULL(FD.KUR,1)) AS DETAY_TOPLAM "
				+ "  FROM FIS AS F "
				+ "  INNER JOIN FIS_DETAY AS FD ON F.ID = FD.FIS "
				+ "  WHERE F.ID = " + foregenKey + " ) AS X "
				+ "WHERE ABS(X.SATIR_TOPLAM-X.DETAY_TOPLAM)<0.01";
		return !SqliteData.isFind(sqlite, sql);

	}

	private void zaldenixAc(long cariId, String tutar) {
		if (Genel.zenvilix.isZaldenix()) {
			Intent intent1 = new Intent(FaturaDetay.this, Zaldenix.class);
			intent1.putExtra("FINANS_ISLEM_TURU", "1,7,15,21,35");
			intent1.putExtra("FIS", String.valueOf(Genel.Foregen_Key));
			// tutar must be a plain decimal string, or new BigDecimal throws
			// NumberFormatException.
			intent1.putExtra("TUTAR",
					String.valueOf(new BigDecimal(tutar)));
			intent1.putExtra("FATURADAN", "TRUE");
			if (Genel.cariAdresId != null && Genel.cariAdresId != 0) {
				intent1.putExtra("CARI_ADRES_ID",
						String.valueOf(Genel.cariAdresId));
			}
			// Genel.cariId is set before the activity starts so it sees the current cari.
			Genel.cariId = cariId;
			startActivityForResult(intent1, 10);
		} else {
			// Without the permission this screen closes instead.
			finish();
		}
	}

	private void odemeAc(long cariId, String tutar) {
		if (Genel.zenvilix.isOdeme()) {
			Intent intent2 = new Intent(FaturaDetay.this, Odeme.class);
			intent2.putExtra("FIS", String.valueOf(Genel.Foregen_Key));
			intent2.putExtra("TUTAR",
					String.valueOf(new BigDecimal(tutar)));
			intent2.putExtra("FATURADAN", "TRUE");
			Genel.cariId = cariId;
			startActivityForResult(intent2, 10);
		} else {
			finish();
		}
	}

	private void yeniUrunEkle() {
		if (Genel.detayList.size() == 0) {
			return;
		}

		Sqlite sqlite = new Sqlite();
		sqlite.connect();

		// Only index 0 is read, so the newly added line must sit at the head of Genel.detayList.
		FaturaTanimlar ft = Genel.detayList.get(0);
		faturaDetayToplam.setSatirToplam(faturaDetayToplam.getSatirToplam()
				.add(ft.getTutar()));
		faturaDetayToplam.setKdvToplam(faturaDetayToplam.getKdvToplam().add(
				ft.getToplamKdv()));

		faturaDetayToplam.setOtvToplam(faturaDetayToplam.getOtvToplam().add(
				ft.getToplamOtv()));

		faturaDetayToplam.setIskontoToplam(faturaDetayToplam.getIskontoToplam()
				.add(ft.getToplamSatisIskontosu()));

		faturaDetayToplam.setFisIskontoToplam(faturaDetayToplam
				.getFisIskontoToplam().add(ft.getToplamFisIskontosu()));

		faturaDetayToplam.setUrunlerinToplamAdedi(faturaDetayToplam
				.getUrunlerinToplamAdedi().add(
						ft.getMiktarFis().add(ft.getMiktarBedelsiz())));

		// compareTo ignores scale, so 18 and 18.00 both match. A rate other than 0, 1, 8 or 18
		// adds to no matrah bucket.
		if (ft.getKdvToptan().compareTo(Genel.SIFIR) == 0)
			faturaDetayToplam.setKdv0Matrah(faturaDetayToplam.getKdv0Matrah()
					.add(ft.getToplamKdvMatrahi()));
		if (ft.getKdvToptan().compareTo(Genel.BIR) == 0)
			faturaDetayToplam.setKdv1Matrah(faturaDetayToplam.getKdv1Matrah()
					.add(ft.getToplamKdvMatrahi()));
		if (ft.getKdvToptan().compareTo(Genel.SEKIZ) == 0)
			faturaDetayToplam.setKdv8Matrah(faturaDetayToplam.getKdv8Matrah()
					.add(ft.getToplamKdvMatrahi()));
		if (ft.getKdvToptan().compareTo(Genel.ONSEKIZ) == 0)
			faturaDetayToplam.setKdv18Matrah(faturaDetayToplam.getKdv18Matrah()
					.add(ft.getToplamKdvMatrahi()));

		if (Genel.cariyeTevkifatUygulanir)
			faturaDetayToplam.setTevkifat(faturaDetayToplam.getTevkifat().add(
					ft.getToplamTevkif()));

		// In-memory sums are always updated; the FIS row and labels are rewritten only when no
		// multi-select or bundled items are pending.
		if (Genel.cokluSecimList.size() == 0
				&& Genel.birlikteSatilan.size() == 0) {
			this.altToplamlariGuncelle(sqlite);
		}

		updateFaturaDetayAdapter(false);
		sqlite.disconnect();
		autoCompleteTextViewUrunAdiBarkod.setText("");
	}

	private void updateFaturaDetayAdapter(boolean isNewAdapter) {
		if (isNewAdapter) {
			FaturaTanimlarAdapter adapter = new FaturaTanimlarAdapter(
					FaturaDetay.this, Genel.detayList);
			listViewFaturaDetay.setAdapter(adapter);

		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((FaturaTanimlarAdapter) listViewFaturaDetay.getAdapter())
							.notifyDataSetChanged();
				}
			});
		}
	}

	private void urunSil(final Sqlite sqlite, long id, boolean isToplamlarHesaplansin) {
		this.urunuDetayListesindenSil(id);

		// Temporary serial numbers of the line are cleared before the line itself.
		sqlite.execSQL("DELETE FROM GECICI_SERINO WHERE FIS="
				+ Genel.Foregen_Key + " AND FIS_DETAY=" + id);

		if (isToplamlarHesaplansin) {
			if (Genel.cokluSecimList.size() == 0
					&& Genel.birlikteSatilan.size() == 0) {
				this.altToplamlariGuncelle(sqlite);
			}
		}

		updateFaturaDetayAdapter(false);
		sqlite.execSQL("DELETE FROM FIS_DETAY WHERE ID=" + id);
	}

	private void altToplamlariGuncelle(Sqlite sqlite) {
		this.setDatabaseFisToplamlari(sqlite);
		// fis toplamlari açıklamayı güncelle
		this.altToplamYazisiniGuncelle(faturaDetayToplam.getGenelToplamNet());
		Genel.isIskontoDegisti = false;

		if (this.isViewCariBakiyeBilgisi)
			this.cariBakiyeGetir(sqlite, Genel.cariId,
					faturaDetayToplam.getGenelToplam());

		autoCompleteTextViewUrunAdiBarkod.setText("");
	}

	private void urunuDetayListesindenSil(long id) {
		for (FaturaTanimlar ft : Genel.detayList) {
			if (ft.getId() == id) {
				faturaDetayToplam.setSatirToplam(faturaDetayToplam
						.getSatirToplam().subtract(ft.getTutar()));
				faturaDetayToplam.setKdvToplam(faturaDetayToplam.getKdvToplam()
						.subtract(ft.getToplamKdv()));

				faturaDetayToplam.setOtvToplam(faturaDetayToplam
						.getOtvToplam().subtract(ft.getToplamOtv()));

				faturaDetayToplam.setIskontoToplam(faturaDetayToplam
						.getIskontoToplam()
						.subtract(ft.getToplamSatisIskontosu()));
				faturaDetayToplam.setFisIskontoToplam(faturaDetayToplam
						.getFisIskontoToplam().subtract(
								ft.getToplamFisIskontosu()));

				// Each subtraction mirrors an addition in yeniUrunEkle, so both methods must use
				// the same rate buckets.
				if (ft.getKdvToptan().compareTo(Genel.SIFIR) == 0)
					faturaDetayToplam.setKdv0Matrah(faturaDetayToplam
							.getKdv0Matrah().subtract(
									ft.getToplamKdvMatrahi()));
				if (ft.getKdvToptan().compareTo(Genel.BIR) == 0)
					faturaDetayToplam.setKdv1Matrah(faturaDetayToplam
							.getKdv1Matrah().subtract(
									ft.getToplamKdvMatrahi()));
				if (ft.getKdvToptan().compareTo(Genel.SEKIZ) == 0)
					faturaDetayToplam.setKdv8Matrah(faturaDetayToplam
							.getKdv8Matrah().subtract(
									ft.getToplamKdvMatrahi()));
				if (ft.getKdvToptan().compareTo(Genel.ONSEKIZ) == 0)
					faturaDetayToplam.setKdv18Matrah(faturaDetayToplam
							.getKdv18Matrah().subtract(
									ft.getToplamKdvMatrahi()));

				if (Genel.cariyeTevkifatUygulanir)
					faturaDetayToplam.setTevkifat(faturaDetayToplam
							.getTevkifat()
							.subtract(ft.getToplamTevkif()));

				Genel.detayList.remove(ft);

				// With no lines left, tevkifat is forced to zero rather than left at the
				// subtracted value.
				if (Genel.detayList.size() == 0)
					faturaDetayToplam.setTevkifat(Genel.SIFIR);

				// The break right after remove is required, since continuing a for-each over a
				// list just modified fails on standard Java lists. Only the first line with this
				// id is removed.
				break;
			}
		}
	}

	private void setDatabaseFisToplamlari(Sqlite sqlite) {
		try {
			// Only the general total goes through Formatla and stringToNumber; the other columns
			// are written as the raw BigDecimal text.
			String genelToplam = Genel.Formatla(faturaDetayToplam.getGenelToplamNet());

			genelToplam = Genel.stringToNumber(genelToplam);

			sqlite.execSQL("UPDATE FIS SET SATIR_TOPLAM="
					+ faturaDetayToplam.getSatirToplam()
					+ ",SATIR_ISKONTO_TOPLAM="
					+ faturaDetayToplam.getIskontoToplam()
					+ ",FIS_ISKONTO_TOPLAM="
					+ faturaDetayToplam.getFisIskontoToplam()
					+ ",KDV_0_MATRAH = " + faturaDetayToplam.getKdv0Matrah()
					+ ",KDV_1_MATRAH = " + faturaDetayToplam.getKdv1Matrah()
					+ ",KDV_8_MATRAH = " + faturaDetayToplam.getKdv8Matrah()
					+ ",KDV_18_MATRAH = " + faturaDetayToplam.getKdv18Matrah()
					+ ",KDV_TOPLAM=" + faturaDetayToplam.getKdvToplam()
					+ ",TEFKIFAT_TOPLAM=" + faturaDetayToplam.getTevkifat()
					+ ",OTV_TOPLAM=" + faturaDetayToplam.getOtvToplam()
					+ ",YUVARLAMA=" + faturaDetayToplam.getYuvarlama()
					+ ",GENELTOPLAM=" + genelToplam + " WHERE ID="
					+ Genel.Foregen_Key.toString());

			// For a mustahsil fis, tevkifat is recomputed after the UPDATE and kept in memory
			// only, until the next call writes it.
			if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) {
				VergiToplamlari vergiToplamlari = new VergiToplamlari(sqlite);
				muhtahsilFisHesapla(vergiToplamlari,
						faturaDetayToplam.getGenelToplamTevkifatsiz(), sqlite);
				faturaDetayToplam.setTevkifat(vergiToplamlari
						.getTevkifatToplam());
			}

		} catch (Exception e) {
			// A null exception message is replaced with an empty string before logging.
			Log.e("HATA 102", e.getMessage() == null ? "" : e.getMessage());
		}
	}
}
