/*
 * Builds a day-range activity report from the local SQLite database and shows it in a ListView. On
 * start it checks that Genel.lokasyon is set, styles the header and the two date fields, and loads
 * today's report. Picking a date in either field reloads the report through islemYap, which reads
 * both fields and calls hareketGetir. hareketGetir runs one query per section over FINANS_DETAY,
 * FIS and SIPARIS rows and fills the shared liste field with header, detail and per-name subtotal
 * rows, then section totals and per-stock quantities. yazdir passes that same list and the date
 * range to the print activity through static fields on Genel.
 */
package raporlar;

import Utils.Genel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.util.ArrayList;
import java.util.Calendar;

import calvoTro.YazdirmaIslemleri;

/**
 * The screen keeps its state in the liste field and in the two date views (R.id.tarih and
 * R.id.tarih2), which also store the selected range.
 */
public class GunlukIslemler extends Activity {
	/**
	 * Holds every row the adapter shows, in display order. Each row carries a running id, an
	 * integer row type, two name fields, an amount, two date fields and a document number.
	 * hareketGetir clears and refills this list on every load. yazdir hands the same object to
	 * Genel, so a later reload changes what Genel.gunlukIslemler refers to.
	 */
	ArrayList<GunlukIslemlerTanimlar> liste=new ArrayList<GunlukIslemlerTanimlar>();	

	/**
	 * Without a location in Genel.lokasyon, the screen redirects to MainActivity and closes
	 * itself, and no layout or data is loaded. Otherwise it styles the view, sets both date fields
	 * to today and loads today's report.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		
		// finish() only schedules the close, so the else branch is needed to keep setContentView
		// and the queries from running on this path.
		if (Genel.lokasyon==null) { 
			startActivity(new Intent(this,MainActivity.class));
			finish();			
		}
		else {
			setContentView(R.layout.activity_gunluk_islemler);
			
			TextView tarih = (TextView) findViewById(R.id.tarih);
			TextView tarih2 = (TextView) findViewById(R.id.tarih2);
			
			// This connection is used only for the styling and text-size lookups and is closed
			// before hareketGetir runs, because hareketGetir opens and closes its own Sqlite
			// instance.
			Sqlite dataIslemleri=new Sqlite();
			dataIslemleri.connect();
	
			
			panelRenkAyar(dataIslemleri,tarih,tarih2);		
			yaziBoyutAyarlar(dataIslemleri);
			
			dataIslemleri.disconnect();
	
			// The fields show the display form from gununTarihiDuz, while the query below gets
			// gununTarihi directly. Later reloads instead convert the displayed text back through
			// tarihDuzeltSetYMDTireli in islemYap.
			tarih.setText(Genel.gununTarihiDuz());
			tarih2.setText(Genel.gununTarihiDuz());
			
			// Passing the same value as both bounds limits the first load to a single day.
			hareketGetir(Genel.gununTarihi(),Genel.gununTarihi());
		}
		
	}
	

	
	/**
	 * Applies the stored panel colour to the top panel and both date fields, using a connection
	 * the caller has already opened. The caller stays responsible for closing it.
	 */
	private void panelRenkAyar(Sqlite dataIslemleri, TextView tarih,TextView tarih2) {
		Genel.panelRenkAyar(dataIslemleri, (View) findViewById(R.id.ustpanel) );		
		Genel.panelRenkAyar(dataIslemleri, tarih);
		Genel.panelRenkAyar(dataIslemleri, tarih2);		
	}
	
	/**
	 * Reads a text size from MOBIL_AYARLAR and applies it to both date fields. When no row with ID
	 * 7 exists, the fields keep their layout size.
	 */
	private void yaziBoyutAyarlar(Sqlite dataIslemleri) {
        // The DEGER column is read as an int and passed to setTextSize, which uses scaled-pixel
        // units when called with a single argument.
        Cursor okunan=dataIslemleri.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (okunan.getCount()>0) {
            okunan.moveToFirst();
            // The date views are cast to TextView in onCreate and to Button here. Both casts
            // succeed only if the layout declares them as Button, since Button extends TextView.
            Button btn=(Button) findViewById(R.id.tarih);
            btn.setTextSize(okunan.getInt(0));
            
            btn=(Button) findViewById(R.id.tarih2);
            btn.setTextSize(okunan.getInt(0));
        }
        // The cursor is closed whether or not the row was found.
        okunan.close();
	}
	
