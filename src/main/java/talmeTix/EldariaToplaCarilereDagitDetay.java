/*
 * Shows the ELDARIA_GONDERIM rows of one account (cariId, read from the "cari" extra) and records
 * how much of each row has been scanned, either by entering a barcode or by tapping a row. Every
 * write first sets SIRA to 0 on all of the account's rows and then sets SIRA=1 on the touched row.
 * The reload in sevkiyatlariGetir orders by SIRA descending, so the last touched row is listed
 * first. Quantities are typed into a dialog whose keypad calls sayiGirisi, which edits
 * girilenMiktarEdt. Each handler opens its own Sqlite connection, passes it to sevkiyatlariGetir
 * and disconnects afterwards.
 */
package talmeTix;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.math.BigDecimal;
import java.util.ArrayList;

public class EldariaToplaCarilereDagitDetay extends Activity {
	/**
	 * Stays 0 when the activity starts without extras; every query on this screen concatenates it
	 * as the account filter.
	 */
	Long cariId=0L;
	ListView lstCariDetay;
	AutoCompleteTextView urunBarkod;
	
	
	CheckBox otomatikCHK;

	
	/**
	 * Quantity field of the most recently built dialog; sayiGirisi writes into it, so
	 * eldariaSatirOlustur must have run first.
	 */
	EditText girilenMiktarEdt;
	/**
	 * The dialog currently shown; its OK and cancel handlers and sayiGirisi close it through this
	 * field.
	 */
	AlertDialog acikdialog;
	
