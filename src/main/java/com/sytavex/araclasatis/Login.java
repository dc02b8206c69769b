/*
 * Runs the login screen: it prepares the local SQLite database, loads company constants and the
 * personnel list into a spinner, and lets the chosen person enter MainActivity after typing their
 * password. baglantiKontrol drives startup, and any failure there, including a zero PC ID, falls
 * into ilkKurulumAyarlari, which opens Ayarlar for a result so that onActivityResult runs
 * baglantiKontrol again. Choosing a spinner entry copies that person's data into static fields on
 * Genel and loads their permission group into Genel.zenvilix. It may also log in at once when
 * MOBIL_AYARLAR row 44 holds their ID. The password box also accepts fixed service codes that back
 * up, update, reset or delete the database instead of logging in.
 */
package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import Utils.SqliteDataType;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import data.Ayarlar;
import data.DatabaseGuncelle;
import data.MobilZenvilix;
import data.Sabitler;
import data.Sqlite;
import data.SqliteData;
import data.Table;
import data.TableColumn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import zenvilix.ZenvilixTanimlar;

/**
 * Most results are written to static fields of Genel rather than kept here, so later screens read
 * what this activity loads.
 */
public class Login extends Activity {
    /**
     * Password of the personnel currently selected in the spinner; it stays null until the first
     * selection, so tamamClick can only log in after one.
     */
    private String password;

    /**
     * Spinner position saved in AYARLAR.SON_GIRIS; it is set only when AYARLAR has a row and is
     * used to reselect the last person who got past the checks.
     */
    private Integer sonGiris;

    /**
     * Order matters: Genel.context must be set before helpers that use it run, and the settings
     * table checks run before baglantiKontrol reads MOBIL_AYARLAR.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A WeakReference lets the static field point at this activity without keeping it alive
        // after it is destroyed.
        Genel.context = new WeakReference<>(this);
        init();
        MobilZenvilix mZenvilix = new MobilZenvilix();
        // Makes sure the MOBIL_AYARLAR table exists before its rows are read and written below.
        mZenvilix.mobilAyarlarTabloKontrol();
        DatabaseGuncelle.tabloKontrol(new Sqlite());
        // Loads everything the login needs; on failure it leads to the first-setup path.
        baglantiKontrol();
    }

    /**
     * Left-pads a one-digit hour with a zero in three date columns by keeping the first 11
     * characters and inserting '0' when character 13 is a colon. A tail of '9:05:00' becomes
     * '09:05:00', while '10:05:00' has '0' at position 13 and stays as it is. Running it again
     * changes nothing, because after padding position 13 is a digit.
     */
    private void sqldekiTarihveSaatAlanlariniDuzelt() {
        SqliteData.execSQL("UPDATE FINANS SET TARIH=SUBSTR(TARIH,1,11) || CASE WHEN SUBSTR(TARIH,13,1)=':' THEN '0' ELSE '' END || SUBSTR(TARIH,12)");
        SqliteData.execSQL("UPDATE FIS SET FIS_TARIHI=SUBSTR(FIS_TARIHI,1,11) || CASE WHEN SUBSTR(FIS_TARIHI,13,1)=':' THEN '0' ELSE '' END || SUBSTR(FIS_TARIHI,12)");
        SqliteData.execSQL("UPDATE FIS SET ISLEM_TARIHI=SUBSTR(ISLEM_TARIHI,1,11) || CASE WHEN SUBSTR(ISLEM_TARIHI,13,1)=':' THEN '0' ELSE '' END || SUBSTR(ISLEM_TARIHI,12)");
    }

    /**
     * Called from onCreate before any table check or connection.
     */
    private void init() {
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only constructs and closes a Sqlite instance, so any side effect comes from that
        // constructor.
        createDatabase();
        CheckBox chkBeniHatirla = (CheckBox) findViewById(R.id.chkBeniHatirla);
        chkBeniHatirla.setOnCheckedChangeListener(beniHatirlaListenner);
    }

