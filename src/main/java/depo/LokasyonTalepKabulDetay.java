/*
 * Tracks how much of each line in one location transfer request, the one whose id is in
 * Genel.talepId, has been scanned, and then turns the scanned lines into a transfer slip. Every
 * change (scan, manual entry or reset) is written to the local CIKIS_ICIN_TALEP_SEC table first,
 * and listele then reloads listTalepler from it, so the table holds the state and the list is only
 * a snapshot. Barcodes typed into the field (Enter key) and barcodes from the camera both go
 * through stokGetirEkle, which either adds to a line directly or opens an entry dialog.
 * kaydetClick creates a FIS header, fills Genel.cokluSecimList and opens LokasyonSevkFisiDetay.
 * When that screen returns, the request's rows are deleted and this screen closes.
 */
package depo;

import Class.TeraziBarkod;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.araclasatis.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import data.Sqlite;

import fatura.CokluSecimList;

import java.math.BigDecimal;
import java.util.ArrayList;

public class LokasyonTalepKabulDetay extends Activity {

    AutoCompleteTextView urunBarkod;
    /**
     * When checked, a plain (non-scale) barcode adds one unit to its line with no dialog. Scale
     * barcodes skip the dialog whether or not this is checked.
     */
    CheckBox otomatikCHK=null;
    /**
     * Set by yaziBoyutAyarlar from MOBIL_AYARLAR row 7, the same value applied to the barcode
     * field. It stays 0 if that row is missing.
     */
    int fontSize1=0;
    /**
     * Set by yaziBoyutAyarlar from MOBIL_AYARLAR row 8. It stays 0 if that row is missing.
     */
    int fontSize2=0;
    ListView lstTalepList=null;

    /**
     * Rows of the current request as last read by listele. The same list object is handed to the
     * adapter, and kaydetClick reads it after one more reload.
     */
    ArrayList<CikisIcinTalepSec> listTalepler=new ArrayList<>();

