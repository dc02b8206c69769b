/*
 * Main menu screen of the app. onCreate checks that Genel holds a location, loads rounding and
 * display settings from MOBIL_AYARLAR into Genel, and works out the working route from
 * AS_ARAC_KILOMETRE and CARI_ROOT. Depending on the route, it asks the user to pick one (rootSor),
 * opens the route start/finish dialog (rutBaslaClick), or sets the location from the open
 * kilometre record. The rutBasla label's tag, set by rutLayoutAyarla and by the dialog's save
 * handler, tells rutBaslaClick whether it is starting ("0") or finishing ("1") a route. Menu click
 * handlers set static Genel fields such as islemTuru before starting the target activity, and
 * tumunuGonder queues pending records for sending.
 */
package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;

import ixdevan.Ixdevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cari.CariIslemleri;

import data.Araclar;
import data.Ayarlar;
import data.DatabaseGuncelle;
import data.Sqlite;
import data.SqliteData;

import depo.LokasyonSevkFisiIslemleri;
import depo.LokasyonTalepFisiIslemler;
import depo.LokasyonTalepKabul;

import fatura.FaturaIslemleri;

import ixveLin.IxveLinIslemleri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import tallevo.TalleVo;

import raporlar.Raporlar;

import galroDex.GalroDex;

import talmeTix.EldariaToplaIslemleri;

import galvavio.EldariaToplaBelge;

import siparis.Paketci;
import siparis.SiparisIslemleri;

import peltaLix.PeltaLix;

import stok.StokIslemleri;
import stok.StokIslemleriVarsayilanBirim;
import stok.StokSayimIslemleri;

import torriLin.EtiketBasma;
import torriLin.FiyatGuncelleIslemler;
import torriLin.TorriLinIslemler;

import zaldenix.ZaldenixIslemleri;

import quaraRo.QuaraRo;

public class MainActivity extends Activity implements OnItemClickListener
{
	/**
	 * The route dialog currently on screen. The Save and Exit handlers dismiss it through this
	 * field and set it to null. A repeated rutBaslaClick dismisses the old dialog before storing
	 * the new one.
	 */
	private AlertDialog alertDialogRutBaslamaBilgileri = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		try
		{
			// The receiver is registered before super.onCreate and unregistered in onDestroy. Any
			// broadcast with action "kill" finishes this screen. A failure here is only printed
			// and does not stop setup.
			this.registerReceiver(killBroadcast, new IntentFilter("kill"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}	
		
		super.onCreate(savedInstanceState);
		try
		{
			// With no location in Genel, a toast is shown and Login is started. The layout is
			// never set in this branch, yet servisBaslat and formBicimlendir below still run.
			if(Genel.lokasyon==null)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.uzunSureIslemYapilmadi), Toast.LENGTH_LONG).show();
				Intent activityChangeIntent = new Intent(MainActivity.this, Login.class);
				MainActivity.this.startActivity(activityChangeIntent);
			}
			else
			{
				LinearLayout linearLayout ;
				setContentView(R.layout.activity_main);
				// Keeps the display awake for as long as this window is visible.
				getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				if(getActionBar()!=null)
					getActionBar().hide();

				// Views are hidden throughout this class by giving them 0x0 layout params rather
				// than changing their visibility. When Genel.a is 0, the zaldenix area is
				// collapsed here, and menuGizle may collapse it again.
				if(Genel.a==0)
				{
					linearLayout = (LinearLayout) findViewById(R.id.zaldenixAlani);
					if(linearLayout!=null)
						linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
				}

				menuGizle();
				TextView tw=(TextView)findViewById(R.id.firmaAdi);
				tw.setText(Genel.firmaSabitleri.getFirmaAdi());
				
				Sqlite lite=new Sqlite();
				lite.connect();
				
				// isFind checks are used as boolean settings: the query only matches when DEGER is
				// 1, so a missing row or any other value counts as off.
				Genel.satirlariBirlestir=SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=21 AND DEGER=1");

				Genel.isAlisFiyatlariniGizle=SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=139 AND DEGER=1");

				// Writes the logged-in personnel ID into setting 84, overwriting the previous
				// value.
				lite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER="+Genel.cariPersonel +" WHERE ID=84");

				String sql;
				// Setting 35 decides where the row and quantity rounding digits come from. When it
				// is 1, both are read from FIRMASABITLERI, and a null column falls back to 2.
				// Otherwise both are fixed at 2.
				if(SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=35 AND DEGER=1"))
				{
					sql="SELECT IFNULL(SATIR_YUVARLAMA_HANESI,2) AS SATIR_YUVARLAMA_HANESI FROM FIRMASABITLERI";
					Genel.firmaSabitleri.setSatirYuvarlamaHanesi(SqliteData.getInt(lite, sql));
				}
				else
					Genel.firmaSabitleri.setSatirYuvarlamaHanesi(2);

				if(SqliteData.isFind(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=35 AND DEGER=1"))
				{
					sql="SELECT IFNULL(MIKTAR_YUVARLAMA_HANESI,2) AS MIKTAR_YUVARLAMA_HANESI FROM FIRMASABITLERI";
					Genel.firmaSabitleri.setMiktarYuvarlamaHanesi(SqliteData.getInt(lite, sql));
				}
				else
					Genel.firmaSabitleri.setMiktarYuvarlamaHanesi(2);

				
				// An open (GONDERILDI=0) kilometre record of this personnel decides the working
				// route; without one the route Login read from AYARLAR.SECILEN_ROOT stays.
				boolean kayitVar=SqliteData.isFind(lite, "SELECT ID FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=0 AND PERSONEL="+Genel.cariPersonel);
				if(kayitVar)
				Genel.calisilanRoot=SqliteData.getLong(lite,"SELECT ROOT FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=0 AND PERSONEL="+Genel.cariPersonel);
				
				// If the working route no longer exists in CARI_ROOT, its open kilometre records
				// are set to GONDERILDI=-1, the route is reset to 0 and kayitVar is cleared, so
				// the next check leads to route selection.
				if(!SqliteData.isFind(lite, "SELECT ID FROM CARI_ROOT WHERE ID="+Genel.calisilanRoot))
				{
					lite.execSQL("UPDATE AS_ARAC_KILOMETRE SET GONDERILDI=-1 WHERE GONDERILDI=0 AND ROOT="+Genel.calisilanRoot);
					Genel.calisilanRoot=0;
					kayitVar=false;
				}
				
				// Route selection is needed when there is no open record and the route is neither
				// assigned to this personnel nor shared (CARI=0). The connection is closed first
				// because rootSor opens its own. rootSor only shows a dialog and returns at once,
				// so the connection is reopened for the checks that follow.
				if(!kayitVar && !SqliteData.isFind(lite, "SELECT * FROM CARI_ROOT WHERE (CARI="+Genel.cariPersonel +" OR CARI=0) AND ID="+Genel.calisilanRoot))
				{
					lite.disconnect();
					rootSor();
					lite.connect();
				}
				else
				{
					kullaniciAdiYaz(lite);
					rutLayoutAyarla(lite);
					
					// Route 0 skips both location lookup and the start dialog.
					if(Genel.calisilanRoot!=0)
					{			
						// An open record, or route start not being mandatory, lets the menu work
						// straight away. Otherwise the start dialog opens with the tag that
						// rutLayoutAyarla has just set.
						if(kayitVar || (!Genel.zenvilix.isRutBaslaZorunlu()) )
						{
							// The location comes from the open record of the route. A result of 0
							// falls back to the personnel's location from CARI_PERSONEL. For
							// example, an open record with LOKASYON 0 uses the personnel's default
							// location instead.
							Genel.lokasyon = SqliteData.getLong(lite, "SELECT LOKASYON FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=0 AND ROOT="+Genel.calisilanRoot );	
							if(Genel.lokasyon==0)
								Genel.lokasyon =  SqliteData.getLong(lite, "SELECT CARI_PERSONEL.LOKASYON FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI WHERE CARI.ID = "+Genel.cariPersonel +" ORDER BY CARI.AD ASC");
							
							// When setEFaturaBilgileri reports false, the Ayarlar screen is opened
							// on top of this one.
							if(!Genel.setEFaturaBilgileri(lite))
							{
								Toast.makeText(getApplicationContext(), getString(R.string.veritabaniGuncellenmeli), Toast.LENGTH_LONG).show();
								Intent activityChangeIntent = new Intent(MainActivity.this, Ayarlar.class);
								startActivity(activityChangeIntent);
							}
						}
						else
							rutBaslaClick(null);	
					}
				}
				
				// Both checks share the still-open connection, which is closed only after them.
				versiyonKontrol(lite);
				gunlukGuncelle(lite);
				lite.disconnect();
			}
		}
		catch (Exception e)
		{
			// Any exception skips the rest of the setup but keeps the activity alive. Only the
			// message is logged, with an empty string when it is null.
			Log.e("HATA", (e.getMessage()==null)?"":e.getMessage() );
		}
		servisBaslat(savedInstanceState);
		formBicimlendir();
	}

	/**
	 * Prepares the route row and the tag that rutBaslaClick parses. With route 0 the row is
	 * collapsed. Otherwise it is shown, and the tag becomes "1" with the finish text only when the
	 * route has an open kilometre record. In the "0" case the label text is left as it is.
	 */
	private void rutLayoutAyarla(Sqlite lite)
	{
		TextView textView = (TextView) findViewById(R.id.rutBasla);
		textView.setTag("0");
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rutLyt);
		if(Genel.calisilanRoot==0)
		{
			if(linearLayout!=null)
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
		}
		else
		{
			if(linearLayout!=null)
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

			if(SqliteData.isFind(lite, "SELECT ID FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=0 AND ROOT="+Genel.calisilanRoot))
			{
				textView.setText(getString(R.string.rutBitir));
				textView.setTag("1");
			}
			else
				textView.setTag("0");

		}
	}

