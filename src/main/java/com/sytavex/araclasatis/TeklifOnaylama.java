/*
 * Shows the list of unconfirmed quotes and lets the user open one for confirmation. Each load
 * starts an OnaysizSiparisTeklifGetir task with the current siparisTuru, the teklifList view and
 * the shared listDetay list. A load runs on start, on swipe refresh, on confirming the type
 * dialog, and on return from the detail screen. Tapping a row copies that quote's lines from
 * listDetay into listDetaySiparisBazli. It then puts the selection and an adapter into static
 * Genel fields and opens CariBekleyenSiparislerDetay for a result.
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
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cari.CariBekleyenSiparislerDetay;
import cari.CariBekleyenler;
import cari.CariBekleyenlerDetay;
import cari.CariBekleyenlerDetayAdapter;

import data.SqliteData;

import java.util.ArrayList;

public class TeklifOnaylama extends Activity {
    ListView teklifList;                                                    //Bekleyen siparislerin oldugu listview
    ArrayList<CariBekleyenlerDetay> listDetay = new ArrayList<>();          //bekleyen teklif detaylarinin oldugu liste
    ArrayList<CariBekleyenlerDetay> listDetaySiparisBazli = new ArrayList<>();  //Secili bekleyen siparisin detaylarinin tutuldugu liste
    /**
     * Quote type sent to the loader and to the detail screen: 3 is given quotes, 4 is received
     * quotes, set by the radio buttons in teklifTuruClick.
     */
    private int siparisTuru = 3;
    /**
     * Id of the last opened quote, compared with Genel.tempOnayId when the detail screen returns.
     */
    long donusId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teklif_onaylama);

        panelRenkAyarla();

        teklifList = findViewById(R.id.teklifList);
        teklifList.setOnItemClickListener(islemler);

        new OnaysizSiparisTeklifGetir(TeklifOnaylama.this, siparisTuru,
                teklifList, listDetay).execute();

        bolumKaydirarakYenileme();
    }

    private void panelRenkAyarla() {
        View v = findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(v);
    }

    private void bolumKaydirarakYenileme() {

        final SwipeRefreshLayout swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new OnaysizSiparisTeklifGetir(TeklifOnaylama.this, siparisTuru,
                        teklifList, listDetay).execute();
                // The spinner is cleared right after the task starts, not when loading ends.
                swipeContainer.setRefreshing(false);
            }

        });
    }

    public void teklifTuruClick(View v) {
        // Kept disabled while the dialog is open; the dialog cannot be cancelled, so both of its
        // buttons enable it again.
        findViewById(R.id.teklifTuruButon).setEnabled(false);
        LayoutInflater linflater = LayoutInflater.from(this);
        View view = linflater.inflate(R.layout.activity_siparis_onaylama_filtre, null);

        final RadioButton rbOnaysizSip = view.findViewById(R.id.alinanSiparisleriGetir);
        final RadioButton rbWebSipReddedildi = view.findViewById(R.id.verilenSiparisleriGetir);

        rbOnaysizSip.setText(getString(R.string.alinanTeklif));
        rbWebSipReddedildi.setText(getString(R.string.verilenTeklif));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.teklifTuru));
        builder.setView(view);
        builder.setCancelable(false);
        // Preselects the radio for the current type; the listeners are attached only after show(),
        // so this does not change siparisTuru or the title.
        switch (siparisTuru) {
            case 3:rbWebSipReddedildi.setChecked(true);break;
            default:rbOnaysizSip.setChecked(true);break;
        }
        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                findViewById(R.id.teklifTuruButon).setEnabled(true);
                // siparisTuru was already updated by the radio listeners, so this reloads with the
                // newly chosen type.
                new OnaysizSiparisTeklifGetir(TeklifOnaylama.this, siparisTuru,
                        teklifList, listDetay).execute();
                dialog.dismiss();
            }
        });
        // Snapshot of type and title, because the radio listeners change both at once and Cancel
        // must restore them.
        final int eskiSiparisTuru = siparisTuru;
        final CharSequence eskiBaslik = ((TextView)findViewById(R.id.cariAdTXT)).getText();
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                findViewById(R.id.teklifTuruButon).setEnabled(true);
                siparisTuru = eskiSiparisTuru;
                ((TextView)findViewById(R.id.cariAdTXT)).setText(eskiBaslik);
                dialog.dismiss();
            }
        });

        final AlertDialog filtreSecimSecim = builder.create();
        filtreSecimSecim.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = filtreSecimSecim.getWindow().getAttributes();
        // The dialog window is anchored at the top-left corner with a 100-pixel offset on each
        // axis.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = 100;   //x position
        wmlp.y = 100;   //y position
        filtreSecimSecim.show();

        // Each selection updates the field and header straight away, before OK or Cancel is
        // pressed.
        rbOnaysizSip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    siparisTuru = 4;
                    ((TextView)findViewById(R.id.cariAdTXT)).setText(getString(R.string.alinanOnaysizTeklifler));
                }
            }
        });

        rbWebSipReddedildi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    siparisTuru = 3;
                    ((TextView)findViewById(R.id.cariAdTXT)).setText(getString(R.string.verilenOnaysizTeklifler));
                }
            }
        });
    }

    public void cikisClick(View v) {
        finish();
    }

    AdapterView.OnItemClickListener islemler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final CariBekleyenler secilenSiparis = (CariBekleyenler) parent.getItemAtPosition(position);
            CariBekleyenlerDetay bekleyenDetay;
            Genel.secilenSiparis = secilenSiparis;
            listDetaySiparisBazli.clear();
            // If mobile setting 76 is "1", a placeholder line with id -1 goes first; a non-numeric
            // setting throws NumberFormatException here.
            if (Integer.parseInt(SqliteData.getMobilAyar(76)) == 1)
                listDetaySiparisBazli.add(new CariBekleyenlerDetay(-1, 1));

            for (int i = 0; i < listDetay.size(); i++) {
                bekleyenDetay = listDetay.get(i);

                // Keeps only lines whose order id matches the tapped quote. Each one is rebuilt as
                // a new object with 1 passed between getDahilFiyat and getTutar, so the entries in
                // listDetay stay unchanged.
                if (secilenSiparis.getId() == bekleyenDetay.getSiparis()) {
                    bekleyenDetay = new CariBekleyenlerDetay(bekleyenDetay.getId(),
                            bekleyenDetay.getSiparis(), bekleyenDetay.getStok(),
                            bekleyenDetay.getKod(), bekleyenDetay.getAd(),
                            bekleyenDetay.getMiktar(), bekleyenDetay.getTeslim(),
                            bekleyenDetay.getKalan(), bekleyenDetay.getBirim(),
                            bekleyenDetay.getIskonto(), bekleyenDetay.getFiyat(),
                            bekleyenDetay.getDahilFiyat(), 1,
                            bekleyenDetay.getTutar(), bekleyenDetay.getAmbalajBirimi(),
                            bekleyenDetay.getAmbalajCarpani(),
                            bekleyenDetay.getAmbalajMiktari(), bekleyenDetay.getCarpan());

                    listDetaySiparisBazli.add(bekleyenDetay);
                }
            }

            // Both ids start equal; onActivityResult reloads only if Genel.tempOnayId no longer
            // matches.
            donusId = secilenSiparis.getId();
            Genel.tempOnayId = secilenSiparis.getId();
            Genel.cariAd = secilenSiparis.getCari();
            // The adapter reaches the detail screen through a static field, while the type goes as
            // a string extra.
            Genel.cariBekleyenSiparislerDetayAdapter = new CariBekleyenlerDetayAdapter(TeklifOnaylama.this, listDetaySiparisBazli);
            Intent iletisim = new Intent(TeklifOnaylama.this, CariBekleyenSiparislerDetay.class);
            iletisim.putExtra("SIPARIS_TURU", String.valueOf(siparisTuru));
            startActivityForResult(iletisim, 0);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request and result codes are ignored; only a changed Genel.tempOnayId triggers a reload.
        if (donusId != Genel.tempOnayId) {
            new OnaysizSiparisTeklifGetir(TeklifOnaylama.this, siparisTuru,
                    teklifList, listDetay).execute();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
