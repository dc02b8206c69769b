/*
 * Shows and edits the detail lines of one FIS record, the one keyed by Genel.Foregen_Key, whose
 * header joins two LOKASYON rows. A barcode can come from typing, the name autocomplete, a camera
 * scan or a multi-selection queue, and each one goes through stokKontrol. That method either asks
 * an online procedure for per-location stock (rafKontrol), opens a number pad, expands a box
 * barcode, or directly starts TalleVoDetaySatirHesap under request code 2. onActivityResult takes
 * items from Genel.cokluSecimList one at a time and feeds each back into stokKontrol; once the
 * queue is empty it calls detayGetir, which reloads the lines, recomputes the totals and writes
 * them to FIS. State is shared through static Genel fields, and each database step opens its own
 * Sqlite connection and disconnects afterwards.
 */
package depo;

import Class.SayiGirisiPanelRenkAyar;
import Class.TeraziBarkod;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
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
import data.Sqlite;
import data.SqliteData;

import fatura.CokluSecimList;
import fatura.CokluSecimListAdapter;
import fatura.FaturaTanimlar;
import fatura.FaturaTanimlarAdapter;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stok.StokIslemleri;

import dallezo.ReyonAdapter;
import dallezo.ReyonTanimlar;

/**
 * Implements OnLongClickListener only for the total views, whose long-click shows the breakdown
 * dialog; it is registered only when prices may be seen.
 */
public class LokasyonSevkFisiDetay extends Activity implements View.OnLongClickListener {

