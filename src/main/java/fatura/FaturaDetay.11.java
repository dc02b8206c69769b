package fatura;
import Class.TeraziBarkod;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Datalayer;
import data.Sqlite;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;

public class FaturaDetay extends Activity implements View.OnLongClickListener,AdapterView.OnItemLongClickListener {
	
	private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
	private SweetAlertDialog pDialog=null;
	private String barkod="";
	
	private class iadeKontrol extends AsyncTask<String, Void, Boolean> {
		
		private String iadeYazisi="Bilinmeyen hata oluştu. Bağlantı ayarlarınızı kontrol ediniz.";
		private ProgressDialog dialog = null;
		private final FaturaTanimlar faturaTanimlar;
		
		iadeKontrol(FaturaTanimlar faturaTanimlar){
			this.faturaTanimlar=faturaTanimlar;
		}

		@Override
		protected void onPreExecute() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ProgressDialog(FaturaDetay.this);
			dialog.setMessage(FaturaDetay.this.getString(R.string.lutfenBekleyin));
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... aParams) {
			ResultSet rs=null;
			try {
				Datalayer yonetici = new Datalayer();
				rs=yonetici.getResulset("EXEC AS_SATISTAN_IADE_MIKTAR @CARI = "+Genel.cariId+",@STOK = "+faturaTanimlar.getStok());
				if(rs!=null) {
					if (rs.next()) {
						iadeYazisi = FaturaDetay.this.getString(R.string.iadeMiktari) + " : " + Genel.Formatla(rs.getBigDecimal("MIKTAR"));
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				Enums.resultsetKapat(rs);
			}
			// The result is always null. What the user sees depends only on iadeYazisi, which
			// keeps its default error text unless a row was read.
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean sonuc) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The message is shown whether or not the query succeeded.
			Genel.mesajVer(faturaTanimlar.getAd(), iadeYazisi, 3, FaturaDetay.this, false);
			super.onPostExecute(sonuc);
		}
	}
	
	private class sonSatisGetir extends AsyncTask<String , Boolean, Void> {
		
		private String sql="";
		private SonSatislarAdapter adapter;
		
		/**
		 * Returns 1 for the listed purchase document types and 2 for all others. It is used as
		 * FIS_TURU.TIP or SIPARIS_TURU in the queries below.
		 */
		private int fisTuruVer(){
			int tip=2;
			if(Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value() ||
			   Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) {
				tip = 1;
			}
			return tip;
		}

