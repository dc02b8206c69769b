/*
 * Lists the current staff member's order-type records from the local SQLite store, filtered by
 * Genel.islemTuru, and routes taps and long presses to the detail screen, printing, signing, PDF
 * and e-mail actions. Most flows pass data to the next screen through static fields on Genel
 * (Foregen_Key, siparisTuru, isAktarildi, cariId, detayList), so those fields are set just before
 * each startActivity. The e-mail path runs in three steps: mailGonder reads the record's customer
 * and may ask for contact details, then htmlOlustur builds an HTML offer into the icerik field and
 * previews it, and then gonderMail, a View handler, writes icerik to a file and shares it.
 * Returning from any screen started for a result reloads the whole list.
 */
package siparis;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytavex.araclasatis.BelgeImzala;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;
import data.SqliteData;

import fatura.FaturaIslemleriTanimlar;
import fatura.FaturaIslemleriTanimlarAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

import calvoTro.YazdirmaIslemleri;

public class SiparisIslemleri extends Activity implements AdapterView.OnItemClickListener {
	ListView listViewSiparisler;
	/**
	 * Default row font sizes. yaziBoyutAyarlar overwrites them from MOBIL_AYARLAR rows 7 and 8
	 * when those rows exist, and listeGetir copies the current values into every row it builds.
	 */
	Integer fontSize1=15,fontSize2=10;
	/**
	 * Holds the long-press action menu so its item handler can dismiss it. It is assigned only
	 * after builder.create in the menu branch, before the menu can be clicked.
	 */
	AlertDialog alertGenel=null;
	/**
	 * Long-press handler. It uses the adapter's row id as SIPARIS.ID. An unsent record
	 * (GONDERILDI=0) gets a delete-only menu. Any other record gets an action menu, but only for
	 * islemTuru 3 or 30. It always returns true, so the long press is consumed even when no dialog
	 * appears.
	 */
	AdapterView.OnItemLongClickListener islemler = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, final long id) {
			final FaturaIslemleriTanimlar item = (FaturaIslemleriTanimlar) parent.getItemAtPosition(position);
			Sqlite sqlite=new Sqlite();
			sqlite.connect();
			String sorgu="SELECT ID FROM SIPARIS WHERE GONDERILDI=0 AND ID="+id;
			Cursor c= sqlite.getDtb().rawQuery(sorgu,null);
			if (c.getCount() > 0) {
				String[] strings = {getString(R.string.sil)};
				// The cursor and connection are released before the dialog is shown. The delete
				// listener reconnects the same Sqlite instance when the user picks the option.
				c.close();
				sqlite.disconnect();
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(SiparisIslemleri.this);
				builder.setTitle(R.string.title_activity_siparis_islemleri);
				builder.setItems(strings, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								switch (which) {
									case 0:
										// Deletes the header, its SIPARIS_DETAY lines and its
										// TEK_BARKOD rows under the same id. It then reloads the
										// list on the still-open connection before disconnecting.
										sqlite.connect();
										sqlite.execSQL("DELETE FROM SIPARIS WHERE ID=" + id);
										sqlite.execSQL("DELETE FROM SIPARIS_DETAY WHERE SIPARIS=" + id);
										sqlite.execSQL("DELETE FROM TEK_BARKOD WHERE FIS=" + id);
										listeGetir(sqlite, true);
										sqlite.disconnect();

										dialog.dismiss();
										break;
								}
							}
						});

				builder.create().show();
			}
			else {
				c.close();
				sqlite.disconnect();
				// Only islemTuru 3 and 30 build a menu. For islemTuru 4, a long press on a record
				// that is not unsent does nothing visible.
				if (Genel.islemTuru==3 || Genel.islemTuru==30) {
					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(SiparisIslemleri.this);
					builder.setTitle(R.string.title_activity_siparis_islemleri);
					ArrayList<RaporItem> itemList = new ArrayList<>();
					// The RaporItem ids 1 to 5 are the values the click switch below branches on
					// through idListe. Entries can therefore be left out without the remaining
					// cases changing meaning.
					itemList.add(new RaporItem(1L,getString(R.string.yazdir)));
					if (Genel.islemTuru==30) {
						itemList.add(new RaporItem(2L,getString(R.string.mailGonder)));
					}
					sqlite.connect();
					String sorx = "SELECT GONDERILDI FROM SIPARIS WHERE GONDERILDI=2 AND ID=" + id;
					// The edit-mode entry needs three things: document editing enabled in
					// Genel.zenvilix, the transfer timer check to pass, and the record's
					// GONDERILDI to be 2.
					if (Genel.zenvilix.isFisDuzeltme() && Genel.getAktarServisTimerDevamEdebilirMi() && SqliteData.isFind(sqlite, sorx))
						itemList.add(new RaporItem(3L, getString(R.string.duzenlemeModunaAlSiparis)));
					if (Genel.islemTuru == 3) {
						// The signature entry is offered only for islemTuru 3, and only when
						// MOBIL_AYARLAR row 87 has DEGER 1.
						String sql1 = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=87 AND DEGER=1";
						Cursor x1 = sqlite.getDtb().rawQuery(sql1, null);
						if (x1.getCount() > 0)
							itemList.add(new RaporItem(4L, getString(R.string.imzala)));
						x1.close();
					}
					sqlite.disconnect();
					// The PDF entry is added unconditionally, so the menu always holds at least
					// the print and PDF entries.
					itemList.add(new RaporItem(5L, getString(R.string.pdfOlarakGonder)));

					final ListView listView = new ListView(SiparisIslemleri.this);
					listView.setAdapter(new RaporAdapter(SiparisIslemleri.this, itemList));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long idListe) {
							switch ((int) idListe) {
								case 1:
									// Print: sets Foregen_Key and siparisTuru from the record
									// before starting YazdirmaIslemleri. If the record is no
									// longer found, both resources are released and nothing opens.
									alertGenel.dismiss();
									sqlite.connect();
									Genel.Foregen_Key = id;
									String sx = "SELECT SIPARIS_TURU FROM SIPARIS WHERE ID=" + id;
									Cursor x = sqlite.getDtb().rawQuery(sx, null);
									if (x.getCount() > 0) {
										x.moveToFirst();
										Genel.siparisTuru = x.getInt(0);
										x.close();
										sqlite.disconnect();
										Intent i = new Intent(SiparisIslemleri.this, YazdirmaIslemleri.class);
										startActivity(i);
									} else {
										x.close();
										sqlite.disconnect();
									}
									break;
								case 2:
									alertGenel.dismiss();
									mailGonder(id);
									break;
								case 3:
									alertGenel.dismiss();
									sqlite.connect();
									// Re-checks the timer and GONDERILDI=2 at click time, because
									// the state may have changed since the menu was built. On
									// success it sets GONDERILDI back to 0 and reopens the record.
									// For example, a record at 2 is updated to 0, getInt(1) reads
									// 0, and isAktarildi becomes false, so SiparisDetay opens it
									// as editable.
									String sorx1 = "SELECT GONDERILDI FROM SIPARIS WHERE GONDERILDI=2 AND ID=" + id;
									if (Genel.getAktarServisTimerDevamEdebilirMi() && SqliteData.isFind(sqlite, sorx1)) {
										sqlite.execSQL("UPDATE SIPARIS SET GONDERILDI=0 WHERE ID=" + id);
										String sql = "SELECT ID,GONDERILDI FROM SIPARIS WHERE ID=" + id;
										Cursor x5 = sqlite.getDtb().rawQuery(sql, null);
										if (x5.getCount() > 0) {
											x5.moveToFirst();
											Genel.isAktarildi = x5.getInt(1) != 0;
											Genel.detayList.clear();
											Genel.Foregen_Key = x5.getLong(0);
											x5.close();
											Intent intent = new Intent(SiparisIslemleri.this, SiparisDetay.class);
											startActivityForResult(intent, 0);
										} else
											x5.close();
									} else {
										Genel.mesajVer(getString(R.string.hata),getString(R.string.buBelgeGonderimAsamasinda), SiparisIslemleri.this);
									}
									sqlite.disconnect();
									break;
								case 4:
									alertGenel.dismiss();
									// The signing screen receives the firm name, the record id as
									// a string and TUR "2", all taken from the long-pressed list
									// item.
									Intent intent = new Intent(SiparisIslemleri.this, BelgeImzala.class);
									intent.putExtra("FIRMA", item.getFirmaAd());
									intent.putExtra("BELGEID",String.valueOf(item.getId()));
									intent.putExtra("TUR", "2");
									startActivity(intent);
									break;
								case 5:
									alertGenel.dismiss();
									sqlite.connect();
									Genel.Foregen_Key = id;
									String sx1 = "SELECT SIPARIS_TURU FROM SIPARIS WHERE ID=" + id;
									Cursor x2 = sqlite.getDtb().rawQuery(sx1, null);
									if (x2.getCount() > 0) {
										x2.moveToFirst();
										Genel.siparisTuru = x2.getInt(0);
										x2.close();
										sqlite.disconnect();
										// The only difference from the print case is that
										// Genel.isPdfOlarakGonder is set to true before the same
										// print activity is started.
										Genel.isPdfOlarakGonder = true;
										Intent i = new Intent(SiparisIslemleri.this, YazdirmaIslemleri.class);
										startActivity(i);
									} else {
										x2.close();
										sqlite.disconnect();
									}
									break;
							}
						}
					});
					builder.setView(listView);
					alertGenel = builder.create();
					alertGenel.show();
				}
			}
			return true;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a location in Genel, the screen hands over to MainActivity and finishes. None of
		// the setup in the else branch runs.
		if (Genel.lokasyon==null) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();
		} else {
			setContentView(R.layout.activity_siparis_islemleri);
			listViewSiparisler = findViewById(R.id.lstSiparisList);
			listViewSiparisler.setOnItemLongClickListener(islemler);
			listViewSiparisler.setOnItemClickListener(this);
			// The header label follows islemTuru (3, 4 or 30). Any other value keeps the layout's
			// own text.
			if (Genel.islemTuru==3)
				((TextView) findViewById(R.id.SiparisTuru)).setText(getString(R.string.siparis));
			else if (Genel.islemTuru==4)
				((TextView) findViewById(R.id.SiparisTuru)).setText(getString(R.string.emanet));
			else if (Genel.islemTuru==30)
				((TextView) findViewById(R.id.SiparisTuru)).setText(getString(R.string.teklif));
			bolumKaydirarakYenileme();
			Sqlite sqlite=new Sqlite();
			sqlite.connect();
			// Colors and font sizes are loaded before listeGetir, because each row captures
			// fontSize1 and fontSize2 when it is constructed.
			panelRenkAyar(sqlite);
			yaziBoyutAyarlar(sqlite);
			listeGetir(sqlite,true);
			sqlite.disconnect();
		}
	}
	private void bolumKaydirarakYenileme() {
		final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeContainer);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload is synchronous on its own connection, so the spinner can be stopped
				// right after it returns.
				listeGetir(true);
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * MOBIL_AYARLAR rows 6, 7 and 8 set the header text size, fontSize1 and fontSize2 in that
	 * order. A missing row leaves the current value unchanged.
	 */
	private void yaziBoyutAyarlar(Sqlite sqlite) {
		Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			((TextView) findViewById(R.id.SiparisTuru)).setTextSize(cursor.getInt(0));
		}
		cursor.close();
		cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			fontSize1 = cursor.getInt(0);
		}
		cursor.close();
		cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			fontSize2 = cursor.getInt(0);
		}
		cursor.close();
	}

	private void panelRenkAyar(Sqlite sqlite) {
		Genel.panelRenkAyar(sqlite,(View) findViewById(R.id.ustpanel));
		Genel.panelRenkAyar(sqlite,(FloatingActionButton)findViewById(R.id.fab));
	}

	/**
	 * Starts a new record. Foregen_Key 0, a cleared siparisDetayList and reset flags are the state
	 * SiparisDetay is opened with. The list is reloaded in onActivityResult.
	 */
	public void yeniSiparisClick(View view){
		Genel.Foregen_Key=0L;
		Genel.siparisDetayList.clear();
		Genel.iptal=false;
		Genel.isAktarildi=false;
		Genel.caridenMi=false;
		startActivityForResult(new Intent(this,SiparisDetay.class),0);
	}
	/**
	 * Overload that opens and closes its own connection, for callers that do not already hold one.
	 */
	private void listeGetir(boolean tumunuGetir) {
		Sqlite sqlite=new Sqlite();
		sqlite.connect();
		listeGetir(sqlite, tumunuGetir);
		sqlite.disconnect();
	}

	private void listeGetir(Sqlite sqlite,boolean tumunuGetir) {
		// Maps the screen mode to SIPARIS_TURU ids: islemTuru 3 gives "1,2", 4 gives "5,6" and 30
		// gives "3,4". The result goes into the IN clause below.
		String islemTurleri="";
		if (Genel.islemTuru==3)
			islemTurleri="1,2";
		else if (Genel.islemTuru==4)
			islemTurleri="5,6";
		else if (Genel.islemTuru==30)
			islemTurleri="3,4";
		String sorgu;
		// Both queries show only the current staff member's records, newest id first. When
		// tumunuGetir is false, the second query also requires YAZILDI=0. Every call in this class
		// passes true.
		if (tumunuGetir)
			sorgu ="SELECT SIPARIS.ID, CARI.AD, SIPARIS_TURU.AD AS SIPARIS_TURU, SIPARIS.GENELTOPLAM, SIPARIS.GONDERILDI, SIPARIS.SIPARIS_TARIHI, SIPARIS.BELGENO" +
					",SIPARIS.ACIKLAMA"+
					" FROM SIPARIS INNER JOIN CARI ON SIPARIS.CARI = CARI.ID INNER JOIN SIPARIS_TURU ON SIPARIS.SIPARIS_TURU = SIPARIS_TURU.ID "+
					"WHERE SIPARIS.CARI_PERSONEL="+Genel.cariPersonel+" AND SIPARIS_TURU.ID IN("+islemTurleri+") ORDER BY SIPARIS.ID DESC";
		else
			sorgu ="SELECT SIPARIS.ID, CARI.AD, SIPARIS_TURU.AD AS SIPARIS_TURU, SIPARIS.GENELTOPLAM, SIPARIS.GONDERILDI, SIPARIS.SIPARIS_TARIHI, SIPARIS.BELGENO" +
					",SIPARIS.ACIKLAMA"+
					" FROM SIPARIS INNER JOIN CARI ON SIPARIS.CARI = CARI.ID INNER JOIN SIPARIS_TURU ON SIPARIS.SIPARIS_TURU = SIPARIS_TURU.ID "+
					"WHERE SIPARIS.CARI_PERSONEL="+Genel.cariPersonel+" AND SIPARIS_TURU.ID IN("+islemTurleri+") AND YAZILDI=0 ORDER BY SIPARIS.ID DESC";
		ArrayList<FaturaIslemleriTanimlar> liste = new ArrayList<>();
		Cursor cursor = sqlite.getDtb().rawQuery(sorgu, null);
		// Each row takes the id, GENELTOPLAM (read as a double and wrapped in BigDecimal),
		// customer name, type name, GONDERILDI, date, BELGENO, the two font sizes and ACIKLAMA.
		// ACIKLAMA is looked up by column name.
		while (cursor.moveToNext())
			liste.add(new FaturaIslemleriTanimlar(cursor.getInt(0),
					BigDecimal.valueOf(cursor.getDouble(3)), cursor.getString(1),
					cursor.getString(2),cursor.getInt(4),cursor.getString(5),
					cursor.getString(6),fontSize1,fontSize2,
					cursor.getString(cursor.getColumnIndex("ACIKLAMA")),"",""));
		cursor.close();
		// A new adapter is set on every load, replacing the previous list entirely.
		listViewSiparisler.setAdapter(new FaturaIslemleriTanimlarAdapter(this,liste));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Sqlite sqlite=new Sqlite();
		sqlite.connect();
		Genel.isAktarildi=false;
		String sql="SELECT ID, GONDERILDI FROM SIPARIS WHERE ID="+id;
		Cursor cursor = sqlite.getDtb().rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			if (cursor.getInt(cursor.getColumnIndex("GONDERILDI"))!=0)
				Genel.isAktarildi=true;
			Genel.detayList.clear();
			Genel.Foregen_Key=cursor.getLong(cursor.getColumnIndex("ID"));

			Intent intent = new Intent(this, SiparisDetay.class);
			startActivityForResult(intent,0);
		}
		cursor.close();
		sqlite.disconnect();
	}
	/**
	 * Customer contact values filled in by the mailGonder dialog. straciklama holds the record's
	 * ACIKLAMA text.
	 */
	String  yetkiliAdi="",firmaAdix="",adres="",sehir="",telefon="",fax="",email="",straciklama="";
	AlertDialog alert=null;
	/**
	 * Last generated offer HTML. htmlOlustur writes it and gonderMail sends whatever it currently
	 * holds.
	 */
	String icerik="";
	private void mailGonder(Long id) {
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		// Reads the record's customer and ACIKLAMA. It stores the customer id in Genel.cariId,
		// which gonderMail later uses to find the recipient address.
		String sorgu="SELECT CARI, ACIKLAMA FROM SIPARIS WHERE ID="+id;
		Cursor cursor=sqlite.getDtb().rawQuery(sorgu, null);
		cursor.moveToFirst();
		straciklama=cursor.getString(cursor.getColumnIndex("ACIKLAMA"));
		Long cariNo=cursor.getLong(cursor.getColumnIndex("CARI"));
		Genel.cariId=cariNo;
		cursor.close();
		sqlite.disconnect();
		// When the record belongs to the firm's default customer, the contact details are typed in
		// a dialog, with the firm field prefilled from ACIKLAMA. Any other customer goes straight
		// to htmlOlustur, which reads the details from the CARI tables.
		if (cariNo.compareTo(Genel.firmaSabitleri.getVarsayilanCari())==0) {
			yetkiliAdi = "";
			firmaAdix = "";
			adres = "";
			sehir = "";
			telefon = "";
			fax = "";
			email = "";
			LayoutInflater li = LayoutInflater.from(this);
			final View promptView = li.inflate(R.layout.activity_teklif_detaylari_giris, null);
			android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
			alertDialogBuilder.setView(promptView);
			alertDialogBuilder.setTitle("Firma Bilgilerini Giriniz");
			((EditText) promptView.findViewById(R.id.firma)).setText(straciklama);
			// setup a dialog window
			alertDialogBuilder.setPositiveButton(getString(R.string.tamam),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							yetkiliAdi = ((EditText) promptView.findViewById(R.id.yetkili)).getText().toString();
							firmaAdix = ((EditText) promptView.findViewById(R.id.firma)).getText().toString();
							sehir = ((EditText) promptView.findViewById(R.id.sehir)).getText().toString();
							adres = ((EditText) promptView.findViewById(R.id.adres)).getText().toString();
							telefon = ((EditText) promptView.findViewById(R.id.telefon)).getText().toString();
							email = ((EditText) promptView.findViewById(R.id.email)).getText().toString();
							String sabitYazi = ((EditText) promptView.findViewById(R.id.sabitYazi)).getText().toString();
							// Builds the preview from the typed values. cariDbdenMi false makes
							// htmlOlustur use these arguments and save them into ACIKLAMA.
							htmlOlustur(id, false, yetkiliAdi, firmaAdix, adres, telefon, email, sehir, sabitYazi);
							dialog.dismiss();
						}
					});

			alertDialogBuilder.setNegativeButton(getString(R.string.iptal),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} else {
			// Passing true with empty strings makes htmlOlustur take every customer field from the
			// database and omit the footer text.
			htmlOlustur(id, true, "", "", "", "", "", "", "");
		}

	}

	/**
	 * Builds the offer HTML in this order: seller staff name from CARI for Genel.cariPersonel,
	 * firm constants, the record header, the customer block, line items, three totals rows and an
	 * optional footer. It converts characters and shows the result in a WebView dialog kept in
	 * alert. The record cursor stays open until the totals are written.
	 */
	private void htmlOlustur(Long siparisId, Boolean cariDbdenMi, String firmaAdi, String yetkiliAdi, String adres, String telefon, String email, String sehir, String altYazi) {
		Sqlite sqlite=new Sqlite();
		sqlite.connect();

		String strYetkiliAd="";
		String sql="SELECT AD FROM CARI WHERE ID="+Genel.cariPersonel;
		Cursor cxx=sqlite.getDtb().rawQuery(sql, null);
		if (cxx.getCount()>0) {
			cxx.moveToFirst();
			strYetkiliAd=cxx.getString(0);
		}
		cxx.close();
		// ILILCE is joined twice: once for the district row, and once through USTID for its
		// parent, which is shown as the province. Only the first firm row is read, and moveToFirst
		// is not checked.
		sql="SELECT FIRMASABITLERI.AD, FIRMASABITLERI.ADRES, FIRMASABITLERI.VERGI_NUMARASI, FIRMASABITLERI.VERGI_DAIRESI, FIRMASABITLERI.ADRES AS Expr1, FIRMASABITLERI.TELEFON,  FIRMASABITLERI.FAX, FIRMASABITLERI.EMAIL, ILILCE.AD AS ILCE, ILILCE_1.AD AS IL FROM     FIRMASABITLERI INNER JOIN ILILCE ON FIRMASABITLERI.ILILCE = ILILCE.ID INNER JOIN  ILILCE AS ILILCE_1 ON ILILCE.USTID = ILILCE_1.ID";
		Cursor x=sqlite.getDtb().rawQuery(sql, null);
		x.moveToFirst();
		icerik="<?xml version='1.0' encoding='utf-8'?><html><head><META http-equiv='content-type' content='text/html; charset=iso-8859-9'/>"+
				"<META http-equiv='content-type' content='text/html; charset=windows-1254'/>"+
				"<META http-equiv='content-type' content='text/html; charset=x-mac-turkish<code>'/>"+
				"</head><body><center>";
		icerik=icerik+"<table width='595' border=0 cellspacing='0' cellpadding='0' bordercolor=black> ";
		icerik=icerik+"<tr><td><center><Font size='3'><b>"+x.getString(x.getColumnIndex("AD"))+"</b></Font></center></td></tr>"; //ÜNVAN
		icerik=icerik+"<tr><td><center><Font size='1'><b>TEKLİF FORMU</b></Font></center></td></tr>";
		icerik=icerik+"<br><tr><td>";
		sql="SELECT * FROM SIPARIS WHERE ID="+siparisId;
		Cursor cursorSiparis =sqlite.getDtb().rawQuery(sql, null);
		String musteriFirma="",musteriSehir="",musteriAdres="",musteriTelefon="",musteriEmail="",musteriYetkili="";
		String musteriVergi="";
		cursorSiparis.moveToFirst();
		// The customer join can return one row per address. Only the first row is used, and every
		// field stays empty when there is none.
		if (cariDbdenMi) {
			sql = "SELECT C.AD, C.VERGI_NUMARASI, C.VERGI_DAIRESI, C.EMAIL, A.ADRES, A.TELEFON, A.YETKILI, ILILCE.AD AS ILCE, ILILCE_1.AD AS IL " +
					"FROM     CARI AS C INNER JOIN " +
					"CARI_ADRES AS A ON C.ID = A.CARI INNER JOIN " +
					"ILILCE ON A.ILILCE = ILILCE.ID INNER JOIN " +
					"ILILCE AS ILILCE_1 ON ILILCE.USTID = ILILCE_1.ID AND C.ID=" + cursorSiparis.getString(cursorSiparis.getColumnIndex("CARI"));
			Cursor xx = sqlite.getDtb().rawQuery(sql, null);
			if (xx.moveToFirst()) {
				musteriYetkili=xx.getString(xx.getColumnIndex("YETKILI"));
				musteriFirma = xx.getString(xx.getColumnIndex("AD"));
				musteriVergi=xx.getString(xx.getColumnIndex("VERGI_DAIRESI"))+" - "+xx.getString(xx.getColumnIndex("VERGI_NUMARASI"));
				musteriAdres = xx.getString(xx.getColumnIndex("ADRES"));
				musteriSehir=xx.getString(xx.getColumnIndex("ILCE"))+"/"+xx.getString(xx.getColumnIndex("IL"));
				musteriTelefon = xx.getString(xx.getColumnIndex("TELEFON"));
				musteriEmail = xx.getString(xx.getColumnIndex("EMAIL"));
			}
			xx.close();
		}
		else {
			musteriYetkili=firmaAdi;
			musteriFirma = yetkiliAdi;
			musteriAdres = adres;
			musteriSehir=sehir;
			musteriTelefon = telefon;
			musteriEmail = email;
			// Saves the typed details into ACIKLAMA as semicolon-separated text with an empty slot
			// in the third position. For example, values a, b, c, d, e and f become
			// "a;b;;c;d;e;f".
			String acik=firmaAdi+";"+yetkiliAdi+";;"+adres+";"+sehir+";"+telefon+";"+this.email;
			sql="UPDATE SIPARIS SET ACIKLAMA=? WHERE ID="+siparisId;
			sqlite.getDtb().execSQL(sql, new Object[]{acik});
		}

		// A two-column table, seller on the left and customer on the right. The customer's fax
		// cell is always blank.
		icerik=icerik+"<table width='595' cellspacing='0' cellpadding='0' border=1>" +
				"<tr><td colspan='2' align='center'><Font size='1'><b>SATICI BILGILERI</b></Font></td><td colspan='2' align='center'><Font size='1'><b>MÜŞTERİ BİLGİLERİ</b></Font></td></tr>"+
				"<tr><td align='left' width='50'><Font size='1'>Yetkili</Font></td><td align='left' width='248'><Font size='1'>"+ strYetkiliAd+ "</Font></td>"+
				"<td align='left' width='50'><Font size='1'>Yetkili</Font></td><td align='left' width='247'><Font size='1'>"+musteriYetkili+ "</Font></td></tr>"+
				"<tr><td align='left' width='50'><Font size='1'>Firma</Font></td><td align='left' width='248'><Font size='1'>"+x.getString(x.getColumnIndex("AD"))+ "</Font></td>"+
				"<td align='left' width='50'><Font size='1'>Firma</Font></td><td align='left' width='247'><Font size='1'>"+musteriFirma+ "</Font></td></tr>"+
				"<tr><td align='left' width='50'><Font size='1'>Vergi No</Font></td><td align='left' width='248'><Font size='1'>"+x.getString(x.getColumnIndex("VERGI_DAIRESI"))+" - "+x.getString(x.getColumnIndex("VERGI_NUMARASI"))+ "</Font></td>"+
				"<td align='left' width='50'><Font size='1'>Vergi No</Font></td><td align='left' width='247'><Font size='1'>"+musteriVergi+ "</Font></td></tr>"+
				"<tr><td align='left' width='50'><Font size='1'>Adres</Font></td><td align='left' width='248'><Font size='1'>"+x.getString(x.getColumnIndex("ADRES"))+ "</Font></td>"+
				"<td align='left' width='50'><Font size='1'>Adres</Font></td><td align='left' width='247'><Font size='1'>"+musteriAdres+ "</Font></td></tr>"+
				"<tr><td align='left' width='50'><Font size='1'>Şehir</Font></td><td align='left' width='248'><Font size='1'>"+x.getString(x.getColumnIndex("ILCE"))+"/"+x.getString(x.getColumnIndex("IL"))+ "</Font></td>"+
				"<td align='left' width='50'><Font size='1'>Şehir</Font></td><td align='left' width='247'><Font size='1'>"+musteriSehir+ "</Font></td></tr>"+
				"<tr><td align='left' width='50'><Font size='1'>Ülke</Font></td><td align='left' width='248'><Font size='1'>Türkiye</Font></td>"+
				"<td align='left' width='50'><Font size='1'>Ülke</Font></td><td align='left' width='247'><Font size='1'>TÜRKİYE</Font></td></tr>"+
				"<tr><td align='left' width='50'><Font size='1'>Telefon</Font></td><td align='left' width='248'><Font size='1'>"+x.getString(x.getColumnIndex("TELEFON"))+ "</Font></td>"+
				"<td align='left' width='50'><Font size='1'>Telefon</Font></td><td align='left' width='247'><Font size='1'>"+musteriTelefon+ "</Font></td></tr>"+
				"<tr><td align='left' width='50'><Font size='1'>Fax</Font></td><td align='left' width='248'><Font size='1'>"+x.getString(x.getColumnIndex("FAX"))+ "</Font></td>"+
				"<td align='left' width='50'><Font size='1'>Fax</Font></td><td align='left' width='247'><Font size='1'>"+""+ "</Font></td></tr>"+
				"<tr><td align='left' width='50'><Font size='1'>E-Mail</Font></td><td align='left' width='248'><Font size='1'>"+x.getString(x.getColumnIndex("EMAIL"))+ "</Font></td>"+
				"<td align='left' width='50'><Font size='1'>E-Mail</Font></td><td align='left' width='247'><Font size='1'>"+musteriEmail+ "</Font></td></tr>"+

				"</table></td></tr>";
		x.close();
		// Item lines join SIPARIS_DETAY with STOK_BIRIM for the unit name. varMi writes the header
		// row once, before the first item. With no lines, the item table is omitted.
		sql="SELECT S.AD,S.KOD,S.MIKTAR_FIS,B.AD AS BIRIM,S.FIYAT,S.TUTAR FROM SIPARIS_DETAY S,STOK_BIRIM B WHERE S.STOK_BIRIM=B.ID AND S.SIPARIS="+siparisId;
		Cursor cursor=sqlite.getDtb().rawQuery(sql,null);
		if (cursor.getCount()>0) {
			icerik = icerik + "<tr><td><table width='595' cellspacing='0' cellpadding='0' border='1'  bordercolor=black>";
			boolean varMi=false;
			while (cursor.moveToNext()) {
				if (!varMi) {
					icerik = icerik.concat("<tr>" +
							"<td width='295' align='center'><b><Font size='1' color='#000'>Ürün Açıklaması</Font></b></td>" +
							"<td width='75' align='center'><b><Font size='1' color='#000'>Adet</Font></b></td>" +
							"<td width='75' align='center'><b><Font size='1' color='#000'>Birim</Font></b></td>" +
							"<td width='75' align='center'><b><Font size='1' color='#000'>B.Fiyatı</Font></b></td>" +
							"<td width='75' align='center'><b><Font size='1' color='#000'>Toplam Değer</Font></b></td>" +
							"</tr>");
					varMi = true;
				}
				icerik = icerik.concat("<tr>" +
						"<td width='295' align='left'><Font size='1' color='#000'>" + cursor.getString(cursor.getColumnIndex("AD")) + "</Font></td>" +
						"<td width='75' align='right'><Font size='1' color='#000'>" + cursor.getString(cursor.getColumnIndex("MIKTAR_FIS")) + "</Font></td>" +
						"<td width='75'  align='left'><Font size='1' color='#000'>" + cursor.getString(cursor.getColumnIndex("BIRIM")) + "</Font></td>" +
						"<td width='75'  align='right'><Font size='1' color='#000'>" + cursor.getString(cursor.getColumnIndex("FIYAT")) + "  TL</Font></td>" +
						"<td width='75'  align='right'><Font size='1' color='#000'>" + cursor.getString(cursor.getColumnIndex("TUTAR")) + "  TL</Font></td>" +
						"</tr>");
			}
			icerik=icerik+"</table></td></tr>";
		}
		cursor.close();
		//TOPLAMLAR
		straciklama=cursorSiparis.getString(cursorSiparis.getColumnIndex("ACIKLAMA"));
		// The three totals (SATIR_TOPLAM, KDV_TOPLAM, GENELTOPLAM) each go in their own single-row
		// borderless table, read from the record cursor opened earlier.
		icerik=icerik+"<tr><td><table width='595' cellspacing='0' cellpadding='0'  border='1'>"+
				"<tr>"+
				"<td width='295' align='center' colspan='2'  style='border:0px'><b><Font size='1' color='#000'></Font></b></td>"+
				"<td width='150' td align='right' style='border:0px'><Font size='1' color='#000'>TOPLAM</Font></td>"+
				"<td width='150' td align='right' style='border:0px'><Font size='1' color='#808080'>"+cursorSiparis.getString(cursorSiparis.getColumnIndex("SATIR_TOPLAM"))+"  TL</Font></td>"+
				"</tr>";
		icerik=icerik+"</table></td></tr>";

		icerik=icerik+"<tr><td><table width='595' cellspacing='0' cellpadding='0'  border='1'>"+
				"<tr>"+
				"<td width='295' align='center' colspan='2' style='border:0px'><b><Font size='1' color='#000'></Font></b></td>"+
				"<td width='150' td align='right' style='border:0px'><Font size='1' color='#000'>KDV</Font></td>"+
				"<td width='150' td align='right' style='border:0px'><Font size='1' color='#808080'>"+cursorSiparis.getString(cursorSiparis.getColumnIndex("KDV_TOPLAM"))+"  TL</Font></td>"+
				"</tr>";
		icerik=icerik+"</table></td></tr>";

		icerik=icerik+"<tr><td><table width='595' cellspacing='0' cellpadding='0'  border='1'>"+
				"<tr>"+
				"<td width='295' align='center' colspan='2'style='border:0px'><b><Font size='1' color='#000'></Font></b></td>"+
				"<td width='150' td align='right' style='border:0px'><Font size='1' color='#000'>GENEL TOPLAM</Font></td>"+
				"<td width='150' td align='right' style='border:0px'><Font size='1' color='#808080'>"+cursorSiparis.getString(cursorSiparis.getColumnIndex("GENELTOPLAM"))+"  TL</Font></td>"+
				"</tr>";
		icerik=icerik+"</table></td></tr>";
		cursorSiparis.close();
		// The footer row is added only for non-empty text. The database path always passes "", so
		// it never gets one.
		if (altYazi.length()>0)
			icerik=icerik+"<tr><td align=left><Font size='1'><b>"+altYazi+"</b></Font></td></tr>";
		icerik=icerik+"</table></center></body></html>";
		icerik=turkceKakterkterKodaDonustur(icerik);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View promptView  = inflater.inflate(R.layout.activity_onizleme, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		WebView webView=(WebView) promptView.findViewById(R.id.webView1);
		//Layout Boyutu
		LinearLayout lyt=(LinearLayout) promptView.findViewById(R.id.detaylarLyt);
		// Sizes the preview area to the current window's decor view, so the WebView fills the
		// dialog.
		lyt.setLayoutParams(new LinearLayout.LayoutParams(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()));

		// The string is passed with an explicit UTF-8 encoding.
		webView.loadDataWithBaseURL(null, icerik, "text/html", "UTF-8", null);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// The connection is closed only after every cursor above has been read and closed.
		sqlite.disconnect();
		dialogBuilder.setView(promptView);
		// The dialog is kept in alert so that gonderMail and onIzlemeCikisClick can dismiss it.
		alert = dialogBuilder.create();
		alert.show();
	}

	/**
	 * Writes icerik to ERP12/teklif.htm under external storage, creating the folder and replacing
	 * any earlier file. getBytes uses the platform default charset. An IOException is only
	 * printed, so sharing still goes ahead with whatever file exists.
	 */
	public void gonderMail(View view) {
		alert.dismiss();
		File path=new File(Environment.getExternalStorageDirectory()+"/ERP12");
		if (!path.exists())
			path.mkdir();
		File dosya = new File(Environment.getExternalStorageDirectory()+"/ERP12/teklif.htm");
		if (dosya.exists())
			dosya.delete();
		try {
			dosya.createNewFile();
			byte[] myByte = icerik.getBytes();
			OutputStream os = new FileOutputStream(dosya);
			os.write(myByte);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Sqlite sqlite=new Sqlite();
		sqlite.connect();
		String aliciEmail="";
		String tarih=Genel.gununTarihiSaatli();
		// The subject is TEKLIF followed by the current date-time string with spaces, hyphens and
		// colons removed. The same text becomes the chooser title.
		String konu="TEKLIF"+(tarih).replace(" ","").replace("-","").replace(":","");
		// The recipient is the offer's customer (Genel.cariId, set by mailGonder). It stays empty
		// when no address is found.
		String sorgu="SELECT EMAIL FROM CARI WHERE ID="+Genel.cariId;
		Cursor cursor = sqlite.getDtb().rawQuery(sorgu, null);
		if (cursor.getCount() > 0) {
			try {
				cursor.moveToFirst();
				aliciEmail =cursor.getString(cursor.getColumnIndex("EMAIL"));
			} catch (Exception ignored) {
			}
		}
		cursor.close();
		sqlite.disconnect();
		String mimeType = "text/html";
		Uri paylasilacakDosyaUri = null;
		Uri u1 = null;
		u1 = Uri.fromFile(dosya);
		// From API 23 onward the file is shared as a FileProvider content URI; older versions use
		// a plain file URI. The read-grant flag lets the chosen app open the attachment.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			paylasilacakDosyaUri = FileProvider.getUriForFile(this,"com.sytavex.araclasatis.provider", dosya);
		else
			paylasilacakDosyaUri=u1;
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType(mimeType);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {aliciEmail});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, konu);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Teklif ekte sunulmuştur.");
		emailIntent.putExtra(Intent.EXTRA_STREAM, paylasilacakDosyaUri);
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(emailIntent, konu));
	}

	/**
	 * Closes the preview without writing or sending anything.
	 */
	public void onIzlemeCikisClick(View view) {
		alert.dismiss();
	}

	/**
	 * Runs a fixed chain of String.replace calls over the finished HTML. Each call substitutes a
	 * numeric HTML character reference for occurrences of its search character. The result is both
	 * what the preview shows and what gonderMail writes to disk.
	 */
	private String turkceKakterkterKodaDonustur(String xml) {
		xml=xml.replace("\ufffd","&#231;");
		xml=xml.replace("\ufffd","&#199;");
		xml=xml.replace("\ufffd","&#287;");
		xml=xml.replace("\ufffd","&#286;");
		xml=xml.replace("\ufffd","&#305;");
		xml=xml.replace("\ufffd","&#304;");
		xml=xml.replace("\ufffd","&#246;");
		xml=xml.replace("\ufffd","&#214;");
		xml=xml.replace("\ufffd","&#351;");
		xml=xml.replace("\ufffd","&#350;");
		xml=xml.replace("\ufffd","&#252;");
		xml=xml.replace("\ufffd","&#220;");
		return xml;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		listeGetir(true);
	}

	/**
	 * Closes this screen. It is a View handler, like gonderMail and onIzlemeCikisClick.
	 */
	public void siparisCikis(View view) {
		finish();
	}
}