	/**
	 * Number-pad dialog built by stokKontrol and by the edit action. sayiGirisi's OK dismisses it,
	 * and so does each accepted continuous scan.
	 */
	private AlertDialog alertDialogSayiGirisi = null;
	/**
	 * Display inside the most recently inflated number pad; sayiGirisi reads and writes it, and it
	 * stays null until a pad has been built.
	 */
	private TextView textViewSayiGirisi;
	ListView listViewFisDetay;
	/**
	 * Maps a stock name to its STOK.ID as a string; filled in the background by stokListesiDoldur.
	 * For duplicate names, put keeps the ID read last.
	 */
	Map<String, String> prmt = new HashMap<String, String>();
	AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
	/**
	 * Locations that still have stock for the scanned item, rebuilt on each rafKontrol run and
	 * shown in its spinner.
	 */
	ArrayList<ReyonTanimlar> rafList = new ArrayList<ReyonTanimlar>();
	/**
	 * Holds the scanned barcode only when it is at least 33 characters long, otherwise "";
	 * stokEkle forwards it as TEKBARKOD.
	 */
	String tekliBarkod = "";
	/**
	 * Sizes read from settings 7 and 8 and passed to every FaturaTanimlar row that detayGetir
	 * builds.
	 */
	Integer fontSize1=15,fontSize2=10;
	/**
	 * True unless setting 4 is 0; when true, stokKontrol sends every barcode to rafKontrol instead
	 * of the local paths.
	 */
	boolean online = false;
	CheckBox checkBoxOtomatikEkle;
	/**
	 * Set from the KAYDETCIK extra; once the queue empties after request 2, the record gets
	 * GONDERILDI=6 and the activity finishes.
	 */
	boolean isKaydetCik = false;
	/**
	 * Row id reported by the rafKontrol spinner; it is sent as the LOKASYON extra for the chosen
	 * location.
	 */
	long secilenRaf = 0;
	/**
	 * FIS.LOKASYON of the loaded record; used by the stock quantity query, the TEK_BARKOD check
	 * and the LOKASYON extra. It stays 0 until detayGetir finds the header.
	 */
	long lokasyonSecilen = 0;
	/**
	 * True while the embedded continuous scanner is open; onPause and onResume follow it.
	 */
	private boolean isOpenCamera = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current lokasyon the screen goes back to MainActivity and finishes, skipping
		// all setup.
		if (Genel.lokasyon == null) {
			Intent i = new Intent(LokasyonSevkFisiDetay.this, MainActivity.class);
			startActivity(i);
			finish();
		} else {
			setContentView(R.layout.activity_lokasyon_sevk_fisi_detay);
			autoCompleteTextViewUrunAdiBarkod = (AutoCompleteTextView) findViewById(R.id.urunBarkod);
			checkBoxOtomatikEkle = (CheckBox) findViewById(R.id.otomatikCHK);
			// Cleared before the listener is attached; the settings check below sets the real
			// value.
			Genel.otomatikEkle = false;
			checkBoxOtomatikEkle.setOnCheckedChangeListener(checkBoxOtomatikEkleListener);
			listViewFisDetay = (ListView) findViewById(R.id.lstSevkDetay);
			listViewFisDetay.setOnItemLongClickListener(listViewFisDetayLongClickListener);
			// An existing record loads at once. Otherwise the header screen opens under request 0,
			// and its result either finishes this screen (Genel.iptal) or loads the new record.
			if (Genel.Foregen_Key != 0) {
				detayGetir();
			} else {
				startActivityForResult(new Intent(LokasyonSevkFisiDetay.this,
						LokasyonSevkFisiBaslik.class), 0);
			}
			// Records with Genel.isAktarildi are read-only here, so the barcode field cannot take
			// focus.
			if (Genel.isAktarildi){
				autoCompleteTextViewUrunAdiBarkod.setFocusable(false);
			}else{
				autoCompleteTextViewUrunAdiBarkod.setFocusable(true);
			}
			// With purchase-price visibility, long-pressing the total opens the breakdown; without
			// it, the bottom layout collapses to 0x0 and altpanel shrinks to weight 0.08.
			if (Genel.zenvilix.isAlisFiyatiGorur()){
				findViewById(R.id.faturaToplam).setOnLongClickListener(this);
				findViewById(R.id.faturaToplamBaslik).setOnLongClickListener(this);
			}else{
				findViewById(R.id.altLayout).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) findViewById(R.id.altpanel).getLayoutParams();
			    params.weight = (float) 0.08;
			    findViewById(R.id.altpanel).setLayoutParams(params);
			}
			Sqlite sqlite = new Sqlite();
			sqlite.connect();
			panelRenkAyar(sqlite);
			yaziBoyutAyarlar(sqlite);
			// Setting 4 equal to 0 means manual entry. Any other value, or no row at all, checks
			// auto-add and turns on online mode; setEnabled is called only in the manual branch.
			if(SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=4 AND DEGER=0")){
				checkBoxOtomatikEkle.setChecked(false);
				Genel.otomatikEkle = false;
				checkBoxOtomatikEkle.setEnabled(true);
				online = false;
			}else{
				checkBoxOtomatikEkle.setChecked(true);
				Genel.otomatikEkle = true;
				online = true;
			}
			// The camera button shows only for editable records with setting 10 equal to 1;
			// otherwise it collapses to zero size.
			if(!Genel.isAktarildi && SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1")){
				findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			}
			sqlite.disconnect();
			Bundle gelenVeri = getIntent().getExtras();
			// A launch with OTOMATIK="1" processes the first queued multi-selection item right
			// away with its own quantity.
			if (gelenVeri != null && gelenVeri.getString("OTOMATIK")!=null && gelenVeri.getString("OTOMATIK").equals("1")) {
				try{
					// A missing or non-numeric KAYDETCIK makes parseInt throw; the catch leaves
					// isKaydetCik false.
					isKaydetCik = Integer.parseInt(gelenVeri.getString("KAYDETCIK")) == 1 ? true : false;
				}catch (Exception e) {
					e.printStackTrace();
				}
				Genel.otomatikEkle = true;
				if (Genel.cokluSecimList.size() > 0)
					stokKontrol(Genel.cokluSecimList.get(0).getBarkod(), Genel.cokluSecimList.get(0).getMiktar(), true);
			}
			// Listeners are wired before the name list loads, so a name picked early falls back to
			// the STOK.AD query.
			initAutoComlete();
			new stokListesiDoldur().execute();
		}
	}
	private void initAutoComlete(){
		autoCompleteTextViewUrunAdiBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Sqlite sqlite = new Sqlite();
				Long urunref=null;
				// Looks the ID up in prmt first and queries STOK by exact AD only on a miss. If
				// neither finds it, urunref stays null, the SQL compares ID to 'null', no rows
				// match, and the not-found toast shows.
				if(prmt.containsKey(String.valueOf(parent.getItemAtPosition(position)))){
					urunref = Long.valueOf(prmt.get(String.valueOf(parent.getItemAtPosition(position)))); 
				}else{
					sqlite.connect();
					Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID FROM STOK WHERE AD=?", new String[]{String.valueOf(parent.getItemAtPosition(position))});
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						urunref = cursor.getLong(0);
					}
					cursor.close();
					sqlite.disconnect();
				}
				// Returns one row per active barcode of the product, across all units and
				// variants.
				String sql =  getStokAsortiliSorgu() +" WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK.ID='"+urunref+"'";
				sqlite.connect();
				Cursor cursor = sqlite.getDtb().rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (manager != null)
						manager.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
					// More than one barcode opens a non-cancelable picker; a single barcode goes
					// straight to stokKontrol.
					if (cursor.getCount()>1){
						ArrayList<CokluSecimList> aList = new ArrayList<CokluSecimList>();
						String baslik = "";
						// The cursor starts before the first row after getCount, so moveToNext
						// visits every row, the first one included.
						while (cursor.moveToNext()){
							if (baslik.isEmpty())
								baslik = cursor.getString(cursor.getColumnIndex("AD"));
							// Joins the non-empty variant parts with "/". For example RENK "Red",
							// BEDEN "" and STOKDROP "A" give " <varyant>: Red/A", and nothing is
							// appended when all three are empty.
							String aciklamaBirlestir = " "+getString(R.string.varyant)+": ";
							int varyantSayisi=0;
							if (cursor.getString(cursor.getColumnIndex("RENK")).length()>0){
								aciklamaBirlestir+=cursor.getString(cursor.getColumnIndex("RENK"));
								varyantSayisi++;
							}
							if (cursor.getString(cursor.getColumnIndex("BEDEN")).length()>0){
								if (varyantSayisi>0)
									aciklamaBirlestir+="/";
								aciklamaBirlestir+=cursor.getString(cursor.getColumnIndex("BEDEN"));
								varyantSayisi++;
							}
							if (cursor.getString(cursor.getColumnIndex("STOKDROP")).length()>0){
								if (varyantSayisi>0)
									aciklamaBirlestir+="/";
								aciklamaBirlestir+=cursor.getString(cursor.getColumnIndex("STOKDROP"));
								varyantSayisi++;
							}
							String stokbarkodAdi = cursor.getString(cursor.getColumnIndex("STOK_BARKOD_AD"));
							if (varyantSayisi>0)
								stokbarkodAdi=stokbarkodAdi.concat(aciklamaBirlestir);
							// Each entry carries the ID, barcode, unit name, CARPAN and the
							// composed label; only the barcode is read when an entry is picked.
							aList.add(new CokluSecimList(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("BARKOD")), 
									cursor.getString(cursor.getColumnIndex("STOK_BIRIM_AD")), Genel.SIFIR, new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN"))), 
									Genel.SIFIR, stokbarkodAdi));
						}
						ListView listViewBarkod = new ListView(LokasyonSevkFisiDetay.this);
						listViewBarkod.setAdapter(new CokluSecimListAdapter(LokasyonSevkFisiDetay.this, aList));
						AlertDialog.Builder builderBarkod = new AlertDialog.Builder(LokasyonSevkFisiDetay.this);
						builderBarkod.setCancelable(false);
						builderBarkod.setTitle(baslik);
						builderBarkod.setView(listViewBarkod);
						AlertDialog dlg = builderBarkod.create();
						dlg.show();
						// A final copy so the item listener can dismiss the dialog it lives in.
						final AlertDialog finalDlg = dlg;
						listViewBarkod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (finalDlg.isShowing())
									finalDlg.dismiss();
								// The chosen barcode is written to the field and checked with
								// quantity Genel.BIR in non-automatic mode, the same path as
								// typing it.
								String barkodGelen = aList.get(position).getBarkod().trim();
								autoCompleteTextViewUrunAdiBarkod.setText(barkodGelen);
								stokKontrol(barkodGelen, Genel.BIR, false);
							}
						});
					}else{
						cursor.moveToFirst();
						stokKontrol(cursor.getString(cursor.getColumnIndex("BARKOD")), Genel.BIR, false);
					}
					cursor.close();
					sqlite.disconnect();
				}else{
					cursor.close();
					sqlite.disconnect();
					Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
				}
			}	
		});
		
		// Acts only on ACTION_DOWN, so a key press fires once. Back passes through, and Enter or
		// numpad Enter submits the trimmed field text.
		View.OnKeyListener searchEnterTusuListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode==KeyEvent.KEYCODE_BACK)
					return false;
				if (event.getAction()!=KeyEvent.ACTION_DOWN)
		            return false;
		        if ((keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_NUMPAD_ENTER) ){
		        	String barkodGelen = autoCompleteTextViewUrunAdiBarkod.getText().toString().trim();
		        	stokKontrol(barkodGelen, Genel.BIR, false);
		            return true;
		        }         
		        return false;
			}
		};
		autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(searchEnterTusuListener);
		
	}

	/**
	 * Reads STOK_MIKTAR for this stock at lokasyonSecilen and converts it into the row's unit by
	 * dividing by CARPAN at scale 8, rounding half-down. For example 24 base units with CARPAN 12
	 * give 2.00000000; no row gives zero, and a CARPAN of zero makes divide throw
	 * ArithmeticException.
	 */
	private BigDecimal stokMiktarGetir(long stok, BigDecimal CARPAN){
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		BigDecimal MIKTAR_BEDELSIZ = BigDecimal.ZERO;
		Cursor cursor = sqlite.getDtb().rawQuery("SELECT IFNULL(MIKTAR" +
												", 0) AS MIKTAR FROM STOK_MIKTAR WHERE STOK="+stok+" AND LOKASYON="+lokasyonSecilen, null);
		BigDecimal stokMiktar = Genel.SIFIR;
		if (cursor.getCount() > 0) {  
			cursor.moveToFirst();
			stokMiktar =BigDecimal.valueOf(cursor.getDouble(0));
			if (String.valueOf(stokMiktar).trim().length()==0)
				stokMiktar = Genel.SIFIR;
		}
		cursor.close();
		sqlite.disconnect();
		stokMiktar = stokMiktar.add(MIKTAR_BEDELSIZ);
		stokMiktar = stokMiktar.divide(CARPAN,8, BigDecimal.ROUND_HALF_DOWN);
		return stokMiktar;
	}
	/**
	 * Expects a cursor placed on a getStokAsortiliSorgu row. It checks stock, builds the variant
	 * text, then starts TalleVoDetaySatirHesap under request 2, where onActivityResult continues.
	 */
	private void stokEkle(Cursor cursor, BigDecimal Miktar,boolean isOtomatikSay,boolean isAsortiKontroleTmesinMi){
		long ID = cursor.getLong(cursor.getColumnIndex("ID"));
		BigDecimal CARPAN = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("CARPAN")));
		// When negative stock is not allowed, a quantity above what is available blocks the line.
		// For example 3 requested against 2 available shows the message and returns without
		// starting the line screen.
		if(!Genel.zenvilix.isStokEksiBakiyeVerirMi()){
			BigDecimal stokMiktar = stokMiktarGetir(ID,CARPAN);
			if(Miktar.compareTo(stokMiktar)>0){
				Genel.mesajVer(getString(R.string.hata), getString(R.string.miktarFazlaOlamaz)+" "+getString(R.string.mevcut)+": "+stokMiktar.toPlainString(), LokasyonSevkFisiDetay.this);
				return;
			}
		}
		// Same variant composition as the picker, but it starts on a new line; VARYANT is "" when
		// no part is present.
		String aciklama = "\n"+getString(R.string.varyant)+": ";
		int varyantSayisi=0;
		if (cursor.getString(cursor.getColumnIndex("RENK")).length()>0){
			aciklama+=cursor.getString(cursor.getColumnIndex("RENK"));
			varyantSayisi++;
		}
		if (cursor.getString(cursor.getColumnIndex("BEDEN")).length()>0){
			if (varyantSayisi>0)
				aciklama+="/";
			aciklama+=cursor.getString(cursor.getColumnIndex("BEDEN"));
			varyantSayisi++;
		}if (cursor.getString(cursor.getColumnIndex("STOKDROP")).length()>0){
			if (varyantSayisi>0)
				aciklama+="/";
			aciklama+=cursor.getString(cursor.getColumnIndex("STOKDROP"));
			varyantSayisi++;
		}
		// Column 1 is STOK.AD in this query.
		String AD = cursor.getString(1);
		Intent i = new Intent(LokasyonSevkFisiDetay.this,TalleVoDetaySatirHesap.class);
		i.putExtra("ID", ID);
		i.putExtra("AD",AD );
		if (varyantSayisi>0)
			i.putExtra("VARYANT",aciklama);
		else
			i.putExtra("VARYANT","");
		i.putExtra("BARKOD",cursor.getString(cursor.getColumnIndex("BARKOD")));
		i.putExtra("IC_BARKOD",cursor.getString(cursor.getColumnIndex("IC_BARKOD")));
		i.putExtra("STOK_STOK_BIRIM",cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM")));
		i.putExtra("STOK_CINSI",cursor.getString(cursor.getColumnIndex("STOK_CINSI")));
		i.putExtra("CARPAN",CARPAN.toString());
		i.putExtra("LOKASYON",String.valueOf(lokasyonSecilen));
		if (isAsortiKontroleTmesinMi)
			i.putExtra("ASORTIKONTROLETME","1");
		// The MIKTAR extra is added only in automatic mode (checkbox or isOtomatikSay);
		// Genel.otomatikEkle is set to match, which tells the line screen whether a quantity was
		// given.
		Genel.otomatikEkle = false;
		if (checkBoxOtomatikEkle.isChecked() || isOtomatikSay){
			i.putExtra("MIKTAR",Miktar.toString());
			Genel.otomatikEkle = true;
		}
		// Uses the value that stokKontrol stored, so it applies only when stokKontrol ran just
		// before.
		if (tekliBarkod.trim().length()>=33)
			i.putExtra("TEKBARKOD", tekliBarkod);
		startActivityForResult(i,2);
	}
	/**
	 * Callers pass the barcode again as the selection argument for the ?. The query has no RENK,
	 * BEDEN or STOKDROP columns, so its rows suit only callers that read ID, AD, BARKOD and unit
	 * columns.
	 */
	private String getStokSorgu(String gelenBarkod){
		return "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
				"STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, " +
				"STOK_STOK_BIRIM.STOK_BIRIM, STOK.KOD " +
				"FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK INNER JOIN " +
				"STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID INNER JOIN STOK_BARKOD " +
				"ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
				"WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?";
	}
	private void panelRenkAyar(Sqlite sqlite) {
		Genel.panelRenkAyar(sqlite,(View) findViewById(R.id.ustpanel));
		Genel.panelRenkAyar(sqlite,(View) findViewById(R.id.altpanel));
	}
	/**
	 * Settings 6, 7 and 8 set the header, input and row text sizes; a value of 0 falls back to 15,
	 * 15 and 10.
	 */
	private void yaziBoyutAyarlar(Sqlite sqlite) {
		int boyut1 = SqliteData.getInt(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6");
		if (boyut1==0)
			boyut1 = 15;
		((TextView) findViewById(R.id.firmaAdiTXT)).setTextSize(boyut1);
		((TextView) findViewById(R.id.lokasyonlar)).setTextSize(boyut1);
		fontSize1 = SqliteData.getInt(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7");
		if (fontSize1==0)
			fontSize1 = 15;
		autoCompleteTextViewUrunAdiBarkod.setTextSize(fontSize1);
		fontSize2 = SqliteData.getInt(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8");
		if (fontSize2==0)
			fontSize2 = 10;
	}
	/**
	 * Assigned the first time the embedded scanner opens; onPause and onResume use it only while
	 * isOpenCamera is set.
	 */
	private com.journeyapps.barcodescanner.DecoratedBarcodeView barcodeView;
	@Override
	protected void onPause() {
		super.onPause();
		if (isOpenCamera && barcodeView != null)
			barcodeView.pause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (isOpenCamera && barcodeView != null)
			barcodeView.resume();
	}
	public void kameraBarkodOku(View v){
		// Setting 124 = 1 uses the embedded continuous scanner, opened and closed by alternate
		// taps. Otherwise the ZXing scan activity starts, and its result arrives in
		// onActivityResult under IntentIntegrator.REQUEST_CODE.
		if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
			// Closing collapses the container, pauses decoding, forgets the last text and unlocks
			// rotation, the reverse of the opening branch.
			if (isOpenCamera) {
				findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				barcodeView.pause();
				lastBarkodText = "";
				isOpenCamera = false;
				Genel.lockDeviceRotation(this, false);
			} else {
				Genel.lockDeviceRotation(this, true);  // first lock the current orientation of the phone then start the barcodeScan
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (manager != null)
					manager.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
				//Open Scan
				RelativeLayout relativeLayoutCamera = (RelativeLayout) findViewById(R.id.cameraContinious);
				// Shows the scanner container at full width and 800 pixels high.
				relativeLayoutCamera.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
				barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
				// The embedded scanner decodes QR, Code 39 and the EAN/UPC product formats.
				List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
				barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
				// Reads scanner options from this activity's own launch intent before continuous
				// decoding starts.
				barcodeView.initializeFromIntent(getIntent());
				barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
				barcodeView.resume();
				isOpenCamera = true;
			}
		} else{
			new IntentIntegrator(LokasyonSevkFisiDetay.this).initiateScan(); // `this` is the current Activity
		}
	}
	/** Detay doldur*/
	private void detayGetir() {
		// Rebuilds the shared Genel.detayList from the database, shows the header, recomputes
		// totals, writes them back to FIS and binds the list. The header query inner-joins CARI,
		// CARI_ADRES and both LOKASYON rows, so a record missing any of them leaves the header
		// fields unchanged, and when there are several addresses only the first row is read.
		Genel.detayList.clear();
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		Cursor cr = sqlite.getDtb().rawQuery("SELECT FIS.ID, LOKASYON.AD AS LOKASYON, LOKASYON_1.AD AS KARSILOKASYON, "+
		"FIS.BELGENO, FIS.FIS_TARIHI, FIS.LOKASYON AS LOKASYON_ID, CARI.AD AS CARI_AD, FIS.FIS_ISKONTO_ORAN, "+
		       "CARI_ADRES.ADRES, FIS.FIS_TURU, FIS.GENELTOPLAM  FROM FIS INNER JOIN CARI ON FIS.CARI = CARI.ID " +
		"INNER JOIN CARI_ADRES ON CARI.ID = CARI_ADRES.CARI INNER JOIN LOKASYON ON " +
		"FIS.LOKASYON = LOKASYON.ID INNER JOIN LOKASYON AS LOKASYON_1 ON FIS.KARSI_LOKASYON = " +
		"LOKASYON_1.ID WHERE FIS.ID="+Genel.Foregen_Key, null);
		if (cr.getCount() > 0) {
			cr.moveToFirst();
			// Every later stock and TEK_BARKOD query depends on this value.
			lokasyonSecilen = cr.getLong(cr.getColumnIndex("LOKASYON_ID"));
			TextView lokasyonlar = (TextView)findViewById(R.id.lokasyonlar);
			String lokasyonTXT = String.format("%s>%s", cr.getString(cr.getColumnIndex("LOKASYON")),cr.getString(cr.getColumnIndex("KARSILOKASYON")));
			lokasyonlar.setText(lokasyonTXT);
			((TextView) findViewById(R.id.BelgeNoTarih)).setText(String.format("%s/%s", cr.getString(cr.getColumnIndex("BELGENO")),cr.getString(cr.getColumnIndex("FIS_TARIHI"))));
			Genel.ad = cr.getString(cr.getColumnIndex("CARI_AD"));
			Genel.belgeNo = cr.getString(cr.getColumnIndex("BELGENO"));
			Genel.faturaTarih = cr.getString(cr.getColumnIndex("FIS_TARIHI"));
			Genel.fisIskonto = cr.getString(cr.getColumnIndex("FIS_ISKONTO_ORAN"));
			Genel.faturaTuru = cr.getInt(cr.getColumnIndex("FIS_TURU"));
			// Hides the stored total without price permission; altToplamlariYaz overwrites this
			// text again at the end.
			if (Genel.zenvilix.isAlisFiyatiGorur())
				((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(new BigDecimal(cr.getString(cr.getColumnIndex("GENELTOPLAM")))));
			else
				((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(Genel.SIFIR));
		}
		cr.close();
		int SATIR = 0;
		FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();
		// Lines are read in descending SATIR order, so the highest line number comes first in the
		// list.
		cr = sqlite.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key.toString()+" ORDER BY SATIR DESC", null);
		if (cr.getCount() > 0) {
			while (cr.moveToNext()) {
				// Left holding the LOKASYON of the last row read.
				Genel.faturaLokasyon = cr.getLong(cr.getColumnIndex("LOKASYON"));
				FaturaTanimlar ft = new FaturaTanimlar(Long.valueOf(cr.getLong(cr.getColumnIndex("ID"))),
										Long.valueOf(cr.getLong(cr.getColumnIndex("FIS"))), Genel.faturaLokasyon, 
										Long.valueOf(cr.getLong(cr.getColumnIndex("STOK"))), 
										Long.valueOf(cr.getLong(cr.getColumnIndex("STOK_CINSI"))), 
										Long.valueOf(cr.getLong(cr.getColumnIndex("STOK_BIRIM"))), 
										cr.getString(cr.getColumnIndex("BARKOD")), 
										Long.valueOf(cr.getLong(cr.getColumnIndex("DOVIZ_AD"))),
										new  BigDecimal(cr.getString(cr.getColumnIndex("CARPAN"))) , BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("MIKTAR_FIS"))),
										BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("MIKTAR_BEDELSIZ"))), BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("MIKTAR_GIRIS"))), 
										BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("MIKTAR_CIKIS"))), BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("ANLASMA_FIYAT"))),
										BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("FIYAT"))), BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("DAHIL_FIYAT"))), 
										BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("TUTAR"))), BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("DAHIL_TUTAR"))),
										cr.getString(cr.getColumnIndex("ISKONTO")), 
										BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("ISKONTO_HESAP"))),
										new  BigDecimal(cr.getString(cr.getColumnIndex("OTV_ORAN"))), BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("OTV_TUTAR"))), 
										new  BigDecimal(cr.getString(cr.getColumnIndex("KDV_TOPTAN"))), Genel.SIFIR, 
										BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("KUR"))), BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("PUAN"))), BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("FIYAT_FARKI"))), 
										Integer.valueOf(cr.getInt(cr.getColumnIndex("SERINO_ZORUNLU"))), Long.valueOf(cr.getLong(cr.getColumnIndex("FK_PERSONEL"))), Long.valueOf(cr.getLong(cr.getColumnIndex("SATIR"))), 
										BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("YEREL_KARSI_FIYAT"))), BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"))),
										BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("HK_MIKTAR_FIS"))),Integer.valueOf(cr.getInt(cr.getColumnIndex("FATRALANDIRILMIS_IRSALIYEMI"))),Integer.valueOf(cr.getInt(cr.getColumnIndex("URETILENMI"))),
										cr.getString(cr.getColumnIndex("AD")),cr.getString(cr.getColumnIndex("KOLI_BARKODU")),cr.getString(cr.getColumnIndex("KOD")),fontSize1,fontSize2,BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("KAB"))),
										Integer.valueOf(cr.getPosition()),0,"",BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("BIRLESTIRILEN_MIKTAR"))),"","",0L,0L,BigDecimal.valueOf(cr.getDouble(cr.getColumnIndex("LOKASYON_MALIYETI"))),Long.valueOf(cr.getLong(cr.getColumnIndex("ANLASMA_DETAY_ID"))),Genel.personelStokFiyatAd.longValue());
				Genel.detayList.add(ft);
				// Index SATIR always points at the item just added, because the list was cleared
				// at the start and exactly one item is added per row. The count here sums
				// MIKTAR_FIS only, while hesapla also adds MIKTAR_BEDELSIZ.
				faturaDetayToplam.setUrunlerinToplamAdedi(faturaDetayToplam.getUrunlerinToplamAdedi().add(Genel.detayList.get(SATIR).getMiktarFis()));
				faturaDetayToplam.setSatirToplam( faturaDetayToplam.getSatirToplam().add(Genel.detayList.get(SATIR).getTutar()));
				faturaDetayToplam.setKdvToplam( faturaDetayToplam.getKdvToplam().add(Genel.detayList.get(SATIR).getToplamKdv()));
				faturaDetayToplam.setOtvToplam( faturaDetayToplam.getOtvToplam().add(Genel.detayList.get(SATIR).getToplamOtv()) );
				faturaDetayToplam.setIskontoToplam( faturaDetayToplam.getIskontoToplam().add(Genel.detayList.get(SATIR).getToplamSatisIskontosu()));
				faturaDetayToplam.setFisIskontoToplam( faturaDetayToplam.getFisIskontoToplam().add(Genel.detayList.get(SATIR).getToplamFisIskontosu()));
				SATIR++;
			}
		}
		cr.close();
		// Writes the totals on every load, even with no lines, in which case every total is zero.
		faturaDetayToplam.updateFis(sqlite);
		sqlite.disconnect(); 
		altToplamlariYaz(faturaDetayToplam.getGenelToplamNet(),faturaDetayToplam.getUrunlerinToplamAdedi().toString());
		FaturaTanimlarAdapter adapter = new FaturaTanimlarAdapter(LokasyonSevkFisiDetay.this, Genel.detayList);
		listViewFisDetay.setAdapter(adapter);
	}
	/**
	 * The quantity always shows; the amount shows only with price permission and zero otherwise.
	 */
	private void altToplamlariYaz(BigDecimal genelToplam,String urunlerinToplamAdedi) {
		((TextView) findViewById(R.id.urunSayisi)).setText(urunlerinToplamAdedi);
		if (Genel.zenvilix.isAlisFiyatiGorur())
			((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(genelToplam));
		else
			((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(Genel.SIFIR));
	}
	
	@Override
	public boolean onLongClick(View v) {
		// A fresh accumulator, because hesapla adds to the current values. The item count shown is
		// the number of lines, not the quantity sum, and tevkifat is always zero.
		FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();
		faturaDetayToplam.hesapla();
		View dialogView = LayoutInflater.from(LokasyonSevkFisiDetay.this).inflate(R.layout.activity_faturatoplam, null);
		((TextView) dialogView.findViewById(R.id.urunAdedi)).setText(String.valueOf(Genel.detayList.size()));
		((TextView) dialogView.findViewById(R.id.satirToplamTXT)).setText(Genel.Formatla(faturaDetayToplam.getSatirToplam()));
		((TextView) dialogView.findViewById(R.id.kdvToplamTXT)).setText(Genel.Formatla(faturaDetayToplam.getKdvToplam()));
		((TextView) dialogView.findViewById(R.id.otvToplamTXT)).setText(Genel.Formatla(faturaDetayToplam.getOtvToplam()));
		((TextView) dialogView.findViewById(R.id.tevkifatTXT)).setText(Genel.Formatla(Genel.SIFIR));
		((TextView) dialogView.findViewById(R.id.iskontoToplamTXT)).setText(Genel.Formatla(faturaDetayToplam.getIskontoToplam()));
		((TextView) dialogView.findViewById(R.id.fisIskontoToplamTXT)).setText(Genel.Formatla(faturaDetayToplam.getFisIskontoToplam()));
		((TextView) dialogView.findViewById(R.id.genelToplamTXT)).setText(String.valueOf(Genel.Formatla(faturaDetayToplam.getGenelToplamNet())));
		AlertDialog.Builder builder = new AlertDialog.Builder(LokasyonSevkFisiDetay.this);
		builder.setView(dialogView);
		builder.setTitle(R.string.faturaAltToplam);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.tamam, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		builder.create().show();
		// Returning false leaves the long-click unconsumed.
		return false;
	}
	CheckBox.OnCheckedChangeListener checkBoxOtomatikEkleListener = new CheckBox.OnCheckedChangeListener() {		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Keeps the shared flag matching the checkbox; stokKontrol and stokEkle read the
			// checkbox directly.
			Genel.otomatikEkle = isChecked;
		}
	};
	AdapterView.OnItemLongClickListener listViewFisDetayLongClickListener = new AdapterView.OnItemLongClickListener() {

		// Only editable records offer delete and edit. Both act on the FIS_DETAY row whose ID the
		// adapter reports as id.
		public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position,final long id) {
			if (!Genel.isAktarildi){
				AlertDialog.Builder builder = new AlertDialog.Builder(LokasyonSevkFisiDetay.this);
				builder.setTitle("");
				final Sqlite sqlite = new Sqlite();
				CharSequence[] items = new CharSequence[]{getString(R.string.sil),getString(R.string.duzenle)};
				builder.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0: {
							sqlite.connect();
							// Deletes the row and reloads, so the totals in FIS are rewritten
							// without it.
							sqlite.execSQL("DELETE FROM FIS_DETAY WHERE ID=" + id);
							Genel.detayList.clear();
							sqlite.disconnect();
							detayGetir();
							autoCompleteTextViewUrunAdiBarkod.setText("");
							dialog.dismiss();
							break;
						}
						case 1: {
							// Read before detayGetir replaces the adapter, so it still holds the
							// old line's barcodes.
							final FaturaTanimlar faturaTanimlar = (FaturaTanimlar) parent.getItemAtPosition(position);
							sqlite.connect();
							// Editing deletes the row first, then re-adds it through the number
							// pad's OK, which calls otomatikEkle. If the pad is closed without OK,
							// the row stays deleted.
							sqlite.execSQL("DELETE FROM FIS_DETAY WHERE ID=" + id);
							detayGetir();
							String barkod = "";
							// A non-blank box barcode is preferred over the item barcode for
							// re-entry.
							if (faturaTanimlar.getKoliBarkod() != null && !faturaTanimlar.getKoliBarkod().trim().equals(""))
								barkod = faturaTanimlar.getKoliBarkod();
							else
								barkod = faturaTanimlar.getBarkod();
							autoCompleteTextViewUrunAdiBarkod.setText(barkod);
							String sql = getStokAsortiliSorgu() + " WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?";
							Cursor cursor = sqlite.getDtb().rawQuery(sql, new String[]{barkod});
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								String stokAdi = cursor.getString(cursor.getColumnIndex("AD"));
								View sayiGirisView = LayoutInflater.from(LokasyonSevkFisiDetay.this).inflate(R.layout.activity_input, null);
								new SayiGirisiPanelRenkAyar(sqlite,sayiGirisView);
								AlertDialog.Builder build = new AlertDialog.Builder(LokasyonSevkFisiDetay.this, R.style.NewDialog);
								build.setView(sayiGirisView);
								((TextView) sayiGirisView.findViewById(R.id.urunAdi)).setText(stokAdi);
								textViewSayiGirisi = (TextView) sayiGirisView.findViewById(R.id.DEGER_TXT);
								cursor.close();
								sqlite.disconnect();
								alertDialogSayiGirisi = build.create();
								if (alertDialogSayiGirisi != null && !alertDialogSayiGirisi.isShowing())
									alertDialogSayiGirisi.show();
							} else {
								cursor.close();
								sqlite.disconnect();
								Genel.mesajVer(getString(R.string.stokbulunamadi), LokasyonSevkFisiDetay.this);
								autoCompleteTextViewUrunAdiBarkod.setText("");
							}
						}
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			return false;
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 comes from the header screen, 1 only reloads, 2 from the line screen, and
		// IntentIntegrator.REQUEST_CODE from the ZXing scan.
		if (requestCode == 0) {
			if (Genel.iptal) {
				Genel.iptal = false;
				finish();
			} else {
				detayGetir();
			}
		}else if (requestCode == 1) {
			detayGetir();
			autoCompleteTextViewUrunAdiBarkod.setText("");
		}else if (requestCode == 2) {
			// Result code 2 drops the head of the queue; any other result keeps it, so the same
			// item is offered again. For example, with queue [A,B] and result 2, the queue becomes
			// [B] and B goes through stokKontrol.
			Genel.otomatikEkle = true;
			if (resultCode == 2 && Genel.cokluSecimList.size() > 0) {
				Genel.cokluSecimList.remove(0);
			}
			if (Genel.cokluSecimList.size() > 0) {
				stokKontrol(Genel.cokluSecimList.get(0).getBarkod().trim(), Genel.cokluSecimList.get(0).getMiktar(), true);
			} else{
				detayGetir();
				autoCompleteTextViewUrunAdiBarkod.setText("");
				// Runs only once the queue is empty, marking the record GONDERILDI=6 and closing
				// when the launch asked for it.
				if (isKaydetCik) {
					Sqlite sqlite = new Sqlite();
					sqlite.connect();
					sqlite.execSQL("UPDATE FIS SET GONDERILDI=6 WHERE ID="+Genel.Foregen_Key);
					sqlite.disconnect();
					finish();
				}
			}
		}else if (requestCode == IntentIntegrator.REQUEST_CODE) {
			// Forces portrait when coming back from the scan activity.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			// A null result, or empty contents such as from a cancelled scan, leaves the field
			// untouched.
			if (result == null) {
				return;
			}
			String barkod = result.getContents();

			if (barkod != null && !barkod.trim().isEmpty()) {//Here we got barcode result.
				autoCompleteTextViewUrunAdiBarkod.setText(barkod);
				stokKontrol(autoCompleteTextViewUrunAdiBarkod.getText().toString().trim(), Genel.BIR, false);
			}
		}
	}

	/**
	 * Last accepted continuous-scan text; it is cleared when the scanner closes.
	 */
	private String lastBarkodText;
	/**
	 * Time in milliseconds of the last accepted scan; 0 means none yet.
	 */
	private long sonOkutulanBarkodZamani;
	private BarcodeCallback callbackContinuousBarcodeScan = new BarcodeCallback() {
		@Override
		public void barcodeResult(BarcodeResult result) {
			if (result.getText() == null)
				return;
			// Ignores reads within 3000 ms of the last accepted one. With an accept at 10000, a
			// read at 12500 is dropped and one at 13001 is taken.
			if (sonOkutulanBarkodZamani != 0 && Calendar.getInstance().getTime().getTime() - sonOkutulanBarkodZamani <= 3000)
				return;
			lastBarkodText = result.getText().trim();
			sonOkutulanBarkodZamani = Calendar.getInstance().getTime().getTime();
			// Appends each accepted code to the scanner's status text, which builds a running
			// list.
			barcodeView.setStatusText(barcodeView.getStatusView().getText().toString().concat("\n").concat(lastBarkodText));
			Genel.sesCalBarkodOku();
			// Closes any open number pad so the new code does not meet a stale dialog.
			if (alertDialogSayiGirisi != null && alertDialogSayiGirisi.isShowing())
				alertDialogSayiGirisi.dismiss();
			TeraziBarkod teraziBarkod = new TeraziBarkod();
			teraziBarkod.teraziBarkodKontrol(lastBarkodText);
			// Weighing-scale barcodes, or a checked auto-add box, go in automatically with
			// quantity Genel.BIR; otherwise the manual route is used.
			if(!checkBoxOtomatikEkle.isChecked() && !teraziBarkod.isTeraziMi){
				stokKontrol(lastBarkodText, Genel.BIR, false);
			}else{
				stokKontrol(lastBarkodText, Genel.BIR, true);
			}
		}
		@Override
		public void possibleResultPoints(List<ResultPoint> resultPoints) {}
	};
	/**
	 * Central dispatcher for every barcode source. The order is: single-item check, then online
	 * location lookup, then scale barcode, then automatic add, then box barcode, and finally the
	 * number pad.
	 */
	private void stokKontrol(String barkodGelen,BigDecimal Miktar,boolean isOtomatikSay) {
		autoCompleteTextViewUrunAdiBarkod.setText(barkodGelen);
		Sqlite sqlite = new Sqlite();
		tekliBarkod ="";
		// Barcodes of 33 or more characters count as single-item codes; one already recorded in
		// TEK_BARKOD with TUR=4 at this location is refused.
		if (barkodGelen.length() >= 33) {
			sqlite.connect();
			tekliBarkod = barkodGelen;
			Cursor cr = sqlite.getDtb().rawQuery("SELECT * FROM TEK_BARKOD WHERE BARKOD=? AND TUR=4 AND LOKASYON="+lokasyonSecilen, new String[]{tekliBarkod});
			if (cr.getCount() > 0) {
				cr.close();
				sqlite.disconnect();
				Genel.mesajVer(getString(R.string.hata), getString(R.string.buBarkodIleIlsemYapildi), LokasyonSevkFisiDetay.this);
				autoCompleteTextViewUrunAdiBarkod.setText("");
				return;
			}
			cr.close();
			sqlite.disconnect();
		}
		if (online) {
			// The rafKontrol constructor runs its local lookup on this thread before execute hands
			// the remote query to the background.
			new rafKontrol(barkodGelen).execute();
			autoCompleteTextViewUrunAdiBarkod.setText("");
		} else {
			sqlite.connect();
			TeraziBarkod teraziBarkod = new TeraziBarkod();
			// TeraziBarkod may throw on a malformed scale code, which is reported as a length
			// error and stops processing.
			try{
				teraziBarkod.teraziBarkodKontrol(barkodGelen);
			}catch (Exception e){
				sqlite.disconnect();
				Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), LokasyonSevkFisiDetay.this);
				autoCompleteTextViewUrunAdiBarkod.setText("");
				return;
			}
			// Scale codes longer than 8 characters go in with the barcode and quantity parsed from
			// the code, not with Miktar.
			if (barkodGelen.length() > 8 && teraziBarkod.isTeraziMi) {
					sqlite.disconnect();
					otomatikEkle(teraziBarkod.barkod, teraziBarkod.miktar);
			}else {
				Genel.otomatikEkle = false;
				if (checkBoxOtomatikEkle.isChecked() || isOtomatikSay){
					Genel.otomatikEkle = true;
					sqlite.disconnect();
					otomatikEkle(barkodGelen, Miktar);
				}else{
					// A box barcode opens its own quantity dialog and returns true, so the number
					// pad is shown only for ordinary barcodes.
					if(!koliIciBarkodKontrol(barkodGelen)){
						String sql = getStokAsortiliSorgu() +" WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?";
						Cursor cursor = sqlite.getDtb().rawQuery(sql, new String[]{barkodGelen});
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							// Column 1 is STOK.AD; only the first matching row names the pad.
							String stokAdi = cursor.getString(1);
							View sayiGirisView = LayoutInflater.from(LokasyonSevkFisiDetay.this).inflate(R.layout.activity_input, null);
							new SayiGirisiPanelRenkAyar(sqlite,sayiGirisView);
							AlertDialog.Builder build = new AlertDialog.Builder(LokasyonSevkFisiDetay.this, R.style.NewDialog);
							build.setView(sayiGirisView);
							((TextView) sayiGirisView.findViewById(R.id.urunAdi)).setText(stokAdi);
							textViewSayiGirisi = (TextView) sayiGirisView.findViewById(R.id.DEGER_TXT);
							cursor.close();
							sqlite.disconnect();
							alertDialogSayiGirisi = build.create();
							if (alertDialogSayiGirisi != null && !alertDialogSayiGirisi.isShowing())
								alertDialogSayiGirisi.show();
						} else {
							cursor.close();
							sqlite.disconnect();
							Genel.mesajVer(getString(R.string.stokbulunamadi), LokasyonSevkFisiDetay.this);
							autoCompleteTextViewUrunAdiBarkod.setText("");
						}
					} else {
						sqlite.disconnect();
					}
				}
			}
		}
	}
	public void cokluSecimClick(View view) {
		// Opens StokIslemleri under request 2, so the queue it fills is worked through in
		// onActivityResult.
		if (!Genel.isAktarildi) {
			Genel.isCokluSecimMi = true;
			Intent i = new Intent(LokasyonSevkFisiDetay.this, StokIslemleri.class);
			i.putExtra("TALEP", "1");
			startActivityForResult(i, 2);
		}
	}
	public void kaydetClick(View view) {
		// Records with Genel.isAktarildi just close; otherwise a non-cancelable dialog forces a
		// choice of save, save and send, or back out.
		if (!Genel.isAktarildi){
			AlertDialog.Builder builder = new AlertDialog.Builder(LokasyonSevkFisiDetay.this);
			builder.setTitle("");
			final CharSequence[] items = new CharSequence[]{
					getString(R.string.kaydet),
					getString(R.string.kaydetGonder),
					getString(R.string.vazgec)};
			builder.setCancelable(false);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					Sqlite sqlite = new Sqlite();
					sqlite.connect();
					switch (item) {
					case 0: {//Kaydet
						// Totals come from the in-memory list, so they reflect the last
						// detayGetir. finish does not stop the handler, so disconnect still runs
						// after the switch.
						altToplamlariHesapla(sqlite);
						birlestirilenMiktariKabaYaz(sqlite);
						finish();
						dialog.dismiss();
						break;
					}
					case 1: {//Kaydet ve gönder
						altToplamlariHesapla(sqlite);
						birlestirilenMiktariKabaYaz(sqlite);
						// The send option differs from a plain save only by setting GONDERILDI=2.
						sqlite.execSQL("UPDATE FIS SET GONDERILDI=2 WHERE ID="+Genel.Foregen_Key);
						finish();
						dialog.dismiss();
						break;
					}
					case 2: {//Vazgeç
						dialog.dismiss();
						detayGetir();
						break;
					}
					}
					sqlite.disconnect();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			finish();
		}
	}
	/**
	 * Recomputes from Genel.detayList rather than the database and writes the result with the
	 * caller's open connection.
	 */
	private void altToplamlariHesapla(Sqlite sqlite) {
		FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();
		faturaDetayToplam.hesapla();
		faturaDetayToplam.updateFis(sqlite);
	}
	/** Birleştirilen miktarı kaba yaz*/
	private void birlestirilenMiktariKabaYaz(Sqlite sqlite){
		// Runs only when setting 67 is 1, using the caller's connection without disconnecting it.
		if (SqliteData.isFind(sqlite,"SELECT ID FROM MOBIL_AYARLAR WHERE ID=67 AND DEGER=1")){// KAB alanı boş olan satırlara birleştirilen miktar yazılıyor

			sqlite.execSQL("UPDATE FIS_DETAY SET KAB=BIRLESTIRILEN_MIKTAR WHERE KAB=0 AND FIS="+ Genel.Foregen_Key);
		}
	}
	/*Koli icindekiler barkod*/
	private boolean koliIciBarkodKontrol(String barkodGelen){
		// Returns right after showing the dialog, before any answer. true means the box path has
		// taken the barcode over. Genel.cokluSecimList is cleared on every call, box or not.
		final Sqlite sqlite = new Sqlite();
		sqlite.connect();
		koliMiktar = Genel.BIR;
		boolean is_koli_barkodu = false;
		Genel.cokluSecimList.clear();
		Cursor dt =	sqlite.getDtb().rawQuery("SELECT K.BARKOD, K.MIKTAR  FROM STOK_BARKOD B,STOK_BARKOD_KOLI_ICI K WHERE B.ID=K.STOK_BARKOD AND B.BARKOD=?", new String[]{barkodGelen});
		if (dt.getCount()>0){
			is_koli_barkodu = true;
		}
		dt.close();
		sqlite.disconnect();
		if (is_koli_barkodu) {
			AlertDialog.Builder builder = new AlertDialog.Builder(LokasyonSevkFisiDetay.this);
			final EditText miktarTxt = new EditText(LokasyonSevkFisiDetay.this);
			miktarTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
			builder.setTitle("Koli Miktar\u0131 Giriniz : ");
			builder.setView(miktarTxt);
			miktarTxt.setText("1");
			miktarTxt.selectAll();
			builder.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try{
						// A non-numeric entry leaves koliMiktar at Genel.BIR, set at the start of
						// the call.
						koliMiktar = new BigDecimal(miktarTxt.getText().toString().trim());
					}catch (Exception e){
						e.printStackTrace();
					}
					sqlite.connect();
					Cursor dt =	sqlite.getDtb().rawQuery("SELECT K.BARKOD, K.MIKTAR  FROM STOK_BARKOD B,STOK_BARKOD_KOLI_ICI K WHERE B.ID=K.STOK_BARKOD AND B.BARKOD=?", new String[]{barkodGelen});
					while (dt.moveToNext()){
						// Each content line is queued with its MIKTAR multiplied by the box count.
						// For example, a box holding 6 of X and 4 of Y entered as 2 queues X:12
						// and Y:8.
						Genel.cokluSecimList.add(new CokluSecimList(-1L, dt.getString(dt.getColumnIndex("BARKOD")),"",koliMiktar.multiply(new BigDecimal(dt.getString(dt.getColumnIndex("MIKTAR")))),Genel.BIR, BigDecimal.ZERO));
					}
					dt.close();
					// Only the first queued barcode is opened here, without a MIKTAR extra; the
					// rest follow through onActivityResult under request 2.
					String koliBarkod =  Genel.cokluSecimList.get(0).getBarkod();
					Cursor cursor = sqlite.getDtb().rawQuery(getStokSorgu(koliBarkod), new String[]{koliBarkod});
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						Long fk_stok_id = cursor.getLong(cursor.getColumnIndex("ID"));
						Intent i = new Intent(LokasyonSevkFisiDetay.this,TalleVoDetaySatirHesap.class);
						i.putExtra("ID", fk_stok_id);
						i.putExtra("AD", cursor.getString(cursor.getColumnIndex("AD")));
						i.putExtra("BARKOD", koliBarkod);
						i.putExtra("IC_BARKOD",cursor.getString(cursor.getColumnIndex("IC_BARKOD")));
						i.putExtra("STOK_STOK_BIRIM",cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM")));
						i.putExtra("STOK_CINSI",cursor.getString(cursor.getColumnIndex("STOK_CINSI")));
						i.putExtra("ASORTIKONTROLETME","1");
						Genel.otomatikEkle = true;
						startActivityForResult(i,2);
					} else{
						Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
					}
					cursor.close();
					sqlite.disconnect();
				}
			});
			builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}
		return is_koli_barkodu;
	}

	/**
	 * Box count from the latest box dialog; it is reset to Genel.BIR on every koliIciBarkodKontrol
	 * call.
	 */
	BigDecimal koliMiktar = BigDecimal.ZERO;
	/**
	 * Button handler for the number pad. Each button edits the text shown in textViewSayiGirisi,
	 * and OK adds the line.
	 */
	public void sayiGirisi(View view) {
		int id = view.getId();
		String deger = textViewSayiGirisi.getText().toString().trim();
		if (id == R.id.bt0) {
			textViewSayiGirisi.setText(deger.concat("0"));
		} else if (id == R.id.bt1) {
			textViewSayiGirisi.setText(deger.concat("1"));
		} else if (id == R.id.bt2) {
			textViewSayiGirisi.setText(deger.concat("2"));
		} else if (id == R.id.bt3) {
			textViewSayiGirisi.setText(deger.concat("3"));
		} else if (id == R.id.bt4) {
			textViewSayiGirisi.setText(deger.concat("4"));
		} else if (id == R.id.bt5) {
			textViewSayiGirisi.setText(deger.concat("5"));
		} else if (id == R.id.bt6) {
			textViewSayiGirisi.setText(deger.concat("6"));
		} else if (id == R.id.bt7) {
			textViewSayiGirisi.setText(deger.concat("7"));
		} else if (id == R.id.bt8) {
			textViewSayiGirisi.setText(deger.concat("8"));
		} else if (id == R.id.bt9) {
			textViewSayiGirisi.setText(deger.concat("9"));
		} else if (id == R.id.nokta) {
			// Allows one decimal point, and only after at least one digit.
			if (!deger.isEmpty()&&!deger.contains("."))
				textViewSayiGirisi.setText(deger.concat("."));
		} else if (id == R.id.GeriAl) {
			try {
				// Removes the last character; on an empty value substring throws, and the catch
				// leaves the text as it was.
				textViewSayiGirisi.setText(deger.substring(0,(deger.length() - 1)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.OK) {
			if (!deger.isEmpty()) {
				// A value made only of points becomes "0" so BigDecimal can parse it.
				if (deger.replace(".","").trim().isEmpty()) {
					textViewSayiGirisi.setText("0");
					deger="0";
				}
				// The barcode still in the field decides which stock is added; an empty value adds
				// nothing, though the field is cleared and the pad closed.
				otomatikEkle(autoCompleteTextViewUrunAdiBarkod.getText().toString().trim(),new BigDecimal(deger));
			}
			autoCompleteTextViewUrunAdiBarkod.setText("");
			if (alertDialogSayiGirisi!=null && alertDialogSayiGirisi.isShowing()) {
				alertDialogSayiGirisi.dismiss();
			}
		}
	}
	/**
	 * Looks up the barcode with the variant query and passes the first matching row to stokEkle in
	 * automatic mode, with the assortment check turned off.
	 */
	private void otomatikEkle(String barkod,BigDecimal miktar){
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		String sql =  getStokAsortiliSorgu() +" WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 AND STOK_BARKOD.BARKOD=?";
		Cursor cr = sqlite.getDtb().rawQuery(sql, new String[]{barkod});
		if (cr.getCount() > 0) {
			cr.moveToFirst();
			stokEkle(cr,miktar,true,true);
		} else {
			Genel.mesajVer(getString(R.string.stokbulunamadi), LokasyonSevkFisiDetay.this);
		}
		cr.close();
		sqlite.disconnect();
	}
	public void cikis(View view) {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		// A record with lines keeps its recomputed totals; a record without any line has its FIS
		// header deleted before closing.
		if (SqliteData.isFind(sqlite,"SELECT ID FROM FIS_DETAY WHERE FIS="+Genel.Foregen_Key)){
			altToplamlariHesapla(sqlite);
		}else{
			sqlite.execSQL("DELETE FROM FIS WHERE ID="+Genel.Foregen_Key);
		}
		sqlite.disconnect();
		finish();
	}

	/**
	 * Has no WHERE clause; callers append their own filters. The LEFT JOINs turn missing variants
	 * into '', so the length checks never see null.
	 */
	private String getStokAsortiliSorgu(){
		return "SELECT STOK.ID, STOK.AD, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD," +
				" STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, STOK.STOK_CINSI, STOK_STOK_BIRIM.CARPAN, " +
				"IFNULL(STOK_RENK.AD,'') AS RENK, IFNULL(STOK_BEDEN.AD,'') AS BEDEN," +
				" IFNULL(STOK_DROP.AD,'') AS STOKDROP, STOK_BIRIM.AD AS STOK_BIRIM_AD," +
				" STOK_BARKOD.AD AS STOK_BARKOD_AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
				"INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID INNER JOIN STOK_BARKOD " +
				"ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID " +
				"LEFT JOIN STOK_BEDEN ON STOK_BARKOD.STOK_BEDEN=STOK_BEDEN.ID LEFT JOIN STOK_DROP ON STOK_BARKOD.STOK_DROP=STOK_DROP.ID ";
	}
	private class stokListesiDoldur extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Sqlite sqlite = new Sqlite();
			// Fills the name map only when isIsimdenStokArama is on; otherwise the autocomplete
			// gets an empty list.
			if(Genel.zenvilix.isIsimdenStokArama()){
				sqlite.connect();
				Cursor cr =	sqlite.getDtb().rawQuery("SELECT STOK.ID, STOK.AD FROM STOK INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM.STOK = STOK.ID INNER JOIN STOK_BARKOD ON STOK_BARKOD.STOK_STOK_BIRIM = STOK_STOK_BIRIM.ID WHERE STOK.AKTIF=1 AND STOK_BARKOD.AKTIF=1 ORDER BY STOK.AD", null);
				while (cr.moveToNext()) {
					prmt.put(cr.getString(1),cr.getString(0));
				}
				cr.close();
				sqlite.disconnect();
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread and binds the names sorted alphabetically.
			ArrayList<String> listContents = new ArrayList<String>(prmt.keySet());
			Collections.sort(listContents);
			autoCompleteTextViewUrunAdiBarkod.setAdapter(new ArrayAdapter<String>(LokasyonSevkFisiDetay.this,
					android.R.layout.simple_dropdown_item_1line, listContents));
		}
	}

	/**
	 * The location dialog currently open; its save and cancel buttons dismiss it.
	 */
	private AlertDialog acikdialog;
	/**
	 * Location row picked in the spinner; each new rafKontrol resets it to null.
	 */
	ReyonTanimlar reyon;
	private class rafKontrol extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog = new ProgressDialog(LokasyonSevkFisiDetay.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.lutfenBekleyin));
			dialog.setCancelable(false);
			dialog.show();
		}
		double rafsayac = 0;
		long stokid = 0;
		String barkod = "";
		String stokAdi = "";
		String hataMesaji = null;

		/**
		 * Runs on the calling thread. An unknown barcode leaves stokid 0 and stokAdi "", so the
		 * remote query then looks for stock 0.
		 */
		public rafKontrol(String barkodu) {
			reyon = null;
			Sqlite sqlite = new Sqlite();
			sqlite.connect();
			barkod = barkodu;
			Cursor cr = sqlite.getDtb().rawQuery(getStokSorgu(barkod),new String[]{barkod});
			if (cr.getCount() > 0) {  
				cr.moveToFirst();
				stokid = cr.getLong(cr.getColumnIndex("ID"));
				stokAdi = cr.getString(cr.getColumnIndex("AD"));
			}
			cr.close();
			sqlite.disconnect();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			ResultSet rs = null;
			try {
				Datalayer dl = new Datalayer();
				Map<String, String> prmtr = new HashMap<String, String>();
				prmtr.put("STOK", String.valueOf(stokid));
				prmtr.put("LOKASYON",Genel.lokasyon.toString());
				// Asks the remote procedure where this stock is held, scoped to Genel.lokasyon; a
				// null result set is reported as a connection failure.
				rs = dl.getResulset("AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR_STOK",prmtr);
				rafList.clear();
				if (rs != null) {
					double miktari = 0;
					Sqlite sqlite = new Sqlite();
					sqlite.connect();
					while (rs.next()) {
						miktari = rs.getDouble("MIKTAR");
						// Subtracts what this record already holds at that location, counted over
						// FIS_DETAY rows of unsent records, so each location shows what is left.
						// For example, 10 remote minus 4 already entered gives 6, shown as
						// "name/6.0".
						Cursor stmp = sqlite.getDtb().rawQuery(
								"SELECT  SUM(FIS_DETAY.MIKTAR_FIS) FROM FIS_DETAY INNER JOIN FIS ON FIS.ID=FIS_DETAY.FIS WHERE FIS_DETAY.STOK="
										+ stokid+ " AND FIS_DETAY.LOKASYON="+ rs.getLong("LOKASYON")+" AND FIS.GONDERILDI<>1 AND FIS.ID="+Genel.Foregen_Key, null);
						double simdiki = 0;
						if (stmp.getCount() > 0) {
							stmp.moveToFirst();
							simdiki = stmp.getDouble(0);
						}
						stmp.close();
						miktari -= simdiki;
						// Locations with nothing left are left out, so rafsayac counts only usable
						// rows.
						if (miktari > 0) {
							rafList.add(new ReyonTanimlar(rs.getLong("LOKASYON"), rs.getString("AD") + "/"+ miktari, miktari));
							rafsayac++;
						}
					}
					sqlite.disconnect();
				} else {
					hataMesaji = getString(R.string.baglantiSaglanamadi);
				}
			} catch (Exception e) {	e.printStackTrace();
				hataMesaji = String.valueOf(e);
			} finally {
				Enums.resultsetKapat(rs);
			}
			// The Boolean result is always null; onPostExecute decides only from hataMesaji and
			// rafsayac.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Any error closes the progress dialog and stops before the location dialog.
			if (hataMesaji != null) {
				dialog.dismiss();
				Genel.mesajVer(getString(R.string.hata), hataMesaji, LokasyonSevkFisiDetay.this);
				return;
			}
			if (rafsayac > 0) {
				View layout = LayoutInflater.from(LokasyonSevkFisiDetay.this).inflate(R.layout.activity_lokasyon_eldaria_urun_gonder_v2, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(LokasyonSevkFisiDetay.this);
				builder.setView(layout);
				builder.setCancelable(false);
				Genel.panelRenkAyar(layout.findViewById(R.id.ustpanel));
				((TextView) layout.findViewById(R.id.urunAdi)).setText(stokAdi);
				Spinner spinner = (Spinner) layout.findViewById(R.id.spRaf);
				spinner.setAdapter(new ReyonAdapter(LokasyonSevkFisiDetay.this,rafList));
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						reyon = (ReyonTanimlar) parent.getItemAtPosition(position);
						secilenRaf = id;
					}
					public void onNothingSelected(AdapterView<?> parent) {}
				});
				final EditText girilenMiktar = (EditText) layout.findViewById(R.id.girilenMiktar);
				// Prefills the quantity from the queue head when it runs from the multi-selection
				// queue.
				if (Genel.cokluSecimList.size() > 0) {
					girilenMiktar.setText(Genel.cokluSecimList.get(0).getMiktar().toPlainString());
				}
				layout.findViewById(R.id.kaydetClick).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								String miktarTxt = girilenMiktar.getText()
										.toString().trim();
								if (miktarTxt.length() > 0) {
									double miktari = Double.parseDouble(miktarTxt);
									// The quantity may not exceed the remaining amount of the row
									// last reported by the spinner's selection callback.
									if (reyon.getMiktar() >= miktari) {
										Sqlite sqlite = new Sqlite();
										sqlite.connect();
										Cursor cursor = sqlite.getDtb().rawQuery(getStokSorgu(barkod),new String[]{barkod});
										if (cursor.getCount() > 0) {
											cursor.moveToFirst();
											Long fk_stok_id = cursor.getLong(cursor.getColumnIndex("ID"));
											Intent i = new Intent(LokasyonSevkFisiDetay.this,TalleVoDetaySatirHesap.class);
											i.putExtra("ID", fk_stok_id);
											i.putExtra("AD", cursor.getString(cursor.getColumnIndex("AD")));
											i.putExtra("BARKOD",cursor.getString(cursor.getColumnIndex("BARKOD")));
											i.putExtra("IC_BARKOD",cursor.getString(cursor.getColumnIndex("IC_BARKOD")));
											i.putExtra("STOK_STOK_BIRIM",cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM")));
											// Sends the spinner row's id as LOKASYON, unlike
											// stokEkle, which sends lokasyonSecilen.
											i.putExtra("LOKASYON",String.valueOf(secilenRaf));
											i.putExtra("MIKTAR",miktarTxt);
											startActivityForResult(i, 2);
										}
										cursor.close();
										sqlite.disconnect();
										// After the line screen starts, the queue moves on in
										// onActivityResult under request 2.
										acikdialog.dismiss();
									} else {
										Toast.makeText(getApplicationContext(), getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
									}
								}
							}
						});
				layout.findViewById(R.id.iptalBtn).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						acikdialog.dismiss();
						// Cancel skips this item and continues with the next queued one in
						// non-automatic mode, or reloads when the queue is empty.
						if (Genel.cokluSecimList.size() > 0) {
							Genel.cokluSecimList.remove(0);
							if (Genel.cokluSecimList.size() > 0) {
								stokKontrol(Genel.cokluSecimList.get(0).getBarkod().trim(), Genel.cokluSecimList.get(0).getMiktar(), false);
							} else{
								detayGetir();
								autoCompleteTextViewUrunAdiBarkod.setText("");
							}	
						}
					}
				});
				acikdialog = builder.create();
				acikdialog.show();
			} else {
				// With no location left, the toast names the item and the queue moves on as on
				// cancel.
				Toast.makeText(getApplicationContext(),stokAdi.concat("\n").concat(getString(R.string.urunRafdayok)),Toast.LENGTH_LONG).show();
				if (Genel.cokluSecimList.size() > 0) {
					Genel.cokluSecimList.remove(0);
					if (Genel.cokluSecimList.size() > 0) {
						stokKontrol(Genel.cokluSecimList.get(0).getBarkod().trim(), Genel.cokluSecimList.get(0).getMiktar(), false);
					} else{
						detayGetir();
						autoCompleteTextViewUrunAdiBarkod.setText("");
					}
				}
			}
			// Closes the progress dialog in both branches, after the location dialog has been
			// shown.
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * Accumulates line totals starting from Genel.SIFIR; each instance is meant for a single pass.
	 */
	class FaturaDetayToplam {
		private BigDecimal urunlerinToplamAdedi = Genel.SIFIR;// Ürünlerin toplam adedi
		private BigDecimal satirToplam = Genel.SIFIR;
		private BigDecimal kdvToplam = Genel.SIFIR;
		private BigDecimal otvToplam = Genel.SIFIR;
		private BigDecimal iskontoToplam = Genel.SIFIR;
		private BigDecimal fisIskontoToplam = Genel.SIFIR;
		BigDecimal getUrunlerinToplamAdedi() {return urunlerinToplamAdedi;}
		void setUrunlerinToplamAdedi(BigDecimal urunlerinToplamAdedi) {this.urunlerinToplamAdedi = urunlerinToplamAdedi;	}
		public BigDecimal getSatirToplam() { return satirToplam; }
		public void setSatirToplam(BigDecimal satirToplam) {this.satirToplam = satirToplam;}
		BigDecimal getKdvToplam() {	return kdvToplam;}
		void setKdvToplam(BigDecimal kdvToplam) {this.kdvToplam = kdvToplam;}
		public BigDecimal getOtvToplam() { return otvToplam;}
		public void setOtvToplam(BigDecimal otvToplam) {this.otvToplam = otvToplam;}
		public BigDecimal getIskontoToplam() {return iskontoToplam;}
		public void setIskontoToplam(BigDecimal iskontoToplam) {this.iskontoToplam = iskontoToplam;	}
		public BigDecimal getFisIskontoToplam() {return fisIskontoToplam;}
		public void setFisIskontoToplam(BigDecimal fisIskontoToplam) {this.fisIskontoToplam = fisIskontoToplam;	}
		/**
		 * Net equals lines minus line discounts minus document discounts plus OTV plus KDV. For
		 * example 100 - 10 - 5 + 0 + 15.3 gives 100.3.
		 */
		BigDecimal getGenelToplamNet() {
			return getSatirToplam().subtract(getIskontoToplam()).subtract(fisIskontoToplam).add(getOtvToplam()).add(getKdvToplam());
		}
		/**
		 * Adds to the current values, so a second call on the same instance doubles every total.
		 * The quantity here includes MIKTAR_BEDELSIZ.
		 */
		void hesapla() {
			for (int I = 0; I < Genel.detayList.size();I++) {
				setSatirToplam( getSatirToplam().add(Genel.detayList.get(I).getTutar()));
				setKdvToplam( getKdvToplam().add(Genel.detayList.get(I).getToplamKdv()));
				setOtvToplam( getOtvToplam().add(Genel.detayList.get(I).getToplamOtv()) );
				setIskontoToplam( getIskontoToplam().add(Genel.detayList.get(I).getToplamSatisIskontosu()));
				setFisIskontoToplam( getFisIskontoToplam().add(Genel.detayList.get(I).getToplamFisIskontosu()));
				setUrunlerinToplamAdedi(getUrunlerinToplamAdedi().add(Genel.detayList.get(I).getMiktarFis().add(Genel.detayList.get(I).getMiktarBedelsiz())));
			}
		}

		void updateFis(Sqlite sqlite){
			try {
				// GENELTOPLAM passes through Formatla and then stringToNumber, so it is stored
				// with display rounding. The other totals are written straight from
				// BigDecimal.toString.
				String genelToplam = Genel.Formatla(this.getGenelToplamNet());
				genelToplam = Genel.stringToNumber(genelToplam);

				sqlite.execSQL("update FIS SET "+
						"SATIR_TOPLAM=" +this.getSatirToplam()+
						",SATIR_ISKONTO_TOPLAM=" +this.getIskontoToplam()+
						",FIS_ISKONTO_TOPLAM=" +this.getFisIskontoToplam()+
						",KDV_TOPLAM="+this.getKdvToplam()+
						",OTV_TOPLAM="+ this.getOtvToplam()+
						",GENELTOPLAM="+ genelToplam
						+" WHERE ID=" +Genel.Foregen_Key);
			} catch (Exception e) {
				// A failed update is only printed; callers go on and may finish without the totals
				// written.
				e.printStackTrace();
			}
		}
	}
}