		/**
		 * Index 0 reads lines of the last adet documents from FIS for Genel.cariId, and index 1
		 * from SIPARIS. Any other index leaves sql empty.
		 */
		sonSatisGetir(final int index, int adet){
			if (index == 0 ){
				sql = "SELECT DISTINCT FD.ID,S.AD AS STOKAD,FD.STOK,FD.BARKOD,FD.MIKTAR_FIS,FD.FIYAT,FD.ISKONTO,BR.AD AS BIRIM " +
						"FROM FIS_DETAY FD,STOK_BIRIM BR,STOK S " +
						"WHERE S.ID=FD.STOK AND FD.STOK_BIRIM=BR.ID AND FIS IN " +
						"(SELECT TOP " + adet + " F.ID FROM FIS F,FIS_TURU FT WHERE F.FIS_TURU=FT.ID AND FT.TIP="+fisTuruVer()+" AND F.CARI="+Genel.cariId+" ORDER BY F.ID DESC)";
			}
			else if (index == 1 ){
				sql = "SELECT DISTINCT SD.ID,S.AD AS STOKAD,SD.STOK,SD.BARKOD,SD.MIKTAR_FIS,SD.FIYAT,SD.ISKONTO,BR.AD AS BIRIM " +
						"FROM SIPARIS_DETAY SD,STOK_BIRIM BR,STOK S " +
						"WHERE S.ID=SD.STOK AND SD.STOK_BIRIM=BR.ID AND SIPARIS IN " +
						"(SELECT TOP " + adet + " ID FROM SIPARIS WHERE SIPARIS_TURU="+fisTuruVer()+" AND CARI="+Genel.cariId+" ORDER BY ID DESC)";
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pDialog is a field of the activity, so a progress dialog still open from an earlier
			// run is cancelled before a new one is made.
			if(pDialog!=null&&pDialog.isShowing())
				pDialog.cancel();
			pDialog=new SweetAlertDialog(FaturaDetay.this,SweetAlertDialog.PROGRESS_TYPE);
			pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			pDialog.setTitleText(getString(R.string.lutfenBekleyin));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// These early returns leave adapter null, so onPostExecute shows the "no document
			// found" message.
			if (!Genel.internetBaglantisiVarmi(FaturaDetay.this))
				return null;
			Datalayer db = new Datalayer();
			if (!db.isConnection())
				return null;
			final ArrayList<SonSatislar> liste=new ArrayList<>();
			ResultSet rs = null;
			try {
				rs = db.getResulset(sql);
				if(rs!=null) {
					while (rs.next()) {
						SonSatislar satis=new SonSatislar();
						satis.setId(rs.getLong("ID"));
						satis.setBarkod(rs.getString("BARKOD"));
						satis.setBirim(rs.getString("BIRIM"));
						satis.setFiyat(rs.getBigDecimal("FIYAT"));
						satis.setIskonto(rs.getString("ISKONTO"));
						satis.setMiktar(rs.getBigDecimal("MIKTAR_FIS"));
						satis.setStok(rs.getLong("STOK"));
						satis.setStokAd(rs.getString("STOKAD"));
						satis.setSecili(false);
						liste.add(satis);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				Enums.resultsetKapat(rs);
			}

			// The adapter is built even when the query failed. An empty list leads to the same
			// message as no connection.
			adapter=new SonSatislarAdapter(FaturaDetay.this,liste);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void sonuc) {
			if(pDialog!=null&&pDialog.isShowing())
				pDialog.cancel();
            if (adapter != null && adapter.getCount()>0) {
				showList();
			}
			else {
                Genel.mesajVer(FaturaDetay.this.getString(R.string.sonbelgeBulunamadi), FaturaDetay.this);
            }
			super.onPostExecute(sonuc);
		}
		
		private void showList() {
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(FaturaDetay.this);
			final ListView lv = new ListView(FaturaDetay.this);
			builderSingle.setTitle(FaturaDetay.this.getString(R.string.urunseciniz));
			lv.setAdapter(adapter);
			builderSingle.setView(lv);
			builderSingle.setCancelable(false);
			builderSingle.setNegativeButton(FaturaDetay.this.getString(R.string.iptal),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builderSingle.setPositiveButton(FaturaDetay.this.getString(R.string.ekle),	new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface arg0, int arg1) {	
					// The shared list is cleared first, so it holds only the rows ticked in this
					// dialog.
					Genel.cokluSecimList.clear();
					for (int i=0;i<adapter.getCount();i++) {
						SonSatislar r=(SonSatislar) adapter.getItem(i);
						if (r.getSecili()) {
							Genel.cokluSecimList.add(new CokluSecimList(r.getId(),r.getBarkod(),r.getBirim(),r.getMiktar(),BigDecimal.ONE,r.getFiyat()));
						}
					}
					cokluUrunEkle(new Sqlite());
					arg0.dismiss();
				}
			});
			builderSingle.create().show();
		}
	}
	
	private class alisFiyatiSor extends AsyncTask<String , Void, Boolean> {
		
		private ProgressDialog genelDialog = null;
		private BigDecimal alisfiyat=Genel.SIFIR;
		private BigDecimal maliyet=Genel.SIFIR;
		private boolean islemdurdur;
		private String barkod;
		private String ad;
		private Long stok_stok_birim;
		
        alisFiyatiSor(final String barkod, final String ad, final Long stok_stok_birim){
			this.barkod=barkod;
			this.ad=ad;
			this.stok_stok_birim=stok_stok_birim;
			islemdurdur=false;
		}
		
		@Override
		protected void onPreExecute() {
			if (genelDialog != null && genelDialog.isShowing()) {
				genelDialog.dismiss();
			}
			genelDialog = new ProgressDialog(FaturaDetay.this);
			genelDialog.setMessage(FaturaDetay.this.getString(R.string.lutfenBekleyin));
			genelDialog.setCancelable(false);
			genelDialog.setButton(FaturaDetay.this.getString(R.string.iptal), new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface arg0, int arg1) {
					// Cancelling only stops the price dialog from opening in onPostExecute. The
					// local query in doInBackground still runs to the end.
					islemdurdur=true;
					arg0.dismiss();
				}
			});
			genelDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... aParams) {
			Sqlite sqlite=new Sqlite();
			sqlite.connect();
			// Purchase price per unit times the unit multiplier, with the KDV_TOPTAN percentage
			// added. For example, 10 * 12 * (100 + 18) / 100 = 141.6.
			Cursor cursor=sqlite.getDtb().rawQuery("SELECT " +
							"(S.ALIS_FIYATI_HESAPLI * SSB.CARPAN) * " +
							"((100.0 + SV.KDV_TOPTAN) / 100.0) " +
							"AS SON_ALIS_FIYATI " +
							"FROM STOK S " +
							"INNER JOIN STOK_STOK_BIRIM SSB ON S.ID=SSB.STOK " +
							"INNER JOIN STOK_BARKOD SB ON SSB.ID=SB.STOK_STOK_BIRIM " +
							"INNER JOIN STOK_VERGI SV ON SV.ID=S.STOK_VERGI " +
							"WHERE SB.BARKOD=?", new String[]{String.valueOf(barkod)});
			cursor.moveToFirst();
			alisfiyat = new BigDecimal(cursor.getString(0));
			// The cost shown is the same value as the purchase price.
			maliyet = alisfiyat;
			cursor.close();
			sqlite.disconnect();
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean sonuc) {
			if(!islemdurdur){
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(FaturaDetay.this);
				View promptsView=LayoutInflater.from(FaturaDetay.this).inflate(R.layout.activity_fiyat_gor, null);
				builderSingle.setView(promptsView);
				builderSingle.setCancelable(false);
				builderSingle.setTitle(FaturaDetay.this.getString(R.string.ixveLin));
				final Sqlite sqlite=new Sqlite();
				final TextView textViewSatisFiyati=(TextView)promptsView.findViewById(R.id.satisFiyati);
				builderSingle.setPositiveButton("Kapat", new DialogInterface.OnClickListener() {			
					public void onClick(DialogInterface arg0, int arg1) {	
						arg0.dismiss();
					}
				});
				builderSingle.setNegativeButton("Sat",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// This reads the field, which may already hold the result of the discount
						// button rather than the looked-up price.
						Genel.gonderilenFiyat=new BigDecimal(textViewSatisFiyati.getText().toString());
						barkod=autoCompleteTextViewUrunAdiBarkod.getText().toString();
						BigDecimal miktar=Genel.SIFIR;
						// Input like "3*869000" gives quantity 3 and barcode "869000". If the part
						// before '*' is not a number, the quantity stays zero and the whole input
						// is still used as the barcode. Any parts after the second one are
						// ignored.
						String[] miktarArray=barkod.split("\\*");
						if(miktarArray.length>1){
							try {
								miktar=new BigDecimal(miktarArray[0]);
								barkod=miktarArray[1];
							} catch (Exception e) {
								e.printStackTrace();
							}		
						}			
						// A scale barcode replaces both the barcode and the quantity taken from
						// the '*' split.
						TeraziBarkod teraziBarkod=new TeraziBarkod();
						teraziBarkod.teraziBarkodKontrol(barkod);
						if(teraziBarkod.isTeraziMi){
							barkod=teraziBarkod.barkod;
							miktar=teraziBarkod.miktar;
						}
						sqlite.connect();
						String arama="SELECT " +
								"STOK.ID, " +
								"STOK.AD, " +
								"STOK_BARKOD.BARKOD, " +
								"IFNULL(STOK_BARKOD.IC_BARKOD,'') AS IC_BARKOD, " +
								"STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM, " +
								"STOK.STOK_CINSI, " +
								"STOK_STOK_BIRIM.CARPAN, " +
								"STOK.SON_ALIS_FIYATI, " +
								"STOK_VERGI.KDV_TOPTAN " +
								"FROM STOK " +
								"INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
								"INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID  " +
								"INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " +
								"INNER JOIN STOK_VERGI ON STOK.STOK_VERGI=STOK_VERGI.ID " +
								"WHERE STOK_BARKOD.BARKOD=?";
						final Cursor cursor = sqlite.getDtb().rawQuery(arama, new String[]{String.valueOf(barkod)});
						// When no barcode row matches, the dialog closes without opening the line
						// screen.
						if(cursor.getCount()>0){
							InputMethodManager inputManager = (InputMethodManager)  FaturaDetay.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							if(inputManager!=null) {
								inputManager.hideSoftInputFromWindow(autoCompleteTextViewUrunAdiBarkod.getWindowToken(), 0);
							}
							cursor.moveToFirst();
							Intent i = new Intent(FaturaDetay.this,	FaturaDetaySatirHesap.class);
							i.putExtra("ID", cursor.getLong(cursor.getColumnIndex("ID")));
							i.putExtra("AD", cursor.getString(cursor.getColumnIndex("AD")));
							i.putExtra("BARKOD", barkod);
							i.putExtra("IC_BARKOD", cursor.getString(cursor.getColumnIndex("IC_BARKOD")));
							i.putExtra("STOK_STOK_BIRIM", cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM")));
							i.putExtra("STOK_CINSI", cursor.getString(cursor.getColumnIndex("STOK_CINSI")));
							i.putExtra("CARPAN", cursor.getString(cursor.getColumnIndex("CARPAN")));
							//Fiyatı KDV'siz olarak alınıyor.
							BigDecimal kdv = new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN")));
							// The price in the field includes VAT, so it is divided by (100 +
							// KDV_TOPTAN) / 100 at 8 decimals and rounded to 2. For example,
							// 118.00 with KDV_TOPTAN 18 becomes 118.00 / 1.18000000 = 100.00.
							Genel.gonderilenFiyat = Genel.gonderilenFiyat.divide(Genel.YUZ.add(kdv).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP),2,BigDecimal.ROUND_HALF_UP);

							// MIKTAR is sent only for a positive quantity, and only then is
							// Genel.otomatikEkle set.
							if (miktar.compareTo(Genel.SIFIR)>0){
							    i.putExtra("MIKTAR", String.valueOf(miktar));
							    Genel.otomatikEkle=true;
                            }
							cursor.close();
							sqlite.disconnect();
							// The line screen's result comes back with request code 2.
							startActivityForResult(i, 2);	
						}
						else{
							cursor.close();
							sqlite.disconnect();
						}
						arg0.dismiss();
					}
				});
				((TextView)promptsView.findViewById(R.id.urunAdi)).setText(ad);
				((TextView)promptsView.findViewById(R.id.alisFiyati)).setText(Genel.Formatla(alisfiyat));
				((TextView)promptsView.findViewById(R.id.maliyet)).setText(Genel.Formatla(maliyet));
				final EditText editTextOran = (EditText) promptsView.findViewById(R.id.oran);
				final RadioButton checkBoxIskonto=(RadioButton)promptsView.findViewById(R.id.indirim);
				promptsView.findViewById(R.id.iskontoButonu).setOnClickListener(new View.OnClickListener() {			
					public void onClick(View v) {
						final String ind_oran=editTextOran.getText().toString();
						if(ind_oran.trim().length()>0){
							BigDecimal oranDeger=Genel.gonderilenFiyat.multiply(new BigDecimal(ind_oran).divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_DOWN));
							if(checkBoxIskonto.isChecked())
								textViewSatisFiyati.setText(Genel.Formatla(Genel.gonderilenFiyat.subtract(oranDeger)));
							else
								textViewSatisFiyati.setText(Genel.Formatla(Genel.gonderilenFiyat.add(oranDeger)));
						}					
					}
				});
				sqlite.connect();
				// The price list from Genel.personelStokFiyatAd is tried first.
				// Genel.firmaSabitleri.getStokFiyatAd() is used only when the first list has no
				// row for this unit.
				Cursor satisFiyat=sqlite.getDtb().rawQuery("SELECT FIYAT FROM STOK_STOK_BIRIM_FIYAT WHERE STOK_STOK_BIRIM="+stok_stok_birim+" AND STOK_FIYAT_AD ="+Genel.personelStokFiyatAd, null);
				if(satisFiyat.getCount()>0){
					satisFiyat.moveToFirst();
					textViewSatisFiyati.setText(satisFiyat.getString(0));
				}
				else{
					satisFiyat.close();
					satisFiyat=sqlite.getDtb().rawQuery("SELECT FIYAT FROM STOK_STOK_BIRIM_FIYAT WHERE STOK_STOK_BIRIM="+stok_stok_birim+" AND STOK_FIYAT_AD ="+Genel.firmaSabitleri.getStokFiyatAd(), null);
					if(satisFiyat.getCount()>0){
						satisFiyat.moveToFirst();
						textViewSatisFiyati.setText(satisFiyat.getString(0));
					}
					else
						Toast.makeText(FaturaDetay.this, FaturaDetay.this.getString(R.string.uruneAitFiyatBulunamadi), Toast.LENGTH_LONG).show();
				}
				satisFiyat.close();
				sqlite.disconnect();
				// Sets the base used by the discount button and by the VAT calculation under
				// "Sat".
				Genel.gonderilenFiyat=new BigDecimal(textViewSatisFiyati.getText().toString());
				builderSingle.create().show();
				// The progress dialog is closed only after the price dialog is shown. When
				// cancelled, the button's own dismiss has already closed it.
				if (genelDialog != null && genelDialog.isShowing()) {
					genelDialog.dismiss();
				}
			}
			super.onPostExecute(sonuc);
		}
	}

}
