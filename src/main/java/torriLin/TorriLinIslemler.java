/*
 * Looks up a stock item by barcode or by name, shows where it is held and in what quantity, and
 * can queue price labels for it. A barcode arrives in one of four ways: typed into stokBarkod and
 * confirmed with Enter, picked from the name suggestions, returned by the external scanner in
 * onActivityResult, or read by the embedded continuous camera. Every path sets the shared barkod
 * field and starts torriLinClass. That task reads the product from local SQLite, fills
 * bulunduguLokasyon from the remote Datalayer or from a local price fallback, then shows the
 * result and may open the label dialog. etiketBasClass inserts ETIKET rows using the shared
 * barkod, miktar and fiyat, and onCreate must call init before the setting loaders because they
 * use the views it binds.
 */
package torriLin;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.Login;
import com.sytavex.araclasatis.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TorriLinIslemler extends Activity {
	/**
	 * Kept in a field so the cancel and confirm listeners can dismiss the dialog instance that
	 * etiketBas created.
	 */
	private AlertDialog alertDialogMiktarGir = null;
	/**
	 * Barcode of the product now on screen; every input path sets it, etiketBasClass reads it, and
	 * it is cleared when a lookup yields no rows.
	 */
	String barkod = "";
	/**
	 * miktar and fiyat are assigned just before etiketBasClass starts, either from the dialog or
	 * by the automatic path, and are read on its background thread.
	 */
	BigDecimal miktar = Genel.SIFIR;
	BigDecimal fiyat = Genel.SIFIR;
	/**
	 * Rows for the result list; each torriLinClass run clears and refills it on its background
	 * thread and then hands it to StokKontrolAdapter.
	 */
	ArrayList<StokKontrolTanimlar> bulunduguLokasyon = new ArrayList<StokKontrolTanimlar>();
	/**
	 * ID of the spinner's location; stays 0 until the spinner reports a selection, and is sent in
	 * every remote lookup.
	 */
	long secilenLokasyon = 0;
	/**
	 * lstLokasyon and lstLokasyonId are parallel lists, so the name at spinner position i belongs
	 * to the ID at index i.
	 */
	ArrayList<String> lstLokasyon = new ArrayList<String>();
	ArrayList<String> lstLokasyonId = new ArrayList<String>();
	Spinner spLokasyon;
	/**
	 * These are the sizes used when MOBIL_AYARLAR rows 7 or 8 are missing; both are passed into
	 * every StokKontrolTanimlar.
	 */
	Integer fontSize1 = 15, fontSize2 = 10;
	/**
	 * True only when labels are enabled and mobile setting 17 is "1"; every successful lookup then
	 * leads straight into label printing.
	 */
	boolean otomatikMiktarEkraniAc = false;
	String urunAdi;
	AutoCompleteTextView stokBarkod;
	/**
	 * Names for the autocomplete and a name-to-ID map; if two active stocks share a name, the map
	 * keeps the ID read last.
	 */
	ArrayList<String> listStok = new ArrayList<String>();
	Map<String, String> prmt = new HashMap<String, String>();
	Button bastarih, bittarih;
	/**
	 * Price fetched during lookup; it prefills the dialog's price box and is the price used in
	 * automatic mode.
	 */
	BigDecimal yeniFiyatTemp = Genel.SIFIR;
	/**
	 * False means lookups list per-location quantities; true means a date-range movement summary
	 * built from the tags on bastarih and bittarih.
	 */
	boolean isTarihKontrol = true;

	private DecoratedBarcodeView barcodeView;
	private boolean isOpenCamera = false;
	/**
	 * Epoch millis of the last accepted camera read; 0 means nothing has been accepted yet, so the
	 * first read always passes.
	 */
	private long sonOkutulanBarkodZamani;
	private String lastBarkodText;
	/**
	 * Called by the camera view for each decoded code; after the time filter it behaves like the
	 * other input paths.
	 */
	private BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
		@Override
		public void barcodeResult(BarcodeResult result) {
			if (result.getText() == null) {
				return;
			}

			// Aynı barkodun art arda okunmaması için 3 saniye bekle
			if (sonOkutulanBarkodZamani != 0) {
				Calendar c = Calendar.getInstance();
				long zaman = c.getTime().getTime();
				// Example: a read accepted at 10000 ms drops a read at 12500 ms (difference 2500 ≤
				// 3000) and accepts one at 13001 ms. Within the window every read is dropped,
				// whatever its text.
				if (zaman - sonOkutulanBarkodZamani <= 3000)
					return;
			}
			lastBarkodText = result.getText().trim();
			Calendar c = Calendar.getInstance();
			sonOkutulanBarkodZamani = c.getTime().getTime();
			// Each accepted code is appended on a new line of the status text, so the camera panel
			// shows a running history of reads.
			barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));
			Genel.sesCalBarkodOku();

			// Same steps as the Enter key path: fill the box, set barkod, clear the previous
			// product name and list, then start the lookup.
			stokBarkod.setText(lastBarkodText);
			barkod = lastBarkodText;

			((TextView) findViewById(R.id.urunAdiTxt)).setText("");
			((ListView) findViewById(R.id.lst)).setAdapter(null);
			torriLinClass torriLinClass = new torriLinClass(lastBarkodText);
			torriLinClass.execute();
		}

		@Override
		public void possibleResultPoints(List<ResultPoint> resultPoints) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without Genel.lokasyon the user is sent to Login, and the method returns before
		// setContentView, so none of the views are bound.
		if (Genel.lokasyon == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.uzunSureIslemYapilmadi), Toast.LENGTH_LONG)
					.show();
			startActivity(new Intent(TorriLinIslemler.this, Login.class));
			return;
		}
		setContentView(R.layout.activity_stok_bul_islemler);
		// init must run first, because the loaders below use stokBarkod, bastarih and bittarih.
		init();
		// One connection serves every loader below and is closed once they have all run.
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		panelRenkAyar(sqlite);
		yaziBoyutAyarlar(sqlite);
		// Name suggestions are loaded only when searching by name is enabled.
		if (Genel.zenvilix.isIsimdenStokArama()) {
			stokGetir(sqlite);
		}
		lokasyonGetir(sqlite);
		etiketKontrol(sqlite);
		tarihAralikKontrol(sqlite);
		sqlite.disconnect();
	}

	/**
	 * Makes the label button visible only when labels are enabled; the automatic mode also needs
	 * mobile setting 17 to be "1".
	 */
	private void etiketKontrol(Sqlite sqlite) {
		if (Genel.zenvilix.isEtiketBasma()) {
			this.findViewById(R.id.etiketBasBtn).setVisibility(View.VISIBLE);
			if (SqliteData.getMobilAyar(sqlite, 17).equals("1")) {
				otomatikMiktarEkraniAc = true;
			}
		}
	}

	private void tarihAralikKontrol(Sqlite sqlite) {
		// Setting 94 equal to "0" collapses the date row to zero size and switches lookups to
		// per-location mode; any other value keeps date mode.
		if (SqliteData.getMobilAyar(sqlite,94).equals("0")) {
			findViewById(R.id.tarihLyt).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			isTarihKontrol = false;
		}
		if (isTarihKontrol) {
			bastarih.setText(Genel.gununTarihiDuz());
			// The text holds the display format and the tag holds the format sent to the server
			// query; tarihClick keeps the same split.
			bastarih.setTag(Genel.gununTarihi());
			bittarih.setText(Genel.gununTarihiDuz());
			bittarih.setTag(Genel.gununTarihi());
		}
	}

	private void init() {
		stokBarkod = findViewById(R.id.stokBarkod);
		stokBarkod.setOnKeyListener(barkoddanAra);
		spLokasyon = (Spinner) findViewById(R.id.spLokasyon);
		bastarih = (Button) findViewById(R.id.bastarih);
		bittarih = (Button) findViewById(R.id.bittarih);
	}

	private void lokasyonGetir(Sqlite sqlite) {
		// Only top-level locations (USTID=0) are offered, ordered by ID.
		String qry = "SELECT AD,ID FROM LOKASYON WHERE USTID=0 ORDER BY ID ASC";
		Cursor cursor = sqlite.getDtb().rawQuery(qry, null);
		while (cursor.moveToNext()) {
			// Kullanıcının lokasyonu listenin başına alınır
			if (cursor.getLong(1) == Genel.lokasyon) {
				lstLokasyon.add(0, cursor.getString(0));
				lstLokasyonId.add(0, cursor.getString(1));
			} else {
				lstLokasyon.add(cursor.getString(0));
				lstLokasyonId.add(cursor.getString(1));
			}
		}
		cursor.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				lstLokasyon);
		spLokasyon.setAdapter(adapter);
		spLokasyon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Seçilen lokasyonun ID'si saklanır.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the parallel ID list, which is parsed into secilenLokasyon
				// for later lookups.
				secilenLokasyon = Long.parseLong(lstLokasyonId.get(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Opens a picker on today's date and writes the chosen date back to whichever date button was
	 * tapped, which arrives as v.
	 */
	public void tarihClick(View v) {
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // current year
		int mMonth = c.get(Calendar.MONTH); // current month
		int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = String.valueOf(dayOfMonth);
				// DatePicker months are zero-based, hence +1. Example: day 5, monthOfYear 2 gives
				// "05" and "03", so the text reads 05-03-yyyy and the tag reads yyyy-03-05.
				String month = String.valueOf((monthOfYear + 1));
				String sYear = String.valueOf(year);
				if (date.trim().length() == 1) {// sayı tek basamaklı ise 0 koy yanına
					date = "0" + date;
				}
				if (month.trim().length() == 1) {// Ay tek basamaklı ise 0 koy yanına
					month = "0" + month;
				}
				if (sYear.trim().length() == 1) {// tek basamaklı ise 0 koy yanına
					sYear = "0" + sYear;
				}
				String tarih = (date) + "-" + (month) + "-" + sYear;
				((Button) v).setText(tarih);
				v.setTag((sYear) + "-" + (month) + "-" + (date));
			}
		}, mYear, mMonth, mDay);
		datePickerDialog.show();
	}

	/**
	 * Loads the names of active stocks into the autocomplete; choosing one resolves its ID, then a
	 * barcode, and starts the lookup.
	 */
	private void stokGetir(Sqlite sqlite) {
		String qry = "SELECT ID,AD FROM STOK WHERE AKTIF=1";

		Cursor cursor = sqlite.getDtb().rawQuery(qry, null);
		while (cursor.moveToNext()) {
			listStok.add(cursor.getString(1));
			prmt.put(cursor.getString(1), cursor.getString(0));
		}
		cursor.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				listStok);
		stokBarkod.setAdapter(adapter);
		stokBarkod.setSingleLine();
		// suggestion tıklandığında
		stokBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Long stokId;

				// A map hit avoids a query; otherwise the ID is looked up by exact name, with
				// single quotes doubled.
				if (prmt.containsKey(String.valueOf(parent.getItemAtPosition(position)))) {
					String deger = String.valueOf(parent.getItemAtPosition(position));
					stokId = Long.valueOf(prmt.get(deger));
				} else {
					String sorgu = "SELECT ID FROM STOK WHERE AKTIF=1 AND AD='"
							+ String.valueOf(parent.getItemAtPosition(position)).replace("'", "''") + "'";
					stokId = SqliteData.getLong(sorgu);
				}

				// Follows stock to its units and then to their barcodes, so any barcode of any
				// unit of this stock can be returned.
				String qry = "SELECT STOK_BARKOD.BARKOD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK "
						+ "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID  INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM  WHERE  "
						+ "STOK.ID='" + stokId + "'";

				barkod = SqliteData.getString(qry);
				// An empty result is treated as no barcode, so a toast is shown instead of
				// starting a lookup.
				if (barkod.equals("")) {
					Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG)
							.show();
				} else {
					torriLinClass urunleriDoldur = new torriLinClass(barkod);
					urunleriDoldur.execute();
				}
			}
		});
	}

	/**
	 * Colours the activity's top panel from the settings, using the caller's open connection.
	 */
	private void panelRenkAyar(Sqlite sqlite) {
		View v;
		v = this.findViewById(R.id.ustpanel);
		Genel.panelRenkAyar(sqlite, v);
	}

	/**
	 * Colours the dialog's panel and both buttons. It opens its own connection because it runs
	 * after onCreate has closed its connection.
	 */
	private void panelRenkAyarla(View view, Button iptal, Button onay) {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		View v;
		v = (View) view.findViewById(R.id.ustpanel);
		Genel.panelRenkAyar(sqlite, v);
		Genel.panelRenkAyar(sqlite, onay);
		Genel.panelRenkAyar(sqlite, iptal);
		sqlite.disconnect();
	}

	/**
	 * Setting 6 sizes the title and the product name, 7 sizes the barcode box and sets the first
	 * list size, and 8 sets the second list size; a missing row keeps the current value.
	 */
	private void yaziBoyutAyarlar(Sqlite sqlite) {
		String qry = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6";
		Cursor cursor = sqlite.getDtb().rawQuery(qry, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			((TextView) findViewById(R.id.stokKontrolBaslik)).setTextSize(cursor.getInt(0));
			((TextView) findViewById(R.id.urunAdiTxt)).setTextSize(cursor.getInt(0));
		}
		cursor.close();
		qry = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7";
		cursor = sqlite.getDtb().rawQuery(qry, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			fontSize1 = cursor.getInt(0);
			stokBarkod.setTextSize(cursor.getInt(0));
		}
		cursor.close();
		qry = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8";
		cursor = sqlite.getDtb().rawQuery(qry, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			fontSize2 = cursor.getInt(0);
		}
		cursor.close();
	}

	/**
	 * Background lookup for one barcode. It reports its outcome through the activity's fields and
	 * through sonuc rather than its return value.
	 */
	private class torriLinClass extends AsyncTask<String, Void, Boolean> {
		String gelenBarkod;

		public torriLinClass(String barkod) {
			gelenBarkod = barkod;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((ListView) findViewById(R.id.lst)).setAdapter(null);
			// dialog is declared further down in this class, which Java allows; it has just been
			// created here, so the check below always passes and the dialog is shown.
			dialog = new ProgressDialog(TorriLinIslemler.this);
			dialog.setMessage(getString(R.string.lutfenBekleyin));
			dialog.setCancelable(false);
			if (dialog != null && dialog.isShowing() == false)
				dialog.show();
		}

		private ProgressDialog dialog = null;
		int sonuc = 0;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Cleared off the UI thread; the list adapter was already removed above, so the
				// list does not show the old rows while they change.
				bulunduguLokasyon.clear();
				Datalayer dl = new Datalayer();
				ResultSet rsBarkod = null;
				String strBrkdQry = "SELECT STOK.ID, STOK.AD, IFNULL(STOK_RENK.AD,'') AS RENK, IFNULL(STOK_BEDEN.AD,'') AS BEDEN, IFNULL(STOK_DROP.AD,'') AS STOKDROP FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID LEFT JOIN STOK_BEDEN ON STOK_BARKOD.STOK_BEDEN=STOK_BEDEN.ID LEFT JOIN STOK_DROP ON STOK_BARKOD.STOK_DROP=STOK_DROP.ID WHERE STOK_BARKOD.BARKOD=?";
				Sqlite sqlite = new Sqlite();
				sqlite.connect();
				Cursor cursor = sqlite.getDtb().rawQuery(strBrkdQry, new String[] { gelenBarkod });
				// Only the first matching row is used.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					long stokId = cursor.getLong(0);
					urunAdi = cursor.getString(1);
					// Builds the variant suffix with a slash only between the parts that are
					// present. Example: colour Red, size M and no drop give "\n<varyant>: Red/M";
					// with no parts nothing is appended.
					String varyant = "\n" + getString(R.string.varyant) + ": ";
					int varyantSayi = 0;
					if (cursor.getString(cursor.getColumnIndex("RENK")).length() > 0) {
						varyant += cursor.getString(cursor.getColumnIndex("RENK"));
						varyantSayi++;
					}
					if (cursor.getString(cursor.getColumnIndex("BEDEN")).length() > 0) {
						if (varyantSayi > 0)
							varyant += "/";
						varyant += cursor.getString(cursor.getColumnIndex("BEDEN"));
						varyantSayi++;
					}
					if (cursor.getString(cursor.getColumnIndex("STOKDROP")).length() > 0) {
						if (varyantSayi > 0)
							varyant += "/";
						varyant += cursor.getString(cursor.getColumnIndex("STOKDROP"));
						varyantSayi++;
					}
					if (varyantSayi > 0)
						urunAdi += varyant;
					try {
						// Per-location mode: asks the server for every location holding this
						// stock.
						if (isTarihKontrol == false) {
							Map<String, String> ka = new HashMap<String, String>();
							ka.put("STOK", String.valueOf(stokId));
							ka.put("LOKASYON", String.valueOf(secilenLokasyon));
							rsBarkod = dl.getResulset("AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR_STOK", ka);
							if (rsBarkod != null) {
								while (rsBarkod.next()) {
									// Rows with zero quantity are skipped, so only locations that
									// actually hold stock are listed.
									if (rsBarkod.getDouble("MIKTAR")==0)
										continue;
									StokKontrolTanimlar skt = new StokKontrolTanimlar(0L,
											rsBarkod.getLong("LOKASYON"), rsBarkod.getBigDecimal("MIKTAR"),
											rsBarkod.getString("AD"), rsBarkod.getLong("STOK"),
											rsBarkod.getBigDecimal("FIYAT"), fontSize1, fontSize2,
											rsBarkod.getBigDecimal("GIRIS"), rsBarkod.getBigDecimal("CIKIS"),
											rsBarkod.getString("DOVIZ_AD"), rsBarkod.getString("BIRIM_AD"));
									bulunduguLokasyon.add(skt);
								}
							}
						} else {
							// Date mode: a movement summary for this stock at the selected
							// location, from the start date to 23:59:00 on the end date. Only its
							// first row is used, and the location quantity comes from a separate
							// server function.
							rsBarkod = dl.getResulset(
									"EXEC RAP_STOK_HAREKET_OZET  @BASTARIH='" + bastarih.getTag().toString()
											+ "',@BITTARIH='" + bittarih.getTag().toString() + " 23:59:00"
											+ "',@Stoklar='" + stokId + "',@Lokasyon=" + secilenLokasyon
											+ ",@FisTuru='1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,18,19,20,21,22,23,24,25,26,27,28,29,31,32,33,34,35,36,37'");
							if (rsBarkod != null && rsBarkod.next()) {
								BigDecimal lokasyonMiktar = dl.getBigDecimal("SELECT dbo.LOKASYON_STOK("+secilenLokasyon+"," + stokId + ") AS DEGER");

								StokKontrolTanimlar skt = new StokKontrolTanimlar(stokId, secilenLokasyon, lokasyonMiktar,
										urunAdi, stokId, rsBarkod.getBigDecimal("FIYAT"), fontSize1, fontSize2,
										rsBarkod.getBigDecimal("MIKTAR_GIRIS"), rsBarkod.getBigDecimal("MIKTAR_CIKIS"),"","");
								bulunduguLokasyon.add(skt);
							}
						}
					} catch (Exception e) {
						// Failures here are only printed, so the local price fallback below still
						// runs.
						e.printStackTrace();
					} finally {
						Enums.resultsetKapat(rsBarkod);
					}
					// Lokasyonda bulunamazsa birim fiyatı ile döviz adı gösterilir
					if (bulunduguLokasyon.size()==0) {
						String fyatQry = "SELECT STOK_STOK_BIRIM_FIYAT.FIYAT, STOK.SON_ALIS_FIYATI, DA.AD AS DOVIZ_AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK"
								+ " INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM "
								+ "INNER JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM=STOK_STOK_BIRIM.ID "
								+ "INNER JOIN DOVIZ_AD AS DA ON DA.ID=STOK_STOK_BIRIM_FIYAT.DOVIZ_AD "
								+ "WHERE STOK_BARKOD.BARKOD=?";
						Cursor csr = sqlite.getDtb().rawQuery(fyatQry, new String[] { gelenBarkod });
						if (csr.getCount() > 0) {
							csr.moveToFirst();
							StokKontrolTanimlar skt = new StokKontrolTanimlar(0L, 0L, BigDecimal.ZERO,"", 0L,
									new BigDecimal(csr.getString(csr.getColumnIndex("FIYAT"))), fontSize1, fontSize2, BigDecimal.ZERO,BigDecimal.ZERO,csr.getString(csr.getColumnIndex("DOVIZ_AD")),"");
							bulunduguLokasyon.add(skt);
						}
						csr.close();
					}
				} else
					sonuc = 5;
				// Runs whether or not the product was found, so the connection is always closed on
				// this path.
				cursor.close();
				sqlite.disconnect();
				// The new price is fetched even for an unknown barcode; when no row comes back,
				// yeniFiyatTemp keeps the value from an earlier lookup.
				if (Genel.zenvilix.isStokYeniFiyat()) {
					ResultSet rsFiyat=null;
					Map<String, String> pr = new HashMap<String, String>();
					pr.put("EK_SORGU", " WHERE dbo.STOK_BARKOD.BARKOD='" + gelenBarkod.trim().replace("'", "''") + "'"
							+ " AND dbo.STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=" + Genel.firmaSabitleri.getStokFiyatAd());
					try {
						rsFiyat = dl.getResulset("STOK_ARAMA_HIZLI_FIYAT", pr);
						if (rsFiyat.next()) {
							yeniFiyatTemp = rsFiyat.getBigDecimal("FIYAT");
						}
					} catch (Exception e) {e.printStackTrace();
					}finally {
						Enums.resultsetKapat(rsFiyat);
					}
				}
			} catch (Exception e) {
				// An outer failure is only logged; sonuc stays 0, so onPostExecute still shows
				// whatever urunAdi and the list hold.
				ErrorLog.write("TorriLinIslemler","torriLinClass.doInBackground",e.getClass().getName(),e.getMessage());
			}
			// The return value is ignored; onPostExecute reads sonuc and the shared fields
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// sonuc 5 means the barcode is unknown locally; any other value shows the name and,
			// when rows exist, the list.
			if (sonuc==5) {
				Toast.makeText(getApplicationContext(), getString(R.string.stokBulunamadi), Toast.LENGTH_LONG).show();
			}
			else {
				((TextView) findViewById(R.id.urunAdiTxt)).setText(urunAdi);
				if (bulunduguLokasyon.size() > 0) {
					StokKontrolAdapter stokKontrolAdapter = new StokKontrolAdapter(TorriLinIslemler.this, bulunduguLokasyon);
					((ListView) findViewById(R.id.lst)).setAdapter(stokKontrolAdapter);
				} else
					barkod = "";

				// In automatic mode, when the checkbox is ticked the label is queued with quantity
				// one and the fetched price; otherwise the dialog opens, and it appears only when
				// rows exist.
				if (otomatikMiktarEkraniAc) {
					if (((CheckBox) findViewById(R.id.chkOto)).isChecked()) {
						miktar = Genel.BIR;
						fiyat = yeniFiyatTemp;
						new etiketBasClass().execute();
					} else
						etiketBas(null);
				}
			}
			// Cleared here as well, so the box is ready for the next scan whatever the lookup's
			// result.
			stokBarkod.setText("");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	// R.layout.activity_hizli_fiyat_etiketleme
	public void etiketBas(View v) {
		// The dialog is built only after a lookup that produced rows; otherwise the call does
		// nothing.
		if (bulunduguLokasyon.size() > 0) {
			LayoutInflater li = LayoutInflater.from(this);
			View promptsView = li.inflate(R.layout.activity_hizli_fiyat_etiketleme, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);
			alertDialogBuilder.setView(promptsView);
			alertDialogBuilder.setCancelable(false);
			final TextView urunAdi = (TextView) promptsView.findViewById(R.id.urunAdi);
			final Button iptal = (Button) promptsView.findViewById(R.id.iptalBtn);
			final Button onay = (Button) promptsView.findViewById(R.id.onaylaBtn);
			final TextView miktarTxt = (TextView) promptsView.findViewById(R.id.DEGER_TXT);
			final EditText fiyatTxt = (EditText) promptsView.findViewById(R.id.FIYAT_TXT);

			panelRenkAyarla(promptsView, iptal, onay);

			// Prefilled with the fetched price; the box is editable only when the new-price
			// feature is on.
			fiyatTxt.setText(Genel.Formatla(yeniFiyatTemp));
			if (!Genel.zenvilix.isStokYeniFiyat())
				fiyatTxt.setEnabled(false);

			urunAdi.setText(this.urunAdi);
			iptal.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (alertDialogMiktarGir != null && alertDialogMiktarGir.isShowing())
						alertDialogMiktarGir.dismiss();
				}
			});
			onay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Quantity stays zero unless the box holds something besides dots. Example:
					// "." gives 0, while "2.5" gives 2.5.
					miktar = Genel.SIFIR;
					if (miktarTxt.getText().toString().trim().length() > 0
							&& miktarTxt.getText().toString().replace(".", "").trim().length() > 0) {
						miktar = new BigDecimal(miktarTxt.getText().toString());
					}
					// The price is taken from the box only when the new-price feature is on;
					// otherwise it stays zero and the server's price is used.
					fiyat = Genel.SIFIR;
					if (Genel.zenvilix.isStokYeniFiyat() && fiyatTxt.getText().toString().trim().length() > 0
							&& fiyatTxt.getText().toString().replace(".", "").trim().length() > 0) {
						fiyat = new BigDecimal(fiyatTxt.getText().toString());
					}
					// miktar and fiyat are assigned above before the task starts, because the task
					// reads them on its own thread.
					new etiketBasClass().execute();
					if (alertDialogMiktarGir != null && alertDialogMiktarGir.isShowing())
						alertDialogMiktarGir.dismiss();
				}
			});
			alertDialogMiktarGir = alertDialogBuilder.create();
			if (alertDialogMiktarGir != null && alertDialogMiktarGir.isShowing() == false)
				alertDialogMiktarGir.show();
		}
	}

	/**
	 * Inserts label rows for the current barkod on the remote server; sonuc carries the result to
	 * the toast.
	 */
	private class etiketBasClass extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(TorriLinIslemler.this);
			dialog.setMessage(getString(R.string.etiketKaydediliyor));
			dialog.setCancelable(false);
			if (dialog != null && dialog.isShowing() == false)
				dialog.show();
			super.onPreExecute();
		}

		private ProgressDialog dialog = null;
		private int sonuc = 0;

		@Override
		protected Boolean doInBackground(String... params) {
			ResultSet rsFiyat = null;
			try {
				Datalayer dl = new Datalayer();
				// sonuc 2 stops the task early and shows the no-connection toast.
				if (dl.isConnection() == false) {
					sonuc = 2;
					return false;
				}

				// Filters the fast price search to this barcode (quotes doubled) and to the firm's
				// configured price list.
				String sorgu = " WHERE dbo.STOK_BARKOD.BARKOD='" + barkod.trim().replace("'", "''") + "'"
						+ " AND dbo.STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD=" + Genel.firmaSabitleri.getStokFiyatAd();
				Map<String, String> p = new HashMap<String, String>();
				p.put("EK_SORGU", sorgu);
				rsFiyat = dl.getResulset("STOK_ARAMA_HIZLI_FIYAT", p);
				// A null result set leaves sonuc at 0, so the failure toast is shown.
				if (rsFiyat == null)
					return null;
				while (rsFiyat.next()) {
					BigDecimal insertDonusFiyati = rsFiyat.getBigDecimal("FIYAT");
					// With the feature on, a typed price that differs from the server's FIYAT wins
					// (12.50 against 10 gives 12.50). compareTo ignores scale, so 10.0 and 10.00
					// count as equal. With the feature off, the server's YENI_FIYAT is used.
					if (Genel.zenvilix.isStokYeniFiyat()) {
						if (fiyat.compareTo(insertDonusFiyati) != 0)//Fiyat değiştiyse değiştirilen fiyatı al.
							insertDonusFiyati= fiyat;
					} else
						insertDonusFiyati = rsFiyat.getBigDecimal("YENI_FIYAT");
					// One ETIKET row per result row. Text columns go through sqlMetin, which
					// doubles quotes, except KOD and AD, whose quotes become spaces; numeric
					// columns are inserted as returned. PC_ID receives Genel.lokasyon and MOBIL_MI
					// receives 0.
					String insQry = "INSERT INTO ETIKET(ID,KOD,KT_STOK_GRUP,AD,STOK_BIRIM,BARKOD,SON_ALIS_FIYAT,STOK_FIYAT_AD,DOVIZ_AD,FIYAT,KARMARJI,YENI_FIYAT,INSERT_DONUS_FIYATI,ETIKET_ADET,STOK_STOK_BIRIM_FIYAT_ID,PC_ID,CARPAN,STOK_STOK_BIRIM,STOK_INSERT_ID,STOK_RENK,STOK_BEDEN,STOK_DROP,MOBIL_MI) "
							+ "VALUES(" + rsFiyat.getString("ID") + ",'" + rsFiyat.getString("KOD").replace("'", " ")
							+ "','" + sqlMetin(rsFiyat.getString("KT_STOK_GRUP")) + "',"
							+ "'" + rsFiyat.getString("AD").replace("'", " ") + "',"
							+ "'" + sqlMetin(rsFiyat.getString("STOK_BIRIM")) + "','" + sqlMetin(rsFiyat.getString("BARKOD")) + "',"
							+ rsFiyat.getString("SON_ALIS_FIYAT") + "," + "'" + sqlMetin(rsFiyat.getString("STOK_FIYAT_AD"))
							+ "','" + sqlMetin(rsFiyat.getString("DOVIZ_AD")) + "'," + "" + rsFiyat.getString("FIYAT") + ","
							+ "" + rsFiyat.getString("KARMARJI") + "," + insertDonusFiyati + ","
							+ rsFiyat.getString("INSERT_DONUS_FIYATI") + "," + miktar + ","
							+ rsFiyat.getString("STOK_STOK_BIRIM_FIYAT_ID") + "," + Genel.lokasyon + ","
							+ rsFiyat.getString("CARPAN") + "," + rsFiyat.getString("STOK_STOK_BIRIM") + ","
							+ rsFiyat.getString("STOK_INSERT_ID") + "," + "'" + sqlMetin(rsFiyat.getString("STOK_RENK")) + "',"
							+ "'" + sqlMetin(rsFiyat.getString("STOK_BEDEN")) + "'," + "'" + sqlMetin(rsFiyat.getString("STOK_DROP")) + "',"
							+ "" + 0
							+ ")";
					// sonuc becomes 1 if any single insert succeeds, even when others fail.
					if (dl.saveRow(insQry))
						sonuc = 1;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Enums.resultsetKapat(rsFiyat);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 1 means success, 0 means nothing was saved or an error occurred, and 2 means no
			// connection.
			if (sonuc == 1) {
				Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
			} else if (sonuc == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
			} else if (sonuc == 2) {
				Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG)
						.show();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Doubles single quotes so the text fits inside a quoted SQL literal, for example it's becomes
	 * it''s; null is returned as null.
	 */
	private static String sqlMetin(String deger) {
		return deger == null ? null : deger.replace("'", "''");
	}

	public void cikisClick(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera follows the activity lifecycle only while the embedded camera panel is open.
		if (isOpenCamera && barcodeView != null)
			barcodeView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isOpenCamera && barcodeView != null)
			barcodeView.resume();
	}

	/* ---------- Barkod Okuma Kontrol ----------- */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles results from the external scanner started by kameraBarkodOku.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			// Sayfa acilistani dikey gorunum ayarina ayarla
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			String barcodeData = "";
			String barcodeType = "";
			if (result != null) {
				barcodeData = result.getContents();
				barcodeType = result.getFormatName();
			}
			// A cancelled or empty scan gives a null or blank value and is ignored.
			if (barcodeType == null || barcodeType.trim().isEmpty() || barcodeData == null
					|| barcodeData.trim().isEmpty())
				return;
			/* ---------- Barkod Okutuktan Sonraki Yapilacaklar ----------------------------- */
			stokBarkod.setText(barcodeData);
			barkod = barcodeData.trim();

			((TextView) findViewById(R.id.urunAdiTxt)).setText("");
			((ListView) findViewById(R.id.lst)).setAdapter(null);
			torriLinClass torriLinClass = new torriLinClass(barkod);
			torriLinClass.execute();
		}
	}

	/**
	 * When MOBIL_AYARLAR row 124 holds 1, the button toggles the embedded continuous camera;
	 * otherwise it starts the external scanner, whose result arrives in onActivityResult.
	 */
	public void kameraBarkodOku(View view) {
		if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
			if (isOpenCamera) {
				// Closing collapses the panel, pauses decoding, forgets the last code and unlocks
				// rotation.
				findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				barcodeView.pause();
				lastBarkodText = "";
				isOpenCamera = false;
				Genel.lockDeviceRotation(this, false);
			} else {
				Genel.lockDeviceRotation(this, true);
				// Hides the keyboard so the camera panel has room on screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(stokBarkod.getWindowToken(), 0);
				}
				RelativeLayout layout = findViewById(R.id.cameraContinious);
				// The panel is shown at full width and 800 pixels high.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800);
				layout.setLayoutParams(params);

				barcodeView = findViewById(R.id.barcode_scanner);
				// Decoding is limited to these formats; codes in other formats are not reported.
				List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
				barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
				barcodeView.initializeFromIntent(getIntent());
				barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
				barcodeView.resume();
				isOpenCamera = true;
			}
		} else {
			IntentIntegrator scanIntegrator = new IntentIntegrator(this);
			scanIntegrator.initiateScan();
		}
	}

	/**
	 * Starts a lookup when Enter is pressed in the barcode box, which is how a hardware scanner
	 * that ends with Enter feeds the screen.
	 */
	View.OnKeyListener barkoddanAra = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if ((keyCode == KeyEvent.KEYCODE_BACK))// "BACK" Butonu ile islem yapilmak istenirse.
			{
				// Back is passed on so the activity still handles it.
				return false;
			}
			// Only the key-down event is handled, so one Enter press starts a single lookup rather
			// than one on down and another on up.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return false;

			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
				// Barkod okutulduktan sonra yapilacak islemleri calistiracak olan yer.

				((TextView) findViewById(R.id.urunAdiTxt)).setText("");
				((ListView) findViewById(R.id.lst)).setAdapter(null);

				barkod = stokBarkod.getText().toString();
				barkod = barkod.trim();
				torriLinClass torriLinClass = new torriLinClass(barkod);
				torriLinClass.execute();

				stokBarkod.setText("");

				// Returning true consumes Enter, so it is not typed into the box.
				return true;

			default:
				return false;
			}
		}
	};
}
