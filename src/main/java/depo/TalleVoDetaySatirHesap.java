/*
 * Activity that builds or edits one product line of the document whose key is Genel.Foregen_Key,
 * then either appends it to Genel.detayList or merges it into an existing FIS_DETAY row. onCreate
 * reads the intent extras, looks up the counter location's cost and calls stokGetir. stokGetir
 * loads the product into the shared cursor cUrun through a chain of fallback queries, or opens a
 * barcode or assortment dialog instead, and fills the price and Kdv fields. Watchers from
 * fiyatHesaplamaAyarlari keep unit price, inclusive price and both totals in step, and only the
 * one named by nereden recomputes. satirEkleKontrol and satirEkle turn the form into a line and
 * finish, reading cUrun on the row stokGetir left it on.
 */
package depo;

import Class.TeraziBarkod;

import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import fatura.AsortiAdapter;
import fatura.AsortiTanimlar;
import fatura.CokluSecimList;
import fatura.FaturaTanimlar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TalleVoDetaySatirHesap extends Activity {
    EditText editTextMiktar, editTextFiyat, editTextDahilFiyat;
    /**
     * Product row loaded by stokGetir. satirEkle reads CARPAN, STOK_CINSI, BIRIM, TEVKIF, PUAN,
     * OTV_* and KOD from its current row, so stokGetir must have run and positioned it first;
     * satirEkle and onBackPressed close it.
     */
    Cursor cUrun;
    /**
     * miktarFis is parsed in satirEkleKontrol and consumed by satirEkle; Kdv is set by stokGetir
     * or the Kdv watcher and used as the percentage in every inclusive-price calculation.
     */
    BigDecimal miktarFis, Kdv;
    Integer dovizAd;
    Integer kdvDahilMi = 1;
    Long StokID;
    String sql;
    /**
     * Row count of the most recent stokGetir query; a zero drives the fallback chain and finally
     * the "not found" exit.
     */
    Integer kayitSayisi;
    /**
     * Bound to STOK_STOK_BIRIM.ID in the product queries; keeps "0" when the STOK_STOK_BIRIM extra
     * is absent.
     */
    String stokStokBirimId = "0";
    String FIS_SATIR_ID = "";
    String gelenIcBarkod = "";
    /**
     * Names the field the user last focused. Each TextWatcher recomputes only when nereden matches
     * its own field, so setText calls made by one watcher on the other fields do not set off their
     * watchers in turn.
     */
    int nereden = NEREDEN.DEFAULT.value();
    String gelenBarkod = "";
    boolean isAnlasmaVarmi = false;
    /**
     * Taken from the STOK_CINSI extra. The value 5 together with barkodCarpani above 1 sends
     * stokGetir to the assortment dialog instead of a single line.
     */
    Integer stokCinsi = 0;
    /**
     * Quantity from the MIKTAR extra, written into the quantity field when Genel.otomatikEkle adds
     * the line without user input.
     */
    BigDecimal miktarX = Genel.SIFIR;
    /**
     * Set in onCreate from FIRMASABITLERI; when true, stokGetir uses zero as Kdv instead of the
     * product's KDV_TOPTAN.
     */
    boolean isFisteKdvSifir = false;

    /**
     * lokasyon holds names and lokasyonId the matching IDs at the same index, so a spinner
     * position maps directly into lokasyonId.
     */
    ArrayList<String> lokasyon = new ArrayList<String>();
    ArrayList<String> lokasyonId = new ArrayList<String>();
    /**
     * Location ID from the LOKASYON extra, or Genel.lokasyon when absent. It is stored on each new
     * line, used to match lines for merging, and written into TEK_BARKOD.
     */
    long lokasyonSecilen;
    long secilenLokasyon = 0;
    /**
     * Defaults to 1. stokGetir compares it with exactly 1D to choose the direct product query, and
     * with values above 1 to open the assortment dialog.
     */
    Double barkodCarpani = 1D;
    String urunadi = "";
    /**
     * Loaded from PARTINO_ZORUNLU in stokGetir. When it is 1, satirEkle refuses a blank partino;
     * when it is 0 the partino area is collapsed.
     */
    int partiNoZorunlu = 0;
    /**
     * Barcode from the TEKBARKOD extra; tekliBarkodKaydet inserts it into TEK_BARKOD only when it
     * has 33 or more characters.
     */
    String tekliBarkod = "";
    /**
     * Set to true when the ASORTIKONTROLETME extra is present with any value. This forces
     * stokGetir into the direct product query branch.
     */
    boolean asortiKontrolEtme=false;

    /**
     * belgeId and detayId stay 0 unless auto-add takes them from the first Genel.cokluSecimList
     * entry; they are passed unchanged into the new FaturaTanimlar.
     */
    long belgeId=0;
    long detayId=0;

    /**
     * secilenLokasyonFiyatAd is the price list of the document's counter location (0 if none);
     * lokasyonMaliyeti is the per-unit cost looked up from that list.
     */
    Long secilenLokasyonFiyatAd=0L;
    BigDecimal lokasyonMaliyeti=Genel.SIFIR;

    /**
     * Builds the form in a fixed order: layout, watchers and currency spinner, then extras, the
     * stored line in edit mode, location cost, stokGetir, the stored values, and finally the
     * location spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current location nothing else is set up (cUrun stays null); the user is sent
        // to MainActivity and this activity closes.
        if (Genel.lokasyon == null) {
            Intent intentX = new Intent(TalleVoDetaySatirHesap.this, MainActivity.class);
            startActivity(intentX);
            finish();
        } else {
            setContentView(R.layout.activity_lokasyon_eldaria_detay_satir_hesap);
            panelRenkAyar();
            editTextMiktar = (EditText) findViewById(R.id.miktarTxt);
            editTextFiyat = (EditText) findViewById(R.id.fiyatTXT);
            editTextDahilFiyat = (EditText) findViewById(R.id.dahilfiyatTXT);
            // The watchers are attached before any field is filled. While nereden is still
            // DEFAULT, setText calls in this method do not trigger recalculation.
            fiyatHesaplamaAyarlari();
            dovizGetir();
            yetki();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Bundle.getLong yields 0 when "ID" is missing, so StokID is never null inside
                // this branch.
                StokID = extras.getLong("ID");
                urunadi = extras.getString("AD");
                String varyant = extras.getString("VARYANT");
                if (extras.getString("BARKOD") != null) {
                    gelenBarkod = extras.getString("BARKOD");
                }
                if (extras.getString("FIS_SATIR_ID") != null) {
                    FIS_SATIR_ID = extras.getString("FIS_SATIR_ID");
                }
                if (extras.getString("STOK_STOK_BIRIM") != null) {
                    stokStokBirimId = extras.getString("STOK_STOK_BIRIM");
                }
                if (extras.getString("IC_BARKOD") != null) {
                    gelenIcBarkod = extras.getString("IC_BARKOD");
                }
                if (extras.getString("LOKASYON") != null) {
                    // LOKASYON arrives as a string and is parsed as a long; a non-numeric value
                    // throws here.
                    lokasyonSecilen = Long.valueOf(extras.getString("LOKASYON"));
                } else {
                    lokasyonSecilen = Genel.lokasyon;
                }
                if (extras.getString("MIKTAR") != null) {
                    // MIKTAR is parsed as BigDecimal, so a value such as "2.5" keeps its exact
                    // decimal form.
                    miktarX = new BigDecimal(extras.getString("MIKTAR"));
                }
                if (extras.getString("STOK_CINSI") != null) {
                    stokCinsi = Integer.valueOf(extras.getString("STOK_CINSI"));
                }
                if (extras.getString("CARPAN") != null) {
                    barkodCarpani = Double.valueOf(extras.getString("CARPAN"));
                }
                if (extras.getString("TEKBARKOD") != null) {
                    tekliBarkod = extras.getString("TEKBARKOD");
                }
                if (extras.getString("ASORTIKONTROLETME") != null) {
                    asortiKontrolEtme = true;
                }
                String baslik = urunadi + varyant;
                ((TextView) findViewById(R.id.urunAdiTXT)).setText(baslik);
            }
            Sqlite lt = new Sqlite();
            // Only these four FIS_TURU values read the FISTE_KDV_0 company setting; any other
            // document type leaves isFisteKdvSifir false.
            if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value()
                    || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value()) {
                lt.connect();
                if (SqliteData.isFind(lt, "SELECT FISTE_KDV_0 FROM FIRMASABITLERI WHERE FISTE_KDV_0=1")) {
                    isFisteKdvSifir = true;
                }
                lt.disconnect();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editTextMiktar, InputMethodManager.SHOW_IMPLICIT);
            }
            editTextMiktar.setOnKeyListener(miktarKontrol);
            // From here on, text written into the quantity field, in edit mode, on a scale barcode
            // or on auto-add, recomputes the price and total fields.
            nereden = NEREDEN.MIKTAR.value();
            Cursor carGuncelle=null;
            // In edit mode the stored line is read from SIPARIS_DETAY or FIS_DETAY by
            // FIS_SATIR_ID. A non-blank KOLI_BARKODU (column 7) replaces gelenBarkod so that
            // stokGetir loads with it. The cursor stays open until after stokGetir.
            if (Genel.isGuncellemeMi) {
                String tablo = Genel.isSiparisMi ? "SIPARIS_DETAY" : "FIS_DETAY";
                lt.connect();
                carGuncelle = lt.getDtb().rawQuery("SELECT MIKTAR_FIS, ISKONTO, MIKTAR_BEDELSIZ, FIYAT, DAHIL_FIYAT, TUTAR, DAHIL_TUTAR, KOLI_BARKODU, STOK_BIRIM FROM " + tablo + " WHERE ID=?", new String[]{FIS_SATIR_ID});
                if (carGuncelle.getCount() > 0) {
                    carGuncelle.moveToFirst();
                    if (carGuncelle.getString(7).trim().length() > 0) {
                        String bar = carGuncelle.getString(7);
                        ((TextView) findViewById(R.id.barkodTXT)).setText(bar);
                        gelenBarkod = bar;
                    }
                }
                lt.disconnect();
            }

            lt.connect();
            // Reads STOK_FIYAT_AD of the location joined as KARSI_LOKASYON of the current FIS. If
            // no row matches, secilenLokasyonFiyatAd keeps 0.
            Cursor cFiyatAd=lt.getDtb().rawQuery("SELECT L.STOK_FIYAT_AD FROM LOKASYON L INNER JOIN FIS F ON F.KARSI_LOKASYON=L.ID WHERE F.ID="+Genel.Foregen_Key,null);
            if(cFiyatAd.getCount()>0){
                cFiyatAd.moveToFirst();
                secilenLokasyonFiyatAd=cFiyatAd.getLong(0);
            }
            cFiyatAd.close();

            // Cost is FIYAT divided by CARPAN in that price list, first for the exact barcode,
            // then for any unit of StokID. For example, FIYAT 120 and CARPAN 12 give 10. If both
            // lookups are empty, lokasyonMaliyeti stays Genel.SIFIR.
            sql="SELECT SSBF.FIYAT/SSB.CARPAN AS LOKASYON_MALIYETI FROM STOK_STOK_BIRIM SSB INNER JOIN STOK_BARKOD SB ON SSB.ID=SB.STOK_STOK_BIRIM INNER JOIN STOK_STOK_BIRIM_FIYAT SSBF ON SSB.ID=SSBF.STOK_STOK_BIRIM WHERE SSBF.STOK_FIYAT_AD="+secilenLokasyonFiyatAd+" AND SB.BARKOD=?";
            Cursor cLm=lt.getDtb().rawQuery(sql,new String[]{gelenBarkod});
            if(cLm.getCount()>0){
                cLm.moveToFirst();
                lokasyonMaliyeti=new BigDecimal(cLm.getString(0));
            }
            else{
                // The first cursor is closed before the variable is reassigned; the close after
                // the if/else releases whichever cursor is current.
                cLm.close();
                sql="SELECT SSBF.FIYAT/SSB.CARPAN AS LOKASYON_MALIYETI FROM STOK_STOK_BIRIM SSB INNER JOIN STOK_BARKOD SB ON SSB.ID=SB.STOK_STOK_BIRIM INNER JOIN STOK_STOK_BIRIM_FIYAT SSBF ON SSB.ID=SSBF.STOK_STOK_BIRIM WHERE SSBF.STOK_FIYAT_AD="+secilenLokasyonFiyatAd+" AND SSB.STOK="+StokID;
                cLm=lt.getDtb().rawQuery(sql,null);
                if(cLm.getCount()>0){
                    cLm.moveToFirst();
                    lokasyonMaliyeti=new BigDecimal(cLm.getString(0));
                }
            }
            cLm.close();
            lt.disconnect();

            ((EditText)findViewById(R.id.lokasyonMaliyetiTxt)).setText(lokasyonMaliyeti.toString());

            // stokGetir may finish the activity or open a dialog and return early, but the lines
            // below still run.
            stokGetir(gelenBarkod);
            // The stored values are applied after stokGetir so they overwrite its defaults.
            // Setting the quantity fires the MIKTAR watcher, which recomputes price and totals;
            // the following setText calls then restore the stored price, inclusive price and
            // totals.
            if (Genel.isGuncellemeMi) {
                ((EditText) findViewById(R.id.iskontoOranTxt)).setText(carGuncelle.getString(1));
                editTextMiktar.setText(carGuncelle.getString(0));
                ((EditText) findViewById(R.id.bedelsizmiktarTxt)).setText(carGuncelle.getString(2));
                editTextFiyat.setText(carGuncelle.getString(3));
                editTextDahilFiyat.setText(carGuncelle.getString(4));
                ((EditText) findViewById(R.id.tutarTXT)).setText(carGuncelle.getString(5));
                ((EditText) findViewById(R.id.dahilTutarTxt)).setText(carGuncelle.getString(6));
            }
            if (carGuncelle != null) {
                carGuncelle.close();
            }
            lt.connect();
            // The query filters on lokasyonSecilen, so the spinner holds at most that one
            // location. Its listener only updates secilenLokasyon.
            Cursor c=lt.getDtb().rawQuery("SELECT ID, AD FROM LOKASYON WHERE ID="+lokasyonSecilen,null);
            if(c.getCount()>0){
                while (c.moveToNext()){
                    lokasyon.add(c.getString( c.getColumnIndex("AD")));
                    lokasyonId.add(c.getString( c.getColumnIndex("ID")));
                }
                c.close();
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(TalleVoDetaySatirHesap.this, android.R.layout.simple_spinner_dropdown_item, lokasyon);
                Spinner spin = (Spinner) findViewById(R.id.lokasyon);
                spin.setAdapter(dataAdapter);
                spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        secilenLokasyon=Long.valueOf(lokasyonId.get(position));
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
            lt.disconnect();
        }
    }

    private void panelRenkAyar() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    /**
     * View handler that does nothing besides running the same check as the Enter key.
     */
    public void satirEkleClick(View v) {
        satirEkleKontrol();
    }

    /**
     * An empty or unparsable quantity counts as zero. A zero quantity asks for confirmation before
     * satirEkle; any other value goes straight to satirEkle.
     */
    public void satirEkleKontrol() {
        miktarFis = Genel.SIFIR;
        try {
            miktarFis = new BigDecimal(editTextMiktar.getText().toString());
        } catch (Exception ea) {
            miktarFis = Genel.SIFIR;
        }

        if (miktarFis.compareTo(Genel.SIFIR) == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.miktarYokDevamEtmekIsterMisiniz));
            alertDialogBuilder.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    satirEkle();
                    arg0.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
            AlertDialog alertD = alertDialogBuilder.create();
            alertD.show();
        } else {
            satirEkle();
        }
    }

    /**
     * Validates the form, builds the line from the fields and cUrun, merges or appends it, saves a
     * long single barcode and closes the screen. Each validation failure returns early and leaves
     * the activity open.
     */
    public void satirEkle() {
        String partiNoDeger = "";
        if (partiNoZorunlu == 1) {
            EditText partinoTxt = (EditText) findViewById(R.id.partino);
            partiNoDeger = partinoTxt.getText().toString().trim();
            // With partiNoZorunlu set to 1, a blank partino shows a toast and a field error and
            // saves nothing.
            if (partiNoDeger.length() == 0) {
                Toast.makeText(this, getString(R.string.partinobosolamaz), Toast.LENGTH_LONG).show();
                partinoTxt.setError(getString(R.string.zorunlualan));
                return;
            }
        }
        EditText iskontoOranTxt = (EditText) findViewById(R.id.iskontoOranTxt);
        // A blank discount becomes "0" before Genel.iskontoDuzelt normalises it. The normalised
        // text is written back and is also the value stored on the line.
        if (iskontoOranTxt.getText().toString().trim().length() == 0) {
            iskontoOranTxt.setText("0");
        }
        String iskonto1 = Genel.iskontoDuzelt(iskontoOranTxt.getText().toString());
        iskontoOranTxt.setText(iskonto1);
        String iskonto = iskontoOranTxt.getText().toString();
        Decimal pd = Genel.indirimYuzdesi(iskonto);
        // The line is rejected when the Decimal from Genel.indirimYuzdesi fails either check,
        // against 0 or against 100.
        if (pd.KUCUKMUYUM_0_DAN() || pd.BUYUK_MUYUM(new Decimal(100))) {
            Toast.makeText(getApplicationContext(), getString(R.string.hataliIskonto), Toast.LENGTH_SHORT).show();
            return;
        }
        String icBarkod, koliBarkodu;
        String gBarkod = ((TextView) findViewById(R.id.barkodTXT)).getText().toString();
        Sqlite lt = new Sqlite();
        lt.connect();
        String ACIKLAMA="";
        // Joins the colour, size and drop names of the shown barcode with two spaces each, with
        // IFNULL turning missing parts into empty strings. ACIKLAMA stays "" when the barcode is
        // not in STOK_BARKOD.
        Cursor cAciklama = lt.getDtb().rawQuery("SELECT (IFNULL(R.AD,'') || '  ' || IFNULL(BR.AD,'') || '  ' || IFNULL(D.AD,'')) AS ACIKLAMA FROM STOK_BARKOD B LEFT JOIN STOK_RENK R ON B.STOK_RENK=R.ID LEFT JOIN STOK_BEDEN BR ON BR.ID=B.STOK_BEDEN LEFT JOIN STOK_DROP D ON D.ID=B.STOK_DROP WHERE BARKOD=?", new String[]{gBarkod});
        if (cAciklama.getCount() > 0) {
            cAciklama.moveToFirst();
            ACIKLAMA = cAciklama.getString(0);
        }
        cAciklama.close();
        lt.disconnect();
        // The literal text "null" is stripped from the inner barcode. If an inner barcode remains,
        // it becomes the line barcode and the shown barcode becomes koliBarkodu; otherwise the
        // shown barcode is the line barcode and koliBarkodu is empty.
        gelenIcBarkod = gelenIcBarkod.replace("null", "").trim();
        if (gelenIcBarkod.length() > 0) {
            icBarkod = gelenIcBarkod;
            koliBarkodu = gBarkod;
        } else {
            icBarkod = gBarkod;
            koliBarkodu = "";
        }
        BigDecimal miktarBedelsiz;
        EditText bedelsizM = (EditText) findViewById(R.id.bedelsizmiktarTxt);
        // A blank free quantity is written back as "0" so that the BigDecimal parse below
        // succeeds.
        if (bedelsizM.getText().toString().trim().length() == 0) {
            bedelsizM.setText("0");
        }
        miktarBedelsiz = new BigDecimal(bedelsizM.getText().toString());
        if (miktarBedelsiz.toString().trim().length() == 0) {
            miktarBedelsiz = Genel.SIFIR;
        }
        BigDecimal carpan = new BigDecimal(cUrun.getString(cUrun.getColumnIndex("CARPAN")));
        BigDecimal miktarGiris, miktarCikis;
        // Only ALIS_FATURASI and SATISTAN_IADE_FATURASI put stock into miktarGiris; every other
        // type puts it into miktarCikis. Both use (miktarFis + miktarBedelsiz) × carpan: 3 paid
        // plus 1 free with CARPAN 12 gives 48.
        if (Genel.faturaTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()
                || Genel.faturaTuru == MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value()
        ) {
            miktarGiris = miktarFis.add(miktarBedelsiz).multiply(carpan);
            miktarCikis = Genel.SIFIR;
        } else {
            miktarCikis = miktarFis.add(miktarBedelsiz).multiply(carpan);
            miktarGiris = Genel.SIFIR;
        }
        Long stokCinsi = cUrun.getLong(cUrun.getColumnIndex("STOK_CINSI"));
        Long birim = cUrun.getLong(cUrun.getColumnIndex("BIRIM"));
        // The totals are read from the fields the watchers maintain, so they reflect the last
        // recalculation rather than being recomputed here.
        BigDecimal dahilTutar = new BigDecimal(
                ((EditText) findViewById(R.id.dahilTutarTxt)).getText().toString());
        BigDecimal tutar = new BigDecimal(
                ((EditText) findViewById(R.id.tutarTXT)).getText().toString());
        BigDecimal tevkif;
        // Any failure to read TEVKIF, including a null column, falls back to Genel.SIFIR; PUAN
        // below is handled the same way.
        try {
            tevkif = new BigDecimal(cUrun.getString(cUrun.getColumnIndex("TEVKIF")));
        } catch (Exception eka) {
            tevkif = Genel.SIFIR;
        }
        // A blank rate field leaves the exchange rate at Genel.BIR.
        BigDecimal kurOran = Genel.BIR;
        if (((EditText) findViewById(R.id.kurTxt)).getText().toString().trim().length() > 0) {
            kurOran = new BigDecimal(((EditText) findViewById(R.id.kurTxt)).getText().toString());
        }
        BigDecimal puan;
        try {
            puan = new BigDecimal(cUrun.getString(cUrun.getColumnIndex("PUAN")));
        } catch (Exception eee) {
            puan = Genel.SIFIR;
        }
        BigDecimal sonalisFiyati = Genel.SIFIR;
        BigDecimal sonalisFiyatiKdvli = Genel.SIFIR;
        // The last purchase price is scaled by the unit's carpan. The Kdv-inclusive variant is
        // given the same value.
        if (cUrun.getString(cUrun.getColumnIndex("SON_ALIS_FIYATI")) != null) {
            sonalisFiyati = new BigDecimal(cUrun.getString(cUrun.getColumnIndex("SON_ALIS_FIYATI"))).multiply(carpan);
            sonalisFiyatiKdvli = sonalisFiyati;
        }
        lt.connect();

        // In edit mode the whole in-memory list is cleared and the stored row deleted. The match
        // loop below then finds nothing, so the edited line is always added as a new entry and
        // never merged.
        if (Genel.isGuncellemeMi) {
            Genel.detayList.clear();
            String silSql = "DELETE FROM " + (Genel.isSiparisMi ? "SIPARIS_DETAY" : "FIS_DETAY") + " WHERE ID=?";
            lt.getDtb().execSQL(silSql, new Object[]{FIS_SATIR_ID});
        }

        Boolean eklenmisMi = false;
        int eklenenIndex = 0;
        // The first entry with the same line barcode, koliBarkodu and location counts as a
        // duplicate; eklenenIndex points to it.
        for (int i = 0; i < Genel.detayList.size(); i++) {
            if (Genel.detayList.get(i).getBarkod().equals(icBarkod)
                    && Genel.detayList.get(i).getKoliBarkod().equals(koliBarkodu)
                    &&Genel.detayList.get(i).getLokasyon()==lokasyonSecilen
            ) {
                eklenmisMi = true;
                eklenenIndex = i;
                break;
            }
        }

        // On manual entry the cost is taken from the editable field, so a user change is kept.
        // Auto-add keeps the value computed in onCreate.
        if(!Genel.otomatikEkle) {
            lokasyonMaliyeti=new BigDecimal(((EditText)findViewById(R.id.lokasyonMaliyetiTxt)).getText().toString());
        }

        // When merging is enabled and a duplicate exists, the quantities and totals are added onto
        // that FIS_DETAY row and BIRLESTIRILEN_MIKTAR goes up by one. SATIR is then set to 1 on
        // that row and to 0 on every other row of the same FIS. The list entry itself is not
        // touched.
        if (Genel.satirlariBirlestir && eklenmisMi) {
            String sqlSatirGuncelle = "UPDATE FIS_DETAY " +
                    "SET " +
                    "LOKASYON_MALIYETI = "+lokasyonMaliyeti+","+
                    "BIRLESTIRILEN_MIKTAR = BIRLESTIRILEN_MIKTAR+1,"
                    + "MIKTAR_FIS = MIKTAR_FIS +"+miktarFis+","
                    + "MIKTAR_GIRIS = MIKTAR_GIRIS+"+miktarGiris+","
                    + "MIKTAR_CIKIS = MIKTAR_CIKIS+"+miktarCikis+","
                    + "TUTAR = TUTAR+"+tutar+","
                    + "DAHIL_TUTAR = DAHIL_TUTAR+"+dahilTutar+","
                    + "SATIR = 1 "
                    + "WHERE ID=" + Genel.detayList.get(eklenenIndex).getId()+"";
            lt.execSQL(sqlSatirGuncelle);
            String sqlSatirGuncelle2 = "UPDATE FIS_DETAY " +
                    "SET " +
                    "SATIR=0 " +
                    "WHERE FIS=" + Genel.Foregen_Key + " AND  ID <> " + Genel.detayList.get(eklenenIndex).getId();
            lt.execSQL(sqlSatirGuncelle2);
        } else {
            // Any other case appends a new FaturaTanimlar with ID 0. OTV_ORAN and OTV_TUTAR are
            // parsed without a fallback, unlike TEVKIF and PUAN.
            BigDecimal otvOran = new BigDecimal(cUrun.getString(cUrun.getColumnIndex("OTV_ORAN")));
            BigDecimal otvTutar = new BigDecimal(cUrun.getString(cUrun.getColumnIndex("OTV_TUTAR")));
            FaturaTanimlar ft;
            Genel.detayList.add(
                    ft=new FaturaTanimlar((long) 0, Genel.Foregen_Key, lokasyonSecilen,
                            StokID, stokCinsi, birim, icBarkod,
                            (long) dovizAd, carpan, miktarFis, miktarBedelsiz, miktarGiris, miktarCikis, Genel.SIFIR,
                            new BigDecimal(editTextFiyat.getText().toString()),
                            new BigDecimal(editTextDahilFiyat.getText().toString()),
                            tutar, dahilTutar,
                            iskonto,
                            pd.deger,
                            otvOran, otvTutar,
                            new BigDecimal(((EditText) findViewById(R.id.kdvoranTxt)).getText().toString()),
                            tevkif, kurOran, puan, Genel.SIFIR,
                            0, Genel.cariPersonel, (long) 0,
                            sonalisFiyati,
                            sonalisFiyatiKdvli,
                            Genel.SIFIR, 0, 0,
                            urunadi,
                            koliBarkodu,
                            cUrun.getString(cUrun.getColumnIndex("KOD")), 0, 0,
                            Genel.SIFIR, 0, partiNoZorunlu, partiNoDeger, Genel.BIR, ACIKLAMA, "",
                            belgeId, detayId,
                            lokasyonMaliyeti,
                            (long)0,
                            Genel.personelStokFiyatAd
                            ));
        }

        // The TEK_BARKOD insert uses the open connection, so it must come before disconnect.
        // Clearing isGuncellemeMi keeps the next line from being treated as an edit.
        tekliBarkodKaydet(tekliBarkod, lt);
        Genel.isGuncellemeMi = false;
        cUrun.close();
        lt.disconnect();
        finish();
    }

    /**
     * The length test reads the field, while the insert binds the parameter; satirEkle passes that
     * same field. The row is stored with TUR 4, the current FIS and lokasyonSecilen, and barcodes
     * shorter than 33 characters are not stored.
     */
    private void tekliBarkodKaydet(String tekliBarkod, Sqlite lt) {
        if (this.tekliBarkod.length() >= 33) {
            String tSatir = "INSERT INTO TEK_BARKOD("
                    + "BARKOD,"
                    + "TUR,"
                    + "FIS,"
                    + "LOKASYON"
                    + ")VALUES("
                    + "?,"
                    + "4,"
                    + Genel.Foregen_Key + ","
                    + lokasyonSecilen
                    + ")";
            lt.getDtb().execSQL(tSatir, new Object[]{tekliBarkod});
        }
    }

    /**
     * Starts from the company's default currency and lists every DOVIZ_AD name. A selected
     * position is mapped back to an ID by reading the same table at that offset, which relies on
     * both queries returning rows in the same order.
     */
    private void dovizGetir() {
        dovizAd = Genel.firmaSabitleri.getVarsayilanDoviz();
        Spinner spin = (Spinner) findViewById(R.id.SpDovizTuru);
        sql = "SELECT AD FROM DOVIZ_AD";
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, SqliteData.ArrayListDoldurString(sql));
        spin.setAdapter(spinnerArrayAdapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0,
                    View arg1,
                    int pos, long id) {
                // Android also calls this for the spinner's initial position 0 once it is laid
                // out, so dovizAd becomes the first row's ID even if the user never touches the
                // spinner.
                dovizAd = SqliteData.getInt(
                        "SELECT ID FROM DOVIZ_AD LIMIT 1 OFFSET " + pos);

                // The default currency gets a rate of 1; any other currency takes its rate from
                // SqliteData.getKur and writes it into kurTxt, which satirEkle reads.
                if (Genel.firmaSabitleri.getVarsayilanDoviz() == dovizAd) {
                    ((EditText) findViewById(R.id.kurTxt)).setText("1");
                } else {
                    ((EditText) findViewById(R.id.kurTxt)).setText(SqliteData.getKur(0L, dovizAd).toString());
                }
            }

            @Override
            public void onNothingSelected(
                    AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Loads the product for a barcode and prepares the form, recursing or opening a dialog when
     * there is no single match. At most one path reaches the shared code after the branches: a
     * result with rows that is neither the assortment case nor a blank-barcode choice.
     */
    private void stokGetir(String gBarkod) {
        String gelenBarkodX=gBarkod;
        Sqlite lt = new Sqlite();
        lt.connect();
        // The direct product query runs for a non-blank barcode when stokCinsi is not 5, when
        // barkodCarpani is exactly 1, or when asortiKontrolEtme is set. Otherwise the barcodes of
        // the stock are listed instead.
        if ((gBarkod.trim().length() >0 && stokCinsi != 5) || barkodCarpani == 1D || asortiKontrolEtme) {
            ((TextView) findViewById(R.id.barkodTXT)).setText(gBarkod);
            if (Genel.cariAnlasma.size() > 0 && !isAnlasmaVarmi) {
                isAnlasmaVarmi = Genel.cariAnlasma.contains(StokID.toString());
            }
            // Tries the price lists in this order: Genel.cariStokFiyatAd,
            // Genel.personelStokFiyatAd, then the company's getStokFiyatAd, each in the default
            // currency. Each later query runs only when the one before returned no rows.
            sql = "SELECT STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, " +
                    "STOK_BIRIM.ID AS BIRIM, STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_TOPTAN, " +
                    "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI, " +
                    "STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN," +
                    "'' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, STOK.ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU FROM STOK " +
                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                    "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                    "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                    "WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.cariStokFiyatAd
                    + " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND STOK_STOK_BIRIM.ID=? AND STOK.ID=" + StokID;
            cUrun = lt.getDtb().rawQuery(sql, new String[]{stokStokBirimId});
            kayitSayisi = cUrun.getCount();
            if (kayitSayisi == 0) {
                sql = "SELECT STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, " +
                        "STOK_BIRIM.ID AS BIRIM, STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_TOPTAN, " +
                        "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI, " +
                        "STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN," +
                        "'' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, STOK.ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU FROM STOK " +
                        "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                        "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                        "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                        "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                        "WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.personelStokFiyatAd
                        + " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND STOK_STOK_BIRIM.ID=? AND STOK.ID=" + StokID;
                cUrun = lt.getDtb().rawQuery(sql, new String[]{stokStokBirimId});
                kayitSayisi = cUrun.getCount();
                if (kayitSayisi == 0) {
                    sql = "SELECT STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, " +
                            "STOK_BIRIM.ID AS BIRIM, STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_TOPTAN, " +
                            "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI, " +
                            "STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN," +
                            "'' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, STOK.ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU FROM STOK " +
                            "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                            "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                            "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                            "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                            " WHERE STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD = " + Genel.firmaSabitleri.getStokFiyatAd()
                            + " AND STOK_STOK_BIRIM_FIYAT.DOVIZ_AD = " + Genel.firmaSabitleri.getVarsayilanDoviz() + " AND STOK_STOK_BIRIM.ID=? AND STOK.ID=" + StokID;
                    cUrun = lt.getDtb().rawQuery(sql, new String[]{stokStokBirimId});
                    kayitSayisi = cUrun.getCount();

                    if (kayitSayisi == 0) {
                        // The last fallback drops the price-list and currency filters. A unit with
                        // no price row still matches, with FIYAT given as 0 by IFNULL.
                        sql = "SELECT STOK.ID, STOK.AD, '' AS BARKOD, IFNULL(STOK_STOK_BIRIM_FIYAT.FIYAT,0) AS FIYAT, STOK_STOK_BIRIM_FIYAT.STOK_FIYAT_AD, " +
                                "STOK_BIRIM.ID AS BIRIM, STOK_BIRIM.AD AS BIRIMAD, STOK_VERGI.KDV_TOPTAN, " +
                                "IFNULL(STOK_STOK_BIRIM_FIYAT.KDV_DAHILMI,0) AS KDV_DAHILMI, IFNULL(STOK.SON_ALIS_FIYATI,0) AS SON_ALIS_FIYATI, " +
                                "STOK_STOK_BIRIM.CARPAN, STOK.STOK_CINSI, STOK.OTV_ORAN, STOK.OTV_TUTAR, STOK.TEVKIF, STOK.PUAN," +
                                "'' AS IC_BARKOD, STOK.KOD, STOK.ISKONTO_ALIS, STOK.ISKONTO, IFNULL(STOK.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU FROM STOK " +
                                "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                                "INNER JOIN STOK_BIRIM ON STOK_STOK_BIRIM.STOK_BIRIM = STOK_BIRIM.ID " +
                                "LEFT JOIN STOK_STOK_BIRIM_FIYAT ON STOK_STOK_BIRIM.ID = STOK_STOK_BIRIM_FIYAT.STOK_STOK_BIRIM " +
                                "INNER JOIN STOK_VERGI ON STOK.STOK_VERGI = STOK_VERGI.ID " +
                                " WHERE STOK_STOK_BIRIM.ID=? AND STOK.ID=" + StokID;
                        cUrun = lt.getDtb().rawQuery(sql, new String[]{stokStokBirimId});
                        kayitSayisi = cUrun.getCount();
                    }
                }
            }
        } else {
            // Lists every STOK_BARKOD row of the stock across all its units; stokCinsi in the
            // SELECT is a column, while the field decides the branch.
            sql = "SELECT STOK.ID, STOK_BARKOD.BARKOD, STOK.STOK_CINSI, STOK_BARKOD.MIKTAR FROM STOK " +
                    "INNER JOIN STOK_STOK_BIRIM ON STOK.ID = STOK_STOK_BIRIM.STOK " +
                    "INNER JOIN STOK_BARKOD ON  STOK_STOK_BIRIM.ID = STOK_BARKOD.STOK_STOK_BIRIM WHERE  STOK.ID=" + StokID;
            cUrun = lt.getDtb().rawQuery(sql, null);
            kayitSayisi = cUrun.getCount();
            // With exactly one barcode and stokCinsi other than 5, the call repeats with that
            // barcode. The non-blank barcode then takes the direct product query branch.
            if (kayitSayisi > 0 && kayitSayisi == 1 && stokCinsi != 5) {
                cUrun.moveToFirst();
                gelenBarkod=cUrun.getString(cUrun.getColumnIndex("BARKOD"));
                gBarkod=gelenBarkod;
                stokGetir(gBarkod);
                return;
            }
        }
        // No rows after the fallbacks ends the screen with a toast; cUrun is left unread.
        if (kayitSayisi == 0) {
            Toast.makeText(getApplicationContext(), "Stok bilgileri bulunamadı.", Toast.LENGTH_LONG).show();
            finish();
            return;//stok bilgisi yok ise geri dön
        } else if (kayitSayisi > 0) {
            // The assortment case uses the barcode list. Each row's barcode is looked up with its
            // colour, size and drop, and only barcodes whose MIKTAR is above 0 are offered.
            if (stokCinsi == 5 && barkodCarpani > 1) {
                Genel.cokluSecimList.clear();
                ArrayList<AsortiTanimlar> asorliList = new ArrayList<AsortiTanimlar>();
                // cUrun has not been moved yet, so the first moveToNext lands on the first row and
                // every row is visited.
                while (cUrun.moveToNext()) {
                    String satirBarkod = cUrun.getString(cUrun.getColumnIndex("BARKOD"));
                    if (satirBarkod != null && satirBarkod.length() > 0) {
                        // A blank BARKOD keeps the previous row's barcode, so that row repeats the
                        // previous lookup.
                        gelenBarkodX = satirBarkod;
                    }
                    Cursor ca = lt.getDtb().rawQuery("SELECT STOK_BARKOD.ID, STOK_BARKOD.BARKOD, IFNULL(STOK_BARKOD.MIKTAR,0) AS MIKTAR, STOK_RENK.AD AS RENK, STOK_BEDEN.AD AS BEDEN, STOK_DROP.AD AS 'DROP' FROM STOK_BARKOD " +
                            "LEFT JOIN STOK_RENK ON STOK_BARKOD.STOK_RENK=STOK_RENK.ID " +
                            "LEFT JOIN STOK_BEDEN ON STOK_BEDEN.ID=STOK_BARKOD.STOK_BEDEN " +
                            "LEFT JOIN STOK_DROP ON STOK_DROP.ID=STOK_BARKOD.STOK_DROP " +
                            "WHERE STOK_BARKOD.BARKOD=?", new String[]{gelenBarkodX});
                    if (ca.getCount() > 0) {
                        ca.moveToFirst();
                        int miktar = ca.getInt(ca.getColumnIndex("MIKTAR"));
                        String renk = ca.getString(ca.getColumnIndex("RENK"));
                        String beden = ca.getString(ca.getColumnIndex("BEDEN"));
                        String drop = ca.getString(ca.getColumnIndex("DROP"));
                        // Builds the variant text from the non-blank parts, each as label:value,
                        // with a newline before size and drop. A barcode with only a size
                        // therefore yields text that starts with a newline.
                        StringBuilder stokVaryant = new StringBuilder();
                        if (!(renk == null || renk.trim().length() == 0)) {
                            stokVaryant.append(getString(R.string.renk)).append(":").append(renk);
                        }
                        if (!(beden == null || beden.trim().length() == 0)) {
                            stokVaryant.append("\n").append(getString(R.string.beden)).append(":").append(beden);
                        }
                        if (!(drop == null || drop.trim().length() == 0)) {
                            stokVaryant.append("\n").append(getString(R.string.drop)).append(":").append(drop);
                        }
                        if (miktar > 0) {
                            asorliList.add(new AsortiTanimlar(ca.getLong(ca.getColumnIndex("ID")), ca.getString(ca.getColumnIndex("BARKOD")), stokVaryant.toString(), miktar, 0));
                        }
                    }
                    ca.close();
                }

                // The dialog cannot be cancelled by tapping outside it, and both buttons finish
                // the activity. Confirm copies into Genel.cokluSecimList each entry with a
                // positive amount and getSecili() equal to 1; cancel leaves that list empty.
                AlertDialog.Builder alert = new AlertDialog.Builder(TalleVoDetaySatirHesap.this);
                alert.setCancelable(false);
                alert.setTitle(getString(R.string.miktar));
                final ListView lv = new ListView(this);
                AsortiAdapter adapter = new AsortiAdapter(this, asorliList);
                lv.setAdapter(adapter);
                alert.setView(lv);
                alert.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Genel.cokluSecimList.clear();
                        for (int i = 0; i < asorliList.size(); i++) {
                            if (asorliList.get(i).getMiktar() > 0 && asorliList.get(i).getSecili() == 1) {
                                Genel.cokluSecimList.add(new CokluSecimList(asorliList.get(i).getId(), asorliList.get(i).getBarkod(), "", new BigDecimal(asorliList.get(i).getMiktar()), Genel.BIR, BigDecimal.ZERO));
                            }
                        }
                        asorliList.clear();
                        finish();
                    }
                });
                alert.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Genel.cokluSecimList.clear();
                        asorliList.clear();
                        finish();

                    }
                });
                alert.show();
                return;
            } else if (cUrun.getCount() > 1 && gBarkod.trim().length() <= 0) {
                List<String> list = new ArrayList<String>();
                while (cUrun.moveToNext()) {
                    list.add(cUrun.getString(1));
                }
                final CharSequence[] items = list.toArray(new CharSequence[list.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.barkodSecin))
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {
                                gelenBarkod = items[position].toString();
                                cUrun.close();
                                stokGetir(gelenBarkod);
                            }
                        });
                builder.show();
                return;
            } else {
                // Single-product path: the discount resets to "0", Kdv comes from KDV_TOPTAN (or
                // zero when isFisteKdvSifir), and the unit name and rate are shown.
                cUrun.moveToFirst();
                ((EditText) findViewById(R.id.iskontoOranTxt)).setText("0");
                if (isFisteKdvSifir) {
                    Kdv = Genel.SIFIR;
                } else {
                    Kdv = new BigDecimal(cUrun.getString(cUrun.getColumnIndex("KDV_TOPTAN")));
                }
                String birimAdi = cUrun.getString(cUrun.getColumnIndex("BIRIMAD"));
                ((TextView) findViewById(R.id.birimTxt)).setText(birimAdi);
                ((EditText) findViewById(R.id.kdvoranTxt)).setText(Kdv.toString());
                kdvDahilMi = 0;
                BigDecimal mSonalisfiyati = new BigDecimal(cUrun.getString(cUrun.getColumnIndex("SON_ALIS_FIYATI")));

                // Price = SON_ALIS_FIYATI × (Genel.YUZ − ISKONTO_ALIS percent) / Genel.YUZ ×
                // CARPAN. Taking Genel.YUZ as 100, a last price of 10 with a 10 discount and
                // CARPAN 12 gives 10 × 0.9 × 12 = 108.
                BigDecimal m=Genel.YUZ.subtract(new BigDecimal(
                        Genel.indirimYuzdesi(cUrun.getString(cUrun.getColumnIndex("ISKONTO_ALIS"))).toString())).divide(Genel.YUZ);

                mSonalisfiyati=mSonalisfiyati.multiply(m);
                mSonalisfiyati=mSonalisfiyati.multiply(new BigDecimal(cUrun.getString(cUrun.getColumnIndex("CARPAN"))));
                // Inclusive price = price / Genel.YUZ, kept to 8 decimals with rounding mode 4
                // (HALF_UP), × (Genel.YUZ + Kdv). With 108, Kdv 20 and Genel.YUZ as 100 this gives
                // 1.08000000 × 120 = 129.60000000. Both totals start equal to the unit prices.
                BigDecimal mSonalisfiyatiDahil = mSonalisfiyati.divide(Genel.YUZ, 8, 4).multiply(Genel.YUZ.add(Kdv));
                editTextFiyat.setText(mSonalisfiyati.toString());
                editTextDahilFiyat.setText(mSonalisfiyatiDahil.toString());
                ((EditText) findViewById(R.id.tutarTXT)).setText(mSonalisfiyati.toString());
                ((EditText) findViewById(R.id.dahilTutarTxt)).setText(mSonalisfiyatiDahil.toString());
                BigDecimal alisfiyati = new BigDecimal(editTextFiyat.getText().toString());
                // A positive price is locked, with no key input on the price field and the
                // inclusive field disabled, unless Genel.zenvilix.isFiyatDegistirme() allows
                // changes. A zero or negative price is replaced by "0".
                if (alisfiyati.compareTo(Genel.SIFIR) > 0) {
                    if (!Genel.zenvilix.isFiyatDegistirme()) {
                        editTextFiyat.setKeyListener(null);
                        editTextDahilFiyat.setEnabled(false);
                    }
                } else {
                    editTextFiyat.setText("0");
                }
            }
        }
        // Only the single-product path reaches this line, so cUrun is on its first row here.
        partiNoZorunlu = cUrun.getInt(cUrun.getColumnIndex("PARTINO_ZORUNLU"));
        if (partiNoZorunlu == 0) {
            findViewById(R.id.partinoAlani).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        // A scale-barcode check that throws shows an error and stops before any automatic add.
        TeraziBarkod teraziBarkod = new TeraziBarkod();
        try {
            teraziBarkod.teraziBarkodKontrol(gBarkod);
        } catch (Exception e) {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.teraziUrunBarkoduUzunlukHatasi), 1, TalleVoDetaySatirHesap.this, true);
            return;
        }
        // For a scale barcode, the shown barcode and quantity come from teraziBarkod. Setting the
        // quantity fires the MIKTAR watcher, which recomputes the totals before satirEkleKontrol
        // reads them.
        if (teraziBarkod.isTeraziMi) {
            ((TextView) findViewById(R.id.barkodTXT)).setText(teraziBarkod.barkod);
            editTextMiktar.setText(teraziBarkod.miktar.toString());
            satirEkleKontrol();
        }
        else if(Genel.otomatikEkle){
            // Auto-add uses miktarX, unless the first Genel.cokluSecimList entry has this same
            // barcode. In that case the entry's amount, belgeId and detayId are used and the entry
            // is removed, so the next call sees the next entry.
            BigDecimal miktar=miktarX;

            if(Genel.cokluSecimList.size()>0){
                if(Genel.cokluSecimList.get(0).getBarkod().equals(gBarkod)){
                    miktar=Genel.cokluSecimList.get(0).getMiktar();
                    try {
                        // A failure reading either ID is only logged; the field keeps its previous
                        // value, 0 at first.
                        belgeId=Genel.cokluSecimList.get(0).getBelgeId();
                    }catch (Exception ex1){ex1.printStackTrace();}
                    try {
                        detayId=Genel.cokluSecimList.get(0).getDetayId();
                    }catch (Exception ex2){ex2.printStackTrace();}
                    Genel.cokluSecimList.remove(0);
                }
            }
            // A zero quantity here still shows the confirmation dialog in satirEkleKontrol.
            editTextMiktar.setText(String.valueOf(miktar));
            satirEkleKontrol();
        }
    }

    /**
     * Back passes through to the activity, and every non-down event is consumed. On key down,
     * Enter or numpad Enter runs the add only for a non-blank quantity and is consumed even when
     * blank; other keys pass through.
     */
    View.OnKeyListener miktarKontrol = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (editTextMiktar.getText().toString().trim().length() > 0) {
                    satirEkleKontrol();
                }

            } else {
                return false;
            }
            return true;
        }
    };

    /**
     * Each of the four fields sets nereden on any focus change, since hasFocus is ignored, and its
     * watcher acts only while nereden names it. A setText from one watcher therefore never sets
     * off another.
     */
    private void fiyatHesaplamaAyarlari() {
        editTextMiktar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nereden = NEREDEN.MIKTAR.value();
            }
        });
        editTextMiktar.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Invalid quantity text is treated as 0. The unit price is re-read through Double,
                // so the price field is rewritten in that form ("10" becomes "10.0"). Totals are
                // quantity × price and quantity × inclusive price.
                if (nereden == NEREDEN.MIKTAR.value()) {
                    if (s.length() > 0) {
                        try {
                            new BigDecimal(s.toString());
                        } catch (Exception ex1) {
                            s = "0";
                        }
                        BigDecimal birimFiyat = editTextFiyat.getText().toString().trim().length() > 0 ? BigDecimal.valueOf(Double.valueOf(editTextFiyat.getText().toString())) : Genel.SIFIR;
                        // Example with Kdv 20 and Genel.YUZ as 100: price 10 gives an inclusive
                        // price of 0.10000000 × 120 = 12.00000000, and quantity 3 gives totals of
                        // 30.0 and 36.000000000.
                        BigDecimal dahilFiyat = (birimFiyat.divide(Genel.YUZ, 8, 4)).multiply(Genel.YUZ.add(Kdv));
                        Double miktar = Double.valueOf(String.valueOf(s));
                        BigDecimal tutar = BigDecimal.valueOf(miktar).multiply(birimFiyat);
                        BigDecimal dahiltutar = BigDecimal.valueOf(miktar).multiply(dahilFiyat);
                        editTextDahilFiyat.setText(dahilFiyat.toString());
                        editTextFiyat.setText(birimFiyat.toString());
                        ((EditText) findViewById(R.id.tutarTXT)).setText(tutar.toString());
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dahiltutar.toString());
                    } else {
                        // Clearing the quantity zeroes only the inclusive price and inclusive
                        // total; the unit price and plain total keep their values.
                        editTextDahilFiyat.setText("0");
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                    }
                }
            }
        });
        editTextFiyat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nereden = NEREDEN.FIYAT.value();
            }
        });

        editTextFiyat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The inclusive price and both totals follow from the typed price and current
                // quantity; unparsable price text counts as zero. Clearing the field zeroes all
                // three.
                if (nereden == NEREDEN.FIYAT.value()) {
                    if (s.length() > 0) {
                        BigDecimal miktar = Genel.SIFIR;
                        BigDecimal fiyat = Genel.SIFIR;
                        if (editTextMiktar.getText().toString().trim().length() > 0) {
                            miktar = BigDecimal.valueOf(Double.valueOf(editTextMiktar.getText().toString()));
                        }
                        if (s.toString().trim().length() > 0) {
                            try {
                                fiyat = new BigDecimal(String.valueOf(s));
                            } catch (Exception eka) {
                                fiyat = Genel.SIFIR;
                            }
                        }
                        BigDecimal dahilFiyat = (fiyat.divide(Genel.YUZ, 8, 4)).multiply(Genel.YUZ.add(Kdv));
                        BigDecimal tutar = miktar.multiply(fiyat);
                        BigDecimal dahiltutar = miktar.multiply(dahilFiyat);
                        editTextDahilFiyat.setText(dahilFiyat.toString());
                        ((EditText) findViewById(R.id.tutarTXT)).setText(tutar.toString());
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dahiltutar.toString());
                    } else {
                        editTextDahilFiyat.setText("0");
                        ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                    }
                }
            }
        });

        editTextDahilFiyat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nereden = NEREDEN.DAHIL_FIYAT.value();
            }
        });

        editTextDahilFiyat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works backwards: unit price = inclusive price / (Genel.YUZ + Kdv), to 8 decimals
                // with HALF_UP, × Genel.YUZ. With 12, Kdv 20 and Genel.YUZ as 100 this gives
                // 10.00000000. Any exception is only logged and the fields stay as they were.
                if (nereden == NEREDEN.DAHIL_FIYAT.value()) {
                    try {
                        if (s.length() > 0) {
                            BigDecimal miktar = Genel.SIFIR;
                            BigDecimal fiyat = Genel.SIFIR;
                            if (editTextMiktar.getText().toString().trim().length() > 0) {
                                miktar = BigDecimal.valueOf(Double.valueOf(editTextMiktar.getText().toString()));
                            }
                            if (editTextDahilFiyat.getText().toString().trim().length() > 0) {
                                fiyat = new BigDecimal(String.valueOf(s));
                            }
                            BigDecimal birimFiyat = (fiyat.divide(Genel.YUZ.add(Kdv), 8, 4)).multiply(Genel.YUZ);
                            BigDecimal tutar = miktar.multiply(birimFiyat);
                            BigDecimal dahiltutar = miktar.multiply(fiyat);
                            editTextFiyat.setText(birimFiyat.toString());
                            ((EditText) findViewById(R.id.tutarTXT)).setText(tutar.toString());
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dahiltutar.toString());
                        } else {
                            editTextFiyat.setText("0");
                            ((EditText) findViewById(R.id.tutarTXT)).setText("0");
                            ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                        }
                    } catch (Exception ea) {
                        Log.e("HATA", ea.getMessage() == null ? "" : ea.getMessage());
                    }
                }
            }
        });

        EditText kdvOranTxt = (EditText) findViewById(R.id.kdvoranTxt);
        kdvOranTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nereden = NEREDEN.KDV.value();
            }
        });

        kdvOranTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new rate updates Kdv for every later calculation and recomputes the inclusive
                // price and inclusive total; the plain total does not depend on the rate and is
                // left alone.
                if (nereden == NEREDEN.KDV.value()) {
                    if (s.length() > 0) {
                        Kdv = new BigDecimal(String.valueOf(s));
                        BigDecimal miktar = editTextMiktar.getText().toString().trim().length() > 0 ? new BigDecimal(editTextMiktar.getText().toString()) : Genel.SIFIR;
                        BigDecimal fiyat = editTextFiyat.getText().toString().trim().length() > 0 ? new BigDecimal(editTextFiyat.getText().toString()) : Genel.SIFIR;
                        BigDecimal dahilFiyat = (fiyat.divide(Genel.YUZ, 8, 4)).multiply(Genel.YUZ.add(Kdv));
                        BigDecimal dahiltutar = miktar.multiply(dahilFiyat);
                        editTextDahilFiyat.setText(dahilFiyat.toString());
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText(dahiltutar.toString());
                    } else {
                        editTextDahilFiyat.setText("0");
                        ((EditText) findViewById(R.id.dahilTutarTxt)).setText("0");
                    }
                }
            }
        });
    }

    /**
     * Releases the product cursor before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        cUrun.close();
        super.onBackPressed();
    }

    /**
     * Without the matching permission, the free-quantity and line-discount fields are disabled.
     * satirEkle then reads their blank or preset contents and treats blank as "0".
     */
    private void yetki() {
        if (!Genel.zenvilix.isBedelsiz()) {
            findViewById(R.id.bedelsizmiktarTxt).setEnabled(false);
        }
        if (!Genel.zenvilix.isSatirIskontosu()) {
            findViewById(R.id.iskontoOranTxt).setEnabled(false);
        }
    }
}
