/*
 * Shows the lines of a pending order or offer that was picked elsewhere and lets the user approve
 * it. The list adapter, customer name and selected order come from static fields on Genel, so they
 * must be set before this screen starts. Approval runs as a chain: onayClick may ask for a note,
 * onayDialogGoster asks for confirmation, and SiparisOnayla writes to the database in the
 * background. On success the task clears Genel.tempOnayId and closes the screen.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;

public class CariBekleyenSiparislerDetay extends Activity {

	/**
	 * Default type code, used when no SIPARIS_TURU extra is passed. It picks the confirmation text
	 * and the approval stage code sent to the database.
	 */
	private int siparisTuru = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bekleyen_siparisler_detay);
		panelRenkAyarla();
		ListView lstDetay = (ListView) findViewById(R.id.lstSiparisDetay);
		lstDetay.setAdapter(Genel.cariBekleyenSiparislerDetayAdapter);
		((TextView)findViewById(R.id.cariAdTXT)).setText(Genel.cariAd);
		// The approve button stays visible only when approval is enabled, Genel.tempOnayId is
		// non-zero and the "Onayli" extra is not "1". In every other case it is collapsed to a 0x0
		// size rather than removed.
		if(Genel.zenvilix.isSiparisOnaylama() && Genel.tempOnayId!=0){
			Bundle extra = getIntent().getExtras();
			if(extra != null) {
				String llOnayli = extra.getString("Onayli");
				int onayli = 0;
				// Integer.parseInt throws NumberFormatException if the extra is not numeric, and
				// that would crash onCreate.
				if(llOnayli != null) onayli = Integer.parseInt(llOnayli);
				if(onayli==1){
					View btnOnayla=findViewById(R.id.onaylaBtn);
					btnOnayla.setLayoutParams(new LinearLayout.LayoutParams(0,0));
				}
				String llType = extra.getString("SIPARIS_TURU");
				if(llType != null) siparisTuru = Integer.parseInt(llType);
			}
		}else{
			View btnOnayla=findViewById(R.id.onaylaBtn);
			btnOnayla.setLayoutParams(new LinearLayout.LayoutParams(0,0));
		}
		// The total line is left at its layout text when there is no selected order or it has no
		// amount.
		if (Genel.secilenSiparis!=null && Genel.secilenSiparis.getTutar()!=null) {
			((TextView)findViewById(R.id.genelToplam)).setText(getString(R.string.genelToplam).concat(" : ").concat(Genel.Formatla(Genel.secilenSiparis.getTutar())));
		}
	}
		
	private void panelRenkAyarla() {
		Sqlite s = new Sqlite();
		s.connect();

		// Both panels are colored through the same open connection, which is closed only after
		// both calls.
		Genel.panelRenkAyar(s, findViewById(R.id.ustpanel));
		Genel.panelRenkAyar(s, findViewById(R.id.altpanel));

		s.disconnect();
	}
	
	@SuppressWarnings("deprecation")
	public void onayClick(View v) {
		if (Genel.zenvilix.isSiparisOnaylama()) {
			final EditText aciklama = new EditText(CariBekleyenSiparislerDetay.this);
			AlertDialog.Builder ad;
			// A note is asked for only when the order has a positive approval value. Otherwise
			// confirmation follows at once with an empty note.
			if (Genel.secilenSiparis.getOnay() > 0L) {
				ad = new AlertDialog.Builder(CariBekleyenSiparislerDetay.this);
				ad.setTitle(getString(R.string.aciklama));
				ad.setView(aciklama);
				ad.setCancelable(false);
				ad.setPositiveButton(getString(R.string.tamam),	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onayDialogGoster(aciklama.getText().toString().trim());
					}
				});
				ad.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ad.create().show();
			}else{
				onayDialogGoster("");
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void onayDialogGoster(final String onayAciklama){
		AlertDialog.Builder alert = new AlertDialog.Builder(CariBekleyenSiparislerDetay.this);
		// Both order types get the order wording. Every other type code gets the offer wording.
		if (siparisTuru==MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value() || siparisTuru==MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value())
			alert.setMessage(getString(R.string.siparisiOnaylamakIstediginizeEminMisiniz));
		else
			alert.setMessage(getString(R.string.teklifiOnaylamakIstediginizeEminMisiniz));
		alert.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				new SiparisOnayla(siparisTuru,onayAciklama).execute();
				dialog.dismiss();
			}
		});
		alert.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		  alert.create().show();
	}
	
	
	/**
	 * The result passed to onPostExecute is always null. Success is tracked in the durum field
	 * instead.
	 */
	private class SiparisOnayla extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog = new ProgressDialog(CariBekleyenSiparislerDetay.this);
		private int siparisTuru;
		private String onayAciklama;
		private boolean durum=false;
	
		public SiparisOnayla(int siparisTuru, String onayAciklama) {
			this.siparisTuru=siparisTuru;
			this.onayAciklama=onayAciklama;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getString(R.string.islemYapiliyor));
			dialog.setCancelable(false);
			dialog.show();
		}
	
		@Override
		protected Boolean doInBackground(String... params) {
			int onayYeri=0;
			// Order types map to approval stage 2 and offer types to 3. Any other code leaves 0,
			// and siparisOnayUpdate then returns false without touching the database.
			if (siparisTuru==MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value() || siparisTuru==MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value())
				onayYeri=2;
			else if (siparisTuru==MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value() || siparisTuru==MY_ENUMS.SIPARIS_TURU.ALINAN_TEKLIF.value())
				onayYeri=3;
			
			Datalayer dl = new Datalayer();
			// A note row is inserted only when the approval value is positive. If that insert
			// fails, durum stays false and the stage update is skipped.
			if (Genel.secilenSiparis.getOnay() > 0) {
				// Tek tırnaklar SQL metni içinde kaçırılır
				String sql="INSERT INTO ONAYLANANLAR(BELGE_ID,ONAY,PERSONEL,ACIKLAMA)VALUES(" + Genel.secilenSiparis.getId() 
						+ "," + Genel.secilenSiparis.getOnay() + "," + Genel.cariPersonel + ",'"+ onayAciklama.replace("'", "''")+"')";
				durum = dl.saveRow(sql);
			}else{
				durum=true;
			}
		
			if(durum) {
				durum=siparisOnayUpdate(dl,onayYeri);
			}
			
			return null;
		}
		
		private boolean siparisOnayUpdate(Datalayer dl, int onayYeri){
			String sql="";
			if (onayYeri==2) {//Sipariş Onay
				// For example, an order with id 15 at stage 2 gives "EXEC SIPARIS_ONAY
				// @ID=15,@ONAY_YERI=2".
				sql = "EXEC SIPARIS_ONAY @ID=" + Genel.secilenSiparis.getId() + ",@ONAY_YERI="+onayYeri;
			} else if (onayYeri==3) {//Teklif Onay
				sql = "EXEC SIPARIS_ONAY @ID=" + Genel.secilenSiparis.getId() + ",@ONAY_YERI="+onayYeri;
			}else{
				return false;
			}
		
			return dl.saveRow(sql);
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (durum) {
				Toast.makeText(CariBekleyenSiparislerDetay.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
				// Resetting this before finish means onCreate will hide the approve button if it
				// runs again.
				Genel.tempOnayId=0;
				finish();
			}else {
				Toast.makeText(CariBekleyenSiparislerDetay.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
		    }
		}
	}
	
	

	@Override
	protected void onDestroy() {
		// The shared selection is cleared only when the activity is really closing, so a rotation
		// or other recreation keeps it.
		if (isFinishing()) {
			Genel.tempOnayId=0;
			Genel.secilenSiparis=null;
		}
		super.onDestroy();
	}

	public void cikisClick(View view) {
		finish();
	}


}
