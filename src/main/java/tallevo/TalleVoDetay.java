/*
 * Loads the header and detail lines of the shipment keyed by Genel.Foregen_Key on a background
 * task, then keeps a running sum of GONDERILEN in urunSayisiKalan against the MIKTAR_FIS sum in
 * urunSayisi. Typed barcodes (on Enter) and camera scans both go through stokGetirEkle. It
 * resolves a weighed barcode, finds the matching line and then adds a scale amount, adds one unit,
 * or opens the keypad dialog whose buttons call sayiGirisi. Tapping a line opens the keypad, and
 * long-pressing one resets or edits it. kaydetClick either marks the header done when every line
 * matches, or builds a missing/excess/unlisted report that is stored in ISTIHBARAT and handed to
 * an email chooser.
 */
package tallevo;

import Class.TeraziBarkod;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Counts the lines of one location shipment, whose key is Genel.Foregen_Key, against their
 * expected quantity MIKTAR_FIS. Each scan, weighed barcode or keypad entry writes GONDERILEN in
 * LOKASYON_ELDARIA_DETAY and the matching in-memory row together.
 */
public class TalleVoDetay extends Activity {

	/**
	 * When checked, a found barcode adds one unit at once instead of opening the keypad dialog;
	 * choosing edit from the long-press menu unchecks it.
	 */
	private CheckBox checkBoxOtomatikEkle;
	private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
	private EditText editTextGirilenMiktar;
	/**
	 * The keypad dialog built by eldariaSatirOlustur; its cancel button and a valid OK in
	 * sayiGirisi dismiss it, so it must exist before the keypad OK is pressed.
	 */
	private AlertDialog alertDialogMiktarGirisi;
	/**
	 * The line every write path acts on; it is set by a tap, a long-press or stokGetirEkle before
	 * any quantity method runs.
	 */
	private TalleVoDetayTanimlar selectedItemEldariaDetay;
    /**
     * Backs the list adapter; stokGetirEkle swaps a freshly read row for the instance held here so
     * that changes show in the list view.
     */
    private ArrayList<TalleVoDetayTanimlar> list = new ArrayList<TalleVoDetayTanimlar>();

