/*
 * Shows the current account's documents for one chosen day and lets the user preview or print one
 * of them. Opening the screen shows a date picker at once. The chosen day is stored in tarih and
 * starts a background task that loads the documents for Genel.cariId from AS_CARI_BELGELER. The
 * result has one row per document line. The task builds one header per distinct FIS value plus a
 * flat list of every line, and onPostExecute swaps both into liste and listeDetay on the UI thread
 * and rebinds the list. A long press gathers that document's lines and, after preview or print is
 * chosen, passes the document, its lines and a mode through static Genel fields before starting
 * YazdirmaIslemleri.
 */
package cari;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import data.Datalayer;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import calvoTro.YazdirmaIslemleri;

public class CariBelgeler extends Activity
{
	ListView lstCariBelgeler;
	/**
	 * Headers currently bound to the list view; onPostExecute replaces its contents after each
	 * load.
	 */
	ArrayList<CariBelgelerListe> liste=new ArrayList<CariBelgelerListe>();
	/**
	 * Every line of every loaded document; a line belongs to a header when its fis id equals the
	 * header's id.
	 */
	ArrayList<CariBelgelerDetayListe> listeDetay=new ArrayList<CariBelgelerDetayListe>();
	/**
	 * Lines of the last long-pressed document; this same list object is handed to
	 * Genel.cariBelgelerDetay, so the next long press clears and refills what Genel holds.
	 */
	ArrayList<CariBelgelerDetayListe> listeDetayTemp=new ArrayList<CariBelgelerDetayListe>();
	/**
	 * Selected day as yyyy-MM-dd, empty until a date is picked; the background task reads it to
	 * build its time range.
	 */
	String tarih="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cari_belgeler);
		panelRenkAyarla();
		((TextView)findViewById(R.id.cariAdTXT)).setText(Genel.cariAd);
		lstCariBelgeler=findViewById(R.id.lstCariBelgeler);
		lstCariBelgeler.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int indis, long l)
			{
				// The adapter's getItem returns CariBelgelerListe objects, so this cast holds for
				// any row.
				final CariBelgelerListe belge=(CariBelgelerListe)adapterView.getItemAtPosition(indis);
				listeDetayTemp.clear();
				for(int i=0;i<listeDetay.size();i++)
				{
					CariBelgelerDetayListe satir=listeDetay.get(i);
					// A linear scan over all loaded lines, keeping those whose fis id matches the
					// pressed header's id.
					if(satir.getFisId()==belge.getId())
					{
						// Each matching line is copied into a new object, so changes made to the
						// copies do not touch listeDetay.
						listeDetayTemp.add(new CariBelgelerDetayListe(satir.getId(),satir.getFisId(),satir.getKod(),satir.getAd(),
								satir.getBarkod(),satir.getMiktar(),satir.getBirim(),satir.getFiyat(),satir.getTutar(),satir.getDahilFiyat(),
								satir.getDahilTutar(),satir.getKdv(),satir.getIskonto()));
					}
				}
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(CariBelgeler.this);
				// Item order matters: index 0 is preview and index 1 is print, because the click
				// handler sets the preview flag from which==0.
				CharSequence[] items = new CharSequence[] {
						getString(R.string.onizleme),getString(R.string.yazdir)
				};
				alertDialog.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Genel.belgeDizayndaOnizleme=which==0;
						Genel.cariBelgeler=belge;
						Genel.cariBelgelerDetay=listeDetayTemp;
						// Only fis type ids 20 and 21 (islemTuru 10) or 2 and 3 (islemTuru 9) open
						// the print screen; for any other type the dialog just closes.
						if(belge.getFisTuruId()==20 || belge.getFisTuruId()==21)
						{
							Genel.islemTuru=10;
							startActivityForResult(new Intent(CariBelgeler.this,YazdirmaIslemleri.class),1);
						}
						else if(belge.getFisTuruId()==2 || belge.getFisTuruId()==3)
						{
							Genel.islemTuru=9;
							startActivityForResult(new Intent(CariBelgeler.this,YazdirmaIslemleri.class),1);
						}
						dialog.dismiss();
					}
				});
				alertDialog.create().show();
				// Returning true consumes the long press.
				return true;
			}
		});
		// The View argument is never read, so null is accepted.
		tarihClick(null); //ilk açılışta tarih seçimi için çalıştır
	}
	private void panelRenkAyarla()
	{
		Genel.panelRenkAyar(findViewById(R.id.ustpanel));
	}
	public void cikisClick(View v) {
		finish();
	}
	public void tarihClick(View v){
		// The picker opens on today's date in the device's default time zone.
		Calendar takvim = Calendar.getInstance();
		int yil = takvim.get(Calendar.YEAR);
		int ay = takvim.get(Calendar.MONTH);
		int gun = takvim.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dates = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int yilD, int ayD, int gunD)
			{
				// DatePicker months are 0-based, hence ayD+1; month index 2 and day 7 become "03"
				// and "07" after the padding below, giving a fixed-width yyyy-MM-dd string.
				String g=String.valueOf(gunD); String a=String.valueOf(ayD+1); String y=String.valueOf(yilD);
				if(g.trim().length()==1)
					g="0"+g;
				if(a.trim().length()==1)
					a="0"+a;
				if(y.trim().length()==1)
					y="0"+y;
				tarih=y+"-"+a+"-"+g;
				// A new task instance is needed for each pick because an AsyncTask can be executed
				// only once.
				new cariBelgeleriGetir().execute();
			}
		},yil,ay,gun);
		dates.show();
	}
	private class cariBelgeleriGetir extends AsyncTask<String,Void,Boolean>
	{
		/**
		 * Ids of headers already added, used to add each document header only once; contains is a
		 * linear search.
		 */
		ArrayList<Long> fisList=new ArrayList<>();
		ArrayList<CariBelgelerListe> yeniListe=new ArrayList<CariBelgelerListe>();
		ArrayList<CariBelgelerDetayListe> yeniDetay=new ArrayList<CariBelgelerDetayListe>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... para) {
			// Declared outside the try so the finally block can close it even when the query or a
			// read throws.
			ResultSet r=null;
			try
			{
				Datalayer d = new Datalayer();
				Map<String, String> parametreler = new HashMap<String, String>();
				parametreler.put("CariId", String.valueOf(Genel.cariId));
				// The two bounds cover the whole selected day, from midnight to the last second.
				parametreler.put("BASTARIH", tarih + " 00:00:00");
				parametreler.put("BITTARIH", tarih + " 23:59:59");
				r=d.getResulset("AS_CARI_BELGELER",parametreler);
				if(r!=null)
				{
					while (r.next())
					{
						long id=r.getLong("FIS");
						// her satır bir belge kalemi; belge başlığı yalnızca ilk görüldüğünde eklenir
						if(!fisList.contains(id))
						{
							String ad=r.getString("CARI_AD");
							String kod=r.getString("CARI_KOD");
							String adres=r.getString("ADRES");
							String vergiDaire=r.getString("VERGI_DAIRESI");
							String vergiNo=r.getString("VERGI_NUMARASI");
							String tel=r.getString("TELEFON");
							// This local tarih shadows the activity field and holds the document's
							// own date string from the row.
							String tarih=r.getString("FIS_TARIHI");
							String belgeNo=r.getString("BELGENO");
							String fisTuru=r.getString("FIS_TURU");
							BigDecimal toplam=r.getBigDecimal("TOPLAM");
							BigDecimal arato=r.getBigDecimal("ARA_TOPLAM");
							BigDecimal isk=r.getBigDecimal("ISKONTO_TOPLAM");
							BigDecimal kdvToplam=r.getBigDecimal("KDV_TOPLAM");
							BigDecimal genelToplam=r.getBigDecimal("GENELTOPLAM");
							int fisTuruId=r.getInt("FIS_TURU_ID");
							yeniListe.add(new CariBelgelerListe(id,ad,adres,vergiDaire,vergiNo,tel,tarih,belgeNo,fisTuru,toplam,arato,isk,kdvToplam,genelToplam,kod,fisTuruId));
							fisList.add(id);
						}
						// Runs for every row, including a document's first row, so each result row
						// yields exactly one detail line.
						long satirId=r.getLong("ID");
						String sKodu=r.getString("KOD");
						String sAdi=r.getString("AD");
						String sBarkod=r.getString("BARKOD");
						BigDecimal miktar=r.getBigDecimal("MIKTAR_FIS");
						String birim=r.getString("STOK_BIRIM");
						BigDecimal fiyat=r.getBigDecimal("FIYAT");
						BigDecimal tutar=r.getBigDecimal("TUTAR");
						BigDecimal dFiyat=r.getBigDecimal("DAHIL_FIYAT");
						BigDecimal dTutar=r.getBigDecimal("DAHIL_TUTAR");
						BigDecimal kdv=r.getBigDecimal("KDV_TOPTAN");
						String isk=r.getString("ISKONTO");
						yeniDetay.add(new CariBelgelerDetayListe(satirId,id,sKodu,sAdi,sBarkod,miktar,birim,fiyat,tutar,dFiyat,dTutar,kdv,isk));
					}
				}
			}
			catch (Exception ex)
			{
				// On a failure the loop stops, but the headers and lines read so far stay in
				// yeniListe and yeniDetay and are still shown by onPostExecute.
				ex.printStackTrace();
			}
			finally
			{
				Enums.resultsetKapat(r);
			}
			// The return value is ignored; onPostExecute reads the collected lists directly.
			return null;
		}
		@Override
		protected void onPostExecute(Boolean s) {
			// The lists are emptied and refilled in place on the UI thread, so the long-press
			// handler, which reads listeDetay, always sees a matching header and line set.
			liste.clear();
			liste.addAll(yeniListe);
			listeDetay.clear();
			listeDetay.addAll(yeniDetay);
			// A new adapter is bound on every load rather than notifying the old one.
			CariBelgelerAdapter adapter=new CariBelgelerAdapter(CariBelgeler.this,liste);
			lstCariBelgeler.setAdapter(adapter);
			super.onPostExecute(s);
		}
	}
}
