/*
 * Builds and edits a shelf-placement document of FIS_TURU 13 in the local SQLite database. On
 * start it either inserts a fresh FIS header and stores its id in Genel.Foregen_Key, or lists the
 * FIS_DETAY lines of the header already open. Scanning a barcode and pressing Enter runs a
 * background lookup against remote procedures, then opens a dialog where the user picks a reyon
 * and a raf (child LOKASYON rows) and enters a quantity capped by the stock still unplaced. Saving
 * adds a detail line and reloads the list. Sending writes totals summed from Genel.detayList into
 * the header, and leaving with no lines deletes the empty header.
 */
package quaraRo;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;
import data.SqliteData;

import fatura.FaturaTanimlar;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dallezo.ReyonAdapter;
import dallezo.ReyonTanimlar;

public class QuaraRoDetay extends Activity {
    ListView listViewUrunler;
    AutoCompleteTextView autoCompleteTextViewUrunBarkod;
    /**
     * Filled by the background lookup with at most one product; index 0 is read by the placement
     * dialog and by kaydet, and an empty list means the barcode was not found.
     */
    ArrayList<QuaraRoTanimlar> urunDurumu = new ArrayList<>();
    /**
     * Child locations of Genel.lokasyon, reloaded on each lookup and shown in the reyon spinner.
     */
    ArrayList<ReyonTanimlar> reyonList = new ArrayList<>();
    /**
     * Shelves under the currently chosen reyon; cleared and refilled each time the reyon selection
     * changes.
     */
    ArrayList<ReyonTanimlar> rafList = new ArrayList<>();

