package fatura;

import Class.SayiGirisiPanelRenkAyar;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;

import stok.StokDetay;

/**
 * Invoice detail screen. It also handles long clicks on the line list and on the total fields, and
 * it shares its state with other screens through the static fields of Genel.
 */
public class FaturaDetay extends Activity implements View.OnLongClickListener, AdapterView.OnItemLongClickListener {
    private AlertDialog alertDialogMiktarGiris=null;
    private AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
    private CheckBox checkBoxOtomatikEkle,checkBoxIxveLin;
    private ListView listViewFaturaDetay;
    private String barkod="";
    private BigDecimal koliMiktar=Genel.BIR;
    private int fontSize1=15,fontSize2=10;
    private TextView textViewSayiGirisi;
    private boolean isViewCariBakiyeBilgisi=true;

    private void anaMenuyeGit(){
        Intent cMenu=new Intent(this, MainActivity.class);
        startActivity(cMenu);
        finish();
    }

    /**
     * Expects the views from init() to be bound already. The price checkbox only gets a listener
     * when MOBIL_AYARLAR row 25 has DEGER=1.
     */
    private void addListenner(final Sqlite sqlite) {
        checkBoxOtomatikEkle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean otomatikEkle) {
                Genel.otomatikEkle =otomatikEkle;
            }
        });

        if (SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=25 AND DEGER=1")) {
            checkBoxIxveLin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean fiyatVer) {
                    // Any toggle, on or off, resets the global sent price to zero.
                    Genel.gonderilenFiyat=BigDecimal.ZERO;
                }
            });
        }else{
            // INVISIBLE alone would still take up room. The zero-size layout params collapse the
            // box as well.
            checkBoxIxveLin.setVisibility(View.INVISIBLE);
            checkBoxIxveLin.setLayoutParams(new LinearLayout.LayoutParams(0,0,0f));
        }

        autoCompleteTextViewUrunAdiBarkod.setSingleLine();
        autoCompleteTextViewUrunAdiBarkod.setOnItemClickListener(urunAdiBarkodItemClickListenner);
        autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(urunAdiBarkodKeyListenner);
        listViewFaturaDetay.setOnItemLongClickListener(this);
        findViewById(R.id.faturaToplam).setOnLongClickListener(this);
        findViewById(R.id.faturaToplamBaslik).setOnLongClickListener(this);
    }

    private void init(){
        checkBoxOtomatikEkle=findViewById(R.id.otomatikCHK);
        checkBoxIxveLin=findViewById(R.id.ixveLinChk);
        listViewFaturaDetay=findViewById(R.id.lstFaturaDetay);
        autoCompleteTextViewUrunAdiBarkod=findViewById(R.id.urunBarkod);
        // Product search can only take focus while the document has not been transferred.
        autoCompleteTextViewUrunAdiBarkod.setFocusable(!Genel.isAktarildi);

        // Global flags and the detail list are reset on every init, so nothing carries over from
        // an earlier document.
        Genel.otomatikEkle =false;
        Genel.isSiparisMi=false;
        Genel.yaziciAc=false;
        Genel.isIskontoDegisti=false;
        Genel.detayList.clear();
    }

    private void yeniBelgeKontrol() {
        // A key of zero means no document is open yet. Either close the screen if it was
        // cancelled, or open the header screen first with request code 0.
        if (Genel.Foregen_Key.longValue() == 0) {
            if (Genel.iptal) {
                finish();
            }else{
                Genel.isAktarildi =false;
                startActivityForResult(new Intent(this, FaturaBaslik.class), 0);
            }
        } else {
            faturaDetayGetir();
            if (!Genel.isAktarildi){
                new stokGetirClass().execute(new String[0]);
            }
        }
    }

    private void kameradanBarkodOkuButonu(Sqlite sqlite) {
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1",null);
        if (!Genel.isAktarildi && cursor.getCount()>0) {
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        }else{
            // Zero-size layout params collapse the button so the row takes no space.
            findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }
        cursor.close();
    }

    private void sonSatisButonuGizle() {
        if (Genel.isAktarildi) {
            findViewById(R.id.sonSatislarId).setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }
    }

    private void yeniStokAcmaMesajiVer(){
        SweetAlertDialog sd = new SweetAlertDialog(FaturaDetay.this , SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText(getString(R.string.uyari)).setContentText(getString(R.string.stokbulunamadi).concat(" ").concat(getString(R.string.yeniStokAcmakIsterMisiniz))).showCancelButton(true).
                setCancelText(getString(R.string.hayir)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.cancel();
                    } }).setConfirmText(getString(R.string.evet)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                                                                          {
                                                                                              @Override
                                                                                              public void onClick(SweetAlertDialog sweetAlertDialog)
                                                                                              {
                                                                                                  sweetAlertDialog.cancel();
                                                                                                  Intent intent=new Intent(FaturaDetay.this, StokDetay.class);
                                                                                                  intent.putExtra("barkod",barkod);
                                                                                                  // Request code 3 opens a new stock card. The barcode
                                                                                                  // comes from the barkod field, not from a parameter.
                                                                                                  startActivityForResult(intent,3);
                                                                                              }
                                                                                          }
        ).show() ;
    }

    /**
     * Returns whether the barcode has box-content rows. The list and koliMiktar are reset before
     * the check. In manual mode it returns true while the quantity dialog is still open, and the
     * rows are added later from its callback.
     */
    private boolean koliIciBarkodKontrol(String barkodGelen){
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Genel.cokluSecimList.clear();
        koliMiktar=Genel.BIR;
        // Single quotes are doubled so the barcode stays inside the SQL string literal.
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT K.BARKOD,K.MIKTAR  FROM STOK_BARKOD B,STOK_BARKOD_KOLI_ICI K WHERE B.ID=K.STOK_BARKOD AND B.BARKOD='" + String.valueOf(barkodGelen).replace("'", "''") + "'" ,null);
        boolean isBarkod=cursor.getCount()>0;
        cursor.close();
        // The connection is closed here. addKoliIciBarkodlar reconnects the same object.
        sqlite.disconnect();

        if (isBarkod) {
            if (Genel.otomatikEkle) {
                addKoliIciBarkodlar(sqlite, barkodGelen);
            }else {
                AlertDialog.Builder p = new AlertDialog.Builder(this);
                final EditText miktarTxt = new EditText(this);
                miktarTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
                p.setTitle("Koli Miktarı Giriniz : ");
                p.setView(miktarTxt);
                miktarTxt.setText("1");
                miktarTxt.selectAll();

                p.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // If the text does not parse, koliMiktar keeps the value 1 it was
                            // reset to when the check began.
                            koliMiktar = new BigDecimal(miktarTxt.getText().toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        addKoliIciBarkodlar(sqlite, barkodGelen);
                        dialog.dismiss();
                    }
                });

                p.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                p.create().show();
            }
        }
        return isBarkod;
    }

    /**
     * Only reached after the same query has returned rows, so the list is not empty when get(0)
     * runs.
     */
    private void addKoliIciBarkodlar(Sqlite sqlite,String barkodGelen) {
        sqlite.connect();
        Cursor cursor=sqlite.getDtb().rawQuery("SELECT K.BARKOD,K.MIKTAR  FROM STOK_BARKOD B,STOK_BARKOD_KOLI_ICI K WHERE B.ID=K.STOK_BARKOD AND B.BARKOD='" + String.valueOf(barkodGelen).replace("'", "''") + "'" ,null);
        while (cursor.moveToNext()) {
            // Each content quantity is scaled by the box count. For example, 3 boxes of 12 gives
            // 36.
            Genel.cokluSecimList.add(new CokluSecimList(-1L, cursor.getString(cursor.getColumnIndex("BARKOD")), "", koliMiktar.multiply(new BigDecimal(cursor.getString(cursor.getColumnIndex("MIKTAR")))), Genel.BIR,BigDecimal.ZERO));
        }
        cursor.close();
        String barkod=Genel.cokluSecimList.get(0).getBarkod();
        Cursor cursor1=sqlite.getDtb().rawQuery(getSorguBarkoddanStok(barkod),null);
        if (cursor1.getCount()>0){
            cursor1.moveToFirst();
            Intent intent=new Intent(this, FaturaDetaySatirHesap.class);
            // These positional reads must match the column order in getSorguBarkoddanStok: 0 ID, 1
            // AD, 3 IC_BARKOD, 4 STOK_STOK_BIRIM_ID, 5 STOK_CINSI.
            intent.putExtra("ID",cursor1.getLong(0));
            intent.putExtra("AD",cursor1.getString(1));
            intent.putExtra("BARKOD",barkod);
            intent.putExtra("IC_BARKOD",cursor1.getString(3));
            intent.putExtra("STOK_STOK_BIRIM",cursor1.getString(4));
            intent.putExtra("STOK_CINSI",cursor1.getString(5));
            intent.putExtra("ASORTIKONTROLETME", "1");
            cursor1.close();
            // The global flag stays on after this. The checkbox is not updated to match.
            Genel.otomatikEkle=true;
            sqlite.disconnect();
            startActivityForResult(intent,2);

        }else{
            cursor1.close();
            sqlite.disconnect();
            Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
        }
    }

    private String getSorguBarkoddanStok(String barkod){
        // IFNULL turns a missing barcode quantity into 1. A barcode may match several rows, and
        // callers only read the first.
        String sorgu="SELECT STOK.ID, " + "STOK.AD, " + "STOK_BARKOD.BARKOD, " + "STOK_BARKOD.IC_BARKOD, " +
                "STOK_STOK_BIRIM.ID AS STOK_STOK_BIRIM_ID, " + "STOK.STOK_CINSI, " + "STOK_STOK_BIRIM.CARPAN, " + "IFNULL(STOK_BARKOD.MIKTAR, 1) AS BARKOD_MIKTAR_CARPANI " +
                "FROM STOK " + "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                "INNER JOIN STOK_BARKOD ON STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM " + "WHERE STOK_BARKOD.BARKOD='" + String.valueOf(barkod).replace("'", "''") +"'";
        return sorgu;
    }

    private void bakiyeBilgisiAlani(Sqlite sqlite) {
        // With setting 29 off, the balance area is collapsed and the flag records that it is
        // hidden.
        if (!SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=29 AND DEGER=1")){
            findViewById(R.id.bakiyeAlani).setLayoutParams(new LinearLayout.LayoutParams(0,0));
            isViewCariBakiyeBilgisi=false;
        }
    }

    private void miktarGirisi(String barkod){
        // Non-cancelable quantity dialog. The dialog and its value field are kept in fields so
        // that other code can read the value and close it.
        View sayiGirisView=LayoutInflater.from(this).inflate(R.layout.activity_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        TextView  textViewUrunAdi=(TextView) sayiGirisView.findViewById(R.id.urunAdi);
        textViewUrunAdi.setText(SqliteData.getString(sqlite,"SELECT S.AD FROM STOK AS S INNER JOIN STOK_STOK_BIRIM AS SSB ON SSB.STOK=S.ID INNER JOIN STOK_BARKOD AS SB ON SB.STOK_STOK_BIRIM=SSB.ID WHERE SB.BARKOD='" + String.valueOf(barkod).replace("'", "''") +"'"));
        new SayiGirisiPanelRenkAyar(sqlite, sayiGirisView);
        sqlite.disconnect();
        textViewSayiGirisi=sayiGirisView.findViewById(R.id.DEGER_TXT);
        alertDialogBuilder.setView(sayiGirisView);
        alertDialogBuilder.setCancelable(false);
        alertDialogMiktarGiris = alertDialogBuilder.create();
        alertDialogMiktarGiris.show();
    }

    private void panelRenkAyar(Sqlite sqlite){
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(sqlite, findViewById(R.id.altpanel));
    }

    /**
     * Settings 6, 7 and 8 set the font sizes. If a row is missing, the defaults stay (15 and 10).
     * fontSize2 is only stored here. An exception skips the remaining settings, and finally closes
     * whichever cursor was opened last.
     */
    private void yaziBoyutAyarlar(Sqlite sqlite1) {
        Cursor cursor=null;
        try{
            cursor = sqlite1.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
            if (cursor.getCount()>0){
                cursor.moveToFirst();
                ((TextView) findViewById(R.id.firmaAdiTXT)).setTextSize(cursor.getInt(0));
            }
            Enums.closeCursor(cursor);
            cursor = sqlite1.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
            if (cursor.getCount()>0){
                cursor.moveToFirst();
                fontSize1 =cursor.getInt(0);
                autoCompleteTextViewUrunAdiBarkod.setTextSize(fontSize1);
                ((TextView) findViewById(R.id.faturaToplamBaslik)).setTextSize(fontSize1);
                ((TextView) findViewById(R.id.faturaToplam)).setTextSize(fontSize1);
                ((TextView) findViewById(R.id.oncekiBakiye)).setTextSize(fontSize1);
                ((TextView) findViewById(R.id.sonrakiBakiye)).setTextSize(fontSize1);
            }
            Enums.closeCursor(cursor);
            cursor = sqlite1.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
            if (cursor.getCount()>0){
                cursor.moveToFirst();
                fontSize2=cursor.getInt(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            Enums.closeCursor(cursor);
        }
    }

    /**
     * Works on the head of cokluSecimList, which must not be empty. A barcode with no stock card
     * is dropped and the next one is tried recursively, so recursion depth equals the number of
     * unknown barcodes in a row.
     */
    private void cokluUrunEkle(Sqlite sqlite) {
        Genel.otomatikEkle = true;
        String barkod = Genel.cokluSecimList.get(0).getBarkod();
        boolean isBarkod = false;
        Cursor cursor = null;
        sqlite.connect();
        cursor = sqlite.getDtb().rawQuery(getSorguBarkoddanStok(barkod), null);
        if (cursor.getCount() > 0) {
            isBarkod = true;
        }

        if (isBarkod) {
            cursor.moveToFirst();
            Intent intent = new Intent(FaturaDetay.this, FaturaDetaySatirHesap.class);
            intent.putExtra("ID", cursor.getLong(cursor.getColumnIndex("ID")));
            intent.putExtra("AD", cursor.getString(cursor.getColumnIndex("AD")));
            intent.putExtra("BARKOD", barkod);
            intent.putExtra("IC_BARKOD", cursor.getString(cursor.getColumnIndex("IC_BARKOD")));
            intent.putExtra("STOK_STOK_BIRIM", cursor.getString(cursor.getColumnIndex("STOK_STOK_BIRIM_ID")));
            intent.putExtra("STOK_CINSI", cursor.getString(cursor.getColumnIndex("STOK_CINSI")));
            intent.putExtra("CARPAN", cursor.getString(cursor.getColumnIndex("CARPAN")));
            intent.putExtra("BARKOD_MIKTAR_CARPANI", cursor.getString(cursor.getColumnIndex("BARKOD_MIKTAR_CARPANI")));
            intent.putExtra("ASORTIKONTROLETME", "1");

            // A zero price is not sent, so BIRIMFIYAT is only present when a price was given.
            if (Genel.cokluSecimList.get(0).getFiyat().compareTo(BigDecimal.ZERO) != 0) {
                intent.putExtra("BIRIMFIYAT", Genel.cokluSecimList.get(0).getFiyat().toString());
            }

            // Discount is sent only when it is not null, not empty and not a lone "+".
            if (!(Genel.cokluSecimList.get(0).getIskonto() == null || "".equals(Genel.cokluSecimList.get(0).getIskonto()) || "+".equals(Genel.cokluSecimList.get(0).getIskonto()))) {
                intent.putExtra("ISKONTO", Genel.cokluSecimList.get(0).getIskonto());
            }
            // The found entry stays at the head of the list. It is not removed here.
            startActivityForResult(intent, 2);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.stokkartibulunamadi), Toast.LENGTH_LONG).show();
            Genel.cokluSecimList.remove(0);
            if (Genel.cokluSecimList.size() > 0) {
                cokluUrunEkle(sqlite);
            }
        }
        // In the recursive path this runs after the inner call has already disconnected.
        cursor.close();
        sqlite.disconnect();
    }
}
