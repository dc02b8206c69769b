/*
 * Activity that counts shipment items by barcode against the local table ELDARIA_GONDERIM_TOPLU.
 * With an ISLEM extra of 1 it first runs sevkYapilacakStoklariGetir, which reads pending fis lines
 * from the server and then calls birlestiripKaydet and birlestiripKaydetCari; without extras it
 * only lists the local rows through sevkiyatlariGetir. A scanned barcode either adds one to
 * OKUTULAN when otomatikCHK is checked or opens the quantity dialog from eldariaSatirOlustur, as
 * does tapping a list row. Each write first sets SIRA of every row to 0 and of the changed barcode
 * to 1, so the list, sorted by SIRA DESC, shows the last touched product first.
 */
package talmeTix;

import Utils.Enums;
import Utils.Genel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import data.Datalayer;
import data.Sqlite;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Screen for counting shipment items by barcode. Rows of ELDARIA_GONDERIM_TOPLU hold the target
 * MIKTAR_FIS and the count so far, OKUTULAN.
 */
public class EldariaTopla extends Activity {

    /**
     * Quantity field of the dialog opened most recently; eldariaSatirOlustur reassigns it and
     * sayiGirisi's keypad buttons write into it.
     */
    EditText girilenMiktarEdt;
    AutoCompleteTextView urunBarkod;
    ListView lstEldaria;

