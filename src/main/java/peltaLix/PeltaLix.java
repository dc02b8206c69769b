/*
 * Lists order selections held in the local FIS_ICIN_SIPARIS_SEC table, grouped per CARI, and pulls
 * more rows from the remote Datalayer in one of three ways: by a typed document number, by a
 * chosen CARI, or all at once. Each fetch runs in an AsyncTask that builds a
 * FisIcinSiparisSecTanimlar for every remote row whose LOKASYON passes the location check, then
 * re-reads the list on the UI thread. Tapping a row copies its CARI, location and order type into
 * Genel static fields and opens PeltaLixDetay; on return the list is reloaded. Fields carry state
 * between steps: the document-number dialog sets siparisKodu for merkezdenAlClass, the CARI picker
 * sets cariId for merkezdenAlCaridenClass, and dialog holds whichever custom dialog was opened
 * last.
 */
package peltaLix;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cari.CariTanimlar;
import cari.CariTanimlarAdapter;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;
import data.SqliteData;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeltaLix extends Activity {

	/**
	 * Assigned only when the document-number dialog is built (choice 0 in merkezdenAlDialog), and
	 * read in merkezdenAlClass.onPreExecute, so that task can start only after the dialog exists.
	 */
	EditText siparisKodu;
	/**
	 * Defaults of 15 and 10 are replaced in yaziBoyutAyarlar by settings 7 and 8, then passed into
	 * every CariTanimlar built for the picker.
	 */
	Integer fontSize1=15, fontSize2=10;
	/**
	 * Written by the CARI picker's click handler just before merkezdenAlCaridenClass starts; its
	 * background step reads it from this field.
	 */
	Long cariId=0L;
	/**
	 * Points to the document-number dialog or the CARI picker, whichever was created last;
	 * merkezdenAl, cikisClick and the picker's item click dismiss it. The inner tasks each declare
	 * their own field with the same name.
	 */
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a location the activity hands control to MainActivity and finishes without
		// setting a layout, so the else branch is the only path that touches views.
		if (Genel.lokasyon==null){
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		else{
			setContentView(R.layout.activity_siparis_karsilama);

			// One connection serves all three setup steps and is closed afterwards; each helper
			// expects an already connected Sqlite.
			Sqlite sqlite=new Sqlite();
			sqlite.connect();

			panelRenkAyar(sqlite);
			yaziBoyutAyarlar(sqlite);
			listele(sqlite);

			sqlite.disconnect();
		}
	}

	private void panelRenkAyar(Sqlite sqlite){
		Genel.panelRenkAyar(sqlite,(View)findViewById(R.id.ustpanel));
	}

	/**
	 * The SiparisTuru heading takes its size from setting 6.
	 */
	private void yaziBoyutAyarlar(Sqlite sqlite){
		((TextView)findViewById(R.id.SiparisTuru)).setTextSize(SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6"));

		fontSize1 = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7");
		fontSize2 = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8");
	}

	/**
	 * Overload for callers that hold no open connection, such as the task callbacks and
	 * onActivityResult; it opens and closes its own.
	 */
	private void listele(){
		Sqlite sqlite=new Sqlite();
		sqlite.connect();
		listele(sqlite);
		sqlite.disconnect();
	}
	private void listele(Sqlite sqlite) {
		// When setting 79 has DEGER 1, the location filter is left out of the list query.
		boolean tumLokasyonlar=SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE DEGER=1 AND ID=79");

		ArrayList<PeltaLixListeTanimlar> SiparisListesi=new ArrayList<PeltaLixListeTanimlar>();
		String sql;
		// Setting 147 decides the grouping. With it on, rows group by CARI, BELGENO and
		// SIPARIS_TURU; otherwise by CARI, SIPARIS_TURU and FIS_ACIKLAMA. Example: CARI 5 with
		// document numbers A and B of one type and one description gives two rows with 147 on and
		// one row with it off. The tap handler follows the same rule and passes BELGENO only when
		// 147 is on.
		if (SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=147 AND DEGER=1")){
			// Genel.lokasyon is concatenated into the text. When tumLokasyonlar is true the WHERE
			// clause is omitted, so GROUP BY follows the joins directly.
			sql="SELECT CARI.ID, CARI.AD, FIS_ICIN_SIPARIS_SEC.BELGENO, FIS_ICIN_SIPARIS_SEC.SIPARIS_TURU, FIS_ICIN_SIPARIS_SEC.LOKASYON, SIPARIS_TURU.AD AS SIPARIS_TURU_AD, FIS_ICIN_SIPARIS_SEC.FIS_ACIKLAMA"+
					" FROM FIS_ICIN_SIPARIS_SEC" +
					" INNER JOIN CARI ON CARI.ID=FIS_ICIN_SIPARIS_SEC.CARI" +
					" INNER JOIN SIPARIS_TURU ON SIPARIS_TURU.ID=FIS_ICIN_SIPARIS_SEC.SIPARIS_TURU "+
					(tumLokasyonlar ? "" : " WHERE FIS_ICIN_SIPARIS_SEC.LOKASYON=" + Genel.lokasyon) +
					" GROUP BY CARI.ID, FIS_ICIN_SIPARIS_SEC.BELGENO,FIS_ICIN_SIPARIS_SEC.SIPARIS_TURU";
		}
		else {
			sql="SELECT CARI.ID, CARI.AD, FIS_ICIN_SIPARIS_SEC.BELGENO, FIS_ICIN_SIPARIS_SEC.SIPARIS_TURU, FIS_ICIN_SIPARIS_SEC.LOKASYON, SIPARIS_TURU.AD AS SIPARIS_TURU_AD, FIS_ICIN_SIPARIS_SEC.FIS_ACIKLAMA"+
					" FROM FIS_ICIN_SIPARIS_SEC" +
					" INNER JOIN CARI ON CARI.ID=FIS_ICIN_SIPARIS_SEC.CARI" +
					" INNER JOIN SIPARIS_TURU ON SIPARIS_TURU.ID=FIS_ICIN_SIPARIS_SEC.SIPARIS_TURU "+
					(tumLokasyonlar ? "" : " WHERE FIS_ICIN_SIPARIS_SEC.LOKASYON=" + Genel.lokasyon) +
					" GROUP BY CARI.ID,FIS_ICIN_SIPARIS_SEC.SIPARIS_TURU,FIS_ICIN_SIPARIS_SEC.FIS_ACIKLAMA";
		}
		// CARI.AD and SIPARIS_TURU.AD would both be named AD, so the alias SIPARIS_TURU_AD keeps
		// getColumnIndex("AD") pointing at the CARI name.
		Cursor cursor = sqlite.getDtb().rawQuery(sql, null);
		// An empty result still installs an adapter below, so rows from an earlier load are
		// cleared from the screen.
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				PeltaLixListeTanimlar siparisListesiTanimlar=new PeltaLixListeTanimlar(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("AD")),
						cursor.getString(cursor.getColumnIndex("BELGENO")), cursor.getInt(cursor.getColumnIndex("SIPARIS_TURU")), cursor.getLong(cursor.getColumnIndex("LOKASYON")),
						cursor.getString(cursor.getColumnIndex("SIPARIS_TURU_AD")), cursor.getString(cursor.getColumnIndex("FIS_ACIKLAMA")));
				SiparisListesi.add(siparisListesiTanimlar);
			}
		}

		cursor.close();
		ListView lstSiparisList=(ListView) findViewById(R.id.lstSiparisList);
		// A new adapter and new listeners replace the previous ones on every reload.
		PeltaLixListeAdapter adapter=new PeltaLixListeAdapter(PeltaLix.this, SiparisListesi);
		lstSiparisList.setAdapter(adapter);
		lstSiparisList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the id the adapter reports for the tapped row; location and order type
				// come from the item object itself.
				Genel.cariId=id;
				PeltaLixListeTanimlar item = (PeltaLixListeTanimlar)parent.getItemAtPosition(position);
				Genel.faturaLokasyon=item.getLokasyon();
				Genel.siparisTuru=item.getSiparisTuru();
				Intent intent=new Intent(PeltaLix.this, PeltaLixDetay.class);
				// The same setting 147 check as the list query, so BELGENO is sent only when rows
				// were grouped by it.
				if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=147 AND DEGER=1")){
					intent.putExtra("BELGENO",  item.getBelgeNo());
				}
				// Request code 0; onActivityResult reloads the list regardless of code or result.
				startActivityForResult(intent, 0);
			}
		});

		lstSiparisList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
				AlertDialog.Builder builder=new AlertDialog.Builder(PeltaLix.this);
				CharSequence[] items=new CharSequence[]{getString(R.string.sil)};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int w) {
						Sqlite sqlite=new Sqlite();
						sqlite.connect();
						// Removes every FIS_ICIN_SIPARIS_SEC row whose CARI equals the pressed
						// row's id, across all its document numbers and types. The list is then
						// reloaded on the same connection before it closes.
						sqlite.execSQL("DELETE FROM FIS_ICIN_SIPARIS_SEC WHERE CARI="+id);
						listele(sqlite);
						sqlite.disconnect();

						d.dismiss();
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so the normal click handler does not
				// also open the detail screen.
				return true;
			}
		});
	}

	/**
	 * Index 0 is document number and index 1 is CARI. Index 2, "all", exists only when setting 110
	 * has DEGER 1, so the w==2 branch can only be reached then.
	 */
	public void merkezdenAlDialog(View view){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final List<CharSequence> items=new ArrayList<CharSequence>();
		items.add(getString(R.string.belgeNumarasi));
		items.add(getString(R.string.cari));
		if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=110 AND DEGER=1"))
			items.add(getString(R.string.tumu));

		alert.setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int w) {
				// Opened for every choice and closed at the end; cariSec uses it synchronously to
				// fill the picker before this method returns.
				Sqlite sqlite=new Sqlite();
				sqlite.connect();

				if (w==0){
					d.dismiss();
					LayoutInflater inflater=LayoutInflater.from(PeltaLix.this);
					View barkodOkutView=inflater.inflate(R.layout.activity_siparis_getir, null);

					Genel.panelRenkAyar(sqlite,(View)barkodOkutView.findViewById(R.id.ustpanel));

					siparisKodu=(EditText) barkodOkutView.findViewById(R.id.siparisKodu);
					// Not cancelable, so back or an outside touch does not close it. Storing it in
					// dialog lets merkezdenAl or cikisClick dismiss it.
					AlertDialog.Builder alert = new AlertDialog.Builder(PeltaLix.this);
					alert.setView(barkodOkutView);
					alert.setCancelable(false);
					dialog=alert.create();
					dialog.show();
				}
				else if (w==1){
					d.dismiss();

					cariSec(sqlite);
				}
				else if (w==2){
					// execute returns at once; the listele right after shows current rows, and the
					// task's onPostExecute lists again once the fetch has ended.
					new merkezdenAlTumuClass().execute();
					listele(sqlite);
					d.dismiss();
				}

				sqlite.disconnect();
			}
		});
		alert.create().show();
	}

	/**
	 * execute runs onPreExecute synchronously on this thread, so the typed code is read from
	 * siparisKodu before the dialog holding it is dismissed.
	 */
	public void merkezdenAl(View view){
		new merkezdenAlClass().execute();
		dialog.dismiss();
	}

	/**
	 * Lists active CARI rows linked to Genel.calisilanRoot through CARI_ROOT_CARI, ordered by
	 * SIRA. If that returns nothing, every active CARI is listed instead.
	 */
	public void cariSec(final Sqlite sqlite){
		LayoutInflater inflater=LayoutInflater.from(PeltaLix.this);
		View barkodOkutView=inflater.inflate(R.layout.activity_cari_sec, null);

		AlertDialog.Builder alert = new AlertDialog.Builder(PeltaLix.this);
		alert.setTitle(getString(R.string.cariSec));

		final EditText cariAra=(EditText)barkodOkutView.findViewById(R.id.cariAra);

		ArrayList<CariTanimlar> cariListesi=new ArrayList<CariTanimlar>();
		String sql="SELECT CARI.ID, CARI.AD, CARI.KOD FROM CARI" +
				" INNER JOIN CARI_ROOT_CARI ON CARI.ID=CARI_ROOT_CARI.CARI"+
				" WHERE CARI.AKTIF=1 AND CARI_ROOT_CARI.CARI_ROOT="+Genel.calisilanRoot+
				" ORDER BY CARI_ROOT_CARI.SIRA ASC";
		Cursor cursor=sqlite.getDtb().rawQuery(sql, null);
		// Example: a root with no CARI_ROOT_CARI rows gives a count of 0, so the first cursor is
		// closed and replaced by the unfiltered query.
		if (cursor.getCount()==0){
			cursor.close();
			sql="SELECT ID, AD, KOD FROM CARI WHERE AKTIF=1";
			cursor=sqlite.getDtb().rawQuery(sql, null);
		}
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				// Only ID, AD, KOD and the two font sizes carry data; the other arguments are
				// fixed placeholders.
				CariTanimlar cariTanimlar=new CariTanimlar(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("AD")),
						"", "", 0L, "-1", "-1", cursor.getString(cursor.getColumnIndex("KOD")), 0, fontSize1, fontSize2, "", 0L, 0L);
				cariListesi.add(cariTanimlar);
			}
		}

		cursor.close();
		final ListView lstCariList=(ListView) barkodOkutView.findViewById(R.id.lstCariList);
		CariTanimlarAdapter adapter=new CariTanimlarAdapter(PeltaLix.this, cariListesi);
		lstCariList.setAdapter(adapter);

		alert.setView(barkodOkutView);
		// From here on, dialog refers to the picker rather than the document-number dialog.
		dialog=alert.create();
		dialog.show();

		lstCariList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// cariId must be set before execute, because the task's background step reads the
				// field.
				cariId=id;
				new merkezdenAlCaridenClass().execute();
				dialog.dismiss();
			}
		});

		// Each text change opens a new connection, reruns the search and swaps in a new adapter.
		// The text is bound as a parameter wrapped in % on both sides; typing ab matches AD or KOD
		// containing ab.
		cariAra.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Sqlite sqlite=new Sqlite();
				sqlite.connect();

				ArrayList<CariTanimlar> cariListesi=new ArrayList<CariTanimlar>();
				String sql="SELECT CARI.ID, CARI.AD, CARI.KOD FROM CARI" +
						" INNER JOIN CARI_ROOT_CARI ON CARI.ID=CARI_ROOT_CARI.CARI" +
						" WHERE CARI.AKTIF=1 AND CARI_ROOT_CARI.CARI_ROOT="+Genel.calisilanRoot+" AND (CARI.AD LIKE ? OR CARI.KOD LIKE ?)" +
						" ORDER BY CARI_ROOT_CARI.SIRA ASC";
				String sql2="SELECT ID, AD, KOD FROM CARI WHERE AKTIF=1 AND (AD LIKE ? OR KOD LIKE ?)";
				// Aranan metin sorguya parametre olarak verilir
				String[] aramaParametreleri=new String[]{"%"+s+"%", "%"+s+"%"};

				Cursor cursor;
				// A root of 0 goes straight to the unfiltered search. Any other root tries the
				// root-linked search first and falls back to all active CARI when nothing matches.
				if (Genel.calisilanRoot==0L){
					cursor=sqlite.getDtb().rawQuery(sql2, aramaParametreleri);
				}
				else{
					cursor=sqlite.getDtb().rawQuery(sql, aramaParametreleri);
					if (cursor.getCount()==0){
						cursor=sqlite.getDtb().rawQuery(sql2, aramaParametreleri);
					}
				}
				if(cursor.getCount()>0){
					while(cursor.moveToNext()){
						CariTanimlar cariTanimlar=new CariTanimlar(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("AD")),
								"", "", 0L, "-1", "-1", cursor.getString(cursor.getColumnIndex("KOD")), 0, fontSize1, fontSize2, "", 0L, 0L);
						cariListesi.add(cariTanimlar);
					}
				}

				cursor.close();
				sqlite.disconnect();

				CariTanimlarAdapter adapter=new CariTanimlarAdapter(PeltaLix.this, cariListesi);
				lstCariList.setAdapter(adapter);
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * Fetches rows for the document number typed into siparisKodu.
	 */
	public class merkezdenAlClass extends AsyncTask<String, Void, Boolean>{

		/**
		 * Shadows the activity's dialog field, so dismissing this progress dialog leaves the
		 * document-number dialog reference untouched.
		 */
		private ProgressDialog dialog = null;
		private String siparisId;
		private int siparisSayisi=0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(PeltaLix.this);
			dialog.setMessage(getString(R.string.siparislerAliniyor));
			dialog.setCancelable(false);
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

			// Read on the UI thread in onPreExecute so doInBackground works only with the captured
			// string.
			siparisId=siparisKodu.getText().toString();
		}
		@Override
		protected Boolean doInBackground(String... arg0) {
			ResultSet resultSet = null;
			try {
				Map<String, String> veriler = new HashMap<>();
				veriler.put("ID", siparisId);
				// The typed text is sent as the ID parameter of AS_FIS_ICIN_SIPARIS_SEC.
				resultSet = new Datalayer().getResulset("AS_FIS_ICIN_SIPARIS_SEC", veriler);
				if (resultSet != null) {

					// The all-locations setting is read once per fetch, not once per row.
					boolean tumLokasyonlar=SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=79 AND DEGER=1");

					while (resultSet.next()) {
						long lokasyon=resultSet.getLong("LOKASYON");
						// A row is kept when its LOKASYON equals Genel.lokasyon or when setting 79
						// is on; skipped rows do not count.
						if (Genel.lokasyon==lokasyon || tumLokasyonlar) {
							double miktarBedelsiz=0;
							// A blank MIKTAR_BEDELSIZ keeps the value at 0; otherwise the column
							// is read as a double.
							if(resultSet.getString("MIKTAR_BEDELSIZ").trim().length()>0)
								miktarBedelsiz= resultSet.getDouble("MIKTAR_BEDELSIZ");

							// This path and the "all" path pass 0 for the three arguments after
							// SIPARIS_MIKTAR. The CARI path passes MIKTAR_FIS, the free quantity
							// and KAB there, and also strips single quotes from STOK_99.
							new FisIcinSiparisSecTanimlar(PeltaLix.this, 0L, resultSet.getLong("BELGEID"),resultSet.getLong("BELGESATIRID"), resultSet.getString("BELGENO"), resultSet.getString("LOKASYON_99"), resultSet.getString("STOK_99"), resultSet.getString("DOVIZ_AD_99"), resultSet.getString("STOK_BIRIM_99"), resultSet.getString("BARKOD"), resultSet.getString("KOLI_BARKODU"), resultSet.getDouble("SIPARIS_MIKTAR"), 0, 0, 0, resultSet.getDouble("CARPAN"), resultSet.getDouble("FIYAT"), resultSet.getString("ISKONTO"), resultSet.getDouble("OTV_ORAN"), resultSet.getDouble("OTV_TUTAR"), resultSet.getDouble("KDV_TOPTAN"), resultSet.getDouble("TEVKIF"), resultSet.getDouble("KUR"), resultSet.getLong("STOK"), resultSet.getLong("STOK_CINSI"), lokasyon, resultSet.getLong("DOVIZ_AD"), resultSet.getLong("STOK_BIRIM"), resultSet.getInt("SERINO_ZORUNLU"), 0, resultSet.getString("KOD"), 0, 0, resultSet.getLong("CARI"), 1, resultSet.getInt("SIPARIS_TURU"), resultSet.getDouble("YEREL_KARSI_FIYAT"), resultSet.getDouble("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"), resultSet.getLong("SATIR"), resultSet.getDouble("MIKTAR_FIS"), miktarBedelsiz, Genel.unixTime(), resultSet.getString("FIS_ACIKLAMA"), resultSet.getString("SATIR_ACIKLAMA"));
							// A count of 0 at the end triggers the not-found message.
							siparisSayisi++;
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends the loop; rows handled before it stay counted.
				e.getStackTrace();
			}finally {
				// Runs whether the fetch succeeded, threw or returned early, so the result set is
				// closed in every case.
				Enums.resultsetKapat(resultSet);
			}
			// onPostExecute does not read this Boolean.
			return null;
		}
		@Override
		protected void onPostExecute(Boolean message) {
			super.onPostExecute(message);
			// The list is reloaded before the progress dialog closes and before the message
			// decision.
			listele();

			if (dialog!=null)
				if(dialog.isShowing()){
					dialog.dismiss();
				}

			if (siparisSayisi==0)
				Toast.makeText(getApplicationContext(), "Bu numaraya ait sipariş bulunamadı.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the rows for the CARI chosen in the picker, using the cariId field.
	 */
	public class merkezdenAlCaridenClass extends AsyncTask<String, Void, Boolean>{

		private ProgressDialog dialog = new ProgressDialog(PeltaLix.this);
		private int siparisSayisi=0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.siparislerAliniyor));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Boolean doInBackground(String... arg0) {
			ResultSet resultSet = null;
			try {
				// If the CARI already has a FIS with FIS_TURU 5 or 6 whose GONDERILDI is not 1,
				// nothing is fetched. siparisSayisi then stays 0, so the not-found message is
				// shown.
				if (SqliteData.isFind("SELECT ID FROM FIS WHERE CARI="+cariId+" AND FIS_TURU IN (5,6) AND GONDERILDI<>1"))
					return false;
				Map<String, String> veriler = new HashMap<>();
				// The CARI id goes as a string in the parameter map, like the document number in
				// merkezdenAlClass.
				veriler.put("CARI", String.valueOf(cariId));
				resultSet = new Datalayer().getResulset("AS_FIS_ICIN_SIPARIS_SEC_CARI", veriler);

				if (resultSet != null) {
					boolean tumLokasyonlar=SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=79 AND DEGER=1");

					while (resultSet.next()) {
						long lokasyon=resultSet.getLong("LOKASYON");
						if (Genel.lokasyon==lokasyon || tumLokasyonlar) {
							// Read once and passed both in the quantity slot after SIPARIS_MIKTAR
							// and in the later MIKTAR_FIS slot.
							double miktarFis=resultSet.getDouble("MIKTAR_FIS");
							double miktarBedelsiz=0;
							if(resultSet.getString("MIKTAR_BEDELSIZ").trim().length()>0)
								miktarBedelsiz= resultSet.getDouble("MIKTAR_BEDELSIZ");
							// Single quotes are removed from STOK_99 only on this path.
							new FisIcinSiparisSecTanimlar(PeltaLix.this, 0L, resultSet.getLong("BELGEID"),resultSet.getLong("BELGESATIRID"), resultSet.getString("BELGENO"), resultSet.getString("LOKASYON_99"), resultSet.getString("STOK_99").replace("'", ""), resultSet.getString("DOVIZ_AD_99"), resultSet.getString("STOK_BIRIM_99"), resultSet.getString("BARKOD"), resultSet.getString("KOLI_BARKODU"), resultSet.getDouble("SIPARIS_MIKTAR"), miktarFis, miktarBedelsiz, resultSet.getInt("KAB"), resultSet.getDouble("CARPAN"), resultSet.getDouble("FIYAT"), resultSet.getString("ISKONTO"), resultSet.getDouble("OTV_ORAN"), resultSet.getDouble("OTV_TUTAR"), resultSet.getDouble("KDV_TOPTAN"), resultSet.getDouble("TEVKIF"), resultSet.getDouble("KUR"), resultSet.getLong("STOK"), resultSet.getLong("STOK_CINSI"), lokasyon, resultSet.getLong("DOVIZ_AD"), resultSet.getLong("STOK_BIRIM"), resultSet.getInt("SERINO_ZORUNLU"), 0, resultSet.getString("KOD"), 0, 0, resultSet.getLong("CARI"), 1, resultSet.getInt("SIPARIS_TURU"), resultSet.getDouble("YEREL_KARSI_FIYAT"), resultSet.getDouble("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"), resultSet.getLong("SATIR"), miktarFis, miktarBedelsiz, Genel.unixTime(), resultSet.getString("FIS_ACIKLAMA"), resultSet.getString("SATIR_ACIKLAMA"));
							siparisSayisi++;
						}
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			}finally {
				Enums.resultsetKapat(resultSet);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Boolean message) {
			super.onPostExecute(message);
			// Same closing order as the other fetches: reload, dismiss, then a message only when
			// no row was kept.
			listele();
			dialog.dismiss();
			if (siparisSayisi==0)
				Toast.makeText(getApplicationContext(), getString(R.string.cariyeAitSiparisBulunamadi), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches every order row that AS_FIS_ICIN_SIPARIS_SEC_TUMU returns; this is reached only from
	 * choice 2.
	 */
	public class merkezdenAlTumuClass extends AsyncTask<String, Void, Boolean>{

		private ProgressDialog dialog = new ProgressDialog(PeltaLix.this);
		private int siparisSayisi=0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.siparislerAliniyor));
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Boolean doInBackground(String... arg0) {
			ResultSet resultSet = null;
			try {
				// Called with no parameter map, unlike the other two fetches.
				resultSet = new Datalayer().getResulset("AS_FIS_ICIN_SIPARIS_SEC_TUMU");

				if (resultSet != null) {
					boolean tumLokasyonlar=SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=79 AND DEGER=1");

					while (resultSet.next()) {
						long lokasyon=resultSet.getLong("LOKASYON");
						// Uses the same location rule as the other fetches, with setting 79 read
						// once above.
						if (Genel.lokasyon==lokasyon || tumLokasyonlar) {
							double miktarBedelsiz=0;
							if(resultSet.getString("MIKTAR_BEDELSIZ").trim().length()>0)
								miktarBedelsiz= resultSet.getDouble("MIKTAR_BEDELSIZ");
							new FisIcinSiparisSecTanimlar(PeltaLix.this, 0L, resultSet.getLong("BELGEID"),resultSet.getLong("BELGESATIRID"), resultSet.getString("BELGENO"), resultSet.getString("LOKASYON_99"), resultSet.getString("STOK_99"), resultSet.getString("DOVIZ_AD_99"), resultSet.getString("STOK_BIRIM_99"), resultSet.getString("BARKOD"), resultSet.getString("KOLI_BARKODU"), resultSet.getDouble("SIPARIS_MIKTAR"), 0, 0, 0, resultSet.getDouble("CARPAN"), resultSet.getDouble("FIYAT"), resultSet.getString("ISKONTO"), resultSet.getDouble("OTV_ORAN"), resultSet.getDouble("OTV_TUTAR"), resultSet.getDouble("KDV_TOPTAN"), resultSet.getDouble("TEVKIF"), resultSet.getDouble("KUR"), resultSet.getLong("STOK"), resultSet.getLong("STOK_CINSI"), lokasyon, resultSet.getLong("DOVIZ_AD"), resultSet.getLong("STOK_BIRIM"), resultSet.getInt("SERINO_ZORUNLU"), 0, resultSet.getString("KOD"), 0, 0, resultSet.getLong("CARI"), 1, resultSet.getInt("SIPARIS_TURU"), resultSet.getDouble("YEREL_KARSI_FIYAT"), resultSet.getDouble("BELGE_TARIHINDEKI_SON_ALIS_FIYATI"), resultSet.getLong("SATIR"), resultSet.getDouble("MIKTAR_FIS"), miktarBedelsiz, Genel.unixTime(), resultSet.getString("FIS_ACIKLAMA"), resultSet.getString("SATIR_ACIKLAMA"));
							siparisSayisi++;
						}
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			}finally {
				Enums.resultsetKapat(resultSet);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Boolean message) {
			super.onPostExecute(message);
			// This is the second reload for this path; merkezdenAlDialog already listed once right
			// after execute.
			listele();
			dialog.dismiss();

			if (siparisSayisi==0)
				Toast.makeText(getApplicationContext(), getString(R.string.belgeBulunamadi), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Dismisses whichever dialog the dialog field holds at the moment.
	 */
	public void cikisClick(View view){
		dialog.dismiss();
	}

	/**
	 * Closes the activity; no state is saved.
	 */
	public void cikisAnaClick(View view){
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after returning from PeltaLixDetay so changes made there show in the list.
		listele();
	}
}
