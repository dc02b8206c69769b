/*
 * Lists the current account's pending orders and lets the user open or delete one.
 * BekleyenleriGetir calls the AS_ALINAN_SIPARIS_BEKLEYEN procedure with Genel.cariId, which
 * returns one row per order line. From these it builds one header per distinct order plus every
 * detail line, in fresh lists that replace list and listDetay only when the load succeeds. A tap
 * filters listDetay into listDetaySiparisBazli for the chosen order, publishes an adapter and the
 * order through Genel, and opens CariBekleyenSiparislerDetay. When the permission allows, a long
 * press on an unapproved order queues DELETE statements, saves them and reloads the list.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.SpinnerItem;
import data.SpinnerItemAdapter;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CariBekleyenSiparisler extends Activity {
	/**
	 * Order headers shown in lstBekleyenler; each load puts a placeholder with id -1 at index 0.
	 */
	ArrayList<CariBekleyenler> list = new ArrayList<CariBekleyenler>();
	/**
	 * All detail lines of the last successful load, across every order, matched to headers through
	 * getSiparis.
	 */
	ArrayList<CariBekleyenlerDetay> listDetay = new ArrayList<CariBekleyenlerDetay>();
	/**
	 * A scratch list shared by both listeners; it is cleared and rebuilt on each tap or deletion,
	 * starting with a placeholder entry whose id is -1.
	 */
	ArrayList<CariBekleyenlerDetay> listDetaySiparisBazli = new ArrayList<CariBekleyenlerDetay>();
	ListView lstBekleyenler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cari_bekleyen_siparisler);
		panelRenkAyarla();
		((TextView) findViewById(R.id.cariAdTXT)).setText(getString(R.string.bekleyenSiparisler));
		lstBekleyenler = (ListView) findViewById(R.id.lstBekleyenler);

		new BekleyenleriGetir().execute();

		// Listeners are attached right away; until the load finishes the list has no adapter and
		// so no rows to click.
		lstBekleyenler.setOnItemClickListener(islemler);
		lstBekleyenler.setOnItemLongClickListener(belgeSil);
	}

	private void panelRenkAyarla() {
		Genel.panelRenkAyar(findViewById(R.id.ustpanel));
	}

	public void cikisClick(View view) {
		finish();
	}

	// Bekleyenleri Getir
	private class BekleyenleriGetir extends AsyncTask<String, Void, Boolean> {
		/**
		 * Ids of orders that already have a header, so each order gets one header although every
		 * detail row repeats it.
		 */
		ArrayList<Long> fisList = new ArrayList<Long>();
		/**
		 * Results are collected in new lists, so a failed load leaves the lists on screen
		 * unchanged.
		 */
		ArrayList<CariBekleyenler> yeniList = new ArrayList<CariBekleyenler>();
		ArrayList<CariBekleyenlerDetay> yeniDetay = new ArrayList<CariBekleyenlerDetay>();
		ProgressDialog dialog = new ProgressDialog(CariBekleyenSiparisler.this);
		private int sonuc = 0; // -1 = Hata Var, 0 = Başarılı, 1 = İnternet
								// Bağlantısı Yok, 2 = Veritabanı Bağlantısı Yok

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.islemYapiliyor));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args0) {
			if (!Genel.internetBaglantisiVarmi(CariBekleyenSiparisler.this)) {
				sonuc = 1;
				return false;
			} else if (!Genel.dbBaglantiVarmi()) {
				sonuc = 2;
				return false;
			} else {
				try {
					ArrayList<CariBekleyenler> list = yeniList;
					ArrayList<CariBekleyenlerDetay> listDetay = yeniDetay;
					// Placeholder header with id -1; the click listener ignores it.
					list.add(new CariBekleyenler(-1, null, null, null, null,
							null, 0, "", 0, 0));
					Datalayer dl = new Datalayer();
					Map<String, String> parametre = new HashMap<String, String>();
					parametre.put("CariNo", String.valueOf(Genel.cariId));
					ResultSet rs = dl.getResulset(
							"AS_ALINAN_SIPARIS_BEKLEYEN", parametre);
					if (rs != null) {
						while (rs.next()) {
							// Example: rows (SIPARIS 5, detail 10), (5, 11), (7, 12) give headers
							// 5 and 7 and three detail lines.
							long siparisId = rs.getLong("SIPARIS");
							if (!fisList.contains(siparisId)) {
								String siparisTarihi = rs
										.getString("SIPARIS_TARIHI");
								String belgeNo = rs.getString("BELGENO");
								// Every header takes the account name from Genel.cariAd, not from
								// a column.
								String cariAd = Genel.cariAd;
								String ad = rs.getString("AD");
								BigDecimal tutar = rs.getBigDecimal("GENELTOPLAM");
								int onayli = rs.getInt("ONAYLI");

								list.add(new CariBekleyenler(siparisId,
										siparisTarihi, belgeNo, cariAd, ad,
										tutar, onayli, "", 0, 0));
								// Başlık bir kez eklensin
								fisList.add(siparisId);
							}

							long siparisDetay = rs.getLong("SIPARIS_DETAY");
							long stokId = rs.getLong("STOK");
							String stokKod = rs.getString("KOD");
							String adi = rs.getString("AD");
							BigDecimal Miktar = rs.getBigDecimal("MIKTAR");
							BigDecimal teslim = rs.getBigDecimal("TESLIM");
							BigDecimal kalan = rs.getBigDecimal("KALAN");
							String birim = rs.getString("BIRIM");

							listDetay.add(new CariBekleyenlerDetay(
									siparisDetay, siparisId, stokId, stokKod,
									adi, Miktar, teslim, kalan, birim,0));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Rows gathered before the failure are discarded, because onPostExecute swaps
					// in the new lists only when sonuc is 0.
					sonuc = -1;
				}
			}
			// The outcome is reported through sonuc; the return value is not read.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss();

			if (sonuc == 0) {
				// The new lists are swapped in before the adapter is built, so the click listeners
				// filter the same load that is displayed.
				list = yeniList;
				listDetay = yeniDetay;
				CariBekleyenlerAdapter adapter = new CariBekleyenlerAdapter(
						CariBekleyenSiparisler.this, list);
				lstBekleyenler.setAdapter(adapter);
			} else if (sonuc == 1) {
				Genel.mesajVer(getString(R.string.internetBaglantisiYok),
						CariBekleyenSiparisler.this);
			} else if (sonuc == 2) {
				Genel.mesajVer(getString(R.string.baglantiSaglanamadi),
						CariBekleyenSiparisler.this);
			} else {
				Genel.mesajVer(getString(R.string.bilinmeyenHataOlustu),
						CariBekleyenSiparisler.this);
			}
		}
	}

	AdapterView.OnItemClickListener islemler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CariBekleyenler cb = (CariBekleyenler) parent
					.getItemAtPosition(position);
			// Set even for the placeholder row; the detail screen reads it for the total and for
			// approval.
			Genel.secilenSiparis = cb;
			if (cb.getId() != -1) {
				listDetaySiparisBazli.clear();
				listDetaySiparisBazli.add(new CariBekleyenlerDetay(-1, 0));
				for (int i = 0; i < listDetay.size(); i++) {
					CariBekleyenlerDetay cbd = listDetay.get(i);
					// Matching details are copied with a final argument of 0; the delete path uses
					// 1.
					if (cb.getId() == cbd.getSiparis())
						listDetaySiparisBazli.add(new CariBekleyenlerDetay(cbd
								.getId(), cbd.getSiparis(), cbd.getStok(), cbd
								.getKod(), cbd.getAd(), cbd.getMiktar(), cbd
								.getTeslim(), cbd.getKalan(), cbd.getBirim(),0));
				}
				// The adapter is handed over through a static Genel field, not the Intent, so it
				// must be assigned before the detail screen starts.
				Genel.cariBekleyenSiparislerDetayAdapter = new CariBekleyenlerDetayAdapter(
						CariBekleyenSiparisler.this, listDetaySiparisBazli);
				Intent inn = new Intent(CariBekleyenSiparisler.this, CariBekleyenSiparislerDetay.class);
				// Sent as a string; the detail screen reads it back with Integer.parseInt.
				inn.putExtra("Onayli", String.valueOf(cb.getOnayli()));
				startActivity(inn);
			}

		}
	};

	AdapterView.OnItemLongClickListener belgeSil = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			final CariBekleyenler cb = (CariBekleyenler) parent
					.getItemAtPosition(position);

			ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();
			if (Genel.zenvilix.isOnaysizSiparisSilme() && cb.getOnayli()==0)
				list.add(new SpinnerItem(1, getString(R.string.siparisiSil)));
			if (Genel.zenvilix.isSiparisOnaylama() && cb.getOnayli()==0)
				list.add(new SpinnerItem(2, getString(R.string.onayla)));

			new ListView(CariBekleyenSiparisler.this).setAdapter(new SpinnerItemAdapter(CariBekleyenSiparisler.this, list));

			// Deletion is offered only when the unapproved-order delete permission is on and the
			// order is unapproved; otherwise the long press is consumed and does nothing.
			if (Genel.zenvilix.isOnaysizSiparisSilme() && cb.getOnayli()==0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(CariBekleyenSiparisler.this);
			alert.setMessage(getString(R.string.siparisSilinsinMi));
			alert.setPositiveButton(getString(R.string.evet),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				listDetaySiparisBazli.clear();
				listDetaySiparisBazli.add(new CariBekleyenlerDetay(-1, 0));
				// Detaylarını Sil
				Datalayer dl = new Datalayer();
				for (int i = 0; i < listDetay.size(); i++) {
					CariBekleyenlerDetay cbd = listDetay.get(i);
					if (cb.getId() == cbd.getSiparis()) {
						listDetaySiparisBazli
								.add(new CariBekleyenlerDetay(cbd.getId(), cbd.getSiparis(), cbd.getStok(), cbd.getKod(), cbd.getAd(), cbd.getMiktar(), cbd.getTeslim(), cbd.getKalan(), cbd.getBirim(),1));
						// Each detail delete is queued ahead of the header delete for the same
						// order.
						Datalayer.ekSorgular.add("DELETE FROM SIPARIS_DETAY WHERE ID=" + cbd.getId());
					}
				}
				// Başlığı Sil
				Datalayer.ekSorgular.add("DELETE FROM SIPARIS WHERE ID=" + cb.getId());
				// save gets an empty row list; the deletions are the statements queued in the
				// static Datalayer.ekSorgular above.
				dl.save(new ArrayList<Map<String, String>>());
				// Reloading removes the deleted order; the new task replaces list and listDetay
				// when it succeeds.
				new BekleyenleriGetir().execute();
				}});
				alert.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				}
				});
				alert.create().show();
			} //end of yetki end if

			// Returning true consumes the long press, so no click is delivered after it.
			return true;
		}
	};
}
