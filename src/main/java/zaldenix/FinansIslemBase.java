/*
 * Base screen for entering or editing a finance transaction for an account, with hooks that
 * subclasses fill in for the chosen transaction type, insert and update. A currency pick sets the
 * shared dovizAd and dovizKur fields. An amount edit then recomputes the amount-times-rate field
 * and, when enabled, the account's before and after balances. kaydetClick checks the amount, fills
 * a missing document number and copies the product into zaldenixToplami before calling
 * kaydetFinans or guncelleFinans. Several steps read and reset static Genel state, such as the
 * current account and update mode.
 */
package zaldenix;

import Utils.Genel;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class FinansIslemBase extends Activity {

	
	/**
	 * Project IDs kept as strings in the same order as the project spinner items built by
	 * projeGetir, so a spinner position indexes straight into this list.
	 */
	ArrayList<String> lstProjeId = new ArrayList<String>();
	Long finansIslemTuru  = 0L;
	/**
	 * cariAdresId is the selected address, where null or 0 means none. Its value also decides
	 * which address cariAdresDoldur sorts to the top.
	 */
	Long cari = null,cariAdresId=null;
	Long	dovizAd=null;
    /**
     * String form of the rate for the selected currency. dovizGetir parses it as a double and
     * cariBakiyeGetir parses it as a Decimal.
     */
    String dovizKur;
    int genislik=0,yukseklik=0;
    
    /**
     * Stays null until projeGetir or the project spinner sets it.
     */
    Long proje;
    
    /**
     * Added to the earlier balance in update mode by cariBakiyeGetir.
     */
    BigDecimal belgeToplami=Genel.SIFIR;
    /**
     * Set in kaydetClick from the amount-times-rate field just before the save or update hook
     * runs.
     */
    BigDecimal zaldenixToplami=Genel.SIFIR;
    /**
     * Only ever set to false here, by bakiyeAlaniniGizle or by the settings check, after which
     * kurHesapla stops refreshing balances.
     */
    boolean isCariBakiyeGoster=true;
    boolean isVadeTarihiniDikkateAlma=false;
    Spinner spinnerFinansIslemTuru ; 
    
	/**
	 * The spinner position is used as a row OFFSET into DOVIZ_AD. This relies on doviz listing the
	 * names with the same unsorted SELECT, so both queries must return rows in the same order.
	 */
	AdapterView.OnItemSelectedListener dovizGetir=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			
			dovizAd = SqliteData.getLong("SELECT ID FROM DOVIZ_AD LIMIT 1 OFFSET "+position) ;
			
			// With no account set, 0 is passed as the account for the rate lookup.
			dovizKur=SqliteData.getKur( cari!=null? cari : 0L, dovizAd ).toString();
			((TextView)findViewById(R.id.kurTxt)).setText(dovizKur);
			EditText edtTutar = (EditText)findViewById(R.id.tutarTxt);
			String sKur = edtTutar.getText().toString().trim();			
			// An empty amount counts as 0, so the product shows 0.0 with the new rate.
			if(sKur.length()==0)
				sKur="0";
			
            ((EditText)findViewById(R.id.kurTxtCarpim)).setText(String.valueOf(Double.parseDouble(dovizKur) * Double.parseDouble(sKur)));
			// Setting the amount to its own text fires that field's text listeners again, so a
			// watcher such as kurHesapla can recompute with the new rate.
			edtTutar.setText(edtTutar.getText()) ;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Runs on every amount change. The balance preview uses Genel.cariId, not the cari field.
	 */
	TextWatcher kurHesapla=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A lone "." becomes empty after removing dots, so the field is cleared. That clear
			// triggers this method again with empty text.
			if(s.toString().length()==1)
				if(s.toString().replace(".", "").length()==0){
					((EditText)findViewById(R.id.tutarTxt)).setText("");
					return;
				}
			try {
				if(s.toString().trim().length()>0){
					String sKur = ((EditText)findViewById(R.id.kurTxt)).getText().toString();
					// An empty rate counts as 1, so an amount of 250 gives a product of 250.0.
					if(sKur.trim().equals(""))
						sKur="1";
					 ((EditText)findViewById(R.id.kurTxtCarpim)).setText(String.valueOf(Double.parseDouble(sKur) * Double.parseDouble(s.toString())));
		        }
		        else 
		        	 ((EditText)findViewById(R.id.kurTxtCarpim)).setText("");
			} catch (Exception e) {
				// Text that will not parse as a double, such as "1.2.3", leaves the product field
				// as it was.
				e.printStackTrace();
			}
			try {
				// Empty text gives a zero amount for the preview. Text BigDecimal cannot parse
				// skips the preview through the catch.
				BigDecimal bdBakiye = BigDecimal.ZERO;
				if(s.length()>0)
				bdBakiye=new BigDecimal(s.toString());
				if(isCariBakiyeGoster){
					// A new connection is opened and closed on each keystroke that reaches this
					// point.
					Sqlite s1 = new Sqlite();
					s1.connect();
					cariBakiyeGetir(s1,Genel.cariId,bdBakiye);
					s1.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Items come from FinansIslemTuruAdapter in finanIslemTuruDoldur. The due-date flag is reset
	 * before the subclass hook reacts to the new type.
	 */
	AdapterView.OnItemSelectedListener finansTuruSecClick= new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			isVadeTarihiniDikkateAlma=false;
			FinansIslemTuru secili=(FinansIslemTuru)parent.getItemAtPosition(position);
			finansIslem(secili.getId());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};

	/**
	 * Empty hooks; subclasses override them for type changes, insert and update.
	 */
	void finansIslem(long islemTuruId){
		
	};
	
	void kaydetFinans(){};	
	void guncelleFinans(){};

    /**
     * In update mode the edited FINANS row gets GONDERILDI=2 and the flag is cleared. The global
     * account and address are reset in every case.
     */
    @Override
    protected void onDestroy() {
        if (Genel.isGuncellemeMi) {
            SqliteData.execSQL("UPDATE FINANS SET GONDERILDI=2 WHERE ID="+Genel.Foregen_Key);
            Genel.isGuncellemeMi = false;
        }

        Genel.cariAdresId=null;
        Genel.cariId = 0L;

		super.onDestroy();
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The cancel flag is raised only when the current account is not the firm's default
        // account.
        if(Genel.cariId!=Genel.firmaSabitleri.getVarsayilanCari()){
            Genel.iptal=true;
        }
    }

    /**
     * For the default account this handler does nothing, so the screen stays open.
     */
    public void cikisClick(View view){
        if(Genel.cariId!=Genel.firmaSabitleri.getVarsayilanCari()){
            Genel.iptal=true;
            finish();
        }
    }
	
	public void kaydetClick(View v){

		// Disabled to block a second tap. Each validation failure and the catch turn it back on,
		// but the success path leaves it disabled here.
		ImageView finansKaydet = (ImageView)findViewById(R.id.finansKaydet);
		finansKaydet.setEnabled(false);
		
		try{
			// Checks run in order: empty, numerically zero, dots only. Text that BigDecimal cannot
			// parse throws and ends in the catch, which shows the exception text.
			if(((EditText)findViewById(R.id.tutarTxt)).getText().toString().trim().length()==0){
				Toast.makeText(getApplicationContext(), getString(R.string.tutarBosGecilemez) , Toast.LENGTH_LONG).show();
				finansKaydet.setEnabled(true);
				return;	
			}
			else 
				if ( new BigDecimal(((EditText)findViewById(R.id.tutarTxt)).getText().toString()).compareTo(BigDecimal.ZERO)==0) {
					Toast.makeText(getApplicationContext(), getString(R.string.tutarSifirOlamaz), Toast.LENGTH_LONG).show();
					finansKaydet.setEnabled(true);
					return;	
				}
			 else 
				if(((EditText)findViewById(R.id.tutarTxt)).getText().toString().trim().replace(".", "").length()==0){
					Toast.makeText(getApplicationContext(), getString(R.string.tutarBosGecilemez), Toast.LENGTH_LONG).show();
					finansKaydet.setEnabled(true);
					return;	
				}							
			
			// A blank document number is filled from the current date without '-' and the current
			// time without ':', joined by '-'.
			if(((EditText) findViewById(R.id.BelgeNo)).getText().toString().trim().length()==0){
				((EditText) findViewById(R.id.BelgeNo)).setText(Genel.gununTarihi().replace("-", "").concat("-").concat(Genel.gununSaati().replace(":", "")));				
			}

			// An empty product field throws NumberFormatException here, which is handled by the
			// catch below.
			zaldenixToplami = new BigDecimal(((EditText) findViewById(R.id.kurTxtCarpim)).getText().toString().trim());
			if ( Genel.isGuncellemeMi) 
			    guncelleFinans();
			else 
				kaydetFinans();
		
		}catch(Exception te){
			te.printStackTrace();
			Genel.mesajVer(getString(R.string.hata), te.toString(), this);
			finansKaydet.setEnabled(true);
		}
	}
	
	void panelRenkAyar(Sqlite s1){		
		
		Genel.panelRenkAyar(s1, findViewById(R.id.ustpanel));
	}
	

	/**
	 * islemTuru is a comma-separated list. With two or more entries the areas hide when the first
	 * is "3" or the second is "11"; with one entry they hide when it is "3" or "11". So "5,11"
	 * hides them, but "11,5" goes on to the settings check.
	 */
	void bakiyeBilgisiAlani(Sqlite s1,String islemTuru ){
		
		
		String[] aIsTr = islemTuru.split(",") ;
		if( aIsTr.length > 1 ){			
			if(aIsTr[0].equals("3") || aIsTr[1].equals("11")) {
				bakiyeAlaniniGizle();
				cariAdresAlaniniGizle();
				return;
			}
		}
		else 
			if( aIsTr[0].equals("3") || aIsTr[0].equals("11") ) {
				bakiyeAlaniniGizle();
				cariAdresAlaniniGizle();
				return;
			}
		
		bakiyeBilgisiAlani(s1);
	}

	/**
	 * Zero-size layout params collapse the view while keeping it in the layout.
	 */
	void cariAdresAlaniniGizle(){
		( findViewById(R.id.cariAdresLayout) ).setLayoutParams( new LinearLayout.LayoutParams(0, 0) );	
	}
	
	void bakiyeBilgisiAlani(Sqlite s){		
		
		// Unless the setting row exists with DEGER=1, the balance area collapses and the preview
		// is switched off.
		if(!SqliteData.isFind(s,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=29 AND DEGER=1")){//cari bakiye goster
			( findViewById(R.id.bakiyeAlani) ).setLayoutParams( new LinearLayout.LayoutParams(0, 0) );
			isCariBakiyeGoster=false;
		}
	}
	
	void bakiyeAlaniniGizle(){
		( findViewById(R.id.bakiyeAlani) ).setLayoutParams( new LinearLayout.LayoutParams(0, 0) );
		isCariBakiyeGoster=false;;
	}
			

	/**
	 * The earlier balance is the stored TAKIP_BAKIYE, optionally limited to the default project,
	 * plus Genel.CariBakiye up to now. The later balance applies the amount, converted to the
	 * account's currency, to that figure.
	 */
	void cariBakiyeGetir (Sqlite sqlite,Long cari ,BigDecimal bdTutar){
		
		 try {
	        	BigDecimal dbBakiye = Genel.SIFIR,bakiyeTahsil;
	        	Cursor c1 = sqlite.getDtb().rawQuery("SELECT IFNULL(TAKIP_BAKIYE,0) FROM CARI_BAKIYE_LISTE WHERE ID="+cari +(Genel.isCariBakiyeyiProjeyeGoreFiltrele? " AND PROJE="+Genel.firmaSabitleri.getVarsayilanProje() :"") ,null) ;
	        	// With no row, the stored part of the balance stays zero.
	        	if ( c1.getCount()>0) { c1.moveToFirst() ; dbBakiye = new BigDecimal(c1.getString(0)) ;} 
	        	c1.close();
				bakiyeTahsil=Genel.CariBakiye(sqlite,cari,Genel.gununTarihiSaatli(), false);
				dbBakiye=dbBakiye.add(bakiyeTahsil);
				Long lngCariDoviz = 0L;
				Cursor c = sqlite.getDtb().rawQuery("SELECT DOVIZ_AD FROM CARI WHERE ID="+cari,null);
				if(c.getCount() > 0){
					c.moveToFirst();
					lngCariDoviz = c.getLong(0);
				}
				c.close();

				// Converts only when a currency is selected and it differs from the account's
				// currency. For example, 100 at rate 30 divided by an account-currency rate of 1
				// gives 3000.
				if(dovizAd != null && !lngCariDoviz.equals(dovizAd)){
					Decimal deTutar = new Decimal(bdTutar.toString());
					bdTutar=deTutar.CARP(new Decimal(dovizKur)).BOL(SqliteData.getKur(cari, lngCariDoviz)).deger;
				}

				if (Genel.isGuncellemeMi) //guncelleme modu ise toplam borc eklenmesi lazim
					dbBakiye=dbBakiye.add(belgeToplami);
				// Types 3, 7, 11, 1, 15, 21 and 35, and a null type, subtract the amount; every
				// other type adds it. With a balance of 500 and an amount of 100, type 2 shows 600
				// and type 7 shows 400.
				if (finansIslemTuru!=null && (finansIslemTuru!=3 && finansIslemTuru!=7 && finansIslemTuru!=11) && (finansIslemTuru!=1 && finansIslemTuru!=15 && finansIslemTuru!=21 && finansIslemTuru!=35)) {
					((TextView)findViewById(R.id.oncekiBakiye)).setText(Genel.Formatla(dbBakiye));
					BigDecimal bd= dbBakiye.add(bdTutar);
					((TextView)findViewById(R.id.sonrakiBakiye)).setText(Genel.Formatla(bd));
				}
				else {
					((TextView)findViewById(R.id.oncekiBakiye)).setText(Genel.Formatla(dbBakiye));
					BigDecimal bd = dbBakiye.subtract(bdTutar);
					((TextView)findViewById(R.id.sonrakiBakiye)).setText(Genel.Formatla(bd));
				}
		 }
		 catch (Exception e) {
			 e.printStackTrace();
		 }
		
	}
	
	/**
	 * Index 0 holds a placeholder with id 0, so spinner positions line up with listCariIdler.
	 */
	void cariAdresDoldur(){

        if(finansIslemTuru == 3L || finansIslemTuru == 11L){
            return;
        }

		final ArrayList<String> lstCariAdres = new ArrayList<String>();
		final ArrayList<Long> listCariIdler=new ArrayList<Long>();
        lstCariAdres.add(getString(R.string.seciniz));
        listCariIdler.add(0L);

		Sqlite sqlite = new Sqlite();
		sqlite.connect();

		SQLiteDatabase dtb = sqlite.getDtb();

		// Inner joins drop addresses without a matching district and parent province row. Sorting
		// puts the current cariAdresId first.
		String strSQLCariAdresler = "SELECT CA.ID, CA.AD || ' - ' || CA.ADRES || ' - ' || ILCE.AD || '/' || IL.AD AS ADRES " +
									"FROM CARI_ADRES AS CA " +
									"INNER JOIN ILILCE AS ILCE ON ILCE.ID=CA.ILILCE " +
									"INNER JOIN ILILCE AS IL ON IL.ID=ILCE.USTID " +
									"WHERE CA.CARI="+Genel.cariId+" " +
									"ORDER BY CASE WHEN CA.ID="+(cariAdresId==null? 0L : cariAdresId )+" THEN 0 ELSE 1 END, CA.AD, CA.ADRES";

		Cursor cCariAdresler  = dtb.rawQuery(strSQLCariAdresler,null);
		if(cCariAdresler.getCount() > 0){
			while (cCariAdresler.moveToNext()){
				lstCariAdres.add(cCariAdresler.getString(cCariAdresler.getColumnIndex("ADRES")));
                listCariIdler.add(cCariAdresler.getLong(cCariAdresler.getColumnIndex("ID")));
			}
		}
		cCariAdresler.close();
		sqlite.disconnect();

		Spinner spCariAdres = (Spinner)findViewById(R.id.spCariAdres);
		ArrayAdapter<String>adapter = new ArrayAdapter<String>( this,android.R.layout.simple_spinner_dropdown_item, lstCariAdres);
		spCariAdres.setAdapter(adapter);
		// Choosing the placeholder sets cariAdresId to 0.
		spCariAdres.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				cariAdresId = listCariIdler.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Position 1 is the first real row, which is the current address when it belongs to this
		// account. With no address set, the placeholder stays selected.
		if(listCariIdler.size() > 1 && cariAdresId != null && !(cariAdresId == 0L)){
			spCariAdres.setSelection(1);
		}
	}
	
	/**
	 * Opens and closes its own connection around the shared overload.
	 */
	void doviz(int deger){

		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		doviz(sqlite, deger);
		sqlite.disconnect();
	}

	/**
	 * deger is a spinner position. The listener is attached before setSelection, so dovizGetir
	 * handles the chosen position.
	 */
	void doviz(Sqlite sqlite,int deger){
		
		ArrayList<String> lstParaBirim=new ArrayList<String>();
		Cursor c1 = sqlite.getDtb().rawQuery("SELECT AD FROM DOVIZ_AD",null);
		while (c1.moveToNext())
			lstParaBirim.add(c1.getString(0));
		
		c1.close();
		Spinner sp3 = ( Spinner)findViewById(R.id.spDoviz);
		ArrayAdapter<String>adapter = new ArrayAdapter<String>( this,android.R.layout.simple_list_item_1, lstParaBirim);
		sp3.setAdapter(adapter);
		sp3.setOnItemSelectedListener(dovizGetir );
		sp3.setSelection(deger);
		// When rates are not in use, the spinner is locked on the given position.
		if (!Genel.zenvilix.isKurKullan()){ 
			sp3 .setEnabled(false);
			sp3.setClickable(false); 
		}		
	}

	/**
	 * With project filtering on, only the default project is listed. Otherwise all projects are
	 * listed, with those linked to Genel.cariPersonel first.
	 */
	void projeGetir(Sqlite sqlite){

        Cursor cProje;
        if(Genel.isCariBakiyeyiProjeyeGoreFiltrele){
            cProje = sqlite.getDtb().rawQuery("SELECT P.AD, P.ID FROM PROJE P WHERE P.ID="+Genel.firmaSabitleri.getVarsayilanProje(),null);
        }
        else{
            cProje = sqlite.getDtb().rawQuery("SELECT DISTINCT P.AD,P.ID FROM PROJE P " +
                    "LEFT JOIN CARI_PERSONEL C ON P.ID=C.PROJE ORDER BY CASE WHEN IFNULL(C.CARI,0)="+Genel.cariPersonel+" THEN 0 ELSE 9999 END",null);
        }

        ArrayList<String> lstProjeAd = new ArrayList<String>();
        lstProjeId.clear();

        while (cProje.moveToNext()){
            lstProjeAd.add(cProje.getString(0));
            lstProjeId.add(cProje.getString(1));
            // Only the first row can set proje, and only when it is still null, so an existing
            // value is kept.
            if (proje==null) {
                proje = cProje.getLong(1);
            }
        }
        cProje.close();
        Spinner sProje = ( Spinner)findViewById(R.id.SpProjeler);
        ArrayAdapter<String>adapterp = new ArrayAdapter<String>( this,android.R.layout.simple_list_item_1, lstProjeAd);
        sProje.setAdapter(adapterp);

        sProje.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                proje =  Long.parseLong(lstProjeId.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (Genel.isGuncellemeMi) {
            // The stored project id is turned into a string to match the entries in lstProjeId.
            sProje.setSelection(lstProjeId.indexOf(String.valueOf(SqliteData.getInt(sqlite,"SELECT PROJE FROM FINANS WHERE ID="+Genel.Foregen_Key))));
        }
	}
	
	/**
	 * s1 is a comma-separated ID list placed inside IN(...). If it contains "-1", a partial note
	 * collection entry is added at the end.
	 */
	void finanIslemTuruDoldur(Sqlite sqlite,String s1){
				Cursor c1 = sqlite.getDtb().rawQuery("SELECT ID,AD FROM FINANS_ISLEM_TURU WHERE ID IN("+s1+")",null);
				ArrayList<FinansIslemTuru> arrIslemTuru = new ArrayList<FinansIslemTuru>();

				while(c1.moveToNext())
					arrIslemTuru.add(new FinansIslemTuru(c1.getLong(0),c1.getString(1)));
				c1.close();

				if(s1.contains("-1"))
					arrIslemTuru.add(new FinansIslemTuru(-1L,getString(R.string.kismiSenetTahsilati)));

				spinnerFinansIslemTuru = ( Spinner)findViewById(R.id.finansIslemTuru);
				spinnerFinansIslemTuru.setAdapter(new FinansIslemTuruAdapter(this, arrIslemTuru));
				spinnerFinansIslemTuru.setOnItemSelectedListener(finansTuruSecClick);
	}

	void setVisibleTaksitSayisiLayout(boolean b) {
		LinearLayout taksitSayisiLayout = (LinearLayout)findViewById(R.id.LyttaksitSayisi);
		 if ( !b) 
		 {
			 // Passing false hides the layout (its size is still remembered); passing true shows it
			 // again at full width and its own height.
			 genislik = taksitSayisiLayout.getWidth();
			 yukseklik= taksitSayisiLayout.getHeight();
			 taksitSayisiLayout.setLayoutParams( new LinearLayout.LayoutParams(0, 0) );
			}
		 else  {
			 taksitSayisiLayout.setLayoutParams( new LinearLayout.LayoutParams(	LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT ));
		 }
	}

	void belgeNoKontrol(){

		Sqlite sqlite = new Sqlite();
		sqlite.connect();
		belgeNoKontrol(sqlite);
		sqlite.disconnect();
	}
	
	/**
	 * The next number is the series plus the stored sequence plus one, padded to six digits, so
	 * series "A" with sequence 41 gives "A000042".
	 */
	void belgeNoKontrol(Sqlite sqlite){

		if(!SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=108 AND DEGER=1"))//finans belge no
				return;
		try{
			String seri="";long sira=0;
			
			Cursor c = sqlite.getDtb().rawQuery("SELECT SERI,SIRA FROM SERI_NO WHERE ID=4", null);
			if(c.getCount()>0){
				c.moveToFirst();
				seri = c.getString(0);
				sira = c.getLong(1) + 1;
			}
			c.close();
			String belgeNo = seri + String.format(Locale.getDefault(), "%06d", sira);
			((EditText)findViewById(R.id.BelgeNo)).setText(belgeNo);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits the number into its leading non-digit series and the rest, then stores both only if
	 * the rest is all digits. "A000042" stores series "A" and sequence 42. The loop stops before
	 * the last character, so "ABC" gives "AB" and "C", and nothing is saved.
	 */
	void belgeNoKaydet(String belgeNo){
		
		String seri="";
		
		// seri: belge numarasinin basindaki rakam olmayan kisim
		for (int i = 0;  i < belgeNo.length()-1  ; i++) {
			if(StringUtils.isNumeric(String.valueOf(belgeNo.charAt(i))))
				break;
			else
				seri+= belgeNo.charAt(i);
		}
		
		String sira=belgeNo.substring(seri.length());
		if(!StringUtils.isNumeric(sira)) return;
		// Single quotes are doubled so the series fits inside the SQL string literal.
		SqliteData.execSQL("UPDATE SERI_NO SET SERI='"+seri.replace("'", "''")+"',SIRA="+sira+" WHERE ID=4");		
	}
}
