/*
 * Lists the local shipments that still have open quantity and fetches new ones from the server for
 * a chosen date. The fetch runs in merkezdenAl off the UI thread: one procedure returns the
 * shipment headers, then a second one is called per shipment for its lines. Each line is stored
 * locally through its constructor. Tapping a shipment puts its id in Genel.Foregen_Key and opens
 * the detail screen. On return the list is reloaded so shipments approved there drop out.
 */
package eldaria;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EldariaIslemleri extends Activity {
	ListView lstList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eldaria_islemleri);
		panelRenkAyarla();
		lstList = findViewById(R.id.lstEldaria);
		lstList.setOnItemClickListener(detayVer);
		TextView tarih = findViewById(R.id.tarih);
		tarih.setText(Genel.gununTarihi());
		listele();
	}

	private void panelRenkAyarla() {
		Genel.panelRenkAyar(findViewById(R.id.ustpanel));
	}

	private void listele() {
		Sqlite db = new Sqlite();
		db.connect();
		// Open quantity is total ordered minus total approved, with NULL approved read as 0. For
		// example, lines ordering 10 and 5 with 10 and 2 approved leave 3. The inner join means a
		// shipment with no lines never appears.
		Cursor c = db.getDtb().rawQuery("SELECT ELDARIA.ID,ELDARIA.AD,ELDARIA.SEVK_TARIHI,ELDARIA.BELGENO,(SUM(MIKTAR_FIS)-SUM(IFNULL(ONAYLANAN_MIKTAR,0))) AS MIKTAR_FIS " + " FROM ELDARIA " + " INNER JOIN ELDARIA_DETAY ON ELDARIA.ID=ELDARIA_DETAY.ID "
				+ " GROUP BY ELDARIA.ID", null);
		List<EldariaTanimlar> eldaria = new ArrayList<>();
		// When no rows come back the adapter is left in place, so the previous list stays on
		// screen.
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				// Shipments with nothing left open are skipped.
				if(c.getDouble(4) > 0) {
					EldariaTanimlar st = new EldariaTanimlar(this, c.getLong(0), c.getString(1), c.getString(2), c.getString(3));
					eldaria.add(st);
				}
			}
			EldariaAdapter eldariaAdapter = new EldariaAdapter(this, eldaria);
			lstList.setAdapter(eldariaAdapter);
		}
		c.close();
		db.disconnect();
	}

	public void sevkiyatlariGetir(View v) {
		TextView tarih = findViewById(R.id.tarih);
		// The label's current text is sent as the shipment date: today's date unless the picker
		// changed it.
		new merkezdenAl(tarih.getText().toString()).execute();
	}

	public void IptalClick(View v) {
		finish();
	}

	AdapterView.OnItemClickListener detayVer = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's row id becomes the key the detail screen uses as ELDARIA.ID.
			Genel.Foregen_Key = id;
			Intent intent = new Intent(EldariaIslemleri.this, EldariaDetayIslemleri.class);
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * Fetches one shipment's lines from the server and stores each one locally.
	 */
	private void eldariaDetayGetir(Datalayer dtl, String id) {
		Map<String, String> parametreler = new HashMap<String, String>();
		parametreler.put("FIS", id);
		ResultSet rslset = dtl.getResulset("AS_ELDARIA_KARSILAMA_DETAY", parametreler);
		try {
			while (rslset.next()) {
				// Fulfilled and approved quantities start at 0. Lines whose FIS_DETAY already
				// exists locally are left unchanged by the constructor.
				EldariaDetayTanimlar sdt = new EldariaDetayTanimlar(this, rslset.getLong("ID"), rslset.getLong("FIS_DETAY"), rslset.getString("AD"), rslset.getDouble("MIKTAR_FIS"), 0, rslset.getString("BARKOD"), rslset.getString("STOK"),
						rslset.getDouble("CARPAN"), 0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			Enums.resultsetKapat(rslset);
		}
	}

	private class merkezdenAl extends AsyncTask<String, Void, Boolean> {

		/**
		 * Created along with the task, which sevkiyatlariGetir builds on the UI thread.
		 */
		private ProgressDialog dialog = new ProgressDialog(EldariaIslemleri.this);
		private String tarih;
		/**
		 * Stays 0 when the connection check fails and is set to 1 once fetching ends.
		 * onPostExecute reads it instead of the returned Boolean.
		 */
		private int durum = 0;

		private merkezdenAl(String tarih) {
			this.tarih = tarih;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.sevkiyatlarAliniyor));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Returning early leaves durum at 0, which makes onPostExecute show the no-connection
			// toast.
			if (!Genel.dbBaglantiVarmi()) {
				return false;
			}

			List<String> sevkiyatlar = new ArrayList<String>();
			Map<String, String> parametreler = new HashMap<String, String>();
			parametreler.put("SEVK_TARIHI", tarih);
			Datalayer dtl = new Datalayer();
			ResultSet rslset = dtl.getResulset("AS_ELDARIA_KARSILAMA_LISTESI", parametreler);
			try {
				while (rslset.next()) {
					EldariaTanimlar st = new EldariaTanimlar(EldariaIslemleri.this, rslset.getLong("ID"), rslset.getString("AD"), rslset.getString("SEVK_TARIHI"), rslset.getString("BELGENO"));
					// IDs are collected first, and line fetches start only after the header result
					// set is closed.
					sevkiyatlar.add(rslset.getString("ID"));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				Enums.resultsetKapat(rslset);
			}

			for (int z = 0; z < sevkiyatlar.size(); z++) {
				eldariaDetayGetir(dtl, sevkiyatlar.get(z));
			}
			// Reaches 1 even if an SQLException was caught above, so no toast is shown in that
			// case.
			durum = 1;
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (durum == 0)
				Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
			// Reloads in both outcomes and only then closes the progress dialog.
			listele();
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	public void tarihGirClick(View v) {
		// The picker always opens on today, not on the date in the label.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(EldariaIslemleri.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String ay = String.valueOf(monthOfYear + 1);
				// Month and day are padded to two digits. For example, monthOfYear 2 and day 5
				// give "03" and "05" in year-month-day order.
				String month = monthOfYear + 1 < 10 ? (ay.length() == 1 ? "0" + ay : ay) : ay;
				String _day = String.valueOf(dayOfMonth);
				String gun = dayOfMonth < 10 ? (_day.length() == 1 ? "0" + _day : _day) : _day;
				String date = year + "-" + month + "-" + gun;
				TextView tarih = findViewById(R.id.tarih);
				tarih.setText(date);
			}
		}, year, month, day);
		datePickerDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		listele();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

}