	AdapterView.OnItemClickListener listClick =new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// The item is an EldariaToplaTanimlar built by sevkiyatlariGetir, so tapping a row opens
		// the manual quantity dialog for that row.
		EldariaToplaTanimlar eldaria=(EldariaToplaTanimlar) arg0.getItemAtPosition(position);
		eldariaSatirOlustur(eldaria.getAd(), eldaria.getOkutulan(), eldaria.getMiktarFis(), eldaria.getSatirId());
		
	}
};
	
	
	android.view.View.OnKeyListener barkoddanAra=new android.view.View.OnKeyListener() {
		
		@Override
		public boolean onKey(View arg0, int keyCode, KeyEvent keyEvent) {
			// Back is not consumed, so the activity can still be left from the barcode field.
			if (keyCode == KeyEvent.KEYCODE_BACK)
				return false;
			
			// Events other than key-down are consumed with no action, so one Enter press runs one
			// lookup instead of two.
			if (keyEvent.getAction()!=KeyEvent.ACTION_DOWN)
				return true;
			
			// Other keys return false so ordinary typing still reaches the field.
			if (!((keyCode == KeyEvent.KEYCODE_ENTER)||(keyCode==KeyEvent.KEYCODE_NUMPAD_ENTER)))
				return false;
			String Barkod = urunBarkod.getText().toString().trim();
			Sqlite sql =new Sqlite();
			sql.connect();
			Cursor cr;
			// Only the first matching row is used if the same barcode occurs more than once for
			// this account.
			cr=sql.getDtb().rawQuery("SELECT * FROM ELDARIA_GONDERIM WHERE CARI="+cariId+" AND BARKOD=?",new String[]{Barkod});
			if(cr.getCount()>0){
				cr.moveToFirst();
				Long Satir=cr.getLong(cr.getColumnIndex("SATIR"));
				
				String Ad=cr.getString(cr.getColumnIndex("AD"));
			
				// Quantities are read as text and parsed into BigDecimal, so fractional amounts
				// compare exactly.
				BigDecimal MiktarFis=new BigDecimal(cr.getString(cr.getColumnIndex("MIKTAR_FIS")));
				
				BigDecimal Okutulan=new BigDecimal(cr.getString(cr.getColumnIndex("OKUTULAN")));
				
				// Scanning is allowed only while something remains: with MIKTAR_FIS 5, OKUTULAN 4
				// passes, while OKUTULAN 5 goes to the warning branch.
				if(MiktarFis.compareTo(Okutulan) > 0){
					cr.close();
					if (otomatikCHK.isChecked() == false) {// manuel mod: miktar elle girilir
						eldariaSatirOlustur(Ad, Okutulan, MiktarFis, Satir);
						// The dialog is shown without blocking, so the list refreshes now and
						// again after the dialog's OK writes.
						sevkiyatlariGetir(cariId,sql);
						sql.disconnect();
						urunBarkod.setText("");
						return true;
					}else{// otomatik mod: her okutmada miktar bir artar
						// Resetting the whole account first leaves SIRA=1 only on the row updated
						// next, which then sorts to the top.
						sql.execSQL("update ELDARIA_GONDERIM SET SIRA=0 WHERE CARI="+cariId);//srye 0 verdik
						// Auto mode adds one unit per scan; with the check above, 4 of 5 becomes 5
						// and the next scan of that barcode is refused.
						sql.execSQL("update ELDARIA_GONDERIM  SET SIRA=1,OKUTULAN=OKUTULAN+1 WHERE SATIR="+Satir);//secilen satiri bir artirdik
						sevkiyatlariGetir(cariId,sql);
						sql.disconnect();
						urunBarkod.setText("");
						return true;
					}
				}else{
					
					cr.close();
					sql.disconnect();
					Genel.mesajVer("Miktar fazla olamaz", EldariaToplaCarilereDagitDetay.this);
					urunBarkod.setText("");
				}
			}else{
				cr.close();
				sql.disconnect();
				Genel.mesajVer(getString(R.string.stoklistedebulunamadi), EldariaToplaCarilereDagitDetay.this);
				urunBarkod.setText("");
				}
			
			
			// Enter is consumed on every path, including not-found and over-quantity.
			return true;
		
	}
};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eldaria_topla_carilere_dagit_detay);
		panelRenkAyarla();
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			// The extra must be a String holding a number.
			cariId=Long.valueOf(extras.getString("cari"));
		}
		
		lstCariDetay=(ListView) findViewById(R.id.lstCariDetay);
		lstCariDetay.setOnItemClickListener(listClick);
		
		urunBarkod=(AutoCompleteTextView) findViewById(R.id.urunBarkod);
		urunBarkod.setOnKeyListener(barkoddanAra);
		
		otomatikCHK=(CheckBox) findViewById(R.id.otomatikCHK);
		
		
		Sqlite sql=new Sqlite();
		sql.connect();
		// Initial load of the list; later reloads come from the scan and dialog handlers.
		sevkiyatlariGetir(cariId, sql);
		sql.disconnect();
		

	}
	
	private void panelRenkAyarla() {
		Genel.panelRenkAyar(findViewById(R.id.ustpanel));
	}
	
	/**
	 * Builds a dialog for one row that shows its name, the amount scanned so far and the slip
	 * amount. The typed amount replaces OKUTULAN rather than adding to it, using the same SIRA
	 * reset-then-set pattern as auto mode.
	 */
	private void eldariaSatirOlustur(String Ad,BigDecimal Okutulan,BigDecimal gelenGenelMiktar,Long Satir){
		
		LayoutInflater factory = LayoutInflater.from(EldariaToplaCarilereDagitDetay.this);
		View textEntryView = factory.inflate(R.layout.activity_lokasyon_eldaria_urun_gonder, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(EldariaToplaCarilereDagitDetay.this, R.style.NewDialog);
		alert.setView(textEntryView);
		// Not cancelable, so it closes only through its OK button or the cancel image.
		alert.setCancelable(false);

		((TextView) textEntryView.findViewById(R.id.urunAdi)).setText(Ad);
		((TextView) textEntryView.findViewById(R.id.kalanMiktar)).setText(Okutulan.toString());	
		((TextView) textEntryView.findViewById(R.id.kalanBaslik)).setText(getString(R.string.okutulan));
		((TextView) textEntryView.findViewById(R.id.genelMiktar)).setText(gelenGenelMiktar.toString());
			
		// Kept in a field so sayiGirisi can append digits to this dialog's input.
		girilenMiktarEdt=(EditText) textEntryView.findViewById(R.id.girilenMiktar);
			
			((View) textEntryView.findViewById(R.id.OK)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						
						 // Empty input counts as zero, so OK with nothing typed sets the scanned
						 // amount back to 0.
						 if (girilenMiktarEdt.getText().toString().trim().length() == 0) {
				             girilenMiktarEdt.setText("0");
				             
				         }
						 BigDecimal GirilenMiktar = new BigDecimal(girilenMiktarEdt.getText().toString());
								 
								 // The amount may equal but not exceed the slip quantity: with 5
								 // on the slip, 5 saves, while 5.5 shows the warning and the
								 // dialog stays open.
								 if (gelenGenelMiktar.compareTo(GirilenMiktar) >=0 ) {
										Sqlite sql=new Sqlite();
										sql.connect();
										sql.execSQL("update ELDARIA_GONDERIM SET SIRA=0 WHERE CARI="+cariId);//srye 0 verdik
										sql.execSQL("update ELDARIA_GONDERIM SET SIRA=1,OKUTULAN=" + girilenMiktarEdt.getText().toString()+ " WHERE SATIR="+ String.valueOf(Satir));//secilen satiri sair 1 yapip miktarini verdik.
										sevkiyatlariGetir(cariId,sql);
										sql.disconnect();
										// The dialog closes only after the write and reload
										// succeed.
										acikdialog.dismiss();
								} else {
									Genel.mesajVer("Miktar fazla olamaz", EldariaToplaCarilereDagitDetay.this);
								}
							
						}
					
			});
				
			ImageView iptalBtn = (ImageView) textEntryView.findViewById(R.id.iptalBtn);
			iptalBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override				
				public void onClick(View arg0) {
					acikdialog.dismiss();
				}
			});

		acikdialog = alert.create();
		acikdialog.show();
		
	}
	/**
	 * Keypad handler that builds the quantity text one key at a time. Digit keys append their
	 * digit, C clears the text and GeriAl removes the last character.
	 */
	public void sayiGirisi(View v) {
		 switch (v.getId()) {
		 
	        case R.id.bt1:
	        {
	            girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("1"));
	            break;
	        }

	        case R.id.bt2:
	        {
	        	 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("2"));
	            break;
	        }

	        case R.id.bt3:
	        {
	        	 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("3"));
	            break;
	        }

	        case R.id.bt4:
	        {
	        	 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("4"));
	            break;
	        }

	        case R.id.bt5:
	        {
	        	 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("5"));
	            break;
	        }

	        case R.id.bt6:
	        {
	        	 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("6"));
	            break;
	        }

	        case R.id.bt7:
	        {
	        	 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("7"));
	            break;
	        }

	        case R.id.bt8:
	        {
	        	 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("8"));
	            break;
	        }

	        case R.id.bt9:
	        {
	        	 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("9"));
	            break;
	        }

	        case R.id.bt0:
	        {
	        	 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat("0"));
	            break;
	        }

	        case R.id.nokta:
	        {
	            // A point is added only after at least one character and only once: "" stays "",
	            // "12" becomes "12.", and "12.5" is unchanged.
	            if (girilenMiktarEdt.getText().toString().length() > 0) {
	                if (!girilenMiktarEdt.getText().toString().contains(".")) {
	                	girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().concat(".")); 
	                }     
	            }
	            break;
	        }

	        case R.id.C:
	        {
	        	 girilenMiktarEdt.setText("");
	            break;
	        }

	        case R.id.GeriAl:
	        {

	        	 if (girilenMiktarEdt.getText().length() > 0) {
	        		 girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().substring(0, girilenMiktarEdt.getText().length() - 1));
	        	 }

	            break;
	        }

	        case R.id.OK: {
	        	// This branch closes the dialog without writing to the database, and only when
	        	// isNumeric accepts the text; otherwise a long toast is shown.
	        	if (isNumeric(girilenMiktarEdt.getText().toString().trim())) acikdialog.dismiss(); 
	        	else{
	        		Toast.makeText(EldariaToplaCarilereDagitDetay.this, getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
	        	}
				break;
	        }
	    }
	}
	/**
	 * Rebuilds the adapter from every row of the account, highest SIRA first, numbering rows from
	 * 1 in that order through ii. It uses the caller's open connection and leaves it open.
	 */
	private void sevkiyatlariGetir(Long Cari,Sqlite sql){
		ArrayList<EldariaToplaTanimlar> sevkListesi=new ArrayList<EldariaToplaTanimlar>();
		Cursor cr;
		cr=sql.getDtb().rawQuery("SELECT * FROM ELDARIA_GONDERIM WHERE CARI="+Cari+" ORDER BY SIRA DESC",null);
		if(cr.getCount()>0){
			int ii=1;
			while (cr.moveToNext()) {
				
				sevkListesi.add(new EldariaToplaTanimlar(EldariaToplaCarilereDagitDetay.this, cr.getLong(cr.getColumnIndex("FIS")), cr.getLong(cr.getColumnIndex("CARI")),
						cr.getLong(cr.getColumnIndex("CARI_ADRES")), cr.getLong(cr.getColumnIndex("SATIR")), cr.getLong(cr.getColumnIndex("STOK")), 
						cr.getString(cr.getColumnIndex("BARKOD")), new BigDecimal(cr.getString(cr.getColumnIndex("MIKTAR_FIS"))), cr.getLong(cr.getColumnIndex("STOK_BIRIM")), 
						new BigDecimal(cr.getString(cr.getColumnIndex("CARPAN"))), cr.getString(cr.getColumnIndex("KOD")), cr.getString(cr.getColumnIndex("AD")), 
						ii, false, 3, new BigDecimal(cr.getString(cr.getColumnIndex("OKUTULAN"))), "", ""));
				ii++;
			}
		}
		cr.close();
		EldariaToplaAdapter adp=new EldariaToplaAdapter(EldariaToplaCarilereDagitDetay.this, sevkListesi);
		lstCariDetay.setAdapter(adp);
	}
	private boolean isNumeric(String str){
		// Accepts an optional minus, digits and an optional fraction with at least one digit: "12"
		// and "-3.5" match, "12." and ".5" do not.
		return str.matches("-?\\d+(\\.\\d+)?");
	}
	
	/**
	 * Closes the account only when nothing remains to be scanned; otherwise it shows a message and
	 * the screen stays open.
	 */
	public void kaydetClick(View v){
		
		Sqlite sql=new Sqlite();
		sql.connect();
		Cursor cr;
		// SUM over no rows is NULL, so IFNULL makes an account with no rows give 0 and pass. With
		// slips 5+3 and scans 5+2 the result is 1, which blocks the save.
		cr=sql.getDtb().rawQuery("SELECT IFNULL(SUM(MIKTAR_FIS)-SUM(OKUTULAN),0) AS SONUC FROM ELDARIA_GONDERIM WHERE CARI="+cariId,null);
		cr.moveToFirst();
		BigDecimal sonuc=new BigDecimal(cr.getString(cr.getColumnIndex("SONUC")));
		cr.close();
		if(sonuc.compareTo(Genel.SIFIR) > 0){
			Genel.mesajVer(getString(R.string.tumUrunlerGonderilmemistir), EldariaToplaCarilereDagitDetay.this);
		}else{
			cr=sql.getDtb().rawQuery("SELECT FIS FROM ELDARIA_GONDERIM WHERE CARI="+cariId,null);
			while(cr.moveToNext()){
				// Inserts one ELDARIA_KAPAT row with GONDERILDI 2 per ELDARIA_GONDERIM row, so a
				// FIS that appears on several rows is inserted several times.
				sql.execSQL("INSERT INTO ELDARIA_KAPAT(FIS,GONDERILDI) VALUES("+cr.getString(cr.getColumnIndex("FIS"))+",2)");
				}
			
			cr.close();
			sql.execSQL("update ELDARIA_GONDERIM_CARI SET GONDERILDI=1 WHERE CARI="+cariId);
			// After this account is marked sent, the three staging tables are emptied only when no
			// account with GONDERILDI=0 is left.
			cr=sql.getDtb().rawQuery("SELECT * FROM ELDARIA_GONDERIM_CARI WHERE GONDERILDI=0",null);
			if(cr.getCount()==0){
				sql.execSQL("delete from ELDARIA_GONDERIM");
				sql.execSQL("delete from ELDARIA_GONDERIM_TOPLU");
				sql.execSQL("delete from ELDARIA_GONDERIM_CARI");
			}
			cr.close();
			// Finishes only on the successful path; a refused save keeps the user on this screen.
			finish();
		}
		sql.disconnect();
		
	}
	public void IptalClick(View v){
		finish();
	}
	
}
