package siparis;
import Utils.Genel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.sytavex.araclasatis.MY_ENUMS;
import com.sytavex.araclasatis.MainActivity;
import com.sytavex.araclasatis.R;
import data.BooleanString;
import data.SpinnerItem;
import data.SpinnerItemAdapter;
import data.Sqlite;
import data.SqliteData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class SiparisDetay  extends Activity implements AdapterView.OnItemClickListener,View.OnLongClickListener {

    /**
     * This is the customer's price-list value captured when an existing order is loaded.
     */
    private long cariStokFiyatAdTemp;

    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod;

    EditText editTextMiktar;
    EditText editTextEldekiMiktar;
    EditText editTextFiyat;
    EditText editTextIskonto;
    EditText editTextKodBarkod;

    ListView listViewSiparis;
    CheckBox checkBoxOtomatikEkle;

    TextView textViewFirmaAdi;
    EditText editTextAmbalajMiktari;
    AutoCompleteTextView textViewAutoCompleteUrunAdiBarkod2;

    EditText editTextMusteriSiparisNo = null;

    EditText editTextCariYetkili;


    Spinner spinnerCariYetkilisi;
    Spinner spinnerCariAdres;
    Spinner spinnerGonderimAdresi = null;
    Spinner spinnerNakliyeOdemeTipi;
    Spinner spinnerSevkSekli;


    TextView textViewFaturaVadeTarihi = null;
    EditText editTextCariVadesi = null;

    String siparisAciklama = "";
    EditText editTextBelgeAciklama = null;

    EditText editTextBelgeNo = null;

    Long secilenYetkili;
    Long nakliyeOdemeTipi;
    Long sevkSekli;

    String vadeTarihi = "";


    /**
     * Records which input last fired its focus listener: 1 quantity, 2 package quantity, 3 price,
     * 4 discount or the second name box, 6 code/barcode. The quantity and package-quantity
     * watchers only recalculate when this matches their own field.
     */
    int nereden = 0;


    boolean isBuyukEkran;

    AdapterView.OnItemSelectedListener yetkiliSec;
    int siparisTuruTemp = 0;


    SecilenStok secilenStok;

    ScrollView scrollViewBaslikBilgileri;


    /**
     * This tracks whether the header panel is currently expanded. The company-name click uses it
     * to toggle.
     */
    boolean isBaslikAcik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no location set, the screen sends the user to MainActivity and finishes, so none of
        // the setup below runs.
        if (Genel.lokasyon==null) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
        else {

            setContentView(R.layout.activity_siparis_detay);
            // The screen is kept on while the order is open.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            init();
            textViewFirmaAdi.setText(Genel.ad);
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            panelRenkAyar(sqlite);
            yaziBoyutAyarlar(sqlite);
            kdvHaricDahil(sqlite);
            setKameradanBarkodOkuKontrol(sqlite);
            bakiyeBilgisiAlani(sqlite);
            // Large-screen mode is on only when mobile setting 76 has value 1.
            isBuyukEkran = SqliteData.isFind(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=76 AND DEGER=1");
            // The connection is closed here, and the same Sqlite object is reconnected below for
            // an existing order.
            sqlite.disconnect();

            LinearLayout lytBuyukEkranFirma=(LinearLayout)findViewById(R.id.buyukEkranBaslik2);

            if (isBuyukEkran) {

                textViewAutoCompleteUrunAdiBarkod.setFocusable(false);
                textViewAutoCompleteUrunAdiBarkod.setEnabled(false);
                editTextKodBarkod.requestFocus();

                // In large-screen mode the code/barcode field takes input focus only while the
                // order is not transferred.
                editTextKodBarkod.setFocusable(!Genel.isAktarildi);



                // Zero-size layout params hide the small-screen input block and the
                // document-number row while their views stay findable.
                findViewById(R.id.kucukEkranGiris).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                findViewById(R.id.belgeNoLyt).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                // For a transferred order, the entry fields are hidden and disabled so no line can
                // be added or edited.
                if (Genel.isAktarildi)
                {
                    editTextKodBarkod.setVisibility(View.INVISIBLE);
                    textViewAutoCompleteUrunAdiBarkod2.setVisibility(View.INVISIBLE);
                    editTextMiktar.setVisibility(View.INVISIBLE);
                    editTextFiyat.setVisibility(View.INVISIBLE);
                    editTextEldekiMiktar.setVisibility(View.INVISIBLE);

                    editTextKodBarkod.setEnabled(false);
                    textViewAutoCompleteUrunAdiBarkod2.setEnabled(false);
                    editTextMiktar.setEnabled(false);
                    editTextFiyat.setEnabled(false);
                    editTextIskonto.setEnabled(false);
                    editTextCariYetkili.setEnabled(false);
                    editTextCariYetkili.setLayoutParams(new LinearLayout.LayoutParams(0,0));

                    lytBuyukEkranFirma.setLayoutParams(new LinearLayout.LayoutParams(0,0));


                    editTextKodBarkod.setFocusable(false);
                    textViewAutoCompleteUrunAdiBarkod.setFocusable(false);

                }






                // The focus flag is ignored, so this runs when the field gains focus and also when
                // it loses it. Android reports the loss first and the gain second, so moving
                // between two listened fields leaves nereden and the highlight on the new one.
                // Moving to a view without a listener leaves them on the field that was left.
                editTextMiktar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 1;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.parseColor("#1794c9"));
                        editTextMiktar.setBackgroundResource(R.color.sysYellow);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                editTextAmbalajMiktari.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 2;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.parseColor("#1794c9"));
                        editTextAmbalajMiktari.setBackgroundResource(R.color.sysYellow);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                editTextKodBarkod.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 6;
                        editTextKodBarkod.setTextColor(Color.parseColor("#1794c9"));
                        editTextKodBarkod.setBackgroundResource(R.color.sysYellow);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                editTextFiyat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 3;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.parseColor("#1794c9"));
                        editTextFiyat.setBackgroundResource(R.color.sysYellow);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                editTextIskonto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        nereden = 4;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.parseColor("#1794c9"));
                        editTextIskonto.setBackgroundResource(R.color.sysYellow);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.BLACK);
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.krem);

                    }
                });
                textViewAutoCompleteUrunAdiBarkod2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // This box shares nereden 4 with the discount field.
                        nereden = 4;
                        editTextKodBarkod.setTextColor(Color.BLACK);
                        editTextKodBarkod.setBackgroundResource(R.color.krem);
                        editTextMiktar.setTextColor(Color.BLACK);
                        editTextMiktar.setBackgroundResource(R.color.krem);
                        editTextAmbalajMiktari.setTextColor(Color.BLACK);
                        editTextAmbalajMiktari.setBackgroundResource(R.color.krem);
                        editTextFiyat.setTextColor(Color.BLACK);
                        editTextFiyat.setBackgroundResource(R.color.krem);
                        editTextIskonto.setTextColor(Color.BLACK);
                        editTextIskonto.setBackgroundResource(R.color.krem);
                        textViewAutoCompleteUrunAdiBarkod2.setTextColor(Color.parseColor("#1794c9"));
                        textViewAutoCompleteUrunAdiBarkod2.setBackgroundResource(R.color.sysYellow);

                    }
                });
                editTextMiktar.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return false;

                        // The back key is left to the system. Non-DOWN actions are consumed, so
                        // Enter acts once per press. Returning false lets the field still handle
                        // the DOWN event itself.
                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                            return true;

                        // Enter on quantity moves to price, with the cursor placed at the end of
                        // the existing price text.
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ) {

                            try {
                                editTextFiyat.setSelection(editTextFiyat.getText().length());
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            Toast.makeText(SiparisDetay.this, getString(R.string.fiyat), Toast.LENGTH_SHORT).show();
                            editTextFiyat.requestFocus();

                        }
                        return false;
                    }
                });

                editTextFiyat.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return false;

                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                            return true;

                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                            Toast.makeText(SiparisDetay.this, getString(R.string.iskonto), Toast.LENGTH_SHORT).show();
                            editTextIskonto.requestFocus();
                        }
                        return false;
                    }
                });
                editTextIskonto.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            return false;
                        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                            return true;

                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                            // Enter on the discount field adds the line directly. This is the last
                            // step of the quantity, price, discount chain.
                            satirEkleClick(null, false);

                        }
                        return false;
                    }
                });
                editTextMiktar.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        // The nereden check stops the two watchers from feeding each other.
                        // Writing the package quantity here fires its watcher, but nereden is
                        // still 1, so it does not write back into this field.
                        if (nereden == 1) {
                            // Unparsable or empty text counts as zero and sets the package
                            // quantity to 0. Otherwise it is quantity divided by ambalajCarpan at
                            // 8 decimals, HALF_DOWN. For example, 24 with a multiplier of 12 gives
                            // 2. A null or zero multiplier, or no selected stock, throws inside
                            // the try and leaves the package quantity as it was.
                            BigDecimal miktar = Genel.SIFIR;
                            try {
                                miktar = new BigDecimal(charSequence.toString());
                            } catch (Exception ex) {
                            }
                            if (miktar.compareTo(BigDecimal.ZERO) == 0)
                                editTextAmbalajMiktari.setText(Genel.Formatla(BigDecimal.ZERO));
                            else {
                                try {
                                    editTextAmbalajMiktari.setText(Genel.Formatla(miktar.divide(secilenStok.ambalajCarpan, 8, RoundingMode.HALF_DOWN)));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                editTextAmbalajMiktari.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        // This is the reverse of the quantity watcher: package quantity times
                        // ambalajCarpan. For example, 2 with a multiplier of 12 gives 24. With no
                        // multiplier nothing is written.
                        if (nereden == 2) {
                            if (secilenStok.ambalajCarpan != null) {
                                BigDecimal miktar = BigDecimal.ZERO;
                                try {
                                    miktar = new BigDecimal(charSequence.toString());
                                } catch (Exception ex) {
                                }
                                if (miktar.compareTo(BigDecimal.ZERO) == 0)
                                    editTextMiktar.setText(Genel.Formatla(BigDecimal.ZERO));
                                else
                                    editTextMiktar.setText(Genel.Formatla(miktar.multiply(secilenStok.ambalajCarpan)));
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                textViewAutoCompleteUrunAdiBarkod2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Sqlite sqlite = new Sqlite();
                        sqlite.connect();
                        // The code is looked up by exact name among active stock only. With no
                        // match, kod stays empty and the search still runs with an empty string.
                        Cursor cursor = sqlite.getDtb().rawQuery("SELECT KOD FROM STOK WHERE AKTIF=1 AND AD=?", new String[]{String.valueOf(adapterView.getItemAtPosition(i))});

                        String kod = "";

                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();

                            kod = cursor.getString(0);
                        }
                        cursor.close();
                        sqlite.disconnect();
                        editTextKodBarkod.setText(kod);
                        editTextKodBarkod.requestFocus();

                        barkoddanAraBuyukEkran(kod);
                    }
                });
            }
            else
            {

                // In small-screen mode entry goes through the name/barcode box. The code field is
                // always off, and the box and auto-add are usable only while the order is not
                // transferred.
                editTextKodBarkod.setEnabled(false);
                editTextKodBarkod.setFocusable(false);
                checkBoxOtomatikEkle.setEnabled(!Genel.isAktarildi);
                textViewAutoCompleteUrunAdiBarkod.setEnabled(!Genel.isAktarildi);
                textViewAutoCompleteUrunAdiBarkod.requestFocus();
                textViewAutoCompleteUrunAdiBarkod.setFocusable(!Genel.isAktarildi);
                findViewById(R.id.buyukEkranBaslik1).setLayoutParams(new LinearLayout.LayoutParams(0,0));
                lytBuyukEkranFirma.setLayoutParams(new LinearLayout.LayoutParams(0,0));
            }

            // A non-zero Foregen_Key loads an existing order with its lines, customer balance and
            // price lists. Zero starts a new one.
            if (Genel.Foregen_Key != 0) {
                sqlite.connect();
                siparisDetayGetir(sqlite);




                // This keeps the customer's price-list value as it was when the order was opened.
                cariStokFiyatAdTemp=Genel.cariStokFiyatAd;
                cariBakiyeGetir(sqlite, Genel.cariId);
                stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                sqlite.disconnect();

            }
            else {
                yeniSiparis();

            }


            textViewFirmaAdi.setText(Genel.ad);
            // The title is shown if either part is set. String concatenation prints a null part as
            // "null".
            if(Genel.belgeNo!= null || Genel.faturaTarih != null){
                String belgeBasligi = Genel.belgeNo+" / "+Genel.faturaTarih;
                TextView txtBelgeNo = (TextView)findViewById(R.id.BelgeNoTarih);
                txtBelgeNo.setText(belgeBasligi);
            }


            listViewSiparis.setAdapter(new SiparisTanimlarAdapter(this, Genel.siparisDetayList));
            findViewById(R.id.faturaToplam).setOnLongClickListener(this);
            findViewById(R.id.faturaToplamBaslik).setOnLongClickListener(this);

            urunAdiBarkodClickAyarlari();

            // Stock names are loaded in the background only for an order that is not transferred
            // and only with name-search permission. Without that permission the multi-select icon
            // is hidden.
            if (!Genel.isAktarildi  && Genel.zenvilix.isIsimdenStokArama())
                new stokGetirClass().execute();
            else if (!Genel.zenvilix.isIsimdenStokArama())
            {
                findViewById(R.id.coklusecimImg).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }



            // The header panel starts collapsed. A zero-size layout hides it while keeping its
            // views in the hierarchy.
            scrollViewBaslikBilgileri.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            isBaslikAcik=false;

            // Tapping the company name opens or closes the order header panel
            textViewFirmaAdi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The header panel cannot be opened for a transferred order.
                    if(!Genel.isAktarildi) {
                        if (!isBaslikAcik) {
                            scrollViewBaslikBilgileri.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


                            // The header views are looked up again each time the panel opens.
                            spinnerCariAdres = (Spinner) findViewById(R.id.SpcariAdres);
                            spinnerGonderimAdresi = (Spinner) findViewById(R.id.spGonderimAdresi);
                            editTextBelgeAciklama = (EditText) findViewById(R.id.siparisAciklama);
                            editTextBelgeNo = (EditText) findViewById(R.id.belgeNo);
                            editTextMusteriSiparisNo = (EditText) findViewById(R.id.musteriSiparisNo);
                            editTextCariVadesi = (EditText) findViewById(R.id.cariVadesi);

                            // This is the order type when the panel opened. The type spinner
                            // compares against it to see whether the type really changed.
                            siparisTuruTemp = Genel.siparisTuru;


                            Long gonderimAdresiTemp = 0L;
                            Long cariAdresiTemp = 0L;

                            Sqlite sqlite = new Sqlite();

                            sqlite.connect();
                            // VADE is read as 0 when NULL. If no row matches, the address IDs stay
                            // 0 and the other fields keep their earlier values.
                            Cursor cursor = sqlite.getDtb().rawQuery("SELECT CARI_ADRES, GONDERIM_ADRESI, BELGE_YETKILISI, NAKLIYE_ODEME_TIPI, KARSI_SIPARIS_NO, IFNULL(VADE,0) AS VADE, ACIKLAMA, BELGENO, SEVK_SEKLI, SIPARIS_ISKONTO_ORAN FROM SIPARIS WHERE ID=" + Genel.Foregen_Key, null);
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                cariAdresiTemp = cursor.getLong(cursor.getColumnIndex("CARI_ADRES"));
                                gonderimAdresiTemp = cursor.getLong(cursor.getColumnIndex("GONDERIM_ADRESI"));
                                secilenYetkili = cursor.getLong(cursor.getColumnIndex("BELGE_YETKILISI"));
                                nakliyeOdemeTipi = cursor.getLong(cursor.getColumnIndex("NAKLIYE_ODEME_TIPI"));
                                sevkSekli = cursor.getLong(cursor.getColumnIndex("SEVK_SEKLI"));

                                editTextMusteriSiparisNo.setText(cursor.getString(cursor.getColumnIndex("KARSI_SIPARIS_NO")));
                                editTextCariVadesi.setText(cursor.getString(cursor.getColumnIndex("VADE")));
                                editTextBelgeAciklama.setText(cursor.getString(cursor.getColumnIndex("ACIKLAMA")));
                                editTextBelgeNo.setText(cursor.getString(cursor.getColumnIndex("BELGENO")));
                                EditText fisIskontoOran = (EditText)findViewById(R.id.fisIskonto);
                                fisIskontoOran.setText(cursor.getString(cursor.getColumnIndex("SIPARIS_ISKONTO_ORAN")));
                            }
                            cursor.close();

                            sqlite.disconnect();
                            editTextCariVadesi.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Only text that is not empty after removing dots triggers a
                                    // recalculation. For example, "30" gives 30 days, while a
                                    // value that is not an integer calls vadeDegis with 0.
                                    if (s.toString().trim().replace(".", "").length() > 0) {
                                        int vadeGun = 0;
                                        try {
                                            vadeGun = Integer.parseInt(s.toString());
                                        } catch (Exception ex) {

                                        }

                                        vadeDegis(vadeGun);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });

                            adresBilgileriGetir(Genel.cariId, cariAdresiTemp);
                            gonderimAdresBilgileriniGetir(Genel.cariId, gonderimAdresiTemp);
                            // These run after the cursor fill above, so the document number and
                            // description come from Genel.belgeNo and siparisAciklama, not from
                            // the SIPARIS row.
                            editTextBelgeNo.setText(Genel.belgeNo);
                            editTextBelgeAciklama.setText(siparisAciklama);
                            ((TextView) findViewById(R.id.faturaTarih)).setText(Genel.faturaTarih);
                            textViewFaturaVadeTarihi = (TextView) findViewById(R.id.faturaVadeTarih);
                            textViewFaturaVadeTarihi.setText(Genel.tarihDuzeltSetDMYNoktali(vadeTarihi));


                            spinnerCariYetkilisi = (Spinner) findViewById(R.id.spCariYetkilisi);
                            ArrayList<SpinnerItem> spinnerItemArrayList = new ArrayList<>();
                            sqlite.connect();

                            // The stored contact is sorted to the top so the spinner preselects
                            // it. "Yeni" with ID 0 is always appended last.
                            Cursor cursor1 = sqlite.getDtb().rawQuery("SELECT ID,AD FROM CARI_YETKILILER WHERE CARI=" + Genel.cariId + " ORDER BY CASE WHEN ID=" + secilenYetkili + " THEN 999999999 ELSE 1 END DESC", null);
                            if (cursor1.getCount() > 0) {
                                while (cursor1.moveToNext()) {
                                    spinnerItemArrayList.add(new SpinnerItem(cursor1.getLong(cursor1.getColumnIndex("ID")), cursor1.getString(cursor1.getColumnIndex("AD"))));
                                }

                            }

                            cursor1.close();
                            spinnerItemArrayList.add(new SpinnerItem(0L, "Yeni"));
                            spinnerCariYetkilisi.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, spinnerItemArrayList));
                            spinnerCariYetkilisi.setOnItemSelectedListener(yetkiliSec);

                            spinnerItemArrayList = new ArrayList<>();

                            // When no shipping payment type is stored (0), a blank entry with ID 0
                            // comes first, so no real type is preselected. Otherwise the stored ID
                            // is sorted to the top.
                            if (nakliyeOdemeTipi == 0) {
                                spinnerItemArrayList.add(new SpinnerItem(0L, ""));
                            }
                            cursor1 = sqlite.getDtb().rawQuery("SELECT ID,AD FROM NAKLIYE_ODEME_TIPI ORDER BY CASE WHEN ID=" + nakliyeOdemeTipi + " THEN 9999999 ELSE 0 END DESC", null);
                            while (cursor1.moveToNext()) {
                                spinnerItemArrayList.add(new SpinnerItem(cursor1.getLong(0), cursor1.getString(1)));

                            }
                            cursor1.close();

                            spinnerNakliyeOdemeTipi = (Spinner) findViewById(R.id.spNakliyeOdemeTipi);
                            spinnerNakliyeOdemeTipi.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, spinnerItemArrayList));
                            spinnerNakliyeOdemeTipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    SpinnerItem spinnerItem = (SpinnerItem) adapterView.getItemAtPosition(i);
                                    nakliyeOdemeTipi = spinnerItem.getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });


                            spinnerItemArrayList = new ArrayList<>();
                            // This applies the same rule as the shipping payment type: a blank
                            // first entry when no shipment method is stored, otherwise the stored
                            // one first.
                            if (sevkSekli == 0) {
                                spinnerItemArrayList.add(new SpinnerItem(0L, ""));
                            }
                            cursor1 = sqlite.getDtb().rawQuery("SELECT ID,AD FROM SEVK_SEKLI ORDER BY CASE WHEN ID=" + sevkSekli + " THEN 9999999 ELSE 0 END DESC", null);
                            while (cursor1.moveToNext()) {
                                spinnerItemArrayList.add(new SpinnerItem(cursor1.getLong(0), cursor1.getString(1)));

                            }
                            cursor1.close();

                            sqlite.disconnect();

                            spinnerSevkSekli = (Spinner) findViewById(R.id.spSevkSekli);
                            spinnerSevkSekli.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, spinnerItemArrayList));
                            spinnerSevkSekli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    SpinnerItem spinnerItem = (SpinnerItem) adapterView.getItemAtPosition(i);
                                    sevkSekli = spinnerItem.getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                            String turler = "";
                            // The allowed order types depend on islemTuru and on whether the user
                            // may see purchase prices. Any other islemTuru leaves the list empty.
                            if (Genel.islemTuru == 3) {
                                if (Genel.zenvilix.isAlisFiyatiGorur())
                                    turler = "1,2";
                                else
                                    turler = "2";
                            } else if (Genel.islemTuru == 4) {
                                if (Genel.zenvilix.isAlisFiyatiGorur())
                                    turler = "5,6";
                                else
                                    turler = "6";
                            } else if (Genel.islemTuru == 30) {
                                if (Genel.zenvilix.isAlisFiyatiGorur())
                                    turler = "3,4";
                                else
                                    turler = "3";
                            }

                            spinnerItemArrayList = new ArrayList<>();
                            sqlite.connect();

                            // The current order type is ordered first so it is preselected, then
                            // the rest follow by ID.
                            Cursor cursor2 = sqlite.getDtb().rawQuery("SELECT ID,AD FROM SIPARIS_TURU WHERE ID IN(" + turler + ") ORDER BY CASE WHEN ID=" + Genel.siparisTuru + " THEN 0 ELSE 1 END,ID ", null);
                            while (cursor2.moveToNext()) {
                                spinnerItemArrayList.add(new SpinnerItem(cursor2.getInt(cursor2.getColumnIndex("ID")), cursor2.getString(cursor2.getColumnIndex("AD"))));
                            }
                            cursor2.close();
                            sqlite.disconnect();

                            Spinner sp = (Spinner) findViewById(R.id.SpSiparisTuru);
                            sp.setAdapter(new SpinnerItemAdapter(SiparisDetay.this, spinnerItemArrayList));

                            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    SpinnerItem spinnerItem = (SpinnerItem) adapterView.getItemAtPosition(i);

                                    // Genel.siparisTuru is switched to the chosen type only for
                                    // the overdue-payment check and then restored. A blocking
                                    // result shows the warning and returns before discounts or the
                                    // saved position are updated. A non-blocking message is shown
                                    // and the selection goes on.
                                    if ((int) spinnerItem.getId() == MY_ENUMS.SIPARIS_TURU.ALINAN_SIPARIS.value()) {
                                        Genel.siparisTuru = (int) spinnerItem.getId();
                                        BooleanString booleanString = Genel.CariGecikenOdemeVarMi(SiparisDetay.this, Genel.cariId, true);
                                        Genel.siparisTuru = siparisTuruTemp;
                                        if (booleanString.isBooleanDeger()) {
                                            Genel.mesajVer(getString(R.string.uyari), booleanString.getStringDeger(), 3, SiparisDetay.this, true);
                                            return;
                                        } else if (!booleanString.getStringDeger().equals(""))
                                            Genel.mesajVer(getString(R.string.uyari), booleanString.getStringDeger(), 3, SiparisDetay.this);



                                    }

                                    Sqlite sqlite = new Sqlite();
                                    sqlite.connect();

                                    // Customer discounts are reloaded only when the type really
                                    // changes. The spinner fires once for position 0 when it is
                                    // set up. The current type is sorted first, so that first call
                                    // does not reload when the current type is in the list.
                                    if (siparisTuruTemp!=(int)spinnerItem.getId()) {

                                        cariyeTanimliIskontolariGetir(sqlite, (int) spinnerItem.getId());
                                        siparisTuruTemp=(int) spinnerItem.getId();
                                    }




                                    // The spinner position i is stored, not the type ID. Which
                                    // SABIT_TUR row gets it depends on islemTuru.
                                    if (Genel.islemTuru == 3)
                                        sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + i + " WHERE ID=3");
                                    else if (Genel.islemTuru == 4)
                                        sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + i + " WHERE ID=5");
                                    else if (Genel.islemTuru == 30)
                                        sqlite.execSQL("UPDATE SABIT_TUR SET SON_KALAN=" + i + " WHERE ID=6");
                                    sqlite.disconnect();

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                            // Once the order has lines, the order type and slip discount can no
                            // longer be changed.
                            if (Genel.siparisDetayList.size() > 0) {
                                sp.setEnabled(false);
                                findViewById(R.id.fisIskonto).setEnabled(false);
                            }

                            sqlite.connect();
                            stokFiyatAdlariniGetir(sqlite, Genel.cariStokFiyatAd);
                            sqlite.disconnect();

                            isBaslikAcik = true;
                        } else {
                            scrollViewBaslikBilgileri.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                            isBaslikAcik = false;
                        }
                    }
                }

        });

        }
    }



}
