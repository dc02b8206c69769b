/*
 * Shows the lines of one stored slip, picked by Genel.Foregen_Key, and records how much of each
 * line is sent from other locations. eldariaDetayGetir loads the slip header into Genel's static
 * fields, fills list with the lines, and shows the grand total. A line is chosen by tapping it or
 * by scanning its barcode, and the choice is stored in eldaria. eldariaSatirOlustur then opens a
 * dialog that lists the locations still holding that stock. Its save handler adds the entered
 * quantity to the line's GONDERILEN column and reloads the screen. list must be filled before a
 * barcode lookup, and eldaria must be set before eldariaSatirOlustur runs.
 */
package galroDex;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Sqlite;

import java.math.BigDecimal;
import java.util.ArrayList;

import tallevo.TalleVoDetayOnanylananTanimlar;

import dallezo.ReyonAdapter;
import dallezo.ReyonTanimlar;

/**
 * Reads and writes several Genel static fields, so it depends on Genel.lokasyon and
 * Genel.Foregen_Key being set by the screen that opens it.
 */
public class GalroDexDetay extends Activity {
    /**
     * Holds the dialog built by eldariaSatirOlustur; the save and cancel listeners dismiss it
     * through this field, because it is assigned only after those listeners are created.
     */
    AlertDialog acikdialog;
    AutoCompleteTextView urunBarkod;
    /**
     * The slip line currently chosen, set by a tap or a barcode match; the dialog's save handler
     * reads it again at click time.
     */
    GalroDexDetayTanimlar eldaria;
    /**
     * Rebuilt by eldariaDetayGetir on each load, with lines that still have quantity to send
     * placed at the front.
     */
    ArrayList<GalroDexDetayTanimlar> list = new ArrayList<GalroDexDetayTanimlar>();
    /**
     * Candidate locations for the current dialog; cleared each time eldariaSatirOlustur runs, so
     * it never mixes lines.
     */
    ArrayList<ReyonTanimlar> rafList = new ArrayList<ReyonTanimlar>();
    /**
     * The location picked in the dialog's spinner; the save handler checks the entered quantity
     * against its getMiktar.
     */
    ReyonTanimlar reyon;
    /**
     * Taken from the spinner's item id as its adapter reports it, and passed on as the location of
     * the new record.
     */
    long secilenRaf = 0;
    /**
     * Set inside the location loop, so after the loop it holds the quantity of the last row read:
     * its positive remainder, or 0.
     */
    double rafMiktar = 0;
    /**
     * On Enter, searches list in order for an exact barcode match and opens the send dialog for
     * the first match found.
     */
    View.OnKeyListener barkoddanAra=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false for Back lets the system's normal back handling run.
            if(keyCode== KeyEvent.KEYCODE_BACK)
                return false;
            // Non-down events are consumed here, so one Enter press triggers the search only once,
            // on its key-down event.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    String barkod = urunBarkod.getText().toString();
                    // Only the first match is used; unfinished lines sit at the front of list, so
                    // an unfinished line wins over a finished line with the same barcode.
                    for (int i = 0; i < list.size(); i++){
                        if (list.get(i).getBarkod().equals(barkod)) {
                            eldaria = list.get(i);
                            eldariaSatirOlustur();
                            urunBarkod.setText("");
                            break;
                        }
                    }
                    // The field is cleared whether or not a match was found, ready for the next
                    // scan.
                    urunBarkod.setText("");
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a location in Genel the screen sets nothing up; it opens MainActivity and closes
        // itself.
        if (Genel.lokasyon == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_satis_eldaria_detay);
            // Runs before urunBarkod is looked up; it fills list, the total and the list adapter.
            eldariaDetayGetir();
            ListView lstview = (ListView) findViewById(R.id.lstFaturaDetay);
            urunBarkod = (AutoCompleteTextView) findViewById(R.id.urunBarkod);

