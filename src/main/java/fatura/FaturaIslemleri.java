/*
 * Lists the current staff member's documents (FIS rows) for the document group chosen in
 * Genel.islemTuru, and from that list lets the user open, create, convert, delete, copy, print,
 * sign, pay, send as PDF or SMS. Data comes from the local SQLite store through listeGetir into
 * listViewFaturalar; a short tap opens the detail screen, and a long tap opens an edit menu for
 * unsent documents or an actions menu for sent ones. The screens it starts are fed through static
 * fields of Genel (Foregen_Key, cariId, islemTuru, faturaTuru, cokluSecimList), so those fields
 * must be set before each startActivity call. When started with a "cari" extra it builds a return
 * slip and passes its products one at a time to FaturaDetaySatirHesap, continuing in
 * onActivityResult under request code 1. The AktarServis timer delay is 5000 while this screen is
 * in front and 30000 while a child screen or nothing is shown.
 */
package fatura;

import Class.Sms.BaseSms;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.sytavex.araclasatis.AktarServis;
import com.sytavex.araclasatis.BelgeImzala;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import data.Datalayer;
import data.Decimal;
import data.MesajDto;
import data.RaporAdapter;
import data.RaporItem;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.util.ArrayList;

import zaldenix.Zaldenix;

import calvoTro.YazdirmaIslemleri;

/**
 * Most dialogs and dialog data are kept in instance fields so that anonymous listeners created in
 * one method can dismiss or read them later from another.
 */
public class FaturaIslemleri extends Activity{

    /**
     * Gets a new adapter on every listeGetir call, so the rows always reflect the last query
     * rather than being updated in place.
     */
    ListView listViewFaturalar;

    /**
     * Default row font sizes; yaziBoyutAyarlar replaces both with MOBIL_AYARLAR rows 7 and 8
     * before the first listeGetir, and each list row receives these values.
     */
    int fontSize1 = 15;
    int fontSize2 = 10;

    /**
     * Rows of the return-product dialog; each holds the quantity typed by the user, which the
     * dialog's save button copies into the matching Genel.cokluSecimList entry.
     */
    ArrayList<CariAnlasmaTanimlar> cariAnlasmalar  = new ArrayList<>();

    /**
     * Kept as fields so the dialog's own buttons and the long-press menu items can dismiss the
     * dialog that contains them.
     */
    AlertDialog alertIadeUrunler = null;
    AlertDialog alertIslemler = null;
    /**
     * Filled when the actions menu offers the payment item and read again only by menu case 5;
     * both stay strings because they come straight from the cursor.
     */
    String tutar = "0";
    String tempCari = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // With no location in Genel the user is sent to MainActivity and this screen closes
        // without inflating its layout or reading the database.
        if(Genel.lokasyon == null) {
            Intent intent = new Intent(FaturaIslemleri.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            // Shortens the transfer timer while this list is visible; onDestroy and every child
            // launch set it back to 30000, and onActivityResult sets 5000 again.
            AktarServis.setDefaultTimerDelay(5000);
            setContentView(R.layout.activity_fatura_islemlemleri);

            listViewFaturalar = findViewById(R.id.lstFaturaList);
            listViewFaturalar.setOnItemLongClickListener(islemler);
            listViewFaturalar.setOnItemClickListener(kisaTiklama);

            // Only the values 0, 1, 2 and 5 change the heading; any other islemTuru leaves the
            // layout's own text.
            if (Genel.islemTuru==0) {
                ((TextView)findViewById(R.id.islemTuruTxt)).setText(R.string.fatura);
            }
            else if (Genel.islemTuru==1) {
                ((TextView)findViewById(R.id.islemTuruTxt)).setText(R.string.irsaliye);
            }
            else if (Genel.islemTuru==2) {
                ((TextView)findViewById(R.id.islemTuruTxt)).setText(R.string.fis);
            }
            else if (Genel.islemTuru==5) {
                ((TextView)findViewById(R.id.islemTuruTxt)).setText(R.string.mustahsilFis);
            }
            // One connection serves the three setup steps; font sizes must be read before
            // listeGetir because listeGetir passes fontSize1 and fontSize2 into every row it
            // builds.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            panelRenkAyar(sqlite);
            yaziBoyutAyarlar(sqlite);
            listeGetir(sqlite);
            sqlite.disconnect();
            bolumKaydirarakYenileme();
            // When Genel.caridenMi is set the print menu for Genel.Foregen_KeyTemp is shown right
            // away, on top of the freshly loaded list.
            if(Genel.caridenMi) {
                yazdir();
            }
            // A "cari" extra starts the return-slip flow; the value is later passed to
            // Long.parseLong and used as a customer ID, so it must be a numeric string.
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                String cari = extras.getString("cari");
                iadeBelgesiOlustur(cari);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the customer in Genel so the next screen does not start with this screen's
        // customer, and restores the longer transfer timer delay.
        Genel.cariId=0L;
        AktarServis.setDefaultTimerDelay(30000);
    }


    /**
     * Pull-to-refresh clears Genel.cariId, reloads the list with its own connection and then stops
     * the spinner; without setRefreshing(false) the indicator would keep turning.
     */
    private void bolumKaydirarakYenileme() {
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)
                findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Genel.cariId=0L;
                        listeGetir();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }


