package fatura;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import com.sytavex.araclasatis.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import data.BooleanString;
import data.Datalayer;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for calculating an invoice detail row: it finds the default price, checks the account's
 * risk limit, and lets the user pick a batch number from the server.
 */
public class FaturaDetaySatirHesap extends Activity {
	//Ürün'ün varsayılan satış fiyatının ve kdv nin tespit edilmesi.
	private BigDecimal tempFiyat;private int tempKdv;
	private EditText editTextMiktar;
	private View promptViewSeriNo;
	
	private StokData stokData;
	
	private BigDecimal geciciRiskLimiti;
	private boolean isRiskLimitiGeciciIstek=false; //Geçici risk limiti ile işlem yapılacaksa true
	private String varolanRisk;//Carinin mevcut risk limiti
	private Integer dovizAd;
	
	//Stok kartına tanımlı varsayılan satış fiyatını ve KDV dahil bilgisini bulur
	private void stokKartinaTanimliVarsayilanSatisFiyati(){
		
		// Price lookup falls through four queries, from most to least exact; the first that
		// returns a row sets tempFiyat and tempKdv. This first one needs the same unit, currency
		// and price list, with a price above zero.
		String query = "SELECT DOVIZ_AD,FIYAT,KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT  WHERE FIYAT>0 AND DOVIZ_AD= "+dovizAd+" And STOK_FIYAT_AD = "+ Genel.firmaSabitleri.getStokFiyatAd() +" And STOK_STOK_BIRIM = "+stokData.stokStokBirim;
		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		Cursor cursor = sqlite.getDtb().rawQuery(query, null);
	
		if (cursor.getCount() > 0) {
		cursor.moveToFirst();
			tempFiyat=new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
			tempKdv=cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
			cursor.close();
		}else{
		cursor.close();
		//Fiyat Ad'a göre stok birime fiyat varsa onun fiyatını al yoksa her hangi bir fiyat
		query = "SELECT DOVIZ_AD, FIYAT, KDV_DAHILMI "
				+ "FROM STOK_STOK_BIRIM_FIYAT "
				+ "WHERE STOK_FIYAT_AD="+Genel.firmaSabitleri.getStokFiyatAd()+" AND STOK_STOK_BIRIM="+stokData.stokStokBirim+" LIMIT 1";
		
		// Second tier keeps the price list and unit but drops the currency and the FIYAT>0 filter,
		// so a zero price can be taken here.
		cursor = sqlite.getDtb().rawQuery(query, null);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			tempFiyat=new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT")));
			tempKdv=cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
			cursor.close();
		} else {
			cursor.close();
			//STOK_BIRIMDE STOK BİRİM TAMIMLI DEĞİLSE STOK'UUN AYNI DOVİZ ADINDA EŞLEŞTİRERK HESAPLA
			query = "SELECT " 
					+"STOK_STOK_BIRIM_FIYAT.DOVIZ_AD, "
			        +"STOK_STOK_BIRIM.CARPAN, "
			        +"STOK_STOK_BIRIM_FIYAT.FIYAT, "
					+"STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI, STOK_STOK_BIRIM.VARSAYILAN "
					+ "FROM "
					+ "STOK_STOK_BIRIM_FIYAT "
					+ "INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM = STOK_STOK_BIRIM.ID "
					+ "WHERE (STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = "+dovizAd+") AND (STOK_STOK_BIRIM.STOK = "+stokData.stokId+") AND (STOK_STOK_BIRIM_FIYAT.FIYAT > 0) LIMIT 1";
					
			// Third tier takes a price from any unit of the same stock in the requested currency
			// and converts it by the ratio of unit multipliers.
			cursor = sqlite.getDtb().rawQuery(query, null);
			
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				BigDecimal carpan = new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN")));
				// Example: a price of 120 for a unit with CARPAN 12, read into a unit with carpan
				// 1, gives 120*1/12 = 10.00000000 (scale 8, half up). A CARPAN of zero throws
				// ArithmeticException here.
				tempFiyat=new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT"))).multiply(stokData.carpan).divide(carpan,8,BigDecimal.ROUND_HALF_UP);
				tempKdv=cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
				cursor.close();
			}else{
				cursor.close();
				//DOVİZE BAKMADEN HERHANGİ BİR FİYAT GELSİN
				query = "SELECT " 
						+"STOK_STOK_BIRIM_FIYAT.DOVIZ_AD, "
				        +"STOK_STOK_BIRIM.CARPAN, "
				        +"STOK_STOK_BIRIM_FIYAT.FIYAT, "
						+"STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI, STOK_STOK_BIRIM.VARSAYILAN "
						+ "FROM "
						+ "STOK_STOK_BIRIM_FIYAT "
						+ "INNER JOIN STOK_STOK_BIRIM ON STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM = STOK_STOK_BIRIM.ID "
						+ "WHERE STOK_STOK_BIRIM.STOK = "+stokData.stokId+" AND STOK_STOK_BIRIM_FIYAT.FIYAT > 0 LIMIT 1";
						
				// Last tier ignores currency: any positive price of any unit of the stock.
				cursor = sqlite.getDtb().rawQuery(query, null);
				
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					BigDecimal carpan = new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN")));
					tempFiyat=new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT"))).multiply(stokData.carpan).divide(carpan,8,BigDecimal.ROUND_HALF_UP);
					tempKdv=cursor.getInt(cursor.getColumnIndex("KDV_DAHILMI"));
					cursor.close();
				}else{
					cursor.close();
					// No price anywhere leaves the row at zero with the VAT-included flag 0.
					tempFiyat=BigDecimal.ZERO;
					tempKdv=0;
				}
			}	
			
			}
		}
		cursor.close();
	}
	
	
	//RISK LIMITI KONTROLUNU YAPAN FONKSIYON
	//Yapılan fatura veya mal kabul veya sayım işleminde riskD davranışına göre işlem yap
	private int riskLimitiKontrol(Sqlite sqlite, BigDecimal toplamTutar){
		int ret = 0;
		int kaynak = Genel.getBelgeYonu();
		//Belge yönü 1 ise risk kontrolü yapılmaz
		if (kaynak == 1)
			return ret;
		// Connects the passed connection itself and disconnects it before returning, except on the
		// early return above.
		sqlite.connect();
		// Finance transaction types counted as unsent collections; the wider list and RISK_BAKIYE
		// are used only when cheques and notes lower the risk balance.
		BooleanString booleanStr = new BooleanString(false,"1,15");
		//Çek/senet risk bakiyesini düşürüyorsa işlem türleri genişletilir ve risk bakiyesi de hesaba katılır
		Cursor cur = sqlite.getDtb().rawQuery("SELECT CEK_SENET_RISK_BAKISESINI_DUSURUR FROM FIRMASABITLERI WHERE CEK_SENET_RISK_BAKISESINI_DUSURUR=1", null);
		if (cur.getCount()>0){
			booleanStr.setStringDeger("1,21,15,35");
			booleanStr.setBooleanDeger(true);
		}
		cur.close();
		//Güncelleme ise fiş detay tutarı çıkartır
		if (Genel.isGuncellemeMi){
			//Tabloya göre satır tutarını al
			String tableName = Genel.isSiparisMi == true ? "SIPARIS_DETAY" : "FIS_DETAY";
			// Previous value of the row being edited: amount - row discount + OTV + VAT -
			// withholding, e.g. 100 - 10 + 0 + 18 - 0 = 108. Subtracting it keeps the row from
			// being counted twice.
			String cmd = "SELECT (" 
					+ "TUTAR"
					+ "-" 
					+ "TOPLAM_SATIR_ISKONTOSU"
					+ "+"
					+ "TOPLAM_OTV"
					+ "+" 
					+ "TOPLAM_KDV"
					+ "-" 
					+ "TOPLAM_TEVKIF"
					+ ") AS " 
					+ "URUN_TUTAR"
					+ " FROM "
					+ tableName
					+ " WHERE "
					+ "ID="
					+ stokData.fisSatirId;
			Cursor curKontrol2 = sqlite.getDtb().rawQuery(cmd, null);
			if (curKontrol2.getCount() > 0) {
				curKontrol2.moveToFirst();
				BigDecimal eklenenSatirTutar = new BigDecimal(curKontrol2.getString(curKontrol2.getColumnIndex("URUN_TUTAR")));
				//Satırın önceki tutarını çıkar
				toplamTutar = toplamTutar.subtract(eklenenSatirTutar);
			}
			curKontrol2.close();
		}
		//Cari risk limitini de kontrol et
		String risk_Davranisi = "RISK_DAVRANISI";
		String riskBakiye = "RISK_BAKIYE";
		String takipBakiye = "TAKIP_BAKIYE";
		String toptan_risk = "TOPLAM_RISK";
	
		String cmd = "SELECT " 
					+ "CARI.RISK, " 
					+ "CARI." + risk_Davranisi+", " 
					+ "CARI_BAKIYE_LISTE.DOVIZ_AD_ID, "
					+ "IFNULL(CARI_BAKIYE_LISTE.BAKIYE,0) AS BAKIYE, "
					+ "IFNULL(CARI_BAKIYE_LISTE." + toptan_risk + ",0) AS " + toptan_risk + ", "
					+ "IFNULL(CARI_BAKIYE_LISTE." + riskBakiye+",0) AS " +riskBakiye+ ", "+
					"IFNULL(CARI_BAKIYE_LISTE." + takipBakiye+",0) AS " +takipBakiye+ " "+
					"FROM " 
					+ "CARI "
					+ "LEFT JOIN CARI_BAKIYE_LISTE " 
					+ "ON CARI_BAKIYE_LISTE.ID" 
					+ "=" 
					+ "CARI.ID "
					+ "WHERE " 
					+ "CARI.ID" 
					+ "=" 
					+ Genel.cariId;
	
		Cursor curKontrol = sqlite.getDtb().rawQuery(cmd, null);
	
		if (curKontrol.getCount() > 0) {
			curKontrol.moveToFirst();
			BigDecimal risk=new BigDecimal(curKontrol.getString(curKontrol.getColumnIndex("RISK")));
			// Keeps the stored limit before a temporary limit replaces it.
			varolanRisk=risk.toString();
			if (isRiskLimitiGeciciIstek) {
				risk=geciciRiskLimiti;//Eski risk miktarını kayıt ettik ama kullanıcı geçici risk miktarı ile işlem yapmak istedi yeni risk limiti olarak güncelle
			}
	
			int riskDavranisi=curKontrol.getInt(curKontrol.getColumnIndex(risk_Davranisi));
			//bakiye + işlem tutarı >= risk limiti ise riskD davranışına göre işlem yap
			if (riskDavranisi != 3) {
			//Gönderilmemiş finans hareketlerinin tutarı risk limitine eklenir
			try {
			// Unsent finance movements where this account is the creditor raise the usable limit.
			// On error the limit stays as read.
			cmd = "select " +
					"IFNULL(SUM(IFNULL(D.TUTAR,0)),0) as TUTAR" +
					" FROM FINANS F,FINANS_DETAY D WHERE F.ID=D.FINANS "+
					"AND D.FINANS_ISLEM_TURU IN("+booleanStr.getStringDeger()+") "+
					"AND D.KART_ALACAKLI="+Genel.cariId+" "+
					"AND F.GONDERILDI<>1";
			Cursor curRisk=sqlite.getDtb().rawQuery(cmd, null);
			if (curRisk.getCount()>0){
				curRisk.moveToFirst();
				risk=risk.add(new BigDecimal(curRisk.getString(curRisk.getColumnIndex("TUTAR"))));
			}
			curRisk.close();
		}catch (Exception e){
			e.printStackTrace();
		}
			// Exposure = balance + follow-up balance + order totals + unpaid total of the current
			// receipt (+ risk balance) + this amount. Example: 500 + 0 + 200 + 100 + 300 = 1100
			// against a limit of 1000 counts as exceeded.
			BigDecimal bakiye = Genel.CariBakiye(sqlite, Genel.cariId,
					Genel.gununTarihiSaatli(), false);
			//Takip bakiyesi de eklenir
			bakiye = bakiye.add(new BigDecimal(curKontrol.getString(curKontrol.getColumnIndex(takipBakiye))));
			//Carinin siparişlerinin toplamı da bakiyeye eklenir
			BigDecimal deger = SqliteData.getBigDecimal(sqlite,"SELECT SUM(GENELTOPLAM)" +
					" FROM SIPARIS WHERE CARI="+Genel.cariId);
			bakiye = bakiye.add(deger);
			//Fişin ödenmemiş genel toplamı da eklenir
			deger = SqliteData.getBigDecimal(sqlite,"SELECT (IFNULL(F.GENELTOPLAM,0) - IFNULL(FD.TUTAR,0)) AS GENEL_TOPLAM"+
					" FROM FIS F LEFT JOIN FINANS_DETAY FD"+
					" ON FD.FIS=F.ID"+
					" WHERE F.ID="+Genel.Foregen_Key);
			bakiye = bakiye.add(deger);
			
			
			if (booleanStr.isBooleanDeger()){
				//BAKİYE + ÇEK RİSK BAKİYESİ DE HESAPLAT
				bakiye = bakiye.add(new BigDecimal(curKontrol.getString(curKontrol.getColumnIndex(riskBakiye))));
			}
			//İşlem tutarını ekle
			bakiye = bakiye.add(toplamTutar);
			bakiye = bakiye.setScale(8, BigDecimal.ROUND_HALF_UP);
			// Reaching the limit exactly also counts as exceeded.
			if (bakiye.compareTo(risk)>=0) {
				if (riskDavranisi == 1) {
					// Dokunmadan geç
					Toast.makeText(getApplicationContext(), getString(R.string.riskLimitiAsildi), Toast.LENGTH_LONG).show();
				} else if (riskDavranisi == 2) {
					//Mesaj Ver
					//Risk Limiti Arttırım İsteği Aktif İse
					cmd = "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=55 AND DEGER=1";
					if (SqliteData.isFind(sqlite,cmd)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.risklimiti));
						builder.setCancelable(false);
						builder.setMessage(getString(R.string.riskLimitiYetersiz)+"\n"+getString(R.string.risklimitiArttirimTalebindeBulunulsunmu));
						builder.setPositiveButton(getString(R.string.evet),
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								riskLimitiIste();
							}
						});
						builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
						// show() returns at once, so 3 is returned before the user answers; the
						// request is made from the button handler.
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
		
						
						findViewById(R.id.kaydetBtn).setEnabled(true);
						ret = 3;
					}else{
						// When the save is refused the multi-selection list is emptied.
						Genel.cokluSecimList.clear();
						findViewById(R.id.kaydetBtn).setEnabled(true);
						ret = 2;
					}
				}
		
			}
			}
		}
		curKontrol.close();
		sqlite.disconnect();
		return ret;
	}
	
	@Override
	public void onBackPressed() {
		// Set before super so the calling screen receives 1 when the user backs out.
		setResult(1);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 49374:
				//Barkod İle İlgili işlemler
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
				if (scanResult != null) {
					if (promptViewSeriNo!=null) {
						String scanContent = scanResult.getContents();
		
						// Blank scans are ignored; after a serial is added the input field is
						// cleared for the next one.
						if (scanContent != null && !scanContent.trim().isEmpty()) {
							ListView listView = promptViewSeriNo.findViewById(R.id.serinoLst);
							seriNoKaydetListele(scanContent, listView);
							EditText editSeriNo = promptViewSeriNo.findViewById(R.id.serinoEdt);
							editSeriNo.setText("");
						}
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//Stok için sunucudan parti numaralarını getirip seçtirir
	private class partiNoGetirClass extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog = null;
		private ArrayList<PartiNoTanimlar> liste = new ArrayList<>();// Listemiz
		private short durum = 0;
		private Long stok;
		private String barkod;
		private BigDecimal carpanx;
		private BigDecimal miktar;

		partiNoGetirClass(Long stokNo, String barkod, BigDecimal carpanx, BigDecimal miktar) {
			stok = stokNo;
			this.barkod = barkod;
			this.carpanx = carpanx;
			this.miktar = miktar;
			this.dialog = new ProgressDialog(FaturaDetaySatirHesap.this);
		}

		@Override
		protected void onPreExecute() {
			if (dialog != null && !dialog.isShowing()) {
				dialog.setMessage(getString(R.string.islemYapiliyor));
				dialog.setCancelable(false);
				dialog.show();
			}
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			ResultSet rs = null;
			try {
				if (Genel.internetBaglantisiVarmi(FaturaDetaySatirHesap.this)) {
					if (Genel.dbBaglantiVarmi()) {
						Datalayer datalyr = new Datalayer();
						Map<String, String> parms = new HashMap<>();
						parms.put("STOK", String.valueOf(stok));
						parms.put("BARKOD", barkod);
						parms.put("MIKTAR", miktar.toString());
						parms.put("CARPAN", carpanx.toString());
						
						rs = datalyr.getResulset("PARTINO", parms);
						String partino = "";
						String sonKullanmaTarihi = "";
						BigDecimal toplamMiktar = BigDecimal.ZERO;
						BigDecimal eldekiMiktar = BigDecimal.ZERO;
						String barkod = "";
						String lokasyon = "";
						long lokasyon_99=0;
						
						Sqlite sqlite = new Sqlite();
						sqlite.connect();
						while (rs.next()) {
							partino = rs.getString("PARTINO");
							sonKullanmaTarihi = rs.getString("TARIH_SON_KULLANMA");
							
							toplamMiktar = rs.getBigDecimal("MIKTAR_FIS");
							
							eldekiMiktar = rs.getBigDecimal("ELDEKI_MIKTAR"); // Eldeki
							// miktar
							
							barkod = rs.getString("BARKOD");
							lokasyon = rs.getString("LOKASYON");

							lokasyon_99 = Long.valueOf(rs.getLong("LOKASYON_99"));

								//Gönderilmemiş fişlerde bu parti nodan satılan miktar
								String partinoSql = partino == null ? null : partino.replace("'", "''");
								String cmdx = "SELECT " +
										"SUM(FD.MIKTAR_FIS+FD.MIKTAR_BEDELSIZ) AS SATILAN_MIKTAR" +
										" FROM FIS_DETAY FD " +
										"INNER JOIN FIS F ON F.ID=FD.FIS " +
										"WHERE FD.PARTINO='" + partinoSql + "' AND F.GONDERILDI<>1";

								BigDecimal satilanMiktar = SqliteData.getBigDecimal(sqlite,cmdx);
								// Remaining = server on-hand minus the quantity (paid + free) sold
								// from this batch in unsent local receipts. Example: 50 - 12 = 38
								// is listed; 10 - 10 = 0 is dropped.
								eldekiMiktar = eldekiMiktar.subtract(satilanMiktar);
							if (eldekiMiktar.compareTo(Genel.SIFIR)>0) {
								//Sıfırdan büyük değer varsa nesneye ekle
								PartiNoTanimlar nesne = new PartiNoTanimlar(0, partino, sonKullanmaTarihi, toplamMiktar,
										eldekiMiktar, barkod, lokasyon,lokasyon_99);
								liste.add(nesne);
							}
						}
						sqlite.disconnect();
						return true;
					} else {
						// Veri tabanı bağlantısı sağlanamamıştır.
						durum = 2;
						return false;
					}
				} else {
					// İnternet bağlantısı yoktur
					durum = 1;
					return false;
				}

			} catch (Exception e) {
				durum = 3;
				e.printStackTrace();
				return false;
			} finally { // Dönen bir deger varsa bellekte tutuluyordu onu
				// temizliyoruz.
				Enums.resultsetKapat(rs);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			
			
			if (durum == 1) {
				Genel.mesajVer(getString(R.string.hata),
						getString(R.string.internetBaglantisiYok),
						FaturaDetaySatirHesap.this);
			} else if (durum == 2) {
				Genel.mesajVer(getString(R.string.hata),
						getString(R.string.baglantiSaglanamadi),
						FaturaDetaySatirHesap.this);
			} else if (durum == 3) {
				Genel.mesajVer(getString(R.string.hata),
						getString(R.string.bilinmeyenHataOlustu),
						FaturaDetaySatirHesap.this);
			} else {
				// An empty list means no batch has stock left after local sales, so only a warning
				// is shown.
				if (liste.size() > 0) {
					LayoutInflater li = LayoutInflater.from(FaturaDetaySatirHesap.this);
					View promptsView = li.inflate(R.layout.activity_partino, null);

					AlertDialog.Builder alert = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
					alert.setTitle(getString(R.string.partiNoSeciniz));
					alert.setView(promptsView);
					final AlertDialog alrt = alert.create();
					alrt.setCancelable(false);

					ListView lv = promptsView.findViewById(R.id.lstPartiNo);
					lv.setAdapter(new PartiNoAdapter(FaturaDetaySatirHesap.this, liste));

					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							PartiNoTanimlar indis = (PartiNoTanimlar) parent.getItemAtPosition(position);
							// A quantity field that is not a number throws NumberFormatException
							// here.
							BigDecimal miktar = new BigDecimal(editTextMiktar.getText().toString().trim());
							alrt.dismiss();
							// A quantity equal to the batch's remaining stock is accepted; only a
							// larger one is refused.
							if (miktar.compareTo(indis.getEldekiMiktar()) > 0) {
								AlertDialog.Builder alert = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
								alert.setMessage(getString(R.string.girilenMiktarEkdekindeFazladir));
								alert.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								alert.create().show();
							} else {
								// Girilen miktar eldeki miktarı aşmıyorsa parti noyu yaz ve satırı ekle.
								EditText editPartino = findViewById(R.id.partino);
								editPartino.setText(indis.getPartiNo());
								satirEkleKontrol();
							}
						}
					});
					alrt.show();
				} else {
					Genel.mesajVer(getString(R.string.uyari),
							getString(R.string.partiNoBulunamadi),
							3, FaturaDetaySatirHesap.this);
				}
			}
		}
	}
}
