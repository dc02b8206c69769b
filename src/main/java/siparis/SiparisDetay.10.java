package siparis;
import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import cari.CariAdresTanimlar;
import cari.CariAdresTanimlarAdapter;
import com.sytavex.araclasatis.R;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;
import fatura.CokluSecimList;
import fatura.FaturaDetaySatirHesap;

import java.math.BigDecimal;
import java.util.ArrayList;
import stok.StokIslemleri;
import stok.StokIslemleriVarsayilanBirim;

/**
 * Order detail screen. Most state is shared through static fields on Genel, and the open order
 * header row is SIPARIS with ID Genel.Foregen_Key.
 */
public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener,
		View.OnLongClickListener {

	EditText editTextMusteriSiparisNo = null;
	EditText editTextCariYetkili;
	EditText editTextCariVadesi = null, editTextBelgeAciklama = null,
			editTextBelgeNo = null;

	Spinner spinnerGonderimAdresi = null;
	String barkod = "", vadeTarihi = "";
	Integer vade = 0;
	Long cariAdresId, gonderimAdresiId, secilenYetkili, nakliyeOdemeTipi,
			sevkSekli;
	boolean isBaslikAcik;

	AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod;
	AdapterView.OnItemSelectedListener adresGetir, gonderimAdresGetir;
	Spinner spinnerCariAdres;
	ScrollView scrollViewBaslikBilgileri;
	/**
	 * Price list picked in the header form. It is copied to Genel.cariStokFiyatAd only when the
	 * header is saved.
	 */
	private long cariStokFiyatAdTemp;
	public ArrayList<SiparisTanimlar> siparisDetayListTemp;

	// STOK MİKTAR GETİR
	private BigDecimal stokMiktarGetir(Long mStokStokBirimId) {
		// Returns Genel.SIFIR when the stock has no STOK_MIKTAR row at the current Genel.lokasyon.
		BigDecimal mMiktar = Genel.SIFIR;
		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();
		Cursor mCursor = mSqLite.getDtb().rawQuery(
				"SELECT MIKTAR FROM STOK_MIKTAR WHERE STOK=" + mStokStokBirimId
						+ "  AND LOKASYON=" + Genel.lokasyon, null);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			mMiktar = new BigDecimal(mCursor.getString(0));
			if (String.valueOf(mMiktar).trim().length() == 0)
				mMiktar = Genel.SIFIR;
		}
		mCursor.close();
		mSqLite.disconnect();
		return mMiktar;
	}

	/**
	 * Returns true when the barcode is a case barcode with inner items, even if the stock card is
	 * then not found. Genel.cokluSecimList is cleared first and refilled with the inner barcodes
	 * and quantities.
	 */
	private boolean koliIciBarkodKontrol(String eveDonukBarkod) {
		boolean mDeger = false;
		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();
		Cursor mCursor;
		Genel.cokluSecimList.clear();
		mCursor = mSqLite
				.getDtb()
				.rawQuery(
						"SELECT K.BARKOD, K.MIKTAR FROM STOK_BARKOD B "
								+ "INNER JOIN STOK_BARKOD_KOLI_ICI K ON B.ID=K.STOK_BARKOD "
								+ "WHERE B.BARKOD='" + String.valueOf(eveDonukBarkod).replace("'", "''") + "'",
						null);
		if (mCursor.getCount() > 0) {
			mDeger = true;
			while (mCursor.moveToNext()) {
				Genel.cokluSecimList.add(new CokluSecimList(-1L, mCursor
						.getString(mCursor.getColumnIndex("BARKOD")), "",
						BigDecimal.valueOf(mCursor.getDouble(mCursor.getColumnIndex("MIKTAR"))),
						Genel.BIR, BigDecimal.ZERO));
			}
		}
		mCursor.close();
		mSqLite.disconnect();

		if (mDeger) {
			String barkodStr;
			// Only the first inner barcode opens the line screen. Genel.otomatikEkle lets the
			// remaining list entries be added without asking.
			barkodStr = Genel.cokluSecimList.get(0).getBarkod();
			// The same Sqlite object is reconnected, because the first connection was already
			// closed above.
			mSqLite.connect();
			mCursor = mSqLite
					.getDtb()
					.rawQuery(
							"SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, STOK_BARKOD.IC_BARKOD, STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, "
									+ "STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN "
									+ "FROM STOK "
									+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
									+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
									+ "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM "
									+ "WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD='"
									+ String.valueOf(barkodStr).replace("'", "''") + "'", null);
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				Intent mIntent = new Intent(SiparisDetay.this,
						FaturaDetaySatirHesap.class);
				mIntent.putExtra("ID",
						mCursor.getLong(mCursor.getColumnIndex("ID")));
				mIntent.putExtra("AD",
						mCursor.getString(mCursor.getColumnIndex("AD")));
				mIntent.putExtra("BARKOD", barkodStr);
				mIntent.putExtra("IC_BARKOD",
						mCursor.getString(mCursor.getColumnIndex("IC_BARKOD")));
				mIntent.putExtra("STOK_STOK_BIRIM",
						mCursor.getString(mCursor
								.getColumnIndex("STOK_STOK_BIRIM")));
				mIntent.putExtra("STOK_CINSI",
						mCursor.getString(mCursor.getColumnIndex("STOK_CINSI")));
				mIntent.putExtra("ASORTIKONTROLETME", "1");
				Genel.otomatikEkle = true;

				// Uses request code 2, the same as the stock list screens, so results go through
				// one path.
				startActivityForResult(mIntent, 2);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.stokkartibulunamadi),
						Toast.LENGTH_LONG).show();
			}
			mCursor.close();
			mSqLite.disconnect();
		}
		return mDeger;
	}

	public void cokluSecimClick(View view) {
		// Does nothing once the order has been transferred. Text in the box is treated as a
		// barcode instead of opening the list.
		if (!Genel.isAktarildi) {
			if (textViewAutoCompleteUrunAdiBarkod.getText().toString().trim()
					.length() > 0) {
				// Barkoddan Ara
				barkoddanAra(textViewAutoCompleteUrunAdiBarkod.getText()
						.toString(), false);
			} else {
				Genel.isCokluSecimMi = true;
				Genel.isSiparisMi = true;
				// Setting 50 = 1 opens the default-unit stock list instead of the plain one.
				if (SqliteData
						.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=50 AND DEGER=1")) {
					Intent mIntent = new Intent(this,
							StokIslemleriVarsayilanBirim.class);
					startActivityForResult(mIntent, 2);
				} else {
					Intent mIntent = new Intent(this, StokIslemleri.class);
					startActivityForResult(mIntent, 2);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// An order left with no lines has its header row deleted, so no empty SIPARIS record
		// remains.
		if (Genel.siparisDetayList.size() == 0) {
			Sqlite mSqLite = new Sqlite();
			mSqLite.connect();
			mSqLite.execSQL("DELETE FROM SIPARIS WHERE ID=" + Genel.Foregen_Key);
			mSqLite.disconnect();
		}
		finish();
	}

	// KDV HARIC DAHIL MI
	private void kdvHaricDahil(Sqlite sqLite) {
		// Setting 20 = 1 means prices are handled excluding VAT. The caller owns the connection.
		Genel.isKdvHaric = SqliteData
				.isFind(sqLite,
						"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=20 AND DEGER=1");
	}

	/**
	 * Price lookup in fallback order: customer price list, then personnel price list, then the
	 * company default list, all in the default currency with the newest row first. The last try
	 * drops the list and currency filters, and the LEFT JOIN with IFNULL turns a missing price
	 * into 0. Returns Genel.SIFIR when the stock unit itself is not found. The caller opens and
	 * closes sqLite.
	 */
	private BigDecimal StokFiyatiniGetir(Long stokId, Long stokStokBirimId,
			Sqlite sqLite) {
		String sSql = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT FROM STOK "
				+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
				+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
				+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = "
				+ Genel.cariStokFiyatAd
				+ " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = "
				+ Genel.firmaSabitleri.getVarsayilanDoviz()
				+ " AND STOK_STOK_BIRIM.ID="
				+ stokStokBirimId
				+ " AND STOK.ID="
				+ stokId
				+ " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
		Cursor mCursorStokFiyati = sqLite.getDtb().rawQuery(sSql, null);
		int mKapiNo = mCursorStokFiyati.getCount();

		// ÖZEL LİSTE FİYATI YOKSA KARTTAKİ FİYAT GÖSTERİLSİN.
		if (mKapiNo == 0) {
			mCursorStokFiyati.close();
			sSql = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT FROM STOK "
					+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
					+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
					+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = "
					+ Genel.personelStokFiyatAd
					+ " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = "
					+ Genel.firmaSabitleri.getVarsayilanDoviz()
					+ " AND STOK_STOK_BIRIM.ID="
					+ stokStokBirimId
					+ " AND STOK.ID="
					+ stokId
					+ " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
			mCursorStokFiyati = sqLite.getDtb().rawQuery(sSql, null);
			mKapiNo = mCursorStokFiyati.getCount();
			// ÖZEL LİSTE FİYATI YOKSA KARTTAKİ FİYAT GÖSTERİLSİN.
			if (mKapiNo == 0) {
				mCursorStokFiyati.close();
				sSql = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT FROM STOK "
						+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
						+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
						+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = "
						+ Genel.firmaSabitleri.getStokFiyatAd()
						+ " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = "
						+ Genel.firmaSabitleri.getVarsayilanDoviz()
						+ " AND STOK_STOK_BIRIM.ID="
						+ stokStokBirimId
						+ " AND STOK.ID="
						+ stokId
						+ " ORDER BY STOK_STOK_BIRIM_FIYAT.ID DESC";
				mCursorStokFiyati = sqLite.getDtb().rawQuery(sSql, null);
				mKapiNo = mCursorStokFiyati.getCount();
				if (mKapiNo == 0) {
					mCursorStokFiyati.close();
					sSql = "SELECT IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT FROM STOK "
							+ "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
							+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID "
							+ "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM  WHERE "
							+ " STOK_STOK_BIRIM.ID="
							+ stokStokBirimId
							+ " AND STOK.ID="
							+ stokId;
					mCursorStokFiyati = sqLite.getDtb().rawQuery(sSql, null);
					mKapiNo = mCursorStokFiyati.getCount();
				}
			}
		}

		if (mKapiNo > 0) {
			mCursorStokFiyati.moveToFirst();
			BigDecimal sarfiyat = new BigDecimal(
					mCursorStokFiyati.getString(0));
			mCursorStokFiyati.close();
			return sarfiyat;
		} else {
			mCursorStokFiyati.close();
			return Genel.SIFIR;
		}
	}

	/**
	 * The ORDER BY puts cariAdresIdParam first, so the first row becomes cariAdresId and the
	 * spinner's first entry. With no rows, both the spinner and cariAdresId keep their old values.
	 */
	private void adresBilgileriGetir(Long cariId, Long cariAdresIdParam) {
		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();
		String mSql = ""
				+ "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, "
				+ "IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID WHERE CARI_ADRES.CARI="
				+ cariId
				+ " ORDER BY CASE WHEN CARI_ADRES.ID="
				+ cariAdresIdParam
				+ " THEN 0 ELSE 9999999999 END ASC";

		// When working on a route, only the addresses linked to that route in CARI_ROOT_CARI are
		// offered.
		if (Genel.calisilanRoot != 0) {

			mSql = ""
					+ "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, "
					+ "IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID "
					+ "INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI=CARI_ADRES.CARI "
					+ "AND CARI_ROOT_CARI.BK_CARI_ADRES=CARI_ADRES.ID "
					+ "WHERE CARI_ADRES.CARI=" + cariId
					+ " AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot
					+ " ORDER BY CASE WHEN CARI_ADRES.ID=" + cariAdresIdParam
					+ " THEN 0 ELSE 9999999999 END ASC";
		}
		Cursor mCursor = mSqLite.getDtb().rawQuery(mSql, null);
		if (mCursor.getCount() > 0) {
			ArrayList<CariAdresTanimlar> gruplar = new ArrayList<CariAdresTanimlar>();
			boolean ilkKayit = true;
			while (mCursor.moveToNext()) {
				// The spinner label is "ADRES/ILILCE", for example "Main St 5/Kadikoy".
				gruplar.add(new CariAdresTanimlar(mCursor.getLong(0),
						mCursor.getString(1) + "/" + mCursor.getString(2),
						mCursor.getString(mCursor.getColumnIndex("AD"))));
				if (ilkKayit) {
					cariAdresId = mCursor.getLong(0);
					ilkKayit = false;
				}
			}
			mCursor.close();

			spinnerCariAdres.setAdapter(new CariAdresTanimlarAdapter(this,
					gruplar));
			spinnerCariAdres.setOnItemSelectedListener(adresGetir);
		}
		mCursor.close();
		mSqLite.disconnect();
	}

	/**
	 * Same ordering rule as the invoice address list. The chosen address is stored in
	 * gonderimAdresiId.
	 */
	private void gonderimAdresBilgileriniGetir(Long cariId,
			Long cariAdresIdParam) {
		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();
		String mSql = ""
				+ "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, "
				+ "IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID WHERE CARI_ADRES.CARI="
				+ cariId
				+ " ORDER BY CASE WHEN CARI_ADRES.ID="
				+ cariAdresIdParam
				+ " THEN 0 ELSE 9999999999 END ASC";

		if (Genel.calisilanRoot != 0) {

			mSql = ""
					+ "SELECT DISTINCT CARI_ADRES.ID, CARI_ADRES.ADRES, ILILCE.AD AS ILILCE, CARI_ADRES.AD, "
					+ "IFNULL(CARI_ADRES.VARSAYILAN,1) AS VARSAYILAN FROM CARI_ADRES INNER JOIN ILILCE ON CARI_ADRES.ILILCE = ILILCE.ID "
					+ "INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI=CARI_ADRES.CARI "
					+ "AND CARI_ROOT_CARI.BK_CARI_ADRES=CARI_ADRES.ID "
					+ "WHERE CARI_ADRES.CARI=" + cariId
					+ " AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot
					+ " ORDER BY CASE WHEN CARI_ADRES.ID=" + cariAdresIdParam
					+ " THEN 0 ELSE 9999999999 END ASC";
		}

		Cursor mCursor = mSqLite.getDtb().rawQuery(mSql, null);
		if (mCursor.getCount() > 0) {
			ArrayList<CariAdresTanimlar> gruplar = new ArrayList<CariAdresTanimlar>();
			boolean ilkKayit = true;
			while (mCursor.moveToNext()) {
				gruplar.add(new CariAdresTanimlar(mCursor.getLong(0),
						mCursor.getString(1) + "/" + mCursor.getString(2),
						mCursor.getString(mCursor.getColumnIndex("AD"))));
				if (ilkKayit) {
					gonderimAdresiId = mCursor.getLong(0);
					ilkKayit = false;
				}
			}
			// "Yeni" has ID 0 and is always last. ID 0 keeps GONDERIM_ADRESI out of the header
			// update.
			gruplar.add(new CariAdresTanimlar(0L, "", "Yeni"));
			spinnerGonderimAdresi.setAdapter(new CariAdresTanimlarAdapter(this,
					gruplar));
			spinnerGonderimAdresi.setOnItemSelectedListener(gonderimAdresGetir);
		}
		mCursor.close();
		mSqLite.disconnect();
	}

	public void sesliNotClick(View view) {
		// startActivityForResult throws when no speech recognizer is installed, so that case shows
		// a toast instead. Results return with request code 99.
		try {
			Intent mIntent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "tr");
			startActivityForResult(mIntent, 99);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					R.string.sesli_konusma_desteklenmiyor, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * uygunFiyatla = true skips the discount checks and leaves SIPARIS_ISKONTO_ORAN and
	 * SIPARIS_TURU as stored.
	 */
	private void siparisBaslikGuncelle(boolean uygunFiyatla) {

		String iskontoOran = "";

		if (!uygunFiyatla) {
			EditText editTextIskonto = (EditText) findViewById(R.id.fisIskonto);
			iskontoOran = Genel.iskontoDuzelt(editTextIskonto.getText()
					.toString().trim());
			if (iskontoOran.length() == 0)
				iskontoOran = "0";

			Decimal mYuzde = Genel.indirimYuzdesi(iskontoOran);

			// The discount must be in the range 0..100.
			if (mYuzde
					.KUCUKMUYUM_0_DAN()
					|| mYuzde.BUYUK_MUYUM(new Decimal(100))) {
				Toast.makeText(this, getString(R.string.hataliIskonto),
						Toast.LENGTH_LONG).show();
				findViewById(R.id.fisIskonto).requestFocus();
				return;
			}

			Decimal personelIskontold = new Decimal(
					Genel.personelIskontoUstLimiti);
			// The personnel limit applies only when it is above 0. For example, with a limit of
			// 10, a discount of 12 is rejected.
			if (personelIskontold.BUYUKMUYUM_0_DAN()
					&& mYuzde.BUYUK_MUYUM(personelIskontold)) {
				Genel.mesajVer(
						getString(R.string.hata),
						getString(R.string.iskontoUstLimitiniAstiniz)
								.concat("\n")
								.concat(getString(R.string.maximumIskonto))
								.concat(": %")
								.concat(personelIskontold.deger
										.stripTrailingZeros().toPlainString()),
						this);
				findViewById(R.id.fisIskonto).requestFocus();
				return;
			}
			// Becomes a SQL fragment ending in ", " so it can be spliced in just before VADE. It
			// stays empty when the discount is not validated.
			iskontoOran = "SIPARIS_ISKONTO_ORAN='" + iskontoOran + "', ";
		}
		
		String mBelgeNo = editTextBelgeNo.getText().toString();
		String mBelgeAciklama = editTextBelgeAciklama.getText().toString();

		// An empty document number becomes the date without dashes, a "-", then the time without
		// colons.
		if (mBelgeNo.trim().length() == 0) {
			mBelgeNo = Genel.gununTarihi().replace("-", "") + "-"
					+ Genel.gununSaati().replace(":", "");
		}

		Sqlite mSqLite = new Sqlite();
		mSqLite.connect();

		String mAdres = "";

		if (secilenYetkili == 0
				&& editTextCariYetkili.getText().toString().trim().length() > 0) {
			String yetkiliAdi = editTextCariYetkili.getText().toString().trim();
			// A typed-in contact is stored with the customer id negated as its ID; customer 42
			// gets -42.
			secilenYetkili = Genel.cariId * -1L;
			mSqLite.execSQL("INSERT INTO CARI_YETKILILER(ID,CARI,AD) VALUES("
					+ secilenYetkili + "," + Genel.cariId + ",'" + yetkiliAdi.replace("'", "''")
					+ "')");
		}

		if (gonderimAdresiId > 0) {
			mAdres = "GONDERIM_ADRESI=" + gonderimAdresiId + ",";
		}

		vade = 0;
		if (editTextCariVadesi.getText().toString().trim().length() > 0) {
			// Any non-numeric text here throws NumberFormatException.
			vade = Integer.valueOf(editTextCariVadesi.getText().toString());
		}

		if (!uygunFiyatla) {
			Genel.siparisTuru = (int) ((Spinner) findViewById(R.id.SpSiparisTuru))
					.getSelectedItemId();
		}

		// Single quotes in user text are doubled so they stay inside the SQL literals.
		mSqLite.execSQL("UPDATE SIPARIS SET SIPARIS_TURU=" + Genel.siparisTuru
				+ ",CARI_ADRES=" + cariAdresId + "," + mAdres + "BELGENO='"
				+ mBelgeNo.replace("'", "''") + "',ACIKLAMA='" + mBelgeAciklama.replace("'", "''")
				+ "',VADE_TARIHI='" + vadeTarihi + "'," + iskontoOran
				+ "VADE=" + vade + ",NAKLIYE_ODEME_TIPI=" + nakliyeOdemeTipi
				+ ",SEVK_SEKLI=" + sevkSekli + ",KARSI_SIPARIS_NO='"
				+ editTextMusteriSiparisNo.getText().toString().replace("'", "''")
				+ "',CARI_PERSONEL=" + Genel.cariPersonel + ",BELGE_YETKILISI="
				+ secilenYetkili
				+ ",STOK_FIYAT_AD=" + cariStokFiyatAdTemp
				+ " WHERE ID=" + Genel.Foregen_Key);

		Genel.isAktarildi = false;
		Genel.belgeNo = mBelgeNo;
		Genel.faturaTarih = Genel.gununTarihiSaatli();

		// Zero layout params collapse the header panel after saving.
		scrollViewBaslikBilgileri.setLayoutParams(new LinearLayout.LayoutParams(
				0, 0));
		isBaslikAcik = false;

		if (cariStokFiyatAdTemp != Genel.cariStokFiyatAd) {
			// Set before repricing so that lookups reading Genel.cariStokFiyatAd use the new list.
			Genel.cariStokFiyatAd = cariStokFiyatAdTemp;
			if (Genel.siparisDetayList.size() > 0) {
				// Shallow copy. The first line is repriced now, and the lines still left in
				// siparisDetayListTemp are the ones waiting to be repriced.
				siparisDetayListTemp = (ArrayList<SiparisTanimlar>) Genel.siparisDetayList.clone();
				stokDuzenle(mSqLite, siparisDetayListTemp.get(0), true);
				siparisDetayListTemp.remove(0);
			}
		} else {
			siparisDetayGetir(mSqLite);
		}

		mSqLite.disconnect();
	}
}