	/**
	 * Sum of MIKTAR_FIS over all lines of the shipment, set only by listele.
	 */
	private BigDecimal urunSayisi = Genel.SIFIR;	
	/**
	 * Running sum of GONDERILEN over all lines; each write path changes it by the same amount it
	 * writes to the row, and listele rebuilds it from the table.
	 */
	private BigDecimal urunSayisiKalan = Genel.SIFIR;	
	/**
	 * True only when the keypad dialog was opened from the long-press edit choice; then OK
	 * replaces GONDERILEN instead of adding to it.
	 */
	private boolean isUpdate = false;
	/**
	 * Read from the MOBIL_AYARLAR row with ID 42 and handed to the adapter in onPostExecute.
	 */
	private boolean isMiktarGizle = false;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a selected location the screen returns to MainActivity and closes, so nothing
		// below runs with a null Genel.lokasyon.
		if (Genel.lokasyon == null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {

			setContentView(R.layout.activity_lokasyon_eldaria_detay);	
			checkBoxOtomatikEkle = (CheckBox) findViewById(R.id.otomatikCHK);
			autoCompleteTextViewUrunAdiBarkod = (AutoCompleteTextView) findViewById(R.id.urunBarkod);	
			Sqlite sqlite = new Sqlite();
			sqlite.connect();
			panelRenkAyar(sqlite);
			// Both setting flags are read on one connection that is closed right after, before the
			// background load opens its own.
			if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=42 AND DEGER=1")) {
				isMiktarGizle = true;
			}
			// When the MOBIL_AYARLAR row with ID 10 is not set to 1, the camera button's layout
			// weight is zeroed, which in a weighted LinearLayout removes its share of the row.
			if (!SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1")) {
				LinearLayout.LayoutParams buttonWeight = (LinearLayout.LayoutParams) findViewById(R.id.camBarkode).getLayoutParams();
				buttonWeight.weight = 0;
			}
			sqlite.disconnect();
			// The load runs off the UI thread and the adapter is only set in onPostExecute, so the
			// list has no adapter until loading ends.
			new listele().execute();
			
			// Once the shipment is marked sent, no key or list listeners are attached, so the
			// screen only displays; kaydetClick then just closes it.
			if (!Genel.isGonderildi) {
				autoCompleteTextViewUrunAdiBarkod.setSingleLine();
				autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(barkoddanAra);
				ListView lstDetay = (ListView) findViewById(R.id.lstFaturaDetay);
				lstDetay.setOnItemClickListener(detay);
				lstDetay.setOnItemLongClickListener(onItemLongClickListenerUrunler);				
			}
		}
	}

	/**
	 * The long-press menu has two choices: index 0 resets the line to zero and index 1 reopens the
	 * keypad in replace mode.
	 */
	AdapterView.OnItemLongClickListener onItemLongClickListenerUrunler = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent,
				View clickedView, final int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(TalleVoDetay.this);
			CharSequence[] seceneklerMenu = new CharSequence[] { getString(R.string.sifirla),
					getString(R.string.duzenle) };
			builder.setItems(seceneklerMenu,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								// Reset order matters: the old GONDERILEN is subtracted from the
								// running sum before it is zeroed in memory; for example, a sum of
								// 12 with this line at 5 becomes 7.
								selectedItemEldariaDetay = (TalleVoDetayTanimlar) parent
										.getItemAtPosition(position);

								Sqlite sqlite = new Sqlite();
								sqlite.connect();
								sqlite.execSQL("UPDATE LOKASYON_ELDARIA_DETAY SET SATIR="
										+ Genel.unixTime()
										+ ", GONDERILEN=0 where ID="
										+ selectedItemEldariaDetay.getId());
								selectedItemEldariaDetay.setSatir(Genel
										.unixTime());
								urunSayisiKalan = urunSayisiKalan
										.subtract(selectedItemEldariaDetay
												.getGonderilen());
								selectedItemEldariaDetay
										.setGonderilen(Genel.SIFIR);

								sqlite.disconnect();
								ListView lstFaturaDetay = (ListView) findViewById(R.id.lstFaturaDetay);
								((BaseAdapter) lstFaturaDetay.getAdapter())
										.notifyDataSetChanged();
								dialog.dismiss();
								// Clearing isUpdate makes later keypad entries add to the line
								// again.
								isUpdate = false;
								altToplamGuncelle();
							} else {
								// Edit mode turns off automatic adding and sets isUpdate, so the
								// keypad OK overwrites the line's GONDERILEN.
								checkBoxOtomatikEkle.setChecked(false);
								isUpdate = true;
								selectedItemEldariaDetay = (TalleVoDetayTanimlar) parent
										.getItemAtPosition(position);
								eldariaSatirOlustur();
							}
						}
					});
			builder.create().show();
			return true;
		}
	};

	/**
	 * Back passes through to the activity. Any event that is not a key-down is consumed, so only
	 * the down event of Enter, or of numpad Enter, triggers a lookup of the typed text.
	 */
	View.OnKeyListener barkoddanAra = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK)
				return false;
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return true;
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
				String barkod = autoCompleteTextViewUrunAdiBarkod.getText()
						.toString();
				// stokGetirEkle clears the field afterwards whether or not the barcode matched a
				// line.
				stokGetirEkle(barkod);
			}
			// The Enter key-down returns false after the lookup, so the field's own handling of
			// that key still runs.
			return false;
		}
	};

	/**
	 * Bound from the layout; the ZXing IntentIntegrator starts an external scan whose result
	 * returns through onActivityResult.
	 */
	public void kameraBarkodOku(View v) {
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.initiateScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the scanner's request code is handled here; orientation is pinned to portrait on
		// return, and null or blank contents are dropped before the trimmed text takes the same
		// path as a typed barcode.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			IntentResult scanResult = IntentIntegrator.parseActivityResult(
					requestCode, resultCode, data);
			if (scanResult == null) {
				return;
			}

			final String result = scanResult.getContents();
			if (result == null || result.trim().isEmpty()) {
				return;
			}
			stokGetirEkle(result.trim());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Colours the top and bottom bars from database settings, using the caller's open connection.
	 */
	private void panelRenkAyar(Sqlite sqlite) {
		Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
		Genel.panelRenkAyar(sqlite, findViewById(R.id.altpanel));
	}

	/**
	 * Picks the add path in priority order: a scale amount from a weighed barcode, then automatic
	 * one-unit adding, then the keypad dialog. For example, a weighed barcode that yields 1.250
	 * adds 1.250 even when the checkbox is on.
	 */
	private void stokGetirEkle(String barkod) {
		BigDecimal miktar = BigDecimal.ZERO;

		// Barkodun terazi barkodu mu kontrolü yapılıyor
		TeraziBarkod teraziBarkod = new TeraziBarkod();
		try {
			// A weighed barcode of the wrong length throws; the error is shown, the field is
			// cleared and nothing is written.
			teraziBarkod.teraziBarkodKontrol(barkod);
		} catch (Exception ex) {
			Genel.mesajVer(getString(R.string.hata),
					getString(R.string.teraziUrunBarkoduUzunlukHatasi),
					TalleVoDetay.this);
			autoCompleteTextViewUrunAdiBarkod.setText("");
			return;
		}

		// For a weighed barcode the lookup uses the product barcode extracted by TeraziBarkod, not
		// the scanned text.
		if (teraziBarkod.isTeraziMi) {
			barkod = teraziBarkod.barkod;
			miktar = teraziBarkod.miktar;
		}

		TalleVoDetayTanimlar selectedItemEldaria = eldariaDetayGetirSatir(barkod);

		if (selectedItemEldaria != null) {
			// The row from the database is a new object, so it is swapped for the list instance
			// with the same ID; this way the adapter draws the updated values. If no list entry
			// matches, the fresh object is used and the list is not changed.
			for (TalleVoDetayTanimlar satir : list) {
				if (Long.valueOf(satir.getId()).equals(Long.valueOf(selectedItemEldaria.getId()))) {
					selectedItemEldaria = satir;
					break;
				}
			}
			selectedItemEldariaDetay = selectedItemEldaria;
			isUpdate = false;
			if (miktar.compareTo(BigDecimal.ZERO) > 0) {
				eldariaSatirOlusturOtomatikTartili(miktar);
			} else if (checkBoxOtomatikEkle.isChecked()) {
				eldariaSatirOlusturOtomatik();
			} else {
				eldariaSatirOlustur();
			}
		} else {
			// A barcode that has no line in this shipment only shows an error; the field is still
			// cleared below.
			Genel.mesajVer(getString(R.string.hata),
					getString(R.string.stoklistedebulunamadi),
					TalleVoDetay.this);
		}
		autoCompleteTextViewUrunAdiBarkod.setText("");
	}

	/**
	 * Tapping a line opens the keypad in add mode.
	 */
	AdapterView.OnItemClickListener detay = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView,
				int position, long id) {
			isUpdate = false;
			selectedItemEldariaDetay = (TalleVoDetayTanimlar) parent
					.getItemAtPosition(position);
			eldariaSatirOlustur();
		}
	};

	/**
	 * Opens the keypad dialog for selectedItemEldariaDetay and disables the list so another line
	 * cannot be chosen while it is open. The dialog is not cancelable, so the list is re-enabled
	 * only by its cancel button or a valid OK in sayiGirisi.
	 */
	private void eldariaSatirOlustur() {
		findViewById(R.id.lstFaturaDetay).setEnabled(false);
		LayoutInflater li = LayoutInflater.from(this);
		View v = li.inflate(
				R.layout.activity_lokasyon_eldaria_urun_gonder_v3, null);
		AlertDialog.Builder alertDialogBuilderMiktarGirisi = new AlertDialog.Builder(
				this, R.style.NewDialog);

		panelRenkAyarlaMiktarGirisi(v);

		alertDialogBuilderMiktarGirisi.setView(v);
		alertDialogBuilderMiktarGirisi.setCancelable(false);

		editTextGirilenMiktar = (EditText) v
				.findViewById(R.id.girilenMiktar);

		v.findViewById(R.id.iptalBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.lstFaturaDetay).setEnabled(true);
						alertDialogMiktarGirisi.dismiss();
					}
				});

		((TextView) v.findViewById(R.id.urunAdi))
				.setText(selectedItemEldariaDetay.getAd());
		((TextView) v.findViewById(R.id.genelMiktar))
				.setText(selectedItemEldariaDetay.getMiktarFis()
						.setScale(3, BigDecimal.ROUND_HALF_UP).toString());

		// Remaining is MIKTAR_FIS minus GONDERILEN and goes negative on over-counting; for
		// example, 10 expected with 12 sent shows -2.000 after rounding half-up to three places.
		BigDecimal kalanMiktar = selectedItemEldariaDetay.getMiktarFis()
				.subtract(selectedItemEldariaDetay.getGonderilen());
		try {
			((TextView) v.findViewById(R.id.kalanMiktar)).setText(String
					.valueOf(kalanMiktar.setScale(3, BigDecimal.ROUND_HALF_UP)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// create alert dialog
		alertDialogMiktarGirisi = alertDialogBuilderMiktarGirisi.create();

		// show it
		alertDialogMiktarGirisi.show();
	}

	/**
	 * Shows the running sums as " : sent/expected"; for example, urunSayisiKalan 7.5 with
	 * urunSayisi 12 gives " : 7.500/12.000".
	 */
	private void altToplamGuncelle() {
		((TextView) findViewById(R.id.urunSayisi)).setText(" : ".concat(
				urunSayisiKalan.setScale(3, BigDecimal.ROUND_HALF_UP)
						.toString()).concat("/").concat(
				urunSayisi.setScale(3, BigDecimal.ROUND_HALF_UP).toString()));
	}

	/**
	 * Colours the dialog's header and every keypad button of view v, opening and closing its own
	 * connection.
	 */
	private void panelRenkAyarlaMiktarGirisi(View v) {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.ustpanel));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt1));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt2));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt3));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt4));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt5));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt6));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt7));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt8));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt9));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.nokta));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.bt0));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.OK));
		Genel.panelRenkAyar(sqlite, v.findViewById(R.id.GeriAl));
		sqlite.disconnect();
	}

	/**
	 * Adds the scale amount to the line and writes the new absolute GONDERILEN with a fresh SATIR
	 * time; for example, 2.000 plus 1.250 stores 3.250. The same amount is added to the running
	 * sum.
	 */
	private void eldariaSatirOlusturOtomatikTartili(BigDecimal miktar) {
		BigDecimal gonderilenMiktar = selectedItemEldariaDetay.getGonderilen()
				.add(miktar);
		// Writing happens only when the new total is positive; otherwise a toast asks the user to
		// check the amount.
		if (gonderilenMiktar.compareTo(Genel.SIFIR) > 0) {
			Sqlite sqlite = new Sqlite();
			sqlite.connect();
			sqlite.execSQL("UPDATE LOKASYON_ELDARIA_DETAY SET SATIR="
					+ Genel.unixTime() + ", GONDERILEN=" + gonderilenMiktar
					+ " where ID=" + selectedItemEldariaDetay.getId());
			selectedItemEldariaDetay.setSatir(Genel.unixTime());
			selectedItemEldariaDetay.setGonderilen(gonderilenMiktar);
			urunSayisiKalan = urunSayisiKalan.add(miktar);
			sqlite.disconnect();
			ListView lstFaturaDetay = (ListView) findViewById(R.id.lstFaturaDetay);
			((BaseAdapter) lstFaturaDetay.getAdapter()).notifyDataSetChanged();
			altToplamGuncelle();
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.miktarAlaniniKonrolEdiniz),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same steps as the weighed path, but each call adds exactly Genel.BIR to the line and to the
	 * running sum.
	 */
	private void eldariaSatirOlusturOtomatik() {
		BigDecimal gonderilenMiktar = selectedItemEldariaDetay.getGonderilen().add(Genel.BIR);
		if (gonderilenMiktar.compareTo(Genel.SIFIR) > 0) {
			Sqlite sqlite = new Sqlite();
			sqlite.connect();
			sqlite.execSQL("UPDATE LOKASYON_ELDARIA_DETAY SET SATIR="
					+ Genel.unixTime() + ", GONDERILEN=" + gonderilenMiktar
					+ " where ID=" + selectedItemEldariaDetay.getId());
			selectedItemEldariaDetay.setSatir(Genel.unixTime());
			selectedItemEldariaDetay.setGonderilen(gonderilenMiktar);
			urunSayisiKalan = urunSayisiKalan.add(Genel.BIR);
			sqlite.disconnect();

			ListView lstFaturaDetay = (ListView) findViewById(R.id.lstFaturaDetay);
			((BaseAdapter) lstFaturaDetay.getAdapter()).notifyDataSetChanged();
			altToplamGuncelle();
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.miktarAlaniniKonrolEdiniz),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads this shipment's line with the given barcode, passed as a bound argument, and builds it
	 * with the same column order as listele. It returns null when no row matches; when several
	 * rows share the barcode, the loop keeps the last one read.
	 */
	private TalleVoDetayTanimlar eldariaDetayGetirSatir(String barkod) {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		SQLiteDatabase dtb = sqlite.getDtb();
		String sql = "SELECT ID, FIS, LOKASYON, STOK, BARKOD, DOVIZ_AD, STOK_CINSI, STOK_BIRIM, CARPAN, MIKTAR_FIS, MIKTAR_BEDELSIZ, MIKTAR_GIRIS, MIKTAR_CIKIS, ANLASMA_FIYAT, FIYAT, DAHIL_FIYAT, TUTAR, DAHIL_TUTAR, ISKONTO, ISKONTO_HESAP, OTV_ORAN, OTV_TUTAR, KDV_TOPTAN, TEVKIF, KUR, PUAN, FIYAT_FARKI, FK_PERSONEL, SATIR, SERINO_ZORUNLU, YEREL_KARSI_FIYAT, BELGE_TARIHINDEKI_SON_ALIS_FIYATI, HK_MIKTAR_FIS, FATRALANDIRILMIS_IRSALIYEMI, URETILENMI, KOD, GONDERILEN, AD, KOLI_BARKODU FROM LOKASYON_ELDARIA_DETAY WHERE FIS=" + Genel.Foregen_Key.toString() + " AND BARKOD=?";
		TalleVoDetayTanimlar decTalleVo = null;
		Cursor crsFaturaDetay = dtb.rawQuery(sql, new String[] { barkod });
		if (crsFaturaDetay.getCount() > 0) {
			while (crsFaturaDetay.moveToNext()) {
				// TEVKIF may be NULL and then falls back to Genel.SIFIR; it is the only
				// string-read numeric column given such a fallback here.
				BigDecimal tevkif = crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("TEVKIF")) != null ? new BigDecimal(crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("TEVKIF"))) : Genel.SIFIR;
				decTalleVo = new TalleVoDetayTanimlar(TalleVoDetay.this,
						crsFaturaDetay.getLong(crsFaturaDetay.getColumnIndex("ID")),
						crsFaturaDetay.getLong(crsFaturaDetay.getColumnIndex("FIS")),
						crsFaturaDetay.getLong(crsFaturaDetay.getColumnIndex("LOKASYON")),
						crsFaturaDetay.getLong(crsFaturaDetay.getColumnIndex("STOK")),
						crsFaturaDetay.getLong(crsFaturaDetay.getColumnIndex("STOK_CINSI")),
						crsFaturaDetay.getLong(crsFaturaDetay.getColumnIndex("STOK_BIRIM")), 
						crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("BARKOD")),
						crsFaturaDetay.getLong(crsFaturaDetay.getColumnIndex("DOVIZ_AD")),
						crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("CARPAN")),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("MIKTAR_FIS"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("MIKTAR_BEDELSIZ"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("MIKTAR_GIRIS"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("MIKTAR_CIKIS"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("ANLASMA_FIYAT"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("FIYAT"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("DAHIL_FIYAT"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("TUTAR"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("DAHIL_TUTAR"))),
						crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("ISKONTO")),
						new BigDecimal(crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("ISKONTO_HESAP"))),
						new BigDecimal(crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("OTV_ORAN"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("OTV_TUTAR"))),
						new BigDecimal(crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("KDV_TOPTAN"))),
						tevkif,
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("KUR"))),
						new BigDecimal(crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("PUAN"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("FIYAT_FARKI"))),
						crsFaturaDetay.getInt(crsFaturaDetay.getColumnIndex("SERINO_ZORUNLU")),
						crsFaturaDetay.getLong(crsFaturaDetay.getColumnIndex("FK_PERSONEL")),
						crsFaturaDetay.getInt(crsFaturaDetay.getColumnIndex("SATIR")),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("YEREL_KARSI_FIYAT"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"))),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("HK_MIKTAR_FIS"))),
						crsFaturaDetay.getInt(crsFaturaDetay.getColumnIndex("FATRALANDIRILMIS_IRSALIYEMI")),
						crsFaturaDetay.getInt(crsFaturaDetay.getColumnIndex("URETILENMI")),
						crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("AD")),
						crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("KOLI_BARKODU")),
						crsFaturaDetay.getString(crsFaturaDetay.getColumnIndex("KOD")),
						BigDecimal.valueOf(crsFaturaDetay.getDouble(crsFaturaDetay.getColumnIndex("GONDERILEN"))),
						"", false);
			}
		}
		// The cursor is closed before the connection is released; the returned object holds copies
		// of the values.
		crsFaturaDetay.close();
		sqlite.disconnect();
		return decTalleVo;
	}

	/**
	 * Called from the dialog's keypad buttons; each press rebuilds the text from the trimmed
	 * current value. GeriAl drops the last character, and digit buttons append their digit.
	 */
	public void sayiGirisi(View v) {
		int id = v.getId();
		String miktar = editTextGirilenMiktar.getText().toString().trim();
		switch (id) {
		case R.id.GeriAl:
			if (!miktar.isEmpty()) {
				editTextGirilenMiktar.setText(miktar.substring(0, miktar.length() - 1));
			}
			break;

		case R.id.bt1:
			editTextGirilenMiktar.setText(miktar.concat("1"));
			break;
			
		case R.id.bt2:
			editTextGirilenMiktar.setText(miktar.concat("2"));
			break;
			
		case R.id.bt3:
			editTextGirilenMiktar.setText(miktar.concat("3"));
			break;
			
		case R.id.bt4:
			editTextGirilenMiktar.setText(miktar.concat("4"));
			break;
			
		case R.id.bt5:
			editTextGirilenMiktar.setText(miktar.concat("5"));
			break;
			
		case R.id.bt6:
			editTextGirilenMiktar.setText(miktar.concat("6"));
			break;
			
		case R.id.bt7:
			editTextGirilenMiktar.setText(miktar.concat("7"));
			break;
			
		case R.id.bt8:
			editTextGirilenMiktar.setText(miktar.concat("8"));
			break;
			
		case R.id.bt9:
			editTextGirilenMiktar.setText(miktar.concat("9"));
			break;
			
		case R.id.bt0:
			editTextGirilenMiktar.setText(miktar.concat("0"));
			break;
			
		case R.id.nokta:
			// A point is added only after at least one digit and only once; for example, "12"
			// becomes "12.", while "" and "1.5" stay as they are.
			if (!miktar.isEmpty()) {
				if (!miktar.contains(".")) {
					editTextGirilenMiktar.setText(miktar.concat("."));
				}
			}
			break;
			
		case R.id.OK:
			// Empty text counts as zero and is rejected with a toast, which leaves the dialog open
			// and the list disabled.
			BigDecimal gonderilenMiktar = Genel.SIFIR;
			if (!miktar.isEmpty()) {
				gonderilenMiktar = new BigDecimal(miktar);
			}
			if (gonderilenMiktar.compareTo(Genel.SIFIR) > 0) {
				Sqlite sqlite = new Sqlite();
				sqlite.connect();

				// Add mode lets SQL add the amount to the stored value (GONDERILEN = GONDERILEN +
				// x) and adds the same x in memory and to the running sum.
				if (!isUpdate) {
					sqlite.execSQL("UPDATE LOKASYON_ELDARIA_DETAY SET SATIR="
							+ Genel.unixTime() + ",GONDERILEN= GONDERILEN +"
							+ gonderilenMiktar + " where ID="
							+ selectedItemEldariaDetay.getId());

					selectedItemEldariaDetay
							.setGonderilen(selectedItemEldariaDetay
									.getGonderilen().add(gonderilenMiktar));
					urunSayisiKalan = urunSayisiKalan.add(gonderilenMiktar);
				} else {
					// Replace mode adjusts the running sum before overwriting the line, because it
					// needs the old value; for example, a sum of 12 with the line at 5 and an
					// entry of 3 gives 12 - 5 + 3 = 10, and the line becomes 3.
					urunSayisiKalan = urunSayisiKalan.subtract(
							selectedItemEldariaDetay.getGonderilen()).add(
							gonderilenMiktar);

					sqlite.execSQL("UPDATE LOKASYON_ELDARIA_DETAY SET SATIR="
							+ Genel.unixTime() + ",GONDERILEN="
							+ gonderilenMiktar + " where ID="
							+ selectedItemEldariaDetay.getId());
					selectedItemEldariaDetay.setGonderilen(gonderilenMiktar);
				}

				selectedItemEldariaDetay.setSatir(Genel.unixTime());
				sqlite.disconnect();
				ListView lstFaturaDetay = (ListView) findViewById(R.id.lstFaturaDetay);
				((BaseAdapter) lstFaturaDetay.getAdapter())
						.notifyDataSetChanged();
				// Only a valid amount re-enables the list and closes the dialog.
				findViewById(R.id.lstFaturaDetay).setEnabled(true);
				alertDialogMiktarGirisi.dismiss();
				altToplamGuncelle();
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.miktarAlaniniKonrolEdiniz),
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * For an unsent shipment, crsFazlalar checks whether any line has MIKTAR_FIS different from
	 * GONDERILEN. If so, a report dialog offers to send it; if not, a confirmation dialog marks
	 * the header. For a sent shipment the screen just closes.
	 */
	public void kaydetClick(View v) {
		if (!Genel.isGonderildi) {
			final Sqlite sqlite = new Sqlite();
			sqlite.connect();
			
			StringBuilder sbEksikler = new StringBuilder();
			StringBuilder sbEksiklerHtml = new StringBuilder();
			
			Cursor crsFazlalar = sqlite.getDtb().rawQuery("SELECT MIKTAR_FIS,GONDERILEN  FROM LOKASYON_ELDARIA_DETAY WHERE MIKTAR_FIS<>GONDERILEN AND FIS=" + Genel.Foregen_Key, null);
			if (crsFazlalar.getCount() > 0) {

				// The user and time appear only in the HTML version of the report, not in the
				// dialog text.
				sbEksiklerHtml.append("<br><br><b>"+ getString(R.string.islemYapanKullanici)	+ " : </b>" + Genel.cariPersonelAd + "<br>");
				sbEksiklerHtml.append("<br><br><b>"+ getString(R.string.islemTarihi) + " : </b>"+ Genel.gununTarihiDuzSaatli() + "<br><br>");
				
				// Lines are grouped by AD and BARKOD with KALAN as the sum of expected minus sent;
				// a positive KALAN is missing stock. For example, 10 expected with 7 sent prints
				// "Eksik Miktar: -3". The counter makes the heading appear only once.
				Cursor crsEksikler = sqlite.getDtb().rawQuery("SELECT  AD, BARKOD, SUM(MIKTAR_FIS-GONDERILEN) AS KALAN, MIKTAR_FIS FROM LOKASYON_ELDARIA_DETAY WHERE FIS=" + Genel.Foregen_Key + " GROUP BY AD, BARKOD", null);
				if (crsEksikler.getCount() > 0) {
					int eksikCount = 0;
					while (crsEksikler.moveToNext()) {
						if (crsEksikler.getDouble(2) > 0) {
							if (eksikCount == 0) {
								sbEksikler.append(getString(R.string.eksikUrun) + " : ").append("\n");
								sbEksiklerHtml.append("<b>" + getString(R.string.eksikUrun) + " :</b> <br><br>");
								eksikCount++;
							}
							String urunAd = crsEksikler.getString(0);
							sbEksikler.append(urunAd).append("\n").append("Toplam Miktar: " + crsEksikler.getString(3)).append(" Eksik Miktar: -" + crsEksikler.getString(2)).append("\n\n");
							sbEksiklerHtml.append(urunAd).append("<br>" + "Barkod: " + crsEksikler.getString(1)).append("<br>" + "Toplam Miktar: " + crsEksikler.getString(3)).append(" Eksik Miktar: -" + crsEksikler.getString(2)).append("<br><br>");
						}
					}
				}
				crsEksikler.close();
				// The same grouped query is read a second time for excess stock: a negative KALAN
				// is printed negated, so 4 expected with 6 sent gives "Fazla Miktar: 2".
				Cursor crsOnaylanamayan = sqlite.getDtb().rawQuery("SELECT  AD, BARKOD,SUM(MIKTAR_FIS- GONDERILEN) AS KALAN,MIKTAR_FIS FROM LOKASYON_ELDARIA_DETAY  WHERE  FIS=" + Genel.Foregen_Key + " group by AD,BARKOD", null);
				if (crsOnaylanamayan.getCount() > 0) {
					int fazlaCount = 0;
					while (crsOnaylanamayan.moveToNext()) {
						if (crsOnaylanamayan.getDouble(2)<0) {
							if (fazlaCount==0) {
								sbEksikler.append("\n\n").append(getString(R.string.fazlaUrun)).append(" : \n");
								sbEksiklerHtml.append("<br><br><b>").append(getString(R.string.fazlaUrun)).append(" :</b><br><br>");
								fazlaCount++;
							}
							String urunAd = crsOnaylanamayan.getString(0);
							sbEksikler.append(urunAd).append("\nToplam Miktar: " + crsOnaylanamayan.getString(3)).append(" Fazla Miktar: ").append(new BigDecimal(crsOnaylanamayan.getString(2)).negate()).append("\n\n");
							sbEksiklerHtml.append(urunAd).append("<br>" + "Barkod: " + crsOnaylanamayan.getString(1)).append("<br>" + "Toplam Miktar: " + crsOnaylanamayan.getString(3)).append(" Fazla Miktar: ").append(new BigDecimal(crsOnaylanamayan.getString(2)).negate()).append("<br><br>");
						}
					}
				}
				crsOnaylanamayan.close();
	
	
				
				// Barcodes stored in GECICI_OLMAYAN_URUN for this shipment are listed under their
				// own heading, once per row.
				Cursor crsOlmayan = sqlite.getDtb().rawQuery("SELECT BARKOD FROM GECICI_OLMAYAN_URUN WHERE FISID=" + Genel.Foregen_Key, null);
				if (crsOlmayan.getCount() > 0) {
					int olmayanCount = 0;
					while (crsOlmayan.moveToNext()) {
						if (olmayanCount==0) {
							sbEksikler.append("\n\n").append("Fişte Olmayan ürünler : \n");
							sbEksiklerHtml.append("<br><br><b>").append("Fişte Olmayan ürünler :").append("</b><br><br>");
							olmayanCount++;
						}
						StringBuilder varyantlar = new StringBuilder();
						String urunAd = "";
						
						// Looks up the product name and its colour, size and drop names by
						// barcode; the left joins with IFNULL turn an absent variant into '', so
						// the length checks decide which parts are appended after "/".
						Cursor crsGecici = sqlite.getDtb().rawQuery("SELECT STOK.AD, IFNULL(STOK_RENK.AD,'') AS RENK, IFNULL(STOK_BEDEN.AD,'') AS BEDEN, IFNULL(STOK_DROP.AD,'') AS STOKDROP FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID  INNER JOIN STOK_BARKOD ON  STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM"
											+ "   LEFT JOIN STOK_RENK ON STOK_RENK.ID=STOK_BARKOD.STOK_RENK LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID=STOK_BARKOD.STOK_BEDEN LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP "
											+ " WHERE STOK_BARKOD.BARKOD=?", new String[] { crsOlmayan.getString(0) });
						
						if (crsGecici.getCount() > 0) {
							crsGecici.moveToFirst();
							
							varyantlar.append(getString(R.string.varyant));
							int varyantCount=0;
							
							if (crsGecici.getString(crsGecici.getColumnIndex("RENK")).length() > 0) {
								varyantlar.append("/").append(crsGecici.getString(crsGecici.getColumnIndex("RENK")));
								varyantCount++;
							}
							if (crsGecici.getString(crsGecici.getColumnIndex("BEDEN")).length() > 0) {
								varyantlar.append("/").append(crsGecici.getString(crsGecici.getColumnIndex("BEDEN")));
								varyantCount++;
							}
							if (crsGecici.getString(crsGecici.getColumnIndex("STOKDROP")).length() > 0) {
								varyantlar.append("/").append(crsGecici.getString(crsGecici.getColumnIndex("STOKDROP")));
								varyantCount++;
							}
							
							urunAd = crsGecici.getString(0);
							String urunAdEkranlarHtml = crsGecici.getString(0);
							// The variant label is appended only when at least one part was found;
							// a barcode with no STOK match is listed by the barcode itself.
							if (varyantCount>0) {
								urunAd += "\n" + varyantlar.toString();
								urunAdEkranlarHtml += "<br>" + varyantlar.toString();
							}
							
							sbEksikler.append(urunAd).append("\n\n");
							sbEksiklerHtml.append(urunAdEkranlarHtml).append("<br><br>");
						}else{
							sbEksikler.append(getString(R.string.barkod)).append(" : ").append(crsOlmayan.getString(0)).append("\n\n");
							sbEksiklerHtml.append(getString(R.string.barkod)).append(" : ").append(crsOlmayan.getString(0)).append("<br><br>");
						}
						crsGecici.close();
					}
				}
				crsOlmayan.close();
				
				// Copied into a final local so the send button's listener can use it after this
				// method returns.
				final String eksiklerHtml = sbEksiklerHtml.toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.onaylanamiyor));
				builder.setMessage(sbEksikler.toString());
				builder.setCancelable(false);

				// On send, the HTML is wrapped in an XHTML page, a line break is put before each
				// "Varyant", and single quotes are removed because the text goes inside a quoted
				// SQL literal. The temporary unlisted rows are then deleted and the email chooser
				// opens before the screen closes; any exception only shows a toast and keeps the
				// screen open.
				builder.setPositiveButton(getString(R.string.gonder),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								try {
									String replace = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'><html xmlns='http://www.w3.org/1999/xhtml'><body>" + eksiklerHtml + "</body></html>";
									Spanned replace2 = Html.fromHtml(eksiklerHtml.replace("Varyant", "<br>Varyant"));
									// The connection is reopened here because kaydetClick
									// disconnects it right after showing the dialog, before the
									// user can tap.
									sqlite.connect();	
									sqlite.getDtb().execSQL("DELETE FROM GECICI_OLMAYAN_URUN WHERE FISID=" + Genel.Foregen_Key);						
									// An unsent ISTIHBARAT row for this shipment gets the report
									// appended to AD; otherwise any row with this ID is deleted
									// and a new unsent one is inserted.
									if (SqliteData.isFind("SELECT ID FROM ISTIHBARAT WHERE GONDERILDI=0 AND ID=" + Genel.Foregen_Key)) {
										sqlite.getDtb().execSQL("UPDATE ISTIHBARAT SET AD=AD||'" + replace.replace("Varyant", "<br>Varyant").replace("'", "") + "' WHERE ID=" + Genel.Foregen_Key);						
									}else{
										sqlite.getDtb().execSQL("DELETE FROM ISTIHBARAT WHERE ID=" + Genel.Foregen_Key);
										sqlite.getDtb().execSQL("INSERT INTO ISTIHBARAT(ID,AD,GONDERILDI) VALUES(" + Genel.Foregen_Key+ ",'" + replace.replace("Varyant", "<br>Varyant").replace("'", "") + "',0)");
									}
									sqlite.disconnect();
									eksikleriGonder(replace2);
									finish();
								} catch (Exception e) {
									Toast.makeText(TalleVoDetay.this,"İşlem yapılamadı. Lütfen tekrar deneyin.", Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(getString(R.string.iptal),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}else {
				AlertDialog.Builder builder = new AlertDialog.Builder(TalleVoDetay.this);
				builder.setTitle(getString(R.string.onay));
				builder.setMessage(getString(R.string.urunlerinTamamiGelmistir));
				builder.setCancelable(false);

				builder.setPositiveButton(getString(R.string.tamam),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Sqlite sqlite = new Sqlite();
								sqlite.connect();
								sqlite.execSQL("UPDATE LOKASYON_ELDARIA SET GONDERILDI=-2 WHERE ID=" + Genel.Foregen_Key);
								sqlite.execSQL("DELETE FROM GECICI_OLMAYAN_URUN WHERE FISID=" + Genel.Foregen_Key);
								sqlite.disconnect();
								dialog.dismiss();
								finish();
							}
						});

				builder.setNegativeButton(getString(R.string.iptal),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			// Both branches above only show dialogs, so these lines run before the user answers
			// either dialog.
			crsFazlalar.close();
			sqlite.disconnect();
		}else{
			finish();
		}
	}
	
	/**
	 * Builds an ACTION_SEND text/html intent addressed to the first EMAIL in FIRMASABITLERI. The
	 * subject is the current location's name plus a fixed suffix, and the body is the Spanned's
	 * plain text, so toString drops its styling. Both cursors are read right after moveToFirst, so
	 * each table must return a row.
	 */
	public void eksikleriGonder(Spanned spnEksikler) {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		Cursor crsEmail = sqlite.getDtb().rawQuery("SELECT EMAIL FROM FIRMASABITLERI", null);
		crsEmail.moveToFirst();
		String firmaEmail = crsEmail.getString(0);
		crsEmail.close();

		Cursor crsLokasyon = sqlite.getDtb().rawQuery("SELECT AD FROM LOKASYON WHERE ID=" + Genel.lokasyon, null);
		crsLokasyon.moveToFirst();
		
		Intent eksikleriGonder = new Intent(android.content.Intent.ACTION_SEND);
		eksikleriGonder.setType("text/html");
		eksikleriGonder.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { firmaEmail });
		eksikleriGonder.putExtra(android.content.Intent.EXTRA_SUBJECT, crsLokasyon.getString(0) + " Onaylanamayan Ürün Bildirimi");
		eksikleriGonder.putExtra(Intent.EXTRA_TEXT, spnEksikler.toString());
		
		crsLokasyon.close();
		sqlite.disconnect();
		
		startActivity(Intent.createChooser(eksikleriGonder, getString(R.string.eksikUrun)));
	}
	
	/**
	 * Closes without further writes; each count was already saved when it was entered.
	 */
	public void cikisClick(View v) {
		finish();
	}
	
	/**
	 * Loads the header into Genel and the lines into list off the UI thread, behind a
	 * non-cancelable progress dialog that onPostExecute dismisses.
	 */
	private class listele extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog = new ProgressDialog(
				TalleVoDetay.this);
		/**
		 * The location name from the header query's LOKASYONAD column; it stays empty when that
		 * query returns no row.
		 */
		private String firma = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.lutfenBekleyin));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {

			// The sums and the list are reset first so that a rerun does not count lines twice.
			urunSayisi = Genel.SIFIR;
			urunSayisiKalan = Genel.SIFIR;

			list.clear();
			BigDecimal miktarFis;
			BigDecimal gonderilen;
			Sqlite sqlite = new Sqlite();
			sqlite.connect();

			// Inner joins mean the header row comes back only when the customer, an address and
			// the counter location all exist. With several addresses only the first row is used;
			// with none, the Genel fields keep their previous values.
			String cariSorgu = "SELECT CARI.AD, LOKASYON_ELDARIA.BELGENO, LOKASYON_ELDARIA.FIS_TARIHI, LOKASYON_ELDARIA.FIS_ISKONTO_ORAN, CARI_ADRES.ADRES, LOKASYON_ELDARIA.FIS_TURU, LOKASYON_ELDARIA.GENELTOPLAM, CARI.ID, LOKASYON_ELDARIA.LOKASYON, CARI.STOK_FIYAT_AD, LOKASYON.AD AS LOKASYONAD FROM LOKASYON_ELDARIA INNER JOIN CARI ON LOKASYON_ELDARIA.CARI = CARI.ID INNER JOIN CARI_ADRES ON CARI.ID = CARI_ADRES.CARI INNER JOIN LOKASYON ON LOKASYON.ID=LOKASYON_ELDARIA.KARSI_LOKASYON WHERE LOKASYON_ELDARIA.ID=" + Genel.Foregen_Key.toString();
			Cursor crsFaturaBilgi = sqlite.getDtb().rawQuery(cariSorgu, null);

			if (crsFaturaBilgi.getCount() > 0) {
				crsFaturaBilgi.moveToFirst();

				// Header values are published to static fields in Genel for other code to read;
				// onDestroy clears only cariStokFiyatAd.
				Genel.belgeNo = crsFaturaBilgi.getString(crsFaturaBilgi.getColumnIndex("BELGENO"));
				Genel.faturaTarih = crsFaturaBilgi.getString(crsFaturaBilgi.getColumnIndex("FIS_TARIHI"));
				Genel.faturaTuru = crsFaturaBilgi.getInt(crsFaturaBilgi.getColumnIndex("FIS_TURU"));
				Genel.fisIskonto = crsFaturaBilgi.getString(crsFaturaBilgi.getColumnIndex("FIS_ISKONTO_ORAN"));
				Genel.cariId = crsFaturaBilgi.getLong(crsFaturaBilgi.getColumnIndex("ID"));
				Genel.faturaLokasyon = crsFaturaBilgi.getLong(crsFaturaBilgi.getColumnIndex("LOKASYON"));
				Genel.ad = crsFaturaBilgi.getString(crsFaturaBilgi.getColumnIndex("AD"));
				Genel.cariStokFiyatAd = crsFaturaBilgi.getLong(crsFaturaBilgi.getColumnIndex("STOK_FIYAT_AD"));
				firma = crsFaturaBilgi.getString(crsFaturaBilgi.getColumnIndex("LOKASYONAD"));
			}

			crsFaturaBilgi.close();

			// Unfinished lines (GONDERILEN below MIKTAR_FIS) come first, then complete or
			// over-counted ones, each group ordered by SATIR. Every write sets SATIR to the
			// current time, so recently touched lines sort last within their group on the next
			// load.
			String subQuery = "SELECT ID, FIS, LOKASYON, STOK, BARKOD, DOVIZ_AD, STOK_CINSI, STOK_BIRIM, CARPAN, MIKTAR_FIS, MIKTAR_BEDELSIZ, MIKTAR_GIRIS, MIKTAR_CIKIS, ANLASMA_FIYAT, FIYAT, DAHIL_FIYAT, TUTAR, DAHIL_TUTAR, ISKONTO, ISKONTO_HESAP, OTV_ORAN, OTV_TUTAR, KDV_TOPTAN, TEVKIF, KUR, PUAN, FIYAT_FARKI, FK_PERSONEL, SATIR, SERINO_ZORUNLU, YEREL_KARSI_FIYAT, BELGE_TARIHINDEKI_SON_ALIS_FIYATI, HK_MIKTAR_FIS, FATRALANDIRILMIS_IRSALIYEMI, URETILENMI, KOD, GONDERILEN, AD, KOLI_BARKODU FROM LOKASYON_ELDARIA_DETAY WHERE FIS=" + Genel.Foregen_Key.toString() + " ORDER BY CASE WHEN GONDERILEN-MIKTAR_FIS<0 THEN 0 ELSE 1 END, SATIR";
			Cursor crsDetay = sqlite.getDtb().rawQuery(subQuery, null);
			if (crsDetay.getCount() > 0) {
				while (crsDetay.moveToNext()) {
					BigDecimal tevkif = crsDetay.getString(crsDetay.getColumnIndex("TEVKIF")) != null ? new BigDecimal(crsDetay.getString(crsDetay.getColumnIndex("TEVKIF"))) : Genel.SIFIR;
					miktarFis = BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("MIKTAR_FIS")));
					gonderilen = BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("GONDERILEN")));
					// Each line adds its sent and expected amounts to the running sums shown by
					// altToplamGuncelle.
					urunSayisiKalan = urunSayisiKalan.add(gonderilen);
					urunSayisi = urunSayisi.add(miktarFis);
					TalleVoDetayTanimlar item = new TalleVoDetayTanimlar(TalleVoDetay.this,
							crsDetay.getLong(crsDetay.getColumnIndex("ID")),
							crsDetay.getLong(crsDetay.getColumnIndex("FIS")),
							crsDetay.getLong(crsDetay.getColumnIndex("LOKASYON")),
							crsDetay.getLong(crsDetay.getColumnIndex("STOK")),
							crsDetay.getLong(crsDetay.getColumnIndex("STOK_CINSI")),
							crsDetay.getLong(crsDetay.getColumnIndex("STOK_BIRIM")), 
							crsDetay.getString(crsDetay.getColumnIndex("BARKOD")),
							crsDetay.getLong(crsDetay.getColumnIndex("DOVIZ_AD")),
							crsDetay.getDouble(crsDetay.getColumnIndex("CARPAN")),
							miktarFis,
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("MIKTAR_BEDELSIZ"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("MIKTAR_GIRIS"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("MIKTAR_CIKIS"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("ANLASMA_FIYAT"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("FIYAT"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("DAHIL_FIYAT"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("TUTAR"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("DAHIL_TUTAR"))),
							crsDetay.getString(crsDetay.getColumnIndex("ISKONTO")),
							new BigDecimal(crsDetay.getString(crsDetay.getColumnIndex("ISKONTO_HESAP"))),
							new BigDecimal(crsDetay.getString(crsDetay.getColumnIndex("OTV_ORAN"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("OTV_TUTAR"))),
							new BigDecimal(crsDetay.getString(crsDetay.getColumnIndex("KDV_TOPTAN"))),
							tevkif,
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("KUR"))),
							new BigDecimal(crsDetay.getString(crsDetay.getColumnIndex("PUAN"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("FIYAT_FARKI"))),
							crsDetay.getInt(crsDetay.getColumnIndex("SERINO_ZORUNLU")),
							crsDetay.getLong(crsDetay.getColumnIndex("FK_PERSONEL")),
							crsDetay.getInt(crsDetay.getColumnIndex("SATIR")),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("YEREL_KARSI_FIYAT"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"))),
							BigDecimal.valueOf(crsDetay.getDouble(crsDetay.getColumnIndex("HK_MIKTAR_FIS"))),
							crsDetay.getInt(crsDetay.getColumnIndex("FATRALANDIRILMIS_IRSALIYEMI")),
							crsDetay.getInt(crsDetay.getColumnIndex("URETILENMI")),
							crsDetay.getString(crsDetay.getColumnIndex("AD")),
							crsDetay.getString(crsDetay.getColumnIndex("KOLI_BARKODU")),
							crsDetay.getString(crsDetay.getColumnIndex("KOD")),
							gonderilen,
							"", false);
					list.add(item);
				}
			}
			crsDetay.close();

			sqlite.disconnect();
			// The result is not used; onPostExecute only updates the views.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean sonuc) {
			((TextView) findViewById(R.id.firmaAdiTXT)).setText(firma);
			
			// The sums are shown before the adapter is attached; both run on the UI thread after
			// the background read has finished.
			altToplamGuncelle();
			
			ListView lstFaturaDetay = (ListView) findViewById(R.id.lstFaturaDetay);
			// A new adapter is built on each load over the same list object, which later edits
			// change in place.
			lstFaturaDetay.setAdapter(new TalleVoDetayAdapter(TalleVoDetay.this, list, isMiktarGizle));
			dialog.dismiss();
			super.onPostExecute(sonuc);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the customer price field that listele set in Genel, so it does not outlive this
		// screen.
		Genel.cariStokFiyatAd = null;
	}
}