	/**
	 * Starts DatabaseGuncelle when setting 98 is "1" and setting 95 differs from today's date.
	 * Only the two characters at index 8–9 of each string are parsed and compared as integers. A
	 * string shorter than 10 characters throws, which onCreate's catch absorbs.
	 */
	private void gunlukGuncelle(Sqlite lite)
	{
		if(SqliteData.getMobilAyar(lite, 98).equals("1") &&
				!(Integer.parseInt(SqliteData.getString(lite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=95").substring(8, 10))==Integer.parseInt(Genel.gununTarihi().substring(8, 10)))
		   )
			new DatabaseGuncelle(MainActivity.this).execute();
	}

	/**
	 * Reads setting 31, using "" when the row is missing. Any difference from appVersionLong,
	 * including a missing row, shows a warning and opens Araclar with request code 3.
	 * onActivityResult reacts to that code.
	 */
	private void versiyonKontrol(Sqlite lite)
	{
		Cursor cursor=lite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=31", null);
		String surum="";
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			surum=cursor.getString(0);
		}
		cursor.close();
		if(!surum.equals(getString(R.string.appVersionLong)))
		{
			Toast.makeText(this, getString(R.string.versiyonUyumsuz), Toast.LENGTH_LONG).show();
			Intent acAyarlar = new Intent(MainActivity.this,Araclar.class);
			MainActivity.this.startActivityForResult(acAyarlar,3);
		}
	}

	/**
	 * Styling errors are only printed, so a missing view here cannot stop the screen from opening.
	 */
	private void formBicimlendir()
	{
		try {
			Genel.panelRenkAyar(findViewById(R.id.ustpanel));		
			yaziBoyutAyarlar();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies the size from setting 6 to every menu label, including the route button. It runs
	 * from formBicimlendir and again after a request-code-3 result, so a size changed in Araclar
	 * shows without recreating the screen.
	 */
	private void yaziBoyutAyarlar()
	{	
		int boyut=SqliteData.getInt("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6");
		TextView tv=(TextView)findViewById(R.id.cariIslemler);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.stokIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.fisTxtAlani);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.faturaTxtAlani);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.irsaliyeIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.siparisIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.teklifIslemleri);
		tv.setTextSize(boyut);
		
		tv=(TextView)findViewById(R.id.peltaLixIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.emanetIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.stokSayimIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.ixdevanIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.urunYerlestirmeIslemleri);
		tv.setTextSize(boyut);
		
		tv=(TextView)findViewById(R.id.talleVoIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.stokKontrolIslemleri);
		tv.setTextSize(boyut);
		
		tv=(TextView)findViewById(R.id.zaldenixIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.raporIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.tumunuGonder);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.araclarIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.cikisTxt);
		tv.setTextSize(boyut);
		
		tv=(TextView)findViewById(R.id.galroDexIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.ixveLinIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.eldariaIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.galvaVio);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.etiketBasmaIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.mustahsilFisTxtAlani);
		tv.setTextSize(boyut);
		
		tv=(TextView)findViewById(R.id.lokasyonTalepKabulTxt);
		tv.setTextSize(boyut);
		
