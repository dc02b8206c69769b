/*
 * Drives the placement of goods from a receiving slip onto shelves. The slip is identified by the
 * shared Foregen_Key, and its detail lines are listed with the unplaced ones on top. Picking a
 * line, by tapping it or by entering its exact barcode, opens a dialog. There the user picks an
 * aisle among the children of the current lokasyon, then a shelf among that aisle's children, and
 * enters a quantity. Saving creates the FIS header on first use and adds the quantity to the
 * line's GONDERILEN_MIKTAR. It then reloads the list, and in automatic mode it closes the slip
 * once every line is fully placed.
 */
package dallezo;

import static Utils.Genel.*;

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
import data.SqliteData;

import fatura.FaturaTanimlar;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Each detail row's remaining amount is MIKTAR minus GONDERILEN_MIKTAR, and most decisions below
 * compare that difference with zero.
 */
public class DalleZoDetay extends Activity {
    ListView listViewKabulDetay;
    DalleZoDetayTanimlar urun;
    EditText editTextGirilenMiktar;
    AutoCompleteTextView autoCompleteTextViewUrunAdiBarkod;
    AlertDialog acikdialog;
    /**
     * Spinner sources for the placement dialog: reyonList holds the children of lokasyon, and
     * rafList the children of the aisle currently selected.
     */
    ArrayList<ReyonTanimlar> reyonList = new ArrayList<ReyonTanimlar>();
    ArrayList<ReyonTanimlar> rafList = new ArrayList<ReyonTanimlar>();
    /**
     * Holds the id last reported by the shelf spinner. It starts at 0 and keeps its value between
     * dialogs until a new shelf is selected.
     */
    Long sevkRafi = Long.valueOf(0);
    long stokID = 0;
    double girilenMiktar = 0;
    /**
     * These are preselection targets taken from the line's first other location, with
     * secilecekReyon set to that shelf's USTID. They are fields and are not reset, so a line with
     * no other location reuses the previous line's targets.
     */
    long secilecekRaf = 0, secilecekReyon = 0;
    /**
     * All detail lines of the slip, kept in the adapter's display order. Its size is also what
     * decides whether leaving the screen deletes the URUN_KABUL record.
     */
    ArrayList<DalleZoDetayTanimlar> list = new ArrayList<>();
    /**
     * True only when the intent carried OTOMATIK as "1". It makes a save close the slip by itself
     * once nothing remains to place.
     */
    boolean isOtomatik = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a current lokasyon there is no parent for the aisle query, so the screen hands
        // over to MainActivity instead of building its views.
        if (lokasyon == null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_urun_kabul_detay);
            listViewKabulDetay = findViewById(R.id.lstKabulDetay);
            listViewKabulDetay.setOnItemClickListener(urunDetayVer);