	/**
	 * Fills liste for the given inclusive date bounds and sets it on the list view. Each section
	 * runs one query, adds a header row, adds detail rows grouped by consecutive equal names, and
	 * closes each group with a type 2001 subtotal row. A section with no rows adds no header and
	 * no subtotal. After all sections come a type 999 row, type 1000 total rows, a type -1 row and
	 * type 99 quantity rows.
	 */
	private void hareketGetir(String bastar,String bittar) {
		// Running id given to each added row. It is long, so a very large result cannot overflow
		// it.
		long toplamkayit=0;
		// Name of the group being collected. An empty string means no group is open, and every
		// section resets it to empty when it finishes.
		String cariant="";
		// These variables each hold one section's grand total and produce the type 1000 summary
		// rows at the end. They are local, so every call starts them at zero.
		double posara=0;
		double bancekara=0;
		double vadelicekara=0;
		double vadelisenetara=0;
		double nakitara=0;
		double nakitodemeara=0;
		double nakitmasrafodemeara=0;
		double krediKartiara=0;
		double alisfaturaara=0;
		double satisfaturaara=0;
		double aliadefaturaara=0;
		double satiadefaturaara=0;
		double alisirsaliyeara=0;
		double satisirsaliyeara=0;
		double satiadeirsaliyeara=0;
		double aliadeirsaliyeara=0;
		double alisfisiara=0;
		double satisfisiara=0;
		double alistanadefisiara=0;
		double satistanadefisiara=0;
		double alinanSiparisara=0;
		double verilenSiparisara=0;
		// The list is cleared here as well as in the date picker callback, so a direct call
		// through islemYap also replaces the old rows instead of appending to them.
		liste.clear();
		// Subtotal for the open name group. It is reset to 0 each time a subtotal row is written.
		double toplam=0;
		Sqlite vtislem=new Sqlite();
		vtislem.connect();
	
		
		

		    //NAKİT ZALDENIX
		    String sorgu=
		    "SELECT FINANS_DETAY.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS KART_ALACAKLI, KASA_AD.AD AS KART_BORCLU, FINANS_DETAY.VADE_TARIHI, FINANS_DETAY.TUTAR, FINANS.BELGENO FROM FINANS_DETAY INNER JOIN FINANS ON FINANS.ID = FINANS_DETAY.FINANS INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI INNER JOIN KASA_AD ON KASA_AD.ID=FINANS_DETAY.KART_BORCLU WHERE FINANS_ISLEM_TURU.ID=1 "+
		    " AND (date(substr(FINANS.TARIH,1,10))>='"+bastar+"' AND  date(substr(FINANS.TARIH,1,10))<='"+bittar+"')"+((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FINANS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "")+
			" ORDER BY CARI.AD";

			// The SQL's date() returns text of the form YYYY-MM-DD, and the comparison is done on
			// text, so both bounds must be in that form for the range to match. Only this section
			// sorts by CARI.AD; the others group names in the order the database returns them.
			Cursor okunan=vtislem.getDtb().rawQuery(sorgu, null);
			if (okunan.getCount()>0) {
				// Header row 110 opens the NAKİT ZALDENIX section. Header rows carry no names and
				// a zero amount, and are added only when the cursor has at least one row.
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,110,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan.moveToNext()) {
			    	// On the first row, the group name is taken from the row itself, so no empty
			    	// subtotal is written before it.
			    	if (cariant.equals("")) cariant=okunan.getString(2);
			    	// When the name differs from the open group, the finished group's subtotal is
			    	// written first. For example, rows A 10, A 5, B 7 give detail A 10, detail A
			    	// 5, subtotal A 15, detail B 7, and the flush after the loop adds subtotal B
			    	// 7.
			    	if (!cariant.equals(okunan.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	// Detail type 10 takes CARI.AD as the first name, the cash box name as the
			    	// second, and TUTAR as the amount. It passes VADE_TARIHI to both date slots
			    	// and adds the BELGENO column, which is found by name.
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,10,okunan.getString(2),okunan.getString(3),okunan.getDouble(5),okunan.getString(4),okunan.getString(4),okunan.getString(okunan.getColumnIndex("BELGENO"))));
			    	nakitara=nakitara+okunan.getDouble(5);
					toplamkayit++;
			    	cariant=okunan.getString(2);
			    	toplam=toplam+okunan.getDouble(5);
			    }
			}
			// Writes the subtotal of the last open group, which the loop cannot flush because no
			// later row changes the name.
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}			
			// The reset lets the next section start its own first group instead of comparing
			// against this section's last name.
			cariant="";
			okunan.close();