    /**
     * onActivityResult tests this code before IntentIntegrator.REQUEST_CODE, so the two codes have
     * to stay different or a scan result would be handled as the end of the flow.
     */
    int REQUEST_CODE_EXIT=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lokasyon_talep_kabul_detay);
        urunBarkod=findViewById(R.id.urunBarkod);
        urunBarkod.setOnKeyListener(barkoddanAra);
        urunBarkod.setSingleLine();
        lstTalepList=(ListView) findViewById(R.id.lstTalepList);
        lstTalepList.setOnItemClickListener(satirSec);
        lstTalepList.setOnItemLongClickListener(satirIslemler);
        otomatikCHK=findViewById(R.id.otomatikCHK);
        // The settings are applied before listele runs, and listele needs lstTalepList, which is
        // assigned above.
        kamaraBarkodOkuyucuOlarakKullan();
        panelRenkAyar();
        yaziBoyutAyarlar();
        listele();
    }



    /**
     * Starts the ZXing scanner. Its result comes back in onActivityResult under
     * IntentIntegrator.REQUEST_CODE and is handled by stokGetirEkle, just like a typed barcode.
     */
    public  void kameraBarkodOku(View view){
        IntentIntegrator intentIntegrator=new IntentIntegrator(this);
        intentIntegrator.initiateScan();
    }
    /**
     * Reads MOBIL_AYARLAR row 10. A value of 1 shows the camera icon, and any other value shrinks
     * the icon to a 0×0 layout. If the row is missing, the icon keeps its layout default.
     */
    private void kamaraBarkodOkuyucuOlarakKullan(){
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10",null);
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            if(cursor.getInt(0)==1) {
                findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
            }
            else{
                ImageView camBarkode=findViewById(R.id.camBarkode);
                LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(0,0);
                camBarkode.setLayoutParams(etParams);
            }
        }
        cursor.close();
        sqlite.disconnect();
    }
    private  void panelRenkAyar(){
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }
    /**
     * Loads every row of the current request, in query order, into listTalepler and sets a new
     * adapter over the list. Numeric columns are read as text and parsed with new BigDecimal, so a
     * NULL or non-numeric value in MIKTAR, KAB, FIYAT, KDV_TOPTAN, the scanned columns or CARPAN
     * throws and stops the load.
     */
    private void listele(){
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        String sorgu="SELECT * FROM CIKIS_ICIN_TALEP_SEC WHERE BELGEID="+Genel.talepId;
        Cursor cursor=sqlite.getDtb().rawQuery(sorgu,null);
        // The list is cleared before reading, so repeated reloads do not duplicate lines.
        listTalepler.clear();
        if(cursor.getCount()>0){

            while (cursor.moveToNext()){
                listTalepler.add(new CikisIcinTalepSec(LokasyonTalepKabulDetay.this,0L,Genel.talepId,cursor.getLong(cursor.getColumnIndex("DETAYID")),cursor.getLong(cursor.getColumnIndex("LOKASYON")),cursor.getString(cursor.getColumnIndex("LOKASYONAD")),
                        cursor.getLong(cursor.getColumnIndex("HANGILOKASYONDAN")),cursor.getString(cursor.getColumnIndex("HANGILOKASYONDANAD")),cursor.getString(cursor.getColumnIndex("TARIH")),
                        cursor.getString(cursor.getColumnIndex("STOKKOD")),
                        cursor.getLong(cursor.getColumnIndex("STOKID")),cursor.getString(cursor.getColumnIndex("STOKAD")),cursor.getString(cursor.getColumnIndex("BIRIM")),
                        cursor.getLong(cursor.getColumnIndex("STOK_STOK_BIRIM")),new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR"))),new BigDecimal(cursor.getString(cursor.getColumnIndex("KAB"))),new BigDecimal(cursor.getString(cursor.getColumnIndex("FIYAT"))),
                        new BigDecimal(cursor.getString(cursor.getColumnIndex("KDV_TOPTAN"))),new BigDecimal(cursor.getString(cursor.getColumnIndex("OKUTULAN_MIKTAR"))),new BigDecimal(cursor.getString(cursor.getColumnIndex("OKUTULAN_KAB"))),
                        cursor.getString(cursor.getColumnIndex("BARKOD")),false,cursor.getLong(cursor.getColumnIndex("BIRIMID")),new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN")))));

            }
        }
        cursor.close();
        sqlite.disconnect();
        lstTalepList.setAdapter(new CikisIcinTalepSecDetayAdapter(this,listTalepler));
    }

    /**
     * Uses one connection for three setting rows. Row 6 sets the SiparisTuru text size, row 7 sets
     * the barcode field size and fontSize1, and row 8 only sets fontSize2. A missing row leaves
     * its target unchanged.
     */
    private void yaziBoyutAyarlar(){
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6",null);
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            TextView miktarlar=findViewById(R.id.SiparisTuru);
            miktarlar.setTextSize(cursor.getInt(0));
        }
        cursor.close();

        Cursor cursor2=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7",null);
        if(cursor2.getCount()>0){
            cursor2.moveToFirst();
            EditText txtSiparisMiktarlar=findViewById(R.id.urunBarkod);
            txtSiparisMiktarlar.setTextSize(cursor2.getInt(0));
            fontSize1=cursor2.getInt(0);
        }

        cursor2.close();
        Cursor cursor3=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8",null);
        if(cursor3.getCount()>0){
            cursor3.moveToFirst();
            fontSize2=cursor3.getInt(0);
        }

        cursor3.close();

        sqlite.disconnect();
    }
    /**
     * A tap opens the entry dialog with the line's stored counts. Whatever is entered there is
     * added to those counts, not written in their place.
     */
    AdapterView.OnItemClickListener satirSec=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CikisIcinTalepSec item=(CikisIcinTalepSec)parent.getItemAtPosition(position);
            BigDecimal miktar=item.getMiktar();
            BigDecimal kaliciokutulanmiktar=item.getOkutulanMiktar();
            BigDecimal kab=item.getKab();
            BigDecimal kaliciOkutulanKab=item.getOkutulanKab();


            SatirOlustur(item.getDetayId(),miktar,kaliciokutulanmiktar,kab,kaliciOkutulanKab,item.getBarkod());
        }
    };

    /**
     * Long-press menu. Index 0 zeroes OKUTULAN_MIKTAR and OKUTULAN_KAB and then opens the entry dialog with zero as
     * the scanned amount, so the next entry replaces the old total instead of adding to it. Index
     * 1 only zeroes and reloads. Index 2 just closes the menu.
     */
    AdapterView.OnItemLongClickListener satirIslemler=new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final CikisIcinTalepSec item=(CikisIcinTalepSec)parent.getItemAtPosition(position);
            final CharSequence[] items = {getString(R.string.duzenle), getString(R.string.sifirla), getString(R.string.vazgec)};

            AlertDialog.Builder builder = new AlertDialog.Builder(LokasyonTalepKabulDetay.this);

            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // Okutulan miktar sıfırlanır ve satır yeniden girilir
                        Sqlite db=new Sqlite();
                        db.connect();
                        db.execSQL("UPDATE CIKIS_ICIN_TALEP_SEC SET OKUTULAN_MIKTAR=0,OKUTULAN_KAB=0 WHERE DETAYID="+item.getDetayId());
                        db.disconnect();
                        listele();
                        dialog.dismiss();
                        // ZERO is passed here instead of the item's values, because item still
                        // holds the counts from before the reset.
                        SatirOlustur(item.getDetayId(),item.getMiktar(),BigDecimal.ZERO,item.getKab(),BigDecimal.ZERO,item.getBarkod());
                    }
                    else if(which == 1){
                        Sqlite db=new Sqlite();
                        db.connect();
                        db.execSQL("UPDATE CIKIS_ICIN_TALEP_SEC SET OKUTULAN_MIKTAR=0,OKUTULAN_KAB=0 WHERE DETAYID="+item.getDetayId());
                        db.disconnect();
                        listele();
                        dialog.dismiss();
                    }else if (which == 2) {
                        dialog.dismiss();
                    }
                }
            });
            builder.create().show();

            // Returning true consumes the long press, so satirSec does not also fire for the same
            // touch.
            return true;
        }
    };


    /**
     * BACK passes through to the activity. Any event that is not ACTION_DOWN is consumed, so one
     * Enter press (a DOWN then an UP) runs the lookup only once, on the DOWN event. Enter on the
     * DOWN event looks up the field's text and still returns false.
     */
    View.OnKeyListener barkoddanAra=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if(keyCode == KeyEvent.KEYCODE_BACK){
                return  false;
            }
            else if(event.getAction() != KeyEvent.ACTION_DOWN){
                return  true;
            }
            else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                String urunBarkodu=urunBarkod.getText().toString();
                stokGetirEkle(urunBarkodu);
            }
            return false;
        }
    };

    /**
     * TeraziBarkod first checks whether the input is a scale barcode. If the check throws, a
     * length error is shown and the method stops. A scale barcode gives the product barcode and a
     * weight; otherwise the input itself is the barcode. The line is found by barcode within the
     * current request. A scale barcode adds its weight directly, the checkbox adds 1, and
     * otherwise the dialog opens. If no line matches, a message is shown. The field is cleared on
     * every path.
     */
    private void stokGetirEkle(String girilen){
        TeraziBarkod teraziBarkod=new TeraziBarkod();
        BigDecimal teraziMiktar= Genel.BIR;
        String barkodKodu="";
        try {
            teraziBarkod.teraziBarkodKontrol(girilen);
        }catch (Exception ex){
            Genel.mesajVer(getString(R.string.hata),getString(R.string.teraziUrunBarkoduUzunlukHatasi),LokasyonTalepKabulDetay.this);
            urunBarkod.setText("");
            return;
        }
        if(teraziBarkod.isTeraziMi){
            teraziMiktar=teraziBarkod.miktar;
            barkodKodu=teraziBarkod.barkod;
        }else{
            barkodKodu=girilen;
        }

        Sqlite db=new Sqlite();
        db.connect();
        String sorgu="SELECT * FROM CIKIS_ICIN_TALEP_SEC WHERE BARKOD=? AND  BELGEID="+Genel.talepId;
        Cursor cursor=db.getDtb().rawQuery(sorgu,new String[]{barkodKodu});
        BigDecimal miktar=BigDecimal.ZERO;
        BigDecimal kaliciOkutulanMiktar=BigDecimal.ZERO;
        BigDecimal kab=BigDecimal.ZERO;
        BigDecimal kaliciOkutulanKab=BigDecimal.ZERO;
        long detayId=0;
        if(cursor.getCount()>0){
            // Only the first matching row is used if the same barcode appears on several lines of
            // the request.
            cursor.moveToFirst();
            detayId=cursor.getLong(cursor.getColumnIndex("DETAYID"));
            miktar=new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR")));
            kaliciOkutulanMiktar=new BigDecimal(cursor.getString(cursor.getColumnIndex("OKUTULAN_MIKTAR")));
            kab=new BigDecimal(cursor.getString(cursor.getColumnIndex("KAB")));
            kaliciOkutulanKab=new BigDecimal(cursor.getString(cursor.getColumnIndex("OKUTULAN_KAB")));
            // The cursor and connection are released before branching, and each branch opens its
            // own Sqlite connection.
            cursor.close();
            db.disconnect();

            if(teraziBarkod.isTeraziMi){
                otomatikSatirOlusturTartili(detayId,teraziMiktar,miktar,kaliciOkutulanMiktar,kab,kaliciOkutulanKab);
            }else {
                if (otomatikCHK.isChecked()) {
                    otomatikSatirOlustur(detayId, miktar, kaliciOkutulanMiktar, kab, kaliciOkutulanKab);
                } else {

                    SatirOlustur(detayId, miktar, kaliciOkutulanMiktar, kab, kaliciOkutulanKab, barkodKodu);
                }
            }
        }
        else{
            cursor.close();
            db.disconnect();
            Genel.mesajVer("Ürün listede bulunamadı.",LokasyonTalepKabulDetay.this);
        }
        urunBarkod.setText("");
    }

    /**
     * Adds 1 in SQL to the stored OKUTULAN_MIKTAR and reloads. The over-request check uses the
     * count read before the write, and it runs after the write, so the excess is kept and only
     * warned about. Example: with 5 requested and 5 scanned, 6 is stored and the warning is shown.
     * OKUTULAN_KAB is not changed.
     */
    private void otomatikSatirOlustur(long detayId,BigDecimal talepMiktar,BigDecimal okutulanMiktar,BigDecimal kab,BigDecimal okutulanKab){
        Sqlite db=new Sqlite();
        db.connect();
        db.execSQL("UPDATE CIKIS_ICIN_TALEP_SEC SET OKUTULAN_MIKTAR=OKUTULAN_MIKTAR+"+1+" WHERE DETAYID="+detayId);
        db.disconnect();
        listele();

        BigDecimal result=okutulanMiktar.add(BigDecimal.ONE);
        if(result.compareTo(talepMiktar)>0){
            Genel.mesajVer(getString(R.string.hata),getString(R.string.girilenMiktarTalepMiktarindanFazladir),LokasyonTalepKabulDetay.this);
        }
    }
    /**
     * Works like otomatikSatirOlustur but adds the scale weight. Example: with 4.000 requested and
     * 3.000 scanned, a weight of 1.250 stores 4.250 and shows the warning.
     */
    private void otomatikSatirOlusturTartili(long detayId,BigDecimal teraziMiktar,BigDecimal talepMiktar,BigDecimal okutulanMiktar,BigDecimal kab,BigDecimal okutulanKab){
        Sqlite db=new Sqlite();
        db.connect();
        db.execSQL("UPDATE CIKIS_ICIN_TALEP_SEC SET OKUTULAN_MIKTAR=OKUTULAN_MIKTAR+"+teraziMiktar+" WHERE DETAYID="+detayId);
        db.disconnect();
        listele();

        BigDecimal result=teraziMiktar.add(okutulanMiktar);
        if(result.compareTo(talepMiktar)>0){
            Genel.mesajVer(getString(R.string.hata),getString(R.string.girilenMiktarTalepMiktarindanFazladir),LokasyonTalepKabulDetay.this);
        }
    }

    /**
     * Kept as a field so the click listeners, which are attached before the dialog is built, can
     * dismiss it. Each call to SatirOlustur replaces it.
     */
    AlertDialog dialogGiris=null;
    /**
     * Opens the manual entry dialog. Each heading shows scanned/requested from the values passed
     * in; for example, 2 scanned of 10 appends " (2/10)" in Genel.Formatla form. On save, the
     * quantity and container count are added to the stored totals, the list is reloaded and the
     * dialog closes. Finally, a warning appears if the new quantity total is above the request.
     */
    private void SatirOlustur(final long detayId,BigDecimal miktar,BigDecimal okutulan,BigDecimal kab,BigDecimal okutulanKab,String barkod){
        View view= LayoutInflater.from(LokasyonTalepKabulDetay.this).inflate(R.layout.activity_talep_karsilama_detay_giris,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(LokasyonTalepKabulDetay.this);
        builder.setView(view);
        // The dialog is not cancelable, so only the two icons can close it.
        builder.setCancelable(false);
        TextView kod=view.findViewById(R.id.kod);
        TextView txtMiktarBaslik=view.findViewById(R.id.miktarBaslik);
        TextView txtKabBaslik=view.findViewById(R.id.kabBaslik);

        final EditText miktarEdt=view.findViewById(R.id.miktar);
        final EditText kapEdit=view.findViewById(R.id.kap);
        kod.setText(barkod);
        ImageView cikisClick=view.findViewById(R.id.cikisClick);
        ImageView kaydetClick=view.findViewById(R.id.kaydetClick);


        txtMiktarBaslik.setText(txtMiktarBaslik.getText().toString()+" ("+Genel.Formatla(okutulan)+"/"+Genel.Formatla(miktar)+")");
        txtKabBaslik.setText(txtKabBaslik.getText().toString()+" ("+Genel.Formatla(okutulanKab)+"/"+Genel.Formatla(kab)+")");
        cikisClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGiris.dismiss();
            }
        });
        kaydetClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigDecimal okutulanMiktar= Genel.SIFIR;
                BigDecimal okutulanKap=Genel.SIFIR;
                // Empty or unparseable text leaves the value at zero. A zero container count is
                // accepted, but a zero quantity is rejected below.
                try{
                    okutulanMiktar=new BigDecimal(miktarEdt.getText().toString());
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                try{
                    okutulanKap=new BigDecimal(kapEdit.getText().toString());
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // compareTo is used instead of equals, so an input like "0.00" also counts as
                // zero; BigDecimal.equals would see the different scale.
                if(okutulanMiktar.compareTo(Genel.SIFIR)==0){
                    Genel.mesajVer("Miktarı kontrol ediniz.",LokasyonTalepKabulDetay.this);
                }
                else {
                    Sqlite db = new Sqlite();
                    db.connect();
                    db.execSQL("UPDATE CIKIS_ICIN_TALEP_SEC SET OKUTULAN_MIKTAR=OKUTULAN_MIKTAR+" + okutulanMiktar + ",OKUTULAN_KAB=OKUTULAN_KAB+" + okutulanKap + " WHERE DETAYID=" + detayId);
                    db.disconnect();
                    listele();
                    dialogGiris.dismiss();
                    // The check uses okutulan as passed when the dialog opened, not the reloaded
                    // value. Example: with 8 of 10 scanned, entering 3 stores 11 and shows the
                    // warning.
                    if(okutulanMiktar.add(okutulan).compareTo(miktar)>0){
                        Genel.mesajVer(getString(R.string.hata),getString(R.string.girilenMiktarTalepMiktarindanFazladir),LokasyonTalepKabulDetay.this);
                    }
                }
            }
        });

        dialogGiris = builder.create();
        dialogGiris.show();
    }


    /**
     * Reloads first, so the list matches the table. The FIS header uses the first line's
     * locations, so an empty request makes get(0) throw before anything is saved.
     */
    public  void kaydetClick(View view) {
        listele();
        Genel.cokluSecimList.clear();
        // The argument order passes the line's LOKASYON as karsiLokasyon and HANGILOKASYONDAN as
        // lokasyon. So in the FIS row, the source location becomes LOKASYON and the target becomes
        // KARSI_LOKASYON.
        Genel.Foregen_Key=lokasyonSevkBaslikKaydet(listTalepler.get(0).getLokasyon(),listTalepler.get(0).getHangiLokasyondan());
        for (CikisIcinTalepSec planlananlar : listTalepler) {
            try {
                // Only lines with a scanned quantity above zero go into cokluSecimList. Lines
                // scanned beyond their request also get a CIKIS_ICIN_TALEP_SEC_ONAY row holding
                // the requested MIKTAR and KAB and the new FIS id.
                if(planlananlar.getOkutulanMiktar().compareTo(Genel.SIFIR)>0){
                    Genel.cokluSecimList.add(new CokluSecimList(planlananlar.getStokId(),planlananlar.getBarkod(),String.valueOf(planlananlar.getBirimId()),new BigDecimal(planlananlar.getOkutulanMiktar().toString()),planlananlar.getCarpan(),planlananlar.getFiyat(),planlananlar.getBelgeId(),planlananlar.getDetayId()));
                    if(planlananlar.getOkutulanMiktar().compareTo(planlananlar.getMiktar())>0){
                        Sqlite db=new Sqlite();
                        db.connect();
                        ContentValues values=new ContentValues();
                        values.put("BELGEID",Long.valueOf(planlananlar.getBelgeId()));
                        values.put("DETAYID",Long.valueOf(planlananlar.getDetayId()));
                        values.put("MIKTAR",planlananlar.getMiktar().toString());
                        values.put("KAB",planlananlar.getKab().toString());
                        values.put("MOBIL_SEVK_ID",Genel.Foregen_Key);
                        db.getDtb().insert("CIKIS_ICIN_TALEP_SEC_ONAY",null,values);
                        db.disconnect();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent irsaliye=new Intent(LokasyonTalepKabulDetay.this, LokasyonSevkFisiDetay.class);
        irsaliye.putExtra("OTOMATIK","1");
        irsaliye.putExtra("KAYDETCIK","1");
        // Genel.detayList is emptied before the slip screen starts, so nothing is left in it from
        // an earlier slip.
        Genel.detayList.clear();
        startActivityForResult(irsaliye,REQUEST_CODE_EXIT);
    }

    /**
     * For REQUEST_CODE_EXIT, every row of the request is deleted and the activity finishes,
     * whatever resultCode the slip screen returned. For a scan, the screen is forced back to
     * portrait. A null result, or contents that are null or blank (such as a cancelled scan), are
     * ignored; anything else goes to stokGetirEkle. Other request codes only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE_EXIT){
            Sqlite db=new Sqlite();
            db.connect();
            db.execSQL("DELETE FROM CIKIS_ICIN_TALEP_SEC WHERE BELGEID="+Genel.talepId);
            db.disconnect();
            finish();
        }else if(requestCode==IntentIntegrator.REQUEST_CODE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult == null) {
                return;
            }
            final String result = scanResult.getContents();
            if (result == null || result.trim().isEmpty()) {
                return;
            }
            stokGetirEkle(result);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inserts a FIS header for the slip and returns its id. BELGENO is today's date and time
     * joined by "-", with the dashes and colons removed. The id is read back as the largest ID in
     * FIS right after the insert. Any exception is logged and 0 is returned, and that 0 is then
     * used as Genel.Foregen_Key and MOBIL_SEVK_ID.
     */
    private Long lokasyonSevkBaslikKaydet(Long karsiLokasyon,Long lokasyon){
        long sonuc=0L;
        try {
            String fisSor="INSERT INTO FIS(FIS_TURU,LOKASYON,KARSI_LOKASYON,PROJE,CARI,CARI_ADRES,GONDERIM_ADRESI,BELGENO,FIS_TARIHI,ISLEM_TARIHI,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM," +
                    "FIS_ISKONTO_ORAN,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM,KDV_0_MATRAH,KDV_1_MATRAH,KDV_8_MATRAH,KDV_18_MATRAH,DURUM,VADE,VADE_SECENEKLERI,ACIKLAMA,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD," +
                    "CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI)VALUES(13,"+lokasyon+","+karsiLokasyon+","+Genel.firmaSabitleri.getVarsayilanProje()+","+
                    Genel.firmaSabitleri.getVarsayilanCari()+",0,0,'" + Genel.gununTarihi().replace("-","") +
                    "-"+ Genel.gununSaati().replace(":","") +"','"+ Genel.gununTarihiSaatli() +"','" + Genel.gununTarihiSaatli() + "'," +
                    "1,1," + Genel.cariPersonel + ",0,0,'0',0" +
                    ",0,0,0,0,0,0,0,0" +
                    ",0,1,'" + Genel.gununTarihi() + "',17,'',1,1,1" +
                    ",1,7)";

            Sqlite sqlt=new Sqlite();
            sqlt.connect();
            sqlt.execSQL(fisSor);
            Cursor cursor=sqlt.getDtb().rawQuery("SELECT MAX(ID) FROM FIS",null);
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                sonuc=cursor.getLong(0);
            }
            cursor.close();
            sqlt.disconnect();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return sonuc;
    }

    /**
     * Closes the screen without deleting the request's rows, unlike the exit through the slip
     * screen, so the scanned counts stay in the table.
     */
    public void cikisClick(View view) {
        finish();
    }
}
