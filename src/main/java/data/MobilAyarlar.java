/*
 * Shows and edits the app's settings, which live as rows of the local SQLite table MOBIL_AYARLAR
 * keyed by a numeric ID. onCreate chooses one of two layouts from the AYAR_TURU extra, then loads
 * every row whose value is '0' or '1' into arrRow. setAllSwitchButton and yaziBoyutAyarlar use
 * arrRow to find each switch by the resource name "switch" plus the row ID. The public handlers
 * that take a View either store one switch's state through islemYapSwitchButton, or open a dialog
 * that writes the chosen value back with an UPDATE and refreshes the matching label. Four
 * AsyncTask inner classes copy the settings table and the document layout table FATURA_ALAN to or
 * from a remote database through Datalayer, replacing the target's contents wholesale; every
 * database step opens its own Sqlite connection and disconnects afterwards.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.EnCokSatilanUrunler;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fatura.IadeAlinacakUrunler;

public class MobilAyarlar extends Activity {
    /**
     * Search box whose watcher collapses the rows that don't match; both layouts must contain a
     * view with id ayarAra, because onCreate attaches the watcher unconditionally.
     */
    private EditText editTextAyarAra;
    /**
     * ID/value rows for every setting stored as '0' or '1', filled by getMobilAyarlar;
     * setAllSwitchButton and yaziBoyutAyarlar both walk it, so it must be loaded before either
     * runs.
     */
    private ArrayList<Map<String, String>> arrRow = new ArrayList<>();
    /**
     * Font sizes being edited in the font dialog for IDs 6, 7, 8 and 129; the seek bar listeners
     * change them live and only the dialog's save button writes them to the table.
     */
    private Integer degerSonuc = 0, degerSonucSatir = 0, degerSonucSatirDetay = 0, degerSonucPdf = 0;
    /**
     * 0 selects the general settings layout and its extra labels; any other value from the
     * AYAR_TURU extra selects the mobile settings layout.
     */
    private int ayarTuru = 0;
    /**
     * Layout params of the first row the search watcher meets, captured once and reapplied to show
     * a row again after it was collapsed to zero size.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Preview labels of the font dialog, set when the dialog opens and cleared by its save and
     * cancel buttons so the activity stops holding the dialog's views.
     */
    private TextView textViewTestYazi, textViewTestYazi2, textViewTestYazi3, textViewTestYazi4;
    /**
     * Filters the settings list on every keystroke by walking a fixed view nesting: two parents up
     * from the search box, then child 2, then child 0 holds the rows, and each row's child 1 is
     * its label; changing that nesting in the layout breaks the casts.
     */
    private final TextWatcher textWatcherAyarAra = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The search box's grandparent is taken as the container that holds the list's scroll
            // area at child index 2.
            ViewGroup viewGroup = (ViewGroup) editTextAyarAra.getParent().getParent();
            viewGroup = (ViewGroup) viewGroup.getChildAt(2);
            viewGroup = (ViewGroup) viewGroup.getChildAt(0);

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ViewGroup satir = (ViewGroup) viewGroup.getChildAt(i);
                // Rows are assumed to share the same params, so the first row's params serve to
                // restore any row.
                if (layoutParams == null)
                    layoutParams = (LinearLayout.LayoutParams) satir.getLayoutParams();
                TextView child = (TextView) satir.getChildAt(1);
                // Case-insensitive substring match; an empty or whitespace-only query shows every
                // row. Example: typing "yaz" keeps a row labelled "Yazıcı", because its
                // lower-cased text contains "yaz".
                if (child.getText().toString().toLowerCase().contains(s.toString().toLowerCase()) || s.toString().trim().equals("")) {
                    satir.setLayoutParams(layoutParams);
                } else {
                    // Non-matching rows are collapsed to zero width and height instead of being
                    // removed, so clearing the query restores them with the saved params.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 0);
                    satir.setLayoutParams(param);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a selected location the screen hands over to MainActivity and finishes; nothing
        // else in onCreate runs, so no layout or field is set up.
        if (Genel.lokasyon == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // With no extras ayarTuru keeps its default 0 and the general layout is shown.
            Bundle bun = getIntent().getExtras();
            if (bun != null)
                ayarTuru = bun.getInt("AYAR_TURU");

            // The general layout also shows current choices in its labels: printer (ID 23),
            // receipt printer (106), fixed document type (143), QR code size (151) and order
            // location (152).
            if (ayarTuru == 0) {
                setContentView(R.layout.activity_genel_ayarlar);
                TextView txtAyar = (TextView) findViewById(R.id.mobilAyarlarTXT);
                txtAyar.setText(getString(R.string.genelAyarlar));
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // The stored printer value is used directly as an index into
                // getCharSequencesYaziciAdlari below, so it must be a valid position in that
                // array; the same holds for IDs 106 and 143 with their arrays.
                int yaziciIndex = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=23");
                int yaziciFisIndex = SqliteData.getInt(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=106");
                int belgeTuruIndex = SqliteData.getInt(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=143");
                int qrCodeSize = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=151");
                Long lokasyonId = SqliteData.getLong(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=152");
                // The location name is looked up only for an ID above zero; zero or less shows
                // "-".
                String lokasyonAdi = lokasyonId.compareTo(0L) > 0 ? SqliteData.getString(sqlite,"SELECT AD FROM LOKASYON WHERE ID="+lokasyonId) : "-";
                sqlite.disconnect();
                ((TextView) findViewById(R.id.yazici)).setText(String.format("%s (%s)", getString(R.string.yazici), getCharSequencesYaziciAdlari()[yaziciIndex]));
                ((TextView) findViewById(R.id.sabitBelgeTuru)).setText(String.format("%s (%s)", getString(R.string.sabitBelgeTuru), getCharSequencesBelgeTurleri()[belgeTuruIndex]));
                ((TextView) findViewById(R.id.siparisteFarkliLokasyon)).setText(String.format("%s (%s)", getString(R.string.siparisteFarkliLokasyon), lokasyonAdi));
                ((TextView) findViewById(R.id.yaziciFis)).setText(String.format("%s (%s)", getString(R.string.yaziciFis), getCharSequencesYaziciAdlari()[yaziciFisIndex]));
                ((TextView) findViewById(R.id.eBelgelerdeQrCodeBoyutu)).setText(String.format("%s (%s)", getString(R.string.eBelgelerdeQrCodeBoyutu), qrCodeSize));
            } else {
                setContentView(R.layout.activity_mobil_ayarlar);
                TextView textViewBaslik = (TextView) findViewById(R.id.mobilAyarlarTXT);
                textViewBaslik.setText(getString(R.string.title_activity_mobil_ayarlar));
            }
            // Keeps the display on for as long as this activity's window is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            editTextAyarAra = (EditText) findViewById(R.id.ayarAra);
            editTextAyarAra.addTextChangedListener(textWatcherAyarAra);

            // Order matters: getMobilAyarlar fills arrRow before setAllSwitchButton and
            // yaziBoyutAyarlar read it, and panel colour is applied last on the same connection;
            // any exception is printed and the screen stays as far as it got.
            try {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                getMobilAyarlar(sqlite);
                setAllSwitchButton();
                yaziBoyutAyarlar(sqlite);
                panelRenkAyar(sqlite);
                sqlite.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When setting 105 is off, collapses the receipt printer row to zero size; findViewById
     * returns null when the current layout lacks that row, and the collapse is then skipped.
     */
    private void fisYazicisiYetkiKontrol(boolean iseFatura) {
        if (!iseFatura) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.yaziciFisLayout);
            if (linearLayout != null) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 0);
                linearLayout.setLayoutParams(param);
            }
        }
    }

    /**
     * Only rows whose value is exactly '0' or '1' are treated as on/off flags; every other setting
     * is left to its own dialog.
     */
    private void getMobilAyarlar(Sqlite sqlite) {
        arrRow = SqliteData.getRowList(sqlite, "SELECT ID,DEGER FROM MOBIL_AYARLAR WHERE DEGER IN ('0','1')");
    }

    /**
     * For each flag row, finds a switch named "switch" plus the row ID and sets it checked when
     * the row's value is "1"; rows with no such resource (identifier 0) or no such view in the
     * current layout are skipped. Row 105 also decides whether the receipt printer row is shown.
     */
    private void setAllSwitchButton() {
        {
            for (int i = 0; i < arrRow.size(); i++) {
                Map map = arrRow.get(i);
                if ("105".equals(map.get("ID"))) {
                    fisYazicisiYetkiKontrol("1".equals(map.get("VALUE")));
                }
                // getIdentifier returns 0 when no resource has that name, which the next check
                // relies on.
                int id = getResources().getIdentifier("switch" + map.get("ID"), "id", getPackageName());

                if (id != 0) {
                    Switch switchSpecial = (Switch) findViewById(id);
                    if (switchSpecial != null) {
                        switchSpecial.setChecked("1".equals(map.get("VALUE")));
                    }
                }
            }
        }
    }

    /**
     * Colours the top panel from the stored setting; renkayarClick calls it again right after
     * saving a new colour.
     */
    private void panelRenkAyar(Sqlite sqlite) {
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
    }

    /**
     * Offers five fixed colours in a list; choosing one stores its hex code as setting 1 and
     * recolours the top panel at once on the same connection, before the dialog closes.
     */
    public void renkayarClick(View v) {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(MobilAyarlar.this);
        builderSingle.setTitle(getString(R.string.renkSeciniz));

        final ArrayList<RenkTanimlar> renkList = new ArrayList<>();
        renkList.add(new RenkTanimlar(1, "#ff0000"));
        renkList.add(new RenkTanimlar(2, "#DC143C"));
        renkList.add(new RenkTanimlar(3, "#4169E1"));
        renkList.add(new RenkTanimlar(4, "#6495ED"));
        renkList.add(new RenkTanimlar(5, "#9370D8"));

        final ListView list = new ListView(MobilAyarlar.this);
        list.setAdapter(new RenkAdaptor(MobilAyarlar.this, renkList));
        builderSingle.setView(list);
        final AlertDialog alert = builderSingle.create();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // The clicked position indexes renkList, which is the list the adapter shows, so
                // positions and colours stay aligned.
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + renkList.get(position).getRenkKodu() + "' WHERE ID=1");

                panelRenkAyar(sqlite);
                sqlite.disconnect();
                alert.dismiss();
            }
        });

        // Adds a cancel button to the already created dialog that only closes it, leaving the
        // stored colour unchanged.
        alert.setButton(getString(R.string.vazgec), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Applies the header size (setting 6) to every flag switch found through arrRow and to a fixed
     * list of labels plus the search box; it runs at start-up and again after the font dialog
     * saves.
     */
    private void yaziBoyutAyarlar(Sqlite sqlite) {
        int deger = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6");
        for (int i = 0; i < arrRow.size(); i++) {
            Map map = arrRow.get(i);
            // A Switch is a TextView subclass, so the switch found by name can be resized through
            // the TextView cast.
            int id = getResources().getIdentifier("switch" + map.get("ID"), "id", getPackageName());
            if (id != 0) {
                TextView child = (TextView) findViewById(id);
                fontAyarla(child, deger);
            }
        }
        // fontAyarla ignores nulls, so labels that exist only in the other layout are skipped
        // without error.
        fontAyarla((TextView) findViewById(R.id.mobilAyarlarTXT), deger);
        fontAyarla((TextView) findViewById(R.id.renkAyarlari), deger);
        fontAyarla((TextView) findViewById(R.id.yaziBoyutu), deger);
        fontAyarla((TextView) findViewById(R.id.yazici), deger);
        fontAyarla((TextView) findViewById(R.id.yaziciFis), deger);
        fontAyarla((TextView) findViewById(R.id.sabitBelgeTuru), deger);
        fontAyarla((TextView) findViewById(R.id.siparisteFarkliLokasyon), deger);
        fontAyarla((TextView) findViewById(R.id.hazirBelgeDizayn), deger);
        fontAyarla((TextView) findViewById(R.id.personeliSabitle), deger);
        fontAyarla((TextView) findViewById(R.id.mesajSablonlari), deger);
        fontAyarla((TextView) findViewById(R.id.belgeAltiAlan), deger);
        fontAyarla((TextView) findViewById(R.id.urunresimleriniAl), deger);
        fontAyarla((TextView) findViewById(R.id.LogTemizle), deger);
        fontAyarla((TextView) findViewById(R.id.extraGuncelleme), deger);
        fontAyarla((TextView) findViewById(R.id.dizaynAktarAl), deger);
        fontAyarla((TextView) findViewById(R.id.mobilAyarlarAktarAl), deger);
        fontAyarla((TextView) findViewById(R.id.sabitYazici), deger);
        fontAyarla((TextView) findViewById(R.id.encokSatikanUrunler), deger);
        fontAyarla((TextView) findViewById(R.id.stokSiralamaSekli), deger);
        fontAyarla((TextView) findViewById(R.id.fisZaldenixGonderimZamani), deger);
        fontAyarla((TextView) findViewById(R.id.belgedekiStoklariKontrolEt), deger);
        fontAyarla((TextView) findViewById(R.id.standartDizaynlar), deger);
        fontAyarla((TextView) findViewById(R.id.eBelgelerdeQrCodeBoyutu), deger);
        fontAyarla(editTextAyarAra, deger);
    }

    /**
     * Like every one-line handler below, stores the state of the switch named "switch" plus the
     * given ID through islemYapSwitchButton; each number must match a switch in the current
     * layout.
     */
    public void dataBaseIlkAcilistaGuncelleClick(View v) {
        islemYapSwitchButton(98);
    }

    /**
     * setTextSize(float) takes scaled pixels, so a stored value of 14 gives 14sp text; a null
     * view, absent from the current layout, is ignored.
     */
    private void fontAyarla(TextView textView, int deger) {
        if (textView != null) {
            textView.setTextSize(deger);
        }
    }

    /**
     * Opens the best-selling products screen; nothing is written to the settings table here.
     */
    public void encokSatikanUrunlerClick(View v) {
        startActivity(new Intent(MobilAyarlar.this, EnCokSatilanUrunler.class));
    }

    public void iadeAlinacakUrunlerClick(View v) {
        startActivity(new Intent(MobilAyarlar.this, IadeAlinacakUrunler.class));
    }

    public void anlasmaFiyatlariniNetFiyatOlarakAlClick(View v) {
        islemYapSwitchButton(99);
    }

    public void stokKontroldeTarihAraligiKullanClick(View v) {
        islemYapSwitchButton(94);
    }

    public void belgeKopyalaClick(View v) {
        islemYapSwitchButton(93);
    }

    public void cokluSecimFiyatGirisiClick(View v) {
        islemYapSwitchButton(91);
    }

    public void carideKisaTiklamaKullanClick(View v) {
        islemYapSwitchButton(92);
    }

    public void satisSonrasiZaldenixSorusuClick(View v) {
        islemYapSwitchButton(100);
    }

    public void alisSonrasiSevkSorusuClick(View v) {
        islemYapSwitchButton(101);
    }

    public void sifirIskontoGizleClick(View v) {
        islemYapSwitchButton(89);
    }

    public void yazdirmadaAyniStokKodlariniBirlestirClick(View v) {
        islemYapSwitchButton(114);
    }

    public void cariKayittaPersonelinFiyatiniKullanClick(View v) {
        islemYapSwitchButton(115);
    }

    public void cariBakiyeleriniProjeyeGoreFiltreleClick(View v) {
        islemYapSwitchButton(125);
    }

    public void detayliCariHesapEkstresiAlabilirClick(View v) {
        islemYapSwitchButton(153);
    }

    public void cariOzelKod1AlaniniRutBitirdeCariKontrolListesiOlarakKullanClick(View v) {
        islemYapSwitchButton(130);
    }

    public void cariRutBitirdeIslemKontroluYapmaClick(View v) {
        islemYapSwitchButton(131);
    }

    public void genelAyarlardaSifreSorClick(View v) {
        islemYapSwitchButton(116);
    }

    public void gunlukIslemlerRaporuClick(View v) {
        islemYapSwitchButton(88);
    }

    public void stokListesindeHaricFiyatiGizleClick(View v) {
        islemYapSwitchButton(132);
    }

    public void fiyatGordeEtiketBoleniniGosterClick(View v) {
        islemYapSwitchButton(134);
    }

    public void satistaAnaEkrandakiIxveLinAcilsinClick(View v) {
        islemYapSwitchButton(135);
    }

    public void belgedeImzaKullanClick(View v) {
        islemYapSwitchButton(87);
    }

    public void paketcideIadeBelgesiClick(View v) {
        islemYapSwitchButton(86);
    }

    public void paketcideFaturaKullanClick(View v) {
        islemYapSwitchButton(85);
    }

    /**
     * Unlike its neighbours this opens the minute picker that stores setting 81, since that
     * setting is not a plain on/off flag.
     */
    public void fisZaldenixGonderimZamaniClick(View v) {
        islemYapFisZaldenixGonderimSuresi();
    }

    public void paketcideTahsilatiOtomatikAcClick(View v) {
        islemYapSwitchButton(83);
    }

    public void teklifMailGonderSorusuClick(View v) {
        islemYapSwitchButton(80);
    }

    public void peltaLixFarkliLokasyonClick(View v) {
        islemYapSwitchButton(79);
    }

    public void siparisKarsilamadaTumSiparisleriAlabilirClick(View v) {
        islemYapSwitchButton(110);
    }

    public void siparisKarsilamadaUrunuKontrolsuzTamamlaClick(View v){
        islemYapSwitchButton(154);
    }

    public void onayliSiparisClick(View v) {
        islemYapSwitchButton(78);
    }

    public void onayliTeklifClick(View v) {
        islemYapSwitchButton(103);
    }

    public void siparisdeSiraliBelgenoKullanClick(View v) {
        islemYapSwitchButton(77);
    }

    public void siparisdeAlmadaListeGorunumuKullanClick(View v) {
        islemYapSwitchButton(76);
    }

    public void birlestirilensatirlariKabaYazClick(View v) {
        islemYapSwitchButton(67);
    }

    public void peltaLixBelgenoyaGoreGruplaClick(View v) {
        islemYapSwitchButton(147);
    }

    public void musteriKartiClick(View v) {
        islemYapSwitchButton(57);
    }

    /**
     * Stores the stock sort order in setting 56 as one keyword; the item order must match the
     * switch cases, e.g. the third entry writes 'MIKTAR'.
     */
    public void stokSiralamaSekliClick(View v) {
        final CharSequence[] items = {"Ada Göre", "Koda Göre", "Miktara Göre", "Gruba Göre", "Markaya Göre"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                switch (position) {
                    case 0:
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='AD' WHERE ID=56");
                        break;
                    case 1:
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='KOD' WHERE ID=56");
                        break;
                    case 2:
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='MIKTAR' WHERE ID=56");
                        break;
                    case 3:
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='GRUP' WHERE ID=56");
                        break;
                    case 4:
                        sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='MARKA' WHERE ID=56");
                        break;

                }
                sqlite.disconnect();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void riskLimitiIstekClick(View v) {
        islemYapSwitchButton(55);
    }

    public void parcaliZaldenixClick(View v) {
        islemYapSwitchButton(54);
    }

    public void merkezdenAlinanFiyatiOtomatikAlClick(View v) {
        islemYapSwitchButton(53);
    }

    public void stokListesiHizliSecmeClick(View v) {
        islemYapSwitchButton(50);
    }

    public void stokListesindeFiyatlariYerelFiyataCevirClick(View v) {
        islemYapSwitchButton(149);
    }

    public void stokListesindeBuyukResimGosterClick(View v) {
        islemYapSwitchButton(122);
    }

    public void genelToplamYerineBelgeToplamiClick(View v) {
        islemYapSwitchButton(51);
    }

    public void belgeYazdirirkenDilSecClick(View v) {
        islemYapSwitchButton(126);
    }

    public void anlasmaFiyatDirekEtkileClick(View v) {
        islemYapSwitchButton(52);
    }

    public void BelgedeListeyiEkranaAlClick(View v) {
        islemYapSwitchButton(47);
    }

    public void stokSayiFiltresiClick(View v) {
        islemYapSwitchButton(49);
    }

    public void cariKayitSayisiniFiltreleClick(View v) {
        islemYapSwitchButton(145);
    }

    public void birlestirilensatirarigosterClick(View v) {
        islemYapSwitchButton(30);
    }

    public void siparisdeBakiyeKontroluClick(View v) {
        islemYapSwitchButton(46);
    }

    public void lokasyonKabuldeMiktariGizleClick(View v) {
        islemYapSwitchButton(42);
    }

    public void ixveLinAlisFiyatiGosterClick(View v) {
        islemYapSwitchButton(45);
    }

    public void fiyatGordeDovizliFiyatlarClick(View v) {
        islemYapSwitchButton(102);
    }

    public void fiyatGordeTumFiyatlariGosterClick(View v) {
        islemYapSwitchButton(138);
    }

    public void fiyatGordeFiyatlariYerelFiyataCevirClick(View v) {
        islemYapSwitchButton(148);
    }

    public void satirYuvarlamaErp12denAlClick(View v) {
        islemYapSwitchButton(35);
    }

    public void stokMiktariniKoliOlarakGosterClick(View v) {
        islemYapSwitchButton(38);
    }

    public void StokIslemleriBarkodIleAramaClick(View v) {
        islemYapSwitchButton(34);
    }

    public void peltaLixEksikUrunKontroluClick(View v) {
        islemYapSwitchButton(33);
    }

    public void cariyeSatilanSonFiyatlariAlClick(View v) {
        islemYapSwitchButton(104);
    }

    public void caridenAlinanSonFiyatlariAlClick(View v) {
        islemYapSwitchButton(111);
    }

    public void fisteFarkliYaziciKullanClick(View v) {
        islemYapSwitchButton(105);
    }

    public void barkodMiktariniMiktarCarpaniOlarakKullanClick(View v) {
        islemYapSwitchButton(136);
    }

    /**
     * Besides storing flag 139, refreshes the global Genel.isAlisFiyatlariniGizle so other screens
     * see the change without reloading settings.
     */
    public void alisFiyatlariniGizleClick(View v) {
        islemYapSwitchButton(139);
        // Reads the value just written back from the table: true when the row now holds 1, false
        // otherwise.
        Genel.isAlisFiyatlariniGizle = SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=139 AND DEGER=1");
    }

    public void sadeceKendiLokasyonundakiMiktariGorurClick(View v) {
        islemYapSwitchButton(140);
    }

    /**
     * Starts the DatabaseGuncelle background task with these arguments; this screen does not wait
     * for it.
     */
    public void urunresimleriniAlClick(View v) {
        new DatabaseGuncelle(MobilAyarlar.this, null, 4, false).execute();
    }

    public void personelKullanClick(View v) {
        islemYapSwitchButton(5);
    }

    public void ixdevanServisClick(View v) {
        islemYapSwitchButton(3);
    }

    public void ixveLinClick(View v) {
        islemYapSwitchButton(25);
    }

    /**
     * Stores the picked printer's position in the list as setting 23 and refreshes the label from
     * the same array; onCreate later uses that stored number as an index, so the array's order
     * must not change.
     */
    public void yaziciClick(View v) {
        final CharSequence[] items = getCharSequencesYaziciAdlari();
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + position + "' WHERE ID=23");
                sqlite.disconnect();
                ((TextView) findViewById(R.id.yazici)).setText(String.format("%s (%s)", getString(R.string.yazici), getCharSequencesYaziciAdlari()[position]));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same as yaziciClick but for the receipt printer, setting 106, and its own label.
     */
    public void yaziciFisClick(View v) {
        final CharSequence[] items = getCharSequencesYaziciAdlari();
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + position + "' WHERE ID=106");
                sqlite.disconnect();
                ((TextView) findViewById(R.id.yaziciFis)).setText(String.format("%s (%s)", getString(R.string.yaziciFis), getCharSequencesYaziciAdlari()[position]));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the picked document type's position as setting 143 and relabels; the position indexes
     * getCharSequencesBelgeTurleri, so that array's order must stay fixed.
     */
    public void sabitBelgeTuruClick(View v) {
        final CharSequence[] items = getCharSequencesBelgeTurleri();
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + position + "' WHERE ID=143");
                sqlite.disconnect();
                ((TextView) findViewById(R.id.sabitBelgeTuru)).setText(String.format("%s (%s)", getString(R.string.sabitBelgeTuru), getCharSequencesBelgeTurleri()[position]));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists active locations plus a synthetic row with ID 0 and name "-"; the ORDER BY applies to
     * the combined result, and LinkedHashMap keeps that order so keys and names line up with the
     * dialog positions.
     */
    public void siparisteFarkliLokasyonClick(View v) {
        final LinkedHashMap<Long, String> lokasyonMap = SqliteData.getLinkedMapLongString("SELECT 0 AS ID, '-' AS AD UNION ALL SELECT ID, AD FROM LOKASYON WHERE AKTIF=1 ORDER BY AD");
        final CharSequence[] items = lokasyonMap.values().toArray(new String[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // Key and name are taken by the clicked position from arrays built in the map's
                // iteration order, the same order the dialog lists them.
                Long key = lokasyonMap.keySet().toArray(new Long[]{})[position];
                String value = lokasyonMap.values().toArray(new String[]{})[position];

                // The "-" entry (key 0) or any non-positive key is stored as an empty value;
                // otherwise the location ID itself, e.g. 12, is stored as '12'.
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + ((key == null || key.compareTo(0L) <= 0) ? "" : key) + "' WHERE ID=152");
                sqlite.disconnect();
                ((TextView) findViewById(R.id.siparisteFarkliLokasyon)).setText(String.format("%s (%s)", getString(R.string.siparisteFarkliLokasyon), value));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void yaziciIkinciSayfaCikarsinClick(View v) {
        islemYapSwitchButton(26);
    }

    /**
     * Setting 27 holds four 0/1 flags joined by ';' in the order of the checkboxes checkBoxFatura,
     * checkBoxFis, checkBoxIrsaliye and checkBoxSiparis; the dialog ticks them from the stored
     * value and writes all four back on OK.
     */
    public void yazdirmadaBelgeAltiSabit(View v) {
        View view = LayoutInflater.from(MobilAyarlar.this).inflate(R.layout.activity_belge_alt_ayarlari, null);
        final CheckBox checkBoxFatura = (CheckBox) view.findViewById(R.id.chkCariBakiye),
                checkBoxFis = (CheckBox) view.findViewById(R.id.chkFis),
                checkBoxIrsaliye = (CheckBox) view.findViewById(R.id.chkIrsaliye),
                checkBoxSiparis = (CheckBox) view.findViewById(R.id.chkSiparis);

        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        String[] degerler = SqliteData.getString("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=27").split(";");

        // The stored value is expected to hold four fields, and indexes 1 to 3 are read directly;
        // example: '1;0;0;1' ticks the first and last boxes.
        if (degerler.length > 0) {
            if (degerler[0].equals("1")) {
                checkBoxFatura.setChecked(true);
            }
            if (degerler[1].equals("1")) {
                checkBoxFis.setChecked(true);
            }
            if (degerler[2].equals("1")) {
                checkBoxIrsaliye.setChecked(true);
            }
            if (degerler[3].equals("1")) {
                checkBoxSiparis.setChecked(true);
            }
        }

        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Sqlite sqlite = new Sqlite();
                // Rebuilds the same four-field format, e.g. with only the second box ticked the
                // value becomes "0;1;0;0".
                String deger = (checkBoxFatura.isChecked() ? "1" : "0") + ";" + (checkBoxFis.isChecked() ? "1" : "0") + ";" + (checkBoxIrsaliye.isChecked() ? "1" : "0") + ";" + (checkBoxSiparis.isChecked() ? "1" : "0");
                sqlite.connect();
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + deger + "' WHERE ID=27");
                sqlite.disconnect();
            }
        });
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Lets the user fix one staff member as setting 133; the spinner shows a placeholder at
     * position 0 followed by the names of CARI rows that have a CARI_PERSONEL link, sorted by
     * name.
     */
    public void personeliSabitleClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setTitle(getString(R.string.sabitPersonel));

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        final Map<Long, String> personelList = SqliteData.getMapLongString(sqlite, "SELECT CARI.ID, CARI.AD FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI ORDER BY CARI.AD ASC");
        final ArrayList<String> personelAdArrayList = new ArrayList<>();
        personelAdArrayList.add("Seçiniz : ");
        personelAdArrayList.addAll(personelList.values());
        final Spinner spinner = new Spinner(this);
        spinner.setAdapter(new ArrayAdapter<>(MobilAyarlar.this, R.layout.support_simple_spinner_dropdown_item, personelAdArrayList));

        // The currently fixed staff ID; when it is not among the listed staff, the placeholder
        // stays selected.
        long seciliPersonelId = SqliteData.getLong(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=133");
        sqlite.disconnect();

        if (personelList.containsKey(seciliPersonelId)) {
            // The spinner position is found by name, so when two staff share a name the first one
            // in the list is selected.
            spinner.setSelection(personelAdArrayList.indexOf(personelList.get(seciliPersonelId)));
        } else {
            spinner.setSelection(0);
        }

        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the selected name back to an ID by scanning the map; the placeholder
                // matches no entry, so choosing it stores 0.
                long personelId = 0;
                for (Map.Entry<Long, String> entry : personelList.entrySet()) {
                    if (entry.getValue().equals(personelAdArrayList.get(spinner.getSelectedItemPosition()))) {
                        personelId = entry.getKey();
                        break;
                    }
                }

                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + personelId + "' WHERE ID=133");
                sqlite.disconnect();
            }
        });
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setView(spinner);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Two-step template editor: first a list of SMS_SABLON names, then a text box prefilled with
     * the picked template's message, whose save overwrites MESAJ for that name.
     */
    public void mesajSablonlariClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setTitle("Şablon seçiniz:");

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        final List<String> sablonAdlari = SqliteData.ArrayListDoldurString(sqlite, "SELECT AD FROM SMS_SABLON");
        sqlite.disconnect();
        final CharSequence[] listSablon = sablonAdlari.toArray(new CharSequence[]{});
        builder.setItems(listSablon, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
                builder.setTitle(listSablon[which].toString());
                // Kept in a final local so the save handler of the inner dialog can use the name
                // after the list dialog has been dismissed.
                final String sablonAdi = listSablon[which].toString();
                final EditText editText = new EditText(MobilAyarlar.this);
                builder.setView(editText);

                // Tek tırnaklar SQL metninde çiftlenerek kaçırılır
                String mesaj = SqliteData.getString("SELECT MESAJ FROM SMS_SABLON WHERE AD='" + listSablon[which].toString().replace("'", "''") + "'");
                editText.setText(mesaj);
                builder.setPositiveButton(getString(R.string.kaydet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The message is trimmed and its quotes doubled before the update; the
                        // toast reports the boolean result of SqliteData.execSQL.
                        if (SqliteData.execSQL("UPDATE SMS_SABLON SET MESAJ='" + editText.getText().toString().trim().replace("'", "''") + "' WHERE AD='" + sablonAdi.replace("'", "''") + "'")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // Closes the name list before the editor opens, so only one dialog is on screen.
                dialog.dismiss();
                AlertDialog sablonDialog = builder.create();
                sablonDialog.show();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Setting 32 holds four 0/1 flags joined by ';' in the order cari bakiye, offline cari extre,
     * stok miktar, senet; the dialog ticks them from the stored value and saves all four on OK.
     */
    public void extraGuncellemeClick(View v) {
        View view = LayoutInflater.from(MobilAyarlar.this).inflate(R.layout.activity_extra_guncelleme, null);
        final CheckBox checkBoxCariBakiye = (CheckBox) view.findViewById(R.id.chkCariBakiye),
                checkBoxOfflineCariExtre = (CheckBox) view.findViewById(R.id.chkOfflineCariExtre),
                checkBoxStokMiktar = (CheckBox) view.findViewById(R.id.chkStokMiktar),
                checkBoxSenet = (CheckBox) view.findViewById(R.id.chkSenet);

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=32", null);
        // When setting 32 has no row, every box stays unticked and saving later updates nothing,
        // since the UPDATE matches no row.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String[] aktarimlar = cursor.getString(0).split(";");
            // The stored value must hold four fields; example: '1;0;1;0' ticks the first and third
            // boxes.
            boolean isAktarilsinCariBakiye = aktarimlar[0].equals("1"), isAktarilsinOfflineCariExtre = aktarimlar[1].equals("1"),
                    isAktarilsinStokMiktari = aktarimlar[2].equals("1"), isAktarilsinSenet = aktarimlar[3].equals("1");
            if (isAktarilsinCariBakiye)
                checkBoxCariBakiye.setChecked(true);
            if (isAktarilsinOfflineCariExtre)
                checkBoxOfflineCariExtre.setChecked(true);
            if (isAktarilsinStokMiktari)
                checkBoxStokMiktar.setChecked(true);
            if (isAktarilsinSenet)
                checkBoxSenet.setChecked(true);
        }
        cursor.close();
        sqlite.disconnect();

        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Rebuilds the four-field value, e.g. only the last two boxes ticked gives
                // "0;0;1;1".
                String deger = (checkBoxCariBakiye.isChecked() ? "1" : "0") + ";" + (checkBoxOfflineCariExtre.isChecked() ? "1" : "0") + ";" + (checkBoxStokMiktar.isChecked() ? "1" : "0") + ";" + (checkBoxSenet.isChecked() ? "1" : "0");
                Sqlite sqlite1 = new Sqlite();
                sqlite1.connect();
                sqlite1.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + deger + "' WHERE ID=32");
                sqlite1.disconnect();
            }
        });
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    public void belgedeAyniKayitBirlestir(View v) {
        islemYapSwitchButton(21);
    }

    public void caribakiyegoster(View v) {
        islemYapSwitchButton(29);
    }

    public void otomatikYazdirmaEkrani(View v) {
        islemYapSwitchButton(24);
    }

    public void talleVoOnlineClick(View v) {
        islemYapSwitchButton(4);
    }

    public void araToplamKullanClick(View v) {
        islemYapSwitchButton(22);
    }

    public void anlasmaFiyatClick(View v) {
        islemYapSwitchButton(18);
    }

    public void stokKontrolMiktarClick(View v) {
        islemYapSwitchButton(17);
    }

    public void etiketteDizaynSecClick(View v) {
        islemYapSwitchButton(123);
    }

    /**
     * Font size dialog with four seek bars for header (6), row (7), row detail (8) and PDF (129)
     * sizes; each bar previews its size live, and only the save button stores all four and resizes
     * this screen.
     */
    public void baslikYaziBoyutuClick(View v) {
        View layout = LayoutInflater.from(MobilAyarlar.this).inflate(R.layout.activity_font_ayarlari, null);
        textViewTestYazi = (TextView) layout.findViewById(R.id.testYazi);
        textViewTestYazi2 = (TextView) layout.findViewById(R.id.testYazi2);
        textViewTestYazi3 = (TextView) layout.findViewById(R.id.testYazi3);
        textViewTestYazi4 = (TextView) layout.findViewById(R.id.testYazi4);
        SeekBar mSeekBar = (SeekBar) layout.findViewById(R.id.seekBar1);
        SeekBar mSeekBar2 = (SeekBar) layout.findViewById(R.id.seekBar2);
        SeekBar mSeekBar3 = (SeekBar) layout.findViewById(R.id.seekBar3);
        SeekBar mSeekBar4 = (SeekBar) layout.findViewById(R.id.seekBar4);
        // Each bar runs from 0 to 50, so any stored size in that range can be chosen, including 0.
        mSeekBar.setMax(50);
        mSeekBar2.setMax(50);
        mSeekBar3.setMax(50);
        mSeekBar4.setMax(50);

        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        // Loads the stored sizes into the shared fields that the listeners and the save button
        // use.
        degerSonuc = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6");
        degerSonucSatir = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7");
        degerSonucSatirDetay = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8");
        degerSonucPdf = SqliteData.getInt(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=129");
        sqlite.disconnect();

        // Listeners are attached only below, so the initial progress and preview are set by hand
        // here rather than through onProgressChanged.
        mSeekBar.setProgress(degerSonuc);
        textViewTestYazi.setText(getString(R.string.baslik).concat(" - ").concat(degerSonuc.toString()));
        textViewTestYazi.setTextSize(degerSonuc);

        mSeekBar2.setProgress(degerSonucSatir);
        textViewTestYazi2.setText(getString(R.string.satir).concat(" - ").concat(degerSonucSatir.toString()));
        textViewTestYazi2.setTextSize(degerSonucSatir);

        mSeekBar3.setProgress(degerSonucSatirDetay);
        textViewTestYazi3.setText(getString(R.string.satirDetay).concat(" - ").concat(degerSonucSatirDetay.toString()));
        textViewTestYazi3.setTextSize(degerSonucSatirDetay);

        mSeekBar4.setProgress(degerSonucPdf);
        textViewTestYazi4.setText(getString(R.string.pdfYaziBoyutu).concat(" - ").concat(degerSonucPdf.toString()));
        textViewTestYazi4.setTextSize(degerSonucPdf);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the field and the preview change while dragging; cancelling leaves the
                // table untouched, and the next opening reloads the stored values.
                degerSonuc = progress;
                textViewTestYazi.setText(getString(R.string.baslik).concat(" - ").concat(degerSonuc.toString()));
                textViewTestYazi.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                degerSonucSatir = progress;
                textViewTestYazi2.setText(getString(R.string.satir).concat(" - ").concat(degerSonucSatir.toString()));
                textViewTestYazi2.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mSeekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                degerSonucSatirDetay = progress;
                textViewTestYazi3.setText(getString(R.string.satirDetay).concat(" - ").concat(degerSonucSatirDetay.toString()));
                textViewTestYazi3.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mSeekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                degerSonucPdf = progress;
                textViewTestYazi4.setText(getString(R.string.pdfYaziBoyutu).concat(" - ").concat(degerSonucPdf.toString()));
                textViewTestYazi4.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        AlertDialog.Builder dialog_list = new AlertDialog.Builder(MobilAyarlar.this);
        dialog_list.setView(layout);
        dialog_list.setPositiveButton(getString(R.string.kaydet), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // Writes all four sizes, including any left unchanged, in one connection.
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + String.valueOf(degerSonuc) + "' WHERE ID=6");
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + String.valueOf(degerSonucSatir) + "' WHERE ID=7");
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + String.valueOf(degerSonucSatirDetay) + "' WHERE ID=8");
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + String.valueOf(degerSonucPdf) + "' WHERE ID=129");
                try {
                    // Re-applies the saved header size to this screen; its exceptions are caught
                    // so the connection is still closed.
                    yaziBoyutAyarlar(sqlite);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.disconnect();
                // Drops the activity's references to the dialog's preview views once the dialog
                // ends.
                textViewTestYazi = null;
                textViewTestYazi2 = null;
                textViewTestYazi3 = null;
                textViewTestYazi4 = null;
            }
        });
        dialog_list.setNegativeButton(getString(R.string.vazgec), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                textViewTestYazi = null;
                textViewTestYazi2 = null;
                textViewTestYazi3 = null;
                textViewTestYazi4 = null;
                dialog.dismiss();
            }
        });
        dialog_list.create().show();
    }

    public void barkodOkuyucuClick(View v) {
        islemYapSwitchButton(10);
    }

    public void kameradanCokluBarkodOkutClick(View v) {
        islemYapSwitchButton(124);
    }

    public void stokFiyatFiltreClick(View v) {
        islemYapSwitchButton(19);
    }

    public void kdvharicGoster(View v) {
        islemYapSwitchButton(20);
    }

    public void satisBelgelerindeIadeAlClick(View v) {
        islemYapSwitchButton(107);
    }

    public void satisBelgelerindeToptanKdvKullanClick(View v) {
        islemYapSwitchButton(118);
    }

    public void eldariaBelgesiniKontrolsuzTamamlaClick(View v) {
        islemYapSwitchButton(142);
    }

    public void smsFirmasiKullanClick(View v) {
        islemYapSwitchButton(144);
    }

    public void fisFinansIslemindenSonraSmsGonderClick(View v) {
        islemYapSwitchButton(150);
    }

    public void yazdirmadaAdresAdiGozuksunClick(View v) {
        islemYapSwitchButton(119);
    }

    public void tahsilattaSiraliBelgeNoKullanClick(View v) {
        islemYapSwitchButton(108);
    }

    public void alisBelgelerindeSiraliBelgeNoKullanClick(View v) {
        islemYapSwitchButton(121);
    }

    public void finansIslemlerindeResimCekClick(View v) {
        islemYapSwitchButton(109);
    }

    public void bankaPoslariniPcAdaGoreFiltreleClick(View v) {
        islemYapSwitchButton(137);
    }

    public void eBelgeYazdirirClick(View v) {
        islemYapSwitchButton(112);
    }

    public void yazdirmadaTakipliUrunleriYazdirClick(View v) {
        islemYapSwitchButton(120);
    }

    /**
     * Runs SQL statements from ERP12/sql.txt on external storage: the first option (design)
     * empties FATURA_ALAN first, the second adds to it; a missing file only shows a toast.
     */
    public void HazirBelgeDizayn(View v) {
        final CharSequence[] items = {getString(R.string.dizayn), getString(R.string.diger)};
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                String path = Environment.getExternalStorageDirectory()
                        + "/ERP12/sql.txt";
                File file = new File(path);
                if (!file.exists()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.belgeBulunamadi), Toast.LENGTH_LONG).show();
                    return;
                }
                // Lines are concatenated with no separator, so a statement split across lines must
                // carry its own spacing inside the lines.
                StringBuilder sqlstr = new StringBuilder();
                try {
                    String line;
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    while ((line = br.readLine()) != null) {
                        sqlstr.append(line);
                    }
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.islem_basarisiz, Toast.LENGTH_LONG).show();
                    return;
                }
                Sqlite sqlite = new Sqlite();

                // Statements are split on ';' and Java's split drops trailing empty parts;
                // example: "DELETE FROM X;INSERT INTO X VALUES(1);" gives two statements. A ';'
                // inside a quoted value would cut that statement in two.
                String[] dizaynSql = sqlstr.toString().split(";");
                if (position == 0) {
                    sqlite.connect();
                    sqlite.execSQL("DELETE FROM FATURA_ALAN");
                    sqlite.disconnect();
                }

                sqlite.connect();
                // Each statement runs on its own, with no transaction around the loop.
                for (String aDizaynSql : dizaynSql) {
                    sqlite.execSQL(aDizaynSql);
                }
                sqlite.disconnect();
                Toast.makeText(getApplicationContext(), R.string.islem_tamamlandi, Toast.LENGTH_LONG).show();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * First option uploads local layouts with disaAktarBelgeDizayn, second replaces them with
     * iceAktarBelgeDizayn; both run in the background with their own connection, and their result
     * arrives later as a toast.
     */
    public void dizaynAktarAl(View v) {
        final CharSequence[] items = {getString(R.string.serveraAktar), getString(R.string.serverdanAl)};
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                if (position == 0)
                    new disaAktarBelgeDizayn().execute();
                else
                    new iceAktarBelgeDizayn().execute();

                sqlite.disconnect();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Offers fourteen built-in document layouts; the dialog cannot be cancelled by touching
     * outside, only by an item or the cancel button, and the item order must match the switch
     * cases that pick the Dizaynlar method.
     */
    public void standartDizaynlarClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setCancelable(false);
        final ArrayList<String> standartDizaynlar = new ArrayList<>();
        standartDizaynlar.add("Fiş 58mm");
        standartDizaynlar.add("Fatura 58mm");
        standartDizaynlar.add("e-Fatura Bilgi Fişi 58mm");
        standartDizaynlar.add("e-Fatura 58mm");
        standartDizaynlar.add("e-İrsaliye Bilgi Fişi 58mm");
        standartDizaynlar.add("e-İrsaliye 58mm");

        standartDizaynlar.add("Fiş 80mm");
        standartDizaynlar.add("Fatura 80mm");
        standartDizaynlar.add("e-Fatura Bilgi Fişi 80mm");
        standartDizaynlar.add("e-Fatura 80mm");
        standartDizaynlar.add("e-İrsaliye Bilgi Fişi 80mm");
        standartDizaynlar.add("e-İrsaliye 80mm");

        standartDizaynlar.add("Fatura A4");
        standartDizaynlar.add("e-Müstahsil 58mm");
        builder.setItems(standartDizaynlar.toArray(new CharSequence[]{}), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Chooses the SQL text for the picked layout; the default branch covers only
                // positions outside the fourteen listed.
                final String sql;
                final Dizaynlar dizaynlar = new Dizaynlar();
                switch (position) {
                    case 0:
                        sql = dizaynlar.fis58mm();
                        break;
                    case 1:
                        sql = dizaynlar.fatura58mm();
                        break;
                    case 2:
                        sql = dizaynlar.eFaturaBilgiFisi58mm();
                        break;
                    case 3:
                        sql = dizaynlar.eFatura58mm();
                        break;
                    case 4:
                        sql = dizaynlar.eIrsaliyeBilgiFisi58mm();
                        break;
                    case 5:
                        sql = dizaynlar.eIrsaliye58mm();
                        break;

                    case 6:
                        sql = dizaynlar.fis80mm();
                        break;
                    case 7:
                        sql = dizaynlar.fatura80mm();
                        break;
                    case 8:
                        sql = dizaynlar.eFaturaBilgiFisi80mm();
                        break;
                    case 9:
                        sql = dizaynlar.eFatura80mm();
                        break;
                    case 10:
                        sql = dizaynlar.eIrsaliyeBilgiFisi80mm();
                        break;
                    case 11:
                        sql = dizaynlar.eIrsaliye80mm();
                        break;
                    case 12:
                        sql = dizaynlar.faturaA4();
                        break;
                    case 13:
                        sql = dizaynlar.eMustahsil58mm();
                        break;
                    default:
                        sql = "";
                }

                // Asks for confirmation because running the layout SQL changes the current
                // designs; only "yes" runs it through Dizaynlar.sqlCalistir.
                AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
                builder.setTitle(MobilAyarlar.this.getString(R.string.devamEdilsinMi));
                builder.setMessage(MobilAyarlar.this.getString(R.string.mevcutDizaynlarinizDegisecek));
                builder.setPositiveButton(MobilAyarlar.this.getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dizaynlar.sqlCalistir(sql);
                        Toast.makeText(MobilAyarlar.this, R.string.islem_tamamlandi, Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton(MobilAyarlar.this.getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(MobilAyarlar.this, R.string.islem_iptal_edildi, Toast.LENGTH_LONG).show();
                    }
                });
                builder.create().show();
            }
        });
        builder.setNegativeButton(R.string.iptal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * First option uploads all local settings with disaAktarMobilAyarlar, second replaces them
     * with iceAktarMobilAyarlar; both tasks open their own connection inside doInBackground.
     */
    public void mobilAyarlarAktarAl(View v) {
        final CharSequence[] items = {getString(R.string.serveraAktar), getString(R.string.serverdanAl)};
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                if (position == 0)
                    new disaAktarMobilAyarlar().execute();
                else
                    new iceAktarMobilAyarlar().execute();

                sqlite.disconnect();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void cikisClick(View v) {
        finish();
    }

    /**
     * Deletes logcat.txt from external storage, clears the logcat buffer through a shell command
     * and empties ERROR_LOG; an exception at any step shows the failure toast, and steps already
     * done stay done.
     */
    public void logTemizleClick(View v) {
        try {
            {
                File file = new File(Environment.getExternalStorageDirectory(), "logcat.txt");
                if (file.exists())
                    file.delete();
            }
            Runtime.getRuntime().exec("logcat -c");
            SqliteData.execSQL("DELETE FROM ERROR_LOG");
            Toast.makeText(MobilAyarlar.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(MobilAyarlar.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lists the names of Bluetooth devices already paired with the phone; the chosen name, with
     * its quotes doubled, is stored as setting 58.
     */
    public void sabitYaziciClick(View v) {
        final Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        final List<String> s = new ArrayList<>();
        for (BluetoothDevice bt : pairedDevices)
            s.add(bt.getName());
        final CharSequence[] listBT = s.toArray(new CharSequence[]{});
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setTitle("Yazıcı seçiniz:");
        builder.setItems(listBT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                // The device is stored by name only, so two paired devices with the same name
                // cannot be told apart.
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + String.valueOf(listBT[position]).replace("'", "''") + "' where ID=58");
                sqlite.disconnect();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Edits the e-document QR code size, setting 151, accepting whole numbers from 1 to 10.
     */
    public void eBelgelerdeQrcodeBoyutuClick(View v) {
        final EditText edittextQrSize = new EditText(MobilAyarlar.this);
        edittextQrSize.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        edittextQrSize.setHint("1-10 arasında bir değer giriniz...");
        edittextQrSize.setText(SqliteData.getString("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=151"));
        AlertDialog.Builder alert = new AlertDialog.Builder(MobilAyarlar.this);
        alert.setTitle("E-Belgelerde QR Kod Boyutu:");
        alert.setView(edittextQrSize);
        alert.setNegativeButton(getString(R.string.vazgec), null);
        alert.setPositiveButton(getString(R.string.kaydet), null);
        final AlertDialog alertDialog = alert.create();
        // Button listeners are replaced in onShow so an invalid entry keeps the dialog open; the
        // default dialog button handling would close it on every press.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the buttons only once the dialog has been shown, which is why
                // this happens inside onShow.
                Button bTamam = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                bTamam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String countText = edittextQrSize.getText().toString().trim();
                        // Empty input, or input Genel.isNumber rejects, shows an error on the
                        // field and leaves the dialog open.
                        if(countText.isEmpty() || !Genel.isNumber(countText)){
                            edittextQrSize.setError("Boş yada hatalı değer girdiniz");
                            return;
                        }
                        int sonuc = Integer.parseInt(countText);
                        // Example: "5" is stored and the label shows 5; "12" or "0" shows the
                        // range error and nothing is saved.
                        if (sonuc >= 1 && sonuc <= 10) {
                            SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=" + sonuc + " WHERE ID=151");
                            ((TextView) findViewById(R.id.eBelgelerdeQrCodeBoyutu)).setText(String.format("%s (%s)", getString(R.string.eBelgelerdeQrCodeBoyutu), sonuc));
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }else {
                            edittextQrSize.setError("Aralık dışında bir değer girdiniz");
                        }
                    }
                });
                Button bVazgeç = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                bVazgeç.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Writes '1' or '0' for setting id from the state of the switch named "switch" plus id at the
     * moment of the call; the current layout must contain that switch, or findViewById has nothing
     * to return.
     */
    private void islemYapSwitchButton(int id) {
        int switchId = getResources().getIdentifier("switch" + id, "id", getPackageName());
        Switch switchButton = (Switch) findViewById(switchId);
        if (switchButton.isChecked()) {
            SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='1' WHERE ID=" + id);
        } else {
            SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='0' WHERE ID=" + id);
        }
    }

    /**
     * Stores the sending interval for setting 81 as minutes; the item order must match the cases,
     * e.g. the second item saves "15".
     */
    private void islemYapFisZaldenixGonderimSuresi() {
        final CharSequence[] items = {"0 DK", "15 DK", "30 DK", "45 DK", "60 DK"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MobilAyarlar.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                String secim;
                switch (position) {
                    case 0:
                        secim = "0";
                        break;
                    case 1:
                        secim = "15";
                        break;
                    case 2:
                        secim = "30";
                        break;
                    case 3:
                        secim = "45";
                        break;
                    case 4:
                        secim = "60";
                        break;
                    default:
                        secim = "15";
                }
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + secim + "' WHERE ID=81");
                sqlite.disconnect();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces local settings with the remote copy in AS_MOBIL_AYARLAR, except IDs 9, 31, 84 and
     * 95, which keep their local values; the result reaches onPostExecute through isSuccessful,
     * not through the returned value.
     */
    private class iceAktarMobilAyarlar extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = null;
        private boolean isSuccessful = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancellable progress dialog blocks the screen until onPostExecute dismisses it
            // on the UI thread.
            dialog = new ProgressDialog(MobilAyarlar.this);
            dialog.setMessage(MobilAyarlar.this.getString(R.string.lutfenBekleyin));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            ResultSet ask = null;
            try {
                Datalayer baglanti = new Datalayer();
                // When the query returns no result set, nothing local changes and the failure
                // toast is shown.
                ask = baglanti.getResulset("SELECT * FROM AS_MOBIL_AYARLAR WHERE ID NOT IN (9,31,84,95)");
                if (ask != null) {
                    // The delete and every insert are committed together only when the loop
                    // finishes; an exception skips setTransactionSuccessful, so endTransaction
                    // discards the partial work.
                    sqlite.getDtb().beginTransaction();
                    try {
                        sqlite.execSQL("DELETE FROM MOBIL_AYARLAR WHERE ID NOT IN (9,31,84,95)");
                        while (ask.next()) {
                            // Bound parameters carry the remote values as they are, so quotes in
                            // AD or DEGER need no escaping here.
                            sqlite.getDtb().execSQL("INSERT INTO MOBIL_AYARLAR(ID,AD,DEGER) VALUES(?,?,?)",
                                    new Object[]{ask.getObject("ID"), ask.getString("AD"), ask.getString("DEGER")});
                        }
                        sqlite.getDtb().setTransactionSuccessful();
                    } finally {
                        sqlite.getDtb().endTransaction();
                    }
                    // Set only after the transaction has ended without an exception.
                    isSuccessful = true;
                }
            } catch (Exception e) {
                isSuccessful = false;
            } finally {
                // The result set is closed on success and on failure alike.
                Enums.resultsetKapat(ask);
            }

            sqlite.disconnect();
            return null;
        }


        @Override
        protected void onPostExecute(Boolean aVoid) {
            if (isSuccessful) {
                Toast.makeText(MobilAyarlar.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MobilAyarlar.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Uploads every local settings row to AS_MOBIL_AYARLAR: the remote table is emptied, then one
     * multi-row INSERT adds them, and success needs both calls to return true.
     */
    private class disaAktarMobilAyarlar extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = null;
        private boolean isSuccessful = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MobilAyarlar.this);
            dialog.setMessage(MobilAyarlar.this.getString(R.string.lutfenBekleyin));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            Datalayer baglanti = new Datalayer();
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM MOBIL_AYARLAR", null);
            // An empty local table sends nothing, and isSuccessful stays false.
            if (cursor.getCount() > 0) {
                String sql = "INSERT INTO AS_MOBIL_AYARLAR(ID,AD,DEGER)VALUES";
                // Builds one value group per row, with ID unquoted and text quoted and escaped;
                // example: rows (1,'#ff0000') and (6,'14') give
                // ...VALUES(1,'ad','#ff0000'),(6,'ad','14'), after the trailing comma is cut.
                while (cursor.moveToNext())
                    sql = sql.concat("(" + cursor.getString(cursor.getColumnIndex("ID")) + ",'" + sqlMetin(cursor.getString(cursor.getColumnIndex("AD"))) + "','" + sqlMetin(cursor.getString(cursor.getColumnIndex("DEGER"))) + "'),");

                // Removes the comma left after the last value group.
                sql = sql.substring(0, sql.length() - 1);
                try {
                    boolean temizle = baglanti.saveRow("DELETE FROM AS_MOBIL_AYARLAR");
                    boolean ekle = baglanti.saveRow(sql);
                    if (temizle && ekle)
                        isSuccessful = true;
                } catch (Exception e) {
                    isSuccessful = false;
                }
            }
            cursor.close();
            sqlite.disconnect();
            return null;
        }


        @Override
        protected void onPostExecute(Boolean aVoid) {
            if (isSuccessful) {
                Toast.makeText(MobilAyarlar.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MobilAyarlar.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
            super.onPostExecute(aVoid);
        }
    }

    public void belgedekiStoklariKontrolEtClick(View view) {
        startActivity(new Intent(MobilAyarlar.this, BelgedekiStokKontrolu.class));
    }

    /**
     * Doubles single quotes for use inside a quoted SQL literal, e.g. it's becomes it''s; a null
     * comes back null and is appended as the text null.
     */
    private static String sqlMetin(String deger) {
        return deger == null ? null : deger.replace("'", "''");
    }

    /**
     * Labels for the fixed document type setting 143; the stored value is a position in this
     * array, so its order must stay fixed.
     */
    private CharSequence[] getCharSequencesBelgeTurleri() {
        return new CharSequence[]{"Önceki Belge","Alış","Satış","Alıştan İade","Satıştan İade"};
    }

    /**
     * Printer labels for settings 23 and 106; the stored value is a position in this array, so
     * entries may be appended but never reordered.
     */
    private CharSequence[] getCharSequencesYaziciAdlari() {
        return new CharSequence[]{"Diger", "Dahili", "LK-D10", "EPSON TM-U295", "EPSON LX-300+II", "WIFI YAZICI", "ZEBRA MZ320", "TSC Alpha-3RB", "Afanda AP02 Terminal", "Afanda Q2 Terminal", "Urovo i9000S, i9100, i6200, i6310", "Possify MP80-H", "Birch M3", "Bixolon SPP-R318","MaxPay P8"};
    }
    /**
     * Replaces the local layout table FATURA_ALAN with every row of the remote AS_BELGE_DIZAYN,
     * inside one transaction, the same way iceAktarMobilAyarlar handles settings.
     */
    private class iceAktarBelgeDizayn extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = null;
        private boolean isSuccessful = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MobilAyarlar.this);
            dialog.setMessage(MobilAyarlar.this.getString(R.string.lutfenBekleyin));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            ResultSet ask = null;
            try {
                Datalayer baglanti = new Datalayer();
                ask = baglanti.getResulset("SELECT * FROM AS_BELGE_DIZAYN");
                if (ask != null) {
                    sqlite.getDtb().beginTransaction();
                    try {
                        sqlite.execSQL("DELETE FROM FATURA_ALAN");
                        while (ask.next()) {
                            // getObject keeps the numeric columns (ID, SATIR, SUTUN, UZUNLUK,
                            // DIZAYN_GRUP) in their remote types, while AD and ALIAS are bound as
                            // strings.
                            sqlite.getDtb().execSQL("INSERT INTO FATURA_ALAN(ID,AD,ALIAS,SATIR,SUTUN,UZUNLUK,DIZAYN_GRUP)VALUES(?,?,?,?,?,?,?)",
                                    new Object[]{ask.getObject("ID"), ask.getString("AD"), ask.getString("ALIAS"), ask.getObject("SATIR"), ask.getObject("SUTUN"), ask.getObject("UZUNLUK"), ask.getObject("DIZAYN_GRUP")});
                        }
                        sqlite.getDtb().setTransactionSuccessful();
                    } finally {
                        sqlite.getDtb().endTransaction();
                    }
                    isSuccessful = true;
                }
            } catch (Exception e) {
                isSuccessful = false;
                e.printStackTrace();
            }finally {
                Enums.resultsetKapat(ask);
            }

            sqlite.disconnect();
            return null;
        }


        @Override
        protected void onPostExecute(Boolean aVoid) {
            if (isSuccessful) {
                Toast.makeText(MobilAyarlar.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MobilAyarlar.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Uploads the local FATURA_ALAN rows to AS_BELGE_DIZAYN: the remote table is emptied, then one
     * multi-row INSERT is sent, and success needs both calls to return true.
     */
    private class disaAktarBelgeDizayn extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog = null;
        private boolean isSuccessful = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MobilAyarlar.this);
            dialog.setMessage(MobilAyarlar.this.getString(R.string.lutfenBekleyin));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Sqlite sqlite = new Sqlite();
            sqlite.connect();

            Datalayer baglanti = new Datalayer();
            Cursor cursor = sqlite.getDtb().rawQuery("SELECT * FROM FATURA_ALAN", null);
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("INSERT INTO AS_BELGE_DIZAYN(ID,AD,ALIAS,SATIR,SUTUN,UZUNLUK,DIZAYN_GRUP)VALUES");

            // With no local rows nothing is sent and the failure toast is shown.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Numeric columns go in unquoted, while AD and ALIAS are quoted with their
                    // quotes doubled by sqlMetin; example row: (3,'KOD','Stok Kodu',1,5,20,2),
                    sqlBuilder.append("(");
                    sqlBuilder.append(cursor.getString(cursor.getColumnIndex("ID")));
                    sqlBuilder.append(",");
                    sqlBuilder.append("'");
                    sqlBuilder.append(sqlMetin(cursor.getString(cursor.getColumnIndex("AD"))));
                    sqlBuilder.append("',");

                    sqlBuilder.append("'");
                    sqlBuilder.append(sqlMetin(cursor.getString(cursor.getColumnIndex("ALIAS"))));
                    sqlBuilder.append("',");

                    sqlBuilder.append(cursor.getString(cursor.getColumnIndex("SATIR")));
                    sqlBuilder.append(",");

                    sqlBuilder.append(cursor.getString(cursor.getColumnIndex("SUTUN")));
                    sqlBuilder.append(",");

                    sqlBuilder.append(cursor.getString(cursor.getColumnIndex("UZUNLUK")));
                    sqlBuilder.append(",");

                    sqlBuilder.append(cursor.getString(cursor.getColumnIndex("DIZAYN_GRUP")));
                    sqlBuilder.append("),");
                }

                try {
                    boolean temizle = baglanti.saveRow("DELETE FROM AS_BELGE_DIZAYN");
                    // Cuts the comma after the last value group before sending the statement.
                    boolean ekle = baglanti.saveRow(sqlBuilder.substring(0, sqlBuilder.length() - 1));
                    if (temizle && ekle)
                        isSuccessful = true;
                } catch (Exception e) {
                    isSuccessful = false;
                }
            }
            cursor.close();
            sqlite.disconnect();
            return null;
        }


        @Override
        protected void onPostExecute(Boolean aVoid) {
            if (isSuccessful) {
                Toast.makeText(MobilAyarlar.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MobilAyarlar.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
            super.onPostExecute(aVoid);
        }
    }
}
