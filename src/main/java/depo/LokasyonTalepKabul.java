/*
 * Lists the transfer requests stored locally in CIKIS_ICIN_TALEP_SEC for the current location in
 * Genel.lokasyon, one entry per BELGEID. A tap opens the detail screen for that request, and a
 * long press deletes it after the user confirms. A button downloads new request lines from the
 * server in a background task. Every change rebuilds the list through listele: after a deletion,
 * after a download, and on return from the detail screen.
 */
package depo;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytavex.araclasatis.CikisIcinTalepSecAdapter;
import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.SpinnerItem;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LokasyonTalepKabul extends Activity {
	ListView listTalepler=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lokasyon_talep_kabul);
		panelRenkAyarla();
		listTalepler=(ListView)findViewById(R.id.listTablepler);
		listele();
		listTalepler.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected request id goes to the detail screen through the shared static
				// Genel.talepId, not through the Intent. It must be set before the activity
				// starts.
				Genel.talepId=((SpinnerItem)parent.getItemAtPosition(position)).getId();
				startActivityForResult(new Intent(LokasyonTalepKabul.this,LokasyonTalepKabulDetay.class), 0);
			}
		});
		listTalepler.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder=new AlertDialog.Builder(LokasyonTalepKabul.this);
				builder.setTitle("Onay");
				builder.setMessage("Talep silinsin mi?");
				builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 // Deletes every row with this BELGEID, which removes all detail lines of
						 // the request and not just one. The list itself shows only one row per
						 // BELGEID.
						 SqliteData.execSQL("DELETE FROM CIKIS_ICIN_TALEP_SEC WHERE BELGEID="+((SpinnerItem)parent.getItemAtPosition(position)).getId());
						 listele();
						 dialog.dismiss();
					}
				});
				builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				Dialog dialog=builder.create();
				dialog.show();
				return true;
			}
		} );
	}
	private void panelRenkAyarla(){
		Genel.panelRenkAyar(findViewById(R.id.ustpanel));
	}
	private void listele(){
		Sqlite sqlite;
		Cursor c=null;
		sqlite=new Sqlite();
		sqlite.connect();
		// Grouping on BELGEID and HANGILOKASYONDANAD gives one list entry per request. LOKASYONAD
		// is not grouped, so SQLite returns its value from one of the rows in each group.
		String sql="SELECT BELGEID,LOKASYONAD FROM CIKIS_ICIN_TALEP_SEC WHERE HANGILOKASYONDAN="+Genel.lokasyon+"  GROUP BY BELGEID,HANGILOKASYONDANAD";
		c=sqlite.getDtb().rawQuery(sql, null);
		ArrayList<SpinnerItem> array=new ArrayList<SpinnerItem>();
		if (c.getCount()>0) {
			while(c.moveToNext()){
				array.add(new SpinnerItem(c.getLong(c.getColumnIndex("BELGEID")), c.getString(c.getColumnIndex("LOKASYONAD"))));
			}
		}
		c.close();
		sqlite.disconnect();
		CikisIcinTalepSecAdapter adapter=new CikisIcinTalepSecAdapter(LokasyonTalepKabul.this, array);
		listTalepler.setAdapter(adapter);
	}
	/**
	 * Before downloading, checks FIS for any row with GONDERILDI=6. If one exists, a toast is
	 * shown and no download starts. If the check itself throws, the exception is only printed and
	 * the download still runs.
	 */
	public void merkezdenAlClick(View v){
		try{
			Sqlite sqlite;
			sqlite = new Sqlite();
			sqlite.connect();
			Cursor c=sqlite.getDtb().rawQuery("SELECT * FROM FIS WHERE GONDERILDI=6", null);
			if (c.getCount()>0) {
				Toast.makeText(LokasyonTalepKabul.this, getString(R.string.merkereAktarilmamisTalepOnaylariVar), Toast.LENGTH_LONG).show();
				c.close();
				sqlite.disconnect();
				return;
			}
			c.close();
			sqlite.disconnect();
		}catch (Exception e) {
			e.printStackTrace();
		}
		new merkezdenGetir().execute();
		
	}
	private class merkezdenGetir extends AsyncTask<String, Void, Boolean> {
		/**
		 * The progress dialog is created along with each task instance. It cannot be cancelled, so
		 * the screen stays blocked until onPostExecute dismisses it.
		 */
		private ProgressDialog dialog=new ProgressDialog(LokasyonTalepKabul.this);
		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.taleplerAliniyor));
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			ResultSet rs=null;
		try{	
			Datalayer dl=new Datalayer();
			Map<String , String> liste=new HashMap<String, String>();
			liste.put("LOKASYON", String.valueOf(Genel.lokasyon));
			rs=dl.getResulset("AS_CIKIS_ICIN_TALEP_SEC", liste);
			// A null result set ends the work early, but onPostExecute still runs and reloads the
			// list.
			if (rs==null)return null;
			while(rs.next()){
				//onceki talep gelmis mi
				if(SqliteData.isFind("SELECT * FROM CIKIS_ICIN_TALEP_SEC WHERE BELGEID="+rs.getLong("BELGEID")+" AND DETAYID="+rs.getLong("DETAYID"))){
					continue;
				}
				// The discount-like amounts are passed as BigDecimal.ZERO and the flag as true for
				// every downloaded line. The constructed object is not kept here.
				new CikisIcinTalepSec(LokasyonTalepKabul.this, 0, rs.getLong("BELGEID"), rs.getLong("DETAYID"), rs.getLong("LOKASYON"),
						rs.getString("LOKASYONAD"), rs.getLong("HANGILOKASYONDAN"), rs.getString("HANGILOKASYONDANAD"), rs.getString("TARIH"), rs.getString("STOKKOD"),
						rs.getLong("STOKID"), rs.getString("STOKAD"), rs.getString("BIRIM"), rs.getLong("STOK_STOK_BIRIM"), rs.getBigDecimal("MIKTAR"), rs.getBigDecimal("KAB"),
						rs.getBigDecimal("FIYAT"), rs.getBigDecimal("KDV_TOPTAN"), BigDecimal.ZERO, BigDecimal.ZERO, rs.getString("BARKOD"), true, rs.getLong("BIRIMID")
						, rs.getBigDecimal("CARPAN"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs whether the loop finishes or throws, so the server result set is closed on
			// every path.
			Enums.resultsetKapat(rs);
		}

			
			// Always returns null, and onPostExecute ignores the value except for passing it to
			// super.
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so the list can be rebuilt here from the rows just inserted.
			listele();
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Reloads whatever the request or result code is, so deletions or edits made on the detail
		// screen show up here.
		listele();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void cikisClick(View v){
		finish();
	}
}
