/*
 * Pulls a courier's pending packages from the central server into the local PAKETCI and
 * PAKETCI_DETAY tables, lists them, and turns a chosen package into a local FIS document.
 * merkezdenAl fetches the package headers, then detayAl fetches their lines, then listele rebuilds
 * the list from SQLite. Delivering runs faturaOlusturTipKontrol, then belgeOlusturKontrol, then
 * belgeOlustur, which loads the lines into Genel.cokluSecimList, writes the header through
 * fisBaslikOlustur and opens FaturaDetaySatirHesap once per line through the request-code-2 loop
 * in onActivityResult. The list dialog can also dial the customer, save the device location to the
 * address, or open a map. Much of the state passes through static Genel fields, while adresId and
 * konumYoneticisi are shared between the dialogs and the location listener.
 */
package siparis;

import Utils.Enums;
import Utils.Genel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cari.Konum;

import com.sytavex.araclasatis.Harita;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.R;

import data.DatabaseGuncelle;
import data.Datalayer;
import data.Sqlite;
import data.SqliteData;

import fatura.BelgeNoClass;
import fatura.CokluSecimList;
import fatura.FaturaDetay;
import fatura.FaturaDetaySatirHesap;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Paketci extends AppCompatActivity {

    /**
     * Kept in a field so the location listener can close the wait dialog once a position has been
     * saved.
     */
    private AlertDialog alertDialogKonum = null;
    /**
     * Assigned in cariKonumBul, which runs before konumbul registers the listener on that path, so
     * the provider callbacks write into the dialog's status text.
     */
    TextView bilgi;
    ListView lstPaketler = null;
    /**
     * Address id of the package last picked in the list dialog; the listener's update query and
     * konumaGit both read it, so it must be set before either runs.
     */
    Long adresId = 0l;
    /**
     * Stays null until konumbul runs, which is why onDestroy checks it before unregistering.
     */
    LocationManager konumYoneticisi = null;
    /**
     * A one-shot listener: the first position it receives is written to the selected address, and
     * then it unregisters itself.
     */
    LocationListener konumDinleyicisi = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Only the status text changes here; the listener stays registered and waits for a
            // fix.
            bilgi.setText(getString(R.string.gpsVerileriAliniyor));
        }

        @Override
        public void onProviderDisabled(String provider) {
            bilgi.setText(getString(R.string.gpsBaglantisiBekleniyor));
        }

        @Override
        public void onLocationChanged(Location location) {
            try {
                // Unregistering before any database work means only the first fix is stored, even
                // when both the network and GPS providers are feeding this listener.
                konumYoneticisi.removeUpdates(konumDinleyicisi);
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // Matching on both Genel.cariId and adresId stores the fix only when the address
                // belongs to that customer; with no matching row nothing is written, but the
                // completion toast is still shown.
                Cursor caricursor = sqlite.getDtb().rawQuery("SELECT ID,ADRES FROM CARI_ADRES WHERE  CARI=" + Genel.cariId + " AND ID=" + adresId, null);
                if (caricursor.getCount() > 0) {
                    caricursor.moveToFirst();
                    String _id = caricursor.getString(0);
                    double enlem = location.getLatitude();
                    double boylam = location.getLongitude();
                    // The doubles are concatenated with Java's default formatting, so a latitude
                    // of 41.0 is written as 41.0 in ENLEM and as the text '41.0' in ADRES_KONUM.
                    sqlite.execSQL("update CARI_ADRES SET ENLEM=" + enlem + ", BOYLAM=" + boylam + " WHERE ID=" + _id);
                    sqlite.execSQL("INSERT INTO ADRES_KONUM(CARI_ADRES,LATITUDE,LONGITUDE) VALUES(" + _id + ",'" + enlem + "','" + boylam + "')");
                    // The wait dialog closes only when a row matched; otherwise the user closes it
                    // with its button.
                    if (alertDialogKonum != null && alertDialogKonum.isShowing())
                        alertDialogKonum.dismiss();
                }
                caricursor.close();
                sqlite.disconnect();
                // This toast appears whenever no exception occurred, including the case where no
                // address row matched.
                Toast.makeText(Paketci.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                try {
                    konumYoneticisi.removeUpdates(konumDinleyicisi);
                } catch (Exception cinstal) {
                    cinstal.printStackTrace();
                }
            } catch (Exception cinstal) {
                Toast.makeText(Paketci.this,  getString(R.string.bilinmeyenHataOlustu), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * The list is filled only from local PAKETCI rows here; new packages arrive from the server
     * only after merkezdenAlClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paketci);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        panelRenkAyarla();

        lstPaketler = findViewById(R.id.lstPaketler);

        listele();

        lstPaketler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter built in listele holds PaketciTanimlar objects, so this cast follows
                // from listele.
                PaketciTanimlar paket = (PaketciTanimlar) parent.getItemAtPosition(position);

                AlertDialog.Builder adb = new AlertDialog.Builder(Paketci.this);
                // The index passed to onClick follows the order of this array: 0 delivers, 1
                // calls, 2 saves the location and 3 opens the map. Reordering the array requires
                // the branches below to change with it.
                adb.setItems(new CharSequence[]{getString(R.string.teslimEt), getString(R.string.ara),getString(R.string.konumBilgileriniKaydet),getString(R.string.konumaGit)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            dialog.dismiss();

                            faturaOlusturTipKontrol(paket);

                        } else if (which == 1) {
                            // The number comes from the package's TELEFON_CEP column; ACTION_CALL
                            // dials directly rather than opening a dialer, which is why the
                            // CALL_PHONE permission is checked first.
                            String uri = "tel:" + paket.getTelefonCep();
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(uri));
                            // Without the permission, the code requests it and returns without
                            // calling. Because onRequestPermissionsResult only forwards to super,
                            // the user has to pick the option again after granting it.
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getApplicationContext(), getString(R.string.uygulamanizDuzgunCalismayabilir), Toast.LENGTH_LONG).show();
                                ActivityCompat.requestPermissions(Paketci.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1559);
                                dialog.dismiss();
                                return;
                            }
                            startActivity(intent);

                        } else if (which == 2) {
                            // Set globally because the location listener builds its query from
                            // Genel.cariId instead of from the package.
                            Genel.cariId = paket.getCariId();
                            adresId = paket.getAdresId();

                            cariKonumBul();

                        } else if (which == 3) {
                            // konumaGit filters on the adresId field, so it has to be set before
                            // the call.
                            adresId = paket.getAdresId();
                            konumaGit(paket.getCariId());
                        }
                        // Branches 1 to 3 rely on this dismissal to close the option list.
                        dialog.dismiss();
                    }
                });
                adb.create().show();
            }
        });

        // A long press previews the package's lines from PAKETCI_DETAY as quantity and name, for
        // example "2 - name", and can start delivery from the preview.
        lstPaketler.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PaketciTanimlar paket = (PaketciTanimlar) parent.getItemAtPosition(position);

                AlertDialog.Builder adb = new AlertDialog.Builder(Paketci.this);

                ArrayList<String> stoklar = new ArrayList<>();
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD,MIKTAR FROM PAKETCI_DETAY WHERE POS_GECICI="+paket.getId(),null);
                while (cursor.moveToNext()){
                    // A null or non-numeric MIKTAR makes the BigDecimal constructor throw here,
                    // and nothing in this listener catches it.
                    stoklar.add(Genel.Formatla(new BigDecimal(cursor.getString(1)))+" - "+ cursor.getString(0));
                }
                cursor.close();
                sqlite.disconnect();

                ListView mListView = new ListView(Paketci.this);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        Paketci.this,
                        android.R.layout.simple_list_item_1,
                        stoklar);
                mListView.setAdapter(arrayAdapter);

                adb.setView(mListView);

                // Because the dialog cannot be cancelled, only the two buttons close it.
                adb.setCancelable(false);
                adb.setPositiveButton(getString(R.string.teslimEt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        faturaOlusturTipKontrol(paket);
                    }
                });
                adb.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.create().show();

                // Returning true consumes the long press, so the short-click option dialog does
                // not open as well.
                return true;
            }
        });
    }

    private void panelRenkAyarla(){
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    /**
     * Public and taking a View so a layout onClick attribute can bind to it; the extra paket=1 is
     * passed to Harita as given.
     */
    public void cariLokasyonlarClick(View view){
        Intent intent=new Intent(this, Harita.class);
        intent.putExtra("paket",1);
        startActivity(intent);
    }

    /**
     * When MOBIL_AYARLAR has a row with ID 85 and DEGER 1, the user chooses between a receipt and
     * an invoice; otherwise delivery always uses PERAKENDE_SATIS_FISI.
     */
    private void faturaOlusturTipKontrol(final PaketciTanimlar paket){
        if(SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=85 AND DEGER=1")){
            AlertDialog.Builder adb = new AlertDialog.Builder(Paketci.this);
            adb.setTitle(getString(R.string.belgeTuruSeciniz));
            adb.setItems(new CharSequence[]{getString(R.string.fis), getString(R.string.fatura)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0)
                        belgeOlusturKontrol(paket,MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value());
                    else
                        belgeOlusturKontrol(paket,MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value());
                    dialog.dismiss();
                }
            });
            adb.create().show();
        }
        else{
            belgeOlusturKontrol(paket,MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value());
        }
    }

    private void belgeOlusturKontrol(final PaketciTanimlar paket,final int belgeTuru){
        final BelgeNoClass belgeNoClass = new BelgeNoClass(Paketci.this);
        // Trimmed so that the equality test on the user's trimmed input can match the proposed
        // number.
        final String uretilenBelgeNo = belgeNoClass.belgeNoKontrol(belgeTuru,true).trim();
        // Only invoices show the number to the user for editing; receipts use the generated number
        // directly.
        if(belgeTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value()){
            AlertDialog.Builder adb = new AlertDialog.Builder(Paketci.this);
            adb.setTitle(getString(R.string.faturaNo));
            final EditText faturaNo = new EditText(Paketci.this);
            faturaNo.setText(uretilenBelgeNo);
            adb.setView(faturaNo);

            adb.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String belgeno = faturaNo.getText().toString().trim();

                    if(!belgeno.isEmpty()){
                        // belgeNoKaydet is called only when the user kept the proposed number
                        // unchanged; an edited number is used for the document without that call.
                        if(belgeno.equals(uretilenBelgeNo))
                            belgeNoClass.belgeNoKaydet(belgeTuru,belgeno);

                        belgeOlustur(paket,belgeTuru,belgeno);
                    }
                    else{
                        // An empty number stops the flow, and because the dialog is already
                        // dismissed, the user has to start delivery again.
                        Genel.mesajVer(getString(R.string.faturaNoBosGecilemez), Paketci.this);
                    }
                }
            });

            adb.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.create().show();
        }
        else
            belgeOlustur(paket,belgeTuru,uretilenBelgeNo);
    }

    /**
     * Loads the package's lines into the shared list on a background thread, then, on the UI
     * thread, writes the FIS header, removes the package and starts the per-line entry screen.
     */
    private void belgeOlustur(final PaketciTanimlar paket,final int belgeTuru,final String belgeNo){
        class PaketciAsync extends AsyncTask<String, Void, Boolean> {
            private Dialog loadingDialog = null;
            /**
             * Carries the outcome to onPostExecute: 1 means the lines were loaded, 0 means an
             * exception occurred, -1 means no internet and -2 means no database connection. The
             * Boolean result is not consulted.
             */
            private int sonuc=0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = new ProgressDialog(Paketci.this);
                loadingDialog.setCancelable(false);
                loadingDialog.setTitle(getString(R.string.belgeDetaylariAliniyorLutfenBekleyiniz));
                loadingDialog.show();
            }
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    // Both checks must pass before any local rows are read, so delivery needs
                    // connectivity even though the lines themselves come from SQLite.
                    if(!Genel.internetBaglantisiVarmi(Paketci.this)){
                        sonuc=-1;
                        return false;
                    }
                    if(!Genel.dbBaglantiVarmi()){
                        sonuc=-2;
                        return false;
                    }

                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM PAKETCI_DETAY WHERE POS_GECICI="+paket.getId()+" ORDER BY SIRA ASC",null);
                    // Both lists are static and shared with the screens opened next, so they are
                    // cleared first to make sure the new document starts with only this package's
                    // lines.
                    Genel.detayList.clear();
                    Genel.cokluSecimList.clear();
                    while (cursor.moveToNext()){
                        String icBarkod = "";
                        // A barcode with no STOK_BARKOD row leaves icBarkod empty; when several
                        // rows match, only the first IC_BARKOD is used.
                        Cursor cursor2 = sqlite.getDtb().rawQuery("SELECT IFNULL(IC_BARKOD,'') FROM STOK_BARKOD WHERE BARKOD=?",
                                new String[]{String.valueOf(cursor.getString(cursor.getColumnIndex("BARKOD")))});
                        if(cursor2.getCount() > 0){
                            cursor2.moveToFirst();
                            icBarkod = Genel.nullToString(cursor2.getString(0));
                        }
                        cursor2.close();

                        // Values are read as doubles and then converted with BigDecimal.valueOf,
                        // which keeps the double's shortest decimal form, so a stored 0.1 becomes
                        // 0.1 rather than its binary expansion.
                        Genel.cokluSecimList.add(new CokluSecimList(cursor.getLong(cursor.getColumnIndex("STOK")),
                                cursor.getString(cursor.getColumnIndex("BARKOD")),
                                cursor.getString(cursor.getColumnIndex("STOKSTOKBIRIM")),
                                BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("MIKTAR"))),
                                BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("CARPAN"))),
                                BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("FIYAT"))),
                                "", 0, 0,
                                cursor.getString(cursor.getColumnIndex("AD")),
                                cursor.getString(cursor.getColumnIndex("ISKONTO")),
                                icBarkod));
                    }
                    cursor.close();
                    sqlite.disconnect();
                    sonuc=1;

                } catch (Exception e) {
                    e.printStackTrace();
                    sonuc=0;
                }
                // Reached after both success and the exception path; the outcome the caller acts
                // on is in sonuc.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // A package that has no lines still sets sonuc to 1 but leaves the list empty, so
                // it falls through to the unknown-error message and no document is written.
                if (sonuc==1 && !Genel.cokluSecimList.isEmpty()){
                    // The header has to exist first because fisBaslikOlustur stores its new ID in
                    // Genel.Foregen_Key before the line screen opens.
                    fisBaslikOlustur(paket.getId(),paket.getCariId(),paket.getAdresId(),paket.getCariAd(),paket.getIskonto(),belgeTuru,belgeNo);

                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    // Removes only the header row, so the package drops out of the list; its
                    // PAKETCI_DETAY rows stay until the next merkezdenAl clears the table.
                    sqlite.execSQL("DELETE FROM PAKETCI WHERE ID="+paket.getId());
                    sqlite.disconnect();

                    Genel.otomatikEkle=true;
                    Genel.faturaTuru = belgeTuru;
                    Genel.cariStokFiyatAd = paket.getCariStokFiyatAd();
                    Genel.siparisTuru=0;
                    // A receipt sets islemTuru to 2, and any other document type sets it to 0.
                    if(belgeTuru == MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value())
                        Genel.islemTuru = 2;
                    else
                        Genel.islemTuru = 0;

                    // Starts with the first line under request code 2; onActivityResult keeps
                    // relaunching with whatever is first in the list.
                    Intent intent = new Intent(Paketci.this, FaturaDetaySatirHesap.class);
                    intent.putExtra("ID",Genel.cokluSecimList.get(0).getId());
                    intent.putExtra("AD",Genel.cokluSecimList.get(0).getAd().replace("'",""));
                    intent.putExtra("BARKOD",Genel.cokluSecimList.get(0).getBarkod());
                    intent.putExtra("IC_BARKOD",Genel.cokluSecimList.get(0).getIcBarkod());
                    intent.putExtra("STOK_STOK_BIRIM",Genel.cokluSecimList.get(0).getBirim());
                    intent.putExtra("CARPAN",Genel.cokluSecimList.get(0).getCarpan().toString());
                    intent.putExtra("BIRIMFIYAT",Genel.cokluSecimList.get(0).getFiyat().toString());
                    intent.putExtra("MIKTAR",Genel.cokluSecimList.get(0).getMiktar().toString());
                    intent.putExtra("ISKONTO",Genel.cokluSecimList.get(0).getIskonto());
                    intent.putExtra("ASORTIKONTROLETME","1");
                    intent.putExtra("PAKETCIDEN","1");
                    startActivityForResult(intent, 2);

                } else if (sonuc == -1) {
                    Genel.mesajVer(getString(R.string.internetBaglantisiYok), Paketci.this);

                } else if (sonuc == -2) {
                    Genel.mesajVer(getString(R.string.baglantiSaglanamadi), Paketci.this);

                } else {
                    Genel.mesajVer(getString(R.string.bilinmeyenHataOlustu), Paketci.this);
                }

                // Closed after the branch has run, so the loading dialog covers the header write
                // as well.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                super.onPostExecute(success);
            }
        }
        PaketciAsync paketciAsync = new PaketciAsync();
        paketciAsync.execute();
    }

    /**
     * Bound from the layout; each tap starts a new fetch task.
     */
    public void merkezdenAlClick(View view){
        merkezdenAl paketAL = new merkezdenAl();
        paketAL.execute();
    }

    /**
     * The server procedure INSERT_SCRIPT_HAZIRLA receives the query as a string literal, which is
     * why its inner quotes are doubled. It returns each row as a VALUES tuple in the Deger column.
     * The query combines ordinary lines with bundled items; bundled items get price 0, ISKONTO
     * '0', unit ADET and multiplier 1, and take their B.ID as ID. The main price is made net of
     * tax: FIYAT 118 with KDV_PAREKENDE 18 gives 118/1.18 = 100. SIRA numbers the rows in ID
     * order.
     */
    private boolean detayAl(Datalayer datalayerhr, String ids) {
        ResultSet resultSetDetayGecici = null;
        try {
            resultSetDetayGecici = datalayerhr.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT TOP 100 PERCENT CASE WHEN ALT=0 THEN ID ELSE ALT END ID,POS_GECICI,AD,STOK,BARKOD,ISKONTO,FIYAT,KDV_DAHILMI,MIKTAR,STOK_BIRIM_AD,CARPAN,STOKSTOKBIRIM,ROW_NUMBER() OVER (ORDER BY CASE WHEN ALT=0 THEN ID ELSE ALT END) AS SIRA FROM (SELECT D.ID,D.POS_GECICI, S.AD,D.STOK,D.BARKOD,D.ISKONTO,CAST((D.FIYAT)/((100+D.KDV_PAREKENDE)/100) AS decimal(18,8)) AS FIYAT,D.KDV_DAHILMI,D.MIKTAR,D.STOK_BIRIM_AD,D.CARPAN,B.ID AS STOKSTOKBIRIM,0 ALT FROM POS_GECICI_DETAY D,STOK_STOK_BIRIM B,STOK S  WHERE  D.STOK=S.ID AND B.STOK=S.ID  AND D.STOK_BIRIM=B.STOK_BIRIM AND D.POS_GECICI  IN("+ids+")  UNION ALL  SELECT D.ID,D.POS_GECICI,S.AD,S.ID AS STOK,SB.BARKOD,''0'' AS ISKONTO,0 AS FIYAT,1 AS KDV_DAHILMI,B.MIKTAR,''ADET'' AS STOK_BIRIM_AD,1 AS CARPAN,SB.STOK_STOK_BIRIM AS STOKSTOKBIRIM,B.ID ALT FROM POS_GECICI_DETAY_BIRLIKTE_SATILANLAR B,POS_GECICI_DETAY D,STOK S,STOK_BIRLIKTE_SATILANLAR SB WHERE D.ID=B.POS_GECICI_DETAY AND S.ID=SB.STOK_ID AND  B.IND=SB.ID AND D.POS_GECICI  IN("+ids+") ) AS L ORDER BY L.POS_GECICI,L.ID',500");
            // A null result set inserts nothing and still reports success.
            if (resultSetDetayGecici != null) {
                Sqlite sqlitedt = new Sqlite();
                sqlitedt.connect();
                while (resultSetDetayGecici.next()) {
                    sqlitedt.execSQL("INSERT INTO PAKETCI_DETAY(ID,POS_GECICI,AD,STOK,BARKOD,ISKONTO,FIYAT,KDV_DAHILMI,MIKTAR,STOK_BIRIM_AD,CARPAN,STOKSTOKBIRIM,SIRA) VALUES" +
                            resultSetDetayGecici.getString("Deger").substring(0, resultSetDetayGecici.getString("Deger").length() - 1));
                }
                sqlitedt.disconnect();
            }
            // Returns false on any exception; the finally block closes the result set on every
            // path.
            return true;
        } catch (Exception ecx) {
            ecx.printStackTrace();
            return false;
        } finally {
            Enums.resultsetKapat(resultSetDetayGecici);
        }
    }

    /**
     * Rebuilds the adapter from every PAKETCI row, looking up each customer's STOK_FIYAT_AD on the
     * same connection; a null TUTAR makes the BigDecimal constructor throw.
     */
    private void listele(){
        ArrayList<PaketciTanimlar> list = new ArrayList<>();
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM PAKETCI",null);
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                Long cariId = cursor.getLong(cursor.getColumnIndex("CARI_ID"));
                Long cariStokFiyatAd = SqliteData.getLong(sqlite,"SELECT STOK_FIYAT_AD FROM CARI WHERE ID="+cariId);
                list.add(new PaketciTanimlar(cursor.getLong(cursor.getColumnIndex("ID")),
                        cariId,
                        cursor.getString(cursor.getColumnIndex("CARI_AD")),
                        cariStokFiyatAd,
                        cursor.getString(cursor.getColumnIndex("TARIH")),
                        cursor.getString(cursor.getColumnIndex("SAAT")),
                        cursor.getString(cursor.getColumnIndex("CIKIS_SAAT")),
                        cursor.getInt(cursor.getColumnIndex("GUN_NO")),
                        new BigDecimal(cursor.getString(cursor.getColumnIndex("TUTAR"))),
                        cursor.getString(cursor.getColumnIndex("ADRES")),
                        cursor.getString(cursor.getColumnIndex("TELEFON")),
                        cursor.getString(cursor.getColumnIndex("TELEFON_CEP")),
                        cursor.getString(cursor.getColumnIndex("ILILCE")),
                        cursor.getLong(cursor.getColumnIndex("ADRESID")),
                        cursor.getString(cursor.getColumnIndex("ISKONTO"))
                ));
            }
        }
        cursor.close();
        sqlite.disconnect();
        PaketciAdapter adapter = new PaketciAdapter(this,list);
        lstPaketler.setAdapter(adapter);
    }

    public void cikisClick(View view){
        finish();
    }

    /**
     * Writes a FIS header with zero totals, because the line screens fill the lines in later. It
     * then records the new header ID and the customer in Genel for those screens.
     */
    public void fisBaslikOlustur(Long id, Long cariId,Long cariAdres, String cariAd, String iskonto, int belgeTuru,String belgeNo) {
        String vade = Genel.gununTarihi();
        // With no CARI row, the due date stays today's date and the option stays 17.
        long vadeSecenekleri = 17;
        String cariTevkif = "0";
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT TEVKIF, VADE, VADE_SECENEKLERI FROM CARI WHERE ID="+cariId, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            cariTevkif = cursor.getString(cursor.getColumnIndex("TEVKIF"));
            vadeSecenekleri = cursor.getLong(cursor.getColumnIndex("VADE_SECENEKLERI"));
            int vadeFromCari = cursor.getInt(cursor.getColumnIndex("VADE"));
            // Option 17 adds the customer's VADE days to today's date: a VADE of 15 gives the date
            // fifteen days after today. If parsing fails, date keeps its initial current value.
            if (vadeSecenekleri == 17) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = new Date();
                try {
                    date = simpleDateFormat.parse(Genel.gununTarihi());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, vadeFromCari);

                vade = simpleDateFormat.format(calendar.getTime());
            }
            else if (vadeSecenekleri == 7) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar aCal = Calendar.getInstance();
                aCal.add(Calendar.DATE, 30);
                vade = sdf.format(aCal.getTime());
            }
        }
        cursor.close();

        // ACIKLAMA stores the package ID as text; merkezdenAl checks this column to skip packages
        // that already became a document. Single quotes are removed from belgeNo so it fits inside
        // the quoted literal.
        sqlite.execSQL("INSERT INTO FIS(FIS_TURU,LOKASYON,KARSI_LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,PROJE,BELGENO,FIS_TARIHI,ISLEM_TARIHI,DOVIZ_AD,DOVIZ_KUR,CARI_PERSONEL," +
                "SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM,KDV_0_MATRAH,KDV_1_MATRAH,KDV_8_MATRAH,KDV_18_MATRAH,DURUM,VADE,VADE_SECENEKLERI,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI,ACIKLAMA,ROOT,TEVKIF,E_FATURA_GIDIS_KODU_GECICI)" +
                "VALUES("+belgeTuru+","+Genel.lokasyon+","+Genel.lokasyon+","+cariId+","+cariAdres+","+cariAdres+","+Genel.firmaSabitleri.getVarsayilanProje()+",'"+belgeNo.replaceAll("'","")+"'" +
                ",'"+Genel.gununTarihiSaatli()+"','"+Genel.gununTarihiSaatli()+"',1,1,"+ Genel.cariPersonel+",0,0,'"+iskonto+"',0,0,0,0,0,0,0,0,0,0,1,'"+vade+"',"+vadeSecenekleri+",1,1,1,1,0,'" +id+"',"+Genel.calisilanRoot+","+cariTevkif+",'"+Genel.getEBelgeNewUUID(belgeTuru)+"')");

        // Since the insert has just run on this connection, the largest FIS ID is taken to be the
        // new header.
        Cursor cursor2 = sqlite.getDtb().rawQuery("SELECT MAX(ID) FROM FIS",null);
        if(cursor2.getCount() > 0){
            cursor2.moveToFirst();
            Genel.Foregen_Key=cursor2.getLong(0);
        }
        cursor2.close();
        sqlite.disconnect();

        // These globals describe the open document to the line screens; fisIskonto is reset to "0"
        // even though the header stores the package's discount.
        Genel.ad = cariAd;
        Genel.cariId = cariId;
        Genel.faturaTarih=Genel.gununTarihiSaatli();
        Genel.fisIskonto = "0";
        Genel.iptal=false;
    }

    /**
     * Request code 2 drives the per-line loop: while Genel.cokluSecimList has entries, the first
     * one is relaunched whatever the resultCode was. This class never removes entries itself, so
     * the loop ends only once the list is empty, and then it opens FaturaDetay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if(Genel.cokluSecimList.size() > 0){
                Genel.otomatikEkle=true;

                Intent intent = new Intent(Paketci.this, FaturaDetaySatirHesap.class);
                intent.putExtra("ID",Genel.cokluSecimList.get(0).getId());
                intent.putExtra("AD",Genel.cokluSecimList.get(0).getAd().replace("'",""));
                intent.putExtra("BARKOD",Genel.cokluSecimList.get(0).getBarkod());
                intent.putExtra("IC_BARKOD",Genel.cokluSecimList.get(0).getIcBarkod());
                intent.putExtra("STOK_STOK_BIRIM",Genel.cokluSecimList.get(0).getBirim());
                intent.putExtra("CARPAN",Genel.cokluSecimList.get(0).getCarpan().toString());
                intent.putExtra("BIRIMFIYAT",Genel.cokluSecimList.get(0).getFiyat().toString());
                intent.putExtra("MIKTAR",Genel.cokluSecimList.get(0).getMiktar().toString());
                intent.putExtra("ISKONTO",Genel.cokluSecimList.get(0).getIskonto());
                intent.putExtra("ASORTIKONTROLETME","1");
                intent.putExtra("PAKETCIDEN","1");
                startActivityForResult(intent, 2);
            }
            else{
                // finish only schedules closing, so the cleanup and the FaturaDetay launch below
                // still run.
                finish();
                Genel.detayList.clear();
                Genel.isAktarildi=false;
                Intent intent = new Intent(Paketci.this, FaturaDetay.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt){
        super.onRequestPermissionsResult(requestCode,permissions,paramArrayOfInt);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the listener does not keep firing after the activity has gone.
        if (konumYoneticisi != null) {
            konumYoneticisi.removeUpdates(konumDinleyicisi);
        }
        super.onDestroy();
    }

    /**
     * Shows a non-cancellable wait dialog whose status text the listener updates, then registers
     * for location updates.
     */
    private void cariKonumBul() {
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_konumbul, null);
        bilgi = mView.findViewById(R.id.durumTXT);
        bilgi.setText(getString(R.string.lutfenBekleyin));
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(mView);
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogKonum = alert.create();
        if (alertDialogKonum != null && !alertDialogKonum.isShowing())
            alertDialogKonum.show();

        konumbul();
    }

    /**
     * Registers the same listener for the network provider and for GPS, each every 5000 ms or 1 m
     * of movement. The permission check passes if either the fine or the coarse permission is
     * held; when both are missing it returns before registering the GPS provider, and the wait
     * dialog stays open.
     */
    public void konumbul() {
        konumYoneticisi = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (konumYoneticisi != null) {
            try {
                if (konumYoneticisi.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), getString(R.string.uygulamanizDuzgunCalismayabilir), Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1559);
                        return;
                    }
                    konumYoneticisi.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1.0f, konumDinleyicisi);
                }
                if (konumYoneticisi.getAllProviders().contains(LocationManager.GPS_PROVIDER))
                    konumYoneticisi.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1.0f, konumDinleyicisi);

            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, getString(R.string.gpsCalismiyor), Toast.LENGTH_LONG).show();
                //GPS Çalışmıyor
                if (alertDialogKonum != null && alertDialogKonum.isShowing())
                    alertDialogKonum.dismiss();
            }
        }
    }

    /**
     * Looks for coordinates that are at least two characters long and not the text 'null'. More
     * than one row opens a chooser, one row opens the map directly, and no rows shows a toast.
     */
    private void konumaGit(Long cariId){
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        final Cursor cursor = sqlite.getDtb().rawQuery("SELECT CARI.AD,CARI_ADRES.ENLEM,CARI_ADRES.BOYLAM,CARI_ADRES.AD AS ADRESAD FROM CARI INNER JOIN CARI_ADRES ON CARI.ID=CARI_ADRES.CARI WHERE LENGTH(IFNULL(CARI_ADRES.ENLEM,''))>1 AND LENGTH(IFNULL(CARI_ADRES.BOYLAM,''))>1 AND ENLEM<>'null' AND BOYLAM<>'null' AND CARI.ID=" + cariId + " AND CARI_ADRES.ID=" + adresId, null);
        if (cursor.getCount() > 1) {
            final ArrayList<Konum> adresler = new ArrayList<>();
            final ArrayList<String> adresAdlari = new ArrayList<>();
            while (cursor.moveToNext()) {
                adresAdlari.add(cursor.getString(cursor.getColumnIndex("ADRESAD")));
                adresler.add(new Konum(cursor.getString(cursor.getColumnIndex("AD")),
                        cursor.getString(cursor.getColumnIndex("ENLEM")),
                        cursor.getString(cursor.getColumnIndex("BOYLAM"))));
            }
            // items and adresler are filled in the same loop, so the index the user taps selects
            // the matching Konum.
            final CharSequence[] items = adresAdlari.toArray(new CharSequence[0]);

            AlertDialog.Builder adb = new AlertDialog.Builder(Paketci.this);
            adb.setTitle(getString(R.string.adresSeciniz));
            adb.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HaritaAc(adresler.get(which).getAd(), adresler.get(which).getEnlem(), adresler.get(which).getBoylam());
                    dialog.dismiss();
                }
            });
            adb.create().show();

        } else if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            HaritaAc(cursor.getString(cursor.getColumnIndex("AD")), cursor.getString(cursor.getColumnIndex("ENLEM")), cursor.getString(cursor.getColumnIndex("BOYLAM")));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.konumbilgisiyok), Toast.LENGTH_LONG).show();
        }
        cursor.close();
        sqlite.disconnect();
    }

    /**
     * Tries the maps app's activity explicitly first. If it is missing, any ACTION_VIEW handler
     * for the same URL is tried, and only when both fail does the user see the install prompt.
     */
    private void HaritaAc(String adres, String enlem, String boylam) {
        try {
            String map = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&daddr=%s,%s (%s)", enlem, boylam, adres);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                String map = String.format(Locale.ENGLISH,"http://maps.google.com/maps?&daddr=%s,%s (%s)", enlem, boylam, adres);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(Paketci.this, getString(R.string.haritaUygulamasiYukle), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Replaces the local package tables with this courier's packages from the server, then fetches
     * the lines of the packages it kept.
     */
    private class merkezdenAl extends AsyncTask<String, Void, Boolean> {
        /**
         * Created when the field is initialised, so the task has to be constructed while the
         * activity is alive.
         */
        private ProgressDialog dialog = new ProgressDialog(Paketci.this);
        private boolean yeniCariVarmi = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.siparislerAliniyor));
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            ResultSet resultSet = null;
            Datalayer datalayer;
            try {
                datalayer = new Datalayer();
                if (datalayer.isConnection()) {
                    Map<String, String> stringlist = new HashMap<>();
                    stringlist.put("LOKASYON", String.valueOf(Genel.lokasyon));
                    stringlist.put("PAKETCI", String.valueOf(Genel.cariPersonel));
                    // The procedure is filtered by Genel.lokasyon and Genel.cariPersonel, which
                    // are passed as strings.
                    resultSet = datalayer.getResulset("AS_POS_PAKETLER_KOTROL_PAKETCI",stringlist);

                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();

                    // Both tables are emptied before the loop, so packages the server no longer
                    // returns disappear locally. If a later row throws, the rows inserted before
                    // it remain.
                    sqlite.execSQL("DELETE FROM PAKETCI");
                    sqlite.execSQL("DELETE FROM PAKETCI_DETAY");

                    // Starting with "0" keeps the IN list from being empty: packages 12 and 15
                    // give "0,12,15".
                    StringBuilder gecici = new StringBuilder("0");
                    while (resultSet.next()){
                        // Skips packages whose ID is already stored in some FIS ACIKLAMA, meaning
                        // they have already been delivered on this device.
                        if(!SqliteData.isFind(sqlite,"SELECT ID FROM FIS WHERE ACIKLAMA='"+resultSet.getLong("ID")+"'")){
                            String ISKONTO = resultSet.getString("GECICI_ISKONTO");
                            // A zero BigDecimal with scale 8 prints as "0E-8", and that value is
                            // stored as an empty discount.
                            if(ISKONTO.equals("0E-8"))
                                ISKONTO = "";

                            // String.valueOf turns a null column into the text "null", whereas
                            // ADRES goes through Genel.nullToString.
                            sqlite.getDtb().execSQL("INSERT INTO PAKETCI(ID,CARI_ID,CARI_AD,TARIH,SAAT,CIKIS_SAAT,GUN_NO,TUTAR,ADRES,TELEFON,TELEFON_CEP,ILILCE,ADRESID,ISKONTO) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{
                                            resultSet.getLong("ID"),
                                            resultSet.getLong("CARI_ID"),
                                            resultSet.getString("CARI_AD").replace("'",""),
                                            String.valueOf(resultSet.getString("TARIH")),
                                            String.valueOf(resultSet.getString("SAAT")),
                                            String.valueOf(resultSet.getString("CIKIS_SAATI")),
                                            resultSet.getInt("GUN_NO"),
                                            resultSet.getBigDecimal("TUTAR"),
                                            Genel.nullToString(resultSet.getString("ADRES")),
                                            String.valueOf(resultSet.getString("TELEFON")),
                                            String.valueOf(resultSet.getString("TELEFON_CEP")),
                                            String.valueOf(resultSet.getString("ILILCE")),
                                            resultSet.getLong("ADRESID"),
                                            ISKONTO
                                    });
                            gecici.append(",").append(resultSet.getLong("ID"));

                            // A customer missing from the local CARI table triggers the database
                            // update in onPostExecute.
                            if(!SqliteData.isFind(sqlite,"SELECT ID FROM CARI WHERE ID="+resultSet.getLong("CARI_ID")))
                                yeniCariVarmi = true;
                        }
                    }
                    sqlite.disconnect();

                    // Lines are fetched only for the IDs kept above, so skipped packages get no
                    // detail rows.
                    if (!detayAl(datalayer, gecici.toString())) {
                        return false;
                    }
                    return true;
                }
                else{
                    return false;
                }
            }
            catch (Exception ecx) {
                ecx.printStackTrace();
                return false;
            }
            finally {
                Enums.resultsetKapat(resultSet);
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Even on failure the list is rebuilt, showing whatever the local tables now hold.
            if(!success) {
                Toast.makeText(Paketci.this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            }
            listele();
            // The update runs only when a package referred to a customer not yet stored locally.
            if(yeniCariVarmi){
                DatabaseGuncelle databaseGuncelle = new DatabaseGuncelle(Paketci.this,Paketci.this,2,false);
                databaseGuncelle.execute();
            }

            dialog.dismiss();
        }
    }
}
