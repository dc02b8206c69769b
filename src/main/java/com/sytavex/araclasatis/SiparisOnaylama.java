/*
 * Shows pending orders of the chosen type in a list, opens the lines of a tapped order in
 * CariBekleyenSiparislerDetay, and reloads the list when needed. Each load runs through
 * OnaysizSiparisTeklifGetir, which gets siparisTuru, the ListView and listDetay; the click handler
 * later filters listDetay by order. The order type changes through a radio dialog; the list
 * reloads on swipe, on dialog confirm, and after the detail screen returns if Genel.tempOnayId was
 * changed there. The selected order, its adapter and IDs pass to the detail screen through static
 * fields in Genel.
 */
package com.sytavex.araclasatis;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cari.CariBekleyenSiparislerDetay;
import cari.CariBekleyenler;
import cari.CariBekleyenlerDetay;
import cari.CariBekleyenlerDetayAdapter;

import data.SqliteData;

import java.util.ArrayList;

public class SiparisOnaylama extends Activity {
    ListView siparisList;

    ArrayList<CariBekleyenlerDetay> listDetay = new ArrayList<>();
    ArrayList<CariBekleyenlerDetay> listDetaySiparisBazli = new ArrayList<>();
    /**
     * 2 is picked by the alinanSiparisleriGetir button and 1 by verilenSiparisleriGetir; 2 is the
     * starting choice.
     */
    private int siparisTuru = 2;

    /**
     * Holds the ID of the last tapped order, compared in onActivityResult with Genel.tempOnayId to
     * detect a change.
     */
    long donusId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siparis_onaylama);
        panelRenkAyarla();

         siparisList = findViewById(R.id.siparisList);
         siparisList.setOnItemClickListener(islemler);

        OnaysizSiparisTeklifGetir teklif = new OnaysizSiparisTeklifGetir(this, siparisTuru, siparisList, listDetay);
        teklif.execute();
        bolumKaydirarakYenileme();
     }

     private void panelRenkAyarla(){
         View ustPanel = findViewById(R.id.ustpanel);
         Genel.panelRenkAyar(ustPanel);
     }


    /***************************************************************************************
     * Başlık : Bölüm Kaydırarak güncelleme
     * Açıklama : Listeyi güncellemek için sayfayı çekerek güncelleme
     ***************************************************************************************/

    private void bolumKaydirarakYenileme() {
        final SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnaysizSiparisTeklifGetir teklif = new OnaysizSiparisTeklifGetir(SiparisOnaylama.this, siparisTuru, siparisList, listDetay);
                teklif.execute();
                // The spinner stops right after the load starts, not when it finishes.
                swipeContainer.setRefreshing(false);
            }
        });
    }



      AdapterView.OnItemClickListener islemler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CariBekleyenler item = (CariBekleyenler) parent.getItemAtPosition(position);
            Genel.secilenSiparis = item;

            listDetaySiparisBazli.clear();
            // Mobile setting 76 equal to 1 adds a leading entry CariBekleyenlerDetay(-1, 1) before
            // the lines; a value that is not a number makes parseInt throw.
            if (Integer.parseInt(SqliteData.getMobilAyar(76)) == 1) {
                listDetaySiparisBazli.add(new CariBekleyenlerDetay(-1, 1));
            }

            for (int i = 0; i < listDetay.size(); i++){
                CariBekleyenlerDetay detay = listDetay.get(i);
                // Only lines whose order ID matches the tapped item are copied, each rebuilt with
                // 1 passed in place of one of the source's fields.
                if(item.getId() == detay.getSiparis()){
                    CariBekleyenlerDetay siparisDetay;
                    siparisDetay = new CariBekleyenlerDetay(detay.getId(), detay.getSiparis(),
                            detay.getStok(), detay.getKod(), detay.getAd(), detay.getMiktar(), detay.getTeslim(), detay.getKalan(), detay.getBirim(), detay.getIskonto(),
                            detay.getFiyat(), detay.getDahilFiyat(), 1, detay.getTutar(), detay.getAmbalajBirimi(), detay.getAmbalajCarpani(), detay.getAmbalajMiktari(), detay.getCarpan());
                    listDetaySiparisBazli.add(siparisDetay);
                }
            }
            donusId = item.getId();
            // Both IDs start equal; the detail screen changing Genel.tempOnayId is what triggers a
            // reload on return.
            Genel.tempOnayId = item.getId();
            Genel.cariAd = item.getCari();
            // The adapter reaches the detail activity through a static field, since the Intent
            // carries no extras; request code 0 is not checked on return.
            Genel.cariBekleyenSiparislerDetayAdapter  = new CariBekleyenlerDetayAdapter(SiparisOnaylama.this, listDetaySiparisBazli);
             Intent intent = new Intent(SiparisOnaylama.this, CariBekleyenSiparislerDetay.class);
             startActivityForResult(intent, 0);

        }
    };

    public void siparisTuruClick(View v) {
        // The button stays disabled until one of the dialog buttons is pressed;
        // setCancelable(false) blocks Back, which would leave it disabled.
        findViewById(R.id.siparisTuruButon).setEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView =inflater.inflate(R.layout.activity_siparis_onaylama_filtre, null);
        RadioButton alinanSiparisleriGetir = (RadioButton) dialogView.findViewById(R.id.alinanSiparisleriGetir);
        RadioButton verilenSiparisleriGetir = (RadioButton) dialogView.findViewById(R.id.verilenSiparisleriGetir);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.siparisTuru));
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        // Pre-checks the radio for the current type, before the listeners below are attached, so
        // this setChecked call does not change siparisTuru.
        if (siparisTuru == 1)verilenSiparisleriGetir.setChecked(true);
        else
            alinanSiparisleriGetir.setChecked(true);
        alertDialog.setPositiveButton(getString(R.string.tamam),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                findViewById(R.id.siparisTuruButon).setEnabled(true);
                OnaysizSiparisTeklifGetir teklif = new OnaysizSiparisTeklifGetir(SiparisOnaylama.this, siparisTuru, siparisList, listDetay);
                teklif.execute();
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(getString(R.string.iptal),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                findViewById(R.id.siparisTuruButon).setEnabled(true);
                dialog.dismiss();
            }
        });
        final AlertDialog ad = alertDialog.create();
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
        // Places the dialog 100 pixels right and down from the top-left corner.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = 100;   //x position
        lp.y = 100;   //y position
        ad.show();

        // The listeners change siparisTuru as soon as a radio is picked, so a choice made before
        // pressing Cancel stays in effect without a reload.
        alinanSiparisleriGetir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) siparisTuru = 2;

            }
        });

        verilenSiparisleriGetir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) siparisTuru = 1;

            }
        });
    }

    public void cikisClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Verilen onaya göre Listeyi güncelleme
        if (donusId != Genel.tempOnayId){
            OnaysizSiparisTeklifGetir teklif = new OnaysizSiparisTeklifGetir(SiparisOnaylama.this, siparisTuru, siparisList, listDetay);
            teklif.execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