            autoCompleteTextViewUrunAdiBarkod = findViewById(R.id.urunBarkod);
            autoCompleteTextViewUrunAdiBarkod.setOnKeyListener(barkoddanAra);
            autoCompleteTextViewUrunAdiBarkod.setSingleLine();

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // OTOMATIK, FIS and BARKOD arrive as strings. FIS replaces the shared Foregen_Key
                // before listing, and the dialog opens at once for the first line whose barcode
                // equals BARKOD exactly.
                if (extras.getString("OTOMATIK") != null) {
                    isOtomatik = Integer.parseInt(extras.getString("OTOMATIK")) == 1;
                    if (isOtomatik) {
                        long fisNo = Long.parseLong(extras.getString("FIS"));
                        String barkod = extras.getString("BARKOD");
                        Foregen_Key = fisNo;
                        listele();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getBarkod().equals(barkod)) {
                                urun = list.get(i);
                                dalleZoSatirOlustur();
                                autoCompleteTextViewUrunAdiBarkod.setText("");
                                break;
                            }
                        }
                    }
                }
                // In every path listele runs exactly once. When not automatic, it runs on whatever
                // Foregen_Key was already set.
                if (!isOtomatik) {
                    listele();
                }
            } else {
                listele();
            }
        }
    }

    /**
     * Rebuilds list from the database and installs a new adapter each time. It is called at
     * start-up and again after every save, so the shown quantities track GONDERILEN_MIKTAR.
     */
    private void listele() {
        list.clear();
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor c = sqlite.getDtb().rawQuery("SELECT * FROM URUN_KABUL_DETAY WHERE FIS=" + Foregen_Key, null);
        // Columns are read by position from SELECT *, index 8 (FIYAT) as the net price. The table's column
        // order must stay in step with these indexes.
        if (c.getCount() > 0){
            while (c.moveToNext()) {
                long _ID = c.getLong(0);
                long _FIS = c.getLong(1);
                long _STOK = c.getLong(2);
                double _MIKTAR = c.getDouble(3);
                String _BARKOD = c.getString(4);
                long _STOK_CINSI = c.getLong(5);
                String _AD = c.getString(6);
                String _KOLI_BARKOD = c.getString(7);
                double _FIYAT1 = c.getDouble(9);
                double _FIYAT2 = c.getDouble(10);
                double _TUTAR = c.getDouble(11);
                long _STOK_BIRIM = c.getLong(12);
                long _DOVIZ_AD = c.getLong(13);
                String _KOD = c.getString(14);
                String _CARI_ADRES = c.getString(15);
                long _SIPARIS_TURU = c.getLong(16);
                Integer _SIRA = c.getInt(17);
                double _GONDERILEN_MIKTAR = c.getDouble(18);
                double _DAHIL_TUTAR = c.getDouble(19);
                double _KDV_TOPTAN = c.getDouble(20);
                double _YEREL_KARSI_FIYAT = c.getDouble(21);
                double _BELGE_TARIHINDEKI_SON_ALIS_FIYATI = c.getDouble(22);
                double _CARPAN = c.getDouble(23);

                // Builds a "/"-joined list of location names where this stock still has a positive
                // quantity on this slip. For example, rows A=5, B=0 and C=3 give "A/C/", which the
                // trim below turns into "A/C".
                StringBuilder locations = new StringBuilder();
                String query = "SELECT AD,MIKTAR FROM STOK_LOKASYON_DURUMU WHERE FIS=" + _FIS +
                        " AND STOK=" + _STOK +
                        " GROUP BY LOKASYON";
                Cursor cS = sqlite.getDtb().rawQuery(query, null);
                while (cS.moveToNext()) {
                    if (cS.getDouble(1) > 0) {
                        locations.append(cS.getString(0)).append("/");
                    }
                }
                cS.close();
                // Drops the trailing "/" only when at least one name was added, so an empty result
                // stays an empty string.
                if (locations.length() > 0) {
                    locations = new StringBuilder(locations.substring(0, locations.length() - 1));
                }

                // Lines with something still to place are inserted at index 0, and the others are
                // appended. Open work therefore appears first, though in reverse of the cursor
                // order.
                if (_MIKTAR - _GONDERILEN_MIKTAR > 0) {
                    list.add(0, new DalleZoDetayTanimlar(this, _ID, _FIS, _STOK, _MIKTAR, _BARKOD, _STOK_CINSI, _AD,
                            _KOLI_BARKOD,c.getDouble(8),_FIYAT1, _FIYAT2,_TUTAR, _STOK_BIRIM,
                            _DOVIZ_AD, _KOD, _CARI_ADRES, _SIPARIS_TURU,_SIRA, _GONDERILEN_MIKTAR, _DAHIL_TUTAR,
                            _KDV_TOPTAN, _YEREL_KARSI_FIYAT, _BELGE_TARIHINDEKI_SON_ALIS_FIYATI,_CARPAN, locations.toString()));
                } else {
                    list.add(new DalleZoDetayTanimlar(this, _ID, _FIS, _STOK, _MIKTAR, _BARKOD, _STOK_CINSI, _AD,
                            _KOLI_BARKOD, c.getDouble(8),_FIYAT1, _FIYAT2,_TUTAR, _STOK_BIRIM,
                            _DOVIZ_AD, _KOD, _CARI_ADRES, _SIPARIS_TURU, _SIRA,_GONDERILEN_MIKTAR, _DAHIL_TUTAR,
                            _KDV_TOPTAN, _YEREL_KARSI_FIYAT, _BELGE_TARIHINDEKI_SON_ALIS_FIYATI, _CARPAN, locations.toString()));

                }
            }
        }
        c.close();
        sqlite.disconnect();
        DalleZoDetayAdapter adapter = new DalleZoDetayAdapter(this, list);
        listViewKabulDetay.setAdapter(adapter);
    }

    /**
     * BACK returns false so the activity still receives it. Non-down events are consumed, so only
     * the key-down of Enter or numpad Enter runs the lookup. The match is exact on the whole text.
     * When nothing matches, the text is left in place.
     */
    View.OnKeyListener barkoddanAra = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {

                final String urunAdi = autoCompleteTextViewUrunAdiBarkod.getText().toString();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getBarkod().equals(urunAdi)) {
                        urun = list.get(i);
                        dalleZoSatirOlustur();
                        autoCompleteTextViewUrunAdiBarkod.setText("");
                        break;
                    }
                }
            }
            return false;
        }
    };

    /**
     * The clicked item is read from the adapter, so its position always matches the sorted list.
     */
    AdapterView.OnItemClickListener urunDetayVer = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            urun = (DalleZoDetayTanimlar) parent.getItemAtPosition(position);
            dalleZoSatirOlustur();
        }
    };

    /**
     * Prepares and shows the placement dialog for the line in urun. It must be called after urun
     * is set, and it opens one database connection that the aisle spinner listener later reuses.
     */
    private void dalleZoSatirOlustur() {
        stokID = urun.getStok();
        StringBuilder loka = new StringBuilder();
        // A line with nothing left, such as MIKTAR 10 and GONDERILEN_MIKTAR 10, only shows a
        // toast. A negative remainder still opens the dialog, but kaydet then rejects any
        // quantity.
        if (urun.getMiktar()-urun.getGonderilenMiktar() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.yerletirilmeyenUrunKalmadi), Toast.LENGTH_LONG).show();
        } else {
            Sqlite sqlite=new Sqlite();
            sqlite.connect();

            // Lists the other locations already holding this stock on the slip. Each name is
            // prefixed with "/", giving for example "/A/C", and is shown as-is in the dialog.
            Cursor c = sqlite.getDtb().rawQuery("SELECT AD,LOKASYON FROM STOK_LOKASYON_DURUMU WHERE FIS=" + urun.getFis() + " AND STOK=" + urun.getStok() + " AND LOKASYON<>" + urun.getLokasyon() + " GROUP BY LOKASYON", null);
            if (c.getCount() > 0) {

                int i = 0;

                while (c.moveToNext()) {
                    loka.append("/").append(c.getString(0));
                    // Only the first returned row sets the preselected shelf and its aisle. Later
                    // rows only add names.
                    if (i == 0) {
                        secilecekRaf = c.getLong(1);

                        String _SQL = "SELECT USTID FROM LOKASYON WHERE ID=" + secilecekRaf;
                        Cursor cU = sqlite.getDtb().rawQuery(_SQL, null);

                        if (cU.getCount() > 0) {
                            cU.moveToFirst();
                            secilecekReyon = cU.getLong(0);
                        }
                        cU.close();
                    }

                    i++;
                }
            }
            c.close();

            reyonList.clear();
            String query = "SELECT ID,AD FROM LOKASYON WHERE USTID=" + lokasyon;
            c = sqlite.getDtb().rawQuery(query, null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // The aisle matching secilecekReyon goes to index 0, so the spinner's initial
                    // position 0 selects it.
                    if (secilecekReyon == c.getLong(0)) {
                        reyonList.add(0, new ReyonTanimlar(c.getLong(0), c.getString(1), 0.0));
                    } else {
                        reyonList.add(new ReyonTanimlar(c.getLong(0), c.getString(1), 0.0));
                    }
                }
            }
            c.close();
            sqlite.disconnect();

            LayoutInflater li = LayoutInflater.from(this);
            View promptsView = li.inflate(R.layout.activity_rafa_yerlestir, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(promptsView);
            // With cancel disabled, the dialog closes only through the cancel button or a valid
            // save.
            alert.setCancelable(false);
            editTextGirilenMiktar = promptsView.findViewById(R.id.miktarTXT);
            ImageView islemBtn = promptsView.findViewById(R.id.kaydetBtn);
            ImageView iptalBtn = promptsView.findViewById(R.id.iptalBtn);
            Spinner spRaf = promptsView.findViewById(R.id.spRaf);
            Spinner spReyon = promptsView.findViewById(R.id.spReyon);
            ReyonAdapter adapterReyon = new ReyonAdapter(this, reyonList);
            spReyon.setAdapter(adapterReyon);
            TextView tvSubeAdi = promptsView.findViewById(R.id.lokasyonlar);
            TextView tvUrunAdi = promptsView.findViewById(R.id.urunAdi);
            TextView tvMiktar = promptsView.findViewById(R.id.miktar);
            TextView tvKalan = promptsView.findViewById(R.id.kalan);

            tvSubeAdi.setText(loka.toString());
            tvUrunAdi.setText(urun.getAd());
            tvMiktar.setText(String.valueOf(urun.getMiktar()));
            // The remaining amount is shown here and rechecked in kaydet against the same two
            // getters.
            tvKalan.setText(String.valueOf(urun.getMiktar()-urun.getGonderilenMiktar()));

            acikdialog = alert.create();
            acikdialog.show();
            // The listener is attached after show, and setting an adapter leads the spinner to
            // report its first item. This fills the shelf spinner without user action.
            spReyon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reconnects the captured sqlite instance that was disconnected above, and
                    // closes it again after each selection. The row id the adapter reports is used
                    // as the parent USTID.
                    rafList.clear();
                    sqlite.connect();
                    String query="SELECT ID,AD FROM LOKASYON WHERE USTID="+l;
                    Cursor c= sqlite.getDtb().rawQuery(query, null);
                    if (c.getCount() > 0) {
                        while (c.moveToNext()) {
                            // The shelf matching secilecekRaf is placed first, so it is the shelf
                            // selected by default for the chosen aisle.
                            if (secilecekRaf == c.getLong(0)) {
                                rafList.add(0, new ReyonTanimlar(c.getLong(0), c.getString(1), 0.0));
                            } else {
                                rafList.add(new ReyonTanimlar(c.getLong(0), c.getString(1), 0.0));
                            }
                        }
                    }
                    c.close();
                    sqlite.disconnect();
                    ReyonAdapter adapterRaf = new ReyonAdapter(DalleZoDetay.this, rafList);
                    spRaf.setAdapter(adapterRaf);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            spRaf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row id the shelf adapter reports becomes the target shelf for kaydet.
                    sevkRafi = l;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            islemBtn.setOnClickListener(kaydet);
            iptalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acikdialog.dismiss();
                }
            });
        }
    }

    /**
     * Validates the entered quantity against the remainder and saves the placement. On success it
     * dismisses the dialog and refreshes the list, and in automatic mode it may finish the
     * activity.
     */
    View.OnClickListener kaydet = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Empty or blank input counts as 0, which the check below rejects.
            if (editTextGirilenMiktar.getText().toString().trim().length() > 0) {
                girilenMiktar = Double.parseDouble(editTextGirilenMiktar.getText().toString().trim());
            } else {
                girilenMiktar = 0;
            }
            double kalan = urun.getMiktar()-urun.getGonderilenMiktar();
            // With MIKTAR 10 and GONDERILEN_MIKTAR 4, kalan is 6. Entering 6 saves, while 7, 0 or
            // a negative value shows the "check quantity" toast and keeps the dialog open.
            boolean urunMiktarStokOlmusmu = kalan > 0 && girilenMiktar <= kalan;
            if (urunMiktarStokOlmusmu && girilenMiktar > 0) {
                int dAd = firmaSabitleri.getVarsayilanDoviz();
                BigDecimal dKur = BIR;
                Sqlite sqlite = new Sqlite();
                sqlite.connect();

                // The header row is inserted only when no FIS row exists for Foregen_Key.
                // KARSI_LOKASYON therefore records the shelf chosen on the first save of the slip,
                // and later saves to other shelves do not change it.
                if (!SqliteData.isFind(sqlite,"SELECT ID FROM FIS WHERE ID="+Foregen_Key)) {
                    String sql = "INSERT INTO FIS(" +
                            "ID" + ", " +
                            "FIS_TURU" + ", " +
                            "LOKASYON" + ", " +
                            "KARSI_LOKASYON" + ", " +
                            "PROJE" + ", " +
                            "CARI" + ", " +
                            "CARI_ADRES" + ", " +
                            "GONDERIM_ADRESI" + ", " +
                            "BELGENO" + ", " +
                            "FIS_TARIHI" + ", " +
                            "ISLEM_TARIHI" + ", " +
                            "DOVIZ_AD" + ", " +
                            "DOVIZ_KUR" + ", " +
                            "CARI_PERSONEL" + ", " +
                            "SATIR_TOPLAM" + ", " +
                            "SATIR_ISKONTO_TOPLAM" + ", " +
                            "FIS_ISKONTO_ORAN" + ", " +
                            "FIS_ISKONTO_TOPLAM" + ", " +
                            "YUVARLAMA" + ", " +
                            "KDV_TOPLAM" + ", " +
                            "OTV_TOPLAM" + ", " +
                            "TEFKIFAT_TOPLAM" + ", " +
                            "GENELTOPLAM" + ", " +
                            "KDV_0_MATRAH" + ", " +
                            "KDV_1_MATRAH" + ", " +
                            "KDV_8_MATRAH" + ", " +
                            "KDV_18_MATRAH" + ", " +
                            "DURUM" + ", " +
                            "VADE" + ", " +
                            "VADE_SECENEKLERI" + ", " +
                            "ACIKLAMA" + ", " +
                            "FIS_CARIYI_ETKILERMI" + ", " +
                            "CARI_DOVIZ_AD" + ", " +
                            "CARI_DOVIZ_KUR" + ", " +
                            "CARI_TAKIP_SEKLI" + ", " +
                            "GONDERILDI" + ") " +
                            "VALUES (" +
                            "" + Foregen_Key + ", " +
                            "" + 13 + ", " +
                            "" + lokasyon + ", " +
                            "" + sevkRafi + ", " +
                            "" + firmaSabitleri.getVarsayilanProje() + ", " +
                            "" + firmaSabitleri.getVarsayilanCari() + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "'" + gununTarihi().replace("-", "") + "-" + gununSaati().replace(":", "") + "', " +
                            "'" + gununTarihi() + "', " +
                            "'" + gununTarihiSaatli() + "', " +
                            "" + dAd + ", " +
                            "" + dKur + ", " +
                            "" + cariPersonel + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "'" + 0 + "', " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "" + 0 + ", " +
                            "" + 1 + ", " +
                            "'" + gununTarihi() + "', " +
                            "" + 17 + ", " +
                            "'" + "" + "', " +
                            "" + 1 + ", " +
                            "" + dAd + ", " +
                            "" + dKur + ", " +
                            "" + dAd + ", " +
                            "" + -4 + ")";
                    // The inserted BELGENO is today's date without dashes and the time without
                    // colons, joined by "-". FIS_TURU is 13, the currency rate is BIR, and
                    // GONDERILDI is -4 until the slip is closed.
                    sqlite.execSQL(sql);
                }

                Long _FIS=Foregen_Key;
                Long _KARSILOKASYON=sevkRafi;
                Long _STOK= Long.valueOf(urun.getStok());
                Long _STOK_CINSI=Long.valueOf(urun.getStokCinsi());
                Long _BIRIM=Long.valueOf(urun.getStokBirim());
                String _BARKOD=urun.getBarkod();
                Long _DOVIZ=Long.valueOf(urun.getDovizAd());
                // The multiplier goes through intValue, so its fractional part is dropped; 12.0
                // gives 12 and 2.5 gives 2.
                BigDecimal _CARPAN=new BigDecimal(urun.getCarpan().intValue());
                BigDecimal _MIKTAR=new BigDecimal(girilenMiktar);
                // The total quantity is the entered quantity times the multiplier. For example, 2
                // entered with multiplier 12 gives 24.
                BigDecimal _TOPLAM_MIKTAR=_MIKTAR.multiply(_CARPAN);
                BigDecimal _FIYAT=BigDecimal.valueOf(urun.getFiyat());
                BigDecimal _DAHIL_FIYAT=BigDecimal.valueOf(urun.getDahilFiyat());
                // Both amounts use the entered quantity, not the total. For example, quantity 2 at
                // price 5.5 gives a TUTAR of 11.
                BigDecimal _TUTAR=_MIKTAR.multiply(_FIYAT);
                BigDecimal _DAHIL_TUTAR=_MIKTAR.multiply(_DAHIL_FIYAT);
                BigDecimal _KDV_TOPTAN=BigDecimal.valueOf(urun.getKdvToptan());
                BigDecimal _YEREL_KARSI_FIYAT=BigDecimal.valueOf(urun.getYerelKarsiFiyat());
                BigDecimal _BELGE_TARIHINDEKI_SON_ALIS_FIYATI=BigDecimal.valueOf(urun.getBelgeTarihindekiSonAlisFiyati());
                String _AD=urun.getAd();
                String _KOLI_BARKODU=urun.getKoliBarkodu();
                String _STOK_KOD=urun.getKod();

                // Builds a FaturaTanimlar for this placement from the line's stock, unit, barcode,
                // currency and price data, with the chosen shelf as the counter location. Most tax
                // and discount fields are SIFIR.
                new FaturaTanimlar(Long.valueOf(0L), _FIS, _KARSILOKASYON, _STOK, _STOK_CINSI, _BIRIM, _BARKOD,
                        _DOVIZ, _CARPAN, _MIKTAR, SIFIR, SIFIR, _TOPLAM_MIKTAR, SIFIR, _FIYAT, _DAHIL_FIYAT,
                        _TUTAR, _DAHIL_TUTAR, "0", SIFIR, SIFIR, SIFIR, _KDV_TOPTAN, SIFIR, BIR, SIFIR, SIFIR,
                        Integer.valueOf(0), cariPersonel, Long.valueOf(0L), _YEREL_KARSI_FIYAT,
                        _BELGE_TARIHINDEKI_SON_ALIS_FIYATI, SIFIR, Integer.valueOf(0), Integer.valueOf(0), _AD,
                        _KOLI_BARKODU, _STOK_KOD, Integer.valueOf(0), Integer.valueOf(0), SIFIR, Integer.valueOf(0),
                        0, "", BIR, "", "", 0L, 0L, SIFIR, Long.valueOf(0L), personelStokFiyatAd.longValue());
                // The increment is done in SQL on the stored value, so it adds to whatever
                // GONDERILEN_MIKTAR is in the table at that moment.
                sqlite.execSQL("UPDATE URUN_KABUL_DETAY SET GONDERILEN_MIKTAR=GONDERILEN_MIKTAR +" + girilenMiktar + " WHERE ID=" + urun.getId());
                acikdialog.dismiss();
                // Reloading re-sorts the list, so a line placed in full moves below the lines that
                // still have work.
                listele();
                if (isOtomatik) {
                    // Sums the remainder over every line of the slip. Only a total of exactly 0
                    // hides the URUN_KABUL record, sets GONDERILDI to 4 and closes the screen.
                    Cursor c = sqlite.getDtb().rawQuery("SELECT SUM(MIKTAR-GONDERILEN_MIKTAR) AS KALAN FROM URUN_KABUL_DETAY WHERE FIS=" + Foregen_Key, null);
                    if (c.getCount() > 0){
                        c.moveToFirst();
                        double toplamKalan = c.getDouble(0);
                        c.close();
                        if (toplamKalan == 0){
                            sqlite.execSQL("UPDATE URUN_KABUL SET GIZLE=1 WHERE ID=" + Foregen_Key);
                            sqlite.execSQL("UPDATE FIS SET GONDERILDI=4 WHERE ID=" + Foregen_Key);
                            finish();
                        }
                    }
                }
                sqlite.disconnect();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.miktarAlaniniKonrolEdiniz), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * When the slip has no detail lines at all, leaving removes its empty URUN_KABUL record before
     * finishing.
     */
    public void cikisClick(View v){
        if (list.size() == 0) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            sqlite.execSQL("DELETE FROM URUN_KABUL WHERE ID=" + Foregen_Key);
            sqlite.disconnect();
        }
        finish();
    }

    /**
     * Follows the same empty-slip rule as cikisClick, then falls through to the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (list.size() == 0) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            sqlite.execSQL("DELETE FROM URUN_KABUL WHERE ID=" + Foregen_Key);
            sqlite.disconnect();
        }
        super.onBackPressed();
    }

    /**
     * Closes the slip when the summed remainder is 0. Otherwise it asks whether to only leave,
     * keeping the slip open, or to close it anyway with lines still unplaced.
     */
    public void kaydetSevkClick(View v) {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        // An aggregate query without GROUP BY returns one row, so the count check always passes
        // and the total decides the branch.
        Cursor c = sqlite.getDtb().rawQuery("SELECT SUM(MIKTAR-GONDERILEN_MIKTAR) AS KALAN FROM URUN_KABUL_DETAY WHERE FIS=" + Foregen_Key, null);
        if (c.getCount() > 0){
            c.moveToFirst();
            Double kalan = c.getDouble(0);
            if (kalan == 0){
                sqlite.execSQL("UPDATE URUN_KABUL SET GIZLE=1 WHERE ID=" + Foregen_Key);
                sqlite.execSQL("UPDATE FIS SET GONDERILDI=4 WHERE ID=" + Foregen_Key);
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(DalleZoDetay.this);
                builder.setTitle(getString(R.string.rafaYerlestirilmemisUrunlerVar));
                // Item 0 is the "No (save)" choice and item 1 the "Yes (save and send)" choice.
                // The index passed as which selects the case below.
                builder.setItems(new CharSequence[]{getString(R.string.hayir) + "(" + getString(R.string.kaydet) + ")", getString(R.string.evet) + "(" + getString(R.string.kaydetGonder) + ")"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Leaves without changing GIZLE or GONDERILDI, so the slip stays
                            // visible for further placement.
                            case 0:
                                finish();
                                dialog.dismiss();
                                break;
                            // Applies the same two updates as a fully placed slip, through a
                            // separate connection that is opened and closed inside the click.
                            case 1:
                                Sqlite sqlite = new Sqlite();
                                sqlite.connect();
                                sqlite.execSQL("UPDATE URUN_KABUL SET GIZLE=1 WHERE ID=" + Foregen_Key);
                                sqlite.execSQL("UPDATE FIS SET GONDERILDI=4 WHERE ID=" + Foregen_Key);
                                sqlite.disconnect();
                                dialog.dismiss();
                                finish();
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        c.close();
        sqlite.disconnect();
    }
}