    private void panelRenkAyar(Sqlite sqlite) {
        // Both the top panel and the floating button get their colors from the settings through
        // the same Genel helper.
        Genel.panelRenkAyar(sqlite,(View) findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(sqlite,(FloatingActionButton) findViewById(R.id.fab));
    }


    /**
     * Setting row 6 sets the heading text size; rows 7 and 8 become the two row font sizes stored
     * in the fields.
     */
    private void yaziBoyutAyarlar(Sqlite sqlite) {
        ((TextView)findViewById(R.id.islemTuruTxt)).setTextSize(SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6"));
        fontSize1 = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7");
        fontSize2 = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8");
    }


    /**
     * Resets the shared Genel state so FaturaDetay opens an empty new document: key 0, no
     * customer, not transferred, not cancelled, no detail lines; request code 0 makes
     * onActivityResult reload the list afterwards.
     */
    public void yeniFaturaClick(View view){
        Genel.Foregen_Key = 0L;
        Genel.cariId=0L;
        Genel.isAktarildi = false;
        Genel.caridenMi = false;
        Genel.iptal = false;
        Genel.detayList.clear();
        Intent intent = new Intent(FaturaIslemleri.this, FaturaDetay.class);
        AktarServis.setDefaultTimerDelay(30000);
        startActivityForResult(intent,0);
    }


    /**
     * Asks whether a return slip should be made; on yes it loads the products from
     * IADE_ALICAK_URUNLER, shows them for quantity entry, and on save writes the slip header and
     * starts line entry; on no it only closes the question.
     */
    private void iadeBelgesiOlustur(final String cariId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FaturaIslemleri.this);
        builder.setMessage(getString(R.string.iadeBelgesiDuzenlensinmi));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                final Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // The shared selection list is emptied so only the products of this return are
                // carried forward.
                Genel.cokluSecimList.clear();
                String SQL = "SELECT STOK FROM IADE_ALICAK_URUNLER";
                Cursor c = sqlite.getDtb().rawQuery(SQL, null);
                if(c.getCount() > 0) {
                    while (c.moveToNext()) {
                        // Price is taken as stored when KDV_DAHILMI is 0, otherwise VAT is removed
                        // using KDV_TOPTAN: a stored price of 118 with rate 18 gives
                        // 118/((100+18)/100) = 118/1.18 = 100. A missing price row yields 0
                        // through IFNULL because of the LEFT JOIN.
                        SQL = "SELECT S.ID,S.AD,B.BARKOD,IFNULL(B.IC_BARKOD,'') AS IC_BARKOD, "
                                + "CASE WHEN F.KDV_DAHILMI=0 THEN IFNULL(F.FIYAT,0) "
                                + "ELSE IFNULL(F.FIYAT,0)/((100+CAST(V.KDV_TOPTAN AS REAL))/100) END AS FIYAT "
                                + ", BR.ID AS STOKSTOKBIRIM "
                                + "FROM STOK S "
                                + "INNER JOIN STOK_STOK_BIRIM BR ON BR.STOK=S.ID "
                                + "INNER JOIN STOK_BARKOD B ON B.STOK_STOK_BIRIM=BR.ID "
                                + "LEFT JOIN STOK_STOK_BIRIM_FIYAT F ON F.STOK_STOK_BIRIM=BR.ID "
                                + "INNER JOIN STOK_VERGI V ON V.ID=S.STOK_VERGI "
                                + "WHERE S.ID='"+c.getLong(c.getColumnIndex("STOK"))+"'";


                        // Only the first result row is used, so a product with several units or
                        // barcodes contributes one entry; a product without a unit, barcode or tax
                        // row returns no rows and is left out.
                        Cursor c2 = sqlite.getDtb().rawQuery(SQL, null);
                        if (c2.getCount() > 0) {
                            c2.moveToFirst();
                            // The entry starts with two Genel.BIR values and a discount of "0";
                            // the quantity the user types later replaces its miktar through
                            // setMiktar.
                            Genel.cokluSecimList.add(new CokluSecimList(
                                    c2.getLong(c2.getColumnIndex("ID")),
                                    c2.getString(c2.getColumnIndex("BARKOD")),
                                    c2.getString(c2.getColumnIndex("STOKSTOKBIRIM")),
                                    Genel.BIR,
                                    Genel.BIR,
                                    BigDecimal.valueOf(c2.getDouble(c2.getColumnIndex("FIYAT"))),
                                    "",
                                    0,
                                    0,
                                    c2.getString(c2.getColumnIndex("AD")),
                                    "0",
                                    c2.getString(c2.getColumnIndex("IC_BARKOD"))));
                        }
                        c2.close();
                    }
                }
                c.close();

                // The connection is closed and opened again before the second pass, which reads
                // each product's name by ID for the dialog rows.
                sqlite.disconnect();

                dialogInterface.dismiss();
                sqlite.connect();
                Cursor c2;
                // Each selected product gets a dialog row; a row whose quantity is still 0 at save
                // time is removed from Genel.cokluSecimList, so products the user never touches
                // are dropped.
                for (int index = 0; index < Genel.cokluSecimList.size(); index++) {
                    // A failure for one product is only printed, and the loop goes on with the
                    // next one, so that product gets no dialog row.
                    try {
                        c2 = sqlite.getDtb().rawQuery("SELECT AD FROM STOK WHERE ID=" + Genel.cokluSecimList.get(index).getId(), null);
                        c2.moveToFirst();
                        cariAnlasmalar.add(new CariAnlasmaTanimlar(Genel.cokluSecimList.get(index).getId(),
                                Genel.cokluSecimList.get(index).getBarkod(),
                                c2.getString(0),
                                0,
                                1,
                                BigDecimal.ZERO));
                        c2.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sqlite.disconnect();

                LayoutInflater inflater = LayoutInflater.from(FaturaIslemleri.this);
                View promptsView = inflater.inflate(R.layout.activity_iade_urunleri, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FaturaIslemleri.this);
                alertDialogBuilder.setView(promptsView);

                promptsView.findViewById(R.id.geriBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing with the back button keeps the products in Genel.cokluSecimList
                        // but starts no slip, since only the save button continues.
                        alertIadeUrunler.dismiss();
                    }
                });

                final ListView listViewIadeUrunleri = (ListView) promptsView.findViewById(R.id.listView1);
                listViewIadeUrunleri.setAdapter(new CariAnlasmaAdapter(FaturaIslemleri.this, cariAnlasmalar));

                listViewIadeUrunleri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // The tapped row object is changed in place, so the quantity is stored in
                        // cariAnlasmalar itself.
                        final CariAnlasmaTanimlar anlasma = (CariAnlasmaTanimlar) parent.getItemAtPosition(position);

                        AlertDialog.Builder alert = new AlertDialog.Builder(FaturaIslemleri.this);
                        alert.setTitle(getString(R.string.miktar));
                        final EditText input = new EditText(FaturaIslemleri.this);
                        // Numeric keyboard with a decimal point, so the text normally parses with
                        // Double.parseDouble; "2.5" becomes 2.5.
                        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        input.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                                // a lone "." is not a valid amount, clear it
                                if (charSequence.toString().length() == 1 && charSequence.toString().replace(".", "").length() == 0) {
                                    input.setText("");
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                        alert.setView(input);
                        alert.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // An empty field shows a toast and keeps the row's old quantity;
                                // the positive button still closes the dialog.
                                if (input.getText().length() == 0) {
                                    Toast.makeText(FaturaIslemleri.this, getString(R.string.miktarBosGecilemez), Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    anlasma.setMiktar(Double.parseDouble(input.getText().toString()));
                                }
                                // A new adapter is set so the list redraws the changed quantity.
                                listViewIadeUrunleri.setAdapter(new CariAnlasmaAdapter(FaturaIslemleri.this, cariAnlasmalar));
                            }
                        });

                        alert.create().show();
                    }
                });


                // Copies the dialog quantities into Genel.cokluSecimList by product ID: a row with
                // 0 removes the first entry with that ID, any other value replaces that entry's
                // quantity. Rows A=2 and B=0 leave only A, with quantity 2.
                promptsView.findViewById(R.id.kaydetBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertIadeUrunler.dismiss();
                        // Stays 0, so the first remaining entry is the one sent to the line
                        // screen; the rest follow through onActivityResult.
                        int position = 0;
                        for (int index = 0; index < cariAnlasmalar.size(); index++) {
                            CariAnlasmaTanimlar tanim = cariAnlasmalar.get(index);
                            if (tanim.getMiktar() == 0) {
                                for (int secimIndex = 0; secimIndex < Genel.cokluSecimList.size(); secimIndex++) {
                                    if (tanim.getId() == Genel.cokluSecimList.get(secimIndex).getId()) {
                                        Genel.cokluSecimList.remove(secimIndex);
                                        break;
                                    }
                                }
                            } else {
                                for (int secimIndex = 0; secimIndex < Genel.cokluSecimList.size(); secimIndex++) {
                                    if (tanim.getId() == Genel.cokluSecimList.get(secimIndex).getId()) {
                                        Genel.cokluSecimList.get(secimIndex).setMiktar(BigDecimal.valueOf(tanim.getMiktar()));
                                        break;
                                    }
                                }
                            }
                        }

                        // With no quantities entered the list is empty and the dialog just closes
                        // without writing anything.
                        if (Genel.cokluSecimList.size() > 0) {
                            // The header is written first so Genel.Foregen_Key and Genel.cariId
                            // point at the new slip before the line screen opens.
                            paketciIadeBelgesiBaslikOlustur(cariId);
                            // The slip is treated as a retail sales return with islemTuru 2; the
                            // same values are set again in onActivityResult for each following
                            // product.
                            Genel.otomatikEkle = true;
                            Genel.faturaTuru = MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value();
                            Genel.islemTuru = 2;
                            Genel.siparisTuru = 0;
                            Intent intent = new Intent(FaturaIslemleri.this, FaturaDetaySatirHesap.class);
                            // Every product property travels as an extra; numbers in BigDecimal
                            // form are sent as their string form.
                            intent.putExtra("ID", Genel.cokluSecimList.get(position).getId());
                            intent.putExtra("AD", Genel.cokluSecimList.get(position).getAd());
                            intent.putExtra("BARKOD", Genel.cokluSecimList.get(position).getBarkod());
                            intent.putExtra("IC_BARKOD", Genel.cokluSecimList.get(position).getIcBarkod());
                            intent.putExtra("STOK_STOK_BIRIM", Genel.cokluSecimList.get(position).getBirim());
                            intent.putExtra("CARPAN", Genel.cokluSecimList.get(position).getCarpan().toString());
                            intent.putExtra("BIRIMFIYAT", Genel.cokluSecimList.get(position).getFiyat().toString());
                            intent.putExtra("MIKTAR", Genel.cokluSecimList.get(position).getMiktar().toString());
                            intent.putExtra("ISKONTO", Genel.cokluSecimList.get(position).getIskonto());
                            intent.putExtra("ASORTIKONTROLETME", "1");
                            AktarServis.setDefaultTimerDelay(30000);
                            // Request code 1 makes onActivityResult open the next product or, when
                            // none are left, the slip itself.
                            startActivityForResult(intent, 1);
                        }
                    }
                });

                // Not cancelable, so only the back and save buttons can close it.
                alertIadeUrunler = alertDialogBuilder.create();
                alertIadeUrunler.setCancelable(false);
                alertIadeUrunler.show();


            }
        });

        builder.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }






    /**
     * Inserts an empty header for the given customer with zero totals, type 12, the current
     * location on both location fields and the first address on both address fields, then loads
     * the new row ID into Genel.Foregen_Key and fills the Genel fields the line screen reads.
     */
    public void paketciIadeBelgesiBaslikOlustur(String cariId) {

        String m_adresid = "";
        String m_cariad = "";
        int tevkif = 0;
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        // Joins the customer with its addresses; when there are several addresses only the first
        // row returned is used.
        Cursor c = sqlite.getDtb().rawQuery("SELECT A.ID,C.AD,C.TEVKIF,C.STOK_FIYAT_AD FROM CARI_ADRES A,CARI C "
                + " WHERE C.ID=A.CARI AND  C.ID=?", new String[]{cariId});
        if (c.getCount() > 0) {
            c.moveToFirst();
            m_adresid = c.getString(0);
            m_cariad=c.getString(1);
            tevkif=c.getInt(2);
            // The line screen prices from the customer's price list (as Paketci sets it).
            Genel.cariStokFiyatAd = c.getLong(3);
        }
        c.close();

        // Builds the number from the day and time with separators removed: a date text
        // "YYYY-MM-DD" and time "HH:MM:SS" give "YYYYMMDD-HHMMSS".
        String belgeNo = Genel.gununTarihi().replace("-", "") + "-" + Genel.gununSaati().replace(":", "");

        // Literal columns and values must stay in the same order; the timestamp from
        // Genel.gununTarihiSaatli fills the document, process and due date fields.
        sqlite.execSQL("INSERT INTO " +
                "FIS (FIS_TURU, LOKASYON, KARSI_LOKASYON, CARI, CARI_ADRES," +
                "GONDERIM_ADRESI, PROJE, BELGENO, FIS_TARIHI, ISLEM_TARIHI, " +
                "DOVIZ_AD, DOVIZ_KUR, CARI_PERSONEL, SATIR_TOPLAM, SATIR_ISKONTO_TOPLAM, FIS_ISKONTO_ORAN, " +
                "FIS_ISKONTO_TOPLAM, YUVARLAMA, KDV_TOPLAM, OTV_TOPLAM, TEFKIFAT_TOPLAM, GENELTOPLAM, " +
                "KDV_0_MATRAH, KDV_1_MATRAH, KDV_8_MATRAH, KDV_18_MATRAH, DURUM, VADE, " +
                "VADE_SECENEKLERI, FIS_CARIYI_ETKILERMI, CARI_DOVIZ_AD, CARI_DOVIZ_KUR, CARI_TAKIP_SEKLI," +
                "GONDERILDI, ACIKLAMA, ROOT, TEVKIF)" +
                " VALUES(12," + Genel.lokasyon + "," + Genel.lokasyon + "," + Long.parseLong(cariId) + "," + m_adresid
                + "," + m_adresid + "," + Genel.firmaSabitleri.getVarsayilanProje() + ",'" + belgeNo.replaceAll("'","''") + "','" + Genel.gununTarihiSaatli() + "','"
                + Genel.gununTarihiSaatli() + "',1,1," + Genel.cariPersonel + ",0," +
                "0,'0',0,0,0," +
                "0,0,0,0,0," +
                "0,0,1,'" + Genel.gununTarihiSaatli() + "',17,1,1," +
                "1,1,0,''," + Genel.calisilanRoot + "," + tevkif + ")");


        // The highest ID read right after the insert on the same connection is taken as the new
        // header's ID.
        c = sqlite.getDtb().rawQuery("SELECT MAX(ID) FROM FIS", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            Genel.Foregen_Key = c.getLong(0);
        }
        c.close();
        sqlite.disconnect();
        // These Genel values describe the new slip to FaturaDetaySatirHesap and FaturaDetay:
        // customer name and ID, date, no slip discount, not cancelled.
        Genel.ad = m_cariad;
        Genel.cariId = Long.parseLong(cariId);
        Genel.faturaTarih = Genel.gununTarihiSaatli();
        Genel.fisIskonto = "0";
        Genel.iptal = false;
    }

    /**
     * Converts one document to another type inside a single transaction: changes the type and adds
     * shipping fields, then for some source types recomputes line VAT and prices. The transaction
     * is marked successful only when every statement returns true; otherwise endTransaction rolls
     * it back.
     */
    private void belgeDonusturDevam(int donusecekBelgeTuru, long belgeId) {

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        try {

            sqlite.getDtb().beginTransaction();
            boolean isOk;
            String query;
            // The current type is read before the UPDATE because the UPDATE overwrites FIS_TURU
            // and the later branch depends on the old type.
            int mevcutBelgeTuru = SqliteData.getInt(sqlite, "SELECT FIS_TURU FROM FIS WHERE ID=" + belgeId);

            // The CASE keeps an existing e-document code and only fills a new UUID for the target
            // type when the column is NULL or empty. FIS_CARIYI_ETKILERMI comes from the company
            // setting for dispatch targets and is 1 otherwise.
            query = "UPDATE FIS SET FIS_TURU=" + donusecekBelgeTuru +
                ", E_FATURA_GIDIS_KODU_GECICI=CASE WHEN IFNULL(E_FATURA_GIDIS_KODU_GECICI,'')='' THEN '" + Genel.getEBelgeNewUUID(donusecekBelgeTuru) + "' ELSE E_FATURA_GIDIS_KODU_GECICI END " +
                ", FIS_CARIYI_ETKILERMI=" + (Genel.isBelgeTuruIrsaliyeMi(donusecekBelgeTuru) ? Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi() : 1) +

                (kargoBilgileri == null || kargoBilgileri.asilSaticiCarisi == null ? "" : ", ASIL_SATICI_CARISI=" + kargoBilgileri.asilSaticiCarisi) +
                (kargoBilgileri == null || kargoBilgileri.sevkNedeni == null ? "" : ", SEVK_NEDENI='" + kargoBilgileri.sevkNedeni + "'") +
                (kargoBilgileri == null || kargoBilgileri.kargoCarisi == 0 ? "" : ", KARGO_CARISI=" + kargoBilgileri.kargoCarisi) +
                (kargoBilgileri == null || kargoBilgileri.sevkPersonelAd == null || kargoBilgileri.sevkPersonelAd.isEmpty() ? "" : ", SEVK_PERSONEL_AD='" + kargoBilgileri.sevkPersonelAd.replace("'", "''") + "'") +
                (kargoBilgileri == null || kargoBilgileri.sevkPersonelTckn == null || kargoBilgileri.sevkPersonelTckn.isEmpty() ? "" : ", SEVK_PERSONEL_TCKN='" + kargoBilgileri.sevkPersonelTckn.replace("'", "''") + "'") +
                (kargoBilgileri == null || kargoBilgileri.sevkAracPlaka == null || kargoBilgileri.sevkAracPlaka.isEmpty() ? "" : ", SEVK_ARAC_PLAKA='" + kargoBilgileri.sevkAracPlaka.replace("'", "''") + "'") +
                (kargoBilgileri == null || kargoBilgileri.sevkAracDorsePlaka == null || kargoBilgileri.sevkAracDorsePlaka.isEmpty() ? "" : ", SEVK_DORSE_PLAKA='" + kargoBilgileri.sevkAracDorsePlaka.replace("'", "''") + "'") +

                " WHERE ID=" + belgeId;

            isOk = sqlite.execSQL(query);
            // The line recalculation runs only when the source type is one of these four and
            // FIRMASABITLERI.FISTE_KDV_0 is 1; otherwise only the header changes.
            if(isOk && (mevcutBelgeTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() || mevcutBelgeTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value() || mevcutBelgeTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value() || mevcutBelgeTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()) &&
                    SqliteData.isFind(sqlite, "SELECT FISTE_KDV_0 FROM FIRMASABITLERI WHERE IFNULL(FISTE_KDV_0, 0)=1")) {

                // Picks the rate column copied into each line's KDV_TOPTAN: KDV_PAREKENDE when the
                // target is none of the purchase, purchase-return or MUSTAHSIL types, the order
                // type is neither VERILEN_SIPARIS nor ALINAN_EMANET_FISI, and mobile setting 118
                // is not 1; KDV_TOPTAN in every other case.
                query = "UPDATE FIS_DETAY SET KDV_TOPTAN=(SELECT V." + (donusecekBelgeTuru != MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() && donusecekBelgeTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value() && donusecekBelgeTuru != MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()
                                    && donusecekBelgeTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value() && donusecekBelgeTuru != MY_ENUMS.FIS_TURU.ALIS_FISI.value() && donusecekBelgeTuru != MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value() && donusecekBelgeTuru != MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()
                                    && Genel.siparisTuru != MY_ENUMS.SIPARIS_TURU.VERILEN_SIPARIS.value() && Genel.siparisTuru != MY_ENUMS.SIPARIS_TURU.ALINAN_EMANET_FISI.value()
                                    && !SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=118 AND DEGER=1") ? "KDV_PAREKENDE" : "KDV_TOPTAN") +
                                    " FROM STOK S INNER JOIN STOK_VERGI AS V ON S.STOK_VERGI=V.ID WHERE S.ID=FIS_DETAY.STOK) WHERE FIS=" + belgeId;

                isOk = sqlite.execSQL(query);
                if (isOk) {
                    // Rebuilds prices from the new rate according to each product's price row:
                    // VAT-included prices give a net of DAHIL_FIYAT/((100+rate)/100), net prices
                    // give a gross of FIYAT*((100+rate)/100). Gross 110 at rate 10 gives 100; net
                    // 100 at rate 20 gives 120. All four SET expressions read the row's values
                    // from before this UPDATE.
                    query = "UPDATE FIS_DETAY SET " +
                                " FIYAT=(SELECT CASE WHEN SSBF.KDV_DAHILMI=1 THEN FIS_DETAY.DAHIL_FIYAT/((100+FIS_DETAY.KDV_TOPTAN)/100) ELSE FIS_DETAY.FIYAT END FROM STOK S INNER JOIN STOK_STOK_BIRIM SSB ON SSB.STOK=S.ID AND SSB.STOK_BIRIM=FIS_DETAY.STOK_BIRIM INNER JOIN STOK_STOK_BIRIM_FIYAT SSBF ON SSBF.STOK_STOK_BIRIM=SSB.ID WHERE S.ID=FIS_DETAY.STOK), " +
                                " DAHIL_FIYAT=(SELECT CASE WHEN SSBF.KDV_DAHILMI=0 THEN FIS_DETAY.FIYAT*((100+FIS_DETAY.KDV_TOPTAN)/100) ELSE FIS_DETAY.DAHIL_FIYAT END FROM STOK S INNER JOIN STOK_STOK_BIRIM SSB ON SSB.STOK=S.ID AND SSB.STOK_BIRIM=FIS_DETAY.STOK_BIRIM INNER JOIN STOK_STOK_BIRIM_FIYAT SSBF ON SSBF.STOK_STOK_BIRIM=SSB.ID WHERE S.ID=FIS_DETAY.STOK), " +
                                " TUTAR=(SELECT CASE WHEN SSBF.KDV_DAHILMI=1 THEN FIS_DETAY.DAHIL_TUTAR/((100+FIS_DETAY.KDV_TOPTAN)/100) ELSE FIS_DETAY.TUTAR END FROM STOK S INNER JOIN STOK_STOK_BIRIM SSB ON SSB.STOK=S.ID AND SSB.STOK_BIRIM=FIS_DETAY.STOK_BIRIM INNER JOIN STOK_STOK_BIRIM_FIYAT SSBF ON SSBF.STOK_STOK_BIRIM=SSB.ID WHERE S.ID=FIS_DETAY.STOK), " +
                                " DAHIL_TUTAR=(SELECT CASE WHEN SSBF.KDV_DAHILMI=0 THEN FIS_DETAY.TUTAR*((100+FIS_DETAY.KDV_TOPTAN)/100) ELSE FIS_DETAY.DAHIL_TUTAR END FROM STOK S INNER JOIN STOK_STOK_BIRIM SSB ON SSB.STOK=S.ID AND SSB.STOK_BIRIM=FIS_DETAY.STOK_BIRIM INNER JOIN STOK_STOK_BIRIM_FIYAT SSBF ON SSBF.STOK_STOK_BIRIM=SSB.ID WHERE S.ID=FIS_DETAY.STOK) " +
                                " WHERE FIS=" + belgeId;

                    isOk = sqlite.execSQL(query);
                    if(isOk)
                        isOk = sqlite.execSQL("UPDATE FIS SET GENELTOPLAM=0.01 WHERE ID=" + belgeId);
                }
            }

            // The list is reloaded on the same connection before endTransaction, so it reads the
            // changes made in this transaction.
            if(isOk) {

                Toast.makeText(FaturaIslemleri.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                sqlite.getDtb().setTransactionSuccessful();
                listeGetir(sqlite);
            } else
                Toast.makeText(FaturaIslemleri.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Clearing kargoBilgileri here keeps shipping data from one conversion out of the next
            // conversion that has no shipping dialog.
            sqlite.getDtb().endTransaction();
            sqlite.disconnect();
            kargoBilgileri = null;
        }

    }

    private boolean belgeDonusturControl(int donusecekBelgeTuru, long belgeId) {

        // Returns true only when Genel.cariYetkiKontrol allows the target type for the document's
        // customer and no e-dispatch shipping dialog is needed; in both other cases the caller
        // does not convert right now.
        if(Genel.cariYetkiKontrol(FaturaIslemleri.this, donusecekBelgeTuru, SqliteData.getLong("SELECT CARI FROM FIS WHERE ID=" + belgeId))) {
            if (Genel.firmaSabitleri.getEIrsaliye() == 1 && Genel.isEIrsaliyeMi(donusecekBelgeTuru)) {

                // e-Irsaliye needs shipping details first; conversion continues from that dialog
                getViewKargoBilgileri(donusecekBelgeTuru, belgeId);
                return false;
            } else
                return true;
        }
        else
            return false;
    }

    /**
     * Each name list lines up with its ID list by index; index 0 is the "select:" placeholder with
     * ID 0.
     */
    ArrayList<String> listKargoCariAdlar;
    ArrayList<Long> listKargoCariIdler;

    ArrayList<String> listCariAdlar;
    ArrayList<Long> listCariIdler;

    ArrayList<String> listSevkNedeniAdlar;
    ArrayList<Long> listSevkNedeniIdler;

    /**
     * Held in a field so the confirmation dialogs inside it can dismiss it and so opening it again
     * replaces an earlier one.
     */
    AlertDialog alertDialogKargoBilgileri = null;
    KargoBilgileri kargoBilgileri = null;

    /**
     * Shows the shipping dialog for a conversion: fills the carrier, seller and shipment reason
     * spinners, offers staff and vehicle defaults, and on confirmed save copies the text fields
     * into kargoBilgileri and runs belgeDonusturDevam for the given type and document.
     */
    private void getViewKargoBilgileri(final int donusecekBelgeTuru, final long id) {

        LayoutInflater inflater = LayoutInflater.from(FaturaIslemleri.this);
        final View promptsView = inflater.inflate(R.layout.activity_kargo_bilgileri, null);

        // A fresh object per opening, so values picked in an earlier dialog are not carried over.
        kargoBilgileri = new KargoBilgileri();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FaturaIslemleri.this);
        alertDialogBuilder.setView(promptsView);

        listKargoCariAdlar = new ArrayList<>();
        listKargoCariIdler = new ArrayList<>();
        listKargoCariAdlar.add(getString(R.string.seciniz).concat(":"));
        listKargoCariIdler.add(0L);

        listCariAdlar = new ArrayList<>();
        listCariIdler = new ArrayList<>();
        listCariAdlar.add(getString(R.string.seciniz).concat(":"));
        listCariIdler.add(0L);

        listSevkNedeniAdlar = new ArrayList<>();
        listSevkNedeniIdler = new ArrayList<>();
        listSevkNedeniAdlar.add(getString(R.string.seciniz).concat(":"));
        listSevkNedeniIdler.add(0L);

        String tempPersonelTcKn = "";
        String editTextSevkAracPlaka = "";
        String sevkAracPlaka = "";
        Sqlite sqlite = new Sqlite();
        Cursor c;

        sqlite.connect();
        Genel.panelRenkAyar(sqlite, (View) promptsView.findViewById(R.id.ustpanel));

        // Carrier choices are limited to type-1 customers whose tax number is exactly 10
        // characters; the seller list below has no tax-number filter.
        c = sqlite.getDtb().rawQuery("SELECT ID, AD FROM CARI WHERE CARI_TUR=1 AND LENGTH(VERGI_NUMARASI)=10 ORDER BY AD", null);
        while (c.moveToNext()) {

            listKargoCariAdlar.add(c.getString(c.getColumnIndex("AD")));
            listKargoCariIdler.add(c.getLong(c.getColumnIndex("ID")));
        }
        c.close();

        c = sqlite.getDtb().rawQuery("SELECT ID, AD FROM CARI WHERE CARI_TUR=1 ORDER BY AD", null);
        while (c.moveToNext()) {

            listCariAdlar.add(c.getString(c.getColumnIndex("AD")));
            listCariIdler.add(c.getLong(c.getColumnIndex("ID")));
        }
        c.close();

        c = sqlite.getDtb().rawQuery("SELECT ID, AD FROM SEVK_NEDENI ORDER BY AD", null);
        while (c.moveToNext()) {

            listSevkNedeniAdlar.add(c.getString(c.getColumnIndex("AD")));
            listSevkNedeniIdler.add(c.getLong(c.getColumnIndex("ID")));
        }
        c.close();

        // Reads the staff member's identity number and falls back to the tax number when it is
        // null or blank; the result feeds the staff fill button.
        c = sqlite.getDtb().rawQuery("SELECT KIMLIK_NO, VERGI_NUMARASI FROM CARI WHERE ID=" + Genel.cariPersonel, null);
        if(c.moveToNext()) {

            tempPersonelTcKn = c.getString(c.getColumnIndex("KIMLIK_NO"));
            if(tempPersonelTcKn == null || tempPersonelTcKn.trim().equals(""))
                tempPersonelTcKn = c.getString(c.getColumnIndex("VERGI_NUMARASI"));
        }
        c.close();

        // The location's name and plate are read; the plate fill button below prefers the plate
        // and uses the name when the plate is empty.
        c = sqlite.getDtb().rawQuery("SELECT AD, PLAKA FROM LOKASYON WHERE ID=" + Genel.lokasyon, null);
        if(c.moveToNext()) {
            editTextSevkAracPlaka = c.getString(c.getColumnIndex("AD"));
            sevkAracPlaka = c.getString(c.getColumnIndex("PLAKA"));
        }
        c.close();

        sqlite.disconnect();

        ((Spinner) promptsView.findViewById(R.id.spKargoCarisi)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listKargoCariAdlar));
        ((Spinner) promptsView.findViewById(R.id.spKargoCarisi)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Stores the ID for any position, including the placeholder's 0, which
                // belgeDonusturDevam treats as no carrier.
                kargoBilgileri.kargoCarisi = listKargoCariIdler.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ((Spinner) promptsView.findViewById(R.id.spAsilSaticiCarisi)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listCariAdlar));
        ((Spinner) promptsView.findViewById(R.id.spAsilSaticiCarisi)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // For an ArrayAdapter the row ID equals the position, so the check skips the
                // placeholder at position 0 and leaves the field null.
                if(l != 0)
                    kargoBilgileri.asilSaticiCarisi = listCariIdler.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ((Spinner) promptsView.findViewById(R.id.spSevkNedeni)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listSevkNedeniAdlar));
        ((Spinner) promptsView.findViewById(R.id.spSevkNedeni)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                if(l != 0)
                    kargoBilgileri.sevkNedeni = listSevkNedeniIdler.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Cancelling asks for confirmation; on yes the dialog closes and kargoBilgileri is
        // cleared, so no conversion happens.
        promptsView.findViewById(R.id.geriBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder am = new AlertDialog.Builder(FaturaIslemleri.this);
                am.setTitle(getString(R.string.islemIptalEdilsinMi));
                am.setMessage(getString(R.string.yaptiginizDegisikliklerKaybolacaktir));
                am.setPositiveButton(getString(R.string.evet),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if(alertDialogKargoBilgileri != null && alertDialogKargoBilgileri.isShowing()) {

                                    alertDialogKargoBilgileri.dismiss();
                                    kargoBilgileri = null;
                                }
                            }
                        });

                am.setNegativeButton(getString(R.string.hayir),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                am.create().show();
            }
        });

        // Saving asks for confirmation, then reads the four text fields trimmed; the conversion
        // runs only if the shipping dialog is still showing, which keeps it from running twice.
        promptsView.findViewById(R.id.kaydetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder am = new AlertDialog.Builder(FaturaIslemleri.this);
                am.setTitle(getString(R.string.devamEdilsinMi));
                am.setPositiveButton(getString(R.string.evet),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                kargoBilgileri.sevkPersonelAd = ((EditText) promptsView.findViewById(R.id.editTextSevkPersonelAdi)).getText().toString().trim();
                                kargoBilgileri.sevkPersonelTckn = ((EditText) promptsView.findViewById(R.id.editTextSevkPersonelTckn)).getText().toString().trim();
                                kargoBilgileri.sevkAracPlaka = ((EditText) promptsView.findViewById(R.id.editTextSevkAracPlakasi)).getText().toString().trim();
                                kargoBilgileri.sevkAracDorsePlaka = ((EditText) promptsView.findViewById(R.id.editTextsevkAracDorsePlakasi)).getText().toString().trim();

                                if(alertDialogKargoBilgileri != null && alertDialogKargoBilgileri.isShowing()) {

                                    alertDialogKargoBilgileri.dismiss();
                                    belgeDonusturDevam(donusecekBelgeTuru, id);
                                }
                            }
                        });

                am.setNegativeButton(getString(R.string.hayir),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                am.create().show();
            }
        });

        // Copied into a final local so the anonymous click listener can read it.
        String finalTempPersonelTc = tempPersonelTcKn;
        ((ImageView) promptsView.findViewById(R.id.buttonSevkPersonelAd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            ((EditText) promptsView.findViewById(R.id.editTextSevkPersonelAdi)).setText(Genel.cariPersonelAd);
            ((EditText) promptsView.findViewById(R.id.editTextSevkPersonelTckn)).setText(finalTempPersonelTc);
            }
        });

        String finalEditTextSevkAracPlaka = editTextSevkAracPlaka;
        String finalSevkAracPlaka;
        // Plate fill value: the location's PLAKA when not blank, otherwise the location name.
        if(sevkAracPlaka != null && !sevkAracPlaka.trim().isEmpty())
            finalSevkAracPlaka = sevkAracPlaka;
        else
            finalSevkAracPlaka = finalEditTextSevkAracPlaka;

        ((ImageView) promptsView.findViewById(R.id.buttonSevkAracPlaka)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((EditText) promptsView.findViewById(R.id.editTextSevkAracPlakasi)).setText(finalSevkAracPlaka);
            }
        });

        // Any earlier shipping dialog still on screen is closed before the new one replaces it in
        // the field.
        alertDialogBuilder.setCancelable(false);
        if(alertDialogKargoBilgileri != null && alertDialogKargoBilgileri.isShowing()) {
            alertDialogKargoBilgileri.dismiss();
        }
        alertDialogKargoBilgileri = alertDialogBuilder.create();
        alertDialogKargoBilgileri.show();
    }




    /**
     * Long press handler: an unsent document (GONDERILDI 0) gets a convert/delete menu, any other
     * document gets a built list of actions. Returning true consumes the press so the short-tap
     * handler does not also open the document.
     */
    AdapterView.OnItemLongClickListener islemler = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
            final FaturaIslemleriTanimlar faturaIslemleriTanimlar = (FaturaIslemleriTanimlar) parent.getItemAtPosition(position);
            final Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // The row ID from the list is used as the FIS ID, and only an unsent document matches
            // this query.
            Cursor c = sqlite.getDtb().rawQuery("SELECT * FROM FIS WHERE GONDERILDI=0  AND ID=" + id, null);
            if (c.getCount() > 0) {

                c.moveToFirst();

                // The current type decides which target types Genel.getDonusecekBelgeTurleri
                // offers.
                final long mevcutFisTuru = c.getLong(c.getColumnIndex("FIS_TURU"));

                AlertDialog.Builder builder = new AlertDialog.Builder(FaturaIslemleri.this);
                builder.setTitle(R.string.faturaIslemleri);
                builder.setItems(new CharSequence[]{getString(R.string.belgeDonustur),getString(R.string.sil)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if(which == 0) {

                                    // A one-element array lets the spinner listener store the
                                    // chosen type in a variable the OK button can read.
                                    final int[] donusecekBelgeTuru = {0};
                                    final Spinner spinnerDonusecekBelgeTuru;
                                    AlertDialog.Builder am = new AlertDialog.Builder(FaturaIslemleri.this);
                                    am.setTitle(R.string.belgeDonustur);

                                    spinnerDonusecekBelgeTuru = new Spinner(FaturaIslemleri.this);
                                    Sqlite sqlite = new Sqlite();
                                    sqlite.connect();
                                    // Fills the parallel lists Genel.listDonusecekBelgeTuruAd and
                                    // Genel.listDonusecekBelgeTuruId used by the spinner and its
                                    // listener.
                                    Genel.getDonusecekBelgeTurleri(sqlite, mevcutFisTuru);
                                    sqlite.disconnect();

                                    ArrayAdapter<String> dataFisTuru = new ArrayAdapter<String>(FaturaIslemleri.this,
                                            android.R.layout.simple_list_item_1, Genel.listDonusecekBelgeTuruAd);
                                    spinnerDonusecekBelgeTuru.setAdapter(dataFisTuru);
                                    spinnerDonusecekBelgeTuru.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        public void onItemSelected(AdapterView<?> spinnerParent, View itemView, int itemPosition, long rowId) {

                                            // Target type IDs are kept as strings and parsed when
                                            // an item is selected; until a selection event arrives
                                            // the value stays 0.
                                            donusecekBelgeTuru[0] = Integer.parseInt(Genel.listDonusecekBelgeTuruId.get(itemPosition));
                                        }
                                        public void onNothingSelected(AdapterView<?> spinnerParent) {
                                        }
                                    });

                                    am.setView(spinnerDonusecekBelgeTuru);

                                    am.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Converts at once when the check passes; when the
                                            // shipping dialog is needed, conversion continues from
                                            // that dialog's save button instead.
                                            if(belgeDonusturControl(donusecekBelgeTuru[0], id))
                                                belgeDonusturDevam(donusecekBelgeTuru[0], id);

                                            dialog.dismiss();
                                        }
                                    });

                                    am.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    am.create().show();


                                }
                                else if(which == 1) {

                                    // Deletes the document in one transaction: finance details,
                                    // finance rows and header through SqliteData, then detail
                                    // lines and TEK_BARKOD rows. The single & makes all three
                                    // helper calls run even when an earlier one fails, and only
                                    // their results decide the commit.
                                    Sqlite sqlite = new Sqlite();
                                    sqlite.connect();
                                    boolean isok;
                                    sqlite.getDtb().beginTransaction();

                                    isok = SqliteData.finansDetaySil(sqlite, String.valueOf(id), false, Genel.cariPersonelAd + " - (Mobil) Belgeyi sildi");
                                    isok = isok & SqliteData.finansSil(sqlite, String.valueOf(id), false, true);
                                    isok = isok & SqliteData.fisSil(sqlite, String.valueOf(id), Genel.cariPersonelAd + " - (Mobil) Belgeyi sildi");

                                    sqlite.execSQL("DELETE FROM FIS_DETAY WHERE FIS=" + id);
                                    sqlite.execSQL("DELETE FROM TEK_BARKOD WHERE FIS=" + id);

                                    if(isok)
                                        sqlite.getDtb().setTransactionSuccessful();

                                    sqlite.getDtb().endTransaction();
                                    // Reloaded after endTransaction, so a rolled-back delete
                                    // leaves the row in the list.
                                    listeGetir(sqlite);
                                    sqlite.disconnect();
                                    dialog.dismiss();
                                }
                            }
                        });

                builder.create().show();
            }
            else {
                // The key goes through intValue, so it is limited to the int range of the list
                // item's ID.
                Genel.Foregen_Key = (long) faturaIslemleriTanimlar.getId().intValue();
                AlertDialog.Builder builder = new AlertDialog.Builder(FaturaIslemleri.this);
                builder.setTitle(R.string.faturaIslemleri);
                final ArrayList<RaporItem> list = new ArrayList<>();

                // Type and customer are written into Genel because the print, payment and PDF
                // screens started from this menu read them there.
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT FIS_TURU, BELGENO, IFNULL(E_FATURA_GIDIS_KODU_GECICI, '') AS E_FATURA_GIDIS_KODU_GECICI, GONDERILDI, CARI FROM FIS WHERE ID=" + id, null);
                String faturaNo = "";
                String eBelgeUUID = "";
                boolean isBelgeGonderildi = false;

                cursor.moveToFirst();
                Genel.faturaTuru = cursor.getInt(cursor.getColumnIndex("FIS_TURU"));
                Genel.cariId = cursor.getLong(cursor.getColumnIndex("CARI"));
                faturaNo = cursor.getString(cursor.getColumnIndex("BELGENO"));
                // Only the text "1" counts as sent here; other non-zero values leave the SMS item
                // out.
                isBelgeGonderildi = cursor.getString(cursor.getColumnIndex("GONDERILDI")).equals("1");
                eBelgeUUID = cursor.getString(cursor.getColumnIndex("E_FATURA_GIDIS_KODU_GECICI")).trim();
                cursor.close();

                // Print items come first; addRaporListYazdir also sets Genel.eBelgeTipi and
                // sometimes Genel.islemTuru for the chosen e-document kind.
                addRaporListYazdir(sqlite, list, faturaIslemleriTanimlar.getId().toString(), faturaNo);

                // The document-number check item appears for a sent document with an e-document
                // code, an enabled e-document kind matching its type, and a number that is not 16
                // characters, the same length isEBelgeYazdirirMi requires.
                if(isBelgeGonderildi && Genel.firmaSabitleri.getAsEFatura() == 1 && !eBelgeUUID.isEmpty() &&
                  (((Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1) && Genel.isEBelgeMi(Genel.faturaTuru)) ||
                   (Genel.firmaSabitleri.getEIrsaliye() == 1 && Genel.isEIrsaliyeMi(Genel.faturaTuru))||
                   (Genel.firmaSabitleri.getEMustahsil() == 1 && Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value())) &&
                        faturaNo.trim().length() != 16) {

                    list.add(new RaporItem(10, getString(R.string.belgeNoKontrol)));
                }

                // Mobile setting 87 switches the sign item on.
                if(SqliteData.getMobilAyar(87).equals("1"))
                    list.add(new RaporItem(3, getString(R.string.imzala)));

                // The edit-mode item needs the edit permission, a transfer timer that may
                // continue, and a document with an empty e-document code and GONDERILDI 2 or 3.
                if(Genel.zenvilix.isFisDuzeltme() && Genel.getAktarServisTimerDevamEdebilirMi() && (SqliteData.isFind(sqlite, "SELECT GONDERILDI FROM FIS WHERE E_FATURA_GIDIS_KODU_GECICI='' AND GONDERILDI IN (2,3) AND  ID=" + id)))
                    list.add(new RaporItem(4, getString(R.string.duzenlemeModunaAlFis)));

                // The payment item needs one of the listed type codes, no FINANS row for the
                // document other than those with GONDERILDI 100, and a total above zero; the
                // values kept here are read later by case 5.
                cursor = sqlite.getDtb().rawQuery("SELECT F.ID, F.CARI, F.GENELTOPLAM AS TUTAR, F.FIS_TARIHI, F.DOVIZ_AD, F.CARI_ADRES" +
                            " FROM FIS F" +
                            " WHERE F.FIS_TURU IN(2,6,20) AND (" +
                            "SELECT COUNT(ID) FROM FINANS WHERE FIS=F.ID AND GONDERILDI<>100)=0 AND F.ID=" + id, null);
                if (Genel.zenvilix.isZaldenix() && cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    tutar = cursor.getString(cursor.getColumnIndex("TUTAR"));
                    if (new Decimal(tutar).BUYUKMUYUM_0_DAN()) {

                        tempCari = cursor.getString(cursor.getColumnIndex("CARI"));
                        Genel.faturaTarih = cursor.getString(cursor.getColumnIndex("FIS_TARIHI"));
                        Genel.dovizAd = cursor.getLong(cursor.getColumnIndex("DOVIZ_AD"));
                        Genel.cariAdresId = cursor.getLong(cursor.getColumnIndex("CARI_ADRES"));

                        list.add(new RaporItem(5, getString(R.string.zaldenix)));
                    }
                }
                cursor.close();

                // Mobile setting 93 switches the copy item on; PDF is always offered and SMS only
                // for sent documents.
                if(SqliteData.getMobilAyar(93).equals("1"))
                    list.add(new RaporItem(6, getString(R.string.belgeyiKopyala)));

                list.add(new RaporItem(11, getString(R.string.pdfOlarakGonder)));
                if(isBelgeGonderildi)
                    list.add(new RaporItem(12, getString(R.string.cariyiBilgilendirSMS)));

                ListView lw = new ListView(FaturaIslemleri.this);
                RaporAdapter adapter = new RaporAdapter(FaturaIslemleri.this, list);
                lw.setAdapter(adapter);

                final String finalEBelgeUUID = eBelgeUUID;
                // Switches on the row ID, which is matched against the numbers given to each
                // RaporItem above; position is used only to read an item's label.
                lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id2) {

                        Intent intent;
                        // Created without a connection; only the cases that need the database
                        // connect it.
                        Sqlite sqliteIslem = new Sqlite();
                        switch ((int) id2) {
                            case 1:
                                // The printing screen reads the document from Genel.Foregen_Key,
                                // so it is set before starting it.
                                Genel.Foregen_Key = id;

                                intent = new Intent(FaturaIslemleri.this, YazdirmaIslemleri.class);
                                startActivity(intent);
                                alertIslemler.dismiss();
                                break;

                            case 2:
                                // islemTuru 8 and the item's label as E_BELGE_TIPI select the
                                // information-slip print in YazdirmaIslemleri.
                                Genel.islemTuru = 8;
                                intent = new Intent(FaturaIslemleri.this, YazdirmaIslemleri.class);
                                intent.putExtra("E_BELGE_TIPI", list.get(position).getAd());
                                startActivity(intent);
                                alertIslemler.dismiss();
                                break;

                            case 3:
                                intent = new Intent(FaturaIslemleri.this, BelgeImzala.class);
                                intent.putExtra("FIRMA", faturaIslemleriTanimlar.getFirmaAd());
                                intent.putExtra("BELGEID", String.valueOf(faturaIslemleriTanimlar.getId()));
                                intent.putExtra("TUR", "1");
                                startActivity(intent);
                                alertIslemler.dismiss();
                                break;

                            // Builds a note listing every finance detail row of the document
                            // outside the listed finance types, e.g. " - Fiş düzenleme moduna
                            // aldığı için 150,00 TL tutarında <type> silinmistir. - " per row, to
                            // be appended to the description.
                            case 4:

                                sqliteIslem.connect();

                                Cursor c2 = sqliteIslem.getDtb().rawQuery("SELECT C.AD AS PERSONEL,FT.AD AS ISLEMTURU,F.TUTAR AS TUTAR  FROM FINANS_DETAY F,CARI C,FINANS_ISLEM_TURU FT WHERE F.FK_PERSONEL=C.ID AND FT.ID=F.FINANS_ISLEM_TURU AND F.FIS=" + id + " AND FT.ID NOT IN(45,46,47,48,69,70,71,72)", null);

                                StringBuilder sb = new StringBuilder();
                                if (c2.getCount() > 0) {
                                    while (c2.moveToNext()) {

                                        sb.append(" - " + "Fiş düzenleme moduna aldığı için ")
                                            .append(Genel.Formatla(new BigDecimal(c2.getString(c2.getColumnIndex("TUTAR")))))
                                            .append(" TL tutarında ").append(c2.getString(c2.getColumnIndex("ISLEMTURU")))
                                            .append(" silinmistir. - ");
                                    }
                                }
                                c2.close();

                                if(Genel.getAktarServisTimerDevamEdebilirMi()) {

                                    // The document is marked unsent and the note appended before
                                    // the finance rows are deleted; this UPDATE is not part of the
                                    // following transaction.
                                    sqliteIslem.execSQL("UPDATE FIS SET GONDERILDI=0,ACIKLAMA=ACIKLAMA " + " || ' - " + sb.toString() + "' WHERE ID=" + id);

                                    boolean isFinansOk = true;
                                    boolean isFinansDetayOk = true;

                                    // Finance rows and details are removed together; when either
                                    // helper fails, a toast appears and the rollback keeps both.
                                    sqliteIslem.getDtb().beginTransaction();
                                    isFinansOk = SqliteData.finansSil(sqliteIslem, String.valueOf(id), false, false);
                                    isFinansDetayOk = SqliteData.finansDetaySil(sqliteIslem, String.valueOf(id), false, Genel.cariPersonelAd + " - (Mobil) Fişi Düzenleme Moduna Aldı");
                                    if (isFinansDetayOk && isFinansOk)
                                        sqliteIslem.getDtb().setTransactionSuccessful();
                                    else {
                                        Toast.makeText(FaturaIslemleri.this, getString(R.string.finansSilmeIslemindeHata), Toast.LENGTH_LONG).show();
                                    }
                                    sqliteIslem.getDtb().endTransaction();

                                    // The document is read again so FaturaDetay opens it with its
                                    // current transfer flag.
                                    c2 = sqliteIslem.getDtb().rawQuery("SELECT ID,GONDERILDI FROM FIS WHERE ID=" + id, null);
                                    if (c2.getCount() > 0) {
                                        c2.moveToFirst();
                                        intent = new Intent(FaturaIslemleri.this, FaturaDetay.class);
                                        Genel.detayList.clear();
                                        Genel.Foregen_Key = c2.getLong(0);
                                        Genel.isAktarildi = c2.getInt(1) != 0;
                                        startActivity(intent);
                                    }

                                    c2.close();
                                    sqliteIslem.disconnect();
                                }
                                else {
                                    // While the transfer timer may not continue, the document
                                    // counts as being sent; the menu stays open and nothing is
                                    // changed.
                                    Genel.mesajVer(getString(R.string.hata),getString(R.string.buBelgeGonderimAsamasinda), FaturaIslemleri.this);
                                    return;
                                }
                                alertIslemler.dismiss();

                                break;

                            case 5:
                                // The payment screen receives the document through
                                // Genel.Foregen_Key and the customer and amount saved when the
                                // menu was built.
                                Genel.Foregen_Key = id;
                                zaldenixAc(Long.parseLong(tempCari), tutar);
                                alertIslemler.dismiss();
                                break;

                            case 6:
                                belgeKopyala(id);
                                alertIslemler.dismiss();
                                break;

                            case 7:
                                // Codes 7, 8 and 9 select the e-document, e-dispatch information
                                // slip and e-dispatch prints through islemTuru 13, 14 and 15.
                                Genel.islemTuru = 13;
                                intent = new Intent(FaturaIslemleri.this, YazdirmaIslemleri.class);
                                intent.putExtra("E_BELGE_TIPI", list.get(position).getAd());
                                startActivity(intent);
                                alertIslemler.dismiss();
                                break;

                            case 8:
                                Genel.islemTuru = 14;
                                intent = new Intent(FaturaIslemleri.this, YazdirmaIslemleri.class);
                                startActivity(intent);
                                alertIslemler.dismiss();
                                break;

                            case 9:
                                Genel.islemTuru = 15;
                                intent = new Intent(FaturaIslemleri.this, YazdirmaIslemleri.class);
                                startActivity(intent);
                                alertIslemler.dismiss();
                                break;

                            case 10:

                                // Asks the server through Datalayer for the e-document number tied
                                // to the stored UUID; a non-empty reply replaces BELGENO locally
                                // and refreshes the list, an empty or null reply shows a message
                                // and keeps the menu open.
                                Datalayer dl = new Datalayer();
                                String yeniBelgeNo = dl.getString("EXEC AS_E_BELGE_NO_VER @GUID='" + finalEBelgeUUID.replace("'", "''") + "', @NERDEN='MOBIL_KONTROL'");
                                if(yeniBelgeNo != null && !yeniBelgeNo.trim().isEmpty()) {

                                    sqliteIslem.connect();
                                    sqliteIslem.execSQL("UPDATE FIS SET BELGENO='" + yeniBelgeNo.replace("'", "''") + "' WHERE ID=" + id);
                                    listeGetir(sqliteIslem);
                                    sqliteIslem.disconnect();
                                    alertIslemler.dismiss();
                                }
                                else
                                    Genel.mesajVer(getString(R.string.belgeNoAlinamadi), FaturaIslemleri.this);

                                break;

                            case 11:
                                Genel.Foregen_Key = id;
                                // The printing screen reads isPdfOlarakGonder; E_BELGE_TIPI is
                                // added only when addRaporListYazdir set a non-blank
                                // Genel.eBelgeTipi.
                                Genel.isPdfOlarakGonder = true;
                                intent = new Intent(FaturaIslemleri.this, YazdirmaIslemleri.class);

                                if(!Genel.eBelgeTipi.trim().isEmpty())
                                    //pdf gönderilmesi için.
                                    intent.putExtra("E_BELGE_TIPI", Genel.eBelgeTipi);

                                startActivity(intent);
                                alertIslemler.dismiss();
                                break;

                            case 12:
                                Genel.Foregen_Key = id;
                                sqliteIslem.connect();
                                // The SMS is sent only when BaseSms.getFisBilgi returns message
                                // data for this document.
                                MesajDto mesajDto = BaseSms.getFisBilgi(FaturaIslemleri.this, sqliteIslem, id, true);
                                if(mesajDto != null)
                                    BaseSms.GetInstance(sqliteIslem).sendSms(FaturaIslemleri.this, sqliteIslem, mesajDto, true);

                                sqliteIslem.disconnect();
                                alertIslemler.dismiss();
                                break;
                        }
                    }
                });

                builder.setView(lw);
                // An earlier actions dialog still showing is closed before the field is replaced.
                if(alertIslemler != null && alertIslemler.isShowing()) {
                    alertIslemler.dismiss();
                }
                alertIslemler = builder.create();
                alertIslemler.show();
            }
            c.close();
            sqlite.disconnect();
            return true;
        }
    };



    /**
     * Shared between the customer picker and its OK button; both are cleared when the dialog opens
     * and again after OK.
     */
    ArrayList<String> secilenCariler = new ArrayList<>();
    ArrayList<String> carilerList = new ArrayList<>();

    /**
     * Copies one document to each chosen customer: the header with the new customer, address,
     * number and timestamps, then all its detail lines, and shows one result dialog after all
     * customers are done.
     */
    private void belgeKopyala(long fisId) {

        secilenCariler.clear();
        carilerList.clear();
        View content = LayoutInflater.from(FaturaIslemleri.this).inflate(R.layout.belge_kopyala_cari_sec, null);
        AlertDialog.Builder am = new AlertDialog.Builder(FaturaIslemleri.this);

        final ListView lstSecilenCariler = content.findViewById(R.id.lstCariler);
        final AutoCompleteTextView cariAra = (AutoCompleteTextView) content.findViewById(R.id.cariAra);
        cariAra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                // Every pick is appended, so picking the same name twice makes two copies.
                secilenCariler.add(parent.getItemAtPosition(position).toString());
                lstSecilenCariler.setAdapter(new ArrayAdapter<>(FaturaIslemleri.this,
                        android.R.layout.simple_dropdown_item_1line, secilenCariler));
                cariAra.setText("");
            }
        });

        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        // All customer names feed the autocomplete, with no filter.
        Cursor c2 = sqlite.getDtb().rawQuery("SELECT AD FROM CARI", null);
        if (c2.getCount() > 0) {

            while (c2.moveToNext()) {

                carilerList.add(c2.getString(c2.getColumnIndex("AD")));
            }
        }
        c2.close();
        sqlite.disconnect();
        cariAra.setAdapter(new ArrayAdapter<>(FaturaIslemleri.this,
                android.R.layout.simple_dropdown_item_1line, carilerList));

        am.setTitle(getString(R.string.cariSec));

        am.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            // Fields of the listener object, so they collect results across all chosen customers.
            boolean tevkifatliCariVar = false;
            boolean hataVar = false;

            @Override
            public void onClick(DialogInterface dialog, int which) {

                for (String cariAd : secilenCariler) {

                    String query;
                    try {
                        // The connection was closed after loading names and is closed at the end
                        // of each customer, so it is opened again per customer.
                        sqlite.connect();
                        // Customers are found by exact name with quotes doubled; only the first
                        // customer/address row is used, and an unknown name leaves the IDs at 0.
                        query = "SELECT " +
                                "C.ID AS CARI, CA.ID AS CARI_ADRES, C.TEVKIF " +
                                "FROM " +
                                "CARI C INNER JOIN CARI_ADRES CA ON C.ID=CA.CARI" +
                                " WHERE C.AD='" + cariAd.replace("'", "''") + "'";

                        Cursor c2 = sqlite.getDtb().rawQuery(query, null);

                        long cariId = 0;
                        long cariAdresId = 0;
                        int tevkif = 0;
                        if(c2.getCount() > 0) {
                            c2.moveToFirst();
                            cariId = c2.getLong(c2.getColumnIndex("CARI"));
                            cariAdresId = c2.getLong(c2.getColumnIndex("CARI_ADRES"));
                            tevkif = c2.getInt(c2.getColumnIndex("TEVKIF"));
                        }
                        c2.close();

                        String tablo = "FIS";
                        // For a customer with tevkif 0 the copy drops withholding into the total:
                        // a source with total 900 and withholding 100 becomes total 1000 and
                        // withholding 0. Customers with tevkif 1 keep the values, and the user is
                        // told to reopen and resave those copies.
                        String TEFKIFAT_TOPLAM = tevkif == 0 ? "0" : "TEFKIFAT_TOPLAM";
                        String GENELTOPLAM = tevkif == 0 ? "(GENELTOPLAM+TEFKIFAT_TOPLAM) AS GENELTOPLAM" : "GENELTOPLAM";
                        if (tevkif == 1)
                            tevkifatliCariVar = true;

                        // The copy keeps the source document's type, which also drives the number
                        // series below.
                        int fisTuru = SqliteData.getInt(sqlite, "SELECT FIS_TURU FROM " + tablo + " WHERE ID=" + fisId);

                        BelgeNoClass bnc = new BelgeNoClass(FaturaIslemleri.this);
                        // The next number is taken here and stored with belgeNoKaydet only after
                        // the header insert succeeds.
                        String belgeNo = bnc.belgeNoKontrol(fisTuru, true);

                        // INSERT ... SELECT copies the source header; new customer, address,
                        // number and timestamps are put in as literals, GONDERILDI is 0 so the
                        // copy counts as unsent, and a new e-document UUID is created for its
                        // type.
                        query = "INSERT INTO " + tablo + "(FIS_TURU, LOKASYON, KARSI_LOKASYON, CARI, CARI_ADRES, GONDERIM_ADRESI," +
                        "PROJE, BELGENO, FIS_TARIHI, ISLEM_TARIHI, DOVIZ_AD, DOVIZ_KUR, CARI_PERSONEL," +
                        "SATIR_TOPLAM, SATIR_ISKONTO_TOPLAM, FIS_ISKONTO_ORAN, FIS_ISKONTO_TOPLAM," +
                        "YUVARLAMA, KDV_TOPLAM, OTV_TOPLAM, TEFKIFAT_TOPLAM, GENELTOPLAM," +
                        "DURUM, VADE, VADE_SECENEKLERI, ACIKLAMA, FIS_CARIYI_ETKILERMI," +
                        "CARI_DOVIZ_AD, CARI_DOVIZ_KUR, CARI_TAKIP_SEKLI, GONDERILDI, ROOT," +
                        "ELDARIA_YAPILSIN, BAGKUR_ORAN, BAGKUR_TUTAR, STOPAJ_ORAN, STOPAJ_TUTAR," +
                        "BORSA_ORAN, BORSA_TUTAR, MERA_ORAN, MERA_TUTAR, BELGE_YETKILISI, TEVKIF, E_FATURA_GIDIS_KODU_GECICI) " +
                        " SELECT " + fisTuru + ", LOKASYON, KARSI_LOKASYON, " + cariId + ", " + cariAdresId + ", " + cariAdresId + "," +
                        "PROJE, '" + belgeNo + "', " + "'" + Genel.gununTarihiSaatli() + "', " + "'" + Genel.gununTarihiSaatli() + "', DOVIZ_AD, DOVIZ_KUR, CARI_PERSONEL," +
                        "SATIR_TOPLAM, SATIR_ISKONTO_TOPLAM, FIS_ISKONTO_ORAN, FIS_ISKONTO_TOPLAM," +
                        "YUVARLAMA, KDV_TOPLAM, OTV_TOPLAM, " + TEFKIFAT_TOPLAM + " ," + GENELTOPLAM + "," +
                        "DURUM, VADE, VADE_SECENEKLERI, ACIKLAMA, FIS_CARIYI_ETKILERMI," +
                        "CARI_DOVIZ_AD, CARI_DOVIZ_KUR, CARI_TAKIP_SEKLI, 0, ROOT," +
                        "ELDARIA_YAPILSIN, BAGKUR_ORAN, BAGKUR_TUTAR, STOPAJ_ORAN, STOPAJ_TUTAR," +
                        "BORSA_ORAN, BORSA_TUTAR, MERA_ORAN, MERA_TUTAR, BELGE_YETKILISI, " + tevkif + ", '" + Genel.getEBelgeNewUUID(fisTuru) + "' FROM FIS WHERE ID=" +
                        fisId;


                        // When the header fails, that customer is marked failed and its lines are
                        // not copied.
                        if (!sqlite.execSQL(query)) {
                            hataVar = true;
                            continue;
                        }
                        bnc.belgeNoKaydet(fisTuru, belgeNo);

                        long yeniFisId = 0;
                        // The highest FIS ID right after the insert is taken as the new header's
                        // ID for the line copy.
                        c2 = sqlite.getDtb().rawQuery("SELECT MAX(ID) FROM FIS", null);
                        if(c2.getCount() > 0 && c2.moveToFirst())
                            yeniFisId = c2.getLong(0);
                        c2.close();

                        // Copies every detail line of the source to the new header, changing only
                        // the FIS column.
                        query = "INSERT INTO FIS_DETAY(FIS, LOKASYON, STOK, STOK_CINSI, STOK_BIRIM, BARKOD, DOVIZ_AD,"
                                + "CARPAN, MIKTAR_FIS, MIKTAR_BEDELSIZ, MIKTAR_GIRIS, MIKTAR_CIKIS,"
                                + "ANLASMA_FIYAT, FIYAT, DAHIL_FIYAT, TUTAR, DAHIL_TUTAR, ISKONTO, ISKONTO_HESAP,"
                                + "OTV_ORAN, OTV_TUTAR, KDV_TOPTAN, TEVKIF, KUR, PUAN, FIYAT_FARKI, SERINO_ZORUNLU, FK_PERSONEL, SATIR, YEREL_KARSI_FIYAT,"
                                + "BELGE_TARIHINDEKI_SON_ALIS_FIYATI, HK_MIKTAR_FIS, FATRALANDIRILMIS_IRSALIYEMI, URETILENMI,"
                                + "AD, SILINDI ,KOLI_BARKODU, TOPLAM_SATIR_ISKONTOSU, TOPLAM_FIS_ISKONTOSU,"
                                + "TOPLAM_OTV, TOPLAM_KDV_MATRAHI, TOPLAM_KDV, TOPLAM_TEVKIF, HESAPLANAN_FIYAT, KOD, KAB, PARTINO,"
                                + "PARTINO_ZORUNLU, BIRLESTIRILEN_MIKTAR, ACIKLAMA, SERINO, BELGEID, DETAYID, LISTE_FIYATI," +
                                "FIS_DETAY_SATIR_TURU,unboundMALIYET, VERGI_MUAFIYET_KODU) "
                                + "SELECT " + yeniFisId + ", LOKASYON, STOK, STOK_CINSI, STOK_BIRIM, BARKOD, DOVIZ_AD, CARPAN,"
                                + "MIKTAR_FIS, MIKTAR_BEDELSIZ, MIKTAR_GIRIS, MIKTAR_CIKIS,"
                                + "ANLASMA_FIYAT, FIYAT, DAHIL_FIYAT, TUTAR, DAHIL_TUTAR, ISKONTO, ISKONTO_HESAP,"
                                + "OTV_ORAN, OTV_TUTAR, KDV_TOPTAN, TEVKIF, KUR, PUAN, FIYAT_FARKI, SERINO_ZORUNLU, FK_PERSONEL, SATIR, YEREL_KARSI_FIYAT,"
                                + "BELGE_TARIHINDEKI_SON_ALIS_FIYATI, HK_MIKTAR_FIS, FATRALANDIRILMIS_IRSALIYEMI, URETILENMI,"
                                + "AD, SILINDI, KOLI_BARKODU, TOPLAM_SATIR_ISKONTOSU, TOPLAM_FIS_ISKONTOSU,"
                                + "TOPLAM_OTV, TOPLAM_KDV_MATRAHI, TOPLAM_KDV, TOPLAM_TEVKIF, HESAPLANAN_FIYAT, KOD, KAB, PARTINO,"
                                + "PARTINO_ZORUNLU, BIRLESTIRILEN_MIKTAR, ACIKLAMA, SERINO, BELGEID, DETAYID, LISTE_FIYATI," +
                                "FIS_DETAY_SATIR_TURU, unboundMALIYET, VERGI_MUAFIYET_KODU "
                                + "FROM FIS_DETAY WHERE FIS=" + fisId;

                        if (!sqlite.execSQL(query))
                            hataVar = true;
                        sqlite.disconnect();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        hataVar = true;
                    }
                }

                // Any failure gives one failure toast for the whole batch; otherwise a success
                // dialog appears, with the resave hint when a withholding customer was included.
                // Each path reloads the list.
                if(hataVar) {
                    Toast.makeText(FaturaIslemleri.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
                    listeGetir();
                }
                else if(tevkifatliCariVar) {

                    new SweetAlertDialog(FaturaIslemleri.this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(getString(R.string.tevkifatliCarilerVar))
                    .setContentText(getString(R.string.belgeyiAcarakTekrarKaydedin))
                    .setConfirmText(getString(R.string.tamam))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            listeGetir();
                        }
                    }).show();
                }
                else
                    new SweetAlertDialog(FaturaIslemleri.this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(getString(R.string.islembasariylaTamamlandi))
                    .setConfirmText(getString(R.string.tamam))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            listeGetir();
                        }
                    }).show();

                carilerList.clear();
                secilenCariler.clear();
            }
        });

        am.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        am.setView(content);
        am.create().show();
    }

    /**
     * Opens the payment screen for Genel.Foregen_Key with the fixed finance type list, the amount
     * and the address when known, and records the customer in Genel.cariId. Request code 2 makes
     * onActivityResult print when Genel.yaziciAc is set; with the payment feature off the screen
     * closes instead.
     */
    private void zaldenixAc(long cari, String tutar) {

        if(Genel.zenvilix.isZaldenix()) {

            Intent intent = new Intent(FaturaIslemleri.this, Zaldenix.class);
            intent.putExtra("FINANS_ISLEM_TURU", "1,7,15,21,35");
            intent.putExtra("FIS", String.valueOf(Genel.Foregen_Key));
            // new BigDecimal normalizes the amount text; text that is not a number throws
            // NumberFormatException here.
            intent.putExtra("TUTAR", String.valueOf(new BigDecimal(tutar)));
            intent.putExtra("FATURADAN", "TRUE");

            if(Genel.cariAdresId != null && Genel.cariAdresId != 0)
                intent.putExtra("CARI_ADRES_ID", String.valueOf(Genel.cariAdresId));

            Genel.cariId = cari;
            AktarServis.setDefaultTimerDelay(30000);
            startActivityForResult(intent, 2);
        }
        else
            finish();
    }

    /**
     * A short tap opens the document whose FIS ID is the row ID.
     */
    AdapterView.OnItemClickListener kisaTiklama = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            belgeyiAc(id);
        }
    };

    /**
     * Loads the document's flags into Genel (key, withholding, transferred, location) and opens
     * FaturaDetay with request code 0; when no row is found nothing opens and only isAktarildi is
     * reset to false.
     */
    private void belgeyiAc(long fisId) {

        Intent intent;
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor c = sqlite.getDtb().rawQuery("SELECT ID,GONDERILDI,LOKASYON,TEVKIF FROM FIS WHERE ID=" + fisId, null);
        Genel.isAktarildi = false;
        if (c.getCount() > 0) {
            c.moveToFirst();
            Genel.detayList.clear();
            Genel.Foregen_Key = c.getLong(c.getColumnIndex("ID"));
            Genel.cariyeTevkifatUygulanir = c.getInt(c.getColumnIndex("TEVKIF")) != 0;

            Genel.isAktarildi = c.getInt(c.getColumnIndex("GONDERILDI")) != 0;
            Genel.faturaLokasyon = c.getLong(c.getColumnIndex("LOKASYON"));
            intent = new Intent(FaturaIslemleri.this, FaturaDetay.class);
            AktarServis.setDefaultTimerDelay(30000);
            startActivityForResult(intent, 0);
        }
        c.close();
        sqlite.disconnect();
    }

    /**
     * Convenience form that opens and closes its own connection.
     */
    private void listeGetir() {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        listeGetir(sqlite);
        sqlite.disconnect();
    }

    /**
     * Lists the current staff member's documents of the group chosen by Genel.islemTuru, newest ID
     * first. Inner joins leave out documents whose customer or type row is missing; the LEFT JOIN
     * gives '' for a missing address.
     */
    private void listeGetir(Sqlite sqlite) {

        String sql = "SELECT "
                + "FIS.ID, "
                + "CARI.AD, "
                + "FIS_TURU.AD AS FIS_TURU, "
                + "FIS.GENELTOPLAM, "
                + "FIS.GONDERILDI, "
                + "FIS.FIS_TARIHI, "
                + "FIS.BELGENO, "
                + "FIS.ACIKLAMA, "
                + "IFNULL(CARI_ADRES.AD, '') AS ADRES_AD, "
                + "IFNULL(CARI_ADRES.ADRES, '') AS ADRES "
                + "FROM FIS "
                + "LEFT JOIN CARI_ADRES ON CARI_ADRES.ID = FIS.CARI_ADRES "
                + "INNER JOIN CARI ON FIS.CARI = CARI.ID "
                + "INNER JOIN FIS_TURU ON FIS.FIS_TURU = FIS_TURU.ID "
                + "WHERE FIS.FIS_TURU IN(";

        // Type filter by islemTuru: 0, 8 or 13 give "1,2,3,4,35"; 1, 14 or 15 give
        // "5,6,7,8,-5,-6"; 2 gives "11,12,19,20,21,22"; 5 gives "37"; anything else gives "0".
        // islemTuru 14, for example, lists the second group.
        if (Genel.islemTuru != 0 && Genel.islemTuru != 8 && Genel.islemTuru != 13) {
            if (Genel.islemTuru != 1 && Genel.islemTuru != 14 && Genel.islemTuru != 15) {
                if (Genel.islemTuru == 2)
                    sql += "11,12,19,20,21,22";
                else if(Genel.islemTuru == 5)
                    sql += "37";
                else
                    sql += "0";
            }
            else
                sql += "5,6,7,8,-5,-6";
        }
        else
            sql += "1,2,3,4,35";


        sql +=  ") AND FIS.CARI_PERSONEL=" + Genel.cariPersonel +
                "  ORDER BY FIS.ID DESC";

        Cursor cursor = sqlite.getDtb().rawQuery(sql, null);
        ArrayList<FaturaIslemleriTanimlar> FaturaIslemleriTanimlarList = new ArrayList<>();
        while (cursor.moveToNext()) {

            FaturaIslemleriTanimlarList.add(new FaturaIslemleriTanimlar(cursor.getInt(cursor.getColumnIndex("ID")),
                    BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("GENELTOPLAM"))),
                    cursor.getString(cursor.getColumnIndex("AD")),
                    cursor.getString(cursor.getColumnIndex("FIS_TURU")),
                    cursor.getInt(cursor.getColumnIndex("GONDERILDI")),
                    cursor.getString(cursor.getColumnIndex("FIS_TARIHI")),
                    cursor.getString(cursor.getColumnIndex("BELGENO")),
                    fontSize1, fontSize2,
                    cursor.getString(cursor.getColumnIndex("ACIKLAMA")),
                    cursor.getString(cursor.getColumnIndex("ADRES_AD")),
                    cursor.getString(cursor.getColumnIndex("ADRES"))));
        }
        cursor.close();

        // A new adapter replaces the old one, so scroll position is not kept across reloads.
        listViewFaturalar.setAdapter(new FaturaIslemleriTanimlarAdapter(FaturaIslemleri.this, FaturaIslemleriTanimlarList));
    }

    /**
     * Every return from a child screen brings the timer back to 5000, then continues by request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AktarServis.setDefaultTimerDelay(5000);

        // Return flow: while Genel.cokluSecimList still holds entries, the line screen opens again
        // for whatever entry is now first; once it is empty, this screen closes and FaturaDetay
        // opens for the return slip.
        if (requestCode == 1) {
            if(Genel.cokluSecimList.size() > 0) {
                Genel.otomatikEkle = true;
                Genel.faturaTuru = MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value();
                Genel.islemTuru = 2;
                Genel.siparisTuru = 0;
                Intent intent = new  Intent(FaturaIslemleri.this, FaturaDetaySatirHesap.class);
                intent.putExtra("ID", Genel.cokluSecimList.get(0).getId());
                intent.putExtra("AD", Genel.cokluSecimList.get(0).getAd());
                intent.putExtra("BARKOD", Genel.cokluSecimList.get(0).getBarkod());
                intent.putExtra("IC_BARKOD", Genel.cokluSecimList.get(0).getIcBarkod());
                intent.putExtra("STOK_STOK_BIRIM", Genel.cokluSecimList.get(0).getBirim());
                intent.putExtra("CARPAN", Genel.cokluSecimList.get(0).getCarpan().toString());
                intent.putExtra("BIRIMFIYAT", Genel.cokluSecimList.get(0).getFiyat().toString());
                intent.putExtra("MIKTAR", Genel.cokluSecimList.get(0).getMiktar().toString());
                intent.putExtra("ISKONTO", Genel.cokluSecimList.get(0).getIskonto());
                intent.putExtra("ASORTIKONTROLETME", "1");
                AktarServis.setDefaultTimerDelay(30000);
                startActivityForResult(intent, 1);
            }
            else {
                // finish does not end this method, so the Genel values below are still set and
                // FaturaDetay still starts.
                finish();
                Genel.islemTuru = 2;
                Genel.faturaTuru = MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value();
                Genel.detayList.clear();
                Intent intent = new Intent(FaturaIslemleri.this, FaturaDetay.class);
                startActivity(intent);
            }
        }
        else if(requestCode == 2) {
            if(Genel.yaziciAc)
                yazdir();
        }
        else {
            // Request code 0 and any other code reload the list, then show the print menu when
            // Genel.yaziciAc is set.
            listeGetir();
            if(Genel.yaziciAc)
                yazdir();
        }
    }

    AlertDialog alertIslemlerYazdir = null;
    /**
     * Shows the print menu for Genel.Foregen_KeyTemp when mobile setting 24 is 1 and islemTuru is
     * one of the listed values; in every other case it only opens and closes the connection.
     */
    private void yazdir() {

        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        boolean isFiselliMi = SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=24 AND DEGER=1");
        if(isFiselliMi) {

            if(Genel.islemTuru == 0 || Genel.islemTuru == 1 || Genel.islemTuru == 2 || Genel.islemTuru == 5 ||
                    Genel.islemTuru == 8 || Genel.islemTuru == 13 || Genel.islemTuru == 14 || Genel.islemTuru == 15) {

                AlertDialog.Builder builder = new AlertDialog.Builder(FaturaIslemleri.this);
                builder.setTitle(R.string.faturaIslemleri);
                final ArrayList<RaporItem> list = new ArrayList<>();
                String faturaNo = "";

                // Reads the document's type and number; the type goes into Genel.faturaTuru
                // because addRaporListYazdir decides the items from it.
                Cursor cursor = sqlite.getDtb().rawQuery("SELECT FIS_TURU, BELGENO FROM FIS WHERE ID=" + Genel.Foregen_KeyTemp, null);
                cursor.moveToFirst();
                Genel.faturaTuru = cursor.getInt(cursor.getColumnIndex("FIS_TURU"));
                faturaNo = cursor.getString(cursor.getColumnIndex("BELGENO"));
                cursor.close();
                addRaporListYazdir(sqlite, list, Genel.Foregen_KeyTemp.toString(), faturaNo);

                // Set again on each tap so the printing screen receives the document shown in this
                // menu.
                Genel.Foregen_Key = Genel.Foregen_KeyTemp;
                ListView lw = new ListView(FaturaIslemleri.this);
                RaporAdapter adapter = new RaporAdapter(FaturaIslemleri.this, list);
                lw.setAdapter(adapter);

                final String finalBelgeNo = faturaNo;
                lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent intent;
                        Genel.Foregen_Key = Genel.Foregen_KeyTemp;
                        switch ((int) id) {

                            case 1:
                                intent = new Intent(FaturaIslemleri.this, YazdirmaIslemleri.class);
                                startActivity(intent);
                                alertIslemlerYazdir.dismiss();
                                break;

                            // Codes 2 and 7 share one path: the final islemTuru is decided again
                            // by isEBelgeYazdirirMi, 13 for the e-document print, 8 for the
                            // information slip.
                            case 2:
                            case 7:
                                if(isEBelgeYazdirirMi(finalBelgeNo))
                                    Genel.islemTuru = 13;
                                else
                                    Genel.islemTuru = 8;

                                intent = new Intent(FaturaIslemleri.this, YazdirmaIslemleri.class);
                                intent.putExtra("E_BELGE_TIPI", list.get(position).getAd());
                                startActivity(intent);
                                alertIslemlerYazdir.dismiss();
                                break;

                            // Codes 8 and 9 likewise choose 15 or 14 for the e-dispatch print or
                            // its information slip.
                            case 8:
                            case 9:
                                if(isEBelgeYazdirirMi(finalBelgeNo))
                                    Genel.islemTuru = 15;
                                else
                                    Genel.islemTuru = 14;

                                intent = new Intent(FaturaIslemleri.this, YazdirmaIslemleri.class);
                                startActivity(intent);
                                alertIslemlerYazdir.dismiss();
                                break;
                        }
                    }
                });

                builder.setView(lw);
                // Replaces any print menu still showing so only one is kept in the field.
                if(alertIslemlerYazdir != null && alertIslemlerYazdir.isShowing()) {
                    alertIslemlerYazdir.dismiss();
                }
                alertIslemlerYazdir = builder.create();
                alertIslemlerYazdir.show();
            }
        }

        sqlite.disconnect();
    }


    /**
     * Adds the print items allowed for Genel.faturaTuru and, as a side effect, sets
     * Genel.eBelgeTipi and sometimes Genel.islemTuru, which the print and PDF screens read.
     */
    private void addRaporListYazdir(Sqlite sqlite, ArrayList<RaporItem> list, String fisId, String belgeNo) {

        // Plain print is added when the e-document module for the type's kind is off, or when the
        // type is none of invoice, dispatch or MUSTAHSIL_FISI.
        if ((Genel.firmaSabitleri.getEFatura() == 0 && Genel.firmaSabitleri.getEArsiv() == 0 && Genel.isBelgeTuruFaturaMi(Genel.faturaTuru)) ||
             (Genel.firmaSabitleri.getEIrsaliye() == 0 && Genel.isBelgeTuruIrsaliyeMi(Genel.faturaTuru)) ||
             (Genel.firmaSabitleri.getEMustahsil() == 0 && Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) ||
              (!Genel.isBelgeTuruFaturaMi(Genel.faturaTuru) && !Genel.isBelgeTuruIrsaliyeMi(Genel.faturaTuru) && Genel.faturaTuru != MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value())) {

            list.add(new RaporItem(1, getString(R.string.yazdir)));
            Genel.eBelgeTipi = "";
        }
        if((Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1) && Genel.isBelgeTuruFaturaMi(Genel.faturaTuru)) {

            // e-invoice is used when the company has it and the document's customer is in
            // EFATURA_KULLANICI_LISTESI; otherwise e-archive when enabled; otherwise plain print
            // unless list.contains reports it is already there.
            if (Genel.firmaSabitleri.getEFatura() == 1 && SqliteData.isFind(sqlite, "SELECT E.ID FROM EFATURA_KULLANICI_LISTESI E,FIS F WHERE E.ID=F.CARI AND F.ID=" + fisId)) {

                // A final e-document number gives item 7 and islemTuru 13; without one, item 2 and
                // islemTuru 8 print the information slip.
                if(isEBelgeYazdirirMi(belgeNo)) {
                    list.add(new RaporItem(7, getString(R.string.eFaturaYazdir)));
                    Genel.islemTuru = 13;
                    Genel.eBelgeTipi = "E-Fatura";
                }
                else {
                    list.add(new RaporItem(2, getString(R.string.eFaturaBilgiFisi)));
                    Genel.islemTuru = 8;
                    Genel.eBelgeTipi = getString(R.string.eFaturaBilgiFisi);
                }
            }
            else if (Genel.firmaSabitleri.getEArsiv() == 1) {

                if(isEBelgeYazdirirMi(belgeNo)) {
                    list.add(new RaporItem(7, getString(R.string.eArsivYazdir)));
                    Genel.islemTuru = 13;
                    Genel.eBelgeTipi = "E-Arşiv";
                }
                else {
                    list.add(new RaporItem(2, getString(R.string.eArsivBilgiFisi)));
                    Genel.islemTuru = 8;
                    Genel.eBelgeTipi = getString(R.string.eArsivBilgiFisi);
                }
            }
            else {
                if (!list.contains(new RaporItem(1, getString(R.string.yazdir)))) {

                    list.add(new RaporItem(1, getString(R.string.yazdir)));
                    Genel.eBelgeTipi = "";
                }
            }
        }
        else if (Genel.firmaSabitleri.getEIrsaliye() == 1 && Genel.isBelgeTuruIrsaliyeMi(Genel.faturaTuru)) {

            // Dispatch types use item 9 with islemTuru 15 for a final number, item 8 with
            // islemTuru 14 otherwise.
            if(isEBelgeYazdirirMi(belgeNo)) {
                list.add(new RaporItem(9, getString(R.string.eIrsaliyeYazdir)));
                Genel.islemTuru = 15;
                Genel.eBelgeTipi = "E-İrsaliye";
            }
            else {
                list.add(new RaporItem(8, getString(R.string.eIrsaliyeBilgiFisiYazdir)));
                Genel.islemTuru = 14;
                Genel.eBelgeTipi = "E-İrsaliye Bilgi Fişi";
            }
        }
        else if (Genel.firmaSabitleri.getEMustahsil() == 1 && Genel.faturaTuru == MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value()) {

            // Both MUSTAHSIL outcomes use item code 1 and differ only in label and
            // Genel.eBelgeTipi.
            if(isEBelgeYazdirirMi(belgeNo)) {
                list.add(new RaporItem(1, getString(R.string.eMustahsilYazdir)));
                Genel.eBelgeTipi = "e-Müstahsil";
            }
            else {
                list.add(new RaporItem(1, getString(R.string.yazdir)));
                Genel.eBelgeTipi = "";
            }
        }


    }

    /**
     * True only when the company e-document flag is non-zero, mobile setting 112 is not "0",
     * Genel.isEbelgeFirmaKontrol passes and the number is exactly 16 characters; a 15-character
     * number returns false and leads to the information-slip print.
     */
    private boolean isEBelgeYazdirirMi(String faturaNo) {

        return Genel.firmaSabitleri.getAsEFatura() != 0 && !SqliteData.getMobilAyar(112).equals("0") && Genel.isEbelgeFirmaKontrol() && faturaNo.length() == 16;
    }

    /**
     * Close button: finishing triggers onDestroy, which clears Genel.cariId and restores the 30000
     * timer.
     */
    public void faturaCikis(View view) {
        finish();
    }
}