    /**
     * The placement dialog currently shown; both its save and cancel paths dismiss it through this
     * field.
     */
    AlertDialog acikdialog;
    /**
     * Quantity field of the most recent placement dialog, reassigned each time a dialog is built,
     * so kaydet always reads the open one.
     */
    EditText editTextGirilenMiktar;
    /**
     * Id of the chosen shelf, which becomes LOKASYON of the saved line; 0 means no shelf is chosen
     * and blocks saving.
     */
    Long sevkRafi = 0L;
    /**
     * Last scanned barcode, kept here because kaydet runs outside the lookup task and needs it to
     * sum the quantities already saved for that product.
     */
    String barkodGenel;
    /**
     * Defaults that yaziBoyutAyarlar replaces when MOBIL_AYARLAR rows 7 and 8 exist.
     */
    int fontSize1 = 15, fontSize2 = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urun_kabul_online_detay);

        // One connection is shared by every setup step below and closed once they are done.
        Sqlite sqlite = new Sqlite();
        sqlite.connect();

        panelRenkAyar(sqlite);
        yaziBoyutAyarlar(sqlite);

        listViewUrunler = findViewById(R.id.lstDalleZo);
        listViewUrunler.setOnItemLongClickListener(satirSil);

        // A key of 0 means no document is open, so a new header is inserted and its id becomes the
        // key; otherwise the existing lines are reloaded.
        if (Genel.Foregen_Key == 0) {
            yeniKayit(sqlite);
        } else {
            detayGetir(sqlite);
        }
        sqlite.disconnect();
        // The barcode field is wired only after the list is ready, so a scan always targets a
        // header that already exists.
        autoCompleteTextViewUrunBarkod = findViewById(R.id.urunBarkod);
        autoCompleteTextViewUrunBarkod.setOnKeyListener(barkoddanAra);
        autoCompleteTextViewUrunBarkod.setSingleLine();
    }

    //Methodlar
    private void panelRenkAyar(Sqlite sqlite) {
        View panel = findViewById(R.id.ustpanel);
        Genel.panelRenkAyar(sqlite, panel);
    }
    private void yaziBoyutAyarlar(Sqlite sqlite) {
        // Row 6 sets the title size, row 7 the barcode field size and fontSize1, and row 8
        // fontSize2; a missing row leaves the layout or default value unchanged.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ((TextView) findViewById(R.id.baslikTXT)).setTextSize(cursor.getInt(0));
        }
        // Each cursor is closed before the variable is reused for the next setting.
        cursor.close();
        cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ((EditText) findViewById(R.id.urunBarkod)).setTextSize(cursor.getInt(0));
            fontSize1 = cursor.getInt(0);
        }
        cursor.close();
        cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            fontSize2 = cursor.getInt(0);
        }
        cursor.close();
    }
    /**
     * Rebuilds the list from the FIS_DETAY rows of the current header and installs a new adapter
     * each call, so callers see a delete or insert at once; no rows gives an empty list.
     */
    private void detayGetir(Sqlite sqlite) {
        ArrayList<QuaraRoTanimlar> data = new ArrayList<>();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID,AD,MIKTAR_FIS FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // The constructor takes id, quantity, name, so columns are read in the order 0, 2,
                // 1 rather than in SELECT order.
                data.add(new QuaraRoTanimlar(cursor.getLong(0), cursor.getDouble(2), cursor.getString(1)));
            }
        }
        cursor.close();
        listViewUrunler.setAdapter(new QuaraRoAdapter(this, data));
    }
    /**
     * Inserts a header with zero totals; the VALUES follow the column list one for one, each value
     * followed by a comment naming its column, so adding a column means adding a value at the same
     * position.
     */
    private void yeniKayit(Sqlite sqlite) {
        String sql = "";
        sql += "INSERT INTO FIS(";
        sql += "FIS_TURU, ";
        sql += "LOKASYON, ";
        sql += "KARSI_LOKASYON, ";
        sql += "PROJE, ";
        sql += "CARI, ";
        sql += "CARI_ADRES, ";
        sql += "GONDERIM_ADRESI, ";
        sql += "BELGENO, ";
        sql += "FIS_TARIHI, ";
        sql += "ISLEM_TARIHI, ";
        sql += "DOVIZ_AD, ";
        sql += "DOVIZ_KUR, ";
        sql += "CARI_PERSONEL, ";
        sql += "SATIR_TOPLAM, ";
        sql += "SATIR_ISKONTO_TOPLAM, ";
        sql += "FIS_ISKONTO_ORAN, ";
        sql += "FIS_ISKONTO_TOPLAM, ";
        sql += "YUVARLAMA, ";
        sql += "KDV_TOPLAM, ";
        sql += "OTV_TOPLAM, ";
        sql += "TEFKIFAT_TOPLAM, ";
        sql += "GENELTOPLAM, ";
        sql += "KDV_0_MATRAH, ";
        sql += "KDV_1_MATRAH, ";
        sql += "KDV_8_MATRAH, ";
        sql += "KDV_18_MATRAH, ";
        sql += "DURUM, ";
        sql += "VADE, ";
        sql += "VADE_SECENEKLERI, ";
        sql += "ACIKLAMA, ";
        sql += "FIS_CARIYI_ETKILERMI,";
        sql += "CARI_DOVIZ_AD, ";
        sql += "CARI_DOVIZ_KUR, ";
        sql += "CARI_TAKIP_SEKLI,";
        sql += "GONDERILDI)";

        // The first value is FIS_TURU 13; LOKASYON and KARSI_LOKASYON both get the current
        // location.
        sql += "VALUES(13,";
        //FIS_TURU
        sql += "" + Genel.lokasyon + ",";
        //LOKASYON
        sql += "" + Genel.lokasyon + ",";
        //KARSI_LOKASYON
        sql += "" + Genel.firmaSabitleri.getVarsayilanProje() + ",";
        //PROJE
        sql += "" + Genel.firmaSabitleri.getVarsayilanCari() + ",";
        //CARI
        sql += "0,";
        //CARI_ADRES
        sql += "0,";
        //GONDERIM_ADRESI
        sql += "'" + Genel.gununTarihi().replace("-", "") + "-" + Genel.gununSaati().replace(":", "") + "',";
        //BELGENO
        sql += "'" + Genel.gununTarihi() + "',";
        //FIS_TARIHI
        sql += "'" + Genel.gununTarihiSaatli() + "',";
        //ISLEM_TARIHI
        sql += "1,";
        //DOVIZ_AD
        sql += "1,";
        //DOVIZ_KUR
        sql += "" + Genel.cariPersonel + ",";
        //CARI_PERSONEL
        sql += "0,";
        //SATIR_TOPLAM
        sql += "0,";
        //SATIR_ISKONTO_TOPLAM
        sql += "'0',";
        //FIS_ISKONTO_ORAN
        sql += "0,";
        //FIS_ISKONTO_TOPLAM
        sql += "0,";
        //YUVARLAMA
        sql += "0,";
        //KDV_TOPLAM
        sql += "0,";
        //OTV_TOPLAM
        sql += "0,";
        //TEFKIFAT_TOPLAM
        sql += "0,";
        //GENELTOPLAM
        sql += "0,";
        //KDV_0_MATRAH
        sql += "0,";
        //KDV_1_MATRAH
        sql += "0,";
        //KDV_8_MATRAH
        sql += "0,";
        //KDV_18_MATRAH
        sql += "1,";
        //DURUM
        sql += "'" + Genel.gununTarihi() + "',";
        //VADE
        sql += "17,";
        //VADE_SECENEKLERI
        sql += "'',";
        //ACIKLAMA
        sql += "1,";
        //FIS_CARIYI_ETKILERMI
        sql += "1,";
        //CARI_DOVIZ_AD
        sql += "1,";
        //CARI_DOVIZ_KUR
        sql += "1,";
        //CARI_TAKIP_SEKLI
        sql += "-5)";

        //GONDERILDI
        sqlite.execSQL(sql);

        // The new id is read back as MAX(ID), which matches this insert only while it produced the
        // largest id; every later query on this screen filters on this key.
        Genel.Foregen_Key = SqliteData.getLong(sqlite, "SELECT MAX(ID) FROM FIS");
    }

    /**
     * A long press opens a one-item menu; choosing it drops the entry at the same position from
     * Genel.detayList, whose values fisGonderClick later totals, deletes the row whose id the
     * adapter reports, and reloads the list.
     */
    AdapterView.OnItemLongClickListener satirSil = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long satirId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(QuaraRoDetay.this);
            final CharSequence[] seceneklerKeyler = {getString(R.string.sil)};
            final long id = satirId;
            builder.setItems(seceneklerKeyler, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    // The in-memory list and the table are both changed so the totals computed at
                    // send time use the same lines the screen shows.
                    Genel.detayList.remove(position);
                    sqlite.getDtb().execSQL("DELETE FROM FIS_DETAY WHERE ID=" + id);
                    detayGetir(sqlite);
                    sqlite.disconnect();
                    dialog.dismiss();
                }
            });
            builder.create().show();
            // Returning false leaves the long click unconsumed.
            return false;
        }
    };
    /**
     * After a transfer (Genel.isAktarildi) the screen only closes; otherwise a non-cancelable menu
     * offers save, save and send, or cancel, and plain save just closes because lines are already
     * stored as they are added.
     */
    public void fisGonderClick(View view) {
        if (!Genel.isAktarildi) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            final CharSequence[] items = { getString(R.string.kaydet), getString(R.string.kaydetGonder), getString(R.string.vazgec) };
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0: // Kaydet
                            dialog.dismiss();
                            finish();
                            break;
                        case 1: // Kaydet gonder
                            final Sqlite sqlite = new Sqlite();
                            sqlite.connect();
                            // A fresh totals object is used for each send because hesapla adds
                            // onto whatever the fields already hold.
                            FaturaDetayToplam faturaDetayToplam = new FaturaDetayToplam();
                            faturaDetayToplam.hesapla();
                            faturaDetayToplam.updateFis(sqlite);
                            StringBuilder subeler = new StringBuilder();
                            // Collects the distinct location names of this header's lines, each
                            // followed by a slash; for lines on shelves A and B the builder holds
                            // "A/B/".
                            Cursor cursor = sqlite.getDtb().rawQuery("SELECT LOKASYON.AD FROM FIS_DETAY INNER JOIN LOKASYON ON LOKASYON.ID=FIS_DETAY.LOKASYON WHERE FIS_DETAY.FIS=" + Genel.Foregen_Key + " GROUP BY LOKASYON.AD", null);
                            if (cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    subeler.append(cursor.getString(cursor.getColumnIndex("AD")));
                                    subeler.append("/");
                                }
                            }
                            cursor.close();
                            // The length check keeps substring from getting an end index of -1 on
                            // an empty builder; when no line joins to a location, the header keeps
                            // its inserted GONDERILDI and ACIKLAMA.
                            if (subeler.toString().trim().length() > 0) {
                                // The trailing slash is cut, so "A/B/" is stored as "A/B", and
                                // GONDERILDI is set to 4.
                                sqlite.execSQL("UPDATE FIS SET GONDERILDI=4, ACIKLAMA='" + subeler.toString().substring(0, subeler.toString().length() - 1) + "' WHERE ID=" + Genel.Foregen_Key);
                            }
                            sqlite.disconnect();
                            dialog.dismiss();
                            finish();
                            break;
                        case 2: //vazgec
                            dialog.dismiss();
                            break;
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else finish();

    }
    /**
     * A header with no lines is deleted before closing, so abandoning a newly inserted document
     * leaves no empty FIS row.
     */
    public void cikis(View view) {
        String sql = "SELECT ID FROM FIS_DETAY WHERE FIS=" + Genel.Foregen_Key;
        if (!SqliteData.isFind(sql)) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            sqlite.execSQL("DELETE FROM FIS WHERE ID=" + Genel.Foregen_Key);
            sqlite.disconnect();
        }
        finish();
    }

    //Urun barkodu ile urun ara
    View.OnKeyListener barkoddanAra = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back is not consumed so the activity still handles it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // On Enter the text is saved to barkodGenel, the lookup starts and the field is
                // cleared for the next scan; other key-downs return false so typing reaches the
                // field.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    String barkod = autoCompleteTextViewUrunBarkod.getText().toString();
                    barkodGenel = barkod;
                    new stokKontrolMerkez(barkod).execute();
                    autoCompleteTextViewUrunBarkod.setText("");
                }
            } else {
                // Every non-down event except Back is consumed, including the release of Enter.
                return true;
            }
            return false;
        }
    };
    /**
     * Shows a blocking progress dialog, looks the barcode up on the remote side in the background,
     * then builds the placement dialog on the UI thread.
     */
    private class stokKontrolMerkez extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = new ProgressDialog(QuaraRoDetay.this);
        /**
         * Names of locations that hold the product, each followed by a slash, shown as they are in
         * the dialog.
         */
        private StringBuilder lokasyonlar = new StringBuilder();
        private String barkod;

        /**
         * The barcode is fixed at construction, so a later scan does not change what this task
         * looks up.
         */
        public stokKontrolMerkez(String barkod) {
            this.barkod = barkod;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.lutfenBekleyin));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {

            ResultSet rs = null;
            try {
                // Cleared first so a barcode that is not found leaves the list empty, which
                // onPostExecute treats as "not found".
                urunDurumu.clear();
                Datalayer db = new Datalayer();
                Map<String, String> map = new HashMap<>();
                map.put("BARKOD", barkod);
                map.put("LOKASYON", Genel.lokasyon.toString());
                rs = db.getResulset("AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR_STOK_TEK_LOKASYON", map);
                if (rs != null) {
                    // Only the first row of the first procedure is used; its MIKTAR becomes the
                    // upper limit for placing this product.
                    if (rs.next()) {//Urun bulunmus ise..
                        long stokKodu = rs.getLong("STOK");
                        /* IC_BARKOD bos gelebilir */
                        String icBarkod = (rs.getString("IC_BARKOD")!=null) ? rs.getString("IC_BARKOD"):"";

                        urunDurumu.add(new QuaraRoTanimlar(0L, Genel.lokasyon, rs.getDouble("MIKTAR"),
                                rs.getString("AD"), stokKodu, rs.getDouble("FIYAT"), barkod, icBarkod,
                                rs.getLong("STOK_BIRIM"), rs.getDouble("CARPAN"), rs.getString("KOD"),
                                rs.getLong("STOK_VERGI"), rs.getLong("KDV_PAREKENDE"), rs.getInt("KDV_DAHILMI"))
                        );

                        // The second procedure lists by stock id and location where the product is
                        // held.
                        map = new HashMap<>();
                        map.put("STOK", String.valueOf(stokKodu));
                        map.put("LOKASYON", Genel.lokasyon.toString());
                        ResultSet rs2 = db.getResulset("AS_URUN_YERLESTIRME_URUN_HANGI_LOKASYONDA_VAR_STOK", map);
                        rafList.clear();
                        if (rs2 != null) {
                            while (rs2.next()) {
                                lokasyonlar.append(rs2.getString("AD") + "/");
                            }
                        }
                    }
                    // The reyon list is reloaded whenever the first result set is non-null,
                    // whether or not the product was found.
                    reyonList.clear();
                    //Reyonlari Getir.
                    Sqlite sqlite = new Sqlite();
                    sqlite.connect();
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM LOKASYON WHERE USTID=" + Genel.lokasyon, null);
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            reyonList.add(new ReyonTanimlar(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("AD")), 0));
                        }
                    }
                    cursor.close();
                    sqlite.disconnect();
                }
            } catch (Exception ex) {
                // Any failure is printed only; the lists keep whatever was filled before it, and
                // the result set is closed in finally.
                ex.printStackTrace();
            } finally {
                Enums.resultsetKapat(rs);
            }
            // The returned value is not what onPostExecute branches on; it decides by the size of
            // urunDurumu.
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (urunDurumu.size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(QuaraRoDetay.this);
                View subView = inflater.inflate(R.layout.activity_rafa_yerlestir, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(QuaraRoDetay.this);
                builder.setView(subView);
                builder.setCancelable(false);

                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                View v = subView.findViewById(R.id.ustpanel);
                Genel.panelRenkAyar(sqlite, v);
                editTextGirilenMiktar = subView.findViewById(R.id.miktarTXT);

                final Spinner spinnerRaflar = subView.findViewById(R.id.spRaf);
                final Spinner spinnerReyon = subView.findViewById(R.id.spReyon);
                spinnerReyon.setAdapter(new ReyonAdapter(QuaraRoDetay.this, reyonList));

                //Okutulan ürüne ait fis detaydaki miktar hesaplama
                Cursor cursorKayıtlıMiktar = sqlite.getDtb().rawQuery("SELECT IFNULL(SUM(MIKTAR_FIS),0) AS MIKTAR FROM  FIS_DETAY WHERE BARKOD=? AND   FIS=" + Genel.Foregen_Key, new String[]{barkod});
                double kayitliMiktar = 0;
                if (cursorKayıtlıMiktar.getCount() > 0) {
                    if (cursorKayıtlıMiktar.moveToFirst()) {
                        kayitliMiktar = cursorKayıtlıMiktar.getDouble(cursorKayıtlıMiktar.getColumnIndex("MIKTAR"));
                    }
                }
                cursorKayıtlıMiktar.close();
                sqlite.disconnect();

                ((TextView) subView.findViewById(R.id.miktar)).setText(String.valueOf(urunDurumu.get(0).getMiktar()));
                ((TextView) subView.findViewById(R.id.kalan)).setText(String.valueOf(urunDurumu.get(0). getMiktar() - kayitliMiktar));
                ((TextView) subView.findViewById(R.id.urunAdi)).setText(urunDurumu.get(0).getAd());
                ((TextView) subView.findViewById(R.id.lokasyonlar)).setText(lokasyonlar.toString());

                acikdialog = builder.create();
                acikdialog.show();

                spinnerReyon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long reyonTanimId) {
                        // Clearing the shelves and resetting sevkRafi keeps a shelf picked under
                        // the previous reyon from being saved.
                        rafList.clear();
                        sevkRafi = 0L;

                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();
                        // The spinner's item id, as reported by ReyonAdapter, is used as the
                        // parent id of the shelves to load.
                        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID, AD FROM LOKASYON WHERE USTID=" + reyonTanimId, null);
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                rafList.add(new ReyonTanimlar(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("AD")), 0));
                            }
                        }
                        cursor.close();
                        sqlite.disconnect();
                        spinnerRaflar.setAdapter(new ReyonAdapter(QuaraRoDetay.this, rafList));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                spinnerRaflar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The shelf chosen here is the only thing that makes kaydet's shelf check
                        // pass.
                        sevkRafi = id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                subView.findViewById(R.id.kaydetBtn).setOnClickListener(kaydet);
                subView.findViewById(R.id.iptalBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acikdialog.dismiss();
                    }
                });

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.urunBulunamadi), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
            super.onPostExecute(success);
        }
    }

    //Urunu kaydet
    View.OnClickListener kaydet = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This matches only a lone "." (a trimmed length of 1 that becomes empty once dots are
            // removed), which parseDouble could not read.
            if(editTextGirilenMiktar.getText().toString().trim().length()==1 && editTextGirilenMiktar.getText().toString().replace(".", "").length() ==0){
                Toast.makeText(QuaraRoDetay.this, getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
                return;
            }
            if (sevkRafi == 0) {
                Toast.makeText(QuaraRoDetay.this, getString(R.string.rafBosGecilemez), Toast.LENGTH_LONG).show();
            } else {
                double miktar = 0;
                // An empty field leaves the quantity at 0, which the limit check below then
                // rejects.
                if (editTextGirilenMiktar.getText().toString().trim().length()>0) {
                    miktar = Double.parseDouble(editTextGirilenMiktar.getText().toString().trim());
                }
                //Okunan barkoda ait aktif olan (*silinmeyen) detaydaki toplam miktar toplamimiz..
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // Sums again at save time because lines may have been added or deleted since the
                // dialog was built.
                Cursor cursorKayıtlıMiktar = sqlite.getDtb().rawQuery("SELECT IFNULL(SUM(MIKTAR_FIS),0) AS MIKTAR FROM FIS_DETAY WHERE BARKOD=? AND FIS=" + Genel.Foregen_Key, new String[]{barkodGenel});
                double kayitliMiktar = 0;
                if (cursorKayıtlıMiktar.getCount() > 0) {
                    if (cursorKayıtlıMiktar.moveToFirst()) {
                        kayitliMiktar = cursorKayıtlıMiktar.getDouble(cursorKayıtlıMiktar.getColumnIndex("MIKTAR"));
                    }
                }
                cursorKayıtlıMiktar.close();
                // With stock 50 and 20 placed, 30 is accepted and 31 is rejected, as are 0 and
                // negative values.
                if (miktar>0 && !(miktar > (urunDurumu.get(0).getMiktar() - kayitliMiktar))) {
                    //Satir Ekle Stok_detay listesine ekleyeceğiz
                    BigDecimal carpan = BigDecimal.valueOf(urunDurumu.get(0).getCarpan());
                    BigDecimal birimFiyat;
                    BigDecimal kdvliBirimFiyat;

                    // When the stored price includes KDV, the net price is price divided by
                    // (Genel.YUZ plus the rate) times Genel.YUZ, kept to 8 decimals HALF_UP;
                    // otherwise the KDV-inclusive price is derived the other way with the same
                    // rounding.
                    if (urunDurumu.get(0).getKdvDahilmi() == 1) {
                        birimFiyat = BigDecimal.valueOf(urunDurumu.get(0).getFiyat()).divide((Genel.YUZ.add(BigDecimal.valueOf(urunDurumu.get(0).getKdvToptan()))), 8, BigDecimal.ROUND_HALF_UP).multiply(Genel.YUZ);
                        kdvliBirimFiyat = BigDecimal.valueOf(urunDurumu.get(0).getFiyat());
                    } else {
                        birimFiyat = BigDecimal.valueOf(urunDurumu.get(0).getFiyat());
                        kdvliBirimFiyat = (birimFiyat.divide(Genel.YUZ, 8, BigDecimal.ROUND_HALF_UP)).multiply(Genel.YUZ.add(BigDecimal.valueOf(urunDurumu.get(0).getKdvToptan())));
                    }
                    // The constructor saves the new line and adds it to Genel.detayList.
                    // MIKTAR_DUZELTILMIS is the entered quantity × the unit multiplier, so 3 × 12 = 36.
                    new FaturaTanimlar(
                            0L,//ID
                            Genel.Foregen_Key,//FIS
                            sevkRafi,//LOKASYON
                            urunDurumu.get(0).getStok(),//STOK
                            1L,//PROJE
                            urunDurumu.get(0).getStokBirim(),//STOK_BIRIM
                            urunDurumu.get(0).getBarkod(),//BARKOD
                            1L,//STOK_BIRIM_PERAKENDE
                            carpan,//STOK_CARPAN
                            new BigDecimal(miktar),//MIKTAR_FIS
                            Genel.SIFIR,//MIKTAR_BEDELSIZ
                            Genel.SIFIR,//MALFAZLASI
                            (new BigDecimal(miktar).multiply(carpan)),//MIKTAR_DUZELTILMIS
                            Genel.SIFIR,//ISKONTO_ORAN_SATIR
                            birimFiyat,//FIYAT
                            kdvliBirimFiyat,//BIRIM_FIYAT_KDVLI
                            Genel.SIFIR,//TUTAR
                            Genel.SIFIR,//NET_TUTAR
                            "0",//ACIKLAMA
                            Genel.SIFIR,//OTV_ORAN
                            Genel.SIFIR,//OTV_BIRIM
                            Genel.SIFIR,//OTV_TOPLAM
                            BigDecimal.valueOf(urunDurumu.get(0).getKdvToptan()),//KDV
                            Genel.SIFIR,//KDV_BIRIM
                            Genel.BIR,//STOK_MIKTAR
                            Genel.SIFIR,//ILISKI_KONTROL_DEGERI
                            Genel.SIFIR,//TUTAR_ILISKI
                            0,//IS_TAKIBI
                            Genel.cariPersonel,//ISYERI
                            0L,//ISTASYON_ID
                            Genel.SIFIR,//TOPLAM_OTV
                            Genel.SIFIR,//TOPLAM_KDV
                            Genel.SIFIR,//TEVKIFAT_ORANI
                            0,//TEVKIFAT_TURU
                            0,//ETIKET_BASIM
                            urunDurumu.get(0).getAd(),
                            urunDurumu.get(0).getIc_barkod(),
                            urunDurumu.get(0).getKod(),
                            0,//SIRA_NO
                            0,//PAKET_STOK_MU
                            Genel.SIFIR,//HIZMET_MIKTAR
                            0,//SEVK_SIPARIS_DETAY_ID
                            0,//PAKET_MU
                            "",//PAKET_ACIKLAMA
                            Genel.BIR,//STOK_MIKTAR_BIRIM_PERAKENDE
                            "",//MIKTAR_DUZELTILMIS_AR
                            "",//MIKTAR_FIS_EN
                            0L,//RECETE_DETAY
                            0L,//IRSALIYE_ID
                            Genel.SIFIR,//RESIM_ID
                            0L,//VARYANT_ID
                            Genel.personelStokFiyatAd//ANAHTAR
                    );

                    // The list is reloaded on the same connection, which is closed below for both
                    // the saved and rejected paths.
                    acikdialog.dismiss();
                    detayGetir(sqlite);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
                }
                sqlite.disconnect();
            }
        }
    };

    //Genel Toplam Hesaplaniyor
    class FaturaDetayToplam {
        private BigDecimal urunlerinToplamAdedi = Genel.SIFIR;
        private BigDecimal satirToplam = Genel.SIFIR;
        private BigDecimal kdvToplam = Genel.SIFIR;
        private BigDecimal otvToplam = Genel.SIFIR;
        private BigDecimal iskontoToplam = Genel.SIFIR;
        private BigDecimal fisIskontoToplam = Genel.SIFIR;

        BigDecimal getUrunlerinToplamAdedi() {
            return urunlerinToplamAdedi;
        }

        void setUrunlerinToplamAdedi(BigDecimal urunlerinToplamAdedi) {
            this.urunlerinToplamAdedi = urunlerinToplamAdedi;
        }

        public BigDecimal getSatirToplam() {
            return satirToplam;
        }

        public void setSatirToplam(BigDecimal satirToplam) {
            this.satirToplam = satirToplam;
        }

        BigDecimal getKdvToplam() {
            return kdvToplam;
        }

        void setKdvToplam(BigDecimal kdvToplam) {
            this.kdvToplam = kdvToplam;
        }

        public BigDecimal getOtvToplam() {
            return otvToplam;
        }

        public void setOtvToplam(BigDecimal otvToplam) {
            this.otvToplam = otvToplam;
        }

        public BigDecimal getIskontoToplam() {
            return iskontoToplam;
        }

        public void setIskontoToplam(BigDecimal iskontoToplam) {
            this.iskontoToplam = iskontoToplam;
        }

        public BigDecimal getFisIskontoToplam() {
            return fisIskontoToplam;
        }

        public void setFisIskontoToplam(BigDecimal fisIskontoToplam) {
            this.fisIskontoToplam = fisIskontoToplam;
        }

        BigDecimal getGenelToplamNet() {
            // Net total is row total minus line discounts minus document discounts plus ÖTV plus
            // KDV; for 100, 10, 5, 0 and 15 it gives 100.
            return getSatirToplam().subtract(getIskontoToplam()).subtract(fisIskontoToplam).add(getOtvToplam()).add(getKdvToplam());
        }

        /**
         * Adds each entry onto the current totals, so a second call on the same object counts
         * every line twice.
         */
        void hesapla() {
            for (int i = 0; i < Genel.detayList.size(); i++) {
                setSatirToplam(getSatirToplam().add(Genel.detayList.get(i).getTutar()));
                setKdvToplam(getKdvToplam().add(Genel.detayList.get(i).getToplamKdv()));
                setOtvToplam(getOtvToplam().add(Genel.detayList.get(i).getToplamOtv()));
                setIskontoToplam(getIskontoToplam().add(Genel.detayList.get(i).getToplamSatisIskontosu()));
                setFisIskontoToplam(getFisIskontoToplam().add(Genel.detayList.get(i).getToplamFisIskontosu()));
                // The item count adds the free quantity to the invoiced quantity of each line.
                setUrunlerinToplamAdedi(getUrunlerinToplamAdedi().add(Genel.detayList.get(i).getMiktarFis().add(Genel.detayList.get(i).getMiktarBedelsiz())));
            }
        }

        /**
         * Other totals go in through BigDecimal's string form, while the net total is passed
         * through Genel.Formatla and then Genel.stringToNumber before being written.
         */
        void updateFis(Sqlite sqlite) {
            try {
                String genelToplam = Genel.stringToNumber(Genel.Formatla(getGenelToplamNet()));
                String sql = "";
                sql += "update FIS SET ";
                sql += "SATIR_TOPLAM=" + getSatirToplam() + ",";
                sql += "SATIR_ISKONTO_TOPLAM=" + getIskontoToplam() + ",";
                sql += "FIS_ISKONTO_TOPLAM=" + getFisIskontoToplam() + ",";
                sql += "KDV_TOPLAM=" + getKdvToplam() + ",";
                sql += "OTV_TOPLAM=" + getOtvToplam() + ",";
                sql += "GENELTOPLAM=" + genelToplam + " WHERE ID=" + Genel.Foregen_Key;
                sqlite.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