            // When the slip is already marked sent, the screen stays read-only: no tap, no scan
            // handling and no panel colouring.
            if (!Genel.isGonderildi) {
                lstview.setOnItemClickListener(detay);
                urunBarkod.setOnKeyListener(barkoddanAra);
                urunBarkod.setSingleLine();
                panelRenkAyar();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the customer price name that eldariaDetayGetir stores, so it does not carry
        // over to another screen.
        Genel.cariStokFiyatAd = null;
    }

    /**
     * Opens its own database connection just for the colour lookup and closes it afterwards.
     */
    private void panelRenkAyar() {
        Sqlite sql = new Sqlite();
        sql.connect();
        Genel.panelRenkAyar(sql, findViewById(R.id.ustpanel));
        sql.disconnect();
    }

    /**
     * Returns false only when the line has nothing left to send; otherwise it returns true, even
     * when no location has stock and only a toast appears.
     */
    private boolean eldariaSatirOlustur(){
            // A line whose slip quantity has been fully sent opens no dialog.
            if (eldaria.getMiktarFis().subtract(new BigDecimal(eldaria.getGonderilen())).compareTo(Genel.SIFIR) == 0){
                Toast.makeText(getApplicationContext(), getString(R.string.yerletirilmeyenUrunKalmadi), Toast.LENGTH_LONG).show();
                return false;
            }
        // Lists, one row per location through GROUP BY, the locations holding the same slip and
        // stock other than the line's own location.
        String sql_eldariaRaf = "SELECT LOKASYON,AD,MIKTAR FROM STOK_LOKASYON_DURUMU WHERE FIS=" + eldaria.getFis() + " AND STOK=" + eldaria.getStok() + " AND LOKASYON<>" + eldaria.getLokasyon() + " GROUP BY LOKASYON";
        Sqlite sql = new Sqlite();
        sql.connect();
        Cursor crs = sql.getDtb().rawQuery(sql_eldariaRaf, null);
        double rafSayisi = 0;
        rafList.clear();
        if (crs.getCount() > 0) {
            String mesaj = "";
            while (crs.moveToNext()) {
                // An aggregate query without GROUP BY returns exactly one row, so this reads the
                // quantity already approved for this slip line at this location.
                Cursor crs2 = (crs2 = sql.getDtb().rawQuery("SELECT SUM(MIKTAR_FIS) FROM LOKASYON_ELDARIA_DETAY_ONAYLANAN WHERE FIS=" + eldaria.getFis() + " AND FIS_DETAY=" + eldaria.getId() + " AND LOKASYON=" + crs.getLong(0), null));
                double miktar = 0;
                if (crs2.getCount() > 0){
                    crs2.moveToFirst();
                    miktar = crs2.getDouble(0);
                }
                crs2.close();
                mesaj += "/" + crs.getString(0);
                // Example: a location holds 8 and 3 are already approved, so 5 is available; it is
                // added with the label "AD/5.0", since a double is appended.
                miktar=crs.getDouble(2)-miktar;
                if(miktar>0) {
                    rafSayisi++;
                    rafList.add(new ReyonTanimlar(crs.getLong(0), crs.getString(1) + "/" + miktar, miktar));
                    rafMiktar=miktar;
                }
                else
                    rafMiktar=0;
            }
        }
        crs.close();
        sql.disconnect();
        // The dialog opens only when at least one location has a positive remaining quantity.
        if (rafSayisi > 0) {
            ReyonAdapter reyonAdp = new ReyonAdapter(this, rafList);
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View urunGir = layoutInflater.inflate(R.layout.activity_lokasyon_eldaria_urun_gonder, null);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setView(urunGir);
            // Because the dialog cannot be cancelled, only the save or cancel buttons close it.
            alertBuilder.setCancelable(false);

            final TextView urunAdi = (TextView) urunGir.findViewById(R.id.urunAdi);
            final TextView kalanMiktar = (TextView) urunGir.findViewById(R.id.kalanMiktar);
            final TextView puan = (TextView) urunGir.findViewById(R.id.genelMiktar);
            Spinner sprRaf = (Spinner) urunGir.findViewById(R.id.spRaf);
            // The save handler reads reyon and secilenRaf, so it depends on this listener having
            // recorded a selection.
            sprRaf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    reyon = (ReyonTanimlar) parent.getItemAtPosition(position);
                    secilenRaf = id;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            ImageView kaydet = (ImageView) urunGir.findViewById(R.id.kaydetClick);
            final EditText girilenMiktar = (EditText) urunGir.findViewById(R.id.girilenMiktar);
            kaydet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field leaves miktar at zero; that fails the positive check below
                    // and shows the quantity message.
                    BigDecimal miktar = Genel.SIFIR, kalan;
                    // The remainder is recomputed from eldaria at click time, not captured when
                    // the dialog opened.
                    kalan = eldaria.getMiktarFis().subtract(new BigDecimal(eldaria.getGonderilen()));
                    String miktarStr = girilenMiktar.getText().toString();
                    if (miktarStr.trim().length() > 0) {
                        try {
                            miktar = new BigDecimal(miktarStr);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // compareTo returning 1 means greater. Example: the location has 5 and 6 is
                    // entered, so the entry is rejected.
                    if (miktar.compareTo(new BigDecimal(reyon.getMiktar())) == 1) {
                        Toast.makeText(getApplicationContext(), "İstenen miktar rafta bulunan üründen fazla olamaz.", Toast.LENGTH_SHORT).show();
                    } else if (miktar.compareTo(Genel.SIFIR) == 1 && (miktar.compareTo(kalan) == -1 || miktar.compareTo(kalan) == 0)){
                        ArrayList<TalleVoDetayOnanylananTanimlar> listTmp = new ArrayList<TalleVoDetayOnanylananTanimlar>();
                        long fis=eldaria.getFis();
                        long fisDetay=eldaria.getId();
                        Long lokasyon = secilenRaf;
                        Long stok=eldaria.getStok();
                        Long birim=eldaria.getStokCinsi();
                        Long belgeBirim=eldaria.getStokBirim();
                        String barkod=eldaria.getBarkod();
                        Long dovizCinsi=eldaria.getDovizAd();
                        double belgeBirimCarpan=eldaria.getCarpan();
                        BigDecimal miktarBedelsiz=eldaria.getmiktarBedelsiz();
                        BigDecimal miktarBonus=Genel.SIFIR;
                        // The outgoing quantity is converted by the line's multiplier. Example: 3
                        // entered with a multiplier of 12 gives 36.
                        BigDecimal miktarCikis=miktar.multiply(new BigDecimal(eldaria.getCarpan()));
                        BigDecimal fisAnlasmaFiyat=eldaria.getAnlasmaFiyat();
                        BigDecimal fisBirimFiyat=eldaria.getFiyat();
                        BigDecimal dahilBirimFiyat=eldaria.getDahilFiyat();
                        BigDecimal fisTutar=eldaria.getTutar();
                        BigDecimal fisDahilTutar=eldaria.getDahilTutar();
                        String fisIskonto=eldaria.getIskonto();
                        double gonderilen=eldaria.getGonderilen();
                        String stokKod=eldaria.getKod();
                        String koliBarkod=eldaria.getKoliBarkod();
                        String stokAd=eldaria.getAd();
                        Integer uretildiMi=eldaria.getUretildiMi();
                        Integer faturalandirmaYapildi=eldaria.getFaturalandirilmisIrsaliyeMi();
                        BigDecimal hkMiktarMis=eldaria.getHkMiktarMis();
                        BigDecimal belgeTarihindekiSonAlisFiyati=eldaria.getBelgeTarihindekiSonAlisFiyati();
                        BigDecimal yerelKarsiFiyat=eldaria.getYerelKarsiFiyat();
                        Integer satir=eldaria.getSatir();
                        Long fkPersonel=eldaria.getFkPersonel();
                        Integer seriNoZorunlu=eldaria.getSeriNoZorunlu();
                        BigDecimal fiyatFarki=eldaria.getFiyatFarki();
                        BigDecimal puan=eldaria.getPuan();
                        BigDecimal kur=eldaria.getKur();
                        BigDecimal kdvTevkiftutar=eldaria.getTevkif();
                        BigDecimal kdvToptanTutari=eldaria.getKdvToptan();
                        BigDecimal otvTutar=eldaria.getOtvTutar();
                        BigDecimal otvOran=eldaria.getOtvOran();
                        BigDecimal iskontoHesap=eldaria.getIskontoHesap();
                        // Zero id for a record that has not been stored yet.
                        long id=0L;
                        TalleVoDetayOnanylananTanimlar talleVo= new TalleVoDetayOnanylananTanimlar(GalroDexDetay.this, id, fis, fisDetay, lokasyon, stok, birim, belgeBirim, barkod, dovizCinsi, belgeBirimCarpan, miktar, miktarBedelsiz, miktarBonus, miktarCikis,
                                fisAnlasmaFiyat, fisBirimFiyat, dahilBirimFiyat, fisTutar, fisDahilTutar, fisIskonto, iskontoHesap, otvOran, otvTutar, kdvToptanTutari, kdvTevkiftutar, kur, puan, fiyatFarki, seriNoZorunlu, fkPersonel, satir, yerelKarsiFiyat, belgeTarihindekiSonAlisFiyati, hkMiktarMis, faturalandirmaYapildi, uretildiMi, stokAd, koliBarkod, stokKod, gonderilen);
                        listTmp.add(talleVo);

                        // Adds only the entered amount to this line's GONDERILEN column, using the
                        // BigDecimal text of miktar.
                        String updateSql = "UPDATE LOKASYON_ELDARIA_DETAY SET GONDERILEN=GONDERILEN +" + miktar + " where ID=" + eldaria.getId();
                        // Reuses the Sqlite object of the enclosing method; it was disconnected
                        // after the queries, so it is connected again here.
                        sql.connect();
                        sql.execSQL(updateSql);
                        sql.disconnect();
                        // The reload that follows rebuilds the list and total from the database,
                        // so a fully sent line moves behind the unfinished ones.
                        acikdialog.dismiss();
                        eldariaDetayGetir();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
                    }
                }
            });
            ImageView iptal = (ImageView) urunGir.findViewById(R.id.iptalBtn);
            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acikdialog.dismiss();
                }
            });
            // The adapter is set after the selection listener is attached, so the listener sees
            // the spinner's selection.
            sprRaf.setAdapter(reyonAdp);
            urunAdi.setText(eldaria.getAd());
            puan.setText(eldaria.getMiktarFis().toString());
            // Shows slip quantity minus the quantity already sent, the same remainder the save
            // handler checks against.
            kalanMiktar.setText(String.valueOf(eldaria.getMiktarFis().subtract(new BigDecimal(eldaria.getGonderilen()))));
            // Assigned before show; the listeners above read acikdialog only when clicked.
            acikdialog = alertBuilder.create();
            acikdialog.show();
        } else {
            // Reached when every other location's remainder was zero or less.
            Toast.makeText(getApplicationContext(), getString(R.string.hicBirRafdaUrunYok), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Selects the tapped line from the adapter and opens its send dialog, the same path as a
     * barcode match.
     */
    AdapterView.OnItemClickListener detay= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            eldaria = (GalroDexDetayTanimlar) parent.getItemAtPosition(position);
            eldariaSatirOlustur();
        }
    };

    /**
     * Loads the header, the customer agreements and the lines of the slip in Genel.Foregen_Key,
     * then shows the total and a new adapter over list.
     */
    private void eldariaDetayGetir() {
        Sqlite sql = new Sqlite();
        sql.connect();
        String sqlCmd = "SELECT CARI.AD,LOKASYON_ELDARIA.BELGENO,LOKASYON_ELDARIA.FIS_TARIHI, LOKASYON_ELDARIA.FIS_ISKONTO_ORAN, CARI_ADRES.ADRES,LOKASYON_ELDARIA.FIS_TURU,LOKASYON_ELDARIA.GENELTOPLAM,CARI.ID,LOKASYON_ELDARIA.LOKASYON,CARI.STOK_FIYAT_AD";
        sqlCmd += " FROM  LOKASYON_ELDARIA ";
        sqlCmd += "INNER JOIN CARI ON LOKASYON_ELDARIA.CARI = CARI.ID ";
        sqlCmd += " INNER JOIN CARI_ADRES ON CARI.ID = CARI_ADRES.CARI ";
        // Genel.Foregen_Key must hold the slip id before this runs; both this query and the line
        // query use it.
        sqlCmd += "WHERE LOKASYON_ELDARIA.ID=" + Genel.Foregen_Key.toString();
        Cursor crsFatura = sql.getDtb().rawQuery(sqlCmd, null);
        list.clear();
        // If no header row matches, the Genel fields keep their earlier values, including the
        // cariId that the agreement query uses next.
        if (crsFatura.getCount() > 0) {// Fatura Bilgileri Lokasyon Fatura Static Bilgilere Aktarılıyor.
            crsFatura.moveToFirst();
            Genel.belgeNo = crsFatura.getString(1);
            Genel.faturaTarih = crsFatura.getString(2);
            Genel.faturaTuru = crsFatura.getInt(5);
            Genel.fisIskonto = crsFatura.getString(3);
            // Used by the agreement query that follows.
            Genel.cariId=crsFatura.getLong(7);
            Genel.faturaLokasyon = crsFatura.getLong(8);
            Genel.ad = crsFatura.getString(0);
            Genel.cariStokFiyatAd=crsFatura.getLong(9);
        }
        crsFatura.close();

        //Cari Anlaşma dizisi oluşturuluyor
        sqlCmd = "SELECT * FROM CARI_ANLASMA WHERE CARI=" + Genel.cariId;
        Cursor crsAnlasma = sql.getDtb().rawQuery(sqlCmd, null);
        // Refilled with column 3 of every agreement row for this customer.
        Genel.cariAnlasma.clear();
        if (crsAnlasma.getCount() > 0) {
            while (crsAnlasma.moveToNext()) {
                Genel.cariAnlasma.add(crsAnlasma.getString(3));
            }
        }
        crsAnlasma.close();

        BigDecimal toplamTutar=Genel.SIFIR,toplamKdv=Genel.SIFIR,toplamOtv=Genel.SIFIR,toplamTevkif=Genel.SIFIR,toplamSatisIskonto=Genel.SIFIR,
                toplamFisIskonto=Genel.SIFIR;
        Cursor crsLokasyonDetay;
        // Every field below is read by column position from SELECT *, so the column order of
        // LOKASYON_ELDARIA_DETAY must match these indexes.
        sqlCmd = "SELECT * FROM LOKASYON_ELDARIA_DETAY WHERE FIS=" + Genel.Foregen_Key.toString();
        crsLokasyonDetay = sql.getDtb().rawQuery(sqlCmd, null);
        if (crsLokasyonDetay.getCount() > 0) {
            while (crsLokasyonDetay.moveToNext()) {
                int id=crsLokasyonDetay.getInt(0);
                int fis=crsLokasyonDetay.getInt(1);
                long fisDetay=crsLokasyonDetay.getLong(2);
                long stok=crsLokasyonDetay.getLong(3);
                String barkod=crsLokasyonDetay.getString(6);
                long dovizAd=crsLokasyonDetay.getLong(7);
                long lokasyon=crsLokasyonDetay.getLong(4);
                long belgeBirim=crsLokasyonDetay.getLong(5);
                int carpan=crsLokasyonDetay.getInt(8);
                BigDecimal miktarFis=new BigDecimal(crsLokasyonDetay.getString(9));
                BigDecimal miktarCikis=new BigDecimal(crsLokasyonDetay.getString(10));
                BigDecimal fisBirimFiyat=new BigDecimal(crsLokasyonDetay.getString(11));
                BigDecimal fisTutar1=new BigDecimal(crsLokasyonDetay.getString(12));
                BigDecimal fisKdvTutar=new BigDecimal(crsLokasyonDetay.getString(13));
                BigDecimal fisKdvOran=new BigDecimal(crsLokasyonDetay.getString(14));
                BigDecimal fisOtvTutar=new BigDecimal(crsLokasyonDetay.getString(15));
                BigDecimal fisOtvOran=new BigDecimal(crsLokasyonDetay.getString(16));
                BigDecimal fisTevkifTutar=new BigDecimal(crsLokasyonDetay.getString(17));
                String iskonto=crsLokasyonDetay.getString(18);
                BigDecimal satisIskontoTutar=new BigDecimal(crsLokasyonDetay.getString(19));
                BigDecimal fisIskontoTutar=new BigDecimal(crsLokasyonDetay.getString(20));
                BigDecimal dahilTutar=new BigDecimal(crsLokasyonDetay.getString(21));
                BigDecimal dahilBirimFiyat=new BigDecimal(crsLokasyonDetay.getString(22));
                BigDecimal fiyatFarki=Genel.SIFIR;
                if(crsLokasyonDetay.getString(23)!=null)
                    fiyatFarki=new BigDecimal(crsLokasyonDetay.getString(23));
                BigDecimal anlasmaFiyat=new BigDecimal((crsLokasyonDetay.getString(24)));
                BigDecimal puan=new BigDecimal(crsLokasyonDetay.getString(25));
                BigDecimal kur=new BigDecimal(crsLokasyonDetay.getString(26));
                long fkPersonel=crsLokasyonDetay.getLong(28);
                int seriNoZorunlu=crsLokasyonDetay.getInt(29);
                int satir=crsLokasyonDetay.getInt(27);
                BigDecimal miktarBedelsiz=new BigDecimal(crsLokasyonDetay.getString(30));
                BigDecimal kdvToptanTutari=new BigDecimal(crsLokasyonDetay.getString(31));
                BigDecimal otvToptanTutari=new BigDecimal(crsLokasyonDetay.getString(32));
                int uretildiMi=crsLokasyonDetay.getInt(33);
                int faturalandirmaYapildi=crsLokasyonDetay.getInt(34);
                String koliBarkod=crsLokasyonDetay.getString(45);
                // Read as a double and converted back with new BigDecimal below when compared with
                // the BigDecimal slip quantity.
                double gonderilen=crsLokasyonDetay.getDouble(46);
                String iskontoHesap=crsLokasyonDetay.getString(35);
                String stokKod=crsLokasyonDetay.getString(37);
                GalroDexDetayTanimlar tanim;
                // Gönderilecek miktarı kalan satırlar listenin başına alınır
                if(miktarFis.subtract(new BigDecimal(gonderilen)).compareTo(Genel.SIFIR)==1){
                    list.add(0, tanim=new GalroDexDetayTanimlar(GalroDexDetay.this,id, fis, fisDetay, stok, lokasyon, belgeBirim, barkod, dovizAd, carpan, miktarFis, miktarCikis, fisBirimFiyat, fisTutar1,
                            fisKdvTutar, fisKdvOran, fisOtvTutar, fisOtvOran, fisTevkifTutar, iskonto, satisIskontoTutar, fisIskontoTutar, dahilTutar, dahilBirimFiyat, fiyatFarki, anlasmaFiyat, puan, kur, satir, fkPersonel,
                            seriNoZorunlu, miktarBedelsiz, kdvToptanTutari, otvToptanTutari, uretildiMi, faturalandirmaYapildi, iskontoHesap, stokKod, koliBarkod, gonderilen));
                }else {
                    list.add(tanim=new GalroDexDetayTanimlar(GalroDexDetay.this, id, fis, fisDetay, stok, lokasyon, belgeBirim, barkod, dovizAd, carpan, miktarFis, miktarCikis, fisBirimFiyat, fisTutar1,
                            fisKdvTutar, fisKdvOran, fisOtvTutar, fisOtvOran, fisTevkifTutar, iskonto, satisIskontoTutar, fisIskontoTutar, dahilTutar, dahilBirimFiyat, fiyatFarki, anlasmaFiyat, puan, kur, satir, fkPersonel,
                            seriNoZorunlu, miktarBedelsiz, kdvToptanTutari, otvToptanTutari, uretildiMi, faturalandirmaYapildi, iskontoHesap, stokKod, koliBarkod, gonderilen));
                }

                // Each total is summed from the getters of the line object just built, not from
                // raw columns.
                toplamTutar = toplamTutar.add(tanim.getTutar());
                toplamKdv = toplamKdv.add(tanim.getToplamKdv());
                toplamOtv = toplamOtv.add(tanim.getToplamOtv());
                toplamSatisIskonto = toplamSatisIskonto.add(tanim.getToplamSatisIskontosu());
                toplamFisIskonto = toplamFisIskonto.add(tanim.getToplamFisISkontosu());
                toplamTevkif = toplamTevkif.add(tanim.getToplamTevkif());
            }
        }
        crsLokasyonDetay.close();
        // The total shown is amount − sales discount − slip discount + ÖTV + KDV − withholding.
        // Example: 100 − 5 − 2 + 0 + 18 − 3 = 108.
        sql.disconnect();
        ((TextView) findViewById(R.id.faturaToplam)).setText(Genel.Formatla(toplamTutar.subtract(toplamSatisIskonto).
                subtract(toplamFisIskonto).add(toplamOtv).add(toplamKdv).subtract(toplamTevkif)));
        // A new adapter is created on each reload, so the ListView shows the rebuilt list.
        GalroDexDetayAdapter adapter = new GalroDexDetayAdapter(this, list);
        ((ListView) findViewById(R.id.lstFaturaDetay)).setAdapter(adapter);
    }

    /**
     * Public with a single View parameter, the form required by a layout onClick binding. Option 0
     * closes without a change; option 1 sets GONDERILDI to 6 for the slip, then closes.
     */
    public void kaydetClick(View v) {
        if (!Genel.isGonderildi) {
            AlertDialog.Builder secenek = new AlertDialog.Builder(this);
            secenek.setTitle(getString(R.string.talleVoEksikUrun));
            CharSequence[] s = new CharSequence[]{getString(R.string.hayir) + "(" + getString(R.string.kaydet) + ")", getString(R.string.evet) + "(" + getString(R.string.kaydetGonder) + ")"};
            secenek.setItems(s, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            finish();
                            dialog.dismiss();
                            break;
                        case 1:
                            Sqlite sql = new Sqlite();
                            sql.connect();
                            sql.execSQL("UPDATE LOKASYON_ELDARIA SET GONDERILDI=" + 6 + " WHERE ID=" + Genel.Foregen_Key);
                            sql.disconnect();
                            dialog.dismiss();
                            finish();
                            break;
                    }
                }
            });
            AlertDialog sd = secenek.create();
            sd.show();
        } else {
            // Once the slip is marked sent, no choice is offered and the screen just closes.
            finish();
        }
    }

    /**
     * Closes the screen without writing anything.
     */
    public void cikisClick(View v) {
        finish();
    }
}
