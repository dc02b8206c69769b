/*
 * Lets the user set quantities for the products held in the shared Genel.cokluSecimList, then
 * writes them back into that same list. miktarSor turns each entry into a CariAnlasmaTanimlar row
 * carrying its name and its stock at Genel.lokasyon, empties the shared list and shows the rows.
 * Tapping a row edits its quantity, and kaydetClick refills the list with only the rows above
 * zero.
 */
package fatura;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CariAnlasmaTopluAl extends Activity {

	/**
	 * Rows shown in the ListView; the dialog edits these objects in place and kaydetClick reads
	 * them back.
	 */
	ArrayList<CariAnlasmaTanimlar> cariAnlasmalar  = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cari_anlasma_toplu_al);
		Genel.panelRenkAyar(findViewById(R.id.ustpanel));
		miktarSor();
	}

	private void miktarSor() {
		Sqlite my = new Sqlite();
		my.connect();
		for(int i = 0; i < Genel.cokluSecimList.size(); i++){
			try{
				Cursor c1 = my.getDtb().rawQuery("SELECT AD FROM STOK WHERE ID=" + Genel.cokluSecimList.get(i).getId(),null);
				c1.moveToFirst();
				// This call sits inside the try, so a failed name lookup or an unparsable stock
				// value drops only this product.
				BigDecimal stokMiktar = stokMiktarGetir(Genel.cokluSecimList.get(i).getId());
				cariAnlasmalar.add(new CariAnlasmaTanimlar(Genel.cokluSecimList.get(i).getId(),Genel.cokluSecimList.get(i).getBarkod(),c1.getString(0),0.0,1,stokMiktar));
				c1.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		my.disconnect();


		// Emptied once copied, so leaving by any path other than kaydetClick leaves the shared
		// list empty.
		Genel.cokluSecimList.clear();

		final CariAnlasmaAdapter ca = new CariAnlasmaAdapter(this, cariAnlasmalar);

		final ListView lstV = (ListView)findViewById(R.id.listView1);
		lstV.setAdapter(ca);

		lstV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,long id) {

				final CariAnlasmaTanimlar a = (CariAnlasmaTanimlar)adapter.getItemAtPosition(position);

				AlertDialog.Builder alert = new AlertDialog.Builder(CariAnlasmaTopluAl.this);
				alert.setTitle(getString(R.string.miktar));

				// Set an EditText view to get user input
				final EditText input = new EditText(CariAnlasmaTopluAl.this);
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				alert.setView(input);

				alert.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						String value = input.getText().toString();
						// Blank input keeps the old quantity, and text that Double cannot parse
						// returns before the redraw; for example "2.5" sets 2.5, while "abc"
						// changes nothing.
						if(value.trim().length() > 0){
							try{
								a.setMiktar(Double.valueOf(value));
							}catch(NumberFormatException ex){
								return;
							}
							// A new adapter over the same rows redraws the list so the edited
							// quantity shows.
							lstV.setAdapter(new CariAnlasmaAdapter(CariAnlasmaTopluAl.this, cariAnlasmalar));
						}

					}
				});
				alert.create().show();

			}
		});
	}

	public void iptalClick(View view){
		Genel.cokluSecim.clear();
		Genel.isCokluSecimMi = false;
		finish();
	}

	public void kaydetClick(View view){
		Genel.cokluSecimList.clear();

		for(int i = 0; i < cariAnlasmalar.size(); i++){
			// Only positive quantities are saved, so a row left at or set to zero is dropped; each
			// saved entry gets an empty birim, carpan Genel.BIR and fiyat zero.
			if(cariAnlasmalar.get(i).getMiktar() > 0){
				Genel.cokluSecimList.add(new CokluSecimList(cariAnlasmalar.get(i).getId(), cariAnlasmalar.get(i).getBarkod(), "", new BigDecimal(cariAnlasmalar.get(i).getMiktar()), Genel.BIR, BigDecimal.ZERO));
			}
		}
		finish();
	}

	private BigDecimal stokMiktarGetir(Long id){
		// Returns Genel.SIFIR when STOK_MIKTAR has no row for this product at Genel.lokasyon, or
		// its value is null or blank; otherwise the trimmed text is parsed, and a
		// NumberFormatException reaches the caller.
		BigDecimal dMiktar = Genel.SIFIR;
		Sqlite my = new Sqlite();
		my.connect();
		Cursor c1 = my.getDtb().rawQuery("SELECT MIKTAR FROM STOK_MIKTAR WHERE STOK=" + id + "  AND LOKASYON=" + Genel.lokasyon, null);
		if(c1.getCount() > 0){
			c1.moveToFirst();
			String miktar = c1.getString(0);
			if(miktar == null || miktar.trim().length() == 0)
				dMiktar = Genel.SIFIR;
			else
				dMiktar = new BigDecimal(miktar.trim());
		}

		c1.close();
		my.disconnect();
		return dMiktar;
	}
}