    /**
     * Only clearing is handled here; a checked box is written in tamamClick after a successful
     * password.
     */
    CompoundButton.OnCheckedChangeListener beniHatirlaListenner = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Writing 0 to row 44 at once turns off automatic login for whoever was remembered,
            // even before the user presses OK.
            if (!b) {
                SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=0 WHERE ID=44");
            }
        }
    };

    /**
     * Handles the OK button. The selected person's password is checked first, so a person whose
     * password equals a service code logs in rather than running the service action.
     */
    public void tamamClick(View view) {

        String girilen = ((EditText) findViewById(R.id.pass)).getText().toString();
        // password is null until the spinner has fired a selection, and then only the service
        // codes below can match.
        if (password != null && girilen.equals(password)) {
            // Genel.a is loaded from column A of FIRMASABITLERI in firmaSabitleriniGetir; a 0
            // there blocks login and shows the lisansYok dialog.
            if (Genel.a == 0) {
                lisansYok();
            } else {
                // The person's location must exist in LOKASYON with AKTIF=1, or login stops with
                // an error message.
                if (!SqliteData.isFind("SELECT ID FROM LOKASYON WHERE ID=" + Genel.lokasyon + " AND AKTIF=1")) {
                    Genel.mesajVer(getString(R.string.hata), getString(R.string.buPersonelinLokasyonuPasifDurumdadir), Login.this);
                    return;
                }
                // Remembering stores the personnel ID in row 44, which otomatikGirisKontrol
                // matches on the next selection to skip the password.
                if (((CheckBox) findViewById(R.id.chkBeniHatirla)).isChecked())
                    SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=" + Genel.cariPersonel + " WHERE ID=44");


                // Row 127 always gets the ID of the person who logged in, whether or not the box
                // is checked.
                SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=" + Genel.cariPersonel + " WHERE ID=127");
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
            }
        } else if (girilen.equals("8802032077-03")) {
            // Copies the database file to external storage and offers to share it.
            yedekAl(true);
        } else if (girilen.equals("8802032077-04")) {
            // Runs a DatabaseGuncelle task with mode 1 and false as its last argument, the same
            // mode lisansYok uses with true.
            DatabaseGuncelle dg = new DatabaseGuncelle(Login.this, Login.this, 1, false);
            dg.execute();
        } else if (girilen.equals("8802032077-05x")) {
            // Asks for confirmation, then backs up and deletes the whole database.
            deleteData();
        } else if (girilen.equals("8802032077-06x")) {
            // Takes a backup without sharing it before SqliteData.clearDemo runs, so a copy of the
            // data is kept first.
            yedekAl(false);
            SqliteData.clearDemo(Login.this);
        } else if (girilen.equals("8802032077-07xx")) {
            // Runs DatabaseGuncelle with mode 5 and no second activity argument.
            DatabaseGuncelle aktarServis = new DatabaseGuncelle(Login.this, null, 5, false);
            aktarServis.execute();
        } else if (girilen.equals("8802032077-08")) {
            // Sets every SEQUNCES.SON_ID and SON_SILINEN.ID to 1; the next code sets them to 0
            // instead.
            SqliteData.execSQL("UPDATE SEQUNCES SET SON_ID=1");
            SqliteData.execSQL("UPDATE SON_SILINEN SET ID=1");
            Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi), Toast.LENGTH_SHORT).show();
        } else if (girilen.equals("8802032077-08x")) {
            SqliteData.execSQL("UPDATE SEQUNCES SET SON_ID=0");
            SqliteData.execSQL("UPDATE SON_SILINEN SET ID=0");
            Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi), Toast.LENGTH_SHORT).show();
        } else if (girilen.equals("8802032077-09x")) {
            // Removes every row of IXDEVAN without asking first.
            SqliteData.execSQL("DELETE FROM IXDEVAN");
            Toast.makeText(getApplicationContext(), getString(R.string.islem_tamamlandi), Toast.LENGTH_SHORT).show();
        } else {
            // Any other text is treated as a wrong password and shows an error dialog with a
            // single button.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.hataligiris))
                    .showCancelButton(true)
                    .setCancelText(getString(R.string.tamam))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Ends the whole process, not only this activity.
     */
    public void cikis(View view) {
        System.exit(0);
    }

    /**
     * Runs when Ayarlar, started from ilkKurulumAyarlari, returns; request and result codes are
     * ignored and the load is simply repeated with the new settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new MobilZenvilix().mobilAyarlarTabloKontrol();
        baglantiKontrol();
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Loads settings, company constants and personnel, then fills the spinner. Any exception
     * thrown here, such as a zero PC ID, sends the user to first-time setup instead. The spinner
     * listener runs later on its own connection.
     */
    private void baglantiKontrol() {

        // This connection is closed in the finally block, before the user picks anything from the
        // spinner.
        final Sqlite sqlite = new Sqlite();
        sqlite.connect();

        try {

            // Clears MOBIL_AYARLAR row 141 on every load.
            SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='' where ID=141");

            //tarih
            Genel.tarihiNettenAl(Login.this);
            // Row 9 must hold a non-zero value; 0, including a missing row, is treated as an
            // unconfigured device.
            Genel.pcId = SqliteData.getLong(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=9");
            if (Genel.pcId == 0) {
                // The message is never shown; the catch below only starts first-time setup.
                throw new Exception("PC ID Alınamadı!");
            }
            // True only when row 125 exists with DEGER equal to 1.
            Genel.isCariBakiyeyiProjeyeGoreFiltrele = SqliteData.isFind("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=125 AND DEGER=1");
            // Sets sonGiris and Genel.calisilanRoot, or opens Ayarlar in mode "C" when AYARLAR is
            // empty.
            connectionSetting(sqlite);

            // Computed once here and captured by the listener, so company constants are not
            // reloaded on later selections.
            final boolean firmaSabitleriniGetirSonuc = firmaSabitleriniGetir(sqlite);

            //Personeller
            final ArrayList<LoginPersonelTanimlar> list = personelListesiniGetir(sqlite);

            // Setting the adapter makes the spinner fire onItemSelected for its first shown item,
            // so the listener also runs for the default person.
            Spinner spUsername = (Spinner) findViewById(R.id.spUsername);
            LoginPersonelTanimlarAdapter loginPersonelTanimlarAdapter = new LoginPersonelTanimlarAdapter(this, list);
            spUsername.setAdapter(loginPersonelTanimlarAdapter);
            // Guards against a saved position beyond the list; a list of one person from
            // personelListesiniGetir makes any saved position above 0 fall back to item 0.
            if (sonGiris < list.size())
                spUsername.setSelection(sonGiris);
            // Every selection, including the automatic first one, reloads that person's data and
            // permissions and may log them in.
            spUsername.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    final LoginPersonelTanimlar selectedPersonel = (LoginPersonelTanimlar) parent.getItemAtPosition(position);
                    // Sets password and the Genel fields for this person before the permission
                    // query needs them.
                    setPersonelBilgileri(selectedPersonel);

                    // The outer connection is closed by now, so the listener reopens it and closes
                    // it at the end.
                    sqlite.connect();
                    // Permissions are only loaded when this returns true; if it returns false, the
                    // update message and Ayarlar follow.
                    boolean setEFaturaBilgileri = Genel.setEFaturaBilgileri(sqlite);

                    // Replaces Genel.merkezLokasyon, which setPersonelBilgileri had just set to
                    // the person's own location.
                    merkezLokasyonuGetir(sqlite);

                    boolean yetkileriGetirSonuc = false;

                    // Needs both flags below: without e-invoice data or permissions, the person
                    // can't reach automatic login.
                    if (setEFaturaBilgileri) {
                        try {
                            yetkileriGetirSonuc = yetkileriGetir(selectedPersonel, sqlite);
                        } catch (Exception ex) {
                            Log.e("HATA ZENVILIX", ex.getMessage() == null ? "" : ex.getMessage());
                            // A failed permission load leaves no permission object rather than a
                            // half-filled one.
                            Genel.zenvilix = null;
                        }
                    }
                    // Dates are fixed and the position saved only when both permissions and
                    // company constants loaded.
                    if (yetkileriGetirSonuc && firmaSabitleriniGetirSonuc) {
                        sqldekiTarihveSaatAlanlariniDuzelt();
                        // Stores the spinner position so the next start reselects this person
                        // through sonGiris.
                        sqlite.getDtb().execSQL("UPDATE AYARLAR SET SON_GIRIS=" + position);

                        // Automatic login is tried only when the app's permissions are granted;
                        // otherwise a warning is shown and the user can still log in by password.
                        if (Genel.applicationPermissionControl(Login.this)) {
                            otomatikGirisKontrol(sqlite);
                        } else {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText(Login.this.getString(R.string.uyari))
                                    .setContentText(Login.this.getString(R.string.uygulamanizDuzgunCalismayabilir))
                                    .showCancelButton(true)
                                    .setCancelText(Login.this.getString(R.string.tamam))
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    }).show();

                        }
                    } else {
                        // Missing permissions or company constants are treated as an outdated
                        // database, and Ayarlar is opened.
                        Toast.makeText(getApplicationContext(), getString(R.string.veritabaniGuncellenmeli), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(Login.this, Ayarlar.class);
                        startActivity(intent);

                    }

                    // Closes the connection this listener opened for this selection.
                    sqlite.disconnect();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
        } catch (Exception exLogin) {
            // Reached for any error while loading, including the zero PC ID; it creates AYARLAR if
            // needed and opens Ayarlar for a result.
            ilkKurulumAyarlari(sqlite);
        } finally {
            sqlite.disconnect();
        }

    }

    /**
     * Copies the selected person's data into Genel; later screens read these statics, not this
     * object.
     */
    private void setPersonelBilgileri(LoginPersonelTanimlar selectedPersonel) {
        password = selectedPersonel.getPass();
        Genel.cariPersonelAd = selectedPersonel.getAd();
        Genel.firmaSabitleri.setVarsayilanProje(selectedPersonel.getProje());
        Genel.lokasyon = selectedPersonel.getLokasyon();
        // Starts equal to the person's location but is overwritten by merkezLokasyonuGetir right
        // after.
        Genel.merkezLokasyon = selectedPersonel.getLokasyon();
        // Clears the order and invoice locations so values from a previous person don't carry
        // over.
        Genel.siparisLokasyon = null;
        Genel.faturaLokasyon = null;
        Genel.dovizAd = selectedPersonel.getDovizAd();
        Genel.kasaAd = selectedPersonel.getKasaAd();
        Genel.cariPersonel = selectedPersonel.getId();
        Genel.personelStokFiyatAd = selectedPersonel.getPersonelStokFiyatAd();
        Genel.personelKod = selectedPersonel.getPersonelKod();
        Genel.personelIskontoUstLimiti = selectedPersonel.getIskontoUstLimit();
    }

    /**
     * Reads the single settings row of AYARLAR; only its first row is used.
     */
    private void connectionSetting(Sqlite sqlite) {
        final Cursor cursor = sqlite.getDtb().rawQuery("SELECT SON_GIRIS, SECILEN_ROOT FROM AYARLAR", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // A NULL SON_GIRIS becomes 0, so the spinner falls back to its first item.
            if (cursor.getString(cursor.getColumnIndex("SON_GIRIS")) != null)
                sonGiris = cursor.getInt(cursor.getColumnIndex("SON_GIRIS"));
            else
                sonGiris = 0;

            // A NULL or blank SECILEN_ROOT becomes 0; otherwise it is read as a long.
            if (cursor.getString(cursor.getColumnIndex("SECILEN_ROOT")) != null && cursor.getString(cursor.getColumnIndex("SECILEN_ROOT")).trim().length() > 0)
                Genel.calisilanRoot = cursor.getLong(cursor.getColumnIndex("SECILEN_ROOT"));
            else
                Genel.calisilanRoot = 0L;
        } else {
            // With no settings row, Ayarlar opens in mode "C"; this is a plain startActivity, so
            // onActivityResult will not fire, and sonGiris stays null.
            Intent intent = new Intent(Login.this, Ayarlar.class);
            intent.putExtra("ISLEM_TIPI", "C");
            startActivity(intent);
        }
        cursor.close();
    }

    /**
     * First-setup path: makes sure AYARLAR exists and then opens Ayarlar for a result, so that
     * onActivityResult repeats baglantiKontrol.
     */
    private void ilkKurulumAyarlari(Sqlite sqlite) {
        Table tbl = new Table(sqlite);
        // Only creates the table when it is missing, so existing settings are kept.
        if (tbl.isTableNotCreated("AYARLAR")) {
            ArrayList<TableColumn> columns = new ArrayList<>();
            columns.add(new TableColumn("ID", SqliteDataType.INTEGER, SqliteDataType.PRIMARY));
            columns.add(new TableColumn("YEREL_IP", SqliteDataType.TEXT, ""));
            columns.add(new TableColumn("UZAK_IP", SqliteDataType.TEXT, ""));
            columns.add(new TableColumn("DATABASE", SqliteDataType.TEXT, ""));
            columns.add(new TableColumn("USERNAME", SqliteDataType.TEXT, ""));
            columns.add(new TableColumn("PASSWORD", SqliteDataType.TEXT, ""));
            columns.add(new TableColumn("BAGLANTI_TIPI", SqliteDataType.INTEGER, ""));
            columns.add(new TableColumn("SON_GIRIS", SqliteDataType.INTEGER, ""));
            columns.add(new TableColumn("SECILEN_ROOT", SqliteDataType.INTEGER, ""));
            columns.add(new TableColumn("IKI_BAGLANTIYIDA_KONTROL_ET", SqliteDataType.INTEGER, ""));
            tbl.createTable("AYARLAR", columns, false);
        }
        // startActivityForResult is what brings control back to onActivityResult once setup
        // closes.
        Intent intent = new Intent(Login.this, Ayarlar.class);
        startActivityForResult(intent, 0);
    }

    private void createDatabase() {
        Sqlite sqlite = new Sqlite();
        sqlite.close();
    }

    /**
     * Builds a new ZenvilixTanimlar from the first AS_YETKI row of the person's permission group
     * and stores it in Genel.zenvilix. It returns false when the group has no rows or any read
     * fails, and the caller then sends the user to Ayarlar.
     */
    private boolean yetkileriGetir(LoginPersonelTanimlar selectedPersonel, Sqlite sqlite) {
        Cursor me = null;
        try {
            // The group ID is pasted into the SQL text; only the first matching row is read even
            // if the group has several.
            final Cursor cursor = sqlite.getDtb().rawQuery("SELECT AS_YETKI.* "
                    + " FROM AS_YETKI "
                    + " INNER JOIN AS_YETKI_GRUBU ON AS_YETKI_GRUBU.ID=AS_YETKI.AS_YETKI_GRUBU "
                    + " WHERE AS_YETKI_GRUBU.ID = " + selectedPersonel.getAsYetkiGrubu(), null);
            // Kept outside the try so the finally block can close the cursor even on an early
            // return or exception.
            me=cursor;
            int count = cursor.getCount();
            // An empty group returns false; the finally block still closes the cursor.
            if (count <= 0)
                return false;
            cursor.moveToFirst();

            // Replaced before it is filled, so an exception part way leaves a partly set object
            // while false is returned.
            Genel.zenvilix = new ZenvilixTanimlar();

            Genel.zenvilix.setId(cursor.getLong(cursor.getColumnIndex("ID")));
            Genel.zenvilix.setYetkiGrup(cursor.getLong(cursor.getColumnIndex("AS_YETKI_GRUBU")));
            Genel.zenvilix.setFatura(yetkiVerBoolean(cursor, "FATURA"));
            Genel.zenvilix.setIrsaliye(yetkiVerBoolean(cursor, "IRSALIYE"));
            Genel.zenvilix.setSiparis(yetkiVerBoolean(cursor, "SIPARIS"));
            Genel.zenvilix.setEmanet(yetkiVerBoolean(cursor, "EMANET"));
            Genel.zenvilix.setSayim(yetkiVerBoolean(cursor, "SAYIM"));
            Genel.zenvilix.setTalepFisi(yetkiVerBoolean(cursor, "TALEP_FISI"));
            Genel.zenvilix.setSevkFisi(yetkiVerBoolean(cursor, "SEVK_FISI"));
            Genel.zenvilix.setZaldenix(yetkiVerBoolean(cursor, "ZALDENIX"));
            Genel.zenvilix.setMasraf(yetkiVerBoolean(cursor, "MASRAF"));
            Genel.zenvilix.setYeniCari(yetkiVerBoolean(cursor, "YENI_CARI"));
            Genel.zenvilix.setCariRapor(yetkiVerBoolean(cursor, "CARI_RAPOR"));
            Genel.zenvilix.setFiyatDegistirme(yetkiVerBoolean(cursor, "FIYAT_DEGISTIRME"));
            Genel.zenvilix.setSatirIskontosu(yetkiVerBoolean(cursor, "SATIR_ISKONTOSU"));
            Genel.zenvilix.setFisIskontosu(yetkiVerBoolean(cursor, "FIS_ISKONTOSU"));
            Genel.zenvilix.setBedelsiz(yetkiVerBoolean(cursor, "BEDELSIZ"));
            Genel.zenvilix.setVade(yetkiVerBoolean(cursor, "VADE"));
            Genel.zenvilix.setAlisFiyatiGorur(yetkiVerBoolean(cursor, "ALIS_FIYATI_GORUR"));
            Genel.zenvilix.setKonumTakip(yetkiVerBoolean(cursor, "KONUM_TAKIP"));
            Genel.zenvilix.setFis(yetkiVerBoolean(cursor, "FIS"));
            Genel.zenvilix.setPeltaLix(yetkiVerBoolean(cursor, "SIPARIS_KARSILAMA"));
            Genel.zenvilix.setGalroDex(yetkiVerBoolean(cursor, "SATIS_SEVKIYATI"));
            Genel.zenvilix.setGalroDexBelgeden(yetkiVerBoolean(cursor, "SATIS_SEVKIYATI_BELGEDEN"));
            Genel.zenvilix.setUrunYerlestirme(yetkiVerBoolean(cursor, "URUN_YERLESTIRME"));
            Genel.zenvilix.setLokasyonSevkiyati(yetkiVerBoolean(cursor, "LOKASYON_SEVKIYATI"));
            Genel.zenvilix.setStok(yetkiVerBoolean(cursor, "STOK"));
            Genel.zenvilix.setCari(yetkiVerBoolean(cursor, "CARI"));
            Genel.zenvilix.setIsimdenStokArama(yetkiVerBoolean(cursor, "ISIMDEN_STOK_ARAMA"));
            Genel.zenvilix.setIxdevan(yetkiVerBoolean(cursor, "IXDEVAN"));
            Genel.zenvilix.setEtiketBasma(yetkiVerBoolean(cursor, "ETIKET_BASMA"));
            Genel.zenvilix.setStokKontrol(yetkiVerBoolean(cursor, "STOK_KONTROL"));
            Genel.zenvilix.setTuccarPlasiyer(yetkiVerBoolean(cursor, "TUCCAR_PLASIYER"));
            Genel.zenvilix.setStokMerkezeAktarma(yetkiVerBoolean(cursor, "STOK_MERKEZE_AKTARMA"));
            Genel.zenvilix.setFisDuzeltme(yetkiVerBoolean(cursor, "FIS_DUZELTME"));
            Genel.zenvilix.setTeklif(yetkiVerBoolean(cursor, "TEKLIF"));
            Genel.zenvilix.setStokEksiBakiyeVerirMi(yetkiVerBoolean(cursor, "STOK_EKSI_BAKIYE_VERIR_MI"));
            Genel.zenvilix.setIxveLin(yetkiVerBoolean(cursor, "FIYAT_GOR"));
            Genel.zenvilix.setStokYeniFiyat(yetkiVerBoolean(cursor, "STOK_YENI_FIYAT"));
            Genel.zenvilix.setMustahsilFis(yetkiVerBoolean(cursor, "MUSTAHSIL_FISI"));
            Genel.zenvilix.setOnaylanmisSiparislerMiktariEtkilesinmi(yetkiVerBoolean(cursor, "ONAYLANMIS_SIPARISLER_STOK_MIKTARINI_ETKILESINMI"));
            Genel.zenvilix.setEskiBelgeleriGorebilsin(yetkiVerBoolean(cursor, "ESKI_BELGELERI_GOREBILSIN"));
            Genel.zenvilix.setBekleyenSiparisler(yetkiVerBoolean(cursor, "BEKLEYEN_SIPARISLER"));
            Genel.zenvilix.setOnaysizSiparisSilme(yetkiVerBoolean(cursor, "ONAYSIZ_SIPARIS_SILME"));
            Genel.zenvilix.setSiparisOnaylama(yetkiVerBoolean(cursor, "SIPARIS_ONAYLAMA"));
            Genel.zenvilix.setTeklifOnaylama(yetkiVerBoolean(cursor, "TEKLIF_ONAYLAMA"));
            Genel.zenvilix.setPaketci(yetkiVerBoolean(cursor, "PAKETCI"));
            Genel.zenvilix.setGecikmisHesabaSatisYapma(yetkiVerBoolean(cursor, "GECIKMIS_HESABA_SATIS_YAPMA"));
            Genel.zenvilix.setTeklifListesi(yetkiVerBoolean(cursor, "TEKLIF_LISTESI_RAPORU"));
            Genel.zenvilix.setOdeme(yetkiVerBoolean(cursor, "ODEME"));
            Genel.zenvilix.setYeniStok(yetkiVerBoolean(cursor, "YENI_STOK"));
            Genel.zenvilix.setKurKullan(yetkiVerBoolean(cursor, "DOVIZ_KUR_KULLAN"));
            Genel.zenvilix.setOnaysizFinans(yetkiVerBoolean(cursor, "ONAYSIZ_FINANS"));
            Genel.zenvilix.setLokasyonKabuldeKontrolsuzOnay(yetkiVerBoolean(cursor, "LOKASYON_KABULDE_KONTROLSUZ_ONAY"));
            Genel.zenvilix.setCarininKonumdaDegilseSatisYapma(yetkiVerBoolean(cursor, "CARININ_KONUMUNDA_DEGILSE_SATIS_YAPMA"));
            Genel.zenvilix.setCarininKonumdaDegilseAlisYapma(yetkiVerBoolean(cursor, "CARININ_KONUMUNDA_DEGILSE_ALIS_YAPMA"));
            // Comes from the person's SADECE_KENDI_KASASINI_KULLANIR flag, not from the permission
            // row.
            Genel.zenvilix.setSadeceKendiKasasiniKullanir(selectedPersonel.isFinansIslemlerindeKendiKasasiniKullanir());
            Genel.zenvilix.setCarideTapdkZorunlu(yetkiVerBoolean(cursor, "CARIDE_TAPDK_ZORUNLU"));
            Genel.zenvilix.setCarideTelefonZorunlu(yetkiVerBoolean(cursor, "CARIDE_TELEFON_ZORUNLU"));
            Genel.zenvilix.setCarideEmailZorunlu(yetkiVerBoolean(cursor, "CARIDE_EMAIL_ZORUNLU"));
            Genel.zenvilix.setCariDuzenleme(yetkiVerBoolean(cursor, "CARI_DUZENLEME"));
            Genel.zenvilix.setZaldenixDuzeltme(yetkiVerBoolean(cursor, "ZALDENIX_DUZELTME"));
            Genel.zenvilix.setFiyatDegisimiTanimliFiyatlardanSecilir(yetkiVerBoolean(cursor, "FIYAT_DEGISIMI_TANIMLI_FIYATLARDAN_SECILIR"));
            // Also taken from the person, from SIFRE_TUM_LOKASYONLARDA_KULLANILIR, rather than
            // from the permission group.
            Genel.zenvilix.setTumLokasyonlardaGirisYapabilir(selectedPersonel.isTumLokasyonlardaGirisYapabilir());
            Genel.zenvilix.setRutTamamlanmadanRutBitirYapilamaz(yetkiVerBoolean(cursor, "RUT_TAMAMLANMADAN_RUT_BITIR_YAPILAMAZ"));
            Genel.zenvilix.setRutTamamlanmadanRutDegistiremez(yetkiVerBoolean(cursor, "RUT_TAMAMLANMADAN_RUT_DEGISTIREMEZ"));
            Genel.zenvilix.setRutBaslaZorunlu(yetkiVerBoolean(cursor, "RUT_BASLA_ZORUNLU"));
            Genel.zenvilix.setMerkezFiyatiniGuncelle(yetkiVerBoolean(cursor, "MERKEZ_FIYATINI_GUNCELLE"));
            Genel.zenvilix.setKaydetButonunuGizle(yetkiVerBoolean(cursor, "KAYDET_BUTONUNU_GIZLE"));
            Genel.zenvilix.setGecmisTarihliIslem(yetkiVerBoolean(cursor, "GECMIS_TARIHLI_ISLEM"));

            // Row 96 mirrors the ONAYSIZ_FINANS permission as "1" or "0" for code that reads
            // settings from MOBIL_AYARLAR.
            sqlite.execSQL("UPDATE MOBIL_AYARLAR SET DEGER=" + (Genel.zenvilix.isOnaysizFinans() ? "1" : "0") + " WHERE ID=96");

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // Closes the cursor on every exit path.
            Enums.closeCursor(me);
        }
        return true;
    }

    /**
     * Sets Genel.merkezLokasyon to the lowest active location ID. On a query error it shows the
     * update message and opens Ayarlar, leaving the value from setPersonelBilgileri in place.
     */
    private void merkezLokasyonuGetir(Sqlite sqlite) {
        try {
            // An aggregate query always returns one row, even with no active location, in which
            // case MIN is NULL.
            Cursor merkezIDcursor = sqlite.getDtb().rawQuery("SELECT MIN(ID) FROM LOKASYON WHERE AKTIF=1", null);
            if (merkezIDcursor.getCount() > 0) {
                merkezIDcursor.moveToFirst();
                Genel.merkezLokasyon = merkezIDcursor.getLong(0);
            }
            merkezIDcursor.close();
        } catch (Exception e) {
            // Same handling as a failed permission load: the user is told the database must be
            // updated.
            Toast.makeText(getApplicationContext(), getString(R.string.veritabaniGuncellenmeli), Toast.LENGTH_LONG).show();

            Intent intent = new Intent(Login.this, Ayarlar.class);
            startActivity(intent);

        }
    }

    /**
     * Logs in without a password when row 44 holds the current person's ID. The Genel.a check
     * keeps this path closed in the same case that tamamClick blocks with lisansYok.
     */
    private void otomatikGirisKontrol(Sqlite sqlite) {
        if (Genel.a != 0) {
            // The match needs row 44 to equal this exact ID, so a remembered person is only logged
            // in when they are the one selected.
            Cursor giris = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=44 AND DEGER='" + Genel.cariPersonel + "'", null);
            if (giris.getCount() > 0) {
                giris.moveToFirst();
                // Since the row already equals the current ID, the "0" check only matters when
                // that ID is 0.
                if (!giris.getString(0).equals("0")) {
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                }
            }
            giris.close();

        }
    }

    /**
     * Offers either to quit or to run DatabaseGuncelle in mode 1 with its last argument set to
     * true.
     */
    private void lisansYok() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.hata))
                .setContentText(getString(R.string.lisansYok))
                .showCancelButton(true)
                .setCancelText(getString(R.string.cikis))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Closes the dialog and finishes this activity.
                        sweetAlertDialog.cancel();
                        finish();
                    }
                }).setConfirmText(getString(R.string.lisansKontrolu)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                // Same task as the mode-1 service code, except for the last argument.
                final DatabaseGuncelle dg = new DatabaseGuncelle(Login.this, Login.this, 1, true);
                dg.execute();
            }
        }).show();
    }

    /**
     * Reads all personnel sorted by name, but when MOBIL_AYARLAR row 133 holds a non-zero ID, only
     * that person is returned. With sorted IDs 5, 7, 9 and row 133 set to 7, the list is [5], then
     * cleared at 7, then [7] and the loop stops. With row 133 at 0, all three are returned.
     */
    private ArrayList<LoginPersonelTanimlar> personelListesiniGetir(Sqlite sqlite) {
        // 0 here, also when the row is missing, means no single-person restriction.
        long personelId = SqliteData.getLong(sqlite, "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=133");
        ArrayList<LoginPersonelTanimlar> list = new ArrayList<LoginPersonelTanimlar>();
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT CARI.ID, CARI.AD, CARI_PERSONEL.SIFRE, CARI_PERSONEL.YETKI_GRUP, CARI_PERSONEL.PROJE, CARI_PERSONEL.LOKASYON, CARI_PERSONEL.DOVIZ_AD, CARI_PERSONEL.KASA_AD, CARI.AKTIF, CARI_PERSONEL.ID AS PERSONELID, CARI_PERSONEL.AS_YETKI_GRUBU, CARI.STOK_FIYAT_AD, CARI.KOD, CARI_PERSONEL.SADECE_KENDI_KASASINI_KULLANIR, CARI_PERSONEL.POS_ISKONTO_UST_LIMIT, CARI_PERSONEL.SIFRE_TUM_LOKASYONLARDA_KULLANILIR FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI ORDER BY CARI.AD ASC",
                null);
        boolean durdur = false;
        while (cursor.moveToNext()) {
            // Genel.cariPersonel is used as a loop variable, so afterwards it holds the last row
            // read until setPersonelBilgileri sets the selected person.
            Genel.cariPersonel = cursor.getLong(cursor.getColumnIndex("ID"));
            // A match throws away the people collected so far; the break below keeps anyone after
            // it out.
            if (personelId != 0 && personelId == Genel.cariPersonel) {
                durdur = true;
                list.clear();
            }

            LoginPersonelTanimlar l = new LoginPersonelTanimlar(
                    Genel.cariPersonel,
                    cursor.getString(cursor.getColumnIndex("AD")),
                    cursor.getString(cursor.getColumnIndex("SIFRE")),
                    cursor.getLong(cursor.getColumnIndex("YETKI_GRUP")),
                    cursor.getLong(cursor.getColumnIndex("PROJE")),
                    cursor.getLong(cursor.getColumnIndex("LOKASYON")),
                    cursor.getLong(cursor.getColumnIndex("DOVIZ_AD")),
                    cursor.getLong(cursor.getColumnIndex("KASA_AD")),
                    cursor.getInt(cursor.getColumnIndex("AKTIF")) == 1,
                    cursor.getLong(cursor.getColumnIndex("PERSONELID")),
                    cursor.getLong(cursor.getColumnIndex("AS_YETKI_GRUBU")),
                    cursor.getLong(cursor.getColumnIndex("STOK_FIYAT_AD")),
                    cursor.getString(cursor.getColumnIndex("KOD")),
                    cursor.getInt(cursor.getColumnIndex("SADECE_KENDI_KASASINI_KULLANIR")) == 1,
                    cursor.getString(cursor.getColumnIndex("POS_ISKONTO_UST_LIMIT")),
                    cursor.getInt(cursor.getColumnIndex("SIFRE_TUM_LOKASYONLARDA_KULLANILIR")) == 1
            );
            list.add(l);
            // Stops right after adding the matching person, so the list holds exactly one entry.
            if (durdur)
                break;
        }
        cursor.close();
        return list;
    }

    /**
     * Copies the first FIRMASABITLERI row into Genel.firmaSabitleri and shows the company name,
     * then loads e-document prefixes. It returns false when the table is empty or
     * Genel.setEBelgeOnEkleri fails, and either case keeps a person from logging in automatically.
     */
    private boolean firmaSabitleriniGetir(Sqlite sqlite) {
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT AD, VARSAYILANCARI, DOVIZ_AD, STOK_FIYAT_AD_VARSAYILAN, "
                        + "TERAZIADETBAYRAGI, TERAZITUTARBAYRAGI, TERAZITARTIMBAYRAGI1, TERAZITARTIMBAYRAGI2, TERAZITARTIMBAYRAGI3, TERAZITARTIMBAYRAGI4, "
                        + "POS_TERAZI_YOKSA_TUTAR, ISKONTO_TANIMLARI_KULLANILIR, IRSALIYE_CARI_HAREKET_ETKILER_MI, CARIDE_VERGI_NO_ZORUNLU, "
                        + "DOVIZ_KUR_SECIMI, A, IFNULL(E_FATURA, 0) AS E_FATURA, IFNULL(E_ARSIV, 0) AS E_ARSIV, ADRES, ILILCE, VERGI_DAIRESI, VERGI_NUMARASI, "
                        + "TELEFON, FAX, WEB, MERSIS_NO, TICARI_SICILNO, E_FATURA_FIRMA, AS_E_FATURA, IFNULL(E_IRSALIYE, 0) AS E_IRSALIYE, IFNULL(E_MUSTAHSIL, 0) AS E_MUSTAHSIL, "
                        + "IFNULL(ILERI_TARIHLI_ISLEM, 0) AS ILERI_TARIHLI_ISLEM "
                        + "FROM FIRMASABITLERI"
                , null);

        // Both checks are needed; moveToFirst also fails on an empty result.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            String ad = cursor.getString(cursor.getColumnIndex("AD"));
            Genel.firmaSabitleri.setFirmaAdi(ad);
            ((TextView) findViewById(R.id.dbname)).setText(ad);

            Genel.firmaSabitleri.setFirmaAdresi(cursor.getString(cursor.getColumnIndex("ADRES")));

            // Builds the place text as the row's own name, then '/', then its parent's name from
            // USTID.
            String ilIlce = SqliteData.getString(sqlite, "SELECT (L.AD || '/' || L2.AD) AS ILILCE FROM ILILCE AS L LEFT JOIN ILILCE AS L2 ON L2.ID = L.USTID WHERE L.ID = " + cursor.getString(cursor.getColumnIndex("ILILCE")));
            Genel.firmaSabitleri.setFirmaIlIlce(ilIlce);
            Genel.firmaSabitleri.setFirmaTelefon(cursor.getString(cursor.getColumnIndex("TELEFON")));
            Genel.firmaSabitleri.setFirmaFax(cursor.getString(cursor.getColumnIndex("FAX")));
            Genel.firmaSabitleri.setFirmaVergiDairesi(cursor.getString(cursor.getColumnIndex("VERGI_DAIRESI")));
            Genel.firmaSabitleri.setFirmaVergiNumarasi(cursor.getString(cursor.getColumnIndex("VERGI_NUMARASI")));
            Genel.firmaSabitleri.setFirmaWebAdresi(cursor.getString(cursor.getColumnIndex("WEB")));
            Genel.firmaSabitleri.setFirmaMersisNo(cursor.getString(cursor.getColumnIndex("MERSIS_NO")));
            Genel.firmaSabitleri.setFirmaTicaretSicilNo(cursor.getString(cursor.getColumnIndex("TICARI_SICILNO")));

            // IFNULL in the query makes the e-document flags read as 0 when the column holds NULL.
            Genel.firmaSabitleri.setVarsayilanCari(cursor.getLong(cursor.getColumnIndex("VARSAYILANCARI")));
            Genel.firmaSabitleri.setVarsayilanDoviz(cursor.getInt(cursor.getColumnIndex("DOVIZ_AD")));
            Genel.firmaSabitleri.setStokFiyatAd(cursor.getLong(cursor.getColumnIndex("STOK_FIYAT_AD_VARSAYILAN")));
            Genel.firmaSabitleri.setTeraziAdetBayragi(cursor.getInt(cursor.getColumnIndex("TERAZIADETBAYRAGI")));
            Genel.firmaSabitleri.setTeraziTutarBayragi(cursor.getInt(cursor.getColumnIndex("TERAZITUTARBAYRAGI")));
            Genel.firmaSabitleri.setTeraziTartimBayragi1(cursor.getInt(cursor.getColumnIndex("TERAZITARTIMBAYRAGI1")));
            Genel.firmaSabitleri.setTeraziTartimBayragi2(cursor.getInt(cursor.getColumnIndex("TERAZITARTIMBAYRAGI2")));
            Genel.firmaSabitleri.setTeraziTartimBayragi3(cursor.getInt(cursor.getColumnIndex("TERAZITARTIMBAYRAGI3")));
            Genel.firmaSabitleri.setTeraziTartimBayragi4(cursor.getString(cursor.getColumnIndex("TERAZITARTIMBAYRAGI4")));
            Genel.firmaSabitleri.setTutardanGramajHesapla(cursor.getInt(cursor.getColumnIndex("POS_TERAZI_YOKSA_TUTAR")));
            Genel.firmaSabitleri.setIskontoTanimlariKullanilir(cursor.getInt(cursor.getColumnIndex("ISKONTO_TANIMLARI_KULLANILIR")));
            Genel.firmaSabitleri.setIrsaliyeCariHareketleriniEtkilerMi(cursor.getInt(cursor.getColumnIndex("IRSALIYE_CARI_HAREKET_ETKILER_MI")));
            Genel.firmaSabitleri.setCarideVergiNoZorunlu(cursor.getInt(cursor.getColumnIndex("CARIDE_VERGI_NO_ZORUNLU")));
            Genel.firmaSabitleri.setDovizKurSecimi(cursor.getLong(cursor.getColumnIndex("DOVIZ_KUR_SECIMI")));
            Genel.firmaSabitleri.setEFatura(cursor.getInt(cursor.getColumnIndex("E_FATURA")));
            Genel.firmaSabitleri.setEArsiv(cursor.getInt(cursor.getColumnIndex("E_ARSIV")));
            Genel.firmaSabitleri.setEIrsaliye(cursor.getInt(cursor.getColumnIndex("E_IRSALIYE")));
            Genel.firmaSabitleri.setEMustahsil(cursor.getInt(cursor.getColumnIndex("E_MUSTAHSIL")));
            Genel.firmaSabitleri.setEFaturaFirmasi(cursor.getInt(cursor.getColumnIndex("E_FATURA_FIRMA")));
            Genel.firmaSabitleri.setAsEFatura(cursor.getInt(cursor.getColumnIndex("AS_E_FATURA")));
            // Only a stored 1 enables forward-dated entries.
            Genel.firmaSabitleri.setIleriTarihliIslem(cursor.getInt(cursor.getColumnIndex("ILERI_TARIHLI_ISLEM")) == 1);

            // Read last from this row; tamamClick and otomatikGirisKontrol branch on it.
            Genel.a = cursor.getInt(cursor.getColumnIndex("A"));
            // Closed before the prefix lookup, which runs its own query.
            cursor.close();



            // A failed prefix load counts as a failure even though all constants above were
            // already set.
            if (!Genel.setEBelgeOnEkleri(sqlite))
                return false;
        } else {
            // An empty table leaves the constants unchanged and returns false.
            cursor.close();
            return false;
        }


        return true;
    }

    /**
     * Returns the column as a Short, or 0 when the read throws.
     */
    private Short yetkiVer(Cursor cursor, String column) {
        try {
            return cursor.getShort(cursor.getColumnIndex(column));
        } catch (Exception e) {
            return 0;
        }

    }


    /**
     * Only a stored 1 grants the permission: 0, 2 or NULL give false, and so does a failed read
     * such as a column the query did not return.
     */
    private boolean yetkiVerBoolean(Cursor cursor, String column) {
        try {
            return cursor.getShort(cursor.getColumnIndex(column)) == 1 ? true : false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * finishAffinity closes this activity and those below it in the same task, so Back leaves the
     * app instead of going to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    /**
     * Runs DatabaseGuncelle with its one-argument constructor.
     */
    public void personelGuncelleClick(View view) {
        DatabaseGuncelle dg;

        dg = new DatabaseGuncelle(Login.this);
        dg.execute();
    }

    /**
     * Asks for a numeric service password before opening Ayarlar in mode "U".
     */
    public void ayarlarAcClick(View view) {
        final EditText sifre;
        final AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
        sifre = new EditText(Login.this);

        builder.setTitle(getString(R.string.servisSifresi));

        // Numeric keyboard with hidden input.
        sifre.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        builder.setView(sifre);
        builder.setPositiveButton(getString(R.string.onay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Compared against a fixed code; anything else only shows the wrong-entry toast.
                if (sifre.getText().toString().equals("9002032077")) {

                    Intent intent = new Intent(Login.this, Ayarlar.class);
                    // Mode "U" here, while connectionSetting opens Ayarlar with "C" when no
                    // settings row exists.
                    intent.putExtra("ISLEM_TIPI", "U");
                    startActivity(intent);
                } else
                    Toast.makeText(Login.this, getString(R.string.hataligiris), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the database file to a time-stamped file in ERP12 on external storage. When acilsin
     * is true it also offers the copy through a share chooser. Only IOException is caught, and on
     * it the method just prints the trace.
     */
    public void yedekAl(boolean acilsin) {
        String inFileName = "", outFileName = "";

        try {
            // The folder is created once; if mkdir fails, a toast is shown and no backup is made.
            File direct = new File(Environment.getExternalStorageDirectory() + "/ERP12");
            if (!direct.exists()) {
                if (!direct.mkdir()) {
                    Toast.makeText(this, getString(R.string.dosyaOlusturulamadi), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The write-ahead log is written into the database file before the file is copied.
            SqliteData.isFind("PRAGMA wal_checkpoint(FULL)");
            // The source path comes from the database opened by a new Sqlite instance.
            inFileName = new Sqlite().getDtb().getPath();

            File dbFile = new File(inFileName);
            FileInputStream fis = new FileInputStream(dbFile);

            // Spaces and colons in the timestamp become dashes so it can be part of a file name.
            outFileName = Environment.getExternalStorageDirectory() + "/ERP12/ERP12-" + Genel.gununTarihiSaatli().replace(" ", "-").replace(":", "-") + "(yedekle).db";

            //Open the empty db as the output stream
            OutputStream output = new FileOutputStream(outFileName);

            //Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the file, which ends the loop; each pass writes only
            // the bytes actually read.
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            //Close the streams
            output.flush();
            output.close();
            fis.close();

            // deleteData and the demo-clear code call with false, so they only keep the copy.
            if (acilsin) {
                Toast.makeText(getApplicationContext(), getString(R.string.yedeklemetamamlandi) + "\n" + outFileName, Toast.LENGTH_LONG).show();
                File file = new File(outFileName);
                Uri path = Uri.fromFile(file);
                // From API 23 the file is shared through a FileProvider content URI with this
                // authority; older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= 23) {
                    path = FileProvider.getUriForFile(Login.this, "com.sytavex.araclasatis.provider", file);
                }
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"backup@company.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Genel.gununTarihi() + " " + getString(R.string.yedek));
                emailIntent.putExtra(Intent.EXTRA_TEXT, Genel.gununTarihi() + " " + getString(R.string.yedek));
                // The backup file is attached as the stream of the send intent.
                emailIntent.putExtra(Intent.EXTRA_STREAM, path);
                // Lets the app that receives the intent read the content URI.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(emailIntent, getString(R.string.yedek)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation, stops the background timers and services, takes a backup, deletes the
     * database file and restarts this screen. Cancel leaves everything unchanged.
     */
    private void deleteData() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);

        builder.setTitle(getString(R.string.dikkat));
        builder.setMessage(getString(R.string.databaseSilinecek));
        builder.setPositiveButton(getString(R.string.onayla), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each static timer is cancelled and cleared before its service is stopped.
                if (AktarServis.timer != null) {
                    AktarServis.timer.cancel();
                    AktarServis.timer = null;
                }
                Intent AktarServisIntent = new Intent(getBaseContext(), AktarServis.class);
                AktarServisIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                stopService(AktarServisIntent);
                if (Servis.timer != null) {
                    Servis.timer.cancel();
                    Servis.timer = null;
                }
                Intent intentServis = new Intent(getBaseContext(), Servis.class);
                stopService(intentServis);
                Intent intentHaritaServis = new Intent(getBaseContext(), HaritaServis.class);
                stopService(intentHaritaServis);
                // A backup is taken first, so the deleted data still exists as a file in ERP12.
                yedekAl(false);
                File file = new File(new Sqlite().getDtb().getPath());
                // SQLiteDatabase.deleteDatabase exists from API 16; below that the file is not
                // deleted, but the screen still restarts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    SQLiteDatabase.deleteDatabase(file);
                }
                // finish is called before the new Login starts; the restarted screen runs onCreate
                // and the table checks again.
                finish();
                // Clearing the connection string means the restarted screen doesn't reuse the old
                // connection settings.
                Sabitler.connectionString = "";
                // A fresh Login will find no settings and fall into first-time setup.
                startActivity(new Intent(Login.this, Login.class));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