    /**
     * The dialog most recently shown by eldariaSatirOlustur; its OK and iptal handlers dismiss it
     * through this field.
     */
    AlertDialog acikdialog;
    /**
     * When checked, each scan counts one piece without asking for a quantity.
     */
    CheckBox otomatikCHK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eldaria_topla);
        panelRenkAyarla();

        urunBarkod = (AutoCompleteTextView) findViewById(R.id.urunBarkod);
        urunBarkod.setOnKeyListener(barkoddanAra);

        otomatikCHK = (CheckBox) findViewById(R.id.otomatikCHK);

        lstEldaria = (ListView) findViewById(R.id.lstEldaria);
        lstEldaria.setOnItemClickListener(listClick);

        // ISLEM 1 loads from the server and lists the rows once the task ends; extras with any
        // other ISLEM value show nothing, because sevkiyatlariGetir runs only when there are no
        // extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int tur = extras.getInt("ISLEM");
            if (tur == 1) {
                //toplanacak veriler gelecek
                sevkYapilacakStoklariGetir task = new sevkYapilacakStoklariGetir();
                task.execute();
            }
        } else {
            sevkiyatlariGetir();
        }

    }

    private void panelRenkAyarla() {
        Genel.panelRenkAyar(findViewById(R.id.ustpanel));
    }

    /**
     * Opens the quantity dialog for the tapped row, showing its current OKUTULAN against
     * MIKTAR_FIS.
     */
    AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EldariaToplaTanimlar data = (EldariaToplaTanimlar) parent.getItemAtPosition(position);
            eldariaSatirOlustur(data.getAd(), data.getOkutulan(), data.getMiktarFis(), data.getBarkod());
        }
    };

    /**
     * Rebuilds the list from every row of ELDARIA_GONDERIM_TOPLU, highest SIRA first, numbering
     * the rows 1, 2, 3 in that order. MIKTAR_FIS, CARPAN and OKUTULAN are read as text and parsed
     * into BigDecimal, so these columns must hold numeric text.
     */
    private void sevkiyatlariGetir() {
        Sqlite db = new Sqlite();
        db.connect();

        Cursor imlec = db.getDtb().rawQuery("SELECT * FROM ELDARIA_GONDERIM_TOPLU ORDER BY SIRA DESC", null);
        // On an empty table the adapter is not replaced, so a list shown earlier stays on screen.
        if (imlec.getCount() > 0) {
            ArrayList<EldariaToplaTanimlar> liste = new ArrayList<>();
            int sira = 1;
            while (imlec.moveToNext()) {
                // The fis, cari, address and line ids are 0 and the flag is false here; tip 0
                // makes the adapter draw the product row layout.
                liste.add(new EldariaToplaTanimlar(this, 0, 0, 0, 0,
                        imlec.getLong(imlec.getColumnIndex("STOK")),
                        imlec.getString(imlec.getColumnIndex("BARKOD")),
                        new BigDecimal(imlec.getString(imlec.getColumnIndex("MIKTAR_FIS"))),
                        0,
                        new BigDecimal(imlec.getString(imlec.getColumnIndex("CARPAN"))),
                        imlec.getString(imlec.getColumnIndex("KOD")),
                        imlec.getString(imlec.getColumnIndex("AD")),
                        sira, false, 0, new BigDecimal(imlec.getString(imlec.getColumnIndex("OKUTULAN"))), "", ""
                ));
                sira++;
            }
            EldariaToplaAdapter adp = new EldariaToplaAdapter(this, liste);
            lstEldaria.setAdapter(adp);
        }
        imlec.close();
        db.disconnect();
    }

    /**
     * Loads every fis line marked ELDARIA_YAPILSIN=1 from the server. The outcome travels in
     * sonuc, not in the returned Boolean: 0 success, -1 no internet, -2 no database connection, -3
     * failure while reading, -4 nothing to collect.
     */
    public class sevkYapilacakStoklariGetir extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog dialog = new ProgressDialog(EldariaTopla.this);
        int sonuc = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage(getString(R.string.lutfenBekleyin));
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        /**
         * Checks the internet connection, then the server database, before querying; either
         * failure returns at once with sonuc set and no query run.
         */
        @Override
        protected Boolean doInBackground(String... args) {
            Boolean durum = false;
            if (!Genel.internetBaglantisiVarmi(EldariaTopla.this)) {
                sonuc = -1;
                return durum;
            }
            if (!Genel.dbBaglantiVarmi()) {
                sonuc = -2;
                return durum;
            }

            ArrayList<EldariaToplaTanimlar> liste = new ArrayList<>();
            Datalayer db = new Datalayer();
            // Each result row carries a fis line with its cari, cari address, stock code and name,
            // and the cari name and code.
            ResultSet rsFisDetay = db.getResulset("SELECT D.FIS,F.CARI,F.CARI_ADRES,D.ID,D.STOK,D.BARKOD,D.MIKTAR_FIS,D.STOK_BIRIM,D.CARPAN,S.KOD,S.AD,C.AD AS CARI_AD,C.KOD AS CARI_KOD FROM FIS_DETAY D,FIS F,STOK S,CARI C WHERE D.FIS=F.ID AND S.ID=D.STOK AND f.CARI=C.ID AND F.ELDARIA_YAPILSIN=1");
            try {
                try {
                    int sira = 1;
                    while (rsFisDetay.next()) {
                        liste.add(new EldariaToplaTanimlar(EldariaTopla.this,
                                rsFisDetay.getLong("FIS"),
                                rsFisDetay.getLong("CARI"),
                                rsFisDetay.getLong("CARI_ADRES"),
                                rsFisDetay.getLong("ID"),
                                rsFisDetay.getLong("STOK"),
                                rsFisDetay.getString("BARKOD"),
                                rsFisDetay.getBigDecimal("MIKTAR_FIS"),
                                rsFisDetay.getLong("STOK_BIRIM"),
                                rsFisDetay.getBigDecimal("CARPAN"),
                                rsFisDetay.getString("KOD"),
                                rsFisDetay.getString("AD").replace("'", ""), sira, true, 0, Genel.SIFIR,
                                rsFisDetay.getString("CARI_AD").replace("'", ""),
                                rsFisDetay.getString("CARI_KOD")
                        ));
                        sira++;
                    }
                    // The two merge steps run only when at least one line came back, and
                    // birlestiripKaydet always runs before birlestiripKaydetCari.
                    if (liste.size() == 0) {
                        //toplanacak veri yok
                        sonuc = -4;
                    } else {
                        //birleştir ve kaydet
                        birlestiripKaydet();
                        //carilere göre grupla
                        birlestiripKaydetCari();
                    }
                } catch (Exception e) {
                    // An exception in the loop or in either merge step sets -3; the finally block
                    // still closes the result set.
                    sonuc = -3;
                }
            } finally {
                Enums.resultsetKapat(rsFisDetay);
            }

            // durum is true for 0, -3 and -4 alike, so onPostExecute branches on sonuc and not on
            // success.
            durum = true;
            return durum;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (sonuc == -1) {
                Toast.makeText(EldariaTopla.this, getString(R.string.internetBaglantisiYok), Toast.LENGTH_LONG).show();
            } else if (sonuc == -2) {
                Toast.makeText(EldariaTopla.this, getString(R.string.baglantiSaglanamadi), Toast.LENGTH_LONG).show();
            } else if (sonuc == -3) {
                Toast.makeText(EldariaTopla.this, getString(R.string.islem_basarisiz), Toast.LENGTH_LONG).show();
            } else if (sonuc == -4) {
                Toast.makeText(getApplicationContext(), getString(R.string.eldariaBulunamadi), Toast.LENGTH_LONG).show();
                finish();
            } else {
                sevkiyatlariGetir();
                Toast.makeText(EldariaTopla.this, getString(R.string.islem_tamamlandi), Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        }
    }

    View.OnKeyListener barkoddanAra = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only a key-down of the enter keys starts the barcode search
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // Every other non-down event is consumed here, so the enter key's release does not run
            // a second search.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                Sqlite db = new Sqlite();
                db.connect();

                String barkod = urunBarkod.getText().toString().trim();
                // Looks up the scanned code; when several rows share one barcode, only the first
                // row's counts are checked.
                Cursor imlec = db.getDtb().rawQuery("SELECT * FROM ELDARIA_GONDERIM_TOPLU WHERE BARKOD=?", new String[]{barkod});
                if (imlec.getCount() > 0) {
                    imlec.moveToFirst();
                    BigDecimal miktarFis = new BigDecimal(imlec.getString(imlec.getColumnIndex("MIKTAR_FIS")));
                    BigDecimal okutulan = new BigDecimal(imlec.getString(imlec.getColumnIndex("OKUTULAN")));
                    // Scanning is refused once OKUTULAN has reached MIKTAR_FIS: with 5 to collect
                    // and 5 counted, compareTo gives 0 and the 'Miktar fazla olamaz' message
                    // shows.
                    if (miktarFis.compareTo(okutulan) > 0) {
                        // In manual mode the dialog opens and the list refreshes at once, so it
                        // keeps the old count until the dialog's OK saves a value.
                        if (otomatikCHK.isChecked() == false) {
                            eldariaSatirOlustur(imlec.getString(imlec.getColumnIndex("AD")), okutulan, miktarFis, barkod);
                            imlec.close();
                            db.disconnect();
                            sevkiyatlariGetir();
                            urunBarkod.setText("");
                            return true;
                        } else {
                            //her seferde bir okumalı
                            db.execSQL("update ELDARIA_GONDERIM_TOPLU SET SIRA=0");
                            // Adds one piece per scan: OKUTULAN 2 of MIKTAR_FIS 5 becomes 3.
                            db.getDtb().execSQL("update ELDARIA_GONDERIM_TOPLU SET SIRA=1,OKUTULAN=OKUTULAN+1 WHERE BARKOD=?", new Object[]{barkod});
                            imlec.close();
                            db.disconnect();
                            sevkiyatlariGetir();
                            urunBarkod.setText("");
                            return true;
                        }
                    } else {
                        Genel.mesajVer("Miktar fazla olamaz", EldariaTopla.this);
                    }
                } else {
                    Genel.mesajVer(getString(R.string.stoklistedebulunamadi), EldariaTopla.this);
                }

                // Error paths end here: the field is cleared and true consumes the enter, so it
                // does not also reach the view.
                urunBarkod.setText("");
                imlec.close();
                db.disconnect();
                return true;
            }
            // Other keys return false on key-down, so the text field still receives typed
            // characters.
            return false;
        }
    };

    /**
     * Sums MIKTAR_FIS of ELDARIA_GONDERIM per product, so fis lines of 3 and 2 for the same stock
     * and barcode give one row of 5. Rows that differ in CARPAN, KOD or AD stay separate. Rows get
     * tip 1 and are numbered from 1 in cursor order.
     */
    public void birlestiripKaydet() {
        // Writes nothing to the database itself; each grouped row goes only to the
        // EldariaToplaTanimlar constructor with the flag true.
        Sqlite db = new Sqlite();
        db.connect();

        Cursor imlec = db.getDtb().rawQuery("SELECT STOK,BARKOD,SUM(MIKTAR_FIS) AS MIKTAR_FIS,CARPAN,KOD,AD FROM ELDARIA_GONDERIM group by STOK,BARKOD,CARPAN,KOD,AD", null);
        if (imlec.getCount() > 0) {
            int sira = 1;
            while (imlec.moveToNext()) {
                EldariaToplaTanimlar stoklar = new EldariaToplaTanimlar(this, 0, 0, 0, 0,
                        imlec.getLong(imlec.getColumnIndex("STOK")),
                        imlec.getString(imlec.getColumnIndex("BARKOD")),
                        new BigDecimal(imlec.getString(imlec.getColumnIndex("MIKTAR_FIS"))),
                        0,
                        new BigDecimal(imlec.getString(imlec.getColumnIndex("CARPAN"))),
                        imlec.getString(imlec.getColumnIndex("KOD")),
                        imlec.getString(imlec.getColumnIndex("AD")),
                        sira, true, 1, Genel.SIFIR, "", ""
                );
                sira++;
            }
        }
        imlec.close();
        db.disconnect();
    }

    /**
     * One row per cari found in ELDARIA_GONDERIM, with tip 2 so the adapter draws the cari row
     * layout.
     */
    public void birlestiripKaydetCari() {
        Sqlite db = new Sqlite();
        db.connect();
        // Grouping by CARI and CARI_AD gives one row per pair, so a cari stored under two names
        // yields two rows.
        Cursor imlec = db.getDtb().rawQuery("SELECT CARI,CARI_AD,CARI_KODU FROM ELDARIA_GONDERIM group by CARI,CARI_AD", null);
        if (imlec.getCount() > 0) {
            int sira = 1;
            while (imlec.moveToNext()) {
                // Product fields are zero or empty; only the cari id, name and code and the row
                // number carry data.
                EldariaToplaTanimlar cariler = new EldariaToplaTanimlar(this,
                        0, imlec.getLong(imlec.getColumnIndex("CARI")),
                        0, 0, 0, "", Genel.SIFIR, 0,
                        Genel.SIFIR, "", "", sira, true, 2, Genel.SIFIR,
                        imlec.getString(imlec.getColumnIndex("CARI_AD")),
                        imlec.getString(imlec.getColumnIndex("CARI_KODU"))
                );
                sira++;
            }
        }
        imlec.close();
        db.disconnect();
    }

    /**
     * Builds the quantity dialog: kalanMiktar shows the count so far under the heading 'Okutulan',
     * and genelMiktar shows the target MIKTAR_FIS.
     */
    private void eldariaSatirOlustur(String ad, final BigDecimal okutulan, final BigDecimal miktarFis, final String barkod) {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.activity_lokasyon_eldaria_urun_gonder, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);

        alertDialogBuilder.setView(promptsView);
        // Not cancelable, so the dialog closes only through its own buttons.
        alertDialogBuilder.setCancelable(false);

        TextView urunAdi = (TextView) promptsView.findViewById(R.id.urunAdi);
        urunAdi.setText(ad);

        TextView kalanAdet = (TextView) promptsView.findViewById(R.id.kalanMiktar);
        kalanAdet.setText(okutulan.toString());

        TextView kalanAdetBaslik = (TextView) promptsView.findViewById(R.id.kalanBaslik);
        kalanAdetBaslik.setText("Okutulan");

        TextView genelmiktar = (TextView) promptsView.findViewById(R.id.genelMiktar);
        genelmiktar.setText(miktarFis.toString());

        // Kept in a field so that sayiGirisi's keypad edits the quantity of the open dialog.
        girilenMiktarEdt = (EditText) promptsView.findViewById(R.id.girilenMiktar);
        View btn = promptsView.findViewById(R.id.OK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, which sets OKUTULAN back to zero for this barcode.
                if (girilenMiktarEdt.getText().toString().trim().length() == 0) {
                    girilenMiktarEdt.setText("0");
                }
                BigDecimal girilen = new BigDecimal(girilenMiktarEdt.getText().toString());
                // Accepts any value up to the target: with MIKTAR_FIS 5, entering 5 is saved and 6
                // shows the error. The entered value replaces OKUTULAN rather than adding to it.
                if (miktarFis.compareTo(girilen) > 0 || miktarFis.compareTo(girilen) == 0) {
                    //miktar max stoktan daha az ya da eşitse
                    Sqlite db = new Sqlite();
                    db.connect();

                    db.execSQL("update ELDARIA_GONDERIM_TOPLU SET SIRA=0");
                    db.getDtb().execSQL("update ELDARIA_GONDERIM_TOPLU SET SIRA=1,OKUTULAN=" + girilen.toString() + " WHERE BARKOD=?", new Object[]{barkod});

                    db.disconnect();

                    // The dialog closes and the list reloads only after a saved value; an entry
                    // that is too large leaves the dialog open for correction.
                    acikdialog.dismiss();
                    sevkiyatlariGetir();
                } else {
                    Genel.mesajVer("Miktar fazla olamaz", EldariaTopla.this);
                }

            }
        });
        btn = promptsView.findViewById(R.id.iptalBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acikdialog.dismiss();
            }
        });

        // Show the dialog
        acikdialog = alertDialogBuilder.create();
        acikdialog.show();
    }

    /**
     * Only closes the screen; counts were already written by each scan or by the dialog's OK.
     */
    public void kaydetClick(View v) {
        finish();
    }

    public void iptalClick(View v) {
        finish();
    }

    /**
     * Keypad handler: digits append to girilenMiktarEdt, GeriAl drops the last character and C
     * clears the field. It works on the field set by the latest eldariaSatirOlustur call, so a
     * dialog must have been opened first.
     */
    public void sayiGirisi(View v) {
        switch (v.getId()) {
            case R.id.bt0:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "0");
                break;
            case R.id.bt1:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "1");
                break;
            case R.id.bt2:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "2");
                break;
            case R.id.bt3:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "3");
                break;
            case R.id.bt4:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "4");
                break;
            case R.id.bt5:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "5");
                break;
            case R.id.bt6:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "6");
                break;
            case R.id.bt7:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "7");
                break;
            case R.id.bt8:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "8");
                break;
            case R.id.bt9:
                girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString() + "9");
                break;
            case R.id.GeriAl:
                if (girilenMiktarEdt.getText().length() > 0) {
                    girilenMiktarEdt.setText(girilenMiktarEdt.getText().toString().substring(0, girilenMiktarEdt.getText().length() - 1));
                }
                break;
            case R.id.C:
                girilenMiktarEdt.setText("");
                break;
            // This case dismisses the dialog without writing the entered value.
            case R.id.OK:
                acikdialog.dismiss();
                break;
        }

    }

}
