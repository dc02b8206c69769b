/*
 * Start menu of the collect-and-distribute workflow, built from a count of ELDARIA_GONDERIM rows.
 * An empty table offers only a new job; otherwise the menu offers continue, distribute to accounts
 * and delete all shipments. The click handler branches on the item id, 0 to 3, to launch a screen
 * or confirm the delete. The menu is rebuilt whenever a launched screen returns or the delete
 * completes.
 */
package talmeTix;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytavex.araclasatis.R;

import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;

import java.util.ArrayList;

public class EldariaToplaIslemleri extends Activity {

	/**
	 * A single request code is used for every launched screen; onActivityResult ignores it and
	 * always rebuilds the menu.
	 */
	protected static final int isAct = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eldaria_topla_islemleri);
		panelRenkAyarla();
		islemleriGetir();
		
		
	}
	
	private void panelRenkAyarla() {
		Genel.panelRenkAyar(findViewById(R.id.ustpanel));
	}
	
	private void islemleriGetir(){
		
		Sqlite sql=new Sqlite();
		sql.connect();
		Cursor cr;
		cr=sql.getDtb().rawQuery("SELECT COUNT(STOK) FROM ELDARIA_GONDERIM",null);
		
		
		ArrayList<RaporItem> siList=new ArrayList<RaporItem>();
		
		cr.moveToFirst();
		// COUNT always returns one row, so moveToFirst is safe here and 0 means the table is
		// empty.
		if(cr.getInt(0)==0){
			siList.add(new RaporItem(0, getString(R.string.yeniIslemBaslat)));
		}else{
			
			siList.add(new RaporItem(1, getString(R.string.devamEt)));
			siList.add(new RaporItem(2, getString(R.string.carilereDagit)));
			siList.add(new RaporItem(3, getString(R.string.sevkiyatlariSil)));
		}
		
		cr.close();
		sql.disconnect();
		ListView ListIslemler=(ListView) findViewById(R.id.lstIslemler);
		RaporAdapter siadp=new RaporAdapter(EldariaToplaIslemleri.this, siList);
		ListIslemler.setAdapter(siadp);
		
			ListIslemler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
				
			// Only a new job passes ISLEM=1 to EldariaTopla; continuing opens the same screen
			// without that extra.
			if(id == 0){//Yeni Islem olustur eldaria listesi sayfasina gonder
				Intent intObj = new Intent(EldariaToplaIslemleri.this, EldariaTopla.class);
				intObj.putExtra("ISLEM", 1);
				startActivityForResult(intObj, isAct);
			}
			else if(id == 1){//Devam Et
				Intent intObj = new Intent(EldariaToplaIslemleri.this, EldariaTopla.class);
				startActivityForResult(intObj, isAct);
			}
			else if(id == 2){
				Intent intent=new Intent(EldariaToplaIslemleri.this, EldariaToplaCarilereDagit.class);
				startActivityForResult(intent, isAct);
			}
			else if(id == 3){
				AlertDialog.Builder builder=new AlertDialog.Builder(EldariaToplaIslemleri.this);
				
				builder.setTitle("Dikkat");
				builder.setMessage(getString(R.string.tumSevkiyatlarSilinsinMi));
				builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reuses the Sqlite captured from the enclosing call, which was
						// disconnected after the menu was built, so it must reconnect.
						sql.connect();
						sql.execSQL("delete from ELDARIA_GONDERIM");
						sql.execSQL("delete from ELDARIA_GONDERIM_TOPLU");
						sql.execSQL("delete from ELDARIA_GONDERIM_CARI");
						sql.disconnect();
						// Rebuilding after the delete brings the menu back to the single new-job
						// item.
						islemleriGetir();
						dialog.dismiss();
					}
				});
				
				builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog=builder.create();
				dialog.show();
			}
			}
		});
	}
	
	public void iptalClick(View v){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any returning screen may have added or cleared rows, so the menu is rebuilt before the
		// superclass call.
		islemleriGetir();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
