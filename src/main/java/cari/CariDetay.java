/*
 * Shows a form for creating or editing a cari record. It fills the spinner lists from local SQLite
 * tables, loads an existing record from the server through a stored procedure, and saves either by
 * a local insert or by a server update that is then mirrored into SQLite. onCreate fills the
 * spinner lists first, then builds the picture rows, then loads the record, because loading
 * selects spinner entries by name and checks picture toggles by id. Spinner listeners turn a
 * selected position back into a row id by re-running the list query with LIMIT 1 OFFSET, and they
 * store it in fields that kaydetClick and the save methods read. kaydetClick validates the form
 * and the picture toggles, then calls either sqliteCariEkle or updateCariServer.
 */
package cari;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import com.sytavex.araclasatis.ResimCek;

import data.Datalayer;
import data.Decimal;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CariDetay extends Activity {

    /**
     * cariId stays null for a new record and is set from the CARI_ID extra when editing; that
     * choice decides between sqliteCariEkle and updateCariServer. cariAdresId and cariRutId come
     * from the server row in cariBilgileriniGetir and are the keys updateCariServer writes
     * against.
     */
    private Long cariId = null, cariAdresId, cariRutId;
    /**
     * Row ids picked in the spinners, where 0 means none picked. cariGrup also gates kaydetClick,
     * which refuses to save while it is 0.
     */
    private long cariOzelKod1 = 0, cariOzelKod2 = 0, cariOzelKod3 = 0, cariOzelKod4 = 0, cariOzelKod5 = 0, cariRut = 0, cariGrup=0;
    private BigDecimal risk;
    /**
     * doviz, ulke, il and ilce are written by the spinner listeners. ilceId instead holds the
     * district saved on the server, and ilSelected uses it only to preselect an entry when
     * editing.
     */
    private Long doviz, ulke, il, ilce, ilceId, stokFiyatAd;
    /**
     * vade is parsed from the form in kaydetClick or taken from a newly selected group; the saved
     * record's term is only shown in the text field.
     */
    private Integer vade;
    private BigDecimal vadeFarki;

    /**
     * Text values copied out of the form by kaydetClick just before validation, then read by both
     * save methods.
     */
    String cariAdi, cariEkAdi, iskonto, vergiNo, kimlikno, vergiDaire, web, email, cariKodu, postaKodu, adres, tel, ceptel, tapdkNo;
    /**
     * Temporary negative id made from the clock; a reading of 1234567 ms gives "-1234567". When
     * editing, onCreate replaces it with cariId. resimCek passes it as the picture owner id, so
     * pictures taken before saving use the same id that sqliteCariEkle inserts the record under.
     */
    String enKucukId = String.valueOf(-System.currentTimeMillis());
    /**
     * Stays null unless FK_DOKUMAN_TURU has at least one mandatory type; kaydetClick checks
     * picture toggles only when it is filled.
     */
    ArrayList<DokumanTuru> dokumanTuruArrayList = null;
    //---liste itemlere ait listeler
    private ArrayList<String> listRut = new ArrayList<>(), listIl = new ArrayList<>(), listUlke = new ArrayList<>();
    ArrayList<String> listOzelKod1 = new ArrayList<>(), listOzelKod2 = new ArrayList<>(), listOzelKod3 = new ArrayList<>();
    ArrayList<String>  listOzelKod4 = new ArrayList<>(), listOzelKod5 = new ArrayList<>(), listCariGrup = new ArrayList<>(), listDoviz = new ArrayList<>();// Listeler

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without Genel.lokasyon, control goes to MainActivity and this activity ends before any
        // layout or database work.
        if(Genel.lokasyon == null){
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }else {
            setContentView(R.layout.activity_cari_detay);
        // Reset on each open, so the flag turns true only if this screen's cancel dialog is
        // confirmed.
        Genel.iptal = false;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if (extras.getString("CARI_ID") != null) {
                cariId = Long.parseLong(extras.getString("CARI_ID"));
            }
        }
        // One connection serves all the loaders below; each reads sqlite.getDtb() and leaves
        // connecting and disconnecting to this caller.
        Sqlite sqlite = new Sqlite();

        sqlite.connect();
        // Lists must be filled before cariBilgileriniGetir runs, because it selects spinner
        // entries by finding names in these lists.
        getDoviz(sqlite);
        getUlke(sqlite);
        getIl(sqlite);

        getCariGrup(sqlite);
        getCariOzelKodlar(sqlite);

        getRutList(sqlite);

        // Picture rows are built before the record loads, so the DOKUMANLAR ids in the server row
        // can find their toggles.
        dokumanResimleriKontrolu(sqlite);

        sqlite.disconnect();
        iskontoTextWatcher();

        // When editing, the picture owner id becomes the real cari id, so new pictures attach to
        // the existing record.
        if(cariId != null) {
            enKucukId = cariId.toString();
            cariBilgileriniGetir();
        }

    }
        // Reached only when the layout was set, because the null-location branch returns first.
        formBicimlendir();
    }

    /**
     * Loads the record through AS_GET_CARI_BILGILERI for the current personnel and cari id. It
     * fills the text fields and selects each spinner by reading the name for the stored id from
     * the local table, then finding that name in the matching list. The procedure can return
     * several rows: only the first fills the form, and the others are scanned only when looking
     * for a rut.
     */
    private void cariBilgileriniGetir(){
        Datalayer datalayer = new Datalayer();
        // The personnel and cari ids are concatenated into the EXEC text; both are numbers here.
        ResultSet resultSet = datalayer.getResulset("EXEC AS_GET_CARI_BILGILERI @CARI_PERSONEL=" + Genel.cariPersonel + ", @CARI=" + cariId);
        try {
            if(resultSet != null && resultSet.next()){
                cariAdresId = resultSet.getLong("CARI_ADRES_ID");
                cariKodu = resultSet.getString("KOD");
                ((EditText)findViewById(R.id.cariAdiTxt)).setText(resultSet.getString("AD"));
                ((EditText)findViewById(R.id.cariEkAdiTxt)).setText(resultSet.getString("EK_AD"));
                ((EditText)findViewById(R.id.cariAdresTxt)).setText(resultSet.getString("ADRES"));
                ((Spinner)findViewById(R.id.spUlke)).setSelection(listUlke.indexOf(SqliteData.getString("SELECT AD FROM ULKE WHERE ID=" + resultSet.getString("ULKE"))));
                ((Spinner)findViewById(R.id.spIl)).setSelection(listIl.indexOf(SqliteData.getString("SELECT AD FROM ILILCE WHERE ID=" + resultSet.getString("IL"))));
                // Kept for ilSelected, which runs later and preselects this district once the
                // district list for the chosen province is built.
                ilceId = resultSet.getLong("ILCE");
                ((EditText)findViewById(R.id.postaKoduTxt)).setText(resultSet.getString("POSTA_KODU"));
                ((EditText)findViewById(R.id.cariVergiDaireTxt)).setText(resultSet.getString("VERGI_DAIRESI"));
                ((EditText)findViewById(R.id.cariVergiNoTxt)).setText(resultSet.getString("VERGI_NUMARASI"));
                ((EditText)findViewById(R.id.cariTCNoTxt)).setText(resultSet.getString("KIMLIK_NO"));
                ((EditText)findViewById(R.id.cariTelTxt)).setText(resultSet.getString("TELEFON"));
                ((EditText)findViewById(R.id.cariCepTelTxt)).setText(resultSet.getString("TELEFON_CEP"));
                ((Spinner)findViewById(R.id.spCariGrup)).setSelection(listCariGrup.indexOf(SqliteData.getString("SELECT AD FROM CARI_GRUP WHERE ID=" + resultSet.getString("CARI_GRUP"))));
                // The customer's own values, kept while its own group stays selected.
                cariGrup = resultSet.getLong("CARI_GRUP");
                // risk and vadeFarki come from the row here, while vade is left for kaydetClick to
                // parse from its field.
                risk = resultSet.getBigDecimal("RISK");
                vadeFarki = resultSet.getBigDecimal("VADE_FARKI");
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // The price list id is read from the local CARI row, with a null value read as 0.
                stokFiyatAd = DatabaseUtils.longForQuery(sqlite.getDtb(), "SELECT IFNULL(STOK_FIYAT_AD,0) FROM CARI WHERE ID=?", new String[]{cariId.toString()});
                sqlite.disconnect();
                ((EditText)findViewById(R.id.cariRiskTxt)).setText(resultSet.getString("RISK"));
                ((EditText)findViewById(R.id.cariVadeTxt)).setText(resultSet.getString("VADE"));
                ((TextView)findViewById(R.id.cariVadeFarkiTxt)).setText(resultSet.getString("VADE_FARKI"));
                ((TextView)findViewById(R.id.cariFiyatkTxt)).setText(resultSet.getString("FIYAT_AD"));
                ((Spinner)findViewById(R.id.spDovizs)).setSelection(listDoviz.indexOf(SqliteData.getString("SELECT AD FROM DOVIZ_AD WHERE ID=" + resultSet.getString("DOVIZ_AD"))));

                ((EditText)findViewById(R.id.cariMailTxt)).setText(resultSet.getString("EMAIL"));
                ((EditText)findViewById(R.id.cariWebTxt)).setText(resultSet.getString("WEB"));

                ((EditText)findViewById(R.id.iskontoTxt)).setText(resultSet.getString("ISKONTO"));

                ((Spinner)findViewById(R.id.spinnerOzelKod1)).setSelection(listOzelKod1.indexOf(SqliteData.getString("SELECT AD FROM CARI_OZEL_KOD WHERE ID=" + resultSet.getString("CARI_OZEL_KOD_1"))));
                ((Spinner)findViewById(R.id.spinnerOzelKod2)).setSelection(listOzelKod2.indexOf(SqliteData.getString("SELECT AD FROM CARI_OZEL_KOD WHERE ID=" + resultSet.getString("CARI_OZEL_KOD_2"))));
                ((Spinner)findViewById(R.id.spinnerOzelKod3)).setSelection(listOzelKod3.indexOf(SqliteData.getString("SELECT AD FROM CARI_OZEL_KOD WHERE ID=" + resultSet.getString("CARI_OZEL_KOD_3"))));
                ((Spinner)findViewById(R.id.spinnerOzelKod4)).setSelection(listOzelKod4.indexOf(SqliteData.getString("SELECT AD FROM CARI_OZEL_KOD WHERE ID=" + resultSet.getString("CARI_OZEL_KOD_4"))));
                ((Spinner)findViewById(R.id.spinnerOzelKod5)).setSelection(listOzelKod5.indexOf(SqliteData.getString("SELECT AD FROM CARI_OZEL_KOD WHERE ID=" + resultSet.getString("CARI_OZEL_KOD_5"))));
                ((EditText)findViewById(R.id.editTextTapdk)).setText(resultSet.getString("TAPDK"));
                ((Spinner) findViewById(R.id.spinnerRutSec)).setSelection(listRut.indexOf(SqliteData.getString("SELECT AD FROM CARI_ROOT WHERE ID=" + resultSet.getString("CARI_ROOT"))));

                // The cari picture toggle was created with id 0 by dokumanResimleriKontrolu, so a
                // nonzero CARI_RESIM checks it.
                if(resultSet.getLong("CARI_RESIM") != 0)
                    ((ToggleButton)findViewById(0)).setChecked(true);

                // DOKUMANLAR holds toggle ids separated by commas, plus one trailing character
                // that the substring drops. For "3,7," the loop checks the toggles with ids 3 and
                // 7. Ids with no matching view are skipped.
                String sDokumanlar = resultSet.getString("DOKUMANLAR").trim();
                if(sDokumanlar.length() > 0){
                    String[] dokumanlar = sDokumanlar.substring(0, sDokumanlar.length() - 1).split(",");
                    ToggleButton toggleButtonDokuman;
                    for (String dokuman: dokumanlar){
                       toggleButtonDokuman =  findViewById(Integer.parseInt(dokuman));
                       if(toggleButtonDokuman != null)
                        toggleButtonDokuman.setChecked(true);
                    }
                }

                // The first row's rut is the default. If it is not the rut being worked, later
                // rows are scanned, and the first whose CARI_ROOT equals Genel.calisilanRoot
                // replaces both the rut and its link id. With no match, the first row's values
                // stay and the spinner is set to that rut.
                cariRutId = resultSet.getLong("CARI_ROOT_ID");
                cariRut = resultSet.getLong("CARI_ROOT");
                if(Genel.calisilanRoot != cariRut){
                    while (resultSet.next()){
                        if(Genel.calisilanRoot == resultSet.getLong("CARI_ROOT")){
                            cariRut = resultSet.getLong("CARI_ROOT");
                            cariRutId = resultSet.getLong("CARI_ROOT_ID");
                            break;
                        }
                    }
                }
                ((Spinner)findViewById(R.id.spinnerRutSec)).setSelection(listRut.indexOf(SqliteData.getString("SELECT AD FROM CARI_ROOT WHERE ID=" + cariRut)));
            }else {
                // An empty result is raised as an SQLException, so it takes the same
                // log-and-message path as a query error.
                throw new SQLException("Sorgu sonucu donmedi");
            }
        } catch(SQLException ex){
            Log.e("CARI_DUZENLE", ex.getMessage() == null ? "" : ex.getMessage());
            Genel.mesajVer(getString(R.string.hata), getString(R.string.cariBilgileriAlinamadi), 1, this, true);
        } finally {
            // Runs on success, on failure and after the thrown exception alike, so the result set
            // is released once the form is filled or abandoned.
            Enums.resultsetKapat(resultSet);
        }

    }

    /**
     * Adds a picture row for the cari itself under id 0, then one row for each mandatory document
     * type. The list read by kaydetClick gets the cari picture plus those types only when at least
     * one mandatory type exists. With none, no picture is required to save.
     */
    private void dokumanResimleriKontrolu(Sqlite sqlite){
        DokumanTuru cariResimTuru = new DokumanTuru(0,getString(R.string.cariResim));
        createRowResimCek(cariResimTuru, 0);

        // IFNULL makes a null AS_ZORUNLU count as not mandatory; only rows equal to 1 are listed.
        Cursor dokumanTurleri = sqlite.getDtb().rawQuery("SELECT ID,AD FROM FK_DOKUMAN_TURU WHERE IFNULL(AS_ZORUNLU,0)=1", null);

        if (dokumanTurleri.getCount() > 0) {
            dokumanTuruArrayList = new ArrayList<>();
            dokumanTuruArrayList.add(cariResimTuru);

            while (dokumanTurleri.moveToNext()) {
                DokumanTuru dokumanTuru = new DokumanTuru(dokumanTurleri.getLong(dokumanTurleri.getColumnIndex("ID")),
                                                                 dokumanTurleri.getString(dokumanTurleri.getColumnIndex("AD")));
                dokumanTuruArrayList.add(dokumanTuru);
                createRowResimCek(dokumanTuru, dokumanTuru.id);
            }
        }
        dokumanTurleri.close();
    }


    /**
     * Builds one row of icon, label and toggle, copying layout params from the cari-name row so it
     * lines up, and appends it to cariLayoutGenel. The toggle's id is the document type id, which
     * onActivityResult, cariBilgileriniGetir and kaydetClick use to find it again.
     */
    private void createRowResimCek(DokumanTuru belgeTuru, long belgeTuruId) {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(findViewById(R.id.cariAdLayout).getLayoutParams());

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(findViewById(R.id.cariAdiImageView).getLayoutParams());
        imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        imageView.setImageResource(R.drawable.ic_action_cariler);

        TextView textView = new TextView(this);
        textView.setLayoutParams(findViewById(R.id.cariAd).getLayoutParams());
        textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        textView.setText(belgeTuru.ad);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        ToggleButton toggleButton = new ToggleButton(this);
        toggleButton.setLayoutParams(findViewById(R.id.cariAdiTxt).getLayoutParams());
        // Context.getDrawable(int) exists from API 21 on, so older versions set the background by
        // resource id.
        if(Build.VERSION.SDK_INT >= 21){
            toggleButton.setBackground(getDrawable(R.drawable.my_toggle_button));
        }else {
            toggleButton.setBackgroundResource(R.drawable.my_toggle_button);
        }
        toggleButton.setTextOn(getString(R.string.islem_tamamlandi));
        toggleButton.setTextOff(getString(R.string.resimCek));
        toggleButton.setChecked(false);
        // The document type id is cast to int as the view id; resimCek uses the same int as the
        // request code.
        toggleButton.setId((int) belgeTuru.id);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ToggleButton) v).setChecked(false);
                resimCek(Long.parseLong(enKucukId), belgeTuruId);
            }
        });

        layout.addView(imageView);
        layout.addView(textView);
        layout.addView(toggleButton);

        ((LinearLayout) findViewById(R.id.cariLayoutGenel)).addView(layout);
    }

    /**
     * Opens ResimCek for the given owner id with CARI as the source. The cari picture, type 0,
     * sends no BELGE_TURU extra.
     */
    private void resimCek(long enKucukId, long belgeTuruId) {
        Intent intent = new Intent(this, ResimCek.class);

        intent.putExtra("ID", String.valueOf(enKucukId));
        intent.putExtra("NEREDEN", "CARI");
        if (belgeTuruId > 0)
            intent.putExtra("BELGE_TURU", String.valueOf(belgeTuruId));
        // The document type id doubles as the request code, so the result can find its toggle
        // again.
        startActivityForResult(intent, (int) belgeTuruId);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Resim çekim ekranından gelen sonuçları buraya gönderiyoruz.
        if (resultCode == RESULT_OK) {
            // A successful capture checks the toggle whose id equals the request code, which is
            // the document type; other result codes leave the toggle unchecked.
            int id = requestCode;
            ((ToggleButton) findViewById(id)).setChecked(true);
        }
    }

    /**
     * Fills the five special-code spinners from CARI_OZEL_KOD by KODNO. Each list starts with a
     * blank, so position 0 means no code. All five share one listener, which tells them apart by
     * spinner id.
     */
    private void getCariOzelKodlar(Sqlite sqlite) {
        //---------Ozel kod 1 elemanları listeye atılıyor
        Cursor rs = sqlite.getDtb().rawQuery("SELECT AD FROM CARI_OZEL_KOD WHERE KODNO='1'", null);
        listOzelKod1.add("");
        if (rs.getCount() > 0) {
            while (rs.moveToNext()) {
                listOzelKod1.add(rs.getString(rs.getColumnIndex("AD")));
            }
        }
        rs.close();
        Spinner spCariOzelKod1 = findViewById(R.id.spinnerOzelKod1);
        ArrayAdapter<String> adpCariOzelKod1 = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listOzelKod1);
        spCariOzelKod1.setAdapter(adpCariOzelKod1);
        spCariOzelKod1.setOnItemSelectedListener(cariOzelKodSelectItemListener);
        //---------Ozel kod 2 elemanları listeye atılıyor
        rs = sqlite.getDtb().rawQuery("SELECT AD FROM CARI_OZEL_KOD WHERE KODNO='2'", null);
        listOzelKod2.add("");
        if (rs.getCount() > 0) {
            while (rs.moveToNext()) {
                listOzelKod2.add(rs.getString(rs.getColumnIndex("AD")));
            }
        }
        rs.close();
        Spinner spCariOzelKod2 = findViewById(R.id.spinnerOzelKod2);
        ArrayAdapter<String> adpCariOzelKod2 = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listOzelKod2);
        spCariOzelKod2.setAdapter(adpCariOzelKod2);
        spCariOzelKod2.setOnItemSelectedListener(cariOzelKodSelectItemListener);
        //---------Ozel kod 3 elemanları listeye atılıyor
        rs = sqlite.getDtb().rawQuery("SELECT AD FROM CARI_OZEL_KOD WHERE KODNO='3'", null);
        listOzelKod3.add("");
        if (rs.getCount() > 0) {
            while (rs.moveToNext()) {
                listOzelKod3.add(rs.getString(rs.getColumnIndex("AD")));
            }
        }
        rs.close();
        Spinner spCariOzelKod3 = findViewById(R.id.spinnerOzelKod3);
        ArrayAdapter<String> adpCariOzelKod3 = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listOzelKod3);
        spCariOzelKod3.setAdapter(adpCariOzelKod3);
        spCariOzelKod3.setOnItemSelectedListener(cariOzelKodSelectItemListener);
        //---------Ozel kod 4 elemanları listeye atılıyor
        rs = sqlite.getDtb().rawQuery("SELECT AD FROM CARI_OZEL_KOD WHERE KODNO='4'", null);
        listOzelKod4.add("");
        if (rs.getCount() > 0){
            while (rs.moveToNext()){
                listOzelKod4.add(rs.getString(rs.getColumnIndex("AD")));
            }
        }
        rs.close();
        Spinner spCariOzelKod4 = findViewById(R.id.spinnerOzelKod4);
        ArrayAdapter<String> adpCariOzelKod4 = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listOzelKod4);
        spCariOzelKod4.setAdapter(adpCariOzelKod4);
        spCariOzelKod4.setOnItemSelectedListener(cariOzelKodSelectItemListener);
        //---------Ozel kod 5 elemanları listeye atılıyor
        rs = sqlite.getDtb().rawQuery("SELECT AD FROM CARI_OZEL_KOD WHERE KODNO='5'", null);
        listOzelKod5.add("");
        if (rs.getCount() > 0){
            while (rs.moveToNext()){
                listOzelKod5.add(rs.getString(rs.getColumnIndex("AD")));
            }
        }
        rs.close();
        Spinner spCariOzelKod5 = findViewById(R.id.spinnerOzelKod5);
        ArrayAdapter<String> adpCariOzelKod5 = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listOzelKod5);
        spCariOzelKod5.setAdapter(adpCariOzelKod5);
        spCariOzelKod5.setOnItemSelectedListener(cariOzelKodSelectItemListener);

    }

    /**
     * Maps a position back to an id by re-running the same KODNO query with OFFSET position - 1,
     * where the minus one skips the blank entry; picking position 3 reads the row at offset 2.
     * ArrayAdapter uses the position as the item id, so id 0 is the blank. The blank is ignored
     * here and leaves the held code as it was, unlike the rut spinner, which clears.
     */
    AdapterView.OnItemSelectedListener cariOzelKodSelectItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (id != 0) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                Cursor rs;
                if (parent.getId() == findViewById(R.id.spinnerOzelKod1).getId()) {
                    // Neither this query nor the one in getCariOzelKodlar has an ORDER BY, so the
                    // offset matches the shown entry only while SQLite returns the rows in the
                    // same order both times.
                    rs = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_OZEL_KOD WHERE KODNO='1' LIMIT 1 OFFSET " + (position - 1), null);
                    if (rs.getCount() > 0) {
                        rs.moveToFirst();
                        cariOzelKod1 = Long.parseLong(rs.getString(rs.getColumnIndex("ID")));
                    }
                    rs.close();
                } else if (parent.getId() == findViewById(R.id.spinnerOzelKod2).getId()) {
                    rs = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_OZEL_KOD WHERE KODNO='2' LIMIT 1 OFFSET " + (position - 1), null);
                    if (rs.getCount() > 0) {
                        rs.moveToFirst();
                        cariOzelKod2 = Long.parseLong(rs.getString(rs.getColumnIndex("ID")));
                    }
                    rs.close();
                } else if (parent.getId() == findViewById(R.id.spinnerOzelKod3).getId()) {
                    rs = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_OZEL_KOD WHERE KODNO='3' LIMIT 1 OFFSET " + (position - 1), null);
                    if (rs.getCount() > 0) {
                        rs.moveToFirst();
                        cariOzelKod3 = Long.parseLong(rs.getString(rs.getColumnIndex("ID")));
                    }
                    rs.close();
                } else if (parent.getId() == findViewById(R.id.spinnerOzelKod4).getId()){
                    rs = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_OZEL_KOD WHERE KODNO='4' LIMIT 1 OFFSET " + (position - 1), null);
                    if (rs.getCount() > 0){
                        rs.moveToFirst();
                        cariOzelKod4 = Long.parseLong(rs.getString(rs.getColumnIndex("ID")));
                    }
                    rs.close();
                } else if (parent.getId() == findViewById(R.id.spinnerOzelKod5).getId()){
                    rs = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_OZEL_KOD WHERE KODNO='5' LIMIT 1 OFFSET " + (position - 1), null);
                    if (rs.getCount() > 0){
                        rs.moveToFirst();
                        cariOzelKod5 = Long.parseLong(rs.getString(rs.getColumnIndex("ID")));
                    }
                    rs.close();
                }
                sqlite.disconnect();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Lists the ruts of the current personnel, with a blank first entry, and preselects the rut
     * being worked if it is among them. Because of the blank, the cursor position plus one gives
     * the spinner index: a match on the third row (cursor position 2) selects index 3.
     */
    private void getRutList(Sqlite sqlite){
        int selection = 0;
        Cursor rs = sqlite.getDtb().rawQuery("SELECT ID, AD FROM CARI_ROOT WHERE CARI=" + Genel.cariPersonel, null);
        listRut.add("");
        if (rs.getCount() > 0){
            while (rs.moveToNext()){
                listRut.add(rs.getString(rs.getColumnIndex("AD")));
                if(Genel.calisilanRoot > 0){
                    if(rs.getLong(rs.getColumnIndex("ID")) == Genel.calisilanRoot)
                        selection = rs.getPosition() + 1;
                }
            }
        }
        rs.close();
        Spinner sp = findViewById(R.id.spinnerRutSec);
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listRut);
        sp.setAdapter(adp);
        sp.setOnItemSelectedListener(rutSecSelectItemListener);
        // Selection 0 is either no working rut or no match, and in both cases the blank entry
        // stays selected.
        if(selection != 0)
            sp.setSelection(selection);
    }

    AdapterView.OnItemSelectedListener rutSecSelectItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0, the blank, clears cariRut to 0. sqliteCariEkle then falls back to the
            // working rut, and updateCariServer removes the rut link. Any other position reads row
            // position - 1 of the same personnel query.
            if (id != 0) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();

                Cursor rs = sqlite.getDtb().rawQuery("SELECT ID FROM CARI_ROOT WHERE CARI=" + Genel.cariPersonel + " LIMIT 1 OFFSET " + (position - 1), null);
                if (rs.getCount() > 0){
                    rs.moveToFirst();
                    cariRut = Long.parseLong(rs.getString(rs.getColumnIndex("ID")));
                }
                rs.close();

                sqlite.disconnect();
            }else {
                cariRut = 0;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Clears the field when its whole text is a single "+". "+" has length 1 and is empty once
     * pluses are removed, so it is cleared, while "5+" or "+5" are kept. Setting "" re-enters the
     * watcher with length 0, so the clearing does not repeat.
     */
    private void iskontoTextWatcher(){
        final EditText editTextIskonto = findViewById(R.id.iskontoTxt);
        editTextIskonto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length() == 1 && s.toString().replace("+", "").length() == 0)
                    editTextIskonto.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Cari group has no blank entry, so position p maps directly to row p of CARI_GRUP. Both
     * queries have no ORDER BY and rely on SQLite returning rows in the same order each time. It
     * sets cariGrup, risk, vadeFarki and stokFiyatAd from a group other than the one held (an
     * edited cari's own group, set with its own values in cariBilgileriniGetir), so cariGrup > 0
     * in kaydetClick also means those fields are filled.
     */
    AdapterView.OnItemSelectedListener cariGrupSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // The group list has no blank, so the offset is the position itself.
            Cursor rs = sqlite.getDtb().rawQuery("SELECT ID, STOK_FIYAT_AD, VADE, VADE_FARKI, RISK FROM CARI_GRUP LIMIT 1 OFFSET " + position, null);
            if (rs.moveToFirst() && cariGrup != rs.getLong(rs.getColumnIndex("ID")))
            {
                rs.moveToFirst();
                cariGrup = Long.parseLong(rs.getString(rs.getColumnIndex("ID")));
                // When mobile setting 115 is "1", the personnel's price list
                // Genel.personelStokFiyatAd replaces the group's STOK_FIYAT_AD.
                if(SqliteData.getMobilAyar(sqlite, 115).equals("1")){
                    stokFiyatAd = Genel.personelStokFiyatAd;
                }else {
                    stokFiyatAd = Long.valueOf(rs.getString(rs.getColumnIndex("STOK_FIYAT_AD")));
                }
                vade = rs.getInt(rs.getColumnIndex("VADE"));
                vadeFarki = new BigDecimal(rs.getString(rs.getColumnIndex("VADE_FARKI")));
                risk = new BigDecimal(rs.getString(rs.getColumnIndex("RISK")));
                ((EditText) findViewById(R.id.cariRiskTxt)).setText(Genel.Formatla(risk));
                ((EditText) findViewById(R.id.cariVadeTxt)).setText(String.valueOf(vade));
                ((TextView) findViewById(R.id.cariVadeFarkiTxt)).setText(Genel.Formatla(vadeFarki));
                // Reads the name of the chosen price list for display in cariFiyatkTxt.
                Cursor rs2 = sqlite.getDtb().rawQuery("SELECT AD FROM STOK_FIYAT_AD WHERE ID=" + String.valueOf(stokFiyatAd), null);
                rs2.moveToFirst();
                ((TextView) findViewById(R.id.cariFiyatkTxt)).setText(rs2.getString(rs2.getColumnIndex("AD")));
                rs2.close();

            }
            rs.close();
            sqlite.disconnect();


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener dovizSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // Uses the same offset mapping as the group spinner, with no blank entry. This query
            // and the one in getDoviz have no ORDER BY, so both depend on SQLite returning rows in
            // the same order. Column 0 is read as the id.
            Cursor rs = sqlite.getDtb().rawQuery("SELECT ID FROM DOVIZ_AD LIMIT 1 OFFSET " + position, null);
            if (rs.getCount() > 0)
            {
                rs.moveToFirst();
                doviz = Long.valueOf(rs.getString(0));
            }
            rs.close();
            sqlite.disconnect();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The list has no blank entry, so the first group is selected by default, and that selection
     * event fills cariGrup, which kaydetClick needs above 0.
     */
    private void getCariGrup(Sqlite sqlite){
        Cursor rs = sqlite.getDtb().rawQuery("SELECT AD FROM CARI_GRUP", null);
        if (rs.getCount() > 0) {
            while (rs.moveToNext()) {
                listCariGrup.add(rs.getString(rs.getColumnIndex("AD")));
            }
        }
        rs.close();
        Spinner sp = findViewById(R.id.spCariGrup);
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listCariGrup);
        sp.setAdapter(adp);
        sp.setOnItemSelectedListener(cariGrupSelected);
    }

    AdapterView.OnItemSelectedListener ulkeSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // Uses exactly the ordering of getUlke, with the row whose KOD is 'TR' first and the
            // rest by name, so position p reads the row the list shows at p. Column 0 is taken as
            // the id.
            Cursor rs = sqlite.getDtb().rawQuery("SELECT * FROM ULKE ORDER BY CASE WHEN KOD='TR' THEN 0 ELSE 1 END, AD ASC LIMIT 1 OFFSET " + position, null);
            if (rs.getCount() > 0)
            {

                rs.moveToFirst();
                ulke = Long.valueOf(rs.getString(0));
            }
            rs.close();
            sqlite.disconnect();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void getUlke(Sqlite sqlite){
        // This ordering must stay identical to the query in ulkeSelected, which relies on it to
        // turn a position into an id.
        Cursor rs = sqlite.getDtb().rawQuery("SELECT * FROM ULKE ORDER BY CASE WHEN KOD='TR' THEN 0 ELSE 1 END, AD ASC", null);
        if (rs.getCount() > 0) {

            while (rs.moveToNext()) {
                listUlke.add(rs.getString(rs.getColumnIndex("AD")));
            }
        }
        rs.close();

        Spinner sp = findViewById(R.id.spUlke);
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listUlke);
        sp.setAdapter(adp);
        sp.setOnItemSelectedListener(ulkeSelected);
    }

    /**
     * District names for the selected province, cleared and rebuilt by ilSelected each time a
     * province is chosen.
     */
    ArrayList<String> listIlce = new ArrayList<>();
    AdapterView.OnItemSelectedListener ilSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            // Reads the province at the same name-sorted position as getIl. It then rebuilds the
            // district list from rows whose USTID is that province id, using column 2 as the name
            // and column 0 as the id.
            Cursor rs = sqlite.getDtb().rawQuery("SELECT * FROM ILILCE WHERE USTID=0 ORDER BY AD ASC LIMIT 1 OFFSET " + position, null);
            if (rs.getCount() > 0)
            {
                rs.moveToFirst();
                il = Long.valueOf(rs.getString(0));
                rs.close();
                listIlce.clear();
                rs = sqlite.getDtb().rawQuery("SELECT * FROM ILILCE WHERE USTID=" + il.toString() + " ORDER BY AD ASC", null);
                int defaultIlceSelectedPosition = -1;
                if (rs.getCount() > 0) {
                    while (rs.moveToNext()) {
                        // When editing, the cursor position of the district saved on the server is
                        // remembered, so that entry can be selected after the adapter is set.
                        if(cariId != null && ilceId != null && ilceId == rs.getLong(0))
                            defaultIlceSelectedPosition = rs.getPosition();
                        listIlce.add(rs.getString(2));
                    }
                }
                rs.close();
                sqlite.disconnect();

                ArrayAdapter<String> adp = new ArrayAdapter<>(CariDetay.this, R.layout.support_simple_spinner_dropdown_item, listIlce);
                Spinner sp = findViewById(R.id.spIlce);
                sp.setAdapter(adp);
                sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Reconnects the same Sqlite object that was disconnected after the list
                        // was built, then reads the district at the same name-sorted position
                        // under the current il.
                        sqlite.connect();
                        Cursor rs = sqlite.getDtb().rawQuery("SELECT * FROM ILILCE WHERE USTID =" + il.toString() + " ORDER BY AD ASC LIMIT 1 OFFSET " + position, null);
                        if (rs.getCount() > 0)
                        {
                            rs.moveToFirst();
                            ilce = Long.valueOf(rs.getString(0));
                        }
                        rs.close();
                        sqlite.disconnect();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // With no saved district, or when editing a different province, the spinner keeps
                // its first entry.
                if(defaultIlceSelectedPosition != -1)
                    sp.setSelection(defaultIlceSelectedPosition);
            }else{
                rs.close();
                sqlite.disconnect();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Top-level rows, those with USTID 0, fill this list; their name order must match the query in
     * ilSelected.
     */
    private void getIl(Sqlite sqlite){
        Cursor rs = sqlite.getDtb().rawQuery("SELECT * FROM ILILCE WHERE USTID=0 ORDER BY AD ASC", null);
        if (rs.getCount() > 0) {
            while (rs.moveToNext()) {
                listIl.add(rs.getString(2));
            }
        }
        rs.close();
        Spinner sp = (Spinner) findViewById(R.id.spIl);
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listIl);
        sp.setAdapter(adp);
        sp.setOnItemSelectedListener(ilSelected);

    }

    /**
     * Column 1 is shown as the name; dovizSelected reads column 0 of the row at the same position
     * as the id.
     */
    private void getDoviz(Sqlite sqlite){
        Cursor rs = sqlite.getDtb().rawQuery("SELECT * FROM DOVIZ_AD", null);
        if (rs.getCount() > 0) {
            while (rs.moveToNext()) {
                listDoviz.add(rs.getString(1));
            }
        }
        rs.close();
        Spinner sp = (Spinner) findViewById(R.id.spDovizs);
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listDoviz);
        sp.setAdapter(adp);
        sp.setOnItemSelectedListener(dovizSelected);

    }

    /**
     * Runs after the form is built, so the text sizes apply to views that already exist.
     */
    private void formBicimlendir(){
        panelRenkAyar();
        yaziBoyutAyarlar();
    }

    private void panelRenkAyar(){
        Genel.panelRenkAyar( findViewById(R.id.ustpanel));
    }

    private void yaziBoyutAyarlar(){
        Sqlite sqlite = new Sqlite();
        int boyut;
        sqlite.connect();

        // Setting row 6 sizes the title, and row 7 sizes every label and input in the form. A
        // missing row leaves the sizes from the layout.
        Cursor rs = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if(rs.getCount() > 0){
            rs.moveToFirst();
            boyut = rs.getInt(0);
            ((TextView)findViewById(R.id.cariDetayBaslikTXT)).setTextSize(boyut);
        }
        rs.close();
        rs = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);

        if(rs.getCount() > 0){
            rs.moveToFirst();
            boyut = rs.getInt(0);
            ((TextView)findViewById(R.id.cariAd)).setTextSize(boyut);
            ((TextView)findViewById(R.id.cariEkAd)).setTextSize(boyut);
            ((TextView)findViewById(R.id.cariAdres)).setTextSize(boyut);
            ((TextView)findViewById(R.id.il)).setTextSize(boyut);
            ((TextView)findViewById(R.id.ilce)).setTextSize(boyut);
            ((TextView)findViewById(R.id.vergiDairesi)).setTextSize(boyut);
            ((TextView)findViewById(R.id.vergiNo)).setTextSize(boyut);
            ((TextView)findViewById(R.id.kimlikNo)).setTextSize(boyut);
            ((TextView)findViewById(R.id.telefon)).setTextSize(boyut);
            ((TextView)findViewById(R.id.cepTelefonu)).setTextSize(boyut);

            ((TextView)findViewById(R.id.cariGrup)).setTextSize(boyut);
            ((TextView)findViewById(R.id.cariRisk)).setTextSize(boyut);
            ((TextView)findViewById(R.id.vade)).setTextSize(boyut);
            ((TextView)findViewById(R.id.vadeFarki)).setTextSize(boyut);
            ((TextView)findViewById(R.id.fiyatAdi)).setTextSize(boyut);
            ((TextView)findViewById(R.id.doviz)).setTextSize(boyut);


            ((TextView)findViewById(R.id.mail)).setTextSize(boyut);
            ((TextView)findViewById(R.id.web)).setTextSize(boyut);
            ((TextView)findViewById(R.id.iskonto)).setTextSize(boyut);
            ((TextView)findViewById(R.id.textViewTapdk)).setTextSize(boyut);
            ((TextView)findViewById(R.id.textViewRutSec)).setTextSize(boyut);

            ((EditText)findViewById(R.id.cariRiskTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariVadeTxt)).setTextSize(boyut);
            ((TextView)findViewById(R.id.cariVadeFarkiTxt)).setTextSize(boyut);
            ((TextView)findViewById(R.id.cariFiyatkTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariAdiTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariEkAdiTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariAdresTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariVergiDaireTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariVergiNoTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariTCNoTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariTelTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariCepTelTxt)).setTextSize(boyut);

            ((EditText)findViewById(R.id.cariMailTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.cariWebTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.iskontoTxt)).setTextSize(boyut);
            ((EditText)findViewById(R.id.editTextTapdk)).setTextSize(boyut);
        }

        rs.close();


       sqlite.disconnect();
    }


    /**
     * Reads every field, then checks them in order and stops at the first failure, either marking
     * the field or showing a toast. The whole save is refused while cariGrup is 0. A new record is
     * inserted locally and the screen closes. An existing record is sent to the server, whose
     * result decides what the user sees.
     */
    public void kaydetClick(View v){
        if(cariGrup > 0){
            cariAdi = ((EditText) findViewById(R.id.cariAdiTxt)).getText().toString();
            cariEkAdi = ((EditText) findViewById(R.id.cariEkAdiTxt)).getText().toString();

            iskonto  = ((EditText) findViewById(R.id.iskontoTxt)).getText().toString();
            vergiNo = ((EditText) findViewById(R.id.cariVergiNoTxt)).getText().toString();
            this.kimlikno = ((EditText) findViewById(R.id.cariTCNoTxt)).getText().toString();
            this.vergiDaire = ((EditText) findViewById(R.id.cariVergiDaireTxt)).getText().toString();
            this.web = ((EditText) findViewById(R.id.cariWebTxt)).getText().toString();
            this.email = ((EditText) findViewById(R.id.cariMailTxt)).getText().toString();
            this.adres = ((EditText) findViewById(R.id.cariAdresTxt)).getText().toString();
            this.postaKodu = ((EditText) findViewById(R.id.postaKoduTxt)).getText().toString();
            this.tel = ((EditText) findViewById(R.id.cariTelTxt)).getText().toString();
            this.ceptel = ((EditText) findViewById(R.id.cariCepTelTxt)).getText().toString();
            this.tapdkNo = ((EditText) findViewById(R.id.editTextTapdk)).getText().toString().trim();
            // An empty term is rejected before parsing, so parseInt only sees a non-empty trimmed
            // string.
            String sVade = ((EditText) findViewById(R.id.cariVadeTxt)).getText().toString().trim();
            if(sVade.isEmpty()){
                eksikAlanVar(findViewById(R.id.cariVadeTxt));
                return;
            }
            vade = Integer.parseInt(sVade);
            // When Genel.firmaSabitleri.getEIrsaliye() is 1, a postal code and a nonzero country
            // become mandatory.
            if(Genel.firmaSabitleri.getEIrsaliye() == 1){
                if(postaKodu == null || postaKodu.trim().isEmpty()){
                    eksikAlanVar(findViewById(R.id.postaKoduTxt));
                    return;
                }
               if (ulke == null || ulke == 0){
                   Toast.makeText(this, getString(R.string.ulkeZorunludur), Toast.LENGTH_LONG).show();
                   return;
               }
            }

            if(cariAdi.length() == 0) {
                eksikAlanVar(findViewById(R.id.cariAdiTxt));
                return;
            }
            if(adres.length() == 0){
                eksikAlanVar(findViewById(R.id.cariAdresTxt));
                return;
            }
            if (Genel.firmaSabitleri.getCarideVergiNoZorunlu() == 1 && vergiDaire.trim().isEmpty()){
                eksikAlanVar(findViewById(R.id.cariVergiDaireTxt));
                return;
            }
            if (Genel.firmaSabitleri.getCarideVergiNoZorunlu() == 1 && vergiNo.trim().isEmpty()){
                eksikAlanVar(findViewById(R.id.cariVergiNoTxt));
                return;
            }
            if (Genel.zenvilix.isCarideEmailZorunlu() && email.trim().isEmpty()){
                eksikAlanVar(findViewById(R.id.cariMailTxt));
                return;
            }
            if (Genel.zenvilix.isCarideTelefonZorunlu() && tel.trim().isEmpty()){
                eksikAlanVar(findViewById(R.id.cariTelTxt));
                return;
            }
            if (Genel.zenvilix.isCarideTapdkZorunlu() && tapdkNo.trim().isEmpty()){
                eksikAlanVar(findViewById(R.id.editTextTapdk));
                return;
            }
            // Every required picture row, including the cari picture, must be checked. A toggle is
            // checked only after a successful capture or when the loaded record listed it.
            if(dokumanTuruArrayList != null && dokumanTuruArrayList.size() > 0){
                for (DokumanTuru dokuman : dokumanTuruArrayList){
                    ToggleButton button = findViewById((int)dokuman.id);
                    if(!button.isChecked()){
                        Toast.makeText(this, getString(R.string.eksikResim), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            // When the tax number is mandatory, one shorter than 10 characters is refused:
            // "123456789" fails and "1234567890" passes.
            if (Genel.firmaSabitleri.getCarideVergiNoZorunlu() == 1 && vergiNo.length() < 10){
                Toast.makeText(this, getString(R.string.hataliVergiNo), Toast.LENGTH_LONG).show();
                return;
            }

            // An empty discount is stored as "0". After Genel.iskontoDuzelt normalises the text,
            // the percent from Genel.indirimYuzdesi must lie from 0 to 100 inclusive.
            if(iskonto.length() == 0)
                iskonto = "0";
            iskonto = Genel.iskontoDuzelt(iskonto);
            Decimal decIskonto = Genel.indirimYuzdesi(iskonto);
            if(decIskonto.KUCUKMUYUM_0_DAN() || decIskonto.BUYUK_MUYUM(new Decimal(100))){
                Toast.makeText(this, getString(R.string.iskontoyuzdenBuyukolamaz), Toast.LENGTH_LONG).show();
                return;
            }
            // The mail format is checked only when an address was typed, so an empty mail passes
            // unless it is made mandatory above.
            if(email.length() > 0 && !Genel.mailKontrol(email)) {
                Toast.makeText(this, getString(R.string.hataliMailAdresi), Toast.LENGTH_LONG).show();
                return;
            }
            // Only the new-record path calls finish() here; the update path ends with the message
            // shown by updateCariServer.
            if(cariId == null){
                sqliteCariEkle();
                finish();
            }else {
                updateCariServer();
            }
        }else {
            Toast.makeText(getApplicationContext(), getString(R.string.eksikBilgi), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends two rows to the server through Datalayer.save: the CARI fields and the CARI_ADRES
     * fields, each tagged with IS "S" and its TABLO name. A CARI_ROOT_CARI row is added when the
     * chosen rut is not yet linked. On success, the same values are written into the local tables.
     */
    private void updateCariServer(){
        Datalayer datalayer = new Datalayer();
        ArrayList<Map<String, String>> list = new ArrayList<>();
        Map<String, String> table;
        table = new HashMap<>();
        table.put("ID", cariId.toString());
        table.put("AD", cariAdi);
        table.put("EK_AD", cariEkAdi);
        table.put("VERGI_DAIRESI", vergiDaire);
        table.put("VERGI_NUMARASI", vergiNo);
        table.put("KIMLIK_NO", kimlikno);
        table.put("CARI_GRUP", String.valueOf(cariGrup));
        // risk, vadeFarki and stokFiyatAd come from cariBilgileriniGetir or a group selection,
        // vade from kaydetClick, and doviz from the currency listener.
        table.put("RISK", risk.toString());
        table.put("VADE", vade.toString());
        table.put("VADE_FARKI", vadeFarki.toString());
        table.put("STOK_FIYAT_AD", stokFiyatAd.toString());
        table.put("DOVIZ_AD", doviz.toString());

        table.put("EMAIL", email);
        table.put("WEB", web);
        table.put("ISKONTO", iskonto);
        table.put("CARI_OZEL_KOD_1", String.valueOf(cariOzelKod1));
        table.put("CARI_OZEL_KOD_2", String.valueOf(cariOzelKod2));
        table.put("CARI_OZEL_KOD_3", String.valueOf(cariOzelKod3));
        table.put("CARI_OZEL_KOD_4", String.valueOf(cariOzelKod4));
        table.put("CARI_OZEL_KOD_5", String.valueOf(cariOzelKod5));
        table.put("TAPDK", tapdkNo);

        table.put("IS", "S");
        table.put("TABLO", "CARI");
        list.add(table);

        table = new HashMap<>();
        table.put("ID", cariAdresId.toString());
        table.put("ADRES", adres);
        table.put("ILILCE", ilce.toString());
        table.put("ULKE", ulke.toString());
        table.put("POSTA_KODU", postaKodu);
        table.put("TELEFON", tel);
        table.put("TELEFON_CEP", ceptel);
        table.put("IS", "S");
        table.put("TABLO", "CARI_ADRES");
        list.add(table);

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        // Cari bu rutta bu adresle zaten kayıtlı mı
        boolean find = SqliteData.isFind(sqlite, "SELECT ID FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + cariRut + " AND CARI=" + cariId + " AND BK_CARI_ADRES=" + cariAdresId);
        sqlite.disconnect();
        // A chosen rut that is not yet linked adds a CARI_ROOT_CARI row keyed by cariRutId. A
        // cleared rut (0) instead queues, in Datalayer.ekSorgular, a delete of that link and an
        // ISLEM 3 entry in SEQUNCES_DEGISIKLIK.
        if(cariRut != 0){
            if(!find){
                table = new HashMap<>();
                table.put("ID", cariRutId.toString());
                table.put("CARI_ROOT", String.valueOf(cariRut));
                table.put("CARI", cariId.toString());
                table.put("BK_CARI_ADRES", cariAdresId.toString());
                table.put("KOD", cariKodu);
                table.put("IS", "S");
                table.put("TABLO", "CARI_ROOT_CARI");
                list.add(table);
            }
        }else {
            Datalayer.ekSorgular.add("DELETE FROM CARI_ROOT_CARI WHERE ID=" + cariRutId);
            Datalayer.ekSorgular.add("INSERT INTO SEQUNCES_DEGISIKLIK (KOD_PC,SEQUNCES,KULLANICI,ISLEM,TARIH,TABLO) VALUES (" + Genel.pcId + "," + cariRutId + "," + Genel.cariPersonel + ",3,GETDATE(),'CARI_ROOT_CARI')");
        }


        String sonuc = datalayer.save(list);
        // Any result other than "E" is taken as success and mirrored locally; "E" shows a failure
        // message and changes nothing locally.
        if(!sonuc.equals("E")){
            sqlite.connect();

            // Text values have single quotes doubled so they stay inside the SQL string literals,
            // so a'b becomes a''b; numbers are concatenated as they are.
            sqlite.execSQL("UPDATE CARI SET " +
                    "AD='" + cariAdi.replace("'", "''") + "', " +
                    "EK_AD='" + cariEkAdi.replace("'", "''") + "', " +
                    "VERGI_DAIRESI='" + vergiDaire.replace("'", "''") + "', " +
                    "VERGI_NUMARASI='" + vergiNo.replace("'", "''") + "', " +
                    "KIMLIK_NO='" + kimlikno.replace("'", "''") + "', " +
                    "CARI_GRUP=" + cariGrup + ", " +
                    "RISK=" + risk + ", " +
                    "VADE=" + vade + ", " +
                    "VADE_FARKI=" + vadeFarki + ", " +
                    "STOK_FIYAT_AD=" + stokFiyatAd + ", " +
                    "DOVIZ_AD=" + doviz + ", " +
                    "EMAIL='" + email.replace("'", "''") + "', " +
                    "WEB='" + web.replace("'", "''") + "', " +
                    "ISKONTO='" + iskonto.replace("'", "''") + "', " +
                    "CARI_OZEL_KOD_1=" + cariOzelKod1 + ", " +
                    "CARI_OZEL_KOD_2=" + cariOzelKod2 + ", " +
                    "CARI_OZEL_KOD_3=" + cariOzelKod3 + ", " +
                    "CARI_OZEL_KOD_4=" + cariOzelKod4 + ", " +
                    "CARI_OZEL_KOD_5=" + cariOzelKod5 + ", " +
                    "TAPDK='" + tapdkNo.replace("'", "''") + "' " +
                    "WHERE ID=" + cariId);
            sqlite.execSQL("UPDATE CARI_ADRES SET ADRES='" + adres.replace("'", "''") +
                    "', ILILCE=" + ilce +
                    ", ULKE=" + ulke +
                    ", POSTA_KODU='" + postaKodu.replace("'", "''") +
                    "', TELEFON='" + tel.replace("'", "''") +
                    "', TELEFON_CEP='" + ceptel.replace("'", "''") +
                    "' WHERE ID=" + cariAdresId);
            if(cariRut != 0){
                if(!find)
                    if(cariRutId == 0){
                        sqlite.execSQL("INSERT INTO CARI_ROOT_CARI(ID, CARI_ROOT, CARI, BK_CARI_ADRES) VALUES(" + Long.parseLong(datalayer.getString("SELECT ID FROM CARI_ROOT_CARI WHERE CARI_ROOT=" + cariRut + " AND CARI=" + cariId + " AND BK_CARI_ADRES=" + cariAdresId)) + "," + cariRut + "," + cariId + ", " + cariAdresId + ")");
                    }else {
                        sqlite.execSQL("UPDATE CARI_ROOT_CARI SET CARI_ROOT=" + cariRut + ", CARI=" + cariId + ", BK_CARI_ADRES=" + cariAdresId + " WHERE ID=" + cariRutId);
                    }
            }else {
                sqlite.execSQL("DELETE FROM CARI_ROOT_CARI WHERE ID=" + cariRutId);
            }
            // Pictures for this cari whose GONDERILDI is 4 are set to 3 once the save succeeds.
            sqlite.execSQL("UPDATE RESIM_GONDER SET GONDERILDI=3 WHERE GONDERILDI=4 AND EVRAKID=" + cariId);
            sqlite.disconnect();
            String mesaj = "";
            // When the link already existed, the success message carries the note that the rut did
            // not change.
            if(find)
                mesaj = getString(R.string.cariRutDegismedi);

            Genel.mesajVer(getString(R.string.islembasariylaTamamlandi), mesaj , 2, CariDetay.this, true);

        }else {
            Genel.mesajVer(getString(R.string.hata), getString(R.string.islem_basarisiz), CariDetay.this);
        }
    }

    /**
     * Back asks for confirmation. Only the positive button sets Genel.iptal and closes the screen;
     * the negative button just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dikkat));
        builder.setMessage(getString(R.string.islemIptalEdilsinMi));
        builder.setPositiveButton(getString(R.string.evet),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Genel.iptal = true;
                        finish();
                    }
                });
        builder.setNegativeButton(getString(R.string.hayir),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Marks the field with an error and shows a toast; every caller returns right after this, so
     * only the first failing field is shown.
     */
    private void eksikAlanVar(EditText txt){
        txt.setError(getString(R.string.zorunlualan));
        Toast.makeText(getApplicationContext(), getString(R.string.eksikBilgi), Toast.LENGTH_LONG).show();
    }

    /**
     * The cancel button goes through the same confirmation as Back.
     */
    public void IptalClick(View v){
        onBackPressed();
    }

    /**
     * Inserts the new record under enKucukId into CARI and CARI_ADRES, and into CARI_ROOT_CARI
     * when a rut applies; the ID_TEMP and CARI_TEMP columns get the same value. RISK_DAVRANISI is
     * copied from the personnel's own CARI row and defaults to 3 when null.
     */
    private void sqliteCariEkle(){
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        String riskDavranisi = SqliteData.getString(sqlite, "SELECT IFNULL(RISK_DAVRANISI, 3) AS RISK_DAVRANISI FROM CARI WHERE ID=" + Genel.cariPersonel);
        // Fixed values: CARI_TUR 1, an empty KOD, USTID 0, VADE_SECENEKLERI 17, ALIS_YAPILIR
        // through IADE_VERILIR 1, SIPARIS_ZORUNLU 0, AKTIF 1, TEMSILCI the current personnel and
        // unboundWECART_ID 0.
        sqlite.execSQL("insert into CARI(ID, ID_TEMP, CARI_TUR, KOD, AD, CARI_GRUP, USTID, ISKONTO, VADE, VADE_SECENEKLERI, VADE_FARKI, RISK, " +
                "RISK_DAVRANISI, STOK_FIYAT_AD, VERGI_NUMARASI, KIMLIK_NO, VERGI_DAIRESI, WEB, EMAIL, ALIS_YAPILIR, SATIS_YAPILIR, ODEME_YAPILIR, IADE_ALINIR, " +
                "IADE_VERILIR, SIPARIS_ZORUNLU, DOVIZ_AD, AKTIF, EK_AD, TEMSILCI, unboundWECART_ID, CARI_OZEL_KOD_1, CARI_OZEL_KOD_2, CARI_OZEL_KOD_3, " +
                "CARI_OZEL_KOD_4, CARI_OZEL_KOD_5, TAPDK) " +
                "VALUES(" + enKucukId + ","
                + enKucukId + ", 1,'','" +
                cariAdi.replace("'", "''") + "'," +
                cariGrup + ",0,'" +
                iskonto.replace("'","''") + "'," +
                vade + ",17," +
                vadeFarki + "," +
                risk + "," +
                riskDavranisi + "," +
                stokFiyatAd + ",'" +
                vergiNo.replace("'","''") + "','" +
                this.kimlikno.replace("'","''") + "','" +
                this.vergiDaire.replace("'","''") + "','" +
                this.web.replace("'","''") + "','" +
                this.email.replace("'","''") + "',1,1,1,1,1,0," +
                doviz + ",1,'" +
                cariEkAdi.replace("'","''") + "'," +
                Genel.cariPersonel + ",0," +
                cariOzelKod1 + ","+
                cariOzelKod2 + ","+
                cariOzelKod3 + ","+
                cariOzelKod4 + ","+
                cariOzelKod5 + ",'"+
                tapdkNo.replace("'","''") + "')");
        // The address row ties to the new record through ID, CARI and CARI_TEMP, all enKucukId,
        // and is written with AD 'ADRES1' and VARSAYILAN 1.
        sqlite.execSQL("insert into CARI_ADRES(ID,CARI,CARI_TEMP, ULKE, POSTA_KODU,AD,ADRES,ILILCE,POSTA_KODU,YETKILI,ENLEM,BOYLAM,GUN,TELEFON,TELEFON_CEP,VARSAYILAN) VALUES(" +
                enKucukId + "," + enKucukId + "," + enKucukId + ","+ulke+",'"+postaKodu.replace("'","''")+"','ADRES1','" + this.adres.replace("'","''") + "'," + ilce + ",'','','','',1,'" + this.tel.replace("'","''") + "','" + this.ceptel.replace("'","''") + "',1)");
        // A cleared rut falls back to the working rut, and the link is written only when one of
        // the two is above 0. For example, cariRut 0 with calisilanRoot 5 links the record to rut
        // 5, and both at 0 write no link.
        if(cariRut > 0 || Genel.calisilanRoot > 0){
            if(cariRut == 0)
                cariRut = Genel.calisilanRoot;
            sqlite.execSQL("INSERT INTO CARI_ROOT_CARI(CARI_ROOT,CARI,CARI_TEMP,BK_CARI_ADRES) VALUES(" + cariRut + "," + enKucukId + "," + enKucukId + ", " + enKucukId + ")");
        }
        sqlite.disconnect();
    }

}
