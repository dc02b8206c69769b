package fatura;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;
import data.Datalayer;
import data.Sqlite;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FaturaDetaySatirHesap extends Activity {
    private Long istekID;
    private int nereden = 0, istekTuru = Enums.fiyatIstek;
    private fiyatCevapBekle cevapBekle;
 
    private EditText editTextFiyat,editTextIstekSebebi,editTextIskontoOran;
    private boolean  isRiskLimitiGeciciIstek;
    private BigDecimal geciciRiskLimiti;
    private String varolanRisk;

    private Long yetkili;
    private StokData stokData;

	/**
	 * Fetches earlier prices of this stock for the current cari and fills the price and discount
	 * fields. The outcome is carried in durum (1 done, 2 no internet, 3 no database, 4 exception),
	 * not in the returned Boolean.
	 */
	private class sonFiyatlarClass extends AsyncTask<String, Void,Boolean>
	{
		 private ProgressDialog dialog = new ProgressDialog(FaturaDetaySatirHesap.this);

		 int durum=0;
		 ArrayList<String> tarihFiyat = new ArrayList<String>();
		 ArrayList<String> fiyat = new ArrayList<String>();
		 ArrayList<String> fiyatFormatsiz = new ArrayList<String>();
		 ArrayList<String> iskonto = new ArrayList<String>();
		
		 protected void onPreExecute()
		 {
		   dialog.setMessage(getString(R.string.islemYapiliyor));
		   dialog.setCancelable(false);
		   dialog.show();
		   super.onPreExecute();
		 }
		
		 protected Boolean doInBackground(final String... args){
			 ResultSet rs=null;
			 try{
			   if(!Genel.internetBaglantisiVarmi(FaturaDetaySatirHesap.this))
			   {
			     durum=2;
			     return false;
			   }
			   else if(!Genel.dbBaglantiVarmi())
			   {
			     durum=3;
			     return false;
			   }
			   else
			   {
			        // Sent as FisTuru. It is switched to "20,2" only for the order, offer or slip
			        // types listed below.
			        String fisTuru="19,1";
			        String query;
			        
				    // these islemTuru values take the cari from the SIPARIS table
				    if(Genel.islemTuru.intValue()==3 || Genel.islemTuru.intValue()==4 || Genel.islemTuru.intValue()==6 || Genel.islemTuru.intValue()==30)
				    {
				    	query="SELECT CARI FROM SIPARIS WHERE ID="+Genel.Foregen_Key;
				    	if(Genel.siparisTuru.intValue()==MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()
				    			|| Genel.siparisTuru.intValue()==MY_ENUMS.SIPARIS_TURU.VERILEN_TEKLIF.value()
				    			|| Genel.siparisTuru.intValue()==MY_ENUMS.SIPARIS_TURU.ALINAN_TEKLIF.value())
				    	{
				    		fisTuru="20,2";
				    	}
				    }
				    else
				    {
				    	query="SELECT CARI FROM FIS WHERE ID="+Genel.Foregen_Key;
				    	if(Genel.faturaTuru.intValue()==MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
				    			|| Genel.faturaTuru.intValue()==MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
				    			|| Genel.faturaTuru.intValue()==MY_ENUMS.FIS_TURU.SATIS_FISI.value())
				    	{
				    		fisTuru="20,2";
				    	}
				    }
				
			        Sqlite sqlite=new Sqlite();
			               
			        sqlite.connect();
			        
						Cursor tahsil=sqlite.getDtb().rawQuery(query,null);
		        	
		        	// Stays 0 when the local row is missing, and 0 is still sent as Cari.
		        	Long cari=0L;
		        	if(tahsil.getCount()>0)
		        	{
		        		tahsil.moveToFirst();
		        		cari=tahsil.getLong(0);
		        	}

		        	tahsil.close();
		        	sqlite.disconnect();

		        	Map<String,String> values=new HashMap<String, String>();
		        	values.put("Cari", String.valueOf(cari));
		        	values.put("Stok", String.valueOf(stokData.stokId));
		        	values.put("FisTuru", fisTuru);
		        	Datalayer dtb=new Datalayer();
		        	
		        	rs=dtb.getResulset("AS_ISLEM_ISLEM_FIYATI", values);
		        	
		        	
		            // The four lists are filled in step, so index i in each refers to the same
		            // result row.
		            while( rs.next() )
		            {
		            	BigDecimal fiyatDegeri=new BigDecimal(rs.getString("FIYAT"));
		            	String iskontoDegeri=rs.getString("ISKONTO");
		            	
		            	tarihFiyat.add((getString(R.string.tarih)).concat("   :").concat(rs.getString("FIS_TARIHI")).concat("\n") 
		            			.concat(getString(R.string.fiyat)).concat("   :").concat(Genel.Formatla(stokData.carpan.multiply(fiyatDegeri))).concat("\n")
		            			.concat(getString(R.string.miktar)).concat(" :").concat(rs.getString("MIKTAR_FIS")).concat("\n") 
		            			.concat(getString(R.string.iskontoDuz)).concat(" :").concat(iskontoDegeri).concat("\n")
		            			);
		            	// The price is scaled by stokData.carpan, e.g. carpan 12 and FIYAT 2.5
		            	// give 30.0. A zero with scale 8 prints as "0E-8", so it is turned into
		            	// "0". This list is only used to check whether any row came back.
		            	fiyat.add((Genel.Formatla(stokData.carpan.multiply(fiyatDegeri))).replace("0E-8","0").replace(",",""));
		            	// Unformatted, so that the price field gets text that new BigDecimal can
		            	// read back.
		            	fiyatFormatsiz.add((stokData.carpan.multiply(fiyatDegeri).toString()).replace("0E-8","0"));
		            	iskonto.add(iskontoDegeri);		            
		            }
		            
		            durum=1;				                    			    
			   }
			 }catch(Exception e){
			  Log.e("FIYAT KONTROL HATA", e.getMessage()!=null?e.getMessage():"");
			  durum = 4;
			 }finally{
			   Enums.resultsetKapat(rs);
			 }
			 return null;
	 }
	
	 protected void onPostExecute(Boolean result) {
		 dialog.dismiss();

		 switch (durum) {
		  case 1:
		   // No earlier rows means a toast and no change to the fields.
		   if(fiyat.size()>0)
		   {
               Sqlite sqlite=new Sqlite();
               sqlite.connect();                
               Cursor yetki=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=53 and DEGER=1",null);
               // When this setting row exists, the first result is applied directly. Otherwise the
               // user picks one from a dialog.
               boolean flag=(yetki.getCount()>0); 
               yetki.close();
               sqlite.disconnect();
               
               if(!flag){
				    AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
				    builder.setTitle(getString(R.string.fiyatSeciniz));
					builder.setItems(tarihFiyat.toArray(new CharSequence[] {}), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Records that the price came from an earlier transaction.
							nereden=1;
							editTextFiyat.requestFocus();
							editTextFiyat.setText(fiyatFormatsiz.get(item));
							editTextIskontoOran.setText(iskonto.get(item));
							
							
							// A positive price locks the field unless the user may change prices.
							// Zero or less resets the price to "0" and clears the discount.
							if (new BigDecimal(editTextFiyat.getText().toString()).compareTo(Genel.SIFIR)>0) {
								if (!Genel.zenvilix.isFiyatDegistirme()) {
									editTextFiyat.setKeyListener(null);
									findViewById(R.id.dahilfiyatTXT).setEnabled(false);
								}
							}
							else
							{
								editTextFiyat.setText("0");
								editTextIskontoOran.setText("");
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();                  
               }
               else
               {
            	   nereden=1;
	               editTextFiyat.requestFocus();
					editTextFiyat.setText(fiyatFormatsiz.get(0));
					editTextIskontoOran.setText(iskonto.get(0));

					if (new BigDecimal(editTextFiyat.getText().toString()).compareTo(Genel.SIFIR)>0) {
						if (!Genel.zenvilix.isFiyatDegistirme()) {
							editTextFiyat.setKeyListener(null);
							findViewById(R.id.dahilfiyatTXT).setEnabled(false);
						}
					}
					else
					{
						editTextFiyat.setText("0");
						editTextIskontoOran.setText("");
					}
               }
		   }
		   else
			   Toast.makeText(getApplicationContext(), getString(R.string.dahaonceyapilmisislembulunamadi), Toast.LENGTH_LONG).show();
		   break;
		  case 2:
		   Toast.makeText(getApplicationContext(), getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
		   break;
		  case 3:
		   Toast.makeText(getApplicationContext(), getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
		   break;
		  default:
		   Toast.makeText(getApplicationContext(), getString(R.string.bilinmeyenHataOlustu), Toast.LENGTH_LONG).show();
		   break;
		  }
		 super.onPostExecute(result);
		 }
    } 
    
    /**
     * Saves a price or risk request row to AS_FIYAT_ISTEK, then starts polling for the answer.
     */
    private class fiyatIstekGonder extends AsyncTask<String, Void,Boolean>
   	{
   		 private ProgressDialog dialog = new ProgressDialog(FaturaDetaySatirHesap.this);
   		 Integer durum=0; 		 
   		 BigDecimal fiyat;
   		 String varOlanFiyat,istekSebebiValue;
   		 Long yetkili;
   		 
   		 /**
   		  * Throws NumberFormatException here, on the caller's thread, if the text is not a number.
   		  */
   		 fiyatIstekGonder(String bigDecimal, Long yetkili) {
   			 this.fiyat=new BigDecimal(bigDecimal);
			 this.yetkili=yetkili;
		}

   		 protected void onPreExecute()
   		 {   			 
   			 super.onPreExecute();
   			 dialog.setMessage(getString(R.string.islemKaydediliyor));
   			 dialog.setCancelable(false);
   			 dialog.show();   	    
   	    
   			 // View text is read here on the UI thread, because doInBackground cannot touch views.
   			 varOlanFiyat=editTextFiyat.getText().toString();   			 
   			 istekSebebiValue=editTextIstekSebebi.getText().toString();
   		 }
   		
   		 protected Boolean doInBackground(final String... args){

   			 try{   				 

   	    	 Datalayer dtb=new Datalayer();
   	    	 ArrayList<Map<String, String>> arraylist=new ArrayList<Map<String, String>>();
   	    	 Map<String,String> values=new HashMap<String, String>();
   	    	 // A price request sends "1" with the current field price. Any other request type
   	    	 // sends "-1" with varolanRisk.
   	    	 if(istekTuru==Enums.fiyatIstek)
   	    	 {
   	    		 values.put("AS_FIYAT_ISTEK_TUR", "1");
   	    		 values.put("VAROLAN_FIYAT", varOlanFiyat);
   	    	 }
   	    	 else{
   	    	       values.put("AS_FIYAT_ISTEK_TUR", "-1");

   	    		 values.put("VAROLAN_FIYAT", varolanRisk);	
   	    	 }
       		 values.put("ID","0");
		 	 values.put("STOK",String.valueOf(stokData.stokId));
		 	 values.put("CARI",String.valueOf(Genel.cariId));
		 	 values.put("PERSONEL",String.valueOf(Genel.cariPersonel));
		 	 values.put("YETKILI",String.valueOf(yetkili));
		 	 values.put("BARKOD",stokData.barkod);
		 	 values.put("FIYAT", fiyat.toString());
		 	 values.put("KAPANDI","0");
		 	 values.put("DURUM","0");
		 	 values.put("TARIH",Genel.gununTarihiSaatli());
		 	 values.put("ISTEK_SEBEBI",istekSebebiValue);
		 	 values.put("IS","S");
		 	 values.put("TABLO","AS_FIYAT_ISTEK");
		 	 arraylist.add(values);

		 	 String id=dtb.save(arraylist);
   	    	 	 // Anything other than "E" is taken as the new row ID. A non-numeric ID throws, is
   	    	 	 // caught, and leaves durum at 0.
   	    	 	 if(!id.equals("E"))
   	    	 	 {
   	    	 		// fiyatCevapBekle reads istekID, and it only starts after this has been set.
   	    	 		istekID=Long.valueOf(id);
   	    	 		durum=1;
   	    	 	 }   	    	 	 
   			 }catch(Exception e){
   				e.printStackTrace();   			 }

   			 return null;
   	 }
   	
   	 protected void onPostExecute(Boolean result) {
   		 dialog.dismiss();
   		 
   		 // Every failure shows the no-internet message, whatever the cause.
   		 if (durum == 1) {
				Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi),Toast.LENGTH_LONG).show();
				cevapBekle = new fiyatCevapBekle();
				cevapBekle.execute();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
				builder.setTitle(getString(R.string.hata));
				builder.setCancelable(true);
				builder.setMessage(getString(R.string.internetBaglantisiYok));
				builder.create().show();
			}
   		 super.onPostExecute(result);
	 }
   	 }
   
       /**
        * Polls the saved request every 2 seconds until it is closed (KAPANDI=1). DURUM 1 means
        * approved and returns FIYAT; any other DURUM means rejected.
        */
       private class fiyatCevapBekle extends AsyncTask<String, Void,Boolean>
   	{
   		 private ProgressDialog dialog = new ProgressDialog(FaturaDetaySatirHesap.this);
   		 
   		 Integer durum=0; 		 
   		 String gelenFiyat="0";
   		
   		

   		 protected void onPreExecute()
   		 {
   			 dialog.setMessage(getString(R.string.cevapBekleniyor));
   			 dialog.setCancelable(false);
   			 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
   		          public void onCancel(DialogInterface d) {
   		              cevapBekle.cancel(true);
   		              d.dismiss();     
   		          }});
   			 dialog.show();
   			 super.onPreExecute();
   		 }
   		
   		 protected Boolean doInBackground(final String... args){
   		     Datalayer datalayer = new Datalayer();
   			 while(true)
   			 {
	   		     String sql="SELECT * FROM AS_FIYAT_ISTEK WHERE ID="+String.valueOf(istekID)+" AND KAPANDI=1";
	   		     ResultSet result = null;
	   		     try {
	   		      	 result = datalayer.getResulset(sql);
	   		      	 // A null result ends polling with durum -1. An empty result keeps polling.
	   		      	 if (result != null) {
	   				   if (result.next()) {
	   				    if (result.getInt("DURUM")==1) {
	   				     gelenFiyat = result.getString("FIYAT");	   				     
	   				     durum = 1;
	   				    } else {
	   				     durum = 2;	   				     
	   				    }
	   				     return null;
	   				    
	   				   }
	   				  } else {
	   				   durum = -1;	   				   
	   				   return false;
	   				  }
	   		     } catch (SQLException e) {
	   		    	 // An SQLException does not end the loop. The next attempt runs after the
	   		    	 // delay.
	   		    	 durum = -1;
	   		     } finally {
	   		    	 Enums.resultsetKapat(result);
	   		     }
    	    	 	try { 
    	    	 		Thread.sleep(2000);
    	    	 	} catch (InterruptedException e) { 
    	    	 		e.printStackTrace();
    	    	 	}//Delay
   			 }
   	 }
   	
   	 protected void onPostExecute(Boolean result) {    		 
   		 if(durum == -1)   			
   		 {   		  
   			   AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
    		   			   
    			   builder.setTitle(getString(R.string.hata));
    			   builder.setCancelable(true);
    			   builder = builder.setMessage(getString (R.string.baglantiKoptu));
    			   builder.create().show();
   		 }
   		 else if(durum == 1){//fiyat istek onaylandıysa uygulanacak işlemler 
   			 
   		  // The approved value is applied according to istekTuru: for a price request it becomes
   		  // the field price.
   		  if(istekTuru==Enums.fiyatIstek)
   		  {
   		    editTextFiyat.setText(gelenFiyat);
   		  }
   		  else
   		  {
   		    // For a risk request, the approved limit is stored as a temporary limit and the line
   		    // add is run again through satirEkleClick.
   		    isRiskLimitiGeciciIstek=true;
   		    geciciRiskLimiti=new BigDecimal(gelenFiyat);
   		    satirEkleClick(null);   		    
   		  }   		
   		 }
   		 else if(durum == 2) //fiyat istek reddedilirse uygulanacak işlemler
   		 {
   			 AlertDialog.Builder builder = new AlertDialog.Builder(FaturaDetaySatirHesap.this);
   			 builder.setTitle(getString(R.string.red));
   			 builder.setCancelable(true);
   			 builder = builder.setMessage(getString(R.string.islemReddedilmistir));
   			 builder.create().show();
   		 }
   		 // The waiting dialog is dismissed only after the answer has been applied.
   		 dialog.dismiss();
   		 super.onPostExecute(result);
	 }
   	 }
}
