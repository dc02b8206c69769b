package fatura;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FaturaDetay extends Activity implements
		View.OnLongClickListener, AdapterView.OnItemLongClickListener {

	
	private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
	/**
	 * Written by stokGetirClass in the background and read in its onPostExecute.
	 */
	private final Map<String,String> prmt = new HashMap<>();
	/**
	 * Keeps the rounding between hesapla calls so a recalculation with reread disabled can reuse
	 * it.
	 */
	private BigDecimal yuvarlamaAltToplamDetay=Genel.SIFIR;

	// Geri tuşu devre dışı
	@Override
	public void onBackPressed() {}

	/**
	 * Totals for the current fiş, rebuilt from Genel.detayList and the FIS row with ID
	 * Genel.Foregen_Key.
	 */
	private class FaturaDetayToplam {
		private BigDecimal urunlerinToplamAdedi = Genel.SIFIR;
		private BigDecimal satirToplam = Genel.SIFIR;
		private BigDecimal kdvToplam = Genel.SIFIR;
		private BigDecimal otvToplam = Genel.SIFIR;
		private BigDecimal iskontoToplam = Genel.SIFIR;
		private String fisIskontoOran = "0";
		private BigDecimal fisIskontoToplam = Genel.SIFIR;
		private BigDecimal yuvarlama = Genel.SIFIR;
		private BigDecimal tevkifat = Genel.SIFIR;
		private String aciklama = "";

		// KDV oranlarına göre matrahlar
		private BigDecimal kdv0Matrah = Genel.SIFIR;
		private BigDecimal kdv1Matrah = Genel.SIFIR;
		private BigDecimal kdv8Matrah = Genel.SIFIR;
		private BigDecimal kdv18Matrah = Genel.SIFIR;

		BigDecimal getUrunlerinToplamAdedi() {
			return urunlerinToplamAdedi;
		}

		void setUrunlerinToplamAdedi(BigDecimal urunlerinToplamAdedi) {
			this.urunlerinToplamAdedi = urunlerinToplamAdedi;
		}

		public BigDecimal getSatirToplam() {

			return satirToplam;
		}

		public void setSatirToplam(BigDecimal satirToplam) {
			this.satirToplam = satirToplam;
		}

		BigDecimal getKdvToplam() {
			return kdvToplam;
		}

		void setKdvToplam(BigDecimal kdvToplam) {
			this.kdvToplam = kdvToplam;
		}

		public BigDecimal getOtvToplam() {
			return otvToplam;
		}

		public void setOtvToplam(BigDecimal otvToplam) {
			this.otvToplam = otvToplam;
		}

		public BigDecimal getIskontoToplam() {
			return iskontoToplam;
		}

		public void setIskontoToplam(BigDecimal iskontoToplam) {
			this.iskontoToplam = iskontoToplam;
		}

		public String getFisIskontoOran() {
			return fisIskontoOran;
		}

		/**
		 * This also writes the global Genel.fisIskonto, which hesapla later copies back into
		 * fisIskontoOran. With reload, every line is recalculated and saved before the totals are
		 * rebuilt.
		 */
		public void setFisIskontoOran(String fisIskontoOran, boolean reload) {
			Genel.fisIskonto = fisIskontoOran;
			this.fisIskontoOran = fisIskontoOran;
			if (reload) {
				this.indirimiYenidenHesapla();
			}
		}

		private void indirimiYenidenHesapla() {
			for (int i = 0; i < Genel.detayList.size(); i++) {
				// İndirim Yeniden Hesapla

				Genel.detayList.get(i).satirHesap();

				// Kaydet
				Genel.detayList.get(i).kaydet();
			}
			// hesapla only adds onto the current sums, so the totals must be zeroed first or every
			// line would be counted twice.
			clear();
			// Passing true keeps the rounding already held in yuvarlamaAltToplamDetay instead of
			// reading YUVARLAMA from the FIS row again.
			hesapla(true);

		}

		public BigDecimal getFisIskontoToplam() {
			return fisIskontoToplam;
		}

		public void setFisIskontoToplam(BigDecimal fisIskontoToplam) {
			this.fisIskontoToplam = fisIskontoToplam;
		}

		public BigDecimal getYuvarlama() {
			return yuvarlama;
		}

		public void setYuvarlama(BigDecimal yuvarlama) {
			this.yuvarlama = yuvarlama;
		}

		public BigDecimal getTevkifat() {
			return tevkifat;
		}

		public void setTevkifat(BigDecimal tevkifat) {
			this.tevkifat = tevkifat;
		}

		public String getAciklama() {
			return aciklama;
		}

		public void setAciklama(String aciklama) {
			this.aciklama = aciklama;
		}

		public BigDecimal getKdv0Matrah() {
			return kdv0Matrah;
		}

		public void setKdv0Matrah(BigDecimal kdv0Matrah) {
			this.kdv0Matrah = kdv0Matrah;
		}

		public BigDecimal getKdv1Matrah() {
			return kdv1Matrah;
		}

		public void setKdv1Matrah(BigDecimal kdv1Matrah) {
			this.kdv1Matrah = kdv1Matrah;
		}

		public BigDecimal getKdv8Matrah() {
			return kdv8Matrah;
		}

		public void setKdv8Matrah(BigDecimal kdv8Matrah) {
			this.kdv8Matrah = kdv8Matrah;
		}

		public BigDecimal getKdv18Matrah() {
			return kdv18Matrah;
		}

		public void setKdv18Matrah(BigDecimal kdv18Matrah) {
			this.kdv18Matrah = kdv18Matrah;
		}

		/**
		 * Each operand is first set to the line rounding scale with mode 4 (ROUND_HALF_UP). With
		 * scale 2, 10.005 becomes 10.01.
		 */
		BigDecimal getGenelToplamTevkifatsiz() {

			// Tevkifatsiz = satır − iskonto − fiş iskonto + ÖTV + KDV. Example: 100 − 10 − 5 + 0 +
			// 15.30 = 100.30.
			return getSatirToplam()
					.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)
					.subtract(
							getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.subtract(
							fisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.add(getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4));

		}

		/**
		 * Same as the tevkifatsiz total minus tevkifat. Example: 100.30 − 3 = 97.30.
		 */
		public BigDecimal getGenelToplam() {
			return getSatirToplam()
					.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)
					.subtract(
							getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.subtract(
							fisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)).add(
							getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)).subtract(
							getTevkifat().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4));
		}

		/**
		 * Also subtracts yuvarlama. Example: 97.30 − 0.30 = 97.00.
		 */
		BigDecimal getGenelToplamNet() {
			return getSatirToplam()
					.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)
					.subtract(getIskontoToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.subtract(fisIskontoToplam.setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.add(getOtvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)).add(
							getKdvToplam().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4)).subtract(
							getTevkifat().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4))
					.subtract(getYuvarlama().setScale(Genel.firmaSabitleri.getSatirYuvarlamaHanesi(),4));

		}

		void hesapla(boolean yuvarlamaYenidenOku) {
			Sqlite dts = new Sqlite();
			dts.connect();
				Cursor c = dts.getDtb().rawQuery(
						"SELECT YUVARLAMA, TEFKIFAT_TOPLAM, ACIKLAMA FROM FIS WHERE ID="
								+ Genel.Foregen_Key, null);

				// If no FIS row matches, the rounding, description and tevkifat keep their
				// previous values.
				if (c.getCount() > 0) {
					c.moveToFirst();

					// When the flag is false the stored YUVARLAMA is read from FIS. When it is
					// true the value kept from the last read is reused.
					if (!yuvarlamaYenidenOku) {
						yuvarlamaAltToplamDetay = new BigDecimal(c.getString(c.getColumnIndex("YUVARLAMA")));

					}
					setYuvarlama(yuvarlamaAltToplamDetay);
					setAciklama(c.getString(c.getColumnIndex("ACIKLAMA")));

					fisIskontoOran = Genel.fisIskonto;

					if (Genel.cariyeTevkifatUygulanir) {
						setTevkifat(new BigDecimal(c.getString(c.getColumnIndex("TEFKIFAT_TOPLAM"))));
					}

				}

				c.close();
			dts.disconnect();

			for (int i = 0; i < Genel.detayList.size(); i++) {
				FaturaTanimlar tanimi = Genel.detayList.get(i);

				this.setSatirToplam(this.getSatirToplam().add(
						tanimi.getTutar()));
				this.setKdvToplam(this.getKdvToplam().add(
						tanimi.getToplamKdv()));
				this.setOtvToplam(this.getOtvToplam().add(
						tanimi.getToplamOtv()));
				this.setIskontoToplam(this.getIskontoToplam().add(
						tanimi.getToplamSatisIskontosu()));
				this.setFisIskontoToplam(this.getFisIskontoToplam()
						.add(tanimi.getToplamFisIskontosu()));

				// Stok KDV Turune Gore kdv Matrahları
				if (tanimi.getKdvToptan().compareTo(Genel.SIFIR) == 0) {

					this.setKdv0Matrah(this.getKdv0Matrah().add(
							tanimi.getToplamKdvMatrahi()));

				}
				if (tanimi.getKdvToptan().compareTo(Genel.BIR) == 0) {

					this.setKdv1Matrah(this.getKdv1Matrah().add(
							tanimi.getToplamKdvMatrahi()));

				}
				if(tanimi.getKdvToptan().compareTo(Genel.SEKIZ) == 0){

					this.setKdv8Matrah(this.getKdv8Matrah().add(tanimi.getToplamKdvMatrahi()));

				}
				if (tanimi.getKdvToptan().compareTo(Genel.ONSEKIZ) == 0){

					this.setKdv18Matrah(this.getKdv18Matrah().add(tanimi.getToplamKdvMatrahi()));

				}
				if (Genel.cariyeTevkifatUygulanir) {
					// When tevkifat applies, the first line resets it to zero, so the FIS value
					// read above survives only when detayList is empty.
					if (i == 0) {
						this.setTevkifat(Genel.SIFIR);
					}
					this.setTevkifat(this.getTevkifat().add(
							tanimi.getToplamTevkif()));
				}
				// The total quantity counts both the billed quantity and the free (bedelsiz)
				// quantity.
				this.setUrunlerinToplamAdedi(this.getUrunlerinToplamAdedi().add(tanimi.getMiktarFis().add(tanimi.getMiktarBedelsiz())));
			}

			// Müstahsil Fişi Kesintileri

			if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) {

				dts.connect();
				VergiToplamlari toplamlari = new VergiToplamlari(dts);
				
				muhtahsilFisHesapla(toplamlari,
						this.getGenelToplamTevkifatsiz(), dts);

				dts.disconnect();
				this.setTevkifat(toplamlari.getTevkifatToplam());
			}
		}

		void clear() {
			urunlerinToplamAdedi = Genel.SIFIR;
			satirToplam = Genel.SIFIR;
			kdvToplam = Genel.SIFIR;
			otvToplam = Genel.SIFIR;
			iskontoToplam = Genel.SIFIR;
			fisIskontoOran = "0";
			fisIskontoToplam = Genel.SIFIR;
			yuvarlama = Genel.SIFIR;
			tevkifat = Genel.SIFIR;
			aciklama = "";

		}


	}

	/**
	 * Müstahsil deduction rates and the tax exemption flag for the current fiş. The caller must
	 * have connected the given Sqlite.
	 */
	private class VergiToplamlari {

		private boolean isVergiMuafiyetiVar = false;
		private BigDecimal bagkurOran = Genel.SIFIR;
		private BigDecimal stopajOran = Genel.SIFIR;
		private BigDecimal borsaOran = Genel.SIFIR;
		private BigDecimal meraOran = Genel.SIFIR;
		private BigDecimal bagkurTutar = Genel.SIFIR;
		private BigDecimal stopajTutar = Genel.SIFIR;
		private BigDecimal meraTutar = Genel.SIFIR;
		private BigDecimal borsaTutar = Genel.SIFIR;
		private BigDecimal borsaMatrah = Genel.SIFIR;
		private BigDecimal tevkifatToplam = Genel.SIFIR;
		private BigDecimal bagkurMatrah = Genel.SIFIR;

		VergiToplamlari(Sqlite dataSource) {
			// IFNULL turns missing rates into 0 so the BigDecimal parsing below does not get a
			// null. If no row is found, all rates stay zero.
			Cursor c = dataSource.getDtb().rawQuery(
					"SELECT IFNULL(BAGKUR_ORAN,0) AS BAGKUR_ORAN, "
							+ "IFNULL(STOPAJ_ORAN,0) AS STOPAJ_ORAN, "
							+ "IFNULL(BORSA_ORAN,0) AS BORSA_ORAN, "
							+ "IFNULL(MERA_ORAN,0) AS MERA_ORAN "
							+ "FROM FIS WHERE ID=" + Genel.Foregen_Key, null);

			if (c.getCount() > 0) {
				c.moveToFirst();

				this.bagkurOran = new BigDecimal(c.getString(c
						.getColumnIndex("BAGKUR_ORAN")));
				this.stopajOran = new BigDecimal(c.getString(c
						.getColumnIndex("STOPAJ_ORAN")));
				this.borsaOran = new BigDecimal(c.getString(c
						.getColumnIndex("BORSA_ORAN")));
				this.meraOran = new BigDecimal(c.getString(c
						.getColumnIndex("MERA_ORAN")));

			}
			c.close();

			// The exemption is set when the fiş's cari has VERGI_MUAFIYETI=1.
			c = dataSource
					.getDtb()
					.rawQuery(
							"SELECT DISTINCT C.ID FROM FIS F,CARI C WHERE F.CARI=C.ID AND C.VERGI_MUAFIYETI=1 AND F.ID="
									+ Genel.Foregen_Key, null);

			if (c.getCount() > 0) {
				c.moveToFirst();

				isVergiMuafiyetiVar = true;
			}
			c.close();
		}

		boolean isVergiMuafiyetiVar() {
			return isVergiMuafiyetiVar;
		}

		BigDecimal getBagkurOran() {
			return bagkurOran;
		}

		BigDecimal getStopajOran() {
			return stopajOran;
		}

		BigDecimal getBorsaOran() {
			return borsaOran;
		}

		BigDecimal getMeraOran() {
			return meraOran;
		}

		BigDecimal getBagkurTutar() {
			return bagkurTutar;
		}

		void setBagkurTutar(BigDecimal bagkurTutar) {
			this.bagkurTutar = bagkurTutar;
		}

		BigDecimal getStopajTutar() {
			return stopajTutar;
		}

		void setStopajTutar(BigDecimal stopajTutar) {
			this.stopajTutar = stopajTutar;
		}

		BigDecimal getMeraTutar() {
			return meraTutar;
		}

		void setMeraTutar(BigDecimal meraTutar) {
			this.meraTutar = meraTutar;
		}

		BigDecimal getBorsaTutar() {
			return borsaTutar;
		}

		void setBorsaTutar(BigDecimal borsaTutar) {
			this.borsaTutar = borsaTutar;
		}

		BigDecimal getBorsaMatrah() {
			return borsaMatrah;
		}

		void setBorsaMatrah(BigDecimal borsaMatrah) {
			this.borsaMatrah = borsaMatrah;
		}

		BigDecimal getTevkifatToplam() {
			return tevkifatToplam;
		}

		void setTevkifatToplam(BigDecimal tevkifatToplam) {
			this.tevkifatToplam = tevkifatToplam;
		}

		BigDecimal getBagkurMatrah() {
			return bagkurMatrah;
		}

		void setBagkurMatrah(BigDecimal bagkurMatrah) {
			this.bagkurMatrah = bagkurMatrah;
		}

	}




	/**
	 * Fills prmt with product name → ID pairs for the autocomplete on a background thread.
	 */
	private class stokGetirClass extends AsyncTask<String, Void, Boolean> {
		private boolean isCokluSecimButonunuKapat = false;

		@Override
		protected Boolean doInBackground(String... params) {

			Sqlite sqlite = new Sqlite();
			Cursor c = null;
			Cursor  cu = null;
			String arama = "";
			try {

				if(Genel.zenvilix.isIsimdenStokArama()){

					//İsimden Stok Arama Bölümü

					StringBuilder grup = new StringBuilder("0");

					sqlite.connect();
					c = sqlite.getDtb().rawQuery(
							"SELECT TR_STOK_GRUP FROM CARI_ROOT_STOK_GRUP WHERE CARI_ROOT=" + Genel.calisilanRoot, null);
					if (c.getCount() > 0) {
						while (c.moveToNext()) {
							grup.append(",").append(c.getString(0));
						}
					}
					Enums.closeCursor(c);

					// With no groups, the cari's own products are used if it has any; otherwise
					// all active products with an active barcode are used.
					if(grup.length()==1) { // YANİ 0 VE VİRGÜL HARİCİNDE BİR ŞEY YOKSA

						if(SqliteData.isFind(sqlite,"SELECT ID FROM CARI_ROOT_STOK WHERE CARI_ROOT=" + Genel.calisilanRoot)){

							// İsimden stok aramada cariye özel stok varsa dön liste olarak

							arama = "SELECT DISTINCT STOK.ID, STOK.AD FROM CARI_ROOT_STOK INNER JOIN STOK ON CARI_ROOT_STOK.STOK=STOK.ID INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND CARI_ROOT_STOK.CARI_ROOT="
									+ Genel.calisilanRoot + " ORDER BY STOK.AD";

						}else {


							// STOK_GRUP_TR ve CARİ_ROOT_STOK yoksa tüm aktif stoklar
							arama = "SELECT DISTINCT STOK.ID, STOK.AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 ORDER BY STOK.AD";

						}

					}else {
						// ÜST QUERY PARAMETRELERİ STOK_GRUP_TR
						// ALT QUERY PARAMETRELERİ CARİ_ROOT_STOK

						arama = "SELECT DISTINCT STOK.ID, STOK.AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID=STOK_STOK_BIRIM.STOK INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK.STOK_GRUP IN("+grup.toString()+")";

						// STOK_GRUP_TR NIn iSTENMİŞ OLMASINA KARŞIN CARİ HESAPTA KENDİSİNE ÖZEL STOKLAR DA VAR MI. EĞER VAR İSE ÜSTTEKİ SORGUYA UNION OLARAK EKLENSİN DEDİK.
						if(SqliteData.isFind(sqlite,"SELECT ID FROM CARI_ROOT_STOK WHERE CARI_ROOT=" + Genel.calisilanRoot)){
							// UNION also drops rows that appear in both the group results and the
							// cari-specific results.
							arama += " UNION SELECT DISTINCT STOK.ID, STOK.AD FROM CARI_ROOT_STOK INNER JOIN STOK ON CARI_ROOT_STOK.STOK=STOK.ID INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK=STOK.ID INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND CARI_ROOT_STOK.CARI_ROOT="	+ Genel.calisilanRoot;

						}
						arama+= " ORDER BY STOK.AD";
					}

					cu = sqlite.getDtb().rawQuery(arama, null);
					while (cu.moveToNext()) {
						// Keys are names, so two products with the same name keep only the ID read
						// last.
						prmt.put(cu.getString(1), cu.getString(0));
					}
					Enums.closeCursor(cu);

				}else {

					// Without permission to search by name, prmt stays unfilled and only the
					// multi-select button is hidden.
					isCokluSecimButonunuKapat = true;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				Enums.closeCursor(c,cu);
				sqlite.disconnect();
			}


			// Always true. Errors are only printed, and any partial results stay in prmt.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (isCokluSecimButonunuKapat) {
				findViewById(R.id.coklusecimImg).setVisibility(View.INVISIBLE);
			}

			// The HashMap loses the ORDER BY, so the names are sorted again here.
			ArrayList<String> dizi = new ArrayList<>(prmt.keySet());

			Collections.sort(dizi);
			autoCompleteTextViewUrunAdiBarkod.setAdapter(new ArrayAdapter<>(
					FaturaDetay.this,
					android.R.layout.simple_dropdown_item_1line, dizi));

		}
	}
}
