package siparis;

import Class.SayiGirisiPanelRenkAyar;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.zxing.BarcodeCallback;
import com.google.zxing.integration.android.zxing.DecoratedBarcodeView;
import com.google.zxing.integration.android.zxing.DefaultDecoderFactory;
import data.Sqlite;
import data.SqliteData;
import fatura.FaturaDetaySatirHesap;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class SiparisDetay extends Activity implements AdapterView.OnItemClickListener, View.OnLongClickListener {
    TextView textViewFirmaAdi;
    ListView listViewSiparis;
    EditText editTextEldekiMiktar;
    EditText editTextKodBarkod;
    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod, textViewAutoCompleteUrunAdiBarkod2;
    CheckBox checkBoxOtomatikEkle;
    TextView textViewBirimAd;
    EditText editTextMiktar;
    EditText editTextFiyat;
    EditText editTextIskonto;
    EditText editTextCariYetkili;
    EditText editTextAmbalajMiktari;
    TextView textViewAmbalajCarpani;
    TextView textViewAmbalajBirimi;
    TextView textViewCarpan;
    ScrollView scrollViewBaslikBilgileri;
    Integer fontSize1 = 15, fontSize2 = 10;
    SecilenStok secilenStok;
    private boolean isViewCariBakiyeBilgisi;
    private AlertDialog alertDialogMiktarGiris;
    private TextView textViewSayiGirisi;
    private DecoratedBarcodeView barcodeView;
    private boolean isOpenCamera;
    private final BarcodeCallback callbackContinuousBarcodeScan;
    private String lastBarkodText;
    CompoundButton.OnCheckedChangeListener otomatikEkle;

    @Override
    protected void onDestroy() {
        // These are shared static values; clearing them stops order state from carrying over to
        // the next screen.
        Genel.cariStokFiyatAd = null;
        Genel.siparisLokasyon = null;
        Genel.isSiparisMi=false;
        barcodeView = null;
        super.onDestroy();
    }

    private void bakiyeBilgisiAlani(Sqlite sqlite) {
        // bakiye gösterme ayarı kapalıysa bakiye alanı gizlenir
        if (!SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=29 AND DEGER=1")) {
            // A zero-size layout hides the area without removing it from the layout.
            findViewById(R.id.bakiyeAlani).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            this.isViewCariBakiyeBilgisi = false;
        }
    }

    /**
     * The shown balance is the stored tracking balance (0 when absent or null) plus
     * Genel.CariBakiye up to the invoice date. On error the field keeps its old text.
     */
    private void cariBakiyeGetir(Sqlite sqlite, Long cariId) {
        if (this.isViewCariBakiyeBilgisi) {
            try {
                BigDecimal bakiye = Genel.SIFIR;
                // The project filter is added only when balances are filtered by project.
                Cursor cariBakiyeCursor = sqlite.getDtb().rawQuery("SELECT IFNULL(TAKIP_BAKIYE,0) FROM CARI_BAKIYE_LISTE WHERE ID=" + cariId + (Genel.isCariBakiyeyiProjeyeGoreFiltrele ? " AND PROJE=" + Genel.firmaSabitleri.getVarsayilanProje() : ""), null);
                if (cariBakiyeCursor.getCount() > 0) {
                    cariBakiyeCursor.moveToFirst();
                    bakiye = new BigDecimal(cariBakiyeCursor.getString(0));
                }
                cariBakiyeCursor.close();

                bakiye = bakiye.add(Genel.CariBakiye(sqlite, cariId, Genel.faturaTarih, false));

                TextView textViewOncekiBakiye = findViewById(R.id.oncekiBakiye);
                textViewOncekiBakiye.setText(Genel.Formatla(bakiye));
            } catch (Exception ex) {
                Log.e("OncekiBakiyeHata", ex.getMessage() != null ? ex.getMessage() : "");
            }
        }
    }

    private void setKameradanBarkodOkuKontrol(Sqlite sqlite) {
        // The camera button appears only while the record has not been transferred and setting 10
        // is on.
        if (!Genel.isAktarildi && SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=10 AND DEGER=1"))
            findViewById(R.id.camBarkode).setVisibility(View.VISIBLE);
        else findViewById(R.id.camBarkode).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    private void init() {
        textViewFirmaAdi = findViewById(R.id.firmaAdiTXT);

        textViewAutoCompleteUrunAdiBarkod = findViewById(R.id.urunBarkod);
        textViewAutoCompleteUrunAdiBarkod.setSingleLine();

        textViewAutoCompleteUrunAdiBarkod2 = findViewById(R.id.urunBarkod2);
        textViewAutoCompleteUrunAdiBarkod2.setSingleLine();

        editTextKodBarkod = findViewById(R.id.kodBarkod);
        editTextEldekiMiktar = findViewById(R.id.eldekiMiktar);

        listViewSiparis = findViewById(R.id.lstFaturaDetay);

        checkBoxOtomatikEkle = findViewById(R.id.otomatikCHK);
        // Reset before the listener is attached, so each opening starts with automatic adding off.
        Genel.otomatikEkle = false;
        checkBoxOtomatikEkle.setOnCheckedChangeListener(otomatikEkle);

        textViewBirimAd = findViewById(R.id.birimAd);
        editTextMiktar = findViewById(R.id.miktar);
        editTextFiyat = findViewById(R.id.fiyat);
        editTextCariYetkili = findViewById(R.id.cariYetkiliEdt);
        editTextIskonto = findViewById(R.id.iskonto);
        textViewCarpan = findViewById(R.id.carpan);
        editTextAmbalajMiktari = findViewById(R.id.ambalajMiktari);
        textViewAmbalajCarpani = findViewById(R.id.ambalajCarpani);
        textViewAmbalajBirimi = findViewById(R.id.ambalajBirimi);
        scrollViewBaslikBilgileri = findViewById(R.id.scrollViewBaslikBilgileri);
    }

    public void satirEkleClick(View view) {
        satirEkleClick(view, false);
    }

    /**
     * Copies the selected stock and the typed values into the line calculation screen. If no stock
     * is selected, the failure ends up in the catch and the user sees the "no product selected"
     * message.
     */
    public void satirEkleClick(View view, boolean stokFiyatAdGuncelle) {
        try {
            this.editTextKodBarkod.requestFocus();
            Intent intent = new Intent(this, FaturaDetaySatirHesap.class);
            intent.putExtra("ID", secilenStok.id);
            intent.putExtra("AD", secilenStok.ad);
            intent.putExtra("BARKOD", secilenStok.barkod);
            intent.putExtra("IC_BARKOD", secilenStok.icBarkod);
            intent.putExtra("STOK_STOK_BIRIM", String.valueOf(secilenStok.stokStokBirim));
            intent.putExtra("CARPAN", secilenStok.carpan.toString());
            intent.putExtra("ASORTIKONTROLETME", secilenStok.asortiKontrolEtme);
            // Commas are removed, so a typed 1,250.50 is sent as 1250.50.
            intent.putExtra("BIRIMFIYAT", this.editTextFiyat.getText().toString().replace(",", ""));
            // These optional packaging extras are guarded one by one, so a failure in one still
            // lets the others and the screen launch go through.
            try {
                intent.putExtra("AMBALAJBIRIMIAD", secilenStok.ambalajBirimiAd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                intent.putExtra("AMBALAJBIRIMI", String.valueOf(secilenStok.ambalajBirimId));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                intent.putExtra("AMBALAJMIKTAR", this.editTextAmbalajMiktari.getText().toString().replace(",", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                intent.putExtra("AMBALAJCARPANI", String.valueOf(secilenStok.ambalajCarpan));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Genel.buyukEkran = true;

            // Miktar
            if (this.editTextMiktar.getText().toString().trim().length() > 0) {
                intent.putExtra("MIKTAR", this.editTextMiktar.getText().toString().replace(",", ""));
                // Only an entered quantity turns on automatic adding for the opened screen.
                Genel.otomatikEkle = true;
            }

            // Iskonto
            if (this.editTextIskonto.getText().toString().trim().length() > 0)
                intent.putExtra("ISKONTO", this.editTextIskonto.getText().toString());

            // Request code 1 marks a price name update and 2 a plain line add, so the returned
            // result can be told apart.
            if (stokFiyatAdGuncelle) {
                intent.putExtra("STOK_FIYAT_AD_GUNCELLE", "1");
                startActivityForResult(intent, 1);
            } else
                startActivityForResult(intent, 2);
            // Safe to clear now because every value has already been copied into the intent.
            alanlariTemizle();
        } catch (Exception e) {
            Genel.mesajVer(getString(R.string.urunsecilmedi), this);
        }
    }

    private void alanlariTemizle() {
        this.editTextKodBarkod.setText("");
        this.editTextMiktar.setText("");
        this.textViewAutoCompleteUrunAdiBarkod2.setText("");
        this.textViewBirimAd.setText("");
        this.editTextFiyat.setText("");
        this.editTextIskonto.setText("");
        this.editTextEldekiMiktar.setText("");
        this.textViewCarpan.setText("");
        this.textViewAmbalajBirimi.setText("");
        this.textViewAmbalajCarpani.setText("");
        this.editTextAmbalajMiktari.setText("");
    }


    private void panelRenkAyar(Sqlite sqlite) {
        Genel.panelRenkAyar(sqlite, findViewById(R.id.ustpanel));
        Genel.panelRenkAyar(sqlite, findViewById(R.id.altpanel));
    }

    /**
     * Opens the keypad dialog for a scanned barcode and keeps its display field for sayiGirisi to
     * build the amount in.
     */
    private void miktarGirisi(String barkod) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_input, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        ((TextView) view.findViewById(R.id.urunAdi)).setText(SqliteData.getString(sqlite, "SELECT S.AD FROM STOK AS S INNER JOIN STOK_STOK_BIRIM AS SSB ON SSB.STOK=S.ID INNER JOIN STOK_BARKOD AS SB ON SB.STOK_STOK_BIRIM=SSB.ID WHERE SB.BARKOD='" + String.valueOf(barkod).replace("'", "''") + "'"));
        new SayiGirisiPanelRenkAyar(sqlite, view);
        // The connection is closed before the dialog is shown; the keypad itself makes no queries.
        sqlite.disconnect();
        this.textViewSayiGirisi = view.findViewById(R.id.DEGER_TXT);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        alertDialogMiktarGiris = alertDialogBuilder.create();
        alertDialogMiktarGiris.show();
    }


    public void sayiGirisi(View view) {
        int id = view.getId();
        String deger = this.textViewSayiGirisi.getText().toString().trim();
        switch (id) {
            case R.id.bt1:
                this.textViewSayiGirisi.setText(deger.concat("1"));
                break;
            case R.id.bt2:
                this.textViewSayiGirisi.setText(deger.concat("2"));
                break;
            case R.id.bt3:
                this.textViewSayiGirisi.setText(deger.concat("3"));
                break;
            case R.id.bt4:
                this.textViewSayiGirisi.setText(deger.concat("4"));
                break;
            case R.id.bt5:
                this.textViewSayiGirisi.setText(deger.concat("5"));
                break;
            case R.id.bt6:
                this.textViewSayiGirisi.setText(deger.concat("6"));
                break;
            case R.id.bt7:
                this.textViewSayiGirisi.setText(deger.concat("7"));
                break;
            case R.id.bt8:
                this.textViewSayiGirisi.setText(deger.concat("8"));
                break;
            case R.id.bt9:
                this.textViewSayiGirisi.setText(deger.concat("9"));
                break;
            case R.id.bt0:
                this.textViewSayiGirisi.setText(deger.concat("0"));
                break;
            case R.id.nokta:
                this.textViewSayiGirisi.setText(deger.concat("."));
                break;
            case R.id.GeriAl:
                // Backspace does nothing on an empty value.
                if (!deger.isEmpty())
                    this.textViewSayiGirisi.setText(deger.substring(0, deger.length() - 1));
                break;
            case R.id.OK:
                // An empty entry or one made only of dots counts as a quantity of 1.
                if (deger.isEmpty() || deger.replace(".", "").trim().isEmpty()) {
                    this.textViewSayiGirisi.setText("1");
                    deger = "1";
                }
                double value;
                try {
                    value = Double.parseDouble(deger);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.hataliGirisHesapMakinasi), Toast.LENGTH_LONG).show();
                    return;
                }
                // The amount is rebuilt as "<amount>*<last barcode>": typing "2.5" sends "2.5*"
                // plus the barcode, and "3" becomes "3.0*" because Double.toString always adds a
                // decimal part.
                barkoddanAra(Double.toString(value).concat("*").concat(lastBarkodText), true);
                // The dialog is not cancelable, so this is the only place that closes it.
                if (this.alertDialogMiktarGiris != null)
                    if (this.alertDialogMiktarGiris.isShowing())
                        this.alertDialogMiktarGiris.dismiss();
                break;
        }
    }

    public void kameraBarkodOku(View view) {
        // Setting 124 picks the inline continuous scanner; otherwise a one-shot scan is started
        // through IntentIntegrator.
        if (SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=124 AND DEGER=1")) {
            if (isOpenCamera) {
                findViewById(R.id.cameraContinious).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                barcodeView.pause();
                // Clearing the last barcode means the next scan session does not reuse an old
                // code.
                lastBarkodText = "";
                isOpenCamera = false;
                // The rotation lock set when the scanner opened is released here.
                Genel.lockDeviceRotation(this, false);
            } else {
                Genel.lockDeviceRotation(this, true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The keyboard is hidden so it does not cover the scanner area.
                    imm.hideSoftInputFromWindow(textViewAutoCompleteUrunAdiBarkod.getWindowToken(), 0);
                }
                ((RelativeLayout) findViewById(R.id.cameraContinious)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
                barcodeView = findViewById(R.id.barcode_scanner);
                // Only QR and Code 39 are decoded; other formats are ignored.
                List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
                barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
                barcodeView.initializeFromIntent(getIntent());
                barcodeView.decodeContinuous(callbackContinuousBarcodeScan);
                barcodeView.resume();
                isOpenCamera = true;
            }
        } else {
            IntentIntegrator barcodeKamerayiAcma = new IntentIntegrator(this);
            barcodeKamerayiAcma.initiateScan();
        }
    }

    /**
     * Font sizes come from settings 6, 7 and 8. A missing row keeps the current size, which starts
     * at 15 for fontSize1 and 10 for fontSize2.
     */
    private void yaziBoyutAyarlar(Sqlite sqlite) {
        Cursor ayarlarCursorFB6 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=6", null);
        if (ayarlarCursorFB6.getCount() > 0) {
            ayarlarCursorFB6.moveToFirst();
            textViewFirmaAdi.setTextSize(ayarlarCursorFB6.getInt(0));
        }
        ayarlarCursorFB6.close();

        Cursor ayarlarCursorFB7 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=7", null);
        if (ayarlarCursorFB7.getCount() > 0) {
            ayarlarCursorFB7.moveToFirst();
            fontSize1 = ayarlarCursorFB7.getInt(0);
            textViewAutoCompleteUrunAdiBarkod.setTextSize(fontSize1);
            ((TextView) findViewById(R.id.faturaToplamBaslik)).setTextSize(fontSize1);
            ((TextView) findViewById(R.id.faturaToplam)).setTextSize(fontSize1);
            fontSize1 = ayarlarCursorFB7.getInt(0);
        }
        ayarlarCursorFB7.close();

        Cursor ayarlarCursorFB8 = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=8", null);
        if (ayarlarCursorFB8.getCount() > 0) {
            ayarlarCursorFB8.moveToFirst();
            // fontSize2 is only stored here, not applied to any view.
            fontSize2 = ayarlarCursorFB8.getInt(0);
        }
        ayarlarCursorFB8.close();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        // Looks the clicked name up as a customer name. Duplicate names show one toast per
        // matching ID, and no match shows nothing.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT ID FROM CARI WHERE AD=?", new String[]{String.valueOf(parent.getItemAtPosition(position))});
        while (cursor.moveToNext()) Toast.makeText(getApplicationContext(), String.valueOf(cursor.getString(0)), Toast.LENGTH_LONG).show();
        cursor.close();
        sqlite.disconnect();
    }
}
