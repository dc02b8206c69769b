/*
 * Records a partial zaldenix against one senet of the current cari. onCreate reads the cari id,
 * fills a spinner from FINANS_SENET_LISTESI and wires the listeners. Picking a senet sets tutar,
 * and typing an amount then derives yeniTutar as tutar minus zaldenix. Checking a non-nakit radio
 * option loads the POS list and switches finansIslemTuru from 1 to 15. kaydetClick writes a FINANS
 * header and one FINANS_DETAY row from these shared fields and then closes the screen.
 */
package cari;

import Utils.Genel;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytavex.araclasatis.R;

import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class KismiSenetTahsilati extends Activity {

    /**
     * tutar is the selected senet's amount, zaldenix the typed amount and yeniTutar their
     * difference; the listeners below keep these three in step.
     */
    RadioGroup radioGroupOdemeTipi;//ödeme tipi seçimi için
    Spinner spinnerSenet = null;
    BigDecimal zaldenix = Genel.SIFIR;
    BigDecimal tutar = Genel.SIFIR;
    BigDecimal yeniTutar = Genel.SIFIR;
    EditText editTextZaldenix = null;
    TextView textViewYeniTutar = null;
    Long secilenSenetId=0L, secilenPos=0L;
    ArrayList<String> secilenIdPos=new ArrayList<String>();
    /**
     * Starts at 1 to match the collapsed POS panel; kaydetClick picks the account column by
     * comparing against 1.
     */
    int finansIslemTuru = 1;
    long cariId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kismi_senet_tahsilati);
        super.onCreate(savedInstanceState);

        Bundle beklenenDegerler = getIntent().getExtras();
        if (beklenenDegerler != null) {
            // CARI_ID arrives as a string and is trimmed and parsed, so a non-numeric value throws
            // NumberFormatException; when it is absent, cariId stays 0 and the senet query then
            // asks for CARI=0.
            if (beklenenDegerler.getString("CARI_ID") != null)
                cariId=Long.parseLong(beklenenDegerler.getString("CARI_ID").trim());
        }

        panelRenkAyarla();
        spinnerSenet = (Spinner)findViewById(R.id.spSenet);
        ((TextView)findViewById(R.id.cari)).setText(Genel.cariAd);

        // Needs spinnerSenet and cariId, so it must stay after both are set.
        senetleriGetir();

        // senetClick uses editTextZaldenix, so that field must be set before any selection event
        // is delivered.
        spinnerSenet.setOnItemSelectedListener(senetClick);


        editTextZaldenix = (EditText)findViewById(R.id.zaldenix);
        textViewYeniTutar = (TextView)findViewById(R.id.yeniTutar);
        radioGroupOdemeTipi = (RadioGroup) findViewById(R.id.rdGrup);

        editTextZaldenix.addTextChangedListener(zaldenixWatcher);

        final LinearLayout linearLayoutOdemeTipi = (LinearLayout)findViewById(R.id.odemeTipi);


        // The POS panel starts at zero size, matching the default finansIslemTuru of 1.
        linearLayoutOdemeTipi.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        radioGroupOdemeTipi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.nakit){
                    linearLayoutOdemeTipi.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    finansIslemTuru = 1;
                }
                else{
                    // LayoutParams heights are in pixels, so the panel opens to 110 px whatever
                    // the screen density.
                    linearLayoutOdemeTipi.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 110));
                    // The POS list is read from the database again each time this branch is taken.
                    posKartiIleZaldenix();
                    finansIslemTuru = 15;
                }
            }
        });
    }//onCreate


    private void panelRenkAyarla()
    {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }//panelRenkAyarla

    public void cikisClick(View view){
        // Genel.iptal is shared state; only this method and onBackPressed set it, while
        // kaydetClick finishes without touching it.
        Genel.iptal=true;
        finish();
    }

    private void senetleriGetir()
    {
        //senet listesini combobox'a alyoruz.
        ArrayList<KismiSenetTahsilatiTanimlar> senetTanimlarArrayList = new ArrayList<KismiSenetTahsilatiTanimlar>();

        //veritabanı işlemlerini yapmadan önce bağlantı kuruyoruz. İşlemler bitince de bağlantıyı kesiyoruz.
        Sqlite dbYardimSinif = new Sqlite();
        dbYardimSinif.connect();
        Cursor cursor = dbYardimSinif.getDtb().rawQuery("SELECT * FROM FINANS_SENET_LISTESI WHERE CARI="+cariId, null);//sorgu çalıştırıyoruz
        // When no row matches, the spinner gets an empty adapter, tutar stays 0, and any typed
        // amount of 0 or more is then rejected by the watcher.
        if(cursor.getCount()>0){//eğer kayıt sayısı 0 dan büyükse.
            while(cursor.moveToNext()){//kayıtları dolaşıyoruz
                // TUTAR is read as text and parsed, so a null or non-numeric value in that column
                // throws and stops the screen from loading.
                KismiSenetTahsilatiTanimlar resp=new KismiSenetTahsilatiTanimlar
                        (
                                cursor.getLong(cursor.getColumnIndex("ID")),
                                cursor.getLong(cursor.getColumnIndex("FINANS")),
                                cursor.getLong(cursor.getColumnIndex("FINANS_DETAY")),
                                cursor.getLong(cursor.getColumnIndex("CARI")),
                                new BigDecimal(cursor.getString(cursor.getColumnIndex("TUTAR"))),
                                cursor.getString(cursor.getColumnIndex("SAHIBI"))
                        );
                senetTanimlarArrayList.add(resp);//değerleri listeye atıyoruz.
            }//while
        }//if

        // The cursor is closed before the connection is dropped; the adapter then works only on
        // the in-memory list.
        cursor.close();//cursoru kapatıyoruz
        dbYardimSinif.disconnect();
        KismiSenetTahsilatiAdapter senetAdapter = new KismiSenetTahsilatiAdapter(this, senetTanimlarArrayList);//adapter'e listeyi aktarıyoruz
        spinnerSenet.setAdapter(senetAdapter);//listeyi spinnere atıyoruz
    }//senetleriGetir

    public void kaydetClick(View view) {
        long
                kartId = cariId,//cari idsi
                kasaId = Genel.kasaAd,//kasa idsi
                hesapId;
        // With a POS option checked but no POS row picked, secilenPos keeps its last value,
        // starting at 0.
        if(finansIslemTuru!=1){
            hesapId = secilenPos;//pos id'si
        }else{
            hesapId = kasaId;//kasa id'si
        }
        // Example: with tutar 1000 and 300 typed, yeniTutar is 700, so the text begins with "1000
        // olan Tutar 700 olarak".
        String
                aciklama = tutar +" olan Tutar "+yeniTutar+" olarak değişti  "+Genel.gununTarihiDuzSaatli()+" "+Genel.cariPersonelAd,
                saatAyarli;

        //VERİTABANLARINDAKİ KART NUMARALARINI ÇEKİYORLAR
        //1-CARİ:FINANS_DETAY->ALACAKLI
        //2-KASA:FINANS_DETAY->BORCLU

        Sqlite dbYardimSinif = new Sqlite();
        dbYardimSinif.connect();

        saatAyarli = Genel.gununTarihi().replace("-", "") + "-" + Genel.gununSaati().replace(":", "");//saatAyarli değişkenine günün tarihini aktarıyoruz. "-" ayıraç ve ":" kaldırılıyor
        //Ön Kayıt
        //Belge No = gününTarihi() + "-"+ gününSaati(),tarih = gününTarihi()+" "+gününSaati(), Gönderilecek = 0
        String query = "INSERT INTO FINANS(PROJE, LOKASYON, KASA_AD, BELGENO, TARIH, FIS, GONDERILDI) VALUES("+Genel.firmaSabitleri.getVarsayilanProje()+","+Genel.lokasyon+","+Genel.kasaAd+",'"+saatAyarli+"','"+Genel.gununTarihiSaatli()+"',"+Genel.Foregen_Key+",0)";
        // FIS on the new header takes whatever Genel.Foregen_Key held before this call.
        dbYardimSinif.execSQL(query);
        // MAX(ID) is read right after the insert so that Genel.Foregen_Key points at the new
        // header, which the detail row references; this depends on the new row having the highest
        // ID.
        Genel.Foregen_Key = SqliteData.getLong(dbYardimSinif, "SELECT MAX(ID) FROM FINANS");
        //FINANS_DETAY
        query = "INSERT INTO FINANS_DETAY(FINANS, FINANS_ISLEM_TURU, DOVIZ_AD, FIS, KUR, KART_BORCLU, KART_ALACAKLI, TUTAR, SECIM, TAHSILID, VADE_TARIHI, FK_PERSONEL," +
                "TAKSIT_SAYISI, ACIKLAMA) VALUES(";
        // Values follow the column list in order: FIS gets secilenSenetId and TUTAR gets zaldenix,
        // so in the 1000/300 example the row stores 300, or 0 if the last entry was rejected.
        query+= Genel.Foregen_Key+","
                +finansIslemTuru+","
                +Genel.firmaSabitleri.getVarsayilanDoviz()+","
                +secilenSenetId+","
                +Genel.dovizKur+","
                +hesapId+","
                +kartId+","
                +zaldenix+",0,0,'"+
                Genel.gununTarihi()+"',"
                +Genel.cariPersonel+","
                +1+","
                +"'"+aciklama.replace("'", "''")+"')";//tek tırnaklar SQL için kaçırılıyor
        dbYardimSinif.execSQL(query);

        // GONDERILDI moves from 0 to -2 only after the detail row has been written.
        query = "UPDATE FINANS SET GONDERILDI=-2 WHERE ID="+Genel.Foregen_Key;
        dbYardimSinif.execSQL(query);

        dbYardimSinif.disconnect();

        finish();
    }

    TextWatcher zaldenixWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            try{
                // Empty text, a lone "." or any other unparseable input counts as zero instead of
                // throwing.
                zaldenix = new BigDecimal( s.toString() );
            }catch(Exception e){
                zaldenix = Genel.SIFIR ;
            }

            // The difference is worked out first and is then overwritten if the check below fails.
            yeniTutar = tutar.subtract(zaldenix);

            // BigDecimal.compareTo returns -1, 0 or 1, so this is zaldenix >= tutar: with tutar
            // 500, typing 500 clears both values and shows the error, while typing 499.5 leaves
            // yeniTutar at 0.5.
            if(zaldenix.compareTo(tutar)==0 || zaldenix.compareTo(tutar)==1){
                yeniTutar = Genel.SIFIR;
                zaldenix = Genel.SIFIR;
                editTextZaldenix.setError("Hatalı Giriş");
            }

            textViewYeniTutar.setText(Genel.Formatla(yeniTutar));

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    AdapterView.OnItemSelectedListener senetClick = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            KismiSenetTahsilatiTanimlar tanimlar = (KismiSenetTahsilatiTanimlar) parent.getItemAtPosition(position);
            TextView textViewTutar = (TextView)findViewById(R.id.tutar);
            textViewTutar.setText(Genel.Formatla(tanimlar.getTutar()));
            tutar = tanimlar.getTutar();
            secilenSenetId =tanimlar.getId();
            // The watcher is run again on the current text so that yeniTutar and the limit check
            // use the newly chosen tutar.
            zaldenixWatcher.onTextChanged(editTextZaldenix.getText(), 0, 0, 0);
        }//onItemSelected

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }//onNothingSelected
    };//senetClick

    private void posKartiIleZaldenix()
    {
        //pos listesini combobox'a alyoruz.
        ArrayList<String> posArrayList = new ArrayList<>();
        // Clearing first keeps secilenIdPos index-aligned with posArrayList when this method runs
        // again.
        secilenIdPos.clear();//temizle

        //veritabanı işlemlerini yapmadan önce bağlantı kuruyoruz. İşlemler bitince de bağlantıyı kesiyoruz.
        Sqlite dbYardimSinif = new Sqlite();
        dbYardimSinif.connect();
        // AD joins the POS name and the bank name with '/', for display only; the ID column
        // supplies the stored value.
        Cursor cursor = dbYardimSinif.getDtb().rawQuery("SELECT BANKA_POS.ID, BANKA_POS.AD|| '/' || (BANKA.AD) AS AD FROM BANKA INNER JOIN BANKA_POS ON BANKA.ID = BANKA_POS.BANKA WHERE BANKA_POS.LOKASYON="+Genel.lokasyon, null);//sorgu çalıştırıyoruz

        while(cursor.moveToNext()){//kayıtları dolaşıyoruz

            // Both lists are added to in the same step, so a spinner position maps directly to a
            // POS id.
            posArrayList.add(cursor.getString(1));
            secilenIdPos.add(cursor.getString(0));

        }//while

        cursor.close();//cursoru kapatıyoruz
        dbYardimSinif.disconnect();
        Spinner spinnerPos = (Spinner)findViewById(R.id.spVisa);
        ArrayAdapter adapterPos = new ArrayAdapter(this, android.R.layout.simple_spinner_item, posArrayList);
        spinnerPos.setAdapter( adapterPos );
        spinnerPos.setOnItemSelectedListener(posKartSec);
    }//posKartiIleZaldenix

    //SPINNER SEC
    AdapterView.OnItemSelectedListener posKartSec = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The id was kept as text and is parsed back here; kaydetClick uses it as hesapId when
            // finansIslemTuru is not 1.
            secilenPos = Long.valueOf(secilenIdPos.get(position));
        }//onItemSelected

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }//onNothingSelected
    };//posKartSec

    @Override
    public void onBackPressed() {
        // The base call finishes the activity first, and the flag is then set for whatever screen
        // resumes.
        super.onBackPressed();
        Genel.iptal=true;
    }
}//KismiSenetTahsilati
