package data;
import Utils.Genel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.sytavex.araclasatis.Login;
import com.sytavex.araclasatis.R;
import java.lang.ref.WeakReference;

/**
 * Background refresh of the local SQLite data from the server. The outcome is carried in sonuc
 * rather than the returned Boolean: "1" means success, the text of a connection-error string
 * selects the connection dialog, and anything else (including "" after an exception) shows the
 * generic failure dialog.
 */
public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {
    /**
     * Initialised to an empty reference so get() returns null instead of throwing when no view or
     * activity was supplied.
     */
    private WeakReference<TextView> textViewWeakReference = new WeakReference<>(null);
    private WeakReference<Activity> activityWeakReference = new WeakReference<>(null);
    private SweetAlertDialog pDialog = null;
    private String sonuc = "";
    private String progressDurum = "";
    private String sonSequenceId = "0";
    private String serverTarihi = "";
    private boolean isYetkiVar = true;
    private boolean isResimUpdate = false;
    private boolean isSequenceUpdate = false;
    private boolean isCariUpdate = false;
    private boolean isStokUpdate = false;
    private boolean isLisansKontrol = false;
    /**
     * The full update starts at 23 steps, and each optional step enabled by the settings adds one.
     * Single-operation runs use 2 instead.
     */
    private int islemSayisi = 23;
    private int aktifIslem = 0;
    private int errorCount = 0;
    private final WeakReference<Context> contextReference;

    public DatabaseGuncelle(Context context) {
        this.contextReference = new WeakReference<>(context);
    }

    /**
     * Runs only the one operation picked by islemTuru. The activity is kept, and later finished,
     * only when activityKapatilsin is true. An islemTuru outside 1..5 sets no flag, so the full
     * update runs with a total of 2.
     */
    public DatabaseGuncelle(Context context, Activity activity, int islemTuru, boolean activityKapatilsin) {
        this.contextReference = new WeakReference<>(context);
        if (activityKapatilsin) {
            activityWeakReference = new WeakReference<>(activity);
        }
        islemSayisi = 2;
        // 1: lisans, 2: cari, 3: stok, 4: resim, 5: sequence guncellemesi
        if (islemTuru == 1) {
            isLisansKontrol = true;
        } else if (islemTuru == 2) {
            isCariUpdate = true;
        } else if (islemTuru == 3) {
            isStokUpdate = true;
        } else if (islemTuru == 4) {
            isResimUpdate = true;
        } else if (islemTuru == 5) {
            isSequenceUpdate = true;
        }
    }

    public DatabaseGuncelle(Context context, TextView view) {
        this.contextReference = new WeakReference<>(context);
        this.textViewWeakReference = new WeakReference<>(view);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The transfer service timer is paused for the whole run and resumed in onPostExecute, so
        // both run on every execution.
        Genel.setAktarServisTimer(false);
        if (pDialog != null && pDialog.isShowing())
            pDialog.cancel();
        pDialog = new SweetAlertDialog(contextReference.get(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(contextReference.get().getString(R.string.dbguncelle));
        // Not cancelable, so the user cannot dismiss the progress while tables are being
        // rewritten.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        pDialog.setContentText(progressDurum);
    }

    /**
     * The first call (aktifIslem 0) shows no counter. Later ones append the step, e.g. the second
     * call with islemSayisi 2 shows "text (1/2)".
     */
    private void progresGuncelle(String txt) {
        progressDurum = txt + (aktifIslem == 0 ? "" : " (" + aktifIslem + "/" + islemSayisi + ")");
        aktifIslem++;
        publishProgress();
    }

    /**
     * Sub-progress inside a step: shows "text (x/y)" and leaves aktifIslem unchanged, so the
     * overall counter does not advance.
     */
    private void progresGuncelle(String varyant1, int varyant2, int varyant3) {
        progressDurum = varyant1 + " (" + varyant2 + "/" + varyant3 + ")" + (aktifIslem == 0 ? "" : " (" + aktifIslem + "/" + islemSayisi + ")");
        publishProgress();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Genel.setAktarServisTimer(true);
        pDialog.cancel();
        if (sonuc.equals("1")) {
            // The success dialog is skipped when an activity is to be finished, since it would
            // belong to a closing screen.
            if (activityWeakReference.get() == null)
                new SweetAlertDialog(contextReference.get(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(contextReference.get().getString(R.string.guncellemetamam))
                        .setConfirmText(contextReference.get().getString(R.string.tamam))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        }).show();

            // Setting 31 records the app version and 95 the last update time, both only after a
            // successful update.
            SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + contextReference.get().getString(R.string.appVersionLong) + "' where ID=31");

            // Only the full update reads the server clock. Other modes leave serverTarihi empty,
            // so the device time is stored instead.
            if (serverTarihi == null || serverTarihi.trim().isEmpty()) {
                SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + Genel.gununTarihiSaatli() + "' where ID=95");
            } else {
                SqliteData.execSQL("UPDATE MOBIL_AYARLAR SET DEGER='" + serverTarihi + "' where ID=95");
            }

            // Every MOD_ table's sequence is reset so the next transfer starts from 0.
            SqliteData.execSQL("UPDATE SEQUNCES SET SON_ID=0 WHERE TABLO LIKE 'MOD_%'");


            // If the user's location is no longer active after the refresh, the user is sent back
            // to Login instead of staying on this screen.
            if (!SqliteData.isFind("SELECT ID FROM LOKASYON WHERE ID=" + Genel.lokasyon + " AND AKTIF=1")) {
                contextReference.get().startActivity(new Intent(contextReference.get(), Login.class));
            } else {
                if (textViewWeakReference.get() != null)
                    textViewWeakReference.get().setText(contextReference.get().getString(R.string.songuncelleme).concat(Genel.gununTarihiDuzSaatli()));
                if (activityWeakReference.get() != null)
                    activityWeakReference.get().finish();
            }
        } else {
            // These texts are the exact strings doInBackground assigns on connection failure, so
            // both must come from the same resources.
            if (sonuc.equals(contextReference.get().getString(R.string.internetBaglantisiYok)) || sonuc.equals(contextReference.get().getString(R.string.baglantiSaglanamadi))) {
                new SweetAlertDialog(contextReference.get(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(contextReference.get().getString(R.string.guncellemebasarisiz))
                        .setContentText(contextReference.get().getString(R.string.baglantiSaglanamadi))
                        .setConfirmText(contextReference.get().getString(R.string.tamam))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        }).show();
            } else {
                // isYetkiVar is true unless a step cleared it, so this message appears only when
                // the permission data was missing.
                if (!isYetkiVar) {
                    new SweetAlertDialog(contextReference.get(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(contextReference.get().getString(R.string.guncellemebasarisiz))
                            .setContentText(contextReference.get().getString(R.string.mobilAracYetkiTanimiYokyadaAlinamadi))
                            .setConfirmText(contextReference.get().getString(R.string.tamam))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            }).show();
                } else {
                    new SweetAlertDialog(contextReference.get(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(contextReference.get().getString(R.string.guncellemebasarisiz))
                            .setConfirmText(contextReference.get().getString(R.string.tamam))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            }).setCancelText(contextReference.get().getString(R.string.logGonder))
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    Genel.SendLogcatMail(contextReference.get());
                                }
                            }).show();
                }
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        progresGuncelle(contextReference.get().getString(R.string.baglantiKontrolEdiliyor));
        Sqlite sqlite = new Sqlite();
        sqlite.connect();
        try {
            // No internet ends the run before any table is touched.
            if (!Genel.internetBaglantisiVarmi(contextReference.get())) {
                sonuc = contextReference.get().getString(R.string.internetBaglantisiYok);
                return false;
            }
            // A failure to fetch the network time is logged and ignored so the update still
            // proceeds.
            try {
                Genel.tarihiNettenAl(contextReference.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Genel.dbBaglantiVarmi()) {
                progresGuncelle(contextReference.get().getString(R.string.tablolarKontrolEdiliyor));
                // The table and index checks run before every mode, so the schema exists before
                // any data is written.
                tabloKontrol(sqlite);
                indexKontrol(sqlite);
                Datalayer datalayer = new Datalayer();
                if (isLisansKontrol) {
                    progresGuncelle(contextReference.get().getString(R.string.lisansKontrolEdiliyor));
                    firmaSabitleri(datalayer, sqlite);

                } else if (isResimUpdate) {
                    stokResimGetir(datalayer);
                } else if (isSequenceUpdate) {
                    progresGuncelle(contextReference.get().getString(R.string.islemyapiliyorLutfenBekleyin));
                    SequenceGuncelle(datalayer);
                } else if (isCariUpdate) {
                    progresGuncelle(contextReference.get().getString(R.string.musteriListesiKontrolEdiliyor));
                    sonSequencesAl(datalayer);
                    cariGuncelle(datalayer, sonSequenceId, sqlite);
                } else if (isStokUpdate) {
                    progresGuncelle(contextReference.get().getString(R.string.stoklarAliniyor));
                    sonSequencesAl(datalayer);
                    stokUpdate(datalayer, sqlite, 2500);
                    stokBarkodUpdate(datalayer, sqlite, 2500);
                    stokBirimUpdate(datalayer, sqlite, 2500);
                    stokFiyatUpdate(datalayer, sqlite, 2500);

                } else {

                    boolean cariBakiyeVar = false;
                    boolean offlineCariExtreVar = false;
                    boolean stokMiktariVar = false;
                    boolean senetVar = false;
                    int cariyeSatisVar = 0;
                    int caridenAlisVar = 0;
                    int iskontoVar = 0;

                    // ID=32 holds ';'-separated flags: cari bakiye, offline cari extre, stok miktari, senet
                    Cursor cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=32", null);
                    // A value with fewer than four fields throws inside the try. Flags parsed
                    // before the failure keep their values and the rest stay false, e.g. "1;0"
                    // enables only cari bakiye.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String ayarlar = cursor.getString(0);
                        String[] ayarlarList = ayarlar.split(";");
                        try {
                            cariBakiyeVar = ayarlarList[0].equals("1");
                            offlineCariExtreVar = ayarlarList[1].equals("1");
                            stokMiktariVar = ayarlarList[2].equals("1");
                            senetVar = ayarlarList[3].equals("1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    cursor.close();

                    // Only the presence of a matching row matters. The value itself is not read.
                    cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=104 AND DEGER=1", null);
                    if (cursor.getCount() > 0) {
                        cariyeSatisVar = 1;
                    }
                    cursor.close();

                    cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=111 AND DEGER=1", null);
                    if (cursor.getCount() > 0) {
                        caridenAlisVar = 1;
                    }
                    cursor.close();


                    cursor = sqlite.getDtb().rawQuery("SELECT IFNULL(ISKONTO_TANIMLARI_KULLANILIR,0) AS ISKONTO_TANIMLARI_KULLANILIR " +
                            "FROM FIRMASABITLERI WHERE IFNULL(ISKONTO_TANIMLARI_KULLANILIR,0)=1", null);
                    if (cursor.getCount() > 0) {
                        iskontoVar = 1;
                    }
                    cursor.close();

                    // Each flag here adds the one extra progress step its optional block below
                    // performs, so the counter total matches what will be shown.
                    if (cariBakiyeVar) islemSayisi++;
                    if (offlineCariExtreVar) islemSayisi++;
                    if (stokMiktariVar) islemSayisi++;
                    if (senetVar) islemSayisi++;
                    if (cariyeSatisVar != 0) islemSayisi++;
                    if (caridenAlisVar != 0) islemSayisi++;
                    if (iskontoVar != 0) islemSayisi++;

                    sonSequencesAl(datalayer);
                    // Later stock and cari updates depend on the sequence id, so a missing one
                    // aborts the run through the outer catch. sonuc then stays "" and the failure
                    // dialog is shown.
                    if (sonSequenceId == null || sonSequenceId.equals("")) {
                        Log.e("SonSequncesHATA", "Son Sequnces ID Alınamadı");
                        throw new Exception("Sequnces Alınamadı");
                    }
                    procedureAdd(datalayer);
                    progresGuncelle(contextReference.get().getString(R.string.zenvilixAliniyor));
                    yetkiGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.lokasyonlarAliniyor));
                    lokasyonGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.firmaSabitleriAliniyor));
                    firmaSabitleri(datalayer, sqlite);
                    raporBelge(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.tablolarKontrolEdiliyor));
                    new PcInfo(contextReference.get(), datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.genelBilgilerAliniyor));
                    genelTanimlar(datalayer, sqlite);

                    dokumanTurleriniAl(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.rutAliniyor));
                    rutGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.stoklarAliniyor));
                    stokGuncelle(datalayer, sonSequenceId, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.seriNoAliniyor));
                    seriNoGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.dovizKurlariAliniyor));
                    dovizKurGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.carilerAliniyor));
                    cariGuncelle(datalayer, sonSequenceId, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.projelerAliniyor));
                    projeGuncelle(datalayer, sqlite);
                    progresGuncelle(contextReference.get().getString(R.string.bankalarAliniyor));
                    bankaGuncelle(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.cariEvraklariAliniyor));
                    cariEvrakBilgileri(datalayer, sqlite);


                    progresGuncelle(contextReference.get().getString(R.string.sonEldariaAliniyor));
                    sonSevkNumarasiniGetir(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.efaturaMukellefleriAliniyor));
                    eFaturaMukellefleri(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.eIrsaliyeMukellefleriAliniyor));
                    eIrsaliyeMukellefleri(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.acikHesaplarAliniyor));
                    acikHesaplar(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.promosyonlarAliniyor));
                    promasyonGetir(datalayer, sqlite);

                    progresGuncelle(contextReference.get().getString(R.string.silinmisKartlarKontrolEdiliyor));
                    silmeIslemi(datalayer, sqlite);

                    // The optional steps run after all unconditional ones, and the progress totals
                    // above already include them.
                    if (iskontoVar != 0) {
                        progresGuncelle(contextReference.get().getString(R.string.iskontoTanimlariAliniyor));
                        iskontoTanimlariniAl(datalayer, sqlite);
                    }
                    if (cariBakiyeVar) {
                        progresGuncelle(contextReference.get().getString(R.string.cariBakiyeleriAliniyor));
                        cariBakiyeGuncelle(datalayer, sqlite);
                    }

                    if (offlineCariExtreVar) {
                        progresGuncelle(contextReference.get().getString(R.string.offlineCariExtreAliniyor));
                        new OfflineCariExtre().get();
                    }
                    if (stokMiktariVar) {
                        progresGuncelle(contextReference.get().getString(R.string.stokMiktarlariAliniyor));
                        stokMiktarGuncelle(datalayer, sqlite);
                    }
                    if (senetVar) {
                        progresGuncelle(contextReference.get().getString(R.string.senetListesiAliniyor));
                        senetListesiniAl(datalayer, sqlite);
                    }
                    if (cariyeSatisVar != 0) {
                        progresGuncelle(contextReference.get().getString(R.string.cariyeSatilanSonFiyatlarAliniyor));
                        cariyeSonSatisFiyatlariniAl(datalayer, sqlite);
                    }
                    if (caridenAlisVar != 0) {
                        progresGuncelle(contextReference.get().getString(R.string.caridenAlinanSonFiyatlarAliniyor));
                        caridenSonAlisFiyatlariniAl(datalayer, sqlite);
                    }

                    // The server's clock is read after all steps and saved as the last update time
                    // in onPostExecute.
                    serverTarihi = datalayer.getString("SELECT FORMAT(GETDATE(),'yyyy-MM-dd HH:mm:ss') AS ID");

                }
                // Success needs no counted errors from any step and granted permissions. Otherwise
                // "0" leads to the failure dialog offering to send logs.
                if (errorCount == 0 && isYetkiVar)
                    sonuc = "1";
                else
                    sonuc = "0";
            } else {
                sonuc = contextReference.get().getString(R.string.baglantiSaglanamadi);
                return false;
            }
        } catch (Exception ex) {
            ErrorLog.write("DatabaseGuncelle", "doInBackground_HATA 11", ex.getClass().getName(), ex.getMessage());
        } finally {
            // The local connection is closed on every path, including the early returns.
            sqlite.disconnect();
        }
        return null;
    }
}
