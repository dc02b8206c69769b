/*
 * Shows the current account's open cheques and notes in a list. onCreate sets the layout and the
 * panel colour, then starts hareketGetir. That task shows a blocking progress dialog and, off the
 * UI thread, reads both document kinds for Genel.cariId in one UNION query, building an
 * AcikEvraklarTanimlar for each row. onPostExecute then either fills the ListView through
 * acikEvraklarAdapter or, if the query threw, shows a failure toast and closes the screen.
 */
package cari;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.Datalayer;

import java.sql.ResultSet;
import java.util.ArrayList;

public class CariAcikEvraklar extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cari_acik_evraklar);
		panelRenkAyarla();
		new hareketGetir().execute();
	}
	
	private void panelRenkAyarla() {
		Genel.panelRenkAyar(findViewById(R.id.ustpanel));
	}
	
	public void cikisClick(View view) {
		finish();
	}
	
	// Carinin açık çek ve senetlerini getir
	private class hareketGetir extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog = new ProgressDialog(CariAcikEvraklar.this);
		private ArrayList<AcikEvraklarTanimlar> list = new ArrayList<AcikEvraklarTanimlar>();
		/**
		 * durum starts at 1 and only the catch sets it to 0, so a missing internet or database
		 * connection skips the query and still takes the success branch with an empty list.
		 */
		private int durum = 1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.islemYapiliyor));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args0) {
			if (Genel.internetBaglantisiVarmi(CariAcikEvraklar.this)) {
				if (Genel.dbBaglantiVarmi()) {
					ResultSet rs = null;
					try {
						// Both SELECTs return the same column names so the UNION lines up: TUR is
						// '0' for FINANS_CEK rows and '1' for FINANS_SENET rows, senet rows get an
						// empty SUBE, and their number is converted to nvarchar as BELGENO.
						String sql = "SELECT '0' AS TUR,FINANS_CEK.ID,BANKA.AD AS BANKA,FINANS_CEK.SUBE,FINANS_CEK.SAHIBI,FINANS_CEK.TUTAR,FINANS_CEK.TARIH,FINANS_CEK.MUSTERI_EVRAGI,FINANS_CEK.CEK_NO AS BELGENO ,FINANS_CEK.CARI_ID,FINANS_ISLEM_TURU.AD AS SONISLEM FROM FINANS_CEK "
								+ "INNER JOIN BANKA ON BANKA.ID = FINANS_CEK.BANKA "
								+ "INNER JOIN FINANS_ISLEM_TURU ON FINANS_ISLEM_TURU.ID=FINANS_CEK.FINANS_CEK_TURU "
								+ "WHERE FINANS_CEK.FINANS_CEK_TURU IN (21,22,23) AND FINANS_CEK.CARI_ID= " + Genel.cariId + " "
								+ "UNION SELECT '1' AS TUR,FINANS_SENET.ID,KASA_AD.AD AS BANKA,'' AS SUBE,FINANS_SENET.SAHIBI,FINANS_SENET.TUTAR,FINANS_SENET.TARIH,FINANS_SENET.MUSTERI_EVRAGI,convert(nvarchar,FINANS_SENET.SENET_TANITIM_NO) AS BELGENO ,FINANS_SENET.CARI_ID,FINANS_ISLEM_TURU.AD AS SONISLEM FROM FINANS_SENET "
								+ "INNER JOIN KASA_AD ON KASA_AD.ID = FINANS_SENET.KASA_AD "
								+ "INNER JOIN FINANS_ISLEM_TURU ON FINANS_ISLEM_TURU.ID=FINANS_SENET.FINANS_SENET_TURU "
								+ "WHERE FINANS_SENET.FINANS_SENET_TURU IN (35,37) AND FINANS_SENET.CARI_ID="+Genel.cariId;
						Datalayer dl = new Datalayer();
						rs = dl.getResulset(sql);
						// A null ResultSet is handled as no rows, not as an error.
						if (rs != null) {
							while (rs.next()) {
								// Columns are read by name; TARIH is reformatted by
								// Genel.tarihDuzeltSetDMYNoktali before it is stored.
								list.add(new AcikEvraklarTanimlar(
										rs.getLong("ID"),
										rs.getInt("TUR"),
										rs.getString("BANKA"), 
										rs.getString("SUBE"),
										rs.getString("SAHIBI"),
										rs.getDouble("TUTAR"), 
										Genel.tarihDuzeltSetDMYNoktali(rs.getString("TARIH")), 
										rs.getInt("MUSTERI_EVRAGI"), 
										rs.getString("BELGENO"), 
										rs.getLong("CARI_ID"), 
										rs.getString("SONISLEM")));
								durum = 1;
							}
						}

					} catch (Exception ex) {
						// An exception, even one thrown partway through the loop, makes
						// onPostExecute drop the rows already collected and close the activity.
						durum = 0;
						ex.getStackTrace();
					} finally {
						// Runs on every path, so the result set is closed after an exception too.
						Enums.resultsetKapat(rs);
					}
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is dismissed in both branches; on failure this happens before finish().
			if (durum == 0) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
				finish();
			} else {
				ListView lst = (ListView) findViewById(R.id.list);
				lst.setAdapter(new acikEvraklarAdapter(CariAcikEvraklar.this, list));
				dialog.dismiss();
			}
		}
	}
}