		tv=(TextView)findViewById(R.id.depoCikisTxt);
		tv.setTextSize(boyut);
		
		tv=(TextView)findViewById(R.id.talepFisiTxt);
		tv.setTextSize(boyut);
		tv=(TextView)findViewById(R.id.siparisOnaylamaIslemleri);
		tv.setTextSize(boyut);

		tv=(TextView)findViewById(R.id.teklifOnaylamaIslemleri);
		tv.setTextSize(boyut);
		
		tv=(TextView)findViewById(R.id.paketciIslemleri);
		tv.setTextSize(boyut);
		
		tv=(TextView)findViewById(R.id.rutBasla);
		tv.setTextSize(boyut);
	}

	/**
	 * Overload with its own connection, used from onActivityResult where no connection is open.
	 */
	private void kullaniciAdiYaz()
	{
		Sqlite lite=new Sqlite();
		lite.connect();
		kullaniciAdiYaz(lite);
		lite.disconnect();
	}
	
	private void kullaniciAdiYaz(Sqlite lite)
	{
		String rotaText = "";
		// The route name is appended only for a positive route ID. For example, personnel "Ali" on
		// a route named "North" shows "Ali(North)".
		if(Genel.calisilanRoot>0)
		{
			String rutAdi = SqliteData.getString(lite, "SELECT AD FROM CARI_ROOT WHERE ID=" + Genel.calisilanRoot);
			rotaText="(" + rutAdi + ")";
		}
		TextView tv=(TextView)findViewById(R.id.KullaniciTXT);
		tv.setText(Genel.cariPersonelAd.concat(rotaText));
	}

	/**
	 * Button handler with the same effect as rootClick.
	 */
	public void rutDegisClick(View v)
	{
		rootSor();
	}

	/**
	 * Opens the route start or finish dialog. The tag of the rutBasla label chooses the mode, so
	 * rutLayoutAyarla or a previous save must have set it before this runs.
	 */
	public void rutBaslaClick(View v)
	{
		final TextView rutBasla = (TextView) findViewById(R.id.rutBasla);
		final int islemTuru = Integer.parseInt(rutBasla.getTag().toString());

		Sqlite lite = new Sqlite();
		lite.connect();

		// In finish mode, when a setting requires the route to be completed first, finishing is
		// refused while any route customer is still unvisited. The connection is closed before
		// returning.
		if(islemTuru!=0 && Genel.zenvilix.isRutTamamlanmadanRutBitirYapilamaz()) {
			if (isRutBitirilmemisCarilerVar(lite)) {
				lite.disconnect();
				Genel.mesajVer(getString(R.string.hata), getString(R.string.rutBitirilmemisCarilerVar), this);
				return;
			}
		}

		View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_rut_baslama_bilgileri, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Only the start dialog is non-cancelable, so back cannot skip starting a route.
		if(islemTuru==0)
			builder.setCancelable(false);

		final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinnerLokasyon);
		final TextView textViewPlaka = (TextView) dialogView.findViewById(R.id.plaka);
		final Spinner spinnerYardimciPersonel = (Spinner) dialogView.findViewById(R.id.spinnerYardimciPersonel);

		final EditText editTextKantar =  (EditText) dialogView.findViewById(R.id.kantarKg);
		final EditText editTextRutAciklama =  (EditText) dialogView.findViewById(R.id.aciklama);

		// sonKm is the lower bound checked on save. When starting, it is the last GIRIS_KM
		// recorded for this location (newest ID). When finishing, it is the open record's
		// CIKIS_KM. For example, a route started at 12000 rejects a finishing value of 11950.
		sonKm = 0;
		if(islemTuru==0)
		{
			sonKm = SqliteData.getInt(lite, "SELECT IFNULL(GIRIS_KM, 0) FROM AS_ARAC_KILOMETRE WHERE LOKASYON=" + Genel.lokasyon + " ORDER BY ID DESC LIMIT 1");
			((TextView) dialogView.findViewById(R.id.baslik)).setText(getString(R.string.rutBaslamaBilgileri));
			// The start location can only be changed when the flag allows entry at all locations.
			if(!Genel.zenvilix.isTumLokasyonlardaGirisYapabilir())
				spinner.setEnabled(false);
		}
		else
		{
			((TextView) dialogView.findViewById(R.id.baslik)).setText(getString(R.string.rutBitisBilgileri));
			((TextView) dialogView.findViewById(R.id.baslangicKmText)).setText(getString(R.string.bitisKm));
			// When finishing, the location and helper are fixed and the earlier kantar and note
			// are prefilled from the open record.
			spinner.setEnabled(false);
			spinnerYardimciPersonel.setEnabled(false);
			Cursor cursor = lite.getDtb().rawQuery("SELECT IFNULL(CIKIS_KM, 0) AS CIKIS_KM, IFNULL(CIKIS_KANTAR_KG, 0) AS CIKIS_KANTAR_KG, IFNULL(ACIKLAMA,'') AS ACIKLAMA FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=0 AND ROOT=" + Genel.calisilanRoot + " AND LOKASYON=" + Genel.lokasyon, null);
			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				sonKm = cursor.getInt(cursor.getColumnIndex("CIKIS_KM"));
				editTextKantar.setText(cursor.getString(cursor.getColumnIndex("CIKIS_KANTAR_KG")));
				editTextRutAciklama.setText(cursor.getString(cursor.getColumnIndex("ACIKLAMA")));
			}
			Enums.closeCursor(cursor);
		}

		Genel.panelRenkAyar(lite,dialogView.findViewById(R.id.ustpanel));

		final LinkedHashMap<String, Long> hashMapLokasyonlar=new LinkedHashMap<>();
		// The current location is sorted first, so the spinner starts on it. Locations are keyed
		// by name in a LinkedHashMap, so two locations with the same name leave one entry holding
		// the later ID.
		Cursor cursor=lite.getDtb().rawQuery("SELECT AD, ID FROM LOKASYON ORDER BY CASE WHEN ID="+Genel.lokasyon+" THEN 0 ELSE 1 END",null);
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext())
				hashMapLokasyonlar.put(cursor.getString(cursor.getColumnIndex("AD")), cursor.getLong(cursor.getColumnIndex("ID")));
		}

		Enums.closeCursor(cursor);

		final LinkedHashMap<String, Long> hashMapPersoneller=new LinkedHashMap<>();
		cursor=lite.getDtb().rawQuery("SELECT AD, ID FROM CARI WHERE CARI_TUR=2 ORDER BY AD",null);

		// The "select" placeholder is put first with ID 0, so a helper that is left unselected is
		// saved as 0.
		hashMapPersoneller.put(getString(R.string.seciniz), 0L);
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext())
				hashMapPersoneller.put(cursor.getString(cursor.getColumnIndex("AD")), cursor.getLong(cursor.getColumnIndex("ID")));
		}

		Enums.closeCursor(cursor);

		// The plate shown at first belongs to Genel.lokasyon. The spinner listener below refreshes
		// it for the chosen location.
		textViewPlaka.setText(SqliteData.getString(lite,"SELECT IFNULL(PLAKA,'') AS PLAKA FROM LOKASYON WHERE ID="+Genel.lokasyon));
		lite.disconnect();

		final EditText editTextBaslangicKm = (EditText) dialogView.findViewById(R.id.baslangicKm);
		editTextBaslangicKm.setText(String.valueOf(sonKm));

		spinner.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<>(hashMapLokasyonlar.keySet())));
		spinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int pos, long id)
			{
				// Maps the selected name back to its ID and reloads that location's plate. An
				// empty plate becomes "" through IFNULL.
				textViewPlaka.setText(SqliteData.getString("SELECT IFNULL(PLAKA,'') AS PLAKA FROM LOKASYON WHERE ID="+hashMapLokasyonlar.get(arg0.getSelectedItem().toString())));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		spinnerYardimciPersonel.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<>(hashMapPersoneller.keySet())));


		// Validates the input and writes the kilometre record. Finish mode is refused while the
		// route has RUT_ISLEM rows not yet in state 2.
		dialogView.findViewById(R.id.kaydetBtn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Sqlite lite = new Sqlite();
				lite.connect();
				if(islemTuru!=0 && SqliteData.isFind(lite, "SELECT ID FROM RUT_ISLEM WHERE GONDERILDI<>2 AND RUT=" + Genel.calisilanRoot))
				{
					Genel.mesajVer(getString(R.string.uyari), getString(R.string.merkezeAktarilmamisIslemlerVar), 3, MainActivity.this);
					return;
				}
				lite.disconnect();

				String sql;
				// Spinner labels are turned back into IDs through the maps built above. This
				// relies on the maps still being filled, which holds until one of the dialog
				// buttons clears them.
				long lokasyon = hashMapLokasyonlar.get(spinner.getSelectedItem().toString());

				long yardimciPersonel = hashMapPersoneller.get(spinnerYardimciPersonel.getSelectedItem().toString());

				// Empty input becomes "0" and unparsable input leaves 0. Both are rejected by the
				// zero check, so the km must be a positive integer not below sonKm.
				String etKm = editTextBaslangicKm.getText().toString().trim();
				if(etKm.isEmpty())
					etKm = "0";

				int girisKm = 0;

				try
				{
					girisKm = Integer.parseInt(etKm);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				if(girisKm==0)
				{
					Genel.mesajVer(getString(R.string.hata), getString(R.string.hataliKmGirisi),MainActivity.this);
					return;
				}

				if(girisKm<sonKm)
				{
					Genel.mesajVer(getString(R.string.hata), getString(R.string.sonGirilenKmdenKucukOlamaz),MainActivity.this);
					return;
				}

				// Unlike the km, an empty or unparsable kantar value is accepted and stored as
				// 0.0.
				String etKantar = editTextKantar.getText().toString().trim();
				if(etKantar.isEmpty())
					etKantar = "0";

				double kantarKg = 0.0;

				try
				{
					kantarKg = Double.parseDouble(etKantar);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// With no plate on the location, its name is stored as the plate.
				String plaka = textViewPlaka.getText().toString().trim();
				if(plaka.isEmpty())
					plaka =  spinner.getSelectedItem().toString();

				String aciklama = editTextRutAciklama.getText().toString().trim();

				// metin değerleri SQL'e gömüldüğü için tek tırnaklar kaçırılıyor
				plaka = plaka.replace("'", "''");
				aciklama = aciklama.replace("'", "''");

				// Start inserts a new open record (GONDERILDI=0) with the start km and kantar,
				// using the same timestamp for TARIH and BITIS_TARIHI. Finish fills the end km,
				// kantar and time into the route's open record and sets GONDERILDI=2. The tag
				// flips so the next click runs the other mode.
				if(islemTuru==0)
				{
					sql = "INSERT INTO AS_ARAC_KILOMETRE (TARIH, LOKASYON, PLAKA, CIKIS_KM, GONDERILDI, ROOT, PERSONEL, BITIS_TARIHI, CIKIS_KANTAR_KG, YARDIMCI_PERSONEL, ACIKLAMA) VALUES ('"+Genel.gununTarihiSaatli()+"', "+lokasyon+", '"+plaka+"', "+girisKm+", 0, "+ Genel.calisilanRoot+", "+Genel.cariPersonel +", '"+Genel.gununTarihiSaatli()+"', "+kantarKg+", "+yardimciPersonel+", '"+aciklama+"')";
					rutBasla.setText(getString(R.string.rutBitir));
					rutBasla.setTag("1");
				}
				else
				{
					sql = "UPDATE AS_ARAC_KILOMETRE SET BITIS_TARIHI='"+Genel.gununTarihiSaatli()+"', GIRIS_KM="+girisKm+", GIRIS_KANTAR_KG="+kantarKg+", ACIKLAMA='"+aciklama+"', GONDERILDI=2 WHERE GONDERILDI=0 AND ROOT="+Genel.calisilanRoot;
					rutBasla.setText(getString(R.string.rutbasla));
					rutBasla.setTag("0");
				}

				lite.connect();
				lite.execSQL(sql);
				// Once the record is written, the route's RUT_ISLEM rows in state 2 are deleted.
				lite.execSQL("DELETE FROM RUT_ISLEM WHERE GONDERILDI=2 AND RUT=" + Genel.calisilanRoot);

				// The selected location becomes the working location before setEFaturaBilgileri
				// runs.
				Genel.lokasyon=lokasyon;
				if(!Genel.setEFaturaBilgileri(lite))
				{
					Toast.makeText(getApplicationContext(), getString(R.string.veritabaniGuncellenmeli), Toast.LENGTH_LONG).show();
					Intent activityChangeIntent = new Intent(MainActivity.this, Ayarlar.class);
					startActivity(activityChangeIntent);
				}
				lite.disconnect();

				// The maps are cleared after the dialog closes, so a later rutBaslaClick builds
				// fresh ones.
				alertDialogRutBaslamaBilgileri.dismiss();
				alertDialogRutBaslamaBilgileri = null;

				hashMapLokasyonlar.clear();
				hashMapPersoneller.clear();

				// After finishing a route where starting is mandatory, the location is reset to
				// the personnel default and this screen closes.
				if(islemTuru!=0 && Genel.zenvilix.isRutBaslaZorunlu())
				{
					lite.connect();
					Genel.lokasyon =  SqliteData.getLong(lite, "SELECT CARI_PERSONEL.LOKASYON FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI WHERE CARI.ID = "+Genel.cariPersonel +" ORDER BY CARI.AD ASC");

					if(!Genel.setEFaturaBilgileri(lite))
					{
						Toast.makeText(getApplicationContext(), getString(R.string.veritabaniGuncellenmeli), Toast.LENGTH_LONG).show();
						Intent activityChangeIntent = new Intent(MainActivity.this, Ayarlar.class);
						startActivity(activityChangeIntent);
					}
					lite.disconnect();
					MainActivity.this.finish();
				}
			}
		});

		// Closing a start dialog when starting is mandatory resets the location and closes the
		// menu, so the menu cannot be used without a started route.
		dialogView.findViewById(R.id.cikisBtn).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				alertDialogRutBaslamaBilgileri.dismiss();
				alertDialogRutBaslamaBilgileri=null;
				hashMapLokasyonlar.clear();
				hashMapPersoneller.clear();
				if(islemTuru==0 && Genel.zenvilix.isRutBaslaZorunlu())
				{
					Genel.lokasyon=SqliteData.getLong("SELECT CARI_PERSONEL.LOKASYON FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI WHERE CARI.ID = "+Genel.cariPersonel +" ORDER BY CARI.AD ASC");

					Sqlite lite=new Sqlite();
					lite.connect();
					if(!Genel.setEFaturaBilgileri(lite))
					{
						Toast.makeText(getApplicationContext(), getString(R.string.veritabaniGuncellenmeli), Toast.LENGTH_LONG).show();
						Intent activityChangeIntent = new Intent(MainActivity.this, Ayarlar.class);
						startActivity(activityChangeIntent);
					}
					lite.disconnect();
					MainActivity.this.finish();
				}
			}
		});

		builder.setView(dialogView);
		// Dismisses a dialog still on screen from an earlier call before it is replaced.
		if(alertDialogRutBaslamaBilgileri != null && alertDialogRutBaslamaBilgileri.isShowing())
		{
			alertDialogRutBaslamaBilgileri.dismiss();
		}
		alertDialogRutBaslamaBilgileri = builder.create();
		alertDialogRutBaslamaBilgileri.show();
	}

	/**
	 * Shared between rutBaslaClick and its Save listener, and reset on every dialog opening.
	 */
	private int sonKm=0;

	/**
	 * Reports whether any active customer of type 1 on the route's customer list has no matching
	 * RUT_ISLEM row for that address and route. Because of IFNULL(DURUM,-1)=-1, a row with a null
	 * or -1 DURUM also counts as unvisited.
	 */
	private boolean isRutBitirilmemisCarilerVar(Sqlite lite) {
		String sql = "SELECT CARI.AD FROM CARI " +
				"INNER JOIN CARI_ROOT_CARI ON CARI_ROOT_CARI.CARI = CARI.ID " +
				"LEFT JOIN RUT_ISLEM ON RUT_ISLEM.CARI=CARI.ID AND RUT_ISLEM.CARI_ADRES=CARI_ROOT_CARI.BK_CARI_ADRES AND RUT_ISLEM.RUT=" + Genel.calisilanRoot + " " +
				"WHERE CARI.AKTIF=1 AND CARI.CARI_TUR IN(1) AND IFNULL(RUT_ISLEM.DURUM,-1)=-1 " +
				"AND CARI_ROOT_CARI.CARI_ROOT=" + Genel.calisilanRoot + " " +
				"GROUP BY CARI.AD, CARI_ROOT_CARI.BK_CARI_ADRES";
		return SqliteData.isFind(lite, sql);
	}

	/**
	 * Each menu section is collapsed when its Genel.zenvilix flag is off. satisSevkiyatiLyt is
	 * always collapsed, and the request-slip flag hides two rows.
	 */
	private void menuGizle()
	{
		//STOK İŞLEMLERİ
		if(!Genel.zenvilix.isStok())findViewById(R.id.stokLYT).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//CARİ İŞLEMLERİ
		if(!Genel.zenvilix.isCari()) findViewById(R.id.cariLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//IXDEVAN İŞLEMLERİ
		if(!Genel.zenvilix.isIxdevan()) findViewById(R.id.ixdevanAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//FIS İŞLEMLERİ
		if(!Genel.zenvilix.isFis()) findViewById(R.id.fisAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//FATURA İŞLEMLERİ
		if(!Genel.zenvilix.isFatura()) findViewById(R.id.faturaAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//IRSALİYE İŞLEMLERİ
		if(!Genel.zenvilix.isIrsaliye()) findViewById(R.id.irsaliyeAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//FIYAT GÖR İŞLEMLERİ
		if(!Genel.zenvilix.isIxveLin()) findViewById(R.id.ixveLin).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//FIYAT GUNCELLE İŞLEMLERİ
		if(!Genel.zenvilix.isMerkezFiyatiniGuncelle()) findViewById(R.id.fiyatGuncelle).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//SIPARİS İŞLEMLERİ
		if(!Genel.zenvilix.isSiparis()) findViewById(R.id.siparisAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//TEKLİF İŞLEMLERİ
		if(!Genel.zenvilix.isTeklif()) findViewById(R.id.teklifAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//EMANET İŞLEMLERİ	
		if(!Genel.zenvilix.isEmanet())findViewById(R.id.emanetAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//SAYIM İŞLEMLERİ
		if(!Genel.zenvilix.isSayim())findViewById(R.id.sayimAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//TALEP FIŞİ İŞLEMLERİ
		if(!Genel.zenvilix.isTalepFisi()) 
		{
			findViewById(R.id.talepFisiLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));
			findViewById(R.id.lokasyonTalepKabul).setLayoutParams(new LinearLayout.LayoutParams(0,0));			
		}
		//DEPO ÇIKIŞI İŞLEMLERİ
		if(!Genel.zenvilix.isSevkFisi()) findViewById(R.id.depoCikis).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//TAHSİLATLAR İŞLEMLERİ
		if(!Genel.zenvilix.isMasraf()) findViewById(R.id.zaldenixAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//SATIŞ KARŞILAMA İŞLEMLERİ
		if(!Genel.zenvilix.isPeltaLix()) findViewById(R.id.peltaLixAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));

		//VALNERA İŞLEMLERİ
		findViewById(R.id.satisSevkiyatiLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//ÜRÜN YERLEŞTİRME İŞLEMLERİ
		if(!Genel.zenvilix.isUrunYerlestirme()) findViewById(R.id.dagitim).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//PERSONELE YÜKLEME İŞLEMLERİ
		if(!Genel.zenvilix.isLokasyonSevkiyati()) findViewById(R.id.aracaYukle).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//STOK KONTROL İŞLEMLERİ
		if(!Genel.zenvilix.isStokKontrol()) findViewById(R.id.urunbul).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//VALNERA
		if(!Genel.zenvilix.isGalroDex()) findViewById(R.id.eldariaLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//VALNERA BELGESİNDEN
		if(!Genel.zenvilix.isGalroDexBelgeden()) findViewById(R.id.galvaVioLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));

		if(!Genel.zenvilix.isEtiketBasma()) findViewById(R.id.etiketBasma).setLayoutParams(new LinearLayout.LayoutParams(0,0));

		//MÜŞTAHSİL FİŞ
		if(!Genel.zenvilix.isMustahsilFis()) findViewById(R.id.mustahsilFis).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//SİPARİŞ ONAYLAMA
		if(!Genel.zenvilix.isSiparisOnaylama()) findViewById(R.id.siparisOnaylamaAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//TEKLİF ONAYLAMA
		if(!Genel.zenvilix.isTeklifOnaylama()) findViewById(R.id.teklifOnaylamaAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
		//PAKETÇİ
		if(!Genel.zenvilix.isPaketci()) findViewById(R.id.paketLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));
	}	

	/**
	 * Lets the user pick a working route. When a route is set and a flag forbids changing it
	 * before completion, only a warning is shown.
	 */
	private void rootSor()
	{
		if(Genel.calisilanRoot>0 && Genel.zenvilix.isRutTamamlanmadanRutDegistiremez())
		{
			Genel.mesajVer(getString(R.string.uyari), getString(R.string.rutDegistirmekIcinOnceRutTamamlanmalidir), 3, this);
			return;
		}

		// IDs and names are kept in parallel lists, so the dialog's position index picks the
		// matching ID.
		final ArrayList<String> liste=new ArrayList<>();
		final ArrayList<String> rootId=new ArrayList<>();
		Sqlite lite=new Sqlite();
		lite.connect();
		Cursor cursor=lite.getDtb().rawQuery(String.format("SELECT ID, AD FROM CARI_ROOT WHERE CARI=0 OR CARI=%s", Genel.cariPersonel), null);
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext())
			{
				rootId.add(cursor.getString(0));
				liste.add(cursor.getString(1));
			}
		}
		
		cursor.close();
		lite.disconnect();
	
		if(rootId.size()>0)
		{
			AlertDialog.Builder alert=new AlertDialog.Builder(this);
			alert.setCancelable(false);
			alert.setTitle(getString(R.string.calismakIsteginizRutSec));
			alert.setItems(liste.toArray(new CharSequence[0]), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The choice is stored in AYARLAR.SECILEN_ROOT. rutLayoutAyarla runs before
					// rutBaslaClick because the dialog reads the tag it sets.
					Genel.calisilanRoot=Long.parseLong(rootId.get(which));

					Sqlite lite = new Sqlite();
					lite.connect();
					lite.execSQL("UPDATE AYARLAR SET SECILEN_ROOT="+Genel.calisilanRoot);
					kullaniciAdiYaz(lite);

					rutLayoutAyarla(lite);
					if(Genel.zenvilix.isRutBaslaZorunlu() && !SqliteData.isFind(lite, "SELECT ID FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=0 AND ROOT="+Genel.calisilanRoot))
					{	
						lite.disconnect();
						rutBaslaClick(null);					
					}
					else
					{
						// Open records of the route are reassigned to the current personnel, and
						// the location is taken from them, falling back to CARI_PERSONEL.
						lite.execSQL("UPDATE AS_ARAC_KILOMETRE SET PERSONEL="+Genel.cariPersonel +" WHERE GONDERILDI=0 AND ROOT="+Genel.calisilanRoot);
						Genel.lokasyon = SqliteData.getLong(lite, "SELECT LOKASYON FROM AS_ARAC_KILOMETRE WHERE GONDERILDI=0 AND ROOT="+Genel.calisilanRoot );	
						if(Genel.lokasyon==0)
							Genel.lokasyon =  SqliteData.getLong(lite, "SELECT CARI_PERSONEL.LOKASYON FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI WHERE CARI.ID = "+Genel.cariPersonel +" ORDER BY CARI.AD ASC");
						if(!Genel.setEFaturaBilgileri(lite))
						{
							Toast.makeText(getApplicationContext(), getString(R.string.veritabaniGuncellenmeli), Toast.LENGTH_LONG).show();
							Intent activityChangeIntent = new Intent(MainActivity.this, Ayarlar.class);
							startActivity(activityChangeIntent);
						}
					}
					lite.disconnect();
					dialog.dismiss();
				}
			});
			AlertDialog dlg=alert.create();
			dlg.show();
		}
		else
		{
			// With no routes available, the route is set to 0, saved, and the route row is
			// collapsed.
			Genel.calisilanRoot=0;
			lite.connect();
			lite.execSQL("UPDATE AYARLAR SET SECILEN_ROOT="+Genel.calisilanRoot);
			kullaniciAdiYaz(lite);
			rutLayoutAyarla(lite);
			lite.disconnect();
		}
	}

	//tıklama işlemleri
	public void stokClick(View v)
	{	
		// Setting 50 chooses the default-unit stock screen over the plain one.
		Genel.isCokluSecimMi=false;
		if(SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=50 AND DEGER=1"))
		{
			Intent activityChangeIntent = new Intent(MainActivity.this, StokIslemleriVarsayilanBirim.class);
			startActivity(activityChangeIntent);
		}
		else
		{
			Intent activityChangeIntent=new Intent(MainActivity.this,StokIslemleri.class);
			startActivity(activityChangeIntent);
		}
	}

	public void stokSayimClick(View v)
	{
		startActivity(new Intent(MainActivity.this, StokSayimIslemleri.class));
	}
	
	public void siparisOnaylamaClick(View v)
	{
		Intent activityChangeIntent=new Intent(MainActivity.this,SiparisOnaylama.class);
		startActivity(activityChangeIntent);
	}
	
	public void ixveLinClick(View v)
	{
		Intent activityChangeIntent = new Intent(MainActivity.this, IxveLinIslemleri.class);
		startActivity(activityChangeIntent);
	}

	public void cariClick(View v)
	{
		Intent activityChangeIntent = new Intent(MainActivity.this, CariIslemleri.class);
		startActivity(activityChangeIntent);
	}

	public void faturaClick(View v)
	{
		// The invoice, waybill, slip and producer-receipt buttons all open FaturaIslemleri and
		// differ only in Genel.islemTuru (0, 1, 2, 5). These static fields must be set before the
		// start because the target reads them.
		Genel.siparisTuru=0;
		Genel.islemTuru=0;
		Genel.isCokluSecimMi=false;
		Genel.caridenMi=false;
		startActivity(new Intent(MainActivity.this, FaturaIslemleri.class));
	}
	
	public void eldariaToplaClick(View v) {
		startActivity(new Intent(MainActivity.this, EldariaToplaIslemleri.class));
	}

	public void galvaVioClick(View v) {
		startActivity(new Intent(MainActivity.this, EldariaToplaBelge.class));
	}
	
	public void paketciClick(View v) {
		startActivity(new Intent(MainActivity.this, Paketci.class));
	}

	public void irsaliyeClick(View v)
	{
		Genel.islemTuru=1;
		Genel.siparisTuru=0;
		Genel.isCokluSecimMi=false;
		Genel.caridenMi=false;
		startActivity(new Intent(MainActivity.this, FaturaIslemleri.class));
	}

	public void fisClick(View v)
	{
		Genel.islemTuru=2;
		Genel.siparisTuru=0;
		Genel.isCokluSecimMi=false;
		Genel.caridenMi=false;
		startActivity(new Intent(MainActivity.this, FaturaIslemleri.class));
	}

	public void mustahsilFisClick(View v)
	{
		Genel.islemTuru=5;
		Genel.siparisTuru=0;
		Genel.isCokluSecimMi=false;
		Genel.caridenMi=false;
		startActivity(new Intent(MainActivity.this, FaturaIslemleri.class));
	}
	
	/**
	 * Exit from the menu also clears setting 44. Back press keeps it.
	 */
	public void cikisClick(View v)
	{
		cikisYap(true);
		
	}

	/**
	 * Asks for confirmation. On yes, it optionally sets setting 44 to 0 and then closes every
	 * activity in the task with finishAffinity.
	 */
	private void cikisYap(final boolean isSonGirisiTemizle)
	{
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.cikmakIstediginizeEminMisiniz));
		alertDialog.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				if(isSonGirisiTemizle)
					SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=0 WHERE ID=44");
				finishAffinity();
			}
		});
		
		alertDialog.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert=alertDialog.create();
		alert.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public void urunYerlestirmeClick(View v){
		Intent activityChangeIntent = new Intent(MainActivity.this, QuaraRo.class);
		startActivity(activityChangeIntent);
	}

	public void talleVoClick(View v)
	{
		Intent activityChangeIntent = new Intent(MainActivity.this, TalleVo.class);
		startActivity(activityChangeIntent);
	}

	public void torrilinClick(View v)
	{
		Intent activityChangeIntent = new Intent(MainActivity.this, TorriLinIslemler.class);
		startActivity(activityChangeIntent);
	}
	
	public void fiyatGuncelleClick(View v)
	{
		Intent activityChangeIntent = new Intent(MainActivity.this, FiyatGuncelleIslemler.class);
		startActivity(activityChangeIntent);
	}

	public void galroDexClick(View v)
	{
		startActivity(new Intent(MainActivity.this, GalroDex.class));
	}

	public void talepFisiClick(View v) {
		Genel.siparisTuru=0;
		Intent activityChangeIntent = new Intent(MainActivity.this, LokasyonTalepFisiIslemler.class);
		startActivity(activityChangeIntent);
	}

	public void depoCikisFisi(View v) {
		Genel.siparisTuru=0;
		Intent activityChangeIntent=new Intent(MainActivity.this,LokasyonSevkFisiIslemleri.class);
		startActivity(activityChangeIntent);
	}

	public void siparisClick(View v)
	{
		// Order, offer and consignment all open SiparisIslemleri with islemTuru 3, 30 or 4, and
		// reset faturaTuru to 0.
		Genel.islemTuru=3;
		Genel.faturaTuru=0;
		Intent activityChangeIntent = new Intent(MainActivity.this, SiparisIslemleri.class);
		startActivity(activityChangeIntent);	
	}	

	public void teklifClick(View v)
	{
		Genel.islemTuru=30;
		Genel.faturaTuru=0;
		Intent activityChangeIntent = new Intent(MainActivity.this, SiparisIslemleri.class);
		startActivity(activityChangeIntent);
	}
	
	public void teklifOnaylamaClick(View v)
	{
		Intent activityChangeIntent=new Intent(MainActivity.this,TeklifOnaylama.class);
		startActivity(activityChangeIntent);
	}
	
	public void peltaLixClick(View v) {
		Intent activityChangeIntent = new Intent(MainActivity.this, PeltaLix.class);
		startActivity(activityChangeIntent);
	}
	
	public void emanetClick(View v) {
		Genel.islemTuru=4;
		Genel.faturaTuru=0;
		Intent activityChangeIntent = new Intent(MainActivity.this, SiparisIslemleri.class);
		startActivity(activityChangeIntent);
	}
	
	public void lokasyonTalepKabulClick(View v) {
		Intent activityChangeIntent = new Intent(MainActivity.this, LokasyonTalepKabul.class);
		startActivity(activityChangeIntent);
	}

	public void araclarClick(View v)
	{
		Intent acAyarlar=new Intent(MainActivity.this,Araclar.class);
		// Request code 3 makes onActivityResult re-apply the text size.
		startActivityForResult(acAyarlar,3);
	}

	@Override
	public void onBackPressed()
	{
		// Back asks for confirmation but leaves setting 44 unchanged.
		cikisYap(false);
	}
	
	public void zaldenixClick(View v)
	{
		Intent activityChangeIntent=new Intent(MainActivity.this,ZaldenixIslemleri.class);
		MainActivity.this.startActivity(activityChangeIntent);
	}
	
	public void raporlarClick(View v)
	{
		Intent activityChangeIntent=new Intent(MainActivity.this,Raporlar.class);
		MainActivity.this.startActivity(activityChangeIntent);
	}
	
	public void etiketBasmaClick(View v) {
		Intent activityChangeIntent=new Intent(MainActivity.this,EtiketBasma.class);
		MainActivity.this.startActivity(activityChangeIntent);
	}

	public void ixdevanClick(View v)
	{
		Intent activityChangeIntent=new Intent(MainActivity.this,Ixdevan.class);
		MainActivity.this.startActivity(activityChangeIntent);
	}

	/**
	 * Clears setting 44 without asking and closes only this screen.
	 */
	public void loginekraniAcClick(View v)
	{
		SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=0 WHERE ID=44");
		finish();
	}
	
	private final BroadcastReceiver killBroadcast=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			finish();
		}
	};
	
	@Override
	protected void onDestroy()
	{
		// Balances the registration in onCreate.
		this.unregisterReceiver(killBroadcast);
		
		// The shared socket is closed only when connected, but it is nulled in every case, so
		// later code always sees null.
		if((Genel.mmSocket!=null) && Genel.mmSocket.isConnected() )
		{
			try
			{
				Genel.mmSocket.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		Genel.mmSocket=null;
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{	
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
	}

	/**
	 * Starts the transfer and general services each time the menu is created. The location service
	 * is always stopped first and restarted only when its flag is on, so turning the flag off
	 * stops tracking.
	 */
	private void servisBaslat(Bundle savedInstanceState)
	{
		startService(new Intent(getBaseContext(), AktarServis.class)
		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		startService(new Intent(getBaseContext(), Servis.class));
		try
		{
			Intent konumServisIntent=new Intent(getBaseContext(),HaritaServis.class);
			stopService(konumServisIntent);
			if(Genel.zenvilix!=null && Genel.zenvilix.isKonumTakip())			
				startService(konumServisIntent);
		} catch (Exception e)
		{
			Log.e("konumServisHata", (e.getMessage()==null)?"":e.getMessage() );
		}
	}
	
	public void rootClick(View v)
	{
		rootSor();
	}

	/**
	 * Queues pending local records for sending by setting their status to 2 and resets
	 * Genel.cariId to 0. A slip is queued when it has a detail row and a finance detail equal to
	 * its grand total, or when it is of type 5–8 with no effect on the customer. Slips in state -4
	 * become 4. Orders with detail rows, counts with detail rows, and all pending finance rows are
	 * queued as well.
	 */
	public void tumunuGonder(View v) {
		Genel.cariId = 0L;
		Sqlite lite = new Sqlite();
		lite.connect();
		
		lite.execSQL("UPDATE FIS SET GONDERILDI=2 WHERE ID IN ("
				+ "SELECT F.ID FROM FIS F "
				+ "INNER JOIN FIS_DETAY AS FD ON F.ID=FD.FIS "
				+ "INNER JOIN FINANS AS FN ON F.ID=FN.FIS "
				+ "INNER JOIN FINANS_DETAY AS FND ON FN.ID=FND.FINANS "
				+ "WHERE F.GONDERILDI=0 AND F.GENELTOPLAM=FND.TUTAR)");


		lite.execSQL("UPDATE FIS SET GONDERILDI=2 WHERE ID IN ("
				+ "SELECT DISTINCT F.ID FROM FIS AS F "
				+ "INNER JOIN FIS_DETAY AS FD ON F.ID=FD.FIS "
				+ "WHERE F.GONDERILDI=0 AND F.FIS_TURU IN(5,6,7,8) AND F.FIS_CARIYI_ETKILERMI=0)");

		lite.execSQL("UPDATE FIS SET GONDERILDI=4 WHERE GONDERILDI=-4");

		lite.execSQL("UPDATE SIPARIS SET GONDERILDI=2 WHERE ID IN(" 
				+ "SELECT " +
				"S.ID " +
				"FROM SIPARIS S,SIPARIS_DETAY SD " +
				"WHERE S.ID=SD.SIPARIS AND S.GONDERILDI=0)"
				);

		lite.execSQL("UPDATE SAYIM SET YAZILDI=2 WHERE ID IN (SELECT S.ID FROM SAYIM S,SAYIM_DETAY SD WHERE S.ID=SD.SAYIM AND S.YAZILDI=0)");
		lite.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE GONDERILDI=0");

		//Eğer alınan miktar fiş miktarına eşit değil ise gönderim sırasına alıyoruz
		String sql = "SELECT ID, FIS_DETAY, MIKTAR_FIS, IFNULL(KARSILANAN_MIKTAR_FIS,0) AS KARSILANAN_MIKTAR_FIS, IFNULL(ONAYLANAN_MIKTAR,0) AS ONAYLANAN_MIKTAR FROM ELDARIA_DETAY";
		Cursor cursor = lite.getDtb().rawQuery(sql, null);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()){
				long fisId = cursor.getLong(0);
				long fisDetayId = cursor.getLong(1);
				double miktarFis = cursor.getDouble(2);
				double karsilanaMiktar = cursor.getDouble(3);
				double onaylanaMiktar = cursor.getDouble(4);
				// Queues the amount fulfilled beyond what was already approved, and only while the
				// slip amount still exceeds the approved amount. For example, MIKTAR_FIS 10,
				// KARSILANAN 6 and ONAYLANAN 4 insert a shipment of 2.
				double miktar = karsilanaMiktar - onaylanaMiktar;
				if((miktarFis - onaylanaMiktar) > 0 && miktar > 0){
					lite.execSQL("INSERT INTO FIS_DETAY_SEVKIYATLAR(FIS,FIS_DETAY,MIKTAR_FIS,GONDERILDI) VALUES("+fisId+","+fisDetayId+","+miktar+",2)");
					// Raising ONAYLANAN to the fulfilled amount keeps the next run from sending
					// the same difference twice. It updates every ELDARIA_DETAY row of that slip
					// line.
					lite.execSQL("UPDATE ELDARIA_DETAY SET ONAYLANAN_MIKTAR="+karsilanaMiktar+" where FIS_DETAY="+fisDetayId );
				}
			}
		}
		cursor.close();

		lite.disconnect();
		// The confirmation is shown after the connection is closed.
		Genel.mesajVer(getString(R.string.gonderimSirasinaAlindi),this, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 comes from Araclar, opened by versiyonKontrol or araclarClick. The user label is
		// refreshed after every result because the route may have changed meanwhile.
		if(requestCode==3)
		{
			yaziBoyutAyarlar();
		}
		kullaniciAdiYaz();
	}
}