			//POS ZALDENIX
			sorgu=
			"SELECT FINANS_DETAY.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS KART_ALACAKLI, BANKA.AD AS KART_BORCLU, FINANS_DETAY.VADE_TARIHI, FINANS_DETAY.TUTAR, FINANS.BELGENO FROM FINANS_DETAY INNER JOIN FINANS ON FINANS.ID = FINANS_DETAY.FINANS INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI INNER JOIN BANKA_POS ON BANKA_POS.ID=FINANS_DETAY.KART_BORCLU INNER JOIN BANKA ON BANKA.ID=BANKA_POS.BANKA WHERE FINANS_ISLEM_TURU.ID=15 "+
			" AND (date(substr(FINANS.TARIH,1,10))>='"+bastar+"' AND  date(substr(FINANS.TARIH,1,10))<='"+bittar+"')"+((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FINANS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "");

			// POS section: the debtor name comes from BANKA through BANKA_POS. It uses header 111
			// and detail type 11 with the same grouping rules.
			okunan=vtislem.getDtb().rawQuery(sorgu, null);
			if (okunan.getCount()>0) {				
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,111,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan.getString(2);
			    	if (!cariant.equals(okunan.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,11,okunan.getString(2),okunan.getString(3),okunan.getDouble(5),okunan.getString(4),okunan.getString(4),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
			    	posara=posara+okunan.getDouble(5);
			    	toplamkayit++;
			    	cariant=okunan.getString(2);
					toplam=toplam+okunan.getDouble(5);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}			
			cariant="";
			okunan.close();
			
			//BANKADAN ZALDENIX
			sorgu=
            "SELECT FINANS_DETAY.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS KART_ALACAKLI, CASE WHEN IFNULL(BANKA_HESAP.AD,'')='' THEN IFNULL(BANKA.AD, '') ELSE BANKA_HESAP.AD END AS KART_BORCLU, FINANS_DETAY.VADE_TARIHI, FINANS_DETAY.TUTAR, FINANS.BELGENO FROM FINANS_DETAY INNER JOIN FINANS ON FINANS.ID = FINANS_DETAY.FINANS INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU = FINANS_ISLEM_TURU.ID INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI INNER JOIN BANKA_HESAP ON BANKA_HESAP.ID=FINANS_DETAY.KART_BORCLU INNER JOIN BANKA ON BANKA.ID=BANKA_HESAP.BANKA WHERE FINANS_ISLEM_TURU.ID=7 "+
			" AND (date(substr(FINANS.TARIH,1,10))>='"+bastar+"' AND  date(substr(FINANS.TARIH,1,10))<='"+bittar+"')"+((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FINANS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "");

			// The debtor name is the BANKA_HESAP name, falling back to the BANKA name when the
			// account name is null or empty. Header 118, detail type 19.
			okunan=vtislem.getDtb().rawQuery(sorgu, null);
			if (okunan.getCount()>0) {				
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,118,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan.getString(2);
			    	if (!cariant.equals(okunan.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,19,okunan.getString(2),okunan.getString(3),okunan.getDouble(5),okunan.getString(4),okunan.getString(4),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
			    	bancekara=bancekara+okunan.getDouble(5);
					toplamkayit++;
			    	cariant=okunan.getString(2);
					toplam=toplam+okunan.getDouble(5);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}			
			cariant="";
			okunan.close();
            //BANKADAN ZALDENIX BITIS////
			
			
		    //CEK ZALDENIX
		    sorgu=
			"SELECT FINANS_DETAY.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS ALACAKLI_KART, BANKA.AD AS KART_BORCLU, FINANS_DETAY.VADE_TARIHI, FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.BELGENO FROM FINANS_DETAY INNER JOIN FINANS ON FINANS.ID = FINANS_DETAY.FINANS INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI INNER JOIN FINANS_CEK ON FINANS_CEK.ID=FINANS_DETAY.KART_BORCLU INNER JOIN BANKA ON BANKA.ID=FINANS_CEK.BANKA INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU=FINANS_ISLEM_TURU.ID WHERE FINANS_ISLEM_TURU.ID=21 "+
		    " AND (date(substr(FINANS.TARIH,1,10))>='"+bastar+"' AND  date(substr(FINANS.TARIH,1,10))<='"+bittar+"')"+((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FINANS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "");
	    	
			// CEK section: header 112, detail type 12. Unlike the sections above, the detail's
			// first date slot gets FINANS.TARIH (column 6) and the second gets VADE_TARIHI (column
			// 4).
			okunan=vtislem.getDtb().rawQuery(sorgu, null);
			if (okunan.getCount()>0) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,112,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan.getString(2);
			    	if (!cariant.equals(okunan.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,12,okunan.getString(2),okunan.getString(3),okunan.getDouble(5),okunan.getString(6),okunan.getString(4),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
			    	vadelicekara=vadelicekara+okunan.getDouble(5);
					toplamkayit++;
			    	cariant=okunan.getString(2);
					toplam=toplam+okunan.getDouble(5);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}			
			cariant="";
			okunan.close();
			
			//SENET ZALDENIX
			sorgu=
			"SELECT FINANS_DETAY.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS ALACAKLI_KART, FINANS_SENET.SAHIBI AS KART_BORCLU, FINANS_DETAY.VADE_TARIHI, FINANS_DETAY.TUTAR, FINANS.TARIH, FINANS.BELGENO FROM FINANS_DETAY INNER JOIN FINANS ON FINANS.ID = FINANS_DETAY.FINANS INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_ALACAKLI INNER JOIN FINANS_SENET ON FINANS_SENET.ID = FINANS_DETAY.KART_BORCLU INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU=FINANS_ISLEM_TURU.ID WHERE FINANS_ISLEM_TURU.ID=35 "+
			" AND (date(substr(FINANS.TARIH,1,10))>='"+bastar+"' AND  date(substr(FINANS.TARIH,1,10))<='"+bittar+"')"+((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FINANS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "");

			// SENET section: the debtor name is FINANS_SENET.SAHIBI. It uses header 113 and detail
			// type 13, with the same two-date layout as the CEK section.
			okunan=vtislem.getDtb().rawQuery(sorgu, null);
			if (okunan.getCount()>0) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,113,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan.getString(2);
			    	if (!cariant.equals(okunan.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,13,okunan.getString(2),okunan.getString(3),okunan.getDouble(5),okunan.getString(6),okunan.getString(4),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
			    	toplamkayit++;
			    	vadelisenetara=vadelisenetara+okunan.getDouble(5);
			    	cariant=okunan.getString(2);
					toplam=toplam+okunan.getDouble(5);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}			
			cariant="";			
			okunan.close();
			
			//NAKİT ODEME
			sorgu=
			"SELECT FINANS_DETAY.ID, FINANS_ISLEM_TURU.AD, CARI.AD AS KART_ALACAKLI, KASA_AD.AD AS KART_BORCLU, FINANS.TARIH, FINANS_DETAY.TUTAR, FINANS.BELGENO FROM FINANS_DETAY INNER JOIN FINANS ON FINANS.ID = FINANS_DETAY.FINANS INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU=FINANS_ISLEM_TURU.ID INNER JOIN CARI ON CARI.ID=FINANS_DETAY.KART_BORCLU INNER JOIN KASA_AD ON KASA_AD.ID=FINANS_DETAY.KART_ALACAKLI WHERE FINANS_ISLEM_TURU.ID=2 "+
			" AND (date(substr(FINANS.TARIH,1,10))>='"+bastar+"' AND  date(substr(FINANS.TARIH,1,10))<='"+bittar+"')"+((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FINANS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "");

			// In this query, CARI is joined on KART_BORCLU and KASA_AD on KART_ALACAKLI, the
			// reverse of the collection query, so column 2 is still the CARI name used for
			// grouping. Column 4 here is FINANS.TARIH. Header 109, detail type 17.
			okunan=vtislem.getDtb().rawQuery(sorgu, null);
			if (okunan.getCount()>0) {				
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,109,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan.getString(2);
			    	if (!cariant.equals(okunan.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,17,okunan.getString(2),okunan.getString(3),okunan.getDouble(5),okunan.getString(4),okunan.getString(4),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
			    	nakitodemeara=nakitodemeara+okunan.getDouble(5);
					toplamkayit++;
			    	cariant=okunan.getString(2);
					toplam=toplam+okunan.getDouble(5);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}			
			cariant="";
			okunan.close();
			
			//NAKİT MASRAF
			sorgu=
			"SELECT FINANS_DETAY.ID, FINANS_ISLEM_TURU.AD, STOK.AD AS KART_ALACAKLI, KASA_AD.AD AS KART_BORCLU, FINANS_DETAY.VADE_TARIHI, FINANS_DETAY.TUTAR, substr(FINANS.TARIH,1,10), FINANS.BELGENO FROM FINANS_DETAY INNER JOIN FINANS ON FINANS.ID = FINANS_DETAY.FINANS INNER JOIN STOK ON STOK.ID=FINANS_DETAY.KART_BORCLU INNER JOIN KASA_AD ON KASA_AD.ID=FINANS_DETAY.KART_ALACAKLI INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU=FINANS_ISLEM_TURU.ID WHERE FINANS_ISLEM_TURU.ID=3 "+
			" AND (date(substr(FINANS.TARIH,1,10))>='"+bastar+"' AND  date(substr(FINANS.TARIH,1,10))<='"+bittar+"')"+((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FINANS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "");

			// In the expense query, column 2 is STOK.AD, so groups and subtotals here are per
			// stock card rather than per CARI name. Header 114, detail type 14.
			okunan=vtislem.getDtb().rawQuery(sorgu, null);
			if (okunan.getCount()>0) {				
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,114,"","",0.0,"","",""));
			    while (okunan.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan.getString(2);
			    	if (!cariant.equals(okunan.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,14,okunan.getString(2),okunan.getString(3),okunan.getDouble(5),okunan.getString(4),okunan.getString(4),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
			    	toplamkayit++;
			    	nakitmasrafodemeara=nakitmasrafodemeara+okunan.getDouble(5);
					cariant=okunan.getString(2);
					toplam=toplam+okunan.getDouble(5);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}			
			cariant="";
			okunan.close();			
			

			//KREDİ KARTI MASRAF
			sorgu=
			"SELECT FINANS_DETAY.ID, FINANS_ISLEM_TURU.AD, STOK.AD AS KART_ALACAKLI, BANKA_KART.AD AS KART_BORCLU, FINANS_DETAY.VADE_TARIHI, FINANS_DETAY.TUTAR, substr(FINANS.TARIH,1,10), FINANS.BELGENO FROM FINANS_DETAY INNER JOIN FINANS ON FINANS.ID = FINANS_DETAY.FINANS INNER JOIN STOK ON STOK.ID=FINANS_DETAY.KART_BORCLU INNER JOIN BANKA_KART ON BANKA_KART.ID=FINANS_DETAY.KART_ALACAKLI INNER JOIN FINANS_ISLEM_TURU ON FINANS_DETAY.FINANS_ISLEM_TURU=FINANS_ISLEM_TURU.ID WHERE FINANS_ISLEM_TURU.ID=11 "+
			" AND (date(substr(FINANS.TARIH,1,10))>='"+bastar+"' AND  date(substr(FINANS.TARIH,1,10))<='"+bittar+"')"+((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FINANS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "");

			// Credit card expense section: also grouped by STOK.AD, with the card name from
			// BANKA_KART as the second name. Header 117, detail type 18.
			okunan=vtislem.getDtb().rawQuery(sorgu, null);
			if (okunan.getCount()>0) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,117,"","",0.0,"","",""));
				while (okunan.moveToNext()) {
					if (cariant.equals("")) cariant=okunan.getString(2);
					if (!cariant.equals(okunan.getString(2))) {
						liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
						toplam=0;
					}
					liste.add(new GunlukIslemlerTanimlar(toplamkayit,18,okunan.getString(2),okunan.getString(3),okunan.getDouble(5),okunan.getString(4),okunan.getString(4),okunan.getString(okunan.getColumnIndex("BELGENO"))));
					toplamkayit++;
					krediKartiara=krediKartiara+okunan.getDouble(5);
					cariant=okunan.getString(2);
					toplam=toplam+okunan.getDouble(5);
				}
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
				toplam=0;
			}
			cariant="";
			okunan.close();


			//ALIS FATURASI
			sorgu=	"SELECT FIS.ID AS CARI, FIS_TURU.AD, CARI.AD, FIS.GENELTOPLAM, FIS.FIS_TARIHI, FIS.VADE, FIS.BELGENO FROM FIS "+
					"INNER JOIN CARI ON FIS.CARI=CARI.ID "+
					"INNER JOIN FIS_TURU ON FIS.FIS_TURU=FIS_TURU.ID "+
					"WHERE date(substr(FIS.FIS_TARIHI,1,10))>='"+bastar+"' AND "+
					"date(substr(FIS.FIS_TARIHI,1,10))<='"+bittar+"' "+
					((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FIS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "")+
					" AND FIS_TURU=";
			// The query text ends in "FIS_TURU=", so each call appends a type number. FIS_TURU 1
			// to 4 are opened together here, and each cursor is closed once its own section is
			// done.
			okunan=vtislem.getDtb().rawQuery(sorgu+"1", null);
			Cursor okunan2=vtislem.getDtb().rawQuery(sorgu+"2", null);
			Cursor okunan3=vtislem.getDtb().rawQuery(sorgu+"3", null);
			Cursor okunan4=vtislem.getDtb().rawQuery(sorgu+"4", null);
			if (okunan.getCount()>0) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,101,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan.getString(2);
			    	if (!cariant.equals(okunan.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	// FIS rows put CARI.AD in the first name slot and leave the second empty.
			    	// GENELTOPLAM (column 3) is the amount, and FIS_TARIHI and VADE fill the two
			    	// date slots.
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,1,okunan.getString(2),"",okunan.getDouble(3),okunan.getString(4),okunan.getString(5),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
			    	alisfaturaara=alisfaturaara+okunan.getDouble(3);
					toplamkayit++;
					cariant=okunan.getString(2);
					toplam=toplam+okunan.getDouble(3);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}
			cariant="";
			okunan.close();

			// FIS_TURU 2 section: header 102, detail type 2.
			if (okunan2.getCount()>0) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,102,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan2.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan2.getString(2);
			    	if (!cariant.equals(okunan2.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,2,okunan2.getString(2),"",okunan2.getDouble(3),okunan2.getString(4),okunan2.getString(5),okunan2.getString(okunan2.getColumnIndex("BELGENO"))));			    	
			    	satisfaturaara=satisfaturaara+okunan2.getDouble(3);
					toplamkayit++;
					cariant=okunan2.getString(2);
					toplam=toplam+okunan2.getDouble(3);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}		
			cariant="";
			okunan2.close();	

			// FIS_TURU 3 section: header 103, detail type 3.
			if (okunan3.getCount()>0) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,103,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan3.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan3.getString(2);
			    	if (!cariant.equals(okunan3.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,3,okunan3.getString(2),"",okunan3.getDouble(3),okunan3.getString(4),okunan3.getString(5),okunan3.getString(okunan3.getColumnIndex("BELGENO"))));
					aliadefaturaara=aliadefaturaara+okunan3.getDouble(3);
			    	toplamkayit++;
			    	cariant=okunan3.getString(2);
					toplam=toplam+okunan3.getDouble(3);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}			
			cariant="";
			okunan3.close();			

			// FIS_TURU 4 section: header 104, detail type 4.
			if (okunan4.getCount()>0) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,104,"","",0.0,"","",""));
				toplamkayit++;
			    while (okunan4.moveToNext()) {
			    	if (cariant.equals("")) cariant=okunan4.getString(2);
			    	if (!cariant.equals(okunan4.getString(2))) {
			    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
			    		toplam=0;		    		
			    	}
			    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,4,okunan4.getString(2),"",okunan4.getDouble(3),okunan4.getString(4),okunan4.getString(5),okunan4.getString(okunan4.getColumnIndex("BELGENO"))));			    	
			    	toplamkayit++;
					satiadefaturaara=satiadefaturaara+okunan4.getDouble(3);
					cariant=okunan4.getString(2);
					toplam=toplam+okunan4.getDouble(3);
			    }
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
	    		toplam=0;		    		
			}			
			cariant="";
			okunan4.close();
			
			//IRSALIYELER
			sorgu=
			"SELECT FIS.ID AS CARI, FIS_TURU.AD, CARI.AD, FIS.GENELTOPLAM, FIS.FIS_TARIHI, FIS.VADE, FIS.BELGENO FROM FIS "+
			"INNER JOIN CARI ON FIS.CARI=CARI.ID "+
			"INNER JOIN FIS_TURU ON FIS.FIS_TURU=FIS_TURU.ID "+
			"WHERE date(substr(FIS.FIS_TARIHI,1,10))>='"+bastar+"' AND "+
			"date(substr(FIS.FIS_TARIHI,1,10))<='"+bittar+"'"+
			((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FIS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "")+
			" AND FIS_TURU=";
			// The rebuilt query has the same shape and is used for FIS_TURU 5 to 8 here, and again
			// for 19 to 22 below. These sections reuse detail types 1 to 4 and tell themselves
			// apart only by headers 301 to 304.
			okunan=vtislem.getDtb().rawQuery(sorgu+"5", null);
			okunan2=vtislem.getDtb().rawQuery(sorgu+"6", null);
			okunan3=vtislem.getDtb().rawQuery(sorgu+"7", null);
			// okunan4 is already closed, so a new cursor variable holds type 8.
			Cursor okunan5=vtislem.getDtb().rawQuery(sorgu+"8", null);
			
			if (okunan.getCount()>0) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,301,"","",0.0,"","",""));
				toplamkayit++;
				while (okunan.moveToNext()) {
					if (cariant.equals("")) cariant=okunan.getString(2);
					if (!cariant.equals(okunan.getString(2))) {
						liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
						toplamkayit++;
						toplam=0;    		
					}
					liste.add(new GunlukIslemlerTanimlar(toplamkayit,1,okunan.getString(2),"",okunan.getDouble(3),okunan.getString(4),okunan.getString(5),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
					alisirsaliyeara=alisirsaliyeara+okunan.getDouble(3);
					toplamkayit++;
					cariant=okunan.getString(2);
					toplam=toplam+okunan.getDouble(3);
				}
			}
			if (!cariant.equals("")) {
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
				toplamkayit++;
    		toplam=0;		    		
		}			
		cariant="";
		okunan.close();

		// FIS_TURU 6 section: header 302, detail type 2.
		if (okunan2.getCount()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,302,"","",0.0,"","",""));
			toplamkayit++;
		    while (okunan2.moveToNext()) {
		    	if (cariant.equals("")) cariant=okunan2.getString(2);
		    	if (!cariant.equals(okunan2.getString(2))) {
		    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
					toplamkayit++;
		    		toplam=0;		    		
		    	}
		    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,2,okunan2.getString(2),"",okunan2.getDouble(3),okunan2.getString(4),okunan2.getString(5),okunan2.getString(okunan2.getColumnIndex("BELGENO"))));			    	
		    	satisirsaliyeara=satisirsaliyeara+okunan2.getDouble(3);
				toplamkayit++;
				cariant=okunan2.getString(2);
				toplam=toplam+okunan2.getDouble(3);
		    }
		}
		if (!cariant.equals("")) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
			toplamkayit++;
    		toplam=0;		    		
		}
		
		cariant="";
		okunan2.close();	

		// FIS_TURU 7 section: header 303, detail type 3.
		if (okunan3.getCount()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,303,"","",0.0,"","",""));
			toplamkayit++;
		    while (okunan3.moveToNext()) {
		    	if (cariant.equals("")) cariant=okunan3.getString(2);
		    	if (!cariant.equals(okunan3.getString(2))) {
		    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
					toplamkayit++;
		    		toplam=0;		    		
		    	}
		    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,3,okunan3.getString(2),"",okunan3.getDouble(3),okunan3.getString(4),okunan3.getString(5),okunan3.getString(okunan3.getColumnIndex("BELGENO"))));
		    	aliadeirsaliyeara=aliadeirsaliyeara+okunan3.getDouble(3);
		    	toplamkayit++;
		    	cariant=okunan3.getString(2);
				toplam=toplam+okunan3.getDouble(3);
		    }
		}
		if (!cariant.equals("")) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
			toplamkayit++;
    		toplam=0;		    		
		}			
		cariant="";
		okunan3.close();			

		// FIS_TURU 8 section: header 304, detail type 4.
		if (okunan5.getCount()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,304,"","",0.0,"","",""));
			toplamkayit++;
		    while (okunan5.moveToNext()) {
		    	if (cariant.equals("")) cariant=okunan5.getString(2);
		    	if (!cariant.equals(okunan5.getString(2))) {
		    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
					toplamkayit++;
		    		toplam=0;		    		
		    	}
		    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,4,okunan5.getString(2),"",okunan5.getDouble(3),okunan5.getString(4),okunan5.getString(5),okunan5.getString(okunan5.getColumnIndex("BELGENO"))));			    	
		    	toplamkayit++;
				satiadeirsaliyeara=satiadeirsaliyeara+okunan5.getDouble(3);
				cariant=okunan5.getString(2);
				toplam=toplam+okunan5.getDouble(3);
		    }
		}
		if (!cariant.equals("")) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
			toplamkayit++;
    		toplam=0;		    		
		}	
		cariant="";
		okunan5.close();

		
		//FİŞLER
		okunan=vtislem.getDtb().rawQuery(sorgu+"19", null);
		// Along with the cursor opened just before it, these reuse the query text ending in
		// "FIS_TURU=" for types 19, 20, 21 and 22. They map to headers 105 to 108 and detail types
		// 5 to 8.
		okunan2=vtislem.getDtb().rawQuery(sorgu+"20", null);
		okunan3=vtislem.getDtb().rawQuery(sorgu+"21", null);
		okunan5=vtislem.getDtb().rawQuery(sorgu+"22", null);

		
		if (okunan.getCount()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,105,"","",0.0,"","",""));
			toplamkayit++;
		    while (okunan.moveToNext()) {
		    	if (cariant.equals("")) cariant=okunan.getString(2);
		    	if (!cariant.equals(okunan.getString(2))) {
		    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
					toplamkayit++;
		    		toplam=0;		    		
		    	}
		    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,5,okunan.getString(2),"",okunan.getDouble(3),okunan.getString(4),okunan.getString(5),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
		    	alisfisiara=alisfisiara+okunan.getDouble(3);
				toplamkayit++;
				cariant=okunan.getString(2);
				toplam=toplam+okunan.getDouble(3);
		    }
		}
		if (!cariant.equals("")) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
			toplamkayit++;
   		toplam=0;		    		
		}			
		cariant="";
		okunan.close();

		if (okunan2.getCount()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,106,"","",0.0,"","",""));
			toplamkayit++;
		    while (okunan2.moveToNext()) {
		    	if (cariant.equals("")) cariant=okunan2.getString(2);
		    	if (!cariant.equals(okunan2.getString(2))) {
		    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
					toplamkayit++;
		    		toplam=0;		    		
		    	}
		    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,6,okunan2.getString(2),"",okunan2.getDouble(3),okunan2.getString(4),okunan2.getString(5),okunan2.getString(okunan2.getColumnIndex("BELGENO"))));			    	
		    	satisfisiara=satisfisiara+okunan2.getDouble(3);
		    	toplamkayit++;
		    	cariant=okunan2.getString(2);
				toplam=toplam+okunan2.getDouble(3);
		    }
		}
		if (!cariant.equals("")) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
			toplamkayit++;
   		toplam=0;		    		
		}			
		cariant="";
		okunan2.close();	

		if (okunan3.getCount()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,107,"","",0.0,"","",""));
			toplamkayit++;
		    while (okunan3.moveToNext()) {
		    	if (cariant.equals("")) cariant=okunan3.getString(2);
		    	if (!cariant.equals(okunan3.getString(2))) {
		    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
					toplamkayit++;
		    		toplam=0;		    		
		    	}
		    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,7,okunan3.getString(2),"",okunan3.getDouble(3),okunan3.getString(4),okunan3.getString(5),okunan3.getString(okunan3.getColumnIndex("BELGENO"))));			    	
		    	alistanadefisiara=alistanadefisiara+okunan3.getDouble(3);
		    	toplamkayit++;
		    	cariant=okunan3.getString(2);
				toplam=toplam+okunan3.getDouble(3);
		    }
		}
		if (!cariant.equals("")) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
			toplamkayit++;
   		toplam=0;		    		
		}			
		cariant="";
		okunan3.close();						

		if (okunan5.getCount()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,108,"","",0.0,"","",""));
			toplamkayit++;
		    while (okunan5.moveToNext()) {
		    	if (cariant.equals("")) cariant=okunan5.getString(2);
		    	if (!cariant.equals(okunan5.getString(2))) {
		    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
					toplamkayit++;
		    		toplam=0;		    		
		    	}
		    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,8,okunan5.getString(2),"",okunan5.getDouble(3),okunan5.getString(4),okunan5.getString(5),okunan5.getString(okunan5.getColumnIndex("BELGENO"))));			    	
		    	satistanadefisiara=okunan5.getDouble(3)+satistanadefisiara;
		    	toplamkayit++;
				cariant=okunan5.getString(2);
				toplam=toplam+okunan5.getDouble(3);
		    }
		}
		if (!cariant.equals("")) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
			toplamkayit++;
   		toplam=0;		    		
		}			
		cariant="";
		okunan5.close();
		
		
		//SIPARISLER
	    sorgu= "SELECT SIPARIS.ID, SIPARIS_TURU.AD, CARI.AD, SIPARIS.GENELTOPLAM, SIPARIS.SIPARIS_TARIHI, SIPARIS.VADE_TARIHI, "+
	    		"SIPARIS.BELGENO FROM SIPARIS "+
	    		"INNER JOIN CARI ON CARI.ID=SIPARIS.CARI "+
	    		"INNER JOIN SIPARIS_TURU ON SIPARIS_TURU.ID=SIPARIS.SIPARIS_TURU "+
	    		"WHERE date(substr(SIPARIS.SIPARIS_TARIHI,1,10))>='"+bastar+"' AND "+
	    		"date(substr(SIPARIS.SIPARIS_TARIHI,1,10))<='"+bittar+"'"+
	    		((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND SIPARIS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "")+
	    		" AND SIPARIS.SIPARIS_TURU=";
		okunan=vtislem.getDtb().rawQuery(sorgu+"2", null);
		okunan2=vtislem.getDtb().rawQuery(sorgu+"1", null);
		// SIPARIS_TURU 2 is read first and gets header 115, and type 1 follows with header 116.
		if (okunan.getCount()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,115,"","",0.0,"","",""));
			toplamkayit++;
		    while (okunan.moveToNext()) {
		    	if (cariant.equals("")) cariant=okunan.getString(2);
    	    	if (!cariant.equals(okunan.getString(2))) {    	    	
    	    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
					toplamkayit++;
    	    		toplam=0;		    		
    	    	}    		    		
		    	// Order details leave the first name slot empty and put CARI.AD in the second.
		    	// GENELTOPLAM, SIPARIS_TARIHI and VADE_TARIHI fill the amount and date slots.
		    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,15,"",okunan.getString(2),okunan.getDouble(3),okunan.getString(4),okunan.getString(5),okunan.getString(okunan.getColumnIndex("BELGENO"))));			    	
		    	alinanSiparisara=alinanSiparisara+okunan.getDouble(3);
		    	toplamkayit++;
		    	cariant=okunan.getString(2);
				toplam=toplam+okunan.getDouble(3);
			}
		} 
		if (!cariant.equals("")) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
			toplamkayit++;
    		toplam=0;		    		
		}
		cariant="";
		okunan.close();
		
		if (okunan2.getCount()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,116,"","",0.0,"","",""));
			toplamkayit++;
		    while (okunan2.moveToNext()) {
		    	if (cariant.equals("")) cariant=okunan2.getString(2);
    	    	if (!cariant.equals(okunan2.getString(2))) {    	    	
    	    		liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
					toplamkayit++;
    	    		toplam=0;		    		
    	    	}    		    		
		    	liste.add(new GunlukIslemlerTanimlar(toplamkayit,16,"",okunan2.getString(2),okunan2.getDouble(3),okunan2.getString(4),okunan2.getString(5),okunan2.getString(okunan2.getColumnIndex("BELGENO"))));			    	
		    	verilenSiparisara=verilenSiparisara+okunan2.getDouble(3);
		    	toplamkayit++;
		    	cariant=okunan2.getString(2);
				toplam=toplam+okunan2.getDouble(3);
			}
		}
		// This cursor is closed before the final flush. The subtotal is not reset afterwards
		// because no later code reads it.
		okunan2.close();	
		if (!cariant.equals("")) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,2001,cariant,"",toplam,"","",""));
			toplamkayit++;
		}	
		
		// The connection is closed here and reopened below for the quantity query. The summary
		// rows in between need no database access.
		vtislem.disconnect();

		
		// Adds a type 999 row after the sections whenever any section row was added. It takes the
		// current id and does not advance the counter.
		if (toplamkayit>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,999,"","",0.0,"","",""));
		}
		
		// Each type 1000 row shows a localized label, ": " and one section total, and is added
		// only when that total is positive. The last field holds a code string instead of a
		// document number.
		if (nakitara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.nakitZaldenix)+" : ","",nakitara,"","","1"));
		    toplamkayit++;
		}	

		if (posara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.posKartiIleZaldenix)+" : ","",posara,"","","2"));
		    toplamkayit++;
		}

		if (bancekara>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.bankadanHavaleAlma)+" : ","",bancekara,"","","18"));
			toplamkayit++;
		}

		if (vadelicekara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.cek)+" : ","",vadelicekara,"","","3"));
		    toplamkayit++;
		}
		
		if (vadelisenetara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.senet)+" : ","",vadelisenetara,"","","4"));
		    toplamkayit++;
		}		

		if (nakitodemeara>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.nakitOdeme)+" : ","",nakitodemeara,"","","17"));
			toplamkayit++;
		}
		
		if (nakitmasrafodemeara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.nakitMasraf)+" : ","",nakitmasrafodemeara,"","","5"));
		    toplamkayit++;
		}

		if (krediKartiara>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.krediKartiIleMasraf)+" : ","",krediKartiara,"","","18"));
			toplamkayit++;
		}
		
		// Shows collections minus payments minus expenses, but only when a payment or an expense
		// is positive. For example, 500 collected, 120 paid and 30 spent gives 350. If only
		// collections exist, this row is skipped.
		if (nakitmasrafodemeara>0 || nakitodemeara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.kasaDurumu)+" : ","",nakitara-nakitodemeara-nakitmasrafodemeara,"","","6"));
		    toplamkayit++;
		}
		
		if (alisfaturaara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.alisFaturasi)+" : ","",alisfaturaara,"","","7"));
		    toplamkayit++;
		}		

		if (satisfaturaara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.satisFaturasi)+" : ","",satisfaturaara,"","","8"));
		    toplamkayit++;
		}
		
		if (aliadefaturaara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.alistanIadeFatura)+" : ","",aliadefaturaara,"","","9"));
		    toplamkayit++;
		}		

		if (satiadefaturaara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.satistanIadeFaturasiToplam)+" : ","",satiadefaturaara,"","","10"));
		    toplamkayit++;
		}
		
		if (alisirsaliyeara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.alisirsaliyesi)+" : ","",alisirsaliyeara,"","","7"));
		    toplamkayit++;
		}		

		if (satisirsaliyeara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.satisirsaliyesi)+" : ","",satisirsaliyeara,"","","8"));
		    toplamkayit++;
		}
		
		if (aliadeirsaliyeara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.alistanIadeirsaliyesi)+" : ","",aliadeirsaliyeara,"","","9"));
		    toplamkayit++;
		}		

		if (satiadeirsaliyeara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.SatistanIadeirsaliyesi)+" : ","",satiadeirsaliyeara,"","","10"));
		    toplamkayit++;
		}
		
		if (alisfisiara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.alisfisi)+" : ","",alisfisiara,"","","11"));
		    toplamkayit++;
		}		

		if (satisfisiara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.satisFisi)+" : ","",satisfisiara,"","","12"));
		    toplamkayit++;
		}
		
		if (alistanadefisiara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.alistaniadefisi)+" : ","",alistanadefisiara,"","","13"));
		    toplamkayit++;
		}		

		if (satistanadefisiara>0) {
	        liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.satistaniadefisi)+" : ","",satistanadefisiara,"","","14"));
		    toplamkayit++;
		}
		
		if (alinanSiparisara>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.alinanSiparis)+" : ","",alinanSiparisara,"","","15"));
			toplamkayit++;
		}

		if (verilenSiparisara>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,1000,getString(R.string.verilenSiparis)+" : ","",verilenSiparisara,"","","16"));
			toplamkayit++;
		}		
				
		// Adds a closing type -1 row whenever the list has any rows at all, including only the 999
		// row.
		if (liste.size()>0) {
			liste.add(new GunlukIslemlerTanimlar(toplamkayit,-1,"","",0.0,"","",""));
		}
		
		// Reopens the same Sqlite instance that was disconnected above.
		vtislem.connect();
		//STOK BAZINDA TOPLAM MIKTARLAR
		Cursor okunan7=vtislem.getDtb().rawQuery("SELECT STOK.AD, SUM((IFNULL(FIS_DETAY.MIKTAR_FIS,0)*IFNULL(FIS_DETAY.CARPAN,0)) + (IFNULL(FIS_DETAY.MIKTAR_BEDELSIZ,0)*IFNULL(FIS_DETAY.CARPAN,0))) AS MIKTAR FROM FIS INNER JOIN FIS_DETAY ON FIS.ID=FIS_DETAY.FIS INNER JOIN STOK ON STOK.ID=FIS_DETAY.STOK INNER JOIN CARI ON FIS.CARI=CARI.ID INNER JOIN FIS_TURU ON FIS.FIS_TURU=FIS_TURU.ID WHERE date(substr(FIS.FIS_TARIHI,1,10))>='"+bastar+"' AND date(substr(FIS.FIS_TARIHI,1,10))<='"+bittar+"' "+
				((Genel.isCariBakiyeyiProjeyeGoreFiltrele) ? " AND FIS.PROJE="+Genel.firmaSabitleri.getVarsayilanProje() : "")+
				" AND FIS_TURU IN (2,3,6,7,20,21) GROUP BY STOK.AD",null);
		// Sums quantities per STOK.AD over FIS_TURU 2, 3, 6, 7, 20 and 21 in the range, treating
		// null values as 0. For example, MIKTAR_FIS 3, MIKTAR_BEDELSIZ 1 and CARPAN 12 give 3*12 +
		// 1*12 = 48.
		if (okunan7.getCount()>0) {
			while (okunan7.moveToNext()) {	
				// In this block, the id is advanced before each type 99 row is added, not after as
				// in the sections above.
				toplamkayit++;
				liste.add(new GunlukIslemlerTanimlar(toplamkayit,99,okunan7.getString(0),"",okunan7.getDouble(1),"","",""));			    	
			}
		}		
		okunan7.close();

		vtislem.disconnect();
		

		// A new adapter is built on every load, so a reload rebinds the list view to the refilled
		// list.
		ListView ls = 	(ListView) findViewById(R.id.lstHareketler);      
		ls.setAdapter(new GunlukIslemlerAdapter(this, liste));		
	}
	
	/**
	 * Opens a date picker that starts on today's date, whichever field was tapped. The chosen date
	 * is written into the tapped view v, and the report is reloaded from both fields.
	 */
	public void tarihGirClick(final View v) {
		Calendar c = Calendar.getInstance();
		int year=c.get(Calendar.YEAR);
		int month=c.get(Calendar.MONTH);
		int day=c.get(Calendar.DAY_OF_MONTH);		

	    DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
	    	@Override
	        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    		// DatePicker months are zero-based, so 1 is added to get calendar month numbers 1
	    		// to 12.
	    		monthOfYear++;
	    		String aystring=String.valueOf(monthOfYear);
	    		// Day and month are padded to two digits. For example, 5 March 2024 becomes
	    		// 05-03-2024.
	    		if (aystring.length()==1) aystring="0"+aystring;
	    		String gunstring=String.valueOf(dayOfMonth);
	    		if (gunstring.length()==1) gunstring="0"+gunstring;
	    		// The list is cleared before the reload, which also clears it again itself.
	    		liste.clear();
	    		String girilenString=gunstring+"-"+aystring+"-"+year;
	    		((TextView) v).setText(girilenString);	    		
	    		
	    		// islemYap reads both fields again, so the bound that was not tapped keeps its
	    		// displayed value.
	    		islemYap();
	        }
	    }, year, month, day);
	      
	    dpd.show();
	}
	
	/**
	 * Closes the screen when the exit button is clicked.
	 */
	public void cikisClick(View v) {
		finish();
	}

	/**
	 * Converts the text of both date fields through Genel.tarihDuzeltSetYMDTireli and reloads the
	 * report for that range. The range is used as given, so a start after the end matches no dated
	 * rows.
	 */
	public void islemYap() {
		String bastar=Genel.tarihDuzeltSetYMDTireli(((TextView) findViewById(R.id.tarih)).getText().toString());
		String bittar=Genel.tarihDuzeltSetYMDTireli(((TextView) findViewById(R.id.tarih2)).getText().toString());				
		hareketGetir(bastar,bittar);	
	}
	
	/**
	 * Hands the report to YazdirmaIslemleri through static Genel fields: the list object itself,
	 * the two displayed dates joined by " - ", and Genel.islemTuru set to 6. All three are set
	 * before the activity starts.
	 */
	public void yazdir(View v) {
		Genel.gunlukIslemler=liste;
		Genel.tariharaligi=((TextView) findViewById(R.id.tarih)).getText().toString()+" - "+((TextView) findViewById(R.id.tarih2)).getText().toString();
		Genel.islemTuru=6;
		startActivity(new Intent(this, YazdirmaIslemleri.class));		
	}
	
}
